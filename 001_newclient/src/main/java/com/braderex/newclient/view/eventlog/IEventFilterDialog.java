/*
 * Adds key-based check box get and set to IDialog; EventFilterDialog implements both over its
 * component map.
 */
package com.braderex.newclient.view.eventlog;

import com.braderex.newclient.framework.xul.dialog.IDialog;

/**
 * Dialog for filtering events.
 *
 */
public interface IEventFilterDialog extends IDialog
{
    public abstract void  setWidgetSelected(String widgetKey, boolean selected);

    public abstract boolean  isWidgetSelected(String widgetKey);

}
