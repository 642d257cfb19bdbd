/*
 * String keys, each ending in ".id", that name the data sources for event and property triggers,
 * operators, macros, sounds, values and switches. The interface holds only constants, so classes
 * can use them qualified or by implementing it.
 */
package com.braderex.newclient.view.policyengine;

public interface DataSourceKeys
{
    public static final String SNMP_EVENT_DATASOURCE_KEY = "snmpEventDataSource.id";
    public static final String PERFORMANCE_EVENT_DATASOURCE_KEY = "performanceEventDataSource.id";
    public static final String USER_EVENT_DATASOURCE_KEY = "userEventDataSource.id";
    public static final String SAN_EVENT_DATASOURCE_KEY = "sanEventDataSource.id";
    public static final String OTHER_DEVICES_EVENT_DATASOURCE_KEY = "otherDevicesEventDataSource.id";
    public static final String DEVICE_PROPERTY_DATASOURCE_KEY = "devicePropertyDataSource.id";
    public static final String OTHER_DEVICES_PROPERTY_DATASOURCE_KEY = "otherDevicesPropertyDataSource.id";
    public static final String OPERATOR_DATASOURCE_KEY = "operatorDataSource.id";
    public static final String MACRO_DATASOURCE_KEY = "macroDataSource.id";
    /**
     * Its value breaks the "...DataSource.id" pattern of the other keys, so refer to it through
     * this constant.
     */
    public static final String SOUND_DATASOURCE_KEY = "soundList.id";
    public static final String VALUE_DATASOURCE_KEY = "valueDataSource.id";
    public static final String SWITCH_DATASOURCE_KEY = "switchDataSource.id";
}
