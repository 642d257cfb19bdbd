/*
 * Lets a device tree node supply the icon drawn beside it.
 */
package com.braderex.newclient.view.devicetree;

import javax.swing.Icon;

public interface DeviceTreeIconFactory {
	Icon getIcon();
}
