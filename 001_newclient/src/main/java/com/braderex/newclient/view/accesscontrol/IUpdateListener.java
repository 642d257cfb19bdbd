package com.braderex.newclient.view.accesscontrol;

/**
 * Listens to updates for any model.
 */
public interface IUpdateListener {
    /**
     * Invoked at the beginning of the model update.
     */
    public void aboutToUpdate();
    /**
     * Invoked at the end of the model update.
     */
    public void finishedUpdate();
}
