/*
 * Central registry and entry point for the XUL-driven Swing client. A single lazily created
 * instance holds window, dialog, view, popup, menu, node and data-source definitions keyed by id,
 * filled through the package-level add and put methods. load and postLoad read the resource
 * loader's document lists, and openWindow, openView and getPopup later turn the registered
 * definitions into live components. Strings, icons, images, accelerators and mnemonics are looked
 * up through the XulResourceLoader given to setResourceLoader, so that loader must be installed
 * before load or most lookups. The first Frame opened becomes the root frame, which owns ownerless
 * dialogs and holds application-wide actions.
 */
package com.braderex.newclient.framework.xul;

import com.braderex.newclient.framework.xul.dialog.XulDialog;
import com.braderex.newclient.framework.xul.widget.XulMenu;
import com.braderex.newclient.framework.xul.window.XulWindow;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.html.StyleSheet;

public class XulManager
{

    // ************************************************************************
    // Member Variables
    // ************************************************************************

    XulResourceLoader _loader;
    /**
     * The single shared instance, created on the first call to getXulManager and not reassigned
     * anywhere else in this class.
     */
    private static XulManager _manager;
    /**
     * Menus by key; holds both JMenu objects from addMenu and XulMenu objects from getUserMenu and
     * putUserMenu, so getUserMenu's cast needs the entry under its key to be a XulMenu.
     */
    private HashMap _menus = new HashMap(10);
    /**
     * Dialog, message-dialog and window definitions share this one map by id, so a later
     * definition whose id is already present replaces the earlier one, whatever its kind.
     */
    private HashMap _windows = new HashMap(20);
    private HashMap _dataSources = new HashMap();
    private HashMap _popups = new HashMap(10);
    private HashMap _views = new HashMap(10);
    /**
     * Registered nodes by id; nodes left with the default id anonymous overwrite each other here,
     * so only the last such node stays reachable through getNode.
     */
    private HashMap _nodes = new HashMap(20);
    /**
     * Caches each document name against the id of the first top-level node loaded from it, so
     * openWindow parses a given document only the first time it is opened.
     */
    private HashMap _xuls = new HashMap(20);
    Properties _guiProperties;

    // ************************************************************************
    // Constructors
    // ************************************************************************

    /**
     * Constructs an XulManager object.
     */
    private XulManager()
    {
    }

    /**
     * Creates the instance on first use; the wait-cursor event queue is pushed inside the same
     * null check, so it is installed once rather than stacked again on every call.
     */
    public static XulManager getXulManager()
    {
        if (_manager == null)
        {
            _manager = new XulManager();
            EventQueue waitQueue = new WaitCursorEventQueue(500);
            Toolkit.getDefaultToolkit().getSystemEventQueue().push(waitQueue);
        }
        return _manager;
    }

    /**
     * Sets the resource loader for this instance of XUL manager.
     * <p>
     *
     * @param newLoader resource loader
     * @return the old resource loader
     */
    public XulResourceLoader setResourceLoader(XulResourceLoader newLoader)
    {
        XulResourceLoader oldLoader = _loader;
        _loader = newLoader;
        return oldLoader;
    }

    public Properties getGUIProperties()
    {
        return _guiProperties;
    }

    public void setGUIProperties(Properties properties)
    {
        _guiProperties = properties;
    }

    InputStream getInputStream(String name)
    {
        // A missing resource is reported through Xul.error and null is still returned, so callers
        // must handle null themselves.
        InputStream in = _loader.getInputStream(name);
        if (in == null)
            Xul.error("resource '" + name + "' not found");

        return in;
    }

    void addMenu(String key, JMenu menu)
    {
        _menus.put(key, menu);
    }

    void addPopupDef(PopupDef def)
    {
        _popups.put(def.getId(), def);
    }

    void addViewDef(ViewDef def)
    {
        _views.put(def.getId(), def);
    }

    void addNode(XulNode node)
    {
        _nodes.put(node.getId(), node);
    }

    void addDialogDef(DialogDef def)
    {
        _windows.put(def.getId(), def);
    }

    void addMessageDialogDef(MessageDialogDef def)
    {
        _windows.put(def.getId(), def);
    }

    void addWindowDef(WindowDef def)
    {
        _windows.put(def.getId(), def);
    }

    /**
     * Owner for dialogs opened without a controller, and the ActionManager used by the
     * controller-less putAction and getAction; it stays null until the first Frame window is
     * opened.
     */
    private static Frame _rootFrame = null;

    static Frame getRootFrame()
    {
        return _rootFrame;
    }

    private static void setRootFrame(Frame newRootFrame)
    {
        _rootFrame = newRootFrame;
        // Also makes it JOptionPane's root frame, so option panes shown with a null parent
        // component are owned by the same frame.
        JOptionPane.setRootFrame(newRootFrame);
    }

    void openDialog(IController controller, String xul)
    {
        openDialog(controller, xul, new Parameters());
    }

    void openDialog(IController controller, String xul, Parameters params)
    {
        openDialog(controller, xul, params, new WindowFeatures());
    }

    void openDialog(
        IController controller,
        String xul,
        Parameters params,
        WindowFeatures windowFeatures)
    {
        // Walks up from the controller's view container to its enclosing Frame; JOptionPane falls
        // back to its shared root frame when there is none, so the dialog is still given an owner.
        Frame owner = JOptionPane.getFrameForComponent(controller.getView().getContainer());
        openWindow(xul, params, windowFeatures, owner);
    }

    void openDialog(String xul, Parameters params, WindowFeatures windowFeatures)
    {
        // Without a controller the owner is the root frame, which is null until the first Frame
        // window has been opened.
        Frame owner = getRootFrame();
        openWindow(xul, params, windowFeatures, owner);
    }

    public void openWindow(String xul, Parameters params)
    {
        openWindow(xul, params, new WindowFeatures());
    }

    public void openWindow(String xul, Parameters params, WindowFeatures windowFeatures)
    {
        openWindow(xul, params, windowFeatures, null);
    }

    void openWindow(String xul, Parameters params, WindowFeatures windowFeatures, Frame owner)
    {
        // Resolves the document name to a window id, parsing the document only on first use; for
        // example, the first openWindow for a document whose first top-level element has id main
        // loads it and caches main, and later calls go straight to the lookup in _windows.
        String windowID = (String) _xuls.get(xul);
        if (windowID == null)
        {
            XulLoader xulLoader = new XulLoader(this);
            List tops = xulLoader.loadDocumentFile(xul);
            // Only the first top-level node's id is used; any further top-level nodes in the same
            // document are loaded but not opened here, and an empty result list would make this
            // get fail.
            XulNode node = (XulNode) tops.get(0);
            windowID = node.getId();
            _xuls.put(xul, windowID);
        }

        // The definition must have been registered under that id by addDialogDef,
        // addMessageDialogDef or addWindowDef while the document was loaded; otherwise an error is
        // reported and nothing opens.
        XulNode def = (XulNode) _windows.get(windowID);
        if (def == null)
        {
            Xul.error("window definition '" + windowID + "' not found");
        }
        else
        {
            if (def instanceof DialogDef)
            {
                XulDialog dialog = ((DialogDef) def).createDialog(params, windowFeatures, owner);
                if (dialog != null)
                {
                    boolean modal = dialog.isModal();
                    // For a modal dialog setVisible blocks until the dialog is closed, so the
                    // selected option read next is the user's final choice; a modeless dialog
                    // returns at once and leaves params untouched.
                    dialog.setVisible(true);
                    if (modal)
                        params.setSelectedOption(dialog.getSelectedOption());
                }
            }
            else if (def instanceof MessageDialogDef)
            {
                ((MessageDialogDef) def).showDialog(params, windowFeatures, owner);
            }
            else if (def instanceof WindowDef)
            {
                Window window = ((WindowDef) def).createWindow(params, windowFeatures);
                // The first Frame opened becomes the root frame and keeps that role; later frames
                // and non-Frame windows do not change it.
                if (getRootFrame() == null && (window instanceof Frame))
                    setRootFrame((Frame) window);
                window.setVisible(true);
            }
        }
    }

    public void load()
    {
        XulLoader xulLoader = new XulLoader(this);

        // Each bootstrap entry is converted with toString and loaded as a document name, in the
        // loader's list order.
        Iterator it = _loader.getBootstrapEntries().iterator();
        while (it.hasNext())
            xulLoader.loadDocumentFile(it.next().toString());

        // The observe pass runs only after every bootstrap document has been loaded, so it sees
        // nodes registered by all of them; nodes other than PredicateDef and BroadcasterDef are
        // skipped.
        for (Iterator i = _nodes.values().iterator(); i.hasNext();)
        {
            Object obj = i.next();
            if (obj instanceof PredicateDef)
            {
                PredicateDef def = (PredicateDef) obj;
                def.observe();
            }
            else if (obj instanceof BroadcasterDef)
            {
                BroadcasterDef def = (BroadcasterDef) obj;
                def.observe();
            }
        }
    }

    public void postLoad()
    {
        XulLoader xulLoader = new XulLoader(this);

        // Post-load documents are loaded the same way but without an observe pass, so this method
        // does not make predicates or broadcasters defined only here start observing.
        Iterator it = _loader.getPostLoadEntries().iterator();
        while (it.hasNext())
            xulLoader.loadDocumentFile(it.next().toString());
    }

    public List loadViews(List list)
    {
        List ids = new ArrayList();
        XulLoader xulLoader = new XulLoader(this);
        // Each string is parsed as a document; every resulting top-level node must be a ViewDef or
        // the cast below fails, and the returned list holds their controller ids in the same
        // order.
        List views = xulLoader.loadDocumentStrings(list);
        Iterator i = views.iterator();
        while (i.hasNext())
        {
            ViewDef def = (ViewDef) i.next();
            ids.add(def.getControllerDef().getId());
        }
        return ids;
    }

    public static ActionManager getActionManager(Component comp)
    {
        Container parent = null;
        // A null component has no manager; a Container starts the search at itself, so a component
        // that is itself an ActionManager is returned directly, while other components start at
        // their parent.
        if (comp == null)
        {
            return null;
        }
        else if (comp instanceof Container)
        {
            parent = (Container) comp;
        }
        else
        {
            parent = comp.getParent();
        }

        while ((parent != null) && !(parent instanceof ActionManager))
        {
            if (parent instanceof JPopupMenu)
            {
                // A popup menu's parent chain does not lead back to the window that showed it, so
                // the search jumps to the invoking component and continues from there; a
                // non-Container invoker falls back to the popup's own parent.
                Component invoker = ((JPopupMenu) parent).getInvoker();
                if (invoker instanceof Container)
                {
                    parent = (Container) invoker;
                }
                else
                {
                    parent = parent.getParent();
                }
            }
            else
            {
                parent = parent.getParent();
            }
        }

        // Null when the top of the hierarchy is reached without finding an ActionManager.
        return (ActionManager) parent;
    }

    public Action getAction(IController controller, String key)
    {
        ActionManager manager = null;

        IView view = controller.getView();
        Container container = view.getContainer();
        // Unlike getActionManager, no parent walk happens: the manager is either the view
        // container itself or the one stored in its xul.actionManager client property, and without
        // either the result is null.
        if (container instanceof ActionManager)
        {
            manager = (ActionManager) container;
        }
        else if (container instanceof JComponent)
        {
            JComponent jcomp = (JComponent) container;
            manager = (ActionManager) jcomp.getClientProperty("xul.actionManager");
        }

        Action action = null;
        if (manager != null)
            action = manager.getAction(key);

        return action;
    }

    void putAction(String key, Action value)
    {
        // The root frame must implement ActionManager for this cast to succeed; before any Frame
        // window is opened the action is not stored.
        ActionManager manager = (ActionManager) getRootFrame();
        if (manager != null)
        {
            manager.putAction(key, value);
        }
    }

    public Action getAction(String key)
    {
        ActionManager manager = (ActionManager) getRootFrame();
        if (manager != null)
        {
            return manager.getAction(key);
        }
        else
        {
            return null;
        }
    }

    void putAction(IController controller, String key, Action value)
    {
        // Finds the manager the same way as getAction(IController, String); when none is found the
        // action is not stored and no error is reported.
        ActionManager manager = null;

        IView view = controller.getView();
        Container container = view.getContainer();
        if (container instanceof ActionManager)
        {
            manager = (ActionManager) container;
        }
        else if (container instanceof JComponent)
        {
            JComponent jcomp = (JComponent) container;
            manager = (ActionManager) jcomp.getClientProperty("xul.actionManager");
        }

        if (manager != null)
            manager.putAction(key, value);
    }

    XulController findSubController(IController main, String key)
    {
        return null;
    }

    Icon getIcon(String key)
    {
        // A missing loader is treated like a missing key: the error is reported and null returned.
        Icon icon = (_loader == null) ? null : _loader.getIcon(key);

        if (icon == null)
            Xul.error("icon resource key '" + key + "' not found");

        return icon;
    }

    Image getImage(String key)
    {
        Image image = _loader.getImage(key);

        if (image == null)
            Xul.error("image resource key '" + key + "' not found");

        return image;
    }

    String getString(String key)
    {
        // Without a resource loader (a window built outside the application) every key is missing.
        String value = (_loader == null) ? null : _loader.getString(key);

        if (value == null)
        {
            Xul.error("string resource key '" + key + "' not found");
            // A missing key yields a visible placeholder instead of null, e.g. key file.open.text
            // gives ***file.open.text***, so callers never receive null from this method.
            return "***" + key + "***";
        }
        return value;
    }

    boolean keyExists(String key)
    {
        String value = _loader.getString(key);

        // An empty string still counts as existing; only a null from the loader means the key is
        // absent.
        return (value != null);
    }

    KeyStroke getAccelerator(String key)
    {
        String value = _loader.getString(key);

        if (value == null)
        {
            Xul.error("accelerator resource key '" + key + "' not found");
            return null;
        }
        else
        {
            // The resource value uses KeyStroke's text format, e.g. control S; a value it cannot
            // parse yields null without an error report here.
            return KeyStroke.getKeyStroke(value);
        }
    }

    char getMnemonic(String key)
    {
        String value = _loader.getString(key);

        if (value == null || value.length() == 0)
        {
            Xul.error("mnemonic resource key '" + key + "' not found");
            return 0;
        }
        else
        {
            // Only the first character is used, e.g. a value of File gives F; a missing or empty
            // value reports an error and returns the zero character.
            return value.charAt(0);
        }
    }

    boolean getBoolean(String s)
    {
        if (s == null)
        {
            return false;
        }

        // Comparison ignores case and surrounding spaces, e.g. Yes padded with spaces gives true;
        // any other text, including 1, gives false.
        s = s.toLowerCase().trim();
        if (s.equals("true") || s.equals("yes") || s.equals("on"))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    Color getColor(String key)
    {
        // The key is first tried as a look-and-feel color name such as Panel.background, then
        // parsed as a CSS color such as red or #ff0000; an error is reported and null returned
        // only when both fail.
        Color color = UIManager.getColor(key);

        if (color == null)
        {
            color = new StyleSheet().stringToColor(key);

            if (color == null)
            {
                Xul.error("color resource key '" + key + "' not found");
            }
        }

        return color;
    }

    XulCommand getCommand(String id)
    {
        return new XulCommand(id);
    }

    XulMenu getUserMenu(String key)
    {
        // Creates and registers an empty XulMenu on the first request, so every caller asking for
        // the same key afterwards gets the same menu instance.
        XulMenu menu = (XulMenu) _menus.get(key);

        if (menu == null)
        {
            putUserMenu(key, (menu = new XulMenu(key)));
        }

        return menu;
    }

    void putUserMenu(String key, XulMenu value)
    {
        _menus.put(key, value);
    }

    void putDataSource(String key, Object value)
    {
        _dataSources.put(key, value);
    }

    Object getDataSource(String key)
    {
        return _dataSources.get(key);
    }

    public XulNode getNode(String id)
    {
        return (XulNode) _nodes.get(id);
    }

    JPopupMenu getPopup(String key)
    {
        PopupDef def = (PopupDef) _popups.get(key);
        // The popup is built by the definition's createPopupMenu; a missing definition reports an
        // error and yields null.
        if (def == null)
        {
            Xul.error("popup definition '" + key + "' not found");
        }
        else
        {
            return def.createPopupMenu();
        }

        return null;
    }

    XulController getController(IView view)
    {
        // The controller is read from the xul.controller client property of the three known view
        // types; any other IView implementation yields null.
        if (view instanceof XulView)
        {
            return (XulController) ((XulView) view).getClientProperty("xul.controller");
        }
        else if (view instanceof XulWindow)
        {
            return (XulController) ((XulWindow) view).getClientProperty("xul.controller");
        }
        else if (view instanceof XulDialog)
        {
            return (XulController) ((XulDialog) view).getClientProperty("xul.controller");
        }

        return null;
    }

    void openView(XulController parentController, String viewKey, Parameters params)
    {
        IView parentView = parentController.getView();

        // The action manager is found by walking up from the parent's container, and the new view
        // is added to that same container with its definition's layout constraints.
        ActionManager actionManager = getActionManager(parentView.getContainer());

        XulView childView = createView(viewKey, params, actionManager, parentView.getContainer());
        if (childView == null)
            return;

        XulController childController = (XulController) childView.getClientProperty("xul.controller");

        if (childController != null)
        {
            // Registering the child controller lets the parent track it until closeView removes
            // it; a view without a controller property is still shown but not registered.
            parentController.addSubController(childController);
        }
    }

    void closeView(XulController parentController, IView view)
    {
        // The view's container must currently have a parent; it is detached from the component
        // tree before its controller is unregistered.
        Container parent = view.getContainer().getParent();
        parent.remove(view.getContainer());

        XulController controller = getController(view);
        if (controller != null)
            parentController.removeSubController(controller);
    }

    XulView createView(String key, Parameters params, ActionManager actionManager, Container owner)
    {
        ViewDef def = (ViewDef) _views.get(key);
        if (def == null)
        {
            Xul.error("view definition '" + key + "' not found");
        }
        else
        {
            XulView view = def.createView(params, actionManager);
            // The view is added to the owner only when the definition produced one; the overload
            // below creates a view without adding it anywhere.
            if (view != null)
                owner.add(view, def.getConstraints());

            return view;
        }

        return null;
    }

    XulView createView(String key, Parameters params, ActionManager actionManager)
    {
        ViewDef def = (ViewDef) _views.get(key);
        if (def == null)
        {
            Xul.error("view definition '" + key + "' not found");
        }
        else
        {
            return def.createView(params, actionManager);
        }

        return null;
    }

    void showWarnBox(Component parentComponent, Object message)
    {
        Xul.trace();
        // The title comes from the common.message.title.text resource through getString, so a
        // missing key shows the placeholder title instead of failing.
        String title = getString("common.message.title.text");

        JOptionPane.showMessageDialog(
            parentComponent,
            message,
            title,
            JOptionPane.WARNING_MESSAGE);
    }

    void showErrorBox(final Component parentComponent, final Object message)
    {
        Xul.trace();
        final String title = getString("common.message.title.text");

        // Swing dialogs belong on the event dispatch thread: on it the dialog is shown directly,
        // otherwise invokeAndWait runs it there and blocks the calling thread until the user
        // closes it.
        if (SwingUtilities.isEventDispatchThread())
        {
            JOptionPane.showMessageDialog(
                parentComponent,
                message,
                title,
                JOptionPane.ERROR_MESSAGE);
        }
        else
        {
            try
            {
                SwingUtilities.invokeAndWait(new Runnable()
                {
                    public void run()
                    {
                        JOptionPane.showMessageDialog(
                            parentComponent,
                            message,
                            title,
                            JOptionPane.ERROR_MESSAGE);
                    }
                });
            }
            catch (Exception ex)
            {
                // An interruption or a failure inside the dialog code is only logged, and the
                // caller continues as if the box had been shown.
                Xul.printStackTrace(ex);
            }
        }
    }

    void showInformBox(Component parentComponent, Object message, boolean modal)
    {
        Xul.trace();
        String title = getString("common.message.title.text");

        if (modal)
        {
            JOptionPane.showMessageDialog(
                parentComponent,
                message,
                title,
                JOptionPane.INFORMATION_MESSAGE);
        }
        else
        {
            JDialog dialog = new JOptionPane(message, JOptionPane.INFORMATION_MESSAGE)
                .createDialog(parentComponent, title);
            // The dialog is built here so that setVisible returns at once, letting the caller keep
            // running while the message stays on screen.
            dialog.setModal(false);
            dialog.setVisible(true);
        }
    }

    boolean showConfirmBox(Component parentComponent, Object message)
    {
        Xul.trace();
        String title = getString("common.message.title.text");

        int option = JOptionPane.showConfirmDialog(
            parentComponent,
            message,
            title,
            JOptionPane.YES_NO_OPTION);
        // Only an explicit Yes returns true; both No and closing the dialog give false.
        return (option == JOptionPane.YES_OPTION);
    }


    // ************************************************************************
    // Methods
    // ************************************************************************

    public static void main(String[] args)
    {
    }

}
