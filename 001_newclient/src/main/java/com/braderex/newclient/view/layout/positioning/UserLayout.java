package com.braderex.newclient.view.layout.positioning;

import java.awt.Dimension;
import java.util.Collection;

/**
 * This layout manager is used when we know we aren't going to mess with the 
 * positioning of the child nodes. It does nothing at all. Niladic and silent.
 */
public class UserLayout implements ILayout
{
  public void layout(Collection inChildrenNodes) {}
  public void adjustLayout() {}

  /**
   * Returns null rather than a size, so callers must handle a missing dimension.
   */
  public Dimension computeDimension() { 
    return null;
  }
  /**
   * Compute half of the graph dimension; this layout always returns 0.
   */
  public int computeHalfDimension(boolean inComputeHeight, boolean inComputeTopOrLeft) { 
    // Returns 0 for every combination of arguments.
    return 0;
  }
  public void clearDimensions() {
  }
}
