/*
 * Carries one change of contact from a Heartbeat to its listeners: the source is the Heartbeat
 * that saw the change, and the type is LOST or ESTABLISHED.
 */
package com.braderex.common.heartbeat;

import java.util.EventObject;

/**
 * A Heartbeat lost (LOST) or established (ESTABLISHED) contact.
 */
public class ConnectionEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	public static final int LOST = 0;
	public static final int ESTABLISHED = 1;

	private int _eventType;

	public ConnectionEvent(Heartbeat source, int eventType) {
		super(source);
		_eventType = eventType;
	}

	public Heartbeat getSource() {
		return (Heartbeat) super.getSource();
	}

	/** LOST or ESTABLISHED. */
	public int getEventType() {
		return _eventType;
	}
}
