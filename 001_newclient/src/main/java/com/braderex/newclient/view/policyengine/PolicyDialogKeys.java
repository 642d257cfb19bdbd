/*
 * Collects the string constants the policy dialog looks up: resource keys for labels, buttons and
 * one combo box, action command names, text keys for event and property change messages, and
 * identifier strings ending in .id for parameter fields. Being interface fields, every entry is
 * implicitly public, static and final, so any class that implements the interface can use the
 * names unqualified.
 */
package com.braderex.newclient.view.policyengine;

/**
 * Contain variable names and constants used by the Policy Dialog
 */
public interface PolicyDialogKeys {
    /**
     * Label keys
     */
    String POLICY_NAME_KEY = "policyName.label";
    String POLICY_GROUP_KEY = "policyGroup.label";
    String DESCRIPTION_KEY = "policyDescription.label";
    String TRIGGER_KEY = "policyTrigger.label";
    String ACTIONS_KEY = "policyActions.label";
    String ACTIVE_KEY = "policyActive.checkbox";
    String CATEGORY_KEY = "policyCategory.label";

    /**
     * Button keys
     */
    String DELETE_ACTIONS_KEY = "deleteActions.button";
    String DELETE_TRIGGER_KEY = "deleteTrigger.button";
    String OPEN_PARENTH_KEY = "openParenth.button";
    String CLOSE_PARENTH_KEY = "closeParenth.button";
    String PASTE_KEY = "policyPaste.button";
    String TRIGGER_UPARROW_KEY = "triggerUpArrow.button";
    String TRIGGER_DOWNARROW_KEY = "triggerDownArrow.button";
    String ACTIONS_UPARROW_KEY = "actionsUpArrow.button";
    String ACTIONS_DOWNARROW_KEY = "actionsDownArrow.button";

    /**
     * Control keys
     */
    String CONTROL_CATEGORY_LIST = "categoryList.combobox";

    /**
     * Action keys
     */
    String DELETE_ACTIONS_ACTION = "deleteActions.action";
    /**
     * Each of these command names shares its prefix with a button key above, for example
     * deleteTrigger.button and deleteTrigger.action, which pairs a button with its command.
     */
    String DELETE_TRIGGER_ACTION = "deleteTrigger.action";
    String OPEN_PARENTH_ACTION = "openParenth.action";
    String CLOSE_PARENTH_ACTION = "closeParenth.action";
    String PASTE_ACTION = "paste.action";
    String TRIGGER_UPARROW_ACTION = "triggerUpArrow.action";
    String TRIGGER_DOWNARROW_ACTION = "triggerDownArrow.action";
    String ACTIONS_UPARROW_ACTION = "actionsUpArrow.action";
    String ACTIONS_DOWNARROW_ACTION = "actionsDownArrow.action";

    /**
     * These commands have no matching button key in this interface.
     */
    String ACTION_OK = "ok.action";
    String ACTION_APPLY = "apply.action";
    String ACTION_CATEGORY_LIST = "categoryList.action";
    String SET_OPERATORS_ACTION = "setOperators.action";
    String MACRO_HELP_ACTION = "macro.help.action";
    String REPORTS_HELP_ACTION = "reports.help.action";
    String TOOLSDIALOG_HELP_ACTION = "toolsDialog.help.action";
    String SNMPTRAP_DESCRIPTION_ACTION = "snmpTrapDescription.action";

    /**
     * Holds the same string as SNMPTRAP_DESCRIPTION_ACTION, so a comparison against either
     * constant matches the same command.
     */
    String SNMPTRAP_DESCRIPTIONS_ACTION = "snmpTrapDescription.action";

    String EVENT_KEY = "policyDialog.event.text";
    String PROPERTY_CHANGE_KEY = "policyDialog.propertyChange.text";

    /**
     * Plain display words rather than dotted resource keys; ACTION holds the plural form.
     */
    String TRIGGER = "Trigger";
    String ACTION = "Actions";

    /**
     * Identifiers for the property, operator and value parameters; unlike the resource keys they
     * end in .id.
     */
    String PROPERTIES_PARAMETER_KEY = "properties.id";
    String OPERATOR_PARAMETER_KEY = "operator.id";
    String VALUE_PARAMETER_KEY = "value.id";

    String SWITCH_MAP_KEY = "switchMap.id";

    /**
     * The time range has start and end keys for time and day but only start keys for month and
     * year.
     */
    String PERFORMANCE_PROPERTIES_KEY = "performanceProperties.id";
    String PERFORMANCE_OPERATOR_KEY = "performanceOperator.id";
    String PERFORMANCE_VALUE_KEY = "performanceValue.id";
    String USERACTION_OPERATOR_KEY = "userActionOperator.id";
    String USERACTION_VALUE_KEY = "userActionValue.id";
    String DAILYLIMITS_VALUE_KEY = "dailyLimitsValue.id";
    String START_TIME_KEY = "valueStartTime.id";
    String END_TIME_KEY = "valueEndTime.id";
    String START_DAY_KEY = "valueStartDay.id";
    String END_DAY_KEY = "valueEndDay.id";
    String START_MONTH_KEY = "valueStartMonth.id";
    String START_YEAR_KEY = "valueStartYear.id";
}
