/*
 * Pool of layout nodes and ports looked up by key. It also holds the leaf-node collection, saves
 * and restores visual states, and answers whether nodes are collapsed.
 */
package com.braderex.newclient.view.layout.positioning;

import java.util.Collection;

public interface INodePool
{
    public Collection getLeafNodes();
    public void setLeafNodes(Collection inLeafNodes);

    public Node getNode(Object inKey);

    public Port getPort(Object inKey);

    public void saveVisualStates();
    public void adjustVisualStates();
    public void retrieveVisualStates();

    public boolean isAllCollapsed();
    public boolean isAllExpandedAndShowingPorts();
}
