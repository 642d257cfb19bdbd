/*
 * Types into the length-limited documents and checks that they trim input to the room left, and
 * that the single-line variant strips line breaks.
 */
package com.braderex.common.gui.text;

import static com.braderex.common.gui.text.DocumentTestSupport.type;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringLengthDocumentTest {

	@Test
	public void onlyWhatFitsGoesIn() throws Exception {
		// "cdef" arrives with room for only two characters, so just "cd" is kept; a maximum of 0
		// sets no limit and keeps spaces and newlines.
		assertEquals("abcd", type(new StringLengthDocument(4), "ab", "cdef", "g"));
		assertEquals("a b\nc", type(new StringLengthDocument(0), "a b\nc"));
	}

	@Test
	public void singleLineDropsBreaksAndKeepsItsMaximum() throws Exception {
		SingleLineStringDocument doc = new SingleLineStringDocument();
		doc.setMaxLength(5);
		// "\r\n" is dropped rather than counted, so "two" meets three used characters and keeps
		// just "tw"; in "a\n b" only the break goes, giving "a b".
		assertEquals("onetw", type(doc, "one\r\n", "two"));
		assertEquals("a b", type(new SingleLineStringDocument(), "a\n b"));
	}
}
