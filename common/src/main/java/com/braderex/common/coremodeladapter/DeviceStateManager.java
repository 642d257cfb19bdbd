package com.braderex.common.coremodeladapter;

import com.braderex.common.BradeRexCommonConstants;
import com.braderex.common.coremodel.Attribute;
import com.braderex.common.coremodel.FCNode;
import com.braderex.common.coremodel.Host;
import com.braderex.common.coremodel.IAttribute;
import com.braderex.common.coremodel.IFCLink;
import com.braderex.common.coremodel.IFCPort;
import com.braderex.common.coremodel.IKey;
import com.braderex.common.coremodel.IMEService;
import com.braderex.common.coremodel.IManagedElementAttributes;
import com.braderex.common.debug.Debug;
import com.braderex.common.sanutil.IPropertyCollection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Carries the client's changes of devices back to the core model through the session's ME service
 * (which forwards them to the server), and passes client state changes (such as selection) to the
 * device listeners. The server's resulting events come back through the CoreModelAdapter.
 */
public class DeviceStateManager implements IManagedElementAttributes {
	private static final DeviceStateManager _instance = new DeviceStateManager();
	private IMEService _meService;

	private DeviceStateManager() {
	}

	public static DeviceStateManager getInstance() {
		return _instance;
	}

	synchronized void setMEService(IMEService meService) {
		_meService = meService;
	}

	private synchronized IMEService service() {
		if (_meService == null)
			throw new IllegalStateException("no core model service");
		return _meService;
	}

	/** Tells the device listeners of a state change of a device (e.g. 102, selection). */
	public void setDeviceStateChange(Object key, int state) {
		DeviceListenerManager.getInstance().fireDeviceEvent(new DeviceEvent(this, state, key));
	}

	/** Sets one property of a device; the property name is the attribute name. */
	public void setDeviceProperty(Object key, String name, String value) {
		setAttribute(key, new Attribute(name), value);
	}

	/** Sets one property of a port; "PortLabel" is the port's label. */
	public void setDevicePortProperty(Object portKey, String name, String value) {
		setAttribute(portKey, "PortLabel".equals(name) ? ATTR_LABEL : new Attribute(name), value);
	}

	/** Sets the writable properties whose values differ from the device's current ones. */
	public void setDevicePropertyCollection(Object key, IPropertyCollection properties) {
		ManagedDevice md = ManagedDeviceManager.getInstance().getSanDeviceList().getManagedDevice(key);
		IPropertyCollection current = md == null ? null : md.getPropertyCollection();
		for (Iterator it = properties.getPropertyNames().iterator(); it.hasNext();) {
			String name = (String) it.next();
			String value = properties.getPropertyValue(name);
			if (current != null && !current.isWritable(name))
				continue;
			String old = current == null ? null : current.getPropertyValue(name);
			if (value == null ? old != null : !value.equals(old))
				setDeviceProperty(key, name, value);
		}
	}

	/**
	 * Takes devices (and their ports and the links at those ports) out of the core model.
	 * @param keys the device keys, or null for every stale device
	 */
	public void deleteDevices(Object[] keys) {
		ManagedDeviceList list = ManagedDeviceManager.getInstance().getSanDeviceList();
		List deviceKeys = keys == null ? list.getStaleDeviceKeys() : java.util.Arrays.asList(keys);
		List toHibernate = new ArrayList();
		for (Iterator it = deviceKeys.iterator(); it.hasNext();) {
			Object key = it.next();
			if (!(key instanceof IKey))
				continue;
			toHibernate.add(key);
			ManagedDevice md = list.getManagedDevice(key);
			if (md != null && md.isManagedDeviceLeafNode()) {
				for (Iterator p = md.getManagedDevicePorts().iterator(); p.hasNext();) {
					IFCPort port = (IFCPort) p.next();
					toHibernate.add(port.getKey());
					// the port's connection goes too, both ways
					if (port.getConnection() instanceof IFCLink) {
						IFCPort far = ((IFCLink) port.getConnection()).getTerminatingPort();
						toHibernate.add(port.getConnection().getKey());
						if (far != null && far.getConnection() instanceof IFCLink && port.equals(((IFCLink) far.getConnection()).getTerminatingPort()))
							toHibernate.add(far.getConnection().getKey());
					}
				}
			}
		}
		if (!toHibernate.isEmpty())
			service().hibernate(toHibernate);
	}

	/** Takes connections out of the core model, given the edge keys of the connections' ends. */
	public void deleteLinks(Object[] linkKeys) {
		List toHibernate = new ArrayList();
		for (int i = 0; linkKeys != null && i < linkKeys.length; i++) {
			if (linkKeys[i] instanceof IKey)
				toHibernate.add(linkKeys[i]);
		}
		if (!toHibernate.isEmpty())
			service().hibernate(toHibernate);
	}

	/** Shows the loop mapped to a hub as a loop again. */
	public void revertToLoop(Object hubKey) {
		ManagedDevice md = ManagedDeviceManager.getInstance().getSanDeviceList().getManagedDevice(hubKey);
		if (md != null && md.getLoopKeyForHub() != null)
			setAttribute(md.getLoopKeyForHub(), ATTR_HUB, null);
	}

	/** Shows a loop as the given hub. */
	public void setDeviceMapToHub(Object loopKey, Object hubKey) {
		setAttribute(loopKey, ATTR_HUB, hubKey);
	}

	/**
	 * Applies edited HBA-to-server associations: each server of the new associations gets exactly
	 * its HBAs (a new server is made from its name), servers of the old ones that are gone get
	 * none, and free HBAs belong to no server.
	 */
	public void setDeviceHBAAssociations(HBAServerAssociations oldAssociations, HBAServerAssociations newAssociations) {
		Map servers = newAssociations.getServerHBAs();
		if (servers == null)
			return;
		List updates = new ArrayList();
		for (Iterator it = servers.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			Host host;
			if (e.getKey() instanceof IKey) {
				host = new Host(((IKey) e.getKey()).getId());
			} else {
				host = new Host(String.valueOf(e.getKey()));
				host.setName(String.valueOf(e.getKey()));
			}
			host.markHBAsSet();
			for (Iterator h = ((Collection) e.getValue()).iterator(); h.hasNext();) {
				FCNode hba = new FCNode(((IKey) h.next()).getId(), FCNode.FCNodeType.HBA);
				host.addHBA(hba);
				updates.add(hba);
			}
			updates.add(host);
		}
		if (oldAssociations != null) {
			for (Iterator it = oldAssociations.getHostKeys().iterator(); it.hasNext();) {
				Object key = it.next();
				if (key instanceof IKey && !servers.containsKey(key)) {
					Host host = new Host(((IKey) key).getId());
					host.markHBAsSet();
					updates.add(host);
				}
			}
		}
		List free = newAssociations.getFreeHBAKeys();
		for (Iterator it = free.iterator(); it.hasNext();) {
			FCNode hba = new FCNode(((IKey) it.next()).getId(), FCNode.FCNodeType.HBA);
			hba.setContainer(null);
			updates.add(hba);
		}
		try {
			service().updateManagedElements(updates);
		} catch (Exception ex) {
			Debug.printStackTrace(Debug.CRITICAL, BradeRexCommonConstants.CORE_TAG, "HBA associations not saved", ex);
			throw new IllegalStateException("HBA associations not saved", ex);
		}
	}

	private void setAttribute(Object key, IAttribute attribute, Object value) {
		if (!(key instanceof IKey))
			return;
		try {
			service().setAttribute((IKey) key, attribute, value, false);
		} catch (Exception ex) {
			Debug.printStackTrace(Debug.CRITICAL, BradeRexCommonConstants.CORE_TAG, "Cannot set " + attribute + " of " + key, ex);
		}
	}
}
