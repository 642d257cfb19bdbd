package com.braderex.common.policyengine;

/**
 * What a policy trigger reacts to.
 */
public enum TriggerType
{
	EVENT,
	PROPERTY,
	TIME
}
