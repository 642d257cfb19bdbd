/*
 * Hosts a XulGridBagTable of policy parameters and forwards value, data, editor and field-map
 * calls to it by element id. The table reference is set only when add receives a XulGridBagTable.
 * Until then the getters return null, and the setters, repaint and stopEditing do nothing.
 */
package com.braderex.newclient.view.policyengine;

import com.braderex.newclient.framework.xul.XulView;
import com.braderex.newclient.framework.xul.widget.XulGridBagTable;

import java.awt.Component;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.table.TableCellEditor;

public class PolicyParameterView extends XulView implements IPolicyParameterView
{
	private XulGridBagTable _table = null;

        public PolicyParameterView()
        {
                try
                {
                        jbInit();
                }
                catch (Exception ex)
                {
                        ex.printStackTrace();
                }
        }

        void jbInit() throws Exception
	{
        }

	public Component add(Component comp)
	{
		if (comp instanceof XulGridBagTable)
		{
			_table = (XulGridBagTable)comp;
			// The table is wrapped in a scroll pane whose viewport repaints its whole view on each
			// scroll instead of copying pixels; a later table added here replaces the stored
			// reference.
			JScrollPane scrollPane = new JScrollPane(_table);
			scrollPane.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
			return super.add(scrollPane);
		}
        return super.add(comp);
	}

	public Object getValueForElement(String id)
	{
		if (_table == null)
			return null;
		return _table.getCellValue(id);
	}

	public void setValueForElement(String id, Object value)
	{
		if (_table != null)
			_table.setCellValue(id, value);
	}

	public void setDataForElement(String id, Object data)
	{
		if (_table != null)
			_table.setCellData(id, data);
	}

	public TableCellEditor getCellEditor(String id)
	{
		return _table == null ? null : _table.getCellEditor(id);
	}

	public void repaint()
	{
		if (_table != null)
			_table.repaint();
	}

	public Map getParameterMap()
	{
		return _table == null ? null : _table.getFieldMap();
	}

	public void setParameterMap(Map map)
	{
		if (_table != null)
			_table.setFieldMap(map);
	}

	public boolean stopEditing()
	{
		// Returns false when there is no table or no cell is being edited, otherwise whether the
		// active editor accepted its value.
		if (_table != null && _table.getCellEditor() != null)
			return _table.getCellEditor().stopCellEditing();
		return false;
	}
}
