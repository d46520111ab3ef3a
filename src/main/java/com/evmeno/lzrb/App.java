/*
 * Command-line entry point that takes an action, an input path and an output path. It reads the
 * whole input file into a ByteBuffer, compresses or decompresses it, and writes the result to the
 * output file. Bad arguments and I/O errors print a message and exit with status 1.
 */
package com.evmeno.lzrb;

import com.bosch.flashcompression.lzrb.CompressLZRB;
import com.bosch.flashcompression.lzrb.DecompressLZRB;
import com.ixtatia.odxjobs.flash.compression.Compression;
import com.ixtatia.odxjobs.flash.compression.CompressionException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

public class App {

	public static void main(String[] args) {
		if (args.length != 3) {
			System.err.print("Invalid number of arguments");
			System.exit(1);
			return;
		}

		String action = args[0].trim();
		String input = args[1].trim();
		String output = args[2].trim();

		// The action must match exactly after trimming, including case.
		if (action.equals("compress")) {
			compressFile(input, output);
		} else if (action.equals("decompress")) {
			decompressFile(input, output);
		} else {
			System.err.print("Unknow action");
			System.exit(1);
		}
	}

	static void decompressFile(String inputFile, String outputFile) {

		ByteBuffer input = readFile(inputFile);

		// array() hands the whole backing array, sized to the file length, to the decompressor.
		ByteBuffer output = ByteBuffer.wrap(DecompressLZRB.decompress(input.array()));

		writeFile(output, outputFile);
	}

	static void compressFile(String inputFile, String outputFile) {

		ByteBuffer inputData = readFile(inputFile);

		// Output room is twice the input size plus 4000 bytes, so even data that expands when
		// compressed has space.
		ByteBuffer outputData = ByteBuffer.allocate(inputData.capacity() * 2 + 4000);

		try {
			compress(inputData, outputData, Compression.CompressionState.START_LAST);
		} catch (CompressionException e) {
			// The error is only printed, so the output file is still written.
			e.printStackTrace();
		}

		writeFile(outputData, outputFile);
	}

	static void compress(ByteBuffer input, ByteBuffer output, Compression.CompressionState state)
			throws CompressionException {

		if (state == Compression.CompressionState.START_LAST) {
			CompressLZRB.compress(input, output);
		} else {
			throw new CompressionException("Only CompressionState START_LAST allowed.");
		}
	}

	static ByteBuffer readFile(String filename) {
		File input = new File(filename);

		// The buffer is sized from the file length as reported before reading, cast to int.
		ByteBuffer output = ByteBuffer.allocate((int) input.length());
		output.rewind();
		try {

			int readBytes = 0;
			FileInputStream fin = new FileInputStream(input);
			int bytesRead;
			byte buffer[] = new byte[4096];

			while ((bytesRead = fin.read(buffer)) != -1) {
				readBytes += bytesRead;

				output.put(buffer, 0, bytesRead);

			}

			// ensure we set the limit to point to the end
			output.limit(readBytes);

			fin.close();
		} catch (Exception e) {
			// Read errors are printed, and the program exits with status 1.
			e.printStackTrace();
			System.exit(1);
		}
		return output;
	}

	static void writeFile(ByteBuffer data, String filename) {
		try {
			FileOutputStream fileOutputStream;

			fileOutputStream = new FileOutputStream(filename);

			data.rewind();
			// Rewinding first means bytes are written from index 0 up to the buffer's limit, one
			// at a time.
			while (data.hasRemaining()) {
				fileOutputStream.write(data.get());

			}
			fileOutputStream.close();

		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
	}
}
