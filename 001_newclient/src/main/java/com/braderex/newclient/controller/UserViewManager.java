/*
 * Keeps one process-wide record of the user's current network view and passes view queries and
 * edits to the server interface reached through the session. setSession must run before the view
 * methods, since they all dereference the session. It subscribes to the server property bean,
 * tells ChangeListeners to reload, and restores the current view from a user property keyed by
 * server ID. Server view events are relayed to ChangeListeners and may move the current view.
 * Changes of the current view go to PropertyChangeListeners under CURRENT_VIEW_PROPERTY. User
 * properties are cached in memory and written back only by saveUserProperties.
 */
package com.braderex.newclient.controller;

import com.braderex.common.debug.Debug;
import com.braderex.common.exception.AlreadyExistsException;
import com.braderex.common.persistence.PersistenceEngine;
import com.braderex.common.sanmgr.SANMgrException;
import com.braderex.common.sanmgr.ServerPropertyBean;
import com.braderex.common.view.ViewDefinition;
import com.braderex.newclient.session.ISession;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.rmi.RemoteException;
import java.rmi.server.UID;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * Class to manage the Network Views for a user instance.
 */
public class UserViewManager implements PropertyChangeListener
{
  /**
   * Property name fired when the current view changes.
   */
  public final static String CURRENT_VIEW_PROPERTY = "currentView";

  /**
   * Created lazily by getManager, whose synchronization keeps concurrent first calls from building
   * two instances.
   */
  private static UserViewManager _instance = null;

  /**
   * Stays null until setSession runs, or when no default view can be obtained.
   */
  private ViewDefinition _currentView = null;
  private ISession _session = null;
  private PropertyChangeSupport _changeSupport = new PropertyChangeSupport(this);
  /**
   * Holds ChangeListeners as class/listener pairs, which fireStateChanged walks.
   */
  protected EventListenerList listenerList = new EventListenerList();
  /**
   * Built on first notification and reused after that, since its only state is the source.
   */
  protected transient ChangeEvent changeEvent;

  /**
   * Get the singleton instance of UserViewManager.
   */
  public static synchronized UserViewManager getManager()
  {
    if (_instance == null)
      _instance = new UserViewManager();

    return _instance;
  }

  /**
   * Constructor.
   */
  private UserViewManager()
  {
  }

  /**
   * Null means not yet loaded; getUserProperties fills it once and every later call returns the
   * same object.
   */
  private Properties _userProperties = null;

  /**
   * Get the user properties, restoring them from the PersistenceEngine on first access.
   */
  public Properties getUserProperties()
  {
    if (_userProperties == null)
    {
      _userProperties = new Properties();
	  // Restores the map stored under "UserViews"; the Hashtable class object is resolved once and
	  // cached in hashtableClass.
	  Hashtable ht = (Hashtable)PersistenceEngine.getEngine().restore("UserViews", hashtableClass==null?hashtableClass = classForName("java.util.Hashtable"):hashtableClass , false);

      // When nothing is stored, the empty Properties stays cached, so restore is not attempted
      // again.
      if (ht != null)
      {
        _userProperties.putAll(ht);
      }
    }

    return _userProperties;
  }

  /**
   * Persist the user properties to the PersistenceEngine.
   */
  public void saveUserProperties()
  {
    // If the properties were never loaded there is nothing to write, so a stored map is not
    // replaced by an empty one.
    if (_userProperties != null)
    {
      PersistenceEngine.getEngine().save("UserViews", new Hashtable(_userProperties), false);
    }
  }

  /**
   * Remove the user properties associated with the given ViewDefinition.
   */
  public void removeUserProperties(ViewDefinition view)
  {
    // Drops every key that starts with the view's ID string; removal is only in memory until
    // saveUserProperties is called.
    String prefix = view.getID().toString();
    Properties p = getUserProperties();
    Enumeration e = p.propertyNames();

    while (e.hasMoreElements()) {
      String name = (String)e.nextElement();
      if (!name.startsWith(prefix)) {
        continue;
      }
      p.remove(name);
    }
  }

  /**
   * Determine if the persisted user properties exists for the associated view
   */
  public boolean existUserProperties(ViewDefinition view)
  {
    boolean result = false;
    String prefix = view.getID().toString();
    Properties p = getUserProperties();
    Enumeration e = p.propertyNames();

    // Stops at the first key with the view's ID prefix, so one match is enough to return true.
    while (e.hasMoreElements()) {
      String name = (String)e.nextElement();
      if (!name.startsWith(prefix)) {
        continue;
      }
      result = true; // We found at least one persisted view property...
      break;
    }
    return result;
  }


  /**
   * Listen for change events from the SANMgr.
   */
  public void propertyChange(PropertyChangeEvent e)
  {
    String name = e.getPropertyName();
    Object value = e.getNewValue();

    // "Views" means the whole list may have changed; if the current view's ID no longer resolves
    // on the server, the default view takes its place.
    if (name.equals("Views"))
    {
      fireStateChanged();
      if (getCurrentView() != null && getView(getCurrentView().getID()) == null)
      {
        setCurrentView(getDefaultView());
      }
    }
    else if (name.equals("ViewAdded"))
    {
      fireStateChanged();
    }
    else if (name.equals("ViewRemoved"))
    {
      // For "ViewRemoved" the new value is the removed view; compareTo returning 0 means it was
      // the current one.
      ViewDefinition view = (ViewDefinition)value;
      fireStateChanged();
      if (view.compareTo(getCurrentView()) == 0)
      {
        setCurrentView(getDefaultView());
      }
    }
    else if (name.equals("ViewChanged"))
    {
      // For "ViewChanged" the new value is a two-element array of old then new view; if the old
      // one was current, the new one becomes current.
      ViewDefinition oldView = ((ViewDefinition[])value)[0];
      ViewDefinition newView = ((ViewDefinition[])value)[1];
      fireStateChanged();
      if (oldView.compareTo(getCurrentView()) == 0)
      {
        setCurrentView(newView);
      }
    }
  }

  /**
   * Set the session for this user.
   */
  public final void setSession(ISession session)
  {
    _session = session;
    // Once registered, server view events reach propertyChange from here on.
    ServerPropertyBean bean = _session.getServerPropertyProxy();
    bean.addPropertyChangeListener(this);
    // Lets ChangeListeners load the view list for the new session.
    fireStateChanged();

    ViewDefinition currentView = getDefaultView();
    try
    {
      // Reads the key written by setCurrentView; for a server ID key "S1" it looks up
      // "S1.user.defaultViewName", whose value is a UID.
      UID id = (UID) getUserProperties().get(_session.getServerID().getKey() + "." + "user.defaultViewName");

      if (id != null)
      {
          // A stored ID whose view the server no longer has yields null here, so the default view
          // is kept.
          ViewDefinition initialView = getView(id);
          if( initialView != null )
            currentView = initialView;
      }
    }
    catch (Exception ex)
    {
        // Any failure, such as a stored value that is not a UID, is logged and the default view is
        // used.
        Debug.printStackTrace(Debug.CRITICAL, "Failed to get user property: user.defaultViewName", ex);
    }
    setCurrentView(currentView);
  }

  /**
   * Get the SANMgr's default ViewDefinition.
   */
  public ViewDefinition getDefaultView()
  {
    try
    {
      // A session that is not real makes no server call and gives null, as does any exception.
      if (_session.isRealSession())
      {
        return _session.getBasicLoginInfo().getISanMgrInterface().getDefaultView(_session.getBasicLoginInfo().getClientToken());
      }
    }
    catch (Exception ex)
    {
      Debug.printStackTrace(Debug.CRITICAL, ex);
    }

    return null;
  }

  /**
   * Add a new ViewDefinition to the SANMgr.
   */
  public void addView(ViewDefinition view) throws AlreadyExistsException
  {
      // Server and remote errors are logged and not rethrown, so only AlreadyExistsException
      // reaches the caller.
      try
      {
          _session.getBasicLoginInfo().getISanMgrInterface().addView(_session.getBasicLoginInfo().getClientToken(), view);
      }
      catch(SANMgrException ex)
      {
          Debug.printStackTrace(Debug.CRITICAL, ex);
      }
      catch(RemoteException ex)
      {
          Debug.printStackTrace(Debug.CRITICAL, ex);
      }
  }

  /**
   * Replace a ViewDefinition with a new one.
   */
  public void replaceView(ViewDefinition oldView, ViewDefinition newView) throws AlreadyExistsException
  {
      try
      {
          // The old view's user properties are dropped before the server call, so they are gone
          // even if that call then fails.
          removeUserProperties(oldView);
          _session.getBasicLoginInfo().getISanMgrInterface().replaceView(_session.getBasicLoginInfo().getClientToken(), oldView, newView);
      }
      catch(SANMgrException ex)
      {
          Debug.printStackTrace(Debug.CRITICAL, ex);
      }
      catch(RemoteException ex)
      {
          Debug.printStackTrace(Debug.CRITICAL, ex);
      }
  }

  /**
   * Remove a ViewDefinition from the SANMgr.
   */
  public void removeView(ViewDefinition view)
  {
      try
      {
          // Errors are logged only; the view list change, if any, arrives later through
          // propertyChange.
          _session.getBasicLoginInfo().getISanMgrInterface().removeView(_session.getBasicLoginInfo().getClientToken(),view);
      }
      catch(SANMgrException ex)
      {
          Debug.printStackTrace(Debug.CRITICAL, ex);
      }
      catch(RemoteException ex)
      {
          Debug.printStackTrace(Debug.CRITICAL, ex);
      }
  }

  /**
   * Get a ViewDefinition from the SANMgr with the given id.
   * @param id the ViewDefinition's id.
   */
  public ViewDefinition getView(UID id)
  {
      try
      {
          // Returns null for a session that is not real, for an unknown ID, or after a logged
          // error.
          if (_session.isRealSession())
          {
            return _session.getBasicLoginInfo().getISanMgrInterface().getView(_session.getBasicLoginInfo().getClientToken(), id);
          }
      }
      catch(RemoteException ex)
      {
        Debug.printStackTrace(Debug.CRITICAL, ex);
      }
      catch(SANMgrException ex)
      {
        Debug.printStackTrace(Debug.CRITICAL, ex);
      }

      return null;
  }

  /**
   * Get the lists of all ViewDefinitions from the SANMgr.
   */
  public List getViews()
  {
      try
      {
          // Gives null rather than an empty list when the session is not real or the call fails.
          if (_session.isRealSession()) {
            return _session.getBasicLoginInfo().getISanMgrInterface().getViews(_session.getBasicLoginInfo().getClientToken());
          }
      }
      catch(RemoteException ex)
      {
          Debug.printStackTrace(Debug.CRITICAL, ex);
      }
      catch(SANMgrException ex)
      {
          Debug.printStackTrace(Debug.CRITICAL, ex);
      }

      return null;
  }

  /**
   * Get the current ViewDefinition.
   */
  public final ViewDefinition getCurrentView()
  {
    return _currentView;
  }

  /**
   * Set the current ViewDefinition.
   */
  public final void setCurrentView(ViewDefinition newView)
  {
    // The field is set before the check, and the check compares references, so an equal but
    // distinct object still goes through the steps below.
    ViewDefinition oldView = _currentView;
    _currentView = newView;
    if (oldView == newView)
    {
      return;
    }

    try
    {
      UID id = null;
      // A null new view throws here; the exception is caught and logged, and the change event
      // still fires, for example when getDefaultView returned null.
      id = _currentView.getID();
      if (id != null) {
        Properties properties = getUserProperties();
        // Same key that setSession reads; it is held in memory until saveUserProperties persists
        // it.
        properties.put( _session.getServerID().getKey() + "." + "user.defaultViewName" , id );
      }
    }
    catch(Exception ex)
    {
        Debug.println("Client failed to change user property: " + ex);
    }

    // PropertyChangeSupport skips notifying when old and new are both non-null and equal.
    _changeSupport.firePropertyChange(CURRENT_VIEW_PROPERTY, oldView, newView);
  }

  /**
   * Add a property change listener for a specific property.
   */
  public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener)
  {
    _changeSupport.addPropertyChangeListener(propertyName, listener);
  }

  /**
   * Add a property change listener for all properties.
   */
  public void addPropertyChangeListener(PropertyChangeListener listener)
  {
    _changeSupport.addPropertyChangeListener(listener);
  }

  /**
   * Remove a property change listener for all properties.
   */
  public void removePropertyChangeListener(PropertyChangeListener listener)
  {
    _changeSupport.removePropertyChangeListener(listener);
  }

  /**
   * Add a change listener for the manager's changed events.
   */
    public void addChangeListener(ChangeListener l)
    {
        // The ChangeListener class object is resolved on first use and cached in
        // changeListenerClass; removal and firing use the same cached object.
        listenerList.add(changeListenerClass==null?changeListenerClass = classForName("javax.swing.event.ChangeListener"):changeListenerClass, l);
    }

    /**
     * Remove a change listener for the manager's changed events.
     */
    public void removeChangeListener(ChangeListener l)
    {
        listenerList.remove(changeListenerClass==null?changeListenerClass = classForName("javax.swing.event.ChangeListener"):changeListenerClass, l);
    }

   /**
    * Notify all listeners that have registered interest for
    * notification on this event type.  
    * @see EventListenerList
    */
    protected void fireStateChanged()
    {
        // The array alternates class and listener, so stepping back by two from the end notifies
        // the most recently added listener first.
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length-2; i>=0; i-=2)
        {
            // Only entries registered under the ChangeListener class are notified.
            if (listeners[i] == (changeListenerClass==null?changeListenerClass = classForName("javax.swing.event.ChangeListener"):changeListenerClass))
            {
                if (changeEvent == null)
                    changeEvent = new ChangeEvent(this);
                    ((ChangeListener)listeners[i+1]).stateChanged(changeEvent);
            }
        }
    }

      /**
       * Both start null and are filled by the first expression that needs them.
       */
      static Class hashtableClass;
      static Class changeListenerClass;

      /**
       * Turns a missing class into an unchecked NoClassDefFoundError, so callers need no checked
       * exception handling.
       */
      static Class classForName(String className) {
		  try {
			  return Class.forName(className);
		  } catch (ClassNotFoundException e) {
			  throw new NoClassDefFoundError(e.getMessage());
		  }
      }
}
