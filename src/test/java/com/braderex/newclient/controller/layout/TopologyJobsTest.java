/*
 * Works the topology map, the device tree and the device actions of the client that
 * StandInClient's class rule starts. It runs the main window's named actions, the map controller's
 * popup menus and the dialogs they open, then polls the session's model, the map's nodes and links
 * and the tree until the expected change shows. Devices are found by name: _element searches the
 * model, _key takes the element's key, and _node looks that key up on the map and records it in
 * _lastKey. Reads of Swing state go through onEdt or waitUntil, on the event thread. All tests
 * share one client and server, so labels changed or devices removed by one test stay that way
 * afterwards.
 */
package com.braderex.newclient.controller.layout;

import static com.braderex.newclient.StandInClient.answer;
import static com.braderex.newclient.StandInClient.click;
import static com.braderex.newclient.StandInClient.find;
import static com.braderex.newclient.StandInClient.firstEditableField;
import static com.braderex.newclient.StandInClient.frame;
import static com.braderex.newclient.StandInClient.menuItem;
import static com.braderex.newclient.StandInClient.onEdt;
import static com.braderex.newclient.StandInClient.session;
import static com.braderex.newclient.StandInClient.showingCall;
import static com.braderex.newclient.StandInClient.showingPane;
import static com.braderex.newclient.StandInClient.waitFor;
import static com.braderex.newclient.StandInClient.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.braderex.common.coremodel.IFCLoop;
import com.braderex.common.coremodel.IFCNode;
import com.braderex.common.coremodel.IFCPort;
import com.braderex.common.coremodel.IHost;
import com.braderex.common.coremodel.IManagedElement;
import com.braderex.common.gui.treetable.JTreeTable;
import com.braderex.newclient.StandInClient;
import com.braderex.newclient.controller.devicetree.DeviceTreeController;
import com.braderex.newclient.framework.xul.XulController;
import com.braderex.newclient.framework.xul.XulManager;
import com.braderex.newclient.framework.xul.window.XulWindow;
import com.braderex.newclient.option.performance.layout.PerformanceLegend;
import com.braderex.newclient.view.devicetree.DeviceTreeView;
import com.braderex.newclient.view.hbasInServer.HBAsInServerDialog;
import com.braderex.newclient.view.launcher.DeviceApp;
import com.braderex.newclient.view.launcher.LauncherSettings;
import com.braderex.newclient.view.launcher.ToolPath;
import com.braderex.newclient.view.layout.LayoutMap;
import com.braderex.newclient.view.layout.positioning.Link;
import com.braderex.newclient.view.layout.positioning.Node;
import com.braderex.newclient.view.loopToHub.LoopToHubView;
import com.braderex.newclient.view.main.CommandTabbedPane;
import com.braderex.newclient.view.main.Overview;
import com.braderex.newclient.view.properties.PortTable;
import com.braderex.newclient.view.properties.PortTableData;
import com.braderex.newclient.view.properties.PropertiesView;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * The map, device tree and device actions with the stand-in's network, behind the licence check:
 * the map is built by a CoreModelAdapter made as MainFrameController._initCoreModelAdapter makes it
 * (StandInClient.start); from there on everything goes through the client's controllers.
 */
public class TopologyJobsTest {
	/**
	 * The main window's layout map and device-tree controller, found once in findMap.
	 */
	private static LayoutMap _map;
	private static DeviceTreeController _tree;

	@ClassRule
	public static final ExternalResource CLIENT = StandInClient.started();

	/**
	 * Waits for array1's node, so the tests start only once the map holds the network's devices.
	 */
	@BeforeClass
	public static void findMap() throws Exception {
		_map = (LayoutMap) find(frame, LayoutMap.class);
		_tree = (DeviceTreeController) ((DeviceTreeView) find(frame, DeviceTreeView.class)).getClientProperty("xul.controller");
		_waitForNode("array1");
	}

	/** Every device of the network is a node; the links join them as cabled; the mini-map shows the map. */
	@Test
	public void mapShowsTheNetwork() throws Exception {
		// Each device must appear as a node: the name is found in the model, then its key on the
		// map.
		String[] names = { "switch1", "switch2", "hostA-hba0", "hostB-hba0", "array1", "tape1", "disks1", "hub1" };
		for (int i = 0; i < names.length; i++) {
			assertNotNull(names[i], _waitForNode(names[i]));
		}
		// Expected cabling: the two switches joined, array1 on both switches, hostA's HBA not on
		// switch2.
		assertTrue("inter-switch link", _linked("switch1", "switch2"));
		assertTrue(_linked("array1", "switch1") && _linked("array1", "switch2"));
		assertFalse(_linked("hostA-hba0", "switch2"));
		// The overview must draw the very mini-mappable the map gives, compared by identity.
		assertTrue(((Overview) find(frame, Overview.class)).getMappable() == _map.getMiniMappable());
	}

	/** Show levels, ports, tool tips, zoom, expand/collapse, connections and the utilization legend. */
	@Test
	public void showAndZoomControls() throws Exception {
		// Fabrics-only hides the switch; all-ports shows it with its ports; all-devices keeps it
		// without ports. _act does not wait, so each change is polled.
		_act("viewShowFabricsOnly");
		waitUntil(() -> _node("switch1").isHidden());
		_act("viewShowAllPorts");
		waitUntil(() -> !_node("switch1").isHidden() && _node("switch1").isShowPorts());
		_act("viewShowAllDevices");
		waitUntil(() -> !_node("switch1").isShowPorts());

		// With switch1 selected, viewPorts turns its ports on and the second call turns them off.
		_select("switch1");
		_act("viewPorts");
		waitUntil(() -> _node("switch1").isShowPorts());
		_act("viewPorts");
		waitUntil(() -> !_node("switch1").isShowPorts());
		// Select-connections must select exactly switch1's links, and there must be at least
		// three.
		_act("editSelectConnections");
		waitUntil(() -> _map.getSelectedLinkKeys().size() == _node("switch1").getLinks().size()
			&& _node("switch1").getLinks().size() >= 3);

		// The tool-tip action toggles, so only a change from the value read before is checked.
		boolean tips = _map.isToolTipEnabled();
		_act("viewTooltips");
		waitUntil(() -> _map.isToolTipEnabled() != tips);

		// Four zoom-outs are expected to reach 25 percent, and one zoom-in 50.
		for (int i = 0; i < 4; i++) {
			_act("viewZoomOut");
		}
		waitUntil(() -> _map.getZoomPercentage() == 25);
		_act("viewZoomIn");
		waitUntil(() -> _map.getZoomPercentage() == 50);

		// The switch's parent group is selected alone; expand-contract must show it as an icon,
		// then expanded again.
		final Object group = onEdt(() -> _node("switch1").getParentNode().getKey());
		SwingUtilities.invokeAndWait(() -> _map.setSelectedNodes(new ArrayList(Collections.singletonList(group))));
		_act("viewExpandContract");
		waitUntil(() -> _map.getNode(group).isRepresentedAsIcon());
		_act("viewExpandContract");
		waitUntil(() -> _map.getNode(group).isExpanded());

		// The utilization view must show the performance legend, and the physical view must hide
		// it.
		_act("viewConnectionsUtilization");
		waitUntil(() -> PerformanceLegend.getInstance().getLegendPanel().isShowing());
		_act("viewConnectionsPhysical");
		waitUntil(() -> !PerformanceLegend.getInstance().getLegendPanel().isShowing());
	}

	/**
	 * Selection in the tree selects on the map and the other way; the tabs show the tree or the map;
	 * reset view, select-all and copy in the tree.
	 */
	@Test
	public void tabsTreeAndMapInStep() throws Exception {
		// Selection must pass both ways: from the map to the tree, and from a centred tree row to
		// the map.
		_select("tape1");
		waitUntil(() -> _key("tape1").equals(_treeSelection()));
		onEdt(() -> {
			_tree.centerAndSelectRow(_tree.getRowForKey(_key("array1")));
			return null;
		});
		waitUntil(() -> _map.getSelectedNodes().contains(_key("array1")));

		// The device-list and physical-map views are told apart by which of the two holders has
		// non-zero width.
		final JTreeTable table = (JTreeTable) find(frame, JTreeTable.class);
		_act("viewDeviceList");
		waitUntil(() -> table.getParent().getWidth() > 0 && _map.getScrollPane().getWidth() <= 0);
		_act("viewPhysicalMap");
		waitUntil(() -> _map.getScrollPane().getWidth() > 0 && table.getParent().getWidth() <= 0);
		final CommandTabbedPane tabs = (CommandTabbedPane) find(frame, CommandTabbedPane.class);
		// The policy-engine view moves the tabs off the map; show-in-topology brings the map back.
		_act("viewPolicyEngine");
		waitUntil(() -> tabs.getSelectedComponent() != _map);
		_act("popupShowInTopology");
		waitUntil(() -> tabs.getSelectedComponent() == _map);

		// The Label column is widened by 111, and reset view must give back the width read before.
		final TableColumn label = onEdt(() -> table.getColumn("Label"));
		final int width = label.getPreferredWidth();
		SwingUtilities.invokeAndWait(() -> label.setPreferredWidth(width + 111));
		_act("viewResetView");
		waitUntil(() -> label.getPreferredWidth() == width);

		// Select-all must select every tree row; the copied text must name two of the devices.
		_act("editSelectAllDeviceList");
		waitUntil(() -> table.getSelectedRowCount() == table.getRowCount());
		_act("editCopyDeviceList");
		waitUntil(() -> {
			String copied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
			return copied.contains("array1") && copied.contains("hub1");
		});
	}

	/** The toolbar search selects the next device that matches; no match is told. */
	@Test
	public void searchSelectsTheDevice() throws Exception {
		// The search text is typed into the combo box editor in capitals, and disks1 must end up
		// selected in both the tree and the map.
		final JComboBox box = (JComboBox) find(frame, "searchComponent.history.combobox");
		SwingUtilities.invokeAndWait(() -> ((JTextField) box.getEditor().getEditorComponent()).setText("DISKS"));
		click((AbstractButton) find(frame, "searchComponent.search.button"));
		waitUntil(() -> _key("disks1").equals(_treeSelection()) && _map.getSelectedNodes().contains(_key("disks1")));

		// A name that matches nothing brings a message ending with that name; answer closes it.
		SwingUtilities.invokeAndWait(() -> ((JTextField) box.getEditor().getEditorComponent()).setText("no-such-device"));
		click((AbstractButton) find(frame, "searchComponent.search.button"));
		assertTrue(answer(JOptionPane.OK_OPTION).toString().endsWith("no-such-device"));
	}

	/**
	 * A label changed in the properties dialog (opened by double-click), one edited in the device
	 * tree and a port's label reach the server and come back to the model, map and tree. LUNs of a
	 * device without LUN data are told to be missing.
	 */
	@Test
	public void propertiesChangesComeBackFromTheServer() throws Exception {
		// Double-clicking the selected switch opens its properties dialog, whose first shown
		// editable field holds the label.
		_select("switch2");
		SwingUtilities.invokeLater(() -> _map.handleDoubleClick());
		PropertiesView dialog = (PropertiesView) waitFor(showingCall(PropertiesView.class));
		final JTextField field = firstEditableField(dialog);
		assertEquals("switch2", field.getText());
		SwingUtilities.invokeAndWait(() -> field.setText("edge-sw2"));
		click((AbstractButton) find(dialog, "xulDialog.ok.button"));
		// The element is still found by its name switch2; its label and the map node's name must
		// both become the new text.
		waitUntil(() -> "edge-sw2".equals(_element("switch2").getLabel())
			&& "edge-sw2".equals(_node("switch2").getName().toString()));

		final JTreeTable table = (JTreeTable) find(frame, JTreeTable.class);
		// Selecting the tree row and setting its Label cell, by model index, happen in one
		// event-thread task.
		SwingUtilities.invokeAndWait(() -> {
			_tree.centerAndSelectRow(_tree.getRowForKey(_key("tape1")));
			table.setValueAt("tape-lib1", table.getSelectedRow(), table.getColumn("Label").getModelIndex());
		});
		waitUntil(() -> "tape-lib1".equals(_element("tape1").getLabel()) && "tape-lib1".equals(_node("tape1").getName().toString()));

		// a port's label, from its popup's properties dialog
		final IFCPort port = onEdt(() -> ((IFCNode) _element("switch1")).getPorts()[0]);
		// Only the port is left selected before its popup is built and its properties item
		// clicked.
		SwingUtilities.invokeAndWait(() -> {
			_map.setSelectedNodes(new ArrayList());
			_map.setSelectedPorts(new ArrayList(Collections.singletonList(port.getKey())));
		});
		_clickItem(onEdt(() -> _controller().getPopupMenu(_map.getPort(port.getKey()))), "editProperties");
		dialog = (PropertiesView) waitFor(showingCall(PropertiesView.class));
		final PortTable ports = (PortTable) find(dialog, PortTable.class);
		// Sets the PORTLABEL, 0 cell of the port table to P0; the model's port and the link's
		// label on switch1's side must both show it.
		SwingUtilities.invokeAndWait(() -> ports.setValueAt("P0", PortTableData.PORTLABEL, 0));
		click((AbstractButton) find(dialog, "xulDialog.ok.button"));
		waitUntil(() -> "P0".equals(session.getMEService().getManagedElement(port.getKey()).getLabel())
			&& "P0".equals(_map.getPort(port.getKey()).getLink().getPortLabel(_node("switch1"))));

		// tape1 has no LUN data, so view LUNs must answer with the no-LUN-data message.
		_select("tape1");
		_act("viewLuns");
		assertEquals(XulController.getString("properties.noLunData.text"), answer(JOptionPane.OK_OPTION));
	}

	/**
	 * The missing connection and then the missing device are removed from the map, tree and model;
	 * Delete is off, in the Edit menu and the popup, for a device that is on line.
	 */
	@Test
	public void removeMissingConnectionAndDevice() throws Exception {
		// While tape1 is on line, Delete must be off both in the Edit menu and in tape1's popup.
		final JMenuItem delete = menuItem(frame.getJMenuBar(), XulController.getString("action.editDelete.text"));
		_select("tape1");
		JPopupMenu online = onEdt(() -> _controller().getPopupMenu(_node("tape1")));
		waitUntil(() -> !delete.isEnabled() && !_item(online, "editDelete").isEnabled());

		// tape2's first link must be stale; deleting stale links from the link popup and answering
		// yes must leave tape2 without links.
		Link stale = onEdt(() -> (Link) _node("tape2").getLinks().iterator().next());
		assertTrue(stale.isStale());
		JPopupMenu links = onEdt(() -> _controller().getPopupMenu(Collections.singletonList(stale)));
		_clickItem(links, "deleteStaleLinks");
		answer(JOptionPane.YES_OPTION);
		waitUntil(() -> _node("tape2").getLinks().isEmpty());

		// Selecting tape2 turns Delete on. After confirming, the element, the map node and the
		// tree row must all be gone; _lastKey still holds tape2's key from the _node call made
		// while it existed.
		_select("tape2");
		waitUntil(() -> delete.isEnabled());
		_clickItem(onEdt(() -> _controller().getPopupMenu(_node("tape2"))), "editDelete");
		answer(JOptionPane.YES_OPTION);
		waitUntil(() -> _element("tape2") == null && _map.getNode(_lastKey) == null && _tree.getRowForKey(_lastKey) == null);
	}

	/** A new server made in the HBAs-to-servers dialog holds the HBA on the map and in the model. */
	@Test
	public void hbaPutIntoANewServer() throws Exception {
		// Listener count taken before the dialog opens; after the dialog closes it must drop back
		// to this count.
		_select("hostA-hba0");
		final int listeners = StandInClient.deviceListeners();
		_act("discoverServers");
		final HBAsInServerDialog dialog = (HBAsInServerDialog) waitFor(showingCall(HBAsInServerDialog.class));
		// Create asks for a name in an input pane; the input value and OK are set on the event
		// thread, which closes the pane.
		click((AbstractButton) find(dialog, HBAsInServerDialog.BUTTON_CREATE));
		final JOptionPane input = (JOptionPane) waitFor(() -> showingPane());
		SwingUtilities.invokeAndWait(() -> {
			input.setInputValue("hostA");
			input.setValue(Integer.valueOf(JOptionPane.OK_OPTION));
		});
		// The HBA's key is chosen in the dialog's first JList, then moved right into the new
		// server.
		SwingUtilities.invokeAndWait(() -> {
			JList free = (JList) find(dialog.getContentPane(), JList.class);
			free.setSelectedValue(_key("hostA-hba0"), false);
		});
		click((AbstractButton) find(dialog, HBAsInServerDialog.BUTTON_RIGHT));
		click((AbstractButton) find(dialog, "xulDialog.ok.button"));
		// The model must hold host hostA with one HBA, and the HBA's map node must sit in the
		// group keyed as that host.
		waitUntil(() -> {
			IManagedElement host = _element("hostA");
			Node group = _node("hostA-hba0").getParentNode();
			return host instanceof IHost && ((IHost) host).getHBAs().length == 1 && host.getKey().equals(group.getKey());
		});
		waitUntil(() -> StandInClient.deviceListeners() == listeners); // the closed dialog listens no more
	}

	/** A loop is mapped to the hub the user picks and reverted, on the map and in the model. */
	@Test
	public void loopMappedToHubAndReverted() throws Exception {
		// The loop element is kept from before mapping, so its key can still be used once its map
		// node is gone.
		final IFCLoop loop = (IFCLoop) onEdt(() -> _element("loop1"));
		_select("loop1");
		_act("discoverMapToHub");
		LoopToHubView dialog = (LoopToHubView) waitFor(showingCall(LoopToHubView.class));
		SwingUtilities.invokeAndWait(() -> ((JList) find(dialog.getContentPane(), JList.class)).setSelectedValue("hub1", false));
		click((AbstractButton) find(dialog, "xulDialog.ok.button"));
		// Once mapped, the loop's hub must be hub1, the loop must have no node of its own, and
		// hub1's vertex must carry the loop's key; revert undoes this.
		waitUntil(() -> _key("hub1").equals(((IFCLoop) _element("loop1")).getHub().getKey())
			&& _map.getNode(loop.getKey()) == null && loop.getKey().equals(_node("hub1").getVertex().getMappedKey()));

		_select("hub1");
		_act("revertToLoop");
		waitUntil(() -> ((IFCLoop) _element("loop1")).getHub() == null && _map.getNode(loop.getKey()) != null);
	}

	/**
	 * The device applications that fit the selected device and Telnet (for a device with an IP
	 * address) are in its popup and the Tools menu; choosing the application launches its tool.
	 */
	@Test
	public void deviceApplicationsAndTelnet() throws Exception {
		// One tool (touch, run in a new temporary directory) and one device application for
		// switches that uses it are set before any popup is built.
		final File dir = Files.createTempDirectory("devapp").toFile();
		LauncherSettings.waitForInitialization();
		LauncherSettings.setToolPaths(new ArrayList(Collections.singletonList(
			new ToolPath("Touch", new String[] { "/usr/bin/touch" }, dir.getPath()))));
		LauncherSettings.setDevices(new ArrayList(Collections.singletonList(
			new DeviceApp("Switch console", "DeviceType", "Switch", "", "", "Touch", "", "true"))));
		String telnet = XulController.getString("action.toolsTelnet.text");

		// The HBA's popup must offer neither the switch application nor Telnet.
		_select("hostA-hba0");
		List texts = _texts(onEdt(() -> _controller().getPopupMenu(_node("hostA-hba0"))));
		assertFalse(texts.contains("Switch console") || texts.contains(telnet));

		_select("switch1");
		JPopupMenu popup = onEdt(() -> _controller().getPopupMenu(_node("switch1")));
		texts = _texts(popup);
		// On switch1, Telnet must come straight after the application, and the Tools
		// device-application menu must hold two entries.
		assertEquals(texts.indexOf("Switch console") + 1, texts.indexOf(telnet));
		JMenu tools = (JMenu) _xul("getUserMenu", "action.toolsDeviceApplication");
		waitUntil(() -> Arrays.asList(tools.getMenuComponents()).size() == 2);

		// Clicking the application runs touch; the test then polls for the file it is expected to
		// leave in the temporary directory.
		for (int i = 0; i < popup.getComponentCount(); i++) {
			if (popup.getComponent(i) instanceof JMenuItem && "Switch console".equals(((JMenuItem) popup.getComponent(i)).getText())) {
				click((JMenuItem) popup.getComponent(i));
			}
		}
		waitUntil(() -> new File(dir, "127.0.0.11").exists());
	}

	/** Every item of the map's popups runs a registered action. */
	@Test
	public void popupItemsHaveActions() throws Exception {
		// For each named XUL popup, every menu item's command must be an action that the main
		// window holds.
		String[] popups = { "linkPopupMenu", "switchPortPopupMenu", "hbaPortPopupMenu", "defaultPortPopupMenu",
			"hostPopupMenu", "tapePopupMenu", "switchPopupMenu", "storagePopupMenu", "loopPopupMenu",
			"serverGroupPopupMenu", "defaultNodePopupMenu", "topVirtualNodePopupMenu", "lanGroupPopupMenu",
			"fabricPopupMenu", "defaultGroupPopupMenu" };
		for (int i = 0; i < popups.length; i++) {
			final String id = popups[i];
			JPopupMenu popup = onEdt(() -> (JPopupMenu) _xul("getPopup", id));
			assertNotNull(id, popup);
			for (int c = 0; c < popup.getComponentCount(); c++) {
				if (popup.getComponent(c) instanceof JMenuItem) {
					String command = ((JMenuItem) popup.getComponent(c)).getActionCommand();
					assertNotNull(id + ": " + command, ((XulWindow) frame).getAction(command));
				}
			}
		}
		// The first entry of switch1's built popup must be a menu item.
		assertTrue(onEdt(() -> _controller().getPopupMenu(_node("switch1"))).getComponent(0) instanceof JMenuItem);
	}

	// ---- helpers

	private static Object _lastKey;

	/** The XulManager's menu or popup of that id (package-private lookups of the framework). */
	private static Object _xul(String method, String id) throws Exception {
		// Calls the non-public getUserMenu or getPopup of the shared XulManager by reflection.
		Method m = XulManager.class.getDeclaredMethod(method, String.class);
		m.setAccessible(true);
		return m.invoke(XulManager.getXulManager(), id);
	}

	private static LayoutMapController _controller() {
		return (LayoutMapController) _map.getClientProperty("xul.controller");
	}

	/** The element of the client's model with that name (as the server mirrored it), or null. */
	private static IManagedElement _element(String name) {
		// Linear search of the model by name; the first match wins, and no match gives null, which
		// _key and _node pass on.
		for (Iterator it = session.getMEService().getManagedElements().iterator(); it.hasNext();) {
			IManagedElement me = (IManagedElement) it.next();
			if (name.equals(me.getName())) {
				return me;
			}
		}
		return null;
	}

	private static Object _key(String name) {
		IManagedElement me = _element(name);
		return me == null ? null : me.getKey();
	}

	private static Node _node(String name) {
		// Kept in _lastKey so a removed device's key can still be checked once its name no longer
		// resolves.
		_lastKey = _key(name);
		return _lastKey == null ? null : _map.getNode(_lastKey);
	}

	private static Node _waitForNode(final String name) throws Exception {
		// Looks on the event thread and polls until the map has a node for the name, for at most
		// waitFor's 30 seconds.
		return (Node) waitFor(() -> onEdt(() -> _node(name)));
	}

	/** Whether a link joins the two devices' nodes. */
	private static boolean _linked(final String a, final String b) throws Exception {
		// Compares by identity the other end of each of a's links with b's node.
		return onEdt(() -> {
			Node other = _node(b);
			for (Iterator it = _node(a).getLinks().iterator(); it.hasNext();) {
				if (((Link) it.next()).getOtherNode(_node(a)) == other) {
					return Boolean.TRUE;
				}
			}
			return Boolean.FALSE;
		}).booleanValue();
	}

	/** Selects the device on the map, as a click does. */
	private static void _select(final String name) throws Exception {
		// Replaces the map's selection with that one key and waits; an unknown name selects a null
		// key.
		SwingUtilities.invokeAndWait(() -> _map.setSelectedNodes(new ArrayList(Collections.singletonList(_key(name)))));
	}

	private static Object _treeSelection() {
		// Maps the selected tree node's user object back to a device key; no selection gives null.
		TreePath path = ((JTreeTable) find(frame, JTreeTable.class)).getTree().getSelectionPath();
		return path == null ? null : _tree.getKeyForRow(((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject());
	}

	/** Runs the main window's action of that name, as its menu item does. */
	private static void _act(final String name) throws Exception {
		// Queues the action with a synthetic ActionEvent and returns at once; callers poll for the
		// outcome.
		SwingUtilities.invokeLater(() -> ((XulWindow) frame).getAction(name).actionPerformed(
			new java.awt.event.ActionEvent(frame, java.awt.event.ActionEvent.ACTION_PERFORMED, name)));
	}

	private static void _clickItem(final JPopupMenu popup, String command) throws Exception {
		// Makes the map the popup's invoker and waits, then queues the click on the item.
		SwingUtilities.invokeAndWait(() -> popup.setInvoker(_map));
		click(_item(popup, command));
	}

	/**
	 * Matches by action command, not text; a missing command fails the test.
	 */
	private static JMenuItem _item(JPopupMenu popup, String command) {
		for (int i = 0; i < popup.getComponentCount(); i++) {
			if (popup.getComponent(i) instanceof JMenuItem && command.equals(((JMenuItem) popup.getComponent(i)).getActionCommand())) {
				return (JMenuItem) popup.getComponent(i);
			}
		}
		throw new AssertionError(command + " not in the popup");
	}

	/**
	 * Texts of the menu items only, in menu order; other components such as separators are
	 * skipped.
	 */
	private static List _texts(JPopupMenu popup) {
		List texts = new ArrayList();
		for (int i = 0; i < popup.getComponentCount(); i++) {
			if (popup.getComponent(i) instanceof JMenuItem) {
				texts.add(((JMenuItem) popup.getComponent(i)).getText());
			}
		}
		return texts;
	}
}
