/*
 * Paints one node of the classic layout onto a Graphics2D. A node whose bounds miss the clip is
 * skipped. An expanded node becomes a filled rectangle with a collapse box. An icon node becomes
 * its icon with badges, or, when ports are shown, a vertical bar with a number box and a type box
 * per link. The name and an optional outline are drawn afterwards. Name drawing degrades with
 * zoom. The outlined area is cached on the node and rebuilt only when the node reports none. Port
 * drawing writes each port's box union back onto its ClassicPortLocation.
 */
package com.braderex.newclient.view.layout.classic;

import com.braderex.common.debug.Debug;
import com.braderex.common.sanutil.PortTypeNameUtil;
import com.braderex.newclient.common.IconSet;
import com.braderex.newclient.view.layout.LayoutEngine;
import com.braderex.newclient.view.layout.classic.domainmapping.IClassicLayoutProperties;
import com.braderex.newclient.view.layout.positioning.Link;
import com.braderex.newclient.view.layout.positioning.Node;
import com.braderex.newclient.view.layout.positioning.NodeName;
import com.braderex.newclient.view.layout.positioning.PortKey;
import com.braderex.newclient.view.layout.positioning.grid.Row;
import com.braderex.newclient.view.layout.rendering.INodeRenderer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.Icon;

/**
 * Stateless apart from the layout engine, which supplies the node pool, the collapse box size and
 * the icon sets, so one renderer can paint every node of that engine.
 */
public class ClassicNodeRenderer implements INodeRenderer {
    //instance variables

    private LayoutEngine _layoutEngine;

    /**
     * Height of every port box and width of the port type box; the port number box starts at this
     * width and grows by 4 for port indexes of 100 and above.
     */
    public static final int PORT_RECT_SIDE = 21;
    /**
     * Stroke width of the vertical port bar; the outline computation pads the bar region beyond
     * this width so the bar lies fully inside it.
     */
    public static final int BAR_WIDTH = 5;

    /**
     * Below this smaller-axis scale, names are drawn as gray lines instead of text.
     */
    private static final double _FAKE_TEXT_SCALE_THRESHOLD = 0.25;
    /**
     * Below this smaller-axis scale (about 0.1), names are not drawn at all; the check runs before
     * the fake-text check, so this band wins.
     */
    private static final double _NO_TEXT_SCALE_THRESHOLD = 0.10000000149011612;


    /**
     * The engine must already have its node pool, node widgets and resource loader, since drawing
     * calls reach into all three.
     */
    public ClassicNodeRenderer(LayoutEngine inLayoutEngine) {
        _layoutEngine = inLayoutEngine;
    }

    /*****
     *
     * The node name is drawn for all node states.
     */

    public void draw(Graphics2D inGraphics2D, Node inNode) {
        // PERFORM CLIPPING
        Rectangle clipBounds = inGraphics2D.getClipBounds();
        // Built in the same user space as the clip bounds, so the intersection test compares like
        // with like.
        Rectangle nodeRectangle = new Rectangle(inNode.getPosition(),
                                                inNode.getDimension());
        // A null clip means the graphics is unclipped, so drawing always proceeds in that case.
        if (clipBounds != null && !clipBounds.intersects(nodeRectangle)) { // then the given node rectangle lies outside the clip, so no painting would be performed

            return;
        }


        // Expanded takes precedence over icon form; a node that is neither still gets its name and
        // outline below.
        if (inNode.isExpanded()) {
            _drawExpandedNode(inGraphics2D, inNode);
        } else if (inNode.isRepresentedAsIcon()) {
            if (inNode.isShowPorts()) // then we are representing this node has having "show-ports set".
            {
                _drawShowPortsNode(inGraphics2D, inNode);
            } else {
                _drawIconNode(inGraphics2D, inNode);
            }
        }

        // Drawn after the body so the name and its selection fill sit on top of the icon or
        // expanded rectangle.
        _drawNodeName(inGraphics2D, inNode);

        // in case the node moved
        if (inNode.getOutlinedArea() == null) {
            // The area must exist before _drawOutline runs, which logs a critical message and
            // draws nothing when it is null.
            inNode.setOutlinedArea(_computeOutlinedArea(inNode));
        } //done - in case the node moved

        if (inNode.isOutlined()) {
            _drawOutline(inGraphics2D, inNode);
        }
    }

/*****
 *
 * Draws the node's icon (with its ports when they are shown) and its outline, but not its name.
 */
    public void drawIconOnly(Graphics2D inGraphics2D, Node inNode) {
        // Same body dispatch as draw minus the expanded case and the clip test, so an expanded
        // node passed here is painted as an icon.
        if (inNode.isShowPorts()) {
            _drawShowPortsNode(inGraphics2D, inNode);
        } else // just display the icon
        {
            _drawIconNode(inGraphics2D, inNode);
        }

        // if outlining the node required recalculation of the outlined area,
        // then "cache" this area for later availability
        // in case the node moved
        if (inNode.getOutlinedArea() == null) {
            inNode.setOutlinedArea(_computeOutlinedArea(inNode));
        } //done - in case the node moved

        if (inNode.isOutlined()) {
            _drawOutline(inGraphics2D, inNode);
        }
    }

/********
 *
 * Draws only the node's name at the node's current location.
 */
    public void drawNameOnly(Graphics2D inGraphics2D, Node inNode) {
        _drawNodeName(inGraphics2D, inNode);
    }


    private void _drawNodeName(Graphics2D inGraphics2D, Node inNode) {
        // Uses the smaller of the two axis scales, so an x scale of 0.3 with a y scale of 0.2
        // gives 0.2 and lands in the gray-line band.
        double scale = Math.min(inGraphics2D.getTransform().getScaleX(),
                                inGraphics2D.getTransform().getScaleY());
        if (scale
                < _NO_TEXT_SCALE_THRESHOLD) { // don't draw the text if the scale is too small (make it too small to read)

            return;
        }

        NodeName nodeName = inNode.getName();

        // A null or empty name leaves nothing to wrap or measure.
        if (nodeName == null || nodeName.toString().length() < 1) {
            return;
        }

        // a NodeName may have only 1 line to paint
        if (!nodeName.isNameComputed()) {
            // Wrapping needs this graphics' font metrics and is done once per NodeName; it splits
            // the name into at most two strings.
            nodeName.computeNameWrapping(inGraphics2D);
        }

        String temp1 = nodeName.getString1();
        if (temp1 == null) {
            return;
        }

        // Every drawn node is expected to sit under some parent, even at the top level; without
        // one the name is logged and left undrawn.
        if (inNode.getParentNode()
                == null) { // then something went wrong with the calc sometime earlier since if the node was at the top of the SAN hierarchy, then it should have the top pseudo virtual node as a parent


            Debug.println(Debug.CRITICAL,
                          LayoutEngine.LAYOUT_TAG,
                          "the node " + inNode.getName() +
                          " does not have a parent.");
            return;
        }

        // Position is recomputed on every draw, after wrapping, so a moved node gets fresh bounds.
        nodeName.computeNamePosition();
        Rectangle bounds1 = nodeName.getBounds1();
        // New rectangles are painted from, so the text coordinates below do not share objects with
        // the NodeName's own bounds.
        Rectangle bounds1ToBePainted = new Rectangle(bounds1.x,
                                                     bounds1.y,
                                                     bounds1.width,
                                                     bounds1.height);
        Rectangle bounds2 = nodeName.getBounds2();
        Rectangle bounds2ToBePainted = null;
        // Only a wrapped name has a second line; bounds2ToBePainted stays null otherwise.
        if (bounds2 != null) {
            bounds2ToBePainted = new Rectangle(bounds2.x,
                                               bounds2.y,
                                               bounds2.width,
                                               bounds2.height);
        }
        nodeName.getNameBounds();
        Rectangle nameOutline = nodeName.getNameOutline();
        // Each line is replaced by a gray line along the top edge of its bounds; bounds1 of
        // (10,40,60,12) gives a line from (10,40) to (70,40).
        if (scale
                < _FAKE_TEXT_SCALE_THRESHOLD) { // then draw a line for text ONLY if scale is less than specified number


            inGraphics2D.setPaint(Color.gray);

            // draw a line for text
            int x1 = 0;
            int x2 = 0;
            int y = 0;
            if (bounds1 != null) {
                x1 = bounds1.x;
                x2 = bounds1.x + bounds1.width;
                y = bounds1.y;
                inGraphics2D.drawLine(x1, y, x2, y);
            }
            // draw a line for text
            if (bounds2 != null) {
                x1 = bounds2.x;
                x2 = bounds2.x + bounds2.width;
                y = bounds2.y;
                inGraphics2D.drawLine(x1, y, x2, y);
            }

            inGraphics2D.setPaint(Color.black);

            return;
        }


        // the scale is such that we can actually draw the text

        if (inNode.isSelected()) {
            Color darkBlue = new Color(0, 0, 153);
            inGraphics2D.setPaint(darkBlue);
            inGraphics2D.fill(nameOutline);
        }

        Color paint = null;
        if (inNode.isSelected()) {
            paint = Color.white;
        } else {
            // The name turns gray when the node itself, any descendant or any link it encloses is
            // stale; the same three-way test chooses the red icon in _getIcon.
            if (!inNode.isStale() && !inNode.hasOneDescendantStale() &&
                !inNode.hasOneEnclosedLinkStale()) // then this node's logical status is OK.
            {
                paint = Color.black;
            } else // then this node's logical status is STALE.
            {
                paint = Color.gray;
            }
        }

        inGraphics2D.setPaint(paint);
        if (temp1 != null) {
            // The baseline sits 3 pixels above the bottom of the line's bounds; bounds
            // (10,40,60,12) puts the text at x 10, baseline y 49.
            inGraphics2D.drawString(temp1,
                                    bounds1ToBePainted.x,
                                    bounds1ToBePainted.y +
                                    bounds1ToBePainted.height - 3);
        }
        String temp2 = nodeName.getString2();
        if (temp2 != null) {
            inGraphics2D.drawString(temp2,
                                    bounds2ToBePainted.x,
                                    bounds2ToBePainted.y +
                                    bounds2ToBePainted.height - 3);
        }
        // Paint is left black on exit, the same state most of this class's methods restore.
        inGraphics2D.setPaint(Color.black);
    }

    /**
     * Builds the area that the outline traces: the node or icon rectangle, the port bar strip when
     * ports are shown, and the name outline, unioned into one Area.
     */
    private Area _computeOutlinedArea(Node inNode) {
        // Extra pixels by which adjoining regions overlap so the union forms one shape rather than
        // touching pieces.
        final int _OVERLAP_OFFSET = 2;
        Area outlinedArea = null;
        Point np = inNode.getPosition();
        Dimension nd = inNode.getDimension();

        Rectangle rectangle = null;
        Rectangle nameOutlineRectangle = inNode.getName().getNameOutline();

        if (inNode.isShowPorts()) {
            // set a rectangle for the icon
            if (inNode.getRealPortCount() == 1) {

                rectangle =
                        new Rectangle(np.x, np.y, nd.width + (2 *
                                                              inNode.getIconOffset().x),
                                      nd.height +
                                      (2 * inNode.getIconOffset().y));
            } else {

                // A multi-port node's rectangle starts at the parent's top plus the grid padding
                // rather than at its own y, matching where _drawShowPortsNode places the icon.
                rectangle =
                        new Rectangle(np.x,
                                      inNode.getParentNode().getPosition().y +
                                      ClassicNodeSizer.
                                      getGridToNodeTopPadding(), nd.width,
                                      nd.height);
            }

            outlinedArea = new Area(rectangle);

            // add the bar area
            int top = ( (ClassicNode) inNode).getBarTop();
            int bottom = ( (ClassicNode) inNode).getBarBottom();
            // With an icon center x of 100 the strip starts at 100 - 2 - 2 = 96 and spans 8 pixels
            // to 104, enclosing the 5-pixel bar with margin.
            int barLeftEdge =
                    inNode.getIconCenter().x - BAR_WIDTH / 2 - _OVERLAP_OFFSET;
            rectangle = new Rectangle(barLeftEdge,
                                      top,
                                      BAR_WIDTH + 3,
                                      bottom - top);
            // in the case where the name has to be wrapped, we would like for
            // that area to still reside within the node's outlined area.
            if (nameOutlineRectangle != null) {
                // The strip is stretched to end 2 pixels past the top of the name outline; a bar
                // top of 50 and a name top of 120 give a height of 72, joining bar and name.
                rectangle.height = (nameOutlineRectangle.y - rectangle.y);
                rectangle.height += _OVERLAP_OFFSET;
            }

            outlinedArea.add(new Area(rectangle));
        } else //do NOT show ports - just do outlined node area
        {

            // Without ports the node's own rectangle is cut or stretched to reach 2 pixels past
            // the name outline's top for the same joining reason.
            rectangle = new Rectangle(np, nd);
            if (nameOutlineRectangle != null) {
                rectangle.height = (nameOutlineRectangle.y - rectangle.y);
                rectangle.height += _OVERLAP_OFFSET;
            }
            outlinedArea = new Area(rectangle);
        }

        // The name outline is part of the area in both branches, so the outline wraps the text as
        // well.
        if (nameOutlineRectangle != null) {
            outlinedArea.add(new Area(nameOutlineRectangle));
        }

        return outlinedArea;
    }

    /**
     * Fills the node's full rectangle in its background colour and adds a collapse box at the top
     * right, except for the pool's top virtual node.
     */
    private void _drawExpandedNode(Graphics2D inGraphics2D, Node inNode) {
        // draw the visible portion of the expanded node

        if (inNode.getExpandedBackgroundColor() != null) {
            inGraphics2D.setPaint(inNode.getExpandedBackgroundColor());
        } else {

            inGraphics2D.setPaint(_getExpandedBackgroundColor(inNode));
        }

        Rectangle rectangle = new Rectangle(
                inNode.getPosition().x, inNode.getPosition().y,
                inNode.getDimension().width, inNode.getDimension().height);
        inGraphics2D.fill(rectangle);
        inGraphics2D.setPaint(Color.black);


        // Identity comparison against the pool's top virtual node, which gets no collapse box.
        ClassicNodePool classicNodePool =
                (ClassicNodePool) _layoutEngine.getNodePool();
        Node classicTopVirtualNode = classicNodePool.getTopVirtualNode();

        // draw collapse box
        if (inNode != classicTopVirtualNode) {
            _drawCollapseBox(inGraphics2D, rectangle);
        }
    }

    /**
     * For each link it draws a number box and a type box beside the bar at the port's y, with
     * left-side ports growing leftward. It then draws the bar in a selection and stale colour, and
     * last the icon.
     */
    private void _drawShowPortsNode(Graphics2D inGraphics2D, Node inNode) {
        int ny = 0;

        int nx = inNode.getIconCenter().x;
        // draw the ports
        int leftOffsetFor1DigitPortNumber = 11;
        int leftOffsetFor2DigitPortNumber = 5;
        int leftOffsetFor3DigitPortNumber = 3;
        int topOffset = 5;
        int leftOffsetForPortType = 0;

        Collection links = null;

        // Links come from the node, ports from getPorts; they are matched by Link identity, not
        // equality.
        links = inNode.getLinks();
        Iterator iterator = links.iterator();
        while (iterator.hasNext()) {
            Link link = (Link) iterator.next();
            ClassicPortLocation portLocation = null;

            // Linear search that stops at the port whose link is this exact Link object.
            Collection portLocationCollection = inNode.getPorts();
            Iterator portLocationIterator =
                    portLocationCollection.iterator();
            while (portLocationIterator.hasNext()) {
                portLocation = (ClassicPortLocation)
                               portLocationIterator.next();
                if (portLocation.getLink() == link) {
                    break;
                }
            }

            // Ports keyed by a PortKey get no boxes and no recorded rectangle.
            if (portLocation.getKey() instanceof PortKey) {
                continue;
            }


            // An outlined port's boxes are bordered with a 3-pixel stroke; otherwise the default
            // 1-pixel stroke is set.
            if (portLocation.isOutlined()) {
                inGraphics2D.setStroke(new BasicStroke(3));
            } else {
                inGraphics2D.setStroke(new BasicStroke());
            }

            int rectSide = PORT_RECT_SIDE;

            String portNumberOrLabel = link.getPortLabel(inNode);
            int portNumber = link.getPortIndex(inNode);

            // With no label the inset and width follow the port index's digit count; a label uses
            // 11 for one character and 5 for more.
            if (portNumberOrLabel == null ||
                portNumberOrLabel.length() < 1) {
                if (portNumber < 10) {
                    leftOffsetForPortType = leftOffsetFor1DigitPortNumber;
                } else if (portNumber < 100) {
                    leftOffsetForPortType = leftOffsetFor2DigitPortNumber;
                } else {
                    leftOffsetForPortType = leftOffsetFor3DigitPortNumber;
                    rectSide += 4;
                }
            } else {
                // if the length is 1, use the lead offset for 1 most significant digit
                if (portNumberOrLabel.length() == 1) {
                    leftOffsetForPortType =
                            leftOffsetFor1DigitPortNumber;
                } else {
                    leftOffsetForPortType =
                            leftOffsetFor2DigitPortNumber;
                }
            }

            // draw the port number rectangle
            ny = _getConnectionPoint(portLocation, inNode).y;
            int px = nx;
            if (_isPortLocationOnLeftSide(link, inNode)) {
                px -= rectSide;
            }
            // With bar x 100, port y 60 and a left-side two-digit port: px 79, box (79,49,21,21),
            // text at (84,65).
            Rectangle rectangle =
                    new Rectangle(px, ny - PORT_RECT_SIDE / 2, rectSide, PORT_RECT_SIDE);
            inGraphics2D.setPaint(Color.white);
            Color paint = null;
            if (portLocation.isSelected()) {
                Color darkBlue = new Color(0, 0, 153);
                inGraphics2D.setPaint(darkBlue);
            }
            inGraphics2D.fill(rectangle);

            // draw the port number text
            inGraphics2D.setPaint(Color.black);
            if (portLocation.isSelected()) {
                paint = Color.white;
            } else {
                if (link.isStale()) // then this logical connection's status is ABNORMAL (="STALE")
                {
                    paint = Color.gray;
                } else {
                    paint = Color.black;
                }
            }
            inGraphics2D.setPaint(paint);

            if (portNumberOrLabel != null &&
                portNumberOrLabel.length() >= 1) // then use portLabel instead of portNumber
            {
                inGraphics2D.drawString(portNumberOrLabel,
                                        px + leftOffsetForPortType,
                                        ny + topOffset);
            } else {
                inGraphics2D.drawString(Integer.toString(portNumber),
                                        px + leftOffsetForPortType,
                                        ny + topOffset);
            }


            // The border shares the text colour except for a stale link, which is bordered red.
            if (link.isStale()) {
                inGraphics2D.setPaint(Color.red);
            }
            inGraphics2D.draw(rectangle);

            // draw the port type rectangle
            if (_isPortLocationOnLeftSide(link, inNode)) {
                px -= PORT_RECT_SIDE;
            } else {
                px += rectangle.width;
            }
            Rectangle portTypeRectangle = new Rectangle(px, ny - PORT_RECT_SIDE / 2, PORT_RECT_SIDE,
                                      PORT_RECT_SIDE);

            inGraphics2D.setPaint(Color.white);
            if (portLocation.isSelected()) {
                Color darkBlue = new Color(0, 0, 153);
                inGraphics2D.setPaint(darkBlue);
            }
            inGraphics2D.fill(portTypeRectangle);

            // draw the port type text
            inGraphics2D.setPaint(Color.black);
            String portTypeString = null;
            int portType = link.getPortType(inNode);
            portTypeString = PortTypeNameUtil.getSmallPortTypeNameString(
                    portType); // a String or null if portType  is OUT-OF-RANGE
            if (portLocation.isSelected()) {
                paint = Color.white;
            } else {
                if (link.isStale()) // then this logical connection's status is ABNORMAL (="STALE")
                {
                    paint = Color.gray;
                } else {
                    paint = Color.black;
                }
            }

            inGraphics2D.setPaint(paint);
            // Type text is drawn only when the lookup yields a non-empty string; otherwise the box
            // stays empty but still gets its border.
            if (portTypeString != null && portTypeString.length() >= 1) // then a valid String was constructed
            {

                // if the length is 1, use the lead offset for 1 most significant digit
                if (portTypeString.length() == 1) {
                    leftOffsetForPortType =
                            leftOffsetFor1DigitPortNumber;
                } else {
                    leftOffsetForPortType =
                            leftOffsetFor2DigitPortNumber;
                }

                inGraphics2D.drawString(portTypeString,
                                        px + leftOffsetForPortType,
                                        ny + topOffset);
            }

            if (link.isStale()) {
                inGraphics2D.setPaint(Color.red);
            }

            inGraphics2D.draw(portTypeRectangle);

            // the port location covers both the port number and the port type rectangles
            rectangle.add(portTypeRectangle);

            // The stored rectangle is the union of both boxes, so it covers everything drawn for
            // this port.
            _setPortLocationRectangle(link, inNode, rectangle);
        } //~while

        // draw the bar
        int top = ( (ClassicNode) inNode).getBarTop();
        int bottom = ( (ClassicNode) inNode).getBarBottom();
        Line2D bar = new java.awt.geom.Line2D.Float(nx, top, nx, bottom);
        inGraphics2D.setStroke(new BasicStroke(BAR_WIDTH));
        if (inNode.isSelected()) {

            if (!inNode.isStale()) {
                inGraphics2D.setPaint(new Color(51, 51, 153, 255));
            } else {
                inGraphics2D.setPaint(new Color(255, 102, 51, 255));
            }
        } else {

            if (!inNode.isStale()) {
                inGraphics2D.setPaint(new Color(153, 153, 255, 255));
            } else {
                inGraphics2D.setPaint(new Color(255, 153, 153, 255));
            }
        }
        inGraphics2D.draw(bar);
        inGraphics2D.setPaint(Color.black);

        // draw the icon
        inGraphics2D.setStroke(new BasicStroke());
        // With one real port the icon sits at its usual centre.
        if (inNode.getRealPortCount() == 1) {
            _drawIconNode(inGraphics2D, inNode);
        }

        else // the icon has to be drawn independent of the valid node (not the current pseudo-virtual node) containing its ports
        // as such, its position needs to be defined external to this layout structure
        {
            // With several ports the icon's top comes from the parent row: parent y plus row
            // padding, grid padding and the node's half dimension; x is centred on the icon
            // centre.
            int iy = inNode.getParentNode().getPosition().y +
                     Row.getNodeToRowTopPadding() +
                     ClassicNodeSizer.getGridToNodeTopPadding() +
                     inNode.computeHalfDimension(true, true);
            int ix = inNode.getIconCenter().x -
                     inNode.getIconDimension().width / 2;
            Point topLeftIcon = new Point(ix, iy);
            _drawIconAndBadges(inGraphics2D, inNode, topLeftIcon);
        }
    }

    /********
     *
     * Expects the given Point to be the top-left coordinate at which to draw the node icon.
     */

    private void _drawIconAndBadges(Graphics2D inGraphics2D, Node inNode,
                                    Point inTopLeftPosition) {
        // Badge 1 goes 22 pixels right of the icon at its top, badge 2 15 pixels left and 28 down.
        final int _BADGE_1_X_OFFSET = 22;
        final int _BADGE_1_Y_OFFSET = 0;
        final int _BADGE_2_X_OFFSET = -15;
        final int _BADGE_2_Y_OFFSET = 28;

        Icon icon = _getIcon(inNode);
        // Painted with a null component, so the icon set's icons must paint without one.
        icon.paintIcon(null, inGraphics2D, inTopLeftPosition.x,
                       inTopLeftPosition.y);

        // draw the badges
        Icon[] badges = inNode.getBadges();
        // Icons are drawn first, so a node with no badges stops after its icon.
        if (badges == null || badges.length == 0) {
            return;
        }
        Icon icon1 = badges[0];
        if (icon1 != null) {
            icon1.paintIcon(null, inGraphics2D,
                            inTopLeftPosition.x + _BADGE_1_X_OFFSET,
                            inTopLeftPosition.y + _BADGE_1_Y_OFFSET);
        }

        Icon icon2 = badges[1];
        if (icon2 != null) {
            icon2.paintIcon(null, inGraphics2D,
                            inTopLeftPosition.x + _BADGE_2_X_OFFSET,
                            inTopLeftPosition.y + _BADGE_2_Y_OFFSET);
        }
    }

    private void _drawIconNode(Graphics2D inGraphics2D, Node inNode) {
        // draw the icon image
        Icon icon = _getIcon(inNode);
        // Converts the icon centre to its top-left corner; centre (100,80) with a 32x32 icon gives
        // (84,64).
        int ix = inNode.getIconCenter().x - inNode.getIconDimension().width /
                 2;
        int iy = inNode.getIconCenter().y - inNode.getIconDimension().height /
                 2;

        Point topLeftPosition = new Point(ix, iy);
        _drawIconAndBadges(inGraphics2D, inNode, topLeftPosition);
    }

    private void _drawCollapseBox(Graphics2D inGraphics2D,
                                  Rectangle inExpandedNodeRectangle) {
        // Draws a square at the top-right corner of the expanded rectangle, shifted 1 pixel left
        // and down, holding an arrow made of three lines.
        int collapseBoxSide =
                _layoutEngine.getNodeWidgets().getCollapseBoxSide();

        inGraphics2D.setPaint(Color.gray);

        // shift the collapse box
        Rectangle rectangle =
                new Rectangle(inExpandedNodeRectangle.x - 1,
                              inExpandedNodeRectangle.y + 1,
                              inExpandedNodeRectangle.width,
                              inExpandedNodeRectangle.height);
        // With side 16, right edge R and top T: box (R-16,T,16,16), diagonal (R-4,T+4) to
        // (R-12,T+12), then strokes to (R-4,T+12) and to (R-12,T+4), forming a down-left
        // arrowhead.
        inGraphics2D.drawRect(rectangle.x + rectangle.width - collapseBoxSide,
                              rectangle.y,
                              collapseBoxSide, collapseBoxSide);
        inGraphics2D.drawLine(rectangle.x + rectangle.width -
                              collapseBoxSide / 4,
                              rectangle.y + collapseBoxSide / 4,
                              rectangle.x + rectangle.width -
                              3 * collapseBoxSide / 4,
                              rectangle.y +
                              3 * collapseBoxSide / 4);
        inGraphics2D.drawLine(rectangle.x + rectangle.width -
                              3 * collapseBoxSide / 4,
                              rectangle.y +
                              3 * collapseBoxSide / 4,
                              rectangle.x + rectangle.width -
                              collapseBoxSide / 4,
                              rectangle.y +
                              3 * collapseBoxSide / 4);
        inGraphics2D.drawLine(rectangle.x + rectangle.width -
                              3 * collapseBoxSide / 4,
                              rectangle.y +
                              3 * collapseBoxSide / 4,
                              rectangle.x + rectangle.width -
                              3 * collapseBoxSide / 4,
                              rectangle.y + collapseBoxSide / 4);
    }

    /**
     * The icon centre is used unless the node is visible, shows ports and has a port, in which
     * case the y is replaced by that port's y.
     */
    private Point _getConnectionPoint(ClassicPortLocation inPort, Node inNode) {
        Point connectionPoint = null;
        if (inNode.isHidden()) {
            connectionPoint = inNode.getIconCenter();
        } else if (!inNode.isShowPorts()) {
            connectionPoint = inNode.getIconCenter();
        } else if (inPort == null) {
            connectionPoint = inNode.getIconCenter();
        } else {
            connectionPoint = inNode.getIconCenter();
            if (inPort != null) {
                connectionPoint.y = inPort.getYCoordinate();
            }
        }
        return connectionPoint;
    }

    /**
     * Returns true if the port location identified by the given link falls on
     * the left side of the given node. Returns false if the port location
     * identified by the given link falls on the right side of the given node.
     * Returns false if the specified port location cannot be located in
     * inNode's list.
     */
    private boolean _isPortLocationOnLeftSide(Link inLink, Node inNode) {
        // Matches by Link identity like the other port searches; the first match decides.
        Collection portLocations = inNode.getPorts();
        Iterator iter = portLocations.iterator();
        while (iter.hasNext()) {
            ClassicPortLocation portLocation = (ClassicPortLocation)
                                               iter.next();
            if (portLocation.getLink() == inLink) {
                return portLocation.isLeft();
            }
        }
        return false;
    }

    /**
     * Stores the rectangle on the first port whose link is this Link; with no match nothing is
     * stored.
     */
    private void _setPortLocationRectangle(Link inLink, Node inNode,
                                           Rectangle inRectangle) {
        Collection portLocations = inNode.getPorts();
        Iterator iter = portLocations.iterator();
        while (iter.hasNext()) {
            ClassicPortLocation portLocation = (ClassicPortLocation)
                                               iter.next();
            if (portLocation.getLink() == inLink) {
                portLocation.setRectangle(inRectangle);
                return;
            }
        }
    }

    /**
     * Resolves the node's layout properties object and class by name and reflectively calls its
     * no-argument expandedBackgroundColor. A failure at either step is logged as critical, and the
     * result is then null.
     */
    private Color _getExpandedBackgroundColor(Node inNode) {
        String layoutPropertiesClassName =
                inNode.getLayoutPropertiesClassName();
        IClassicLayoutProperties classicLayoutProperties = ClassicUtilities.
                getInstance().getLayoutPropertiesObject(
                        layoutPropertiesClassName);
        Class classicLayoutPropertiesClass = ClassicUtilities.getInstance().
                                             getLayoutPropertiesClass(
                                                     layoutPropertiesClassName);
        // Null parameter types and arguments mean a method taking no arguments.
        Class[] parmTypes = null;
        Method expandedBackgroundColorMethod = null;
        try {
            expandedBackgroundColorMethod = classicLayoutPropertiesClass.getMethod(
                    "expandedBackgroundColor",
                    parmTypes);
        } catch (Exception ex) {
            Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG,
                          "A METHOD NAME OR SIGNATURE MAY HAVE BEEN CHANGED (message #1 from ClassicNodeRenderer._getExpandedBackgroundColor()");
        }

        Object[] parms = null;
        Color backgroundColor = null;
        try {
            backgroundColor = (Color) expandedBackgroundColorMethod.invoke(
                    classicLayoutProperties, parms);
        } catch (Exception ex) {
            Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG,
                          "A METHOD NAME OR SIGNATURE MAY HAVE BEEN CHANGED (message #2 from ClassicNodeRenderer._getExpandedBackgroundColor()");
        }
        return backgroundColor;
    }

    /**
     * Needs the cached outlined area, so draw and drawIconOnly compute it first.
     */
    private void _drawOutline(Graphics2D inGraphics2D, Node inNode) {
        GeneralPath generalPath = null;
        if (inNode.getOutlinedArea() == null) {
            Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG,
                          "the node " + inNode.getName() +
                          " does not have an outlined area.");
            return;
        }

        // The path is stroked twice, first in light yellow with the current stroke and then in
        // dark blue with a 1-on 1-off dash, giving an alternating dotted edge.
        generalPath = new GeneralPath(inNode.getOutlinedArea());
        inGraphics2D.setPaint(new Color(255, 255, 153));
        inGraphics2D.draw(generalPath);

        inGraphics2D.setPaint(new Color(0, 0, 153));
        inGraphics2D.setStroke(new BasicStroke(1.0f,
                                               BasicStroke.CAP_BUTT,
                                               BasicStroke.JOIN_BEVEL,
                                               1.0f,
                                               new float[] {
                                               1.0f, 1.0f},
                                               0.0f));
        inGraphics2D.draw(generalPath);
        // Paint and stroke are restored to black and default, since callers continue drawing with
        // this graphics.
        inGraphics2D.setPaint(Color.black);
        inGraphics2D.setStroke(new BasicStroke());
    }

    /**
     * Picks one of four icons from the resource loader's icon set for the node's application
     * object: normal or selected, and red or red selected when the node, a descendant or an
     * enclosed link is stale.
     */
    private Icon _getIcon(Node inNode) {
        // OBTAIN THE APPLICATION-SPECIFIC OBJECT ASSOCIATED WITH THE NODE
        Object object = inNode.getApplicationSpecificInfo();
        IconSet iconSet;
        iconSet = _layoutEngine.getResourceLoader().getIconSet(object);

        // CONSTRUCT AN icon FOR THE APP SPECIFIC INFO
        Icon icon = null;

        if (!inNode.isStale() && !inNode.hasOneDescendantStale() &&
            !inNode.hasOneEnclosedLinkStale()) {
            if (inNode.isSelected()) {
                icon = iconSet.getSelectedIcon();
            }
            // then the normal icon
            else {
                icon = iconSet.getIcon();
            }
        }


        // ELSE THE NODE'S LOGICAL STATUS IS "STALE"
        else {
            if (inNode.isSelected()) {
                icon = iconSet.getRedSelectedIcon();
            }
            // then the red icon
            else {
                icon = iconSet.getRedIcon();
            }
        }
        // obtained the icon object

        return icon;
    } //~_getIcon

}
