/*
 * Carries the trap forwarding settings and answers whether any recipient is active by scanning the
 * recipient list once.
 */
package com.braderex.common.sanmgr.data;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * Trap forwarding settings: the recipients (a List of TrapRecipient), whether forwarding is on,
 * and the port the server listens on for traps.
 */
public class TrapRecipientInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * A raw List whose elements must be TrapRecipient, because existsActiveTrapRecipient casts
	 * each one and any other element type throws ClassCastException.
	 */
	private List _trapRecipients;
	private boolean _trapForwardingEnabled;
	private int _snmpTrapListenerPort;

	public TrapRecipientInfo(List trapRecipients, boolean trapForwardingEnabled, int snmpTrapListenerPort) {
		_trapRecipients = trapRecipients;
		_trapForwardingEnabled = trapForwardingEnabled;
		_snmpTrapListenerPort = snmpTrapListenerPort;
	}

	public List getTrapRecipients() {
		return _trapRecipients;
	}

	public boolean isTrapForwardingEnabled() {
		return _trapForwardingEnabled;
	}

	public int getSnmpTrapListenerPort() {
		return _snmpTrapListenerPort;
	}

	public boolean existsActiveTrapRecipient() {
		// A null list counts as having no recipients instead of failing.
		if (_trapRecipients == null) {
			return false;
		}
		for (Iterator iter = _trapRecipients.iterator(); iter.hasNext();) {
			// Stops at the first active recipient, and an empty list falls through to false. The
			// flag _trapForwardingEnabled is not consulted, so the result can be true while
			// forwarding is off.
			if (((TrapRecipient) iter.next()).isActive()) {
				return true;
			}
		}
		return false;
	}
}
