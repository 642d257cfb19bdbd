package com.braderex.newclient.view.planning;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.sanutil.DeviceTypes;
import com.braderex.common.util.IResourceManager;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;

/**
 * Each mouse press adds a new planned device node of the given type at the press point.
 */
public class DeviceTool extends AbstractTool {

	private IResourceManager _rm = CommonResourceManager.getInstance();
	private int	   _deviceType;
	private String		 _name;

//	****************** RESOURCE KEYS ***********************
	private static final String NEWDEVICENAME_KEY = "deviceTool.newDeviceName.text";

//	****************** INITIALIZATION METHODS ***********************

	public DeviceTool(int deviceType){
		_deviceType = deviceType;
		// The type's display string is substituted into the label pattern for every node this tool
		// creates.
		_name = DeviceTypes.getDeviceTypeString(deviceType);
	}

//	**************** NON SCOPE-SPECIFIC EVENT HANDLING *********************


	public void selected(){
		//set our cursor
		(getPlanView()).setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
	}

	public void deselected(){
		//return to the default cursor
		//revert the cursor
		getPlanView().setCursor(null);
	}

//	**************** NON SCOPE-SPECIFIC EVENT HANDLING *********************

	public void mousePressed(MouseEvent evt) {

		DrawableDevice newNode;//the new node we're creating

		String cacheName;//used temporarily to construct the name of the node

		//create the custom name of this device
		cacheName = MessageFormat.format(_rm.getString(NEWDEVICENAME_KEY), _name);
		
		//create our new device
		newNode = new DrawableDevice();
		// Every text property is given an empty string instead of being left unset.
		newNode.setProperty("IsPlannedDevice", Boolean.TRUE);
		// The device type is stored as its decimal string form.
		newNode.setProperty("DeviceType", ""+_deviceType);
		newNode.setProperty("Label", cacheName);
		newNode.setProperty("Position", evt.getPoint());
		newNode.setProperty("Vendor", "");
		newNode.setProperty("Model", "");
		newNode.setProperty("Name","");
		newNode.setProperty("IPAddress", "");
		newNode.setProperty("FCAddress", "");
		newNode.setProperty("WWN", "");
		newNode.setProperty("Firmware", "");

		//device-type specific defaults
		if(_deviceType == 1236){
			newNode.setProperty("Show In Layout", "1");
		}
		if(_deviceType == 2722){
			newNode.setProperty("NumberOfDrives", "4");
		}
				
		getPlanView().getModel().addNode(newNode);
		getPlanView().setSelection(newNode);
		
		//deselect the tool unless the shift key is down
		if(!evt.isShiftDown()){
			// With shift held the tool stays active, so several devices can be placed in a row.
			getPlanView().setCurrentTool (getPlanView().getDefaultTool());
		}
	}
}
