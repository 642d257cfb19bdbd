/*
 * Stand-in for the management server: its policy engine's store (policies, engine state, reset
 * interval) and the capabilities it offers policies.  It keeps policies; it does not run them.
 */
package com.braderex.standin;

import com.braderex.common.datatype.DataType;
import com.braderex.common.event.EventLevel;
import com.braderex.common.event.EventType;
import com.braderex.common.event.FieldDefinition;
import com.braderex.common.event.FieldDefinitionGroup;
import com.braderex.common.exception.AlreadyExistsException;
import com.braderex.common.policyengine.IRemotePolicyEngine;
import com.braderex.common.policyengine.PolicyInfo;
import com.braderex.common.policyengine.PolicyIntervalInfo;
import com.braderex.common.sanmgr.SANMgrException;
import com.braderex.plugsnpeers.plugs.ActionCapability;
import com.braderex.plugsnpeers.plugs.Capability;
import com.braderex.plugsnpeers.plugs.EventCapability;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * IRemotePolicyEngine of the stand-in server.  Policies are kept by ID; every change is followed by
 * policyEngineChanged on every client.  Changes need the administrator role.
 */
class PolicyService implements IRemotePolicyEngine {
	static final int DEFAULT_INTERVAL = 3600;

	private final StandInServer _server;
	private final Map _policies = new LinkedHashMap();
	private int _nextID = 1;
	private PolicyIntervalInfo _interval = new PolicyIntervalInfo(DEFAULT_INTERVAL, 2);

	PolicyService(StandInServer server) {
		_server = server;
	}

	public List getPolicies(long clientToken) throws SANMgrException {
		_server.getSessions().get(clientToken);
		List result = new ArrayList();
		synchronized (this) {
			for (Iterator it = _policies.values().iterator(); it.hasNext();) {
				result.add(((PolicyInfo) it.next()).clone());
			}
		}
		return result;
	}

	/** A new ID, never handed out before. */
	public synchronized int getNextPolicyID(long clientToken) throws SANMgrException {
		_server.getSessions().get(clientToken);
		return _nextID++;
	}

	public void addPolicy(long clientToken, PolicyInfo policy) throws SANMgrException {
		addPolicies(clientToken, Arrays.asList(new PolicyInfo[] { policy }));
	}

	public void addPolicies(long clientToken, List policies) throws SANMgrException {
		Sessions.Session session = _server.getSessions().getAdmin(clientToken);
		synchronized (this) {
			for (Iterator it = policies.iterator(); it.hasNext();) {
				PolicyInfo policy = (PolicyInfo) it.next();
				if (policy.getID() != null && _policies.containsKey(policy.getID())) {
					throw new SANMgrException("Policy " + policy.getID() + " exists",
						new AlreadyExistsException(String.valueOf(policy.getID())));
				}
			}
			for (Iterator it = policies.iterator(); it.hasNext();) {
				PolicyInfo policy = (PolicyInfo) ((PolicyInfo) it.next()).clone();
				if (policy.getID() == null) {
					policy.setID(Integer.valueOf(_nextID++));
				}
				_nextID = Math.max(_nextID, policy.getID().intValue() + 1);
				policy.setUserIDLastModified(session.getUser().getID());
				_policies.put(policy.getID(), policy);
			}
		}
		_changed();
	}

	public void updatePolicy(long clientToken, PolicyInfo policy) throws SANMgrException {
		Sessions.Session session = _server.getSessions().getAdmin(clientToken);
		synchronized (this) {
			if (!_policies.containsKey(policy.getID())) {
				throw new SANMgrException("No such policy: " + policy.getID());
			}
			PolicyInfo stored = (PolicyInfo) policy.clone();
			stored.setUserIDLastModified(session.getUser().getID());
			_policies.put(stored.getID(), stored);
		}
		_changed();
	}

	public void removePolicy(long clientToken, Integer policyID) throws SANMgrException {
		_server.getSessions().getAdmin(clientToken);
		synchronized (this) {
			if (_policies.remove(policyID) == null) {
				throw new SANMgrException("No such policy: " + policyID);
			}
		}
		_changed();
	}

	/** Removes the policies with the IDs of the given ones; unknown ones are skipped. */
	public void removePolicies(long clientToken, List policies) throws SANMgrException {
		_server.getSessions().getAdmin(clientToken);
		synchronized (this) {
			for (Iterator it = policies.iterator(); it.hasNext();) {
				_policies.remove(((PolicyInfo) it.next()).getID());
			}
		}
		_changed();
	}

	public void setPoliciesActive(long clientToken, List policies) throws SANMgrException {
		_server.getSessions().getAdmin(clientToken);
		synchronized (this) {
			for (Iterator it = policies.iterator(); it.hasNext();) {
				PolicyInfo policy = (PolicyInfo) it.next();
				PolicyInfo stored = (PolicyInfo) _policies.get(policy.getID());
				if (stored == null) {
					throw new SANMgrException("No such policy: " + policy.getID());
				}
				stored.setActive(policy.getActive());
			}
		}
		_changed();
	}

	public void setPolicyEngineActive(long clientToken, boolean active) throws SANMgrException {
		_server.getSessions().getAdmin(clientToken);
		_server.setProperty("PolicyEnginePaused", Boolean.valueOf(!active));
		_changed();
	}

	public synchronized PolicyIntervalInfo getPolicyIntervalInfo(long clientToken) throws SANMgrException {
		_server.getSessions().get(clientToken);
		return _interval;
	}

	public void setPolicyIntervalInfo(long clientToken, PolicyIntervalInfo info) throws SANMgrException {
		_server.getSessions().getAdmin(clientToken);
		if (info == null || info.getPolicyInterval() <= 0) {
			throw new SANMgrException("The policy interval must be positive");
		}
		synchronized (this) {
			_interval = info;
		}
		_server.setProperty("PolicyInterval", Long.valueOf(info.getPolicyInterval()));
		_changed();
	}

	private void _changed() {
		_server.getSessions().broadcast(new Sessions.Push() {
			public void to(Sessions.Session session) throws Exception {
				session.getListener().policyEngineChanged();
			}
		});
	}

	// ---- capabilities

	/** Events a policy can be triggered by: one per kind of server event. */
	Capability[] getEventCapabilities() {
		EventType[] types = { EventType.APP_DEV_COMM, EventType.SNMP_TRAP, EventType.PERFORMANCE, EventType.USER_ACTION };
		Capability[] result = new Capability[types.length];
		for (int i = 0; i < types.length; i++) {
			result[i] = new EventCapability(types[i].getName(), new FieldDefinitionGroup(types[i].getName(),
				types[i].getName() + " event", Arrays.asList(new FieldDefinition[] {
					new FieldDefinition("Name", "Event name", DataType.STRING, null),
					new FieldDefinition("Level", "Event level", DataType.EVENT_LEVEL, null),
					new FieldDefinition("Description", "Event description", DataType.STRING, null) })));
		}
		return result;
	}

	/**
	 * Actions a policy can run: send an e-mail, make reports, log an event.  Each carries as UI hints
	 * the XUL of its parameter view (one view with its controller), whose ids match the cards of the
	 * client's PolicyDialog.xml, and whose row labels are the field names.
	 */
	Capability[] getActionCapabilities() {
		StringBuffer reports = new StringBuffer();
		List templates = _server.getReports().getTemplates(true);
		for (Iterator it = templates.iterator(); it.hasNext();) {
			String name = (String) it.next();
			reports.append("<item id=\"").append(name).append("\" value=\"").append(name).append("\"/>");
		}
		return new Capability[] {
			new ActionCapability("Notification", new FieldDefinitionGroup("E-mail", "Send an e-mail",
				Arrays.asList(new FieldDefinition[] { new FieldDefinition("To", "Recipients", DataType.STRING, null),
					new FieldDefinition("From", "Sender", DataType.STRING, null),
					new FieldDefinition("Subject", "Subject", DataType.STRING, null),
					new FieldDefinition("Message", "Message", DataType.STRING, null) }),
				_view("emailParam", _row("To", null) + _row("From", null) + _row("Subject", "MacroTextArea")
					+ _row("Message", "MacroTextArea")))),
			new ActionCapability("Report", new FieldDefinitionGroup("Report", "Make reports",
				Arrays.asList(new FieldDefinition[] { new FieldDefinition("Reports", "Report templates", DataType.STRING_ARRAY, null) }),
				_view("reportParam", "<row spanrows=\"" + templates.size() + "\"><cell value=\"Reports\" labelfor=\"reports.id\"/><cell id=\"reports.id\" class=\"CheckList\" editable=\"true\"><data>"
					+ reports + "</data></cell></row>"))),
			new ActionCapability("Log", new FieldDefinitionGroup("Log", "Write an event to the event log",
				Arrays.asList(new FieldDefinition[] { new FieldDefinition("Message", "Message", DataType.STRING, null),
					new FieldDefinition("Level", "Event level", DataType.EVENT_LEVEL, EventLevel.INFORMATIONAL) }),
				_view("logParam", _row("Message", "MacroTextArea") + "<row><cell value=\"Level\" labelfor=\"level.id\"/>"
					+ "<cell id=\"level.id\" class=\"JComboBox\" editable=\"true\"><data><item id=\"1\" value=\"Fatal\"/>"
					+ "<item id=\"2\" value=\"Warning\"/><item id=\"3\" value=\"Informational\"/></data></cell></row>"))) };
	}

	/** A parameter view policy.NAME.view with its controller and a table of the given rows. */
	private static String _view(String name, String rows) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><xul><view id=\"policy." + name + ".view\""
			+ " class=\"com.braderex.newclient.view.policyengine.PolicyParameterView\"><controller id=\"policy." + name
			+ ".controller\" class=\"com.braderex.newclient.controller.policyengine.PolicyParameterController\"/>"
			+ "<gridbagtable id=\"policy." + name + ".table\"><column editable=\"false\"><header value=\"Parameter\"/></column>"
			+ "<column><header value=\"Value\"/></column>" + rows + "</gridbagtable></view></xul>";
	}

	/** A row: the field name as label of an editable cell (of that editor class, if any). */
	private static String _row(String field, String editor) {
		String id = field.toLowerCase() + ".id";
		return "<row><cell value=\"" + field + "\" labelfor=\"" + id + "\"/><cell id=\"" + id + "\""
			+ (editor == null ? "" : " class=\"" + editor + "\" datasource=\"macroDataSource.id\"")
			+ " value=\"\" editable=\"true\"/></row>";
	}
}
