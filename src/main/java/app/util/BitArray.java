/*
 * Fixed-size set of bits packed eight per byte with the highest bit first, keeping a count of set
 * bits so emptiness is checked without a scan.
 */
package app.util;

public final class BitArray
{
	private int    size;
	private int    count;
	private byte[] bits;
	/**
	 * Index 0 maps to the top bit of a byte; -128 is that bit as a signed byte.
	 */
	private static byte[] masks = 
	{
		-128, 64, 32, 16,
		8, 4, 2, 1
	};
	
	public BitArray(int capacity)
	{
		// Rounds up to whole bytes: a capacity of 10 gives 2 bytes.
		this.bits = new byte[(capacity / 8) + ((capacity % 8) == 0 ? 0 : 1)];
		this.size = capacity;
		clear();
	}
	
	public final synchronized void clear()
	{
		for(int i = 0; i < this.bits.length; i++)
			this.bits[i] = 0;
		this.count = 0;
	}
	
	public final void toggle(int index)
	{
		bits[index / 8] ^= BitArray.masks[index % 8];
		// The count moves by the bit's new state: +1 if it was just set, -1 if cleared.
		count += get(index) ? 1 : -1;
	}
	
	public final boolean get(int index)
	{
		return ((bits[index / 8] & masks[index % 8]) != 0) ? true : false;
	}
	
	public final boolean isEmpty()
	{
		return (count == 0) ? true : false;
	}
	
	public final void set(int index)
	{
		if(get(index))
			return;
		bits[index / 8] |= masks[index % 8];
		count += 1;
	}
	
	public final int size()
	{
		return size;
	}
	
	/**
	 * Searches strictly after index: for index 5 it starts at bit 6 of byte 0, and j returns to 0
	 * for each later byte. Bytes that are all zero are skipped, and -1 means no set bit follows.
	 */
	public final int nextSet(int index)
	{
		int i = index / 8;
		int j = (index % 8) + 1;
		for(; i < bits.length; i++)
		{
			if(bits[i] != 0)
			{
				final int k = (i << 3);
				for(; j < 8; j++)
				{
					if(get(k + j))
						return k + j;						
				}
			}
			j = 0;
		}
		return -1;
	}
	
	public final int firstSet()
	{
		// nextSet never reports its start index, so bit 0 is tested here.
		if(!get(0))
			return nextSet(0);
		return 0;
	}
}
