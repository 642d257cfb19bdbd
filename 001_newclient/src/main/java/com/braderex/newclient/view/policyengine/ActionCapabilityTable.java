/*
 * Presents an ActionCapability as a three-column JTable of parameter name, value and description,
 * backed by an ActionCapabilityTableModel. The constructor installs the model, the column widths
 * and a renderer and editor for the JComponent class. It then sets each row's height from the
 * value column's DataType through DataTypeEditorUtil. Only column 1 is editable. The renderer and
 * the editor send that column to DataTypeEditorUtil by the row's DataType, while other columns use
 * the table's default String renderer or editor. Class objects are resolved by name on first use
 * and cached in static fields.
 */
package com.braderex.newclient.view.policyengine;

import com.braderex.common.gui.ConnexTable;
import com.braderex.plugsnpeers.plugs.ActionCapability;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class ActionCapabilityTable extends ConnexTable
	
{

	/**
	 * Keys are built as prefix plus name plus ".text"; for example, LUN_KEY is
	 * "lunTable.lun.text".
	 */
	private static final String _KEY_PREFIX = "lunTable.";
	private static final String _TEXT_POSTFIX = ".text";
	public static final String LUN_KEY = _KEY_PREFIX + "lun" + _TEXT_POSTFIX;
	public static final String CAPACITY_KEY = _KEY_PREFIX + "capacity" + _TEXT_POSTFIX;
	public static final String SCSITYPE_KEY = _KEY_PREFIX + "scsitype" + _TEXT_POSTFIX;
	public static final String VENDOR_KEY = _KEY_PREFIX + "vendor" + _TEXT_POSTFIX;
	public static final String PRODID_KEY = _KEY_PREFIX + "productid" + _TEXT_POSTFIX;
	public static final String VERSION_KEY = _KEY_PREFIX + "version" + _TEXT_POSTFIX;
	public static final String RESPONSE_KEY = _KEY_PREFIX + "response" + _TEXT_POSTFIX;

	private static final String[] _COLUMN_LABELS = new String[]
	{
		" Parameter",
		" Value",
		" Description",
	};

	/**
	 * Passed as null to setColumnSizes, so no maximum widths are supplied.
	 */
	public static int[] MAX_COLUMN_WIDTHS = null;
	/**
	 * Preferred widths per column, in model order: name, value, description.
	 */
	public static int[] COLUMN_WIDTHS = new int[]
	{
		150,
		350,
		150 };
	public static int[] MIN_COLUMN_WIDTHS = new int[]
	{
		10,
		10,
		10
	};

	/**
	 * Kept as the concrete type so the renderer, the editor and the row-height loop can call
	 * getCellDataType, which TableModel does not declare.
	 */
	ActionCapabilityTableModel _model = null;

	ActionCapabilityTable( ActionCapability cap )
	{
		_model = new ActionCapabilityTableModel( cap );
		// The model is set first because the row-height loop below reads getRowCount from it.
		super.setModel( _model );
		super.setColumnSizes( COLUMN_WIDTHS, MIN_COLUMN_WIDTHS, MAX_COLUMN_WIDTHS );
		setDefaultRenderer( jComponentClass == null ? jComponentClass = classForName("javax.swing.JComponent") : jComponentClass, new _ActionTableCellRenderer() );
		setDefaultEditor( jComponentClass == null ? jComponentClass = classForName("javax.swing.JComponent") : jComponentClass, new _ActionTableCellEditor( this ) );

		// Each row's height comes from its own value DataType, so rows in one table can differ in
		// height.
		for ( int i = 0; i < getRowCount(); i++ )
		{
			setRowHeight( i, DataTypeEditorUtil.getRowHeight( this._model.getCellDataType( i, ActionCapabilityTableModel.VALUE ) ) );
		}
		this.setAutoResizeMode( JTable.AUTO_RESIZE_ALL_COLUMNS );
	}

	/**
	 * Overrides the model, which reports every cell as not editable; this answer is what the
	 * renderer and editor pass on to DataTypeEditorUtil.
	 */
	@Override
	public boolean isCellEditable( int row, int column )
	{
		if ( column == 1 )
		{
			return true;
		}
		return false;
	}

	/**
	 * Column 1 reports JComponent, matching the default renderer and editor registered in the
	 * constructor; every other column reports String.
	 */
	@Override
	public Class getColumnClass(int column)
	{
			if ( column == 1 )
			{
				return jComponentClass == null ? jComponentClass = classForName("javax.swing.JComponent") : jComponentClass;
			}
			return stringClass == null ? stringClass = classForName("java.lang.String") : stringClass;
	}

	/**
	 * Returns a fresh renderer for every cell whatever the column; the choice by column happens
	 * inside the renderer.
	 */
	@Override
	public TableCellRenderer getCellRenderer(int rowIndex, int colIndex)
	 {
	  TableCellRenderer renderer = new _ActionTableCellRenderer();
	  return renderer;
	 }

	/**
	 * Static nested class, so it reaches the table and its model only through the owner field.
	 */
	private static class _ActionTableCellEditor extends AbstractCellEditor
		implements TableCellEditor
			{

				private _ActionTableCellEditor( ActionCapabilityTable owner )
				{
					this.owner = owner;
				}

				@Override
				public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row, int column )
				{
					Component c = null;

					if ( column == 1 )
					{
						// The component comes from DataTypeEditorUtil, chosen by the row's
						// DataType and by whether the table lets this cell be edited.
						c = DataTypeEditorUtil.getEditorComponent( owner._model.getCellDataType( row, column ), value, owner.isCellEditable(row, column) );
					}
					else
					{
						// Other columns delegate to the table's default editor for String.
						c = owner.getDefaultEditor( stringClass == null ? stringClass = classForName("java.lang.String") : stringClass ).getTableCellEditorComponent( table, value, isSelected, row, column );
					}

					return c;
				}

				public Object getCellEditorValue()
				{
					return "foo";
				}
				private final ActionCapabilityTable owner;
				static Class stringClass;

				/**
				 * Turns ClassNotFoundException into NoClassDefFoundError, so callers of the lazy
				 * lookups need no checked handling.
				 */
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
			}  // end _ActionTableCellEditor

	/**
	 * Inner, non-static class, so the unqualified _model and isCellEditable refer to the enclosing
	 * table.
	 */
	private class _ActionTableCellRenderer implements TableCellRenderer
		{
			public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column )
			{
				Component c = null;

				if ( column == 1 )
				{
					// Value cells are drawn by the component DataTypeEditorUtil builds for the
					// row's DataType.
					c = DataTypeEditorUtil.getRendererComponent(
						_model.getCellDataType( row, column ), value, isCellEditable( row, column ) );
				}
				else
				{
					// Name and description cells use the table's default String renderer, reached
					// through ActionCapabilityTable.this.
					c = ActionCapabilityTable.this.getDefaultRenderer( stringClass == null ? stringClass = classForName("java.lang.String") : stringClass ).getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );
				}

				return c;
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
		}  // end _ActionTableCellRenderer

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
	/**
	 * Filled on first use by the conditional expressions in the constructor and in getColumnClass,
	 * then reused.
	 */
	private static Class jComponentClass;

	private static Class stringClass;



	
}  // end class ActionCapabilityTable
