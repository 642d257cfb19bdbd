/*
 * Draws a legend panel, shared as one lazily built instance, that explains the six link styles
 * used in the performance view. paintComponent clears to white, then for each bin draws a short
 * sample line in the color and stroke from PerformanceLinkRenderer with a localized range label
 * beside it. The bins are stacked bottom-up, and a footer row sits below them. The width is fixed
 * at construction from the width of the percent-utilization text. incrementAntPhase shifts the
 * dash phase of the dashed samples and repaints, so the legend lines march like the links.
 */
package com.braderex.newclient.option.performance.layout;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.debug.Debug;
import com.braderex.common.util.IResourceManager;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class PerformanceLegend extends JPanel {
  /**
   * Built on the first getInstance call and returned by every later call.
   */
  private static PerformanceLegend _instance = null;
  private static final int _DEFAULT_LEGEND_PANEL_HEIGHT = 250;
  /**
   * Advanced by incrementAntPhase; paintComponent multiplies it by the bin index to get each
   * dashed sample's dash phase.
   */
  private int _antPhaseIndex;

  private static IResourceManager _rm = CommonResourceManager.getInstance();

  private static final String _KEY_PREFIX = "miniMapPanel.";
  private static final String _TEXT_POSTFIX = ".text";

  private static final String _TRIALFEATURE_KEY = _KEY_PREFIX + "trialFeature" + _TEXT_POSTFIX;

  private static final String _ZERO_KEY = _KEY_PREFIX + "zero" + _TEXT_POSTFIX;
  private static final String _ZEROTOTWENTY_KEY = _KEY_PREFIX + "zeroToTwenty" + _TEXT_POSTFIX;
  private static final String _TWENTYTOFORTY_KEY = _KEY_PREFIX + "twentyToForty" + _TEXT_POSTFIX;
  private static final String _FORTYTOSIXTY_KEY = _KEY_PREFIX + "fortyToSixty" + _TEXT_POSTFIX;
  private static final String _SIXTYTOEIGHTY_KEY = _KEY_PREFIX + "sixtyToEighty" + _TEXT_POSTFIX;
  private static final String _EIGHTYTOONEHUNDRED_KEY = _KEY_PREFIX + "eightyToOneHundred" + _TEXT_POSTFIX;
  private static final String _LEGEND_KEY = _KEY_PREFIX + "legend" + _TEXT_POSTFIX;
  private static final String _PERCENTUTILIZATION_KEY = _KEY_PREFIX + "percentUtilization" + _TEXT_POSTFIX;

  private PerformanceLegend() {
    // The 90 matches the x where labels are drawn (r.x + 90), so the total is label start + text
    // width + 20; a 110-pixel text gives 220 pixels.
    int legendPanelWith = 90 + SwingUtilities.computeStringWidth(getFontMetrics(getFont()), _rm.getString(_PERCENTUTILIZATION_KEY)) + 20;
    // left spacer + length of line + spacer between the line and text + length of text + roght spacer

    setPreferredSize(new Dimension(legendPanelWith, _DEFAULT_LEGEND_PANEL_HEIGHT));
    // Pinning the maximum to the preferred size stops layouts from stretching the legend beyond
    // the computed width and 250-pixel height.
    setMaximumSize(new Dimension(legendPanelWith, _DEFAULT_LEGEND_PANEL_HEIGHT));
  }

  public static PerformanceLegend getInstance() {
    if (_instance == null) {
      _instance = new PerformanceLegend();
    }
    return _instance;
  }

  /**
   * Returns the panel itself, so callers can embed the singleton directly.
   */
  public JPanel getLegendPanel() {
    return this;
  }

  // -------------------------------------------------------------------------------------------------------------------

  public void paintComponent(Graphics inGraphics) {
    Graphics2D graphics2D = (Graphics2D)inGraphics;

    boolean trialFeature = false;

    graphics2D.setPaint(Color.white);

    // clear the panel background
    Dimension panelDimension = getSize();
    graphics2D.fillRect(0, 0, panelDimension.width, panelDimension.height);

    // The rectangle's origin is 0,0, so every r.x and r.y offset below is relative to the panel's
    // top-left corner.
    Rectangle r = new Rectangle(panelDimension.width, panelDimension.height);

    int headerOffset = 0;

    if (trialFeature) {
      graphics2D.setPaint(Color.blue);
      graphics2D.drawString(_rm.getString(_TRIALFEATURE_KEY), r.x + 35, r.y + 18);
      headerOffset = 20;
    }

    graphics2D.setPaint(Color.black);

    int y = 0;


    int binCount = PerformanceLinkRenderer.getPerformanceBinCount();

    for (int binIndex = 0; binIndex < binCount; binIndex++) {
      // just pass false cause the legenf doesn't have selected or unselected coices
      boolean selected = false;

      // Passing false gives the 3-pixel thickness, not the 5-pixel selected one.
      BasicStroke genericStrokeForTheBin = PerformanceLinkRenderer.getStroke(binIndex, selected);
      // Bin 0's stroke is solid with no dash array, so there is no phase to shift and it is used
      // unchanged.
      if (binIndex == 0) {
        // if it is the color bar (take it as is, don't mess with it)
        graphics2D.setStroke(genericStrokeForTheBin);
      }
      else {
        // Rebuilds the bin's dashed stroke with phase _antPhaseIndex * binIndex; at phase 4, bin 1
        // shifts by 4 and bin 5 by 20, so higher bins march faster.
        graphics2D.setStroke(new BasicStroke(genericStrokeForTheBin.getLineWidth(),
                                              genericStrokeForTheBin.getEndCap(),
                                              genericStrokeForTheBin.getLineJoin(),
                                              genericStrokeForTheBin.getMiterLimit(),
                                              genericStrokeForTheBin.getDashArray(),
                                              _antPhaseIndex * binIndex ));
      }
      graphics2D.setColor(PerformanceLinkRenderer.getColor(binIndex));

      // Rows run bottom-up: with 6 bins and no header, bin 0 lands at y = 120 and bin 5 at y = 20,
      // so the highest-utilization bin is on top.
      y = r.y + headerOffset + (binCount - binIndex) * 20;
      graphics2D.drawLine(r.x + 10, y, r.x + 80, y);

      graphics2D.setColor(Color.black);
      // Drops the text baseline 4 pixels below the sample line so the label sits level with it.
      y += 4;

      int x = r.x + 90;

      // Label keys map one-to-one to bins 0 to 5; any higher index logs and returns, which leaves
      // the remaining rows and the footer undrawn.
      switch (binIndex) {
        case 0:
          graphics2D.drawString(_rm.getString(_ZERO_KEY), x, y);
          break;
        case 1:
          graphics2D.drawString(_rm.getString(_ZEROTOTWENTY_KEY), x, y);
          break;
        case 2:
          graphics2D.drawString(_rm.getString(_TWENTYTOFORTY_KEY), x, y);
          break;
        case 3:
          graphics2D.drawString(_rm.getString(_FORTYTOSIXTY_KEY), x, y);
          break;
        case 4:
          graphics2D.drawString(_rm.getString(_SIXTYTOEIGHTY_KEY), x, y);
          break;
        case 5:
          graphics2D.drawString(_rm.getString(_EIGHTYTOONEHUNDRED_KEY), x, y);
          break;
        default:
          Debug.printStackTrace(Debug.CRITICAL, "Unrecognized case in MiniMapPanel.paintComponent(): " + binIndex);
          return;
      }

    } // end for (int binIndex...

    // The footer goes one row below bin 0; with 6 bins and no header that is y = 140.
    y = r.y + headerOffset + (binCount + 1) * 20 ;

    graphics2D.drawString(_rm.getString(_LEGEND_KEY), r.x + 20, y);

    graphics2D.drawString(_rm.getString(_PERCENTUTILIZATION_KEY), r.x + 90, y);
  }

  /**
   * Each call moves the dash phase by one step and schedules a repaint.
   */
  void incrementAntPhase() {
    _antPhaseIndex++;
    this.repaint();
  }
}
