package com.braderex.newclient.view.layout.positioning;

import com.braderex.common.coremodeladapter.Vertex;
import com.braderex.common.debug.Debug;
import com.braderex.newclient.view.layout.LayoutEngine;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.geom.Area;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

/**
 * Holds the visual state of one node to be drawn. Corresponds one-to-one
 * with an <code>com.braderex.common.coremodeladapter.Vertex</code>
 * instance (In the case of a synthetic node, <code>_vertex</code> is
 * <code>null</code>).
 *
 * Data belonging to an instance of this class is modified a lot during
 * layout itself. This information eventually drives node display
 * though.
 *
 * Visibility values: 4727 expanded, 4726 icon, 4725 hidden.
 */
public class Node
{
    // Instance variables
    private LayoutEngine _layoutEngine;
    private Vertex _vertex; // is null for synthetic nodes 
    private NodeName _name;
    private String _layoutPropertiesClassName;

    private Collection _links;

    private Node _parentNode; // null iff this is the root
    private ArrayList _childrenNodes; // contained in this node
    
    /**
     * Created only by the synthetic constructor, so it is null for nodes with a vertex.
     */
    private LeafKeys _leafKeys; // If synthesizes node, holds the keys of the leaves
    
    // ********************************************************************************
    // Stuff during layout.
    private ILayout _layout;
    private boolean _isGroupGenerator; // does this node cause at least one group to be created inside it

    /**
     * Location of upper left corner in dimension units.
     */

    private Point _logicalPosition;

    /*
     * _dimension is null and the half dimensions are 0 until computed.
     */
    private Dimension _dimension; // the dimension of this node including all descendants inside
    
    /**
     * Zero means "not yet computed" for these four caches. clearDimensions() resets them to 0.
     */
    private int _topHalfHeight; // tentative result is cached
    private int _bottomHalfHeight;
    private int _leftHalfWidth;
    private int _rightHalfWidth;

    /*
     * _pixelPosition is null before layout and after clearPosition()
     * (_pixelPosition includes the name area).
     */
    private Point _pixelPosition;

    private Dimension _iconDimension;
    private Point _iconOffset;
    
    private boolean _hasOneEnclosedLinkStale; // Does this node have a stale enclosed link

    // ********************************************************************************
    // Stuff after layout.

    /**
     * The area occupied by this node. Null until set, and after
     * clearDimensions().
     */
    protected Area _outlinedArea;
    private NodeVisualState _visualState;
    
    // ********************************************************************************
    // Other.
    private Collection _ports; // the ports of this node.

    // The background color												  
    private Color _expandedBackGroundColor;							  
    										  
    private Object _applicationSpecificInfo; // the application specific information for this node
    
    //CONSTRUCTORS
    public Node(Vertex inVertex, String inLayoutPropertiesClassName, Object inApplicationSpecificInfo, LayoutEngine inLayoutEngine)
    {
        _vertex = inVertex;
        _layoutPropertiesClassName = inLayoutPropertiesClassName;
        _applicationSpecificInfo = inApplicationSpecificInfo;
        _layoutEngine = inLayoutEngine;
        // The vertex must be non-null here, because its label is read at once. Synthetic nodes use
        // the other constructor.
        _name = new NodeName(inVertex.getLabel(), this);
        
        // A vertex with contained keys starts expanded; any other vertex starts as an icon.
        if (_vertex.getContainedKeys() != null)
        {
            _visualState = new NodeVisualState(this, 4727); // expanded
        }
        else
        {
            _visualState = new NodeVisualState(this, 4726); // icon
        }
        
        // This default icon size is used by getFirstVisiblePoint() until setIconDimension()
        // replaces it.
        _iconDimension = new Dimension(32, 32); // default
        _iconOffset = new Point(0, 0); // default. defensive.
    }
    
    /**
     * Creates a synthetic node, with no underlying vertex, in expanded
     * visual state.
     */
    public Node(String inLayoutPropertiesClassName, Object inApplicationSpecificInfo, LayoutEngine inLayoutEngine)
    {
        _vertex = null;
        _layoutPropertiesClassName = inLayoutPropertiesClassName;
        _applicationSpecificInfo = inApplicationSpecificInfo;
        _layoutEngine = inLayoutEngine;
        // Only synthetic nodes get a LeafKeys. The child methods touch it only when _vertex is
        // null. _name stays null, so toString() falls back to Object.toString().
        _leafKeys = new LeafKeys();
        _visualState = new NodeVisualState(this, 4727); // expanded
        
        // Not valid, but just to be hygienic just in case
        _iconDimension = new Dimension(32, 32);
        _iconOffset = new Point(0, 0);
    }

    /**
     * Returns underlying modeling data.
     * 
     * @return a <code>Vertex</code>, or null in case this object
     *  is synthesized.
     */
    public final Vertex getVertex()
    {
        return _vertex;
    }

    // Returns the name of this node
    public String toString()
    {
        if (_name == null)
        {
            return super.toString();
        }
        else
        {
            return _name.toString();
        }
    }
    
    public final NodeName getName()
    {
        return _name;
    }
    
    public final void setName(NodeName inName)
    {
        _name = inName;
    }
    
    public final void setName(String inName)
    {
        _name = new NodeName(inName, this);
    }

    // The background color 
    public final Color getExpandedBackgroundColor()
    {
        return _expandedBackGroundColor;
    }												
    
    public final void setExpandedBackgroundColor(Color inExpandedBackgroundColor)
    {
        _expandedBackGroundColor = inExpandedBackgroundColor;
    }												
    
    public final String getLayoutPropertiesClassName()
    {
        return _layoutPropertiesClassName;
    }

    public Object getApplicationSpecificInfo()
    {
        return _applicationSpecificInfo;
    }

    public final LayoutEngine getLayoutEngine()
    {
        return _layoutEngine;
    }

    
    /**
     * Returns the key in the model, or for a synthetic node the
     * leaf keys, so that there is an Object to act as a hash key.
     */
    public Object getKey()
    {
        if (_vertex != null)
        {
            return _vertex.getKey();
        }
        else
        {
            // For a synthetic node the LeafKeys object itself serves as the hash key.
            return _leafKeys;
        }
    }

    /**
     * Returns true if corresponding vertex was removed and is stale.
     * Returns false if corresponding vertex is not stale, or if this
     * node is synthetic.
     */
    public boolean isStale()
    {
        if (_vertex == null)
        {
            return false;
        }
        return _vertex.isStale();
    }

    /**
     * Returns true if one of the descendants of this node is stale.
     */
    public boolean hasOneDescendantStale()
    {
        // The search goes depth first and stops at the first stale child or descendant.
        if (_childrenNodes == null || _childrenNodes.size() == 0)
        {
            return false;
        }
        Collection childrenNodes = getChildrenNodes();

        Iterator childNodeIterator = childrenNodes.iterator();
        while (childNodeIterator.hasNext())
        {
            Node node = (Node)childNodeIterator.next();
            // A stale child is reported before its own subtree is searched.
            if (node.isStale())
            {
                return true;
            }
            // Recurse on child
            boolean isStale = node.hasOneDescendantStale();
            if (isStale)
            {
                return true;
            }
        }
        return false;
    }

    public boolean hasOneEnclosedLinkStale()
    {
        return _hasOneEnclosedLinkStale;
    }

    // Sets the flag hasOneEnclosedLinkStale of this node if there is at least
    // one stale link with both ends inside this node.
    private void _computeHasOneEnclosedLinkStale()
    {
        Collection links = _layoutEngine.getLinkHashMap().values();
        Iterator linksIterator = links.iterator();
        while (linksIterator.hasNext())
        {
            Link link = (Link)linksIterator.next();

            // Both ends must be strict descendants, because _isAncestor never matches the node
            // itself. A stale link that ends on this node does not set the flag.
            if (link.isStale() && _isAncestor(link.getNode1()) && _isAncestor(link.getNode2()) )
            {
                // Found an enclosed link that is stale.
                _hasOneEnclosedLinkStale = true;
                return;
            }
        }
        _hasOneEnclosedLinkStale = false;
    }

    // Returns true only if inNode is a descendant of this
    private boolean _isAncestor(Node inNode)
    {
        // The walk starts at the parent of inNode, so passing this node itself returns false.
        Node ancestorNode = inNode.getParentNode();
        while(ancestorNode != null)
        {
            if (ancestorNode == this)
            {
                return true;
            }
            ancestorNode = ancestorNode.getParentNode();
        }
        return false;
    }

    // ********************************************************************************
    // Link items
    
	public final Collection getLinks()
    {
        return _links;
    }
    
    public final void setLinks(Collection inLinks)
    {
        _links = inLinks;
    }
    
    public final boolean isSelected()
    {
        return _visualState.isSelected();
    }

    public final void setSelected(boolean inSelected)
    {
        _visualState.setSelected(inSelected);
    }

    /**
     * Is this an outlined node?
     */
    public final boolean isOutlined()
    {
        return _visualState.isOutlined();
    }
    
    /**
     * Sets whether this node is outlined.
     */
    public final void setOutlined(boolean inOutlined)
    {
        _visualState.setOutlined(inOutlined);
    }

    // ********************************************************************************
    // Structure items
	public final Node getParentNode()
    {
        return _parentNode;
    }
    
    public final void setParentNode(Node inParentNode)
    {
        _parentNode = inParentNode;
    }
    
    public final Collection getChildrenNodes()
    {
        return _childrenNodes;
    }
    
    public final void setChildrenNodes(ArrayList inChildrenNodes)
    {
        _childrenNodes = inChildrenNodes;
    }
    
    public final ILayout getLayout()
    {
        return _layout;
    }
    
    public final void setLayout(ILayout inLayout)
    {
        _layout = inLayout;
    }
        
    // ********************************************************************************
    // Port items.
    public final Collection getPorts()
    {
        return _ports;
    }
    
    public final void setPorts(Collection inPorts)
    {
        _ports = inPorts;
    }
    
    /**
     * Ports keyed by a PortKey are excluded from the count.
     */
    public int getRealPortCount()
    {
        int count = 0;
        // setPorts() must have been called with a non-null collection first.
        Iterator portIterator = _ports.iterator();
        while (portIterator.hasNext())
        {
            Port port = (Port)portIterator.next();
            if (port.getKey() instanceof PortKey)
            {
                continue;
            }
            count++;
        }
        return count;
    }
    
    public Port getPort(Link inLink)
    {
        Iterator portIterator = _ports.iterator();
        while (portIterator.hasNext())
        {
            Port port = (Port)portIterator.next();
            Link link = port.getLink();
            // Ports are matched by identity with inLink; the first match wins, and null is
            // returned when there is none.
            if (link  == inLink)
            {
                return port;
            }
        }
        return null;
    }
    
    //=====================================================================
    //                           Layout Items
    //=====================================================================
    
    public final boolean isGroupGenerator()
    {
        return _isGroupGenerator;
    }
    
    public final void setGroupGenerator(boolean inIsGroupGenerator)
    {
        _isGroupGenerator = inIsGroupGenerator;
    }
    
	public final Point getLogicalPosition()
    {
        return _logicalPosition;
    }
    
    public final void setLogicalPosition(Point inLogicalPosition)
    {
        _logicalPosition = inLogicalPosition;
    }
    
    // ********************************************************************************
    // Visual state items
    public final NodeVisualState getVisualState()
    {
        return _visualState;
    }
    
    public final void setVisualState(NodeVisualState inVisualState)
    {
        _visualState = inVisualState;
    }
    
    public final Area getOutlinedArea()
    {
        return _outlinedArea;
    }
    
    public final void setOutlinedArea(Area inOutlinedArea)
    {
        _outlinedArea = inOutlinedArea;
    }
    
    public final Dimension getIconDimension()
    {
        return _iconDimension;
    }
    
    public final void setIconDimension(Dimension inIconDimension)
    {
        _iconDimension = inIconDimension;
    }
    
    public final Point getIconOffset()
    {
        return _iconOffset;
    }
    
    public final void setIconOffset(Point inIconOffset)
    {
        _iconOffset = inIconOffset;
    }
    
    /**
     * Sets to expanded visual state, then if before it was
     * hidden and it is now expanded, shows the children as icons.
     */
    public void setExpandedVisualState()
    {
        int previousVisibility = _visualState.getVisibility();
        _visualState.setVisibility(4727);
        // Visibility is read again after setting it, so children are shown as icons only when
        // leaving hidden and the new state really is expanded.
        if (previousVisibility == 4725 && 
            _visualState.getVisibility() == 4727)
        {
            showChildrenAsIcons();
        }
    }

    public boolean isExpanded()
    {
        return _visualState.getVisibility() == 4727;
    }
    
    /**
     * Sets to icon visual state. The children are shown as icons only
     * if this node was hidden and its visibility ends up expanded.
     */
    public void setIconVisualState()
    {
        int previousVisibility = _visualState.getVisibility();
        _visualState.setVisibility(4726);
        if (previousVisibility == 4725 && 
            _visualState.getVisibility() == 4727)
        {
            showChildrenAsIcons();
        }
    }

    public boolean isRepresentedAsIcon()
    {
        return _visualState.getVisibility() == 4726;
    }
    
    /**
     * Sets to hidden visual state. All the techniques consists of
     * hiding the subtree: children and sub-children.
     */
    public void setHiddenVisualState()
    {
        _visualState.setVisibility(4725);
        // This recurses through every child's setHiddenVisualState(), so the whole subtree ends up
        // hidden.
        hideChildren();
    }
    
    public boolean isHidden()
    {
        return _visualState.getVisibility() == 4725;
    }
    
    /**
     * Makes all direct children in icon state. 
     */
    public void showChildrenAsIcons()
    {
        // This requires a non-null children list, unlike hideChildren(). Only direct children
        // change; deeper nodes keep their own state.
        Iterator nodeIterator = _childrenNodes.iterator();
        while (nodeIterator.hasNext())
        {
            Node childNode = (Node)nodeIterator.next();
            childNode.setIconVisualState();
        }
    }
    
    /**
     * Makes all direct children, and through them their subtrees,
     * in hidden state.
     */
    public void hideChildren()
    {
        if (_childrenNodes != null)
        {
            Iterator nodeIterator = _childrenNodes.iterator();
            while (nodeIterator.hasNext())
            {
                Node childNode = (Node)nodeIterator.next();
                childNode.setHiddenVisualState();
            }
        }
    }
    
    // ********************************************************************************
    // Other items
    
    public Icon[] getBadges()
    {
        if (_vertex != null)
        {
            String[] badgeKeys = _vertex.getBadgeKeys();

            if (badgeKeys == null || badgeKeys.length == 0)
            {
                // Null, not an empty array, is returned when there are no badges and for synthetic
                // nodes.
                return null;
            }
            
            // The result has the same length and order as the badge keys, with null wherever a key
            // is null.
            Icon[] badges = new Icon[badgeKeys.length];
            for (int i = 0; i < badgeKeys.length; i++)
            {
                if (badgeKeys[i] != null)
                {
                    badges[i] = _layoutEngine.getResourceLoader().getIcon(badgeKeys[i]);
                }
                else
                {
                    badges[i] = null;
                }
            }
            return badges;
        }
        else
        {
            return null;
        }
    }
    
    public boolean isShowPorts()
    {
        return _visualState.isShowPorts();
    }
    
    public void setShowPorts(boolean inShowPorts)
    {
        _visualState.setShowPorts(inShowPorts);
    }
    
    /**
     * Returns true if we need to allocate ports for this node.
     */
    public boolean canShowPorts()
    {
        // Synthetic nodes never get ports allocated.
        if (_vertex == null)
        {
            return false;
        }
            
        return _vertex.canShowPorts();
    }
    
    /**
     * Add <code>inChildNode</code> to the (direct) children. The model is not affected.
     * Also in the case of a syntetic node, we register <code>inChildNode</code>
     * in <code>_leafKeys</code>.
     */
    public void addChildNode(Node inChildNode)
    {
        if (_childrenNodes == null)
        {
            _childrenNodes = new ArrayList();
        }
        _childrenNodes.add(inChildNode);
        if (_vertex == null)
        {
            // The child's parent is not set here; setParentNode() must be called on it separately.
            _leafKeys.add(inChildNode);
        }   
    }
    
    /**
     * Removes <code>inChildNode</code> from _childrenNodes. The model is not affected.
     * In the case this node is synthetic, _leafKeys is rebuilt.
     */
    public void removeChildNode(Node inChildNode)
    {
        // There must already be a children list. Removing a child that is not present leaves the
        // list unchanged, but a synthetic node still rebuilds its leaf keys.
        _childrenNodes.remove(inChildNode);
        if (_vertex == null)
        {
            _leafKeys.rebuild(this);
        }   
    }
    
    /** 
     * Returns the dimension computed by computeDimension(), or null.
     */
    public final Dimension getDimension()
    {
        return _dimension;
    }
    
    public void clearDimensions()
    {
        _dimension = null;
        _topHalfHeight = 0;
        _bottomHalfHeight = 0;
        _leftHalfWidth = 0;
        _rightHalfWidth = 0;
        
        // Clearing the area makes contains() return false until setOutlinedArea() is called again.
        _outlinedArea = null;
    }

    /**
     * Computes the dimension of this node through the node sizer if not
     * already known, then recurses on the children.
     */
    public Dimension computeDimension()
    {
        // Only a null dimension triggers the sizer, so clearDimensions() must be called before a
        // new size can be computed. The stale enclosed link flag is refreshed only at that same
        // moment.
        if (_dimension == null)
        {
            INodeSizer nodeSizer = _layoutEngine.getNodeSizer();
            _dimension = nodeSizer.computeDimension(this);
            
            _computeHasOneEnclosedLinkStale();
        }
        // This recursion runs even when this node's dimension was already cached. Children cleared
        // on their own are still recomputed.
        if (_childrenNodes != null)
        {
            // Recurs
            Iterator childrenNodesIterator = _childrenNodes.iterator();
            while (childrenNodesIterator.hasNext())
            {
                Node childNode = (Node)childrenNodesIterator.next();
                childNode.computeDimension();
            }
        }
        return _dimension;
    }
    
    /**
     * Four separate caches are chosen by the two flags; (true, true) is the top half height and
     * (false, false) is the right half width. Zero means "not cached", so a sizer result of 0 is
     * asked for again on every call.
     */
    public int computeHalfDimension(boolean inComputeHeight, boolean inComputeTopOrLeft)
    {
        if (inComputeHeight)
        {
            if (inComputeTopOrLeft)
            {
                if (_topHalfHeight != 0)
                {
                    return _topHalfHeight;
                }
            }
            else
            {
                if (_bottomHalfHeight != 0)
                {
                    return _bottomHalfHeight;
                }
            }
        }
        else
        {
            if (inComputeTopOrLeft)
            {
                if (_leftHalfWidth != 0)
                {
                    return _leftHalfWidth;
                }
            }
            else
            {
                if (_rightHalfWidth != 0)
                {
                    return _rightHalfWidth;
                }
            }
        }

        INodeSizer nodeSizer = _layoutEngine.getNodeSizer();
        int halfDimension = nodeSizer.computeHalfDimension(this, inComputeHeight, inComputeTopOrLeft);
        
        if (inComputeHeight)
        {
            if (inComputeTopOrLeft)
            {
                _topHalfHeight = halfDimension;
            }
            else
            {
                _bottomHalfHeight = halfDimension;
            }
        }
        else
        {
            if (inComputeTopOrLeft)
            {
                _leftHalfWidth = halfDimension;
            }
            else
            {
                _rightHalfWidth = halfDimension;
            }
        }
        
        return halfDimension;
    }
    
    public Point getPosition()
    {
        return _pixelPosition;
    }
    
    public void clearPosition()
    {
       _pixelPosition = null;
    }
    
    /**
     * Computes the pixel position of this node through the node
     * positioner if not already known.
     */
    public Point position()
    {
        // The positioner is asked only once until clearPosition() sets the position back to null.
        if (_pixelPosition == null)
        {
            INodePositioner nodePositioner = _layoutEngine.getNodePositioner();
            _pixelPosition = nodePositioner.position(this);
        }
        return _pixelPosition;
    }
    
    /**
     * Returns the position of <code>inChildNode</code> relative to this node,
     * as computed by the node positioner.
     */
    public Point computeRelativePosition(Node inChildNode)
    {
        INodePositioner nodePositioner = _layoutEngine.getNodePositioner();
        Point relativePosition = nodePositioner.computeChildRelativePosition(inChildNode);
        return relativePosition;
    }
    
    public int computeNameVerticalTop()
    {
        // Requires a computed position. The pixel position includes the name area, so its top is
        // the name's top.
        return _pixelPosition.y;
    }

    /**
     * inPoint is assumed to have the same zoom factor as this.
     */
    public boolean contains(Point inPoint)
    {
        // Before the outlined area is set, no point is inside the node.
        if (_outlinedArea == null)
        {
            return false;
        }
        else
        {
            return _outlinedArea.contains(inPoint.x, inPoint.y);
        }
    }

    // ********************************************************************************
    //                          Node structure querying
    
    /**
     * Counts connections between this group node and all the other nodes
     * in inNodes.
     */
    public int getGroupNodesConnectionCount(Collection inNodes)
    {
        int connectionCount = 0;
        Iterator nodesIterator = inNodes.iterator();

        while (nodesIterator.hasNext())
        {
            Node node = (Node)nodesIterator.next();
            // This node is skipped, so it adds nothing to its own count.
            if (node == this)
            {
                continue;
            }
            connectionCount += _getGroupNodeConnectionCount(node);
        }
        return connectionCount;
    }
    
    /**
     * Returns the sum of the 2 ways connections between this group
     * node and inNode.
     */
    private int _getGroupNodeConnectionCount(Node inNode)
    {
        int connectionCount = 0;

        Collection links = _layoutEngine.getLinkHashMap().values();
        Iterator linksIterator = links.iterator();
        while (linksIterator.hasNext())
        {
            Link link = (Link)linksIterator.next();
            Node node1 = link.getNode1();
            // Each link is counted at most once. When node1 is inside this subtree, only node2 in
            // inNode's subtree is tried; the reverse direction is tried only otherwise.
            if (node1._isDescendantOrSame(this)) // 1st possible way
            {
                Node node2 = link.getNode2();
                if (node2._isDescendantOrSame(inNode))
                {
                    connectionCount++;
                }
            }
            else
            {
                if (node1._isDescendantOrSame(inNode)) // 2nd possible way
                {
                    Node node2 = link.getNode2();
                    if (node2._isDescendantOrSame(this))
                    {
                        connectionCount++;
                    }
                }
            }
        }
        return connectionCount;
    }

    /**
     * Returns the number of links having this node as an end.
     */
    private int _getLeafNodeConnectionCount()
    {
        int connectionCount = 0;

        Collection links = _layoutEngine.getLinkHashMap().values();
        Iterator linksIterator = links.iterator();
        while (linksIterator.hasNext())
        {
            Link link = (Link)linksIterator.next();
            Node node1 = link.getNode1();
            // A link from this node to itself counts once, because node2 is checked only when
            // node1 is not this node.
            if (node1 == this)
            {
                connectionCount++;
            }
            else
            {
                Node node2 = link.getNode2();
                if (node2 == this)
                {
                    connectionCount++;
                }
            }
        }
        return connectionCount;
    }
    
    /**
     * Returns nodes connected to this leaf node.
     *
     * @see getGroupNodesConnectionCount(Collection inNodes).
     */
    public Collection getConnectedLeafNodes()
    {
        ArrayList connectedNodes = new ArrayList();

        Collection links = _layoutEngine.getLinkHashMap().values();
        Iterator linksIterator = links.iterator();
        while (linksIterator.hasNext())
        {
            Link link = (Link)linksIterator.next();
            Node node1 = link.getNode1();
            // A node joined by several links appears once per link. A link from this node to
            // itself adds this node.
            if (node1 == this)
            {
                connectedNodes.add(link.getNode2());
            }
            else
            {
                Node node2 = link.getNode2();
                if (node2 == this)
                {
                    connectedNodes.add(link.getNode1());
                }
            }
        }
        return connectedNodes;
    }

    /**
     * See detailed comment in _isConnectedToAnyLeafNode(). Returns true if this group
     * node's descendants contain at least one node connected to a leaf node.
     */
    public boolean isConnectedGroupNode()
    {
        boolean isConnectedNode = false;
        if (getChildrenNodes() == null || getChildrenNodes().size() == 0)
        {
            // A node without children counts as connected when its own link collection is
            // non-empty, without looking at the engine's links.
            if (getLinks() != null && getLinks().size() > 0)
            {
                isConnectedNode = true;
            }
        }
        else
        {
            if (_isConnectedToAnyLeafNode())
            {
                isConnectedNode = true;
            }
        }
        return isConnectedNode;
    }

    /**
     * Returns the nodes of inNodes connected to this group node or
     * its descendants.
     *
     * @see getGroupNodesConnectionCount(Collection inNodes).
     */
    public Collection getConnectedGroupNodes(Collection inNodes)
    {
        ArrayList connectedNodes = new ArrayList();
        Iterator nodesIterator = inNodes.iterator();
        while (nodesIterator.hasNext())
        {
            Node node = (Node)nodesIterator.next();
            if (_isConnectedToGroupNode(node))
            {
                connectedNodes.add(node);
            }
        }
        return connectedNodes;
    }

    /**
     * Returns group nodes that are *not* connected to this one.
     *
     * @see getGroupNodesConnectionCount(Collection inNodes).
     */
    public Collection getNonConnectedGroupNodes(Collection inNodes)
    {
        ArrayList nonConnectedNodes= new ArrayList();
        Iterator nodesIterator = inNodes.iterator();
        while (nodesIterator.hasNext())
        {
            Node node = (Node)nodesIterator.next();
            if (!_isConnectedToGroupNode(node))
            {
                nonConnectedNodes.add(node);
            }
        }
        return nonConnectedNodes;
    }
    
    /**
     * Returns the sorted neighbor list of this node.
     * The neighborhood is all the group nodes in inNodes.
     *
     * @see getConnectedGroupNodes(Collection inNodes).
     */
    public Collection getNeighborListRankedByConnectivity(Collection inNodes)
    {
        ArrayList neighborConnectedNodes = new ArrayList();
        Iterator nodeIterator = inNodes.iterator();
        while (nodeIterator.hasNext())
        {
            Node node = (Node)nodeIterator.next();
            if (node == this)
            {
                continue;
            }
            
            int connectivity = _getGroupNodeConnectionCount(node);
            // Unconnected nodes and this node itself never appear in the result.
            if (connectivity == 0)
            {
                continue;
            }
            
            _ConnectedNode connectedNode = new _ConnectedNode(node, connectivity);
            neighborConnectedNodes.add(connectedNode);
        }
        
        // Sort the list according to connectivity.
        Collections.sort(neighborConnectedNodes, new _ConnectivityComparator());
        
        // Copy the nodes to another list and return the new list.
        ArrayList neighborNodes = new ArrayList();
        Iterator neighborNodeIterator = neighborConnectedNodes.iterator();
        while (neighborNodeIterator.hasNext())
        {
            _ConnectedNode connectedNode = (_ConnectedNode)neighborNodeIterator.next();
            neighborNodes.add(connectedNode.getNode());
        }
        return neighborNodes;
    }

    /**
     * Returns true if at least one link joins this node's subtree and
     * inNode's subtree.
     *
     * @see getGroupNodesConnectionCount(Collection inNodes).
     */
    private boolean _isConnectedToGroupNode(Node inNode)
    {
        Collection links = _layoutEngine.getLinkHashMap().values();
        Iterator linksIterator = links.iterator();
        while (linksIterator.hasNext())
        {
            Link link = (Link)linksIterator.next();
            Node node1 = link.getNode1();
            // This stops at the first link joining the two subtrees, in either direction.
            if (node1._isDescendantOrSame(this)) // 1st possible way
            {
                Node node2 = link.getNode2();
                if (node2._isDescendantOrSame(inNode))
                {
                    return true;
                }
            }
            else
            {
                if (node1._isDescendantOrSame(inNode)) // 2nd possible way
                {
                    Node node2 = link.getNode2();
                    if (node2._isDescendantOrSame(this))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns true if there is an inter-connection between a leaf node descending from this group
     * node to another leaf node *not* descending from this group node.
     * @see getConnectedGroupNodes(Collection inNodes).
     */
    private boolean _isConnectedToAnyLeafNode()
    {
        Collection links = _layoutEngine.getLinkHashMap().values();
        Iterator linksIterator = links.iterator();
        while (linksIterator.hasNext())
        {
            Link link = (Link)linksIterator.next();
            Node node1 = link.getNode1();
            Node node2 = link.getNode2();
            // Only links with exactly one end inside this subtree count. Links wholly inside or
            // wholly outside are ignored.
            if (node1._isDescendantOrSame(this)) // 1st possible way
            {
                if (!node2._isDescendantOrSame(this))
                {
                    return true;
                }
            }
            else
            {
                if (node2._isDescendantOrSame(this)) // 2nd possible way
                {
                    if (!node1._isDescendantOrSame(this))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Returns true only if this is inNode or a descendant of inNode.
     */
    private boolean _isDescendantOrSame(Node inNode)
    {
        // The walk starts at this node, so a node counts as its own descendant. That is the
        // difference from _isAncestor().
        Node ancestorOfThisNode = this;
        while(ancestorOfThisNode != null)
        {
            if (ancestorOfThisNode == inNode)
            {
                return true;
            }
            ancestorOfThisNode = ancestorOfThisNode.getParentNode();
        }
        return false;
    }
    
    // ********************************************************************************
    //             Useful for drawing link endpoints.
    
    /**
     * Returns the drawing endpoint position of <code>inLink</code>.
     * Check contract with caller before changing code.
     */
    public Point getEndPoint(Link inLink)
    {
        // A hidden node draws its link ends at the icon center of its nearest visible ancestor.
        Point endPoint = getIconCenterOfFirstVisibleAncestorOrSelf();
        
        // Port positions are used only for an icon that shows ports; an expanded node or one
        // without ports keeps the icon center.
        if (isRepresentedAsIcon() && isShowPorts())
        {
            getPort(inLink);
            
            INodePositioner nodePositioner = _layoutEngine.getNodePositioner();
            endPoint = nodePositioner.getShowPortsEndPoint(this, inLink, endPoint);
        }
        return endPoint;
    }
    
    /**
     * Returns the drawing endpoint position of <code>inLink</code>, plus
     * half the icon size along <code>inSegmentDirection</code>.
     * Check contract with caller before changing code.
     */
    public Point getFirstVisiblePoint(Link inLink, SegmentDirection inSegmentDirection)
    {
        // The returned Point is changed in place below.
        Point endPoint = getEndPoint(inLink);
        if (inSegmentDirection.isVertical())
        {
            // The sign is applied before halving, so an odd size truncates toward zero the same
            // way in both directions. Example: height 33 with sign -1 moves y by -16, and with
            // sign +1 by +16.
            endPoint.y += (inSegmentDirection.getSign() * _iconDimension.height) / 2;
        }
        else
        {
            endPoint.x += (inSegmentDirection.getSign() * _iconDimension.width) / 2;
        }
        return endPoint;
    }

    public Point getIconCenterOfFirstVisibleAncestorOrSelf()
    {
        Node ancestorNode = this;
        // The walk assumes some ancestor, at the latest the root, is not hidden. A fully hidden
        // chain reaches null and fails on the next isHidden() call.
        while (ancestorNode.isHidden())
        {
            ancestorNode = ancestorNode.getParentNode();
        }
        
        return ancestorNode.getIconCenter();
    }

    public Point getIconCenter()
    {
        // This needs position() and computeDimension() to have run first. Example: position (100,
        // 50), dimension 40x60 and offset (0, 0) give the center (120, 80).
        Point iconCenter = new Point (_pixelPosition.x + (_dimension.width / 2) + _iconOffset.x, 
                                      _pixelPosition.y + (_dimension.height / 2) + _iconOffset.y);

        return iconCenter;
    }
    
    // ********************************************************************************
    //                      Node structure querying
    
    /**
     * Returns the ancestry index of inAncestor, that is:
     *
     * 0 If this node IS inAncestor.
     * 1 If this node parent is inAncestor, etc.
     *
     * Returns -1 if inAncestor does not belong to this node ancestor nodes.
     */
    public int getAncestryIndex(Node inAncestor)
    {
        int ancestryIndex = 0;
        Node ancestorUnderTest = this;
        
        while (ancestorUnderTest != null)
        {
            if (ancestorUnderTest == inAncestor)
            {
                // Example: a grandparent gives 2 and this node gives 0.
                return ancestryIndex;
            }
            else
            {
                ancestorUnderTest = ancestorUnderTest.getParentNode();
                ancestryIndex++;
            }
        }
        return -1;
    }
    
    /**
     * Returns the ancestor node of this at the ancestryIndex.
     *
     * Returns null if inAncestryIndex is negative.
     */
    public Node getAncestorNode(int inAncestryIndex)
    {
        if (inAncestryIndex < 0)
        {
            return null;
        }
        Node ancestor = this;
        // inAncestryIndex must not exceed this node's depth plus one. One step past the root
        // returns null, and a larger index fails on null.
        while (inAncestryIndex > 0)
        {
            ancestor = ancestor.getParentNode();
            inAncestryIndex--;
        }
        return ancestor;
    }
    
    /**
     * <code>inParentAncestor</code> is an ancestor of this node. Returns <code>inParentAncestor</code> 's child
     * that is an ancestor of this node. Returns null if this node IS <code>inParentAncestor</code>
     * or if <code>inParentAncestor</code> is not an ancestor of this node.
     * <code>inParentAncestor</code> is assumed not null.
     */
    public Node getAncestorChildOfAncestor(Node inParentAncestor)
    {
        Debug.sanavAssert(inParentAncestor != null, "null parameter: inParentAncestor in Node.getAncestorChildOfAncestor");
        Node thisAncestor = null;
        
        // First make sure ancestor is an ancestor
        List thisAncestorList = getAncestorList();
        int thisAncestorIndex = thisAncestorList.size() - 1;
        while (thisAncestorIndex >= 0)
        {
            thisAncestor = (Node)thisAncestorList.get(thisAncestorIndex);
            if (thisAncestor == inParentAncestor)
            {
                break;
            }
            
            thisAncestorIndex--;
        }
        
        // The index is -1 when inParentAncestor was not found, and 0 when it is this node.
        // Otherwise the entry one step closer to this node is its child on the path. Example: for
        // [this, p, g] and ancestor g at index 2, p at index 1 is returned.
        if (thisAncestorIndex < 1)
        {
            return null; // This node is the ancestor itself, or not found
        }
        else
        {
            thisAncestor = (Node)thisAncestorList.get(thisAncestorIndex - 1);
        }
        return thisAncestor;
    }
    
    /**
     * Returns the topmost ancestor of this node (or this node itself) that is
     * not an ancestor of inOtherNode. Returns null if one of the nodes is
     * the other or one of its ancestors.
     */
    public Node getTopNonCommonAncestor(Node inOtherNode)
    {
        Debug.sanavAssert(inOtherNode != null, "null parameter: inOtherNode in Node.getTopNonCommonAncestor");
        Node thisAncestor = null;
        
        List thisAncestorList = getAncestorList();
        List otherAncestorList = inOtherNode.getAncestorList();
        
        int thisAncestorIndex = thisAncestorList.size() - 1;
        int otherAncestorIndex = otherAncestorList.size() - 1;
        
        // Both lists end at the root, so comparing from the end walks down from the root while the
        // paths are shared.
        while (thisAncestorIndex >= 0 && otherAncestorIndex >= 0)
        {
            thisAncestor = (Node)thisAncestorList.get(thisAncestorIndex);
            Node otherAncestor = (Node)otherAncestorList.get(otherAncestorIndex);
            if (thisAncestor != otherAncestor)
            {
                // The ancestry paths diverge here.
                break;
            }
            thisAncestorIndex--;
            otherAncestorIndex--;
        }
        // An index below 0 means one list ran out: the nodes are equal, or one is an ancestor of
        // the other. Example: [a, p, r] against [b, q, p, r] first differs at a against q, so a is
        // returned. With different roots, this node's root is returned.
        if (thisAncestorIndex < 0 || otherAncestorIndex < 0)
        {
            return null;
        }
        else
        {
            return thisAncestor;
        }
    }
        
    
    /**
     * Returns first common ancestor of this node and inOtherNode. If a parameter
     * is the other node, it is its own first common ancestor.
     */
    public Node getFirstCommonAncestor(Node inOtherNode)
    {
        List thisAncestorList = getAncestorList();
        List otherAncestorList = inOtherNode.getAncestorList();
        
        int thisAncestorIndex = thisAncestorList.size() - 1;
        int otherAncestorIndex = otherAncestorList.size() - 1;
        
        while (thisAncestorIndex >= 0  && otherAncestorIndex >= 0)
        {
            Node thisAncestor = (Node)thisAncestorList.get(thisAncestorIndex);
            Node otherAncestor = (Node)otherAncestorList.get(otherAncestorIndex);
            if (thisAncestor != otherAncestor)
            {
                // The ancestry paths diverge here.
                break;
            }
            thisAncestorIndex--;
            otherAncestorIndex--;
        }
        
        // Both nodes must share the same root. With different roots the walk stops at once, and
        // index size() is read, which throws IndexOutOfBoundsException. Example: [a, p, r] and [b,
        // p, r] diverge at index 0, so p at index 1 is returned.
        return (Node)thisAncestorList.get(thisAncestorIndex + 1);
    }
    
    /**
     * Returns this node and its ancestors in a list, that is
     * ([0] = this node][1] = this node parent]...[n] = top node]
     */
    public List getAncestorList()
    {
        // Order: [0] is this node and the last entry is the root. The search methods above rely on
        // this.
        ArrayList ancestorNodes = new ArrayList();
        Node ancestorNode = this;
        while (ancestorNode != null)
        {
            ancestorNodes.add(ancestorNode);
            ancestorNode = ancestorNode.getParentNode();
        }
        return ancestorNodes;
    }
    
    /**
     * Used by getNeighborListRankedByConnectivity().
     */
    private class _ConnectivityComparator implements Comparator
    {
        public int compare(Object inObject1, Object inObject2)
        {
            _ConnectedNode node1 = (_ConnectedNode)inObject1;
            _ConnectedNode node2 = (_ConnectedNode)inObject2;
            // A null entry is logged and treated as equal, so sorting goes on.
            if (node1 == null || node2 == null)
            {
    		    Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG, "_NodeIndexComparator ERROR: a node was null");
                return 0;
            }
            else
            {
                // Ascending order puts the least connected neighbours first.
                Integer connectivity1 = new Integer(node1._getConnectivity());
                Integer connectivity2 = new Integer(node2._getConnectivity());
                // Increasing order of connectivity.
                return connectivity1.compareTo(connectivity2); 
            }
		}

        public boolean equals(Object inObject)
        {
    	    return false;
        }
    }
    
    /**
     * Used by getNeighborListRankedByConnectivity().
     */
    private class _ConnectedNode
    {
        /**
         * Pairs a neighbour with its link count so the list can be sorted by that count.
         */
        private Node _node;
        private int _connectivity;
        private _ConnectedNode(Node inNode, int inConnectivity)
        {
            _node = inNode;
            _connectivity = inConnectivity;
        }
        
        private final Node getNode()
        {
            return _node;
        }
        
        private final int _getConnectivity()
        {
            return _connectivity;
        }
    }
}
