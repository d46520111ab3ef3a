/*
 * Fixed-capacity int list that the encoder reuses; clear only resets size, and an add past
 * capacity throws ArrayIndexOutOfBoundsException.
 */
package com.bosch.flashcompression.lzrb;

public class IntArrayList {

	private int[] data;
	private int size;
	
	public IntArrayList(int maxSize) {
		data = new int[maxSize];
		size = 0;
	}

	public void add(int el)
	{
		data[size++] = el;
	}
	
	public int get(int pos)
	{
		return data[pos];
	}
	
	public void clear()
	{
		size = 0;
	}
	
	public int size()
	{
		return size;
	}
}
