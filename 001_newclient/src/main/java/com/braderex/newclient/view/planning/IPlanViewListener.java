package com.braderex.newclient.view.planning;

import java.util.EventListener;

/**
 * Defines the interface for objects that want to listen to PlanViewEvents.
 */
public interface IPlanViewListener extends EventListener {
    /**
     * One callback for each kind of PlanViewEvent, and listeners implement all four.
     */
    public void	toolAdded(PlanViewEvent evt);
    public void	toolRemoved(PlanViewEvent evt);
    public void	toolSelected(PlanViewEvent evt);
    public void	selectionChanged(PlanViewEvent evt);
}
