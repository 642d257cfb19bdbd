package com.braderex.common.coremodel;

/**
 * A numbered port with a speed.
 */
public interface INetworkPort {
	short getPortNumber();

	boolean isPortNumberSet();

	long getSpeed();

	long getMaxSpeed();
}
