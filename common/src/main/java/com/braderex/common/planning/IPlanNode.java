package com.braderex.common.planning;

import com.braderex.common.sanutil.IPropertyCollection;

import java.awt.Point;
import java.util.Collection;

/**
 * A device in a plan. Its ports are the ends of its edges.
 */
public interface IPlanNode extends IPropertyCollection
{
	/**
	 * @return the node's IPlanPort objects.
	 */
	public Collection getPorts();

	/**
	 * Forgets all ports of this node; the model is not changed.
	 */
	public void removeAllPorts();

	/**
	 * @return the stored "Position" point (not a copy), or null.
	 */
	public Point getPosition();

	public void setPosition(Point position);

	public void setShowPorts(boolean showPorts);
}
