/*
 * String constants naming keys for the export dialog's four buttons and five checkboxes. The
 * checkbox keys (SAN files, performance data, physical map, device list, reports) parallel the
 * five size fields that the export worker fills.
 */
package com.braderex.newclient.view.export;

public interface SANExportKeys {

    //~ Button Keys ----------------------------------------------------------------

    // Keys for the various buttons.
    String BUTTON_SELECT_SWITCHES  = "selectSwitches.button";

    String BUTTON_SELECT_REPORTS   = "selectReports.button";

    String BUTTON_FIND_DB          = "findDB.button";

    String BUTTON_MAIL_LIST        = "mailList.button";

    //~ Checkbox Keys --------------------------------------------------------------

    // Keys for the various checkboxes.
    String CHECKBOX_SAN_FILES      = "sanFiles.checkbox";

    /**
     * Split over two lines only for alignment; the value is one literal like the others.
     */
    String CHECKBOX_PERFORMANCE_DATA
                                   = "performanceData.checkbox";

    String CHECKBOX_PHYSICAL_MAP   = "physicalMap.checkbox";

    String CHECKBOX_DEVICE_LIST    = "deviceList.checkbox";

    String CHECKBOX_REPORTS        = "reports.checkbox";

}
