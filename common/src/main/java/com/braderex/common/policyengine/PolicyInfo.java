package com.braderex.common.policyengine;

import com.braderex.common.util.IPubliclyCloneable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A policy: its trigger, the action groups it runs (FieldDefinitionGroup objects) and data the
 * client keeps with it (a list of the trigger phrase list and the action name map).
 */
public class PolicyInfo implements IPubliclyCloneable, Serializable
{
	private static final long serialVersionUID = 1L;

	private String _userIDLastModified;
	private long _timeLastModified = System.currentTimeMillis();
	private boolean _active = false;
	private boolean _modified = false;
	private String _name = null;
	private Integer _id;
	private String _title = null;
	private String _group = null;
	private String _description = null;
	private TriggerInfo _triggerInfo = null;
	private List _fieldDefinitionGroupList = null;
	private List _clientData = null;

	/**
	 * A new, empty policy.
	 */
	public PolicyInfo(String userIDLastModified, Integer id)
	{
		_userIDLastModified = userIDLastModified;
		_id = id;
	}

	/**
	 * @param modified true when the policy was edited by the user.
	 * @param title the name the policy is shown by.
	 */
	public PolicyInfo(String userIDLastModified, boolean active, boolean modified, String name, Integer id,
			String title, String group, String description, TriggerInfo triggerInfo, List fieldDefinitionGroupList)
	{
		this(userIDLastModified, id);
		_active = active;
		_modified = modified;
		_name = name;
		_title = title;
		_group = group;
		_description = description;
		_triggerInfo = triggerInfo;
		_fieldDefinitionGroupList = fieldDefinitionGroupList;
	}

	public Integer getID()
	{
		return _id;
	}

	public void setID(Integer id)
	{
		_id = id;
	}

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		_name = name;
	}

	public boolean getActive()
	{
		return _active;
	}

	public void setActive(boolean active)
	{
		_active = active;
	}

	public String getGroup()
	{
		return _group;
	}

	public String getDescription()
	{
		return _description;
	}

	public TriggerInfo getTriggerInfo()
	{
		return _triggerInfo;
	}

	public List getFieldDefinitionGroupList()
	{
		return _fieldDefinitionGroupList;
	}

	public String getUserIDLastModified()
	{
		return _userIDLastModified;
	}

	public void setUserIDLastModified(String userID)
	{
		_userIDLastModified = userID;
	}

	/**
	 * @return when the policy was made, in milliseconds since 1970.
	 */
	public long getTimeLastModified()
	{
		return _timeLastModified;
	}

	public Object getClientData()
	{
		return _clientData;
	}

	public void setClientData(List clientData)
	{
		_clientData = clientData;
	}

	/**
	 * A copy with its own lists; the list elements are shared.
	 */
	public Object clone()
	{
		try
		{
			PolicyInfo copy = (PolicyInfo) super.clone();
			if (_fieldDefinitionGroupList != null)
				copy._fieldDefinitionGroupList = new ArrayList(_fieldDefinitionGroupList);
			if (_clientData != null)
				copy._clientData = new ArrayList(_clientData);
			return copy;
		}
		catch (CloneNotSupportedException ex)
		{
			throw new InternalError(ex.toString());
		}
	}
}
