/*
 * Runs the classic sizing pass: it first clears stored dimensions on every node and on each node's
 * layout, walking from the pool's top virtual node, then asks that top node to compute its
 * dimension. The clearing walk must finish first, so the computation starts from freshly cleared
 * sizes rather than values kept from an earlier pass.
 */
package com.braderex.newclient.view.layout.classic;

import com.braderex.newclient.view.layout.LayoutEngine;
import com.braderex.newclient.view.layout.positioning.AbstractResizeDirector;
import com.braderex.newclient.view.layout.positioning.ILayout;
import com.braderex.newclient.view.layout.positioning.Node;

import java.util.Collection;
import java.util.Iterator;

public class ClassicResizeDirector extends AbstractResizeDirector
{
   public ClassicResizeDirector (LayoutEngine inLayoutEngine)
   {
      super (inLayoutEngine);
   }

   // From IResizeDirector.
   public void resize ()
   {
      _clearDimensions();
        
      // Discover the size of each part.
        
      LayoutEngine layoutEngine = getLayoutEngine();
      ClassicNodePool nodePool = (ClassicNodePool) layoutEngine.getNodePool();
      Node topVirtualNode = nodePool.getTopVirtualNode();
      
      // The result is discarded.
      topVirtualNode.computeDimension();
   }
   
   private void _clearDimensions ()
   {
      LayoutEngine layoutEngine = getLayoutEngine();
      ClassicNodePool nodePool = (ClassicNodePool) layoutEngine.getNodePool();
      Node topVirtualNode = nodePool.getTopVirtualNode();
      _clearDimensionsForNodeAndDescendants (topVirtualNode);
   }
   
   private void _clearDimensionsForNodeAndDescendants (Node inRootNode)
   {
      inRootNode.clearDimensions();
      ILayout layout = inRootNode.getLayout();
      // A node without a layout has only its own dimensions cleared.
      if (layout != null)
      {
         layout.clearDimensions();
      }
      Collection childrenNodes = inRootNode.getChildrenNodes();
      // Leaf nodes may return null for their children, which ends the recursion there.
      if (childrenNodes != null)
      {
         Iterator childrenNodesIterator = childrenNodes.iterator();
         while (childrenNodesIterator.hasNext() == true)
         {
            Node childNode = (Node) childrenNodesIterator.next();
            _clearDimensionsForNodeAndDescendants (childNode);
         }
      }
   }
}
