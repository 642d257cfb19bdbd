package com.braderex.common.gui.dialog;

import java.awt.Frame;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.HashMap;
import java.util.Map;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Message boxes for messages sent by the server. A message with a key replaces the text of an
 * open box with the same key instead of opening another one.
 */
public class MessageDialog
{
	private static final Map _open = new HashMap();

	/**
	 * @param type a JOptionPane message type (ERROR_MESSAGE, INFORMATION_MESSAGE, WARNING_MESSAGE)
	 */
	public static void showMessageDialog(Frame owner, String title, String message, boolean modal, int type)
	{
		_show(owner, title, message, modal, null, type);
	}

	/** As above, with a heading line over the message and a key for the box. */
	public static void showMessageDialog(Frame owner, String title, String heading, String message,
		boolean modal, String key, int type)
	{
		_show(owner, title, heading == null ? message : heading + "\n\n" + message, modal, key, type);
	}

	private static void _show(Frame owner, String title, Object message, boolean modal, final String key, int type)
	{
		if (key != null)
		{
			JOptionPane open = (JOptionPane) _open.get(key);
			if (open != null)
			{
				open.setMessage(message);
				open.setMessageType(type);
				return;
			}
		}
		JOptionPane pane = new JOptionPane(message, type);
		JDialog dialog = pane.createDialog(owner, title);
		dialog.setModal(modal);
		if (key != null)
		{
			_open.put(key, pane);
			dialog.addComponentListener(new ComponentAdapter()
			{
				public void componentHidden(ComponentEvent e)
				{
					_open.remove(key);
					e.getComponent().removeComponentListener(this);
					((JDialog) e.getComponent()).dispose();
				}
			});
		}
		dialog.setVisible(true);
		if (modal && key == null)
		{
			dialog.dispose();
		}
	}
}
