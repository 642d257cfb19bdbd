/*
 * Contract for a component that GenericMiniMapPanel can paint in miniature, with a refresh flag
 * and change notification.
 */
package com.braderex.newclient.view.planning;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

public interface IMappable {
	public void paintComponent(Graphics g);
	public JComponent getComponent();
	public boolean shouldMapRefresh();
	public void addChangeListener(ChangeListener listener);
	public void removeChangeListener(ChangeListener listener);
}
