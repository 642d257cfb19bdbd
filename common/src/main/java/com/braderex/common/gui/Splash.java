/*
 * Shows an undecorated start-up window built from a resource manager's strings and an image
 * manager's icons, and closes it again on request. setImageManager and setResourceManager must be
 * called before showSplash, or the window shows no image or no text. The single static _window is
 * the state shared by showSplash and dismiss, so at most one splash exists at a time.
 */
package com.braderex.common.gui;

import com.braderex.common.util.IResourceManager;
import java.awt.BorderLayout;
import java.awt.Color;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * The start-up splash window: the splash image (image name from the string "splash.image") and
 * the text "splash.text". Shown until dismiss().
 */
public class Splash
{
	private static IImageManager _im;
	private static IResourceManager _rm;
	private static JWindow _window;

	public static void setImageManager(IImageManager im)
	{
		_im = im;
	}

	public static void setResourceManager(IResourceManager rm)
	{
		_rm = rm;
	}

	public static void showSplash()
	{
		GUIUtil.conditionalInvokeLater(new Runnable()
		{
			public void run()
			{
				// A splash already showing is kept; a second call builds nothing.
				if (_window != null)
				{
					return;
				}
				JPanel pan = new JPanel(new BorderLayout());
				pan.setBackground(Color.white);
				pan.setBorder(BorderFactory.createLineBorder(Color.gray));
				Icon icon = null;
				// The image needs both managers and the key; with any of them missing the window
				// is built without a picture.
				if (_im != null && _rm != null && _rm.keyExists("splash.image"))
				{
					icon = _im.getIcon(_rm.getString("splash.image"));
				}
				if (icon != null)
				{
					pan.add(new JLabel(icon), BorderLayout.CENTER);
				}
				String text = (_rm != null && _rm.keyExists("splash.text")) ? _rm.getString("splash.text") : null;
				if (text != null)
				{
					JLabel label = new JLabel(text, SwingConstants.CENTER);
					label.setBorder(BorderFactory.createEmptyBorder(16, 24, 16, 24));
					pan.add(label, BorderLayout.SOUTH);
				}
				// Storing the window here is what lets a later showSplash return early and lets
				// dismiss find it.
				_window = new JWindow();
				_window.setContentPane(pan);
				_window.pack();
				_window.setLocationRelativeTo(null);
				_window.setVisible(true);
			}
		});
	}

	public static void dismiss()
	{
		// The dispose runs on the event thread; if no window exists by then, the call does
		// nothing.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				if (_window != null)
				{
					_window.dispose();
					_window = null;
				}
			}
		});
	}
}
