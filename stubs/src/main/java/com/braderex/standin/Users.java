/*
 * Stand-in for the management server: its users.
 */
package com.braderex.standin;

import com.braderex.common.event.EventFilter;
import com.braderex.common.exception.AlreadyExistsException;
import com.braderex.common.exception.ValidationException;
import com.braderex.common.sanmgr.SANMgrException;
import com.braderex.common.sanmgr.data.User;
import com.braderex.common.sanmgr.data.UserException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The users by ID, starting with one administrator (StandInServer.ADMIN_ID / ADMIN_PASSWORD).
 * Users are stored as plain User copies, whatever subclass a client sends.
 */
class Users {
	private final StandInServer _server;
	private final Map _users = new LinkedHashMap();

	Users(StandInServer server) {
		_server = server;
		_users.put(StandInServer.ADMIN_ID, new User(StandInServer.ADMIN_ID, StandInServer.ADMIN_PASSWORD, 2,
			"Administrator", false, "", EventFilter.getDefaultEventFilter()));
	}

	/**
	 * The user whose password has that cipher text.
	 * @throws ValidationException for an unknown user, a wrong password or a user without a role
	 */
	User authenticate(String userID, String passwordCipherText) throws ValidationException {
		User user;
		synchronized (_users) {
			user = (User) _users.get(userID);
			user = user == null ? null : new User(user);
		}
		String clear;
		try {
			clear = User.Password.fromCipherText(passwordCipherText).getClearText();
		} catch (RuntimeException ex) {
			clear = null;
		}
		if (user == null || !user.getPasswordClearText().equals(clear)) {
			throw new ValidationException("Wrong user ID or password for " + userID);
		}
		if (user.getRole() <= 0) {
			throw new ValidationException("User " + userID + " has no access");
		}
		return user;
	}

	List getUsers() {
		List result = new ArrayList();
		synchronized (_users) {
			for (Iterator it = _users.values().iterator(); it.hasNext();) {
				result.add(new User((User) it.next()));
			}
		}
		return result;
	}

	void addUser(User user) throws SANMgrException {
		_checkID(user);
		synchronized (_users) {
			if (_users.containsKey(user.getID())) {
				throw new SANMgrException("User exists: " + user.getID(),
					new AlreadyExistsException(user.getID()));
			}
			_users.put(user.getID(), _stored(user));
		}
		_pushCount();
	}

	/** Replaces a user; its sessions are told. */
	void changeUser(User user) throws SANMgrException, UserException {
		_checkID(user);
		User stored = _stored(user);
		synchronized (_users) {
			User old = (User) _users.get(user.getID());
			if (old == null) {
				throw new UserException("No such user: " + user.getID());
			}
			if (old.getRole() == 2 && stored.getRole() != 2 && _adminCount() == 1) {
				throw new UserException("The last administrator must stay an administrator");
			}
			_users.put(user.getID(), stored);
		}
		_tellSessions(stored);
	}

	void removeUser(User user) throws SANMgrException {
		synchronized (_users) {
			User old = (User) _users.get(user.getID());
			if (old == null) {
				throw new SANMgrException("No such user: " + user.getID());
			}
			if (old.getRole() == 2 && _adminCount() == 1) {
				throw new SANMgrException("The last administrator cannot be removed");
			}
			_users.remove(user.getID());
		}
		_pushCount();
	}

	/** Stores a property of the user and of its sessions. */
	void setUserProperty(String userID, String name, Object value) {
		User changed = null;
		synchronized (_users) {
			User user = (User) _users.get(userID);
			if (user != null) {
				user.putUserProperty(name, value);
				changed = new User(user);
			}
		}
		if (changed != null) {
			for (Iterator it = _server.getSessions().list().iterator(); it.hasNext();) {
				Sessions.Session session = (Sessions.Session) it.next();
				if (session.getUser().getID().equals(userID)) {
					session.setUser(new User(changed));
				}
			}
		}
	}

	/** A copy to store; every user has an e-mail event filter, the default when none is sent. */
	private static User _stored(User user) {
		User stored = new User(user);
		if (stored.getEventFilter() == null) {
			stored.setEventFilter(EventFilter.getDefaultEventFilter());
		}
		return stored;
	}

	private void _checkID(User user) throws SANMgrException {
		if (user == null || user.getID() == null || user.getID().trim().length() == 0) {
			throw new SANMgrException("A user needs an ID");
		}
	}

	private int _adminCount() {
		int n = 0;
		for (Iterator it = _users.values().iterator(); it.hasNext();) {
			if (((User) it.next()).getRole() == 2) {
				n++;
			}
		}
		return n;
	}

	private void _pushCount() {
		synchronized (_users) {
			_server.setProperty("UserCount", Integer.valueOf(_users.size()));
		}
	}

	/** Gives the sessions of the user the new values and calls userChanged on their clients. */
	private void _tellSessions(final User user) {
		for (Iterator it = _server.getSessions().list().iterator(); it.hasNext();) {
			Sessions.Session session = (Sessions.Session) it.next();
			if (session.getUser().getID().equals(user.getID())) {
				session.setUser(new User(user));
				session.push(new Sessions.Push() {
					public void to(Sessions.Session s) throws Exception {
						s.getListener().userChanged(new User(user));
					}
				}, "userChanged");
			}
		}
	}
}
