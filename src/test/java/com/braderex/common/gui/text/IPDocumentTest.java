/*
 * Types into IPDocument piece by piece and checks that input which would break a dotted-quad
 * address is dropped while the valid part stays.
 */
package com.braderex.common.gui.text;

import static com.braderex.common.gui.text.DocumentTestSupport.type;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IPDocumentTest {

	@Test
	public void dottedQuadWhileTyping() throws Exception {
		// The inserts refused here are a fifth dot, a stray letter, a digit that would make an
		// octet 256, a space, an octet of 3333 and a fifth part.
		assertEquals("192.168.0.1", type(new IPDocument(), "192", ".", "168.0", ".1", ".", "x"));
		assertEquals("25", type(new IPDocument(), "25", "6"));
		assertEquals("1.2", type(new IPDocument(), "1.2", " ", "3333"));
		assertEquals("255.255.255.25", type(new IPDocument(), "255.255.255.25", "6"));
		assertEquals("1.2.3.4", type(new IPDocument(), "1.2.3.4", ".5"));
	}
}
