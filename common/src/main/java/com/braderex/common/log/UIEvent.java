package com.braderex.common.log;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.event.Event;
import com.braderex.common.event.Field;
import com.braderex.common.gui.IListTableRow;

import java.text.DateFormat;
import java.util.Date;

/**
 * An event as a row of the event log.  Its columns are: severity (the EventLevel), time, type
 * (its display name), source (the value of the event's "Source" field) and description.
 */
public class UIEvent implements IListTableRow
{
	private final Event _event;

	public UIEvent(Event event)
	{
		_event = event;
	}

	public Event getEvent()
	{
		return _event;
	}

	/**
	 * When the event was created, in ms since 1970.
	 */
	public long getEventTime()
	{
		return _event.getTime();
	}

	public Object getColumnValue(int column)
	{
		switch (column)
		{
			case 0:
				return _event.getLevel();
			case 1:
				return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM).format(
					new Date(getEventTime()));
			case 2:
				return CommonResourceManager.getInstance().getString(_event.getType().getLocalizationKey());
			case 3:
				Field source = _event.getField("Source");
				return (source == null) ? null : source.VALUE;
			case 4:
				return _event.getDescription();
			default:
				return null;
		}
	}
}
