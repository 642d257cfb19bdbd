package com.braderex.common.heartbeat;

import com.braderex.common.debug.Debug;
import com.braderex.common.debug.DebugTag;

import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Pings an IPing periodically while monitoring, and tells its listeners about every answered
 * ping and every change between "in contact" and "not in contact".  It starts out of contact;
 * a failed ping, a null answer or a missing IPing mean no contact.
 * <p>
 * The period in seconds is the system property "braderex.heartbeat" (default 10).
 */
public class Heartbeat {
	private static final DebugTag _TAG = DebugTag.createDebugTag("heartbeat", null);

	public static final String PERIOD_PROPERTY = "braderex.heartbeat";
	public static final int DEFAULT_PERIOD = 10;

	private final IPing _ping;
	private final String _name;
	private final List _listeners = new CopyOnWriteArrayList();
	private volatile long _clientToken;
	private volatile boolean _debugSilent;
	private boolean _inContact;
	private Timer _timer;

	public Heartbeat(IPing ping, String name) {
		_ping = ping;
		_name = name;
	}

	public void setClientToken(long clientToken) {
		_clientToken = clientToken;
	}

	/** Stops logging failed pings. */
	public void setDebugSilent(boolean silent) {
		_debugSilent = silent;
	}

	public synchronized boolean isInContact() {
		return _inContact;
	}

	public void addHeartbeatListener(IHeartbeatListener listener) {
		_listeners.add(listener);
	}

	/** Starts pinging: at once, then every period. */
	public synchronized void monitor() {
		if (_timer != null) {
			return;
		}
		long period = Integer.getInteger(PERIOD_PROPERTY, DEFAULT_PERIOD).intValue() * 1000L;
		_timer = new Timer("Heartbeat " + _name, true);
		_timer.schedule(new TimerTask() {
			public void run() {
				_beat();
			}
		}, 0, Math.max(period, 1));
	}

	public synchronized void endMonitor() {
		if (_timer != null) {
			_timer.cancel();
			_timer = null;
		}
	}

	/** Pings now, on another thread, without waiting for the next period. */
	public void defibrillate() {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				_beat();
			}
		}, "Heartbeat " + _name + " defibrillate");
		thread.setDaemon(true);
		thread.start();
	}

	private void _beat() {
		HeartbeatData data = null;
		try {
			if (_ping != null) {
				data = _ping.ping(_clientToken);
			}
		} catch (Exception ex) {
			if (!_debugSilent) {
				Debug.println(Debug.INFORMATIONAL, _TAG, "Heartbeat " + _name + " ping failed: " + ex);
			}
		}
		boolean inContact = data != null;
		boolean changed;
		synchronized (this) {
			changed = inContact != _inContact;
			_inContact = inContact;
		}
		if (inContact) {
			for (Iterator iter = _listeners.iterator(); iter.hasNext();) {
				((IHeartbeatListener) iter.next()).heartbeat(data);
			}
		}
		if (changed) {
			ConnectionEvent event = new ConnectionEvent(this, inContact ? ConnectionEvent.ESTABLISHED : ConnectionEvent.LOST);
			for (Iterator iter = _listeners.iterator(); iter.hasNext();) {
				((IHeartbeatListener) iter.next()).connectionChanged(event);
			}
		}
	}

	public String toString() {
		return "Heartbeat " + _name;
	}
}
