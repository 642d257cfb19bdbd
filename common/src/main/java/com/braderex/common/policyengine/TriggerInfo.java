/*
 * Pairs a policy trigger's type with its type-specific details, such as a TimeBasedTriggerInfo.
 */
package com.braderex.common.policyengine;

import java.io.Serializable;

/**
 * A policy's trigger: its type and its details.
 */
public class TriggerInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	private TriggerType _triggerType;
	private ITriggerDetails _triggerDetails;

	/**
	 * Stores both references as given, with no null check and no check that the details match the
	 * type.
	 */
	public TriggerInfo(TriggerType triggerType, ITriggerDetails triggerDetails)
	{
		_triggerType = triggerType;
		_triggerDetails = triggerDetails;
	}

	public TriggerType getTriggerType()
	{
		return _triggerType;
	}

	public ITriggerDetails getTriggerDetails()
	{
		return _triggerDetails;
	}
}
