/*
 * Rebuilds LUN objects from a flat property collection whose names start with "S_". The
 * constructor scans the names once to find the shared LUN prefix, for example "0A14L". getLUNList
 * then probes each LUN number for one port, combining that prefix, the LUN number and the port ID
 * into property names that _getLUN reads. A probe that finds a required property missing or
 * non-numeric is skipped, so the list holds only complete LUNs.
 */
package com.braderex.newclient.view.properties;

import com.braderex.common.debug.Debug;
import com.braderex.common.sanutil.IPropertyCollection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *  LUN Property Utility
 */
public class LUNPropertyUtil
{
	private IPropertyCollection _pc = null;

	private static final String _LUN_PREFIX    ="S_";
	private String _lunPrefix;
	private static final char _LUN_START_MARKER       ='A';
	private static final char _LUN_END_MARKER         ='L';
	private static final char _SEPARATOR      ='_';
	/**
	 * Probed LUN numbers run from 0 to this value inclusive, which makes 256 probes per port.
	 */
	private static final int  _LUN_NUMBER_MAX = 255;

	public LUNPropertyUtil(IPropertyCollection inPC)
	{
		_pc = inPC;
		if (inPC == null) Debug.println("***LUNPropertyUtil passed null property collection");

		/* parse for key lun property - this is any lun property
		 * note:  this is based on having at least one lun property
		 *   and S_ being a lun property.
		 */
		if (_pc == null) return;

		List names = _pc.getPropertyNames();
		int itrIndex = 0;
		for (Iterator itr = names.iterator(); itr.hasNext(); itrIndex++)
		{
			itr.next();
			String name = (String)names.get(itrIndex);
			// Only names starting with "S_" are considered; a name with no markers sets an empty
			// prefix, and the scan then goes on to the next name.
			if (name.substring(0,2).equals(_LUN_PREFIX))
			{
				/* hunt for the LUN part: from the character before the last
				 * start marker A up to the last end marker L
				 * example:  S_TSFH00A14L_0 - 0A14L is the bit we want
				 */
				int index1 = name.lastIndexOf(_LUN_START_MARKER)-1;
				int index2 = name.lastIndexOf(_LUN_END_MARKER);
				// Both markers must be found, and the start marker must sit at index 2 or later;
				// the first name that meets this fixes the prefix and ends the scan.
				if ((index1 > 0) && (index2 > 0))
				{
					_lunPrefix = name.substring(index1, index2+1);
					return;
				}
				_lunPrefix = "";
			}
		}
	}

	public static boolean hasSCSIProperties(IPropertyCollection inPC)
	{
		if (inPC == null) return false;

		List names = inPC.getPropertyNames();
		int itrIndex = 0;
		for (Iterator itr = names.iterator(); itr.hasNext(); itrIndex++)
		{
			String name = (String)itr.next();

			// Returns true as soon as any property name begins with "S_".
			if (name.substring(0,2).equals(_LUN_PREFIX))
			{
				return true;
			}
		}
		return false;
	}

	private String getLUNName(int inNumber)
	{
		return _lunPrefix + String.valueOf(inNumber);
	}

	private LUN _getLUN(int inNumber, int inPortID, IPropertyCollection inPC)
	{
		LUN lun;

		int capacity = -1;
		String type;
		String vendor;
		String productID;
		String version;
		String latency;
		String timestamp;
		String lunNumberString;
		boolean badLUN = false;
	
		StringBuffer key;

		/* append the lun number and _<port> to the lun prefix
		 * to get the real names
		 */
		key = new StringBuffer(95);

		key.append(_lunPrefix);
		key.append(String.valueOf(inNumber));
		key.append(_SEPARATOR).append(inPortID);
		// For prefix "0A14L", number 3 and port 2, this gives "0A14L3_2", so the type is then read
		// from "S_DT0A14L3_2".
		String lunPrefix = key.toString();
		String property = "";

		capacity = -1;

		// Capacity is the only optional property: when it is absent, capacity stays -1, but a
		// value that is not numeric rejects the whole LUN.
		property = inPC.getPropertyValue("S_TS"+lunPrefix);
		if (property != null)
		{
			try
		    {
			    capacity = Integer.parseInt(property);
		    }
		    catch (NumberFormatException nfe)
		    {
		    	badLUN = true;
		    	return null;
	    	}
		 }
		
		// Type, vendor, product ID, firmware version, latency, timestamp and LUN number must all
		// be present, otherwise null is returned.
		property = inPC.getPropertyValue("S_DT"+lunPrefix);
		if (property != null)
			type = property;
		else
		{
			return null;
		}

		property = inPC.getPropertyValue("S_VN"+lunPrefix);
		if (property != null)
			vendor = property;
		else
		{
			return null;
		}

		property = inPC.getPropertyValue("S_PID"+lunPrefix);
		if (property != null)
			productID = property;
		else
		{
			return null;
		}

		property = inPC.getPropertyValue("S_FWR"+lunPrefix);
		if (property != null)
			version = property;
		else
		{
			return null;
		}

		property = inPC.getPropertyValue("S_TIM"+lunPrefix);
		if (property != null)
			latency = property;
		else
		{
			return null;
		}

		property = inPC.getPropertyValue("S_TIMSTP"+lunPrefix);
		if (property != null)
			timestamp = property;
		else
		{
			return null;
		}

		property = inPC.getPropertyValue("S_LUN"+lunPrefix);
		if (property != null)
			lunNumberString = property;
		else
		{
			return null;
		}

        int lunNumberInt = -1;
		try
	    {
		    // The LUN number stored in the LUN comes from this property, not from the probe index
		    // inNumber.
		    lunNumberInt = Integer.parseInt(lunNumberString);
	    }
	    catch (NumberFormatException nfe)
	    {
    		return null;
    	}

		Debug.println(Debug.INFORMATIONAL, "***Got lun number " + String.valueOf(inNumber));
		Debug.println(Debug.INFORMATIONAL, "" + lunNumberInt + " " + capacity + " " + type + " " + vendor + " " + productID + " " + version + " " + latency + " " + timestamp);

       lun = new LUN(lunNumberInt, capacity, type, vendor, productID, version, latency, timestamp);
		return lun;
	}

	public List getLUNList(int inPortID, IPropertyCollection inPC)
	{
		List list = new ArrayList();

		// Every call probes all numbers for the given port, and the list keeps them in ascending
		// probe order.
		for (int i=0; i<=_LUN_NUMBER_MAX; i++)
		{
			LUN lun = _getLUN(i, inPortID, inPC);
			if (lun != null) list.add(lun);
		}
		return list;
	}
}
