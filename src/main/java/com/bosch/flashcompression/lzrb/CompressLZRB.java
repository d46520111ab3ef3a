/*
 * Compresses bytes with LZRB_Encoder into a BitEncoder that writes to an in-memory stream, either
 * from a byte array to a new array or from one ByteBuffer into another. Each call builds its own
 * reader, encoder and bit writer, so calls share no state.
 */
package com.bosch.flashcompression.lzrb;

import com.bosch.flashcompression.lzrb.encoder.BitEncoder;
import com.bosch.flashcompression.util.ByteArrayReader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class CompressLZRB {

	public static byte[] compress(byte[] input) throws IOException {

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		BitEncoder bc = new BitEncoder(out);

		ByteArrayReader in = new ByteArrayReader(input);
		LZRB_Encoder encoder = new LZRB_Encoder();

		encoder.encode(in, bc);

		// terminate runs after encode and before the bytes are taken, so whatever it writes is
		// part of the result.
		bc.terminate();
		return out.toByteArray();
	}

	/**
	 * limit is set by input.limit 
	 */
	public static void compress(ByteBuffer input, ByteBuffer output) {
		ByteArrayOutputStream byteListOutputStream = new ByteArrayOutputStream();
		try {
			BitEncoder bitEncoder = new BitEncoder(byteListOutputStream);
			ByteBufferReader byteBufferReader = new ByteBufferReader(input);
			LZRB_Encoder lzrbEncoder = new LZRB_Encoder();

			lzrbEncoder.encode(byteBufferReader, bitEncoder);

			bitEncoder.terminate();


			// The output is rewound and marked at 0, so reset() later returns to the start of the
			// compressed data.
			output.rewind();
			output.mark();
			byte[] data = byteListOutputStream.toByteArray();
			// limit throws IllegalArgumentException if data.length exceeds the capacity of output;
			// after the puts, position equals limit.
			output.limit(data.length);
			
			for (int i=0;i<data.length;i++)
			{
				output.put(data[i]);
			}
		
			
		} catch (IOException e) {
			// An IOException can only come from encoding, before output is touched, so output
			// keeps its earlier contents.
			System.err.println(e);
		}
	}

}
