/*
 * Orders ReportNode objects for the grouped report tree. Type, name and user modes fall back to
 * name and then time to break ties, and time mode compares timestamps alone.
 */
package com.braderex.newclient.controller.report;

import java.util.Comparator;

class ReportNodeComparator implements Comparator {
	public static final int SORT_NONE = 0;
	public static final int SORT_TYPE = 1;
	public static final int SORT_NAME = 2;
	public static final int SORT_USER = 3;
	public static final int SORT_TIME = 4;

	private int _compareMode;

	public ReportNodeComparator(int compareMode) {
		// SORT_NONE is stored as SORT_TIME, so getCompareMode never returns it.
		if(compareMode == SORT_NONE){
			compareMode = SORT_TIME;
		}
		_compareMode = compareMode;
	}

	public final int getCompareMode() {
		return _compareMode;
	}

	public int compare(Object obj1, Object obj2) {
		long diff;
		ReportNode rep1 = (ReportNode)obj1;
		ReportNode rep2 = (ReportNode)obj2;
		diff = 0;

		switch(_compareMode) {
			case SORT_TYPE:
				diff = rep1.getType().compareToIgnoreCase(rep2.getType());
				if(diff == 0){
					diff = rep1.getName().compareToIgnoreCase(rep2.getName());
				}
				if(diff == 0){
					diff = rep1.getTime() - rep2.getTime();
				}
				break;

			case SORT_NAME:
				diff = rep1.getName().compareToIgnoreCase(rep2.getName());
				if(diff == 0){
					diff = rep1.getTime() - rep2.getTime();
				}
				break;

			case SORT_USER:
        		diff = rep1.getUser().compareToIgnoreCase(rep2.getUser());
				if(diff == 0){
					diff = rep1.getName().compareToIgnoreCase(rep2.getName());
				}
				if(diff == 0){
					diff = rep1.getTime() - rep2.getTime();
				}
        		break;

			case SORT_TIME:
				diff = rep1.getTime() - rep2.getTime();
				break;

			default:
				;
		}

		// The long difference is reduced to its sign, so large timestamp gaps are not cut down to
		// a wrong int; an unknown mode leaves diff at 0, and every pair then compares equal.
		if(diff > 0)
			return 1;
		if(diff < 0)
			return -1;
		else // equivalent
			return 0;
	}
}
