/*
 * Runs a report browser dialog that pairs a report tree with an embedded HTML view, a back/forward
 * history and admin-only deletion. initializeView reads the session, broadcaster and planning
 * flag. _init then loads the tree root, clears history and opens the newest report under the "By
 * Time" branch. Each tree selection fetches its report through ReportUtil, and _setReport either
 * renders it or, above MAXSIZE, shows a link that opens it in an external browser. The history
 * lists, _currentHistoryPointer and the _showHistory flag are shared by the tree listener, the
 * history actions and _setPage.
 */
package com.braderex.newclient.controller.report;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.BradeRexCommonConstants;
import com.braderex.common.debug.Debug;
import com.braderex.common.util.IResourceManager;
import com.braderex.newclient.BradeRexClientConstants;
import com.braderex.newclient.controller.main.MainFrameController;
import com.braderex.newclient.framework.xul.Parameters;
import com.braderex.newclient.framework.xul.dialog.XulDialogController;
import com.braderex.newclient.session.ISession;
import com.braderex.newclient.session.SessionManager;
import com.braderex.newclient.session.SessionUtil;
import com.braderex.newclient.view.launcher.LauncherSettings;
import com.braderex.newclient.view.report.IReportsDialog;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class ReportsDialogController extends XulDialogController implements TreeSelectionListener, HyperlinkListener {

	private ISession _session = null;
	private SessionManager _sessionManager = null;
    private IReportsDialog _view = null;
	/**
	 * One entry per shown report, either the report URL or the HTML link message for an oversized
	 * report; index-aligned with _treeHistoryList.
	 */
	private ArrayList _historyList = new ArrayList();
	private ArrayList _reportFileList = new ArrayList();
	private ArrayList _treeHistoryList = new ArrayList();
	/**
	 * URLs of oversized reports; an entry's position is the number written after URL_PREFIX in its
	 * "View Physical Map" link.
	 */
	private ArrayList _browserList = new ArrayList();
	public ArrayList reportFileList = new ArrayList();
	/**
	 * -1 means the history is empty; otherwise the index of the shown entry in _historyList and
	 * _treeHistoryList.
	 */
	private int _currentHistoryPointer = -1;
	
	/**
	 * Compared with the size returned by ReportUtil.getReport; a larger report is not rendered
	 * inline.
	 */
	private static final long MAXSIZE = 200000;

	/**
	 * Set before a selection change made by code, so valueChanged skips reloading the report and
	 * only clears the flag.
	 */
	private boolean _showHistory = false;
	
	public static final String INTERNET_EXPLORER = "Internet Explorer";
	public static final String NETSCAPE = "Netscape";
	/**
	 * Marks in-dialog links that open an external browser; hyperlinkUpdate strips exactly three
	 * characters, the length of this prefix.
	 */
	public static final String URL_PREFIX = "SIB";
	
	private DefaultTreeModel _treeModel = null;
	private TreePath _selectedPath = null;
	
	private MainFrameController.DeviceSelectionBroadCaster _broadCaster = null;
	private boolean _planning = false;
	private boolean _isAdminUser = false;
	
	private static IResourceManager rm = CommonResourceManager.getInstance();
	private static String ERROR_MESSAGE = "reportsDialog.errorMessage.text";
	private static String BROWSER1_MESSAGE = "reportsDialog.browser1Message.text";
	private static String BROWSER2_MESSAGE = "reportsDialog.browser2Message.text";
	
	private static final String NO_TEMPLATE_SELECTED_KEY = "failDialog.noTemplateSelected.text";
	
	public ReportsDialogController(IReportsDialog view) {
		super(view);
		_view = view;
		
		putAction("forward.action", new ForwardAction(this));
		putAction("backward.action", new BackwardAction(this));
        putAction("showInBrowser.action", new ShowInBrowserAction(this));
		putAction("delete.action", new DeleteAction(this));


	}
	
	/**
	 * The "IPlanning" value is optional and leaves _planning false when absent; any exception is
	 * logged, and the steps after it are skipped.
	 */
	public void initializeView(Parameters params) {
		try {
			_session = (ISession)params.getObject("ISession");
			_broadCaster = (MainFrameController.DeviceSelectionBroadCaster)params.get("SelectionBroadCaster");
			Object planing = params.get("IPlanning");
			if (planing != null) _planning = ((Boolean)planing).booleanValue();
			// role 2 is the administrator role
			_isAdminUser = _session.getUser().getRole() == 2;
			
			// The tree model must be set before initView, because _init sets its root and
			// _setButtonStates reads it.
			_treeModel = (DefaultTreeModel)_view.getTreeModel();
			
			_view.addTreeListener(this);
			_view.addHyperLinkListener(this);
			initView(_session);
		} 
		catch (Exception ex){
			Debug.printStackTrace(Debug.CRITICAL,ex);
		}
	
	}

	public void finalizeView() {
		_cleanUp();
	}
	
	public void initView(ISession session) {
		_session = session;
		_init();
	}
	
	private void _init() {
		// The root is set before _resetHistory because _setButtonStates reads its depth;
		// _setLastReport runs after the reset, so the newest report becomes the first history
		// entry.
		_treeModel.setRoot(ReportUtil.getInstance().getRootNode(_session));
		ReportUtil.getInstance().resetFetchedList();
		_resetHistory();
		_setLastReport();
		if (_planning) {
			_view.initPlanningView();
		}
	}
	
	private void _resetHistory() {
		_historyList = new ArrayList();
		_treeHistoryList = new ArrayList();
		_browserList = new ArrayList();
		_currentHistoryPointer = -1;
		_showHistory = false;
		_setButtonStates();
	}
	
	
	private IReportsDialog dialog() {
		return (IReportsDialog)getView();
	}

	
	/**
	 * User selections load the report; a selection caused by history navigation or _setLastReport
	 * only clears _showHistory.
	 */
	public void valueChanged(TreeSelectionEvent e) {
		try {
			if ( ! _showHistory ) {
				DefaultMutableTreeNode selectedNode =
					(DefaultMutableTreeNode) _view.getLastSelectedNode();
				_selectedPath = _view.getSelectionPath();
				// _selectedPath is stored before this check, so a cleared selection leaves it
				// null.
				if (selectedNode == null) return;
				Object nodeInfo = selectedNode.getUserObject();
				if (nodeInfo instanceof ReportNode) {
					ReportNode reportNode = (ReportNode)nodeInfo;
					String fileName = reportNode.getFileName();
					// A size of -1 is treated as a failed fetch: the error text is shown and
					// nothing is added to history.
					long size =  ReportUtil.getInstance().getReport(_session,fileName);
					if (size  == -1) {
						_showErrorMessage();
						return;
					}
					_setReport(size,fileName);
				}
			}
			else
				_showHistory = false;
		} catch (OutOfMemoryError exception) {
			Debug.println(Debug.INFORMATIONAL,BradeRexCommonConstants.REPORTS_TAG,"Ran out of memory in setting the page");
		}  
	}
	
	/**
	 * Shows the given report and records it in the history.
	 * Reports larger than MAXSIZE are offered for viewing in an external browser.
	 */
	
	private void _setReport(long size, String reportName) {
		try {
			// For reportName "a.html" on a "/" system this gives "file:" + user.dir + "/" +
			// REPORTS_DIR + "/a.html".
			final String urlString = 
					new StringBuffer().append("file:")
			.append(System.getProperty("user.dir")).append(System.getProperty("file.separator"))
			.append(BradeRexClientConstants.REPORTS_DIR).append(System.getProperty("file.separator"))
			.append(reportName).toString();
					
			Debug.println(Debug.INFORMATIONAL,BradeRexCommonConstants.REPORTS_TAG,"ReportsDialog:_setReport:str "+urlString);
			URL url = new URL(urlString);
			
			if (size > MAXSIZE) {
				// The history stores the HTML message instead of the URL, so going back to this
				// entry shows the link again, not the report.
				_historyList.add( _showBrowserMessage(urlString));
			}
			else {
				_view.setContent(url);
				_historyList.add(url);
			}
			// Appended at the same index as the content entry, so _setPage can restore both the
			// page and the tree selection.
			_treeHistoryList.add(_selectedPath);
			
			// New pages always go at the end of the list, even when the pointer was moved back
			// before this call.
			_currentHistoryPointer = _historyList.size() -1 ;
			_setButtonStates();
		}
		catch (OutOfMemoryError exception) {
			Debug.println(Debug.CRITICAL,BradeRexCommonConstants.REPORTS_TAG,"Ran out of memory in setting the page");
		}
		catch (Exception ex) {
			Debug.printStackTrace(Debug.CRITICAL," Could not set the report ",ex);
		}
	}

	/**
	 * Registers the URL in _browserList and links to it by position, so the third oversized report
	 * gets href SIB2.
	 */
	private String _showBrowserMessage(String browserUrl) {
		
		StringBuffer strBuffer = new StringBuffer();
		_browserList.add(browserUrl);
		String index = "" + (_browserList.size() -1);
		// create another message
		strBuffer.append("<b>")
			.append(rm.getString(BROWSER1_MESSAGE))
			.append("<br>");
		strBuffer.append(rm.getString(BROWSER2_MESSAGE))
			.append("</b><p>");
		
		strBuffer.append(
		new StringBuffer().append("<a href=")
		.append(URL_PREFIX).append(index).append(">")
				.append("View Physical Map</a><p>")
				.toString());

		_view.setContent(strBuffer.toString());
		return strBuffer.toString();
	}
	
	private void _showErrorMessage() {
		_view.setContent(rm.getString(ERROR_MESSAGE));
	}
	
	
	/**
	 * Shows a stored history entry and reselects its tree path. If the path differs, the resulting
	 * valueChanged event sees _showHistory and only clears it. Otherwise no event fires, so the
	 * flag is cleared here.
	 */
	private void _setPage(int index) {
		try {
			Object object = _historyList.get(index);
			if (object != null) {
				_view.setContent(object);
				TreePath treePath = (TreePath)_treeHistoryList.get(index);
				if (treePath != null && !treePath.equals(_view.getSelectionPath()))
					_view.setSelectionPath(treePath);
				else
					_showHistory = false;
			
			}
		} catch (Exception ex) {
			Debug.println(Debug.INFORMATIONAL,BradeRexCommonConstants.REPORTS_TAG,"Could not setHistoryPage");
		}
		catch (OutOfMemoryError exception) {
			Debug.println(Debug.INFORMATIONAL,BradeRexCommonConstants.REPORTS_TAG,"Ran out of memory in setting the page");
		}
	}
	

	
	/**
	 * With 3 entries and the pointer at 1, both Forward and Back are enabled; at pointer 0 only
	 * Forward is.
	 */
	private void _setButtonStates() {
		if ( _currentHistoryPointer < (_historyList.size() -1 )) 
			_view.enableForward(true);
		else
			_view.enableForward(false);
		if ( _currentHistoryPointer > 0 )  
			_view.enableBackward(true);
		else
			_view.enableBackward(false);
			
		
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) _treeModel.getRoot();	
		// Delete needs an admin user and a tree with at least grandchildren under the root.
		if ( root.getDepth() > 1 && _isAdminUser)
			_view.enableDelete(true);
		else
			_view.enableDelete(false);
	}
	
	/**
	 * Walks the subtree depth-first and removes every leaf whose ReportNode has this file name. A
	 * parent left with no children is removed too, but _removeNodeFromTreeModel keeps the root and
	 * its direct children.
	 */
	private void _removeFromTreeNode(String fileName,DefaultMutableTreeNode  parent) {
		Enumeration enumeration = parent.children();
		while (enumeration.hasMoreElements()) {
			DefaultMutableTreeNode node =
				(DefaultMutableTreeNode)enumeration.nextElement();
			if (node.getChildCount() > 0 ) {
				_removeFromTreeNode(fileName,node);
			}
			else {
				Object object = node.getUserObject();
				if (object instanceof ReportNode) {
					ReportNode reportNode = (ReportNode)object;
					if (reportNode.getFileName().equals(fileName)) {
						
						DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)node.getParent();
						_removeNodeFromTreeModel(node);
						// remove the parent if it is the last child..Top node is never removed
						if (parentNode.getChildCount() == 0) {
							DefaultMutableTreeNode parentsParent = (DefaultMutableTreeNode) parentNode.getParent();
							_removeNodeFromTreeModel(parentNode);
						}
					}
				}
			}
		}
	}
	
	 /**
	  * Builds a four-level path: root, the "By Time" child, that child's last child and the first
	  * leaf under it. It loads that report or shows the error text. When no such leaf exists, the
	  * view is reset.
	  */
	 private void _setLastReport() {
		Object[] path = new Object[4];
		
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) _treeModel.getRoot();
		path[0] = node;
		Enumeration enum1 = node.children();
		while ( enum1.hasMoreElements()) {
			DefaultMutableTreeNode node1 = 
				(DefaultMutableTreeNode) enum1.nextElement();
			
			// Each direct child of the root is cast to a String user object to be compared with
			// "By Time".
			String timeName = (String) node1.getUserObject();
			if (timeName.equals("By Time")) {
				path[1] = node1;
				
				Enumeration enum2 = node1.children();
				if ( enum2 != null) {
					DefaultMutableTreeNode lastNode = null;
					while (enum2.hasMoreElements()) {
						lastNode = (DefaultMutableTreeNode) enum2.nextElement();
					}
					path[2] = lastNode;
					if (lastNode != null) {
						Enumeration enum3 = lastNode.children();
						// A last time node with no leaves ends this branch, and the scan goes on
						// with the root's other children.
						if ( !enum3.hasMoreElements())  continue;
						DefaultMutableTreeNode fileNode = 
							(DefaultMutableTreeNode)enum3.nextElement();
						path[3] = fileNode;
					 	_selectedPath = new TreePath(path);
						ReportNode reportNode = (ReportNode)fileNode.getUserObject();
						
						String fileName = reportNode.getFileName();
						long size =  ReportUtil.getInstance().getReport(_session,fileName);
						// Set before setSelectionPath so valueChanged does not fetch the report a
						// second time; _setReport below records the history entry.
						_showHistory = true;
						_view.setSelectionPath(_selectedPath);
						if (size == -1)
							_showErrorMessage();
						else
							_setReport(size,fileName);
						return;
					}
					
				}
					
			}
		}	
		_view.reset();	
	}
	
	/**
	 * Acts only on ACTIVATED events. SIB links open an external browser, and links without ".html"
	 * go to the device selection broadcaster. Other links fetch a matching report and are then
	 * shown in the view.
	 */
	public void hyperlinkUpdate(HyperlinkEvent e) {
		Debug.println(Debug.INFORMATIONAL,BradeRexCommonConstants.REPORTS_TAG,"URL is "+e.getURL()+" Description: "+e.getDescription());
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			String fileName = e.getDescription();
			if (fileName != null && fileName.startsWith(URL_PREFIX)) {
				// "SIB2" yields "2", which selects _browserList entry 2.
				String index = fileName.substring(3,fileName.length());
				_showInBrowser(Integer.parseInt(index));
				return;
			}
			URL url = e.getURL();
			if ( url  == null || url.toString().indexOf(".html") == -1) {
				if (_broadCaster != null) {
					_broadCaster.putValue("deviceSelectionMonitor", e.getDescription());
					
				}
				return;
			}
			
			if (fileName != null) {
				int len = fileName.length();
				// A length over 5 leaves at least one character before the ".html" suffix.
				if (len > 5) {
				if ( fileName.substring(len - 5,len).equals(".html")) {
					 ReportUtil.getInstance().getReport(_session,fileName);
				}
				}
			}
			try {
				url = e.getURL();
				if (url != null) 
					_view.setContent(e.getURL());
			} catch (Exception ex) {
			
				Debug.println(Debug.INFORMATIONAL,BradeRexCommonConstants.REPORTS_TAG,"Error in setting the page");
			}
		}
	}

	private void _showInBrowser(int index) {
		// An index beyond _browserList is ignored.
		if (index < _browserList.size()) 
			_showInBrowser( (String) _browserList.get(index));
	}
	/**
	 * The Netscape path is tried only when the Internet Explorer tool is not defined or fails to
	 * launch.
	 */
	private void _showInBrowser(String url) {
		try {
			String executable = LauncherSettings.getToolPath(INTERNET_EXPLORER).getValidPath();
			Debug.println(Debug.INFORMATIONAL,BradeRexCommonConstants.REPORTS_TAG,executable + " " + url);
			// The array form of exec passes the URL as one argument. A NullPointerException from a
			// tool lookup also falls through to the next browser.
			Runtime.getRuntime().exec(new String[] {executable, url});
			 
		} catch (IOException | NullPointerException exc) {
			try {
				String executable = LauncherSettings.getToolPath(NETSCAPE).getValidPath();
				Debug.println(Debug.INFORMATIONAL,BradeRexCommonConstants.REPORTS_TAG,executable + " " + url);
				Runtime.getRuntime().exec(new String[] {executable, url});
			} catch (IOException | NullPointerException exc1) {
				Debug.println(Debug.INFORMATIONAL,BradeRexCommonConstants.REPORTS_TAG,"No Browser Available");
				showErrorBox("No Browser Available");
			}
		}
	}
	
	/**
	 * Deletes every plain file in the reports folder and each subfolder except "images". Only the
	 * direct children of a subfolder are deleted before the subfolder itself.
	 */
	private void _cleanUp() {
//		 delete the temporary posted files.
		String folderName = 
			new StringBuffer()
			.append(System.getProperty("user.dir"))
			.append(System.getProperty("file.separator"))
			.append(BradeRexClientConstants.REPORTS_DIR)
			.toString();
		File folder = new File(folderName);
		File[] files = folder.listFiles();
		// listFiles returns null when the folder does not exist or cannot be listed.
		if (files == null) return;
		for (int i=0 ; i< files.length; i++){
			if (files[i].isDirectory()) {
				if (! files[i].getName().equals("images")) {
						File[] files2 = files[i].listFiles();
						for ( int j=0;j< files2.length;j++)
							files2[j].delete();
						files[i].delete();	
					}
				}
				else {
					files[i].delete();
				}
			}
		
	}
	
	private static class ForwardAction extends AbstractAction {
		
		private final ReportsDialogController controller;
		private ForwardAction(ReportsDialogController controller) {
			this.controller = controller;
		}

		public void actionPerformed(ActionEvent e) {
			// The flag is set before _setPage, because the selection change it may cause must not
			// reload the report. The pointer range relies on Forward being disabled at the last
			// entry.
			controller._showHistory = true;
				controller._setPage( ++(controller._currentHistoryPointer));
			controller._setButtonStates();
		}
	}
	
	private static class BackwardAction extends AbstractAction {
		
		private final ReportsDialogController controller;
		private BackwardAction(ReportsDialogController controller) {
			this.controller = controller;
		}

		public void actionPerformed(ActionEvent e) {
			// The pointer range relies on Back being disabled at entry 0.
			controller._showHistory = true;
				controller._setPage(--(controller._currentHistoryPointer));
			controller._setButtonStates();
		}
	}
	
	/**
	 * Delete all the files in the selected node or from the report 
	 */
	private static class DeleteAction extends AbstractAction {

		private final ReportsDialogController controller;
		private DeleteAction(ReportsDialogController controller) {
			this.controller = controller;
		}
		
		/**
		 * A selected root is replaced by its first child, so Delete never targets the root itself.
		 * After deleting, the sibling after the selection is selected if the selection had a
		 * grandparent; otherwise the newest report is loaded.
		 */
		public void actionPerformed(ActionEvent e) {
	
			try {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode )controller._view.getLastSelectedNode();
				DefaultMutableTreeNode rootNode =(DefaultMutableTreeNode) controller._treeModel.getRoot();
				if (node == rootNode ) {
					if (rootNode.getChildCount() > 0) 
						node = (DefaultMutableTreeNode) rootNode.getChildAt(0);	
				}
				DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) node.getParent();		
				DefaultMutableTreeNode nextNode = null;
				if ( parentNode != null) {
					DefaultMutableTreeNode parentsParentNode = (DefaultMutableTreeNode) parentNode.getParent();
					if (parentsParentNode != null) 
						// we dont want to delete all the items in a time node
						nextNode = (DefaultMutableTreeNode)parentNode.getChildAfter(node);
				}
				List reportsList = new ArrayList();
				List nodeList = new ArrayList();
				// Collects the server file names into reportsList and the matching tree leaves
				// into nodeList.
				controller._searchFilesToDelete(node,reportsList,nodeList);  
				
				for (int i=0; i < nodeList.size(); i++) {
					node = (DefaultMutableTreeNode) nodeList.get(i);
					ReportNode reportNode = (ReportNode) node.getUserObject();
					controller._removeFromTreeNode(reportNode.getFileName(),(DefaultMutableTreeNode) controller._treeModel.getRoot());
				}	
				// we have removed all the files that has to be deleted. Now send it to the server.
				SessionUtil.deleteReport(controller._session,reportsList);
				// node now refers to the last collected leaf, or to the original selection when
				// nothing was collected.
				controller._removeNodeFromTreeModel(node);
				
				// History entries may point at removed tree nodes, so the history is cleared.
				controller._resetHistory();
				
				if (nextNode != null) {
					TreePath treePath = new TreePath(nextNode.getPath());
					controller._view.setSelectionPath(treePath);
					
				}
				else 
					controller._setLastReport();
			}
			catch (Exception ex) {
				Debug.printStackTrace(Debug.CRITICAL, BradeRexCommonConstants.REPORTS_TAG,"Failed in the delete Action ",ex);
			}
		}	
	}
	
	private void _removeNodeFromTreeModel(DefaultMutableTreeNode node) {
		// Refuses to remove the root or its direct children, which keeps the top-level grouping
		// nodes in the tree.
		if (node.getParent() == null || node.getParent() == _treeModel.getRoot() || node == _treeModel.getRoot()) 
			return;
		_treeModel.removeNodeFromParent(node);
		
	}
	
	
	/**
	 * Collects every leaf below node, or node itself when it has no children.
	 */
	private void _searchFilesToDelete(DefaultMutableTreeNode node,List filesList,List nodesList) {
			int childCount = node.getChildCount();
			if (childCount > 0) {
				for (int j=0; j < childCount; j++)	 {
					DefaultMutableTreeNode leaf = (DefaultMutableTreeNode) node.getChildAt(j);
					
					if (leaf.getChildCount() > 0) 
						_searchFilesToDelete(leaf,filesList,nodesList);
					else 
					_addToList(leaf,filesList,nodesList);
				}
			}
			else 
				_addToList(node,filesList,nodesList);
		}
		
		private void _addToList(DefaultMutableTreeNode node, List filesList, List nodesList) {
			if (node.getUserObject() instanceof ReportNode) {
				ReportNode reportNode = (ReportNode) node.getUserObject();
				// A perf report contributes every file in its perf report list, but its tree node
				// is listed once.
				if (reportNode.isPerfReport()) {
					List perfList = reportNode.getPerfReportList();
					for (int k=0; k < perfList.size(); k++) {
						filesList.add(perfList.get(k));
					}
				}
				else filesList.add(reportNode.getFileName());
				nodesList.add(node);
			}
		}
		
	
	private static class ShowInBrowserAction extends AbstractAction {

        private final ReportsDialogController controller;
        private ShowInBrowserAction(ReportsDialogController controller) {
            this.controller = controller;
        }

        /**
         * The URL is built from REPORTS_DIR relative to the working directory. The report is
         * fetched before the browser is launched.
         */
        public void actionPerformed(ActionEvent e) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode )controller._view.getLastSelectedNode();
            if ( node != null && node.getUserObject() instanceof ReportNode ) {
                ReportNode reportNode = (ReportNode) node.getUserObject();
                try {
                    URL url =
                            (new File(BradeRexClientConstants.REPORTS_DIR + System.getProperty("file.separator")+reportNode.getFileName())).toURL();
                    ReportUtil.getInstance().getReport(controller._session,reportNode.getFileName());
                    controller._showInBrowser(url.toString());
                }
                catch (MalformedURLException exp) {
                    Debug.printStackTrace(Debug.CRITICAL,exp);
                }
            }
        }
    }

}
