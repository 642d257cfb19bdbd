/*
 * Returns popup menus for one node, one port or a list of nodes, and popup text for a node or a
 * link.
 */
package com.braderex.newclient.view.layout;

import com.braderex.newclient.view.layout.positioning.Link;
import com.braderex.newclient.view.layout.positioning.Node;
import com.braderex.newclient.view.layout.positioning.Port;

import java.util.List;

import javax.swing.JPopupMenu;

public interface ILayoutPopupDelegate
{
  JPopupMenu getPopupMenu(Node inNode);
  JPopupMenu getPopupMenu(Port inPort);
  JPopupMenu getPopupMenu(List inNodes);

  String getPopupText(Node inNode);
  String getPopupText(Link inLink);
}
