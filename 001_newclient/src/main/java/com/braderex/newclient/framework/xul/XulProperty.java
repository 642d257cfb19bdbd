/*
 * Holds one observable value stored as an Object, with int and String views over it. Listeners are
 * kept in a PropertyChangeSupport created on the first addPropertyChangeListener, so setting the
 * value before any listener exists fires nothing. Reads, writes and listener changes are
 * synchronized on the instance.
 */
package com.braderex.newclient.framework.xul;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class XulProperty implements IProperty
{

    // ************************************************************************
    // Member Variables
    // ************************************************************************

    private Object _value;
    private PropertyChangeSupport _changeSupport;

    // ************************************************************************
    // Constructors
    // ************************************************************************

    /**
     * Constructs a Property object.
     * <p>
     *
     * @param value integer value
     */
    public XulProperty(int value)
    {
        _value = new Integer(value);
    }

    /**
     * Constructs a Property object.
     * <p>
     *
     * @param value string value
     */
    public XulProperty(String value)
    {
        _value = value;
    }

    /**
     * Constructs a Property object.
     * <p>
     *
     * @param value object value
     */
    public XulProperty(Object value)
    {
        _value = value;
    }


    // ************************************************************************
    // Public Methods
    // ************************************************************************

    public synchronized void addPropertyChangeListener(PropertyChangeListener listener)
    {
        if (_changeSupport == null)
            _changeSupport = new PropertyChangeSupport(this);

        _changeSupport.addPropertyChangeListener(listener);
    }

    public synchronized void removePropertyChangeListener(PropertyChangeListener listener)
    {
        if (_changeSupport != null)
            _changeSupport.removePropertyChangeListener(listener);
    }

    public synchronized Object getObject()
    {
        return _value;
    }

    public synchronized void setObject(Object value)
    {
        Object oldValue = _value;
        _value = value;
        // The event carries a null property name, so every listener added here receives it;
        // PropertyChangeSupport does not fire when old and new values are equal and non-null.
        if (_changeSupport != null)
            _changeSupport.firePropertyChange(null, oldValue, value);
    }

    public String getString()
    {
        return (String)getObject();
    }

    public void setString(String value)
    {
        setObject(value);
    }

    public int getInt()
    {
        // The stored value must be an Integer, as set by the int constructor or setInt; a String
        // value makes this cast fail.
        return ((Integer)getObject()).intValue();
    }

    public void setInt(int value)
    {
        setObject(new Integer(value));
    }
}
