/*
 * Turns mouse events on the classic layout view into hover outlining, tooltips, selection, popup
 * menus and expand or collapse requests. Each handler hit-tests the pointer in a fixed order and
 * acts on the first kind that matches: ports on leaf nodes that show them, then nodes from the
 * leaves upward, then links from the engine's link map. Lasting state lives in the LayoutMap:
 * selected nodes, ports and link keys, the outlined node and port, the hovered link key and the
 * multiple-connection label flag. mouseMovedSelf reads and rewrites that state on each move before
 * repainting. Popups open only on the platform popup trigger from the engine's layout panel.
 */
package com.braderex.newclient.view.layout.classic;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.util.IResourceManager;
import com.braderex.newclient.view.layout.LayoutEngine;
import com.braderex.newclient.view.layout.LayoutMap;
import com.braderex.newclient.view.layout.positioning.INodePool;
import com.braderex.newclient.view.layout.positioning.Link;
import com.braderex.newclient.view.layout.positioning.Node;
import com.braderex.newclient.view.layout.positioning.Port;
import com.braderex.newclient.view.layout.rendering.AbstractLayoutMouseListener;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.ToolTipManager;

public class ClassicLayoutMouseListener extends AbstractLayoutMouseListener
{
    /**
     * Set to the pointer position each time the hovered link changes in mouseMovedSelf; it starts
     * as the origin.
     */
    private Point _lastMousePositionForLinkSelection = new Point();

    // Internationalized Strings and prefix/postfix constants
    private static IResourceManager rm =
        CommonResourceManager.getInstance();
    private static final String _KEY_PREFIX = "classicLayoutMouseListener.";
    private static final String _TEXT_POSTFIX = ".text";
    /**
     * Resolves to "classicLayoutMouseListener.showConnections.text"; mouseMovedSelf looks it up
     * with the connection count as argument to build the label of a link that stands for several
     * connections.
     */
    private static final String _SHOWCONNECTIONS_KEY = _KEY_PREFIX + "showConnections" + _TEXT_POSTFIX;

        
    /**
     * The map and engine are kept by the superclass and read back through getLayoutMap and
     * getLayoutEngine. The engine must supply the classic node pool, node widgets and sequencer,
     * because the handlers cast to those types.
     */
    public ClassicLayoutMouseListener(LayoutMap inLayoutMap, LayoutEngine inLayoutEngine)
    {
        super(inLayoutMap, inLayoutEngine);
    }

    protected void mouseEnteredSelf(MouseEvent inMouseEvent)
    {
    }

    protected void mouseExitedSelf(MouseEvent inMouseEvent)
    {
    }

    /**
     * Handles the button release: it revives the tooltip, then opens a port, link or node popup
     * when the release is the popup trigger. mousePressedSelf makes similar checks, so whichever
     * of press or release the platform reports through isPopupTrigger opens the menu.
     */
    protected void mouseReleasedSelf(MouseEvent inMouseEvent)
    {   
        // Show the tooltip if necessary
        if( (getLayoutMap()).isToolTipEnabled() )
        {
           // The shared ToolTipManager is detached as a motion listener and then fed a synthetic
           // MOUSE_ENTERED event at (0,0), so it starts its tooltip handling for this component
           // afresh after the button comes up.
           inMouseEvent.getComponent().removeMouseMotionListener(ToolTipManager.sharedInstance()); 
           ToolTipManager.sharedInstance().mouseEntered(new MouseEvent(inMouseEvent.getComponent(), MouseEvent.MOUSE_ENTERED, 0, 0, 0, 0, 0, false));
        }
        
        // If a port was hit, just show the port popup
        Port port = _checkForPortHit(inMouseEvent.getPoint());
        if (port != null)
        {
            _showPopupForCorrectTrigger(inMouseEvent, port);
            return;
        }

        // If a node was hit and it is not an icon, a link hit shows the link
        // popup. Otherwise the node is added to the selected nodes (if
        // necessary) and the node popup is shown
        Node node = _checkForNodeHit(inMouseEvent.getPoint());
        if (node != null)
        {
            // Inside a node drawn in full rather than as an icon, a link under the pointer takes
            // priority over the node itself; icon nodes skip the link test.
            if (!node.isRepresentedAsIcon())
            {
                List links = _checkForLinksHit(inMouseEvent.getPoint());
                if (links.size() > 0)
                {
                    _showPopupForCorrectTrigger(inMouseEvent, links);
                    return;
                }
            }
            
            // Makes the node the only selection unless it is already selected, so a multi-node
            // selection that includes it survives the popup.
            _addNodeToSelectedNodesIfNecessary(node);
            _showPopupForCorrectTrigger(inMouseEvent, node);
        }
    }

    /**
     * Handles the button press. Pressing on an icon node selects it and clears the port selection.
     * Inside a full node, a port hit selects that port alone and clears the node selection;
     * otherwise a link hit opens the link popup. Each branch repaints only when the selection
     * actually changed.
     */
    protected void mousePressedSelf(MouseEvent inMouseEvent)
    {
        Node node = _checkForNodeHit(inMouseEvent.getPoint());
        if (node != null)
        {
            if (node.isRepresentedAsIcon())
            {
                // Node and port selection exclude each other: selecting a node here clears the
                // ports, and selecting a port below clears the nodes.
                getLayoutMap().setSelectedPorts(null); 
                boolean shouldRepaint = _addNodeToSelectedNodesIfNecessary(node);
                _showPopupForCorrectTrigger(inMouseEvent, node);

                if (shouldRepaint)
                {
                    getLayoutMap().repaint();
                }
                
                return;
            }
            else if (!node.isRepresentedAsIcon())
            {
                Port port = _checkForPortHit(inMouseEvent.getPoint());
                if (port != null)
                {
                    getLayoutMap().setSelectedNodes(null); 
                    boolean shouldRepaint = _addPortToSelectedPortsIfNecessary(port);
                    _showPopupForCorrectTrigger(inMouseEvent, port);
                    if (shouldRepaint)
                    {
                        getLayoutMap().repaint();
                    }
                    
                    return;
                }
                else
                {
                    // No port was hit, so the links inside the full node are tried; with none,
                    // control falls to the expanded-node case below.
                    List links = _checkForLinksHit(inMouseEvent.getPoint());
                    if (links.size() > 0)
                    {
                        _showPopupForCorrectTrigger(inMouseEvent, links);
                        return;
                    }
                }
            }
        }

        // Reached for a full node when neither a port nor a link was hit. Only an expanded node is
        // then selected, so a full node that is not expanded is left untouched on press.
        if ((node != null) && (node.isExpanded()))
        {
            getLayoutMap().setSelectedPorts(null); 
            boolean shouldRepaint = _addNodeToSelectedNodesIfNecessary(node);
            _showPopupForCorrectTrigger(inMouseEvent, node);

            if (shouldRepaint)
            {
                getLayoutMap().repaint();
            }
        }
    }

    /**
     * Handles clicks. Every click first clears the selected link keys, and a double click on a
     * port goes to the map's double-click handler. Clicks on nodes collapse, select, expand or
     * reveal ports, as traced below.
     */
    protected void mouseClickedSelf(MouseEvent inMouseEvent)
    {
        getLayoutMap().setSelectedLinkKeys(null);

        Port port = _checkForPortHit(inMouseEvent.getPoint());
        if ((port != null) && (inMouseEvent.getClickCount() == 2))
        {
            getLayoutMap().handleDoubleClick(); 
            return;
        }
        
        Node node = _checkForNodeHit(inMouseEvent.getPoint());
        // The cast requires the engine's pool to be a ClassicNodePool; its top virtual node is the
        // node hit test's fallback and is kept out of double-click handling.
        ClassicNodePool nodePool = (ClassicNodePool)getLayoutEngine().getNodePool();
        Node topVirtualNode = nodePool.getTopVirtualNode();

        if (node != null)
        {
            // If the click point corresponds to the collapse box area, then
            // the node should be collapsed
            if (node.isExpanded())
            {
                ClassicNodeWidgets nodeWidgets = (ClassicNodeWidgets)getLayoutEngine().getNodeWidgets();
                int collapseBoxSide = nodeWidgets.getCollapseBoxSide();

                // The collapse box is a square of side collapseBoxSide in the node's top-right
                // corner, bounds inclusive. For a node at (100, 50), 200 wide, with side 12, a
                // click at x 288 to 300 and y 50 to 62 collapses it and ends handling.
                if ((inMouseEvent.getPoint().x >= node.getPosition().x + node.getDimension().width - collapseBoxSide) &&
                    (inMouseEvent.getPoint().x <= node.getPosition().x + node.getDimension().width) &&
                    (inMouseEvent.getPoint().y >= node.getPosition().y) &&
                    (inMouseEvent.getPoint().y <= node.getPosition().y + collapseBoxSide))
                {
                    ((ClassicSequencer)getLayoutEngine().getSequencer()).contractAndRedraw(node);
                    return;
                }
            }
            else
            {
                // Add node to selected nodes if necessary
                _addNodeToSelectedNodesIfNecessary(node);
               _showPopupForCorrectTrigger(inMouseEvent, node);
            } 

            // Double clicks act on any node except the top virtual node, which _checkForNodeHit
            // returns when nothing else is under the pointer. A single click on an expanded node
            // outside its collapse box does nothing further.
            if ((inMouseEvent.getClickCount() == 2) && (node != topVirtualNode))
            {      
                if (node.isRepresentedAsIcon())
                {
                    // An icon with a non-null children collection expands. A childless icon first
                    // shows its ports if it can and they are hidden; only after that are its
                    // double clicks passed to the map's double-click handler.
                    if (node.getChildrenNodes() != null)
                    {
                        getLayoutEngine().getSequencer().expandAndRedraw(node);
                        return;
                    }
                    else
                    {
                     	//Double clicking on icons shows ports
                        if (node.canShowPorts() && !node.isShowPorts()) 
                        {
                            getLayoutMap().showPorts(true);
                        }
                        else 
                        {
                            getLayoutMap().handleDoubleClick();
                        }
                    }
                }
                else
                {
                    // An expanded full node collapses on a double click anywhere on it; a single
                    // click already returned above when it fell in the collapse box.
                    if (node.isExpanded())
                    {
                        //Double clicking on expanded nodes collapses them
                        getLayoutEngine().getSequencer().contractAndRedraw(node);
                        return;
                    }
                }
            }
        }
    }
    
    protected void mouseDraggedSelf(MouseEvent inMouseEvent)
    {
    }
        
	/**
	 * Tracks hover, keeping one outlined icon node, one outlined port and one hovered link in step
	 * with the pointer. It also updates the layout panel's tooltip and shows a count label on
	 * links that stand for several connections. Each change refreshes the mini map and repaints.
	 */
	protected void mouseMovedSelf(MouseEvent inMouseEvent)
    {
        LayoutMap layoutMap = getLayoutMap();
        Point mousePosition = inMouseEvent.getPoint();
        Node nodeOutlined = layoutMap.getNodeOutlined();
        Port portOutlined = layoutMap.getPortOutlined();
        // The hovered link is the single selected link key looked up in the engine's link map. It
        // is separate from the plural selected link keys that clicks clear.
        Link linkSelected = (Link)getLayoutEngine().getLinkHashMap().get(layoutMap.getSelectedLinkKey());
        
        Node node = _checkForNodeHit(mousePosition);
        
        // Set the tooltip for the node or hide it
        if ((layoutMap).isToolTipEnabled() )
        {
            if (node != null)
            {
                if (node.isRepresentedAsIcon())
                {
                    // Tooltip text for an icon is set only when the pointer first moves onto it,
                    // while it is not yet the outlined node; later moves over it keep that text.
                    if (node != nodeOutlined)
                    {
                        getLayoutEngine().getLayoutPanel().setToolTipText(getLayoutMap().getLayoutPopupDelegate().getPopupText(node));
                    }
                }
                else
                {
                    // A full node gives the tooltip to the link under the pointer, or clears it
                    // when no link is hit.
                    Link link = _checkForLinkHit(mousePosition);
                    if (link != null)
                    {
                        if (link != linkSelected)
                        {
                            getLayoutEngine().getLayoutPanel().setToolTipText(getLayoutMap().getLayoutPopupDelegate().getPopupText(link));
                        }
                    }
                    else
                    {
                        getLayoutEngine().getLayoutPanel().setToolTipText(null);
                    }
                }
            }
            else
            {
                getLayoutEngine().getLayoutPanel().setToolTipText(null);
            }
        }

        if (node != null)
        {
            // Hovering an icon makes it the only outlined item. The previous icon and any port
            // lose their outline, and the hovered link loses its label and selection.
            if (node.isRepresentedAsIcon())
            {
                if (node != nodeOutlined)
                {
                    node.setOutlined(true);
    
                    if (nodeOutlined != null)
                    {
                        nodeOutlined.setOutlined(false);
                    }
                    
                    layoutMap.setNodeOutlined(node);
                    
                    if (portOutlined != null)
                    {
                        portOutlined.setOutlined(false);
                        layoutMap.setPortOutlined(null);
                    }
                    
                    if (linkSelected != null)
                    {
                        linkSelected.setLabeled(false);
                        linkSelected.setSelected(false);
                        layoutMap.setSelectedLinkKey(null);
                        linkSelected = null;
                    }

                    (getLayoutEngine().getLayoutPanel()).forceMiniMapToRefresh(false);
                    layoutMap.repaint();
                }
                
                // Returning on every icon hit, changed or not, keeps port and link hover from
                // running while the pointer is over an icon.
                return;
            }
            else if (nodeOutlined != null)
            {
                nodeOutlined.setOutlined(false);
                layoutMap.setNodeOutlined(null);
                (getLayoutEngine().getLayoutPanel()).forceMiniMapToRefresh(false);
                layoutMap.repaint();
            }
        }
        else if (nodeOutlined != null)
        {
            nodeOutlined.setOutlined(false);
            layoutMap.setNodeOutlined(null);
            (getLayoutEngine().getLayoutPanel()).forceMiniMapToRefresh(false);
            layoutMap.repaint();
        }
        
        // Port hover mirrors icon hover; returning while over a port keeps the link beneath it
        // from being hovered.
        Port port = _checkForPortHit(mousePosition);
        if (port != null)
        {
            if (port != portOutlined)
            {
                if (portOutlined != null)
                {
                    portOutlined.setOutlined(false);
                }
                
                port.setOutlined(true);
                layoutMap.setPortOutlined(port);
                
                if (linkSelected != null)
                {
                    linkSelected.setLabeled(false);
                    linkSelected.setSelected(false);
                    layoutMap.setSelectedLinkKey(null);
                    linkSelected = null;
                }
                
                (getLayoutEngine().getLayoutPanel()).forceMiniMapToRefresh(false);
                layoutMap.repaint();
            }
                    
            return;
        }
        else if (portOutlined != null)
        {
            portOutlined.setOutlined(false);
            layoutMap.setPortOutlined(null);
            (getLayoutEngine().getLayoutPanel()).forceMiniMapToRefresh(false);
            layoutMap.repaint();
        }

        // Don't bother drawing a new link if there are any selected links
        if (layoutMap.getSelectedLinkKeys() != null)
            return;
        
        Link link = _checkForLinkHit(mousePosition);
        // A new link under the pointer replaces the hovered one; moving along the same link
        // changes nothing.
        if ((link != null) && (link != linkSelected))
        {
            boolean displayMultipleConnections = false;
            Point previousLabelPosition = null;
            
            if (linkSelected != null)
            {
                // When the old link showed a connection-count label, its position is kept so the
                // label stays put while the pointer moves between links.
                if (layoutMap.isMultipleConnectionLabelDisplayed())
                {
                    previousLabelPosition = linkSelected.getLabelPosition();
                }
                linkSelected.setLabeled(false);
                linkSelected.setSelected(false);
            }
            linkSelected = link;
            layoutMap.setSelectedLinkKey(link.getKey());
            linkSelected.setSelected(true);
            _lastMousePositionForLinkSelection = mousePosition;

            // A link of multiplicity above one gets a count label unless either end node shows its
            // ports. For example, multiplicity 4 gives the showConnections string with argument
            // "4".
            if (link.getMultiplicity() > 1)
            {
                displayMultipleConnections = true;
                
                Node endNode1 = link.getNode1();
                Node endNode2 = link.getNode2();
                
                if (endNode1.isShowPorts())
                    displayMultipleConnections = false;

                if (endNode2.isShowPorts())
                    displayMultipleConnections = false;
                
                if (displayMultipleConnections)
                {
                    int connectionCount = linkSelected.getMultiplicity();

                    link.setLabelText(rm.getString(_SHOWCONNECTIONS_KEY, Integer.toString(connectionCount)));

                    // The first count label is placed at the pointer; while the pointer moves
                    // between multi-connection links, each new label takes the previous label's
                    // position.
                    if (layoutMap.isMultipleConnectionLabelDisplayed()
                        && previousLabelPosition != null)
                    {
                        if (previousLabelPosition != null)
                            link.setLabelPosition(previousLabelPosition);
                    }
                    else
                    {
                        // A fresh Point is used so the label does not share the event's own point
                        // object.
                        link.setLabelPosition(new Point(mousePosition.x, mousePosition.y));
                    }
                     
                    link.setLabeled(true);
                }
            }
            
            // Recording the flag here, false for single links, decides whether the next hovered
            // link reuses this label's position.
            layoutMap.setMultipleConnectionLabelDisplayed(displayMultipleConnections);
            (getLayoutEngine().getLayoutPanel()).forceMiniMapToRefresh(false);
            layoutMap.repaint();
        }
        else if ((link == null) && (linkSelected != null))
        {
            linkSelected.setLabeled(false);
            linkSelected.setSelected(false);
            layoutMap.setSelectedLinkKey(null);
            linkSelected = null;
            _lastMousePositionForLinkSelection = mousePosition;
            (getLayoutEngine().getLayoutPanel()).forceMiniMapToRefresh(false);
            layoutMap.repaint();
        }
    }
    
    /**
     * Returns true when the selection changed, so callers know to repaint. An already selected key
     * leaves the selection alone, even when several nodes are selected; otherwise the selection
     * becomes a one-key list. Example: with [A, B] selected, node C gives [C] and true, while node
     * A gives no change and false.
     */
    private boolean _addNodeToSelectedNodesIfNecessary(Node inNode)
    {
        boolean shouldRepaint = false;
        
        if (getLayoutMap().getSelectedNodes() == null ||
            !((getLayoutMap()).getSelectedNodes()).contains(inNode.getKey()))
        {
            ArrayList selectedKeys = new ArrayList();
            selectedKeys.add(inNode.getKey());
            (getLayoutMap()).setSelectedNodes(selectedKeys);
            shouldRepaint = true;
        }

        return shouldRepaint;
    }

    /**
     * Same rule for ports: an already selected port key keeps the selection, and any other port
     * becomes the sole selection and returns true.
     */
    private boolean _addPortToSelectedPortsIfNecessary(Port inPort)
    {
        boolean shouldRepaint = false;
        
        if (getLayoutMap().getSelectedPorts() == null ||
            !((getLayoutMap()).getSelectedPorts()).contains(inPort.getKey()))
        {
            ArrayList selectedKeys = new ArrayList();
            selectedKeys.add(inPort.getKey());
            (getLayoutMap()).setSelectedPorts(selectedKeys);
            shouldRepaint = true;
        }

        return shouldRepaint;
    }


    /**
     * Shows the node popup only for the platform popup trigger; an event from the layout panel
     * first moves keyboard focus there.
     */
    private void _showPopupForCorrectTrigger(MouseEvent inMouseEvent, Node inNode)
    {
        if (inMouseEvent.isPopupTrigger())
        {
            if (inMouseEvent.getComponent() == getLayoutEngine().getLayoutPanel())
            {
                (getLayoutEngine().getLayoutPanel()).requestFocus();
            }
            
            _showPopup(inMouseEvent, inNode);
        }
    }


    /**
     * Same as the node version, for a single port.
     */
    private void _showPopupForCorrectTrigger(MouseEvent inMouseEvent, Port inPort)
    {
        if (inMouseEvent.isPopupTrigger())
        {
            if (inMouseEvent.getComponent() == getLayoutEngine().getLayoutPanel())
            {
           	    (getLayoutEngine().getLayoutPanel()).requestFocus();
            }
           
            _showPopup(inMouseEvent, inPort);
        }
    }
    
    
    /**
     * Same as the node version, for the links hit; the whole list goes to the popup delegate.
     */
    private void _showPopupForCorrectTrigger(MouseEvent inMouseEvent, List inLinks)
    {
        if (inMouseEvent.isPopupTrigger())
        {
            if (inMouseEvent.getComponent() == getLayoutEngine().getLayoutPanel())
            {
                (getLayoutEngine().getLayoutPanel()).requestFocus();
            }
            
            _showPopup(inMouseEvent, inLinks);
        }
    }
    
    
    /**
     * The menu is built only for events from the layout panel, and a null menu from the delegate
     * shows nothing. The point goes through the panel's toPhysical before it places the menu in
     * the source component.
     */
    private void _showPopup(MouseEvent inMouseEvent, List inLinks)
    {
        JPopupMenu popup = null;
        if (inMouseEvent.getComponent() == getLayoutEngine().getLayoutPanel())
        {
            popup = getLayoutMap().getLayoutPopupDelegate().getPopupMenu(inLinks);
        }
        
        if (popup != null)
        {
            Point menuPosition = getLayoutEngine().getLayoutPanel().toPhysical(inMouseEvent.getPoint());
            popup.show(inMouseEvent.getComponent(), (int)menuPosition.getX(), (int)menuPosition.getY());
        }
    }
    
    
    /**
     * Same as the link version, for a single port.
     */
    private void _showPopup(MouseEvent inMouseEvent, Port inPort)
    {
        JPopupMenu popup = null;
        if (inMouseEvent.getComponent() == getLayoutEngine().getLayoutPanel())
        {
            popup = getLayoutMap().getLayoutPopupDelegate().getPopupMenu(inPort);
        }
        
        if (popup != null)
        {
            Point menuPosition = getLayoutEngine().getLayoutPanel().toPhysical(inMouseEvent.getPoint());
            popup.show(inMouseEvent.getComponent(), (int)menuPosition.getX(), (int)menuPosition.getY());
        }
    }
    
    
    /**
     * Same as the link version, for a single node.
     */
    private void _showPopup(MouseEvent inMouseEvent, Node inNode)
    {
        JPopupMenu popup = null;
        if (inMouseEvent.getComponent() == getLayoutEngine().getLayoutPanel())
        {
            popup = getLayoutMap().getLayoutPopupDelegate().getPopupMenu(inNode);
        }
        
        if (popup != null)
        {
            Point menuPosition = getLayoutEngine().getLayoutPanel().toPhysical(inMouseEvent.getPoint());
            popup.show(inMouseEvent.getComponent(), (int)menuPosition.getX(), (int)menuPosition.getY());
        }
    }
    
    
    /**
     * Returns the deepest visible node containing the point. All leaf nodes are tested; then each
     * is replaced by its parent and the new level is tested, until a level has no parent left.
     * Example: leaf L inside P inside R, point in P but not L: L misses, the level becomes [P],
     * and P hits. With no hit it returns the top virtual node.
     */
    private Node _checkForNodeHit(Point inMousePosition)
    {
        INodePool nodePool     = getLayoutEngine().getNodePool();
        Collection leafNodes   = nodePool.getLeafNodes();
        
        if ((leafNodes == null) || (leafNodes.size() == 0))
        {
            return null;
        }
        
        // The copy is overwritten in place with parents, so the pool's own collection is left as
        // it is.
        ArrayList nodesUnderTest = new ArrayList(leafNodes);
        int numberOfNodesInCollection = nodesUnderTest.size();
        int nodeIndex = 0;
        
        // Test the leaf nodes first, then walk up one level of parents at a time
        for(boolean atLeastANonNullParent = true; atLeastANonNullParent; )
        {
            for(nodeIndex = 0; nodeIndex < numberOfNodesInCollection; nodeIndex++)
            {
                Node node = (Node)nodesUnderTest.get(nodeIndex);
                // Null entries mark leaves whose parent chain has ended. Hidden nodes are skipped,
                // but their parents are still tested at the next level. Leaves at different depths
                // mix levels, and a parent shared by several leaves is tested once per leaf.
                if ((node != null) &&
                    !node.isHidden() &&
                    node.contains(inMousePosition))
                {
                    return node;
                }
            }
            
            atLeastANonNullParent = false;
            for(nodeIndex = 0; nodeIndex < numberOfNodesInCollection; nodeIndex++)
            {
                Node node = (Node)nodesUnderTest.get(nodeIndex);
                Node parentNode = (node != null) ? node.getParentNode() : null;
                if (parentNode != null)
                {
                    atLeastANonNullParent = true;
                }
                nodesUnderTest.set(nodeIndex, parentNode);
            }
        }
        
        // The same ClassicNodePool cast as in mouseClickedSelf applies here.
        Node topVirtualNode = ((ClassicNodePool)nodePool).getTopVirtualNode();
        return topVirtualNode;
    }
    
    
    /**
     * Returns the first port, in leaf and port iteration order, that contains the point on a leaf
     * node showing its ports. Only leaf nodes are searched, and every port must be a
     * ClassicPortLocation.
     */
    private Port _checkForPortHit(Point inMousePosition)
    {
        INodePool nodePool     = getLayoutEngine().getNodePool();
        Collection leafNodes   = nodePool.getLeafNodes();
        
        if ((leafNodes == null) || (leafNodes.size() == 0))
        {
            return null;
        }
        
        Iterator nodeIterator = leafNodes.iterator();
        while(nodeIterator.hasNext())
        {
            Node node = (Node)nodeIterator.next();
            if (node.isShowPorts())
            {
                Collection ports = node.getPorts();
                Iterator portIterator = ports.iterator();
                while(portIterator.hasNext())
                {
                    ClassicPortLocation port = (ClassicPortLocation)portIterator.next();
                    if (port.contains(inMousePosition))
                    {
                        return port;
                    }
                }
            }
        }
    
        return null;
    }
                    
    
    /**
     * Returns the one link hit, or the one picked by _getClosestLinkInList when several overlap at
     * the point; null when none is hit.
     */
    private Link _checkForLinkHit(Point inMousePosition)
    {
        Collection links = getLayoutEngine().getLinkHashMap().values();
        
        if ((links == null) || (links.size() == 0))
        {
            return null;
        }
        
        ArrayList linksHit = new ArrayList();
        Iterator linkIterator = links.iterator();
        
        while (linkIterator.hasNext())
        {
            Link link = (Link)linkIterator.next();
            
            if (link.checkForHit(inMousePosition))
            {
                linksHit.add(link);
            }
        }
        
        if (linksHit.size() > 1)
        {
            return _getClosestLinkInList(linksHit, inMousePosition);
        }
        
        if (linksHit.size() == 1)
        {
            return (Link)linksHit.get(0);
        }
        
        return null;
    }
    
    /**
     * Returns every link hit, in the map's iteration order. An empty map yields the shared
     * immutable Collections.EMPTY_LIST, so callers must only read the result.
     */
    private List _checkForLinksHit(Point inMousePosition)
    {
        Collection links = getLayoutEngine().getLinkHashMap().values();
        
        if ((links == null) || (links.size() == 0))
        {
            return Collections.EMPTY_LIST;
        }
        
        ArrayList linksHit = new ArrayList();
        Iterator linkIterator = links.iterator();
        
        while (linkIterator.hasNext())
        {
            Link link = (Link)linkIterator.next();
            
            if (link.checkForHit(inMousePosition))
            {
                linksHit.add(link);
            }
        }
        
        return linksHit;
    }

    
    /**
     * Picks one of several overlapping links by where the pointer sits across the hit segment. The
     * first link's segment orientation decides the ordering axis, and the links are sorted across
     * it. The pointer's distance from the first ordered link's segment is then scaled onto an
     * index.
     */
    private Link _getClosestLinkInList(ArrayList inLinkList, Point inMousePosition)
    {
        boolean isCloseToHorizontalSegment = ((Link)inLinkList.get(0)).isHitSegmentHorizontal(inMousePosition);
        
        // The links are ordered according to their position across the
        // segment that was hit.
        ArrayList orderedList = _orderLinkList(!isCloseToHorizontalSegment, inLinkList);
        
        int distanceToSegment = ((Link)orderedList.get(0)).getDistanceToHitSegment(inMousePosition);
        
        final int tolerance = 10;
        
        // Map the distance to the hit segment onto an index in the ordered list
        int selectedLinkIndex = (orderedList.size() * (distanceToSegment + tolerance - 1)) / (2 * (tolerance - 1));
        
        if (selectedLinkIndex < 0)
            selectedLinkIndex = 0;
        if (selectedLinkIndex > orderedList.size() - 1)
            selectedLinkIndex = orderedList.size() - 1;
        
        return (Link)orderedList.get(selectedLinkIndex);
    }


    /**
     * Insertion sort by getLinkPosition along the given axis, ascending. Each link goes before the
     * first recorded link with a strictly larger position, so equal positions keep input order.
     * The cost is quadratic in the number of links, here only those hit at one point.
     */
    private ArrayList _orderLinkList(boolean inHorizontally, ArrayList inLinkList)
    {
        ArrayList newLinkList = new ArrayList();

        Iterator linkIterator = inLinkList.iterator();
        while (linkIterator.hasNext())
        {
            Link link = (Link)linkIterator.next();
            int newLinkPosition = link.getLinkPosition(inHorizontally);
            boolean newLinkInserted = false;

            for (int newLinkListIndex = 0; newLinkListIndex < newLinkList.size(); newLinkListIndex++)
            {
                Link linkAlreadyRecorded = (Link)newLinkList.get(newLinkListIndex);
                if (newLinkPosition < linkAlreadyRecorded.getLinkPosition(inHorizontally))
                {
                    newLinkInserted = true;
                    newLinkList.add(newLinkListIndex, link);
                    break;
                }
            }

            if (!newLinkInserted)
            {
                newLinkList.add(link);
            }
        }

        return newLinkList;
    }
}
