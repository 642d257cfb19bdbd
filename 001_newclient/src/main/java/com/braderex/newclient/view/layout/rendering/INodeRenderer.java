package com.braderex.newclient.view.layout.rendering;

import com.braderex.newclient.view.layout.positioning.Node;

import java.awt.Graphics2D;

/**
 * draw paints a node completely, while the other two methods paint just the icon or just the name.
 */
public interface INodeRenderer
{
    /**
     * Renders a node so that every element of the node is visible.
     */
    void draw(Graphics2D inGraphics, Node inNode);    
    
    /**
     * Renders the node icon, the shape that symbolizes the peer node.
     */
    void drawIconOnly(Graphics2D inGraphics, Node inNode);
    
    /**
     * Renders the name of the peer node.
     */
    void drawNameOnly(Graphics2D inGraphics, Node inNode);    
}
