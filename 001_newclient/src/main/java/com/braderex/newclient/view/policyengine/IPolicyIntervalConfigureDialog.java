/*
 * Dialog contract for a PolicyIntervalInfo, which goes in through setPolicyIntervalInfo and comes
 * out through getPolicyIntervalInfo, with an error message read as a String.
 */
package com.braderex.newclient.view.policyengine;

import com.braderex.common.policyengine.PolicyIntervalInfo;
import com.braderex.newclient.framework.xul.dialog.IDialog;

public interface IPolicyIntervalConfigureDialog extends IDialog
{
    public String getErrorMessage();

    public void setPolicyIntervalInfo(PolicyIntervalInfo policyIntervalInfo);

    public PolicyIntervalInfo getPolicyIntervalInfo();
}
