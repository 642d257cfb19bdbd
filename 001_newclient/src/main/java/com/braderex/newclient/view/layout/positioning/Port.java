package com.braderex.newclient.view.layout.positioning;

/**
 * Internal class which stores the layout settings for a port
 */
public class Port {
  private int _portIndex;
  private Object _key;
  private Node _node;
  private Link _link;
  private PortVisualState _visualState;

  /**
   * Absolute y coordinate; stays 0 until setYCoordinate is called.
   */
  private int _yCoordinate = 0;
  
  /** 
   * Creates a Port for the new layout, generating a key automatically if
   * none is given.
   * @param inPortIndex index for ordering ports on both sides.
   */
  public Port(Node inNode, Link inLink, int inPortIndex, Object inKey) {
    _node = inNode;
    _link = inLink;
    _portIndex = inPortIndex;
    // A generated key joins the node key with the index the link gives this node, not inPortIndex;
    // the same node and index give equal keys.
    if (inKey == null)
      _key = new PortKey(inNode.getKey(), inLink.getPortIndex(inNode));
    else
      _key = inKey;
    // Created last, because PortVisualState copies this port's key, which must already be set.
    _visualState = new PortVisualState(this);
  }

  /** Indicates whether this port is selected or not. */
  public final boolean isSelected() { 
    return _visualState.isSelected(); 
  }
    
  /** Sets the port selected indicator.
   * @param inSelected indicates the selection status.
   */
  public final void setSelected(boolean inSelected) {
    _visualState.setSelected(inSelected); 
  }
  /** Indicates whether this port is outlined. */
  public final boolean isOutlined() { 
    return _visualState.isOutlined(); 
  }

  /** Sets the port outline indicator.
   * @param inOutlined indicates the outline status.
   */
  public final void setOutlined(boolean inOutlined) { 
    _visualState.setOutlined(inOutlined);
  }
  
  /** Sets the absolute y coordinate for the port.
   * @param inYCoordinate absolute integer coordinates for the port.
   */
  public final void setYCoordinate(int inYCoordinate) {
    _yCoordinate = inYCoordinate;
  }
  /** Gets the port's y coordinate. */
  public final int getYCoordinate() {
    return _yCoordinate;
  }

  /** Retrieves the container node for this Port. */
  public final Node getNode() {
    return _node;
  }

 /** Retrieves the container link for this Port. */
 public final Link getLink() {
   return _link;
 }

 /** Retrieves the index for this Port. */
 public final int getPortIndex() {
   return _portIndex;
 }

 /** Retrieves the key for this Port. */
  public final Object getKey() {
    return _key;
  }

 /** Retrieves the visual state for this Port. */
 public final PortVisualState getVisualState() {
   return _visualState;
 }

  /** Sets the visual state for this Port. 
   * @param inVisualState visual state of the port.
   */
  public final void setVisualState(PortVisualState inVisualState) {
    // Replaces the whole state, so selection and outline are then read from the new object.
    _visualState = inVisualState;
  }
}
