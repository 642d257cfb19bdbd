/*
 * Carries the User being added or edited, its EventFilter and a changed flag, and offers password
 * validation.
 */
package com.braderex.newclient.view.user;

import com.braderex.common.event.EventFilter;
import com.braderex.common.sanmgr.data.User;
import com.braderex.newclient.framework.xul.dialog.IDialog;

/**
 * View interface for Add/Edit a user's configuration
 */
public interface IUserDialog extends IDialog {
    /**
     * Boxed result codes: 0 for success and 1 for failure.
     */
    Integer SUCCESS_RC = new Integer(0);
    Integer FAILED_RC = new Integer(1);

    User getUser();

    EventFilter getEventFilter();

    void setEventFilter (EventFilter eventFilter);

    void setChange (boolean hasChanged);
 
    boolean getChange();

    void setUser (User user);

    String getErrorMessage();

    boolean validatePassword();
}
