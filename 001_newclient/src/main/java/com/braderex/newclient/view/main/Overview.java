/*
 * Draws a scaled-down picture of a mappable component and outlines in green the part currently
 * shown in its scroll pane. Clicking or dragging that outline scrolls the pane. setMappable
 * connects listeners to the mappable and to the scroll pane's viewport, so content changes and
 * scrolling trigger a repaint. paintComponent, viewToMap and mapToView each recompute the same
 * fit-to-panel transform from the panel's current size. The mappable's component must sit inside a
 * viewport inside a JScrollPane.
 */
package com.braderex.newclient.view.main;

import com.braderex.common.debug.Debug;
import com.braderex.newclient.view.layout.IMiniMappable;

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

public class Overview extends JPanel
{
	private IMiniMappable			_mappable;
	private Rectangle						_viewRect;
	/**
	 * Where the press landed relative to the outline's top-left, in panel pixels; each drag
	 * subtracts it so the outline stays under the same grab point.
	 */
	private Point								_offset;
	private boolean							_dragging;
	private AffineTransform			_transform;
	private _MouseListener			_mouseListener				= new _MouseListener();
	private _MouseMotionListener	_mouseMotionListener	= new _MouseMotionListener();
	private _RepaintListener		_repaintListner			= new _RepaintListener();
	private _ScrollListener			_scrollListener			= new _ScrollListener();

	public Overview()
	{
	}

	public Overview(IMiniMappable mappable) {
		this();
		setMappable(mappable);
	}

	public void setMappable(IMiniMappable mappable)
	{
		// The old listeners must be removed before _mappable is replaced, because getScrollPane
		// looks up the pane through the current mappable.
		if (_mappable != null)
		{
			_mappable.removeChangeListener(_repaintListner);
			getScrollPane().getViewport().removeChangeListener(_scrollListener);
			removeMouseListener(_mouseListener);
			removeMouseMotionListener(_mouseMotionListener);
		}
		_mappable = mappable;
		if (_mappable != null)
		{
			addMouseListener(_mouseListener);
			addMouseMotionListener(_mouseMotionListener);
			_mappable.addChangeListener(_repaintListner);
			getScrollPane().getViewport().addChangeListener(_scrollListener);
		}
		repaint();
	}

	public IMiniMappable getMappable()
	{
		return _mappable;
	}

	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		if (_mappable != null)
		{
			// Compute transform
			Graphics2D g2d = (Graphics2D)g;
			// computeTransform already includes the graphics' own transform, so setting it
			// replaces the current transform rather than stacking a second scale.
			_transform = computeTransform(g2d);

			// Draw the mappable at scale
			AffineTransform origTransform = g2d.getTransform();
			g2d.setTransform(_transform);
			try
			{
				_mappable.drawMiniMap(g2d);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}

			// Draw the view on top
			_viewRect = getViewRect();
			// The outline is converted on a copy because viewToMap changes its argument, and
			// _viewRect must stay in scroll-view coordinates.
			Rectangle rect = (Rectangle)_viewRect.clone();
			viewToMap(rect);
			// The rectangle is already in panel pixels, so the original transform is restored
			// before drawing it to avoid scaling it twice.
			g2d.setTransform(origTransform);
			g2d.setColor(Color.green);
			g2d.draw(rect);
			// Drawing a second rectangle one pixel inside the first gives a two-pixel outline.
			rect.grow(-1, -1);
			g2d.draw(rect);
		}
	}

	private Rectangle getViewRect()
	{
		Dimension viewSize = getScrollPane().getViewport().getSize();
		Point topLeft = getScrollPane().getViewport().getViewPosition();
		return new Rectangle(topLeft.x, topLeft.y, (int)viewSize.getWidth(), (int)viewSize.getHeight());
	}

	private Rectangle getMapRect()
	{
		Rectangle rect = getViewRect();
		viewToMap(rect);
		return rect;
	}

	private JScrollPane getScrollPane()
	{
		// The path runs component, then viewport, then scroll pane; the cast fails if the
		// component is placed any other way.
		return (JScrollPane)_mappable.getComponent().getParent().getParent();
	}

	private AffineTransform computeTransform(Graphics2D g2d)
	{
		// Compute scale as a transform
		Dimension mappableSize = _mappable.getMappableSize();
		// One pixel is subtracted from each side so the far edge of the map stays inside the
		// panel.
		double mapWidth = getWidth() - 1;
		double mapHeight = getHeight() - 1;
		// The smaller ratio fits both axes. Example: a 201x101 panel and a 1000x400 mappable give
		// min(200/1000, 100/400) = 0.2, so the map is 200x80.
		double scale = Math.min(mapWidth / mappableSize.getWidth(), mapHeight / mappableSize.getHeight());
		AffineTransform transform = AffineTransform.getScaleInstance(scale, scale);

		//compute and apply translation
		Point mapExtents = new Point(mappableSize.width, mappableSize.height);
		transform.deltaTransform(mapExtents, mapExtents);

		// The axis with space left over is centred. In the example the width is full, so the map
		// moves down by round((100-80)/2) = 10.
		if (mapExtents.x < mapWidth)
		{
			AffineTransform transAt = AffineTransform.getTranslateInstance(Math.round((mapWidth - mapExtents.x) / 2.0), 0.0);
			transform.preConcatenate(transAt);
		}
		else
		{
			AffineTransform transAt = AffineTransform.getTranslateInstance(0.0, Math.round((mapHeight - mapExtents.y) / 2.0));
			transform.preConcatenate(transAt);
		}

		// Concatenate with existing transform
		AffineTransform prevAt = g2d.getTransform();
		transform.preConcatenate(prevAt);
		return transform;
	}

	private void viewToMap(Rectangle rect)
	{
		Graphics2D g2d = (Graphics2D)getGraphics();
		AffineTransform transform = computeTransform(g2d);
		g2d.dispose();
		transformRect(transform, rect);
	}

	private void mapToView(Rectangle rect)
	{
		Graphics2D g2d = (Graphics2D)getGraphics();
		AffineTransform transform = computeTransform(g2d);
		g2d.dispose();
		try
		{
			transformRect(transform.createInverse(), rect);
		}
		catch (NoninvertibleTransformException ex)
		{
			Debug.printStackTrace(Debug.CRITICAL, ex);
		}
	}


	/**
	 * The corner goes through the full transform, but the size only gets scale (deltaTransform),
	 * since a width and height must not be shifted. Point stores the results rounded to whole
	 * pixels.
	 */
	private void transformRect(AffineTransform transform, Rectangle rect)
	{
		Point topLeft = new Point(rect.x, rect.y);
		Point size = new Point(rect.width, rect.height);
		transform.transform(topLeft, topLeft);
		transform.deltaTransform(size, size);
		rect.setBounds(topLeft.x, topLeft.y, size.x, size.y);
	}

	/**
	 * The location is the outline's desired top-left corner in panel pixels; it is converted to a
	 * view position and clamped.
	 */
	private void scrollToMapLocation(Point location)
	{
		// Move the map rect to the location and convert it back to view coordinates
		Rectangle rect = getMapRect();
		rect.x = location.x;
		rect.y = location.y;
		mapToView(rect);
		Dimension prefSize = _mappable.getComponent().getPreferredSize();

		// Prevent scrolling off the right or bottom edge
		Dimension viewSize = getScrollPane().getViewport().getExtentSize();
		// The right and bottom clamps run before the left and top ones, so if the view is larger
		// than the component the position ends at zero.
		if (rect.x + viewSize.width > prefSize.width)
		{
			rect.x = prefSize.width - viewSize.width;
		}
		if (rect.y + viewSize.height > prefSize.height)
		{
			rect.y = prefSize.height - viewSize.height;
		}

		// Prevent scrolling off the left or top edge
		rect.x = Math.max(rect.x, 0);
		rect.y = Math.max(rect.y, 0);

		// Set scroll pane view position
		getScrollPane().getViewport().setViewPosition(new Point(rect.x, rect.y));
	}


	private class _MouseMotionListener extends MouseMotionAdapter
	{
		public void mouseMoved(MouseEvent e)
		{
			Rectangle rect = getMapRect();
			if (rect.contains(e.getPoint()))
			{
				setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
			}
			else
			{
				// A null cursor makes the panel use its parent's cursor.
				setCursor(null);
			}
		}

		public void mouseDragged(MouseEvent e)
		{
			if (_dragging)
			{
				Point location = e.getPoint();
				location.translate(-_offset.x, -_offset.y);
				scrollToMapLocation(location);
			}
		}
	}

	private class _MouseListener extends MouseAdapter
	{
		public void mousePressed(MouseEvent e)
		{
			Rectangle rect = getMapRect();
			Point pt = e.getPoint();
			if (rect.contains(pt))
			{
				// if the point is inside the view rect then don't scroll
				_offset = pt;
				_offset.translate(-rect.x, -rect.y);
			}
			else
			{
				// otherwise we're going to center the indicator at the new position and scroll there
				_offset = new Point(rect.width / 2, rect.height / 2);
				pt.translate(-_offset.x, -_offset.y);
				scrollToMapLocation(pt);
			}

			// only let us drag after an initial click
			_dragging = true;
		}

		public void mouseReleased(MouseEvent e)
		{
			if (_dragging)
			{
				_dragging = false;
			}
		}
	}

	private class _RepaintListener implements ChangeListener
	{
		public void stateChanged(ChangeEvent e)
		{
			IMiniMappable mappable = (IMiniMappable)e.getSource();
			// Changes the mappable marks as not needing a minimap refresh are ignored.
			if (mappable.shouldMiniMapRefresh())
			{
				// Make ourself repaint to reflect the change
				repaint();
			}
		}
	}

	private class _ScrollListener implements ChangeListener
	{
		public void stateChanged(ChangeEvent e)
		{
			// Scrolling or resizing the viewport moves the outline, so the panel repaints.
			repaint();
		}
	}
}
