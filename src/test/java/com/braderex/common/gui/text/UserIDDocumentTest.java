/*
 * Types into UserIDDocument and checks that spaces, tabs and line breaks are refused and that no
 * more than MAX_LENGTH characters are taken.
 */
package com.braderex.common.gui.text;

import static com.braderex.common.gui.text.DocumentTestSupport.type;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UserIDDocumentTest {

	@Test
	public void noSpacesNoControlsLengthLimited() throws Exception {
		assertEquals("admin", type(new UserIDDocument(), "ad", " ", "min", "\t", "\n"));
		StringBuffer max = new StringBuffer();
		for (int i = 0; i < UserIDDocument.MAX_LENGTH; i++) {
			max.append('u');
		}
		// A string of exactly MAX_LENGTH characters goes in whole, and one more character is
		// refused.
		assertEquals(max.toString(), type(new UserIDDocument(), max.toString(), "u"));
	}
}
