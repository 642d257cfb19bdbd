/*
 * Turns a plan model into flat Properties keys and back. writePlan numbers the chosen nodes in
 * model order and keeps a map from node to index, so each edge is written as two node indexes.
 * readPlan builds every node before touching the model. It then adds nodes and edges between
 * beginUpdate and endUpdate, so listeners hear of them once. Port properties are decoded once and
 * used both to create each edge and to fill in its two ports. Every value carries a one-letter
 * type tag, added by _encode and checked by _decode.
 */
package com.braderex.common.planning;

import java.awt.Point;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Writes a plan as java.util.Properties text and reads it back.
 * <pre>
 * plan.nodeCount=N
 * node.i.showPorts=true|false
 * node.i.propCount=K
 * node.i.prop.k.name=Label
 * node.i.prop.k.value=S:text      (S: String, I: Integer, B: Boolean, P: Point "x,y")
 * plan.edgeCount=M
 * edge.j.node1=i, edge.j.node2=i
 * edge.j.port1.nub=n and edge.j.port1.propCount / .prop.k.name / .prop.k.value, same for port2
 * </pre>
 * Values of other types are written as their text and read back as Strings.
 */
public class PropertiesSerializer
{
	private static final String NODE_COUNT = "plan.nodeCount";
	private static final String EDGE_COUNT = "plan.edgeCount";

	private PropertiesSerializer()
	{
	}

	/**
	 * Writes the plan.
	 *
	 * @param nodes the nodes to write, or null for all nodes; edges are written when both their
	 * nodes are written.
	 */
	public static void writePlan(OutputStream out, IPlanModel model, Object nodes) throws IOException
	{
		// Anything that is not a Collection, null included, selects every node.
		Collection selection = (nodes instanceof Collection) ? (Collection) nodes : null;
		Properties props = new Properties();
		Map indexes = new HashMap();
		int nodeCount = 0;
		for (Iterator it = model.getNodes().iterator(); it.hasNext();)
		{
			// The model must hold DefaultPlanNode objects. The showPorts flag is a field, not a
			// property, so it gets its own key.
			DefaultPlanNode node = (DefaultPlanNode) it.next();
			if (selection != null && !selection.contains(node))
				continue;
			String prefix = "node." + nodeCount;
			props.setProperty(prefix + ".showPorts", String.valueOf(node.isShowPorts()));
			_writeProperties(props, prefix, node);
			// Indexes count only the nodes written: choosing A and C from A, B, C gives them 0 and
			// 1, matching the node.i keys readPlan builds.
			indexes.put(node, Integer.valueOf(nodeCount));
			nodeCount++;
		}
		props.setProperty(NODE_COUNT, String.valueOf(nodeCount));

		int edgeCount = 0;
		for (Iterator it = model.getEdges().iterator(); it.hasNext();)
		{
			IPlanEdge edge = (IPlanEdge) it.next();
			Integer index1 = (Integer) indexes.get(edge.getNode1());
			Integer index2 = (Integer) indexes.get(edge.getNode2());
			// Skipping an edge with an unwritten end keeps every written node index below
			// plan.nodeCount, which readPlan checks.
			if (index1 == null || index2 == null)
				continue;
			String prefix = "edge." + edgeCount;
			props.setProperty(prefix + ".node1", index1.toString());
			props.setProperty(prefix + ".node2", index2.toString());
			_writePort(props, prefix + ".port1", (DefaultPlanPort) edge.getPort1());
			_writePort(props, prefix + ".port2", (DefaultPlanPort) edge.getPort2());
			edgeCount++;
		}
		props.setProperty(EDGE_COUNT, String.valueOf(edgeCount));
		props.store(out, "plan");
		out.flush();
	}

	/**
	 * Adds the plan's nodes and edges to the model, inside one update.
	 *
	 * @param nodeClass the DefaultPlanNode subclass to create nodes of; it needs a public
	 * no-argument constructor.
	 */
	public static void readPlan(InputStream in, IPlanModel model, Class nodeClass)
		throws IOException, InvalidPlanFormatException
	{
		Properties props = new Properties();
		props.load(in);
		// Both counts are read before any node is built, so a file missing either one fails before
		// the model changes.
		int nodeCount = _getInt(props, NODE_COUNT);
		int edgeCount = _getInt(props, EDGE_COUNT);

		DefaultPlanNode[] nodes = new DefaultPlanNode[nodeCount];
		for (int i = 0; i < nodeCount; i++)
		{
			String prefix = "node." + i;
			try
			{
				// The cast is inside the try, so a class that is not a DefaultPlanNode also ends
				// up as this IllegalArgumentException.
				nodes[i] = (DefaultPlanNode) nodeClass.getDeclaredConstructor().newInstance();
			}
			catch (Exception ex)
			{
				throw new IllegalArgumentException("Could not create class: " + nodeClass.getName());
			}
			Map values = _readProperties(props, prefix);
			for (Iterator it = values.entrySet().iterator(); it.hasNext();)
			{
				Map.Entry entry = (Map.Entry) it.next();
				nodes[i].setProperty((String) entry.getKey(), entry.getValue());
			}
			// A missing showPorts key gives false, since Boolean.valueOf(null) is false.
			nodes[i].setShowPorts(Boolean.valueOf(props.getProperty(prefix + ".showPorts")).booleanValue());
		}

		// The finally keeps beginUpdate and endUpdate paired when an edge fails, but nodes and
		// edges added before the failure stay in the model.
		model.beginUpdate();
		try
		{
			for (int i = 0; i < nodeCount; i++)
				model.addNode(nodes[i]);
			for (int j = 0; j < edgeCount; j++)
			{
				String prefix = "edge." + j;
				int index1 = _getInt(props, prefix + ".node1");
				int index2 = _getInt(props, prefix + ".node2");
				// _getInt already rejects negative indexes, so only the upper bound is checked
				// here.
				if (index1 >= nodeCount || index2 >= nodeCount)
					throw new InvalidPlanFormatException("Edge " + j + " names a missing node");
				Map values1 = _readProperties(props, prefix + ".port1");
				Map values2 = _readProperties(props, prefix + ".port2");
				// Missing port numbers, types or labels fall back to -1, 0 and null; the other
				// port properties are copied after the edge exists.
				IPlanEdge edge = model.addEdge(
					nodes[index1], _number(values1, "portNumber", -1), _number(values1, "PortType", 0),
					(String) values1.get("PortLabel"),
					nodes[index2], _number(values2, "portNumber", -1), _number(values2, "PortType", 0),
					(String) values2.get("PortLabel"));
				// Copies every decoded property onto the new port, including the three just passed
				// to addEdge, and restores its drawing slot.
				_readPort(props, prefix + ".port1", values1, (DefaultPlanPort) edge.getPort1());
				_readPort(props, prefix + ".port2", values2, (DefaultPlanPort) edge.getPort2());
			}
		}
		finally
		{
			model.endUpdate();
		}
	}

	private static void _writePort(Properties props, String prefix, DefaultPlanPort port)
	{
		props.setProperty(prefix + ".nub", String.valueOf(port.getNubIndex()));
		_writeProperties(props, prefix, port);
	}

	private static void _readPort(Properties props, String prefix, Map values, DefaultPlanPort port)
		throws InvalidPlanFormatException
	{
		for (Iterator it = values.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry entry = (Map.Entry) it.next();
			port.setProperty((String) entry.getKey(), entry.getValue());
		}
		// A missing nub key leaves the slot the port already has; a nub key that is present but
		// bad is a format error.
		if (props.getProperty(prefix + ".nub") != null)
			port.setNubIndex(_getInt(props, prefix + ".nub"));
	}

	private static void _writeProperties(Properties props, String prefix, DefaultPlanObject object)
	{
		List names = object.getPropertyNames();
		for (int k = 0; k < names.size(); k++)
		{
			String name = (String) names.get(k);
			props.setProperty(prefix + ".prop." + k + ".name", name);
			props.setProperty(prefix + ".prop." + k + ".value", _encode(object.getProperty(name)));
		}
		props.setProperty(prefix + ".propCount", String.valueOf(names.size()));
	}

	/**
	 * @return the properties under the prefix, by name, in their written order.
	 */
	private static Map _readProperties(Properties props, String prefix) throws InvalidPlanFormatException
	{
		Map values = new LinkedHashMap();
		// A missing or negative propCount is a format error, even for an object with no
		// properties.
		int count = _getInt(props, prefix + ".propCount");
		for (int k = 0; k < count; k++)
		{
			String name = props.getProperty(prefix + ".prop." + k + ".name");
			String value = props.getProperty(prefix + ".prop." + k + ".value");
			if (name == null || value == null)
				throw new InvalidPlanFormatException("Missing property " + k + " of " + prefix);
			values.put(name, _decode(value));
		}
		return values;
	}

	/**
	 * For example, Integer 5 gives "I:5", the Point (3,4) gives "P:3,4" and the String "a" gives
	 * "S:a".
	 */
	private static String _encode(Object value)
	{
		if (value instanceof Integer)
			return "I:" + value;
		if (value instanceof Boolean)
			return "B:" + value;
		if (value instanceof Point)
		{
			Point p = (Point) value;
			return "P:" + p.x + "," + p.y;
		}
		return "S:" + value;
	}

	private static Object _decode(String text) throws InvalidPlanFormatException
	{
		// The tag check comes before charAt(0) and substring(2): "I" alone fails here, while "I:"
		// passes and then fails in Integer.valueOf.
		if (text.length() < 2 || text.charAt(1) != ':')
			throw new InvalidPlanFormatException("Bad property value: " + text);
		String body = text.substring(2);
		try
		{
			switch (text.charAt(0))
			{
				case 'S':
					return body;
				case 'I':
					return Integer.valueOf(body);
				case 'B':
					return Boolean.valueOf(body);
				case 'P':
					// A Point body without a comma gives -1 here, so substring throws, and the
					// catch below turns that into a format error.
					int comma = body.indexOf(',');
					return new Point(Integer.parseInt(body.substring(0, comma)), Integer.parseInt(body.substring(comma + 1)));
				default:
					throw new InvalidPlanFormatException("Bad property type: " + text);
			}
		}
		catch (RuntimeException ex)
		{
			// Only runtime exceptions are caught, so the format error from the default branch
			// passes through unchanged.
			throw new InvalidPlanFormatException("Bad property value: " + text);
		}
	}

	private static int _number(Map values, String name, int defaultValue)
	{
		Object value = values.get(name);
		// A value with another tag, such as a portNumber written as "S:3", counts as missing and
		// gives the default.
		return (value instanceof Integer) ? ((Integer) value).intValue() : defaultValue;
	}

	private static int _getInt(Properties props, String key) throws InvalidPlanFormatException
	{
		String value = props.getProperty(key);
		if (value == null)
			throw new InvalidPlanFormatException("Missing " + key);
		try
		{
			int number = Integer.parseInt(value.trim());
			// This error is not a NumberFormatException, so it is not caught by the handler below.
			if (number < 0)
				throw new InvalidPlanFormatException("Negative " + key);
			return number;
		}
		catch (NumberFormatException ex)
		{
			throw new InvalidPlanFormatException("Bad " + key + ": " + value);
		}
	}
}
