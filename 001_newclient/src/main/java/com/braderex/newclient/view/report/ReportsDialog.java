/*
 * Builds the reports browser window: a toolbar with back, forward, show-in-browser and delete
 * buttons above a split pane holding a single-selection report tree on the left and a read-only
 * HTML pane on the right. The dialog holds no report logic; a controller fills the tree through
 * getTreeModel, subscribes through addTreeListener and addHyperLinkListener, and pushes content
 * and button states back with setContent and the enable methods. All widgets are created in the
 * constructor via _createGUI, so every public method relies on them already existing.
 */
package com.braderex.newclient.view.report;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.BradeRexCommonConstants;
import com.braderex.common.debug.Debug;
import com.braderex.common.util.IResourceManager;
import com.braderex.newclient.framework.xul.dialog.XulDialog;
import com.braderex.newclient.framework.xul.widget.XulButton;
import com.braderex.newclient.framework.xul.widget.XulLabel;
import com.braderex.newclient.session.ISession;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ReportsDialog extends XulDialog implements ReportsDialogKeys,
IReportsDialog{

    /**
     * Starts with an empty root node; the tree and getTreeModel share this one instance, so
     * whoever fills the model fills the visible tree.
     */
    private DefaultTreeModel _treeModel =
            new DefaultTreeModel(new DefaultMutableTreeNode());

    private static Frame _owner = null;
    private XulButton _forwardButton = null;
    private XulButton _backButton = null;
    private XulButton _showInBrowserButton = null;
    private XulButton _deleteButton = null;
    private JEditorPane _reportPane  = null;
    private JPanel      _reportsListPanel = new JPanel();
    private JSplitPane  _splitPane = null;
    private JTable      deviceTable = null;
    private JToolBar    _toolbar = null;
    private JTree       _reportsTree = null;
    private TreePath    _selectedPath = null;
    private static IResourceManager rm = CommonResourceManager.getInstance();

    private ISession _session = null;

    public ReportsDialog(Frame owner,String title)
    {
        super(owner,title);
        _createGUI();
    }

    private void _createGUI()
    {
        JPanel panel = new JPanel(new BorderLayout());
        JPanel header = new JPanel(new BorderLayout());
        header.add(_createToolBar(), BorderLayout.NORTH);
        header.add(new XulLabel(LABEL_REPORTS), BorderLayout.SOUTH);
        panel.add(header, BorderLayout.NORTH);

        _reportsTree  = new JTree(_treeModel);
        // Expanding selected paths lets setSelectionPath reveal a node even when its parents are
        // collapsed.
        _reportsTree.setExpandsSelectedPaths(true);

        TreeSelectionModel model = _reportsTree.getSelectionModel();
        // Single selection keeps getSelectionPath and getLastSelectedNode pointing at one report
        // at a time.
        model.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        JScrollPane _treeScrollPane = new JScrollPane(_reportsTree);

        _reportPane = new JEditorPane();
        _reportPane.setContentType("text/html");
        // The pane must stay non-editable: JEditorPane only fires hyperlink events to the
        // addHyperLinkListener listeners when it is not editable.
        _reportPane.setEditable(false);

        JScrollPane _reportsScrollPane = new JScrollPane(_reportPane);
        
        _treeScrollPane.setPreferredSize(new Dimension(200,500));
        _reportsScrollPane.setPreferredSize(new Dimension(400,500));

        // Split pane which divides the reports tree and the report
        // content pane.
        _splitPane =
            new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,_treeScrollPane,_reportsScrollPane);
        _splitPane.setOneTouchExpandable(true);
        // The tree side starts 200 pixels wide, matching the tree scroll pane's preferred width.
        _splitPane.setDividerLocation(200);
        _splitPane.setPreferredSize(new Dimension(600,500));
        panel.add(_splitPane,BorderLayout.CENTER);

        setSize(new Dimension(600,600));
        setClientContent(panel);
        // pack runs after setSize, so the window ends at the layout's preferred size rather than
        // 600x600.
        pack();
    }

    private JToolBar _createToolBar()
    {
        _toolbar = new JToolBar();

        _toolbar.setFloatable(false);
        _forwardButton = new XulButton(FORWARD_BUTTON_KEY) ;
        // Back and forward start disabled until the controller calls enableForward or
        // enableBackward; show-in-browser and delete start enabled.
        _forwardButton.setEnabled(false);
        _forwardButton.setMargin(new Insets(0,0,0,0));

        _backButton = new XulButton(BACKWARD_BUTTON_KEY);
        _backButton.setEnabled( false );
        _backButton.setMargin(new Insets(0,0,0,0));

        _showInBrowserButton = new XulButton(SHOW_IN_BROWSER_KEY);
        _showInBrowserButton.setMargin(new Insets(0,0,0,0));

        _deleteButton = new XulButton(DELETE_KEY);
        _deleteButton.setMargin(new Insets(0,0,0,0));

        _toolbar.add(_backButton);
        _toolbar.add(_forwardButton);
        _toolbar.addSeparator();
        _toolbar.add(_showInBrowserButton);
        _toolbar.addSeparator();
        _toolbar.add(_deleteButton);

        return _toolbar;
    }

    public void reset()
    {
        // setPage can switch the pane to the loaded page's content type, so reset restores
        // text/html before clearing, keeping later String content rendered as HTML.
        _reportPane.setContentType("text/html");
        _reportPane.setText("");
    }

    public TreeModel getTreeModel()
    {
        return _treeModel;
    }

    public void addTreeListener(TreeSelectionListener listener) {
        _reportsTree.addTreeSelectionListener(listener);
    }

    public void addHyperLinkListener(HyperlinkListener listener) {
        _reportPane.addHyperlinkListener(listener);
    }

    public void setContent(Object content) {
        // A String is shown as HTML source and a URL is loaded with setPage; any other type,
        // including null, leaves the pane unchanged. Failures such as an IOException from setPage
        // are logged as critical and not rethrown.
        try
        {
            if (content instanceof String)
                _reportPane.setText((String)content);
            else if(content instanceof URL)
              _reportPane.setPage((URL) content);
        }
        catch (Exception ex)
        {
            Debug.printStackTrace(Debug.CRITICAL, BradeRexCommonConstants.REPORTS_TAG,
                "Error in setting report pane content ", ex);
        }

    }

    public TreeNode getLastSelectedNode() {
        // Returns null when nothing in the tree is selected.
        return (TreeNode)_reportsTree.getLastSelectedPathComponent();
    }

    public void enableForward(boolean enable) {
        _forwardButton.setEnabled(enable);
    }
    public void enableBackward(boolean enable) {
      _backButton.setEnabled(enable);
    }
    public void enableDelete(boolean enable) {
        _deleteButton.setEnabled(enable);
    }
    public void setSelectionPath(TreePath treePath) {
        _reportsTree.setSelectionPath(treePath);
    }

    public TreePath getSelectionPath() {
        return _reportsTree.getSelectionPath();
    }

    public void initPlanningView()
    {
        // A divider location of 1 pixel collapses the tree side so the report pane takes almost
        // the whole width.
        _splitPane.setDividerLocation(1);
    }

    public void refresh()
    {
        this.repaint();
    }

    private void _positionPane()
    {
        // Moves the caret back to offset 1 once it is past offset 1000; positions up to 1000 are
        // left as they are.
        int position = _reportPane.getCaretPosition();
        if(position > 1000)
            _reportPane.setCaretPosition(1);
    }



}
