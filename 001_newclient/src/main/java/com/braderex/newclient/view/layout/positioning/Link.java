/*
 * Represents one drawn connection between two leaf nodes for a graph Edge. The constructor finds
 * both end nodes among the node pool's leaf nodes, builds an order-free LinkKey from the two port
 * keys, and keeps the engine's link router. route() then asks that router for a GeneralPath and
 * caches it until clearDrawingPaths() drops it. The hit-test methods walk that cached path segment
 * by segment and treat straight segments as axis-aligned boxes widened by HIT_TOLERANCE. They
 * dereference the path, so route() must have run first. Selection lives in a LinkVisualState, and
 * clearing the selection also drops the label box.
 */
package com.braderex.newclient.view.layout.positioning;

import com.braderex.common.coremodeladapter.Edge;
import com.braderex.common.coremodeladapter.VertexPort;
import com.braderex.common.debug.Debug;
import com.braderex.newclient.view.layout.LayoutEngine;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.Iterator;

public class Link
{
    //////////
    // constructor
    //////////

    public Link(Edge inEdge, LayoutEngine inLayoutEngine)
    {
        Collection leafNodes; // of Node
        Iterator nodeIterator;
        Node leafNode;

        _edge = inEdge;
        _visualState = new LinkVisualState(this);

        // Each end node is the leaf whose vertex is the same object as the edge's vertex, compared
        // by identity. If several leaves match, the last one wins; an end with no match stays
        // null.
        leafNodes = inLayoutEngine.getNodePool().getLeafNodes();
        for (nodeIterator = leafNodes.iterator();
             nodeIterator.hasNext(); )
        {
            leafNode = (Node)nodeIterator.next();
            if (leafNode.getVertex() == _edge.getVertex1())
            {
                _node1 = leafNode;
            } // if leaf node == node1
            else if (leafNode.getVertex() == _edge.getVertex2())
            {
                _node2 = leafNode;
            } // else if leaf node == node2
        } // for each leaf node

        // When the edge's port has no key, a Port is built for this end with index -2 and no old
        // location ID, and that Port's key is used instead.
        Object portKey1 = _edge.getVertexPort1().getKey();
        if (portKey1 == null)
        {
            Port port1 = new Port(_node1, this, -2, null);
            portKey1 = port1.getKey();
        }

        // The same is done for the second end, using _node2.
        Object portKey2 = _edge.getVertexPort2().getKey();
        if (portKey2 == null)
        {
            Port port2 = new Port(_node2, this, -2, null);
            portKey2 = port2.getKey();
        }

        // LinkKey ignores the order of its two port keys, so a link keyed (a, b) matches one keyed
        // (b, a).
        _key = new LinkKey(portKey1, portKey2);
        // The router is fetched once here; route() uses it later.
        _router = inLayoutEngine.getLinkRouter();
    }

    //////////
    // public interface
    //////////

    public Object getKey()
    {
        return _key;
    }

    public boolean isStale()
    {
        return _edge.isStale();
    }

    public final boolean isSelected()
    {
        return _visualState.isSelected();
    }

    /**
     * Deselecting also clears the label flag and drops the label box, so getLabelPosition returns
     * null until setLabelPosition is called again.
     */
    public final void setSelected(boolean inSelected)
    {
        _visualState.setSelected(inSelected);
        if (!inSelected)
        {
            _labeled = false;
            _labelBox = null;
        }
    }

    public final LinkVisualState getVisualState()
    {
        return _visualState;
    }

    public final void setVisualState(LinkVisualState inLinkVisualState)
    {
        _visualState = inLinkVisualState;
    }

    public final boolean isLabeled()
    {
        return _labeled;
    }

    public final void setLabeled(boolean inLabeled)
    {
        _labeled = inLabeled;
    }

    public final Rectangle getLabelRect()
    {
        return _labelBox;
    }

    /**
     * The box is 100 wide and 20 high, placed 50 to the left of the point and 25 above it. For
     * example, the point (200, 100) gives a box at x 150, y 75, width 100, height 20.
     */
    public void setLabelPosition(Point inLabelPosition)
    {
        Debug.sanavAssert(inLabelPosition != null);
        _labelBox = new Rectangle(inLabelPosition.x - _X_LABEL_BOX_OFFSET,
                                  inLabelPosition.y - _Y_LABEL_BOX_OFFSET,
                                  2 * _X_LABEL_BOX_OFFSET, 20);
    }

    /**
     * Reverses setLabelPosition by adding the offsets back: a box at (150, 75) gives the point
     * (200, 100).
     */
    public Point getLabelPosition()
    {
        if (_labelBox == null)
        {
            return null;
        }
        return new Point(_labelBox.x + _X_LABEL_BOX_OFFSET,
                         _labelBox.y + _Y_LABEL_BOX_OFFSET);
    }

    public final void setLabelText(String inLabelText)
    {
        _labelText = inLabelText;
    }

    public final String getLabelText()
    {
        return _labelText;
    }

    public final Node getNode1()
    {
        return _node1;
    }

    public final Node getNode2()
    {
        return _node2;
    }

    /**
     * Compares by identity. If both ends are the same node, the first branch returns _node2. A
     * node that is neither end triggers an assertion and yields null.
     */
    public Node getOtherNode(Node inNode)
    {
        if (inNode == _node1)
        {
            return _node2;
        }
        else if (inNode == _node2)
        {
            return _node1;
        }

        Debug.sanavAssert(false, "No other node could be found for " +
            inNode.getName() + " in Link.getOtherNode(). " + inNode.getName() +
            " may not be an end node for that link");

        return null;
    }

    /**
     * The port index, type and label all come from the edge's VertexPort for this node's vertex.
     */
    public int getPortIndex(Node inNode)
    {
        VertexPort vp = _edge.getVertexPort(inNode.getVertex());
        return vp.getPortIndex();
    }

    public int getPortType(Node inNode)
    {
        VertexPort vp = _edge.getVertexPort(inNode.getVertex());
        return vp.getPortType();
    }

    public String getPortLabel(Node inNode)
    {
        VertexPort vp = _edge.getVertexPort(inNode.getVertex());
        return vp.getPortLabel();
    }

    public final GeneralPath getPath()
    {
        return _path;
    }

    /**
     * Returns true at the first segment whose tolerance box contains the mouse. A path with no
     * such segment, or one made only of curves, gives false.
     */
    public boolean checkForHit(Point inMousePosition)
    {
        PathIterator pathIterator;
        boolean result;

        result = false;

        for (pathIterator = _path.getPathIterator(null);
             !pathIterator.isDone();
             pathIterator.next())
        {
            result = _checkForCurrentSegmentHit(pathIterator, inMousePosition);
            if (result)
            {
                break;
            }
        } // for

        return result;
    }

    // shared start point, re-used between segment checks
    private static Point2D.Double _sStartPoint = new Point2D.Double(0, 0);

    /**
     * Handles the iterator's current segment and keeps _sStartPoint at the end of the previous
     * segment. That start point is static, so every Link and every walk share it, and each walk
     * relies on its opening MOVETO to reset it.
     */
    private boolean _checkForCurrentSegmentHit(
        PathIterator inPathIterator,
        Point inMousePosition)
    {
        boolean result;
        Point2D.Double endPoint;
        double[] coordinates;
        int type;

        result = false;
        endPoint = new Point2D.Double(0, 0);
        // Six slots fit the largest segment, a cubic with two control points and an end point.
        coordinates = new double[6]; // six double slots
        type = inPathIterator.currentSegment(coordinates);

        switch (type)
        {
        case PathIterator.SEG_MOVETO:
            _sStartPoint.setLocation(coordinates[0], coordinates[1]);
            break;

        // Only straight segments are tested. Afterwards the start point moves to this segment's
        // end, so the next LINETO begins there.
        case PathIterator.SEG_LINETO:
            endPoint.setLocation(coordinates[0], coordinates[1]);
            result = _checkForStraightSegmentHit(_sStartPoint, endPoint, inMousePosition);
            _sStartPoint.setLocation(coordinates[0], coordinates[1]);
            break;

        // Curves are never hit-tested; only the start point advances, to the curve's last
        // coordinate pair.
        case PathIterator.SEG_QUADTO:
            _sStartPoint.setLocation(coordinates[2], coordinates[3]);
            break;

        case PathIterator.SEG_CUBICTO:
            _sStartPoint.setLocation(coordinates[4], coordinates[5]);
            break;

        // Any other segment type, such as SEG_CLOSE, is logged as critical and counts as no hit.
        default:
            Debug.printStackTrace(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG,
                                  "Unrecognized case:" + type);
            break;
        } // switch type

        return result;
    }

    /**
     * Treats the segment as axis-aligned: equal x means vertical, and anything else is checked as
     * horizontal at the start point's y. The box reaches HIT_TOLERANCE past both ends and to each
     * side, with strict bounds. Example: from (0, 0) to (100, 0), the mouse at (50, 5) hits
     * because 5 < 10, but (50, 10) misses.
     */
    private boolean _checkForStraightSegmentHit(
        Point2D.Double inStartPoint,
        Point2D.Double inEndPoint,
        Point inMousePosition)
    {
        if (inStartPoint.x == inEndPoint.x)
        {
            // The vertical branches order the y bounds by direction; here the end has the larger
            // y.
            if (inEndPoint.y > inStartPoint.y)
            {
                if ( (inMousePosition.y > inStartPoint.y - HIT_TOLERANCE) &&
                     (inMousePosition.y < inEndPoint.y  + HIT_TOLERANCE) &&
                     (inMousePosition.x < inStartPoint.x + HIT_TOLERANCE) &&
                     (inMousePosition.x > inStartPoint.x - HIT_TOLERANCE) )
                {
                    return true;
                } // if
            } // if
            else
            {
                if ( (inMousePosition.y < inStartPoint.y + HIT_TOLERANCE) &&
                     (inMousePosition.y > inEndPoint.y - HIT_TOLERANCE) &&
                     (inMousePosition.x < inStartPoint.x + HIT_TOLERANCE) &&
                     (inMousePosition.x > inStartPoint.x - HIT_TOLERANCE) )
                {
                    return true;
                } // if
            } // else
        } // if
        else if (inEndPoint.x > inStartPoint.x)
        {
            if ( (inMousePosition.x > inStartPoint.x - HIT_TOLERANCE) &&
                 (inMousePosition.x < inEndPoint.x + HIT_TOLERANCE) &&
                 (inMousePosition.y < inStartPoint.y + HIT_TOLERANCE) &&
                 (inMousePosition.y > inStartPoint.y - HIT_TOLERANCE) )
            {
                return true;
            } // if
        } // else if
        else // to the left
        {
            // Leftward segments swap the x bounds: the start limits x from the right and the end
            // from the left.
            if ( (inMousePosition.x < inStartPoint.x + HIT_TOLERANCE) &&
                 (inMousePosition.x > inEndPoint.x - HIT_TOLERANCE) &&
                 (inMousePosition.y < inStartPoint.y + HIT_TOLERANCE) &&
                 (inMousePosition.y > inStartPoint.y - HIT_TOLERANCE) )
            {
                return true;
            } // if
        } // else to the left

        return false;
    }

    /**
     * Walks the path again with a local start point taken from each segment's first coordinate
     * pair. At the first hit segment, a start y equal to the segment's y means horizontal. For
     * example, moveTo(0, 0) then lineTo(100, 0), hit at (50, 3), gives true. No hit gives false.
     */
    public boolean isHitSegmentHorizontal(Point inMousePosition)
    {
        Point2D.Double startPoint;
        PathIterator pathIterator;
        boolean isCurrentSegmentHit;
        double[] coordinates;

        startPoint = new Point2D.Double(0, 0);

        for (pathIterator = _path.getPathIterator(null);
             ! pathIterator.isDone();
             pathIterator.next())
        {
            isCurrentSegmentHit =
                _checkForCurrentSegmentHit(pathIterator, inMousePosition);
            coordinates = new double[6]; // six double slots
            pathIterator.currentSegment(coordinates);

            if (isCurrentSegmentHit)
            {
                if (startPoint.y == coordinates[1])
                {
                    return true;
                } // if
                else // vertical
                {
                    return false;
                } // else
            } // if
            // The start point advances only after the comparison, so it holds the previous
            // segment's point.
            startPoint.setLocation(coordinates[0], coordinates[1]);
        } // for

        return false;
    }

    /**
     * Sums the two end coordinates along the chosen axis, which is twice the midpoint: ends at x
     * 10 and x 30 give 40.
     */
    public int getLinkPosition(boolean inHorizontally)
    {
        if (inHorizontally)
        {
            return getEndPoint1().x + getEndPoint2().x;
        }
        return getEndPoint1().y + getEndPoint2().y;
    }

    /**
     * Uses the same walk as isHitSegmentHorizontal and returns the signed offset of the mouse from
     * the first hit segment, truncated to int. A horizontal segment gives the y offset and a
     * vertical one the x offset. For example, a horizontal segment at y 20 with the mouse at y 17
     * gives -3. No hit gives Integer.MAX_VALUE.
     */
    public int getDistanceToHitSegment(Point inMousePosition)
    {
        Point2D.Double startPoint;
        PathIterator pathIterator;
        boolean isCurrentSegmentHit;
        double[] coordinates;

        startPoint = new Point2D.Double(0, 0);

        for (pathIterator = _path.getPathIterator(null);
             ! pathIterator.isDone();
             pathIterator.next())
        {
            isCurrentSegmentHit =
                _checkForCurrentSegmentHit(pathIterator, inMousePosition);
            coordinates = new double[6]; // six double slots
            pathIterator.currentSegment(coordinates);

            if (isCurrentSegmentHit)
            {
                if (startPoint.y == coordinates[1])
                {
                    // horizontal segment
                    return (int)(inMousePosition.y - startPoint.y);
                }
                else // vertical segment
                {
                    return (int)(inMousePosition.x - startPoint.x);
                } // else vertical segment
            } // if is current segment hit
            startPoint.setLocation(coordinates[0], coordinates[1]);
        } // for each segment

        return Integer.MAX_VALUE;
    }

    public final void setMultiplicity(int inMultiplicity)
    {
        _multiplicity = inMultiplicity;
    }

    public final int getMultiplicity()
    {
        return _multiplicity;
    }

    /**
     * Dropping the path makes the next route() ask the router again.
     */
    public void clearDrawingPaths()
    {
        _path = null;
    }

    /**
     * Computes the path only once; later calls keep the cached path until clearDrawingPaths clears
     * it.
     */
    public void route()
    {
        if (_path == null) // not already done?
        {
            _path = _router.computeLinkPath(this);
        } // if not already done
    }

    public Point getEndPoint1()
    {
        return _node1.getEndPoint(this);
    }

    public Point getEndPoint2()
    {
        return _node2.getEndPoint(this);
    }

    public Edge getEdge()
    {
        return _edge;
    }

    /**
     * Half-width of the hit box around straight segments, in path coordinates; the bounds are
     * exclusive.
     */
    public static final int HIT_TOLERANCE = 10;

    //////////
    // instance data
    //////////

    private Edge _edge;
    private LinkKey _key;

    private Node _node1; // one end of link
    private Node _node2;

    private boolean _labeled;
    private Rectangle _labelBox;
    private String _labelText;

    private int _multiplicity;

    private LinkVisualState _visualState;
    private GeneralPath _path;
    private ILinkRouter _router;

    private static final int _X_LABEL_BOX_OFFSET = 50;
    private static final int _Y_LABEL_BOX_OFFSET = 25;
}
