/*
 * Types into LongDocument and checks that only digits of its radix go in, up to its length.
 */
package com.braderex.common.gui.text;

import static com.braderex.common.gui.text.DocumentTestSupport.type;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LongDocumentTest {

	@Test
	public void radixDigitsUpToTheLength() throws Exception {
		// Hex digits of either case are accepted, and at length 6 the seventh digit is refused.
		// "0g" fails whole because g is not a hex digit, and in radix 10 the f is dropped.
		assertEquals("0a1B2c", type(new LongDocument(16, 6), "0a1B2c", "3"));
		assertEquals("", type(new LongDocument(16, 6), "0g"));
		// a hex WWN: 16 digits at most
		assertEquals("1000000000000000", type(new LongDocument(16), "1000000000000000", "0"));
		assertEquals("99", type(new LongDocument(10), "9", "f", "9"));
	}
}
