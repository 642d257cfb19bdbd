/*
 * Supplies a lazily built three-level tree table of fabrics, their nodes and those nodes' zoneable
 * ports, drawn from a ZoningSession and sorted by the given comparator. Children are created only
 * when a view first asks for a node's children or leaf state, through populate, which records each
 * finished node and maps every child value to the tree nodes built for it. getValueAt fills the
 * extra columns only for port rows, reading switch ports from their fabric address and other ports
 * from the session's domain/port mapping. setMemberType narrows which ports count, discards every
 * built node and fires a structure change so the tree is rebuilt on demand.
 */
package com.braderex.newclient.view.zoning;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.coremodel.DomainPort;
import com.braderex.common.coremodel.ElementType;
import com.braderex.common.coremodel.FabricAddress;
import com.braderex.common.coremodel.IFCNode;
import com.braderex.common.coremodel.IFCPort;
import com.braderex.common.coremodel.IFabric;
import com.braderex.common.coremodel.IManagedElement;
import com.braderex.common.gui.treetable.TreeTableModel;
import com.braderex.common.util.IResourceManager;
import com.braderex.common.util.SetMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

class DeviceTreeTableModel implements TreeTableModel {
	private ZoningSession zoningSession;
	/**
	 * The root's user object is null; populate treats a null value as the root and fills it with
	 * fabrics.
	 */
	private DeviceNode root = new DeviceNode(null);
	/**
	 * Nodes whose children are already built; DefaultMutableTreeNode keeps identity equality, so
	 * each node instance is tracked separately.
	 */
	private Set populatedNodes = new HashSet();
	/**
	 * Maps each child user object to every tree node built for it, so one element can be found at
	 * several places in the tree.
	 */
	private SetMap valueToNodes = new SetMap();
    private Comparator comparator;
	private TreeModelSupport support = new TreeModelSupport();
	private Set memberTypes = new HashSet(ZoneMemberType.ALL_TYPES); // initialize to all members

	/**
	 * Column indexes for getValueAt; index 0 is the tree column, whose class in columnClasses is
	 * TreeTableModel.
	 */
	private final int NAME_COLUMN = 1;
	private final int FABRIC_ADDRESS_COLUMN = 2;
	private final int DOMAIN_ID_COLUMN = 3;
	private final int PORT_ID_COLUMN = 4;

	private static final String[] columnNames = {"fabric", "wwName", "fa", "domain", "port"};
	private static final Class[] columnClasses = {TreeTableModel.class, String.class, String.class, String.class, String.class};

	static {
		// Replaces each key in columnNames with its localized text once at class load, so
		// afterwards the array holds display names, e.g. "fa" becomes the text for
		// zoneDialog.deviceTree.fa.
		IResourceManager rm = CommonResourceManager.getInstance();

		for(int i = 0; i < columnNames.length; i++) {
			columnNames[i] = rm.getString("zoneDialog.deviceTree." + columnNames[i]);
		}
	}

	public DeviceTreeTableModel(ZoningSession zoningSession, Comparator comparator) {
	    this.zoningSession = zoningSession;
	    this.comparator = comparator;
	}

	/**
	 * Returns just one of the nodes built for the value, or null; nodes exist only for values
	 * under parents that were already populated.
	 */
	public TreeNode getNodeFor(Object userObject) {
		Set nodes = valueToNodes.get(userObject);
		if(nodes.size() > 0) {
			return (TreeNode)nodes.iterator().next();
		}
		return null;
	}

	/**
	 * Collects a TreePath for every node built so far for the value; the list is allocated lazily,
	 * so an unknown value yields the shared immutable empty list.
	 */
	public Collection getNodePathsFor(Object userObject) {
		Set nodes = valueToNodes.get(userObject);
		List result = null;
		for(Iterator it = nodes.iterator(); it.hasNext(); ) {
			DeviceNode node = (DeviceNode)it.next();
			if(result == null) {
				result = new ArrayList();
			}
			result.add(new TreePath(node.getPath()));
		}
		return result != null ? result : Collections.EMPTY_LIST;
	}

	/**
	 * Converts a TreePath that represents the names of the MEs in the tree
	 * into an actual tree path.
	 */
	public TreePath toModelTreePath(TreePath elementKeyPath) {

		// The key path is resolved level by level: position 0 always maps to the root, and each
		// later key is matched against getKey() of the children of the previously matched node,
		// which getChildCount and getChild populate as needed.
		List resultingPath = new ArrayList();

		int i, imax;
		Object lastElement = null;

		for (i = 0, imax=elementKeyPath.getPathCount(); i < imax; i++) {

			// we do the root element very differently. Perhaps there is a
			// better way.
			if (i==0) {

				resultingPath.add(root);
				lastElement = root;

			} else {

				Object elementKey = elementKeyPath.getPathComponent(i);
				boolean found = false;

				int j, jmax;
				for (j=0, jmax=getChildCount(lastElement); j < jmax; j++) {
					DeviceNode node = (DeviceNode)getChild(lastElement,j);
					IManagedElement element = (IManagedElement) node.getUserObject();
					if (element.getKey().equals(elementKey)) {
						resultingPath.add(node);
						lastElement =node;
						found = true;
						break; // break out of j loop
					}
				}
				// When a key has no matching child, the path built so far is returned, so the
				// result can be shorter than the input.
				if (found==false) {
					break; // this should probably throw an error, but the
					// method doesn't allow for that
				}
			}
		}

		return new TreePath(resultingPath.toArray());

	}

	/**
	 * Replaces the whole type filter with the single given type; clearing both caches makes
	 * populate rebuild every level under the new filter once listeners react to the structure
	 * change.
	 */
	public void setMemberType(ZoneMemberType zoneMemberType) {
		memberTypes.clear();
		memberTypes.add(zoneMemberType);
		root.removeAllChildren();
		populatedNodes.clear();
		valueToNodes.clear();
		support.fireTreeStructureChanged(new TreeModelEvent(this, new Object[] {root}));
	}

    public int getColumnCount() {
		return columnNames.length;
    }

    public String getColumnName(int column) {
		return columnNames[column];
    }

    public Class getColumnClass(int column) {
		return columnClasses[column];
    }
	
    /**
     * Only IFCPort rows have column values; fabric and node rows return null for every column
     * here.
     */
    public Object getValueAt(Object node, int column) {
		Object value = ((DeviceNode)node).getUserObject();
		if(value instanceof IFCPort) {
			IFCPort fcPort = (IFCPort)value;
			FabricAddress fa = fcPort.getFabricAddress();
			IFCNode fcNode = fcPort.getNode();
			// A port whose node is an FC switch is shown by domain and port label only; its WWN
			// and hex address stay blank.
			boolean isSwitch = fcNode != null && ((IManagedElement)fcNode).getElementType() == ElementType.FCSWITCH;
			switch(column) {
				case NAME_COLUMN:
					return (!isSwitch) ? fcPort.getPortWWN() : null;
				case FABRIC_ADDRESS_COLUMN:
					return (fa != null && !isSwitch) ? fa.toHexString() : null;
				case DOMAIN_ID_COLUMN:
					// The domain needs a fabric address even for non-switch ports, whereas the
					// port column below does not check the address.
					if(fa != null) {
						if(isSwitch) {
							return String.valueOf(fa.getDomain());
						}
						DomainPort dp = zoningSession.getDomainPort(fcPort);
						if(dp != null) {
							return String.valueOf(dp.getDomain());
						}
					}
					return null;
				case PORT_ID_COLUMN:
					if(isSwitch) {
						return MEUtil.getPortLabel(fcPort);
					}
					DomainPort dp = zoningSession.getDomainPort(fcPort);
					if(dp != null) {
						return String.valueOf(dp.getPort());
					}
					return null;
			}
		}
		return null;
    }

    /**
     * Only the tree column reports editable; setValueAt still throws, so no value is ever stored.
     */
    public boolean isCellEditable(Object node, int column) {
		return getColumnClass(column) == TreeTableModel.class;
    }

    public void setValueAt(Object aValue, Object node, int column) {
		throw new UnsupportedOperationException();
    }

    public Object getRoot() {
		return root;
    }

    /**
     * Asking for leaf state builds the node's children, so a fabric or node with nothing zoneable
     * shows as a leaf.
     */
    public boolean isLeaf(Object node) {
        DeviceNode tn = (DeviceNode)node;
        populate(tn);
        return tn.isLeaf();
    }

    public void valueForPathChanged(TreePath path, Object newValue) {
		throw new UnsupportedOperationException();
    }

    public int getIndexOfChild(Object parent, Object child) {
        return((DeviceNode)parent).getIndex((TreeNode)child);
    }

    public void addTreeModelListener(TreeModelListener l) {
        support.addTreeModelListener(l);
    }

    public void removeTreeModelListener(TreeModelListener l) {
        support.removeTreeModelListener(l);
    }

    public Object getChild(Object parent, int index) {
        DeviceNode node = (DeviceNode)parent;
        populate(node);
        return node.getChildAt(index);
    }

    public int getChildCount(Object parent) {
        DeviceNode node = (DeviceNode)parent;
        populate(node);
        return node.getChildCount();
    }

	private List getFabrics() {
        // Each list is copied before sorting, so the session's own collections are not reordered.
        List fabrics = new ArrayList(zoningSession.getRealFabrics());
		Collections.sort(fabrics, comparator);
		return fabrics;
    }

	private List getNodes(IFabric fabric) {
        List nodes = new ArrayList(zoningSession.getNodes(fabric));
        Collections.sort(nodes, comparator);
		return nodes;
    }

	private List getZoneablePorts(IFabric fabric, IFCNode node) {
        List ports = new ArrayList(zoningSession.getZoneablePorts(fabric, node));
		// Ports are kept only if the session can turn them into a member of one of the current types.
		for(Iterator it = ports.iterator(); it.hasNext(); ) {
			IFCPort port = (IFCPort)it.next();
			boolean zoneable = false;
			// Stops at the first type for which the session yields a member; e.g. with two types
			// where the first gives null and the second a member, the port is kept.
			for(Iterator types = memberTypes.iterator(); types.hasNext() && !zoneable; ) {
				zoneable = zoningSession.createZoneMemberForPort(port, (ZoneMemberType)types.next()) != null;
			}
			if(!zoneable) {
				it.remove();
			}
		}
		Collections.sort(ports, comparator);
		return ports;
    }

    private void populate(DeviceNode node) {
    	// Builds a node's children at most once, until setMemberType clears the caches.
    	if(!populatedNodes.contains(node)) {
			Object value = node.getUserObject();
			List children = null;
			if(value == null) {
				children = getFabrics();
			} else if(value instanceof IFabric) {
				IFabric fabric = (IFabric)value;
				children = getNodes(fabric);
				for(Iterator iter = children.iterator(); iter.hasNext(); ) {
					IFCNode element = (IFCNode)iter.next();
					// Switches are dropped unless DOMAIN_PORT is among the member types, and any
					// node left without zoneable ports is dropped too, which runs getZoneablePorts
					// for each remaining node.
					if(!memberTypes.contains(ZoneMemberType.DOMAIN_PORT) && 
							((IManagedElement)element).getElementType() == ElementType.FCSWITCH) {
						iter.remove();
					} else if(getZoneablePorts(fabric, element).size() == 0) {
					    iter.remove();
					}
				}
			} else if(value instanceof IFCNode) {
				// The path is root, fabric, node, so path[length - 2] is the parent fabric node
				// whose fabric scopes the port query.
				Object[] path = node.getPath();
				IFabric fabric = (IFabric)((DeviceNode)path[path.length - 2]).getUserObject();
				children = getZoneablePorts(fabric, (IFCNode)value);
			} else {
				// Port rows and any other values have no children.
				children = Collections.EMPTY_LIST;
			}

			for(Iterator iter = children.iterator(); iter.hasNext(); ) {
			    Object childValue = iter.next();
			    DeviceNode childNode = new DeviceNode(childValue);
			    node.add(childNode);
			    // Each child is registered in valueToNodes as it is attached; getNodeFor and
			    // getNodePathsFor read this map later.
			    valueToNodes.add(childValue, childNode);
			}
			populatedNodes.add(node);
    	}
    }

	private static class DeviceNode extends DefaultMutableTreeNode {
		public DeviceNode(Object userObject) {
			super(userObject);
		}
	}
}
