/*
 * Maps a trigger subtype to the ordered list of context types offered for it. The event subtypes
 * SNMP_TRAP, PERFORMANCE and SAN_EVENT give DEVICE, SYSTEM, EVENT; USER_EVENT gives USER, SYSTEM,
 * EVENT; the property subtype DEVICE_PROPERTY gives DEVICE, USER, SYSTEM.
 */
package com.braderex.newclient.view.policyengine;

import com.braderex.common.macroengine.ContextType;
import com.braderex.common.policyengine.TriggerType;

import java.util.ArrayList;
import java.util.List;

public class ContextUtil
{

    /**
     * The subtype must not be null, since its trigger type is read first; a subtype whose trigger
     * type matches but that has no branch below falls through with nothing added.
     */
    public static ContextType[] getContextTypes(TriggerSubType subType)
    {
        List contextList = new ArrayList();
        if (subType.getTriggerType() == TriggerType.EVENT)
        {
            if (subType == TriggerSubType.SNMP_TRAP)
            {
                contextList.add(ContextType.DEVICE);
                contextList.add(ContextType.SYSTEM);
                contextList.add(ContextType.EVENT);
            }
            else if (subType == TriggerSubType.PERFORMANCE)
            {
                contextList.add(ContextType.DEVICE);
                contextList.add(ContextType.SYSTEM);
                contextList.add(ContextType.EVENT);
            }
            else if (subType == TriggerSubType.USER_EVENT)
            {
                contextList.add(ContextType.USER);
                contextList.add(ContextType.SYSTEM);
                contextList.add(ContextType.EVENT);
            }
            else if (subType == TriggerSubType.SAN_EVENT)
            {
                contextList.add(ContextType.DEVICE);
                contextList.add(ContextType.SYSTEM);
                contextList.add(ContextType.EVENT);
            }
        }
        else if (subType.getTriggerType() == TriggerType.PROPERTY)
        {
            if (subType == TriggerSubType.DEVICE_PROPERTY)
            {
                contextList.add(ContextType.DEVICE);
                contextList.add(ContextType.USER);
                contextList.add(ContextType.SYSTEM);
            }
        }
        // Any unmatched subtype returns a zero-length array, never null.
        return (ContextType[]) contextList.toArray(new ContextType[contextList.size()]);
    }
}
