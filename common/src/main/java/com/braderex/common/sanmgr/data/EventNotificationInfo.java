package com.braderex.common.sanmgr.data;

import java.io.Serializable;

/**
 * E-mail notification of events: mail server, reply address, whether it is on, and how often
 * mail is sent (the interval and the unit it is shown in).
 */
public class EventNotificationInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String _emailServer;
	private String _replyEmailAddress;
	private boolean _active;
	private int _notificationInterval;
	private int _notificationIntervalUnitCode;

	public EventNotificationInfo(String emailServer, String replyEmailAddress, boolean active,
		int notificationInterval, int notificationIntervalUnitCode) {
		_emailServer = emailServer;
		_replyEmailAddress = replyEmailAddress;
		_active = active;
		_notificationInterval = notificationInterval;
		_notificationIntervalUnitCode = notificationIntervalUnitCode;
	}

	public String getEmailServer() {
		return _emailServer;
	}

	public String getReplyEmailAddress() {
		return _replyEmailAddress;
	}

	public boolean isActive() {
		return _active;
	}

	public int getNotificationInterval() {
		return _notificationInterval;
	}

	public int getNotificationIntervalUnitCode() {
		return _notificationIntervalUnitCode;
	}
}
