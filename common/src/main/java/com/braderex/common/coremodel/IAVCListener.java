package com.braderex.common.coremodel;

import java.util.EventListener;

/**
 * Told of attribute value changes (AVCs).
 */
public interface IAVCListener extends EventListener {
	void attributeValueChanged(AVCEvent event);
}
