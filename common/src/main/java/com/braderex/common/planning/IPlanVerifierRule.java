package com.braderex.common.planning;

import java.io.Serializable;
import java.util.Collection;

/**
 * A rule the server supplies for checking a plan.
 */
public interface IPlanVerifierRule extends Serializable, Cloneable
{
	public Object clone();

	public String getID();

	public String getTitle();

	public String getDescription();

	public String getCommand();

	/**
	 * @return 1 connection validation, 2 property validation, 3 capacity control.
	 */
	public int getCategory();

	public boolean isEnabled();

	public void setEnabled(boolean enabled);

	/**
	 * @param nodes the IPlanNode objects of the plan.
	 * @return the problems found, or null.
	 */
	public String[] verify(Collection nodes);
}
