package com.braderex.common.socket;

import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;
import java.rmi.RemoteException;
import java.rmi.server.RMIClientSocketFactory;

/**
 * RMI client socket factory: plain TCP sockets to the host named by the stub.  It travels inside
 * the stubs of objects exported with it, so it is Serializable and all instances are equal.
 */
public class MulticastClientSocketFactory implements RMIClientSocketFactory, Serializable {
	private static final long serialVersionUID = 1L;

	public MulticastClientSocketFactory() throws RemoteException {
	}

	public Socket createSocket(String host, int port) throws IOException {
		Socket socket = new Socket(host, port);
		socket.setTcpNoDelay(true);
		return socket;
	}

	public boolean equals(Object other) {
		return other != null && other.getClass() == getClass();
	}

	public int hashCode() {
		return getClass().getName().hashCode();
	}
}
