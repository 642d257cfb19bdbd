package com.braderex.common.discovery;

import java.util.List;

import org.w3c.dom.Document;

/**
 * Told of the progress and results of discovery.
 */
public interface IDiscoverySystemListener {
	void discoveryStarted(int numberOfTasks);

	void discoveryProgress();

	void discoveryPaused();

	void discoveryFinished();

	/** @param deletedDevices the keys of the devices discovery took out */
	void discoveryDevicesDeleted(List deletedDevices);

	void discoveryZoningUpdated();

	/** @param sanml the discovered SAN as a SANML document */
	void discoverySANMLUpdated(Document sanml);
}
