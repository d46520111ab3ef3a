/*
 * Maps match offsets to and from the codes written in the bit stream, putting odd offsets in the
 * upper half of an 11-bit code range; the length mappings return their input unchanged.
 */
package com.bosch.flashcompression.lzrb.encoder;

public class BasicCoder extends CodingSettings {

	public static int transformOffset(int offset) {
		if (TRANSFORM_OFFSET) {
			if (offset == 0) {
				offset = 1; // use this offset for EOF (offset==0, length=0)
			}
			if (offset == CodingSettings.BUFFER_SIZE) {
				offset = 0; // 2048 -> 0
			}
			int result;
			// Even offsets become offset/2, below 1024, and odd ones become 1024 plus offset/2;
			// for example 5 gives 1026, and the EOF offset 0 becomes 1 and then 1024.
			if (offset % 2 == 0) {
				result = (offset >> 1);
			} else {
				result = 1 << 10;
				result |= offset >> 1;
			}
			return result;
		}
		return offset;
	}

	public static int transformOffsetBack(int code) {
		if (TRANSFORM_OFFSET) {
			int result;
			if (code < 1024) {
				result = code << 1;
			} else {
				result = (code - 1024) << 1;
				result++;
			}
			// Decoded 0 stands for the full buffer size and decoded 1 for the EOF offset 0,
			// undoing the substitutions made in transformOffset.
			if (result == 0) {
				result = CodingSettings.BUFFER_SIZE; // 0 -> 2048
			}
			if (result == 1) {
				result = 0; // 1 -> 0
			}
			return result;
		}
		return code;
	}

	public static int transformLength(int length) {
		if (TRANSFORM_LENGTH) {
			return length;
		}
		return length;
	}

	public static int transformLengthBack(int code) {
		if (TRANSFORM_LENGTH) {
			return code;
		}
		return code;
	}

}
