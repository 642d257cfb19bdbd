package com.braderex.newclient.view.layout.positioning.grid;

import com.braderex.newclient.view.layout.positioning.Node;

/**
 * This class represents a horizontal line on a <code>Grid</code>. A line
 * consists of locations and nodes placed on those locations. The locations
 * are indexed by sequential increment/decrement integers. The center of
 * the row is zero, increasing as one goes to the right of the row; the left
 * side of the row decreases in index value.
 */
public class Row
{
    /**
     * The default padding between the center of a node and the top of the
     * row it is bound to.
     */
    private static final int _DEFAULT_NODE_TO_ROW_TOP_PADDING = 6;

    /**
     * The default padding between the center of a node and the bottom of the
     * row it is bound to.
     */
    private static final int _DEFAULT_NODE_TO_ROW_BOTTOM_PADDING = 36;

    /**
     * An array of <code>Node</code> references representing slots with
     * this <code>Row</code> is divided into. Centered at zero.
     */
    private Node [] _nodes;

    /**
     * The zero offset for the array of node references. Deferrence to
     * this index represents a deferrence to the zero index of the
     * array.
     */
    private int _zeroOffset;

    /**
     * The entire height, in pixels of the row.
     */
    private int _height;

    /**
     * The top half portion of the row height.
     */
    private int _topHalfHeight = 0;

    /**
     * The bottom half portion of the row height.
     */
    private int _bottomHalfHeight = 0;
    
    /**
     * The padding between the center of the node and the top of the 
     * bounding rectangle of the row.
     */
    private static int _nodeToRowTopPadding = _DEFAULT_NODE_TO_ROW_TOP_PADDING;
    
    /**
     * The padding between the center of the node and the bottom of the 
     * bounding rectangle of the row.    
     */
    private static int _nodeToRowBottomPadding = _DEFAULT_NODE_TO_ROW_BOTTOM_PADDING;
    
    /**
     * Constructor.
     */
    Row()
    {
        // forty slots are initialized
        _nodes = new Node[40];

        // the zero offset is at the center of the array
        _zeroOffset = _nodes.length / 2;
        
        // the padding values are shared by all rows and start at the default padding constants
    }

    /**
     * Returns the <code>Node</code> at the given column or <code>null</code>
     * if the location is not populated by a <code>Node</code> reference.
     *
     * @param inColumnIndex
     *     The column index of the requested node; zero is the center.
     *
     * @return
     *     The <code>Node</code> at the given column or <code>null</code> if
     *     it is not populated.
     */
    Node getNodeAt(int inColumnIndex)
    {
        // No growth happens here, so a column outside the current range throws
        // ArrayIndexOutOfBoundsException. A new row of 40 slots with offset 20 accepts columns -20
        // through 19.
        return _nodes[inColumnIndex + _zeroOffset];
    }

    /**
     * Adds a <code>Node</code> at the given column. If an existing
     * <code>Node</code> occupies this space, its existence is overwritten.
     *
     * @param inColumnIndex
     *     The column index of the node to be added; zero is the center.
     *
     * @param inNode
     *     The node reference to add.
     */
    void put(int inColumnIndex, Node inNode)
    {
        // determine if this addition will need to change the size of the row
        int rowSizeIncrement =
            Grid.getRowOrColumnSizeIncrement(
                inColumnIndex, _zeroOffset, _nodes.length
            );

        // the row must be made larger
        if (rowSizeIncrement != 0)
        {
            // Growing shifts _zeroOffset, so the store below must read the offset only after this
            // call.
            _incrementRowSize(rowSizeIncrement);
        }

        // add this node
        _nodes[inColumnIndex + _zeroOffset] = inNode;
    }

    /**
     * Removes a <code>Node</code> at the given column. If an existing
     * <code>Node</code> occupies this space, it is cleared.
     *
     * @param inColumnIndex
     *     The column index of the node to be removed; zero is the center.
     */
    void remove(int inColumnIndex)
    {
        // An out-of-range column throws rather than growing the row. Cached heights stay as they
        // were until clearHeights is called.
        _nodes[inColumnIndex + _zeroOffset] = null;
    }

    /**
     * Increments the storage represented by the <code>Row</code>. Half of
     * the additional slots are placed before the existing ones.
     *
     * @param inIncrementSize
     *     The number of additional slots needed.
     */
    private void _incrementRowSize(int inIncrementSize)
    {
        // determine the row's new size
        int newRowSize = _nodes.length + inIncrementSize;

        // create the new row
        Node [] newNodeArray = new Node[newRowSize];

        // copy the contents of the current row into the new one, starting
        // from the new center of the row
        for (
            int positionIndex = 0;
            positionIndex < _nodes.length;
            positionIndex++
        )
        {
            // Old slots shift right by half the increment, and any odd extra slot goes to the end.
            // With 40 slots and an increment of 10, old index 0 lands at 5 and the offset moves
            // from 20 to 25. Every column still names the same node, and the range becomes -25
            // through 24.
            newNodeArray[positionIndex + (inIncrementSize/2)] =
                _nodes[positionIndex];
        }

        // garbage collect the old array
        _nodes = null;

        // assign the new array to the old reference
        _nodes = newNodeArray;

        // account for the new zero index
        _zeroOffset += inIncrementSize / 2;
    }
    
    /**
     * Sets the distance between the center of the node and the top edge of the rectangular
     * bounds of the row.
     */
    public static final void setNodeToRowTopPadding(final int inNodeToRowTopPadding)
    {
        // Shared by all rows. Heights already cached keep the old padding until clearHeights runs.
        _nodeToRowTopPadding = inNodeToRowTopPadding;
    }
    
    /**
     * Returns the distance between the center of the node and the top edge of the rectangular
     * bounds of the row.
     */
    public static final int getNodeToRowTopPadding()
    {
        return _nodeToRowTopPadding;
    }

    /**
     * Sets the distance between the center of the node and the bottom edge of the rectangular
     * bounds of the row.
     */
    public static final void setNodeToRowBottomPadding(final int inNodeToRowBottomPadding)
    {
        // Shared by all rows. Cached heights are not recomputed here.
        _nodeToRowBottomPadding = inNodeToRowBottomPadding;
    }
    
    /**
     * Returns the distance between the center of the node and the bottom edge of the rectangular
     * bounds of the row.
     */
    public static final int getNodeToRowBottomPadding()
    {
        return _nodeToRowBottomPadding;
    }    

    /**
     * Computes the total pixel height, on the row axis, of the row.
     *
     * @return
     *     The height of this row in terms of pixels.
     */
    public int computeHeight() {
        
        // return the cached height if already computed
        if (_height != 0) {
            // Zero means not yet computed, so an empty row is measured again on every call. Adding
            // or removing nodes does not clear this value.
            return _height;
        }
        
        // the tallest node in the top half of the row
        int nodeMaximumTopHalfHeight = 0;
        
        // the tallest node in the bottom half of the row
        int nodeMaximumBottomHalfHeight = 0;
        
        // we are computing the height
        boolean computeHeight = true;
        
        // we are first computing the top half of row
        boolean computeTop = true;
        
        // the number of slots in the row, computed once
        int nodeCount = _nodes.length;
        
        // Every slot is scanned, empty ones included, and the maxima do not depend on the order.
        for (int nodeIndex = 0; nodeIndex < nodeCount; ++nodeIndex) {
            
            // get the node at this index
            Node node = _nodes[nodeIndex];
            
            if (node != null) {
                
                // we are computing the top half of the node
                computeTop = true;
                
                // compute the top half of the node
                int nodeTopHalfHeight =
                    node.computeHalfDimension(computeHeight, computeTop);
                
                // The top and bottom maxima are tracked apart and may come from different nodes.
                if (nodeTopHalfHeight > nodeMaximumTopHalfHeight)
                    nodeMaximumTopHalfHeight = nodeTopHalfHeight;
                
                // now we are computing the bottom half of the node
                computeTop = false;
                
                // compute the half height of the bottom of the node
                int nodeBottomHalfHeight =
                    node.computeHalfDimension(computeHeight, computeTop);
                
                if (nodeBottomHalfHeight > nodeMaximumBottomHalfHeight)
                    nodeMaximumBottomHalfHeight = nodeBottomHalfHeight;                
            }
        }
        
        // only cache a height when the row holds measurable nodes
        if (nodeMaximumTopHalfHeight != 0 || nodeMaximumBottomHalfHeight != 0) {
            // Padding is added once per row, not per node. With halves of 10 and 12 and the
            // default padding, the height is 10 + 12 + 6 + 36 = 64.
            _height = nodeMaximumTopHalfHeight + nodeMaximumBottomHalfHeight + _nodeToRowTopPadding + _nodeToRowBottomPadding;
        }
        
        // An empty row, or one whose nodes all measure zero, returns 0 and stays uncached.
        return _height;
    }
    
    /**
     * Computes half the total pixel height of the row, either the top or
     * the bottom half, including the node to row padding. The result is
     * cached.
     *
     * @param inComputeTopHalf
     *     The computation is on the top half of the row if <code>true</code>,
     *     the bottom half if <code>false</code>.
     *
     * @return
     *     The largest half height of the nodes in the row plus padding.
     */
    public int computeHalfHeight(boolean inComputeTopHalf)
    {
        // perform a look up by check cache
        if (inComputeTopHalf)
        {
            // cache for top half of a row has already been filled
            if (_topHalfHeight != 0)
            {
                // This uses the same zero-means-empty rule as _height, so a half that measures 0
                // is recomputed each time.
                return _topHalfHeight;
            }
        }
        else
        {
            // cache for bottom half of a row has already been filled
            if (_bottomHalfHeight != 0)
            {
                return _bottomHalfHeight;
            }
        }

        // we are computing the half height (not the half width!)
        boolean computeHeight = true;

        // the largest half height found so far
        int xAxisLength = 0;

        // examine all nodes in this row
        for (int nodesIndex = 0, nodesLength = _nodes.length;
             nodesIndex < nodesLength; nodesIndex++)
        {
            // get the node
            Node node = _nodes[nodesIndex];

            // the computed value
            int nodeMeasurement = 0;

            // this node exists
            if (node != null)
            {
                // compute the node's half height
                nodeMeasurement =
                    node.computeHalfDimension(
                        computeHeight,
                        inComputeTopHalf
                    );

                // add any padding between the node and the row the node is in
                if (inComputeTopHalf)
                {
                    // Padding is added per node before taking the maximum. That gives the same
                    // result as adding it once to the largest half, so top plus bottom matches
                    // computeHeight.
                    nodeMeasurement += _nodeToRowTopPadding;
                }
                else
                {
                    nodeMeasurement += _nodeToRowBottomPadding;
                }

                // the computed size of the node is larger than the largest node
                // as yet found
                if (nodeMeasurement > xAxisLength)
                {
                    xAxisLength = nodeMeasurement;
                }
            }
        }

        // cache the result in an instance variable so its value can be reused
        if (inComputeTopHalf)
        {
            _topHalfHeight = xAxisLength;
        }
        else                
        {
            _bottomHalfHeight = xAxisLength;
        }

        // With no nodes the result is 0 with no padding, and the cache is left empty.
        return xAxisLength;
    }
    
    /**
     * Clears pre-computed values for the height of the row. This is 
     * necessary when re-computing the entire grid.
     */
    void clearHeights()
    {
        // All three caches are reset together so that computeHeight and computeHalfHeight never
        // report values from different node sets.
        _height = 0;
        _topHalfHeight = 0;
        _bottomHalfHeight = 0;
    }
}
