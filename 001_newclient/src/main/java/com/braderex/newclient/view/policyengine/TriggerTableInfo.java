/*
 * Holds one trigger table entry: a trigger type, a sub type kept as a plain string, and a list of
 * trigger phrases. Setters and the constructor store the given references as they are, and
 * getTriggerPhraseList returns the live list, so callers share it with this entry. clone gives the
 * copy its own new list, filled by CollectionsUtil.deepCopy from this entry's list.
 */
package com.braderex.newclient.view.policyengine;

import com.braderex.common.debug.Debug;
import com.braderex.common.debug.DebugTag;
import com.braderex.common.policyengine.TriggerPhrase;
import com.braderex.common.policyengine.TriggerType;
import com.braderex.common.util.CollectionsUtil;
import com.braderex.common.util.IPubliclyCloneable;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the values of a trigger table entry.
 * They are:
 *      1. Trigger Type
 *      2. Trigger Sub-Type
 *      3. List of Trigger Phrases
 */
public class TriggerTableInfo 
            implements IPubliclyCloneable  {

    private TriggerType _type;
    private String _subType = null;
	private List _triggerPhraseList = null;

    public TriggerTableInfo() {
    }

	public TriggerTableInfo(TriggerType type, String subType,
                List triggerPhraseList) {
        this._type = type;
        this._subType = subType;
        this._triggerPhraseList = triggerPhraseList;
    }
    
    public void setType(TriggerType type) {
        this._type = type;
    }
    public TriggerType getType() {
        return this._type;
    }
    public void setSubType(String subType) {
        this._subType = subType;
    }
    public String getSubType() {
        return _subType;
    }
    /**
     * The list must be set first, through the three-argument constructor or setTriggerPhraseList,
     * because the no-argument constructor leaves it null.
     */
    public void addTriggerPhrase(TriggerPhrase phrase) {
        this._triggerPhraseList.add(phrase);
    }
    public void setTriggerPhraseList(List phraseList) {
        this._triggerPhraseList = phraseList;
    }
    public List getTriggerPhraseList() {
        return _triggerPhraseList;
    }
    public Object clone() {
        TriggerTableInfo clone = null;
        try {
            // The shallow copy still shares the original list, so the next steps replace it.
            clone = (TriggerTableInfo) super.clone();
            // Make sure we have a separate _triggerPhraseList copy of it all
            clone._triggerPhraseList = new ArrayList();
            CollectionsUtil.deepCopy(_triggerPhraseList, clone._triggerPhraseList);
        } catch (CloneNotSupportedException ex) {
            Debug.printStackTrace(Debug.CRITICAL,
                DebugTag.DEFAULT_TAG,
                "Clone failure for "+getClass().getName());
        }
        // If super.clone throws, the failure is logged and null is returned.
        return clone;
    }


}
