package com.braderex.newclient.common.action;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * Surrogate Action.
 *
 */
public class ActionDelegator extends AbstractAction implements PropertyChangeListener {
    
    // ActionDelegator to delegate invocations to.
    private Action _delegate;
    
    
    // Creates a new instance of ActionDelegator.
    public ActionDelegator() {
        // Starts disabled until setDelegate supplies an action.
        setEnabled(false);
    }
    

    // Creates a new instance of ActionDelegator with the specified name.
    public ActionDelegator(String name) {
        super(name);
        setEnabled(false);
    }

    
    // Creates a new instance of ActionDelegator with the specified name and icon.
    public ActionDelegator(String name, Icon icon) {
        super(name, icon);
        setEnabled(false);
    }

    
    // Creates a new instance of ActionDelegator with the specified name and mnemonic.
    public ActionDelegator(String name, char mnemonic) {
        this(name);
        // The mnemonic is the character's code, so 'F' is stored as 70.
        putValue(MNEMONIC_KEY, new Integer(mnemonic));
    }

    
    // Creates a new instance of ActionDelegator with the specified name, mnemonic, and accelerator.
    public ActionDelegator(String name, char mnemonic, KeyStroke accelerator) {
        this(name, mnemonic);
        putValue(ACCELERATOR_KEY, accelerator);
    }

    
    // Creates a new instance of ActionDelegator with the specified name, icon, mnemonic, and accelerator.
    public ActionDelegator(String name, Icon icon, char mnemonic, KeyStroke accelerator) {
        this(name, mnemonic, accelerator);
        putValue(SMALL_ICON, icon);
    }

    
    // Sets the delegate of this ActionDelegator.
    public void setDelegate(Action delegate) {
        // Setting the same delegate again does nothing, so the listener is never added twice.
        if (delegate != _delegate) {
            // Stop mirroring the old delegate before switching to the new one.
            if (_delegate != null)
                _delegate.removePropertyChangeListener(this);
            
            _delegate = delegate;
            
            if (_delegate != null) {
                _delegate.addPropertyChangeListener(this);
                // The listener only reports later changes, so enabled and SELECTED are copied now.
                setEnabled(_delegate.isEnabled());
                putValue(ActionPresenter.SELECTED,
                         _delegate.getValue(ActionPresenter.SELECTED));
            } else {
                setEnabled(false);
            }
        }
    }

    
    // Gets the delegate of this ActionDelegator.
    public Action getDelegate() {
        return _delegate;
    }

    
    // Returns true if this action is enabled.
    public boolean isEnabled() {
        // Always follows the delegate and ignores this object's own flag; with no delegate it is
        // false.
        return (_delegate != null && _delegate.isEnabled());
    }
    

    // Invokes the actionPerformed() method of this Action's delegate (if any).
    public void actionPerformed(ActionEvent e) {
        if (_delegate != null)
            _delegate.actionPerformed(e);
    }
    

    // Mirrors the delegate's enabled state and other property changes onto this ActionDelegator.
    public void propertyChange(PropertyChangeEvent evt) {
        // A null new value for "enabled" would throw when unboxed.
        if (evt.getPropertyName().equals("enabled")) {
            setEnabled((Boolean) evt.getNewValue());
        } else {
            // Every other property, such as name or icon, is copied under the same name and
            // overwrites the value set from resources.
            putValue(evt.getPropertyName(), evt.getNewValue());
        }
    }
}
