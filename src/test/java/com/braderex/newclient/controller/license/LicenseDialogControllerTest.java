/*
 * Drives the License dialog through the Swing event thread. The class-level setup starts the
 * server, logs in and loads the XUL definitions. The test then opens the dialog through
 * XulManager, types a key, and runs Update and then the OK action, checking and closing the
 * message pane that each of them opens. Actions that open a pane are queued with invokeLater, so
 * the test thread stays free to find and close that pane; checks run through invokeAndWait.
 * _waitFor polls the shown windows, and _find walks their component trees.
 */
package com.braderex.newclient.controller.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.braderex.newclient.StandInClient;
import com.braderex.newclient.framework.xul.Parameters;
import com.braderex.newclient.framework.xul.XulController;
import com.braderex.newclient.framework.xul.XulManager;
import com.braderex.newclient.session.BradeRexSession;
import com.braderex.newclient.session.SessionManager;
import com.braderex.newclient.view.license.LicenseDialog;
import com.braderex.standin.StandInServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Help > License against the stand-in server, whose licence part always refuses: the session has no
 * licence, Update shows the key as invalid and leaves OK disabled, and OK keeps the dialog open
 * with its error.
 */
public class LicenseDialogControllerTest {
	/**
	 * Set once in login and used by both the test and logout.
	 */
	private static BradeRexSession _session;

	@BeforeClass
	public static void login() throws Exception {
		// The server has to run before login, and the XUL definitions have to be loaded before
		// openWindow can build the dialog.
		StandInClient.startServer();
		_session = StandInClient.login(new SessionManager(), StandInServer.ADMIN_ID, StandInServer.ADMIN_PASSWORD);
		StandInClient.loadXul();
	}

	@AfterClass
	public static void logout() {
		// Disposes every Dialog window that is still open before the session logs out and the
		// server stops.
		for (Window w : Window.getWindows()) {
			if (w instanceof Dialog) {
				w.dispose();
			}
		}
		_session.logout();
		StandInClient.server.stop();
	}

	@Test
	public void refusedKey() throws Exception {
		assertNull("the stand-in grants no licence", _session.getLicense());
		final Parameters params = new Parameters();
		params.setObject("ISession", _session);
		// The Parameters object carries the session into the dialog and is read back at the end
		// through getInputValue.
		SwingUtilities.invokeLater(() -> XulManager.getXulManager().openWindow("LicenseDialog.xml", params));
		final LicenseDialog dialog = (LicenseDialog) _waitFor(LicenseDialog.class);
		// The controller is taken from the dialog's client property so that OK's action can be
		// fired directly later. OK stays disabled, so doClick on the button would do nothing.
		final XulController controller = (XulController) dialog.getClientProperty("xul.controller");
		final AbstractButton ok = _find(dialog, AbstractButton.class, XulController.getString("okCancelDialog.okText.text"));
		SwingUtilities.invokeAndWait(() -> {
			assertFalse("OK starts disabled", ok.isEnabled());
			// With null text, _find returns the first editable JTextField it reaches in
			// depth-first order.
			_find(dialog, JTextField.class, null).setText("ANY-KEY-1234");
		});

		SwingUtilities.invokeLater(() -> _find(dialog, AbstractButton.class, XulController.getString("licenseDialog.update.text")).doClick());
		_closeMessage(XulController.getString(LicenseDialogController.INVALIDMSG_KEY));
		SwingUtilities.invokeAndWait(() -> assertFalse("OK stays disabled", ok.isEnabled()));

		SwingUtilities.invokeLater(() -> controller.getAction("ok.action").actionPerformed(new ActionEvent(ok, 0, "ok.action")));
		_closeMessage(XulController.getString(LicenseDialogController.FAILEDTOSETMSG_KEY));
		SwingUtilities.invokeAndWait(() -> {
			assertTrue("the dialog stays open", dialog.isVisible());
			// A FALSE input value records that no licence was set.
			assertEquals(Boolean.FALSE, params.getInputValue());
		});
	}

	/**
	 * Disposing the pane's window ends its modal display, so the action queued with invokeLater
	 * can finish.
	 */
	private static void _closeMessage(String expected) throws Exception {
		final JOptionPane pane = (JOptionPane) _waitFor(JOptionPane.class);
		assertEquals(expected, pane.getMessage());
		SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(pane).dispose());
	}

	/** Waits for a shown window holding (or being) a component of the class. */
	private static Component _waitFor(Class type) throws Exception {
		// Polls every 100 ms for up to 20 seconds, then fails the test.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows()) {
				// Hidden or disposed windows are skipped.
				Component c = w.isShowing() ? _find(w, type, null) : null;
				if (c != null) {
					return c;
				}
			}
			Thread.sleep(100);
		}
		fail("no " + type.getSimpleName() + " shown");
		return null;
	}

	private static <T extends Component> T _find(Component c, Class<T> type, String text) {
		// Buttons match when no text is asked for or their text is equal to it. Text fields match
		// only when editable, so read-only ones are passed over. Any other component matches on
		// type alone.
		boolean match = c instanceof AbstractButton ? text == null || text.equals(((AbstractButton) c).getText())
			: !(c instanceof JTextField) || ((JTextField) c).isEditable();
		if (type.isInstance(c) && match) {
			return type.cast(c);
		}
		// Searches children depth-first, and the first match wins.
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T found = _find(child, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
