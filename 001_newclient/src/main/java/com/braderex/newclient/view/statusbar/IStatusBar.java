/*
 * Contract for a status-bar view: switch the license cell between its evaluation and
 * non-evaluation displays, and fill it from day counts, thresholds and display text.
 */
package com.braderex.newclient.view.statusbar;

import com.braderex.newclient.framework.xul.IView;

/**
 * Interface to the Status Bar 
 */
public interface IStatusBar extends IView {

    public void showEvalLicense(boolean  evalLicense);
    public void setLicenseDays(int leftDays, int totalDays,int mediumThreshold, int highThreshold,String tipText , String text);
}
