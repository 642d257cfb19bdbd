/*
 * Keeps every property in the inherited attribute store through get/set and ref/setRef. Readers of
 * unset numbers get defaults instead of null. FCNode.addPort sets the node, FCLink.connect and
 * FCLoop.addPort set the connection, and the far end is worked out from that connection.
 */
package com.braderex.common.coremodel;

/**
 * A fibre channel port keyed by its port WWN.
 */
public class FCPort extends ManagedElement implements IFCPort, INetworkPort {
	private static final long serialVersionUID = 1L;
	private static final IAttribute ATTR_OLD_END_POINT = new Attribute("oldEndPoint");
	private static final IAttribute ATTR_SCSI_CONTROLLER = new Attribute("scsiController");

	public FCPort(String portWWN) {
		super(new Key(ElementType.FCPORT, portWWN));
	}

	public String getPortWWN() {
		return getKey().getId();
	}

	public IFCNode getNode() {
		return (IFCNode) ref(ATTR_NODE);
	}

	/**
	 * Package-private; FCNode.addPort calls it so that node and port refer to each other.
	 */
	void setNode(FCNode node) {
		setRef(ATTR_NODE, node);
	}

	public IFabric getFabric() {
		return (IFabric) ref(ATTR_FABRIC);
	}

	public void setFabric(Fabric fabric) {
		setRef(ATTR_FABRIC, fabric);
	}

	public FabricAddress getFabricAddress() {
		return (FabricAddress) get(ATTR_FABRIC_ADDRESS);
	}

	public void setFabricAddress(FabricAddress address) {
		set(ATTR_FABRIC_ADDRESS, address);
	}

	public short getPortNumber() {
		// An unset number reads as 0, so use isPortNumberSet to tell it from a real port 0.
		Number n = (Number) get(ATTR_PORT_NUMBER);
		return n == null ? 0 : n.shortValue();
	}

	public boolean isPortNumberSet() {
		return get(ATTR_PORT_NUMBER) != null;
	}

	public void setPortNumber(short number) {
		set(ATTR_PORT_NUMBER, Short.valueOf(number));
	}

	public long getSpeed() {
		Number n = (Number) get(ATTR_SPEED);
		return n == null ? 0 : n.longValue();
	}

	public long getMaxSpeed() {
		Number n = (Number) get(ATTR_MAX_SPEED);
		// With no max speed stored, the current speed is returned: speed 4 and no max gives 4.
		return n == null ? getSpeed() : n.longValue();
	}

	public void setSpeed(long speed, long maxSpeed) {
		set(ATTR_SPEED, Long.valueOf(speed));
		set(ATTR_MAX_SPEED, Long.valueOf(maxSpeed));
	}

	public IFCConnection getConnection() {
		return (IFCConnection) ref(ATTR_CONNECTION);
	}

	/**
	 * Sets this port's link or loop. Setting none remembers the former end point as the old one.
	 */
	public void setConnection(ManagedElement connection) {
		// The old end point must be read before setRef drops the connection, or it could no longer
		// be found. Only its key is stored.
		if (connection == null) {
			IManagedElement end = getFullyConnectedEndPoint();
			set(ATTR_OLD_END_POINT, end == null ? null : end.getKey());
		} else {
			set(ATTR_OLD_END_POINT, null);
		}
		setRef(ATTR_CONNECTION, connection);
	}

	public IManagedElement getFullyConnectedEndPoint() {
		IFCConnection c = getConnection();
		// Link: the node of the far port, or null if that port is missing. Loop: the mapped hub,
		// else the loop itself.
		if (c instanceof IFCLink) {
			IFCPort other = ((IFCLink) c).getTerminatingPort();
			return other == null ? null : other.getNode();
		}
		if (c instanceof IFCLoop) {
			IFCLoop loop = (IFCLoop) c;
			return loop.getHub() != null ? loop.getHub() : loop;
		}
		return null;
	}

	public IManagedElement getFullyConnectedOldEndPoint() {
		return ref(ATTR_OLD_END_POINT);
	}

	public ISCSIController getSCSIController() {
		IManagedElement me = ref(ATTR_SCSI_CONTROLLER);
		// Yields null when nothing is referenced or the referenced element is not an
		// ISCSIController.
		return me instanceof ISCSIController ? (ISCSIController) me : null;
	}

	void setSCSIController(SCSIController controller) {
		setRef(ATTR_SCSI_CONTROLLER, controller);
	}
}
