package com.braderex.newclient.view.discovery;

import com.braderex.common.gui.IEditableListTableRow;
import com.braderex.plugsnpeers.plugs.HBA_Connection;

/**
 * Table row describing one HBA.
 */
class HBARow implements IEditableListTableRow
{
    /**
     * Table row for one HBA. It keeps the source HBA_Connection so that fields it does not display
     * are carried through unchanged.
     */
    private Boolean _active = new Boolean(false);
    private Integer _hbaNumber = new Integer(-1);
    private String _vendor = null;
    private String _nodeName = null;
    private String _portName = null;
    private String _hbaName = null;
    private String _driverVersion = null;
    private DiscoveryDialog _disDiag = null;
    /**
     * The manufacturer is stored but never returned as a column.
     */
    private String _mfr = null;
    
    /**
     * The HBA_Connection object that the row values were taken from. It is kept so that
     * HBA information never shown to the user is preserved.
     */
    private HBA_Connection _originalBuffer;

    /**
     * Constructor for the Row object
     *
     * @param inDisDiag
     *            the discovery dialog to notify when the active state changes, possibly null.
     * @param originalBuffer
     *            the original buffer of the purpose of this object.
     * @param active
     *            the active boolean.
     * @param hbaNumber
     *            the hba number.
     * @param vendor
     *            the vendor.
     * @param nodeName
     *            the node name.
     * @param portName
     *            the port name.
     * @param hbaName
     *            the hba name.
     * @param driverVersion
     *            the driver version.
     * @param mfr
     *            the manufacturer.
     */
    HBARow(DiscoveryDialog inDisDiag, HBA_Connection originalBuffer, boolean active, int hbaNumber,
           String vendor, String nodeName, String portName, String hbaName,
           String driverVersion, String mfr)
    {
        _active = new Boolean(active);
        _hbaNumber = new Integer(hbaNumber);
        _vendor = vendor;
        _nodeName = nodeName;
        _portName = portName;
        _hbaName = hbaName;
        _driverVersion = driverVersion;
        _mfr = mfr;
        _originalBuffer = originalBuffer;
        _disDiag = inDisDiag;
    }


    /**
    * A 0-based, ordinal value of the column;
    * @param columnIndex a 0-based, ordinal value of the column;
    * @return the requested value of type Object.
    */
    public Object getColumnValue(int columnIndex) {
	  // Columns 0 to 6 map to active, number, vendor, node name, port name, HBA name and driver
	  // version; other indices yield null.
	  switch (columnIndex) {
		  case 0:
			  return _active;

		  case 1:
			  return _hbaNumber;

		  case 2:
		  	  return _vendor;

		  case 3:
			  return _nodeName;

		  case 4:
			  return _portName;

		  case 5:
			  return _hbaName;

          case 6:
              return _driverVersion;

		  default:
	  }
	  
	  return null;
  	}
  
	/**
	* A 0-based, ordinal value of the column;
	*
	* @param columnIndex
	*            a 0-based, ordinal value of the column;
	* @return the requested value of type boolean.
	*/
	public boolean isColumnEditable(int columnIndex) {
  
		// Every column index is reported as editable.
		return true;
	}
  
	/**
	* Sets the columnValue attribute of the Row object
	*
	* @param value
	*            The new columnValue value
	* @param columnIndex
	*            The new columnValue value
	*/
	public void setColumnValue(Object value, int columnIndex) {

	    switch (columnIndex) {

	    	case 0:
	    		// A value that is not a Boolean is ignored. On change, the dialog, if any,
	    		// re-evaluates its button enable state.
	    		if (value instanceof Boolean) {
	        		_active = (Boolean )value;
	        		if (_disDiag != null) {
	        		    _disDiag.setButtonEnableState();
	        		}
	        	}
	    		break;

	    	case 1:
	    		if (value instanceof Integer) {
	    			_hbaNumber = (Integer )value;
	    		}
	    		break;

	    	case 2:
	    		// Columns 2 to 6 store value.toString(), so value must not be null there. Indices
	    		// above 6 are ignored.
	    		_vendor = value.toString();
	    		break;

	    	case 3:
	    		_nodeName = value.toString();
	    		break;

	    	case 4:
	    		_portName = value.toString();
	    		break;

	    	case 5:
	    		_hbaName = value.toString();
	    		break;

            case 6:
                _driverVersion = value.toString();
                break;
	    }
    
	}  
  
	//***************************************
    /**
     * is active
     * @return true if active, otherwise false
     */
    boolean isActive() {
		// Unboxes _active; the constructor and the Boolean check in setColumnValue keep it
		// non-null.
		return _active;
	 }

	//***************************************
    /**
     * Getter for the original buffer that this row was constructed from.
     *
     * @return the original buffer.
     */
    final HBA_Connection getOriginalBuffer() {
    	return _originalBuffer;
	}
}
