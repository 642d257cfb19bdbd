package com.braderex.newclient.view.export;

import java.io.Serializable;

/**
 * Database export settings a user keeps in the user property "dbPrefs", which is stored on the
 * server with the user. A null argument is kept as "", so the getters never return null.
 */
public class DatabasePrefs implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String _dbDriver;
	private String _hostName;
	private String _password;
	private String _port;
	private String _userId;

	public DatabasePrefs(String dbDriver, String hostName, String password, String port, String userId)
	{
		_dbDriver = _text(dbDriver);
		_hostName = _text(hostName);
		_password = _text(password);
		_port = _text(port);
		_userId = _text(userId);
	}

	public String getDbDriver()
	{
		return _dbDriver;
	}

	public String getHostName()
	{
		return _hostName;
	}

	public String getPassword()
	{
		return _password;
	}

	public void setPassword(String password)
	{
		_password = _text(password);
	}

	public String getPort()
	{
		return _port;
	}

	public String getUserId()
	{
		return _userId;
	}

	private static String _text(String s)
	{
		return s == null ? "" : s;
	}
}
