/*
 * A table cell editor backed by a combo box that starts editing only on a double click, plus a
 * registry of popup listeners kept in the inherited listenerList. Listeners are added and removed
 * under the PopupListener class object, which is looked up by name on first use and cached in a
 * static field. firePopupWillBecomeVisible walks that list and notifies each registered
 * PopupListener. configureComboBox styles a combo box with a borderless arrow button under Metal,
 * a separator-aware renderer, a white background and a plain font.
 */
package com.braderex.newclient.view.devicelist;

import com.braderex.common.gui.component.TextLikeJComboBox;
import com.braderex.common.gui.plaf.SeparatorComboBoxClasses;

import java.awt.Color;
import java.awt.Font;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.plaf.metal.MetalComboBoxUI;

public class ComboCellEditor extends DefaultCellEditor {

  public ComboCellEditor() {
    // The combo box is built from a one-item array, so it has a model before the superclass stores
    // it as the editing component.
    super(new TextLikeJComboBox(new String[]{ "x" }));
    // With a click count of two, a single click on a cell does not start editing.
    setClickCountToStart(2);
  }

  public java.awt.Component getTableCellEditorComponent(JTable table, Object value,
      boolean isSelected, int row, int column) {
          // The superclass loads the cell value into the combo box and returns that same combo
          // box, so the cast holds.
          JComboBox comboBox = (JComboBox)super.getTableCellEditorComponent(table, value, isSelected, row, column);
      return comboBox;
  }

  private void configureComboBox(TextLikeJComboBox combo2) {

    // Only the Metal look and feel gets the replacement UI; other look and feels keep their own
    // arrow button.
    if (combo2.getUI() instanceof MetalComboBoxUI) {
      combo2.setUI(new MetalComboBoxUI() {
        protected JButton createArrowButton() {
          JButton result = super.createArrowButton();
          result.setBorder(null);
          return result;
        }
      });
    }
    combo2.setRenderer(new SeparatorComboBoxClasses.ComboBoxRenderer());
    combo2.addActionListener(new SeparatorComboBoxClasses.SeparatorComboListener((JComboBox)combo2.getComponent()));
    combo2.setEditable(false);
    combo2.setBackground(Color.white);
    Font f = combo2.getFont();
    combo2.setFont(f.deriveFont(Font.PLAIN));
  }

  //
  // Events
  //

  static Class popupListenerClass;

  /**
   * The listener is stored under the PopupListener Class key, so firePopupWillBecomeVisible must
   * compare against that same cached Class object to find it.
   */
  public void addPopupListener(PopupListener popupListener) {
    listenerList.add(popupListenerClass == null ?
               (popupListenerClass = classForName("com.braderex.newclient.view.devicelist.PopupListener")) :
               popupListenerClass, popupListener);
  }

  public void removePopupListener(PopupListener popupListener) {
      listenerList.remove(popupListenerClass == null ?
              (popupListenerClass = classForName("com.braderex.newclient.view.devicelist.PopupListener")) :
              popupListenerClass, popupListener);
  }

  protected void firePopupWillBecomeVisible(PopupEvent e) {
      Object[] listeners = listenerList.getListenerList();
      // listenerList holds alternating class and listener entries, with the class at even indexes.
      // Stepping back by two from the end notifies the listeners added last first.
      for (int i = listeners.length-2; i>=0; i-=2) {
          if (listeners[i]==(popupListenerClass == null ?
                             (popupListenerClass = classForName("com.braderex.newclient.view.devicelist.PopupListener")) :
                             popupListenerClass)) {
              ((PopupListener)listeners[i+1]).popupWillBecomeVisible(e);
          }
      }
  }

    /**
     * A missing class is rethrown as an unchecked NoClassDefFoundError, so the listener methods
     * need no try block.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
