package com.braderex.newclient.controller.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.coremodel.CoreModelEvent;
import com.braderex.common.coremodel.ICoreModelListener;
import com.braderex.common.gui.ListTable;
import com.braderex.common.sanmgr.ISanMgr;
import com.braderex.common.sanmgr.ServerLookupTimedTask;
import com.braderex.common.sanmgr.data.DiscoveryInfo;
import com.braderex.common.sanutil.IipAddrItem;
import com.braderex.newclient.application.NavigatorClientApplication;
import com.braderex.newclient.framework.xul.window.XulWindow;
import com.braderex.newclient.session.ISession;
import com.braderex.newclient.session.ServerID;
import com.braderex.newclient.session.SessionManager;
import com.braderex.newclient.view.discovery.DiscoveryDialog;
import com.braderex.newclient.view.discovery.DomainInformationDialog;
import com.braderex.newclient.view.main.MainFrame;
import com.braderex.newclient.view.session.ConnectToServerDialog2;
import com.braderex.newclient.view.session.OpenAction;
import com.braderex.plugsnpeers.plugs.HBA_Connection;
import com.braderex.standin.StandInServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Discover menu of the started client against the stand-in server on a free loopback port,
 * logged in through the connect dialog's OpenAction as ViewJobsTest does: each job is run from its
 * menu item or dialog button and what the server holds afterwards is read back from it.
 */
public class DiscoveryJobsTest {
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
		_frame = (JFrame) _waitFor(() -> _showing(MainFrame.class));
		SessionManager sessionManager =
			((MainFrameController) ((XulWindow) _frame).getClientProperty("xul.controller")).getSessionManager();
		ConnectToServerDialog2 connect = (ConnectToServerDialog2) _waitFor(() -> _showing(ConnectToServerDialog2.class));
		OpenAction open = new OpenAction();
		open.setDialog(connect);
		ServerID serverID = new ServerID("127.0.0.1");
		serverID.contact();
		assertTrue(open.doIt(serverID, sessionManager, _frame, StandInServer.ADMIN_ID, StandInServer.ADMIN_PASSWORD));
		_session = open.getSession();
		AtomicBoolean current = new AtomicBoolean();
		SwingUtilities.invokeLater(() -> {
			connect.dispose();
			sessionManager.setCurrentSession(_session);
			current.set(true);
		});
		// the no-licence message and licence dialog are closed
		while (!current.get()) {
			for (Window w : Window.getWindows()) {
				if (w instanceof Dialog && ((Dialog) w).isModal() && w.isShowing()) {
					SwingUtilities.invokeLater(w::dispose);
				}
			}
			Thread.sleep(100);
		}
	}

	@AfterClass
	public static void stopServer() {
		_server.stop();
	}

	/** Discover > Off suspends discovery; On becomes the enabled item and the status bar says so. */
	@Test
	public void discoverOff() throws Exception {
		_sanMgr().resumeDiscovery(_token());
		_click(_waitForEnabled("action.discoverOff.text"));
		_waitFor(() -> _discovery().isDiscoveryRunning() ? null : Boolean.TRUE);
		_waitForEnabled("action.discoverOn.text");
		assertFalse(_menuItem("action.discoverOff.text").isEnabled());
		assertFalse(_menuItem("action.discoverRefresh.text").isEnabled());
		_waitFor(() -> {
			for (Object bar : _all(_frame, JProgressBar.class)) {
				if ("statusBar.discovery.control".equals(((Component) bar).getName())) {
					return _string("statusBar.discoveryOff.text").equals(((JProgressBar) bar).getString()) ? bar : null;
				}
			}
			return null;
		});
	}

	/** Discover > On resumes discovery. */
	@Test
	public void discoverOn() throws Exception {
		_sanMgr().suspendDiscovery(_token());
		_click(_waitForEnabled("action.discoverOn.text"));
		_waitFor(() -> _discovery().isDiscoveryRunning() ? Boolean.TRUE : null);
		_waitForEnabled("action.discoverOff.text");
		assertFalse(_menuItem("action.discoverOn.text").isEnabled());
	}

	/** Discover > Refresh: the server discovers both switches and mirrors its model to the client. */
	@Test
	public void discoverRefresh() throws Exception {
		_sanMgr().resumeDiscovery(_token());
		AtomicInteger changed = new AtomicInteger();
		_session.getMEService().addCoreModelListener(new ICoreModelListener() {
			public void coreModelChanged(CoreModelEvent event) {
				changed.incrementAndGet();
			}

			public void coreModelChanged(Collection events) {
				changed.addAndGet(events.size());
			}
		});
		_click(_waitForEnabled("action.discoverRefresh.text"));
		_waitFor(() -> changed.get() > 0 ? Boolean.TRUE : null);
		assertEquals(Integer.valueOf(2), _session.getBasicLoginInfo().getILoginInterface().getServerProperties()
			.get("DiscoveryEngineSchdDone"));
		_waitFor(() -> Integer.valueOf(2).equals(_session.getServerPropertyProxy().get("DiscoveryEngineSchdDone"))
			? Boolean.TRUE : null);
	}

	/**
	 * Discover > Setup: polling of 2 minutes, a subnet added through the domain dialog, in-band
	 * discovery through the server's HBA; OK stores it in the server and reopening shows it.
	 */
	@Test
	public void discoverSetup() throws Exception {
		DiscoveryDialog dialog = _openSetup();
		_onEDT(() -> {
			_fields(dialog).get(0).setText("2");
			((JComboBox) _find(dialog, JComboBox.class)).setSelectedIndex(1);
			_checkBox(dialog, "discoveryDialog.inBandText.text").doClick();
			((JTable) _find(dialog, JTable.class)).setValueAt(Boolean.TRUE, 0, 0);
			_checkBox(dialog, "discoveryDialog.clearDiscoveryDatabaseText.text").setSelected(false);
		});
		DomainInformationDialog add = _openAdd(dialog, "Lab switches", "10.1.2.0", "255.255.255.0");
		_click(_button(add, "okCancelDialog.okText.text"));
		ListTable available = _tables(dialog).get(1);
		_waitFor(() -> available.getRowCount() == 1 ? Boolean.TRUE : null);
		_onEDT(() -> {
			available.selectRow(available.getRow(0));
			_tooltipButton(dialog, "discoveryDialog.selectSubnets.tooltiptext").doClick();
		});
		_click(_button(dialog, "okCancelDialog.okText.text"));
		_waitFor(() -> dialog.isShowing() ? null : Boolean.TRUE);

		DiscoveryInfo stored = _discovery();
		assertEquals(120, stored.getDiscoveryTimingInfo().getPollingDelay());
		assertEquals(1, stored.getDiscoveryTimingInfo().getPollingDelayUnitCode());
		assertEquals(1, stored.getDiscoveryDomains().size());
		IipAddrItem domain = (IipAddrItem) stored.getDiscoveryDomains().get(0);
		assertEquals("10.1.2.0", domain.getIP());
		assertTrue(domain.isEntireSubnet());
		assertTrue(stored.isInBandEnabled());
		assertTrue(((HBA_Connection) stored.getHBAInfo().getHBABuffers().get(0)).isActive());

		DiscoveryDialog again = _openSetup();
		assertEquals(1, _tables(again).get(2).getRowCount());
		assertEquals("2", _fields(again).get(0).getText());
		_click(_button(again, "okCancelDialog.cancelText.text"));
		_waitFor(() -> again.isShowing() ? null : Boolean.TRUE);
	}

	/** The domain dialog refuses an incomplete address and stays open; nothing reaches the server. */
	@Test
	public void badAddressRefused() throws Exception {
		DiscoveryDialog dialog = _openSetup();
		DomainInformationDialog add = _openAdd(dialog, "", "10.1.2", "");
		_click(_button(add, "okCancelDialog.okText.text"));
		assertEquals(_string("domainInformationDialog.invalidIPMsg.text") + " 10.1.2", _answer());
		assertTrue(add.isShowing());
		_click(_button(add, "okCancelDialog.cancelText.text"));
		_waitFor(() -> add.isShowing() ? null : Boolean.TRUE);
		_click(_button(dialog, "okCancelDialog.cancelText.text"));
		_waitFor(() -> dialog.isShowing() ? null : Boolean.TRUE);
		for (Object item : _discovery().getDomainUniverse()) {
			assertFalse("10.1.2".equals(((IipAddrItem) item).getIP()));
		}
	}

	private static DiscoveryDialog _openSetup() throws Exception {
		_click(_waitForEnabled("action.discoverSetup.text"));
		return (DiscoveryDialog) _waitFor(() -> _showing(DiscoveryDialog.class));
	}

	/** Add... in the setup dialog, with the entries typed into the domain dialog. */
	private static DomainInformationDialog _openAdd(DiscoveryDialog dialog, String description, String ip, String mask)
		throws Exception {
		_click(_button(dialog, "discoveryDialog.addText.text"));
		DomainInformationDialog add = (DomainInformationDialog) _waitFor(() -> _showing(DomainInformationDialog.class));
		_onEDT(() -> {
			List<JTextField> fields = _fields(add);
			fields.get(0).setText(description);
			fields.get(1).setText(ip);
			fields.get(2).setText(mask);
		});
		return add;
	}

	private static ISanMgr _sanMgr() {
		return _session.getBasicLoginInfo().getISanMgrInterface();
	}

	private static long _token() {
		return _session.getBasicLoginInfo().getClientToken();
	}

	private static DiscoveryInfo _discovery() throws Exception {
		return _sanMgr().getDiscoveryInfo(_token());
	}

	private static String _string(String key) {
		return CommonResourceManager.getInstance().getString(key);
	}

	private static JMenuItem _menuItem(String key) {
		return _menuItem(_frame.getJMenuBar(), _string(key));
	}

	private static JMenuItem _menuItem(MenuElement parent, String text) {
		for (MenuElement child : parent.getSubElements()) {
			Component c = child.getComponent();
			if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
				return (JMenuItem) c;
			}
			JMenuItem found = _menuItem(child, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static JMenuItem _waitForEnabled(String key) throws Exception {
		return (JMenuItem) _waitFor(() -> _menuItem(key).isEnabled() ? _menuItem(key) : null);
	}

	/** Answers the option pane that shows up and returns its message. */
	private static Object _answer() throws Exception {
		JOptionPane pane = (JOptionPane) _waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && _find(w, JOptionPane.class) != null) {
					return _find(w, JOptionPane.class);
				}
			}
			return null;
		});
		Window window = SwingUtilities.getWindowAncestor(pane);
		Object message = pane.getMessage();
		pane.setValue(Integer.valueOf(JOptionPane.OK_OPTION));
		_waitFor(() -> window.isShowing() ? null : Boolean.TRUE);
		return message;
	}

	private static void _click(AbstractButton button) {
		assertNotNull(button);
		SwingUtilities.invokeLater(() -> button.doClick(0));
	}

	private static void _onEDT(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** The first component below root of that class. */
	private static Component _find(Container root, Class type) {
		List<Component> all = _all(root, type);
		return all.isEmpty() ? null : all.get(0);
	}

	private static List _all(Container root, Class type) {
		List<Component> found = new ArrayList<>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				found.add(c);
			}
			if (c instanceof Container) {
				found.addAll(_all((Container) c, type));
			}
		}
		return found;
	}

	private static List<JTextField> _fields(Container root) {
		return _all(root, JTextField.class);
	}

	/** The HBA table, then the available, subnet and single address tables. */
	private static List<ListTable> _tables(Container root) {
		return _all(root, ListTable.class);
	}

	private static AbstractButton _button(Container root, String key) {
		for (Object b : _all(root, AbstractButton.class)) {
			if (_string(key).equals(((AbstractButton) b).getText())) {
				return (AbstractButton) b;
			}
		}
		return null;
	}

	private static JCheckBox _checkBox(Container root, String key) {
		return (JCheckBox) _button(root, key);
	}

	private static AbstractButton _tooltipButton(Container root, String key) {
		for (Object b : _all(root, AbstractButton.class)) {
			if (_string(key).equals(((AbstractButton) b).getToolTipText())) {
				return (AbstractButton) b;
			}
		}
		return null;
	}

	private static Window _showing(Class type) {
		for (Window w : Window.getWindows()) {
			if (type.isInstance(w) && w.isShowing()) {
				return w;
			}
		}
		return null;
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
