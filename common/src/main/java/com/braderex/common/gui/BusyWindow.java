package com.braderex.common.gui;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * A modal "please wait" window. When shown, it runs its task on a background thread and closes
 * itself when the task ends, so show() returns after the task is done.
 */
public class BusyWindow
{
	private final JDialog _dialog;
	private final JLabel _label = new JLabel();
	private Runnable _task;

	public BusyWindow(JDialog owner)
	{
		_dialog = new JDialog(owner, true);
		_dialog.setUndecorated(true);
		_dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		JProgressBar bar = new JProgressBar();
		bar.setIndeterminate(true);
		JPanel pan = new JPanel(new BorderLayout(0, 8));
		pan.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createRaisedBevelBorder(),
			BorderFactory.createEmptyBorder(12, 12, 12, 12)));
		pan.add(_label, BorderLayout.CENTER);
		pan.add(bar, BorderLayout.SOUTH);
		_dialog.setContentPane(pan);
		_dialog.addWindowListener(new WindowAdapter()
		{
			public void windowOpened(WindowEvent e)
			{
				_start();
			}
		});
	}

	public void setBusyMessage(String message)
	{
		_label.setText(message);
	}

	/** The task run (off the event thread) once the window is on screen. */
	public void setExecuteOnShow(Runnable task)
	{
		_task = task;
	}

	/** Shows the window; blocks until the task has finished. */
	public void show()
	{
		_dialog.pack();
		_dialog.setLocationRelativeTo(_dialog.getOwner());
		_dialog.setVisible(true);
	}

	private void _start()
	{
		Thread t = new Thread("BusyWindow")
		{
			public void run()
			{
				try
				{
					if (_task != null)
					{
						_task.run();
					}
				}
				finally
				{
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							_dialog.dispose();
						}
					});
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}
}
