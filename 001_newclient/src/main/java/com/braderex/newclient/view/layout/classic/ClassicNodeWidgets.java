/*
 * Holds the side length of the collapse box for the classic layout, starting at 12 and changeable
 * through its setter; each instance keeps its own value.
 */
package com.braderex.newclient.view.layout.classic;

import com.braderex.newclient.view.layout.positioning.INodeWidgets;

public class ClassicNodeWidgets implements INodeWidgets
{
   private static final int _DEFAULT_COLLAPSE_BOX_SIDE = 12;

   private int _collapseBoxSide;
   
   ClassicNodeWidgets ()
   {
      super();
      
      _collapseBoxSide = _DEFAULT_COLLAPSE_BOX_SIDE;
   }

   public final void setCollapseBoxSide (int inCollapseBoxSide)
   {
      _collapseBoxSide = inCollapseBoxSide;
   }
   
   public final int getCollapseBoxSide ()
   {
      return (_collapseBoxSide);
   }
}
