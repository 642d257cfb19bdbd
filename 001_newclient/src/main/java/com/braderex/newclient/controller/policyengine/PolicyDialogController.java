/*
 * Drives a policy editing dialog. A category list picks a trigger or action kind, which swaps the
 * parameter sub-controller held in _parameterController. The paste action then turns that
 * sub-controller's values into a TriggerPhrase or ActionPhrase and writes it into the trigger or
 * action table. The OK action gathers both tables into a new PolicyInfo and adds or updates it
 * through the remote policy engine. initializeView must run first: it sets the session, engine and
 * table models, then calls setInfo, which fills _actionControllerMap and the category list that
 * later steps read. Row 0 of the trigger table holds a header phrase naming the trigger type and
 * subtype, and conditions start at row 1.
 */
package com.braderex.newclient.controller.policyengine;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.BradeRexCommonConstants;
import com.braderex.common.datatype.DataType;
import com.braderex.common.datatype.Operator;
import com.braderex.common.debug.Debug;
import com.braderex.common.event.EventType;
import com.braderex.common.event.FieldDefinition;
import com.braderex.common.event.FieldDefinitionGroup;
import com.braderex.common.gui.IListTableRow;
import com.braderex.common.gui.ListTableModel;
import com.braderex.common.gui.gridbagtable.ComboBoxEditor;
import com.braderex.common.gui.gridbagtable.MultiPopupMenuEditor;
import com.braderex.common.macroengine.ContextType;
import com.braderex.common.policyengine.IRemotePolicyEngine;
import com.braderex.common.policyengine.ITriggerDetails;
import com.braderex.common.policyengine.PolicyInfo;
import com.braderex.common.policyengine.TimeBasedTriggerInfo;
import com.braderex.common.policyengine.TriggerInfo;
import com.braderex.common.policyengine.TriggerLogicalOperator;
import com.braderex.common.policyengine.TriggerPhrase;
import com.braderex.common.policyengine.TriggerType;
import com.braderex.common.sanmgr.data.export.ExportInfo;
import com.braderex.common.sanutil.SwitchSelectorUtil;
import com.braderex.common.treenodes.DoubleDateNode;
import com.braderex.common.treenodes.SupportedTypesAndOperators;
import com.braderex.common.util.EnumerationLocalizationWrapper;
import com.braderex.common.util.IEnumeration;
import com.braderex.common.util.IResourceManager;
import com.braderex.newclient.common.SANavActionException;
import com.braderex.newclient.framework.xul.DataItem;
import com.braderex.newclient.framework.xul.IView;
import com.braderex.newclient.framework.xul.Parameters;
import com.braderex.newclient.framework.xul.WindowFeatures;
import com.braderex.newclient.framework.xul.Xul;
import com.braderex.newclient.framework.xul.dialog.XulDialogController;
import com.braderex.newclient.model.system.ContextMap;
import com.braderex.newclient.session.ISession;
import com.braderex.newclient.session.SessionManager;
import com.braderex.newclient.session.SessionUtil;
import com.braderex.newclient.view.export.DatabasePrefs;
import com.braderex.newclient.view.export.SANExport;
import com.braderex.newclient.view.policyengine.ActionPhrase;
import com.braderex.newclient.view.policyengine.ActionTableUtil;
import com.braderex.newclient.view.policyengine.IPolicyDialog;
import com.braderex.newclient.view.policyengine.PolicyDialog;
import com.braderex.newclient.view.policyengine.PolicyDialogInfo;
import com.braderex.newclient.view.policyengine.PolicyDialogKeys;
import com.braderex.newclient.view.policyengine.TriggerSubType;
import com.braderex.newclient.view.policyengine.TriggerTableInfo;
import com.braderex.newclient.view.policyengine.TriggerTableUtil;
import com.braderex.newclient.view.policyengine.TriggerUtil;
import com.braderex.plugsnpeers.plugs.ActionCapability;
import com.braderex.plugsnpeers.plugs.Capability;
import com.braderex.plugsnpeers.plugs.EventCapability;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 *   <p> The <code>PolicyDialogController</code> controls the policy dialog: it builds
 *   trigger and action phrases from the parameter views and saves the resulting policy.
 *
 */
public class PolicyDialogController extends XulDialogController implements PolicyDialogKeys, ChangeListener {

    /**
     * Current session. stateChanged refreshes it whenever the session manager reports a change,
     * and finalizeView sets it to null. OKAction treats a null value as a lost connection.
     */
    private ISession _session = null;
    List _policyInfoList = new ArrayList();
    private Parameters _params = null;
    private IRemotePolicyEngine _remotePolicyEngine = null;
    /**
     * Position in the trigger/action list of the last trigger category the user accepted, or -1
     * until one is chosen. _handleTriggerActionSelection restores it when the user declines to
     * discard the trigger table.
     */
    private int _lastSelectedIndex = -1;
    IView _view = null;
    /**
     * Sub-controller for the parameter view now on screen. _createTriggerView, _createActionView
     * and _getActionPhrase replace it. The phrase builders and _setOperators read from whichever
     * one was set last, so a view must exist before any of them runs.
     */
    PolicyParameterController _parameterController = null;
    /**
     * Maps each action FieldDefinitionGroup to the id of its parameter sub-controller. setInfo
     * fills it, so it is null before initializeView has run. A group with no entry gets no
     * parameter view and no phrase.
     */
    HashMap _actionControllerMap = null;
    private DefaultComboBoxModel _groupListModel = null;
    private DefaultComboBoxModel _categoryListModel = null;
    /**
     * Entries are either String headers or PolicyDialog.Category objects. setInfo fixes their
     * order, and other methods select entries by position.
     */
    private DefaultListModel _triggerActionListModel = null;
    private ListTableModel _triggerTableModel = null;
    private ListTableModel _actionTableModel = null;
    /**
     * Times in milliseconds of the last handled action and trigger selection events. An event
     * arriving less than 100 ms after the previous handled one is dropped.
     */
    private long _lastActionSelection = 0;
    private long _lastTriggerSelection = 0;
    private PolicyInfo _policyInfo = null;
    private SwitchSelectorUtil.SwitchMap _switchMap = null;
    private boolean _recreateActionSpace = false;
    private boolean _recreateTriggerSpace = false;
    private boolean _reentrant = false;
    /**
     * True while the category combo model is being refilled. CategoryListAction ignores the action
     * events that adding elements produces, instead of building a view while the list is half
     * filled.
     */
    private boolean _addingCategories = false;
    /**
     * Record which table holds the selection. Each table listener clears the other table's
     * selection and lowers these flags during the clear, so the other listener does not clear back
     * in turn.
     */
    private boolean _triggerSelected = true;
    private boolean _actionSelected = true;
    private Vector _eventLevel = null;
    private Vector _eventType = null;

    /**
     * Message ids understood by _showErrorMessage; each one maps to one resource key below.
     */
    private final static int DELETE_ERROR_ID = 1;
    private final static int SELECTION_ERROR_ID = 2;
    private final static int SCHEDULE_TRIGGER_ERROR_ID = 3;
    private final static int TIME_TRIGGER_ERROR_ID = 4;
    private final static int CANNOT_MOVE_ERROR_ID = 5;
    private final static int CONNECTION_LOST_ERROR_ID = 6;
    private final static int SET_POLICY_ERROR_ID = 7;
    private final static int EMPTY_DATA_ERROR_ID = 8;

    /**
     * Resource keys resolved through rm at the moment a message is shown.
     */
    private static String DELETE_ERROR = "policyDialogController.deleteError.text";
    private static String SCHEDULE_TRIGGER_ERROR = "policyDialogController.scheduleTriggerError.text";
    private static String SELECTION_ERROR = "policyDialogController.selectionError.text";
    private static String TIME_TRIGGER_ERROR = "policyDialogController.timeTriggerError.text";
    private static String INVALID_DATA_ERROR = "policyDialogController.invalidDataError.text";
    private static String INVALID_IP_ERROR = "policyDialogController.invalidIPError.text";
    private static String INVALID_DAYS_ERROR = "policyDialogController.invalidDaysError.text";
    private static String CANNOT_MOVE_ERROR = "policyDialogController.cannotMoveError.text";
    private static String CONNECTION_LOST_ERROR = "policyDialogController.connectionLostError.text";
    private static String SET_POLICY_ERROR = "policyDialogController.setPolicyError.text";
    private static String CONFIRM_MESSAGE_KEY = "policyDialogController.confirmMessage.text";
    private static String COMBINE_ERROR = "policyDialogController.cannotCombineTriggers.text";
    private static String LOOSE_CONTENTS_ERROR = "policyDialogController.looseContents.text";
    private static String MISMATCH_PARENTH_ERROR = "policyDialogController.parenthError.text";
    private static String INVALID_TRIGGER_ERROR = "policyDialogController.invalidTriggerError.text";
    private static String TRIGGER_EVAL_ERROR = "policyDialogController.triggerEvalError.text";
    private static String INVALID_SELECTION_ERROR = "policyDialogController.invalidSelectionError.text";
    private static String EMPTY_DATA_ERROR = "policyDialogController.emptyDataError.text";

    private static final String CONFIRM_EMAILSERVER_DIALOG_TITLE_KEY = "exportDialog.confirmEmailServerDialogTitle.text";
    private static final String CONFIRM_EMAILSERVER_DIALOG_MESSAGE_KEY = "exportDialog.confirmEmailServerDialogMessage.text";

    private static final String CONFIRM_EXPORT_DIALOG_TITLE_KEY = "policyDialogController.confirmExportDialogTitle.text";
    private static final String CONFIRM_EXPORT_DIALOG_MESSAGE_KEY = "policyDialogController.confirmExportDialogMessage.text";
    /**
     * Maps each action definition name to its category name. setInfo fills it, and _getPolicyInfo
     * stores it in the saved PolicyInfo's client data.
     */
    private Map _actionNameMap = new HashMap();

    /**
     * Trigger subtype name last picked in the category list; set to null whenever the trigger
     * table is wiped.
     */
    private String _lastSelectedCategory = null;
    private static IResourceManager rm = CommonResourceManager.getInstance();
    /**
     * Static, so all instances share the manager stored by the most recent initializeView.
     * finalizeView removes this controller's listener through it.
     */
    private static SessionManager _sessionManager = null;
    /**
     * Counter of open policy dialogs passed in the parameters; finalizeView decrements it once
     * when this dialog is finalized.
     */
    private PolicyFrameController.PolicyDialogCounter _dialogCounter = null;
    /**
     * Help id returned by getHelpKey. setInfo sets it for add and edit modes and leaves it empty
     * for copy.
     */
    private String _helpKey = "";

    /**
     * Registers each action under the name the dialog's layout binds to, then listens for
     * selections in the trigger/action list. No model or session exists yet; those arrive in
     * initializeView.
     */
    public PolicyDialogController(IPolicyDialog view) {
        super(view);

        putAction("deleteActions.action", new DeleteActionsAction(this));
        putAction("deleteTrigger.action", new DeleteTriggerAction(this));
        putAction("openParenth.action", new AddOpenParenthAction(this));
        putAction("closeParenth.action", new AddCloseParenthAction(this));
        putAction("triggerUpArrow.action", new TriggerUpAction(this));
        putAction("triggerDownArrow.action", new TriggerDownAction(this));
        putAction("actionsUpArrow.action", new ActionsUpAction(this));
        putAction("actionsDownArrow.action", new ActionsDownAction(this));
        putAction("paste.action", new PasteAction(this));
        putAction("ok.action", new OKAction(this));
        putAction("categoryList.action", new CategoryListAction(this));
        putAction("snmpTrapDescription.action", new SNMPTrapDescriptionsAction(this));
        putAction("setOperators.action", new SetOperatorsAction(this));
        putAction("macro.help.action", new MacroHelpAction(this));
        putAction("reports.help.action", new ReportsHelpAction(this));
        putAction("toolsDialog.help.action", new ToolsDialogAction(this));
        putAction("snmpTrapDescription.action", new SNMPTrapDescriptionAction(this));
        dialog().addCategoryListSelectionListener(new CategoryListSelectionHandler());
    }

    /**
     * Order matters here. The session comes from the manager, the remote engine from the session's
     * login info, and the table and list models from the view. The listeners are attached before
     * setInfo runs, so they are in place when setInfo makes its initial selection. params must
     * carry SessionManager, PolicyDialogCounter and PolicyDialogInfo objects.
     */
    public void initializeView(Parameters params) {

        _sessionManager = (SessionManager)params.getObject("SessionManager");
        _sessionManager.addSessionChangeListener(this);
        _session = _sessionManager.getCurrentSession();

        _dialogCounter = (PolicyFrameController.PolicyDialogCounter)params.getObject("PolicyDialogCounter");
        _params = params;
        PolicyDialogInfo policyDialogInfo = (PolicyDialogInfo) params.getObject("PolicyDialogInfo");

        _switchMap = policyDialogInfo.getSwitchMap();

        // Engine used by _setPolicy. It is taken once here, so a later session change seen by
        // stateChanged does not replace it.
        _remotePolicyEngine = _session.getBasicLoginInfo().getIRemotePolicyEngineInterface();

        _groupListModel = dialog().getGroupListModel();

        _triggerActionListModel = dialog().getTriggerActionListModel();
        _triggerTableModel = dialog().getTriggerTableModel();

        _actionTableModel = dialog().getActionTableModel();

        _categoryListModel = dialog().getCategoryComboBoxModel();

        _addActionTableListener();
        _addTriggerTableListener();
        _addTriggerFocusListener();
        dialog().addTriggerChangeListener(new SelectionListener());

        if (policyDialogInfo != null)
            setInfo(policyDialogInfo);

    }

    /**
     * Called by the session manager; replaces _session with the manager's current session. Off the
     * event dispatch thread it only logs a warning and still makes the change.
     */
    public void stateChanged (ChangeEvent ev) {
        if (!SwingUtilities.isEventDispatchThread()) {
            Debug.println("+++ stateChanged: NotEventDispatchThread Alert"); 
        }
        _session = _sessionManager.getCurrentSession();
    }

    /**
     * Drops the session and engine references, stops listening to the session manager and
     * decrements the open dialog counter. After this, OKAction would see a null session.
     */
    public void finalizeView() {

        _session = null;
        _remotePolicyEngine = null;
        _sessionManager.removeSessionChangeListener(this);

        _dialogCounter.decrement();

    }

    /**
     * Keeps the action table and the parameter workspace in step. Selecting an action row rebuilds
     * the category list, combo and parameter view from that row's phrase.
     */
    private void _addActionTableListener() {

        dialog().addActionSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent ev) {
                // Adjusting events arrive while a selection is still being dragged; only the final
                // one is handled.
                if (ev.getValueIsAdjusting()) return;

                // Debounce example: with the last handled event at 1000 ms, an event at 1050 ms is
                // dropped and one at 1100 ms is handled, since 100 is not less than 100.
                if ((System.currentTimeMillis() - _lastActionSelection) < 100)
                    return;
                _lastActionSelection = System.currentTimeMillis();

                // Both flags are lowered while the trigger selection is cleared. The trigger
                // listener then sees _actionSelected false and does not clear this table in
                // return. _actionSelected is raised again afterwards.
                if (_triggerSelected) {
                    _triggerSelected = false;
                    _actionSelected = false;
                    dialog().setTriggerTableSelection(null);
                }
                _actionSelected = true;

                // Empty padding rows have no phrase, so selecting one leaves the workspace as it
                // was.
                ActionTableUtil.ActionTableRow row = (ActionTableUtil.ActionTableRow)dialog().getActionTableSelection();
                if (row != null) {
                    ActionPhrase actionPhrase = row.getActionPhrase();
                    if (actionPhrase != null) {
                        actionPhrase = row.getActionPhrase();
                        _recreateActionSpace = true;
                        _recreateActionWorkspace(actionPhrase);
                    }
                }
            }

        });

    }

    /**
     * Mirror of the action listener for the trigger table. A row with a phrase rebuilds the
     * trigger workspace and is selected again afterwards; an empty row just ends any cell edit.
     */
    private void _addTriggerTableListener() {

        dialog().addTriggerSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent ev) {

                if (ev.getValueIsAdjusting()) return;

                // Same 100 ms debounce as the action table, with its own timestamp.
                if ((System.currentTimeMillis() - _lastTriggerSelection) < 100)
                    return;
                _lastTriggerSelection = System.currentTimeMillis();

                 _triggerSelected = true;
                TriggerTableUtil.TriggerTableRow row = (TriggerTableUtil.TriggerTableRow)dialog().getTriggerTableSelection();
                if (row != null) {
                    TriggerPhrase triggerPhrase = row.getTriggerPhrase();
                    if (triggerPhrase != null) {
                        _recreateTriggerSpace = true;
                        _recreateTriggerWorkspace(triggerPhrase);
                        dialog().setTriggerTableSelection(row);
                    } else {
                        dialog().stopEditing();
                    }
                }

                // Clears the action table selection with _triggerSelected lowered, so the action
                // listener does not clear the trigger table in return, then raises the flag again.
                if (_actionSelected) {
                    _actionSelected = false;
                    _triggerSelected = false;
                    dialog().setActionTableSelection(null);
                    _triggerSelected = true;
                }
            }

        });

    }

    private void _addTriggerFocusListener() {
        dialog().addTriggerFocusListener(new FocusListener(){
            public void focusGained(FocusEvent e) {
            }

            public void focusLost(FocusEvent e) {
            }
        });
    }

    /**
     * Typed access to the view; the constructor receives an IPolicyDialog, so this cast matches
     * what was passed in.
     */
    private IPolicyDialog dialog() {
        return (IPolicyDialog)getView();
    }

    /**
     * Builds a phrase from the current parameter view and writes it into the trigger or action
     * table. Which table is decided by the type of the selected subcategory: TriggerSubType or
     * FieldDefinitionGroup.
     */
    private static class PasteAction extends AbstractAction {

        private final PolicyDialogController controller;

        private PasteAction(PolicyDialogController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
            // Ends the cell edit in the parameter view first, so a value still being typed is in
            // the parameter map before it is read.
            controller._parameterController.stopEditing();
            PolicyDialog.Category category = (PolicyDialog.Category)((IPolicyDialog)this.controller.getView()).getSelectedCategory();
            Object object = controller.dialog().getSelectedSubCategory();
            int[] selectionList = null;
            int selectedIndex = -1;

            if (object == null)
                return;

            if (object instanceof TriggerSubType) {
                TriggerSubType subType = (TriggerSubType)object;
                controller.dialog().setFocusOnCategory();
                // Time-limit subtypes must join an existing condition. _isValidTimeLimitsEntry
                // says no when there is none, or when the selection is on row 0 or 1.
                if (!controller._isValidTimeLimitsEntry(subType)) {
                    controller._showErrorMessage(TIME_TRIGGER_ERROR_ID);
                    return;
                }
                // A TIME trigger stands alone, so row 0 must be empty. The user may accept wiping
                // the table, which then calls addEmptyRows with 10.
                if (!controller._isValidTimeTriggerEntry(subType)) {
                    boolean ok = controller.showConfirmBox(rm.getString(SCHEDULE_TRIGGER_ERROR));
                    if (!ok) {
                        return;
                    } else {
                        int finalIndex = controller._triggerTableModel.getRowCount()-1;
                        controller._triggerTableModel.removeAll();
                        controller.fireTableDeleteEvent(controller._triggerTableModel, 0, finalIndex);
                        TriggerTableUtil.addEmptyRows(controller._triggerTableModel, 10);
                    }
                } else if (!controller._isValidCategory(subType)) {
                    boolean ok = controller.showConfirmBox(rm.getString(COMBINE_ERROR));
                    if (!ok) {
                        return;
                    } else {
                        int finalIndex = controller._triggerTableModel.getRowCount()-1;
                        controller._triggerTableModel.removeAll();
                        controller.fireTableDeleteEvent(controller._triggerTableModel, 0, finalIndex);
                        controller._lastSelectedCategory = null;
                        TriggerTableUtil.addEmptyRows(controller._triggerTableModel, 10);
                    }
                }

                TriggerPhrase triggerPhrase = null;
                TriggerTableUtil.TriggerTableRow row = null;
                int selection = -1;
                int emptyIndex = controller._getFirstEmptyIndex(controller._triggerTableModel);
                // firstRow is the header phrase carried by row 0; it holds only the trigger type
                // and subtype name.
                TriggerPhrase firstPhrase = new TriggerPhrase(subType.getTriggerType(), subType.toString());
                TriggerTableUtil.TriggerTableRow firstRow = new TriggerTableUtil.TriggerTableRow(firstPhrase);

                // A table with no rows receives the header and then the new condition with NO_OP,
                // since the first condition has no earlier condition to be joined to.
                if (controller._triggerTableModel.getRowCount() == 0) {
                    controller._triggerTableModel.add(firstRow);
                    triggerPhrase = controller._getTriggerPhrase(subType, TriggerLogicalOperator.NO_OP);
                    if (triggerPhrase == null) {
                        return;
                    }
                    row = new TriggerTableUtil.TriggerTableRow(triggerPhrase);
                    controller._triggerTableModel.add(row);
                } else if (emptyIndex == 0) {
                    triggerPhrase = controller._getTriggerPhrase(subType, TriggerLogicalOperator.NO_OP);
                    if (triggerPhrase == null) {
                        return;
                    }
                    controller._triggerTableModel.getActualRowList().set(0, firstRow);
                    row = new TriggerTableUtil.TriggerTableRow(triggerPhrase);
                    controller._triggerTableModel.getActualRowList().set(1, row);
                } else {
                    selectionList = controller.dialog().getTriggerTableSelections();
                    selectedIndex = -1;
                    if (selectionList != null && selectionList.length > 0) {
                        selectedIndex = selectionList[0];
                    }
                    // Row 0 is the header, so a selection there is moved to row 1, the first
                    // condition.
                    if (selectedIndex == 0)
                        selectedIndex++;
                    int openParenthCount = 0;
                    int closeParenthCount = 0;
                    TriggerLogicalOperator logicalOperator = null;
                    TriggerTableUtil.TriggerTableRow tableRow = null;
                    // The selected row, if any, supplies the logical operator and parenthesis
                    // counts that the new phrase inherits. With no selection, the counts stay 0
                    // and the operator starts as null.
                    if (selectedIndex >= 0) {
                        tableRow = (TriggerTableUtil.TriggerTableRow)controller._triggerTableModel.getActualRowList().get(selectedIndex);
                    }
                    if (tableRow != null) {
                        TriggerPhrase phrase = tableRow.getTriggerPhrase();
                        if(phrase != null) {
                            logicalOperator = phrase.getTriggerLogicalOperator();
                            openParenthCount = phrase.getOpenParenthCount();
                            closeParenthCount = phrase.getCloseParenthCount();
                        }
                    }

                    // Row 1 is the first condition and gets NO_OP. Any other row keeps the
                    // replaced row's operator, or AND when it had none. Example: replacing row 3
                    // holding OR with one open parenthesis yields an OR phrase with one open
                    // parenthesis.
                    if (selectedIndex == 1) {
                        triggerPhrase = controller._getTriggerPhrase(subType, TriggerLogicalOperator.NO_OP);
                    } else {
                        if (logicalOperator == null)
                            logicalOperator = TriggerLogicalOperator.AND;
                        triggerPhrase = controller._getTriggerPhrase(subType, logicalOperator);
                    }
                    if (triggerPhrase == null) {
                        return;
                    }
                    triggerPhrase.setOpenParenthCount(openParenthCount);
                    triggerPhrase.setCloseParenthCount(closeParenthCount);
                    row = new TriggerTableUtil.TriggerTableRow(triggerPhrase);
                    // With no selection the phrase fills the first empty row; otherwise it
                    // replaces the selected row.
                    if (selectedIndex == -1) {
                        selection = controller._getFirstEmptyIndex(controller._triggerTableModel);
                        controller._triggerTableModel.getActualRowList().set(selection, row);
                    }
                    else
                    { // replace the original
                        controller._triggerTableModel.getActualRowList().set(selectedIndex, row);
                    }
                }

                // emptyIndex is taken before the extra row is appended, so the selection lands on
                // the first free slot left after this paste. The appended row keeps a spare empty
                // row below the conditions.
                controller.dialog().stopEditing();
                emptyIndex = controller._getFirstEmptyIndex(controller._triggerTableModel);
                controller._triggerTableModel.add(new TriggerTableUtil.TriggerTableRow());
                // Reports the whole table as inserted, so the view redraws every row and not only
                // the new one.
                controller.fireTableInsertEvent(controller._triggerTableModel, 0, (controller._triggerTableModel.getRowCount()-1));
                controller.dialog().setTriggerTableSelection(
                    (TriggerTableUtil.TriggerTableRow)controller._triggerTableModel.getActualRowList().get(emptyIndex));

            } else if (object instanceof FieldDefinitionGroup) {
                controller._getActionDefinitionGroup();
                // The action category name becomes the phrase type. A null phrase means
                // _getActionPhrase already reported the problem or found no sub-controller for the
                // group.
                ActionPhrase actionPhrase = controller._getActionPhrase((FieldDefinitionGroup)object, (String)category.getCategory());
                if (actionPhrase == null) {
                    return;
                }
                ActionTableUtil.ActionTableRow row = null;
                selectionList = controller.dialog().getActionTableSelections();
                selectedIndex = -1;
                if (selectionList != null && selectionList.length > 0) {
                    selectedIndex = selectionList[0];
                }
                // As with triggers, no selection means the first empty row; otherwise the selected
                // row is replaced.
                if (selectedIndex == -1) {
                    int selection = controller._getFirstEmptyIndex(controller._actionTableModel);
                    row = new ActionTableUtil.ActionTableRow(actionPhrase);
                    controller._actionTableModel.getActualRowList().set(selection, row);
                } else {
                    row = new ActionTableUtil.ActionTableRow(actionPhrase);
                    controller._actionTableModel.getActualRowList().set(selectedIndex, row);
                }
                // Renumbers the rows before the spare empty row is added and the first empty row
                // is selected.
                ActionTableUtil.resetIndices(controller._actionTableModel);
                controller._actionTableModel.add(new ActionTableUtil.ActionTableRow()); // add an empty row
                controller.fireTableInsertEvent(controller._actionTableModel, 0, controller._actionTableModel.getRowCount()-1);
                int emptyIndex = controller._getFirstEmptyIndex(controller._actionTableModel);
                controller.dialog().setActionTableSelection(
                    (ActionTableUtil.ActionTableRow)controller._actionTableModel.getActualRowList().get(emptyIndex));

            }
        }
    }

    /**
     * Commits the dialog. _getPolicyInfo runs before the session check, so its own messages appear
     * first. A non-null result is saved and the dialog closes. _addPolicy and _updatePolicy report
     * failures without throwing, so the dialog closes after a failed save too.
     */
    private static class OKAction extends AbstractAction {
        private final PolicyDialogController controller;

        private OKAction(PolicyDialogController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
            PolicyInfo policyInfo = controller._getPolicyInfo();
            // check here if the session is still there.
            if (controller._session == null) {
                controller._showErrorMessage(CONNECTION_LOST_ERROR_ID);
                return;
            }

            if (policyInfo != null) {
                controller._setPolicy(policyInfo);
                // close the dialog
                controller.dialog().close();
            }
        }
    }

    /**
     * Deletes the selected action rows through the view, then rebuilds the workspace from whatever
     * row the view selects afterwards. No selection, or an empty row, shows the selection error
     * instead.
     */
    private static class DeleteActionsAction extends AbstractAction {
        private final PolicyDialogController controller;

        private DeleteActionsAction(PolicyDialogController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
            ActionTableUtil.ActionTableRow row = (ActionTableUtil.ActionTableRow)controller.dialog().getActionTableSelection();
            if (row == null || row.getActionPhrase() == null) {
                controller._showErrorMessage(SELECTION_ERROR_ID);
            } else {
                controller.dialog().deleteActionTableSelection();
                row = (ActionTableUtil.ActionTableRow)controller.dialog().getActionTableSelection();
                if (row != null) {
                    controller._recreateActionWorkspace(row.getActionPhrase());
                }
            }
        }
    }

    /**
     * Trigger counterpart of DeleteActionsAction. It needs a selected condition row, deletes
     * through the view, and rebuilds the trigger workspace from the row selected afterwards.
     */
    private static class DeleteTriggerAction extends AbstractAction {
        private final PolicyDialogController controller;

        private DeleteTriggerAction(PolicyDialogController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
            TriggerTableUtil.TriggerTableRow row = (TriggerTableUtil.TriggerTableRow)controller.dialog().getTriggerTableSelection();
            if (row == null || row.getTriggerPhrase() == null) {
                controller._showErrorMessage(SELECTION_ERROR_ID);
            } else {
                controller.dialog().deleteTriggerTableSelection();
                row = (TriggerTableUtil.TriggerTableRow)controller.dialog().getTriggerTableSelection();
                if (row != null)
                    controller._recreateTriggerWorkspace(row.getTriggerPhrase());
            }
        }
    }

    /**
     * Adds an opening parenthesis to the selected condition through the view. It then moves the
     * selection to the first empty row and ends editing.
     */
    private static class AddOpenParenthAction extends AbstractAction {
        private final PolicyDialogController controller;

        private AddOpenParenthAction(PolicyDialogController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
            TriggerTableUtil.TriggerTableRow row = (TriggerTableUtil.TriggerTableRow)controller.dialog().getTriggerTableSelection();
            if (row == null || row.getTriggerPhrase() == null) {
                controller._showErrorMessage(SELECTION_ERROR_ID);
            } else {
                controller.dialog().addOpenParenth();
                int index = controller._getFirstEmptyIndex(controller._triggerTableModel);
                row = (TriggerTableUtil.TriggerTableRow)controller._triggerTableModel.getActualRowList().get(index);
                controller.dialog().setTriggerTableSelection(row);
                controller.dialog().stopEditing();
            }
        }
    }

    /**
     * Same flow as AddOpenParenthAction, for a closing parenthesis.
     */
    private static class AddCloseParenthAction extends AbstractAction {
        private final PolicyDialogController controller;

        private AddCloseParenthAction(PolicyDialogController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
            TriggerTableUtil.TriggerTableRow row = (TriggerTableUtil.TriggerTableRow)controller.dialog().getTriggerTableSelection();
            if (row == null || row.getTriggerPhrase() == null) {
                controller._showErrorMessage(SELECTION_ERROR_ID);
            } else {
                controller.dialog().addCloseParenth();
                int index = controller._getFirstEmptyIndex(controller._triggerTableModel);
                row = (TriggerTableUtil.TriggerTableRow)controller._triggerTableModel.getActualRowList().get(index);
                controller.dialog().setTriggerTableSelection(row);
                controller.dialog().stopEditing();
            }
        }
    }

    /**
     * Moves the selected conditions one row up. The cell edit is committed before rows are
     * shuffled, and header and first-condition rows are refused by _moveTriggerSelection.
     */
    private static class TriggerUpAction extends AbstractAction {
        private final PolicyDialogController controller;

        private TriggerUpAction(PolicyDialogController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
            TriggerTableUtil.TriggerTableRow row = (TriggerTableUtil.TriggerTableRow)controller.dialog().getTriggerTableSelection();
            if (row == null || row.getTriggerPhrase() == null) {
                controller._showErrorMessage(SELECTION_ERROR_ID);
            } else {
                controller.dialog().stopEditing();
                controller._moveTriggerSelection(-1);
            }
        }
    }

    /**
     * Moves the selected conditions one row down, committing any cell edit first.
     */
    private static class TriggerDownAction extends AbstractAction {
        private final PolicyDialogController controller;

        private TriggerDownAction(PolicyDialogController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
            TriggerTableUtil.TriggerTableRow row = (TriggerTableUtil.TriggerTableRow)controller.dialog().getTriggerTableSelection();
            if (row == null || row.getTriggerPhrase() == null) {
                controller._showErrorMessage(SELECTION_ERROR_ID);
            } else {
                controller.dialog().stopEditing();
                controller._moveTriggerSelection(1);
            }
        }
    }

    /**
     * Moves the selected actions one row up. Unlike the trigger moves, no cell edit is ended
     * first.
     */
    private static class ActionsUpAction extends AbstractAction {
        private final PolicyDialogController controller;

        private ActionsUpAction(PolicyDialogController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
            ActionTableUtil.ActionTableRow row = (ActionTableUtil.ActionTableRow)controller.dialog().getActionTableSelection();
            if (row == null || row.getActionPhrase() == null) {
                controller._showErrorMessage(SELECTION_ERROR_ID);
            } else {
                controller._moveActionsSelection(-1);
            }
        }
    }

    private static class ActionsDownAction extends AbstractAction {
        private final PolicyDialogController controller;

        private ActionsDownAction(PolicyDialogController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
            ActionTableUtil.ActionTableRow row = (ActionTableUtil.ActionTableRow)controller.dialog().getActionTableSelection();
            if (row == null || row.getActionPhrase() == null) {
                controller._showErrorMessage(SELECTION_ERROR_ID);
            } else {
                controller._moveActionsSelection(1);
            }
        }
    }

    /**
     * Reacts to a choice in the subcategory combo by building its parameter view. Events raised
     * while _addingCategories is true are ignored because the combo is still being filled.
     */
    private static class CategoryListAction extends AbstractAction {
        private final PolicyDialogController controller;

        private CategoryListAction(PolicyDialogController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
            if (controller._addingCategories) {
                return;
            }
            controller._reentrant = true;
            Object object = controller.dialog().getSelectedSubCategory();
            if (object != null) {
                if (object instanceof TriggerSubType) {
                    TriggerSubType triggerSubType = (TriggerSubType) object;
                    controller._lastSelectedCategory = triggerSubType.toString();
                    controller._createTriggerView(triggerSubType);
                } else if (object instanceof FieldDefinitionGroup) {
                    controller._createActionView((FieldDefinitionGroup)object);
                }
            }
        }
    }

    private static class SNMPTrapDescriptionAction extends AbstractAction {
        private final PolicyDialogController controller;

        private SNMPTrapDescriptionAction(PolicyDialogController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
            controller.showErrorBox("SNMP Description will be displayed soon");
        }
    }

    private static class ToolsDialogAction extends AbstractAction {
        private final PolicyDialogController controller;

        private ToolsDialogAction(PolicyDialogController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
            controller.showErrorBox("Tools Dialog will be displayed soon");
        }
    }

    private static class ReportsHelpAction extends AbstractAction {
        private final PolicyDialogController controller;

        private ReportsHelpAction(PolicyDialogController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
            controller.showErrorBox("Reports Dialog will be displayed soon");
        }
    }

    private static class MacroHelpAction extends AbstractAction {
        private final PolicyDialogController controller;

        private MacroHelpAction(PolicyDialogController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
            controller.showErrorBox("Macro's will be displayed soon");
        }
    }

    /**
     * Refreshes the value and operator choices for the property now selected, with nothing
     * preselected.
     */
    private static class SetOperatorsAction extends AbstractAction {
        private final PolicyDialogController controller;

        private SetOperatorsAction(PolicyDialogController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
            controller._setOperators(null, null);
        }
    }

    private static class SNMPTrapDescriptionsAction extends AbstractAction {
        private final PolicyDialogController controller;

        private SNMPTrapDescriptionsAction(PolicyDialogController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
            controller.showConfirmBox("Heard your selection");
        }
    }

    /**
     * Every selection change in the trigger/action list is passed to
     * _handleTriggerActionSelection.
     */
    private class CategoryListSelectionHandler implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent ev) {
            _handleTriggerActionSelection();
        }
    }

    /**
     * Loads the subcategory combo for the chosen list entry. Selecting a String header moves the
     * selection to the next entry, the first category below that header.
     */
    private void _handleTriggerActionSelection() {
        int index = dialog().getTriggerActionSelection();
        Object object = _triggerActionListModel.get(index);
        if (object instanceof String) {
            String value = (String)object;
            dialog().setTriggerActionSelection(index+1);
        } else {
            PolicyDialog.Category category = (PolicyDialog.Category)object;
            String subCategory = null;
            // 1 marks a trigger category
            if (category.getType() == 1) {
                // Only a header row holding a phrase of another trigger type prompts. The user can
                // keep the table, which restores the list to _lastSelectedIndex, or wipe it and
                // refill it through addEmptyRows with 10. The header's subtype name is kept so the
                // matching combo entry can be preselected.
                if (_triggerTableModel.getRowCount() > 0) {
                    TriggerTableUtil.TriggerTableRow row = (TriggerTableUtil.TriggerTableRow)_triggerTableModel.getActualRowList().get(0);
                    TriggerPhrase phrase = row.getTriggerPhrase();
                    if (phrase != null) {
                        TriggerType triggerType = row.getTriggerPhrase().getTriggerType();
                        subCategory = phrase.getSubType();
                        if (triggerType != (TriggerType)category.getCategory() ) {
                            boolean ok = showConfirmBox(rm.getString(LOOSE_CONTENTS_ERROR));
                            if (!ok) {
                                dialog().setTriggerActionSelection(_lastSelectedIndex);
                                return;
                            } else {
                                dialog().setTriggerActionSelection(index);
                                int finalIndex = _triggerTableModel.getRowCount()-1;
                                _triggerTableModel.removeAll();
                                fireTableDeleteEvent(_triggerTableModel, 0, finalIndex);
                                TriggerTableUtil.addEmptyRows(_triggerTableModel, 10);
                                _lastSelectedCategory = null;
                            }
                        }
                    }
                }

                // Only trigger categories update _lastSelectedIndex; choosing an action category
                // leaves it unchanged.
                _lastSelectedIndex = index;
            }

            // The combo is refilled under the _addingCategories guard. Selection falls back to
            // entry 0 when no subtype matches the header's name. The combo is shown only with more
            // than one choice: the Time Limits category with its two subtypes shows it, while a
            // one-entry category hides it.
            _categoryListModel.removeAllElements();
            // Add categories here          
            List subCategories = category.getSubCategoryList();
            if (subCategories != null) {
                _addingCategories = true;
                int selectionIndex = -1;
                for (int i = 0; i < subCategories.size(); i++) {
                    Object subCategoryObject = subCategories.get(i);
                    _categoryListModel.addElement(subCategoryObject);
                    if (subCategoryObject.toString().equals(subCategory))
                        selectionIndex = i;
                }

                _addingCategories = false;

                if (selectionIndex == -1)
                    selectionIndex = 0;

                dialog().setCategoryListSelection(selectionIndex);

                if (subCategories.size() > 1) {
                    dialog().showCategory(true);
                } else {
                    dialog().showCategory(false);
                }
            }
            // Paste becomes available once a category has been chosen.
            dialog().enablePaste(true);
        }
    }

    /**
     * Puts the workspace back into the state that produced an action phrase. It finds the action
     * category (type 2) whose name equals the phrase type, selects it and refills the combo. It
     * then builds the matching subgroup's view and loads the phrase's stored values into it. It
     * stops at the first category with that name, even when no subgroup there matches.
     */
    private void _recreateActionWorkspace(ActionPhrase actionPhrase) {

        if (actionPhrase == null) {
            return;
        }

        for (int i=0; i<_triggerActionListModel.getSize(); i++) {
            Object value = _triggerActionListModel.get(i);
            if (value instanceof PolicyDialog.Category) { // if category branch
                PolicyDialog.Category category = (PolicyDialog.Category)value;
                // 2 marks an action category
                if(category.getType() == 2) {
                    String type =(String)category.getCategory();
                    if (type.equals(actionPhrase.getType())) {
                        dialog().setTriggerActionSelection(i);
                        List subCategories = category.getSubCategoryList();
                        if (subCategories != null) {
                            if (_categoryListModel.getSize() > 0) {
                                _categoryListModel.removeAllElements();
                            }
                            for (int j=0; j<subCategories.size(); j++) {
                                FieldDefinitionGroup fieldDefinitionGroup = (FieldDefinitionGroup)subCategories.get(j);
                                _categoryListModel.addElement(fieldDefinitionGroup);
                                // Subgroups are matched by name against the phrase's subtype.
                                if (fieldDefinitionGroup.getName().equals(actionPhrase.getSubType())) {
                                    dialog().setCategoryListSelection(j);
                                    // Now create a view, ...
                                    _createActionView(fieldDefinitionGroup);
                                    // set the values that we have ...
                                    Map parameterMap = new HashMap();
                                    // Values come from the phrase's own field group, not from the
                                    // capability definition in the list. Enumeration values are
                                    // passed as their toString text.
                                    fieldDefinitionGroup = actionPhrase.getFieldDefinitionGroup();
                                    for (int k=0; k<fieldDefinitionGroup.getFieldCount(); k++) {
                                        FieldDefinition fd = fieldDefinitionGroup.getFieldDefinition(k);
                                        Object fdValue = fd.getValue();
                                        DataType dataType = fd.getDataType();
                                        if (IEnumeration.class.isAssignableFrom(dataType.getTypeClass())) {
                                            fdValue = fdValue.toString();
                                        }
                                        parameterMap.put(fd.getName(), fdValue);
                                    }
                                    _parameterController.setParameterMap(parameterMap);
                                    _parameterController.view().repaint();
                                }
                            }
                            return;
                        }
                        return;
                    }
                }
            }
        }

    }

    /**
     * Trigger counterpart of _recreateActionWorkspace. It looks for a trigger category of the
     * phrase's type that holds a subtype of the same name. On a match it fills the combo under the
     * _addingCategories guard, selects the list and combo entries, builds the view and loads the
     * phrase into it.
     */
    private void _recreateTriggerWorkspace(TriggerPhrase triggerPhrase) {

        if (triggerPhrase == null) {
            return;
        }

        for (int i=0; i<_triggerActionListModel.getSize(); i++) {
            Object value = _triggerActionListModel.get(i);
            if (value instanceof PolicyDialog.Category) {
                PolicyDialog.Category category = (PolicyDialog.Category)value;
                if (category.getType() == 1) {
                    TriggerType type =(TriggerType)category.getCategory();
                    if (type == triggerPhrase.getTriggerType()) {
                        List subCategories = category.getSubCategoryList();
                        if (subCategories != null) {
                            if (_categoryListModel.getSize() > 0) {
                                _categoryListModel.removeAllElements();
                            }
                            int result = -1;
                            // Add categories here
                            _addingCategories = true;
                            for (int j=0; j<subCategories.size(); j++) {
                                TriggerSubType subType = (TriggerSubType)subCategories.get(j);
                                _categoryListModel.addElement(subType);
                                if (subType.toString().equals(triggerPhrase.getSubType())) {
                                    result = j;
                                }
                            }
                            _addingCategories = false;
                            if (result != -1) {
                                dialog().setTriggerActionSelection(i);
                                dialog().setCategoryListSelection(result);
                                _createTriggerView((TriggerSubType)subCategories.get(result));
                                _showTriggerWorkSpace(triggerPhrase);
                                return;
                            }
                        }
                    }
                    // Time-limit subtypes sit in the separate Time Limits category, which also has
                    // type EVENT and follows the first event category in the list built by
                    // setInfo. When the event category has no match, the subtype maps to combo
                    // entry 0 for daily or 1 for weekly, and the list selection goes to i+1.
                    // Example: a daily limits phrase seen at event category index 1 selects index
                    // 2 with combo entry 0.
                    if (type == TriggerType.EVENT) {
                        String subType = triggerPhrase.getSubType();
                        int result = -1;
                        if (subType.equals(TriggerSubType.DAILY_EVENT_TIME_LIMITS.toString())) {
                            result = 0;
                        }
                        if (subType.equals(TriggerSubType.WEEKLY_EVENT_TIME_LIMITS.toString())) {
                            result = 1;
                        }
                        if (result != -1) {
                            if (_categoryListModel.getSize() > 0) {
                                _categoryListModel.removeAllElements();
                            }
                            _addingCategories = true;
                            _categoryListModel.addElement(TriggerSubType.DAILY_EVENT_TIME_LIMITS);
                            _categoryListModel.addElement(TriggerSubType.WEEKLY_EVENT_TIME_LIMITS);
                            _addingCategories = false;
                            dialog().setTriggerActionSelection(i+1);
                            dialog().setCategoryListSelection(result);
                            _showTriggerWorkSpace(triggerPhrase);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads a trigger phrase into the current parameter view. Time-based and double-date phrases
     * are restored from the client data map. Its keys are the element ids their values were read
     * from in _getTriggerPhrase.
     */
    private void _showTriggerWorkSpace(TriggerPhrase triggerPhrase) {
        Object value = null;
        Map parameterMap = new HashMap();
        FieldDefinition fd = triggerPhrase.getFieldDefinition();
        if (fd != null) {
            if ((fd.getDataType() == DataType.TIMEBASEDTRIGGERINFO) || 
                (fd.getDataType() == DataType.DOUBLEDATENODE)) {
                Map clientData = (Map)triggerPhrase.getClientData();
                if (clientData != null) {
                    Iterator iter = clientData.keySet().iterator();
                    while (iter.hasNext()) {
                        Object key = iter.next();
                        Object keyValue = clientData.get(key);
                        _parameterController.setValueForElement((String)key, keyValue);
                    }
                }
            } else {
                // Other phrases are restored through the properties editor. The field definition
                // is wrapped, keyed by the phrase's context type and set on the editor. The
                // editor's resulting value is stored in the view, and _setOperators then
                // preselects the phrase's value and operator.
                Map map = new HashMap();
                ContextMap.FieldDefinitionWrapper fieldWrapper = new ContextMap.FieldDefinitionWrapper(fd);
                map.put(triggerPhrase.getContextType(), fieldWrapper);
                MultiPopupMenuEditor editor = (MultiPopupMenuEditor)_parameterController.getCellEditor("properties.id");
                editor.setValue(map);
                Object editorValue = editor.getCellEditorValue();
                ((AbstractCellEditor)editor).stopCellEditing();
                _parameterController.setValueForElement("properties.id", editorValue);
                value = fd.getValue();
                _setOperators(value, triggerPhrase.getOperator());
            }
        }
    }

    /**
     * Picks the parameter sub-controller for a trigger subtype code. Codes 12 and 13 reuse the
     * daily and weekly limits controllers of codes 2 and 3. The event codes 9, 10, 11 and 14 also
     * fill the value and operator lists. An unknown code clears the parameter view but leaves
     * _parameterController as it was.
     */
    private void _createTriggerView(TriggerSubType triggerSubType) {

        switch (triggerSubType.getTypeCode()) {
            case 0:
                _parameterController = (PolicyParameterController)getSubController("policy.propertyDeviceParam.controller", PolicyParameterController.class);
                dialog().setParameterView(_parameterController.getView());
                break;
            case 1:
                _parameterController = (PolicyParameterController)getSubController("policy.propertyOtherDevicesParam.controller", PolicyParameterController.class);
                dialog().setParameterView(_parameterController.getView());
                break;
            case 2:
                _parameterController = (PolicyParameterController)getSubController("policy.dailyLimitsParam.controller", PolicyParameterController.class);
                dialog().setParameterView(_parameterController.getView());
                break;
            case 3:
                _parameterController = (PolicyParameterController)getSubController("policy.weeklyLimitsParam.controller", PolicyParameterController.class);
                dialog().setParameterView(_parameterController.getView());
                break;
            case 4:
                _parameterController = (PolicyParameterController)getSubController("policy.scheduleDailyParam.controller", PolicyParameterController.class);
                dialog().setParameterView(_parameterController.getView());
                break;
            case 5:
                _parameterController = (PolicyParameterController)getSubController("policy.scheduleWeeklyParam.controller", PolicyParameterController.class);
                dialog().setParameterView(_parameterController.getView());
                break;
            case 6:
                _parameterController = (PolicyParameterController)getSubController("policy.scheduleMonthlyParam.controller", PolicyParameterController.class);
                dialog().setParameterView(_parameterController.getView());
                break;
            case 7:
                _parameterController = (PolicyParameterController)getSubController("policy.scheduleOneTimeParam.controller", PolicyParameterController.class);
                dialog().setParameterView(_parameterController.getView());
                break;
            case 8:
                _parameterController = (PolicyParameterController)getSubController("policy.scheduleHourlyParam.controller", PolicyParameterController.class);
                dialog().setParameterView(_parameterController.getView());
                break;
            case 9:
                _parameterController = (PolicyParameterController)getSubController("policy.eventSNMPTrapParam.controller", PolicyParameterController.class);
                dialog().setParameterView(_parameterController.getView());
                _setOperators(null, null);
                break;
            case 10:
                _parameterController = (PolicyParameterController)getSubController("policy.eventPerformanceParam.controller", PolicyParameterController.class);
                dialog().setParameterView(_parameterController.getView());
                _setOperators(null, null);
                break;
            case 11:
                _parameterController = (PolicyParameterController)getSubController("policy.eventUserParam.controller", PolicyParameterController.class);
                dialog().setParameterView(_parameterController.getView());
                _setOperators(null, null);
                break;
            case 12:
                _parameterController = (PolicyParameterController)getSubController("policy.dailyLimitsParam.controller", PolicyParameterController.class);
                dialog().setParameterView(_parameterController.getView());
                break;
            case 13:
                _parameterController = (PolicyParameterController)getSubController("policy.weeklyLimitsParam.controller", PolicyParameterController.class);
                dialog().setParameterView(_parameterController.getView());
                break;
            case 14:
                _parameterController = (PolicyParameterController)getSubController("policy.eventSANParam.controller", PolicyParameterController.class);
                dialog().setParameterView(_parameterController.getView());
                _setOperators(null, null);
                break;
            default:
                dialog().setParameterView(null);
                break;
        }
    }

    /**
     * Shows the sub-controller mapped to an action group. Launch and Sound make their combo
     * editable, so a value outside the list can be typed. Database is prefilled from the user's
     * stored database preferences when they exist. Each shown view gets the switch map, and an
     * unmapped group clears the view.
     */
    private void _createActionView(FieldDefinitionGroup fieldDefinitionGroup) {
        String id = (String)_actionControllerMap.get(fieldDefinitionGroup);
        if (id != null) {
            _parameterController = (PolicyParameterController)getSubController(id, PolicyParameterController.class);
            if (_parameterController != null) {
                if (fieldDefinitionGroup.getName().equals("Launch")) {
                    ComboBoxEditor editor = (ComboBoxEditor)_parameterController.getCellEditor("tool");
                    editor.setEditable(true);
                } else if (fieldDefinitionGroup.getName().equals("Sound")) {
                    ComboBoxEditor editor = (ComboBoxEditor)_parameterController.getCellEditor("file");
                    editor.setEditable(true);
                } else if (fieldDefinitionGroup.getName().equals("Database")) {
                    DatabasePrefs prefs = (DatabasePrefs)_session.getUser().getUserProperty("dbPrefs");
                    if(prefs != null) {
                        _parameterController.setValueForElement("hostIP", prefs.getHostName());
                        _parameterController.setValueForElement("port", prefs.getPort());
                        _parameterController.setValueForElement("driver", prefs.getDbDriver());
                        _parameterController.setValueForElement("userID", prefs.getUserId());
                        _parameterController.setValueForElement("password", prefs.getPassword());
                    }
                }

                _parameterController.setValueForElement("switchMap.id", _switchMap);
                dialog().setParameterView(_parameterController.getView());
            }
        } else {
            dialog().setParameterView(null);
        }
    }

    /**
     * True when no trigger or action row holds a phrase. A model with no rows counts as empty, and
     * rows of other types are not checked.
     */
    private boolean _isEmpty(ListTableModel model) {

        for (int i=0; i<model.getRowCount(); i++) {
            IListTableRow row = (IListTableRow)model.getActualRowList().get(i);
            if (row instanceof TriggerTableUtil.TriggerTableRow) {
                TriggerTableUtil.TriggerTableRow triggerRow = (TriggerTableUtil.TriggerTableRow)row;
                if(triggerRow.getTriggerPhrase() != null)
                    return false;
            }

            if (row instanceof ActionTableUtil.ActionTableRow) {
                ActionTableUtil.ActionTableRow actionRow = (ActionTableUtil.ActionTableRow)row;
                if(actionRow.getActionPhrase() != null)
                    return false;
            }

        }

        return true;
    }

    /**
     * Moves the selected condition rows by one while keeping rows 0 and 1 in place. Moving up
     * saves the row above the block, shifts each selected row up and puts the saved row at the
     * last selected position. Example: selection {3,4} saves row 2, moves 3 to 2 and 4 to 3, and
     * puts the old row 2 at 4. The selection is handled as one contiguous block.
     */
    private void _moveTriggerSelection(int offset) {

        int [] selectedList = dialog().getTriggerTableSelections();
        TriggerTableUtil.TriggerTableRow movedRow = null;

        if ((selectedList == null) || (selectedList.length <= 0)) {
            _showErrorMessage(CANNOT_MOVE_ERROR_ID);
            return;
        }

        // Row 0 is the header and row 1 the first condition, so a selection starting on either
        // cannot move.
        if ((selectedList[0] == 0) || (selectedList[0] == 1)) {
            _showErrorMessage(CANNOT_MOVE_ERROR_ID);
            return;
        }

        if (offset == -1) {
            int index = selectedList[0]-1;
            // A target of row 1 would displace the first condition, so moving row 2 up leaves the
            // table unchanged.
            if (index > 1) {
                TriggerTableUtil.TriggerTableRow savedRow = (TriggerTableUtil.TriggerTableRow)_triggerTableModel.getActualRowList().get(index);

                for (int i=0; i<selectedList.length; i++) {
                    movedRow = (TriggerTableUtil.TriggerTableRow)_triggerTableModel.getActualRowList().get(selectedList[i]);

                    _triggerTableModel.getActualRowList().set(selectedList[i]-1, movedRow);
                }
                _triggerTableModel.getActualRowList().set(selectedList[selectedList.length-1], savedRow);

                ((AbstractTableModel)_triggerTableModel).fireTableDataChanged();
                dialog().setTriggerTableSelection(movedRow);
            }
        } else {
            // Moving down saves the row below the block, shifts rows down starting from the last
            // one, and puts the saved row at the first selected position. Example: {2,3} moves 3
            // to 4 and 2 to 3, and the old row 4 goes to 2. When the block ends at the last row,
            // an empty row is appended first so there is a row to swap with.
            int index = selectedList[selectedList.length-1]+1;
            if (index == _triggerTableModel.getRowCount()) {
                _triggerTableModel.add(new TriggerTableUtil.TriggerTableRow());
                fireTableInsertEvent(_triggerTableModel, index, index);
            }

            TriggerTableUtil.TriggerTableRow savedRow = (TriggerTableUtil.TriggerTableRow)_triggerTableModel.getActualRowList().get(index);
            for (int i=selectedList.length-1; i>=0 ; i--) {
                movedRow = (TriggerTableUtil.TriggerTableRow)_triggerTableModel.getActualRowList().get(selectedList[i]);
                _triggerTableModel.getActualRowList().set(selectedList[i]+1, movedRow);
            }

            _triggerTableModel.getActualRowList().set(selectedList[0], savedRow);

            ((AbstractTableModel)_triggerTableModel).fireTableDataChanged();
            // Only movedRow, the last row moved by the loop, is reselected.
            if (movedRow != null)
                dialog().setTriggerTableSelection(movedRow);
        }
    }

    private void _showInvalidDataMessage (String data) {
        String str = rm.getString(INVALID_DATA_ERROR);
        showErrorBox(str);
    }

    /**
     * The rejected text is inserted into the resource message's first MessageFormat placeholder.
     */
    private void _showInvalidIPMessage (String data) {
        String str = MessageFormat.format(rm.getString(INVALID_IP_ERROR), new String[] { data });
        showErrorBox(str);
    }

    private void _showInvalidDaysMessage () {
        String str = rm.getString(INVALID_DAYS_ERROR);
        showErrorBox(str);
    }

    /**
     * The parameter name is appended to the resource text after one space.
     */
    private void _showInvalidSelectionMessage(String parameter) {
        String str = rm.getString(INVALID_SELECTION_ERROR) + " " + parameter;
        showErrorBox(str);
    }

    /**
     * Ids outside the listed constants show nothing.
     */
    private void _showErrorMessage(int messageId) {
        switch (messageId) {
            case DELETE_ERROR_ID:
                showErrorBox(rm.getString(DELETE_ERROR));
                break;
            case SELECTION_ERROR_ID:
                showErrorBox(rm.getString(SELECTION_ERROR));
                break;
            case SCHEDULE_TRIGGER_ERROR_ID:
                showErrorBox(rm.getString(SCHEDULE_TRIGGER_ERROR));
                break;
            case TIME_TRIGGER_ERROR_ID:
                showErrorBox(rm.getString(TIME_TRIGGER_ERROR));
                break;
            case CANNOT_MOVE_ERROR_ID:
                showErrorBox(rm.getString(CANNOT_MOVE_ERROR));
                break;
            case CONNECTION_LOST_ERROR_ID:
                showErrorBox(rm.getString(CONNECTION_LOST_ERROR));
                break;
            case SET_POLICY_ERROR_ID:
                showErrorBox(rm.getString(SET_POLICY_ERROR));
                break;
            case EMPTY_DATA_ERROR_ID:
                showErrorBox(rm.getString(EMPTY_DATA_ERROR));
                break;
        }
    }

    /**
     * Action counterpart of _moveTriggerSelection without reserved rows; moving up stops only at
     * row 0. _updateActionTable runs even when no row moved. An empty or missing selection shows
     * the cannot-move message.
     */
    private void _moveActionsSelection(int offset) {

        int [] selectedList = dialog().getActionTableSelections();
        ActionTableUtil.ActionTableRow movedRow = null;

        if ((selectedList != null) && (selectedList.length > 0)) {

            if (offset == -1) { // move up
                int index = selectedList[0]-1;
                if (index >= 0) {
                    ActionTableUtil.ActionTableRow savedRow = (ActionTableUtil.ActionTableRow)_actionTableModel.getActualRowList().get(index);
                    for (int i=0; i<selectedList.length; i++) {
                        movedRow = (ActionTableUtil.ActionTableRow)_actionTableModel.getActualRowList().get(selectedList[i]);
                        _actionTableModel.getActualRowList().set(selectedList[i]-1, movedRow);
                    }
                    _actionTableModel.getActualRowList().set(selectedList[selectedList.length-1], savedRow);
                }

            } else { // move down...for down case, you have to do two-level shift
                // Appending an empty row when the block ends the table gives the last selected row
                // somewhere to go.
                int index = selectedList[selectedList.length-1]+1;
                if (index == _actionTableModel.getRowCount()) {
                    _actionTableModel.add(new ActionTableUtil.ActionTableRow());
                    fireTableInsertEvent(_actionTableModel, index, index);
                }

                ActionTableUtil.ActionTableRow savedRow = (ActionTableUtil.ActionTableRow)_actionTableModel.getActualRowList().get(index);
                for (int i=selectedList.length-1; i>=0 ; i--) {
                    movedRow = (ActionTableUtil.ActionTableRow)_actionTableModel.getActualRowList().get(selectedList[i]);
                    _actionTableModel.getActualRowList().set(selectedList[i]+1, movedRow);
                }

                _actionTableModel.getActualRowList().set(selectedList[0], savedRow);
            } // else

            _updateActionTable(selectedList, offset);


        } else {
            _showErrorMessage(CANNOT_MOVE_ERROR_ID);
        }
    }


    /**
     * Renumbers the rows, redraws, then reselects the moved rows at their new positions; for
     * example, {2,3} moved up selects rows 1 and 2. A negative position ends the loop, so moving
     * {0,1} up, where nothing moved, selects no rows.
     */
    private void _updateActionTable(int [] selectedList, int offset) {

        ActionTableUtil.resetIndices(_actionTableModel);
        ((AbstractTableModel)_actionTableModel).fireTableDataChanged();

        List rowList = new ArrayList();
        int index = 0;
        for (int i=0; i<selectedList.length; i++) {
            index = selectedList[i] + offset;
            if (index < 0)
                break;
            rowList.add(_actionTableModel.getActualRowList().get(index));
        }
        dialog().setActionTableSelectionList(rowList);
    }

    /**
     * Fills the value and operator choices for the property path in the properties element, and
     * optionally preselects both. The last path element decides the data type: a field wrapper
     * gives the field's type, and anything else is treated as a string.
     */
    private void _setOperators(Object selectValue, Operator selectOperator) {

        boolean setValueSelection = false;
        boolean setOperatorSelection = false;
        List selectedList = (List)_parameterController.getValueForElement("properties.id");
        // When the view has no stored path yet, the editor's current value is committed and
        // stored. If it is still null there is nothing to fill.
        if (selectedList == null) {
            MultiPopupMenuEditor editor = (MultiPopupMenuEditor)_parameterController.getCellEditor("properties.id");
            selectedList = (List)editor.getCellEditorValue();
            ((AbstractCellEditor)editor).stopCellEditing();
            _parameterController.setValueForElement("properties.id", selectedList);
            if (selectedList == null) {
                return;
            }
        }

        if (selectedList.size() > 0) {
            Object obj = selectedList.get(selectedList.size()-1);
            DataType dataType = null;
            ComboBoxEditor editor = (ComboBoxEditor)_parameterController.getCellEditor("value.id");
            if (obj instanceof ContextMap.FieldDefinitionWrapper) {
                FieldDefinition fd = ((ContextMap.FieldDefinitionWrapper)selectedList.
                    get(selectedList.size()-1)).getFieldDefinition();
                dataType = fd.getDataType();
                // Enumerations become a fixed, non-editable list of localized names. selectValue
                // is matched by identity (==), and without a match the first name is chosen. A
                // failure loading the names is logged, and the method returns before operators are
                // filled or the view repainted.
                if (IEnumeration.class.isAssignableFrom(dataType.getTypeClass())) {
                    try {
                        List enumerationsList = EnumerationLocalizationWrapper.getNamedEnumerationList(
                            fd.getValue().getClass().getName(), "policyValue", rm);
                        editor.setEditable(false);
                        Vector data = new Vector();
                        for (int i=0; i<enumerationsList.size(); i++) {
                            if (enumerationsList.get(i) != null) {
                                data.add(enumerationsList.get(i));
                                if (selectValue instanceof IEnumeration) {
                                    if (selectValue == enumerationsList.get(i)) {
                                        _parameterController.setValueForElement("value.id", data.get(data.size()-1));
                                        setValueSelection = true;
                                    }
                                }
                            }
                        }
                        _parameterController.setDataForElement("value.id", data);
                        if (!setValueSelection) {
                            if (data.size() > 0) {
                                _parameterController.setValueForElement("value.id", data.get(0));
                                setValueSelection = true;
                            }
                        }
                    } catch(Exception ex) {
                        Debug.printStackTrace(Debug.CRITICAL, BradeRexCommonConstants.POLICY_TAG, "Error in the resource mananger", ex);
                        return;
                    }
                } else if (dataType == DataType.BOOLEAN) {
                    editor.setEditable(false);
                    Vector boolVector = new Vector();
                    boolVector.addElement(Boolean.TRUE);
                    boolVector.addElement(Boolean.FALSE);
                    _parameterController.setDataForElement("value.id", boolVector);
                    _parameterController.setValueForElement("value.id", boolVector.get(0));
                } else {
                    // Other types get a free-text editor with no list, starting at "0" for
                    // integers and "" otherwise. A given selectValue replaces that start value
                    // with its toString text.
                    editor.setEditable(true);
                    _parameterController.setDataForElement("value.id", new Vector());
                    if (dataType == DataType.INTEGER ) {
                        _parameterController.setValueForElement("value.id", "0");
                    } else {
                        _parameterController.setValueForElement("value.id", "");
                    }
                }
            } else {
                editor.setEditable(true);
                _parameterController.setDataForElement("value.id", new Vector());
                _parameterController.setValueForElement("value.id", "");
                dataType = DataType.STRING;
            }

            if (!setValueSelection) {
                if (selectValue != null) {
                    _parameterController.setValueForElement("value.id", selectValue.toString());
                    setValueSelection = true;
                }
            }

            // The operators allowed for the type are wrapped for display, and selectOperator is
            // matched by identity. Example: with selectOperator null, no operator matches and the
            // first one in the list for the type is selected.
            List operatorList = SupportedTypesAndOperators.getOperators(dataType);
            Vector vector = new Vector();
            for(int i=0; i<operatorList.size(); i++) {
                vector.add(new EnumerationLocalizationWrapper((IEnumeration)operatorList.get(i), rm));
                if (selectOperator == operatorList.get(i)) {
                    _parameterController.setValueForElement("operator.id", vector.get(i));
                    setOperatorSelection = true;
                }
            }

            _parameterController.setDataForElement("operator.id", vector);
            if (!setOperatorSelection) {
                if (vector.size() > 0) {
                    _parameterController.setValueForElement("operator.id", vector.get(0));
                }
            }

        }

        // Repaints even when the path was empty and nothing was filled.
        _parameterController.view().repaint();
   }

   /**
    * True for any subtype other than daily or weekly time limits of EVENT or PROPERTY type. For
    * those it needs more than one row, row 0 holding a phrase, and any selection below row 1.
    */
   private boolean _isValidTimeLimitsEntry(TriggerSubType subType) {
        boolean result = true;
        if ((subType.getTriggerType() == TriggerType.EVENT ||
             subType.getTriggerType() == TriggerType.PROPERTY) &&
            ((subType == TriggerSubType.DAILY_EVENT_TIME_LIMITS)  ||
             (subType == TriggerSubType.WEEKLY_EVENT_TIME_LIMITS))) {
             if (_triggerTableModel.getRowCount() > 1) {
                 int [] selectionList = dialog().getTriggerTableSelections();
                 if ((selectionList != null) && (selectionList.length > 0)) {
                     if (selectionList[0] <= 1)
                         return false;
                }
                 TriggerTableUtil.TriggerTableRow row = (TriggerTableUtil.TriggerTableRow)_triggerTableModel.getActualRowList().get(0);
                 if (row.getTriggerPhrase() == null)
                     return false;
                 return true;
             } else {
                 return false;
             }
        }
        return result;
   }

   /**
    * True when the table has no rows, row 0 is empty, row 0 has the same subtype, or the new
    * subtype is a time limit, which may join any trigger. Any other change of subtype gives false.
    */
   private boolean _isValidCategory(TriggerSubType subType) {
        boolean result = true;
        if (_triggerTableModel.getRowCount() > 0) {
            TriggerTableUtil.TriggerTableRow row = (TriggerTableUtil.TriggerTableRow)_triggerTableModel.getActualRowList().get(0);
            TriggerPhrase phrase = row.getTriggerPhrase();
            if (phrase == null)
                return true;
            if (!phrase.getSubType().equals(subType.toString())) {
                if ( (subType == TriggerSubType.DAILY_EVENT_TIME_LIMITS)  ||
                      (subType == TriggerSubType.WEEKLY_EVENT_TIME_LIMITS)) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return result;
   }

   /**
    * A TIME subtype is accepted only while row 0 exists and holds no phrase. A table with no rows,
    * or with a header in row 0, gives false. Non-TIME subtypes give true.
    */
   private boolean _isValidTimeTriggerEntry(TriggerSubType subType) {
        boolean result = true;
        if (subType.getTriggerType() == TriggerType.TIME) {
             if (_triggerTableModel.getRowCount() > 0) {
                 TriggerTableUtil.TriggerTableRow row = (TriggerTableUtil.TriggerTableRow)_triggerTableModel.getActualRowList().get(0);
                 if(row.getTriggerPhrase() == null)
                     return true;
                 return false;
            } else {
                return false;
            }
        }
        return result;
   }

    public static class SelectionBroadCaster extends AbstractAction {

        public static String CHANGE_SELECTION = "changeSelection";

        public void actionPerformed(ActionEvent e) {
        }
    }

    /**
     * ListTableModel is cast to AbstractTableModel to fire row events, so this works only for
     * models that extend it.
     */
    private void fireTableDeleteEvent(ListTableModel model, int startIndex, int endIndex) {
        ((AbstractTableModel)model).fireTableRowsDeleted(startIndex, endIndex);
    }

    private void fireTableInsertEvent(ListTableModel model, int startIndex, int endIndex) {
        ((AbstractTableModel)model).fireTableRowsInserted(startIndex, endIndex);
    }


    /**
     * Returns the first row without a phrase, checking action and trigger rows alike. It returns 0
     * both when row 0 is empty and when no row is empty, so callers cannot tell those cases apart.
     */
    private int _getFirstEmptyIndex(ListTableModel model) {
        for (int i=0; i<model.getRowCount(); i++) {
            Object row = model.getActualRowList().get(i);
            if (row instanceof ActionTableUtil.ActionTableRow) {
                ActionTableUtil.ActionTableRow actionTableRow = (ActionTableUtil.ActionTableRow) row;
                if (actionTableRow.getActionPhrase() == null) {
                    return i;
                }
            } else if (row instanceof TriggerTableUtil.TriggerTableRow) {
                TriggerTableUtil.TriggerTableRow triggerTableRow = (TriggerTableUtil.TriggerTableRow) row;
                if (triggerTableRow.getTriggerPhrase() == null) {
                    return i;
                }
            }
        }
        return 0;

    }

    private FieldDefinitionGroup _getActionDefinitionGroup() {
        FieldDefinitionGroup fieldDefinitionGroup = null;
        return fieldDefinitionGroup;
    }

    /**
     * Turns the values in the action group's parameter view into an ActionPhrase, or returns null
     * after showing why. It switches _parameterController to the group's sub-controller. Each
     * entry is converted by the data type of the same-named field and stored at that field's
     * position. A group with no sub-controller id gives null without a message.
     */
    private ActionPhrase _getActionPhrase(FieldDefinitionGroup group, String type) {
        String id = (String)_actionControllerMap.get(group);
        ActionPhrase actionPhrase = null;
        if (id != null) {
            _parameterController = (PolicyParameterController)getSubController(id, PolicyParameterController.class);
            Map params = _parameterController.getParameterMap();
            Iterator iter = params.keySet().iterator();
            FieldDefinition[] fdList = new FieldDefinition[group.getFieldCount()];
            Object key = null;
            Object value = null;
            FieldDefinition fd = null;
            boolean exportToDatabase = false;
            boolean emailPolicy = false;
            String toAddress = null;
            String fromAddress = null;
            ExportInfo exportInfo = null;
            // Database actions also collect the connection fields into an ExportInfo for a
            // connection check. E-mail actions note their To and From values for the address
            // checks.
            if ( group.getName().equals("Database")) {
                exportToDatabase = true;
                exportInfo = new ExportInfo();
            } else if ( group.getName().equals("EMail") || group.getName().equals("E-mail")) {
                emailPolicy = true;
            }

            while (iter.hasNext()) {
                key = iter.next();
                value = params.get(key);
                fd = null;
                int fieldIndex = 0;
                DataType dataType = null;
                FieldDefinition fdFromGroupDef = null;
                if (exportToDatabase) {
                    // For database actions, any null parameter value aborts with the empty-data
                    // message.
                    if (value == null) {
                        _showErrorMessage(EMPTY_DATA_ERROR_ID);
                        return null;
                    }
                    if (key.equals("Host IP")) {
                        exportInfo.setHost((String)value);
                    } else if (key.equals("Port")) {
                        exportInfo.setPort((String)value);
                    } else if (key.equals("DB Driver")) {
                        exportInfo.setDriver((String)value);
                    } else if (key.equals("User ID")) {
                        exportInfo.setUserName((String)value);
                    } else if (key.equals("Password")) {
                        exportInfo.setPassWord((String)value);
                    }
                } else if (emailPolicy) {
                    if (key.equals("To")) {
                        toAddress = (String)value;
                    } else if (key.equals("From")) {
                        fromAddress = (String)value;
                    }
                }

                // The field position and type come from the group's definition with the same name
                // as the map key.
                for (int i=0; i<group.getFieldCount(); i++) {
                    fdFromGroupDef = group.getFieldDefinition(i);
                    if (fdFromGroupDef.getName().equals((String)key)) {
                        fieldIndex = i;
                        dataType = fdFromGroupDef.getDataType();
                        break;
                    }
                }

                // Enumerations are rebuilt from text. The value, or a DataItem's value, is passed
                // to getEnumeration on the group field's default value.
                if (IEnumeration.class.isAssignableFrom(dataType.getTypeClass())) {
                    String data = null;
                    if (value instanceof DataItem) {
                        data = ((DataItem)value).getValue();
                    } else {
                        data = (String)value;
                    }
                    value = ((IEnumeration)fdFromGroupDef.getValue()).getEnumeration(data);
                    fd = new FieldDefinition((String)key, "Test", dataType, value);
                } else if (dataType == DataType.INTEGER) {
                    int result = _parseToInt((String)value);
                    if (result == -1) {
                        _showInvalidDataMessage((String)value);
                        return null;
                    } else {
                        fd = new FieldDefinition((String)key, "Test", DataType.INTEGER, new Integer((String)value));
                    }
                } else if (dataType == DataType.SWITCHMAP) {
                    fd = new FieldDefinition((String)key, "Test", DataType.SWITCHMAP, value);
                } else {
                    // Remaining types: a String or a DataItem's value becomes a STRING field. An
                    // array becomes a STRING_ARRAY of its items' values or strings, and an empty
                    // array is rejected with the field name. A null value becomes an empty STRING.
                    if (value instanceof String) {
                        fd = new FieldDefinition((String)key, "Test", DataType.STRING, value);
                    } else if (value instanceof DataItem) {
                        fd = new FieldDefinition((String)key, "Test", DataType.STRING, ((DataItem)value).getValue());
                    } else if (value instanceof Object[]) {
                        List list = new ArrayList();
                        Object [] itemList = (Object[])value;
                        if (itemList.length == 0) {
                            _showInvalidSelectionMessage((String)key);
                            return null;
                        }
                        for (int i=0; i<itemList.length; i++) {
                            if (itemList[i] instanceof DataItem) {
                                DataItem dataItem = (DataItem)itemList[i];
                                list.add(dataItem.getValue());
                            } else {
                                list.add((String)itemList[i]);
                            }
                        }
                        fd = new FieldDefinition((String)key, "Test", DataType.STRING_ARRAY, (String[])list.toArray(new String[list.size()]));
                    }

                    if (value == null) {
                        fd = new FieldDefinition((String)key, "Test", DataType.STRING, "");
                    }
                }

                fdList[fieldIndex] = fd;
            }

            // Fields that had no entry in the parameter map stay null in this list.
            ArrayList fieldList = new ArrayList();
            for(int i=0; i<fdList.length; i++) {
                fieldList.add(fdList[i]);
            }

            FieldDefinitionGroup fieldGroup = new FieldDefinitionGroup(group.getName(),
                group.getDescription(),
                fieldList);
            actionPhrase = new ActionPhrase(type, group.getName(), fieldGroup);
            // E-mail actions first offer to configure a mail server if none is set, then check the
            // To and From addresses. A non-null message from either check is shown and the phrase
            // is dropped. For database actions, a failed connection check only offers the export
            // dialog; the phrase is still returned.
            if ( group.getName().equals("EMail") || group.getName().equals("E-mail")) {
                _validateEmailServer();
                String message = SANExport.validateMailToAddress(toAddress);
                if ((message != null)) {
                    // Display error msg to the user and let him try again
                    showErrorBox(message);
                    return null;
                }
                message = SANExport.validateMailFromAddress(fromAddress);
                if ((message != null)) {
                    // Display error msg to the user and let him try again
                    showErrorBox(message);
                    return null;
                }
            }
            if (exportToDatabase) {
                _validateDatabaseConnection(exportInfo);
            }
            return actionPhrase;
        }

        return actionPhrase;
    }

    /**
     * Linear search by field name. Returns the first match's type, or null when no field has that
     * name.
     */
    private DataType _getDataType(String name, FieldDefinitionGroup fieldDefinitionGroup) {
        Collection collection = fieldDefinitionGroup.getFieldDefinitions();
        Iterator iter = collection.iterator();
        FieldDefinition fd;
        while (iter.hasNext()) {
            fd = (FieldDefinition)iter.next();
            if (fd.getName().equals(name)) {
                return fd.getDataType();
            }
        }

        return null;
    }

    /**
     * Builds a trigger phrase from the values in the current parameter view, chosen by the
     * subtype's code. Scheduled and time-limit codes parse four-digit times through _TimeParser.
     * They store the raw inputs in clientData under the element ids they came from, so
     * _showTriggerWorkSpace can restore them. Event codes go to _getEventDefinition. Invalid input
     * shows a message and returns null.
     */
    private TriggerPhrase _getTriggerPhrase(TriggerSubType triggerSubType, TriggerLogicalOperator logicalOperator) {
        FieldDefinition fieldDefinition = null;
        String property = "";
        String description = "";
        String op = null;
        String value = null;
        int hour = 0;
        int endHour = 0;
        int minutes = 0;
        int endMinutes = 0;
        int month = 0;
        int year = 0;
        String str = null;
        _TimeParser timeParser = null;
        int day = 0;
        int sDay = 0;
        int eDay = 0;
        DataItem startDay = null;
        DataItem endDay = null;
        DataItem startMonth = null;
        DataItem startYear = null;
        TriggerPhrase triggerPhrase = null;
        Operator fieldOperator = Operator.EQ;
        ContextType contextType = ContextType.DEVICE;
        HashMap clientData = null;
        String endTime;
        switch (triggerSubType.getTypeCode()) {
            // Daily schedule. Each selected day item whose id is n marks selectedDays[n-1], so ids
            // run from 1 to 7, and ids that do not parse are skipped. Example: ids "2" and "4" set
            // positions 1 and 3. No selected days shows the invalid-days message.
            case 4:
                property = (String)_parameterController.getValueForElement("properties.id");
                str = (String) _parameterController.getValueForElement("valueStartTime.id");
                Object [] dayList = (Object[]) _parameterController.getValueForElement("valueStartDay.id");
                clientData = new HashMap();
                clientData.put("properties.id", property);
                clientData.put("valueStartTime.id", str);
                clientData.put("valueStartDay.id", dayList);
                timeParser = new _TimeParser(str);
                if (timeParser.isValidData()) {
                    hour = timeParser.getHour();
                    minutes = timeParser.getMinutes();
                } else {
                    _showInvalidDataMessage(str);
                    return null;
                }
                boolean[] selectedDays = new boolean[7];
                if (( dayList != null) && (dayList.length > 0)) {
                    for (int i=0; i<dayList.length; i++) {
                        DataItem dataItem = (DataItem)dayList[i];
                        day = _parseToInt(dataItem.getId());
                        if (day < 0) {
                            continue;
                        }
                        selectedDays[day-1] = true;
                    }
                    // If the info constructor throws IllegalArgumentException, the error is logged,
                    // a message is shown and no phrase is built; the same holds
                    // in each case below.
                    try {
                        TimeBasedTriggerInfo info = new TimeBasedTriggerInfo(3, hour, minutes, selectedDays);
                        fieldDefinition = new FieldDefinition(property, description, DataType.TIMEBASEDTRIGGERINFO, info);
                    } catch (IllegalArgumentException ex) {
                        Debug.printStackTrace(Debug.CRITICAL, BradeRexCommonConstants.POLICY_TAG, "Error in building TimeBasedTriggerInfo in Time - Monthly", ex);
                        _showInvalidDataMessage(str);
                        return null;
                    }
                }  else {
                    _showInvalidDaysMessage();
                    return null;
                }
                break;

            // Weekly schedule: one start time plus a single start day taken from the day item's
            // id.
            case 5:
                property = (String)_parameterController.getValueForElement("properties.id");
                str = (String) _parameterController.getValueForElement("valueStartTime.id");
                startDay = (DataItem) _parameterController.getValueForElement("valueStartDay.id");
                clientData = new HashMap();
                clientData.put("properties.id", property);
                clientData.put("valueStartTime.id", str);
                clientData.put("valueStartDay.id", startDay);
                timeParser = new _TimeParser(str);
                if (timeParser.isValidData()) {
                    hour = timeParser.getHour();
                    minutes = timeParser.getMinutes();
                } else {
                    _showInvalidDataMessage(str);
                    return null;
                }
                day = _parseToInt(startDay.getId());
                try {
                    TimeBasedTriggerInfo info = new TimeBasedTriggerInfo(4, hour, minutes, day);
                    fieldDefinition = new FieldDefinition(property, description, DataType.TIMEBASEDTRIGGERINFO, info);
                } catch (IllegalArgumentException ex) {
                    Debug.printStackTrace(Debug.CRITICAL, BradeRexCommonConstants.POLICY_TAG, "Error in building TimeBasedTriggerInfo in Time - Monthly", ex);
                    _showInvalidDataMessage(str);
                    return null;
                }
                break;

            // Hourly schedule: the start time field holds minutes past the hour, 0 to 59, not
            // HHMM. "30" gives 30; "75" is rejected.
            case 8:
                property = (String)_parameterController.getValueForElement("properties.id");
                str = (String) _parameterController.getValueForElement("valueStartTime.id");
                clientData = new HashMap();
                clientData.put("properties.id", property);
                clientData.put("valueStartTime.id", str);
                minutes = _parseToInt(str);
                if ((minutes < 0) || (minutes > 59)) {
                    _showInvalidDataMessage(str);
                    return null;
                }
                try {
                    TimeBasedTriggerInfo info = new TimeBasedTriggerInfo(2, minutes);
                    fieldDefinition = new FieldDefinition(property, description, DataType.TIMEBASEDTRIGGERINFO, info);
                } catch (IllegalArgumentException ex) {
                    Debug.printStackTrace(Debug.CRITICAL, BradeRexCommonConstants.POLICY_TAG, "Error in building TimeBasedTriggerInfo in Time - Hourly ", ex);
                    _showInvalidDataMessage(str);
                    return null;
                }
                break;

            // Monthly schedule: the number passed after the time is parsed from the month item's
            // value, not its id.
            case 6:
                property = (String)_parameterController.getValueForElement("properties.id");
                str = (String) _parameterController.getValueForElement("valueStartTime.id");
                startMonth = (DataItem) _parameterController.getValueForElement("valueStartMonth.id");
                clientData = new HashMap();
                clientData.put("properties.id", property);
                clientData.put("valueStartTime.id", str);
                clientData.put("valueStartMonth.id", startMonth);
                timeParser = new _TimeParser(str);
                if (timeParser.isValidData()) {
                    hour = timeParser.getHour();
                    minutes = timeParser.getMinutes();
                } else {
                    _showInvalidDataMessage(str);
                    return null;
                }
                day = _parseToInt(startMonth.getValue());
                try {
                    TimeBasedTriggerInfo info = new TimeBasedTriggerInfo(5, hour, minutes, day);
                    fieldDefinition = new FieldDefinition(property, description, DataType.TIMEBASEDTRIGGERINFO, info);
                } catch (IllegalArgumentException ex) {
                    Debug.printStackTrace(Debug.CRITICAL, BradeRexCommonConstants.POLICY_TAG, "Error in building TimeBasedTriggerInfo in Time - Monthly", ex);
                    _showInvalidDataMessage(str);
                    return null;
                }
                break;

            // One-time schedule: day and year come from the items' values, while the month comes
            // from the month item's id.
            case 7:
                property = (String)_parameterController.getValueForElement("properties.id");
                str = (String) _parameterController.getValueForElement("valueStartTime.id");
                startMonth = (DataItem) _parameterController.getValueForElement("valueStartMonth.id");
                startDay = (DataItem) _parameterController.getValueForElement("valueStartDay.id");
                startYear = (DataItem) _parameterController.getValueForElement("valueStartYear.id");
                clientData = new HashMap();
                clientData.put("properties.id", property);
                clientData.put("valueStartTime.id", str);
                clientData.put("valueStartDay.id", startDay);
                clientData.put("valueStartMonth.id", startMonth);
                clientData.put("valueStartYear.id", startYear);
                timeParser = new _TimeParser(str);
                if (timeParser.isValidData()) {
                    hour = timeParser.getHour();
                    minutes = timeParser.getMinutes();
                } else {
                    _showInvalidDataMessage(str);
                    return null;
                }
                day = _parseToInt(startDay.getValue());
                month = _parseToInt(startMonth.getId());
                year = _parseToInt(startYear.getValue());
                try {
                    TimeBasedTriggerInfo info = new TimeBasedTriggerInfo(1, hour, minutes, month, day, year);
                    fieldDefinition = new FieldDefinition(property, description, DataType.TIMEBASEDTRIGGERINFO, info);
                } catch (IllegalArgumentException ex) {
                    Debug.printStackTrace(Debug.CRITICAL, BradeRexCommonConstants.POLICY_TAG, "Error in building TimeBasedTriggerInfo in Time - Monthly", ex);
                    _showInvalidDataMessage(str);
                    return null;
                }
                break;

            // Daily limits: start and end times in HHMM, both paired with day 1 and a first
            // argument of true. Example: "0800" and "1730" give 8:00 to 17:30.
            case 12:
                property = (String)_parameterController.getValueForElement("properties.id");
                str = (String) _parameterController.getValueForElement("valueStartTime.id");
                clientData = new HashMap();
                timeParser = new _TimeParser(str);
                if (timeParser.isValidData()) {
                    hour = timeParser.getHour();
                    minutes = timeParser.getMinutes();
                } else {
                    _showInvalidDataMessage(str);
                    return null;
                }
                endTime = (String) _parameterController.getValueForElement("valueEndTime.id");
                timeParser = new _TimeParser(endTime);
                if (timeParser.isValidData()) {
                    endHour = timeParser.getHour();
                    endMinutes = timeParser.getMinutes();
                } else {
                    _showInvalidDataMessage(endTime);
                    return null;
                }
                clientData.put("properties.id", property);
                clientData.put("valueStartTime.id", str);
                clientData.put("valueEndTime.id", endTime);
                try {
                    DoubleDateNode info = new DoubleDateNode(true, 1,
                        hour, minutes, 1, endHour, endMinutes);
                    fieldDefinition = new FieldDefinition(property, description, DataType.DOUBLEDATENODE, info);
                } catch (IllegalArgumentException ex) {
                    Debug.printStackTrace(Debug.CRITICAL, BradeRexCommonConstants.POLICY_TAG, "Error in building TimeBasedTriggerInfo in Time - Monthly", ex);
                    _showInvalidDataMessage(str);
                    return null;
                }
                break;

            // Weekly limits: the same two times plus start and end days taken from item ids, with
            // a first argument of false. clientData is filled only after every input has parsed.
            case 13:
                property = (String)_parameterController.getValueForElement("properties.id");
                str = (String) _parameterController.getValueForElement("valueStartTime.id");
                timeParser = new _TimeParser(str);
                if (timeParser.isValidData()) {
                    hour = timeParser.getHour();
                    minutes = timeParser.getMinutes();
                } else {
                    _showInvalidDataMessage(str);
                    return null;
                }
                endTime = (String) _parameterController.getValueForElement("valueEndTime.id");
                timeParser = new _TimeParser(endTime);
                if (timeParser.isValidData()) {
                    endHour = timeParser.getHour();
                    endMinutes = timeParser.getMinutes();
                } else {
                    _showInvalidDataMessage(endTime);
                    return null;
                }
                startDay = (DataItem) _parameterController.getValueForElement("valueStartDay.id");
                sDay = _parseToInt(startDay.getId());
                endDay = (DataItem) _parameterController.getValueForElement("valueEndDay.id");
                eDay = _parseToInt(endDay.getId());

                clientData = new HashMap();
                clientData.put("properties.id", property);
                clientData.put("valueStartTime.id", str);
                clientData.put("valueEndTime.id", endTime);
                clientData.put("valueStartDay.id", startDay);
                clientData.put("valueEndDay.id", endDay);

                try {
                    DoubleDateNode info = new DoubleDateNode(false,
                        sDay, hour, minutes, eDay, endHour, endMinutes);
                    fieldDefinition = new FieldDefinition(property, description, DataType.DOUBLEDATENODE, info);
                } catch (IllegalArgumentException ex) {
                    Debug.printStackTrace(Debug.CRITICAL, BradeRexCommonConstants.POLICY_TAG, "Error in building TimeBasedTriggerInfo in Time - Monthly", ex);
                    _showInvalidDataMessage(str);
                    return null;
                }
                break;

            // Event subtypes build their phrase from the property, operator and value elements
            // instead of times.
            case 9:
                return _getEventDefinition(triggerSubType, logicalOperator);


            case 10:
                return _getEventDefinition(triggerSubType, logicalOperator);


            case 11:
                return _getEventDefinition(triggerSubType, logicalOperator);


            case 14:
                return _getEventDefinition(triggerSubType, logicalOperator);

            default:
                break;
        }

        // Time phrases use the fixed EQ operator and DEVICE context. An unknown code reaches here
        // with a null field definition and null client data.
        EnumerationLocalizationWrapper operatorString = new EnumerationLocalizationWrapper(fieldOperator, rm);
        triggerPhrase = new TriggerPhrase(triggerSubType.getTriggerType(), triggerSubType.toString(),
            logicalOperator, fieldDefinition, fieldOperator, operatorString.toString(), contextType);
        triggerPhrase.setClientData((Object)clientData);
        return triggerPhrase;
    }

    /**
     * Builds an event condition from the properties path, the chosen operator and the entered
     * value. The path's first element is the ContextType, and its last is either a field wrapper
     * or a plain property name. With an empty path the phrase gets no field definition and no
     * context.
     */
    private TriggerPhrase _getEventDefinition(TriggerSubType triggerSubType, TriggerLogicalOperator logicalOperator) {

        List selectedList = (List)_parameterController.getValueForElement("properties.id");
        EnumerationLocalizationWrapper opWrapper = (EnumerationLocalizationWrapper)_parameterController.getValueForElement("operator.id");
        Operator fieldOperator = (Operator)opWrapper.getEnumeration();
        Object value = _parameterController.getValueForElement("value.id");
        FieldDefinition fieldDefinition = null;
        String description = "";
        String property = null;
        DataType dataType = DataType.STRING;
        ContextType contextType = null;
        int integerValue = -1;

        if ((selectedList != null) && (selectedList.size() > 0)) {
            contextType = (ContextType)selectedList.get(0);
            Object obj = selectedList.get(selectedList.size()-1);
            if (obj instanceof ContextMap.FieldDefinitionWrapper) {
                fieldDefinition = ((ContextMap.FieldDefinitionWrapper)selectedList.
                    get(selectedList.size()-1)).getFieldDefinition();
                dataType = fieldDefinition.getDataType();
                // Enumeration values are unwrapped and passed through clone() before use. Integer
                // values must parse, and text that fails, or a literal -1, is rejected.
                if (value instanceof EnumerationLocalizationWrapper) {
                    value = ((EnumerationLocalizationWrapper)value).getEnumeration();
                    value = ((IEnumeration)value).clone();
                } else if (dataType == DataType.INTEGER) {
                    integerValue = _parseToInt((String)value);
                    if (integerValue == -1) {
                        _showInvalidDataMessage((String)value);
                        return null;
                    } else {
                        value = new Integer((String)value);
                    }
                }
                property = fieldDefinition.getName();
                description = fieldDefinition.getDescription();
            } else {
                property = (String)obj;
            }

            // With a null value, the wrapper's own field definition, if there was one, is kept
            // unchanged.
            if (value != null) {
                fieldDefinition = new FieldDefinition(property, description, dataType, value);
            }
        }

        EnumerationLocalizationWrapper operatorString = new EnumerationLocalizationWrapper(fieldOperator, rm);

        TriggerPhrase triggerPhrase = new TriggerPhrase(triggerSubType.getTriggerType(), triggerSubType.toString(),
            logicalOperator, fieldDefinition, fieldOperator, operatorString.toString(), contextType);
        return triggerPhrase;
    }

    /**
     * Fetches the current policy list from the engine. It updates when a policy with the same ID
     * is present and adds otherwise.
     */
    private void _setPolicy(PolicyInfo info) {
        List policyInfoList = PolicyControllerUtil.getPolicies(_session, _remotePolicyEngine);
        if (_isExisting(policyInfoList, info.getID())) {
            _updatePolicy(info);
        } else {
            _addPolicy(info);
        }
    }

    /**
     * IDs are compared with equals, so a null policyId matches nothing.
     */
    private boolean _isExisting(List policyInfoList, Integer policyId) {
        PolicyInfo policyInfo = null;
        for (int i=0; i<policyInfoList.size(); i++) {
            policyInfo = (PolicyInfo)policyInfoList.get(i);
            if (policyInfo.getID().equals(policyId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Failures are logged and shown but not rethrown, so the caller carries on as after a success;
     * _updatePolicy handles failures the same way.
     */
    private void _addPolicy(PolicyInfo info) {
        try {
            PolicyControllerUtil.addPolicy(_session, _remotePolicyEngine, info);
        } catch (Exception ex) {
            Debug.printStackTrace(Debug.CRITICAL, BradeRexCommonConstants.POLICY_TAG, "Could not add the policy ", ex);
            _showErrorMessage(SET_POLICY_ERROR_ID);
        }
    }

    private void _updatePolicy(PolicyInfo info) {
        try {
            PolicyControllerUtil.updatePolicy(_session, _remotePolicyEngine, info);
        } catch (Exception ex) {
            Debug.printStackTrace(Debug.CRITICAL, BradeRexCommonConstants.POLICY_TAG, "Could not update the policy ", ex);
            _showErrorMessage(SET_POLICY_ERROR_ID);
        }
    }

    /**
     * Fills the dialog from the PolicyDialogInfo. The trigger/action list is built in a fixed
     * order that other methods index by position: the "Trigger" header at 0, the event category at
     * 1, Time Limits at 2, the time category at 3, the "Actions" header, then the action
     * categories. Both tables are populated from the policy and padded through addEmptyRows with
     * 10. Finally, one row or list entry is selected.
     */
    public void setInfo(PolicyDialogInfo dialogInfo) {

        // Get submap for this policy
        _actionControllerMap = dialogInfo.getActionControllerMap();

        Collection groupList = dialogInfo.getGroupList();
        DefaultComboBoxModel groupListModel = dialog().getGroupListModel();

        Iterator iter = groupList.iterator();
        String group;
        while (iter.hasNext()) {
            group = (String)iter.next();
            // Null group names are skipped.
            if (group !=null)
                groupListModel.addElement(group);
        }

        _policyInfo = dialogInfo.getPolicyInfo();

        group = _policyInfo.getGroup();
        if (group != null)
            dialog().setGroupName(group);

        String str = _policyInfo.getName();
        // A null name or description is shown as empty text.
        if(str == null)
            str = "";

        dialog().setName(str);
        str = _policyInfo.getDescription();
        if(str == null)
            str = "";

        dialog().setDescription(str);

        StringBuffer sb = new StringBuffer();
        // mode 3: add, 1: copy, 2: edit
        if(dialogInfo.getMode() == 3) {
            _helpKey = "policyDialogAdd.id";
            sb.append("Add ");
        } else if(dialogInfo.getMode() == 1) {
            sb.append("Copy ");
        } else if(dialogInfo.getMode() == 2) {
            _helpKey = "policyDialogEdit.id";
            sb.append("Edit ");
        }

        // Title example: edit mode for policy ID 12 gives "Edit Policy # 12". A mode other than
        // the three named gives just "Policy # 12".
        sb.append("Policy # ").append(_policyInfo.getID());

        dialog().setDialogTitle(sb.toString());

        _triggerActionListModel = dialog().getTriggerActionListModel();
        _triggerActionListModel.addElement("Trigger");

        Capability [] eventCapabilities = dialogInfo.getEventCapabilities();
        PolicyDialog.Category category = new PolicyDialog.Category(1, TriggerType.EVENT);

        // Event subtypes are found from the capabilities by definition name. The performance event
        // is added only when the session's license enables performance, and a name with no
        // matching subtype is skipped.
        for (int i=0; i<eventCapabilities.length; i++) {
            EventCapability capability = (EventCapability)(Object)eventCapabilities[i];
            FieldDefinitionGroup definition = capability.getDefinition();
            TriggerSubType subType = null;
            if (definition.getName().equals("Performance Event")) {
                if(_session.getLicense().isPerformanceEnabled()) {
                    subType = TriggerSubType.getTriggerSubType(definition.getName());
                }
            } else {
                subType = TriggerSubType.getTriggerSubType(definition.getName());
            }
            if (subType != null) {
                subType.setFieldDefinitionGroup(definition);
                category.addSubCategory(subType);
            }
        }

        category.setIndentLevel(11);
        _triggerActionListModel.addElement(category);

        category = new PolicyDialog.Category(1, TriggerType.EVENT);
        category.setIndentLevel(12);
        category.addSubCategory(TriggerSubType.DAILY_EVENT_TIME_LIMITS);
        category.addSubCategory(TriggerSubType.WEEKLY_EVENT_TIME_LIMITS);
        category.setDisplayLabel("Time Limits");
        _triggerActionListModel.addElement(category);

        // The time category receives all TIME subtypes in one call, at indent level 11.
        _triggerActionListModel.addElement(new PolicyDialog.Category(1,TriggerType.TIME, TriggerSubType.getTriggerSubTypes(TriggerType.TIME), 11));
        _triggerActionListModel.addElement("Actions");

        Capability [] actionCapabilities = dialogInfo.getActionCapabilities();

        // Action categories are grouped by name in a TreeMap, so they appear sorted by name. The
        // Zone category is left out, and its definitions are not entered in _actionNameMap either.
        TreeMap actionMap = new TreeMap();
        for (int i=0; i<actionCapabilities.length; i++) {
            ActionCapability capability = (ActionCapability)(Object)actionCapabilities[i];
            String categoryName = capability.getCategory();
            if (!categoryName.equals("Zone")) {
                category = (PolicyDialog.Category)actionMap.get(categoryName);
                if (category != null) {
                    category.addSubCategory(capability.getDefinition());
                } else {
                    category = new PolicyDialog.Category(2, capability.getCategory());
                    category.setIndentLevel(11);
                    category.addSubCategory(capability.getDefinition());
                    actionMap.put(categoryName, category);
                }
                _actionNameMap.put(capability.getDefinition().getName(), categoryName);
            }
        }

        iter = actionMap.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String)iter.next();
            _triggerActionListModel.addElement(actionMap.get(key));
        }

        PolicyControllerUtil.populateModel(_triggerTableModel, _actionTableModel, _policyInfo);

        ActionTableUtil.addEmptyRows(_actionTableModel, 10);
        TriggerTableUtil.addEmptyRows(_triggerTableModel, 10);

        dialog().setActive(_policyInfo.getActive());

        // Preselection order: the requested trigger row first, then the requested action row,
        // otherwise list entry 1, the event category.
        if (dialogInfo.isTriggerSelected()) {
            TriggerTableUtil.TriggerTableRow triggerTableRow = (TriggerTableUtil.TriggerTableRow)_triggerTableModel.
                getActualRowList().get(dialogInfo.getSelectedTriggerIndex());
            if (triggerTableRow != null) {
                dialog().setTriggerTableSelection(triggerTableRow);
                return;
            }
        }

        if (dialogInfo.isActionSelected()) {
            ActionTableUtil.ActionTableRow actionTableRow = (ActionTableUtil.ActionTableRow)_actionTableModel.
                getActualRowList().get(dialogInfo.getSelectedActionIndex());
            if (actionTableRow != null) {
                dialog().setActionTableSelection(actionTableRow);
                return;
            }
        }

        dialog().setTriggerActionSelection(1);

    }

    /**
     * Empty for copy mode and for any mode setInfo does not name.
     */
    public String getHelpKey() {
        return _helpKey;
    }

    /**
     * Collects the dialog into a new PolicyInfo, or returns null. Any message is composed in the
     * finally block from errorString followed by SET_POLICY_ERROR. A general exception is
     * logged and reported with SET_POLICY_ERROR alone.
     */
    private PolicyInfo _getPolicyInfo() {

        String name = dialog().getName();
        String group = dialog().getGroupName();
        String description = dialog().getDescription();
        PolicyInfo newPolicyInfo = null;
        String errorString = null;
        try {
            TriggerInfo ti = null;
            ITriggerDetails triggerDetails = null;

            // Each early return below still passes through the finally block, so the error string
            // set just before it is shown.
            TriggerTableInfo triggerTableInfo = TriggerTableUtil.getTriggerTableInfo(_triggerTableModel);

            TriggerType triggerType = null;
            if (triggerTableInfo == null) {
                errorString = rm.getString(INVALID_TRIGGER_ERROR);
                Debug.println(Debug.CRITICAL, BradeRexCommonConstants.POLICY_TAG, "TriggerTableInfo is null");
                return null;
            } else {
                triggerType = triggerTableInfo.getType();
            }
            List triggerList = triggerTableInfo.getTriggerPhraseList();
            if ((triggerList == null) || (triggerList.size() == 0)) {
                errorString = rm.getString(INVALID_TRIGGER_ERROR);
                Debug.printStackTrace(Debug.CRITICAL, BradeRexCommonConstants.POLICY_TAG, "Error parsing trigger info, got null or empty triggerList");
                return null;
            }

            TriggerPhrase triggerPhrase = (TriggerPhrase)triggerList.get(0);

            Debug.println(Debug.CRITICAL, BradeRexCommonConstants.POLICY_TAG, "%%%STUB%%% using trigger type: "+triggerType.toString());
            // Event triggers become one expression built from the table, keyed by the event type
            // named by the first phrase's subtype. A parse exception is reported as mismatched
            // parentheses, and a null result as an evaluation error.
            if (triggerType == TriggerType.EVENT) {
                try {
                    triggerDetails = TriggerUtil.getExpressionTriggerInfo(triggerTableInfo, EventType.getEventType(triggerPhrase.getSubType()));

                } catch ( Exception e) {
                    errorString = rm.getString(MISMATCH_PARENTH_ERROR);
                    Debug.printStackTrace(Debug.CRITICAL, BradeRexCommonConstants.POLICY_TAG, "Error parsing trigger info", e);
                    return null;
                }

                if (triggerDetails == null) {
                    errorString = rm.getString(TRIGGER_EVAL_ERROR);
                    Debug.printStackTrace(Debug.CRITICAL, BradeRexCommonConstants.POLICY_TAG, "Error parsing trigger info, got null TriggerDetails");
                    return null;
                }
                ti = new TriggerInfo(triggerType, triggerDetails);
            } else if (triggerList != null) { // a time based trigger
                ti = new TriggerInfo(triggerType, (TimeBasedTriggerInfo)(triggerPhrase.getFieldDefinition().getValue()));
            }

            List groupList = ActionTableUtil.getActionGroupList(_actionTableModel);

            boolean active = dialog().isActive();
            // The new policy keeps the old ID and last-modifier id, and the name is passed in two
            // positions. Client data carries the trigger phrase list and the action name map, in
            // that order.
            newPolicyInfo = new PolicyInfo(_policyInfo.getUserIDLastModified(), active, true, name, _policyInfo.getID(), name, group, description, ti, groupList);
            List infoList = new ArrayList();
            infoList.add(triggerTableInfo.getTriggerPhraseList());
            infoList.add(_actionNameMap);
            newPolicyInfo.setClientData(infoList);

        } catch (Exception e) {
            Debug.printStackTrace(Debug.CRITICAL, BradeRexCommonConstants.POLICY_TAG, "Error in creating a policy", e);
            errorString = "";
        } finally {
            // Example: a parenthesis error shows the parenthesis text directly followed by the
            // set-policy text, with no separator added.
            if (errorString != null) {
                showErrorBox(errorString +
                    rm.getString(SET_POLICY_ERROR));
            }
        }

        return newPolicyInfo;
    }

    /**
     * Returns -1 for text that does not parse, including null. -1 doubles as the error value, so a
     * genuine -1 cannot be told apart.
     */
    private int _parseToInt(String str) {
        int value = -1;
        try {
            value = Integer.parseInt(str);
        } catch (NumberFormatException ex) {
            Debug.println(Debug.CRITICAL, BradeRexCommonConstants.POLICY_TAG, "Error in parseToInt " + str);
        }

        return value;
    }

    /**
     * On a trigger change event, ends editing and selects the first empty condition row, ready for
     * the next paste.
     */
    private class SelectionListener implements PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent evt) {

            dialog().stopEditing();
            int index = _getFirstEmptyIndex(_triggerTableModel);
            TriggerTableUtil.TriggerTableRow row =
                (TriggerTableUtil.TriggerTableRow) _triggerTableModel.getActualRowList().get(index);
            dialog().setTriggerTableSelection(row);
        }

    }

    /**
     * Parses a time given as four digits, HHMM.
     */
    private class _TimeParser {
        int _hour = -1;
        int _minutes = -1;
        boolean _isValidData = true;

        /**
         * Needs exactly four characters. "0930" gives hour 9 and minutes 30; "930" is rejected for
         * its length, and "2360" for minutes above 59. After a length rejection, hour and minutes
         * stay -1.
         */
        public _TimeParser(String time) {
            int count = 0;
            if (time == null || time.length() != 4) {
                _isValidData = false;
            } else {
                _hour = _parseToInt(time.substring(0, 2));
                _minutes = _parseToInt(time.substring(2, 4));
                if (_hour == -1 || _hour > 23 || _minutes == -1 || _minutes > 59) {
                    _isValidData = false;
                }
            }
        }

        public boolean isValidData() {
            return _isValidData;
        }

        public int getHour() {
            return _hour;
        }

        public int getMinutes() {
            return _minutes;
        }
    }

    /**
     * When the connection check fails, asks with the export confirmation message. Yes runs the
     * global sanExport action with an ACTION_PERFORMED event (id 1001); No leaves things as they
     * are.
     */
    private void _validateDatabaseConnection (ExportInfo exportInfo) {
        if (_isValidDatabaseConnection(exportInfo)) {
            return;
        }
        int option = JOptionPane.showConfirmDialog(
            null,
            rm.getString(CONFIRM_EXPORT_DIALOG_MESSAGE_KEY),
            rm.getString(CONFIRM_EXPORT_DIALOG_TITLE_KEY),
            JOptionPane.YES_NO_OPTION
        );
        if (option == JOptionPane.YES_OPTION) {
            Action action = Xul.getAction("sanExport");
            action.actionPerformed(new ActionEvent("PolicyDialog", 1001, null));
        }
    }

    /**
     * Asks the server, through the session's login info and client token, to test the connection
     * described by exportInfo. Any exception counts as a failed test.
     */
    private boolean _isValidDatabaseConnection(ExportInfo exportInfo) {
        boolean isValidDatabaseConnection = false;
        try {
            isValidDatabaseConnection = _session.getBasicLoginInfo().getISanMgrInterface().
                checkDatabaseConnection(_session.getBasicLoginInfo().getClientToken(), exportInfo);
        } catch (Exception ex)  {
            return false;
        }
        return isValidDatabaseConnection;
    }

    /**
     * Returns true when a mail server is set. Otherwise it asks the user, and on Yes opens the
     * event notification dialog as modal with the session, then checks again. No, or a server
     * still missing, gives false.
     */
    private boolean _validateEmailServer() {
        if (_emailServer() != null) {
            return true;
        }
        int option = JOptionPane.showConfirmDialog(
            null,
            rm.getString(CONFIRM_EMAILSERVER_DIALOG_MESSAGE_KEY),
            rm.getString(CONFIRM_EMAILSERVER_DIALOG_TITLE_KEY),
            JOptionPane.YES_NO_OPTION
        );
        if (option == JOptionPane.YES_OPTION) {
            Parameters params = new Parameters();
            params.setObject("ISession",_session);
            WindowFeatures wf = new WindowFeatures();
            wf.setModal(Boolean.TRUE);
            Xul.openDialog("EventNotificationDialog.xml", params, wf);
            if (_emailServer() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * An empty server name is treated as none. A failure reading the notification info is logged
     * and also gives null.
     */
    private String _emailServer() {
        String emailServer = null;
        try {
            emailServer = SessionUtil.getEventNotificationInfo(_session).getEmailServer();
            if ((emailServer != null) && (emailServer.equals(""))) {
                emailServer = null;
            }
        } catch (SANavActionException ex)  {
            Debug.printStackTrace(Debug.CRITICAL,BradeRexCommonConstants.POLICY_TAG, "", ex);
        }
        return emailServer;
    }


}
