/*
 * Drives a dialog for editing which HBAs belong to which servers. initializeView builds an
 * HBAServerAssociations object from the "hbaList" and "hostList" parameters, hands it to the view
 * as its model, then registers one device listener per managed device key of a fixed type;
 * finalizeView removes those listeners again, so the two calls must be paired. Create, delete,
 * left, right and properties buttons are forwarded to view methods that edit the model, and
 * properties also opens a modal properties dialog for the selected key. OK reads the edited
 * associations from the view, disposes it and hands the original and edited associations to
 * DeviceStateManager.
 */
package com.braderex.newclient.controller.hbaserver;

import com.braderex.common.coremodeladapter.DeviceEvent;
import com.braderex.common.coremodeladapter.DeviceListener;
import com.braderex.common.coremodeladapter.DeviceListenerManager;
import com.braderex.common.coremodeladapter.DeviceStateManager;
import com.braderex.common.coremodeladapter.HBAServerAssociations;
import com.braderex.common.coremodeladapter.IDeviceListenerHandler;
import com.braderex.common.coremodeladapter.IDeviceStateChanger;
import com.braderex.common.coremodeladapter.ManagedDeviceList;
import com.braderex.common.coremodeladapter.ManagedDeviceManager;
import com.braderex.newclient.framework.xul.Parameters;
import com.braderex.newclient.framework.xul.WindowFeatures;
import com.braderex.newclient.framework.xul.dialog.XulDialogController;
import com.braderex.newclient.session.ISession;
import com.braderex.newclient.view.hbasInServer.HBAsInServerDialog;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;

public class HBAServerController extends XulDialogController  {
    
    /**
     * Assigned at the end of _initDeviceDataModel, and only when DeviceListenerManager returned an
     * instance.
     */
    private MyDeviceStateChanger _gStateChanger;
    /**
     * The same object passed to super, kept with its concrete type so the actions can call the
     * dialog's own methods.
     */
    private HBAsInServerDialog _view;
    /**
     * The associations as they were when the dialog opened; the OK action passes them as the prior
     * state next to the edited ones.
     */
    private HBAServerAssociations _hbaAssociations;
    /**
     * Read from the "ISession" parameter and forwarded to the properties dialog; it may be null if
     * that parameter is absent.
     */
    private ISession _session;
    // the device listeners registered for this dialog, removed again in finalizeView
    private List _deviceListeners = new ArrayList();
    
    /**
     * Constructs a new controller.
     */
    public HBAServerController(HBAsInServerDialog view) {
        super(view);
        _view = view;
        
        putAction("hbasInServersDialog.ok.action", new HBAServersOKAction(this));
        putAction("hbasInServersDialog.action.create", new CreateAction(this));
        putAction("hbasInServersDialog.action.delete", new DeleteAction(this));
        putAction("hbasInServersDialog.action.properties", new ShowPropertiesAction(this));
        putAction("hbasInServersDialog.action.leftButton", new LeftButtonAction(this));
        putAction("hbasInServersDialog.action.rightButton", new RightButtonAction(this));
        
    }
    
    /**
     * Sets the parameters for the dialog and initializes the view components.
     */
    public void initializeView(Parameters params) {
        _session = (ISession)params.get("ISession");
        params.getObject("IKey");
        
        Collection hbaList = ( Collection ) params.getObject("hbaList");
        Collection hostList = ( Collection ) params.getObject("hostList");
        // The view gets its association model before any device listeners are registered.
        _initHBAData(hbaList, hostList);
        _initDeviceDataModel();
    }
    
    public void finalizeView() {
        // Removes from the singleton manager each listener that _initDeviceDataModel registered,
        // then empties the list so a second call has nothing left to remove.
        for (Iterator it = _deviceListeners.iterator(); it.hasNext();) {
            DeviceListenerManager.getInstance().removeDeviceListener((DeviceListener) it.next());
        }
        _deviceListeners.clear();
    }
    
    private void _initDeviceDataModel() {
        DeviceListenerManager _gInstance = DeviceListenerManager.getInstance();

        ManagedDeviceList mDeviceList =
            ManagedDeviceManager.getInstance().getSanDeviceList();
            
        // keys of all managed HBA devices
        Object[] keys = mDeviceList.getManagedDeviceKeysOfType(2713).toArray();

        int theMessage = 0;
        
        // With no listener manager, no listeners are registered and _gStateChanger stays null; the
        // managed device list has already been queried by this point.
        if (_gInstance == null)
            return;
        
        // One handler instance is shared by all the listeners created below.
        IDeviceListenerHandler listenerHandler = new MyDeviceListenerHandler();
        
        for (int i=0; keys !=null && i<keys.length; i++)
        {
            DeviceListener listener = new DeviceListener(keys[i],
                                          theMessage, listenerHandler);
            
            _gInstance.addDeviceListener(listener, keys[i], theMessage);
            // Each listener is remembered so finalizeView can unregister exactly the ones this
            // dialog added.
            _deviceListeners.add(listener);
        }
        
	_gStateChanger = new MyDeviceStateChanger();
    }
    
    private class MyDeviceStateChanger implements IDeviceStateChanger {
	public MyDeviceStateChanger() {
	    super();
	}

	/**
	 * Forwards the key and new state unchanged to the DeviceStateManager singleton.
	 */
	public void setDeviceChange(Object theKey, int theState) {
	    DeviceStateManager.getInstance().setDeviceStateChange(
					theKey, theState);
	}
    }
    
    
    private class MyDeviceListenerHandler implements IDeviceListenerHandler {
        public void MyDeviceListenerHandler() {
        }
        
        public void handleDeviceEvent(DeviceEvent event) {
        }
    }
    
    private static class HBAServersOKAction extends AbstractAction {
        
        private final HBAServerController owner;
        
        private HBAServersOKAction(HBAServerController owner) {
            this.owner = owner;
        }
        
        public void actionPerformed(ActionEvent e) {
            HBAServerAssociations newHbaAssociations = owner._view.getNewAssociations();
            // The dialog is disposed before the associations are applied, so an
            // IllegalStateException from DeviceStateManager is reported in an error box after the
            // dialog has already closed.
            owner._view.dispose();
            try {
                DeviceStateManager.getInstance().setDeviceHBAAssociations(owner._hbaAssociations, newHbaAssociations);
            } catch (IllegalStateException ex) {
                owner.showErrorBox(ex.getMessage());
            }
        }
    }
    
    /***************************************************/
    private static class CreateAction extends AbstractAction {
        
        private final HBAServerController owner;
        
        private CreateAction(HBAServerController owner) {
            this.owner = owner;
        }
        
        /**
         * These button actions hold no logic of their own; each hands the event to the matching
         * view method, which edits the association model built in _initHBAData.
         */
        public void actionPerformed(ActionEvent e) {
            owner._view.CreateButtonEvent(e);
        }
    }
    
    private static class DeleteAction extends AbstractAction {
        
        private final HBAServerController owner;
        
        private DeleteAction(HBAServerController owner) {
            this.owner = owner;
        }
        
        public void actionPerformed(ActionEvent e) {
            owner._view.DeleteButtonEvent(e);
        }
    }
    
    private static class LeftButtonAction extends AbstractAction {
        
        private final HBAServerController owner;
        
        private LeftButtonAction(HBAServerController owner) {
            this.owner = owner;
        }
        
        public void actionPerformed(ActionEvent e) {
            owner._view.LeftButtonEvent(e);
        }
    }

    private static class RightButtonAction extends AbstractAction {
        
        private final HBAServerController owner;
        
        private RightButtonAction(HBAServerController owner) {
            this.owner = owner;
        }
        
        public void actionPerformed(ActionEvent e) {
            owner._view.RightButtonEvent(e);
        }
    }
    
    private static class ShowPropertiesAction extends AbstractAction {
        
        private final HBAServerController owner;
        
        private ShowPropertiesAction(HBAServerController owner) {
            this.owner = owner;
        }
        
        /**
         * Presents Properties dialog window with the selected device
         * object.
         * 
         * @param e Menu action.
         */
        public void actionPerformed(ActionEvent e) {
            // The view method both handles the event and returns the key of the selected device,
            // which becomes the "IKey" parameter of the properties dialog.
            Object selectedKey = owner._view.PropertiesAction(e);
            Parameters params = new Parameters();
            WindowFeatures features = new WindowFeatures();
            
            // Insert parameters
            params.put("IKey", selectedKey);
            // The properties dialog opened from here may not change the device type.
            params.put("IDeviceTypeEditable", new Boolean(false));
            params.put("ISession", owner._session);
            
            // Always modal here, unlike dialogs that copy the modality of their parent.
            features.setModal(Boolean.TRUE);
            
            owner.openDialog("PropertiesDialog.xml", params, features);
        }
    }
    
    private void _initHBAData(Collection hbaList, Collection hostList) {
        
        // The view's model and the OK action's prior state are the same object built here from
        // both collections.
        _hbaAssociations = new HBAServerAssociations( hbaList, hostList );
        _view.initHBAModel(_hbaAssociations);
    }
    
}
