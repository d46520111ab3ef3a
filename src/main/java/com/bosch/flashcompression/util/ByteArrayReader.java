/*
 * Byte reader over an in-memory array, reusing the one-byte look-ahead of the stream reader.
 */
package com.bosch.flashcompression.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class ByteArrayReader extends ByteSequenceReader {

	public ByteArrayReader(byte[] data) throws IOException {
		super(new ByteArrayInputStream(data));
	}

}
