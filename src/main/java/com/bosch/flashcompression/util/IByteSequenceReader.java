/*
 * Forward-only byte source: check whether more bytes remain, take the next one, and count the
 * bytes taken.
 */
package com.bosch.flashcompression.util;

public interface IByteSequenceReader {

	public boolean hasNext();

	public int next() throws RuntimeException;

	public int getBytesRead();

}
