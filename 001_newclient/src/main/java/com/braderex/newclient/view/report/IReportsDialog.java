/*
 * Declares the view operations a reports controller needs from the reports dialog: listening to
 * tree selection and hyperlinks, reading and setting the tree selection, showing content, and
 * switching navigation and delete buttons on or off.
 */
package com.braderex.newclient.view.report;

import com.braderex.newclient.framework.xul.dialog.IDialog;

import javax.swing.event.HyperlinkListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public interface IReportsDialog extends IDialog {

    void addTreeListener(TreeSelectionListener listener);
    void addHyperLinkListener(HyperlinkListener listener);

    TreeModel getTreeModel();
    /**
     * ReportsDialog shows a String as HTML text and loads a URL as a page; other types are
     * ignored.
     */
    void setContent(Object object);
    void setSelectionPath(TreePath path);
    TreePath getSelectionPath();
    TreeNode getLastSelectedNode();
    void enableForward(boolean enable);
    void enableBackward(boolean enable);
    void enableDelete(boolean enable);
    void refresh();
    void initPlanningView();
    void reset();

}
