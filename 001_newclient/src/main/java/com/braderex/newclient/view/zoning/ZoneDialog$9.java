package com.braderex.newclient.view.zoning;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTree;

class ZoneDialog$9 extends FocusAdapter {
	private final Component realComponent;
	private final JTree tree;
	private final ZoneDialog.ZoneTreeCellEditor editor;
	
	ZoneDialog$9(ZoneDialog.ZoneTreeCellEditor editor, Component realComponent, JTree tree) {
		this.editor = editor;
		this.realComponent = realComponent;
		this.tree = tree;
	}
	
	/**
	 * Removes itself before stopping the edit, so each registration ends the edit at most once.
	 */
	public void focusLost(FocusEvent e) {
		realComponent.removeFocusListener(this);
		tree.stopEditing();
	}
}
