package com.braderex.newclient.view.accesscontrol;

import com.braderex.common.coremodel.ElementType;
import com.braderex.common.coremodel.IFCConnection;
import com.braderex.common.coremodel.IFCLink;
import com.braderex.common.coremodel.IFCLoop;
import com.braderex.common.coremodel.IFCNode;
import com.braderex.common.coremodel.IFCPort;
import com.braderex.common.coremodel.IFabric;
import com.braderex.common.coremodel.IMEService;
import com.braderex.common.coremodel.IManagedElement;
import com.braderex.common.util.SetMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class is reponsible for arranging the fabric data in convenient structures.
 */
public class FabricDatabase {
    // The service used to contact the Domain Manager.
    private IMEService meService;
    
    // Name - IFabric
    private Map nameFabricMap = new HashMap();

    // Set of fabrics
    // IFabric
    private Set fabrics = new HashSet();
    
    // Fabric - a mapping from fabrics to nodes
    private SetMap fabricNodeMap = new SetMap();        // IFCNode
    
    // Fabric - a mapping from fabrics to ports
    private SetMap fabricPortMap = new SetMap();        // IFCPort

    // Port - a mapping from port to fabric
    private Map portFabricMap = new HashMap();        // IFCPort - IFabric

    // WWN - a mapping from WW Name to port
    private Map wwnPortMap = new HashMap();
    
    /**
     * All maps are filled at once from the managed elements the service currently has.
     */
    public FabricDatabase(IMEService meService) {
        this.meService = meService;
        init();
    }
    
    /**
     * Returns the fabric with the specified name; null if not found.
     * @param name the fabric name
     * @return the fabric
     */
    public IFabric getFabricWithName(String name) {
        return (IFabric) nameFabricMap.get(name);
    }

    /**
     * Returns all known fabrics; never null.
     * @return all known fabrics; never null.
     */
    public Set getFabrics() {
        return Collections.unmodifiableSet(fabrics);
    }
    
    /**
     * Returns the nodes belonging to fabric.
     * @param fabric the fabric
     * @return the nodes belonging to fabric.
     */
    public Set getNodes(IFabric fabric) {
        return Collections.unmodifiableSet(fabricNodeMap.get(fabric));
    }

    /**
     * Returns the ports belonging to fabric.
     * @param fabric the fabric
     * @return the ports belonging to fabric.
     */
    public Set getPorts(IFabric fabric) {
        return Collections.unmodifiableSet(fabricPortMap.get(fabric));
    }

    /**
     * Returns the port with the wwn specified.
     * @param wwn wwn to look for
     * @return the port with the wwn specified or null if not found.
     */
    public IFCPort getPort(String wwn) {
        return (IFCPort) wwnPortMap.get(wwn);
    }
    
    /**
     * Returns all known port wwns.
     * @return all known port wwns.
     */
    public Set getAllPortWWNs() {
        return Collections.unmodifiableSet(wwnPortMap.keySet());
    }
    
    /**
     * Returns all known port wwns for fabric.
     * @return all known port wwns for fabric.
     */
    public Set getPortWWNs(IFabric fabric) {
        // Returns a shared immutable empty set when the fabric has no ports. Ports without a WWN
        // are skipped, so the result can be smaller than the port count.
        Set wwns = null;
        Set ports = getPorts(fabric);
        int nPorts = ports.size();
        if (nPorts == 0) {
            wwns = Collections.EMPTY_SET;
        } else {
            wwns = new HashSet(nPorts);
          
            for (Iterator it = ports.iterator(); it.hasNext();) {
                IFCPort port = (IFCPort) it.next();
                String wwn = port.getPortWWN();
                if (wwn != null)
                    wwns.add(wwn);
            }
        }
        return wwns;
    }

    /**
     * Finds the fabric owning port p.
     * @param p port 
     * @return the fabric owning port p.
     */
    public IFabric getFabric(IFCPort p) {
        return (IFabric) portFabricMap.get(p);
    }

    public void rebuild() {
        fabricNodeMap.clear();
        fabricPortMap.clear();
        portFabricMap.clear();
        wwnPortMap.clear();
        fabrics.clear();
        nameFabricMap.clear();
        init();
    }
    
    /**
     * This method initialized the fabric database.
     */
    private void init() {
        // portSet holds the ports not yet given a fabric; they are removed once mapped.
        Set portSet = new HashSet();
        
        // initialize portSet with all the ports
        // and wwnPortMap with the wwn-port map
        boolean processedAtLeastOne;
        Collection mes = meService.getManagedElements();
        for (Iterator it = mes.iterator(); it.hasNext();) {
            IManagedElement me = (IManagedElement) it.next();
            // Ports without a WWN still get a fabric but cannot be looked up by WWN. If two ports
            // share a WWN, the later one wins.
            if (me.getElementType() == ElementType.FCPORT) {
                IFCPort port = (IFCPort)me;
                portSet.add(port);
                String wwn = port.getPortWWN();
                if (wwn != null)
                    wwnPortMap.put(wwn, port);
            }
        }
        // repeat until a pass assigns no further port to a fabric
        do {
            // Fixed-point loop. A port can only take a fabric from a neighbour that already has
            // one, and HashSet order is arbitrary. For example, an HBA port visited before its
            // linked switch port is mapped stays unmapped until the next pass.
            processedAtLeastOne = false;
            for (Iterator it = portSet.iterator(); it.hasNext();) {
                IFCPort port = (IFCPort) it.next();
                // Ports already mapped, often through a whole-switch assignment, leave the work
                // set.
                if (portFabricMap.containsKey(port)) {
                    it.remove();
                    continue;
                }
                List portsToProcess = new ArrayList();
                portsToProcess.add(port);
                IFCNode node = port.getNode();
                IFabric fabric = port.getFabric();
                // check if port is internal to the fabric (attached to a switch)
                if ( fabric == null && node != null && ((IManagedElement)node).getElementType() == ElementType.FCSWITCH) {
                    IFCPort[] ports = node.getPorts();
                    for (int i = 0; i < ports.length; i++) {
                        fabric = ports[i].getFabric();
                        if (fabric == null)
                            fabric = (IFabric) portFabricMap.get(ports[i]);
                        if (fabric != null) {
                            // found a fabric
                            break;
                        }
                    }
                }
                // Otherwise the fabric comes from the port at the other end of a link, or from a
                // loop's attached port.
                if (fabric == null) {
                    // check if port is attached to another port
                    IFCConnection connection = port.getConnection();
                    if (connection instanceof IFCLink) {
                        IFCLink link = (IFCLink) connection;
                        fabric = link.getTerminatingPort().getFabric();
                        if (fabric == null)
                            fabric = (IFabric) portFabricMap.get(link.getTerminatingPort());
                    } else if (connection instanceof IFCLoop) {
                        IFCLoop loop = (IFCLoop) connection;
                        IFCPort attached = loop.getAttachedPort();
                        fabric = attached.getFabric();
                        if (fabric == null)
                            fabric = (IFabric) portFabricMap.get(attached);
                    }
                }
                // check if it's a switch; if so process all ports
                if (fabric != null && node != null && ((IManagedElement)node).getElementType() == ElementType.FCSWITCH) {
                    portsToProcess.addAll(Arrays.asList( node.getPorts()));
                }
                
                // Unresolved ports stay in portSet for the next pass. If a whole pass maps
                // nothing, the loop ends and they never appear in portFabricMap.
                if (fabric != null) {
                    // refresh map for all ports we touched
                    for (Iterator it2 = portsToProcess.iterator(); it2.hasNext();) {
                        IFCPort portToProcess = (IFCPort) it2.next();
                        portFabricMap.put(portToProcess, fabric);
                    }
                    processedAtLeastOne = true;
                    fabrics.add(fabric);
                    // Fabrics are keyed by name, so a later fabric with the same name replaces the
                    // earlier one.
                    nameFabricMap.put(((IManagedElement)fabric).getName(), fabric);
                }
            }
            
        } while(processedAtLeastOne && portSet.size() > 0);
        
        // build the fabric-port and fabric-node maps
        for (Iterator it = portFabricMap.keySet().iterator(); it.hasNext();) {
            // The fabric-to-port map is derived only after all passes, so it covers every port
            // mapped in any pass.
            Object port = it.next();
            Object fabric = portFabricMap.get(port);
            fabricPortMap.add(fabric, port);
        }
        for (Iterator it2 = fabricPortMap.getKeys().iterator(); it2.hasNext();) {
            Object fabric = it2.next();
            Set ports = fabricPortMap.get(fabric);
            for (Iterator it3 = ports.iterator(); it3.hasNext();) {
                IFCPort port = (IFCPort) it3.next();
                // Nodes are derived from the mapped ports; a port without a node adds nothing.
                IFCNode node = port.getNode();
                if (node == null)
                    continue;
                fabricNodeMap.add(fabric, node);
            }
        }
    }
}
