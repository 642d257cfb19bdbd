package com.braderex.newclient;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.braderex.common.coremodeladapter.CoreModelAdapter;
import com.braderex.common.coremodeladapter.DeviceListenerManager;
import com.braderex.common.sanmgr.ILogin;
import com.braderex.common.sanmgr.ServerLookupTimedTask;
import com.braderex.common.sanmgr.data.User;
import com.braderex.newclient.application.NavigatorClientApplication;
import com.braderex.newclient.controller.UserViewManager;
import com.braderex.newclient.controller.main.MainFrameController;
import com.braderex.newclient.framework.xul.XulManager;
import com.braderex.newclient.framework.xul.XulResourceLoader;
import com.braderex.newclient.framework.xul.window.XulWindow;
import com.braderex.newclient.session.BradeRexSession;
import com.braderex.newclient.session.ClientRemote;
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
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.junit.rules.ExternalResource;

/**
 * For the job tests: the started client logged in as admin to a stand-in server on a free loopback
 * port, through the connect dialog's OpenAction and made current as the dialog does (the
 * no-licence messages that follow are closed), with the map built behind the licence check as
 * MainFrameController._initCoreModelAdapter builds it; and what a user does with it. For tests
 * without the started client: the server alone, a login joined as OpenAction joins it, and XUL.
 */
public class StandInClient {
	public static StandInServer server;
	public static ISession session;
	public static JFrame frame;

	/** For a test class's @ClassRule: start() before its tests, the server stopped after them. */
	public static ExternalResource started() {
		return new ExternalResource() {
			protected void before() throws Throwable {
				start();
			}

			protected void after() {
				server.stop();
			}
		};
	}

	public static void start() throws Exception {
		startServer();
		NavigatorClientApplication.init(new String[0]);
		frame = (JFrame) waitFor(showingCall(MainFrame.class));
		final SessionManager sessionManager = sessionManager();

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
		int port = freePort();
		System.setProperty(ServerLookupTimedTask.PORT_PROPERTY, String.valueOf(port));
		server = StandInServer.start(port);
		return server;
	}

	/** A loopback port that nothing listens on now. */
	public static int freePort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return socket.getLocalPort();
		}
	}

	/** A session of that user with the stand-in server, joined as OpenAction.doIt joins it (without its dialog). */
	public static BradeRexSession login(SessionManager manager, String userID, String password) throws Exception {
		if (manager.getServerIDManager().getServerID("127.0.0.1") == null) {
			manager.getServerIDManager().addServerID(new ServerID("127.0.0.1"));
		}
		ServerID serverID = manager.getServerIDManager().getServerID("127.0.0.1");
		ILogin login = serverID.contact();
		assertNotNull(login);
		ClientRemote clientRemote = new ClientRemote(manager);
		BradeRexSession loggedIn;
		try {
			loggedIn = new BradeRexSession(login.login(userID, new User.Password(password).getCipherText(), clientRemote),
				serverID);
		} catch (Exception ex) {
			clientRemote.setAbandoned();
			throw ex;
		}
		loggedIn.getServerPropertyProxy().setPropertyMap(login.getServerProperties());
		clientRemote.setSession(loggedIn);
		return loggedIn;
	}

	/** Readies XUL as NavigatorClientApplication.postExecuteOn does, with its own resource loader. */
	public static void loadXul() throws Exception {
		XulManager xul = XulManager.getXulManager();
		xul.setGUIProperties(new Properties());
		Constructor loader = Class.forName(NavigatorClientApplication.class.getName() + "$ClientResourceLoader")
			.getDeclaredConstructor(File.class);
		loader.setAccessible(true);
		xul.setResourceLoader((XulResourceLoader) loader.newInstance(new File("Client", "Config")));
		xul.load();
	}

	public static MainFrameController controller() {
		return (MainFrameController) ((XulWindow) frame).getClientProperty("xul.controller");
	}

	public static SessionManager sessionManager() throws Exception {
		Method getSessionManager = MainFrameController.class.getDeclaredMethod("getSessionManager");
		getSessionManager.setAccessible(true);
		return (SessionManager) getSessionManager.invoke(controller());
	}

	/** The option pane shown, or null. */
	public static JOptionPane showingPane() {
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++) {
			if (windows[i].isShowing() && find(windows[i], JOptionPane.class) != null) {
				return (JOptionPane) find(windows[i], JOptionPane.class);
			}
		}
		return null;
	}

	/** Answers the option pane that shows up and returns its message. */
	public static Object answer(int option) throws Exception {
		final JOptionPane pane = (JOptionPane) waitFor(() -> showingPane());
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

	public static JTextField firstEditableField(Container root) {
		for (int i = 0; i < root.getComponentCount(); i++) {
			Component c = root.getComponent(i);
			if (c instanceof JTextField && ((JTextField) c).isEditable() && c.isShowing()) {
				return (JTextField) c;
			}
			if (c instanceof Container) {
				JTextField found = firstEditableField((Container) c);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The value of the owner's private field. */
	public static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/** How many device listeners are registered now. */
	public static int deviceListeners() throws Exception {
		return ((List) field(DeviceListenerManager.getInstance(), "_registrations")).size();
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

	public interface Check {
		boolean holds() throws Exception;
	}

	/** Waits until the check (run on the event thread) holds. */
	public static void waitUntil(final Check check) throws Exception {
		waitFor(() -> onEdt(() -> {
			try {
				return check.holds() ? Boolean.TRUE : null;
			} catch (NullPointerException ex) {
				return null; // not there yet
			}
		}));
	}

	public static <T> T onEdt(final Callable<T> call) throws Exception {
		final Object[] result = new Object[1];
		final Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = call.call();
			} catch (Exception ex) {
				failure[0] = ex;
			}
		});
		if (failure[0] != null) {
			throw failure[0];
		}
		return (T) result[0];
	}
}
