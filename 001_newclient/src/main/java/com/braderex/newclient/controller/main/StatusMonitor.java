package com.braderex.newclient.controller.main;

import com.braderex.common.debug.Debug;
import com.braderex.common.debug.DebugTag;
import com.braderex.common.event.Event;
import com.braderex.common.event.EventLevel;
import com.braderex.common.event.EventType;
import com.braderex.common.event.Field;
import com.braderex.common.heartbeat.ConnectionEvent;
import com.braderex.common.heartbeat.Heartbeat;
import com.braderex.common.heartbeat.HeartbeatData;
import com.braderex.common.heartbeat.IHeartbeatListener;
import com.braderex.common.license.ILicense;
import com.braderex.common.sanmgr.ServerPropertyBean;
import com.braderex.common.view.ViewDefinition;
import com.braderex.newclient.controller.UserViewManager;
import com.braderex.newclient.framework.xul.IBroadcaster;
import com.braderex.newclient.session.ISession;
import com.braderex.newclient.session.SessionManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Timer;
import javax.swing.event.ChangeEvent;

/**
 * This class is responsible for monitoring changes to a session, the server
 * associated with a session, and the local server. In order to signal changes
 * in state, it sets properties on the appropriate broadcaster. The state
 * properties that this class is concerned with are the following.
 *
 * <ul>
 *   <li><b>AdminClientCount</b> - the number of admin users logged into the
 *   server.</li>
 *   <li><b>ClientCount</b> - the total number of users logged into the
 *   server.</li>
 * </ul>
 */
public class StatusMonitor implements IStatusMonitor
{
	private static final DebugTag _MAIN_TAG = DebugTag.createDebugTag( "client.main", null );
	private static final DebugTag _ATTRIBUTE_TAG = DebugTag.createDebugTag( "Attribute", _MAIN_TAG );
	private static final DebugTag _SESSION_HEARTBEAT = DebugTag.createDebugTag( "heartbeat.sessionheartbeat", null );
	private static final DebugTag _LOCAL_HEARTBEAT = DebugTag.createDebugTag( "heartbeat.localheartbeat", null );
	private static final int MAX_EVAL_DAYS = 30;
	
	/**
	 * Created once with delay 0. It runs only after startDelayTimer sets the real delay and is
	 * reused for every discovery cycle.
	 */
	private Timer _delayTimer = new Timer( 0, new DelayTimerListener() );
    private final int DELAY_INC = 10; // number of delay timer ticks per polling delay
    private boolean _delayStarted = false;
    private Timer _evalLicenseTimer = null;
    /**
     * 12 * 60 * 60 * 1000 = 43,200,000 ms, which is twelve hours and fits in an int.
     */
    private static final int LICENSE_CHECK_INTERVAL = 12 * 60 * 60 * 1000; // in milliseconds
    
    /**
     * broadcaster attribute values
     */
	public static final String FALSE = "0";
	public static final String TRUE = "1";
	
    /**
     * broadcaster attributes
     */
    public static final String LOCAL_SERVER_ON_ATTRIBUTE = "localserveron";
    public static final String SERVER_ON_ATTRIBUTE = "serveron";
    public static final String SERVER_LOCAL_ATTRIBUTE = "serverlocal";
    public static final String ADMIN_USERS_ATTRIBUTE = "adminusers";
    public static final String TOTAL_USERS_ATTRIBUTE = "totalusers";
    public static final String LOGIN_USER_ROLE_ATTRIBUTE = "loginuserrole";
    public static final String DISCOVERY_ON_ATTRIBUTE = "discoveryon";
    public static final String DISCOVERY_MAX_ATTRIBUTE = "discoverymax";
    public static final String DISCOVERY_VAL_ATTRIBUTE = "discoveryval";
    public static final String DELAY_MAX_ATTRIBUTE = "delaymax";
    public static final String DELAY_VAL_ATTRIBUTE = "delayval";
    public static final String PERFORMANCE_ENABLED_ATTRIBUTE = "performanceenabled";
    public static final String PLANNING_ENABLED_ATTRIBUTE = "planningenabled";
    public static final String POLICY_ENABLED_ATTRIBUTE = "policyenabled";
    public static final String REGISTERED_ATTRIBUTE = "registered";
    public static final String EVENT_NOTIFICATION_ON_ATTRIBUTE = "eventnotificationon";
    public static final String POLICY_ENGINE_ON_ATTRIBUTE = "policyon";
    public static final String PERFORMANCE_PERSISTENCE_ON_ATTRIBUTE = "performanceon";
    public static final String SERVER_NAME_ATTRIBUTE = "servername";
    public static final String VIEW_NAME_ATTRIBUTE = "viewname";
    
	private Heartbeat _localServerHeartbeat;
	private Heartbeat _sessionHeartbeat;
	
	private IBroadcaster _broadcaster;
	private SessionManager _sessionManager;
	private MainFrameController _mainFrameController = null;

	public StatusMonitor(MainFrameController mainFrameController)
	{
	    _mainFrameController = mainFrameController;
		_broadcaster = 
			mainFrameController.getBroadcaster("statusMonitor");

		_sessionManager = mainFrameController.getSessionManager();
		_localServerHeartbeat = _sessionManager.getLocalServerHeartbeat();

		// set local server state
		if (_localServerHeartbeat.isInContact())
		{
		    setAttribute(LOCAL_SERVER_ON_ATTRIBUTE, TRUE);
		}
	
		// add handler to track local server state
		_localServerHeartbeat.addHeartbeatListener(
			new HeartbeatWrapper(new LocalServerHandler()));
	}

    /**
     * Fires on every timer tick and increments DELAY_VAL by 1.  This will continue
     * until the timer is stopped.  This allow users to see that something is happening.
     */
    private class DelayTimerListener implements ActionListener {
        public final void actionPerformed(ActionEvent e) {
            String value = _broadcaster.getProperty(DELAY_VAL_ATTRIBUTE);
            // A missing or unparsable value counts as 0, so the first tick sets 1. The value keeps
            // rising until the timer stops.
            int delay = _parseToInt(value);
            setAttribute(DELAY_VAL_ATTRIBUTE, ++delay);
        }
    }

    /*
     * For evaluation licenses, this timer periodically rechecks the license.
     */
    private class EvalLicenseTimerListener implements ActionListener {
        private ILicense _license = null;

        public EvalLicenseTimerListener(ILicense license) {
            _license = license;
        }

        /**
         * Runs on the event-dispatch thread. The false flag marks a periodic recheck of the same
         * license rather than a newly received one.
         */
        public final void actionPerformed(ActionEvent e) {
            // the flag marks this as not a new license
            _mainFrameController.updateLicense(_license, false);
        }
    }

    /**
     * Returns 0 for null or non-numeric text. A parse failure is logged, not thrown.
     */
    private int _parseToInt(String str) {
        int value = 0;

        if (str == null) {
            return value;
        }

        try {
            value = Integer.parseInt(str);
        } catch (NumberFormatException ex) {
            Debug.printStackTrace(Debug.CRITICAL, "Failed to parse to int in StatusMonitor");
        }

        return value;
    }

	/**
	 * Convenience method for setting an attribute on the underlying
	 * broadcaster.
	 */
	private void setAttribute(String name, Object value)
	{
		if (Debug.isEnabled())
		{
			Debug.println(
				Debug.INFORMATIONAL, 
				_ATTRIBUTE_TAG, 
				"name='" + name + "' value='" + value + "'");
		}
		// A null value is skipped, so the attribute keeps its previous value. For example, a
		// missing ClientCount leaves the old count shown.
		if (null != value)
		{
			_broadcaster.setProperty(name, value.toString());
		}
	}

	/**
	 * Convenience method for setting an attribute on the underlying
	 * broadcaster.
	 */
	private void setAttribute(String name, String value)
	{
        if (Debug.isEnabled()) {
            Debug.println(
                Debug.INFORMATIONAL, 
                _ATTRIBUTE_TAG, 
                "name='" + name + "' value='" + value + "'");
        }

        // Unlike the Object overload, null is passed straight to the broadcaster.
        _broadcaster.setProperty(name, value);
	}

	/**
	 * Convenience method for setting an attribute on the underlying
	 * broadcaster.
	 */
	private void setAttribute(String name, int value)
	{
        if (Debug.isEnabled()) {
            Debug.println(
                Debug.INFORMATIONAL, 
                _ATTRIBUTE_TAG, 
                "name='" + name + "' value='" + value + "'");
        }
        // The int is stored as its decimal text, for example 0 becomes "0".
        _broadcaster.setProperty( name, value + "" );
	}

    /**
     * Called by the session manager when the session changes to a new
     * session.
     */
    public void stateChanged( ChangeEvent e )
    {
        // get the new session
        SessionManager sm = (SessionManager)e.getSource();
        ISession session = sm.getCurrentSession();

        // save the server name
        setAttribute(SERVER_NAME_ATTRIBUTE, session.getServerID().getServerName());


        // save session heartbeat and set initial connection state
        _sessionHeartbeat = session.getSessionHeartbeat();
        _sessionHeartbeat.addHeartbeatListener(
            new HeartbeatWrapper(new ServerHandler(session)));
        
        // Declared as Object so the Object overload of setAttribute is used. The same variable is
        // reused for the local flag and the bean values below.
        Object value = _sessionHeartbeat.isInContact() ? TRUE : FALSE;
        setAttribute(SERVER_ON_ATTRIBUTE, value);
        // Server local is "1" only when the session is local and its heartbeat is in contact.
        value = session.isLocalSession() ? value : FALSE;
        setAttribute(SERVER_LOCAL_ATTRIBUTE, value);

        // get the property bean for the server
        setAttribute(LOGIN_USER_ROLE_ATTRIBUTE, session.getRole());
        ServerPropertyBean bean = session.getServerPropertyProxy();

        // set initial client counts
        setAttribute(ADMIN_USERS_ATTRIBUTE, bean.get("AdminClientCount"));
        setAttribute(TOTAL_USERS_ATTRIBUTE, bean.get("ClientCount"));

        // set the discovery state
        value = bean.get("Discovery Off");
        if (value != null) {
            // The bean reports "Off" and "Paused", while the attributes are "on" flags.
            // Boolean.TRUE maps to "0" and any other non-null value to "1". A null value leaves
            // the attribute untouched.
            String str = value.equals(Boolean.TRUE)  ? FALSE : TRUE;
            setAttribute(DISCOVERY_ON_ATTRIBUTE, str);
        }

        value = bean.get("Event Notification Off");
        if (value != null) {
            String str = value.equals(Boolean.TRUE) ? FALSE : TRUE;
            setAttribute(EVENT_NOTIFICATION_ON_ATTRIBUTE, str);
        }

        value = bean.get("PolicyEnginePaused");
        if (value != null) {
            String str = value.equals(Boolean.TRUE) ? FALSE : TRUE;
            setAttribute(POLICY_ENGINE_ON_ATTRIBUTE, str);
        }

        value = bean.get("PerformancePersistencePaused");
        if (value != null) {
            String str = value.equals(Boolean.TRUE) ? FALSE : TRUE;
            setAttribute(PERFORMANCE_PERSISTENCE_ON_ATTRIBUTE, str);
        }

        // set the feature enabled attributes based on the license
        ILicense license = (ILicense)bean.get("License");
        // With no license, all four feature flags are "0".
        setAttribute(PERFORMANCE_ENABLED_ATTRIBUTE, (license != null && license.isPerformanceEnabled()) ? TRUE : FALSE);
        setAttribute(PLANNING_ENABLED_ATTRIBUTE, (license != null && license.isPlanningEnabled()) ? TRUE : FALSE);
        setAttribute(POLICY_ENABLED_ATTRIBUTE, (license != null && license.isPolicyEngineEnabled()) ? TRUE : FALSE);
        setAttribute(REGISTERED_ATTRIBUTE, (license != null && license.isRegistered()) ? TRUE : FALSE);
        
        // Update the license
        _updateLicense(license, true);
        
        // add this as a client property change listener
        bean.addPropertyChangeListener(this);
    }

    /*
     * Updates the license and, for evaluation licenses, starts a timer that
     * rechecks the license periodically.
     */
    private void _updateLicense(ILicense license, boolean newLicense) {
        // A null license changes nothing here: a running recheck timer keeps its old license and
        // the controller is not called.
        if (license != null) {
            // See if we should turn off a existing timer
            if (_evalLicenseTimer != null) {
                if (_evalLicenseTimer.isRunning()) {
                    _evalLicenseTimer.stop();
                }

                _evalLicenseTimer = null;
            }

            // Eval licenses get a timer that periodically rechecks the license.
            if (license.isEvalLicense() && _evalLicenseTimer == null) {
                _evalLicenseTimer = new Timer(0, new EvalLicenseTimerListener(license));
                _evalLicenseTimer.setDelay(LICENSE_CHECK_INTERVAL);
                // Zero initial delay makes the first recheck fire on the next event-dispatch pass.
                // That pass runs after the updateLicense call below, so the call with newLicense
                // true comes first and the tick with false follows.
                _evalLicenseTimer.setInitialDelay(0);
                _evalLicenseTimer.start();
            }

            _mainFrameController.updateLicense(license, newLicense);
        }
    }

    /**
     * Called when a change happens on the current server property bean.
     */
    public void propertyChange(PropertyChangeEvent e) {
        if (Debug.isEnabled()) {
            Debug.println(Debug.INFORMATIONAL, _MAIN_TAG, e.getPropertyName() + ": new='" + e.getNewValue() + "'"
                    + " old='" + e.getOldValue() + "'");
        }

        String str;
        String name = e.getPropertyName();
        Object value = e.getNewValue();

        // View-manager events share this listener. Returning here keeps their property names from
        // being matched against server bean names.
        if (e.getSource() == UserViewManager.getManager()) {
            if (name.equals("currentView")) {
                ViewDefinition view = UserViewManager.getManager().getCurrentView();
                // With no current view, the attribute is set to the empty string.
                String viewname = view == null ? "" : view.getName();
                setAttribute(VIEW_NAME_ATTRIBUTE, viewname);
            }
            return;
        }

        if (name.equals("AdminClientCount")) {
            setAttribute(ADMIN_USERS_ATTRIBUTE, value);
        } else if (name.equals("ClientCount")) {
            setAttribute(TOTAL_USERS_ATTRIBUTE, value);
        } else if (name.equals("License")) {
            ILicense license = (ILicense) value;

            setAttribute(PERFORMANCE_ENABLED_ATTRIBUTE, (license != null && license.isPerformanceEnabled())
                    ? TRUE : FALSE);
            setAttribute(PLANNING_ENABLED_ATTRIBUTE, (license != null && license.isPlanningEnabled()) ? TRUE
                    : FALSE);
            setAttribute(POLICY_ENABLED_ATTRIBUTE, (license != null && license.isPolicyEngineEnabled()) ? TRUE
                    : FALSE);
            setAttribute(REGISTERED_ATTRIBUTE, (license != null && license.isRegistered()) ? TRUE : FALSE);
            _updateLicense(license, true);
        } else if (name.equals("Event Notification Off")) {
            // Unlike stateChanged, these branches call equals on the new value, so they need it to
            // be non-null.
            str = value.equals(Boolean.TRUE) ? FALSE : TRUE;
            setAttribute(EVENT_NOTIFICATION_ON_ATTRIBUTE, str);
        } else if (name.equals("PolicyEnginePaused")) {
            str = value.equals(Boolean.TRUE) ? FALSE : TRUE;
            setAttribute(POLICY_ENGINE_ON_ATTRIBUTE, str);
        } else if (name.equals("PerformancePersistencePaused")) {
            str = value.equals(Boolean.TRUE) ? FALSE : TRUE;
            setAttribute(PERFORMANCE_PERSISTENCE_ON_ATTRIBUTE, str);
        } else if (name.equals("Discovery Off")) {
            str = value.equals(Boolean.TRUE) ? FALSE : TRUE;
            setAttribute(DISCOVERY_ON_ATTRIBUTE, str);

            // Clear the progress bars when discovery is turned off.
            if (str.equals(FALSE)) {
                stopTimer();
                setAttribute(DISCOVERY_VAL_ATTRIBUTE, 0);
                setAttribute(DELAY_VAL_ATTRIBUTE, 0);
            }
        } else if (name.equals("DiscoveryEngineSchdSize")) {
            Integer intValue = (Integer) value;

            // A new schedule size restarts the done count at 0 before the maximum changes, so the
            // bar starts empty.
            setAttribute(DISCOVERY_VAL_ATTRIBUTE, 0);
            setAttribute(DISCOVERY_MAX_ATTRIBUTE, intValue.intValue());
        } else if (name.equals("DiscoveryEngineSchdDone")) {
            Integer intValue = (Integer) value;
            setAttribute(DISCOVERY_VAL_ATTRIBUTE, value);
        } else if (name.equals("DiscoveryEngineBusy")) {
            int intValue = ((Integer) value).intValue();

            // A busy value of 0 resets the delay bar only if a delay was started. Otherwise
            // nothing changes.
            if (intValue == 0) {
                // Turn off the timer so we can reset things back
                if (_delayStarted) {
                    stopTimer();
                    _delayStarted = false;
                    setAttribute(DELAY_VAL_ATTRIBUTE, 0);
                }
            } else {
                _delayStarted = true;
                // While the engine waits, the discovery bar is shown full at its maximum. The
                // delay bar animates over the busy value, used as the polling delay. An unset or
                // unparsable maximum gives 0.
                String str2 = _broadcaster.getProperty(DISCOVERY_MAX_ATTRIBUTE);
                int delay = _parseToInt(str2);
                setAttribute(DISCOVERY_VAL_ATTRIBUTE, delay);
                startDelayTimer(intValue);
            }
        } else {
            if (Debug.isEnabled()) {
                Debug.println(Debug.INFORMATIONAL, _MAIN_TAG, "StatusMonitor encountered a server property change that "
                	+ "is not handled: " + e.getPropertyName() );
            }
        }
    }

    /**
     * Stops the discovery delay timer, which stops the movement of the
     * discovery delay bar.
     */
    private void stopTimer() {
        if (_delayTimer != null && _delayTimer.isRunning()) {
            _delayTimer.stop();
        }
    }

    /**
     * Starts a timer that will perturb the delay bar across its width.  This will make the
     * bar be dynamic and represents that something is going on while the discovery engine is idle.
     *
     * @param pollingDelay the polling delay; the timer fires DELAY_INC times within it
     */
    private void startDelayTimer(int pollingDelay) {
        // fire DELAY_INC times per polling delay
        int delay = pollingDelay / DELAY_INC;

        // The Swing timer reads this as milliseconds between ticks. A polling delay of 5000 gives
        // a tick every 500 ms, so ten ticks per delay. Any value below 10 divides to 0.
        _delayTimer.setDelay(delay);
        _delayTimer.setInitialDelay(0);
        _delayTimer.start();
    }

	/**
	 * Internal class for handling session heartbeat events.
	 */
	private class ServerHandler implements IHeartbeatListener
	{
		ISession _session;

		ServerHandler(ISession session)
		{
			_session = session;
		}

		// for the attached server
		public void heartbeat(HeartbeatData data) {}
		public void connectionChanged(ConnectionEvent ev)
		{
			// determine which heartbeat this was from and filter out all others
			if (ev.getSource() != _sessionHeartbeat)
			{
				return;
			}

			// determine what kind of event this is: 0 is lost, 1 is established
			if (ev.getEventType() == 0)
			{
				if (Debug.isEnabled())
				{
					Debug.println(Debug.CRITICAL, _MAIN_TAG, 
						"server connection lost");
				}
				
				// On loss the counts and on flags drop to 0. The delay timer is stopped before
				// DELAY_VAL is cleared so a pending tick cannot count up again from 0.
				setAttribute(ADMIN_USERS_ATTRIBUTE, 0);
				setAttribute(TOTAL_USERS_ATTRIBUTE, 0);
				setAttribute(SERVER_ON_ATTRIBUTE, FALSE);
				setAttribute(SERVER_LOCAL_ATTRIBUTE, FALSE);
				setAttribute(DISCOVERY_ON_ATTRIBUTE, FALSE);
				stopTimer();
				setAttribute(DISCOVERY_VAL_ATTRIBUTE, 0);
				setAttribute(DELAY_VAL_ATTRIBUTE, 0);
				setAttribute(POLICY_ENGINE_ON_ATTRIBUTE, FALSE);

				// Make sure the session is active
				if (_session.isSessionActive())
				{
					List< Field > fields = new ArrayList<>();
					fields.add(new Field("Source", _session.getServerID().getServerName()));
					fields.add(new Field("IP", _session.getServerID().getIPAddress()
							.getHostAddress()));

					Event connectionLostEvent = new Event(EventType.INTER_APP_COMM,
							"ConnectionLost", "Lost contact with server", fields,
							EventLevel.FATAL);

					_session.getEventManager().eventOccurred(connectionLostEvent);
				}
			}
			else if (ev.getEventType() == 1)
			{
				if (Debug.isEnabled())
				{
					Debug.println(Debug.INFORMATIONAL, _MAIN_TAG, 
						"server connection established");
				}
				setAttribute(SERVER_ON_ATTRIBUTE, TRUE);
				
				// initialize the admin/total users
				ServerPropertyBean bean =
					_session.getServerPropertyProxy();

				// On reconnect only server on and the user counts are refreshed. Discovery and
				// policy engine stay at "0" until a matching property change arrives.
				setAttribute(ADMIN_USERS_ATTRIBUTE, bean.get("AdminClientCount"));
				setAttribute(TOTAL_USERS_ATTRIBUTE, bean.get("ClientCount"));
			}
		}
	}

	/**
	 * Internal class for handling local server heartbeat events.
	 */
	private class LocalServerHandler implements IHeartbeatListener
	{
		// for the local server
		public void heartbeat(HeartbeatData data) {}
		public void connectionChanged(ConnectionEvent ev)
		{
			if (Debug.isEnabled())
			{
				Debug.println(Debug.INFORMATIONAL, _MAIN_TAG, 
					"local server connection changed");
			}	
	
			// determine which heartbeat this was from and filter out all others
			if (ev.getSource() != _localServerHeartbeat)
			{
				return;
			}

			// determine what kind of event this is: 0 is lost, 1 is established
			if (ev.getEventType() == 0)
			{
				if (Debug.isEnabled())
				{
					Debug.println(Debug.CRITICAL, _MAIN_TAG, 
						"local server connection lost");
				}
				setAttribute(LOCAL_SERVER_ON_ATTRIBUTE, FALSE);
			}
			else if (ev.getEventType() == 1)
			{
				if (Debug.isEnabled())
				{
					Debug.println(Debug.INFORMATIONAL, _MAIN_TAG, 
						"local server connection established");
				}
				setAttribute(LOCAL_SERVER_ON_ATTRIBUTE, TRUE);
			}
		}
	}
}
