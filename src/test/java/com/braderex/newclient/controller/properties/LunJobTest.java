/*
 * Starts the client in startClient, waits until hostA's adapter is both known to the session and
 * drawn on the layout map, and stops the server after the class. The test selects managed elements
 * on the map by name through _key and _select, fires main-window actions with _act, and reads
 * Swing tables on the event dispatch thread through _onEdt. It checks the LUN view's names and
 * bound ports, the latency frame's rows, and the hourly samples the performance model holds for
 * the adapter.
 */
package com.braderex.newclient.controller.properties;

import static com.braderex.newclient.StandInClient.find;
import static com.braderex.newclient.StandInClient.frame;
import static com.braderex.newclient.StandInClient.session;
import static com.braderex.newclient.StandInClient.showingCall;
import static com.braderex.newclient.StandInClient.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.braderex.common.coremodel.IManagedElement;
import com.braderex.common.performance.InBandPerformanceData;
import com.braderex.common.performance.clientmodel.PerformanceModel;
import com.braderex.newclient.StandInClient;
import com.braderex.newclient.framework.xul.window.XulWindow;
import com.braderex.newclient.option.performance.view.realtime.PerformanceFrame;
import com.braderex.newclient.option.performance.view.realtime.PerformanceTable;
import com.braderex.newclient.view.layout.LayoutMap;
import com.braderex.newclient.view.properties.LUNTable;
import com.braderex.newclient.view.properties.LUNView;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The LUNs of the stand-in's disk array, behind the licence check (StandInClient.start builds the
 * map as MainFrameController._initCoreModelAdapter does): the LUN view and the latency graphs.
 */
public class LunJobTest {
	/**
	 * The layout map found in the started frame; _select sets its selected nodes.
	 */
	private static LayoutMap _map;

	@BeforeClass
	public static void startClient() throws Exception {
		StandInClient.start();
		_map = (LayoutMap) find(frame, LayoutMap.class);
		// The empty string only marks success; the map lookup runs on the event dispatch thread
		// through _onEdt.
		waitFor(() -> _key("hostA-hba0") != null && _onEdt(() -> _map.getNode(_key("hostA-hba0"))) != null ? "" : null);
	}

	@AfterClass
	public static void stopServer() {
		StandInClient.server.stop();
	}

	/**
	 * The disk array's LUN view lists the volumes of its system with the ports they are bound to;
	 * the latency graphs of hostA's adapter have a row for each LUN it reaches, fed by the
	 * server's in-band samples.
	 */
	@Test
	public void lunViewAndLatencyGraphsShowTheArraysLuns() throws Exception {
		_select("array1");
		_act("viewLuns");
		LUNView view = (LUNView) waitFor(showingCall(LUNView.class));
		final JTable luns = (JTable) find(view.getContentPane(), LUNTable.class);
		// Each LUN name maps to its first storage port; "scratch" is expected with no port bound.
		Map expected = new HashMap();
		expected.put("db_data", "port0");
		expected.put("db_logs", "port0");
		expected.put("mail", "port1");
		expected.put("scratch", "");
		// Values are read from the model, so the view's row order does not matter, and a HashMap
		// comparison ignores order as well; duplicate LUN names would collapse into one entry.
		assertEquals(expected, _onEdt(() -> {
			Map rows = new HashMap();
			for (int row = 0; row < luns.getRowCount(); row++) {
				rows.put(luns.getModel().getValueAt(row, LUNTable.LUNTableRow.SV_LUNNAME).toString(),
					luns.getModel().getValueAt(row, LUNTable.LUNTableRow.SV_STORAGEPORT1));
			}
			return rows;
		}));
		// The LUN view is disposed before the second half, so the next showingCall finds the
		// performance frame.
		SwingUtilities.invokeAndWait(() -> view.dispose());

		_select("hostA-hba0");
		_act("monitorPerformanceLatencyGraphs");
		PerformanceFrame graphs = (PerformanceFrame) waitFor(showingCall(PerformanceFrame.class));
		final PerformanceTable table = (PerformanceTable) find(graphs.getContentPane(), PerformanceTable.class);
		// Column 0 of each row is compared as a list, so both the values and their order count.
		assertEquals(Arrays.asList(new Object[] { Integer.valueOf(0), Integer.valueOf(1), Integer.valueOf(-1) }), _onEdt(() -> {
			List rows = new ArrayList();
			for (int row = 0; row < table.getModel().getRowCount(); row++) {
				rows.add(table.getModel().getValueAt(row, 0));
			}
			return rows;
		}));
		// Waits until the hourly buffer for the adapter's key holds a sample, then checks the
		// first one.
		InBandPerformanceData sample = (InBandPerformanceData) waitFor(() -> {
			List samples = PerformanceModel.getInstance().getHourlyPerformanceCircularBuffer(_key("hostA-hba0"));
			return samples == null || samples.isEmpty() ? null : samples.get(0);
		});
		assertEquals(2, sample.getInBandData().length);
		// Two rows of in-band data, each with a positive first value.
		assertTrue(sample.getInBandData()[0][0] > 0 && sample.getInBandData()[1][0] > 0);
	}

	/**
	 * Linear search by name over the session's managed elements; returns the first match's key, or
	 * null while the session has not loaded it.
	 */
	private static Object _key(String name) {
		for (Iterator it = session.getMEService().getManagedElements().iterator(); it.hasNext();) {
			IManagedElement me = (IManagedElement) it.next();
			if (name.equals(me.getName())) {
				return me.getKey();
			}
		}
		return null;
	}

	private static void _select(final String name) throws Exception {
		// The selection is passed as a mutable ArrayList holding the single key.
		SwingUtilities.invokeAndWait(() -> _map.setSelectedNodes(new ArrayList(Collections.singletonList(_key(name)))));
	}

	private static void _act(final String name) {
		// invokeLater returns before the action runs; callers wait for its window with
		// showingCall.
		SwingUtilities.invokeLater(() -> ((XulWindow) frame).getAction(name).actionPerformed(
			new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, name)));
	}

	/**
	 * The one-element array carries the callable's result out of the Runnable; a checked exception
	 * is wrapped in IllegalStateException, which invokeAndWait rethrows wrapped in
	 * InvocationTargetException.
	 */
	private static Object _onEdt(final java.util.concurrent.Callable call) throws Exception {
		final Object[] result = new Object[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = call.call();
			} catch (Exception ex) {
				throw new IllegalStateException(ex);
			}
		});
		return result[0];
	}
}
