package com.braderex.newclient.view.layout.classic.domainmapping.coremodel;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.util.IResourceManager;
import com.braderex.newclient.view.layout.classic.domainmapping.IClassicLayoutProperties;

import java.awt.Color;

//
// The  StorageGroupClassicLayoutProperties class returns the 
// Storage group classic layout properties
//
public class StorageGroupClassicLayoutProperties 
        implements IClassicLayoutProperties 
        {
    //
    // Method getApplicationKey description:
    //  Defines the key associated with a NodeIconType.
    //  <return>The NodeIconType associated with the node class property text
    //
    public Object getApplicationKey()                  
    { return new Integer(1246); }

    //
    // Method groupGenerationWhenConnected description:
    //  
    //  <return> The generation of the group when it is connected into
    //           other groups
    //
    public Integer groupGenerationWhenConnected()      
    { return new Integer(235); }

    //
    // Method groupGeneratedWhenConnected description:
    //  
    //  <return> The properties set associated with the group generated 
    //           within the classic view when this group is connected within
    //           other groups.
    //
    public String  groupGeneratedWhenConnected()       
    { return null; }

    //
    // Method ownerGroupWhenConnected description:
    //  
    //  <return> The ownerGroup of the group generated when it is  
    //           connected into other groups
    //
    public Integer ownerGroupWhenConnected()           
    { return new Integer(-8732); }

    //
    // Method groupGenerationWhenIsolated description:
    //  
    //  <return> The generation of the group when it is connected only
    //           to other ports within itself.
    //
    public Integer groupGenerationWhenIsolated()       
    { return new Integer(235); }

    //
    // Method groupGeneratedWhenIsolated description:
    //  
    //  <return> The properties set associated with the group generated 
    //           within the classic view when this group is connected only
    //           to other ports within itself.
    //
    public String  groupGeneratedWhenIsolated()        
    { return null; }

    //
    // Method ownerGroupWhenIsolated description:
    //  
    //  <return> The ownerGroup of the group generated when connected only
    //           to other ports in itself
    //
    public Integer ownerGroupWhenIsolated()            
    { return null; }

    //
    // Method showPortsEvenIfOnlyOnePort description:
    //  
    //  <return> Defines if port nodes should be generated when there is only
    //           one port
    //
    public Boolean showPortsEvenIfOnlyOnePort()        
    { return new Boolean(false); }

    //
    // Method layoutAssignedToGroup description:
    //  
    //  <return> The name of the layout to be set for the group within the classic 
    //           layout. 
    //           null to not set it.
    //
    public String  layoutAssignedToGroup()             
    { return "GeneratorAtCenterGrid"; }

    //
    // Method getNameFormat description:
    //  
    //  <return> Defines the format of the name of the group
    //
    public Integer getNameFormat()                   
    { return new Integer(3256); }

    //
    // Method getNamePrefix description:
    //  
    //  <return> The prefix to be added to the name of the group
    //
    private static final String STORAGE_GROUP_KEY = 
                "classicLayoutProperties.storageGroupLabel.text";
    /**
     * The manager is fetched once, when the class is initialised, and every instance shares it.
     * STORAGE_GROUP_KEY is a compile-time constant and is set before this line runs. If
     * getInstance throws here, class initialisation fails: ExceptionInInitializerError on first
     * use, NoClassDefFoundError on later uses. Because the field is not final, any assignment to
     * it changes the prefix source for all instances at once.
     */
    private static IResourceManager rm = CommonResourceManager.getInstance();
    /**
     * MultiPortStorageClassicLayoutProperties names this class from groupGeneratedWhenConnected.
     * This prefix therefore labels the group generated when a multi-port storage device connects
     * into other groups. The text is looked up under STORAGE_GROUP_KEY on every call, with no
     * stored copy, so it returns what the manager holds at call time. The key must match the
     * resource entry character for character. Renaming only one side changes the storage group
     * label.
     */
    public String  getNamePrefix()                     
    { return rm.getString(STORAGE_GROUP_KEY); }

    //
    // Method expandedBackgroundColor description:
    //  
    //  <return> The default background color of the group node
    //
    public Color  expandedBackgroundColor()
    { return new Color(204, 204, 204); }

    //
    // Method getMiniMapSymbol description:
    //  
    //  <return> The expanded nodes minimap symbol given by this
    //  class properties and application specific TypeDefs
    //
    public Integer getMiniMapSymbol() 
    { return new Integer(-819); }
}
