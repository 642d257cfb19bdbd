/*
 * Opens the report dialogs from the menu, selects reports in the dialog's tree, and compares the
 * HTML fetched into REPORTS_DIR with the session's model and the server's files. _show selects a
 * report of one type and waits through _waitForPage until the pane shows it, then reads the local
 * file. _serverFiles lists the server's "Reports" folder, and _close presses OK and waits until
 * the dialog is hidden. All tests share one client and server, so reports from one test remain for
 * the next.
 */
package com.braderex.newclient.controller.report;

import static com.braderex.newclient.StandInClient.click;
import static com.braderex.newclient.StandInClient.find;
import static com.braderex.newclient.StandInClient.frame;
import static com.braderex.newclient.StandInClient.menuItem;
import static com.braderex.newclient.StandInClient.session;
import static com.braderex.newclient.StandInClient.showingCall;
import static com.braderex.newclient.StandInClient.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.braderex.common.coremodel.ElementType;
import com.braderex.common.coremodel.IFCLink;
import com.braderex.common.coremodel.IFCNode;
import com.braderex.common.coremodel.IFCPort;
import com.braderex.common.coremodel.IManagedElement;
import com.braderex.common.coremodel.IZone;
import com.braderex.common.coremodel.ZoneMember;
import com.braderex.common.event.Event;
import com.braderex.newclient.BradeRexClientConstants;
import com.braderex.newclient.StandInClient;
import com.braderex.newclient.framework.xul.Xul;
import com.braderex.newclient.view.launcher.LauncherSettings;
import com.braderex.newclient.view.launcher.ToolPath;
import com.braderex.newclient.view.report.ReportsDialog;
import com.braderex.newclient.view.report.ReportsTemplateDialog;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * Monitor > Reports > Generate and View, and View > Print reports, in the started client against
 * the stand-in server: the reports are the server's, made from its network and the map picture the
 * client uploads, and fetched into Client/Reports to be shown.
 */
public class ReportsJobsTest {

	/**
	 * Starts the client once for every test in the class.
	 */
	@ClassRule
	public static final ExternalResource CLIENT = StandInClient.started();

	/**
	 * Every template generated: the reports hold the server's devices, ports, zones and events and
	 * the uploaded map picture; back and forward walk the reports shown; a deleted report leaves the
	 * tree and the server.
	 */
	@Test
	public void generateViewAndDelete() throws Exception {
		// The events are read before generating, so the event log report made afterwards is
		// expected to name each one.
		List events = session.getBasicLoginInfo().getISanMgrInterface().getEvents(
			session.getBasicLoginInfo().getClientToken(), 0, 2000);
		click(menuItem(frame.getJMenuBar(), Xul.getString("action.monitorReportGenerate.text")));
		ReportsTemplateDialog templates = (ReportsTemplateDialog) waitFor(showingCall(ReportsTemplateDialog.class));
		// Accepting the template dialog as it opens generates the reports the tree then lists.
		click((AbstractButton) find(templates, "xulDialog.ok.button"));
		ReportsDialog dialog = (ReportsDialog) waitFor(showingCall(ReportsDialog.class));
		final JTree tree = (JTree) find(dialog, JTree.class);
		JEditorPane pane = (JEditorPane) find(dialog, JEditorPane.class);

		String inventory = _show(tree, pane, "Device Inventory");
		for (Iterator it = session.getMEService().getFCNodes().iterator(); it.hasNext();) {
			IFCNode node = (IFCNode) it.next();
			// Each node's label and WWN must appear as whole table cells in the inventory report.
			assertTrue(node.getLabel(), inventory.contains("<td>" + node.getLabel() + "</td>"));
			assertTrue(inventory.contains("<td>" + node.getNodeWWN() + "</td>"));
		}
		String zoning = _show(tree, pane, "Zoning");
		// Zones are counted so the test fails if the zone checks ran on none at all.
		int zones = 0;
		for (Iterator it = session.getMEService().getManagedElements().iterator(); it.hasNext();) {
			IManagedElement me = (IManagedElement) it.next();
			if (me.getElementType() == ElementType.FCZONE) {
				zones++;
				assertTrue(zoning.contains("<td>" + ((IZone) me).getZoneName() + "</td>"));
				ZoneMember[] members = ((IZone) me).getMembers();
				for (int i = 0; i < members.length; i++) {
					assertTrue(zoning.contains(members[i].getWWN()));
				}
			}
		}
		assertTrue(zones > 0);
		String map = _show(tree, pane, "Physical Map");
		for (Iterator it = session.getMEService().getFCNodes().iterator(); it.hasNext();) {
			IFCNode node = (IFCNode) it.next();
			// Only switch ports are checked; each port linked to another must show the far port's
			// WWN in the map report.
			IFCPort[] ports = node.getElementType() == ElementType.FCSWITCH ? node.getPorts() : new IFCPort[0];
			for (int i = 0; i < ports.length; i++) {
				if (ports[i].getConnection() instanceof IFCLink) {
					assertTrue(map.contains(((IFCLink) ports[i].getConnection()).getTerminatingPort().getPortWWN()));
				}
			}
		}
		String mapFile = _selectedFile(tree);
		// Drops the last five characters of the file name (the extension, for a name ending
		// ".html") and looks for topology.jpg in the folder of that name.
		File picture = new File(BradeRexClientConstants.REPORTS_DIR,
			mapFile.substring(0, mapFile.length() - 5) + File.separator + "topology.jpg");
		// ImageIO.read returns null when no reader recognises the file, so a missing or non-image
		// picture fails here.
		assertNotNull("the uploaded map picture", ImageIO.read(picture));
		String eventLog = _show(tree, pane, "Event Log");
		for (Iterator it = events.iterator(); it.hasNext();) {
			assertTrue(eventLog.contains("<td>" + ((Event) it.next()).getName() + "</td>"));
		}

		// back and forward
		final AbstractButton back = (AbstractButton) find(dialog, "backwardButton.id");
		final AbstractButton forward = (AbstractButton) find(dialog, "forwardButton.id");
		// Before any back press there is nothing to go forward to.
		assertFalse(forward.isEnabled());
		// Reports were shown in the order inventory, zoning, map, event log, so back goes to the
		// map, back again to zoning, and forward returns to the map.
		click(back);
		_waitForPage(pane, "Physical Map");
		click(back);
		_waitForPage(pane, "Zoning");
		click(forward);
		_waitForPage(pane, "Physical Map");
		assertEquals(mapFile, _selectedFile(tree));

		// delete the zoning report
		_show(tree, pane, "Zoning");
		final String deleted = _selectedFile(tree);
		click((AbstractButton) find(dialog, "delete.id"));
		// Waits until the server no longer lists the deleted file, then checks the tree dropped it
		// while the map report stays in both places.
		waitFor(new Callable() {
			public Object call() throws Exception {
				return _serverFiles().contains(deleted) ? null : Boolean.TRUE;
			}
		});
		assertFalse(_reportFiles(tree).contains(deleted));
		assertTrue(_reportFiles(tree).contains(mapFile));
		assertTrue(_serverFiles().contains(mapFile));
		_close(dialog);
	}

	/** Show in browser runs the configured browser tool on the report fetched into Client/Reports. */
	@Test
	public void showInBrowser() throws Exception {
		final File out = File.createTempFile("browser", ".txt");
		// The file is removed so its length is 0 until the script writes it.
		out.delete();
		File browser = File.createTempFile("browser", ".sh");
		// The script writes its first argument, the location it is asked to open, into out.
		Files.write(browser.toPath(), ("#!/bin/sh\necho \"$1\" > " + out.getPath() + "\n").getBytes(StandardCharsets.UTF_8));
		browser.setExecutable(true);
		ArrayList tools = LauncherSettings.getToolPaths();
		// The script is registered under the tool name the reports controller looks up for its
		// browser.
		tools.add(new ToolPath(ReportsDialogController.INTERNET_EXPLORER, new String[] { browser.getPath() }, null));
		LauncherSettings.setToolPaths(tools);

		click(menuItem(frame.getJMenuBar(), Xul.getString("action.printReports.text")));
		ReportsDialog dialog = (ReportsDialog) waitFor(showingCall(ReportsDialog.class));
		String report = _selectedFile((JTree) find(dialog, JTree.class));
		click((AbstractButton) find(dialog, "showInBrowser.id"));
		waitFor(new Callable() {
			public Object call() {
				return out.length() > 0 ? Boolean.TRUE : null;
			}
		});
		URL url = new URL(new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8).trim());
		// The URL the script got must point to the absolute path of the selected report in
		// REPORTS_DIR, and that file must exist.
		assertEquals(new File(BradeRexClientConstants.REPORTS_DIR, report).getAbsoluteFile(), new File(url.getPath()));
		assertTrue(new File(url.getPath()).isFile());
		_close(dialog);
	}

	/** Print reports generates a physical map report and shows it as the newest. */
	@Test
	public void printShowsPhysicalMap() throws Exception {
		// The server's list before printing shows that the report then selected is a new one.
		List before = _serverFiles();
		click(menuItem(frame.getJMenuBar(), Xul.getString("action.printReports.text")));
		ReportsDialog dialog = (ReportsDialog) waitFor(showingCall(ReportsDialog.class));
		String shown = _selectedFile((JTree) find(dialog, JTree.class));
		assertFalse(before.contains(shown));
		assertEquals("Physical Map", new ReportNode(shown).getType());
		// A positive height shows the label was given space in the dialog's layout.
		assertTrue("the reports label is laid out", find(dialog, "reports.label").getHeight() > 0);
		_waitForPage((JEditorPane) find(dialog, JEditorPane.class), "Physical Map");
		_close(dialog);
	}

	// ---- helpers

	/** OK closes the dialog, which empties Client/Reports. */
	private static void _close(final ReportsDialog dialog) throws Exception {
		// Presses OK and waits until the dialog is hidden, so the next test opens a fresh one.
		click((AbstractButton) find(dialog, "xulDialog.ok.button"));
		waitFor(new Callable() {
			public Object call() {
				return dialog.isShowing() ? null : Boolean.TRUE;
			}
		});
	}

	/** Selects the report of that type in the tree as a user would; returns it as fetched. */
	private static String _show(final JTree tree, JEditorPane pane, String type) throws Exception {
		// The tree is selected on the event dispatch thread, and the file is read only after the
		// pane shows that type.
		final TreePath path = _find(tree, type);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				tree.setSelectionPath(path);
			}
		});
		_waitForPage(pane, type);
		String file = ((ReportNode) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject()).getFileName();
		return new String(Files.readAllBytes(new File(BradeRexClientConstants.REPORTS_DIR, file).toPath()),
			StandardCharsets.UTF_8);
	}

	/** The path of the first report of that type under "By Time". */
	private static TreePath _find(JTree tree, String type) {
		// depthFirstEnumeration visits in postorder, so the first match in that order is returned;
		// element 1 of a node's path is the top-level branch, which must be "By Time".
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		for (Enumeration e = root.depthFirstEnumeration(); e.hasMoreElements();) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
			if (node.getUserObject() instanceof ReportNode && ((ReportNode) node.getUserObject()).getType().equals(type)
				&& ReportUtil.BY_TIME.equals(((DefaultMutableTreeNode) node.getPath()[1]).getUserObject())) {
				return new TreePath(node.getPath());
			}
		}
		throw new AssertionError("no " + type + " report in the tree");
	}

	/**
	 * A tree selection must exist; its node's user object is taken as a ReportNode.
	 */
	private static String _selectedFile(JTree tree) {
		return ((ReportNode) ((DefaultMutableTreeNode) tree.getSelectionPath().getLastPathComponent()).getUserObject())
			.getFileName();
	}

	private static void _waitForPage(final JEditorPane pane, final String type) throws Exception {
		waitFor(new Callable() {
			public Object call() {
				URL page = pane.getPage();
				try {
					// The page's file name must parse to that type and the text must contain
					// "<type> report", so a pane still showing the previous page does not count.
					return page != null && new ReportNode(new File(page.getPath()).getName()).getType().equals(type)
						&& pane.getText().contains(type + " report") ? Boolean.TRUE : null;
				} catch (IndexOutOfBoundsException loading) {
					return null; // setPage is still loading the page on another thread
				}
			}
		});
	}

	/**
	 * Collects the file of every ReportNode in any branch; a report listed under more than one
	 * branch is added once per listing.
	 */
	private static List _reportFiles(JTree tree) {
		List files = new ArrayList();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		for (Enumeration e = root.depthFirstEnumeration(); e.hasMoreElements();) {
			Object o = ((DefaultMutableTreeNode) e.nextElement()).getUserObject();
			if (o instanceof ReportNode) {
				files.add(((ReportNode) o).getFileName());
			}
		}
		return files;
	}

	private static List _serverFiles() throws Exception {
		// The keys of the server's file map for the "Reports" folder, copied into a new list.
		return new ArrayList(session.getBasicLoginInfo().getISanMgrInterface().getFilesList(
			session.getBasicLoginInfo().getClientToken(), "Reports").keySet());
	}
}
