/*
 * A XulButton variant that never takes focus, either by mouse click or by Tab traversal.
 */
package com.braderex.newclient.framework.xul.widget;

public class XulToolBarButton extends XulButton {
    public XulToolBarButton() {
        this("anonymous");
    }

    public XulToolBarButton(String id) {
        super(id);
        setRequestFocusEnabled(false);
    }

    public boolean isFocusTraversable() {
        return false;
    }
}
