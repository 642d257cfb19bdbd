/*
 * Builds a one-column Swing table in which each cell shows one trigger phrase as an operator slot
 * beside wrapped phrase text, and reads the phrases back out. getTriggerTable wires a
 * TriggerTableModel into a ListTable. Each TriggerTableRow hands its TriggerPhrase to the renderer
 * or editor, which draws it with a TriggerTableCell made of an Operator card panel and a Phrase
 * text area. Row index drives display throughout: row 0 is locked and shows "Type: " with the
 * subtype, row 1 shows no operator, and later rows show a clickable logical operator. Operator
 * menu choices and parenthesis deletions write straight into the row's TriggerPhrase and flip
 * CHANGE_SELECTION on the SelectionBroadCaster. getTriggerTableInfo then takes the type and
 * subtype from row 0 and the phrases from the other rows.
 */
package com.braderex.newclient.view.policyengine;

import com.braderex.common.gui.DesignGuidelines;
import com.braderex.common.gui.GUIUtil;
import com.braderex.common.gui.Hyperlink;
import com.braderex.common.gui.IListTableRow;
import com.braderex.common.gui.ListTable;
import com.braderex.common.gui.ListTableModel;
import com.braderex.common.policyengine.TriggerLogicalOperator;
import com.braderex.common.policyengine.TriggerPhrase;
import com.braderex.newclient.controller.policyengine.PolicyDialogController.SelectionBroadCaster;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
	Builds and supports the single-column trigger phrase table
    in the policy edit dialog box
    
*/
public class TriggerTableUtil
{
	/**
	 * Size limits for the single column, in pixels, indexed by column: minimum 200, preferred 400
	 * and maximum 2000 below.
	 */
	private static int [] _MIN_WIDTHS = {200};
	private static int [] _PREF_WIDTHS = {400};
	private static int [] _MAX_WIDTHS = {2000};
	public static final int INITIAL_ROW_COUNT = 10;

	/**
	 * Returns a new headerless, single-selection table over a fresh TriggerTableModel. No renderer
	 * or editor is installed here, so cells draw with whatever the table finds for the JPanel
	 * column class.
	 */
	public static ListTable getTriggerTable()
	{
		
		ListTable triggerTable = null;
		
		TriggerTableModel triggerTableModel = new TriggerTableModel();
		triggerTable = new ListTable(triggerTableModel);
		triggerTable.setTableHeader(null);
		triggerTable.setShowVerticalLines(false);
		triggerTable.setColumnSizes (_PREF_WIDTHS, _MIN_WIDTHS, _MAX_WIDTHS);	
		triggerTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		triggerTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		
		return triggerTable;
	}
	
	/**
	 * Appends rowCount rows whose phrase is null, which the readers below treat as empty. For
	 * example, a model with 3 rows and rowCount 10 grows to 13 rows, and listeners are told about
	 * rows 3 through 12.
	 */
	public static void addEmptyRows(ListTableModel model,int rowCount)
	{
		for(int i=0;i<rowCount;i++)
		{
			model.add(new TriggerTableRow());
		}
		// The event covers only the rows just appended.
		model.fireTableRowsInserted(model.getRowCount()-rowCount, model.getRowCount()-1);
	}
	
	/**
		The first row supplies the trigger type and subtype; the phrases of
		the remaining rows are collected into the returned info.
	*/
	public static TriggerTableInfo getTriggerTableInfo(ListTableModel triggerTableModel)
	{
		// Returns null when no row holds a phrase, including when the model has no rows.
		if(!isValidTriggerInfo(triggerTableModel))
			return null;
		
		if(triggerTableModel != null)
		{
			ArrayList phraseList = new ArrayList();
			TriggerPhrase firstPhrase = null;
			// Walks the rows in order and skips those with a null phrase. For example, rows [P0,
			// null, P2, P3] give type and subtype from P0 and the list [P2, P3]. If row 0 is
			// empty, the result is null even when later rows hold phrases.
			for(int i=0;i<triggerTableModel.getRowCount();i++)
			{
				TriggerTableRow row = (TriggerTableRow)triggerTableModel.getActualRowList().get(i);
				TriggerPhrase phrase = row.getTriggerPhrase();
				if(phrase != null)
				{
					if(i == 0)
					{
						firstPhrase = row.getTriggerPhrase();
					}
					else
					{
						phraseList.add(row.getTriggerPhrase());
					}
				}
			}
			if(firstPhrase != null)
			{
				TriggerTableInfo tableInfo = new TriggerTableInfo(firstPhrase.getTriggerType(), firstPhrase.getSubType(), phraseList);
				return tableInfo;
			}
			return null;
		}
		return null;
	}
	
	/**
	 * True as soon as one row holds a non-null phrase; false for an empty model or all-empty rows.
	 */
	public static boolean isValidTriggerInfo(ListTableModel model)
	{
		for(int i=0;i<model.getRowCount();i++)
		{
			TriggerTableRow row = (TriggerTableRow)model.getActualRowList().get(i);
			if(row.getTriggerPhrase() != null)
				return true;
		}
		return false;
	}
	
	public static class TriggerTableModel extends ListTableModel
	{
		private static final int _COLUMN_COUNT = 1;
		/**
		 * A single blank name, which is why getTriggerTable drops the header.
		 */
		public static String [] COLUMN_NAMES = new String[_COLUMN_COUNT];

		static
		{
			COLUMN_NAMES[0]= " ";
		}
		TriggerTableModel()
		{
			super(COLUMN_NAMES);
		}
		/**
		 * Reports JPanel for every column. JTable chooses its default renderer and editor by
		 * column class, so ones registered for JPanel apply. The class is loaded on first call and
		 * cached in jPanelClass.
		 */
		public Class getColumnClass(int columnIndex)
		{
			 return jPanelClass == null ? jPanelClass = loadClass("javax.swing.JPanel"):jPanelClass;
			 
		}
		/**
		 * Only row 0, which carries the trigger type, is locked; every other row can be edited.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			if(rowIndex > 0)
				return true;
			return false;
		}
		
		/**
		 * Turns a checked ClassNotFoundException into an unchecked NoClassDefFoundError, keeping
		 * the message.
		 */
		static Class loadClass(String className)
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
		
		static Class jPanelClass;
	}
	/**
	 * Holds one trigger phrase per table row; a null phrase marks the row as empty.
	 */
	public static class TriggerTableRow implements IListTableRow
	{

		private TriggerPhrase _triggerPhrase = null;

		public TriggerTableRow()
		{

		}
		public TriggerTableRow(TriggerPhrase triggerPhrase)
		{
				_triggerPhrase = triggerPhrase;
		}
		public void setTriggerPhrase(TriggerPhrase triggerPhrase)
		{
			_triggerPhrase = triggerPhrase;
		}
		public TriggerPhrase getTriggerPhrase()
		{
			return _triggerPhrase;
		}
		
		/**
		 * Both index 0 and index 1 return the phrase; any other index returns null.
		 */
		public Object getColumnValue(int columnIndex)
		{
			switch (columnIndex)
			{

				case 0:
					return _triggerPhrase;
				case 1:
					return _triggerPhrase;
			}
			return null;
		}
		
	}
	/**
	 * Lays out an Operator in a fixed 75-pixel west column and a Phrase that takes all the
	 * remaining width and height.
	 */
	public static class TriggerTableCell extends JPanel
	{

		private Operator _operator = new Operator();
		private Phrase _phrase = new Phrase();
		private int _rowIndex = 0;

		private TriggerPhrase _triggerPhrase = null;
		/**
		 * Lays out first, so both child panels already exist when setValue fills them.
		 */
		public TriggerTableCell(TriggerPhrase triggerPhrase,int rowIndex)
		{
			_init();
			_triggerPhrase = triggerPhrase;
			setValue(triggerPhrase,rowIndex);
		}
		/**
		 * The same broadcaster goes to both parts, so an operator change or a parenthesis deletion
		 * can each flip the shared flag.
		 */
		public void setSelectionBroadCaster(SelectionBroadCaster selectionBroadCaster)
		{
			_phrase.setSelectionBroadCaster(selectionBroadCaster);
			_operator.setSelectionBroadCaster(selectionBroadCaster);
		}
		public int getPhraseHeight()
		{
			return _phrase.getPhraseHeight();
		}
		public TriggerTableCell()
		{
			_init();
		}
		private void _init()
		{
			this.setLayout(new GridBagLayout());
			
			GUIUtil.setMinimumWidth(_operator, 75);
			GUIUtil.setPreferredWidth(_operator, 75);
			GUIUtil.constrain(this, _operator, 0, 0, 1, 1, GridBagConstraints.VERTICAL, GridBagConstraints.WEST, 0.0, 0.0, 0,0, 0, 0);

			GUIUtil.constrain(this, _phrase, 1, 0, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.WEST, 1.0, 1.0, 0,0, 0, 0);
		}
		public void setEnableState(boolean flag)
		{
			_operator.setEnableState(flag);
			_phrase.setEnableState(flag);
			this.setEnabled(flag);
		}
		/**
		 * Passes the same phrase and row to both parts; each one picks its own display mode from
		 * the row index.
		 */
		public void setValue(TriggerPhrase triggerPhrase,int rowIndex)
		{
			_operator.setValue(triggerPhrase,rowIndex);
			_phrase.setValue(triggerPhrase,rowIndex);
		}

		/**
		 * Recolours the operator's visible card and the phrase text area. The cell's own
		 * background is set separately by callers.
		 */
		public void setCompBackground(Color color)
		{
		 	_operator.setCompBackground(color);
		 	_phrase.getPhraseComp().setBackground(color);
		}
		public String getSelectedText()
		{
			return _phrase.getSelectedText();

		}
		public void deleteParenthesis()
		{
			_phrase.deleteParenthesis();
		}
	}
	/**
	 * A single renderer instance is reused for every row and refilled on each call through
	 * setValue.
	 */
	public static class TriggerTableRenderer extends TriggerTableCell implements TableCellRenderer
	{
				protected Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);
				/**
				 * When false, rows stay white even when selected or focused.
				 */
				private boolean _highlightRows = true;
				public TriggerTableRenderer(boolean highlightRows)
				{
					_highlightRows = highlightRows;
				}			
				public TriggerTableRenderer()
				{
		

				}			
        /**
         * The parameter named color carries the cell value, which is the row's TriggerPhrase from
         * getColumnValue.
         */
        public		Component getTableCellRendererComponent(JTable table, Object color, boolean isSelected, boolean hasFocus, int row, int column) 
        {
				TriggerPhrase triggerPhrase = (TriggerPhrase)color;
				setValue(triggerPhrase,row);

				setBorder(noFocusBorder);
				if(_highlightRows)
				{
				    // Any selected or focused row gets the selection colour; only rows that are
				    // neither stay white.
				    if (!hasFocus && !isSelected) 
				    {
				      
				        setBackground(Color.white);
				        setCompBackground(Color.white);

				    }
				    // at least highlight that a row has focus
				    else
				    {
				    	
				        setBackground(DesignGuidelines.TABLE_UNFOCUSED_SELECTED_CELL_COLOR);
				        setCompBackground(DesignGuidelines.TABLE_UNFOCUSED_SELECTED_CELL_COLOR);
				        
				    }
				}
				else
				{
			        setBackground(Color.white);
			        setCompBackground(Color.white);
				}
		    
				// Matches the row height to the wrapped phrase text. For example, if the phrase
				// needs 45 and the row is 16, the row becomes 45. The comparison first means a row
				// already at that height is not set again on later paints.
				int height = getPhraseHeight();
				int currentHeight = table.getRowHeight(row);
				
				if(height != currentHeight)
				{
					table.setRowHeight(row, height);
				}
		    
        		return this;
        }
	}
	public static class TriggerTableEditor extends AbstractCellEditor implements TableCellEditor
	{

		private TriggerTableCell _cell = new TriggerTableCell();
		
		protected Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);
		
		private SelectionBroadCaster _broadCaster = null;
		
		public TriggerTableEditor(SelectionBroadCaster broadCaster)
		{
			_broadCaster = broadCaster;
		}
		public TriggerTableEditor()
		{
		}
    /**
     * Returns the cell panel rather than a phrase. Edits have already been written into the row's
     * TriggerPhrase object by Operator and Phrase.
     */
    public Object getCellEditorValue()
    {
				return _cell;
    }       
    public Component getTableCellEditorComponent(JTable table, Object object, boolean isSelected, int row, int column) 
    {
    	
			// Ends any edit still open, firing editingStopped, before the cell is replaced.
			stopCellEditing();

			// A fresh cell is built for each edit and bound to that row's phrase and the editor's
			// broadcaster. It is always painted in the selection colour.
			_cell = new TriggerTableCell((TriggerPhrase)object,row);
			_cell.setSelectionBroadCaster(_broadCaster);
			_cell.setBorder(noFocusBorder);
			_cell.setBackground(DesignGuidelines.TABLE_UNFOCUSED_SELECTED_CELL_COLOR);
			_cell.setCompBackground(DesignGuidelines.TABLE_UNFOCUSED_SELECTED_CELL_COLOR);
			return _cell;
		}
	}
	/**
	 * Switches, through a CardLayout, between a plain label and a hyperlink that opens a menu of
	 * logical operators.
	 */
	public static class Operator extends JPanel implements ActionListener
	{
			private final String HYPERLINK = "hyperlink";
			private final String NONHYPERLINK = "nonhyperlink";
			private TriggerPhrase _triggerPhrase = null;
			private Hyperlink _hyperLink = new Hyperlink();
			private JPopupMenu _popupMenu = new JPopupMenu();
			private JLabel _label = new JLabel();

			/**
			 * Records which card is showing, so setCompBackground recolours only the visible one.
			 */
			private String _type = HYPERLINK;
            private CardLayout _cardLayout = new CardLayout();
            
            private JPanel _labelPanel = new JPanel();
            private JPanel _hyperLinkPanel = new JPanel();
            private SelectionBroadCaster _selectionBroadCaster = null;
            
            public void setSelectionBroadCaster(SelectionBroadCaster selectionBroadCaster)
            {
            	_selectionBroadCaster = selectionBroadCaster;
            }
		public void setEnableState(boolean flag)
		{
			_label.setEnabled(flag);
			_hyperLink.setEnabled(flag);
		}
            
            public Operator()
            {
            	this.setLayout(_cardLayout);
            	
            	_labelPanel.setLayout(new GridBagLayout());
            	GUIUtil.constrain(_labelPanel, _label, 0, 0, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.WEST, 1.0, 1.0, 0,0, 0, 0);

            	_hyperLinkPanel.setLayout(new GridBagLayout());
            	GUIUtil.constrain(_hyperLinkPanel, _hyperLink, 0, 0, 1, 1, GridBagConstraints.VERTICAL, GridBagConstraints.WEST, 1.0, 1.0, 0,0, 0, 0);
            	
            	this.add(HYPERLINK,_hyperLinkPanel);
            	this.add(NONHYPERLINK,_labelPanel);
            	
            	// Starts on the label card until setValue picks a mode.
            	_cardLayout.show(this, NONHYPERLINK);
            	_hyperLink.addActionListener(this);
            	_hyperLink.setBackground(Color.white);
            	_hyperLink.setFocusPainted(true);
            	_hyperLink.setBorderPainted(true);
            	
            	
            	this.setBackground(Color.white);
            	_createPopupMenu();
            	_label.setBackground(Color.white);
 

            }
				private void _initHyperLinkType()
				{
					_type = HYPERLINK;
					_cardLayout.show(this, HYPERLINK);

				}
				/**
				 * Recolours only the visible card's components, plus this panel. The hyperlink
				 * also gets a one-pixel empty border.
				 */
				public void setCompBackground(Color color)
				{
					if(_type.equals(HYPERLINK))
                    {
                        _hyperLink.setBackground(color);
                        _hyperLink.setBorder(new EmptyBorder(1, 1, 1, 1)) ;
                        _hyperLinkPanel.setBackground(color);
                    }
                    else
                    {
                        _label.setBackground(color);
                        _labelPanel.setBackground(color);                            
                    }
					this.setBackground(color);
                    
				}
				/**
				 * Row 0 reads "Type: "; any other row leaves the label blank.
				 */
				private void _initNonHyperLinkType(int rowIndex)
				{
					if(rowIndex == 0)
						_label.setText("Type: ");
					else 
						_label.setText("");
						
					_type = NONHYPERLINK;
					_cardLayout.show(this, NONHYPERLINK);

				}
				public Operator(TriggerPhrase triggerPhrase,int rowIndex)
				{
					this();
					_triggerPhrase = triggerPhrase;
					setValue(triggerPhrase,rowIndex);
				}
				/**
				 * Each item's text is the operator's toString. actionPerformed maps that text back
				 * through getTriggerLogicalOperator, so the labels must stay round-trippable.
				 */
				private void _createPopupMenu()
				{
					JMenuItem menuItem = new JMenuItem(TriggerLogicalOperator.AND.toString());
					_popupMenu.add(menuItem);
					menuItem.addActionListener(this);
					menuItem = new JMenuItem(TriggerLogicalOperator.OR.toString());
					_popupMenu.add(menuItem);
					menuItem.addActionListener(this);
					
					menuItem = new JMenuItem(TriggerLogicalOperator.AND_NOT.toString());
					_popupMenu.add(menuItem);
					menuItem.addActionListener(this);
					menuItem = new JMenuItem(TriggerLogicalOperator.OR_NOT.toString());
					_popupMenu.add(menuItem);
					menuItem.addActionListener(this);
				}
				public void _setText()
				{
					if(_triggerPhrase != null)
						_hyperLink.setText(_triggerPhrase.getTriggerLogicalOperator().toString());
				}
				/**
				 * Rows 0 and 1 show the label card; rows from 2 on show the hyperlink with the
				 * phrase's current operator; a null phrase shows a blank label. Only the hyperlink
				 * branch stores the phrase. For example, row 3 holding an OR phrase shows the link
				 * "OR".
				 */
				public void setValue(TriggerPhrase triggerPhrase, int rowIndex)
				{
					if(triggerPhrase != null)
					{
						if(rowIndex <= 1)
						{
							_initNonHyperLinkType(rowIndex);
						}
						else
						{
							_initHyperLinkType();
							_triggerPhrase = triggerPhrase;
							_setText();
						}
					}
					else
					{
						_initNonHyperLinkType(1);
					}
				}
				/**
				 * A hyperlink click opens the operator menu. A menu choice updates the phrase and
				 * the link text, then flips CHANGE_SELECTION, with null counting as FALSE, so
				 * every change stores a value different from the last one.
				 */
				public void actionPerformed(ActionEvent ev)
				{
					if(ev.getSource() == _hyperLink)
					{
						_popupMenu.show(_hyperLink,_hyperLink.getX(),_hyperLink.getY());
						_popupMenu.requestFocus();
						
					}
					else if(ev.getSource() instanceof JMenuItem)
					{
						JMenuItem menuItem = (JMenuItem)ev.getSource();
						_triggerPhrase.setTriggerLogicalOperator(TriggerLogicalOperator.getTriggerLogicalOperator(menuItem.getText()));
						_hyperLink.setText(menuItem.getText());
						if(_selectionBroadCaster != null)
						{
							Boolean value = (Boolean)_selectionBroadCaster.getValue(SelectionBroadCaster.CHANGE_SELECTION);
							if(value == null || value == Boolean.FALSE)
							{
								value = Boolean.TRUE;
							}
							else
							{
								value = Boolean.FALSE;
							}	
							_selectionBroadCaster.putValue(SelectionBroadCaster.CHANGE_SELECTION,value);
						}
					}
				}
	}
	
	/**
	 * Shows the phrase in a read-only, word-wrapped text area and handles deletion keys itself.
	 */
	public static class Phrase extends JPanel implements KeyListener
	{

			private TriggerPhrase _triggerPhrase = null;
			private JTextArea _phraseArea = new JTextArea();
			/**
			 * TYPE1 shows only the subtype (used for row 0); TYPE2 shows the whole phrase through
			 * toString.
			 */
			private final static int TYPE1 = 1;
			private final static int TYPE2 = 2;
			/**
			 * Floor for row height, taken from a one-item combo box measured once in the
			 * constructor.
			 */
			private int _preferredHeight = 0;
			private SelectionBroadCaster _selectionBroadCaster = null;

			public Phrase()
			{
				_init();
				JComboBox comboBox = new JComboBox(new String []{"Fake"});
				_preferredHeight = GUIUtil.getPreferredHeight(comboBox);
			}
			private void _init()
			{

				_phraseArea.addKeyListener(this);
				_phraseArea.setEditable(false);
				_phraseArea.setSelectedTextColor(Color.blue);
				_phraseArea.setLineWrap(true);
				_phraseArea.setWrapStyleWord(true);
            	this.setLayout(new GridBagLayout());
            	GUIUtil.constrain(this, _phraseArea, 0, 0, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.WEST, 1.0, 1.0, 0,0, 0, 0);
            	GUIUtil.setPreferredWidth(this, 250);
			}
			public void setSelectionBroadCaster(SelectionBroadCaster selectionBroadCaster)
			{
				_selectionBroadCaster = selectionBroadCaster;
			}
			public void setEnableState(boolean flag)
			{
				_phraseArea.setEnabled(flag);
			}
            /**
             * Adds 5 pixels to the text area's preferred viewport height and never returns less
             * than the floor. For example, with a floor of 20, a viewport of 16 gives 21, and a
             * viewport of 12 gives 20.
             */
            public int getPhraseHeight()
            {
            	
            	int allowance = 5;
            	
            	Double height = new Double(_phraseArea.getPreferredScrollableViewportSize().getHeight());
            	if((height.intValue()+allowance) < _preferredHeight)
            		return _preferredHeight;
            	
            	return height.intValue()+allowance;
            	
            }
            public java.awt.Component getPhraseComp()
            {
            	return _phraseArea;
            }
			/**
			 * Fills the area the same way setValue does: subtype for row 0, full phrase for later
			 * rows, empty text for a null phrase.
			 */
			public Phrase(TriggerPhrase triggerPhrase,int rowIndex)
			{
				_init();
				if(triggerPhrase != null)
				{
					_triggerPhrase = triggerPhrase;
					if(rowIndex > 0)
					{
						_setText(TYPE2);
					}
					else
					{
						_setText(TYPE1);
					}
				}
				else
				{
					_phraseArea.setText("");
				}
			}
			public String getSelectedText()
			{
				return _phraseArea.getSelectedText();

			}
			/**
			 * Acts only when the selection holds nothing but '(' , ')' and spaces; any other
			 * character leaves the phrase unchanged. The counts found are subtracted from the
			 * phrase's totals, and the text is rebuilt from the phrase. For example, selecting "((
			 * )" against counts of 3 open and 1 close leaves 1 and 0.
			 */
			public void deleteParenthesis()
			{
				String selectedText = _phraseArea.getSelectedText();
				int startIndex = _phraseArea.getSelectionStart();
				int endIndex = _phraseArea.getSelectionEnd();
				char selectedChar = 0;
				boolean isSuccess = true;
				int openParenthCount = 0;
				int closeParenthCount = 0;
				int newCount = 0;
				if(selectedText != null)
				{
					for(int i=0;i<selectedText.length();i++)
					{
						selectedChar = selectedText.charAt(i);
						
						if((selectedChar != '(') && (selectedChar != ')') && (selectedChar != ' '))
						{
							isSuccess = false;
							break;
						}
						else
						{
							if(selectedChar == '(')
							{
								openParenthCount++;
							}
							else if(selectedChar == ')')
							{
								closeParenthCount++;
							}
						}
					}
					if(isSuccess)
					{
						if(openParenthCount > 0)
						{
							newCount = _triggerPhrase.getOpenParenthCount() - openParenthCount;
							_triggerPhrase.setOpenParenthCount(newCount);
						}
						if(closeParenthCount > 0)
						{
							newCount = _triggerPhrase.getCloseParenthCount() - closeParenthCount;
							_triggerPhrase.setCloseParenthCount(newCount);
						}
						_phraseArea.setText(_triggerPhrase.toString());
					}
				}
				// The flag is flipped whenever a broadcaster is set, even if nothing was selected
				// or deleted.
				if(_selectionBroadCaster != null)
				{
					if(_selectionBroadCaster != null)
					{
						Boolean value = (Boolean)_selectionBroadCaster.getValue(SelectionBroadCaster.CHANGE_SELECTION);
						if(value == null || value == Boolean.FALSE)
						{
							value = Boolean.TRUE;
						}
						else
						{
							value = Boolean.FALSE;
						}	
						_selectionBroadCaster.putValue(SelectionBroadCaster.CHANGE_SELECTION,value);
					}
				}
				
				
			}
			/**
			 * Any type other than TYPE2 shows the subtype.
			 */
			public void _setText(int type)
			{
				if(type != TYPE2)
				{
					_phraseArea.setText(_triggerPhrase.getSubType());
				}
				else
				{
					String value = _triggerPhrase.toString();
					_phraseArea.setText(value);
				}
			}
			public void setValue(TriggerPhrase triggerPhrase, int rowIndex)
			{
				if(triggerPhrase != null)
				{
					_triggerPhrase = triggerPhrase;
					if(rowIndex > 0)
					{
						_setText(TYPE2);
					}
					else
					{
						_setText(TYPE1);
					}
				}
				else
				{
					_phraseArea.setText("");
				}
			}
			/**
			 * Backspace, or key code 127, runs deleteParenthesis. The area is not editable, so
			 * these keys change only the parenthesis counts.
			 */
			public void keyPressed(KeyEvent e)
			{
				if(e.getKeyCode() == KeyEvent.VK_BACK_SPACE || e.getKeyCode() == (127))
				{
					deleteParenthesis();
				}
				
			}
			public void keyReleased(KeyEvent e)
			{
			;
			}
			public void keyTyped(KeyEvent e)
			{
			;
			}
	}

}
