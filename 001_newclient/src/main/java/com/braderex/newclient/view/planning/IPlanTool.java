/*
 * A plan tool listens to keys, mouse and motion, is set up with a PlanView, is told when selected
 * or deselected, and draws extra artifacts.
 */
package com.braderex.newclient.view.planning;

import java.awt.Graphics2D;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public interface IPlanTool extends KeyListener, MouseListener,
MouseMotionListener {	
	public void initialize(PlanView planView);
	
	public void selected();
	
	public void deselected();
	
	public void drawArtifacts(Graphics2D g);
}
