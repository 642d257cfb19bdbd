/*
 * Stand-in for the management server: its saved plans and plan verification rules.
 */
package com.braderex.standin;

import com.braderex.common.planning.IPlanNode;
import com.braderex.common.planning.IPlanPort;
import com.braderex.common.planning.IPlanVerifierRule;
import com.braderex.common.reports.ReportNameUtil;
import com.braderex.common.sanmgr.SANMgrException;
import com.braderex.common.sanutil.DeviceTypes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Plans as text by name, and the rules a client checks plans with, with their enabled state.
 */
class Plans {
	static final String EVALUATION = "Evaluation";

	/** A plan rule: connection, property or capacity check of the plan's nodes. */
	static class Rule implements IPlanVerifierRule {
		private static final long serialVersionUID = 1L;
		static final String UNCONNECTED = "unconnected";
		static final String UNNAMED = "unnamed";
		static final String PORT_COUNT = "portCount";

		private final String _id;
		private final String _title;
		private final String _description;
		private final String _command;
		private final int _category;
		private boolean _enabled = true;

		Rule(String id, String title, String description, String command, int category) {
			_id = id;
			_title = title;
			_description = description;
			_command = command;
			_category = category;
		}

		public Object clone() {
			Rule rule = new Rule(_id, _title, _description, _command, _category);
			rule._enabled = _enabled;
			return rule;
		}

		public String getID() {
			return _id;
		}

		public String getTitle() {
			return _title;
		}

		public String getDescription() {
			return _description;
		}

		public String getCommand() {
			return _command;
		}

		public int getCategory() {
			return _category;
		}

		public boolean isEnabled() {
			return _enabled;
		}

		public void setEnabled(boolean enabled) {
			_enabled = enabled;
		}

		public String[] verify(Collection nodes) {
			List problems = new ArrayList();
			for (Iterator it = nodes.iterator(); it.hasNext();) {
				Object o = it.next();
				if (!(o instanceof IPlanNode)) {
					continue;
				}
				IPlanNode node = (IPlanNode) o;
				String name = _name(node);
				int connected = 0;
				for (Iterator p = node.getPorts().iterator(); p.hasNext();) {
					if (((IPlanPort) p.next()).getEdge() != null) {
						connected++;
					}
				}
				if (_id.equals(UNCONNECTED) && connected == 0) {
					problems.add(name + " is not connected");
				} else if (_id.equals(UNNAMED) && _empty(node.getPropertyValue("Name"))
					&& _empty(node.getPropertyValue("Label"))) {
					problems.add("A device has no name or label");
				} else if (_id.equals(PORT_COUNT) && _number(node.getPropertyValue("DeviceType")) != DeviceTypes.LOOP) {
					int ports = _number(node.getPropertyValue("PortCount"));
					if (ports >= 0 && connected > ports) {
						problems.add(name + " has " + connected + " connections but " + ports + " ports");
					}
				}
			}
			// The client puts each problem into its report's HTML list as it is.
			for (int i = 0; i < problems.size(); i++) {
				problems.set(i, "<li>" + _escape(problems.get(i) + ": " + _command) + "</li>");
			}
			return problems.isEmpty() ? null : (String[]) problems.toArray(new String[problems.size()]);
		}

		private static String _escape(Object s) {
			return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		}

		private static String _name(IPlanNode node) {
			String name = node.getPropertyValue("Label");
			if (_empty(name)) {
				name = node.getPropertyValue("Name");
			}
			return _empty(name) ? DeviceTypes.getDeviceTypeString(_number(node.getPropertyValue("DeviceType"))) : name;
		}

		private static boolean _empty(String s) {
			return s == null || s.trim().length() == 0;
		}

		private static int _number(String s) {
			try {
				return s == null ? -1 : Integer.parseInt(s.trim());
			} catch (NumberFormatException ex) {
				return -1;
			}
		}
	}

	private final Map _plans = new LinkedHashMap();
	private final Map _rules = new LinkedHashMap();

	Plans(StandInServer server) {
		_addRule(new Rule(Rule.UNCONNECTED, "Unconnected devices", "Every device is connected to the SAN.",
			"Connect the device or remove it from the plan.", 1));
		_addRule(new Rule(Rule.UNNAMED, "Unnamed devices", "Every device has a name or a label.",
			"Give the device a name or a label.", 2));
		_addRule(new Rule(Rule.PORT_COUNT, "Port capacity", "No device has more connections than ports.",
			"Use a device with more ports or remove connections.", 3));
	}

	private void _addRule(Rule rule) {
		_rules.put(rule.getID(), rule);
	}

	/** The name a plan's evaluation report is kept under in the reports folder: name_Evaluation_user_time.html. */
	static String evaluationReportName(String planName, String user) {
		return planName == null ? null : ReportNameUtil.formatName(planName) + "_" + EVALUATION + "_"
			+ ReportNameUtil.formatName(user) + "_" + System.currentTimeMillis() + ".html";
	}

	synchronized String[] getNames() {
		return (String[]) _plans.keySet().toArray(new String[_plans.size()]);
	}

	void save(String name, Object plan) throws SANMgrException {
		if (name == null || name.trim().length() == 0 || !(plan instanceof String)) {
			throw new SANMgrException("A plan needs a name and its text");
		}
		synchronized (this) {
			_plans.put(name, plan);
		}
	}

	synchronized String get(String name) throws SANMgrException {
		String plan = (String) _plans.get(name);
		if (plan == null) {
			throw new SANMgrException("No such plan: " + name);
		}
		return plan;
	}

	synchronized IPlanVerifierRule[] getRules() {
		IPlanVerifierRule[] rules = new IPlanVerifierRule[_rules.size()];
		int i = 0;
		for (Iterator it = _rules.values().iterator(); it.hasNext();) {
			rules[i++] = (IPlanVerifierRule) ((Rule) it.next()).clone();
		}
		return rules;
	}

	/** @param state rule ID to Boolean (enabled); unknown IDs are ignored */
	synchronized void saveRulesState(Object state) throws SANMgrException {
		if (!(state instanceof Map)) {
			throw new SANMgrException("The rules state is a map of rule ID to Boolean");
		}
		for (Iterator it = ((Map) state).entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			Rule rule = (Rule) _rules.get(String.valueOf(e.getKey()));
			if (rule != null && e.getValue() instanceof Boolean) {
				rule.setEnabled(((Boolean) e.getValue()).booleanValue());
			}
		}
	}
}
