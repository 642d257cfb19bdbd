/*
 * Holds a fetched report's file name and the byte total that ReportUtil.getReport recorded for it.
 */
package com.braderex.newclient.controller.report;

class FetchInfo {
	private String _fileName = null;
	private long _size = 0;

	public FetchInfo(String fileName, long size){
		_fileName = fileName;
		_size = size;
	}

	public String getFileName(){
		return _fileName;
	}
	public long getSize(){
		return _size;
	}
}
