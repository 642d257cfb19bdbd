/*
 * Runs the classic positioning pass in two steps: it walks the whole node tree from the pool's top
 * virtual node, clearing each node's position, then asks every leaf node in the pool to position
 * itself. The clearing walk runs first, so a leaf's positioning never sees a position left over
 * from an earlier pass.
 */
package com.braderex.newclient.view.layout.classic;

import com.braderex.newclient.view.layout.LayoutEngine;
import com.braderex.newclient.view.layout.positioning.AbstractPositionDirector;
import com.braderex.newclient.view.layout.positioning.Node;

import java.util.Collection;
import java.util.Iterator;

public class ClassicPositionDirector extends AbstractPositionDirector
{
   public ClassicPositionDirector (LayoutEngine inLayoutEngine)
   {
      super (inLayoutEngine);
   }
   
   // From IPositionDirector.
   public void position ()
   {
      _clearNodePositions();
      
      // Compute the position of each part.
        
      LayoutEngine layoutEngine = getLayoutEngine();
      ClassicNodePool nodePool = (ClassicNodePool) layoutEngine.getNodePool();
      Collection leafNodes = nodePool.getLeafNodes();
 
      Iterator leafNodeIterator = leafNodes.iterator();
      while (leafNodeIterator.hasNext() == true)
      {
         Node leafNode = (Node) leafNodeIterator.next();
         leafNode.position();
      }
   }
   
   private void _clearNodePositions ()
   {
      LayoutEngine layoutEngine = getLayoutEngine();
      ClassicNodePool nodePool = (ClassicNodePool) layoutEngine.getNodePool();
      Node topVirtualNode = nodePool.getTopVirtualNode();
      _clearPositionsForNodeAndDescendants (topVirtualNode);
   }
   
   private void _clearPositionsForNodeAndDescendants (Node inRootNode)
   {
      inRootNode.clearPosition();
      inRootNode.getLayout();
      Collection childrenNodes = inRootNode.getChildrenNodes();
      // Leaf nodes may return null for their children, which ends the recursion at that node.
      if (childrenNodes != null)
      {
         Iterator childrenNodesIterator = childrenNodes.iterator();
         while (childrenNodesIterator.hasNext() == true)
         {
            Node childNode = (Node) childrenNodesIterator.next();
            _clearPositionsForNodeAndDescendants (childNode);
         }
      }
   }
}
