/*
 * A crosshair tool that pastes the plan view's clipboard contents at the clicked point and then
 * hands control back to the default tool, so each selection of the tool pastes once.
 */
package com.braderex.newclient.view.planning;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

public class PasteTool extends AbstractTool 
{
  
  public String getName()
  {
    return "";
  }
  
  
  public void selected()
  {
    getPlanView().setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
  }
  
  
  public void deselected()
  {
    getPlanView().setCursor(null);
  }
  
  public void mousePressed(MouseEvent e)
  {
    getPlanView().pasteClipboardContents(e.getPoint());
    getPlanView().setCurrentTool(getPlanView().getDefaultTool());
  }
  
}
