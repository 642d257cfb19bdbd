/*
 * Contract for the main policy window: a policy table with its trigger and action tables, and
 * click listeners on each. It has setters for the description, policy number, active count and
 * reset interval, all passed as ready-made strings. It also shows whether the engine is paused and
 * can disable the tables.
 */
package com.braderex.newclient.view.policyengine;

import com.braderex.common.gui.IListTableRow;
import com.braderex.common.gui.ListTableModel;
import com.braderex.common.gui.TableClickListener;
import com.braderex.newclient.framework.xul.IView;

import java.util.List;

public interface IPolicyFrame extends IView
{
    public List getSelectedPolicyList();

    public IListTableRow getSelectedPolicyRow();

    public int getSelectedActionIndex();

    public int getSelectedTriggerIndex();

    public void setPolicyEnginePaused(boolean isPaused);

    public ListTableModel getPolicyTableModel();

    public ListTableModel getTriggerTableModel();

    public ListTableModel getActionTableModel();

    public void addPolicySelectionListener(TableClickListener listener);

    public void addTriggerSelectionListener(TableClickListener listener);

    public void addActionSelectionListener(TableClickListener listener);

    public void setDescription(String description);

    public void setPolicyNumber(String number);

    public void setActiveCount(String str);

    public void selectPolicy(PolicyTable.PolicyTableRow row);

    public void disableTables(boolean disabled);

    public void setButtonStates();

    public void setResetIntervalText(String intervalText);

    /**
     * Trigger and action rows are selected here by plug instance ID, not by row object.
     */
    public void setTriggerTableSelection(Object plugInstanceID);

    public void setActionTableSelection(Object plugInstanceID);

    public void initDescriptionArea();
}
