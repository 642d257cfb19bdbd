/*
 * Callbacks that AccessControlSession sends to each registered listener, in registration order,
 * after an enable toggle, a WWN include or exclude, or a rebuild.
 */
package com.braderex.newclient.view.accesscontrol;

import com.braderex.common.coremodel.IManagedElement;

import java.util.List;

public interface IAccessControlSessionListener {
    public void accessControlEnabledChanged(IManagedElement accessControlElement);
    public void wwnsExcluded(IManagedElement accessControlElement, List wwns);
    public void wwnsIncluded(IManagedElement accessControlElement, List wwns);
    public void dataChanged();
}
