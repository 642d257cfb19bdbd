package com.braderex.newclient;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.braderex.common.coremodeladapter.CoreModelAdapter;
import com.braderex.common.sanmgr.ServerLookupTimedTask;
import com.braderex.newclient.application.NavigatorClientApplication;
import com.braderex.newclient.controller.UserViewManager;
import com.braderex.newclient.controller.main.MainFrameController;
import com.braderex.newclient.framework.xul.window.XulWindow;
import com.braderex.newclient.session.ISession;
import com.braderex.newclient.session.ServerID;
import com.braderex.newclient.session.SessionManager;
import com.braderex.newclient.view.main.MainFrame;
import com.braderex.newclient.view.session.ConnectToServerDialog2;
import com.braderex.newclient.view.session.OpenAction;
import com.braderex.standin.StandInServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

/**
 * For the job tests: the started client logged in as admin to a stand-in server on a free loopback
 * port, through the connect dialog's OpenAction and made current as the dialog does (the
 * no-licence messages that follow are closed), with the map built behind the licence check as
 * MainFrameController._initCoreModelAdapter builds it; and what a user does with it.
 */
public class StandInClient {
	public static StandInServer server;
	public static ISession session;
	public static JFrame frame;

	public static void start() throws Exception {
		startServer();
		NavigatorClientApplication.init(new String[0]);
		frame = (JFrame) waitFor(showingCall(MainFrame.class));
		Method getSessionManager = MainFrameController.class.getDeclaredMethod("getSessionManager");
		getSessionManager.setAccessible(true);
		final SessionManager sessionManager = (SessionManager) getSessionManager.invoke(controller());

		final ConnectToServerDialog2 connect = (ConnectToServerDialog2) waitFor(showingCall(ConnectToServerDialog2.class));
		OpenAction open = new OpenAction();
		open.setDialog(connect);
		ServerID serverID = new ServerID("127.0.0.1");
		serverID.contact();
		assertTrue(open.doIt(serverID, sessionManager, frame, StandInServer.ADMIN_ID, StandInServer.ADMIN_PASSWORD));
		session = open.getSession();
		final AtomicBoolean current = new AtomicBoolean();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				connect.dispose();
				sessionManager.setCurrentSession(session);
				session.getEventManager().eventsOccurred(new ArrayList(open.getEvents()));
				current.set(true);
			}
		});
		while (!current.get()) {
			Window[] windows = Window.getWindows();
			for (int i = 0; i < windows.length; i++) {
				if (windows[i] instanceof Dialog && ((Dialog) windows[i]).isModal() && windows[i].isShowing()) {
					dispose(windows[i]);
				}
			}
			Thread.sleep(100);
		}
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				new CoreModelAdapter(session.getMEService(), session.getBasicLoginInfo().getIPerformanceInterface(),
					UserViewManager.getManager().getCurrentView(), true);
			}
		});
	}

	/** Starts a stand-in server on a free loopback port, which the client's lookups then use. */
	public static StandInServer startServer() throws IOException {
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		int port;
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = socket.getLocalPort();
		}
		System.setProperty(ServerLookupTimedTask.PORT_PROPERTY, String.valueOf(port));
		server = StandInServer.start(port);
		return server;
	}

	public static MainFrameController controller() {
		return (MainFrameController) ((XulWindow) frame).getClientProperty("xul.controller");
	}

	/** Answers the option pane that shows up and returns its message. */
	public static Object answer(int option) throws Exception {
		final JOptionPane pane = (JOptionPane) waitFor(new Callable() {
			public Object call() {
				Window[] windows = Window.getWindows();
				for (int i = 0; i < windows.length; i++) {
					if (windows[i].isShowing() && find(windows[i], JOptionPane.class) != null) {
						return find(windows[i], JOptionPane.class);
					}
				}
				return null;
			}
		});
		final Window dialog = SwingUtilities.getWindowAncestor(pane);
		Object message = pane.getMessage();
		pane.setValue(Integer.valueOf(option));
		waitFor(new Callable() {
			public Object call() {
				return dialog.isShowing() ? null : Boolean.TRUE;
			}
		});
		return message;
	}

	/** The menu item below parent with that text. */
	public static JMenuItem menuItem(MenuElement parent, String text) {
		MenuElement[] children = parent.getSubElements();
		for (int i = 0; i < children.length; i++) {
			Component c = children[i].getComponent();
			if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
				return (JMenuItem) c;
			}
			JMenuItem found = menuItem(children[i], text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public static void click(final AbstractButton button) {
		assertNotNull(button);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				button.doClick(0);
			}
		});
	}

	public static void dispose(final Window window) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				window.dispose();
			}
		});
	}

	/** The component below root with that name (a String) or of that class. */
	public static Component find(Container root, Object key) {
		for (int i = 0; i < root.getComponentCount(); i++) {
			Component c = root.getComponent(i);
			if (key.equals(c.getName()) || key instanceof Class && ((Class) key).isInstance(c)) {
				return c;
			}
			if (c instanceof Container) {
				Component found = find((Container) c, key);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static Callable showingCall(final Class type) {
		return new Callable() {
			public Object call() {
				Window[] windows = Window.getWindows();
				for (int i = 0; i < windows.length; i++) {
					if (type.isInstance(windows[i]) && windows[i].isShowing()) {
						return windows[i];
					}
				}
				return null;
			}
		};
	}

	/** Polls until the call gives non-null, for at most 30 seconds. */
	public static Object waitFor(Callable call) throws Exception {
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			Object result = call.call();
			if (result != null) {
				return result;
			}
		}
		throw new AssertionError("timed out");
	}
}
