package com.braderex.newclient.view.serverinfo;

import com.braderex.newclient.framework.xul.dialog.IDialog;

/**
* This is the interface for a dialog that shows server name and info
* about the server's environment.
*/
public interface IServerInfoDialog extends IDialog
{
    /**
    * Get the server name.
    * @return server name, or null if no name entered.
    */
    String getServerName();

    /**
    * Set the server name.
    * @param name - server name.
    */
    void setServerName( String name );
    
    /**
     * Set the IP address.
     * @param ip - server IP
     */
     void setIP( String ip );
     
    /**
    * Set the subnet mask.
    * @param subnetMask - subnet mask
    */
    void setSubnetMask( String subnetMask );
    
    /**
    * Set the JVM version.
    * @param version - JVM version
    */
    void setJavaVMVersion( String version );
    
    /**
    * Set the JVM vendor.
    * @param vendor - JVM vendor
    */
    void setJavaVMVendor( String vendor );
    
    /**
    * Set the JVM name.
    * @param name - JVM name
    */
    void setJavaVMName( String name );
    
    /**
    * Set the machine architecture.
    * @param arch - machine architecture
    */
    void setOSArch( String arch );

    /**
    * Set the operating system name.
    * @param name - operating system name
    */
    void setOSName( String name );
    
    /**
    * Set the operating system version.
    * @param version - operating system version
    */
    void setOSVersion( String version );
    
    /**
    * Set the user's region.
    * @param region - user region
    */
    void setUserRegion( String region );
    
    /**
    * Set the user's time zone.
    * @param timezone - user time zone
    */
    void setUserTimezone( String timezone );
    
    /**
    * Set the JVM free memory.
    * @param freeMemory - JVM free memory
    */
    void setFreeMemory( String freeMemory );
    
    /**
    * Set the JVM total memory.
    * @param totalMemory - JVM total memory
    */
    void setTotalMemory( String totalMemory );
}
