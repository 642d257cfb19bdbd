/*
 * Holds the node tree of a layout (a top virtual node, its leaf nodes and groups stored by key)
 * and moves the visual state of nodes, ports and links in and out of the LayoutEngine's visual
 * state map. Node lookups search the tree depth first from the top virtual node, while port
 * lookups scan only the ports of the leaf nodes. saveVisualStates writes node, port and link
 * states into the engine's map under their keys, and retrieveVisualStates reads them back into the
 * current tree and links, then forces the children of iconified, hidden or collapsed nodes to
 * hidden. adjustVisualStates prunes map entries whose key no longer names a node in the tree, a
 * leaf port or a link. isAllCollapsed, getNode, cleanUp and the state transfers all start from the
 * top virtual node, so it is set before they are used.
 */
package com.braderex.newclient.view.layout.classic;

import com.braderex.common.debug.Debug;
import com.braderex.newclient.view.layout.LayoutEngine;
import com.braderex.newclient.view.layout.positioning.INodePool;
import com.braderex.newclient.view.layout.positioning.Link;
import com.braderex.newclient.view.layout.positioning.LinkVisualState;
import com.braderex.newclient.view.layout.positioning.Node;
import com.braderex.newclient.view.layout.positioning.NodeVisualState;
import com.braderex.newclient.view.layout.positioning.Port;
import com.braderex.newclient.view.layout.positioning.PortVisualState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class ClassicNodePool implements INodePool {

    public final Collection getLeafNodes() {
        return _leafNodes;
    }

    /**
     * The collection is kept by reference, so later changes the caller makes to it are seen by
     * getPort and isAllExpandedAndShowingPorts, which iterate it.
     */
    public final void setLeafNodes(Collection inNodes) {
        _leafNodes = inNodes;
    }

    public final Node getTopVirtualNode() {
        return _topVirtualNode;
    }

    /**
     * This node is the root from which getNode, cleanUp and the save, retrieve and consistency
     * walks recurse.
     */
    public final void setTopVirtualNode(Node inNode) {
        _topVirtualNode = inNode;
    }

    /**
     * Returns null both when no group has ever been stored, because the map is created lazily, and
     * when the key is unknown.
     */
    public Node getUniqueGroup(Object inKey) {
        if (_uniqueGroups == null) {
            return null;
        }
        return (Node)_uniqueGroups.get(inKey);
    }

    /**
     * The map is created on the first put; putting an equal key again replaces the earlier node,
     * as HashMap does.
     */
    public void putUniqueGroup(Object inKey, Node inValue) {
        if (_uniqueGroups == null) {
            _uniqueGroups = new HashMap();
        }
        _uniqueGroups.put(inKey, inValue);
    }

    /**
     * Only the direct children of the top virtual node are checked; deeper nodes are not looked
     * at. With no children the answer is true.
     */
    public boolean isAllCollapsed() {
        Collection childrenNodes = 
            _topVirtualNode.getChildrenNodes();
            
        Iterator childrenNodesIterator = 
            childrenNodes.iterator();
                        
        while (childrenNodesIterator.hasNext()) {
            Node childNode = 
                (Node)childrenNodesIterator.next();
            
            if (childNode.isExpanded()) {
                return false;
            }
        }
        return true;
    }

    /**
     * A leaf fails if it can show ports but is not showing them, or if its parent is not expanded;
     * a leaf that cannot show ports is judged by its parent alone. An empty leaf collection yields
     * true.
     */
    public boolean isAllExpandedAndShowingPorts() {
        Iterator leafNodeIterator = 
            _leafNodes.iterator();
            
        while (leafNodeIterator.hasNext()) {
            Node leafNode =
                (Node)leafNodeIterator.next();
            if (leafNode.canShowPorts()) {
                if (!leafNode.isShowPorts()) {
                    return false;
                }
            }
            if (!leafNode.getParentNode().isExpanded()) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Does nothing when no top node is set; otherwise every node in the tree ends with its
     * children list set to null.
     */
    public void cleanUp() {
        if (_topVirtualNode != null) {
            _cleanUpDescendants(_topVirtualNode);
        }
    }
    
    /**
     * Returns the first node, in depth-first order from the top virtual node, whose key equals
     * inKey, or null when there is none or no top node is set.
     */
    public Node getNode(Object inKey) {
        if (_topVirtualNode == null) {
            // Should never get here???
            Debug.println(Debug.INFORMATIONAL, LayoutEngine.LAYOUT_TAG, 
            "_topVirtualNode is null in ClassicNodePool.getNode()");
            return null;
        }
        
        return _getNodeFromDescendants(_topVirtualNode, inKey);
    }

    /**
     * Linear scan over the ports of every leaf, returning the first port whose key equals inKey;
     * leaves with null or empty port lists are skipped, and ports of non-leaf nodes are never
     * searched.
     */
    public Port getPort(Object inKey) {
        Iterator leafNodeIterator = _leafNodes.iterator();
        while (leafNodeIterator.hasNext()) {
            Node leafNode =
                (Node)leafNodeIterator.next();
            Collection ports = leafNode.getPorts();
            if (ports == null ||
                ports.size() == 0) {
                continue;
            }
            Iterator portIterator =
            ports.iterator();
            while (portIterator.hasNext()) {
                Port port = 
                    (Port)portIterator.next();
                if (port.getKey().equals(inKey)) {
                    return port;
                }
            }
        }        
        return null;
    }

    /**
     * Keys are gathered in a first pass and removed in a second, because removing from the HashMap
     * directly while iterating its key set would throw ConcurrentModificationException. Each key
     * costs a full tree walk plus a full scan of leaf ports.
     */
    public void adjustVisualStates() {
        ArrayList keysToRemove = new ArrayList();
        
        HashMap visualStateHashMap =
            _layoutEngine.getVisualStateHashMap();

        HashMap linkHashMap =
            _layoutEngine.getLinkHashMap();            
            
        Set visualStateHashMapKeySet =
            visualStateHashMap.keySet();

        Iterator keyIterator = 
            visualStateHashMapKeySet.iterator();
        
        while (keyIterator.hasNext()) {
            Object key = keyIterator.next();
            // A key is kept as soon as it matches a node, then a leaf port, then a link; only keys
            // matching none of the three are removed.
            Node node = getNode(key);
            if (node == null) {
                Port port = getPort(key);
                if (port == null) {
                    Link link = (Link)linkHashMap.get(key);
                    if (link == null) {
                        keysToRemove.add(key);
                    }
                }
            }
        }
        
        if (keysToRemove.size() > 0) {
            Iterator keysToRemoveIterator =
                keysToRemove.iterator();
                
            while (keysToRemoveIterator.hasNext()) {
                Object keyToRemove =
                    keysToRemoveIterator.next();
                    
                visualStateHashMap.remove(keyToRemove); 
            }
        }
    }
    
    /**
     * Existing entries with the same key are overwritten, and entries for objects no longer
     * present are kept; removing those is left to adjustVisualStates. Without a top node nothing
     * is saved, links included.
     */
    public void saveVisualStates() {
        HashMap visualStateHashMap = _layoutEngine.getVisualStateHashMap();
        
        if (_topVirtualNode == null) {
            return;
        }
        _saveVisualStateOfDescendants(_topVirtualNode);
        
        HashMap linkHashMap = _layoutEngine.getLinkHashMap();
        // By this point node and port states are already saved, so an absent link map only skips
        // the link states.
        if (linkHashMap == null) {
            return;
        }
        Collection links = linkHashMap.values();
        
        if (links == null) {
            return;
        }

        Iterator linkIterator = 
            links.iterator();            
                        
        while (linkIterator.hasNext()) {
            Link link = (Link)linkIterator.next();
            
            // Link states share one map with node and port states, which is why adjustVisualStates
            // looks up leftover keys in the link map.
            visualStateHashMap.put(link.getKey(), 
                link.getVisualState());
        }
    }
        
    /**
     * Order matters: nodes and ports are restored first, then links, and the consistency pass runs
     * last so that it overrides whatever was restored for children of iconified, hidden or
     * collapsed nodes. Objects with no saved entry keep their current state.
     */
    public void retrieveVisualStates() {
        
        // (1) Call _retrieveVisualStateOfDescendants with
        // the top virtual node as a parmeter
        
        _retrieveVisualStateOfDescendants(_topVirtualNode);
        // (2) For each element in the _linkHashMap, get
        // its key and see if there is an entry in the
        // visual state hash map having that key.  If there is 
        // such an entry, then take that LinkVisualState object
        // and give it to the LinkVisualState in the link.
        
        Collection links = _layoutEngine.getLinkHashMap().values();
        
        if (links == null) {
            return;
        }

        HashMap visualStateHashMap = _layoutEngine.getVisualStateHashMap();
                        
        Iterator linkIterator = 
            links.iterator();
            
        while (linkIterator.hasNext()) {
            Link link = (Link)linkIterator.next();

            LinkVisualState linkVisualState =
                (LinkVisualState)visualStateHashMap.get(link.getKey());
            if (linkVisualState != null) {
                // A state is applied only when one was saved for this link's key, so links without
                // an entry keep their own state.
                link.setVisualState((LinkVisualState)visualStateHashMap.get(link.getKey()));
            }
        }

        // Runs after all restoring is done and only changes node states, not links or ports.
        _checkForVisualStateConsistency();
    }
 
    /**
     * The engine supplies the visual state map and the link map, which are fetched again on each
     * save, retrieve and adjust.
     */
    ClassicNodePool(LayoutEngine inLayoutEngine) {
        _layoutEngine = inLayoutEngine;
    }
    
    /**
     * Children are cleared before their parent's list is set to null; clearing the parent first
     * would drop the only references used here to reach the grandchildren.
     */
    private void _cleanUpDescendants(Node inParentNode) {        
        Collection childrenNodes = 
            inParentNode.getChildrenNodes();
    
        if (childrenNodes == null) {
            inParentNode = null;
            return;
        }
            
        Iterator childNodeIterator = 
            childrenNodes.iterator();
                        
        while (childNodeIterator.hasNext()) {
            Node childNode = 
                (Node)childNodeIterator.next();
            
            _cleanUpDescendants(childNode);
        }
        
        inParentNode.setChildrenNodes(null);
    }
        
    /**
     * Pre-order depth-first search: the node itself is tested before its children, children in
     * iteration order, and the first match ends the search. Example: top T with children A then B,
     * A having child C; searching for C's key visits T, A, C and returns C without visiting B.
     */
    private Node _getNodeFromDescendants(Node inParentNode, Object inKey) {
        // The logging blocks here and below only write to Debug; they neither return nor alter the
        // search.
        if (inParentNode == null) {
            Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG, 
            "********************************************************************");
            Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG, 
            "************** PLEASE INFORM X.Y. ABOUT THIS MESSAGE ***************");            
            
            Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG, 
            "** inParentNode null in ClassicNodePool._getNodeFromDescendants() **");
            
            Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG, 
            "***************************** THANKS *******************************");
            
            Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG, 
            "****************************** X. Y. *******************************");
        }
        
        // The node's name and layout properties class name are logged so the node with the null
        // key can be identified.
        if (inParentNode.getKey() == null) {
            Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG, 
            "********************************************************************");
            Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG, 
            "************** PLEASE INFORM X.Y. ABOUT THIS MESSAGE ***************");
                        
            Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG, 
            "* inParentNode.getKey() null in ClassicNodePool._getNodeFromDescendants() *");
            
            Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG, 
            "* inParentNode has for name: " + inParentNode.getName() + " and " + 
            "for layout properties class: " + inParentNode.getLayoutPropertiesClassName() + " *"
            );
            
            Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG, 
            "***************************** THANKS *******************************");
            
            Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG, 
            "****************************** X. Y. *******************************");
        }
	
        if (inParentNode.getKey().equals(inKey)) {
            return inParentNode;
        }
        
        Collection childrenNodes = 
            inParentNode.getChildrenNodes();
            
        // A node without a children collection is a subtree of one node that has already failed to
        // match.
        if (childrenNodes == null) {
            return null;
        }
            
        Iterator childNodeIterator = 
            childrenNodes.iterator();
                        
        while (childNodeIterator.hasNext()) {
            Node childNode = 
                (Node)childNodeIterator.next();

			if (childNode == null) {
				Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG, 
				"********************************************************************");

				Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG, 
				"************** PLEASE INFORM X.Y. ABOUT THIS MESSAGE ***************");
				
				Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG, 
				"**** childNode null in ClassicNodePool._getNodeFromDescendants() ***");

				Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG, 
				"* inParentNode has for name: " + inParentNode.getName() + " and " + 
				"for layout properties class: " + inParentNode.getLayoutPropertiesClassName() + " *"
				);

				Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG, 
				"***************************** THANKS *******************************");
				
				Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG, 
				"****************************** X. Y. *******************************");
			}
			
			// A non-null result returns at once, so later siblings are not searched; null means
			// this child's whole subtree had no match.
			Node node = _getNodeFromDescendants(childNode, inKey);
			if (node != null) {
				return node;
			}            
        }
        
        return null;
    }
    
    /**
     * Pre-order walk that stores the node's state, then the state of each of its ports, then
     * recurses; ports of every node in the tree are saved, not only leaf ports.
     */
    private void _saveVisualStateOfDescendants(Node inParentNode) {     
        
        HashMap visualStateHashMap = _layoutEngine.getVisualStateHashMap();
        
        visualStateHashMap.put(inParentNode.getKey(), 
            inParentNode.getVisualState());

        if (inParentNode.getPorts() == null ||
            inParentNode.getPorts().size() == 0) {
            
        } else {
            Iterator portIterator =
                inParentNode.getPorts().iterator();
                
            while (portIterator.hasNext()) {
                Port port = (Port)portIterator.next();
                
                visualStateHashMap.put(port.getKey(), 
                    port.getVisualState());
            }
        }
    
        Collection childrenNodes = 
            inParentNode.getChildrenNodes();
    
        if (childrenNodes == null) {
            return;
        }
            
        Iterator childNodeIterator = 
            childrenNodes.iterator();
                        
        while (childNodeIterator.hasNext()) {
            Node childNode = 
                (Node)childNodeIterator.next();
            
            _saveVisualStateOfDescendants(childNode);
        }
    }
        
    /**
     * Values under node keys are cast to NodeVisualState and under port keys to PortVisualState,
     * so a value of another type under such a key would throw ClassCastException.
     */
    private void _retrieveVisualStateOfDescendants(Node inParentNode) {     
        // if there is an entry in visualStateHashMap
        // with key equal to inParentNode.getKey()...
        
        HashMap visualStateHashMap = _layoutEngine.getVisualStateHashMap();
        
        NodeVisualState nodeVisualState = 
            (NodeVisualState)visualStateHashMap.get(inParentNode.getKey());
        
        if (nodeVisualState != null) {
            // A saved showPorts flag is cleared when the node can no longer show ports; since the
            // object comes straight from the map, the stored entry is changed too. Example: a
            // saved state with showPorts true applied to a node whose canShowPorts returns false
            // arrives with showPorts false.
            if (nodeVisualState.isShowPorts() &&
                !inParentNode.canShowPorts()) {
                nodeVisualState.setShowPorts(false);
            }
            inParentNode.setVisualState(nodeVisualState);
        }
        
        // Ports without a saved entry keep their current state.
        if (!(inParentNode.getPorts() == null ||
            inParentNode.getPorts().size() == 0)) {
            
            Iterator portIterator =
                inParentNode.getPorts().iterator();
                
            while (portIterator.hasNext()) {
                Port port = (Port)portIterator.next();

                PortVisualState portVisualState = (PortVisualState)visualStateHashMap.get(port.getKey());
                if (portVisualState != null) {
                    port.setVisualState(portVisualState);
                }
            }
        }
    
        Collection childrenNodes = 
            inParentNode.getChildrenNodes();
    
        if (childrenNodes == null) {
            return;
        }
            
        Iterator childNodeIterator = 
            childrenNodes.iterator();
                        
        while (childNodeIterator.hasNext()) {
            Node childNode = 
                (Node)childNodeIterator.next();
            
            _retrieveVisualStateOfDescendants(childNode);
        }
    }

        
    private void _checkForVisualStateConsistency() {
        _checkForVisualStateConsistency(_topVirtualNode);
    }

    /**
     * A node shown as an icon or hidden has all descendants hidden and is not descended further.
     * Otherwise each expanded child is recursed into and each collapsed child is set to its icon
     * state with its descendants hidden. Example: children A expanded with child C and B collapsed
     * with child D gives A recursed, B iconified and D hidden.
     */
    private void _checkForVisualStateConsistency(Node inParentNode) {
        
        if (inParentNode.isRepresentedAsIcon() ||
            inParentNode.isHidden()) {
            // if a node is represented as an icon or is hidden,
            // then all of its children need to be hidden.
            _checkThatAllDescendantsAreHidden(inParentNode);
            return;
        }
                
        Collection childrenNodes = 
            inParentNode.getChildrenNodes();
            
        if (childrenNodes == null) {
            return;
        }
            
        Iterator childNodeIterator = 
            childrenNodes.iterator();
                        
        while (childNodeIterator.hasNext()) {
            Node childNode = 
                (Node)childNodeIterator.next();
            
            // Recurse if the child node isn't a subgroup
            if (childNode.isExpanded()) {
                _checkForVisualStateConsistency(childNode);
            } else {
                // if childNode is a subgroup
                // then we need to check that all of its
                // children are hidden and make sure that
                // the subgroup icon is displayed.
                childNode.setIconVisualState();
                _checkThatAllDescendantsAreHidden(childNode);
            }
        }
    }

    /**
     * Post-order walk that hides every descendant; the node passed in is left unchanged, so an
     * iconified parent stays visible as its icon.
     */
    private void _checkThatAllDescendantsAreHidden(Node inParentNode) {
        Collection childrenNodes = 
            inParentNode.getChildrenNodes();
            
        if (childrenNodes == null) {
            return;
        }
            
        Iterator childNodeIterator = 
            childrenNodes.iterator();
                        
        while (childNodeIterator.hasNext()) {
            Node childNode = 
                (Node)childNodeIterator.next();
            
            _checkThatAllDescendantsAreHidden(childNode);
            // The child is hidden after its own descendants, so the whole subtree ends hidden.
            childNode.setHiddenVisualState();
        }       
    }
    
    /**
     * Source of the visual state map and link map used by the adjust, save and retrieve methods.
     */
    private LayoutEngine _layoutEngine;
    /**
     * Set from outside; only getPort and isAllExpandedAndShowingPorts read it.
     */
    private Collection _leafNodes;
    private Node _topVirtualNode;
    /**
     * Stays null until the first putUniqueGroup.
     */
    private HashMap _uniqueGroups;
    
}
