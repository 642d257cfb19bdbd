/*
 * Builds a TableColumn for a given model index, taking its header from TableColumnHeaderDef
 * children. It also reads the column's editability, widths and sample value from element
 * attributes.
 */
package com.braderex.newclient.framework.xul;

import javax.swing.table.TableColumn;

import org.w3c.dom.Element;

public class TableColumnDef extends XulNode {

	public TableColumnDef(Element elem) {
		super(elem);
	}

	public void add(XulNode node) {
		if (node instanceof TableColumnHeaderDef) {
			children.add(node);
		} else {
			super.add(node);
		}
	}

	public TableColumn createTableColumn(int modelIndex) {

		TableColumn column = new TableColumn(modelIndex);
		for (int i = 0; i < children.size(); i++) {
			Object obj = children.get(i);
			if (obj instanceof TableColumnHeaderDef) {
				TableColumnHeaderDef def = (TableColumnHeaderDef) obj;
				// A header's value takes precedence over its text; with several headers, the last
				// one that has either wins.
				String value = def.getValue();
				if (value == null)
					value = def.getText();
				if (value != null)
					column.setHeaderValue(value);
			} else {
				Xul.error("unsupported type '" + obj.getClass().getName()
						+ "' in TableColumnDef");
			}
		}
		return column;
	}

	public boolean isEditable() {
		return getBooleanAttribute("editable", true);
	}

	/**
	 * -1 means the attribute is absent; editable, by contrast, defaults to true.
	 */
	public int getPreferredWidth() {
		return getIntAttribute("preferredwidth", -1);
	}

	public int getMinWidth() {
		return getIntAttribute("minwidth", -1);
	}

	/**
	 * Reads the maximum attribute and returns -1 when it is absent.
	 */
	public int getMaxWidth() {
		return getIntAttribute("maximum", -1);
	}

	public String getSampleValue() {
		return getAttribute("samplevalue");
	}

}
