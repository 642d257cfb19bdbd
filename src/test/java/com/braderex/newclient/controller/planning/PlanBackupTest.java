/*
 * Draws a two-device plan, stops the server and saves, expecting a message that names the plan and
 * a local .bak file. It then restarts the server on the same port, logs out and in again, and
 * answers Yes to the login's offer of the kept plan. Drawing and plan reading come from
 * PlanningJobsTest's static helpers, which read StandInClient.session, so the new session is
 * stored there before the server's copy is compared with the summary taken before the failure.
 * Success also needs the backup file to be gone.
 */
package com.braderex.newclient.controller.planning;

import static com.braderex.newclient.StandInClient.click;
import static com.braderex.newclient.StandInClient.field;
import static com.braderex.newclient.StandInClient.find;
import static com.braderex.newclient.StandInClient.frame;
import static com.braderex.newclient.StandInClient.menuItem;
import static com.braderex.newclient.StandInClient.showingCall;
import static com.braderex.newclient.StandInClient.waitFor;
import static com.braderex.newclient.controller.planning.PlanningJobsTest._connect;
import static com.braderex.newclient.controller.planning.PlanningJobsTest._draw;
import static com.braderex.newclient.controller.planning.PlanningJobsTest._newDrawing;
import static com.braderex.newclient.controller.planning.PlanningJobsTest._ptc;
import static com.braderex.newclient.controller.planning.PlanningJobsTest._serverPlan;
import static com.braderex.newclient.controller.planning.PlanningJobsTest._summary;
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
import java.io.File;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * A plan whose save fails (the server is gone) is kept on this computer, and the next login
 * offers it and saves it on the server.  Begins behind the licence check, in planning mode
 * (MainFrameController.setMode(1)).
 */
public class PlanBackupTest {
	@ClassRule
	public static final ExternalResource CLIENT = StandInClient.started();

	@Test(timeout = 120000)
	public void failedSaveIsSavedAtTheNextLogin() throws Exception {
		_newDrawing("offline");
		_connect(_draw("planInsertDeviceSwitch", 80, 80), _draw("planInsertDeviceTape", 300, 80));
		// Summarised before the server stops, this is what the server must hold at the end.
		final List drawn = _summary(_ptc().getModel());
		// The port is kept so the restarted server listens where the client connected before.
		int port = StandInClient.server.getPort();
		StandInClient.server.stop();

		// Queued on the event thread rather than awaited: waiting for savePlan would block this
		// thread while its failure message is open.
		SwingUtilities.invokeLater(() -> _ptc().savePlan());
		assertTrue(((String) StandInClient.answer(JOptionPane.OK_OPTION)).contains("offline"));
		// The file name joins the server host, "_plan_", the plan name and .bak.
		File backup = new File("Client/Data/Planning/127.0.0.1_plan_offline.bak");
		assertTrue(backup.exists());

		StandInClient.server = StandInServer.start(port);
		final SessionManager sessionManager = StandInClient.sessionManager();
		click(menuItem(frame.getJMenuBar(), "Logout"));
		ConnectToServerDialog2 connect = (ConnectToServerDialog2) waitFor(showingCall(ConnectToServerDialog2.class));
		((JTextComponent) field(connect, "_userTF")).setText(StandInServer.ADMIN_ID);
		((JTextComponent) field(connect, "_passwordTF")).setText(StandInServer.ADMIN_PASSWORD);
		click(connect.getOKButton());
		final String[] offered = new String[1];
		StandInClient.session = (ISession) waitFor(() -> {
			// the no-licence message and licence dialog that follow a login are closed; the kept plan is taken
			Window[] windows = Window.getWindows();
			for (int i = 0; i < windows.length; i++) {
				if (windows[i] instanceof Dialog && ((Dialog) windows[i]).isModal() && windows[i].isShowing()
					&& !(windows[i] instanceof ConnectToServerDialog2)) {
					// Dialogs without a JOptionPane, or whose message lacks the plan name, are
					// disposed instead.
					JOptionPane pane = (JOptionPane) find(windows[i], JOptionPane.class);
					if (pane != null && String.valueOf(pane.getMessage()).contains("offline")) {
						offered[0] = String.valueOf(pane.getMessage());
						// Setting the pane's value answers Yes and closes its dialog; the change
						// is queued on the event thread.
						SwingUtilities.invokeLater(() -> pane.setValue(Integer.valueOf(JOptionPane.YES_OPTION)));
					} else {
						StandInClient.dispose(windows[i]);
					}
				}
			}
			ISession current = sessionManager.getCurrentSession();
			// Null keeps the poll going until the offer was seen, the session is real and the
			// server lists the plan.
			return offered[0] != null && current.isRealSession() && _planNames(current).contains("offline") ? current : null;
		});
		assertEquals(drawn, _summary(_serverPlan("offline")));
		assertFalse(backup.exists());
	}

	private static List _planNames(ISession s) {
		try {
			return java.util.Arrays.asList(s.getBasicLoginInfo().getILoginInterface().getSANInfo().getPlanNames());
		} catch (Exception ex) {
			// An empty list while the new session cannot answer just means another poll.
			return java.util.Collections.EMPTY_LIST;
		}
	}
}
