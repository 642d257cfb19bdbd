/*
 * Shows an OK/Cancel dialog with a tree of the reports available for a session and, when OK is
 * pressed, turns the tree selection into a list of ReportNode objects that callers read with
 * getSelectedList. The tree is built once in _initDialog from ReportUtil's root node for the
 * session. performOKAction walks each selected path: a leaf adds its own report, while a folder
 * adds every report beneath it unless one of its direct children is also selected. _addToList
 * keeps only user objects that are ReportNode and skips ones already listed, so overlapping
 * selections yield each report once.
 */
package com.braderex.newclient.view.report;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.gui.GUIUtil;
import com.braderex.common.gui.dialog.OKCancelDialog;
import com.braderex.common.util.IResourceManager;
import com.braderex.newclient.application.BradeRexHelp;
import com.braderex.newclient.controller.report.ReportNode;
import com.braderex.newclient.controller.report.ReportUtil;
import com.braderex.newclient.session.ISession;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class ExportReportDialog
    extends OKCancelDialog
    implements TreeSelectionListener
{
    /**
     * Resource manager shared by all instances; it resolves the title, label and help-button text
     * keys.
     */
    private static IResourceManager rm = CommonResourceManager.getInstance();
    private ReportUtil _reportUtil = null;
    private JTree _reportsTree = null;
    private ISession _session = null;
    private static final String DEFAULTTITLE_KEY = "exportReportDialog"+
        ".title.text";
    private static final String REPORTS_KEY = "exportReportDialog"+
        ".availableReports.text";
    private static final String ROOT_NODE_KEY = "reportsDialog"+
        ".treeTitle.text";
    /**
     * Raw list of ReportNode objects filled by performOKAction through _addToList and handed out
     * as-is by getSelectedList.
     */
    private ArrayList _selectedList = new ArrayList();

    public ExportReportDialog(Frame owner, boolean modal, ISession session)
    {
        super(owner, "", modal);
        setTitle(rm.getString(DEFAULTTITLE_KEY));
        // _session must be set before _initDialog because the tree's root comes from the session;
        // setHelpId runs last so the select-reports help id replaces the one _initDialog sets.
        _session = session;
        _initDialog();
        setHelpId(BradeRexHelp.SELECT_REPORTS_HELP_ID);
    }

    /**
     * Current help button, kept so a later setHelpId call can remove it from the button panel
     * before adding a new one.
     */
    private JButton _helpButton = null;

    public void setHelpId(String helpId)
    {
        // Removing the old button first means repeated calls replace the help button instead of
        // stacking several on the panel.
        if(_helpButton!=null) {
            getButtonPanel().remove(_helpButton);
        }

        BradeRexHelp braderexHelp =
            BradeRexHelp.getInstance();

        if(braderexHelp!=null) {
         _helpButton = braderexHelp.createHelpButton(helpId,
            rm.getString( "okCancelDialog.helpText.text" ) );
        }
        else {
         // Without a help instance the button is still added, but disabled, so the button row has
         // the same set of buttons either way.
         _helpButton = new JButton(rm.getString(
                "okCancelDialog.helpText.text") );
         _helpButton.setEnabled(false);
        }

        getButtonPanel().add(_helpButton);
        GUIUtil.setContentsUniformWidth( getButtonPanel() );
    }


    private void _initDialog()
    {
        setSize(600,600);

        JPanel   pan = new JPanel(new GridBagLayout());
        pan.setLayout(new BorderLayout());

        pan.add( new JLabel( rm.getString( REPORTS_KEY ) ), BorderLayout.NORTH );

        //
        // The reports tree lists all reports available for the session.
        //

        DefaultMutableTreeNode rootNode =
            ReportUtil.getInstance().getRootNode(_session);

        // The dialog registers as a selection listener, but the selection that counts is read
        // again in performOKAction.
        _reportsTree = new JTree(rootNode);
        _reportsTree.addTreeSelectionListener(this);
        pan.add( new JScrollPane(_reportsTree), BorderLayout.CENTER );
        pan.add( new JLabel(" "), BorderLayout.SOUTH );

        GUIUtil.setPreferredWidth( pan, 500);
        GUIUtil.setPreferredHeight(pan, 550);

        setClientContent( pan );
        // This id is replaced by the constructor's later setHelpId call.
        setHelpId(BradeRexHelp.USERS_HELP_ID);

        setResizable(true);
        setInitialSizeIsMinimum(true);
    }

    public void ddxControlsToData()
    {
    }

    public void ddxDataToControls()
    {
    }

    public void valueChanged(TreeSelectionEvent e)
    {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)
            _reportsTree.getLastSelectedPathComponent();
    }

    /**
     * Returns the dialog's own list, not a copy, so callers see and can change its state; it is
     * empty until OK has been pressed with something selected.
     */
    public ArrayList getSelectedList()
    {
        return _selectedList;
    }

    public boolean performOKAction()
    {
        // getSelectionPaths returns null when nothing is selected; the list is then left as it
        // was, and true is returned on both paths.
        TreePath pathList[] = _reportsTree.getSelectionPaths();
        if(null != pathList)
        {
            for(int i=0; i < pathList.length; i++)
            {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode)
                    pathList[i].getLastPathComponent();
                // Example: selecting folder F with leaves r1 and r2 adds r1 and r2; selecting F
                // together with r1 adds only r1, because _checkNode skips F when a direct child is
                // selected, and r1 is added through its own path.
                if(node.getChildCount() > 0)
                {
                    _checkNode(node, pathList);
                }
                else
                {
                    _addToList(node);
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Adds every report under node, recursing into sub-folders, unless a direct child of node is
     * in the selection. Only direct children are checked: a selected grandchild does not stop the
     * folder, and the duplicates that result are filtered by _selected.
     */
    private void _checkNode(DefaultMutableTreeNode node, TreePath[] pathList)
    {
        int childCount = node.getChildCount();

        if(_areChildrenSelected(node, pathList))
            return;

        for(int j=0; j<childCount; j++)
        {
            DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)
                node.getChildAt(j);
            if(childNode.getChildCount() > 0)
            {
                _checkNode(childNode, pathList); // recursive call
            }
            else
            {
                _addToList(childNode);
            }
        }
    }

    private void _addToList(DefaultMutableTreeNode node)
    {
        // Nodes whose user object is not a ReportNode are ignored.
        Object nodeInfo = node.getUserObject();
        if (nodeInfo instanceof ReportNode)
        {
            ReportNode reportNode = (ReportNode)nodeInfo;
            if (!_selected(reportNode))
                _selectedList.add(reportNode);
        }
    }

    private boolean _areChildrenSelected(DefaultMutableTreeNode node,
        TreePath[] pathList)
    {
        // Returns true as soon as any direct child of node is the last component of a selected
        // path; grandchildren are not examined.
        for(int i=0; i< node.getChildCount(); i++)
        {
            DefaultMutableTreeNode childNode =
                (DefaultMutableTreeNode)node.getChildAt(i);
            if(_isNodeSelected(childNode, pathList))
            {
                // quick return if one of the children is selected
                return true;
            }
        }
        return false;
    }

    private boolean _isNodeSelected(DefaultMutableTreeNode node,
        TreePath[] pathList)
    {
        for(int i=0; i<pathList.length; i++)
        {
            // Compares tree nodes by identity, so only the very same node object counts as
            // selected.
            if(((DefaultMutableTreeNode)pathList[i].getLastPathComponent())
                ==node)
            {
                return true;
            }
        }
        return false;
    }

    // checks whether a report node has already been added to the selected list
    private boolean _selected(ReportNode node)
    {
        for(int i=0; i<_selectedList.size(); i++)
        {
            ReportNode reportNode = (ReportNode)_selectedList.get(i);

            // Uses ReportNode.equals, unlike the identity test in _isNodeSelected, so two tree
            // nodes holding equal reports produce a single entry.
            if(reportNode.equals(node))
                return true;
        }
        return false;
    }

}
