package com.braderex.newclient.view.layout.positioning;

/**
 * Class which describes the direction of a polygon segment.
 */
public class SegmentDirection
{

  /**
   * True for a vertical segment and false for a horizontal one; the sign gives the direction along
   * it.
   */
  private boolean _vertical; 
  /** +1 means bottom or right, -1 means top or left. */
  private int _sign;

  public SegmentDirection(boolean inVertical, int inSign) {
    _vertical = inVertical;
    _sign = inSign;
  }

  public final boolean isVertical() {
    return _vertical;
  }
  
  public final int getSign() {
    return _sign;
  }
  
}
