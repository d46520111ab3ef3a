/*
 * Sink for encoder output: literal bytes, back-references, and then one final terminate call.
 */
package com.bosch.flashcompression.lzrb.encoder;

public interface IEncoder {

	public void appendRaw(char c);

	public void appendReference(int offset, int length);

	public void terminate();

}
