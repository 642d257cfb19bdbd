package com.braderex.common.coremodel;

/**
 * A link from one port to another. Each end has its own link, so getTerminatingPort() is the far end.
 */
public class FCLink extends ManagedElement implements IFCLink {
	private static final long serialVersionUID = 1L;

	public FCLink(FCPort originating, FCPort terminating) {
		super(new Key(ElementType.FCLINK, originating.getPortWWN() + "->" + terminating.getPortWWN()));
		setRef(ATTR_ORIGINATING_PORT, originating);
		setRef(ATTR_TERMINATING_PORT, terminating);
	}

	/** Connects two ports with a link each way; returns both links. */
	public static FCLink[] connect(FCPort a, FCPort b) {
		FCLink ab = new FCLink(a, b);
		FCLink ba = new FCLink(b, a);
		a.setConnection(ab);
		b.setConnection(ba);
		return new FCLink[] { ab, ba };
	}

	public IFCPort getOriginatingPort() {
		return (IFCPort) ref(ATTR_ORIGINATING_PORT);
	}

	public IFCPort getTerminatingPort() {
		return (IFCPort) ref(ATTR_TERMINATING_PORT);
	}
}
