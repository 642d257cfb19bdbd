package com.braderex.common.coremodel;

/**
 * A physical element with manufacturer and model, as reported out of band and in band.
 */
public interface IPhysicalElement extends IManagedElement {
	String getManufacturer();

	boolean isManufacturerSet();

	String getManufacturerInband();

	boolean isManufacturerInbandSet();

	String getModel();

	boolean isModelSet();

	String getModelInband();

	boolean isModelInbandSet();
}
