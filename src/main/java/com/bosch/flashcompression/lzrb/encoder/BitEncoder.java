/*
 * Turns literals and back-references into a bit stream, written either to an OutputStream or into
 * a ByteBuffer, chosen by the constructor. A literal is a 0 flag plus 8 bits. A reference is a 1
 * flag, the mapped offset in a 3-bit-prefixed class code, and the length in a zero-prefixed code.
 * terminate writes the EOF reference and then closes the writer, so it must be the last call.
 */
package com.bosch.flashcompression.lzrb.encoder;

import com.bosch.flashcompression.util.BitSequenceWriter;
import com.bosch.flashcompression.util.BitSequenceWriterInterface;
import com.bosch.flashcompression.util.BitSequenceWriterOnByteBuffer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;

public class BitEncoder extends BasicCoder implements IEncoder {

	private BitSequenceWriterInterface bitSequenceWriter;

	public BitEncoder(OutputStream out) throws IOException {
		this.bitSequenceWriter = new BitSequenceWriter(out);

	}

	public BitEncoder(ByteBuffer data) {
		this.bitSequenceWriter = new BitSequenceWriterOnByteBuffer(data);

	}

	/**
	 * IOExceptions are rethrown unchecked, so callers see a write failure.
	 */
	private void appendBits(int value, int n) {
		try {
			this.bitSequenceWriter.appendBits(value, n);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}

	}

	private static int toByte(char c) {
		int result = c;
		if (result < 0) {
			result += 256;
		}
		return result;
	}

	/**
	 * Stores length-1 as n zero bits followed by length-1 in n+1 bits, where n is
	 * floor(log2(length-1)); length 5 gives 4, n=2, bits 00 then 100, and length 2 gives the
	 * single bit 1.
	 */
	private void appendLength(int length) {
		length--;
		int n = (int) (Math.log(length) / Math.log(2));
		for (int i = 0; i < n; i++) {
			this.appendBits(0, 1);
		}
		this.appendBits(length, n + 1);
	}

	/**
	 * Prefix k selects a class of 2^(k+3) values after subtracting the smaller classes, so k=0
	 * covers 0-7, k=1 8-23, up to k=6 at 504-1015; offset 30 becomes 22 and then 6, giving prefix
	 * 010 and 6 in 5 bits.
	 */
	public void appendOffset(int offset) {
		// Codes from 1016 to 2047 would need prefix 7, so that prefix is followed by the raw
		// 11-bit code.
		if (offset >= 1016) {
			this.appendBits(7, 3);
			this.appendBits(offset, 11);
		} else {
			int n = 3;
			int limit = 1 << n;
			while (offset >= limit) {
				offset -= limit;
				n++;
				limit *= 2;
			}
			this.appendBits(n - 3, 3);
			this.appendBits(offset, n);
		}
	}

	@Override
	public void appendRaw(char c) {
		this.appendBits(0, 1);
		this.appendBits(toByte(c), 8);
	}

	@Override
	public void appendReference(int offset, int length) {
		offset = transformOffset(offset);
		length = transformLength(length);
		this.appendBits(1, 1);
		this.appendOffset(offset);
		this.appendLength(length);
	}

	public int getNumWrittenBytes() {
		return this.bitSequenceWriter.getNumWrittenBytes();
	}

	@Override
	public void terminate() {
		// The EOF offset maps to code 1024, so the marker is a 1 flag, 111 plus 11 bits, then 8
		// zero bits; closing pads the last byte.
		this.appendBits(1, 1);
		this.appendOffset(transformOffset(0));
		this.appendBits(0, 8);
		try {
			this.bitSequenceWriter.close();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

}
