package com.braderex.newclient.view.layout.classic;

import com.braderex.common.debug.Debug;
import com.braderex.newclient.view.layout.LayoutEngine;
import com.braderex.newclient.view.layout.classic.domainmapping.IClassicLayoutProperties;
import com.braderex.newclient.view.layout.positioning.Link;
import com.braderex.newclient.view.layout.positioning.Node;
import com.braderex.newclient.view.layout.positioning.grid.Row;
import com.braderex.newclient.view.layout.rendering.INodeRenderer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Iterator;

/**
 * Handles rendering of miniMap nodes. This is an ICON-ONLY RENDERER!
 * drawIconOnly() delegates to draw(); drawNameOnly() draws nothing.
 */
public class ClassicMiniMapNodeRenderer implements INodeRenderer
{
	/**
	 * Creates a new MiniMapNodeRenderer instance.
	 * 
	 * @param inLayoutEngine the LayoutEngine that this renderer belongs to
	 */
	public ClassicMiniMapNodeRenderer(LayoutEngine inLayoutEngine)
	{
		_layoutEngine = inLayoutEngine;
	}

	/**
	 * Calls the correct rendering method based on the state of the node.
	 * 
	 * @param	inGraphics2D	the graphics context
	 * @param	inNode			the node to be rendered
	 */
	public void draw(Graphics2D inGraphics2D, Node inNode)
	{
		// Expanded state wins over icon state. A node that is neither expanded nor shown as an
		// icon draws nothing.
		if (inNode.isExpanded())
		{
			_drawExpandedNode(inGraphics2D, inNode);
		}
		else if (inNode.isRepresentedAsIcon())
		{
			if (inNode.isShowPorts())
			{
				_drawShowPortsNode(inGraphics2D, inNode);
			}
			else
			{
				_drawIconNode(inGraphics2D, inNode);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void drawIconOnly(Graphics2D inGraphics2D, Node inNode)
	{
		// draw() never paints names, so the full draw and the icon-only draw produce the same
		// output.
		draw(inGraphics2D, inNode);
	}


	/**
	 * {@inheritDoc}
	 */
	public void drawNameOnly(Graphics2D inGraphics2D, Node inNode)
	{
	}

	/**
	 * Draws the expanded version of the Node.
	 * 
	 * @param	inGraphics2D		the graphics context
	 * @param	inNode				the node to render
	 */
	private void _drawExpandedNode(Graphics2D inGraphics2D, Node inNode)
	{
		// get the background color, either from the node itself or from its layout properties
		if (inNode.getExpandedBackgroundColor() != null)
		{
			inGraphics2D.setPaint(inNode.getExpandedBackgroundColor());
		}
		else
		{
			inGraphics2D.setPaint(_getExpandedBackgroundColor(inNode));
		}

		// draw the background
		Rectangle expandedNodeRectangle = new Rectangle(
			inNode.getPosition().x, inNode.getPosition().y,
			inNode.getDimension().width, inNode.getDimension().height);

		// The fill covers exactly the node's position and dimension. Nothing else of an expanded
		// node is drawn in the minimap.
		inGraphics2D.fill(expandedNodeRectangle);
		
		// defaults back to black for next minimap item
		inGraphics2D.setPaint(Color.black);
	}

	/**
	 * Draws the minimap version of the Node for ShowPorts nodes.
	 * 
	 * @param	inGraphics2D	the graphics context
	 * @param	inNode			a node that has not been expanded
	 */
	private void _drawShowPortsNode(Graphics2D inGraphics2D, Node inNode)
	{
		// Each port square is 21 pixels on a side. It is centred on the port's y through integer
		// halving: 21 / 2 = 10, so a port at y = 100 gets a square spanning y 90 to 111.
		int portRectSide = 21;
		int nodeXPosition = inNode.getIconCenter().x;
		
		Collection links = inNode.getLinks();

		Iterator linkIterator = links.iterator();
		
		// One square is drawn per link, each at the port matched to that link.
		while (linkIterator.hasNext())
		{
			// DRAW THE RECTANGLES
			Link link = (Link)linkIterator.next();
			
			int portYPosition = _getConnectionPoint(link, inNode).y;
			
			int portRectXPosition = nodeXPosition;
			
			// first, draw all the rectangles
			if (_isPortLocationOnLeftSide(link, inNode))
			{
				// Right-side squares start at the icon centre line. Left-side squares are shifted
				// a full side left, so their right edge touches it: a centre x of 50 gives 29 to
				// 50.
				portRectXPosition -= portRectSide;	
			}

			Rectangle portRect = new Rectangle(portRectXPosition, 
				portYPosition - portRectSide / 2, portRectSide, portRectSide);
						
			inGraphics2D.setPaint(Color.white);
			inGraphics2D.fill(portRect);
			
			inGraphics2D.setPaint(Color.black);
			inGraphics2D.draw(portRect);
		}
		
		// DRAW THE FILLED LINE TO WHICH THE LINKS TO ALL THE CHILDREN CONNECT
		int barTop = ((ClassicNode)inNode).getBarTop();
		// This cast requires the node to be a ClassicNode, or a ClassCastException is thrown.
		int barBottom = ((ClassicNode)inNode).getBarBottom();

		// DRAW THE THICK LINE SEGMENTS
		Line2D switchBar = new Line2D.Float(nodeXPosition, barTop,
			nodeXPosition, barBottom);

		inGraphics2D.setStroke(new BasicStroke(5f));
		inGraphics2D.setPaint(new Color(0x99, 0x99, 0xff, 0xff));
		inGraphics2D.draw(switchBar);

		// DRAW THE NODE SYMBOL (AT REAL OR PSEUDO POSITION)
		inGraphics2D.setPaint(Color.black);
		// The stroke goes back to the default width so the symbol and later minimap items are not
		// drawn 5 pixels thick.
		inGraphics2D.setStroke(new BasicStroke());
		Rectangle nodeBox;
		
		// DRAW THE NODE SYMBOL
		if (inNode.getRealPortCount() == 1)
		{
			Point nodePosition = inNode.getPosition();
			Dimension nodeDimension = inNode.getDimension();
			
			nodeBox = new Rectangle(nodePosition.x, nodePosition.y, 
				nodeDimension.width + 2 * inNode.getIconOffset().x,
				nodeDimension.height + 2 * inNode.getIconOffset().y);
			_drawNodeSymbol(inGraphics2D, inNode, nodeBox);
		}
		else
		{
			// The parent node must be non-null here. The symbol's y is derived from the parent
			// row's top plus both paddings and half the node's dimension.
			int yCoordinate = inNode.getParentNode().getPosition().y + 
				Row.getNodeToRowTopPadding() + ClassicNodeSizer.getGridToNodeTopPadding()
				+ inNode.computeHalfDimension(true, true);
			nodeBox = new Rectangle(inNode.getPosition().x, yCoordinate, 
				inNode.getDimension().width, inNode.getDimension().height);
			_drawNodeSymbol(inGraphics2D, inNode, nodeBox);
		}
	}
	
	/**
	 * Draws the minimap version of a collapsed Node.
	 * 
	 * @param	inGraphics2D	the graphics context
	 * @param	inNode			a node that has not been expanded
	 */
	private void _drawIconNode(Graphics2D inGraphics2D, Node inNode)
	{
		Rectangle nodeBox = new Rectangle(inNode.getPosition(), inNode.getDimension());
		
		_drawNodeSymbol(inGraphics2D, inNode, nodeBox);
	}
	
	/**
	 * Draws the symbol for normal nodes (no show ports involved).
	 * 
	 * @param	inGraphics2D	the graphics context
	 * @param	inNode			ths node to render
	 * @param	inNodeBox		a rectangle that bounds the node
	 */
	private void _drawNodeSymbol(Graphics2D inGraphics2D, 
		Node inNode, Rectangle inNodeBox)
	{
		// Every symbol is sized by the icon width alone, so each one fits a side-by-side square.
		Dimension iconDimension = inNode.getIconDimension();
		int side = iconDimension.width;
		
		// The symbol value comes from the node's layout properties class. Only the four cases
		// below draw anything.
		int symbol = _getMiniMapSymbol(inNode);

		// draw the symbol
		switch (symbol)
		{
			// filled square
			case -822:
				inGraphics2D.setPaint(Color.blue);
				if (inNode.isStale())
				{
					inGraphics2D.setPaint(Color.red);
				}
				inGraphics2D.fillRect(inNodeBox.x, inNodeBox.y, side, side);
				break;

			// filled circle
			case -821:
				inGraphics2D.setPaint(Color.blue);
				if (inNode.isStale())
				{
					inGraphics2D.setPaint(Color.red);
				}
				inGraphics2D.fillOval(inNodeBox.x, inNodeBox.y, side, side);
				break;
			
			// outlined box, red when anything in it is stale
			case -819:
				inGraphics2D.setPaint(Color.white);
				// Unlike the filled symbols, this box also turns red when any descendant or
				// enclosed link is stale.
				if (inNode.isStale() || inNode.hasOneDescendantStale() || 
					inNode.hasOneEnclosedLinkStale())
				{
					inGraphics2D.setPaint(Color.red);
				}
				inGraphics2D.fillRect(inNodeBox.x, inNodeBox.y, side, side);
				inGraphics2D.setPaint(Color.black);
				// The outline is drawn after the fill so the border stays on top. drawRect spans
				// side + 1 pixels.
				inGraphics2D.drawRect(inNodeBox.x, inNodeBox.y, side, side);
				break;
			
			// filled triangle
			case -820:
				inGraphics2D.setPaint(Color.blue);
				if (inNode.isStale())
				{
					inGraphics2D.setPaint(Color.red);
				}
				// The apex sits at the top centre with integer halving: a side of 9 puts it at x +
				// 4.
				inGraphics2D.fillPolygon(
					new int [] { inNodeBox.x + side / 2, inNodeBox.x, inNodeBox.x + side },
					new int [] { inNodeBox.y, inNodeBox.y + side, inNodeBox.y + side },
					3);
				break;
			
			default:
				// An unknown symbol value draws nothing. It only raises an assertion.
				Debug.sanavAssert(false, 
					"SHOULD NOT HAVE COME TO THIS DEFAULT CASE IN " +
					"ClassicMiniMapNodeRenderer._drawIconNode() for symbol value: " + 
					symbol);
				break;
		}
	}

	/**
	 * Gets the location of a node's connection point.
	 * 
	 * @param	inLink	a link this node is connected to.  If null, the
	 *					icon center is used.
	 * 
	 * @param	inNode	Node for which to find connection point
	 * 
	 * @return	<b>Point</b>	a Point representing the location of this
	 *							connection point in the editor
	 */
	private Point _getConnectionPoint(Link inLink, Node inNode)
	{
		// CODE FLOW:  FOR UNEXPANDED NODE, BOTH LINES YIELD THE SAME RESULT, EXCEPT FOR ShowPorts

		Point connectionPoint = null;
		
		// Hidden nodes and nodes without show ports always connect at the icon centre. Only a
		// show-ports node with a link gets a port-specific y.
		if (inNode.isHidden())
		{
			connectionPoint = inNode.getIconCenter();
		}

		else if (inNode.isShowPorts() == false)
		{					
			connectionPoint = inNode.getIconCenter();
		}

		else
		{
			// Sets up port in center by default.
			if (inLink != null)
			{
				// x stays at the icon centre. Only y is replaced by the port's y-coordinate.
				connectionPoint = inNode.getIconCenter();

				ClassicPortLocation portLocation = null;
				Collection portLocations = inNode.getPorts();
				Iterator portLocationIterator = portLocations.iterator();

				while (portLocationIterator.hasNext())
				{
					portLocation = (ClassicPortLocation)portLocationIterator.next();
					
					// Ports are matched by link identity, not equality.
					if (portLocation.getLink() == inLink)
					{
						break;
					}
					portLocation = null;
				}

				if (portLocation != null)
				{
					connectionPoint.y = portLocation.getYCoordinate();
				}
			}

			else
			{
				connectionPoint = inNode.getIconCenter();
			}
		}
		return connectionPoint;
	}
	
	/**
	 * Determines whether a port location is on the left side of an icon.
	 * 
	 * @param	inLink		the link for which to check port location
	 * @param	inNode		Node for which to find connection point
	 * 
	 * @return	<b>boolean</b> true if the port location is on the left,
	 *						   false otherwise
	 */
	private boolean _isPortLocationOnLeftSide(Link inLink, Node inNode)
	{
		Collection portLocations = inNode.getPorts();
		Iterator portLocationIterator = portLocations.iterator();

		ClassicPortLocation portLocation = null;
		while (portLocationIterator.hasNext())
		{
			portLocation = (ClassicPortLocation)portLocationIterator.next();

			if (portLocation.getLink() == inLink)
			{
				// The first port holding this exact link object decides the side. With no such
				// port the link is treated as right-side.
				return portLocation.isLeft();
			}
		}
		return false;
	}
	
	/**
	 * Returns the color the given node should be displayed when it is expanded in 
	 * the layout
	 * @param	inNode	The node that is laid out/drawn
	 * @return	Its background color
	 */
	private Color _getExpandedBackgroundColor(Node inNode)
	{
		String layoutPropertiesClassName = inNode.getLayoutPropertiesClassName();

		IClassicLayoutProperties layoutPropertiesObject =
			ClassicUtilities.getInstance().getLayoutPropertiesObject(
				layoutPropertiesClassName);

		Class layoutPropertiesClass = 
			ClassicUtilities.getInstance().getLayoutPropertiesClass(layoutPropertiesClassName);
				
		// A null parameter array asks getMethod for the no-argument method, and invoke below
		// passes no arguments.
		Class[] methodParameters = null;
		Method expandedBackgroundColorMethod = null;
		
		try
		{
			// The method is looked up by name at run time, so renaming it in a layout properties
			// class is not caught at compile time. A failure is only logged at CRITICAL level.
			expandedBackgroundColorMethod =
				layoutPropertiesClass.getMethod("expandedBackgroundColor", methodParameters);
		}
		catch (Exception e)
		{
			Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG, 
				"A METHOD NAME OR SIGNATURE MAY HAVE BEEN CHANGED (message #1 from ClassicNodeRenderer._getExpandedBackgroundColor()");
		}
		
		Color backgroundColor = null;
		
		try
		{
			// The properties method must return a Color.
			backgroundColor = 
				(Color)expandedBackgroundColorMethod.invoke(layoutPropertiesObject, null);
		}
		catch (Exception e)
		{
			Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG, 
				"A METHOD NAME OR SIGNATURE MAY HAVE BEEN CHANGED (message #2 from ClassicNodeRenderer._getExpandedBackgroundColor()");
		}
		return backgroundColor;
	}
	
	/**
	 * Determines the MiniMap Symbol to render.
	 *
	 * @param	inNode	the node for which to determine the symbol
	 * 
	 * @return	an integer representing the MiniMap Symbol
	 */
	private int _getMiniMapSymbol(Node inNode)
	{
		String layoutPropertiesClassName = inNode.getLayoutPropertiesClassName();

		IClassicLayoutProperties layoutPropertiesObject =
			ClassicUtilities.getInstance().getLayoutPropertiesObject(
				layoutPropertiesClassName);

		Class layoutPropertiesClass = 
			ClassicUtilities.getInstance().getLayoutPropertiesClass(layoutPropertiesClassName);
				
		Class[] methodParameters = null;
		Method getMiniMapSymbolMethod = null;
		
		try
		{
			getMiniMapSymbolMethod =
				layoutPropertiesClass.getMethod("getMiniMapSymbol", methodParameters);
		}
		catch (Exception e)
		{
			Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG, 
				"A METHOD NAME OR SIGNATURE MAY HAVE BEEN CHANGED (message #1 from ClassicMiniMapNodeRenderer._getMiniMapSymbol()");
		}
		
		Integer symbol = null;
		
		try
		{
			// invoke boxes an int return value, so the properties method must return int or
			// Integer.
			symbol = 
				(Integer)getMiniMapSymbolMethod.invoke(layoutPropertiesObject, null);
		}
		catch (Exception e)
		{
			Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG, 
				"A METHOD NAME OR SIGNATURE MAY HAVE BEEN CHANGED (message #2 from ClassicMiniMapNodeRenderer._getMiniMapSymbol()");
		}
		return symbol.intValue();
	}
	
	/**
	 * The LayoutEngine for which this renderer was instantiated.
	 */
	private LayoutEngine _layoutEngine;
}
