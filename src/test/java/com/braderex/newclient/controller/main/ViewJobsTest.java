package com.braderex.newclient.controller.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.braderex.common.coremodeladapter.CoreModelAdapter;
import com.braderex.common.sanmgr.ServerLookupTimedTask;
import com.braderex.common.view.ViewDefinition;
import com.braderex.newclient.application.NavigatorClientApplication;
import com.braderex.newclient.controller.UserViewManager;
import com.braderex.newclient.framework.xul.Xul;
import com.braderex.newclient.framework.xul.window.XulWindow;
import com.braderex.newclient.session.ISession;
import com.braderex.newclient.session.ServerID;
import com.braderex.newclient.session.SessionManager;
import com.braderex.newclient.view.layout.LayoutMap;
import com.braderex.newclient.view.main.CommandTabbedPane;
import com.braderex.newclient.view.main.MainFrame;
import com.braderex.newclient.view.session.ConnectToServerDialog2;
import com.braderex.newclient.view.session.OpenAction;
import com.braderex.newclient.view.userview.UserViewDialog;
import com.braderex.newclient.view.zoom.ZoomDialog;
import com.braderex.standin.StandInServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The view jobs and the zoom dialog in the started client, logged in to the stand-in server on a
 * free loopback port through the connect dialog's OpenAction and made current as the dialog does;
 * the no-licence messages that follow are closed.
 */
public class ViewJobsTest {
	private static StandInServer _server;
	private static ISession _session;
	private static JFrame _frame;

	@BeforeClass
	public static void startClient() throws Exception {
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		int port;
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = socket.getLocalPort();
		}
		System.setProperty(ServerLookupTimedTask.PORT_PROPERTY, String.valueOf(port));
		_server = StandInServer.start(port);

		NavigatorClientApplication.init(new String[0]);
		_frame = (JFrame) _waitFor(_showingCall(MainFrame.class));
		final SessionManager sessionManager =
			((MainFrameController) ((XulWindow) _frame).getClientProperty("xul.controller")).getSessionManager();

		// The connect dialog's login (OpenAction) and its finish, with the user's entries.
		final ConnectToServerDialog2 connect = (ConnectToServerDialog2) _waitFor(_showingCall(ConnectToServerDialog2.class));
		OpenAction open = new OpenAction();
		open.setDialog(connect);
		ServerID serverID = new ServerID("127.0.0.1");
		serverID.contact();
		assertTrue(open.doIt(serverID, sessionManager, _frame, StandInServer.ADMIN_ID, StandInServer.ADMIN_PASSWORD));
		_session = open.getSession();
		final AtomicBoolean current = new AtomicBoolean();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				connect.dispose();
				sessionManager.setCurrentSession(_session);
				current.set(true);
			}
		});
		// the no-licence message and licence dialog are closed
		while (!current.get()) {
			Window[] windows = Window.getWindows();
			for (int i = 0; i < windows.length; i++) {
				if (windows[i] instanceof Dialog && ((Dialog) windows[i]).isModal() && windows[i].isShowing()) {
					_dispose(windows[i]);
				}
			}
			Thread.sleep(100);
		}
	}

	@AfterClass
	public static void stopServer() {
		_server.stop();
	}

	/**
	 * Create, edit, choose, show all and delete a view: each change reaches the server and the
	 * view menus follow the server's view events. A view without a name is refused.
	 */
	@Test
	public void createEditDeleteView() throws Exception {
		_click(_menuItem(_frame.getJMenuBar(), Xul.getString("action.viewCreateView.text")));
		final UserViewDialog create = (UserViewDialog) _waitFor(_showingCall(UserViewDialog.class));
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				create.setViewName("Tapes");
				create.setDescription("The tape library's fabric");
				create.setSelectedList(create.getAvailableList());
				create.setAvailableList(new ArrayList());
			}
		});
		_click(_find(create, "xulDialog.ok.button"));
		ViewDefinition created = _waitForMenuItem("action.editView", "Tapes", true);
		assertEquals(1, created.getIncludedFabrics().size());
		assertEquals("The tape library's fabric", created.getDescription());
		assertNotNull(_menuItem(_userMenu("action.deleteView"), "Tapes"));

		// a blank name is refused and the dialog stays open
		_click(_menuItem(_frame.getJMenuBar(), Xul.getString("action.viewCreateView.text")));
		final UserViewDialog again = (UserViewDialog) _waitFor(_showingCall(UserViewDialog.class));
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				again.setViewName("  ");
			}
		});
		_click(_find(again, "xulDialog.ok.button"));
		assertEquals(Xul.getString("userViewDialog.nameRequired.text"), _answer(JOptionPane.OK_OPTION));
		assertTrue(again.isShowing());
		_click(_find(again, "xulDialog.cancel.button"));
		_waitFor(new Callable() {
			public Object call() {
				return again.isShowing() ? null : Boolean.TRUE;
			}
		});
		assertEquals(2, _serverViews().size());

		_click(_menuItem(_userMenu("action.editView"), "Tapes"));
		final UserViewDialog edit = (UserViewDialog) _waitFor(_showingCall(UserViewDialog.class));
		assertEquals("Tapes", edit.getViewName());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				edit.setViewName("Tape Library");
			}
		});
		_click(_find(edit, "xulDialog.ok.button"));
		ViewDefinition edited = _waitForMenuItem("action.editView", "Tape Library", true);
		assertEquals(created.getID(), edited.getID());
		assertEquals(created.getIncludedFabrics(), edited.getIncludedFabrics());
		assertNull(_menuItem(_userMenu("action.editView"), "Tapes"));

		// choose it from the map tab's popup, then show all again
		CommandTabbedPane tabs = (CommandTabbedPane) _find(_frame, CommandTabbedPane.class);
		_click(_menuItem(tabs.getPopupMenuAt(0), "Tape Library"));
		_waitForCurrentView("Tape Library");
		_click(_menuItem(_frame.getJMenuBar(), Xul.getString("action.viewViewAll.text")));
		_waitForCurrentView(UserViewManager.getManager().getDefaultView().getName());

		_click(_menuItem(_userMenu("action.deleteView"), "Tape Library"));
		assertEquals(Xul.getString("navigatorUIFrame.confirmDeleteViewMsg.text"), _answer(JOptionPane.YES_OPTION));
		_waitForMenuItem("action.deleteView", "Tape Library", false);
		assertEquals(1, _serverViews().size());
	}

	/**
	 * Behind the licence check: with the map built by a CoreModelAdapter (made as
	 * MainFrameController._initCoreModelAdapter makes it), the zoom chosen in the dialog is the
	 * map's zoom afterwards, and fitting shrinks a map that does not fit at 150%.
	 */
	@Test
	public void zoomToChosenPercentageOrFit() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				new CoreModelAdapter(_session.getMEService(), _session.getBasicLoginInfo().getIPerformanceInterface(),
					UserViewManager.getManager().getCurrentView(), true);
			}
		});
		final LayoutMap map = (LayoutMap) _find(_frame, LayoutMap.class);
		String[] choices = { "zoom50.button", "zoom150.button", "zoomFitButton.button" };
		for (int i = 0; i < choices.length; i++) {
			_click(_menuItem(_frame.getJMenuBar(), Xul.getString("action.viewZoom.text")));
			ZoomDialog dialog = (ZoomDialog) _waitFor(_showingCall(ZoomDialog.class));
			_click(_find(dialog, choices[i]));
			_click(_find(dialog, "xulDialog.ok.button"));
			final int step = i;
			_waitFor(new Callable() {
				public Object call() {
					int zoom = map.getZoomPercentage();
					return (step == 0 ? zoom == 50 : step == 1 ? zoom == 150 : zoom < 150) ? Boolean.TRUE : null;
				}
			});
		}
	}

	// ---- helpers

	/** The views the server holds. */
	private static List _serverViews() throws Exception {
		return _session.getBasicLoginInfo().getISanMgrInterface().getViews(_session.getBasicLoginInfo().getClientToken());
	}

	/** Waits until the server view of that name is (or is not) in the user menu; returns it. */
	private static ViewDefinition _waitForMenuItem(final String menu, final String name, final boolean listed)
		throws Exception {
		_waitFor(new Callable() {
			public Object call() {
				return (_menuItem(_userMenu(menu), name) != null) == listed ? Boolean.TRUE : null;
			}
		});
		for (Iterator it = _serverViews().iterator(); it.hasNext();) {
			ViewDefinition view = (ViewDefinition) it.next();
			if (view.getName().equals(name)) {
				assertTrue(listed);
				return view;
			}
		}
		assertTrue(!listed);
		return null;
	}

	private static void _waitForCurrentView(final String name) throws Exception {
		_waitFor(new Callable() {
			public Object call() {
				ViewDefinition view = UserViewManager.getManager().getCurrentView();
				return view != null && view.getName().equals(name) ? Boolean.TRUE : null;
			}
		});
	}

	/** Answers the option pane that shows up and returns its message. */
	private static Object _answer(int option) throws Exception {
		final JOptionPane pane = (JOptionPane) _waitFor(new Callable() {
			public Object call() {
				Window[] windows = Window.getWindows();
				for (int i = 0; i < windows.length; i++) {
					if (windows[i].isShowing() && _find(windows[i], JOptionPane.class) != null) {
						return _find(windows[i], JOptionPane.class);
					}
				}
				return null;
			}
		});
		final Window dialog = SwingUtilities.getWindowAncestor(pane);
		Object message = pane.getMessage();
		pane.setValue(Integer.valueOf(option));
		_waitFor(new Callable() {
			public Object call() {
				return dialog.isShowing() ? null : Boolean.TRUE;
			}
		});
		return message;
	}

	private static MenuElement _userMenu(String name) {
		return _menuElement(_frame.getJMenuBar(), name, true);
	}

	private static JMenuItem _menuItem(MenuElement parent, String text) {
		return (JMenuItem) _menuElement(parent, text, false);
	}

	/** The menu element below parent with that component name, or with that text. */
	private static MenuElement _menuElement(MenuElement parent, String key, boolean byName) {
		MenuElement[] children = parent.getSubElements();
		for (int i = 0; i < children.length; i++) {
			Component c = children[i].getComponent();
			if (byName ? key.equals(c.getName()) : c instanceof JMenuItem && key.equals(((JMenuItem) c).getText())) {
				return children[i];
			}
			MenuElement found = _menuElement(children[i], key, byName);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void _click(final AbstractButton button) {
		assertNotNull(button);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				button.doClick(0);
			}
		});
	}

	private static void _dispose(final Window window) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				window.dispose();
			}
		});
	}

	/** The component below root with that name (a String) or of that class. */
	private static Component _find(Container root, Object key) {
		for (int i = 0; i < root.getComponentCount(); i++) {
			Component c = root.getComponent(i);
			if (key.equals(c.getName()) || key instanceof Class && ((Class) key).isInstance(c)) {
				return c;
			}
			if (c instanceof Container) {
				Component found = _find((Container) c, key);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static AbstractButton _find(Window window, String name) {
		return (AbstractButton) _find((Container) window, (Object) name);
	}

	private static Window _showing(Class type) {
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++) {
			if (type.isInstance(windows[i]) && windows[i].isShowing()) {
				return windows[i];
			}
		}
		return null;
	}

	private static Callable _showingCall(final Class type) {
		return new Callable() {
			public Object call() {
				return _showing(type);
			}
		};
	}

	/** Polls until the call gives non-null, for at most 20 seconds. */
	private static Object _waitFor(Callable call) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			Object result = call.call();
			if (result != null) {
				return result;
			}
		}
		throw new AssertionError("timed out");
	}
}
