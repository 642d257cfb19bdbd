package com.braderex.newclient.view.planning;

import com.braderex.common.planning.IPlanNode;
import com.braderex.common.planning.IPropertyContainer;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * Implements the logic for drawing a connection between two nodes. The user
 * clicks on a node to enter "connectivity mode" for that node; a rubber-band
 * line follows the mouse. Clicking or releasing on a different node adds the
 * connection. If the connection is cancelled in any manner, the connectivity
 * mode is exited.
 */
public class ConnectionTool extends AbstractTool {
	
	//CONNECTION MGR'S
	
	// if we are connecting or not
	private boolean _connecting;
	
	// Node where connection starts
	private IPlanNode _startNode;
	
	/** Node position where line starts */
	private Point _startPoint;
	
	/** Node position where line ends */
	private Point _endPoint;
	
	//DRAG MGR'S
	
	//used to restore last drawn line since we are in XOR mode
	private Point _lastDrawStartPoint;
	/**
	 * Null in either last-drawn point means no XOR line is on screen, so the next _dragDraw has
	 * nothing to erase.
	 */
	private Point _lastDrawEndPoint;

//////////////////////////////////////////////////
//
//  --------------  EVENT HANDLING ---------------
	
	public void deselected() {
		
		getPlanView().setCursor(null);//revert the cursor
		
		// Connection state is cleared before the repaint, so the repaint draws no rubber-band
		// line.
		_cancelConnection();
		getPlanView().repaint(); //repaint to get rid of any lingering lines
		
	}
	
	/**
	 * A first left click on a node starts a connection. A left click on another node adds the
	 * edge. A click on empty space cancels. Clicking the start node again does nothing.
	 */
	public void mousePressed(MouseEvent evt){
		
		//left click to start connection
		if( (evt.getModifiers() & InputEvent.BUTTON1_MASK) > 0 ){

			IPlanNode clickNode = getPlanView().getNodeAt(evt.getPoint());
			
			if( clickNode != null ){
				
				if(!_connecting){
					_connecting = true;
					
					_startNode = clickNode;
					// The line is anchored to the start node's "Position" property, not to the
					// click point.
					_startPoint = (Point)(((IPropertyContainer) _startNode).getProperty("Position"));
					//the line starts with zero length
					_endPoint = _startPoint;
					
					_dragDraw();//redraw the line we're dragging
					
				}else if( clickNode != _startNode ){
					
					//use model for speed
					getPlanView().getModel().addEdge(_startNode, clickNode);
					_dragDraw();
					_cancelConnection();

					
					//deselect the tool unless the shift key is down
					if(!evt.isShiftDown()){
						getPlanView().setCurrentTool (getPlanView().getDefaultTool());
					}
					
				}
			}else{
				_cancelConnection();
				
				//deselect the tool unless the shift key is down
				if(!evt.isShiftDown()){
					getPlanView().setCurrentTool (getPlanView().getDefaultTool());
				}
				
			}
		}
		
		// Every press repaints, which wipes any XOR line still left on screen.
		getPlanView().repaint();
		
	}
	
	public void mouseReleased(MouseEvent evt) {
		
		//if the user released the button over a node other than the first node, add an edge
		if( (evt.getModifiers() & InputEvent.BUTTON1_MASK) > 0 ){
			
			// A release over empty space or over the start node keeps the connection alive, so
			// both click-click and press-drag-release can finish it.
			if( !_connecting ){
				return;
			}
			
			IPlanNode clickNode = getPlanView().getNodeAt(evt.getPoint());
			if( clickNode == null || clickNode == _startNode ){
				
				return;
			}
			_connecting = false;
			
			getPlanView().getModel().addEdge(_startNode, clickNode);
			
			//deselect the tool unless the shift key is down
			if(!evt.isShiftDown()){
				getPlanView().setCurrentTool (getPlanView().getDefaultTool());
			}
			_cancelConnection();
			getPlanView().repaint();

		}
		
		//any other button
		else{

			//if we were previously connecting
			//undraw the line we were dragging
			_endPoint = null;
			// With _endPoint null, _dragDraw only erases the previous line and draws nothing new.
			_dragDraw();
		}
		
	}
	
	// dragging behaves the same as moving
	public void mouseDragged(MouseEvent evt){ mouseMoved(evt); }
	
	public void mouseMoved(MouseEvent evt) {
		
		//the node under the mouse, if any
		IPlanNode underMouse = getPlanView().getNodeAt(evt.getPoint());
		
		setViewCursor(underMouse);
		
		//while connecting, the end point snaps to the node under the mouse,
		//otherwise it follows the mouse
		if(_connecting){
			// Over a node the end snaps to that node's Position; otherwise it follows the mouse.
			_endPoint = (underMouse == null) ?
				evt.getPoint() : (Point)(((IPropertyContainer) underMouse).getProperty("Position"));
			
			_dragDraw();//let the drag manager do its work
		}
	}
	
	public void mouseExited(MouseEvent evt){
		
		if(_connecting){
			//if we were previously connecting
			//undraw the line we were dragging
			_endPoint = null;
			_dragDraw();
		}
	}
	
	public void keyPressed(java.awt.event.KeyEvent evt){
		int keyCode = evt.getKeyCode();
		
		switch(keyCode){
		//user pressed escape key, cancelling connection
			case KeyEvent.VK_ESCAPE:
				// Escape acts only while connecting; otherwise the key event is left unconsumed.
				if(_connecting){
					//undraw the line
					_dragDraw();
					_cancelConnection();
					
					//deselect the tool unless the shift key is down
					if(!evt.isShiftDown()){
						getPlanView().setCurrentTool (getPlanView().getDefaultTool());
					}
					evt.consume();
					getPlanView().repaint();
				}
				
				break;
			
			default:
		}
	}
	
//////////////////////////////////////////////////
//
//  --------------  CORE METHODS ---------------
	
	private void _cancelConnection(){
		
		// The last-drawn points are cleared too, so the next _dragDraw does not XOR a line that a
		// repaint has already removed.
		_connecting = false;
		_startNode = null;
		_startPoint = null;
		_endPoint = null;
		_lastDrawStartPoint = null;
		_lastDrawEndPoint = null;
	}
	
	/**
	 * Set the cursor icon for the view depending on the node under the cursor.
	 * 
	 * @param underMouse is the node below the mouse pointer
	 */
	private void setViewCursor(IPlanNode underMouse){
		
		//show the crosshair over any node other than the start node
		if(underMouse != null && underMouse != _startNode){
			// The crosshair marks only valid targets, which are nodes other than the start node.
			getPlanView().setCursor (Cursor.getPredefinedCursor (Cursor.CROSSHAIR_CURSOR));
		}else{
			(getPlanView()).setCursor(null);//revert the cursor to the default
		}
	}
	
//////////////////////////////////////////////////
//
// ***XOR Dragging used to give the "rubber-band" feeling***
//
	// this will be called anytime that our _startPoint OR _endPoint changes
	private void _dragDraw () {
		
		Graphics2D g2;

		g2 = (Graphics2D) getPlanView().getGraphics();
		_dragDraw(g2);
		// The context came from getGraphics here rather than from Swing painting, so it is
		// disposed here.
		g2.dispose();
	}

	/**
	 * A paint pass wipes the XOR line. The remembered points are dropped so the next XOR draw does
	 * not leave a stray line instead of erasing. _endPoint is cleared first, so the repaint
	 * requested here is not repeated.
	 */
	public void drawArtifacts(Graphics2D g){
		//if we have an end point
		if(_endPoint != null){
			
			//clear the last draw's points and the end point, then repaint
			_lastDrawStartPoint = null;
			_lastDrawEndPoint = null;
			_endPoint = null;
			getPlanView().repaint();
		}
	}
	
	private void _dragDraw (Graphics2D g) {
		
		//if a line was drawn last time
		if(_lastDrawStartPoint != null && _lastDrawEndPoint != null){
			
			//erase it by drawing it again in XOR gray
			g.setXORMode(Color.gray);
			// Drawing the same line again in the same XOR colour restores the original pixels.
			g.drawLine(_lastDrawStartPoint.x, _lastDrawStartPoint.y, _lastDrawEndPoint.x, _lastDrawEndPoint.y);
			
			//clear the last draw's points, because we have erased it
			_lastDrawStartPoint = null;
			_lastDrawEndPoint = null;
		}
		
		//if we have an end point, draw from start to end

		if( _endPoint != null ){
			
			//draw the line we are dragging in XOR gray
			g.setXORMode(Color.gray);
			g.drawLine(_startPoint.x, _startPoint.y, _endPoint.x, _endPoint.y);
			
			//store the last draw's points, so we can erase it next time
			_lastDrawStartPoint = (Point)_startPoint.clone();
			// The points are copied because _endPoint may be the event's point or a node's
			// Position object.
			_lastDrawEndPoint = (Point)_endPoint.clone();
		}
		
	}

}
