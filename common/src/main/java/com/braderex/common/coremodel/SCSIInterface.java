package com.braderex.common.coremodel;

/**
 * A SCSI path from an initiator controller to a LUN of a target controller, keyed by both ports
 * and the LUN number the initiator uses. Bus id, target id, LUN number and timing (the response
 * time in microseconds) are kept as text, as the host reports them.
 */
public class SCSIInterface extends ManagedElement implements ISCSIInterface {
	private static final long serialVersionUID = 1L;
	private static final IAttribute ATTR_INITIATOR_ID = new Attribute("InitiatorId");
	private static final IAttribute ATTR_TARGET_ID = new Attribute("TargetId");
	private static final IAttribute ATTR_LUN_ID = new Attribute("LunId");
	private static final IAttribute ATTR_OS_DEVICE_NAME = new Attribute("OSDeviceName");
	private static final IAttribute ATTR_TIMING = new Attribute("Timing");
	private static final IAttribute ATTR_OS_VOLUME = new Attribute("osVolume");
	private static final IAttribute ATTR_STORAGE_VOLUME = new Attribute("storageVolume");
	private static final IAttribute ATTR_TARGET_CONTROLLER = new Attribute("targetController");

	/** The initiator's path to the volume behind the target; the initiator then accesses it. */
	public SCSIInterface(SCSIController initiator, SCSIController target, StorageVolume volume, String lunId) {
		super(new Key(ElementType.SCSIINTERFACE, initiator.getKey().getId() + "/" + target.getKey().getId() + "/" + lunId));
		set(ATTR_LUN_ID, lunId);
		setRef(ATTR_TARGET_CONTROLLER, target);
		setRef(ATTR_STORAGE_VOLUME, volume);
		initiator.addAccessedStorage(this);
	}

	public String getInitiatorId() {
		return (String) get(ATTR_INITIATOR_ID);
	}

	public boolean isInitiatorIdSet() {
		return isAttributeSet(ATTR_INITIATOR_ID);
	}

	public String getTargetId() {
		return (String) get(ATTR_TARGET_ID);
	}

	public boolean isTargetIdSet() {
		return isAttributeSet(ATTR_TARGET_ID);
	}

	/** Sets the SCSI bus (initiator) and target ids. */
	public void setIds(int initiatorId, int targetId) {
		set(ATTR_INITIATOR_ID, String.valueOf(initiatorId));
		set(ATTR_TARGET_ID, String.valueOf(targetId));
	}

	public String getLunId() {
		return (String) get(ATTR_LUN_ID);
	}

	public boolean isLunIdSet() {
		return isAttributeSet(ATTR_LUN_ID);
	}

	public String getOSDeviceName() {
		return (String) get(ATTR_OS_DEVICE_NAME);
	}

	public boolean isOSDeviceNameSet() {
		return isAttributeSet(ATTR_OS_DEVICE_NAME);
	}

	/** Sets the device name the host's OS gives the LUN and the volume mounted from it (or null). */
	public void setOSDevice(String deviceName, OSVolume volume) {
		set(ATTR_OS_DEVICE_NAME, deviceName);
		setRef(ATTR_OS_VOLUME, volume);
	}

	public String getTiming() {
		return (String) get(ATTR_TIMING);
	}

	public boolean isTimingSet() {
		return isAttributeSet(ATTR_TIMING);
	}

	/** The response time in microseconds. */
	public void setTiming(long microseconds) {
		set(ATTR_TIMING, String.valueOf(microseconds));
	}

	public IOSVolume getOSVolume() {
		return (IOSVolume) ref(ATTR_OS_VOLUME);
	}

	public IStorageVolume getStorageVolume() {
		return (IStorageVolume) ref(ATTR_STORAGE_VOLUME);
	}

	public ISCSIController getTargetController() {
		return (ISCSIController) ref(ATTR_TARGET_CONTROLLER);
	}
}
