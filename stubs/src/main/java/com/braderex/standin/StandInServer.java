/*
 * Stand-in for the management server: not the real server (which discovers and commands switches)
 * but a plain in-memory one the client can log in to and work with, for running and testing the
 * client.
 */
package com.braderex.standin;

import com.braderex.common.policyengine.IRemotePolicyEngine;
import com.braderex.common.sanmgr.ILogin;
import com.braderex.common.sanmgr.IPerformance;
import com.braderex.common.sanmgr.ISanMgr;
import com.braderex.common.sanmgr.ServerLookupTimedTask;
import com.braderex.common.util.IPUtil;

import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The stand-in management server: an RMI registry on the loopback interface (port: system property
 * "braderex.rmi.port", default 1099, as the client's ServerLookupTimedTask uses) with an ILogin bound
 * as "SANMgr", which hands out the session interfaces on login.  Everything is kept in memory.
 * <p>
 * Start it with {@link #main}, or in-process with {@link #start(int)} and {@link #stop()}.  Its
 * shutdown call runs the exit action: main's exits the JVM, start's only stops the server.
 */
public class StandInServer {
	public static final String VERSION = "3.1";
	public static final String ADMIN_ID = "admin";
	public static final String ADMIN_PASSWORD = "password";

	private static StandInServer _instance;

	private final int _port;
	private final Map _properties = new LinkedHashMap();
	private final List _exported = new ArrayList();
	private final Timer _timer = new Timer("StandInServer", true);
	private Runnable _exitAction;
	private Registry _registry;

	private Sessions _sessions;
	private Users _users;
	private Events _events;
	private Network _network;
	private Views _views;
	private Transfers _transfers;
	private Reports _reports;
	private Plans _plans;
	private Exports _exports;
	private PerformanceService _performance;
	private PolicyService _policy;
	private SanMgrService _sanMgr;
	private LoginService _login;
	private ILogin _loginStub;
	private ISanMgr _sanMgrStub;
	private IPerformance _performanceStub;
	private IRemotePolicyEngine _policyStub;

	private StandInServer(int port) {
		_port = port;
		_exitAction = new Runnable() {
			public void run() {
				stop();
			}
		};
	}

	public static void main(String[] args) throws Exception {
		final StandInServer server = start(ServerLookupTimedTask.getRegistryPort());
		server.setExitAction(new Runnable() {
			public void run() {
				server.stop();
				System.exit(0);
			}
		});
		log("listening on 127.0.0.1:" + server.getPort() + " as " + ILogin.BINDING_NAME + "; log in as "
			+ ADMIN_ID + " / " + ADMIN_PASSWORD);
		// The RMI threads keep the JVM running until shutdown.
	}

	/**
	 * Starts a server with its registry on the given loopback port.
	 * @throws IllegalStateException when one is already running in this JVM
	 */
	public static synchronized StandInServer start(int port) throws IOException {
		if (_instance != null) {
			throw new IllegalStateException("A stand-in server is already running on port " + _instance._port);
		}
		if (System.getProperty("java.rmi.server.hostname") == null) {
			System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		}
		StandInServer server = new StandInServer(port);
		try {
			server._start();
		} catch (IOException ex) {
			server.stop();
			throw ex;
		}
		_instance = server;
		return server;
	}

	/** The running server, or null. */
	public static synchronized StandInServer getInstance() {
		return _instance;
	}

	private void _start() throws IOException {
		_initProperties();
		_sessions = new Sessions(this);
		_users = new Users(this);
		_events = new Events(this);
		_network = new Network(this);
		_events.logMissingDevices(_network.getMEService());
		_views = new Views(this);
		_transfers = new Transfers();
		_reports = new Reports(this);
		_plans = new Plans(this);
		_exports = new Exports(this);
		_performance = new PerformanceService(this);
		_policy = new PolicyService(this);
		_sanMgr = new SanMgrService(this);
		_login = new LoginService(this);

		_loginStub = (ILogin) export(_login);
		_sanMgrStub = (ISanMgr) export(_sanMgr);
		_performanceStub = (IPerformance) export(_performance);
		_policyStub = (IRemotePolicyEngine) export(_policy);
		_registry = LocateRegistry.createRegistry(_port, null, new LoopbackServerSocketFactory());
		_registry.rebind(ILogin.BINDING_NAME, _loginStub);
		_timer.schedule(new TimerTask() {
			public void run() {
				try {
					_performance.sample();
					_sessions.expireSilent();
				} catch (RuntimeException ex) {
					log("periodic work failed: " + ex);
				}
			}
		}, 0, PerformanceService.REALTIME_PERIOD);
	}

	/** Stops the server: unbinds and unexports everything. */
	public void stop() {
		synchronized (StandInServer.class) {
			if (_instance == this) {
				_instance = null;
			}
		}
		_timer.cancel();
		synchronized (_exported) {
			for (Iterator it = _exported.iterator(); it.hasNext();) {
				try {
					UnicastRemoteObject.unexportObject((Remote) it.next(), true);
				} catch (RemoteException ex) {
					// Already unexported.
				}
			}
			_exported.clear();
		}
		if (_registry != null) {
			try {
				UnicastRemoteObject.unexportObject(_registry, true);
			} catch (RemoteException ex) {
				// Already unexported.
			}
		}
		if (_sessions != null) {
			_sessions.closeAll();
		}
	}

	public void setExitAction(Runnable exitAction) {
		_exitAction = exitAction;
	}

	/** Runs the exit action a moment later, so the call that asked for it can still reply. */
	void exitSoon() {
		Thread thread = new Thread("StandInServer exit") {
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ex) {
					// Exit now.
				}
				_exitAction.run();
			}
		};
		thread.setDaemon(false);
		thread.start();
	}

	public int getPort() {
		return _port;
	}

	/** Exports a remote object on the loopback interface and returns its stub. */
	Remote export(Remote object) throws RemoteException {
		Remote stub = UnicastRemoteObject.exportObject(object, 0, null, new LoopbackServerSocketFactory());
		synchronized (_exported) {
			_exported.add(object);
		}
		return stub;
	}

	// ---- server properties

	private void _initProperties() {
		Runtime rt = Runtime.getRuntime();
		String[] system = { "java.vm.version", "java.vm.vendor", "java.vm.name", "os.arch", "os.name", "os.version",
			"user.timezone" };
		synchronized (_properties) {
			_properties.put("Server Name", _hostName());
			_properties.put("IP", IPUtil.getHostAddress());
			_properties.put("SubnetMask", _subnetMask(IPUtil.getHostAddress()));
			for (int i = 0; i < system.length; i++) {
				_properties.put(system[i], String.valueOf(System.getProperty(system[i], "")));
			}
			_properties.put("user.region", System.getProperty("user.region", Locale.getDefault().getCountry()));
			_properties.put("FreeMemory", Long.valueOf(rt.freeMemory()));
			_properties.put("TotalMemory", Long.valueOf(rt.totalMemory()));
			_properties.put("ClientCount", Integer.valueOf(0));
			_properties.put("AdminClientCount", Integer.valueOf(0));
			_properties.put("UserCount", Integer.valueOf(1));
			_properties.put("Discovery Off", Boolean.FALSE);
			_properties.put("Discovery Off Time", Long.valueOf(0));
			_properties.put("Event Notification Off", Boolean.TRUE);
			_properties.put("Trap Forwarding Off", Boolean.TRUE);
			_properties.put("PolicyEnginePaused", Boolean.FALSE);
			_properties.put("PerformancePersistencePaused", Boolean.FALSE);
			// The stand-in has no licence.
			_properties.put("License", null);
			_properties.put("DiscoveryEngineSchdSize", Integer.valueOf(0));
			_properties.put("DiscoveryEngineSchdDone", Integer.valueOf(0));
			_properties.put("DiscoveryEngineBusy", Integer.valueOf(0));
			_properties.put("PolicyInterval", Long.valueOf(PolicyService.DEFAULT_INTERVAL));
		}
	}

	private static String _hostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (IOException ex) {
			return "localhost";
		}
	}

	/** The subnet mask of the interface with that address; 255.0.0.0 for loopback when unknown. */
	private static String _subnetMask(String address) {
		int prefix = 8;
		try {
			InetAddress inet = InetAddress.getByName(address);
			NetworkInterface nif = NetworkInterface.getByInetAddress(inet);
			if (nif != null) {
				for (Iterator it = nif.getInterfaceAddresses().iterator(); it.hasNext();) {
					InterfaceAddress ia = (InterfaceAddress) it.next();
					if (inet.equals(ia.getAddress())) {
						prefix = ia.getNetworkPrefixLength();
					}
				}
			}
		} catch (IOException ex) {
			// Keep the loopback mask.
		}
		long mask = prefix <= 0 ? 0 : (0xFFFFFFFFL << (32 - Math.min(prefix, 32))) & 0xFFFFFFFFL;
		return (mask >> 24 & 255) + "." + (mask >> 16 & 255) + "." + (mask >> 8 & 255) + "." + (mask & 255);
	}

	/** A snapshot of the properties, with the memory figures of now. */
	HashMap getProperties() {
		Runtime rt = Runtime.getRuntime();
		synchronized (_properties) {
			_properties.put("FreeMemory", Long.valueOf(rt.freeMemory()));
			_properties.put("TotalMemory", Long.valueOf(rt.totalMemory()));
			return new HashMap(_properties);
		}
	}

	Object getProperty(String name) {
		synchronized (_properties) {
			return _properties.get(name);
		}
	}

	/** Stores a property and pushes the change to every client; an unchanged value is not pushed. */
	void setProperty(String name, Object value) {
		Object old;
		synchronized (_properties) {
			old = _properties.put(name, value);
		}
		if (value != null && !value.equals(old)) {
			pushProperty(name, old, value);
		}
	}

	/** Pushes a property change (also one that is not stored, like "ViewAdded") to every client. */
	void pushProperty(String name, Object old, Object value) {
		final PropertyChangeEvent event = new PropertyChangeEvent(this, name, old, value);
		_sessions.broadcast(new Sessions.Push() {
			public void to(Sessions.Session session) throws Exception {
				session.getListener().serverPropertyChange(event);
			}
		});
	}

	// ---- parts

	Sessions getSessions() {
		return _sessions;
	}

	Users getUsers() {
		return _users;
	}

	Events getEvents() {
		return _events;
	}

	Network getNetwork() {
		return _network;
	}

	Views getViews() {
		return _views;
	}

	Transfers getTransfers() {
		return _transfers;
	}

	Reports getReports() {
		return _reports;
	}

	Plans getPlans() {
		return _plans;
	}

	Exports getExports() {
		return _exports;
	}

	PerformanceService getPerformance() {
		return _performance;
	}

	PolicyService getPolicy() {
		return _policy;
	}

	LoginService getLogin() {
		return _login;
	}

	/** The stub of the login service, which is also the ping interface. */
	ILogin getLoginStub() {
		return _loginStub;
	}

	ISanMgr getSanMgrStub() {
		return _sanMgrStub;
	}

	IPerformance getPerformanceStub() {
		return _performanceStub;
	}

	IRemotePolicyEngine getPolicyStub() {
		return _policyStub;
	}

	static void log(String message) {
		System.out.println(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " [standin] " + message);
	}

	/** Listens on the loopback interface only. */
	static class LoopbackServerSocketFactory implements RMIServerSocketFactory, Serializable {
		private static final long serialVersionUID = 1L;

		public ServerSocket createServerSocket(int port) throws IOException {
			return new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		}

		public boolean equals(Object o) {
			return o instanceof LoopbackServerSocketFactory;
		}

		public int hashCode() {
			return LoopbackServerSocketFactory.class.hashCode();
		}
	}
}
