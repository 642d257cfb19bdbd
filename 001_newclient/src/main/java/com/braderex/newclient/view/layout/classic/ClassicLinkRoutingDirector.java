package com.braderex.newclient.view.layout.classic;

import com.braderex.newclient.view.layout.LayoutEngine;
import com.braderex.newclient.view.layout.positioning.AbstractLinkRoutingDirector;
import com.braderex.newclient.view.layout.positioning.Link;

import java.util.HashMap;
import java.util.Iterator;

public class ClassicLinkRoutingDirector extends AbstractLinkRoutingDirector
{
   public ClassicLinkRoutingDirector (LayoutEngine inLayoutEngine)
   {
      super (inLayoutEngine);
   }

   /**
    * Routes every link again. Node positions have just changed, so each cached path is dropped
    * before the link router computes it anew. Nothing happens while there is no link map.
    */
   public void route ()
   {
      HashMap linkHashMap = getLayoutEngine().getLinkHashMap();
      if (linkHashMap == null)
      {
         return;
      }
      Iterator linkIterator = linkHashMap.values().iterator();
      while (linkIterator.hasNext() == true)
      {
         Link link = (Link) linkIterator.next();
         link.clearDrawingPaths();
         link.route();
      }
   }
}
