package com.braderex.common.performance;

/**
 * Reads one persisted sample of a port, as the server sends it:
 * <code>timestamp;values;bins</code> with comma separated numbers. The values are the maximum
 * bandwidth, transmit, receive, loss of signal, loss of sync and CRC; the bins are ten histogram
 * bins for each measure, in measure code order. The bins part may be empty.
 */
public class PersistedData
{
	private PersistedData()
	{
	}

	/**
	 * @return the text of a sample, as the get methods read it.
	 */
	public static String format(long timestamp, int[] values, int[] bins)
	{
		return timestamp + ";" + _join(values) + ";" + _join(bins);
	}

	public static long getTimestamp(String sample)
	{
		return Long.parseLong(_part(sample, 0));
	}

	public static int[] getAllPerformanceDataByPort(String sample)
	{
		return _numbers(_part(sample, 1));
	}

	/**
	 * @return the bins, or null when the sample has none.
	 */
	public static int[] getAllDistributionBinsByPort(String sample)
	{
		String bins = _part(sample, 2);
		return (bins.length() == 0) ? null : _numbers(bins);
	}

	private static String _part(String sample, int index)
	{
		String[] parts = sample.split(";", -1);
		if (parts.length != 3)
			throw new IllegalArgumentException("Not a persisted sample: " + sample);
		return parts[index].trim();
	}

	private static int[] _numbers(String text)
	{
		if (text.length() == 0)
			return new int[0];
		String[] items = text.split(",");
		int[] numbers = new int[items.length];
		for (int i = 0; i < items.length; i++)
			numbers[i] = Integer.parseInt(items[i].trim());
		return numbers;
	}

	private static String _join(int[] numbers)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; numbers != null && i < numbers.length; i++)
		{
			if (i > 0)
				sb.append(',');
			sb.append(numbers[i]);
		}
		return sb.toString();
	}
}
