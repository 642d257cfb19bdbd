package com.braderex.newclient.session;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.braderex.common.sanmgr.ISANMgrListener;
import com.braderex.common.sanmgr.data.DiscoveryInfo;
import com.braderex.common.sanmgr.data.MessageInfo;
import com.braderex.common.sanmgr.data.User;
import com.braderex.common.util.FileTransfer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.server.RemoteObject;
import java.rmi.server.UnicastRemoteObject;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Makes the server's calls of getNextFileTransferPacket, discoveryInfoChanged, message and
 * userChanged through ClientRemote_Stub against an exported ClientRemote, on the loopback
 * interface. A method hash in the stub that does not match the signature makes the call fail with
 * "unrecognized method hash".
 */
public class ClientRemoteStubTest {

	/**
	 * Records discoveryInfoChanged and message as they arrive; the real ones only log or open a
	 * message dialog. The other two callbacks run ClientRemote's own code.
	 */
	private static class RecordingClientRemote extends ClientRemote {
		final BlockingQueue<Object> arrived = new LinkedBlockingQueue<Object>();

		RecordingClientRemote() {
			// No session manager: only sessionTerminated would use it.
			super(null);
		}

		public void discoveryInfoChanged(DiscoveryInfo discoveryInfo) {
			arrived.add(discoveryInfo);
		}

		public void message(MessageInfo messageInfo) {
			arrived.add(messageInfo);
		}
	}

	private RecordingClientRemote _remote;
	private ISANMgrListener _stub;
	private final BlockingQueue<User> _users = new LinkedBlockingQueue<User>();
	private final FileTransfer _fileTransfer = new FileTransfer(null);

	@Before
	public void export() throws Exception {
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		_remote = new RecordingClientRemote();
		// A session that serves this test's file transfer and records the users it is told of.
		_remote.setSession((ISession) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class[] { ISession.class }, new InvocationHandler() {
				public Object invoke(Object proxy, Method method, Object[] args) {
					if (method.getName().equals("getFileTransfer")) {
						return _fileTransfer;
					}
					if (method.getName().equals("userChanged")) {
						_users.add((User) args[0]);
					}
					return null;
				}
			}));
		_stub = (ISANMgrListener) RemoteObject.toStub(_remote);
	}

	@After
	public void unexport() throws Exception {
		UnicastRemoteObject.unexportObject(_remote, true);
	}

	@Test
	public void exportUsesTheStaticStub() {
		assertTrue(_stub instanceof ClientRemote_Stub);
	}

	@Test
	public void getNextFileTransferPacket() throws Exception {
		byte[] content = "packet from the client".getBytes("UTF-8");
		File file = File.createTempFile("clientRemote", ".bin");
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		out.write(content);
		out.close();
		long key = _fileTransfer.createSendSession(file).getSessionKey();

		FileTransfer.Packet packet = _stub.getNextFileTransferPacket(key);

		assertNotNull(packet);
		assertEquals(key, packet.getSessionKey());
		assertArrayEquals(content, packet.getData());
		assertTrue(packet.isLast());
	}

	@Test
	public void discoveryInfoChanged() throws Exception {
		_stub.discoveryInfoChanged(new DiscoveryInfo(null, null, null, null, false, true));

		Object arrived = _remote.arrived.poll(10, TimeUnit.SECONDS);
		assertTrue(arrived instanceof DiscoveryInfo);
		assertTrue(((DiscoveryInfo) arrived).isInBandEnabled());
	}

	@Test
	public void message() throws Exception {
		_stub.message(new MessageInfo(new String[] { "disk full" }, null, 7, "policy"));

		Object arrived = _remote.arrived.poll(10, TimeUnit.SECONDS);
		assertTrue(arrived instanceof MessageInfo);
		assertEquals("disk full", ((MessageInfo) arrived).getMessageArray()[0]);
		assertEquals(7, ((MessageInfo) arrived).getPolicyID());
	}

	@Test
	public void userChanged() throws Exception {
		_stub.userChanged(new User("admin", "secret", 2, "Administrator", false, "admin@localhost", null));

		User arrived = _users.poll(10, TimeUnit.SECONDS);
		assertNotNull(arrived);
		assertEquals("admin", arrived.getID());
		assertEquals(2, arrived.getRole());
	}
}
