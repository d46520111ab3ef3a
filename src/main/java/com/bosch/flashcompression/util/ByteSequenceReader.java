/*
 * Reads a stream one byte at a time with a one-byte look-ahead, so hasNext is known before next is
 * called. It counts the bytes it returns and prints a progress line to stderr every 128 KiB.
 */
package com.bosch.flashcompression.util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ByteSequenceReader implements IByteSequenceReader {

	private InputStream input;
	private BufferedInputStream bis;

	private int nextByte;

	private int bytesRead = 0;

	public ByteSequenceReader(InputStream input) throws IOException {
		this.input = input;
		this.bis = new BufferedInputStream(this.input);
		// Reading ahead in the constructor means it can throw IOException, and an empty stream
		// gives hasNext false at once.
		this.nextByte = this.bis.read();
	}

	public boolean hasNext() {
		return this.nextByte != -1;
	}

	public int next() throws RuntimeException {
		if (this.nextByte != -1) {
			int result = this.nextByte;
			try {
				this.nextByte = this.bis.read();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			this.bytesRead++;
			// Prints progress every 131072 bytes, for example "128 kBytes read".
			if (this.bytesRead % (128 * 1024) == 0) {
				System.err.println((this.bytesRead / 1024) + " kBytes read");
			}
			return result;
		} else {
			throw new RuntimeException("accessing file after EOF");
		}
	}

	public int getBytesRead() {
		return this.bytesRead;
	}

}
