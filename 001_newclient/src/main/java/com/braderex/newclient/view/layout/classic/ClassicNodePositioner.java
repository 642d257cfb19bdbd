package com.braderex.newclient.view.layout.classic;

import com.braderex.newclient.view.layout.positioning.INodePositioner;
import com.braderex.newclient.view.layout.positioning.Link;
import com.braderex.newclient.view.layout.positioning.Node;
import com.braderex.newclient.view.layout.positioning.PortKey;
import com.braderex.newclient.view.layout.positioning.grid.Grid;
import com.braderex.newclient.view.layout.positioning.grid.Row;

import java.awt.Point;
import java.util.Collection;
import java.util.Iterator;

public class ClassicNodePositioner implements INodePositioner {

    /**
     * Position is the parent's position plus the offset the parent computes, applied recursively
     * up to the top virtual node at (0, 0). Example: parent (100, 40) with offset (12, 8) gives
     * (112, 48). The node's own grid, if any, is then moved inside it by the side and top padding.
     */
    public Point position(Node inNode) {
        Point pixelPosition = null;
        
        Node parentNode =
            inNode.getParentNode();

        if (parentNode != null) {
            Point parentPosition = 
                parentNode.position();
            
            Point offset =
                parentNode.computeRelativePosition(inNode);
            

            pixelPosition = 
                new Point(
                    parentPosition.x + offset.x,
                    parentPosition.y + offset.y);
        } else {
            // this is the top virtual node
            pixelPosition = new Point(0, 0);
        }
        if (inNode.getLayout() != null) {
            Grid grid =
                (Grid)inNode.getLayout();

            Point gridPosition =
                new Point(pixelPosition);

            // When a grid is created with the inNode being the topVirtualNode
            // position's x and y are set to (0, 0) and do not take gridToNode
            // padding into account.  In the case that inNode is not the
            // topVirtualNode, the padding must be taken into account.
            
            gridPosition.x += 
                ClassicNodeSizer.getGridToNodeSidePadding();

            gridPosition.y += 
                ClassicNodeSizer.getGridToNodeTopPadding();
            
            grid.setPosition(gridPosition);
        }
        // Bar top and bottom must be set before the port locations, because a single non-PortKey
        // port reads the bar top from the node.
        if (inNode.isShowPorts()) {
            _computeBarTop(inNode, pixelPosition);
            _computeBarBottom(inNode, pixelPosition);
            _positionPortLocations(inNode, pixelPosition);
        }
            
        return pixelPosition;
    }
    
    /**
     * The cell origin is then shifted so the child's center lies on the column and row center
     * lines. Example: a column left half-width of 50 and a child left half-width of 20 move x by
     * +30. Logical position x is the column and y is the row; both may be negative relative to
     * index 0.
     */
    public Point computeChildRelativePosition(Node inChildNode) {
        Point childRelativePosition = new Point();
        Node parentNode = inChildNode.getParentNode();
        int columnIndex = inChildNode.getLogicalPosition().x;
        int rowIndex = inChildNode.getLogicalPosition().y;
        
        Point childCellRelativePosition = 
            _computeChildCellRelativePosition(inChildNode);
            
        childRelativePosition.x = childCellRelativePosition.x;
        childRelativePosition.y = childCellRelativePosition.y;

        Grid grid = (Grid)parentNode.getLayout();

        boolean computeTopOrLeft = true;
        
        childRelativePosition.x += 
            grid.getColumnHalfWidth(columnIndex, computeTopOrLeft); 
        
        boolean computeHeight = false;
        
        childRelativePosition.x -= 
            inChildNode.computeHalfDimension(computeHeight, computeTopOrLeft);
        
        childRelativePosition.y +=
            grid.getRowHalfHeight(rowIndex, computeTopOrLeft);
                
        computeHeight = true;
        
        childRelativePosition.y -= 
            inChildNode.computeHalfDimension(computeHeight, computeTopOrLeft);
        
        return childRelativePosition;
    }
        
    /**
     * Only y moves to the port location. x is kept from the current end point. The port location's
     * y is only set by position() when the node shows ports.
     */
    public Point getShowPortsEndPoint(
        Node inNode, 
        Link inLink, 
        Point inCurrentEndPoint) {
            Point showPortsEndPoint = 
                new Point(inCurrentEndPoint);
                
            ClassicPortLocation portLocation = 
                (ClassicPortLocation)inNode.getPort(inLink); 
                
            showPortsEndPoint.y = portLocation.getYCoordinate();
            return showPortsEndPoint;
    }
    
    /**
     * The origin is the parent's center (its left and top half dimensions), moved back by row 0's
     * top half-height and column 0's left half-width. That puts cell (0, 0) at the parent's
     * center. Full heights and widths are then added for positive indices and subtracted for
     * negative ones. Example: rowIndex 2 adds height(0) + height(1), and rowIndex -2 subtracts
     * height(-2) + height(-1). With a parent top half of 100 and a row 0 top half of 30, y starts
     * at 70.
     */
    private Point _computeChildCellRelativePosition(Node inChildNode) {
        Point childRelativePosition = new Point();
        Node parentNode = inChildNode.getParentNode();

        Grid grid = (Grid)parentNode.getLayout();
        int columnIndex = inChildNode.getLogicalPosition().x;
        int rowIndex = inChildNode.getLogicalPosition().y;
                
        if (parentNode != null) {
            boolean computeHeight = false;
            boolean computeTopOrLeft = true;
            
            childRelativePosition.x = 
                parentNode.computeHalfDimension(computeHeight, computeTopOrLeft);
                
            computeHeight = true;
            
            
            childRelativePosition.y = 
                parentNode.computeHalfDimension(computeHeight, computeTopOrLeft);
            
            childRelativePosition.x -= 
                grid.getColumnHalfWidth(0, computeTopOrLeft); 
                
            childRelativePosition.y -=
                grid.getRowHalfHeight(0, computeTopOrLeft);
                
            if (rowIndex < 0) {
                for (int aRowIndex = rowIndex;
                    aRowIndex < 0;
                    aRowIndex++) {
                    childRelativePosition.y -=
						grid.getRowHeight(aRowIndex);
                }
            } else {
                for (int aRowIndex = 0;
                    aRowIndex < rowIndex;
                    aRowIndex++) {
                    childRelativePosition.y +=
						grid.getRowHeight(aRowIndex);
                }
            }
            if (columnIndex < 0) {
                for (int aColumnIndex = columnIndex;                    
                    aColumnIndex < 0;
                    aColumnIndex++) {
                    childRelativePosition.x -=
                        grid.getColumnWidth(aColumnIndex);
                }
                return childRelativePosition;
            }

            for (int aColumnIndex = 0; 
                aColumnIndex < columnIndex;
                aColumnIndex++) {
                    childRelativePosition.x +=
						grid.getColumnWidth(aColumnIndex);
            }
        
            return childRelativePosition;
        }
        return childRelativePosition;
    }
    
    private void _positionPortLocations(Node inNode, Point inNodePosition) {
        Collection ports = 
            inNode.getPorts();
        Iterator portIterator = 
            ports.iterator();
        
        // When there are ports on the node and the node's real
        // port count is greater than one, then this node has
        // port locations that have non-zero reference numbers.
        // If there is a port whose reference count > 0, then it
        // must be displayed between two rows. So first we start
        // the y coordinate off at node display center (node 
        // icon center)...
        
        if (inNode.getRealPortCount() == 1) {
            ClassicPortLocation port = null;
            
            while (portIterator.hasNext()) {
                port = 
                    (ClassicPortLocation)portIterator.next();
                    
                // When the node has links and its real port count is
                // one, then it is a leaf node.  This means it doesn't 
                // have a grid layout.  So in the case of one port,
                // setting the port's y coordinate to the node's
                // y position plus node's height divided by 2 
                //    gives the y position of the icon center.
                // From there we add the node's icon offset because
                // that is the offset between the icon center and the
                // top of the actual node graphics.
                
                if (port.getKey() instanceof PortKey) {
                    // Example: node y 200, height 60, icon offset y 10 gives 240.
                    int yCoordinate = 
                        inNodePosition.y + 
                        inNode.getDimension().height / 2 + 
                        inNode.getIconOffset().y;
                    
                    port.setYCoordinate(yCoordinate);
                } else {
                    int barTop = 
                        ((ClassicNode)inNode).getBarTop();
                    
                    int barBottom = 
                        ((ClassicNode)inNode).getBarBottom();
                    
                    // This assumes that a port location has only one
                    // link.
                    //
                    // Top of port's link line will be the height of
                    // the top of the triangle plus the port offset 
                    // from the bar's top line.
                    
                    port.setYCoordinate(
                        barTop +
                        30 + 
                        5);
                }
            }
            
            return;
        }
        
        // Several ports require a parent whose layout is a Grid. Row indices refer to the rows of
        // that grid.
        Grid grid = (Grid)inNode.getParentNode().getLayout();
        
        Row row = null;
        int rowIndex = 0;
        
        int iconCenterYCoordinate = 
            inNodePosition.y + inNode.getDimension().height / 2;
        
        while (portIterator.hasNext()) {
            ClassicPortLocation port = 
                (ClassicPortLocation)portIterator.next();
                
            if (port.getKey() instanceof PortKey) {
                // PortKey ports ignore their row index. They are placed from the parent's y
                // through both top paddings, then the node's top half dimension and half its icon
                // height.
                int yCoordinate = 
                    inNode.getParentNode().getPosition().y +
                    Row.getNodeToRowTopPadding() + 
                    ClassicNodeSizer.getGridToNodeTopPadding() + 
                    inNode.computeHalfDimension(true, true) +
                    inNode.getIconDimension().height / 2;

                port.setYCoordinate(yCoordinate);
                continue;
            }
            
            int portLocationYCoordinate = 
                iconCenterYCoordinate;
            
            // For a positive row index, walk from the node display
            // center row by row, accumulating the y coordinate
            // of the port location...
            
            if (port.getRowIndex() > 0) {
                // Walking from row 0 to row r adds the bottom half of each row and the top half of
                // the next, which lands on the center line of row r. Example: r = 2, row0 bottom
                // 20, row1 top 25, row1 bottom 15, row2 top 30 gives +90. If the port is between
                // rows, it then steps back (30 + 15) / 2 = 22 with integer division.
                int lastRowBottom = 0;
                int nextRowTop = 0;
                            
                for (rowIndex = 0; 
                    rowIndex <= port.getRowIndex() - 1;
                    rowIndex++) {
                    row = grid.getRowAt(rowIndex);

                    lastRowBottom = row.computeHalfHeight(false);
                    portLocationYCoordinate += lastRowBottom;

                    row = grid.getRowAt(rowIndex + 1);
                    nextRowTop = row.computeHalfHeight(true);
                    portLocationYCoordinate += nextRowTop;
                }
                
                // If the port location lies between the last
                // two rows walked, step back half the distance
                // between those two rows.
                
                if (port.isBetweenRows()) {
                    portLocationYCoordinate -=
                        (nextRowTop + lastRowBottom) / 2;
                }
            } else {
                // Not really needed, nextRowBottom not used
                // when lastRowTop isn't used.  But I put it
                // in anyway to avoid the possibility of a
                // compile error.
                int lastRowTop = 0;
                // The loop counts down from row 0 to the port's row index, mirroring the positive
                // case. A row index of 0 runs no iterations, and the half step is (0 + 0) / 2, so
                // the port stays at the icon center.
                int nextRowBottom = 0;
                
                for (rowIndex = 0;
                    rowIndex >= port.getRowIndex() + 1;
                    rowIndex--) {
                    row = grid.getRowAt(rowIndex);
                    
                    lastRowTop = row.computeHalfHeight(true);
                    portLocationYCoordinate -= lastRowTop;          
                    
                    row = grid.getRowAt(rowIndex - 1);
                    
                    nextRowBottom = row.computeHalfHeight(false);
                    portLocationYCoordinate -= nextRowBottom;
                }
                
                // If the port location lies between the last
                // two rows walked, step back half the distance
                // between those two rows.
                
                if (port.isBetweenRows()) {
                    portLocationYCoordinate +=
                         (nextRowBottom + lastRowTop) / 2;
                }
            }

            port.setYCoordinate(portLocationYCoordinate);
        }
    }
    
    private void _computeBarTop(Node inNode, Point inNodePosition) {
        int barTop = 0;
        
        if (inNode.getLinks() != null &&
            inNode.getRealPortCount() == 1) {
                // Computation for leaf node
                barTop = 
                    inNodePosition.y +
                    inNode.getIconDimension().height / 2;
        } else {
            // We have child nodes, compute as if this is
            // a parent node and lie about the logical
            // position (assume it is a leaf node)
       
            // Computation for parent node
            barTop = 
                inNode.getParentNode().getPosition().y +
                ClassicNodeSizer.getGridToNodeTopPadding() +
                Row.getNodeToRowTopPadding() +
                inNode.getIconDimension().height / 2;
        }
        
        ((ClassicNode)inNode).setBarTop(barTop);
    }
    
    private void _computeBarBottom(Node inNode, Point inNodePosition) {
        int barBottom = 0;
        
        if (inNode.getLinks() != null &&
            inNode.getRealPortCount() == 1) {
                // Computation for leaf node
                barBottom = 
                    inNodePosition.y +
                    inNode.getDimension().height;
                    
        } else {
            // We have child nodes, compute as if this is
            // a parent node and lie about the logical
            // position (assume it is a leaf node)
            
            // Computation for parent node
            barBottom =
                inNode.getParentNode().getPosition().y + 
                inNode.getParentNode().computeDimension().height - 
                ClassicNodeSizer.getGridToNodeBottomPadding() - 
                Row.getNodeToRowBottomPadding();
        }
        
        ((ClassicNode)inNode).setBarBottom(barBottom);
    }
}
