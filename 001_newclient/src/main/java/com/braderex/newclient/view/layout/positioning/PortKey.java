/*
 * Identifies a port by its node's key plus its port index, so separately built keys for the same
 * pair are equal and hash alike.
 */
package com.braderex.newclient.view.layout.positioning;

/**
 * Class which is used as an identifier for Port objects.
 */
public class PortKey 
{
  private Object _nodeKey;
  private int _portIndex;
  
  public PortKey(Object inNodeKey, int inPortIndex) {
    _nodeKey = inNodeKey;
    _portIndex = inPortIndex;
  }

  public boolean equals(Object inObject) {
    if (!(inObject instanceof PortKey))
      return false;
    if (inObject == this)
      return true;
    if (!((PortKey)inObject)._getNodeKey().equals(_nodeKey))
      return false;
    if (((PortKey)inObject)._getPortIndex() != _portIndex)
      return false;
    return true;
  }

  public int hashCode() {
    // Consistent with equals since it uses the same two fields; e.g. node hash 10 and index 2 give
    // 12.
    return _nodeKey.hashCode() + _portIndex;
  }
  
  private final Object _getNodeKey() {
    return _nodeKey;
  }

  private final int _getPortIndex() {
    return _portIndex;
  }
  
}
