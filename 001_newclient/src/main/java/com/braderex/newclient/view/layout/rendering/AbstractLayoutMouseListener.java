package com.braderex.newclient.view.layout.rendering;

import com.braderex.newclient.view.layout.LayoutEngine;
import com.braderex.newclient.view.layout.LayoutMap;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * An abstract implementation of the mouse listener interface for listening
 * to changes of the layout map representation.
 */
public abstract class AbstractLayoutMouseListener
    implements MouseListener, MouseMotionListener
{
    /**
     * The <code>LayoutMap</code> associated with this listener.
     */
    private LayoutMap _layoutMap;

    /**
     * The engine to which the grid nodes, links and label belongs.
     */
    private LayoutEngine _layoutEngine;

    /**
     * Create a new mouse-listener for rendering the given set of nodes
     * and links.
     *
     * @param inLayoutMap
     *     The association <code>LayoutMap</code> object.
     *
     * @param inLayoutEngine
     *     The <code>LayoutEngine</code> which creates the map.
     */
    public AbstractLayoutMouseListener(
        LayoutMap       inLayoutMap,
        LayoutEngine    inLayoutEngine
    )
    {
        // save the layout map reference
        _layoutMap = inLayoutMap;

        // save the layout engine reference
        _layoutEngine = inLayoutEngine;
    }

    /**
     * Returns the layout map object which the renderer will use.
     *
     * @return
     *      the layout map object which is the subject of this renderer.
     */
    public LayoutMap getLayoutMap()
    {
        // return a reference to the layout map
        return _layoutMap;
    }

    /**
     * Returns the layout engine which contains the map.
     *
     * @return
     *     The layout engine object associated with this layout.
     */
    public LayoutEngine getLayoutEngine()
    {
        // gets the layout engine
        return _layoutEngine;
    }

    /**
     * Invoked when the mouse enters a component.
     *
     * @param me
     *     Describing the mouse-enter event.
     */
    public void mouseEntered(MouseEvent me)
    {
        // update event point to the root panel
        me = _layoutEngine.getLayoutPanel().translateMouseEvent(me);

        // call self method
        mouseEnteredSelf(me);
    }

    /**
     * Invoked when the mouse exits a component.
     *
     * @param me
     *     Describing the mouse-exit event.
     */
    public void mouseExited(MouseEvent me)
    {
        // update event point to the root panel
        me = _layoutEngine.getLayoutPanel().translateMouseEvent(me);

        // call self method
        mouseExitedSelf(me);
    }

    /**
     * Invoked when a mouse button is released on a component.
     *
     * @param me
     *     Describing the mouse-release event.
     */
    public void mouseReleased(MouseEvent me)
    {
        // update event point to the root panel
        me = _layoutEngine.getLayoutPanel().translateMouseEvent(me);

        // call self method
        mouseReleasedSelf(me);
    }

    /**
     * Invoked when a mouse button is pressed on a component.
     *
     * @param me
     *     Describing the mouse-press event.
     */
    public void mousePressed(MouseEvent me)
    {
        // update event point to the root panel
        me = _layoutEngine.getLayoutPanel().translateMouseEvent(me);

        // call self method
        mousePressedSelf(me);
    }

    /**
     * Invoked when a mouse button is clicked on a component.
     *
     * @param me
     *     Describing the mouse-clicked event.
     */
    public void mouseClicked(MouseEvent me)
    {
        // offer the component focus
        _layoutEngine.getLayoutPanel().requestFocus();

        // update event point to the root panel
        me = _layoutEngine.getLayoutPanel().translateMouseEvent(me);

        // call self method
        mouseClickedSelf(me);
    }

    /**
     * Invoked when a mouse button is pressed on a component and
     * then dragged.
     *
     * @param me
     *     Describing the mouse-drag event.
     */
    public void mouseDragged(MouseEvent me)
    {
        // update event point to the root panel
        me = _layoutEngine.getLayoutPanel().translateMouseEvent(me);

        // call self method
        mouseDraggedSelf(me);
    }

    /**
     * Invoked when the mouse button has been moved on a component
     * (with no buttons down).
     *
     * @param me
     *     Describing the mouse-move event.
     */
    public void mouseMoved(MouseEvent me)
    {
        // update event point to the root panel
        me = _layoutEngine.getLayoutPanel().translateMouseEvent(me);

        // call self method
        mouseMovedSelf(me);
    }

    /**
     * Invoked when the mouse enters a component.
     *
     * @param inMouseEvent
     *     The mouse event; translated for the root's coordinate system.
     */
    protected abstract void mouseEnteredSelf(MouseEvent inMouseEvent);

    /**
     * Invoked when the mouse exits a component.
     *
     * @param inMouseEvent
     *     The mouse event; translated for the root's coordinate system.
     */
    protected abstract void mouseExitedSelf(MouseEvent inMouseEvent);

    /**
     * Invoked when a mouse button is released on a component.
     *
     * @param inMouseEvent
     *     The mouse event; translated for the root's coordinate system.
     */
    protected abstract void mouseReleasedSelf(MouseEvent inMouseEvent);

    /**
     * Invoked when a mouse button is pressed on a component.
     *
     * @param inMouseEvent
     *     The mouse event; translated for the root's coordinate system.
     */
    protected abstract void mousePressedSelf(MouseEvent inMouseEvent);

    /**
     * Invoked when a mouse button is clicked on a component.
     *
     * @param inMouseEvent
     *     The mouse event; translated for the root's coordinate system.
     */
    protected abstract void mouseClickedSelf(MouseEvent inMouseEvent);

    /**
     * Invoked when a mouse button is pressed on a component and
     * then dragged.
     *
     * @param inMouseEvent
     *     The mouse event; translated for the root's coordinate system.
     */
    protected abstract void mouseDraggedSelf(MouseEvent inMouseEvent);

    /**
     * Invoked when the mouse button has been moved on a component
     * (with no buttons down).
     *
     * @param inMouseEvent
     *     The mouse event; translated for the root's coordinate system.
     */
    protected abstract void mouseMovedSelf(MouseEvent inMouseEvent);
}
