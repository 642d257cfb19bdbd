/*
 * Fixes the set of policy field value types as eighteen constants, each built by the private
 * constructor from a code, a name handed to AbstractEnumeration and the Java class its values
 * take; getTypeClass gives that class back so a caller can match a value against its type.
 */
package com.braderex.common.datatype;

import com.braderex.common.coremodel.IKey;
import com.braderex.common.event.EventLevel;
import com.braderex.common.event.EventType;
import com.braderex.common.performance.MeasureType;
import com.braderex.common.performance.ThresholdType;
import com.braderex.common.platform.OSName;
import com.braderex.common.policyengine.TimeBasedTriggerInfo;
import com.braderex.common.sanmgr.data.UserRoleType;
import com.braderex.common.sanutil.DeviceType;
import com.braderex.common.sanutil.SwitchSelectorUtil;
import com.braderex.common.treenodes.DoubleDateNode;
import com.braderex.common.util.AbstractEnumeration;

/**
 * The type of a policy field value, with the Java class its values have.
 */
public class DataType extends AbstractEnumeration {
	private static final long serialVersionUID = 1L;
	/**
	 * Codes run from 1 to 18 in declaration order with none repeated; STRING, MANAGED_DEVICE_TYPE
	 * and DISCOVERY_TYPE all hold String values, so the class alone does not tell which of them a
	 * String value belongs to.
	 */
	public static final DataType STRING = new DataType(1, "String", String.class);
	public static final DataType INTEGER = new DataType(2, "Integer", Integer.class);
	public static final DataType BOOLEAN = new DataType(3, "Boolean", Boolean.class);
	public static final DataType STRING_ARRAY = new DataType(4, "StringArray", String[].class);
	/**
	 * ME values are IKey instances, keys of the element rather than the element itself.
	 */
	public static final DataType ME = new DataType(5, "ManagedElement", IKey.class);
	public static final DataType DEVICE_STATUS = new DataType(6, "DeviceStatus", DeviceStatus.class);
	public static final DataType DEVICE_TYPE = new DataType(7, "DeviceType", DeviceType.class);
	public static final DataType MANAGED_DEVICE_TYPE = new DataType(8, "ManagedDeviceType", String.class);
	public static final DataType DISCOVERY_TYPE = new DataType(9, "DiscoveryType", String.class);
	public static final DataType EVENT_LEVEL = new DataType(10, "EventLevel", EventLevel.class);
	public static final DataType EVENT_TYPE = new DataType(11, "EventType", EventType.class);
	public static final DataType MEASURE_TYPE = new DataType(12, "MeasureType", MeasureType.class);
	public static final DataType THRESHOLD_TYPE = new DataType(13, "ThresholdType", ThresholdType.class);
	public static final DataType OS_NAME = new DataType(14, "OSName", OSName.class);
	public static final DataType USER_ROLE_TYPE = new DataType(15, "UserRoleType", UserRoleType.class);
	public static final DataType SWITCHMAP = new DataType(16, "SwitchMap", SwitchSelectorUtil.SwitchMap.class);
	public static final DataType TIMEBASEDTRIGGERINFO = new DataType(17, "TimeBasedTriggerInfo", TimeBasedTriggerInfo.class);
	public static final DataType DOUBLEDATENODE = new DataType(18, "DoubleDateNode", DoubleDateNode.class);

	/**
	 * Set from a class literal for every constant here, so it is never null.
	 */
	private final Class _typeClass;

	/**
	 * Private, so no types beyond these constants can be made; the code and name go to
	 * AbstractEnumeration.
	 */
	private DataType(int code, String name, Class typeClass) {
		super(code, name);
		_typeClass = typeClass;
	}

	/** The class of this type's values. */
	public Class getTypeClass() {
		return _typeClass;
	}
}
