package com.braderex.newclient.controller.main;

import static com.braderex.newclient.StandInClient.click;
import static com.braderex.newclient.StandInClient.frame;
import static com.braderex.newclient.StandInClient.menuItem;
import static com.braderex.newclient.StandInClient.session;
import static com.braderex.newclient.StandInClient.showingCall;
import static com.braderex.newclient.StandInClient.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.braderex.newclient.StandInClient;
import com.braderex.newclient.session.ISession;
import com.braderex.newclient.session.SessionManager;
import com.braderex.newclient.view.session.ConnectToServerDialog2;
import com.braderex.standin.StandInServer;

import java.awt.Dialog;
import java.awt.Window;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SAN > Logout, then logging in again through the connect dialog it opens.
 */
public class LogoutJobTest {

	@BeforeClass
	public static void startClient() throws Exception {
		StandInClient.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInClient.server.stop();
	}

	@Test(timeout = 90000)
	public void logoutThenLogInAgain() throws Exception {
		Method getSessionManager = MainFrameController.class.getDeclaredMethod("getSessionManager");
		getSessionManager.setAccessible(true);
		final SessionManager sessionManager = (SessionManager) getSessionManager.invoke(StandInClient.controller());
		final long oldToken = session.getBasicLoginInfo().getClientToken();

		click(menuItem(frame.getJMenuBar(), "Logout"));
		ConnectToServerDialog2 connect = (ConnectToServerDialog2) waitFor(showingCall(ConnectToServerDialog2.class));
		assertFalse(sessionManager.getCurrentSession().isRealSession());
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
				return current.isRealSession() && current.getBasicLoginInfo().getClientToken() != oldToken ? current : null;
			}
		});
		// the server holds the new session alone
		assertTrue(again.getBasicLoginInfo().getISanMgrInterface().getActiveSessions(again.getBasicLoginInfo().getClientToken()).size() == 1);
	}

	private static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}
}
