/*
 * Reads bit fields most-significant-bit first from a byte stream, keeping the bits of one byte in
 * an int. readBits joins bits across byte boundaries, and more() turns false after a fetch hits
 * the end of the stream. The counters report how many bytes were fetched and how many bits were
 * used.
 */
package com.bosch.flashcompression.util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitSequenceReader {

	private BufferedInputStream input;

	private int buffer = 0;
	private int bitsInBuffer = 0;
	private int bytesRead = 0;

	public BitSequenceReader(InputStream input) {
		this.input = new BufferedInputStream(input);
	}

	public int readBits(int n) throws IOException {
		int result = 0;
		// At the end of the stream the loop stops early, and the result holds only the bits
		// gathered so far.
		while (n > 0 && this.buffer != -1) {
			if (this.bitsInBuffer > 0) {
				int bitsToRead = Math.min(n, this.bitsInBuffer);
				result = result << bitsToRead;
				result = result | (this.buffer >> (this.bitsInBuffer - bitsToRead));
				n -= bitsToRead;
				this.bitsInBuffer -= bitsToRead;
				// The mask keeps only the unread low bits, so the next shift brings in just those
				// bits.
				this.buffer = this.buffer & ((1 << this.bitsInBuffer) - 1);
			}
			// Refilling as soon as the buffer drains makes more() report the end right after the
			// last bit is taken.
			if (this.bitsInBuffer == 0) {
				this.buffer = this.input.read();
				if (this.buffer != -1) {
					this.bytesRead++;
					this.bitsInBuffer = 8;
				}
			}
		}
		return result;
	}

	public boolean more() {
		return this.buffer != -1;
	}

	public void close() throws IOException {
		this.input.close();
		this.input = null;
		this.bitsInBuffer = 0;
	}

	public int getNumReadBytes() {
		return this.bytesRead;
	}

	public long getNumReadBits() {
		// Whole bytes fetched minus the bits still unread; for example 3 bytes with 5 bits left
		// gives 19.
		return 8L * this.bytesRead - this.bitsInBuffer;
	}

}
