/*
 * Names the client's actions by String constants, grouped by menu: SAN, edit, view, plan,
 * discover, monitor, tools and help, followed by actions outside the menus. Submenu keys end in
 * _MENU and hold a short word such as "san" or "view". Most item values in a group start with that
 * word and continue in camel case. No two constants share a value, so a value identifies exactly
 * one action.
 */
package com.braderex.newclient.application;

/**
 *  This class contains menu action names.
 */
public interface ActionKeys
{

    /* ------ Main Menu Actions ------ */

    public static final String SAN_MENU = "san";
    /**
     * Each item value in this group starts with "san", the value of SAN_MENU, followed by the rest
     * of the item's name.
     */
    public static final String SAN_CONNECT = "sanConnect";
    public static final String SAN_NEW = "sanNew";
    public static final String SAN_OPEN = "sanOpen";
    public static final String SAN_SAVE = "sanSave";
    public static final String SAN_SAVE_AS = "sanSaveAs";
    public static final String SAN_RENAME = "sanRename";
    public static final String SAN_REMOVE = "sanRemove";
    /**
     * These four sit among the SAN items, but their values start with "plan", the value of
     * PLAN_MENU below.
     */
    public static final String PLAN_NEW = "planNew";
    public static final String PLAN_OPEN = "planOpen";
    public static final String PLAN_SAVE = "planSave";
    public static final String PLAN_SAVE_AS = "planSaveAs";
    public static final String SAN_EXPORT = "sanExport";
    public static final String SAN_IMPORT = "sanImport";
    /**
     * This is a submenu key; each of the five items after it extends "sanServer" with more words.
     */
    public static final String SAN_SERVER_MENU = "sanServer";
    public static final String SAN_SERVER_USERS = "sanServerUsers";
    public static final String SAN_SERVER_REMOTE_SESSIONS = "sanServerRemoteSessions";
    public static final String SAN_SERVER_REMOTE_ACCESS = "sanServerRemoteAccess";
    public static final String SAN_SERVER_ACTIVE_SESSIONS = "sanServerActiveSessions";
    public static final String SAN_SERVER_PROPERTIES = "sanServerProperties";
    public static final String SAN_LOGOUT = "sanLogout";
    public static final String SAN_EXIT = "sanExit";
    public static final String SAN_EXIT_AND_SHUTDOWN = "sanExitAndShutDown";
    /**
     * The value "edit" starts the value of each edit item that follows.
     */
    public static final String EDIT_MENU = "edit";
    public static final String EDIT_CUT = "editCut";
    public static final String EDIT_COPY = "editCopy";
    public static final String EDIT_COPY_DEVICE_LIST = "editCopyDeviceList";
    public static final String EDIT_COPY_EVENT_LOG = "editCopyEventLog";
    public static final String EDIT_PASTE = "editPaste";
    public static final String EDIT_POPUP_PASTE = "editPopupPaste";
    public static final String EDIT_DELETE = "editDelete";
    public static final String EDIT_DELETE_ALL = "editDeleteAll";
    public static final String EDIT_SELECT_CONNECTIONS = "editSelectConnections";
    /**
     * "editSelectAll" is the start of the next three values, so code that compares action names
     * must match whole strings, not prefixes.
     */
    public static final String EDIT_SELECT_ALL = "editSelectAll";
    public static final String EDIT_SELECT_ATTACHED_DEVICES = "editSelectAttachedDevices";
    public static final String EDIT_SELECT_CONNECTED_SET = "editSelectConnectedSet";
    public static final String EDIT_SELECT_ALL_LAYOUT_MAP = "editSelectAllLayoutMap";
    public static final String EDIT_SELECT_ALL_DEVICE_LIST = "editSelectAllDeviceList";
    public static final String EDIT_SELECT_ALL_EVENT_LOG = "editSelectAllEventLog";
    public static final String EDIT_PROPERTIES = "editProperties";
    /**
     * This constant is grouped with the edit actions, but its value starts with "view".
     */
    public static final String VIEW_LUNS = "viewLuns";
    public static final String VIEW_MENU = "view";
    /**
     * "showPhysicalMap" differs from the next constant's "viewPhysicalMap", so these are two
     * separate actions.
     */
    public static final String SHOW_PHYSICAL_MAP = "showPhysicalMap";
    public static final String VIEW_PHYSICAL_MAP = "viewPhysicalMap";
    public static final String VIEW_DATA_PATH_MAP = "viewDataPathMap";
    public static final String VIEW_DEVICE_LIST = "viewDeviceList";
    public static final String VIEW_POLICY_ENGINE = "viewPolicyEngine";
    public static final String VIEW_PLANNING_TOOL = "viewPlanningTool";
    public static final String VIEW_PORTS = "viewPorts";
    public static final String VIEW_TOOLTIPS = "viewTooltips";
    public static final String VIEW_CONNECTIONS_MENU = "viewConnections";
    public static final String VIEW_CONNECTIONS_PHYSICAL = "viewConnectionsPhysical";
    public static final String VIEW_CONNECTIONS_UTILIZATION = "viewConnectionsUtilization";
    /**
     * The value extends "viewConnectionsUtilization" by adding "ToolBar".
     */
    public static final String VIEW_CONNECTIONS_UTILIZATION_TOOL_BAR =
            "viewConnectionsUtilizationToolBar";
    public static final String VIEW_ZOOM_IN = "viewZoomIn";
    public static final String VIEW_ZOOM_OUT = "viewZoomOut";
    /**
     * This constant is placed among the view actions, but its value has no "view" prefix.
     */
    public static final String PRINT_REPORTS = "printReports";
    /**
     * "viewZoom" is a prefix of the VIEW_ZOOM_IN and VIEW_ZOOM_OUT values, so only whole-string
     * matching tells the three apart.
     */
    public static final String VIEW_ZOOM = "viewZoom";
    public static final String VIEW_SHOW_MENU = "viewShow";
    public static final String VIEW_SHOW_FABRICS_ONLY = "viewShowFabricsOnly";
    public static final String VIEW_SHOW_GROUPS_ONLY = "viewShowGroupsOnly";
    public static final String VIEW_SHOW_ALL_DEVICES = "viewShowAllDevices";
    public static final String VIEW_SHOW_ALL_PORTS = "viewShowAllPorts";
    public static final String VIEW_SHOW_MORE = "viewShowMore";
    public static final String VIEW_SHOW_LESS = "viewShowLess";
    /**
     * The value "persistedPerformance" lacks the "view" prefix that the constant's name carries.
     */
    public static final String VIEW_PERSISTED_PERFORMANCE = "persistedPerformance";
    public static final String VIEW_EXPAND_CONTRACT = "viewExpandContract";
    public static final String VIEW_CREATE_VIEW = "viewCreateView";
    public static final String VIEW_RESET_VIEW = "viewResetView";
    public static final String VIEW_VIEW_ALL = "viewViewAll";
    public static final String PLAN_MENU = "plan";
    /**
     * "planSaveAsPlan" differs from PLAN_SAVE_AS's "planSaveAs" above, so the two are separate
     * actions.
     */
    public static final String PLAN_SAVE_AS_PLAN = "planSaveAsPlan";
    public static final String PLAN_REVERT_TO_PLAN = "planRevertToPlan";
    public static final String PLAN_SELECTION_TOOL = "planSelectionTool";
    public static final String PLAN_CONNECTION_TOOL = "planConnectionTool";
    /**
     * This is a submenu key. The nine device items after it each add a device type to
     * "planInsertDevice", and PLAN_INSERT_DEVICES adds only an "s".
     */
    public static final String PLAN_INSERT_DEVICE_MENU = "planInsertDevice";
    public static final String PLAN_INSERT_DEVICE_HBA = "planInsertDeviceHBA";
    public static final String PLAN_INSERT_DEVICE_SWITCH = "planInsertDeviceSwitch";
    public static final String PLAN_INSERT_DEVICE_STORAGE = "planInsertDeviceStorage";
    public static final String PLAN_INSERT_DEVICE_JBOD = "planInsertDeviceJBOD";
    public static final String PLAN_INSERT_DEVICE_TAPE = "planInsertDeviceTape";
    public static final String PLAN_INSERT_DEVICE_NAS = "planInsertDeviceNAS";
    public static final String PLAN_INSERT_DEVICE_BRIDGE = "planInsertDeviceBridge";
    public static final String PLAN_INSERT_DEVICE_HUB = "planInsertDeviceHub";
    public static final String PLAN_INSERT_DEVICE_SERVER = "planInsertDeviceServer";
    public static final String PLAN_INSERT_DEVICES = "planInsertDevices";
    public static final String PLAN_PLANNED_DEVICE = "planPlannedDevice";
    public static final String PLAN_EVALUATE = "planEvaluate";
    public static final String PLAN_SET_RULES = "planSetRules";
    public static final String DISCOVER_MENU = "discover";
    public static final String DISCOVER_ON = "discoverOn";
    public static final String DISCOVER_OFF = "discoverOff";
    public static final String DISCOVER_SETUP = "discoverSetup";
    public static final String DISCOVER_REFRESH = "discoverRefresh";
    public static final String DISCOVER_SERVERS = "discoverServers";
    public static final String DISCOVER_MAP_TO_HUB = "discoverMapToHub";
    /**
     * The value "revertToLoop" does not start with the "discover" prefix that the rest of this
     * group uses.
     */
    public static final String DISCOVER_REVERT_TO_LOOP = "revertToLoop";
    public static final String MONITOR_MENU = "monitor";
    public static final String MONITOR_PERFORMANCE_MENU = "monitorPerformance";
    public static final String MONITOR_PERFORMANCE_LATENCY_GRAPHS = "monitorPerformanceLatencyGraphs";
    public static final String MONITOR_PERFORMANCE_SWITCH_GRAPHS = "monitorPerformanceSwitchGraphs";
    public static final String MONITOR_PERFORMANCE_PORT_GRAPH = "monitorPerformancePortGraph";
    public static final String MONITOR_PERFORMANCE_DATA_STORE = "monitorPerformanceDataStore";
    public static final String MONITOR_PERFORMANCE_SETUP = "monitorPerformanceSetup";
    public static final String MONITOR_EVENT_NOTIFICATION_MENU = "monitorEventNotification";
    public static final String MONITOR_EVENT_NOTIFICATION_ON = "monitorEventNotificationOn";
    public static final String MONITOR_EVENT_NOTIFICATION_OFF = "monitorEventNotificationOff";
    public static final String MONITOR_EVENT_NOTIFICATION_SETUP = "monitorEventNotificationSetup";
    public static final String MONITOR_TRAP_FORWARDING = "monitorTrapForwarding";
    /**
     * The name says REPORTS, but the value is the singular "monitorReport", which the two items
     * after it extend.
     */
    public static final String MONITOR_REPORTS_MENU = "monitorReport";
    public static final String MONITOR_REPORTS_GENERATE = "monitorReportGenerate";
    public static final String MONITOR_REPORTS_VIEW = "monitorReportView";
    /**
     * This constant sits after the monitor group; its value "configureZoning" differs from
     * CONFIGURE_FABRIC_ZONING's "configureFabricZoning".
     */
    public static final String CONFIGURE_ZONING = "configureZoning";
    public static final String TOOLS_MENU = "tools";
    public static final String TOOLS_DEVICE_APPLICATION = "toolsDeviceApplication";
    public static final String TOOLS_TELNET = "toolsTelnet";
    public static final String TOOLS_SETUP_DEVICE_APPLICATIONS = "toolsSetupDeviceApplications";
    public static final String TOOLS_SETUP_TOOLS = "toolsSetupTools";
    public static final String HELP_MENU = "help";
    public static final String HELP_CONTENTS = "helpContents";
    public static final String HELP_FIND = "helpFind";
    public static final String HELP_QUICKSTART_GUIDE = "helpQuickstartGuide";
    public static final String HELP_LICENSE = "helpLicense";
    /**
     * This constant is listed with the help actions, but its value starts with "license", not
     * "help".
     */
    public static final String LICENSE_REGISTER = "licenseRegister";
    public static final String HELP_ABOUT_BRADEREX = "helpAboutBradeRex";

    /* ------ Non-menu actions ------ */
    public static final String SEARCH = "search";
    public static final String NOTIFY_ROW_SELECTION = "notifyRowSelection";
    /**
     * These two values are dot-separated words, unlike the camel-case values everywhere else in
     * this interface.
     */
    public static final String SHOW_EVENT_FILTER_DIALOG = "eventLog.define.action";
    public static final String TOGGLE_EVENT_FILTER = "eventLog.filter.action";
    /**
     * The value "find" is distinct from HELP_FIND's "helpFind".
     */
    public static final String EDIT_FIND = "find";
    public static final String POPUP_SHOW_IN_TOPOLOGY = "popupShowInTopology";

    /* --- Menu Related MDI Commands --- */
    public static final String CONFIGURE_FABRIC_ZONING = "configureFabricZoning";
}
