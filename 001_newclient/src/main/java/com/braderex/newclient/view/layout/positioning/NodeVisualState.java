package com.braderex.newclient.view.layout.positioning;

/**
 * Visual state of a node: visibility, port display, selection and outline.
 */
public class NodeVisualState {

  private Object _key;
  
  //visible levels
  static final int HIDDEN = 4725;
  static final int ICON   = 4726;
  static final int EXPANDED = 4727; 

  //The following values can only be either 4725 to 4727
  private int _visibility;

  //This is used to restore to whatever the node was before
  //It should never have the _visibility = 4725 value 
  private int _latentVisibility;

  private boolean _showPorts = false;

  private boolean _selected = false ;
  private boolean _outlined = false ;

  public NodeVisualState(Node inNode, int inVisibility) {
    _key = inNode.getKey();
    _visibility = inVisibility;
    // The latent level starts equal to the initial one; unhiding a node created HIDDEN uses the
    // requested level.
    _latentVisibility = _visibility; 
  }

  final Object getKey() {
    return _key;
  }
  public final int getVisibility() {
    return _visibility;
  }
  /** Tweaks _visibility to account for hiding or unhiding */
  public void setVisibility(int inVisibility) {
    // Hiding stores the current level; unhiding restores that stored level and ignores the
    // requested one. Example: EXPANDED, then HIDDEN, then ICON gives EXPANDED.
    if(inVisibility == HIDDEN && _visibility != HIDDEN) 
      _latentVisibility = _visibility;
    if(inVisibility != HIDDEN && _visibility == HIDDEN && _latentVisibility != HIDDEN)
      _visibility = _latentVisibility;
    else
      _visibility = inVisibility;
    
  }
  private final int _getLatentVisibility() {
    return _latentVisibility;
  }
  /** Tells whether ports should be shown by the next layout call or not. */
  public final boolean isShowPorts() {
    return _showPorts;
  }
  public final void setShowPorts(boolean inShowPorts) {
    this._showPorts = inShowPorts;
  }

  /** Indicates whether this node is selected or not. */
  public final boolean isSelected() {
    return _selected ;
  }
  
  /** Method to set the selection status of the node.
   * @param inSelected boolean indicating the selection status.
   */
  public final void setSelected(boolean inSelected) {
    _selected = inSelected ;
  } 

  /** Method to query if the node is outlined.
   * @return boolean indicating the outline status of the node.
   */
  public final boolean isOutlined() {
    return _outlined ;
  }

  /** Method to set the outline state of the node.
  * @param inOutlined boolean indicating the outline status of the node.
  */
  public final void setOutlined(boolean inOutlined) {
    _outlined = inOutlined ;
  }

}
