package com.braderex.newclient.view.layout.classic;

import com.braderex.common.coremodeladapter.Vertex;
import com.braderex.newclient.view.layout.LayoutEngine;
import com.braderex.newclient.view.layout.positioning.Node;

import java.awt.Dimension;
import java.awt.Point;

/**
 * Node used by the classic layout; also tracks the vertical extent of its
 * show-ports bar.
 */
public class ClassicNode extends Node
{
	/**
	 * Creates a new ClassicNode instance.  This is appropriate only if there is
	 * no underlying Vertex.
	 * 
	 * @param	inLayoutPropertiesClassName		a
	 *											LayoutProperties class name
	 * @param	inApplicationSpecificInfo		Object containing any 
	 * 											application-specific data
	 * @param	inLayoutEngine					the LayoutEngine to which this
	 * 											node belongs
	 */
	public ClassicNode(String inLayoutPropertiesClassName,
		Object inApplicationSpecificInfo, LayoutEngine inLayoutEngine)
	{
		super(inLayoutPropertiesClassName, inApplicationSpecificInfo,
			inLayoutEngine);
	}

	/**
	 * Creates a new ClassicNode instance.  This is an instance based on an
	 * underlying Vertex.  If there is no underlying Vertex, use the other 
	 * consructor.
	 * 
	 * @param	inVertex						the underlying Vertex
	 * @param	inLayoutPropertiesClassName		a
	 *											LayoutProperties class name
	 * @param	inApplicationSpecificInfo		Object containing any 
	 * 											application-specific data
	 * @param	inLayoutEngine					the LayoutEngine to which this
	 * 											node belongs
	 */
	public ClassicNode(Vertex inVertex, String inLayoutPropertiesClassName,
		Object inApplicationSpecificInfo, LayoutEngine inLayoutEngine)
	{
		super(inVertex, inLayoutPropertiesClassName, inApplicationSpecificInfo,
			inLayoutEngine);
	}
	
	/**
	 * Computes the y-coordinate of the top of the node's name (label).
	 *
	 * @return	<b>int</b> y-coordinate of the top of the node's name
	 */
	public int computeNameVerticalTop()
	{
		Point nodePosition = getPosition();
		Dimension nodeDimension = getDimension();

		int nameVerticalTop = 0;

		// Name placement: an icon with show ports sits 2 pixels below the bar bottom, and any
		// other icon sits 2 pixels below the node. With position y 40 and height 30, that gives
		// 72.
		if (isRepresentedAsIcon())
		{
			if (isShowPorts())
			{
				int barBottom = getBarBottom();
				
				nameVerticalTop = barBottom + 2;
			}
			else
			{
				nameVerticalTop = nodePosition.y + nodeDimension.height + 2;
			}
		}
		else
		{
			// The expanded-group distance is 0, so the name starts exactly at the group's bottom
			// edge.
			nameVerticalTop = nodePosition.y + nodeDimension.height + _DISTANCE_FROM_EXPANDED_GROUP_TO_NAME;
		}

		return nameVerticalTop;
	}

	/**
	 * The bar spans from this top to getBarBottom() along the icon centre x. Both values stay 0
	 * until set.
	 */
	public final int getBarTop()
	{
		return _barTop;
	}

	public final void setBarTop(int inBarTop)
	{
		_barTop = inBarTop;
	}

	/**
	 * The name of a show-ports icon is placed relative to this value, so it must be set before
	 * computeNameVerticalTop() is used.
	 */
	public final int getBarBottom()
	{
		return _barBottom;
	}
	
	public final void setBarBottom(int inBarBottom)
	{
		_barBottom = inBarBottom;
	}
	
	/**
	 * Constant defining the distance a name should be from its group when it 
	 * exists (when the group is expanded).
	 */
	private static final int _DISTANCE_FROM_EXPANDED_GROUP_TO_NAME = 0;

	private int _barTop;
	private int _barBottom;
}
