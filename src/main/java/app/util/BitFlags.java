/*
 * Bit-mask helpers: an instance holding one int of flags, and static tests on int or byte values.
 */
package app.util;

public class BitFlags
{
	private int flags;
	
	public BitFlags()
	{
		this.flags = 0;
	}
	
	public BitFlags(int initialFlags)
	{
		this.flags = initialFlags;
	}
	
	public final boolean isFlagSet(int flag)
	{
		return (flags & flag) != 0 ? true : false;
	}
	
	public final void addFlags(int flag)
	{
		flags |= flag;
	}
	
	public final void removeFlags(int flag)
	{
		// XOR with all ones is the complement, so only the given bits are cleared.
		flags &= 0xFFFFFFFF ^ flag;
	}
	
	public static byte andNot(byte currentFlags, byte flagsToClear)
	{
		// Clears the bits of the second argument.
		return (byte)(currentFlags & (byte)(0xFF ^ flagsToClear));
	}
	
	public static boolean hasAnyBits(byte flags, byte mask)
	{
		return (byte)(flags & mask) != 0 ? true : false;
	}
	
	public static boolean hasAnyFlags(int flags, int mask)
	{
		return (flags & mask) != 0 ? true : false;
	}
	
	public static boolean hasAllBits(byte flags, byte mask)
	{
		// The byte cast matches the sign-extended mask: hasAllBits(0x86, 0x80) is true. A mask of
		// 0 always passes the all-bits tests and always fails the any-bits tests.
		return (byte)(flags & mask) == mask ? true : false;
	}
	
	public static boolean hasAllFlags(int flags, int mask)
	{
		return (flags & mask) == mask ? true : false;
	}
}
