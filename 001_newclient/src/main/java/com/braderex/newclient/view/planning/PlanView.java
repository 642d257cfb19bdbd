package com.braderex.newclient.view.planning;

import com.braderex.common.debug.Debug;
import com.braderex.common.planning.DefaultPlanEdge;
import com.braderex.common.planning.DefaultPlanModel;
import com.braderex.common.planning.DefaultPlanNode;
import com.braderex.common.planning.DefaultPlanPort;
import com.braderex.common.planning.IPlanEdge;
import com.braderex.common.planning.IPlanModel;
import com.braderex.common.planning.IPlanNode;
import com.braderex.common.planning.IPlanPort;
import com.braderex.common.planning.IPropertyContainer;
import com.braderex.common.planning.PlanModelAdapter;
import com.braderex.common.planning.PlanModelEvent;
import com.braderex.common.planning.PlanUtil;
import com.braderex.common.sanutil.FCGuid;
import com.braderex.newclient.application.DebugFlags;
import com.braderex.newclient.view.layout.IMiniMappable;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * PlanView is the central view on the plan. It is responsible for
 * rendering the plan, including all nodes and edges.
 */
public class PlanView
    extends JPanel
    implements IMiniMappable
{
    /**
     * An event listener for clicks and motion on the plan view.
     */
    private _InputListener _inputListener = new _InputListener();
    
    /**
     * An event listener for changes in the plan model.
     */
    private _PlanModelListener _modelListener = new _PlanModelListener(this);
  
    /**
     * Array of all tools registered with this view (including the current tool).
     */
    private ArrayList _tools = new ArrayList();

    /**
     * Array of all global tools.
     */
    private ArrayList _globalTools = new ArrayList();
    
    /**
     * Reference to the tool currently used by the user.
     */
    private IPlanTool _currentTool;
    
    /**
     * The default tool to use (if operations cause the current tool to be removed).
     */
    private IPlanTool _defaultTool;
    
    /**
     * List of selected nodes. Maps key to node.
     */
    private HashMap _selectedNodes = new HashMap();

    /**
     * List of selected edges. Maps key to edge.
     */
    private HashMap _selectedEdges = new HashMap();
    
    /**
     * Listeners to this view.
     */
    private EventListenerList _listenerList = new EventListenerList();

    /**
     * Listeners to this mappable
     */
    private EventListenerList _mappableListenerList = new EventListenerList();
    
    /**
     * The model really behind this view.
     */
    private IPlanModel _model;
    
	/**
	 * The minimum number of pixels between the border of the topo and the border 
	 * of the outer scroll pane.
	 */
	private static final int TOPOLOGY_DISPLAY_BORDER = 20;
    
    /**
     * The scroll pane that the view is inside. Null until setScrollPane() is called.
     */
    private JScrollPane _scrollPane = null;
    
    /**
     * Since we initialize in reaction to the first paint request,
     * we need to note that the first one has been seen.
     */
    private boolean _firstPaintCall = true;
    
    /**
     * Indicates whether the MiniMap should refresh in response to a repaint
     * of this PlanView
     */
    private boolean _shouldMapRefresh = true;
    
    /**
     * Indicates whether the we have a map refresh yet unfired.
     */
    private boolean _delayedMapRefresh = false;
    
    /**
     * The position of the mouse when the popup menu was requested. 
     */
    private Point _popupPosition;

    /**
     * These cached Class keys are filled lazily by classForName on first use and reused
     * afterwards, so every listener operation compares against the same Class object.
     */
    static Class _planViewListenerClass;

    static Class _drawableDeviceClass;

    static Class _changeListenerClass;

    /**
	 * Constructs a new view, add some decent default listeners.
	 */
    public PlanView()
    {
        addMouseListener(_inputListener);
        addMouseMotionListener(_inputListener);
        addKeyListener(_inputListener);
        
		// This runs before setModel and setScrollPane, so there is neither a topology nor a
		// viewport yet and the size starts at 0 x 0.
		recalculateSize();

        // Detect focus lost so that we can make final decisions about
        // whether the MiniMap should update.
        addFocusListener(
			new FocusAdapter()
			{
				/* (non-Javadoc)
				 * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
				 */
				public void focusLost(FocusEvent e)
				{
					// No harm in calling _setShouldMapRefresh() as an absolute
					// and blindly.
					_setShouldMapRefresh(true);
				}
			});
			
        // Install an internal listener for our own events.
        addPlanViewListener(
            new PlanViewAdapter()
            {
                // The selection methods only fire events; this internal listener turns every
                // selection change into a repaint.
                public void selectionChanged(PlanViewEvent inEvent)
                {
                    repaint();
                }
            });
    }
    
	/* (non-Javadoc)
	 * @see com.braderex.newclient.view.layout.IMiniMappable#getMappableSize()
	 */
	public Dimension getMappableSize()
	{
		// recalculateSize keeps the preferred size equal to the component size.
		return getPreferredSize();
	}

	
    /**
     * Sets the current tool.
     * @param tool the tool to activate.
     */
    public void setCurrentTool(IPlanTool tool)
    {
        // Re-selecting the active tool does nothing: no deselected or selected calls and no
        // toolSelected event.
        if (_currentTool == tool)
        {
            return;
        }
        
        if (_currentTool != null)
        {
            _currentTool.deselected();
        }
        
        IPlanTool oldTool = _currentTool;
        
        // The tool must be non-null: it is initialized and selected unconditionally. initialize
        // runs again here even if addTool already called it.
        _currentTool = tool;
        _currentTool.initialize(this);
        _currentTool.selected();

        // Key events reach the tools only through this component's key listener, which needs
        // keyboard focus.
        requestFocus();
        
        // On the first selection oldTool is null.
        fireToolSelected(this, tool, oldTool);
    }

    /**
     * Sets the model. 
     */
    public void setModel(IPlanModel model)
    {
    	// Setting the same model again keeps the current selection and listener registration
    	// untouched.
    	if (model == _model)
    	{
    		return;
    	}
    	if (_model != null)
    	{
    		// The old model is detached first, so its later events no longer touch this view's
    		// selection or size.
    		_model.removeListener(_modelListener);
    	}
    	
        _model = model;
        
        // The model must be non-null; the listener is registered unconditionally.
        _model.addListener(_modelListener);
        
        // Selection entries from the old model are dropped before the size is computed for the new
        // topology.
        clearSelection();
        recalculateSize();
        repaint();
    }

	/**
	 * Set or initialize the view to use the supplied scroll pane.
	 * @param inScrollPane
	 */
	public void setScrollPane(JScrollPane inScrollPane)
	{
		// The scrolling and centering methods use _scrollPane without a null check, so this must
		// be called before them. Only _computeLayoutSize copes with a missing pane.
		_scrollPane = inScrollPane;
        // Simple scroll mode repaints the whole visible area on every scroll instead of copying
        // pixels, so tool artifacts and labels are redrawn at their new places.
        _scrollPane.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
	}
    
    /**
     * Sets the default tool to use.
     * @param tool the tool to activate by default.
     */
    public void setDefaultTool(IPlanTool tool)
    {
        _defaultTool = tool;
    }
    
    /**
     * @return the default tool.
     */
    public IPlanTool getDefaultTool()
    {
        return _defaultTool;
    }
    
    /**
     * Retrieves the available tools.
     * @return An iterator of the available tools (IPlanTool objects).
     */
    public Iterator getTools()
    {
        // This is a read-only view over the live list. Adding or removing tools while this
        // iterator is in use, for example from a tool's event handler, makes the next step of the
        // iteration fail.
        return Collections.unmodifiableCollection(_tools).iterator();
    }

    /**
     * Retrieves the global tools.
     * @return An iterator of the global tools (IPlanTool objects).
     */
    public Iterator getGlobalTools()
    {
        return Collections.unmodifiableCollection(_globalTools).iterator();
    }
    
    /**
     * @return the current tool or null if no tool is active.
     */
    public IPlanTool getCurrentTool()
    {
        return _currentTool;
    }

    /**
     * @return the underlying data model.
     */
    public IPlanModel getModel()
    {
        return _model;
    }

    
    /* (non-Javadoc)
     * @see com.braderex.newclient.view.layout.IMiniMappable#shouldMiniMapRefresh()
     */
    public boolean shouldMiniMapRefresh()
    {
        // This is always true; delayed refreshes are controlled by shouldMapRefresh instead.
        return true;
    }

	/* (non-Javadoc)
	 * @see com.braderex.newclient.view.layout.IMiniMappable#drawMiniMap(java.awt.Graphics)
	 */
	public void drawMiniMap(Graphics g)
    {
        // This is the full component painting, including the one-time first-paint setup and tool
        // artifacts.
        paintComponent(g);
    }
    
    /**
	 * Returns the node at the given point (if any), null otherwise.
	 * <p>
	 * The topmost node that is not transparent at the given point wins; if all
	 * nodes at the point are transparent there, the topmost of them is returned.
	 * </p>
	 * @param inPoint the point clicked by the user.
	 * @return A reference to an IPlanNode, or null if no node is clicked.
	 */
	public IPlanNode getNodeAt(Point inPoint) 
    {
        // Model node order is paint order, with later nodes drawn on top, so scanning from last to
        // first finds the topmost node. Every model node must be a DrawableDevice, or copying into
        // this array type fails.
        Collection coll = _model.getNodes();
        DrawableDevice[] devices = new DrawableDevice[coll.size()];
        coll.toArray(devices);
        DrawableDevice topDeviceClicked = null;
        
        for (int i=devices.length-1;i>=0;i--) 
        {
            if (devices[i].contains(inPoint))
            {
                // Transparency is tested with the node's current selection state, the same state
                // _paintNodes draws it with.
                if (!devices[i].isTransparent(inPoint, isSelected(devices[i])))
                {
                    return devices[i];
                }
                else if (topDeviceClicked == null)
                {
                    // Only the topmost transparent hit is kept as a fallback. The scan continues
                    // in case an opaque node lies underneath.
                    topDeviceClicked = devices[i];
                }
            }
        }
        
        return topDeviceClicked;
    }

	/**
	 * Returns the port at the given point (if any), null otherwise.
	 * <p>
	 * The nodes are searched from the topmost to the bottommost.
	 * </p>
	 * @param inPoint the point clicked by the user.
	 * @return A reference to an IPlanPort, or null if no port is clicked.
	 */
    public IPlanPort getPortAt(Point inPoint)
    {
        Collection coll = _model.getNodes();
        DrawableDevice[] devices = new DrawableDevice[coll.size()];
        coll.toArray(devices);
        
        for (int i=devices.length-1;i>=0;i--) 
        {
            IPlanPort port = devices[i].getPortAt(inPoint);
            if (port != null)
            {
                return port;
            }
        }
        
        return null;
    }
    
    
	/**
	 * Returns the edge at or near the given point (if any), null otherwise,
	 * using a threshold of 5 pixels.
	 * @param point the point clicked by the user.
	 * @return A reference to an IPlanEdge, or null if no edge is clicked.
	 */
    public IPlanEdge getEdgeAt(Point point)
    {
        return getEdgeAt(point, 5);
    }
    
	/**
	 * Returns the edge at or near the given point (if any), null otherwise.
	 * <p>
	 * The edge is computed in terms of topology connectivity, not of drawn pixels.
	 * The threshold (measured in pixels) determines how far from a line the user
	 * may be to click on the line.
	 * </p>
	 * <p>
	 * If there are multiple edges near the given point, the closest one is returned.
	 * </p>
	 * @param point the point clicked by the user.
	 * @param threshold the maximum distance from the edge.
	 * @return A reference to an IPlanEdge, or null if no edge is clicked.
	 */
    public IPlanEdge getEdgeAt(Point point, double threshold)
    {
        IPlanEdge closestEdge = null;
        // This start value caps accepted distances. A threshold above 10000 still accepts nothing
        // farther than 10000 pixels.
        double closestDistance = 10000;
        
        for (Iterator it = _model.getEdges().iterator(); it.hasNext();)
        {
            IPlanEdge edge = (IPlanEdge) it.next();
            DrawableDevice device1 = (DrawableDevice)edge.getPort1().getNode();
            DrawableDevice device2 = (DrawableDevice)edge.getPort2().getNode();
            
            // The segment runs between nub positions, the same end points _paintEdges draws, so
            // hit-testing follows the drawn straight line.
            Point startPt = device1.getNubPosition(edge.getPort1().getNubIndex());
            Point endPt = device2.getNubPosition(edge.getPort2().getNubIndex());

            // ptSegDist measures to the finite segment, so a click beyond an end is measured to
            // that end point. Example: segment (0,0) to (10,0) and click (13,4) give a distance of
            // 5.
            double dist = Line2D.ptSegDist(startPt.x, startPt.y, endPt.x, endPt.y, point.x, point.y);
            
            if (dist <= threshold)
            {
                // With strict less-than, ties go to the edge that comes earlier in model order.
                if (dist < closestDistance)
                {
                    closestEdge = edge;
                    closestDistance = dist;
                }
            }
        }
        
        return closestEdge;
    }
    
    /**
     * @return the selection
     */
    public Collection getSelectedNodes()
    {
        // This is a read-only but live view: it follows later selection changes.
        return Collections.unmodifiableMap(_selectedNodes).values();
    }
    
    /**
     * @return true, if the given node is selected, false otherwise.
     */
    public boolean isSelected(IPlanNode node)
    {
        return _selectedNodes.containsKey(node);
    }

    /**
     * @return the selection
     */
    public Collection getSelectedEdges()
    {
        return Collections.unmodifiableMap(_selectedEdges).values();
    }

    /**
     * @return true, if the given edge is selected, false otherwise.
     */
    public boolean isSelected(IPlanEdge edge)
    {
        return _selectedEdges.containsKey(edge);
    }

    /**
     * @return a set that holds all selected nodes and edges.
     */
    public Set getSelectedSet()
    {
        // This is a snapshot copy, unaffected by later selection changes.
        HashSet selectedSet = new HashSet(_selectedNodes.values());
        selectedSet.addAll(_selectedEdges.values());
        
        return selectedSet;
    }
    
    /**
     * PlanView is focus traversable
     * @see java.awt.Component#isFocusTraversable()
     */
    public boolean isFocusTraversable()
    {
        return true;
    }

    /**
     * Adds a tool to this view.
     * @param tool the tool to add.
     */
    public void addTool(IPlanTool tool)
    {
        // Duplicates are not checked: adding a tool twice lists it twice, and removeTool removes
        // only one occurrence.
        _tools.add(tool);
        tool.initialize(this);
        
        fireToolAdded(this, tool);
    }

    /**
     * Adds a global tool to this view.
     * @param tool the tool to add.
     */
    public void addGlobalTool(IPlanTool tool)
    {
        // Global tools never become the current tool. They receive every input event before the
        // current tool does.
        _globalTools.add(tool);
        tool.initialize(this);
        
        fireToolAdded(this, tool);
    }
    
    /**
     * Removes the given tool, if it is currently registered.
     * If the tool is also active, the current tool is reset to null.
     */
    public void removeTool(IPlanTool tool)
    {
        // Removal events fire only when the tool was actually registered.
        if (_tools.remove(tool))
        {
            fireToolRemoved(this, tool);
            
            if (_currentTool == tool)
            {
                // The current tool is left null; the default tool is not activated here.
                _currentTool = null;
                fireToolSelected(this, null, tool);
            }
            
            if (_defaultTool == tool)
            {
                _defaultTool = null;
            }
        }
    }

    /**
     * Removes the given tool, if it is currently registered as a global tool.
     */
    public void removeGlobalTool(IPlanTool tool)
    {
        if (_globalTools.remove(tool))
        {
            fireToolRemoved(this, tool);
        }
    }
    
    /**
     * Adds the given listener.
     * @param listener the listener to add.
     */
    public void addPlanViewListener(IPlanViewListener listener)
    {
        // EventListenerList stores listeners under a Class key, and the fire methods match that
        // key by identity. The same cached Class must therefore be used for add, remove and fire.
        _listenerList.add(
        _planViewListenerClass==null
                        ? (_planViewListenerClass = classForName("com.braderex.newclient.view.planning.IPlanViewListener"))
                        : _planViewListenerClass, 
                         listener);
    }

    /**
     * Removes the given listener.
     * @param listener the listener to remove.
     */
    public void removePlanViewListener(IPlanViewListener listener)
    {
        _listenerList.remove(
        _planViewListenerClass==null
                        ? (_planViewListenerClass = classForName("com.braderex.newclient.view.planning.IPlanViewListener"))
                        : _planViewListenerClass, 
                         listener);
    }


    /**
     * Selects all nodes in the model..
     */
    public void selectAllNodes()
    {
        // Only nodes are replaced; selected edges stay selected.
        _selectedNodes.clear();
        
        for (Iterator iter = getModel().getNodes().iterator(); iter.hasNext(); )
        {
            Object node = iter.next();
            _selectedNodes.put(node, node);
        }
            
        fireSelectionChanged();
    }
    
    /**
     * Removes all nodes from the selection.
     */
    public void clearSelection()
    {
        // Clearing an empty selection fires nothing, so no repaint is triggered.
        if (_selectedNodes.size() == 0 && _selectedEdges.size() == 0)
        {
            return;
        }
        
        _selectedNodes.clear();
        _selectedEdges.clear();
        
        fireSelectionChanged();
    }
    
    /**
     * Adds the given node to the selection. Does nothing if the node is
     * already selected.
     * @param inNode The node to add.
     */
    public void addToSelection(IPlanNode inNode)
    {
        // The map keeps a single entry, but selectionChanged fires even when the node was already
        // selected.
        _selectedNodes.put(inNode, inNode);
        
        fireSelectionChanged();
    }

    /**
     * Selects the given node in the view.
     * @param guid The GUID of the node to select.
     */
    public void setSelection(String guid) 
    {
        if (_model == null)
            return;
        
        Collection nodes = _model.getNodes();

        for (Iterator iter = nodes.iterator(); iter.hasNext();)
        {
            IPlanNode node = (IPlanNode) iter.next();
            // A node without a GUID property never matches. Only the first match is centered, and
            // no match leaves the selection unchanged.
            if (guid.equals(((IPropertyContainer)node).getProperty("GUID")))
            {
                centerAndSelect(node);
                return;
            }
        }
    }

    /**
     * Clears the selection and adds the given node.
     * @param inNode The node to select.
     */
    public void setSelection(IPlanNode inNode)
    {
        _selectedNodes.clear();
        _selectedEdges.clear();
        _selectedNodes.put(inNode, inNode);
        
        fireSelectionChanged();
    }

    /**
     * Removes the given node from the selection, if it is part of the selection
     * to begin with.
     * @param inNode The node to remove.
     */
    public void removeFromSelection(IPlanNode inNode)
    {
        // This fires selectionChanged even when the node was not selected.
        _selectedNodes.remove(inNode);

        fireSelectionChanged();
    }

    /**
     * If the given node is currently selected, it is removed from the selection.
     * Otherwise, it is added to the selection.
     */
    public void toggleSelection(IPlanNode inNode)
    {
        if (isSelected(inNode))
        {
            removeFromSelection(inNode);
        }
        else
        {
            addToSelection(inNode);
        }
    }

    /**
     * Adds the given edge to the selection. Does nothing if the edge is
     * already selected.
     * @param inEdge The edge to add.
     */
    public void addToSelection(IPlanEdge inEdge)
    {
        _selectedEdges.put(inEdge, inEdge);
        
        fireSelectionChanged();
    }

    /**
     * Clears the selection and adds the given edge.
     * @param inEdge The edge to select.
     */
    public void setSelection(IPlanEdge inEdge)
    {
        _selectedNodes.clear();
        _selectedEdges.clear();
        _selectedEdges.put(inEdge, inEdge);
        
        fireSelectionChanged();
    }

    /**
     * Removes the given edge from the selection, if it is part of the selection
     * to begin with.
     * @param inEdge The edge to remove.
     */
    public void removeFromSelection(IPlanEdge inEdge)
    {
        _selectedEdges.remove(inEdge);
        
        fireSelectionChanged();
    }

    /**
     * If the given edge is currently selected, it is removed from the selection.
     * Otherwise, it is added to the selection.
     */
    public void toggleSelection(IPlanEdge inEdge)
    {
        if (isSelected(inEdge))
        {
            removeFromSelection(inEdge);
        }
        else
        {
            addToSelection(inEdge);
        }
    }

    /**
     * Adds the given offsets to the coordinates of all nodes in the selection.
     * @param inOffsetX the X offset.
     * @param inOffsetY the Y offset.
     */
    public void offsetSelection(int inOffsetX, int inOffsetY)
    {
        // Every selected node must be both a DrawableDevice and a DefaultPlanNode. Each device is
        // moved at most once per call.
        HashSet nodesAlreadyOffset = new HashSet();

        for (Iterator iter = getSelectedNodes().iterator(); iter.hasNext();) 
        {
            DrawableDevice device = (DrawableDevice)iter.next();
            if (!nodesAlreadyOffset.contains(device)) 
            {	            	
                Point position = ((DefaultPlanNode)device).getPosition();
                ((DefaultPlanNode)device).setPosition(position.x + inOffsetX, position.y + inOffsetY);
                nodesAlreadyOffset.add(device);
            }
        }
    }

    /**
     * Records the position on the screen as the given position and shows the popup menu. 
     */
    public void showPopupMenu(final JPopupMenu menu, Point position)
    {
        // Each call adds a listener that removes itself when the menu hides. It resets the position
        // on cancel.
        _popupPosition = position;
        menu.addPopupMenuListener(
            new PopupMenuListener()
            {
                public void popupMenuWillBecomeVisible(PopupMenuEvent e)
                {
                }
                
                public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
                {
                    menu.removePopupMenuListener(this);
                }
                
                public void popupMenuCanceled(PopupMenuEvent e)
                {
                    _popupPosition = null;
                }
            });
        menu.show(this, position.x, position.y);
    }
    
    /**
     * @return the position where the popup menu was activated. After the menu was activated,
     * the position is cleared to prevent a potential memory leak. To be even more error-safe,
     * the menu infrastructure clears the position when the popup menu is canceled.
     */
    public Point getPopupPosition()
    {
        // The position is read once: a second call returns null.
        Point pos = _popupPosition;
        _popupPosition = null;
        return pos;
    }
    
    
    /**
     * Clears the existing selection and adds the given nodes and edges.
     */
    public void setSelection(Collection inNewSelection)
    {
        // Items that are neither nodes nor edges are ignored. The event fires even for an empty
        // collection.
        _selectedNodes.clear();
        _selectedEdges.clear();

        for (Iterator iter = inNewSelection.iterator(); iter.hasNext(); )
        {
            Object obj = iter.next();
            if (obj instanceof IPlanNode)
            {
                IPlanNode node = (IPlanNode) obj;
                _selectedNodes.put(node, node);
            }
            else if (obj instanceof IPlanEdge)
            {
                IPlanEdge edge = (IPlanEdge) obj;
                _selectedEdges.put(edge, edge);
            }
        }
        
        fireSelectionChanged();
        
        // This repaint comes on top of the one the internal selection listener requests.
        repaint();
    }

    
    /**
     * Centers the given node and ensures that it is selected (and only selected).
     * @param inNode the node to center.
     */
    public void centerAndSelect(IPlanNode inNode)
    {
        // Selecting comes first so centerSelection has bounds. bringToFront then moves the node to
        // the end of the model's order so it paints on top.
        setSelection(inNode);
        centerSelection();
        bringToFront(inNode);
        
        repaint();
    }
    
    /**
     * Centers the current selection in the viewport. If there is no current selection,
     * nothing happens. The view position is clipped to the scrollable range.
     */
    public void centerSelection()
    {
        // Only selected nodes contribute to the bounds; with only edges selected nothing happens.
        Rectangle selectionBounds = getSelectionBounds();

        if (selectionBounds == null)
        {
            return;
        }
        
        // Example: bounds (100,40,60,20) have center (130,50). With a 400 x 300 extent the target
        // is (-70,-100), which setViewPosition clamps to (0,0).
        int centerX = selectionBounds.x + selectionBounds.width / 2;
        int centerY = selectionBounds.y + selectionBounds.height / 2;
        
        Dimension viewableDim = _scrollPane.getViewport().getExtentSize();
        int upperLeftX = centerX - viewableDim.width / 2;
        int upperLeftY = centerY - viewableDim.height / 2;
        
        setViewPosition(new Point(upperLeftX, upperLeftY));
    }
    
    /**
     * If the current selection is outside the viewport, the view is scrolled
     * to bring the whole selection in view. Otherwise, nothing is done.
     */
    public void makeSelectionVisible()
    {
        Rectangle selectionBounds = getSelectionBounds();

        if (selectionBounds == null)
        {
            return;
        }
        
        Rectangle viewBounds = _scrollPane.getViewport().getViewRect();
        Point    newPosition = new Point(viewBounds.x, viewBounds.y);
        
        int s_left = selectionBounds.x;
        int s_right = selectionBounds.x + selectionBounds.width;
        int s_top = selectionBounds.y;
        int s_bottom = selectionBounds.y + selectionBounds.height;

        int v_left    = viewBounds.x;
        int v_right   = viewBounds.x + viewBounds.width;
        int v_top     = viewBounds.y;
        int v_bottom  = viewBounds.y + viewBounds.height;
        
        // Horizontal adjustment.
        // The scroll amount is limited so that the opposite edge stays visible.

        // left edge not visible?
        if ((s_left < v_left) && (s_right < v_right))
        {
            // The scroll is capped by this gap so the selection's opposite edge keeps a 3 px
            // margin inside the view.
            int rightGap = Math.max(0, v_right - s_right - 3);
            
            newPosition.x -= Math.min((v_left - s_left + 3), rightGap);
        }
        // right edge not visible?
        else if ((s_right > v_right) && (s_left > v_left))
        {
            int leftGap = Math.max(0, s_left - v_left - 3);
            
            newPosition.x += Math.min((s_right - v_right + 3), leftGap);
        }
        
        // Vertical adjustment.

        // top edge not visible?
        if ((s_top < v_top) && (s_bottom < v_bottom))
        {
            int topGap = Math.max(0, v_bottom - s_bottom - 3);
            
            newPosition.y -= Math.min((v_top - s_top + 3), topGap);
        }
        // bottom edge not visible?
        else if ((s_bottom > v_bottom) && (s_top > v_top))
        {
            int bottomGap = Math.max(0, s_top - v_top - 3);
            
            newPosition.y += Math.min((s_bottom - v_bottom + 3), bottomGap);
        }
        // The position is set directly on the viewport, without the scroll-bar clamping that
        // setViewPosition applies.
        _scrollPane.getViewport().setViewPosition(newPosition);
    }
    
    /**
     * Sorts the nodes by their Y, then their X locations and returns them in order in 
     * a List.  This is useful for doing things like creating tree structures from a 
     * topology that uses node location as to hierarchy, and other things.
     * 
     * @return a sorted List of the nodes in the Model.
     */    
    public List getSortedNodeList()
    {
		// The list is a copy, so sorting never reorders the model's paint order. The sort is
		// stable, so nodes at equal positions keep their model order.
		List nodes = new ArrayList(_model.getNodes());
		Collections.sort(nodes, new Comparator()
		{
			public int compare(Object o1, Object o2)
			{
				IPlanNode node1 = (IPlanNode)o1;
				IPlanNode node2 = (IPlanNode)o2;
				
				Point p1 = node1.getPosition();
				Point p2 = node2.getPosition();
				
				if (p1.y < p2.y)
				{
					return -1;
				}
				if (p1.y > p2.y)
				{
					return 1;
				}
				
				if (p1.x < p2.x)
				{
					return -1;
				}
				if (p1.x > p2.x)
				{
					return 1;
				}
				
				return 0;
			}
		});

		return nodes;
    }
    
    /**
     * Forces a recompute of the layout of all nubs.
     */
    public void layoutAllNubs()
    {
    	for (Iterator iter = getModel().getNodes().iterator(); iter.hasNext(); ) 
    	{
    		DrawableDevice device = (DrawableDevice)iter.next();
    		device.layoutNubs();
    	}
    }
    
	/**
	 * Normalizes all positions in the topology so that the topology bounds,
	 * grown by <code>TOPOLOGY_DISPLAY_BORDER</code> and joined with the viewable
	 * area, start at the origin.
	 * <p>Leaves the existing selection intact.</p>
	 * @return the offset by which all nodes were moved.
	 * @see #TOPOLOGY_DISPLAY_BORDER
	 */
	public Dimension normalizePositions()
	{
        // The default includes the viewable area and allows shifting up and left.
        return normalizePositions(true, false);
	}

	/**
	 * Normalizes all positions in the topology so that the topology bounds,
	 * grown by <code>TOPOLOGY_DISPLAY_BORDER</code>, start at the origin.
	 * The nodes are never shifted further up or left.
	 * <p>Leaves the existing selection intact.</p>
     * @param addViewableArea if true, the viewable area is added to the set of the 
     * topology area; equivalent to saying that the normalization will not lead to the
     * loss of scrollable area.
	 * @return the offset by which all nodes were moved.
	 * @see #TOPOLOGY_DISPLAY_BORDER
	 */
	public Dimension normalizePositions(boolean addViewableArea)
	{
        return normalizePositions(addViewableArea, true);
	}
    
	/**
	 * Normalizes all positions in the topology so that the topology bounds,
	 * grown by <code>TOPOLOGY_DISPLAY_BORDER</code>, start at the origin.
	 * <p>Leaves the existing selection intact.</p>
     * @param addViewableArea if true, the viewable area is added to the set of the 
     * topology area; equivalent to saying that the normalization will not lead to the
     * loss of scrollable area.
     * @param preventUpAndLeftShift if true then topo will not shift further left or 
     * up than it currently is.
	 * @return the offset by which all nodes were moved.
	 * @see #TOPOLOGY_DISPLAY_BORDER
	 */
	public Dimension normalizePositions(boolean addViewableArea, boolean preventUpAndLeftShift)
	{
		Rectangle entireTopologyArea = getEntireTopologyArea();
		
        // An empty or missing topology moves nothing and returns a zero offset.
        if (entireTopologyArea == null)
        {
            return new Dimension(0, 0);
        }
		// to preserve at least TOPOLOGY_DISPLAY_BORDER between the closest node and 
		// the border of the modeler, grow the boundary box.	        
		entireTopologyArea.grow(TOPOLOGY_DISPLAY_BORDER, TOPOLOGY_DISPLAY_BORDER);
        
        if (addViewableArea)
        {
            // The scroll pane must be set when the viewable area is included.
            entireTopologyArea.add(_scrollPane.getViewport().getViewRect());
        }

		// Compute the movement that brings the top-left corner of the area to the origin.
		int normalizationOffsetX = -entireTopologyArea.x;
		// Example: nodes spanning (50,30) to (250,130), grown by 20, give an area starting at
		// (30,10). The offset is (-30,-10), which moves the top-left node to (20,20). If the
		// viewable area at (0,0) is added, the union starts at the origin and the offset is (0,0).
		int normalizationOffsetY = -entireTopologyArea.y;
        
        // With this set, a negative offset becomes 0. Only content reaching above or left of the
        // origin is pulled back in; a topology far from the origin is never moved toward it.
        if (preventUpAndLeftShift)
        {
            normalizationOffsetX = Math.max(0, normalizationOffsetX);
            normalizationOffsetY = Math.max(0, normalizationOffsetY);
        }

		// move positions only if there is an offset
		if ((normalizationOffsetX != 0) ||
		    (normalizationOffsetY != 0))
		{
			for (Iterator iterator = getModel().getNodes().iterator(); iterator.hasNext();)
			{
				DrawableDevice device = (DrawableDevice)iterator.next();
				// The same offset is returned so callers can scroll the view by it, keeping the
				// topology still on screen.
				device.translate(normalizationOffsetX, normalizationOffsetY);
			}
		}
	
		return new Dimension(normalizationOffsetX, normalizationOffsetY);
	}

    /**
     * @return the rectangle of the current viewport.
     */
    public Rectangle getViewRect()
    {
        return _scrollPane.getViewport().getViewRect();
    }
    
    /**
     * Scrolls the view position by the given amount and repaints the view.
     * Does not reset the position of the topology, just changes the position of the view.
     * @param inScrollX the number of pixels to scroll in the X axis.
     * @param inScrollY the number of pixels to scroll in the Y axis.
     * @return the actual number of pixels the view was scrolled. This may differ
     * from the given arguments when the scrolling is clipped to the scrollable range.
     */
    public Dimension scrollViewPosition(int inScrollX, int inScrollY)
    {
        return scrollViewPosition(inScrollX, inScrollY, false);
    }

    /**
     * Scrolls the view position by the given amount and repaints the view.
     * Does not reset the position of the topology, just changes the position of the view.
     * @param inScrollX the number of pixels to scroll in the X axis.
     * @param inScrollY the number of pixels to scroll in the Y axis.
     * @param inCounterScrollSelection if true, the current selection (if any) is moved
     * by the actually used scroll offsets, so that it keeps its place within the viewport.
     * @return the actual number of pixels the view was scrolled. This may differ
     * from the given arguments when the scrolling is clipped to the scrollable range.
     */
    public Dimension scrollViewPosition(int inScrollX, int inScrollY, boolean inCounterScrollSelection)
    {
        // A zero scroll returns without touching the viewport or repainting.
        if (inScrollX == 0 && inScrollY == 0)
        {
            return new Dimension(0, 0);
        }

        Point currentPosition = _scrollPane.getViewport().getViewPosition();
            
        // Clamping comes first, so the counter-scrolled selection moves by the amount actually
        // applied rather than the amount requested.
        Dimension scrollOffset = pinScrollOffsets(inScrollX, inScrollY);
        
        if (inCounterScrollSelection)
        {
            // Moving the selection by the same delta as the view keeps it at the same place on
            // screen.
            offsetSelection(scrollOffset.width, scrollOffset.height);
        }
        
        Point newPosition = new Point(currentPosition.x + scrollOffset.width, 
                                      currentPosition.y + scrollOffset.height);        
        _scrollPane.getViewport().setViewPosition(newPosition);

        repaint();
            
        return scrollOffset;
    }
    
    /**
     * Adjusts the given scroll offsets so that the resulting view position stays
     * within the range allowed by the visible scroll bars (an axis without a visible
     * scroll bar is pinned to 0).
     * @param inScrollX the number of pixels to scroll in the X axis.
     * @param inScrollY the number of pixels to scroll in the Y axis.
     * @return the clipped scroll offsets.
     */
    public Dimension pinScrollOffsets(int inScrollX, int inScrollY)
    {
        // For a scroll bar, maximum minus visible amount is the largest valid start position.
        // Example: maximum 1200 and visible amount 400 allow 0 to 800. An axis whose bar is hidden
        // is pinned to 0.
        Point currentPosition = _scrollPane.getViewport().getViewPosition();
        Point newPosition = new Point(currentPosition.x + inScrollX, 
                                      currentPosition.y + inScrollY);

        JScrollBar vsb = _scrollPane.getVerticalScrollBar();
        JScrollBar hsb = _scrollPane.getHorizontalScrollBar();
    
        int x_min = 0;
        int x_max = 0;
        int y_min = 0;
        int y_max = 0;
        
        if (hsb.isVisible())
        {
            x_max = hsb.getMaximum() - hsb.getVisibleAmount();
        }
        
        if (vsb.isVisible())
        {
            y_max = vsb.getMaximum() - vsb.getVisibleAmount();
        }
        
        newPosition.x = Math.max(x_min, newPosition.x);        
        newPosition.x = Math.min(x_max, newPosition.x);        
        newPosition.y = Math.max(y_min, newPosition.y);
        newPosition.y = Math.min(y_max, newPosition.y);

        // Example: position 780 with a request of +50 clamps to 800, so the returned delta is 20,
        // not 50.
        return new Dimension(newPosition.x - currentPosition.x, 
                             newPosition.y - currentPosition.y);
    }
    
    /**
     * Makes the given point the new top-left hand view position of this view,
     * clipped to the range allowed by the scroll bars.
     * 
     * @param inNewPosition
     *            the new position.
     */
    public void setViewPosition(Point inNewPosition)
    {
        // This uses the same clamping as pinScrollOffsets but for an absolute position. The
        // caller's Point is modified in place.
        JScrollBar vsb = _scrollPane.getVerticalScrollBar();
        JScrollBar hsb = _scrollPane.getHorizontalScrollBar();
    
        int x_min = 0;
        int x_max = 0;
        int y_min = 0;
        int y_max = 0;
        
        if (hsb.isVisible())
        {
            x_max = hsb.getMaximum() - hsb.getVisibleAmount();
        }
        
        if (vsb.isVisible())
        {
            y_max = vsb.getMaximum() - vsb.getVisibleAmount();
        }
        
        inNewPosition.x = Math.max(x_min, inNewPosition.x);        
        inNewPosition.x = Math.min(x_max, inNewPosition.x);        
        inNewPosition.y = Math.max(y_min, inNewPosition.y);
        inNewPosition.y = Math.min(y_max, inNewPosition.y);

        _scrollPane.getViewport().setViewPosition(inNewPosition);
    }
   
    /**
     * Normalizes the node positions (see <i>normalizePositions()</i>), recalculates
     * the size of this view and scrolls the view by the same offset, so that the
     * topology does not appear to move on screen.
     */	
	public void resetTopologyPosition()
	{
		Dimension reverseScroll = normalizePositions();
		// The size is computed for the viewport as it will be after the scroll below. That way the
		// scroll range already covers the target position when pinScrollOffsets clamps against the
		// scroll bars.
		recalculateSize(reverseScroll);

		if (reverseScroll != null)
		{
			// follow the moved nodes with the view
			scrollViewPosition(reverseScroll.width, reverseScroll.height);
		}
	}    
    
    /**
     * @return the minimal rectangle needed to include all nodes on the canvas.
     */
    private Rectangle getEntireTopologyArea()
    {
        // No model, no node collection or an empty collection all yield null. Each node's bounds
        // are copied into a new Rectangle, so callers may grow the result freely.
        Rectangle entireTopologyArea = null;
        
        if ((getModel() != null) && (getModel().getNodes() != null))
        {
            for (Iterator iter = getModel().getNodes().iterator(); iter.hasNext();) 
            {
                DrawableDevice device = (DrawableDevice) iter.next();
                
                if (entireTopologyArea == null)
                {
                    entireTopologyArea = new Rectangle(device.getAllBounds());
                }
                else
                {
                    entireTopologyArea.add(device.getAllBounds());
                }
            }
            
            return entireTopologyArea; 
        }
        
        return null;
    }

    /**
     * @return a rectangle representing the minimal rectangle need to include
     * all the nodes on the canvas, padded by the amount of 
	 * <i style=code>TOPOLOGY_DISPLAY_BORDER</i> on each side.
     */
    public Rectangle getBorderedTopologyArea()
    {
        Rectangle r = getEntireTopologyArea();
        if (r != null)
        {
            r.grow(TOPOLOGY_DISPLAY_BORDER, TOPOLOGY_DISPLAY_BORDER);
        }
        
        return r;
    }

    /**
     * Determines and returns the selection bounds of the selected elements.
     * @return The bounds of the selection or null if there is no selection.
     */
    public Rectangle getSelectionBounds()
    {
    	// Selected edges do not contribute, so the result is null when only edges are selected.
    	Iterator iter = _selectedNodes.values().iterator();
        Rectangle selectionBounds = null;

        while (iter.hasNext())
        {
            DrawableDevice device = (DrawableDevice) iter.next();
            
            if (selectionBounds == null)
            {
                selectionBounds = new Rectangle(device.getAllBounds());
            }
            else
            {
                selectionBounds.add(device.getAllBounds());
            }
        }

        return selectionBounds;
    }
    
    /**
     * Pastes the contents of the clipboard to the current topology. The
     * nodes and edges are positioned at the given point. All pasted nodes
     * are selected, all other nodes are deselected.
     */
    public void pasteClipboardContents(Point position)
    {
        DefaultPlanModel tempModel = new DefaultPlanModel();
        // Clipboard contents go into a throwaway model first, so positions and GUIDs can be
        // rewritten before anything reaches _model. The DrawableDevice class is passed along to
        // the paste.
        PlanUtil.pasteFromClipboard(tempModel, _drawableDeviceClass == null
                ? (_drawableDeviceClass = classForName("com.braderex.newclient.view.planning.DrawableDevice")): _drawableDeviceClass);
        
        // move the top-left corner of the pasted nodes to the position given
        int minX=0, minY=0;
        // The first node seeds both minima; the initial zeros are placeholders. Example: nodes at
        // (40,70) and (10,90) give minima (10,70), and pasting at (200,200) offsets every node by
        // (190,130). An empty clipboard leaves the minima at 0 and adds nothing.
        boolean first = true;
        
        for (Iterator it = tempModel.getNodes().iterator(); it.hasNext(); )
        {
            IPlanNode node = (IPlanNode) it.next();
            Point pos = (Point) ((IPropertyContainer) node).getProperty("Position");
            
            if (minX > pos.x || first)
            {
                minX = pos.x;
            }
            
            if (minY > pos.y || first)
            {
                minY = pos.y;
                first = false;
            }
        }
        
        Point offsetPoint = (Point) position.clone();
        offsetPoint.translate(-minX, -minY);
        
        for (Iterator it = tempModel.getNodes().iterator(); it.hasNext(); )
        {
            IPlanNode node = (IPlanNode) it.next();
            Point pos = (Point) ((IPropertyContainer) node).getProperty("Position");
            pos.translate(offsetPoint.x, offsetPoint.y);
        }
        
        // add the model nodes and edges to the main model
        clearSelection();
        
        // The selection was cleared first, so afterwards only the pasted nodes and their edges are
        // selected.
        _model.beginUpdate();
        
        for (Iterator it = tempModel.getNodes().iterator(); it.hasNext(); )
        {
            IPlanNode node = (IPlanNode) it.next();
            _model.addNode(node);
            
            // Give each pasted node a new GUID
            String nodeGuidStr = "PLANNED" + FCGuid.generateGUIDStr();
        	((IPropertyContainer)node).setProperty("GUID", 
                                                   new FCGuid(nodeGuidStr).toString());
        	
            // Each addToSelection fires selectionChanged, so pasting n nodes fires at least n
            // events and as many repaint requests.
            addToSelection(node);
            
            for (Iterator iter = node.getPorts().iterator(); iter.hasNext(); )
            {
                IPlanPort port = (IPlanPort) iter.next();
                // Every edge attached to a pasted node's ports is selected together with the node.
                addToSelection(port.getEdge());
            }
        }
        _model.endUpdate();
    }
     
    /* (non-Javadoc)
     * @see com.braderex.newclient.view.layout.IMiniMappable#refreshMap()
     */
    public void refreshMap()
    {
		// If we're asked to refresh, then just do it, unless we
		// are in the middle of something. 
		if (shouldMapRefresh())
		{
			// The refresh happens now when allowed. Otherwise only the pending flag is set, and
			// _setShouldMapRefresh(true) later fires a single change event for any number of
			// requests.
			fireStateChanged(this);
		}
		else
		{
			// We are not yet ready to refresh.  So indicate we have
			// a delayed refresh yet to attend to once reactivated. 
			_delayedMapRefresh = true;
		}
    }

	/* (non-Javadoc)
	 * @see java.awt.Container#paint(java.awt.Graphics)
	 */
	public void paint(Graphics g)
	{
		// Every paint notifies minimap listeners after the view itself has painted.
		super.paint(g);
        refreshMap();
    }
    
    /* (non-Javadoc)
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	public void paintComponent(Graphics graphics)
    {
        // Initialization happens on the first paint because node bounds are computed against a
        // Graphics. The nodes are then normalized without the viewable area and only ever shifted
        // down or right, and the view is resized before anything is drawn.
        if (_firstPaintCall)
        {
            // give the nubs a chance to lay themselves out with
            // proper locations before the first paint.
            _computeLayouts(graphics);
            normalizePositions(false, true);
            recalculateSize();

            // The flag is cleared only after the setup work. drawMiniMap also goes through
            // paintComponent, so whichever paint comes first performs it, once.
            _firstPaintCall = false;
        }
        
        Graphics2D g = (Graphics2D) graphics;
        g.setPaint(Color.white);
        // The whole component is filled by hand because the inherited background painting is not
        // called.
        g.fill(new Rectangle(0, 0, getWidth(), getHeight()));

        // Edges are drawn before nodes so the nodes cover the line ends at their nubs.
        _paintEdges(g);
        _paintNodes(g);

        // Tool artifacts are drawn last, on top of the topology.
        if (_currentTool != null)
        {
            _currentTool.drawArtifacts(g);
        }
                
        if (DebugFlags.isFlagSet("PlanningTool: Paint topology border rectangle"))
        {
            Rectangle r = getEntireTopologyArea();
            
            if (r != null)
            {
                g.setPaint(Color.red);
                g.draw(r);
                g.setPaint(Color.black);
            }
        }
    }

    /**
     * Paint all edges of the model.
     * 
     * @param g
     */
    private void _paintEdges(Graphics2D g)
	{
		Iterator iterator = _model.getEdges().iterator();
		g.setPaint(Color.black);

        // Draw without anti-aliasing.
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		
        // First paint all the edges.
        HashMap multipleEdgeLinks = new HashMap();
		while (iterator.hasNext())
		{
			IPlanEdge edge = (IPlanEdge)iterator.next();
			DrawableDevice device1 = (DrawableDevice)edge.getNode1();
			DrawableDevice device2 = (DrawableDevice)edge.getNode2();

			Point point1 = device1.getNubPosition(edge.getPort1().getNubIndex());
			Point point2 = device2.getNubPosition(edge.getPort2().getNubIndex());
			
			boolean isSelected = isSelected(edge); 
			if (isSelected)
			{
                // Selected edges are 3 px wide. The stroke is reset after each line so later
                // drawing uses the default width.
                g.setStroke(new BasicStroke(3.0f));
			}
			else
			{
			    g.setStroke(new BasicStroke());
			}
			
			g.drawLine(point1.x, point1.y,
						point2.x, point2.y);
			g.setStroke(new BasicStroke());

            // If endpoints are not shown, then draw a number above the line 
            // that represents the number of edges between these two end points, when
            // the user selects the line that represents one of the edges.
            // If the end points are visible, this is not done.
            if (isSelected && !((DefaultPlanNode)device1).isShowPorts() && 
                    !((DefaultPlanNode)device2).isShowPorts())
            {
                Iterator iter = multipleEdgeLinks.keySet().iterator();
                for (; iter.hasNext(); )
                {
                    DefaultPlanEdge chkEdge = (DefaultPlanEdge) iter.next();
                    if (chkEdge.getNode1() == device1 && chkEdge.getNode2() == device2 ||
                            chkEdge.getNode1() == device2 && chkEdge.getNode2() == device1)
                    {
                    }
                }
                
                // Counting scans every edge for each selected edge. Example: three edges between A
                // and B with one selected gives a label of 3. Only counts above 1 get a label.
                int count2 = _connectionCount(device1, device2);
                if (count2 > 1)
                {
                    multipleEdgeLinks.put(edge, new Integer(count2));
                }
            }
		}

        // then paint the counts over the edges
        for (Iterator iter = multipleEdgeLinks.keySet().iterator(); iter.hasNext(); )
        {
            // Labels are drawn in a second pass after all lines, so no line crosses a label.
            DefaultPlanEdge multiEdge = (DefaultPlanEdge) iter.next();
            Integer edgeCount = (Integer) multipleEdgeLinks.get(multiEdge);

            Point point1 = ((DrawableDevice)multiEdge.getNode1()).getNubPosition(
                    ((DefaultPlanPort)multiEdge.getPort1()).getNubIndex());
            Point point2 = ((DrawableDevice)multiEdge.getNode2()).getNubPosition(
                    ((DefaultPlanPort)multiEdge.getPort2()).getNubIndex());

            // Now draw a box with a white background and the count in the 
            // middle of the line.
            int midX = Math.abs(point2.x + point1.x) / 2;
            // Example: nub points (10,20) and (110,60) give the label centre (60,40).
            int midY = Math.abs(point2.y + point1.y) / 2;
            Rectangle countBox = new Rectangle(midX, midY, 0, 0);
            
            // Get adjustment to grow the box around the number, which should be a few 
            // pixels bigger than the number itself, so that it stands out.
            // Use the number of digits as a relative value to change the box size and position.
            int growSize = 5, horizontalOffset = 3;
            // The box half-width is 5, 8 or 11 for one, two or three digits, with a fixed
            // half-height of 7. Example: count 12 gives a 16 x 14 box, with the text starting 7 px
            // left of the midpoint.
            if (edgeCount.intValue() > 9)
            {
                growSize += 3;
                horizontalOffset += 4;
            }
            if (edgeCount.intValue() > 99)
            {
                growSize += 3;
                horizontalOffset += 3;
            }
            countBox.grow(growSize, 7);
            
            // fill in a white box
            g.setPaint(Color.white);
            g.fill(countBox);
            // draw the count in black
            g.setPaint(Color.black);
            g.drawString("" + edgeCount.intValue(), midX - horizontalOffset, midY + 5);
        }
	}

    /**
     * Paint all nodes of the model.
     * 
     * @param g
     */
	private void _paintNodes(Graphics2D g)
	{
		Iterator iterator = _model.getNodes().iterator();
		while (iterator.hasNext())
		{
			DrawableDevice drawableDevice = (DrawableDevice)iterator.next();
	        // Nodes are drawn in model order, so later nodes cover earlier ones; each gets its own
	        // selection state and port visibility.
	        drawableDevice.draw(g, isSelected(drawableDevice), ((DefaultPlanNode)drawableDevice).isShowPorts());
		}
	}

	/**
	 * Writes a JPEG image of the whole topology to the given file.
	 * @param inSelectedFile If null, nothing is done.
	 */
	public void export(java.io.File inSelectedFile) throws OutOfMemoryError
	{
        if (inSelectedFile == null)
        {
            Debug.println("PlanView.export(): ERROR: null File object given");

            return;
        }
        
        try
        {
            // Garbage collection is requested and the thread pauses half a second before the
            // full-size image buffer below is allocated. An interrupt only shortens the pause.
            System.gc();
            
            try 
            {
                Thread.sleep(500);
            }
            catch (InterruptedException e) 
            {
                // ignored
            }

            // Export changes the live model: nodes are translated, possibly up or left, so the
            // bordered topology starts at the origin, and the view is resized to match.
            normalizePositions(false, false);
			recalculateSize();
			
            Rectangle area = getBorderedTopologyArea();
            
            if (area == null)
            {
                return;
            }
            
			// After normalization the bordered area starts near (0,0), so the image covers it from
			// the origin. Example: nodes spanning 200 x 100 give an image of about 240 x 140.
			Dimension size = new Dimension(area.width + area.x, area.height + area.y);

			// Try to create a buffered image of the right size.
			BufferedImage offscreenImage = new BufferedImage(size.width, size.height, BufferedImage.TYPE_BYTE_INDEXED); 
			// An indexed image takes one byte per pixel, which keeps the buffer for a large
			// topology smaller than an RGB image would be.
			Graphics2D g = (Graphics2D)offscreenImage.getGraphics();

			// fill in the background color
			g.setColor(Color.white);
			g.fillRect(0,0, size.width, size.height);
			g.setColor(Color.black);

			// This is the same edge and node painting as on screen, but without tool artifacts and
			// without a minimap refresh.
			_paintEdges(g);
			_paintNodes(g);
			
	        if (DebugFlags.isFlagSet("PlanningTool: Paint topology border rectangle"))
	        {
	            Rectangle r = getEntireTopologyArea();
	            
	            if (r != null)
	            {
	                g.setPaint(Color.red);
	                g.draw(r);
	                g.setPaint(Color.black);
	            }
	        }
	        
			String path = inSelectedFile.getPath();
			FileOutputStream fileStream = null;

			// If a file with extension other than ".jpg" is sent, 
			// just save as the given value + ".jpg" extension.
			if(!path.toLowerCase().endsWith(".jpg"))
			{
				// The extension check ignores case: "plan.JPG" is kept as given, while "plan.png"
				// becomes "plan.png.jpg".
				String adjustedPath = path + ".jpg";
				File adjustedFile = new File(adjustedPath);
				fileStream = new FileOutputStream(adjustedFile);
			}
			else
			{
				fileStream = new FileOutputStream(inSelectedFile);
			}
			    
			try
			{
				JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(fileStream);
				JPEGEncodeParam encodeParam = encoder.getDefaultJPEGEncodeParam(offscreenImage);
				encoder.encode(offscreenImage, encodeParam);
			}
			finally
			{
				if(fileStream != null)
				{
					fileStream.close();
				}
			}
        }
        catch (IOException e) 
        {
            // Every IOException from opening, encoding or closing the file arrives here and is
            // only logged; the caller gets no indication.
            Debug.println(Debug.CRITICAL, "The file used to export the JPEG image cannot be found");
        }
	}

	/* (non-Javadoc)
	 * @see com.braderex.newclient.view.layout.IMiniMappable#getComponent()
	 */
	public JComponent getComponent()
	{
		return this;
	}

	/**
	 * @return True if the refresh of the mappable component should occur immediately (e.g., currently
     *  in focus).
	 */
	public boolean shouldMapRefresh()
	{
		return _shouldMapRefresh;
	}

	/**
	 * Adds a listener for a mappable.
	 * @param l
	 */
	public void addChangeListener(ChangeListener l)
	{
		_mappableListenerList.add(_changeListenerClass == null
                ? (_changeListenerClass = classForName("javax.swing.event.ChangeListener"))
                : _changeListenerClass, l);
	}
	
	/**
	 * Removes a listener for a mappable.
	 * @param l
	 */
	public void removeChangeListener(ChangeListener l)
	{
		_mappableListenerList.remove(_changeListenerClass == null
                ? (_changeListenerClass = classForName("javax.swing.event.ChangeListener"))
                : _changeListenerClass, l);
	}

    /**
     * Count the edges between two devices
     *  
     * @param inDevice1
     * @param inDevice2
     * @return the number of edges connecting the two devices, in either direction.
     */
    private int _connectionCount(DrawableDevice inDevice1,
            DrawableDevice inDevice2)
    {
        // Direction does not matter, and the edge being labeled is itself counted.
        int count = 0;
        
        for (Iterator iter = getModel().getEdges().iterator(); iter.hasNext(); )
        {
            DefaultPlanEdge edge = (DefaultPlanEdge) iter.next();
            if (edge.getNode1() == inDevice1 && edge.getNode2() == inDevice2 ||
                    edge.getNode1() == inDevice2 && edge.getNode2() == inDevice1)
            {
                count++;
            }
        }
        
        return count;
    }

    /**
     * Have all the nodes precompute their layout before painting.
     * @param g
     */
    private void _computeLayouts(Graphics g)
	{
		Iterator iterator = _model.getNodes().iterator();
		while (iterator.hasNext())
		{
			DrawableDevice drawableDevice = (DrawableDevice)iterator.next();
			// This is called only for its side effect with the paint Graphics; the returned bounds
			// are discarded.
			drawableDevice.getAllBounds(g);
		}
	}
    
    /**
     * Sets whether the ViewMiniMapPanel should repaint of the map immediately or whether that
     * will be delayed until later.
     * 
     * @param value if map should be refreshed immediately; otherwise the refresh
     * is delayed until a call with a true value.
     */
    final void _setShouldMapRefresh(boolean value)
    {
        // fire a delayed map refresh?
        if (!_shouldMapRefresh && value && _delayedMapRefresh)
        {
			// A delayed refresh is flushed only on the change from false to true with a request
			// pending. The event fires before the flag is updated.
			fireStateChanged(this);
            _delayedMapRefresh = false;
        }
        
        _shouldMapRefresh = value;
    }

	/**
	 * Notify all listeners that have registered interest for
	 * notification on this event type.  The event instance 
	 * is created if this event is being fired for the first time.
	 * @see EventListenerList
	 * @param source the <<this>> object.
	 */    
	protected void fireStateChanged(Object source) 
	{
		// Guaranteed to return a non-null array
		Object[] listeners = _mappableListenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		ChangeEvent e = null;
		
		// The listener array alternates class key and listener. Stepping back from length-2 in
		// steps of 2 visits each pair, most recently added first.
		for (int i = listeners.length-2; i>=0; i-=2)
		{
			if (listeners[i] == (_changeListenerClass == null
									? (_changeListenerClass = classForName("javax.swing.event.ChangeListener"))
									: _changeListenerClass)) 
			{
				// Lazily create the event:
				if (e == null)
				{
					e = new ChangeEvent(source);
				}
				((ChangeListener)listeners[i+1]).stateChanged(e);
			}
		}
	}
    

    /**
     * Notify all listeners that have registered interest for
     * notification on this event type. The event instance 
     * is created if this event is being fired for the first time.
     * @param source the source to use in creating the event object.
     * @param tool the tool that was added.
     * @see EventListenerList
     */
    protected void fireToolAdded(Object source, IPlanTool tool)
    {
        // Guaranteed to return a non-null array
        Object[] listeners = _listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        PlanViewEvent e = null;
        
        for (int i = listeners.length-2; i>=0; i-=2)
        {
            if (listeners[i] == (_planViewListenerClass == null
									? (_planViewListenerClass = classForName("com.braderex.newclient.view.planning.IPlanViewListener"))
									: _planViewListenerClass)) 
            {
                // Lazily create the event:
                if (e == null)
                {
                    e = new PlanViewEvent(source, tool);
                }
                ((IPlanViewListener)listeners[i+1]).toolAdded(e);
            }
        }
    }
    

    /**
     * Notify all listeners that have registered interest for
     * notification on this event type. The event instance 
     * is created if this event is being fired for the first time.
     * @param source the source to use in creating the event object.
     * @param tool the tool that was removed.
     * @see EventListenerList
     */
    protected void fireToolRemoved(Object source, IPlanTool tool)
    {
        // Guaranteed to return a non-null array
        Object[] listeners = _listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        PlanViewEvent e = null;
        
        for (int i = listeners.length-2; i>=0; i-=2)
        {
            if (listeners[i] == (_planViewListenerClass == null
									? (_planViewListenerClass = classForName("com.braderex.newclient.view.planning.IPlanViewListener"))
									: _planViewListenerClass)) 
            {
                // Lazily create the event:
                if (e == null)
                {
                    e = new PlanViewEvent(source, tool);
                }
                ((IPlanViewListener)listeners[i+1]).toolRemoved(e);
            }
        }
    }

    /**
     * Notify all listeners that have registered interest for
     * notification on this event type. The event instance 
     * is created if this event is being fired for the first time.
     * @param source the source to use in creating the event object.
     * @param tool the new current tool; may be null.
     * @param oldTool the old active tool; may be null.
     * @see EventListenerList
     */
    protected void fireToolSelected(Object source, IPlanTool tool, IPlanTool oldTool)
    {
        // Guaranteed to return a non-null array
        Object[] listeners = _listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        PlanViewEvent e = null;
        
        for (int i = listeners.length-2; i>=0; i-=2)
        {
            if (listeners[i] == (_planViewListenerClass == null
									? (_planViewListenerClass = classForName("com.braderex.newclient.view.planning.IPlanViewListener"))
									: _planViewListenerClass)) 
            {
                // Lazily create the event:
                if (e == null)
                {
                    e = new PlanViewEvent(source, tool, oldTool);
                }
                ((IPlanViewListener)listeners[i+1]).toolSelected(e);
            }
        }
    }

   /**
     * Notify all listeners that have registered interest for
     * notification on this event type. The event instance 
     * is created if this event is being fired for the first time.
     * @see EventListenerList
     */
    protected void fireSelectionChanged()
    {
        // Guaranteed to return a non-null array
        Object[] listeners = _listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        PlanViewEvent e = null;
        
        for (int i = listeners.length-2; i>=0; i-=2)
        {
            if (listeners[i] == (_planViewListenerClass == null
									? (_planViewListenerClass = classForName("com.braderex.newclient.view.planning.IPlanViewListener"))
									: _planViewListenerClass)) 
            {
                // Lazily create the event:
                if (e == null)
                {
                    e = new PlanViewEvent(this);
                }
                ((IPlanViewListener)listeners[i+1]).selectionChanged(e);
            }
        }
    }

    /**
     * Remove all dead nodes and edges from the selected structures.
     */
    private void cleanupSelection()
    {
        // Entries the model no longer contains are removed through the key iterator, which also
        // removes them from the map. The event fires only if something was removed.
        boolean changed = false;
        
        for (Iterator it = _selectedNodes.keySet().iterator(); it.hasNext(); )
        {
            IPlanNode node = (IPlanNode) it.next();
            if (!_model.contains(node))
            {
                changed = true;
                it.remove();
            }
        }
        
        for (Iterator it = _selectedEdges.keySet().iterator(); it.hasNext(); )
        {
            IPlanEdge edge = (IPlanEdge) it.next();
            if (!_model.contains(edge))
            {
                changed = true;
                it.remove();
            }
        }
        
        if (changed)
        {
            fireSelectionChanged();
        }
    }

    /**
	 * Recalculates both the preferred size and size (bounds) of this
	 * view.
	 * @return The new dimension to which this component is 
	 * 	<i style = "code">setSize</i>
	 * and 
	 * 	<i style = "code">setPreferredSize</i>.
	 */
	public Dimension recalculateSize()
	{
		return recalculateSize(null);
	}

	/**
	 * Recalculates both the preferred size and size (bounds) of this
	 * view.
	 * @param inPlannedReverseScroll if not null, indicates
	 * how far the viewport will be scrolled right after this call, so that
	 * the size can be computed for the upcoming view position.
	 * @return The new dimension to which this component is 
	 * 	<i style = "code">setSize</i>
	 * and 
	 * 	<i style = "code">setPreferredSize</i>.
	 */
	public Dimension recalculateSize(Dimension inPlannedReverseScroll)
	{
        Dimension d = _computeLayoutSize(inPlannedReverseScroll);

        // Size is set directly so the change is visible at once. The preferred size is what the
        // scroll pane's viewport sizes its scroll range from.
        setSize(d);
        setPreferredSize(d);
        
        return d;
    }

    /**
     * Calculate the preferred size of this component from the topology
     * area and the current viewport.
	 * @param inPlannedReverseScroll if not null, indicates
	 * how far the viewport will be scrolled right after this call; the
	 * viewport rectangle is translated by this amount before it is used.
     * @return the new size (preferred) of this component.
     */
    private Dimension _computeLayoutSize(Dimension inPlannedReverseScroll)
    {
		Rectangle r = getEntireTopologyArea();
		if (r != null)
		{
			r.grow(TOPOLOGY_DISPLAY_BORDER, TOPOLOGY_DISPLAY_BORDER);
		}

		// Get the bounds of the current viewport.
		Rectangle viewRect = null;
		if (_scrollPane != null)
		{
			viewRect = _scrollPane.getViewport().getViewRect();

			// compensate for the case where this recalc is being done
			// before the actual move.		
			if (inPlannedReverseScroll != null)
			{
				// Example: view rect (100,50) with a planned scroll of (30,10) is measured as
				// (130,60).
				viewRect.translate(inPlannedReverseScroll.width, 
				                   inPlannedReverseScroll.height);
			}
		}

        if (r != null)
        {
			// no scroll pane initialized?
			if (viewRect == null)
			{
	            // A topology with no scroll pane yet also yields 0 x 0.
	            return new Dimension(0, 0);
			}

			// add the viewRect to the topology area to get the full area.  
	        r.add(viewRect);
        }
		else
		{
			// empty topology: use the viewport alone
			r = viewRect;
		}

		// no topo and no scroller?  Return (0, 0).
		if (r == null)
		{
            return new Dimension(0, 0);
		}
		// The size runs from the origin to the far corner of the area. Example: area
		// (-10,5,300,200) gives 290 x 205; content at negative coordinates is not counted, and the
		// gap before a positive offset is.
		int width = r.x + r.width;
		int height = r.y + r.height;

		return new Dimension(width, height);
    }
    
    /**
	 * Send the given node to the front.
	 * 
	 * @param inNode the node to bring to the front.
	 */
    public void bringToFront(IPlanNode inNode)
    {
        // The end of the model's order is painted last, so it is the front. sendToBack uses the
        // opposite end.
        getModel().sendToEnd(inNode);
        
        repaint();
    }

    /**
	 * Send the given node to the back.
	 * 
	 * @param inNode the node to send to the back.
	 */
    public void sendToBack(IPlanNode inNode)
    {
        getModel().bringToFirst(inNode);
        
        repaint();
    }
    
    /**
	 * Brings all selected nodes to the front.
	 */
    public void bringSelectionsToFront()
    {
        // This moves all selected nodes to the end of the paint order in one model call.
        getModel().sendToEnd(getSelectedNodes());
        
        repaint();
    }

    /**
     * Listens for model events to do repaints.
     */
    private static class _PlanModelListener
        extends PlanModelAdapter
    {
        private final PlanView planView;

        private _PlanModelListener(PlanView planView)
        {
            this.planView = planView;
        }

        public void nodesAdded(PlanModelEvent inEvent)
        {
            doRepaint();
        }
        
        public void nodesRemoved(PlanModelEvent inEvent)
        {
            // Removed items leave the selection before the repaint; each removal fires its own
            // selectionChanged.
            IPlanNode[] nodes = inEvent.getRemovedNodes();
            for (int i=0, max=nodes.length; i<max; i++)
            {
                planView.removeFromSelection(nodes[i]);
            }
            
            doRepaint();
        }
        
        public void edgesAdded(PlanModelEvent inEvent)
        {
            doRepaint();
        }
        
        public void edgesRemoved(PlanModelEvent inEvent)
        {
            IPlanEdge[] edges = inEvent.getRemovedEdges();
            for (int i=0, max=edges.length; i<max; i++)
            {
                planView.removeFromSelection(edges[i]);
            }
            
            doRepaint();
        }
        
        public void propertyChanged(PlanModelEvent inEvent)
        {
            doRepaint();
        }
        
        public void structureChanged(PlanModelEvent inEvent)
        {
            planView.cleanupSelection();
            
            doRepaint();
        }

        /**
         * Every model event, including a plain property change, re-lays out all nubs, normalizes
         * positions (which can translate every node) and resizes the view before repainting.
         */
        private void doRepaint()
        {
            // Recompute the layout of the nubs and their locations first.
            planView.layoutAllNubs();

            Dimension offset = planView.normalizePositions();

            // Topology may now occupy a different area than before, so
            // recalculate the size of the view and follow the moved nodes.
            planView.recalculateSize(offset);
            planView.scrollViewPosition(offset.width, offset.height);

            planView.repaint();
        }
    }
    
    /**
     * Forwards all input events to the global tools and then to the current tool.
     */
    private class _InputListener
        implements KeyListener, MouseListener, MouseMotionListener
    {
        public void keyTyped(KeyEvent e)
        {
            // Global tools see the event in registration order. The loop stops at the first tool
            // that consumes it, and the current tool only receives unconsumed events.
            for (Iterator it = getGlobalTools(); it.hasNext() && !e.isConsumed(); )
            {
                IPlanTool tool = (IPlanTool) it.next();
                tool.keyTyped(e);
            }
            
            if (!e.isConsumed() && getCurrentTool() != null)
            {
                getCurrentTool().keyTyped(e);
            }
        }

        public void keyPressed(KeyEvent e)
        {
            for (Iterator it = getGlobalTools(); it.hasNext() && !e.isConsumed(); )
            {
                IPlanTool tool = (IPlanTool) it.next();
                tool.keyPressed(e);
            }
            
            if (!e.isConsumed() && getCurrentTool() != null)
            {
                getCurrentTool().keyPressed(e);
            }
        }

        public void keyReleased(KeyEvent e)
        {
            for (Iterator it = getGlobalTools(); it.hasNext() && !e.isConsumed(); )
            {
                IPlanTool tool = (IPlanTool) it.next();
                tool.keyReleased(e);
            }
            
            if (!e.isConsumed() && getCurrentTool() != null)
            {
                getCurrentTool().keyReleased(e);
            }
        }

        public void mouseClicked(MouseEvent e)
        {
            for (Iterator it = getGlobalTools(); it.hasNext() && !e.isConsumed(); )
            {
                IPlanTool tool = (IPlanTool) it.next();
                tool.mouseClicked(e);
            }
            
            if (!e.isConsumed() && getCurrentTool() != null)
            {
                getCurrentTool().mouseClicked(e);
            }
        }

        public void mousePressed(MouseEvent e)
        {
            // Minimap refreshes are held from mouse press to release. Requests made meanwhile are
            // recorded and fired once, on release or on focus loss.
            _setShouldMapRefresh(false);
            
            for (Iterator it = getGlobalTools(); it.hasNext() && !e.isConsumed(); )
            {
                IPlanTool tool = (IPlanTool) it.next();
                tool.mousePressed(e);
            }
            
            if (!e.isConsumed() && getCurrentTool() != null)
            {
                getCurrentTool().mousePressed(e);
            }
        }

        public void mouseReleased(MouseEvent e)
        {
            // Focus is taken before the tools see the release, so that key events that follow
            // reach them.
            requestFocus();
            
            for (Iterator it = getGlobalTools(); it.hasNext() && !e.isConsumed(); )
            {
                IPlanTool tool = (IPlanTool) it.next();
                tool.mouseReleased(e);
            }
            
            if (!e.isConsumed() && getCurrentTool() != null)
            {
                getCurrentTool().mouseReleased(e);
            }
            
			// This runs after the tools have handled the release, so a delayed refresh shows the
			// changes they made.
			_setShouldMapRefresh(true);
        }

        public void mouseEntered(MouseEvent e)
        {
            for (Iterator it = getGlobalTools(); it.hasNext() && !e.isConsumed(); )
            {
                IPlanTool tool = (IPlanTool) it.next();
                tool.mouseEntered(e);
            }
            
            if (!e.isConsumed() && getCurrentTool() != null)
            {
                getCurrentTool().mouseEntered(e);
            }
        }

        public void mouseExited(MouseEvent e)
        {
            for (Iterator it = getGlobalTools(); it.hasNext() && !e.isConsumed(); )
            {
                IPlanTool tool = (IPlanTool) it.next();
                tool.mouseExited(e);
            }
            
            if (!e.isConsumed() && getCurrentTool() != null)
            {
                getCurrentTool().mouseExited(e);
            }
        }

        public void mouseDragged(MouseEvent e)
        {
            for (Iterator it = getGlobalTools(); it.hasNext() && !e.isConsumed(); )
            {
                IPlanTool tool = (IPlanTool) it.next();
                tool.mouseDragged(e);
            }
            
            if (!e.isConsumed() && getCurrentTool() != null)
            {
                getCurrentTool().mouseDragged(e);
            }
        }

        public void mouseMoved(MouseEvent e)
        {
            for (Iterator it = getGlobalTools(); it.hasNext() && !e.isConsumed(); )
            {
                IPlanTool tool = (IPlanTool) it.next();
                tool.mouseMoved(e);
            }
            
            if (!e.isConsumed() && getCurrentTool() != null)
            {
                getCurrentTool().mouseMoved(e);
            }
        }
    }

	/**
	 * A ClassNotFoundException is turned into NoClassDefFoundError, an unchecked Error, so callers
	 * need no checked-exception handling.
	 */
	static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException x) {
            throw new NoClassDefFoundError(x.getMessage());
        }
    }

}
