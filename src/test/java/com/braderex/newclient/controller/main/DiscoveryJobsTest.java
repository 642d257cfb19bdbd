/*
 * Tests the Discover menu of the main frame against the server. Each test sets a known state
 * directly through the server's ISanMgr with the session's client token where it needs one. It
 * then drives menu items and dialogs with the StandInClient helpers and reads DiscoveryInfo back
 * from the server. The lambdas passed to waitFor return null while their condition is unmet and a
 * non-null value once it holds. One class rule wraps all tests, so they share the same server
 * state. Components are found by their text from CommonResourceManager or by their place in
 * depth-first order.
 */
package com.braderex.newclient.controller.main;

import static com.braderex.newclient.StandInClient.click;
import static com.braderex.newclient.StandInClient.frame;
import static com.braderex.newclient.StandInClient.menuItem;
import static com.braderex.newclient.StandInClient.session;
import static com.braderex.newclient.StandInClient.showingCall;
import static com.braderex.newclient.StandInClient.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.coremodel.CoreModelEvent;
import com.braderex.common.coremodel.ICoreModelListener;
import com.braderex.common.gui.ListTable;
import com.braderex.common.sanmgr.ISanMgr;
import com.braderex.common.sanmgr.data.DiscoveryInfo;
import com.braderex.common.sanutil.IipAddrItem;
import com.braderex.newclient.StandInClient;
import com.braderex.newclient.view.discovery.DiscoveryDialog;
import com.braderex.newclient.view.discovery.DomainInformationDialog;
import com.braderex.plugsnpeers.plugs.HBA_Connection;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * The Discover menu of the started client, logged in to the stand-in server (StandInClient): each
 * job is run from its menu item or dialog buttons, and what the server holds afterwards is read
 * back from it.
 */
public class DiscoveryJobsTest {

	/**
	 * Applies once around the whole class, not around each test.
	 */
	@ClassRule
	public static final ExternalResource CLIENT = StandInClient.started();

	/** Discover > Off suspends discovery; On becomes the enabled item and the status bar says so. */
	@Test
	public void discoverOff() throws Exception {
		// Resuming first makes Off the enabled item whatever state an earlier test left behind.
		_sanMgr().resumeDiscovery(_token());
		click(_waitForEnabled("action.discoverOff.text"));
		// Waits until the server itself reports that discovery is not running, not just until the
		// menu changes.
		waitFor(() -> _discovery().isDiscoveryRunning() ? null : Boolean.TRUE);
		_waitForEnabled("action.discoverOn.text");
		assertFalse(_menuItem("action.discoverOff.text").isEnabled());
		assertFalse(_menuItem("action.discoverRefresh.text").isEnabled());
		JProgressBar bar = (JProgressBar) StandInClient.find(frame, "statusBar.discovery.control");
		// The bar's text is re-read on every poll until it equals the discovery-off string.
		waitFor(() -> _string("statusBar.discoveryOff.text").equals(bar.getString()) ? bar : null);
	}

	/** Discover > On resumes discovery. */
	@Test
	public void discoverOn() throws Exception {
		// Suspending first makes On the enabled item.
		_sanMgr().suspendDiscovery(_token());
		click(_waitForEnabled("action.discoverOn.text"));
		waitFor(() -> _discovery().isDiscoveryRunning() ? Boolean.TRUE : null);
		_waitForEnabled("action.discoverOff.text");
		assertFalse(_menuItem("action.discoverOn.text").isEnabled());
	}

	/** Discover > Refresh: the server discovers both switches and mirrors its model to the client. */
	@Test
	public void discoverRefresh() throws Exception {
		_sanMgr().resumeDiscovery(_token());
		// Counts model changes: a single event adds 1, and a batch adds its size.
		AtomicInteger changed = new AtomicInteger();
		session.getMEService().addCoreModelListener(new ICoreModelListener() {
			public void coreModelChanged(CoreModelEvent event) {
				changed.incrementAndGet();
			}

			public void coreModelChanged(Collection events) {
				changed.addAndGet(events.size());
			}
		});
		click(_waitForEnabled("action.discoverRefresh.text"));
		waitFor(() -> changed.get() > 0 ? Boolean.TRUE : null);
		// The server properties from the login interface are checked directly. The session's
		// property proxy is then polled until it shows the same value.
		assertEquals(Integer.valueOf(2),
			session.getBasicLoginInfo().getILoginInterface().getServerProperties().get("DiscoveryEngineSchdDone"));
		waitFor(() -> Integer.valueOf(2).equals(session.getServerPropertyProxy().get("DiscoveryEngineSchdDone"))
			? Boolean.TRUE : null);
	}

	/**
	 * Discover > Setup: polling of 2 minutes, a subnet added through the domain dialog, in-band
	 * discovery through the server's HBA; OK stores it in the server and reopening shows it.
	 */
	@Test
	public void discoverSetup() throws Exception {
		DiscoveryDialog dialog = _openSetup();
		SwingUtilities.invokeAndWait(() -> {
			// Entering 2 with unit index 1 is later read back as a polling delay of 120 with unit
			// code 1, and reopening the dialog shows 2 again.
			_fields(dialog).get(0).setText("2");
			((JComboBox) StandInClient.find(dialog, JComboBox.class)).setSelectedIndex(1);
			_button(dialog, "discoveryDialog.inBandText.text").doClick();
			((JTable) StandInClient.find(dialog, JTable.class)).setValueAt(Boolean.TRUE, 0, 0);
			_button(dialog, "discoveryDialog.clearDiscoveryDatabaseText.text").setSelected(false);
		});
		DomainInformationDialog add = _openAdd(dialog, "Lab switches", "10.1.2.0", "255.255.255.0");
		click(_button(add, "okCancelDialog.okText.text"));
		// Index 1 in depth-first order is the available table, which should then hold just the
		// subnet that was added.
		ListTable available = _tables(dialog).get(1);
		waitFor(() -> available.getRowCount() == 1 ? Boolean.TRUE : null);
		SwingUtilities.invokeAndWait(() -> {
			// The move button is found by its tooltip, not its text, and every button with that
			// tooltip is clicked.
			available.selectRow(available.getRow(0));
			for (Object b : _all(dialog, AbstractButton.class)) {
				if (_string("discoveryDialog.selectSubnets.tooltiptext").equals(((AbstractButton) b).getToolTipText())) {
					((AbstractButton) b).doClick();
				}
			}
		});
		click(_button(dialog, "okCancelDialog.okText.text"));
		// The dialog closing marks OK as handled, so the values read from the server after this
		// point reflect the new setup.
		waitFor(() -> dialog.isShowing() ? null : Boolean.TRUE);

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
		// Index 2 is the subnet table; the one moved subnet should be listed there.
		assertEquals(1, _tables(again).get(2).getRowCount());
		assertEquals("2", _fields(again).get(0).getText());
		click(_button(again, "okCancelDialog.cancelText.text"));
		waitFor(() -> again.isShowing() ? null : Boolean.TRUE);
	}

	/** The domain dialog refuses an incomplete address and stays open; nothing reaches the server. */
	@Test
	public void badAddressRefused() throws Exception {
		DiscoveryDialog dialog = _openSetup();
		DomainInformationDialog add = _openAdd(dialog, "", "10.1.2", "");
		click(_button(add, "okCancelDialog.okText.text"));
		// The pane's expected message is the invalid-IP text, a space, then the address typed in:
		// "10.1.2". StandInClient.answer's result is compared with it after answering OK.
		assertEquals(_string("domainInformationDialog.invalidIPMsg.text") + " 10.1.2",
			StandInClient.answer(JOptionPane.OK_OPTION));
		assertTrue(add.isShowing());
		click(_button(add, "okCancelDialog.cancelText.text"));
		waitFor(() -> add.isShowing() ? null : Boolean.TRUE);
		click(_button(dialog, "okCancelDialog.cancelText.text"));
		waitFor(() -> dialog.isShowing() ? null : Boolean.TRUE);
		// Checks that no item in the server's domain universe has the refused address.
		for (Object item : _discovery().getDomainUniverse()) {
			assertFalse("10.1.2".equals(((IipAddrItem) item).getIP()));
		}
	}

	/**
	 * Waits until Setup is enabled, clicks it, and returns the DiscoveryDialog once it is showing.
	 */
	private static DiscoveryDialog _openSetup() throws Exception {
		click(_waitForEnabled("action.discoverSetup.text"));
		return (DiscoveryDialog) waitFor(showingCall(DiscoveryDialog.class));
	}

	/** Add... in the setup dialog, with the entries typed into the domain dialog. */
	private static DomainInformationDialog _openAdd(DiscoveryDialog dialog, String description, String ip, String mask)
		throws Exception {
		// The three fields are filled on the event thread in their depth-first order: description,
		// IP, mask.
		click(_button(dialog, "discoveryDialog.addText.text"));
		DomainInformationDialog add = (DomainInformationDialog) waitFor(showingCall(DomainInformationDialog.class));
		SwingUtilities.invokeAndWait(() -> {
			List<JTextField> fields = _fields(add);
			fields.get(0).setText(description);
			fields.get(1).setText(ip);
			fields.get(2).setText(mask);
		});
		return add;
	}

	private static ISanMgr _sanMgr() {
		return session.getBasicLoginInfo().getISanMgrInterface();
	}

	private static long _token() {
		return session.getBasicLoginInfo().getClientToken();
	}

	private static DiscoveryInfo _discovery() throws Exception {
		return _sanMgr().getDiscoveryInfo(_token());
	}

	private static String _string(String key) {
		return CommonResourceManager.getInstance().getString(key);
	}

	private static JMenuItem _menuItem(String key) {
		return menuItem(frame.getJMenuBar(), _string(key));
	}

	private static JMenuItem _waitForEnabled(String key) throws Exception {
		// Looks the item up again on each poll and returns it once it is enabled.
		return (JMenuItem) waitFor(() -> _menuItem(key).isEnabled() ? _menuItem(key) : null);
	}

	/** The components below root of that class, in depth-first order. */
	private static List _all(Container root, Class type) {
		// The root itself is never included; nested matches follow their parent in the list.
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

	/** In the setup dialog the polling delay first; in the domain dialog description, IP, mask. */
	private static List<JTextField> _fields(Container root) {
		return _all(root, JTextField.class);
	}

	/** The HBA table, then the available, subnet and single address tables. */
	private static List<ListTable> _tables(Container root) {
		return _all(root, ListTable.class);
	}

	private static AbstractButton _button(Container root, String key) {
		for (Object b : _all(root, AbstractButton.class)) {
			// Returns the first button whose text equals the resolved string, or null if none
			// does.
			if (_string(key).equals(((AbstractButton) b).getText())) {
				return (AbstractButton) b;
			}
		}
		return null;
	}
}
