package com.braderex.newclient.controller.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.braderex.common.event.EventFilter;
import com.braderex.common.exception.ValidationException;
import com.braderex.common.gui.ListTable;
import com.braderex.common.sanmgr.ISanMgr;
import com.braderex.common.sanmgr.data.RemoteAccessInfo;
import com.braderex.common.sanmgr.data.SessionInfo;
import com.braderex.common.sanmgr.data.User;
import com.braderex.newclient.StandInClient;
import com.braderex.newclient.framework.xul.Parameters;
import com.braderex.newclient.framework.xul.XulController;
import com.braderex.newclient.framework.xul.XulManager;
import com.braderex.newclient.framework.xul.dialog.XulDialog;
import com.braderex.newclient.session.BradeRexSession;
import com.braderex.newclient.session.SessionManager;
import com.braderex.newclient.view.eventfilter.EventFilterDialog;
import com.braderex.newclient.view.user.ActiveSessionRow;
import com.braderex.newclient.view.user.ActiveSessionsView;
import com.braderex.newclient.view.user.NetworkAddressDialog;
import com.braderex.newclient.view.user.RemoteAccessView;
import com.braderex.newclient.view.user.UserDialog;
import com.braderex.newclient.view.user.UserManagementDialog;
import com.braderex.newclient.view.user.UserUI;
import com.braderex.standin.StandInServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Server > Users, Active Sessions and Remote Access: each dialog opened from its XUL file for an
 * administrator logged in to the stand-in server on a free loopback port, driven through its
 * controller's actions, and the server's state checked afterwards.
 */
public class ServerAdminJobsTest {
	/**
	 * The logged-in administrator shared by every test; the helpers take its ISanMgr and client
	 * token from it for each server query.
	 */
	private static BradeRexSession _admin;

	@BeforeClass
	public static void login() throws Exception {
		// The server must be up before the login, and the XUL must be loaded before _open can
		// build any window.
		StandInClient.startServer();
		_admin = StandInClient.login(new SessionManager(), StandInServer.ADMIN_ID, StandInServer.ADMIN_PASSWORD);
		StandInClient.loadXul();
	}

	@AfterClass
	public static void logout() {
		// Disposes every window still open, including any a failed test left behind, before the
		// session ends and the server stops.
		for (Window w : Window.getWindows()) {
			w.dispose();
		}
		_admin.logout();
		StandInClient.server.stop();
	}

	@Test
	public void manageUsers() throws Exception {
		// The table starts with one row, so the server holds only the admin at this point.
		UserManagementDialog users = (UserManagementDialog) _open("UserManagementDialog.xml", UserManagementDialog.class);
		assertEquals(1, _table(users).getRowCount());

		// Add (the selected admin row is the template): the dialog's checks, then the server's.
		_act(users, "add.action");
		UserDialog add = (UserDialog) _waitFor(UserDialog.class);
		_setUser(add, new User("bob", "secret1", 1, "Bob", false, "bob@example.com", EventFilter.getDefaultEventFilter()));
		// Index 1 is the second password field in depth-first order, the confirmation, so the two
		// passwords now differ.
		SwingUtilities.invokeAndWait(() -> _find(add, JPasswordField.class, 1).setText("secret2"));
		_ok(add);
		assertEquals(XulController.getString("userDialog.passwordMismatch.text"), _answer(JOptionPane.OK_OPTION));
		// An empty ID gets past the password check, and the refusal surfaces as the add-failed
		// message instead.
		_setUser(add, new User("", "secret1", 1, "Bob", false, "bob@example.com", EventFilter.getDefaultEventFilter()));
		_ok(add);
		assertEquals(XulController.getString("userManagementDialog.addFailed.text"), _answer(JOptionPane.OK_OPTION));
		assertEquals(1, _serverUsers().size());
		_setUser(add, new User("bob", "secret1", 1, "Bob", false, "bob@example.com", EventFilter.getDefaultEventFilter()));
		_ok(add);
		// The dialog closes only after a successful add, so waiting for it to close keeps the
		// server read from racing the add.
		_waitUntil(() -> !add.isShowing());
		assertEquals("Bob", _serverUser("bob").getName());
		// A successful login proves the password was stored as entered.
		StandInClient.login(new SessionManager(), "bob", "secret1").logout();

		// Change: name, notification and (through the dialog's link) the e-mail event filter.
		SwingUtilities.invokeAndWait(() -> _table(users).setRowSelectionInterval(1, 1));
		_act(users, "change.action");
		UserDialog change = (UserDialog) _waitFor(UserDialog.class);
		_setUser(change, new User("bob", "secret1", 1, "Bob Browser", true, "bob@example.com", EventFilter.getDefaultEventFilter()));
		// The filter dialog removes the first listed event, so the saved filter must differ from
		// the default, as checked below.
		EventFilterDialog filter = _defineFilter(change);
		_ok(change);
		_waitUntil(() -> !change.isShowing());
		User changed = _serverUser("bob");
		assertEquals("Bob Browser", changed.getName());
		assertTrue(changed.isNotificationActive());
		assertEquals(filter.getSelectedFilter(), changed.getEventFilter());
		assertNotEquals(EventFilter.getDefaultEventFilter(), changed.getEventFilter());
		// Closes the dialog so the reopened one reloads the user list from the server.
		_ok(users);
		_waitUntil(() -> !users.isShowing());

		// Remove: gone from the server, and its login is refused.
		UserManagementDialog reopened = (UserManagementDialog) _open("UserManagementDialog.xml", UserManagementDialog.class);
		SwingUtilities.invokeAndWait(() -> _table(reopened).setRowSelectionInterval(1, 1));
		_act(reopened, "remove.action");
		// Polled because the remove action runs later on the event thread.
		_waitUntil(() -> _serverUsers().size() == 1);
		SwingUtilities.invokeAndWait(() -> assertEquals(1, _table(reopened).getRowCount()));
		// The login must throw a ValidationException; reaching fail means it was accepted.
		try {
			StandInClient.login(new SessionManager(), "bob", "secret1");
			fail("a removed user logged in");
		} catch (ValidationException expected) {
		}

		// Add with no row selected: the new user starts from the default filter, which the link edits.
		SwingUtilities.invokeAndWait(() -> _table(reopened).clearSelection());
		_act(reopened, "add.action");
		UserDialog blank = (UserDialog) _waitFor(UserDialog.class);
		EventFilterDialog blankFilter = _defineFilter(blank);
		SwingUtilities.invokeAndWait(() -> {
			// Text fields by depth-first index: 0 is the name, 1 the e-mail and 2 the ID, as the
			// server user "carol" found below confirms.
			_find(blank, JComboBox.class, 0).setSelectedIndex(UserUI.getRoleBrowseIndex());
			_find(blank, JTextField.class, 0).setText("Carol");
			_find(blank, JTextField.class, 1).setText("carol@example.com");
			_find(blank, JTextField.class, 2).setText("carol");
			_find(blank, JPasswordField.class, 0).setText("secret3");
			_find(blank, JPasswordField.class, 1).setText("secret4");
		});
		// Passwords that differ, with no template user: the message, and the dialog stays open.
		_ok(blank);
		assertEquals(XulController.getString("userDialog.passwordMismatch.text"), _answer(JOptionPane.OK_OPTION));
		assertTrue(blank.isShowing());
		SwingUtilities.invokeAndWait(() -> _find(blank, JPasswordField.class, 1).setText("secret3"));
		_ok(blank);
		_waitUntil(() -> !blank.isShowing());
		// The filter set before the fields were filled still ends up on the stored user.
		assertEquals(blankFilter.getSelectedFilter(), _serverUser("carol").getEventFilter());
		assertNotEquals(EventFilter.getDefaultEventFilter(), _serverUser("carol").getEventFilter());
	}

	@Test
	public void disconnectSession() throws Exception {
		// A second SessionManager acts as another client, and making the session its current one
		// lets the test watch it being dropped.
		SessionManager otherClient = new SessionManager();
		BradeRexSession other = StandInClient.login(otherClient, StandInServer.ADMIN_ID, StandInServer.ADMIN_PASSWORD);
		otherClient.setCurrentSession(other);
		ActiveSessionsView view = (ActiveSessionsView) _open("ActiveSessionsDialog.xml", ActiveSessionsView.class);
		ListTable table = (ListTable) _table(view);
		// Two rows: the admin's own session and the other client's.
		assertEquals(2, table.getRowCount());

		// Picks the row by client token, so the admin's own session is never the one disconnected.
		long token = other.getBasicLoginInfo().getClientToken();
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < table.getRowCount(); i++) {
				if (((ActiveSessionRow) table.getRow(i)).getSessionInfo().getClientToken() == token) {
					table.setRowSelectionInterval(i, i);
				}
			}
		});
		_act(view, "disconnect.action");
		assertEquals(XulController.getString("activeSessionsView.confirm.text"), _answer(JOptionPane.YES_OPTION));

		// The other client hears sessionTerminated and drops to a placeholder session.
		_waitUntil(() -> !otherClient.getCurrentSession().isRealSession());
		// Checked straight on the server: only the admin's token is left.
		List sessions = _sanMgr().getActiveSessions(_token());
		assertEquals(1, sessions.size());
		assertEquals(_token(), ((SessionInfo) sessions.get(0)).getClientToken());
		// Both refreshes (Disconnect's and the pushed client count's) leave one row.
		_waitUntil(() -> Integer.valueOf(1).equals(_admin.getServerPropertyProxy().get("ClientCount")));
		Thread.sleep(500);
		SwingUtilities.invokeAndWait(() -> assertEquals(1, table.getRowCount()));
	}

	/**
	 * The dialog's controller reads the licence's client limit first; the stand-in grants none, so
	 * that read ends initializeView.  The test goes on behind it, as initializeView then would.
	 */
	@Test
	public void remoteAccess() throws Exception {
		// No licence, the premise of the method comment above.
		assertNull(_admin.getLicense());
		RemoteAccessView view = _openRemoteAccess();
		// setTableState brings the table's enabled state in line with the allow flag just set.
		SwingUtilities.invokeAndWait(() -> {
			view.setAccessListAllow(true);
			view.setTableState();
		});
		_act(view, "add.action");
		NetworkAddressDialog address = (NetworkAddressDialog) _waitFor(NetworkAddressDialog.class);
		// 999 is above 255, outside an IPv4 octet, so the address is refused and the dialog stays
		// open for a new entry.
		SwingUtilities.invokeAndWait(() -> _find(address, JTextField.class, 0).setText("999.1.1.1"));
		_ok(address);
		assertEquals(XulController.getString("remoteAccessView.addIPFailed.text"), _answer(JOptionPane.OK_OPTION));
		SwingUtilities.invokeAndWait(() -> _find(address, JTextField.class, 0).setText("127.0.0.5"));
		_ok(address);
		_waitUntil(() -> !address.isShowing());
		// OK on the main dialog stores the settings on the server.
		_ok(view);
		_waitUntil(() -> !view.isShowing());

		RemoteAccessInfo stored = _sanMgr().getRemoteAccessInfo(_token());
		assertTrue(stored.isAllowRemoteSessions());
		// Only listed addresses may connect, not any remote client.
		assertFalse(stored.isAllowAnyRemoteClient());
		assertTrue(stored.isAccessListAllow());
		assertEquals(1, stored.getAccessControlList().size());
		assertEquals("127.0.0.5", ((RemoteAccessInfo.AccessElement) stored.getAccessControlList().get(0))
			.getIPAddress().getHostAddress());

		// Shown again on reopening; then remote access is turned off, after a confirmation.
		RemoteAccessView again = _openRemoteAccess();
		SwingUtilities.invokeAndWait(() -> {
			assertTrue(again.isAccessListAllow());
			assertEquals(1, again.getAccessControlList().size());
			// The first check box in depth-first order is the remote-access switch; clicking it
			// unticks it.
			_find(again, JCheckBox.class, 0).doClick();
		});
		// Declining ticks the box again, and its controls come back.
		_ok(again);
		assertEquals(XulController.getString("remoteAccessView.remoteAccessWarn.text"), _answer(JOptionPane.NO_OPTION));
		SwingUtilities.invokeAndWait(() -> {
			assertTrue(_find(again, JRadioButton.class, 0).isEnabled());
			// Unticks it again so the second OK can be confirmed.
			_find(again, JCheckBox.class, 0).doClick();
		});
		_ok(again);
		assertEquals(XulController.getString("remoteAccessView.remoteAccessWarn.text"), _answer(JOptionPane.YES_OPTION));
		// Polled because the confirmed change reaches the server asynchronously; the access list
		// itself is kept.
		_waitUntil(() -> !_sanMgr().getRemoteAccessInfo(_token()).isAllowRemoteSessions());
		assertEquals(1, _sanMgr().getRemoteAccessInfo(_token()).getAccessControlList().size());
	}

	/** Opens the dialog, whose initializeView stops at the licence read, and does what it does after. */
	private static RemoteAccessView _openRemoteAccess() throws Exception {
		// The view sets no access settings of its own here, so they are read on the test thread
		// and pushed into the view on the event thread.
		RemoteAccessView view = (RemoteAccessView) _open("RemoteAccessDialog.xml", RemoteAccessView.class);
		RemoteAccessInfo info = _sanMgr().getRemoteAccessInfo(_token());
		SwingUtilities.invokeAndWait(() -> {
			view.setRemoteAccessInfo(info);
			view.setTableState();
		});
		return view;
	}

	// ---- helpers

	private static ISanMgr _sanMgr() {
		// Read from the admin session on each call, not cached.
		return _admin.getBasicLoginInfo().getISanMgrInterface();
	}

	private static long _token() {
		return _admin.getBasicLoginInfo().getClientToken();
	}

	private static List _serverUsers() throws Exception {
		return _sanMgr().getUsers(_token());
	}

	/**
	 * Linear search by ID; null when no user has it.
	 */
	private static User _serverUser(String id) throws Exception {
		for (Iterator it = _serverUsers().iterator(); it.hasNext();) {
			User user = (User) it.next();
			if (user.getID().equals(id)) {
				return user;
			}
		}
		return null;
	}

	/** Opens a non-modal dialog as the Server menu actions do. */
	private static Component _open(String xul, Class type) throws Exception {
		// The "ISession" parameter hands the admin session to the new window's controller.
		Parameters params = new Parameters();
		params.setObject("ISession", _admin);
		// invokeLater so the test thread returns at once and polls for the window.
		SwingUtilities.invokeLater(() -> XulManager.getXulManager().openWindow(xul, params));
		return _waitFor(type);
	}

	private static XulController _controller(Component dialog) {
		// The controller is kept as the dialog's "xul.controller" client property; the cast needs
		// a XulDialog.
		return (XulController) ((XulDialog) dialog).getClientProperty("xul.controller");
	}

	/** Runs a controller action on the event thread without waiting (it may open a modal dialog). */
	private static void _act(Component dialog, String action) {
		SwingUtilities.invokeLater(() -> _controller(dialog).getAction(action).actionPerformed(new ActionEvent(dialog, 0, action)));
	}

	/** Clicks the dialog's OK button, which runs its ondialogaccept action. */
	private static void _ok(Component dialog) {
		// The OK button is found by its component name, not by its text.
		SwingUtilities.invokeLater(() -> _named(dialog, "xulDialog.ok.button").doClick());
	}

	private static AbstractButton _named(Component c, String name) {
		// Returns the first button in depth-first order whose component name matches, or null.
		for (AbstractButton b : _buttons(c)) {
			if (name.equals(b.getName())) {
				return b;
			}
		}
		return null;
	}

	/** Defines the user's e-mail event filter through the dialog's link: the first listed event removed. */
	private static EventFilterDialog _defineFilter(UserDialog dialog) throws Exception {
		SwingUtilities.invokeLater(() -> _named(dialog, "user.filter.define.button").doClick());
		EventFilterDialog filter = (EventFilterDialog) _waitFor(EventFilterDialog.class);
		SwingUtilities.invokeAndWait(() -> {
			// The second table in the filter dialog; its first row is removed by the button found
			// through its tooltip.
			_find(filter, JTable.class, 1).setRowSelectionInterval(0, 0);
			for (AbstractButton b : _buttons(filter)) {
				if (XulController.getString("eventFilterDialog.removeEventButton.tooltip").equals(b.getToolTipText())) {
					b.doClick();
				}
			}
		});
		// The filter dialog's OK button is found by its visible text.
		SwingUtilities.invokeLater(() -> _button(filter, XulController.getString("common.message.ok.text")).doClick());
		_waitUntil(() -> !filter.isShowing());
		return filter;
	}

	private static void _setUser(UserDialog dialog, User user) throws Exception {
		// setUser runs on the event thread like any other Swing change.
		SwingUtilities.invokeAndWait(() -> dialog.setUser(user));
	}

	private static JTable _table(Component c) {
		return _find(c, JTable.class, 0);
	}

	/** Answers the message or confirm box that comes up, and returns its message. */
	private static Object _answer(int option) throws Exception {
		// The message is read before answering, since the pane is gone afterwards.
		JOptionPane pane = (JOptionPane) _waitFor(JOptionPane.class);
		Object message = pane.getMessage();
		Window window = SwingUtilities.getWindowAncestor(pane);
		// Setting the value closes the box the JOptionPane's show method opened, and that method
		// returns the option.
		SwingUtilities.invokeAndWait(() -> pane.setValue(Integer.valueOf(option)));
		// Waiting for the window to hide keeps the next _waitFor from finding the same pane again.
		_waitUntil(() -> !window.isShowing());
		return message;
	}

	private static void _waitUntil(Callable<Boolean> condition) throws Exception {
		// Gives up after 20 seconds, checking every 100 ms; the condition runs on the test thread.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call().booleanValue()) {
			if (System.currentTimeMillis() > end) {
				// fail throws an AssertionError, which ends the loop.
				fail("timed out");
			}
			Thread.sleep(100);
		}
	}

	/** Waits for a shown window holding (or being) a component of the class. */
	private static Component _waitFor(Class type) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows()) {
				// Hidden windows are skipped, so disposed or closed dialogs never match.
				Component c = w.isShowing() ? _find(w, type, 0) : null;
				if (c != null) {
					return c;
				}
			}
			Thread.sleep(100);
		}
		fail("no " + type.getSimpleName() + " shown");
		// Never reached after fail, but the method still needs a return.
		return null;
	}

	/** The index-th component of the class, depth first. */
	private static <T extends Component> T _find(Component c, Class<T> type, int index) {
		// Collects every match, then picks by position; for example, index 1 among two password
		// fields gives the second one, and an index past the end gives null.
		List found = new java.util.ArrayList();
		_collect(c, type, found);
		return index < found.size() ? type.cast(found.get(index)) : null;
	}

	private static void _collect(Component c, Class type, List found) {
		// The starting component itself counts, so a window of the type matches itself.
		if (type.isInstance(c)) {
			found.add(c);
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				_collect(child, type, found);
			}
		}
	}

	private static List<AbstractButton> _buttons(Component c) {
		List found = new java.util.ArrayList();
		_collect(c, AbstractButton.class, found);
		return found;
	}

	private static AbstractButton _button(Component c, String text) {
		for (AbstractButton b : _buttons(c)) {
			// The text must match exactly, so it is taken from the same resource string the dialog
			// uses.
			if (text.equals(b.getText())) {
				return b;
			}
		}
		return null;
	}
}
