/*
 * Holds the parameter key under which a port index is passed to the performance controllers.
 */
package com.braderex.newclient.option.performance;

public interface PerformanceKeys
{
    ////////////////////////////////
    // Parameter Keys
    ////////////////////////////////
    public static final String PORT_INDEX = "PortIndex";
}
