/*
 * Holds a physical element's identity and vendor data on top of ManagedElement's generic attribute
 * store. The key is built once from the serial number, and each value is read and written through
 * an IAttribute constant. Manufacturer and model are each stored twice, once as given and once as
 * read in band. Each value has its own is...Set check, which asks the store whether the attribute
 * was set, apart from what it holds.
 */
package com.braderex.common.coremodel;

/**
 * A physical element (such as a chassis) keyed by its serial number, with manufacturer and model
 * as reported out of band and as read in band (SCSI inquiry).
 */
public class PhysicalElement extends ManagedElement implements IPhysicalElement {
	private static final long serialVersionUID = 1L;
	private static final IAttribute ATTR_MANUFACTURER = new Attribute("Manufacturer");
	private static final IAttribute ATTR_MANUFACTURER_INBAND = new Attribute("ManufacturerInband");
	private static final IAttribute ATTR_MODEL_INBAND = new Attribute("ModelInband");

	public PhysicalElement(String serialNumber) {
		super(new Key(ElementType.PHYSICALELEMENT, serialNumber));
	}

	public String getManufacturer() {
		return (String) get(ATTR_MANUFACTURER);
	}

	public boolean isManufacturerSet() {
		return isAttributeSet(ATTR_MANUFACTURER);
	}

	public String getManufacturerInband() {
		return (String) get(ATTR_MANUFACTURER_INBAND);
	}

	public boolean isManufacturerInbandSet() {
		return isAttributeSet(ATTR_MANUFACTURER_INBAND);
	}

	public String getModel() {
		return (String) get(ATTR_MODEL);
	}

	public boolean isModelSet() {
		return isAttributeSet(ATTR_MODEL);
	}

	public String getModelInband() {
		return (String) get(ATTR_MODEL_INBAND);
	}

	public boolean isModelInbandSet() {
		return isAttributeSet(ATTR_MODEL_INBAND);
	}

	/**
	 * Writes the given and in-band names in one call, so the two attributes change together.
	 */
	public void setManufacturer(String manufacturer, String inband) {
		set(ATTR_MANUFACTURER, manufacturer);
		set(ATTR_MANUFACTURER_INBAND, inband);
	}

	public void setModel(String model, String inband) {
		set(ATTR_MODEL, model);
		set(ATTR_MODEL_INBAND, inband);
	}
}
