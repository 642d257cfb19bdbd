package com.braderex.newclient.controller.planning;

import static com.braderex.newclient.StandInClient.answer;
import static com.braderex.newclient.StandInClient.click;
import static com.braderex.newclient.StandInClient.controller;
import static com.braderex.newclient.StandInClient.field;
import static com.braderex.newclient.StandInClient.find;
import static com.braderex.newclient.StandInClient.firstEditableField;
import static com.braderex.newclient.StandInClient.frame;
import static com.braderex.newclient.StandInClient.onEdt;
import static com.braderex.newclient.StandInClient.session;
import static com.braderex.newclient.StandInClient.showingCall;
import static com.braderex.newclient.StandInClient.showingPane;
import static com.braderex.newclient.StandInClient.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.planning.DefaultPlanModel;
import com.braderex.common.planning.DefaultPlanNode;
import com.braderex.common.planning.IPlanEdge;
import com.braderex.common.planning.IPlanModel;
import com.braderex.common.planning.IPlanNode;
import com.braderex.common.planning.IPlanVerifierRule;
import com.braderex.common.planning.PlanUtil;
import com.braderex.common.planning.PropertiesSerializer;
import com.braderex.common.sanmgr.data.User;
import com.braderex.newclient.StandInClient;
import com.braderex.newclient.StandInClient.Check;
import com.braderex.newclient.controller.main.MainFrameController;
import com.braderex.newclient.framework.xul.window.XulWindow;
import com.braderex.newclient.session.SessionUtil;
import com.braderex.newclient.view.devicelist.DeviceList;
import com.braderex.newclient.view.layout.LayoutMap;
import com.braderex.newclient.view.planning.DrawableDevice;
import com.braderex.newclient.view.planning.InsertMultipleDevicesDialog;
import com.braderex.newclient.view.planning.PlanView;
import com.braderex.newclient.view.planning.PlanningRulesSelectionDialog;
import com.braderex.newclient.view.planning.PortDialog;
import com.braderex.newclient.view.properties.PropertiesView;
import com.braderex.newclient.view.report.ReportsDialog;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * The planning jobs with the stand-in server.  Its licence part refuses, so the planning menu stays
 * off; each job begins behind that check, where the menu's actions lead: at
 * MainFrameController.setMode(1) and the planning controller and its actions.
 */
public class PlanningJobsTest {
	private static final List SAN_DEVICES = Arrays.asList(new String[] { "switch1", "switch2", "hostA-hba0",
		"hostB-hba0", "array1", "tape1", "disks1", "hub1" });

	@ClassRule
	public static final ExternalResource CLIENT = StandInClient.started();

	/** Without a licence the planning menu is off, and a planning mode stored for the user is not restored. */
	@Test
	public void planningStaysBehindTheLicence() throws Exception {
		_mode(0);
		String[] gated = { "planNew", "planOpen", "planSaveAsPlan", "planSave", "viewPlanningTool", "showPhysicalMap" };
		for (int i = 0; i < gated.length; i++) {
			assertFalse(gated[i], _menuItem(gated[i]).isEnabled());
		}
		SessionUtil.savePlan(session, "kept", PlanUtil.toString(new DefaultPlanModel()));
		User user = session.getUser();
		user.putUserProperty("lastMode", Integer.valueOf(1));
		user.putUserProperty("lastPlanName", "kept");
		final Method restore = MainFrameController.class.getDeclaredMethod("restoreViewSettings");
		restore.setAccessible(true);
		onEdt(() -> restore.invoke(controller()));
		assertEquals(0, _mode());
		user.putUserProperty("lastMode", Integer.valueOf(0));
	}

	/**
	 * A new plan from the SAN holds the map's devices and one started empty holds none; both
	 * are saved at once and listed in the planning device list, where all are selected and copied
	 * and a label is edited in place.  Planning started from the SAN gets
	 * a name no plan has and is saved only by Save.
	 */
	@Test
	public void plansFromTheSanOrEmpty() throws Exception {
		Collection leaves = _mapLeaves();
		_mode(1);
		onEdt(() -> {
			_ptc().newPlan("from san", true, leaves);
			return null;
		});
		IPlanModel fromSan = _serverPlan("from san");
		assertTrue(_labels(fromSan).containsAll(SAN_DEVICES));
		assertEquals(_summary(_ptc().getModel()), _summary(fromSan));
		final DeviceList list = (DeviceList) find(frame, DeviceList.class);
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(""), null);
		_act("editSelectAllDeviceList");
		_act("editCopyDeviceList");
		waitFor(() -> {
			String copied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
			return SAN_DEVICES.stream().allMatch(d -> copied.contains((String) d)) ? Boolean.TRUE : null;
		});
		final JTable table = (JTable) find(list, JTable.class);
		assertTrue(onEdt(() -> table.editCellAt(list.findRowAtColumn(0, "tape1"), 0)));
		onEdt(() -> {
			((JTextField) table.getEditorComponent()).setText("tape one");
			return table.getCellEditor().stopCellEditing();
		});
		assertTrue(_labels(_ptc().getModel()).contains("tape one"));
		// a property the device has no value for yet (column 10, Comments) is stored as well
		assertTrue(onEdt(() -> table.editCellAt(list.findRowAtColumn(0, "tape one"), 10)));
		onEdt(() -> {
			((JTextField) table.getEditorComponent()).setText("spare");
			return table.getCellEditor().stopCellEditing();
		});
		assertTrue(_ptc().getModel().getNodes().stream().anyMatch(n -> "spare".equals(((DefaultPlanNode) n).getPropertyValue("Comments"))));

		onEdt(() -> {
			_ptc().newPlan("empty", false, null);
			return null;
		});
		assertTrue(_serverPlan("empty").getNodes().isEmpty());
		assertEquals(0, (int) onEdt(() -> list.getViewRows().size()));

		Collection again = _mapLeaves();
		_mode(1);
		onEdt(() -> {
			_ptc().startPlanning(again);
			return null;
		});
		String name = _ptc().getPlanName();
		assertTrue(name, name.startsWith("Plan of "));
		assertFalse(_planNames().contains(name));
		assertTrue(_labels(_ptc().getModel()).containsAll(SAN_DEVICES));
		_act("planSave");
		waitFor(() -> _planNames().contains(name) ? Boolean.TRUE : null);
	}

	/**
	 * A device of each type and connections drawn with the tools are saved, saved
	 * under a new name and over an existing one (after asking), and opened again as drawn; an unknown
	 * plan is not opened.  Back to the SAN map, the plan is saved when the user says so.
	 */
	@Test
	public void drawnPlanIsSavedAndOpened() throws Exception {
		_newDrawing("drawn");
		String[] tools = { "HBA", "Hub", "Switch", "Bridge", "Storage", "Tape", "JBOD", "NAS", "Server" };
		int[] types = { 2713, 2720, 2715, 2717, 2716, 2718, 2722, 2714, 2728 };
		DrawableDevice[] devices = new DrawableDevice[tools.length];
		for (int i = 0; i < tools.length; i++) {
			devices[i] = _draw("planInsertDevice" + tools[i], 60 + 110 * (i % 5), 60 + 200 * (i / 5));
			assertEquals(tools[i], types[i], devices[i].getDeviceType());
		}
		_connect(devices[2], devices[0]);
		_connect(devices[2], devices[4]);
		assertEquals(Arrays.asList(new String[] { "New HBA-New Switch", "New Storage-New Switch" }), _edges(_ptc().getModel()));

		_act("planSave");
		final List drawn = _summary(_ptc().getModel());
		waitFor(() -> drawn.equals(_summary(_serverPlan("drawn"))) ? Boolean.TRUE : null);

		_saveAs("drawn copy");
		waitFor(() -> _planNames().contains("drawn copy") ? Boolean.TRUE : null);
		assertEquals(drawn, _summary(_serverPlan("drawn copy")));
		_saveAs("DRAWN");
		assertEquals(CommonResourceManager.getInstance().getString("planning.duplicatePlan.text"), answer(JOptionPane.YES_OPTION));
		waitFor(() -> "drawn".equals(_ptc().getPlanName()) ? Boolean.TRUE : null);

		onEdt(() -> {
			_ptc().newPlan("other", false, null);
			return null;
		});
		assertTrue(onEdt(() -> _ptc().openPlan("drawn copy")));
		assertEquals(drawn, _summary(_ptc().getModel()));
		assertFalse(onEdt(() -> _ptc().openPlan("no such plan")));
		assertEquals(drawn, _summary(_ptc().getModel()));
		// a listed plan that can't be read leaves the open plan under its own name
		SessionUtil.savePlan(session, "unreadable", "plan.nodeCount=x");
		assertFalse(onEdt(() -> _ptc().openPlan("unreadable")));
		assertEquals("drawn copy", _ptc().getPlanName());

		_act("viewPlanningTool");
		_draw("planInsertDeviceHub", 600, 400);
		final List changed = _summary(_ptc().getModel());
		_act("showPhysicalMap");
		assertTrue(String.valueOf(answer(JOptionPane.YES_OPTION)).contains("drawn copy"));
		_waitUntil(() -> _mode() == 0 && find(frame, LayoutMap.class) != null);
		assertEquals(changed, _summary(_serverPlan("drawn copy")));
	}

	/**
	 * Select all, the connected set, a node's connections and attached devices; copy and paste
	 * from the popup, cut and paste with the paste tool, delete; several devices inserted at once.
	 */
	@Test
	public void selectCopyPasteAndDelete() throws Exception {
		_newDrawing("edited");
		final DrawableDevice sw = _draw("planInsertDeviceSwitch", 80, 80);
		final DrawableDevice hba = _draw("planInsertDeviceHBA", 300, 80);
		final DrawableDevice tape = _draw("planInsertDeviceTape", 500, 260);
		_connect(sw, hba);
		final PlanView view = _ptc().getPlanView();

		_select(sw);
		_act("editSelectConnectedSet");
		_waitUntil(() -> view.getSelectedNodes().size() == 2 && view.getSelectedEdges().size() == 1);
		_select(hba);
		_act("editSelectAttachedDevices");
		_waitUntil(() -> view.getSelectedNodes().containsAll(Arrays.asList(new Object[] { sw, hba }))
			&& !view.getSelectedNodes().contains(tape));
		_select(sw);
		_act("editSelectConnections");
		_waitUntil(() -> view.getSelectedEdges().size() == 1);
		_act("editSelectAll");
		_waitUntil(() -> view.getSelectedNodes().size() == 3);

		_select(tape);
		_act("editCopy");
		_popup(new Point(600, 100));
		_clickItem("editPopupPaste");
		_waitUntil(() -> _labels(view.getModel()).size() == 4 && view.getSelectedNodes().size() == 1
			&& !view.getSelectedNodes().contains(tape));
		_act("editCut");
		_waitUntil(() -> _labels(view.getModel()).size() == 3);
		_act("editPaste");
		_press(new Point(650, 300), MouseEvent.BUTTON1);
		_waitUntil(() -> _labels(view.getModel()).size() == 4);
		assertTrue(_menuItem("editDelete").isEnabled());
		_act("editDelete");
		_waitUntil(() -> _labels(view.getModel()).size() == 3);
		_select(sw);
		_act("editDelete");
		_waitUntil(() -> _labels(view.getModel()).size() == 2 && view.getModel().getEdges().isEmpty());

		_act("planInsertDevices");
		final InsertMultipleDevicesDialog insert = (InsertMultipleDevicesDialog) waitFor(showingCall(InsertMultipleDevicesDialog.class));
		onEdt(() -> {
			((JTextField) field(insert, "hbaField")).setText("4");
			((JTextField) field(insert, "switchField")).setText("3");
			return null;
		});
		click((AbstractButton) field(insert, "okButton"));
		_waitUntil(() -> !insert.isShowing());
		_press(new Point(300, 300), MouseEvent.BUTTON1);
		_waitUntil(() -> _labels(view.getModel()).containsAll(Arrays.asList(new String[] { "New HBA 1", "New HBA 2",
			"New HBA 3", "New HBA 4", "New Switch 1", "New Switch 2", "New Switch 3" })));
		// the seven fill a 3 x 3 grid centred on the click
		Rectangle grid = null;
		for (Iterator it = view.getModel().getNodes().iterator(); it.hasNext();) {
			IPlanNode node = (IPlanNode) it.next();
			if (String.valueOf(node.getPropertyValue("Label")).matches("New \\w+ \\d")) {
				Rectangle at = new Rectangle(node.getPosition());
				grid = grid == null ? at : grid.union(at);
			}
		}
		assertEquals(new Point(300, 300), new Point((int) grid.getCenterX(), (int) grid.getCenterY()));
	}

	/**
	 * The popup of a node, its ports shown and a port's dialog, its properties edited in the
	 * properties dialog and its planned-device mark.
	 */
	@Test
	public void portsPropertiesAndPopup() throws Exception {
		_newDrawing("ports");
		final DrawableDevice sw = _draw("planInsertDeviceSwitch", 80, 80);
		final DrawableDevice hba = _draw("planInsertDeviceHBA", 300, 80);
		_connect(sw, hba);
		final PlanView view = _ptc().getPlanView();

		_popup(_centre(hba));
		_waitUntil(() -> view.getSelectedNodes().size() == 1 && view.getSelectedNodes().contains(hba));
		_clickItem("editProperties");
		PropertiesView dialog = (PropertiesView) waitFor(showingCall(PropertiesView.class));
		final JTextField label = firstEditableField(dialog);
		assertEquals("New HBA", label.getText());
		onEdt(() -> {
			label.setText("host1 HBA");
			return null;
		});
		click((AbstractButton) find(dialog, "xulDialog.ok.button"));
		_waitUntil(() -> "host1 HBA".equals(hba.getPropertyValue("Label")));

		assertTrue(hba.isPlannedDevice());
		_act("planPlannedDevice");
		_waitUntil(() -> !hba.isPlannedDevice());

		_act("viewPorts");
		_waitUntil(() -> hba.isShowPorts() && hba.getPortAt(_portArrow(hba)) != null);
		final Point arrow = onEdt(() -> _portArrow(hba));
		final PlanView planView = view;
		SwingUtilities.invokeLater(() -> planView.dispatchEvent(new MouseEvent(planView, MouseEvent.MOUSE_PRESSED,
			System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, arrow.x, arrow.y, 1, false, MouseEvent.BUTTON1)));
		PortDialog port = (PortDialog) waitFor(showingCall(PortDialog.class));
		StandInClient.dispose(port);
		_act("viewPorts");
		_waitUntil(() -> !hba.isShowPorts());
	}

	/**
	 * The evaluation, with the server's rules, is saved on the server as an HTML report and
	 * shown; it tells the rules the plan breaks.  A rule switched off in the rules dialog is kept off
	 * on the server and no longer reported.
	 */
	@Test
	public void evaluateWithTheServersRules() throws Exception {
		_newDrawing("evaluated");
		_draw("planInsertDeviceSwitch", 80, 80);
		_draw("planInsertDeviceHBA", 300, 80);

		_act("planEvaluate");
		String report = _shownReport();
		assertTrue(report, report.contains("New Switch is not connected") && report.contains("New HBA is not connected"));
		assertEquals(1, _reports("evaluated").size());

		_act("planSetRules");
		PlanningRulesSelectionDialog rules = (PlanningRulesSelectionDialog) waitFor(showingCall(PlanningRulesSelectionDialog.class));
		final JTable table = (JTable) find(rules, JTable.class);
		assertEquals(3, (int) onEdt(() -> table.getRowCount()));
		onEdt(() -> {
			for (int row = 0; row < table.getRowCount(); row++) {
				if ("unconnected".equals(table.getValueAt(row, 1))) {
					table.setValueAt(Boolean.FALSE, row, 0);
				}
			}
			return null;
		});
		click(rules.getOKButton());
		waitFor(() -> _ruleEnabled("unconnected") ? null : Boolean.TRUE);
		assertTrue(_ruleEnabled("portCount"));

		Thread.sleep(5);
		_act("planEvaluate");
		report = _shownReport();
		assertFalse(report, report.contains("not connected"));
		assertTrue(report, report.contains("No Problems"));
		assertEquals(2, _reports("evaluated").size());
	}

	// ---- the program as a user drives it

	/** The evaluation report the reports dialog shows; the dialog is closed after. */
	private static String _shownReport() throws Exception {
		final ReportsDialog dialog = (ReportsDialog) waitFor(showingCall(ReportsDialog.class));
		final JEditorPane pane = (JEditorPane) find(dialog, JEditorPane.class);
		// setPage loads the report on another thread: the text is taken once its body is there and
		// two reads in a row agree; a read that meets the load is tried again
		final String[] last = new String[1];
		String text = (String) waitFor(() -> {
			String shown = (String) onEdt(() -> {
				try {
					return pane.getText();
				} catch (IndexOutOfBoundsException loading) {
					return null;
				}
			});
			boolean settled = shown != null && shown.contains("<h2>") && shown.equals(last[0]);
			last[0] = shown;
			return settled ? shown : null;
		});
		StandInClient.dispose(dialog);
		_waitUntil(() -> !dialog.isShowing());
		return text;
	}

	/** A new empty plan of that name in planning mode, with the plan view showing. */
	static void _newDrawing(final String name) throws Exception {
		_mode(1);
		onEdt(() -> {
			_ptc().newPlan(name, false, null);
			return null;
		});
		_act("viewPlanningTool");
		_waitUntil(() -> _ptc().getPlanView().isShowing());
	}

	/** Chooses the device tool and clicks at (x, y); returns the device it puts there, once drawn. */
	static DrawableDevice _draw(String tool, int x, int y) throws Exception {
		final int before = _ptc().getModel().getNodes().size();
		_act(tool);
		_press(new Point(x, y), MouseEvent.BUTTON1);
		_waitUntil(() -> _ptc().getModel().getNodes().size() == before + 1);
		final DrawableDevice device = (DrawableDevice) onEdt(() -> _ptc().getPlanView().getSelectedNodes().iterator().next());
		_waitUntil(() -> device.getBounds().width > 0);
		return device;
	}

	/** The connection tool from one device to the other. */
	static void _connect(DrawableDevice from, DrawableDevice to) throws Exception {
		final int before = _ptc().getModel().getEdges().size();
		_act("planConnectionTool");
		_press(_centre(from), MouseEvent.BUTTON1);
		_press(_centre(to), MouseEvent.BUTTON1);
		_waitUntil(() -> _ptc().getModel().getEdges().size() == before + 1);
	}

	private static void _select(final DrawableDevice device) throws Exception {
		onEdt(() -> {
			_ptc().getPlanView().setSelection(device);
			return null;
		});
	}

	/** Right-click at the point, which shows the plan popup. */
	private static void _popup(Point p) throws Exception {
		_press(p, MouseEvent.BUTTON3);
	}

	private static void _clickItem(String command) throws Exception {
		final JPopupMenu popup = (JPopupMenu) waitFor(() -> onEdt(() -> {
			MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
			return path.length > 0 && path[0] instanceof JPopupMenu && ((JPopupMenu) path[0]).isShowing() ? path[0] : null;
		}));
		for (int i = 0; i < popup.getComponentCount(); i++) {
			if (popup.getComponent(i) instanceof JMenuItem && command.equals(((JMenuItem) popup.getComponent(i)).getActionCommand())) {
				click((JMenuItem) popup.getComponent(i));
				return;
			}
		}
		throw new AssertionError(command + " not in the popup");
	}

	/** Save as with the name typed into the name dialog. */
	private static void _saveAs(final String name) throws Exception {
		_act("planSaveAs");
		final JOptionPane pane = (JOptionPane) waitFor(() -> showingPane());
		onEdt(() -> {
			((JTextField) find(pane, JTextField.class)).setText(name);
			return null;
		});
		answer(JOptionPane.OK_OPTION);
	}

	private static void _press(final Point p, final int button) throws Exception {
		final PlanView view = _ptc().getPlanView();
		final int mask = button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
		onEdt(() -> {
			long now = System.currentTimeMillis();
			view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, now, mask, p.x, p.y, 1, button == MouseEvent.BUTTON3, button));
			view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_RELEASED, now, 0, p.x, p.y, 1, false, button));
			return null;
		});
	}

	static void _act(final String name) {
		SwingUtilities.invokeLater(() -> ((XulWindow) frame).getAction(name).actionPerformed(
			new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, name)));
	}

	private static Point _centre(final DrawableDevice device) throws Exception {
		return onEdt(() -> {
			Rectangle r = device.getBounds();
			return new Point(r.x + r.width / 2, r.y + r.height / 2);
		});
	}

	/** The arrow of the device's first port nub, which opens its port dialog. */
	private static Point _portArrow(DrawableDevice device) {
		Rectangle bar = device.getAllBounds();
		bar.grow(80, 80);
		for (int y = bar.y; y < bar.y + bar.height; y++) {
			for (int x = bar.x; x < bar.x + bar.width; x++) {
				if (device.getPortAt(new Point(x, y)) != null) {
					return new Point(x, y);
				}
			}
		}
		return new Point(-1, -1);
	}

	// ---- the program's state

	static PlanningToolController _ptc() {
		return controller().getPlanningToolController();
	}

	private static int _mode() throws Exception {
		Method getMode = MainFrameController.class.getDeclaredMethod("getMode");
		getMode.setAccessible(true);
		return ((Integer) getMode.invoke(controller())).intValue();
	}

	/** Where the planning menu's actions lead once the licence allows them. */
	static void _mode(final int mode) throws Exception {
		final Method setMode = MainFrameController.class.getDeclaredMethod("setMode", int.class);
		setMode.setAccessible(true);
		onEdt(() -> setMode.invoke(controller(), Integer.valueOf(mode)));
	}

	/** The map's devices, as the new-plan and start-planning actions take them (in map mode). */
	private static Collection _mapLeaves() throws Exception {
		_mode(0);
		return (Collection) waitFor(() -> onEdt(() -> {
			LayoutMap map = (LayoutMap) find(frame, LayoutMap.class);
			Collection leaves = map == null ? null : map.getLeafNodes();
			return leaves != null && leaves.size() >= SAN_DEVICES.size() ? new ArrayList(leaves) : null;
		}));
	}

	private static JMenuItem _menuItem(String command) {
		return _menuItem(frame.getJMenuBar(), command);
	}

	private static JMenuItem _menuItem(MenuElement parent, String command) {
		MenuElement[] children = parent.getSubElements();
		for (int i = 0; i < children.length; i++) {
			Component c = children[i].getComponent();
			if (c instanceof JMenuItem && command.equals(((JMenuItem) c).getActionCommand())) {
				return (JMenuItem) c;
			}
			JMenuItem found = _menuItem(children[i], command);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	// ---- the server's state

	static List _planNames() throws Exception {
		return Arrays.asList(SessionUtil.getSANInfo(session).getPlanNames());
	}

	/** The plan the server keeps under that name, read as the client reads it. */
	static IPlanModel _serverPlan(String name) throws Exception {
		DefaultPlanModel model = new DefaultPlanModel();
		String text = (String) SessionUtil.getPlan(session, name);
		PropertiesSerializer.readPlan(new ByteArrayInputStream(text.getBytes(StandardCharsets.ISO_8859_1)), model,
			DefaultPlanNode.class);
		return model;
	}

	private static boolean _ruleEnabled(String id) throws Exception {
		IPlanVerifierRule[] rules = SessionUtil.getPlanningRules(session);
		for (int i = 0; i < rules.length; i++) {
			if (rules[i].getID().equals(id)) {
				return rules[i].isEnabled();
			}
		}
		throw new AssertionError("no rule " + id);
	}

	/** The names of the plan's evaluation reports in the server's reports folder. */
	private static List _reports(String plan) throws Exception {
		List names = new ArrayList();
		Iterator it = session.getBasicLoginInfo().getISanMgrInterface()
			.getFilesList(session.getBasicLoginInfo().getClientToken(), "Reports").keySet().iterator();
		while (it.hasNext()) {
			String name = (String) it.next();
			if (name.startsWith(plan + "_Evaluation_")) {
				names.add(name);
			}
		}
		return names;
	}

	private static List _labels(IPlanModel model) {
		List labels = new ArrayList();
		for (Iterator it = model.getNodes().iterator(); it.hasNext();) {
			labels.add(((IPlanNode) it.next()).getPropertyValue("Label"));
		}
		return labels;
	}

	/** Each node's label, type and position, and each connection, sorted. */
	static List _summary(IPlanModel model) {
		List summary = new ArrayList();
		for (Iterator it = model.getNodes().iterator(); it.hasNext();) {
			IPlanNode node = (IPlanNode) it.next();
			summary.add(node.getPropertyValue("Label") + "/" + node.getPropertyValue("DeviceType") + "@"
				+ node.getPosition().x + "," + node.getPosition().y);
		}
		Collections.sort(summary);
		summary.addAll(_edges(model));
		return summary;
	}

	private static List _edges(IPlanModel model) {
		List edges = new ArrayList();
		for (Iterator it = model.getEdges().iterator(); it.hasNext();) {
			IPlanEdge edge = (IPlanEdge) it.next();
			String[] ends = { String.valueOf(edge.getNode1().getPropertyValue("Label")),
				String.valueOf(edge.getNode2().getPropertyValue("Label")) };
			Arrays.sort(ends);
			edges.add(ends[0] + "-" + ends[1]);
		}
		Collections.sort(edges);
		return edges;
	}

	/** Waits until the check (run on the event thread) holds; unlike StandInClient.waitUntil, an exception ends it. */
	private static void _waitUntil(final Check check) throws Exception {
		waitFor(() -> onEdt(() -> check.holds() ? Boolean.TRUE : null));
	}
}
