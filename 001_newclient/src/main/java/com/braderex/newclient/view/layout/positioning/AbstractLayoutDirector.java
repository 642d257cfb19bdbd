/*
 * Base for layout directors. It holds the LayoutEngine given to the constructor, returns it from a
 * final public getter, and leaves layout() for each subclass to implement.
 */
package com.braderex.newclient.view.layout.positioning;

import com.braderex.newclient.view.layout.LayoutEngine;

abstract public class AbstractLayoutDirector
{
    //////////
    // constructor
    //////////

    public AbstractLayoutDirector(LayoutEngine inLayoutEngine)
    {
        _layoutEngine = inLayoutEngine;
    }

    public final LayoutEngine getLayoutEngine()
    {
        return _layoutEngine;
    }

    //////////
    // public interface
    //////////

    public abstract void layout();

    //////////
    // instance data
    //////////

    private LayoutEngine _layoutEngine;
}
