/*
 * Base for resize directors. It keeps the LayoutEngine passed to the constructor, exposes it
 * through a final public getter, and leaves resize() for each subclass to implement.
 */
package com.braderex.newclient.view.layout.positioning;

import com.braderex.newclient.view.layout.LayoutEngine;

abstract public class AbstractResizeDirector
{
    //////////
    // constructor
    //////////

    public AbstractResizeDirector(LayoutEngine inLayoutEngine)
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

    public abstract void resize();

    //////////
    // instance data
    //////////

    private LayoutEngine _layoutEngine;
}
