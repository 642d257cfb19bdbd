/*
 * Fetches the server's report folder listing, turns each report file into a ReportNode and fills a
 * Swing tree whose root has three branches grouping the same reports by type, user and time. The
 * listing is held in _fileMap, and _createNodes records its folder entries in _folderList, which
 * getImages later checks, so the tree must be built before images can be fetched. getReport writes
 * report HTML into the local reports directory and pulls the matching image folder, caching
 * results in _fetchedList until resetFetchedList. generateReports uploads a topology JPEG when one
 * is requested and then asks the server to create the reports.
 */
package com.braderex.newclient.controller.report;

import com.braderex.common.BradeRexCommonConstants;
import com.braderex.common.coremodel.ElementType;
import com.braderex.common.coremodel.IFCNode;
import com.braderex.common.coremodel.IFCPort;
import com.braderex.common.coremodel.IFabric;
import com.braderex.common.coremodel.IMEService;
import com.braderex.common.coremodel.IManagedElement;
import com.braderex.common.coremodeladapter.Vertex;
import com.braderex.common.datatype.ReportsTemplate;
import com.braderex.common.debug.Debug;
import com.braderex.common.sanmgr.data.ReportInfo;
import com.braderex.common.sanmgr.data.export.ExportInfo;
import com.braderex.common.util.CollectionMap;
import com.braderex.common.util.FileTransfer;
import com.braderex.common.util.SetMap;
import com.braderex.newclient.BradeRexClientConstants;
import com.braderex.newclient.application.JpegKeys;
import com.braderex.newclient.controller.UserViewManager;
import com.braderex.newclient.session.ISession;
import com.braderex.newclient.session.SessionManager;
import com.braderex.newclient.session.SessionUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 *
 * <code>ReportUtil</code> is a singleton class that helps to generate
 * reports on client side.
 *
 * A tool to place all utility functions to create and manage report
 * (.html) on client side.
 */
public class ReportUtil {
	private JTree _reportsTree = null;
    private HashMap _fileMap = null;
    private static final String REPORTS_TITLE = "All BradeRex Reports";
    public static final String BY_REPORTS_TYPE = "By Report Type";
    public static final String BY_USER_TYPE = "By User";
    public static final String BY_TIME = "By Time";
    private DefaultMutableTreeNode _rootNode = null;
    private DefaultMutableTreeNode _reportTypeNode = null;
    private DefaultMutableTreeNode _userTypeNode = null;
    private DefaultMutableTreeNode _timeNode = null;
    private ArrayList _folderList = new ArrayList();
    private ArrayList _fetchedList = new ArrayList();
	private static ReportUtil _instance = null;

	private Vertex _vertex = null;
	private ExportInfo _exportInfo = null;
	private SessionManager _sessionManager = null;

    /**
     * These report types are left out of the tree; getReport fetches the UTIL, CRC, SIGNAL and
     * SYNC ones together with their performance report.
     */
    String[] _ignoreList = null;
    /**
     * create ReportUtil instance
     */
    private ReportUtil() {
		_ignoreList = new String[5];
		_ignoreList[0] = ReportsTemplate.MBPS.toString();
		_ignoreList[1] = ReportsTemplate.UTIL.toString();
		_ignoreList[2] = ReportsTemplate.CRC.toString();
		_ignoreList[3] = ReportsTemplate.SIGNAL.toString();
		_ignoreList[4] = ReportsTemplate.SYNC.toString();
		_initModel();
    }

    /**
     * get the singleton instance of ReportUtil
     *
     * @return ReportUtil instance
     */
    public static ReportUtil getInstance() {
        if (_instance == null) {
			_instance = new ReportUtil();
        }
        return _instance;
    }

	/**
     * initialize the model
     */
    private void _initModel(){
    	// Builds fresh, empty branch nodes; the children are added in type, user, time order,
    	// which is also the order in which search visits them.
    	_rootNode = new DefaultMutableTreeNode(REPORTS_TITLE);
    	_reportTypeNode = new DefaultMutableTreeNode(BY_REPORTS_TYPE);
    	_userTypeNode = new DefaultMutableTreeNode(BY_USER_TYPE);
    	_timeNode = new DefaultMutableTreeNode(BY_TIME);
    	_rootNode.add( _reportTypeNode );
    	_rootNode.add( _userTypeNode );
    	_rootNode.add( _timeNode );
    }

   /**
     * get the root node
     * @return rootNode for tree model
     */
	public DefaultMutableTreeNode getRootNode(ISession session) {
		// Resetting the model first keeps repeated calls from adding each report to the branches
		// again.
		_initModel();
		addToRootNode(session);
		return _rootNode;
	}



    public void addToRootNode(ISession session) {
		// Adds to the current branches without clearing them; nodes are built only when a listing
		// is held in _fileMap.
		getFilesList(session);
		if(_fileMap != null){
		    _createNodes();
	    }
    }

    /**
     * get the latest files list from server
     */
    private void getFilesList(ISession session){
    	Debug.println(Debug.INFORMATIONAL, BradeRexCommonConstants.REPORTS_TAG,"trying to ReportUtil getFileList()");
		String folderName = "Reports";

		try {
			// The listing maps each entry name to a Long size for a report file or a Boolean for a
			// folder, as _createNodes reads it; on an exception, _fileMap keeps its previous
			// value.
			_fileMap = session.getBasicLoginInfo().getISanMgrInterface().getFilesList(session.getBasicLoginInfo().getClientToken(),folderName);
			Debug.println(Debug.INFORMATIONAL, BradeRexCommonConstants.REPORTS_TAG,"ReportUtil getFilesList() fileMap "+_fileMap);
		} catch(Exception ex){
			Debug.printStackTrace(Debug.CRITICAL, BradeRexCommonConstants.REPORTS_TAG, "Failed to get reports folder structure", ex);
		}
    }

    public ArrayList getFileNameList(ISession session){
    	// Returns every key of the listing, folder entries included, in the map's iteration order,
    	// or an empty list if no listing is held.
    	ArrayList fileList = new ArrayList();

    	getFilesList(session);
    	if(_fileMap != null){
	    	Iterator iter = _fileMap.keySet().iterator();
	    	while(iter.hasNext()){
				String name = (String)iter.next();
				fileList.add( name );
			}
	    }
	    Debug.println(Debug.INFORMATIONAL, BradeRexCommonConstants.REPORTS_TAG, "ReportUtil getFileNameList() fileList size "+fileList.size());
    	return fileList;
    }

    /**
     * Create nodes from fileMap
     */
    private void _createNodes(){
    	ArrayList nodesList = new ArrayList();
    	Iterator iter = _fileMap.keySet().iterator();
    	while(iter.hasNext()){
    		String name = (String)iter.next();
    		Object value = _fileMap.get(name);
    		// Folder entries are remembered for getImages, which matches them against a report
    		// name minus its last five characters.
    		if (value instanceof Boolean){
    			_folderList.add(name);
    		}
    		else {
	    		Long fileSize = (Long)value;
	    		ReportNode reportNode = new ReportNode(name);
	    		reportNode.setSize(fileSize);
	    		boolean ignore = false;
	    		// Reports whose parsed type is in _ignoreList are left out of the tree.
	    		for(int j=0; j< _ignoreList.length; j++ ){
	    			if(_ignoreList[j].equals(reportNode.getType())){
	    				ignore = true;
	    				break;
	    			}
	    		}

	    		if(!ignore){
	    			nodesList.add(reportNode);
	    		}
    		}
    	}

    	addNodes(nodesList);
    }

	/**
     * Number consecutive reports sharing the same name
     */
    private void addSuffixes(ArrayList nodesList){
    	// Relies on the list already being sorted by name so that equal names are adjacent; for
    	// names A, A, B the counts are 0, 1, 0, which toString shows as [0], [1], [0].
    	String lastName = new String();
		int count = 0;

    	for(int i=0; i< nodesList.size(); i++ ) {
			ReportNode node = (ReportNode)nodesList.get(i);
			String name = node.getName();
			if(lastName.equals(name)){
				count++;
			} else {
				count = 0;
			}
			node.setCount(count);
			lastName = name;
		}
	}

	private void addNodes(ArrayList nodesList){
		// Suffixes are assigned under name order before any re-sort. Each later sort regroups the
		// same list for one branch, and the fill methods open a new group only when the key
		// changes, so they depend on this order.
		Collections.sort(nodesList, new ReportNodeComparator(ReportNodeComparator.SORT_NAME) );
		addSuffixes(nodesList);
		Collections.sort(nodesList, new ReportNodeComparator(ReportNodeComparator.SORT_TYPE) );
		_addToTypeNode(nodesList);
		Collections.sort(nodesList, new ReportNodeComparator(ReportNodeComparator.SORT_USER) );
		_addToUserNode(nodesList);
		Collections.sort(nodesList, new ReportNodeComparator(ReportNodeComparator.SORT_TIME) );
		_addToTimeNode(nodesList);
	}


    /**
     * fill report type node
     */
	private void _addToTypeNode(ArrayList nodesList){
		// A new type folder is opened whenever the type differs from the previous report's, which
		// relies on the type sort placing like types together.
		String lastType = new String();
		DefaultMutableTreeNode treeNode = null;
		for (int i=0; i< nodesList.size(); i++ ){
			ReportNode reportNode = (ReportNode)nodesList.get(i);
			String currentType = reportNode.getType();
			if(!currentType.equals(lastType)){
				treeNode = new DefaultMutableTreeNode(reportNode.getType());
				_reportTypeNode.add(treeNode);
				lastType = currentType;
			}
			DefaultMutableTreeNode repNode = new DefaultMutableTreeNode(reportNode);
			treeNode.add(repNode);
		}
	}
	/**
     * fill user type node
     */
	private void _addToUserNode(ArrayList nodesList){
		// The same grouping as the type branch, keyed by user name.
		String lastUser = new String();
		DefaultMutableTreeNode treeNode = null;
		for (int i=0; i< nodesList.size(); i++ ){
			ReportNode reportNode = (ReportNode)nodesList.get(i);
			String currentUser = reportNode.getUser();
			if(!currentUser.equals(lastUser)){
				treeNode = new DefaultMutableTreeNode(reportNode.getUser());
				_userTypeNode.add(treeNode);
				lastUser = currentUser;
			}
			DefaultMutableTreeNode repNode = new DefaultMutableTreeNode(reportNode);
			treeNode.add(repNode);
		}
	}
	/**
     * fill time node
     */
	private void _addToTimeNode(ArrayList nodesList){
		// Consecutive reports with identical timestamps share one folder, labelled with the
		// formatted date.
		long lastTime = 0;
		DefaultMutableTreeNode treeNode = null;
		for (int i=0; i< nodesList.size(); i++ ){
			ReportNode reportNode = (ReportNode)nodesList.get(i);
			long currentTime = reportNode.getTime();
			if(lastTime != currentTime){
				treeNode = new DefaultMutableTreeNode(reportNode.getDate());
				_timeNode.add(treeNode);
				lastTime = currentTime;
			}
			DefaultMutableTreeNode repNode = new DefaultMutableTreeNode(reportNode);
			treeNode.add(repNode);
		}
	}

    /**
     * get corresponding report based on user selection
     * @param session session object
     * @param name report file name of the html page
     */
     public long getReport (ISession session, String name) {
    	// Returns the total bytes of the images downloaded for the report, not the HTML size, or
    	// -1 on failure.
    	long imageSize = 0;

		// A report already fetched since the last resetFetchedList returns its recorded image
		// total without contacting the server.
		for(int i=0; i < _fetchedList.size(); i++ ){
			FetchInfo info = (FetchInfo)_fetchedList.get(i);
			if(info.getFileName().equals(name)){
				return info.getSize();
			}
		}

    	ReportNode reportNode = new ReportNode(name);
    	String report = null;
		// For a performance report, the UTIL, CRC, SIGNAL and SYNC siblings are fetched first by
		// recursion; their results are not added to the returned total.
		if(reportNode.getType().equals(ReportsTemplate.PERFORMANCE.toString())){
			String newReportName = reportNode.changeTypeTo(ReportsTemplate.UTIL.toString());
			getReport(session,newReportName);
			newReportName = reportNode.changeTypeTo(ReportsTemplate.CRC.toString());
			getReport(session,newReportName);
			newReportName = reportNode.changeTypeTo(ReportsTemplate.SIGNAL.toString());
			getReport(session,newReportName);
			newReportName = reportNode.changeTypeTo(ReportsTemplate.SYNC.toString());
			getReport(session,newReportName);
		}
		try {
			report = SessionUtil.getReport(session, name);
			//Need to write this report to file
			File newFile = new File(BradeRexClientConstants.REPORTS_DIR);
			if(!newFile.exists()){
				newFile.mkdir();
			}
			// The target is compared with the reports directory by canonical path, so a name with
			// parent-directory steps gives -1 and nothing is written.
			newFile = new File(BradeRexClientConstants.REPORTS_DIR+BradeRexClientConstants.SEP+name);
			if(!_isInside(new File(BradeRexClientConstants.REPORTS_DIR), newFile)){
				return -1;
			}
			PrintWriter pw = new PrintWriter (new FileWriter(newFile));
			pw.print(report);
			pw.close();
			// Automatically get the associated images
			imageSize = getImages(session, name);
			// Only successful fetches are recorded, so a report that returned -1 is requested
			// again on the next call.
			_fetchedList.add(new FetchInfo(name, imageSize));
			return imageSize;
		} catch (Exception ex) {
			return -1;
		} catch (Throwable e) {
			return imageSize;
		}
    }

	public void resetFetchedList(){
		_fetchedList = new ArrayList();
	}

    public long getImages(ISession session, String fileName) {
    	long size = 0;
    	if(fileName.length() > 5){

			// Removes the last five characters, the length of .html, so r_T_u_9.html gives the
			// folder r_T_u_9; names of five characters or fewer return 0.
			String folderName = fileName.substring(0,fileName.length()-5);
			File newFile = new File(BradeRexClientConstants.REPORTS_DIR+BradeRexClientConstants.SEP+folderName);
			if(!_isInside(new File(BradeRexClientConstants.REPORTS_DIR), newFile)){
				return size;
			}
			// Images are downloaded only when the server listing held a folder of that name, as
			// recorded by _createNodes; otherwise 0 is returned.
			for( int i=0; i< _folderList.size(); i++) {
				String name = (String)_folderList.get(i);
				if(name.equals(folderName)){
					if(!newFile.exists()){
						newFile.mkdir();
					}
					return _downloadImages(session, folderName);

				}
			}
		}
		return size;
    }

    private static boolean _isInside(File base, File file) {
		try {
			String basePath = base.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			// A separator is appended before the prefix test so that a sibling such as reports2
			// does not count as inside reports; a path that cannot be resolved counts as outside.
			return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
		} catch (IOException ex) {
			return false;
		}
	}

    private void _downloadFile(FileTransfer.SessionMetadata metadata, ISession session,  File file){
		try {
			// Blocks the caller, polling every 100 ms until the transfer is no longer active;
			// failures are logged, not thrown.
			FileTransfer.FileTransferSession download =
				session.getFileTransfer().beginFetch(0L, metadata, file);
			while(download.isActive()){
				Debug.println(Debug.INFORMATIONAL, BradeRexCommonConstants.REPORTS_TAG, "Got some of "+file.getName()+": "+download.percentComplete());
				try {
					Thread.sleep(100);
				} catch (Exception ex) {
				}
			}
			Debug.println(Debug.INFORMATIONAL, BradeRexCommonConstants.REPORTS_TAG, "Got the image successfully");
		} catch (Exception ex) {
			Debug.printStackTrace(Debug.CRITICAL, BradeRexCommonConstants.REPORTS_TAG, "Can't fetch to "+file.getAbsolutePath(), ex);
		}
	}

    private long _downloadImages(ISession session, String folderName) {
    	long totalSize = 0;
    	ArrayList metadataList = null;

    	try {
    		// The server returns one transfer metadata entry per image in the folder, and each
    		// image is saved under the folder by its original name.
    		metadataList = session.getBasicLoginInfo().getISanMgrInterface().getImagesInfo(session.getBasicLoginInfo().getClientToken(),folderName);
			for (int i=0; i<metadataList.size(); i++) {
				FileTransfer.SessionMetadata metadata = (FileTransfer.SessionMetadata)metadataList.get(i);
				String outputFile = BradeRexClientConstants.REPORTS_DIR + BradeRexClientConstants.SEP+folderName+BradeRexClientConstants.SEP+metadata.getOriginalName();
				Debug.println(Debug.INFORMATIONAL, BradeRexCommonConstants.REPORTS_TAG, "outputfolder: "+outputFile);
				File file = new File(outputFile);
				// Entries whose name would place the file outside the report's image folder are
				// skipped.
				if(!_isInside(new File(BradeRexClientConstants.REPORTS_DIR + BradeRexClientConstants.SEP + folderName), file)){
					continue;
				}
				_downloadFile((FileTransfer.SessionMetadata)metadataList.get(i), session, file);
				// The size is read from disk after the download returns, so a failed download adds
				// whatever length the file has, or 0 if it is absent.
				totalSize = totalSize + file.length();
			}
    	} catch(Exception ex){
			Debug.printStackTrace(Debug.CRITICAL, BradeRexCommonConstants.REPORTS_TAG, "Error in downloading images ", ex);
		} finally {
			// Returning from finally gives the partial total even when listing or downloading
			// throws.
			return totalSize;
		}
	}

	public DefaultMutableTreeNode search(DefaultMutableTreeNode parentNode, String reportName ) {
		// Searches depth first: non-leaf nodes are searched recursively, and the first leaf whose
		// ReportNode label (type_user_name[count]) equals reportName is returned; null is returned
		// if none matches.
		Enumeration childNodes = parentNode.children();
		while(childNodes.hasMoreElements()){
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)childNodes.nextElement();
			if(!node.isLeaf()){
				DefaultMutableTreeNode found = search(node, reportName );
				if(found != null){
					return found;
				}
			} else if(node.getUserObject() instanceof ReportNode) {
				ReportNode reportNode = (ReportNode)node.getUserObject();
				if(reportNode.toString().equals(reportName)){
					return node;
				}
			}
		}
		return null;
	}

	public boolean generateReports(ISession session, List templateList, JpegKeys jpegKeys, boolean isSAN, String planData) throws IOException {
	    // Fabric grouping runs only for SAN generation, and a physical-map template triggers the
	    // JPEG upload.
	    boolean getFabricMap = isSAN;
	    boolean exportPhyMap = false;
	    for (int i=0; i<templateList.size(); i++) {
			String templateName = (String)templateList.get(i);
			if (templateName.equals(ReportsTemplate.PHYSICAL_MAP.toString()))
				exportPhyMap = true;
	    }

	    SetMap fabricMap = new SetMap();
	    if (getFabricMap) {
			IMEService _meService = session.getMEService();

			Collection elements = _meService.getManagedElements();
			for(Iterator it=elements.iterator(); it.hasNext();){
				IManagedElement element = (IManagedElement)it.next();
				// Each switch is added under the fabric of every port that has one.
				if (element.getElementType() == ElementType.FCSWITCH) {
					IFCNode switchNode = (IFCNode)element;
						IFCPort[] ports = switchNode.getPorts();
						for (int i=0; i<ports.length; i++) {
							IFCPort port = ports[i];
							IFabric fabric = port.getFabric();
							if (fabric != null) {
								((CollectionMap)fabricMap).add(fabric, switchNode);
							}
							Collection allNodesInFabrics =
								fabricMap.createCollection();
							allNodesInFabrics.containsAll(elements);
						}
				}
			}
	    }

	    FileTransfer.SessionMetadata topologyImageFileTransferData = null;
		File jpeg = null;
	    if (exportPhyMap) {
	    	try {
				FileTransfer.SessionMetadata data = null;
				FileTransfer.FileTransferSession upload = null;

				// Without a non-empty JPEG the request stops here and false is returned.
				jpeg = jpegKeys.getJPEG();
				if (jpeg == null || jpeg.length() <= 0)
					return false;
				Debug.println(Debug.INFORMATIONAL, BradeRexCommonConstants.REPORTS_TAG, "****MFC getJPEG size "+jpeg.length());
				// The send session's metadata is what ReportInfo carries for the image; if a later
				// step throws, this value stays set.
				topologyImageFileTransferData = session.getFileTransfer().createSendSession(jpeg);
				data = topologyImageFileTransferData;
				Debug.println(Debug.INFORMATIONAL, BradeRexCommonConstants.REPORTS_TAG, "ReportUtil:data "+data.toString());
				upload = session.getFileTransfer().getFileTransferSession(data.getSessionKey());
				Debug.println(Debug.INFORMATIONAL, BradeRexCommonConstants.REPORTS_TAG, "upload is the session valid file.length "+upload.getFile().length());


			} catch (Exception ex) {
				Debug.printStackTrace(Debug.CRITICAL, BradeRexCommonConstants.REPORTS_TAG, " ReportUtil Failed to export JPEG to server ", ex);
			}
    	}
	    //create reportInfo and pass it to SessionUtil
	    ReportInfo reportInfo = new ReportInfo(templateList, isSAN, planData, topologyImageFileTransferData, UserViewManager.getManager().getCurrentView());
	    try {
			//call SessionUtil generateReports
			SessionUtil.generateReports(session,reportInfo);
			// The local JPEG is deleted only after generation succeeds.
			if (jpeg != null)
				jpeg.delete();
			return true;
		} catch (Exception ex) {
	        Debug.printStackTrace(Debug.CRITICAL, BradeRexCommonConstants.REPORTS_TAG,"Failed to generate reports",ex);
		}

		return false;
	}
}
