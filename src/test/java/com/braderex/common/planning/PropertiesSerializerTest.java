/*
 * Round-trips plan models through PropertiesSerializer and through PlanUtil's text and clipboard
 * forms. The checks compare node properties, port counts and edges, with nodes matched by
 * position. The tests also check that malformed text is refused and that removing edges or nodes
 * detaches their ports. _plan builds one fixed three-node, two-edge plan and keeps its nodes in
 * fields, so tests can select, copy or remove them.
 */
package com.braderex.common.planning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Point;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class PropertiesSerializerTest
{
	/**
	 * Set on each call to _plan; tests use these to pick nodes to write, copy or remove.
	 */
	private DefaultPlanNode _a;
	private DefaultPlanNode _b;
	private DefaultPlanNode _c;

	private DefaultPlanModel _plan()
	{
		DefaultPlanModel model = new DefaultPlanModel();
		_a = _node("Core switch", 2715, new Point(10, 20));
		_a.setProperty("Show In Layout", "1");
		// The note mixes =, :, #, a backslash and a non-ASCII letter, characters a
		// properties-style text must escape; the Boolean value and the Integer device types check
		// that value types survive.
		_a.setProperty("Note", "a=b: c # d \\ é");
		_a.setProperty("IsPlannedDevice", Boolean.TRUE);
		_a.setShowPorts(true);
		_b = _node("Host", 2728, new Point(-5, 300));
		_c = _node("", 2716, new Point(0, 0));
		model.addNode(_a);
		model.addNode(_b);
		model.addNode(_c);
		((DefaultPlanPort) model.addEdge(_a, 3, 305, "A3", _b, 0, 300, null).getPort1()).setNubIndex(5);
		// The second edge runs from the unlabelled node c to the core switch, with ports chosen by
		// the model.
		model.addEdge(_c, _a);
		return model;
	}

	private static DefaultPlanNode _node(String label, int type, Point position)
	{
		DefaultPlanNode node = new DefaultPlanNode();
		node.setProperty("Label", label);
		node.setProperty("DeviceType", Integer.valueOf(type));
		node.setPosition(position);
		return node;
	}

	/**
	 * Writes the model to bytes, passing nodes as the selection to write, then reads the bytes
	 * into a fresh model that creates its nodes as DefaultPlanNode.
	 */
	private static DefaultPlanModel _roundTrip(IPlanModel model, Object nodes) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PropertiesSerializer.writePlan(out, model, nodes);
		DefaultPlanModel read = new DefaultPlanModel();
		PropertiesSerializer.readPlan(new ByteArrayInputStream(out.toByteArray()), read, DefaultPlanNode.class);
		return read;
	}

	/**
	 * Copies the properties into a map so they compare as name-value pairs whatever their order;
	 * the order itself is checked in the first test.
	 */
	private static Map _properties(DefaultPlanObject object)
	{
		Map map = new HashMap();
		for (Iterator it = object.getPropertyNames().iterator(); it.hasNext();)
		{
			String name = (String) it.next();
			map.put(name, object.getProperty(name));
		}
		return map;
	}

	/**
	 * Nodes by list position and edges as "i:number:type:label:nub-j:number:type:label:nub".
	 */
	private static void _assertSamePlan(IPlanModel expected, IPlanModel actual)
	{
		// Nodes are matched by list position, so reading must keep the written node order.
		List expectedNodes = new ArrayList(expected.getNodes());
		List actualNodes = new ArrayList(actual.getNodes());
		assertEquals(expectedNodes.size(), actualNodes.size());
		for (int i = 0; i < expectedNodes.size(); i++)
		{
			DefaultPlanNode e = (DefaultPlanNode) expectedNodes.get(i);
			DefaultPlanNode a = (DefaultPlanNode) actualNodes.get(i);
			assertEquals(_properties(e), _properties(a));
			assertEquals(e.isShowPorts(), a.isShowPorts());
			assertEquals(e.getPorts().size(), a.getPorts().size());
		}
		assertEquals(_edges(expected), _edges(actual));
	}

	private static List _edges(IPlanModel model)
	{
		List nodes = new ArrayList(model.getNodes());
		List edges = new ArrayList();
		for (Iterator it = model.getEdges().iterator(); it.hasNext();)
		{
			IPlanEdge edge = (IPlanEdge) it.next();
			// Each edge becomes one string. The first edge of _plan starts
			// "0:3:305:A3:5-1:0:300:null:", with the null label printing as "null", and ends with
			// the host port's nub index. Both node indices and the edge's direction therefore have
			// to survive a round trip.
			edges.add(nodes.indexOf(edge.getNode1()) + _port(edge.getPort1()) + "-"
				+ nodes.indexOf(edge.getNode2()) + _port(edge.getPort2()));
			// Each edge's ports must also appear in its nodes' own port lists, not just be carried
			// by the edge.
			assertTrue(edge.getNode1().getPorts().contains(edge.getPort1()));
			assertTrue(edge.getNode2().getPorts().contains(edge.getPort2()));
		}
		return edges;
	}

	private static String _port(IPlanPort port)
	{
		return ":" + port.getNumber() + ":" + port.getType() + ":" + port.getLabel() + ":" + port.getNubIndex();
	}

	@Test
	public void writtenPlanReadsBackAsTheSamePlan() throws Exception
	{
		DefaultPlanModel model = _plan();
		DefaultPlanModel read = _roundTrip(model, null);
		_assertSamePlan(model, read);

		// Node order is kept, so the first node read back is the core switch.
		DefaultPlanNode a = (DefaultPlanNode) read.getNodes().iterator().next();
		assertEquals(new Point(10, 20), a.getPosition());
		// DeviceType comes back as an Integer, not a string, and the planned-device flag is read
		// from the Boolean property.
		assertEquals(Integer.valueOf(2715), a.getProperty("DeviceType"));
		assertTrue(a.isPlannedDevice());
		assertEquals("a=b: c # d \\ é", a.getProperty("Note"));
		// The position is stored as a property right after the two properties set first by _node,
		// and the names keep the order in which they were first set.
		assertEquals(Arrays.asList(new String[] { "Label", "DeviceType", "Position", "Show In Layout", "Note", "IsPlannedDevice" }),
			a.getPropertyNames());

		// A second trip changes nothing either.
		_assertSamePlan(model, _roundTrip(read, null));
	}

	@Test
	public void emptyPlanAndPlanUtilTextRoundTrip() throws Exception
	{
		// An empty plan must also survive the round trip.
		_assertSamePlan(new DefaultPlanModel(), _roundTrip(new DefaultPlanModel(), null));

		DefaultPlanModel model = _plan();
		DefaultPlanModel read = new DefaultPlanModel();
		// This route goes through PlanUtil's string form and loadPlan rather than through the
		// serializer's stream methods directly.
		PlanUtil.loadPlan(new ByteArrayInputStream(PlanUtil.toString(model).getBytes("ISO-8859-1")), read, DefaultPlanNode.class);
		_assertSamePlan(model, read);
	}

	@Test
	public void writingSelectedNodesKeepsOnlyTheirEdges() throws Exception
	{
		DefaultPlanModel model = _plan();
		// Writing only a and c drops the edge to the host, whose other end is left out, and keeps
		// the c-to-a edge with its direction.
		DefaultPlanModel read = _roundTrip(model, Arrays.asList(new Object[] { _a, _c }));
		assertEquals(2, read.getNodes().size());
		assertEquals(1, read.getEdges().size());
		IPlanEdge edge = (IPlanEdge) read.getEdges().iterator().next();
		assertEquals("", ((DefaultPlanNode) edge.getNode1()).getProperty("Label"));
		assertEquals("Core switch", ((DefaultPlanNode) edge.getNode2()).getProperty("Label"));
	}

	@Test
	public void clipboardPastesCopiesOfTheCopiedNodes() throws Exception
	{
		DefaultPlanModel model = _plan();
		// Copying a and the host takes the edge between them along.
		PlanUtil.saveToClipboard(model, Arrays.asList(new Object[] { _a, _b }));
		assertTrue(PlanUtil.clipboardHasPlanData());
		DefaultPlanModel pasted = new DefaultPlanModel();
		PlanUtil.pasteFromClipboard(pasted, DefaultPlanNode.class);
		assertEquals(2, pasted.getNodes().size());
		assertEquals(1, pasted.getEdges().size());
		DefaultPlanNode a = (DefaultPlanNode) pasted.getNodes().iterator().next();
		// Pasting builds new node objects with equal properties rather than handing back the
		// copied ones.
		assertNotSame(_a, a);
		assertEquals(_properties(_a), _properties(a));

		// Added one by one to another model, the pasted nodes bring their edge along.
		for (Iterator it = new ArrayList(pasted.getNodes()).iterator(); it.hasNext();)
			model.addNode((IPlanNode) it.next());
		// The model had 3 nodes and 2 edges. The 2 pasted nodes bring the pasted edge with them,
		// giving 5 nodes and 3 edges, though only addNode is called.
		assertEquals(5, model.getNodes().size());
		assertEquals(3, model.getEdges().size());
	}

	@Test
	public void badTextIsRejected() throws Exception
	{
		String good = PlanUtil.toString(_plan());
		// Each case damages one part: empty text, a non-numeric node count, a negative edge count,
		// an edge naming node 9 of 3, an unknown type letter before a value, a position with one
		// coordinate, and a misspelt property key. The doubled backslashes in the patterns match
		// the escaped colon in values such as I\:2715.
		String[] bad = {
			"",
			good.replaceAll("plan.nodeCount=3", "plan.nodeCount=x"),
			good.replaceAll("plan.edgeCount=2", "plan.edgeCount=-1"),
			good.replaceAll("edge.0.node2=1", "edge.0.node2=9"),
			good.replaceAll("=I\\\\:2715", "=Q\\\\:2715"),
			good.replaceAll("=P\\\\:10,20", "=P\\\\:10"),
			good.replaceAll("node.0.prop.0.name", "node.0.prop.0.nam"),
		};
		for (int i = 0; i < bad.length; i++)
		{
			// Every case except the empty one must differ from the good text, so a pattern that no
			// longer matches is reported as such rather than as valid text being accepted.
			assertFalse("case " + i + " is unchanged", i > 0 && bad[i].equals(good));
			try
			{
				PlanUtil.loadPlan(new ByteArrayInputStream(bad[i].getBytes("ISO-8859-1")), new DefaultPlanModel(), DefaultPlanNode.class);
				fail("case " + i + " was accepted");
			}
			catch (InvalidPlanFormatException ex)
			{
				// expected
			}
		}
	}

	@Test
	public void removingNodesAndEdgesDetachesTheirPorts()
	{
		DefaultPlanModel model = _plan();
		// The first edge is the core-switch-to-host edge.
		IPlanEdge edge = (IPlanEdge) model.getEdges().iterator().next();
		model.removeEdge(edge);
		assertFalse(model.contains(edge));
		// Removing that edge leaves the core switch with only the port of its edge to c, and
		// leaves the host with no ports.
		assertEquals(1, _a.getPorts().size());
		assertEquals(0, _b.getPorts().size());

		// Removing a node also removes its edge to c and detaches c's port, while the removed node
		// keeps its own port.
		model.removeNode(_a);
		assertFalse(model.contains(_a));
		assertEquals(0, model.getEdges().size());
		assertEquals(0, _c.getPorts().size());
		assertEquals(1, _a.getPorts().size());
	}
}
