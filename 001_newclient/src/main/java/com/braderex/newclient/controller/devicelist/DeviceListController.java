/*
 * Fills a device table view with rows and keeps its selection in step with the rest of the client.
 * Rows come from one of two sources. In planning mode they are rebuilt from the plan model's nodes
 * each time the observed model changes, and selection is exchanged through the selection
 * broadcaster's "deviceSelectionMonitor" property. Otherwise a device listener queues each device
 * event onto the Swing thread, where it updates `_deviceList` and the view, and table selections
 * go out through `_gStateChanger` as states 102 or 103. Session changes set whether rows are
 * editable, based on the user's role.
 */
package com.braderex.newclient.controller.devicelist;

import com.braderex.common.coremodel.IKey;
import com.braderex.common.coremodeladapter.DeviceEvent;
import com.braderex.common.coremodeladapter.DeviceListener;
import com.braderex.common.coremodeladapter.DeviceListenerManager;
import com.braderex.common.coremodeladapter.DeviceStateManager;
import com.braderex.common.coremodeladapter.IDeviceListenerHandler;
import com.braderex.common.coremodeladapter.IDeviceStateChanger;
import com.braderex.common.coremodeladapter.ManagedDevice;
import com.braderex.common.coremodeladapter.ManagedDeviceList;
import com.braderex.common.coremodeladapter.ManagedDeviceManager;
import com.braderex.common.planning.IPlanModel;
import com.braderex.common.planning.IPlanNode;
import com.braderex.common.sanutil.DeviceTypes;
import com.braderex.common.sanutil.IPropertyCollection;
import com.braderex.common.system.IPropertyFacade;
import com.braderex.newclient.controller.ISearchableDeviceList;
import com.braderex.newclient.controller.main.MainFrameController;
import com.braderex.newclient.framework.xul.Parameters;
import com.braderex.newclient.framework.xul.XulController;
import com.braderex.newclient.session.SessionManager;
import com.braderex.newclient.view.devicelist.IDeviceList;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The controller for the device list in the leftmost panel.
 */

public class DeviceListController extends XulController implements PropertyChangeListener, ISearchableDeviceList {
    
    /**
     * Decides where rows come from and how selection is published. Set from the "IPlanning"
     * parameter in initializeView, or later by setPlanning.
     */
    private boolean _planning = false;
    
    private IPlanModel _planModel = null;

    /**
     * Rows built from the managed device list outside planning mode, kept alongside the view so
     * device events can find rows by key. It stays null until _initGraphData first runs.
     */
    private List _deviceList;

    /**
     * Last key this list selected or was told about. Selection handlers compare against it so that
     * a selection they caused is not sent out again.
     */
    private Object _selectedKey = null;

    private MainFrameController.DeviceSelectionBroadCaster _selectionBroadCaster = null;

    /**
     * Applied to every row as it is created, and to all view rows when the session changes.
     */
    private boolean _rowEditable = true;

    private SessionManager _sm;
    
    private SessionChangeListener _sessionChangeListener = new SessionChangeListener();
    
    /**
     * Created only in _initDeviceDataModel, so it is null in planning mode. The selection listener
     * uses it only when not planning.
     */
    private MyDeviceStateChanger _gStateChanger;
    
    /**
     * Registers the copy and select-all actions under the names the view's markup refers to.
     */
    public DeviceListController(IDeviceList view) {
        super(view);
        putAction("editCopyDeviceList", new DeviceListCopyAction(this));
        putAction("editSelectAllDeviceList", new DeviceListSelectAllAction(this));
    }

    private IDeviceList view() {
        return (IDeviceList)getView();
    }

    public void initializeView(Parameters params) {
        Object boolObject = params.getObject("IPlanning");
        // Only an object equal to Boolean true turns planning on. A missing parameter or any other
        // value leaves it off.
        _planning = (boolObject != null) ? boolObject.equals(new Boolean(true)) : false;

        if(_planning) {
            _selectionBroadCaster = (MainFrameController.DeviceSelectionBroadCaster)
                    params.getObject("SelectionBroadCaster");
            if (_selectionBroadCaster != null) {
                // The controller receives the broadcaster's property changes in propertyChange,
                // including the selections it puts there itself.
                _selectionBroadCaster.addPropertyChangeListener(this);
            }

            setPlanModel((IPlanModel)params.getObject("planningModel"));
            view().setPlanning(true);
        } else {
            // Subscribes to device events. DeviceListMonitor then publishes whether anything is
            // selected and can be copied.
            _initDeviceDataModel();
            view().addDeviceListSelectionListener(new DeviceListMonitor(this));
        }
        
        // Loading rows from the managed device list is controlled by this separate flag, not by
        // the planning mode.
        boolObject = params.getObject("planToSan");
        boolean planToSan = (boolObject != null) ? boolObject.equals(new Boolean(true)) : false;
        if (planToSan) _initGraphData();

        _sm = (SessionManager)params.getObject("SessionManager");
        if (_sm != null) {
            _sm.addSessionChangeListener(_sessionChangeListener);
        }
        // With no current session, rows keep the default editable state until a session change
        // arrives.
        if ((_sm != null) && (_sm.getCurrentSession() != null)) {
            // Role 1 gets read-only rows
            if(_sm.getCurrentSession().getUser().getRole() == 1) _rowEditable = false;
        }

        // Added in both modes. It is the only place where table selection leaves this controller.
        view().addDeviceListSelectionListener(new MyListSelectionListener());
    }

    /**
     * The model must also implement IPropertyFacade, because of the cast. A new observer is added
     * on each call, and rows are reloaded at once.
     */
    private void setPlanModel (IPlanModel model) {
        _planModel = model;
        ((IPropertyFacade)_planModel).addObserver(new PlanModelListener());
        _initPlanningDataModel();
    }

    /**
     * Recomputes editability from the current user's role on every session change, and pushes it
     * onto every row already in the view. A current session must exist when the event fires.
     */
    private class SessionChangeListener implements ChangeListener {
        public void stateChanged(ChangeEvent ev) {
            if (_sm.getCurrentSession().getUser().getRole() == 1) {
                _rowEditable = false;
            } else { 
                _rowEditable = true;
            }

            List rows = view().getViewRows();
            Iterator iter = rows.iterator();
            while (iter.hasNext()) {
                DeviceTableRow row = (DeviceTableRow)iter.next();
                row.setEditable(_rowEditable);
            }
        }
    }
        
    /**
     * Rebuilds the view from plan nodes. Each node must also be an IPropertyCollection, and its
     * "GUID" property value becomes the row key. `_deviceList` is not touched here.
     */
    private void _initPlanningDataModel() {
        Collection nodes = _planModel.getNodes();

        // Get rid of the old data -- assume this is a reload, so the
        // data model is already set up, and different from the one provided.
        view().removeAllRows();

        // A null node collection leaves the view empty after the clear above.
        if (nodes != null) {
                        Iterator iter = nodes.iterator();
                        while (iter.hasNext()) {
                            IPlanNode node = (IPlanNode)iter.next();
                            if (node != null) {
                                DeviceTableRow newRow = createRow(node, ((IPropertyCollection)node).getPropertyValue("GUID"));
                                if (newRow != null) {
                                    view().addNewRow(newRow);
                                }
                            }
                        }
           
        }
    }
        
    /**
     * Undoes the broadcaster registration made in initializeView for planning mode.
     */
    public void finalizeView() {
        if (_selectionBroadCaster != null) {
            _selectionBroadCaster.removePropertyChangeListener(this);
        }
    }

    private void _initDeviceDataModel() {

        // The handler's events arrive on the caller's thread, so the handler moves all work onto
        // the Swing thread.
        DeviceListenerManager _gInstance = DeviceListenerManager.getInstance();
        Object theKey = null;
        int theMessage = 0;
        IDeviceListenerHandler listenerHandler = new MyDeviceListenerHandler();
        DeviceListener listener = new DeviceListener(theKey, theMessage, listenerHandler);

        // Add the listener.
        _gInstance.addDeviceListener(listener, theKey, theMessage);

        // initialize myself as a device state changer.
        _gStateChanger = new MyDeviceStateChanger(); 
    }

    /**
     * Publishes selection changes through the DeviceStateManager singleton. Its events may come
     * back to this list as device events.
     */
    private class MyDeviceStateChanger implements IDeviceStateChanger {

        public MyDeviceStateChanger() {
        }

        /**
         * Change the current device selected over in the device manager. This
         * will in turn fire of more events to notify everyone of this change,
         * including the table itself (to update selections)
         * 
         * @param theKey
         *            the device key
         * @param theState
         *            the state to which to change to
         */
        public void setDeviceChange(Object theKey, int theState) {
            DeviceStateManager stateMgr = DeviceStateManager.getInstance();
            stateMgr.setDeviceStateChange(theKey, theState);
        }
    }

    /**
     * Refills `_deviceList` and the view from the current managed device list. The list must
     * already exist; this is reached only from _initGraphData's reload branch, after the view has
     * been cleared. With no device list it returns without touching `_deviceList`.
     */
    private void addNewRows() {
        ManagedDeviceManager deviceMgr = ManagedDeviceManager.getInstance();
        ManagedDeviceList managedDeviceList = deviceMgr.getSanDeviceList();

        if (managedDeviceList == null) {
            return;
        }

        _deviceList.clear();
        
        // add all devices
        Set theSet = managedDeviceList.getManagedDeviceKeys();
        // The key set is locked while iterating, so other code that locks the same set cannot
        // change it mid-loop.
        synchronized (theSet) {
            Iterator deviceIterator = theSet.iterator();
            while (deviceIterator.hasNext()) {
                IKey key = (IKey) deviceIterator.next();
                // Each key in the set is expected to have a managed device, because the result is
                // dereferenced.
                IPropertyCollection props = managedDeviceList.getManagedDevice(key).getPropertyCollection();
                DeviceTableRow newRow = createRow(props, key);
                if (newRow != null) {
                    _deviceList.add(newRow);
                    view().addNewRow(newRow);
                    newRow.setEditable(_rowEditable);
                }
            }
        }
    }

    /**
     * On the first call, builds the row list and hands it to the view as table data. Later calls
     * keep the same list object, clear the view and re-add rows, so the references the
     * device-event handler keeps stay valid.
     */
    private void _initGraphData() {
        if (_deviceList == null) {
            view().setTableData(_deviceList = createRowList());
        } else {
            view().removeAllRows();
            addNewRows();
        }
    }

    private class MyDeviceListenerHandler implements IDeviceListenerHandler {

        public void MyDeviceListenerHandler() {
        }

        /**
         * This will handle all the device management events.
         * 
         * @param event
         *            the event generated by the DeviceManager
         */
        public void handleDeviceEvent(final DeviceEvent event) {
            // Update the list of devices - using the event-dispatching thread.
            final ManagedDeviceList mDeviceList = ManagedDeviceManager.getInstance().getSanDeviceList();
            // The managed device list is captured when the event arrives. The row list and view
            // are changed only inside this Swing-thread task.
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    int theMsg = event.getEventType();
                    Object theKey = event.getEventDeviceKey();
                    Iterator iter;
                    switch (theMsg) {
                    // Only the first row with an equal key is refreshed, and only if the device is
                    // still in the managed list.
                    case 4:
                        // device changed
                        iter = _deviceList.iterator();
                        while (iter.hasNext()) {
                            DeviceTableRow oldRow = (DeviceTableRow)iter.next();
                            Object key = oldRow.getKey();
                            ManagedDevice md = mDeviceList.getManagedDevice(key);
                            if (key instanceof IKey) {
                                if (key.equals(theKey) && md != null) {
                                    IPropertyCollection props = md.getPropertyCollection();
                                    oldRow.replacePropertyValues(props);
                                    break;
                                }
                            }
                        }
                        break;

                    case 27:
                    case 28:
                        // device added
                        if (theKey instanceof IKey) {
                            // The added device must already be in the managed list, because the
                            // result is dereferenced.
                            IPropertyCollection props = mDeviceList.getManagedDevice(theKey).getPropertyCollection();
                            DeviceTableRow newRow = createRow(props, theKey);
                            if (newRow != null) {
                                _deviceList.add(newRow);
                                view().addNewRow(newRow);
                                newRow.setEditable(_rowEditable);
                            }
                        }
                        break;

                    // Removes every row with an equal key, not just the first. It uses
                    // Iterator.remove, so the loop can continue safely.
                    case 7:
                        // device removed
                        iter = _deviceList.iterator();
                        while (iter.hasNext()) {
                            DeviceTableRow oldRow = (DeviceTableRow)iter.next();
                            Object key = oldRow.getKey();
                            if (key instanceof IKey) {
                                if (key.equals(theKey)) {
                                    iter.remove();
                                    view().removeRow(oldRow);
                                }
                            }
                        }
                        break;

                    // Records the key before selecting the row, so the table selection event that
                    // follows sees the same key in MyListSelectionListener and does not publish
                    // state 102 again.
                    case 102:
                        // update selected node in tree
                        if (theKey == _selectedKey) {
                            break;
                        }
                        setSelectedKey(theKey);

                        // Locate the current row and mark selection with
                        // row background color in the table.
                        iter = _deviceList.iterator();
                        while (iter.hasNext()) {
                            DeviceTableRow oldRow = (DeviceTableRow)iter.next();
                            Object key = oldRow.getKey();
                            if (key instanceof IKey) {
                                if (key.equals(theKey)) {
                                    view().centerAndSelectRow(oldRow);
                                    break;
                                }
                            }

                        }
                        break;

                    // Both event types trigger a full rebuild through _initGraphData.
                    case 5:
                    case 31:
                        // device list changed or selected
                        _initGraphData();
                        break;
                    }
                }
            });
        }
    }

    /**
     * Returns null for a null property collection and for the three listed device types, and every
     * caller skips null rows. For example, a "DeviceType" string that DeviceTypes maps to 2729
     * yields no row. Every row created here gets the current editability.
     */
    private DeviceTableRow createRow(IPropertyCollection props, Object key) {
        if (props != null) {
            String deviceTypeStr = props.getPropertyValue("DeviceType");
            int deviceTypeInt = DeviceTypes.getDeviceTypeFromIntString(deviceTypeStr);
            if ((deviceTypeInt == 2721) || (deviceTypeInt == 2729)
                    || (deviceTypeInt == 2728)) {
                return null;
            }
            DeviceTableRow row = new DeviceTableRow(key, props, _planning);
            row.setEditable(_rowEditable);
            return row;
        }
        return null;
    }
    
    /**
     * Always returns a list, which is empty when there is no managed device list. Unlike
     * addNewRows, it does not touch the view.
     */
    private List createRowList() {
        ArrayList result = new ArrayList();

        ManagedDeviceManager deviceMgr = ManagedDeviceManager.getInstance();
        ManagedDeviceList managedDeviceList = deviceMgr.getSanDeviceList();

        if (managedDeviceList == null) {
            return result;
        }

        // add all devices
        Set theSet = managedDeviceList.getManagedDeviceKeys();
        synchronized (theSet) {
            Iterator deviceIterator = theSet.iterator();
            while (deviceIterator.hasNext()) {
                IKey key = (IKey) deviceIterator.next();
                IPropertyCollection props = managedDeviceList.getManagedDevice(key).getPropertyCollection();
                DeviceTableRow newRow = createRow(props, key);
                if (newRow != null) {
                    result.add(newRow);
                }
            }
        }
        
        return result;
    }

    /**
     * Planning rows are identified by their "GUID" property, other rows by their key. Anything
     * that is not a DeviceTableRow gives null.
     */
    public Object getKeyForRow (Object row) {
        if (row instanceof DeviceTableRow) {
            DeviceTableRow r = (DeviceTableRow) row;
            if (r.isPlanning()) {
                return r.getProperty("GUID");
            }
            return ((DeviceTableRow)row).getKey();
        } else {
            return null;
        }
    }

    /**
     * Scans the view's rows in order, identifying each row the same way getKeyForRow does, and
     * returns the first whose id equals the key, or null.
     */
    public Object getRowForKey (Object key) {
        List rows = getDeviceRows();
        int len = rows.size();
        for (int i=0; i<len; i++) {
            DeviceTableRow row = (DeviceTableRow)rows.get(i);
            Object id = null;
            if (row.isPlanning()) {
                id = row.getProperty("GUID");
            } else {
                id = row.getKey();
            }

            if (id.equals(key)) {
                return row;
            }
        }
        return null;
    }

    public void selectNone() {
        view().clearSelection();
    }
    
    public List getDeviceRows() {
        return view().getViewRows();
    }
    
    /**
     * Uses the same id rule as getRowForKey. If two rows share an id, the later row replaces the
     * earlier one in the map.
     */
    public Map toKeyMap (List rows) {
        Map map = new HashMap();
        int len = rows.size();
        for (int i=0; i<len; i++) {
            DeviceTableRow row = (DeviceTableRow)rows.get(i);
            Object key = null;
            if (row.isPlanning()) {
                key = row.getProperty("GUID");
            } else {
                key = row.getKey();
            }
            
            map.put(key, row);
        }
        return map;
    }
    
    /**
     * Each non-null column value is upper-cased before the substring test, but `searchString` is
     * not, so callers must pass upper case for a case-insensitive match. For example, "SW" matches
     * a column value of "switch01", because it becomes "SWITCH01".
     */
    public boolean isMatchedRow (Object row, String searchString) {
        if ((row != null) && (row instanceof DeviceTableRow)) {
            DeviceTableRow r = (DeviceTableRow)row;
            boolean hit = false;
            
            int nCols = view().getColumnCount();
            for (int c = 0; c<nCols; c++) {
                Object o = r.getColumnValue(c);
                if (o != null) {
                    String s = r.getColumnValue(c).toString().toUpperCase();
                    if ((s != null) && (s.indexOf(searchString) >= 0)) {
                        hit = true;
                        break;
                    }
                }
            }
            return hit;
        } 
        
        return false;
    }
    
    /**
     * Changes only the flag. Existing rows and listeners stay as they were set up in
     * initializeView.
     */
    public void setPlanning (boolean b) {
        _planning = b;
    }
    
    public boolean isPlanning () {
        return _planning;
    }
    
    public String exportAsCSV() {
        return view().exportAsCSV();
    }
    
    public Object getSelectedKey() {
        return _selectedKey;
    }
    
    public void setSelectedKey (Object key) {
        _selectedKey = key;
    }
    
    public void centerAndSelectRow (Object row) {
        view().centerAndSelectRow(row);
    }

    private void removeAllRows() {
    }

    private boolean isReadOnly() {
        return true;
    }    

    private static class DeviceListCopyAction extends AbstractAction {
        
        private final DeviceListController controller;

        private DeviceListCopyAction(DeviceListController controller) {
            this.controller = controller;
        }

        /**
         * Copying works on whatever the view reports as selected.
         */
        public void actionPerformed (ActionEvent event) {
            controller.view().copySelectedDevices();
        }
    }

    private static class ShowPropertiesAction extends AbstractAction {
        
        private final DeviceListController controller;

        private ShowPropertiesAction(DeviceListController controller) {
            this.controller = controller;
        }
        
        /**
         * Passes the last selected key to the properties dialog under "IKey".
         */
        public void actionPerformed (ActionEvent e) {
            Parameters params = new Parameters();
            params.put("IKey", controller._selectedKey);
            controller.openDialog("PropertiesDialog.xml", params);
        }
    }

    private static class DeviceListSelectAllAction extends AbstractAction {
        
        private final DeviceListController controller;

        private DeviceListSelectAllAction(DeviceListController controller) {
            this.controller = controller;
        }
        
        public void actionPerformed (ActionEvent event) {
            controller.view().selectedAllDevices();
        }
    }
    
    private class MyListSelectionListener implements ListSelectionListener {

        public MyListSelectionListener () {
        }
        
        /**
         * Only the first selected row drives the published selection.
         */
        public void valueChanged(ListSelectionEvent e) {
            //Ignore extra messages.
            if (e.getValueIsAdjusting()) {
                return;
            }

            ListSelectionModel model = (ListSelectionModel)e.getSource();
            // On an empty selection outside planning mode, state 103 is sent with the last key.
            // `_selectedKey` keeps its value afterwards.
            if (model.isSelectionEmpty()) {
                // Outside planning mode, report the cleared selection.
                if (!_planning) {
                    _gStateChanger.setDeviceChange(_selectedKey, 103);
                }
            } else {
                //Find out which indexes are selected.
                List selectionRows = view().getSelectedRowArray();
                if (selectionRows != null && !selectionRows.isEmpty()) {
                    DeviceTableRow row = (DeviceTableRow)selectionRows.get(0);
                    // This is a reference comparison, so re-selecting the row for the current key
                    // object publishes nothing.
                    if (row.getKey() != _selectedKey) {
                        _selectedKey = row.getKey();
                        if (_planning) {
                            // This controller also listens to the broadcaster. propertyChange
                            // ignores this value because it is the same object as `_selectedKey`.
                            _selectionBroadCaster.putValue("deviceSelectionMonitor", _selectedKey);
                        } else {
                            // Send out a global event so that the rest of the app knows.
                            _gStateChanger.setDeviceChange(_selectedKey, 102);
                        }
                    }
                }
            }
        }
    }

    private class PlanModelListener implements Observer {

        /**
         * Reloads the list on plan model changes.
         */
        public void update(Observable o, Object arg) {
            // Ignore "performance" updates.
            if ((arg != null) && (((String)arg).equals("Performance"))) {
                return;
            }

            update();
        }

        private void update() {
            update(false);
        }

        /**
         * Reloads the device list.
         * 
         * @param force
         *            not used; the list is always fully reloaded
         */
        private void update(boolean force) {
            // Update the device list by reloading it.
            _initPlanningDataModel();
        }

    }
    
    /**
     * For "deviceSelectionMonitor", selects the first view row whose key equals the new value. For
     * "model", it switches to the new plan model, which reloads the rows.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("deviceSelectionMonitor")) {
            String newValue = (String)evt.getNewValue();
            // The key this list sent itself, as event 102 skips it: its rows are selected already.
            if (newValue == _selectedKey) {
                return;
            }
            List rowList = view().getViewRows();
            if (rowList != null) {
                for (int i = 0; i < rowList.size(); i++) {
                    DeviceTableRow row = (DeviceTableRow)rowList.get(i);
                    // In planning mode, row keys are the "GUID" values passed to createRow, so
                    // they match broadcast keys.
                    if (row.getKey().equals(newValue)) {
                        view().setSelectedRow(row);
                        return;
                    }
                }
            }

        } else if (evt.getPropertyName().equals("model")) {
            setPlanModel ((IPlanModel)evt.getNewValue());
        }

    }
}
