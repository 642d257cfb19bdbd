package com.braderex.common.sanmgr;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Client-side copy of the server's properties.  Seeded from ILogin.getServerProperties() and kept
 * current by the serverPropertyChange callback; listeners hear every change, and every set.
 */
public class ServerPropertyBean {
	private final HashMap _properties = new HashMap();
	private final PropertyChangeSupport _support = new PropertyChangeSupport(this);

	public ServerPropertyBean() {
	}

	public Object get(String name) {
		synchronized (_properties) {
			return _properties.get(name);
		}
	}

	public void set(String name, Object value) {
		Object old;
		synchronized (_properties) {
			old = _properties.put(name, value);
		}
		// Reported also when the value is the same: the client signals some server events (such as
		// "PolicyEngineChanged") by setting the same value again.
		_support.firePropertyChange(name, (value != null && value.equals(old)) ? null : old, value);
	}

	/** Replaces all properties with those in the map and reports each one that changed. */
	public void setPropertyMap(HashMap properties) {
		HashMap old;
		synchronized (_properties) {
			old = new HashMap(_properties);
			_properties.clear();
			if (properties != null) {
				_properties.putAll(properties);
			}
		}
		if (properties != null) {
			for (Iterator iter = properties.entrySet().iterator(); iter.hasNext();) {
				Map.Entry entry = (Map.Entry) iter.next();
				_support.firePropertyChange(String.valueOf(entry.getKey()), old.get(entry.getKey()), entry.getValue());
			}
		}
		for (Iterator iter = old.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();
			if (properties == null || !properties.containsKey(entry.getKey())) {
				_support.firePropertyChange(String.valueOf(entry.getKey()), entry.getValue(), null);
			}
		}
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		_support.addPropertyChangeListener(listener);
	}

	public void addPropertyChangeListener(String name, PropertyChangeListener listener) {
		_support.addPropertyChangeListener(name, listener);
	}

	public void removePropertyChangeListener(String name, PropertyChangeListener listener) {
		_support.removePropertyChangeListener(name, listener);
	}
}
