/*
 * Holds a column header's value or text, which TableColumnDef reads when building a column.
 */
package com.braderex.newclient.framework.xul;

import org.w3c.dom.Element;

public class TableColumnHeaderDef extends AbstractComponentDef {

	public TableColumnHeaderDef(Element elem) {
		super(elem);
	}
}
