/*
 * Plugs the classic port type into the positioning code: createNewPortLocation passes its node,
 * link, port index and key straight to a new ClassicPortLocation, so each port it creates carries
 * classic row and rectangle data.
 */
package com.braderex.newclient.view.layout.classic;

import com.braderex.newclient.view.layout.positioning.IPortLocationFactory;
import com.braderex.newclient.view.layout.positioning.Link;
import com.braderex.newclient.view.layout.positioning.Node;
import com.braderex.newclient.view.layout.positioning.Port;

public class ClassicPortLocationFactory implements IPortLocationFactory
{
   public ClassicPortLocationFactory ()
   {
      super();
   }
   
   // From IPortLocationFactory.
   public Port createNewPortLocation (Node inNode, Link inLink, int inPortIndex, Object inKey)
   {
      ClassicPortLocation portLocation = new ClassicPortLocation (inNode, inLink, inPortIndex, inKey);
      
      return (portLocation);
   }
}
