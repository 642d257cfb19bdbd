package com.braderex.newclient.view.accesscontrol;

import com.braderex.common.coremodel.CoreModelEvent;
import com.braderex.common.coremodel.ElementType;
import com.braderex.common.coremodel.ICoreModelListener;
import com.braderex.common.coremodel.IFCNode;
import com.braderex.common.coremodel.IFCPort;
import com.braderex.common.coremodel.IFabric;
import com.braderex.common.coremodel.IMEService;
import com.braderex.common.coremodel.IManagedElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

/**
 * This class is responsible for storing changes to the fabric access control settings.
 * No actual device changes are made.
 */
public class AccessControlSession {
	// The service used to communicate with the domain manager.
	private IMEService meService;

	/**
	 * Index of ports, WWNs and fabrics built from the managed elements; rebuilt on every port
	 * event, so lookups follow the current model.
	 */
	private FabricDatabase fabricDatabase;
	
	// AccessControlElement - AccessControlInfo
	private Map accessControlInfos = new HashMap();
	
	// IAccessControlSessionListener's
	private List listeners = new ArrayList();
	
	// listens to changes in the model.
	private ICoreModelListener coreModelListener = new CoreModelEventHandler();
	
	// A cached set of the HBA WW Port Names; null until computed.
	private Set hbaWWNs = null;
	
    /**
     * The fabric database and access control entries are built before the model listener is
     * registered, so no event is handled before the maps exist. Call dispose to unregister.
     */
    public AccessControlSession(IMEService meService) {
    	this.meService = meService;
		fabricDatabase = new FabricDatabase(meService);
		buildDatabase();
		meService.addCoreModelListener(coreModelListener);
	}

    /**
     * Returns all known access control elements.
     * @return a set of AccessControlElement's
     */
	public Set getAccessControlElements() {
		// The keys are only switch nodes, as added by buildDatabase. The returned set is a
		// read-only view, so switches added by later rebuilds show up in it.
		return Collections.unmodifiableSet(accessControlInfos.keySet());
	}

	/**
	 * Includes the WWNs in the list to the access control set.
	 * @param accessControlElement the accessControlElement
	 * @param wwns the wwns to include
	 */
	public void includeWWNs(IManagedElement accessControlElement, List wwns) {
		// The element must be one of getAccessControlElements; for any other element
		// getAccessControlInfo returns null.
		AccessControlInfo info = getAccessControlInfo(accessControlElement);
		List addedWWns = new ArrayList();
		for (Iterator it = wwns.iterator(); it.hasNext();) {
			String wwn = (String) it.next();
			// addWWN returns false for a WWN already included, so listeners hear only about new
			// ones. For example, including [a, b] when a is already included fires with [b].
			if (info.addWWN(wwn)) {
				addedWWns.add(wwn);
			}
		}
		// Nothing is fired when every WWN was already included.
		if (addedWWns.size() > 0) {
    		fireWWNsIncluded(accessControlElement, addedWWns);
		}
	}

	/**
	 * Excludes the WWNs in the list from the access control set.
	 * @param accessControlElement the access control element.
	 * @param wwns the wwns to exclude
	 */
	public void excludeWWNs(IManagedElement accessControlElement, List wwns) {
		AccessControlInfo info = getAccessControlInfo(accessControlElement);
		List removedWWNs = new ArrayList();
		for (Iterator it = wwns.iterator(); it.hasNext();) {
			String wwn = (String) it.next();
			// removeWWN returns false for a WWN not included, so only WWNs actually removed are
			// reported.
			if (info.removeWWN(wwn)) {
				removedWWNs.add(wwn);
			}
		}
		if (removedWWNs.size() > 0) {
    		fireWWNsExcluded(accessControlElement, removedWWNs);
		}
	}

	/**
	 * Returns all known Port WWNs.
	 */
	public Set getAllWWNs() {
		// The cache is filled lazily. buildDatabase resets it to null on every port event, so the
		// next call recomputes it from the rebuilt fabric database.
		if (hbaWWNs == null) {
			hbaWWNs = new HashSet(fabricDatabase.getAllPortWWNs());
			Iterator it = hbaWWNs.iterator();
			while (it.hasNext()) {
				String wwn = (String) it.next();
				IFCPort port = fabricDatabase.getPort(wwn);
				// Only ports whose node is an FCHBA are kept. A WWN with no known port, or a port
				// with no node, is dropped.
				if (shouldFilterPort(port))
					it.remove();
			}
		}
		// A view of the current cache; views handed out before a recompute keep showing the
		// earlier set.
		return Collections.unmodifiableSet(hbaWWNs);
	}

	/**
	 * Returns the wwns in the access control set.
	 * @param accessControlElement the access control element.
	 * @return the wwns in the access control set.
	 */
	public Set getIncludedWWNs(IManagedElement accessControlElement) {
		AccessControlInfo info = getAccessControlInfo(accessControlElement);
		// A read-only view of the live set, so later include and exclude calls show through it.
		Set wwns = info.getIncludedWWNs();
		return Collections.unmodifiableSet(wwns);
	}

	/**
	 * Returns the fabric that owns the port.
	 * @param port the port
	 * @return the fabric if found; null if not found.
	 */
	public IFabric getFabric(IFCPort port) {
		return fabricDatabase.getFabric(port);
	}

	/**
	 * Returns the port with the wwn specified.
	 * @param wwn the wwn
	 * @return the port found or null.
	 */
	public IFCPort getPort(String wwn) {
		return fabricDatabase.getPort(wwn);
	}

	/**
	 * Whether access control is enabled or not.
	 */
	public boolean isAccessControlEnabled(IManagedElement accessControlElement) {
		return getAccessControlInfo(accessControlElement).isAccessControlEnabled();
	}

	/**
	 * Sets whether access control is enabled or not.
	 * @param accessControlElement the access control element
	 * @param value true enables, false disables
	 */
	public void setAccessConrolEnabled(IManagedElement accessControlElement, boolean value) {
		// Listeners are notified only when the value actually changes.
		if (value != isAccessControlEnabled(accessControlElement)) {
			getAccessControlInfo(accessControlElement).setAccessControlEnabled(value);
    		fireAccessConrolEnabledChanged(accessControlElement);
		}
	}

	/**
	 * Adds an access control session listener.
	 * @param listener the listener to add
	 */
	public void addAccessControlSessionListener(IAccessControlSessionListener listener) { 
		listeners.add(listener);
	}

	/**
	 * Removes an access control session listener.
	 * @param listener the listener to remove
	 */
	public void removeAccessControlSessionListener(IAccessControlSessionListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Returns AccessControlInfo for accessControlElement
	 * @param accessControlElement the access control element
	 * @return AccessControlInfo for accessControlElement
	 */
	private AccessControlInfo getAccessControlInfo(IManagedElement accessControlElement) {
		// Returns null for an element that buildDatabase did not register.
		return (AccessControlInfo) accessControlInfos.get(accessControlElement);
	}

	/**
	 * Returns true if accessControlElement is online.
	 * @param accessControlElement the element
	 * @return true if accessControlElement is online, false otherwise.
	 */
	public boolean isOnline(IManagedElement accessControlElement) {
		return getAccessControlInfo(accessControlElement).isOnline();
	}
	
	/**
	 * Disposes of the session; used to remove listeners, etc.
	 */
	public void dispose() {
		// Only the model listener is removed; session listeners stay registered.
		meService.removeCoreModelListener(coreModelListener);
	}

	/**
	 * Returns true if the port should be filtered from the list of available ports,
	 * <code>false</code> otherwise.
	 * @param port port to check for filtering
	 * @return <code>true</code> if the port should be filtered, <code>false</code> otherwise.
	 */
	private boolean shouldFilterPort(IFCPort port) {
		// A null port or a port with no node counts as filtered.
		return (port == null || port.getNode() == null || ((IManagedElement)port.getNode()).getElementType() != ElementType.FCHBA);
	}
	
	/**
	 * Adds all known access control elements.
	 */
	private void buildDatabase() {
		// Invalidates the HBA WWN cache; getAllWWNs recomputes it on demand.
		hbaWWNs = null;
		Collection elements = meService.getManagedElements();
		for (Iterator it = elements.iterator(); it.hasNext();) {
			IManagedElement element = (IManagedElement) it.next();
			// Only switch nodes become access control elements.
			if ( ! (element instanceof IFCNode) || element.getElementType() != ElementType.FCSWITCH )
				continue;
			// An existing entry is kept, so its included, added and removed WWNs and its enabled
			// flag survive a rebuild; only its online state is refreshed.
			AccessControlInfo info = getAccessControlInfo(element);
			if (info == null) {
				accessControlInfos.put(element, new AccessControlInfo(element));
			} else {
				info.update(element);
			}
		}
	}
	
	/**
	 * Notifies listeners that wwns were included.
	 * @param accessControlElement the access control element
	 * @param wwns the wwns that were included.
	 */
	private void fireWWNsIncluded(IManagedElement accessControlElement, List wwns) {
		// Listeners get a read-only view of the changed WWNs.
		List unmodifiableWWNs = Collections.unmodifiableList(wwns);
		// The list is iterated directly, so a listener must not add or remove session listeners
		// inside a callback, or the ArrayList iterator throws ConcurrentModificationException.
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			IAccessControlSessionListener listener = (IAccessControlSessionListener) it.next();
			listener.wwnsIncluded(accessControlElement, unmodifiableWWNs);
		}
	}

	/**
	 * Notifies listeners that wwns were excluded.
	 * @param accessControlElement the access control element
	 * @param wwns the wwns that were excluded.
	 */
	private void fireWWNsExcluded(IManagedElement accessControlElement, List wwns) {
		List unmodifiableWWNs = Collections.unmodifiableList(wwns);
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			IAccessControlSessionListener listener = (IAccessControlSessionListener) it.next();
			listener.wwnsExcluded(accessControlElement, unmodifiableWWNs);
		}
	}

	/**
	 * Notifies listeners that access control enabled changed for an elemen.
	 * @param accessControlElement the access control element
	 */
	private void fireAccessConrolEnabledChanged(IManagedElement accessControlElement) {
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			IAccessControlSessionListener listener = (IAccessControlSessionListener) it.next();
			listener.accessControlEnabledChanged(accessControlElement);
		}
	}
	
	/**
	 * Notifies listeners when there is a change in the data model.
	 */
	private void fireDataChanged() {
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			IAccessControlSessionListener listener = (IAccessControlSessionListener) it.next();
			listener.dataChanged();
		}
	}
	
	/**
	 * A utility class to maintain access control for an entity
	 * that handles access control (for example a fabric).
	 */
	private static class AccessControlInfo {
		// the wwns included in the set.
		private Set includedWWNs = new HashSet();
		// the wwns added to the set after the access control info was initialized.
		private Set addedWWNs = new HashSet();
		// the wwns removed to the set after the access control info was initialized.
		private Set removedWWNs = new HashSet();
		// only used to detect change since the access control info was initialized.
		private boolean origAccessControlEnabled = true;
		// true if access control is enabled; false otherwise.
		private boolean accessControlEnabled = true;
		// true if the access control element is online; false otherwise
		private boolean online;

		/**
		 * Constructs an instance with the accesscontrol element.
		 * @param element accessControlElement
		 */
		public AccessControlInfo(IManagedElement element) {
			// Only the online state comes from the element. The WWN sets start empty and access
			// control starts enabled.
			update(element);
		}
		
		/**
		 * Updates this instance with attributes of element.
		 * @param element IManagedElement
		 */
		public void update(IManagedElement element) {
			online = element.isOnline();
		}
		
		/**
		 * Returns the wwns included in the set.
		 */
		public Set getIncludedWWNs() {
			return includedWWNs;
		}

		/**
		 * Adds the wwn to the wwn set.
		 * @param wwn the wwn to add.
		 */
		public boolean addWWN(String wwn) {
			// addedWWNs and removedWWNs hold the net change since construction. Re-adding a
			// removed WWN cancels the removal instead of counting as an addition. For example,
			// remove x then add x leaves both sets empty.
			if (includedWWNs.add(wwn)) {
				if (removedWWNs.contains(wwn))
					removedWWNs.remove(wwn);
				else
					addedWWNs.add(wwn);
				return true;
			}
			return false;
		}
		
		/**
		 * Removes the wwn from the wwn set.
		 * @param wwn the wwn to remove
		 */
		public boolean removeWWN(String wwn) {
			// Mirror of addWWN: removing a WWN that was added since construction cancels the
			// addition instead of recording a removal.
			if (includedWWNs.remove(wwn)) {
				if (addedWWNs.contains(wwn))
					addedWWNs.remove(wwn);
				else
					removedWWNs.add(wwn);
				return true;
			}
			return false;
		}

		/**
		 * Returns whether access control is enabled or not.
		 */
		public boolean isAccessControlEnabled() {
			return accessControlEnabled;
		}

		/**
		 * Sets whether access control is enabled or not.
		 */
		public void setAccessControlEnabled(boolean accessControlEnabled) {
			this.accessControlEnabled = accessControlEnabled;
		}

		/**
		 * Returns true if the access controllable element is online; false otherwise.
		 */
		public boolean isOnline() {
			return online;
		}

		/**
		 * Sets true if the access controllable element is online; false otherwise.
		 */
		public void setOnline(boolean online) {
			this.online = online;
		}

		/**
		 * Returns the wwns added since the instance was constructed; never null.
		 */
		public Set getAddedWWNs() {
			return addedWWNs;
		}

		/**
		 * Returns the wwns removed since the instance was constructed; never null.
		 */
		public Set getRemovedWWNs() {
			return removedWWNs;
		}

		/**
		 * Returns true if this access control instance has been changed since
		 * it was constructed; false otherwise
		 * @return true if the instance has been modified, false otherwise.
		 */
		public boolean isModified() {
			// origAccessControlEnabled is set only at declaration, so switching enabled off and
			// back on counts as unmodified.
			return (addedWWNs.size() > 0 || removedWWNs.size() > 0 || origAccessControlEnabled != accessControlEnabled);
		}
	}

	/**
	 * This class handles Domain Manager events.
	 */
	private class CoreModelEventHandler implements ICoreModelListener {
	    /**
	     * @see com.braderex.common.coremodel.ICoreModelListener#coreModelChanged(com.braderex.common.coremodel.CoreModelEvent)
	     */
	    public void coreModelChanged(CoreModelEvent event) {
	    	// A single event goes through the batch handler.
	    	coreModelChanged(Collections.singleton(event));
	    }

	    /**
	     * @see com.braderex.common.coremodel.ICoreModelListener#coreModelChanged(java.util.Collection)
	     */
	    public void coreModelChanged(Collection events) {
	        // loop through all events
	        for (Iterator it = events.iterator(); it.hasNext();) {
	            CoreModelEvent event = (CoreModelEvent) it.next();
	            IManagedElement el = event.getManagedElement();
                // Only port events trigger a rebuild. One is enough per batch, so the break skips
                // the remaining events.
                if (el instanceof IFCPort) {
    				// The rebuild and the notification both run on the Swing event thread, where
    				// the dialog reads the maps.
    				SwingUtilities.invokeLater(new Runnable() {
        				public void run() {
        					// rebuild the fabric database.
        					fabricDatabase.rebuild();
        					// rebuild access control database.
        					buildDatabase();
        					fireDataChanged();
        				}
        			});
                	break;
                }
	        }
	    }
	}
}
