/*
 * Shows a modal, single-instance dialog that lists planning verifier rules in a table with an
 * on/off checkbox column, and saves the chosen states through the session when OK is pressed.
 * Callers set the owner frame with setOwner, get the dialog with getInstance and open it with
 * showDialog. showDialog stores the rules and session, rebuilds the table from clones of the rules
 * and shows the dialog. Checkbox edits and the Select All / Unselect All buttons only change those
 * clones, and selecting a row fills three read-only text areas below the table. On OK,
 * ddxControlsToData writes the row rules back into the caller's array and passes an ID-to-enabled
 * map to SessionUtil.
 */
package com.braderex.newclient.view.planning;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.debug.Debug;
import com.braderex.common.gui.ConnexTable;
import com.braderex.common.gui.GUIUtil;
import com.braderex.common.gui.IListTableRow;
import com.braderex.common.gui.ListTable;
import com.braderex.common.gui.ListTableModel;
import com.braderex.common.gui.TableClickListener;
import com.braderex.common.gui.dialog.OKCancelDialog;
import com.braderex.common.planning.IPlanVerifierRule;
import com.braderex.common.util.IResourceManager;
import com.braderex.newclient.application.BradeRexHelp;
import com.braderex.newclient.session.ISession;
import com.braderex.newclient.session.SessionUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;

public class PlanningRulesSelectionDialog extends OKCancelDialog implements ActionListener
{
/**
 * Every resource key here is built as prefix + name + suffix, e.g.
 * "planningRulesSelectionDialog.id.text" for ID_KEY.
 */
private static final String _KEY_PREFIX = "planningRulesSelectionDialog.";

private static final String _TEXT_POSTFIX = ".text";

/* the SAN Navigator key */
private final String SANNAVIGATOR_KEY = _KEY_PREFIX + "sanNavigator" + _TEXT_POSTFIX;

/* Window title key */
private static final String DEFAULTTITLE_KEY = _KEY_PREFIX + "titleText" + _TEXT_POSTFIX;

/* Planning rule properties keys */
private static final String ID_KEY = _KEY_PREFIX + "id" + _TEXT_POSTFIX;

private static final String TYPE_KEY = _KEY_PREFIX + "type" + _TEXT_POSTFIX;

private static final String HEADLINE_KEY = _KEY_PREFIX + "headline" + _TEXT_POSTFIX;

private static final String DESCRIPTION_KEY = _KEY_PREFIX + "description" + _TEXT_POSTFIX;

private static final String COMMAND_KEY = _KEY_PREFIX + "command" + _TEXT_POSTFIX;

private static final String UNSELECTALL_KEY = _KEY_PREFIX + "unselectAll" + _TEXT_POSTFIX;

private static final String SELECTALL_KEY = _KEY_PREFIX + "selectAll" + _TEXT_POSTFIX;
/**
 * Static fields initialise in textual order, so rm must stay above _MESSAGE_TITLE and the static
 * block, which both read it.
 */
private static IResourceManager rm = CommonResourceManager.getInstance();

private static final String _MESSAGE_TITLE = rm.getString("common.message.title" + _TEXT_POSTFIX);
/* Category display strings */
private static final String CONNECTION_VALIDATION_KEY = _KEY_PREFIX + "connectionValidation" + _TEXT_POSTFIX;

private static final String PROPERTY_VALIDATION_KEY = _KEY_PREFIX + "propertyValidation" + _TEXT_POSTFIX;

private static final String CAPACITY_CONTROL_KEY = _KEY_PREFIX + "capacityControl" + _TEXT_POSTFIX;
/** The number of columns for the list */
private static final int _COLUMN_COUNT = 4;

/* Columns in the Table */
public static String[] COLUMN_NAMES = new String[_COLUMN_COUNT];
/**
 * Width limits per column, indexed like COLUMN_NAMES; column 0, the checkbox, has min, preferred
 * and max all 25, so its width is fixed.
 */
private int[] _MIN_WIDTHS = new int[] { 25, 20, 20, 30 };
private int[] _PREF_WIDTHS = new int[] { 25, 100, 160, 350 };
private int[] _MAX_WIDTHS = new int[] { 25, 500, 500, 700 };
/* Column Editable flags for table */
public static final boolean EDITABLE_FLAGS[] = { true, false, false, false };

static
{
// The checkbox column gets a blank header, and the other headers are read from the resource bundle
// once, when the class loads.
COLUMN_NAMES[0] = " ";
COLUMN_NAMES[1] = rm.getString(ID_KEY);
COLUMN_NAMES[2] = rm.getString(TYPE_KEY);
COLUMN_NAMES[3] = rm.getString(HEADLINE_KEY);
}

/* Table height */
private static final int _TABLE_HEIGHT = 300;
/* Table width */
private static final int _TABLE_WIDTH = 610;
// GUI widgets.
private JTextArea _headlineTA = null;
private JTextArea _descriptionTA = null;
private JTextArea _commentsTA = null;
private JButton _unselectAllButton = null;
private JButton _selectAllButton = null;

/* the table */
private ListTable _rulesTable;
private IPlanVerifierRule[] _rulesList = null;
/**
 * Lazily creates one shared modal dialog. The owner frame is read only at this first creation, so
 * setOwner must be called before the first getInstance or the dialog keeps a null owner.
 */
public static PlanningRulesSelectionDialog getInstance()
    {
	if (_instance == null) 
	{
	    _instance = new PlanningRulesSelectionDialog(true);
	    }
	return _instance;
	}
/* The instance of the Planning Rule dialog */
private static PlanningRulesSelectionDialog _instance = null;
private static Frame _owner = null;
private ISession _session = null;
/**
 * Constructor.
 *
 * @param	modal			Modal or not?
 */
public PlanningRulesSelectionDialog(boolean modal) 
{
// The title is passed empty here and set on the next line from the resource key.
super( _owner, "", modal ) ;
setTitle( rm.getString( DEFAULTTITLE_KEY ) ) ;
setHelpId( BradeRexHelp.SELECT_PLANNING_RULES_ID );
_initDialog();

}

public static void setOwner(java.awt.Frame owner)
{
_owner = owner;
}
/* help button */
private JButton _helpButton = null;

/**
 * Removes any earlier help button before adding the new one, so repeated calls never leave two.
 * When no help manager exists, a disabled button keeps the button row's layout the same.
 */
public void setHelpId( String inHelpId )
    {
    if( _helpButton != null )
        {
        getButtonPanel().remove( _helpButton );
        }

    BradeRexHelp lHelpManager = BradeRexHelp.getInstance();
    if( lHelpManager != null )
        {
        _helpButton = lHelpManager.createHelpButton( inHelpId, rm.getString( "okCancelDialog.helpText" + _TEXT_POSTFIX ));
        }
    else
        {
        _helpButton = new JButton( rm.getString( "okCancelDialog.helpText" + _TEXT_POSTFIX ) );
        _helpButton.setEnabled( false );
        }
    getButtonPanel().add( _helpButton );

    GUIUtil.setContentsUniformWidth( getButtonPanel() );
    }
/**
 * Initialize the dialog.
 */
private void _initDialog() {
    final int gap = 5 ;
    int bottomgap = 12;

    JPanel pan = new JPanel( new GridBagLayout() ) ;
    // table display
GUIUtil.constrain( pan, _getTablePane(),
	0, 0, 8, 3, 1, GridBagConstraints.NORTH,
	1.0, 1.0, gap, 0, 0, 0) ;
GUIUtil.constrain(pan, getButtons(),
	5, 4, 1, 1, 0, GridBagConstraints.EAST, 0.0, 0.0,
				      gap, 0, 0, 0 );
// headline
GUIUtil.constrain(pan, new JLabel(rm.getString(HEADLINE_KEY)),
	    0, 6, 1, 1, 1, (GridBagConstraints.WEST),
	      0.0, 0.0,  gap, 0, 0, 0);
    // The three text areas are read-only and are filled only by _setDetails when a table row is
    // selected.
    _headlineTA = new JTextArea( ) ;		      
    _headlineTA.setEditable( false ) ;
    _headlineTA.setBackground( Color.lightGray );

   JScrollPane sp = new JScrollPane( _headlineTA );
    sp.setPreferredSize( new Dimension( 540, 50 ) );
    sp.getViewport().setBackground( Color.lightGray );
    // add to panel
GUIUtil.constrain(pan, sp, 1, 6, 5, 3,
	1, GridBagConstraints.WEST, 0.0, 0.0,
				       gap, 0, 0, 0 );
// definition.
GUIUtil.constrain(pan, new JLabel(new StringBuffer().append(rm.getString(DESCRIPTION_KEY)).append("  ").toString()),
	    0, 9, 1, 1, 1, (GridBagConstraints.WEST),
	      0.0, 0.0, gap, 0, 0, 0);
    _descriptionTA = new JTextArea( ) ;		
    _descriptionTA.setEditable( false ) ;
    _descriptionTA.setBackground( Color.lightGray );

   sp = new JScrollPane( _descriptionTA );
    sp.setPreferredSize( new Dimension( 540, 50 ) );
    sp.getViewport().setBackground( Color.lightGray );
    // add to panel
GUIUtil.constrain(pan, sp, 1, 9, 5, 3,
	    (GridBagConstraints.NONE), GridBagConstraints.WEST, 0.0, 0.0,
				       gap, 0, 0, 0 );
// Comments.
GUIUtil.constrain(pan, new JLabel(rm.getString(COMMAND_KEY)),          0, 12, 1, 1, 1, (GridBagConstraints.WEST), 0.0, 0.0,
		      gap, 0, 0, 0);
    _commentsTA = new JTextArea( ) ;		
    _commentsTA.setEditable( false ) ;
    _commentsTA.setBackground( Color.lightGray );

   sp = new JScrollPane( _commentsTA );
    sp.setPreferredSize( new Dimension( 540, 50 ) );
    sp.getViewport().setBackground( Color.lightGray );
    // add to panel
GUIUtil.constrain(pan, sp,
	     1, 12, 5, 3, 0, GridBagConstraints.WEST,
	     0.0, 0.0,
		      gap, 0, 0, 0 );
 GUIUtil.constrain( pan, new JLabel( "         "), 1, 15, 2, 2, 0, GridBagConstraints.WEST,
	    0.0, 0.0, gap, 0, 0, 0 ) ;
   
    // set panel.
    setClientContent( pan ) ;
    setResizable( true ) ;
    setInitialSizeIsMinimum( true ) ;
    pack() ;
    }


/**
 * Rebuilds every row from fresh clones of _rulesList, all set to one enabled state, so the
 * caller's rules stay unchanged until OK. state starts false, so Unselect All keeps it and Select
 * All sets true. Checkbox edits made before the click are dropped, because the rows come from
 * _rulesList again.
 */
public void actionPerformed( ActionEvent ev )
{
boolean state = false;
if( ev.getSource() == _unselectAllButton )
    {
    state = false;
    }
else if( ev.getSource() == _selectAllButton )
    {
    state = true;
    }
// Clearing the selection first gives _setDetails an index of -1, so it leaves the text areas alone
// while rows are removed.
_rulesTable.clearSelection();
_rulesTable.removeAllRows();
for(int i = 0; i < _rulesList.length;++i)
    {
    IPlanVerifierRule clone = (IPlanVerifierRule)_rulesList[i].clone();
    clone.setEnabled(state);
    _RulesTableRow row = new _RulesTableRow(clone);
_rulesTable.add(row);
}
}

/**
 * Called once from _initDialog. It stores the two buttons in the fields that actionPerformed
 * compares event sources with, so they exist before any click.
 */
public JPanel getButtons()
{
    JPanel buttonPanel = new JPanel();
_unselectAllButton = new JButton(rm.getString(UNSELECTALL_KEY));
_unselectAllButton.addActionListener(this);
    buttonPanel.add(_unselectAllButton);
_selectAllButton = new JButton(rm.getString(SELECTALL_KEY));
_selectAllButton.addActionListener(this);
    buttonPanel.add(_selectAllButton);
return buttonPanel;

}


/**
     * Gets the JScrollPane containing the table to display.
     *
     * @return	the scroll pane with inner list for display
     */
    private JScrollPane  _getTablePane() {
	// table itself
_rulesTable = new _RulesTable( this ) ;
JTable table = _rulesTable;
((ConnexTable)table).setColumnSizes( _PREF_WIDTHS, _MIN_WIDTHS, _MAX_WIDTHS );
	_rulesTable.setEditableColumns( EDITABLE_FLAGS ) ;
table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION ) ;
    // set the row height based on the preferred combo box height
    JComboBox tmp = new JComboBox( new String[] { "Fake" }) ;
    int height = GUIUtil.getPreferredHeight( tmp) ;
table.setRowHeight( height ) ;

	// scroller
   JScrollPane sp =  new JScrollPane(_rulesTable);
_rulesTable.setScrollPane( sp) ;
sp.setPreferredSize( new Dimension( _TABLE_WIDTH, _TABLE_HEIGHT ) ) ;
sp.getViewport().setBackground( Color.white ) ;
// Every selection change, including a clear, goes to _setDetails.
table.getSelectionModel().addListSelectionListener( new ListSelectionListener() {
	    public void valueChanged( ListSelectionEvent ev ) {
		_setDetails( ev ) ;
	    }
	} ) ;
	return sp ;
    }

    /**
     * List item selection changed.
     */
    private void _setDetails( ListSelectionEvent ev ) {
	// which item selected?
	int index = _rulesTable.getSelectedRow();

	// A cleared selection gives -1, and the text areas then keep the last rule's text until
	// another row is picked or _initModel empties them.
	if( index >= 0 ) {
	    _RulesTableRow row = (_RulesTableRow)_rulesTable.getSelectedListTableRow();
	IPlanVerifierRule rule = row.getRule();
	    _headlineTA.setText(rule.getTitle()) ;
	    _descriptionTA.setText(rule.getDescription());
	    _commentsTA.setText(rule.getCommand());
		}
	}

    /**
     * Overridden to place attibutes into controls.
     */
    protected void ddxDataToControls() {
	// make up rows in table for each data member
	try
	    {
	// show() calls this again after _initModel; the rows made there stay.
	if(_rulesList != null && _rulesTable.getRowCount() == 0)
	    {
	// Each row holds a clone, so checkbox edits change the clone and not the caller's rule until
	// ddxControlsToData copies it back.
	for( int i = 0; i < _rulesList.length ; ++i) 
	    {
	    _RulesTableRow row = new _RulesTableRow((IPlanVerifierRule)_rulesList[i].clone());
	    _rulesTable.add(row);
		}
	    }
	    }
	catch (Exception ex)
	    {
	Debug.println("Error in data to controls" + ex);
	}
	}

    /**
     * Overridden to grab stuff from controls.
     */
    protected void ddxControlsToData() {
HashMap stateMap = new HashMap();	
try
	    {
	// Row i is written back to _rulesList[i], which relies on the table rows matching _rulesList
	// in order and count; both fill paths build rows in array order.
	for( int i = 0 ; i < _rulesTable.getRowCount() ; i++ ) 
	    {
	_RulesTableRow row = (_RulesTableRow)_rulesTable.getRow( i );
	_rulesList[i] = row.getRule() ;

	// The map is keyed by rule ID with a Boolean enabled flag; if two rows share an ID, the later
	// row's value wins.
	stateMap.put(_rulesList[i].getID(),new Boolean(_rulesList[i].isEnabled()));
		}
	// Any exception, including one from saving, is caught and only logged.
	SessionUtil.savePlanningRulesState(_session, stateMap);
	    }
	catch( Exception ex )
	    {
	Debug.println("Error in saving rules state" + ex);
	}
	}

/**
 * _session and _rulesList must be set before _initModel, because ddxDataToControls reads
 * _rulesList and ddxControlsToData later saves through _session. show() runs only after the table
 * is filled.
 */
public void showDialog(IPlanVerifierRule[] rulesList, final ISession session)
{
_session = session;
_rulesList = rulesList;
_initModel();
show();
}


    /**
     * Initialize me.
     */
    private void _initModel() {
	// empty table
_rulesTable.clearSelection() ;
// Emptying the table here makes ddxDataToControls refill it, since that method adds rows only when
// the table is empty.
_rulesTable.removeAllRows();

// clear text areas.
_headlineTA.setText("");
_descriptionTA.setText("");
_commentsTA.setText( "");
	// build up our panel
	ddxDataToControls();

	// select row 0
	if( _rulesTable.getRowCount() > 0 ) {
	    // Selecting row 0 fires the selection listener, so the first rule's details show at once;
	    // column 1 is selected rather than the checkbox column, and the view scrolls to the top.
	    _rulesTable.setRowSelectionInterval( 0, 0 ) ;
	    _rulesTable.setColumnSelectionInterval( 1, 1 ) ;
	    _rulesTable.scrollRectToVisible( _rulesTable.getCellRect( 0, 0, false ) ) ;
		}
	}

    /**
     * Overridden to respond to OK messages.  Gets the data out of
     * controls and saves the rules state.
     * @return always true
     */
    protected boolean performOKAction() {
	// ddxControlsToData swallows its own errors, so OK always returns true and the dialog closes
	// even if saving failed.
	ddxControlsToData() ;
	return true ;
    }

    public void close()
    {
    super.close();
    }
    /********* Inner class ***********/


    /*
     * Rules table model.
     */
    private static class _RulesTableModel extends ListTableModel 
    {
    /* the columns */
    public static final int SELECTED = 0,
				ID = 1,
				CATEGORY = 2,
				TITLE = 3;


_RulesTableModel(String [] columnNames ) 
    {
    super( columnNames ) ;
    }

    /**
     * Column 0 reports Boolean so the table draws it as a checkbox, and every other column is
     * plain text.
     */
    public Class getColumnClass( int columnIndex ) {
	return ( columnIndex == 0 ? Boolean.class : String.class ) ;
	}

    public boolean isCellEditable( int rowIndex, int columnIndex ) {
	return ( columnIndex == 0 ) ;
	}

    /**
     * Only column 0 writes through to the row, setting the rule's enabled flag; a change event for
     * the cell is fired for any column.
     */
    public void setValueAt( Object value, int rowIndex, int columnIndex ) {
	_RulesTableRow row = (_RulesTableRow)getActualRowList().get( rowIndex ) ;
	if( columnIndex == 0 ) 
	    {
	    // on/off
	    Boolean state = (Boolean)value ;
	    row.setSelected( state.booleanValue() ) ;
		}
	fireTableChanged( new TableModelEvent( this, rowIndex, rowIndex, columnIndex ) ) ;
	}
	}


    /**
     * Instances of my class go into my model.
     */
    private class _RulesTableRow implements IListTableRow 
    {
    /* the planning rule for this row */
    private IPlanVerifierRule _planningRule = null;


    /**
     * Constructor.
     */
    _RulesTableRow( IPlanVerifierRule rule ) 
	{
 	// The row keeps the given rule object itself, so setSelected changes that object's enabled
 	// flag.
 	_planningRule = rule;
	}

/**
* gets the planning rule in this row
*/
    public IPlanVerifierRule getRule() 
	{
	return _planningRule ;
	}

/**
* Sets the enable state of the planning rule in this row.
*
* @param	enableState
*/
public void setSelected( boolean enableState ) 
	{
	_planningRule.setEnabled(enableState);
	}

public boolean isSelected() 
	{
	return _planningRule.isEnabled() ;
	}

	// IListTableRow
public Object getColumnValue( int columnIndex ) 
{
	// Categories 1, 2 and 3 map to the connection validation, property validation and capacity
	// control labels. Any other category falls through to the TITLE case, so a rule with category
	// 0 shows its title in the category column.
	switch( columnIndex ) 
	    {
	    case _RulesTableModel.SELECTED :
		return (_planningRule.isEnabled() ? Boolean.TRUE : Boolean.FALSE );
	    case _RulesTableModel.ID :
		return _planningRule.getID();
	    case _RulesTableModel.CATEGORY:
		{
		// return string depending on the category
		int category = _planningRule.getCategory();
		if(category == 1)
		    {
		    return rm.getString(CONNECTION_VALIDATION_KEY);
			}
		    else if(category == 2)
		    {
		    return rm.getString(PROPERTY_VALIDATION_KEY);
			}
		else if(category == 3)
		    {
		    return rm.getString(CAPACITY_CONTROL_KEY);
			}

		} // finish here with no break - straight to title!
case _RulesTableModel.TITLE :
	    return _planningRule.getTitle();
	default:
	// not possible
	return null ;
		}
	}
	}

/**
 * A table bound to a new _RulesTableModel with the shared COLUMN_NAMES. Its click callbacks do
 * nothing, so row details come only from the selection listener added in _getTablePane.
 */
private static class _RulesTable extends ListTable  implements TableClickListener
{
private final PlanningRulesSelectionDialog dialog;


public _RulesTable( PlanningRulesSelectionDialog dialog) 
    {
    // The model is built before the dialog reference is stored, and the column widths then come
    // from the dialog's width arrays.
    super(new _RulesTableModel( COLUMN_NAMES ) ) ;
    this.dialog = dialog;
    ((ConnexTable)this).setColumnSizes( dialog._PREF_WIDTHS, dialog._MIN_WIDTHS, dialog._MAX_WIDTHS );
    }


public void mousePressed(int inRowIndex) 
    {
    // not implemented
	}

public void singleClick(int inRowIndex) 
    {
    // not implemented
}


public void doubleClick(int inRowIndex) 
    {
    // not implemented
	}

public void rightClick( int inRow, MouseEvent inMouseEvent) 
    {
    // not implemented
}

public void selectionChanged(int[] inRows) 
    {
    // not implemented
	}
}

}
