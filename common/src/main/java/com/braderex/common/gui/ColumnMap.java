package com.braderex.common.gui;

/**
 * Says which model columns a table shows: entry i is the model column shown for position i, or
 * -1 to hide model column i. See ListTable.insertTableMap.
 */
public class ColumnMap
{
	private final int[] _map;

	public ColumnMap(int[] map)
	{
		_map = (int[]) map.clone();
	}

	/** True when model column i is hidden. */
	public boolean isHidden(int modelColumn)
	{
		return modelColumn < _map.length && _map[modelColumn] < 0;
	}
}
