/*
 * Background job that estimates each export component's size on a worker thread and shows the
 * results in the export dialog on the event thread. construct() loads export setup info when the
 * user role is nonzero. It then queues an _ExportAsJPEG on the event thread and polls its done
 * flag before taking the target file's length as the physical map size. Its result, an
 * OutOfMemoryError or null, reaches finished(). That method fills the size fields, may disable the
 * physical map checkbox, recomputes the total and clears the dialog's busy state.
 */
package com.braderex.newclient.view.export;

import com.braderex.common.debug.Debug;
import com.braderex.common.exception.ChainedException;
import com.braderex.common.gui.dialog.OKCancelDialog;
import com.braderex.common.sanmgr.data.export.ExportSetupInfo;
import com.braderex.common.sanutil.SwitchSelectorUtil;
import com.braderex.newclient.common.SANavActionException;
import com.braderex.newclient.common.SwingWorker;
import com.braderex.newclient.session.SessionUtil;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class SANExportWorker
       extends SwingWorker {

    private final File targetFile;
    private final SANExport._SANExportDialog dialog;
    private final SANExport sanExport;
    /**
     * Set in construct() on the worker thread and pushed into the Swing fields only by
     * updateSwingComponents() on the event thread; each stays 0 if its step is skipped.
     */
    private long _sanFileSize;
    private long _performanceDataSize;
    private long _physicalMapSize;
    private long _reportsFileSize;

    SANExportWorker(final SANExport sanExport, final File targetFile, final SANExport._SANExportDialog dialog) {
        this.sanExport = sanExport;
        this.targetFile = targetFile;
        this.dialog = dialog;
        // Initialize these values to zero
        _sanFileSize = 0;
        _performanceDataSize = 0;
        _physicalMapSize = 0;
        _reportsFileSize = 0;
    }

    private void doSystemWorks()
            throws SANavActionException {
        ExportSetupInfo exportSetupInfo = null;

        // Only a nonzero role computes the SAN, performance and reports sizes; with role 0 all
        // three stay 0.
        if (sanExport._session.getUser().getRole() != 0) {
            boolean isInSANMode = sanExport._session.getMode() == 0;

            // Outside mode 0 the plan is saved before the setup info is fetched with isInSANMode
            // false.
            if (!isInSANMode) {
                sanExport._mainFrameController.getPlanningToolController().savePlan();
            }

            exportSetupInfo = SessionUtil.getExportSetupInfo(sanExport._session, sanExport._viewName, isInSANMode);

            if (isInSANMode) {
                // Rebuilds all three current switch maps from the performance map and the matching
                // previous map, so _lastSelectedIndex must fall in 0 to 2.
                for (int i = 0; i < 3; i++) {
                    sanExport._currentSwitchMap[i]
                            = SwitchSelectorUtil.prepareSwitchMap(exportSetupInfo.getPerformanceMap(), sanExport._previousSwitchMap[i]);
                }

                // The performance data size is taken from the last selected index.
                _performanceDataSize = SANExport.FileCompression.fileSizeInKBs(sanExport._currentSwitchMap[sanExport._lastSelectedIndex].size(),
                                                                               1);
            }

            _sanFileSize = SANExport.FileCompression.fileSizeInKBs(exportSetupInfo.getCompressedSANPlusLogSize(),
                                                                   0);
            _reportsFileSize = SANExport.FileCompression.fileSizeInKBs(exportSetupInfo.getCompressedReportsSize(),
                                                                       4);
        }
    }

    // This executes in the worker (not the event-dispatching) thread.
    public Object construct() {
        try {
            // A failure here is only printed; the JPEG step still runs, and the sizes not yet set
            // stay 0.
            doSystemWorks();
        } catch (SANavActionException ex) {
            ((ChainedException)ex).printStackTrace();
        }

        OutOfMemoryError error_when_out_of_memory = null;

        try {
            SANExport._ExportAsJPEG jpegGen = sanExport.new _ExportAsJPEG();
            // The image is built on the event thread, so this thread checks its done flag every
            // 200 ms; the loop ends only once done becomes true.
            SwingUtilities.invokeLater(jpegGen);

            // Give it time to do everything.
            try {
                while (jpegGen.done != true) {
                    Thread.currentThread().sleep(200);
                }
            } catch (Exception ex) {
                Debug.printStackTrace(Debug.CRITICAL,
                                      SANExport._TAG,
                                      "Trouble sleeping while waiting for JPEG generation in Swing thread",
                                      ex);
            }

            // Reading file should not be used during the JPEG generator,
            // so do it after jpegGen.done = true; Otherwise, problem
            // will occur, file size is wrong.
            if (targetFile.exists()) {
                _physicalMapSize = SANExport.FileCompression.fileSizeInKBs(targetFile.length(), 2);
            } else {
                _physicalMapSize = 0;
            }
        } catch (OutOfMemoryError error) {
            // Only an OutOfMemoryError is caught. It is returned instead of thrown, so finished()
            // can handle it on the event thread.
            error_when_out_of_memory = error;
        }

        // Null unless an out of memory error occurred; finished() checks
        // this to know if there was a problem.
        return error_when_out_of_memory;
    }

    // Executing in the event thread, after construct() returns.
    public void finished() {
        // Fields are updated before the error check, so on failure the checkbox first gets its
        // size-based state and is then forced off.
        updateSwingComponents();
        // getValue returns null or the out of memory error.
        OutOfMemoryError error_when_out_of_memory = (OutOfMemoryError)getValue();

        if (error_when_out_of_memory != null) {

            // Disable the physical map, generating the JPEG image failed.
            sanExport._physicalMapCB.setSelected(false);
            sanExport._physicalMapCB.setEnabled(false);

            // Show the out of memory error.
            String msg = SANExport.rm.getString("mapPanel.outOfMemoryMsg.text");
            String sanStr = SANExport.rm.getString("mapPanel.sanNavigator.text");
            JOptionPane.showMessageDialog(sanExport._owner, msg, sanStr, JOptionPane.ERROR_MESSAGE);
        }

        ((OKCancelDialog)dialog).setBusy(false);
    }

    private void updateSwingComponents() {
        ((SANExport.FileSizeField)sanExport._sanFileSizeField).setFileSize(_sanFileSize);

        ((SANExport.FileSizeField)sanExport._performanceDataSizeField).setFileSize(_performanceDataSize);

        // Device lists under 150 bytes count as empty and show 0. For example, 100 bytes shows 0,
        // while 150 bytes or more goes through fileSizeInKBs with argument 3.
        long siz = sanExport._deviceList.getBytes().length;

        if (siz < 150) {
            siz = 0;
        }

        if (siz > 0) {
            siz = SANExport.FileCompression.fileSizeInKBs(sanExport._deviceList.getBytes().length, 3);
        }

        ((SANExport.FileSizeField)sanExport._deviceListSizeField).setFileSize(siz);

        ((SANExport.FileSizeField)sanExport._physicalMapSizeField).setFileSize(_physicalMapSize);
        // A zero physical map size sets _nojpeg and disables the checkbox, but a checkbox that is
        // already disabled is never re-enabled here.
        sanExport._nojpeg = (_physicalMapSize == 0);
        if (sanExport._physicalMapCB.isEnabled()) {
            sanExport._physicalMapCB.setEnabled(!sanExport._nojpeg);
        }

        ((SANExport.FileSizeField)sanExport._reportsSizeField).setFileSize(_reportsFileSize);

        // Recomputed last so the total reflects every field set above.
        sanExport._calculateTotalFilesSize();
    }

}
