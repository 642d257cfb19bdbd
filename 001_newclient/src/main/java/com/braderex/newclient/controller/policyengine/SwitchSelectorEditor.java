package com.braderex.newclient.controller.policyengine;

import com.braderex.common.gui.gridbagtable.GenericEditor;
import com.braderex.newclient.view.export.SwitchSelector;

import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;

/**
 * One SwitchSelectorPane is created per editor and is returned both as the editor and as the
 * renderer. Each call therefore resets its font and value before handing it out.
 */
public class SwitchSelectorEditor extends GenericEditor {

  private SwitchSelectorPane _comp;

  public SwitchSelectorEditor(Object value) {
    this._comp = new SwitchSelectorPane(this, value);
  }

  /**
   * This is used to ask the cell editor for the value it contains.
   */
  public Object getCellEditorValue() {
    // Returns the selector's switch map, which may be a different object from the value passed to
    // setValue.
    return this._comp.getSwitchSelector().getSwitchMap();
  }

  /**
   * This is used to pre-set the value that the cell editor should display.
   */
  public void setValue(Object value) {
    this._comp.getSwitchSelector().setValue(value);
  }

  /**
   * This method is called just before the cell editor is displayed. It allows
   * you to custom tailor the editor component just before it is displayed.
   */
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
      int row, int column) {
    this._comp.getSwitchSelector().setFont(table.getFont());
    this.setValue(value);
    return this._comp;
  }

  /**
   * This method is called just before the cell editor is displayed as a
   * renderer. It allows you to custom tailor the renderer component just before
   * it is displayed.
   */
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column) {
    // Only the focused cell shows the highlight border; all others get the no-focus border, so
    // stale borders are not left over from the shared component.
    if (hasFocus)
      this._comp.getSwitchSelector().setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
    else
      this._comp.getSwitchSelector().setBorder(GenericEditor.noFocusBorder);
    this._comp.getSwitchSelector().setFont(table.getFont());
    this.setValue(value);
    return this._comp;
  }

  private static class SwitchSelectorPane extends JScrollPane {

    private SwitchSelector _comp;
    final private SwitchSelectorEditor editor;

    public SwitchSelectorPane(SwitchSelectorEditor swichselectoreditor, Object value) {
      this.editor = swichselectoreditor;
      this._comp = new SwitchSelector(value);
      // The selector goes inside the viewport so that long switch lists can scroll inside the
      // table cell.
      this.getViewport().add(this._comp);
    }

    public SwitchSelector getSwitchSelector() {
      return this._comp;
    }
  }
}
