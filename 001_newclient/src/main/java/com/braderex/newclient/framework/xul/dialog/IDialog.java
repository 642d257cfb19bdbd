/*
 * Declares the dialog view contract, with Integer option codes for how a dialog ended and controls
 * for closing, button state and modality.
 */
package com.braderex.newclient.framework.xul.dialog;

import com.braderex.newclient.framework.xul.IView;

public interface IDialog extends IView {
    public final static Integer CANCEL_OPTION = new Integer(0);
    public final static Integer ACCEPT_OPTION = new Integer(1);
    public final static Integer APPLY_OPTION  = new Integer(2);
    /**
     * Kept distinct from the three button codes.
     */
    public final static Integer CLOSED_OPTION = new Integer(-1);

    void close();

    void enableAccept(boolean enable);
    void enableHelp(boolean enable);
    void enableApply(boolean enable);

    boolean isModal();
}
