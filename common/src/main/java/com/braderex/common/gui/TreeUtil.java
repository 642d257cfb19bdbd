/*
 * Expands tree paths given as one TreePath, a TreePath array or a Collection of them.
 */
package com.braderex.common.gui;

import java.util.Collection;
import java.util.Iterator;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Tree helpers.
 */
public class TreeUtil
{
	/** Expands every TreePath in the collection (or the single TreePath given). */
	public static void expandPaths(JTree tree, Object paths)
	{
		// Any other argument, null included, expands nothing.
		if (paths instanceof TreePath)
		{
			tree.expandPath((TreePath) paths);
		}
		else if (paths instanceof Collection)
		{
			for (Iterator it = ((Collection) paths).iterator(); it.hasNext();)
			{
				Object p = it.next();
				// Elements of other kinds in the collection are skipped.
				if (p instanceof TreePath)
				{
					tree.expandPath((TreePath) p);
				}
			}
		}
		else if (paths instanceof TreePath[])
		{
			TreePath[] a = (TreePath[]) paths;
			for (int i = 0; i < a.length; i++)
			{
				tree.expandPath(a[i]);
			}
		}
	}
}
