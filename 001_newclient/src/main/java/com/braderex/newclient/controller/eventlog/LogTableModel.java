/*
 * Keeps every inserted event in a master list with the newest at index 0, and shows either that
 * same list or a filtered copy of it as the table rows. setFiltering and setEventFilter both call
 * refilter, which rebuilds the rows from the master list, so the two lists stay consistent after
 * any filter change. insert first trims old entries from both lists by count and by age, then
 * stores the event in the master list and, if it passes the filter, in the rows.
 */
package com.braderex.newclient.controller.eventlog;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.event.EventFilter;
import com.braderex.common.gui.ListTableModel;
import com.braderex.common.log.UIEvent;
import com.braderex.common.util.IResourceManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Model for event log.
 */
public class LogTableModel extends ListTableModel {
    
    private static IResourceManager rm = CommonResourceManager.getInstance();
    private static final String _KEY_PREFIX = "logTable.";
    
    /**
     * Must be non-null whenever _filtering is true, because refilter and _passesFilter call it
     * without a null check.
     */
    private EventFilter _eventFilter = null;
    private boolean _filtering = false;
    private List _allEvents;
    
    
    public LogTableModel(String columns[]) {
        super(columns);
        _allEvents = new ArrayList(1000);
    }

    
    final boolean isFiltering() {
        return _filtering;
    }
    
    final void setFiltering(boolean b) {
        _filtering = b;
        refilter();
    }
    
    final EventFilter getEventFilter() {
        return _eventFilter;
    }
    
    void setEventFilter(EventFilter ef) {
        _eventFilter = ef;
        refilter();
    }
    
    /**
     * Rebuilds the displayed rows from all events, applying the
     * event filter when filtering is on.
     */
    void refilter() {
        // Calls the superclass removeAll so the rows are emptied while _allEvents survives; this
        // class's own removeAll would clear _allEvents too.
        super.removeAll();
        if (_filtering) {
            List filtered = new ArrayList();
            for (Iterator iter = _allEvents.iterator();
                iter.hasNext(); ) {
                UIEvent ev = (UIEvent)iter.next();
                if (_eventFilter.eventPasses(ev.getEvent())) {
                    filtered.add(ev);
                }
            }
            super.setRowList(filtered);
        } else {
            // With filtering off the rows are the master list itself, not a copy; insert relies on
            // this identity to decide where to store a new event.
            super.setRowList(_allEvents);
        }
    }
    
    
    /**
     * Purges the oldest event when a list holds more than 2000 events
     * or when it is older than 48 hours preceding the indicated uiev.
     */
    private void _purgeLog(UIEvent uiev) {
        // method really just removes one item at the end
        int size = _allEvents.size();
        if (size > 2000) {
            // Index size-1 holds the oldest event, because insert always adds at index 0, so only
            // the oldest entry is dropped.
            _allEvents.remove(size-1);
        }
        
        size = getActualRowList().size();
        if (size > 2000) {
            getActualRowList().remove(size-1);
        }
        
        UIEvent lastEvent;
        
        size = _allEvents.size();
        if (size > 0) {
            lastEvent = (UIEvent)_allEvents.get(size-1);
            // 172800000 ms = 48 h × 3600 s × 1000 ms. For example, an oldest event at time 0 and a
            // new event at 172800001 gives a difference over the limit, so the oldest is removed.
            if ((uiev.getEventTime() - lastEvent.getEventTime()) > 172800000L) { // 48 hours
                _allEvents.remove(size-1);
            }
        }
        
        size = getActualRowList().size();
        if (size > 0) {
            lastEvent = (UIEvent)getActualRowList().get(size-1);
            if ((uiev.getEventTime() - lastEvent.getEventTime()) > 172800000L) { // 48 hours
                getActualRowList().remove(size-1);
            }
        }
    }
    
    
    /* ListTableModel. */
    public void clear() {
        _allEvents.clear();
        getActualRowList().clear();
        fireTableDataChanged();
    }
    
    
    public void insert(Object item) {
        UIEvent uiev = (UIEvent)item;
        _purgeLog(uiev);
        // When the rows are the same list as _allEvents, super.insert is the only step that stores
        // the event, so adding it here as well would store it twice.
        if (getActualRowList() != _allEvents) {
            _allEvents.add(0, uiev);
        }
        if (_passesFilter(uiev)) {
            super.insert(uiev);
        }
    }
    
    
    void setEvents(Collection events) {
        super.removeAll();
        _allEvents.clear();
        // Re-applying the current filter runs refilter, which rebinds the rows to the emptied
        // master list or a new empty filtered list before the events are added.
        setEventFilter(getEventFilter());
        
        Iterator iter = events.iterator();
        while (iter.hasNext()) {
            add(iter.next());
        }
    }
    
    
    private boolean _passesFilter(UIEvent uiEvent) {
        // Short-circuits so the filter is not consulted while filtering is off, which lets
        // _eventFilter be null then.
        return !_filtering || _eventFilter.eventPasses(uiEvent.getEvent());
    }
    
    
    /**
     * Removes all elements.
     * @return A List of removed elements.
     */
    public List removeAll() {
        _allEvents.clear();
        return super.removeAll();
    }
    
} // end of class LogTableModel
