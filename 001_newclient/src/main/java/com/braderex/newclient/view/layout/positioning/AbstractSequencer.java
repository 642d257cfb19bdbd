/*
 * Base for sequencers that drive layout through a LayoutEngine. startLayout is the one abstract
 * operation. Cleanup, expanding, contracting, showing top levels, showing ports and showing
 * connections all do nothing by default, so a subclass overrides only the operations it supports.
 */
package com.braderex.newclient.view.layout.positioning;

import com.braderex.newclient.view.layout.LayoutEngine;

import java.util.Collection;

abstract public class AbstractSequencer
{
    //////////
    // constructor
    //////////

    public AbstractSequencer(LayoutEngine inLayoutEngine)
    {
        _layoutEngine = inLayoutEngine;
    }

    //////////
    // public interface
    //////////

    abstract public void startLayout();

    /**
     * Each default below returns at once with no effect, whatever its arguments, null collections
     * included.
     */
    public void cleanUpAfterNothingDiscovered()
    {
        return;
    }

    public void expandAndRedraw(Node inNode)
    {
        return;
    }

    public void contractAndRedraw(Node inNode)
    {
        return;
    }

    public void showTopLevels(int inDownToLevelIndex)
    {
        return;
    }

    public void showPorts(Node inNode)
    {
        return;
    }

    public void showPorts(Collection inKeys, boolean inShowPortsMode)
    {
        return;
    }

    public void showConnections(Collection inKeys, boolean inShow)
    {
        return;
    }

    public void expandNodes (Collection inKeys, boolean inExpand,
                             boolean inDoNotRepaintYet)
    {
        return;
    }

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
