package com.braderex.common.eventsystem;

import com.braderex.common.event.Event;
import com.braderex.common.event.IEventListener;

import java.util.List;

/**
 * Distributes a session's events to its listeners.
 */
public interface IEventManager {

	void addEventListener(IEventListener listener);

	void eventOccurred(Event event);

	/** A batch, as a List of Event. */
	void eventsOccurred(List events);
}
