/*
 * Drives a properties dialog that shows one device's property collection, its LUN table and its FC
 * port data, and writes the user's edits back. initializeView reads the dialog parameters. In
 * planning mode it takes a property collection directly. Otherwise it looks up the managed element
 * by key through the session, decides between port, LUN and plain device views, builds LUN rows,
 * and for the plain device view loads the managed device's collection and registers a device
 * listener. The OK action writes dirty port and LUN attribute edits through SessionUtil and closes
 * the dialog, and in the plain device view it also publishes the edited collection to
 * DeviceStateManager. The view flags, element, session and LUN model are set in initializeView and
 * read later by the OK action, and finalizeView unregisters the listener.
 */
package com.braderex.newclient.controller.properties;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.BradeRexCommonConstants;
import com.braderex.common.coremodel.ElementType;
import com.braderex.common.coremodel.ICMSystem;
import com.braderex.common.coremodel.IComputerSystem;
import com.braderex.common.coremodel.IFCNode;
import com.braderex.common.coremodel.IFCPort;
import com.braderex.common.coremodel.IHost;
import com.braderex.common.coremodel.IKey;
import com.braderex.common.coremodel.IManagedElement;
import com.braderex.common.coremodel.ISCSIController;
import com.braderex.common.coremodel.ISCSIInterface;
import com.braderex.common.coremodel.IStorageVolume;
import com.braderex.common.coremodeladapter.DeviceEvent;
import com.braderex.common.coremodeladapter.DeviceListener;
import com.braderex.common.coremodeladapter.DeviceListenerManager;
import com.braderex.common.coremodeladapter.DeviceStateManager;
import com.braderex.common.coremodeladapter.IDeviceListenerHandler;
import com.braderex.common.coremodeladapter.IDeviceStateChanger;
import com.braderex.common.coremodeladapter.ManagedDevice;
import com.braderex.common.coremodeladapter.ManagedDeviceManager;
import com.braderex.common.debug.Debug;
import com.braderex.common.gui.ListTableModel;
import com.braderex.common.sanutil.IPropertyCollection;
import com.braderex.common.util.IResourceManager;
import com.braderex.common.util.StringUtil;
import com.braderex.newclient.controller.planning.PlanningToolController;
import com.braderex.newclient.framework.xul.Parameters;
import com.braderex.newclient.framework.xul.WindowFeatures;
import com.braderex.newclient.framework.xul.dialog.XulDialogController;
import com.braderex.newclient.session.ISession;
import com.braderex.newclient.session.SessionUtil;
import com.braderex.newclient.view.properties.AttributeInfo;
import com.braderex.newclient.view.properties.IPropertiesDialog;
import com.braderex.newclient.view.properties.LUNTable;
import com.braderex.newclient.view.properties.LunTableData;
import com.braderex.newclient.view.properties.PortTableData;
import com.braderex.newclient.view.properties.PropertiesView;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;

/**
 * The constructor binds the OK action by name, while initializeView(Parameters, WindowFeatures)
 * fills the state that action reads, so that method must run before OK is pressed.
 */
public class PropertiesController extends XulDialogController {
    /**
     * Registered only by _initDeviceDataModel, in the plain device view; in other views it stays
     * null, yet finalizeView still passes it to removeDeviceListener.
     */
    private DeviceListener _deviceListener = null;
    /**
     * Created alongside the device listener and used only on the OK path for the plain device view
     * outside planning mode.
     */
    private MyDeviceStateChanger _gStateChanger;

    private IPropertiesDialog   _view;

    /**
     * Holds the "IKey" parameter, set only outside planning mode and only after it was checked to
     * be non-null.
     */
    private Object _propertyKey;
    /**
     * Last property collection accepted by OK; package-private, unlike the other fields.
     */
    IPropertyCollection     _pc;
    private boolean _isPlanning = false;
    private PlanningToolController _planningController = null;
    /**
     * True when the looked-up element is an FCPORT; this selects the port branch of the OK action
     * and adds the port text to the LUN-view title.
     */
    private boolean         _portView = false;
    /**
     * Read from the "lunView" parameter; in LUN view the FCHBA, HOST and FCBRIDGE element types
     * get LUN rows, and OK saves LUN edits only.
     */
    private boolean         _lunView = false;
    /**
     * Stays null in planning mode, without a session, or when the lookup fails or throws.
     */
    private IManagedElement _element = null;
    /**
     * Stays null until the first row is added, and initializeView treats null as "no LUN data".
     */
    private ListTableModel  _lunTableModel = null;
    private ISession _session = null;

    /**
     * Resource keys combined by _getTitle into the LUN-view window title.
     */
    private static final String VISIBLE_LUNS_KEY = "properties.visibleLuns.text";
    private static final String PORT_KEY = "properties.port.text";

    private static final String HBA_KEY = "properties.hba.text";
    private static final String HOST_KEY = "properties.host.text";

    private static final String NO_LUN_DATA_KEY = "properties.noLunData.text";

    /**
     * Shared resource manager used for every title and message string in this class.
     */
    private static IResourceManager rm = CommonResourceManager.getInstance();

    /**
     * The OK action keeps a reference to this controller and reads its private fields directly.
     */
    public PropertiesController(IPropertiesDialog view) {
        super(view);
        _view = view;
        putAction("propertiesDialog.ok.action", new PropertiesOKAction(this));
    }

    public void initializeView(final Parameters params) {

    }

    /**
     * Each boolean parameter counts as true only when the stored object equals Boolean.TRUE; a
     * missing or different object gives false.
     */
    public void initializeView(final Parameters params, final WindowFeatures windowFeatures) {
        Object boolObject = params.getObject("IPlanning");
        _isPlanning = (boolObject != null) ? boolObject.equals(new Boolean(true)) : false;

        boolObject = params.getObject("lunView");
        _lunView = (boolObject != null) ? boolObject.equals(new Boolean(true)) : false;

        IPropertyCollection propertyCollection = null;
        Object key = null;
        boolean deviceTypeEditable = true;
        boolean browseOnlyMode = false;

        // Planning mode skips the key, session, element lookup, LUN table and listener, so
        // initView receives a null session and key.
        if (_isPlanning) {
            propertyCollection = (IPropertyCollection) params.getObject("IPropertyCollection");

            _planningController = (PlanningToolController) params.getObject("planningController");
        } else {
            key = params.getObject("IKey");

            // Without key, we cannot do anything
            if (key == null) return;

            // Check if the device type can be changed
            boolObject = params.getObject("IDeviceTypeEditable");
            // Editing is allowed unless the parameter is exactly Boolean.FALSE.
            deviceTypeEditable = true;
            if (boolObject != null) {
                if (boolObject.equals(new Boolean(false))) {
                    deviceTypeEditable = false;

                    // If device type is non-editable, we don't allow any editing
                    // in the GUI, thus enable browse only mode
                    browseOnlyMode = true;
                }
            }

            _propertyKey = key;

            // The session is optional; without it _element stays null, the title is left unchanged
            // and _initLunTable builds no rows.
            _session = (ISession)params.getObject("ISession");
            if(_session != null) {
                // If user has only browse privileges, then we don't allow any editing
                // in the GUI, thus enable browse only mode
                if(_session.getUser().getRole() == 1)
                    browseOnlyMode = true;

                if(_session != null) {
                    try {
                        // Any exception from the lookup is logged and swallowed, so the dialog
                        // still opens, only without an element-based title or LUN rows.
                        _element = _session.getMEService().getManagedElement((IKey)key);
                        if(_element != null) {
                            // The port flag must be set before the title is built, because
                            // _getTitle reads _portView.
                            if(_element.getElementType() == ElementType.FCPORT) {
                                _portView = true;
                                _view.setPortView(_portView);
                            }
                            dialog().setViewTitle(_getTitle());
                        }
                    } catch (Exception e) {
                        Debug.printStackTrace(Debug.CRITICAL, BradeRexCommonConstants.LUN_TAG, "Error in getting ManagedElement", e);
                    }
                }
            }

            // Must run after _element and _portView are set, since it branches on both; it also
            // hands the resulting model, possibly null, to the view.
            _initLunTable();
            // A LUN view with no rows hides the window and shows an information box instead of
            // initializing the dialog; the hide only happens when windowFeatures was given.
            if(_lunView) {
                if(_lunTableModel == null && windowFeatures != null) {
                    windowFeatures.setVisible(false);
                    showInformBox(rm.getString(NO_LUN_DATA_KEY));
                    return;
                }
            } else {
                // The port view loads no property collection here, so initView receives null for
                // it.
                if(!_portView) {
                    ManagedDevice managedDevice = ManagedDeviceManager.getInstance().getSanDeviceList()
                        .getManagedDevice(key);
                    // Without a managed device for the key, the window is hidden and initView is
                    // never called.
                    if(managedDevice == null) {
                        windowFeatures.setVisible(false);
                        Debug.printStackTrace(Debug.CRITICAL, BradeRexCommonConstants.LUN_TAG,
                        "ManagedDevice cannot be null. " + key);
                        return;
                    }
                    propertyCollection = managedDevice.getPropertyCollection();
                    // The device listener and state changer are created only on this plain device
                    // view path.
                    _initDeviceDataModel();
                }
            }
        }

        // Reached in planning mode, in a LUN view that has rows, in the port view, and in the
        // plain device view once its collection is loaded.
        dialog().initView(_session, key, propertyCollection,
            _isPlanning, deviceTypeEditable, browseOnlyMode);
    }

    /**
     * Requires _element to be non-null. The label is preferred, and the name is used when the
     * label is unset or empty. Example: an FCHBA labelled "hba0" in LUN view gives the HBA text,
     * the visible-LUNs text, then " - hba0". Outside LUN view, a value gives "value" plus the
     * title suffix, and no label or name gives the default title.
     */
    private String _getTitle() {
        String value = null;
        if(_element.isLabelSet())
            value = _element.getLabel();
        if(StringUtil.isStringEmpty(value) && _element.isNameSet())
            value = _element.getName();
        if(_lunView) {
            StringBuffer sb = new StringBuffer();
            if(_element.getElementType() == ElementType.FCHBA)
                sb.append(rm.getString(HBA_KEY)).append(" ");
            else if(_element.getElementType() == ElementType.HOST)
                sb.append(rm.getString(HOST_KEY)).append(" ");

            if(_portView)
                sb.append(rm.getString(PORT_KEY)).append(" ");
            sb.append(rm.getString(VISIBLE_LUNS_KEY)).append(" - ").append(value);
            return sb.toString();
        } else {
            if(!StringUtil.isStringEmpty(value))
                return new StringBuffer().append(value).append(" ").append(
                    rm.getString("propertyDialog.titleSuffix.text")).toString();
            else
                return rm.getString("propertyDialog.titleDefault.text");
        }
    }

    /**
     * Returns the superclass's view cast to the dialog interface; the OK action calls close and
     * getViewPropertyCollection through it.
     */
    private IPropertiesDialog dialog()
    {
        return (IPropertiesDialog) getView();
    }

    /**
     * Must be called to detach the listener that _initDeviceDataModel registered with the
     * DeviceListenerManager singleton.
     */
    public void finalizeView() {
        DeviceListenerManager.getInstance().removeDeviceListener(_deviceListener);
    }

    /**
     * Registers a listener for this dialog's device key with message value 0, routing events to
     * MyDeviceListenerHandler, then creates the state changer used on OK.
     */
    private void _initDeviceDataModel() {
            DeviceListenerManager _gInstance = DeviceListenerManager.getInstance();
            Object    theDevice  = _propertyKey;
            int       theMessage = 0;
            IDeviceListenerHandler listenerHandler = new MyDeviceListenerHandler();

            _deviceListener = new DeviceListener(theDevice, theMessage, listenerHandler);
            _gInstance.addDeviceListener(_deviceListener, theDevice, theMessage);

            _gStateChanger = new MyDeviceStateChanger();
    }


    /**
     * Only setKeyPropertyCollectionChange does work, forwarding the key and collection to the
     * DeviceStateManager singleton; setDeviceChange ignores its arguments.
     */
    private class MyDeviceStateChanger implements IDeviceStateChanger {
       public void setDeviceChange (Object theKey, int state) {
       }

       public void setKeyPropertyCollectionChange(Object theKey, IPropertyCollection pc) {
           DeviceStateManager mgrInstance = DeviceStateManager.getInstance();
           mgrInstance.setDevicePropertyCollection(theKey, pc);
       }
    }

    private class MyDeviceListenerHandler implements IDeviceListenerHandler {
       public void MyDeviceListener() {}

        /**
         * For events of type 4, it looks up the managed device for the event key and reads its
         * property collection; all other event types are ignored.
         */
        public void handleDeviceEvent(DeviceEvent event) {
           int     theMsg  = event.getEventType();
           Object  theKey = event.getEventDeviceKey();

           if (theMsg == 4) {
                ManagedDeviceManager.getInstance().getSanDeviceList().
                    getManagedDevice(theKey).getPropertyCollection();
           }
        }
    }

    /**
     * Reads the new device type through PropertiesView, but returns true for every input, so the
     * OK path always proceeds.
     */
    private boolean _validatePropertyCollection(IPropertyCollection newPC) {

        int newDeviceType = PropertiesView.getDeviceType(newPC);
        if ((newDeviceType != 2713)
            && (_propertyKey instanceof IKey)) {
        }
        return true;
    }

    private static class PropertiesOKAction extends AbstractAction {
        private final PropertiesController controller;

        private PropertiesOKAction(PropertiesController controller)  {
            this.controller = controller;
        }

        /**
         * The checks run in this order: LUN view first, then port view, then the device or
         * planning case; so a port opened in LUN view saves only LUN edits.
         */
        public void actionPerformed(ActionEvent e) {
            if(controller._lunView) {
                controller._updateLunInfo();
                controller.dialog().close();
            } else if(controller._portView) {
                // In the port view, port attribute edits are written before LUN edits, and then
                // the dialog closes.
                controller._updatePortInfo();
                controller._updateLunInfo();
                controller.dialog().close();
            } else {
                // Port edits are written on the device and planning paths too, before the
                // collection is read from the dialog.
                controller._updatePortInfo();
                IPropertyCollection pc = controller.dialog().getViewPropertyCollection();

                if (!controller._isPlanning) {
                    boolean valid = controller._validatePropertyCollection(pc);
                    // LUN edits are saved and the dialog closed before the collection is stored
                    // and published under the original key.
                    if (valid) {
                        controller._updateLunInfo();
                        controller.dialog().close();
                        controller._pc = pc;
                        controller._gStateChanger
                            .setKeyPropertyCollectionChange
                                (controller._propertyKey, controller._pc);
                    }
                } else {
                    // After the port update above, the planning path only repaints the planning
                    // tool and closes the dialog.
                    controller._planningController.repaint();
                    controller.dialog().close();

                }
            }
        }
    }

    /**
     * Does nothing when there is no model. Otherwise, for every row up to getRowCount, it writes
     * each AttributeInfo marked dirty through SessionUtil.setAttribute with a final false flag.
     * Each failure is logged and the loop continues, so one failed write does not block the rest.
     */
    private void _updateLunInfo() {
        if(_lunTableModel != null) {
            for(int i=0; i< _lunTableModel.getRowCount(); i++) {
                LUNTable.LUNTableRow r = (LUNTable.LUNTableRow) _lunTableModel.getActualRowList().get(i);
                Map attributeInfoMap= r.getLunTableData().getAttributeInfoMap();
                Iterator it = attributeInfoMap.keySet().iterator();
                while(it.hasNext()) {
                    Object att = it.next();
                    Object value = attributeInfoMap.get(att);
                    if(value instanceof AttributeInfo) {
                        AttributeInfo info = (AttributeInfo) value;
                        if(info.isDirty()) {
                            try {
                                SessionUtil.setAttribute(_session, info.getKey(), info.getAttribute(), info.getValue(), false);
                            } catch (Exception e) {
                                Debug.printStackTrace(Debug.CRITICAL, BradeRexCommonConstants.LUN_TAG, "Error in setting attribute", e);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Same write-back as _updateLunInfo, but over the view's port table data; a null list means
     * nothing is written.
     */
    private void _updatePortInfo() {
        List portTabDataList = _view.getPortTabDataList();

        if(portTabDataList != null) {
            for(int i=0; i< portTabDataList.size(); i++) {
                PortTableData data = (PortTableData) portTabDataList.get(i);
                Map attributeInfoMap= data.getAttributeInfoMap();
                Iterator it = attributeInfoMap.keySet().iterator();
                while(it.hasNext()) {
                    Object att = it.next();
                    Object value = attributeInfoMap.get(att);
                    if(value instanceof AttributeInfo) {
                        AttributeInfo info = (AttributeInfo) value;
                        if(info.isDirty()) {
                            try {
                                SessionUtil.setAttribute(_session, info.getKey(), info.getAttribute(), info.getValue(), false);
                            } catch (Exception e) {
                                Debug.printStackTrace(Debug.CRITICAL, BradeRexCommonConstants.LUN_TAG, "Error in setting attribute", e);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the model from scratch by element type. FCSTORAGE lists every volume of its
     * container, in any view, when that container is a COMPUTERSYSTEM. FCHBA and HOST add
     * host-side rows only in LUN view. FCPORT picks host-side or storage-side rows by its node's
     * type.
     */
    private void _initLunTable() {
        _lunTableModel = null;
        if (_element != null) {
            if (_element.getElementType() == ElementType.FCSTORAGE) {
                IFCNode fcnode = (IFCNode)_element;
                ICMSystem system = fcnode.getContainer();
                if((system != null) && (((IManagedElement)system).getElementType() ==
                    ElementType.COMPUTERSYSTEM)) {
                    IComputerSystem computerSystem = (IComputerSystem)system;
                    IStorageVolume[] volumes = computerSystem.getStorageVolumes();
                    if(volumes != null) {
                        for(int i=0; i<volumes.length; i++) {
                            // Each volume row is built from the volume and its bound port set.
                            _addRow(volumes[i], volumes[i].getBoundPortSet());
                        }
                    }
                }
            } else if (_element.getElementType() == ElementType.FCHBA) {
                if(!_lunView) return;
                IFCNode node = (IFCNode) _element;
                IFCPort[] fcportList = node.getPorts();
                if(fcportList != null) {
                    _addHostViewLuns(fcportList);
                }
            } else if (_element.getElementType() == ElementType.HOST) {
                if(!_lunView) return;
                IHost host = (IHost) _element;
                // A host's rows come from every port of every HBA, with null port arrays skipped.
                IFCNode[]   hbas = host.getHBAs();
                _lunView = true;
                if(hbas != null) {
                    for(int i=0; i<hbas.length; i++) {
                        IFCPort[] ports = hbas[i].getPorts();
                        if(ports != null) {
                            _addHostViewLuns(ports);
                        }
                    }
                }
            } else if (_element.getElementType() == ElementType.FCBRIDGE) {
                if(!_lunView) return;
                IFCNode fcnode = (IFCNode)_element;
                ICMSystem system = fcnode.getContainer();
                if(system != null) {
                    IComputerSystem computerSystem = (IComputerSystem)system;
                }
            } else if (_element.getElementType() == ElementType.FCPORT) {
                IFCPort fcPort = (IFCPort) _element;
                IFCNode node = fcPort.getNode();
                // A port whose node is storage gets storage-side rows; any other node type gets
                // host-side rows.
                if (((IManagedElement)node).getElementType() == ElementType.FCSTORAGE) {
                    _addStorageViewLunsFromPort(fcPort);
                } else {
                    _addHostViewLunsFromPort(fcPort);
                }
            }
        }

        // Pushed to the view even when null, so the view always reflects this rebuild.
        _view.setLunTableModel(_lunTableModel);
    }

    /**
     * Null entries in the port array are skipped.
     */
    private void _addHostViewLuns(IFCPort[] ports) {
        for(int j=0; j<ports.length; j++) {
            if(ports[j] != null)
                _addHostViewLunsFromPort(ports[j]);
        }
    }

    /**
     * Adds one host-side row for each storage interface accessed by the port's SCSI controller; a
     * missing controller or interface array adds nothing.
     */
    private void _addHostViewLunsFromPort(IFCPort port) {
        ISCSIController scsiController = port.getSCSIController();

        if(scsiController != null) {
            ISCSIInterface ifc[] = scsiController.getAccessedStorage();
            if(ifc != null) {
                for(int k=0; k<ifc.length; k++) {
                    _addRow(ifc[k]);
                }
            }
        }
    }

    private void _addStorageViewLunsFromPorts(IFCPort[] ports) {
        for(int i=0; i<ports.length; i++) {
            if(ports[i] != null)
                _addStorageViewLunsFromPort(ports[i]);
        }
    }

    /**
     * Adds one storage-side row for each non-null volume in the controller's bound storage set,
     * casting every entry to IStorageVolume.
     */
    private void _addStorageViewLunsFromPort(IFCPort port) {
        ISCSIController scsiController = port.getSCSIController();

        if(scsiController != null) {
            List storageList = scsiController.getBoundStorageSet();            
            if(storageList != null) {
                for(int j=0; j<storageList.size(); j++) {
                    IStorageVolume volume = (IStorageVolume)storageList.get(j);
                    if(volume != null)
                        _addRow(volume, volume.getBoundPortSet());
                }
            }
        }
    }

    /**
     * Wraps a single port in a one-element list so it can share the list-based row builder.
     */
    private void _addRow(IStorageVolume volume, IFCPort port) {
        List portList = new ArrayList(1);
        portList.add(port);
        _addRow(volume, portList);
    }

    // Host-side view rows use view type 1
    private void _addRow(ISCSIInterface ifc) {
        // The model is created lazily with the view type of its first row, so an empty interface
        // list leaves it null.
        LUNTable.LUNTableRow row = null;
        row = new LUNTable.LUNTableRow(new LunTableData(ifc), 1);
        if(_lunTableModel == null)
            _lunTableModel = new LUNTable.LUNTableModel(1);
        _lunTableModel.add(row);
    }

    // Storage-side view rows use view type 2
    private void _addRow(IStorageVolume volume, List portList) {
        // Like the host-side builder, the first row added fixes the model's view type, here 2.
        LUNTable.LUNTableRow row = null;
        row = new LUNTable.LUNTableRow(new LunTableData(volume, portList), 2);
        if(_lunTableModel == null)
            _lunTableModel = new LUNTable.LUNTableModel(2);
        _lunTableModel.add(row);
    }

    /**
     * The dialog's own help key takes precedence, and a null key falls back to the superclass's
     * key.
     */
    public String getHelpKey()
    {
        String helpKey = dialog().getHelpKey();
        if (helpKey == null)
                return super.getHelpKey();
        else
            return helpKey;
    }
}
