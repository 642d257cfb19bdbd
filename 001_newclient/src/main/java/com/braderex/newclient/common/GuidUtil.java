/*
 * Provides an eagerly created singleton whose lookups all ignore their argument and return fixed
 * defaults: type 2925, name "Unknown", not discovered, zero contained items, an empty list and a
 * null property collection.
 */
package com.braderex.newclient.common;

import com.braderex.common.sanutil.IPropertyCollection;

import java.util.ArrayList;

public class GuidUtil
{
    static GuidUtil _gUtil = null;
    static {
        _gUtil = new GuidUtil();
    }
    
    private GuidUtil() {
    	
    }

	public static GuidUtil getInstance() {
		return _gUtil;
	}
	
	// 2925 is the unknown device type
	public int getType(Object inGuid) {
		return(2925);
	}

		
	public String getName(Object inGuid) {
		return("Unknown");
	}

		
	public boolean isDiscovered(Object inGuid) {
		return(false);
	}

		
	public int countContainedGuids(Object inGuid) {
		return(0);
	}

		
	/**
	 * A new list is built on every call, so a caller can change it without affecting others.
	 */
	public ArrayList getContainedGuids(Object inGuid) {
		ArrayList theList = new ArrayList();
		return(theList);
	}

	public IPropertyCollection getGuidPropertiesCollection(Object theGuid) {
		return(null);
	}
	
} // end of class guidutil
