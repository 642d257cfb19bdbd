/*
 * Holds string constants, grouped by comment into popup menu, menu bar, view and controller keys,
 * plus a nested class of policy view and controller keys. As fields of an interface they are
 * implicitly public, static and final. Each is a compile-time constant, so classes that use one
 * copy its value in when they compile; changing a value means recompiling those classes too.
 */
package com.braderex.newclient.application;

public interface WidgetKeys {
	
	/* Popup menu keys */
	public static final String POPUP_LINK ="linkPopupMenu";
	public static final String POPUP_SWITCH_PORT="switchPortPopupMenu";
	public static final String POPUP_DEFAULT_PORT="defaultPortPopupMenu";
	public static final String POPUP_HBA_PORT="hbaPortPopupMenu";
	public static final String POPUP_SWITCH ="switchPopupMenu";
	public static final String POPUP_STORAGE ="storagePopupMenu";
	public static final String POPUP_TAPE ="tapePopupMenu";
	public static final String POPUP_HOST ="hostPopupMenu";
	public static final String POPUP_LOOP ="loopPopupMenu";
	public static final String POPUP_DEFAULT_NODE ="defaultNodePopupMenu";
	public static final String POPUP_SERVER_GROUP ="serverGroupPopupMenu";
	public static final String POPUP_LAN_GROUP ="lanGroupPopupMenu";
	public static final String POPUP_FABRIC ="fabricPopupMenu";
	public static final String POPUP_DEFAULT_GROUP ="defaultGroupPopupMenu";
	public static final String POPUP_TOP_VIRTUAL_NODE ="topVirtualNodePopupMenu";
	public static final String PLAN_POPUP="planPopupMenu";
	public static final String POPUP_VIEWS = "viewsPopupMenu";

	/**
	 * Unlike the other groups, these values are dotted: the menu bar key starts with "main." and
	 * the menu keys start with "action.".
	 */
	public static final String MENUBAR_MAIN = "main.menubar";
	public static final String MENU_DEVICE = "action.toolsDeviceApplication";
	public static final String MENU_TOOLS = "action.tools";
	public static final String MENU_VIEW_EDIT = "action.editView";
	public static final String MENU_VIEW_DELETE = "action.deleteView";

	/* Views */
	public static final String VIEW_LAYOUT_MAP ="layoutMap";
	public static final String VIEW_PLANNING ="planningTool";
	public static final String VIEW_DEVICE_LIST ="deviceList";
	public static final String VIEW_EVENT_LOG ="eventLog";
	public static final String VIEW_POLICY ="policyFrame";
    public static final String VIEW_STATUS_BAR = "statusBar";    
	public static final String VIEW_TOOL_BAR = "toolBar";    
	public static final String VIEW_MAIN = "mainFrame";    
	
    /* Controllers for the views */
	public static final String CONTROLLER_LAYOUT_MAP ="layoutMap.controller";
	public static final String CONTROLLER_DEVICE_TREE ="deviceTree.controller";
	public static final String CONTROLLER_PLANNING ="planningTool.controller";
	public static final String CONTROLLER_DEVICE_LIST ="deviceList.controller";
	public static final String CONTROLLER_POLICY ="policyFrame.controller";
	public static final String CONTROLLER_EVENT_LOG ="eventLog.controller";
    public static final String CONTROLLER_STATUS_BAR = "statusBar.controller";    
	public static final String CONTROLLER_TOOL_BAR = "toolBar.controller";
	public static final String CONTROLLER_MAIN = "main.controller";
	
	/**
	 * A class declared inside an interface is implicitly public and static, so these are reached
	 * as WidgetKeys.PolicyKeys.NAME. Every value here has the form "policy.<name>.view" or
	 * "policy.<name>.controller".
	 */
	public final class PolicyKeys{
		public static final String VIEW_EVENT_SNMP_TRAP_PARAM ="policy.eventSNMPTrapParam.view";
		public static final String VIEW_EVENT_PEFORMANCE_PARAM ="policy.eventPerformanceParam.view";
		public static final String VIEW_EVENT_USER_ACTION_PARAM ="policy.eventUserParam.view";
		public static final String VIEW_WEEKLY_LIMITS_PARAM ="policy.weeklyLimitsParam.view";
		public static final String VIEW_DAILY_LIMITS_PARAM ="policy.dailyLimitsParam.view";
		public static final String VIEW_PROPERTY_DEVICE_PARAM ="policy.propertyDeviceParam.view";
		public static final String VIEW_PROPERTY_OTHERDEVICES_PARAM ="policy.propertyOtherDevicesParam.view";
		public static final String VIEW_SCHEDULE_DAILY_PARAM ="policy.scheduleDailyParam.view";
		public static final String VIEW_SCHEDULE_WEEKLY_PARAM ="policy.scheduleWeeklyParam.view";
		public static final String VIEW_SCHEDULE_MONTHLY_PARAM ="policy.scheduleMonthlyParam.view";
		public static final String VIEW_SCHEDULE_ONETIME_PARAM ="policy.scheduleOneTimeParam.view";
		
		/**
		 * The hourly schedule key comes after the one-time key, not with the other schedule keys.
		 * Its value still follows the same pattern.
		 */
		public static final String VIEW_SCHEDULE_HOURLY_PARAM ="policy.scheduleHourlyParam.view";
		public static final String VIEW_EMAIL_PARAM ="policy.emailParam.view";
		public static final String VIEW_REPORT_PARAM ="policy.reportParam.view";
		public static final String VIEW_LOG_PARAM ="policy.logParam.view";

		/**
		 * Each controller value repeats a view value's middle part, for example
		 * "policy.emailParam.view" and "policy.emailParam.controller".
		 */
		public static final String CONTROLLER_EVENT_SNMP_TRAP_PARAM ="policy.eventSNMPTrapParam.controller";
		public static final String CONTROLLER_EVENT_PEFORMANCE_PARAM ="policy.eventPerformanceParam.controller";
		public static final String CONTROLLER_EVENT_USER_ACTION_PARAM ="policy.eventUserParam.controller";
		public static final String CONTROLLER_WEEKLY_LIMITS_PARAM ="policy.weeklyLimitsParam.controller";
		public static final String CONTROLLER_DAILY_LIMITS_PARAM ="policy.dailyLimitsParam.controller";
		public static final String CONTROLLER_PROPERTY_DEVICE_PARAM ="policy.propertyDeviceParam.controller";
		public static final String CONTROLLER_PROPERTY_OTHERDEVICES_PARAM ="policy.propertyOtherDevicesParam.controller";
		public static final String CONTROLLER_SCHEDULE_DAILY_PARAM ="policy.scheduleDailyParam.controller";
		public static final String CONTROLLER_SCHEDULE_WEEKLY_PARAM ="policy.scheduleWeeklyParam.controller";
		public static final String CONTROLLER_SCHEDULE_MONTHLY_PARAM ="policy.scheduleMonthlyParam.controller";
		public static final String CONTROLLER_SCHEDULE_ONETIME_PARAM ="policy.scheduleOneTimeParam.controller";
		public static final String CONTROLLER_SCHEDULE_HOURLY_PARAM ="policy.scheduleHourlyParam.controller";
		/**
		 * This key and the two intro keys have no matching view constant in this class.
		 */
		public static final String CONTROLLER_EVENT_SAN_PARAM ="policy.eventSANParam.controller";
		public static final String CONTROLLER_TRIGGER_INTRO ="policy.triggerIntro.controller";
		public static final String CONTROLLER_EMAIL_PARAM ="policy.emailParam.controller";
		public static final String CONTROLLER_REPORT_PARAM ="policy.reportParam.controller";
		public static final String CONTROLLER_LOG_PARAM ="policy.logParam.controller";
		
		public static final String CONTROLLER_ACTION_INTRO ="policy.actionIntro.controller";
		
	}
}
