/*
 * Registers debug actions on the main frame controller under "debug.*" ids and implements them as
 * static nested actions. Each action keeps a back-reference to this controller, which holds only
 * the main frame controller and the session manager. Actions reach the frame and the current
 * session through these two fields. Several actions are toggles that keep a private boolean per
 * instance and flip it on every invocation. Failures from session operations are logged at
 * CRITICAL with a stack trace and are not rethrown.
 */
package com.braderex.newclient.controller.main;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.debug.Debug;
import com.braderex.common.debug.DebugTag;
import com.braderex.common.gui.GUIUtil;
import com.braderex.common.gui.dialog.DebugFrame;
import com.braderex.common.gui.dialog.OKCancelDialog;
import com.braderex.common.performance.clientmodel.PerformanceDataGenerator;
import com.braderex.common.sanmgr.ILogin;
import com.braderex.common.sanmgr.IVersionCompatibility;
import com.braderex.common.sanmgr.ServerLookupInfo;
import com.braderex.common.sanmgr.ServerLookupTimedTask;
import com.braderex.common.util.DefaultResourceManager;
import com.braderex.newclient.application.DebugFlags;
import com.braderex.newclient.common.SANavActionException;
import com.braderex.newclient.framework.xul.Xul;
import com.braderex.newclient.option.performance.layout.MarchingAntsDirector;
import com.braderex.newclient.session.SessionManager;
import com.braderex.newclient.session.SessionUtil;
import com.braderex.newclient.view.layout.classic.ClassicUtilities;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DebugMenuController {
    /**
     * Tag used for every log call in this class.
     */
    static final DebugTag _TAG = DebugTag.createDebugTag("client.main", null);

    private MainFrameController	_mainController = null;

    private SessionManager	_sessionManager = null;

    /**
     * Creates each registered action once here. A toggle's state therefore lasts as long as that
     * single instance stays registered with the parent.
     */
    public DebugMenuController(MainFrameController parent, SessionManager sessionManager) {
        this._mainController = parent;
        this._sessionManager = sessionManager;

        // The ids must match those used by the menu definition, or the menu item finds no action.
        parent.putAction("debug.topoFileOpenAction.action", new TopoFileOpenAction(this));
        parent.putAction("debug.performanceGeneration.action", new _PerformanceGenerationAction(this));
        parent.putAction("debug.3DView.action", new _Debug3DViewAction(this));
        parent.putAction("debug.dumpThreads.action", new DumpThreadsAction(this));
        parent.putAction("debug.dumpGraphText.action", new PrintGraphAction(this));
        parent.putAction("debug.saveGraph.action", new SaveGraphAction(this));
        parent.putAction("debug.debugControl.action", new DebugControlAction(this));
        parent.putAction("debug.coreModelBrowser.action", new CoreModelBrowserAction(this));
        parent.putAction("debug.showServerDebugGUI.action", new ShowServerDebugGUIAction(this));
        parent.putAction("debug.clearModel.action", new ClearModelAction(this));
        parent.putAction("debug.ipecho.action", new IPEchoAction(this));

        parent.putAction("debug.debugFlags.action", new DebugFlagControlAction(this));
        parent.putAction("debug.printSystemProperties.action", new PrintSystemPropertiesAction(this));
        parent.putAction("debug.enableFloatableMiniMap.action", new EnableFloatableMiniMapAction(this));
        parent.putAction("debug.reloadStrings.action", new DebugReloadStringsAction(this));
    }

    private static class PrintGraphAction extends AbstractAction {
        private final DebugMenuController controller;

        private PrintGraphAction(DebugMenuController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
        }
    }

    private static class SaveGraphAction extends AbstractAction {
        private final DebugMenuController controller;

        private SaveGraphAction(DebugMenuController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
        }
    }

    private static class DumpThreadsAction extends AbstractAction {
        private final DebugMenuController controller;

        private DumpThreadsAction(DebugMenuController controller) {
            this.controller = controller;
        }

        /**
         * Copies the threads of the current thread's group, including its subgroups, into a fixed
         * array.
         */
        public void actionPerformed(ActionEvent e) {
            Thread t = Thread.currentThread();
            ThreadGroup tg = t.getThreadGroup();
            // enumerate fills at most the array length and returns how many it copied. With 130
            // live threads, tCount is 100 and the rest are silently dropped.
            Thread[] tEnum = new Thread[100];
            int tCount = tg.enumerate(tEnum);

            for (int x = 0; x < tCount; x++) {
            }
        }
    }

    private static class DebugControlAction extends AbstractAction {
        private final DebugMenuController controller;

        private DebugControlAction(DebugMenuController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
            // A relative path, so it resolves against the process working directory.
            File debugINIFile = new File("client_debug.ini");
            DebugFrame.showDebugControl("BradeRex Client", debugINIFile);
        }
    }

    private static class CoreModelBrowserAction extends AbstractAction {
        private final DebugMenuController controller;

        private CoreModelBrowserAction(DebugMenuController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
            try {
                // Runs against whatever session is current when the item is clicked; a
                // SANavActionException is logged, not shown to the user.
                SessionUtil.showCoreModelBrowser(this.controller._sessionManager.getCurrentSession());
            } catch (SANavActionException ex) {
                Debug.printStackTrace(Debug.CRITICAL, _TAG, "Failed to bring up the CoreModelBrowser", ex);
            }
        }
    }

    private static class ClearModelAction extends AbstractAction {
        private final DebugMenuController controller;

        private ClearModelAction(DebugMenuController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
            try {
                // Clears the core model of the current session; a failure is only logged.
                SessionUtil.clearModel(this.controller._sessionManager.getCurrentSession());
            } catch (SANavActionException ex) {
                Debug.printStackTrace(Debug.CRITICAL, _TAG, "Failed to clear core model", ex);
            }
        }
    }

    static class IPEchoAction extends AbstractAction {
        private final DebugMenuController controller;

        private IPEchoAction(DebugMenuController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
            // A new dialog is built on every invocation, so its fields always start empty.
            _IP_Dialog	dialog = new _IP_Dialog(this, Xul.getRootFrame());
            dialog.show();
        }

        /**
         * Shows a server address field, a read-only field for the result, and a Test button; the
         * dialog keeps no data beyond these controls.
         */
        static class _IP_Dialog extends OKCancelDialog {
            JTextField	_serverField;
            JTextField	_clientField;
            JButton	_echoButton;

            private final IPEchoAction ipEchoAction;

            _IP_Dialog(IPEchoAction ipEchoAction, Frame frame) {
 
                super (frame, "IP Echo");
                this.ipEchoAction = ipEchoAction;

                _serverField = new JTextField(15);
                _clientField = new JTextField(15);
                _echoButton = new JButton("Test");

                JPanel	pan = new JPanel(new GridBagLayout());
                GUIUtil.constrain(pan, new JLabel("IP of server"), 0, 0, 1, 1, 0, GridBagConstraints.WEST,
                                  0, 0, 0, 0);
                GUIUtil.constrain(pan, _serverField, 1, 0, 1, 1, 0, GridBagConstraints.WEST,
                                  0, 5, 0, 0);
                GUIUtil.constrain(pan, new JLabel("IP of client"), 0, 1, 1, 1, 0, GridBagConstraints.WEST,
                                  5, 0, 0, 0);
                GUIUtil.constrain(pan, _clientField, 1, 1, 1, 1, 0, GridBagConstraints.WEST,
                                  5, 5, 0, 0);
                GUIUtil.constrain(pan, _echoButton, 0, 2, 1, 1, 0, GridBagConstraints.WEST,
                                  5, 5, 0, 0);
                // The Test handler does the lookup and the remote echo call itself and writes
                // either the echoed address or "Failed" into the client field.
                _echoButton.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent ev) {

                        ServerLookupInfo info = null;
                        // Trimmed so that spaces pasted around the address do not reach the
                        // lookup.
                        String	serverAddress = _serverField.getText().trim();

                        try {
                            // The compatibility check accepts only the exact version string "3.1";
                            // any other reported version is treated as incompatible.
                            info = ServerLookupTimedTask.getServerLookupInfo(new IVersionCompatibility() {

                                public boolean isVersionCompatible(String version) {
                                    return "3.1".equals(version);
                                }
                            },
                                        serverAddress,
                                        "SANMgr",
                                        "IP_Echo");
                        } catch (Exception ex) {
                            // Any lookup exception is logged and leaves info null, so it ends in
                            // the same "Failed" result as an empty lookup.
                            Debug.printStackTrace(Debug.CRITICAL, _TAG, "Failed to lookup server at " +
                                                  serverAddress, ex);
                        }

                        if (info == null) {
                            _clientField.setText("Failed");
                            return;
                        }

                        // The cast assumes the looked-up remote object implements ILogin; a
                        // ClassCastException here is not caught.
                        ILogin	iLogin = (ILogin)(info.getRemote());
                        try {
                            // A remote failure is logged and shown as "Failed", so the field never
                            // keeps a stale address from an earlier test.
                            String clientIP = iLogin.ipEcho();
                            _clientField.setText(clientIP);
                        } catch (Exception ex) {
                            Debug.printStackTrace(Debug.CRITICAL, _TAG, "Failed to get ipEcho", ex);
                            _clientField.setText("Failed");
                        }
                    }
                });

                setClientContent(pan);
                // Output only: the user reads the echoed address but cannot type into this field.
                _clientField.setEditable(false);
            }

            /**
             * Both transfer hooks do nothing because the dialog has no model to copy to or from.
             */
            public void ddxControlsToData() {
            }

            public void ddxDataToControls() {
            }
        }
    }

    private static class ShowServerDebugGUIAction extends AbstractAction {
        private final DebugMenuController controller;

        private ShowServerDebugGUIAction(DebugMenuController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
            try {
                // Opens the server debug GUI for the current session; a failure is only logged.
                SessionUtil.showServerDebugGUI(this.controller._sessionManager.getCurrentSession());
            } catch (SANavActionException ex) {
                Debug.printStackTrace(Debug.CRITICAL, _TAG, "Failed to show server debug GUI", ex);
            }
        }
    }

    private static class DebugFlagControlAction extends AbstractAction {
        private final DebugMenuController controller;

        private DebugFlagControlAction(DebugMenuController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
            DebugFlags.showEditor();
        }
    }

    private static class TopoFileOpenAction extends AbstractAction {
        private final DebugMenuController controller;

        private TopoFileOpenAction(DebugMenuController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
        }
    }

    /**
     * A toggle. Odd invocations create the fake performance generator and, when a director exists,
     * register switches with it. Even invocations delete the generator and make the director
     * recompute utilization for all links. The null checks cover the case where no director exists
     * yet.
     */
    private static class _PerformanceGenerationAction extends AbstractAction {
        private final DebugMenuController controller;

        private boolean	_checkBoxState = false;

        private _PerformanceGenerationAction(DebugMenuController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
            // Example: invocations 1 and 3 create the generator, and invocations 2 and 4 delete
            // it. The state follows the click count, not any checkbox the menu may show.
            if (_checkBoxState == false) {
                PerformanceDataGenerator.createInstance();
                MarchingAntsDirector director = MarchingAntsDirector.getInstanceOnly();
                if (director != null) {
                    director.registerSwitchesInFakePerformanceGenerator();
                }
                _checkBoxState = true;
            } else {
                PerformanceDataGenerator.deleteInstance();
                MarchingAntsDirector director = MarchingAntsDirector.getInstanceOnly();
                if (director != null) {
                    director.updateUtilizationRatesForAllLinks();
                }
                _checkBoxState = false;
            }
        }
    }

    private static class _Debug3DViewAction extends AbstractAction {
        private final DebugMenuController controller;

        private boolean	_checkBoxState = false;

        private _Debug3DViewAction(DebugMenuController controller) {
            this.controller = controller;
        }

        /**
         * Odd invocations turn the 3D view on and even ones turn it off, starting from off.
         */
        public void actionPerformed(ActionEvent e) {
            if (_checkBoxState == false) {
                ClassicUtilities.getInstance().set3DView(true);
                _checkBoxState = true;
            } else {
                ClassicUtilities.getInstance().set3DView(false);
                _checkBoxState = false;
            }
        }
    }

    private static class _DebugNewLinkRouterAction extends AbstractAction {
        private final DebugMenuController controller;

        private boolean	_checkBoxState = false;

        private _DebugNewLinkRouterAction(DebugMenuController controller) {
            this.controller = controller;
        }

        /**
         * Odd invocations enable the new link router and even ones disable it, starting from
         * disabled.
         */
        public void actionPerformed(ActionEvent e) {
            if (_checkBoxState == false) {
                ClassicUtilities.getInstance().setNewLinkRouter(true);
                _checkBoxState = true;
            } else {
                ClassicUtilities.getInstance().setNewLinkRouter(false);
                _checkBoxState = false;
            }
        }
    }

    private static class PrintSystemPropertiesAction extends AbstractAction {
        private final DebugMenuController controller;

        private PrintSystemPropertiesAction(DebugMenuController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
            // Properties.list writes every property to standard output and shortens values longer
            // than 40 characters.
            System.getProperties().list(System.out);
        }
    }

    private static class EnableFloatableMiniMapAction extends AbstractAction {
        private final DebugMenuController controller;

        private boolean	_enabled = false;

        private EnableFloatableMiniMapAction(DebugMenuController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
            // Starts false, so the first click makes the mini map floatable and the second
            // reverses it.
            _enabled = !_enabled;
            this.controller._mainController.frame().setMiniMapFloatable(_enabled);
        }
    }

    private static class DebugReloadStringsAction extends AbstractAction {
        private final DebugMenuController controller;

        private DebugReloadStringsAction(DebugMenuController controller) {
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
            // The cast throws ClassCastException if the shared resource manager is a different
            // IResourceManager implementation.
            DefaultResourceManager	rm = (DefaultResourceManager)CommonResourceManager.getInstance();
            rm.reload();
        }
    }
}
