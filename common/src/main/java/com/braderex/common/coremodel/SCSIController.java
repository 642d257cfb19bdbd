package com.braderex.common.coremodel;

import java.util.List;

/**
 * The SCSI controller behind an FC port, keyed by the port's WWN. Behind a storage port it holds
 * the volumes bound to the port; behind an initiator (HBA) port, the paths to the LUNs it accesses.
 */
public class SCSIController extends ManagedElement implements ISCSIController {
	private static final long serialVersionUID = 1L;
	private static final IAttribute ATTR_FC_PORT = new Attribute("fcPort");
	private static final IAttribute ATTR_ACCESSED_STORAGE = new Attribute("accessedStorage");
	private static final IAttribute ATTR_BOUND_STORAGE = new Attribute("boundStorage");

	/** The controller of the port; the port then refers to it. */
	public SCSIController(FCPort port) {
		super(new Key(ElementType.SCSICONTROLLER, port.getPortWWN()));
		setRef(ATTR_FC_PORT, port);
		port.setSCSIController(this);
	}

	public IFCPort getFCPort() {
		return (IFCPort) ref(ATTR_FC_PORT);
	}

	public ISCSIInterface[] getAccessedStorage() {
		List l = refs(ATTR_ACCESSED_STORAGE);
		return (ISCSIInterface[]) l.toArray(new ISCSIInterface[l.size()]);
	}

	void addAccessedStorage(SCSIInterface path) {
		addRef(ATTR_ACCESSED_STORAGE, path);
	}

	/** The volumes bound to this controller's port (IStorageVolume). */
	public List getBoundStorageSet() {
		return refs(ATTR_BOUND_STORAGE);
	}

	/** Binds a volume to this controller's port. */
	public void addBoundStorage(StorageVolume volume) {
		addRef(ATTR_BOUND_STORAGE, volume);
		volume.setBoundPort((FCPort) getFCPort());
	}
}
