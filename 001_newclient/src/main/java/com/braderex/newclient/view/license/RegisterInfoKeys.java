/*
 * Keys for RegisterInfoView's hyperlink button and its action.
 */
package com.braderex.newclient.view.license;

public interface RegisterInfoKeys {
    static final String BUTTON_LINK = "registerInfoView.link.button";

    static final String ACTION_LINK = "registerInfoView.link.action";
}
