/*
 * Defines what a create-or-edit view dialog offers its caller: two available/selected list pairs
 * (one for filtering, one for columns), a view name and description, a selected-count value with
 * change listeners and a message for it, and focus requests addressed by a string key.
 */
package com.braderex.newclient.view.userview;

import com.braderex.newclient.framework.xul.dialog.IDialog;

import java.beans.PropertyChangeListener;
import java.util.List;

public interface IUserViewDialog extends IDialog {
    public List getAvailableList();

    public void setAvailableList(List available);

    public List getSelectedList();

    public void setSelectedList(List selected);

    public int getTotalSelected();

    public void addTotalSelectedListener(PropertyChangeListener listener);

    public void removeTotalSelectedListener(PropertyChangeListener listener);

    public void setTotalSelectedMessage(String message);

    public String getViewName();

    public void setViewName(String viewName);

    public String getDescription();

    public void setDescription(String description);

    public void requestFocusForComponent(String location);

    public List getAvailableColumns();

    public void setAvailableColumns(List available);

    public List getSelectedColumns();

    public void setSelectedColumns(List selected);
}
