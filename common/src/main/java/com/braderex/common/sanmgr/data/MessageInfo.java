package com.braderex.common.sanmgr.data;

import com.braderex.common.event.EventLevel;

import java.io.Serializable;

/**
 * A message the server shows on a client, possibly raised by a policy (policy ID -1 if not).
 */
public class MessageInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String[] _messages;
	private EventLevel _level;
	private int _policyID;
	private String _policyName;

	public MessageInfo(String[] messages, EventLevel level, int policyID, String policyName) {
		_messages = messages;
		_level = level;
		_policyID = policyID;
		_policyName = policyName;
	}

	public String[] getMessageArray() {
		return _messages;
	}

	public EventLevel getMessageLevel() {
		return _level;
	}

	public int getPolicyID() {
		return _policyID;
	}

	public String getPolicyName() {
		return _policyName;
	}
}
