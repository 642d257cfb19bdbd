package com.braderex.common.gui;

import java.awt.Color;

/**
 * Shared colours of the look.
 */
public class DesignGuidelines
{
	/** Background of a text component that cannot be edited. */
	public static final Color NON_EDITABLE_TEXT_COMPONENT_BACKGROUND = new Color(238, 238, 238);

	/** Background of a selected cell in a focused table. */
	public static final Color TABLE_SELECTED_CELL_COLOR = new Color(184, 207, 229);

	/** Background of a selected cell when the table has no focus. */
	public static final Color TABLE_UNFOCUSED_SELECTED_CELL_COLOR = new Color(212, 212, 212);
}
