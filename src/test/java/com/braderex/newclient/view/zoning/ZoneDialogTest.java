/*
 * Drives the zoning dialog end to end against the server started by StandInClient. The server and
 * one admin session on the zoning view are set up once for the class. Each test opens its own
 * dialog with _open, and close disposes it after every test. Helpers find trees, buttons and
 * editors by walking the component hierarchy, and do Swing work on the event thread through _edt.
 * States that arrive asynchronously, such as a modal dialog showing or the server's model
 * changing, are awaited by polling with _waitFor. Buttons that open modal dialogs are clicked with
 * invokeLater so the test thread stays free to poll.
 */
package com.braderex.newclient.view.zoning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.coremodel.Fabric;
import com.braderex.common.coremodel.IFabric;
import com.braderex.common.coremodel.IManagedElement;
import com.braderex.common.coremodel.IZone;
import com.braderex.common.coremodel.IZoneSet;
import com.braderex.common.coremodel.MEService;
import com.braderex.newclient.StandInClient;
import com.braderex.newclient.controller.UserViewManager;
import com.braderex.newclient.session.BradeRexSession;
import com.braderex.newclient.session.SessionManager;
import com.braderex.standin.StandInServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Configure zoning and fabric zoning against the stand-in server on a free loopback port:
 * logged in as OpenAction logs in, with the user's views as MainFrameController sets them, then
 * the ZoneDialog driven through its buttons and trees as a user would.
 */
public class ZoneDialogTest {
	/**
	 * Shared by every test: created once in login and logged out in logout.
	 */
	private static BradeRexSession _session;
	private ZoneDialog _dialog;

	@BeforeClass
	public static void login() throws Exception {
		StandInClient.startServer();
		_session = StandInClient.login(new SessionManager(), StandInServer.ADMIN_ID, StandInServer.ADMIN_PASSWORD);
		_session.selectView("zoning");
		UserViewManager.getManager().setSession(_session);
	}

	@AfterClass
	public static void logout() {
		_session.logout();
		// The server is stopped only after the session logs out, so the logout can still reach it.
		StandInClient.server.stop();
	}

	@After
	public void close() throws Exception {
		_edt(new Runnable() {
			public void run() {
				_dialog.dispose();
			}
		});
	}

	/**
	 * A new zone with a device's and a port's members, in a new zone set that is activated at once
	 * (before any Apply): the server makes it the fabric's active zone set, by the names given.
	 */
	@Test(timeout = 60000)
	public void activateNewZoneSet() throws Exception {
		_open(null);
		// The indexes follow _tree's depth-first order: devices, then zone sets, then zones.
		final JTree devices = _tree(0), zoneSets = _tree(1), zones = _tree(2);
		_name(zones, "zoneDialog.newZone.text", "web_zone");
		_edt(new Runnable() {
			public void run() {
				zones.setSelectionPath(_path(zones, "web_zone"));
				TreePath array = _path(devices, "array1");
				devices.expandPath(array);
				// The array row is expanded so that its first child, a port, becomes a selectable
				// row; the selection then holds the HBA row and that port.
				Object port = devices.getModel().getChild(array.getLastPathComponent(), 0);
				devices.setSelectionPaths(new TreePath[] { _path(devices, "hostA-hba0"), array.pathByAddingChild(port) });
				// Clicked directly inside invokeAndWait, so this button must not open a modal
				// dialog, or the call would not return.
				_button("zoneDialog.addMembers.text").doClick();
			}
		});
		_name(zoneSets, "zoneDialog.newZoneSet.text", "web_set");
		_edt(new Runnable() {
			public void run() {
				zones.setSelectionPath(_path(zones, "web_zone"));
				zoneSets.setSelectionPath(_path(zoneSets, "web_set"));
				_button("zoneDialog.addZones.text").doClick();
			}
		});

		// Activate opens the modal ActivationDialog, so it is queued; clicking it inside _edt
		// would block the test thread until that dialog closed.
		_later("zoneDialog.activate.text");
		final ActivationDialog activation = (ActivationDialog) _waitFor(new Callable() {
			public Object call() {
				return _showing(ActivationDialog.class);
			}
		});
		// Also queued rather than waited on, so the test thread can go on polling the server while
		// OK is handled.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				((AbstractButton) _find(activation, AbstractButton.class,
					CommonResourceManager.getInstance().getString("common.message.ok.text"))).doClick();
			}
		});

		// Each poll first fails the test with the message of any other showing JDialog that holds
		// a JOptionPane. It then reads a fresh zoning view from the server and returns the
		// fabric's active zone set once that set is named web_set; null keeps the poll going.
		IZoneSet active = (IZoneSet) _waitFor(new Callable() {
			public Object call() throws Exception {
				Window error = _showing(JDialog.class);
				if (error != null && _find(error, JOptionPane.class, null) != null) {
					fail(String.valueOf(((JOptionPane) _find(error, JOptionPane.class, null)).getMessage()));
				}
				// A new MEService is filled from the server's current zoning view rather than the
				// session's own model, so the check sees what the server holds.
				MEService model = new MEService(false);
				model.refresh(_session.getBasicLoginInfo().getISanMgrInterface().selectView(
					_session.getBasicLoginInfo().getClientToken(), "zoning"));
				// The fabric is found by the key of a new Fabric built from the dialog's current
				// fabric name.
				IManagedElement fabric = model.getManagedElement(new Fabric(_fabric().getFabricName()).getKey());
				IZoneSet set = ((Fabric) fabric).getDiscoveredActiveZoneSet();
				return set != null && "web_set".equals(set.getZoneSetName()) ? set : null;
			}
		});
		IZone[] activeZones = active.getZones();
		assertEquals(1, activeZones.length);
		assertEquals("web_zone", activeZones[0].getZoneName());
		assertEquals("the HBA's port and the array's first port", 2, activeZones[0].getMembers().length);
		IZoneSet[] sets = active.getZoneLibrary().getZoneSets();
		for (int i = 0; i < sets.length; i++) {
			// Only the set equal to the active one may report isActive; every other set in the
			// library must report false, and a failure is labelled with the set's name.
			assertEquals(sets[i].getZoneSetName(), sets[i].equals(active), sets[i].isActive());
		}
	}

	/**
	 * The fabric's dialog (from the map's fabric popup) refuses to name a new zone set like an
	 * existing one, or not at all, and leaves it as it was.
	 */
	@Test(timeout = 60000)
	public void duplicateNameRefused() throws Exception {
		IFabric fabric = (IFabric) _session.getMEService().getManagedElements().stream()
			.filter(me -> me instanceof IFabric).findFirst().get();
		_open(fabric);
		final JTree zoneSets = _tree(1);
		String invalid = CommonResourceManager.getInstance().getString("zoneDialog.invalidLabel");

		// First a new zone set is named like the existing set production; then, with no new
		// element created, the editor that is still open is emptied.
		assertEquals(invalid, _refused(zoneSets, "zoneDialog.newZoneSet.text", "production"));
		assertEquals(invalid, _refused(zoneSets, null, ""));
		_edt(new Runnable() {
			public void run() {
				// Cancelling leaves the new set with its default label ZoneSet, which must still
				// be found in the tree.
				zoneSets.cancelEditing();
				assertNotNull("the new zone set keeps its name", _path(zoneSets, "ZoneSet"));
			}
		});
	}

	// ---- helpers

	private void _open(final IFabric fabric) throws Exception {
		_edt(new Runnable() {
			public void run() {
				_dialog = fabric == null ? new ZoneDialog(_session)
					: new ZoneDialog(_session, ((IManagedElement) fabric).getKey());
				// show runs inside invokeAndWait, so the dialog must be modeless, or this call
				// would not return until it closed.
				_dialog.show();
			}
		});
		assertTrue(_dialog.isShowing());
	}

	private IFabric _fabric() {
		return _dialog.getCurrentFabric();
	}

	/** The devices (0), zone sets (1) and zones (2) trees. */
	private JTree _tree(int index) {
		// Collects every JTree under the dialog in depth-first order; a tree added earlier in the
		// hierarchy would shift the indexes the tests use.
		List trees = new ArrayList();
		_collect(_dialog, JTree.class, trees);
		return (JTree) trees.get(index);
	}

	private AbstractButton _button(String key) {
		// The button is matched by its displayed text, which is looked up from the resource key.
		return (AbstractButton) _find(_dialog, AbstractButton.class, CommonResourceManager.getInstance().getString(key));
	}

	/** Clicks a button later, for one that opens a modal dialog. */
	private void _later(final String key) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				_button(key).doClick();
			}
		});
	}

	/** The path to the row shown with the label, at any depth, or null. */
	private TreePath _path(JTree tree, String label) {
		// The search starts below the root; the root row itself is never compared.
		return _path(tree.getModel(), new TreePath(tree.getModel().getRoot()), label);
	}

	private TreePath _path(TreeModel model, TreePath parent, String label) {
		Object node = parent.getLastPathComponent();
		for (int i = 0; i < model.getChildCount(node); i++) {
			Object child = model.getChild(node, i);
			// Unwraps DefaultMutableTreeNode so that getElementLabel receives the user object
			// rather than the node.
			Object value = child instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) child).getUserObject() : child;
			TreePath path = parent.pathByAddingChild(child);
			// Labels are compared as the dialog renders them; the first match in depth-first order
			// wins, so for duplicate labels the upper row is returned.
			if (label.equals(_dialog.getElementLabel(value))) {
				return path;
			}
			// Asks the model rather than the JTree, so collapsed nodes are searched too.
			TreePath found = model.isLeaf(child) ? null : _path(model, path, label);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Creates an element with the button and types its name in place. */
	private void _name(final JTree tree, String newKey, final String name) throws Exception {
		// The click starts in-place editing of the new element; _type waits until the tree is
		// editing before it types.
		_button(newKey).doClick();
		_type(tree, name);
		_edt(new Runnable() {
			public void run() {
				// Commits the typed name; afterwards the tree must no longer be editing, meaning
				// the name was accepted.
				tree.stopEditing();
			}
		});
		assertFalse(tree.isEditing());
	}

	/** Types a name (after creating an element, when newKey is given) and returns the error shown. */
	private String _refused(final JTree tree, final String newKey, String name) throws Exception {
		if (newKey != null) {
			_edt(new Runnable() {
				public void run() {
					_button(newKey).doClick();
				}
			});
		}
		_type(tree, name);
		// Queued rather than waited on: a refused name shows a message owned by the zone dialog,
		// and the test thread must stay free to find it.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				tree.stopEditing();
			}
		});
		// Waits for a JDialog owned by the zone dialog that holds a JOptionPane, which is the
		// refusal message.
		final JDialog message = (JDialog) _waitFor(new Callable() {
			public Object call() {
				Window w = _showing(JDialog.class);
				return w != null && w.getOwner() == _dialog && _find(w, JOptionPane.class, null) != null ? w : null;
			}
		});
		// Returns the option pane's message; the test compares it with the zoneDialog.invalidLabel
		// resource.
		String text = String.valueOf(((JOptionPane) _find(message, JOptionPane.class, null)).getMessage());
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				message.dispose();
			}
		});
		// the name is offered again for correction
		_waitFor(new Callable() {
			public Object call() {
				// Returns only once the tree is editing again, so the next _type call can find the
				// editor's field.
				return tree.isEditing() ? Boolean.TRUE : null;
			}
		});
		return text;
	}

	private void _type(final JTree tree, final String name) throws Exception {
		// Typing needs the editor to exist, so this first waits until the tree is editing.
		_waitFor(new Callable() {
			public Object call() {
				return tree.isEditing() ? Boolean.TRUE : null;
			}
		});
		_edt(new Runnable() {
			public void run() {
				((JTextField) _find(tree, JTextField.class, null)).setText(name);
			}
		});
	}

	private static Window _showing(Class type) {
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++) {
			// Returns the first showing window of the given type in Window.getWindows order,
			// skipping every ZoneDialog, so a JDialog search finds only the other dialogs.
			if (type.isInstance(windows[i]) && windows[i].isShowing() && !(windows[i] instanceof ZoneDialog)) {
				return windows[i];
			}
		}
		return null;
	}

	/** The first component of the type (with the text, for a button) under the container. */
	private static Component _find(Container container, Class type, String text) {
		List found = new ArrayList();
		_collect(container, type, found);
		for (Iterator it = found.iterator(); it.hasNext();) {
			Component c = (Component) it.next();
			// Text is compared only when given, and then every component of the type is cast to
			// AbstractButton, so a text may be passed only for button types.
			if (text == null || text.equals(((AbstractButton) c).getText())) {
				return c;
			}
		}
		return null;
	}

	/**
	 * Adds matches depth-first, each parent before its children; the search continues inside a
	 * component that matched.
	 */
	private static void _collect(Container container, Class type, List found) {
		Component[] children = container.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (type.isInstance(children[i])) {
				found.add(children[i]);
			}
			if (children[i] instanceof Container) {
				_collect((Container) children[i], type, found);
			}
		}
	}

	private static void _edt(Runnable r) throws Exception {
		// Runs r on the event thread and waits for it; an exception thrown by r arrives wrapped in
		// an InvocationTargetException.
		SwingUtilities.invokeAndWait(r);
	}

	/**
	 * Polls the condition on the event thread every 100 ms and returns its first non-null result;
	 * an exception from the condition is rethrown, and after 20 seconds the test fails.
	 */
	private static Object _waitFor(Callable condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// One-element arrays carry the result and the error out of the Runnable, since the
			// locals it captures must be effectively final.
			final Object[] result = new Object[1];
			final Exception[] error = new Exception[1];
			_edt(new Runnable() {
				public void run() {
					try {
						result[0] = condition.call();
					} catch (Exception ex) {
						error[0] = ex;
					}
				}
			});
			if (error[0] != null) {
				throw error[0];
			}
			if (result[0] != null) {
				return result[0];
			}
			// The deadline is checked only after a null result, so a condition met at the last
			// poll still succeeds.
			if (System.currentTimeMillis() > end) {
				fail("Timed out");
			}
			Thread.sleep(100);
		}
	}
}
