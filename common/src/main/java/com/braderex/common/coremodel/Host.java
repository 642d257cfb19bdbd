package com.braderex.common.coremodel;

import java.util.List;

/**
 * A host keyed by its name, containing HBAs.
 */
public class Host extends ComputerSystem implements IHost {
	private static final long serialVersionUID = 1L;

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

	public IFCNode[] getHBAs() {
		List l = refs(ATTR_HBAS);
		return (IFCNode[]) l.toArray(new IFCNode[l.size()]);
	}
}
