/*
 * Computes a node's dimension, and a per-axis half chosen by the direction and side flags.
 */
package com.braderex.newclient.view.layout.positioning;

import java.awt.Dimension;

public interface INodeSizer
{
    public Dimension computeDimension(Node inNode);

    public int computeHalfDimension(Node inNode, boolean inHorizontally,
                                    boolean inFromStart);
}
