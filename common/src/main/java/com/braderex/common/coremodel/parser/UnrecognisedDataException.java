package com.braderex.common.coremodel.parser;

/**
 * A parsed key string named something unknown.
 */
public class UnrecognisedDataException extends Exception {
	private static final long serialVersionUID = 1L;

	public UnrecognisedDataException(String message) {
		super(message);
	}

	/** The key names an element type that does not exist. */
	public static class InvalidElementTypeName extends UnrecognisedDataException {
		private static final long serialVersionUID = 1L;

		public InvalidElementTypeName(String name) {
			super("unknown element type: " + name);
		}
	}

	/** The key is of a kind that is not allowed. */
	public static class InvalidKeyTypeName extends UnrecognisedDataException {
		private static final long serialVersionUID = 1L;

		public InvalidKeyTypeName(String name) {
			super("unknown key type: " + name);
		}
	}
}
