/*
 * Handles mouse and keyboard input for a plan view, selecting, layering and moving devices and
 * edges and drawing a rubber-band selection rectangle. mousePressed decides the gesture and sets
 * up its state, mouseDragged acts on it once the pointer has moved far enough, and mouseReleased
 * ends both the drag and the rubber band. Once a gesture passes the movement threshold, a
 * background Runnable posts scroll tasks to the Swing event thread for as long as a drag or rubber
 * band is active. Those tasks share _lastDragPosition and _lastAutoScrollTime with mouseDragged,
 * so the two paths don't scroll in quick succession. initialize must run before any event, since
 * every handler works on _planView.
 */
package com.braderex.newclient.view.planning;

import com.braderex.common.debug.Debug;
import com.braderex.common.gui.GUIUtil;
import com.braderex.common.planning.DefaultPlanNode;
import com.braderex.common.planning.IPlanEdge;
import com.braderex.common.planning.IPlanNode;
import com.braderex.common.planning.IPlanPort;
import com.braderex.newclient.framework.xul.XulManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.SwingUtilities;

public class SelectionTool extends AbstractTool {

	// Drag and drop
	private boolean _dragging = false;
	/**
	 * Set once the pointer has moved at least MINIMUM_DRAG_DISTANCE from _originalDragClick on
	 * either axis, for drags and rubber bands alike; it stays true until _endDrag, so only one
	 * autoscroll thread starts per gesture.
	 */
	private boolean _draggingActivated = false;
	/**
	 * Press point: the reference for the drag threshold and the offsets, and the point nodes are
	 * put back relative to on abort.
	 */
	private Point _originalDragClick = new Point();
	private boolean _dragOffsetsComputed = false;
	private DrawableDevice[] _dragDevices = null;
	/**
	 * Parallel to _dragDevices: each entry is that node's position minus the press point, so node
	 * position = pointer + offset.
	 */
	private Point[] _dragOffsets = null;
	/**
	 * Latest pointer position in view coordinates; the autoscroll task uses it to pick a scroll
	 * direction and shifts it by whatever was actually scrolled.
	 */
	private Point _lastDragPosition = new Point();
	/**
	 * Time of the last scroll from either path; the autoscroll task skips its turn if this is
	 * under AUTOSCROLL_TIME_DELAY ms old.
	 */
	private long _lastAutoScrollTime = 0;
	private static final int MINIMUM_DRAG_DISTANCE = 7;

	// Rubber-banding
	private boolean _rubberBanding = false;
	private boolean _additiveRubberBand = false;
	private DrawableDevice[] _additiveSelections = null; // current selections that should not be touched
																// when
																// rubber-banding
	private Point _rubberBandStartPoint = null;
	private Point _rubberBandEndPoint = null;
	/**
	 * Reused for every update and always kept with non-negative width and height by _buildRect.
	 */
	private Rectangle _rubberBandRect = new Rectangle();

	private PlanView _planView;

	private static final int AUTO_SCROLL_AMOUNT = 20;

	private static final int AUTOSCROLL_TIME_DELAY = 40; // time between auto-scroll events

	public SelectionTool() {
	}

	public void initialize(PlanView inPlanView) {
		super.initialize(inPlanView);
		_planView = inPlanView;
	}

	public void mousePressed(MouseEvent evt) {

		if (_planView == null) {
			return;
		}

		if (GUIUtil.isRightMouseButton(evt)) {
			return;
		}

		// Nodes are hit-tested before edges, so a device drawn over an edge wins the click.
		DrawableDevice clickedDevice = (DrawableDevice) (_planView
				.getNodeAt(evt.getPoint()));

		if (clickedDevice != null) {
			// A plain double-click opens the properties action, then nub layout and view size are
			// refreshed, since the edit may have changed the device.
			if ((evt.getClickCount() == 2) && !evt.isShiftDown()
					&& !evt.isControlDown()) {
				_doubleClickDevice(clickedDevice);
				_planView.layoutAllNubs();
				_planView.recalculateSize();
				_planView.repaint();
			} else if (evt.isShiftDown()) {
				_shiftClickDevice(clickedDevice);
				_planView.repaint();
			} else if (evt.isControlDown()) {
				_controlClickDevice(clickedDevice);
				_planView.repaint();
			} else {
				// If the current clicked device is already selected,
				// then don't change the current selection.

				if (!_planView.isSelected(clickedDevice)) {
					_clickDevice(clickedDevice);
					_planView.repaint();
				}
				// A drag is armed even when the selection is unchanged, but nothing moves until
				// mouseDragged sees the pointer pass the threshold.
				_startDrag(evt.getPoint());
			}
			return;
		}

		IPlanEdge clickedEdge = _planView.getEdgeAt(evt.getPoint());
		if (clickedEdge != null) {
			if (evt.isControlDown()) {
				_planView.toggleSelection(clickedEdge);
				_planView.repaint();
			} else {
				// If the current clicked edge is already selected,
				// then don't change the current selection.

				if (!_planView.isSelected(clickedEdge)) {
					_planView.setSelection(clickedEdge);
				}

				// Bring devices on both ends of the edge to the front,
				// so they are clickable.

				_planView.bringToFront(clickedEdge.getNode1());
				_planView.bringToFront(clickedEdge.getNode2());
				_planView.repaint();
			}
			return;
		}

		// Empty space was pressed, so the press point also becomes the reference for the rubber
		// band's drag threshold.
		_originalDragClick = evt.getPoint();
		// With Control held, the current node selection is kept and added to; otherwise
		// _startRubberBand clears it.
		if (evt.isControlDown()) {
			_startAdditiveRubberBand(evt.getPoint());
		} else {
			_startRubberBand(evt.getPoint());
			_planView.repaint();
		}
	}

	public void mouseReleased(MouseEvent evt) {

		if (_planView == null) {
			return;
		}

		if (GUIUtil.isRightMouseButton(evt)) {
			return;
		}

		// Both resets run unconditionally; each only clears its own state, whichever gesture was
		// active.
		_endDrag();
		_endRubberBand();

		_planView.repaint();
	}

	public void mouseDragged(MouseEvent evt) {

		if (GUIUtil.isRightMouseButton(evt)) {
			return;
		}

		// If drag not yet activated, check to see if the drag distance is sufficient
		// to activate dragging.

		if (!_draggingActivated) {

			// With a threshold of 7, a move of (5, 6) from the press point is ignored, while (7,
			// 0) activates the gesture.
			Point currentDragPoint = evt.getPoint();
			int horizontalDrag = Math.abs(currentDragPoint.x
					- _originalDragClick.x);
			int verticalDrag = Math.abs(currentDragPoint.y
					- _originalDragClick.y);
			if ((horizontalDrag < MINIMUM_DRAG_DISTANCE)
					&& (verticalDrag < MINIMUM_DRAG_DISTANCE)) {
				return;
			}

			_draggingActivated = true;
			new Thread(new DragAutoscrollThread(), "DragAutoscrollThread").start();
		}

		// If dragging, move the devices with the mouse.

		if (_dragging) {

			// If we haven't yet computed offsets, then compute them now.

			if (!_dragOffsetsComputed) {
				// Offsets are rebuilt here, after bringSelectionsToFront, from a copy of the
				// current selected nodes and the press point.
				_planView.bringSelectionsToFront();
				Collection dragColl = new ArrayList(_planView
						.getSelectedNodes());
				_dragDevices = new DrawableDevice[dragColl.size()];
				_dragOffsets = new Point[dragColl.size()];
				dragColl.toArray(_dragDevices);
				Point origin = _originalDragClick;
				for (int i = 0; i < _dragDevices.length; i++) {
					Point devicePosition = ((DefaultPlanNode) _dragDevices[i])
							.getPosition();
					_dragOffsets[i] = new Point(devicePosition.x - origin.x,
							devicePosition.y - origin.y);
				}
				_dragOffsetsComputed = true;
			}

			// Move the devices if we can.

			if ((_dragDevices != null) && (_dragOffsets != null)) {

				Point p = evt.getPoint();
				// The scroll need is taken from the raw pointer before the nodes move, so nodes
				// follow the pointer even when it is outside the view.
				Dimension scrollAmount = _getAutoScrollAmount(p);

				// Set node positions.

				_setDraggedNodePositions(p);
				_planView.layoutAllNubs();

				/*
				 * Scroll if necessary and update our drag point to compensate for the scroll.
				 */

				if ((scrollAmount.width != 0) || (scrollAmount.height != 0)) {
					_lastAutoScrollTime = System.currentTimeMillis();
					Dimension scrolled = _planView.scrollViewPosition(scrollAmount.width,
							scrollAmount.height, true);
					// Shifting by the amount actually scrolled keeps _lastDragPosition aligned
					// with the content for the next autoscroll check.
					_lastDragPosition.translate(scrolled.width, scrolled.height);
				}

				_planView.repaint();
			}
		}

		// If rubber-banding, then adjust the rubber-band location and combine
		// currently-selected devices with
		// current rubber-band.
		else if (_rubberBanding) {

			_rubberBandEndPoint = evt.getPoint();
			Dimension scrollAmount = _getAutoScrollAmount(_rubberBandEndPoint);
			// The offsets returned by pinScrollOffsets are used both to shift the end point and to
			// scroll, so the rectangle and the view move together.
			scrollAmount = _planView.pinScrollOffsets(scrollAmount.width,
					scrollAmount.height);

			// Update the end point to compensate for the scrolling.

			_rubberBandEndPoint.translate(scrollAmount.width, scrollAmount.height);

			// This value is used in autoscrolling to decide which way to scroll.

			_lastDragPosition.setLocation(_rubberBandEndPoint);

			_reselectRubberBanding();

			// Scroll if necessary.

			if ((scrollAmount.width != 0) || (scrollAmount.height != 0)) {
				_lastAutoScrollTime = System.currentTimeMillis();
				_planView.scrollViewPosition(scrollAmount.width, scrollAmount.height, false);
			}

			_planView.repaint();
		}
	}

	/**
	 * Recomputes the selection as every model node intersecting the normalized rubber band
	 * rectangle, plus the snapshot taken at an additive start.
	 */
	private void _reselectRubberBanding() {

		_buildRect(_rubberBandRect, _rubberBandStartPoint.x, _rubberBandStartPoint.y,
				_rubberBandEndPoint.x, _rubberBandEndPoint.y);

		Set startingSelectionsSet = _planView.getSelectedSet();

		// First, iterate through devices to find new selections.

		ArrayList newSelections = new ArrayList();
		Iterator iter = _planView.getModel().getNodes().iterator();
		while (iter.hasNext()) {
			DrawableDevice device = (DrawableDevice) iter.next();
			if (device.intersects (_rubberBandRect)) {
				newSelections.add (device);
			}
		}

		// Add existing selections if we are additive rubber banding.

		if (_additiveRubberBand && (_additiveSelections != null)) {
			for (int i = 0; i < _additiveSelections.length; i++) {
				newSelections.add (_additiveSelections[i]);
			}
		}

		// Only update the selection if it has changed.

		Set newSelectionsSet = new HashSet (newSelections);
		// Set comparison ignores order and duplicates, so the selection is only replaced when its
		// membership actually changes.
		if (!newSelectionsSet.equals (startingSelectionsSet)) {
			_planView.setSelection (newSelections);
		}
	}

	/**
	 * With a view rect at x=0, width=400 and p.x=450, this returns width 20; a point inside the
	 * view returns (0, 0).
	 */
	private Dimension _getAutoScrollAmount(Point p) {

		Rectangle bounds = _planView.getViewRect();
		int scrollX = 0;
		int scrollY = 0;

		if (!bounds.contains (p.x, p.y)) {
			
			if (p.x > (bounds.getX() + bounds.getWidth())) {
				scrollX = AUTO_SCROLL_AMOUNT;
			} else if (p.x < bounds.getX()) {
				scrollX = -AUTO_SCROLL_AMOUNT;
			}

			if (p.y > (bounds.getY() + bounds.getHeight())) {
				scrollY = AUTO_SCROLL_AMOUNT;
			} else if (p.y < bounds.getY()) {
				scrollY = -AUTO_SCROLL_AMOUNT;
			}
		}

		return new Dimension (scrollX, scrollY);
	}

	public void keyPressed(KeyEvent evt) {

		if (_planView == null) {
			return;
		}

		// Shift gives a 1-pixel nudge; otherwise arrows move the selection 5 pixels.
		int offsetAmount = (evt.isShiftDown()) ? 1 : 5;

		Collection selectedNodes = _planView.getSelectedNodes();
		boolean nodesAreSelected = (selectedNodes != null)
				&& (selectedNodes.size() > 0);

		int keyCode = evt.getKeyCode();

		switch (keyCode) {

		// Escape is consumed only during a drag; otherwise it falls through to the repaint with no
		// other effect.
		case KeyEvent.VK_ESCAPE: {
			if (_dragging) {
				_abortDragAndDrop();
				evt.consume();
			}
		}
			break;

		case KeyEvent.VK_LEFT:
		case KeyEvent.VK_KP_LEFT:
			if (nodesAreSelected) {
				_planView.offsetSelection(-offsetAmount, 0);
				_planView.layoutAllNubs();
				// After each nudge, nubs are re-laid out, the topology position is reset and the
				// view scrolls to keep the moved selection visible, as at the end of a drag.
				_planView.resetTopologyPosition();
				_planView.makeSelectionVisible();
				evt.consume();
			}
			break;

		case KeyEvent.VK_UP:
		case KeyEvent.VK_KP_UP:
			if (nodesAreSelected) {
				_planView.offsetSelection(0, -offsetAmount);
				_planView.layoutAllNubs();
				_planView.resetTopologyPosition();
				_planView.makeSelectionVisible();
				evt.consume();
			}
			break;

		case KeyEvent.VK_RIGHT:
		case KeyEvent.VK_KP_RIGHT:
			if (nodesAreSelected) {
				_planView.offsetSelection(offsetAmount, 0);
				_planView.layoutAllNubs();
				_planView.resetTopologyPosition();
				_planView.makeSelectionVisible();
				evt.consume();
			}
			break;

		case KeyEvent.VK_DOWN:
		case KeyEvent.VK_KP_DOWN:
			if (nodesAreSelected) {
				_planView.offsetSelection(0, offsetAmount);
				_planView.layoutAllNubs();
				_planView.resetTopologyPosition();
				_planView.makeSelectionVisible();
				evt.consume();
			}
			break;
		}

		_planView.repaint();
	}

	public void drawArtifacts(Graphics2D g) {

		if (_rubberBanding && (_rubberBandEndPoint != null)
				&& (_rubberBandStartPoint != null)) {

			g.setPaint(Color.black);
			g.draw(_rubberBandRect);
		}
	}

	/**
	 * Also records p as the last drag position, so the autoscroll task follows the same point the
	 * nodes were placed against.
	 */
	private void _setDraggedNodePositions(Point p) {
		_lastDragPosition.setLocation(p);
		for (int i = 0; i < _dragDevices.length; i++) {

			((DefaultPlanNode) _dragDevices[i]).setPosition(p.x + _dragOffsets[i].x,
					p.y + _dragOffsets[i].y);
		}
	}

	/**
	 * Placing nodes relative to the press point restores them: a node at (100,50) pressed at
	 * (110,60) has offset (-10,-10) and returns to (100,50).
	 */
	private void _abortDragAndDrop() {
		_setDraggedNodePositions(_originalDragClick);
		_endDrag();
		_planView.repaint();
	}

	private void _clickDevice(DrawableDevice inClickedDevice) {
		_planView.setSelection(inClickedDevice);
		_planView.bringToFront(inClickedDevice);
	}

	/**
	 * After toggling, each edge of the clicked device whose far node is currently selected is
	 * added to the selection.
	 */
	private void _controlClickDevice(DrawableDevice inClickedDevice) {
		_planView.toggleSelection(inClickedDevice);

		Collection nodes = _planView.getSelectedNodes();
		for (Iterator it = ((DefaultPlanNode) inClickedDevice).getPorts()
				.iterator(); it.hasNext();) {
			IPlanPort port = (IPlanPort) it.next();

			// If an edge's other port is connected to an
			// already-selected node, then select this edge.

			IPlanNode otherNode = port.getEdge().getOtherPort(port).getNode();
			if (nodes.contains(otherNode)) {
				_planView.addToSelection(port.getEdge());
			}
		}
		if (_planView.isSelected(inClickedDevice)) {
			_planView.bringToFront(inClickedDevice);
		}
	}

	private void _shiftClickDevice(DrawableDevice inClickedDevice) {
		// Shift-click only changes stacking order; the selection is left as it is.
		_planView.sendToBack(inClickedDevice);
	}

	private void _doubleClickDevice(DrawableDevice inClickedDevice) {

		XulManager.getXulManager().getAction("editProperties").actionPerformed(
				new ActionEvent(inClickedDevice, ActionEvent.ACTION_PERFORMED, null));
	}

	/**
	 * Records the press point and snapshots the selected nodes with their offsets from it.
	 */
	private void _startDrag(Point p) {
		_dragging = true;
		_originalDragClick = p;

		Collection dragColl = _planView.getSelectedNodes();
		_dragDevices = new DrawableDevice[dragColl.size()];
		_dragOffsets = new Point[dragColl.size()];
		dragColl.toArray(_dragDevices);
		Point origin = p;
		for (int i = 0; i < _dragDevices.length; i++) {
			Point devicePosition = ((DefaultPlanNode) _dragDevices[i]).getPosition();
			_dragOffsets[i] = new Point(devicePosition.x - origin.x, devicePosition.y
					- origin.y);
		}
	}

	private void _endDrag() {

		// Captured before the reset, so the selection is scrolled into view only if the pointer
		// actually moved past the threshold.
		boolean shouldMakeSelectionVisible = _draggingActivated;

		_dragging = false;
		_draggingActivated = false;
		_dragOffsetsComputed = false;
		_dragDevices = null;
		_dragOffsets = null;
		_planView.layoutAllNubs();
		_planView.resetTopologyPosition();

		if (shouldMakeSelectionVisible) {
			_planView.makeSelectionVisible();
		}
	}

	private void _startRubberBand(Point p) {
		_rubberBanding = true;
		_rubberBandStartPoint = p;
		_planView.clearSelection();
	}

	/**
	 * Snapshots the selected nodes so _reselectRubberBanding can keep them selected whatever the
	 * rectangle covers.
	 */
	private void _startAdditiveRubberBand(Point p) {
		_rubberBanding = true;
		_additiveRubberBand = true;
		_rubberBandStartPoint = p;

		Collection selections = _planView.getSelectedNodes();
		_additiveSelections = new DrawableDevice[selections.size()];
		selections.toArray(_additiveSelections);
	}

	private void _endRubberBand() {

		// Nodes picked by the rubber band are raised only when a rubber band was in progress, not
		// after a plain click.
		if (_rubberBanding) { // Only do this if we were rubber banding.
			_planView.bringSelectionsToFront();
		}

		_rubberBanding = false;
		_additiveRubberBand = false;
		_rubberBandStartPoint = null;
		_rubberBandEndPoint = null;
		_rubberBandRect.setBounds(0, 0, 0, 0);
	}

	/**
	 * Orders the corners: start (50,40) and end (20,70) give x=20, y=40, width 30, height 30.
	 */
	private void _buildRect(Rectangle r, int x1, int y1, int x2, int y2) {

		int temp;
		if (x1 > x2) {
			temp = x1;
			x1 = x2;
			x2 = temp;
		}
		if (y1 > y2) {
			temp = y1;
			y1 = y2;
			y2 = temp;
		}

		r.setBounds(x1, y1, x2 - x1, y2 - y1);
	}

	private class DragAutoscrollThread implements Runnable {
		public synchronized void run() {

			// Runs off the event thread and only posts work, so all view changes happen through
			// invokeLater; it stops once neither flag is set.
			while (_dragging || _rubberBanding) {
				SwingUtilities.invokeLater(new DragAutoscrollScrollOnce());
				try {
					Thread.sleep(100);
				} catch (Exception exc) {
				}
			}
		}
	}

	private class DragAutoscrollScrollOnce implements Runnable {
		public synchronized void run() {

			/*
			 * If it hasn't been a certain amount of time since our last autoscroll, simply
			 * do nothing.
			 */

			if ((System.currentTimeMillis() - _lastAutoScrollTime) < AUTOSCROLL_TIME_DELAY) {
				return;
			}

			/*
			 * If we're not dragging then do nothing.
			 */

			if (!_dragging && !_rubberBanding) {
				return;
			}

			/* If we don't have a dragged node position, then do nothing. */

			if (_lastDragPosition == null) {
				return;
			}

			/*
			 * If our dragged node position is visible in the viewport, then there's no need
			 * to scroll.
			 */

			Rectangle viewRect = _planView.getViewRect();
			if (viewRect.contains (_lastDragPosition)) {
				return;
			}

			/*
			 * Our node position is outside the viewport. Scroll a little bit.
			 */

			int xScroll = 0;
			int yScroll = 0;
			if (_lastDragPosition.x < viewRect.x) {
				xScroll = -AUTO_SCROLL_AMOUNT;
			} else if (_lastDragPosition.x > viewRect.x + viewRect.width) {
				xScroll = AUTO_SCROLL_AMOUNT;
			}
			if (_lastDragPosition.y < viewRect.y) {
				yScroll = -AUTO_SCROLL_AMOUNT;
			} else if (_lastDragPosition.y > viewRect.y + viewRect.height) {
				yScroll = AUTO_SCROLL_AMOUNT;
			}

			// Reached when the point sits exactly on the right or bottom edge, which contains
			// treats as outside but neither comparison does.
			if ((xScroll == 0) && (yScroll == 0)) {
				Debug.println("DragScrollThread: drag offsets are 0");
				return;
			}

			_lastAutoScrollTime = System.currentTimeMillis();
			// A drag scrolls with true; a rubber band scrolls with false and also shifts its end
			// point and recomputes the selection, since the covered area changed.
			if (_dragging) {
				Dimension scrolled = _planView.scrollViewPosition(xScroll, yScroll, true);
				_lastDragPosition.translate(scrolled.width, scrolled.height);
			} else if (_rubberBanding) {
				Dimension scrolled = _planView.scrollViewPosition(xScroll, yScroll, false);
				_rubberBandEndPoint.translate(scrolled.width, scrolled.height);
				_lastDragPosition.translate(scrolled.width, scrolled.height);
				_reselectRubberBanding();
			}
			_planView.repaint();
		}
	}
}
