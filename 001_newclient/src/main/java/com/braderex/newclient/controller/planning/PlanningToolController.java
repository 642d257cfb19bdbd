/*
 * Backs the SAN planning window: it wires the toolbar and menu actions and the drawing tools to a
 * PlanView, and loads, creates, caches and saves plans through the current session. The plan view,
 * the view, the plan name and the broadcaster are held in static fields, so the static inner
 * action classes can use them. Because of this, each new controller replaces the state that
 * earlier actions see. The constructor must set those fields before it builds any action.
 * initializeView must then supply the session manager and the broadcasters before saving,
 * evaluating or selection changes can work. Plans travel as text written by PropertiesSerializer;
 * a local copy is cached in the plan data folder, and a backup is written there when a server save
 * fails.
 */
package com.braderex.newclient.controller.planning;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.BradeRexCommonConstants;
import com.braderex.common.debug.Debug;
import com.braderex.common.gui.GUIUtil;
import com.braderex.common.persistence.PersistenceEngine;
import com.braderex.common.planning.DefaultPlanModel;
import com.braderex.common.planning.DefaultPlanNode;
import com.braderex.common.planning.DefaultPlanObject;
import com.braderex.common.planning.IPlanEdge;
import com.braderex.common.planning.IPlanModel;
import com.braderex.common.planning.IPlanModelListener;
import com.braderex.common.planning.IPlanNode;
import com.braderex.common.planning.IPlanPort;
import com.braderex.common.planning.IPlanVerifierRule;
import com.braderex.common.planning.PlanModelEvent;
import com.braderex.common.planning.PlanUtil;
import com.braderex.common.planning.PropertiesSerializer;
import com.braderex.common.sanmgr.data.SANInfo;
import com.braderex.common.sanmgr.data.export.ImportInfo;
import com.braderex.common.util.IPUtil;
import com.braderex.common.util.IResourceManager;
import com.braderex.newclient.BradeRexClientConstants;
import com.braderex.newclient.application.DialogKeys;
import com.braderex.newclient.common.SANavActionException;
import com.braderex.newclient.controller.main.MainFrameController;
import com.braderex.newclient.framework.xul.IBroadcaster;
import com.braderex.newclient.framework.xul.Parameters;
import com.braderex.newclient.framework.xul.WindowFeatures;
import com.braderex.newclient.framework.xul.Xul;
import com.braderex.newclient.framework.xul.XulController;
import com.braderex.newclient.framework.xul.XulUtilities;
import com.braderex.newclient.session.ISession;
import com.braderex.newclient.session.SessionManager;
import com.braderex.newclient.session.SessionUtil;
import com.braderex.newclient.view.planning.ConnectionTool;
import com.braderex.newclient.view.planning.DeviceTool;
import com.braderex.newclient.view.planning.DrawableDevice;
import com.braderex.newclient.view.planning.IPlanTool;
import com.braderex.newclient.view.planning.IPlanViewListener;
import com.braderex.newclient.view.planning.IPlanningTool;
import com.braderex.newclient.view.planning.InsertMultipleDevicesTool;
import com.braderex.newclient.view.planning.PasteTool;
import com.braderex.newclient.view.planning.PlanView;
import com.braderex.newclient.view.planning.PlanViewAdapter;
import com.braderex.newclient.view.planning.PlanViewEvent;
import com.braderex.newclient.view.planning.PlanningRulesSelectionDialog;
import com.braderex.newclient.view.planning.PopupTool;
import com.braderex.newclient.view.planning.SelectionTool;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringBufferInputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

/**
 * Controller for one planning window, and also the listener for device-selection changes coming
 * from the main frame. Most of its work happens in the action classes below, which share its
 * static fields.
 */
public class PlanningToolController extends XulController
    implements DialogKeys, PropertyChangeListener {

    private static final int MAX_PROPERTIES_DIALOGS = 20;	// Max # of "device properties" dialogs open at once

    // Keys into bundle values for reused strings:
    private static final String _KEY_PREFIX = "planning.";
    private static final String _KEY_POSTFIX = ".text";

    // Values for reused strings:
    private static final String TOO_MANY_DIALOGS_MSG_KEY =
        _KEY_PREFIX + "tooManyPropertyDialogs" + _KEY_POSTFIX;
    private static final String TOO_MANY_DIALOGS_TITLE_KEY =
        _KEY_PREFIX + "tooManyPropertyDialogsTitle" + _KEY_POSTFIX;
    private static final String CONVERTED_SAN_NAME_KEY =
        _KEY_PREFIX + "convertedSANName.text" + _KEY_POSTFIX;
    private static final String SAVEAS_WINDOW_TITLE_KEY =
        _KEY_PREFIX + "saveAsWindowTitle" + _KEY_POSTFIX;
    private static final String NEW_WINDOW_TITLE_KEY =
        _KEY_PREFIX + "newWindowTitle" + _KEY_POSTFIX;
    private static final String SAVEAS_PLAN_FILENAME_PROMPT_KEY =
        _KEY_PREFIX + "saveAsPlanFilenamePrompt" + _KEY_POSTFIX;

    private static final String CONVERTED_PLAN_NAME_KEY = "convertedPlanName" +
        _KEY_POSTFIX;
    private static final String NEW_PLAN_NAME_KEY = _KEY_PREFIX + "newPlan" +
        _KEY_POSTFIX;
    private static final String OPEN_PLAN_NAME_KEY = _KEY_PREFIX + "openPlan" +
        _KEY_POSTFIX;
    private static final String START_EMPTY_KEY = _KEY_PREFIX +
        "newPlanStartEmpty" + _KEY_POSTFIX;
    private static final String START_FROM_SAN_KEY = _KEY_PREFIX +
        "newPlanStartFromSAN" + _KEY_POSTFIX;

    private static final String PLAN_SAVE_FAILED_KEY =
        _KEY_PREFIX + "planSaveFailed" + _KEY_POSTFIX;
    private static final String PLAN_BACKUP_FAILED_KEY =
        _KEY_PREFIX + "planBackupFailed" + _KEY_POSTFIX;

    /**
     * Shared resource lookup, used for message patterns and window titles.
     */
    private static final IResourceManager rm = CommonResourceManager.getInstance();

    /**
     * These two are static, so the static action classes can reach them without a controller
     * reference. Each new controller overwrites both of them in its constructor.
     */
    static IPlanningTool _view = null;
    static PlanView _planView = null;
    /**
     * Name under which the current model is saved and reported. It stays null until a plan is
     * opened, created or started, and savePlan does nothing while it is null.
     */
    private static String _planName = null;

    /**
     * Maps each tool registered through _addTool to its Action, so the tool-selected listener can
     * find which action to mark selected or unselected.
     */
    private HashMap _toolToActionMap = new HashMap();

    /**
     * Broadcaster named planningToolMonitor, set in initializeView. The actions publish string
     * flags "true" or "false" to it under the property keys below.
     */
    private static IBroadcaster _broadcaster = null;
    /**
     * Main frame broadcaster passed in through the parameters. It gives device selections to
     * propertyChange and holds the reportsViewMonitor value that EvaluateAction flips.
     */
    private static MainFrameController.DeviceSelectionBroadCaster _selectionBroadCaster = null;

    /**
     * File name of the locally cached plan inside BradeRexClientConstants.PLANDATA_DIR, shared by
     * _cachePlan, _readCachedPlan, _deleteCachedPlan and hasCachedPlan.
     */
    private static final String CACHED_PLAN_NAME = "plan.pln";
    public static final String BACKUP_PLAN_DECORATION_PREFIX = "plan_";
    public static final String BACKUP_PLAN_DECORATION_SUFFIX = ".bak";

    /**
     * Property names published to the planningToolMonitor broadcaster. Each one carries "true" or
     * "false", except SUB_TITLE, which carries the window subtitle text.
     */
    private static final String COPYABLE = "copyable";
    private static final String SELECTABLE = "selectable";
    private static final String PASTABLE = "pastable";
    private static final String DELETABLE = "deletable";
    private static final String LEAF = "leaf";
    private static final String CUTABLE = "cutable";
    private static final String SHOW_PORTS = "showPorts";
    private static final String PLANNED_DEVICE = "plannedDevice";
    private static final String PLANNABLE = "plannable";
    private static final String SUB_TITLE = "subTitle";

    /**
     * Set in initializeView and read by getSession. Any call that needs the session before
     * initializeView has run would hit a null manager.
     */
    private static SessionManager _sessionManager;

    /**
     * The order matters here. _planView must be assigned before any action is built, because the
     * PlanningAction constructor registers with _planView. Finally, any cached plan left over from
     * before is deleted, so a later newPlan that starts from the SAN without layout nodes only
     * finds a cache written by this controller.
     */
    public PlanningToolController(IPlanningTool view) {
        super(view);
        _view = view;
        _planView = _view.getPlanView();

        putAction("planSave", new SavePlanAction(this));
        putAction("planSaveAs", new SaveAsPlanAction(this));
        putAction("editDelete", new DeleteAction());
        putAction("editDeleteAll", new DeleteAllAction());
        putAction("editCut", new CutAction());
        putAction("editCopy", new CopyAction());
        putAction("editPaste", new PasteAction());
        putAction("editPopupPaste", new PopupPasteAction());
        putAction("editSelectAll", new SelectAllAction());
        putAction("editSelectConnectedSet", new SelectConnectedSetAction());
        putAction("editSelectConnections", new SelectConnectionsAction());
        putAction("editSelectAttachedDevices", new SelectAttachedDevicesAction());
        putAction("viewPorts", new ShowPortsAction());
        putAction("editProperties", new ShowPropertiesAction(this));
        putAction("planPlannedDevice", new PlannedDeviceAction());
        putAction("planEvaluate", new EvaluateAction());
        putAction("planSetRules", new SetRulesAction());
        // The popup tool is added as a global tool and gets no Action in _toolToActionMap. It
        // backs the position that PopupPasteAction reads through getPopupPosition.
        _planView.addGlobalTool(new PopupTool(getPopupMenu("planPopupMenu")));
        _addTools();
        _addPlanViewListener();
        _deleteCachedPlan();
    }

    /**
     * Registers every tool with the view and builds one action per tool. It then makes the
     * selection tool both the current tool and the default tool, and marks it selected in the
     * view.
     */
    private void _addTools() {
        InsertMultipleDevicesTool imdTool = new InsertMultipleDevicesTool();
        _addTool(new InsertMultipleDevicesTool(), "planInsertDevices");
        _planView.addTool(imdTool);

        SelectionTool selectionTool = new SelectionTool();
        _addTool(selectionTool, "planSelectionTool");
        _addTool(new ConnectionTool(), "planConnectionTool");

        // Each insert-device action key gets its own DeviceTool, built with the numeric device
        // type exactly as written.
        _addTool(new DeviceTool(2713), "planInsertDeviceHBA");
        _addTool(new DeviceTool(2720), "planInsertDeviceHub");
        _addTool(new DeviceTool(2715), "planInsertDeviceSwitch");
        _addTool(new DeviceTool(2717), "planInsertDeviceBridge");
        _addTool(new DeviceTool(2716), "planInsertDeviceStorage");
        _addTool(new DeviceTool(2718), "planInsertDeviceTape");
        _addTool(new DeviceTool(2722), "planInsertDeviceJBOD");
        _addTool(new DeviceTool(2714), "planInsertDeviceNAS");
        _addTool(new DeviceTool(2728), "planInsertDeviceServer");

        // The current tool is set before the listener is added in the constructor, so this first
        // selection is shown by calling _view.setSelection directly.
        _planView.setCurrentTool(selectionTool);
        _view.setSelection(selectionTool, true);
        _planView.setDefaultTool(selectionTool);
    }

    /**
     * Keeps the tool-button selection state in step with the plan view. The action of the old tool
     * is marked unselected, and the action of the new tool is marked selected.
     */
    private void _addPlanViewListener() {
        _planView.addPlanViewListener(new PlanViewAdapter() {
            public void toolSelected(PlanViewEvent event) {
                IPlanTool tool = event.getPlanTool();
                IPlanTool oldTool = event.getOldPlanTool();
                Action action = null;
                // The value of action carries over when tool is null. That is harmless, because
                // the tool null check below sends that case to the else branch.
                if (oldTool != null)
                    action = (Action) _toolToActionMap.get(oldTool);

                if (oldTool != null && action != null) {
                    _view.setSelection(oldTool, false);
                    action.putValue("selected", Boolean.FALSE);
                }
                if (tool != null)
                    action = (Action) _toolToActionMap.get(tool);
                if (tool != null && action != null) {
                    _view.setSelection(tool, true);
                    action.putValue("selected", Boolean.TRUE);
                } else {
                    // Reached when the new tool has no registered action, for example PasteTool or
                    // a null tool. The view is told to show its invisible toggle, so no visible
                    // tool button stays pressed.
                    _view.setInvisibleToggle(true);
                }
            }
        });
    }

    /**
     * Selects the plan object with the given GUID. It is used by propertyChange when the main
     * frame reports a device selection, and nothing is done before a plan view exists.
     */
    public void setSelection(String guid) {
        if (_planView != null) {
            _planView.setSelection(guid);
        }
    }

    /**
     * Registers the tool with the view under actionKey, then binds an action to the same key. The
     * action is what makes the view selection and the current tool follow a click.
     */
    private void _addTool(IPlanTool tool, String actionKey) {
        _view.addTool(tool, actionKey);
        _createToolAction(tool, actionKey);
    }

    /**
     * The action switches the plan view to this tool and marks it selected in the view. The map
     * entry lets the tool-selected listener update the action's "selected" value later.
     */
    private void _createToolAction(final IPlanTool tool, String actionKey) {
        Action toolAction = new AbstractAction() {
            public void actionPerformed(ActionEvent evt) {
                _planView.setCurrentTool(tool);
                _view.setSelection(tool, true);
            }
        };
        putAction(actionKey, toolAction);
        _toolToActionMap.put(tool, toolAction);
    }

    /**
     * Reads the session manager and the main frame selection broadcaster from the window
     * parameters. It also looks up the planningToolMonitor broadcaster that the actions publish
     * to.
     */
    public void initializeView(Parameters params) {

        _sessionManager = (SessionManager) params.getObject("SessionManager");

        _broadcaster = getBroadcaster("planningToolMonitor");

        _selectionBroadCaster =
            (MainFrameController.DeviceSelectionBroadCaster) params.get("SelectionBroadCaster");
        // The selection broadcaster is optional. Without it, this window does not follow device
        // selections made in the main frame.
        if (_selectionBroadCaster != null)
            _selectionBroadCaster.addPropertyChangeListener(this);

        // Paste is published as available from the start. PasteAction and PopupPasteAction check
        // the clipboard themselves when run.
        _broadcaster.setProperty(PASTABLE, "true");
    }

    /**
     * Installs the model in the plan view and fires a "model" property change with the old and new
     * models, so listeners can follow plan switches.
     */
    public void setModel(IPlanModel model) {
        IPlanModel oldModel = _view.getPlanView().getModel();
        _view.getPlanView().setModel(model);
        firePropertyChange("model", oldModel, model);
    }

    public IPlanModel getModel() {
        return _view.getPlanView().getModel();
    }

    public String getPlanName() {
        return _planName;
    }

    public PlanView getPlanView() {
        return _planView;
    }

    /**
     * Serializes the current model with PlanUtil.savePlan into memory and returns it as a string.
     * If writing fails, the error is logged and whatever text was written so far is returned,
     * which may be empty.
     */
    public String getPlanData() {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        try {
            PlanUtil.savePlan(bos, _planView.getModel());
        }
        catch (IOException ex) {
            Debug.printStackTrace(Debug.CRITICAL,
                                  BradeRexCommonConstants.PLANNING_TAG,
                                  "failed to convert plan data into string",
                                  ex);
        }

        // ByteArrayOutputStream.toString() decodes the bytes with the platform default charset.
        return bos.toString();
    }

    /**
     * Writes the model as PropertiesSerializer text into memory. That text is then stored as one
     * Java-serialized String in PLANDATA_DIR/plan.pln, creating the folder first if it is missing.
     * Any failure is logged and the cache is left as it was.
     */
    private void _cachePlan(IPlanModel model) {

        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = null;
            PropertiesSerializer.writePlan(bos, model, null);
            File f = new File(BradeRexClientConstants.PLANDATA_DIR);
            if (!f.exists()) {
                f.mkdirs();
            }
            // The file is overwritten on each call, so only the most recently cached plan is kept.
            f = new File(BradeRexClientConstants.PLANDATA_DIR + File.separator + CACHED_PLAN_NAME);
            out = new ObjectOutputStream(new FileOutputStream(f));
            out.writeObject(bos.toString());
            out.close();
        } catch (Exception ex) {
            Debug.printStackTrace(Debug.CRITICAL,
                                  BradeRexCommonConstants.PLANNING_TAG,
                                  "Error in caching plan ", ex);
        }
    }

    /**
     * Reverses _cachePlan: it reads back the serialized String and parses it into a new
     * DefaultPlanModel, with nodes created as DrawableDevice. On any failure it logs and returns
     * the model as it stands, which may be empty or only partly filled.
     */
    private IPlanModel _readCachedPlan() {
        IPlanModel model = new DefaultPlanModel();
        try {
            File f = new File(BradeRexClientConstants.PLANDATA_DIR);
            // Without a data folder there can be no cache, so an empty model is returned with no
            // error logged. A missing file inside an existing folder, by contrast, is logged
            // through the exception path.
            if (!f.exists()) {
                return model;
            }
            f = new File(BradeRexClientConstants.PLANDATA_DIR + File.separator + CACHED_PLAN_NAME);
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(f));
            String planString = (String) in.readObject();
            in.close();
            StringBufferInputStream planStream =
                new StringBufferInputStream(planString);
            // DrawableDevice.class is the node class given to the reader. The actions later cast
            // selected nodes to DrawableDevice, and this is what makes those casts hold for loaded
            // plans.
            PropertiesSerializer.readPlan(planStream,
                                          model,
                                          DrawableDevice.class);
        } catch (Exception ex) {
            Debug.printStackTrace(Debug.CRITICAL,
                                  BradeRexCommonConstants.PLANNING_TAG,
                                  "Error in getting cached plan ", ex);
        }
        return model;
    }

    /**
     * Removes PLANDATA_DIR/plan.pln if it exists. Any result from the delete call is ignored.
     */
    private void _deleteCachedPlan() {
        File f = new File(BradeRexClientConstants.PLANDATA_DIR + File.separator + CACHED_PLAN_NAME);
        if (f.exists()) {
            f.delete();
        }
    }

    /**
     * Tells whether PLANDATA_DIR/plan.pln is present on disk. It does not check whether the file
     * can be read as a plan.
     */
    public boolean hasCachedPlan() {
        File f = new File(BradeRexClientConstants.PLANDATA_DIR + File.separator + CACHED_PLAN_NAME);
        return f.exists();
    }

    /**
     * On close, the subtitle falls back to just the server name, and this controller stops
     * listening to main frame device selections.
     */
    public void finalizeView() {
        _broadcaster.setProperty(SUB_TITLE,
                                 getSession().getServerID().getServerName());
        if (_selectionBroadCaster != null) {
            _selectionBroadCaster.removePropertyChangeListener(this);
        }
    }

    /**
     * Returns true only when the name is among the plan names known in the SAN info and the plan
     * text loads and parses. Otherwise it logs the problem and returns false, leaving the current
     * model in place.
     */
    public boolean openPlan(String planName) {
        try {
            SANInfo sanInfo = SessionUtil.getSANInfo(getSession());
            List planNames = Arrays.asList(sanInfo.getPlanNames());
            // For example, asking for "planB" when the SAN info only lists "planA" returns false
            // at once, without fetching anything from the server.
            if (!planNames.contains(planName)) {
                return false;
            }
        } catch (SANavActionException e) {
            Debug.printStackTrace(Debug.CRITICAL,
                                  BradeRexCommonConstants.PLANNING_TAG,
                                  new StringBuffer().append("Error in opening the plan ").append(planName).toString(),
                                  e);
            return false;
        }
        try {
            // _planName is assigned only once the plan has loaded, so a failed load leaves the
            // current plan under its own name.
            String planString = (String) SessionUtil.getPlan(getSession(), planName);
            IPlanModel planModel = new DefaultPlanModel();
            StringBufferInputStream stringStream =
                new StringBufferInputStream(planString);
            PropertiesSerializer.readPlan(stringStream,
                                          planModel,
                                          DrawableDevice.class);
            _planName = planName;
            setModel(planModel);

            // Nubs are laid out only after setModel has installed the loaded model in the view.
            _view.getPlanView().layoutAllNubs();

            _broadcaster.setProperty(SUB_TITLE, _getSubTitle());

            return true;
        } catch (Exception ex) {
            Debug.printStackTrace(Debug.CRITICAL,
                                  BradeRexCommonConstants.PLANNING_TAG,
                                  new StringBuffer().append("Error in opening the plan ").append(planName).toString(),
                                  ex);
            return false;
        }
    }

    /**
     * Starts an empty plan with a generated name and saves it at once.
     */
    public void newPlan() {
        newPlan(null, false, null);
    }

    /**
     * Picks the plan name, builds the model and installs it, then saves it to the server right
     * away and updates the subtitle. If the name is null and name generation fails, _planName
     * becomes null, and the save step then does nothing.
     */
    public void newPlan(String planName,
                        boolean startFromSAN,
                        Collection layoutNodes) {
        IPlanModel planModel = null;

        if (planName == null) {
            _planName = generateUniquePlanName();
        }
        else {
            _planName = planName;
        }

        planModel = new DefaultPlanModel();

        // When starting from the SAN, fresh layout nodes are converted and cached. With no layout
        // nodes, the model cached earlier by _cachePlan is reused; if there is no cache, the
        // result is an empty model.
        if (startFromSAN) {
            if (layoutNodes != null) {
                // Convert the layout nodes to a PlanModel for starting the plan.
                SanConverter.setPlanData(planModel, layoutNodes);
                _cachePlan(planModel);
            }
            else {
                planModel = _readCachedPlan();
            }
        }

        setModel(planModel);
        // Saves under the _planName set above, so the new plan exists on the server right after it
        // is created.
        savePlan();
        _broadcaster.setProperty(SUB_TITLE, _getSubTitle());
    }

    /**
     * Builds a plan from the SAN layout under a generated name, installs it and updates the
     * subtitle, but does not save it to the server. Only a non-null layout is cached locally.
     */
    public void startPlanning(Collection layoutNodes) {
        IPlanModel planModel = null;
        planModel = new DefaultPlanModel();
        // A null layout is logged and turned into an empty plan. The cache is left untouched in
        // this case.
        if (layoutNodes == null) {
            Debug.println(Debug.CRITICAL, "Got null layout map");
            SanConverter.setPlanData(planModel, new ArrayList());
        }
        else {
            SanConverter.setPlanData(planModel, layoutNodes);
            _cachePlan(planModel);
        }
        _planName = generateUniquePlanName();
        setModel(planModel);

        _broadcaster.setProperty(SUB_TITLE, _getSubTitle());
    }

    /**
     * Builds the subtitle as the plan name followed by " - " and the server name. For example,
     * plan "Plan2" on server "srv1" gives "Plan2 - srv1", and a null plan name shows as "null -
     * srv1".
     */
    public String _getSubTitle() {
        String subTitle = _planName +
            " - " + getSession().getServerID().getServerName();
        return subTitle;
    }

    /**
     * Formats a base name from the session view name, then adds a counter starting at 2 until the
     * name clashes with no existing plan or SAN name. On any failure it logs and returns null.
     */
    private String generateUniquePlanName() {
        List existingNames = new ArrayList();
        String name = getSession().getViewName();
        try {
            SANInfo sanInfo = SessionUtil.getSANInfo(getSession());
            existingNames.addAll(Arrays.asList(sanInfo.getPlanNames()));
            existingNames.addAll(Arrays.asList(sanInfo.getSANNames()));
            // Sorting is required, because Collections.binarySearch below only gives correct
            // answers on a sorted list.
            Collections.sort(existingNames);
            
            // Import view names are reduced to their SAN name before formatting, so the base name
            // uses the SAN name.
            if(ImportInfo.isValidImportKey(name)){
            	name = ImportInfo.extractImportSANName(name);
            }
            
            final String basePlanName = MessageFormat.format(rm.getString(CONVERTED_PLAN_NAME_KEY),
                                                             new Object[] {
                                                             name});
            String testName = basePlanName;
            int currIdx = 2;
            // Worked example: if the base name is "X" and both "X" and "X2" exist, the loop tries
            // "X", then "X2", then "X3", and returns "X3". Note that the counter is appended with
            // no separator.
            while (Collections.binarySearch(existingNames, testName) >= 0) {
                testName = new StringBuffer().append(basePlanName).append(Integer.toString(currIdx)).toString();
                ++currIdx;
            }
            return testName;
        } catch (Exception ex) {
            Debug.printStackTrace(Debug.CRITICAL,
                                  "Error in getting SANInfo",
                                  ex);
            // A null return makes the callers set _planName to null.
            return null;
        }
    }


    /**
     * Writes the current model as PropertiesSerializer text and saves it on the server under
     * _planName. If that fails, it writes a local backup and shows an error box instead of
     * throwing.
     */
    public void savePlan() {
        try {
            // With no plan name there is nothing to save under, so the call quietly does nothing.
            if (_planName != null) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                PropertiesSerializer.writePlan(bos, _planView.getModel(), null);

                SessionUtil.savePlan(getSession(), _planName, bos.toString());
            }
        } catch (Exception ex) {
            Debug.printStackTrace(Debug.CRITICAL,
                                  BradeRexCommonConstants.PLANNING_TAG,
                                  "Error in saving the plan",
                                  ex);
            // The server address comes from the current session. It is used both to name the
            // backup file and in the save-failed message.
            String serverIP = _sessionManager.getCurrentSession().getServerID().getIPAddress().getHostAddress();
            // The base file name is "plan_" + plan name + ".bak", passed through
            // IPUtil.getFileNameDecoratedWithIP to add the server address. For plan "P1", the base
            // name would be "plan_P1.bak".
            String planFileName = IPUtil.getFileNameDecoratedWithIP(serverIP, "plan_" + _planName + ".bak");
            String backupPath =
                    new StringBuffer().append(BradeRexClientConstants.PLANDATA_DIR).append(BradeRexCommonConstants.SEP).append(planFileName).toString();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream os = null;
            try {
                File file = new File(backupPath);
                // As for the cached plan, the planning folder is made on first use.
                new File(BradeRexClientConstants.PLANDATA_DIR).mkdirs();
                Debug.println(Debug.INFORMATIONAL,
                              BradeRexCommonConstants.PLANNING_TAG,
                              new StringBuffer().append("Writing backup plan ").append(_planName).append(" to ").append(file.getAbsolutePath()).toString());
                // Write the plan string as a serialized object:
                PropertiesSerializer.writePlan(bos, _planView.getModel(), null);
                String planString = new String(bos.toByteArray());
                FileOutputStream fo = new FileOutputStream(file);
                os = new ObjectOutputStream(fo);
                os.writeObject(planString);
                // Register the backup file with the persistence engine:
                String key = new StringBuffer().append("plan_").append(serverIP).toString();
                PersistenceEngine.getEngine().save(key, backupPath, false);
            } catch (IOException ex2) {
                Debug.printStackTrace(Debug.CRITICAL,
                                      BradeRexCommonConstants.PLANNING_TAG,
                                      new StringBuffer().append("Error in saving backup plan ").append(_planName).append(" on client side to ").append(backupPath).toString(),
                                      ex2);
                // If the backup also fails, only the backup-failed message is shown, formatted
                // with the plan name as {0}. The method then returns, so the save-failed message
                // below is skipped.
                String s = Xul.getString(PLAN_BACKUP_FAILED_KEY);
                s = MessageFormat.format(s, new Object[] { _planName });
                Xul.showErrorBox(_planView, s);
                // Even with this return, the finally block still runs and closes both streams.
                return;
            } finally {
                try {
                    os.close();
                } catch (Exception ex2) {
                    Debug.printStackTrace(Debug.CRITICAL,
                                          BradeRexCommonConstants.PLANNING_TAG,
                                          "Failed to close file output stream for backup plan",
                                          ex2);
                }
                try {
                    bos.close();
                } catch (Exception ex2) {
                    Debug.printStackTrace(Debug.CRITICAL,
                                          BradeRexCommonConstants.PLANNING_TAG,
                                          "Failed to close byte array output stream for backup plan",
                                          ex2);
                }
            }

            // Reached only when the backup was written. The message pattern gets the plan name as
            // {0} and the server address as {1}.
            String s = Xul.getString(PLAN_SAVE_FAILED_KEY);
            s = MessageFormat.format(s, new Object[] { _planName, serverIP });
            Xul.showErrorBox(_planView, s);
        }
    }

    /**
     * Removes the selected nodes and then the selected edges inside one beginUpdate/endUpdate
     * pair, so listeners see one batch. When nothing is selected, the model is not touched.
     */
    private static void deleteSelectedObjects() {

        IPlanModel model = _planView.getModel();

        if ((_planView.getSelectedNodes().size() +
             _planView.getSelectedEdges().size()) > 0) {
            // beginUpdate and endUpdate must stay paired. If a remove call throws, endUpdate is
            // never reached.
            model.beginUpdate();

            Iterator it = _planView.getSelectedNodes().
                iterator();

            while (it.hasNext()) {
                model.removeNode((IPlanNode) it.next());
            }

            it = _planView.getSelectedEdges().iterator();
            while (it.hasNext()) {
                model.removeEdge((IPlanEdge) it.next());
            }
            model.endUpdate();
        }
    }

    /**
     * Depth-first walk across edges. Every edge of every port is added to the selection, and each
     * neighbour not yet in visitedNodes is marked, selected and visited in turn. The visited map
     * is what stops cycles from recursing forever, and the recursion depth grows with the length
     * of the longest chain of devices.
     */
    private static void selectConnectedSet(IPlanNode node, HashMap visitedNodes) {

        Iterator it = node.getPorts().iterator();
        while (it.hasNext()) {
            IPlanPort port = (IPlanPort) it.next();
            IPlanNode otherNode =
                port.getEdge().getOtherPort(port).getNode();

            // The edge is selected even when the node at its other end was already visited, so
            // edges that close a loop are still selected.
            _planView.addToSelection(port.getEdge());
            if (!visitedNodes.containsKey(otherNode)) {
                visitedNodes.put(otherNode, otherNode);
                _planView.addToSelection(otherNode);
                selectConnectedSet(otherNode, visitedNodes);
            }
        }
    }

    /**
     * True as soon as one selected node has at least one port. This is the enablement test used by
     * the connection-based selection actions.
     */
    private static boolean areNodesWithConnectionsSelected(PlanView view) {
        Iterator it = view.getSelectedNodes().iterator();
        while (it.hasNext()) {
            IPlanNode node = (IPlanNode) it.next();
            if (node.getPorts().size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only "deviceSelectionMonitor" events are acted on. Their new value is taken to be the GUID
     * of the device to select.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("deviceSelectionMonitor")) {
            setSelection((String) evt.getNewValue());
        }
    }

    public void repaint() {
        _planView.repaint();
    }

    /**
     * Uses the manager's current session, so every call sees whichever session is current at that
     * moment.
     */
    private static ISession getSession() {
        return _sessionManager.getCurrentSession();
    }

    /*********************************
     * Define the toolbar actions
     *********************************/

    private abstract static class PlanningAction extends AbstractAction
        implements IPlanViewListener, IPlanModelListener {
        /**
         * Base for actions that follow the plan view. Each instance registers itself as a view
         * listener and starts disabled; subclasses that must always be available enable themselves
         * in their own constructor. The listener methods below do nothing, so subclasses override
         * only the events they need.
         */
        public PlanningAction() {
            _planView.addPlanViewListener(this);
            setEnabled(false);
        }

        /**
         * Model listener methods do nothing unless a subclass also registers with a model, as the
         * selection actions below do.
         */
        public void toolAdded(PlanViewEvent event) {}
        public void toolRemoved(PlanViewEvent event) {}
        public void toolSelected(PlanViewEvent event) {}

        public void selectionChanged(PlanViewEvent event) {}

        public void nodesAdded(PlanModelEvent event) {}
        public void nodesRemoved(PlanModelEvent event) {}
        public void edgesAdded(PlanModelEvent event) {}
        public void edgesRemoved(PlanModelEvent event) {}
        public void structureChanged(PlanModelEvent event) {}
        public void propertyChanged(PlanModelEvent event) {}
    }

    /**
     * Static action that asks for a new plan name and saves the current model under it. It keeps
     * the controller so that it can call the instance method savePlan.
     */
    private static class SaveAsPlanAction extends AbstractAction {

        private final PlanningToolController controller;

        private SaveAsPlanAction(final PlanningToolController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent event) {
            actionPerformed();
        }

        /**
         * A null result from the name prompt ends the action with nothing changed. Any other name
         * replaces _planName before the save.
         */
        public void actionPerformed() {
			String planName = PlanningToolUtil.getSaveAsName(
			                                                 rm.getString(SAVEAS_WINDOW_TITLE_KEY),
                                                             getSession(),
                                                             _view.getContainer());

            // Because _planName is replaced first, every later save, report and subtitle uses the
            // new name.
            if (planName != null) {
                _planName = planName;
                controller.savePlan();
            }
        }
    }

    /**
     * Saves the current model under the current plan name through the controller it holds.
     */
    private static class SavePlanAction extends AbstractAction {

        private final PlanningToolController controller;

        private SavePlanAction(final PlanningToolController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent event) {
            actionPerformed();
        }

        public void actionPerformed() {
            controller.savePlan();
        }
    }

    /**
     * Checks the model against the session's planning rules and builds an HTML report. The report
     * is saved on the server under _planName. The HTML is assembled by hand, and each PlanVerifier
     * result string is appended as it is, inside the ordered list.
     */
    public static class EvaluateAction extends PlanningAction {
        public void actionPerformed(ActionEvent e) {
            try {
                IPlanVerifierRule[] rules =
                    SessionUtil.getPlanningRules(getSession());
                List resultList = PlanVerifier.getPlanReport(rules,
                    _planView.getModel());
                StringBuffer sb = new StringBuffer();
                sb.append("<head>");
                sb.append(
                    "<title>SAN Evaluation Report</title>");
                sb.append("</head>");
                sb.append(
                    "<body><font size=2 face=arial><h2>SAN Evaluation Report</h2><OL>");
                // An empty result list gives the text "No Problems" instead of list items.
                if (resultList.size() != 0) {
                    for (Iterator it = resultList.iterator(); it.hasNext(); ) {
                        String result = (String) it.next();
                        sb.append(result);
                    }
                } else {
                    sb.append("No Problems");
                }

                String report = sb.toString();
                try {
                    // Saving the report and flipping the monitor have their own try block, so a
                    // failure there is logged as a report save failure, separate from evaluation
                    // errors.
                    SessionUtil.saveReport(getSession(), _planName, report);
                    Boolean value =
                        (Boolean) _selectionBroadCaster.getValue("reportsViewMonitor");
                    // The new value is always the opposite of the stored one, and any value other
                    // than Boolean.TRUE counts as false. So each evaluation puts a value that
                    // differs from the previous one under reportsViewMonitor.
                    if (value == Boolean.TRUE) {
                        value = Boolean.FALSE;
                    }
                    else {
                        value = Boolean.TRUE;
                    }
                    _selectionBroadCaster.putValue("reportsViewMonitor",
                                                   value);
                }
                catch (Exception ex) {
                    Debug.printStackTrace(Debug.CRITICAL,
                                          BradeRexCommonConstants.PLANNING_TAG,
                                          "Failed to save plan report",
                                          ex);
                }
            }
            catch (Exception ex) {
                Debug.printStackTrace(Debug.CRITICAL,
                                      BradeRexCommonConstants.PLANNING_TAG,
                                      "Error in Evaluation",
                                      ex);
            }
        }
    }

    /**
     * Always enabled. It selects every node in the plan view.
     */
    public static class SelectAllAction extends PlanningAction {
        public SelectAllAction() {
            setEnabled(true);
        }

        public void actionPerformed(ActionEvent e) {
            _planView.selectAllNodes();
        }
    }

    /**
     * Always enabled. It pastes at the position where the popup menu was opened, but only if the
     * clipboard holds plan data.
     */
    public static class PopupPasteAction extends PlanningAction {

        public PopupPasteAction() {
            setEnabled(true);
        }

        public void actionPerformed(ActionEvent e) {
            if (PlanUtil.clipboardHasPlanData()) {
                Point position = _planView.getPopupPosition();
                _planView.pasteClipboardContents(position);
            }
        }
    }

    /**
     * Pastes by switching to a PasteTool bound to the plan view, instead of pasting right away.
     * The action stays disabled while that tool is current.
     */
    public static class PasteAction extends PlanningAction {
        private PasteTool _pasteTool = new PasteTool();

        public PasteAction() {
            setEnabled(true);
            _pasteTool.initialize(_planView);
        }

        /**
         * Any tool change away from the paste tool enables the action again, whether the paste
         * finished or the user picked another tool.
         */
        public void toolSelected(PlanViewEvent event) {
            if (event.getPlanTool() != _pasteTool) {
                setEnabled(true);
            }
        }

        /**
         * Nothing happens if the paste tool is already current or the clipboard has no plan data,
         * and in those cases the action stays enabled.
         */
        public void actionPerformed(ActionEvent e) {
            if (_planView.getCurrentTool() != _pasteTool &&
                PlanUtil.clipboardHasPlanData()) {
                setEnabled(false);
                _planView.setCurrentTool(_pasteTool);
            }
        }
    }

    /**
     * Enabled whenever at least one node is selected, and that state is published as COPYABLE.
     * Copying saves only the selected nodes together with the model to the clipboard.
     */
    public static class CopyAction extends PlanningAction {
        public void selectionChanged(PlanViewEvent event) {
            boolean enable =
                _planView.getSelectedNodes().size() > 0;
            setEnabled(enable);
            _broadcaster.setProperty(COPYABLE, enable ? "true" : "false");
        }

        public void actionPerformed(ActionEvent e) {
            PlanUtil.saveToClipboard(_planView.getModel(),
                                     _planView.getSelectedNodes());
        }
    }

    /**
     * Enablement is published as CUTABLE and follows the same rule as copy. Cut copies the
     * selected nodes to the clipboard first, and only then removes them.
     */
    public static class CutAction extends PlanningAction {
        public void selectionChanged(PlanViewEvent event) {
            boolean enable =
                _planView.getSelectedNodes().size() > 0;
            setEnabled(enable);
            _broadcaster.setProperty(CUTABLE, enable ? "true" : "false");
        }

        public void actionPerformed(ActionEvent e) {
            IPlanModel model = _planView.getModel();
            PlanUtil.saveToClipboard(model, _planView.getSelectedNodes());

            // All removals share one update batch, so listeners see a single change.
            model.beginUpdate();
            Iterator it = _planView.getSelectedNodes().iterator();
            while (it.hasNext()) {
                model.removeNode((IPlanNode) it.next());
            }
            model.endUpdate();
        }
    }

    /**
     * Always enabled. It empties the plan by selecting all nodes and deleting the selection.
     */
    public static class DeleteAllAction extends PlanningAction {

        public DeleteAllAction() {
            setEnabled(true);
        }

        public void actionPerformed(ActionEvent e) {
            // Edges that were already selected are removed too, because deleteSelectedObjects
            // removes the selected edges after the nodes.
            _planView.selectAllNodes();
            deleteSelectedObjects();
        }
    }

    /**
     * Unlike copy and cut, delete is enabled when either nodes or edges are selected, and that
     * state is published as DELETABLE.
     */
    public static class DeleteAction extends PlanningAction {
        public void selectionChanged(PlanViewEvent event) {
            //We need to use a OR here.
            boolean nodesSelected =
                _planView.getSelectedNodes().size() > 0;
            boolean edgesSelected =
                _planView.getSelectedEdges().size() > 0;
            boolean enable = nodesSelected || edgesSelected;
            setEnabled(enable);
            _broadcaster.setProperty(DELETABLE, enable ? "true" : "false");
        }

        public void actionPerformed(ActionEvent e) {
            deleteSelectedObjects();
        }
    }

    /**
     * Toggles the planned-device flag on the selected devices whose type is not 2721. PLANNABLE
     * tells whether any such device is selected, and PLANNED_DEVICE is "true" only when all of
     * them are planned.
     */
    public static class PlannedDeviceAction extends PlanningAction {
        public void selectionChanged(PlanViewEvent event) {
            boolean enable = _nonLoopsAreSelected();
            setEnabled(enable);
            _broadcaster.setProperty(PLANNABLE, enable ? "true" : "false");

            // One selected device that is not planned and not of type 2721 is enough to publish
            // "false". Type 2721 devices are left out of the check.
            if (isEnabled()) {
                for (Iterator it = _planView.getSelectedNodes().iterator();
                         it.hasNext(); ) {
                    DrawableDevice node = (DrawableDevice) it.next();
                    if (node.getDeviceType() != 2721) {

                        if (!node.isPlannedDevice()) {
                            _broadcaster.setProperty(PLANNED_DEVICE, "false");
                            return;//a selected non-loop device is not planned
                        }

                    }
                }

                _broadcaster.setProperty(PLANNED_DEVICE, "true");
            }
            else {
                _broadcaster.setProperty(PLANNED_DEVICE, "false");
            }
        }

        /**
         * True as soon as a selected device has a type other than 2721. It returns false for an
         * empty selection.
         */
        private boolean _nonLoopsAreSelected() {
            Iterator iterator = _planView.getSelectedNodes().iterator();
            while (iterator.hasNext()) {
                DrawableDevice device = (DrawableDevice) iterator.next();

                if ((device).getDeviceType() != 2721) {
                    return true;
                }

            }
            return false;
        }

        /**
         * Reads the published PLANNED_DEVICE flag and applies its opposite to the qualifying
         * devices. For example, "true" makes every qualifying device unplanned, and "false" makes
         * them all planned.
         */
        public void actionPerformed(ActionEvent e) {
            String value = _broadcaster.getProperty(PLANNED_DEVICE);
            boolean enable = false;
            // A null flag leaves enable at false, so every qualifying device is marked not
            // planned.
            if (value != null)
                if (value.equals("true".toString()))
                    enable = false;
                else
                    enable = true;

            Iterator iterator = _planView.getSelectedNodes().iterator();
            while (iterator.hasNext()) {
                DrawableDevice node = (DrawableDevice) iterator.next();
                if (node.getDeviceType() != 2721) {
                    ( (DefaultPlanNode) node).setPlannedDevice(enable);
                }
            }
            _broadcaster.setProperty(PLANNED_DEVICE,
                                     enable ? "true" : "false");
            _planView.repaint();
        }
    }

    /**
     * Toggles whether the selected devices show their ports. SHOW_PORTS is published as "true"
     * only when every selected device already shows its ports.
     */
    public static class ShowPortsAction extends PlanningAction {
        public void selectionChanged(PlanViewEvent event) {
            boolean enable =
                _planView.getSelectedNodes().size() > 0;
            setEnabled(enable);

            if (isEnabled()) {
                for (Iterator it = _planView.getSelectedNodes().iterator();
                         it.hasNext(); ) {
                    DrawableDevice node = (DrawableDevice) it.next();

                    if (!node.isShowPorts()) {
                        _broadcaster.setProperty(SHOW_PORTS, "false");
                        return;//a selected device does not show its ports
                    }

                }

                _broadcaster.setProperty(SHOW_PORTS, "true");
            }
            else {
                _broadcaster.setProperty(SHOW_PORTS, "false");
            }
        }

        /**
         * Works like PlannedDeviceAction's toggle, but for every selected device with no type
         * filter. A flag of "true" hides the ports, and any other non-null value shows them.
         */
        public void actionPerformed(ActionEvent e) {
            String value = _broadcaster.getProperty(SHOW_PORTS);
            boolean enable = false;
            if (value != null)
                if (value.equals("true".toString()))
                    enable = false;
                else
                    enable = true;

            Iterator it = _planView.getSelectedNodes().iterator();
            while (it.hasNext()) {
                DrawableDevice node = (DrawableDevice) it.next();
                node.setShowPorts(enable);

            }
            _broadcaster.setProperty(SHOW_PORTS, enable ? "true" : "false");
            _planView.repaint();
        }
    }

    /**
     * Opens one properties dialog per selected device, up to MAX_PROPERTIES_DIALOGS. It publishes
     * LEAF as "true" while any node is selected.
     */
    public static class ShowPropertiesAction extends PlanningAction {

        private final PlanningToolController controller;

        public ShowPropertiesAction(final PlanningToolController controller) {
            this.controller = controller;
        }

        public void selectionChanged(PlanViewEvent event) {
            boolean enable =
                _planView.getSelectedNodes().size() > 0;
            setEnabled(enable);
            _broadcaster.setProperty(LEAF, enable ? "true" : "false");
        }

        public void actionPerformed(ActionEvent e) {
            Collection selectedNodes = _planView.getSelectedNodes();

            // If the user wants to view too many "device properties"
            // dialogs at once, warn them; only the first
            // MAX_PROPERTIES_DIALOGS are opened.
            if ( selectedNodes.size() > MAX_PROPERTIES_DIALOGS ) {
                Object[] msgArgs = { Integer.toString(MAX_PROPERTIES_DIALOGS) };
                String msg =
                    MessageFormat.format(rm.getString(TOO_MANY_DIALOGS_MSG_KEY),
                                         msgArgs);
                String title = rm.getString(TOO_MANY_DIALOGS_TITLE_KEY);
                JOptionPane.showMessageDialog(
                GUIUtil.getNearestContainingFrame(_planView),
                msg,
                title,
                JOptionPane.WARNING_MESSAGE);
            }

            // Example: with 25 nodes selected, the warning is shown first, and then dialogs open
            // for the first 20 nodes in iteration order.
            Iterator iterator = selectedNodes.iterator();
            int dialogCount = 0;
            GUIUtil.getNearestContainingFrame(_planView);
            while (iterator.hasNext()) {
                DrawableDevice node = (DrawableDevice) iterator.next();
                WindowFeatures features = new WindowFeatures();
                Parameters params = new Parameters();
                params.put("IPlanning", Boolean.TRUE);
                params.put("IPropertyCollection", node);
                params.put("planningController", controller);
                // The dialog receives the node itself as its property collection and the node's
                // GUID as its key, plus this controller, so it can talk back to the plan.
                params.put("IKey", ( (DefaultPlanObject) node).getProperty("GUID"));
                // If the action came from the popup menu, the dialog opens at that point.
                // Otherwise, the location is left to the window features defaults.
                Point p = XulUtilities.getPopupMenuLocation(e);
                if (p != null) {
                    features.setLocation(p);
                }
                controller.openDialog(
                "PropertiesDialog.xml",
                params,
                features);

                // The counter is increased after each dialog, so the loop stops exactly when the
                // limit has been reached.
                if ( ++dialogCount == MAX_PROPERTIES_DIALOGS ) {
                    break;
                }

            }
            _planView.repaint();
        }
    }

    /**
     * Extends the selection to every device and connection reachable from the selected nodes. It
     * also listens to the model so that adding edges re-checks whether it should be enabled.
     */
    public static class SelectConnectedSetAction extends PlanningAction {

        public SelectConnectedSetAction() {
            // Registers with the model present when the action is built. A model installed later
            // through setModel is not listened to by this action.
            _planView.getModel().addListener(this);
        }

        public void selectionChanged(PlanViewEvent event) {
            setEnabled(areNodesWithConnectionsSelected(_planView));
        }

        /**
         * A new edge can give a selected node its first port, so enablement is recomputed. The
         * null event is not used by selectionChanged.
         */
        public void edgesAdded(PlanModelEvent event) {
            selectionChanged(null);
        }

        public void actionPerformed(ActionEvent e) {

            final HashMap visitedNodes = new HashMap();
            final IPlanNode[] nodes =
                new IPlanNode[_planView.getSelectedNodes().
                size()];
            _planView.getSelectedNodes().toArray(nodes);

            // The selection is copied into an array first, because selectConnectedSet adds to the
            // selection while the loop runs. A visited start node is skipped, so each connected
            // set is walked only once.
            for (int i = 0; i < nodes.length; i++) {
                if (!visitedNodes.containsKey(nodes[i])) {
                    visitedNodes.put(nodes[i], nodes[i]);
                    selectConnectedSet(nodes[i], visitedNodes);
                }
            }
        }
    }

    /**
     * Adds to the selection the edge on every port of each selected node, without following them
     * further. It uses the same enablement rule and model listening as SelectConnectedSetAction.
     */
    public static class SelectConnectionsAction extends PlanningAction {

        public SelectConnectionsAction() {
            _planView.getModel().addListener(this);
        }

        public void selectionChanged(PlanViewEvent event) {
            setEnabled(areNodesWithConnectionsSelected(_planView));
        }

        public void edgesAdded(PlanModelEvent event) {
            selectionChanged(null);
        }

        public void actionPerformed(ActionEvent e) {

            Iterator it = _planView.getSelectedNodes().
                iterator();
            while (it.hasNext()) {
                IPlanNode node = (IPlanNode) it.next();

                Iterator pit = node.getPorts().iterator();
                while (pit.hasNext()) {
                    IPlanPort port = (IPlanPort) pit.next();
                    _planView.addToSelection(port.getEdge());
                }
            }
        }
    }

    /**
     * Selects the devices directly attached to the selected nodes and to the selected edges. It is
     * enabled when edges are selected or when a selected node has ports, and that state is
     * published as SELECTABLE.
     */
    public static class SelectAttachedDevicesAction extends PlanningAction {

        public SelectAttachedDevicesAction() {
            _planView.getModel().addListener(this);
        }

        public void selectionChanged(PlanViewEvent event) {
            boolean enable =
                _planView.getSelectedEdges().size() > 0 ||
                areNodesWithConnectionsSelected(_planView);
            setEnabled(enable);
            _broadcaster.setProperty(SELECTABLE,
                                     enable ? "true" : "false");
        }

        public void edgesAdded(PlanModelEvent event) {
            selectionChanged(null);
        }

        /**
         * Selected nodes are copied into an array first, because adding neighbours changes the
         * selection while the loop runs.
         */
        public void actionPerformed(ActionEvent e) {

            final IPlanNode[] snodes =
                new IPlanNode[_planView.getSelectedNodes().
                size()];
            _planView.getSelectedNodes().toArray(snodes);

            for (int i = 0; i < snodes.length; i++) {
                Iterator pit = snodes[i].getPorts().iterator();
                while (pit.hasNext()) {
                    IPlanPort port = (IPlanPort) pit.next();
                    _planView.addToSelection(port.
                                             getEdge().
                                             getOtherPort(port).
                                             getNode());
                    _planView.addToSelection(port.getEdge());
                }
            }

            // The edge snapshot is taken after the node pass, so it also includes edges that pass
            // added. Their end nodes are already selected, and selecting them again adds nothing
            // new.
            final IPlanEdge[] sedges =
                new IPlanEdge[_planView.getSelectedEdges().
                size()];
            _planView.getSelectedEdges().toArray(sedges);

            for (int i = 0; i < sedges.length; i++) {
                _planView.addToSelection(sedges[i].getPort1().getNode());
                _planView.addToSelection(sedges[i].getPort2().getNode());
            }
        }
    }

    /**
     * This is a plain AbstractAction rather than a PlanningAction, so it is enabled from the start
     * and ignores selection changes. It shows the shared rules selection dialog, owned by the
     * frame around the view.
     */
    public static class SetRulesAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            try {
                IPlanVerifierRule[] rules =
                    SessionUtil.getPlanningRules(getSession());
                // When the session returns no rules, no dialog is shown. Any exception is only
                // logged.
                if (rules != null) {
                    PlanningRulesSelectionDialog.
                        setOwner(GUIUtil.getNearestContainingConnexFrame(_view.getContainer()));
                    PlanningRulesSelectionDialog.getInstance().showDialog(
                        rules, getSession());
                }
            }
            catch (Exception ex) {
                Debug.printStackTrace(Debug.CRITICAL,
                                      BradeRexCommonConstants.PLANNING_TAG,
                                      "Error in set rules",
                                      ex);
            }
        }
    }
}
