/*
 * Panel with a title bar that can sit inside a parent container or float in its own dialog, and
 * can be opened or closed in either place. The title bar's Detach and Attach buttons call detach
 * and attach. These move the panel between the parent, where it is added with the stored
 * constraints, and a FloatingWindow, and they fire a "detached" change that decides which button
 * is enabled. open and close check the detached flag to either show or hide the floating window or
 * add the panel to the parent or remove it. The _closed flag makes repeated calls do nothing.
 */
package com.braderex.newclient.view.main;

import com.braderex.newclient.framework.xul.Xul;
import com.braderex.newclient.framework.xul.dialog.XulDialog;
import com.braderex.newclient.framework.xul.widget.XulToolBarButton;
import com.braderex.newclient.framework.xul.window.XulWindow;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

public class DetachablePanel extends JPanel {
  /**
   * Package-private, so FloatingWindow can listen for the parent being shown or hidden.
   */
  JComponent _parent = null;
  private Object _constraints = null;
  private TitleBar _titleBar = null;
  private String _title = null;
  private boolean _detached = false;
  /**
   * Starts true because the constructor never adds the panel to the parent, so open must be called
   * to place it there.
   */
  boolean _closed = true;
  private boolean _scrollable = false;

  public DetachablePanel(String title, JPanel contentPane, JComponent parent, Object constraints,
                         boolean scrollable) {
    super(new BorderLayout());
    this._title = title;
    this._titleBar = new TitleBar(this, title);
    this._parent = parent;
    this._constraints = constraints;
    this._scrollable = scrollable;

    add(_titleBar, BorderLayout.NORTH);
    add(contentPane, BorderLayout.CENTER);
  }

  public void close() {
    // Don't do anything if the panel is already closed.
    if (_closed) { return; }
    // When detached, the panel lives in the floating window, so closing hides that window
    // instead of removing the panel from the parent.
    if (isDetached()) SwingUtilities.getWindowAncestor(this).setVisible(false);
    else _parent.remove(this);
    _closed = true;
  }

  public void open() {
    // Don't do anything if the panel is already open.
    if (!_closed) { return; }
    if (isDetached()) SwingUtilities.getWindowAncestor(this).setVisible(true);
    else _parent.add(this, _constraints);
    _closed = false;
  }

  public void attach() {
    if (isDetached()) {
      // Disposing the floating window triggers its windowClosed handler, which removes its
      // listeners and writes its state to the GUI properties before the panel goes back into the
      // parent.
      SwingUtilities.getWindowAncestor(this).dispose();
      _parent.add(this, _constraints);
      _parent.revalidate();
      setDetached(false);
    }
  }

  private void setDetached(boolean newValue) {
    boolean oldValue = _detached;
    _detached = newValue;
    // firePropertyChange sends nothing when the old and new values are equal, so the title bar
    // only hears about real changes.
    firePropertyChange("detached", new Boolean(oldValue), new Boolean(newValue));
  }

  public void detach() {
    if (isDetached()) { return; }
    // The parent's window must be a XulWindow. Its subtitle becomes the dialog title, and the
    // panel's _title becomes the dialog's subtitle and property key.
    XulWindow frame = (XulWindow) SwingUtilities.getWindowAncestor(_parent);
    // Building the window sets the panel as its content, which takes the panel out of the parent,
    // because a component has only one parent.
    XulDialog overviewBox = new FloatingWindow(this, frame, frame.getSubTitle(), _title);
    // The window is shown only if the panel is open and the parent is visible. Otherwise it stays
    // hidden until open is called or the parent's componentShown listener shows it.
    if (!_closed && _parent.isVisible()) overviewBox.setVisible(true);
    setDetached(true);
  }

  public boolean isDetached() {
    return _detached;
  }

  /**
   * The title sits on the left and glue pushes the buttons to the right. Attach starts disabled to
   * match the initial attached state, and the "detached" listener afterwards keeps exactly one
   * button enabled.
   */
  private static class TitleBar extends JToolBar {
    JButton _attachButton, _detachButton;
    final DetachablePanel panel;

    TitleBar(final DetachablePanel panel, String title) {
      this.panel = panel;
      _attachButton = new XulToolBarButton();
      _detachButton = new XulToolBarButton();

      setBorder(BorderFactory.createEtchedBorder());

      _attachButton.setIcon(Xul.getIcon("detachablePanel.attach.icon"));
      _attachButton.setToolTipText("Attach");
      _attachButton.setEnabled(false);

      _detachButton.setIcon(Xul.getIcon("detachablePanel.detach.icon"));
      _detachButton.setToolTipText("Detach");

      putClientProperty("JToolBar.isRollover", Boolean.TRUE);

      addSeparator(new Dimension(2, 0));
      add(new JLabel(title));
      add(Box.createHorizontalGlue());
      add(_attachButton);
      add(_detachButton);
      addSeparator(new Dimension(2, 0));

      _attachButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          panel.attach();
        }
      });

      _detachButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          panel.detach();
        }
      });

      panel.addPropertyChangeListener("detached", new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
          boolean detached = (evt.getNewValue().equals(Boolean.TRUE));
          _detachButton.setEnabled(!detached);
          _attachButton.setEnabled(detached);
        }
      });
    }
  }

  /**
   * Dialog that holds a detached panel. The panel is wrapped in a scroll pane when it was built as
   * scrollable.
   */
  private static class FloatingWindow extends XulDialog {
    PropertyChangeListener _pcl;

    ComponentListener _cl;

    final DetachablePanel panel;

    public FloatingWindow(final DetachablePanel panel, Frame owner, final String title,
                          final String subtitle) {
      super(owner, title);

      this.panel = panel;

      // Keeps this dialog's title equal to the owner window's subtitle whenever the owner fires a
      // "title" change. The event source is cast to XulWindow.
      _pcl = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
          XulWindow window = (XulWindow) evt.getSource();
          setTitle(window.getSubTitle());
        }
      };

      // Follows the parent's visibility. Hiding the parent hides the dialog, and showing the
      // parent shows the dialog only if the panel is open.
      _cl = new ComponentAdapter() {
        public void componentShown(ComponentEvent e) {
          if (!panel._closed) setVisible(true);
        }

        public void componentHidden(ComponentEvent e) {
          setVisible(false);
        }
      };

      setSubTitle(subtitle);

      putClientProperty("xul.closable", Boolean.FALSE);

      setDefaultCloseOperation(XulDialog.DISPOSE_ON_CLOSE);
      if (panel._scrollable) setContentPane(new JScrollPane(panel));
      else setContentPane(panel);

      pack();
      setLocationRelativeTo(getOwner());
      // Applies saved window state keyed by the panel's title. It runs after pack and centering,
      // so its settings are applied last.
      fromProperties(Xul.getGUIProperties(), subtitle);

      addWindowListener(new WindowAdapter() {
        public void windowClosed(WindowEvent evt) {
          // Unregisters both listeners so the discarded dialog no longer reacts to the owner or
          // the parent. The state is then written back under the same key.
          getOwner().removePropertyChangeListener("title", _pcl);
          panel._parent.removeComponentListener(_cl);

          toProperties(Xul.getGUIProperties(), subtitle);
        }

        @Override
        public void windowClosing(WindowEvent e) {
          // Closing from the window frame reattaches the panel instead of just hiding it. attach
          // disposes this dialog, which leads to windowClosed.
          panel.attach();
        }
      });

      getOwner().addPropertyChangeListener("title", _pcl);
      panel._parent.addComponentListener(_cl);
      panel._parent.revalidate();
      panel._parent.repaint();
    }

    @Override
    public void dispose() {
      // Only dispose if the window hasn't been disposed already.
      if (isDisplayable()) {
        super.dispose();
      }
    }
  }
}
