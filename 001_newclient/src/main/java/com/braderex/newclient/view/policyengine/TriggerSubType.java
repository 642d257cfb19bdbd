package com.braderex.newclient.view.policyengine;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.BradeRexCommonConstants;
import com.braderex.common.debug.Debug;
import com.braderex.common.event.EventType;
import com.braderex.common.event.FieldDefinitionGroup;
import com.braderex.common.policyengine.TriggerType;
import com.braderex.common.util.IResourceManager;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.List;

/**
 * Trigger sub types defined here.
 * @see TriggerType
 */
public class TriggerSubType {

    /** Resource key prefix for trigger sub types */
    private static final String _KEY_PREFIX = "policyEngine.triggerSubType.";

    /** An ordered array of TriggerSubTypes */
    private static TriggerSubType[] _index = new TriggerSubType[0];

    /** Unique type code used in persistent storage as a resource managed object */
    private final int _typeCode;

    /** Name of the trigger sub type */
    private final String _name;

    /** Trigger Type which this subtype belongs to */
    private TriggerType _triggerType;

    /** The group of Fields which apply to this TriggerSubType */
    private FieldDefinitionGroup _fieldDefinitionGroup = null;

    /** Instance of resource manager */
    private static IResourceManager rm = CommonResourceManager.getInstance();

    /** Minimal constructor used for resource managed object construction
     * @param name Parent Trigger Sub Type Name
     * @param triggerType Parent Trigger Type
     * @param typeCode Unique type code used in persistent storage as a resource managed
     *                 object
     * */
    private TriggerSubType(String name, TriggerType triggerType, int typeCode) {
        _name = name;
        _triggerType = triggerType;
        _typeCode = typeCode;
        
        // Add it to the index by growing the array by one.
        int len = _index.length;
        // The index depends on _index being set to an empty array before any constant below is
        // built. That holds only because its declaration comes first in the class. If it were
        // moved below the constants, it would be reset to empty after they had registered.
        TriggerSubType[] oldIndex = _index;
        // The array order follows construction order, which is the declaration order of the
        // constants. Lookups and getTriggerSubTypes return results in this order.
        _index = new TriggerSubType[len+1];
        System.arraycopy(oldIndex, 0, _index, 0, len);
        _index[len] = this;
    }

    /** Returns the unique type code */
    public int getTypeCode() {
        return _typeCode;
    }
    /** The short name of the type for internal use */
    public String getName() {
        return _name;
    }
    public String toString() {
        return _name;
    }
    /** Sets group of fields which apply to this TriggerSubType
     * @param group the FieldDefinitionGroup instance to set
     */
    public void setFieldDefinitionGroup(FieldDefinitionGroup group) {
        this._fieldDefinitionGroup = group;
    } 
    /** Returns group of fields which apply to this TriggerSubType */
    public FieldDefinitionGroup getFieldDefinitionGroup() {
        return this._fieldDefinitionGroup;
    }
    /** Returns parent trigger type */
    public TriggerType getTriggerType() {
        return _triggerType;
    }

    /** Returns itself since instances are shared constants */
    public Object clone() {
        return this;
    }

    /** Lookup function which returns an instance of a TriggerSubType when
     * given a name
     * @param name TriggerSubType name
     * @return TriggerSubType with given name
     */
    public static TriggerSubType getTriggerSubType(String name) {
        TriggerSubType tt = null;
        try {
            for (int i = 0; i < _index.length; i++) {
                // A name matching no entry (including null) falls through and returns null without
                // logging, unlike the type code lookup.
                if (_index[i].getName().equals(name)) {
                    return _index[i];
                }
            }
        } catch (Exception ex) {
            Debug.printStackTrace(Debug.CRITICAL, BradeRexCommonConstants.POLICY_TAG,
                "Tried to look up TriggerSubType with illegal name " + name);
        }
        // Null here means no match, or a failure while scanning that was logged above.
        return tt;
    }
    /** Lookup function which returns an instance of a TriggerSubType when
     * given a type code
     * @param typeCode TriggerSubType type code
     * @return TriggerSubType with given type code
     */
    public static TriggerSubType getTriggerSubType(int typeCode) {
        TriggerSubType tt = null;
        // Type codes are not contiguous, so they cannot be used as array positions
        for (int i = 0; i < _index.length; i++) {
            // The first match wins, so a duplicate type code would hide every later entry that
            // uses it.
            if (_index[i].getTypeCode() == typeCode) {
                tt = _index[i];
                break;
            }
        }
        // An unknown code is logged at critical level and null is returned; nothing is thrown.
        if (tt == null) {
            Debug.printStackTrace(Debug.CRITICAL, BradeRexCommonConstants.POLICY_TAG,
                "Tried to look up TriggerSubType with illegal type code " + typeCode);
        }
        return tt;
    }
    /** Returns all TriggerSubTypes belonging to the given trigger type
     * @param triggerType parent Trigger type
     * @return List of TriggerSubTypes 
     */
    public static List getTriggerSubTypes(TriggerType triggerType) {
        List triggerList = new ArrayList();
        for (int i = 0; i < _index.length; i++) {
            // Trigger types are compared by identity. The result is a new list, empty when nothing
            // matches.
            if (_index[i].getTriggerType() == triggerType) {
                triggerList.add(_index[i]);
            }
        }
        return triggerList;
        
    }

    /*
     * Trigger sub types instantiated here.
     */
    public final static TriggerSubType DEVICE_PROPERTY =
            new TriggerSubType("DeviceProperty", TriggerType.PROPERTY, 0);
    /**
     * Type codes are persisted and matched on reload, so an existing code must never change or be
     * reused.
     */
    public final static TriggerSubType OTHER_DEVICES_PROPERTY =
            new TriggerSubType("OtherDevices", TriggerType.PROPERTY, 1);

    // Type codes 2 and 3 are not used
    public final static TriggerSubType DAILY =
            new TriggerSubType("Daily", TriggerType.TIME, 4);
    public final static TriggerSubType WEEKLY =
            new TriggerSubType("Weekly", TriggerType.TIME, 5);
    public final static TriggerSubType MONTHLY =
            new TriggerSubType("Monthly", TriggerType.TIME, 6);
    public final static TriggerSubType ONE_TIME =
            new TriggerSubType("OneTime", TriggerType.TIME, 7);
    public final static TriggerSubType HOURLY_TIME =
            new TriggerSubType("Hourly", TriggerType.TIME, 8);
    /**
     * These names come from EventType, so they should stay distinct from the literal names above
     * for the name lookup to find the right entry.
     */
    public final static TriggerSubType SNMP_TRAP =
        new TriggerSubType(EventType.SNMP_TRAP.getName(), TriggerType.EVENT, 9);
    public final static TriggerSubType PERFORMANCE =
        new TriggerSubType(EventType.PERFORMANCE.getName(), TriggerType.EVENT, 10);
    public final static TriggerSubType USER_EVENT =
        new TriggerSubType(EventType.USER_ACTION.getName(), TriggerType.EVENT, 11);
    public final static TriggerSubType DAILY_EVENT_TIME_LIMITS =
        new TriggerSubType("DailyEventTimeLimits", TriggerType.EVENT, 12);
    public final static TriggerSubType WEEKLY_EVENT_TIME_LIMITS =
        new TriggerSubType("WeeklyEventTimeLimits", TriggerType.EVENT, 13);
    public final static TriggerSubType SAN_EVENT =
        new TriggerSubType(EventType.APP_DEV_COMM.getName(), TriggerType.EVENT, 14);
   
    
    /**
     * Swaps a deserialized copy for the shared constant with the same type code, so identity
     * comparisons keep working.
     */
    private Object readResolve()
            throws ObjectStreamException {
       TriggerSubType t = null;
       int typeCode = this.getTypeCode();
       try {
           // An unknown code comes back as null from this lookup, which logs it, and that null
           // becomes the resolved object.
           t = TriggerSubType.getTriggerSubType(typeCode);
       } catch (Exception ex) {
           throw new InvalidObjectException("TypeCode "+typeCode+
               " is not recognized in class "+this.getClass().getName());
       }
       return t;
    }
  
}
