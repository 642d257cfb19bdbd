package com.braderex.common.coremodeladapter;

/**
 * Holds the current device list and graph that the CoreModelAdapter made.
 */
public class ManagedDeviceManager {
	private static final ManagedDeviceManager _instance = new ManagedDeviceManager();
	private ManagedDeviceList _list = new ManagedDeviceList();
	private Graph _graph;

	private ManagedDeviceManager() {
	}

	public static ManagedDeviceManager getInstance() {
		return _instance;
	}

	public synchronized ManagedDeviceList getSanDeviceList() {
		return _list;
	}

	/** The current graph; null before the first model or when there are more devices than the map can show. */
	public synchronized Graph getGraph() {
		return _graph;
	}

	synchronized void set(ManagedDeviceList list, Graph graph) {
		_list = list;
		_graph = graph;
	}
}
