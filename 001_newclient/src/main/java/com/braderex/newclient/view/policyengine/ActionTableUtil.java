/*
 * Supplies the one-column, headerless list table that shows ActionPhrase rows, plus helpers that
 * pad it with blank rows, renumber phrases and collect their field groups. ActionTableModel holds
 * ActionTableRow objects, and each row wraps an optional ActionPhrase whose toString is the cell
 * text. ActionInfo is a panel around a wrapping, read-only text area. ActionTableRenderer extends
 * it as a cell renderer that colors selected cells and resizes each row to fit its text. Blank
 * rows carry no phrase, so resetIndices and getActionGroupList skip them.
 */
package com.braderex.newclient.view.policyengine;

import com.braderex.common.gui.ConnexTable;
import com.braderex.common.gui.DesignGuidelines;
import com.braderex.common.gui.GUIUtil;
import com.braderex.common.gui.IListTableRow;
import com.braderex.common.gui.ListTable;
import com.braderex.common.gui.ListTableModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

public class ActionTableUtil
{
	/**
	 * Width limits for the single column, passed to setColumnSizes in preferred, min, max order.
	 */
	private static int[]
	_MIN_WIDTHS =
	{
		300 };
	private static int[]
	_PREF_WIDTHS =
	{
		300 };
	private static int[]
	_MAX_WIDTHS =
	{
		800 };
	private static final int _TABLE_HEIGHT = 400;
	private static final int _TABLE_WIDTH = 400;
	public static final int INITIAL_ROW_COUNT = 10;

	public static ListTable getActionTable()
	{
		ListTable actionTable = null;

		ActionTableModel actionTableModel = new ActionTableModel();
		actionTable = new ListTable( actionTableModel );
		// Without a header the table reads as a plain list; its one column name is a single space
		// anyway.
		actionTable.setTableHeader( null );
		actionTable.setShowVerticalLines( false );
		actionTable.setColumnSizes( _PREF_WIDTHS,
			_MIN_WIDTHS,
			_MAX_WIDTHS );
		actionTable.setAutoResizeMode(
			JTable.AUTO_RESIZE_LAST_COLUMN );

		return actionTable;
	}  // end getActionTable

	/**
	 * Appends rowCount blank rows. The insert event spans only the new rows: 3
	 * existing plus 10 new fires 3 to 12, and an empty model with rowCount 0 fires 0 to -1.
	 */
	public static void addEmptyRows( ListTableModel model, int rowCount )
	{
		int firstNewRow = model.getRowCount();
		for ( int i = 0; i < rowCount; i++ )
		{
			model.add(
				new ActionTableRow() );
		}
		model.fireTableRowsInserted( firstNewRow,
			model.getRowCount() - 1 );
	}  // end addEmptyRows

	/**
	 * Numbers only rows that hold a phrase, counting from 1 in row order; for example, phrase,
	 * blank, phrase gives the indices 1 and 2.
	 */
	public static void resetIndices( ListTableModel model )
	{
		int count = 1;
		for ( int i = 0; i < model.getRowCount(); i++ )
		{
			ActionTableRow row = (ActionTableRow) model.getActualRowList().get( i );
			ActionPhrase phrase = row.getActionPhrase();
			if ( phrase != null )
			{
				phrase.setIndex( count++ );
			}
		}
	}  // end resetIndices

	/**
	 * Collects each phrase row's FieldDefinitionGroup in row order. A null model gives an empty
	 * list, and a phrase without a group adds a null entry.
	 */
	public static List getActionGroupList( ListTableModel actionTableModel )
	{
		ArrayList groupList = new ArrayList();
		if ( actionTableModel != null )
		{
			for ( int i = 0; i < actionTableModel.getRowCount(); i++ )
			{
				ActionTableRow row = (ActionTableRow) actionTableModel.getActualRowList().get( i );
				if ( row.getActionPhrase() != null )
				{
					groupList.add(
						row.getActionPhrase().getFieldDefinitionGroup() );
				}
			}
		}
		return groupList;

	}  // end getActionGroupList

	/**
	 * Model with one String column whose name is a single space; it reports every cell as not
	 * editable.
	 */
	public static class ActionTableModel extends ListTableModel
	{
		private static final int _COLUMN_COUNT = 1;

		public static String[]
		COLUMN_NAMES = new String[_COLUMN_COUNT];

		static
		{
			COLUMN_NAMES[0] = " ";
		}

		ActionTableModel()
		{
			super( COLUMN_NAMES );
		}

		@Override
		public Class getColumnClass( int columnIndex )
		{
			return stringClass == null ? stringClass = classForName( "java.lang.String" ) : stringClass;
		}

		@Override
		public boolean isCellEditable( int rowIndex,
			int columnIndex )
		{
			return false;
		}

		static Class stringClass;

		static Class classForName(String className)
			{
				try
				{
				return Class.forName(className);
				}
				catch(ClassNotFoundException e)
			{
			throw new NoClassDefFoundError(e.getMessage());
				}
		}

	}  // end class ActionTableModel




	/**
	 * A row without a phrase is a blank placeholder and shows as an empty string.
	 */
	public static class ActionTableRow implements IListTableRow
	{
		private ActionPhrase _actionPhrase = null;

		public ActionTableRow()
		{
		}

		public ActionTableRow( ActionPhrase actionPhrase )
		{
			this._actionPhrase = actionPhrase;
		}

		public void setActionPhrase( ActionPhrase actionPhrase )
		{
			this._actionPhrase = actionPhrase;
		}

		public ActionPhrase getActionPhrase()
		{
			return this._actionPhrase;
		}

		@Override
		public Object getColumnValue( int columnIndex )
		{
			switch ( columnIndex )
			{
				case 0:
					return _actionPhrase != null ? _actionPhrase.toString() : "";

				default:
					// Only column 0 exists; any other index gives null.
					return null;
			}
		}
	}  // end class ActionTableRow

	/**
	 * Panel around a wrapping text area whose height follows its content; ActionTableRenderer
	 * extends it.
	 */
	public static class ActionInfo extends JPanel
	{
		private JTextArea _infoArea = new JTextArea();
		private int _preferredHeight = 0;
		private Double height = null;

		public ActionInfo()
		{
			_infoArea.setLineWrap(true);
			_infoArea.setWrapStyleWord(true);
			_infoArea.setEditable(false);
			setLayout(new GridBagLayout() );
			GUIUtil.constrain(this, _infoArea, 0, 0,1, 1,1, GridBagConstraints.WEST, 1.0, 1.0, 0,0,0,0);
			// By setting the preferred width, we assure that the height will be computed to wrap after this width is reached
			GUIUtil.setPreferredWidth(this, 250);
			// A throwaway combo box gives a standard one-line control height, which
			// getInfoAreaHeight uses as its minimum.
			JComboBox tmp = new JComboBox(new String[] { "Fake" });
			_preferredHeight = GUIUtil.getPreferredHeight(tmp);
		}

		public void setEnableState(boolean enable)
		{
			_infoArea.setEnabled(enable);
		}

		/**
		 * Returns the text area's preferred viewport height plus 5, but never less than the combo
		 * box height. For example, 16 under a 24 minimum gives 24, while 40 gives 45.
		 */
		public int getInfoAreaHeight()
		{
				height =
					new Double(
					_infoArea.
					getPreferredScrollableViewportSize().
					getHeight() );

				if ( height.intValue() < _preferredHeight )
				{
					return _preferredHeight;
				}
				return height.intValue() + 5;
		}  // end getInfoAreaHeight

		public Component getPhraseComp()
		{
			return _infoArea;
		}

		public void setCompBackground( Color color )
		{
			_infoArea.setBackground( color );
		}

		public void setValue( String text )
		{
			if ( text == null )
			{
				text = "";
			}

			_infoArea.setText( text );
		}
	}  // end class ActionInfo

	/**
	 * Renders every cell by refilling its own text area, so one component instance serves all
	 * rows.
	 */
	public static class ActionTableRenderer
			extends
				ActionInfo
					implements
						TableCellRenderer
	{
		protected Border noFocusBorder = new EmptyBorder( 1, 1, 1, 1 );
		private int _preferredHeight = 0;
		private boolean _highlightRows = true;

		public ActionTableRenderer()
		{
			this( true );
		}

		public ActionTableRenderer( boolean highlightRows )
		{
			_highlightRows = highlightRows;
			JComboBox tmp = new JComboBox(new String[] { "Fake" });
			_preferredHeight = GUIUtil.getPreferredHeight(tmp);
		}

		@Override
		public Component getTableCellRendererComponent(
			JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int column )
		{
			// The value must be a String or null; ActionTableRow supplies the phrase text or an
			// empty string.
			setValue( ( String )value );

			setBorder( noFocusBorder );

			// With highlighting on, focused or selected cells get the design-guideline color and
			// all others white; with it off, every cell is white.
			if ( _highlightRows )
			{
				if ( !hasFocus && !isSelected )
				{
					setBackground( Color.white);
					setCompBackground( Color.white );
				}
				else
				{
					setBackground( DesignGuidelines.TABLE_UNFOCUSED_SELECTED_CELL_COLOR );
					setCompBackground( DesignGuidelines.TABLE_UNFOCUSED_SELECTED_CELL_COLOR );
				}
			}
			else
			{
				setBackground( Color.white);
				setCompBackground( Color.white );
			}
			// Must do set row height dynamically. The height of the row may have changed
			// since the last time through per a text change
			int infoAreaHeight = getInfoAreaHeight();
			int currentHeight = table.getRowHeight( row );
			// setRowHeight resizes and repaints the table, so it is called only when the height
			// differs, sparing a relayout on every render.
			if ( infoAreaHeight != currentHeight )
			{
				table.setRowHeight( row, infoAreaHeight );
			}

			// Returns the whole panel rather than the bare text area, so the border and background
			// set above take effect.
			return this;
		}  // end getTableCellRendererComponent
	}  // end class ActionTableRenderer
}  // end class ActionTableUtil
