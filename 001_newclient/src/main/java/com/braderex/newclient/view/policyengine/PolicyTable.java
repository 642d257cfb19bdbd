/*
 * Shows policies in a seven-column read-only table. Each PolicyTableRow wraps a PolicyInfo and
 * turns it into per-column values, PolicyTableModel fixes the column indices and icon codes, and
 * PolicyTableRenderer draws every cell. For the Active column the row builds a code from the
 * policy's active flag and the engine state, and the renderer swaps that code for an icon. The
 * constructor sizes columns by measuring the header and a sample text, and takes the row height
 * from a combo box.
 */
package com.braderex.newclient.view.policyengine;

import com.braderex.common.gui.ConnexTableCellRenderer;
import com.braderex.common.gui.GUIUtil;
import com.braderex.common.gui.IListTableRow;
import com.braderex.common.gui.ListTable;
import com.braderex.common.gui.ListTableModel;
import com.braderex.common.gui.BradeRexImageManager;
import com.braderex.common.gui.TableClickListener;
import com.braderex.common.policyengine.PolicyInfo;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class PolicyTable extends ListTable implements TableClickListener
{

/**
* policies table min widths
*/
private static int[] _POLICY_TABLE_MIN_WIDTHS = {20, 20, 20, 20, 20, 20, 20};

/**
* policies table preferred widths
*/
private static int[] _POLICY_TABLE_PREF_WIDTHS = {50, 80, 40, 80, 100, 80, 300};

/**
* policies table max widths
*/
private static int[] _POLICY_TABLE_MAX_WIDTHS = {400, 1000, 1000, 1000, 1000, 1000, 1000};


private static final int _TABLE_HEIGHT = 400;


private static final int _TABLE_WIDTH = 500;


private static final int _POLICY_TABLE_COLUMN_COUNT = 7;


public static String[] POLICY_TABLE_COLUMN_NAMES =
	new String[_POLICY_TABLE_COLUMN_COUNT];


public static final boolean[] POLICY_TABLE_EDITABLE_FLAGS =
{ false, false, false, false, false, false, false };


public static JLabel onLabel =
	new JLabel(BradeRexImageManager.getInstance().getIcon("widgets/policy_on.gif"));


public static JLabel offLabel =
	new JLabel("");


static 
{
	// Names are stored at the model's column constants, so the header order follows SELECTED
	// through DATE_MODIFIED, 0 to 6.
	POLICY_TABLE_COLUMN_NAMES[PolicyTableModel.SELECTED] = "Active";
	POLICY_TABLE_COLUMN_NAMES[PolicyTableModel.NAME] = "Name"; // TODO: internationalize me!
	POLICY_TABLE_COLUMN_NAMES[PolicyTableModel.ID] = "#";
	POLICY_TABLE_COLUMN_NAMES[PolicyTableModel.GROUP] = "Group";
	POLICY_TABLE_COLUMN_NAMES[PolicyTableModel.DESCRIPTION] = "Description";
	POLICY_TABLE_COLUMN_NAMES[PolicyTableModel.USER_ID] = "User";
	POLICY_TABLE_COLUMN_NAMES[PolicyTableModel.DATE_MODIFIED] = "Date Modified";
}

/**
* construct the table, set the column widths and the alignment of
* values in each column
*/
public PolicyTable()
{

    setModel(new PolicyTableModel(POLICY_TABLE_COLUMN_NAMES));


	setEditableColumns(POLICY_TABLE_EDITABLE_FLAGS);
    setColumnSizes(_POLICY_TABLE_PREF_WIDTHS, 
                   _POLICY_TABLE_MIN_WIDTHS, 
                   _POLICY_TABLE_MAX_WIDTHS);
    // PolicyTableModel reports Object as the class of every column, so this single default
    // renderer draws all cells.
    setDefaultRenderer(Object.class, new PolicyTableRenderer(this));

	onLabel.setOpaque(false);
	offLabel.setOpaque(false);

	// These calls overwrite the preferred widths set just above with widths measured from sample
	// strings, and none of them sets a maximum.
	setColumnWidth(PolicyTableModel.SELECTED, "Active##", false);
	setColumnWidth(PolicyTableModel.NAME, "Name12345678910", false);
	setColumnWidth(PolicyTableModel.ID, "########", false);
	setColumnWidth(PolicyTableModel.GROUP, "GroupName1234", false);
	setColumnWidth(PolicyTableModel.DESCRIPTION, "Description    Description######", false);
	setColumnWidth(PolicyTableModel.USER_ID, "UserName123456", false);
	setColumnWidth(PolicyTableModel.DATE_MODIFIED, "Jun, 10, 2002 11:08:08 AM PDT ", false);

	JComboBox fakeCombo = new JComboBox(new String[]{ "Fake" });
	// Row height is taken from the preferred height of a throwaway one-item combo box.
	setRowHeight(GUIUtil.getPreferredHeight(fakeCombo));
}

private void setColumnWidth(int columnIndex, Object sampleValue, boolean setMax)
{
	Component columnHeaderRenderer = getTableHeader().getDefaultRenderer().
		getTableCellRendererComponent(this, getColumnName(columnIndex), false, false,
			-1, columnIndex);
	Component columnCellRenderer = getCellRenderer(-1, columnIndex).
		getTableCellRendererComponent(this, sampleValue, false, false, -1,
			columnIndex);

	// The larger of header width plus 2 and sample cell width plus 1 is used: a header preferring
	// 40 pixels and a sample preferring 55 give max(42, 56) = 56.
	int width = Math.max(columnHeaderRenderer.getPreferredSize().width + 2,
		columnCellRenderer.getPreferredSize().width + 1);
	getColumnModel().getColumn(columnIndex).setPreferredWidth(width);
	if (setMax == true)
		getColumnModel().getColumn(columnIndex).setMaxWidth(width);
}

public void mousePressed(int inRowIndex) {}
public void singleClick(int inRowIndex) {}
public void doubleClick(int inRowIndex) {}
public void rightClick(int inRow, MouseEvent inMouseEvent) {}
public void selectionChanged(int [] inRows) {}

/**
* customized cell renderer used to render table cells in the
* Policies window first column according to the selection state of
* its data
*/
public static class PolicyTableRenderer extends ConnexTableCellRenderer
{
	protected Border noFocusBorder;
	private JLabel _label;
	private final PolicyTable policyTable;
	/**
	* construct a cell renderer class for the first cell of each row
	*/
	public PolicyTableRenderer(PolicyTable policyTable)
	{
		super();
		this.policyTable = policyTable;
		_label = null;
		noFocusBorder = new EmptyBorder(1,1,1,1);
	}

	/**
	* Build the objects that will be used to render each cell in the
	* policy table.
	*/
	public Component getTableCellRendererComponent(JTable table,
		Object value, boolean isSelected, boolean hasFocus, int row,
		int column)
	{
		// Integer codes from the Active column become icons with empty text. SHOW_ON and SHOW_OFF
		// pick the on and off images, and SHOW_NO_ICON clears the icon. Any other Integer is drawn
		// as its number with no icon.
		if	(value instanceof Integer)
		{
			Integer intValue = (Integer)value;
			if (intValue.intValue() == PolicyTableModel.SHOW_ON)
			{
				setIcon(BradeRexImageManager.getInstance().getIcon("widgets/policy_on.gif"));
			}
			else 
			if (intValue.intValue() == PolicyTableModel.SHOW_OFF)
			{
				setIcon(BradeRexImageManager.getInstance().getIcon("widgets/policy_off.gif"));
			}
			else
			if (intValue.intValue() == PolicyTableModel.SHOW_NO_ICON)
			{
				setIcon(null);
			}
			else
			{
				setIcon(null);
				super.getTableCellRendererComponent(table, value, isSelected,
					hasFocus, row, column);
				return this;
			}
			// An empty string is passed so the numeric code is not shown as text beside the icon.
			super.getTableCellRendererComponent(table, "", isSelected,
				hasFocus, row, column);
		}
		else
		{
			// Non-Integer values clear any icon left from an earlier cell, because this one
			// component is reused for every cell.
			setIcon(null);
			super.getTableCellRendererComponent(table, value, isSelected,
				hasFocus, row, column);
		}

		return this;
	}
}

	/**
	* Row class that knows how to get information for one policy table row.
	*/
	public static class PolicyTableRow implements IListTableRow
	{
		private PolicyInfo _policyInfo = null;
		/**
		 * Defaults to on; setPolicyEngineState changes only how the Active column is shown, not
		 * the policy itself.
		 */
		private boolean _policyEngineOn = true;

		public PolicyTableRow(PolicyInfo policyInfo)
		{
			_policyInfo = policyInfo;
		}

		public PolicyInfo getPolicyInfo()
		{
			return _policyInfo;
		}

		public void setSelected(boolean activeState)
		{
			// Writes straight through to the wrapped PolicyInfo, which isSelected then reads back.
			_policyInfo.setActive(activeState);
		}

		public void setPolicyEngineState(boolean state)
		{
			_policyEngineOn = state;
		}

		public boolean isSelected()
		{
			return _policyInfo.getActive();
		}

		public Object getColumnValue(int columnIndex)
		{
			switch (columnIndex)
			{
				case PolicyTableModel.SELECTED:
				{
					// An inactive policy maps to SHOW_NO_ICON whatever the engine state. An active
					// one maps to SHOW_ON while the engine is on and to SHOW_OFF while it is off.
					if (_policyEngineOn == true)
						if (_policyInfo.getActive() == true)
							return new Integer(PolicyTableModel.SHOW_ON);
						else
							return new Integer(PolicyTableModel.SHOW_NO_ICON);
					else
						if (_policyInfo.getActive() == true)
							return new Integer(PolicyTableModel.SHOW_OFF);
						else
							return new Integer(PolicyTableModel.SHOW_NO_ICON);
				}
				case PolicyTableModel.NAME:
				{
					return _policyInfo.getName();
				}
				case PolicyTableModel.ID:
				{
					return _policyInfo.getID();
				}
				case PolicyTableModel.GROUP:
				{
                                        return _policyInfo.getGroup();
                                }
                                case PolicyTableModel.DESCRIPTION:
                                {
					// show the first non-empty line of the description
					String description = _policyInfo.getDescription();
					int index;
					boolean result = true;
					String str = null;
					while (result == true)
					{
						// Leading empty lines are dropped one at a time until a line with text is
						// found, and only that line is kept. For "\n\nFirst\nSecond" two passes
						// strip the blank lines and the third returns First. Text with no newline
						// is returned whole, and "\n" returns an empty string.
						index = description.indexOf("\n");
						if (index >= 0)
						{
							str = description.substring(0, index);
							if (str.equals("") == true)
								description = description.substring(index+1, description.length());
							else
							{
								description = str;
								result = false;
							}
						}
						else
							result = false;
					}
					return description;
				}
				case PolicyTableModel.USER_ID:
				{
					return _policyInfo.getUserIDLastModified();
				}
				case PolicyTableModel.DATE_MODIFIED:
				{
					// The modification time is read as milliseconds into a Date and formatted with
					// a medium date style and a long time style in the default locale.
					return DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
					 DateFormat.LONG).format(new Date(_policyInfo.getTimeLastModified()));
				}
			}

			// Column indices outside 0 to 6 give null.
			return null;
		}
	}

	/**
	* Table model used with the policy table.
	*/
	public static class PolicyTableModel extends ListTableModel
	{
                public static final int SELECTED = 0;
		public static final int NAME = 1;
		public static final int ID = 2;
		public static final int GROUP = 3;
		public static final int DESCRIPTION = 4;
		public static final int USER_ID = 5;
		public static final int DATE_MODIFIED = 6;

		/**
		 * Negative icon codes for the Active column, kept apart from the column indices above.
		 */
		public static final int SHOW_ON = -1;
		public static final int SHOW_OFF = -2;
		public static final int SHOW_NO_ICON = -3;

		PolicyTableModel(String [] columnNames)
		{
			super(columnNames);
		}

		/** Returns the class type for each column in this table. */
		static Class objectClass;
		public Class getColumnClass(int columnIndex)
		{
			// Resolves java.lang.Object by name once and caches it in a static field; if the
			// lookup fails, loadClass throws NoClassDefFoundError.
			return objectClass == null ? (objectClass = loadClass("java.lang.Object")) : objectClass;
		}

		/** Returns false for each cell in this table. */
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			return false;
		}

		static Class loadClass(String className)
                {
                        try
                        {
                                return Class.forName(className);
                        }
                        catch (ClassNotFoundException e)
                        {
                                throw new NoClassDefFoundError(e.getMessage());
                        }
                }
	}
}
