/*
 * Turns clicked hyperlinks into plan selections. Only ACTIVATED events count, and the link's
 * description string, rather than a URL, is passed to PlanView.setSelection.
 */
package com.braderex.newclient.view.planning;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class PlanHyperlinkListener implements HyperlinkListener 
{
  
  private PlanView _planView = null;
  
  public PlanHyperlinkListener(PlanView planView) 
  {
    _planView = planView;
  }
  
  
  public void hyperlinkUpdate(HyperlinkEvent e)
  {
    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
      _planView.setSelection(e.getDescription());
  }
  
}
