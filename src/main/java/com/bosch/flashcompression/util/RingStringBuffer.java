/*
 * Keeps the last characters appended, up to a fixed capacity, in a StringBuffer used as a ring.
 * Until it is full, characters are simply appended. After that, each append overwrites the oldest
 * slot and moves offset forward, so charAt(0) is always the oldest character kept.
 */
package com.bosch.flashcompression.util;

public class RingStringBuffer {

	private StringBuffer buffer;
	private int offset = 0;
	private int size = 0;

	public RingStringBuffer(int capacity) {
		this.buffer = new StringBuffer(capacity);
		this.offset = 0;
		this.size = 0;
	}

	public char charAt(int index) {
		return this.buffer.charAt((this.offset + index) % this.buffer.capacity());
	}

	public int length() {
		return this.size;
	}

	public boolean isFullyUsed() {
		return this.size == this.buffer.capacity();
	}

	public void append(char c) {
		if (this.size < this.buffer.capacity()) {
			this.buffer.append(c);
			this.size++;
		} else {
			// For example capacity 4 holding abcd: appending e stores ebcd with offset 1, so
			// charAt(0) returns b.
			this.buffer.setCharAt(this.offset, c);
			this.offset++;
			if (this.offset == this.buffer.capacity()) {
				this.offset = 0;
			}
		}
	}

}
