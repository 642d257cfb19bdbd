package com.braderex.newclient.controller.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.braderex.common.sanmgr.ILogin;
import com.braderex.common.sanmgr.ServerLookupTimedTask;
import com.braderex.common.sanmgr.data.User;
import com.braderex.newclient.application.NavigatorClientApplication;
import com.braderex.newclient.framework.xul.Parameters;
import com.braderex.newclient.framework.xul.XulController;
import com.braderex.newclient.framework.xul.XulManager;
import com.braderex.newclient.framework.xul.XulResourceLoader;
import com.braderex.newclient.session.BradeRexSession;
import com.braderex.newclient.session.ClientRemote;
import com.braderex.newclient.session.ServerID;
import com.braderex.newclient.session.SessionManager;
import com.braderex.newclient.view.license.LicenseDialog;
import com.braderex.standin.StandInServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.Constructor;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Properties;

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
	private static StandInServer _server;
	private static BradeRexSession _session;

	@BeforeClass
	public static void login() throws Exception {
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		int port;
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = socket.getLocalPort();
		}
		System.setProperty(ServerLookupTimedTask.PORT_PROPERTY, String.valueOf(port));
		_server = StandInServer.start(port);
		SessionManager sessionManager = new SessionManager();
		sessionManager.getServerIDManager().addServerID(new ServerID("127.0.0.1"));
		ServerID serverID = sessionManager.getServerIDManager().getServerID("127.0.0.1");
		// As OpenAction.doIt joins them.
		ILogin login = serverID.contact();
		ClientRemote clientRemote = new ClientRemote(sessionManager);
		_session = new BradeRexSession(login.login(StandInServer.ADMIN_ID,
			new User.Password(StandInServer.ADMIN_PASSWORD).getCipherText(), clientRemote), serverID);
		_session.getServerPropertyProxy().setPropertyMap(login.getServerProperties());
		clientRemote.setSession(_session);

		// As NavigatorClientApplication.postExecuteOn readies XUL, with its own resource loader.
		XulManager xul = XulManager.getXulManager();
		xul.setGUIProperties(new Properties());
		Constructor loader = Class.forName(NavigatorClientApplication.class.getName() + "$ClientResourceLoader")
			.getDeclaredConstructor(File.class);
		loader.setAccessible(true);
		xul.setResourceLoader((XulResourceLoader) loader.newInstance(new File("Client", "Config")));
		xul.load();
	}

	@AfterClass
	public static void logout() {
		for (Window w : Window.getWindows()) {
			if (w instanceof Dialog) {
				w.dispose();
			}
		}
		_session.logout();
		_server.stop();
	}

	@Test
	public void refusedKey() throws Exception {
		assertNull("the stand-in grants no licence", _session.getLicense());
		final Parameters params = new Parameters();
		params.setObject("ISession", _session);
		SwingUtilities.invokeLater(() -> XulManager.getXulManager().openWindow("LicenseDialog.xml", params));
		final LicenseDialog dialog = (LicenseDialog) _waitFor(LicenseDialog.class);
		final XulController controller = (XulController) dialog.getClientProperty("xul.controller");
		final AbstractButton ok = _find(dialog, AbstractButton.class, XulController.getString("okCancelDialog.okText.text"));
		SwingUtilities.invokeAndWait(() -> {
			assertFalse("OK starts disabled", ok.isEnabled());
			_find(dialog, JTextField.class, null).setText("ANY-KEY-1234");
		});

		SwingUtilities.invokeLater(() -> _find(dialog, AbstractButton.class, XulController.getString("licenseDialog.update.text")).doClick());
		_closeMessage(XulController.getString(LicenseDialogController.INVALIDMSG_KEY));
		SwingUtilities.invokeAndWait(() -> assertFalse("OK stays disabled", ok.isEnabled()));

		SwingUtilities.invokeLater(() -> controller.getAction("ok.action").actionPerformed(new ActionEvent(ok, 0, "ok.action")));
		_closeMessage(XulController.getString(LicenseDialogController.FAILEDTOSETMSG_KEY));
		SwingUtilities.invokeAndWait(() -> {
			assertTrue("the dialog stays open", dialog.isVisible());
			assertEquals(Boolean.FALSE, params.getInputValue());
		});
	}

	private static void _closeMessage(String expected) throws Exception {
		final JOptionPane pane = (JOptionPane) _waitFor(JOptionPane.class);
		assertEquals(expected, pane.getMessage());
		SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(pane).dispose());
	}

	/** Waits for a shown window holding (or being) a component of the class. */
	private static Component _waitFor(Class type) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows()) {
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
		boolean match = c instanceof AbstractButton ? text == null || text.equals(((AbstractButton) c).getText())
			: !(c instanceof JTextField) || ((JTextField) c).isEditable();
		if (type.isInstance(c) && match) {
			return type.cast(c);
		}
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
