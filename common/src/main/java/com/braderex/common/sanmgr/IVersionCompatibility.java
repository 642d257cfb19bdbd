package com.braderex.common.sanmgr;

/**
 * Decides whether a server of the given version can be talked to.  Applied on the client side
 * by ServerLookupTimedTask.
 */
public interface IVersionCompatibility {

	boolean isVersionCompatible(String version);
}
