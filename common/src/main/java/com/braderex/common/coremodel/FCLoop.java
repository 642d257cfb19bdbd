package com.braderex.common.coremodel;

import java.util.List;

/**
 * A loop keyed by an id. Its hub attribute holds the key of the hub it is mapped to, if any.
 */
public class FCLoop extends ManagedElement implements IFCLoop {
	private static final long serialVersionUID = 1L;

	public FCLoop(String id) {
		super(new Key(ElementType.FCLOOP, id));
	}

	/** Puts a port on the loop, making the loop its connection. */
	public void addPort(FCPort port) {
		addRef(ATTR_PORTS, port);
		port.setConnection(this);
	}

	public IFCPort[] getPorts() {
		List l = refs(ATTR_PORTS);
		return (IFCPort[]) l.toArray(new IFCPort[l.size()]);
	}

	public int getNumOfPorts() {
		return keys(ATTR_PORTS).size();
	}

	public IFCPort getAttachedPort() {
		return (IFCPort) ref(ATTR_ATTACHED_PORT);
	}

	public void setAttachedPort(FCPort port) {
		setRef(ATTR_ATTACHED_PORT, port);
	}

	public IManagedElement getHub() {
		return ref(ATTR_HUB);
	}
}
