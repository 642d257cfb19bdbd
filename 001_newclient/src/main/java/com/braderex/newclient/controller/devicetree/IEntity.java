package com.braderex.newclient.controller.devicetree;

/**
 * PortRow.equals compares rows by this key alone.
 */
public interface IEntity {
    /**
     * Gets a distinct key that identifies this entity.
     */
    public Object getKey();
}
