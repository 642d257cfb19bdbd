/*
 * Carries everything a policy dialog starts from: the group list, action and event capabilities,
 * the PolicyInfo, initial trigger and action indexes, the action controller map, the mode and the
 * switch map. Both constructors store the given references as they are, with no copies, so the
 * getters hand back the caller's own objects. Two flags start false, are changed only through
 * their setters, and record whether an action or a trigger is selected.
 */
package com.braderex.newclient.view.policyengine;

import com.braderex.common.policyengine.PolicyInfo;
import com.braderex.common.sanutil.SwitchSelectorUtil;
import com.braderex.plugsnpeers.plugs.Capability;

import java.util.Collection;
import java.util.HashMap;

public class PolicyDialogInfo
{
    /**
     * Mode values for getMode; the constructors store whatever int is passed without checking it
     * against these.
     */
    public static final int COPY = 1;
    public static final int EDIT = 2;
    public static final int ADD = 3;
    private Collection _groupList = null;
    private PolicyInfo _policyInfo = null;
    private int _selectedTriggerIndex = 0;
    private int _selectedActionIndex = 0;
    private Capability[] _actionCapabilities = null;
    private Capability[] _eventCapabilities = null;
    private HashMap _actionControllerMap = null;
    /**
     * Starts at -1, but both constructors overwrite it.
     */
    private int _mode = -1;
    private boolean _actionSelected = false;
    private boolean _triggerSelected = false;
    private SwitchSelectorUtil.SwitchMap _switchMap = null;

    public PolicyDialogInfo(Collection groupList, Capability[] actionCapabilities,
                            Capability[] eventCapabilities, PolicyInfo policyInfo,
                            int triggerSelection, int actionSelection, HashMap controllerMap,
                            int mode, SwitchSelectorUtil.SwitchMap switchMap)
    {
        _groupList = groupList;
        _actionCapabilities = actionCapabilities;
        _eventCapabilities = eventCapabilities;
        _policyInfo = policyInfo;
        // Only positive selections are kept: -1 or 0 leaves the index at 0, while 3 stores 3.
        if (triggerSelection > 0)
        {
            _selectedTriggerIndex = triggerSelection;
        }
        if (actionSelection > 0)
        {
            _selectedActionIndex = actionSelection;
        }
        _actionControllerMap = controllerMap;
        _mode = mode;
        _switchMap = switchMap;
    }

    /**
     * Without selection arguments both indexes stay 0.
     */
    public PolicyDialogInfo(Collection groupList, Capability[] actionCapabilities,
                            Capability[] eventCapabilities, PolicyInfo policyInfo,
                            HashMap controllerMap, int mode, SwitchSelectorUtil.SwitchMap switchMap)
    {
        _groupList = groupList;
        _actionCapabilities = actionCapabilities;
        _eventCapabilities = eventCapabilities;
        _policyInfo = policyInfo;
        _actionControllerMap = controllerMap;
        _mode = mode;
        _switchMap = switchMap;
    }

    public SwitchSelectorUtil.SwitchMap getSwitchMap()
    {
        return _switchMap;
    }


    public Collection getGroupList()
    {
        return _groupList;
    }

    public PolicyInfo getPolicyInfo()
    {
        return _policyInfo;
    }

    public int getSelectedTriggerIndex()
    {
        return _selectedTriggerIndex;
    }

    public int getSelectedActionIndex()
    {
        return _selectedActionIndex;
    }

    /**
     * Returns the stored array itself, so changes to its elements are seen by every holder.
     */
    public Capability[] getActionCapabilities()
    {
        return _actionCapabilities;
    }

    public Capability[] getEventCapabilities()
    {
        return _eventCapabilities;
    }

    /**
     * Returns the caller's HashMap itself; this class neither reads nor changes its entries.
     */
    public HashMap getActionControllerMap()
    {
        return _actionControllerMap;
    }

    public boolean isActionSelected()
    {
        return _actionSelected;
    }

    public void setActionSelected(boolean selected)
    {
        _actionSelected = selected;
    }

    public boolean isTriggerSelected()
    {
        return _triggerSelected;
    }

    public void setTriggerSelected(boolean selected)
    {
        _triggerSelected = selected;
    }

    public int getMode()
    {
        return _mode;
    }
}
