package app.style;

/**
 * A range of integers.
 */
public final class Range
{
	/**
	 * Starting unit of the range.
	 */
	private int start;

	/**
	 * Ending unit of the range.
	 */
	private int end;

	/**
	 * Determine whether value is bounded by a range.
	 *
	 * @param x     value to check
	 * @param start beginning of range
	 * @param end   end of range
	 * @return true if value is in range
	 */
	public static boolean inRange(int x, int start, int end)
	{
		// Both ends are inclusive, so inRange(5, 5, 5) is true; when start is above end nothing is
		// in range.
		return (x >= start) && (x <= end);
	}

	/**
	 * Clamps a value to a range.
	 *
	 * @param value value to clamp
	 * @param min   bounded value of beginning of range
	 * @param max   bounded value of end of range
	 * @return bounded value in range
	 */
	public static int clamp(int value, int min, int max)
	{
		// If min exceeds max the result is always max; clamp(12, 0, 10) gives 10.
		return Math.min(max, Math.max(value, min));
	}

	/**
	 * Creates a range from 0 to 0.
	 */
	public Range()
	{
		this(0, 0);
	}

	/**
	 * Creates as range to match the given one.
	 *
	 * @param r source range.
	 */
	public Range(Range r)
	{
		this(r.start, r.end);
	}

	/**
	 * Creates a new range with given starting and ending integers.
	 *
	 * @param start starting integer
	 * @param end   ending integer
	 */
	private Range(int start, int end)
	{
		set(start, end);
	}

	/**
	 * Returns beginning number of range.
	 *
	 * @return range start
	 */
	public final int getStart()
	{
		return start;
	}

	/**
	 * Returns ending number of range.
	 *
	 * @return range end
	 */
	public final int getEnd()
	{
		return end;
	}

	/**
	 * Resets the range.
	 */
	public final void clear()
	{
		set(0, 0);
	}

	/**
	 * Returns true if range has the same starting and ending
	 * integer or false otherwise.
	 *
	 * @return flag denoting an empty range
	 */
	public final boolean isEmpty()
	{
		// A range with equal ends counts as empty, even though contains still accepts that single
		// value.
		return (start == end);
	}

	/**
	 * Returns true if the value is bounded by the current range
	 * or false otherwise.
	 *
	 * @param value the number that could be bounded
	 * @return true if the value is bounded by the current range
	 * @see #inRange(int,int,int)
	 */
	public final boolean contains(int value)
	{
		// An unnormalised range, where start is above end, contains nothing.
		return inRange(value, start, end);
	}

	/**
	 * If the range is negative (start is bigger than end), set start and end
	 * to match end and start respectively.
	 */
	public final void normalize()
	{
		// For example (7,3) becomes (3,7); an already ordered range is left unchanged.
		if (start > end)
		{
			int t = start;
			start = end;
			end = t;
		}
	}

	/**
	 * Set range starting and ending values.
	 *
	 * @param startValue unit to set start
	 * @param endValue   unit to set end
	 */
	public final void set(int startValue, int endValue)
	{
		start = startValue;
		end = endValue;
	}

	/**
	 * Set range starting value.
	 *
	 * @param startValue unit to set start
	 */
	public final void setStart(int startValue)
	{
		start = startValue;
	}

	/**
	 * Set range ending value.
	 *
	 * @param endValue unit to set
	 */
	public final void setEnd(int endValue)
	{
		end = endValue;
	}
}
