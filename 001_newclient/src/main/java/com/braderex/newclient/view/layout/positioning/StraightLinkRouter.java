package com.braderex.newclient.view.layout.positioning;

import java.awt.geom.GeneralPath;

/**
 * Class which computes the path for a straight link.
 * @see GeneralPath
 */
public class StraightLinkRouter implements ILinkRouter 
{
  /**
   * Holds no state, so one instance can serve any number of links.
   */
  public StraightLinkRouter() {
  }

  public GeneralPath computeLinkPath(Link inLink) {
    //no path is computed yet
    return null;
  }
}
