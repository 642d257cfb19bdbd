package com.braderex.newclient.view.layout;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

/**
 * A view shown in reduced form by a mini map. The mini map paints through drawMiniMap, scales from
 * getMappableSize, and repaints when shouldMiniMapRefresh returns true or a change listener fires.
 */
public interface IMiniMappable
{
  /*
     This tells the Mini Map to call its painting at the end of every paint.
     The inGraphics object will be scaled by calling setTransform() if the Mini Map is in View
     mode.  It will not be scaled if the Mini Map is in Scroll mode.
   */
  public void drawMiniMap(Graphics inGraphics);

  /*
    This tells the Mini Map which Component to listen for window resize changes.  This way the
    Mini Map can repaint and rescale its view.
   */
  public JComponent getComponent();


  /*
    This tells the Mini Map the size of the canvas that is being mapped.
   */
  public Dimension getMappableSize();


  /*
    If this returns true, the Mini Map should call repaint().
  */
  public boolean shouldMiniMapRefresh();


  /*
    Methods for registering ChangeListeners to listen to the Mappable.
  */
  public void addChangeListener(ChangeListener inListener);
  public void removeChangeListener(ChangeListener inListener);
}
