package com.braderex.newclient.view.zoning;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ZoneDialog$4 extends WindowAdapter {
	private final ZoneDialog zoneDialog;
	
	ZoneDialog$4(ZoneDialog zoneDialog) {
		this.zoneDialog = zoneDialog;
	}
	/**
	 * Marks the toggle as selected only when the left pane is wider than 1 pixel, so a collapsed
	 * pane reads as hidden.
	 */
	public void windowOpened(WindowEvent e) {
		zoneDialog.showExistingMembersButton.setSelected(zoneDialog.splitPane.getLeftComponent().getWidth()>1);
	}
}
