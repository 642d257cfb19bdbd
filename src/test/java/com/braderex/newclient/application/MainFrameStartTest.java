package com.braderex.newclient.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.braderex.newclient.common.IconManager;
import com.braderex.newclient.framework.xul.XulUtilities;
import com.braderex.newclient.view.main.MainFrame;
import com.braderex.newclient.view.session.ConnectToServerDialog2;

import java.awt.Frame;
import java.awt.Window;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Starts the client as BradeRex.main does (Client/Config/XUL from the working directory) and
 * checks the main window, the connect dialog shown once it is up and the device icons. Nothing
 * is closed, since closing the main window ends the VM.
 */
public class MainFrameStartTest {

	@Test
	public void mainWindowOpensWithMenusViewsAndConnectDialog() throws Exception {
		NavigatorClientApplication.init(new String[0]);

		MainFrame frame = null;
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++) {
			if (frames[i] instanceof MainFrame && frames[i].isVisible())
				frame = (MainFrame) frames[i];
		}
		assertNotNull("main window is open", frame);

		// The connect dialog is queued by the thread started when the window opens, then the
		// launcher menus are set up behind it.
		Window dialog = null;
		for (int t = 0; t < 200 && dialog == null; t++) {
			Thread.sleep(100);
			Window[] windows = Window.getWindows();
			for (int i = 0; i < windows.length; i++) {
				if (windows[i] instanceof ConnectToServerDialog2 && windows[i].isVisible())
					dialog = windows[i];
			}
		}
		assertNotNull("connect dialog is shown", dialog);
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });

		assertEquals(8, frame.getJMenuBar().getMenuCount());
		JMenu tools = XulUtilities.findTopLevelMenuForView(frame, "action.tools");
		boolean setupTools = false;
		for (int i = 0; i < tools.getItemCount(); i++) {
			JMenuItem item = tools.getItem(i);
			setupTools |= item != null && "toolsSetupTools".equals(item.getActionCommand());
		}
		assertTrue("set-up item carries its command", setupTools);

		String[] views = {"layoutMap", "deviceTree", "policyFrame", "eventLog", "statusBar"};
		for (int i = 0; i < views.length; i++)
			assertNotNull(views[i], XulUtilities.findComponent(frame.getContentPane(), views[i]));
		assertTrue(XulUtilities.findComponent(frame.getContentPane(), "statusBar").isShowing());
		// The look and feel set at start holds the device icons; red versions need real images.
		assertNotNull(IconManager.getIconSet(2715, true).getRedIcon());
		assertNotNull(IconManager.getMediumIconSet(2713).getIcon());
	}
}
