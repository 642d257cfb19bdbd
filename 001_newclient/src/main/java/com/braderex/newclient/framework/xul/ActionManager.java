package com.braderex.newclient.framework.xul;

import javax.swing.Action;

/**
 * A window or dialog that keeps the actions its XulCommands are resolved against, keyed by action
 * name.
 */
public interface ActionManager
{
	public Action getAction(String key);

	public void putAction(String key, Action action);
}
