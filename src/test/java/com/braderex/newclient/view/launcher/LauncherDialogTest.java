/*
 * Each test first backs up Launcher.properties and overwrites it with one known tool, Touch. It
 * then clears the cached LauncherSettings and waits for that tool's path to load. Next it drives
 * the dialog on the Swing event thread and reads the result back through LauncherSettings.
 * Afterwards the file is restored, or deleted if it did not exist before.
 */
package com.braderex.newclient.view.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.braderex.newclient.BradeRexClientConstants;
import com.braderex.newclient.framework.xul.XulManager;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Tools > Set Up Tools: a tool added on the Tools menu tab is saved to Launcher.properties by OK and
 * read back from it.
 */
public class LauncherDialogTest {
	static final File FILE = new File(BradeRexClientConstants.LAUNCHER_PROPERTIES_FILE);
	/**
	 * Holds the file's bytes from before the test, or null when there was no file, so restoreFile
	 * knows whether to delete the file or rewrite it.
	 */
	private byte[] _kept;

	@Before
	public void keepFile() throws Exception {
		_kept = FILE.exists() ? Files.readAllBytes(FILE.toPath()) : null;
		FILE.getParentFile().mkdirs();
		Files.write(FILE.toPath(), ("toolPath.1.toolName = Touch\ntoolPath.1.path.0 = /usr/bin/touch\n"
			+ "toolPath.1.workingDir = /tmp\n").getBytes("ISO-8859-1"));
		// Drops the cached settings so the next read sees the file just written rather than a copy
		// read earlier.
		LauncherSettings.invalidateInstance();
		_waitForToolPath();
	}

	@After
	public void restoreFile() throws Exception {
		if (_kept == null) {
			FILE.delete();
		} else {
			Files.write(FILE.toPath(), _kept);
		}
		LauncherSettings.invalidateInstance();
	}

	@Test
	public void toolIsSavedAndReadBack() throws Exception {
		// The dialog keeps its bounds in the GUI properties, which the program start hands to XUL.
		XulManager.getXulManager().setGUIProperties(new Properties());
		// invokeAndWait runs the dialog on the event thread; an assertion failing inside comes
		// back wrapped in an InvocationTargetException, so the test still fails.
		SwingUtilities.invokeAndWait(() -> {
			LauncherDialog dialog = new LauncherDialog(null, null);
			// The Add button is searched only inside this selected tab's component, not across the
			// whole dialog.
			dialog.tabbedPane.setSelectedIndex(1);
			dialog.menuTextTF2.setText("Mark");
			dialog.toolComboBox2.setSelectedItem("Touch");
			dialog.parameterTF2.setText("/tmp/mark");
			dialog.keyStrokeComboBox.setSelectedItem("Shift-F7");
			_button((Container) dialog.tabbedPane.getComponentAt(1), "Add").doClick();
			// OK must report success for the new tool to be written to the file.
			assertTrue("saved", dialog.performOKAction());
			dialog.dispose();
		});

		// Invalidating forces getTools to reread the file, so the checks see what OK saved, not
		// what the dialog held in memory.
		LauncherSettings.invalidateInstance();
		ArrayList tools = LauncherSettings.getTools();
		assertEquals(1, tools.size());
		ToolApp tool = (ToolApp) tools.get(0);
		assertEquals("Mark", tool.getMenuText());
		assertEquals("Touch", tool.getToolName());
		assertEquals("/tmp/mark", tool.getParameters());
		assertEquals("Shift-F7", tool.getKeyStroke());
		_waitForToolPath();
		assertEquals("/usr/bin/touch", LauncherSettings.getValidPath("Touch"));
	}

	/** A shortcut picked before the menu text is typed stays picked. */
	@Test
	public void shortcutSurvivesTyping() throws Exception {
		XulManager.getXulManager().setGUIProperties(new Properties());
		SwingUtilities.invokeAndWait(() -> {
			LauncherDialog dialog = new LauncherDialog(null, null);
			dialog.tabbedPane.setSelectedIndex(1);
			dialog.keyStrokeComboBox.setSelectedItem("Shift-F7");
			dialog.menuTextTF2.setText("Mark");
			assertEquals("Shift-F7", dialog.keyStrokeComboBox.getSelectedItem());
			dialog.dispose();
		});
	}

	/** Tool paths are read on a background thread; this waits until the test's tool is known. */
	private static void _waitForToolPath() throws InterruptedException {
		// Gives up quietly after 5 seconds, polling every 50 ms; a path still missing then shows
		// up only through the caller's later checks.
		long end = System.currentTimeMillis() + 5000;
		while (LauncherSettings.getToolPath("Touch") == null && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
	}

	/**
	 * Depth-first search of the component tree for the first AbstractButton whose text equals text
	 * exactly; returns null when nothing matches.
	 */
	static AbstractButton _button(Container container, String text) {
		for (Component c : container.getComponents()) {
			if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
				return (AbstractButton) c;
			}
			if (c instanceof Container) {
				AbstractButton b = _button((Container) c, text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}
}
