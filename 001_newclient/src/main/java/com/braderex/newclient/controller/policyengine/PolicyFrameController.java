/*
 * Runs a policy management frame. It loads the policy list from a remote policy engine through the
 * current session, fills a policy table, and on selection fills the trigger and action tables for
 * the chosen policy. Named actions activate, deactivate, add, edit, copy and delete policies, or
 * switch the engine, and hand each server call to PolicyControllerUtil. Property events from the
 * status monitor and the server proxy trigger full reloads and enable or disable the tables.
 * stateChanged must have run after initializeView before any action, because it supplies the
 * session and engine reference, and one shared counter limits open policy dialogs to five.
 */
package com.braderex.newclient.controller.policyengine;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.BradeRexCommonConstants;
import com.braderex.common.debug.Debug;
import com.braderex.common.event.FieldDefinitionGroup;
import com.braderex.common.gui.GUIUtil;
import com.braderex.common.gui.IListTableRow;
import com.braderex.common.gui.ListTable;
import com.braderex.common.gui.ListTableModel;
import com.braderex.common.gui.TableClickListener;
import com.braderex.common.macroengine.ContextType;
import com.braderex.common.macroengine.MELibrary;
import com.braderex.common.policyengine.IRemotePolicyEngine;
import com.braderex.common.policyengine.PolicyInfo;
import com.braderex.common.policyengine.PolicyIntervalInfo;
import com.braderex.common.sanmgr.data.export.ExportSetupInfo;
import com.braderex.common.sanutil.SwitchSelectorUtil;
import com.braderex.common.util.IResourceManager;
import com.braderex.newclient.common.SANavActionException;
import com.braderex.newclient.framework.xul.IBroadcaster;
import com.braderex.newclient.framework.xul.Parameters;
import com.braderex.newclient.framework.xul.Xul;
import com.braderex.newclient.framework.xul.XulController;
import com.braderex.newclient.framework.xul.XulManager;
import com.braderex.newclient.model.system.ContextMap;
import com.braderex.newclient.session.ISession;
import com.braderex.newclient.session.SessionManager;
import com.braderex.newclient.session.SessionUtil;
import com.braderex.newclient.view.policyengine.ContextUtil;
import com.braderex.newclient.view.policyengine.DataSourceKeys;
import com.braderex.newclient.view.policyengine.IPolicyFrame;
import com.braderex.newclient.view.policyengine.MacroWidget;
import com.braderex.newclient.view.policyengine.PolicyDialogInfo;
import com.braderex.newclient.view.policyengine.PolicyTable;
import com.braderex.newclient.view.policyengine.TriggerSubType;
import com.braderex.plugsnpeers.plugs.ActionCapability;
import com.braderex.plugsnpeers.plugs.Capability;
import com.braderex.plugsnpeers.plugs.EventCapability;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

/**
 * Acts as its own component, property and session-change listener; initializeView and stateChanged
 * register this instance with the container, the broadcasters, the session manager and the server
 * property proxy.
 */
public class PolicyFrameController
    extends XulController
    implements ComponentListener,
        PropertyChangeListener,
        ChangeListener,
        DataSourceKeys
{
    /**
     * Package-private so the static nested action classes can reach the view through their
     * controller reference.
     */
    IPolicyFrame                    _view = null;
    private ISession                _session = null;
    private IRemotePolicyEngine     _remotePolicyEngine = null;
    /**
     * The view owns these three models; this controller only removes and adds their rows and fires
     * the matching table events by hand.
     */
    private ListTableModel          _triggerTableModel = null;
    private ListTableModel          _actionTableModel = null;
    private ListTableModel          _policyTableModel = null;
    private static final String     CONFIRM_ACTIVATE_KEY = "policyFrame.confirmActivate.text";
    private static final String     CONFIRM_DEACTIVATE_KEY = "policyFrame.confirmDeactivate.text";
    private static final String     CONFIRM_OFF_KEY = "policyFrame.confirmOff.text";
    private static final String     CONFIRM_DELETE_KEY = "policyFrame.deleteConfirm.text";
    private static final String     TOO_MANY_DIALOGS_MSG_KEY = "policyFrame.tooManyDialogs.text";
    private static final String     TOO_MANY_DIALOGS_TITLE_KEY = "policyFrame.tooManyDialogsTitle.text";
    private static final String     MACRO_RESOURCE_PREFIX = "macro.time.";

    private static final String NAME_KEY = "policyFrame.name.text";
    private static final String ID_KEY = "policyFrame.id.text";

    private static IResourceManager rm = CommonResourceManager.getInstance();

    /**
     * Snapshot from the last _updateView; _isExisting and _getGroupList check against it, so it
     * reflects the last refresh, not the server's current contents.
     */
    private List                    _policyInfoList = new ArrayList();
    /**
     * Id of the policy to reselect after the next rebuild, or -1 for none; _updateView consumes it
     * and then resets it. Being static, it is shared by every instance of this controller.
     */
    private static int              _lastSelectedId = -1;
    private PolicyTable.PolicyTableRow _lastSelectedRow = null;
    /**
     * Engine on/off flag copied into every policy row; it starts true and changes only on
     * "policyon" events.
     */
    private boolean                 _policyEngineState = true;
    private SessionManager          _sessionManager = null;
    private static final String     SECONDS = "Seconds";
    private static final String     MINUTES = "Minutes";
    private static final String     HOURS   = "Hours";
    private boolean                 _firstTriggerClick = false;
    private boolean                 _firstActionClick = false;
    private IBroadcaster            _statusMonitor = null;
    /**
     * Set from the "policyenabled" status property; it gates the refresh in componentShown and
     * whether the tables may be enabled.
     */
    private boolean                 _policyEnabled = false;
    /**
     * Time of the last accepted Add, Edit or Copy. An invocation within SELECTION_INTERVAL ms of
     * it is ignored, e.g. accepted at 10000, a click at 11200 gives 1200 < 2500 and is dropped, a
     * click at 12600 gives 2600 and runs.
     */
    private long                    _selectionTS = 0;
    private static final int        SELECTION_INTERVAL = 2500;
    /**
     * One counter per controller, handed to every policy dialog through its params so the dialogs
     * can release their slots.
     */
    private PolicyDialogCounter     _dialogCounter = new PolicyDialogCounter();
    /**
     * Filled by _initializeCapabilities before a dialog is built, and set back to null when the
     * session changes.
     */
    private Capability[]            _actionCapabilities = null;
    private Capability[]            _eventCapabilities = null;
    private HashMap                 _actionViewsMap = null;
    private Thread                  _updateViewThread = null;

    /**
     * Registers each action object under its key, caches the view's table models, then attaches
     * the three table click listeners, which rely on those models being set.
     */
    public PolicyFrameController( IPolicyFrame view )
    {
        super( view );
        _view = view;
        putAction( "policyOn.action", new PolicyOnAction( this ) );
        putAction( "policyOff.action", new PolicyOffAction( this ) );
        putAction( "activate.action", new ActivateAction( this ) );
        putAction( "deactivate.action", new DeactivateAction( this ) );
        putAction( "add.action", new AddAction( this ) );
        putAction( "edit.action", new EditAction( this ) );
        putAction( "copy.action", new CopyAction( this ) );
        putAction( "delete.action", new DeleteAction( this ) );
        putAction( "findEvents.action", new FindAction( this ) );
        putAction( "change.action", new ChangeAction( this ) );

        _policyTableModel = _view.getPolicyTableModel();
        _actionTableModel = _view.getActionTableModel();
        _triggerTableModel = _view.getTriggerTableModel();

        _addPolicyTableListener();
        _addActionTableListener();
        _addTriggerTableListener();
    }

    /**
     * Only a double click does anything here; the other callbacks are left empty on purpose.
     */
    private void _addActionTableListener()
    {
        _view.addActionSelectionListener( new TableClickListener()
        {
            public void mousePressed( int inRowIndex )
            {
            }

            public void singleClick( int inRowIndex )
            {
            }

            public void doubleClick( int inRowIndex )
            {
                // -1 means the click landed on no row, so there is nothing to edit.
                if ( inRowIndex == -1 )
                {
                    return;
                }
                // Clearing the trigger selection first leaves the action side as the only selected
                // side when the dialog opens on the clicked action row.
                _view.setTriggerTableSelection( null );
                _displayForEdit( 0, inRowIndex, true, false );
            }

            public void rightClick( int inRow, MouseEvent inMouseEvent )
            {
            }

            public void selectionChanged( int[] inRows )
            {
            }
        } );
    }

    /**
     * Mirror of the action listener: a double click opens the edit dialog on the clicked trigger
     * row with action index 0.
     */
    private void _addTriggerTableListener()
    {
        _view.addTriggerSelectionListener( new TableClickListener()
        {
            public void mousePressed( int inRowIndex )
            {
            }

            public void singleClick( int inRowIndex )
            {
            }

            public void doubleClick( int inRowIndex )
            {
                if ( inRowIndex == -1 )
                {
                    return;
                }
                // The action selection is cleared so only the trigger side is selected when the
                // dialog opens.
                _view.setActionTableSelection( null );
                _displayForEdit( inRowIndex, 0, false, true );
            }

            public void rightClick( int inRow, MouseEvent inMouseEvent )
            {
            }

            public void selectionChanged( int[] inRows )
            {
            }
        } );
    }

    /**
     * A single click refreshes the trigger and action tables for the selected policy; a double
     * click opens edit dialogs for the whole selection and then refreshes the same tables.
     */
    private void _addPolicyTableListener()
    {
        _view.addPolicySelectionListener( new TableClickListener()
        {
            public void mousePressed( int inRowIndex )
            {
            }

            public void singleClick( int inRowIndex )
            {
                _setContentInfo();
            }

            public void doubleClick( int inRowIndex )
            {
                List selectedList = _view.getSelectedPolicyList();
                // Passes trigger index 1, action index 0 and the trigger-selected flag, the same
                // values EditAction uses.
                _displayForEdit( 1, 0, false, true );
                _setContentInfo();
            }

            public void rightClick( int inRow, MouseEvent inMouseEvent )
            {
            }

            public void selectionChanged( int[] inRows )
            {
            }
        } );
    }


    /**
     * When no row is selected, the trigger and action tables keep their old contents; otherwise
     * they are rebuilt and the row's id is stored so the next _updateView reselects it.
     */
    private void _setContentInfo()
    {
        _lastSelectedRow = ( PolicyTable.PolicyTableRow ) _view.getSelectedPolicyRow();
        if ( _lastSelectedRow != null )
        {
            _setContents( _lastSelectedRow );
            _lastSelectedId = _lastSelectedRow.getPolicyInfo().getID();
        }
    }

    /**
     * Expects params to hold the session manager under "SessionManager". Any exception is logged
     * and not rethrown, so listeners registered before the failing step stay registered.
     */
    public void initializeView( Parameters params )
    {
        try
        {
            getView().getContainer().addComponentListener( this );
            _sessionManager = ( SessionManager ) params.getObject( "SessionManager" );
            getBroadcaster( "adminUserEnabled" ).addPropertyChangeListener( this );
            _statusMonitor = getBroadcaster( "statusMonitor" );
            _statusMonitor.addPropertyChangeListener( this );
            _sessionManager.addSessionChangeListener( this );

            String policyEnabled = _statusMonitor.getProperty( "policyenabled" );
            // Only the exact string "1" enables policies; any other value disables all tables.
            if ( policyEnabled.equals( "1" ) )
            {
                _policyEnabled = true;
            }
            else
            {
                _policyEnabled = false;
                _view.disableTables( true );
            }
            // Starts with no dialog slots in use.
            _dialogCounter.resetCount();
        }
        catch ( Exception ex )
        {
            Debug.printStackTrace( Debug.CRITICAL, "Error in intializing policyFrame Controller", ex );
        }
    }

    /**
     * Called when the session changes. It only logs when it is off the event thread and does not
     * switch threads. With no current session, _session becomes null while the engine reference
     * keeps its old value.
     */
    public void stateChanged( ChangeEvent ev )
    {
        if ( !SwingUtilities.isEventDispatchThread() )
        {
            Debug.println( "+++ stateChanged: NotEventDispatchThread Alert" );
        }

        //start listening for changes on the server
        _session = _sessionManager.getCurrentSession();
        if ( _session != null )
        {
            // Subscribes to server-side property changes so propertyChange receives engine updates
            // and interval changes for this session.
            _session.getServerPropertyProxy().addPropertyChangeListener( "PolicyEngineChanged", this );
            _session.getServerPropertyProxy().addPropertyChangeListener( "PolicyInterval", this );
            _remotePolicyEngine = _session.getBasicLoginInfo().getIRemotePolicyEngineInterface();
            // Loads the policy list for the new session through the engine reference just fetched.
            _updateView();
            // reset the dialog count
            _dialogCounter.resetCount();

            // Drops the previous session's capabilities and views; _initializeCapabilities refills
            // them before the next dialog is built.
            _actionCapabilities = null;
            _eventCapabilities = null;
            _actionViewsMap = null;
        }
    }

    /**
     * Turns the server interval into display text. Unit code 1 divides by 60 and shows minutes,
     * code 2 divides by 3600 and shows hours, any other code shows the raw value in seconds, so
     * the stored value is in seconds. Integer division truncates: 5400 with code 2 gives "1
     * Hours", 90 with code 1 gives "1 Minutes". A null info shows "0 Seconds".
     */
    private void _updateResetInterval( PolicyIntervalInfo info )
    {
        StringBuffer sb = new StringBuffer();
        long time = 0;
        if ( info != null )
        {
            time = info.getPolicyInterval();
            int unit = info.getUnitCode();
            if ( unit == 1 )
            {
                time /= 60;
                sb.append( time ).append( " " ).append( MINUTES );
            }
            else if ( unit == 2 )
            {
                time /= 3600;
                sb.append( time ).append( " " ).append( HOURS );
            }
            else
            {
                sb.append( time ).append( " " ).append( SECONDS );
            }
        }
        else
        {
            sb.append( time ).append( " " ).append( SECONDS );
        }
        _view.setResetIntervalText( sb.toString() );
    }

    /**
     * Dispatches on the property name. Names it does not check for are ignored, and each branch
     * compares the new value as a string.
     */
    public void propertyChange( PropertyChangeEvent evt )
    {
        // A server-side policy change triggers a full reload of the frame.
        if ( evt.getPropertyName().equals( "PolicyEngineChanged" ) )
        {
            _updateView();
        }
        else if (evt.getPropertyName().equals("enabled"))
        {
            // The tables are enabled only when the new value is "true", policies are enabled and
            // the session role is 2; every other case disables them.
            if (evt.getNewValue().equals("true"))
            {
                if (_policyEnabled  && (_session.getRole() == 2))
                {
                    _view.disableTables(false);
                }
                else
                {
                    _view.disableTables(true);
                }
            }
            else
            {
                _view.disableTables(true);
            }
            // Button states depend on the table state, so they are refreshed after either branch.
            _view.setButtonStates();
        } 
        else if ( evt.getPropertyName().equals( "policyon" ) )
        {
            // Any value other than "1" counts as off; the flag is then pushed into every existing
            // row.
            if ( evt.getNewValue().equals( "1" ) )
            {
                _policyEngineState = true;
                _updateState();
            }
            else
            {
                _policyEngineState = false;
                _updateState();
            }
            (( AbstractTableModel ) _policyTableModel ).fireTableDataChanged();
        }
        else if ( evt.getPropertyName().equals( "PolicyInterval" ) )
        {
            evt.getNewValue();
        }
        else if ( evt.getPropertyName().equals( "policyenabled" ) )
        {
            // On enable, the frame is reloaded before the tables are enabled. Because
            // _policyEnabled was just set, the test below reduces to the role check.
            if ( evt.getNewValue().equals( "1" ) )
            {
                _policyEnabled = true;
                _updateView();
                if (_policyEnabled  && (_session.getRole() == 2))
                {
                    _view.disableTables(false);
                }
                else
                {
                    _view.disableTables(true);
                }
            }
            else
            {
                // no longer do the view updates.
                _policyEnabled = false;
                // On disable, all three tables are emptied and no further reloads occur until
                // policies are enabled again.
                _resetPolicyFrame();
                _view.disableTables(true);
            }
        } 
        else if ( evt.getPropertyName().equals( "serveron" ) )
        {
            // A server on/off change also forgets every reserved dialog slot.
            _view.setButtonStates();
            _dialogCounter.resetCount();
        }
    }

    /**
     * Writes the current engine flag into each row of the backing row list; the caller then fires
     * a data-changed event so the rows repaint.
     */
    private void _updateState()
    {
        for ( int i = 0; i < _policyTableModel.getRowCount(); i++ )
        {
            PolicyTable.PolicyTableRow row = ( PolicyTable.PolicyTableRow ) ( _policyTableModel.getActualRowList() ).get( i );
            row.setPolicyEngineState( _policyEngineState );
        }
    }

    /**
     * Rebuilds the frame. It clears all tables, fetches the policies, adds one row per policy
     * while counting the active ones and finding the row whose id matches _lastSelectedId, then
     * reselects, updates the counters, buttons and interval, and loads the selected policy's
     * details. For example, 5 policies with 2 active show "2 of 5". Any exception is logged and
     * the frame may stay cleared.
     */
    public void _updateView()
    {
        try
        {
            _resetPolicyFrame();
            _policyInfoList = PolicyControllerUtil.getPolicies( _session, _remotePolicyEngine );
            int activeCount = 0;
            PolicyTable.PolicyTableRow selectedRow = null;

            // put the model on the view.
            for ( int i = 0; i < _policyInfoList.size(); i++ )
            {
                PolicyInfo policy = ( PolicyInfo ) _policyInfoList.get( i );
                if ( policy.getActive() == true )
                {
                    activeCount++;
                }
                PolicyTable.PolicyTableRow policyRow = new PolicyTable.PolicyTableRow( policy );
                policyRow.setPolicyEngineState( _policyEngineState );
                _policyTableModel.add( policyRow );
                // getID returns an Integer, so its int value is compared with the stored id.
                if ( policy.getID().intValue() == _lastSelectedId )
                {
                    selectedRow = policyRow;
                }
            }
            fireTableInsertEvent( _policyTableModel, 0, _policyTableModel.getRowCount() - 1 );
            // The remembered id is consumed here; _setContentInfo at the end stores the id of
            // whichever row ends up selected.
            _lastSelectedId = -1;
            //select the old selected one
            if ( selectedRow != null )
            {
                // Keeps the user's previous selection across reloads when that policy still
                // exists.
                _view.selectPolicy( selectedRow );
            }
            else if ( _policyTableModel.getRowCount() > 0 ) //select the first row
            {
                // Otherwise falls back to the first row, so a non-empty table always has a
                // selection.
                _view.selectPolicy( ( PolicyTable.PolicyTableRow ) _policyTableModel.getActualRowList().get( 0 ) );
            }
            // activeCount displays the number of active rules
            _view.setActiveCount( "" + activeCount + " of " + _policyInfoList.size() );
            _view.setButtonStates();
            // display the reset interval
            _updateResetInterval( PolicyControllerUtil.getResetInterval( _session, _remotePolicyEngine ) );
            // Reads the selection just made, fills the trigger and action tables, and records that
            // row's id.
            _setContentInfo();
        }
        catch ( Exception ex )
        {
            Debug.printStackTrace(Debug.CRITICAL, BradeRexCommonConstants.POLICY_TAG,  "Could not update the view ", ex );
        }
    }

    /**
     * Detaches from the session manager so later session switches no longer reach this controller.
     */
    public void finalizeView()
    {
        _sessionManager.removeSessionChangeListener( this );
    }

    /**
     * Asks for confirmation with a table listing the selected policies, keeps only those still in
     * the last fetched list, marks each one inactive and sends them in one batch call.
     */
    private static class DeactivateAction
        extends AbstractAction
    {
        private final PolicyFrameController controller;

        private DeactivateAction( PolicyFrameController controller )
        {
            this.controller = controller;
        }

        public void actionPerformed( ActionEvent e )
        {
            List selectedList = controller._view.getSelectedPolicyList();
            if ( selectedList.size() > 0 )
            {
                List policyList = new ArrayList();
                Integer size = new Integer( selectedList.size() );
                // The number of selected policies is substituted into the localized confirmation
                // text.
                String messageStr = MessageFormat.format( rm.getString( CONFIRM_DEACTIVATE_KEY ), size.toString() );

                if ( controller._showMessage( selectedList, messageStr ) )
                {
                    for ( int i = 0; i < selectedList.size(); i++ )
                    {
                        PolicyInfo info = ( PolicyInfo ) selectedList.get( i );
                        //remove the rules that have been deleted
                        if ( controller._isExisting( info.getID() ) == true )
                        {
                            info.setActive( false );
                            policyList.add( info );
                        }
                    }

                    if ( policyList.size() > 0 )
                    {
                        controller._activatePolicies( policyList );
                        // The first submitted policy is reselected on the next reload.
                        controller._lastSelectedId = (( PolicyInfo ) policyList.get( 0 ) ).getID();
                    }
                }
            }
            else
            {
                controller.showErrorBox( "Please select a policy to deactivate" );
            }
        }
    }

    /**
     * Same flow as DeactivateAction, but each kept policy is marked active before the batch call.
     */
    private static class ActivateAction
        extends AbstractAction
    {
        private final PolicyFrameController controller;

        private ActivateAction( PolicyFrameController controller )
        {
            this.controller = controller;
        }

        public void actionPerformed( ActionEvent e )
        {
            final List selectedList = controller._view.getSelectedPolicyList();
            if ( selectedList.size() > 0 )
            {
                List policyList = new ArrayList();
                Integer size = new Integer( selectedList.size() );
                String messageStr = MessageFormat.format( rm.getString( CONFIRM_ACTIVATE_KEY ), size.toString() );

                if ( controller._showMessage( selectedList, messageStr ) )
                {
                    for ( int i = 0; i < selectedList.size(); i++ )
                    {
                        PolicyInfo info = ( PolicyInfo ) selectedList.get( i );
                        //remove the rules that have been deleted
                        if ( controller._isExisting( info.getID() ) == true )
                        {
                            info.setActive( true );
                            policyList.add( info );
                        }
                    }

                    if ( policyList.size() > 0 )
                    {
                        controller._activatePolicies( policyList );
                        controller._lastSelectedId = (( PolicyInfo ) policyList.get( 0 ) ).getID();
                    }
                }
            }
            else
            {
                controller.showErrorBox( "Please select a policy to activate" );
            }
        }
    }

    /**
     * Adds a new policy by opening an empty policy dialog. The dialog slot is reserved by
     * _isPolicyDialogCountExceeded, and slotPending stays true until openDialog returns. If
     * anything in between throws, the finally block gives the slot back, e.g. count 4 becomes 5 on
     * reservation and returns to 4 when _initializeCapabilities fails.
     */
    private static class AddAction extends AbstractAction
    {
        private final PolicyFrameController controller;

        private AddAction( PolicyFrameController controller )
        {
            this.controller = controller ;
        }

        public void actionPerformed( ActionEvent e )
        {
            // Debounce: a second Add within 2500 ms of the last accepted Add, Edit or Copy is
            // ignored.
            if ( System.currentTimeMillis() - controller._selectionTS < controller.SELECTION_INTERVAL )
            {
                return;
            }
            controller._selectionTS = System.currentTimeMillis();

            final Parameters params = new Parameters();

            // A server call; it runs before the dialog limit is checked.
            int policyId = PolicyControllerUtil.getNextPolicyID( controller._session, controller._remotePolicyEngine );
            boolean slotPending = false;
            try
            {
                // A negative id ends the action with no message, and the counter is left
                // untouched.
                if ( policyId >= 0 )
                {
                    // exit if the limit has been exceeded
                    if ( controller._isPolicyDialogCountExceeded() )
                    {
                        return;
                    }
                    slotPending = true;
                    // The new policy starts with the current user's id and the id just obtained
                    // from the server.
                    PolicyInfo policyInfo = new PolicyInfo( controller._session.getUser().getID(), new Integer( policyId ) );
                    // this intializes the capabilities and some other maps.
                    controller._initializeCapabilities();
                    // Passes trigger and action index 0 and the value 3, where editing passes 2;
                    // the group list and switch map are built from current data.
                    PolicyDialogInfo policyDialogInfo = new PolicyDialogInfo(controller._getGroupList(),
                                                                             controller._actionCapabilities,
                                                                             controller._eventCapabilities,
                                                                             policyInfo,
                                                                             0, 0, controller._actionViewsMap,
                                                                             3,
                                                                             controller._getSwitchMap());

                    params.put( "PolicyDialogInfo", policyDialogInfo );
                    params.put( "SessionManager", controller._sessionManager  );
                    params.put( "PolicyDialogCounter", controller._dialogCounter );
                    controller.openDialog( "PolicyDialog.xml", params );
                    // Once the dialog is open it holds the slot, so the finally block must not
                    // release it.
                    slotPending = false;
                    // The new id is remembered so that policy is selected after the next reload.
                    controller._lastSelectedId = policyInfo.getID();
                }
            }
            catch ( SANavActionException ex )
            {
                Debug.printStackTrace( Debug.CRITICAL, BradeRexCommonConstants.REPORTS_TAG, "Error in Adding Policy", ex );
            }
            finally
            {
                if ( slotPending )
                {
                    controller._dialogCounter.decrement();
                }
            }
        }
    }


    /**
     * Checks the limit and reserves a slot in one step. At the limit it shows a warning with the
     * limit value and returns true with the count unchanged. Otherwise it increments and returns
     * false, and the caller then owns one slot. With the limit of 5, a count of 5 warns, while a
     * count of 4 becomes 5 and returns false.
     */
    private boolean _isPolicyDialogCountExceeded()
    {
        if ( _dialogCounter.isCountExceeded() )
        {
            Object[] msgArgs = { String.valueOf( PolicyDialogCounter.POLICY_DIALOG_LIMIT ) } ;
            String msg = MessageFormat.format(rm.getString( TOO_MANY_DIALOGS_MSG_KEY ), msgArgs );
            String title = rm.getString( TOO_MANY_DIALOGS_TITLE_KEY );
            JOptionPane.showMessageDialog( _view.getContainer(), msg, title, JOptionPane.WARNING_MESSAGE );
            return true;
        }
        _dialogCounter.increment();
        return false;
    }
    /**
     * Sole job is to keep count of the number of policy dialogs and
     * notify whether too many are open.
     *
     * The counter is passed to the dialogs on the params object.
     */
    public static class PolicyDialogCounter
    {
        /**
         * Maximum number of policy dialogs that can hold a slot at the same time.
         */
        public static final int POLICY_DIALOG_LIMIT = 5;
        private int _policyDialogCount = 0;
        /**
         * Called on init, on session change and on server on/off changes; it forgets slots held by
         * dialogs that are still open.
         */
        public void resetCount()
        {
            _policyDialogCount = 0;
        }
        public void increment()
        {
            _policyDialogCount++;
        }
        /**
         * Each decrement should match one earlier increment, so the count keeps tracking the
         * dialogs that are actually open.
         */
        public void decrement()
        {
            _policyDialogCount--;
        }
        /**
         * Reports exceeded once the count reaches the limit, so a reservation is refused when five
         * slots are in use.
         */
        public boolean isCountExceeded()
        {

            if ( _policyDialogCount >= POLICY_DIALOG_LIMIT)
            {
                return true;
            }
            return false;
        }
    }

    /**
     * Linear search of the last fetched list using Integer.equals, which compares values, so
     * distinct Integer objects with the same number match. An empty list yields false.
     */
    private boolean _isExisting( Integer policyId )
    {
        for ( int i = 0; i < _policyInfoList.size(); i++ )
        {
            PolicyInfo policyInfo = ( PolicyInfo ) _policyInfoList.get( i );
            if ( policyInfo.getID().equals( policyId ) )
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Collects the distinct non-null group names from the last fetched list in natural string
     * order, e.g. groups "b", null, "a", "b" give [a, b].
     */
    private Collection _getGroupList()
    {
        TreeSet treeSet = new TreeSet();

        for ( int i = 0; i < _policyInfoList.size(); i++ )
        {
            PolicyInfo policyInfo = ( PolicyInfo ) _policyInfoList.get( i );
            String group = policyInfo.getGroup();
            if ( group != null )
            {
                if ( !treeSet.contains( group ) )
                {
                    treeSet.add( group );
                }
            }
        }
        return treeSet;
    }

    /**
     * Opens one edit dialog per selected policy that still exists, each built on a clone of its
     * PolicyInfo and using mode value 2. It stops at the first policy that would exceed the dialog
     * limit, and dialogs already opened stay open. For example, with 7 selected and no slots in
     * use, five dialogs open and the sixth shows the warning.
     */
    private void _displayForEdit( int triggerIndex, int actionIndex, boolean actionSelected, boolean triggerSelected )
    {
        List selectedList = _view.getSelectedPolicyList();
        try
        {
            if ( selectedList.size() > 0 )
            {
                // Capabilities, data sources and views are loaded once per call and shared by
                // every dialog opened in the loop.
                _initializeCapabilities();

                for ( int i = 0; i < selectedList.size(); i++ )
                {
                    PolicyInfo policyInfo = ( PolicyInfo ) selectedList.get( i );
                    //remove the rules that have been deleted
                    if ( _isExisting( policyInfo.getID() ) == true )
                    {
                        // exit if the limit has been exceeded
                        if ( _isPolicyDialogCountExceeded() )
                        {
                            // we have warned them get out
                            return;
                        }
                        PolicyDialogInfo policyDialogInfo = new PolicyDialogInfo(
                            _getGroupList(), _actionCapabilities, _eventCapabilities, ( PolicyInfo ) policyInfo.clone(), triggerIndex, actionIndex, _actionViewsMap, 2,
                            _getSwitchMap());
                        // If both flags are set, only the action side is marked selected.
                        if ( actionSelected )
                        {
                            policyDialogInfo.setActionSelected( true );
                        }
                        else if ( triggerSelected )
                        {
                            policyDialogInfo.setTriggerSelected( true );
                        }
                        long memory = Runtime.getRuntime().freeMemory();
                        Parameters params = new Parameters();
                        params.put( "PolicyDialogInfo", policyDialogInfo );
                        params.put( "SessionManager", _sessionManager  );
                        params.put( "PolicyDialogCounter", _dialogCounter );
                        openDialog( "PolicyDialog.xml", params );
                        // After the loop this holds the id of the last dialog opened.
                        _lastSelectedId = policyInfo.getID();
                        memory = Runtime.getRuntime().freeMemory();
                    }
                }
            }
            else
            {
                showErrorBox( "Please select a policy to be edited" );
            }
        }
        catch ( SANavActionException ex )
        {
            // A capability loading failure is logged, and no dialog is opened from that point on.
            Debug.printStackTrace( Debug.CRITICAL, BradeRexCommonConstants.REPORTS_TAG, "Error in Editing Policy", ex );
        }
    }
    /**
     * Debounced like Add and Copy, then opens edit dialogs with the same arguments as a double
     * click on the policy table.
     */
    private static class EditAction extends AbstractAction
    {
        private final PolicyFrameController controller;

        private EditAction( PolicyFrameController controller )
        {
            this.controller = controller;
        }

        public void actionPerformed( ActionEvent e )
        {
            if ( System.currentTimeMillis() - controller._selectionTS < controller.SELECTION_INTERVAL )
            {
                return;
            }
            controller._selectionTS = System.currentTimeMillis();

            List selectedList = controller._view.getSelectedPolicyList();
            controller._displayForEdit( 1, 0, false, true );
        }
    }

    /**
     * Debounced. Each selected policy is cloned and given a fresh server id, the name "Copy: "
     * plus the old name (e.g. "Disk alert" becomes "Copy: Disk alert"), an inactive state and the
     * current user as last modifier. All copies are then added in one batch call.
     */
    private static class CopyAction extends AbstractAction
    {
        private final PolicyFrameController controller;

        private CopyAction( PolicyFrameController controller )
        {
            this.controller = controller;
        }

        public void actionPerformed( ActionEvent e )
        {
            if ( System.currentTimeMillis() - controller._selectionTS < controller.SELECTION_INTERVAL )
            {
                return;
            }
            controller._selectionTS = System.currentTimeMillis();

            List selectedList = controller._view.getSelectedPolicyList();
            // Unlike the other actions, a null selection is also treated as nothing selected.
            if ( selectedList == null || selectedList.size() == 0 )
            {
                controller.showErrorBox( "Please select a policy to be copied" );
                return;
            }

            PolicyInfo copyPolicyInfo = null;
            try
            {
                // this intializes the capabilities and some other maps.
                controller._initializeCapabilities();

                List policyList = new ArrayList();
                for ( int i = 0; i < selectedList.size(); i++ )
                {
                    copyPolicyInfo = ( PolicyInfo ) ( ( PolicyInfo ) selectedList.get( i ) ).clone();
                    copyPolicyInfo.setUserIDLastModified( controller._session.getUser().getID() );
                    String name = copyPolicyInfo.getName();
                    String newName = new StringBuffer().append( "Copy: " ).append( name ).toString();

                    // One server call per copy; a copy whose id comes back negative is left out of
                    // the batch.
                    int policyId = PolicyControllerUtil.getNextPolicyID( controller._session, controller._remotePolicyEngine );
                    if ( policyId >= 0 )
                    {
                        copyPolicyInfo.setID( new Integer( policyId ) );
                        copyPolicyInfo.setName( newName );
                        copyPolicyInfo.setActive( false );
                        policyList.add( copyPolicyInfo );
                        // After the loop this holds the id of the last copy, which is reselected
                        // on the next reload.
                        controller._lastSelectedId = policyId;
                    }
                }

                if ( policyList.size() > 0 )
                {
                    PolicyControllerUtil.addPolicies( controller._session, controller._remotePolicyEngine, policyList );
                }
            }
            catch ( SANavActionException ex )
            {
                Debug.printStackTrace( Debug.CRITICAL, BradeRexCommonConstants.REPORTS_TAG, "Error in Copying Policy", ex );
            }
        }
    }

    /**
     * Confirms with the list of selected policies, keeps those still in the last fetched list, and
     * removes them with one batch call. This action does not refresh the local tables itself.
     */
    private static class DeleteAction extends AbstractAction
    {
        private final PolicyFrameController controller;

        private DeleteAction( PolicyFrameController controller )
        {
            this.controller = controller;
        }

        public void actionPerformed( ActionEvent e )
        {
            List selectedList = controller._view.getSelectedPolicyList();
            List policyList = new ArrayList();
            if ( selectedList.size() > 0 )
            {
                Integer size = new Integer( selectedList.size() );
                String messageStr = MessageFormat.format( rm.getString( CONFIRM_DELETE_KEY ), size.toString() );

                if ( controller._showMessage( selectedList, messageStr ) )
                {
                    List currentList = PolicyControllerUtil.getPolicies( controller._session, controller._remotePolicyEngine );

                    for ( int i = 0; i < selectedList.size(); i++ )
                    {
                        PolicyInfo info = ( PolicyInfo ) selectedList.get( i );
                        //remove the rules that have been deleted
                        if ( controller._isExisting( info.getID() ) == true )
                        {
                            policyList.add( info );
                        }
                    }

                    if ( policyList.size() > 0 )
                    {
                        controller._removePolicies( policyList );
                    }
                }
            }
            else
            {
                controller.showErrorBox( "Please select a policy to be deleted" );
            }
        }
    }

    /**
     * Clears the description, the policy header and the selection, then empties all three tables.
     */
    private void _resetPolicyFrame()
    {
        _view.setDescription( "" );
        _view.setPolicyNumber( "" );
        _view.selectPolicy( null );

        // The size is read before removeAll because the delete event must describe the rows that
        // existed, e.g. 3 rows give a delete event for 0 to 2. Empty tables fire no event.
        int size = _actionTableModel.getRowCount();
        if ( size > 0 )
        {
            _actionTableModel.removeAll();
            fireTableDeleteEvent( _actionTableModel, 0, size - 1 );
        }

        size = _triggerTableModel.getRowCount();
        if ( size > 0 )
        {
            _triggerTableModel.removeAll();
            fireTableDeleteEvent( _triggerTableModel, 0, size - 1 );
        }

        size = _policyTableModel.getRowCount();
        if ( size > 0 )
        {
            _policyTableModel.removeAll();
            fireTableDeleteEvent( _policyTableModel, 0, size - 1 );
        }
    }

    /**
     * Removes one policy on the server; a failure is logged with its id and reported in an error
     * box.
     */
    private void _removePolicy( PolicyInfo info )
    {
        try
        {
            PolicyControllerUtil.removePolicy( _session, _remotePolicyEngine, info );
        }
        catch ( Exception ex )
        {
            Debug.printStackTrace(Debug.CRITICAL,  BradeRexCommonConstants.POLICY_TAG, "Could not delete the policy: " + info.getID(), ex );
            showErrorBox( "Could not remove the policy from the server" );
        }
    }

    /**
     * Batch removal. On failure, the exception is logged with the list size and one error box is
     * shown; nothing in the local tables changes.
     */
    private void _removePolicies( List policyList )
    {
        try
        {
            PolicyControllerUtil.removePolicies( _session, _remotePolicyEngine, policyList );
        }
        catch ( Exception ex )
        {
            Debug.printStackTrace(Debug.CRITICAL,  BradeRexCommonConstants.POLICY_TAG, "Could not delete the policies " + policyList.size(), ex );
            showErrorBox( "Could not remove the policy from the server" );
        }
    }


    private static class FindAction extends AbstractAction
    {
        private final PolicyFrameController controller;

        private FindAction( PolicyFrameController controller )
        {
            this.controller = controller;
        }

        public void actionPerformed( ActionEvent e )
        {
        }
    }

    /**
     * Opens the interval configuration dialog, passing the current session under "ISession".
     */
    private static class ChangeAction extends AbstractAction
    {
        private final PolicyFrameController controller;

        private ChangeAction( PolicyFrameController controller )
        {
            this.controller = controller;
        }

        public void actionPerformed( ActionEvent e )
        {
            Parameters params = new Parameters();
            params.setObject("ISession", controller._session  );
            controller.openDialog( "PolicyIntervalConfigureDialog.xml", params );
        }
    }

    /**
     * Switches the engine on without asking for confirmation, unlike PolicyOffAction. The rows
     * here change only when a "policyon" property event arrives.
     */
    private static class PolicyOnAction extends AbstractAction
    {
        private final PolicyFrameController controller;

        private PolicyOnAction( PolicyFrameController controller )
        {
            this.controller = controller;
        }

        public void actionPerformed( ActionEvent e )
        {
            controller._setPolicyEngineState( true );
        }
    }

    private static class PolicyOffAction extends  AbstractAction
    {
        private final PolicyFrameController controller;

        private PolicyOffAction( PolicyFrameController controller )
        {
            this.controller = controller;
        }

        /**
         * Turning the engine off needs a confirmation first; declining leaves the state unchanged.
         */
        public void actionPerformed( ActionEvent e )
        {
            if ( controller.showConfirmBox( rm.getString( CONFIRM_OFF_KEY ) ) == true )
            {
                controller._setPolicyEngineState( false );
            }
        }
    }
    /**
     * Sends one batch call in which each PolicyInfo already carries the active flag set by the
     * caller. A failure is logged and shown in one error box covering both activate and
     * deactivate.
     */
    private void _activatePolicies( List policyList )
    {
        try
        {
            PolicyControllerUtil.activatePolicies( _session, _remotePolicyEngine, policyList );
        }
        catch ( Exception ex )
        {
            Debug.printStackTrace(Debug.CRITICAL, BradeRexCommonConstants.REPORTS_TAG, "Could not set the active state of policies", ex );
            showErrorBox( "Could not activate/deactivate policies" );
        }
    }

    /**
     * On failure only the error box is shown; the exception itself is not logged.
     */
    private void _setPolicyEngineState( boolean state )
    {
        try
        {
            PolicyControllerUtil.setPolicyEngineState( _session, _remotePolicyEngine, state );
        }
        catch ( Exception ex )
        {
            showErrorBox( "Could not set the policy engine state" );
        }
    }

    public void componentHidden( ComponentEvent e )
    {
    }

    public void componentMoved( ComponentEvent e )
    {
    }

    public void componentResized( ComponentEvent e )
    {
    }

    //only want updates to run if we are truly visible
    public void componentShown( ComponentEvent e )
    {
        // Reloads only when the frame is shown while the server is on and policies are enabled.
        // Only the exact value "0" counts as off, so any other value allows the reload.
        boolean updateView = true;
        String str = _statusMonitor.getProperty( "serveron" );
        if ( str.equals( "0" ) )
        {
            updateView = false;
        }

        if ( updateView && _policyEnabled )
        {
            _updateView();
        }

    }
    /**
     * Clears the trigger and action tables and their selections, shows a header such as "Policy 12
     * - Name" with the description, lets PolicyControllerUtil fill both models from the policy,
     * and then announces the new rows.
     */
    private void _setContents( PolicyTable.PolicyTableRow row )
    {
        //clear all selections
        int size = _actionTableModel.getRowCount();
        if ( size > 0 )
        {
            _actionTableModel.removeAll();
            fireTableDeleteEvent( _actionTableModel, 0, size - 1 );
        }

        size = _triggerTableModel.getRowCount();
        if ( size > 0 )
        {
            _triggerTableModel.removeAll();
            fireTableDeleteEvent( _triggerTableModel, 0, size - 1 );
        }

        _view.setTriggerTableSelection( null );
        _view.setActionTableSelection( null );
        PolicyInfo policyInfo = row.getPolicyInfo();
        _view.setPolicyNumber( "Policy " + policyInfo.getID() + " - " + policyInfo.getName() );
        _view.setDescription( policyInfo.getDescription() );
        _view.initDescriptionArea();

        PolicyControllerUtil.populateModel( _triggerTableModel, _actionTableModel, policyInfo );

        // Insert events are fired only after population, so each range covers every row just
        // added.
        fireTableInsertEvent( _actionTableModel, 0, _actionTableModel.getRowCount() - 1 );
        fireTableInsertEvent( _triggerTableModel, 0, _triggerTableModel.getRowCount() - 1 );
    }

    /**
     * Assumes every ListTableModel here is an AbstractTableModel, since the cast is the only way
     * to reach the fire methods.
     */
    private void fireTableDeleteEvent( ListTableModel model, int startIndex, int endIndex )
    {
        (( AbstractTableModel ) model ).fireTableRowsDeleted( startIndex, endIndex );
    }

    /**
     * After the ranged insert it also fires a full data-changed event, which makes the table
     * re-read every row.
     */
    private void fireTableInsertEvent( ListTableModel model, int startIndex, int endIndex )
    {
        (( AbstractTableModel ) model ).fireTableRowsInserted( startIndex, endIndex );
        (( AbstractTableModel ) model ).fireTableDataChanged();
    }

    /**
     * Builds the body of the confirmation box: the message, a blank spacer and a scrolled ID/Name
     * table of the given policies, placed in grid rows 0, 1 and 2.
     */
    private JPanel getPolicyListPane( List policyList, String message )
    {
        JPanel pan = new JPanel();
        pan.setLayout( new GridBagLayout() );

        JLabel messageLabel = new JLabel( message );

        String columnNames[] =
        {
            rm.getString( ID_KEY ), rm.getString( NAME_KEY )
        };

        ListTableModel tableModel = new ListTableModel( columnNames );
        ListTable table = new ListTable( tableModel );

        // The literal strings only size the columns through GUIUtil; they are never added to the
        // table as data.
        GUIUtil.setColumnWidth( table, 0, "9999999999" );
        GUIUtil.setColumnWidth( table, 1, "Name test test    test test testtest test" );

        for ( int i = 0; i < policyList.size(); i++ )
        {
            PolicyInfo policyInfo = ( PolicyInfo ) policyList.get( i );
            tableModel.add( new PolicyRow( policyInfo ) );
        }

        JScrollPane sp = new JScrollPane( table );
        sp.setPreferredSize( new Dimension( 100,200 ) );
        sp.getViewport().setBackground( java.awt.Color.white );

        GUIUtil.constrain( pan, messageLabel, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 0.0, 0.0, 0, 0, 0, 40 );
        GUIUtil.constrain( pan, new JLabel( "  " ), 0, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 0.0, 0.0, 0, 0, 0, 40 );
        // Only the scroll pane gets weight 1.0 and BOTH fill, so it takes any extra space while
        // the labels keep their height.
        GUIUtil.constrain( pan, sp, 0, 2, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.WEST, 1.0, 1.0, 0, 0, 0, 40 );

        return pan;
    }

    /**
     * Adapts a PolicyInfo to the confirmation table: column 0 is the id, column 1 the name, and
     * any other index gives null.
     */
    public class PolicyRow implements IListTableRow
    {
        private PolicyInfo _policyInfo = null;

        public PolicyRow( PolicyInfo policyInfo )
        {
            _policyInfo = policyInfo;
        }

        public Object getColumnValue( int columnIndex )
        {
            switch ( columnIndex )
            {
                case 0:
                    return _policyInfo.getID();
                case 1:
                    return _policyInfo.getName();
                default:
                    return null;
            }
        }
    }

    /**
     * Returns true only when the user confirms the box built from the policy list; every other
     * answer gives false.
     */
    private boolean _showMessage( List policyList, String message )
    {
        boolean result = false;
        if ( showConfirmBox( getPolicyListPane( policyList, message ) ) == true )
        {
            return true;
        }
        return result;
    }

    /**
     * Loads the action and event capabilities for the current session and registers the data
     * sources the dialogs read. Each event definition named SNMP trap, performance, user event or
     * SAN event gets its own context map, and other names are skipped. Device property, macro and
     * switch sources are always registered. It then rebuilds _actionViewsMap from the UI hints of
     * the actions.
     */
    private void _initializeCapabilities()
        throws SANavActionException
    {
        try
        {
            _actionCapabilities = SessionUtil.getActionCapabilities(_session);

            // event capabilities
            _eventCapabilities = SessionUtil.getEventCapabilities(_session);
            //we carry the event definitions around
            if (_eventCapabilities != null)
            {
                for (int i = 0; i < _eventCapabilities.length; i++)
                {
                    EventCapability capability = (EventCapability) _eventCapabilities[i];
                    // The definition group's name decides which event data source key receives its
                    // context map.
                    FieldDefinitionGroup fieldDefinitionGroup = capability.getDefinition();


                    //push the event datasources so that all the action field
                    //get the right contexts
                    if (fieldDefinitionGroup.getName().equals(
                        TriggerSubType.SNMP_TRAP.getName()))
                    {
                        putDataSource("snmpEventDataSource.id",
                            ContextMap.getContextMap(ContextUtil.getContextTypes(
                            TriggerSubType.SNMP_TRAP),
                            fieldDefinitionGroup));
                    }
                    else if (fieldDefinitionGroup.getName().equals(
                        TriggerSubType.PERFORMANCE.getName()))
                    {
                        putDataSource("performanceEventDataSource.id",
                            ContextMap.getContextMap(ContextUtil.getContextTypes(
                            TriggerSubType.PERFORMANCE),
                            fieldDefinitionGroup));
                    }
                    else if (fieldDefinitionGroup.getName().equals(
                        TriggerSubType.USER_EVENT.getName()))
                    {
                        putDataSource("userEventDataSource.id",
                            ContextMap.getContextMap(ContextUtil.getContextTypes(
                            TriggerSubType.USER_EVENT),
                            fieldDefinitionGroup));
                    }
                    else if (fieldDefinitionGroup.getName().equals(
                        TriggerSubType.SAN_EVENT.getName()))
                    {
                        putDataSource("sanEventDataSource.id",
                            ContextMap.getContextMap(ContextUtil.getContextTypes(
                            TriggerSubType.SAN_EVENT),
                            fieldDefinitionGroup));
                    }
                }
            }

            //we also have device properties to deal with
            putDataSource( "devicePropertyDataSource.id",
                ContextMap.getContextMap( ContextUtil.getContextTypes( TriggerSubType.DEVICE_PROPERTY ) ));

            //we also need to push the macro map and some other maps
            putDataSource("macroDataSource.id", _getMacroMap());

            // _getSwitchMap queries the session each time it is called; Add and Edit call it again
            // for every dialog they build.
            putDataSource("switchDataSource.id", _getSwitchMap());

            //now the views
            List actionList = new ArrayList();
            // Recreated on every call; actions without UI hints get no entry.
            _actionViewsMap = new HashMap();
            if (_actionCapabilities != null)
            {
                List xmlList = new ArrayList();
                for (int i = 0; i < _actionCapabilities.length; i++)
                {
                    ActionCapability capability = (ActionCapability) _actionCapabilities[i];
                    FieldDefinitionGroup group = capability.getDefinition();
                    if ((group.getUIHints()) != null)
                    {
                        actionList.add(group);
                        xmlList.add(group.getUIHints());
                    }
                }

                // All hint definitions are loaded in one call; the returned ids must match xmlList
                // in order and count.
                List idList = XulManager.getXulManager().loadViews(xmlList);
                for (int i = 0; i < xmlList.size(); i++)
                {
                    // Pairs by position, e.g. actions A (hints), B (none), C (hints) give xmlList
                    // [hA, hC] and ids [i0, i1], so A maps to i0 and C maps to i1.
                    _actionViewsMap.put(actionList.get(i), idList.get(i));
                }
            }

        }
        catch (SANavActionException ex)
        {
            // The caught exception is wrapped in a new SANavActionException and rethrown.
            throw new SANavActionException(ex);
        }
    }

    /**
     * Builds the switch map from the performance map of the export setup for the session's current
     * view. On SANavActionException it logs the error and returns the empty map created first, so
     * this catch path never returns null.
     */
    private SwitchSelectorUtil.SwitchMap _getSwitchMap()
    {
        SwitchSelectorUtil.SwitchMap map = new SwitchSelectorUtil.SwitchMap();
        try
        {
            ExportSetupInfo info = SessionUtil.getExportSetupInfo( _session, _session.getViewName(), true );
             map = SwitchSelectorUtil.prepareSwitchMap( info.getPerformanceMap(), new SwitchSelectorUtil.SwitchMap() );
        }
        catch ( SANavActionException ex  )
        {
            Debug.printStackTrace( Debug.CRITICAL, BradeRexCommonConstants.POLICY_TAG, "Error in getting switch map", ex );
        }
        return map;
    }

    /**
     * Maps each registered macro handler name to dialog data. A name with a context-type prefix
     * maps that ContextType to its sub-map from the super event definition. "FILE" becomes a
     * MacroWrapper key with the "[filename]" value, "TIME" maps to a list of wrappers, and any
     * other name maps to null. Keys therefore mix String, MacroWrapper and ContextType.
     */
    private Map _getMacroMap()
    {
        Map map = new HashMap();
        Collection collection = MELibrary.getRegisteredHandlers();
        Iterator iter = collection.iterator();
        while (iter.hasNext())
        {
            String macro = (String)iter.next();
            ContextType contextType = ContextType.getContextTypeFromPrefix( macro );
            // A null context type means the name has no context prefix, so it is handled as a
            // plain macro.
            if ( contextType == null )
            {
                if ( macro.equals( "FILE" ) )
                {
                    map.put( new MacroWidget.MacroWrapper( macro, macro, "[filename]" ), null );
                }
                else if ( macro.equals( "TIME" ) )
                {
                    List timeList = new ArrayList();
                    String[] names = MELibrary.TimeHandler.PARAMS;
                    for ( int i = 0; i < names.length; i++ )
                    {
                        String paramKey = names[i];
                        paramKey = MACRO_RESOURCE_PREFIX + paramKey;
                        String localizedName = null;
                        // For each time parameter p, the label comes from resource "macro.time."
                        // plus p when that key exists, and otherwise is p itself.
                        if (Xul.keyExists(paramKey))
                        {
                            localizedName = Xul.getString(paramKey);
                        }
                        else
                        {
                            localizedName = names[i];
                        }
                        timeList.add( new MacroWidget.MacroWrapper( macro, localizedName, names[i] ) );
                    }
                    map.put( "TIME", timeList );
                }
                else
                {
                    map.put( macro, null );
                }
            }
            else
            {
                 // Builds a context map for this single type against the super event definition;
                 // when it returns null, the macro is left out of the map.
                 Map macroMap = ContextMap.getContextMap(new ContextType[]{contextType}, ContextMap.getSuperEventDefinition());
                if ( macroMap != null )
                {
                    map.put( contextType, macroMap.get( contextType ) );
                }
            }
        }
        return map;
    }
}
