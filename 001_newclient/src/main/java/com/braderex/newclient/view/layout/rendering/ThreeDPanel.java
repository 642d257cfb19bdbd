package com.braderex.newclient.view.layout.rendering;

import com.braderex.newclient.view.layout.classic.ClassicUtilities;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

/**
 * Allow a 3D point of views for the Transform
 * 
 *
 */
public abstract class ThreeDPanel extends ZoomablePanel{
    
    // The transformation applied for the 3D view
    private AffineTransform _currentTransform;
    // The preferred size the panel has (in virtual coordinates)
    private Dimension _virtualPreferredSize = new Dimension(0, 0);

    public ThreeDPanel(LayoutManager m, boolean isDoubleBuffered) {
        super(m, isDoubleBuffered);
    }

    public ThreeDPanel(LayoutManager m) {
        super(m);
    }

    public ThreeDPanel(boolean isDoubleBuffered) {
        super(isDoubleBuffered);
    }

    public ThreeDPanel() {
        super();
    }
    
    /**
     * Transform absolute coordinates -> virtual coordinates
     * 
     * @param physical
     * @return the virtual point 
     */
    public Point toVirtual(Point physical) {
    	// Conversions only delegate and ignore _currentTransform, so under the 3D view they map as
    	// in the flat view.
        return super.toVirtual(physical);
    } 
    
	public Dimension toVirtual(Dimension physical) {
        return super.toVirtual(physical);
    }
	
	public Rectangle toVirtual(Rectangle physical) {
        return super.toVirtual(physical);
    }
	
	public int toVirtual(double physical) {
        return super.toVirtual(physical);
    }
    
	public Point toPhysical(Point virtual){
        return super.toPhysical(virtual); 
    }
	
	public Dimension toPhysical(Dimension virtual){
        return super.toPhysical(virtual); 
    }
	
	public int toPhysical(double virtual) {
        return super.toPhysical(virtual); 
    }
	
    /**
     * Method ZoomablePanel.getVirtualViewRect
     */
	public Rectangle getVirtualViewRect() {
		return super.getVirtualViewRect();
	}
	
	public void drawMiniMap(Graphics g){
		super.drawMiniMap(g);
	    
        Graphics2D g2d = (Graphics2D) g;
        
        if (ClassicUtilities.getInstance().is3DView()) {
		
	        // A new transform is built on every call, only when the 3D view is on. Otherwise the
	        // graphics are left untouched.
	        _currentTransform = _create3DTransform();
	      
	        AffineTransform prevAt = g2d.getTransform();
	        // Pre-concatenating applies the transform already on the graphics after the 3D one,
	        // keeping the component's device offset.
	        _currentTransform.preConcatenate(prevAt);
	        g2d.setTransform(_currentTransform);
        }
	    
	    doDrawMiniMap(g2d);
        
	}
	
    /**
     * Applies the 3D view transformation, if enabled,
     * every time the panel is painted
     * 
     * @param g
     */
    protected void paintComponent(Graphics g) {
        // The superclass paints before the 3D transform is installed, so its output is not skewed.
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D) g;
        
        if (ClassicUtilities.getInstance().is3DView()) {
	        _currentTransform = _create3DTransform();
	      
	        AffineTransform prevAt = g2d.getTransform();
	        _currentTransform.preConcatenate(prevAt);
	        g2d.setTransform(_currentTransform);
        }
	    
        doPaint(g2d);
    }
    

    /**
     * The 3D view transform. Points are rotated first, then squashed to 30% height, then shifted.
     * (100, 0) becomes (70.7, -70.7), then (70.7, -21.2), then (-329.3, 378.8).
     */
    private static AffineTransform _create3DTransform() {
        AffineTransform transform = new AffineTransform();
        transform.translate(-400, 400);
        transform.scale(1, .30);
        transform.rotate(-Math.PI/4);
        return transform;
    }

    /**
     * Translate the mouse event's point into virtual coordinates
     * @param source
     * @return translated event
     */
    public MouseEvent translateMouseEvent(MouseEvent source) {
        Point translatedPoint = 
           toVirtual(source.getPoint());
        if (ClassicUtilities.getInstance().is3DView()) {
            // The zoom is applied outside the 3D transform when painting, so it is undone first.
            AffineTransform view = AffineTransform.getScaleInstance(getZoomFactor(), getZoomFactor());
            view.concatenate(_create3DTransform());
            try {
                Point2D p = view.inverseTransform(source.getPoint(), null);
                translatedPoint = new Point((int) Math.round(p.getX()), (int) Math.round(p.getY()));
            } catch (NoninvertibleTransformException e) {
                // The view transform always has a non-zero determinant
            }
        }
        // Only the point changes. Source, id, time, modifiers, click count and popup flag are
        // copied, and the 3D transform is undone when the 3D view is on.
        return new MouseEvent((Component) source.getSource(), source.getID(),
                source.getWhen(), source.getModifiers(), translatedPoint.x,
                translatedPoint.y, source.getClickCount(), source.isPopupTrigger());
    }
    
}
