/*
 * Dialog contract for setting the product version text, the Java version text and the logo icon.
 */
package com.braderex.newclient.view.about;

import com.braderex.newclient.framework.xul.dialog.IDialog;

import javax.swing.Icon;

public interface IAboutDialog extends IDialog {

	public void setBradeRexVersion(String version);

	public void setJavaVersion(String version);

	public void setLogo(Icon logo);
}
