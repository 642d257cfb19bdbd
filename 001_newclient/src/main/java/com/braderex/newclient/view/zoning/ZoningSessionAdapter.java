/*
 * Implements every IZoningSessionListener callback with an empty body, so a listener can extend it
 * and override only the callbacks it needs, as the tree model's update handler does.
 */
package com.braderex.newclient.view.zoning;

import com.braderex.common.coremodel.ICMCollection;
import com.braderex.common.coremodel.IFabric;
import com.braderex.common.coremodel.IZone;
import com.braderex.common.coremodel.IZoneSet;

import java.util.List;

/**
 * An adapter for the IZoningSessionListener
 */
public class ZoningSessionAdapter implements IZoningSessionListener {
    public void zoneMembersAdded(IFabric fabric, IZone zone, List members) {}
    public void zoneMembersRemoved(IFabric fabric, IZone zone, List members) {}
    public void zonesAdded(IFabric fabric, IZoneSet zoneSet, List zones) {}
    public void zonesRemoved(IFabric fabric, IZoneSet zoneSet, List zones) {}
    public void zonesCreated(IFabric fabric, List zones) {}
    public void zoneSetsCreated(IFabric fabric, List zoneSets) {}
    public void zoneSetsDeleted(IFabric fabric, List zoneSets) {}
    public void elementChanged(IFabric fabric, ICMCollection zoneOrZoneSet) {}
    public void zonesDeleted(IFabric fabric, List zones) {}
    /**
     * The tree model's handler leaves this and discoveryCharmExpired as they are here, so those
     * notifications never change the tree.
     */
    public void statusChanged(IFabric fabric) {}
    public void discoveryCharmExpired() {}
    public void theWorldChanged() {}
}
