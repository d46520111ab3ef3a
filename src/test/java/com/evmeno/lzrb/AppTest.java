/*
 * Runs App end to end: round trips through files in a temporary directory, usage errors in a child
 * Java process, and the state check in App.compress. The round trip also hands back the packed
 * file so a test can judge its size.
 */
package com.evmeno.lzrb;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixtatia.odxjobs.flash.compression.Compression;
import com.ixtatia.odxjobs.flash.compression.CompressionException;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class AppTest {

	/**
	 * JUnit gives each test a new empty directory here.
	 */
	@TempDir
	Path dir;

	/**
	 * The files are name, name plus .lzrb and name plus .out, all in the temporary directory.
	 */
	private byte[] roundTrip(String name, byte[] data) throws Exception {
		Path original = dir.resolve(name);
		Path packed = dir.resolve(name + ".lzrb");
		Path unpacked = dir.resolve(name + ".out");
		Files.write(original, data);
		App.main(new String[] { "compress", original.toString(), packed.toString() });
		App.main(new String[] { "decompress", packed.toString(), unpacked.toString() });
		assertArrayEquals(data, Files.readAllBytes(unpacked), name);
		return Files.readAllBytes(packed);
	}

	@Test
	public void compressThenDecompressGivesBackTheFile() throws Exception {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 100; i++) {
			text.append("line ").append(i).append(": the quick brown fox jumps over the lazy dog\n");
		}
		byte[] textBytes = text.toString().getBytes(StandardCharsets.US_ASCII);
		// The 100 lines share most of their text, so the packed file must be under half the size.
		assertTrue(roundTrip("text.txt", textBytes).length < textBytes.length / 2);

		byte[] binary = new byte[3 * 2048 + 100];
		// Random bytes of 6244 in all are only checked to come back unchanged, not to shrink.
		new Random(7).nextBytes(binary);
		roundTrip("data.bin", binary);
	}

	private void assertUsageError(String expected, String... args) throws Exception {
		// A child process with the same java and classpath lets the test read App's exit status
		// without ending its own JVM.
		String javaCommand = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		ProcessBuilder builder = new ProcessBuilder(javaCommand, "-cp", System.getProperty("java.class.path"),
				App.class.getName());
		builder.command().addAll(Arrays.asList(args));
		Process process = builder.start();
		String err = new String(process.getErrorStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(1, process.waitFor());
		// The whole of stderr must match, so no newline may follow the message.
		assertEquals(expected, err);
	}

	@Test
	public void usageErrorsExitWithStatusOne() throws Exception {
		assertUsageError("Invalid number of arguments", "compress", "onlyone");
		assertUsageError("Unknow action", "pack", "a", "b");
	}

	@Test
	public void compressAcceptsOnlyStartLast() {
		for (Compression.CompressionState state : Compression.CompressionState.values()) {
			// Every state but START_LAST must be rejected.
			if (state != Compression.CompressionState.START_LAST) {
				assertThrows(CompressionException.class,
						() -> App.compress(ByteBuffer.wrap(new byte[] { 1 }), ByteBuffer.allocate(100), state));
			}
		}
	}
}
