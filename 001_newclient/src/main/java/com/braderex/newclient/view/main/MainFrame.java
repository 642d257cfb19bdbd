/*
 * Builds the client's main window: a vertical split with a tabbed pane on top and, below, a
 * horizontal split of a message panel and an overview area. That area switches between a blank
 * card and a split holding the minimap and performance legend. Components reach their slots
 * through add(comp, constraints), which routes toolbars, status bar, message content and tabs. Tab
 * selection and tab add/remove both go through _handleChange, which feeds the selected tab's
 * mappable to the minimap and publishes "visibleTab". FocusablePanel instances share the frame's
 * "focusPanel" client property, so after each change to it only the panel it names shows the
 * focused border.
 */
package com.braderex.newclient.view.main;

import com.braderex.common.debug.Debug;
import com.braderex.common.exception.ParseException;
import com.braderex.newclient.framework.xul.IView;
import com.braderex.newclient.framework.xul.XulUtilities;
import com.braderex.newclient.framework.xul.window.XulWindow;
import com.braderex.newclient.option.performance.layout.PerformanceLegend;
import com.braderex.newclient.view.layout.IMiniMapFactory;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MainFrame extends XulWindow implements IMainFrame {
    private static final String SHUTDOWN_CLIENT_KEY =
        "navigatorUIFrame.shutdownClient.text";
    private static final String SHUTDOWN_SERVER_KEY =
        "navigatorUIFrame.shutdownServer.text";

    private static final String MINIMAP_KEY = "navigatorUIFrame.minimap.text";
    private static final String LEGEND_KEY = "navigatorUIFrame.legend.text";

    /**
     * Divider width in pixels, applied to both outer split panes in jbInit.
     */
    private static final int DIVIDER_SIZE = 8;

    /**
     * Both split panes created here are replaced by new instances in jbInit, so these initial
     * objects are discarded once the constructor runs.
     */
    private JSplitPane _standardInfoSplitPane = new JSplitPane();
    private JSplitPane _bottomSplitPane = new JSplitPane();
    private CommandTabbedPane _tabbedPane =
      new CommandTabbedPane();
    /**
     * Only the tab panel starts in the focused state; the message and overview panels start
     * unfocused.
     */
    private JPanel _tabPanel = new FocusablePanel(this, new BorderLayout(), true);
    private JPanel _messagePanel = new FocusablePanel(this, new BorderLayout(), false);
    /**
     * Holds the "empty" and "nonempty" cards added in jbInit, switched by showOverview.
     */
    private JPanel _overviewPanel = new FocusablePanel(this, new CardLayout(), false);
    /**
     * Starts with neither side filled; the two detachable panes below are each handed this split
     * pane with a side name. A resize weight of 1 gives all extra width to the left component.
     */
    private JSplitPane _overviewSplitPane = new JSplitPane() {
      { setLeftComponent(null);
        setRightComponent(null);
        setResizeWeight(1);
        setBorder(null);
        setDividerSize(getDividerSize() - 4); // narrower divider than the default
      }};
    Overview _minimap =
      new Overview() {
        // Reapplied on every look-and-feel change so the minimap keeps the window background
        // colour instead of the new default.
        public void updateUI() {
            super.updateUI();
            setBackground(UIManager.getColor("window"));
        }
    };
    private DetachablePanel _minimapPane =
      new DetachablePanel(getString(MINIMAP_KEY), _minimap,
                          _overviewSplitPane, "right", false) {
        {
            // Runs after the DetachablePanel constructor, so the width is the pane's own preferred
            // width; the minimap height is fixed at 160 px.
            _minimap.setPreferredSize(new Dimension(getPreferredSize().width, 160));
        }
    };
    /**
     * The legend panel comes from the shared PerformanceLegend singleton rather than being built
     * here.
     */
    JPanel _legend = PerformanceLegend.getInstance().getLegendPanel();
    private DetachablePanel _legendPane =
      new DetachablePanel(getString(LEGEND_KEY), _legend,
                          _overviewSplitPane, "left", true) {
        {
            _legend.setPreferredSize(new Dimension(getPreferredSize().width, 160));
            setBackground(Color.white);
        }

        // A zero minimum size lets the overview split divider squeeze the legend away completely.
        public Dimension getMinimumSize() {
            return new Dimension(0, 0);
        }
    };
    /**
     * Set only by add() when an added toolbar contains a SearchComponent named "searchComponent";
     * otherwise it stays null, which toProperties, fromProperties and getSearchComponent all
     * tolerate or pass on.
     */
    private SearchComponent _searchComponent = null;

    /**
     * DO_NOTHING_ON_CLOSE means closing the window has no effect unless a window listener handles
     * it, as main does. Any exception from setup is printed and swallowed, leaving a partly built
     * frame.
     */
    public MainFrame() {
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

        try {
            jbInit();
            _tabbedPane.addChangeListener(new TabbedPaneSelectionHandler());

            // For "showingperformance", a value of "1" opens the legend and anything else closes
            // it. For "graphempty", the map card is shown only when the value is "false" and the
            // minimap already has a mappable; otherwise the blank card is shown.
            getBroadcaster("layoutMapMonitor").
              addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    String name = evt.getPropertyName();
                    if (name.equals("showingperformance"))
                      showLegend(evt.getNewValue().equals("1"));
                    else if (name.equals("graphempty"))
                      showOverview(_minimap.getMappable() != null && evt.getNewValue().equals("false"));
                }});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
      _bottomSplitPane = new JSplitPane();
      _bottomSplitPane.setBorder(null);
      _bottomSplitPane.setContinuousLayout(false);
      _bottomSplitPane.setOneTouchExpandable(true);
      // F6 and F8 are removed from both split panes' input maps so the default JSplitPane bindings
      // do not take those keys.
      _bottomSplitPane.getInputMap().remove(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0));
      _bottomSplitPane.getInputMap().remove(KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0));
      _standardInfoSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
      _standardInfoSplitPane.setBorder(null);
      _standardInfoSplitPane.setContinuousLayout(true);
      _standardInfoSplitPane.setOneTouchExpandable(true);
      _standardInfoSplitPane.getInputMap().remove(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0));
      _standardInfoSplitPane.getInputMap().remove(KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0));
      // With weight 1 on both panes, extra height goes to the tab area and extra width to the
      // message panel.
      _standardInfoSplitPane.setResizeWeight(1);
      _standardInfoSplitPane.setDividerSize(DIVIDER_SIZE);
      _bottomSplitPane.setResizeWeight(1);
      _bottomSplitPane.setDividerSize(DIVIDER_SIZE);

      JPanel blank = new JPanel();
      blank.setBackground(UIManager.getColor("window"));
      // "empty" is added first, so CardLayout shows the blank card until showOverview switches it.
      _overviewPanel.add(blank, "empty");
      _overviewPanel.add(_overviewSplitPane, "nonempty");
      // The minimap pane is opened at startup, while the legend pane opens only through
      // showLegend.
      _minimapPane.open();
      _tabPanel.add(_tabbedPane);
      _bottomSplitPane.setLeftComponent(_messagePanel);
      _bottomSplitPane.setRightComponent(_overviewPanel);
      _standardInfoSplitPane.setTopComponent(_tabPanel);
      _standardInfoSplitPane.setBottomComponent(_bottomSplitPane);

      getContentPane().add(_standardInfoSplitPane, BorderLayout.CENTER);
    }

    public void setMiniMapFloatable(boolean b) {
    }

    /**
     * The container listener is registered only once the frame gets its native peer, so tabs added
     * earlier do not reach _handleChange through it. The selection listener from the constructor
     * still fires for them.
     */
    public void addNotify() {
        super.addNotify();

        _tabbedPane.addContainerListener(new TabbedPaneContainerHandler());
    }

    /**
     * Gets facet information from the frame
     */
    public void toProperties(Properties properties, String keyPrefix) {
        // With prefix "main", a search component named "s" writes under "main.s", and the detach
        // flags are stored as "main.minimap.detached" and "main.legend.detached" with the values
        // "true" or "false".
        super.toProperties(properties, keyPrefix);

        if (_searchComponent != null) {
          _searchComponent.toProperties(properties, keyPrefix + "." + ((Component)_searchComponent).getName());
        }

        properties.setProperty(keyPrefix + "." + "minimap.detached",
                               "" + _minimapPane.isDetached());
        properties.setProperty(keyPrefix + "." + "legend.detached",
                               "" + _legendPane.isDetached());
    }

    /**
     * Sets facet information from the frame
     */
    public void fromProperties(Properties properties, String keyPrefix) {
        // Default dividers are set before super.fromProperties runs. The tab area gets all but 300
        // px of the frame height, so a 1000 px frame puts the divider at 700. The message panel
        // gets 560 px of width.
        int mapDivider = getHeight() - 300;

        int minimapDivider = 560;
        _standardInfoSplitPane.setDividerLocation(mapDivider);
        _bottomSplitPane.setDividerLocation(minimapDivider);

        super.fromProperties(properties, keyPrefix);

        if (_searchComponent != null) {
          try {
            _searchComponent.fromProperties(properties, keyPrefix + "." + ((Component)_searchComponent).getName());
          } catch (ParseException ex) {
            // A history that fails to parse is logged and skipped, and the rest of the restore
            // continues.
            Debug.printStackTrace(Debug.CRITICAL, "Failed to restore history list on locate tool", ex);
          }
        }

        // Boolean.valueOf yields false for a missing or non-"true" value, so a pane is detached
        // only when its saved flag is "true".
        if (Boolean.valueOf(properties.getProperty(keyPrefix + "." +
                                                   "minimap.detached")).booleanValue())
        {
            _minimapPane.detach();
        }

        if (Boolean.valueOf(properties.getProperty(keyPrefix + "." +
                                                   "legend.detached")).booleanValue())
        {
            _legendPane.detach();
        }
    }

    /**
     * Show the performance legend
     */
    private void showLegend(boolean b) {
      if (b)
        _legendPane.open();
      else
        _legendPane.close();
    }
    
    private void showOverview(boolean b) {
      CardLayout layout = (CardLayout)_overviewPanel.getLayout();
      layout.show(_overviewPanel, b ? "nonempty" : "empty");
    }

    /**
     * Gets the search component
     */
    public ISearchComponent getSearchComponent() {
        return _searchComponent;
    }

    /**
     * Listens to which tab is selected
     */
    private class TabbedPaneSelectionHandler implements ChangeListener {
        public void stateChanged(ChangeEvent e) {
          MainFrame.this._handleChange();
        }
    }

    /**
     * Listens to which tab is added to the tabbed pane
     */
    private class TabbedPaneContainerHandler implements ContainerListener {
      public void componentAdded(ContainerEvent e) {
        MainFrame.this._handleChange();
      }

      public void componentRemoved(ContainerEvent e) {
        MainFrame.this._handleChange();
      }
    }

    /**
     * A selected tab that implements IMiniMapFactory supplies the minimap's mappable. The map card
     * is shown only if the broadcaster reports "graphempty" as "false"; otherwise the current card
     * is left unchanged. Any other tab, or no tab at all, clears the mappable and shows the blank
     * card.
     */
    private void _handleChange() {
      Component tab = _tabbedPane.getSelectedComponent();
      if (tab instanceof IMiniMapFactory) {
        _minimap.setMappable(((IMiniMapFactory)tab).getMiniMappable());
        if (getBroadcaster("layoutMapMonitor").getProperty(
              "graphempty").equals("false")) {
          showOverview(true);
        }
      } else {
        _minimap.setMappable(null);
        showOverview(false);
      }

      // Set to the selected tab's component name, or to null when no tab is selected.
      putClientProperty("visibleTab", tab == null ? null : tab.getName());
    }

    /**
     * Adds a component at the specified constraints
     */
    public void add(Component comp, Object constraints) {
        // The order of checks matters. Null constraints go to the content pane's default slot. Any
        // JToolBar goes to the content pane with its own constraints, whatever their value, before
        // the constraint strings are compared. Unmatched constraints fall through to the
        // superclass.
        if (constraints == null) {
            getContentPane().add(comp);
        } else if (comp instanceof JToolBar) {
            getContentPane().add(comp, constraints);
            Component c = XulUtilities.findComponent((JToolBar)comp,
                                                     "searchComponent");
            if (c instanceof SearchComponent)
              _searchComponent = (SearchComponent)c;
        } else if (constraints.equals(MainFrameKeys.CONSTRAINTS_STATUS_BAR)) {
            getContentPane().add(comp, BorderLayout.SOUTH);
        } else if (constraints.equals(MainFrameKeys.CONSTRAINTS_MESSAGE_PANE)) {
          _messagePanel.add(comp);
        } else if (constraints.equals(MainFrameKeys.CONSTRAINTS_FIRST_TAB) ||
                   constraints.equals(MainFrameKeys.CONSTRAINTS_NEXT_TAB) ||
                   constraints.equals(MainFrameKeys.CONSTRAINTS_NEXT_TO_LAST_TAB))
          {
          String title = null;
          Icon icon = null;
          if (comp instanceof JComponent) {
              JComponent jcomp = (JComponent)comp;
              // The 10 px top empty border replaces any border the tab content already had.
              jcomp.setBorder(BorderFactory.createEmptyBorder(10,0,0,0));

              title = (String)jcomp.getClientProperty("title");
              icon = (Icon)jcomp.getClientProperty("icon");
          }

          if (constraints.equals(MainFrameKeys.CONSTRAINTS_NEXT_TAB))
            _tabbedPane.addTab(title, icon, comp);
          else if (constraints.equals(MainFrameKeys.CONSTRAINTS_NEXT_TO_LAST_TAB)) {
              // The new tab is inserted just before the current last tab: with 3 tabs it goes to
              // index 2, so the last tab stays last.
              int tabCount = _tabbedPane.getTabCount();
              _tabbedPane.insertTab(title, icon, comp, null, tabCount - 1);
          } else if (constraints.equals(MainFrameKeys.CONSTRAINTS_FIRST_TAB))
            _tabbedPane.insertTab(title, icon, comp, null, 0);

          // Disable the tab if the content of the tab is disabled

          if (!comp.isEnabled()) {
              // The tab is found again by identity, because the index depends on which insert
              // branch ran.
              _tabbedPane.setEnabledAt(_tabbedPane.indexOfComponent(comp), false);
          }

          comp.addPropertyChangeListener(_tabbedPane);
        } else {
            super.add(comp, constraints);
        }
    }

    public void addDebugMenu() {
      getJMenuBar().add(new DebugMenu());
    }

    public void setPopupMenuForTab(IView tab, JPopupMenu popup) {
      _tabbedPane.setPopupMenuAt(getTabIndex(tab), popup);
    }

    public void setTitleForTab(IView tab, String title) {
      _tabbedPane.setTitleAt(getTabIndex(tab), title);
    }

    /**
     * Selects a given tab
     */
    public void setSelectedTab(IView tab) {
      // Matching is by identity, and the method does nothing if the view is not a tab. Focus falls
      // back to the tabbed pane when the tab cannot take default focus.
      for (int i = 0; i < _tabbedPane.getTabCount(); i++) {
        JComponent comp = (JComponent)_tabbedPane.getComponentAt(i);
        if (comp == tab) {
          _tabbedPane.setSelectedIndex(i);
          if (!comp.requestDefaultFocus())
            _tabbedPane.requestFocus();
          break;
        }
      }
    }

    /**
     * Returns -1 when the view is not a tab, and that value is passed straight to the tabbed pane
     * by the two setters above.
     */
    private int getTabIndex(IView tab) {
      for (int i = 0; i < _tabbedPane.getTabCount(); i++) {
        JComponent comp = (JComponent)_tabbedPane.getComponentAt(i);
        if (comp == tab) {
          return i;
        }
      }
      return -1;
    }

    public IView getSelectedTab() {
      // Returns null when no tab is selected; the cast assumes every tab component implements
      // IView.
      Component tab = _tabbedPane.getSelectedComponent();
      return (IView)tab;
    }

    /**
     * Panel that shows a highlighted border while it holds the frame's focus
     */
    private static class FocusablePanel extends JPanel
      implements FocusListener, MouseListener, ContainerListener,
        PropertyChangeListener, ChangeListener {

        /**
         * Both borders are 2 px thick, so switching focus changes only the colour and never the
         * panel's insets.
         */
        private static final Border UNFOCUSED_BORDER = new LineBorder(Color.lightGray, 2);
        private static final Border FOCUSED_BORDER = new LineBorder(new Color(0,0,100), 2);

        private boolean _gotFocus = false;
        private XulWindow _ancestor;
        private Component _view = null;

        /**
         * The unfocused border is set first, so setFocus(false) changes nothing while
         * setFocus(true) swaps in the focused border. Listening to the ancestor's "focusPanel"
         * keeps each panel in step with the others.
         */
        public FocusablePanel(XulWindow ancestor, LayoutManager layout, boolean gotFocus) {
            super(layout);
            _ancestor = ancestor;
            ((Component)_ancestor).addPropertyChangeListener("focusPanel", this);
            setBorder(UNFOCUSED_BORDER);
            setFocus(gotFocus);
            addContainerListener(this);
            addMouseListener(this);
            addFocusListener(this);
        }

        private Object getFocusPanel() {
          return _ancestor.getClientProperty("focusPanel");
        }

        private void setFocusPanel(Object focusPanel) {
          _ancestor.putClientProperty("focusPanel",
                                      focusPanel);
        }

        private void setFocusView(IView view) {
          _ancestor.putClientProperty("focusView",
                                      view);
        }

        /**
         * Only this single-argument add records _view. For a JTabbedPane it also refreshes the
         * published view whenever the selection changes or a tab is added or removed. super.add
         * then fires componentAdded, which wires listeners into the whole child subtree.
         */
        public Component add(Component comp) {
          if (comp instanceof IView)
            _view = comp;
          else if (comp instanceof JTabbedPane) {
            _view = comp;
            JTabbedPane tabbedPane = (JTabbedPane)comp;
            tabbedPane.addChangeListener(this);
            tabbedPane.addContainerListener(new ContainerListener() {
              public void componentAdded(ContainerEvent e) {
                stateChanged(new ChangeEvent(_view));
              }

              public void componentRemoved(ContainerEvent e) {
                stateChanged(new ChangeEvent(_view));
              } });
          }

          return super.add(comp);
        }

        /**
         * Deferred with invokeLater so the tabbed pane's selection has settled before it is read.
         * The event source must be the JTabbedPane.
         */
        public void stateChanged(ChangeEvent e) {
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              Component comp = ((JTabbedPane)e.getSource()).getSelectedComponent();
              if (comp instanceof IView)
                setFocusView((IView)comp);
            }});
        }

        /**
         * Recursing over the subtree means a click or focus anywhere inside marks this panel. The
         * container listener on each nested container covers children added later.
         */
        private void addEventListenersFor(Component comp) {
            comp.addFocusListener(this);
            comp.addMouseListener(this);
            if (comp instanceof Container) {
                Container container = (Container)comp;
                container.addContainerListener(this);
                for (int i = 0; i < container.getComponentCount(); i++)
                    addEventListenersFor(container.getComponent(i));
            }
        }

        private void removeEventListenersFor(Component comp) {
            comp.removeFocusListener(this);
            comp.removeMouseListener(this);
            if (comp instanceof Container) {
                Container container = (Container)comp;
                container.removeContainerListener(this);
                for (int i = 0; i < container.getComponentCount(); i++)
                    removeEventListenersFor(container.getComponent(i));
            }
        }

        private void setFocus(boolean newValue) {
          if (newValue != _gotFocus) {
            _gotFocus = newValue;
            setBorder(_gotFocus ? FOCUSED_BORDER : UNFOCUSED_BORDER);
          }
        }

        // The frame's focus panel changed: update whether this
        // panel has the focus and, if so, publish its view
        public void propertyChange(PropertyChangeEvent e) {
          // A tabbed-pane _view is not an IView, so nothing is published here for it; its selected
          // tab is published through stateChanged instead.
          setFocus(e.getNewValue() == this);
          if (_gotFocus) {
            if (_view == null)
              setFocusView(null);
            else if (_view instanceof IView)
              setFocusView((IView)_view);
          }
        }

        public void componentAdded(ContainerEvent e) {
            addEventListenersFor(e.getChild());
        }

        public void componentRemoved(ContainerEvent e) {
            removeEventListenersFor(e.getChild());
        }

        public void focusGained(FocusEvent e) {
          // Temporary focus changes, such as switching windows or opening a popup, leave the focus
          // panel unchanged.
          if (e.isTemporary())
            return;

          if (getFocusPanel() == null || !getFocusPanel().equals(this)) {
            // Changing the property notifies every FocusablePanel through propertyChange, which
            // moves the highlight here.
            setFocusPanel(this);

          // If I'm a tabbed pane, set the focus to
          // the currently selected tab
            if (_view instanceof JTabbedPane)
              stateChanged(new ChangeEvent(_view));
          }
        }

        public void focusLost(FocusEvent e) {
        }


        public void mouseClicked(MouseEvent e) {
        }

        public void mousePressed(MouseEvent e) {
          if (getFocusPanel() == null || !getFocusPanel().equals(this)) {
            Component comp = e.getComponent();
            // When the clicked component does not accept focus on a mouse request, the panel asks
            // for its default focus target instead.
            if (comp instanceof JComponent && !((JComponent)comp).isRequestFocusEnabled()) {
                requestDefaultFocus();
            } else {
                comp.requestFocus();
            }

            // If I'm a tabbed pane, set the focus to
            // the currently selected tab
            if (_view instanceof JTabbedPane)
              stateChanged(new ChangeEvent(_view));
          }
        }

        public void mouseReleased(MouseEvent e) {
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }
    }

    /**
     * Returns 0 if not confirmed, 1 if confirmed with the client checkbox cleared, and 2 if
     * confirmed with it checked, which is the default.
     */
    public int showConfirmShutdownDialog() {
      ConfirmShutdownPane pane = new ConfirmShutdownPane(this);
      boolean confirmed = showConfirmBox(pane);
      if (confirmed)
        return pane._clientCB.isSelected() ? 2 : 1;
      else
        return 0;
    }

    private static class ConfirmShutdownPane extends JPanel {
      private JLabel _label;
      private JCheckBox _clientCB;
      private final MainFrame owner;

      ConfirmShutdownPane(MainFrame owner) {
        this.owner = owner;
        _label = new JLabel(owner.getString(SHUTDOWN_SERVER_KEY));
        _clientCB = new JCheckBox(owner.getString(SHUTDOWN_CLIENT_KEY));
        _clientCB.setSelected(true);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(_label);
        add(_clientCB);
      }
    }

    /**
     * Invokes a test GUI
     */
    public static void main(String[] args) {
        // Test launcher: because the frame ignores close requests, this listener exits the JVM on
        // close.
        JFrame frame = new MainFrame();
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                System.exit(0);
            }
        });
        frame.setVisible(true);
    }
}
