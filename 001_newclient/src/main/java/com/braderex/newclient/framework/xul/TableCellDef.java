/*
 * Describes one cell of a grid table: its data, span, background, editability, popup, label target
 * and command. It also builds a cell editor chosen by the element's Java class name. getData
 * supplies data to the editors. getCommand wraps the oncommand key in a command that, when fired,
 * looks up the named Action through the source component's ActionManager and runs it later on the
 * event thread.
 */
package com.braderex.newclient.framework.xul;

import com.braderex.common.gui.gridbagtable.CheckListEditor;
import com.braderex.common.gui.gridbagtable.ComboBoxEditor;
import com.braderex.common.gui.gridbagtable.HTMLEditor;
import com.braderex.common.gui.gridbagtable.MultiPopupMenuEditor;
import com.braderex.common.gui.gridbagtable.PasswordFieldEditor;
import com.braderex.common.gui.gridbagtable.TextAreaEditor;
import com.braderex.newclient.controller.policyengine.SwitchSelectorEditor;
import com.braderex.newclient.view.policyengine.MacroWidgetEditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Map;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.table.TableCellEditor;

import org.w3c.dom.Element;

public class TableCellDef extends AbstractComponentDef {

	public TableCellDef(Element elem) {
		super(elem);
	}

	public void add(XulNode node) {
		if (node instanceof DataDef) {
			children.add(node);
		} else {
			super.add(node);
		}
	}

	/**
	 * The first DataDef child wins even if others follow. When it yields null or there is none,
	 * the datasource attribute is looked up in the XulManager. The result is null when neither
	 * gives data.
	 */
	public Object getData() {
		Object data = null;
		for (int i = 0; i < children.size(); i++) {
			Object obj = children.get(i);
			if (obj instanceof DataDef) {
				DataDef def = (DataDef) obj;
				data = def.createData();
				break;
			}
		}
		if (data == null) {
			String ds = getAttribute("datasource");
			if (ds != null)
				data = XulManager.getXulManager().getDataSource(ds);
		}
		return data;
	}

	public int getSpanRows(int defaultValue) {
		return getIntAttribute("spanrows", defaultValue);
	}

	/**
	 * Defaults to one column, while getSpanRows takes its default from the caller.
	 */
	public int getSpanColumns() {
		return getIntAttribute("spancolumns", 1);
	}

	public Color getBackground() {
		String bg = getAttribute("background");
		// The attribute is a UIManager color key, not a color literal, and an unknown key gives
		// null.
		return bg == null ? null : UIManager.getColor(bg);
	}

	/**
	 * Returns null when no Java class is set or the name matches none of the cases below. Names
	 * are compared exactly, including case.
	 */
	public TableCellEditor createCellEditor() {
		Object o = null;
		String javaClass = getJavaClass();
		if (javaClass != null) {
			if (javaClass.equals("JEditorPane")) {
				o = new com.braderex.common.gui.gridbagtable.HTMLEditor();
				((com.braderex.common.gui.gridbagtable.HTMLEditor) o)
						.addHyperlinkListener(new HyperlinkHandler());
			} else if (javaClass.equals("JTextArea"))
				o = new com.braderex.common.gui.gridbagtable.TextAreaEditor();
			else if (javaClass.equals("JPasswordField"))
				o = new com.braderex.common.gui.gridbagtable.PasswordFieldEditor();
			else if (javaClass.equals("SwitchSelector"))
				o = new SwitchSelectorEditor(getData());
			else if (javaClass.equals("JComboBox")) {
				// Data for this editor must be a Vector or the cast fails; without data, the
				// editor is built empty.
				Vector data = (Vector) getData();
				if (data == null)
					o = new com.braderex.common.gui.gridbagtable.ComboBoxEditor();
				else
					o = new com.braderex.common.gui.gridbagtable.ComboBoxEditor(
							data);
				XulCommand command = getCommand();
				if (command != null)
					((com.braderex.common.gui.gridbagtable.ComboBoxEditor) o)
							.addActionListener(command);
			} else if (javaClass.equals("CheckList")) {
				Vector data = (Vector) getData();
				o = new CheckListEditor(data);
			} else if (javaClass.equals("MultiPopupMenu")) {
				// MultiPopupMenu and MacroTextArea expect Map data, and the cast fails otherwise.
				Map data = (Map) getData();
				o = new MultiPopupMenuEditor(data);
				XulCommand command = getCommand();
				if (command != null)
					((MultiPopupMenuEditor) o).addActionListener(command);
			} else if (javaClass.equals("MacroTextArea")) {
				Map data = (Map) getData();
				o = new MacroWidgetEditor(data);
			}
		}
		return (TableCellEditor) o;
	}

	public boolean getEditable() {
		// Cells are read-only unless the attribute says otherwise, unlike TableColumnDef, whose
		// default is editable.
		return getBooleanAttribute("editable", false);
	}

	public String getPopup() {
		return getAttribute("popup");
	}

	public String getLabelFor() {
		return getAttribute("labelfor");
	}

	/**
	 * A new command is made on each call, and the result is null when oncommand is absent.
	 */
	public XulCommand getCommand() {
		String actionKey = getAttribute("oncommand");
		if (actionKey == null)
			return null;
		return new CellCommand(actionKey);
	}

	private static class CellCommand extends XulCommand {

		public CellCommand(String id) {
			super(id);
		}

		/**
		 * The event source must be a Component, since it is used to find the ActionManager. An
		 * unknown action id is only logged at debug level.
		 */
		public void actionPerformed(final ActionEvent e) {
			// get ActionManager
			Component comp = (Component) e.getSource();
			ActionManager manager = XulManager.getActionManager(comp);
			// get Action
			final Action delegate = manager.getAction(getID());
			if (delegate != null) {
				if (Xul.isDebugEnabled()) {
					Xul.debug(delegate.getClass().getName() + " is invoked");
				}
				// The action runs on a later turn of the event thread, after the current event
				// finishes. Its exceptions are caught and printed inside the Runnable.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						try {
							delegate.actionPerformed(e);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
			} else {
				if (Xul.isDebugEnabled()) {
					Xul.debug("action '" + getID() + "' is not yet defined");
				}
			}
		}
	}

	/**
	 * Turns an activated link in an HTML cell editor into a command whose id and action command
	 * are both the link's description. Other link events, such as entering or leaving a link, are
	 * ignored.
	 */
	private class HyperlinkHandler implements HyperlinkListener {

		public void hyperlinkUpdate(HyperlinkEvent e) {
			if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
				// activate hyperlink
				XulCommand command = new XulCommand(e.getDescription());
				command.actionPerformed(new ActionEvent(e.getSource(),
						ActionEvent.ACTION_FIRST, e.getDescription()));
			}
		}
	}
}
