/*
 * Builds a filter dialog whose client area is an EventFilterPanel. Callers then read and set its
 * check boxes by widget key, through the component map that the dialog takes from its base class
 * after the panel is installed.
 */
package com.braderex.newclient.view.eventlog;

import com.braderex.newclient.framework.xul.dialog.XulDialog;

import java.awt.Frame;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;

public class EventFilterDialog extends XulDialog implements  IEventFilterDialog
{
    private Map _components = null;

public EventFilterDialog(Frame owner, String title)
{
    super(owner, title);
    _initEventFilterDialog();
    _components = getComponentMap();
}

private void  _initEventFilterDialog()
{
    int sidegap = 0;
    int bottomgap = 12;

    EventFilterPanel evPanel = new EventFilterPanel();
    evPanel.setBorder( BorderFactory.createEmptyBorder(0, sidegap, bottomgap, sidegap));

    setClientContent(evPanel);
}

public void  setWidgetSelected(String widgetKey, boolean selected)
{
    // A key that is absent, or that maps to something other than a button, leaves everything
    // unchanged; isWidgetSelected returns false in the same case.
    Object comp = _components.get(widgetKey);
    if ( comp instanceof AbstractButton ) {
        ((AbstractButton)comp).setSelected(selected);
    }
}

public boolean  isWidgetSelected(String widgetKey)
{
    Object comp = _components.get(widgetKey);
    if ( comp instanceof AbstractButton ) {
        return ((AbstractButton)comp).isSelected();
    }
    return false;
}

}
