/*
 * Lets the user map the device named by the "IKey" parameter onto a type-2720 device chosen by its
 * "Name". initializeView looks the device up in the SAN device list. For types 2720 and 2721 only,
 * it registers listeners and fills the view with the names of every type-2720 device. The OK
 * action turns the chosen name back into a key, asks for confirmation when the target node already
 * has a loop set, and passes the mapping through the state changer to DeviceStateManager. The OK
 * action reads _loopToHubKey, _deviceType and _gStateChanger, which are set only by
 * initializeView.
 */
package com.braderex.newclient.controller.looptohub;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.coremodel.IFCNode;
import com.braderex.common.coremodeladapter.DeviceEvent;
import com.braderex.common.coremodeladapter.DeviceListener;
import com.braderex.common.coremodeladapter.DeviceListenerManager;
import com.braderex.common.coremodeladapter.DeviceStateManager;
import com.braderex.common.coremodeladapter.IDeviceListenerHandler;
import com.braderex.common.coremodeladapter.IDeviceStateChanger;
import com.braderex.common.coremodeladapter.ManagedDevice;
import com.braderex.common.coremodeladapter.ManagedDeviceList;
import com.braderex.common.coremodeladapter.ManagedDeviceManager;
import com.braderex.common.sanutil.IPropertyCollection;
import com.braderex.common.util.IResourceManager;
import com.braderex.newclient.framework.xul.Parameters;
import com.braderex.newclient.framework.xul.dialog.XulDialogController;
import com.braderex.newclient.view.loopToHub.LoopToHubView;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;

public class LoopToHubController extends XulDialogController {
    private  DeviceListenerManager _gInstance = DeviceListenerManager.getInstance();
    private  LoopToHubView _view;
    private  MyDeviceStateChanger    _gStateChanger;
    /**
     * Key taken from the "IKey" parameter; stays null when that parameter is absent.
     */
    private  Object                  _loopToHubKey;
    /**
     * Type of the keyed device. It decides whether the dialog is filled at all, and which key the
     * OK action maps: the device itself or its loop key.
     */
    private  int                     _deviceType;

    private static IResourceManager rm = CommonResourceManager.getInstance();

    public LoopToHubController(LoopToHubView view) {
        super(view);
        _view = view;

        // The dialog's OK button is bound through this action id.
        putAction("loopToHubDialog.ok.action", new LoopToHubOKAction(this));
     }
    
    public void initializeView(Parameters params) {
        Object key = params.getObject("IKey");    
        // Without a key nothing is filled in, and all three fields set below keep their defaults.
        if( null ==  key )
            return;
        _loopToHubKey = key;
        //Locate Device and appropriate Hub and show in the GUI
        ManagedDeviceList managedDeviceList = ManagedDeviceManager.getInstance().getSanDeviceList();
        ManagedDevice md  = managedDeviceList.getManagedDevice( key ); 
        _deviceType = md.getDeviceType();

        // Any type other than 2720 or 2721 leaves the view uninitialized and _gStateChanger unset.
        if( _deviceType == 2721 ||
            _deviceType == 2720 ) {
                _initDeviceDataModel();
                List arrayOfHubs = managedDeviceList.getManagedDeviceKeysOfType( 2720 );
                Iterator iter = arrayOfHubs.iterator();
                ArrayList nameList = new ArrayList();
            while( iter.hasNext() ) {
                ManagedDevice mDevice  = managedDeviceList.getManagedDevice(iter.next()); 
                IPropertyCollection pc = mDevice.getPropertyCollection();	
                String hubName         = pc.getPropertyValue( "Name" );
                // Devices without a "Name" property are left out of the list, so they can never be
                // selected or matched later.
                if( hubName != null ) 
                    nameList.add(hubName);
            } 
            _view.initializeLoopToHubView( nameList );
        }
    }   

    public void finalizeView() {
    }   
    
    /**
     * Registers one listener for the dialog's own device and one for each type-2720 device. All of
     * them share a single handler and message 0, and all are filed under _loopToHubKey. It then
     * creates the state changer that the OK action uses.
     */
    private void _initDeviceDataModel() {
         DeviceListenerManager _gInstance = DeviceListenerManager.getInstance();
         ManagedDeviceList managedDeviceList = ManagedDeviceManager.getInstance().getSanDeviceList();
         List arrayOfHubs = managedDeviceList.getManagedDeviceKeysOfType( 2720 );
         Iterator iter    = arrayOfHubs.iterator();
         IDeviceListenerHandler listenerHandler = new MyDeviceListenerHandler();

         int theMessage = 0;
         DeviceListener listener = new DeviceListener( _loopToHubKey ,
                                          theMessage,
                                          listenerHandler);
        _gInstance.addDeviceListener( listener, _loopToHubKey, theMessage );

        while( iter.hasNext() ) {
            ManagedDevice mD = managedDeviceList.getManagedDevice(iter.next());
            listener = new DeviceListener( mD.getManagedDeviceKey(),
                                           theMessage, 
                                           listenerHandler);
            _gInstance.addDeviceListener( listener, _loopToHubKey, theMessage );
        }
        _gStateChanger  = new MyDeviceStateChanger();
    }
   
    /**
     * Forwards mapping requests to the DeviceStateManager singleton; setDeviceChange takes no
     * action.
     */
    private class MyDeviceStateChanger implements IDeviceStateChanger
    {
        public MyDeviceStateChanger() {  
        }
        public void setDeviceChange(Object theKey,int theState){
        }
        public void revertToLoop(Object hubKey) {
             DeviceStateManager.getInstance().revertToLoop( hubKey );
        }
        public void setKeyMapToHubChange(Object loopKey, Object hubKey) {
             DeviceStateManager.getInstance().setDeviceMapToHub( loopKey, hubKey );
        }
    }

    private class MyDeviceListenerHandler implements IDeviceListenerHandler
    {
        public void MyDeviceListenerHandler() {
        }
        public void handleDeviceEvent(DeviceEvent event) {

            event.getEventType();
            event.getEventDeviceKey();
        }
    }

   /**
    * Linear, case-sensitive search of the "Name" property over the type-2720 devices. The first
    * match in list order wins, so with two devices both named "HubA" the earlier one is returned;
    * null means no match. The caller must pass a non-null name.
    */
   private Object getHubKeyFromName( String selectedHubName) {

        ManagedDeviceList managedDeviceList = ManagedDeviceManager.getInstance().getSanDeviceList();
        List arrayOfHubs = managedDeviceList.getManagedDeviceKeysOfType( 2720 );
        Iterator iter    = arrayOfHubs.iterator();
        ManagedDevice mDevice  = null;
        while( iter.hasNext() ) {

               mDevice  = managedDeviceList.getManagedDevice(iter.next());

            IPropertyCollection pc = mDevice.getPropertyCollection();
            String hubName = pc.getPropertyValue( "Name" );
            // hubs without a name never match
            if( selectedHubName.equals( hubName ) )
                return mDevice.getManagedDeviceKey();
        }
        return null; 
    }

    /**
     * Returns the user's answer to a confirm box showing the localized "already mapped" message.
     */
    private boolean confirmReMapping() {
        return showConfirmBox(rm.getString("loopToHubDialog.alreadyMappedHubMsg.text"));
    }

    private static class LoopToHubOKAction extends AbstractAction {

        private final LoopToHubController controller;

        private LoopToHubOKAction(LoopToHubController controller) {
            this.controller = controller;
        }

        /**
         * Example: the dialog is opened for a 2721 device and the user picks "HubA", whose node
         * has a loop set. The user is asked to confirm; if they agree, the 2721 key is mapped to
         * HubA's key. Opened for a 2720 device instead, it maps that device's loop key, and skips
         * the mapping when there is none.
         */
        public void actionPerformed(ActionEvent e) {
 
             LoopToHubView view = this.controller._view;
             String selectedHubName = view.getSelectedHub(); 

             // A null selection or an unmatched name skips the mapping, but the dialog still
             // closes below.
             if( selectedHubName != null  ) {
                 Object selectedHubKey = this.controller.getHubKeyFromName( selectedHubName) ;
                  if( selectedHubKey != null ) {
                      ManagedDevice md = ManagedDeviceManager.getInstance().getSanDeviceList().getManagedDevice(selectedHubKey);   
                      boolean okToRemap        = true;
                      if( md.getDeviceType() == 2720 ) {
                          // The cast assumes a type-2720 device's managed element is an IFCNode.
                          IFCNode      node    = (IFCNode)md.getManagedElement();
                          if( node.isLoopSet() && node.getLoop() != null)
                              okToRemap = this.controller.confirmReMapping();
                      }
                      // Declining the confirmation makes okToRemap false, which skips both mapping
                      // branches.
                      if( this.controller._deviceType == 2720 && okToRemap ) { 
                          // md is reused here to refer to the dialog's own device rather than the
                          // selected target.
                          md = ManagedDeviceManager.getInstance().getSanDeviceList().getManagedDevice(this.controller._loopToHubKey );
                          if( md.getLoopKeyForHub() != null ) 
                              this.controller._gStateChanger.setKeyMapToHubChange( md.getLoopKeyForHub(), selectedHubKey);
                      }
                      else if( okToRemap ) {  
                          this.controller._gStateChanger.setKeyMapToHubChange( this.controller._loopToHubKey, selectedHubKey);
                      }
                  }
             }              
            this.controller._view.close();
        }
    }
}
