/*
 * Models a server user that can be copied in three ways: the copy constructor, copy(User) and
 * clone(). Each gives the copy its own Password and its own properties map, while the event filter
 * and the property values stay shared. Equality and hashCode use only the ID, so a User works as a
 * map or set key by ID, and exactlyEquals tells whether any field at all differs.
 */
package com.braderex.common.sanmgr.data;

import com.braderex.common.event.EventFilter;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Objects;

/**
 * A user of the server: ID, password, role (0 none, 1 browse, 2 admin), name, e-mail
 * notification settings and a map of per-user properties.  Two users are equal when their IDs
 * are; exactlyEquals compares everything.
 */
public class User implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	/**
	 * A password.  The login call sends only the cipher text; it is a reversible encoding (Base64
	 * of the UTF-8 text), so the server can recover the clear text with fromCipherText.  A User
	 * carries its password to and from the server, for user management.
	 */
	public static class Password implements Serializable, Cloneable {
		private static final long serialVersionUID = 1L;

		/**
		 * Never null, because setClearText turns null into the empty string, so equals, hashCode
		 * and getCipherText need no null checks.
		 */
		private String _clearText;

		public Password() {
			this("");
		}

		public Password(String clearText) {
			setClearText(clearText);
		}

		/**
		 * Reverses getCipherText: it decodes Base64, then decodes the bytes as UTF-8. Input that
		 * is not valid Base64 makes the decoder throw IllegalArgumentException, and null throws
		 * NullPointerException.
		 */
		public static Password fromCipherText(String cipherText) {
			return new Password(new String(Base64.getDecoder().decode(cipherText), StandardCharsets.UTF_8));
		}

		public String getClearText() {
			return _clearText;
		}

		public void setClearText(String clearText) {
			_clearText = clearText == null ? "" : clearText;
		}

		public String getCipherText() {
			// The output has 4 * ceil(n / 3) characters for n UTF-8 bytes; for example, a 5-byte
			// password gives 8 characters.
			return Base64.getEncoder().encodeToString(_clearText.getBytes(StandardCharsets.UTF_8));
		}

		public Object clone() {
			return new Password(_clearText);
		}

		public boolean equals(Object other) {
			return other instanceof Password && ((Password) other)._clearText.equals(_clearText);
		}

		public int hashCode() {
			return _clearText.hashCode();
		}
	}

	private String _id;
	private Password _password;
	private int _role;
	private String _name;
	private boolean _notificationActive;
	private String _emailAddress;
	private EventFilter _eventFilter;
	/**
	 * Starts empty for the seven-argument constructor, while the other copy paths replace it with
	 * a new HashMap holding the same entries.
	 */
	private HashMap _userProperties = new HashMap();

	public User(String id, String clearPassword, int role, String name, boolean notificationActive,
		String emailAddress, EventFilter eventFilter) {
		_id = id;
		_password = new Password(clearPassword);
		_role = role;
		_name = name;
		_notificationActive = notificationActive;
		_emailAddress = emailAddress;
		_eventFilter = eventFilter;
	}

	public User(User user) {
		_id = user._id;
		// Cloned because Password is mutable through setClearText, so changing the copy's password
		// leaves the original untouched.
		_password = (Password) user._password.clone();
		_role = user._role;
		_name = user._name;
		_notificationActive = user._notificationActive;
		_emailAddress = user._emailAddress;
		// The event filter is shared, not copied.
		_eventFilter = user._eventFilter;
		_userProperties = new HashMap(user._userProperties);
	}

	/** Takes over all of the given user's values. */
	public void copy(User user) {
		setID(user.getID());
		// Passes through setPassword, which builds a new Password, so the two users never share
		// one.
		setPassword(user.getPasswordClearText());
		setRole(user.getRole());
		setName(user.getName());
		setNotificationActive(user.isNotificationActive());
		setEmailAddress(user.getEmailAddress());
		setEventFilter(user.getEventFilter());
		// A fresh map with the same entries, though the values themselves are shared.
		_userProperties = new HashMap(user._userProperties);
	}

	public Object clone() {
		try {
			// super.clone copies every field shallowly, so the next two lines replace the mutable
			// Password and the map to keep the clone from sharing them.
			User clone = (User) super.clone();
			clone._password = (Password) _password.clone();
			clone._userProperties = new HashMap(_userProperties);
			return clone;
		} catch (CloneNotSupportedException ex) {
			// Cannot happen, because User implements Cloneable.
			throw new InternalError(ex.toString());
		}
	}

	public String getID() {
		return _id;
	}

	public void setID(String id) {
		_id = id;
	}

	public String getPasswordClearText() {
		return _password.getClearText();
	}

	public void setPassword(String clearText) {
		// A null argument becomes the empty password through Password.setClearText.
		_password = new Password(clearText);
	}

	public int getRole() {
		return _role;
	}

	public void setRole(int role) {
		_role = role;
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public boolean isNotificationActive() {
		return _notificationActive;
	}

	public void setNotificationActive(boolean active) {
		_notificationActive = active;
	}

	public String getEmailAddress() {
		return _emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		_emailAddress = emailAddress;
	}

	public EventFilter getEventFilter() {
		return _eventFilter;
	}

	public void setEventFilter(EventFilter eventFilter) {
		_eventFilter = eventFilter;
	}

	public Object getUserProperty(String name) {
		return _userProperties.get(name);
	}

	public void putUserProperty(String name, Object value) {
		// Stores the value as given, so copies and clones share it, and exactlyEquals compares it
		// with equals.
		_userProperties.put(name, value);
	}

	/** True when every value, not only the ID, is the same. */
	public boolean exactlyEquals(User user) {
		// Compares ID, name, address and filter with Objects.equals, so two nulls match, and
		// compares the password by clear text.
		return user != null && Objects.equals(_id, user._id) && _password.equals(user._password)
			&& _role == user._role && Objects.equals(_name, user._name)
			&& _notificationActive == user._notificationActive
			&& Objects.equals(_emailAddress, user._emailAddress)
			&& Objects.equals(_eventFilter, user._eventFilter)
			&& _userProperties.equals(user._userProperties);
	}

	public boolean equals(Object other) {
		// Only the ID counts: two users with ID "admin" and different roles are equal. Two users
		// with null IDs are also equal, which matches hashCode returning 0 for a null ID.
		return other instanceof User && Objects.equals(_id, ((User) other)._id);
	}

	public int hashCode() {
		return _id == null ? 0 : _id.hashCode();
	}

	public String toString() {
		// A null name or ID prints as "null".
		return _name + " (" + _id + ")";
	}
}
