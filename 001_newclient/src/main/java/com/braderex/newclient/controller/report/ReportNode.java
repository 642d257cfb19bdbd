/*
 * Parses a report file name into name, type, user and timestamp parts and exposes them for
 * sorting, tree display and lookup. The constructor does all parsing once. ReportUtil sets the
 * count afterwards, and toString combines the parts and count into the label that
 * ReportUtil.search matches. changeTypeTo and getPerfReportList derive the file names of the
 * sibling reports that belong to a performance report.
 */
package com.braderex.newclient.controller.report;

import com.braderex.common.datatype.ReportsTemplate;
import com.braderex.common.debug.Debug;
import com.braderex.common.reports.ReportNameUtil;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

public class ReportNode {
	private String _fileName = "";
	private String _name = "";
	private String _userName = "";
	private String _time = "";
	private String _type = "";
	private int _count = 0;
	private String _date = null;
	private long _size = 0;

	public ReportNode ( String fileName ) {
		_fileName = fileName;
		_parseName(_fileName);
	}

	private void _parseName(String fileName) {
		// After unformatName, a name such as a_b_T_u_123.html splits on underscores into a, b, T,
		// u and 123.html; the last three tokens become type, user and time, and all earlier tokens
		// rejoin as the name a_b.
		String name = ReportNameUtil.unformatName(fileName);
		ArrayList parseList = new ArrayList();
		StringTokenizer tokenizer = new StringTokenizer(name,"_");
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			parseList.add(token);
		}
		int size = parseList.size();
		// With fewer than four tokens, name, type, user and time keep their empty defaults and the
		// date stays null.
		if( size < 4){
			return;
		}
		for( int i=0; i < (size-3); i++ ) {
			String part = (String)parseList.get(i);
			if( i != 0 ) {
				//divide the tokens with _ symbol only if its not the first one
				_name = _name + "_" + part;
			} else {
				_name = part;
			}
		}
		_type = (String)parseList.get(size-3);
		_userName = (String)parseList.get(size-2);
		// The last token is split on dots, and the last piece that is not html is kept as the
		// time, so 123.html gives 123.
		tokenizer = new StringTokenizer((String)parseList.get(size-1),".");
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			if(!token.equals("html")){
				_time = token;
			}
		}
		_date = toDateFormat(Long.parseLong(_time));
	}

	public String getName(){
		return _name;
	}

	public void setCount(int count){
		_count = count;
	}

	public String toString(){
		return _type+"_"+_userName+"_"+_name+"["+_count+"]";
	}

	public String getUser(){
		return _userName;
	}

	public long getTime(){
		return Long.parseLong(_time);
	}

	public String getDate() {
		return _date;
	}

	public String getType(){
		return _type;
	}

	public boolean equals(ReportNode reportNode){
		return _fileName.equals(reportNode.getFileName());
	}

	public String getFileName() {
		return _fileName;
	}

	public void setSize (long size) {
		_size = size;
	}

	public long getSize(){
		return _size;
	}

	/**
	 * Only the type part of the file name is replaced, not type text inside the name part.
	 */
	public String changeTypeTo(String newType) {
		String fileName = _fileName;
		// For x_PERF_u_1.html with type PERF, _PERF_ is found at 1, so the type spans 2 to 6 and
		// changing it to UTIL gives x_UTIL_u_1.html; when there is no underscore-bounded match,
		// the first plain occurrence is used.
		int indexStart = fileName.lastIndexOf("_" + _type + "_");
		indexStart = (indexStart < 0) ? fileName.indexOf(_type) : indexStart + 1;
		int indexEnd = indexStart + _type.length();
		String newFileName = fileName.substring(0,indexStart);
		newFileName = newFileName + newType;
		newFileName = newFileName + fileName.substring(indexEnd,fileName.length());
		return newFileName;
	}

	public boolean isPerfReport() {
		if(_type.equals(ReportsTemplate.PERFORMANCE.toString())){
			return true;
		}
		return false;
	}

	public List getPerfReportList(){
		// The list holds this report's own file name first, then its UTIL, CRC, SIGNAL and SYNC
		// siblings in that order.
		List list = new ArrayList();
		list.add(_fileName);
		String newReportName = changeTypeTo(ReportsTemplate.UTIL.toString());
		list.add(newReportName);
		newReportName = changeTypeTo(ReportsTemplate.CRC.toString());
		list.add(newReportName);
		newReportName = changeTypeTo(ReportsTemplate.SIGNAL.toString());
		list.add(newReportName);
		newReportName = changeTypeTo(ReportsTemplate.SYNC.toString());
		list.add(newReportName);
		return list;
	}

	/**
	 * Uses a medium date style and a long time style in the default locale; if formatting throws,
	 * the empty string is returned.
	 */
	private String toDateFormat( long date ) {
        String timeStamp = "";
        try {
        	try {
				timeStamp = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
					DateFormat.LONG).format(new Date(date));
        	} catch(Exception ex) {
				Debug.println("Exception in getDateFormat");
			}
        } finally {
        	return timeStamp;
        }
    }
}
