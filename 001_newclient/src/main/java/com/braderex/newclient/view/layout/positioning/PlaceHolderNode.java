package com.braderex.newclient.view.layout.positioning;

import com.braderex.newclient.view.layout.LayoutEngine;

/**
 * Node which represents a container handled by the layout, but not
 * displayed on the screen.
 */
public class PlaceHolderNode extends Node {
  public PlaceHolderNode(LayoutEngine inLayoutEngine) {
    // Passes null for the first two arguments and starts in the icon visual state.
    super(null, null, inLayoutEngine);
    setIconVisualState();
  }
}
