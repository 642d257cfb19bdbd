package com.braderex.newclient.view.layout.classic;

import com.braderex.newclient.view.layout.positioning.ILayout;
import com.braderex.newclient.view.layout.positioning.INodeSizer;
import com.braderex.newclient.view.layout.positioning.Node;

import java.awt.Dimension;
import java.awt.Point;

/**
 * Sizes nodes for the classic layout. An expanded node wraps its sublayout plus grid padding, an
 * icon node has a fixed size, and any other collapsed node stays 0 by 0.
 */
public class ClassicNodeSizer implements INodeSizer
{
   private static final int _DEFAULT_GRID_TO_NODE_SIDE_PADDING = 3;
   private static final int _DEFAULT_GRID_TO_NODE_TOP_PADDING = 2;
   private static final int _DEFAULT_GRID_TO_NODE_BOTTOM_PADDING = 6;
   private static final int _PORT_IN_CELL_NODE_WIDTH_INCREASE = 24;
   static final int _PORT_IN_CELL_NODE_HEIGHT_INCREASE = 30;
   private static final int _DEFAULT_ICON_NODE_WIDTH = 42;
   private static final int _DEFAULT_ICON_NODE_HEIGHT = 42;
   /**
    * These paddings are static, so one value is shared by every instance and every caller of the
    * static setters. Each new instance resets them to the defaults.
    */
   private static int _gridToNodeSidePadding;
   private static int _gridToNodeTopPadding;
   private static int _gridToNodeBottomPadding;
   
   ClassicNodeSizer ()
   {
      super();
      _gridToNodeSidePadding = _DEFAULT_GRID_TO_NODE_SIDE_PADDING;
      _gridToNodeTopPadding = _DEFAULT_GRID_TO_NODE_TOP_PADDING;
      _gridToNodeBottomPadding  = _DEFAULT_GRID_TO_NODE_BOTTOM_PADDING;
   }
   
   public static final void setGridToNodeSidePadding (int inGridToNodeSidePadding)
   {
      _gridToNodeSidePadding = inGridToNodeSidePadding;
   }
   
   public static final int getGridToNodeSidePadding ()
   {
      return (_gridToNodeSidePadding);
   }

   public static final void setGridToNodeTopPadding (int inGridToNodeTopPadding)
   {
      _gridToNodeTopPadding = inGridToNodeTopPadding;
   }
   
   public static final int getGridToNodeTopPadding ()
   {
      return (_gridToNodeTopPadding);
   }

   public static final void setGridToNodeBottomPadding (int inGridToNodeBottomPadding)
   {
      _gridToNodeBottomPadding = inGridToNodeBottomPadding;
   }
   
   public static final int getGridToNodeBottomPadding ()
   {
      return (_gridToNodeBottomPadding);
   }

   // From INodeSizer.
   // Encapsulate all knowledge about node size below the layout level here, e.g.,
   // padding between a node and its sublayout.
   public Dimension computeDimension (Node inNode)
   {
      // Stays 0 by 0 for a collapsed node that is not represented as an icon.
      Dimension dimension = new Dimension (0, 0);
      if (inNode.getName() != null)
      {
         // The name is sized for its own sake; its size is not added to the returned dimension.
         inNode.getName().computeDimension();
      }
      boolean isExpanded = inNode.isExpanded();
      if (isExpanded)
      {
         ILayout layout = inNode.getLayout();
 
         dimension = layout.computeDimension();
         // Side padding is counted on both sides, while top and bottom padding differ. With the
         // defaults, a 100 by 50 sublayout gives 106 by 58.
         dimension.width  += 2 * _gridToNodeSidePadding;
         dimension.height += _gridToNodeTopPadding + _gridToNodeBottomPadding;
      }
      else
      {
         boolean isRepresentedAsIcon = inNode.isRepresentedAsIcon();
         if (isRepresentedAsIcon == true)
         {
            dimension.width = _DEFAULT_ICON_NODE_WIDTH;
            dimension.height = _DEFAULT_ICON_NODE_HEIGHT;
            
            // The port band is added only when links exist, exactly one real port is counted and
            // ports are shown. With the defaults, the icon node grows from 42 by 42 to 66 by 72.
            if (inNode.canShowPorts() == true &&
                inNode.getLinks() != null &&
                inNode.getRealPortCount() == 1 &&
                inNode.isShowPorts() == true)
            {
                dimension.height += _PORT_IN_CELL_NODE_HEIGHT_INCREASE;
                dimension.width += _PORT_IN_CELL_NODE_WIDTH_INCREASE;
                // The -15 shift is half of the 30 height increase. Every call overwrites the
                // offset, so the 0,0 branch resets it.
                inNode.setIconOffset(new Point (0, -15));
            }
            else
            {
                inNode.setIconOffset(new Point (0, 0)); 
            }
         }
      }
      
      return dimension;
   }

   // From INodeSizer.
   // Encapsulate all knowledge about node size below the layout level here, e.g.,
   // padding between a node and its sublayout.
   //
   // What is returned here is a little confusing.  This method is used to
   // distribute scarce space among subcells while resizing a node.  As a result
   // of this, the abstract resizing algorithm is best defined as it is.  When we
   // come to the ClassicSubcell level, the abstract algorithm seems to yield
   // dimensions that are inconsistent with actual node size, e.g., at runtime it 
   // appears that nodeWidthNeeded < subcell sideways space.  Note that we half
   // this value in ClassicSubcell resize logic before using it.  This is in
   // anticipation of what one might call the doubling effect that accounts for the 
   // apparent mismatch between abstract algorithm and subcell dimensions.  The
   // invocation of "compute half dimension", which invokes this method, reverses the
   // doubling effect.
   //
   // One has to be extra careful about adding stuff here, since this may upset
   // the doubling of the doubling!
   public int computeHalfDimension (Node inNode, boolean inComputeHeight, boolean inComputeTopOrLeft)
   {
      // Stays 0 for a collapsed node that is not represented as an icon.
      int halfDimension = 0;
      
      boolean isExpanded = inNode.isExpanded();
      if (isExpanded)
      {
         ILayout layout = inNode.getLayout();
         
         // Pass the buck to the layout.  More knowledge is required to
         // compute the dimension there.  Layout will pass buck to nodes, etc.,
         // until we wind back down to ClassicSubcell.computeHalfDimension(), possibly
         // all the way in a recursive call to ClassicNodeSizer.computeHalfDimension().
         halfDimension = layout.computeHalfDimension (inComputeHeight, inComputeTopOrLeft);
         // Only one side's padding is added per call. The two width calls together give the 2 *
         // side padding used in computeDimension.
         if (inComputeHeight == true)
         {
            if (inComputeTopOrLeft == true)
            {
               halfDimension += _gridToNodeTopPadding;
            }
            else
            {
               halfDimension += _gridToNodeBottomPadding;
            }
         }
         else
         {
            halfDimension += _gridToNodeSidePadding;
         }
      }
      else
      {
         boolean isRepresentedAsIcon = inNode.isRepresentedAsIcon();
         if (isRepresentedAsIcon == true)
         {
            // What computeDimension() returns as a full dimension is rendered
            // here as a half dimension, the answer to how-much-should-I-allocate.
            if (inComputeHeight == true)
            {
               if (inComputeTopOrLeft == true)
               {
                  if (inNode.canShowPorts() == true &&
                      inNode.getLinks() != null &&
                      inNode.getRealPortCount() == 1 &&
                      inNode.isShowPorts() == true)
                  {
                      // This adds to 0, so the top half is exactly the 30 port increase. The
                      // bottom half carries the 42 icon height, and 30 + 42 = 72 matches
                      // computeDimension.
                      halfDimension += (_PORT_IN_CELL_NODE_HEIGHT_INCREASE);
                  }
                  else
                  {
                      halfDimension = 0;
                  }
               }
               else
               {
                  halfDimension = _DEFAULT_ICON_NODE_HEIGHT;
                  if (inNode.canShowPorts() == true &&
                      inNode.getLinks() != null &&
                      inNode.getRealPortCount() == 1 &&
                      inNode.isShowPorts() == true)
                  {
                      // Must set the same offset as computeDimension, since either method may be
                      // the last to run.
                      inNode.setIconOffset(new Point (0, -15));
                  }
                  else
                  {
                     inNode.setIconOffset(new Point (0, 0));	 
                  }
               }
            }
            else
            {
               if (inComputeTopOrLeft == true)
               {
                  halfDimension = 0;
               }
               else
               {
                  // The left half is 0 and the right half is 42. With a shown port, each half gets
                  // 12 more, so 12 + 54 = 66 as in computeDimension.
                  halfDimension = _DEFAULT_ICON_NODE_WIDTH;
               }
                  if (inNode.canShowPorts() == true &&
                      inNode.getLinks() != null &&
                      inNode.getRealPortCount() == 1 &&
                      inNode.isShowPorts() == true)
                  {
                      // Half of the width increase added in computeDimension().
                      halfDimension += 12;
                  }    
            }
         }
      }
      
      return halfDimension;
   }
}
