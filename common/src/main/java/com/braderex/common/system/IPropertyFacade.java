package com.braderex.common.system;

import java.util.Observer;

/**
 * A model whose property changes are observed; the observer's argument names what changed.
 */
public interface IPropertyFacade
{
	void addObserver(Observer observer);
}
