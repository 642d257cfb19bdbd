/*
 * Lays out one node with the show-ports mode switched on or off.
 */
package com.braderex.newclient.view.layout.positioning;

public interface IShowPortsLayout
{
    public void layout(Node inNode, boolean inShowPortsMode);
}
