package com.braderex.newclient.view.session;

import com.braderex.common.debug.Debug;
import com.braderex.common.debug.DebugTag;
import com.braderex.common.exception.ChainedException;
import com.braderex.common.exception.ValidationException;
import com.braderex.common.gui.dialog.OKCancelDialog;
import com.braderex.common.sanmgr.ClientLimitException;
import com.braderex.common.sanmgr.data.LoginInfo;
import com.braderex.common.sanmgr.data.User;
import com.braderex.common.util.PropertiesUtil;
import com.braderex.newclient.framework.xul.Xul;
import com.braderex.newclient.session.ClientRemote;
import com.braderex.newclient.session.ISession;
import com.braderex.newclient.session.BradeRexSession;
import com.braderex.newclient.session.ServerID;
import com.braderex.newclient.session.SessionManager;

import java.awt.Frame;
import java.util.HashMap;
import java.util.List;

/**
* This class is responsible for collaborating with the ConnectToServerDialog
* to do the appropriate log in action.
*/
public class OpenAction
	implements	ConnectToServerDialog2.IConnectedNowWhat
{
	//-----------------------------------------------------------------------
	// PRIVATE CONSTANTS
	//-----------------------------------------------------------------------
 
	private static final DebugTag _TAG = DebugTag.createDebugTag( "session", null );
	
	/**
	 * Message keys are the prefix plus a name plus ".text", for example
	 * "connectToServerDialog.loginFailure.text".
	 */
	private static final String _KEY_PREFIX = "connectToServerDialog.";
	
	private static final String _TEXT_POSTFIX = ".text";

	private static final String _TITLE = _KEY_PREFIX + "openTitle" + _TEXT_POSTFIX;
	
	private static final String GENERICFAILURETOLOGIN_KEY = _KEY_PREFIX + "loginFailure"+_TEXT_POSTFIX;
	
	private static final String COMMUNICATIONFAILURE_KEY = _KEY_PREFIX + "communicationFailure"+_TEXT_POSTFIX;
	
	private static final String CREDENTIALFAILURE_KEY = _KEY_PREFIX + "credentialValidationFailure"+_TEXT_POSTFIX;
	
	private static final String LOGGINGIN_KEY = _KEY_PREFIX + "loggingIn"+_TEXT_POSTFIX;

	private static final String CLIENT_LIMIT_EXCEEDED_KEY = _KEY_PREFIX + "clientLimitExceeded"+_TEXT_POSTFIX;
	
	
	//-----------------------------------------------------------------------
	// PRIVATE AND PROTECTED DATA
	//-----------------------------------------------------------------------

	private ConnectToServerDialog2 _dialog = null;

	/**
	 * Set as soon as the session is built, so it stays set even when doIt later returns false
	 * while selecting the view or pulling events.
	 */
	private ISession _session = null;
	
	/**
	 * Stays null for an administrative session or when the event pull fails.
	 */
	private List _events = null;


	//-----------------------------------------------------------------------
	// PUBLIC METHODS
	//-----------------------------------------------------------------------
	
	/**
	* Set the dialog.
	*/
	public void setDialog( ConnectToServerDialog2 dialog )
	{
		_dialog = dialog;
	}
	
	/**
	* Get the session created by the open operation.
	* @return a session, or null if no session was created
	* @see #doIt
	*/
	public ISession getSession()
	{
		return _session;
	}

	/**
	* Get the events pulled by the open operation.
	* @return a list of events, or null if no events were pulled
	* @see #doIt
	*/
	public List getEvents()
	{
		return( _events );
	}
	
	
	
	//-----------------------------------------------------------------------
	// IMPLEMENTS ConnectToServerDialog2.IConnectedNowWhat
	//-----------------------------------------------------------------------
	
	public String getTitleKey()
	{
		return( _TITLE );
	}
	
	/**
	 * setDialog must be called first, with a dialog that is an OKCancelDialog, because the failure
	 * paths cast it. Returns true only when login, view selection and any event pull all succeed.
	 * Every false return has already shown an error box.
	 */
	public boolean doIt( ServerID selectedServerID, SessionManager sessionManager, Frame ownerFrame, 
							 String userID, String clearTextPassword )
	{
		// One ClientRemote per attempt. Each login failure below marks it abandoned and clears the
		// dialog's busy state before returning.
		ClientRemote clientRemote = new ClientRemote( sessionManager );
		LoginInfo loginInfo = null;
		//
		// Log INTO THE SERVER
		try
		{
			_dialog.writePreferredStatusBarMessage( Xul.getString( LOGGINGIN_KEY ) );
			User.Password password = new User.Password( clearTextPassword );
			Debug.println( Debug.INFORMATIONAL, _TAG, "Logging into " + selectedServerID.getIPAddress().getHostAddress() +
						   		" as " + userID );
			// The password reaches login only as cipher text. The log line above records the user
			// ID but no password.
			loginInfo = selectedServerID.getILogin().login( userID, password.getCipherText(), clientRemote );
		}
		catch( ValidationException ex )
		{
			// -- user error
			clientRemote.setAbandoned();
			((OKCancelDialog)_dialog).setBusy( false );
			// This more specific catch has to stay ahead of catch( Exception ).
			Debug.println( Debug.INFORMATIONAL, _TAG, ex.getMessage() );
			Xul.showErrorBox( ownerFrame, Xul.getString( CREDENTIALFAILURE_KEY ) );
			return( false );
		}
		catch( Exception ex )
		{
			// -- communication or other error
			clientRemote.setAbandoned();
			((OKCancelDialog)_dialog).setBusy( false );	
			
			//
			// Maybe the client limit has been exceeded.
			//
			if( ex instanceof ChainedException )
			{
				ChainedException cex = (ChainedException)ex;

				// A ClientLimitException anywhere in the chain gets its own message and no stack
				// trace in the log.
				if ( cex.getChainedThrowable( ClientLimitException.class ) != null )
				{
					Xul.showErrorBox( ownerFrame, Xul.getString( CLIENT_LIMIT_EXCEEDED_KEY ) );
					return( false );
				}
			}	
			Debug.printStackTrace( Debug.CRITICAL, _TAG, "Failed to login to server as " +
                                               selectedServerID.getUserID(),
									ex );
			Xul.showErrorBox( ownerFrame, Xul.getString( COMMUNICATIONFAILURE_KEY ) );
			return( false );
		}
		
		//
		// Check logininfo validity
		//
		if( loginInfo == null )
		{
			// A login that returns null without throwing is treated as a generic failure.
			clientRemote.setAbandoned();
			((OKCancelDialog)_dialog).setBusy( false );			
			Xul.showErrorBox( ownerFrame, Xul.getString( GENERICFAILURETOLOGIN_KEY ));
			return( false );
		}
 
		//
		// Create the BradeRex session
		//
		ISession session = new BradeRexSession( loginInfo, selectedServerID );
		_session = session;
		
		//
		// Grab the server properties and propagate to the session
		//
		HashMap serverPropertyMap = null;
		try
		{
			Debug.println( Debug.INFORMATIONAL, _TAG, "Getting serverproperties" );
			serverPropertyMap = session.getBasicLoginInfo().getILoginInterface().getServerProperties();
			if( serverPropertyMap == null )
			{
				// A missing map is replaced by an empty one. If the call throws, the map is still
				// null when passed on, and login goes ahead anyway.
				Debug.printStackTrace( Debug.CRITICAL, _TAG, "Server has no properties!" );
				serverPropertyMap = new HashMap();
			}
		}
		catch( Exception ex )
		{
			Debug.printStackTrace( Debug.CRITICAL, _TAG, "Trouble getting server properties", ex );
		}
		session.getServerPropertyProxy().setPropertyMap( serverPropertyMap );

		//
		// Attach the session to the client remote
		//
		clientRemote.setSession( session );

		//
		// If it's our local server that we're connecting to, we need
		// to defibrillate our local server heartbeat if it isn't making
		// contact.  This is hoping that the local server is there, but 
		// not making contact for some reason.
		//
		if( selectedServerID.isLocal() )
		{
			// Only a local heartbeat that is out of contact is restarted.
			if( !sessionManager.getLocalServerHeartbeat().isInContact() )
			{
				sessionManager.getLocalServerHeartbeat().defibrillate();
			}
		}
		
		//
		// Select a current view and, unless this is an administrative
		// session, pull the recent events.
		try
		{
			Debug.println( Debug.INFORMATIONAL, _TAG, "Selecting view: " + "foo view" );
			session.selectView( "foo view" );

			//
			// Do NOT go get the events if this is an administrative session
			//
			if( _session.isAdministrativeSession() )
			{
				Debug.println( Debug.INFORMATIONAL, _TAG, "This is an administrative session, not pulling events" );
			}
			else
			{
				// 1000 × 60 × 60 × 24 × 2 = 172,800,000 ms, so only events from the last two days
				// are requested.
				long since = System.currentTimeMillis() - ( 1000L * 60L * 60L * 24L * 2L ); // 2 days back
				// The upper bound on events comes from the system property
				// "braderex.log.entries", defaulting to 2000.
				int max = PropertiesUtil.getInt( System.getProperties(), "braderex.log.entries", 2000 );
				Debug.println( Debug.INFORMATIONAL, _TAG, "Pulling events - maximum = " + max );
				_events = _session.getBasicLoginInfo().getISanMgrInterface().getEvents(
	                           _session.getBasicLoginInfo().getClientToken(), since, max );
				Debug.println( Debug.CRITICAL, _TAG, "Client just pulled " + _events.size() + " events from the log" );
			}
		}
		catch( Exception ex )
		{
			session.getSessionHeartbeat().endMonitor();
			try
			{
				session.logout();
			}
			catch( Exception logoutEx )
			{
				Debug.printStackTrace( Debug.CRITICAL, _TAG, "Error logging out of session " + session, logoutEx );
			}
			clientRemote.setAbandoned();
			((OKCancelDialog)_dialog).setBusy( false );
			Debug.printStackTrace( Debug.CRITICAL, _TAG, "Error while logging on and getting events", ex );                                        
				Xul.showErrorBox( ownerFrame, Xul.getString( COMMUNICATIONFAILURE_KEY ) );
			return( false );
		}
		
		//
		// DEFIBRILLATE THE HEARTBEAT AND WE'RE OUT OF HERE!
		//
		session.getSessionHeartbeat().defibrillate();	
   // The session heartbeat is restarted only after every earlier step has succeeded.
   return( true );
	}
}
