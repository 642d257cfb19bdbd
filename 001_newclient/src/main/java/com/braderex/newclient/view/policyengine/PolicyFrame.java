/*
 * Builds the policy view as one GridBagLayout panel: a policy table with a column of policy
 * buttons on the left, and on the right a number field, a read-only description area and trigger
 * and action tables. The constructor lays out components first, then casts each table's model into
 * a typed field; setButtonStates reads the policy model field, so it needs _initPolicyTable to
 * have run. Callers fill the view through setters and the exposed table models, and register
 * TableClickListener instances to react to clicks. disableTables switches tables, cell renderers
 * and the description area together and then recomputes which policy buttons are enabled.
 */
package com.braderex.newclient.view.policyengine;

import com.braderex.common.gui.ConnexTable;
import com.braderex.common.gui.GUIUtil;
import com.braderex.common.gui.IListTableRow;
import com.braderex.common.gui.ListTable;
import com.braderex.common.gui.ListTableModel;
import com.braderex.common.gui.TableClickListener;
import com.braderex.newclient.framework.xul.XulView;
import com.braderex.newclient.framework.xul.widget.XulButton;
import com.braderex.newclient.framework.xul.widget.XulLabel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class PolicyFrame extends XulView implements PolicyFrameKeys, IPolicyFrame
{
	/**
	 * Both renderers are kept as fields so disableTables can switch their enable state along with
	 * the tables they paint.
	 */
	private TriggerTableUtil.TriggerTableRenderer _triggerTableRenderer = new TriggerTableUtil.TriggerTableRenderer(false);
	private ActionTableUtil.ActionTableRenderer _actionTableRenderer = new ActionTableUtil.ActionTableRenderer(false);
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel _policyLabel = new XulLabel(PolicyFrameKeys.POLICY_KEY);
	/**
	 * Shows the active count passed to setActiveCount; jbInit starts it at 0 of 0.
	 */
	JLabel _numPolicyLabel = new JLabel();
	JLabel _policyActiveLabel = new XulLabel(PolicyFrameKeys.ACTIVE_POLICY_KEY);
	JLabel _resetLabel= new XulLabel(PolicyFrameKeys.RESET_KEY);
	JLabel _resetIntervalLabel = new JLabel();
	JButton _changeButton = new XulButton(PolicyFrameKeys.CHANGE_KEY);
	// Scroll panes keep the viewport in the look and feel's window colour
	JScrollPane jScrollPane1 = new JScrollPane()
	{
		// Reapplying the colour after super.updateUI stops a newly installed look and feel from
		// replacing it.
		public void updateUI()
		{
			super.updateUI();
			getViewport().setBackground(UIManager.getColor("window"));
		}
	};
	/**
	 * Later code casts this table to ConnexTable, JTable and JComponent, so its class must keep
	 * being all of those.
	 */
	ListTable _policyTable = new PolicyTable();
	JButton _policyOnButton = new XulButton(PolicyFrameKeys.POLICY_ON_KEY);
	JButton _policyOffButton = new XulButton(PolicyFrameKeys.POLICY_OFF_KEY);
	JLabel _descriptionLabel = new XulLabel(PolicyFrameKeys.DESCRIPTION_KEY);
	// Read-only looking field that takes the label background
	JTextField _policyNumberField = new JTextField()
	{
		// A fresh JLabel is asked for its background each time, so the colour follows the current
		// look and feel; jbInit also removes the border.
		public void updateUI()
		{
			super.updateUI();
			setBackground((new JLabel()).getBackground());
		}
	};
	JScrollPane jScrollPane2 = new JScrollPane()
	{
		public void updateUI()
		{
			super.updateUI();
			getViewport().setBackground(UIManager.getColor("window"));
		}
	};
	JTextArea _descriptionArea = new JTextArea();
	JLabel _triggerLabel = new XulLabel(PolicyFrameKeys.TRIGGER_KEY);
	JScrollPane jScrollPane3 = new JScrollPane()
	{
		public void updateUI()
		{
			super.updateUI();
			getViewport().setBackground(UIManager.getColor("window"));
		}
	};
	ListTable _triggerTable = TriggerTableUtil.getTriggerTable();
	JLabel _actionsLabel = new XulLabel(PolicyFrameKeys.ACTIONS_KEY);
	JScrollPane jScrollPane4 = new JScrollPane()
	{
		public void updateUI()
		{
			super.updateUI();
			getViewport().setBackground(UIManager.getColor("window"));
		}
	};
	ListTable _actionTable = ActionTableUtil.getActionTable();
	private XulButton _activateButton = new XulButton(PolicyFrameKeys.ACTIVATE_KEY);
	private XulButton _deactivateButton = new XulButton(PolicyFrameKeys.DEACTIVATE_KEY);
	private XulButton _addButton = new XulButton(PolicyFrameKeys.ADD_KEY);
	private XulButton _editButton = new XulButton(PolicyFrameKeys.EDIT_KEY);
	private XulButton _copyButton = new XulButton(PolicyFrameKeys.COPY_KEY);
	private XulButton _deleteButton = new XulButton(PolicyFrameKeys.DELETE_KEY);
	/**
	 * These sizes are applied only to the trigger table's scroll pane, in _initTriggerTable.
	 */
	private static final int _TABLE_HEIGHT = 400;
	private static final int _TABLE_WIDTH = 400;
	int sidegap = 12;
	int topgap = -1;
	int bottomgap = 12;
	int rightSideGap = 12;
	int gap = 10;
	/**
	 * Only the first of the seven policy columns is editable; the array is passed to the policy
	 * table in _initPolicyTable.
	 */
	public static final boolean[] POLICY_TABLE_EDITABLE_FLAGS = { true, false,
		false, false, false, false, false };
	/**
	 * Stay null until the matching _init method casts the table's model into them.
	 */
	private TriggerTableUtil.TriggerTableModel _triggerTableModel = null;
	private ActionTableUtil.ActionTableModel _actionTableModel = null;
	private PolicyTable.PolicyTableModel _policyTableModel = null;
	int leftgap = 12;
	int rightgap = 12;
	/**
	 * jbInit must come first because setPolicyNumber replaces the jLabel1 placeholder it sets. An
	 * exception is printed and swallowed, so the frame is still returned, possibly with some
	 * tables uninitialised.
	 */
	public PolicyFrame()
	{
		try
		{
			this.jbInit();
			setPolicyNumber( "" );
			_initPolicyTable();
			_initTriggerTable();
			_initActionsTable();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	public void actionPerformed(ActionEvent ev)
	{}
	private JPanel _getOnOffButtonsPanel()
	{
		// One row with as many columns as buttons and a 5 pixel gap; GridLayout gives both buttons
		// the same width.
		JPanel panel = new JPanel(new GridLayout(1, 0, 5, 0));
		panel.add(_policyOnButton);
		panel.add(_policyOffButton);
		return panel;
	}
	/**
	 * GridLayout makes every cell the same size, so the strut takes a whole button-sized slot and
	 * splits activate and deactivate from add, edit, copy and delete.
	 */
	private JPanel _getPolicyButtonsPanel()
	{
		// Never shrink the button column below its preferred size
		JPanel panel = new JPanel(new GridLayout(0, 1, 0, 5))
		{
			public Dimension getMinimumSize()
			{
				return super.getPreferredSize();
			}
		};
		panel.add(_activateButton);
		panel.add(_deactivateButton);
		panel.add(Box.createVerticalStrut(18));
		panel.add(_addButton);
		panel.add(_editButton);
		panel.add(_copyButton);
		panel.add(_deleteButton);
		return panel;
	}
	private void _initActionsTable()
	{
		// Column 0 gets the shared renderer and neither column is editable.
		_actionTableModel = (ActionTableUtil.ActionTableModel)_actionTable.getListTableModel();
		((JTable)_actionTable).getColumnModel().getColumn(0).setCellRenderer( _actionTableRenderer);
		boolean[] flags = { false, false };
		_actionTable.setEditableColumns(flags);
		// The combo box is only measured and never shown, so rows are as tall as a combo box.
		JComboBox tmp = new JComboBox(new String[] { "Fake" });
		((JTable)_actionTable).setRowHeight(GUIUtil.getPreferredHeight(tmp));
	}
	/**
	 * Mirrors _initActionsTable and also fixes the trigger scroll pane's preferred size at 400 by
	 * 400.
	 */
	private void _initTriggerTable()
	{
		boolean[] flags = { false, false };
		_triggerTable.setEditableColumns(flags);
		_triggerTableModel = (TriggerTableUtil.TriggerTableModel)_triggerTable.getListTableModel();
		((JTable)_triggerTable).getColumnModel().getColumn(0).setCellRenderer( _triggerTableRenderer);
		JComboBox tmp = new JComboBox(new String[] { "Fake" });
		((JTable)_triggerTable).setRowHeight(GUIUtil.getPreferredHeight(tmp));
		jScrollPane3.setPreferredSize(new Dimension(_TABLE_WIDTH, _TABLE_HEIGHT));
	}
	/**
	 * A true state disables everything. setButtonStates must run last because it reads the policy
	 * table's enabled flag set here.
	 */
	public void disableTables(boolean state)
	{
		((ConnexTable)_policyTable).setEnabled(!state);
		((ConnexTable)_actionTable).setEnabled(!state);
		((ConnexTable)_triggerTable).setEnabled(!state);
		_triggerTableRenderer.setEnableState(!state);
		_actionTableRenderer.setEnableState(!state);
		_descriptionArea.setEnabled(!state);
		setButtonStates();
	}
	/**
	 * Buttons are enabled only when the policy model has rows and the policy table is enabled; for
	 * example, 3 rows in an enabled table enables them, 0 rows disables them either way. Needs
	 * _policyTableModel, set by _initPolicyTable.
	 */
	public void setButtonStates()
	{
		if (((ListTableModel)_policyTableModel).getRowCount() > 0)
		{
			_setStates(((Component)_policyTable).isEnabled());
		}
		else
		{
			_setStates(false);
		}
	}
	/**
	 * The add button and the on and off buttons are left out, so they are unaffected by table
	 * state.
	 */
	private void _setStates(boolean state)
	{
		_activateButton.setEnabled(state);
		_deactivateButton.setEnabled(state);
		_editButton.setEnabled(state);
		_copyButton.setEnabled(state);
		_deleteButton.setEnabled(state);
	}
	private void _initPolicyTable()
	{
		_policyTable.setEditableColumns(POLICY_TABLE_EDITABLE_FLAGS);
		_policyTableModel = (PolicyTable.PolicyTableModel)_policyTable.getListTableModel();
	}
	public IListTableRow getSelectedPolicyRow()
	{
		return _policyTable.getSelectedListTableRow();
	}
	/**
	 * Moves the caret to the start so a long description shows from its top; skipped when the text
	 * is empty.
	 */
	public void initDescriptionArea()
	{
		String description = _descriptionArea.getText();
		if (description.length() > 0)
		{
			_descriptionArea.setCaretPosition(0);
		}
	}
	private void _init()
	{
		((ListTableModel)_triggerTableModel).removeAll();
		((ListTableModel)_actionTableModel).removeAll();
		_descriptionArea.setText("");
	}
	/**
	 * The button that matches the current state is selected and disabled, the other enabled; when
	 * paused, off is selected and only on can be pressed.
	 */
	public void setPolicyEnginePaused(boolean paused)
	{
		if (paused)
		{
			_policyOffButton.setEnabled(false);
			_policyOffButton.setSelected(true);
			_policyOnButton.setSelected(false);
			_policyOnButton.setEnabled(true);
		}
		else
		{
			_policyOffButton.setEnabled(true);
			_policyOffButton.setSelected(false);
			_policyOnButton.setSelected(true);
			_policyOnButton.setEnabled(false);
		}
	}
	/**
	 * After selecting, the row's position in the table's row list gives the cell rectangle of
	 * column 0, and scrolling to it brings the row into view. A null row clears the selection.
	 */
	public void selectPolicy(PolicyTable.PolicyTableRow row)
	{
		if (row != null)
		{
			_policyTable.selectRow(row);
			int index = _policyTable.getRows().indexOf(row);
			Rectangle rect = ((JTable)_policyTable).getCellRect(index, 0, true);
			((JComponent)_policyTable).scrollRectToVisible(rect);
		}
		else
		{
			_policyTable.selectNone();
		}
	}
	/**
	 * A null row clears the selection instead of selecting.
	 */
	public void setTriggerTableSelection(Object row)
	{
		if (row == null)
		{
			_triggerTable.selectNone();
		}
		else
		{
			_triggerTable.selectRow(row);
		}
	}
	/**
	 * Same rule as the trigger table: null clears the selection.
	 */
	public void setActionTableSelection(Object row)
	{
		if (row == null)
		{
			_actionTable.selectNone();
		}
		else
		{
			_actionTable.selectRow(row);
		}
	}
	/**
	 * Builds a new list of the policy info objects behind each selected row, in selection order;
	 * empty when nothing comes back. Every selected row must be a PolicyTableRow or the cast
	 * fails.
	 */
	public List getSelectedPolicyList()
	{
		List selectedList = _policyTable.getSelectedListTableRows();
		List policyList = new ArrayList();
		if (selectedList != null)
		{
			for (int i = 0; i < selectedList.size(); i ++)
			{
				PolicyTable.PolicyTableRow row = (PolicyTable.PolicyTableRow)selectedList.get(i);
				policyList.add(row.getPolicyInfo());
			}
			return policyList;
		}
		return policyList;
	}
	public void setDescription(String description)
	{
		_descriptionArea.setText(description);
	}
	/**
	 * Text must not be null, since its length is read; the caret goes to 0 so long numbers show
	 * from the start.
	 */
	public void setPolicyNumber(String text)
	{
		_policyNumberField.setText(text);
		if( text.length() > 0 ){
			_policyNumberField.setCaretPosition( 0 );
		}
	}
	public void setActiveCount(String text)
	{
		_numPolicyLabel.setText(text);
	}
	public void setResetIntervalText(String text)
	{
		_resetIntervalLabel.setText(text);
	}
	public ListTableModel getPolicyTableModel()
	{
		return _policyTable.getListTableModel();
	}
	public ListTableModel getTriggerTableModel()
	{
		return _triggerTable.getListTableModel();
	}
	public ListTableModel getActionTableModel()
	{
		return _actionTable.getListTableModel();
	}
	/**
	 * The index comes from looking up the selected row in the table's own model, so it is a model
	 * position.
	 */
	public int getSelectedActionIndex()
	{
		return _actionTable.getListTableModel().findRowIndex(_actionTable.getSelectedListTableRow());
	}
	public int getSelectedTriggerIndex()
	{
		return _triggerTable.getListTableModel().findRowIndex(_triggerTable.getSelectedListTableRow());
	}
	/**
	 * These three methods register the listener on the table itself, which must be a ConnexTable.
	 */
	public void addPolicySelectionListener(TableClickListener listener)
	{
		((ConnexTable)_policyTable).addTableClickListener(listener);
	}
	public void addTriggerSelectionListener(TableClickListener listener)
	{
		((ConnexTable)_triggerTable).addTableClickListener(listener);
	}
	public void addActionSelectionListener(TableClickListener listener)
	{
		((ConnexTable)_actionTable).addTableClickListener(listener);
	}
	/**
	 * Row 0 holds the header labels, change button and on and off buttons. Columns 0 to 5 of rows
	 * 1 to 6 hold the policy table, column 6 the buttons, and columns 7 to 9 the description,
	 * trigger and action parts. Several texts set here are placeholders replaced later by the
	 * setters.
	 */
	private void jbInit() throws Exception
	{
		this.setLayout(gridBagLayout1);
		_policyLabel.setToolTipText("");
		_policyLabel.setText("Policies");
		_descriptionLabel.setText("jLabel3");
		_triggerLabel.setText("jLabel4");
		_actionsLabel.setText("jLabel5");
		_numPolicyLabel.setToolTipText("");
		_numPolicyLabel.setText("0 of 0");
		_policyActiveLabel.setToolTipText("");
		_policyActiveLabel.setText("active");
		_policyNumberField.setText("jLabel1");
		_policyNumberField.setBorder(null);
		_descriptionArea.setText("");
		_descriptionArea.setLineWrap(true);
		_descriptionArea.setWrapStyleWord(true);
		// The description is shown only; its text comes from setDescription.
		_descriptionArea.setEditable(false);
		_resetIntervalLabel.setText("  ");
		// A fixed width stops the header row shifting as the interval text changes.
		GUIUtil.setPreferredWidth(_resetIntervalLabel, 120);
		jScrollPane1.getViewport().add(_policyTable, null);
		jScrollPane2.getViewport().add(_descriptionArea, null);
		jScrollPane3.getViewport().add(_triggerTable, null);
		jScrollPane4.getViewport().add(_actionTable, null);
		// Weight x 0.6 here against 0.4 on the description gives the policy table the larger share
		// of extra width.
		this.add(jScrollPane1,
				new GridBagConstraints(0, 1, 6, 6, 0.6, 1.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.BOTH,
						new Insets(3, leftgap, 0, 0), 0, 0));
		this.add(_getPolicyButtonsPanel(),
				new GridBagConstraints(6, 1, 1, 6, 0.0, 0.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.NONE,
						new Insets(3, 5, 0, rightgap + 5), 0, 0));
		this.add(_descriptionLabel,
				new GridBagConstraints(7, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.NONE,
						new Insets(11, 0, 0, 0), 0, 0));
		this.add(_policyNumberField,
				new GridBagConstraints(8, 1, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.HORIZONTAL,
						new Insets(11, rightgap - 1, 0, rightgap), 0, 0));
		// Vertical weights 0.14, 0.43 and 0.43 on the right side let the two tables grow equally
		// and the description least.
		this.add(jScrollPane2,
				new GridBagConstraints(7, 2, 3, 1, 0.4, 0.14, GridBagConstraints.NORTHWEST,
						GridBagConstraints.BOTH,
						new Insets(3, 0, 0, rightgap), 0, 0));
		this.add(_triggerLabel,
				new GridBagConstraints(7, 3, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.NONE,
						new Insets(11, 0, 3, 0), 0, 0));
		this.add(jScrollPane3,
				new GridBagConstraints(7, 4, 3, 1, 0.0, 0.43, GridBagConstraints.NORTHWEST,
						GridBagConstraints.BOTH,
						new Insets(0, 0, 0, rightgap), 0, 0));
		this.add(_actionsLabel,
				new GridBagConstraints(7, 5, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.NONE,
						new Insets(11, 0, 3, 0), 0, 0));
		this.add(jScrollPane4,
				new GridBagConstraints(7, 6, 3, 1, 0.0, 0.43, GridBagConstraints.NORTHWEST,
						GridBagConstraints.BOTH,
						new Insets(0, 0, 0, rightgap), 0, 0));
		// The 100 pixel left inset sets the reset text well apart from the active count.
		this.add(_resetLabel, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.SOUTHWEST,
				GridBagConstraints.NONE, new Insets(0, 100, 0, 0), 0, 0));
		this.add(_resetIntervalLabel,
				new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST,
						GridBagConstraints.NONE,
						new Insets(0, leftgap, 0, 0), 0, 0));
		this.add(_policyActiveLabel,
				new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST,
						GridBagConstraints.NONE,
						new Insets(0, leftgap, 0, 0), 0, 0));
		this.add(_numPolicyLabel,
				new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST,
						GridBagConstraints.NONE,
						new Insets(0, leftgap, 0, 2), 0, 0));
		this.add(_policyLabel,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST,
						GridBagConstraints.NONE,
						new Insets(0, leftgap, 0, 0), 0, 0));
		this.add(_changeButton, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.SOUTHWEST,
				GridBagConstraints.NONE, new Insets(0, leftgap, 0, 10), 0, 0));
		// Anchored east across columns 7 to 9, so the on and off buttons sit at the right end of
		// the header row.
		this.add(_getOnOffButtonsPanel(),
				new GridBagConstraints(7, 0, 3, 1, 0.0, 0.0, GridBagConstraints.EAST,
						GridBagConstraints.NONE,
						new Insets(0, 0, 0, rightgap), 0, 0));
	}
}
