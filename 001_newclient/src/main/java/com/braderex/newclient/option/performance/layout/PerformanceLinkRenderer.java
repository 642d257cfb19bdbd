/*
 * Renders links for a performance view. Each link is drawn either as two offset dashed "marching
 * ants" paths, one per direction, styled by a utilization bin, or as a plain solid line when ants
 * are off or the link is stale. The bin colors and strokes come from static lookups that the
 * legend also uses, so both show the same six styles. Per-link state (each direction's bin, ant
 * phase and offset path) comes from the MarchingAntsLink that the director supplied at
 * construction returns for the link. After the link body, the stroke is reset to width 1 and an
 * optional label box is drawn on top.
 */
package com.braderex.newclient.option.performance.layout;

import com.braderex.common.debug.Debug;
import com.braderex.newclient.view.layout.positioning.Link;
import com.braderex.newclient.view.layout.rendering.ILinkRenderer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

public class PerformanceLinkRenderer implements ILinkRenderer {
  /**
   * getColor, getStroke and the legend's label switch handle only indices 0 to 5, so changing this
   * count requires matching cases in all three.
   */
  private static final int _PERFORMANCE_BIN_COUNT = 6;

  private MarchingAntsDirector _marchingAntsDirector;

  public PerformanceLinkRenderer(MarchingAntsDirector inMarchingAntsDirector) {
    _marchingAntsDirector = inMarchingAntsDirector;
  }

  static final int getPerformanceBinCount() {
    return _PERFORMANCE_BIN_COUNT;
  }

  /**
   * Bin 0 is gray, and bins 1 to 5 run from blue through green and orange to red. Any other index
   * logs and returns null.
   */
  static final Color getColor(int inBinIndex) {
    switch (inBinIndex) {
      case 0:
        return Color.gray;
      case 1:
        return new Color(0, 51, 255);
      case 2:
        return new Color(0, 204, 153);
      case 3:
        return new Color(51, 255, 51);
      case 4:
        return new Color(255, 153, 0);
      case 5:
        return new Color(255, 51, 0);
      default:
        Debug.printStackTrace(Debug.CRITICAL, "Unrecognized case in PerformanceLinkRenderer.getColor(): " + inBinIndex);
    }
    return null;
  }

  /**
   * Thickness is 3, or 5 when selected. Bin 0 is solid. Bins 1 to 5 use a 3-pixel gap with dash
   * lengths of 100, 80, 60, 40 and 20, so higher bins show shorter dashes. The phase here is 0,
   * and callers rebuild the stroke with their own phase. Any other index returns null.
   */
  static final BasicStroke getStroke(int inBinIndex, boolean inSelected) {

    final int ANTS_LINE_THICKNESS = 3;
    final int SELECTED_ANTS_LINE_THICKNESS = 5;

    int lineThickness = ANTS_LINE_THICKNESS;  // thickness of dashed line
    if (inSelected) {
      lineThickness = SELECTED_ANTS_LINE_THICKNESS;
    }

    switch (inBinIndex) {
      case 0:
        return new BasicStroke(lineThickness); // only pass line thickness // there is not other attributes for a non dashed line
      case 1:
        return new BasicStroke(lineThickness, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL,
          0.0f, new float[] { 100, 3 }, 0.0f);
      case 2:
        return new BasicStroke(lineThickness, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL,
          0.0f, new float[] { 80, 3 }, 0.0f);
      case 3:
        return new BasicStroke(lineThickness, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL,
          0.0f, new float[] { 60, 3 }, 0.0f);
      case 4:
        return new BasicStroke(lineThickness, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL,
          0.0f, new float[] { 40, 3 }, 0.0f);
      case 5:
        return new BasicStroke(lineThickness, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL,
          0.0f, new float[] { 20, 3 }, 0.0f);
      default:
        Debug.printStackTrace(Debug.CRITICAL, "Unrecognized case in PerformanceLinkRenderer.getStroke(): " + inBinIndex);
    }
    return null;

  }

  // -------------------------------------------------------------------------------------------------------------------

  public void draw(Graphics2D inGraphics2D, Link inLink) {
    // A null link is logged and skipped, so no body and no label are drawn.
    if (inLink == null) {
      Debug.println(Debug.CRITICAL, "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@ GOT AN UNEXPECTED NULL Link AS AN INPUT IN PerformanceLinkRenderer.draw()");
      return;
    }

    // Set rendering attributes:
    MarchingAntsLink marchingAntsLink = _marchingAntsDirector.getMarchingAntsLink(inLink);
    // A link the director has no ants state for is also skipped entirely, label included.
    if (marchingAntsLink == null) {
      Debug.println(Debug.CRITICAL, "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@ GOT AN UNEXPECTED NULL marchingAntsLink IN PerformanceLinkRenderer.draw()");
      return;
    }

    // A stale link always takes the plain branch, even when its ants are switched on.
    if (marchingAntsLink.isShowAnts() && !inLink.isStale()) {
      // Draw Marching Ants
      for (int fibreIndex = 1;  fibreIndex <= 2 ; fibreIndex++) {
        // Fibre 1 is the direction away from end node 1 and fibre 2 the opposite one; each has its
        // own offset path, bin and phase.
        GeneralPath offsetPath = marchingAntsLink.getOffsetPath(fibreIndex);
        boolean awayFromEndNode1 = true;
        if (fibreIndex == 2) {
          awayFromEndNode1 = false;
        }
        // The two directions can fall in different bins, so each fibre looks up its own color and
        // dash pattern.
        int binIndex = marchingAntsLink.getBinIndex(awayFromEndNode1);
        inGraphics2D.setPaint(getColor(binIndex));

        // Used as the dash phase below; as it changes between repaints, the dashes appear to move
        // along the path.
        int antPhase = marchingAntsLink.getAntPhase(awayFromEndNode1);

        // if a line is selected make the ants line a little thicker
        BasicStroke genericStrokeForTheBin = getStroke(binIndex, inLink.isSelected());

        // the stroke is recreated with the bin's attributes and the current ant phase
        inGraphics2D.setStroke(new BasicStroke(genericStrokeForTheBin.getLineWidth(),
                                               genericStrokeForTheBin.getEndCap(),
                                               genericStrokeForTheBin.getLineJoin(),
                                               genericStrokeForTheBin.getMiterLimit(),
                                               genericStrokeForTheBin.getDashArray(),         // pattern for dashes
                                               antPhase
                                               )
                              );

        inGraphics2D.draw(offsetPath);
      }
    }
    else {
      // Draw the original link
      GeneralPath linkPath = inLink.getPath();

      // Plain links are 1 pixel, or 3 when selected, which is thinner than the ants' 3 and 5.
      int lineThickness = 1;
      if (inLink.isSelected()) {
        lineThickness = 3;
      }
      if (inLink.isStale()) { // if the link is stale then show it red
        inGraphics2D.setPaint(Color.red);
      }
      else {
        inGraphics2D.setPaint(Color.black);
      }

      inGraphics2D.setStroke(new BasicStroke(lineThickness));  // only pass line thickness // there is not other attributes for a non dashed line

      inGraphics2D.draw(linkPath);
    }

    // Reset rendering attributes
    inGraphics2D.setStroke(new BasicStroke(1));

    // Draw the link name on the label
    if (inLink.isLabeled()) {
      // Drawn after the link body and the stroke reset, so the label box sits on top with a
      // 1-pixel border.
      _drawLabel(inGraphics2D, inLink);
    }
  }

  /**
   * Draws the label without checking isLabeled and without drawing the link body.
   */
  public void drawLabelOnly(Graphics2D inGraphics2D, Link inLink) {
    _drawLabel(inGraphics2D, inLink);
  }

  /**
   * Skips links whose two end points coincide. Otherwise it fills the label rectangle pale yellow,
   * writes the text 10 pixels in and 15 down, then draws the border last so the outline stays over
   * the fill.
   */
  private void _drawLabel(Graphics2D inGraphics2D, Link inLink) {
    // if these are teh same point that there is no sensible way to draw a label
    if ((inLink.getEndPoint1().x != inLink.getEndPoint2().x)
        ||
        (inLink.getEndPoint1().y != inLink.getEndPoint2().y)) {
      inGraphics2D.setPaint(new Color(0xFF, 0xFF, 0xCC));
      inGraphics2D.fill(inLink.getLabelRect());

      inGraphics2D.setPaint(Color.black);
      inGraphics2D.drawString(inLink.getLabelText(),
                              inLink.getLabelRect().x + 10,
                              inLink.getLabelRect().y + 15);
      inGraphics2D.draw(inLink.getLabelRect());
    }
  }
}
