package com.braderex.common.heartbeat;

import java.io.Serializable;

/**
 * The answer to one ping: the pinged side's clock when it answered.
 */
public class HeartbeatData implements Serializable {
	private static final long serialVersionUID = 1L;

	private long _serverTime;

	public HeartbeatData(long serverTime) {
		_serverTime = serverTime;
	}
}
