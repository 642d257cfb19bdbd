package com.braderex.common.gui.chart;

/**
 * Minor ticks of a logarithmic axis: how many of the 2..9 marks inside one decade fit, given the
 * decade's height in pixels, with at least MIN_GAP pixels between neighbouring marks.
 */
public class LogScale
{
	/** No minor ticks. */
	public static final int SMALL_TICKS_NONE = -5344;
	/** A tick at 5 only. */
	public static final int SMALL_TICKS_FIVE = -5345;
	/** Ticks at 2, 4, 6 and 8. */
	public static final int SMALL_TICKS_EVEN = -5346;
	/** Ticks at 1 to 9. */
	public static final int SMALL_TICKS_ALL = -5347;

	static final int MIN_GAP = 3;

	private final int _decadePixels;

	public LogScale(int decadePixels)
	{
		_decadePixels = decadePixels;
	}

	public int getSmallTickMode()
	{
		// the closest marks are 9-10 for all, 8-10 for even, 5-10 for five
		if (_gap(9) >= MIN_GAP)
		{
			return SMALL_TICKS_ALL;
		}
		if (_gap(8) >= MIN_GAP)
		{
			return SMALL_TICKS_EVEN;
		}
		if (_gap(5) >= MIN_GAP)
		{
			return SMALL_TICKS_FIVE;
		}
		return SMALL_TICKS_NONE;
	}

	/** Pixels between the mark at n and the decade's top. */
	private double _gap(int n)
	{
		return (1 - Math.log10(n)) * _decadePixels;
	}
}
