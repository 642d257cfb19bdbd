package com.braderex.common.sanmgr;

import com.braderex.common.exception.ChainedException;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * A failure of the client while serving a server callback.  snapshot() records the stack trace
 * as text, so the server still sees it when a class in the cause chain is unknown there.
 */
public class SANavClientException extends ChainedException {
	private static final long serialVersionUID = 1L;

	private String _snapshot;

	public SANavClientException(String message) {
		super(message);
	}

	public SANavClientException(String message, Exception cause) {
		super(message, cause);
	}

	public void snapshot() {
		StringWriter text = new StringWriter();
		PrintWriter out = new PrintWriter(text);
		printStackTrace(out);
		out.flush();
		_snapshot = text.toString();
	}

	public String getMessage() {
		return _snapshot == null ? super.getMessage() : super.getMessage() + "\n" + _snapshot;
	}
}
