/*
 * Opens the client's help on the licence topic and checks that a shown viewer is at that topic's
 * page, which must be readable. It also checks that every public static String field of
 * BradeRexHelp is a help id the map knows. Viewer windows are disposed after each test.
 */
package com.braderex.newclient.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;

import javax.help.JHelp;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * Help: the help set opens at a topic's id, and every help id the client uses is in its map.
 */
public class BradeRexHelpTest {

	/**
	 * Disposes every window that holds a JHelp, shown or not, so a viewer left over from one test
	 * cannot be found by the next.
	 */
	@After
	public void closeViewer() {
		for (Window w : Window.getWindows()) {
			if (_find(w) != null) {
				w.dispose();
			}
		}
	}

	@Test
	public void helpOpensAtTheTopic() throws Exception {
		final BradeRexHelp help = BradeRexHelp.getInstance();
		assertNotNull("the help set loads", help);

		SwingUtilities.invokeAndWait(() -> help.showPage(BradeRexHelp.LICENSE_HELP_ID));

		JHelp viewer = null;
		for (Window w : Window.getWindows()) {
			// Keeps the first JHelp found in a showing window; once viewer is non-null it is
			// carried forward unchanged.
			viewer = viewer != null || !w.isShowing() ? viewer : _find(w);
		}
		assertNotNull("the viewer is shown", viewer);
		assertEquals("license.id", viewer.getModel().getCurrentID().id);
		URL page = viewer.getContentViewer().getCurrentURL();
		assertTrue(page.toString(), page.getPath().endsWith("/help/license.html"));
		try (InputStream in = page.openStream()) {
			assertTrue("the topic's page is there", in.read() >= 0);
		}
		// Only static String fields count as help ids; f.get(null) reads them without an instance.
		for (Field f : BradeRexHelp.class.getFields()) {
			if (Modifier.isStatic(f.getModifiers()) && f.getType() == String.class) {
				assertTrue(f.getName(), help.isValidHelpID((String) f.get(null)));
			}
		}
	}

	private static JHelp _find(Component c) {
		if (c instanceof JHelp) {
			return (JHelp) c;
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				JHelp found = _find(child);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
