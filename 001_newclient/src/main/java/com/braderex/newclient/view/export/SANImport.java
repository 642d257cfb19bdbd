package com.braderex.newclient.view.export;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.debug.Debug;
import com.braderex.common.debug.DebugTag;
import com.braderex.common.exception.FileNotReadableException;
import com.braderex.common.exception.InvalidFormatException;
import com.braderex.common.gui.GUIUtil;
import com.braderex.common.gui.SuffixFileFilter;
import com.braderex.common.gui.dialog.OKCancelDialog;
import com.braderex.common.sanmgr.ILogin;
import com.braderex.common.sanmgr.data.export.ImportInfo;
import com.braderex.common.sanmgr.data.export.Manifest;
import com.braderex.common.util.FileTransfer;
import com.braderex.common.util.IResourceManager;
import com.braderex.common.util.PropertiesUtil;
import com.braderex.newclient.BradeRexClientConstants;
import com.braderex.newclient.application.BradeRexHelp;
import com.braderex.newclient.common.SANavActionException;
import com.braderex.newclient.framework.xul.Xul;
import com.braderex.newclient.session.ISession;
import com.braderex.newclient.session.SessionUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.undo.StateEdit;
import javax.swing.undo.StateEditable;

/**
 * An implementation of the Import Dialog Box
 *
 */
public class SANImport extends JPanel implements StateEditable
{
   //--------------------
   // Resources
   //--------------------
   
   static final DebugTag _TAG = DebugTag.createDebugTag("import", null);
   
   static IResourceManager rm =
      CommonResourceManager.getInstance();

   /**
    * The title is looked up once, when the class loads.
    */
   static final String _MESSAGE_TITLE =
      rm.getString("common.message.title.text");

   //--------------------
   // Key Constants
   //--------------------

   private static final String _KEY_PREFIX = "importDialog.";
   private static final String _TEXT_POSTFIX = ".text";

   /**
    * Keys follow the pattern importDialog.<name>.text, except TITLE_KEY, which is written out in
    * full.
    */
   private static final String
      TITLE_KEY = "importDialog.title.text",
      SAN_SERVER_KEY = _KEY_PREFIX + "sanServer" + _TEXT_POSTFIX,
      NEW_KEY = _KEY_PREFIX + "new" + _TEXT_POSTFIX,
      FILE_NAME_KEY = _KEY_PREFIX + "fileName" + _TEXT_POSTFIX,
      INSTALL_PERFORMANCE_DATA_KEY = _KEY_PREFIX + "installPerformanceData" + _TEXT_POSTFIX,
      BROWSE_KEY = _KEY_PREFIX + "browse" + _TEXT_POSTFIX,
      FILE_CHOOSER_TITLE_KEY = _KEY_PREFIX + "fileChooser.title" + _TEXT_POSTFIX,
      FILE_CHOOSER_SANFILE_KEY = _KEY_PREFIX + "fileChooser.sanfile" + _TEXT_POSTFIX,
      IMPORT_WARNING_KEY = _KEY_PREFIX + "importWarning" + _TEXT_POSTFIX,
      SERVER_NOT_AVAILABLE_KEY = _KEY_PREFIX + "serverNotAvailable" + _TEXT_POSTFIX,
      FILE_NAME_REQUIRED_KEY = _KEY_PREFIX + "fileNameRequired" + _TEXT_POSTFIX,
      FILE_NAME_ILLEGAL_KEY = _KEY_PREFIX + "fileNameRequired" + _TEXT_POSTFIX,
      UNREGCONIZED_IMPORT_FILE_KEY = _KEY_PREFIX + "unregconziedImportFile" + _TEXT_POSTFIX,
      FILE_NOT_FOUND_KEY = _KEY_PREFIX + "fileNotFound" + _TEXT_POSTFIX,
      IOEXCEPTION_KEY = _KEY_PREFIX + "ioexception" + _TEXT_POSTFIX,
      INVALID_FORMAT_KEY = _KEY_PREFIX + "invalidFormat" + _TEXT_POSTFIX,
      WARN_INSTALL_PERF_DATA_KEY = _KEY_PREFIX + "warnInstallPerformanceData" + _TEXT_POSTFIX,
      IMPORT_FAILED_KEY = _KEY_PREFIX + "importFailed" + _TEXT_POSTFIX,
      IMPORT_SPACED_OUT_KEY = _KEY_PREFIX + "importSpacedOut" + _TEXT_POSTFIX,
      FILE_TRANSFER_ERROR_KEY = _KEY_PREFIX + "fileTransferError" + _TEXT_POSTFIX,
      NO_PERMISSION_KEY = _KEY_PREFIX + "noPermission" + _TEXT_POSTFIX,
      MIGRATE2_7_KEY = _KEY_PREFIX + "migrate2.7" + _TEXT_POSTFIX,
      VERSION_NOT_SUPPORTED_KEY = _KEY_PREFIX + "versionNotSupported" + _TEXT_POSTFIX,
      PLANS_NOT_SUPPORTED_KEY = _KEY_PREFIX + "plansNotSupported" + _TEXT_POSTFIX;

   //--------------------
   // Instance Variables
   //--------------------

   private JLabel _fileNameLabel = new JLabel();
   private JTextField _fileNameField = new JTextField();
   private JButton _browseFileButton = new JButton();

   private JCheckBox _includePerfDataCB = new JCheckBox();

   private ISession _session = null;

   /**
    * This is replaced on each showing by _initModel and undone by close() on cancel.
    */
   private StateEdit stateEdit = null;

   //--------------------
   // StateEditable
   //--------------------

   public void storeState(Hashtable state)
   {
      // The entry is keyed by the field object itself. restoreState reads it back with the same
      // key.
      state.put(_fileNameField, _fileNameField.getText());
   }

   public void restoreState(Hashtable state)
   {
      _fileNameField.setText((String)state.get(_fileNameField));
   }

   //--------------------
   // Lifecycle
   //--------------------

   /**
    * Construct the object
    */
   public SANImport()
   {
      // If the Swing setup fails, the error is logged and the panel is still constructed, possibly
      // only partly built.
      try
      {
         jbInit();
      }
      catch (Exception e)
      {
         Debug.printStackTrace(
            Debug.CRITICAL, _TAG, "Failed to init SANImport", e);
      }
   }

   /** The Swing initializer.
    */
   void jbInit() throws Exception
   {
      // Configure widgets

      _fileNameLabel.setText(rm.getString(FILE_NAME_KEY));
      _browseFileButton.setText(rm.getString(BROWSE_KEY));
      _includePerfDataCB.setText(rm.getString(INSTALL_PERFORMANCE_DATA_KEY));

      // The 20 columns set the field's preferred width. It also has the only nonzero weightx, so
      // it takes any extra width.
      _fileNameField.setColumns(20);

      // Build the panel

      setLayout(new GridBagLayout());

      // File name label
      add(_fileNameLabel,
          new GridBagConstraints(
             0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
             GridBagConstraints.NONE, new Insets(0, 0, 0, 6), 0, 0));

      // File name field
      add(_fileNameField,
          new GridBagConstraints(
             1, 0, 2, 1, 1, 0, GridBagConstraints.WEST,
             GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

      // Browse file button
      add(_browseFileButton,
          new GridBagConstraints(
             3, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
             GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));

      // Include performance data checkbox
      add(_includePerfDataCB,
          new GridBagConstraints(
             1, 1, 2, 1, 0, 0, GridBagConstraints.NORTHWEST,
             GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

      // Add event handlers

      _browseFileButton.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent e)
         {
            _browseFileForImport();
         }
      });
   }

   //--------------------
   // Modality and DDX
   //--------------------

   private static SANImport _instance = null;
   
   /**
    * The panel is created lazily and reused, so the session, the file name and the dialog it sits
    * in carry over between showings.
    */
   public static SANImport singleton()
   {
      if (_instance == null)
         _instance = new SANImport();
      return _instance;
   }
   
   /**
    * Show the dialog, to import data
    * @param session the session to work with
    * @return the dialog status
    */
   public int showDialog(Component parent, ISession session)
   {
      // The session is replaced on every showing. _initModel and the import both use whichever
      // session was passed last.
      _session = session;
      
      // Get our dialog (if already put together)
      _SANImportDialog dialog = (_SANImportDialog)
         SwingUtilities.getWindowAncestor(this);
         
      // If not, create (and arrange a back pointer at the dialog)
      if (dialog == null)
         dialog = new _SANImportDialog(this,
                                       JOptionPane.getFrameForComponent(parent),
	                               rm.getString(TITLE_KEY));

      // This must come after _session is set and after the dialog exists. _initModel reads the
      // session license, and _setStatusText goes through the window ancestor. If it fails, the
      // failure is logged and the dialog is still shown.
      try
      {
         _initModel();
      }
      catch (SANavActionException e)
      {
         Debug.printStackTrace(
            Debug.CRITICAL, _TAG, "Failed _initModel() in SANImport", e);
      }

      dialog.setVisible(true);
      
      return dialog.getStatus(); 
   }
   
   /**
    * Set the message text for the dialog
    */
   private void _setStatusText(String text)
   {
      // A null text becomes a single space so the label keeps one line of height and the dialog
      // does not change size.
      _dialog()._statusLabel.setText(text != null ?
                                     text : " ");
   }

   /**
    * Return (if any) the dialog object at hand
    */
   private _SANImportDialog _dialog()
   {
      return (_SANImportDialog)
         SwingUtilities.getWindowAncestor(this);
   }

   /**
    * Internal class used to display the import panel in a dialog
    */
   static class _SANImportDialog extends OKCancelDialog
   {
      private JLabel _statusLabel = new JLabel(" ") {
         // Font and colour are set in updateUI so the bold italic red style is applied again after
         // each look-and-feel update, not only when the label is built.
         public void updateUI()
         {
            super.updateUI();
            setFont(getFont().deriveFont(Font.BOLD | Font.ITALIC));
            setForeground(Color.red);
         }
      };

      private JButton _helpButton = null;
   
      final SANImport sanImport;

      private _SANImportDialog(SANImport sanImport, Frame owner, String title)
      {
         super(owner, title);
         this.sanImport = sanImport;
         
         // Setup components
         setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);         
         setHelpId(BradeRexHelp.SANIMPORT_HELP_ID);
         setInitialSizeIsMinimum(true);

         //The status is added to the southPanel
         JPanel statusPanel = getSouthPanel();

         statusPanel.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createEtchedBorder(),
            BorderFactory.createEmptyBorder(2, 3, 2, 2)));

         statusPanel.add(_statusLabel, BorderLayout.CENTER);

         // Build client panel, for the window
         setClientContent(sanImport, false);
         pack();
         setLocationRelativeTo(owner);
        
         // Set the help to the SANImport help
         setHelpId(BradeRexHelp.SANIMPORT_HELP_ID);
         
      }
        
      /**
       * Method to set the helpId
       * @param helpId the new id
       */
      public void setHelpId(String helpId)
      {
         // Remove and replace help button
         if (_helpButton != null)
            getButtonPanel().remove(_helpButton);
         
         BradeRexHelp braderexHelp = BradeRexHelp.getInstance();
         // Without a help instance, a disabled button with the same text takes the help button's
         // place in the button row.
         if (braderexHelp != null)
         {
            _helpButton = braderexHelp.createHelpButton(helpId,
               rm.getString("okCancelDialog.helpText.text"));
         }
         else
         {
            _helpButton = new JButton(
               rm.getString("okCancelDialog.helpText.text"));
            _helpButton.setEnabled(false);
         }
         
         getButtonPanel().add(_helpButton);
         // Widths are recalculated after every swap so the new help button matches the OK and
         // Cancel buttons.
         GUIUtil.setContentsUniformWidth(getButtonPanel());
         
      }

      /**
       * Close the dialog (depending on what is pressed)
       */
      public void close()
      {
         if (getDefaultCloseOperation() == WindowConstants.DISPOSE_ON_CLOSE)
         {
            // Status 0 means cancel. The undo puts back the file name text that StateEdit recorded
            // when _initModel ran. The panel is a singleton, so without this a cancelled edit
            // would still be there the next time the dialog is shown.
            if (getStatus() == 0)
            {
               // Undo edits if cancel
               sanImport.stateEdit.undo();
            }
            dispose();
         }
      }
   
      /**
       * Set the data up before showing
       */
      protected void ddxDataToControls()
      {
         // Called when dialog shows
      }


      /**
       * Gather information from the dialog, and shut it down
       */
      protected void ddxControlsToData()
      {
         // Called when ok is pressed (data, needs no caching yet...)
      }

      /**
       * Called on clicking the OK button.
       * Gathers data back from the UI and starts the import; the dialog is
       * closed by the import itself when it succeeds
       * @return always false, so the dialog stays in place
       */
      protected boolean performOKAction()
      {
         // The user must confirm the warning before anything is checked. Declining leaves the
         // dialog open with nothing changed.
         int choice = JOptionPane.showConfirmDialog(getOwnerFrame(),
            Xul.getString(SANImport.IMPORT_WARNING_KEY), 
            Xul.getString("common.message.title.text"), 
            JOptionPane.OK_CANCEL_OPTION, 
            JOptionPane.WARNING_MESSAGE);
         
         if (choice == JOptionPane.OK_OPTION)
         {
            setBusy(true);
            String fileName = sanImport._fileNameField.getText();
            if (fileName == null) fileName = "";
            final File importFile = new File(fileName);
            // The validator reads the text field itself. It only rejects a blank name, so
            // existence and format are checked next.
            String message = sanImport._validateData(importFile);
            
            // Busy is cleared before any message box so the user can interact with it.
            setBusy(false);
            
            if (message == null)
            {
               final boolean importPerfData =
                  sanImport._includePerfDataCB.isSelected();
            
               // Check if the file exists
               if (!importFile.exists())
               {
                  Xul.showErrorBox(getOwnerFrame(), 
                     Xul.getString(FILE_NOT_FOUND_KEY));
                  return false;
               }
            
               // Create a Manifest object 
               //to read in some probes from the file.
               final Manifest manifest;
               try
               {
                  manifest = new Manifest(importFile);
               }
               
               //Handle errors
               catch (FileNotFoundException fnfe)
               {
                  Debug.println(
                     Debug.INFORMATIONAL,
                     _TAG,
                     "Problem with import file: " + fnfe.getMessage());
                  Xul.showErrorBox(getOwnerFrame(), 
                     Xul.getString(FILE_NOT_FOUND_KEY));
                  return false;
               }
               catch (IOException ioe)
               {
                  Debug.println(
                     Debug.INFORMATIONAL,
                     _TAG,
                     "Problem with import file: " + ioe.getMessage());
                  Xul.showErrorBox(getOwnerFrame(), 
                     Xul.getString(IOEXCEPTION_KEY));
                  return false;
               }
               catch (InvalidFormatException ife)
               {
                  Debug.println(
                     Debug.INFORMATIONAL,
                     _TAG,
                     "Problem with import file: " + ife.getMessage());
                  Xul.showErrorBox(getOwnerFrame(), 
                     Xul.getString(INVALID_FORMAT_KEY));
                  return false;
               }
               
               // A manifest that parsed but is not valid gets the same message as a format
               // exception.
               if (!manifest.isValid())
               {
                  Debug.println(Debug.INFORMATIONAL, _TAG,
                                "Problem with import file");
                  Xul.showErrorBox(getOwnerFrame(), 
                     Xul.getString(INVALID_FORMAT_KEY));
                  return false;
               }
               
               // Only a plan that is not also a SAN export is rejected. A file that is both
               // passes.
               if (manifest.isPlan() && !manifest.isSAN())
               {
                  Debug.println(Debug.INFORMATIONAL, _TAG,
                                "This is an exported plan, not supported in 3.0");
                  Xul.showErrorBox(getOwnerFrame(), 
                     Xul.getString(PLANS_NOT_SUPPORTED_KEY));
                  return false;
               }
            
               // An SN2.7 export needs the user to agree to migrate. An SN3.1 export proceeds. Any
               // other version is rejected, and the message shows getVersionNumber.
               if (manifest.getVersion() == "SN2.7")
               {
                  if (!Xul.showConfirmBox(getOwnerFrame(), 
                     Xul.getString(MIGRATE2_7_KEY)))
                  {
                     return false;
                  }
               }
               else if (manifest.getVersion() == "SN3.1")
               {
                  //we are ok
               }
               else
               {
                  //the version is not supported
                  String message1 = Xul.getString(SANImport.VERSION_NOT_SUPPORTED_KEY);
                  Object args[] =
                  {
                     manifest.getVersionNumber()
                  };
                  // The version number fills the first placeholder ({0}) in the localized message.
                  message1 = MessageFormat.format(message1, args);
                  Xul.showErrorBox(getOwnerFrame(), message1);
                  return false;
               }
               // Run the import on the event thread, scheduled from a helper thread
               final String finalFileName=fileName;
               // This busy state is cleared in the runnable. All exceptions there are caught, so
               // it is cleared on every path.
               setBusy(true);
               Runnable runnable = new Runnable() {
                  public void run() {
                     String errorMessage = null;
                     String importKey = null;
                     try
                     {
                        // This runs on the event thread, so the upload and the server import hold
                        // the UI until they finish.
                        importKey = sanImport._executeImport(finalFileName, importPerfData);
                     }
                     catch (IOException e)
                     {
                        errorMessage =
                           rm.getString(FILE_TRANSFER_ERROR_KEY);
                        Debug.printStackTrace(
                           Debug.CRITICAL, _TAG, errorMessage, e);
                     }
                     catch (SANavActionException e)
                     {
                        // An OutOfMemoryError chained inside the action exception gets its own
                        // message instead of the generic failure.
                        Throwable oome =
                           e.getChainedThrowable(OutOfMemoryError.class);
                        if (oome != null)
                        {
                           errorMessage =
                              rm.getString(IMPORT_SPACED_OUT_KEY);
                        }
                        else
                        {
                           errorMessage =
                              rm.getString(IMPORT_FAILED_KEY);
                        }
                        Debug.printStackTrace(
                           Debug.CRITICAL, _TAG, errorMessage, e);
                     } 
                     catch (Exception e)
                     {
                        errorMessage = rm.getString(IMPORT_FAILED_KEY);
                
                        Debug.printStackTrace(
                           Debug.CRITICAL, _TAG, errorMessage, e);
                     }

                     if (importKey != null)
                     {
                        if (ImportInfo.importTypeIsSAN(importKey))
                        {
                        }
                     }
                     setBusy(false);
                     if (errorMessage == null)
                     {
                        // Close dialog
                        SANImport._SANImportDialog.super.close(1);
                     }
                     else
                     {
                        // The error is shown over the panel and the dialog stays open, so the user
                        // can pick another file.
                        JOptionPane.showMessageDialog(sanImport,
                           errorMessage,
                           _MESSAGE_TITLE,
                           JOptionPane.ERROR_MESSAGE);
                     }
                  }
               };

               // The import is handed to this helper thread so that performOKAction can return
               // first. After a short pause the thread passes the import back to the event thread
               // with invokeAndWait, so the busy state set just above has a chance to show before
               // the import starts.
               Thread importThread = new Thread() {
                  public void run()
                  {
                     try
                     {
                        Thread.yield();
                        Thread.sleep(100);
                        SwingUtilities.invokeAndWait(runnable);
                     }
                     catch(Exception e)
                     {
                        Debug.printStackTrace(Debug.CRITICAL, _TAG,
                           "Failed while invoking runnable to import", e);
                     }
                  }
               };
            
               importThread.start();
            }
            else
            {
               // A validation problem leaves the dialog open with the warning.
               JOptionPane.showMessageDialog(this,
                  message,
                  _MESSAGE_TITLE,
                  JOptionPane.WARNING_MESSAGE);
            }
         }
         // The dialog never closes from here. Only a successful import closes it.
         return false;
      }
   }


   //--------------------
   // Protected instance behavior
   //--------------------

   /**
    * Sets up the model at the time of dialog launch
    *
    * This method initializes the model, and can be seen
    * as the ddxDataToControls for the panel
    */
   private void _initModel() throws SANavActionException
   {
      // StateEdit calls storeState as soon as it is built, so this snapshots the file name text as
      // it is at each showing. close() rolls back to this snapshot on cancel.
      stateEdit = new StateEdit(this);

      // Set our stable properties (invariant for session)
      _includePerfDataCB.setSelected(false);

      // if performance is not enabled (a license issue), disable the checkbox

      if( _session.getLicense().isPerformanceEnabled())
      { 
         // The checkbox is reset to unchecked on every showing. It is enabled only when the
         // session license allows performance data.
         _includePerfDataCB.setEnabled(true);
      }
      else
      {
         _includePerfDataCB.setEnabled(false);
      }

      // Initially blank the errors
      _setStatusText(null);
   }

   /**
    * Called when the OK button is hit to verify data before execution of the
    * import begins.
    * 
    * @return A non-null error message string if the data is bad, and null if
    *         valid
    */
   private String _validateData(File importFile)
   {
      // Ensure that a filename was entered
      String fileName = _fileNameField.getText().trim();
      
      // The name is trimmed first, so a name of only spaces counts as missing.
      if (fileName.length() == 0)
      {
         // Mark a problem
         putClientProperty("focusOwner", _fileNameField);
         return rm.getString(FILE_NAME_REQUIRED_KEY);
      }

      ILogin login = null;
      
      // All ok
      return null;
   }

   /**
    * Execute the actual import
    *
    * @param fileName The file name to read
    * @param importPerfData True if performance data should be imported
    *
    * @return importKey
    */
   final String _executeImport(String fileName, boolean importPerfData)
      throws SANavActionException, IOException
   {
      String importKey; // returned
      
      File importFile = new File(fileName);
      
      FileTransfer.SessionMetadata topologyImageFileTransferData
         = _uploadFile(importFile);
      
      // Import from the topology image
      
      ImportInfo info =
         new ImportInfo(topologyImageFileTransferData, importPerfData);
      
      // The returned key is checked with ImportInfo.importTypeIsSAN by the caller.
      importKey = SessionUtil.importSAN(_session, info);
      
      return importKey;
   }

   /**
    * Upload a topology image from the client
    *
    * @param file The file to send
    *
    * @return The FileTransfer id, if any
    */
   private FileTransfer.SessionMetadata _uploadFile(File file)
      throws IOException
   {
      FileTransfer.SessionMetadata data = null;
      
      FileTransfer fileTransfer = _session.getFileTransfer();
      
      if (file != null)
      {
         //send the file
         
         // The size and compression threshold are read but not used
         
         long length = file.length();
         int threshold = PropertiesUtil.getInt(System.getProperties(),
            "braderex.client.export.compressThreshold", Integer.MAX_VALUE);
         
         // A file that cannot be read is logged rather than thrown, so this method then returns
         // null.
         try
         {
            data = fileTransfer.createSendSession(file);
         }
         catch (FileNotReadableException e)
         {
            Debug.printStackTrace(
               Debug.CRITICAL, _TAG, "Failed in _uploadFile() for SANImport",
                e);
         }
      }
      
      return data;
   }

   //--------------------
   // GUI Behavior Methods
   //--------------------

   /**
    * Browse to a file name to import, and set the field if OK
    */
   private void _browseFileForImport()
   {
      JFileChooser chooser = _SANFileChooser.singleton();
      
      int code = chooser.showOpenDialog(this);
      
      if (code == JFileChooser.APPROVE_OPTION)
      {
         // The absolute path is stored so the result does not depend on the working directory.
         _fileNameField.setText(chooser.getSelectedFile().getAbsolutePath());
      }
   }

   //--------------------
   // Private inner class to handle browsing for the import file
   //--------------------


   /**
    * File chooser restricted to zip files
    */
   private static class _SANFileChooser extends JFileChooser
   {
      private _SANFileChooser ()
      {
         setDialogTitle(rm.getString(SANImport.FILE_CHOOSER_TITLE_KEY));
         // Only the zip filter is offered; there is no "all files" choice.
         setAcceptAllFileFilterUsed(false);
         setMultiSelectionEnabled(false);
      
         File file = new File(BradeRexClientConstants.SANDATA_DIR);
      
         setCurrentDirectory(file);
      
         // Add the file filter
         

         SuffixFileFilter filter = new SuffixFileFilter(
                        "zip",
                        rm.getString(SANImport.FILE_CHOOSER_SANFILE_KEY));
         setFileFilter(filter);
      }
      
      public void approveSelection()
      {
         File file = getSelectedFile();
         
         // Only an existing regular file is accepted. A directory, or a typed name that does not
         // exist, leaves the chooser open.
         if (file.isFile())
            super.approveSelection();
      }
   
      /**
       * A single chooser is kept, so it reopens in the last folder used. SANDATA_DIR is only the
       * starting folder on first use.
       */
      private static _SANFileChooser _instance = null;
      public static _SANFileChooser singleton()
      {
         if (_instance == null)
            _instance = new _SANFileChooser();
         
         return _instance;
      }
   }

   /**
    * Warn when the performance data import is checked
    */
   private void _importPerfDataChecked()
   {
      JOptionPane.showMessageDialog(this,
         rm.getString(WARN_INSTALL_PERF_DATA_KEY),
         _MESSAGE_TITLE,
         JOptionPane.WARNING_MESSAGE);
   }
}
