/*
 * Builds the node and link model for the classic layout from a graph, then groups the leaves into
 * a fixed three-level hierarchy. buildGroupingHierarchy runs its steps in an order each one
 * depends on: leaf nodes go into the node pool and links into the engine's link map before links
 * are attached to nodes. Ports are then made from those per-node links, and grouping needs the top
 * virtual node to exist. Domain classes found by reflection under the ClassicUtilities domain
 * mapping path decide which vertices become nodes and what application info each node carries.
 * Leaves are grouped five at a time, in leaf order.
 */
package com.braderex.newclient.view.layout.classic;

import com.braderex.common.coremodeladapter.Edge;
import com.braderex.common.coremodeladapter.Graph;
import com.braderex.common.coremodeladapter.Vertex;
import com.braderex.common.debug.Debug;
import com.braderex.newclient.view.layout.LayoutEngine;
import com.braderex.newclient.view.layout.classic.domainmapping.IClassicLayoutProperties;
import com.braderex.newclient.view.layout.positioning.AbstractGroupFactory;
import com.braderex.newclient.view.layout.positioning.IPortLocationFactory;
import com.braderex.newclient.view.layout.positioning.Link;
import com.braderex.newclient.view.layout.positioning.Node;

import java.awt.Color;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class TestGroupFactory extends AbstractGroupFactory
{
    private ClassicNodePool _nodePool;
    
    public TestGroupFactory (LayoutEngine inLayoutEngine)
    {
        super (inLayoutEngine);
    }
    
    public void buildGroupingHierarchy (Graph inGraph)
    {
        // The engine's node pool must be a ClassicNodePool; it is kept in a field because the
        // later steps read leaf nodes and the top virtual node from it.
        _nodePool = (ClassicNodePool) getLayoutEngine ().getNodePool ();
        
        ArrayList nodes = _buildLeafNodes (inGraph);
        _nodePool.setLeafNodes (nodes);

        // Edges whose links share a key collapse into one map entry, the later one replacing the
        // earlier.
        HashMap links = _buildLeafLinks (inGraph);
        LayoutEngine layoutEngine = getLayoutEngine ();
        layoutEngine.setLinkHashMap (links);

        // Runs before _addLinksToLeafNodes removes links with a missing end, so those links are
        // still counted here.
        _setLinkMultiplicity ();
            
        Object applicationSpecificInfo = null;

        // It has no vertex; _createGroupsByFive hangs every super group under it, which makes it
        // the root of the grouping tree.
        ClassicNode topVirtualNode = 
            new ClassicNode ("TopVirtualNodeClassicLayoutProperties", 
                             applicationSpecificInfo, 
                             layoutEngine);
        
        _nodePool.setTopVirtualNode (topVirtualNode);

        _addLinksToLeafNodes ();
        
        _createPorts ();

        _createGroupsByFive ();
    }

    private ArrayList _buildLeafNodes (Graph inGraph) 
    {    
        Vector vertices = inGraph.getVertices ();

        Iterator vertexIterator = vertices.iterator ();

        ArrayList leafNodes = new ArrayList ();

        while (vertexIterator.hasNext ())
        {
            Vertex vertex = (Vertex) vertexIterator.next ();
            
            if (!vertex.isGroupVertex ()) // this is not a group vertex
            {
                // The mapper method is looked up again for each non-group vertex. If it cannot be
                // found, the invocation fails, the class name stays null and the vertex is
                // skipped, so then no leaf nodes are built at all.
                Method layoutPropertiesMapperMethod = _getLayoutPropertiesMapperMethod ();
                    
        	    String layoutPropertiesClassName = 
	                _getLayoutPropertiesClassNameForVertex (vertex, layoutPropertiesMapperMethod);

        	    if (layoutPropertiesClassName == null) continue; // this vertex is not a node
        	    
    	        // Taken from the getApplicationKey getter of a new instance of this vertex's
    	        // properties class.
    	        Object applicationSpecificInfo = 
                    _getApplicationSpecificInfo (layoutPropertiesClassName);
    	        
                ClassicNode node = new ClassicNode (vertex, 
                                                    layoutPropertiesClassName, 
                                                    applicationSpecificInfo,  
                                                    getLayoutEngine ());

                leafNodes.add (node);
            }
        }

        return leafNodes;
     }
 
    /**
     * One Link per edge, stored under link.getKey ().
     */
    private HashMap _buildLeafLinks (Graph inGraph)
    {
        Vector edges = inGraph.getEdges ();
        
        Iterator edgeIterator = edges.iterator ();
        
        HashMap links = new HashMap ();
        
        while (edgeIterator.hasNext ())
        {
            Edge edge = (Edge) edgeIterator.next ();
            
            Link link = new Link (edge, getLayoutEngine ());

            links.put (link.getKey (), link);
        }
        
        return links;
    }

    /**
     * Gives each leaf node the list of links that have it at either end, compared by identity; a
     * link from a node to itself is listed once for that node. Links with a missing end are
     * gathered and removed from the engine's link map afterwards through its values view, which
     * also removes the map entries; removing only after the loops keeps the collection unchanged
     * while it is iterated.
     */
    private void _addLinksToLeafNodes ()
    {
        Collection leafNodes = _nodePool.getLeafNodes ();
        Iterator leafNodeIterator = leafNodes.iterator ();
        HashMap linkHashMap = getLayoutEngine ().getLinkHashMap ();
        Collection links = linkHashMap.values ();
        Collection linksToRemove = new ArrayList (); 
        
        while (leafNodeIterator.hasNext ())
        {
            Node leafNode = (Node) leafNodeIterator.next ();

            ArrayList linkList = new ArrayList ();

            Iterator linkIterator = links.iterator ();

            while (linkIterator.hasNext ())
            {
                Link link = (Link) linkIterator.next ();
                
                /// begin check for corrupted link
                
                if (link.getNode1 () == null || link.getNode2 () == null)
                {
                    // The same link is collected once per leaf, and removeAll drops it however
                    // often it appears; with no leaf nodes this loop never runs and such links
                    // stay in the map.
                    linksToRemove.add (link);
                    continue;
                }
                
                /// end check for corrupted link
                
                if (leafNode == link.getNode1 () ||
                    leafNode == link.getNode2 ())
                {
                	linkList.add (link);
                }
            }

            leafNode.setLinks (linkList);
        }
        
        links.removeAll (linksToRemove);
    }

    /**
     * Creates one port for each link of each leaf, in the order of the leaf's link list, which is
     * why it must follow _addLinksToLeafNodes. The link gives the port index for this end, and the
     * port key is taken from the leaf vertex's port at that index.
     */
    private void _createPorts ()
    {
        Collection leafNodes = _nodePool.getLeafNodes ();

        Iterator leafNodeIterator = leafNodes.iterator ();

        while (leafNodeIterator.hasNext ())
        {
            ArrayList ports = new ArrayList ();

            Node leafNode = (Node) leafNodeIterator.next ();

            Collection links = leafNode.getLinks ();

            Iterator linkIterator = links.iterator ();

            while (linkIterator.hasNext ())
            {
                Link link = (Link) linkIterator.next ();

                int portIndex = link.getPortIndex (leafNode);   

                IPortLocationFactory portLocationFactory = 
                    (leafNode.getLayoutEngine ()).getPortLocationFactory ();
                
                // The engine's port location factory must return ClassicPortLocation objects for
                // this cast to hold.
                ClassicPortLocation port = (ClassicPortLocation)
                    portLocationFactory.createNewPortLocation 
                    (
                        leafNode,
                        link, 
                        portIndex, 
                        leafNode.getVertex ().getVertexPort (portIndex).getKey ()
                    );
                
                ports.add (port);
            }

            leafNode.setPorts (ports);
        }
    }

    /**
     * Sets each link's multiplicity to the number of links joining the same pair of nodes in
     * either direction, compared by identity and counting the link itself, so the value is at
     * least 1. Example: links A-B, B-A and A-C get 2, 2 and 1. Every link is compared with every
     * link, so the cost grows with the square of the link count.
     */
    private void _setLinkMultiplicity ()
    {
        HashMap linkHashMap = getLayoutEngine ().getLinkHashMap ();
        Collection links = linkHashMap.values ();
        Iterator linkIterator = links.iterator ();
        
        while (linkIterator.hasNext ())
        {
            Link link = (Link) linkIterator.next ();
            
            int multiplicity = 0;
            
            Node node1 = link.getNode1 ();
            Node node2 = link.getNode2 ();

            Iterator otherLinkIterator = links.iterator ();
            
            while (otherLinkIterator.hasNext ())
            {
                Link otherLink = (Link) otherLinkIterator.next ();
                
                if (otherLink.getNode1 () == node1 &&
                    otherLink.getNode2 () == node2 ||
                    otherLink.getNode1 () == node2 &&
                    otherLink.getNode2 () == node1)
                {
                    ++multiplicity;
                }
            }
            
            link.setMultiplicity (multiplicity);
        }
    }
    

    /**
     * Builds the chain top virtual node, super groups, simple groups, leaves: each simple group
     * takes up to five leaves and each super group up to five simple groups. The first simple
     * group and super group are made before the loop, so an empty pool still yields one empty
     * chain under the top node. Example: 12 leaves give Simple Group1 with leaves 1-5, Simple
     * Group2 with 6-10 and Simple Group3 with 11-12, all under Super Group1; a 26th leaf opens
     * Simple Group6, which goes into a new Super Group2.
     */
    private void _createGroupsByFive ()
    {
        int simpleGroupIndex = 1;
        int superGroupIndex = 1;
        Collection leafNodes = _nodePool.getLeafNodes ();
        Iterator leafNodeIterator = leafNodes.iterator ();
        
        Node simpleGroupNode = new ClassicNode (null, null, getLayoutEngine ());
        simpleGroupNode.setName ("Simple Group" + simpleGroupIndex);
        simpleGroupNode.setExpandedBackgroundColor (new Color (204, 204, 204));
        ++simpleGroupIndex;
        
        Node superGroupNode = new ClassicNode (null, null, getLayoutEngine ());
        superGroupNode.setName ("Super Group" + superGroupIndex);
        superGroupNode.setExpandedBackgroundColor (new Color (102, 102, 204));
        ++superGroupIndex;
        
        _assignParenthood (superGroupNode, simpleGroupNode);
        
        Node topVirtualNode = _nodePool.getTopVirtualNode ();
        
        _assignParenthood (topVirtualNode, superGroupNode);
        
        while (leafNodeIterator.hasNext ())
        {
            Node leafNode = (Node) leafNodeIterator.next ();
            
            // A group whose child collection is null or holds fewer than five still has room.
            if (simpleGroupNode.getChildrenNodes () != null &&
                simpleGroupNode.getChildrenNodes ().size () >= 5)
            {
                simpleGroupNode = new ClassicNode (null, null, getLayoutEngine ());
                simpleGroupNode.setName ("Simple Group" + simpleGroupIndex);
                simpleGroupNode.setExpandedBackgroundColor (new Color (204, 204, 204));
                ++simpleGroupIndex;
                
                // The new simple group gets its first leaf here, then joins the current super
                // group if it has room, or a new one.
                _assignParenthood (simpleGroupNode, leafNode);
                
                if (superGroupNode.getChildrenNodes () != null &&
                    superGroupNode.getChildrenNodes ().size () >= 5)
                {
                    superGroupNode = new ClassicNode (null, null, getLayoutEngine ());
                    superGroupNode.setName ("Super Group" + superGroupIndex);
                    superGroupNode.setExpandedBackgroundColor (new Color (102, 102, 204));
                    ++superGroupIndex;
                    
                    _assignParenthood (superGroupNode, simpleGroupNode);
                    
                    // New super groups go straight under the top virtual node.
                    _assignParenthood (topVirtualNode, superGroupNode);
                }
                else // super group still has room for another simple group
                {
                    _assignParenthood (superGroupNode, simpleGroupNode);
                }
            }
            else // simple group still has room for another leaf
            {
                _assignParenthood (simpleGroupNode, leafNode);
            }
        }
    }
    
    /**
     * Both sides are set so the tree can be walked from parent to child and from child to parent.
     */
    private void _assignParenthood (Node inParentNode, Node inChildNode)
    {
        inParentNode.addChildNode (inChildNode);
        inChildNode.setParentNode (inParentNode);
    }
    
    /**
     * Same reflective steps as ClassicUtilities.getNameFormat, invoking getApplicationKey on a new
     * properties object; a failed lookup makes the invocation fail too, which is logged, and null
     * is returned as the info.
     */
    private Object _getApplicationSpecificInfo (String inLayoutPropertiesClassName)
    {
        IClassicLayoutProperties layoutPropertiesObject = 
            ClassicUtilities.getInstance ().getLayoutPropertiesObject (inLayoutPropertiesClassName);
        
        Class layoutPropertiesClass = 
            ClassicUtilities.getInstance ().getLayoutPropertiesClass (inLayoutPropertiesClassName);
        
        Class[] methodParameters =  null;
        
        Method applicationKeyMethod = null;
        
        try
        {
            applicationKeyMethod = 
                layoutPropertiesClass.getMethod ("getApplicationKey", methodParameters); 
        }
        catch (Exception e)
        {
            Debug.println (Debug.CRITICAL,
                           LayoutEngine.LAYOUT_TAG,
                           "A METHOD NAME OR SIGNATURE MAY HAVE BEEN CHANGED " +
                            "(message #1 from Node._getApplicationKey()");
        }
 
        Object applicationSpecificInfo = null;
        
        try
        {
            applicationSpecificInfo = 
                (applicationKeyMethod.invoke (layoutPropertiesObject, null));
        }
        catch (Exception e)
        {
            Debug.println (Debug.CRITICAL,
                           LayoutEngine.LAYOUT_TAG,
                           "A METHOD NAME OR SIGNATURE MAY HAVE BEEN CHANGED " +
                            "(message #2 from Node._getApplicationKey()");
        }
          
        return applicationSpecificInfo;       
    }

    /**
     * Calls the mapper as a static method, with a null target and the vertex as its only argument.
     * If the call fails, the error is logged and null is returned, which _buildLeafNodes treats as
     * a vertex that is not a node.
     */
    private String _getLayoutPropertiesClassNameForVertex (Vertex inVertex, 
                                                         Method inLayoutPropertiesMapperMethod)
    {
        Object[] parameters = { inVertex };
        
        String layoutPropertiesClassName = null;
        
        try
        {
            layoutPropertiesClassName = 
                (String) inLayoutPropertiesMapperMethod.invoke (null, parameters);
        }
        catch (Exception e)
        {
            Debug.println (Debug.CRITICAL,
                           LayoutEngine.LAYOUT_TAG,
                           "A METHOD NAME OR SIGNATURE MAY HAVE BEEN CHANGED " +
                            "(message from ClassicGroupFactory._getLayoutPropertiesClassNameForVertex()");
        }
        
        return layoutPropertiesClassName;
    }
    
    /**
     * Loads the domain's LayoutPropertiesMapper class and finds its public
     * getLayoutPropertiesClass method that takes one Vertex. If a class fails to load, the method
     * lookup fails as well; its exception text and a message are logged, and null is returned.
     */
    private Method _getLayoutPropertiesMapperMethod ()
    {        
        String layoutPropertiesMapperClassName = 
            ClassicUtilities.getInstance ().getDomainMappingPath () + 
            "LayoutPropertiesMapper";
        
        Class layoutPropertiesMapperClass = null;
        Class vertexClass = null;
        
        try
        {
            layoutPropertiesMapperClass = Class.forName (layoutPropertiesMapperClassName);
            vertexClass = Class.forName ("com.braderex.common.coremodeladapter.Vertex");
        }
        catch (Exception e)
        {
            Debug.println (Debug.CRITICAL,
                           LayoutEngine.LAYOUT_TAG,
                           "A CLASS NAME OR A PACKAGE NAME MAY HAVE BEEN CHANGED");
        }
        
        Class[] methodParameters =  { vertexClass };
        
        Method layoutPropertiesMapperMethod = null;
        
        try
        {
            layoutPropertiesMapperMethod = 
                layoutPropertiesMapperClass.getMethod ("getLayoutPropertiesClass", methodParameters);
        }
        catch (Exception e)
        {
            Debug.println (Debug.CRITICAL,
                           LayoutEngine.LAYOUT_TAG,
                           e.toString ());
            
            Debug.println (Debug.CRITICAL,
                           LayoutEngine.LAYOUT_TAG,
                           "A METHOD NAME OR SIGNATURE MAY HAVE BEEN CHANGED " +
                           "(message from ClassicGroupFactory._getLayoutPropertiesMapperMethod()");
        }
    
        return layoutPropertiesMapperMethod;        
    }
}
