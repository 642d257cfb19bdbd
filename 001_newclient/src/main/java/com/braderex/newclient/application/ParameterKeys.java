/*
 * String keys for values stored in a Parameters set; postExecuteOn uses SESSION_MANAGER,
 * LAUNCHER_INFO and PORT_CHANGE_BROADCASTER to fill the set for the main window. Every value is
 * distinct, so no two keys address the same entry. The values do not follow one naming style: some
 * start with a capital and others with a lowercase letter, so code should use the constants
 * instead of typing the strings.
 */
package com.braderex.newclient.application;

/**
 * Provides the keys for parameter values for the client.
 */
public interface ParameterKeys 
{
	public static final String IKEY_KEY = "IKey";
	public static final String IPLANNING_KEY = "IPlanning";
	public static final String JPEG_KEY = "JpegKeys";
	public static final String PLAN_DATA_KEY = "PlanData";
	public static final String IDEVICETYPEEDIT_KEY = "IDeviceTypeEditable";
	public static final String ISESSION = "ISession";
	/**
	 * postExecuteOn stores the SessionManager it creates under this key.
	 */
	public static final String SESSION_MANAGER = "SessionManager";
	
	public static final String EVENT_FILTER = "EventFilter";
	public static final String POLICY_DIALOG_INFO = "PolicyDialogInfo";
	public static final String POLICY_INTERVAL_INFO = "PolicyIntervalInfo";
	/**
	 * postExecuteOn stores the Launcher obtained in executeOn under this key; the value is null if
	 * executeOn never ran.
	 */
	public static final String LAUNCHER_INFO = "LauncherInfo";
	public static final String POLICY_FRAME_CONTROLLER = "PolicyFrameController";
	public static final String POLICY_DIALOG_COUNTER = "PolicyDialogCounter";
	
	public static final String TRAP_RECIPIENT = "TrapRecipient";
	public static final String TRAP_RECIPIENT_AVAILABLE_TABLE = "TrapRecipientAvailableTable";
	public static final String TRAP_RECIPIENT_SELECTED_TABLE = "TrapRecipientSelectedTable";
	
	public static final String USER = "User";
	public static final String USER_CHANGE_FLAG = "UserChangeFlag";
	public static final String RETURN_CODE = "ReturnCode";
	
	/**
	 * The prefixes of this value and the next one name the value types, int and boolean.
	 */
	public static final String INT_ZOOM_VALUE = "intZoomValue";
	public static final String BOOLEAN_FIT_TO_CONTENT = "booleanFitToContent";
	public static final String PLANNING_MODEL = "planningModel";
	public static final String PLANNING_CONTROLLER = "planningController";
	public static final String IPROPERTY_COLLECTION = "IPropertyCollection";
	
	public static final String SELECTION_BROADCASTER = "SelectionBroadCaster";
	/**
	 * Unlike SELECTION_BROADCASTER, this value starts with a lowercase letter; postExecuteOn
	 * stores a no-op PortChangeBroadCaster under it.
	 */
	public static final String PORT_CHANGE_BROADCASTER = "portChangeBroadCaster";
	
	public static final String DOMAIN_ROW = "DomainRow";
	public static final String LIST_TABLE = "ListTable";
	public static final String PLAN_TO_SAN = "planToSan";
	
	public static final String HBA_LIST = "hbaList";
	public static final String HOST_LIST = "hostList";
	public static final String USER_VIEW = "UserView";
	public static final String LUN_VIEW = "lunView";
	public static final String REMOTE_ACCESS = "remoteAccess";
	
	public static final String MAX_REMOTE_SESSIONS = "maxRemoteSessions";
}
