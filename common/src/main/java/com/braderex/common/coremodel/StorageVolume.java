package com.braderex.common.coremodel;

/**
 * A storage volume (LUN) of a storage system, keyed by its unique id. Numbers are kept as the
 * device reports them (text), except the state, assignment and size. Assignment: 1 masked,
 * 2 bound, 3 unbound. State: 5 normal, 4 transitioning, 3 faulted, 2 defragmenting, 1 expanding.
 */
public class StorageVolume extends ManagedElement implements IStorageVolume {
	private static final long serialVersionUID = 1L;
	private static final IAttribute ATTR_ASSIGNED = new Attribute("Assigned");
	private static final IAttribute ATTR_BLOCK_SIZE = new Attribute("BlockSize");
	private static final IAttribute ATTR_HOT_SPARES = new Attribute("HotSpares");
	private static final IAttribute ATTR_LUN_ID = new Attribute("LunId");
	private static final IAttribute ATTR_LUN_STATE = new Attribute("LunState");
	private static final IAttribute ATTR_NUM_OF_DISKS = new Attribute("NumOfDisks");
	private static final IAttribute ATTR_RAID_TYPE = new Attribute("RAIDType");
	private static final IAttribute ATTR_TOTAL_SIZE = new Attribute("TotalSize");
	private static final IAttribute ATTR_BOUND_PORT = new Attribute("boundPort");

	public StorageVolume(String uniqueId) {
		super(new Key(ElementType.STORAGEVOLUME, uniqueId));
	}

	public String getUniqueId() {
		return getKey().getId();
	}

	public int getAssigned() {
		Number n = (Number) get(ATTR_ASSIGNED);
		return n == null ? 0 : n.intValue();
	}

	public boolean isAssignedSet() {
		return isAttributeSet(ATTR_ASSIGNED);
	}

	public void setAssigned(int assigned) {
		set(ATTR_ASSIGNED, Integer.valueOf(assigned));
	}

	public String getBlockSize() {
		return (String) get(ATTR_BLOCK_SIZE);
	}

	public boolean isBlockSizeSet() {
		return isAttributeSet(ATTR_BLOCK_SIZE);
	}

	public String getHotSpares() {
		return (String) get(ATTR_HOT_SPARES);
	}

	public boolean isHotSparesSet() {
		return isAttributeSet(ATTR_HOT_SPARES);
	}

	public String getNumOfDisks() {
		return (String) get(ATTR_NUM_OF_DISKS);
	}

	public boolean isNumOfDisksSet() {
		return isAttributeSet(ATTR_NUM_OF_DISKS);
	}

	public String getRAIDType() {
		return (String) get(ATTR_RAID_TYPE);
	}

	public boolean isRAIDTypeSet() {
		return isAttributeSet(ATTR_RAID_TYPE);
	}

	/** Sets the RAID type and its disks (hot spares apart), with the block size in bytes. */
	public void setRAID(String raidType, int disks, int hotSpares, int blockSize) {
		set(ATTR_RAID_TYPE, raidType);
		set(ATTR_NUM_OF_DISKS, String.valueOf(disks));
		set(ATTR_HOT_SPARES, String.valueOf(hotSpares));
		set(ATTR_BLOCK_SIZE, String.valueOf(blockSize));
	}

	public String getLunId() {
		return (String) get(ATTR_LUN_ID);
	}

	public boolean isLunIdSet() {
		return isAttributeSet(ATTR_LUN_ID);
	}

	public void setLunId(String lunId) {
		set(ATTR_LUN_ID, lunId);
	}

	public byte getLunState() {
		Number n = (Number) get(ATTR_LUN_STATE);
		return n == null ? 0 : n.byteValue();
	}

	public boolean isLunStateSet() {
		return isAttributeSet(ATTR_LUN_STATE);
	}

	public void setLunState(byte state) {
		set(ATTR_LUN_STATE, Byte.valueOf(state));
	}

	/** The size in bytes. */
	public long getTotalSize() {
		Number n = (Number) get(ATTR_TOTAL_SIZE);
		return n == null ? 0 : n.longValue();
	}

	public boolean isTotalSizeSet() {
		return isAttributeSet(ATTR_TOTAL_SIZE);
	}

	public void setTotalSize(long bytes) {
		set(ATTR_TOTAL_SIZE, Long.valueOf(bytes));
	}

	/** The storage port the volume is bound to, or null. */
	public IFCPort getBoundPortSet() {
		return (IFCPort) ref(ATTR_BOUND_PORT);
	}

	void setBoundPort(FCPort port) {
		setRef(ATTR_BOUND_PORT, port);
	}
}
