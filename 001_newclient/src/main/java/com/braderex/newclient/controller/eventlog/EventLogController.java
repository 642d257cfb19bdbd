package com.braderex.newclient.controller.eventlog;

import com.braderex.common.coremodeladapter.DeviceStateManager;
import com.braderex.common.coremodeladapter.IDeviceStateChanger;
import com.braderex.common.debug.Debug;
import com.braderex.common.event.Event;
import com.braderex.common.event.EventFilter;
import com.braderex.common.event.Field;
import com.braderex.common.event.IEventListener;
import com.braderex.common.event.ViewEventFilter;
import com.braderex.common.log.UIEvent;
import com.braderex.common.persistence.PersistenceEngine;
import com.braderex.common.util.IPropertyPersistable;
import com.braderex.newclient.controller.UserViewManager;
import com.braderex.newclient.framework.xul.Parameters;
import com.braderex.newclient.framework.xul.XulController;
import com.braderex.newclient.session.SessionManager;
import com.braderex.newclient.view.eventfilter.EventFilterDialog;
import com.braderex.newclient.view.eventlog.IEventLog;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Controller for the event log.  A view triggers a method in this class in
 * order to set its state.
 * 
 *
 */
public class EventLogController extends XulController implements IEventListener,
    IPropertyPersistable {
    /**
     * Key under which the event filter is saved in toProperties and restored in fromProperties.
     */
    public static final String SAVE_NAME = "EventLog";

    private LogTableModel _eventModel = null;
    private MyDeviceStateChanger _gStateChanger;

    /**
     * Create the controller object by relating an {@link IEventLog} view to the
     * controller and setting up actions used by the view.
     * 
     * @param view the view that this class drives.
     */
    public EventLogController(IEventLog view) {
        super(view);

	// Utility actions
        putAction("editCopyEventLog", new CopyAction(this));
        putAction("editSelectAllEventLog", new SelectAllAction(this));

	// Filter actions
	putAction("eventLog.define.action", new ShowEventFilterDialogAction(this));
	putAction("eventLog.filterNone.action", new FilterNoneAction(this));
	putAction("eventLog.filterAllUniverse.action", new FilterAllUniverseAction(this));
	putAction("eventLog.filterViewOnly.action", new FilterViewOnlyAction(this));
    }

    /**
     * Function called by the view when it is initialized to allow the
     * controller to set up the view state.
     */
    public void initializeView(Parameters params) {
	// The view's model must be a LogTableModel. Every filter action works on this field, so
	// initializeView must run before any of them fires.
	_eventModel = (LogTableModel) view().getEventModel();

	// Parameters must hold the SessionManager under "SessionManager".
	SessionManager sm = (SessionManager)params.getObject( "SessionManager" );
        // On each session change the log is emptied and this controller registers with the new
        // session's event manager, so rows from the previous session do not stay in the table.
        sm.addSessionChangeListener( new ChangeListener() {
            public void stateChanged( ChangeEvent ev ) {
		Runnable runnable = new Runnable() {
			public void run() {
			    // clear the event log
			    Debug.println("Clearing the event log");
			    clearAllEvents();
			    // register the EventLogController with the new session's
			    // EventManager
			    sm.getCurrentSession().getEventManager().addEventListener( EventLogController.this );
			}
		    };

                // invokeAndWait cannot be called from the event dispatch thread, hence the check.
                // Either way the clear and re-registration finish before this listener returns.
                if( SwingUtilities.isEventDispatchThread() ) {
                    // if currently executing on the event dispatch thread, can
                    // just execute now
                    Debug.println("ChangeEvent is triggered on the AWT event thread");
                    runnable.run();
                }
                else {
                    // if executing on a session-related thread, use invokeAndWait
                    // to run on event dispatch thread
                    Debug.println("ChangeEvent is triggered NOT on the AWT event thread");
                    try {
                        SwingUtilities.invokeAndWait( runnable );
                    }
                    catch( Exception ex ) {
                        // An interruption or a failure inside the runnable is only printed, and
                        // the listener returns normally.
                        ex.printStackTrace();
                    }
                }

            }
            } );

        // listen to view change to see if we must refilter
        UserViewManager.getManager().addPropertyChangeListener( new PropertyChangeListener() {
                public void propertyChange( PropertyChangeEvent e ) {
                    // Only view-only mode (filtering on with a chained filter) depends on the
                    // current view. All-universe mode has no chained filter and is not refiltered.
                    if( e.getPropertyName().equals( "currentView" ) ) {
                        // view change: see if in view-only mode
                        if( _eventModel.isFiltering() && _eventModel.getEventFilter().getChainedFilter() != null )
                            _eventModel.refilter(); // apply view filter
                    }
                }
            } );
	
	// monitor selection changes in the event log
	view().addEventListSelectionListener(
            new EventLogMonitor(getBroadcaster("eventLogMonitor")));
	// select device on device tree if source device of event is selected
	view().addEventListSelectionListener(new SelectEventNotify());
	// setup callout to increment or reset device state
	_gStateChanger = new MyDeviceStateChanger();

	// see that everything under <EventLog> tag is restored
	fromProperties(XulController.getGUIProperties(), getName());
    }

    /**
     * Function to allow the controller to do any final operations on the view
     * before it is closed.
     */
    public void finalizeView() {
	// see that everything under <EventLog> tag is persisted
	toProperties(XulController.getGUIProperties(), getName());
    }

    
    // Restore/Persist /////////////////////////////////////////////////////////
    public void toProperties(Properties properties, String keyPrefix) {
	// Persist fabric view filter option.
	if (view().isButtonSelected("eventLog.filterAllUniverse.rb")) {
	    // Option codes: 0 = no filter, 1 = all universe, 2 = view only. fromProperties reads the
	    // same codes.
	    properties.setProperty(keyPrefix+"."+"filterOption", "1");
	} else if (view().isButtonSelected("eventLog.filterViewOnly.rb")) {
	    properties.setProperty(keyPrefix+"."+"filterOption", "2");
	} else {
	    properties.setProperty(keyPrefix+"."+"filterOption", "0");
	}
        // The filter itself is stored separately under SAVE_NAME, outside these properties.
        PersistenceEngine.getEngine().save(SAVE_NAME, _eventModel.getEventFilter(), false);

    }


    /**
     * Loaded on the first restore and reused afterwards.
     */
    private static Class eventFilterClass;
    public void fromProperties(Properties properties, String keyPrefix) {
	// Restore event filter
        EventFilter filter = (EventFilter) PersistenceEngine.getEngine().
            restore(SAVE_NAME,
                    eventFilterClass == null ? (eventFilterClass = classForName("com.braderex.common.event.EventFilter")) : eventFilterClass,
                    false);

        // With nothing persisted, the default filter is used.
        if (filter == null)
            filter = EventFilter.getDefaultEventFilter();

        // The filter is installed before the saved option is applied. Case 2 then chains the view
        // filter onto this same filter object.
        setEventFilter(filter);
	// A missing or non-numeric option makes parseInt throw NumberFormatException, which is
	// ignored. An unknown number falls through the switch. In both cases the buttons and filtering
	// keep their current state.
	try {
	    // Restore fabric view filter option.
	    int option = Integer.parseInt(properties.getProperty(keyPrefix+"."+"filterOption"));
	    switch (option) {
	    case 0:
		view().setButtonSelected(true, "eventLog.filterNone.rb");
		break;
	    case 1:
		view().setButtonSelected(true, "eventLog.filterAllUniverse.rb");
		_eventModel.setFiltering(true);
		break;
	    case 2:
		view().setButtonSelected(true, "eventLog.filterViewOnly.rb");
		filter.setChainedFilter(ViewEventFilter.getInstance());
		_eventModel.setFiltering(true);
		break;
	    }
	} catch (NumberFormatException nfx) {
	}
    }


    // Data
    final IEventLog view() {
        return (IEventLog) getView();
    }


    // IEventListener
    public void eventOccurred(final Event e) {
        // Events may arrive on any thread, so the view is updated on the event dispatch thread.
        SwingUtilities.invokeLater(  new Runnable() {
            public void run() {
	// Identity equality keeps two wrappers distinct rows even when they wrap equal events.
	UIEvent v = new UIEvent(e)
	    {
		public boolean equals( Object other )
		{
		    return this == other;
		}
	    };
	view().insertEvent(v);
	    }
	   } );
    }


    /**
     * Wrapping happens on the calling thread and null entries are skipped. The whole batch is then
     * inserted in one posted call.
     */
    public void eventsOccurred(List events) {
        List uiEvents = new ArrayList();
	for (Iterator iter = events.iterator(); iter.hasNext();) {
	    Event event = (Event)iter.next();
	    if (event == null) {
                Debug.println("Got a null event in LogPanel.eventsOccurred");
		continue;
	    }

	    UIEvent v = new UIEvent(event)
		{
		    public boolean equals( Object other ) {
			return this == other;
		    }
		};
	    uiEvents.add(v);
	}

        // put on awt thread
        final List finalEvents = uiEvents;
        SwingUtilities.invokeLater( new Runnable() {
                public void run() {
                    view().insertEvents( finalEvents );
                }
            } );
    }

    public void clearAllEvents() {
	_eventModel.clear();
    }


    public void setEventFilter(EventFilter filter)
    {
	_eventModel.setEventFilter(filter);
    }


    /**
     * ClassNotFoundException becomes NoClassDefFoundError, an unchecked Error, so callers need no
     * catch.
     */
    static Class classForName( String name )
    {
        try {
            return Class.forName( name );
        }
        catch( ClassNotFoundException e ) {
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }

////////////////////////////////////////////////////////////////////////////////
// ListSelectionListener to auto-select source device 
////////////////////////////////////////////////////////////////////////////////
    private class SelectEventNotify implements ListSelectionListener {
	// ListSelectionListener
	public void valueChanged(ListSelectionEvent e) {
	    // Acts only after the selection settles and only when exactly one row is selected.
	    if (!e.getValueIsAdjusting()) {
		ListSelectionModel selectionModel = (ListSelectionModel)e.getSource();
		if (!selectionModel.isSelectionEmpty() && selectionModel.getMinSelectionIndex() == selectionModel.getMaxSelectionIndex()) {
		    UIEvent ev = (UIEvent)view().getSelectedEvent();
		    // Events without a "Key" field change nothing.
		    Field f = ev.getEvent().getField("Key");
		    if (f != null) {
			Object theKey = f.VALUE;
			_gStateChanger.setDeviceChange(theKey, 102);
		    }
		}
	    }
	}
    }


////////////////////////////////////////////////////////////////////////////////
// MyDeviceStateChanger
////////////////////////////////////////////////////////////////////////////////
    private class MyDeviceStateChanger implements IDeviceStateChanger {
	// Constructor
	public MyDeviceStateChanger() {
	}
	
	// IDeviceStateChanger
	public void setDeviceChange(Object theKey, int theState) {
	    DeviceStateManager stateMgr = DeviceStateManager.getInstance();
	    stateMgr.setDeviceStateChange(theKey, theState);
	}

    }


////////////////////////////////////////////////////////////////////////////////
// EDIT -- COPY
////////////////////////////////////////////////////////////////////////////////
    private static class CopyAction extends AbstractAction {
        private final EventLogController controller;

        private CopyAction(EventLogController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
	    controller.view().copySelectedEvents();
	}
    }

////////////////////////////////////////////////////////////////////////////////
// EDIT -- SELECT ALL
////////////////////////////////////////////////////////////////////////////////
    private static class SelectAllAction extends AbstractAction {
        private final EventLogController controller;

        private SelectAllAction(EventLogController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
	    controller.view().selectAllEvents();
	}
    }


////////////////////////////////////////////////////////////////////////////////
// EVENT LOG
////////////////////////////////////////////////////////////////////////////////
    private static class ShowEventFilterDialogAction extends AbstractAction {
        private final EventLogController controller;

        private ShowEventFilterDialogAction(EventLogController controller) {
            this.controller = controller;
        }

	public void actionPerformed(ActionEvent e) {
	    // open the event filter dialog
	    EventFilter oldFilter = controller._eventModel.getEventFilter();
	    EventFilterDialog d = new EventFilterDialog(oldFilter, EventFilterDialog.LOG_FILTER_MODE);
	    d.show();
	    // Any other result leaves the current filter in place.
	    if (d.getResult() == JOptionPane.OK_OPTION) {
		// user hit ok. apply changes to filter
		EventFilter newFilter = d.getSelectedFilter();
		// preserve the chained filter
		newFilter.setChainedFilter(oldFilter.getChainedFilter());
		controller.setEventFilter(newFilter);
	    }
	}
    }


    private static class FilterNoneAction extends AbstractAction {
        private final EventLogController controller;

        private FilterNoneAction(EventLogController controller) {
            this.controller = controller;
        }

	public void actionPerformed(ActionEvent e) {
	    // Modes: none turns filtering off and clears the chain. All universe turns filtering on
	    // with no chain. View only turns filtering on with the view filter chained, which is what
	    // the currentView listener tests for.
	    controller._eventModel.getEventFilter().setChainedFilter(null);
	    controller._eventModel.setFiltering(false); // table filtering off
	}
    }


    private static class FilterAllUniverseAction extends AbstractAction {
        private final EventLogController controller;

        private FilterAllUniverseAction(EventLogController controller) {
            this.controller = controller;
        }

	public void actionPerformed(ActionEvent e) {
	    // remove any chained view filter
	    controller._eventModel.getEventFilter().setChainedFilter(null);
	    controller._eventModel.setFiltering(true);
	}
    }


    private static class FilterViewOnlyAction extends AbstractAction {
        private final EventLogController controller;

        private FilterViewOnlyAction(EventLogController controller) {
            this.controller = controller;
        }

	public void actionPerformed(ActionEvent e) {
	    // set the chained filter on the event filter
	    controller._eventModel.getEventFilter().setChainedFilter(ViewEventFilter.getInstance());
	    controller._eventModel.setFiltering(true);
	}
    }

}
