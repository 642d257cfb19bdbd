/*
 * Gives other code access to a policy parameter view. Each method after the constructor, apart
 * from the two empty lifecycle hooks, forwards to the IPolicyParameterView obtained by casting the
 * base class's view and returns whatever that view returns. Element values, element data, the
 * whole parameter map and a column's cell editor all pass through that view, and the class
 * declares no fields of its own.
 */
package com.braderex.newclient.controller.policyengine;

import com.braderex.newclient.framework.xul.Parameters;
import com.braderex.newclient.framework.xul.XulController;
import com.braderex.newclient.view.policyengine.IPolicyParameterView;

import java.util.Map;

import javax.swing.table.TableCellEditor;

public class PolicyParameterController extends XulController {

  public PolicyParameterController(IPolicyParameterView view) {
    super(view);
  }

  public void initializeView(Parameters parameters) {
  }

  public void finalizeView() {
  }

  public IPolicyParameterView view() {
    return (IPolicyParameterView) getView();
  }

  public Object getValueForElement(String element) {
    return view().getValueForElement(element);
  }

  public void setValueForElement(String element, Object object) {
    view().setValueForElement(element, object);
  }

  public void setDataForElement(String element, Object data) {
    view().setDataForElement(element, data);
  }

  public TableCellEditor getCellEditor(String columnName) {
    return view().getCellEditor(columnName);
  }

  public Map getParameterMap() {
    return view().getParameterMap();
  }

  public void setParameterMap(Map paramMap) {
    view().setParameterMap(paramMap);
  }

  public boolean stopEditing() {
    return view().stopEditing();
  }
}
