/*
 * A Swing panel with a BorderLayout that serves as a view, handing its container and component map
 * to a ViewSupport bound to this panel. Broadcasters are looked up by id in the shared XulManager
 * node registry, so getBroadcaster returns null for an unregistered key. The static helpers
 * resolve resource strings and icons through the same manager.
 */
package com.braderex.newclient.framework.xul;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.Icon;
import javax.swing.JPanel;

public class XulView extends JPanel implements IView
{

    // ************************************************************************
    // Member Variables
    // ************************************************************************

    private ViewSupport _viewSupport;

    // ************************************************************************
    // Constructors
    // ************************************************************************

    /**
     * Constructs an View object.
     */
    public XulView()
    {
        super(new BorderLayout());
        _viewSupport = new ViewSupport(this);
    }


    // ************************************************************************
    // Public Methods
    // ************************************************************************

    public IBroadcaster getBroadcaster(String key)
    {
        return XulManager.getXulManager().getNode(key);
    }

    public Container getContainer()
    {
        return _viewSupport.getContainer();
    }

    public ComponentMap getComponentMap()
    {
        return _viewSupport.getComponentMap();
    }

    protected static String getString(String resourceKey)
    {
        return XulManager.getXulManager().getString(resourceKey);
    }

    protected static Icon getIcon(String resourceKey)
    {
        return XulManager.getXulManager().getIcon(resourceKey);
    }
}
