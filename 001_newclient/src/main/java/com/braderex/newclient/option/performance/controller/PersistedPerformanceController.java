/*
 * Controller for the detailed performance dialog. initializeView reads the device key, session
 * manager and port index from the parameters, looks up the device label and asks the session
 * whether discovery is running. It then passes these, with the client token, role and performance
 * interface, to the view. With no key it does nothing. If discovery info cannot be fetched, it
 * shows an error box and leaves the view uninitialized. The OK action copies control values into
 * data and then closes the view.
 */
package com.braderex.newclient.option.performance.controller;

import com.braderex.common.coremodeladapter.ManagedDeviceManager;
import com.braderex.common.debug.Debug;
import com.braderex.common.sanmgr.IPerformance;
import com.braderex.common.sanmgr.data.DiscoveryInfo;
import com.braderex.common.sanutil.IPropertyCollection;
import com.braderex.newclient.common.SANavActionException;
import com.braderex.newclient.framework.xul.Parameters;
import com.braderex.newclient.framework.xul.XulController;
import com.braderex.newclient.framework.xul.dialog.XulDialogController;
import com.braderex.newclient.option.performance.view.persisted.DetailedPerformanceDialog;
import com.braderex.newclient.session.SessionManager;
import com.braderex.newclient.session.SessionUtil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class PersistedPerformanceController extends XulDialogController
{
    private DetailedPerformanceDialog _view;
    private Object _propertyKey;
    private SessionManager _sessionManager;

    public PersistedPerformanceController ( DetailedPerformanceDialog inView )
    {
        super( inView );
        _view = inView;

        putAction( "ok.action", new _DialogOKAction( this ) );
    }

    public void initializeView( Parameters inParameters )
    {
        // When "IKey" is absent the method returns before _sessionManager is assigned, so later
        // code must not assume that field is set.
        Object key = inParameters.getObject( "IKey" );

        if ( key == null )
        {
            return;
        }

        // get the session
        _sessionManager = ( SessionManager )inParameters.getObject( "SessionManager" );

        // Reading the token goes through getCurrentSession(), so a current session must exist at
        // this point. The port index read below is unboxed, and a missing "PortIndex" entry throws
        // a NullPointerException.
        long clientToken = _sessionManager.getCurrentSession().getBasicLoginInfo().getClientToken();

        // get the persisted performance interface
        IPerformance persistedPerformanceAPI = _sessionManager.getCurrentSession().getBasicLoginInfo().getIPerformanceInterface();

        // get the port index
        int portIndex = ( Integer )inParameters.getObject( "PortIndex" );

        // get the label
        IPropertyCollection propertyCollection = ManagedDeviceManager.getInstance().getSanDeviceList().getManagedDevice( key ).getPropertyCollection();

        String name = propertyCollection.getPropertyValue( "Label" );

        // check if there is an active discovery running
        DiscoveryInfo discoveryInfo = null;

        // The discovery check runs after the label lookup. On failure, neither the discovery flag
        // nor the role is read and the view is never initialized.
        try
        {
            discoveryInfo = SessionUtil.getDiscoveryInfo( _sessionManager.getCurrentSession() );
        }
        catch ( SANavActionException e )
        {
            Debug.println( Debug.INFORMATIONAL, "SANavActionException in PersistedPerformanceController.initializeView() " + e.toString() );
            // Chooses the message from whether a session still exists.
            _handleFailure();
            return;
        }

        boolean discoveryOn = discoveryInfo.isDiscoveryRunning();

        int role = _sessionManager.getCurrentSession().getRole();

        _view.initializePersistedPerformanceView( key, name, portIndex, discoveryOn, role, clientToken, persistedPerformanceAPI );
    }

    /**
     * Depends on _sessionManager, which initializeView assigns before the only call to this
     * method.
     */
    private void _handleFailure()
    {
        // if there is no current session, then we must have lost the connection
        if ( _sessionManager.getCurrentSession() == null )
        {
            showErrorBox( XulController.getString( "failDialog.connectionLost.text" ) );
        }
        else
        {
            showErrorBox( XulController.getString( "failDialog.operationFailed.text" ) );
        }
    }

    /**
     * This controller registers no listeners, so there is nothing to release when the view closes.
     */
    public void finalizeView()
    {
    }

    /**
     * A static nested class with an explicit controller reference. It reaches the controller's
     * private _view through enclosing-class access.
     */
    private static class _DialogOKAction extends AbstractAction
    {
        private final PersistedPerformanceController controller;

        private _DialogOKAction( PersistedPerformanceController controller )
        {
            this.controller = controller;
        }

        public void actionPerformed( ActionEvent e )
        {
            // Control values are copied into data first, then the view is closed.
            controller._view.ddxControlsToData();
            controller._view.close();
        }
    }
}
