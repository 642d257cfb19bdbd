package com.braderex.newclient.framework.xul;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.ChoiceFormat;

import javax.swing.AbstractAction;
import javax.swing.event.SwingPropertyChangeSupport;

/**
 * Properties live in one key/value store, so getProperty and setProperty share it with getValue
 * and putValue; the action itself does nothing when performed.
 */
public class Broadcaster extends AbstractAction implements IBroadcaster {
  private String _id;      // XUL ID
  // AbstractAction keeps "enabled" as its own boolean, so the properties have a store of their own.
  private java.util.Map _values = new java.util.LinkedHashMap();

  public Broadcaster (String id) {
    _id = id;
  }

  public String getID () {
    return _id;
  }

  public String getProperty (String key) {
    // A value stored by other code that is not a String makes this cast throw ClassCastException.
    return (String)getValue(key);
  }

  public void setProperty (String key, String value) {
    putValue(key, value);
  }

  public Object getValue (String key) {
    return _values.get(key);
  }

  public void putValue (String key, Object value) {
    Object old = _values.put(key, value);
    firePropertyChange(key, old, value);
  }

  public Object[] getKeys () {
    return _values.isEmpty() ? null : _values.keySet().toArray();
  }

  public void actionPerformed (ActionEvent event) {
    // Do nothing
  }

  public void addPropertyChangeListener (PropertyChangeListener listener) {
    addPropertyChangeListener(null, listener, null);
  }

  public void addPropertyChangeListener (String propertyName, PropertyChangeListener listener) {
    addPropertyChangeListener(propertyName, listener, null);
  }

  /**
   * If mapTo has an embedded comma, the prefix is the name the target expects
   * and the suffix is a ChoiceFormat pattern mapping values to new values.
   * No check is made during map parsing.  If the parsing fails, an exception is thrown
   * at that time.
   *
   * After registering, the listener immediately receives the current value(s).
   */
  public void addPropertyChangeListener (String propertyName, PropertyChangeListener listener, String mapTo) {
    PropertyChangeListener pcl = listener;

    // changeSupport is the field inherited from AbstractAction, which stays null until a listener
    // is first added.
    if (changeSupport == null) {
      changeSupport = new SwingPropertyChangeSupport(this);
    }

    if (mapTo != null) {
      pcl = new PropertyChangeWrapper(pcl, mapTo);
      changeSupport.addPropertyChangeListener(propertyName, pcl);
    }
    else {
      // A null name means every property, which needs the unnamed overload.
      if (propertyName != null) {
        changeSupport.addPropertyChangeListener(propertyName, pcl);
      }
      else {
        changeSupport.addPropertyChangeListener(pcl);
      }
    }

    // The registered listener, wrapper included, gets the current values, so the mapping also
    // applies to them.
    firePropertyChanges(pcl, propertyName);
  }

  /**
   * Fires the current value of the given property (or of all properties if
   * propertyName is null) to the listener.  The previous value is unknown,
   * so null is always passed as the old value.
   */
  private void firePropertyChanges (PropertyChangeListener pcl, String propertyName) {
    if (propertyName == null) {
      // getKeys returns null when no value has been stored yet.
      Object keys[] = getKeys();
      if (keys == null) {
        return;
      }

      for (int i = 0; i < keys.length; i++) {
        String key = (String)keys[i];
        pcl.propertyChange(new PropertyChangeEvent(this, key, null, getValue(key)));
      }
      return;
    }

    pcl.propertyChange(new PropertyChangeEvent(this, propertyName, null, getValue(propertyName)));
  }

  /**
   * A support class that collapses a PropertyChange into the expected name
   * and value.  When the old and new values map to the same value, no event
   * is delivered.
   */
  private class PropertyChangeWrapper implements PropertyChangeListener {
    private PropertyChangeListener _delegate;
    private String _mapToName;
    private String _mapToPattern;

    public PropertyChangeWrapper (PropertyChangeListener delegate, String mapTo) {
      _delegate = delegate;

      // Splits on the first comma only, so "enabled,0#false|1#true" gives the name "enabled" and
      // the pattern "0#false|1#true".
      int index = mapTo.indexOf(",");
      if (index != -1) {
        _mapToName = mapTo.substring(0, index);
        _mapToPattern = mapTo.substring(index + 1);
      }
      else {
        // Without a comma events are only renamed, never mapped.
        _mapToName = mapTo;
      }
    }

    public void propertyChange (PropertyChangeEvent e) {
      if (_mapToPattern == null) {
        _delegate.propertyChange(new PropertyChangeEvent(e.getSource(), _mapToName, e.getOldValue(),
            e.getNewValue()));
      }
      else {
        try {
          // The pattern is parsed on every event, so a malformed one throws when an event arrives,
          // not at registration.
          ChoiceFormat fmt = new ChoiceFormat(_mapToPattern);
          String newValue = null;
          String oldValue = null;

          // Boolean values are mapped to 1 and 0 before formatting
          if (areBooleans((String)e.getOldValue(), (String)e.getNewValue())) {
            newValue = fmt.format(getBooleanNumber((String)e.getNewValue()));
            oldValue = fmt.format(getBooleanNumber((String)e.getOldValue()));
          }
          else {
            // Non-boolean values must parse as doubles; an empty string or other text throws here.
            newValue = e.getNewValue() == null ? null : fmt.format(Double.parseDouble((String)e.getNewValue()));
            oldValue = e.getOldValue() == null ? null : fmt.format(Double.parseDouble((String)e.getOldValue()));
          }

          // Values that map to the same text are dropped: with "0#off|1#on", "2" and "5" both give
          // "on" and no event is sent.
          if (newValue != null && oldValue != null && newValue.equals(oldValue)) {
            return;
          }
          else if (newValue == null && oldValue == null) {
            return;
          }

          // The old value is always null, so a receiver cannot compare and must apply each value
          // it gets.
          _delegate.propertyChange(new PropertyChangeEvent(e.getSource(), _mapToName, null, newValue));
        }
        catch (NumberFormatException ex) {
          // An unparsable value is logged and that event is dropped.
          Xul.printStackTrace(ex);
        }
      }
    }
  }

  /**
   * Swing is full of empty strings instead of null values.  So, to simplify things
   * empty strings are treated as null here.
   */
  private boolean areBooleans (String s1, String s2) {
    if (s1 != null && s1.equals("")) {
      s1 = null;
    }
    if (s2 != null && s2.equals("")) {
      s2 = null;
    }

    if (s1 == null && s2 == null) {
      return false;
    }
    else if (s1 == null) {
      return isBoolean(s2);
    }
    else if (s2 == null) {
      return isBoolean(s1);
    }

    // Both values must be boolean words; a mix takes the numeric path.
    return isBoolean(s1) && isBoolean(s2);
  }

  private boolean isBoolean (String s) {
    if (s == null) {
      return false;
    }

    // Matching ignores case and surrounding spaces.
    s = s.toLowerCase().trim();
    return (s.equals("true") || s.equals("yes") || s.equals("on") ||
        s.equals("false") || s.equals("no") || s.equals("off"));
  }

  private double getBooleanNumber (String s) {
    // The ChoiceFormat pattern sees true as 1 and false as 0.
    return Xul.getBoolean(s) ? 1 : 0;
  }
}
