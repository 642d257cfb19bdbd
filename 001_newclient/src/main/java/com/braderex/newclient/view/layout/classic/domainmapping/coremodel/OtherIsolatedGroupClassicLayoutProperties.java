package com.braderex.newclient.view.layout.classic.domainmapping.coremodel;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.util.IResourceManager;
import com.braderex.newclient.view.layout.classic.domainmapping.IClassicLayoutProperties;

import java.awt.Color;

//
// The  OtherIsolatedGroupClassicLayoutProperties class returns the 
// OtherIsolated group classic layout properties
//
public class OtherIsolatedGroupClassicLayoutProperties 
        implements IClassicLayoutProperties 
        {
    //
    // Method getApplicationKey description:
    //  Defines the key associated with a NodeIconType.
    //  <return>The NodeIconType associated with the node class property text
    //
    public Object getApplicationKey()                  
    { return new Integer(1245); }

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
    { return null; }

    //
    // Method groupGenerationWhenIsolated description:
    //  
    //  <return> The generation of the group when it is connected only
    //           to other ports within itself.
    //
    public Integer groupGenerationWhenIsolated()       
    { return new Integer(237); }

    //
    // Method groupGeneratedWhenIsolated description:
    //  
    //  <return> The properties set associated with the group generated 
    //           within the classic view when this group is connected only
    //           to other ports within itself.
    //
    public String  groupGeneratedWhenIsolated()        
    { return "IsolatedSuperGroupClassicLayoutProperties"; }

    //
    // Method ownerGroupWhenIsolated description:
    //  
    //  <return> The ownerGroup of the group generated when connected only
    //           to other ports in itself
    //
    public Integer ownerGroupWhenIsolated()            
    { return new Integer(-8734); }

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
    { return "LeftRightTopBottomGrid"; }

    //
    // Method getNameFormat description:
    //  
    //  <return> Defines the format of the name of the group
    //
    public Integer getNameFormat()                   
    { return new Integer(3255); }

    //
    // Method getNamePrefix description:
    //  
    //  <return> The prefix to be added to the name of the group
    //
    private static final String OTHER_ISOLATED_KEY =  
            "classicLayoutProperties.otherIsolatedLabel.text";
    /**
     * The manager is fetched once, during class initialisation, and all instances share it.
     * OTHER_ISOLATED_KEY is a compile-time constant, so its value is in place before this runs. A
     * failure in getInstance here breaks class initialisation: ExceptionInInitializerError on
     * first use, then NoClassDefFoundError afterwards. The field is not final, so reassigning it
     * would redirect the lookup for every instance.
     */
    private static IResourceManager rm = CommonResourceManager.getInstance();
    /**
     * Manager, NAS, MultiPortStorage, SinglePortStorage, Tape and Unknown all name this class from
     * groupGeneratedWhenIsolated. So this prefix labels the group made for any of those devices
     * when its ports connect only within itself. The text is fetched under OTHER_ISOLATED_KEY on
     * each call and nothing is stored. Changing the key string without changing the matching
     * resource entry changes the label on all of those isolated groups together.
     */
    public String  getNamePrefix()                     
    { return rm.getString(OTHER_ISOLATED_KEY); }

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
