/*
 * Creates a new JRadioButton on each call and applies this definition's button configuration to
 * it.
 */
package com.braderex.newclient.framework.xul;

import javax.swing.JRadioButton;

import org.w3c.dom.Element;

public class RadioButtonDef extends AbstractButtonDef {

	public RadioButtonDef(Element elem) {
		super(elem);
	}

	public JRadioButton createRadioButton() {
		JRadioButton cb = new JRadioButton();
		configure(cb);
		return cb;
	}
}
