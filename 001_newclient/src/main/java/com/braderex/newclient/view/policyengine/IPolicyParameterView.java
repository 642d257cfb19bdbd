/*
 * View contract for policy parameters kept as named elements: values and data are set per element
 * name, each element can give its own TableCellEditor, and the whole set moves as a Map.
 */
package com.braderex.newclient.view.policyengine;

import com.braderex.newclient.framework.xul.IView;

import java.util.Map;

import javax.swing.table.TableCellEditor;

public interface IPolicyParameterView extends IView
{
    public Object getValueForElement(String elementName);

    public void setValueForElement(String elementName, Object value);

    public void setDataForElement(String elementName, Object data);

    public TableCellEditor getCellEditor(String element);

    public Map getParameterMap();

    public void setParameterMap(Map map);

    public boolean stopEditing();

    public void repaint();
}
