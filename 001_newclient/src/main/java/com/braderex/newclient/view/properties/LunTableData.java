/*
 * Supplies the cell values for one LUN row of a table. The values come from a storage volume, an
 * optional list of visible storage ports, and an optional SCSI interface with its target
 * controller's port and node. Each of the three constructors fills a different subset of those
 * sources, and callers then ask getAttributeInfo for a column index given by the constants. Once a
 * column has been computed it is cached in a map keyed by the boxed index, which
 * getAttributeInfoMap exposes. Sizes are shown in gigabytes, and vendor and product come from the
 * physical elements that realize the target node or its container.
 */
package com.braderex.newclient.view.properties;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.coremodel.ICMSystem;
import com.braderex.common.coremodel.IFCNode;
import com.braderex.common.coremodel.IFCPort;
import com.braderex.common.coremodel.IKey;
import com.braderex.common.coremodel.ILogicalElement;
import com.braderex.common.coremodel.IManagedElement;
import com.braderex.common.coremodel.IManagedElementAttributes;
import com.braderex.common.coremodel.INetworkPort;
import com.braderex.common.coremodel.IOSVolume;
import com.braderex.common.coremodel.IPhysicalElement;
import com.braderex.common.coremodel.ISCSIController;
import com.braderex.common.coremodel.ISCSIInterface;
import com.braderex.common.coremodel.IStorageVolume;
import com.braderex.common.util.IResourceManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LunTableData
{
	/** Vector index for App-specific Column in Table */
	public static final int STATE           = 0;   
	/**
	 * The values are column positions, not declaration order: LUNNAME is 1 and ASSIGNMENT is 2. No
	 * case handles 12 to 14, so those indices return null.
	 */
	public static final int ASSIGNMENT      = 2;
	public static final int LUNNAME         = 1;
	public static final int SV_LUNID        = 3;
	public static final int UID             = 4;
	public static final int TOTALSIZE       = 5;
	public static final int RAIDTYPE        = 6;
	public static final int HOTSPARE	    = 7;
	public static final int DISKCOUNT       = 8;
	public static final int BLKSIZE         = 9;
	public static final int STORAGEPORT1    = 10;
	public static final int STORAGEPORT2    = 11;
	public static final int HV_LUNID        = 15;
	public static final int BUSID           = 16;
	public static final int TARGETID        = 17;
	public static final int LATENCY         = 18;
	public static final int OSDEVICENAME    = 19;
	public static final int MOUNTEDPATH     = 20;
	public static final int VOLUME          = 21;
	public static final int TARGETLABEL     = 22;
	public static final int TARGETNODENAME  = 23;
	public static final int TARGETNUMBER    = 24;
	public static final int TARGETPORTLABEL = 25;
	public static final int TARGETPORTNAME  = 26;
	public static final int VENDOR          = 27;
	public static final int PRODUCTID       = 28;
	public static final int VOLUMELABEL     = 29;
	
	//  Hash map to cache the values returned from a get, keyed by column index.
	//
	private Map _attributeInfoMap = new HashMap();


	/**
	 * Resource keys looked up by ASSIGNMENT for assignment codes 1, 2 and 3 respectively.
	 */
	private static final String MASKED_KEY		= "lunTableData.masked.text";
	private static final String BOUND_KEY		= "lunTableData.bound.text";
	private static final String UNBOUND_KEY		= "lunTableData.unbound.text";

	/**
	 * Shared by every row and fetched once, when the class loads.
	 */
	private static IResourceManager m_resourceManager = CommonResourceManager.getInstance();

	/**
	 * Row for a storage volume together with the ports it is visible through; only this
	 * constructor sets the list that STORAGEPORT1 and STORAGEPORT2 read.
	 */
	public LunTableData(IStorageVolume v, List lv)
	{
		_storageVolume = v;
		_visiblePortList = lv;
	}

	/**
	 * Row for a storage volume alone. The storage-port columns and the interface columns (HV_LUNID
	 * to VOLUME, and VOLUMELABEL) dereference fields left null here, so they need one of the other
	 * constructors.
	 */
	public LunTableData(IStorageVolume v)
	{
		_storageVolume = v;
	}
	
	/**
	 * Row for a host-side SCSI interface: the volume comes from the interface, and the target port
	 * and node are followed from its target controller. Each stays null when a link in that chain
	 * is missing, and the target columns then return null.
	 */
	public LunTableData(ISCSIInterface scsiIf)
	{
		_scsiInterface = scsiIf;
		
		_storageVolume = _scsiInterface.getStorageVolume();
		
		//  get target port(s) and nodes from ISCSIController
		//
		ISCSIController scsiTarget = _scsiInterface.getTargetController();
		if (scsiTarget != null)
		{
			_targetPort = scsiTarget.getFCPort();
			
			if (_targetPort != null)
			{
				_targetNode = _targetPort.getNode();
			}
		}
	}

	/**
	 * Returns the cache field itself, so entries a caller puts or removes change what later
	 * getAttributeInfo calls return.
	 */
	public Map getAttributeInfoMap()
	{
		return _attributeInfoMap;
	}


	/**
	 * Stores an empty string in place of null so an absent value is still cached; a null entry
	 * would look like a column not yet computed and would be recomputed on every call.
	 */
	private void _addToMap(Object theKey, Object theValue)
	{
		if (theValue == null)
		{
			theValue = "";		
		}
		_attributeInfoMap.put(theKey, theValue);
	}


	/**
	 * Returns the value for one column index, computing and caching it on the first request; a
	 * cached entry is returned without recomputation. On the first call the freshly computed value
	 * is returned, which may be null, while later calls get the cached empty string. Columns that
	 * need the volume or target node return null without caching while that source is null.
	 */
	public Object getAttributeInfo(int index)
	{
		Object objKey = new Integer(index);
		Object attrInfo = null;
		Object retValue = null;
		// The key is only used by LUNNAME, which puts it into the AttributeInfo; it is null when
		// there is no volume.
		IKey key = (_storageVolume != null) ? ((IManagedElement)_storageVolume).getKey() : null;
		switch (index)
		{
		case STATE:
			attrInfo = _attributeInfoMap.get(objKey);
			if ((attrInfo == null) && (_storageVolume != null))
			{
				// Each volume column reads its attribute only when the matching set flag is true;
				// otherwise an empty string is cached for the column.
				if (_storageVolume.isLunStateSet())
				{
					// The cell combines the LUN state with the RAID type, so STATE depends on both
					// attributes.
					retValue = new LUNTable.LunState(_storageVolume.getLunState(), _storageVolume.getRAIDType());
				}
				_addToMap(objKey, retValue);
			}
			break;
		case LUNNAME:
			attrInfo = _attributeInfoMap.get(objKey);
			if ((attrInfo == null) && (_storageVolume != null))
			{
				// The label is preferred over the name; if neither is set, the AttributeInfo
				// carries null.
				if (((IManagedElement)_storageVolume).isLabelSet())
				{
					retValue = ((IManagedElement)_storageVolume).getLabel();
				}
				else if (((IManagedElement)_storageVolume).isNameSet())
				{
					retValue = ((IManagedElement)_storageVolume).getName();
				}
				// Unlike the other volume columns, LUNNAME caches an AttributeInfo pairing the
				// text with the label attribute id and the volume key. Because attrInfo is
				// non-null here, that object is returned even on the first call.
				attrInfo = new AttributeInfo(IManagedElementAttributes.ATTR_LABEL, key, retValue);
				_addToMap(objKey, attrInfo);
			}
			break;
		case ASSIGNMENT:
			attrInfo = _attributeInfoMap.get(objKey);
			if ((attrInfo == null) && (_storageVolume != null))
			{
				if (_storageVolume.isAssignedSet())
				{
					int assigned = _storageVolume.getAssigned();
					// Codes other than 1, 2 and 3 leave retValue null, so the cached cell is an
					// empty string.
					switch (assigned)
					{
					case 1:
						retValue = m_resourceManager.getString(MASKED_KEY);
						break;
					case 2:
						retValue = m_resourceManager.getString(BOUND_KEY);
						break;
					case 3:
						retValue = m_resourceManager.getString(UNBOUND_KEY);
						break;
					}
				}
				_addToMap(objKey, retValue);
			}
			break;
		case SV_LUNID:
			attrInfo = _attributeInfoMap.get(objKey);
			if ((attrInfo == null) && (_storageVolume != null))
			{
				if (_storageVolume.isLunIdSet())
				{
					retValue = new Integer(_storageVolume.getLunId());
				}
				_addToMap(objKey, retValue);
			}
			break;
		case UID:
			attrInfo = _attributeInfoMap.get(objKey);
			if ((attrInfo == null) && (_storageVolume != null))
			{
			    retValue = _storageVolume.getUniqueId();
				_addToMap(objKey, retValue);
			}
			break;
		case TOTALSIZE:
			attrInfo = _attributeInfoMap.get(objKey);
			if ((attrInfo == null) && (_storageVolume != null))
			{
				if (_storageVolume.isTotalSizeSet())
				{
					// Stored as a Float in gigabytes; see _convertToGB for the rounding.
					retValue = new Float(_convertToGB(_storageVolume.getTotalSize()));
				}
				_addToMap(objKey, retValue);
			}
			break;
		case RAIDTYPE:
			attrInfo = _attributeInfoMap.get(objKey);
			if ((attrInfo == null) && (_storageVolume != null))
			{
			    if (_storageVolume.isRAIDTypeSet())
			    {
			        retValue = _storageVolume.getRAIDType();
			    }
				_addToMap(objKey, retValue);
			}
			break;
		case HOTSPARE:
			attrInfo = _attributeInfoMap.get(objKey);
			if ((attrInfo == null) && (_storageVolume != null))
			{
			    if (_storageVolume.isHotSparesSet())
			    {
			        retValue = new Integer(_storageVolume.getHotSpares());
			    }
				_addToMap(objKey, retValue);
			}
			break;
		case DISKCOUNT:
			attrInfo = _attributeInfoMap.get(objKey);
			if ((attrInfo == null) && (_storageVolume != null))
			{
			    if (_storageVolume.isNumOfDisksSet())
			    {
			        retValue = new Integer(_storageVolume.getNumOfDisks());
			    }
				_addToMap(objKey, retValue);
			}
			break;
		case BLKSIZE:
			attrInfo = _attributeInfoMap.get(objKey);
			if ((attrInfo == null) && (_storageVolume != null))
			{
			    if (_storageVolume.isBlockSizeSet())
			    {
			        retValue = new Long(_storageVolume.getBlockSize());
			    }
				_addToMap(objKey, retValue);
			}
			break;
		case STORAGEPORT1:
			attrInfo = _attributeInfoMap.get(objKey);
			if (attrInfo == null)
			{
			    // The first and second visible ports fill the two storage-port columns. A list
			    // shorter than the needed index, or a null element, gives an empty cell.
			    if (_visiblePortList.size() > 0)
			    {
			        IFCPort port = (IFCPort)_visiblePortList.get(0);
			        if (port != null)
			        {
			            retValue = ((IManagedElement)port).getName();
			        }
			    }
				_addToMap(objKey, retValue);
			}
			break;
		case STORAGEPORT2:
			attrInfo = _attributeInfoMap.get(objKey);
			if (attrInfo == null)
			{
			    if (_visiblePortList.size() > 1)
			    {
			        IFCPort port = (IFCPort)_visiblePortList.get(1);
			        if (port != null)
			        {
			            retValue = ((IManagedElement)port).getName();
			        }
			    }
				_addToMap(objKey, retValue);
			}
			break;
		case HV_LUNID:
			attrInfo = _attributeInfoMap.get(objKey);
			if (attrInfo == null)
			{	
			    // The interface columns do not check _scsiInterface for null, so they only work
			    // for rows built from an ISCSIInterface.
			    if (_scsiInterface.isLunIdSet()) // return appropriate value, not exception
			    {
			        retValue = new Integer(_scsiInterface.getLunId());
			    }
				_addToMap(objKey, retValue);	
			}
			break;
		case BUSID:
			attrInfo = _attributeInfoMap.get(objKey);
			if (attrInfo == null)
			{
			    if (_scsiInterface.isInitiatorIdSet()) // return appropriate value, not exception
			    {
			        retValue = new Integer(_scsiInterface.getInitiatorId());
			    }
				_addToMap(objKey, retValue);	
			}
			break;
		case TARGETID:
			attrInfo = _attributeInfoMap.get(objKey);
			if (attrInfo == null)
			{	
			    if (_scsiInterface.isTargetIdSet()) // return appropriate value, not exception
			    {
			        retValue = new Integer(_scsiInterface.getTargetId());
			    }
				_addToMap(objKey, retValue);	
			}
			break;
		case LATENCY:
			attrInfo = _attributeInfoMap.get(objKey);
			if (attrInfo == null)
			{	
			    if (_scsiInterface.isTimingSet()) // return appropriate value, not exception
			    {
			        retValue = new Long(_scsiInterface.getTiming());
			    }
				_addToMap(objKey, retValue);	
			}
			break;
		case OSDEVICENAME:
			attrInfo = _attributeInfoMap.get(objKey);
			if (attrInfo == null)
			{	
			    if (_scsiInterface.isOSDeviceNameSet()) // return appropriate value, not exception
			    {
			        retValue = _scsiInterface.getOSDeviceName();
			    }
				_addToMap(objKey, retValue);	
			}
			break;
		case MOUNTEDPATH:
			attrInfo = _attributeInfoMap.get(objKey);
			if (attrInfo == null)
			{	
			    // MOUNTEDPATH, VOLUME and VOLUMELABEL each fetch the OS volume again and read,
			    // respectively, its access path, volume label or user label. With no OS volume the
			    // cell is empty.
			    IOSVolume osVol = _scsiInterface.getOSVolume();
			    // return appropriate value, not exception
			    if (osVol != null)
			    {
			        retValue = osVol.getAccessPath();
			    }
				_addToMap(objKey, retValue);	
			}
			break;
		case VOLUME:
			attrInfo = _attributeInfoMap.get(objKey);
			if (attrInfo == null)
			{	
			    IOSVolume osVol = _scsiInterface.getOSVolume();
			    // return appropriate value, not exception
			    if (osVol != null)
			    {
			        retValue = osVol.getVolumeLabel();
			    }
				_addToMap(objKey, retValue);	
			}
			break;
		case TARGETLABEL:
			attrInfo = _attributeInfoMap.get(objKey);
			if ((attrInfo == null) && (_targetNode != null))
			{
				if (((IManagedElement)_targetNode).isLabelSet())
				{
					retValue = ((IManagedElement)_targetNode).getLabel();
				}
				else if (((IManagedElement)_targetNode).isNameSet())
				{
					retValue = ((IManagedElement)_targetNode).getName();
				}
				_addToMap(objKey, retValue);
			}
			break;
		case TARGETNODENAME:
			attrInfo = _attributeInfoMap.get(objKey);
			if ((attrInfo == null) && (_targetNode != null))
			{
				// Unlike TARGETLABEL, the node WWN is read without checking a set flag.
				retValue = _targetNode.getNodeWWN();
				_addToMap(objKey, retValue);
			}
			break;
		case TARGETNUMBER:
			attrInfo = _attributeInfoMap.get(objKey);
			if ((attrInfo == null) && (_targetPort != null))
			{
				if (((INetworkPort)_targetPort).isPortNumberSet())
				{
					retValue = new Short(((INetworkPort)_targetPort).getPortNumber());
				}
				_addToMap(objKey, retValue);
			}
			break;
		case TARGETPORTLABEL: 
			attrInfo = _attributeInfoMap.get(objKey);
			if ((attrInfo == null) && (_targetPort != null))
			{
				if (((IManagedElement)_targetPort).isLabelSet())
				{
					retValue = ((IManagedElement)_targetPort).getLabel();
				}
				else if (((IManagedElement)_targetPort).isNameSet())
				{
					retValue = ((IManagedElement)_targetPort).getName();
				}
				_addToMap(objKey, retValue);
			}
			break;
		case TARGETPORTNAME:
			attrInfo = _attributeInfoMap.get(objKey);
			if ((attrInfo == null) && (_targetNode != null))
			{
				// Guarded by _targetNode rather than _targetPort: the constructor only sets the
				// node after finding a non-null port, so a non-null node means the port is there
				// too.
				retValue = _targetPort.getPortWWN();
				_addToMap(objKey, retValue);
			}
			break;
		case VENDOR:
			attrInfo = _attributeInfoMap.get(objKey);
			if ((attrInfo == null) && (_targetNode != null))
			{
			    // Only the first realizing physical element is consulted, for both VENDOR and
			    // PRODUCTID.
			    IPhysicalElement pe[] = getPhysicalElements(_targetNode);
				if ((pe != null) && (pe.length > 0))
				{
				    // query manufacturer, then manufacturerInBand
					if (pe[0].isManufacturerSet())
					{
						retValue = pe[0].getManufacturer();
					}
					else if (pe[0].isManufacturerInbandSet())
					{
					    retValue = pe[0].getManufacturerInband();
					}
				}
				_addToMap(objKey, retValue);
			}
			break;
		case PRODUCTID:
			attrInfo = _attributeInfoMap.get(objKey);
			if ((attrInfo == null) && (_targetNode != null))
			{
			    IPhysicalElement pe[] = getPhysicalElements(_targetNode);
				if ((pe != null) && (pe.length > 0))
				{
                    // query model, then modelInBand
					if (pe[0].isModelSet())
					{
						retValue = pe[0].getModel();
					}
					else if (pe[0].isModelInbandSet())
					{
						retValue = pe[0].getModelInband();
					}
				}
				_addToMap(objKey, retValue);
			}
			break;
        case VOLUMELABEL:
            attrInfo = _attributeInfoMap.get(objKey);
            if (attrInfo == null)
            {   
                IOSVolume osVol = _scsiInterface.getOSVolume();
                // return appropriate value, not exception
                if (osVol != null)
                {
                    retValue = osVol.getUserLabel();
                }
                _addToMap(objKey, retValue);                
            }
            break;
		// Indices 12 to 14 and any other unmatched value land here and return null without
		// caching.
		default:
		}

		// attrInfo is non-null either when the column was already cached or for LUNNAME, whose new
		// AttributeInfo is assigned to it.
		if (attrInfo != null)
		{
			return attrInfo;
		}

		return retValue;
	}

	/**
	 * Bytes per megabyte (1024 × 1024).
	 */
	private long _byteFactor = 1048576;
	/**
	 * Integer-divides down to whole megabytes first, then divides by 1024 and rounds to three
	 * decimals, so any remainder under one megabyte is dropped. For example, 1610612736 bytes is
	 * 1536 MB, which gives 1.5; 1073741823 bytes is 1023 MB, or 0.99902, which rounds to 0.999.
	 */
	private float _convertToGB(long inBytes)
	{
		long inMB = inBytes / _byteFactor;
		return round (((float)inMB/1024), 3);
	}

	/**
	 * Scales by 10^decimal, rounds to a whole number and scales back. For d = 0.9990234 and
	 * decimal 3, 999.0234 rounds to 999 and the result is 0.999. Math.round(float) returns an int,
	 * so scaled values beyond Integer.MAX_VALUE are clamped.
	 */
	private float round(float d, int decimal)
	{
		float multFact = (float) Math.pow(10,decimal);
		d *= multFact;
		d = Math.round(d);
		d /= multFact;
		return d;
	}
	
	/**
	 * Returns the physical elements realizing the node's container system when a container is set,
	 * and otherwise those realizing the node itself. A container that is null or has no realizers
	 * gives null, with no fallback to the node.
	 */
	private IPhysicalElement[] getPhysicalElements(IFCNode targetNode)
	{
		IPhysicalElement[] pe = null;

		if (targetNode.isContainerSet())
		{
			ICMSystem cs = targetNode.getContainer();
			if ((cs != null) && ((ILogicalElement)cs).isRealizedBySet())
			{			
				pe = ((ILogicalElement)cs).getRealizedBy();
			}
		}
		else if (((ILogicalElement)targetNode).isRealizedBySet())
		{
			pe = ((ILogicalElement)targetNode).getRealizedBy();
		}			
		
		return pe;	
	}

    /**
     *  Target port and node of the iSCSI interface
     */
	private IFCPort _targetPort = null;
	/**
	 * Assigned only in the ISCSIInterface constructor, and only after a non-null port has been
	 * found.
	 */
	private IFCNode _targetNode = null;
	
	/**
	 * The SAN Volume being presented in the view
	 */
	private IStorageVolume _storageVolume = null;
	
	/**
	 * The list of visible ports
	 */
	private List _visiblePortList = null;

	/**
     * The iSCSI Interface associated with the volume being presented in the view
	 */
	private ISCSIInterface _scsiInterface = null;
}
