/*
 * Defines the contract for a properties dialog that is built from a session, an object key and a
 * property collection. It can be switched to a port view, given a LUN table model, retitled, and
 * asked for its collection, port tab data and help key.
 */
package com.braderex.newclient.view.properties;

import com.braderex.common.gui.ListTableModel;
import com.braderex.common.sanutil.IPropertyCollection;
import com.braderex.newclient.framework.xul.dialog.IDialog;
import com.braderex.newclient.session.ISession;

import java.util.List;

public interface IPropertiesDialog extends IDialog
{
	void setPortView(boolean isPortView);
	void initView(ISession iSession, Object key,
			IPropertyCollection inPropertyCollection, boolean inIsPlanningTool,
			boolean inDeviceTypeEditable, boolean inIsBrowseOnlyMode);
	void setLunTableModel(ListTableModel lunDataModel);
	IPropertyCollection getViewPropertyCollection();
	void setViewTitle(String title);
	List getPortTabDataList();
	String getHelpKey();
}
