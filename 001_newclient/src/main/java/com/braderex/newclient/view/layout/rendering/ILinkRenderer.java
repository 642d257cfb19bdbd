package com.braderex.newclient.view.layout.rendering;

import com.braderex.newclient.view.layout.positioning.Link;

import java.awt.Graphics2D;

/**
 * These are line widths for drawing links. Selected and stale each widen the default of 1 to 3,
 * and both together give 5. Fields in an interface are implicitly public, static and final.
 */
public interface ILinkRenderer
{
    /**
     * The thickness of line drawing of a <code>Link</code>.
     */
    static final int DEFAULT_LINE_THICKNESS = 1;

    /**
     * The thickness of line drawing of a selected <code>Link</code>.
     */
    static final int SELECTED_LINE_THICKNESS = 3;

    /**
     * The thickness of line drawing of a stale <code>Link</code>.
     */
    static final int STALE_LINE_THICKNESS = 3;

    /**
     * The thickness of line drawing of a selected and stale <code>Link</code>.
     */
    static final int SELECTED_STALE_LINE_THICKNESS = 5;

    /**
     * Renders a <code>Link</code> to a graphics context.
     *
     * @param inGraphics
     *     The context into which to draw.
     *
     * @param inLink
     *     The <code>Link</code> to draw.
     */
    void draw(Graphics2D inGraphics, Link inLink);

    /**
     * Renders the label for a <code>Link</code> to a graphics context.
     *
     * @param inGraphics
     *     The context into which to draw.
     *
     * @param inLink
     *     The <code>Link</code> to draw.
     */
    void drawLabelOnly(Graphics2D inGraphics, Link inLink);
}
