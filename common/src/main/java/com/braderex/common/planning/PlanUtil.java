package com.braderex.common.planning;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Collection;

/**
 * Plan loading and saving (in the PropertiesSerializer format) and the plan clipboard, which is
 * kept inside this application.
 */
public class PlanUtil
{
	private static final String _ENCODING = "ISO-8859-1";

	private static String _clipboard = null;

	private PlanUtil()
	{
	}

	public static void loadPlan(InputStream in, IPlanModel model, Class nodeClass)
		throws IOException, InvalidPlanFormatException
	{
		PropertiesSerializer.readPlan(in, model, nodeClass);
	}

	public static void savePlan(OutputStream out, IPlanModel model) throws IOException
	{
		PropertiesSerializer.writePlan(out, model, null);
	}

	/**
	 * @return the plan text that loadPlan reads back.
	 */
	public static String toString(IPlanModel model)
	{
		return _write(model, null);
	}

	/**
	 * Copies the given nodes, and the edges among them, to the clipboard.
	 */
	public static void saveToClipboard(IPlanModel model, Collection nodes)
	{
		_clipboard = _write(model, nodes);
	}

	public static boolean clipboardHasPlanData()
	{
		return _clipboard != null;
	}

	/**
	 * Adds copies of the clipboard nodes and edges to the model; an empty clipboard adds nothing.
	 */
	public static void pasteFromClipboard(DefaultPlanModel model, Class nodeClass)
	{
		if (_clipboard == null)
			return;
		try
		{
			PropertiesSerializer.readPlan(new ByteArrayInputStream(_clipboard.getBytes(_ENCODING)), model, nodeClass);
		}
		catch (IOException ex)
		{
			throw new IllegalStateException("Cannot read the plan clipboard: " + ex);
		}
		catch (InvalidPlanFormatException ex)
		{
			throw new IllegalStateException("Cannot read the plan clipboard: " + ex);
		}
	}

	private static String _write(IPlanModel model, Collection nodes)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try
		{
			PropertiesSerializer.writePlan(out, model, nodes);
			return out.toString(_ENCODING);
		}
		catch (UnsupportedEncodingException ex)
		{
			throw new IllegalStateException(ex.toString());
		}
		catch (IOException ex)
		{
			// A byte array stream does not fail.
			throw new IllegalStateException(ex.toString());
		}
	}
}
