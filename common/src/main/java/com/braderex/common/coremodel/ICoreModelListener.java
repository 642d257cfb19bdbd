package com.braderex.common.coremodel;

import java.util.Collection;
import java.util.EventListener;

/**
 * Told of managed elements added, changed and removed.
 */
public interface ICoreModelListener extends EventListener {
	void coreModelChanged(CoreModelEvent event);

	/** @param events the CoreModelEvents of one update, in order */
	void coreModelChanged(Collection events);
}
