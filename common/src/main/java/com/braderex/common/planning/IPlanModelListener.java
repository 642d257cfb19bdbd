package com.braderex.common.planning;

import java.util.EventListener;

/**
 * Told about changes of an IPlanModel.
 */
public interface IPlanModelListener extends EventListener
{
	public void nodesAdded(PlanModelEvent event);

	public void nodesRemoved(PlanModelEvent event);

	public void edgesAdded(PlanModelEvent event);

	public void edgesRemoved(PlanModelEvent event);

	/**
	 * The order of the nodes changed.
	 */
	public void structureChanged(PlanModelEvent event);

	public void propertyChanged(PlanModelEvent event);
}
