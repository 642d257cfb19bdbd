/*
 * Contract for the dialog that edits one policy, as seen by the code that drives it. It exposes
 * the trigger and action tables through ListTableModel, with selection set by row and read back as
 * a row or an index array. It also offers category and group combo models, a trigger/action list
 * with an int selection, and the policy's name, description, active flag and title. Callers
 * register selection, focus and property change listeners through it and plug in a parameter view.
 */
package com.braderex.newclient.view.policyengine;

import com.braderex.common.gui.IListTableRow;
import com.braderex.common.gui.ListTableModel;
import com.braderex.newclient.framework.xul.IView;
import com.braderex.newclient.framework.xul.dialog.IDialog;

import java.awt.event.FocusListener;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.event.ListSelectionListener;

public interface IPolicyDialog extends IDialog
{
    public void deleteTriggerTableSelection();

    public void deleteActionTableSelection();

    public void addOpenParenth();

    public void addCloseParenth();

    public Object getSelectedCategory();

    public ListTableModel getTriggerTableModel();

    public ListTableModel getActionTableModel();

    public void setTriggerTableSelection(IListTableRow tableRow);

    public IListTableRow getTriggerTableSelection();

    public int[] getTriggerTableSelections();

    public void setActionTableSelection(IListTableRow tableRow);

    /**
     * Actions can also be selected as a list of rows; triggers take only one row.
     */
    public void setActionTableSelectionList(List tableRows);

    public IListTableRow getActionTableSelection();

    public int[] getActionTableSelections();

    public void addActionSelectionListener(ListSelectionListener l);

    public void addTriggerSelectionListener(ListSelectionListener l);

    public void addTriggerFocusListener(FocusListener l);

    public DefaultComboBoxModel getCategoryComboBoxModel();

    public void setCategoryListSelection(int i);

    /**
     * The category combo model can be replaced as a whole as well as read.
     */
    public void setCategoryComboBoxModel(DefaultComboBoxModel newModel);

    public DefaultComboBoxModel getGroupListModel();

    public String getGroupName();

    public void setGroupName(String name);

    public void setTriggerActionSelection(int selection);

    public int getTriggerActionSelection();

    public DefaultListModel getTriggerActionListModel();

    public Object getSelectedSubCategory();

    public void addCategoryListSelectionListener(ListSelectionListener il);

    /**
     * IPolicyParameterView extends IView, so it can be passed here.
     */
    public void setParameterView(IView parameterView);

    public void enablePaste(boolean enabled);

    public void setName(String name);

    public String getName();

    public void setDescription(String description);

    public String getDescription();

    public void setDialogTitle(String newTitle);

    public void setActive(boolean isActive);

    public boolean isActive();

    public void showCategory(boolean doShow);

    /**
     * Returns nothing, unlike IPolicyParameterView.stopEditing, which returns a boolean.
     */
    public void stopEditing();

    public void setFocusOnCategory();

    public void addTriggerChangeListener(PropertyChangeListener changeListener);
}
