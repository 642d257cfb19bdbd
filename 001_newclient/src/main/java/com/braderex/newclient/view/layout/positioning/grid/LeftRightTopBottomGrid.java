package com.braderex.newclient.view.layout.positioning.grid;

import com.braderex.newclient.view.layout.positioning.Node;

import java.util.Collection;
import java.util.Iterator;

public class LeftRightTopBottomGrid extends Grid
{

  //Constructors
  
  public LeftRightTopBottomGrid(final Node inOwnerNode)
  {
    super(inOwnerNode);
  }

  //Organize the nodes of the given list according to the layout that
  //this grid implements. Note that it is assumed that the nodes are
  //not already in the grid.

  public void layout(final Collection inChildrenNodes)
  {
    int       rowIndex, columnIndex, currentNodeIndex;
    Node      currentNode;
    
    // Fills rows left to right and top to bottom from (0,0): one row for up to 4 nodes, rows of 4
    // for up to 12, then rows of 10. Example: 13 nodes put the last one at (1,2).
    if (inChildrenNodes.size() <= 4)
    {
      currentNodeIndex = 0;
      for (Iterator i=inChildrenNodes.iterator(); i.hasNext();)
      {
        currentNode = (Node)i.next();
        putNodeInCell(currentNode, new Grid.Cell(0, currentNodeIndex));
        currentNodeIndex++;
      }
    }
    else if (inChildrenNodes.size() <= 12)
    {
      currentNodeIndex = 0;
      for (Iterator i=inChildrenNodes.iterator(); i.hasNext();)
      {
        currentNode = (Node)i.next();
        rowIndex = currentNodeIndex / 4;
        columnIndex = currentNodeIndex % 4;
        putNodeInCell(currentNode, new Grid.Cell(rowIndex, columnIndex));
        currentNodeIndex++;
      }
    }
    else
    {
      currentNodeIndex = 0;
      for (Iterator i=inChildrenNodes.iterator(); i.hasNext();)
      {
        currentNode = (Node)i.next();
        rowIndex = currentNodeIndex / 10;
        columnIndex = currentNodeIndex % 10;
        putNodeInCell(currentNode, new Grid.Cell(rowIndex, columnIndex));
        currentNodeIndex++;
      }
    }
  }
	
  //Adjust a layout that has been at least partially done but
  //is no longer synchronized with the children nodes.
  //This will only change the order of the nodes inside each cell.
  //This is done without looking at the neighbor nodes of each node.
  //This assumes that this node's connectivity has been changed since
  //it was laid out the first time.

  public void adjustLayout()
  {
  }
}
