/*
 * Base for link routing directors. It keeps the LayoutEngine passed in at construction, exposes it
 * through a final public getter, and leaves route() for subclasses to define.
 */
package com.braderex.newclient.view.layout.positioning;

import com.braderex.newclient.view.layout.LayoutEngine;

abstract public class AbstractLinkRoutingDirector
{
    //////////
    // constructor
    //////////

    public AbstractLinkRoutingDirector(LayoutEngine inLayoutEngine)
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

    public abstract void route();

    //////////
    // instance data
    //////////

    private LayoutEngine _layoutEngine;
}
