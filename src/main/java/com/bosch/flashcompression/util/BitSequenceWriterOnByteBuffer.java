/*
 * Uses the same most-significant-bit-first packing as the stream writer, but puts each byte into
 * the ByteBuffer at its current position. close only pads the last byte and does not release the
 * buffer.
 */
package com.bosch.flashcompression.util;

import java.io.IOException;
import java.nio.ByteBuffer;

public class BitSequenceWriterOnByteBuffer implements BitSequenceWriterInterface {

	ByteBuffer destData;

	private int buffer = 0;
	private int bitsInBuffer = 0;

	private int bytesWritten = 0;

	public BitSequenceWriterOnByteBuffer(ByteBuffer destData) {
		this.destData = destData;
	}

	@Override
	public void appendBits(int value, int n) throws IOException {
		this.buffer = this.buffer << n;
		this.buffer = this.buffer | value;
		this.bitsInBuffer += n;
		while (this.bitsInBuffer >= 8) {

			// put advances the buffer position and throws BufferOverflowException once the buffer
			// has no room left.
			this.destData.put((byte) (this.buffer >> (this.bitsInBuffer - 8)));

			this.bytesWritten++;
			this.bitsInBuffer -= 8;
			this.buffer = this.buffer & ((1 << (this.bitsInBuffer)) - 1);
		}

	}

	@Override
	public void close() throws IOException {
		// Zero padding completes the last byte, so the whole encoded stream reaches the buffer.
		if (this.bitsInBuffer > 0) {
			this.appendBits(0, 8 - this.bitsInBuffer);
		}
	}

	@Override
	public int getNumWrittenBytes() {
		return this.bytesWritten;
	}

}
