package com.braderex.newclient.view.layout.classic.domainmapping.coremodel;

import com.braderex.newclient.view.layout.classic.domainmapping.IClassicLayoutProperties;

import java.awt.Color;

//
// The  SinglePortStorageClassicLayoutProperties class returns the 
// SinglePortStorage Classic Layout Properties
//
public class SinglePortStorageClassicLayoutProperties 
        implements IClassicLayoutProperties 
        {
    //
    // Method getApplicationKey description:
    //  Defines the key associated with a NodeIconType.
    //  <return>The NodeIconType associated with the node class property text
    //
    public Object getApplicationKey()                  
    { return new Integer(2716); }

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
    { return new Integer(-8733); }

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
    { return "OtherIsolatedGroupClassicLayoutProperties"; }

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
    { return null; }

    //
    // Method getNameFormat description:
    //  
    //  <return> Defines the format of the name of the group
    //
    public Integer getNameFormat()                   
    { return new Integer(3254); }

    //
    // Method getNamePrefix description:
    //  
    //  <return> The prefix to be added to the name of the group
    //
    public String  getNamePrefix()                     
    { return null; }

    //
    // Method expandedBackgroundColor description:
    //  
    //  <return> The default background color of the group node
    //
    public Color  expandedBackgroundColor()
    { return null; }

    //
    // Method getMiniMapSymbol description:
    //  
    //  <return> The expanded nodes minimap symbol given by this
    //  class properties and application specific TypeDefs
    //
    public Integer getMiniMapSymbol() 
    { return new Integer(-821); }
}
