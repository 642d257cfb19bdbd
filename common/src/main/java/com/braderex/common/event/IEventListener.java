package com.braderex.common.event;

import java.util.EventListener;
import java.util.List;

/**
 * Receives the events an IEventManager distributes.
 */
public interface IEventListener extends EventListener {

	void eventOccurred(Event event);

	/** A batch, as a List of Event. */
	void eventsOccurred(List events);
}
