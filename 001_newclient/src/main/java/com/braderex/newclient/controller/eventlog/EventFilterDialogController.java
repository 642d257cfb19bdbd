/*
 * Drives the event filter dialog by copying an EventFilter onto sixteen checkboxes and copying
 * them back. initializeView reads the filter stored under "EventFilter" in the Parameters and
 * keeps those Parameters. When OK is pressed, OKAction builds a new filter from the checkbox
 * states, stores it with setInputValue on those same Parameters, and closes the dialog.
 * initializeView must therefore run before OK can work. Each event type has one type checkbox and
 * checkboxes for only some of its levels.
 */
package com.braderex.newclient.controller.eventlog;

import com.braderex.common.event.EventFilter;
import com.braderex.common.event.EventLevel;
import com.braderex.common.event.EventType;
import com.braderex.newclient.framework.xul.Parameters;
import com.braderex.newclient.framework.xul.dialog.XulDialogController;
import com.braderex.newclient.view.eventlog.IEventFilterDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Controller class for the SHOW EVENT FILTER DIALOG.
 * 
 *
 */
public class EventFilterDialogController extends XulDialogController {
    /**
     * Set in initializeView and read by OKAction to return the result; it stays null until the
     * view is initialized.
     */
    private Parameters _params;

    public EventFilterDialogController(IEventFilterDialog view) {
        super(view);
        // The action keeps a back reference to this controller so it can read the checkboxes and
        // the stored Parameters.
        putAction("ok.action", new OKAction(this));
    }

    public void initializeView(Parameters params) {
	// If the entry is missing, the cast yields null and the first isTypeEnabled call below throws
	// a NullPointerException.
	EventFilter eventFilter = (EventFilter)params.getObject( "EventFilter" );
	_params = params;

	// Levels covered: APP_DEV_COMM and SNMP_TRAP get FATAL, WARNING and INFORMATIONAL, PERFORMANCE
	// gets FATAL and WARNING, POLICY_TRIGGER gets FATAL and INFORMATIONAL, and USER_ACTION and
	// INTER_APP_COMM get only a type checkbox.
	dialog().setWidgetSelected("app_dev.checkbox", eventFilter.isTypeEnabled(EventType.APP_DEV_COMM));
	dialog().setWidgetSelected("offline.checkbox", eventFilter.isLevelEnabled(EventType.APP_DEV_COMM, EventLevel.FATAL));
	dialog().setWidgetSelected("zoning_telnet_failed.checkbox", eventFilter.isLevelEnabled(EventType.APP_DEV_COMM, EventLevel.WARNING));
	dialog().setWidgetSelected("online.checkbox", eventFilter.isLevelEnabled(EventType.APP_DEV_COMM, EventLevel.INFORMATIONAL));
	dialog().setWidgetSelected("trap_events.checkbox", eventFilter.isTypeEnabled(EventType.SNMP_TRAP));
	dialog().setWidgetSelected("fatal.checkbox", eventFilter.isLevelEnabled(EventType.SNMP_TRAP, EventLevel.FATAL));
	dialog().setWidgetSelected("warning.checkbox", eventFilter.isLevelEnabled(EventType.SNMP_TRAP, EventLevel.WARNING));
	dialog().setWidgetSelected("informational.checkbox", eventFilter.isLevelEnabled(EventType.SNMP_TRAP, EventLevel.INFORMATIONAL));
	dialog().setWidgetSelected("user_action.checkbox", eventFilter.isTypeEnabled(EventType.USER_ACTION));
	dialog().setWidgetSelected("client_server.checkbox", eventFilter.isTypeEnabled(EventType.INTER_APP_COMM));
	dialog().setWidgetSelected("performance.checkbox", eventFilter.isTypeEnabled(EventType.PERFORMANCE));
	dialog().setWidgetSelected("perfUrgent.checkbox", eventFilter.isLevelEnabled(EventType.PERFORMANCE, EventLevel.FATAL));
	dialog().setWidgetSelected("perfWarning.checkbox", eventFilter.isLevelEnabled(EventType.PERFORMANCE, EventLevel.WARNING));
	dialog().setWidgetSelected("policy.checkbox", eventFilter.isTypeEnabled(EventType.POLICY_TRIGGER));
	dialog().setWidgetSelected("policyUrgent.checkbox", eventFilter.isLevelEnabled(EventType.POLICY_TRIGGER, EventLevel.FATAL));
	dialog().setWidgetSelected("policyInformational.checkbox", eventFilter.isLevelEnabled(EventType.POLICY_TRIGGER, EventLevel.INFORMATIONAL));
    }

    /**
     * Nothing is written back here; a result is handed back only through OKAction.
     */
    public void finalizeView() {
    }

    private IEventFilterDialog dialog() {
        // The constructor takes an IEventFilterDialog and passes it to the superclass as the view,
        // so this cast matches what was supplied.
        return (IEventFilterDialog) getView();
    }

    /**
     * The OK button on the dialog was pushed. This action will hand the
     * selected event filter back and close the dialog.
     */
    private static class OKAction extends AbstractAction {
        /**
         * Holds the owning controller, because this nested class is static and has no implicit
         * outer instance.
         */
        private final EventFilterDialogController controller;

        private OKAction(EventFilterDialogController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
	    // A new filter is built rather than editing the one read in initializeView, so that filter
	    // is left untouched. Type and level pairs with no checkbox keep whatever this constructor
	    // gives them.
	    EventFilter ef = new EventFilter(false);
	    // Each line mirrors one setWidgetSelected call in initializeView with the same widget
	    // name, so opening the dialog and pressing OK unchanged reproduces every setting that has
	    // a checkbox.
	    ef.setTypeEnabled(EventType.APP_DEV_COMM, controller.dialog().isWidgetSelected("app_dev.checkbox"));
	    ef.setLevelEnabled(EventType.APP_DEV_COMM, EventLevel.FATAL, controller.dialog().isWidgetSelected("offline.checkbox"));
	    ef.setLevelEnabled(EventType.APP_DEV_COMM, EventLevel.WARNING, controller.dialog().isWidgetSelected("zoning_telnet_failed.checkbox"));
	    ef.setLevelEnabled(EventType.APP_DEV_COMM, EventLevel.INFORMATIONAL, controller.dialog().isWidgetSelected("online.checkbox"));
	    ef.setTypeEnabled(EventType.SNMP_TRAP, controller.dialog().isWidgetSelected("trap_events.checkbox"));
	    ef.setLevelEnabled(EventType.SNMP_TRAP, EventLevel.FATAL, controller.dialog().isWidgetSelected("fatal.checkbox"));
	    ef.setLevelEnabled(EventType.SNMP_TRAP, EventLevel.WARNING, controller.dialog().isWidgetSelected("warning.checkbox"));
	    ef.setLevelEnabled(EventType.SNMP_TRAP, EventLevel.INFORMATIONAL, controller.dialog().isWidgetSelected("informational.checkbox"));
	    ef.setTypeEnabled(EventType.USER_ACTION, controller.dialog().isWidgetSelected("user_action.checkbox"));
	    ef.setTypeEnabled(EventType.INTER_APP_COMM, controller.dialog().isWidgetSelected("client_server.checkbox"));
	    ef.setTypeEnabled(EventType.PERFORMANCE, controller.dialog().isWidgetSelected("performance.checkbox"));
	    ef.setLevelEnabled(EventType.PERFORMANCE, EventLevel.FATAL, controller.dialog().isWidgetSelected("perfUrgent.checkbox"));
	    ef.setLevelEnabled(EventType.PERFORMANCE, EventLevel.WARNING, controller.dialog().isWidgetSelected("perfWarning.checkbox"));
	    ef.setTypeEnabled(EventType.POLICY_TRIGGER, controller.dialog().isWidgetSelected("policy.checkbox"));
	    ef.setLevelEnabled(EventType.POLICY_TRIGGER, EventLevel.FATAL, controller.dialog().isWidgetSelected("policyUrgent.checkbox"));
	    ef.setLevelEnabled(EventType.POLICY_TRIGGER, EventLevel.INFORMATIONAL, controller.dialog().isWidgetSelected("policyInformational.checkbox"));
	    // The result goes into the Parameters before the dialog closes, so it is already in place
	    // when control returns to whoever opened the dialog.
	    controller._params.setInputValue( ef );
            controller.dialog().close();
        }
    }

}
