/*
 * Holds string keys, all prefixed eventLog., for the event log table, its filter label, three
 * filter choices, a define button and a heading label.
 */
package com.braderex.newclient.view.eventlog;

/**
 * Keys for translating by Xul EventLog objects.
 *
 */
public interface EventLogKeys
{

    public final static String TABLE_EVENT_LOG            = "eventLog.logTable";

    public final static String LABEL_FILTER               = "eventLog.filter.label";
    /**
     * Each of these three choices has a matching .action key below with the same middle name.
     */
    public final static String RB_FILTER_NONE             = "eventLog.filterNone.rb";
    public final static String RB_FILTER_ALL_UNIVERSE     = "eventLog.filterAllUniverse.rb";
    public final static String RB_FILTER_VIEW_ONLY        = "eventLog.filterViewOnly.rb";
    public final static String BUTTON_DEFINE              = "eventLog.define.button";
    public final static String LABEL_EVENT_LOG            = "eventLog.eventLog.label";

    public final static String ACTION_FILTER_NONE         =  "eventLog.filterNone.action";
    public final static String ACTION_FILTER_ALL_UNIVERSE =   "eventLog.filterAllUniverse.action";
    public final static String ACTION_FILTER_VIEW_ONLY    = "eventLog.filterViewOnly.action";




}
