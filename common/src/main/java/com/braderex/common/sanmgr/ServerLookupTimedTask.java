package com.braderex.common.sanmgr;

import com.braderex.common.exception.VersionIncompatibleException;

import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Looks a server's remote object up in the RMI registry on a host, within a time limit, and
 * checks the server's version on the client side.
 * <p>
 * The registry port is the system property "braderex.rmi.port" (default 1099); the time limit in
 * milliseconds is "braderex.rmi.lookup.timeout" (default 10000).
 */
public class ServerLookupTimedTask {

	public static final String PORT_PROPERTY = "braderex.rmi.port";
	public static final int DEFAULT_PORT = 1099;
	public static final String TIMEOUT_PROPERTY = "braderex.rmi.lookup.timeout";
	public static final int DEFAULT_TIMEOUT = 10000;

	/** The lookup itself, run on its own thread so that it can be timed out. */
	private static class _Lookup implements Callable<ServerLookupInfo> {
		private String _host;
		private String _name;

		_Lookup(String host, String name) {
			_host = host;
			_name = name;
		}

		public ServerLookupInfo call() throws RemoteException, NotBoundException, SANMgrException {
			Remote remote = LocateRegistry.getRegistry(_host, getRegistryPort()).lookup(_name);
			String version = null;
			if (remote instanceof ILogin) {
				version = ((ILogin) remote).getServerVersion();
			}
			return new ServerLookupInfo(remote, version);
		}
	}

	private ServerLookupTimedTask() {
	}

	/**
	 * @param versionCompatibility judges the server's version; null accepts any version
	 * @param host host name or address of the server
	 * @param name the registry binding name, e.g. "SANMgr"
	 * @param onBehalfOf who asks, for messages
	 * @throws RemoteLookupException the registry or the name could not be reached
	 * @throws VersionIncompatibleException the server's version is not compatible
	 * @throws LookupTimeoutException the lookup took longer than the time limit
	 */
	public static ServerLookupInfo getServerLookupInfo(IVersionCompatibility versionCompatibility,
		String host, String name, String onBehalfOf)
		throws RemoteLookupException, VersionIncompatibleException, LookupTimeoutException {
		FutureTask<ServerLookupInfo> task = new FutureTask<ServerLookupInfo>(new _Lookup(host, name));
		Thread thread = new Thread(task, "ServerLookup " + host + " for " + onBehalfOf);
		thread.setDaemon(true);
		thread.start();
		int timeout = Integer.getInteger(TIMEOUT_PROPERTY, DEFAULT_TIMEOUT).intValue();
		ServerLookupInfo info;
		try {
			info = task.get(timeout, TimeUnit.MILLISECONDS);
		} catch (TimeoutException ex) {
			task.cancel(true);
			throw new LookupTimeoutException("Lookup of " + name + " on " + host + " for " + onBehalfOf
				+ " timed out after " + timeout + " ms");
		} catch (InterruptedException ex) {
			task.cancel(true);
			Thread.currentThread().interrupt();
			throw new RemoteLookupException(ex);
		} catch (ExecutionException ex) {
			throw new RemoteLookupException(ex.getCause());
		}
		if (versionCompatibility != null && !versionCompatibility.isVersionCompatible(info.getVersion())) {
			throw new VersionIncompatibleException("Server " + host + " has incompatible version "
				+ info.getVersion(), info.getVersion());
		}
		return info;
	}

	public static int getRegistryPort() {
		return Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT).intValue();
	}
}
