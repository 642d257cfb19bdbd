/*
 * Maps a vertex's numeric type to the simple class name of its IClassicLayoutProperties
 * implementation, leaving the caller to resolve that name. Type 2716 is split by
 * isMultiportDevice. Type 2729 yields null silently, and any unlisted type yields null after a
 * critical debug message, so callers must handle a null result.
 */
package com.braderex.newclient.view.layout.classic.domainmapping.coremodel;

import com.braderex.common.coremodeladapter.Vertex;
import com.braderex.common.debug.Debug;
import com.braderex.newclient.view.layout.LayoutEngine;

/**
 * Decides which properties applies given a vertex type.
 */
public class LayoutPropertiesMapper
{
	public static String getLayoutPropertiesClass(Vertex inVertex) {
		// Several cases equal the getApplicationKey value of the class they name, for example 2717
		// returns "BridgeClassicLayoutProperties", whose key is 2717.
		switch (inVertex.getType()) {
			case 2713:
				return "HBAClassicLayoutProperties";
			case 2714:
				return "NASClassicLayoutProperties";
			case 2715:
				return "SwitchClassicLayoutProperties";
			case 2716:
				if(inVertex.isMultiportDevice()) {
					return "MultiPortStorageClassicLayoutProperties";
				} else {
					return "SinglePortStorageClassicLayoutProperties";
				}
			case 2717:
				return "BridgeClassicLayoutProperties";
			case 2718:
				return "TapeClassicLayoutProperties";
			case 2720:
				return "HubClassicLayoutProperties";
			case 2721:
				return "LoopClassicLayoutProperties";
			case 2729:
				// Unlike the default branch, this listed type returns null without logging.
				return null;
			case 2728:
				return "HBAHostClassicLayoutProperties";
			case 2727:
				return "ManagerClassicLayoutProperties";
			case 2925:
				return "UnknownClassicLayoutProperties";
			default:
				Debug.println(Debug.CRITICAL,LayoutEngine.LAYOUT_TAG, "Layout Engine: unrecognized device type " + inVertex.getType());
				return null;
		}
	}
}
