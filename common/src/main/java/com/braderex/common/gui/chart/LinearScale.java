package com.braderex.common.gui.chart;

/**
 * Tick spacing of a linear chart axis. Given the pixels per data unit and the smallest wanted
 * pixel gap between minor ticks, it picks a minor tick step of 1, 2 or 5 times a power of ten
 * and a major step of five (for 1) or two (for 2 and 5) minor steps. Intervals are in pixels;
 * the major step in data units is mantissa * 10^exponent.
 */
public class LinearScale
{
	private final float _pixelsPerUnit;
	private int _minorMantissa = 1;
	private int _minorExponent;
	private int _majorMantissa = 5;
	private int _majorExponent;

	public LinearScale(float pixelsPerUnit)
	{
		_pixelsPerUnit = pixelsPerUnit;
		setDesiredPixelsPerMinorTick(10);
	}

	/** A scale that shows maxValue units in the given number of pixels. */
	public LinearScale(int pixels, int maxValue)
	{
		this(maxValue == 0 ? pixels : (float) pixels / (float) maxValue);
	}

	/** Picks the smallest 1/2/5 minor step that is at least the given number of pixels. */
	public void setDesiredPixelsPerMinorTick(int pixels)
	{
		if (_pixelsPerUnit <= 0)
		{
			_set(1, 0);
			return;
		}
		double minUnits = pixels / (double) _pixelsPerUnit;
		int e = (int) Math.floor(Math.log10(minUnits));
		int[] mantissas = { 1, 2, 5 };
		for (int n = 0; n < 40; n++, e++)
		{
			for (int i = 0; i < mantissas.length; i++)
			{
				if (mantissas[i] * Math.pow(10, e) >= minUnits * (1 - 1e-9))
				{
					_set(mantissas[i], e);
					return;
				}
			}
		}
		_set(1, e);
	}

	private void _set(int mantissa, int exponent)
	{
		_minorMantissa = mantissa;
		_minorExponent = exponent;
		if (mantissa == 1)
		{
			_majorMantissa = 5;
			_majorExponent = exponent;
		}
		else
		{
			_majorMantissa = (mantissa == 2) ? 4 : 1;
			_majorExponent = (mantissa == 2) ? exponent : exponent + 1;
		}
	}

	public float getMinorTickInterval()
	{
		return (float) (_minorMantissa * Math.pow(10, _minorExponent) * _pixelsPerUnit);
	}

	public float getMajorTickInterval()
	{
		return (float) (_majorMantissa * Math.pow(10, _majorExponent) * _pixelsPerUnit);
	}

	public int getMajorTickMantissa()
	{
		return _majorMantissa;
	}

	public int getMajorTickExponent()
	{
		return _majorExponent;
	}

	/**
	 * A round axis maximum at or above the value: the smallest 1, 2 or 5 times a power of ten
	 * that is not below it (at least 1).
	 */
	public static int getReasonableScaleForCurrentMaxValue(float max)
	{
		if (max <= 1)
		{
			return 1;
		}
		int e = (int) Math.floor(Math.log10(max));
		int[] mantissas = { 1, 2, 5, 10 };
		for (int i = 0; i < mantissas.length; i++)
		{
			double v = mantissas[i] * Math.pow(10, e);
			if (v >= max)
			{
				return (int) Math.min(Integer.MAX_VALUE, Math.round(v));
			}
		}
		return (int) Math.min(Integer.MAX_VALUE, Math.round(Math.pow(10, e + 1)));
	}
}
