/*
 * Drives Heartbeat with a scripted IPing and a recording listener. It checks that Heartbeat
 * reports a connection change only when contact is gained or lost, passes the client token to each
 * ping and forwards every answer as a beat. It also checks that Heartbeat starts pinging at once
 * when monitored. Listener reports are gathered in blocking queues and awaited with timeouts
 * rather than expected on return from defibrillate.
 */
package com.braderex.common.heartbeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.rmi.RemoteException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class HeartbeatTest {

	/** Answers each ping as told: "ok", "null" (no session) or "fail" (RemoteException). */
	private static class FakePing implements IPing {
		/**
		 * The test switches the answer between pings while ping may be reading it from another
		 * thread, so these fields are volatile.
		 */
		volatile String answer = "ok";
		volatile long lastToken;
		private long _beats;

		public synchronized HeartbeatData ping(long clientToken) throws RemoteException {
			lastToken = clientToken;
			if (answer.equals("fail")) {
				throw new RemoteException("down");
			}
			// Each successful answer carries a count one higher than the last, starting at 1.
			return answer.equals("null") ? null : new HeartbeatData(++_beats);
		}
	}

	private static class Recorder implements IHeartbeatListener {
		final BlockingQueue<ConnectionEvent> changes = new LinkedBlockingQueue<ConnectionEvent>();
		final BlockingQueue<HeartbeatData> beats = new LinkedBlockingQueue<HeartbeatData>();

		public void heartbeat(HeartbeatData data) {
			beats.add(data);
		}

		public void connectionChanged(ConnectionEvent event) {
			changes.add(event);
		}
	}

	/**
	 * Waits up to five seconds for the next connection change and fails with a message if none
	 * arrives.
	 */
	private static ConnectionEvent nextChange(Recorder recorder) throws InterruptedException {
		ConnectionEvent event = recorder.changes.poll(5, TimeUnit.SECONDS);
		assertNotNull("no connection change reported", event);
		return event;
	}

	@Test
	public void reportsOnlyChangesOfContact() throws Exception {
		FakePing ping = new FakePing();
		Heartbeat heartbeat = new Heartbeat(ping, "test");
		Recorder recorder = new Recorder();
		heartbeat.addHeartbeatListener(recorder);
		heartbeat.setClientToken(42);
		assertFalse(heartbeat.isInContact());

		heartbeat.defibrillate();
		ConnectionEvent event = nextChange(recorder);
		assertEquals(ConnectionEvent.ESTABLISHED, event.getEventType());
		assertSame(heartbeat, event.getSource());
		assertTrue(heartbeat.isInContact());
		// The token set before the ping reaches the ping unchanged.
		assertEquals(42, ping.lastToken);
		assertNotNull(recorder.beats.poll(5, TimeUnit.SECONDS));

		// a second answer is a beat, not a change
		heartbeat.defibrillate();
		assertNotNull(recorder.beats.poll(5, TimeUnit.SECONDS));
		ping.answer = "fail";
		heartbeat.defibrillate();
		assertEquals(ConnectionEvent.LOST, nextChange(recorder).getEventType());
		assertFalse(heartbeat.isInContact());

		// a second failure is no change either
		heartbeat.defibrillate();
		// The pause gives a wrongly reported second LOST time to arrive. It would then be the next
		// change taken, and the ESTABLISHED check below would fail.
		Thread.sleep(300);
		ping.answer = "ok";
		heartbeat.defibrillate();
		assertEquals(ConnectionEvent.ESTABLISHED, nextChange(recorder).getEventType());

		// a null answer means no contact
		ping.answer = "null";
		heartbeat.defibrillate();
		assertEquals(ConnectionEvent.LOST, nextChange(recorder).getEventType());
		assertFalse(heartbeat.isInContact());
	}

	@Test
	public void monitorPingsAtOnceAndWithoutPingNeverInContact() throws Exception {
		FakePing ping = new FakePing();
		Heartbeat heartbeat = new Heartbeat(ping, "monitored");
		Recorder recorder = new Recorder();
		heartbeat.addHeartbeatListener(recorder);
		// Expects the monitor to ping without waiting out a first interval; endMonitor sits in
		// finally so monitoring stops even when the assertion fails.
		heartbeat.monitor();
		try {
			assertEquals(ConnectionEvent.ESTABLISHED, nextChange(recorder).getEventType());
		} finally {
			heartbeat.endMonitor();
		}

		// With no pinger, defibrillate must report nothing within 300 milliseconds, leave the
		// heartbeat out of contact and send no beats.
		Heartbeat none = new Heartbeat(null, "none");
		Recorder silent = new Recorder();
		none.addHeartbeatListener(silent);
		none.defibrillate();
		assertNull(silent.changes.poll(300, TimeUnit.MILLISECONDS));
		assertFalse(none.isInContact());
		assertTrue(silent.beats.isEmpty());
	}
}
