package com.braderex.newclient.view.layout.classic;

import com.braderex.common.coremodeladapter.Edge;
import com.braderex.common.coremodeladapter.Graph;
import com.braderex.common.coremodeladapter.Vertex;
import com.braderex.common.debug.Debug;
import com.braderex.newclient.view.layout.LayoutEngine;
import com.braderex.newclient.view.layout.positioning.AbstractSequencer;
import com.braderex.newclient.view.layout.positioning.ILayout;
import com.braderex.newclient.view.layout.positioning.Link;
import com.braderex.newclient.view.layout.positioning.Node;
import com.braderex.newclient.view.layout.positioning.grid.GeneratorAtCenterGrid;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class ClassicSequencer extends AbstractSequencer {

    public ClassicSequencer (LayoutEngine inLayoutEngine) {
        super (inLayoutEngine);
    }

    /**
     *  Performs the complete layout sequence.
     */
    public void startLayout() {
        Debug.println(Debug.INFORMATIONAL, LayoutEngine.LAYOUT_TAG, "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
        Debug.println(Debug.INFORMATIONAL, LayoutEngine.LAYOUT_TAG, "@@@@@@@@@@@@@@@ Start new layout @@@@@@@@@@@@@@@");
        long layoutStartTime = System.currentTimeMillis();

        // Visual states are saved from the current pool here because _cleanUpPreviousLayout below
        // replaces that pool with a fresh ClassicNodePool; moving this call after the cleanup
        // would save the states of an empty pool.
        getLayoutEngine().getNodePool().saveVisualStates();

        _cleanUpPreviousLayout();

        Graph graph = getLayoutEngine().getGraph();
        // The graph is checked and pruned before the grouping hierarchy is built, so the removed
        // vertices and edges never enter a group.
        _checkAndCleanupGraph(graph);
        getLayoutEngine().getGroupFactory().buildGroupingHierarchy(graph);


        // Visual states are adjusted and retrieved only after the grouping hierarchy has been
        // rebuilt, so they apply to the nodes of the new pool.
        getLayoutEngine().getNodePool().adjustVisualStates();

        getLayoutEngine().getLayoutMap().adjustSelectedNodeKeys();
        getLayoutEngine().getLayoutMap().adjustSelectedPortKeys();
        getLayoutEngine().getLayoutMap().adjustSelectedLinkKeys();

        getLayoutEngine().getNodePool().retrieveVisualStates();

        getLayoutEngine().getLayoutDirector().layout();
        _layoutNodesInShowPortsMode();
        _resize();

        Debug.println(Debug.INFORMATIONAL, LayoutEngine.LAYOUT_TAG, "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
        Debug.println(Debug.INFORMATIONAL, LayoutEngine.LAYOUT_TAG, "@@@@@@@@@@@@@@@    End layout    @@@@@@@@@@@@@@@");
        Debug.println (Debug.INFORMATIONAL, LayoutEngine.LAYOUT_TAG, "@@@ " + graph.getVertices().size() +
                   " vertices and " + graph.getEdges().size() + " edges in " +
                   (System.currentTimeMillis() - layoutStartTime) +
                   " milliseconds. @@");
        getLayoutEngine().getLayoutPanel().forceMiniMapToRefresh(true);
        getLayoutEngine().getLayoutMap().repaint();
    }


    /**
     *  If some vertices have weird locations (ie linked to vertices that are not groups)
     *  we will display an error message and remove them.
     * @param inGraph a Graph
     *
     */
    private void _checkAndCleanupGraph(Graph inGraph) {
        // check if there is no error in the graph
        ArrayList verticesToRemove = new ArrayList ();
        ArrayList edgesToRemove = new ArrayList ();
        Collection vertices = inGraph.getVertices();
        for (Iterator vertexIterator = vertices.iterator(); vertexIterator.hasNext(); ) {
            Vertex vertex = (Vertex)vertexIterator.next();
            // A vertex of type 2925 is kept only if every edge touching it leads to a vertex of
            // type 2717, 2720, 2721 or 2715. Each offending edge adds the vertex and that edge to
            // the removal lists.
            if (vertex.getType() == 2925) {
                // make sure this vertex is only linked to vertices of the group types
                Collection edges = inGraph.getEdges();
                for (Iterator edgeIterator = edges.iterator(); edgeIterator.hasNext(); ) {
                    Edge edge = (Edge)edgeIterator.next();

                    if (edge.getVertex1() == vertex) {
                        if (edge.getVertex2().getType() != 2717 &&
                            edge.getVertex2().getType() != 2720 &&
                            edge.getVertex2().getType() != 2721 &&
                            edge.getVertex2().getType() != 2715) {
                            verticesToRemove.add(vertex);
                            edgesToRemove.add(edge);
                        }
                    }
                    else if (edge.getVertex2() == vertex) {
                        if (edge.getVertex1().getType() != 2717 &&
                            edge.getVertex1().getType() != 2720 &&
                            edge.getVertex1().getType() != 2721 &&
                            edge.getVertex1().getType() != 2715) {
                            verticesToRemove.add(vertex);
                            edgesToRemove.add(edge);
                        }
                    }
                }
            }
        }

        if (verticesToRemove.size() != 0 ||
            edgesToRemove.size() != 0) {
            Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG,
                           "!!!!!! REMOVING " + verticesToRemove.size() + " VERTICES AND " + edgesToRemove.size() + " EDGES !!!!!!!!!!!!!");
        }

        // Removal waits until both loops finish, so the collections being iterated do not change
        // during iteration. Vertices are removed before edges.
        for (Iterator vertexToRemoveIterator = verticesToRemove.iterator(); vertexToRemoveIterator.hasNext(); ) {
            Vertex vertexToRemove = (Vertex)vertexToRemoveIterator.next();
            inGraph.removeVertex (vertexToRemove);
        }
        for (Iterator edgeToRemoveIterator = edgesToRemove.iterator(); edgeToRemoveIterator.hasNext(); ) {
            Edge edgeToRemove = (Edge)edgeToRemoveIterator.next();
            inGraph.removeEdge (edgeToRemove);
        }
    }

    /** If no links was discovered by the layout engine, we clean up the node pool
     *  and clear the link map.
     */
    public void cleanUpAfterNothingDiscovered() {
        // The node pool must be a ClassicNodePool, or this cast fails.
        ClassicNodePool nodePool = (ClassicNodePool)getLayoutEngine().getNodePool();
        nodePool.cleanUp ();
        getLayoutEngine().setLinkHashMap (null);
    }

    /** Expand the requested inNode, and perform placement and redrawing.
     */
    public void expandAndRedraw (Node inNode) {
        _expand (inNode);
        _resize();
        getLayoutEngine().getLayoutPanel().forceMiniMapToRefresh(true);
        getLayoutEngine().getLayoutMap().repaint();
    }

    /** Contract the requested inNode, and perform placement and redrawing.
     */
    public void contractAndRedraw (Node inNode) {
        _contract (inNode);
        _resize();
        getLayoutEngine().getLayoutPanel().forceMiniMapToRefresh(true);
        getLayoutEngine().getLayoutMap().repaint();
    }


    /** Expand or contract the nodes up to the requested level ,
     *  based on a inDownToLevelIndex (1, 2, 3).
     * inDownToLevelIndex = 1 -> Core span
     * inDownToLevelIndex = 2 -> Level 1
     * inDownToLevelIndex = 3 -> Level all
     */
    public void showTopLevels (int inDownToLevelIndex) {
        // Values below 1 return here. Values above 3 fall through to the default branch and do
        // nothing.
        if (inDownToLevelIndex < 1) {
            Debug.sanavAssert(true, "the level should not be smaller than 1");
            return;
        }

        ClassicNodePool nodePool = (ClassicNodePool)getLayoutEngine().getNodePool();
        Node topVirtualNode = nodePool.getTopVirtualNode();

        ArrayList childrenKeys = null;
        Collection childrenNodes = null;
        boolean expand = false;
        boolean doNotRepaintYet = false;

        switch (inDownToLevelIndex) {

        // Core span contracts every direct child of the top virtual node and repaints.
        case 1:
            childrenKeys = new ArrayList ();
            childrenNodes = topVirtualNode.getChildrenNodes();
            for (Iterator nodeIterator = childrenNodes.iterator(); nodeIterator.hasNext(); ) {
                 Node childNode = (Node)nodeIterator.next();
                 childrenKeys.add (childNode.getKey());
            }
            expand = false;
            doNotRepaintYet = false;
            expandNodes (childrenKeys, expand, doNotRepaintYet);
            break;

        case 2:// level 1
            childrenKeys = new ArrayList ();
            ArrayList grandChildrenKeys = new ArrayList ();

            childrenNodes = topVirtualNode.getChildrenNodes();
            for (Iterator chilldNodeIterator = childrenNodes.iterator(); chilldNodeIterator.hasNext(); ) {
                 Node childNode = (Node)chilldNodeIterator.next();
                 childrenKeys.add (childNode.getKey());
                 Collection grandChildrenNodes = childNode.getChildrenNodes();
                 for (Iterator grandChildNodeIterator = grandChildrenNodes.iterator(); grandChildNodeIterator.hasNext(); ) {
                     Node grandChildNode = (Node)grandChildNodeIterator.next();
                     grandChildrenKeys.add (grandChildNode.getKey());
                 }
            }
            // The children are expanded with the repaint held back, and the grandchildren are then
            // contracted in a second call that does repaint, so only one repaint follows.
            expand = true;
            doNotRepaintYet = true;
            expandNodes (childrenKeys, expand, doNotRepaintYet);

            expand = false;
            doNotRepaintYet = false;
            expandNodes (grandChildrenKeys, expand, doNotRepaintYet);
            break;

        // level all
        case 3:
            Collection leafNodes = getLayoutEngine().getNodePool().getLeafNodes();
            Iterator leafNodeIterator = leafNodes.iterator();
            ArrayList parentKeys = new ArrayList ();
            while (leafNodeIterator.hasNext()) {
                Node leafNode = (Node) leafNodeIterator.next();
                // Several leaves can share a parent, so a key can repeat here; _expand returns at
                // once for a node already expanded, so repeats change nothing.
                parentKeys.add (leafNode.getParentNode().getKey());
            }
            expand = true;
            doNotRepaintYet = false;
            expandNodes (parentKeys, expand, doNotRepaintYet);
            break;

        default:
            break;
        }
    }


    /** Sets the show ports mode of the nodes with inKeys that can show ports,
     *  then resizes and redraws.
     *
     * @param inKeys
     * @param inShowPortsMode
     */
    public void showPorts (Collection inKeys, boolean inShowPortsMode) {

        for (Iterator keyIterator = inKeys.iterator(); keyIterator.hasNext(); ) {
            Object key = keyIterator.next();
            Node node = getLayoutEngine().getNodePool().getNode (key);
            // Only nodes that can show ports and whose mode differs are changed. _resize and the
            // repaint still run when nothing changed.
            if (node.canShowPorts() &&
                node.isShowPorts() != inShowPortsMode) {
                _showPorts (node, inShowPortsMode);
            }
        }
        _resize();
        getLayoutEngine().getLayoutPanel().forceMiniMapToRefresh(true);
        getLayoutEngine().getLayoutMap().repaint();
    }

    /** Toggles the show ports mode of inNode, then resizes and redraws.
     *
     * @param inNode
     */
    public void showPorts (Node inNode) {
        // The mode is always flipped, whether or not inNode can show ports.
        boolean showPortsMode = true;
        if (inNode.isShowPorts()) {
            showPortsMode = false;
        }

        _showPorts (inNode, showPortsMode);

        _resize();
        getLayoutEngine().getLayoutPanel().forceMiniMapToRefresh(true);
        getLayoutEngine().getLayoutMap().repaint();
    }

    /**
     * Nodes still in show ports mode after a new layout are laid out again here, before _resize
     * computes sizes, positions and link routes.
     */
    private void _layoutNodesInShowPortsMode() {
        Collection leafNodes = getLayoutEngine().getNodePool().getLeafNodes();
        for (Iterator leafNodeIterator = leafNodes.iterator(); leafNodeIterator.hasNext(); ) {
            Node leafNode = (Node)leafNodeIterator.next();
            if (leafNode.isShowPorts()) {
                _showPorts (leafNode, true);
            }
        }
    }

    /** Show ports modes and ports are two different things.
     *  A node can be set to show Ports mode, but if it's under a group it will not
     *  show the ports. When the group gets expanded, its inner nodes will show the ports.
     *  This method layouts the ports for Individual Node, Generator nodes,
     *  or Generator Node with one port.
     * @param inNode
     * @param inShowPortsMode
     */
    private void _showPorts (Node inNode, boolean inShowPortsMode) {
        inNode.setShowPorts (inShowPortsMode);
        int realPortCount = inNode.getRealPortCount();
        // inNode must have a parent node, since its layout decides which ports layout is used.
        ILayout layout = inNode.getParentNode().getLayout();
        // Generator
        if (layout instanceof GeneratorAtCenterGrid &&
            ((GeneratorAtCenterGrid)layout).getGenerator() == inNode && realPortCount > 1) {
            ClassicShowPortsLayout showPortsLayout = (ClassicShowPortsLayout)getLayoutEngine().getShowPortsLayout();
            showPortsLayout.layout (inNode, inShowPortsMode);
        }
        // Individual or Generator Node with 1 Port
        else {
            ClassicShowPortsLayout showPortsLayout = (ClassicShowPortsLayout)getLayoutEngine().getShowPortsLayout();
            showPortsLayout.layoutOnePortInCell (inNode, inShowPortsMode);
        }
    }

    /** Selects the links of the nodes with inKeys.
     *
     * @param inKeys
     * @param inShow
     */
    public void showConnections (Collection inKeys, boolean inShow) {
        ArrayList linkKeyList = new ArrayList ();
        for (Iterator keyIterator = inKeys.iterator(); keyIterator.hasNext(); ) {
            Object key = keyIterator.next();
            Node node = getLayoutEngine().getNodePool().getNode (key);
            Collection nodeLinkList = node.getLinks();

            for (Iterator linkIterator = nodeLinkList.iterator(); linkIterator.hasNext(); ) {
                Link link = (Link)linkIterator.next();
                linkKeyList.add (link.getKey());
            }
        }

        // This replaces the selected link keys with the links of all nodes in inKeys. A link
        // shared by two of these nodes is added once for each node. No repaint is done here.
        getLayoutEngine().getLayoutMap().setSelectedLinkKeys (linkKeyList);
    }

    /** Expand or contract the requested list of keys. If inExpand is true the
     *  nodes with inKeys will be expanded.
     *  Once all the provided nodes have been expanded, the graph will be resized
     *  and repainted; the repaint is skipped if inDoNotRepaintYet is set to true.
     *  This mode is for during multiple calls to expandNodes().
     * @param inKeys
     * @param inExpand
     * @param inDoNotRepaintYet
     */
    public void expandNodes (Collection inKeys, boolean inExpand, boolean inDoNotRepaintYet) {
        for (Iterator keyIterator = inKeys.iterator(); keyIterator.hasNext(); ) {
            Object key = keyIterator.next();
            Node node = getLayoutEngine().getNodePool().getNode (key);
            if (inExpand) {
                 _expand (node);
            }
            else {
                _contract (node);
            }
        }

        // _resize always runs. Only the minimap refresh and the repaint are skipped when
        // inDoNotRepaintYet is true.
        _resize();
        if (! inDoNotRepaintYet) {
            getLayoutEngine().getLayoutPanel().forceMiniMapToRefresh(true);
            getLayoutEngine().getLayoutMap().repaint();
        }
    }

    /** During an expansion operation, we also expand the parents of the node, if they
     *  aren't expanded yet.
     *
     * @param inNode
     */
    private void _expand (Node inNode) {
        // if the node is expanded already, do nothing
        if (inNode.isExpanded()) {
            return;
        }
        // Every collapsed ancestor up to the root is expanded first, so the expanded node becomes
        // reachable. If inNode is already expanded, the ancestors are left unchanged.
        Node parentNode = inNode.getParentNode();
        while (parentNode != null) {
            if (! parentNode.isExpanded()) {
                parentNode.setExpandedVisualState();
                parentNode.showChildrenAsIcons();
            }
            parentNode = parentNode.getParentNode();
        }

        inNode.setExpandedVisualState();
        inNode.showChildrenAsIcons();
    }

    /** Contract the provided node (ie go to iconized visual state)
     *
     * @param inNode
     */
    private void _contract (Node inNode) {
        // Only inNode changes. Its ancestors keep their visual states, and nodes already iconized
        // go through the same calls again.
        inNode.setIconVisualState();
        inNode.hideChildren();
    }


////////////////////////////////////////////////////////////////////////////////////////////////

    /** Reset the necessary fields to perform a new layout.
     */
    private void _cleanUpPreviousLayout() {
        // The link map is cleared and the node pool replaced, so the new layout starts with no
        // nodes or links from the previous one.
        getLayoutEngine().setLinkHashMap (null);
        getLayoutEngine().setNodePool (new ClassicNodePool (getLayoutEngine()));
    }


    /** Resizes, positions and routes the links, then updates the map dimension.
     */
    private void _resize() {
        // Sizes are computed first, then positions, then link routes. The map dimension is read
        // from the top virtual node only after all three have run.
        getLayoutEngine().getResizeDirector().resize();
        getLayoutEngine().getPositionDirector().position();
        getLayoutEngine().getLinkRoutingDirector().route();
        ClassicNodePool nodePool = (ClassicNodePool)getLayoutEngine().getNodePool();
        Node topVirtualNode = nodePool.getTopVirtualNode();
        Dimension mapDimension = topVirtualNode.getDimension();
        getLayoutEngine().getLayoutMap().setMapDimension (mapDimension);
    }
}
