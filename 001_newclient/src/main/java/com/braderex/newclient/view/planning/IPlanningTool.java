/*
 * A view exposing its PlanView and letting callers register named tools, set tool selection and
 * toggle invisibility.
 */
package com.braderex.newclient.view.planning;

import com.braderex.newclient.framework.xul.IView;

public interface IPlanningTool extends IView {
	
	public PlanView getPlanView();
	
	public void addTool(IPlanTool tool, String name);

	public void setInvisibleToggle(boolean invisible);
	
	public void setSelection(IPlanTool tool, boolean selected);

}
