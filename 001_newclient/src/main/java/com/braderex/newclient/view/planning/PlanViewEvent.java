/*
 * The event passed to plan view listeners; it carries the tool involved and, for a change of tool,
 * the previous one.
 */
package com.braderex.newclient.view.planning;

import java.util.EventObject;

public class PlanViewEvent extends EventObject
{
  
  private IPlanTool _planTool;
  private IPlanTool _oldPlanTool;
  
  public PlanViewEvent(Object source)
  {
    super(source);
  }
  
  public PlanViewEvent(Object source, IPlanTool planTool)
  {
    super(source);
    _planTool = planTool;
  }
  
  /**
   * Only this constructor sets the old tool. With the other two constructors, getOldPlanTool
   * returns null, and the one-argument form also leaves getPlanTool null.
   */
  public PlanViewEvent(Object source, IPlanTool planTool, IPlanTool oldPlanTool)
  {
    super(source);
    _planTool = planTool;
    _oldPlanTool = oldPlanTool;
  }
  
  public IPlanTool getPlanTool()
  {
    return _planTool;
  }
  
  public IPlanTool getOldPlanTool()
  {
    return _oldPlanTool;
  }
}
