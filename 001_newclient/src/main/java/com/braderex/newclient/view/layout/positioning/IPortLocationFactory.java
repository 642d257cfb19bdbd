/*
 * Creates a Port for a node and link from a port index and a previous location ID.
 */
package com.braderex.newclient.view.layout.positioning;

public interface IPortLocationFactory
{
    public Port createNewPortLocation(Node inNode,
                                      Link inLink, int inPortIndex,
                                      Object inOldPortLocationID);
}
