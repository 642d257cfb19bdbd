package com.braderex.newclient.application;

import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * Named on/off switches for developer diagnostics, all off at first. A flag becomes known when code
 * first asks for it, and the editor shows one check box per known flag.
 */
public class DebugFlags
{
	private static DebugFlags _instance = new DebugFlags();

	/**
	 * Flag name to Boolean, sorted by name for the editor.
	 */
	private final Map _flags = new TreeMap();

	/**
	 * Built on the first showEditor and then only hidden and shown again.
	 */
	Window _editor;

	public static boolean isFlagSet(String name)
	{
		synchronized (_instance._flags)
		{
			Boolean value = (Boolean) _instance._flags.get(name);
			if (value == null)
			{
				_instance._flags.put(name, Boolean.FALSE);
				return false;
			}
			return value.booleanValue();
		}
	}

	/**
	 * Shows the editor with the flags known now. Call on the event dispatch thread.
	 */
	public static void showEditor()
	{
		_instance._showEditor();
	}

	private void _showEditor()
	{
		if (_editor == null)
		{
			JFrame frame = new JFrame("Debug Flags");
			frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			frame.addWindowListener(new DebugFlagsWindowAdapter(this));
			_editor = frame;
		}
		JPanel panel = new JPanel(new GridLayout(0, 1));
		synchronized (_flags)
		{
			for (Iterator it = _flags.entrySet().iterator(); it.hasNext();)
			{
				Map.Entry entry = (Map.Entry) it.next();
				final String name = (String) entry.getKey();
				final JCheckBox box = new JCheckBox(name, ((Boolean) entry.getValue()).booleanValue());
				box.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						synchronized (_flags)
						{
							_flags.put(name, Boolean.valueOf(box.isSelected()));
						}
					}
				});
				panel.add(box);
			}
			if (_flags.isEmpty())
			{
				// Flags become known only when asked for (the planning view asks while painting).
				panel.add(new JLabel("No debug flags have been asked for yet."));
			}
		}
		((JFrame) _editor).setContentPane(panel);
		_editor.pack();
		_editor.setVisible(true);
	}
}
