/*
 * Gives every IAccessControlSessionListener callback an empty body, so a subclass overrides only
 * the notifications it needs. WWNTableModel's handler extends it and leaves
 * accessControlEnabledChanged ignored.
 */
package com.braderex.newclient.view.accesscontrol;

import com.braderex.common.coremodel.IManagedElement;

import java.util.List;

public class AccessControlSessionAdapter implements IAccessControlSessionListener {
    /**
     * @see com.braderex.newclient.view.accesscontrol.IAccessControlSessionListener#accessControlEnabledChanged(com.braderex.common.coremodel.IManagedElement)
     */
    public void accessControlEnabledChanged(IManagedElement exportable) {
    }

    /**
     * @see com.braderex.newclient.view.accesscontrol.IAccessControlSessionListener#wwnsExcluded(com.braderex.common.coremodel.IManagedElement, java.util.List)
     */
    public void wwnsExcluded(IManagedElement exportable, List wwns) {
    }

    /**
     * @see com.braderex.newclient.view.accesscontrol.IAccessControlSessionListener#wwnsIncluded(com.braderex.common.coremodel.IManagedElement, java.util.List)
     */
    public void wwnsIncluded(IManagedElement exportable, List wwns) {
    }

    /**
     * No-op here; AccessControlSession calls this after rebuilding its fabric and access-control
     * data on the Swing event thread.
     */
    public void dataChanged() {
    }

}
