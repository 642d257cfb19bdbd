/*
 * Keeps an ordered list of tree model listeners and passes each event synchronously to every
 * registered listener, in the order they were added. Adding the same listener twice makes it
 * receive each event twice, and a removal drops only one occurrence. Listeners must not be added
 * or removed from within a callback, because the ArrayList iterator would then throw
 * ConcurrentModificationException.
 */
package com.braderex.newclient.view.zoning;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

public class TreeModelSupport {
    private List listeners = new ArrayList();

    public void addTreeModelListener(TreeModelListener l) {
	listeners.add(l);
    }

    public void removeTreeModelListener(TreeModelListener l) {
	listeners.remove(l);
    }

    public void fireTreeNodesChanged(TreeModelEvent event) {
	for (Iterator it = listeners.iterator(); it.hasNext();) {
	    TreeModelListener treeModelListener = (TreeModelListener) it.next();

	    treeModelListener.treeNodesChanged(event);
	}
    }

    public void fireTreeNodesInserted(TreeModelEvent event) {
	for (Iterator it = listeners.iterator(); it.hasNext();) {
	    TreeModelListener treeModelListener = (TreeModelListener) it.next();

	    treeModelListener.treeNodesInserted(event);
	}
    }

    public void fireTreeNodesRemoved(TreeModelEvent event) {
	for (Iterator it = listeners.iterator(); it.hasNext();) {
	    TreeModelListener treeModelListener = (TreeModelListener) it.next();

	    treeModelListener.treeNodesRemoved(event);
	}
    }

    public void fireTreeStructureChanged(TreeModelEvent event) {
	for (Iterator it = listeners.iterator(); it.hasNext();) {
	    TreeModelListener treeModelListener = (TreeModelListener) it.next();

	    treeModelListener.treeStructureChanged(event);
	}
    }
}
