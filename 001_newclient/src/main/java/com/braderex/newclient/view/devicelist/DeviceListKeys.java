/*
 * String constants for the device list: the table key name, the column keys, the context menu
 * action names and a property name. Fields of an interface are implicitly public, static and
 * final.
 */
package com.braderex.newclient.view.devicelist;

public interface DeviceListKeys {
  /**
   * DeviceList passes this same string when it creates its DeviceTable.
   */
  public static final String DEVICE_TABLE = "deviceList.deviceTable";

  // device table columns
  static final String Label = "Label";
  static final String Name = "Name";
  static final String DEVICE_TYPE = "DeviceType";
  static final String Wwn = "Wwn";
  static final String PortWwn = "PortWwn";
  static final String IPAddress = "IPAddress";
  static final String FCAddress = "FCAddress";
  static final String Vendor = "Vendor";
  static final String Model = "Model";
  static final String SerialNumber = "SerialNumber";
  static final String FabricName = "FabricName";
  static final String PortCount = "PortCount";
  static final String Firmware = "Firmware";
  static final String Comments = "Comments";
  static final String Text1 = "Text1";
  static final String Text2 = "Text2";
  static final String Text3 = "Text3";
  static final String Text4 = "Text4";
  /**
   * The constant named Available holds the column key "Status".
   */
  static final String Available = "Status";

  // context menu actions
  static final String ACTION_COPY = "copy";
  static final String ACTION_PASTE = "paste";
  static final String ACTION_SELECT_ALL = "selectAll";
  static final String ACTION_OPEN = "open";

  /**
   * Property name for the count of selected rows.
   */
  static final String PROPERTY_SELECTED_ROW_COUNT = "selectedRowCount";

}
