package com.braderex.common.coremodel;

/**
 * A computer system and the storage volumes it sees.
 */
public interface IComputerSystem extends ICMSystem {
	IStorageVolume[] getStorageVolumes();
}
