package com.braderex.newclient.controller.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.braderex.newclient.application.NavigatorClientApplication;
import com.braderex.newclient.view.launcher.LauncherSettings;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The program starts with a tool in Launcher.properties: its Tools menu lists the tool after the
 * menu's own items, with its Shift-Fn key, and choosing it starts the program with its parameters.
 */
public class ToolsMenuTest {
	private static final File FILE = new File("Client/Config/Other/Launcher.properties");
	private byte[] _kept;
	private File _marker;

	@Before
	public void keepFile() throws Exception {
		_kept = FILE.exists() ? Files.readAllBytes(FILE.toPath()) : null;
		_marker = File.createTempFile("launched", ".txt");
		_marker.delete();
		FILE.getParentFile().mkdirs();
		Files.write(FILE.toPath(), ("toolApp.1.menuText = Mark\ntoolApp.1.toolName = Touch\n"
			+ "toolApp.1.parameters = " + _marker.getAbsolutePath() + "\ntoolApp.1.keyStroke = Shift-F7\n"
			+ "toolPath.1.toolName = Touch\ntoolPath.1.path.0 = /bin/touch\n").getBytes("ISO-8859-1"));
		LauncherSettings.invalidateInstance();
	}

	@After
	public void restoreFile() throws Exception {
		// Closing the main frame would end the VM (MainFrameController.finalizeView), so it is only hidden.
		for (Window w : Window.getWindows()) {
			if (w instanceof Frame) {
				w.setVisible(false);
			} else {
				w.dispose();
			}
		}
		if (_kept == null) {
			FILE.delete();
		} else {
			Files.write(FILE.toPath(), _kept);
		}
		LauncherSettings.invalidateInstance();
		_marker.delete();
	}

	@Test
	public void toolsMenuListsAndLaunchesTheTool() throws Exception {
		// Other tests may have started the program in this VM; this start makes a new main frame.
		List<Frame> before = Arrays.asList(Frame.getFrames());
		NavigatorClientApplication.init(new String[0]);
		JMenu tools = null;
		long end = System.currentTimeMillis() + 30000;
		while ((tools = _toolsMenu(before)) == null) {
			if (System.currentTimeMillis() > end) {
				fail("the Tools menu does not list the tool");
			}
			Thread.sleep(100);
		}
		// Tool paths are read on a background thread; a user chooses the tool later than this.
		while (LauncherSettings.getToolPath("Touch") == null && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		final JMenu menu = tools;
		SwingUtilities.invokeAndWait(() -> {
			assertEquals("its own items stay first", "toolsSetupTools", menu.getItem(1).getActionCommand());
			assertNull("separator", menu.getItem(2));
			JMenuItem tool = menu.getItem(3);
			assertEquals("Mark", tool.getText());
			assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_F7, InputEvent.SHIFT_MASK), tool.getAccelerator());
			tool.doClick();
		});
		end = System.currentTimeMillis() + 10000;
		while (!_marker.exists() && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		assertTrue("the tool ran with its parameters", _marker.exists());
	}

	/** The Tools menu of the new main frame once it lists the tool. */
	private static JMenu _toolsMenu(List<Frame> before) {
		for (Frame f : Frame.getFrames()) {
			JMenuBar bar = f instanceof JFrame && !before.contains(f) ? ((JFrame) f).getJMenuBar() : null;
			for (int i = 0; bar != null && i < bar.getMenuCount(); i++) {
				JMenu menu = bar.getMenu(i);
				for (int j = 0; "action.tools".equals(menu.getName()) && j < menu.getItemCount(); j++) {
					if (menu.getItem(j) != null && "Mark".equals(menu.getItem(j).getText())) {
						return menu;
					}
				}
			}
		}
		return null;
	}
}
