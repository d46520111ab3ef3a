/*
 * Constants inherited by the coders: a 2048-byte window and flags that enable the offset and
 * length mappings.
 */
package com.bosch.flashcompression.lzrb.encoder;

public class CodingSettings {

	public static final int BUFFER_SIZE = 2048; // 11 bit offset

	public static final boolean TRANSFORM_OFFSET = true;
	public static final boolean TRANSFORM_LENGTH = true;

}
