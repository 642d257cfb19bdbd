/*
 * Maps a virtual, unzoomed coordinate space onto physical screen pixels by one zoom factor, for a
 * panel that may sit inside a scroll pane. setZoomFactor rescales the scroll position, rebuilds
 * the physical preferred size from the virtual one, repaints and fires a "zoomFactor" property
 * change. paintComponent and drawMiniMap compose a scale transform onto the Graphics, so anything
 * drawn on that Graphics afterwards is scaled. toVirtual and toPhysical divide or multiply by the
 * factor and round, and translateMouseEvent uses them so mouse positions come out in virtual
 * units. Subclasses supply painting, mini-map drawing, change listeners and the component.
 */
package com.braderex.newclient.view.layout.rendering;

import com.braderex.common.gui.GUIUtil;
import com.braderex.newclient.view.layout.IMiniMappable;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

//TODO - rename to something more generic
public abstract class ZoomablePanel extends JPanel implements IMiniMappable {

    //TODO - add better support for "fit to screen"
    private double _zoomFactor = 1;
    /**
     * Scale transform rebuilt on every paint and mini-map draw, composed onto whatever transform
     * the Graphics already had.
     */
    private AffineTransform _currentTransform;
    /**
     * Content size in virtual units; while it is 0x0 the physical preferred size equals the
     * viewport size.
     */
    private Dimension _virtualPreferredSize = new Dimension(0, 0);

    public ZoomablePanel(LayoutManager layout, boolean isDoubleBuffered) {
        super(layout, isDoubleBuffered);
    }

    public ZoomablePanel(LayoutManager layout) {
        super(layout);
    }

    public ZoomablePanel(boolean isDoubleBuffered) {
        super(isDoubleBuffered);
    }

    public ZoomablePanel() {
        super();
    }

    /**
     * Rounds to the nearest whole percent, so a factor of 0.333 reports 33.
     */
    public int getZoomPercentage() {
        return (int) Math.round(_zoomFactor * 100);
    }

    public double getZoomFactor() {
        return _zoomFactor;
    }

    public void setZoomPercentage(int zoomPercentage) {
        // Converts by float division, so 150 becomes a factor of 1.5.
        setZoomFactor(zoomPercentage / 100f);
    }

    public void setZoomFactor(double zoomFactor) {
        // Zero and negative factors are rejected before any state changes.
        if(zoomFactor <= 0) {
            throw new IllegalArgumentException("zoomFactor must be > 0");
        }

        double oldZoomFactor = _zoomFactor;
        _zoomFactor = zoomFactor;

        // Ratio of new to old factor; zooming from 1 to 2 gives 2.
        double zoomRatio = zoomFactor / oldZoomFactor;

        //update the scroll position, to achieve the same visible area as before
        //(the goal is to scroll such the top left corner stays "attached" to the
        //corresponding point in the layout - and not to the same point on the
        //screen).
        //maybe should just use "revalidate"?
        JScrollPane scrollPane = (JScrollPane) SwingUtilities.getAncestorOfClass(
                    (scrollPaneClass == null ? (scrollPaneClass = classForName("javax.swing.JScrollPane")) : scrollPaneClass), this);
        // Outside a scroll pane there is no view position to keep, so only the size is updated.
        if(scrollPane != null) {
            Point topLeft = scrollPane.getViewport().getViewPosition();
            // A view position of (100,40) at zoom 1 becomes (200,80) at zoom 2, so the same
            // virtual point stays at the top-left.
            topLeft.setLocation(topLeft.x * zoomRatio, topLeft.y * zoomRatio);
            scrollPane.getViewport().setViewPosition(topLeft);
        }

        _updatePreferredSize();
        repaint();
        // Listeners receive both the old and the new factor.
        firePropertyChange("zoomFactor", oldZoomFactor, zoomFactor);
    }

    public void zoomToFit() {
        Dimension viewSize = _getViewRect().getSize();

        // Takes the smaller of the height and width ratios and caps it at 1, so this never zooms
        // in; a 400x300 view on 800x1200 content gives min(0.5, 0.25) = 0.25.
        double zoomFactor = Math.min(1, Math.min(viewSize.getHeight() / _virtualPreferredSize.getHeight(), viewSize.getWidth() / _virtualPreferredSize.getWidth()));
        setZoomFactor(zoomFactor);
    }

    //working with coordinates
    public Point toVirtual(Point physical) {
        Point virtual = new Point();
        // Uses the double getters so no precision is lost before the division.
        virtual.setLocation(toVirtual(physical.getX()),
                            toVirtual(physical.getY()));
        return virtual;
    }

    public Dimension toVirtual(Dimension physical) {
        return new Dimension(toVirtual(physical.width), toVirtual(physical.height));
    }

    public Rectangle toVirtual(Rectangle physical) {
        Rectangle virtual = new Rectangle();
        virtual.setRect(toVirtual(physical.getX()),
                        toVirtual(physical.getY()),
                        toVirtual(physical.getWidth()),
                        toVirtual(physical.getHeight()));
        return virtual;
    }

    /**
     * Divides by the factor and rounds through float; 150 at zoom 1.5 gives 100. Because of
     * rounding, a round trip through toPhysical can be off by one.
     */
    public int toVirtual(double physical) {
        return Math.round((float) (physical / _zoomFactor));
    }

    public Point toPhysical(Point virtual) {
        Point physical = new Point();
        physical.setLocation(toPhysical(virtual.x),
                           toPhysical(virtual.y));
        return physical;
    }

    public Dimension toPhysical(Dimension virtual) {
        return new Dimension(toPhysical(virtual.width), toPhysical(virtual.height));
    }

    public int toPhysical(double virtual) {
        // Multiplies and rounds; 100 at zoom 1.5 gives 150.
        return Math.round((float) (virtual * _zoomFactor));
    }

    public Rectangle getVirtualViewRect() {
        // A viewport rect of (200,80,400,300) at zoom 2 becomes (100,40,200,150) in virtual units.
        Rectangle viewRect = _getViewRect();
        viewRect = toVirtual(viewRect);
        return viewRect;
    }

    public abstract void doPaint(Graphics2D g2d);

    public abstract void doDrawMiniMap(Graphics2D g2d);

    public void setVirtualPreferredSize(Dimension virtualSize) {
        // The Dimension is stored as passed, so later changes to that object take effect on the
        // next size update.
        this._virtualPreferredSize = virtualSize;
        _updatePreferredSize();
    }

    private void _updatePreferredSize() {
        // Virtual 300x200 at zoom 1 inside a 400x300 viewport becomes 400x300 after the max steps
        // below.
        Dimension physicalSize = toPhysical(_virtualPreferredSize);

        //we should never set a physical preferred size smaller than the view, or we will not be able
        //to scroll the layout to the bottom / right edge
        Dimension viewportSize = _getViewRect().getSize();
        physicalSize.width = Math.max(physicalSize.width, viewportSize.width);
        physicalSize.height = Math.max(physicalSize.height, viewportSize.height);

        setPreferredSize(physicalSize);
        // Setting the actual size as well changes the bounds at once instead of waiting for the
        // next layout pass.
        setSize(physicalSize);
    }

    public Dimension getMappableSize() {
        // Unlike the preferred size, this is not padded up to the viewport size.
        Dimension physicalSize = toPhysical(_virtualPreferredSize);
        return physicalSize;
    }

    public void drawMiniMap(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        _currentTransform = AffineTransform.getScaleInstance(_zoomFactor, _zoomFactor);
        AffineTransform prevAt = g2d.getTransform();
        // preConcatenate makes the zoom scale apply first and the existing transform second, so
        // offsets already set on the Graphics stay in screen units.
        _currentTransform.preConcatenate(prevAt);
        g2d.setTransform(_currentTransform);
    }

    protected void paintComponent(Graphics g) {
        // The background is painted before the scale is installed, so it stays unscaled.
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D) g;
        _currentTransform = AffineTransform.getScaleInstance(_zoomFactor, _zoomFactor);
        AffineTransform prevAt = g2d.getTransform();
        _currentTransform.preConcatenate(prevAt);
        g2d.setTransform(_currentTransform);
    }

    public abstract void removeChangeListener(ChangeListener inListener);

    public abstract void addChangeListener(ChangeListener inListener);

    public abstract boolean shouldMiniMapRefresh();

    private Rectangle _getViewRect() {
        Rectangle viewRect = null;
        JScrollPane scrollPane = GUIUtil.getJScrollPane(this);
        if(scrollPane != null) {
            viewRect = scrollPane.getViewport().getViewRect();

        } else {
            // Without a scroll pane the panel's own bounds stand in for the visible area, and
            // their position is relative to the parent.
            viewRect = getBounds();
        }
        return viewRect;
    }

    public MouseEvent translateMouseEvent(MouseEvent source) {
        Point translatedPoint = toVirtual(source.getPoint());
        // Only x and y are converted; source, id, time, modifiers, click count and popup flag are
        // copied unchanged.
        MouseEvent e2 = new MouseEvent((Component) source.getSource(),
                                       source.getID(),
                                       source.getWhen(),
                                       source.getModifiers(),
                                       translatedPoint.x,
                                       translatedPoint.y,
                                       source.getClickCount(),
                                       source.isPopupTrigger());
        return e2;
    }

    public abstract JComponent getComponent();

    //emulates JScrollPane.class
    static Class scrollPaneClass;

    /**
     * Wraps the checked ClassNotFoundException in NoClassDefFoundError, so callers such as
     * setZoomFactor need no try block.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
