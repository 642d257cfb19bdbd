package com.braderex.common.coremodel;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.List;

/**
 * A fibre channel node keyed by its node WWN; its element type follows its node type.
 * getRealizedBy gives the node's own physical elements; a node in a container is realized by the
 * container's, which callers read from the container.
 */
public class FCNode extends ManagedElement implements IFCNode, ILogicalElement {
	private static final long serialVersionUID = 1L;

	/** The kinds of node and the element type of each. */
	public static final class FCNodeType implements Serializable {
		private static final long serialVersionUID = 1L;
		public static final FCNodeType SWITCH = new FCNodeType(ElementType.FCSWITCH);
		public static final FCNodeType STORAGE = new FCNodeType(ElementType.FCSTORAGE);
		public static final FCNodeType HBA = new FCNodeType(ElementType.FCHBA);
		public static final FCNodeType BRIDGE = new FCNodeType(ElementType.FCBRIDGE);
		public static final FCNodeType HUB = new FCNodeType(ElementType.FCHUB);
		private static final FCNodeType[] ALL = { SWITCH, STORAGE, HBA, BRIDGE, HUB };
		private final ElementType _elementType;

		private FCNodeType(ElementType elementType) {
			_elementType = elementType;
		}

		public ElementType getElementType() {
			return _elementType;
		}

		private Object readResolve() throws ObjectStreamException {
			for (int i = 0; i < ALL.length; i++) {
				if (ALL[i]._elementType == _elementType)
					return ALL[i];
			}
			return this;
		}

		public String toString() {
			return _elementType.getName();
		}
	}

	public FCNode(String nodeWWN, FCNodeType type) {
		super(new Key(type.getElementType(), nodeWWN));
	}

	public String getNodeWWN() {
		return getKey().getId();
	}

	/** Creates a port with the given WWN on this node. */
	public FCPort addPort(String portWWN) {
		FCPort port = new FCPort(portWWN);
		addPort(port);
		return port;
	}

	public void addPort(FCPort port) {
		addRef(ATTR_PORTS, port);
		port.setNode(this);
	}

	public IFCPort[] getPorts() {
		List l = refs(ATTR_PORTS);
		return (IFCPort[]) l.toArray(new IFCPort[l.size()]);
	}

	public boolean isPortsSet() {
		return isAttributeSet(ATTR_PORTS);
	}

	public ICMSystem getContainer() {
		return (ICMSystem) ref(ATTR_CONTAINER);
	}

	public boolean isContainerSet() {
		return get(ATTR_CONTAINER) != null;
	}

	public void setContainer(ComputerSystem system) {
		setRef(ATTR_CONTAINER, system);
	}

	public IPhysicalElement[] getRealizedBy() {
		List l = refs(ATTR_REALIZED_BY);
		return (IPhysicalElement[]) l.toArray(new IPhysicalElement[l.size()]);
	}

	public boolean isRealizedBySet() {
		return isAttributeSet(ATTR_REALIZED_BY);
	}

	public IFCLoop getLoop() {
		return (IFCLoop) ref(ATTR_LOOP);
	}

	public boolean isLoopSet() {
		return get(ATTR_LOOP) != null;
	}
}
