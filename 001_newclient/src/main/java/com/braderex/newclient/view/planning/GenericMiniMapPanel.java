/*
 * Draws a scaled-down copy of a component supplied through IMappable, marks the part visible in
 * its scroll pane with a green outline, and scrolls that pane when the user clicks or drags in the
 * map. computeTransform fits the component into the panel, and viewToMap and mapToView convert
 * rectangles between the two coordinate spaces. Change events from the mappable repaint the whole
 * panel, while viewport changes repaint only the old and new outlines. A press sets the grab
 * offset and _dragging, and each drag then calls scrollToMapLocation.
 */
package com.braderex.newclient.view.planning;

import com.braderex.common.debug.Debug;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class GenericMiniMapPanel extends JPanel {
	/**
	 * When null, nothing but the background is painted. When set, its component must sit in a
	 * viewport whose parent is a JScrollPane.
	 */
	private IMappable _mappable;
	
	/**
	 * Visible viewport area in component coordinates, saved at the last paint so the scroll
	 * listener can repaint the old outline.
	 */
	private Rectangle _viewRect;
	/**
	 * Press point relative to the outline's top-left in panel pixels, so a drag keeps the grabbed
	 * spot under the pointer.
	 */
	private Point _offset;
	private boolean _dragging;
	private AffineTransform _transform;
	
	private _MouseListener _mouseListener = new _MouseListener(this);
	private _MouseMotionListener _mouseMotionListener = new _MouseMotionListener(this);
	private _RepaintListener _repaintListner = new _RepaintListener();
	private _ScrollListener _scrollListener = new _ScrollListener();
	
	public GenericMiniMapPanel() {
		addMouseListener(_mouseListener);
		addMouseMotionListener(_mouseMotionListener);
	}
	
	public GenericMiniMapPanel(IMappable mappable) {
		this();
		setMappable(mappable);
	}
	
	/**
	 * Listeners must be removed before _mappable is reassigned, because getScrollPane reads
	 * _mappable to find the old viewport.
	 */
	public void setMappable(IMappable mappable) {
		if (_mappable != null) {
			_mappable.removeChangeListener(_repaintListner);
			getScrollPane().getViewport().removeChangeListener(_scrollListener);
		}
		
		_mappable = mappable;
		
		if (_mappable != null) {
			_mappable.addChangeListener(_repaintListner);
			getScrollPane().getViewport().addChangeListener(_scrollListener);
		}
		
		repaint();
	}
	
	public IMappable getMappable() {
		return _mappable;
	}
	
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		// When the mappable declines a refresh, only the background from super is painted.
		if (_mappable != null && _mappable.shouldMapRefresh()) {
			Graphics2D g2d = (Graphics2D) g;
			_transform = computeTransform(g2d);
			
			AffineTransform origTransform = g2d.getTransform();
			g2d.setTransform(_transform);
			_mappable.paintComponent(g2d);
			
			_viewRect = getViewRect();
			Rectangle rect = (Rectangle) _viewRect.clone();
			viewToMap(rect);
			
			g2d.setTransform(origTransform);
			g2d.setColor(Color.green);
			// The outline is drawn twice, the second one pixel inside the first, giving a
			// two-pixel border.
			g2d.draw(rect);
			rect.grow(-1, -1);
			g2d.draw(rect);
		}
	}
	
	/**
	 * The viewport's visible area in component coordinates: the view position plus the viewport
	 * size.
	 */
	private Rectangle getViewRect() {
		Dimension viewSize = getScrollPane().getViewport().getSize();
		Point topLeft = getScrollPane().getViewport().getViewPosition();
		
		return new Rectangle(topLeft.x, topLeft.y, (int) viewSize.getWidth(), (int) viewSize.getHeight());
	}
	
	private Rectangle getMapRect() {
		Rectangle rect = getViewRect();
		viewToMap(rect);
		return rect;
	}
	
	// the mapped component sits in a viewport inside a scroll pane
	private JScrollPane getScrollPane() {
		return (JScrollPane) _mappable.getComponent().getParent().getParent();
	}
	
	/**
	 * Example: a 201x101 panel and an 800x200 component give 200x100, so scale = min(0.25, 0.5) =
	 * 0.25 and the map is 200x50. Its width fills the panel, so it is centred vertically with a
	 * shift of 25. The graphics transform is then applied after this one.
	 */
	private AffineTransform computeTransform(Graphics2D g2d) {
		Dimension viewExtents = getViewSize();
		double mapWidth = getWidth() - 1;
		double mapHeight = getHeight() - 1;
		
		double scale = Math.min(mapWidth / viewExtents.getWidth(), mapHeight / viewExtents.getHeight());
		AffineTransform transform = AffineTransform.getScaleInstance(scale, scale);
		
		Point mapExtents = new Point(viewExtents.width, viewExtents.height);
		transform.deltaTransform(mapExtents, mapExtents);
		if (mapExtents.x < mapWidth) {
			// we have to have a horizontal border
			AffineTransform transAt =
				AffineTransform.getTranslateInstance(Math.round((mapWidth-mapExtents.x)/2.0), 0);
			transform.preConcatenate(transAt);		
		}
		else {
			// we have to have a vertical border
			AffineTransform transAt =
				AffineTransform.getTranslateInstance(0, Math.round((mapHeight-mapExtents.y)/2.0));
			transform.preConcatenate(transAt);
		}
		
		AffineTransform prevAt = g2d.getTransform();
		transform.preConcatenate(prevAt);
		
		return transform;
	}
	
	/**
	 * Takes the larger of preferred and actual size in each dimension, so the map covers the whole
	 * scrollable area even when the component is stretched.
	 */
	private Dimension getViewSize() {
		Dimension prefExtents = _mappable.getComponent().getPreferredSize();
		Dimension actualExtents = _mappable.getComponent().getSize();
		actualExtents.width = Math.max(prefExtents.width, actualExtents.width);
		actualExtents.height = Math.max(prefExtents.height, actualExtents.height);
		
		return actualExtents;
	}
	
	private void viewToMap(Rectangle rect) {
		AffineTransform transform = computeTransform((Graphics2D)getGraphics());
		transformRect(transform, rect);
	}
	
	/**
	 * If the panel is one pixel wide, mapWidth is 0 and the scale is 0, so the inverse fails: the
	 * error is logged and rect keeps its map values.
	 */
	private void mapToView(Rectangle rect) {
		AffineTransform transform = computeTransform((Graphics2D)getGraphics());
		
		try {
			transformRect(transform.createInverse(), rect);
		} catch (NoninvertibleTransformException ex) {
			Debug.printStackTrace(Debug.CRITICAL,ex);
		}		
	}
	
	/**
	 * Position uses the full transform, but size uses only the delta transform, so translation
	 * does not shift width and height. Point stores the results as whole numbers.
	 */
	private void transformRect(AffineTransform transform, Rectangle rect) {
		Point topLeft = new Point(rect.x, rect.y);
		Point size = new Point(rect.width, rect.height);
		
		transform.transform(topLeft, topLeft);
		transform.deltaTransform(size, size);
		
		rect.setBounds(topLeft.x, topLeft.y, size.x, size.y);		
	}
	
	/**
	 * location is the wanted top-left of the outline in panel pixels. Example: preferred width
	 * 800, extent 300 and x 650 give x = 500. If the view is wider than the component, x becomes
	 * negative and is raised to 0.
	 */
	private void scrollToMapLocation(Point location) {
		Rectangle rect = getMapRect();
		rect.x = location.x;
		rect.y = location.y;
		mapToView(rect);
		
		Dimension prefSize = _mappable.getComponent().getPreferredSize();
		Dimension viewSize = getScrollPane().getViewport().getExtentSize();
		
		// keep the view position inside the component
		if (rect.x + viewSize.width > prefSize.width)
			rect.x = prefSize.width - viewSize.width;
		if (rect.y + viewSize.height > prefSize.height)
			rect.y = prefSize.height - viewSize.height;
		rect.x = Math.max(rect.x, 0);
		rect.y = Math.max(rect.y, 0);
		
		getScrollPane().getViewport().setViewPosition(new Point(rect.x, rect.y));
	}
	
	private static class _MouseListener extends MouseAdapter {
		
		private final GenericMiniMapPanel panel;
		
		private _MouseListener(GenericMiniMapPanel panel) {
			this.panel = panel;
		}
		
		/**
		 * A press inside the outline keeps the grab offset. A press outside centres the outline on
		 * the point: a 40x20 outline clicked at (100,50) gets offset (20,10) and top-left (80,40).
		 */
		public void mousePressed(MouseEvent e) {
			Rectangle rect = panel.getMapRect();
			Point pt = e.getPoint();
			
			if (rect.contains(pt)) {
				panel._offset = pt;
				panel._offset.translate(-rect.x, -rect.y);
			}
			else {
				// center the view rectangle on the clicked point
				panel._offset = new Point(rect.width/2, rect.height/2);
				pt.translate(-panel._offset.x, -panel._offset.y);
				panel.scrollToMapLocation(pt);
			}
			
			panel._dragging = true;
		}
		
		public void mouseReleased(MouseEvent e) {
			if (panel._dragging) {
				panel._dragging = false;
			}
		}
	}
	
	private static class _MouseMotionListener extends MouseMotionAdapter {
		
		private final GenericMiniMapPanel panel;
		
		private _MouseMotionListener(GenericMiniMapPanel panel) {
			this.panel = panel;
		}
		
		public void mouseMoved(MouseEvent e) {
			Rectangle rect = panel.getMapRect();
			
			if (rect.contains(e.getPoint()))
				panel.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
			else
				panel.setCursor(null);
		}
		
		/**
		 * Drags are ignored unless a press set _dragging first.
		 */
		public void mouseDragged(MouseEvent e) {
			if (panel._dragging) {
				Point location = e.getPoint();
				location.translate(-panel._offset.x, -panel._offset.y);
				panel.scrollToMapLocation(location);
			}
		}		
	}
	
	private class _RepaintListener implements ChangeListener {
		public void stateChanged(ChangeEvent e) {
			GenericMiniMapPanel.this.repaint();
		}
	}
	
	/**
	 * viewToMap needs getGraphics, so nothing is done while the panel is hidden or has no
	 * graphics. Each rectangle grows by one pixel so that the outline's edge pixels are repainted.
	 */
	private class _ScrollListener implements ChangeListener {
		public void stateChanged(ChangeEvent e) {
			if (isVisible() && getGraphics() != null &&
				_mappable.shouldMapRefresh()) {
				// repaint only the old and new view rectangles
				if (_viewRect != null) {
					Rectangle prevMapRect = (Rectangle) _viewRect.clone();
					viewToMap(prevMapRect);
					prevMapRect.grow(1, 1);
					repaint(prevMapRect);
				}
				
				Rectangle mapRect = getMapRect();
				mapRect.grow(1, 1);
				repaint(mapRect);
			}
		}
	}
}
