/*
 * Builds the "Debug" menu of developer tools, with items grouped by separators. Each item gets a
 * XulCommand listener that is built from one of the DebugMenuKeys action names, so the menu itself
 * only dispatches commands by name and does none of the work. The checkbox items keep their own
 * checked state between clicks. Implementing DebugMenuKeys lets the constructor use those names
 * without qualification.
 */
package com.braderex.newclient.view.main;

import com.braderex.common.gui.GUISwitch;
import com.braderex.newclient.framework.xul.XulCommand;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class DebugMenu extends JMenu implements DebugMenuKeys {
  private GUISwitch _debugFrameGUISwitch;

  public DebugMenu() {
    super("Debug");
    _debugFrameGUISwitch = new GUISwitch();
    // The same variable is reused for every item, since each listener is attached right after its
    // item is added.
    JMenuItem menuItem = null;

    // JMenu.add returns the item it was given, so the listener goes onto the same item that now
    // sits in the menu.
    menuItem = add(new JMenuItem("Open Topology File..."));
    menuItem.addActionListener(new XulCommand(ACTION_TOPO_FILE_OPEN));

    addSeparator();

    // The label asks the user to turn on % utilization mode first. Nothing in this menu enforces
    // that order.
    menuItem = add(new JCheckBoxMenuItem("Fake Performance Data - Turn On % Utilization Mode BEFORE Using This"));
    menuItem.addActionListener(new XulCommand(ACTION_PERFORMANCE_GENERATION));

    addSeparator();

    // Checkbox item, so it is toggled on and off, unlike the plain items that fire once per click.
    menuItem = add(new JCheckBoxMenuItem("3D View"));
    menuItem.addActionListener(new XulCommand(ACTION_3D_VIEW));

    addSeparator();

    menuItem = add(new JMenuItem("Dump Threads"));
    menuItem.addActionListener(new XulCommand(ACTION_DUMP_THREADS));

    menuItem = add(new JMenuItem("Dump graph text"));
    menuItem.addActionListener(new XulCommand(ACTION_PRINT_GRAPH));

    menuItem = add(new JMenuItem("Save graph"));
    menuItem.addActionListener(new XulCommand(ACTION_SAVE_GRAPH));

    addSeparator();

    menuItem = add(new JMenuItem("Print System Properties"));
    menuItem.addActionListener(new XulCommand(ACTION_PRINT_SYSTEM_PROPERTIES));

    menuItem = add(new JCheckBoxMenuItem("Enable Floatable MiniMap"));
    menuItem.addActionListener(new XulCommand(ACTION_ENABLE_FLOATABLE_MINIMAP));

    addSeparator();

    menuItem = add(new JMenuItem("Debug Control"));
    menuItem.addActionListener(new XulCommand(ACTION_DEBUG_CONTROL));

    menuItem = add(new JMenuItem("CoreModelBrowser"));
    menuItem.addActionListener(new XulCommand(ACTION_CORE_MODEL_BROWSER));

    menuItem = add(new JMenuItem("Show Server Debug GUI"));
    menuItem.addActionListener(new XulCommand(ACTION_SHOW_SERVER_DEBUG_GUI));

    menuItem = add(new JMenuItem("Clear Model"));
    menuItem.addActionListener(new XulCommand(ACTION_CLEAR_MODEL));

    menuItem = add(new JMenuItem("IP Echo"));
    menuItem.addActionListener(new XulCommand(ACTION_IP_ECHO));

    menuItem = add(new JMenuItem("Debug Flags"));
    menuItem.addActionListener(new XulCommand(ACTION_DEBUG_FLAGS));

    addSeparator();

    // Kept in its own group after the last separator, at the bottom of the menu.
    menuItem = add(new JMenuItem("Reload Resource Strings"));
    menuItem.addActionListener(new XulCommand(ACTION_DEBUG_RELOAD_STRINGS));
  }
}
