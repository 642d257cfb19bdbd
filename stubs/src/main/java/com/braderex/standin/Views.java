/*
 * Stand-in for the management server: its views of the SAN.
 */
package com.braderex.standin;

import com.braderex.common.exception.AlreadyExistsException;
import com.braderex.common.sanmgr.SANMgrException;
import com.braderex.common.sanutil.PropertyNames;
import com.braderex.common.view.ViewDefinition;

import java.rmi.server.UID;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The views, the first being the default view (all fabrics), which cannot be removed.  Additions,
 * replacements and removals are pushed to the clients as "ViewAdded", "ViewChanged" (old and new
 * view) and "ViewRemoved".
 */
class Views {
	static final String DEFAULT_NAME = "All Fabrics";

	private final StandInServer _server;
	private final List _views = new ArrayList();

	Views(StandInServer server) {
		_server = server;
		_views.add(new ViewDefinition(DEFAULT_NAME, null, true, Arrays.asList(PropertyNames.getDeviceListPropertyNames())));
	}

	synchronized ViewDefinition getDefaultView() {
		return (ViewDefinition) _views.get(0);
	}

	synchronized ViewDefinition getView(UID id) {
		int i = _indexOf(id);
		return i < 0 ? null : (ViewDefinition) _views.get(i);
	}

	synchronized List getViews() {
		return new ArrayList(_views);
	}

	synchronized String[] getNames() {
		String[] names = new String[_views.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = ((ViewDefinition) _views.get(i)).getName();
		}
		return names;
	}

	void addView(ViewDefinition view) throws SANMgrException, AlreadyExistsException {
		synchronized (this) {
			_check(view);
			if (_indexOf(view.getID()) >= 0) {
				throw new AlreadyExistsException("View exists: " + view.getName());
			}
			_checkName(view, null);
			_views.add(view);
		}
		_server.pushProperty("ViewAdded", null, view);
	}

	void replaceView(ViewDefinition oldView, ViewDefinition newView) throws SANMgrException, AlreadyExistsException {
		ViewDefinition replaced;
		synchronized (this) {
			_check(oldView);
			_check(newView);
			int i = _indexOf(oldView.getID());
			if (i < 0) {
				throw new SANMgrException("No such view: " + oldView.getName());
			}
			_checkName(newView, oldView.getID());
			replaced = (ViewDefinition) _views.set(i, newView);
		}
		_server.pushProperty("ViewChanged", null, new ViewDefinition[] { replaced, newView });
	}

	void removeView(ViewDefinition view) throws SANMgrException {
		ViewDefinition removed;
		synchronized (this) {
			_check(view);
			int i = _indexOf(view.getID());
			if (i < 0) {
				throw new SANMgrException("No such view: " + view.getName());
			}
			if (i == 0) {
				throw new SANMgrException("The default view cannot be removed");
			}
			removed = (ViewDefinition) _views.remove(i);
		}
		_server.pushProperty("ViewRemoved", null, removed);
	}

	private static void _check(ViewDefinition view) throws SANMgrException {
		if (view == null || view.getID() == null || view.getName() == null || view.getName().trim().length() == 0) {
			throw new SANMgrException("A view needs an ID and a name");
		}
	}

	/** No two views have the same name (case ignored), except a view and its replacement. */
	private void _checkName(ViewDefinition view, UID replacing) throws AlreadyExistsException {
		for (Iterator it = _views.iterator(); it.hasNext();) {
			ViewDefinition other = (ViewDefinition) it.next();
			if (other.getName().equalsIgnoreCase(view.getName()) && !other.getID().equals(replacing)) {
				throw new AlreadyExistsException("A view is named " + view.getName());
			}
		}
	}

	private int _indexOf(UID id) {
		for (int i = 0; i < _views.size(); i++) {
			if (((ViewDefinition) _views.get(i)).getID().equals(id)) {
				return i;
			}
		}
		return -1;
	}
}
