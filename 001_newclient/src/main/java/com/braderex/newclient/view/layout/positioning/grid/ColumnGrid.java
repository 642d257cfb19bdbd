package com.braderex.newclient.view.layout.positioning.grid;

import com.braderex.newclient.view.layout.positioning.Node;

import java.util.Collection;
import java.util.Iterator;

public class ColumnGrid extends Grid
{

  //Constructors
  
  public ColumnGrid(final Node inOwnerNode)
  {
    super(inOwnerNode);
  }

  //Organize the nodes of the given list according to the layout that
  //this grid implements. Note that it is assumed that the nodes are
  //not already in the grid.

  public void layout(final Collection inChildrenNodes)
  {
    int  startRowIndex;
    int  columnNodeIndex;
    Node currentNode;
    
    // Centers the nodes on row 0 of column 0. Five nodes take rows -2..2, and four take -2..1.
    startRowIndex = -1 * (inChildrenNodes.size() / 2);
    columnNodeIndex = 0;
    for (Iterator i=inChildrenNodes.iterator(); i.hasNext();)
    {
      currentNode = (Node)i.next();
      putNodeInCell(currentNode, new Grid.Cell(startRowIndex + columnNodeIndex, 0));
      columnNodeIndex++;
    }
  }
  
  public void adjustLayout()
  {
  }
}
