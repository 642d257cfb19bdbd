/*
 * Paints a link's path with a stroke chosen from its selected and stale flags, then its label box
 * when the link is labeled.
 */
package com.braderex.newclient.view.layout.classic;

import com.braderex.newclient.view.layout.positioning.Link;
import com.braderex.newclient.view.layout.rendering.ILinkRenderer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

public class ClassicLinkRenderer implements ILinkRenderer
{
    public void draw(Graphics2D inGraphics2D, Link inLink)
    {
        GeneralPath linkPath = inLink.getPath();
        
        // Thickness is 1, or 3 when selected; non-stale links use whatever paint the Graphics2D
        // already carries.
        int lineThickness = 1; 
        if (inLink.isSelected()){
            lineThickness = lineThickness + 2;
        }
        
        // Stale links are red and dashed, 6 on and 6 off, 3 wide or 5 when selected.
        if (inLink.isStale()){ 
            
            inGraphics2D.setPaint(Color.red);
            lineThickness = 3;
            if (inLink.isSelected()){
                lineThickness = lineThickness + 2;
            }
            
            inGraphics2D.setStroke(new BasicStroke(lineThickness, BasicStroke.CAP_BUTT, 
                                                    BasicStroke.JOIN_BEVEL, 0.0f, 
                                                    new float[] {6.0f, 6.0f}, 0.0f));
        } else {
            
            inGraphics2D.setStroke(new BasicStroke(lineThickness));
        }
        
        inGraphics2D.draw(linkPath);
        // Paint and stroke go back to black and width 1, so the label and later drawing on the
        // same Graphics2D start from a known state.
        inGraphics2D.setPaint(Color.black);    
        inGraphics2D.setStroke(new BasicStroke(1.0f)); 
        inGraphics2D.setStroke(new BasicStroke(1.0f)); 
        if (inLink.isLabeled())
        {
            _drawLabel(inGraphics2D, inLink);
        }

    }
    
    
    /**
     * Draws the label whether or not the link's labeled flag is set.
     */
    public void drawLabelOnly(Graphics2D inGraphics2D, Link inLink)
    {
        _drawLabel(inGraphics2D, inLink);
    }


    /**
     * A link whose two end points coincide gets no label. Otherwise a pale yellow box is filled,
     * the text is drawn 10 right and 15 down from the box's top-left, and the box is outlined in
     * black.
     */
    private void _drawLabel(Graphics2D inGraphics2D, Link inLink)
    {
        if ((inLink.getEndPoint1().x != inLink.getEndPoint2().x) ||
            (inLink.getEndPoint1().y != inLink.getEndPoint2().y))
        {
            inGraphics2D.setPaint(new Color(255, 255, 204));
            inGraphics2D.fill(inLink.getLabelRect());
            inGraphics2D.setPaint(Color.black);
            inGraphics2D.drawString(inLink.getLabelText(), inLink.getLabelRect().x + 10, inLink.getLabelRect().y + 15);
            inGraphics2D.draw(inLink.getLabelRect());
        }
    }
}
