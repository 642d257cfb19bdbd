package com.braderex.newclient.option.performance;

import static com.braderex.newclient.StandInClient.click;
import static com.braderex.newclient.StandInClient.field;
import static com.braderex.newclient.StandInClient.find;
import static com.braderex.newclient.StandInClient.frame;
import static com.braderex.newclient.StandInClient.menuItem;
import static com.braderex.newclient.StandInClient.onEdt;
import static com.braderex.newclient.StandInClient.session;
import static com.braderex.newclient.StandInClient.showingCall;
import static com.braderex.newclient.StandInClient.waitFor;
import static com.braderex.newclient.StandInClient.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.braderex.common.coremodel.IFCNode;
import com.braderex.common.coremodel.IKey;
import com.braderex.common.coremodel.IManagedElement;
import com.braderex.common.coremodel.INetworkPort;
import com.braderex.common.performance.IPerformanceThresholds;
import com.braderex.common.performance.clientmodel.PerformanceModel;
import com.braderex.newclient.StandInClient;
import com.braderex.newclient.framework.xul.Xul;
import com.braderex.newclient.framework.xul.window.XulWindow;
import com.braderex.newclient.option.performance.layout.MarchingAntsDirector;
import com.braderex.newclient.option.performance.layout.MarchingAntsLink;
import com.braderex.newclient.option.performance.layout.PerformanceLinkRenderer;
import com.braderex.newclient.option.performance.view.persisted.DetailedPerformanceDialog;
import com.braderex.newclient.option.performance.view.realtime.PerformanceFrame;
import com.braderex.newclient.option.performance.view.realtime.PerformanceTable;
import com.braderex.newclient.view.layout.LayoutMap;
import com.braderex.newclient.view.layout.positioning.Link;
import com.braderex.newclient.view.layout.positioning.Node;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * The performance jobs with the stand-in server, whose switches' samples reach the client as they
 * would from a real server. The menus stay off without a licence; everything else begins behind
 * the licence check, with the map built as MainFrameController._initCoreModelAdapter builds it
 * (StandInClient.start), and runs the main window's actions as their menu items do.
 */
public class PerformanceJobsTest {
	private static LayoutMap _map;

	@ClassRule
	public static final ExternalResource CLIENT = StandInClient.started();

	@BeforeClass
	public static void findMap() throws Exception {
		_map = (LayoutMap) find(frame, LayoutMap.class);
		waitFor(() -> onEdt(() -> _map.getNode(_key("switch1"))));
	}

	@After
	public void closeWindows() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			Window[] windows = Window.getWindows();
			for (int i = 0; i < windows.length; i++) {
				if (windows[i] instanceof PerformanceFrame || windows[i] instanceof DetailedPerformanceDialog) {
					windows[i].dispose();
				}
			}
		});
	}

	/** The stand-in's licence refusal leaves the performance menus off, even with a switch selected. */
	@Test
	public void performanceMenusNeedTheLicence() throws Exception {
		_select("switch1");
		String[] items = { "action.viewConnectionsUtilization.text", "action.persistedPerformance.text",
			"action.monitorPerformanceSwitchGraphs.text", "action.monitorPerformanceLatencyGraphs.text",
			"action.monitorPerformanceDataStore.text" };
		for (int i = 0; i < items.length; i++) {
			final String text = Xul.getString(items[i]);
			assertFalse(text, onEdt(() -> Boolean.valueOf(menuItem(frame.getJMenuBar(), text).isEnabled())).booleanValue());
		}
	}

	/**
	 * Utilization: each link is drawn by the traffic of its switch port as the server samples it
	 * (an unused loop port as zero); the tool-bar toggle goes back to plain links.
	 */
	@Test
	public void utilizationDrawsLinksByTheirTraffic() throws Exception {
		_act("viewConnectionsUtilization");
		waitUntil(() -> {
			MarchingAntsLink host = _ants("hostA-hba0", "switch1");
			MarchingAntsLink loop = _ants("loop1", "switch2");
			return _linkRenderer() instanceof PerformanceLinkRenderer && host.isShowAnts()
				&& Math.max(host.getBinIndex(true), host.getBinIndex(false)) > 0
				&& loop.isShowAnts() && loop.getBinIndex(true) == 0 && loop.getBinIndex(false) == 0;
		});
		_act("viewConnectionsUtilizationToolBar");
		waitUntil(() -> !(_linkRenderer() instanceof PerformanceLinkRenderer));
	}

	/**
	 * Switch graphs: a row for each connected port of the switch with the device at its far end,
	 * fed by the server's samples; Set thresholds opens the history of the chosen row's port. The
	 * latency graphs open for a host adapter.
	 */
	@Test
	public void switchGraphsShowThePortsOfTheSwitch() throws Exception {
		_select("switch1");
		final int listeners = StandInClient.deviceListeners();
		_act("monitorPerformanceSwitchGraphs");
		PerformanceFrame graphs = (PerformanceFrame) waitFor(showingCall(PerformanceFrame.class));
		final PerformanceTable table = (PerformanceTable) find(graphs.getContentPane(), PerformanceTable.class);
		Map rows = onEdt(() -> {
			Map ports = new HashMap();
			for (int row = 0; row < table.getModel().getRowCount(); row++) {
				ports.put(table.getModel().getValueAt(row, 0), table.getModel().getValueAt(row, 4));
			}
			return ports;
		});
		Map expected = new HashMap();
		expected.put(Integer.valueOf(7), _key("switch2"));
		expected.put(Integer.valueOf(0), _key("hostA-hba0"));
		expected.put(Integer.valueOf(1), _key("array1"));
		expected.put(Integer.valueOf(4), _key("tape2"));
		expected.put(Integer.valueOf(-1), null); // the time scale
		assertEquals(expected, rows);
		waitFor(() -> PerformanceModel.getInstance().getHourlyPerformanceCircularBuffer(_key("switch1")));

		SwingUtilities.invokeAndWait(() -> {
			for (int row = 0; row < table.getRowCount(); row++) {
				if (Integer.valueOf(0).equals(table.getValueAt(row, 0))) {
					table.setRowSelectionInterval(row, row);
				}
			}
		});
		assertEquals(0, graphs.getSelectedPortIndex());
		click((AbstractButton) _findText(graphs.getContentPane(), Xul.getString("performanceFrame.setThresholds.text")));
		DetailedPerformanceDialog history = (DetailedPerformanceDialog) waitFor(showingCall(DetailedPerformanceDialog.class));
		assertEquals(0, field(history, "_portIndex"));
		history.dispose();
		StandInClient.dispose(graphs);
		assertFalse("closed graphs stop polling", onEdt(() -> Boolean.valueOf(((Timer) field(table, "_timer")).isRunning())).booleanValue());
		waitUntil(() -> StandInClient.deviceListeners() == listeners); // and stop listening to the devices

		_select("hostA-hba0");
		_act("monitorPerformanceLatencyGraphs");
		waitFor(() -> {
			Window[] windows = Window.getWindows();
			for (int i = 0; i < windows.length; i++) {
				if (windows[i] instanceof PerformanceFrame && windows[i].isShowing() && windows[i] != graphs
					&& _findText(((PerformanceFrame) windows[i]).getContentPane(), "hostA-hba0") != null) {
					return windows[i];
				}
			}
			return null;
		});
	}

	/**
	 * History of a port: a high threshold turned on and dragged up is held by the server for that
	 * port only, and shows again when the history is reopened.
	 */
	@Test
	public void thresholdSetInTheHistoryIsHeldByTheServer() throws Exception {
		DetailedPerformanceDialog history = _openHistory("switch1", 0);
		final JCheckBox high = (JCheckBox) field(history, "_highFatalCheckBox");
		final Component graph = (Component) field(history, "_portGraphRenderer");
		click(high);
		waitUntil(() -> high.isSelected());
		SwingUtilities.invokeAndWait(() -> {
			int bottom = graph.getHeight() - 1;
			graph.dispatchEvent(new MouseEvent(graph, MouseEvent.MOUSE_PRESSED, 0, 0, 50, bottom, 1, false, MouseEvent.BUTTON1));
			graph.dispatchEvent(new MouseEvent(graph, MouseEvent.MOUSE_DRAGGED, 0, 0, 50, bottom / 2, 1, false, MouseEvent.BUTTON1));
			graph.dispatchEvent(new MouseEvent(graph, MouseEvent.MOUSE_RELEASED, 0, 0, 50, bottom / 2, 1, false, MouseEvent.BUTTON1));
		});
		final JTextField value = (JTextField) field(history, "_highFatalTextField");
		waitUntil(() -> Integer.parseInt(value.getText()) > 0);
		click((AbstractButton) find(history.getContentPane(), "xulDialog.ok.button"));

		IPerformanceThresholds held = (IPerformanceThresholds) waitFor(() -> {
			IPerformanceThresholds t = session.getBasicLoginInfo().getIPerformanceInterface()
				.getPersistedThresholdData(session.getBasicLoginInfo().getClientToken(), (IKey) _key("switch1"));
			return t.getActiveHighFatalThreshold()[0][0] ? t : null;
		});
		assertTrue(held.getHighFatalThreshold()[0][0] > 0);
		assertFalse("other ports keep theirs", held.getActiveHighFatalThreshold()[1][0]);

		history = _openHistory("switch1", 0);
		assertTrue(((JCheckBox) field(history, "_highFatalCheckBox")).isSelected());
		assertEquals(value.getText(), ((JTextField) field(history, "_highFatalTextField")).getText());
	}

	/** The running average keeps its length in hours when the history shows another time range. */
	@Test
	public void runningAverageKeepsItsHoursOverAnotherTimeRange() throws Exception {
		final DetailedPerformanceDialog history = _openHistory("switch1", 0);
		final Object graph = field(history, "_portGraphRenderer");
		onEdt(() -> { ((JSlider) field(history, "_averageSlider")).setValue(50); return null; });
		int hourPixels = ((Integer) field(graph, "_integrationTimeInPixels")).intValue();
		onEdt(() -> { ((JComboBox) field(history, "_timeRangeComboBox")).setSelectedIndex(1); return null; });
		assertEquals(hourPixels / 24.0, ((Integer) field(graph, "_integrationTimeInPixels")).intValue(), 1.0);
	}

	/** Store Performance Data pauses the server's data store, and again resumes it; the menu follows. */
	@Test
	public void dataStoreTurnsOffAndOn() throws Exception {
		for (final boolean paused : new boolean[] { true, false }) {
			_act("monitorPerformanceDataStore");
			waitFor(() -> Boolean.valueOf(paused).equals(
				session.getBasicLoginInfo().getILoginInterface().getServerProperties().get("PerformancePersistencePaused")) ? "" : null);
			final String text = Xul.getString("action.monitorPerformanceDataStore.text");
			waitUntil(() -> menuItem(frame.getJMenuBar(), text).isSelected() == !paused);
		}
	}

	// ---- helpers

	private static Object _linkRenderer() {
		return _map.getLayoutEngineFactory().getLayoutEngine().getLinkRenderer();
	}

	private static Object _key(String name) {
		for (Iterator it = session.getMEService().getManagedElements().iterator(); it.hasNext();) {
			IManagedElement me = (IManagedElement) it.next();
			if (name.equals(me.getName())) {
				return me.getKey();
			}
		}
		return null;
	}

	/** Selects the device on the map, as a click does. */
	private static void _select(final String name) throws Exception {
		SwingUtilities.invokeAndWait(() -> _map.setSelectedNodes(new ArrayList(Collections.singletonList(_key(name)))));
	}

	/** Opens the history of the switch port through the map's port selection and menu. */
	private static DetailedPerformanceDialog _openHistory(String name, int number) throws Exception {
		IFCNode node = (IFCNode) session.getMEService().getManagedElement((IKey) _key(name));
		for (int i = 0; i < node.getPorts().length; i++) {
			if (((INetworkPort) node.getPorts()[i]).getPortNumber() == number) {
				final Object port = node.getPorts()[i].getKey();
				SwingUtilities.invokeAndWait(() -> {
					_map.setSelectedNodes(new ArrayList());
					_map.setSelectedPorts(new ArrayList(Collections.singletonList(port)));
				});
			}
		}
		_act("persistedPerformance");
		return (DetailedPerformanceDialog) waitFor(showingCall(DetailedPerformanceDialog.class));
	}

	/** The ants of the link between the two devices' nodes. */
	private static MarchingAntsLink _ants(String a, String b) {
		Node from = _map.getNode(_key(a));
		Node to = _map.getNode(_key(b));
		for (Iterator it = from.getLinks().iterator(); it.hasNext();) {
			Link link = (Link) it.next();
			if (link.getOtherNode(from) == to) {
				return MarchingAntsDirector.getInstanceOnly().getMarchingAntsLink(link);
			}
		}
		throw new AssertionError("no link " + a + " - " + b);
	}

	/** Runs the main window's action of that name, as its menu item does. */
	private static void _act(final String name) {
		SwingUtilities.invokeLater(() -> ((XulWindow) frame).getAction(name).actionPerformed(
			new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, name)));
	}

	/** The button or label below root showing that text. */
	private static Component _findText(java.awt.Container root, String text) {
		for (int i = 0; i < root.getComponentCount(); i++) {
			Component c = root.getComponent(i);
			if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())
				|| c instanceof javax.swing.JLabel && text.equals(((javax.swing.JLabel) c).getText())) {
				return c;
			}
			if (c instanceof java.awt.Container) {
				Component found = _findText((java.awt.Container) c, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
