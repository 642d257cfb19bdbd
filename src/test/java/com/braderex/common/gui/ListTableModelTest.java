/*
 * Checks that ListTableModel hands back its row list from removeAll and orders rows by insert
 * versus add.
 */
package com.braderex.common.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ListTableModelTest {

	@Test
	public void removeAllHandsBackTheListUncleared() {
		ListTableModel m = new ListTableModel(new String[] {"A"});
		List shared = new ArrayList();
		shared.add("x");
		m.setRowList(shared);
		List removed = m.removeAll();
		// removeAll returns the very list passed to setRowList and leaves it with its one row, yet
		// the model then reports zero rows.
		assertSame(shared, removed);
		assertEquals(1, shared.size());
		assertEquals(0, m.getRowCount());
	}

	@Test
	public void insertGoesFirstAddGoesLast() {
		ListTableModel m = new ListTableModel(new String[] {"A"});
		m.add("b");
		m.insert("a");
		m.add("c");
		assertEquals("a", m.getRow(0));
		assertEquals("c", m.getRow(2));
		// "b" sits at index 1 because insert put "a" ahead of it.
		assertEquals(1, m.findRowIndex("b"));
	}
}
