package com.braderex.newclient.view.layout.positioning.grid;

import com.braderex.common.debug.Debug;
import com.braderex.newclient.view.layout.LayoutEngine;
import com.braderex.newclient.view.layout.positioning.Node;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Puts the most connected child at (0,0), then places each other child near the already placed
 * children it is connected to.
 */
public class MostConnectedAtCenterGrid extends Grid
{

  //Constructors
  
  public MostConnectedAtCenterGrid(final Node inOwnerNode)
  {
    super(inOwnerNode);
    Debug.sanavAssert(inOwnerNode != null, "Null parameter in MostConnectedAtCenterGrid constructor");
  }

  //Organize the nodes of the given list according to the layout that
  //this grid implements. Note that it is assumed that the nodes are
  //not already in the grid.

  public void layout(final Collection inChildrenNodes)
  {
    ArrayList               nodesAlreadyUsedInTheGrid;
    Collection              neighborNodes, nonNeighborNodes;
    Node                    centralNode;
    Node                    currentNode;
    Node                    nonNeighborNode;
    Collection              connectedToNonNeighborNode;
    
    //The following code is a workaround for this method being called
    //with a null inChildrenNodes list.
    if (inChildrenNodes == null)
    {  
      Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG,
          "!!!!!!! inChildrenNodes is null in MostConnectedAtCenterGrid");
      Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG,
          "!!!!!!! the owner node is: " + getOwnerNode().getName() + " with layout properties: " + getOwnerNode().getLayoutPropertiesClassName());
      return;
    }
    // If inChildrenNodes.size() == 0, then mostConnectedNode
    // would be null below and the _putNodeNearConnectedNodes
    // for example would likely fail since the second parameter
    // would be null.
    else if (inChildrenNodes.size() == 0) 
    {
      Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG, 
            "!!!!!!! inChildrenNodes.size() is 0 in MostConnectedAtCenterGrid");
      Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG, 
            "!!!!!!! the owner node is: " + getOwnerNode().getName() + " with layout properties: " + getOwnerNode().getLayoutPropertiesClassName());
      return;
    }
    
    nodesAlreadyUsedInTheGrid = new ArrayList();
    
    //Step 1: Put the most connected group node near the center of
    // the grid. This node becomes the "central node".
   
    centralNode = _getMostConnectedGroupNode(inChildrenNodes);
    // The central node is the only one placed directly at (0,0). _adjustNodePositions leaves any
    // node at (0,0) where it is.
    putNodeInCell(centralNode, new Grid.Cell(0, 0));
    nodesAlreadyUsedInTheGrid.add(centralNode);

    //Step 2.0: Get the central group node's neighbors in the order of
    //group-level connectivity.
    
    neighborNodes = centralNode.getNeighborListRankedByConnectivity(inChildrenNodes);
    
    //Step 2.1: Put each neighbor node near the connected group nodes
    //that are already on the grid.
    
    for (Iterator i=neighborNodes.iterator(); i.hasNext();)
    {
      currentNode = (Node)i.next();
      
      // All children are passed in, but only connected nodes with a set position count as placed.
      // Unplaced children must have a null or (MIN_VALUE, MIN_VALUE) position here, or they are
      // treated as already on the grid.
      _putNodeNearConnectedNodes(currentNode, inChildrenNodes);
      
      //Add this node to the nodesAlreadyUsedInTheGrid list.
      
      nodesAlreadyUsedInTheGrid.add(currentNode);
    }
		
    //Step 2.2: 
    //Build the structure that holds a list of nodes that are not
    //connected to the central node.
    
    nonNeighborNodes = new ArrayList(inChildrenNodes);
    // Works on a copy, so inChildrenNodes itself is not changed.
    nonNeighborNodes.removeAll(neighborNodes);
    nonNeighborNodes.remove(centralNode);
    
    //If the non-neighbor node is connected to one of the group nodes
    //that was already laid out, then put it near those connected
    //group nodes on the grid. Otherwise, put it somewhere else and
    //let the adjustNodePositions deal with that.

    for (Iterator i=nonNeighborNodes.iterator(); i.hasNext();)
    {
      // Only nodes in nodesAlreadyUsedInTheGrid count. Non-neighbors placed earlier in this loop
      // are never added to it, so they do not draw later non-neighbors toward them.
      nonNeighborNode = (Node)i.next();

      //See if the node is connected to any of the group nodes
      //that have already been laid out.
      
      connectedToNonNeighborNode = nonNeighborNode.getConnectedGroupNodes(nodesAlreadyUsedInTheGrid);
      
      //If we can found other group nodes that are connected to
      //the nonNeighborNode, then let's put it near those.
      
      if (connectedToNonNeighborNode.size() > 0)
        putNodeNearNodes(nonNeighborNode, connectedToNonNeighborNode);
	    
      //Otherwise, put it somewhere. We'll wait for the adjustNodePositions
      //method to do the real positioning work.
      
      else
        putNodeNearCell(nonNeighborNode, new Grid.Cell(0, 0));
    }
    
    // Second pass: every node off (0,0) is placed again near its placed connected nodes, now that
    // all children have positions.
    _adjustNodePositions(inChildrenNodes);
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

  //Find the most connected group node among the given group
  //node list. In case there are no nodes connected; just
  //returns the last node of the list.

  private Node _getMostConnectedGroupNode(final Collection inNodes)
  {
    // Ties keep the earlier node because the comparison is strict. While every count seen so far
    // is 0, each zero-count node replaces the previous one. Example: counts [0,2,2,0] pick the
    // second node, and [0,0,0] picks the third.
    int   connectionCount, maximumConnectionCount = 0;
    Node  mostConnectedGroupNode = null;

    Debug.sanavAssert(inNodes != null, "Null parameter in MostConnectedAtCenterGrid._getMostConnectedGroupNode");
    Debug.sanavAssert(inNodes.size() != 0, 
        "Empty collection passed to MostConnectedAtCenterGrid._getMostConnectedGroupNode");

    //Find which group node in the grid is connected to the most
    //edges to nodes on the grid.
    
    Node currentNode;
    for (Iterator i=inNodes.iterator(); i.hasNext();)
    {
      currentNode = (Node)i.next();
      connectionCount = currentNode.getGroupNodesConnectionCount(inNodes);
      if (connectionCount > maximumConnectionCount ||
          (maximumConnectionCount == 0 && connectionCount == 0))
      {
        mostConnectedGroupNode = currentNode;
        maximumConnectionCount = connectionCount;
      }
    }

    return mostConnectedGroupNode;
  }

  //Go through each node that is not at the center cell and put it
  //near the connected nodes already placed on the grid.
  
  private void _adjustNodePositions(final Collection inNodes)
  {
    Node                    node=null;

    for (Iterator i=inNodes.iterator(); i.hasNext();)
    {
      node = (Node)i.next();
      
      //Leave the node at the center cell where it is.

      if (node.getLogicalPosition().x != 0 || node.getLogicalPosition().y != 0)
        _putNodeNearConnectedNodes(node, inNodes);
    }
  }

  /**
   * A connected node counts as placed only if its position is non-null and neither coordinate is
   * Integer.MIN_VALUE. The list handed to putNodeNearNodes can be empty.
   */
  private void _putNodeNearConnectedNodes(final Node inNode, final Collection inNodeCollection)
  {
    Node                    currentNode;
    ArrayList               connectedNodesAlreadyPlacedOnGrid;
    Collection              connectedNodes;
    int                     columnIndex, rowIndex;
    
    connectedNodes = inNode.getConnectedGroupNodes(inNodeCollection);
    connectedNodesAlreadyPlacedOnGrid = new ArrayList();
    currentNode = null;
    
    //Step 1: Find out how many and which of the group nodes
    //it is connected to has been already placed on the grid.

    for (Iterator i=connectedNodes.iterator(); i.hasNext();)
    {
      currentNode = (Node)i.next();
      if (currentNode.getLogicalPosition() == null)
        continue;
      rowIndex = currentNode.getLogicalPosition().y;
      columnIndex = currentNode.getLogicalPosition().x;
      if (rowIndex != Integer.MIN_VALUE && columnIndex != Integer.MIN_VALUE)
        connectedNodesAlreadyPlacedOnGrid.add(currentNode);
    }

    //Now, place the node near the nodes that it is connected
    //to.
    
    putNodeNearNodes(inNode, connectedNodesAlreadyPlacedOnGrid);
  }
}
