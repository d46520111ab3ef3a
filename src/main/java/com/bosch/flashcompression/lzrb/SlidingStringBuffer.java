package com.bosch.flashcompression.lzrb;

/**
 * implements a Sliding String Buffer with Fixed Size. WARNING: not thread-safe
 */
public class SlidingStringBuffer {

	/**
	 * Holds up to 2*max chars: the window is [offset, offset+size), followed by appendSize staged
	 * chars.
	 */
	private StringBuffer internalStringBuffer;

	private int max;
	private int offset = 0;
	private int size = 0;

	private int appendSize = 0;

	/**
	 * currentPatternLen is sized from this at construction, so it must not change afterwards.
	 */
	public static int[] extraTrackedPatternLengths = { 1, 2, 4 };

	/**
	 * length=1 will contain the current and last successor - to detect an obvious sequence first-last: at least 3 times its successor is
	 * the same value ex: 111|0 - length = 2: at least 2 times the same successor. ex: 01|01 length=4 at least 2 times the same
	 * "successor-group".
	 */
	public int[] currentPatternLen;

	// linked list management:
	private int[] arrFirstIndex; // contains -1 if no linked element available
	private int[] arrNextIndex; // contains -1 if no linked element available

	public SlidingStringBuffer(int maxSize) {
		this.max = maxSize;
		internalStringBuffer = new StringBuffer(2 * max);

		this.currentPatternLen = new int[SlidingStringBuffer.extraTrackedPatternLengths.length];

		// One chain head per char value, so chars must be below 256; each chain runs from newest
		// to oldest internal index.
		arrFirstIndex = new int[256];
		arrNextIndex = new int[2 * this.max]; // saves for each array index the next index with same character

		offset = 0;
		size = 0;
		for (int i = 0; i < arrFirstIndex.length; i++) {
			arrFirstIndex[i] = -1;
		}
		for (int i = 0; i < arrNextIndex.length; i++) {
			arrNextIndex[i] = -1;
		}

	}

	public char charAt(int pos) {
		return internalStringBuffer.charAt(offset + pos);
	}

	public char lastChar() {
		return internalStringBuffer.charAt(internalStringBuffer.length() - 1);
	}

	public int length() {
		return this.size;
	}

	/**
	 * Compares with the char patternLen back from the end, staged chars included; a run grows up
	 * to max, so max means the recent text repeats with that period.
	 */
	private void checkPatterns(char newChar) {
		int patternLen;
		for (int i = 0; i < extraTrackedPatternLengths.length; i++) {
			patternLen = extraTrackedPatternLengths[i];
			if (size > patternLen) {
				// is pattern ongoing ?
				if (newChar == internalStringBuffer.charAt(offset + size + appendSize - patternLen)) {
					currentPatternLen[i] = Math.min(max, currentPatternLen[i] + 1);
				} else {
					currentPatternLen[i] = patternLen;
				}
			}
		}
	}

	public int getPatternLength(int i) {
		return currentPatternLen[i];
	}

	private void relocate(int offsetForRelocation) {
		internalStringBuffer.delete(0, offsetForRelocation);
		for (int i = 0; i < arrFirstIndex.length; i++) {
			// Shifting every index and offset by the same amount keeps the chains valid; entries
			// pushed below offset still end findChars walks.
			arrFirstIndex[i] = arrFirstIndex[i] - offsetForRelocation;
		}
		int index = 0;
		// The top offsetForRelocation entries keep stale values until later appends overwrite
		// them.
		for (int i = offsetForRelocation; i < arrNextIndex.length; i++) {
			arrNextIndex[index] = arrNextIndex[i] - offsetForRelocation;
			index++;
		}
		offset -= offsetForRelocation;
	}

	public void append(char c) {

		checkPatterns(c);

		if (size < max) {
			arrNextIndex[internalStringBuffer.length()] = arrFirstIndex[c];
			arrFirstIndex[c] = internalStringBuffer.length();
			internalStringBuffer.append(c);
			size++;

		} else {
			// After the window has slid max times, the first max chars are dropped so the buffer
			// never exceeds 2*max.
			if (offset == max) {
				relocate(offset);
			}

			arrNextIndex[internalStringBuffer.length()] = arrFirstIndex[c];
			arrFirstIndex[c] = internalStringBuffer.length();
			internalStringBuffer.append(c);
			// With a full window, advancing offset drops the oldest char.
			offset++;
		}
	}

	/**
	 * append the char which will be added to the internal linked list only after release() was called
	 * 
	 * @param c
	 */
	public void appendLater(char c) {
		checkPatterns(c);
		if (size + appendSize < max) {
			internalStringBuffer.append(c);
			appendSize++;
		} else {
			// check if we need relocation
			if (offset + size + appendSize == 2 * max) {
				// Relocates once the buffer reaches 2*max chars, keeping indexes within
				// arrNextIndex.
				relocate(max);
			}
			internalStringBuffer.append(c);
			appendSize++;
		}

	}

	/**
	 * confirm the characters added with appendLater
	 */
	public void release() {
		if (size < max) {
			// Staged chars first grow the window to max, the rest slide it; e.g. size 2046,
			// appendSize 5: size becomes 2048 and offset grows by 3.
			int sizeToAdd = Math.min(appendSize, max - size);
			for (int i = 0; i < sizeToAdd; i++) {
				final int currentInternalIndex = offset + size + i;
				final char currentChar = internalStringBuffer.charAt(currentInternalIndex);
				arrNextIndex[currentInternalIndex] = arrFirstIndex[currentChar];
				arrFirstIndex[currentChar] = currentInternalIndex;
			}
			size += sizeToAdd;
			appendSize -= sizeToAdd;
		}
		if (size == max) {
			for (int i = 0; i < appendSize; i++) {
				final int currentInternalIndex = offset + size + i;
				final char currentChar = internalStringBuffer.charAt(currentInternalIndex);
				arrNextIndex[currentInternalIndex] = arrFirstIndex[currentChar];
				arrFirstIndex[currentChar] = currentInternalIndex;
			}
			offset += appendSize;
			appendSize = 0;
		}

	}

	public void findChars(char value, IntArrayList positions) {
		int index = arrFirstIndex[value];
		// The walk stops at indexes before the window, -1 included, so positions are
		// window-relative and newest first.
		while (index >= offset) {
			positions.add(index - offset);
			index = arrNextIndex[index];
		}

	}
}
