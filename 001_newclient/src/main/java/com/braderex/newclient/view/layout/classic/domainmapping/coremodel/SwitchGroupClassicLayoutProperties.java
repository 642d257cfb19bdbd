package com.braderex.newclient.view.layout.classic.domainmapping.coremodel;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.util.IResourceManager;
import com.braderex.newclient.view.layout.classic.domainmapping.IClassicLayoutProperties;

import java.awt.Color;

//
// The  SwitchGroupClassicLayoutProperties class returns the 
// switch group classic layout properties
//
public class SwitchGroupClassicLayoutProperties 
        implements IClassicLayoutProperties 
        {
    //
    // Method getApplicationKey description:
    //  Defines the key associated with a NodeIconType.
    //  <return>The NodeIconType associated with the node class property text
    //
    public Object getApplicationKey()                  
    { return new Integer(1238); }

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
    private static final String SWITCH_GROUP_KEY = 
            "classicLayoutProperties.switchGroupLabel.text";
    /**
     * The manager is fetched a single time, during class initialisation, and is shared by all
     * instances. SWITCH_GROUP_KEY is a compile-time constant, so it is ready before this line
     * runs. If getInstance throws here, the class cannot initialise: the first use raises
     * ExceptionInInitializerError and later uses raise NoClassDefFoundError. The field is not
     * final, so reassigning it would change the lookup for every instance.
     */
    private static IResourceManager rm = CommonResourceManager.getInstance();
    /**
     * SwitchClassicLayoutProperties names this class from groupGeneratedWhenConnected. This prefix
     * therefore labels the group generated when a switch connects into other groups. The text is
     * fetched under SWITCH_GROUP_KEY on every call and is never kept, so later calls reflect what
     * the manager holds then. The key string must match its resource entry exactly. Changing only
     * one of the two changes the switch group label.
     */
    public String  getNamePrefix()                     
    { return rm.getString(SWITCH_GROUP_KEY); }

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
