/*
 * Contract for laying out a collection of nodes, adjusting that layout, and measuring its
 * dimensions.
 */
package com.braderex.newclient.view.layout.positioning;

import java.awt.Dimension;
import java.util.Collection;

public interface ILayout
{
    public void layout(Collection inNodes);
    public void adjustLayout();

    public Dimension computeDimension();
    public int computeHalfDimension(boolean inHorizontally, boolean inFromStart);

    public void clearDimensions();
}
