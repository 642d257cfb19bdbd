package com.braderex.newclient.controller.main;

import com.braderex.newclient.view.planning.PlanView;

import java.awt.Graphics;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.util.ArrayList;

/**
 * What an import or export of the SAN needs from the client: the device list, the map image and
 * its size, painting, the view name, the plan view and mouse listening on the map.
 */
public interface IImportExport
{
	/**
	 * The device list as comma-separated values.
	 */
	public String getSelectedNodeList();

	public ArrayList getTraversedNodeList();

	public boolean displayTraversedPath();

	public File getJpegFile();

	public void export(File jpegFile);

	public String getViewName();

	public PlanView getPlanView();

	public void setUserObject(Object object);

	public Object getUserObject();

	public void paint(Graphics g);

	public int getWidth();

	public int getHeight();

	public void addMouseListener(MouseListener listener);

	public void removeMouseListener(MouseListener listener);

	public void addMouseMotionListener(MouseMotionListener listener);

	public void removeMouseMotionListener(MouseMotionListener listener);
}
