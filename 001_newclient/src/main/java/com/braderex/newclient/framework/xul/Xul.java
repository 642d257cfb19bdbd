/*
 * Gives XUL code one static entry point: most methods forward straight to the object returned by
 * XulManager.getXulManager(), so their results depend on that manager. The logging methods write
 * through Debug under the xul tag, and only when debugging is enabled. The nested Attribute, Value
 * and Element classes hold the attribute names, attribute values and element tag names that
 * definitions such as WindowDef use, so parsed XUL is matched against these strings.
 */
package com.braderex.newclient.framework.xul;

import com.braderex.common.debug.Debug;
import com.braderex.common.debug.DebugTag;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.util.Properties;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

public class Xul
{
         /**
          * Tag for every message this class logs; TRACE_TAG is created with it as its second
          * argument.
          */
         public static final
         DebugTag XUL_TAG = DebugTag.createDebugTag("xul", null);
         /**
          * Used only by trace, so its stack traces carry their own tag, apart from ordinary xul
          * messages.
          */
         public static final
         DebugTag TRACE_TAG = DebugTag.createDebugTag("trace", XUL_TAG);

         public static
         Frame getRootFrame()
         {
                 // Nothing is cached in this class; each call asks the manager again, so any
                 // change the manager makes shows on the next call.
                 return XulManager.getXulManager().getRootFrame();
         }

         public static
         Properties getGUIProperties()
         {
                 // Goes through the same manager call that WindowDef uses when a window persists
                 // its state.
                 return XulManager.getXulManager().getGUIProperties();
         }

         public static
         IBroadcaster getBroadcaster(String id)
         {
                 // Any node id can be passed; the cast throws ClassCastException when the node
                 // found is not an IBroadcaster, while a null result passes through as null.
                 return (IBroadcaster) XulManager.getXulManager().getNode(id);
         }

         public static
         Icon getIcon(String key)
         {
                 return XulManager.getXulManager().getIcon(key);
         }

         public static
         char getMnemonic(String key)
         {
                 return XulManager.getXulManager().getMnemonic(key);
         }

         public static
         KeyStroke getAccelerator(String key)
         {
                 return XulManager.getXulManager().getAccelerator(key);
         }

         public static
         String getString(String key)
         {
                 return XulManager.getXulManager().getString(key);
         }

         public static
         boolean keyExists(String key)
         {
                 // Lets a caller test a key before calling getString or the other resource lookups
                 // with it.
                 return XulManager.getXulManager().keyExists(key);
         }

         public static
         boolean getBoolean(String name)
         {
                 return XulManager.getXulManager().getBoolean(name);
         }

         public static
         Color getColor(String name)
         {
                 return XulManager.getXulManager().getColor(name);
         }

         public static
         XulCommand getCommand(String key)
         {
                 // Returns whatever command the manager has under key; WindowDef builds its own
                 // XulCommand for onwindowclosing instead of calling this.
                 return XulManager.getXulManager().getCommand(key);
         }

         public static
         Action getAction(String actionName)
         {
                 return XulManager.getXulManager().getAction(actionName);
         }

         public static
         void putAction(String actionName, Action action)
         {
                 // Pairs with getAction; both forward the action name to the manager unchanged.
                 XulManager.getXulManager().putAction(actionName, action);
         }

         public static
         void openDialog(String dialogFileName, Parameters params, WindowFeatures features)
         {
                 // File name, parameters and features are forwarded unchanged; WindowFeatures
                 // carries the title, modal, location, size and visible options.
                 XulManager.getXulManager().openDialog(dialogFileName, params, features);
         }

         public static
         void showWarnBox(Component parent, Object message)
         {
                 // The four message boxes differ only in the manager method they reach; only
                 // showInformBox takes a modal flag and only showConfirmBox returns a boolean.
                 XulManager.getXulManager().showWarnBox(parent, message);
         }

         public static
         void showErrorBox(Component parent, Object message)
         {
                 XulManager.getXulManager().showErrorBox(parent, message);
         }

         public static
         void showInformBox(Component parent, Object message, boolean modal)
         {
                 XulManager.getXulManager().showInformBox(parent, message, modal);
         }

         public static
         boolean showConfirmBox(Component parent, Object message)
         {
                 return XulManager.getXulManager().showConfirmBox(parent, message);
         }

         public static
         boolean isDebugEnabled()
         {
                 // XulCommand checks this before building its debug strings, so the concatenation
                 // is skipped when debugging is off; error, warn and debug still check it again
                 // themselves.
                 return Debug.isEnabled();
         }

         public static
         void error(String msg)
         {
                 // Errors are logged at Debug.CRITICAL with their own prefix, which sets them
                 // apart from warnings and debug lines in the same log.
                 if (isDebugEnabled())
                 {
                         Debug.println(Debug.CRITICAL, XUL_TAG, "*** xul error: " + msg);
                 }
         }

         public static
         void warn(String msg)
         {
                 if (isDebugEnabled())
                 {
                         // Warnings are logged at Debug.TEMPORARY with the "*** xul warn: "
                         // prefix.
                         Debug.println(Debug.TEMPORARY, XUL_TAG, "*** xul warn: " + msg);
                 }
         }

         public static
         void debug(String msg)
         {
                 if (isDebugEnabled())
                 {
                         // Debug lines use Debug.INFORMATIONAL, the same level trace uses.
                         Debug.println(Debug.INFORMATIONAL, XUL_TAG, "*** xul debug: " + msg);
                 }
         }

         public static
         void printStackTrace(Throwable e)
         {
                 if (isDebugEnabled())
                 {
                         // The throwable's own message is used as the label, so a throwable
                         // without one is logged with a null label; with debugging on, e must not
                         // be null, since getMessage is called on it first.
                         Debug.printStackTrace(Debug.CRITICAL, XUL_TAG, e.getMessage(), e);
                 }
         }

        public static void trace() {
               if (isDebugEnabled()) {
                 // Asks Debug for a stack trace with a fixed label under TRACE_TAG; it changes no
                 // state, so it can be called anywhere to see how execution reached that point.
                 Debug.printStackTrace(Debug.INFORMATIONAL,TRACE_TAG,"FOR TRACE ONLY");
               }
       }

         ////////////////////////////////////////////////////////////////////////////////

         public final static
         class Attribute
         {
                 /**
                  * Names of XUL attributes exactly as they appear on the parsed elements; lookups
                  * compare against these strings, so a misspelt attribute is simply not found.
                  */
                 public static final String ID = "id";
                 public static final String OBSERVES = "observes";		// broadcasters
                 public static final String ELEMENT = "element";
                 public static final String ATTRIBUTE = "attribute";
                 public static final String MAPTO = "mapto";

                 public static final String ICON = "icon";
                 public static final String SELECTEDICON = "selectedicon";
                 public static final String ROLLOVERICON = "rollovericon";
                 public static final String ROLLOVER = "rollover";
                 public static final String IMAGE = "image";
                 public static final String MNEMONIC = "mnemonic";
                 public static final String DISPLAYEDMNEMONIC = "displayedmnemonic";
                 public static final String ACCELERATOR = "accelerator";

                 public static final String TEXT = "text";
	         public static final String TOOLTIPTEXT = "tooltiptext";

                 public static final String CHECKED = "checked";
                 public static final String ENABLED = "enabled";
                 /**
                  * Equal to WindowFeatures.VISIBLE, so the attribute name and the feature key are
                  * the same string.
                  */
                 public static final String VISIBLE = "visible";
                 public static final String EDITABLE = "editable";
                 public static final String COLUMNS = "columns";
                 public static final String HORIZONTALALIGNMENT = "horizontalalignment";
                 public static final String ORIENTATION = "orientation";
                 public static final String STRING = "string";
                 public static final String MAXIMUM = "maximum";

                 public static final String PREFERREDWIDTH = "preferredwidth";
                 public static final String MINWIDTH = "minwidth";
                 public static final String MAXWIDTH = "maxwidth";

                 public static final String TYPE = "type";
                 public static final String GROUP = "group";
                 public static final String NAME = "name";

                 public static final String CLASS = "class";
                 public static final String CONSTRAINTS = "constraints";

                 public static final String COMMAND = "command";
                 public static final String ONCOMMAND = "oncommand";
                 public static final String POPUP = "popup";
                 public static final String CONTEXT = "context";
                 public static final String TOOLTIP = "tooltip";
                 public static final String DEFAULT = "default";

                 /**
                  * WindowDef reads title, width, height and onwindowclosing when it builds a
                  * frame; the onwindowclosing value is a command id, not code.
                  */
                 public static final String TITLE = "title";
                 /**
                  * WindowDef's broadcaster listener matches property change events against this
                  * name and hands the new value to setSubTitle.
                  */
                 public static final String SUBTITLE = "subtitle";
                 public static final String ONDIALOGACCEPT = "ondialogaccept";
                 public static final String ONDIALOGCANCEL = "ondialogcancel";
                 public static final String ONDIALOGAPPLY = "ondialogapply";
                 public static final String ONDIALOGHELP = "ondialoghelp";
                 public static final String ONWINDOWCLOSING = "onwindowclosing";

                 public static final String HELPKEY = "helpkey";
                 public static final String MODAL = "modal";
	         public static final String RESIZABLE = "resizable";
                 public static final String CACHED = "cached";
                 public static final String WIDTH = "width";
                 public static final String HEIGHT = "height";
                 public static final String DLGTYPE = "dlgtype";
                 public static final String BACKGROUND = "background";
                 public static final String FOREGROUND = "foreground";

                 public static final String SPANROWS = "spanrows";
                 public static final String SPANCOLUMNS = "spancolumns";

                 public static final String DATASOURCE = "datasource";
                 public static final String LABELFOR = "labelfor";
                 public static final String VISIBLEROWCOUNT = "visiblerowcount";
                 public static final String VISIBLECOLUMNCOUNT = "visiblecolumncount";

		public static final String ACTION = "action";
                public static final String COLLAPSIBLE = "collapsible";
                public static final String COLS = "cols";
                public static final String COLSPAN = "colspan";
                public static final String FLEX = "flex";
                public static final String HISTORY = "history";
                public static final String HORZ = "horz";
                public static final String HTEXTPOS = "htextpos";
                public static final String IND = "ind";
                public static final String LIST = "list";
                public static final String MAP = "map";
                public static final String MODIFIERS = "modifiers";
                public static final String OFFLINE = "offline";
                public static final String ORIENT = "orient";
 		public static final String PREPEND = "prepend";
                public static final String REF = "ref";
                public static final String ROWS = "rows";
                public static final String ROWSPAN = "rowspan";
                public static final String SORT = "sort";
                public static final String STYLE = "style";
                public static final String URL = "url";
                public static final String VALUE = "value";
                public static final String VERT = "vert";
                public static final String VTEXTPOS = "vtextpos";

        }

        ////////////////////////////////////////////////////////////////////////////////

        public final static
        class Value
        {
                /**
                 * Fixed attribute values; TRUE and FALSE are the strings "true" and "false", not
                 * Java booleans, so attribute text has to be compared against them as strings.
                 */
                public static final String ANONYMOUS = "anonymous";
                public static final String FALSE = "false";
                public static final String TRUE = "true";
                public static final String RADIO = "radio";
                public static final String CHECKBOX = "checkbox";
                /**
                 * ACCEPT, CANCEL, APPLY and HELP equal the endings of the ondialogaccept,
                 * ondialogcancel, ondialogapply and ondialoghelp attribute names.
                 */
                public static final String ACCEPT = "accept";
                public static final String CANCEL = "cancel";
                public static final String APPLY = "apply";
                public static final String HELP = "help";
                public static final String ENABLED = "enabled";
        }

        ////////////////////////////////////////////////////////////////////////////////

        public final static
        class Element
        {
                /**
                 * Tag names are matched as strings, so constants with equal values cannot be told
                 * apart: TABLECOLUMN and COLUMN are both "column", and TABLEROW and ROW are both
                 * "row".
                 */
                public static final String XUL = "xul";
                public static final String WINDOW = "window";
                public static final String MESSAGEDIALOG = "messagedialog";
                public static final String DIALOG = "dialog";
                public static final String CONTROLLER = "controller";
                public static final String VIEW = "view";
                public static final String VIEWREF = "viewref";
                public static final String VIEWSET = "viewset";
                public static final String PANEL = "panel";
		public static final String COMPONENT = "component";
                public static final String TABLE = "table";
                public static final String GRIDBAGTABLE = "gridbagtable";
                public static final String TABLECOLUMNHEADER = "header";
                public static final String TABLECOLUMN = "column";
                public static final String TABLEROW = "row";
                public static final String TABLECELL = "cell";
                public static final String DATA = "data";
                public static final String ITEM = "item";
                public static final String PROGRESSBAR = "progressbar";
                public static final String MENU = "menu";
                public static final String MENUBAR = "menubar";
                public static final String MENUITEM = "menuitem";
                public static final String MENUPOPUP = "menupopup";
                public static final String MENUREF = "menuref";
                public static final String MENUSEPARATOR = "menuseparator";
                public static final String TOOLBAR = "toolbar";
                public static final String TOOLBARBUTTON = "toolbarbutton";
                public static final String TOOLBARSEPARATOR = "toolbarseparator";
                public static final String GLUE = "glue";
                public static final String TEXTFIELD = "textfield";
                public static final String PASSWORDFIELD = "passwordfield";
		public static final String TEXTBOX = "textbox";
                public static final String COMBOBOX = "combobox";
                /**
                 * POPUP, COMMAND and OBSERVES have the same strings as the Attribute constants of
                 * those names, so each of these words can be both a tag and an attribute.
                 */
                public static final String POPUP = "popup";
                public static final String POPUPSET = "popupset";
                public static final String COMMAND = "command";
                public static final String BROADCASTERSET = "broadcasterset";
                public static final String BROADCASTER = "broadcaster";
                public static final String OBSERVES = "observes";
                public static final String PREDICATESET = "predicateset";
                public static final String PREDICATE = "predicate";
                public static final String AND = "and";
                public static final String OR = "or";
                public static final String NOT = "not";
                public static final String EQ = "eq";
                public static final String NE = "ne";
                public static final String GT = "gt";
                public static final String LT = "lt";

                public static final String ANIM = "anim";
                public static final String BOX = "box";
                public static final String BUTTON = "button";
                public static final String HYPERLINK = "hyperlink";
				public static final String CAPTION = "caption";
                /**
                 * Also equal to Value.CHECKBOX, so "checkbox" serves as both a tag name and an
                 * attribute value.
                 */
                public static final String CHECKBOX = "checkbox";
                public static final String RADIOBUTTON = "radiobutton";
                public static final String CHOICE = "choice";
                public static final String COLUMN = "column";
                public static final String COLUMNS = "columns";
                public static final String COMPONENTREF = "componentref";
                public static final String DISPLAYURL = "displayurl";
                public static final String ENTRY = "entry";
                public static final String GRID = "grid";
                public static final String GROUPBOX = "groupbox";
                public static final String HBOX = "hbox";
                public static final String ICON = "icon";
                public static final String KEY = "key";
                public static final String KEYSET = "keyset";
                public static final String LABEL = "label";
                public static final String MULTILABEL = "multilabel";
                public static final String LIST = "list";
                public static final String MAP = "map";
                public static final String PASSWORD = "password";
                public static final String PORTAL = "portal";
                public static final String PORTLET = "portlet";
                public static final String ROW = "row";
                public static final String ROWS = "rows";
                public static final String SEPARATOR = "separator";
                public static final String SPACER = "spacer";
                public static final String TAB = "tab";
                public static final String TABBOX = "tabbox";
                public static final String TABPANEL = "tabpanel";
                public static final String TABPANELS = "tabpanels";
                public static final String TABS = "tabs";
                public static final String TD = "td";
                public static final String TEXT = "text";
                public static final String TEXTAREA = "textarea";
                public static final String TR = "tr";
                public static final String VBOX = "vbox";
        }
}
