/*
 * Action names for the Debug menu. DebugMenu wraps each name it uses in a XulCommand and attaches
 * it to a menu item, so a menu item and its command share one string.
 */
package com.braderex.newclient.view.main;

public interface DebugMenuKeys {
  /**
   * Every value follows the "debug.<name>.action" pattern, which keeps these names apart from
   * other dialogs' keys such as the loopToHubDialog ones.
   */
  String ACTION_TOPO_FILE_OPEN = "debug.topoFileOpenAction.action";
  String ACTION_PERFORMANCE_GENERATION = "debug.performanceGeneration.action";
  String ACTION_3D_VIEW = "debug.3DView.action";
  String ACTION_NEW_LINK_ROUTER = "debug.newLinkRouter.action";
  String ACTION_DUMP_THREADS = "debug.dumpThreads.action";
  String ACTION_PRINT_GRAPH = "debug.dumpGraphText.action";
  String ACTION_SAVE_GRAPH = "debug.saveGraph.action";
  String ACTION_DEBUG_CONTROL = "debug.debugControl.action";
  String ACTION_CORE_MODEL_BROWSER = "debug.coreModelBrowser.action";
  String ACTION_SHOW_SERVER_DEBUG_GUI = "debug.showServerDebugGUI.action";
  String ACTION_CLEAR_MODEL = "debug.clearModel.action";
  String ACTION_DEBUG_FLAGS = "debug.debugFlags.action";
  String ACTION_PRINT_SYSTEM_PROPERTIES = "debug.printSystemProperties.action";
  String ACTION_ENABLE_FLOATABLE_MINIMAP = "debug.enableFloatableMiniMap.action";
  String ACTION_IP_ECHO = "debug.ipecho.action";
  String ACTION_DEBUG_RELOAD_STRINGS = "debug.reloadStrings.action";
  
}
