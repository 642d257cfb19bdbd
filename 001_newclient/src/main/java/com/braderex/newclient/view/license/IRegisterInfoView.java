/*
 * View contract for registration info: gets and sets a link, sets email and phone, and shows a
 * browser error from a summary string.
 */
package com.braderex.newclient.view.license;

import com.braderex.newclient.framework.xul.IView;

public interface IRegisterInfoView extends IView {

    public String getLink();

    public void setLink(String inLink);

    public void setEmail(String inEmail);
    
    public void setTel(String inTel);
    
    public void showBrowserError(String inSummaryString);

}
