package com.braderex.common.util;

import javax.swing.event.ChangeListener;

/**
 * The authority on whether the Lite edition (fewer features) is active; listeners hear of each
 * change, with this object as the event source.
 */
public interface ILite
{
	boolean isLite();

	void addLiteChangeListener(ChangeListener listener);
}
