/*
 * Checked exception for bad requests on managed elements; nested subclasses let callers catch a
 * bad key, attribute or value separately.
 */
package com.braderex.common.coremodel;

/**
 * A request on the managed elements named a bad key, attribute or value.
 */
public class MEException extends Exception {
	private static final long serialVersionUID = 1L;

	public MEException(String message) {
		super(message);
	}

	/**
	 * MEService.setAttribute throws this with the key's string form when no element is held under
	 * it.
	 */
	public static class InvalidKey extends MEException {
		private static final long serialVersionUID = 1L;

		public InvalidKey(String message) {
			super(message);
		}
	}

	public static class InvalidAttribute extends MEException {
		private static final long serialVersionUID = 1L;

		public InvalidAttribute(String message) {
			super(message);
		}
	}

	public static class InvalidAttributeValue extends MEException {
		private static final long serialVersionUID = 1L;

		public InvalidAttributeValue(String message) {
			super(message);
		}
	}
}
