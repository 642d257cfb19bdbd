/*
 * Extends the generic port with placement data for the classic layout: a row index, a left-side
 * flag, a between-rows flag and a rectangle used for hit testing. The row index starts at
 * Integer.MIN_VALUE and the two flags start false until their setters are called. contains()
 * answers false and logs an informational message while no rectangle has been set, so callers get
 * a miss rather than an exception.
 */
package com.braderex.newclient.view.layout.classic;

import com.braderex.common.debug.Debug;
import com.braderex.newclient.view.layout.LayoutEngine;
import com.braderex.newclient.view.layout.positioning.Link;
import com.braderex.newclient.view.layout.positioning.Node;
import com.braderex.newclient.view.layout.positioning.Port;

import java.awt.Point;
import java.awt.Rectangle;

public class ClassicPortLocation extends Port
{
   // Placement of the port within the classic layout: its row, its side,
   // whether it lies between rows, and the rectangle it occupies.
   private int _rowIndex;
   private boolean _left = false;
   private boolean _betweenRows = false;
   private Rectangle _rectangle;
   
   public ClassicPortLocation (Node inNode, Link inLink, int inPortIndex, Object inKey)
   {
      super (inNode, inLink, inPortIndex, inKey);
      
      // Integer.MIN_VALUE rather than 0, so no real row index is implied before setRowIndex runs.
      _rowIndex = Integer.MIN_VALUE;
   }
   
   public boolean contains (Point inPoint)
   {
      boolean contained = false;
     
      if (_rectangle == null)
      {
         // Rare event.  Issue an informational.
         Debug.println(Debug.INFORMATIONAL, LayoutEngine.LAYOUT_TAG, "rare null rectangle in ClassicPortLocation.contains()");
      }
      else
      {
         // java.awt.Rectangle.contains includes the left and top edges but not the right and
         // bottom ones, so a point exactly on the right edge is outside.
         contained = _rectangle.contains (inPoint);
      }
      
      return contained;
   }

   public final void setRowIndex (int inRowIndex)
   {
      _rowIndex = inRowIndex;
   }

   public final int getRowIndex ()
   {
      return (_rowIndex);
   }
   
   public final void setLeft (boolean inLeft)
   {
      _left = inLeft;
   }

   public final boolean isLeft ()
   {
      return (_left);
   }
   
   public final void setBetweenRows (boolean inBetweenRows)
   {
      _betweenRows = inBetweenRows;
   }

   public final boolean isBetweenRows ()
   {
      return (_betweenRows);
   }
   
   public final void setRectangle (Rectangle inRectangle)
   {
      // The reference is stored as given, so later changes to the passed rectangle change what
      // contains() tests.
      _rectangle = inRectangle;
   }
   
   public final Rectangle getRectangle ()
   {
      return (_rectangle);
   }
}
