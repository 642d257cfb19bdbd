package com.braderex.common.coremodel.parser;

/**
 * A key string could not be parsed.
 */
public class ParseException extends Exception {
	private static final long serialVersionUID = 1L;

	public ParseException(String message) {
		super(message);
	}
}
