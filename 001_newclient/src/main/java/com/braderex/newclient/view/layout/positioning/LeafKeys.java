package com.braderex.newclient.view.layout.positioning;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Collection of node keys that is compared by how often each key occurs, without regard to order.
 */
public class LeafKeys
{
    public LeafKeys()
    {
        _leafKeys = new ArrayList();
    }

    public void add(Node inNode)
    {
        // Adds the node's own key and the keys of all its descendants, not only of leaves.
        _addKeysFromDescendantLeafNodes(inNode);
    }

    /**
     * Appends the keys of every descendant below inNode but not inNode's own key. Keys already
     * held are kept.
     */
    public void rebuild(Node inNode)
    {
        _rebuildLeafKeys(inNode);
    }

    private void _addKeysFromDescendantLeafNodes(Node inNode)
    {
        Collection childrenNodes;
        Node childNode;
        Iterator childNodeIterator;

        _leafKeys.add(inNode.getKey());
        childrenNodes = inNode.getChildrenNodes();
        // A null or empty child list ends the recursion at that node.
        if ( ! (childrenNodes == null || childrenNodes.size() == 0) )
        {
            childNodeIterator = childrenNodes.iterator();
            while (childNodeIterator.hasNext())
            {
                childNode = (Node)childNodeIterator.next();
                _addKeysFromDescendantLeafNodes(childNode);
            } // while
        } // if
    }


    private void _rebuildLeafKeys(Node inNode)
    {
        Collection childrenNodes;
        Node childNode;
        Iterator childNodeIterator;

        childrenNodes = inNode.getChildrenNodes();
        if ( ! (childrenNodes == null || childrenNodes.size() == 0) )
        {
            childNodeIterator = childrenNodes.iterator();
            while (childNodeIterator.hasNext())
            {
                childNode = (Node)childNodeIterator.next();
                _addKeysFromDescendantLeafNodes(childNode);
            } // while
        } // if
    }

    public boolean equals(Object inObject)
    {
        Iterator leafKeyIterator;
        Object leafKey;

        if ( ! (inObject instanceof LeafKeys))
        {
            return false;
        } // if, unequal object types

        if (inObject == this)
        {
            return true;
        } // if seldom evaluated optimization

        // Checking the size first lets the loop compare occurrence counts in one direction only.
        if ( ((LeafKeys)inObject).size() != this.size())
        {
            return false;
        } // if, different number of items

        leafKeyIterator = _leafKeys.iterator();
        while (leafKeyIterator.hasNext())
        {
            leafKey = leafKeyIterator.next();
            if (_countOccurrences(((LeafKeys)inObject)._leafKeys, leafKey)
                != _countOccurrences(_leafKeys, leafKey))
            {
                return false;
            }
        } // while

        return true;
    }

    private static int _countOccurrences(ArrayList inList, Object inKey)
    {
        int count = 0;
        Iterator keyIterator = inList.iterator();
        while (keyIterator.hasNext())
        {
            Object key = keyIterator.next();
            if (inKey == null ? key == null : inKey.equals(key))
            {
                count++;
            }
        } // while
        return count;
    }

    public int hashCode()
    {
        int hashCode;
        Object leafKey;
        Iterator leafKeyIterator;

        // Summing makes the hash independent of order, matching equals, which also ignores order.
        hashCode = 0;
        for (leafKeyIterator = _leafKeys.iterator();
             leafKeyIterator.hasNext(); )
        {
            leafKey = leafKeyIterator.next();
            // This algorithm could be improved.  Currently a contributor of the
            // keys could swap places with another key and the hash code would be
            // unchanged.
            // Equal hash codes are resolved by equals.
            hashCode += leafKey.hashCode();
        } // for

        return hashCode;
    }

    public boolean contains(Object inObject)
    {
        return _leafKeys.contains(inObject);
    }

    public int size()
    {
        return _leafKeys.size();
    }

    //////////DATA
    private ArrayList _leafKeys;
}
