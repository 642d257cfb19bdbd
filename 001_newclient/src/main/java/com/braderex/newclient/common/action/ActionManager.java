package com.braderex.newclient.common.action;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.ActionMap;

/**
 * Singleton class used to manage both the "generic" ActionDelegators and
 * the ActionMap that contains the "override" Actions that are static to
 * a particular module.  This class provides a central lookup point for 
 * creating actions based on a combination of properties in a ResourceManager
 * based on a given key.
 *
 */
public class ActionManager {
    
    // Delegator action map
    private HashMap _delegatorMap = new HashMap();
    
    // Global delegate map
    private ActionMap _globalDelegateMap = new ActionMap();

    // Delegate action map
    private ActionMap  _delegateMap;
    
    // Singleton instance
    private static ActionManager _instance = new ActionManager();

    
    // Creates a new instance of ActionManager.
    private ActionManager() {
    }


    // Register an action by its resource key in a map.
    public void registerDelegator(String actionKey, ActionDelegator action) {
        
        // A second registration under the same key replaces the first.
        _delegatorMap.put(actionKey, action);
        
        // Update delegate of role
        if (_delegateMap != null) {
            Action mappedAction = _delegateMap.get(actionKey);
            mappedAction = (mappedAction == null) ? _globalDelegateMap.get(actionKey) : mappedAction;
            action.setDelegate(mappedAction);
        }
    }

    
    // Get the ActionDelegator with the given key.
    public ActionDelegator getDelegator(String key) {
        return (ActionDelegator) _delegatorMap.get(key);
    }

    
    // Sets Action map from which actions will be searched for at lookup time
    // as the the target delegate when creating menus.
    // This should be the action map specific to a framework module;
    // such as the BradeRex module.
    // In order to create menus using this module, this method shoud be 
    // called with a non-null ActionMap.
    // To switch back to the standard global delegator action map, this 
    // method can be passed null.
    public void setDelegateMap(ActionMap delegateMap) {
        // Null means only the global delegates are used.
        _delegateMap = delegateMap;

        // Update all roles
        Iterator keys = _delegatorMap.keySet().iterator();
        while (keys.hasNext()) {

            String key = (String) keys.next();
            ActionDelegator actionDelegator = (ActionDelegator) _delegatorMap.get(key);
            
            // The module action wins, and the global one is the fallback; a key in neither map
            // leaves its delegator disabled.
            Action delegate = (_delegateMap != null) ? _delegateMap.get(key) : null;
            delegate = (delegate == null) ? _globalDelegateMap.get(key) : delegate;

            actionDelegator.setDelegate(delegate);
        }
    }

    
    // Returns the Action map from which actions will be searched for at lookup time
    // as the the target delegate when creating menus..
    public ActionMap getActionMap() {
        return _delegateMap;
    }
    
    
    // Adds a global delegator action (a delegator designed to map to actions that
    // always exist in all modes, unlike modal actions that are defined in 
    // association with a particular mode of operation).
    public void registerGlobalDelegate(String key, Action action) {
        
        // The key may be registered before any delegator exists; the delegator picks it up later
        // through setDelegateMap.
        _globalDelegateMap.put(key, action);
        
        // If action has been requested already, assign delegate.
        ActionDelegator delegator = (ActionDelegator) _delegatorMap.get(key);
        
        // A delegate already set, such as a module action, is not replaced by the global one.
        if (delegator != null && delegator.getDelegate() == null) {
            delegator.setDelegate(action);
        }
    }
    
    
    // Returns the global delegate action map.
    public ActionMap getGlobalDelegateMap() {
        return _globalDelegateMap;
    }


    // Invoke an ActionDelegator
    public void invokeAction(String key, Object source) {
        // Create an action event.
        ActionEvent event = new ActionEvent(source, ActionEvent.ACTION_PERFORMED, "");
        
        // Execute action.
        ActionDelegator delegator = getDelegator(key);
        
        if (delegator != null) {
            Action delegate = delegator.getDelegate();
            // The delegate is called directly, so its enabled state is not checked here.
            if (delegate != null) {
                delegate.actionPerformed(event);
            }
        }
    }

    
    // Gets the singleton instance of ActionManager.
    public static ActionManager getInstance() {
        return _instance;
    }
}
