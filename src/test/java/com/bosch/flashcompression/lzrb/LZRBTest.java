/*
 * Checks that CompressLZRB and DecompressLZRB give back any input, that the ByteBuffer form of
 * compress ends its output at the compressed length, that the decoder reads a hand-built bit
 * stream, and that decoding throws on cut or corrupt streams. Small helpers build test data from
 * byte patterns or from written-out bits.
 */
package com.bosch.flashcompression.lzrb;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Random;

import org.junit.jupiter.api.Test;

public class LZRBTest {

	/**
	 * The name only labels which input failed.
	 */
	private static void assertRoundTrip(String name, byte[] data) throws Exception {
		assertArrayEquals(data, DecompressLZRB.decompress(CompressLZRB.compress(data)), name);
	}

	/**
	 * Cycles through the pattern, so repeat(5, 1, 250) gives 1, 250, 1, 250, 1, with 250 stored as
	 * the byte -6.
	 */
	private static byte[] repeat(int length, int... pattern) {
		byte[] data = new byte[length];
		for (int i = 0; i < length; i++) {
			data[i] = (byte) pattern[i % pattern.length];
		}
		return data;
	}

	@Test
	public void roundTripGivesBackTheInput() throws Exception {
		assertRoundTrip("empty", new byte[0]);
		assertRoundTrip("single byte", new byte[] { (byte) 200 });
		assertRoundTrip("run", repeat(5000, 9));
		assertRoundTrip("2-byte pattern", repeat(5001, 1, 250));
		// One changed byte past the window makes the encoder search the pattern for another phase.
		byte[] shifted = repeat(5003, 1, 2, 2, 2);
		// 3000 % 4 is 0, so a 1 becomes 2 and the data gets one run of four 2s.
		shifted[3000] = 2;
		assertRoundTrip("4-byte pattern", shifted);

		// Each byte is new or copies one from 1 to 2048 bytes back, over several windows.
		Random random = new Random(11);
		byte[] windows = new byte[5 * 2048];
		for (int i = 0; i < windows.length; i++) {
			windows[i] = (byte) random.nextInt(256);
			// The first 2049 bytes stay random, and later about three bytes in four are copied; i
			// > 2048 keeps i - 1 - 2047 at index 1 or more.
			if (i > 2048 && random.nextInt(4) != 0) {
				windows[i] = windows[i - 1 - random.nextInt(2048)];
			}
		}
		assertRoundTrip("several windows", windows);

		// Each of the 256 values appears once, with no repeats to match.
		byte[] all = new byte[256];
		for (int i = 0; i < all.length; i++) {
			all[i] = (byte) i;
		}
		assertRoundTrip("all byte values", all);
	}

	@Test
	public void compressIntoByteBufferLimitsOutputToCompressedSize() throws Exception {
		byte[] data = repeat(3000, 5, 6, 7);
		byte[] expected = CompressLZRB.compress(data);
		// Capacity is 10000 bytes, far above the compressed size, so the limit check cannot pass
		// by chance.
		ByteBuffer output = ByteBuffer.allocate(data.length * 2 + 4000);
		CompressLZRB.compress(ByteBuffer.wrap(data), output);
		assertEquals(expected.length, output.limit());
		// The buffer comes from allocate, so its array starts at the buffer's position 0.
		assertArrayEquals(expected, Arrays.copyOf(output.array(), output.limit()));
	}

	/**
	 * Spaces are dropped and bits fill each byte from the top, with zeros after the last digit, so
	 * "1 01" gives 0xA0.
	 */
	private static byte[] bits(String layout) {
		String digits = layout.replace(" ", "");
		byte[] data = new byte[(digits.length() + 7) / 8];
		for (int i = 0; i < digits.length(); i++) {
			if (digits.charAt(i) == '1') {
				data[i / 8] |= 0x80 >> (i % 8);
			}
		}
		return data;
	}

	@Test
	public void decompressReadsTheBitLayout() {
		byte[] stream = bits("0 01100001 0 01100010 0 01100011" // literals a, b, c
				+ " 1 111 10000000001 00 110" // offset 3 (code 1025 in 11 raw bits), length 7
				+ " 1 000 001 1" // offset 2 (code 1 in class 0), length 2
				+ " 1 111 10000000000 00000000"); // end marker: offset 0 (code 1024)
		// After abc, seven bytes copied from three back give abcabcabca, and two from two back add
		// ca.
		assertEquals("abcabcabcaca", new String(DecompressLZRB.decompress(stream), StandardCharsets.US_ASCII));
	}

	@Test
	public void decompressFailsOnTruncatedOrCorruptInput() throws Exception {
		byte[] packed = CompressLZRB.compress(repeat(3000, 5, 6, 7, 8, 9));
		// Half of a valid stream must not decode.
		assertThrows(RuntimeException.class, () -> DecompressLZRB.decompress(Arrays.copyOf(packed, packed.length / 2)));
		// A reference to 2047 bytes back before any byte was decoded.
		assertThrows(RuntimeException.class, () -> DecompressLZRB.decompress(bits("1 111 11111111111 1 00000000")));
	}
}
