/*
 * Types into IntegerDocument and checks which inserts it refuses, both with and without a digit
 * count.
 */
package com.braderex.common.gui.text;

import static com.braderex.common.gui.text.DocumentTestSupport.type;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IntegerDocumentTest {

	@Test
	public void digitCountLimitsDigitsOnly() throws Exception {
		// With a count of 3, the letter, the minus sign and the fourth digit are refused; an
		// insert with one bad character ("12x") is refused whole rather than trimmed.
		assertEquals("123", type(new IntegerDocument(3), "1", "a", "-", "2", "3", "4"));
		assertEquals("", type(new IntegerDocument(5), "12x"));
	}

	@Test
	public void withoutCountAnyInt() throws Exception {
		assertEquals("-42", type(new IntegerDocument(), "-", "4", "2", "."));
		// Appending 8 would give 2147483648, one above Integer.MAX_VALUE, so it is refused, and so
		// is 9.
		assertEquals("214748364", type(new IntegerDocument(), "214748364", "8", "9"));
	}
}
