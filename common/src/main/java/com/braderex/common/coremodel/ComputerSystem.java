package com.braderex.common.coremodel;

import java.util.List;

/**
 * A computer system (such as a disk array's), keyed by its name: the storage volumes it holds and
 * the physical elements (chassis) that realize it.
 */
public class ComputerSystem extends ManagedElement implements IComputerSystem, ILogicalElement {
	private static final long serialVersionUID = 1L;
	private static final IAttribute ATTR_STORAGE_VOLUMES = new Attribute("storageVolumes");

	public ComputerSystem(String name) {
		super(new Key(ElementType.COMPUTERSYSTEM, name));
	}

	protected ComputerSystem(IKey key) {
		super(key);
	}

	public void addStorageVolume(StorageVolume volume) {
		addRef(ATTR_STORAGE_VOLUMES, volume);
	}

	public IStorageVolume[] getStorageVolumes() {
		List l = refs(ATTR_STORAGE_VOLUMES);
		return (IStorageVolume[]) l.toArray(new IStorageVolume[l.size()]);
	}

	public void addRealizedBy(PhysicalElement element) {
		addRef(ATTR_REALIZED_BY, element);
	}

	public IPhysicalElement[] getRealizedBy() {
		List l = refs(ATTR_REALIZED_BY);
		return (IPhysicalElement[]) l.toArray(new IPhysicalElement[l.size()]);
	}

	public boolean isRealizedBySet() {
		return isAttributeSet(ATTR_REALIZED_BY);
	}
}
