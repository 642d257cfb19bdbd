package com.braderex.newclient.controller.main;

import static com.braderex.newclient.StandInClient.answer;
import static com.braderex.newclient.StandInClient.click;
import static com.braderex.newclient.StandInClient.find;
import static com.braderex.newclient.StandInClient.frame;
import static com.braderex.newclient.StandInClient.menuItem;
import static com.braderex.newclient.StandInClient.session;
import static com.braderex.newclient.StandInClient.showingCall;
import static com.braderex.newclient.StandInClient.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.braderex.common.view.ViewDefinition;
import com.braderex.newclient.StandInClient;
import com.braderex.newclient.controller.UserViewManager;
import com.braderex.newclient.framework.xul.Xul;
import com.braderex.newclient.view.layout.LayoutMap;
import com.braderex.newclient.view.main.CommandTabbedPane;
import com.braderex.newclient.view.userview.UserViewDialog;
import com.braderex.newclient.view.zoom.ZoomDialog;

import java.awt.Container;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * The view jobs (View menu, the map tab's views popup) and the zoom dialog in the client logged in
 * to the stand-in server.
 */
public class ViewJobsTest {

	@ClassRule
	public static final ExternalResource CLIENT = StandInClient.started();

	/**
	 * Create, edit, choose, show all and delete a view: each change reaches the server and the
	 * view menus follow the server's view events. A view without a name is refused.
	 */
	@Test
	public void createEditDeleteView() throws Exception {
		click(menuItem(frame.getJMenuBar(), Xul.getString("action.viewCreateView.text")));
		final UserViewDialog create = (UserViewDialog) waitFor(showingCall(UserViewDialog.class));
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				create.setViewName("Tapes");
				create.setDescription("The tape library's fabric");
				create.setSelectedList(create.getAvailableList());
				create.setAvailableList(new ArrayList());
			}
		});
		click(_button(create, "xulDialog.ok.button"));
		ViewDefinition created = _waitForMenuItem("action.editView", "Tapes", true);
		assertEquals(1, created.getIncludedFabrics().size());
		assertEquals("The tape library's fabric", created.getDescription());
		assertNotNull(menuItem(_userMenu("action.deleteView"), "Tapes"));

		// a blank name is refused and the dialog stays open
		click(menuItem(frame.getJMenuBar(), Xul.getString("action.viewCreateView.text")));
		final UserViewDialog again = (UserViewDialog) waitFor(showingCall(UserViewDialog.class));
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				again.setViewName("  ");
			}
		});
		click(_button(again, "xulDialog.ok.button"));
		assertEquals(Xul.getString("userViewDialog.nameRequired.text"), answer(JOptionPane.OK_OPTION));
		assertTrue(again.isShowing());
		click(_button(again, "xulDialog.cancel.button"));
		waitFor(new Callable() {
			public Object call() {
				return again.isShowing() ? null : Boolean.TRUE;
			}
		});
		assertEquals(2, _serverViews().size());

		click(menuItem(_userMenu("action.editView"), "Tapes"));
		final UserViewDialog edit = (UserViewDialog) waitFor(showingCall(UserViewDialog.class));
		assertEquals("Tapes", edit.getViewName());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				edit.setViewName("Tape Library");
			}
		});
		click(_button(edit, "xulDialog.ok.button"));
		ViewDefinition edited = _waitForMenuItem("action.editView", "Tape Library", true);
		assertEquals(created.getID(), edited.getID());
		assertEquals(created.getIncludedFabrics(), edited.getIncludedFabrics());
		assertNull(menuItem(_userMenu("action.editView"), "Tapes"));

		// choose it from the map tab's popup, then show all again
		CommandTabbedPane tabs = (CommandTabbedPane) find(frame, CommandTabbedPane.class);
		click(menuItem(tabs.getPopupMenuAt(0), "Tape Library"));
		_waitForCurrentView("Tape Library");
		click(menuItem(frame.getJMenuBar(), Xul.getString("action.viewViewAll.text")));
		_waitForCurrentView(UserViewManager.getManager().getDefaultView().getName());

		click(menuItem(_userMenu("action.deleteView"), "Tape Library"));
		assertEquals(Xul.getString("navigatorUIFrame.confirmDeleteViewMsg.text"), answer(JOptionPane.YES_OPTION));
		_waitForMenuItem("action.deleteView", "Tape Library", false);
		assertEquals(1, _serverViews().size());
	}

	/**
	 * Behind the licence check (the map built by StandInClient's CoreModelAdapter): the zoom chosen
	 * in the dialog is the map's zoom afterwards, and fitting shrinks a map that does not fit at
	 * 150%.
	 */
	@Test
	public void zoomToChosenPercentageOrFit() throws Exception {
		final LayoutMap map = (LayoutMap) find(frame, LayoutMap.class);
		String[] choices = { "zoom50.button", "zoom150.button", "zoomFitButton.button" };
		for (int i = 0; i < choices.length; i++) {
			click(menuItem(frame.getJMenuBar(), Xul.getString("action.viewZoom.text")));
			ZoomDialog dialog = (ZoomDialog) waitFor(showingCall(ZoomDialog.class));
			click(_button(dialog, choices[i]));
			click(_button(dialog, "xulDialog.ok.button"));
			final int step = i;
			waitFor(new Callable() {
				public Object call() {
					int zoom = map.getZoomPercentage();
					return (step == 0 ? zoom == 50 : step == 1 ? zoom == 150 : zoom < 150) ? Boolean.TRUE : null;
				}
			});
		}
	}

	/** The views the server holds. */
	private static List _serverViews() throws Exception {
		return session.getBasicLoginInfo().getISanMgrInterface().getViews(session.getBasicLoginInfo().getClientToken());
	}

	/** Waits until the view of that name is (or is not) in the user menu; returns the server's view. */
	private static ViewDefinition _waitForMenuItem(final String menu, final String name, final boolean listed)
		throws Exception {
		waitFor(new Callable() {
			public Object call() {
				return (menuItem(_userMenu(menu), name) != null) == listed ? Boolean.TRUE : null;
			}
		});
		for (Iterator it = _serverViews().iterator(); it.hasNext();) {
			ViewDefinition view = (ViewDefinition) it.next();
			if (view.getName().equals(name)) {
				assertTrue(listed);
				return view;
			}
		}
		assertTrue(!listed);
		return null;
	}

	private static void _waitForCurrentView(final String name) throws Exception {
		waitFor(new Callable() {
			public Object call() {
				ViewDefinition view = UserViewManager.getManager().getCurrentView();
				return view != null && view.getName().equals(name) ? Boolean.TRUE : null;
			}
		});
	}

	private static AbstractButton _button(Container window, String name) {
		return (AbstractButton) find(window, name);
	}

	/** The dynamic submenu of the menu bar with that name. */
	private static MenuElement _userMenu(String name) {
		return _menuElement(frame.getJMenuBar(), name);
	}

	private static MenuElement _menuElement(MenuElement parent, String name) {
		MenuElement[] children = parent.getSubElements();
		for (int i = 0; i < children.length; i++) {
			if (name.equals(children[i].getComponent().getName())) {
				return children[i];
			}
			MenuElement found = _menuElement(children[i], name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
