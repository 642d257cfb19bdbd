/*
 * Places nodes: a node's position, a parent's child offset, and an end point when ports are shown.
 */
package com.braderex.newclient.view.layout.positioning;

import java.awt.Point;

public interface INodePositioner
{
    public Point position(Node inNode);
    public Point computeChildRelativePosition(Node inParentNode);
    public Point getShowPortsEndPoint(Node inNode, Link inLink,
                                      Point inStartPoint);
}
