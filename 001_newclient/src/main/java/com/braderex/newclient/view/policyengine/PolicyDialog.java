/*
 * Builds and runs the Swing dialog for editing one policy. It holds a name, a group, an active
 * flag, a description, an ordered table of trigger phrases and one of action phrases, a list for
 * choosing a trigger or action category, and a card area for parameter views. The dialog only
 * holds widgets and their models; outside code fills and reads them through the getters, setters
 * and listener hooks. Parameter views arrive through add with the "card" constraint, keyed by
 * component name, and setParameterView later shows one by the view's name and toggles the paste
 * button. Edits made in the trigger table reach registered listeners through a broadcaster shared
 * with the trigger cell editor.
 */
package com.braderex.newclient.view.policyengine;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.debug.Debug;
import com.braderex.common.gui.GUIUtil;
import com.braderex.common.gui.IListTableRow;
import com.braderex.common.gui.ListTable;
import com.braderex.common.gui.ListTableModel;
import com.braderex.common.policyengine.PolicyInfo;
import com.braderex.common.policyengine.TriggerPhrase;
import com.braderex.common.policyengine.TriggerType;
import com.braderex.common.util.IResourceManager;
import com.braderex.newclient.controller.policyengine.PolicyDialogController;
import com.braderex.newclient.framework.xul.IView;
import com.braderex.newclient.framework.xul.dialog.XulDialog;
import com.braderex.newclient.framework.xul.widget.XulButton;
import com.braderex.newclient.framework.xul.widget.XulCheckBox;
import com.braderex.newclient.framework.xul.widget.XulComboBox;
import com.braderex.newclient.framework.xul.widget.XulLabel;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

public class PolicyDialog extends XulDialog implements
	PolicyDialogKeys, IPolicyDialog
{
    private XulLabel _policyNameLabel = null;
    private XulLabel _groupNameLabel = null;
    private XulLabel _descriptionLabel = null;
    private XulLabel _triggerLabel = null;
    private XulLabel _actionsLabel = null;
    private XulLabel _categoryLabel = null;
    private XulButton _actionsDeleteButton = null;
    private XulButton _triggerDeleteButton = null;
    private XulButton _actionsUpArrowButton = null;
    private XulButton _actionsDownArrowButton = null;
    private XulButton _triggerUpArrowButton = null;
    private XulButton _triggerDownArrowButton = null;
    private XulButton _openParenthButton = null;
    private XulButton _closeParenthButton = null;
    private XulButton _pasteButton = null;
    /**
     * Holds the policy name; the overridden setName and getName read and write this field instead
     * of the component name.
     */
    private JTextField _policyNameField = null;
    /**
     * Editable, so the group can be a name typed by the user as well as an entry from
     * _groupListModel.
     */
    private JComboBox _policyGroupList = null;
    private JTextArea _descriptionArea = null;
    /**
     * Single-selection list whose selected entry and index are what getSelectedCategory,
     * getSelectedTriggerActionIndex and getTriggerActionSelection report.
     */
    private JList _triggerActionList = null;
    private XulComboBox _categoryList = null;
    private JComboBox _propertyList = null;
    private JComboBox _operatorList = null;
    private JComboBox _valueList = null;
    private JCheckBox _activeBox = null;
    /**
     * Card area for parameter views; each card is keyed by its component's name, plus the blank
     * DEFAULT card.
     */
    private JPanel _genericGUIPanel = null;

    /**
     * These ListTable objects are cast to JTable, JComponent and Component throughout, so the
     * tables from TriggerTableUtil and ActionTableUtil must be JTable instances.
     */
    private ListTable _triggerTable = null;
    private ListTable _actionTable = null;
    private ListTable _genericTable = null;
    private TriggerTableUtil.TriggerTableModel _triggerTableModel = null;
    private ActionTableUtil.ActionTableModel _actionTableModel = null;

    private DefaultComboBoxModel _groupListModel = new
	DefaultComboBoxModel();
    private DefaultComboBoxModel _propertyListModel = new
	DefaultComboBoxModel();
    private DefaultComboBoxModel _operatorListModel = new
	DefaultComboBoxModel();
    private DefaultComboBoxModel _valueListModel = new
	DefaultComboBoxModel();
    private DefaultComboBoxModel _categoryListModel = new
	DefaultComboBoxModel();
    private DefaultListModel _triggerActionListModel = new
	DefaultListModel();
    /**
     * Replaced in _getTriggerTablePane by an editor built with _selectionBroadCaster, so
     * stopEditing acts on that editor, not on this one.
     */
    private TriggerTableUtil.TriggerTableEditor _triggerTableEditor = new
	TriggerTableUtil.TriggerTableEditor();
    /**
     * Shared with the trigger cell editor; listeners added through addTriggerChangeListener hear
     * whatever that editor broadcasts.
     */
    private PolicyDialogController.SelectionBroadCaster _selectionBroadCaster = new
	PolicyDialogController.SelectionBroadCaster();
    private JScrollPane _triggerTablePane = null;
    private JScrollPane _actionsTablePane = null;

    /**
     * Switches _categoryPanel between the card that holds the category combo box and a blank card
     * of the same grid.
     */
    private CardLayout _categoryLayout = new CardLayout();
    private JPanel _categoryPanel = new JPanel();

    private static final int _TABLE_HEIGHT = 100;
    private static final int _TABLE_WIDTH = 75;

    private PolicyInfo _policyInfo = null;
    private static List _scheduleList = null;
    private static List _propertyChangeList = null;
    private static List _eventList = null;

    /**
     * Card keys for _categoryLayout, used by _initGUI and showCategory.
     */
    private static final String SHOW_CATEGORY = "ShowCategory";
    private static final String SHOW_NO_CATEGORY = "ShowNoCategory";

    // Insets values for column constraint gaps
    int sidegap = 12;
    int topgap = 7;
    int bottomgap = 12;
    int gap = 10;

    private static IResourceManager rm = CommonResourceManager.getInstance();
    
    /**
     * Key of the blank card in _genericGUIPanel, shown when no parameter view is set.
     */
    private static final String DEFAULT = "default";
    private static final String NONDEFAULT = "nondefault";

    /**
     * Builds the widgets first and then marks the initial size as the minimum, so the minimum is
     * taken from the laid-out dialog. Any exception is logged at CRITICAL level and not rethrown,
     * so the constructor returns normally even if building stopped partway.
     */
    public PolicyDialog(Frame owner, String title) 
    {
	super(owner, title);
	try 
	{ 
	    _initGUI(); 
	    setInitialSizeIsMinimum(true);
	}
	catch(Exception ex) 
	{ 
	    Debug.printStackTrace(Debug.CRITICAL, "Could not initialize the GUI in " +
	      "policy dialog", ex);
	}
    }

    /**
     * Lays out the whole dialog on one GridBagLayout panel. In each GUIUtil.constrain call, the
     * numbers after the component are grid column, row, width and height, followed by fill, anchor
     * and weights. The trailing values are the gaps declared above. The grid puts the trigger
     * table and its buttons in columns 0 to 4 and the action table and its buttons in columns 5 to
     * 10. Below them, in row 14 onward, are the category list, the category panel, the paste
     * button and the parameter card area.
     */
    private void _initGUI()
    {
	// Dialog content pane
	JPanel pan = new JPanel();
	pan.setLayout(new GridBagLayout());

	// Top fields panel - Policy Name and Group
	JPanel topPanel = new JPanel(new GridBagLayout());

	// top panel row 0
	_policyNameLabel = new XulLabel("policyName.label");
	GUIUtil.constrain(topPanel, _policyNameLabel, 0, 0, 1, 1, GridBagConstraints.NONE,
	  GridBagConstraints.WEST, 0.0, 0.0, topgap, 0, 0, 0);
	
	_policyNameField = new JTextField();
	GUIUtil.setPreferredWidth(_policyNameField, 150);
	GUIUtil.constrain(topPanel, _policyNameField, 1, 0, 1, 1, GridBagConstraints.NONE,
	  GridBagConstraints.WEST, 0.0, 0.0, topgap, sidegap, 0, 0);
	
	_activeBox = new XulCheckBox("policyActive.checkbox");
	GUIUtil.constrain(topPanel, _activeBox, 2, 0, 1, 1, GridBagConstraints.NONE,
	  GridBagConstraints.WEST, 0.0, 0.0, topgap, sidegap, 0, 0);

	// top panel row 1
	_groupNameLabel = new XulLabel("policyGroup.label");
	GUIUtil.constrain(topPanel, _groupNameLabel, 0, 1, 1, 1, GridBagConstraints.NONE,
	  GridBagConstraints.WEST, 0.0, 0.0, topgap, 0, 0, 0);
	
	_policyGroupList = new JComboBox(_groupListModel);
	_policyGroupList.setEditable(true);
	GUIUtil.setPreferredWidth(_policyGroupList, 150);
	GUIUtil.constrain(topPanel, _policyGroupList, 1, 1, 1, 1, GridBagConstraints.NONE,
	  GridBagConstraints.WEST, 0.0, 0.0, topgap, sidegap, 0, 0);

	// The name and group sub-panel takes three columns and two rows of the outer grid, so the
	// description starting at column 4 sits beside it.
	GUIUtil.constrain(pan, topPanel, 0, 0, 3, 2, GridBagConstraints.NONE,
	  GridBagConstraints.WEST, 0.0, 0.0, 0, sidegap, 0, 0);

	// Description
	_descriptionLabel = new XulLabel("policyDescription.label");
	GUIUtil.constrain(pan, _descriptionLabel, 4, 0, 1, 1, GridBagConstraints.NONE,
	  GridBagConstraints.WEST, 0.0, 0.0, topgap, sidegap, 0, 0);

	_descriptionArea = new JTextArea(1, 1);
	_descriptionArea.setLineWrap(true);
	_descriptionArea.setWrapStyleWord(true);
	JScrollPane descriptionPane = new JScrollPane(_descriptionArea);
	// Spans five columns and two rows and fills both ways, so the description box matches the
	// height of the two top rows.
	GUIUtil.constrain(pan, descriptionPane, 5, 0, 5, 2, GridBagConstraints.BOTH,
	  GridBagConstraints.WEST, 0.0, 0.0, topgap, sidegap, 0, 0);

	// Triggers and actions
	_triggerLabel = new XulLabel("policyTrigger.label");
	GUIUtil.constrain(pan, _triggerLabel, 0, 2, 1, 1, GridBagConstraints.NONE,
	  GridBagConstraints.WEST, 0.0, 0.0, topgap, sidegap, 0, 0);

	_actionsLabel = new XulLabel("policyActions.label");
	GUIUtil.constrain(pan, _actionsLabel, 5, 2, 1, 1, GridBagConstraints.NONE,
	  GridBagConstraints.WEST, 0.0, 0.0, topgap, sidegap, 0, 0);

	// Trigger Table
	_triggerTablePane = _getTriggerTablePane();
	// Both tables get weightx 0.5, so extra width is split equally between triggers and actions.
	GUIUtil.constrain(pan, _triggerTablePane, 0, 3, 4, 11, GridBagConstraints.BOTH,
	  GridBagConstraints.WEST, 0.5, 0.0, 0, sidegap, 0, 0);

	// delete row button
	_triggerDeleteButton = new XulButton("deleteTrigger.button");
	GUIUtil.constrain(pan, _triggerDeleteButton, 4, 3, 1, 1,
	  GridBagConstraints.VERTICAL, GridBagConstraints.WEST, 0.0, 0.0, 0, sidegap, 0, 0);

	// Trigger up arrow
	_triggerUpArrowButton = new XulButton("triggerUpArrow.button");
	// The 18-pixel top gap here and the 18-pixel bottom gap on the down arrow set the arrow pair
	// apart from the delete button and the parenthesis buttons.
	GUIUtil.constrain(pan, _triggerUpArrowButton, 4, 5, 1, 1, GridBagConstraints.NONE,
	  GridBagConstraints.WEST, 0.0, 0.0, 18, sidegap, 0, 0);

	// Trigger down arrow
	_triggerDownArrowButton = new XulButton("triggerDownArrow.button");
	GUIUtil.constrain(pan, _triggerDownArrowButton, 4, 6, 1, 1, GridBagConstraints.NONE,
	  GridBagConstraints.WEST, 0.0, 0.0, 5, sidegap, 18, 0);

	// Open parenth button
	_openParenthButton = new XulButton("openParenth.button");
	GUIUtil.constrain(pan, _openParenthButton, 4, 8, 1, 1, GridBagConstraints.NONE,
	  GridBagConstraints.WEST, 0.0, 0.0, 0, sidegap, 0, 0);

	// Close parenth button
	_closeParenthButton = new XulButton("closeParenth.button");
	GUIUtil.constrain(pan, _closeParenthButton, 4, 9, 1, 1, GridBagConstraints.NONE,
	  GridBagConstraints.WEST, 0.0, 0.0, 5, sidegap, 0, 0);

	// Action Table
	_actionsTablePane = _getActionsTablePane();
	GUIUtil.constrain(pan, _actionsTablePane, 5, 3, 4, 11, GridBagConstraints.BOTH,
	  GridBagConstraints.WEST, 0.5, 0.0, 0, sidegap, 0, 0);

	// delete action button
	_actionsDeleteButton = new XulButton("deleteActions.button");
	GUIUtil.constrain(pan, _actionsDeleteButton, 10, 3, 1, 1, GridBagConstraints.NONE,
	  GridBagConstraints.WEST, 0.0, 0.0, 0, sidegap, 0, 0);

	// Actions up arrow
	_actionsUpArrowButton = new XulButton("actionsUpArrow.button");
	GUIUtil.constrain(pan, _actionsUpArrowButton, 10, 5, 1, 1, GridBagConstraints.NONE,
	  GridBagConstraints.WEST, 0.0, 0.0, 18, sidegap, 0, 0);

	// Actions down arrow
	_actionsDownArrowButton = new XulButton("actionsDownArrow.button");
	GUIUtil.constrain(pan, _actionsDownArrowButton, 10, 6, 1, 1, GridBagConstraints.NONE,
	  GridBagConstraints.WEST, 0.0, 0.0, 0, sidegap, 10, 0);

	// Trigger action list
	_triggerActionList = new JList(_triggerActionListModel);
	_triggerActionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	JScrollPane triggerActionPane = new JScrollPane(_triggerActionList);
	// Preferred and minimum viewport sizes are both 150 by 275, so the grid cannot shrink the
	// category list below that.
	triggerActionPane.getViewport().setPreferredSize(new Dimension(150, 275));
	triggerActionPane.getViewport().setMinimumSize(new Dimension(150, 275));

	GUIUtil.constrain(pan, triggerActionPane, 0, 14, 2, 13, GridBagConstraints.BOTH,
	  GridBagConstraints.WEST, 0.0, 0.0, topgap+5, sidegap, 0, 0);

	// Container panel for the non-generic category panel
	JPanel categoryPan = new JPanel();
	categoryPan.setLayout(new GridBagLayout());

	// Category label and drop down panel
	_categoryLabel = new XulLabel("policyCategory.label");
	_categoryList = new XulComboBox("categoryList.combobox");
	_categoryList.setModel(_categoryListModel);

	GUIUtil.constrain(categoryPan, _categoryLabel, 0, 0, 1, 1,
	  GridBagConstraints.BOTH, GridBagConstraints.WEST, 0.0, 0.0, 0, sidegap, 0, 0);
	GUIUtil.constrain(categoryPan, _categoryList, 1, 0, 1, 1,
	  GridBagConstraints.VERTICAL, GridBagConstraints.WEST, 1.0, 1.0, 0, sidegap, 0, 0);

	_categoryPanel.setLayout(_categoryLayout);
	_categoryPanel.add(categoryPan,  SHOW_CATEGORY);

	// Add the empty panel for the non-generic category panels
	categoryPan = new JPanel();
	categoryPan.setLayout(new GridBagLayout());
	// The blank card repeats the two-cell grid and weights of the combo card, with one-space
	// labels giving it height. Switching cards therefore keeps the row's size.
	GUIUtil.constrain(categoryPan, new JLabel(" "), 0, 0, 1, 1,
	  GridBagConstraints.BOTH, GridBagConstraints.WEST, 0.0, 0.0, 0, sidegap, 0, 0);
	GUIUtil.constrain(categoryPan, new JLabel(" "), 1, 0, 1, 1,
	  GridBagConstraints.BOTH, GridBagConstraints.WEST, 1.0, 1.0, 0, sidegap, 0, 0);
	_categoryPanel.add(categoryPan,  SHOW_NO_CATEGORY);

	// Starts with the blank card; showCategory(true) switches to the combo box.
	_categoryLayout.show(_categoryPanel, SHOW_NO_CATEGORY);
	repaint();
	GUIUtil.setPreferredWidth(_categoryPanel, 200);

	// Add the category panel
	GUIUtil.constrain(pan, _categoryPanel, 2, 14, 5, 1, GridBagConstraints.HORIZONTAL,
	  GridBagConstraints.WEST, 0.0, 0.0, topgap+5, 0, 3, 0);

	// Spacer above the paste button
	GUIUtil.constrain(pan, new JLabel(""), 10, 14, 1, 1,
	  GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, topgap, sidegap, 3, 0);

	// Clipboard paste button 
	_pasteButton = new XulButton("policyPaste.button");
	GUIUtil.constrain(pan, _pasteButton, 10, 15, 1, 1,
	  GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 0, sidegap, 3, 0);

	// Combo panels for generic GUI - created dynamically
	_genericGUIPanel = new JPanel(new CardLayout());
	// The blank DEFAULT card is added first, so it is the one CardLayout shows until
	// setParameterView picks another.
	_genericGUIPanel.add(new JPanel(), DEFAULT);
	// This is the only component in the outer grid with a nonzero weighty, so all extra vertical
	// space goes to the parameter card area.
	GUIUtil.constrain(pan, _genericGUIPanel, 2, 15, 8, 12, GridBagConstraints.BOTH,
	  GridBagConstraints.WEST, 0.0, 1.0, 0, 0, 0, 0);

	// Empty label in row 28 that closes the grid below the rows spanned by the list and card area.
	GUIUtil.constrain(pan, new JLabel("  "), 0, 28, 1, 1,
	  GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 0, 0, 0, 0);

	setClientContent(pan);
	// Paste stays disabled until setParameterView or enablePaste turns it on.
	_pasteButton.setEnabled(false);
	_pasteButton.requestDefaultFocus();
	// Called last because the focus ring needs every component already created.
	_setTabOrder();
    }

    private void _setTabOrder()
    {
	// The array length must equal the number of entries below; a component added without enlarging
	// it fails with an index error. The tables enter the ring through their scroll panes.
	JComponent focusOrder[] = new JComponent[18];
	focusOrder[0] = _policyNameField;
	focusOrder[1] = _policyGroupList;
	focusOrder[2] = _activeBox;
	focusOrder[3] = _descriptionArea;
	focusOrder[4] = _triggerTablePane;
	focusOrder[5] = _triggerDeleteButton;
	focusOrder[6] = _triggerUpArrowButton;
	focusOrder[7] = _triggerDownArrowButton;
	focusOrder[8] = _openParenthButton;
	focusOrder[9] = _closeParenthButton;
	focusOrder[10] = _actionsTablePane;
	focusOrder[11] = _actionsDeleteButton;
	focusOrder[12] = _actionsUpArrowButton;
	focusOrder[13] = _actionsDownArrowButton;
	focusOrder[14] = _triggerActionList;
	focusOrder[15] = _categoryList;
	focusOrder[16] = _genericGUIPanel;
	focusOrder[17] = _pasteButton;

	GUIUtil.setFocusRing(focusOrder);
    }

    /**
     * Components added with the constraint "card" go into the parameter card area under their own
     * getName, which is the key setParameterView shows. Any other constraint goes to the dialog as
     * usual. The constraint must be non-null, since equals is called on it.
     */
    public void add(Component comp, Object constraints)
    {
	if (constraints.equals( "card"))
	    _genericGUIPanel.add(comp, comp.getName());

	else super.add(comp, constraints);
    }

    /**
     * A null view disables paste and shows the blank card. Otherwise paste is enabled and the card
     * named view.getName() is shown. That card must have been added earlier through add with
     * "card" under the same name; CardLayout ignores a name it does not know. invalidate marks the
     * area for re-layout after the card change.
     */
    public void setParameterView(IView view)
    {
	CardLayout cl = (CardLayout) _genericGUIPanel.getLayout();

	if (view == null) 
	{
	    _pasteButton.setEnabled(false);
	    cl.show(_genericGUIPanel, DEFAULT);
	}
	else
	{
	    _pasteButton.setEnabled(true);
	    cl.show(_genericGUIPanel, view.getName());
	}
	_genericGUIPanel.invalidate();
    }

    /**
     * Returns the selected entry of the trigger and action list, or null when nothing is selected.
     */
    public Object getSelectedCategory()
    {
	return _triggerActionList.getSelectedValue();
    }

    /**
     * The sub-category is the current item of the category combo box, not of the list.
     */
    public Object getSelectedSubCategory()
    {
	return _categoryList.getSelectedItem();
    }

    /**
     * Same value as getTriggerActionSelection: the list's selected index, or -1 when nothing is
     * selected.
     */
    public int getSelectedTriggerActionIndex()
    {
	return _triggerActionList.getSelectedIndex();
    }

    public JList getTriggerActionList()
    {
	return _triggerActionList;
    }

    /**
     * The model belongs to the table; it is the same object cached in _triggerTableModel when the
     * pane is built.
     */
    public ListTableModel getTriggerTableModel()
    {
	return _triggerTable.getListTableModel();
    }

    public ListTableModel getActionTableModel()
    {
	return _actionTable.getListTableModel();
    }

    public void setTriggerActionSelection(int index)
    {
	_triggerActionList.setSelectedIndex(index);
    }

    public int getTriggerActionSelection()
    {
	return _triggerActionList.getSelectedIndex();
    }

    /**
     * The cast holds because the initial model and the only setter both use DefaultComboBoxModel.
     */
    public DefaultComboBoxModel getCategoryComboBoxModel()
    {
	return (DefaultComboBoxModel) _categoryList.getModel();
    }

    public void setCategoryComboBoxModel(DefaultComboBoxModel model)
    {
	_categoryList.setModel(model);
    }

    /**
     * Listeners hear selection changes of the category list, which is how a chosen category
     * reaches outside code.
     */
    public void addCategoryListSelectionListener(ListSelectionListener listener)
    {
	_triggerActionList.addListSelectionListener(listener);
    }

    /**
     * Appends a row to the action table through ListTable.add; the row count reported by
     * getPolicyActionCount grows by one.
     */
    public void addPolicyAction(Object action)
    {
	_actionTable.add(action);
    }
    
    public int getPolicyActionCount()
    {
	return _actionTable.getRowCount();
    }

    public void addPolicyTrigger(Object trigger)
    {
	_triggerTable.add(trigger);
    }

    public int getPolicyTriggerCount()
    {
	return _triggerTable.getRowCount();
    }

    /**
     * Builds the action table inside a white scroll pane. It installs ActionTableRenderer on the
     * first column and caches the table's model as _actionTableModel.
     */
    private JScrollPane _getActionsTablePane()
    {
	_actionTable = ActionTableUtil.getActionTable();
        ((JTable)_actionTable).getColumnModel().getColumn(0).setCellRenderer(new
          ActionTableUtil.ActionTableRenderer());

	// Cached as the ActionTableModel subtype so deletion code can pass it to
	// ActionTableUtil.resetIndices.
	_actionTableModel = (ActionTableUtil.ActionTableModel) _actionTable.getListTableModel();
	// GUIHack for row height hack
	JComboBox tmp = new JComboBox(new String[] { "Fake"} );
	((JTable)_actionTable).setRowHeight(GUIUtil.getPreferredHeight(tmp));

	JScrollPane sp = new JScrollPane();
	sp.getViewport().setBackground(Color.white);
	// The row height is set before this sizing because the viewport height is ten rows. For
	// example, with a 24-pixel combo height the viewport asks for 300 by 240.
	sp.getViewport().add((Component)_actionTable, null);
	((JTable)_actionTable).setPreferredScrollableViewportSize(new 
	    Dimension(300, 10*((JTable)_actionTable).getRowHeight()));
	// Setting the preferred size to its own current value fixes it at the size computed now.
	// Setting the minimum to the same value keeps GridBagLayout from shrinking the pane below it.
	sp.setPreferredSize(sp.getPreferredSize());
	sp.setMinimumSize(sp.getPreferredSize());

	return sp;
    }

    /**
     * Attaches to the JTable's row selection model, so the listener fires on row selection changes
     * of the action table.
     */
    public void addActionSelectionListener(ListSelectionListener listener)
    {
	((JTable)_actionTable).getSelectionModel().addListSelectionListener(
	  listener);
    }

    public void addTriggerSelectionListener(ListSelectionListener listener)
    {
	((JTable)_triggerTable).getSelectionModel().addListSelectionListener(
	  listener);
    }

    /**
     * Adds the listener to the broadcaster that the trigger cell editor was built with.
     */
    public void addTriggerChangeListener(PropertyChangeListener listener)
    {
	_selectionBroadCaster.addPropertyChangeListener(listener);
    }
    
    /**
     * Returns the row object of the trigger table's current selection, as defined by ListTable.
     */
    public IListTableRow getTriggerTableSelection()
    {
	return _triggerTable.getSelectedListTableRow();
    }

    public IListTableRow getActionTableSelection()
    {
	return _actionTable.getSelectedListTableRow();
    }

    public void setCategoryListSelection(int index)
    {
	_categoryList.setSelectedIndex(index);
    }

    /**
     * true shows the category combo box and false shows the blank card of the same size; repaint
     * redraws the switched area.
     */
    public void showCategory(boolean show)
    {
	if(show) _categoryLayout.show(_categoryPanel, SHOW_CATEGORY);
	else _categoryLayout.show(_categoryPanel, SHOW_NO_CATEGORY);
	repaint();
    }

    /**
     * Builds the trigger table's scroll pane. The same broadcaster goes into the new cell editor,
     * so edits reach addTriggerChangeListener listeners. Only the first column is editable, and it
     * is also the column given the renderer and the editor.
     */
    private JScrollPane _getTriggerTablePane()
    {
	_triggerTable = TriggerTableUtil.getTriggerTable();
	_triggerTableModel = (TriggerTableUtil.TriggerTableModel) _triggerTable.getListTableModel();
        ((JTable)_triggerTable).getColumnModel().getColumn(0).setCellRenderer(new TriggerTableUtil.TriggerTableRenderer());
        _triggerTableEditor = new TriggerTableUtil.TriggerTableEditor(_selectionBroadCaster);
        ((JTable)_triggerTable).getColumnModel().getColumn(0).setCellEditor(_triggerTableEditor);
        ((JTable)_triggerTable).setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
	boolean[] flags = { true, false };
	_triggerTable.setEditableColumns(flags);

	// GUIHack for row height hack
	JComboBox tmp = new JComboBox(new String[] { "Fake"} );
	((JTable)_triggerTable).setRowHeight(GUIUtil.getPreferredHeight(tmp));

	// Row height and viewport sizing follow the same steps as the action table: ten rows of
	// combo-box height, 300 pixels wide, with the preferred size fixed and used as the minimum.
	JScrollPane sp = new JScrollPane(_triggerTable);
	sp.getViewport().setBackground(Color.white);
	((JTable)_triggerTable).setPreferredScrollableViewportSize(new 
	    Dimension(300, 10*((JTable)_triggerTable).getRowHeight()));
	sp.setPreferredSize(sp.getPreferredSize());
	sp.setMinimumSize(sp.getPreferredSize());

	return sp;
    }

    /**
     * Overrides Component.setName, so the dialog's component name is the policy name field. The
     * argument must be non-null, since its length is read. The caret is moved to 0 so a long name
     * shows from its start.
     */
    public void setName(String name)
    {
	_policyNameField.setText(name);
	if(name.length() > 0) _policyNameField.setCaretPosition(0);
    }

    public String getName()
    {
	return _policyNameField.getText();
    }

    /**
     * Accepts null, unlike setName; the caret moves to the start only when there is text.
     */
    public void setDescription(String description)
    {
	_descriptionArea.setText(description);
	if(description != null && description.length() > 0)
	    _descriptionArea.setCaretPosition(0);
    }

    public String getDescription()
    {
	return _descriptionArea.getText();
    }

    /**
     * Both indices are inclusive row positions in the action table and must lie within its row
     * count.
     */
    public void setActionTableSelections(int startIndex, int endIndex)
    {
	((JTable)_actionTable).setRowSelectionInterval(startIndex, endIndex);
    }

    /**
     * Ends any edit in progress in the trigger table so the editor's value is given back before
     * rows change.
     */
    public void stopEditing()
    {
	if(_triggerTableEditor != null) _triggerTableEditor.stopCellEditing();
    }

    /**
     * The listener is attached to the table component itself, not to its scroll pane.
     */
    public void addTriggerFocusListener(FocusListener listener)
    {
	((Component)_triggerTable).addFocusListener(listener);
    }

    /**
     * Scans rows in order and returns the index of the first action or trigger row whose phrase is
     * null. Rows of other types are skipped. If no row is empty, it returns 0. For example, rows
     * with phrases at 0 and 1 and an empty row at 2 give 2.
     */
    private int _getFirstEmptyIndex(ListTableModel model)
    {
	for(int i = 0; i < model.getRowCount(); i++)
	{
	    Object row = model.getActualRowList().get(i);
	    if(row instanceof ActionTableUtil.ActionTableRow)
	    {
		ActionTableUtil.ActionTableRow actionTableRow = (ActionTableUtil.ActionTableRow)row;
		if(actionTableRow.getActionPhrase() == null) return i;
	    }
	    else if(row instanceof TriggerTableUtil.TriggerTableRow) 
	    {
		TriggerTableUtil.TriggerTableRow triggerTableRow = (TriggerTableUtil.TriggerTableRow)row;
		if(triggerTableRow.getTriggerPhrase() == null) return i;
	    }
	}

	return 0;
    }

    /**
     * A trigger row must be selected, since the selected row index is used to fetch its row
     * object. When a cell is selected and the editor's cell has selected text, only that cell's
     * parenthesis is deleted, and the first empty row is selected. Otherwise, rows from index 2 on
     * are removed directly. Rows 0 and 1 are removed directly only when they hold no phrase; when
     * they do, the user is asked to clear the whole table instead. After any change, a row near
     * the old position is selected again.
     */
    public void deleteTriggerTableSelection()
    {
	int column = ((JTable)_triggerTable).getSelectedColumn();
	int row = ((JTable)_triggerTable).getSelectedRow();
	TriggerTableUtil.TriggerTableRow triggerTableRow = (TriggerTableUtil.TriggerTableRow)
	    ((ListTableModel)_triggerTableModel).getActualRowList().get(row);

	// A column index of -1 means no cell is selected, so the parenthesis path is skipped.
	if(column >= 0)
	{
	    TriggerTableUtil.TriggerTableCell cell = (TriggerTableUtil.TriggerTableCell)
	    ((JTable)_triggerTable).getCellEditor(row, column).getCellEditorValue();
	    String selectedText = cell.getSelectedText();

	    if(selectedText != null)
	    {
		cell.deleteParenthesis();
		int index = _getFirstEmptyIndex(_triggerTableModel);
		triggerTableRow = (TriggerTableUtil.TriggerTableRow)
		    ((ListTableModel)_triggerTableModel).getActualRowList().get(index);
		_triggerTable.selectRow(triggerTableRow);
		return;
	    }
	}

	// Rows after the first two are removed without asking; stopEditing runs first so no editor is
	// active on the removed row.
	if(row > 1)
	{
	    stopEditing();
	    ((ListTableModel)_triggerTableModel).getActualRowList().remove(row);
	    ((AbstractTableModel)_triggerTableModel).fireTableRowsDeleted(row, row);
	}
	else
	{
	    String message = "Removing this row will delete all the entries in the table";
	    if(triggerTableRow.getTriggerPhrase() == null)
	    {
		stopEditing();
		((ListTableModel)_triggerTableModel).getActualRowList().remove(row);
		((AbstractTableModel)_triggerTableModel).fireTableRowsDeleted(row, row);
		// Moves the reselect target up one row. For row 0 this gives -1, which the Math.max below
		// clamps back to 0.
		row--;
	    }
	    else
	    {
		if(JOptionPane.showConfirmDialog(this, message, "BradeRex Message",
		    JOptionPane.YES_NO_OPTION)  == JOptionPane.YES_OPTION)
		{ 
		    stopEditing();

		    // Taken before removeAll so the deletion event covers the old rows 0 through count-1.
		    // The table is then refilled with ten empty rows, and the first one is selected.
		    int finalIndex = ((ListTableModel)_triggerTableModel).getRowCount()-1;
		    ((ListTableModel)_triggerTableModel).removeAll();
		    ((AbstractTableModel)_triggerTableModel).fireTableRowsDeleted(0, finalIndex);
		    TriggerTableUtil.addEmptyRows(_triggerTableModel, 10);
		    row = 0;
		}
	    }
	}
	
	((AbstractTableModel)_triggerTableModel).fireTableDataChanged();
	// The target row is clamped into range. For example, deleting row 4 of 5 leaves 4 rows, so
	// min(4, 3) selects row 3. If the user answers no, nothing is removed and the same row is
	// selected again.
	int rowCount = ((ListTableModel)_triggerTableModel).getRowCount();
	if(rowCount > 0)
	    _triggerTable.selectRow(((ListTableModel)_triggerTableModel).
	      getActualRowList().get(Math.max(0, Math.min(row, rowCount - 1))));
    }

    /**
     * Reads the selected rows, which JTable returns in ascending order. It removes the rows,
     * renumbers the remaining actions through ActionTableUtil.resetIndices, and then selects the
     * row just above the first deleted one, or row 0.
     */
    public void deleteActionTableSelection()
    {
	int[] selectedList = ((JTable)_actionTable).getSelectedRows();

	if(selectedList != null)
	{
	    // Row objects are collected before any removal, because each removal shifts the indices of
	    // the rows after it.
	    Object objectList[] = new Object[selectedList.length];

	    for(int i = 0; i < selectedList.length; i++)
	    {
		objectList[i] = _actionTable.getRow(selectedList[i]);
	    }

	    // Each earlier removal moves later rows up by one, so the event index is the original
	    // index minus i. For example, a selection of [2, 5] fires deletions at 2 and then at 4.
	    for(int i = 0; i < objectList.length; i++)
	    {
		_actionTable.remove(objectList[i]);
		((AbstractTableModel)_actionTableModel).fireTableRowsDeleted(selectedList[i] - i,
		  selectedList[i] - i);
	    }
	    
	    ActionTableUtil.resetIndices(_actionTableModel);

	    ((AbstractTableModel)_actionTableModel).fireTableDataChanged();

	    if(((ListTableModel)_actionTableModel).getRowCount() > 0)
	    {
		// The rows before the first deleted one all remain, so this index is always within range.
		// For example, deleting rows 3 and 4 selects row 2, and deleting row 0 selects row 0.
		int index = selectedList[0] - 1;
		if(index == -1) index = 0;
		_actionTable.selectRow(((ListTableModel)_actionTableModel).
		  getActualRowList().get(index));
	    }
	}
    }

    /**
     * Gives each action row a 1-based index matching its position, so the third row gets 3, and
     * then redraws the table. Every row must hold a non-null action phrase.
     */
    private void _updateActionTable()
    {
	for(int i = 0; i < ((ListTableModel)_actionTableModel).getRowCount(); i++)
	{
	    ActionTableUtil.ActionTableRow row = (ActionTableUtil.ActionTableRow)
		((ListTableModel)_actionTableModel).getActualRowList().get(i);
	    row.getActionPhrase().setIndex(i + 1);
	}

	((AbstractTableModel)_actionTableModel).fireTableDataChanged();
    }

    public int[] getTriggerTableSelections()
    {
	return ((JTable)_triggerTable).getSelectedRows();
    }

    public int[] getActionTableSelections()
    {
	return ((JTable)_actionTable).getSelectedRows();
    }

    /**
     * Adds one to the open-parenthesis count of the selected trigger's phrase and redraws the
     * table. A trigger row whose phrase is non-null must be selected.
     */
    public void addOpenParenth()
    {
	TriggerTableUtil.TriggerTableRow row = (TriggerTableUtil.TriggerTableRow)_triggerTable.getSelectedListTableRow();
	TriggerPhrase triggerPhrase = row.getTriggerPhrase();
	row.getTriggerPhrase().setOpenParenthCount(triggerPhrase.getOpenParenthCount()+1);
	((AbstractTableModel)_triggerTable.getListTableModel()).fireTableDataChanged();
    }

    /**
     * Same as addOpenParenth, but for the close-parenthesis count of the selected trigger's
     * phrase.
     */
    public void addCloseParenth()
    {
	TriggerTableUtil.TriggerTableRow row = (TriggerTableUtil.TriggerTableRow)_triggerTable.getSelectedListTableRow();
	TriggerPhrase triggerPhrase = row.getTriggerPhrase();
	row.getTriggerPhrase().setCloseParenthCount(triggerPhrase.getCloseParenthCount()+1);
	((AbstractTableModel)_triggerTable.getListTableModel()).fireTableDataChanged();
    }
    
    public void enablePaste(boolean state) {
	_pasteButton.setEnabled(state);
    }
    
    /**
     * A null row ends editing, clears the trigger selection and repaints the action table
     * component; otherwise the given row is selected.
     */
    public void setTriggerTableSelection(IListTableRow row)
    {
	if (row == null)
	{
	    stopEditing();
	    _triggerTable.selectNone();
	    ((Component)_actionTable).repaint();
	}
	else _triggerTable.selectRow(row);
    }
    
    /**
     * A null row clears the action selection and repaints; otherwise ListTable selects the given
     * row object.
     */
    public void setActionTableSelection(IListTableRow row)
    {
	if (row == null)
	{
	    _actionTable.selectNone();
	    ((Component)_actionTable).repaint();
	}
	else
	{
	    _actionTable.selectRow(row);
	}
    }

    /**
     * List form of setActionTableSelection; a null list clears the selection.
     */
    public void setActionTableSelectionList(List rows)
    {
        if (rows == null)
        {
            _actionTable.selectNone();
            ((Component)_actionTable).repaint();
        }
        else
        {
            _actionTable.selectRows(rows);
        }
    }

    /**
     * Takes the rectangle of the row's first cell, including spacing, and asks the enclosing
     * scroll pane to bring it into view.
     */
    public void setVisibleTriggerRow(int rowIndex)
    {

	Rectangle rect = ((JTable)_triggerTable).getCellRect(rowIndex, 0, true);
	((JComponent)_triggerTable).scrollRectToVisible(rect);
    }

    public void setVisibleActionRow(int rowIndex)
    {
	Rectangle rect = ((JTable)_actionTable).getCellRect(rowIndex, 0, true);
	((JComponent)_actionTable).scrollRectToVisible(rect);
    }

    public DefaultListModel getTriggerActionListModel()
    {
	return _triggerActionListModel;
    }

    public DefaultComboBoxModel getGroupListModel()
    {
	return _groupListModel;
    }

    public void setDialogTitle(String title)
    {
	setTitle(title);
    }

    /**
     * The combo box is editable, so the result may be text the user typed instead of a list entry;
     * it is cast to String.
     */
    public String getGroupName()
    {
	return (String) _policyGroupList.getSelectedItem();
    }

    public void setGroupName(String str)
    {
	// Because the combo box is editable, a group name not in the list is still shown as the
	// current value.
	_policyGroupList.setSelectedItem(str);
    }

    public void setActive(boolean active)
    {
	_activeBox.setSelected(active);
    }

    public boolean isActive()
    {
	return _activeBox.isSelected();
    }

    /**
     * Moves keyboard focus to the category combo box.
     */
    public void setFocusOnCategory()
    {
	_categoryList.requestFocus();
    }

    /**
     * One entry for the category list. It holds a type, TRIGGER or ACTION, the category object, a
     * list of sub-categories, an indent level and an optional display label. toString supplies the
     * text the list shows.
     */
    public static class Category
    {
	public static final int TRIGGER = 1;
	public static final int ACTION = 2;
	public static final int INDENT_LEVEL1 = 10;
	public static final int INDENT_LEVEL2 = 11;
	public static final int INDENT_LEVEL3 = 12;
	
	private Object _category = null;
	private List _subCategoryList = new ArrayList();
	private int _type = 0;
	/**
	 * Defaults to INDENT_LEVEL1, which adds no prefix in toString.
	 */
	private int _indent = INDENT_LEVEL1;
	private String _displayLabel = null;

	/**
	 * Starts with its own empty sub-category list.
	 */
	public Category(int type, Object category)
	{
	    _type = type;
	    _category = category;
	}

	/**
	 * Keeps the caller's list itself, so addSubCategory and getSubCategoryList work on the same
	 * list the caller holds.
	 */
	public Category(int type, Object category, List subCategoryList)
	{
	    _type = type;
	    _category = category;
	    _subCategoryList = subCategoryList;
	}

	public Category(int type, Object category, List subCategoryList, int indent)
	{
	    _type = type;
	    _category = category;
	    _subCategoryList = subCategoryList;
	    _indent = indent;
	}

	public int getType()
	{
	    return _type;
	}

	public Object getCategory()
	{
	    return _category;
	}

	public void setIndentLevel(int level)
	{
	    _indent = level;
	}

	/**
	 * Indent level 2 adds three spaces and level 3 adds six; any other level adds none. A TRIGGER
	 * entry shows its display label if set, and otherwise the category cast to TriggerType, so an
	 * unlabeled trigger must hold a TriggerType. Other types show the category through string
	 * concatenation.
	 */
	public String toString() 
	{
	    String prefix = new String();
	    if(_indent == INDENT_LEVEL2) prefix = "   ";
	    else if(_indent == INDENT_LEVEL3) prefix = "      ";

	    if(_type == TRIGGER)
	    {
		if(_displayLabel == null)
		    return prefix + ((TriggerType)_category).toString();
		else 
		    return prefix + _displayLabel;
	    }
	    else return prefix + _category;
	}

	public void addSubCategory(Object subCategory)
	{
	    _subCategoryList.add(subCategory);
	}

	public void setDisplayLabel(String label)
	{
	    _displayLabel = label;
	}

	/**
	 * Returns the live list, not a copy, so changes made through it show up here.
	 */
	public List getSubCategoryList()
	{
	    return _subCategoryList;
	}
    }
    
   /**
    * List renderer that shows String entries in bold SansSerif 12 and every other value in the
    * default style.
    */
   private static class _TriggerActionListRenderer extends DefaultListCellRenderer 
    {
	private final PolicyDialog policyDialog;

	public _TriggerActionListRenderer(PolicyDialog policyDialog) {
	    this.policyDialog = policyDialog;
	}
            
	public Component getListCellRendererComponent(JList list,
	  Object value,
	  int    index,
	  boolean    isSelected, 
	  boolean    cellHasFocus) 
	{

	    // The superclass call sets the label's text, colors and font from the list for each cell.
	    // A bold font set for one String row therefore does not carry over to the next row.
	    super.getListCellRendererComponent(list, value, index, isSelected,
	      cellHasFocus);

	    if(value instanceof String) 
	    {
		setFont(new Font("SansSerif", Font.BOLD, 12));
	    }

	    // Returns the same reused label for every cell, as DefaultListCellRenderer does.
	    return this;
	}
    }

}
