package com.braderex.newclient.controller.planning;

import com.braderex.common.coremodel.IKey;
import com.braderex.common.coremodeladapter.Edge;
import com.braderex.common.coremodeladapter.Graph;
import com.braderex.common.coremodeladapter.Vertex;
import com.braderex.common.coremodeladapter.VertexPort;
import com.braderex.common.debug.Debug;
import com.braderex.common.planning.IPlanEdge;
import com.braderex.common.planning.IPlanModel;
import com.braderex.common.planning.IPlanNode;
import com.braderex.common.planning.IPlanPort;
import com.braderex.common.planning.IPropertyContainer;
import com.braderex.common.sanutil.FCGuid;
import com.braderex.common.sanutil.IPropertyCollection;
import com.braderex.common.sanutil.PortUtil;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

public class GraphToPlanConverter {

    /**
     * Returns the graph-key to plan-node map, or an immutable empty map when both sources are
     * null. Steps run in a fixed order: nodes first so edges can look up both ends, loop-to-hub
     * merging after the edges it moves, then crossing and port-number fixes last.
     */
    public static Map copyGraphToPlanModel(IPlanModel destModel, Graph srcGraph, Map srcFacade, Class nodeClass) {
        if (srcGraph == null && srcFacade == null) {
            Debug.println("GraphToPlanConverter: nothing to copy into plan");
            return Collections.EMPTY_MAP;
        }

        // The map from the graph keys to the plan nodes.  This map
        // will be returned to the caller.
        HashMap keyToNodeMap = new HashMap();
        // A set because each edge is reached once from the port on each end, so a list would copy
        // it twice.
        HashSet graphEdges = new HashSet();
        ArrayList loopToHubMappings = new ArrayList();
        destModel.beginUpdate();
        try {
        
        int vertexCount = 0;
        if (srcGraph != null)
            vertexCount = srcGraph.getNumberOfVertices();
        for (int i = 0; i < vertexCount; i++) {
            Vertex vertex = srcGraph.getVertexAt(i);
            int deviceType = _translateDeviceType(vertex.getType());
                
            // Type 2729 vertices get no plan node and never enter keyToNodeMap.
            if (deviceType == 2729) {
                // don't copy HBAs - they are represented by
                // connections to Hosts in the plan model.
                continue;
            }
            
            IPlanNode planNode = null;
            try {
                planNode = (IPlanNode) nodeClass.newInstance();
            }
            catch (Exception ex) {
                // The finally block below closes the update, so the model is not left inside beginUpdate.
                throw new IllegalArgumentException("Could not create class: " + nodeClass.getName());
            }

            // Copy the properties from the facade into the plan node.
            IKey key = vertex.getKey();
            IPropertyCollection props = (IPropertyCollection) srcFacade.get(key);
            _copyProperties(props, planNode);
            
            // Generate a new GUID for this node and change its type.
            String nodeGuidStr = "PLANNED" + FCGuid.generateGUIDStr();
            ((IPropertyContainer)planNode).setProperty("GUID", (new FCGuid(nodeGuidStr)).toString());
            ((IPropertyContainer)planNode).setProperty("DeviceType", String.valueOf(deviceType));
            
            // If hubs have loop-to-hub mappings, add them to
            // the list (we will convert them after the connections are copied).
            if (vertex.getMappedKey() != null && deviceType == 2720) {
                // Slot 0 holds the hub key and slot 1 the loop key; _fixLoopToHubMappings reads
                // them in that order.
                IKey[] keyPair = new IKey[2];
                keyPair[0] = vertex.getKey(); // hub
                keyPair[1] = (IKey)vertex.getMappedKey(); // loop
                loopToHubMappings.add(keyPair);
            }
            
            keyToNodeMap.put(key, planNode);
            destModel.addNode(planNode);            
        }

        // Copy all the connections into the new model.
        // Ensure we only do each edge once...
        for (int i = 0; i < vertexCount; i++) {
            Vertex vertex = srcGraph.getVertexAt(i);
            Collection vpV = vertex.getAllVertexPorts();
            Iterator iter = vpV.iterator();
            while (iter.hasNext()) {
                VertexPort vp = (VertexPort)iter.next();
                Edge edge = vp.getEdge();
                graphEdges.add(edge);
            }
        }
        
        // For every connection in the graph, add a connection to the plan.
        Iterator iter = graphEdges.iterator();
        while (iter.hasNext()) {
            Edge edge = (Edge)iter.next();            
            
            IKey key1 = edge.getVertex1().getKey();
            IKey key2 = edge.getVertex2().getKey();
            VertexPort port1 = edge.getVertexPort1();
            int portType1 = port1.getPortType();
            VertexPort port2 = edge.getVertexPort2();
            int portType2 = port2.getPortType();
            IPlanNode pNode1 = (IPlanNode) keyToNodeMap.get(key1);
            IPlanNode pNode2 = (IPlanNode) keyToNodeMap.get(key2);
            if (pNode1 == null || pNode2 == null) {
                // One end has no plan node (e.g. an HBA), so the edge is not copied.
                continue;
            }

            // Fibre Channel Switches use a different set of port types than the rest of the devices...
            String deviceType = ((IPropertyCollection)pNode1).getPropertyValue("DeviceType");
            // When an end is type 2715, a port type of 300 or 301 there becomes 305 or 306, and
            // the far end takes the original 300 or 301. If both ends are 2715 the second check
            // sees the rewritten values: 300/301 becomes 305/300 after the first check, then
            // 300/305 after the second.
            if (deviceType.equals("2715")) {
                if (portType1 == 300) {
                	portType1 = 305;
                	portType2 = 300;
                }
                else if (portType1 == 301) {
                	portType1 = 306;
                	portType2 = 301;
                }
            }
            deviceType = ((IPropertyCollection)pNode2).getPropertyValue("DeviceType");
            if (deviceType.equals("2715")) {
                if (portType2 == 300) {
                	portType2 = 305;
                	portType1 = 300;
                }
                else if (portType2 == 301) {
                	portType2 = 306;
                	portType1 = 301;
                }
            }

            // Add the connection.
            String portWwn1 = (String)((IPropertyContainer)pNode1).getProperty("PortWwn");
            String portWwn2 = (String)((IPropertyContainer)pNode2).getProperty("PortWwn");
            String portLabel1 = PortUtil.getPortLabel(portWwn1,
                                                      port1.getPortIndex(),
                                                      edge.getVertex1().getLabel());
            String portLabel2 = PortUtil.getPortLabel(portWwn2,
                                                      port2.getPortIndex(),
                                                      edge.getVertex2().getLabel());
            int portIndex1 = port1.getPortIndex();
            int portIndex2 = port2.getPortIndex();

            destModel.addEdge(pNode1, portIndex1, portType1, portLabel1, pNode2, portIndex2, portType2, portLabel2);            
        }

        // Add edges between Hosts and the nodes they contain.
        for (int i = 0; i < vertexCount; i++) {
            Vertex vertex = srcGraph.getVertexAt(i);
            int deviceType = _translateDeviceType(vertex.getType());
            // Type 2728 vertices get plain edges to every contained node that has a plan node.
            if (deviceType == 2728) {
                IPlanNode theNode = (IPlanNode) keyToNodeMap.get(vertex.getKey());
                if (vertex.getContainedKeys() != null) {
                    ArrayList containedKeys = vertex.getContainedKeys();
                    Iterator iter2 = containedKeys.iterator();
                    while (iter2.hasNext()) {
                        IKey containedKey = (IKey)iter2.next();
                        IPlanNode containedNode = (IPlanNode) keyToNodeMap.get(containedKey);
                        // A contained key with no plan node is only logged; the conversion carries
                        // on.
                        if (theNode != null && containedNode != null) {
                            Debug.println("PlanConverter: Found an HBA-Server connection: " +
                                          vertex.getKey() + ", " + containedKey);
                            destModel.addEdge(theNode, containedNode);
                        }
                        else {
                            Debug.println("GraphToPlanConverter.copyGraphToPlanModel: failed to find an hba-server connection");
                        }
                    }
                }
            }                
        }

        // Now go through the loop-to-hub mappings and make updates.
        _fixLoopToHubMappings(loopToHubMappings, keyToNodeMap, destModel);
        
        // Now that ALL the connections have been copied, we need to look
        // for any connections that cross.  If there are any, we want to
        // "bump" one of the nodes so that the connection lines are clearer.
        _fixCrossingConnections(destModel);
        
        // Assign port number to any ports (in the plan) added by the user.
        _fixPortNumbers(destModel);
        
        return keyToNodeMap;
        }
        finally {
            destModel.endUpdate();
        }
    }

    
    /**
     * Must run after all edges are copied, because it moves the loop's edges onto the hub. The
     * loop key is removed from keyToNodeMap, so the returned map no longer holds loop keys.
     */
    private static void _fixLoopToHubMappings(ArrayList loopToHubMappings,
                                              HashMap keyToNodeMap,
                                              IPlanModel destModel)
    {
        // Now that all the devices have been copied, we can remove the
        // "loop" node and move its connections to the hub.
        Iterator iterMappings = loopToHubMappings.iterator();
        while (iterMappings.hasNext()) {
            IKey[] keyPair = (IKey[]) iterMappings.next();
            IPlanNode hub = (IPlanNode) keyToNodeMap.get(keyPair[0]);
            IPlanNode loop = (IPlanNode) keyToNodeMap.remove(keyPair[1]);

            // Steal the position from the original loop.
            Object position = ((IPropertyContainer)loop).getProperty("Position");
            if (position != null)
                ((IPropertyContainer)hub).setProperty("Position", position);
            else
                Debug.println("GraphToPlanConverter: WARNING: loop's position was null for a loop-to-hub mapping transfer");
            
            // Now all the port connections from the original loop need
            // to be transfered to the hub.
            Collection hubPorts = hub.getPorts();
            if (hubPorts.size() > 0) {
                // The hub should not have any connections yet.
                Debug.println("GraphToPlanConverter: SAN-to-Plan conversion: WARNING: hub has connections");
            }

            // Steal the connections.  We need to replace any loop ports with hub ports...
            ArrayList loopPorts = new ArrayList(loop.getPorts());
            Iterator iter2 = loopPorts.iterator();
            while (iter2.hasNext()) {
                IPlanPort port = (IPlanPort) iter2.next();
                IPlanEdge edge = port.getEdge();
                IPlanNode connectedNode = port.getOtherNode();
                IPlanPort connectedPort = port.getOtherPort();
                
                // Remove the edge and add a new one.
                destModel.removeEdge(edge);
                // The hub end keeps the loop port's number and type, so port numbering is
                // unchanged by the move.
                destModel.addEdge(hub, 
                                  port.getNumber(), port.getType(),                                   
                                  connectedNode, 
                                  connectedPort.getNumber(), connectedPort.getType());
            }
                
            // Remove the loop, since we no longer need it.
            destModel.removeNode(loop);
        }            
    }


    //
    // PrivateMethod: _fixPortNumbers()
    //
    // This method walks through all ports and updates the
    // port numbers of ports added by the user.  The logical
    // port number for the user-ports is the next number after
    // the highest valued port number on the device.
    //
    private static void _fixPortNumbers(IPlanModel inModel)
    {
        Collection nodes = inModel.getNodes();
        if (nodes != null) {
            Iterator iter = nodes.iterator();
            while (iter.hasNext()) {
                IPlanNode node = (IPlanNode) iter.next();                
                Collection ports = node.getPorts();
                
                // First we need to find the highest port index.
                int highestPortIndex = -1;
                Iterator portsIterator = ports.iterator();
                while (portsIterator.hasNext()) {
                    IPlanPort port = (IPlanPort)portsIterator.next();
                    if (port.getNumber() > highestPortIndex)
                        highestPortIndex = port.getNumber();
                }
    
                // Next we go through, and update the un-set port values.
                portsIterator = ports.iterator();
                while (portsIterator.hasNext()) {
                    IPlanPort port = (IPlanPort)portsIterator.next();
                    // A negative number marks a port added by the user.
                    if (port.getNumber() < 0) {
                        highestPortIndex++;
                        port.setNumber(highestPortIndex);
                    }
                }
            }
        }
    }


    
    //
    // Private Method: _fixCrossingConnections()
    //
    //   This method looks for connections that cross over
    // other devices in the plan and updates the position of
    // some of the devices to minimize the number of crossings.
    //
    private static void _fixCrossingConnections(IPlanModel inModel) 
    {
        Iterator iter = inModel.getEdges().iterator();
        while (iter.hasNext()) {
            IPlanEdge edge = (IPlanEdge)iter.next();
            IPlanNode node1 = edge.getNode1();
            IPlanNode node2 = edge.getNode2();
            Point position1 = node1.getPosition();
            Point position2 = node2.getPosition();
            
            // We need only worry about devices on the same "row"
            // (i.e. y-position)            
            if (position1.y == position2.y) {
                int x1 = position1.x;
                int x2 = position2.x;
                // Check all nodes for something on the same row that
                // falls between x1 and x2
                Iterator iter2 = inModel.getNodes().iterator();
                while (iter2.hasNext()) {
                    IPlanNode node = (IPlanNode) iter2.next();
                    if (node != node1 && node != node2) {
                        Point position3 = node.getPosition();
                        if (position3.y == position1.y) {
                            int x3 = position3.x;
                            // Both comparisons are needed because x1 can be left or right of x2.
                            if ((x3 < x1 && x3 > x2) ||
                                (x3 > x1 && x3 < x2)) {
                                // Found a crossing!  Fix it by
                                // bumping the node to another row.
                                position3.y -= 55;
                            }
                        }
                    }
                }
            }
        }
    }
    

    /**
     * Every property is first copied as a string. Position and IsPlannedDevice are then
     * overwritten with a Point and a Boolean, and ShowPorts is applied to the node itself. Missing
     * values give (0,0) and false.
     */
    private static void _copyProperties(IPropertyCollection srcCollection, IPlanNode destNode) {
        Iterator it = srcCollection.getPropertyNames().iterator();
        while (it.hasNext()) {
            String propName = (String)it.next();
            srcCollection.getPropertyValue(propName);
            ((IPropertyCollection)destNode).setPropertyValue(propName, srcCollection.getPropertyValue(propName));
        }

        // We also need to "copy" the position and "is planned" properties.
        String positionStr = srcCollection.getPropertyValue("Position");
        Point position = _parsePointValue(positionStr);
        ((IPropertyContainer)destNode).setProperty("Position", position);

        String isPlannedStr = srcCollection.getPropertyValue("IsPlannedDevice");
        ((IPropertyContainer)destNode).setProperty("IsPlannedDevice", _parseBooleanValue(isPlannedStr, false));

        String showPorts = srcCollection.getPropertyValue("ShowPorts");
        destNode.setShowPorts(_parseBooleanValue(showPorts, false).booleanValue());
    }


    //
    // Plan device types currently match the facade types, so the
    // type is passed through unchanged.
    //
    private static int _translateDeviceType(int type) {
        switch (type) {
            
        default:
            return type;
            
        }        
    }


    //
    // These convenience functions parse string values for property internally.
    //

    private static Point _parsePointValue(String pointStr) {
        // Expects "x,y". A missing or unparsable part becomes 0, and spaces are not trimmed:
        // "120,40" gives (120,40), but "120, 40" gives (120,0).
        if (pointStr == null) {
            return new Point(0,0);
        }

        StringTokenizer tok = new StringTokenizer(pointStr,",");
        int x = 0;
        int y = 0;

        if (tok.hasMoreTokens()) {
            x = _parseIntValue(tok.nextToken(), x);
        }
        
        if (tok.hasMoreTokens()) {
            y = _parseIntValue(tok.nextToken(), y);
        }

        return new Point (x,y);
    }

    /**
     * A null or non-numeric string returns defaultValue.
     */
    private static int _parseIntValue(String intStr, int defaultValue) {
        if (intStr != null)
            try { 
                return Integer.parseInt(intStr);
            }
            catch (NumberFormatException ex) { }

        return defaultValue;
    }

        
    /**
     * Trims and ignores case, so " TRUE " gives true. Any other text, such as "yes", gives
     * defaultValue.
     */
    private static Boolean _parseBooleanValue(String boolStr, boolean defaultValue) {
        boolean value = defaultValue;

        if (boolStr != null) {
            if (boolStr.trim().equalsIgnoreCase("true")) {
                return Boolean.TRUE;
            }
            else if (boolStr.trim().equalsIgnoreCase("false")) {
                return Boolean.FALSE;
            }
        }

        return value ? Boolean.TRUE : Boolean.FALSE;
    }


}
