/*
 * Controller for the real-time performance frame. initializeView keeps a clone of the parameters
 * and resolves the device key, optional port index, label and current session. It registers one
 * device listener covering the device and every device it connects to, then initializes the view.
 * Any event from those devices repaints the frame. The graph action reuses the saved parameters,
 * with the port selected in the view, to open the detailed performance dialog. finalizeView
 * removes the listener that initializeView added, so the two calls belong together.
 */
package com.braderex.newclient.option.performance.controller;

import com.braderex.common.coremodeladapter.DeviceEvent;
import com.braderex.common.coremodeladapter.DeviceListener;
import com.braderex.common.coremodeladapter.DeviceListenerManager;
import com.braderex.common.coremodeladapter.IDeviceListenerHandler;
import com.braderex.common.coremodeladapter.ManagedDevice;
import com.braderex.common.coremodeladapter.ManagedDeviceManager;
import com.braderex.common.coremodeladapter.Vertex;
import com.braderex.common.sanutil.IPropertyCollection;
import com.braderex.newclient.framework.xul.Parameters;
import com.braderex.newclient.framework.xul.XulController;
import com.braderex.newclient.option.performance.PerformanceKeys;
import com.braderex.newclient.option.performance.view.realtime.PerformanceFrame;
import com.braderex.newclient.session.ISession;
import com.braderex.newclient.session.SessionManager;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;

public class RealTimePerformanceController extends XulController
{
    private PerformanceFrame _view;
    private Object _mainDeviceKey;
    private IPropertyCollection _pc;
    /**
     * A copy of the opening parameters. The graph action clones it again before adding a port
     * index, so this copy keeps the entries it was opened with.
     */
    private Parameters _parameters;
    // registered in _initDeviceDataModel, removed again in finalizeView
    private DeviceListener _deviceListener;

    public RealTimePerformanceController ( PerformanceFrame view )
    {
        super( view );
        _view = view;

        putAction( "openPersistedPerformanceGraph", new OpenPersistedPerformanceGraphAction( this ) );
    }

    public void initializeView( Parameters inParameters )
    {
        _parameters = ( Parameters )inParameters.clone();

        // Get the main key
        _mainDeviceKey = inParameters.getObject( "IKey" );

        // Get the port index
        int portIndex = -1;

        Integer portIndexInteger = ( Integer )inParameters.getObject( PerformanceKeys.PORT_INDEX );

        // The port index stays -1 when no PortIndex entry is given, and the view receives -1 in
        // that case.
        if ( portIndexInteger != null )
        {
            portIndex = portIndexInteger.intValue();
        }

        // Get hold of the label
        ManagedDevice md = ManagedDeviceManager.getInstance().getSanDeviceList().getManagedDevice( _mainDeviceKey );

        IPropertyCollection propertyCollection = md.getPropertyCollection();

        String label = propertyCollection.getPropertyValue( "Label" );

        // get the session
        SessionManager sessionManager = ( SessionManager )inParameters.getObject( "SessionManager" );

        ISession iSession = sessionManager.getCurrentSession();

        // listen for events on the main device and its connected devices
        _initDeviceDataModel();

        // The view is initialized only after the device listener has been registered.
        _view.initializeRealTimePerformanceView( _mainDeviceKey, label, portIndex, propertyCollection, iSession );
    }

    public void finalizeView()
    {
        // Removes the same listener instance that _initDeviceDataModel stored.
        DeviceListenerManager.getInstance().removeDeviceListener( _deviceListener );
    }

    private void _initDeviceDataModel()
    {
        // setup listeners
        DeviceListenerManager deviceListenerManager = DeviceListenerManager.getInstance();

        // Holds the main key first, then one key per connection. A device with 3 connections gives
        // 4 keys. Keys are not de-duplicated, so two connections to the same device add its key
        // twice.
        ArrayList keysToListenTo = new ArrayList();

        // listen to the main device
        keysToListenTo.add( _mainDeviceKey );

        // and to every device connected to it
        ManagedDevice md = ManagedDeviceManager.getInstance().getSanDeviceList().getManagedDevice( _mainDeviceKey );

        // collect the keys of the vertices at the other end of each connection
        Vertex vertex = md.getManagedDeviceVertex();

        int connectionCount = vertex.getConnectionCount();

        for ( int index = 0; index < connectionCount; index++ )
        {
            // getOtherVertex with this vertex's key gives the device at the far end of each edge.
            Object key = vertex.getConnection( index ).getEdge().getOtherVertex( vertex.getKey() ).getKey();

            keysToListenTo.add( key );
        }

        // The same message value and key list go to both the listener and the manager's
        // registration.
        int theMessage = 0;

        IDeviceListenerHandler myListenerHandler = new MyDeviceListenerHandler();
        // Kept in a field so finalizeView can remove exactly this listener.
        _deviceListener = new DeviceListener( keysToListenTo, theMessage, myListenerHandler );
        deviceListenerManager.addDeviceListener( _deviceListener, keysToListenTo, theMessage );
    }

    /**
     * An inner, non-static class, so it can reach the controller's getView().
     */
    private class MyDeviceListenerHandler implements IDeviceListenerHandler
    {
        public void MyDeviceListener()
        {

        }

        /**
         * Every event, whatever its content, triggers a repaint of the whole frame. repaint only
         * queues a paint request.
         */
        public void handleDeviceEvent( DeviceEvent inEvent )
        {
            ( ( PerformanceFrame )getView() ).repaint();
        }
    }

    /**
     * A static nested class that reaches the controller's private _parameters and _view through an
     * explicit reference.
     */
    private static class OpenPersistedPerformanceGraphAction extends AbstractAction
    {
        private final RealTimePerformanceController controller;

        private OpenPersistedPerformanceGraphAction( RealTimePerformanceController controller )
        {
            this.controller = controller;
        }

        public void actionPerformed( ActionEvent e )
        {
            // Each click works on a fresh clone, so the port index put below never changes the
            // saved parameters.
            Parameters parameters = ( Parameters )controller._parameters.clone();

            // The port selected in the view replaces any port index from the opening parameters.
            // For example, selecting port 5 sends 5 to the dialog.
            parameters.put( PerformanceKeys.PORT_INDEX, new Integer( controller._view.getSelectedPortIndex() ) );

            controller.openDialog( "DetailedPerformanceDialog.xml", parameters );
        }
    }
}
