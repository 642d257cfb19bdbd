package com.braderex.common.planning;

/**
 * An IPlanModelListener that ignores every event; subclasses override what they need.
 */
public abstract class PlanModelAdapter implements IPlanModelListener
{
	public void nodesAdded(PlanModelEvent event) {}

	public void nodesRemoved(PlanModelEvent event) {}

	public void edgesAdded(PlanModelEvent event) {}

	public void edgesRemoved(PlanModelEvent event) {}

	public void structureChanged(PlanModelEvent event) {}

	public void propertyChanged(PlanModelEvent event) {}
}
