package com.braderex.common.heartbeat;

import java.util.EventListener;

/**
 * Hears a Heartbeat: every answered ping, and every change of contact.
 */
public interface IHeartbeatListener extends EventListener {

	void heartbeat(HeartbeatData data);

	void connectionChanged(ConnectionEvent event);
}
