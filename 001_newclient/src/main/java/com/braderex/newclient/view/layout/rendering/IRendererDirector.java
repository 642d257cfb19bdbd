package com.braderex.newclient.view.layout.rendering;

import java.awt.Graphics2D;

/**
 * Implementations paint the whole grid in one draw call.
 */
public interface IRendererDirector
{
    /**
     * Draws the entire grid to the passed-in graphics context.
     *
     * @param inGraphics
     *     The graphics context into which to paint itself.
     */
    void draw(Graphics2D inGraphics);
}
