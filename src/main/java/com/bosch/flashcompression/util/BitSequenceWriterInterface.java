/*
 * Bit sink contract: append the low n bits of a value, flush on close, and report how many whole
 * bytes were written.
 */
package com.bosch.flashcompression.util;

import java.io.IOException;

public interface BitSequenceWriterInterface {

	public void appendBits(int value, int n) throws IOException;

	public void close() throws IOException;

	public int getNumWrittenBytes();

}
