/*
 * Resource keys and action names for the user dialog; UserDialog implements this interface so it
 * can pass the constants straight to getString and its Xul widgets.
 */
package com.braderex.newclient.view.user;

public interface UserDialogKeys {
    public static  final String LABEL_NAME = "name.label";
    public static  final String LABEL_ADDRESS = "address.label";
    public static  final String LABEL_EMAIL = "email.label";
    public static  final String CHECK_BOX_EMAIL_ENABLE = "enableEmail.control";
    public static  final String LABEL_ACCESS = "access.label" ;
    public static  final String LABEL_UID = "uid.label";
    public static  final String LABEL_PASSWORD = "password.label";
    public static  final String LABEL_PASSWORD2 = "password2.label";
    //hyperlink for user filter
    public static final String LABEL_HYPERLINK_FILTER = "userDialog.filter.text";
    /**
     * UserDialog uses this as the text key of its filter hyperlink, placed beside the email
     * checkbox.
     */
    public static  final String BUTTON_DEFINE_FILTER = "user.filter.define.button";
    /**
     * setChange shows this title when false and the change title when true.
     */
    public static  final String KEY_ADD_TITLE = "userDialog.addTitle.text";
    public static  final String KEY_CHANGE_TITLE = "userDialog.changeTitle.text";
    /**
     * validatePassword checks in this order and stops at the first failure: mismatch, then invalid
     * password, then invalid email; getErrorMessage returns the stored text.
     */
    public static final String PASSWORDMISMATCH_KEY = "userDialog.passwordMismatch.text";
    public static  final String PASSWORDINVALID_KEY = "userDialog.passwordInvalid.text";
    public static  final String EMAIL_ADDRESS_INVALID_KEY = "userDialog.emailAddressInvalid.text";

    public static  final String ACTION_OK = "ok.action";
    public static  final String ACTION_DEFINE_FILTER = "user.filter.define.action";

    public static final String FAILED_ADD_KEY = "userManagementDialog.addFailed.text";
    public static final String FAILED_CHANGE_KEY = "userManagementDialog.changeFailed.text";


}
