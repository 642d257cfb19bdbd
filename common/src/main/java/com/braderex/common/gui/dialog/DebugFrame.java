/*
 * Gives developers a window that switches debug output on and off and edits the debug filter file
 * as UTF-8 text. showDebugControl keeps one window per absolute file in a static map, so a second
 * call for the same file brings back the hidden window, unsaved edits included, instead of
 * building another. Save and Apply writes the text area to the file and then has Debug read that
 * file; Reload discards edits by reading the file again.
 */
package com.braderex.common.gui.dialog;

import com.braderex.common.debug.Debug;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Developer window for debug output: switches it on or off, and edits, saves and applies the
 * debug filter file. One window per filter file.
 */
public class DebugFrame extends JFrame
{
	/**
	 * Keyed by the absolute File, so a relative and an absolute path to one file share a window;
	 * access is guarded by synchronizing on the map itself.
	 */
	private static final java.util.Map _frames = new java.util.HashMap();

	private final File _file;
	private final JTextArea _text = new JTextArea(20, 60);
	private final JCheckBox _enabled = new JCheckBox("Debug output enabled");

	private DebugFrame(String title, File file)
	{
		super(title + " - Debug Control");
		_file = file;
		// The box shows the Debug state as read here only; bringing a cached window back does not
		// read it again.
		_enabled.setSelected(Debug.isEnabled());
		_enabled.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Debug.setEnabled(_enabled.isSelected());
			}
		});
		JButton reload = new JButton("Reload");
		reload.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				_load();
			}
		});
		JButton apply = new JButton("Save and Apply");
		apply.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				_saveAndApply();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(_enabled);
		buttons.add(reload);
		buttons.add(apply);
		getContentPane().add(new JScrollPane(_text), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Hiding instead of disposing keeps the cached window usable for the next showDebugControl
		// call.
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		_load();
		pack();
	}

	/** Shows (creating it on first use) the debug window for the filter file. */
	public static void showDebugControl(String title, File file)
	{
		DebugFrame f;
		synchronized (_frames)
		{
			f = (DebugFrame) _frames.get(file.getAbsoluteFile());
			if (f == null)
			{
				f = new DebugFrame(title, file);
				_frames.put(file.getAbsoluteFile(), f);
				f.setLocationRelativeTo(null);
			}
		}
		f.setVisible(true);
		f.toFront();
	}

	private void _load()
	{
		try
		{
			// A missing file loads as empty text, so the first Save and Apply creates it.
			_text.setText(_file.exists() ? new String(Files.readAllBytes(_file.toPath()), StandardCharsets.UTF_8) : "");
			_text.setCaretPosition(0);
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(this, "Cannot read " + _file + ": " + e.getMessage());
		}
	}

	private void _saveAndApply()
	{
		try
		{
			// The file is written before Debug reads it, so the filter applied is the saved text;
			// an exception from either step ends in the same message.
			Files.write(_file.toPath(), _text.getText().getBytes(StandardCharsets.UTF_8));
			Debug.readFilterFile(_file.getPath());
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(this, "Cannot save " + _file + ": " + e.getMessage());
		}
	}
}
