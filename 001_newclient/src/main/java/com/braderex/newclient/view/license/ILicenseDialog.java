/*
 * Contract for a license dialog: it returns the license key entered by the user and takes the
 * licensed and current port and client counts, the enabled state of four features and an
 * expiration date.
 */
package com.braderex.newclient.view.license;

import com.braderex.newclient.framework.xul.dialog.IDialog;

import java.util.Date;

public interface ILicenseDialog extends IDialog {
    
    public String getLicenseKey();
    
    public void setLicensedPorts(int inLicensedPorts);
    
    public void setCurrentPorts(int inCurrentPorts);

    public void setLicensedClients(int inLicensedClients);
    
    public void setCurrentClients(int inCurrentClients);
        
    public void setPlanningEnabled(boolean inPlanningEnabled);

    public void setPerformanceEnabled(boolean inPerformanceEnabled);

    public void setPolicyEngineEnabled(boolean inPolicyEngineEnabled);
    
    public void setADSIEnabled(boolean inADSIEnabled);

    public void setExpirationDate(Date inExpirationDate);
       
}
