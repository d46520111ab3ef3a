/*
 * Reads a ByteBuffer from its start as unsigned byte values 0 to 255 and counts each byte handed
 * out.
 */
package com.bosch.flashcompression.lzrb;

import com.bosch.flashcompression.util.IByteSequenceReader;

import java.nio.ByteBuffer;

/**
 * unsigned bytes in a byte buffer
 */
public class ByteBufferReader implements IByteSequenceReader{

	int counter;
	ByteBuffer buffer;
	
	public ByteBufferReader(ByteBuffer buffer)
	{
		this.buffer = buffer;
		
		// rewind sets the position to 0 and keeps the limit, so reading starts at the buffer start
		// wherever the caller left it.
		buffer.rewind();
		counter = 0;
	}
	@Override
	public boolean hasNext() {
		return buffer.hasRemaining();
	}

	@Override
	public int next() throws RuntimeException {
		counter++;
		int value = buffer.get();
		// get() returns a signed byte, so adding 256 maps, for example, -1 to 255.
		if (value<0)
			value +=256;
		return value;
	}

	@Override
	public int getBytesRead() {
		return counter; 
	}

}
