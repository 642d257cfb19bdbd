package com.braderex.newclient.view.eventlog;

import com.braderex.common.gui.ListTableModel;
import com.braderex.newclient.framework.xul.IView;

import java.util.List;

import javax.swing.event.ListSelectionListener;

/**
 * Interface to be implemented by an EventLog controller.
 */

public interface IEventLog
        extends IView
{
    /**
     * Inserts an event into the event table.
     */

    public void insertEvent(Object event);
    /**
     * Bulk form of insertEvent. This interface does not fix the element type.
     */
    public void insertEvents(List events);

    /**
     * Selects all events in the Event Log.
     */

    public void selectAllEvents();

    /**
     * Copies selected events to the clipboard.
     */

    public void copySelectedEvents();

    /**
     * Adds a listener for whenever an event is selected in the EventLog.
     */

    public void addEventListSelectionListener(ListSelectionListener l);

    /**
     * Returns the currently selected event. Returns null if no event is selected.
     */

    public Object getSelectedEvent();

    /**
     *  Provides access to event model (for sorting, for instance).
     */
    public ListTableModel getEventModel();

    /**
     * The flag comes before the key here. IEventFilterDialog.setWidgetSelected takes them the
     * other way round.
     */
    public void setButtonSelected(boolean select, String buttonKey);

    public boolean isButtonSelected(String buttonKey);
}
