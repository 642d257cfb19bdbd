package com.braderex.newclient.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.braderex.common.coremodel.IFCNode;
import com.braderex.common.coremodel.IManagedElementAttributes;
import com.braderex.common.event.Event;
import com.braderex.common.exception.ValidationException;
import com.braderex.newclient.StandInClient;
import com.braderex.standin.StandInServer;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Logs in to the stand-in server on a free loopback port through the client's own classes, joined
 * as OpenAction joins them (without its dialog): ServerID.contact(), ILogin.login with a
 * ClientRemote, BradeRexSession, the server properties, selectView and the event pull.
 */
public class StandInServerTest {
	/**
	 * Static and built once in startServer, so every test logs in through the same manager and the
	 * same ServerID.
	 */
	private static SessionManager _sessionManager;
	private static ServerID _serverID;
	private BradeRexSession _session;

	@BeforeClass
	public static void startServer() throws Exception {
		StandInClient.startServer();
		_sessionManager = new SessionManager();
		// Reads back the ServerID the manager holds after adding it; the state, version and name
		// asserted later are read from this object.
		_sessionManager.getServerIDManager().addServerID(new ServerID("127.0.0.1"));
		_serverID = _sessionManager.getServerIDManager().getServerID("127.0.0.1");
	}

	@AfterClass
	public static void stopServer() {
		StandInClient.server.stop();
	}

	@After
	public void logout() {
		// _session is an instance field, so it is null at the start of each test and stays null
		// when login throws, as in wrongPassword; there is then nothing to log out.
		if (_session != null) {
			_session.logout();
		}
	}

	/** What OpenAction.doIt does, up to the event pull. */
	private List _login(String userID, String password) throws Exception {
		// The session is stored before selectView and getEvents run, so the @After logout still
		// happens if either of them fails.
		_session = StandInClient.login(_sessionManager, userID, password);
		_session.selectView("foo view");
		long token = _session.getBasicLoginInfo().getClientToken();
		// Pulls at most 2000 events from the last two days: 2 * 24 * 3600 * 1000 is 172,800,000 ms
		// before now.
		return _session.getBasicLoginInfo().getISanMgrInterface().getEvents(token,
			System.currentTimeMillis() - 2L * 24 * 3600 * 1000, 2000);
	}

	/**
	 * Polls every 100 ms and fails with the given description once 15 seconds have passed; the
	 * condition is checked once more before each timeout test.
	 */
	private static void _waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call().booleanValue()) {
			if (System.currentTimeMillis() > end) {
				fail("Timed out waiting for " + what);
			}
			Thread.sleep(100);
		}
	}

	@Test(timeout = 60000)
	public void login() throws Exception {
		List events = _login(StandInServer.ADMIN_ID, StandInServer.ADMIN_PASSWORD);

		// READY and version 3.1 are held by the shared ServerID, which the login contacted, not by
		// the session.
		assertEquals(ServerID.READY, _serverID.getState());
		assertEquals("3.1", _serverID.getServerVersion());
		assertEquals(2, _session.getRole());
		assertEquals(StandInServer.ADMIN_ID, _session.getUser().getID());
		boolean loggedIn = false;
		for (Iterator it = events.iterator(); it.hasNext();) {
			// The |= keeps loggedIn true once any pulled event is named ClientLogin.
			loggedIn |= ((Event) it.next()).getName().equals("ClientLogin");
		}
		assertTrue("the login is in the event log", loggedIn);
		assertEquals(9, _session.getMEService().getFCNodes().size());
		assertTrue(_session.getSessionHeartbeat() != null);
		// The heartbeat object exists right after login but may not yet be in contact, so this
		// waits instead of asserting.
		_waitFor("the session heartbeat", () -> _session.getSessionHeartbeat().isInContact());
		assertTrue(((Integer) _session.getServerPropertyProxy().get("ClientCount")).intValue() >= 1);
		// The licence part always refuses.
		assertEquals(null, _session.getLicense());
	}

	@Test(timeout = 60000)
	public void wrongPassword() throws Exception {
		// Each bad credential must surface as ValidationException; any other exception fails the
		// test, and a normal return reaches fail.
		try {
			_login(StandInServer.ADMIN_ID, "not the password");
			fail("login with a wrong password");
		} catch (ValidationException expected) {
			// OpenAction shows the credential failure message for this.
		}
		try {
			_login("nobody", StandInServer.ADMIN_PASSWORD);
			fail("login of an unknown user");
		} catch (ValidationException expected) {
		}
	}

	@Test(timeout = 60000)
	public void serverNameChange() throws Exception {
		_login(StandInServer.ADMIN_ID, StandInServer.ADMIN_PASSWORD);
		_sessionManager.setCurrentSession(_session);
		// The time suffix keeps the new name apart from any name already in place, so neither wait
		// can pass early.
		final String name = "Renamed " + System.currentTimeMillis();

		SessionUtil.setServerName(_session, name);

		// The property proxy takes the pushed value first; _serverID changes only after the client
		// has contacted the server again, hence the second wait.
		_waitFor("the pushed name", () -> name.equals(_session.getServerPropertyProxy().get("Server Name")));
		// The client contacts the server again and takes its new name.
		_waitFor("the contacted name", () -> name.equals(_serverID.getServerName()));
	}

	@Test(timeout = 60000)
	public void attributeChangeIsMirrored() throws Exception {
		_login(StandInServer.ADMIN_ID, StandInServer.ADMIN_PASSWORD);
		final IFCNode node = (IFCNode) _session.getMEService().getFCNodes().get(0);

		_session.getMEService().setAttribute(node.getKey(), IManagedElementAttributes.ATTR_LABEL, "relabelled", false);

		// Reads the label back through getManagedElement rather than from node, so the wait passes
		// only once the change is mirrored into the session's model.
		_waitFor("the mirrored label",
			() -> "relabelled".equals(_session.getMEService().getManagedElement(node.getKey()).getLabel()));
	}
}
