package com.braderex.newclient.view.layout.positioning.grid;

import com.braderex.common.debug.Debug;
import com.braderex.newclient.view.layout.positioning.Node;

import java.util.Collection;
import java.util.Iterator;

//Generator at the center grid. The generator is in the center, horizontally
//and vertically. All nodes that are connected by generation
//relationships are placed as follows. Half of the nodes
//are placed to the left and half to the right of the parent.
//Connectivity between nodes placed on regular layouts is ignored.

public class GeneratorAtCenterGrid extends Grid
{

  //Instance variables
  private Node _generator;
	
  //Constructors
  public GeneratorAtCenterGrid(final Node inOwnerNode)
  {
    super(inOwnerNode);
  }

  /**
   * The result is cached once found. If no child is a group generator, the assert fires and null
   * is returned without caching, so each call scans again.
   */
  public Node getGenerator()
  {
    Node currentNode;
    
    if (_generator != null)
      return _generator;
    
    for (Iterator i=getOwnerNode().getChildrenNodes().iterator(); i.hasNext();)
    {
      currentNode = (Node)i.next();
      if (currentNode.isGroupGenerator())
      {
        _generator = currentNode;
        return _generator;
      }
    }
    
    Debug.sanavAssert(false, "No generator found in GeneratorAtCenterGrid.getGenerator()");
    
    return null;
  }
  
  //Organize the nodes of the given list according to the layout that
  //this grid implements. Note that it is assumed that the nodes are
  //not already in the grid.

  public void layout(final Collection inChildrenNodes)
  {
    int                 maximumRowCount;
    int                 rowIndex;
    int                 columnIndex;
    int                 rowsUsed;
    int                 childrenLeftToLayoutNumber;
    int                 rowsLaidOut;
    Iterator            currentNodeIterator;
    Node                currentNode;
    
    Debug.sanavAssert(inChildrenNodes != null, "Null parameter in GeneratorAtCenterGrid.layout()");
    Debug.sanavAssert(inChildrenNodes.size() != 0, 
       "Empty collection passed to GeneratorAtCenterGrid.layout()");
    
    //Place the generator node first.
    
    _generator = getGenerator();
    // The generator takes (0,0). Other nodes start in column 1, so column 0 holds only the
    // generator.
    putNodeInCell(_generator, new Grid.Cell(0, 0));
    
    //Set the number of rows and columns that we will use.
    
    childrenLeftToLayoutNumber = inChildrenNodes.size() - 1;
    
    //How many rows will we use (default)?
    
    maximumRowCount = 8;
    
    //If we have more than 32 children nodes left to place,
    //then we increase the maximum row count accordinly.
    //We start with 16 rows.
    
    if (childrenLeftToLayoutNumber > 32)
      maximumRowCount = 16 * (((childrenLeftToLayoutNumber - 1) / 64) + 1);
    
    //Place the node, starting with column 1.
    
    rowIndex = 0;
    // Up to 32 remaining nodes use 8 rows. More use 16 per started block of 64: 70 remaining gives
    // 16 * (69/64 + 1) = 32. Columns then go 1, -1, 2, -2, and so on.
    columnIndex = 1;
    rowsLaidOut = 0;
    currentNode = null;
    currentNodeIterator = inChildrenNodes.iterator();
    // rowsLaidOut counts every node taken from the iterator, including the generator, so the loop
    // ends once the iterator is used up.
    while (rowsLaidOut < inChildrenNodes.size())
    {
      //Adjust the row count.
      
      rowsUsed = Math.min(childrenLeftToLayoutNumber - rowsLaidOut + 1, maximumRowCount);
      
      rowIndex = -1 * (rowsUsed / 2);
      while (currentNodeIterator.hasNext())
      {
        currentNode = (Node)currentNodeIterator.next();
        if (currentNode != _generator)
        {
          // Row 0 is skipped in every column, so each column fills rowsUsed/2 rows above and below
          // it.
          if (rowIndex == 0)
            rowIndex ++;
          putNodeInCell(currentNode, new Cell(rowIndex, columnIndex));
          rowIndex ++;
        }
        rowsLaidOut++;
        
        //Have we finished placing the lot of nodes?

        if (rowIndex > (rowsUsed / 2))
          break;
      }
      
      //Alternate between left and right when looking at
      //the next column to populate.
      
      if (columnIndex > 0)
        columnIndex = -1 * columnIndex;
      else
        columnIndex = (-1 * columnIndex) + 1;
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
