/*
 * Exports this object over RMI as the server's listener and passes each incoming ISANMgrListener
 * call on to a ClientRemoteDelegate built from the session manager. Remote calls land on this
 * object, not on the proxy. Each interface method forwards to a dynamic proxy whose handler wraps
 * the delegate, so every call and exception takes that handler's path. setAbandoned and setSession
 * are not interface calls and reach the delegate directly.
 */
package com.braderex.newclient.session;

import com.braderex.common.debug.Debug;
import com.braderex.common.exception.ExceptionSnapshotProxy;
import com.braderex.common.exception.FileTransferException;
import com.braderex.common.sanmgr.ISANMgrListener;
import com.braderex.common.sanmgr.SANavClientException;
import com.braderex.common.sanmgr.data.DiscoveryInfo;
import com.braderex.common.sanmgr.data.MessageInfo;
import com.braderex.common.sanmgr.data.User;
import com.braderex.common.socket.MulticastClientSocketFactory;
import com.braderex.common.socket.MulticastServerSocketFactory;
import com.braderex.common.util.FileTransfer;
import com.braderex.common.util.PropertiesUtil;
import com.braderex.newclient.BradeRexClientConstants;

import java.beans.PropertyChangeEvent;
import java.lang.reflect.Proxy;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Collection;
import java.util.List;

/**
 * The remote listener exported to the server.  Calls are forwarded to a ClientRemoteDelegate
 * through an exception snapshot proxy.
 */
public class ClientRemote implements ISANMgrListener {
	/**
	 * Handed to the snapshot handler; it also receives session and abandonment state without going
	 * through the proxy.
	 */
	private ClientRemoteDelegate clientRemoteDelegate;
        /**
         * Proxy implementing only ISANMgrListener; each remote method below goes through it.
         */
        private ISANMgrListener _delegate;

	public ClientRemote(SessionManager sessionManager) {
	        clientRemoteDelegate = new ClientRemoteDelegate(sessionManager);

                // Wrap the delegate in a proxy that snapshots the exceptions it throws.
                ExceptionSnapshotProxy snapshotProxy = new ExceptionSnapshotProxy(clientRemoteDelegate);

                // Proxy.newProxyInstance routes each interface call to snapshotProxy; the thread's
                // context class loader must be able to see ISANMgrListener.
                _delegate = (ISANMgrListener) Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(), new Class[] {ISANMgrListener.class}, snapshotProxy);
		try {
			// Port 0, the default when the property is absent, lets RMI pick any free port.
			int port = PropertiesUtil.getInt(System.getProperties(),
					"braderex.client.export.port", 0);
			// The exported stub uses the multicast client socket factory, and the listening side
			// uses the server factory.
			UnicastRemoteObject.exportObject(this, port,
					new MulticastClientSocketFactory(), new MulticastServerSocketFactory());
		} catch (RemoteException ex) {
			// Export failure is only logged, so the object is still constructed but no remote
			// caller can reach it.
			Debug.printStackTrace(Debug.CRITICAL, BradeRexClientConstants.SESSION_TAG, "Failed to export ClientRemote", ex );
		}

	}

        public void setAbandoned() {
            clientRemoteDelegate.setAbandoned();
        }

        /**
         * Goes straight to the delegate, bypassing the proxy, since this is not a listener call.
         */
        public void setSession(ISession session) {
            clientRemoteDelegate.setSession( session );
        }

        public String getClientVersion() throws RemoteException, SANavClientException {
        	return _delegate.getClientVersion();
        }

	public void mirrorManagedElements( Collection coreModelEvents, Collection avcEvents )
		throws RemoteException, SANavClientException {
        	_delegate.mirrorManagedElements( coreModelEvents, avcEvents );
    	}

	public void serverPropertyChange(PropertyChangeEvent evt) throws RemoteException,SANavClientException {
        	_delegate.serverPropertyChange( evt );
	}

	public FileTransfer.Packet getNextFileTransferPacket(long sessionKey) throws RemoteException, FileTransferException, SANavClientException {
        	return _delegate.getNextFileTransferPacket( sessionKey );
        }

	public void cancelFileTransferSession(long sessionKey) throws RemoteException, FileTransferException, SANavClientException {
        	_delegate.cancelFileTransferSession( sessionKey );
	}

	public void discoveryZoningUpdated() throws RemoteException, SANavClientException {
        	_delegate.discoveryZoningUpdated( );
        }

        public void eventsOccurred(List eventObjects) throws RemoteException, SANavClientException {
        	_delegate.eventsOccurred( eventObjects );
        }

        public void policyEngineChanged() throws RemoteException,
		SANavClientException {
        	_delegate.policyEngineChanged( );
        }

	public void discoveryInfoChanged(DiscoveryInfo discoveryInfo) throws RemoteException, SANavClientException {
        	_delegate.discoveryInfoChanged( discoveryInfo );
	}

	public void serverShutdown( String message ) throws RemoteException, SANavClientException {
        	_delegate.serverShutdown( message );
        }

	public void message( MessageInfo messageInfo ) throws RemoteException, SANavClientException  {
        	_delegate.message( messageInfo );
	}

	/**
	 * Declares only RemoteException; if the handler throws some other checked exception, Proxy
	 * wraps it in UndeclaredThrowableException.
	 */
	public void userChanged( User user ) throws RemoteException {
        	_delegate.userChanged( user );
        }

	public void sessionTerminated() throws RemoteException {
        	_delegate.sessionTerminated();
        }
}
