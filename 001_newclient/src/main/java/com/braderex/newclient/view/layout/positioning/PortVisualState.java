/*
 * Holds one port's selection and outline flags, both initially false, plus the port's key read at
 * construction.
 */
package com.braderex.newclient.view.layout.positioning;

/**
 * Class which contains port visual state definition.
 */
public class PortVisualState {
  private boolean _selected = false;
  private boolean _outlined = false;
  private Object _key;

   public PortVisualState(Port inPort) {
    // The port must already hold its key here; Port sets its key before building its visual state.
    _key = inPort.getKey();
  }

  final Object getKey() {
    return _key;
  }
  
  public final boolean isSelected() { 
    return _selected;
  }
  public final void setSelected(boolean inSelected) { 
    _selected = inSelected; 
  }
  
  public final boolean isOutlined() { 
    return _outlined; 
  }
  public final void setOutlined(boolean inOutlined) {
    _outlined = inOutlined;
  }

}
