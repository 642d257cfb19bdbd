/*
 * Holds the resource keys for the policy frame's labels and buttons, a table identifier, and the
 * command names its buttons use. Fields are implicitly public static final, which lets PolicyFrame
 * use them unqualified since it implements this interface.
 */
package com.braderex.newclient.view.policyengine;

/**
 * Constant values used in the Policy Frame
 */
public interface PolicyFrameKeys {
    String POLICY_KEY = "policies.label";
    String ACTIVE_POLICY_KEY = "activePolicy.label";
    String DESCRIPTION_KEY = "description.label";
    String TRIGGER_KEY = "trigger.label";
    String ACTIONS_KEY = "actions.label";
    String POLICY_NUMBER_KEY = "policyNumber.label";
    String RESET_KEY = "reset.label";
    /**
     * Unlike its neighbours this is a dotted identifier for the policy table, not a label key.
     */
    String POLICY_TABLE = "policyFrame.policyTable";
    /**
     * Button keys
     */
    String POLICY_ON_KEY = "policyOn.button";
    String POLICY_OFF_KEY = "policyOff.button";
    String ACTIVATE_KEY = "activate.button";
    String DEACTIVATE_KEY = "deactivate.button";
    String ADD_KEY = "add.button";
    String EDIT_KEY = "edit.button";
    String COPY_KEY = "copy.button";
    String DELETE_KEY = "delete.button";
    String FIND_KEY = "findEvents.button";
    String CHANGE_KEY = "change.button";
    /**
     * Action keys
     */
    String POLICY_ON_ACTION = "policyOn.action";
    String POLICY_OFF_ACTION = "policyOff.action";
    String ACTIVATE_ACTION = "activate.action";
    String DEACTIVATE_ACTION = "deactivate.action";
    String ADD_ACTION = "add.action";
    String EDIT_ACTION = "edit.action";
    String COPY_ACTION = "copy.action";
    String DELETE_ACTION = "delete.action";
    String FIND_ACTION = "findEvents.action";
    String CHANGE_ACTION = "change.action";
}
