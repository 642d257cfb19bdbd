package com.braderex.newclient.view.layout.positioning.grid;

import com.braderex.common.debug.Debug;
import com.braderex.newclient.view.layout.LayoutEngine;
import com.braderex.newclient.view.layout.positioning.Node;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

//This grid is used in the management of Parent Only views. It
//computes the logical position of a node based on the logical
//positions of the generators that point to this node. That is, it
//takes the average of their positions and "show" the node on that
//position in the grid. There can be some overlapping (i.e. several
//nodes may be on the same position on the grid). This layout
//doesn't care about this, and the view that uses this layout should
//take of the issue.

public class DirectionalGrid extends Grid
{

  //Constructors
  
  public DirectionalGrid(final Node inOwnerNode)
  {
    super(inOwnerNode);
  }

  //Organize the nodes of the given list according to the layout that
  //this grid implements. Note that it is assumed that the nodes are
  //not already in the grid.

  public void layout(final Collection inChildrenNodes)
  {
    Node      currentNode;

    for (Iterator i=inChildrenNodes.iterator(); i.hasNext();)
    {
      currentNode = (Node)i.next();
      // Every node starts from the center cell. adjustLayout later moves them by their
      // connectivity.
      putNodeNearCell(currentNode, new Grid.Cell(0, 0));
    }
  }
  
  //Adjust a layout that has been at least partially done but
  //is no longer synchronized with the children nodes.
  //This assumes that this node's connectivity has been changed since
  //it was laid out the first time.
  
  public void adjustLayout()
  {
    int                   smallestDistanceFromCenter;
    int                   tentativeDistanceFromCenter;
    ArrayList             nodesAlreadyPlacedInTheGrid;
    Node                  currentNode;
    Node                  nextNodeToBePlaced;
    Cell                  averageCell, adjustedCell;
    Collection            connectedNodes;
    Collection            childrenNodes;
    
    nodesAlreadyPlacedInTheGrid = new ArrayList();
    
    //First, let's clear the existing grid.
    
    clearGrid();
    
    //Step 1: Place all leaf nodes in the grid, where the
    //generator node is.
    
    connectedNodes = null;
    childrenNodes = getOwnerNode().getChildrenNodes();
    getOwnerNode().getLayoutEngine().getNodePool().getLeafNodes();
    currentNode = null;
    for (Iterator i=childrenNodes.iterator(); i.hasNext();)
    {
      currentNode = (Node)i.next();
    
      //Find out if the node is a leaf node.
      
      connectedNodes = currentNode.getConnectedLeafNodes();
      // Nodes with no connected leaf nodes go to the center first and count as placed. Every other
      // node must get a logical position in step 2 before step 3 reads it.
      if (connectedNodes.size() == 0)
      {
      
        //Place the node near the center cell.
      
        putNodeNearCell(currentNode, new Grid.Cell(0, 0));
  
        //Add this node to the list of nodes already placed in
        //the grid.
  
        nodesAlreadyPlacedInTheGrid.add(currentNode);
      }
    }
    
    //Step 2: Compute the logical positions for each remaining node.
    
    for (Iterator i=childrenNodes.iterator(); i.hasNext();)
    {
      currentNode = (Node)i.next();
      connectedNodes = currentNode.getConnectedLeafNodes();
      if (connectedNodes.size() > 0)
      {
        // Point holds x = column and y = row, while Cell takes (row, column), so the order swaps
        // here and again when the Cell is rebuilt below.
        averageCell = _getParentsAverageOffsetCell(connectedNodes);
        currentNode.setLogicalPosition(new Point(averageCell.getColumnIndex(), averageCell.getRowIndex()));
      }
    }
      
    //Step 3: Continue to place the rest of the nodes, starting with
    //the nodes that are on the smallest logical position possible
    //and going up by distance from the generator node (which is the
    //point value (0,0)).
    
    while (nodesAlreadyPlacedInTheGrid.size() < childrenNodes.size())
    {
      // Picks the unplaced node with the smallest squared distance x*x + y*y. Example: (1,2)
      // scores 5 and beats (0,3) at 9. The comparison is strict, so on a tie the first node in
      // iteration order wins.
      smallestDistanceFromCenter = Integer.MAX_VALUE;
      nextNodeToBePlaced = null;
      for (Iterator i=childrenNodes.iterator(); i.hasNext();)
      {
        currentNode = (Node)i.next();
        //See if the node has already been placed in the grid.
        if (nodesAlreadyPlacedInTheGrid.contains(currentNode))
          continue;
        tentativeDistanceFromCenter = 
            (currentNode.getLogicalPosition().x * currentNode.getLogicalPosition().x) +
            (currentNode.getLogicalPosition().y * currentNode.getLogicalPosition().y);
        if (tentativeDistanceFromCenter < smallestDistanceFromCenter)
        {
          smallestDistanceFromCenter = tentativeDistanceFromCenter;
          nextNodeToBePlaced = currentNode;
        }
      }
      // Reached only if no unplaced node scores below Integer.MAX_VALUE. Returning leaves those
      // nodes unplaced instead of looping forever.
      if (nextNodeToBePlaced == null)
      {
        Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG,
          "Unexpected result in DirectionalGrid.adjustLayout(): couldn't find any node not already placed.");
        return;
      }
      adjustedCell = adjustForMissingRowsAndColumns(
          new Grid.Cell(nextNodeToBePlaced.getLogicalPosition().y, nextNodeToBePlaced.getLogicalPosition().x));
      // (MIN_VALUE, MIN_VALUE) is the marker that
      // MostConnectedAtCenterGrid._putNodeNearConnectedNodes reads as "not on the grid".
      nextNodeToBePlaced.setLogicalPosition(new Point(Integer.MIN_VALUE, Integer.MIN_VALUE));
      putNodeNearCell(nextNodeToBePlaced, adjustedCell);
      nodesAlreadyPlacedInTheGrid.add(nextNodeToBePlaced);
    }
  }

  /**
   * Averages each node's parent offset from the owner node's position. Math.round rounds halves
   * up: offsets 1 and 2 give 2, and -1 and -2 give -1. The only caller passes a non-empty
   * collection.
   */
  private Cell _getParentsAverageOffsetCell(final Collection inNodes)
  {
    int          columnIndex, ownerNodeColumnIndex, totalColumnOffset=0;
    int          ownerNodeRowIndex, rowIndex, totalRowOffset=0;
    Cell         averageCell;
    Node         currentNode;
    
    ownerNodeRowIndex = getOwnerNode().getLogicalPosition().y;
    ownerNodeColumnIndex = getOwnerNode().getLogicalPosition().x;
    
    for (Iterator i=inNodes.iterator(); i.hasNext();)
    {
      currentNode = (Node)i.next();
      rowIndex = currentNode.getParentNode().getLogicalPosition().y;
      totalRowOffset += rowIndex - ownerNodeRowIndex;
      columnIndex = currentNode.getParentNode().getLogicalPosition().x;
      totalColumnOffset += columnIndex - ownerNodeColumnIndex;
    }

    rowIndex = Math.round((float)totalRowOffset / (float)inNodes.size());
    columnIndex = Math.round((float)totalColumnOffset / (float)inNodes.size());
    averageCell = new Grid.Cell(rowIndex, columnIndex);
    
    return averageCell;
  }
}
