/*
 * A dialog that disposes itself on close and starts with its accept action disabled. Its
 * transparent glass pane, while visible, absorbs mouse events and consumes key presses. Each
 * construction logs a critical stack trace under the "export" debug tag, and turning off resizing
 * is queued on the event thread.
 */
package com.braderex.newclient.view.export;

import com.braderex.common.debug.Debug;
import com.braderex.common.debug.DebugTag;
import com.braderex.newclient.framework.xul.dialog.XulDialog;

import java.awt.Frame;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Export dialog stub; its glass pane swallows mouse and key input.
 *
 */
public class ExportDialog extends XulDialog {
  private static final DebugTag _TAG = DebugTag.createDebugTag("export", null);

  public ExportDialog(Frame owner, String title) {
    super(owner, title);
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    setGlassPane(_createGlassPane());
    setInitialSizeIsMinimum(true);
    Debug.printStackTrace(Debug.CRITICAL, _TAG, "%%%STUB%%% ");
    enableAccept(false);
    // Queued with invokeLater, so setResizable runs after the constructor and after any events
    // already pending on the event thread.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        setResizable(false);
      }
    });
  }

  private JPanel _createGlassPane() {
    JPanel glassPane = new JPanel() {
      // Returning true makes Swing pass Tab and Shift-Tab to this pane's key listener instead of
      // using them to move focus, so those keys are consumed as well.
      public boolean isManagingFocus() {
        return true;
      }
    };

    glassPane.setOpaque(false);
    // An empty listener keeps mouse events from reaching the components underneath.
    glassPane.addMouseListener(new MouseAdapter() {});
    glassPane.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        e.consume();
      }
    });

    return glassPane;
  }
}
