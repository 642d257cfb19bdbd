package com.braderex.newclient.application;

/**
 *  Each GUI component that wants events like property
 *  changes broadcasted, they must register with the Broadcaster
 *  based on these keys and implement the IBroadcastEvent interface.
 */
public interface BroadcasterKeys
{
    /**
     * The broadcaster matches keys as exact strings. Registration and broadcast must both use the
     * same constant.
     */
    public static final String STATUS_MONITOR = "statusMonitor";
    public static final String MAIN_FRAME_MONITOR = "mainFrameMonitor";
    public static final String EVENT_LOG_MONITOR = "eventLogMonitor";
    public static final String LAYOUT_MAP_MONITOR = "layoutMapMonitor";
    public static final String DEVICE_LIST_MONITOR = "deviceListMonitor";
    public static final String DEVICE_SELECTION_MONITOR = "deviceSelectionMonitor";
    public static final String PLANNING_TOOL_MONITOR = "planningToolMonitor";
    public static final String REPORTS_VIEW_MONITOR = "reportsViewMonitor";

	// attribute keys
	public final static class AttributeKeys
	{
		/**
		 * Attribute names form a separate namespace from the monitor keys. "showingperformance" is
		 * all lower case.
		 */
		public static final String COPYABLE_ATTRIBUTE  = "copyable";
		public static final String SHOWING_PERFORMANCE_ATTRIBUTE = "showingperformance";
	}
}
