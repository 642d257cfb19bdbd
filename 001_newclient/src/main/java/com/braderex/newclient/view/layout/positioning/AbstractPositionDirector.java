/*
 * Base for position directors. It stores the LayoutEngine given to the constructor, returns it
 * from a final public getter, and leaves position() for each subclass to implement.
 */
package com.braderex.newclient.view.layout.positioning;

import com.braderex.newclient.view.layout.LayoutEngine;

abstract public class AbstractPositionDirector
{
    //////////
    // constructor
    //////////

    public AbstractPositionDirector(LayoutEngine inLayoutEngine)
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

    public abstract void position();

    //////////
    // instance data
    //////////

    private LayoutEngine _layoutEngine;
}
