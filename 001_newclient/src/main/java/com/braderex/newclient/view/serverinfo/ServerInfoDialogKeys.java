/*
 * Holds the resource key strings for the server info dialog as interface constants, which are
 * implicitly public static final. Each value has a ".control" key for its text box and a ".label"
 * key for its caption. ServerInfoDialog implements this interface so it can name them unqualified.
 * Because these are compile-time constant strings, the classes that use them embed the values, so
 * a changed key takes effect there only after they are recompiled.
 */
package com.braderex.newclient.view.serverinfo;

/**
* Resource keys for the ServerInfoDialog dialog
*/
public interface ServerInfoDialogKeys
{
    /**
     * Keys from here to TOTAL_MEM share the "serverInfoDialog." prefix and end in ".control";
     * ServerInfoDialog passes thirteen of them to its text boxes.
     */
    String TITLE = "serverInfoDialog.title.control";
    
    String NAME = "serverInfoDialog.name.control";
    
    String IP = "serverInfoDialog.ip.control";
	
	String SUBNET = "serverInfoDialog.subnetMask.control";
    
    String VM_VERSION = "serverInfoDialog.vm_version.control";
    
    String VM_VENDOR = "serverInfoDialog.vm_vendor.control";
    
    String VM_NAME = "serverInfoDialog.vm_name.control";
    
    String OS_ARCH = "serverInfoDialog.os_arch.control";
    
    String OS_NAME = "serverInfoDialog.os_name.control";
    
    String OS_VERSION = "serverInfoDialog.os_version.control";
    
    String REGION = "serverInfoDialog.userRegion.control";
    
    String TIMEZONE = "serverInfoDialog.userTimezone.control";
    
    String PLATFORM = "serverInfoDialog.platform.control";
	
	String FREE_MEM = "serverInfoDialog.freeMemory.control";
	
	String TOTAL_MEM = "serverInfoDialog.totalMemory.control";
	
	/**
	 * The ".label" keys mirror the control keys one for one, differing only in suffix.
	 */
	String LABEL_TITLE = "serverInfoDialog.title.label";
    
    String LABEL_NAME = "serverInfoDialog.name.label";
	
	String LABEL_IP = "serverInfoDialog.ip.label";
	
	String LABEL_SUBNET = "serverInfoDialog.subnetMask.label";
    
    String LABEL_VM_VERSION = "serverInfoDialog.vm_version.label";
    
    String LABEL_VM_VENDOR = "serverInfoDialog.vm_vendor.label";
    
    String LABEL_VM_NAME = "serverInfoDialog.vm_name.label";
    
    String LABEL_OS_ARCH = "serverInfoDialog.os_arch.label";
    
    String LABEL_OS_NAME = "serverInfoDialog.os_name.label";
    
    String LABEL_OS_VERSION = "serverInfoDialog.os_version.label";
    
    String LABEL_REGION = "serverInfoDialog.userRegion.label";
    
    String LABEL_TIMEZONE = "serverInfoDialog.userTimezone.label";
    
    String LABEL_PLATFORM = "serverInfoDialog.platform.label";
	
	String LABEL_FREE_MEM = "serverInfoDialog.freeMemory.label";
	
	String LABEL_TOTAL_MEM = "serverInfoDialog.totalMemory.label";
	
	
    /**
     * The action keys end in ".action" rather than ".control" or ".label".
     */
    String ACTION_OK = "serverInfoDialog.ok.action";
    
    String ACTION_CANCEL = "serverInfoDialog.cancel.action";
    
    String ACTION_HELP = "serverInfoDialog.help.action";
}
