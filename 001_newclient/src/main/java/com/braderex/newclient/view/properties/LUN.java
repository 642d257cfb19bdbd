/*
 * Holds one SCSI logical unit as an immutable row for a list table. The fields are read-only
 * through final getters and through getColumnValue, which maps column indexes 0 to 6 onto them.
 * The timestamp is stored as text and parsed only when asked for, and it has no column.
 */
package com.braderex.newclient.view.properties;

import com.braderex.common.debug.Debug;
import com.braderex.common.gui.IListTableRow;
import com.braderex.common.util.IPubliclyCloneable;

public class LUN implements IPubliclyCloneable, IListTableRow
{
    private int _number;
    private int _capacity;
    private String _type = null;
    private String _vendor = null;
    private String _productID = null;
    private String _version = null;
    private String _latency = null;
    private String _timestamp = null;

    /**
     * Column indexes used by getColumnValue; they run 0 to 6 with no gaps, which is why
     * getColumnCount returns 7.
     */
    public static final int NUMBER = 0;
    public static final int CAPACITY = 1;
    public static final int TYPE = 2;
    public static final int VENDOR = 3;
    public static final int PRODUCTID = 4;
    public static final int VERSION = 5;
    public static final int LATENCY = 6;
    
    public LUN(int number,
              int capacity,
              String type,
              String vendor,
              String productID,
              String version,
              String latency,
              String timestamp)
    {
        _number = number;
        _capacity = capacity;
        _type = type;
        _vendor = vendor;
        _productID = productID;
        _version = version;
        _latency = latency;
        _timestamp = timestamp;
    }

	public int getColumnCount() {
		return 7;
	}
	
	/**
	 * Produces a shallow field-by-field copy through Object.clone, and returns null instead of
	 * throwing if cloning is refused.
	 */
	public Object clone()
    {
        try {
	        LUN result = (LUN)super.clone();
	        return result;
		} catch (CloneNotSupportedException ex) {
			return null;
		}
    }

    public final int getNumber()
    {
        return _number;
    }

    public final int getCapacity()
    {
        return _capacity;
    }

    public final String getType()
    {
        return _type;
    }

    public final String getVendor()
    {
        return _vendor;
    }

    public final String getProductID()
    {
        return _productID;
    }

    public final String getVersion()
    {
        return _version;
    }
    
    public final String getLatency()
    {
        return _latency;
    }
    
    /**
     * Parses the stored text as a decimal long, so "1700" gives 1700; a null or non-numeric value
     * such as "abc" gives 0, and the non-numeric case also logs a critical message.
     */
    public final long getTimestamp()
    {
    	long lRC = 0;

    	if (_timestamp != null) {
	    	try {
	    		lRC = Long.parseLong(_timestamp);
	    	} catch (NumberFormatException nfe) {
	    		Debug.println(Debug.CRITICAL, "NumberFormatException with lun timestamp");
	    	}
    	}
    	
    	return lRC;
    }

	public Object getColumnValue(int columnIndex) {
		
		// Any index outside 0 to 6 gives null rather than an exception.
		if ((columnIndex < 0) || (columnIndex >= getColumnCount()))
			return null;
			
		if (columnIndex == NUMBER)
			return new Integer(getNumber());
			
		if (columnIndex == CAPACITY) {
			int cap = getCapacity();
			// A negative capacity shows as an empty cell; LUNPropertyUtil passes -1 when no
			// capacity property exists.
			return cap < 0 ? (Integer) null : new Integer(cap);
		}
			
		if (columnIndex == TYPE)
			return getType();
			
		if (columnIndex == VENDOR) 
			return getVendor();
			
		if (columnIndex ==  PRODUCTID)
			return getProductID();
			
		if (columnIndex ==  VERSION)
			return getVersion();

		if (columnIndex ==  LATENCY)
			return getLatency();

		return null;
	}

}
