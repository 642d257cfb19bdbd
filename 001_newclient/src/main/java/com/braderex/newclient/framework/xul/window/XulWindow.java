/*
 * A frame that serves as both a view and an action manager. Actions sit in a string-keyed map,
 * broadcasters come from the shared XulManager, and the container, component map, help, resources
 * and message boxes are delegated to a ViewSupport bound to this window. Client properties live on
 * the root pane, and each root pane property change is re-fired from the frame, so listeners on
 * the window see them too. The displayed title is composed from a separate title and subtitle.
 */
package com.braderex.newclient.framework.xul.window;

import com.braderex.common.gui.ConnexFrame;
import com.braderex.newclient.framework.xul.ActionManager;
import com.braderex.newclient.framework.xul.ComponentMap;
import com.braderex.newclient.framework.xul.IBroadcaster;
import com.braderex.newclient.framework.xul.ViewSupport;
import com.braderex.newclient.framework.xul.XulManager;

import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JFrame;

public class XulWindow extends ConnexFrame implements ActionManager, IWindow {
    private Map _actions = new HashMap();
    private ViewSupport _viewSupport = new ViewSupport(this);
    private String _title = null;
    private String _subtitle = null;

    public XulWindow() {
        // Closing the window disposes it, the same as close().
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        getRootPane().addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                // Calling the superclass version re-fires the event with the frame as source and
                // the same name and values.
                XulWindow.super.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
            }
        });
    }

    public final void putClientProperty(Object key, Object value) {
        getRootPane().putClientProperty(key, value);
    }

    public final Object getClientProperty(Object key) {
        return getRootPane().getClientProperty(key);
    }

    public IBroadcaster getBroadcaster(String key) {
        return XulManager.getXulManager().getNode(key);
    }

    public Action getAction(String key) {
        // Returns null for a key that was never put; putAction on an existing key replaces the
        // earlier action.
        return (Action) _actions.get(key);
    }

    public void putAction(String key, Action value) {
        _actions.put(key, value);
    }

    public Container getContainer() {
        return _viewSupport.getContainer();
    }

    public ComponentMap getComponentMap() {
        return _viewSupport.getComponentMap();
    }

    public void showHelp() {
        _viewSupport.showHelp();
    }

    public void close() {
        dispose();
    }

    public String getSubTitle() {
        return _subtitle;
    }

    public void setTitle(String title) {
        _title = title;
        updateTitle();
    }

    public void setSubTitle(String subtitle) {
        _subtitle = subtitle;
        updateTitle();
    }

    private void updateTitle() {
        String oldTitle = super.getTitle();
        // Example: title "Editor" with subtitle "disk1" shows "disk1 - Editor"; an empty or null
        // subtitle shows just "Editor"; a null title with that subtitle shows just "disk1".
        if (_subtitle == null || _subtitle.length() == 0) {
            super.setTitle(_title);
        } else if (_title == null) {
            super.setTitle(_subtitle);
        } else {
            super.setTitle(new StringBuffer(_subtitle).
                    append(" - ").append(_title).toString());
        }
        String newTitle = super.getTitle();
        // A "title" change event goes out with the text shown before and after, so listeners can
        // track the composed title.
        firePropertyChange("title", oldTitle, newTitle);
    }

    public String getString(String resourceKey) {
        return _viewSupport.getString(resourceKey);
    }

    public Icon getIcon(String resourceKey) {
        return _viewSupport.getIcon(resourceKey);
    }

    public boolean showConfirmBox(Object message) {
        return _viewSupport.showConfirmBox(message);
    }

    public void showWarnBox(String message) {
        _viewSupport.showWarnBox(message);
    }

    public void showErrorBox(String message) {
        _viewSupport.showErrorBox(message);
    }

    public void showInformBox(String message, boolean modal) {
        _viewSupport.showInformBox(message, modal);
    }

    public void showInformBox(String message) {
        showInformBox(message, true);
    }
}
