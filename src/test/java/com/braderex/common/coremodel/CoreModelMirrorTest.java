/*
 * Builds a server-side MEService, takes a serialized memento of it, then records each batch of
 * later core model events as serialized bytes. A fresh client is refreshed from the deserialized
 * memento and fed deserialized batches through mirrorManagedElements, so every object crosses a
 * serialization boundary as it would over RMI. The first test checks that a mirrored link reaches
 * both the client's element model and the graph read from ManagedDeviceManager. The second checks
 * that a batch fired before the memento was taken is not applied over newer memento state, while a
 * later batch is.
 */
package com.braderex.common.coremodel;

import com.braderex.common.coremodeladapter.CoreModelAdapter;
import com.braderex.common.coremodeladapter.Edge;
import com.braderex.common.coremodeladapter.Graph;
import com.braderex.common.coremodeladapter.ManagedDeviceList;
import com.braderex.common.coremodeladapter.ManagedDeviceManager;
import com.braderex.common.sanmgr.IPerformance;
import com.braderex.newclient.session.ClientMEServiceWrapper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * A server-side MEService feeds the client's ClientMEServiceWrapper the way a session does: a memento
 * (selectView) and then mirrored event batches, all passed through serialization as over RMI.
 */
public class CoreModelMirrorTest {
	/** Records each batch of core model events as the bytes RMI would send. */
	private static class Recorder implements ICoreModelListener {
		/**
		 * Each element is the byte[] of one batch, kept in the order the server fired them, so an
		 * index picks out a specific change.
		 */
		final List batches = new ArrayList();

		public void coreModelChanged(CoreModelEvent event) {
			// A single event is recorded as a batch of one, so both listener methods leave the
			// same kind of entry.
			coreModelChanged(Collections.singletonList(event));
		}

		public void coreModelChanged(Collection events) {
			// Serializing at once freezes the events as they were when fired, so later changes on
			// the server cannot alter a recorded batch.
			batches.add(serialize(new ArrayList(events)));
		}
	}

	/**
	 * Checked exceptions are rethrown unchecked so the listener methods, which declare none, can
	 * call this.
	 */
	private static byte[] serialize(Object o) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(o);
			out.close();
			return bytes.toByteArray();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Takes Object because the raw batches list hands back Object; the cast to byte[] matches what
	 * serialize produced.
	 */
	private static Object deserialize(Object bytes) throws Exception {
		return new ObjectInputStream(new ByteArrayInputStream((byte[]) bytes)).readObject();
	}

	/**
	 * The CoreModelAdapter is not kept; the tests rely on its construction, whose effects they
	 * read back through ManagedDeviceManager.getInstance().
	 */
	private static ClientMEServiceWrapper newClient() {
		ClientMEServiceWrapper client = new ClientMEServiceWrapper(new MEService(false), null);
		new CoreModelAdapter(client, (IPerformance) null, null, true);
		return client;
	}

	@Test
	public void refreshThenMirrorGivesModelAndGraph() throws Exception {
		MEService server = new MEService(true);
		Fabric fabric = new Fabric("F1");
		FCNode sw = new FCNode("SW1", FCNode.FCNodeType.SWITCH);
		FCPort swPort = sw.addPort("SWP1");
		swPort.setPortNumber((short) 3);
		fabric.addPort(swPort, true);
		server.updateManagedElements(Arrays.asList(new Object[] { fabric, sw, swPort }));
		// The memento is taken before the recorder is added, so it holds only these three elements
		// and every later change reaches the client only through a recorded batch.
		Object memento = serialize(server.createMemento());

		Recorder recorder = new Recorder();
		server.addCoreModelListener(recorder);
		FCNode storage = new FCNode("ST1", FCNode.FCNodeType.STORAGE);
		FCPort stPort = storage.addPort("STP1");
		FCLink[] links = FCLink.connect(swPort, stPort);
		// Five elements in one update call produce exactly one batch, which the next line asserts.
		server.updateManagedElements(Arrays.asList(new Object[] { storage, stPort, links[0], links[1], swPort }));
		assertEquals(1, recorder.batches.size());

		ClientMEServiceWrapper client = newClient();
		client.refresh((IMEService.IMemento) deserialize(memento));
		// The three elements from the memento; no edge exists yet because the link is only in the
		// unapplied batch.
		assertEquals(3, client.getManagedElements().size());
		assertEquals(0, ManagedDeviceManager.getInstance().getGraph().getEdges().size());

		client.mirrorManagedElements((Collection) deserialize(recorder.batches.get(0)), Collections.EMPTY_LIST);
		IFCPort port = (IFCPort) client.getManagedElement(swPort.getKey());
		IFCLink link = (IFCLink) port.getConnection();
		assertEquals(storage.getKey(), link.getTerminatingPort().getNode().getKey());
		assertEquals("F1", port.getFabric().getFabricName());

		ManagedDeviceList devices = ManagedDeviceManager.getInstance().getSanDeviceList();
		assertEquals(2716, devices.getManagedDevice(storage.getKey()).getDeviceType());
		assertEquals(2715, devices.getManagedDevice(sw.getKey()).getDeviceType());
		Graph graph = ManagedDeviceManager.getInstance().getGraph();
		assertEquals(1, graph.getEdges().size());
		Edge edge = (Edge) graph.getEdges().get(0);
		// The edge reports the switch's port index as 3, the port number set on swPort before the
		// memento.
		assertEquals(3, edge.getPortIndex(sw.getKey()));
		assertEquals(storage.getKey(), edge.getOtherVertex(sw.getKey()).getKey());
	}

	@Test
	public void staleBatchIsDropped() throws Exception {
		MEService server = new MEService(true);
		Recorder recorder = new Recorder();
		server.addCoreModelListener(recorder);
		FCNode sw = new FCNode("SW2", FCNode.FCNodeType.SWITCH);
		// Adding the switch fires batch 0 and setting the label fires batch 1, both before the
		// memento is taken.
		server.updateManagedElements(Collections.singletonList(sw));
		server.setAttribute(sw.getKey(), IManagedElementAttributes.ATTR_LABEL, "core", false);
		Object memento = serialize(server.createMemento());

		ClientMEServiceWrapper client = newClient();
		client.refresh((IMEService.IMemento) deserialize(memento));
		// the first batch (the switch without a label) is older than the memento
		client.mirrorManagedElements((Collection) deserialize(recorder.batches.get(0)), Collections.EMPTY_LIST);
		// The label is still "core", so batch 0, which carries the switch without a label, was
		// dropped rather than applied over the memento.
		assertEquals("core", client.getManagedElement(sw.getKey()).getLabel());
		assertEquals("core", ManagedDeviceManager.getInstance().getSanDeviceList().getManagedDevice(sw.getKey())
				.getPropertyCollection().getPropertyValue("Label"));

		// a newer batch is applied
		server.setAttribute(sw.getKey(), IManagedElementAttributes.ATTR_LABEL, "edge", false);
		// Index 2 is the batch fired by the "edge" label change; batches 0 and 1 predate the
		// memento.
		client.mirrorManagedElements((Collection) deserialize(recorder.batches.get(2)), Collections.EMPTY_LIST);
		assertEquals("edge", client.getManagedElement(sw.getKey()).getLabel());
	}
}
