/*
 * Holds one checked schedule trigger. Each of the four constructors accepts only the types that
 * use its argument list. Each checks the type first and then each field's range through _range and
 * _check, so a bad value throws before the object exists. Fields a type does not use keep 0 or
 * null. toString switches on the stored type and reads the fields back as text.
 */
package com.braderex.common.policyengine;

/**
 * A schedule trigger. Types: 1 once (hour, minute, month 1-12, day, year), 2 hourly (minute),
 * 3 daily on the chosen weekdays (hour, minute, seven flags from the first weekday on), 4 weekly
 * (hour, minute, weekday 1-7), 5 monthly (hour, minute, day 1-31). Bad values throw
 * IllegalArgumentException.
 */
public class TimeBasedTriggerInfo implements ITriggerDetails
{
	private static final long serialVersionUID = 1L;

	/**
	 * Type codes 1 to 5; the constructors let only these five through, which is what lets toString
	 * treat any non-matching type as MONTHLY.
	 */
	public static final int ONE_TIME = 1;
	public static final int HOURLY = 2;
	public static final int DAILY = 3;
	public static final int WEEKLY = 4;
	public static final int MONTHLY = 5;

	/**
	 * Unused fields keep their defaults, e.g. an HOURLY trigger keeps hour 0, day 0 and a null
	 * _days.
	 */
	private int _type;
	private int _hour = 0;
	private int _minute;
	private int _day = 0;
	private int _month = 0;
	private int _year = 0;
	private boolean[] _days = null;

	/**
	 * Only HOURLY is accepted, and the type is checked before the minute, so (DAILY, 5) throws
	 * "type 3 needs more than a minute".
	 */
	public TimeBasedTriggerInfo(int type, int minute)
	{
		_check(type == HOURLY, "type " + type + " needs more than a minute");
		_type = type;
		_minute = _range(minute, 0, 59, "minute");
	}

	public TimeBasedTriggerInfo(int type, int hour, int minute, boolean[] days)
	{
		_check(type == DAILY, "type " + type + " does not take weekday flags");
		// The null test comes first so that && skips days.length on null and the message is an
		// IllegalArgumentException, not a NullPointerException.
		_check(days != null && days.length == 7, "seven weekday flags are needed");
		// ORs all seven flags, so an array of all false throws "no weekday chosen".
		boolean any = false;
		for (int i = 0; i < days.length; i++)
			any |= days[i];
		_check(any, "no weekday chosen");
		_type = type;
		_hour = _range(hour, 0, 23, "hour");
		_minute = _range(minute, 0, 59, "minute");
		// A copy is kept, so later changes to the caller's array do not change this trigger.
		_days = (boolean[]) days.clone();
	}

	public TimeBasedTriggerInfo(int type, int hour, int minute, int day)
	{
		_check(type == WEEKLY || type == MONTHLY, "type " + type + " does not take one day");
		_type = type;
		_hour = _range(hour, 0, 23, "hour");
		_minute = _range(minute, 0, 59, "minute");
		// The allowed range depends on the type: (WEEKLY, 8, 30, 8) throws "weekday 8 is not in
		// 1..7", while (MONTHLY, 8, 30, 31) is accepted.
		_day = (type == WEEKLY) ? _range(day, 1, 7, "weekday") : _range(day, 1, 31, "day");
	}

	public TimeBasedTriggerInfo(int type, int hour, int minute, int month, int day, int year)
	{
		_check(type == ONE_TIME, "type " + type + " does not take a date");
		_type = type;
		_hour = _range(hour, 0, 23, "hour");
		_minute = _range(minute, 0, 59, "minute");
		_month = _range(month, 1, 12, "month");
		_day = _range(day, 1, 31, "day");
		_year = _range(year, 1970, 9999, "year");
	}

	public String toString()
	{
		// Built for every type; the HOURLY branch does not use it.
		String time = _two(_hour) + ":" + _two(_minute);
		switch (_type)
		{
			case ONE_TIME:
				return "once at " + time + " on " + _year + "-" + _two(_month) + "-" + _two(_day);
			case HOURLY:
				return "hourly at minute " + _minute;
			case DAILY:
				StringBuffer sb = new StringBuffer("daily at ").append(time).append(" on weekdays");
				// Prints 1-based positions of the set flags, so flags
				// true,false,true,false,false,false,false at 07:30 give "daily at 07:30 on
				// weekdays 1 3".
				for (int i = 0; i < _days.length; i++)
				{
					if (_days[i])
						sb.append(' ').append(i + 1);
				}
				return sb.toString();
			case WEEKLY:
				return "weekly at " + time + " on weekday " + _day;
			// Only MONTHLY reaches here, because no constructor accepts any other type.
			default:
				return "monthly at " + time + " on day " + _day;
		}
	}

	private static String _two(int value)
	{
		// Pads one digit, so 5 becomes "05". The range checks keep hour and minute non-negative.
		return (value < 10) ? "0" + value : String.valueOf(value);
	}

	private static int _range(int value, int min, int max, String name)
	{
		// For example, minute 60 gives "minute 60 is not in 0..59".
		_check(value >= min && value <= max, name + " " + value + " is not in " + min + ".." + max);
		return value;
	}

	private static void _check(boolean ok, String message)
	{
		if (!ok)
			throw new IllegalArgumentException(message);
	}
}
