package com.braderex.common.gui.text;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/** Types into a document and reads it back. */
final class DocumentTestSupport {

	private DocumentTestSupport() {
	}

	/** Inserts each string at the end, as typing would, and returns the resulting text. */
	static String type(Document doc, String... inserts) throws BadLocationException {
		for (int i = 0; i < inserts.length; i++) {
			doc.insertString(doc.getLength(), inserts[i], null);
		}
		return doc.getText(0, doc.getLength());
	}
}
