/*
 * Paints the classic layout in fixed layers, each drawn over the ones before: expanded nodes, then
 * names of nodes shown as icons, then all links, then the icons, then labels of labeled links. The
 * node layers walk the tree from the pool's top virtual node, and the link layers iterate the
 * engine's link map. Nothing at all is drawn while the top node has a null or empty child
 * collection.
 */
package com.braderex.newclient.view.layout.classic;

import com.braderex.newclient.view.layout.LayoutEngine;
import com.braderex.newclient.view.layout.positioning.Link;
import com.braderex.newclient.view.layout.positioning.Node;
import com.braderex.newclient.view.layout.rendering.ILinkRenderer;
import com.braderex.newclient.view.layout.rendering.INodeRenderer;
import com.braderex.newclient.view.layout.rendering.IRendererDirector;

import java.awt.Graphics2D;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class ClassicRendererDirector implements IRendererDirector
{
   /**
    * Mode codes for _drawDescendantsRepresentedAsIcons; only their being distinct matters, and any
    * other value makes that method draw nothing.
    */
   private static final int _ICON_ONLY = 17222;
   private static final int _NAME_ONLY = 17223;
   private LayoutEngine   _layoutEngine;
   
   public ClassicRendererDirector (LayoutEngine inLayoutEngine)
   {
      super();
      
      _layoutEngine = inLayoutEngine;
   }
   
   // From IRendererDirector.
   // Render actual parts and their associated elements, e.g., link trail.
   public void draw (Graphics2D inGraphics2D)
   {
      ClassicNodePool nodePool = (ClassicNodePool) _layoutEngine.getNodePool();
      Node topVirtualNode = nodePool.getTopVirtualNode();
      // The null check comes before size() so a missing child collection is skipped instead of
      // throwing.
      if (topVirtualNode != null && topVirtualNode.getChildrenNodes() != null)
      {
          // Only draw when the top node has children.
          if (topVirtualNode.getChildrenNodes().size() != 0) {
             // Draw expanded nodes, then icon node names, then links, then
             // icons over the links, and finally link labels on top.
          
             _drawNodeAndExpandedDescendants (inGraphics2D, topVirtualNode);
             // Names go before the links and icons after them, so a link crossing an icon node is
             // painted over its name but under its icon.
             _drawDescendantsRepresentedAsIcons(inGraphics2D, topVirtualNode, _NAME_ONLY);
             _drawLinks(inGraphics2D);
             _drawDescendantsRepresentedAsIcons(inGraphics2D, topVirtualNode, _ICON_ONLY);
             _drawLabelOfLinkWithLabel(inGraphics2D);  
          }
                         
      }
   }
   
   private void _drawNodeAndExpandedDescendants (Graphics2D inGraphics2D, Node inNode)
   {
      ClassicNodePool nodePool = (ClassicNodePool) _layoutEngine.getNodePool();
      Node topVirtualNode = nodePool.getTopVirtualNode();

      INodeRenderer nodeRenderer = _layoutEngine.getNodeRenderer();

      // The top virtual node itself is never drawn; only its descendants are.
      if (inNode != topVirtualNode)
      {
         nodeRenderer.draw (inGraphics2D, inNode);
      }
      
      Collection childrenNodes = inNode.getChildrenNodes();
      // Every node reached here must return a non-null child collection; an empty one simply ends
      // the descent.
      Iterator childNodeIterator = childrenNodes.iterator();
      while (childNodeIterator.hasNext() == true)
      {
         Node childNode = (Node) childNodeIterator.next();
         // Collapsed children and everything below them are skipped here; icon nodes are handled
         // by the later icon and name layers.
         if (childNode.isExpanded() == true)
         {
            _drawNodeAndExpandedDescendants (inGraphics2D, childNode);
         }
      }  
   }

   private void _drawLinks(Graphics2D inGraphics2D)
   {
      ILinkRenderer linkRenderer = _layoutEngine.getLinkRenderer();
      // HashMap iteration order is unspecified, so the stacking order among overlapping unselected
      // links can vary from one paint to the next.
      HashMap linkHashMap = _layoutEngine.getLinkHashMap();
      Collection links = linkHashMap.values();
      Iterator linkIterator = links.iterator();
      while (linkIterator.hasNext() == true)
      {
         Link link = (Link) linkIterator.next();
         linkRenderer.draw (inGraphics2D, link);
      }
      
      // Draw the selected links again, over the others.
      Link selectedLink = null;
      Collection selectedLinkKeys = _layoutEngine.getLayoutMap().getSelectedLinkKeys();
      if (selectedLinkKeys != null)
      {
         Iterator linkKeyIterator = selectedLinkKeys.iterator();
         while (linkKeyIterator.hasNext() == true)
         {
            // Each selected key is looked up in the link map, and whatever link that key maps to
            // is passed to the renderer.
            selectedLink = (Link) linkHashMap.get (linkKeyIterator.next());
            linkRenderer.draw (inGraphics2D, selectedLink);
         }
      }

      // Draw the currently selected link last, so it is on top.
      Object selectedLinkKey = _layoutEngine.getLayoutMap().getSelectedLinkKey();
      // If this key is also among the selected keys, its link is painted a third time, ending on
      // top of all others.
      if (selectedLinkKey != null)
      {
         linkRenderer.draw (inGraphics2D, (Link) linkHashMap.get (selectedLinkKey));
      }
   }
   
   // Draws the icon or the name of every descendant represented as an icon,
   // descending through expanded nodes.
   private void _drawDescendantsRepresentedAsIcons (Graphics2D inGraphics2D, Node inNode, int inDrawingMode)
   {
      INodeRenderer nodeRenderer = _layoutEngine.getNodeRenderer();
      
      Collection childrenNodes = inNode.getChildrenNodes();
      Iterator childNodeIterator = childrenNodes.iterator();
      while (childNodeIterator.hasNext() == true)
      {
         Node childNode = (Node) childNodeIterator.next();
         // Expanded nodes are only descended into, while collapsed nodes are drawn but not
         // entered, so icons inside a collapsed node never appear.
         if (childNode.isExpanded() == true)
         {
            _drawDescendantsRepresentedAsIcons (inGraphics2D, childNode, inDrawingMode);
         }
         else
         {
            if (childNode.isRepresentedAsIcon() == true)
            {
                // The same tree walk serves both layers; only the renderer call chosen here
                // differs.
                if (inDrawingMode == _ICON_ONLY){
                   nodeRenderer.drawIconOnly(inGraphics2D, childNode);
                }
                else{
                    if (inDrawingMode == _NAME_ONLY){
                    nodeRenderer.drawNameOnly(inGraphics2D, childNode);
                    }
                }
            }
         }
      }  
   }
  
   // Draws the labels of labeled links on top of everything else.
   private void _drawLabelOfLinkWithLabel(Graphics2D inGraphics2D){
    
        ILinkRenderer linkRenderer = _layoutEngine.getLinkRenderer();
        HashMap linkHashMap = _layoutEngine.getLinkHashMap();
        Collection links = linkHashMap.values();
        Iterator linkIterator = links.iterator();
        while (linkIterator.hasNext() == true)
        {
            Link link = (Link) linkIterator.next();
            // Labels are drawn after the icon layer, so a label stays readable where it overlaps
            // an icon.
            if (link.isLabeled()){
            linkRenderer.drawLabelOnly(inGraphics2D, link);
            }
        }
   } 

}
