package com.braderex.newclient.view.zoning;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

class ZoneDialog$7 implements CellEditorListener {
	final JTree tree;
	final ZoneDialog.ZoneTreeCellEditor editor;
	
	ZoneDialog$7(ZoneDialog.ZoneTreeCellEditor editor, JTree tree) {
		this.editor = editor;
		this.tree = tree;
	}
	
	/**
	 * A rejected label is kept in textToRestore so editing can reopen with it. No message is shown
	 * once the dialog has been disposed.
	 */
	public void editingStopped(ChangeEvent e) {
		String newLabel = (String)editor.getCellEditorValue();
					String existingLabel = editor.zoneDialog.getElementLabel(editor.zoneOrZoneSet);
					boolean allowed = editor.zoneDialog.zoningSession.isLabelAllowed(editor.zoneDialog.getCurrentFabric(),newLabel,existingLabel);
					if (!allowed && !editor.zoneDialog.disposed) {
						JOptionPane.showMessageDialog(editor.zoneDialog, ZoneDialog.rm.getString("zoneDialog.invalidLabel"),
													  ZoneDialog.rm.getString("common.message.title.text"),
													  JOptionPane.ERROR_MESSAGE);
						editor.textToRestore = newLabel;
					}
					// Restore expansion and selection once editing has finished.
					SwingUtilities.invokeLater(new ZoneDialog$8(this, allowed));
	}
	/**
	 * Cancelling drops any rejected label that was held for re-editing.
	 */
	public void editingCanceled(ChangeEvent e) {
		editor.textToRestore = null;
	}
}
