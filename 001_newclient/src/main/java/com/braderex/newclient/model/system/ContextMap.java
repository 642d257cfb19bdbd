/*
 * Builds the attribute lists that each context type offers, as FieldDefinitionWrapper objects, and
 * gathers them into a map ordered like CONTEXT_ARRAY. getContextMap sends each requested type to
 * one builder. Event attributes come from a given event definition rewritten to carry standard
 * Description, Type and Level fields. Device attributes come from the device list property names,
 * system attributes from the keys of a fixed server property table, and user attributes from
 * UserContextInfo. Wrappers show a localized field name when one is found. The class also holds a
 * fixed superset event definition and a Swing test driver that shows the map in a popup menu.
 */
package com.braderex.newclient.model.system;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.datatype.DataType;
import com.braderex.common.datatype.DeviceStatus;
import com.braderex.common.debug.Debug;
import com.braderex.common.debug.DebugTag;
import com.braderex.common.event.EventLevel;
import com.braderex.common.event.EventType;
import com.braderex.common.event.FieldDefinition;
import com.braderex.common.event.FieldDefinitionGroup;
import com.braderex.common.gui.MultiPopupMenu;
import com.braderex.common.macroengine.ContextType;
import com.braderex.common.performance.MeasureType;
import com.braderex.common.performance.ThresholdType;
import com.braderex.common.platform.OSName;
import com.braderex.common.policyengine.UserContextInfo;
import com.braderex.common.sanmgr.data.UserRoleType;
import com.braderex.common.sanutil.DeviceType;
import com.braderex.common.sanutil.PropertyNames;
import com.braderex.common.util.CollectionsUtil;
import com.braderex.common.util.EnumerationLocalizationWrapper;
import com.braderex.common.util.IResourceManager;
import com.braderex.common.util.ListBackedComparator;
import com.braderex.common.util.StringComparator;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.JFrame;

public class ContextMap {

    /**
     * The shared resource manager, used both to localize context type names and to produce wrapper
     * display names.
     */
    private static IResourceManager rm = CommonResourceManager.getInstance();

    /**
     * Fixes the sort order of keys in maps built by getContextMap.
     */
    public static final ContextType[] CONTEXT_ARRAY = {
        ContextType.EVENT,
        ContextType.DEVICE,
        ContextType.PORT,
        ContextType.SYSTEM,
        ContextType.USER
    };

    /**
     * Server property names mapped to readable labels, iterated in StringComparator order.
     * getSystemContextAttributeMap reads only the keys, so the labels do not affect the attributes
     * it builds.
     */
    private static Map _serverPropertyMap = new TreeMap(new StringComparator());
    static {
        _serverPropertyMap.put("Server Name", "Server Name");
        _serverPropertyMap.put("IP", "Server IP");
        _serverPropertyMap.put("SubnetMask", "Server Subnet Mask");
        _serverPropertyMap.put("ClientCount", "Client Count");
        _serverPropertyMap.put("AdminClientCount", "Admin Count");
        _serverPropertyMap.put("UserCount", "User Count");

        _serverPropertyMap.put("Discovery Off", "Discovery Paused");
        _serverPropertyMap.put("Trap Forwarding Off", "Trap Forwarding Paused");
        _serverPropertyMap.put("Event Notification Off", "Event Notificatoin Paused");

        _serverPropertyMap.put("java.vm.version", "java.vm.version");
        _serverPropertyMap.put("java.vm.vendor", "java.vm.vendor");
        _serverPropertyMap.put("java.vm.name", "java.vm.name");

        _serverPropertyMap.put("os.arch", "os.arch");
        _serverPropertyMap.put("os.name", "os.name");
        _serverPropertyMap.put("os.version", "os.version");

        _serverPropertyMap.put("user.region", "user.region");
        _serverPropertyMap.put("user.timezone", "user.timezone");

        _serverPropertyMap.put("FreeMemory", "Free Memory");
        _serverPropertyMap.put("TotalMemory", "Total Memory");
    }
    private static final DebugTag _TAG = DebugTag.DEFAULT_TAG;

    /**
     * The class has only static members, so no instances are made.
     */
    private ContextMap() {}

    public static Map getContextMap(ContextType[] contextTypes) {
        // Without an event definition, asking for ContextType.EVENT throws
        // IllegalArgumentException.
        return getContextMap(contextTypes, null);
    }

    /**
     * Constructs a Map with key - value mappings being used to construct 
     * a mapping of context types to attributes assignable to context types;
     * optionally includes event definition-defined context types.
     * @param contextTypes a <code>ContextType[]</code> specifying the types
     * of contexts to include
     * @param eventDefinition an event definition to be processed into
     * attributes belonging to the built-in Event context type
     * @return a <code>Map</code> mapping context types to assignable attribute
     * values
     */
    public static Map getContextMap(ContextType[] contextTypes,
            FieldDefinitionGroup eventDefinition) {
        
        // Keys are ordered as in CONTEXT_ARRAY
        Map contextMap = new TreeMap(new ListBackedComparator(CollectionsUtil.arrayToList(CONTEXT_ARRAY)));

        List orderedListOfContextMaps = new ArrayList();

        for(int i = 0; i < contextTypes.length; i++) {
        	
        	/*
            	Input to the method: array of ContextType[]  
            */
            ContextType contextType = contextTypes[i];
            // Each entry is keyed by the wrapper's getEnumeration value, and the comparator sorts
            // keys by their place in CONTEXT_ARRAY whatever the input order. For example, input
            // {USER, DEVICE} yields the DEVICE entry before the USER entry.
            EnumerationLocalizationWrapper wrapper = new EnumerationLocalizationWrapper(contextType, rm);
            
            if(contextType == ContextType.EVENT) {
                if(eventDefinition == null) {
                    // This check happens only when EVENT is reached, so types earlier in the input
                    // have already been built when it throws. That partly filled map is discarded,
                    // because nothing is returned.
                    throw new IllegalArgumentException("Can't give Event context map with null event definition");
                }            	
                // The EVENT list is rebuilt from the given definition on each call; the other
                // builders take no input.
                contextMap.put(wrapper.getEnumeration(), getEventContextAttributeMap(eventDefinition));
            } else if(contextType == ContextType.DEVICE) {
                contextMap.put(wrapper.getEnumeration(), getDeviceContextAttributeMap());                
            } else if(contextType == ContextType.SYSTEM) {
                contextMap.put(wrapper.getEnumeration(), getSystemContextAttributeMap());                
            } else if(contextType == ContextType.USER) {
                contextMap.put(wrapper.getEnumeration(), getUserContextAttributeMap());                
            } else {
            	// Other context types, such as PORT, are not supported
                throw new IllegalArgumentException("Unsupported ContextType: " + contextType);
            }
        }
        for (Iterator iter = orderedListOfContextMaps.iterator(); iter.hasNext();) {
            iter.next();
        }
        return contextMap;
    }

    /**
     * Wraps the field definitions of the event definition, skipping
     * fields of the event type data type.
     */
    public static List getEventContextAttributeMap(FieldDefinitionGroup fdg) {    	
    	
    	List wrappers = new ArrayList();
        // The rewrite replaces any Description, Level and Type fields with standard ones. The
        // added Type field has the EVENT_TYPE data type and is dropped again by the loop below,
        // while Description and Level survive.
        fdg = _appendSpecialEventFieldDefinitions(fdg);

        Iterator iter = fdg.getFieldDefinitions().iterator();
        while(iter.hasNext()) {
            FieldDefinition fd = (FieldDefinition)iter.next();
            // Example: a group other than User Action Event with fields A, Description, B becomes
            // A, B, Description, Type, Level after the rewrite, and yields wrappers for A, B,
            // Description, Level. Any other field of EVENT_TYPE is skipped too.
            if(fd.getDataType() == DataType.EVENT_TYPE) {
                continue;
            } else {
            	wrappers.add(new FieldDefinitionWrapper(fd));
            }
        }
        return wrappers;        
    }

      /**
     * This method appends some context attributes to the 
     * event field definition group.
     * @param fdg - an event definition to append context attributes to.
     */  
    private static FieldDefinitionGroup _appendSpecialEventFieldDefinitions(FieldDefinitionGroup fdg) {
    	FieldDefinition fd = null;
        List fieldDefinitions = new ArrayList();
        boolean userActionEvent = false;
        
        // Only the exact name "User Action Event" puts the standard Description first; for every
        // other group it is appended after the kept fields.
        if(fdg.getName().equals("User Action Event")){
        	userActionEvent = true;
        } 
        
        if(userActionEvent) {
           fieldDefinitions.add(new FieldDefinition("Description", "Description of the event",
                DataType.STRING, null));
        }

        if(fdg != null) {
            Iterator iter = fdg.getFieldDefinitions().iterator();
            while(iter.hasNext()) {
                fd = (FieldDefinition)iter.next();
                
                // Fields with these three names are dropped from the copy because standard
                // versions are added below; all other fields keep their order.
                if("Description".equals(fd.getName()) || "Level".equals(fd.getName())
                	|| "Type".equals(fd.getName())) {
                    continue;
                } else {
                    fieldDefinitions.add(fd);
                }
            }
        }
        
        if(!userActionEvent) {
       		fieldDefinitions.add(new FieldDefinition("Description", 
                "Description of the event", DataType.STRING, null));
        }
        
		// Type and Level always go last, each with a fixed fourth constructor argument from its
		// own enumeration.
		fieldDefinitions.add(new FieldDefinition("Type", "Type of the event",
                DataType.EVENT_TYPE, EventType.APP_DEV_COMM));

        fieldDefinitions.add(new FieldDefinition("Level", "Level of the event",
                DataType.EVENT_LEVEL, EventLevel.FATAL));

        // A new group is returned with the original name and description; the input group's field
        // list is not modified here.
        return new FieldDefinitionGroup(fdg.getName(), fdg.getDescription(), fieldDefinitions); 
    }

    /**
     * Constructs a list of field definition wrappers for the device 
     * context.
     * @return a <code>List</code> of field definition wrappers
     */
    public static List getDeviceContextAttributeMap() {
        List attributes = new ArrayList();
        
        // One wrapper is made per device list property name, in the order PropertyNames returns
        // them.
        String[] attributeNames = PropertyNames.getDeviceListPropertyNames();
        
        DataType dataType = null;
        // Example: "PortCount" gets INTEGER, "Status" gets DEVICE_STATUS, and any name not tested
        // here gets STRING.
        for(int i = 0; i < attributeNames.length; i++) {
            String name = attributeNames[i];
            if(name.equals("DeviceType")) {
                dataType = DataType.DEVICE_TYPE; 
            } else if(name.equals("Status")) {
                dataType = DataType.DEVICE_STATUS;
            } else if(name.equals("PortCount")) {
                dataType = DataType.INTEGER;
            } else {
                dataType = DataType.STRING;
            }
            
            FieldDefinitionWrapper fdw = null;
            // Only the two enumeration types receive a non-null fourth argument, a member of the
            // matching enumeration; the others get null.
            if(dataType == DataType.DEVICE_TYPE) {
                fdw = new FieldDefinitionWrapper(
                        new FieldDefinition(name, null, dataType, DeviceType.BRIDGE_GROUP_TYPE));
            } else if(dataType == DataType.DEVICE_STATUS) {
                fdw = new FieldDefinitionWrapper(
                        new FieldDefinition(name, null, dataType, DeviceStatus.OFF_LINE));
            } else {
                fdw = new FieldDefinitionWrapper(
                        new FieldDefinition(name, null, dataType, null));
            }
            attributes.add(fdw);
        }
        return attributes;
    }
    
    public static List getUserContextAttributeMap() {
        List attributes = new ArrayList();

        // Data types come from UserContextInfo for each name. A field of type USER_ROLE_TYPE gets
        // UserRoleType.ADMIN as its fourth argument, and every other field gets null.
        for(int i = 0; i < UserContextInfo.PROPERTY_NAMES.length; i++) {
            String name = UserContextInfo.PROPERTY_NAMES[i];
            DataType dataType = UserContextInfo.getType(name);
            Object value = null;
            if(dataType == DataType.USER_ROLE_TYPE) {
                value = UserRoleType.ADMIN;
            }
            FieldDefinitionWrapper fdw = new FieldDefinitionWrapper(
                new FieldDefinition(name, null,
                    dataType, value));
            attributes.add(fdw);
        }
        return attributes;
    }

    /**
     * Attributes follow the key order of the server property map.
     */
    public static List getSystemContextAttributeMap() {
        List attributes = new ArrayList();
        Set keys = _serverPropertyMap.keySet();

        for(Iterator iter = keys.iterator(); iter.hasNext();) {
            String interpretedPropertyName = (String)iter.next();

            // Counter and memory keys become INTEGER fields, and the three paused-service switches
            // become BOOLEAN. os.name becomes OS_NAME with LINUX_OS, and every other key, such as
            // IP or java.vm.version, becomes STRING.
            if(interpretedPropertyName.equals("ClientCount") || 
                interpretedPropertyName.equals("AdminClientCount") || 
                interpretedPropertyName.equals("UserCount") || 
                interpretedPropertyName.equals("FreeMemory") ||
                interpretedPropertyName.equals("TotalMemory")) {
                
                attributes.add(new FieldDefinitionWrapper(new FieldDefinition(
                    interpretedPropertyName, null, DataType.INTEGER, null)));
            } else if(interpretedPropertyName.equals("Discovery Off") || 
                interpretedPropertyName.equals("Event Notification Off") || 
                interpretedPropertyName.equals("Trap Forwarding Off")) {
                                
                attributes.add(new FieldDefinitionWrapper(new FieldDefinition(
                    interpretedPropertyName, null, DataType.BOOLEAN, null)));
            } else if(interpretedPropertyName.equals("os.name")) {
                attributes.add(new FieldDefinitionWrapper(new FieldDefinition(
                    interpretedPropertyName, null, DataType.OS_NAME, OSName.LINUX_OS)));
            }
            else {
                attributes.add(new FieldDefinitionWrapper(new FieldDefinition(
                    interpretedPropertyName, null, DataType.STRING, null)));
            }
        }
        return attributes;
    }
    
    /**
     * Holds one FieldDefinition and supplies its display text through toString; getName gives the
     * raw field name.
     */
    public static class FieldDefinitionWrapper {
        private FieldDefinition _fieldDefinition = null;
        
        public FieldDefinitionWrapper(FieldDefinition fd) {
            _fieldDefinition = fd;
        }
        
        public FieldDefinition getFieldDefinition() {
            return _fieldDefinition;
        }

        public String getName() {
            // Needs a non-null definition, unlike toString, which returns "null" in that case.
            return _fieldDefinition.getName();
        }
        
        public String toString() {
            if(_fieldDefinition == null) {
                return "null";
            }

            String key = _fieldDefinition.getLocalizationKey();
            String name = null;

            // If the looked-up text for the localization key does not contain the key, that text
            // is shown. If it does contain the key, or the key is null or empty, the plain field
            // name is shown instead.
            if(key != null && key.length() > 0) {
                name = rm.getString(key);
                if(name.indexOf(key) != -1) {
                    name = _fieldDefinition.getName();
                }
            }

            if(name == null)
                name = _fieldDefinition.getName();
            
            return name;
        }
    }

    /**
     * Builds a fixed event definition named SuperEvent with ten fields covering status, discovery,
     * device type, threshold, measure, port, address, source and WWN attributes.
     */
    public static FieldDefinitionGroup getSuperEventDefinition() {
        FieldDefinitionGroup definition = null;

        Collection fieldDefs = new ArrayList();
        // Any exception while creating a definition stops the list at that point, and the group is
        // still built from the fields added before it.
        try {
            fieldDefs.add(new FieldDefinition("Status", "Device status",
                DataType.BOOLEAN, null));
            fieldDefs.add(new FieldDefinition("DiscoveryType",
                "Inband or Out-of-band", DataType.DISCOVERY_TYPE, null));
            fieldDefs.add(new FieldDefinition("ManagedDeviceType",
                "Managed Device Type", DataType.MANAGED_DEVICE_TYPE, null));
            fieldDefs.add(new FieldDefinition("ThresholdType",
                "Threshold Type", DataType.THRESHOLD_TYPE,
                ThresholdType.HF));
            fieldDefs.add(new FieldDefinition("MeasureType",
                "Measure Type", DataType.MEASURE_TYPE,
                MeasureType.CRC));
            fieldDefs.add(new FieldDefinition("PortNumber",
                "Port number", DataType.INTEGER, null));
            fieldDefs.add(new FieldDefinition("IP", "Client's IP address",
                DataType.STRING, null));
            fieldDefs.add(new FieldDefinition("Source", "Source of the event",
                DataType.STRING, null));
            fieldDefs.add(new FieldDefinition("WWN", "Node WWN",
                DataType.STRING, null));
            fieldDefs.add(new FieldDefinition("PortWwn", "Port WWN",
                DataType.STRING, null));

        } catch(Exception ex) {
            // ignore
        }

        definition = new FieldDefinitionGroup("SuperEvent",
            "Superset of all event definitions", fieldDefs);

        return definition;
    }
    
    /**
     * The test harness to run this program.
     */
    public static void main(String[] args) {
        // Starts debugging, then tries to load a filter file named client_debug.ini. Only the file
        // name is passed, and any failure is printed and ignored, so the window still opens.
        Debug.quickStart();
        File file = new File("client_debug.ini");
        try {
            System.out.println("Attempting to read test debug initialization file " +
                file.getAbsolutePath());
            Debug.readFilterFile(file.getName());
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        JFrame frame = new JFrame("Test driver for ContextMap");
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                // Closing the frame ends the whole JVM.
                System.exit(0);
            }
        });
        // EVENT is left out because it would require an event definition.
        ContextType[] contextTypes = { ContextType.DEVICE, ContextType.SYSTEM, ContextType.USER };
        frame.getContentPane().add(new MultiPopupMenu(getContextMap(contextTypes)));
        frame.setSize(new Dimension(200, 200));
        frame.setVisible(true);
    }
}
