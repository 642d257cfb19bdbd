/*
 * String keys handed to the about dialog's Xul widgets for its OK button and labels, plus one
 * action key.
 */
package com.braderex.newclient.view.about;

public interface AboutDialogKeys {
	public static final String BUTTON_OK = "ok.button"; 

	public static final String LABEL_CONTACT = "message1.label"; 
	public static final String LABEL_WEBADDRESS = "webaddress.label"; 
	public static final String LABEL_COPYRIGHT1 = "copyright1.label"; 
	public static final String LABEL_COPYRIGHT2 = "copyright2.label"; 

	public static final String ACTION_OK = "ok.action";
}
