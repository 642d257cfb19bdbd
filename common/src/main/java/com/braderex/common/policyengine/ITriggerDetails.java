package com.braderex.common.policyengine;

import java.io.Serializable;

/**
 * The condition part of a trigger: an expression over an event, or a schedule.
 */
public interface ITriggerDetails extends Serializable
{
}
