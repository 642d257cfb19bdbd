/*
 * Empty implementations of the four IPlanViewListener callbacks, so a listener subclass overrides
 * only the events it needs.
 */
package com.braderex.newclient.view.planning;

public class PlanViewAdapter implements IPlanViewListener
{
  
  public void toolAdded(PlanViewEvent event) 
  {
  }
  
  public void toolRemoved(PlanViewEvent event) 
  {
  }
  
  public void toolSelected(PlanViewEvent event) 
  {
  }
  
  public void selectionChanged(PlanViewEvent event) 
  {
  }
  
}
