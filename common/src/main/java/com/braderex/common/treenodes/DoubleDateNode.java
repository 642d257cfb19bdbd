package com.braderex.common.treenodes;

import com.braderex.common.macroengine.ContextType;
import com.braderex.common.macroengine.IContext;

import java.util.Calendar;
import java.util.Date;

/**
 * True while the time lies in a window from a start to an end (the end not included). A daily
 * window compares the time of day and ignores the days; a weekly one also compares the weekday
 * (1 Sunday to 7 Saturday). A window whose end lies before its start runs over midnight (or the
 * week's end). The time is the SYSTEM context's "Time" (a Date, Calendar or milliseconds), or
 * now when the context has none.
 */
public class DoubleDateNode extends LogicalExpressionNode
{
	private static final long serialVersionUID = 1L;

	private boolean _daily;
	private int _startDay;
	private int _startHour;
	private int _startMinute;
	private int _endDay;
	private int _endHour;
	private int _endMinute;

	public DoubleDateNode(boolean daily, int startDay, int startHour, int startMinute,
			int endDay, int endHour, int endMinute)
	{
		_daily = daily;
		_startDay = _range(startDay, 1, 7, "start day");
		_startHour = _range(startHour, 0, 23, "start hour");
		_startMinute = _range(startMinute, 0, 59, "start minute");
		_endDay = _range(endDay, 1, 7, "end day");
		_endHour = _range(endHour, 0, 23, "end hour");
		_endMinute = _range(endMinute, 0, 59, "end minute");
	}

	public boolean getValue(IContext context)
	{
		Calendar now = Calendar.getInstance();
		Object time = (context != null) ? context.getValue(ContextType.SYSTEM, "Time") : null;
		if (time instanceof Calendar)
			now = (Calendar) time;
		else if (time instanceof Date)
			now.setTime((Date) time);
		else if (time instanceof Number)
			now.setTimeInMillis(((Number) time).longValue());

		int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		int start = _startHour * 60 + _startMinute;
		int end = _endHour * 60 + _endMinute;
		if (!_daily)
		{
			minute += (now.get(Calendar.DAY_OF_WEEK) - 1) * 1440;
			start += (_startDay - 1) * 1440;
			end += (_endDay - 1) * 1440;
		}
		if (start <= end)
			return minute >= start && minute < end;
		return minute >= start || minute < end;
	}

	/**
	 * <code>WITHIN(daily,startDay,startHour,startMinute,endDay,endHour,endMinute)</code>
	 */
	public String toRuleString()
	{
		return "WITHIN(" + _daily + "," + _startDay + "," + _startHour + "," + _startMinute + ","
			+ _endDay + "," + _endHour + "," + _endMinute + ")";
	}

	private static int _range(int value, int min, int max, String name)
	{
		if (value < min || value > max)
			throw new IllegalArgumentException(name + " " + value + " is not in " + min + ".." + max);
		return value;
	}
}
