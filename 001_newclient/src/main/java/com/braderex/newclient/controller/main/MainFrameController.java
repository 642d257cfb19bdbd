/*
 * Drives the main window. It registers the menu actions, looks up the sub-controllers, and
 * switches the window between SAN map mode (0) and planning mode (1). initializeView must run
 * after construction with a Parameters that holds the session manager, the port-change broadcaster
 * and the launcher. It wires listeners so that each session change restores the user's last mode
 * and, once a license is present, builds the core model adapter. The _mode field is read by most
 * actions to choose a tab or controller, and setMode closes and reopens sub views to match it.
 * License and port changes run _UpdateWaterMarks, which paints blocking messages on the map and
 * shows nag dialogs; connect, exit, logout and mode switches first pass through _canClose.
 */
package com.braderex.newclient.controller.main;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.BradeRexCommonConstants;
import com.braderex.common.application.ApplicationFlags;
import com.braderex.common.coremodeladapter.CoreModelAdapter;
import com.braderex.common.coremodeladapter.ManagedDeviceManager;
import com.braderex.common.datatype.ReportsTemplate;
import com.braderex.common.debug.Debug;
import com.braderex.common.debug.DebugTag;
import com.braderex.common.exception.ChainedException;
import com.braderex.common.gui.BraderexOptionPane;
import com.braderex.common.gui.Splash;
import com.braderex.common.license.ILicense;
import com.braderex.common.performance.clientmodel.PerformanceModel;
import com.braderex.common.persistence.PersistenceEngine;
import com.braderex.common.sanmgr.HBAAdapterException;
import com.braderex.common.sanmgr.ServerPropertyBean;
import com.braderex.common.sanmgr.data.DiscoveryInfo;
import com.braderex.common.sanmgr.data.EventNotificationInfo;
import com.braderex.common.sanmgr.data.User;
import com.braderex.common.sanmgr.data.UserException;
import com.braderex.common.sanmgr.data.export.ImportInfo;
import com.braderex.common.sanutil.SimpleIPAddrItem;
import com.braderex.common.util.IResourceManager;
import com.braderex.common.view.ViewDefinition;
import com.braderex.newclient.BradeRexClientConstants;
import com.braderex.newclient.application.JpegKeys;
import com.braderex.newclient.application.MessageKeys;
import com.braderex.newclient.application.NavigatorClientApplication;
import com.braderex.newclient.application.BradeRexHelp;
import com.braderex.newclient.common.SANavActionException;
import com.braderex.newclient.common.SwingWorker;
import com.braderex.newclient.controller.ISearchableDeviceList;
import com.braderex.newclient.controller.UserViewManager;
import com.braderex.newclient.controller.devicelist.DeviceListController;
import com.braderex.newclient.controller.devicetree.DeviceTreeController;
import com.braderex.newclient.controller.eventlog.EventLogController;
import com.braderex.newclient.controller.layout.LayoutMapController;
import com.braderex.newclient.controller.planning.PlanningToolController;
import com.braderex.newclient.controller.planning.PlanningToolUtil;
import com.braderex.newclient.controller.policyengine.PolicyFrameController;
import com.braderex.newclient.controller.report.ReportUtil;
import com.braderex.newclient.controller.statusbar.StatusBarController;
import com.braderex.newclient.framework.xul.IBroadcaster;
import com.braderex.newclient.framework.xul.Parameters;
import com.braderex.newclient.framework.xul.WindowFeatures;
import com.braderex.newclient.framework.xul.XulController;
import com.braderex.newclient.framework.xul.XulUtilities;
import com.braderex.newclient.framework.xul.widget.XulOptionPane;
import com.braderex.newclient.session.ISession;
import com.braderex.newclient.session.BradeRexSession;
import com.braderex.newclient.session.ServerID;
import com.braderex.newclient.session.SessionManager;
import com.braderex.newclient.session.SessionUtil;
import com.braderex.newclient.view.discovery.DiscoveryDialog;
import com.braderex.newclient.view.export.SANExport;
import com.braderex.newclient.view.export.SANImport;
import com.braderex.newclient.view.launcher.Launcher;
import com.braderex.newclient.view.launcher.LauncherSettings;
import com.braderex.newclient.view.launcher.ToolApp;
import com.braderex.newclient.view.layout.LayoutMap;
import com.braderex.newclient.view.license.LicenseNagDialog;
import com.braderex.newclient.view.main.IMainFrame;
import com.braderex.newclient.view.planning.PlanView;
import com.braderex.newclient.view.session.ConnectToServerDialog2;
import com.braderex.newclient.view.session.OpenAction;
import com.braderex.newclient.view.zoning.ZoneDialog;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Besides being the XUL controller of the main frame, the instance passes itself as the JpegKeys
 * parameter to the reports template dialog and as the controller argument for report generation
 * and SAN export.
 */
public class MainFrameController
        extends XulController
        implements MessageKeys,JpegKeys {

    /**
     * Tag used by most Debug calls in this class. The shutdown worker logs under the common client
     * main-frame tag instead.
     */
    static final DebugTag _TAG = DebugTag.createDebugTag("client.main", null);

    /**
     * Resource keys for the error and confirm boxes; they are resolved through
     * XulController.getString at the moment each box is shown.
     */
    private static final String HBA_MISMATCH_MESSAGE_KEY = "navigatorUIFrame.hbaMismatch.message.text";
    private static final String NO_DISK_SPACE_KEY = "navigatorUIFrame.nodiskspace.text";

    private static final String CREATE_VIEW_KEY = "userViewDialog.title.create.text";
    private static final String EDIT_VIEW_KEY = "userViewDialog.title.edit.text";
    private static final String CONFIRM_DELETE_VIEW_KEY = "navigatorUIFrame.confirmDeleteViewMsg.text";
    private static final String CONFIRM_MODIFY_VIEW_KEY = "navigatorUIFrame.confirmModifyViewMsg.text";
    private static final String CONFIRMCLOSEWINDOW_MESSAGE_KEY =
            "navigatorUIFrame.confirmCloseWindows.message.text";

    /**
     * The prefix and postfix are joined around a middle part. For example, the save-plan key below
     * becomes "navigatorUIFrame.confirmSavePlan.message.text".
     */
    private static final String _KEY_PREFIX = "navigatorUIFrame.";
    private static final String _TEXT_POSTFIX = ".text";

    /**
     * The resolved text is a MessageFormat pattern; savePlan fills it with the current plan name
     * before asking the user.
     */
    private static final String CONFIRMSAVEPLAN_MESSAGE_KEY = _KEY_PREFIX +
        "confirmSavePlan" +
        ".message" + _TEXT_POSTFIX;

    /**
     * Sub-controller references. setMode sets _layoutMapController to null in planning mode and
     * _planningToolController to null in map mode, which is why many callers null-check them or
     * branch on getMode first.
     */
    private LayoutMapController _layoutMapController = null;
    private DeviceTreeController _deviceTreeController = null;
    private DeviceListController _deviceListController = null;
    private PolicyFrameController _policyController = null;
    private EventLogController _eventLogController = null;
    private StatusBarController _statusBarController = null;
    private PlanningToolController _planningToolController = null;
    private SearchController _searchController = null;
    /**
     * An action used only as a property-change hub. It is handed to the planning tool, the device
     * lists and the reports dialogs under "SelectionBroadCaster", and DeviceSelectionListener
     * reacts to its "reportsViewMonitor" events.
     */
    private DeviceSelectionBroadCaster _deviceSelectionBroadCaster =
            new DeviceSelectionBroadCaster();

    /**
     * Comes from the initializeView parameters. Its property changes re-run the watermark check,
     * and setMode passes it back into the layout map each time map mode is reopened.
     */
    private AbstractAction _portChangeBroadCaster = null;
    /**
     * The "statusMonitor" broadcaster. A "License" change on it may create the core model adapter,
     * and savePlan reads its "serveron" property to skip the save prompt.
     */
    private IBroadcaster _statusBroadCaster = null;

    /*
     * Client properties
     */
    SessionManager _sessionManager = null;

    /**
     * Created once a session with a license exists. CurrentViewListener pushes each new current
     * view into it, and the session-change listener rebuilds it whenever the new session carries a
     * license.
     */
    private CoreModelAdapter _coreModelAdapter = null;

    /*
     * The Tools
     */
    Launcher _launcher = null;
    /**
     * Number of Tools menu items that exist before any tool entries are added. _readToolsMenu
     * removes everything from this index onward; with three static items, positions 3 and later
     * are cleared and rebuilt.
     */
    private int _startToolsMenuPosition = 0;

    /**
     * A one-shot flag. It is set before leaving planning mode, and setMode(0) passes it to the
     * layout map as "planToSan" and then clears it, so only the next map opening sees it.
     */
    private boolean _planToSan = false;
    /**
     * Receives "mode" events fired by setMode and frame property changes. Actions call resetMode
     * on it when a mode switch is refused by _canClose.
     */
    private MainFrameMonitor _mainMonitor;
	
	/*
	 * License message strings
	 */
	private String[] _licenseExceededMssg = null;
	/**
	 * Message lines cached on first build. Later calls return the cached array, so a different OEM
	 * code or port count passed afterwards does not change the text.
	 */
	private String[] _portsExceededMssg = null;

    /**
     * Static copy of the application arguments. It is refreshed when the window opens and on
     * logout.
     */
    private static String[] _args = null;

    // 0 = SAN map, 1 = planning, -1 = no mode
    private int _mode = 0;

    /**
     * Actions are registered here, before initializeView runs. An exception is logged and printed
     * but not rethrown, so the controller is still created and holds whatever actions were put
     * before the failure.
     */
    public MainFrameController(IMainFrame view) {
        super(view);

        try {
            // register actions
            registerActions();
        }
        catch (Exception ex) {
            Debug.println(Debug.INFORMATIONAL, _TAG, ex.getClass().getName() +
                          " caught in " + this);
            ex.printStackTrace();
        }
    }

    /**
     * The order matters. The session manager is read first because the listeners attach to it, and
     * the sub-controllers must exist before the views popup is attached to the layout map tab. Any
     * exception is printed and the remaining wiring is skipped.
     */
    public void initializeView(Parameters params) {
        try {

            // initialize client properties
            _sessionManager = (SessionManager)params.getObject("SessionManager");
            _portChangeBroadCaster = (AbstractAction) params.getObject("portChangeBroadCaster");
            // A single wrapped StatusMonitor listens both to session changes and to property
            // changes of the user view manager.
            IStatusMonitor sm = new StatusMonitorWrapper( new StatusMonitor(this));
            _sessionManager.addSessionChangeListener(sm);

            UserViewManager.getManager().addPropertyChangeListener(
                sm);
            UserViewManager.getManager().addPropertyChangeListener(
                new CurrentViewListener());
            // Rebuilds the view menus whenever the set of user views changes.
            UserViewManager.getManager().addChangeListener(new ViewsListerner());
            _launcher = (Launcher)params.getObject("LauncherInfo");

            // Must run before the next line, which reads the layout map controller's view.
            initializeSubControllers();

            // attach the views popup to the map tab
            frame().setPopupMenuForTab(
                ( (XulController)_layoutMapController).getView(),
                getPopupMenu("viewsPopupMenu"));

            // listen for various events
            _mainMonitor = new MainFrameMonitor(this);
            // The monitor listens to this controller, which fires "mode" from setMode, as well as
            // to the frame.
            this.addPropertyChangeListener(_mainMonitor);
            frame().addPropertyChangeListener(_mainMonitor);
            frame().addWindowListener(new FrameHandler(this));

            // The result is discarded. The call only obtains the performance model singleton
            // before any session arrives.
            PerformanceModel.getInstance();

            // The debug menu and its controller exist only when the debug application flag is set.
            if (ApplicationFlags.DEBUG) {
                frame().addDebugMenu();

                new DebugMenuController(this, _sessionManager);

            }

            // Both listeners are added here, after the sub-controllers exist, because the handlers
            // they trigger use the session manager and the frame.
            _deviceSelectionBroadCaster.addPropertyChangeListener(new
                DeviceSelectionListener());
            _portChangeBroadCaster.addPropertyChangeListener(new PortChangeListener());

            // create the core model adapter once a license arrives
            _statusBroadCaster = this.getBroadcaster("statusMonitor");
            // Only a "License" property change reaches this listener, and it builds the adapter
            // only if none exists yet.
            _statusBroadCaster.addPropertyChangeListener("License", new LicenseChangeListener());

            // On each session change, the view manager receives the session before
            // restoreViewSettings runs, so restored modes and views see it. Without a license, the
            // user is told and the license dialog opens. The license is then read again, so a
            // license present after that dialog starts the adapter in the same pass.
            _sessionManager.addSessionChangeListener(new ChangeWrapper(new ChangeListener() {
                public void stateChanged(ChangeEvent ev) {
                    ISession session = _sessionManager.getCurrentSession();
                    UserViewManager.getManager().setSession(session);
                    restoreViewSettings();
                    if (session.getLicense() == null) {
                        // notify user
                        BraderexOptionPane.showNoLicense(
                            frame().getContainer());
                        _showLicenseDialog();
                    }
                    ILicense license = session.getLicense();
                    if (license != null) {
                        // An evaluation license resets the nag-message status, so the nag dialog
                        // can appear again for the new session.
                        if (license.isEvalLicense()) {
                            // reset nag message
                            LicenseNagDialog.resetNagMessageStatus();
                        }
                        // Once we have a license start graph
                        _initCoreModelAdapter();
                    }
                }
            }));
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Looks up the views popup by its XUL id, the same lookup updateUserViewMenus performs.
     */
    private JPopupMenu getViewTabPopup(){
            JPopupMenu popup = getPopupMenu("viewsPopupMenu");
            return popup;
    }


    /**
     * Builds the adapter from the session's ME service, its performance interface and the current
     * user view. It does nothing when there is no session. A failure is printed and leaves the
     * field as it was; a successful call replaces any earlier adapter.
     */
    private void _initCoreModelAdapter() {
        try {
            ISession session = _sessionManager.getCurrentSession();
            if (session != null) {
                _coreModelAdapter = new CoreModelAdapter(session.getMEService(),
                    session.getBasicLoginInfo().getIPerformanceInterface(),
                    UserViewManager.getManager().getCurrentView(), true);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Finalizing the main view ends the whole client application.
     */
    public void finalizeView() {
        NavigatorClientApplication.exit();
    }

    /**
     * Each controller class is resolved by name on first use and cached in a static field, and
     * getSubController then finds the matching sub-controller. The search controller is
     * constructed directly rather than looked up.
     */
    private void initializeSubControllers() {

        // layout map
        _layoutMapController = (LayoutMapController)getSubController(
            layoutMapControllerClass == null ? (layoutMapControllerClass = classForName("com.braderex.newclient.controller.layout.LayoutMapController")) : layoutMapControllerClass);

        // tree controller
        _deviceTreeController = (DeviceTreeController)getSubController(
            deviceTreeControllerClass == null ? (deviceTreeControllerClass = classForName("com.braderex.newclient.controller.devicetree.DeviceTreeController")) : deviceTreeControllerClass);
        _deviceListController = (DeviceListController)getSubController(
            deviceListControllerClass == null ? (deviceListControllerClass = classForName("com.braderex.newclient.controller.devicelist.DeviceListController")) : deviceListControllerClass);
        _policyController = (PolicyFrameController)getSubController(
            policyFrameControllerClass == null ? (policyFrameControllerClass = classForName("com.braderex.newclient.controller.policyengine.PolicyFrameController")) : policyFrameControllerClass);
        _eventLogController = (EventLogController)getSubController(
            eventLogControllerClass == null ? (eventLogControllerClass = classForName("com.braderex.newclient.controller.eventlog.EventLogController")) : eventLogControllerClass);
        _statusBarController = (StatusBarController)getSubController(
            statusBarControllerClass == null ? (statusBarControllerClass = classForName("com.braderex.newclient.controller.statusbar.StatusBarController")) : statusBarControllerClass);
        _planningToolController = (PlanningToolController)getSubController(
            planningToolControllerClass == null ? (planningToolControllerClass = classForName("com.braderex.newclient.controller.planning.PlanningToolController")) : planningToolControllerClass);
        _searchController = new SearchController(this);
    }

    SessionManager getSessionManager() {
        return _sessionManager;
    }

    public PlanningToolController getPlanningToolController()
    {
        return _planningToolController;
    }

    LayoutMapController getLayoutMapController() {
        return _layoutMapController;
    }

    DeviceTreeController getDeviceTreeController() {
        return _deviceTreeController;
    }

    DeviceListController getDeviceListController() {
        return _deviceListController;
    }

    /**
     * Map mode searches the device tree. Any other mode, including -1, searches the device list.
     */
    ISearchableDeviceList getSearchableDeviceList() {
        if (getMode() == 0) {
            return getDeviceTreeController();
        }
        else {
            return getDeviceListController();
        }
    }

    /*
     * Update status bar & view tabs
     */
    public void updateLicense(ILicense license, boolean newLicense) {
        // Updates the status bar on every call. Only when newLicense is true does it check for
        // lost features: losing planning while in planning mode saves the plan, sets the one-shot
        // flag and returns to the map, and losing performance turns persistence off. The watermark
        // check then runs.
        _statusBarController.updateLicense(license);
        if (newLicense) {
            // did license change drop our planning option ?
            if (! license.isPlanningEnabled() &&
                _sessionManager.getCurrentSession().getMode() == 1) {

                _planningToolController.savePlan();
                _planToSan = true;
                setMode(0);
            }
            // did license change drop performance
            if (! license.isPerformanceEnabled()) {
                _setPerformanceEnabled(false);
            }
        }
        // The watermark check runs once now on the calling thread and once more queued on the
        // Swing event thread.
        _UpdateWaterMarks wmRunnable = new _UpdateWaterMarks(license);
        wmRunnable.run();
        SwingUtilities.invokeLater(new _UpdateWaterMarks(license));

    }

	/**
	 * Resource manager for the "mapPanel." message keys, separate from XulController.getString
	 * used for the dialog texts.
	 */
	private static IResourceManager rm = CommonResourceManager.getInstance();

	private static final String LICENSEEXCEEDEDMSG_KEY = "mapPanel.licenseExceededMsg.text";
	private static final String EVALUATIONCOPYMSG_KEY = "mapPanel.evaluationCopyMsg.text";
	
	private static final String PORTSEXCEEDED1_KEY = "mapPanel.portsExceeded1.text";
	private static final String PORTSEXCEEDED2_KEY = "mapPanel.portsExceeded2.text";
	private static final String PORTSEXCEEDED3_KEY = "mapPanel.portsExceeded3.text";
	private static final String PORTSEXCEEDED4_KEY = "mapPanel.portsExceeded4.text";
	private static final String PORTSEXCEEDED5_KEY = "mapPanel.portsExceeded5.text";
	
	private static final String LICENSEEXCEEDED1_KEY = "mapPanel.licenseExceeded1.text";
	private static final String LICENSEEXCEEDED2_KEY = "mapPanel.licenseExceeded2.text";
	
    /**
     * Builds the blocking "ports exceeded" text. The first line is text 1, the count and text 5,
     * so a count of 64 gives "<text1> 64 <text5>". Text 2 follows, then a bullet with text 3, then
     * contact columns 2, 0 (only if not empty) and 3 of the OEM's CONTACT_INFO row, and finally a
     * bullet with text 4.
     */
    private String[] _getPortsExceededMssg(int OEMCode, int portCount) {
        if (_portsExceededMssg == null) {
			ArrayList portsExceededMssg = new ArrayList();
			String message = rm.getString(PORTSEXCEEDED1_KEY) + " " + 
				portCount + " " +	rm.getString(PORTSEXCEEDED5_KEY);
			portsExceededMssg.add(message);
			portsExceededMssg.add(rm.getString(PORTSEXCEEDED2_KEY));
			portsExceededMssg.add("    \u2022  " +
								  rm.getString(PORTSEXCEEDED3_KEY));	
			// The OEM code is used directly as a row index into CONTACT_INFO, so a code outside
			// the table throws ArrayIndexOutOfBoundsException.
			portsExceededMssg.add("         - " + BradeRexClientConstants.CONTACT_INFO[OEMCode][2]);
			String contactName = BradeRexClientConstants.CONTACT_INFO[OEMCode][0];
			if (!contactName.equals(""))
				portsExceededMssg.add("         - " + contactName);
			portsExceededMssg.add("         - " + BradeRexClientConstants.CONTACT_INFO[OEMCode][3]);
			portsExceededMssg.add("    \u2022  " +
								  rm.getString(PORTSEXCEEDED4_KEY));
            _portsExceededMssg = (String [])portsExceededMssg.toArray(new String[portsExceededMssg.size()]);		        
        }
        return _portsExceededMssg;
    }
    /**
     * Builds the "license exceeded" text: text 1, a blank line, text 2, then bulleted contact
     * columns 2, 0 and 3. Column 0 is skipped when empty, giving five lines instead of six.
     */
    private String[] _getLicenseExceededMssg(int OEMCode) {
        if (_licenseExceededMssg == null) {
            ArrayList licenseExceededMssg = new ArrayList();
            licenseExceededMssg.add(rm.getString(LICENSEEXCEEDED1_KEY));
            licenseExceededMssg.add(" ");
            licenseExceededMssg.add(rm.getString(LICENSEEXCEEDED2_KEY));
            licenseExceededMssg.add("   \u2022 " + BradeRexClientConstants.CONTACT_INFO[OEMCode][2]);
            String contactName = BradeRexClientConstants.CONTACT_INFO[OEMCode][0];
            if (!contactName.equals(""))
                licenseExceededMssg.add("   \u2022 " + contactName);
            licenseExceededMssg.add("   \u2022 " + BradeRexClientConstants.CONTACT_INFO[OEMCode][3]);

            _licenseExceededMssg = (String [])licenseExceededMssg.toArray(new String[licenseExceededMssg.size()]);		        
        }
        return _licenseExceededMssg;
    }

    /*
     * Query of UI state
     */
    boolean isDeviceListShowing() {
        // In planning mode this is true when the device list tab is selected. In other modes it
        // compares against the layout map tab, because in map mode the device tree is shown inside
        // the layout map (see ViewDeviceListAction).
        if (getMode() == 1) {
            return frame().getSelectedTab() ==
                _deviceListController.getView();
        }
        else {
            return frame().getSelectedTab() ==
                ( (XulController)_layoutMapController).getView();
        }
    }

    /**
     * Compares the selected tab with the layout map in mode 0 and with the planning tool in mode
     * 1. In mode -1 there is no map tab, so it returns false.
     */
    boolean isPhysicalMapShowing() {
        if (getMode() == 0) {
            return frame().getSelectedTab() ==
                ( (XulController)_layoutMapController).getView();
        }
        else if (getMode() == 1) {
            return frame().getSelectedTab() ==
                _planningToolController.getView();
        }
        else {
            return false;
        }
    }

    /**
     * Returns null whenever no planning controller exists, which is the case in map mode.
     */
    public PlanView getPlanView() {
        if (_planningToolController != null) {
            return _planningToolController.getPlanView();
        }
        else {
            return null;
        }
    }

    /**
     * Exports the visible picture to a temporary "san*.jpg" file. The Parameters round-trip only
     * reads the current session, and with no session it logs and returns null. Map mode exports
     * the layout map, planning mode exports the plan view, and mode -1 leaves the file empty.
     */
    public File getJPEG() {
        Parameters params = new Parameters();
        params.setObject("ISession", _sessionManager.getCurrentSession());
        ISession session = (ISession)params.get("ISession");
        if (session == null) {
            Debug.printStackTrace(Debug.CRITICAL, _TAG,
                                  "There was no session when I tried to export");
            return null;
        }

        // create JPEG file
        File jpgFile = null;
        try {
            jpgFile = java.io.File.createTempFile("san", ".jpg");
            if (getMode() == 0) {
                if (_layoutMapController != null) {
                    _layoutMapController.export(jpgFile);
                }
            }
            else if (getMode() == 1) {
                PlanView planView = getPlanView();
                if (planView != null) {
                    planView.export(jpgFile);
                }
                else {
                    Debug.println(Debug.INFORMATIONAL, _TAG,
                        "MainFrameController.getJPEG:PlanView is null cannot export");
                }
            }

        }
        catch (java.io.IOException ioex) {
            // An IOException shows the disk-space error, and the method still returns jpgFile.
            // That value is null if the temp file could not be created, or a file without a
            // picture if the export failed.
            showErrorBox(XulController.getString(NO_DISK_SPACE_KEY) );
            Debug.println(Debug.INFORMATIONAL, _TAG," Failed to " +
                          "generate file check disk space ");
        }
        catch (Exception ex) {
            Debug.printStackTrace(Debug.CRITICAL, _TAG,
                                  "Error in creating JPEG File ", ex);

        }
        catch (OutOfMemoryError ex) {
            // Out of memory is the only failure that discards the file and returns null.
            Debug.println(Debug.INFORMATIONAL, _TAG,
                          "OutofMemory in getJPEG() ");
            return null;
        }
        return jpgFile;

    }

    /**
     * 0 means SAN map, 1 means planning, and -1 means no mode.
     */
    int getMode() {
        return _mode;
    }

    /**
     * In map mode this is the session's view name and in planning mode the plan name.
     * persistViewSettings stores it under "lastPlanName" in both modes.
     */
    private String getViewName() {
        if (getMode() == 0) {
            return _sessionManager.getCurrentSession().getViewName();
        }
        else if (getMode() == 1) {
            return _planningToolController.getPlanName();
        }
        else {
            return "";
        }
    }

    /**
     * Does nothing if the mode is unchanged. Entering planning replaces the layout map and the SAN
     * device list with the planning tool and a planning device list. Returning to map mode happens
     * only if a planning controller exists; it reopens the layout map and re-fetches the tree and
     * map controllers. In every case the new mode is then stored, copied to the session and fired
     * as "mode".
     */
    private void setMode(int newMode) {
        if (newMode == getMode()) {
            return;
        }

        Parameters params = new Parameters();
        params.setObject("SessionManager", _sessionManager);

        if (newMode == 1) {

            // close the view and recreate
            closeSubView( ( (XulController)_layoutMapController).getView());
            // Setting the field to null marks the map as gone. Many callers check it for null, and
            // updateUserViewMenus returns early on it.
            _layoutMapController = null;

            // initialize the planning tool
            params.put("SelectionBroadCaster", _deviceSelectionBroadCaster);
            // openSubView must run before getSubController looks up "planningTool.controller", or
            // there would be no controller to find.
            openSubView("planningTool", params);
            _planningToolController = (PlanningToolController)
                getSubController("planningTool.controller", planningToolControllerClass == null ? (planningToolControllerClass = classForName("com.braderex.newclient.controller.planning.PlanningToolController")) : planningToolControllerClass);

            // close the SAN device list
            if (_deviceListController != null) {
                closeSubView(_deviceListController.getView());
                _deviceListController = null;
            }

            // open the planning device list
            params = new Parameters();
            params.put("IPlanning", Boolean.TRUE);
            params.put("planningModel", _planningToolController.getModel());
            params.put("SelectionBroadCaster", _deviceSelectionBroadCaster);
            openSubView("deviceList", params);
            _deviceListController = (DeviceListController)
                getSubController("deviceList.controller", deviceListControllerClass == null ? (deviceListControllerClass = classForName("com.braderex.newclient.controller.devicelist.DeviceListController")) : deviceListControllerClass);
            // The planning device list listens to property changes of the planning controller.
            _planningToolController.addPropertyChangeListener(_deviceListController);

        }
        else if (newMode == 0 &&
                 _planningToolController != null) {

            // close the planning tools
            closeSubView(_planningToolController.getView());
            // This step depends on a device list existing in planning mode, which the branch for
            // mode 1 sets up.
            closeSubView(_deviceListController.getView());
            _deviceListController = null;

            // clear planning stuff
            _planningToolController = null;

            // initialize layout map
            if (_planToSan) {
                params.setObject("planToSan", Boolean.TRUE);
                _planToSan = false;
            }
            params.setObject("portChangeBroadCaster", _portChangeBroadCaster);
            openSubView("layoutMap", params);

            // initialize map controllers
            _deviceTreeController = (DeviceTreeController)
                getSubController("deviceTree.controller", deviceTreeControllerClass == null ? (deviceTreeControllerClass = classForName("com.braderex.newclient.controller.devicetree.DeviceTreeController")) : deviceTreeControllerClass);
            _layoutMapController = (LayoutMapController)
                getSubController("layoutMap.controller", layoutMapControllerClass == null ? (layoutMapControllerClass = classForName("com.braderex.newclient.controller.layout.LayoutMapController")) : layoutMapControllerClass);

            // Runs after the layout map controller is fetched, because updateUserViewMenus does
            // nothing while that field is null.
            updateUserViewMenus();
        }
        // The field is set before the event fires, so listeners that call getMode see the new
        // value.
        int oldMode = _mode;
        _mode = newMode;
        _sessionManager.getCurrentSession().setMode(newMode);
        this.firePropertyChange("mode", oldMode, newMode);
    }

    /**
     * Stores "lastMode" and "lastPlanName" on the user and saves them through
     * SessionUtil.changeUser. For example, planning a plan named "Lab" stores 1 and "Lab". It is
     * skipped with no session, an inactive session or no user; save failures are only logged.
     */
    private void persistViewSettings() {
        // check if there is real session
        ISession session = _sessionManager.getCurrentSession();
        if (session != null) {
            // check if session is active
            if (!session.isSessionActive()) {
                return;
            }
            User user = session.getUser();
            if (user != null) {
                user.putUserProperty("lastMode",
                                     new Integer(getMode()));
                user.putUserProperty("lastPlanName", getViewName());
                try {
                    SessionUtil.changeUser(session, user);
                }
                catch (UserException e) {
                    Debug.printStackTrace(Debug.CRITICAL, _TAG,
                                          "Failed to persist mode & view name", e);
                }
                catch (SANavActionException e) {
                    Debug.printStackTrace(Debug.CRITICAL, _TAG,
                                          "Failed to persist mode & view name", e);
                }
            }
        }
    }

    /**
     * Runs on every session change. A pseudo session always starts in map mode. A stored mode of 1
     * reopens the plan saved under "lastPlanName", and a missing name, a licence without planning
     * or a failed open falls back to the map. Stored values other than 0 and 1 leave the mode as it
     * is. Without a user nothing changes.
     */
    private void restoreViewSettings() {
        // check if there is a real session
        ISession session = _sessionManager.getCurrentSession();
        if (session == null) {
            return;
        }

        // check if this instance of the navigator is real or pseudo.
        if (!session.isRealSession()) {
            // if a pseudo instance, initialize to default mode
            setMode(0);
            return;
        }

        // try to restore last view settings
        User user = session.getUser();
        if (user != null) {
            // The value is expected to be the Integer written by persistViewSettings; any other
            // type throws ClassCastException.
            Integer lastMode = (Integer)
                user.getUserProperty("lastMode");
            String viewName = (String)
                user.getUserProperty("lastPlanName");

            if (lastMode != null) {
                switch (lastMode.intValue()) {
                    case 0:
                        setMode(0);
                        break;
                    case 1:
                        if (viewName != null && session.getLicense() != null
                            && session.getLicense().isPlanningEnabled()) {
                            setMode(1);
                            boolean opened = _planningToolController.openPlan(
                                viewName);
                            if (!opened) {
                                // fall back to the SAN map
                                setMode(0);
                            }
                        }
                        else {
                            setMode(0);
                        }
                        break;
                }
            }
            else {
                // default to mapview
                setMode(0);
            }
        }
    }

    /*
     * Actions
     */
    private void registerActions() {
        // braderex
        putAction("sanConnect", new ConnectAction(this));
        // Each action is stored under the name given to putAction. The static nested action
        // classes reach this controller only through the reference passed to their constructors.
        putAction("sanSave", new SaveAction(this));
        putAction("sanSaveAs", new SaveAsAction(this));
        putAction("planNew", new NewPlanAction(this));
        putAction("planOpen", new OpenPlanAction(this));
        putAction("sanExport", new ExportSANAction(this));
        putAction("sanImport", new ImportSANAction(this));
        putAction("sanServerUsers", new ShowServerUsersAction(this));
        putAction("sanServerActiveSessions", new ActiveSessionsAction(this));
        putAction("sanServerRemoteAccess", new RemoteAccessAction(this));
        putAction("sanServerProperties", new ShowServerPropertiesAction(this));
        putAction("sanLogout", new LogoutAction(this));
        putAction("sanExit", new ExitAction(this));
        putAction("sanExitAndShutDown", new ExitAndShutdownAction(this));

        // views
        putAction("showPhysicalMap", new ShowPhysicalMapAction(this));
        putAction("viewPhysicalMap", new ViewPhysicalMapAction(this));
        putAction("viewDeviceList", new ViewDeviceListAction(this));
        putAction("viewPolicyEngine", new ViewPolicyEngineAction(this));
        putAction("viewPlanningTool", new ViewPlanningToolAction(this));
        putAction("viewCreateView", new CreateViewAction(this));
        putAction("viewViewAll", new ViewAllAction(this));

        // planning
        putAction("planSaveAsPlan", new StartPlanningAction(this));

        // discovery
        putAction("discoverOn", new DiscoverOnAction(this));
        putAction("discoverOff", new DiscoverOffAction(this));
        putAction("discoverSetup", new DiscoverSetupAction(this));
        putAction("discoverRefresh", new DiscoverRefreshAction(this));

        // performance
        putAction("monitorPerformanceDataStore", new PerformanceEnableAction(this));

        // event notification
        putAction("monitorEventNotificationOff", new EventNotificationOffAction(this));
        putAction("monitorEventNotificationOn", new EventNotificationOnAction(this));
        putAction("monitorEventNotificationSetup", new EventNotificationSetupAction(this));

        // traps
        putAction("monitorTrapForwarding", new TrapForwardingSetupAction(this));

        // reports
        putAction("monitorReportGenerate", new GenerateReportsAction(this));
        putAction("monitorReportView", new ViewReportsAction(this));
        putAction("printReports", new PrintReportsAction(this));

        // zoning
        putAction("configureZoning", new ConfigureZoningAction(this));

        // tools
        putAction("toolsSetupTools", new ToolsSetupAction(this));

        // help
        putAction("helpContents", new HelpContentsAction(this));
        putAction("helpFind", new HelpSearchAction(this));
        putAction("helpQuickstartGuide", new HelpQuickstartAction(this));
        putAction("helpLicense", new LicenseAction(this));
        putAction("licenseRegister", new RegisterAction(this));
        putAction("helpAboutBradeRex", new HelpAboutAction(this));

        // popup
        putAction("popupShowInTopology", new ShowInTopologyAction(this));

    }

    /**
     * Leaves planning for the SAN map. _canClose may prompt to save the plan; when it refuses, the
     * main monitor is told to reset its mode so the mode selector matches the unchanged mode.
     */
    private static class ShowPhysicalMapAction
        extends AbstractAction {

        private final MainFrameController controller;

        private ShowPhysicalMapAction(MainFrameController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
            if (controller._canClose()) {
                controller._planToSan = true;
                controller.setMode(0);
            }
            else{
                controller._mainMonitor.resetMode();
            }
        }
    }

    /**
     * In map mode this shows the layout map tab with only the graph. In planning mode it selects
     * the planning tool tab. Mode -1 does nothing.
     */
    private static class ViewPhysicalMapAction
        extends AbstractAction {

        private final MainFrameController controller;

        private ViewPhysicalMapAction(MainFrameController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
            if (controller.getMode() == 0) {
                controller.frame().setSelectedTab(
                    ( (XulController)controller._layoutMapController).getView());
                controller._layoutMapController.showGraphOnly();
            }
            else if (controller.getMode() == 1) {
                controller.frame().setSelectedTab(
                    controller._planningToolController.getView());
            }
        }
    }

    /**
     * Triggered by the user view manager when its views change.
     */
    private class ViewsListerner
        implements ChangeListener {

        public void stateChanged(ChangeEvent e) {
            updateUserViewMenus();
        }

    }

    /**
     * Gives each new current view to the adapter, if one exists. With no session or a pseudo
     * session, it first makes sure the map exists by switching to map mode and then resets the map
     * tab title to "View".
     */
    private class CurrentViewListener
        implements PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent e) {
            if (_coreModelAdapter != null) {
                _coreModelAdapter.setView( (ViewDefinition) e.getNewValue());
            }
            if ( (_sessionManager.getCurrentSession() == null) ||
                (!_sessionManager.getCurrentSession().isRealSession())) {
                // if a pseudo session reset to san map
                if (_layoutMapController == null) {
                    setMode(0);
                }
                // reset name
                frame().setTitleForTab( ( (XulController)
                                         _layoutMapController).getView(),
                                       "View");
            }
        }

    }

    /**
     * In map mode the device list is the tree inside the layout map, so this selects the map tab
     * and shows only the tree. In planning mode it selects the planning device list tab.
     */
    private static class ViewDeviceListAction
        extends AbstractAction {

        private final MainFrameController controller;

        private ViewDeviceListAction(MainFrameController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
            if (controller.getMode() == 0) {
                controller.frame().setSelectedTab(
                    ( (XulController)controller._layoutMapController).getView());
                controller._layoutMapController.showTreeOnly();
            }
            else if (controller.getMode() == 1) {
                controller.frame().setSelectedTab(
                    controller._deviceListController.getView());
            }
        }
    }

    /**
     * Selects the policy engine tab, whatever the mode.
     */
    private static class ViewPolicyEngineAction
        extends AbstractAction {
        private final MainFrameController controller;

        private ViewPolicyEngineAction(MainFrameController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
            controller.frame().setSelectedTab(controller._policyController.getView());
        }
    }

    /**
     * Selects the planning tool tab. This needs a planning controller, which exists only in
     * planning mode.
     */
    private static class ViewPlanningToolAction
        extends AbstractAction {

        private final MainFrameController controller;

        private ViewPlanningToolAction(MainFrameController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
            controller.frame().setSelectedTab(controller._planningToolController.getView());
        }
    }

    /**
     * Brings the current topology to the front: the layout map in map mode and the planning tool
     * in planning mode.
     */
    private static class ShowInTopologyAction
        extends AbstractAction {

        private final MainFrameController controller;

        private ShowInTopologyAction(MainFrameController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
            if (controller.getMode() == 0) {
                controller.frame().setSelectedTab(
                    ( (XulController)controller._layoutMapController).getView());
            }
            else if (controller.getMode() == 1) {
                controller.frame().setSelectedTab(
                    controller._planningToolController.getView());
            }
        }
    }

    /**
     * On a "reportsViewMonitor" event it opens the reports dialog with the current session, the
     * selection broadcaster and IPlanning set to TRUE. Other property names are ignored.
     */
    private class DeviceSelectionListener
        implements PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent evt) {

            if (evt.getPropertyName().equals("reportsViewMonitor")) {
                Parameters params = new Parameters();
                params.setObject("ISession", _sessionManager.getCurrentSession());
                params.put("SelectionBroadCaster", _deviceSelectionBroadCaster);
                params.put("IPlanning", Boolean.TRUE);

                openDialog("ReportsDialog.xml", params);
            }
        }
    }

    /**
     * Its actionPerformed does nothing. The class is used only for the property-change support
     * that AbstractAction provides.
     */
    public static class DeviceSelectionBroadCaster
        extends AbstractAction {

        public void actionPerformed(ActionEvent e) {}
    }

    /**
     * Queues the watermark check on the Swing event thread with the current session's license each
     * time a port change is broadcast.
     */
    private class PortChangeListener
    implements PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent ev) {
            SwingUtilities.invokeLater(new _UpdateWaterMarks(_sessionManager.getCurrentSession().getLicense()));
        }
    }


    /**
     * Toggles performance persistence based on the server property "PerformancePersistencePaused".
     */
    private static class PerformanceEnableAction
        extends AbstractAction {

        private final MainFrameController controller;

        private PerformanceEnableAction(MainFrameController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
            Boolean value = (Boolean) controller._sessionManager.getCurrentSession().getServerPropertyProxy().get("PerformancePersistencePaused");
            // A null value counts as disabled. A value of FALSE means enabled, so this example
            // requests false; a value of TRUE means disabled, so it requests true.
            boolean enabled = (value == null ? false : ! value.booleanValue());
            // toggle enabled flag to enable/disable performance collection.
            controller._setPerformanceEnabled(! enabled);

        }
    }

    /**
     * Only the enabled flag of the event notification settings changes; the rest is copied by
     * _setEventNotificationOn.
     */
    private static class EventNotificationOffAction
        extends AbstractAction {

        private final MainFrameController controller;

        private EventNotificationOffAction(MainFrameController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
            // set state
            controller._setEventNotificationOn(false);
        }

    }

    private static class EventNotificationOnAction
        extends AbstractAction {

        private final MainFrameController controller;

        private EventNotificationOnAction(MainFrameController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
            // set state
            controller._setEventNotificationOn(true);
        }

    }

    /**
     * Opens the notification setup dialog as non-modal, so the main window stays usable while it
     * is open.
     */
    private static class EventNotificationSetupAction
        extends AbstractAction {

        private final MainFrameController controller;

        private EventNotificationSetupAction(MainFrameController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
            Parameters params = new Parameters();
            WindowFeatures features = new WindowFeatures();
            // set parameters
            params.setObject("ISession", controller._sessionManager.getCurrentSession());
            features.setModal(Boolean.FALSE);
            // show dialog
            controller.openDialog("EventNotificationDialog.xml", params, features);
        }
    }

    /*
     * Manage trap forwarding destinations
     */
    private static class TrapForwardingSetupAction
        extends AbstractAction {

        private final MainFrameController controller;

        private TrapForwardingSetupAction(MainFrameController controller) {
            this.controller = controller;
        }

        /**
         * Opens the trap forwarding dialog with only the current session.
         */
        public void actionPerformed(ActionEvent e) {
            Parameters params = new Parameters();
            params.setObject("ISession", controller._sessionManager.getCurrentSession());
            controller.openDialog("ConfigureTrapsDialog.xml", params);
        }
    }

    /**
     * Opens the report template dialog. In planning mode it also passes IPlanning TRUE and the
     * plan data, and in map mode IPlanning FALSE. The same Parameters object is reused for the
     * reports dialog, so that dialog sees whatever the template dialog left in it.
     */
    private static class GenerateReportsAction
        extends AbstractAction {

        private final MainFrameController controller;

        private GenerateReportsAction(MainFrameController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
            Parameters params = new Parameters();
            params.setObject("ISession", controller._sessionManager.getCurrentSession());
            if(controller.getMode() == 0)
                params.setObject("IPlanning", Boolean.FALSE);
            else{
                params.setObject("IPlanning", Boolean.TRUE);
                params.setObject("PlanData", controller._planningToolController.getPlanData());
            }
            params.setObject("JpegKeys", controller);
            controller.openDialog("ReportsTemplateDialog.xml", params);
            // The reports dialog opens only when the template dialog leaves Boolean.TRUE as the
            // input value, compared by identity; null or any other value stops here.
            if(params.getInputValue() == Boolean.TRUE)
                controller.openDialog("ReportsDialog.xml", params);
        }
    }

    private static class ViewReportsAction
        extends AbstractAction {

        private final MainFrameController controller;

        private ViewReportsAction(MainFrameController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
            Parameters params = new Parameters();
            params.setObject("ISession", controller._sessionManager.getCurrentSession());
            params.put("SelectionBroadCaster", controller._deviceSelectionBroadCaster);
            controller.openDialog("ReportsDialog.xml", params);
        }
    }


    /**
     * Generates only the physical map template, passing the plan data in planning mode and null in
     * map mode. A disk-space failure shows an error. The reports dialog opens afterwards whether
     * or not generation succeeded.
     */
    private static class PrintReportsAction
        extends AbstractAction {

        private final MainFrameController controller;

        private PrintReportsAction(MainFrameController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
            ArrayList templateList = new ArrayList();
            templateList.add(ReportsTemplate.PHYSICAL_MAP.toString());

            // True in map mode; in planning mode (and mode -1) it is false and the plan data is
            // read.
            boolean isSAN = controller.getMode() == 0 ?true:false;
            String planData = null;
            if(!isSAN)
                planData = controller._planningToolController.getPlanData();
            else
                planData = null;

            try{
                ReportUtil.getInstance().generateReports(
                    controller._sessionManager.getCurrentSession(),
                    templateList, controller, isSAN, planData);
            }
            catch(IOException ioex){
                controller.showErrorBox(XulController.getString("navigatorUIFrame.nodiskspace.text"));
                Debug.printStackTrace(Debug.INFORMATIONAL, _TAG,
                                              "Report Generation Failed check disk space", ioex);
            }
            Parameters params = new Parameters();
            params.setObject("ISession", controller._sessionManager.getCurrentSession());
            params.put("SelectionBroadCaster", controller._deviceSelectionBroadCaster);
            controller.openDialog("ReportsDialog.xml", params);
        }
    }

    /*
     * Braderex menu items
     */
    private static class ConnectAction
        extends AbstractAction {

        /**
         * Connecting to another server first passes _canClose. It then saves the view settings of
         * the old session and clears the performance model. The dialog receives null as the server
         * to preselect, unlike logout, which passes the last server.
         */
        private final MainFrameController controller;

        private ConnectAction(MainFrameController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
            if (controller._canClose()) {
                controller.persistViewSettings();
                PerformanceModel.getInstance().cleanUp();
                ConnectToServerDialog2.show(controller.getDialogOwner(),
                    controller._sessionManager, new OpenAction(), null);
            }
        }
    }

    private static class SaveAction
        extends AbstractAction {
        private final MainFrameController controller;
        private SaveAction(MainFrameController controller) {
            this.controller = controller;
        }
        public void actionPerformed(ActionEvent e) {
            Debug.printStackTrace(Debug.CRITICAL, _TAG, "%%%STUB%%%  SaveAction disabled");
        }
    }

    private static class SaveAsAction
        extends AbstractAction {
        private final MainFrameController controller;
        private SaveAsAction(MainFrameController controller) {
            this.controller = controller;
        }
        public void actionPerformed(ActionEvent e) {
            Debug.printStackTrace(Debug.CRITICAL, _TAG, "%%%STUB%%%  SaveAsAction disabled");
        }
    }

    /**
     * Requires a current session. It creates a temporary JPEG and opens the export dialog with the
     * view name, the CSV of the searchable device list for the current mode, the layout map
     * controller (null in planning) and the plan view (null in map mode).
     */
    static class ExportSANAction
        extends AbstractAction {
        final MainFrameController controller;

        private ExportSANAction(MainFrameController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
            Parameters params = new Parameters();
            params.setObject("ISession", controller._sessionManager.getCurrentSession());

            ISession session = (ISession) params.get("ISession");
            if (session == null) {
                Debug.printStackTrace(Debug.CRITICAL, _TAG,
                    "There was no session when I tried to export");
                return;
            }

            // create JPEG file
            try {
                File jpgFile = java.io.File.createTempFile("san", ".jpg");

                IImportExport callback = new IImportExport() {

                    public String getSelectedNodeList() {
                        return controller.getSearchableDeviceList().exportAsCSV();
                    }

                    public File getJpegFile() {
                        return jpgFile;
                    }

                    public void export(File jpegFile) {}

                    public String getViewName() {
                        return controller.getViewName();
                    }

                    public PlanView getPlanView() {
                        return controller.getPlanView();
                    }

                    public void setUserObject(Object object) {}
                    public Object getUserObject() {
                        return null;
                    }

                    public void paint(Graphics g) {}

                    public int getWidth(){
                            return 0;
                    }
                    public int getHeight(){
                            return 0;
                    }
                    public ArrayList getTraversedNodeList() {
                            return null;
                    }
                    public boolean displayTraversedPath(){
                            return false;
                    }
                    public void addMouseListener(MouseListener listener) {
                    }
                    public void removeMouseListener(MouseListener listener) {
                    }
                    public void addMouseMotionListener(MouseMotionListener listener) {
                    }
                    public void removeMouseMotionListener(MouseMotionListener listener) {
                    }
                };

                // exports started from the policy dialog use mode 2
                if (e.getSource().toString().equals("PolicyDialog")) {
                            // The mode argument 2 applies only when the event source's toString is
                            // "PolicyDialog"; all other sources use the overload without it.
                            SANExport.singleton().showDialog(controller, session,
                                                             controller.getViewName(), 2, controller.getDialogOwner(),
                                                             controller.getSearchableDeviceList().exportAsCSV(), jpgFile,
                                                             controller.getLayoutMapController(), controller.getPlanView());
                }
                else {
                    SANExport.singleton().showDialog(controller, session,
                                                     controller.getViewName(), controller.getDialogOwner(),
                                                     controller.getSearchableDeviceList().exportAsCSV(), jpgFile,
                                                     controller.getLayoutMapController(), controller.getPlanView());
                }
            }
            catch (IOException ex) {
                Debug.printStackTrace(Debug.CRITICAL,
                    "Failed to show export dialog", ex);
            }

        }
    }

    /**
     * Opens the import dialog for the current session, owned by the main frame.
     */
    private static class ImportSANAction
        extends AbstractAction {
        private final MainFrameController controller;

        private ImportSANAction(MainFrameController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
            SANImport.singleton().showDialog(controller.getDialogOwner(),
                controller._sessionManager.getCurrentSession());
        }
    }

    private static class ShowServerUsersAction
        extends AbstractAction {

        private final MainFrameController controller;

        private ShowServerUsersAction(MainFrameController controller) {
            this.controller = controller;
        }

        /**
         * Opens the server user management dialog as non-modal for the current session.
         */
        public void actionPerformed(ActionEvent event) {
            Parameters params = new Parameters();
            WindowFeatures features = new WindowFeatures();

            // set parameters
            features.setModal(Boolean.FALSE);
            params.setObject("ISession", controller._sessionManager.getCurrentSession());

            // show dialog
            controller.openDialog("UserManagementDialog.xml", params, features);
        }
    }

    private static class ActiveSessionsAction
        extends AbstractAction {

        private final MainFrameController controller;

        private ActiveSessionsAction(MainFrameController controller) {
            this.controller = controller;
        }

        /**
         * Opens the active sessions list as non-modal for the current session.
         */
        public void actionPerformed(ActionEvent event) {
            Parameters params = new Parameters();
            WindowFeatures features = new WindowFeatures();

            // set parameters
            features.setModal(Boolean.FALSE);
            params.setObject("ISession", controller._sessionManager.getCurrentSession());

            // show dialog
            controller.openDialog("ActiveSessionsDialog.xml", params, features);
        }
    }

    private static class RemoteAccessAction
        extends AbstractAction {

        private final MainFrameController controller;

        private RemoteAccessAction(MainFrameController controller) {
            this.controller = controller;
        }

        /**
         * Opens the remote access dialog as non-modal for the current session.
         */
        public void actionPerformed(ActionEvent event) {
            Parameters params = new Parameters();
            WindowFeatures features = new WindowFeatures();

            // set parameters
            features.setModal(Boolean.FALSE);
            params.setObject("ISession", controller._sessionManager.getCurrentSession());

            // show dialog
            controller.openDialog("RemoteAccessDialog.xml", params, features);
        }
    }

    private static class ShowServerPropertiesAction
        extends AbstractAction {

        private final MainFrameController controller;

        private ShowServerPropertiesAction(MainFrameController controller) {
            this.controller = controller;
        }

        /**
         * The server info dialog receives the session manager as well as the current session.
         */
        public void actionPerformed(ActionEvent e) {
            Parameters params = new Parameters();
            params.setObject("ISession", controller._sessionManager.getCurrentSession());
            params.setObject("SessionManager", controller._sessionManager);
            controller.openDialog("ServerInfoDialog.xml", params);
        }
    }


    private static class NewPlanAction
        extends AbstractAction {

        private final MainFrameController controller;

        private NewPlanAction(MainFrameController controller) {
            this.controller = controller;
        }

        /**
         * The third argument to getNewPlan is true when a layout map is open or the planning
         * controller reports a cached plan. A null name means the user cancelled.
         */
        public void actionPerformed(ActionEvent e) {
            if (controller._canClose()) {
                // get the plan from a dialog
                String planName = PlanningToolUtil.getNewPlan(controller._sessionManager.getCurrentSession(),
                controller.frame().getContainer(), (controller._layoutMapController != null) || ((controller._planningToolController != null) && controller._planningToolController.hasCachedPlan()));
                if (planName != null) {
                    Collection layoutNodes = null;
                    // Show all SW when coming from normal (SAN) mode
                    if (controller._layoutMapController != null) {
                        controller._layoutMapController.showAllDevices();
                        layoutNodes = ((LayoutMap) ((XulController) controller._layoutMapController).getView()).getLeafNodes();
                    }
                    controller.setMode(1);
                    controller._planningToolController.newPlan(planName,
                        PlanningToolUtil.startFromSAN, layoutNodes);
                }
            }
        }
    }

    private static class OpenPlanAction
        extends AbstractAction {

        private final MainFrameController controller;

        private OpenPlanAction(MainFrameController controller) {
            this.controller = controller;
        }

        /**
         * After _canClose, the user picks a plan. Planning mode is entered first so that a
         * planning controller exists to open it; a null name leaves the mode unchanged.
         */
        public void actionPerformed(ActionEvent e) {
            if (controller._canClose()) {
                String planName = PlanningToolUtil.openPlan(
                    controller._sessionManager.getCurrentSession(),
                    controller.frame().getContainer());
                if (planName != null) {
                    // set to planning mode
                    controller.setMode(1);
                    controller._planningToolController.openPlan(planName);
                }
            }
        }
    }

    /**
     * construct asks the server to shut down and returns the exception on failure or null on
     * success. finished logs out and then, when the exiting flag is set, closes the frame in a
     * finally block, so the window closes even if logout fails.
     */
    private static class ShutdownServerSwingWorker extends SwingWorker {
        boolean exiting;
        private final MainFrameController controller;

        private ShutdownServerSwingWorker(MainFrameController controller) {
            this.controller = controller;
            exiting = false;
        }

        public Object construct() {
            Debug.println(Debug.INFORMATIONAL,
                          BradeRexCommonConstants.CLIENT_MAINFRAME_TAG,
                          "Executing ShutdownServerSwingWorker.construct() ...");
            SANavActionException rcObject = null;
            try {
                SessionUtil.shutdownServer(controller._sessionManager.getCurrentSession());
            }
            catch (SANavActionException snae) {
                rcObject = snae;
                Debug.printStackTrace(Debug.CRITICAL,
                                      BradeRexCommonConstants.CLIENT_MAINFRAME_TAG,
                                      "ExitAndShutDown failed: ShutdownServerSwingWorker failed", snae);
                controller._handleFailure();
            }
            return rcObject;
        }

        public void setExitingFlag(boolean b) {
            exiting = b;
        }


        public void finished() {
            Debug.println(Debug.INFORMATIONAL,
                          BradeRexCommonConstants.CLIENT_MAINFRAME_TAG,
                          new String("Executing ShutdownServerSwingWorker.finished() ..., Exiting client: " +
                                     exiting));

            try {
                // logout
                controller._logout();
            }
            catch (Exception e) {
                Debug.printStackTrace(Debug.CRITICAL,
                                      BradeRexCommonConstants.CLIENT_MAINFRAME_TAG,
                                      "ShutdownServerSwingWorker.finished(): failed", e);
            }
            finally {
                // exit if needed
                if (exiting) {
                    controller.frame().close();
                }
            }

        }
    }

    private static class ExitAndShutdownAction
        extends AbstractAction {

        private final MainFrameController controller;

        private ExitAndShutdownAction(MainFrameController controller) {
            this.controller = controller;
        }

        /**
         * The confirm dialog result drives the flow: 0 cancels everything, 2 also closes the
         * client window, and any other value shuts down the server and logs out but keeps the
         * window open.
         */
        public void actionPerformed(ActionEvent e) {
            // Ask user whether to shutdown server too
            int value = controller.frame().showConfirmShutdownDialog();
            Debug.println(Debug.INFORMATIONAL,
                          BradeRexCommonConstants.CLIENT_MAINFRAME_TAG,
                          new String("ExitAndShutdownAction: client exit: " +
                                     (value == 2)));
            if (value == 0) {
                return;
            }

            // check to save views, planning tool data
            if (controller._canClose()) {
                boolean exiting = (value == 2);
                // The settings are saved before the worker starts, while the session is still
                // active; persistViewSettings does nothing for an inactive session.
                controller.persistViewSettings();
                ShutdownServerSwingWorker shutdownServerSwingWorker =
                        new ShutdownServerSwingWorker(controller);
                shutdownServerSwingWorker.setExitingFlag(exiting);
                shutdownServerSwingWorker.start();
            }
        }
    }

    private static class ExitAction
        extends AbstractAction {
        private final MainFrameController controller;
        private ExitAction(MainFrameController controller) {
            this.controller = controller;
        }
        /**
         * Same path as closing the window: _exit checks _canClose, saves the settings, logs out
         * and closes the frame.
         */
        public void actionPerformed(ActionEvent e) {
            controller._exit();
        }
    }

    private static class LogoutAction
        extends AbstractAction {

        private final MainFrameController controller;

        private LogoutAction(MainFrameController controller) {
            this.controller = controller;
        }

        /**
         * Saves the settings and looks up the last server, stored under "serverid.last", so the
         * login dialog can preselect it. With a current session it logs out, installs a pseudo
         * session, clears the performance model and shows the connect dialog. Any failure in those
         * steps is logged and the dialog does not appear.
         */
        public void actionPerformed(ActionEvent e) {
            controller.persistViewSettings();
            NavigatorClientApplication.getInstance().getApplicationProperties();
            _args = NavigatorClientApplication.getArgs();

            ServerID lastServerID = null;
            String lastServerIP = (String) PersistenceEngine.getEngine().restore(
            				"serverid.last",
            				classForName("java.lang.String"), false);
            if (lastServerIP != null) {
                lastServerID =
                        controller._sessionManager.getServerIDManager().getServerID(lastServerIP);
                Debug.println(Debug.INFORMATIONAL, _TAG,
                              "Restored the last ServerID: "+ lastServerID);
            }
            final ServerID finalLastServerID = lastServerID;

                if (controller._sessionManager.getCurrentSession() != null) {
                    try{
                            controller._sessionManager.getCurrentSession().logout();

                            // close current session and reset to a pseudo session
                            BradeRexSession session1 = new BradeRexSession(null, null);
                            session1.setRealSession(false);
                            controller._sessionManager.setCurrentSession(session1);
                            session1.logout();

                            PerformanceModel.getInstance().cleanUp();
                            // show login dialog
                            ConnectToServerDialog2.show(controller.getDialogOwner(), controller._sessionManager,
                                                        new OpenAction(), finalLastServerID);
                    }
                    catch (Exception ex) {
                        Debug.printStackTrace(Debug.CRITICAL, _TAG,
                                              "Client failed to logout", ex);
                    }
                }
        }
    }

    /**
     * One Tools menu entry. Its label is the tool's menu text, and choosing it asks the launcher
     * singleton to start that tool.
     */
    private static class LaunchTheToolAction
        extends AbstractAction {

        private final MainFrameController controller;
        private ToolApp _toolApp;

        public LaunchTheToolAction(MainFrameController controller, ToolApp inToolApp) {
            super(inToolApp.getMenuText());
            this.controller = controller;
            _toolApp = inToolApp;
        }

        public void actionPerformed(ActionEvent e) {
            Launcher.getInstance().launchTheTool(_toolApp);
        }
    }

    private static class FindDeviceAction
    extends AbstractAction {

        private final MainFrameController controller;

        private FindDeviceAction(MainFrameController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
        }
    }

    private static class CreateViewAction
        extends AbstractAction {

        private final MainFrameController controller;

        private CreateViewAction(MainFrameController controller) {
            this.controller = controller;
        }

        /**
         * Opens the view dialog with the current session, the adapter's node limit and the create
         * title. A view saved there reaches the menus through the view manager's change listener.
         */
        public void actionPerformed(ActionEvent e) {
            Parameters params = new Parameters();
            WindowFeatures features = new WindowFeatures();
            CoreModelAdapter adapter = controller._coreModelAdapter;
            params.setInt("maxGraphNodes", CoreModelAdapter.getMaxGraphNodes());
            // set parameters
            params.setObject("ISession", controller._sessionManager.getCurrentSession());
            features.setTitle(XulController.getString(CREATE_VIEW_KEY));

            // show the create dialog
            controller.openDialog("UserViewDialog.xml", params, features);
        }

    }

    private static class EditViewAction
        extends AbstractAction {

        private final MainFrameController controller;

        private ViewDefinition _view = null;

        /**
         * The view's name becomes the menu label. The same dialog as for create is opened, but
         * with the view under "UserView" and the edit title.
         */
        public EditViewAction(MainFrameController controller, ViewDefinition view) {
            super(view.getName());
            this.controller = controller;
            _view = view;
        }

        public void actionPerformed(ActionEvent e) {
            Parameters params = new Parameters();
            WindowFeatures features = new WindowFeatures();

            // get the current node list
            CoreModelAdapter adapter = controller._coreModelAdapter;
            params.setInt("maxGraphNodes", CoreModelAdapter.getMaxGraphNodes());

            // set parameters
            params.setObject("UserView", _view);
            params.setObject("ISession", controller._sessionManager.getCurrentSession());
            features.setTitle(XulController.getString(EDIT_VIEW_KEY));

            // show the edit dialog
            controller.openDialog("UserViewDialog.xml", params, features);
        }
    }

    private static class DeleteViewAction
        extends AbstractAction {

        private final MainFrameController controller;

        private ViewDefinition _view = null;

        public DeleteViewAction(MainFrameController controller, ViewDefinition view) {
            super(view.getName());
            this.controller = controller;
            _view = view;
        }

        /**
         * Removes the view only after the user confirms. The view manager's change event then
         * rebuilds the menus without it.
         */
        public void actionPerformed(ActionEvent e) {

            // confirm delete
            if (! controller.showConfirmBox(XulController.getString(
                CONFIRM_DELETE_VIEW_KEY))) {

                return;
            }

            // delete
            UserViewManager.getManager().removeView(_view);
        }
    }

    private static class ChangeViewAction
    extends AbstractAction {

        private final MainFrameController controller;

        private ViewDefinition _view = null;

        public ChangeViewAction(MainFrameController controller, ViewDefinition view) {
            super(view.getName());
            this.controller = controller;
            _view = view;
        }

        /**
         * Switches the current view only after _canClose agrees. CurrentViewListener then gives
         * the new view to the adapter.
         */
        public void actionPerformed(ActionEvent e) {

            // check if we need to save
            if (controller._canClose()) {

                UserViewManager.getManager().setCurrentView(_view);
            }
        }
    }

    /*
     * View menu items
     */
    private static class ViewAllAction
        extends AbstractAction {

        private final MainFrameController controller;

        private ViewAllAction(MainFrameController controller) {
            this.controller = controller;
        }



        /**
         * Switches to the view manager's default view, which the local variable describes as the
         * all-devices view, after _canClose agrees.
         */
        public void actionPerformed(ActionEvent e) {
            // check to save views, planning tool data
                if(controller._canClose()){
                        // get all devices view
                        ViewDefinition view = UserViewManager.getManager().getDefaultView();

                        // change view
                        UserViewManager.getManager().setCurrentView(view);

                }
        }
    }


    /**
     * Rebuilds the edit and delete submenus and the map tab popup from the current view list. It
     * returns early while no layout map exists, either before the first login or in planning mode.
     * Clearing the cached width client properties lets the menus size to their new entries.
     */
    private void updateUserViewMenus() {

        // no successfull login has occurred yet
        if(_layoutMapController == null){
            return;
        }
        JMenu deleteMenu = getUserMenu("action.deleteView");
        JMenu editMenu = getUserMenu("action.editView");
        JPopupMenu popup = getPopupMenu("viewsPopupMenu");
        List views = UserViewManager.getManager().getViews();
        deleteMenu.removeAll();
        editMenu.removeAll();
        deleteMenu.getPopupMenu().putClientProperty("maxTextWidth", null);
        deleteMenu.getPopupMenu().putClientProperty("maxAccWidth", null);
        editMenu.getPopupMenu().putClientProperty("maxTextWidth", null);
        editMenu.getPopupMenu().putClientProperty("maxAccWidth", null);

        if (views != null && views.size() > 0) {
            // Each view adds a change entry to the popup starting at index 2, with a separator
            // after the last one. With three views, the entries go to 2, 3 and 4 and the separator
            // to 5.
            int index = 2; // insert after the first two popup entries
            Iterator i = views.iterator();
            while (i.hasNext()) {
                ViewDefinition view = (ViewDefinition)i.next();
                deleteMenu.add(new DeleteViewAction(this, view));
                editMenu.add(new EditViewAction(this, view));
                popup.insert(new ChangeViewAction(this, view), index++);
            }
            popup.insert(new JPopupMenu.Separator(), index++);

        }
        else {
            // With no views, each submenu holds one disabled "(Empty)" item, so it still opens and
            // shows that it is empty.
            deleteMenu.add(new JMenuItem("(Empty)")).setEnabled(false);
            editMenu.add(new JMenuItem("(Empty)")).setEnabled(false);
        }
        frame().setPopupMenuForTab( ( (XulController)_layoutMapController).getView(), popup);
    }

    private static class DiscoverOnAction
        extends AbstractAction {

        private final MainFrameController controller;

        private DiscoverOnAction(MainFrameController controller) {
            this.controller = controller;
        }

        /**
         * Resumes discovery. On failure, the chained HBAAdapterException is looked up; if found,
         * the HBA mismatch message is shown instead of the generic failure box. The cast assumes
         * the thrown exception is a ChainedException.
         */
        public void actionPerformed(ActionEvent e) {
            Debug.println(Debug.INFORMATIONAL, _TAG, "DiscoverOnAction");
            try {
                SessionUtil.resumeDiscovery(controller._sessionManager.getCurrentSession());
            }
            catch (SANavActionException ex) {
                HBAAdapterException hbaEx = (HBAAdapterException)
                    ((ChainedException)ex).getChainedThrowable(HBAAdapterException.class);

                if (hbaEx != null) {
                    controller.showErrorBox(XulController.getString(
                    HBA_MISMATCH_MESSAGE_KEY));
                    Debug.println(Debug.CRITICAL, _TAG,
                        "%%%%%%%%%%%%Server has automatically TURNED INBAND OFF%%%%%%%%%");
                }
                else {
                    Debug.printStackTrace(Debug.CRITICAL, _TAG,
                                          "Error turning discovery on", ex);
                    controller._handleFailure();
                }
            }
        }
    }

    private static class DiscoverOffAction
        extends AbstractAction {

        private final MainFrameController controller;

        private DiscoverOffAction(MainFrameController controller) {
            this.controller = controller;
        }

        /**
         * Suspends discovery for the current session; a failure is logged and shown through
         * _handleFailure.
         */
        public void actionPerformed(ActionEvent e) {
            try {
                SessionUtil.suspendDiscovery(controller._sessionManager.getCurrentSession());
            }
            catch (SANavActionException ex) {
                Debug.printStackTrace(Debug.CRITICAL, _TAG,
                                      "DiscoverOff failed.", ex);
                controller._handleFailure();
            }
        }
    }

    private static class DiscoverRefreshAction
        extends AbstractAction {

        private final MainFrameController controller;

        private DiscoverRefreshAction(MainFrameController controller) {
            this.controller = controller;
        }

        /**
         * Asks the server to refresh discovery; a failure is logged and shown through
         * _handleFailure.
         */
        public void actionPerformed(ActionEvent e) {
            try {
                SessionUtil.refreshDiscovery(controller._sessionManager.getCurrentSession());
            }
            catch (SANavActionException ex) {
                Debug.printStackTrace(Debug.CRITICAL,
                                      _TAG, "Error refreshing discovery", ex);
                controller._handleFailure();
            }
        }
    }

    private static class DiscoverSetupAction
        extends AbstractAction {

        private final MainFrameController controller;

        private DiscoverSetupAction(MainFrameController controller) {
            this.controller = controller;
        }

        /**
         * Seeds the dialog with the server's "IP" and "SubnetMask" properties, loads the current
         * discovery info and shows the setup dialog. If the properties cannot be read, it only
         * logs and returns.
         */
        public void actionPerformed(ActionEvent e) {
            // Present the discovery setup dialog box
            DiscoveryDialog discoveryDialog = DiscoveryDialog.getInstance();
            ServerPropertyBean serverProperties = null;
            SimpleIPAddrItem si = null;

            try {

                // Get local server properties
                serverProperties = controller._sessionManager.getCurrentSession().getServerPropertyProxy();
            }
            catch (Exception ex) {
                Debug.printStackTrace(Debug.CRITICAL, _TAG,
                                      "Failed to getServerPropertyProxy()", ex);
                return;
            }

            // Set Local IP address item in discovery dialog
            si = new SimpleIPAddrItem( (String) serverProperties.get("IP"),
                                      (String) serverProperties.get("SubnetMask"));
            discoveryDialog.setDefaultIipAddrItem(si);

            DiscoveryInfo discoveryInfo = null;
            try {
                discoveryInfo = SessionUtil.getDiscoveryInfo(controller._sessionManager.getCurrentSession());

                // Set the existing discovery info
                discoveryDialog.setDiscoveryInfo(discoveryInfo);

                // Show the discovery dialog
                DiscoveryDialog.showSetupDiscoveryDialog(controller._sessionManager.getCurrentSession());

                // Get the newly set or modified for upadte or removal from dialog
                discoveryInfo = discoveryDialog.getDiscoveryInfo();
            }
            catch (SANavActionException ex) {
                Debug.printStackTrace(Debug.CRITICAL, _TAG,
                                      "SANMgrException calling setDiscoveryInfo", ex);
                controller._handleFailure();
            }
        }
    }

    private static class LicenseAction
        extends AbstractAction {

        private final MainFrameController controller;

        private LicenseAction(MainFrameController controller) {
            this.controller = controller;
        }

        /**
         * Opens the license dialog with the current session, the same dialog used when a session
         * arrives without a license.
         */
        public void actionPerformed(ActionEvent e) {
            controller._showLicenseDialog();
        }
    }

    private static class RegisterAction
        extends AbstractAction {

        private final MainFrameController controller;

        private RegisterAction(MainFrameController controller) {
            this.controller = controller;
        }

        /**
         * Opens the registration dialog, owned by the main frame, for the current session.
         */
        public void actionPerformed(ActionEvent e) {
            controller._showRegistrationDialog();
        }
    }

    private static class ConfigureZoningAction
        extends AbstractAction {

        private final MainFrameController controller;

        private ConfigureZoningAction(MainFrameController controller) {
            this.controller = controller;
        }

        /**
         * A new zoning dialog is built for the current session each time the action runs.
         */
        public void actionPerformed(ActionEvent e) {
            // initialize with the current session
            ZoneDialog zoneDialog =
                new ZoneDialog(controller._sessionManager.getCurrentSession());
            zoneDialog.show();
        }
    }

    /*
     * Planning menu
     */
    private static class StartPlanningAction
        extends AbstractAction {

        private final MainFrameController controller;

        private StartPlanningAction(MainFrameController controller) {
            this.controller = controller;
        }

        /**
         * Does nothing when already in planning mode. The map's leaf nodes are read before
         * setMode(1) sets the layout map controller to null, and the planning tool starts from
         * them. A refusal from _canClose resets the main monitor's mode.
         */
        public void actionPerformed(ActionEvent e) {
            if (controller.getMode() == 1) {
                return;
            }
            if (controller._canClose()) {
                // show all devices
                controller._layoutMapController.showAllDevices();

                LayoutMap layoutMap = (LayoutMap) (((XulController)controller._layoutMapController).getView());

                controller.setMode(1);
                controller._planningToolController.startPlanning(layoutMap.getLeafNodes());
            }
            else{
                controller._mainMonitor.resetMode();
            }
        }
    }

    // help menu
    private static class HelpContentsAction
        extends AbstractAction {

        private final MainFrameController controller;

        private HelpContentsAction(MainFrameController controller) {
            this.controller = controller;
        }

        /**
         * Shows the overview help page.
         */
        public void actionPerformed(ActionEvent e) {
            BradeRexHelp.getInstance().showPage(BradeRexHelp.OVERVIEW_HELP_ID);
        }
    }

    private static class HelpSearchAction
        extends AbstractAction {

        private final MainFrameController controller;

        private HelpSearchAction(MainFrameController controller) {
            this.controller = controller;
        }

        /**
         * The help singleton is null-checked here before the search is shown.
         */
        public void actionPerformed(ActionEvent e) {
            BradeRexHelp helpSystem = BradeRexHelp.getInstance();
            if (helpSystem != null) {
                helpSystem.showSearch();
            }
        }
    }

    private static class HelpQuickstartAction
        extends AbstractAction {

        private final MainFrameController controller;

        private HelpQuickstartAction(MainFrameController controller) {
            this.controller = controller;
        }

        /**
         * The help singleton is null-checked here before the quick start page is shown.
         */
        public void actionPerformed(ActionEvent e) {
            BradeRexHelp helpSystem = BradeRexHelp.getInstance();
            if (helpSystem != null) {
                helpSystem.showPage(BradeRexHelp.QUICKSTART_HELP_ID);
            }
        }
    }

    private static class HelpAboutAction
        extends AbstractAction {

        private final MainFrameController controller;

        private HelpAboutAction(MainFrameController controller) {
            this.controller = controller;
        }

        /**
         * Opens the about dialog with the current session.
         */
        public void actionPerformed(ActionEvent e) {
            Parameters params = new Parameters();
            params.setObject("ISession", controller._sessionManager.getCurrentSession());
            controller.openDialog("AboutDialog.xml", params);
        }
    }

    private static class ToolsSetupAction
        extends AbstractAction {

        private final MainFrameController controller;

        private ToolsSetupAction(MainFrameController controller) {
            this.controller = controller;
        }

        /**
         * After the configuration window closes, the tool entries in the Tools menu are rebuilt,
         * so added or removed tools appear at once.
         */
        public void actionPerformed(ActionEvent e) {
            Launcher.getInstance().showConfigurationWindow((JFrame) (controller.getDialogOwner()), null);
            controller._readToolsMenu();
        }
    }

    /**
     * The frame that contains this view's component, used as the owner of dialogs.
     */
    final Frame getDialogOwner() {
        return JOptionPane.getFrameForComponent(getView().getContainer());
    }

    /**
     * The view given to the constructor is expected to be an IMainFrame.
     */
    IMainFrame frame() {
        return (IMainFrame) getView();
    }

    void saveSAN() {
    }

    /**
     * If child windows are open, the user must agree before they are closed; declining returns
     * false and closes nothing. Then it returns true when there is no active session, the mode is
     * -1 or the session role is 1. Otherwise planning mode returns the result of savePlan, and map
     * mode calls saveSAN and returns true.
     */
    private boolean _canClose() {
        // Do we have child windows open
        if (XulUtilities.hasChildWindows()) {
            if (!showConfirmBox(XulController.getString(CONFIRMCLOSEWINDOW_MESSAGE_KEY))) {
                return false;
            }
        }
        XulUtilities.closeChildWindows();

        // check if there is an active session
        if ( (_sessionManager.getCurrentSession() == null) ||
            (!_sessionManager.getCurrentSession().isSessionActive())) {
            return true;
        }

        // check if we are in no mode or the user has role 1
        if ((getMode() == -1) ||
            (_sessionManager.getCurrentSession().getRole() == 1)) {
            return true;
        }

        // check if it is an inmportview
        String name = _sessionManager.getCurrentSession().getViewName();
        if (ImportInfo.isValidImportKey(name)) {
            name = ImportInfo.extractImportSANName(name);
        }

        // if there is valid san view, save it silently
        if (getMode() == 1) {
            return savePlan();
        }
        else {
            saveSAN();
        }
        return true;
    }

    /**
     * Skips the prompt and returns true when the status property "serveron" is "0". Otherwise it
     * asks with the plan name filled in: result 0 saves and returns true, result 1 continues
     * without saving and returns true, and any other result returns false, so the caller aborts.
     */
    public boolean savePlan() {
        if (_statusBroadCaster.getProperty("serveron").equals("0")) {
            return true;
        }
        String planName = _planningToolController.getPlanName();
        String messageStr = MessageFormat.format(
            XulController.getString(CONFIRMSAVEPLAN_MESSAGE_KEY), planName);
        int result = XulOptionPane.showConfirmDialog(frame().getContainer(),
            messageStr, 1);
        if (result == 0) {
            _planningToolController.savePlan();
            return true;
        }
        else if (result == 1) {
            return true;
        }
        return false;
    }

    /**
     * Returns when no launcher is given. Otherwise it records how many items the Tools menu has
     * before any tool entries, then adds the configured tools.
     */
    final void _initializeLauncherMenus(Launcher theLauncher) {
        if (theLauncher == null) {
            return;
        }

        JMenu jToolsMenu = XulUtilities.findTopLevelMenuForView(getView(),
            "action.tools");

        // Record the startToolsMenuPosition
        _startToolsMenuPosition = jToolsMenu.getItemCount();
        _readToolsMenu();
    }

    /**
     * Maps "Shift-F1" through "Shift-F12" to their F-key codes. Any other string, including
     * "Shift-F3", falls back to F1. The caller adds the Shift modifier, so "Shift-F7" becomes F7
     * with SHIFT_MASK.
     */
    private int realKeyStroke(String keyString) {
        if (keyString.equals("Shift-F1")) {
            return KeyEvent.VK_F1;
        }
        else if (keyString.equals("Shift-F2")) {
            return KeyEvent.VK_F2;
        }
        else if (keyString.equals("Shift-F4")) {
            return KeyEvent.VK_F4;
        }
        else if (keyString.equals("Shift-F5")) {
            return KeyEvent.VK_F5;
        }
        else if (keyString.equals("Shift-F6")) {
            return KeyEvent.VK_F6;
        }
        else if (keyString.equals("Shift-F7")) {
            return KeyEvent.VK_F7;
        }
        else if (keyString.equals("Shift-F8")) {
            return KeyEvent.VK_F8;
        }
        else if (keyString.equals("Shift-F9")) {
            return KeyEvent.VK_F9;
        }
        else if (keyString.equals("Shift-F10")) {
            return KeyEvent.VK_F10;
        }
        else if (keyString.equals("Shift-F11")) {
            return KeyEvent.VK_F11;
        }
        else if (keyString.equals("Shift-F12")) {
            return KeyEvent.VK_F12;
        }

        // fall back to F1
        return KeyEvent.VK_F1;
    }

    private void _readToolsMenu() {
        JMenuItem theItem;
        JMenu jToolsMenu = XulUtilities.findTopLevelMenuForView(getView(),
            "action.tools");
        while (jToolsMenu.getItemCount() > _startToolsMenuPosition) {
            jToolsMenu.remove(_startToolsMenuPosition);
        }

        boolean addedSeparator = false;
        ToolApp theApp;
        String theKeyStroke;
        ArrayList toolMenus = LauncherSettings.getTools();
        for (int i = 0; i < toolMenus.size(); i++) {
            theApp = (ToolApp) toolMenus.get(i);
            if (!addedSeparator) {
                jToolsMenu.addSeparator();
                addedSeparator = true;
            }
            jToolsMenu.add(new LaunchTheToolAction(this, theApp));
            // The entry just added is the last item in the menu, so it is taken by index to set
            // its accelerator.
            theItem = jToolsMenu.getItem(jToolsMenu.getItemCount() - 1);
            theKeyStroke = theApp.getKeyStroke();
            if ( (theKeyStroke != null) &&
                (!theKeyStroke.equals("<none>"))) {
                theItem.setAccelerator(KeyStroke.getKeyStroke(
                    realKeyStroke(theKeyStroke),
                    java.awt.Event.SHIFT_MASK));
            }
        }
        jToolsMenu.getPopupMenu().putClientProperty("maxTextWidth", null);
        jToolsMenu.getPopupMenu().putClientProperty("maxAccWidth", null);
    }

    /**
     * Logs out of the current session if there is one; a failure is logged and does not stop the
     * caller.
     */
    private void _logout() {
        if (_sessionManager.getCurrentSession() != null) {
            try{
                _sessionManager.getCurrentSession().logout();
            }
            catch(Exception ex){
                Debug.printStackTrace(Debug.CRITICAL, _TAG,
                            "Failed to log out of session " + _sessionManager.getCurrentSession());
            }
        }
    }

    /**
     * The settings are saved before logout because persistViewSettings does nothing for a session
     * that is no longer active.
     */
    private void _exit() {
        if (_canClose()) {
            persistViewSettings();
            _logout();
            frame().close();
        }
    }

    /**
     * Derives the current state the same way as PerformanceEnableAction: a null or TRUE paused
     * value means disabled. It returns when nothing would change; otherwise it calls the server
     * with the client token, and a failure is only logged.
     */
    private void _setPerformanceEnabled(boolean newValue) {
        Boolean value = (Boolean) _sessionManager.getCurrentSession().getServerPropertyProxy().get("PerformancePersistencePaused");
        boolean oldValue = (value == null ? false : ! value.booleanValue());

        if (oldValue == newValue) {
            // nothing to do!
            return;
        }

        try {
            _sessionManager.getCurrentSession().getBasicLoginInfo().getISanMgrInterface().enablePersistence(
            _sessionManager.getCurrentSession().getBasicLoginInfo().getClientToken(), newValue);
        }
        catch (Exception ex) {
            Debug.printStackTrace(Debug.CRITICAL, _TAG,
                                  "Failed to enable or disable performance persistence ", ex);
        }
    }

    /**
     * Reads the current notification settings and writes them back with only the enabled flag
     * replaced; the server, reply address and interval are copied unchanged. A failure shows the
     * operation-failed box.
     */
    private void _setEventNotificationOn(boolean on) {
        try {
            // get current notification info
            EventNotificationInfo eventNotificationInfo = SessionUtil.
                getEventNotificationInfo(_sessionManager.getCurrentSession());
            // change state
            eventNotificationInfo =
                new EventNotificationInfo(
                eventNotificationInfo.getEmailServer(),
                eventNotificationInfo.getReplyEmailAddress(),
                on, // we only change this option
                eventNotificationInfo.getNotificationInterval(),
                eventNotificationInfo.getNotificationIntervalUnitCode());
            // set new notification info
            SessionUtil.setEventNotificationInfo(_sessionManager.getCurrentSession(),
                eventNotificationInfo);
        }
        catch (SANavActionException sae) {
            Debug.printStackTrace(Debug.CRITICAL, _TAG,
                                      "DiscoverOff failed.", sae);
            _handleFailure();
        }
    }

    /**
     * The license dialog receives only the current session.
     */
    private void _showLicenseDialog() {
        Parameters params = new Parameters();
        params.setObject("ISession", _sessionManager.getCurrentSession());
        openDialog("LicenseDialog.xml", params);
    }

    private void _showRegistrationDialog() {
        LicenseNagDialog.showRegistrationDialog(getDialogOwner(),
                                                _sessionManager.getCurrentSession());

    }

    /**
     * With no session the user sees the connection-lost text; otherwise the generic
     * operation-failed text is shown.
     */
    private void _handleFailure() {
        if (_sessionManager.getCurrentSession() == null) {
            showErrorBox(XulController.getString(
                "failDialog.connectionLost.text"));
        }
        else {
            showErrorBox(XulController.getString(
                "failDialog.operationFailed.text"));
        }
    }

    /**
     * Compares the license with the port count of the managed SAN devices and, when a layout map
     * exists, paints or clears a blocking message on it; most branches also show a nag dialog. The
     * port limit, not the counted ports, goes into the ports-exceeded text, so a limit of 64 with
     * 80 ports shows 64.
     */
    private class _UpdateWaterMarks
        implements Runnable {

        private ILicense _license = null;
        public _UpdateWaterMarks(ILicense license) {
            _license = license;
        }
        public void run() {
            int fontSize = 32;
            int graphPortCount =
                    ManagedDeviceManager.getInstance().getSanDeviceList().
                    getAllPortCount();
            // Evaluation licenses are checked for both expiry and port count; other licenses only
            // for port count.
            if ( _license.isEvalLicense() ) {
                if (_license.getOEMCode() == 1) {
                    // If eval license then there is an expiration date and a port count
                    if (_layoutMapController != null) {
                        // For OEM code 1 the map is blocked only when the license is expired and
                        // the port limit is exceeded. Either condition alone clears the block, but
                        // the nag dialog with the count still appears.
                        if ((System.currentTimeMillis() > _license.getExpirationDate()) &&
                            (graphPortCount > _license.getPortCountLimit())) {
                            // This is blocking allow graph to paint so
                            // that the Message is properly displayed
                            _layoutMapController.setForceGraphBlockingMessageToBePainted(true);
                            _layoutMapController.paintMessage(_getPortsExceededMssg(_license.getOEMCode(), _license.getPortCountLimit()));
                        }
                        else {
                            _layoutMapController.setForceGraphBlockingMessageToBePainted(false);
                        }
                    }
                    LicenseNagDialog.show(frame().getContainer(), _sessionManager.getCurrentSession(), graphPortCount);
                }
                else {
                    // For other OEM codes expiry takes precedence: it shows the license-exceeded
                    // text even if the port count is within the limit.
                    if(System.currentTimeMillis() > _license.getExpirationDate()) {
                        if (_layoutMapController != null) {
                            _layoutMapController.setForceGraphBlockingMessageToBePainted(true);
                            _layoutMapController.paintMessage(_getLicenseExceededMssg(_license.getOEMCode()));
                        }
                        //Show this nag dialog till the user fixes it
                        LicenseNagDialog.show(frame().getContainer(), _sessionManager.getCurrentSession(), graphPortCount);
                    }
                    else if(graphPortCount > _license.getPortCountLimit()){
                        if (_layoutMapController != null) {
                            _layoutMapController.setForceGraphBlockingMessageToBePainted(true);
                            _layoutMapController.paintMessage(_getPortsExceededMssg(_license.getOEMCode(), _license.getPortCountLimit()));
                        }
                        LicenseNagDialog.show(frame().getContainer(), _sessionManager.getCurrentSession());
                    }
                    else{
                        if (_layoutMapController != null) {
                            _layoutMapController.setForceGraphBlockingMessageToBePainted(false);
                        }
                        LicenseNagDialog.show(frame().getContainer(), _sessionManager.getCurrentSession(), graphPortCount);
                    }
                }
            }
            else {
                // A licence that is not an evaluation one shows the nag dialog and blocks the map
                // only when the port limit is exceeded; otherwise it clears the block.
                if(graphPortCount > _license.getPortCountLimit()){
                    LicenseNagDialog.show(frame().getContainer(), _sessionManager.getCurrentSession());
                    if (_layoutMapController != null) {
                        _layoutMapController.setForceGraphBlockingMessageToBePainted(true);
                        _layoutMapController.paintMessage(_getPortsExceededMssg(_license.getOEMCode(), _license.getPortCountLimit()));
                    }
                }
                else{
                    if (_layoutMapController != null) {
                        _layoutMapController.setForceGraphBlockingMessageToBePainted(false);
                    }
                }
            }
        }
    }

    /**
     * Cached controller classes, filled on first use by classForName in initializeSubControllers
     * and setMode. They are static, so all instances share them.
     */
    static Class layoutMapControllerClass;
    static Class deviceTreeControllerClass;
    static Class deviceListControllerClass;
    static Class policyFrameControllerClass;
    static Class eventLogControllerClass;
    static Class statusBarControllerClass;
    static Class planningToolControllerClass;

    private class LicenseChangeListener
    implements PropertyChangeListener {

        /**
         * Only the first license event while no adapter exists builds one; later events are
         * ignored here.
         */
        public void propertyChange(PropertyChangeEvent ex) {
            if (_coreModelAdapter == null) {
                _initCoreModelAdapter();
            }
        }
    }

    /**
     * Ties the frame window events to this controller.
     */
    static class FrameHandler
        extends WindowAdapter {
        final MainFrameController controller;
        private FrameHandler(MainFrameController controller) {
          this.controller = controller;
        }
        /**
         * Dismisses the splash once the window is visible. The application arguments are read on a
         * separate thread, so the event handler returns without waiting for them.
         */
        public void windowOpened(WindowEvent e) {
            Splash.dismiss();
            Thread t = new Thread() {
                public void run () {
                    NavigatorClientApplication navClientApp = (NavigatorClientApplication) NavigatorClientApplication.getInstance();
                    navClientApp.getApplicationProperties();
                    _args = navClientApp.getArgs();
                }
            };
            t.start();
            // Restores the last server, then shows the connect dialog and sets up the Tools menu.
            new RestoreLastServerThread(controller).start();
        }
        /**
         * Closing the window goes through _exit, so it takes the same confirm, save and logout
         * steps as the Exit menu.
         */
        public void windowClosing(WindowEvent e) {
          controller._exit();
        }
      }

    /**
     * Turns a ClassNotFoundException into NoClassDefFoundError, which is unchecked, so the lazy
     * lookups need no checked exception handling.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
