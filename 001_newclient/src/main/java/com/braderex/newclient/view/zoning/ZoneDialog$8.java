package com.braderex.newclient.view.zoning;

import com.braderex.common.gui.TreeUtil;

import javax.swing.tree.TreePath;

class ZoneDialog$8 implements Runnable {
	private final boolean allowed;
	private final ZoneDialog$7 listener;

	ZoneDialog$8(ZoneDialog$7 listener, boolean allowed) {
		this.listener = listener;
		this.allowed = allowed;
	}

	public void run() {
		// restore expanded paths and selection
		TreeUtil.expandPaths(listener.tree, listener.editor.expandedPaths);
		if (listener.editor.selectionPaths != null && listener.editor.selectionPaths.length > 0) {
			listener.tree.setSelectionPaths(listener.editor.selectionPaths);
			listener.tree.scrollPathToVisible(listener.editor.selectionPaths[0]);
		}
		// After a rejected label, editing restarts on the restored selection so the user can
		// correct the name.
		if (!allowed) {
			TreePath path = listener.tree.getSelectionPath();
			if (path != null) {
				listener.tree.startEditingAtPath(path);
			} 
		}
	}
}
