/*
 * Holds the string keys that EventFilterPanel hands to its Xul check boxes and labels. Keys ending
 * in .checkbox name check boxes, and keys ending in .label name the text label shown beside a
 * check box. A group check box such as app_dev or trap_events has no label key and is placed on
 * its own row.
 */
package com.braderex.newclient.view.eventlog;

/**
 * Keys for translating by Xul EventFilterDialog and EventFilterPanel objects.
 *
 */
public interface EventFilterKeys
{
    /**
     * Key for the prompt label at the top of the panel.
     */
    public final static String LABEL_SELECT_EVENT                = "select_event.label";

    /**
     * The app_dev group: its check box enables or disables the offline, online and
     * zoning_telnet_failed check boxes listed after it.
     */
    public final static String CHECKBOX_APP_DEV                  = "app_dev.checkbox";
    public final static String CHECKBOX_OFFLINE                  = "offline.checkbox";
    public final static String LABEL_OFFLINE                     = "offline.label";
    public final static String CHECKBOX_ONLINE                   = "online.checkbox";
    public final static String LABEL_ONLINE                      = "online.label";
    public final static String CHECKBOX_ZONING_TELNET_FAILED     = "zoning_telnet_failed.checkbox";
    public final static String LABEL_ZONING_TELNET_FAILED        = "zoning_telnet_failed.label";
    public final static String CHECKBOX_TRAP                     = "trap_events.checkbox";

    /**
     * Sub-items of the trap_events group, enabled only while that check box is selected.
     */
    public final static String CHECKBOX_FATAL                    = "fatal.checkbox";
    public final static String LABEL_FATAL                       = "fatal.label";
    public final static String CHECKBOX_WARNING                  = "warning.checkbox";
    public final static String LABEL_WARNING                     = "warning.label";
    public final static String CHECKBOX_INFORMATIONAL            = "informational.checkbox";
    public final static String LABEL_INFORMATIONAL               = "informational.label";

    /**
     * Top-level check box and label pairs; no other check box depends on them.
     */
    public final static String CHECKBOX_USER                     = "user_action.checkbox";
    public final static String LABEL_USER                        = "user_action.label";
    public final static String CHECKBOX_CS                       = "client_server.checkbox";
    public final static String LABEL_CS                          = "client_server.label";
    public final static String CHECKBOX_PERFORMANCE              = "performance.checkbox";

    /**
     * Sub-items of the performance group, which has a check box key but no label key.
     */
    public final static String CHECKBOX_PERFURGENT               = "perfUrgent.checkbox";
    public final static String LABEL_PERFURGENT                  = "perfUrgent.label";
    public final static String CHECKBOX_PERFWARNING              = "perfWarning.checkbox";
    public final static String LABEL_PERFWARNING                 = "perfWarning.label";


    /**
     * The policy group key, followed by its two sub-items, each with a matching label.
     */
    public final static String CHECKBOX_POLICY                   = "policy.checkbox";
    public final static String CHECKBOX_POLICY_URGENT            = "policyUrgent.checkbox";
    public final static String LABEL_POLICY_URGENT               = "policyUrgent.label";
    public final static String CHECKBOX_POLICY_INFORMATIONAL     = "policyInformational.checkbox";
    public final static String LABEL_POLICY_INFORMATIONAL        = "policyInformational.label";

    public final static String ACTION_OK                         = "ok.action";

}
