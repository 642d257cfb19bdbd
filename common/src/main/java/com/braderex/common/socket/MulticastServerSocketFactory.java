package com.braderex.common.socket;

import java.io.IOException;
import java.net.ServerSocket;
import java.rmi.RemoteException;
import java.rmi.server.RMIServerSocketFactory;

/**
 * RMI server socket factory: plain TCP server sockets on the given port (0 = any free port).
 */
public class MulticastServerSocketFactory implements RMIServerSocketFactory {

	public MulticastServerSocketFactory() throws RemoteException {
	}

	public ServerSocket createServerSocket(int port) throws IOException {
		return new ServerSocket(port);
	}

	public boolean equals(Object other) {
		return other != null && other.getClass() == getClass();
	}

	public int hashCode() {
		return getClass().getName().hashCode();
	}
}
