/*
 * Resource keys for the license dialog. LicenseDialog implements this interface so it can name
 * them unqualified, and it passes them to the constructors of its headings, text boxes and update
 * button.
 */
package com.braderex.newclient.view.license;

public interface LicenseDialogKeys {

    public static final String BUTTON_UPDATE = "update.button";

    public static final String LABEL_CONTACT = "contactText1.label";
    public static final String LABEL_LICENSEKEY = "licenseKey.label";
    public static final String LABEL_LICENSED = "licensed.label";
    public static final String LABEL_CURRENT = "current.label";
    public static final String LABEL_PORTCOUNT = "portCount.label";
    public static final String LABEL_CLIENTS = "clients.label";
    public static final String LABEL_EXPIRATION = "expiration.label";
    public static final String LABEL_PLANNING = "planning.label";
    public static final String LABEL_PERFORMANCE = "performance.label";
    public static final String LABEL_POLICY = "policy.label";
    public static final String LABEL_ADSI = "adsi.label";
    /**
     * The .control keys go to LicenseDialog's XulTextBox fields, while the .label keys go to its
     * XulLabel headings.
     */
    public static final String LICENSED_PORTS = "licensedPort.control";
    public static final String CURRENT_PORTS = "currentPort.control";
    public static final String LICENSED_CLIENTS = "licensedClients.control";
    public static final String CURRENT_CLIENTS = "currentClients.control";
    public static final String PLANNING = "planningEnabled.control";
    public static final String PERFORMANCE = "performanceEnabled.control";
    public static final String POLICY = "policyEnabled.control";
    public static final String ADSI = "adsiEnabled.control";
    public static final String EXPIRATION_DATE = "expiration.control";

    public static final String ACTION_UPDATE = "update.action";
    public static final String ACTION_OK = "ok.action";
}
