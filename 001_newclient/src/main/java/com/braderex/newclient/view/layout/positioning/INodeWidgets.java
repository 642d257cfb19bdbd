/*
 * Sets and reads the side length of a node's collapse box.
 */
package com.braderex.newclient.view.layout.positioning;

public interface INodeWidgets
{
    public void setCollapseBoxSide(int inSide);
    public int getCollapseBoxSide();
}
