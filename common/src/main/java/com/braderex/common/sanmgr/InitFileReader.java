package com.braderex.common.sanmgr;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the server initialisation file a server install leaves for its local client: the server
 * name, a user name and that user's encrypted password, for the first automatic login.
 * <p>
 * The file is a properties file (keys "server", "user", "password") named by the system property
 * "braderex.serverinit.file", default "serverinit.properties" in the working directory.
 */
public class InitFileReader {

	public static final String FILE_PROPERTY = "braderex.serverinit.file";
	public static final String DEFAULT_FILE = "serverinit.properties";

	/** The contents of an init file. */
	public static class InitFileContents {
		private String _serverName;
		private String _userName;
		private String _encryptedPassword;

		InitFileContents(String serverName, String userName, String encryptedPassword) {
			_serverName = serverName;
			_userName = userName;
			_encryptedPassword = encryptedPassword;
		}

		public String getServerName() {
			return _serverName;
		}

		public String getUserName() {
			return _userName;
		}

		public String getEncryptedPassword() {
			return _encryptedPassword;
		}
	}

	/**
	 * @throws FileNotFoundException when there is no init file (a client-only install)
	 * @throws IOException when the file cannot be read
	 */
	public static InitFileContents readInitFile() throws FileNotFoundException, IOException {
		File file = new File(System.getProperty(FILE_PROPERTY, DEFAULT_FILE));
		Properties properties = new Properties();
		InputStream in = new FileInputStream(file);
		try {
			properties.load(in);
		} finally {
			in.close();
		}
		return new InitFileContents(properties.getProperty("server"), properties.getProperty("user"),
			properties.getProperty("password"));
	}
}
