package com.braderex.common.coremodel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A host keyed by its name, containing HBAs.
 */
public class Host extends ManagedElement implements IHost {
	private static final long serialVersionUID = 1L;
	private static final IAttribute ATTR_STORAGE_VOLUMES = new Attribute("storageVolumes");

	public Host(String hostName) {
		super(new Key(ElementType.HOST, hostName));
	}

	/** Marks the HBA list as set, so that merging this host replaces the held host's list (even by none). */
	public void markHBAsSet() {
		markSet(ATTR_HBAS, true, true);
	}

	public void addHBA(FCNode hba) {
		addRef(ATTR_HBAS, hba);
		hba.setContainer(this);
	}

	public void removeHBA(FCNode hba) {
		removeRef(ATTR_HBAS, hba.getKey());
	}

	public IFCNode[] getHBAs() {
		List l = refs(ATTR_HBAS);
		return (IFCNode[]) l.toArray(new IFCNode[l.size()]);
	}

	public IStorageVolume[] getStorageVolumes() {
		List result = new ArrayList();
		for (Iterator it = refs(ATTR_STORAGE_VOLUMES).iterator(); it.hasNext();) {
			Object o = it.next();
			if (o instanceof IStorageVolume)
				result.add(o);
		}
		return (IStorageVolume[]) result.toArray(new IStorageVolume[result.size()]);
	}
}
