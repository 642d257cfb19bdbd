package com.braderex.common.sanmgr;

import com.braderex.common.coremodel.IKey;
import com.braderex.common.performance.IPerformanceThresholds;
import com.braderex.common.performance.PerformanceData;
import com.braderex.common.performance.PerformanceThresholds;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Persisted performance data on the server.  Every method takes the session's client token.
 */
public interface IPerformance extends Remote {

	/** Null when the node has no persisted data. */
	PerformanceData[] getHourlyPersistedPerformanceData(long clientToken, IKey nodeKey)
		throws RemoteException, SANMgrException;

	String[] getPersistedPerformanceData(long clientToken, IKey nodeKey, int portIndex, int timeRange)
		throws RemoteException, SANMgrException;

	IPerformanceThresholds getPersistedThresholdData(long clientToken, IKey nodeKey)
		throws RemoteException, SANMgrException;

	void setPersistedThresholdData(long clientToken, IKey nodeKey, PerformanceThresholds thresholds)
		throws RemoteException, SANMgrException;
}
