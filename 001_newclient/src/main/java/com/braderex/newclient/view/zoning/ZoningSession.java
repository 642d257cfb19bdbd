/*
 * Keeps an editable working copy of each fabric's Fibre Channel zone library for one client
 * session and writes edits back to the managed-element service. The constructor gathers fabrics,
 * nodes and ports under the service's update lock, assigns ports to fabrics, and builds one
 * FabricInfo per fabric that tracks its copied library and its new and orphaned elements. Each
 * edit method changes zones, zone sets or members, notifies listeners, then calls updateDiff so
 * the fabric's 'active differs from discovered' flag stays current. Between beginUpdate and
 * endUpdate, fine-grained events are suppressed and replaced by one theWorldChanged notice.
 */
package com.braderex.newclient.view.zoning;

import com.braderex.common.BradeRexCommonConstants;
import com.braderex.common.coremodel.CoreModelEvent;
import com.braderex.common.coremodel.CoreModelUtil;
import com.braderex.common.coremodel.DomainPort;
import com.braderex.common.coremodel.ElementType;
import com.braderex.common.coremodel.FCNode;
import com.braderex.common.coremodel.FCPort;
import com.braderex.common.coremodel.Fabric;
import com.braderex.common.coremodel.FabricAddress;
import com.braderex.common.coremodel.IApplication;
import com.braderex.common.coremodel.ICMCollection;
import com.braderex.common.coremodel.ICoreModelListener;
import com.braderex.common.coremodel.IFCConnection;
import com.braderex.common.coremodel.IFCLink;
import com.braderex.common.coremodel.IFCLoop;
import com.braderex.common.coremodel.IFCNode;
import com.braderex.common.coremodel.IFCPort;
import com.braderex.common.coremodel.IFabric;
import com.braderex.common.coremodel.IKey;
import com.braderex.common.coremodel.IMEService;
import com.braderex.common.coremodel.IManagedElement;
import com.braderex.common.coremodel.INetworkPort;
import com.braderex.common.coremodel.IZone;
import com.braderex.common.coremodel.IZoneLibrary;
import com.braderex.common.coremodel.IZoneSet;
import com.braderex.common.coremodel.MalformedCoreModelNetworkException;
import com.braderex.common.coremodel.ManagedElement;
import com.braderex.common.coremodel.Zone;
import com.braderex.common.coremodel.ZoneLibrary;
import com.braderex.common.coremodel.ZoneMember;
import com.braderex.common.coremodel.ZoneSet;
import com.braderex.common.debug.Debug;
import com.braderex.common.exception.ZoningException;
import com.braderex.common.gui.GUIUtil;
import com.braderex.common.sanmgr.data.ZoningInfo;
import com.braderex.common.util.ListMap;
import com.braderex.common.util.SetMap;
import com.braderex.newclient.common.SANavActionException;
import com.braderex.newclient.controller.UserViewManager;
import com.braderex.newclient.session.ISession;
import com.braderex.newclient.session.SessionUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class ZoningSession {
    private ISession session;
    private ZoningInfo zoningInfo;
    /**
     * Registered in the constructor only after every map is built, and removed again in dispose.
     */
    private ICoreModelListener cmListener = new ZoneCoreModelListener();
    private List listeners = new ArrayList();  // zones changed listeners...
    /**
     * Keyed by upper-cased WWN. It holds both node WWNs and port WWNs, and both map to the owning
     * node, so getNode(String) resolves either kind of WWN.
     */
    private Map wwnNodeMap = new HashMap();
    /**
     * Port WWN, upper-cased, to its port. Filled in collectZoningInfo and read by getPort(String).
     */
    private Map wwnPortMap = new HashMap();
    /**
     * Node to its zoneable ports, filled by buildNodePortMap and exposed read-only by
     * getZoneablePorts(IFCNode).
     */
    private ListMap nodePortMap = new ListMap();
    /**
     * Both of these are derived from portFabricMap at the end of buildFabricDatabase. A fabric's
     * node set holds every node that owns at least one of its ports.
     */
    private SetMap fabricNodeMap = new SetMap();
    private SetMap fabricPortMap = new SetMap();
    /**
     * Port to the fabric it was resolved into by the fixed-point pass in buildFabricDatabase.
     */
    private Map portFabricMap = new HashMap();
    /**
     * Lazy cache for getDomainPort. Only ports whose DomainPort was resolved are stored, so
     * unresolved ports are examined again on each call.
     */
    private Map domainPortMap = new HashMap();
    /**
     * Every IFCNode in the core model, in service iteration order. It feeds buildNodePortMap.
     */
    private List zoneableDevices = new ArrayList();
    /**
     * Holds each FabricInfo's working fabric copy, whereas fabricInfoMap is keyed by the fabric
     * element taken from the service.
     */
    private List fabrics = new ArrayList();
    private Map fabricInfoMap = new HashMap();
    /**
     * Created on first use by getPortByFabricAddress. It maps fabric to a map from fabric address
     * to port, and stores null for addresses that had no match.
     */
    private Map fabricAddressCache;
    /**
     * Each per-node map is built on the first lookup for that node and reused afterwards.
     */
    private Map portNumberCache = new HashMap();  // Map<IFCNode, Map<Integer, IFCPort>>
    /**
     * Wraps the same list, so fabrics added later in collectZoningInfo show through this read-only
     * view.
     */
    private List unmodifiableFabrics = Collections.unmodifiableList(fabrics);
    /**
     * True between beginUpdate and endUpdate. While set, every fire method except the two
     * theWorldChanged ones returns without notifying.
     */
    private boolean updating;
    /**
     * One-shot timer. Its running state is what isDiscoveryCharmExpired reports.
     */
    private Timer discoveryCharmTimer;
    
    public ZoningSession(ISession session) throws SANavActionException {
    	this.session = session;
    	// Must run before the timer and listener are set up, because the listener reads
    	// fabricInfoMap and the getters assume the maps are populated.
    	collectZoningInfo();
        // The returned value is used directly as the timer delay in milliseconds. It is cast to
        // int for Swing's Timer.
        long timeToExpire = SessionUtil.charmDiscovery(session, 0);
        discoveryCharmTimer = new Timer((int) timeToExpire, new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		fireDiscoveryCharmExpired();
        	}
        });
        // Fires once only. Expiry is announced to listeners as theWorldChanged.
        discoveryCharmTimer.setRepeats(false);
        discoveryCharmTimer.start();
    	session.getMEService().addCoreModelListener(cmListener);
    }
    
    /**
     * This method should be called on the AWT thread.
     */
    public void dispose() {
    	// Stopping the timer makes isDiscoveryCharmExpired return true from then on, even if the
    	// period had not elapsed.
    	session.getMEService().removeCoreModelListener(cmListener);
        discoveryCharmTimer.stop();
    }
    
    public IZoneLibrary getZoneLibrary(IFabric fabric) {
        return getFabricInfo(fabric).getZoneLibrary();
    }

    public IApplication getApplication(IFabric fabric) {
        return getFabricInfo(fabric).getApplication();
    }

    public boolean isActiveDifferentFromDiscovered(IFabric fabric) {
        return getFabricInfo(fabric).isActiveDifferentFromDiscovered();
    }
    
    public boolean isDiscoveryCharmExpired() {
        // True once the one-shot timer has fired or has been stopped by dispose.
        return !discoveryCharmTimer.isRunning();
    }
    
    public IManagedElement getNode(IFabric fabric, ZoneMember member, boolean endpoint) {
        // WWN members resolve through wwnNodeMap and ignore both fabric and endpoint. With
        // endpoint false, domain-port and fabric-address members return the switch that owns the
        // domain. With endpoint true, they follow the port to the attached device.
        if (member.isWWN())
            return getNode(member.getWWN());
        if (member.isDomainPort()) {
            DomainPort dp = member.getDomainPort();
            // May be null when no switch port in this fabric carried the domain. The method then
            // falls through to return null.
            IFCNode node = getFabricInfo(fabric).getNode(dp.getDomain());
            if (node != null && endpoint) {
                // this is a switch port.  move across the connection 'til we hit the end
                IFCPort port = getPort(node, dp.getPort());
                if (port != null) {
                    IFCConnection connection = port.getConnection();
                    // For a point-to-point link, the device is the node owning the far end of the
                    // link.
                    if (connection instanceof IFCLink) {
                        IFCLink link = (IFCLink) connection;
                        IFCPort endPort = link.getTerminatingPort();
                        return endPort != null ? endPort.getNode() : null;
                    } else if (connection instanceof IFCLoop) {
                        IFCLoop loop = (IFCLoop) connection;
                        // A loop with a hub reports the hub as the endpoint.
                        if (loop.getHub() != null)
                            return loop.getHub();
                        if (loop.getNumOfPorts() == 2) {
                        	IFCPort[] ports = loop.getPorts();
                            // Picks the loop port that is not the attached switch port. For ports
                            // [P0, P1] with P0 attached, the index is 1 and P1's node is returned;
                            // with P1 attached, the index is 0.
                            int portIdx = ports[0].equals(loop.getAttachedPort()) ? 1 : 0;
                            return ports[portIdx].getNode();
                        } else {
                        	// Loops with any other port count return the loop element itself, so
                        	// callers may get a non-node IManagedElement.
                        	return loop;
                        }
                    }
                } 
                // Reached when the switch port is unknown or its connection is neither a link nor
                // a loop.
                return null;
            }
            return node;
        }
        if (member.isFabricAddress()) {
            FabricAddress fa = member.getFabricAddress();
            if (endpoint) {
                // this picks up targets for FC-AL loops
                IFCPort port = getPortByFabricAddress(fabric, fa);
                if (port != null)
                    return port.getNode();
                return null;
            } else {
                IFCNode node = getFabricInfo(fabric).getNode(fa.getDomain());
                return node;
            }
        }
        // Only the three member kinds tested above are handled; any other kind throws.
        throw new IllegalArgumentException("no support for " + member.toString());
    }

    public IFCPort getPort(IFabric fabric, ZoneMember member) {
        // Unlike getNode, no endpoint traversal happens here: a domain-port member yields the
        // switch port itself.
        if (member.isWWN()) 
            return getPort(member.getWWN());
        if (member.isDomainPort()) {
            DomainPort domainPort = member.getDomainPort();
            IFCNode node = getFabricInfo(fabric).getNode(domainPort.getDomain());
            if (node != null)
                return getPort(node, domainPort.getPort());
            return null;
        }
        if (member.isFabricAddress()) {
            FabricAddress fabricAddress = member.getFabricAddress();
            return getPortByFabricAddress(fabric, fabricAddress);
        }
        throw new IllegalArgumentException("no support for " + member.toString());
    }

    public IFCPort getPort(String wwn) {
        // Upper-cases the argument because the map keys were upper-cased when collected, so the
        // lookup ignores case.
        return (IFCPort) wwnPortMap.get(wwn.toUpperCase());
    }

    public List getZoneLibraryFabrics() {
    	return unmodifiableFabrics;
    }

    public List getRealFabrics() {
        // Excludes fabrics whose FabricInfo carries an application from the discovered library.
        // applyChanges skips the same fabrics.
        List result = new ArrayList();
        for (Iterator it = fabrics.iterator(); it.hasNext();) {
            Fabric fabric = (Fabric) it.next();
            if (getApplication(fabric) == null)
                result.add(fabric);
        }
        return result;
    }
    
    public IZoneSet getDiscoveredActiveZoneSet(IFabric fabric) {
        return getFabricInfo(fabric).getDiscoveredActiveZoneSet();
    }

    public boolean isZoneCapable(IFabric fabric) {
        return getFabricInfo(fabric).isZoneCapable();
    }

    public boolean isDefaultZoneCapable(IFabric fabric) {
        // Unlike isZoneCapable, this asks zoningInfo directly and does not depend on the fabric
        // being online.
        return zoningInfo.isDefaultZoningCapable(fabric);
    }
    
    public Set getSupportedMemberTypes(IFabric fabric) {
    	// May come back empty when zoningInfo reports no member type for the fabric.
    	Set result = new HashSet();
    	if (zoningInfo.supportsDomainPortMembers(fabric))
    		result.add(ZoneMemberType.DOMAIN_PORT);
    	if (zoningInfo.supportsFabricAddressMembers(fabric))
    		result.add(ZoneMemberType.FABRIC_ADDRESS);
    	if (zoningInfo.supportsWWNMembers(fabric))
    		result.add(ZoneMemberType.WWN);
    	return result;
    }
    
    public boolean isOnline(IFabric fabric) {
    	return getFabricInfo(fabric).isOnline();
    }
    
    public List getZoneSets(IFabric fabric) {
        // Read-only views over FabricInfo's live lists, so they reflect later edits. Iterating one
        // while zones are created or deleted alters the list underneath.
        return Collections.unmodifiableList(getFabricInfo(fabric).getZoneSets());
    }

    public List getZones(IFabric fabric) {
        return Collections.unmodifiableList(getFabricInfo(fabric).getZones());
    }

    /**
     * Checks to determine whether a new zone or zone set can be created with the given label. 
     * This method is not concerned about the current edit state of this zone or zone set -- i.e., 
     * whether it is new, renamed, etc.
     * @param label the label to be used
     * @param fabric the fabric under consideration
     * @return true if the label can be used for a new zone or zone set
     */
    public boolean isLabelAllowed(IFabric fabric, String label, String excludeLabel) {
    	return isLabelAllowed(fabric, label, excludeLabel, false);
    }
    
    /**
     * A variation on <code>isLabelAllowed</code>.
     * @param skipValidityCheck
     *           true if the label does not need to be checked for validity.
     */
    public boolean isLabelAllowed(IFabric fabric, String label, String excludeLabel, 
    		boolean skipValidityCheck) {
        // The syntax check runs first. An invalid identifier is refused without looking at
        // existing labels.
        if (!skipValidityCheck && !MEUtil.isValidZoneIdentifier(label))
            return false;
        IZoneLibrary zl = getZoneLibrary(fabric);
        Set labels = MEUtil.buildLabelSet(zl);
        // Drops the element's current label so a rename that keeps the same label is not refused
        // as a clash with itself.
        if (excludeLabel != null)
        	labels.remove(excludeLabel);  // so we don't prevent ourselves from renaming zone or zone set
        // Membership is tested with the label set's own equality, as built by
        // MEUtil.buildLabelSet.
        return !labels.contains(label);
    }

    /**
     * Examines the zones and zonesets of the given fabric for duplicated case-insensitive labels.
     * Use this method to get a list of elements whose labels need to be examined to determine whether
     * they are unique within their zone library.
     * @param fabric  the fabric to check
     * @return  the subset of the fabric's zones and zone sets that have either the same name, case-insensitively
     *             or that have names that differ only in case.  Returns an empty set if there are no such
     *             elements.
     */
    public Set getElementsWithDuplicateLabels(IFabric fabric) {
    	Collection allElements = new ArrayList(getZones(fabric));
    	// Zones and zone sets share one label namespace, so a zone and a zone set with the same
    	// label count as duplicates.
    	allElements.addAll(getZoneSets(fabric));
    	return getElementsWithDuplicateLabels(allElements);
    }
    
    /**
     * A variation on <code>getElementsWithDuplicateLabels</code>.
     * @param fabricElements
     *             A list of zones and/or zone sets.
     */
    public Set getElementsWithDuplicateLabels(Collection fabricElements) {
    	Set duplicates = new HashSet();
    	
    	// A case-insensitive TreeMap makes "Zone1" and "ZONE1" collide.
    	Map nameElementMap = new TreeMap(String.CASE_INSENSITIVE_ORDER);
    	for (Iterator it = fabricElements.iterator(); it.hasNext(); ) {
    		Object element = it.next();
    		String label = null;
    		if (element instanceof IZone)
    			label = MEUtil.getZoneLabel((IZone) element);
    		else if (element instanceof IZoneSet)
    			label = MEUtil.getZoneSetLabel((IZoneSet) element);
    		else
    			throw new IllegalArgumentException("elements must be zones or zone sets");
    		// The map keeps the first element per label. For "a", "A" and "a ", with no trimming,
    		// "A" adds itself and "a" to the result while "a " does not match. A third "a" adds
    		// itself and the first "a" again, and the set absorbs the repeat.
    		if (nameElementMap.containsKey(label)) {
    			duplicates.add(element);
    			duplicates.add(nameElementMap.get(label));
    		} else {
    			nameElementMap.put(label, element);
    		}
    	}
    	
    	return duplicates;
    }
    
    public Set getNodes(IFabric fabric) {
        // Read-only views over the sets built in buildFabricDatabase.
        return Collections.unmodifiableSet(fabricNodeMap.get(fabric));
    }

    public Set /* IFCPort */ getPorts(IFabric fabric) {
        return Collections.unmodifiableSet(fabricPortMap.get(fabric));
    }

    /**
     * Returns the enumerable ports for a node.
     */
    public List /* IFCPort */ getZoneablePorts(IFCNode node) {
        return Collections.unmodifiableList(nodePortMap.get(node));
    }
    
    /**
     * Returns all zoneable ports of the node that are in the given fabric.
     */
    public Set /* IFCPort */ getZoneablePorts(IFabric fabric, IFCNode node) {
        // Intersection of the node's zoneable ports with the fabric's ports. It matters for nodes
        // whose ports sit in more than one fabric.
        Set fabricPorts = new HashSet(getPorts(fabric));
        Set nodePorts = new HashSet(getZoneablePorts(node));
        nodePorts.retainAll(fabricPorts);
        return nodePorts;
    }

    public DomainPort getDomainPort(IFCPort port) {
        // Resolves a device port to the switch port it plugs into. For a link this is the
        // terminating port; for a loop it is the loop's attached switch port.
        if (!domainPortMap.containsKey(port)) {
            IFCConnection connection = port.getConnection();
            IFCPort targetPort = null;
            if (connection instanceof IFCLink) {
                IFCLink link = (IFCLink) connection;
                targetPort = link.getTerminatingPort();
            } else if (connection instanceof IFCLoop) {
                IFCLoop loop = (IFCLoop) connection;
                targetPort = loop.getAttachedPort();
            }
            // Only a switch on the far side gives a DomainPort. Device-to-device links and loops
            // without an attached port leave the result null.
            if (targetPort != null && ((IManagedElement) targetPort.getNode()).getElementType() == ElementType.FCSWITCH) {
                // we're connected to a switch...
                FabricAddress fa = targetPort.getFabricAddress();
                if (fa != null) {
                    // Domain comes from the switch port's fabric address and port comes from its
                    // port number. A device linked to port 7 of a switch in domain 3 maps to (3,
                    // 7).
                    domainPortMap.put(port, new DomainPort(fa.getDomain(), ((INetworkPort) targetPort).getPortNumber()));
                }
            }
        }
        // Null when nothing was cached, either unresolved now or on an earlier call.
        return (DomainPort) domainPortMap.get(port);
    }

    public ZoneMember createZoneMemberForPort(IFCPort port, ZoneMemberType memberType) {
    	ZoneMember member = null;
    	
        // Switch ports always become DomainPort members, whatever memberType asks for. memberType
        // only steers the choice for device ports.
        if (((IManagedElement) port.getNode()).getElementType() == ElementType.FCSWITCH) {
        	//
        	// devices that used AL_PA addressing are sometimes connected to switches.  If we attempt to access
        	// it as a zoning member, we get a null pointer exception because its fabric address is
        	// null.
        	//
        	FabricAddress fa = port.getFabricAddress();
        	if (fa != null) {
            	// A negative port number cannot form a DomainPort, so no member is made and the
            	// port is only logged.
            	if (((INetworkPort) port).getPortNumber() >= 0)
            		member = new ZoneMember(new DomainPort(fa.getDomain(), ((INetworkPort) port).getPortNumber()));
            	else 
            		Debug.println(Debug.CRITICAL, BradeRexCommonConstants.ZONING_TAG, "cannot create zonemember for port " + port + "; it's port number is smaller than 0!");
        	} else {
        		Debug.println(Debug.CRITICAL, BradeRexCommonConstants.ZONING_TAG, "cannot create zonemember for port " + port + "; it has no fabric address!");
        	}
        } else {
        	// A memberType outside the three handled values leaves member null with no log line.
        	if (memberType == ZoneMemberType.DOMAIN_PORT) {
        		DomainPort dp = getDomainPort(port);
        		if (dp != null)
        			member = new ZoneMember(dp);
        		else 
        			Debug.println(Debug.CRITICAL, BradeRexCommonConstants.ZONING_TAG, "cannot create zonemember for port " + port + "; could not determine its DomainPort value!");
        	} else if (memberType == ZoneMemberType.WWN) {
        		member = new ZoneMember(port.getPortWWN());
        	} else if (memberType == ZoneMemberType.FABRIC_ADDRESS) {
        		FabricAddress fa = port.getFabricAddress();
        		if (fa != null)
        			member = new ZoneMember(fa);
        		else
            		Debug.println(Debug.CRITICAL, BradeRexCommonConstants.ZONING_TAG, "cannot create zonemember for port " + port + "; it has a null fabric address!");
        	}
        }
        
        // Null whenever the port could not be expressed in the requested form. Callers must check
        // for it.
        return member;
    }
    
    /**
     * Adds as zone members, the given ports to the given zones, using the given ZoneMemberType, unless the port prefers
     * an exception -- see createZoneMemberForPort.
     * @param zones  list of IZones
     * @param ports  list of IFCPorts
     * @param memberType  use either DOMAIN_PORT, FABRIC_ADDRESS, or WWN type specifiers.
     * @return list of created ZoneMembers
     */
    public Collection addZoneMembersByPorts(Collection zones, Collection ports, ZoneMemberType memberType) {
    	ZoneMember member = null;
    	// Ports that yield no member are silently dropped. The returned list holds only the
    	// members actually created, in port order.
    	List members = new ArrayList();
    	for (Iterator it = ports.iterator(); it.hasNext(); ) {
    		IFCPort port = (IFCPort) it.next();
    		member = createZoneMemberForPort(port, memberType);
    		if (member != null)
    			members.add(member);
    	}

    	// Skips addZoneMembers entirely when nothing was created, so no events fire and no diff is
    	// run.
    	if (members.size() > 0)
    		addZoneMembers(zones, members);
    	
    	return members;
    }

    /**
     * Adds zone members in bulk to the given zones.  The zones can belong to any zone library.
     */
    public void addZoneMembers(Collection zones, Collection members) {
    	// Collects touched fabrics so updateDiff runs once per fabric rather than once per added
    	// member.
    	Set fabricsToUpdate = new HashSet();
        for (Iterator zit = zones.iterator(); zit.hasNext(); ) {
            Zone zone = (Zone) zit.next();
            // The snapshot is taken before this zone's loop, so existing members are skipped.
            // Duplicates within the members argument are not filtered against each other.
            Set existingMembers = new HashSet(Arrays.asList(zone.getMembers()));
            for (Iterator mit = members.iterator(); mit.hasNext(); ) {
            	ZoneMember member = (ZoneMember) mit.next();
            	if (!existingMembers.contains(member)) {
            		zone.addMember(member);
            		// One event per member added, each carrying a single-element list.
            		fireZoneMembersAdded(zone.getFabric(), zone, Collections.singletonList(member));
            		fabricsToUpdate.add(zone.getFabric());
            	}
            }
        }
        
        //
        // Update fabrics, last; avoids redundant calls to updateDiff.
        //
        for (Iterator it = fabricsToUpdate.iterator(); it.hasNext(); ) {
        	IFabric fabric = (IFabric) it.next();
        	updateDiff(fabric);
        }
    }
    
    public void removeZoneMembers(IZone zone, List members) {
        // Removes every listed member, then fires one event carrying the whole list and refreshes
        // the diff once.
        Zone concreteZone = (Zone) zone;
        for (Iterator it = members.iterator(); it.hasNext(); ) {
            ZoneMember zoneMember = (ZoneMember) it.next();
            concreteZone.removeMember(zoneMember);
        }
        fireZoneMembersRemoved(zone.getFabric(), zone, members);
        updateDiff(zone.getFabric());
    }

    /**
     * Adds the given zones to each of the zone sets.
     */
    public void addZones(Collection zoneSets, Collection zones) {
    	// Every zone is added to every zone set. Each zone set fires one event carrying a copy of
    	// the zones collection.
    	Set updatedFabrics = new HashSet();
    	
    	for (Iterator zsit = zoneSets.iterator(); zsit.hasNext(); ) {
    		ZoneSet zoneSet = (ZoneSet) zsit.next();
    		
            for (Iterator zit = zones.iterator(); zit.hasNext(); ) {
                Zone zone = (Zone) zit.next();
                zoneSet.addZone(zone);
            }
            fireZonesAdded(zoneSet.getFabric(), zoneSet, new ArrayList(zones));
            updatedFabrics.add(zoneSet.getFabric());
    	}
    	
        //
        // Update fabrics, last; avoids redundant calls to updateDiff.
        //
    	for (Iterator it = updatedFabrics.iterator(); it.hasNext(); ) {
    		IFabric fabric = (IFabric) it.next();
    		updateDiff(fabric);
    	}
    }
    
    public void removeZones(IZoneSet zoneSet, List zones) {
        // All zones are removed from the one set, then a single event and diff refresh follow.
        ZoneSet concreteZoneSet = (ZoneSet) zoneSet;
        for (Iterator it = zones.iterator(); it.hasNext(); ) {
            Zone zone = (Zone) it.next();
            concreteZoneSet.removeZone(zone);
        }
        fireZonesRemoved(zoneSet.getFabric(), zoneSet, zones);
        updateDiff(zoneSet.getFabric());
    }

    public IZone createZone(IFabric fabric, String label) {
        FabricInfo info = getFabricInfo(fabric);
        ZoneLibrary zoneLibrary = info.getZoneLibrary();
        // The library gets a generated unique internal name, while the caller's label is what
        // users see. info.addZone records the zone as new so applyChanges persists it.
        Zone zone = (Zone) zoneLibrary.createZone(MEUtil.generateUniqueZoneName(zoneLibrary));
        zone.setLabel(label);
        info.addZone(zone);
        // No updateDiff here: a new zone is not yet in any zone set, so the active comparison
        // cannot change.
        fireZonesCreated(fabric, Collections.singletonList(zone));
        return zone;
    }
    
    public void deleteZones(Collection zones) {
    	// Groups the deleted zones by fabric so each fabric gets one zonesDeleted event and one
    	// diff refresh.
    	ListMap deletedZonesByFabric = new ListMap();
    	
        for (Iterator it = zones.iterator(); it.hasNext(); ) {
            IZone zone = (IZone) it.next();
            ZoneLibrary zoneLibrary = (ZoneLibrary) zone.getZoneLibrary();
            Zone concreteZone = (Zone) zone;
            // The zone is first pulled from every zone set of its fabric, so no set keeps a
            // reference to a zone that is about to leave the library.
            List zoneSets = getZoneSets(zoneLibrary.getFabric());
            for (Iterator zsit = zoneSets.iterator(); zsit.hasNext(); ) {
            	ZoneSet zoneSet = (ZoneSet) zsit.next();
            	zoneSet.removeZone(concreteZone);
            }
            zoneLibrary.removeZone(concreteZone);
            FabricInfo info = getFabricInfo(zoneLibrary.getFabric());
            // A zone that was new in this session is just forgotten. Otherwise it becomes orphaned
            // and is hibernated on the next write.
            info.deleteZone(zone);
            deletedZonesByFabric.add(zone.getFabric(), zone);
        }
        
        //
        // Update the fabrics, last; avoids redundant calls to updateDiff.
        //
        for (Iterator fabricIt = deletedZonesByFabric.getKeys().iterator(); fabricIt.hasNext(); ) {
        	IFabric fabric = (IFabric) fabricIt.next();
        	List deletedZones = deletedZonesByFabric.get(fabric);
        	fireZonesDeleted(fabric, deletedZones);
        	updateDiff(fabric);
        }
    }
    
    public IZone duplicateZone(IZone zone, String newLabel) {
    	// Same-fabric form of the three-argument method.
    	return duplicateZone(zone, newLabel, zone.getFabric());
    }
    
    public IZone duplicateZone(IZone zone, String newLabel, IFabric destFabric) {
        // The copy goes into destFabric's library, which may differ from the source zone's fabric.
        // Description and members are copied; active state is not.
        FabricInfo info = getFabricInfo(destFabric);

        ZoneLibrary zoneLibrary = info.getZoneLibrary();
    	
    	Zone newZone = (Zone) zoneLibrary.createZone(MEUtil.generateUniqueZoneName(zoneLibrary));
    	newZone.setLabel(newLabel);
        newZone.setDescription(((IManagedElement) zone).getDescription());
        ZoneMember[] members = zone.getMembers();
    	for (int i = 0; i < members.length; i++)
    		newZone.addMember(members[i]);
        info.addZone(newZone);

    	// As with createZone, no diff refresh happens until the copy joins a zone set.
    	fireZonesCreated(destFabric, Collections.singletonList(newZone));
    	return newZone;
    }

    public IZoneSet createZoneSet(IFabric fabric, String label) {
        FabricInfo info = getFabricInfo(fabric);
        ZoneLibrary zoneLibrary = info.getZoneLibrary();
        // Same naming scheme as createZone: a generated unique name, plus the caller's label.
        ZoneSet zoneSet = (ZoneSet) zoneLibrary.createZoneSet(MEUtil.generateUniqueZoneSetName(zoneLibrary));
        zoneSet.setLabel(label);
        info.addZoneSet(zoneSet);
        fireZoneSetsCreated(fabric, Collections.singletonList(zoneSet));
        return zoneSet;
    }

    public void deleteZoneSets(Collection zoneSets) {
    	ListMap deletedZoneSetsByFabric = new ListMap();
    	
        for (Iterator it = zoneSets.iterator(); it.hasNext(); ) {
            IZoneSet zoneSet = (IZoneSet) it.next();
            // Unlike deleteZones, the zones inside each set stay in the library. Only the set
            // itself is removed and, unless it was new, orphaned.
            ZoneLibrary zoneLibrary = (ZoneLibrary) zoneSet.getZoneLibrary();
            ZoneSet concreteZoneSet = (ZoneSet) zoneSet;
            zoneLibrary.removeZoneSet(concreteZoneSet);
            FabricInfo info = getFabricInfo(zoneLibrary.getFabric());
            info.deleteZoneSet(zoneSet);
            deletedZoneSetsByFabric.add(zoneSet.getFabric(), zoneSet);
        }
        
        for (Iterator fabricIt = deletedZoneSetsByFabric.getKeys().iterator(); fabricIt.hasNext(); ) {
        	IFabric fabric = (IFabric) fabricIt.next();
        	fireZoneSetsDeleted(fabric, deletedZoneSetsByFabric.get(fabric));
        	updateDiff(fabric);
        }
    }
    
    public IZoneSet duplicateZoneSet(IZoneSet zoneSet, String newLabel) {
    	// Same fabric without forced deep copy, so the duplicate shares its zones with the
    	// original set.
    	List result = duplicateZoneSets(Collections.singletonList(zoneSet), 
    			Collections.singletonList(newLabel), zoneSet.getFabric(), false);
    	return (IZoneSet) result.get(0);
    }

    /**
     * Duplicates a list of zone sets and moves them to a different fabric.  If
     * the destination fabric is the same as the original and <code>forceDeepCopy</code>
     * is false, then this operation performs a shallow copy, and all zones in the list
     * are shared.
     * @param zoneSets  a list of IZoneSet objects
     * @param newLabels  a list of labels, one per zone set.  Ensuring uniqueness of each
     *    zone set label is the responsibility of the caller.
     * @param destFabric  destination fabric
     * @param forceDeepCopy  true if the copy should be deep, even if the destination fabric
     *    is the same as the origin fabric
     * @return a list of the newly created zone set objects
     */
    public List duplicateZoneSets(List zoneSets, List newLabels, IFabric destFabric, 
    		boolean forceDeepCopy) {
        // Shared by all zone sets in this call, so a zone label used by two sets is duplicated
        // once and both new sets point at the same copy.
        final Map labelToZoneMap = new HashMap();
    	List newSets = new ArrayList();
    	
    	for (ListIterator it = zoneSets.listIterator(); it.hasNext(); ) {
    		IZoneSet zoneSet = (IZoneSet) it.next();
    		// Position in zoneSets picks the matching entry in newLabels, so both lists must have
    		// the same length and order.
    		int idx = it.previousIndex();
    		
            final FabricInfo info = getFabricInfo(destFabric);

            final ZoneLibrary zoneLibrary = info.getZoneLibrary();
            IZone[] zones = zoneSet.getZones();

            // A deep copy is needed whenever the destination differs, because zones from another
            // fabric's library cannot be shared.
            final boolean deepCopy = forceDeepCopy || !destFabric.equals(zoneSet.getFabric());
            
            final ZoneSet newSet = (ZoneSet) zoneLibrary.createZoneSet(MEUtil.generateUniqueZoneSetName(zoneLibrary));
            newSet.setLabel((String) newLabels.get(idx));
            newSet.setDescription(((IManagedElement) zoneSet).getDescription());
            for (int i = 0; i < zones.length; i++) {
            	if (deepCopy) {
            		String zoneLabel = MEUtil.getZoneLabel(zones[i]);
            		Zone zoneDupe = (Zone) labelToZoneMap.get(zoneLabel);
            		if (zoneDupe == null) {
            			// The copied zone keeps the source label, so it can clash with an existing
            			// zone of the same label in destFabric. refreshActiveZoneSet deletes such
            			// zones beforehand.
            			zoneDupe = (Zone) duplicateZone(zones[i], zoneLabel, destFabric);
            			labelToZoneMap.put(zoneLabel, zoneDupe);
            		}
            		newSet.addZone(zoneDupe);
            	} else {
            		newSet.addZone((Zone) zones[i]);
            	}
            }
            info.addZoneSet(newSet);
        	newSets.add(newSet);
    	}
    	
        // One event carries all new sets, and it fires even when zoneSets was empty. No diff
        // refresh happens here; refreshActiveZoneSet and the callers handle that.
        fireZoneSetsCreated(destFabric, newSets);

        return newSets;
    }

    /**
     * Renames a zone or zone set within it's zone library.
     */
    public void renameZoneElement(ICMCollection zoneOrZoneSet, String newLabel) {
        // Only zones and zone sets are accepted; any other collection type throws.
        if (!(zoneOrZoneSet instanceof IZone) && !(zoneOrZoneSet instanceof IZoneSet))
            throw new IllegalArgumentException("unsupported type");
        ManagedElement element = (ManagedElement) zoneOrZoneSet;
        element.setLabel(newLabel);
        // A zone and a zone set expose getFabric separately, hence the split cast.
        IFabric fabric = zoneOrZoneSet instanceof IZone ? ((IZone) zoneOrZoneSet).getFabric() : ((IZoneSet) zoneOrZoneSet).getFabric();
        fireElementChanged(fabric, zoneOrZoneSet);
        updateDiff(fabric);
    }

    /**
     * Writes every editable fabric's working elements in one update, then hibernates the keys of
     * elements deleted since the last write. Pending deletions are cleared as they are collected.
     */
    public void applyChanges() throws MalformedCoreModelNetworkException {
        IMEService service = session.getMEService();
        Collection fabricInfos = fabricInfoMap.values();
        List updatedElements = new ArrayList();
        List /* IKey */ elementsToDelete = new ArrayList();
        for (Iterator it = fabricInfos.iterator(); it.hasNext(); ) {
            FabricInfo info = (FabricInfo) it.next();
            // Fabrics whose library carries an application are left untouched. They are also the
            // ones excluded by getRealFabrics.
            if (info.getApplication() != null)
            	continue;
            info.collectElements(updatedElements);
            info.collectAndClearDeletedElementKeys(elementsToDelete);
        }
        // When this system property is set, two extra fabrics, two nodes and their ports are
        // appended to the write.
        if (System.getProperty("com.braderex.zoning.writeTestFabric") != null) {
            //
            // test mode: add a few fake elements to the core model write.
            //
            Fabric fab1 = new Fabric("test1");
            Fabric fab2 = new Fabric("test2");
            FCNode node1 = new FCNode("123", FCNode.FCNodeType.SWITCH);
            FCPort port1 = node1.addPort("abc");
            FCNode node2 = new FCNode("456", FCNode.FCNodeType.STORAGE);
            FCPort port2 = node2.addPort("def");
            fab1.addPort(port1, true);
            fab1.addPort(port2, true);
            updatedElements.add(fab1);
            updatedElements.add(fab2);
            updatedElements.add(node1);
            updatedElements.add(port1);
            updatedElements.add(node2);
            updatedElements.add(port2);
        }
        // Update runs before hibernate, so orphaned elements included by collectElements are
        // written first and then hibernated by key.
        service.updateManagedElements(updatedElements);
        service.hibernate(elementsToDelete);
    }

    public void activateZoneSet(IFabric fabric, IZoneSet zoneSet, boolean enableDefaultZone) throws ZoningException, SANavActionException, MalformedCoreModelNetworkException {
        // beginUpdate mutes the fine-grained events below. The finally's endUpdate fires
        // theWorldChanged even when activation throws.
        try {
            beginUpdate();
            FabricInfo fabricInfo = getFabricInfo(fabric);
            // The form that carries the default-zone flag is used only when the requested setting
            // differs from the fabric's current one.
            if (enableDefaultZone != fabric.isDefaultZoneEnabled())
                SessionUtil.activateZoneSet(session, fabric, zoneSet, enableDefaultZone);
            else  
                SessionUtil.activateZoneSet(session, fabric, zoneSet);
            // Local state changes only after the remote activation call returns. If it throws, the
            // working library is left as it was.
            setAllInactive(getZoneLibrary(fabric));
            // Clears the whole library, then marks only the chosen set and its zones active, so at
            // most one set ends up active.
            setActive((ZoneSet) zoneSet, true);
            zoneSetChanged((ZoneSet) zoneSet);
            // Persists only this fabric's elements and pending deletions, not the other fabrics'
            // edits.
            session.getMEService().updateManagedElements(fabricInfo.collectElements());
            session.getMEService().hibernate(fabricInfo.collectAndClearDeletedElementKeys());
            updateDiff(fabric);
        } finally {
            endUpdate();
        }
    }

    public void disableZoning(IFabric fabric, boolean enableDefaultZone) throws ZoningException, SANavActionException, MalformedCoreModelNetworkException {
        try {
            beginUpdate();
            // Same pattern as activateZoneSet, except that no zone set is marked active
            // afterwards.
            FabricInfo fabricInfo = getFabricInfo(fabric);
            if (enableDefaultZone != fabric.isDefaultZoneEnabled()) 
                SessionUtil.disableZoning(session, fabric, enableDefaultZone);
            else
                SessionUtil.disableZoning(session, fabric);
            setAllInactive(getZoneLibrary(fabric));
            session.getMEService().updateManagedElements(fabricInfo.collectElements());
            session.getMEService().hibernate(fabricInfo.collectAndClearDeletedElementKeys());
            updateDiff(fabric);
        } finally {
            endUpdate();
        }
    }

	/**
	 * This method refreshes the zone library, losing current edits within the library.
	 */
	public void refreshZoneLibrary(IFabric fabric) {
		// Unlike refreshActiveZoneSet, this discards every edit in the fabric's library in favour
		// of the discovered copy.
		try {
			beginUpdate();
			
	    	try {
	    		// The lock brackets synchronize so the core model does not change while the fabric
	    		// is re-read. It is released in the inner finally.
	    		session.getMEService().updateLock();
	    	} catch (InterruptedException ex) {
	    		Debug.printStackTrace(Debug.CRITICAL, BradeRexCommonConstants.ZONING_TAG, "", ex);
	    	}
            try {
                getFabricInfo(fabric).synchronize(session.getMEService());
            } finally {
                try {
                    session.getMEService().updateUnLock();
                } catch (Exception ex) {
                    Debug.printStackTrace(Debug.CRITICAL, BradeRexCommonConstants.ZONING_TAG, "Failure unlocking core model", ex);
                }
            }
            
		} finally {
			endUpdate();
		}
	}
	
	/**
	 * This method refreshes the active zone set; no edits to the zone library are lost.  If there is
	 * no discovered active zone set, the active zone set is left inactive.
	 * @param fabric  current fabric
	 */
	public void refreshActiveZoneSet(final IFabric fabric) {
		try {
			// Keeps the user's other edits. Only the active set and same-label zones are replaced
			// by copies from the discovered library.
			beginUpdate();
			
			FabricInfo info = getFabricInfo(fabric);
			// Clears every active flag first. If nothing is discovered, the library is left with
			// no active set.
			setAllInactive(info.getZoneLibrary());
			IZoneSet discoveredActiveZoneSet = info.getDiscoveredActiveZoneSet();
			if (discoveredActiveZoneSet == null) {
				updateDiff(fabric);
				return;
			}
	
			//
			// Delete a zone set with the same name, if it exists.
			//
			IZoneSet identicalZoneSet = getZoneSetWithSameLabel(discoveredActiveZoneSet, getZoneLibrary(fabric));
			if (identicalZoneSet != null)
				deleteZoneSets(Collections.singletonList(identicalZoneSet));
			
			//
			// Delete zones with the same names as the discovered active zones.  Ensure
			// that zone sets that reference the deleted zones will be still be valid.
			//
			IZoneLibrary library = getZoneLibrary(fabric);
			IZone[] zones = library.getZones();
			// Case-insensitive, so "zoneA" in the library matches "ZONEA" in the discovered set.
			// When two library zones differ only in case, the later one wins.
			final TreeMap zoneNameMap = new TreeMap(String.CASE_INSENSITIVE_ORDER);
			for (int i = 0; i < zones.length; i++) {
				IZone zone = zones[i];
				zoneNameMap.put(MEUtil.getZoneLabel(zone), zone);
			}
			
			final Map zoneSetsToFixup = new HashMap();
			IZone[] discoveredActiveZones = discoveredActiveZoneSet.getZones();
			List zonesToDelete = new ArrayList();
			for (int i = 0; i < discoveredActiveZones.length; i++) {
				// Example: discovered zone "A" matches library zone "a", which is used by zone set
				// "Test". "Test" is remembered under label "a" and "a" is queued for deletion.
				IZone identicalZone = (IZone) zoneNameMap.get(MEUtil.getZoneLabel(discoveredActiveZones[i]));
				if (identicalZone != null) {
					List zoneSets = getZoneSetsContainingZone(identicalZone);
					zoneSetsToFixup.put(MEUtil.getZoneLabel(identicalZone), zoneSets);
					zonesToDelete.add(identicalZone);
				}
			}
			// Deleting removes the zones from every set, including "Test"; the fix-up loop below
			// puts the replacement back.
			deleteZones(zonesToDelete);
			
			//
			// Duplicate the discovered active zone set and use the same label.
			// 
			List result = duplicateZoneSets(Collections.singletonList(discoveredActiveZoneSet),
					Collections.singletonList(MEUtil.getZoneSetLabel(discoveredActiveZoneSet)),
					fabric, true);
			
			// The forced deep copy creates fresh zones with the discovered labels inside this
			// fabric's library.
			ZoneSet duplicate = (ZoneSet) result.get(0);
			// The duplicate and its zones become active, so the library's active set now mirrors
			// the discovered one.
			setActive(duplicate, true);
			zoneSetChanged(duplicate);
			
			//
			// now fix up the zone sets that reference the deleted zones.
			for (Iterator it = zoneSetsToFixup.keySet().iterator(); it.hasNext(); ) {
				String zoneLabel = (String) it.next();
				// Finds the freshly copied zone by case-insensitive label. For the example above,
				// label "a" finds the new "A" and re-adds it to "Test".
				IZone zone = getZoneWithLabel(zoneLabel, info.getZoneLibrary());
				List zoneSets = (List) zoneSetsToFixup.get(zoneLabel);
				addZones(zoneSets, Collections.singletonList(zone));
			}
			// Runs last, after every change, so the flag reflects the final library.
			updateDiff(fabric);
			
		} finally {
			endUpdate();
		}
	}
    
    public void addZoneListener(IZoningSessionListener listener) {
    	// No duplicate check; adding a listener twice means it is notified twice.
    	listeners.add(listener);
    }
    
    public void removeZoneListener(IZoningSessionListener listener) {
    	listeners.remove(listener);
    }
    
    // --------------------------------------------------------------------
    // private methods
    // --------------------------------------------------------------------
    
    private void collectZoningInfo() throws SANavActionException {
        // Reads fabrics first, then nodes and ports, then derives the fabric maps. The later steps
        // depend on the fabrics already being collected.
        zoningInfo = SessionUtil.getZoningInfo(session);
        // A null list means the current view places no restriction on fabrics.
        List includedFabs = UserViewManager.getManager().getCurrentView().getIncludedFabrics();
        boolean excludeEfc = 
            !UserViewManager.getManager().getCurrentView().isOtherIncluded();
    	try {
    		session.getMEService().updateLock();
    	} catch (InterruptedException ex) {
    		Debug.printStackTrace(Debug.CRITICAL, BradeRexCommonConstants.ZONING_TAG, "", ex);
    	}
        try {
        	IMEService meService = session.getMEService();
        	Collection managedElements = meService.getManagedElements();
            for (Iterator it = managedElements.iterator(); it.hasNext(); ) {
                IManagedElement element = (IManagedElement) it.next();
                if (element instanceof IFabric) {
                    IFabric fabric = (IFabric) element;
                    // Fabrics outside the view's included keys are skipped.
                    if (includedFabs != null && 
                        !includedFabs.contains(((IManagedElement) fabric).getKey()))
                        continue;
                    // When the view excludes others, fabrics whose discovered library has an
                    // application are skipped too.
                    if (excludeEfc && isMcDataEfc(fabric))
                        continue;
	                //
	                // Collect a fabric if any of these conditions are met.
	                //
	                if (!zoningInfo.isZoningCapable(fabric) && 
	                	!zoneLibraryHasData(fabric.getDiscoveredZoneLibrary(), true) &&
							!zoneLibraryHasData(fabric.getSanavZoneLibrary(), false))
                		continue;
                    // Reached only when the fabric is zoning capable, its discovered library has a
                    // zone or zone set, or it has a sanav library at all (that check is shallow,
                    // so even an empty one counts). The FabricInfo zoning flag is narrower: it
                    // also needs the fabric online and a discovered library.
                    FabricInfo fabricInfo = new FabricInfo(fabric, meService, 
                    			zoningInfo.isZoningCapable(fabric) && ((IManagedElement) fabric).isOnline() && fabric.getDiscoveredZoneLibrary() != null);
                    fabrics.add(fabricInfo.getFabric());
                    fabricInfoMap.put(fabric, fabricInfo);
                }
            }
            // Second pass over the same elements. It covers nodes and ports of all fabrics,
            // including excluded ones.
            for (Iterator it = managedElements.iterator(); it.hasNext(); ) {
                IManagedElement element = (IManagedElement) it.next();
                if (element instanceof IFCNode) {
                    IFCNode fcNode = (IFCNode) element;
                    zoneableDevices.add(element);
                    // Node WWN and port WWN keys share one map, so a port WWN equal to a node WWN
                    // would overwrite the node's entry with the port's owner.
                    wwnNodeMap.put(fcNode.getNodeWWN().toUpperCase(), element);
                } else if (element instanceof IFCPort) {
                    IFCPort port = (IFCPort) element;
                    String wwn = port.getPortWWN().toUpperCase();
                    wwnNodeMap.put(wwn, port.getNode());
                    wwnPortMap.put(wwn, port);
                }
            }
            // Must follow the WWN pass, because buildNodePortMap walks zoneableDevices filled just
            // above.
            buildFabricDatabase(session.getMEService());
            buildNodePortMap();
            Debug.println("#zoneable devices: " + zoneableDevices.size());
            Debug.println("#fabrics: " + fabrics.size());
    	} finally {
    		try {
    			session.getMEService().updateUnLock();
    		} catch (Exception ex) {
    			Debug.printStackTrace(Debug.CRITICAL, BradeRexCommonConstants.ZONING_TAG, "Failure unlocking core model", ex);
    		}
    	}
    }
    
    private boolean zoneLibraryHasData(IZoneLibrary zoneLibrary, boolean deepCheck) {
    	// With deepCheck false, any non-null library counts. With true, it must hold at least one
    	// zone or zone set.
    	return zoneLibrary != null && (!deepCheck || zoneLibrary.getZones().length > 0 || zoneLibrary.getZoneSets().length > 0);
    }
    
    private boolean isMcDataEfc(IFabric fabric) {
        // True when the fabric's discovered zone library carries an application.
        IZoneLibrary library = fabric.getDiscoveredZoneLibrary();
        return library != null && library.getApplication() != null;
    }

    /**
     * Assigns each FC port to a fabric. Ports with no fabric of their own borrow one from a
     * sibling switch port, or across their link or loop. Passes repeat until one assigns nothing.
     */
    private void buildFabricDatabase(IMEService meService) {
        Set /* IFCPort */ portSet = new HashSet();
        Collection mes = meService.getManagedElements();
        for (Iterator it = mes.iterator(); it.hasNext(); ) {
            IManagedElement me = (IManagedElement) it.next();
            if (me.getElementType() == ElementType.FCPORT) {
                portSet.add(me);
            }
        }
        boolean processedAtLeastOne = false;
        // One pass can unlock others: a device port linked to a switch port gets its fabric only
        // after that switch port was resolved in an earlier pass.
        while (true) {
            processedAtLeastOne = false;
            for (Iterator portIt = portSet.iterator(); portIt.hasNext(); ) {
                IFCPort port = (IFCPort) portIt.next();
                // Ports resolved in an earlier pass, or swept in through their switch, are dropped
                // from the working set here, so the set shrinks between passes.
                if (portFabricMap.containsKey(port)) { 
                    portIt.remove();
                    continue;
                }
                List portsToProcess = new ArrayList();
                portsToProcess.add(port);
                IFCNode node = port.getNode();
                IFabric fabric = port.getFabric();
                // A switch port with no fabric takes the first one found on any port of the same
                // switch, read directly or from earlier assignments.
                if (fabric == null && node != null && 
                    ((IManagedElement) node).getElementType() == ElementType.FCSWITCH) {
                    IFCPort[] ports = node.getPorts();
                    for (int i = 0; i < ports.length; i++) {
                        fabric = ports[i].getFabric();
                        if (fabric == null)
                            fabric = (IFabric) portFabricMap.get(ports[i]);
                        if (fabric != null)
                            break;
                    }
                }
                // Otherwise the fabric comes from the far end of a link, or from a loop's attached
                // port, again read directly or from portFabricMap.
                if (fabric == null) {
                    IFCConnection connection = port.getConnection();
                    if (connection instanceof IFCLink) {
                        IFCLink link = (IFCLink) connection;
                        IFCPort endPort = link.getTerminatingPort();
                        if (endPort != null) {
                            fabric = endPort.getFabric();
                            if (fabric == null)
                                fabric = (IFabric) portFabricMap.get(endPort);
                        }
                    } else if (connection instanceof IFCLoop) {
                        IFCPort attached = ((IFCLoop) connection).getAttachedPort();
                        fabric = attached.getFabric();
                        if (fabric == null)
                            fabric = (IFabric) portFabricMap.get(attached);
                    }
                }
                // Once a switch port is resolved, all ports of that switch are assigned the same
                // fabric in one step.
                if (fabric != null && node != null && 
                    ((IManagedElement) node).getElementType() == ElementType.FCSWITCH)
                    portsToProcess.addAll(Arrays.asList(node.getPorts()));
                if (fabric != null) {
                    for (Iterator portToProcessIt = portsToProcess.iterator(); portToProcessIt.hasNext(); ) {
                        IFCPort portToProcess = (IFCPort) portToProcessIt.next();
                        portFabricMap.put(portToProcess, fabric);
                    }
                    processedAtLeastOne = true;
                }
            }
            // Stops when a pass assigns nothing, so unresolvable ports are left out of every
            // fabric, or when no ports remain.
            if (!processedAtLeastOne || portSet.size() == 0)
                break;
        }
        // Inverts portFabricMap into fabric-to-ports, then derives fabric-to-nodes from those
        // ports' owners.
        for (Iterator portFabricIt = portFabricMap.keySet().iterator(); portFabricIt.hasNext(); ) {
            Object port = portFabricIt.next();
            Object fabric = portFabricMap.get(port);
            fabricPortMap.add(fabric, port);
        }
        for (Iterator fabricKeyIt = fabricPortMap.getKeys().iterator(); fabricKeyIt.hasNext(); ) {
            Object fabric = fabricKeyIt.next();
            Set ports = fabricPortMap.get(fabric);
            for (Iterator portsIt = ports.iterator(); portsIt.hasNext(); ) {
                IFCPort port = (IFCPort) portsIt.next();
                IFCNode node = port.getNode();
                if (node != null)
                    fabricNodeMap.add(fabric, node);
            }
        }
    }
    
    private void buildNodePortMap() {
        for (Iterator it = zoneableDevices.iterator(); it.hasNext(); ) {
            IFCNode node = (IFCNode) it.next();
            IFCPort[] ports = node.getPorts();
            for (int i = 0; i < ports.length; i++) {
                // Device ports are always zoneable. Switch ports count only when they have a
                // fabric address, since createZoneMemberForPort needs one for them.
                if (((IManagedElement) node).getElementType() != ElementType.FCSWITCH || ports[i].getFabricAddress() != null)
                    nodePortMap.add(node, ports[i]);
            }
        }
    }

    private IFCNode getNode(String wwn) {
        // Upper-cased for the same reason as getPort(String).
        return (IFCNode) wwnNodeMap.get(wwn.toUpperCase());
    }

    private IFCPort getPort(IFCNode node, int portNumber) {
        // The map is filled once per node and never rebuilt. When two ports share a number, the
        // later one in the node's port array wins.
        Map /* Integer -> IFCPort */ map = (Map) portNumberCache.get(node);
        if (map == null) {
            map = new HashMap();
            portNumberCache.put(node, map);
            IFCPort[] ports = node.getPorts();
            for (int i = 0; i < ports.length; i++)
                map.put(new Integer(((INetworkPort) ports[i]).getPortNumber()), ports[i]);
        }
        return (IFCPort) map.get(new Integer(portNumber));
    }

    private IFCPort getPortByFabricAddress(IFabric fabric, FabricAddress fa) {
        if (fabricAddressCache == null)
            fabricAddressCache = new HashMap();
        Map faMap = (Map) fabricAddressCache.get(fabric);
        if (faMap == null) {
            faMap = new HashMap();
            fabricAddressCache.put(fabric, faMap);
        }
        // containsKey rather than a null check, so an address that had no match is cached as null
        // and not scanned again.
        if (!faMap.containsKey(fa)) {
            Set ports = getPorts(fabric);
            IFCPort match = null;
            for (Iterator it = ports.iterator(); it.hasNext(); ) {
                IFCPort port = (IFCPort) it.next();
                // Switch ports are never returned, so an address resolves to a device port or to
                // nothing.
                if (((IManagedElement) port.getNode()).getElementType() == ElementType.FCSWITCH)
                    continue;
                if (fa.equals(port.getFabricAddress())) {
                    match = port;
                    break;
                }
            }
            faMap.put(fa, match);
        }
        return (IFCPort) faMap.get(fa);
    }

    private FabricInfo getFabricInfo(IFabric fabric) {
        // Null for fabrics that collectZoningInfo did not collect. Most public getters dereference
        // the result directly.
        return (FabricInfo) fabricInfoMap.get(fabric);
    }
    
    private IZoneSet getZoneSetWithSameLabel(IZoneSet zoneSet, IZoneLibrary library) {
        // Label match ignores case and returns the first match in library order, or null.
        return getZoneSetWithLabel(MEUtil.getZoneSetLabel(zoneSet), library);
    }
    
    private IZoneSet getZoneSetWithLabel(String zoneSetLabel, IZoneLibrary library) {
        IZoneSet[] zoneSets = library.getZoneSets();
        for (int i = 0; i < zoneSets.length; i++) {
            IZoneSet zoneSet = zoneSets[i];
            if (zoneSetLabel.equalsIgnoreCase(MEUtil.getZoneSetLabel(zoneSet)))
                return zoneSet;
        }
        return null;
    }

    private IZone getZoneWithLabel(String zoneLabel, IZoneLibrary library) {
        IZone[] zones = library.getZones();
        for (int i = 0; i < zones.length; i++) {
            IZone zone = zones[i];
            if (zoneLabel.equalsIgnoreCase(MEUtil.getZoneLabel(zone)))
                return zone;
        }
        return null;
    }

    private List getZoneSetsContainingZone(IZone zone) {
        // Only zone sets of the zone's own fabric are searched, matching by equals on the zones
        // array.
        List result = new ArrayList();
        List zoneSets = getZoneSets(zone.getFabric());
        for (Iterator it = zoneSets.iterator(); it.hasNext(); ) {
            IZoneSet zoneSet = (IZoneSet) it.next();
            List zones = Arrays.asList(zoneSet.getZones());
            if (zones.contains(zone))
                result.add(zoneSet);
        }
        return result;
    }
    
    private void setAllInactive(IZoneLibrary library) {
        // Clears the active flag on every zone and zone set, then notifies listeners of each one
        // through zoneLibraryChanged.
        IZone[] zones = library.getZones();
        for (int i = 0; i < zones.length; i++) {
            Zone zone = (Zone) zones[i];
            zone.setActive(false);
        }
        IZoneSet[] zoneSets = library.getZoneSets();
        for (int i = 0; i < zoneSets.length; i++) {
            ZoneSet zoneSet = (ZoneSet) zoneSets[i];
            zoneSet.setActive(false);
        }
        zoneLibraryChanged(library);
    }

    private void setActive(ZoneSet zoneSet, boolean value) {
        // The zone set and every zone it contains receive the same flag. Zones in other sets are
        // not touched.
        zoneSet.setActive(value);
        IZone[] zones = zoneSet.getZones();
        for (int i = 0; i < zones.length; i++)
            ((Zone) zones[i]).setActive(value);
    }
    
    private void updateDiff(IFabric fabric) {
        FabricInfo info = getFabricInfo(fabric);
        // Listeners hear only when the flag flips, not on every recomputation.
        if (info.updateDiff(session.getMEService()))
            fireStatusChanged(fabric);
    }

    private void zoneLibraryChanged(final IZoneLibrary zoneLibrary) {
        // The runnable reads the library when it runs, so it reports the state at that time. It is
        // still subject to the updating check inside fireElementChanged.
        GUIUtil.conditionalInvokeLater(new Runnable() {
        	public void run() {
                IFabric fabric = zoneLibrary.getFabric();
                IZone[] zones = zoneLibrary.getZones();
                for (int i = 0; i < zones.length; i++) {
                    fireElementChanged(fabric, zones[i]);
                }
                IZoneSet[] zoneSets = zoneLibrary.getZoneSets();
                for (int i = 0; i < zoneSets.length; i++) {
                    fireElementChanged(fabric, zoneSets[i]);
                }
	        }
    	});
    }

    private void zoneSetChanged(final ZoneSet zoneSet) {
    	// Notifies each zone first, then the set itself.
    	GUIUtil.conditionalInvokeLater(new Runnable() {
    		public void run() {
                IZone[] zones = zoneSet.getZones();
                for (int i = 0; i < zones.length; i++) {
                    fireElementChanged(zoneSet.getFabric(), zones[i]);
                }
                fireElementChanged(zoneSet.getFabric(), zoneSet);
			}
    	});
    }
    
    private void beginUpdate() {
        // No nesting count: an inner endUpdate clears the flag for the outer update too.
        updating = true;
    }
    
    private void endUpdate() {
        updating = false;
        // Replaces the events muted during the update with one notice telling listeners to reload
        // everything.
        fireTheWorldChanged();
    }
    
    private void fireZonesCreated(IFabric fabric, List zones) {
    	// Each fire method returns at once while updating, otherwise calling listeners in
    	// registration order on the calling thread.
    	if (updating)
    		return;
    	for (Iterator it = listeners.iterator(); it.hasNext(); ) {
    		IZoningSessionListener listener = (IZoningSessionListener) it.next();
    		listener.zonesCreated(fabric, zones);
    	}
    }
    
    private void fireZonesDeleted(IFabric fabric, List zones) {
    	if (updating)
    		return;
    	for (Iterator it = listeners.iterator(); it.hasNext(); ) {
    		IZoningSessionListener listener = (IZoningSessionListener) it.next();
    		listener.zonesDeleted(fabric, zones);
    	}
    }
    
    private void fireZonesAdded(IFabric fabric, IZoneSet zoneSet, List zones) {
    	if (updating)
    		return;
    	for (Iterator it = listeners.iterator(); it.hasNext(); ) {
    		IZoningSessionListener listener = (IZoningSessionListener) it.next();
    		listener.zonesAdded(fabric, zoneSet, zones);
    	}
    }
    
    private void fireZonesRemoved(IFabric fabric, IZoneSet zoneSet, List zones) {
    	if (updating)
    		return;
    	for (Iterator it = listeners.iterator(); it.hasNext(); ) {
    		IZoningSessionListener listener = (IZoningSessionListener) it.next();
    		listener.zonesRemoved(fabric, zoneSet, zones);
    	}
    }
    
    private void fireZoneSetsCreated(IFabric fabric, List zoneSets) {
        if (updating)
            return;
        for (Iterator it = listeners.iterator(); it.hasNext(); ) {
            IZoningSessionListener listener = (IZoningSessionListener) it.next();
            listener.zoneSetsCreated(fabric, zoneSets);
        }
    }

    private void fireZoneSetsDeleted(IFabric fabric, List zoneSets) {
    	if (updating)
    		return;
        for (Iterator it = listeners.iterator(); it.hasNext(); ) {
            IZoningSessionListener listener = (IZoningSessionListener) it.next();
            listener.zoneSetsDeleted(fabric, zoneSets);
        }
    }
    
    private void fireZoneMembersAdded(IFabric fabric, IZone zone, List members) {
    	if (updating)
    		return;
    	for (Iterator it = listeners.iterator(); it.hasNext(); ) {
    		IZoningSessionListener listener = (IZoningSessionListener) it.next();
    		listener.zoneMembersAdded(fabric, zone, members);
    	}
    }

    private void fireZoneMembersRemoved(IFabric fabric, IZone zone, List members) {
    	if (updating)
    		return;
    	for (Iterator it = listeners.iterator(); it.hasNext(); ) {
    		IZoningSessionListener listener = (IZoningSessionListener) it.next();
    		listener.zoneMembersRemoved(fabric, zone, members);
    	}
    }
    
    private void fireElementChanged(IFabric fabric, ICMCollection zoneOrZoneSet) {
    	if (updating)
    		return;
    	for (Iterator it = listeners.iterator(); it.hasNext(); ) {
    		IZoningSessionListener listener = (IZoningSessionListener) it.next();
    		listener.elementChanged(fabric, zoneOrZoneSet);
    	}
    }


    private void fireStatusChanged(final IFabric fabric) {
        if (updating)
            return;
        // Unlike the other fire methods, the listener loop is handed to
        // GUIUtil.conditionalInvokeLater.
        GUIUtil.conditionalInvokeLater(new Runnable() {
        	public void run() {
        		for (Iterator it = listeners.iterator(); it.hasNext(); ) {
        			IZoningSessionListener listener = (IZoningSessionListener) it.next();
        			listener.statusChanged(fabric);
        		}
	        }
    	});
    }
    
    private void fireDiscoveryCharmExpired() {
    	// Timer expiry reaches listeners as a plain theWorldChanged, with no dedicated callback,
    	// and it is not muted by updating.
    	GUIUtil.conditionalInvokeLater(new Runnable() {
        	public void run() {
	        	for (Iterator it = listeners.iterator(); it.hasNext(); ) {
	    			IZoningSessionListener listener = (IZoningSessionListener) it.next();
	    			listener.theWorldChanged();
	    		}
        	}
    	});
    }

    private void fireTheWorldChanged() {
    	GUIUtil.conditionalInvokeLater(new Runnable() {
        	public void run() {
	        	for (Iterator it = listeners.iterator(); it.hasNext(); ) {
	    			IZoningSessionListener listener = (IZoningSessionListener) it.next();
	    			listener.theWorldChanged();
	    		}
        	}
    	});
    }
    
    /**
     * Per-fabric editing state: a shallow fabric copy that owns a copied zone library, plus lists
     * of its zones and sets. newElements and orphanedElements tell applyChanges what to write and
     * what to hibernate.
     */
    private static class FabricInfo {
        /**
         * The key used to re-fetch the live fabric from the service on every diff or synchronize,
         * so this object holds no reference to it.
         */
        private IKey originalFabricKey;
        private Fabric fabric;
        private ZoneLibrary zoneLibrary;
        private IApplication application;
        private IZoneSet discoveredActiveZoneSet;
        private List zoneSets;
        private List zones;
        /**
         * Elements removed during this session that existed before it. Their keys are hibernated
         * by collectAndClearDeletedElementKeys.
         */
        private Set orphanedElements = new HashSet();
        /**
         * Elements created in this session and not yet written. Deleting one of them simply drops
         * it.
         */
        private Set newElements = new HashSet();
        /**
         * Domain number to switch node, filled by buildDomainIdMap from the original fabric's
         * switch ports.
         */
        private Map domainIdMap = new HashMap();
        /**
         * Last result of updateDiff, used to detect a change of state.
         */
        private boolean activeDifferentFromDiscovered;
        private boolean zoningEnabled;
        private boolean online;
        
        public FabricInfo(IFabric originalFabric, IMEService meService, boolean zoningEnabled) {
            originalFabricKey = ((IManagedElement) originalFabric).getKey();
            // The copy must exist before initializeZoneLibrary, because the copied library is
            // attached to it.
            fabric = shallowCopyFabric(originalFabric);
            this.zoningEnabled = zoningEnabled;
            initializeZoneLibrary(meService);
            buildDomainIdMap(originalFabric);
            // Runs last so the lists mirror the library that initializeZoneLibrary settled on.
            populateZonesAndZoneSets();
        }
        
        /**
         * This method should be called under the protection of an update lock.  It refreshes this
         * object, so that any edits are lost.
         */
        public void synchronize(IMEService meService) {
        	// Detaches the copy's current library before a replacement is built. The early return
        	// below leaves it detached.
        	fabric.setSanavZoneLibrary(null);
            Fabric originalFabric = getOriginalFabric(meService);
            if (originalFabric == null) 
            	return;
            
            
            // revert to current discovered image.
            ZoneLibrary discoveredLibrary = originalFabric.getDiscoveredZoneLibrary();
            if (discoveredLibrary != null) {
                // Prefers the discovered library. When there is none, a fresh empty library is
                // created on the copy.
                zoneLibrary = (ZoneLibrary) CoreModelUtil.makeCopy(discoveredLibrary, fabric, false, true);
            } else {
                zoneLibrary = fabric.createSanavZoneLibrary();
            }
            // Marks both collections as set so they are written when the library is persisted.
            zoneLibrary.markZoneSetsSet(true);
            zoneLibrary.markZonesSet(true);
            updateDiff(meService);
            populateZonesAndZoneSets();
            // Pending orphans that equal a refreshed element are no longer scheduled for
            // hibernation. Every refreshed zone and set is then treated as new.
            orphanedElements.removeAll(zones);
            orphanedElements.removeAll(zoneSets);
            newElements.clear();
            newElements.addAll(zones);
            newElements.addAll(zoneSets);
        }

        public ZoneLibrary getZoneLibrary() {
            return zoneLibrary;
        }

        public IApplication getApplication() {
            return application;
        }

        public Fabric getFabric() {
            return fabric;
        }

        public IZoneSet getDiscoveredActiveZoneSet() {
            return discoveredActiveZoneSet;
        }
        
        public List getZoneSets() {
            return zoneSets;
        }
        
        public List getZones() {
            return zones;
        }
        
        public void addZone(IZone zone) {
            // Re-adding an element deleted earlier in this session cancels the deletion instead of
            // marking it new. For example, deleteZone(z) then addZone(z) on an existing zone
            // leaves z in neither set.
            zones.add(zone);
            if (!orphanedElements.contains(zone))
                newElements.add(zone);
            orphanedElements.remove(zone);
        }
        
        public void deleteZone(IZone zone) {
            // A zone created and deleted within one session leaves no trace, while a pre-existing
            // one is queued for hibernation.
            zones.remove(zone);
            if (!newElements.contains(zone))
                orphanedElements.add(zone);
            newElements.remove(zone);
        }
        
        public void addZoneSet(IZoneSet zoneSet) {
            zoneSets.add(zoneSet);
            if (!orphanedElements.contains(zoneSet))
                newElements.add(zoneSet);
            orphanedElements.remove(zoneSet);
        }

        public void deleteZoneSet(IZoneSet zoneSet) {
            zoneSets.remove(zoneSet);
            if (!newElements.contains(zoneSet))
                orphanedElements.add(zoneSet);
            newElements.remove(zoneSet);
        }
        
        public void clear() {
            // Empties only the lists; the library and the new and orphaned sets keep their
            // contents.
            zoneSets.clear();
            zones.clear();
        }

        public IFCNode getNode(short domainId) {
            // Null when no switch port in the fabric reported this domain.
            return (IFCNode) domainIdMap.get(new Short(domainId));
        }

        public boolean isActiveDifferentFromDiscovered() {
            return activeDifferentFromDiscovered;
        }

        /**
         * Collects zones, zone sets, and the zone library of the fabric.
         */
        public Collection collectElements() {
            Collection elements = new ArrayList();
            collectElements(elements);
            return elements;
        }
        
        public void collectElements(Collection elements) {
            // Marks active and membership fields as set on every zone and zone set so the update
            // carries them.
            Collection zones = getZones();
            for (Iterator it = zones.iterator(); it.hasNext(); ) {
                Zone zone = (Zone) it.next();
                zone.markActiveSet(true);
                zone.markMembersSet(true);
            }
            Collection zoneSets = getZoneSets();
            for (Iterator it = zoneSets.iterator(); it.hasNext(); ) {
                ZoneSet zoneSet = (ZoneSet) it.next();
                zoneSet.markActiveSet(true);
                zoneSet.markZonesSet(true);
            }
            // The update carries a new Fabric that has only the name and the working library, so
            // other fabric attributes are not overwritten.
            Fabric tempFab = new Fabric(getFabric().getFabricName());
            tempFab.setSanavZoneLibrary(getZoneLibrary());
            elements.add(tempFab);
            elements.add(getZoneLibrary());
            elements.addAll(zones);
            elements.addAll(zoneSets);
            // Orphans go into the update as well; applyChanges and the activation methods then
            // hibernate their keys.
            elements.addAll(orphanedElements);
            Debug.println(Debug.INFORMATIONAL, BradeRexCommonConstants.ZONING_TAG, "orphaned: " + orphanedElements);
        }

        /**
         * Collects the keys of deleted elements, clearing them in the process.
         */
        public Collection collectAndClearDeletedElementKeys() {
            Collection elements = new ArrayList();
            collectAndClearDeletedElementKeys(elements);
            return elements;
        }
        
        public void collectAndClearDeletedElementKeys(Collection elements) {
            // Clears both sets, so the same deletions are not sent twice. New elements count as
            // persisted from here on.
            for (Iterator it = orphanedElements.iterator(); it.hasNext(); ) {
                IManagedElement element = (IManagedElement) it.next();
                elements.add(element.getKey());
            }
            orphanedElements.clear();
            newElements.clear();
        }

        public ZoneSet getActiveZoneSet() {
            // Returns the first active zone set in library order, or null when none is active.
            IZoneSet[] zoneSets = zoneLibrary.getZoneSets();
            for (int i = 0; i < zoneSets.length; i++) {
                if (zoneSets[i].isActive())
                    return (ZoneSet) zoneSets[i];
            }
            return null;
        }

        public boolean isZoneCapable() {
            return zoningEnabled;
        }
        
        public boolean isOnline() {
        	return online;
        }
        
        public void fabricUpdated(IFabric updatedFabric) {
            // Only the default-zone flag is carried over from updated fabric elements.
            if (updatedFabric.isDefaultZoneEnabled() != fabric.isDefaultZoneEnabled()) {
            	Debug.println(Debug.INFORMATIONAL, BradeRexCommonConstants.ZONING_TAG, "defaultZoneEnabled changed to " + updatedFabric.isDefaultZoneEnabled());
            }
            fabric.setDefaultZoneEnabled(updatedFabric.isDefaultZoneEnabled());
        }
        
        // --------------------------------------------------------------------
        // private methods
        // --------------------------------------------------------------------
        
        private Fabric shallowCopyFabric(IFabric sourceFabric) {
            // Copies name, and label and description only when set, plus the default-zone flag;
            // ports and zone libraries are not copied.
            Fabric fabric = new Fabric(sourceFabric.getFabricName());
            if (((IManagedElement) sourceFabric).isLabelSet())
                ((ManagedElement) fabric).setLabel(((IManagedElement) sourceFabric).getLabel());
            if (((IManagedElement) sourceFabric).isDescriptionSet())
                ((ManagedElement) fabric).setDescription(((IManagedElement) sourceFabric).getDescription());
            fabric.setDefaultZoneEnabled(sourceFabric.isDefaultZoneEnabled());
            return fabric;
        }

        /**
         * Invoked after construction or synchronization.
         */
        private void populateZonesAndZoneSets() {
            // Fresh mutable lists, so later edits to them do not touch the library's own arrays.
            zoneSets = new ArrayList(Arrays.asList(zoneLibrary.getZoneSets()));
            zones = new ArrayList(Arrays.asList(zoneLibrary.getZones()));
        }

        
        /**
         * Constructs a zone library view of the originalFabric. If the originalFabric
         * does not have a user-modifiable zone library, we will construct one by making a
         * copy of the discovered zone library. If neither exists, then we will construct
         * a brand new empty one.  This method is private, and it is not intended to be called
         * more than once, except from the constructor, because it overwrites references.
         */
        private void initializeZoneLibrary(IMEService meService) {
            Fabric originalFabric = getOriginalFabric(meService);
            // online is taken once here; synchronize does not refresh it.
            online = ((ManagedElement) originalFabric).isOnline();
            // Prefers the sanav library over the discovered one, so saved edits win over what was
            // last discovered.
            if (originalFabric.getSanavZoneLibrary() != null) {
                zoneLibrary = (ZoneLibrary) CoreModelUtil.makeCopy(originalFabric.getSanavZoneLibrary(), fabric, false, true);
            	Debug.println(Debug.INFORMATIONAL, BradeRexCommonConstants.ZONING_TAG, "got sanav zone lib for fabric: " + fabric.getFabricName());
            } else if (originalFabric.getDiscoveredZoneLibrary() != null) {
                zoneLibrary = (ZoneLibrary) CoreModelUtil.makeCopy(originalFabric.getDiscoveredZoneLibrary(), fabric, false, true);
            	Debug.println(Debug.INFORMATIONAL, BradeRexCommonConstants.ZONING_TAG, "got discovered zone lib for fabric: " + originalFabric.getFabricName());
            } else {
         		Debug.println(Debug.CRITICAL, BradeRexCommonConstants.ZONING_TAG, "creating a fresh new zone library for fabric: " + originalFabric.getFabricName());
                zoneLibrary = fabric.createSanavZoneLibrary();
            }
            zoneLibrary.markZonesSet(true);
            zoneLibrary.markZoneSetsSet(true);
            // The application is read only from the discovered library, whichever library was
            // copied.
            if (originalFabric.getDiscoveredZoneLibrary() != null)
                application = originalFabric.getDiscoveredZoneLibrary().getApplication();
            updateDiff(meService);
        }
        
        private boolean updateDiff(IMEService meService) {
            // Returns false without changing state when the original fabric is no longer in the
            // service.
            Fabric originalFabric = getOriginalFabric(meService);
            if (originalFabric == null)
            	return false;
            
            // see if there's an active zone set in the discovered zone library.            
            discoveredActiveZoneSet = originalFabric.getDiscoveredActiveZoneSet();
            if (discoveredActiveZoneSet != null)
                discoveredActiveZoneSet = (IZoneSet) CoreModelUtil.makeCopy(discoveredActiveZoneSet, null, true);
            
            // see if the active zone set is different from what is in the zone library.
            boolean oldValue = activeDifferentFromDiscovered;
            IZoneSet sanavActiveZoneSet = getActiveZoneSet();
            MEUtil.ZoneSetDiff diff = MEUtil.diffZoneSets(sanavActiveZoneSet, discoveredActiveZoneSet);
            Debug.println(Debug.INFORMATIONAL, BradeRexCommonConstants.ZONING_TAG, "diff results: " + diff);
            activeDifferentFromDiscovered = diff.isAnythingDifferent();
            Debug.println(Debug.INFORMATIONAL, BradeRexCommonConstants.ZONING_TAG, "oldValue = " + oldValue + ", newValue = " + activeDifferentFromDiscovered);
            // True only on a flip. For example, when the flag was false and the sets now differ,
            // it becomes true and the method returns true, so the caller fires statusChanged.
            return oldValue != activeDifferentFromDiscovered;
        }

        private Fabric getOriginalFabric(IMEService service) {
            return (Fabric) service.getManagedElement(originalFabricKey);
        }

        private void buildDomainIdMap(IFabric fabric) {
            IFCPort[] ports = fabric.getPorts();
            for (int i = 0; i < ports.length; i++) {
                IFCPort port = ports[i];
                // Null ports are logged and skipped, not thrown.
                if (port == null) {
                    Debug.println(Debug.CRITICAL, BradeRexCommonConstants.ZONING_TAG, "encountered null port at index " + i + " of " + ports.length
                    		+ " in fabric " + fabric.getFabricName());
                    continue;
                }
                if (port.getNode() != null && ((IManagedElement) port.getNode()).getElementType() == ElementType.FCSWITCH) {
                    FabricAddress fa = port.getFabricAddress();
                    if (fa != null) {
                        Short domainId = new Short(fa.getDomain());
                        // The first switch port seen for a domain decides which node the domain
                        // maps to.
                        if (!domainIdMap.containsKey(domainId)) {
                            Debug.println(Debug.INFORMATIONAL, BradeRexCommonConstants.ZONING_TAG, "adding domain " + domainId + ", port = " + port);
                            domainIdMap.put(domainId, port.getNode());
                        }
                    }
                }
            }
        }
    }

    /**
     * The CoreModelListener that listens for updates to the discovered zone library of a fabric.
     */
    private class ZoneCoreModelListener implements ICoreModelListener {
		public void coreModelChanged(CoreModelEvent event) {
			// A single event goes through the batch path.
			coreModelChanged(Collections.singletonList(event));
		}

		public void coreModelChanged(Collection events) {
			// Deduplicates fabrics, so a batch touching many zones of one fabric triggers a single
			// diff.
			Set changedFabrics = new HashSet();
			for (Iterator it = events.iterator(); it.hasNext(); ) {
				CoreModelEvent event = (CoreModelEvent) it.next();
				IManagedElement me = event.getManagedElement();
				if (me == null)
					continue;
				IFabric fabric = null;
                if (me.getElementType() == ElementType.FCZONE) {
                    IZone zone = (IZone) me;
                    // Only changes to discovered libraries matter. Edits to the working copies or
                    // saved libraries do not trigger a diff.
                    if (zone.getZoneLibrary().isDiscovered())
                        fabric = zone.getFabric();
                } else if (me.getElementType() == ElementType.FCZONESET) {
                    IZoneSet zoneSet = (IZoneSet) me;
                    if (zoneSet.getZoneLibrary().isDiscovered())
                        fabric = ((IZoneSet) me).getFabric();
                } else if (me.getElementType() == ElementType.FCZONELIBRARY) {
                    IZoneLibrary library = (IZoneLibrary) me;
                    if (library.isDiscovered())
                        fabric = ((IZoneLibrary) me).getFabric();
                } else if (me.getElementType() == ElementType.FCFABRIC) {
                    // Fabric events only refresh the default-zone flag and do not trigger a diff
                    // on their own.
                    IFabric updatedFabric = (IFabric) me;
                    FabricInfo info = getFabricInfo(updatedFabric);
                    if (info != null)
                        info.fabricUpdated(updatedFabric);
                }
                if (fabric != null)
                	changedFabrics.add(fabric);
			}
			for (Iterator it = changedFabrics.iterator(); it.hasNext(); ) {
				final IFabric fabric = (IFabric) it.next();
                Debug.println(Debug.INFORMATIONAL, BradeRexCommonConstants.ZONING_TAG, "discovered zone lib changed for fabric " + fabric);
				FabricInfo info = getFabricInfo(fabric);
				// Fabrics with no FabricInfo, the ones not collected, are ignored. The status
				// event is deferred to the Swing event thread.
				if (info != null && info.updateDiff(session.getMEService()))
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							fireStatusChanged(fabric);
						}
					});
			}
		}
    }
}
