/*
 * Logs out through the main frame's Logout item and logs in again through the
 * ConnectToServerDialog2 that then shows, checking the session on both sides. A session-change
 * listener records isFirstSession each time the session changes, so the value in force at logout
 * can be asserted once the dialog shows. After OK, a polling callable closes other modal dialogs
 * and returns the current session only once it is real and carries a new client token. The server
 * is then asked how many active sessions that token sees.
 */
package com.braderex.newclient.controller.main;

import static com.braderex.newclient.StandInClient.click;
import static com.braderex.newclient.StandInClient.field;
import static com.braderex.newclient.StandInClient.frame;
import static com.braderex.newclient.StandInClient.menuItem;
import static com.braderex.newclient.StandInClient.session;
import static com.braderex.newclient.StandInClient.showingCall;
import static com.braderex.newclient.StandInClient.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.braderex.newclient.StandInClient;
import com.braderex.newclient.session.ISession;
import com.braderex.newclient.session.SessionManager;
import com.braderex.newclient.view.session.ConnectToServerDialog2;
import com.braderex.standin.StandInServer;

import java.awt.Dialog;
import java.awt.Window;
import java.util.concurrent.Callable;

import javax.swing.text.JTextComponent;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * SAN > Logout, then logging in again through the connect dialog it opens.
 */
public class LogoutJobTest {

	@ClassRule
	public static final ExternalResource CLIENT = StandInClient.started();

	@Test(timeout = 90000)
	public void logoutThenLogInAgain() throws Exception {
		final SessionManager sessionManager = StandInClient.sessionManager();
		// Taken before logout so the wait below can tell the new login's session from the old one.
		final long oldToken = session.getBasicLoginInfo().getClientToken();
		// A one-element array lets the lambda write a result; the slot stays null until a session
		// change fires.
		final Boolean[] firstSession = new Boolean[1];
		sessionManager.addSessionChangeListener(e -> firstSession[0] = Boolean.valueOf(sessionManager.isFirstSession()));

		click(menuItem(frame.getJMenuBar(), "Logout"));
		ConnectToServerDialog2 connect = (ConnectToServerDialog2) waitFor(showingCall(ConnectToServerDialog2.class));
		assertFalse(sessionManager.getCurrentSession().isRealSession());
		// Comparing with Boolean.FALSE also fails when the listener never ran and the slot is
		// still null.
		assertEquals("the session set at logout is the second", Boolean.FALSE, firstSession[0]);
		assertTrue("OK is usable again after a logout", connect.getOKButton().isEnabled());

		((JTextComponent) field(connect, "_userTF")).setText(StandInServer.ADMIN_ID);
		((JTextComponent) field(connect, "_passwordTF")).setText(StandInServer.ADMIN_PASSWORD);
		click(connect.getOKButton());
		ISession again = (ISession) waitFor(new Callable() {
			public Object call() {
				// the no-licence message and licence dialog that follow a login are closed
				Window[] windows = Window.getWindows();
				for (int i = 0; i < windows.length; i++) {
					if (windows[i] instanceof Dialog && ((Dialog) windows[i]).isModal() && windows[i].isShowing()
						&& !(windows[i] instanceof ConnectToServerDialog2)) {
						StandInClient.dispose(windows[i]);
					}
				}
				ISession current = sessionManager.getCurrentSession();
				// Null until a real session with a token other than oldToken is current.
				return current.isRealSession() && current.getBasicLoginInfo().getClientToken() != oldToken ? current : null;
			}
		});
		// the server holds the new session alone
		assertTrue(again.getBasicLoginInfo().getISanMgrInterface().getActiveSessions(again.getBasicLoginInfo().getClientToken()).size() == 1);
	}
}
