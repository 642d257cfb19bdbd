package com.braderex.common.sanmgr.data.export;

import com.braderex.common.util.FileTransfer;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * An export request: what to export (view, SAN or plan, performance files by switch, device
 * list, topology image, reports, plan data) and where to (disk, e-mail or a database, with the
 * database's connection parameters and an uploaded JDBC driver).
 */
public class ExportInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String _viewName;
	private boolean _isSAN;
	private HashMap _switchMap;
	private List _recipients;
	private String _from;
	private String _subject;
	private String _message;
	private String _deviceList;
	private FileTransfer.SessionMetadata _topologyImage;
	private boolean _includeSAN;
	private String[] _reports;
	private String _planData;
	private String _archiveName;
	private String _host;
	private String _port;
	private String _driver;
	private String _userName;
	private String _passWord;
	private FileTransfer.SessionMetadata _databaseDriver;

	/** For database connection parameters or a driver upload only. */
	public ExportInfo() {
	}

	/** A database export. */
	public ExportInfo(String viewName, boolean includeSAN, HashMap switchMap, String planData) {
		_viewName = viewName;
		_includeSAN = includeSAN;
		_isSAN = includeSAN;
		_switchMap = switchMap;
		_planData = planData;
	}

	/**
	 * A disk or e-mail export.
	 * @param switchMap performance files to include, by switch GUID (null for none)
	 * @param recipients e-mail addresses (null for a disk export)
	 * @param archiveName name of the export archive, null for a generated one
	 */
	public ExportInfo(String viewName, boolean isSAN, HashMap switchMap, List recipients, String from,
		String subject, String message, String deviceList, FileTransfer.SessionMetadata topologyImage,
		boolean includeSAN, String[] reports, String planData, String archiveName) {
		_viewName = viewName;
		_isSAN = isSAN;
		_switchMap = switchMap;
		_recipients = recipients;
		_from = from;
		_subject = subject;
		_message = message;
		_deviceList = deviceList;
		_topologyImage = topologyImage;
		_includeSAN = includeSAN;
		_reports = reports;
		_planData = planData;
		_archiveName = archiveName;
	}

	public void setConnectionParameters(String host, String port, String driver, String userName, String passWord) {
		_host = host;
		_port = port;
		_driver = driver;
		_userName = userName;
		_passWord = passWord;
	}

	public void setHost(String host) {
		_host = host;
	}

	public void setPort(String port) {
		_port = port;
	}

	public void setDriver(String driver) {
		_driver = driver;
	}

	public void setUserName(String userName) {
		_userName = userName;
	}

	public void setPassWord(String passWord) {
		_passWord = passWord;
	}

	public void setDatabaseDriverFileTransferData(FileTransfer.SessionMetadata driver) {
		_databaseDriver = driver;
	}

	public String getViewName() {
		return _viewName;
	}

	public boolean isSAN() {
		return _isSAN;
	}

	public HashMap getSwitchMap() {
		return _switchMap;
	}

	public List getRecipients() {
		return _recipients;
	}

	public String getFrom() {
		return _from;
	}

	public String getSubject() {
		return _subject;
	}

	public String getMessage() {
		return _message;
	}

	public String getDeviceList() {
		return _deviceList;
	}

	public FileTransfer.SessionMetadata getTopologyImage() {
		return _topologyImage;
	}

	public boolean isIncludeSAN() {
		return _includeSAN;
	}

	public String[] getReports() {
		return _reports;
	}

	public String getPlanData() {
		return _planData;
	}

	public String getArchiveName() {
		return _archiveName;
	}

	public String getHost() {
		return _host;
	}

	public String getPort() {
		return _port;
	}

	public String getDriver() {
		return _driver;
	}

	public String getUserName() {
		return _userName;
	}

	public String getPassWord() {
		return _passWord;
	}

	public FileTransfer.SessionMetadata getDatabaseDriverFileTransferData() {
		return _databaseDriver;
	}
}
