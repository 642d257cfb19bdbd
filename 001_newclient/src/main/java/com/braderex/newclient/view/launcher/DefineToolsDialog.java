/*
 * Lets the user add, change and remove tool path rows in the table passed as tempToolPathsTable,
 * using the three text fields as input for each row. Selecting a row copies its values into the
 * fields. Add and Change build a fresh row from the fields once _checkName passes. Change (when
 * renaming) and Remove first call _isInUse, which scans the device tools and tools tables for the
 * old name. The caller reads getStatus once the modal dialog closes.
 */
package com.braderex.newclient.view.launcher;

import com.braderex.common.gui.ListTable;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Modal dialog that edits the tool paths (tool name, program path, start-in folder) in the table it
 * is given. Rows are replaced, never changed in place, so Cancel leaves the row objects as they
 * were. A tool used by a device tool or an external tool can be neither removed nor renamed.
 * getStatus() is 1 after OK and 0 otherwise.
 */
public class DefineToolsDialog extends JDialog
{
	private final ListTable _deviceToolsTable;
	private final ListTable _toolsTable;
	private final ListTable _toolPathsTable;
	private final JTextField _nameTF = new JTextField(20);
	private final JTextField _pathTF = new JTextField(30);
	private final JTextField _startInTF = new JTextField(30);
	/**
	 * Set to 1 only by the OK listener; Cancel and closing the window leave it at 0.
	 */
	private int _status = 0;

	/**
	 * currentToolPathsTable is the table in use; only tempToolPathsTable is edited.
	 */
	public DefineToolsDialog(JFrame parent, ListTable deviceToolsTable, ListTable toolsTable,
	                         ListTable currentToolPathsTable, ListTable tempToolPathsTable,
	                         String selectedToolName)
	{
		// Modal, so showing the dialog blocks the caller until OK or Cancel disposes it.
		super(parent, "Define Tools", true);
		_deviceToolsTable = deviceToolsTable;
		_toolsTable = toolsTable;
		_toolPathsTable = tempToolPathsTable;

		JPanel fields = new JPanel(new GridBagLayout());
		_addField(fields, 0, "Tool name:", _nameTF);
		_addField(fields, 1, "Path:", _pathTF);
		_addField(fields, 2, "Start in:", _startInTF);

		JPanel editButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		editButtons.add(_button("Add", new ActionListener() { public void actionPerformed(ActionEvent e) { _add(); } }));
		editButtons.add(_button("Change", new ActionListener() { public void actionPerformed(ActionEvent e) { _change(); } }));
		editButtons.add(_button("Remove", new ActionListener() { public void actionPerformed(ActionEvent e) { _remove(); } }));

		JPanel dialogButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = _button("OK", new ActionListener() { public void actionPerformed(ActionEvent e) { _status = 1; dispose(); } });
		dialogButtons.add(ok);
		dialogButtons.add(_button("Cancel", new ActionListener() { public void actionPerformed(ActionEvent e) { dispose(); } }));
		// Enter in any field triggers OK, not Add or Change.
		getRootPane().setDefaultButton(ok);

		JPanel south = new JPanel(new BorderLayout());
		south.add(fields, BorderLayout.NORTH);
		south.add(editButtons, BorderLayout.CENTER);
		south.add(dialogButtons, BorderLayout.SOUTH);

		JPanel content = new JPanel(new BorderLayout(0, 6));
		content.setBorder(BorderFactory.createEmptyBorder(12, 12, 11, 11));
		content.add(new JScrollPane(_toolPathsTable), BorderLayout.CENTER);
		content.add(south, BorderLayout.SOUTH);
		setContentPane(content);

		// The fields are filled only on a final, non-empty selection; clearing the selection
		// leaves the last text in place, ready for Add.
		_toolPathsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				ToolPath row = _selected();
				if (!e.getValueIsAdjusting() && row != null)
				{
					_nameTF.setText(row.getToolName());
					_pathTF.setText(row.getValidPath());
					_startInTF.setText(row.getWorkingDir());
				}
			}
		});
		// A null or unknown name selects nothing. Otherwise the selection fires the listener
		// above, so the fields open already filled.
		ToolPath initial = _find(selectedToolName);
		if (initial != null)
			_toolPathsTable.selectRow(initial);

		// Packing comes before centring, so the centring uses the packed size.
		pack();
		setLocationRelativeTo(parent);
	}

	public int getStatus()
	{
		return _status;
	}

	private void _add()
	{
		String name = _nameTF.getText().trim();
		// Passing null as except means any row with the same name is a clash.
		if (!_checkName(name, null))
			return;
		ToolPath row = _newRow(name);
		_toolPathsTable.add(row);
		_toolPathsTable.selectRow(row);
	}

	private void _change()
	{
		ToolPath old = _selected();
		String name = _nameTF.getText().trim();
		if (old == null || !_checkName(name, old))
			return;
		// Only a rename is blocked for a tool in use; changing just its path or start-in folder
		// still goes through.
		if (!name.equals(old.getToolName()) && _isInUse(old.getToolName()))
		{
			_error("The tool '" + old.getToolName() + "' is used by a configured tool and cannot be renamed.");
			return;
		}
		// The old row is removed and a new one added. Selecting the new row refills the fields
		// from it through the listener.
		ToolPath row = _newRow(name);
		_toolPathsTable.remove(old);
		_toolPathsTable.add(row);
		_toolPathsTable.selectRow(row);
	}

	private void _remove()
	{
		ToolPath old = _selected();
		if (old == null)
			return;
		if (_isInUse(old.getToolName()))
		{
			_error("The tool '" + old.getToolName() + "' is used by a configured tool and cannot be removed.");
			return;
		}
		_toolPathsTable.remove(old);
	}

	/**
	 * A name must be given and must not belong to another row than except.
	 */
	private boolean _checkName(String name, ToolPath except)
	{
		// The name arrives already trimmed, so a name of only spaces counts as empty here.
		if (name.length() == 0)
		{
			_error("Enter a tool name.");
			return false;
		}
		ToolPath other = _find(name);
		// Rows are compared by identity, so Change may keep the selected row's own name. The match
		// is case-sensitive: "Telnet" and "telnet" may both exist.
		if (other != null && other != except)
		{
			_error("A tool named '" + name + "' already exists.");
			return false;
		}
		return true;
	}

	private ToolPath _newRow(String name)
	{
		// The path field becomes a one-element array, and both fields are trimmed as they stand
		// when the button is pressed.
		return new ToolPath(name, new String[] { _pathTF.getText().trim() }, _startInTF.getText().trim());
	}

	private ToolPath _selected()
	{
		int row = _toolPathsTable.getSelectedRow();
		// getSelectedRow gives -1 when nothing is selected, which is mapped to null.
		return row < 0 ? null : (ToolPath) _toolPathsTable.getRow(row);
	}

	private ToolPath _find(String name)
	{
		// A null name ends the loop at once and yields null; otherwise the first row with an exact
		// name match wins.
		for (int i = 0; name != null && i < _toolPathsTable.getRowCount(); i++)
		{
			ToolPath row = (ToolPath) _toolPathsTable.getRow(i);
			if (name.equals(row.getToolName()))
				return row;
		}
		return null;
	}

	private boolean _isInUse(String toolName)
	{
		// Device tool rows are cast to DeviceApp and tool rows to ToolApp; a name found in either
		// table counts as in use.
		for (int i = 0; i < _deviceToolsTable.getRowCount(); i++)
			if (toolName.equals(((DeviceApp) _deviceToolsTable.getRow(i)).getToolName()))
				return true;
		for (int i = 0; i < _toolsTable.getRowCount(); i++)
			if (toolName.equals(((ToolApp) _toolsTable.getRow(i)).getToolName()))
				return true;
		return false;
	}

	private void _error(String message)
	{
		JOptionPane.showMessageDialog(this, message, getTitle(), JOptionPane.ERROR_MESSAGE);
	}

	private static JButton _button(String text, ActionListener listener)
	{
		JButton button = new JButton(text);
		button.addActionListener(listener);
		return button;
	}

	private static void _addField(JPanel panel, int row, String label, JTextField field)
	{
		// The labels take column 0 at their natural width. The fields take column 1 with weight
		// 1.0, so they stretch with the dialog; 5 pixels separate the rows.
		panel.add(new JLabel(label), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 12), 0, 0));
		panel.add(field, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
	}
}
