/*
 * Presents a zoning session's zone sets, zones and zone members for one fabric as a Swing tree
 * model under an unlabeled root. The root's children live in zoneElements, a sorted copy of the
 * session's zone sets or zones depending on hasZoneSets. Each zone set's zones and each zone's
 * members are sorted on first use and cached in nodeCache. A handler registered with the session
 * rebuilds these lists when the session reports changes, then fires tree events through
 * TreeModelSupport. Every index in those events is taken from the same sorted lists that getChild
 * and getIndexOfChild read, so the tree and the model agree on positions.
 */
package com.braderex.newclient.view.zoning;

import com.braderex.common.coremodel.ICMCollection;
import com.braderex.common.coremodel.IFabric;
import com.braderex.common.coremodel.IZone;
import com.braderex.common.coremodel.IZoneSet;
import com.braderex.common.coremodel.ZoneMember;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A tree model for use with a zone set based JTree, it can handle
 * lists of zone sets that contains zones, or just lists of zones.
 */
class ZoneTreeModel implements  TreeModel {
    /**
     * Use this class to represent the root of the tree model
     */
    private static class RootNode {
        /**
         * Shown as the root's label through toString; the model always creates the root with an
         * empty string.
         */
        private String name;

        public RootNode(String name) {
            this.name = name;
        }

        public String toString() {
            return name;
        }
    }

    // the current zoning session
    private ZoningSession zoningSession;
    // the fabric that the zoning session applies to
    private IFabric fabric;
    // a list of IZoneSet or IZone
    private List zoneElements;
    // the root node of the tree
    private RootNode root = new RootNode("");
    // used to fire the events
    private TreeModelSupport support = new TreeModelSupport();
    // sorted child lists, keyed by zone set or zone
    private Map nodeCache = new HashMap();
    /**
     * One comparator orders three kinds of object: the root's children, each zone set's zones and
     * each zone's members.
     */
    private Comparator comparator;
    /**
     * Chooses the tree shape: root, then zone sets, then zones with members hidden; or root, then
     * zones, then members.
     */
    private boolean hasZoneSets;

    /**
     *
     * @param zoningSession The zoning session
     * @param fabric        The fabric the session applies to
     * @param hasZoneSets   True if the zoning session has zone sets,
     *                      false if it directly has zones.
     * @param comparator    Used to sort the elements of the tree
     */
    public ZoneTreeModel(ZoningSession zoningSession, IFabric fabric,
                         boolean hasZoneSets, Comparator comparator) {

        // These fields are assigned before setFabric because populateZoneElements reads
        // hasZoneSets and comparator.
        this.zoningSession = zoningSession;
        this.hasZoneSets = hasZoneSets;
        this.comparator = comparator;
        setFabric(fabric);

        // The handler is an inner class, so it always sees the current fabric and zoneElements,
        // including after a later setFabric.
        zoningSession.addZoneListener(new ZoneUpdateHandler());
    }

    /**
     * The cache is cleared first so sorted child lists from the old fabric are not reused, then
     * the root's children are rebuilt, and a structure change on the root makes listeners reread
     * the whole tree; a null fabric leaves the root empty.
     */
    public void setFabric(IFabric fabric) {
        this.fabric = fabric;
        clearCache();
        populateZoneElements();
        support.fireTreeStructureChanged(new TreeModelEvent(this,
                new Object[]{root}));
    }

    public Object getRoot() {
        return root;
    }

    /**
     * A zone set is only treated as a parent in zone-set mode; any other non-root parent is cast
     * to IZone and its cached sorted members are returned.
     */
    public Object getChild(Object parent, int index) {
        if (parent instanceof RootNode) {
            return zoneElements.get(index);

        } else if (hasZoneSets && parent instanceof IZoneSet) {
            IZoneSet zoneSet = (IZoneSet)parent;
            return getZones(zoneSet).get(index);

        } else {
            IZone zone = (IZone)parent;
            return getZoneMembers(zone).get(index);
        }
    }

    /**
     * Counts come straight from the model objects rather than from the cached lists; in zone-set
     * mode a zone falls through to 0, which matches isLeaf hiding members there.
     */
    public int getChildCount(Object parent) {
        if (parent instanceof RootNode) {
            return zoneElements.size();
        }

        if (hasZoneSets && parent instanceof IZoneSet) {
            IZoneSet zoneSet = (IZoneSet)parent;
            return zoneSet.getNumOfZones();
        }

        if (!hasZoneSets && parent instanceof IZone) {
            IZone zone = (IZone)parent;
            return zone.getNumOfMembers();
        }

        return 0;
    }


    public boolean isLeaf(Object node) {
        if (node instanceof ZoneMember) {
            return true;
        }

        // if we have zone sets don't display zone members under zones
        if (node instanceof IZone &&
                (((IZone)node).getNumOfMembers() == 0 || hasZoneSets)) {

            return true;
        }

        if (node instanceof IZoneSet && ((IZoneSet)node).getNumOfZones() == 0) {
            return true;
        }

        // The root also becomes a leaf when the fabric is null, since zoneElements is then the
        // empty list.
        if (node instanceof RootNode && zoneElements.size() == 0) {
            return true;
        }

        return false;
    }

    /**
     * Only zone and zone set nodes can be renamed in place. The session checks the new label
     * against the node's current label for this fabric, and a rejected name is dropped without
     * notice, so the tree keeps the old label; this method fires no event itself.
     */
    public void valueForPathChanged(TreePath path, Object newValue) {
        Object leaf = path.getLastPathComponent();
        if (!(leaf instanceof ICMCollection))
            return;

        ICMCollection zoneOrZoneSet = (ICMCollection)leaf;
        String existingLabel = null;
        if (zoneOrZoneSet instanceof IZone) {
            existingLabel = MEUtil.getZoneLabel((IZone)zoneOrZoneSet);
        } else {
            existingLabel = MEUtil.getZoneSetLabel((IZoneSet)zoneOrZoneSet);
        }

        String newLabel = newValue.toString();
        if (!zoningSession.isLabelAllowed(fabric, newLabel, existingLabel))
            return;

        zoningSession.renameZoneElement(zoneOrZoneSet, newLabel);
    }

    /**
     * Searches the same sorted lists that getChild reads, so a child found by index gives back
     * that index; List.indexOf yields -1 for an absent child, and parents of any other type, such
     * as a member, raise IllegalArgumentException.
     */
    public int getIndexOfChild(Object parent, Object child) {
        if (parent instanceof RootNode) {
            return zoneElements.indexOf(child);

        }
        if (parent instanceof IZoneSet) {
            IZoneSet zoneSet = (IZoneSet)parent;
            IZone zone = (IZone)child;
            return getZones(zoneSet).indexOf(zone);

        }
        if (parent instanceof IZone) {
            IZone zone = (IZone)parent;
            ZoneMember member = (ZoneMember)child;
            return getZoneMembers(zone).indexOf(member);
        }
        throw new IllegalArgumentException("unknown parent");
    }

    public void addTreeModelListener(TreeModelListener l) {
        support.addTreeModelListener(l);
    }

    public void removeTreeModelListener(TreeModelListener l) {
        support.removeTreeModelListener(l);
    }

    /**
     * Copying into a new ArrayList lets the sort run without altering the collection the session
     * returned; a null fabric gives the shared immutable empty list.
     */
    private void populateZoneElements() {
        if (fabric != null) {
            if (hasZoneSets) {
                zoneElements = new ArrayList(zoningSession.getZoneSets(fabric));
            } else {
                zoneElements = new ArrayList(zoningSession.getZones(fabric));
            }
            Collections.sort(zoneElements, comparator);
        } else {
            zoneElements = Collections.EMPTY_LIST;
        }
    }

    /**
     * The first request for a zone set copies its zones array into a mutable list, sorts it and
     * stores it under that zone set; later requests return the same list until clearCache, which
     * is why elementChanged can remove from it directly.
     */
    private List getZones(IZoneSet zoneSet) {
        if (!nodeCache.containsKey(zoneSet)) {
            List list = new ArrayList(Arrays.asList(zoneSet.getZones()));
            Collections.sort(list, comparator);
            nodeCache.put(zoneSet, list);
        }
        return (List)nodeCache.get(zoneSet);
    }

    /**
     * Works like getZones; zones and zone sets share one map, with the same equals and hashCode
     * lookups for both kinds of key.
     */
    private List getZoneMembers(IZone zone) {
        if (!nodeCache.containsKey(zone)) {
            List list = new ArrayList(Arrays.asList(zone.getMembers()));
            Collections.sort(list, comparator);
            nodeCache.put(zone, list);
        }
        return (List)nodeCache.get(zone);
    }

    private void clearCache() {
        nodeCache.clear();
    }

    /**
     * Maps each index to the root child at that position in the current zoneElements, so each
     * index must lie within the list. Deletion handlers call it before repopulating to capture the
     * nodes that are going away; insertion handlers call it after, to read the new nodes.
     */
    private Object[] childrenAt(int[] indices) {
        Object[] children = new Object[indices.length];
        for (int i = 0; i < indices.length; i++) {
            children[i] = zoneElements.get(indices[i]);
        }
        return children;
    }

    /**
     * Overrides only the callbacks that can change the tree; the rest keep the adapter's empty
     * bodies. Every handler here except theWorldChanged ignores events whose fabric differs from
     * the model's.
     */
    private class ZoneUpdateHandler extends ZoningSessionAdapter {
        /**
         * Performs the same full rebuild as setFabric but keeps the current fabric.
         */
        public void theWorldChanged() {
            clearCache();
            populateZoneElements();
            support.fireTreeStructureChanged(new TreeModelEvent(this,
                    new Object[]{root}));
        }

        /**
         * Members are only shown in zone mode, so only then is the cache cleared and the zone's
         * subtree reloaded through a structure change on the path root then zone.
         */
        public void zoneMembersAdded(IFabric fabric, IZone zone,
                                     List members) {

            if (!fabric.equals(ZoneTreeModel.this.fabric))
                return;

            if (!hasZoneSets) {
                clearCache();
                support.fireTreeStructureChanged(new TreeModelEvent(this,
                    new Object[]{root, zone}));
            }
        }

        public void zoneMembersRemoved(IFabric fabric, IZone zone,
                                       List members) {

            if (!fabric.equals(ZoneTreeModel.this.fabric))
                return;
            if (!hasZoneSets) {
                clearCache();
                support.fireTreeStructureChanged(new TreeModelEvent(this,
                    new Object[]{root, zone}));
            }
        }

        /**
         * Zone-set mode only: both the cache and the root list are rebuilt before the structure
         * change on root then zoneSet, so the reread shows the zone set's new sorted zones.
         */
        public void zonesAdded(IFabric fabric, IZoneSet zoneSet, List zones) {
            if (!fabric.equals(ZoneTreeModel.this.fabric))
                return;
            if (hasZoneSets) {
                clearCache();
                populateZoneElements();
                support.fireTreeStructureChanged(new TreeModelEvent(this,
                    new Object[]{root, zoneSet}));
            }
        }

        public void zonesRemoved(IFabric fabric, IZoneSet zoneSet, List zones) {
            // Removing zones from a zone set needs the same refresh as adding them.
            zonesAdded(fabric, zoneSet, zones);
        }

        /**
         * Zone mode only. The root list is repopulated first so the new zones have positions, and
         * the indices are sorted ascending: zones landing at 4 and 1 are reported as [1, 4] with
         * children read in that order.
         */
        public void zonesCreated(IFabric fabric, List zones) {
            if (!fabric.equals(ZoneTreeModel.this.fabric))
                return;
            if (!hasZoneSets) {
                populateZoneElements();
                int [] indices = new int[zones.size()];
                for (int i=0, imax=zones.size(); i<imax; i++) {
                    indices[i] = zoneElements.indexOf(zones.get(i));
                }
                Arrays.sort(indices);
                support.fireTreeNodesInserted(new TreeModelEvent(this,
                        new Object[]{root}, indices, childrenAt(indices)));
            }
        }

        /**
         * In zone-set mode any zone set may have held the deleted zones, so after clearing the
         * cache each zone set gets its own structure change. In zone mode the indices and removed
         * nodes are taken from the old list before repopulating, because the deleted zones are no
         * longer found in the new one.
         */
        public void zonesDeleted(IFabric fabric, List zones) {
            if (!fabric.equals(ZoneTreeModel.this.fabric))
                return;
            if (hasZoneSets) {
                clearCache();
                for (Iterator zeit = zoneElements.iterator(); zeit.hasNext();) {
                    IZoneSet zoneSet = (IZoneSet)zeit.next();
                    support.fireTreeStructureChanged(new TreeModelEvent(this,
                        new Object[]{root, zoneSet}));
                }
            } else {
                clearCache();
                int [] indices = new int[zones.size()];
                for (int i=0, imax=zones.size(); i<imax; i++) {
                    indices[i] = zoneElements.indexOf(zones.get(i));
                }
                Arrays.sort(indices);
                Object[] removed = childrenAt(indices);
                populateZoneElements();
                support.fireTreeNodesRemoved(new TreeModelEvent(this,
                        new Object[]{root}, indices, removed));
            }
        }

        /**
         * Does for zone sets in zone-set mode what zonesCreated does for zones in zone mode.
         */
        public void zoneSetsCreated(IFabric fabric, List zoneSets) {
            if (!fabric.equals(ZoneTreeModel.this.fabric))
                return;

            if (hasZoneSets) {
                populateZoneElements();
                int [] indices = new int[zoneSets.size()];
                for (int i=0, imax=zoneSets.size(); i<imax; i++) {
                    indices[i] = zoneElements.indexOf(zoneSets.get(i));
                }
                Arrays.sort(indices);
                support.fireTreeNodesInserted(new TreeModelEvent(this,
                        new Object[]{root}, indices, childrenAt(indices)));
            }
        }

        /**
         * Same order as the zone-mode branch of zonesDeleted: old positions and nodes first, then
         * repopulate, then report the removal.
         */
        public void zoneSetsDeleted(IFabric fabric, List zoneSets) {
            if (!fabric.equals(ZoneTreeModel.this.fabric))
                return;

            if (hasZoneSets) {
                clearCache();
                int [] indices = new int[zoneSets.size()];
                for (int i=0, imax=zoneSets.size(); i<imax; i++) {
                    indices[i] = zoneElements.indexOf(zoneSets.get(i));
                }
                Arrays.sort(indices);
                Object[] removed = childrenAt(indices);
                populateZoneElements();
                support.fireTreeNodesRemoved(new TreeModelEvent(this,
                        new Object[]{root}, indices, removed));
            }
        }

        /**
         * A change such as a rename can move an element within its sorted list, so it is reported
         * as a removal at the old index followed by an insertion at the new one rather than as a
         * plain change.
         */
        public void elementChanged(IFabric fabric, ICMCollection zoneOrZoneSet) {
            if (!fabric.equals(ZoneTreeModel.this.fabric))
                return;

            if (zoneOrZoneSet instanceof IZone) {
                // signal the delete and the add
                if (hasZoneSets) {
                    // A zone can belong to several zone sets, so each set that holds it gets its
                    // own remove and insert pair.
                    for (Iterator it=zoneElements.iterator(); it.hasNext();) {
                        IZoneSet zoneSet = (IZoneSet)it.next();

                        int idx = getZones(zoneSet).indexOf(zoneOrZoneSet);
                        if (idx != -1) {
                            // Removing it from the cached list keeps the model consistent with the
                            // removal event while listeners handle it; clearCache then forces a
                            // fresh sort, so newIdx is the new position, for example 0 before and
                            // 2 after.
                            getZones(zoneSet).remove(idx);
                            support.fireTreeNodesRemoved(new TreeModelEvent(this,
                                new Object[]{root, zoneSet}, new int[]{idx},
                                    new Object[]{zoneOrZoneSet}));
                            clearCache();
                            int newIdx = getZones(zoneSet).indexOf(zoneOrZoneSet);
                            support.fireTreeNodesInserted(new TreeModelEvent(this,
                                new Object[]{root, zoneSet}, new int[]{newIdx},
                                    new Object[]{zoneOrZoneSet}));
                        }
                    }
                } else {
                    zoneElementChanged(zoneOrZoneSet);
                }

            } else if (zoneOrZoneSet instanceof IZoneSet && hasZoneSets) {
                // Zone sets only appear, at the root, in zone-set mode.
                zoneElementChanged(zoneOrZoneSet);
            }
        }

	    /**
	     * Root-level form of the remove and insert pair: the old index is read before
	     * populateZoneElements re-sorts the list, and the new index after.
	     */
	    private void zoneElementChanged(Object object) {
		    int idx = zoneElements.indexOf(object);
		    support.fireTreeNodesRemoved(new TreeModelEvent(this,
			    new Object[]{root}, new int[]{idx}, new Object[]{object}));
		    populateZoneElements();
		    idx = zoneElements.indexOf(object);
		    support.fireTreeNodesInserted(new TreeModelEvent(this,
			    new Object[]{root}, new int[]{idx}, new Object[]{object}));
	    }
	}
}
