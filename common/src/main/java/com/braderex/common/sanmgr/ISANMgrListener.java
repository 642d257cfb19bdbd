package com.braderex.common.sanmgr;

import com.braderex.common.exception.FileTransferException;
import com.braderex.common.sanmgr.data.DiscoveryInfo;
import com.braderex.common.sanmgr.data.MessageInfo;
import com.braderex.common.sanmgr.data.User;
import com.braderex.common.util.FileTransfer;

import java.beans.PropertyChangeEvent;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;

/**
 * Callback interface a client exports and hands to ILogin.login; the server calls it to push
 * changes to that client.
 */
public interface ISANMgrListener extends Remote {

	String getClientVersion() throws SANavClientException, RemoteException;

	/** Core model events and attribute value change events, in server sequence order. */
	void mirrorManagedElements(Collection coreModelEvents, Collection avcEvents)
		throws SANavClientException, RemoteException;

	void serverPropertyChange(PropertyChangeEvent event) throws SANavClientException, RemoteException;

	/** Serves an upload the server pulls from the client. */
	FileTransfer.Packet getNextFileTransferPacket(long sessionKey)
		throws FileTransferException, SANavClientException, RemoteException;

	void cancelFileTransferSession(long sessionKey)
		throws FileTransferException, SANavClientException, RemoteException;

	void discoveryZoningUpdated() throws SANavClientException, RemoteException;

	/** A List of com.braderex.common.event.Event. */
	void eventsOccurred(List events) throws SANavClientException, RemoteException;

	void policyEngineChanged() throws SANavClientException, RemoteException;

	void discoveryInfoChanged(DiscoveryInfo discoveryInfo) throws SANavClientException, RemoteException;

	void serverShutdown(String message) throws SANavClientException, RemoteException;

	void message(MessageInfo messageInfo) throws SANavClientException, RemoteException;

	void userChanged(User user) throws RemoteException;

	void sessionTerminated() throws RemoteException;
}
