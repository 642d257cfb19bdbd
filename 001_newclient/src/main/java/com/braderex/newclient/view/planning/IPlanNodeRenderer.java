package com.braderex.newclient.view.planning;

import com.braderex.common.planning.IPlanNode;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;

/**
 * Interface implemented by objects that render IPlanNodes for PlanViews
 */
public interface IPlanNodeRenderer {
	
	/**
	 * Given a point determine if that point "belongs" to the given
	 * node. This is useful for determining if a mouse "hit" the node or not
	 * 
	 * @param node the IPlanNode in question
	 * @param point a point at which to test for inclusion
	 * @param hotSpotInsets an inset from node bounds where the hot spot should be
	 * @return 1f if it belongs 0f if not
	 */
	public abstract float belongsToNode(IPlanNode node, Point point,
										Dimension hotSpotInsets);
	
	/**
	 * Renders the given node
	 * 
	 * @param g the graphics context
	 * @param node the IPlanNode in question
	 * @param selected true if the node has been selected by a tool
	 * @param highlighted true if the current node should be "glowing"
	 */
	public void renderNode(Graphics g, IPlanNode node, boolean selected,
					   boolean highlighted);
}
