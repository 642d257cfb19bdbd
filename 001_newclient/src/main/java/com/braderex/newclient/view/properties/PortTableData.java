/*
 * Answers the cell value for one column of an FC port row by delegating to a PortTabData built
 * from the port. Only PORTLABEL is cached: it is wrapped in an AttributeInfo carrying the label
 * attribute id and the port's key, and kept in a map keyed by the boxed index. Every other column
 * is fetched from PortTabData on each call. COST, LOCATION, COMMENTS and unknown indices return an
 * empty string.
 */
package com.braderex.newclient.view.properties;

import com.braderex.common.coremodel.IFCPort;
import com.braderex.common.coremodel.IKey;
import com.braderex.common.coremodel.IManagedElement;
import com.braderex.common.coremodel.IManagedElementAttributes;
import com.braderex.common.sanutil.PortTabData;

import java.util.HashMap;
import java.util.Map;

public class PortTableData
{
	/** Vector index for App-specific Column in Table */
	public static final int PORTLABEL      = 0;
	public static final int PORTNAME       = 1;
	public static final int PORTNUMBER     = 2;
	public static final int OSDEVICENAME   = 3;
	public static final int SYSMBOLICNAME  = 4;
	public static final int PORTWWNAME     = 5;
	public static final int FABRICADDRESS  = 6;
	public static final int FABRICNAME     = 7;
	public static final int MAXFRAMESIZE   = 8;
	public static final int PORTSTATE      = 9;
	public static final int PORTTYPE       = 10;
	public static final int ACTIVEMASK     = 11;
	public static final int SUPPORTEDMASK  = 12;
	public static final int PORTSPEED      = 13;
	public static final int SUPPORTEDSPEED = 14;
	public static final int SUPPORTEDCLASS = 15;
	public static final int COST           = 16;
	public static final int LOCATION       = 17;
	public static final int COMMENTS       = 18;

	private IFCPort          _port                 = null;
	private HashMap			_attributeInfoMap = new HashMap();

	
	public PortTableData(IFCPort port)
	{
		_port = port;
		_portData = new PortTabData(port);
		// The port must also be an IManagedElement; its key goes into the PORTLABEL AttributeInfo.
		_key = ((IManagedElement)_port).getKey();		
	}
	
	public Object getAttributeInfo(int index)
	{
		Object objKey = new Integer(index);
		Object attrInfo = null;
		
		switch(index)
		{
			case PORTLABEL :
				attrInfo = _attributeInfoMap.get(objKey);
				
				if (attrInfo == null)
				{ 
					attrInfo = _portData.getPortLabel();
					// After the first call the cached AttributeInfo is returned, so a later label
					// change on the port is not seen by this instance.
					attrInfo = new AttributeInfo(IManagedElementAttributes.ATTR_LABEL, _key, attrInfo);
					_addToMap(objKey, attrInfo);
				}
				break;
			case PORTNAME :
				return _portData.getName();
			case PORTNUMBER:
				return new Integer(_portData.getPortNumber());
			case OSDEVICENAME:
				return _portData.getOsDeviceName();
			case SYSMBOLICNAME:
				return _portData.getSymbolicName();
			case PORTWWNAME:
				return _portData.getPortWWN();		    
			case FABRICADDRESS:
				return _portData.getPortFabricID();
			case FABRICNAME:
				return _portData.getFabricName();
			case MAXFRAMESIZE:
				return _portData.getMaxFrameSize();		    
			case PORTSTATE:
				return _portData.getPortState();
			case PORTTYPE:
				return _portData.getPortType();
			case ACTIVEMASK:
				return _portData.getActiveFC4Types();
			case SUPPORTEDMASK:
				return _portData.getSupportedFC4Type();
			case PORTSPEED:
				return _portData.getPortSpeed();
			case SUPPORTEDSPEED:
				return _portData.getSupportedSpeed();
			case SUPPORTEDCLASS:
				return _portData.getSupportedCOS();
            // COST, LOCATION and COMMENTS have no case of their own and reach this default.
            default:
            	return "";
		}
		
		return attrInfo;
	}

	public Map getAttributeInfoMap() {
		return _attributeInfoMap;
	}


	private void _addToMap(Object objKey, Object objMapValue)
	{
		if (objMapValue == null)
		{
			// Null becomes an empty string so that a missing label is still cached.
			objMapValue = "";		
		}
		_attributeInfoMap.put(objKey, objMapValue);		
	}


	private PortTabData _portData = null;
	private IKey _key = null;
}
