package com.braderex.newclient.controller.planning;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.planning.IPlanModel;
import com.braderex.common.planning.IPlanNode;
import com.braderex.common.planning.IPlanPort;
import com.braderex.common.planning.IPropertyContainer;
import com.braderex.common.sanutil.IPropertyCollection;
import com.braderex.common.util.IPubliclyCloneable;
import com.braderex.common.util.IResourceManager;

import java.awt.Point;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PlanFilter {

    private static final String STORAGE_CLONE_KEY = "planFilter.storageClone.text";
    private static final String JBOD_LOOP_KEY     = "planFilter.JBODLoop.text";
    private static final String JBOD_DRIVE_KEY    = "planFilter.JBODDrive.text";
    
    private static final IResourceManager rm = CommonResourceManager.getInstance();


    private IPlanModel _model;
    private IPlanModel _filteredModel;
    private Map _loopToHubMappings;
    
    /**
     * The filtered model is built at once. All steps edit the clone held in _filteredModel, not
     * _model.
     */
    public PlanFilter(IPlanModel model) {
        _loopToHubMappings = new HashMap();
        _model = model;
        _createFilteredModel();
    }
    
    public IPlanModel getFilteredModel() {
        return _filteredModel;
    }

    /**
     * Maps each new loop node to its new connectionless hub node. Only filled for hubs that had
     * ports.
     */
    public Map getLoopToHubMappings() {
        return _loopToHubMappings;
    }
    
    private void _createFilteredModel() {        
        _filteredModel = (IPlanModel)((IPubliclyCloneable)_model).clone();    

        _filteredModel.beginUpdate();
        
        // Order matters: type 2722 is split per connection first, so each single-connection copy
        // is then turned into its own loop and drives.
        _cloneMultiPortTerminalDevices();
        _convertJBODsToLoopWithStorage();        
        _createLoopsFromHubs();
        
        _filteredModel.endUpdate();
        
    }


    //
    // Private Method: _cloneMultiPortTerminalDevices()
    //
    //   This method checks for any terminal devices (servers, storage)
    // that have multiple terminal connections, and creates separate devices
    // for each connection to make the graph cleaner.
    //
    private void _cloneMultiPortTerminalDevices() {               
        // Make a copy of all the nodes in the filtered model
        IPlanNode[] nodes = new IPlanNode[_filteredModel.getNodes().size()];
        // A snapshot, because the loop below adds and removes nodes in the live collection.
        _filteredModel.getNodes().toArray(nodes);

        for (int i = 0; i < nodes.length; i++) {
            IPlanNode node = nodes[i];
            int deviceType = ((Integer)((IPropertyContainer)node).getProperty("DeviceType")).intValue();
            
            if (deviceType == 2716 ||
                deviceType == 2713 ||
                deviceType == 2722 ||
                deviceType == 2714) {

                // Don't clone nodes with only 1 terminal connection.
                if (node.getPorts().size() <= 1) 
                    continue;

                _filteredModel.removeNode(node);
                                
                // Clone labels count from 1, and clone n is moved down 50*(n-1) pixels; the third
                // clone drops 100.
                int cloneIndex = 1;
                Iterator pit = node.getPorts().iterator();
                while (pit.hasNext()) {
                    IPlanPort port = (IPlanPort)pit.next();
                    int portType = ((Integer)((IPropertyContainer)port).getProperty("PortType")).intValue();
                    IPlanPort otherPort = port.getOtherPort();
                    int otherPortType = ((Integer)((IPropertyContainer)otherPort).getProperty("PortType")).intValue();
                    
                    IPlanNode newNode = (IPlanNode) ((IPropertyCollection)node).clone();                    
                    String newLabel = MessageFormat.format(rm.getString(STORAGE_CLONE_KEY),
                                                           ((IPropertyContainer)node).getProperty("Label"),
                                                           (Object)Integer.toString(cloneIndex));
                    ((IPropertyContainer)newNode).setProperty("Label", newLabel);
                    newNode.removeAllPorts();

                    // Move this new device down 50 pixels so the user can see
                    // the new device (if they are trying to add ports, etc).
                    if (cloneIndex > 1) {
                        Point position = newNode.getPosition();
                        position.y += 50*(cloneIndex - 1);
                        newNode.setPosition(position);
                    }
                    
                    _filteredModel.addNode(newNode);
                    _filteredModel.addEdge(newNode,
                                           port.getNumber(), portType, 
                                           otherPort.getNode(), 
                                           otherPort.getNumber(), otherPortType);
                    
                    cloneIndex++;
                }
            }
        }                
    }

    
    private void _convertJBODsToLoopWithStorage() {
        // Make a copy of all the nodes in the filtered model
        IPlanNode[] nodes = new IPlanNode[_filteredModel.getNodes().size()];
        _filteredModel.getNodes().toArray(nodes);
        
        for (int i = 0; i < nodes.length; i++) {
            IPlanNode node = nodes[i];
            int deviceType = ((Integer)((IPropertyContainer)node).getProperty("DeviceType")).intValue();
            if (deviceType == 2722) {                
                // Get the number of drives...
                int numDrives = 1;
                try {
                    // A missing or non-numeric value leaves one drive, since parseInt also throws
                    // NumberFormatException on null. Zero or less adds no drives.
                    numDrives = Integer.parseInt(((IPropertyCollection)node).getPropertyValue("NumberOfDrives"));
                }
                catch (NumberFormatException ex) { }

                // Create a new "loop", copying connections.
                IPlanNode loopNode = (IPlanNode) ((IPropertyCollection)node).clone();
                ((IPropertyContainer)loopNode).setProperty("DeviceType", new Integer(2721));
                String newLabel = MessageFormat.format(rm.getString(JBOD_LOOP_KEY),
                                                       ((IPropertyContainer)node).getProperty("Label"));
                ((IPropertyContainer)loopNode).setProperty("Label", newLabel);

                loopNode.removeAllPorts();
                _filteredModel.addNode(loopNode);
                // Connections are copied before the JBOD is removed, while its ports can still be
                // read.
                duplicateConnections(_filteredModel, node, loopNode);                
		// Remove the JBOD
                _filteredModel.removeNode(node);

		 // Add the drives (and connections to the loop)
                for (int j = 0; j < numDrives; j++) {
                    // Drives are cloned from the loop, then get their own type and a label built
                    // from the JBOD's label. Drive j is moved down 50*j pixels.
                    IPlanNode storageNode = (IPlanNode) ((IPropertyCollection)loopNode).clone();
		    storageNode.removeAllPorts();

                    ((IPropertyContainer)storageNode).setProperty("DeviceType", new Integer(2716));                        
                    newLabel = MessageFormat.format(rm.getString(JBOD_DRIVE_KEY),
                                                    ((IPropertyContainer)node).getProperty("Label"),
                                                    (Object)Integer.toString(j+1));
                    ((IPropertyContainer)storageNode).setProperty("Label", newLabel);

                    // Move each device down 50 pixels so the user
                    // can see the added devices (if they're trying to add ports, etc).
                    if (j>0) {                    
                        Point position = storageNode.getPosition();
                        position.y += 50*j;
                        storageNode.setPosition(position);
                    }
                    
                    _filteredModel.addNode(storageNode);
                    _filteredModel.addEdge(loopNode, storageNode);
                }
            }
        }
    }

    
    private void _createLoopsFromHubs() {
        // Make a copy of all the nodes in the filtered model
        IPlanNode[] nodes = new IPlanNode[_filteredModel.getNodes().size()];
        _filteredModel.getNodes().toArray(nodes);

        // Go through all the hub nodes, and create a "loop" device copy
        // of the hub (with all the connections).  Then create a copy of
        // the hub that has no connections.
        for (int i = 0; i < nodes.length; i++) {
            IPlanNode node = nodes[i];
            
            // Ignore nodes with no ports.
            if (node.getPorts().size() <= 0) 
                continue;

            int deviceType = ((Integer)((IPropertyContainer)node).getProperty("DeviceType")).intValue();
            if (deviceType == 2720) {                
                // Create a new "loop" and copy all the connections from the hub.
                IPlanNode loopNode = (IPlanNode) ((IPropertyCollection)node).clone();
                ((IPropertyContainer)loopNode).setProperty("DeviceType", new Integer(2721));
                loopNode.removeAllPorts();                
                _filteredModel.addNode(loopNode);
                duplicateConnections(_filteredModel, node, loopNode);

                // Create another new hub with no connections, and map all the
                // connections in the new "Loop" to this hub.
                IPlanNode newHubNode = (IPlanNode)((IPropertyCollection)node).clone();
                newHubNode.removeAllPorts();
                _filteredModel.removeNode(node); // Remove the original
                _filteredModel.addNode(newHubNode);
                _loopToHubMappings.put(loopNode, newHubNode);
            }
        }
    }

    
    //
    // Static Method: duplicateConnections()
    //
    //   This method takes an input model, an input node, and
    // an output node.  It then copies all the connections from
    // the input node to the output node.  The input node and the
    // output node do not need to be the same type of device.
    //
    private static void duplicateConnections(IPlanModel model, IPlanNode sourceNode, IPlanNode destNode) {
        // Each new edge gives destNode the source port's number and type. The source keeps its own
        // edges, so callers remove it afterwards. Every source port must have an other end.
        Iterator it = sourceNode.getPorts().iterator();
        while (it.hasNext()) {
            IPlanPort port = (IPlanPort) it.next();
            int portType = ((Integer)((IPropertyContainer)port).getProperty("PortType")).intValue();
            
            IPlanPort otherPort = port.getOtherPort();
            int otherPortType = ((Integer)((IPropertyContainer)otherPort).getProperty("PortType")).intValue();
               
            model.addEdge(destNode, 
                          port.getNumber(), portType, 
                          otherPort.getNode(), 
                          otherPort.getNumber(), otherPortType);
        }        
    }


}
