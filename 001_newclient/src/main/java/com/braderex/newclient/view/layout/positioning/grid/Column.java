package com.braderex.newclient.view.layout.positioning.grid;

import com.braderex.newclient.view.layout.positioning.Node;

/**
 * Holds one column of a grid: the node for row r sits at index r + _zeroOffset, so negative row
 * indexes can be stored. Empty cells are null.
 */
class Column
{ 
  
  //Constant definitions
  
  private static final int   _DEFAULT_NODE_TO_COLUMN_PADDING = 20;
  
  //Instance variables
  private Node[]  _nodes;
  private int     _zeroOffset;
  /**
   * Static, so every Column shares one value. Each new Column resets it to the default, so a value
   * given to setNodeToColumnPadding lasts only until the next Column is built.
   */
  private static int     _nodeToColumnPadding;
  private int     _width;
  private int     _leftHalfWidth = 0;
  private int     _rightHalfWidth = 0;
  
  //Constructors
  
  Column()
  {
    // 40 slots with offset 20 give rows -20..19 before any growth.
    _nodes = new Node[40];
    _zeroOffset = 20;
    _nodeToColumnPadding = _DEFAULT_NODE_TO_COLUMN_PADDING;
  }
  
  /**
   * Does not grow the array. A row outside the current range throws
   * ArrayIndexOutOfBoundsException, and an empty cell returns null.
   */
  Node getNodeAt(final int inRowIndex)
  {
    return(_nodes[inRowIndex + _zeroOffset]);
  }
  
  //Add a node to the given cell.
  
  void put(final int inRowIndex, final Node inNode)
  {
    int columnSizeIncrement;
    
    //Check if there is a need to increment the column's size.
    
    columnSizeIncrement = Grid.getRowOrColumnSizeIncrement(inRowIndex, _zeroOffset, _nodes.length);
    // The column must grow before the write, because growth moves _zeroOffset and the index below
    // is taken after it.
    if (columnSizeIncrement != 0)
      _incrementColumnSize(columnSizeIncrement);
    
    //Now, place the node in the column.
    
    _nodes[inRowIndex + _zeroOffset] = inNode;
  }
  
  void remove(final int inRowIndex)
  {
    // Does not grow the array, so the row must already be in range.
    _nodes[inRowIndex + _zeroOffset] = null;
  }
  
  /**
   * Copies the old slots into the middle of the larger array, with inIncrementSize/2 new slots in
   * front. Example: 40 slots, increment 20: old slot 0 moves to 10 and _zeroOffset goes from 20 to
   * 30, giving rows -30..29. With an odd increment the extra slot goes at the end.
   */
  private void _incrementColumnSize(final int inIncrementSize)
  {
    Node[]  newNodeArray;
    int     newColumnSize, offset;
    
    newColumnSize = _nodes.length + inIncrementSize;
    newNodeArray = new Node[newColumnSize];
    for (offset=0; offset<_nodes.length; offset++)
      newNodeArray[offset + (inIncrementSize/2)] = _nodes[offset];
    _nodes = null;
    _nodes = newNodeArray;
    _zeroOffset += inIncrementSize / 2;
  }
  
  //Class methods	
  public final static void setNodeToColumnPadding(final int inNodeToColumnPadding)
  {
    _nodeToColumnPadding = inNodeToColumnPadding;
  }
	
  public final static int getNodeToColumnPadding()
  {
    return(_nodeToColumnPadding);
  }
	
  //Compute the maximum width of this column based on the nodes it
  //holds.
  //PRECONDITION: the nodes held by this column must already have
  //their width (half-width in this case) computed before this method
  //is invoked (const or non-const (resizeable), doesn't matter.
  
  int computeWidth()
  {
    // The result is cached. 0 means "not computed", so an empty column is rescanned on every call
    // and returns 0. Call clearWidths after the nodes change.
    int     nodeHalfWidth, nodeMaximumLeftHalfWidth = 0;
    int     nodeMaximumRightHalfWidth = 0;
    int     offset;
    Node    currentNode;
    boolean computeHeight = false, computeLeft = true;
		
    if (_width != 0)
      return _width;
		
    for (offset=0; offset<_nodes.length; offset++)
    {
      currentNode = _nodes[offset];
      if (currentNode != null)
      {
        computeLeft = true;
        // The left and right maxima are taken separately and can come from different nodes.
        nodeHalfWidth = currentNode.computeHalfDimension(computeHeight, computeLeft);
        if (nodeHalfWidth > nodeMaximumLeftHalfWidth)
          nodeMaximumLeftHalfWidth = nodeHalfWidth;
        computeLeft = false;
        nodeHalfWidth = currentNode.computeHalfDimension(computeHeight, computeLeft);
        if (nodeHalfWidth > nodeMaximumRightHalfWidth)
          nodeMaximumRightHalfWidth = nodeHalfWidth;
      }
    }
		
    // Padding is added only when some node has a width. Example: left 30, right 50, padding 20
    // gives 30+50+40 = 120.
    if (nodeMaximumLeftHalfWidth != 0 || nodeMaximumRightHalfWidth != 0)
      _width = nodeMaximumLeftHalfWidth + nodeMaximumRightHalfWidth + (2 * _nodeToColumnPadding);
		
    return _width;
  }
	
  //PRECONDITION: the nodes held by this column must already have
  //their width (half-width in this case) computed before this method
  //is invoked (const or non-const (resizeable), doesn't matter.
	
  int computeHalfWidth(final boolean inComputeLeftHalf)
  {
    // Each half includes one padding. Example: largest left half 30, padding 20 gives 50. The left
    // and right results are cached separately, with 0 meaning "not computed".
    int     nodeHalfWidth, currentColumnWidth=0, halfWidth = 0;
    int     offset;
    Node    currentNode;
    boolean computeHeight = false;
		
    //Do we have the half-width without any computation?
    
    if (inComputeLeftHalf)
    {
      if (_leftHalfWidth != 0)
        return _leftHalfWidth;
    }
    else
    {
      if (_rightHalfWidth != 0)
        return _rightHalfWidth;
    }
    
    //Compute the half-width.
		
    for (offset=0; offset<_nodes.length; offset++)
    {
      currentNode = _nodes[offset];
      if (currentNode != null)
      {
        nodeHalfWidth = currentNode.computeHalfDimension(computeHeight, inComputeLeftHalf);
        if (inComputeLeftHalf)
          currentColumnWidth = nodeHalfWidth + _nodeToColumnPadding;
        else
          currentColumnWidth = nodeHalfWidth + _nodeToColumnPadding;
				
        if (currentColumnWidth > halfWidth)
          halfWidth = currentColumnWidth;
      }
    }
		
    if (inComputeLeftHalf)
      _leftHalfWidth = halfWidth;
    else
      _rightHalfWidth = halfWidth;
		
    return halfWidth;
  }
	
  /**
   * Drops all three cached widths so the next compute call rescans the nodes.
   */
  void clearWidths()
  {
    _width = 0;
    _leftHalfWidth = 0;
    _rightHalfWidth = 0;
  }
}
