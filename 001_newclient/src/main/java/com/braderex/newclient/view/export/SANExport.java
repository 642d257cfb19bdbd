/*
 * Builds and runs a SAN export panel, hosted in the nested _SANExportDialog, that sends chosen
 * files (SAN data, performance data, a map image, a device list and reports) to disk, email or a
 * database. One shared instance is prepared by showDialog, which calls _initModel to bind the
 * session and clear all choices before the dialog appears; addNotify then starts a background
 * worker that estimates each file's size in KB for the FileSizeField columns and their total.
 * Checkbox choices are kept per destination in the _states rows, saved whenever the destination
 * combo changes and when OK or Apply runs _apply. _apply validates every destination that has
 * something ticked, then, under a BusyWindow, runs _executeExport for email, database and disk in
 * that order and shows one combined result message before clearing all choices.
 */
package com.braderex.newclient.view.export;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.BradeRexCommonConstants;
import com.braderex.common.coremodeladapter.ManagedDeviceList;
import com.braderex.common.debug.Debug;
import com.braderex.common.debug.DebugTag;
import com.braderex.common.exception.ChainedException;
import com.braderex.common.exception.FileNotReadableException;
import com.braderex.common.gui.BusyWindow;
import com.braderex.common.gui.GUIUtil;
import com.braderex.common.gui.SuffixFileFilter;
import com.braderex.common.gui.ThinBorder;
import com.braderex.common.gui.component.LineSeparator;
import com.braderex.common.gui.dialog.OKCancelDialog;
import com.braderex.common.platform.Platform;
import com.braderex.common.sanmgr.SANMgrException;
import com.braderex.common.sanmgr.data.User;
import com.braderex.common.sanmgr.data.UserException;
import com.braderex.common.sanmgr.data.export.ExportInfo;
import com.braderex.common.sanutil.SwitchSelectorUtil;
import com.braderex.common.util.EmailUtil;
import com.braderex.common.util.FileTransfer;
import com.braderex.common.util.FileUtil;
import com.braderex.common.util.IPUtil;
import com.braderex.common.util.IResourceManager;
import com.braderex.common.util.PropertiesUtil;
import com.braderex.newclient.BradeRexClientConstants;
import com.braderex.newclient.application.BradeRexHelp;
import com.braderex.newclient.common.SANavActionException;
import com.braderex.newclient.common.SwingWorker;
import com.braderex.newclient.controller.layout.LayoutMapController;
import com.braderex.newclient.controller.main.MainFrameController;
import com.braderex.newclient.controller.report.ReportNode;
import com.braderex.newclient.controller.report.ReportUtil;
import com.braderex.newclient.framework.xul.Parameters;
import com.braderex.newclient.framework.xul.WindowFeatures;
import com.braderex.newclient.framework.xul.Xul;
import com.braderex.newclient.session.ISession;
import com.braderex.newclient.session.SessionUtil;
import com.braderex.newclient.view.planning.PlanView;
import com.braderex.newclient.view.report.ExportReportDialog;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.undo.StateEdit;
import javax.swing.undo.StateEditable;

public class SANExport extends JPanel implements StateEditable {
    
   /**
    * Debug tag used by nearly all of this class's logging; the device-list write failure in
    * _executeExport logs under the planning tag instead.
    */
   static final DebugTag _TAG = DebugTag.createDebugTag("export", null);

   /**
    * Shared resource manager; every label, tool tip and message in the panel is looked up through
    * it using the keys below, and _MESSAGE_TITLE is fetched once when the class loads.
    */
   static IResourceManager rm = CommonResourceManager.getInstance();
   static final String _MESSAGE_TITLE = rm.getString("common.message.title.text");
   /**
    * Every resource key is built as prefix + name + postfix, so FILES_KEY resolves to
    * "exportDialog.files.text" and HOST_TOOL to "exportDialog.hostToolTip.text".
    */
   private static final String _KEY_PREFIX = "exportDialog" + ".";
   private static final String _TEXT_POSTFIX = ".text";

   private static final String SANNAVIGATOR_KEY = _KEY_PREFIX + "title" + _TEXT_POSTFIX;

   // Export section
   private static final String FILES_KEY = _KEY_PREFIX + "files" + _TEXT_POSTFIX;
   private static final String SAN_FILES_KEY = _KEY_PREFIX + "sanFiles" + _TEXT_POSTFIX;
   private static final String PERFORMANCE_DATA_KEY = _KEY_PREFIX + "performanceData" + _TEXT_POSTFIX;
   private static final String PHYSICAL_MAP_KEY = _KEY_PREFIX + "physicalMap" + _TEXT_POSTFIX;
   private static final String DEVICE_LIST_KEY = _KEY_PREFIX + "deviceList" + _TEXT_POSTFIX;
   private static final String SELECT_SWITCHES_KEY = _KEY_PREFIX + "selectSwitches" + _TEXT_POSTFIX;

   // Email section
   private static final String MAIL_TO_KEY = _KEY_PREFIX + "mailTo" + _TEXT_POSTFIX;
   private static final String FROM_KEY = _KEY_PREFIX + "from" + _TEXT_POSTFIX;
   private static final String SUBJECT_KEY = _KEY_PREFIX + "subject" + _TEXT_POSTFIX;
   private static final String MESSAGE_KEY = _KEY_PREFIX + "message" + _TEXT_POSTFIX;
   private static final String MAIL_LIST_KEY = _KEY_PREFIX + "mailList" + _TEXT_POSTFIX;

   // Disk section
   private static final String OUTPUT_FOLDER_KEY = _KEY_PREFIX + "outputFolder" + _TEXT_POSTFIX;
   private static final String BROWSE_KEY = _KEY_PREFIX + "browse" + _TEXT_POSTFIX;

   // Total section
   private static final String TOTAL_KEY = _KEY_PREFIX + "total" + _TEXT_POSTFIX;

   // Messages
   private static final String CONFIRM_EMAILSERVER_DIALOG_TITLE_KEY = _KEY_PREFIX + "confirmEmailServerDialogTitle" + _TEXT_POSTFIX;
   private static final String CONFIRM_EMAILSERVER_DIALOG_MESSAGE_KEY = _KEY_PREFIX + "confirmEmailServerDialogMessage" + _TEXT_POSTFIX;
   private static final String EXPORT_FAILED_KEY = _KEY_PREFIX + "exportFailed" + _TEXT_POSTFIX;

   private static final String EMAIL_RECIPIENTS_REQUIRED_KEY = _KEY_PREFIX + "emailRecipientsRequired" + _TEXT_POSTFIX;
   private static final String EXPORT_EMAIL_SUCCESSFUL_KEY = _KEY_PREFIX + "exportEmailSuccessful" + _TEXT_POSTFIX;
   private static final String EXPORT_EMAIL_FAILED_KEY = _KEY_PREFIX + "exportEmailFailed" + _TEXT_POSTFIX;
   
   private static final String EXPORT_DATABASE_FAILED_KEY = _KEY_PREFIX + "exportDatabaseFailed" + _TEXT_POSTFIX;
   private static final String EXPORT_DATABASE_SUCCESSFUL_KEY = _KEY_PREFIX + "exportDatabaseSuccessful" + _TEXT_POSTFIX;

   private static final String EXPORT_DISK_SUCCESSFUL_KEY = _KEY_PREFIX + "exportDiskSuccessful" + _TEXT_POSTFIX;
   private static final String EXPORT_DISK_FAILURE_KEY = _KEY_PREFIX + "exportDiskFailure" + _TEXT_POSTFIX;
   private static final String FILE_CREATED_KEY = _KEY_PREFIX + "filesCreated" + _TEXT_POSTFIX;

   private static final String OUTPUT_FOLDER_REQUIRED_KEY = _KEY_PREFIX + "outputFolderRequired" + _TEXT_POSTFIX;
   private static final String OUTPUT_FOLDER_INVALID_KEY = _KEY_PREFIX + "outputFolderInvalid" + _TEXT_POSTFIX;

   private static final String FILE_REQUIRED_KEY = _KEY_PREFIX + "fileRequired" + _TEXT_POSTFIX;
   private static final String SPECIFY_EMAIL_ADDRESS_KEY = _KEY_PREFIX + "specifyEmailAddress" + _TEXT_POSTFIX;
   private static final String ACTION_REQUIRED_KEY = _KEY_PREFIX + "actionRequired" + _TEXT_POSTFIX;
   /**
    * The constructor writes this placeholder into the From field, and validateMailFromAddress
    * rejects it, so an email export cannot pass validation with it left unchanged.
    */
   private static final String _EMAIL_ADDRESS_SAMPLE = "yourname@email.com";

   private static final String DISK_KEY = _KEY_PREFIX + "disk" + _TEXT_POSTFIX;
   private static final String DATABASE_KEY = _KEY_PREFIX + "database" + _TEXT_POSTFIX;
   private static final String EMAIL_KEY = _KEY_PREFIX + "email" + _TEXT_POSTFIX;

   private static final String SELECT_REPORTS_KEY = _KEY_PREFIX + "selectReports" + _TEXT_POSTFIX;
   private static final String REPORTS_KEY = _KEY_PREFIX + "reports" + _TEXT_POSTFIX;
   private static final String APPLY_KEY = _KEY_PREFIX + "apply" + _TEXT_POSTFIX;

   // Database Section
   private static final String EXPORTTO_KEY = _KEY_PREFIX + "exportTo" + _TEXT_POSTFIX;
   private static final String DATABASE_SOURCE_KEY = _KEY_PREFIX + "databaseSource" + _TEXT_POSTFIX;
   private static final String DATABASE_NAME_KEY = _KEY_PREFIX + "databaseName" + _TEXT_POSTFIX;
   private static final String FIND_DB_KEY = _KEY_PREFIX + "findDB" + _TEXT_POSTFIX;

   private static final String HOST_KEY = _KEY_PREFIX + "host" + _TEXT_POSTFIX;
   private static final String HOST_TOOL = _KEY_PREFIX + "hostToolTip" + _TEXT_POSTFIX;
   private static final String PORT_KEY = _KEY_PREFIX + "port" + _TEXT_POSTFIX;
   private static final String PORT_TOOL = _KEY_PREFIX + "portToolTip" + _TEXT_POSTFIX;

   private static final String DBDRIVER_KEY = _KEY_PREFIX + "dbDriver" + _TEXT_POSTFIX;
   private static final String DRIVER_TOOL = _KEY_PREFIX + "driverToolTip" + _TEXT_POSTFIX;
   private static final String USER_KEY = _KEY_PREFIX + "user" + _TEXT_POSTFIX;
   private static final String USER_TOOL = _KEY_PREFIX + "userToolTip" + _TEXT_POSTFIX;
   private static final String PASSWORD_KEY = _KEY_PREFIX + "password" + _TEXT_POSTFIX;
   private static final String PASSWORD_TOOL = _KEY_PREFIX + "passwordToolTip" + _TEXT_POSTFIX;
   private static final String SAVE_PASSWORD_KEY = _KEY_PREFIX + "savePassword" + _TEXT_POSTFIX;

   private static final String INVALID_SELECTION_KEY = _KEY_PREFIX + "invalidSelectionError" + _TEXT_POSTFIX;

   // Export types, also used as card names
   private static final String DISK = "Disk";
   private static final String EMAIL = "EMail";
   private static final String DATABASE = "Database";
   /**
    * These indexes share the values of DISK_VIEW to DATABASE_VIEW, which follow the order of
    * listContents in the combo box.
    */
   private static final int DISK_INDEX = 0;
   private static final int EMAIL_INDEX = 1;
   private static final int DATABASE_INDEX = 2;

   private static final String DATABASE_PARAMETERS_KEY = _KEY_PREFIX + "requiredParameters" + _TEXT_POSTFIX;
   private static final String NO_DRIVER_KEY = _KEY_PREFIX + "noDriver" + _TEXT_POSTFIX;
   private static final String INVALID_CONNECTION_KEY = _KEY_PREFIX + "invalidConnection" + _TEXT_POSTFIX;
   private static final String DRIVER_LOADOK_KEY = _KEY_PREFIX + "restartBradeRex" + _TEXT_POSTFIX;
   private static final String DRIVER_FAILED_KEY = _KEY_PREFIX + "driverCopyFailed" + _TEXT_POSTFIX;
   private static final String SUCCESSFUL_CONNECTION_KEY = _KEY_PREFIX + "successfulConnection" + _TEXT_POSTFIX;
   private static final String INVALID_USERS_KEY = _KEY_PREFIX + "invalidUsers" + _TEXT_POSTFIX;
   private static final String INVALID_HOST_KEY = _KEY_PREFIX + "invalidHost" + _TEXT_POSTFIX;
   private static final String EXPORTING_MSG_KEY = _KEY_PREFIX + "exporting" + _TEXT_POSTFIX;

   /**
    * Set by the _SANExportDialog constructor and used as the parent of every JOptionPane this
    * panel shows; it stays null until that dialog exists.
    */
   Frame _owner = null;
   ISession _session = null;
   /**
    * Set on each showDialog call and used only by the database export, to fetch plan data in
    * session mode 1.
    */
   MainFrameController _mainFrameController= null;

   private ManagedDeviceList _mdl = null;
   // list index of the combo box
   int _lastSelectedIndex = 0;
   /**
    * One row per destination, indexed by DISK_VIEW, EMAIL_VIEW and DATABASE_VIEW, with five
    * columns indexed by the FileCompression constants (SAN, performance, map, device list,
    * reports). A row is the saved checkbox set for that destination; _executeExport reads only
    * these rows, not the live checkboxes, and _isExportTypeSelected counts a destination as chosen
    * when any cell of its row is true.
    */
   private boolean[][] _states = { {false, false, false, false, false }, {
      false, false, false, false, false }, {
            false, false, false, false, false } };
   
   /**
    * One switch selection per destination, indexed like the _states rows: slot 0 feeds the disk
    * export and the size worker, slot 1 the email export and slot 2 the database export;
    * _showSwitchSelectorDialog writes the slot of the current row.
    */
   SwitchSelectorUtil.SwitchMap[] _currentSwitchMap = new SwitchSelectorUtil.SwitchMap[3];
   SwitchSelectorUtil.SwitchMap[] _previousSwitchMap = new SwitchSelectorUtil.SwitchMap[3];
   /**
    * Comma-separated device list: the size worker counts its tokens, the disk export writes it
    * unchanged to a .txt file, and the email export passes it as a string inside ExportInfo.
    */
   String _deviceList = null;
   /**
    * Map image file: the size worker renders into it when it is missing or empty, the disk and
    * email exports upload it, and the disk export also copies it into the output folder.
    */
   private File _physicalFile = null;
   /**
    * The layout controller renders the map in session mode 0 and the plan view in every other
    * mode, both in the size worker and in _ExportAsJPEG.
    */
   private LayoutMapController _layoutMapController = null;
   private PlanView _planView = null;
   
   /**
    * While true, switching destinations leaves the map checkbox disabled, and _setStates does not
    * touch its enabled state.
    */
   boolean _nojpeg = false;
 

   // Estimates the exported size in KB of each kind of file
   static class FileCompression {

      /**
       * The five constants are both the kinds accepted by fileSizeInKBs and the column indexes of
       * each _states row, in the same order as the trailing numbers on the checkbox fields below.
       */
      public static final int SAN_FILE            = 0;
      public static final int PERFORMANCE_FILE    = 1;
      public static final int MAP_FILE            = 2;
      public static final int DEVICE_FILE         = 3;
      public static final int REPORT_FILE         = 4;

      /**
       * Multiplies the byte count by the factor for its kind and rounds up to whole KB: 1,500
       * bytes of SAN data give ceil(1.46) = 2 KB, 100,000 bytes of performance data give 5,000
       * bytes and ceil(4.88) = 5 KB, and zero gives 0. An unknown kind keeps the factor 1.0.
       */
      public static long fileSizeInKBs(long byteSize, int fileToAdjust) {
         double factor = 1.0;
         switch (fileToAdjust) {
         case SAN_FILE:
            factor = 1.0;
            break;
         case PERFORMANCE_FILE:
         	factor = 0.05;
            break;
         case MAP_FILE:
        	// images over 2 GB are estimated at half their size
            factor = byteSize > Integer.MAX_VALUE ? 0.5 : 1.0; 
            break;
         case DEVICE_FILE:
            factor = 1.0;
            break;
         case REPORT_FILE:
            factor = 1.0;
            break;
         default:
            break;
         }
         return (long)Math.ceil((byteSize * factor)/1024.0);
      }

   }
   
   private JLabel _attachLabel = new JLabel();
   private JLabel _exportToLabel = new JLabel();
   /**
    * The number after each file checkbox is the FileCompression column that _saveStates copies it
    * into.
    */
   private JCheckBox _sanFileCB = new JCheckBox(); // 0
   private JCheckBox _performanceDataCB = new JCheckBox(); // 1
   JCheckBox _physicalMapCB = new JCheckBox(); // 2
   private JCheckBox _deviceListCB = new JCheckBox(); // 3
   private JCheckBox _reportsCB = new JCheckBox(); // 4
   private JCheckBox _passwordCB = new JCheckBox(); // database section

   /**
    * Each size field stores the KB number it displays; _calculateTotalFilesSize reads that stored
    * number, and blanking the text with setText(null) leaves the stored number as it was until the
    * next setFileSize.
    */
   JTextField _sanFileSizeField = new FileSizeField(5);
   JTextField _performanceDataSizeField = new FileSizeField(5);
   JTextField _physicalMapSizeField = new FileSizeField(5);
   JTextField _deviceListSizeField = new FileSizeField(5);
   JTextField _reportsSizeField = new FileSizeField(5);
   private JTextField _totalSizeField = new FileSizeField(5);
    
   // Database section
   private JTextField _hostField = new JTextField(17);
   private JTextField _portField = new JTextField(17);
   private JTextField _driverField = new JTextField(17);
   private JTextField _userField = new JTextField(17);
   private JPasswordField _passwordField = new JPasswordField(17);

   private JLabel _hostLabel = new JLabel();
   private JLabel _portLabel = new JLabel();
   private JLabel _driverLabel = new JLabel();
   private JLabel _userLabel = new JLabel();
   private JLabel _passwordLabel = new JLabel();
   private JLabel _mailToLabel = new JLabel();
   private JLabel _totalSizeLabel = new JLabel();
   private JSeparator _totalLine = new LineSeparator();
   /**
    * Holds the disk, email and database cards under the names DISK, EMAIL and DATABASE;
    * _cardLayout shows one at a time, switched by the combo listener.
    */
   private JPanel _cardLayoutPanel = new JPanel(); // Holds 3 sub panels

   private CardLayout _cardLayout = new CardLayout();

   /**
    * Starts true, is cleared by any failed export step, and is set back to true by _apply once it
    * has chosen the message type, and by _initModel; one failure in a multi-destination run
    * therefore turns the whole combined message into a warning.
    */
   private boolean _exportSuccessful = true;
   boolean _validSelection = true;
   private User _user = null;
   
   /**
    * Report file names as Strings: _initModel loads the session's list from ReportUtil, the report
    * selector replaces it on OK, and the disk and email exports turn it into an array only when
    * the reports column is ticked and the list is non-empty.
    */
   private ArrayList _reportsList = new ArrayList();

   // This button brings up the Select Switch Dialog
   private JButton _selectSwitchesButton = new JButton() {

      public boolean isEnabled() {
         return _performanceDataCB.isSelected();
      }
   };

   // This button brings up the Select Reports Dialog
   private JButton _selectReportsButton = new JButton() {

      public boolean isEnabled() {
         return _reportsCB.isSelected();
      }
   };

   // This button attempts to open up JFileChooser window
   private JButton _findDBButton = new JButton();
   
   // Beginning of the Physical Map Section
   private JSeparator _separator1 = new LineSeparator(); // separator 1

   // begin Email Section
   private JCheckBox _mailToCB = new JCheckBox();
   private JLabel _mailFromLabel = new JLabel();
   private JLabel _mailSubjectLabel = new JLabel();
   private JLabel _mailMessageLabel = new JLabel();
   /**
    * _TextField and _TextArea turn transparent while disabled, so the disabled mail inputs show
    * the panel background.
    */
   private JTextField _mailFromField = new _TextField();
   private JTextField _mailSubjectField = new _TextField();
   private JTextArea _mailMessageField = new _TextArea(5, 0);
   private JScrollPane _mailMessageScrollPane = new JScrollPane(_mailMessageField);
   private JTextArea _mailToField = new _TextArea( 3, 0);
   private JScrollPane _mailToScrollPane = new JScrollPane(_mailToField);
   private JButton _mailListButton = new JButton();
   private JSeparator _separator2 = new LineSeparator(); // separator 2

   // Database Section
   private JTextField _databaseNameField = new _TextField();

   // Disk Section
   private JCheckBox _outputFolderCB = new JCheckBox();
   private JTextField _outputFolderField = new _StaticTextField();
   private JButton _browseButton = new JButton();
   
   /**
    * Recreated by each _initModel; the StateEdit constructor calls storeState on this panel, and
    * undo, run when the dialog closes with status 0, calls restoreState with that snapshot.
    */
   private StateEdit stateEdit = null;

   /**
    * Combo entries in index order disk, email, database, the same order as the *_VIEW constants
    * and the _states rows.
    */
   String[] listContents = { rm.getString(DISK_KEY),
         rm.getString(EMAIL_KEY),
         rm.getString(DATABASE_KEY) };

   private JComboBox _exportToList = new JComboBox(listContents);

   String _viewName;

   /**
    * Public view indexes passed as viewType to showDialog; they select the combo entry and double
    * as _states row numbers.
    */
   public final static int DISK_VIEW = 0;
   public final static int EMAIL_VIEW = 1;
   public final static int DATABASE_VIEW = 2;
   
   /**
    * Created lazily by singleton(), so every showDialog call works on the same panel, which keeps
    * its field values between uses.
    */
   private static SANExport _instance = null;

   /**
    * Lays out the components, starts both selector buttons disabled, puts the sample sender
    * address in the From field and creates an empty switch map per destination; a failure is only
    * printed, leaving a partly built panel.
    */
   private SANExport() {
      try {
         jbInit();

         _selectSwitchesButton.setEnabled(false);
         _selectReportsButton.setEnabled(false);

         // Placeholder until the current user's address is known.
         _mailFromField.setText(_EMAIL_ADDRESS_SAMPLE);
         // Three slots, one per destination, matching the _states rows.
         for (int i = 0; i < 3; i++) {
            _currentSwitchMap[i] = new SwitchSelectorUtil.SwitchMap();
            _previousSwitchMap[i] = new SwitchSelectorUtil.SwitchMap();

         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Runs whenever the panel gains a native peer, which includes each time its disposed dialog is
    * made visible again, so sizes are re-estimated on every showing; _initModel must already have
    * set the session, device list and map sources.
    */
   public void addNotify() {
      super.addNotify();
      _startSwingWorker(_physicalFile);
   }

   /**
    * Marks the dialog busy, blanks the size texts and starts a SwingWorker whose construct method
    * fills each size field and then the total, clearing the busy mark in a finally block. The
    * panel must already sit inside a _SANExportDialog, since _dialog() is used without a null
    * check.
    */
   private void _startSwingWorker(final File targetFile) {
      final _SANExportDialog dialog = _dialog();
      dialog.setBusy(true);

      // Blanking the texts hides stale figures while the dialog is busy; their stored numbers stay
      // until the worker sets new ones.
      _sanFileSizeField.setText(null);
      _performanceDataSizeField.setText(null);
      _deviceListSizeField.setText(null);
      _physicalMapSizeField.setText(null);
      _reportsSizeField.setText(null);
      _totalSizeField.setText(null);
      SwingWorker worker = new SwingWorker() {

         public Object construct() {
            long size = 0;
            try {
               // The estimator always uses the disk slot's switch selection and all session
               // switches, whichever destination is showing.
               MetaFrameExport mfe = new MetaFrameExport(_session,
                     _currentSwitchMap[0].toGuidMap(), SessionUtil
                     .getSwitches(_session));

               if (targetFile != null && targetFile.exists()) {
                  size = targetFile.length();
               }

               // A missing or empty map file is rendered first, and only a freshly rendered file
               // is scaled by 0.16: 1,000,000 bytes give 160,000 and ceil(156.25) = 157 KB, while
               // a map file that already held 1,000,000 bytes gives 977 KB.
               if (size == 0) {
                  if (_session.getMode() == 0) {
                     _layoutMapController.export(targetFile);
                  } else {
                     _planView.export(targetFile);
                  }
                  if (targetFile != null && targetFile.exists()) {
                     size = targetFile.length();
                     size = (int)(size * 0.16);
                  }
               }

               ((FileSizeField)_physicalMapSizeField).setFileSize(FileCompression
                     .fileSizeInKBs(size, FileCompression.MAP_FILE));

               // Counts the comma-separated device entries and multiplies by 8.6, truncating: 50
               // entries give 430 bytes, which shows as 1 KB.
               StringTokenizer t = new StringTokenizer(_deviceList, ",");
               int a = 0;
               while(t.hasMoreTokens()) {
                  a++;
                  t.nextToken();
               }
               
               a = (int)(a * 8.6);

               ((FileSizeField)_deviceListSizeField).setFileSize(FileCompression
                     .fileSizeInKBs(a, FileCompression.DEVICE_FILE));

               // The SAN file estimate is the server-reported SAN data size plus the device bytes:
               // 204,800 + 430 = 205,230 bytes, ceil(200.42) = 201 KB.
               size = mfe.getSANDataFileSize() + a;

               ((FileSizeField)_sanFileSizeField).setFileSize(FileCompression
                     .fileSizeInKBs(size, FileCompression.SAN_FILE));

               _enableSelectSwitches(_performanceDataCB.isSelected());

               // Performance bytes go through the 0.05 factor, so 2,048,000 bytes show as 100 KB.
               size = mfe.getPerformanceDataFileSize();
               

               ((FileSizeField)_performanceDataSizeField).setFileSize(FileCompression
                     .fileSizeInKBs(size, FileCompression.PERFORMANCE_FILE));
           
               // The total is recomputed from the new numbers; only a SANavActionException is
               // caught and logged, and the finally block clears the busy mark in every case.
               _calculateTotalFilesSize();
            } catch (SANavActionException ex) {
               Debug.printStackTrace(Debug.CRITICAL, _TAG, "", ex);
            } finally {
               dialog.setBusy(false);
            }
            return null;
         }
      };
      worker.start();
   }
   
   /**
    * Snapshot for StateEdit: records the SAN, performance, map and device-list boxes, the mail-to
    * and output-folder boxes and the four mail text fields, keyed by the components themselves.
    * The reports box and the database fields are not recorded, so undo leaves them as they are.
    */
   public void storeState(Hashtable hash) {
      hash.put(_sanFileCB, _sanFileCB.isSelected() ? Boolean.TRUE : Boolean.FALSE);
      hash.put(_performanceDataCB, _performanceDataCB.isSelected() ? Boolean.TRUE : Boolean.FALSE);
      hash.put(_physicalMapCB, _physicalMapCB.isSelected() ? Boolean.TRUE : Boolean.FALSE);
      hash.put(_deviceListCB, _deviceListCB.isSelected() ? Boolean.TRUE : Boolean.FALSE);
      hash.put(_mailToCB, _mailToCB.isSelected() ? Boolean.TRUE : Boolean.FALSE);
      hash.put(_outputFolderCB, _outputFolderCB.isSelected() ? Boolean.TRUE : Boolean.FALSE);
      hash.put(_mailFromField, _mailFromField.getText());
      hash.put(_mailSubjectField, _mailSubjectField.getText());
      hash.put(_mailMessageField, _mailMessageField.getText());
      hash.put(_mailToField, _mailToField.getText());
   }

   /**
    * Puts back the values stored by storeState; every key it reads must be present, since a
    * missing Boolean would throw on unboxing. Setting the checkboxes fires their item listeners,
    * so the total is recomputed as a side effect.
    */
   public void restoreState(Hashtable hash) {
      _sanFileCB.setSelected(((Boolean)hash.get(_sanFileCB)).booleanValue());
      _performanceDataCB.setSelected(((Boolean)hash.get(_performanceDataCB)).booleanValue());
      _physicalMapCB.setSelected(((Boolean)hash.get(_physicalMapCB)).booleanValue());
      _deviceListCB.setSelected(((Boolean)hash.get(_deviceListCB)).booleanValue());
      _mailToCB.setSelected(((Boolean)hash.get(_mailToCB)).booleanValue());
      _outputFolderCB.setSelected(((Boolean)hash.get(_outputFolderCB)).booleanValue());
      _mailFromField.setText((String)hash.get(_mailFromField));
      _mailSubjectField.setText((String)hash.get(_mailSubjectField));
      _mailMessageField.setText((String)hash.get(_mailMessageField));
      _mailToField.setText((String)hash.get(_mailToField));
   }

   /**
    * The disk card has no controls; choosing disk shows this empty card and enables the map,
    * device-list and reports boxes through _setStates(true).
    */
   public JPanel getDiskPanel() {
      JPanel pan = new JPanel();
      pan.setLayout(new GridBagLayout());
      int count = 0;
      return pan;
   }

   /**
    * Email card: the recipients area with the Mail List button, then From, Subject and a message
    * area, each label in column 0 and its input from column 1.
    */
   private JPanel getEMailPanel() {
      JPanel pan = new JPanel();
      pan.setLayout(new GridBagLayout());
      int count = 0;
      //------------------------------------------------------------------------------------
      // Email Grid Bag section1
      pan.add(_mailToLabel, new GridBagConstraints(0, count, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
                  0, 0, 6), 0, 0));
      // The recipients area spans two rows, which is why count advances by 2 afterwards, and the
      // Mail List button sits at its top right in column 8.
      pan.add(_mailToScrollPane, new GridBagConstraints(1, count, 6, 2, 1.0,
            1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 0), 1, 1));
      pan.add(_mailListButton, new GridBagConstraints(8, count, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,
                  5, 0, 0), 0, 0));
      count += 2;
      //------------------------------------------------------------------------------------
      // Email Grid Bag section2
      pan.add(_mailFromLabel, new GridBagConstraints(0, count, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
                  0, 0, 6), 0, 0));
      pan.add(_mailFromField, new GridBagConstraints(1, count++, 4, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(5, 0, 0, 0), 0, 0));
      pan.add(_mailSubjectLabel, new GridBagConstraints(0, count, 1, 1, 0.0,
            0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 6), 0, 0));
      pan.add(_mailSubjectField, new GridBagConstraints(1, count++, 5, 1, 1.0,
            1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(5, 0, 0, 0), 1, 1));
      pan.add(_mailMessageLabel, new GridBagConstraints(0, count, 1, 1, 0.0,
            0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 6), 0, 0));
      // The message area spans three rows and fills both ways with full weight, so it takes the
      // spare space of the card.
      pan.add(_mailMessageScrollPane, new GridBagConstraints(1, count, 10, 3,
            1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
            new Insets(5, 0, 0, 0), 1, 1));
      count += 3;
      // This label is added but made invisible; GridBagLayout skips invisible components, so it
      // takes no space.
      JLabel label = new JLabel(rm.getString(PERFORMANCE_DATA_KEY));
      pan.add(label, new GridBagConstraints(0, count++, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(11, 0, 11, 0), 0, 0));
      label.setVisible(false);
      return pan;
   }

   /**
    * Database card: a heading row, then host, port, driver (with Find in column 5), user and
    * password rows, the save-password box and a filler panel; tool tips come from the *_TOOL keys.
    */
   private JPanel getDatabasePanel() {
      JPanel pan = new JPanel();
      pan.setLayout(new GridBagLayout());
      int count = 0;

      // Database Grid Bag section1
      pan.add(new JLabel(rm.getString(DATABASE_SOURCE_KEY)),
            new GridBagConstraints(0, count++, 2, 1, 0.0, 0.0,
                  GridBagConstraints.NORTHWEST,
                  GridBagConstraints.BOTH, new Insets(0, 0, 0, 6), 0, 0));

      pan.add(_hostLabel, new GridBagConstraints(0, count, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
            new Insets(0, 0, 0, 6), 0, 0));
      pan.add(_hostField, new GridBagConstraints(1, count++, 4, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
            new Insets(5, 0, 0, 0), 0, 0));
      _hostField.setToolTipText(rm.getString(HOST_TOOL));

      pan.add(_portLabel, new GridBagConstraints(0, count, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
            new Insets(0, 0, 0, 6), 0, 0));
      pan.add(_portField, new GridBagConstraints(1, count++, 3, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
            new Insets(5, 0, 0, 0), 0, 0));
      _portField.setToolTipText(rm.getString(PORT_TOOL));

      pan.add(_driverLabel, new GridBagConstraints(0, count, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
            new Insets(0, 0, 0, 6), 0, 0));
      pan.add(_driverField, new GridBagConstraints(1, count, 3, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
            new Insets(5, 0, 0, 0), 0, 0));
      _driverField.setToolTipText(rm.getString(DRIVER_TOOL));
      // The driver field is read-only; its text is set by _initDatabaseParameters or by the
      // chooser behind the Find button on the same row.
      _driverField.setEditable(false);

      pan.add(_findDBButton, new GridBagConstraints(5, count++, 1, 1, 1.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5,
                  0, 0), 0, 0));

      pan.add(_userLabel, new GridBagConstraints(0, count, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
            new Insets(0, 0, 0, 6), 0, 0));
      pan.add(_userField, new GridBagConstraints(1, count++, 3, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
            new Insets(5, 0, 0, 0), 0, 0));
      _userField.setToolTipText(rm.getString(USER_TOOL));

      pan.add(_passwordLabel, new GridBagConstraints(0, count, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
            new Insets(0, 0, 0, 6), 0, 0));
      pan.add(_passwordField, new GridBagConstraints(1, count++, 3, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
            new Insets(5, 0, 0, 0), 0, 0));
      _passwordField.setToolTipText(rm.getString(PASSWORD_TOOL));

      pan.add(_passwordCB, new GridBagConstraints(1, count++, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
            new Insets(0, 0, 0, 0), 0, 0));

      // An empty filler panel spanning eight rows with full weights takes up the spare space,
      // keeping the fields packed at the top.
      pan.add(new JPanel(), new GridBagConstraints(1, count++, 5, 8, 1.0, 1.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
            new Insets(5, 0, 0, 0), 0, 0));
      return pan;
   }

   /**
    * Called once by the constructor: sets every label and button text from the resource keys, lays
    * out the main grid and the three cards, shows the disk card first and wires the listeners.
    */
   void jbInit() throws Exception {
      GUIUtil.setPreferredHeight(_mailToScrollPane, 50);
      GUIUtil.setPreferredWidth(_mailToScrollPane, 225);

      _attachLabel.setText(rm.getString(FILES_KEY));
      _exportToLabel.setText(rm.getString(EXPORTTO_KEY));
      _sanFileCB.setText(rm.getString(SAN_FILES_KEY));
      _performanceDataCB.setText(rm.getString(PERFORMANCE_DATA_KEY));
      _physicalMapCB.setText(rm.getString(PHYSICAL_MAP_KEY));
      _deviceListCB.setText(rm.getString(DEVICE_LIST_KEY));
      _reportsCB.setText(rm.getString(REPORTS_KEY));
      _selectSwitchesButton.setText(rm.getString(SELECT_SWITCHES_KEY) + "...");
      _selectReportsButton.setText(rm.getString(SELECT_REPORTS_KEY) + "...");
      _findDBButton.setText(rm.getString(FIND_DB_KEY));

      _totalSizeLabel.setText(rm.getString(TOTAL_KEY));

      _mailToLabel.setText(rm.getString(MAIL_TO_KEY));
      _mailFromLabel.setText(rm.getString(FROM_KEY));
      _mailSubjectLabel.setText(rm.getString(SUBJECT_KEY));
      _mailMessageLabel.setText(rm.getString(MESSAGE_KEY));
      _mailListButton.setText(rm.getString(MAIL_LIST_KEY) + "...");

      _outputFolderCB.setText(rm.getString(OUTPUT_FOLDER_KEY));
      _browseButton.setText(rm.getString(BROWSE_KEY) + "...");

      //---- Database ---------------
      
      _hostLabel.setText(rm.getString(HOST_KEY));
      _hostLabel.setToolTipText(rm.getString(HOST_TOOL));
      _portLabel.setText(rm.getString(PORT_KEY));
      _portLabel.setToolTipText(rm.getString(PORT_TOOL));
      _driverLabel.setText(rm.getString(DBDRIVER_KEY));
      _driverLabel.setToolTipText(rm.getString(DRIVER_TOOL));
      _userLabel.setText(rm.getString(USER_KEY));
      _userLabel.setToolTipText(rm.getString(USER_TOOL));
      _passwordLabel.setText(rm.getString(PASSWORD_KEY));
      _passwordLabel.setToolTipText(rm.getString(PASSWORD_TOOL));
      _passwordCB.setText(rm.getString(SAVE_PASSWORD_KEY));
      
      // Main grid: the destination combo, a separator, one row per file kind with its checkbox in
      // column 1, its size in column 2 and an optional selector button in column 3, then the total
      // row, a separator and the card panel.
      this.setLayout(new GridBagLayout());
      //-------------------------------------------------------------------------------
      // Section1 Combo box
      int count = 0; // absolute count, check GridBagLayout

      this.add(_exportToLabel,
            new GridBagConstraints(0, count, 1, 1, 0.0, 0.0,
                  GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                  new Insets(0, 0, 0, 6), 0, 0));
      this.add(_exportToList,
            new GridBagConstraints(1, count++, 1, 2, 0.0, 0.0,
                  GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                  new Insets(0, 0, 0, 6), 0, 0));
      
      this.add(new JSeparator(),
            new GridBagConstraints(0, count++, 5, 1, 1.0, 0.0,
                  GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                  new Insets(11, 0, 11, 0), 0, 0));
      //-------------------------------------------------------------------------------

      //=============================================================
      // Physical Map Grid Bag section1
      this.add(_attachLabel, new GridBagConstraints(0, count, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0,
                  0, 6), 0, 0));
      this.add(_sanFileCB, new GridBagConstraints(1, count, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0,
                  0, 0), 0, 0));
      this.add(_sanFileSizeField, new GridBagConstraints(2, count++, 1, 1, 0.0,
            0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 1, 0, 1), 0, 0));

      this.add(_performanceDataCB, new GridBagConstraints(1, count, 1, 1, 0.0,
            0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 0), 0, 0));
      this.add(_performanceDataSizeField, new GridBagConstraints(2, count, 1, 1,
            0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 1, 0, 1), 0, 0));
      this.add(_selectSwitchesButton, new GridBagConstraints(3, count++, 1, 1,
            0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(0, 5, 0, 0), 0, 0));
      
      this.add(_physicalMapCB, new GridBagConstraints(1, count, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0,
                  0, 0), 0, 0));
      this.add(_physicalMapSizeField, new GridBagConstraints(2, count++, 1, 1,
            0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 1, 0, 1), 0, 0));
      
      this.add(_deviceListCB, new GridBagConstraints(1, count, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 0), 0, 0));
      this.add(_deviceListSizeField, new GridBagConstraints(2, count++, 1, 1,
            0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 1, 0, 1), 0, 0));
      this.add(_reportsCB, new GridBagConstraints(1, count, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0,
                  0, 0), 0, 0));
      this.add(_reportsSizeField, new GridBagConstraints(2, count, 1, 1, 0.0,
            0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 1, 0, 1), 0, 0));
      this.add(_selectReportsButton, new GridBagConstraints(3, count++, 1, 1,
            0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(0, 5, 0, 0), 0, 0));
      
      this.add(_totalLine, new GridBagConstraints(2, count++, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(2, 0, 2, 0), 0, 0));
      this.add(_totalSizeLabel, new GridBagConstraints(1, count, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 17,
                  0, 0), 0, 0));
      this.add(_totalSizeField, new GridBagConstraints(2, count++, 1, 1, 0.0,
            0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 1, 0, 1), 0, 0));

      this.add(_separator1, new GridBagConstraints(0, count++, 5, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(11, 0, 11, 0), 0, 0));
      // =============================================================

      _cardLayoutPanel.setLayout(_cardLayout);

      _cardLayoutPanel.add(getDiskPanel(), DISK);
      _cardLayoutPanel.add(getEMailPanel(), EMAIL);
      _cardLayoutPanel.add( getDatabasePanel(), DATABASE);

      _cardLayout.show(_cardLayoutPanel, DISK);
      // The card panel covers six grid rows, so the closing separator is placed at count + 6
      // instead of advancing count.
      this.add(_cardLayoutPanel, new GridBagConstraints(0, count, 6, 6, 0.0,
            0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 6), 0, 0));

      this.add(_separator2, new GridBagConstraints(0, count + 6, 5, 1, 1.0,
            0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(11, 0, 11, 0), 0, 0));

      // =================================================================
      // events & listeners
      _exportToList.addActionListener(new ActionListener() {

         // Switching destination saves the checkboxes into the previous destination's row, then
         // loads the new row into the checkboxes, shows its card, enables or disables the extra
         // file boxes and recomputes the total.
         public void actionPerformed(ActionEvent e) {
            JComboBox cb = (JComboBox) e.getSource();
            // Saving before _lastSelectedIndex changes keeps the rows separate; swapping these two
            // steps would write the old choices into the new destination's row.
            _saveStates(_lastSelectedIndex);
            int index = cb.getSelectedIndex();
            _lastSelectedIndex = index;
            switch (index) {

            case DISK_VIEW:
               _physicalMapCB.setEnabled(!_nojpeg);
               _sanFileCB.setSelected(_states[DISK_VIEW][FileCompression.SAN_FILE]);
               _performanceDataCB.setSelected(_states[DISK_VIEW][FileCompression.PERFORMANCE_FILE]);
               _physicalMapCB.setSelected(_states[DISK_VIEW][FileCompression.MAP_FILE]);
               _deviceListCB.setSelected(_states[DISK_VIEW][FileCompression.DEVICE_FILE]);
               _reportsCB.setSelected(_states[DISK_VIEW][FileCompression.REPORT_FILE]);
               _cardLayout.show(_cardLayoutPanel, DISK);
               _setStates(true);
               _calculateTotalFilesSize();
               break;
            case EMAIL_VIEW:
               _physicalMapCB.setEnabled(!_nojpeg);
               _sanFileCB.setSelected(_states[EMAIL_VIEW][FileCompression.SAN_FILE]);
               _performanceDataCB.setSelected(_states[EMAIL_VIEW][FileCompression.PERFORMANCE_FILE]);
               _physicalMapCB.setSelected(_states[EMAIL_VIEW][FileCompression.MAP_FILE]);
               _deviceListCB.setSelected(_states[EMAIL_VIEW][FileCompression.DEVICE_FILE]);
               _reportsCB.setSelected(_states[EMAIL_VIEW][FileCompression.REPORT_FILE]);
               _cardLayout.show(_cardLayoutPanel, EMAIL);
               _setStates(true);
               _calculateTotalFilesSize();
               break;

            // The database card restores only the SAN and performance boxes; _setStates(false)
            // then unticks and disables the map, device-list and reports boxes.
            case DATABASE_VIEW:
               _physicalMapCB.setEnabled(!_nojpeg);
               // sub list will contain ONLY sanfile cb & performance CB
               _sanFileCB.setSelected(_states[DATABASE_VIEW][FileCompression.SAN_FILE]);
               _performanceDataCB.setSelected(_states[DATABASE_VIEW][FileCompression.PERFORMANCE_FILE]);
               _cardLayout.show(_cardLayoutPanel, DATABASE);
               _setStates(false);
               _calculateTotalFilesSize();
               break;
            default:
               break;
            }
         }
      });

      // Each file checkbox recomputes the total on every change, including the setSelected calls
      // made by the combo listener, restoreState and _resetStates.
      _sanFileCB.addItemListener(new ItemListener() {

         public void itemStateChanged(ItemEvent e) {
            _calculateTotalFilesSize();
         }
      });

      // Ticking performance data also enables the switch selector, and ticking reports enables the
      // report selector, in line with their isEnabled overrides.
      _performanceDataCB.addItemListener(new ItemListener() {

         public void itemStateChanged(ItemEvent e) {
            _enableSelectSwitches(e.getStateChange() == ItemEvent.SELECTED);
            _calculateTotalFilesSize();
         }
      });

      _physicalMapCB.addItemListener(new ItemListener() {

         public void itemStateChanged(ItemEvent e) {
            _calculateTotalFilesSize();
         }
      });

      _deviceListCB.addItemListener(new ItemListener() {

         public void itemStateChanged(ItemEvent e) {
            _calculateTotalFilesSize();
         }
      });

      _reportsCB.addItemListener(new ItemListener() {

         public void itemStateChanged(ItemEvent e) {
            _enableReportsSwitch(e.getStateChange() == ItemEvent.SELECTED);
            _calculateTotalFilesSize();
         }
      });

      // A failure in the selector is only logged, leaving the slot's switch map and the size
      // unchanged.
      _selectSwitchesButton.addActionListener(new ActionListener() {

         public void actionPerformed(ActionEvent e) {
            try {
               _showSwitchSelectorDialog();
            } catch (SANavActionException ex) {
               Debug.printStackTrace(Debug.CRITICAL, _TAG, "", ex);
            }
         }
      });
      
      // Opens the report selector; when it returns status 1 the report list is rebuilt from the
      // chosen nodes' file names, even if none were chosen, and the size field and total change
      // only when at least one report was chosen.
      _selectReportsButton.addActionListener(new ActionListener() {

         public void actionPerformed(ActionEvent e) {
            
            Frame container = GUIUtil.getNearestContainingFrame(SANExport.this);
            ExportReportDialog reportDialog = new ExportReportDialog( container, true, _session);
            ((OKCancelDialog)reportDialog).show();
            if(((OKCancelDialog)reportDialog).getStatus() == 1) {
               _reportsList = new ArrayList();
               ArrayList selectedList = reportDialog.getSelectedList();
               long totalSize = 0;
               if(selectedList.size() > 0) {
                  for(int k = 0; k < selectedList.size(); k++) {
                     ReportNode reportsNode = (ReportNode)selectedList.get(k);
                     _reportsList.add(reportsNode.getFileName());
                     totalSize += reportsNode.getSize();
                  }
                  // The summed report sizes are scaled by 0.1 and truncated: three reports
                  // totalling 500,000 bytes give 50,000 bytes and ceil(48.83) = 49 KB.
                  totalSize = (int)(totalSize * 0.1);
                  ((FileSizeField)_reportsSizeField).setFileSize(
                           FileCompression.fileSizeInKBs(totalSize, FileCompression.REPORT_FILE));
                  _calculateTotalFilesSize();
               }
            }
         }
      });

      _mailListButton.addActionListener(new ActionListener() {

         public void actionPerformed(ActionEvent e) {
            _showMailListDialog();
         }
      });

      // Find opens the jar chooser and, once a file is chosen, uploads it and asks the server to
      // copy it.
      _findDBButton.addActionListener(new ActionListener() {

         public void actionPerformed(ActionEvent e) {
            _browseFileForExport();
         }
      });

   }
   
   /**
    * Maps a type name to its row with equals, returns false for an unknown name, and otherwise
    * returns true if any of the five cells in that row is set. It reads _states, so a checkbox
    * change counts only after _saveStates has run.
    */
   private boolean _isExportTypeSelected(String exportType) {
      int index = -1;
      if (exportType.equals(DISK)) {
         index = 0;
      }
      if(exportType.equals(EMAIL)) {
         index = 1;
      }
      if (exportType.equals(DATABASE)) {
         index = 2;
      }
      if (index < 0) {
         return false;
      }
      boolean selected = false;
      for (int i = 0; i < _states[index].length; i++) {
         if (_states[index][i]) {
            return true;
         }
      }
      return false;
   }

   /**
    * Copies the five file checkboxes into row index in FileCompression column order; called on
    * combo changes, in _apply and in performOKAction.
    */
   private void _saveStates(int index) {
      _states[index][FileCompression.SAN_FILE] = _sanFileCB.isSelected();
      _states[index][FileCompression.PERFORMANCE_FILE] = _performanceDataCB.isSelected();
      _states[index][FileCompression.MAP_FILE] = _physicalMapCB.isSelected();
      _states[index][FileCompression.DEVICE_FILE] = _deviceListCB.isSelected();
      _states[index][FileCompression.REPORT_FILE] = _reportsCB.isSelected();
   }
   
   /**
    * Clears all fifteen cells and unticks the five file checkboxes, firing their listeners;
    * _initModel calls it on every showing, and _apply after each result message is dismissed.
    */
   private void _resetStates() {
      for (int i = 0; i < 3; i++) {
         for (int j = 0; j < _states[i].length; j++) {
            _states[i][j] = false;
         }
      }
      
      _sanFileCB.setSelected(false);
      _performanceDataCB.setSelected(false);
      _physicalMapCB.setSelected(false);
      _deviceListCB.setSelected(false);
      _reportsCB.setSelected(false);
   }
   
   /**
    * Enables or disables the map (unless _nojpeg), device-list and reports boxes; disabling also
    * unticks them. The SAN and performance boxes are left to the mode checks in _initModel.
    */
   private void _setStates(boolean state) {
      if(!_nojpeg) {
         _physicalMapCB.setEnabled(state);
      }
      _deviceListCB.setEnabled(state);
      _reportsCB.setEnabled(state);
      if (!state) {
         _physicalMapCB.setSelected(false);
         _deviceListCB.setSelected(false);
         _reportsCB.setSelected(false);
      }

   }

   /**
    * Returns the bare names of the given files in the same order, or null for a null array; an
    * empty array gives an empty result.
    */
   private String[] getFileNames(File[] fileList) {
      if (fileList == null) {
         return null;
      }
      String[] fileNameList = new String[fileList.length];
      for (int i = 0; i < fileNameList.length; i++) {
         fileNameList[i] = fileList[i].getName();
      }
      return fileNameList;
   }
   
   /**
    * Binds the panel to a session and its map sources before the dialog shows, in this order: the
    * StateEdit snapshot, mode-based enabling, the sender address, the report list, the stored
    * database settings and finally a reset of all choices.
    */
   private void _initModel(ISession session, String viewName, String deviceList,
         File jpgFile, LayoutMapController layoutMapController,
         PlanView planView) throws SANavActionException {
      // The snapshot is taken before anything below changes the fields, so a cancelled dialog
      // restores the values the panel held before this call.
      stateEdit = new StateEdit(this);
      _session = session;
      _viewName = viewName;
      _deviceList = deviceList;
      _physicalFile = jpgFile;
      _layoutMapController = layoutMapController;
      _planView = planView;
      // update the enabled state
      int mode = _session.getMode();
      // Session modes 0 and 1 allow the SAN file; any other mode unticks and disables it together
      // with its size field.
      if (mode == 0 || mode == 1) {
         _sanFileCB.setEnabled(true);
         _sanFileSizeField.setEnabled(true);
      } else {
         _sanFileCB.setSelected(false);
         _sanFileCB.setEnabled(false);
         _sanFileSizeField.setEnabled(false);
      }
      // Performance data needs mode 0 and a license with performance enabled; when that fails the
      // box is also unticked.
      boolean enablePerformance = mode == 0
            && _session.getLicense().isPerformanceEnabled();
      _performanceDataCB.setEnabled(enablePerformance);
      _performanceDataSizeField.setEnabled(enablePerformance);
      if (!_performanceDataCB.isEnabled()) {
         _performanceDataCB.setSelected(false);
      }

      // The user's address replaces the From text only when it is non-empty; otherwise the
      // placeholder or the last used address stays.
      String mailFrom = _currentUserEmailAddress();
      if (mailFrom.length() > 0) {
         _mailFromField.setText(mailFrom);
      }

      _exportSuccessful = true;
      _validSelection = true;
      
      _reportsList = ReportUtil.getInstance().getFileNameList(_session);
      
      _passwordCB.setSelected(false);
      
      // initialize database parameters
      _initDatabaseParameters();
      
      // Running the reset last means every destination starts with nothing ticked, whatever the
      // combo change in showDialog loaded.
      _resetStates();
      
   }

   /**
    * Reads the email server from the session's event-notification settings and turns an empty name
    * into null; a SANavActionException is logged and also gives null, so callers only test for
    * null.
    */
   private String _emailServer() {
      String emailServer = null;
      try {
         emailServer = SessionUtil.getEventNotificationInfo(_session).getEmailServer();
         if ( emailServer != null && emailServer.equals("") ) {
            emailServer = null;
         }
      } catch ( SANavActionException ex ) {
         Debug.printStackTrace( Debug.CRITICAL, _TAG, "", ex );
      }
      return emailServer;
   }

   private String _currentUserEmailAddress() throws SANavActionException {
      return _session.getUser().getEmailAddress();
   }

   /**
    * Delegates the syntax check to EmailUtil; both validators below rely on it.
    */
   private final static boolean validEmailAddress(String s) {
      return EmailUtil.isValidEmailAddress( s );
   }

   /**
    * Splits on ';' and newline, trims each piece and skips empty ones, returning a message for the
    * first invalid address or null when all pass. A null or empty string returns the
    * recipients-required text, while a string made only of separators passes with no address at
    * all.
    */
   public static String validateMailToAddress(String addresses) {
      if ( addresses != null && !addresses.equals( "" ) ) {
         StringTokenizer st = new StringTokenizer( addresses, ";\n" );
         String val;
         while ( st.hasMoreTokens() ) {
            val = st.nextToken().trim();
            if ( val.length() > 0 && !validEmailAddress( val ) ) {
               return "\"" + val + "\"" + " is not a valid E-mail address.";
            }
         }
      } else {
         return rm.getString( EMAIL_RECIPIENTS_REQUIRED_KEY );
      }
      return null;
   }

   /**
    * Returns the specify-address text for null or the sample placeholder, an invalid-address
    * message for a non-empty address EmailUtil rejects, and null otherwise, which includes the
    * empty string.
    */
   public static String validateMailFromAddress(String address) {
      if ( address == null || address.equals( _EMAIL_ADDRESS_SAMPLE ) ) {
         return rm.getString( SPECIFY_EMAIL_ADDRESS_KEY );
      } else {
         if ( address.length() > 0 && !validEmailAddress( address ) ) {
            return "\"" + address + "\"" + " is not a valid E-mail address.";
         }
      }
      return null;
   }
   
   
   /**
    * Checks one destination before export, showing at most one warning from the finally block.
    * Email needs a configured server, valid recipients and a valid sender, moving focus to the
    * failing field; database needs the SAN or performance box, a host accepted by IPUtil,
    * non-empty host, port, driver and user, and a connection the server accepts.
    */
   private boolean _validateDataForExportType(String exportType) {
      String msg = null;
      // Disk needs no input beyond the ticked files, so it passes straight away.
      if (exportType == DISK) {
         return true;
      }
      
      try {
         if (exportType == EMAIL) {
            // reminder to user to set up event notification prefs for email
            if ( _validateEmailServer() == false ) {
               return false;
            }

            String addresses = _mailToField.getText().trim();
            msg = validateMailToAddress( addresses );
            if ( msg != null ) {
               // warn about recipients
               _mailToField.requestFocus();
               return false;
            }
            String address = _mailFromField.getText().trim();
            msg = validateMailFromAddress( address );
            if ( msg != null ) {
               // warn about sender
               _mailFromField.requestFocus();
               return false;
            }
         }

         if (exportType == DATABASE) {
            // check the host/username/password etc.

            if (_sanFileCB.isSelected()
                  || _performanceDataCB.isSelected()) {
            } else {
               // indicate this is required 
               msg = rm.getString(FILE_REQUIRED_KEY);
               _sanFileCB.requestFocus();
               return false;
            }

            String host = _hostField.getText().trim();
            String port = _portField.getText().trim();
            String driver = _driverField.getText().trim();
            String user = _userField.getText().trim();
            String password = _passwordField.getText().trim();

            // The host is checked with IPUtil.isValidIP before the emptiness test below, which
            // requires host, port, driver and user but allows an empty password.
            if (!IPUtil.isValidIP(host)) {
               msg = rm.getString(INVALID_HOST_KEY);
               _hostField.requestFocus();
               return false;
            }

            if (host == null || host.equals("") ||  port == null ||
                  port.equals("") || driver == null || driver.equals("") ||
                  user == null || user.equals("")) {
               msg = rm.getString(DATABASE_PARAMETERS_KEY);
               return false;
            } else {
               // With all parameters present the server tests the connection; false or a
               // SANMgrException gives the invalid-connection warning, and any other exception
               // returns false with only a log entry.
               ExportInfo exportInfo = new ExportInfo();
               exportInfo.setConnectionParameters(host, port, driver, user,
                     password);
               try {
                  boolean b = _session.getBasicLoginInfo().getISanMgrInterface()
                        .checkDatabaseConnection(_session.getBasicLoginInfo()
                              .getClientToken(), exportInfo);
                  if (!b) {
                     msg = rm.getString(INVALID_CONNECTION_KEY);
                     return false;
                  }
               } catch (SANMgrException ex) {
                  Debug.printStackTrace( Debug.INFORMATIONAL, _TAG,
                  "Exception in calling checkDatabase", ex);
                  msg = rm.getString(INVALID_CONNECTION_KEY);
                  return false;
               } catch (Exception ex) {
                  Debug.printStackTrace( Debug.INFORMATIONAL, _TAG,
                  "Exception in calling checkDatabase", ex);
                  return false;
               }
            }
         }
      } finally {
         // Whichever message was set on the way out is shown once as a warning, on every return
         // path that set it.
         if (msg != null) {
            JOptionPane.showMessageDialog(_owner, msg,
                  _MESSAGE_TITLE, JOptionPane.WARNING_MESSAGE);
         }
      }
      return true;
   }
   
   
   /**
    * Runs one export and returns the text to add to the combined result message, or null for an
    * unknown type. Disk and email upload the map first when ticked, call the matching SessionUtil
    * export and wait for the upload; disk then downloads the returned archives and writes the map
    * and device list locally. Failures clear _exportSuccessful and add failure text instead of
    * throwing.
    */
   private String _executeExport(String exportType) {
      String clientMsg = "";
      List recipients = new ArrayList();
      String from = null;
      String subject = null;
      String message = null;
      List attachments = null;
      FileTransfer.SessionMetadata physicalMapData = null;
      String destFolder = null;
      String fileNameSuffix = null;
      String zipFile = null;
      String sessionPlanData = null;
      boolean _diskFailure = false;
      boolean brEmail = false;
      
      // The type is again compared by reference; an unknown one is logged and returns null.
      // exportTypeIndex picks the _states row for the map upload and the audit arguments below.
      int exportTypeIndex = -1;
      if (exportType == DISK)  {
         exportTypeIndex = 0;
      } else
         if (exportType == EMAIL) {
            exportTypeIndex = 1;
         } else
            if (exportType == DATABASE) {
               exportTypeIndex = 2;
            } else {
               Debug.printStackTrace(Debug.CRITICAL, _TAG,
                     "Encountered illegal export type: " + exportType);
               return null;
            }

      // Database
      if (exportType == DATABASE) {
         HashMap switchMap = null;
         if ( _states[DATABASE_VIEW][FileCompression.PERFORMANCE_FILE] ) {
            switchMap = _currentSwitchMap[2].toGuidMap();
         }

         try {
            if (_session.getMode() == 1) { 
               sessionPlanData = _mainFrameController.getPlanningToolController().getPlanData();
            }
            ExportInfo info = new ExportInfo(_viewName, _states[DATABASE_VIEW][FileCompression.SAN_FILE], switchMap,
                  sessionPlanData);
            
            String host = _hostField.getText().trim();
            String port = _portField.getText().trim();
            String driver = _driverField.getText().trim();
            String user = _userField.getText().trim();
            String password = _passwordField.getText().trim();
            // database parameters
            info.setConnectionParameters(host, port, driver, user, password);
            int result = SessionUtil.exportToDatabase(_session, info);
            // A result of 1 counts as success; any other value, or a SANavActionException, adds
            // the failure text and clears _exportSuccessful.
            if (result == 1) {
               clientMsg += rm.getString(EXPORT_DATABASE_SUCCESSFUL_KEY)
                  + "\n";
            } else {
               _exportSuccessful = false;
               clientMsg += rm.getString(EXPORT_DATABASE_FAILED_KEY)
               + "\n";
            }
         } catch (SANavActionException sae) {
            _exportSuccessful = false;
            clientMsg += rm.getString(EXPORT_DATABASE_FAILED_KEY) + "\n";
            Debug.printStackTrace( Debug.CRITICAL, _TAG, 
                  "Error in executing exporting to database ", sae);
         }
      }

      // Email
      if (exportType == EMAIL) {
         // Recipients use the same ';' and newline separators as validateMailToAddress, with blank
         // entries dropped.
         StringTokenizer st = new StringTokenizer(_mailToField.getText(), ";\n");
         while (st.hasMoreTokens()) {
            String token = st.nextToken().trim();
            if (token.length() > 0) {
               recipients.add(token);
            }
         }
         from = _mailFromField.getText().trim();
         subject = _mailSubjectField.getText();
         message = _mailMessageField.getText();
         // An empty subject or message is sent as a single space.
         if (subject.length() == 0) {
            subject = " ";
         }
         if (message.length() == 0) {
            message = " ";
         }
      }
      
      // Disk
      SimpleDateFormat formatter = new SimpleDateFormat("yyMMddHHmmss");
      // HH is the 24-hour hour, so two exports on the same day get different 12-digit suffixes,
      // and with them different folder and file names, unless they fall in the same second.
      fileNameSuffix = formatter.format(new Date());
      if (exportType == DISK) {
         // Each disk export gets its own folder under SANDATA_DIR named "san" plus the suffix;
         // destFolder keeps a trailing separator and is shown in the success message.
         destFolder = new File(new File(
               BradeRexClientConstants.SANDATA_DIR), 
               "san" + fileNameSuffix).getAbsolutePath() + File.separator;
         new File(destFolder).mkdirs();
         zipFile = destFolder;
      }

      // Email or Disk
      if (exportType == DISK || exportType == EMAIL) {
         // send jpeg over as a binary file
         FileTransfer.SessionMetadata physicalDesc = null;
         FileTransfer.FileTransferSession fp = null;
         // The map is uploaded only when the row of the running type has it checked. With both
         // checked, each run uploads it again.
         if (_states[exportTypeIndex][FileCompression.MAP_FILE]) {
            physicalMapData = uploadFile(_physicalFile);
            physicalDesc = physicalMapData;
            fp = _session.getFileTransfer().getFileTransferSession(
                  physicalDesc.getSessionKey());
         }

         // disk
         if (exportType == DISK) {
            // The disk request carries only items ticked in the disk row: slot 0's switch map, the
            // device list string, the report names as an array, the uploaded map descriptor and
            // the SAN flag, plus the mode-0 flag; plan data is set only in the database branch, so
            // it is null here.
            HashMap switchMap = null;
            if ( _states[DISK_VIEW][FileCompression.PERFORMANCE_FILE]) {
               switchMap =_currentSwitchMap[0].toGuidMap();
            }
            String sessionDeviceList = null;
            if ( _states[DISK_VIEW][FileCompression.DEVICE_FILE]) {
               sessionDeviceList = _deviceList;
            } 
            
            String[] arr = null;
            if(_states[DISK_VIEW][FileCompression.REPORT_FILE] && _reportsList.size() > 0) {
               arr = (String[])_reportsList.toArray(new String[_reportsList.size()]);
            }
            
            ExportInfo info = new ExportInfo(_viewName,
                  _session.getMode() == 0, switchMap, null,
                  null, null, null, sessionDeviceList, physicalDesc, 
                  _states[DISK_VIEW][FileCompression.SAN_FILE], arr, sessionPlanData, null);
            try {
               // The returned list holds transfer descriptors for the archives downloaded below; a
               // failure sets _diskFailure, which skips the download and the local map and
               // device-list files.
               attachments = SessionUtil.exportToDisk(_session, info);
            } catch (SANavActionException sae) {
               
               _exportSuccessful = false;
               clientMsg += rm.getString(EXPORT_DISK_FAILURE_KEY);
               _diskFailure = true;
               Debug.printStackTrace( Debug.CRITICAL, _TAG, 
                     "Error in executing exporting to disk ", sae);
            }
         } 
         
         //email
         if (exportType == EMAIL) { 
            // The email request is built the same way from the email row and slot 1, adding
            // recipients, sender, subject and message; on success brEmail marks the run for the
            // audit log.
            HashMap switchMap = null;
            if ( _states[EMAIL_VIEW][FileCompression.PERFORMANCE_FILE]) {
               switchMap = _currentSwitchMap[1].toGuidMap();
            }
            String sessionDeviceList = null;
            if (_states[EMAIL_VIEW][FileCompression.DEVICE_FILE]) {
               sessionDeviceList = _deviceList;
            }
            String[] arr = null;
            if(_states[EMAIL_VIEW][FileCompression.REPORT_FILE] && _reportsList.size() > 0 ) {
               arr = (String[])_reportsList.toArray(new String[_reportsList.size()]);
            }
            
            
            // the device list is passed as a string
            ExportInfo info = new ExportInfo(_viewName,
                  _session.getMode() == 0, switchMap,
                  recipients, from, subject, message, sessionDeviceList,
                  physicalDesc,
                  _states[EMAIL_VIEW][FileCompression.SAN_FILE],
                  arr, sessionPlanData, null);

            try {
               SessionUtil.exportToEmail(_session, info);
               
               // remember that the email export executed
               clientMsg += rm.getString(EXPORT_EMAIL_SUCCESSFUL_KEY) + "\n";
               brEmail = true;
            } catch (SANavActionException sae) {
               _exportSuccessful = false;
               
               // Whether a javax.mail.SendFailedException appears among the chained causes only
               // changes what is logged; both branches add the same failure text.
               if (((ChainedException)sae).getChainedThrowable(sendFailedExceptionClass == null
                     ? (sendFailedExceptionClass = classForName("javax.mail.SendFailedException"))
                     : sendFailedExceptionClass) != null) {
                  clientMsg += rm.getString(EXPORT_EMAIL_FAILED_KEY) + "\n";
                  Debug.printStackTrace(Debug.CRITICAL, _TAG,"Email Export Failed: "+sae);
               } else {
                  clientMsg += rm.getString(EXPORT_EMAIL_FAILED_KEY) + "\n";
                  Debug.printStackTrace(Debug.CRITICAL, _TAG,"Export to email failed ", sae);
               }
            }
         }
         
         // make sure the jpeg is uploaded
         if (fp != null) {
            // Polls every 100 ms until the map upload session is no longer active, so this method
            // does not return while that transfer is still running.
            while (fp.isActive()) {
               try {
                  Thread.sleep(100);
               } catch (java.lang.Exception e) { 
               };
            }
         }
      }
        
      // Runs only for a disk export whose server call succeeded: adds the folder to the message,
      // downloads archives when SAN, performance or reports is ticked and any came back, then
      // copies the map and writes the device list if ticked, listing each file name.
      if (exportType == DISK && !_diskFailure) {
         clientMsg += rm.getString(EXPORT_DISK_SUCCESSFUL_KEY) + "\n\n"
         + rm.getString(FILE_CREATED_KEY) + "\n" + destFolder + "\n";

         if (attachments != null && attachments.size() > 0
               && (_states[DISK_VIEW][FileCompression.SAN_FILE] || _states[DISK_VIEW][FileCompression.PERFORMANCE_FILE] || _states[DISK_VIEW][FileCompression.REPORT_FILE])) { 
            File file = null;
            // Without SAN or performance ticked, the first archive is saved as rep<suffix>.zip;
            // otherwise it is saved as san<suffix>.zip and a second archive, if returned, becomes
            // rep<suffix>.zip.
            if (!_states[DISK_VIEW][FileCompression.SAN_FILE] && !_states[DISK_VIEW][FileCompression.PERFORMANCE_FILE]) {
               file = new File(destFolder, "rep" + fileNameSuffix + ".zip");
               _downloadFile((FileTransfer.SessionMetadata) attachments.get(0), file);
               clientMsg += "\n" + file.getName();
            } else {
               file = new File(destFolder, "san" + fileNameSuffix + ".zip");
               _downloadFile((FileTransfer.SessionMetadata) attachments.get(0), file);
               clientMsg += "\n" + file.getName();
            }
            if (attachments.size() > 1) {
               file = new File(destFolder, "rep" + fileNameSuffix + ".zip");
               _downloadFile((FileTransfer.SessionMetadata) attachments.get(1), file); 
               clientMsg += "\n" + file.getName();
            }
         }
         // The map is copied from the local _physicalFile rather than downloaded, as
         // san<suffix>.jpg; a copy failure is logged and the name is still listed.
         if (_states[DISK_VIEW][FileCompression.MAP_FILE]) {
            File file = new File(destFolder, "san" + fileNameSuffix + ".jpg");
            try {
               FileUtil.copyFile(_physicalFile, file);
            } catch (IOException ioe) {
               Debug
                     .printStackTrace(Debug.INFORMATIONAL, _TAG,
                           "SANExport: JPEG file cannot be renamed." , ioe);
            }
            clientMsg += "\n" + file.getName();
         }
         try {
            // The device list string is written unchanged to san<suffix>.txt; a write error is
            // logged and leaves the name out of the message.
            if (_states[DISK_VIEW][FileCompression.DEVICE_FILE]) {
               File file = new File(destFolder, "san" + fileNameSuffix
                     + ".txt");
               PrintWriter out = new PrintWriter(new FileWriter(file));
               out.print(_deviceList);
               out.close();
               clientMsg += "\n" + file.getName();
            }
         } catch (Exception ex) {
            Debug.printStackTrace(Debug.CRITICAL, 
                  BradeRexCommonConstants.PLANNING_TAG, 
                  "Error in writing to file ", ex);
         }
      }
      
      // Builds the audit event arguments: arg0 joins the labels of the ticked SAN, performance,
      // map and device-list boxes with ", ", arg1 the recipients of a successful email, arg2 the
      // disk folder. A disk run with SAN and map ticked gives arg0 "<SAN label>, <map label>",
      // arg1 null and arg2 the folder.
      String arg0 = null;
      String arg1 = null;
      String arg2 = null;
      Integer arg3 = null;
      String comma = ", ";
      if (_states[exportTypeIndex][FileCompression.SAN_FILE]) {
         arg0 = (arg0 == null ? "" : arg0 + comma) + _sanFileCB.getText();
      }
      if (_states[exportTypeIndex][FileCompression.PERFORMANCE_FILE]) {
         arg0 = (arg0 == null ? "" : arg0 + comma) + _performanceDataCB.getText();
      }
      if (_states[exportTypeIndex][FileCompression.MAP_FILE]) {
         arg0 = (arg0 == null ? "" : arg0 + comma) + _physicalMapCB.getText();
      }
      if (_states[exportTypeIndex][FileCompression.DEVICE_FILE]) {
         arg0 = (arg0 == null ? "" : arg0 + comma) + _deviceListCB.getText();
      }
      if (brEmail) {
         for (Iterator i = recipients.iterator(); i.hasNext(); ) {
            arg1 = (arg1 == null ? "" : arg1 + comma) + i.next();
         }
      } 
      if (exportType == DISK) {
         arg2 = destFolder;
      }
      // arg3 records which targets are set: 3 for both, 1 for recipients only, 2 for the folder
      // only; a database export or a failed email sets neither, so nothing is logged, and a
      // logging failure only reaches the debug log.
      if (arg1 != null && arg2 != null) {
         arg3 = new Integer(3);
      } else if (arg1 != null) {
         arg3 = new Integer(1);
      } else if (arg2 != null) {
         arg3 = new Integer(2);
      }
      if (arg3 != null) {
         try {
            SessionUtil.logUserActionEvent(_session, "exportSAN", new Object[]{arg0, arg1, arg2, arg3});
         } catch (Exception thr) {
            Debug.printStackTrace(Debug.CRITICAL, _TAG, "Failed to log the export", thr);
         }
      }

     
      return clientMsg;
   }
   
   /**
    * Starts fetching the transfer into file and polls every 100 ms, logging the percent done,
    * until it is no longer active. Any exception is logged with the target path and not passed on,
    * so the caller lists the file name either way.
    */
   private void _downloadFile(FileTransfer.SessionMetadata desc, File file) {
      try {
         FileTransfer.FileTransferSession fp =
         _session.getFileTransfer().beginFetch(0, desc, file);
         // wait until the download completes
         while (fp.isActive()) {
            Debug.println(Debug.INFORMATIONAL, _TAG, "Got some of "
                  + file.getName() + ", " + "percent complete: "
                  + fp.percentComplete());
            try {
               Thread.sleep(100);
            } catch (java.lang.Exception e) { 
            };
         }
      } catch (Exception ex) {
         Debug.printStackTrace(Debug.CRITICAL, _TAG, "Can't fetch to "
               + file.getAbsolutePath());
      }

   }
   
   /**
    * Renders the map into _physicalFile on whatever thread runs it, using the layout controller in
    * mode 0 and the plan view otherwise, then sets done.
    */
   class _ExportAsJPEG implements Runnable {

      boolean done = false;

      public void run() {
         if ( _session.getMode() == 0 ) {
            _layoutMapController.export(_physicalFile);
         } else {
            _planView.export(_physicalFile);
         }
         done = true;
      }
   }
   
   /**
    * Creates a send session for the driver jar with no compression step; a null file or a
    * FileNotReadableException gives null, the exception being printed.
    */
   public FileTransfer.SessionMetadata uploadDriverFile(File file) {
      FileTransfer.SessionMetadata desc = null;
      FileTransfer xfer = _session.getFileTransfer();
      if (file != null) {
         try {
            desc = xfer.createSendSession(file);
         } catch (FileNotReadableException ex) {
             ((ChainedException)ex).printStackTrace();
         }
      }
      return desc;
   }
   
   /**
    * Creates a send session for the map file, zipping it first when it is larger than the
    * threshold; returns null for a null file or when the file cannot be read.
    */
   public FileTransfer.SessionMetadata uploadFile(File file) {
      FileTransfer.SessionMetadata desc = null;
      FileTransfer xfer = _session.getFileTransfer();
      if (file != null) {
         long len = file.length();
         // The threshold comes from the system property braderex.client.export.compressThreshold
         // with Integer.MAX_VALUE as the fallback; with the property at 1000000, a 3,000,000-byte
         // map is zipped to the path from FileUtil.setExtension and that path is what gets sent.
         int jpegCompressionLimit = PropertiesUtil.getInt(System.getProperties(),
               "braderex.client.export.compressThreshold",
               Integer.MAX_VALUE);
         if (len > jpegCompressionLimit) {
            Debug.println(Debug.INFORMATIONAL, _TAG,
               "Compressing " + file.getPath());
            File zippedFile = FileUtil.setExtension("zip", file);
            try {
               FileUtil.zip(file, zippedFile,
               zippedFile.getName());
            } catch (Exception ex) {
               ex.printStackTrace();
            }
            file = zippedFile;
         }

         try {
            desc = xfer.createSendSession(file);
         } catch (FileNotReadableException ex) {
             ((ChainedException)ex).printStackTrace();
         }
      }
      return desc;
   }
   
   private void _enableSelectSwitches(boolean b) {
      _selectSwitchesButton.setEnabled(b);
   }
   
   private void _enableReportsSwitch(boolean b) {
      _selectReportsButton.setEnabled(b);
   }
   
   /**
    * Opens the switch selector on the current destination's slot; on approval the new selection
    * replaces that slot and the performance size becomes its switch count through the 0.05 factor,
    * replacing the worker's byte estimate: 40 switches give 2 and ceil(0.002) = 1 KB.
    */
   private void _showSwitchSelectorDialog() throws SANavActionException {
      SwitchSelector dlg = new SwitchSelector();

      if (dlg.showDialog(this, _currentSwitchMap[_lastSelectedIndex]) == 
            SwitchSelector.APPROVE_OPTION) {
         _currentSwitchMap[_lastSelectedIndex] = dlg.getInputValue();
         
         ((FileSizeField)_performanceDataSizeField).setFileSize(
               FileCompression.fileSizeInKBs(
                     _currentSwitchMap[_lastSelectedIndex].size(), 
                     FileCompression.PERFORMANCE_FILE));
         _calculateTotalFilesSize();
      }
   }
   
   /**
    * Lets the user pick addresses from the mail list and adds them to the recipients; any users
    * the list reports as invalid are shown in a read-only, scrollable warning.
    */
   private void _showMailListDialog() {
      MailList mails = MailList.singleton();
      if (mails.showDialog(this, _session) == MailList.APPROVE_OPTION) {
         if (mails.selectedEmailAddresses() != null) {
            if(_mailToField.getText().trim().equals("")) {
               _mailToField.setText(mails.selectedEmailAddresses());
            } else {
               // Added entries are separated by ';' and a newline, the separators
               // validateMailToAddress and _executeExport split on.
               _mailToField.append(";\n" + mails.selectedEmailAddresses());
            }
         }
         List invalidList =  mails.getInvalidUserList();
         
         if(invalidList != null && invalidList.size() > 0) {
            StringBuffer message = new StringBuffer();
            message.append(rm.getString(INVALID_USERS_KEY) + "\n");
            for(int i=0; i < invalidList.size(); i++) {
               message.append((String)invalidList.get(i) + "\n");
            }
            JTextArea textArea = new JTextArea();
            textArea.setEditable(false);
            textArea.setText(message.toString());
            JLabel label = new JLabel();
            textArea.setBackground(label.getBackground());
            // The message holds at least the heading and a newline, so caret position 1 is in
            // range.
            textArea.setCaretPosition(1);
            JScrollPane sp = new JScrollPane(textArea);
            GUIUtil.setPreferredWidth(sp, 250);
            GUIUtil.setPreferredHeight(sp, 100);
            JOptionPane.showMessageDialog(_owner, sp,
                  _MESSAGE_TITLE, JOptionPane.WARNING_MESSAGE);
         }
      }
   }
   
   /**
    * Fills the database fields from the user's "dbPrefs" property when it exists, and ticks
    * save-password whenever prefs exist, even if the stored password is empty.
    */
   private void _initDatabaseParameters() {
      _user = _session.getUser();

      if (_user!= null) {
         DatabasePrefs _prefs = (DatabasePrefs)_user.getUserProperty("dbPrefs");
         if (_prefs != null) {
            _hostField.setText(_prefs.getHostName());
            _portField.setText(_prefs.getPort());
            _driverField.setText(_prefs.getDbDriver());
            _userField.setText(_prefs.getUserId());
            String passwd =_prefs.getPassword();
            _passwordCB.setSelected(true);
            _passwordField.setText(passwd);
         }
      }
   }

   /**
    * Lets the user pick a driver jar, shows its name, uploads it and asks the server to copy it,
    * with the dialog busy meanwhile. Success shows the DRIVER_LOADOK_KEY text, any exception the
    * driver-failed error; cancelling the chooser changes nothing.
    */
   private void _browseFileForExport() {
      /* Open a file chooser */
      final JFileChooser fc = _DBDriverChooser.singleton();

      int returnVal = fc.showOpenDialog(this);

      if (returnVal == JFileChooser.APPROVE_OPTION) {
           final File file = fc.getSelectedFile();
           // Only the file name is shown; the file itself goes to the server through the upload
           // descriptor set on info.
           _driverField.setText(file.getName());
           Debug.println(Debug.INFORMATIONAL, _TAG, "driverField being set by chooser " + fc.getSelectedFile()); 
           final ExportInfo info = new ExportInfo();
           info.setDatabaseDriverFileTransferData(uploadDriverFile(file));
           _dialog().setBusy(true);
           try {
              _session.getBasicLoginInfo().getISanMgrInterface()
               .copyDriver(_session.getBasicLoginInfo().getClientToken(),
                     info);
              String message = rm.getString(DRIVER_LOADOK_KEY) + "\n";
              _dialog().setBusy(false);
              if (message.length() > 0) {
                 JOptionPane.showMessageDialog(_owner, message,
                       _MESSAGE_TITLE, JOptionPane.INFORMATION_MESSAGE);
              }
           } catch (Exception ex) {
              _dialog().setBusy(false);
              Debug.printStackTrace( Debug.CRITICAL, _TAG,
               "Could not set the driver", ex);
              JOptionPane.showMessageDialog(_owner,
                    rm.getString(DRIVER_FAILED_KEY),
                    _MESSAGE_TITLE,
                    JOptionPane.ERROR_MESSAGE);
              }
      }
   }
   
   /**
    * Enables or disables the email inputs, the From, Subject and Message labels and the Mail List
    * button together; the Mail to label is not part of this set.
    */
   private void _enableEmailSection(boolean state) {
      _mailToField.setEnabled(state);
      _mailListButton.setEnabled(state);
      _mailFromLabel.setEnabled(state);
      _mailFromField.setEnabled(state);
      _mailSubjectLabel.setEnabled(state);
      _mailSubjectField.setEnabled(state);
      _mailMessageLabel.setEnabled(state);
      _mailMessageField.setEnabled(state);
   }
   
   /**
    * Returns true when an email server is set. Otherwise it asks whether to configure one; on Yes
    * it opens the event-notification dialog modally and checks the server again, and on No it
    * returns false.
    */
   private boolean _validateEmailServer() {
      if ( _emailServer() != null ) {
         return true;
      }
      // Offer to configure an email server now
      int ans = JOptionPane.showConfirmDialog(_owner, rm
            .getString( CONFIRM_EMAILSERVER_DIALOG_MESSAGE_KEY ), rm
            .getString( CONFIRM_EMAILSERVER_DIALOG_TITLE_KEY ), JOptionPane.YES_NO_OPTION );
      if ( ans == JOptionPane.YES_OPTION ) {
         Parameters params = new Parameters();
         params.setObject("ISession", _session);
         WindowFeatures wf = new WindowFeatures();
         wf.setModal(Boolean.TRUE);

         Xul.openDialog("EventNotificationDialog.xml", params, wf);

         if ( _emailServer() != null ) {
            return true;
         } else {
            return false;
         }
      }
      return false;
   }
   
   /**
    * Sums the stored KB of each ticked file kind; unticked sizes are ignored and a total of 0
    * leaves the field blank. With SAN at 201 KB and map at 157 KB ticked, the field shows 358 KB.
    */
   final void _calculateTotalFilesSize() {
      long total = 0;
      _totalSizeField.setText(null);
      if(_sanFileCB.isSelected()) {
         total += ((FileSizeField)_sanFileSizeField).getFileSize();
      }
      if(_performanceDataCB.isSelected()) {
         total += ((FileSizeField)_performanceDataSizeField).getFileSize();
      }
      if(_physicalMapCB.isSelected()) {
         total += ((FileSizeField)_physicalMapSizeField).getFileSize();
      }
      if(_deviceListCB.isSelected()) {
         total += ((FileSizeField)_deviceListSizeField).getFileSize();
      }
      if(_reportsCB.isSelected()) {
         total += ((FileSizeField)_reportsSizeField).getFileSize();
      }
      
      if (total > 0) {
         ((FileSizeField)_totalSizeField).setFileSize(total);
      }
   }
   
   /**
    * Creates the shared panel on the first call and returns the same one afterwards.
    */
   public static SANExport singleton() {
      if (_instance == null) {
         _instance = new SANExport();
      }
      return _instance;
   }

  /**
   * Selects the viewType entry in the combo before the common setup; _initModel then clears all
   * choices, so only the chosen card and current row carry over.
   */
  public int showDialog(MainFrameController mainFrameController, ISession session,
         String viewName, int viewType, Component parent, String deviceList,
         File jpgFile, LayoutMapController layoutMapController,
         PlanView planView) {
      _exportToList.setSelectedIndex(viewType);
      return showDialog(mainFrameController, session, viewName, parent, deviceList,
            jpgFile, layoutMapController, planView);
   }
   
   /**
    * Stores the controller, runs _initModel (a failure is printed and the dialog still shows),
    * makes the dialog visible and returns the status it reports once setVisible returns.
    */
   public int showDialog(MainFrameController mainFrameController, ISession session,
         String viewName, Component parent, String deviceList, File jpgFile,
         LayoutMapController layoutMapController, PlanView planView) {
      _mainFrameController = mainFrameController;
      try {
         _initModel(session, viewName, deviceList, jpgFile, layoutMapController,
               planView);
      } catch (SANavActionException sae) {
         sae.printStackTrace();
      }
      
      _SANExportDialog dialog = _dialog();
      // The dialog is created only while the panel has no window ancestor; later calls find the
      // same dialog through _dialog(), so the broadcaster listener below is added once.
      if (dialog == null) {
         dialog = new _SANExportDialog(this,
               GUIUtil.getNearestContainingFrame(parent),
               rm.getString(SANNAVIGATOR_KEY));
         // A new value of "false" on the adminUserEnabled broadcaster disables OK, Apply and Mail
         // List; any other value enables them again.
         Xul.getBroadcaster("adminUserEnabled")
            .addPropertyChangeListener("enabled", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
               if (evt.getPropertyName().equals("enabled")) {
                  boolean on = (evt.getNewValue().equals("false"));
                  if (on){
                     _dialog().getOKButton().setEnabled(false);
                     _dialog().getApplyButton().setEnabled(false);
                     _mailListButton.setEnabled(false);
                  } else {
                     _dialog().getOKButton().setEnabled(true);
                     _dialog().getApplyButton().setEnabled(true);
                     _mailListButton.setEnabled(true);
                  }
               }
            }
         });
      }
      dialog.setVisible(true);
      return dialog.getStatus();
   }
  
  /** Returns the export dialog holding this panel, or null if there is none. */
  private _SANExportDialog _dialog() {
     return (_SANExportDialog)(SwingUtilities.getWindowAncestor(this));
  }
  
  /**
   * Saves the current row, stores changed database settings on the user, then validates and runs
   * every destination with something ticked. Returns true and clears _validSelection when nothing
   * is ticked, false on the first failed validation with nothing exported, and true after showing
   * the busy window otherwise.
   */
  final boolean _apply() {
     boolean b = true;
     _saveStates(_lastSelectedIndex);
     
     // Settings are rebuilt and saved through SessionUtil.changeUser only when no prefs exist or
     // any field differs; the password is kept only when save-password is ticked, and a save
     // failure is only logged.
     if (_user != null) {
        String hostName = _getText(_hostField);
        String portName = _getText(_portField);
        String driverName = _getText(_driverField);
        String userName = _getText(_userField);
        String password = _getText(_passwordField);
        
        DatabasePrefs _prefs = (DatabasePrefs)_user.getUserProperty("dbPrefs");
        if (_prefs == null || !_prefs.getHostName().equals(hostName) ||
              !_prefs.getPort().equals(portName) || 
              !_prefs.getDbDriver().equals(driverName) ||
              !_prefs.getUserId().equals(userName) ||
              !_prefs.getPassword().equals(password)) {
           try {
              _prefs = new DatabasePrefs(driverName, hostName, "", portName, userName);
              if (_passwordCB.isSelected()) {
                 _prefs.setPassword(password);
              }
              _user.putUserProperty("dbPrefs", _prefs);
              
              SessionUtil.changeUser(_session, _user);
           } catch (SANavActionException sac) {
              Debug.printStackTrace( Debug.CRITICAL, _TAG,
                    "Could not save user ", sac);
           } catch (UserException u) {
              Debug.printStackTrace( Debug.CRITICAL, _TAG,
                    "Could not save user ", u);
           }
        }
     }
     
     // check to see which export type is selected
     if (!_isExportTypeSelected(EMAIL) &&
           !_isExportTypeSelected(DATABASE) &&
           !_isExportTypeSelected(DISK)) {
        _validSelection = false;
        return b;
     }

     boolean validSelection = false;
     
     // For Disk
     if (_isExportTypeSelected(DISK)) {
        // Validation runs in the order disk, email, database and stops at the first failure, so no
        // export starts unless every ticked destination passes.
        validSelection = true;
        b = _validateDataForExportType(DISK);
        if (!b) {
           return b;
        }
     }

     // For Email
     if (_isExportTypeSelected(EMAIL)) {
        validSelection = true;
        b = _validateDataForExportType(EMAIL);
        if (!b) {
           return b;
        }
     }

     // For Database
     if (_isExportTypeSelected(DATABASE)) {
        validSelection = true;
        b = _validateDataForExportType(DATABASE);
        if (!b) {
           return b;
        }
     }
     
     // The nearest java.awt.Dialog ancestor, cast to JDialog, owns the busy window; the runnable
     // passed through setExecuteOnShow does the exporting.
     JDialog diag =  (JDialog) SwingUtilities.getAncestorOfClass(dialogClass == null ? (dialogClass = classForName("java.awt.Dialog")) : dialogClass, this);
     BusyWindow busyW = new BusyWindow(diag); 
     busyW.setBusyMessage(rm.getString(EXPORTING_MSG_KEY));

     final SANExport dlg = this;
     busyW.setExecuteOnShow(new Runnable() {
        public void run() {
           // Exports run email, database, disk, a different order from validation, and their texts
           // are joined into one message.
           StringBuffer b = new StringBuffer();
           if (_isExportTypeSelected(EMAIL)) {
              b.append(_executeExport(EMAIL));
           }
           if (_isExportTypeSelected(DATABASE)) {
              b.append(_executeExport(DATABASE));
           }
           if (_isExportTypeSelected(DISK)) {
              b.append(_executeExport(DISK));
           }
              final String message = b.toString();
              int messageType = -1;
              
              // One failure anywhere makes the message a warning; the flag is then set back to
              // true for the next run.
              if (_exportSuccessful) {
                 messageType = JOptionPane.INFORMATION_MESSAGE;
              }
              else {
                 messageType = JOptionPane.WARNING_MESSAGE;
                 _exportSuccessful = true;
              }
              final int finalMessageType = messageType;
              // The result dialog and _resetStates are posted to the event queue, so the choices
              // are cleared only after the message dialog is dismissed.
              SwingUtilities.invokeLater(new Runnable() {
                 public void run() {
                    JOptionPane.showMessageDialog(dlg._owner, message,
                          dlg._MESSAGE_TITLE, finalMessageType);
                    _resetStates();
                 }
              });
           }
        });
        busyW.show();
     return b;
  }
  
  /**
   * Returns the field text, or "" for null, so the prefs comparison in _apply works on non-null
   * strings.
   */
  private String _getText(JTextField comp) {
     String s = comp.getText();
     return (s == null) ? "" : s;
  }

   /**
    * Same as above for the password field.
    */
   private String _getText(JPasswordField comp) {
      String s = comp.getText();
      return (s == null) ? "" : s;
   }

  /**
   * Read-only, right-aligned size field that keeps the KB value as a long alongside its formatted
   * text.
   */
  static class FileSizeField extends _StaticTextField {

    private long _size;
    private static NumberFormat _formatter = null;

    public FileSizeField(int columns) {
      super(columns);
      setHorizontalAlignment(TRAILING);
    }

    /**
     * Formats with the default locale's NumberFormat, created on first use and shared by all
     * fields: 1234 becomes "1,234 KB" in a locale that groups with commas.
     */
    public static String format(long fileSize) {
      if (_formatter == null) {
        _formatter = NumberFormat.getInstance();
      }
      return _formatter.format(fileSize) + " KB";
    }

    public void setFileSize(long fileSize) {
      _size= fileSize;
      setText(format(fileSize));
    }
    
    public long getFileSize() {
       return _size;
    }
  }
  
  /**
   * OK/Cancel dialog that hosts the export panel, sets its _owner, disposes on close, adds Help
   * and, through postCancelButtonHook, Apply, and routes OK to _apply.
   */
  static class _SANExportDialog extends OKCancelDialog {
     final SANExport exportPanel;

     private JButton _helpButton = null;
     
     private _SANExportDialog(final SANExport exportPanel, Frame owner, String title) {
      super(owner, title);
      this.exportPanel = exportPanel;
      exportPanel._owner = owner;

      setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      setHelpId(BradeRexHelp.SANEXPORT_HELP_ID);
      setInitialSizeIsMinimum(true);
      setClientContent(exportPanel, true);
      // The OK button is made the default on a later event-queue pass rather than directly in the
      // constructor.
      SwingUtilities.invokeLater(new Runnable() {

         public void run() {
            getRootPane().setDefaultButton(getOKButton());
         }

      });
      setHelpId(BradeRexHelp.SANEXPORT_HELP_ID);
     }

      /**
       * Removes any earlier help button before adding a new one, so repeated calls leave a single
       * Help button; without a BradeRexHelp instance the button is added disabled. Button widths
       * are then made uniform.
       */
      public void setHelpId(String helpId) {
         if (_helpButton != null) {
            getButtonPanel().remove(_helpButton);
         }
         BradeRexHelp help = BradeRexHelp.getInstance();
         if (help != null) {
            _helpButton = help.createHelpButton(helpId, exportPanel.rm
                  .getString("okCancelDialog.helpText.text"));
         } else {
            _helpButton = new JButton(exportPanel.rm
                  .getString("okCancelDialog.helpText.text"));
            _helpButton.setEnabled(false);
         }
         getButtonPanel().add(_helpButton);
         GUIUtil.setContentsUniformWidth(getButtonPanel());
      }
    
    /**
     * Disposes only when the close operation is DISPOSE_ON_CLOSE; with status 0 it first undoes
     * stateEdit, putting back the checkboxes and mail fields captured by _initModel. A StateEdit
     * can be undone once, and each showDialog makes a new one.
     */
    public void close() {
       if (getDefaultCloseOperation() == JDialog.DISPOSE_ON_CLOSE) {
          if (getStatus() == 0) {
             exportPanel.stateEdit.undo();
          }
          
          dispose();
       }
    }

    /**
     * Empty: no data moves through these hooks.
     */
    protected void ddxDataToControls() {
    
    }

    protected void ddxControlsToData() {
    
    }

    /**
     * Saves the current row and returns _apply's result, so a failed validation gives false.
     */
    protected boolean performOKAction() {
       exportPanel._saveStates(exportPanel._lastSelectedIndex);
       return exportPanel._apply();
    }

    /**
     * Finds the Apply button stored by postCancelButtonHook in the button panel's client property;
     * null if the hook has not run.
     */
    private JButton getApplyButton() {
       return (JButton) getButtonPanel().getClientProperty("applyButton");
     }
   
    /**
     * Adds Apply after Cancel; it runs _apply without closing the dialog and is stored as the
     * "applyButton" client property so getApplyButton can find it.
     */
    protected void postCancelButtonHook(JPanel buttonPanel) {
       JButton applyButton = new JButton(exportPanel.rm.getString(APPLY_KEY));
       buttonPanel.add(applyButton);
       applyButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
             exportPanel._apply();
          }
       });
       buttonPanel.putClientProperty("applyButton", applyButton);
    }
  }
 
   /**
    * Display-only text field: not editable, not focusable by click or tab, drawn with a
    * ThinBorder.
    */
   static class _StaticTextField extends JTextField {

      private static final Border _border = new ThinBorder();

      public _StaticTextField() {
         this( 0 );
      }

      public _StaticTextField( int columns ) {
         super( columns );
         setEditable( false );
         setRequestFocusEnabled( false );
      }

      /**
       * The border is set again after every look-and-feel update, which would otherwise install
       * the default border.
       */
      public void updateUI() {
         super.updateUI();
         setBorder( _border );
      }

      // Never shrink below the preferred size.
      public Dimension getMinimumSize() {
         return super.getPreferredSize();
      }

      // Never allow tab to enter a static text field.
      public boolean isFocusTraversable() {
         return false;
      }

   }

   // An opaque JTextField that is non-opaque when disabled.
   private static class _TextField extends JTextField {

      public _TextField() {
         super();
      }

      public _TextField( int columns ) {
         super( columns );
      }

      public boolean isOpaque() {
         // Check if we are disabled.
         return isEnabled();
      }
   }

   // An opaque JTextArea that is non-opaque when disabled.
   private static class _TextArea extends JTextArea {

      public _TextArea( int rows, int columns ) {
         super( rows, columns );
      }

      public boolean isOpaque() {
         // Check if we are disabled.
         return isEnabled();
      }
   }
   
   /**
    * Chooser for the database driver: single files only, only the jar filter, starting at c:/ on
    * Windows and / on Unix platforms.
    */
   private static class _DBDriverChooser extends JFileChooser {
      
      private _DBDriverChooser() {
         super();
         setDialogTitle("Select Database Driver");
         setFileSelectionMode(JFileChooser.FILES_ONLY);
         setAcceptAllFileFilterUsed(false);
         if (Platform.isWindowsPlatform()) {
            setCurrentDirectory(new File ("c:/"));
         } else
            if (Platform.isUnixPlatform()) {
               setCurrentDirectory(new File ("/"));
            }
         SuffixFileFilter _exts = new SuffixFileFilter("jar", "BradeRex File(.jar)");
         _exts.setExtensionListInDescription(false);
         setFileFilter(_exts);
      }
      
      /**
       * Swaps the files-of-type label text in UIManager only while the UI is installed, then puts
       * the old value back so other choosers keep theirs.
       */
      public void updateUI() {
         Object orig = UIManager.get("FileChooser.filesOfTypeLabelText");
         UIManager.put("FileChooser.filesOfTypeLabelText", "Files of type");
         super.updateUI();
         UIManager.put("FileChooser.filesOfTypeLabelText", orig);
      }
      
    private static _DBDriverChooser _instance = null;
      
    /**
     * One shared chooser, so it keeps its last directory between uses.
     */
    public static _DBDriverChooser singleton() {
       if (_instance == null) {
          _instance = new _DBDriverChooser();
       }
       return _instance;
    }
   }
   
   /**
    * Class objects looked up on first use and cached in these fields; classForName turns a
    * ClassNotFoundException into NoClassDefFoundError, so a missing class surfaces as an Error
    * where it is first needed.
    */
   static Class sendFailedExceptionClass;
   static Class dialogClass;
   static Class classForName (String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

}
