package com.braderex.common.gui;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.util.IResourceManager;
import java.awt.Component;
import javax.swing.JOptionPane;

/**
 * Standard message boxes shared by several views; texts come from the library strings.
 */
public class BraderexOptionPane extends JOptionPane
{
	private static IResourceManager rm()
	{
		return CommonResourceManager.getInstance();
	}

	/** Tells the user the entered name is not valid. */
	public static void showInvalidNameMessage(Component parent)
	{
		showMessageDialog(parent, rm().getString("optionPane.invalidName.text"),
			rm().getString("optionPane.invalidName.title"), ERROR_MESSAGE);
	}

	/** Tells the user a name must be entered. */
	public static void showNoNameMessage(Component parent)
	{
		showMessageDialog(parent, rm().getString("optionPane.noName.text"),
			rm().getString("optionPane.noName.title"), ERROR_MESSAGE);
	}

	/** Tells the user the server has no licence. */
	public static void showNoLicense(Component parent)
	{
		showMessageDialog(parent, rm().getString("optionPane.noLicense.text"),
			rm().getString("optionPane.noLicense.title"), WARNING_MESSAGE);
	}
}
