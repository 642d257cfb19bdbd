/*
 * A read-only four-column Swing table model over a list of WWNs, showing each WWN with its port,
 * that port's node and its fabric, all looked up through the AccessControlSession. An INCLUDED
 * model lists the selected element's access-control set. An AVAILABLE model lists known HBA WWNs
 * not yet included, optionally narrowed to the element's fabric. getWWNs builds the list lazily
 * and refresh drops it, firing a table data change. Session include, exclude and rebuild
 * notifications all call refresh, so each model recomputes its rows after any WWN moves.
 */
package com.braderex.newclient.view.accesscontrol;

import com.braderex.common.coremodel.IFCNode;
import com.braderex.common.coremodel.IFCPort;
import com.braderex.common.coremodel.IFabric;
import com.braderex.common.coremodel.IManagedElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

public class WWNTableModel extends AbstractTableModel {
	public static int INCLUDED = 0;
	public static int AVAILABLE = 1;
	
	/**
	 * Indexed by the *_COLUMN constants below; getColumnClass and getColumnName assume columnIndex
	 * lies in 0..3 and throw ArrayIndexOutOfBoundsException otherwise.
	 */
	private static Class[] columnClasses = new Class[] {String.class, IFCPort.class, IFCNode.class, IFabric.class};
	private static String[] columnNames = new String[] {"wwn", "port", "device", "fabric"};
	
	private static final int WWN_COLUMN = 0;
	private static final int PORT_COLUMN = 1;
	private static final int DEVICE_COLUMN = 2;
	private static final int FABRIC_COLUMN = 3;

    private AccessControlSession session;
    // INCLUDED or AVAILABLE
	private int modelType;
	// the selected access control element
	private IManagedElement accessControlElement;
	// the list of wwns for this model.
	private List wwns;
	/**
	 * When true, an AVAILABLE model keeps only WWNs whose port's fabric equals the fabric of the
	 * element's first port.
	 */
	private boolean filterOtherFabrics;
	
	private List updateListeners = new ArrayList();
	
	public WWNTableModel(AccessControlSession session,
				int modelType,
				IManagedElement accessControlElement) {
	    this.session = session;
		this.modelType = modelType;
		this.accessControlElement = accessControlElement;
		// Registering here means every include, exclude or rebuild in the session discards this
		// model's cached rows.
		session.addAccessControlSessionListener(new AccessControlSessionEventHandler());
	}

	
	public IManagedElement getAccessControlElement() {
		return accessControlElement;
	}

	public void setAccessControlElement(IManagedElement accessControlElement) {
		this.accessControlElement = accessControlElement;
		refresh(true);
	}

	public boolean isFilterOtherFabrics() {
		return filterOtherFabrics;
	}

	public void setFilterOtherFabrics(boolean filterOtherFabrics) {
		this.filterOtherFabrics = filterOtherFabrics;
		refresh(true);
	}

	/**
	 * Returns the wwns at the given rows.
	 * @return the wwns at the given rows.
	 */
	public String[] getWWNsAtRows(int[] rows) {
		String[] result = new String[rows.length];
		for (int i = 0; i < rows.length; i++) {
			// Row indexes map straight into the cached list, so they must come from the rows shown
			// since the last refresh.
			result[i] = (String) wwns.get(rows[i]);
		}
		return result;
	}

	public int[] getRowsForWWNs(String[] wwns) {
		int[] result = new int[wwns.length];
		for (int i = 0; i < wwns.length; i++) {
			result[i] = this.wwns.indexOf(wwns[i]);
		}
		return result;
	}
	
	public void addUpdateListener(IUpdateListener listener) {
		updateListeners.add(listener);
	}

	public void removeUpdateListener(IUpdateListener listener) {
		updateListeners.remove(listener);
	}

	/**
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		return getWWNs().size();
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		return columnNames.length;
	}

	/**
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		String wwn = (String) getWWNs().get(rowIndex);
	    // The port is null for a WWN with no known port, so the device and fabric columns check
	    // for it before using it.
	    IFCPort port = session.getPort(wwn);
		switch (columnIndex) {
		    case WWN_COLUMN: return wwn;
		    case PORT_COLUMN: return port;
		    case DEVICE_COLUMN: return port != null ? port.getNode() : null;
		    case FABRIC_COLUMN: return port != null ? session.getFabric(port) : null;
		}
		throw new IllegalArgumentException("invalid column");
	}

	/**
	 * @see javax.swing.table.TableModel#setValueAt(Object, int, int)
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		throw new UnsupportedOperationException();
	}

	/**
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
	public Class getColumnClass(int columnIndex) {
		return columnClasses[columnIndex];
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public String getColumnName(int column) {
		return columnNames[column];
	}

	/**
	 * Refreshes the model data.
	 */
	private void refresh(boolean fireUpdates) {
		// Include and exclude events call refresh(false); element, filter and rebuild changes call
		// refresh(true), so only those are wrapped in aboutToUpdate and finishedUpdate.
		if (fireUpdates)
			fireAboutToUpdate();
		// Clearing the cache makes the next getRowCount or getValueAt call rebuild the list
		// through getWWNs.
		wwns = null;
		fireTableDataChanged();
		if (fireUpdates)
			fireFinisedUpdate();
	}
	
	private void fireAboutToUpdate() {
		for (Iterator it = updateListeners.iterator(); it.hasNext();) {
			IUpdateListener listener = (IUpdateListener) it.next();
			listener.aboutToUpdate();
		}
	}
	
	private void fireFinisedUpdate() {
		for (Iterator it = updateListeners.iterator(); it.hasNext();) {
			IUpdateListener listener = (IUpdateListener) it.next();
			listener.finishedUpdate();
		}
	}

	private List getWWNs() {
		if (wwns == null) {
			if (modelType == AVAILABLE) {
				Set wwnSet = null;
				wwnSet = new HashSet(session.getAllWWNs());
				// WWNs already included for the element are not offered again; with the filter on,
				// neither are those of ports outside the element's fabric.
				if (accessControlElement != null) {
					wwnSet.removeAll(session.getIncludedWWNs(accessControlElement));
					if (filterOtherFabrics) {
						IFCPort[] ports = ((IFCNode) accessControlElement).getPorts();
						// The element's fabric comes from its first port; with no ports it is
						// null, and then only WWNs whose port has no fabric pass the filter.
						IFabric fabric = ports.length > 0 ? session.getFabric(ports[0]) : null;
						for (Iterator it = wwnSet.iterator(); it.hasNext();) {
							// getAllWWNs keeps only WWNs with a known port
							if (session.getFabric(session.getPort((String) it.next())) != fabric)
								it.remove();
						}
					}
				}
				wwns = new ArrayList(wwnSet);
			} else {
            	// With no element selected, an INCLUDED model is empty while an AVAILABLE model
            	// lists every known WWN.
            	if (accessControlElement == null) {
            		wwns = Collections.EMPTY_LIST;
            	} else if (modelType == INCLUDED) {
    				wwns = new ArrayList(session.getIncludedWWNs(accessControlElement));
            	}
			}
		}
		return wwns;
	}
	
	private class AccessControlSessionEventHandler extends AccessControlSessionAdapter {
		public void wwnsIncluded(IManagedElement accessControlElement, List wwns) {
			refresh(false);
		}
		public void wwnsExcluded(IManagedElement exportable, List wwns) {
			refresh(false);
		}
		public void dataChanged() {
		    refresh(true);
		}
	}
}
