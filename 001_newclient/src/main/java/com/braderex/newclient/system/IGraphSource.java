/*
 * Supplies a Graph through one getter and declares three integer data-path status codes.
 */
package com.braderex.newclient.system;

import com.braderex.common.coremodeladapter.Graph;

public interface IGraphSource {

	int VALID_DATAPATH = -1;
	int VALID_DATAPATH_NEED_REBOOT = 0;
	int NOT_VALID_DATAPATH = -2;

	Graph getGraph();
}
