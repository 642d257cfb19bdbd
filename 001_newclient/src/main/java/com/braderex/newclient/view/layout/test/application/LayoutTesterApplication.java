package com.braderex.newclient.view.layout.test.application;

import com.braderex.common.debug.Debug;

/**
 * An application used to generate graphs
 * and display the layout in a swing JFrame
 */
public final class LayoutTesterApplication {
	/** 
	 ** The constructor involves opening the frame for
      ** generation.
	 **/
    private LayoutTesterApplication() {
        // Debug is started before the generator frame opens; the instance is not kept.
        Debug.quickStart();
        new LayoutGeneratorFrame();
    }
    
	/**
	 * Command line arguments are ignored.
	 */
	public static void main(String args[]) {
		new LayoutTesterApplication();
	}
}
