/*
 * Wraps one device's property collection as a row of an editable list table. The constructor
 * decides which columns are editable. It then has setPropertyValues copy the collection's values
 * into typed per-column fields. getColumnValue reads those fields by column index. setColumnValue
 * writes an edit either into the collection itself (planning mode) or through the
 * DeviceStateManager singleton, then updates the matching field. KEY_NAMES supplies the property
 * key for each column index, and both switches share the same index-to-field numbering. The row
 * accepts no edits until setEditable(true) is called.
 */
package com.braderex.newclient.controller.devicelist;

import com.braderex.common.coremodel.IPAddress;
import com.braderex.common.coremodeladapter.DeviceStateManager;
import com.braderex.common.debug.Debug;
import com.braderex.common.debug.DebugTag;
import com.braderex.common.gui.IEditableListTableRow;
import com.braderex.common.sanutil.DeviceTypes;
import com.braderex.common.sanutil.IPropertyCollection;
import com.braderex.common.sanutil.PropertyNames;

public class DeviceTableRow implements IEditableListTableRow
{

    /**
     * Debug output from this class is logged under this tag.
     */
    private static final DebugTag _TAG = DebugTag.createDebugTag( "client.deviceTableRow", null );
    
    
    /**
     * Identifies the device when an edit is sent to DeviceStateManager outside planning mode;
     * getKey returns it unchanged.
     */
    private Object objectKey;

    // The properties are organized by category.
    // Use the PropertyNames.getDeviceListPropertyNames() method to get an ordered list of property keys for
    // a device row and the PropertyNames.getPropertyLabel(<PROPERTY_KEY>) method to get the corresponding
    // label.

    //--------------------------
    // Category LABELING:
        private String label;
        private String name;
    //--------------------------

    //--------------------------
    // Category ADDRESSING:
        private String deviceType;
        private String wwn;
        private Object ipAddress;   // possible values: null OR a com.braderex.common.coremodel.IPAddress object
    //--------------------------

    //--------------------------
    // Category IDENTIFICATION:
        private String vendor;
        private String model;
        private String serialNumber;
        private String firmware;
        /**
         * Null when the PortCount property is missing or is not a plain decimal integer.
         */
        private Integer portCount;
    //--------------------------

    //--------------------------
    // Category TEXT:
        private String comments;
        private String text1;
        private String text2;
        private String text3;
        private String text4;
    //--------------------------

    //--------------------------
    // Category STATUS:
        private String status;          // String label: "On line" for true, "Off line" for false, "" for N/A
        /**
         * FALSE for both the off line and the unknown cases, so only the status text tells those
         * two apart.
         */
        private Boolean booleanStatus;
        
    //--------------------------
    
    private boolean _planning;
    
    /**
     * Starts false, so isColumnEditable answers false for every column until setEditable(true) is
     * called, whatever _columnEditable holds.
     */
    private boolean _rowEditable;
    /**
     * One flag per entry of KEY_NAMES, set only in the constructor.
     */
    private boolean[] _columnEditable;

    /**
     * The collection given to the constructor. Planning-mode edits are written into it and
     * getProperty reads from it; replacePropertyValues does not swap it out.
     */
    private IPropertyCollection _propertyCollection;

    /**
     * Filled once at class load. Entry i is the property key of column i, and it is used both for
     * writability checks and for writes.
     */
    public static final String[] KEY_NAMES = PropertyNames.getDeviceListPropertyNames();
    
    /**
     * Builds a new array parallel to KEY_NAMES holding each key's display label, so header index i
     * matches column index i.
     */
    public static String[] getColumnNames()
    {
        String[] columnNames = new String[KEY_NAMES.length];
        for (int i = 0; i < columnNames.length; i++)
        {
            columnNames[i] = PropertyNames.getPropertyLabel(KEY_NAMES[i]);
        }
        return columnNames;
    }

    /**
     * Overwrites every cached column field from the given collection. Typed fields fall back to
     * null or empty instead of throwing, so a collection with missing or malformed values still
     * produces a displayable row.
     */
    private void setPropertyValues(IPropertyCollection propertyCollection)
    {
        //---------------------
        // Category LABELING:
            label = propertyCollection.getPropertyValue("Label");
            name = propertyCollection.getPropertyValue("Name");
        //---------------------

        //---------------------
        // Category ADDRESSING:
            deviceType = DeviceTypes.getDeviceTypeString(propertyCollection.getPropertyValue("DeviceType"));
            wwn = propertyCollection.getPropertyValue("WWN");
            String ipAddressString = propertyCollection.getPropertyValue("IPAddress");
            try
            {
                // Any exception from the IPAddress constructor, including one caused by an absent
                // value, is swallowed and leaves the field null.
                ipAddress = new IPAddress(ipAddressString);
            }
            catch( Exception e)
            {
                ipAddress = null;
            }
        //---------------------

        //---------------------
        // Category IDENTIFICATION:
            vendor = propertyCollection.getPropertyValue("Vendor");
            model = propertyCollection.getPropertyValue("Model");
            serialNumber = propertyCollection.getPropertyValue("SerialNumber");
            firmware = propertyCollection.getPropertyValue("Firmware");
            try
            {
                // Integer.valueOf throws NumberFormatException for a null argument as well as for
                // text such as "12a", so a missing PortCount also ends up as null.
                portCount = Integer.valueOf(propertyCollection.getPropertyValue("PortCount"));
            }
            catch(NumberFormatException exc)
            {
                portCount = null;
            }       
        //---------------------

        //---------------------
        // Category TEXT:
            comments = propertyCollection.getPropertyValue("Comments");
            text1 = propertyCollection.getPropertyValue("Text1");
            text2 = propertyCollection.getPropertyValue("Text2");
            text3 = propertyCollection.getPropertyValue("Text3");
            text4 = propertyCollection.getPropertyValue("Text4");
        //---------------------

        //---------------------
        // Category STATUS:
            String avail = propertyCollection.getPropertyValue("Status"); // "0", "false", "1", "true"
            // Matching is exact and case-sensitive. For example "TRUE" or "yes" falls through to
            // the last branch, giving an empty label and FALSE.
            if ("0".equals(avail) || "false".equals(avail))
            {
                this.status = "Off line";
                this.booleanStatus = Boolean.FALSE;
            }
            else if ("1".equals(avail) || "true".equals(avail))
            {
                this.status = "On line";
                this.booleanStatus = Boolean.TRUE;
            }
            else
            {
                this.status = "";
                this.booleanStatus = Boolean.FALSE;
            }
        //---------------------
        
    }
    
    
    /**
     * Row-level switch that is ANDed with each column's own flag in isColumnEditable.
     */
    public void setEditable(boolean value)
    {
        _rowEditable = value;
    }

    /**
     * In planning mode every column is editable. Otherwise each column follows isWritable for its
     * key, and then device-type rules may override the DeviceType column's flag. Cached values are
     * loaded last.
     */
    public DeviceTableRow(Object _objectKey, IPropertyCollection propertyCollection, boolean planning)
    {
        this.objectKey = _objectKey;

        _planning = planning;
        
        _propertyCollection = propertyCollection;
       
        _columnEditable = new boolean[KEY_NAMES.length];
        // Stays -1 when KEY_NAMES has no "DeviceType" entry. The later overrides index the array
        // with it, so that key must be present whenever either override fires, or
        // ArrayIndexOutOfBoundsException is thrown.
        int deviceTypeColumnIndex = -1;
        for (int i = 0; i < KEY_NAMES.length; i++)
        {
        	if (_planning)
        	{
        		_columnEditable[i] = true;
        	}
        	else
        	{
        		_columnEditable[i] = propertyCollection.isWritable(KEY_NAMES[i]);
	            if ( KEY_NAMES[i].equals( "DeviceType" ))
	                deviceTypeColumnIndex = i;
        	}
        	
        }
        
        if (!_planning)
        {
        
	        // If the real device type is in DeviceTypes.TERMINAL_TYPES, enable editing of the
	        //  device type so that the user can choose a specific other terminal type manually.
	        
	        int[] terminalTypes = DeviceTypes.TERMINAL_TYPES;
	        String deviceType = propertyCollection.getPropertyValue( "DeviceType" );
	        for (int i = 0; i < terminalTypes.length; i++)
	        {
	        	// A match makes the column editable even when isWritable returned false for
	        	// DeviceType.
	        	if (terminalTypes[i] == DeviceTypes.getDeviceTypeFromIntString( deviceType ))
	        	{
                    _columnEditable[deviceTypeColumnIndex] = true;
                    break;
	        	}
	        }
         
	
	    // If we entered a new device type in the row, disallow changing it.
	            
            String deviceTypeEditable = propertyCollection.getPropertyValue( "DeviceTypeEditable" );
            // Checked after the terminal-type loop, so any non-null DeviceTypeEditable value, even
            // an empty string, takes precedence and locks the column.
            if (deviceTypeEditable != null)
            {
            	_columnEditable[deviceTypeColumnIndex] = false;	        	
            }        
        }   

        // Loads the cache from the same collection whose writability and type were just examined.
        setPropertyValues(_propertyCollection);
    }

    /**
     * True only when the DeviceType property parses to the integer code 1236.
     */
    private static boolean _isServerGroup(IPropertyCollection propertyCollection)
    {
      String deviceTypeStr = propertyCollection.getPropertyValue("DeviceType");
      return (DeviceTypes.getDeviceTypeFromIntString(deviceTypeStr) == 1236);
    }

    @Override
    public boolean isColumnEditable(int columnIndex)
    {
        // An index outside the flag array throws ArrayIndexOutOfBoundsException rather than
        // returning false.
        return (_rowEditable && _columnEditable[columnIndex]);
    }

    @Override
    public void setColumnValue(Object value, int columnIndex)
    throws ArrayIndexOutOfBoundsException
    {
        // Stays null for a null value; otherwise it is the value's toString text.
        String strValue = null;

        if (value != null)
            strValue = value.toString();

        // An index outside KEY_NAMES throws here, before anything is written or cached.
        String propertyKey = KEY_NAMES[columnIndex];

        String oldValue = _propertyCollection.getPropertyValue(propertyKey);
        boolean goAheadUpdateIt = false;
        // Compares the stored string with the raw value object, not with strValue. String.equals
        // is false for any non-String, so an Integer 8 against a stored "8" still counts as a
        // change. A null stored value also always counts as a change, even when the new value is
        // null.
        if (oldValue == null || !oldValue.equals(value))
        {
            goAheadUpdateIt = true;
        }

        //------------
        if (propertyKey.equals("DeviceType"))
        {
            // Runs after the change test, so the test sees the display text while the write sends
            // the integer code string returned by getDeviceTypeInt.
            strValue = ""+DeviceTypes.getDeviceTypeInt(strValue);
        }
        //------------
        if (goAheadUpdateIt)
        {
        	// Planning rows edit their own collection. Live rows send the edit to
        	// DeviceStateManager keyed by objectKey and leave _propertyCollection unchanged.
        	if (_planning)
        		_propertyCollection.setPropertyValue(propertyKey, strValue);
        	else
        		DeviceStateManager.getInstance().setDeviceProperty(objectKey, propertyKey, strValue);
        }
        Debug.println( Debug.TEMPORARY, _TAG, "Set " + KEY_NAMES[columnIndex] + " to '" + strValue + "'" );
        // The cached field is updated even when goAheadUpdateIt is false. There is no case 15, so
        // an edit to the status column only logs in the default branch and leaves the cached
        // status as it was.
        switch(columnIndex)
        {
        //---------------------
        // Category LABELING:
            case 0 : label = strValue; break;
            case 1 : name = strValue; break;
        //---------------------

        //---------------------
        // Category ADDRESSING:
            case 2 : deviceType = DeviceTypes.getDeviceTypeString(strValue); break;
            case 3 : wwn = strValue; break;
            case 4 :
                try
                {
                    // A value that fails to parse as an address, or a null value, leaves the
                    // cached address null.
                    ipAddress = new com.braderex.common.coremodel.IPAddress(strValue);
                }
                catch( Exception e)
                {
                    ipAddress = null;
                }
    			Debug.println( Debug.TEMPORARY, _TAG, "IP address = " + ipAddress );
    	break;

        //---------------------

        //---------------------
        // Category IDENTIFICATION:
            case 5 : vendor = strValue; break;
            case 6 : model = strValue; break;
            case 7 : serialNumber = strValue; break;
            case 8 : try
            {
                // Null or non-numeric text clears the cached count to null instead of propagating
                // NumberFormatException.
                portCount = Integer.valueOf(strValue);
            }
            catch(NumberFormatException exc)
            {
                portCount = null;
            }
            break;

            case 9 : firmware = strValue; break;
        //---------------------

        //---------------------
        // Category TEXT:
            case 10 : comments = strValue; break;
            case 11 : text1 = strValue; break;
            case 12 : text2 = strValue; break;
            case 13 : text3 = strValue; break;
            case 14 : text4 = strValue; break;
        //---------------------

            default : Debug.println( Debug.INFORMATIONAL, _TAG, "ERROR: DeviceTableRow.setColumnValue(): bad column index " + columnIndex );
        }
    }

    @Override
    public Object getColumnValue(int columnIndex)
    {
        // Indexes with no case, including negatives and values above 15, return null instead of
        // throwing.
        Object obj = null;
        switch(columnIndex)
        {
            //---------------------
            //Category LABELING:
                case 0 : obj = label; break;
                case 1 : obj = name; break;
            //---------------------

            //---------------------
            // Category ADDRESSING:
                case 2 : obj = deviceType; break;
                case 3 : obj = wwn; break;
                // Returns the IPAddress object itself, or null, not its text.
                case 4 : obj = ipAddress; break;
            //---------------------

            //---------------------
            // Category IDENTIFICATION:
                case 5 : obj = vendor; break;
                case 6 : obj = model; break;
                case 7 : obj = serialNumber; break;
                case 8 : obj = portCount; break;
                case 9 : obj = firmware; break;
            //---------------------

            //---------------------
            // Category TEXT:
                case 10 : obj = comments; break;
                case 11 : obj = text1; break;
                case 12 : obj = text2; break;
                case 13 : obj = text3; break;
                case 14 : obj = text4; break;
            //---------------------

            //---------------------
            // Category STATUS:
                case 15 : obj = status; break;
            //---------------------
        }
        return obj;
    }

    public final Object getKey()
    {
        // Same object that was passed to the constructor.
        return objectKey;
    }

    public boolean isPlanning()
    {
        // Fixed at construction and decides where setColumnValue writes.
        return _planning;
    }
    
	/**
	 * Refresh the cached column values from the passed-in collection.
	 * @param propertyCollection
	 */
	public void replacePropertyValues( IPropertyCollection propertyCollection )
	{
	    // Refreshes only the cached fields. Edit flags, getProperty and later writes still use the
	    // collection given to the constructor.
	    setPropertyValues(propertyCollection);
	}

	public String getProperty( String propertyName )
	{
		// Reads the constructor's collection, so the result can differ from the cached column
		// values after replacePropertyValues has been called with another collection.
		return _propertyCollection.getPropertyValue( propertyName );
	}
	
}
