/*
 * Decodes an LZRB bit stream in which each token starts with a flag bit: 0 means an 8-bit literal,
 * and 1 means an offset and then a length that copies earlier output. Decoded bytes also go into a
 * RingStringBuffer of CodingSettings.BUFFER_SIZE so that later back-references can read them. The
 * bit reader and the counters are static fields that decompress resets, and getBits, readOffset
 * and readLength all read through them.
 */
package com.bosch.flashcompression.lzrb;

import com.bosch.flashcompression.lzrb.encoder.BasicCoder;
import com.bosch.flashcompression.lzrb.encoder.CodingSettings;
import com.bosch.flashcompression.util.BitSequenceReader;
import com.bosch.flashcompression.util.RingStringBuffer;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

public class DecompressLZRB {

	private static BitSequenceReader bsr;

	private static long bitsRead = 0;
	private static long bitsWritten = 0;

	/**
	 * Every read must leave bits behind, so a stream cut off before its end marker fails with
	 * EOFException instead of decoding garbage.
	 */
	private static int getBits(int numberOfBits) throws IOException {
		bitsRead += numberOfBits;
		int bits = bsr.readBits(numberOfBits);
		// A valid stream still holds the end marker's trailing zero bits after every read.
		if (!bsr.more()) {
			throw new EOFException("LZRB data ends before its end marker");
		}
		return bits;
	}

	/*
	 * encoded as 0^(n) 1 x0x1...x(n-1): the decoded length is 2^n + x + 1
	 */
	public static int readLength() throws IOException {
		int n = 0;
		int bit = getBits(1);
		while (bit == 0) {
			n++;
			bit = getBits(1);  // read until a bit equals '1'
		}
		int x = getBits(n);
		
		// With n leading zeros, x has n bits, so the result lies in 2^n+1 to 2^(n+1); for example,
		// n=1 gives 3 or 4.
		int decodedLength = ((1 << n) + x);
		return decodedLength+1;
		
	}

	/**
	 * A 3-bit marker m selects the range: 7 means a plain 11-bit value; otherwise 3+m bits are
	 * added to the base (2^m-1)*8, so m=0 gives 0..7, m=1 gives 8..23 and m=2 gives 24..55.
	 */
	public static int readOffset() throws IOException {
		int marker = getBits(3);
		int bitsToRead;
		int decodedValue;
		if (marker == 7){
			bitsToRead = 11;
			decodedValue = getBits(bitsToRead);
		}
		else{
			bitsToRead = 3 + marker;
			decodedValue = (((1<<marker)-1)<<3) + getBits(bitsToRead);
		}
		return decodedValue;
	}

	/**
	 * uses static state, so calls must not run concurrently
	 */
	public static void decompress(InputStream in, OutputStream out2) throws IOException {

		// The counters and the reader are replaced on each call, so results of earlier runs do not
		// carry over.
		bitsRead = 0;
		bitsWritten = 0;

		bsr = new BitSequenceReader(in);
		RingStringBuffer buffer = new RingStringBuffer(CodingSettings.BUFFER_SIZE);

		int currentConstant;
		BufferedOutputStream out = new BufferedOutputStream(out2);
		boolean reading = true;
		while (reading) {

			int header = getBits(1);

			if (header == 0) {
				currentConstant = getBits(8);
				out.write((byte)(currentConstant));
				buffer.append((char) currentConstant);
				bitsWritten += 8;
			} else {
				assert header == 1 : "" + header;

				int offset = DecompressLZRB.readOffset();
				offset = BasicCoder.transformOffsetBack(offset);
				// A transformed offset of 0 is the end-of-stream marker, and no length follows it.
				reading = (offset != 0);
				if (!reading)
					break;
				int length = readLength();
				
				assert offset > 1 && offset <= CodingSettings.BUFFER_SIZE : "offset="+offset;
				assert length >= 2 && length <= CodingSettings.BUFFER_SIZE;
				
				byte[] readBytes = new byte[length];
				// Bytes are copied one at a time and each is appended before the next read, so a
				// length larger than the offset repeats recent output; for example, offset 2 with
				// length 5 yields ababa after ab. readPos advances only while isFullyUsed is
				// false.
				int readPos = buffer.length() - offset;
				for (int i=0;i<length;i++)
				{
					char ch = buffer.charAt(readPos);
					
					if (!buffer.isFullyUsed())
					{
						readPos++;
					}
					out.write((byte)ch);
					buffer.append(ch);
					readBytes[i] = (byte)ch;
				}
				bitsWritten += 8*length;
			}
		}
		// Closing the BufferedOutputStream flushes it and also closes the caller's stream.
		out.close();

	}

	public static byte[] decompress(byte[] input) {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		ByteArrayInputStream bi = new ByteArrayInputStream(input);
		try {
			decompress(bi, bo);
		} catch (IOException e) {
			// Truncated input surfaces here as an UncheckedIOException that wraps the
			// EOFException.
			throw new UncheckedIOException(e);
		}
		return bo.toByteArray();
	}

}
