/*
 * Marks password fields as their own type; behaves exactly as TextFieldDef.
 */
package com.braderex.newclient.framework.xul;

import org.w3c.dom.Element;

public class PasswordFieldDef extends TextFieldDef {

	public PasswordFieldDef(Element elem) {
		super(elem);
	}
}
