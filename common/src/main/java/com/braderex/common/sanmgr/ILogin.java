package com.braderex.common.sanmgr;

import com.braderex.common.exception.ValidationException;
import com.braderex.common.license.ILicense;
import com.braderex.common.sanmgr.data.LoginInfo;
import com.braderex.common.sanmgr.data.SANInfo;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.HashMap;

/**
 * The server's entry point, bound in its RMI registry as "SANMgr".
 */
public interface ILogin extends Remote {

	String BINDING_NAME = "SANMgr";

	boolean isReady() throws RemoteException;

	String getServerName() throws RemoteException, SANMgrException;

	String getServerVersion() throws RemoteException, SANMgrException;

	/** The server's licence, or null when it has none. */
	ILicense getLicense() throws RemoteException, SANMgrException;

	/**
	 * @param passwordCipherText User.Password.getCipherText() of the password
	 * @param listener the client's exported callback object
	 * @return a LoginInfo holding the session's token and remote interfaces
	 * @throws ValidationException for an unknown user or a wrong password
	 */
	LoginInfo login(String userID, String passwordCipherText, ISANMgrListener listener)
		throws RemoteException, ValidationException, SANMgrException;

	void logout(long clientToken) throws RemoteException, SANMgrException;

	HashMap getServerProperties() throws RemoteException, SANMgrException;

	SANInfo getSANInfo() throws RemoteException, SANMgrException;

	/** The caller's IP address as the server sees it. */
	String ipEcho() throws RemoteException;
}
