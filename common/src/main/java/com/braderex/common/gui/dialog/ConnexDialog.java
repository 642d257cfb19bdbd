package com.braderex.common.gui.dialog;

import java.awt.BorderLayout;
import java.awt.Window;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Dialog with a main area and a south panel under it (e.g. for a status line); the south panel
 * is empty until something is added to it.
 */
public class ConnexDialog extends JDialog
{
	private final JPanel _mainPanel = new JPanel(new BorderLayout());
	private final JPanel _southPanel = new JPanel(new BorderLayout());

	public ConnexDialog(Window owner, String title, boolean modal)
	{
		super(owner, title, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
		JPanel content = new JPanel(new BorderLayout());
		content.add(_mainPanel, BorderLayout.CENTER);
		content.add(_southPanel, BorderLayout.SOUTH);
		setContentPane(content);
	}

	/** The panel above the south panel, holding the dialog's own content. */
	protected JPanel getMainPanel()
	{
		return _mainPanel;
	}

	public JPanel getSouthPanel()
	{
		return _southPanel;
	}
}
