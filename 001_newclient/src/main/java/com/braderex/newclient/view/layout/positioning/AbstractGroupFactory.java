/*
 * Base for builders that create a grouping hierarchy from a Graph. It keeps the LayoutEngine
 * passed to the constructor, gives subclasses that engine through a final getter, and leaves
 * buildGroupingHierarchy for each subclass to implement.
 */
package com.braderex.newclient.view.layout.positioning;

import com.braderex.common.coremodeladapter.Graph;
import com.braderex.newclient.view.layout.LayoutEngine;

abstract public class AbstractGroupFactory
{
    //////////
    // constructor
    //////////

    public AbstractGroupFactory(LayoutEngine inLayoutEngine)
    {
        _layoutEngine = inLayoutEngine;
    }

    //////////
    // public interface
    //////////

    public abstract void buildGroupingHierarchy(Graph inGraph);

    //////////
    // protected interface
    //////////

    protected final LayoutEngine getLayoutEngine()
    {
        return _layoutEngine;
    }

    //////////
    // instance data
    //////////

    private LayoutEngine _layoutEngine;
}
