/*
 * Switches Swing widgets between a normal and a "Lite" presentation: buttons, menu items, tabs and
 * table column headers get a Lite icon, text, listener or header renderer, and their normal state
 * is restored when Lite mode is turned off. Factory methods save each widget's original icons,
 * listener, text or header renderer as client properties, apply the current mode, and register the
 * widget by weak reference in a lazily created registry. The registry listens to the ILite
 * authority given to setLiteAuthority, and on each change it reflectively calls the static update
 * overload that matches each live widget's class. Until an authority is set, widgets are treated
 * as not Lite.
 */
package com.braderex.newclient.view.discovery;

import com.braderex.common.debug.Debug;
import com.braderex.common.gui.ConnexTable;
import com.braderex.common.gui.TableSorter;
import com.braderex.common.util.ClassMap;
import com.braderex.common.util.ILite;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public final class WidgetFactory
{
    private static final String _UPDATE_METHOD_NAME = "update";

    /**
     * Client property keys under which per-widget Lite state is kept. This one holds the Set of
     * Integer indices of tabs added through addTab.
     */
    private static final String _LITE_TAB_CLIENT_PROPERTY =
    "LiteTab";

    private static final String _LITE_TAB_ACTION_CLIENT_PROPERTY =
    "LiteTabAction";

    private static final String _LITE_TAB_LISTENER_PROPERTY =
    "LiteTabListener";

    /**
     * Holds the Set of model column indices; the same string followed by a column number is also
     * the key for that column's saved header renderer.
     */
    private static final String _LITE_TABLE_COLUMN_CLIENT_PROPERTY =
    "LiteColumn";

    private static final String _LITE_ACTION_CLIENT_PROPERTY =
    "LiteAction";

    private static final String _LITE_ORIGINAL_ACTION_CLIENT_PROPERTY =
    "LiteOrigAction";

    private static final String _LITE_ORIGINAL_ICON_CLIENT_PROPERTY =
    "LiteIcon";

    private static final String _LITE_ORIGINAL_SEL_ICON_CLIENT_PROPERTY =
    "LiteIconSel";

    private static final String _LITE_ORIGINAL_TEXT_CLIENT_PROPERTY =
    "LiteOrigText";

    private static final String _LITE_TEXT_CLIENT_PROPERTY =
    "LiteText";

    /**
     * Tracks every widget handed out or configured here, by weak reference, and pushes Lite mode
     * changes to them as the ChangeListener registered with the authority.
     */
    private static class _WidgetRegistry implements ChangeListener 
    {
        /**
         * Maps a component class to one of this factory's static "update" methods, which
         * _updateLiteComponents looks up by the component's runtime class.
         */
        private ClassMap _updateMethodMap = 
            ClassMap.reflectClassMap(
            WidgetFactory.class,
            _UPDATE_METHOD_NAME);

        private Collection _liteComponents = 
                new ArrayList();

        /**
         * Reads the new mode from the event source, so the source must be the ILite authority; any
         * other source is logged and ignored.
         */
        public void stateChanged(ChangeEvent ev) {
            Object source = ev.getSource();
            if ( !(source instanceof ILite) ) {
                Debug.printStackTrace(Debug.CRITICAL,
                "Non-ILite object calling stateChanged() "+
                "in Lite component registry");
                return;
            }
            _updateLiteComponents(((ILite)source).isLite());
        }

        /**
         * Every _REFERENCE_CLEANUP_INTERVAL calls the counter reaches 120, is reset to 0 and the
         * list is culled before the new reference is appended, so dead references do not build up
         * between mode changes.
         */
        void add( Component component ) {
            // Occasionally purge the list of WeakReference objects
            _widgetCounter++;
            if (_widgetCounter%_REFERENCE_CLEANUP_INTERVAL==0) {
                _widgetCounter = 0;
                _cullRegistry();
            }
            _liteComponents.add(
                new WeakReference(component));
        }
        /**
         * Rebuilds the list with only the references whose widgets have not yet been garbage
         * collected.
         */
        private void _cullRegistry() {
            Debug.println(
                "Culling Lite component registry, "+
                 _liteComponents.size()+" references");
            Collection culledCollection = 
                new ArrayList();
            Iterator itr = _liteComponents.iterator();
            while(itr.hasNext()) {
                Object o = itr.next();
                Debug.println("Checking "  + o.getClass().getName());
                Reference r = (Reference) o;
                if (r.get() != null) {
                    culledCollection.add(r);
                }
            }
            _liteComponents = null;
            _liteComponents = culledCollection;
        }
        /**
         * Calls the matching static update method on each live widget, passing the component and
         * the mode as a Boolean; a null target is used because update is static. Cleared
         * references are skipped during the loop and removed afterwards by one cull, so the list
         * is not changed while it is being iterated.
         */
        private void _updateLiteComponents(boolean isLite) {
            boolean clearedReference = false;
            Boolean bIsLite = new Boolean(isLite);
            Iterator itr = _liteComponents.iterator();
            while(itr.hasNext()) {

                Reference r = (Reference) itr.next();
                if (r.get() == null) 
                { clearedReference = true; continue; }
                
                Component comp = (Component) r.get();

                Method method = (Method)
                    _updateMethodMap.get(comp.getClass());

                try {
                    method.invoke( 
                        null, 
                        new Object[] { comp, bIsLite });
                } catch (IllegalAccessException ex) {
                    Debug.printStackTrace(Debug.CRITICAL,
                        "Failed to invoke Lite component update method", 
                        ex);
                }
                catch (InvocationTargetException ex) {
                    Debug.printStackTrace(Debug.CRITICAL,
                        "Failed to invoke Lite component update method", ex);
                }
            }
            if ( clearedReference ) { _cullRegistry(); }
        }
    }

    private static final LiteAction _LITE_ACTION =
            new LiteAction();

    private static final boolean _DEFAULT_LITE_ACTIONS_ENABLED = true;
    /**
     * Number of registry additions between culls of cleared weak references.
     */
    private static final int _REFERENCE_CLEANUP_INTERVAL = 120;

    /**
     *  Whether tabs added without an explicit flag act as Lite action tabs
     */
    private static final boolean _TABS_DEFAULT_TO_LITE_ACTION = false;

    /**
     * Shared by all registry add calls; it counts additions since the last periodic cull.
     */
    private static int _widgetCounter = 0;
    private static _WidgetRegistry _widgetRegistry = 
        (_WidgetRegistry) null;

    /**
     * Source of the current mode; stays null until setLiteAuthority is called.
     */
    private static ILite _liteAuthority =
            (ILite) null;

    /**
     * Installed once per tabbed pane that has a Lite action tab. In Lite mode, selecting such a
     * tab runs the Lite action and moves the selection back instead of showing the tab.
     */
    private static class _TabChangeListener implements ChangeListener {

        /**
         * Index of the last tab that was shown normally; the target for rolling back.
         */
        private int _lastSelection = 0;

        _TabChangeListener() { }

        public void stateChanged(ChangeEvent ev) {
            Object source = ev.getSource();
            if (!(source instanceof JTabbedPane)) {
                Debug.println( Debug.CRITICAL, 
                    "Non-JTabbedPane source of tab change event");
                return;
            }
            JTabbedPane tabbedPane = (JTabbedPane) source;
            int index = tabbedPane.getSelectedIndex();

            // Perform the action of the Lite action/tab

            if (_isLite() && _isLiteActionTab(tabbedPane, index)) {

                // Detached during the rollback because setSelectedIndex fires another change
                // event, which would otherwise re-enter this method.
                tabbedPane.removeChangeListener(this);

                // Roll back to the previous selection unless it was
                // also an action tab
                boolean changedSelection = false;
                // Example: last shown tab 1, user clicks action tab 3; tab 1 is selected again and
                // _lastSelection stays 1.
                if (!_isLiteActionTab(tabbedPane, _lastSelection)) {
                    tabbedPane.setSelectedIndex(_lastSelection);
                    changedSelection = true;
                }

                // Otherwise fall back to the first tab if it is not
                // a Lite tab
                if (!changedSelection && !_isLiteTab(tabbedPane,0)) {
                    tabbedPane.setSelectedIndex(0);
                    _lastSelection = 0;
                }

                tabbedPane.addChangeListener(this);

                WidgetFactory.getLiteAction().
                        performAction(tabbedPane);
                return;
            }

            // Only reached for a normal selection or outside Lite mode, so the rollback target is
            // never an action tab that was intercepted.
            _lastSelection = index;
        }

        final int getLastSelectedIndex() { 
            return _lastSelection; 
        }
    }

    private WidgetFactory() { }

    /**
     * Lite mode swaps in the Lite action (unless disabled through enableLiteAction), the Lite icon
     * and any Lite text; otherwise the saved original listener, icons and text are restored. Both
     * branches remove the listener they add first, so repeated calls do not stack listeners.
     */
    public static void update(AbstractButton button, boolean isLite) {

        if (isLite) {

            button.removeActionListener((ActionListener)
                button.getClientProperty(
                  _LITE_ORIGINAL_ACTION_CLIENT_PROPERTY));
            button.removeActionListener(getLiteAction());

            Boolean b = (Boolean)
                button.getClientProperty( _LITE_ACTION_CLIENT_PROPERTY);
            // With no flag set, _DEFAULT_LITE_ACTIONS_ENABLED (true) applies, so buttons use the
            // Lite action unless it is turned off explicitly.
            boolean liteEnabled = b == null 
                    ? _DEFAULT_LITE_ACTIONS_ENABLED : b.booleanValue();

            button.addActionListener(liteEnabled 
                    ? (ActionListener) getLiteAction() 
                    : (ActionListener) button.getClientProperty(
                            _LITE_ORIGINAL_ACTION_CLIENT_PROPERTY));

            button.setIcon(liteEnabled 
                    ? getLiteIcon() 
                    : (Icon) button.getClientProperty(
                            _LITE_ORIGINAL_ICON_CLIENT_PROPERTY));

            button.setSelectedIcon(liteEnabled 
                    ? getLiteIcon() 
                    : (Icon) button.getClientProperty(
                            _LITE_ORIGINAL_SEL_ICON_CLIENT_PROPERTY));

            String text =(String)
                    button.getClientProperty(_LITE_TEXT_CLIENT_PROPERTY);            

            if (text != null) { button.setText(text); }
        } else {

            button.removeActionListener(getLiteAction());

            ActionListener l = (ActionListener) 
                button.getClientProperty(
                  _LITE_ORIGINAL_ACTION_CLIENT_PROPERTY);

            // Removing the listener first avoids having it attached twice
            button.removeActionListener( l );

            button.addActionListener( l );

            button.setIcon( (Icon) button.getClientProperty(
                    _LITE_ORIGINAL_ICON_CLIENT_PROPERTY) );

            button.setSelectedIcon(  (Icon) button.getClientProperty(
                    _LITE_ORIGINAL_SEL_ICON_CLIENT_PROPERTY) );

            String text = (String)
                  button.getClientProperty(_LITE_ORIGINAL_TEXT_CLIENT_PROPERTY );

            if (text != null) {
                button.setText(text);
            }
        }
    }

    /**
     * Puts the Lite icon on every tab registered as Lite, or clears it, and then moves the
     * selection off a Lite tab. The target is the listener's last normal selection if that is not
     * a Lite tab, else tab 0 if that is not a Lite tab; otherwise the selection is kept.
     */
    public static void update(JTabbedPane tabbedPane, boolean isLite) {

        Collection c = (Collection) tabbedPane.getClientProperty(_LITE_TAB_CLIENT_PROPERTY);
        if ( c == null ) { return; }

        Iterator itr = c.iterator();
        while( itr.hasNext()) {
            int index = ((Integer) itr.next()).intValue();
            Icon icon = isLite ? getLiteIcon() : null;
            tabbedPane.setIconAt(index, icon);
        }

        int index = tabbedPane.getSelectedIndex();

        if (_isLiteTab(tabbedPane, index)) {
            boolean changedSelection = false;
            _TabChangeListener l = (_TabChangeListener)
                    tabbedPane.getClientProperty(_LITE_TAB_LISTENER_PROPERTY);

            if(l != null) {
                index = l.getLastSelectedIndex();
                if (!_isLiteTab(tabbedPane, index)) {
                    tabbedPane.setSelectedIndex( index );
                    changedSelection = true;
                }
            }

            if (!changedSelection && !_isLiteTab(tabbedPane, 0)) { 
                tabbedPane.setSelectedIndex(0);
            }
        }
    }

    /**
     * For each registered model column, sets the Lite header renderer or the saved original one
     * and blocks or unblocks sorting on it in the table's sorter, if there is one. The stored
     * index is a model index and is converted to the current view position before the column is
     * looked up.
     */
    public static void update( ConnexTable table, boolean isLite) {

        Collection c = (Collection) ((JComponent) table).getClientProperty(_LITE_TABLE_COLUMN_CLIENT_PROPERTY);
        if ( c == null ) { return; }

        TableSorter ts = table.getTableSorter();

        Iterator itr = c.iterator();
        while( itr.hasNext()) {
            int index = ((Integer) itr.next()).intValue();

            TableCellRenderer r = isLite
                    ? getLiteHeaderRenderer()
                    : (TableCellRenderer) ((JComponent) table).getClientProperty(_LITE_TABLE_COLUMN_CLIENT_PROPERTY+String.valueOf(index));

            // Map table model column to table view index;
            index = ((JTable) table).convertColumnIndexToView(index);
            ((JTable) table).getColumnModel().getColumn(index).setHeaderRenderer(r);

            if (ts != null) {

                if (isLite) {

                    ts.addBlockedColumn(index);
                } else {

                    ts.removeBlockedColumn(index);
                }
            }
        }
    }

    /**
     * Fallback overload for component types with no dedicated update; it only logs the class name.
     */
    public static void update(JComponent component, boolean isLite) {

        Debug.println( Debug.CRITICAL, 
            "This component type not supported for Lite: " +
            component.getClass().getName());
    }
    /**
     * Also registers the shared registry as a listener, so widgets follow later mode changes;
     * authority must not be null.
     */
    public static void setLiteAuthority(ILite authority) {

        _liteAuthority = authority;
        authority.addLiteChangeListener(_getWidgetRegistry());
    }
    /**
     * Original icons and listener are saved before update runs, because update reads them back to
     * restore the normal state. The button is then set to the current mode and registered for
     * later changes.
     */
    public static JRadioButton getJRadioButton(
        String name, 
        ActionListener listener ) {

        JRadioButton rb = new JRadioButton( name );
        rb.putClientProperty( 
            _LITE_ORIGINAL_ICON_CLIENT_PROPERTY,
            rb.getIcon() );
        rb.putClientProperty( 
            _LITE_ORIGINAL_SEL_ICON_CLIENT_PROPERTY,
            rb.getSelectedIcon() );
        rb.putClientProperty( 
            _LITE_ORIGINAL_ACTION_CLIENT_PROPERTY, 
            listener);
        rb.addActionListener(listener);

        update(rb, _isLite());

        _getWidgetRegistry().add(rb);
        return rb;
    }
    /**
     * The Action is its own listener; its "Name" value becomes the label and must be present.
     */
    public static JRadioButton getJRadioButton(final Action action)
        { String name = action.getValue("Name").toString();
          return getJRadioButton(name, action);
        }

    /**
     * Same sequence as getJRadioButton: save originals, attach the listener, apply the current
     * mode, then register.
     */
    public static JMenuItem getJMenuItem(
        String name, 
        ActionListener listener ) {

        JMenuItem item = new JMenuItem( name );
        item.putClientProperty( 
            _LITE_ORIGINAL_ICON_CLIENT_PROPERTY, 
            item.getIcon() );
        item.putClientProperty( 
            _LITE_ORIGINAL_SEL_ICON_CLIENT_PROPERTY, 
            item.getSelectedIcon() );
        item.putClientProperty( 
            _LITE_ORIGINAL_ACTION_CLIENT_PROPERTY, 
            listener);
        item.addActionListener(listener);

        update(item, _isLite());

        _getWidgetRegistry().add(item);
        return item;
    }
    public static JMenuItem getJMenuItem(final Action action)
        { String name = action.getValue("Name").toString();
          return getJMenuItem(name, action);
        }

    /**
     * The current text is saved as the original before the Lite text is stored, and update then
     * shows whichever text fits the current mode.
     */
    public static void setLiteText(final AbstractButton button, final String liteText) {

        button.putClientProperty(
            _LITE_ORIGINAL_TEXT_CLIENT_PROPERTY,
            button.getText());

        button.putClientProperty(_LITE_TEXT_CLIENT_PROPERTY, liteText);

        update(button, _isLite());
    }

    /**
     *  Removes the default case of Lite buttons:
     *  that they use the LiteAction
     */
    public static void enableLiteAction(final JComponent component, final boolean b)
        { component.putClientProperty(_LITE_ACTION_CLIENT_PROPERTY,
            new Boolean(b));
        }

    /**
     * Uses _TABS_DEFAULT_TO_LITE_ACTION (false), so the tab is a Lite tab but not an action tab.
     */
    public static void addTab(JTabbedPane tabbedPane, 
            String title, Component component) {

        addTab( tabbedPane, title, component, _TABS_DEFAULT_TO_LITE_ACTION);
    }

    /**
     * Each tab added through here is marked as a Lite tab; liteAction also makes selecting it
     * trigger the Lite action in Lite mode.
     */
    public static void addTab(JTabbedPane tabbedPane, 
            String title, Component component, 
            boolean liteAction) {

        Set liteTabs = 
                (Set) tabbedPane.getClientProperty(_LITE_TAB_CLIENT_PROPERTY);
        if ( liteTabs == null) {
            liteTabs = new HashSet();
        }

        // The tab count before insertion is the index the new tab will get; with 2 tabs present
        // the new tab is index 2.
        int index = tabbedPane.getTabCount();

        liteTabs.add(new Integer(index));
        tabbedPane.putClientProperty(_LITE_TAB_CLIENT_PROPERTY, liteTabs);

        Set actionTabs = null;

        if (liteAction) {

            actionTabs = (Set) tabbedPane.getClientProperty(_LITE_TAB_ACTION_CLIENT_PROPERTY);
            if ( actionTabs == null) {
                actionTabs = new HashSet();
            }

            actionTabs.add(new Integer(index));

            // Add a listener if we have a Lite tab which is marked as
            // an action tab; one listener instance is shared per tabbed pane.

            ChangeListener l = (ChangeListener)
                tabbedPane.getClientProperty(
                _LITE_TAB_LISTENER_PROPERTY);

            if ( l == null ) { 
                l = new _TabChangeListener(); 
            }

            // One _TabChangeListener is kept per pane; removing it before adding keeps it attached
            // only once however many action tabs are added.
            tabbedPane.putClientProperty(_LITE_TAB_LISTENER_PROPERTY, l);

            tabbedPane.removeChangeListener( l);
            tabbedPane.addChangeListener( l);
        }

        // Associate Action tab set with tabbed pane
        if ( actionTabs != null && actionTabs.size() > 0) {
            tabbedPane.putClientProperty(
                _LITE_TAB_ACTION_CLIENT_PROPERTY, actionTabs);
        }

        // Must call "addTab" after configuring the tabbed pane
        tabbedPane.addTab(title, component);

        // Each call adds another weak reference to the same pane, so the pane is updated once per
        // tab added here on a mode change.
        _getWidgetRegistry().add(tabbedPane);

        // Applies the current mode right away, including moving the selection off a Lite tab.
        update(tabbedPane, _isLite());
    }

    /** 
     *  Call on the table *after* you have set the model
     */
    public static void setLiteColumn(ConnexTable table, int column) {

        ((JTable) table).getColumnCount();

        // The stored set holds model column indices; update maps them to view positions each time
        // it runs.
        String key = _LITE_TABLE_COLUMN_CLIENT_PROPERTY;

        Set liteCols = (Set) ((JComponent) table).getClientProperty(key);
        if (liteCols == null) {
            liteCols= new HashSet();
        }

        liteCols.add(new Integer(column));
        ((JComponent) table).putClientProperty(key, liteCols);

        // Example: column 3 saves its original header renderer under "LiteColumn3", which update
        // reads back when leaving Lite mode.
        key = key+String.valueOf(column);

        // map model column index to view index;
        column = ((JTable) table).convertColumnIndexToView(column);

        ((JComponent) table).putClientProperty(
                key, 
                ((JTable) table).getColumnModel()
                  .getColumn(column)
                  .getHeaderRenderer() );

        _getWidgetRegistry().add(table);

        update(table, _isLite());
    }

    /**
     * Not Lite when no authority has been set.
     */
    private static boolean _isLite() {

        return _liteAuthority == null 
            ? false 
            : _liteAuthority.isLite();
    }
    /**
     * Both this icon and the action are shared by every widget.
     */
    public static Icon getLiteIcon() {

        return LiteAction.getLiteIcon();
    }
    public static LiteAction getLiteAction() {

        return _LITE_ACTION;
    }
    /**
     * Created on first use, so widgets made before setLiteAuthority are tracked and the authority
     * receives the same registry.
     */
    private static _WidgetRegistry _getWidgetRegistry() {

        if (_widgetRegistry == null) {

            _widgetRegistry = new _WidgetRegistry();
        }

        return _widgetRegistry;
    }
    /**
     * Membership is checked with an Integer key, matching the Integer indices stored by addTab.
     */
    private static boolean _isLiteTab ( 
            JTabbedPane tabbedPane,
            int index) {

        Set liteTabs = (Set) 
                tabbedPane.getClientProperty(_LITE_TAB_CLIENT_PROPERTY);
        if ( liteTabs == null) { return false; }

        return liteTabs.contains(new Integer(index));
    }
    /**
     * True only for tabs added with liteAction set; returns false for panes with no action tabs.
     */
    private static boolean _isLiteActionTab(
            JTabbedPane tabbedPane, 
            int index) {

        Set liteTabs = (Set)
                tabbedPane.getClientProperty(
                    _LITE_TAB_ACTION_CLIENT_PROPERTY);

        if ( liteTabs == null) { return false; }

        return liteTabs.contains(new Integer(index));
    }
    /**
     * A new renderer is returned on each call, so columns do not share one instance.
     */
    public static TableCellRenderer getLiteHeaderRenderer()
        { return new _ConnexLiteTableHeaderRenderer(); }

    /**
     * Applies only in Lite mode and does not record the column in the Lite column set, so later
     * update calls do not revert this column; it also marks the column as not sortable.
     */
    public static void setLiteHeaderRenderer(
            ConnexTable cxTable,
            int column) {

        if (!_isLite()) { return; }

        TableColumnModel model = ((JTable) cxTable).getColumnModel();
        if ( model != null ) {
            TableColumn c = model.getColumn(column);
            if ( c != null ) {
                c.setHeaderRenderer(getLiteHeaderRenderer());
                cxTable.setColumnSortable(column, false);
            }
        }
    }

    /**
     * Header renderer that shows the Lite icon beside the header text and copies the table
     * header's colours and font so it looks like a normal header cell.
     */
    private static class _ConnexLiteTableHeaderRenderer
                            extends JLabel
                            implements TableCellRenderer 
    {
        private Icon _liteIcon = LiteAction.getLiteIcon();

        public void setEnabled(boolean b)
            { super.setEnabled(b); }
        /**
         * Starts with empty text and the Lite icon, left aligned, inside the look-and-feel header
         * cell border.
         */
        public _ConnexLiteTableHeaderRenderer() 
        {
            super( "", WidgetFactory.getLiteIcon(), JLabel.LEFT);

            //
            // Use the look-and-feel's table header cell border
            //
            Border border = UIManager.getBorder("TableHeader.cellBorder");
            setBorder(border);
        }
        public Component getTableCellRendererComponent(
            JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int column)
        {
            //
            // Grab JTableHeader stylistics so the cell
            // renderer looks transparent
            //
            if ( table != null ) {
                JTableHeader header = table.getTableHeader();
                if ( header != null ) {
                    setForeground(header.getForeground());
                    setBackground(header.getBackground());
                    setFont(header.getFont());
                    setOpaque(true);
                }
            }
    
            //
            // Add a little buffer between table and border
            //
            String text = value == null ? "" : value.toString();
            // Adds one leading space unless one is already there: "Price" becomes " Price", "
            // Price" stays as is, and a null value becomes " ".
            if ( text.length() == 0 || text.charAt(0) != ' ' ) {
                text = " " + text;
            }
            setText(text);
    
            return this;
        }
    }
}
