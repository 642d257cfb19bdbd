/*
 * Carries a document string and a flag telling whether it is a delta update; a null document fails
 * in the constructor.
 */
package com.braderex.newclient.system;

public class updateobj {
	private String _doc;
	private boolean _delta; // is true, if delta update

	public updateobj(String doc, boolean delta) {
		_doc = new String(doc);
		_delta = delta;
	}

	public final boolean isDelta() {
		return _delta;
	}

	public final String getDoc() {
		return _doc;
	}
}
