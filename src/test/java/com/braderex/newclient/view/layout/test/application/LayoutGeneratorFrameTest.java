package com.braderex.newclient.view.layout.test.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.braderex.common.coremodeladapter.Edge;
import com.braderex.common.coremodeladapter.Graph;
import com.braderex.common.coremodeladapter.VertexPort;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.junit.Test;

/**
 * Generates a test topology with the layout tester's own generateGraph and counts the vertices of
 * each kind (by name without the number) against the counts given: per-switch, per-loop and
 * per-bridge counts multiply, the isolated ones do not.
 */
public class LayoutGeneratorFrameTest {

	@Test
	public void generatedGraphHasTheGivenNumberOfEachDevice() throws Exception {
		File san = File.createTempFile("layouttest", ".san");
		LayoutGeneratorFrame frame = new LayoutGeneratorFrame();
		try {
			// 2 fabrics of 3 switches; per switch 2 RAID, 1 host, 2 NAS, 1 loop of 3 drives and
			// 1 bridge carrying 2 tapes, 1 storage, 1 HBA and 1 NAS; then 2 hubs, 1 isolated
			// switch, 3 isolated devices and 2 isolated bridges.
			frame.generateGraph(2, 2, 1, 1, 1, 2, 1, 3, 1, 2, 1, san.getPath(), 1, 3, 2, 2, 3, 2);
			Field f = LayoutGeneratorFrame.class.getDeclaredField("_graph");
			f.setAccessible(true);
			Graph graph = (Graph) f.get(frame);

			Map counts = new TreeMap();
			for (int i = 0; i < graph.getNumberOfVertices(); i++) {
				String kind = graph.getVertexAt(i).getName().replaceAll("[0-9]+$", "");
				Integer n = (Integer) counts.get(kind);
				counts.put(kind, Integer.valueOf(n == null ? 1 : n.intValue() + 1));
			}
			assertEquals("{Bridge=6, Device=3, Drive=18, HBA=6, Host=6, Hub=2, Isolated Bridge=2, "
				+ "Loop=6, NAS=12, NetStorage=6, RAID=12, Storage=6, Tape=12, isolated switch=1, "
				+ "switch=6}", counts.toString());

			// no port of a fabric switch carries two links
			Set ports = new HashSet();
			for (Object o : graph.getEdges()) {
				Edge e = (Edge) o;
				for (VertexPort p : new VertexPort[] { e.getVertexPort1(), e.getVertexPort2() }) {
					if (p.getVertex().getName().matches("switch[0-9]+")) {
						assertTrue(p.getVertex().getName() + " port " + p.getPortIndex(), ports.add(p.getVertex().getName() + ":" + p.getPortIndex()));
					}
				}
			}
		} finally {
			frame.dispose();
			san.delete();
		}
	}
}
