/*
 * A raw ArrayList that also carries a map from keys to group Nodes and one discovered Vertex.
 */
package com.braderex.newclient.view.layout.positioning;

import com.braderex.common.coremodeladapter.Vertex;

import java.util.ArrayList;
import java.util.HashMap;

public class ConnectedSet extends ArrayList
{
    //////////
    // public interface
    //////////

    public Node getUniqueGroup(Object inKey)
    {
        // The map is created on the first put, so until then every lookup returns null; a key that
        // is missing also gives null.
        if (_uniqueGroups == null)
        {
            return null;
        } // if

        return (Node)_uniqueGroups.get(inKey);
    }

    public void putUniqueGroup(Object inKey, Node inValue)
    {
        if (_uniqueGroups == null)
        {
            _uniqueGroups = new HashMap();
        } // if

        // A repeated key replaces the group stored earlier.
        _uniqueGroups.put(inKey, inValue);
    }

    public final void setDiscoveredVertex(Vertex inVertex)
    {
        _discoveredVertex = inVertex;
    }

    public final Vertex getDiscoveredVertex()
    {
        return _discoveredVertex;
    }

    //////////
    // instance data
    //////////

    private HashMap _uniqueGroups;
    private Vertex _discoveredVertex;
}
