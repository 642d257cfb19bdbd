package com.braderex.newclient.framework.xul;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * Base class for all xul controllers. Provides common access for convenience.
 */
public abstract class XulController implements IController {

	private String _name = null;
	private String _helpKey;
	private IView _view;
	/**
	 * Created on the first addSubController call. Null means no child was ever added, so every
	 * reader checks for null first.
	 */
	private List/*XulController*/ _subcontrollers = null;
	/**
	 * Created when the first listener is added. Until then every firePropertyChange overload does
	 * nothing.
	 */
	private PropertyChangeSupport _changeSupport;

	/**
	 * Initialize a controller with the associated view.
	 * @param view the view
	 */
	public XulController(IView view) {
		_view = view;
	}

	/**
	 * Returns the view of this controller.
	 * @return the view
	 */
	public IView getView() {
		return _view;
	}

	/**
	 *@see IController#getName()
	 */
	public String getName() {
		return _name;
	}

	/**
	 *@see IController#setName(String)
	 */
	public void setName(String name) {
		_name = name;
	}

	/**
	 * Set the help key of this controller.
	 * @param key the help key
	 */
	public void setHelpKey(String key) {
		_helpKey = key;
	}

	/**
	 *@see IController#getHelpKey()
	 */
	public String getHelpKey() {
		return _helpKey;
	}

	/**
	 *@see IController#initializeView(Parameters)
	 */
	public abstract void initializeView(Parameters parameters);

	/**
	 *@see IController#finalizeView()
	 */
	public abstract void finalizeView();

	/**
	 * Returns a string representation of this controller.
	 * @return the full class name
	 */
	public String toString() {
		// Only the class name is returned, so two instances of the same class print the same.
		return this.getClass().getName();
	}

	/**
	 * Open a dialog window.
	 * @param key the registered key of the dialog window
	 */
	public void openDialog(String key) {
		XulManager.getXulManager().openDialog(this, key);
	}

	/**
	 * Open a dialog window with parameters.
	 * @param key the registered key of the dialog window
	 * @param params the parameter object
	 */
	public void openDialog(String key, Parameters params) {
		XulManager.getXulManager().openDialog(this, key, params);
	}

	/**
	 * Open a dialog window with parameters and window features.
	 * @param key the registered key of the dialog window
	 * @param params the parameters object
	 * @param features the window features object
	 */
	public void openDialog(String key, Parameters params,
			WindowFeatures features) {
		XulManager.getXulManager().openDialog(this, key, params, features);
	}

	/**
	 * Open a software window.
	 * @param key the registered software window key
	 * @param params the parameters object
	 */
	public void openWindow(String key, Parameters params) {
		// Unlike openDialog, this controller is not passed to the manager.
		XulManager.getXulManager().openWindow(key, params);
	}

	/**
	 * Open a software window with window features.
	 * @param key the registered software window key
	 * @param params the parameters object
	 * @param features the window features object
	 */
	public void openWindow(String key, Parameters params,
			WindowFeatures features) {
		XulManager.getXulManager().openWindow(key, params, features);
	}

	/**
	 * Returns the swing popup menu associated with the key.
	 * @param key the associated key
	 * @return a swing popup menu
	 */
	protected JPopupMenu getPopupMenu(String key) {
		return XulManager.getXulManager().getPopup(key);
	}

	/**
	 * Returns the menu associated with the key.
	 * @param id the associated key
	 * @return a menu
	 */
	protected JMenu getUserMenu(String id) {
		return XulManager.getXulManager().getUserMenu(id);
	}

	/**
	 * Returns the action associated with the key.
	 * @param key the associated key
	 * @return an action
	 */
	public Action getAction(String key) {
		return XulManager.getXulManager().getAction(this, key);
	}

	/**
	 * Returns the broadcaster associated with the key.
	 * @param key the associated key
	 * @return a broadcaster
	 */
	public IBroadcaster getBroadcaster(String key) {
		return XulManager.getXulManager().getNode(key);
	}

	/**
	 * Register an action under the key for this controller.
	 * @param id the associated key
	 * @param action the action
	 */
	public void putAction(String id, Action action) {
		XulManager.getXulManager().putAction(this, id, action);
	}

	/**
	 *@see IController#putDataSource(String,Object)
	 */
	public void putDataSource(String key, Object dataSource) {
		XulManager.getXulManager().putDataSource(key, dataSource);
	}

	/**
	 * Returns the gui properties.
	 * @return the gui properties
	 */
	public static Properties getGUIProperties() {
		return XulManager.getXulManager().getGUIProperties();
	}

	/**
	 * Returns the string associated with the key.
	 * @param key the associated key
	 * @return a localized string
	 */
	public static String getString(String key) {
		return XulManager.getXulManager().getString(key);
	}

	/**
	 * Returns the icon associated with the key.
	 * @param key the associated key
	 * @return an icon
	 */
	public static Icon getIcon(String key) {
		return XulManager.getXulManager().getIcon(key);
	}

	/**
	 * Display a warning box.
	 * @param message the warning message
	 */
	public void showWarnBox(String message) {
		// The box is parented to this controller's view container, so a view must be set first.
		XulManager.getXulManager().showWarnBox(getView().getContainer(),
				message);
	}

	/**
	 * Display an error box.
	 * @param message the error message
	 */
	public void showErrorBox(String message) {
		XulManager.getXulManager().showErrorBox(getView().getContainer(),
				message);
	}

	/**
	 * Display an informative message box.
	 * @param message the message
	 * @param blocking true for a modal box
	 */
	public void showInformBox(String message, boolean blocking) {
		XulManager.getXulManager().showInformBox(getView().getContainer(),
				message, blocking);
	}

	/**
	 * Display an informative message box.
	 * @param message the message
	 */
	public void showInformBox(String message) {
		// Defaults to a modal box.
		showInformBox(message, true);
	}

	/**
	 * Display a confirm box.
	 * @param message the message to ask the user
	 * @return true if the user approved
	 */
	public boolean showConfirmBox(Object message) {
		return XulManager.getXulManager().showConfirmBox(getView().getContainer(),
				message);
	}

	/**
	 * ArrayList.add always returns true and allows duplicates, so adding the same controller twice
	 * lists it twice.
	 */
	boolean addSubController(XulController c) {
		if (_subcontrollers == null) {
			_subcontrollers = new ArrayList();
		}
		return _subcontrollers.add(c);
	}

	/**
	 * Removes only the first occurrence, matched by equals. Returns false when no child was ever
	 * added.
	 */
	boolean removeSubController(XulController c) {
		if (_subcontrollers != null) {
			return _subcontrollers.remove(c);
		}
		return false;
	}

	/**
	 * Returns the first occurrance of a subcontroller within this controller of the given type.
	 * @param type the controller type
	 * @return the first subcontroller of the type or null if not found
	 */
	protected XulController getSubController(Class type) {
		if (_subcontrollers != null) {
			Iterator i = _subcontrollers.iterator();

			while (i.hasNext()) {
				XulController data = (XulController) i.next();
				// Only the exact class matches, so a subclass of type is not found. The search is
				// depth-first: each child is tested, then its own descendants, before the next
				// sibling.
				if (data.getClass().equals(type)) {
					return data;
				}

				XulController c = data.getSubController(type);
				if (c != null) {
					return c;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the first subcontroller, searched recursively, with the given name and type.
	 * @param id the controller name
	 * @param type the controller type
	 * @return the matching subcontroller or null if not found
	 */
	protected XulController getSubController(String id, Class type) {
		if (_subcontrollers != null) {
			Iterator i = _subcontrollers.iterator();

			while (i.hasNext()) {
				XulController data = (XulController) i.next();
				// Both the name and the exact class must match. The search order is the same
				// depth-first walk as the type-only overload.
				if (data.getName() != null && data.getName().equals(id)
						&& data.getClass().equals(type)) {
					return data;
				}

				XulController c = data.getSubController(id, type);
				if (c != null) {
					return c;
				}
			}
		}
		return null;
	}

	/**
	 * Open a subview of this controller.
	 * @param key the registered subview key
	 * @param params the parameter object
	 */
	public void openSubView(String key, Parameters params) {
		XulManager.getXulManager().openView(this, key, params);
	}

	/**
	 * Close a subview of this controller.
	 * @param key the registered subview
	 */
	public void closeSubView(IView key) {
		XulManager.getXulManager().closeView(this, key);
	}

	/**
	 * Synchronized so that two threads adding the first listeners cannot each create a support
	 * object and lose one of the registrations.
	 */
	public synchronized void addPropertyChangeListener(
			PropertyChangeListener listener) {
		if (_changeSupport == null) {
			_changeSupport = new PropertyChangeSupport(this);
		}
		_changeSupport.addPropertyChangeListener(listener);
	}

	public synchronized void removePropertyChangeListener(
			PropertyChangeListener listener) {
		if (_changeSupport != null) {
			_changeSupport.removePropertyChangeListener(listener);
		}
	}

	/**
	 * PropertyChangeSupport sends no event when the old and new values are equal and non-null.
	 */
	protected void firePropertyChange(String propertyName, Object oldValue,
			Object newValue) {
		if (_changeSupport != null) {
			_changeSupport.firePropertyChange(propertyName, oldValue, newValue);
		}
	}

	/**
	 * With equal primitive values no event is sent, for example false to false or 3 to 3.
	 */
	public void firePropertyChange(String propertyName, boolean oldValue,
			boolean newValue) {
		if (_changeSupport != null) {
			_changeSupport.firePropertyChange(propertyName, oldValue, newValue);
		}
	}

	public void firePropertyChange(String propertyName, int oldValue,
			int newValue) {
		if (_changeSupport != null) {
			_changeSupport.firePropertyChange(propertyName, oldValue, newValue);
		}
	}
}
