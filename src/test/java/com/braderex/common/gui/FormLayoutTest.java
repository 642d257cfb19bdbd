/*
 * Lays out four preferred-size panels in a two-column FormLayout whose second column is weighted
 * and fills horizontally. The assertions fix row placement, the vertical gap and how spare width
 * goes to the weighted column.
 */
package com.braderex.common.gui;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.junit.Test;

public class FormLayoutTest {

	private static JComponent box(int w, int h) {
		JPanel p = new JPanel();
		p.setPreferredSize(new Dimension(w, h));
		return p;
	}

	@Test
	public void rowsFillLeftToRightAndWeightedColumnTakesSpareWidth() {
		FormLayout lm = new FormLayout(2);
		lm.setColumnWeight(1, 1);
		lm.setFillForColumn(1, FormLayout.FILL_HORIZONTAL);
		JPanel pan = new JPanel(lm);
		JComponent label1 = box(40, 10), field1 = box(50, 20), label2 = box(30, 10), field2 = box(60, 20);
		pan.add(label1);
		pan.add(field1);
		pan.add(label2);
		pan.add(field2);
		pan.setSize(300, 100);
		pan.doLayout();
		// column 0 is as wide as its widest cell; field2 starts the second row
		assertEquals(field1.getX(), field2.getX());
		// The second row starts below the tallest cell of the first row (20) plus a 4-pixel gap.
		assertEquals(field1.getY() + 20 + 4, field2.getY());
		// column 1 fills the rest: 300 - 40 - 6
		assertEquals(254, field2.getWidth());
		// label2 keeps its preferred width of 30, not column 0's width of 40, because only column
		// 1 fills.
		assertEquals(30, label2.getWidth());
	}
}
