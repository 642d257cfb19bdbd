package com.braderex.common.gui;

import com.braderex.common.coremodel.ElementType;
import com.braderex.common.coremodel.IManagedElement;
import javax.swing.Icon;

/**
 * Small (16x16) icons for managed elements by element type, "devices/SmallIcon.<type>.gif"; a type
 * without its own icon gets the "unknown" one.
 */
public class MEIcons
{
	/** The element's small icon. */
	public static Icon getSmallIcon(IManagedElement element)
	{
		String name = _typeName(element == null ? null : element.getElementType());
		return CommonImageManager.getInstance().getIcon("devices/SmallIcon." + (name == null ? "unknown" : name) + ".gif");
	}

	private static String _typeName(ElementType t)
	{
		if (t == null)
		{
			return null;
		}
		if (t == ElementType.FCSWITCH)
		{
			return "switch";
		}
		if (t == ElementType.FCHBA)
		{
			return "hba";
		}
		if (t == ElementType.FCSTORAGE)
		{
			return "storage";
		}
		if (t == ElementType.FCBRIDGE)
		{
			return "bridge";
		}
		if (t == ElementType.HOST || t == ElementType.COMPUTERSYSTEM)
		{
			return "host";
		}
		if (t == ElementType.FCPORT)
		{
			return "port";
		}
		return null;
	}
}
