/*
 * Remote calls through which a client reads and changes the server's policies, switches the engine
 * as a whole and sets its interval settings. Each call can fail with a RemoteException from the
 * RMI transport or with a SANMgrException.
 */
package com.braderex.common.policyengine;

import com.braderex.common.sanmgr.SANMgrException;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

/**
 * The server's policy engine. Every method takes the session's client token; policies are
 * PolicyInfo objects kept by ID.
 */
public interface IRemotePolicyEngine extends Remote
{
	public List getPolicies(long clientToken) throws RemoteException, SANMgrException;

	public int getNextPolicyID(long clientToken) throws RemoteException, SANMgrException;

	/**
	 * Under RMI the PolicyInfo travels as a serialized copy, so editing it after this call changes
	 * nothing on the server until it is sent again with updatePolicy.
	 */
	public void addPolicy(long clientToken, PolicyInfo policy) throws RemoteException, SANMgrException;

	public void addPolicies(long clientToken, List policies) throws RemoteException, SANMgrException;

	/**
	 * The stored policy to replace is found by the ID that the given PolicyInfo carries.
	 */
	public void updatePolicy(long clientToken, PolicyInfo policy) throws RemoteException, SANMgrException;

	public void removePolicy(long clientToken, Integer policyID) throws RemoteException, SANMgrException;

	public void removePolicies(long clientToken, List policies) throws RemoteException, SANMgrException;

	/**
	 * Stores the active flag of each given policy.
	 */
	public void setPoliciesActive(long clientToken, List policies) throws RemoteException, SANMgrException;

	public void setPolicyEngineActive(long clientToken, boolean active) throws RemoteException, SANMgrException;

	public PolicyIntervalInfo getPolicyIntervalInfo(long clientToken) throws RemoteException, SANMgrException;

	public void setPolicyIntervalInfo(long clientToken, PolicyIntervalInfo info) throws RemoteException, SANMgrException;
}
