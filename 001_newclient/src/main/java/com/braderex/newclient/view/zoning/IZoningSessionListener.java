package com.braderex.newclient.view.zoning;

import com.braderex.common.coremodel.ICMCollection;
import com.braderex.common.coremodel.IFabric;
import com.braderex.common.coremodel.IZone;
import com.braderex.common.coremodel.IZoneSet;

import java.util.EventListener;
import java.util.List;

/**
 * Callbacks from a zoning session. The fabric argument names the fabric the change belongs to, and
 * the lists carry the affected elements.
 */
public interface IZoningSessionListener extends EventListener {
    void zoneMembersAdded(IFabric fabric, IZone zone, List members);
    void zoneMembersRemoved(IFabric fabric, IZone zone, List members);
    void zonesAdded(IFabric fabric, IZoneSet zoneSet, List zones);
    void zonesRemoved(IFabric fabric, IZoneSet zoneSet, List zones);
    void zonesCreated(IFabric fabric, List zones);
    void zoneSetsCreated(IFabric fabric, List zoneSets);
    void zoneSetsDeleted(IFabric fabric, List zoneSets);
    void zonesDeleted(IFabric fabric, List zones);
    /**
     * An element that was already modeled has changed in some way.
     */
    void elementChanged(IFabric fabric, ICMCollection elements);
    /**
     * The state of this session has changed.
     */
    void statusChanged(IFabric fabric);
    /**
     * Discovery information for the session is no longer valid.
     */
    void discoveryCharmExpired();
    /**
     * The model has changed in a way that requires repopulating the visual
     * representation of the session data structures.
     */
    void theWorldChanged();
}
