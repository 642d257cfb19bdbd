/*
 * Shows an editable server-address field with an arrow button, like a combo box, that opens a
 * popup table of ServerID rows with status, address, name and version columns. Choosing a row or
 * committing typed text goes through _setSelectedServer, which updates _selectedServerID, the
 * field text and the highlighted row, then notifies IServerIDPopupListener instances and starts
 * contacting the server. A _DirtyDocumentListener tracks user edits, and checkServerFieldForEdits
 * turns a dirty field into a selection, adding a new ServerID when the typed address parses but is
 * not yet listed. Programmatic text changes go through _setFieldText so they are not taken as user
 * edits, and _suspendListeners silences every notification while nested selections run.
 */
package com.braderex.newclient.view.session;

import com.braderex.common.coremodel.IPAddress;
import com.braderex.common.debug.Debug;
import com.braderex.common.debug.DebugTag;
import com.braderex.common.gui.CommonImageManager;
import com.braderex.common.gui.ConnexTableCellRenderer;
import com.braderex.common.gui.GUIUtil;
import com.braderex.common.gui.IListTableRow;
import com.braderex.common.gui.ListTable;
import com.braderex.common.gui.ListTableModel;
import com.braderex.common.gui.TableClickListener;
import com.braderex.common.gui.text.SingleLineStringDocument;
import com.braderex.common.platform.Platform;
import com.braderex.common.util.IPUtil;
import com.braderex.common.util.StringUtil;
import com.braderex.newclient.framework.xul.Xul;
import com.braderex.newclient.framework.xul.widget.XulTextBox;
import com.braderex.newclient.session.ServerID;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * The popup is a JPanel with a BorderLayout: the text field fills the centre and the arrow button
 * sits east. The JPopupMenu holding the table is shown and placed by hand relative to the button.
 */
public class ServerIDPopup extends JPanel {
    private static final DebugTag _TAG = DebugTag.createDebugTag("session", null);

    /**
     * The keys are built from a prefix, a part name and a suffix, so STATUS_KEY becomes
     * "connectToServerDialog.popup.status.text"; the four texts are looked up once, when the class
     * loads.
     */
    private static final String _KEY_PREFIX = "connectToServerDialog.popup.";
    private static final String _TEXT_POSTFIX = ".text";
    private static final String STATUS_KEY = _KEY_PREFIX + "status" + _TEXT_POSTFIX;
    private static final String ADDRESS_KEY = _KEY_PREFIX + "address" + _TEXT_POSTFIX;
    private static final String NAME_KEY = _KEY_PREFIX + "name" + _TEXT_POSTFIX;
    private static final String VERSION_KEY = _KEY_PREFIX + "version" + _TEXT_POSTFIX;

    private static final int _ICON_WIDTH = 45;
    private static final int _IP_WIDTH = 95;
    private static final int _VERSION_WIDTH = 65;

    private static final String[] _COLUMN_NAMES = new String[]{
            Xul.getString(STATUS_KEY),
            Xul.getString(ADDRESS_KEY),
            Xul.getString(NAME_KEY),
            Xul.getString(VERSION_KEY)
    };
    /**
     * The column classes pick the renderers set in the constructor: Integer for the status column
     * uses AvailabilityRenderer, String uses ConnexTableCellRenderer, and Object keeps the table
     * default.
     */
    private static final Class[] _COLUMN_CLASSES = {
            Integer.class, Object.class, String.class, String.class
    };


    protected JButton _popupButton;
    private ListTable _table = null;
    private JScrollPane _scrollPane = null;

    /**
     * Holds the current selection; it is set to null as soon as the user edits the field, and set
     * again only through _setSelectedServer or deleteSelectedServerID.
     */
    private ServerID _selectedServerID = null;

    protected JPopupMenu _popupMenu;
    protected XulTextBox _field;

    /**
     * Created lazily as a HashSet by _getServerIDPopupListeners, so each listener is stored once
     * and notification order is not defined.
     */
    private Collection _popupListeners = null;
    private _DirtyDocumentListener _dirtyDocListener = null;
    private _TableClickListener _tableClickListener = null;

    /**
     * Caps both the popup's width and its height in _getPopupBounds; the default leaves them
     * unlimited.
     */
    private int _maxWidth = Integer.MAX_VALUE;
    /**
     * Set when the rows or the size change, so the next arrow press shows the popup a second time
     * to take up the new bounds.
     */
    private boolean _resized = false;
    /**
     * Never shown; it only serves as a measure so the text field takes a combo box's preferred
     * height.
     */
    private JComboBox _referenceComboBox = new JComboBox();
    private ChangeListener _serverIDChangeListener = null;
    private _PopupListener _popupListener = null;
    /**
     * While true, every _fire method returns at once; checkServerFieldForEdits sets it around
     * _addServerID so only one typing event goes out.
     */
    private boolean _suspendListeners = false;

    private boolean _debug = false;


    public ServerIDPopup() {
        super();

        setLayout(new BorderLayout());

        // combo box text field, arrow as button edit field
        add(BorderLayout.CENTER, _field = new XulTextBox(null));
        // The Enter key is bound to an empty action name in the field's ancestor input map.
        _field.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                "");  // to get client default button to work
        _field.setEditable(true);
        setBorder(UIManager.getBorder("ServerIDPopup.outerBorder"));
        _field.setBorder(UIManager.getBorder("ServerIDPopup.textFieldBorder"));
        _field.setToolTipText(Xul.getString("connectToServerDialog.serverIP.text.tip"));
        SingleLineStringDocument doc = new SingleLineStringDocument();
        // The document limits the field to a single line of at most 256 characters.
        doc.setMaxLength(256);
        _field.setDocument(doc);
        _field.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent ev) {
            }

            // Losing focus commits any typed address, so moving to another control has the same
            // effect as choosing from the list.
            public void focusLost(FocusEvent ev) {
                checkServerFieldForEdits();
            }
        });

        // The button never takes focus, so clicking it leaves the caret in the text field.
        _popupButton = new JButton() {
            { setRequestFocusEnabled(false); }
            public boolean isFocusTraversable() { return false; }
        };
        _popupButton.setMargin(new Insets(2, 2, 2, 2));
        _popupButton.setIcon(CommonImageManager.getInstance().getIcon("widgets/down_arrow.gif"));
        _popupButton.addActionListener(new _ArrowListener());
        add(BorderLayout.EAST, _popupButton);

        // the popup
        _popupMenu = new JPopupMenu();
        // The table cannot request focus, so clicks in the popup do not pull focus from the field.
        _table = new ListTable() {
            { setRequestFocusEnabled(false); }
            public boolean isFocusTraversable() {
                return isRequestFocusEnabled();
            }
        };
        _table.setDefaultRenderer(Integer.class, new AvailabilityRenderer());
        _table.setDefaultRenderer(String.class, new ConnexTableCellRenderer());
        _table.setModel(new ListTableModel(_COLUMN_NAMES));
        _table.setColumnClass(_COLUMN_CLASSES);
        _table.getTableHeader().setReorderingAllowed(false);
        _table.getTableHeader().setResizingAllowed(false);
        _table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // the name column is wider on HP-UX and Linux
        int nameWidth = 143;
        // Any exception from the platform check is swallowed, leaving the 143-pixel name width.
        try {
            if (Platform.getPlatform().isHPUXPlatform() || Platform.getPlatform().isLinuxPlatform()) {
                nameWidth = 185;
            }
        } catch (Exception e) {
            // keep the default width
        }

        int[] prefWidths = new int[]{
                _ICON_WIDTH,    // status icon column
                _IP_WIDTH,    // IP address column
                nameWidth,      // server name column
                _VERSION_WIDTH   // version column
        };
        // The same widths are passed twice, so each column starts at its chosen width; together 45
        // + 95 + 143 + 65 = 348 pixels on most platforms, 390 on HP-UX and Linux.
        _table.setColumnSizes(prefWidths, prefWidths, null);
        // scroll pane
        _scrollPane = new JScrollPane(_table);
        _scrollPane.getViewport().setBackground(Color.white);
        _scrollPane.setBorder(null);
        _scrollPane.getViewport().setBorder(null);
        _popupMenu.add(_scrollPane);
        _tableClickListener = new _TableClickListener();
        _table.addTableClickListener(_tableClickListener);
        // Rows are as tall as the tallest availability icon, so every status image fits.
        _table.setRowHeight(AvailabilityRenderer.getMaxHeight());
        _table.setBorder(null);
        _dirtyDocListener = new _DirtyDocumentListener();
        _field.getDocument().addDocumentListener(_dirtyDocListener);

        // The button is given the field's height, and the field is then given a combo box's
        // height, so the widget lines up with real combo boxes in the same dialog.
        GUIUtil.setPreferredHeight(_popupButton, GUIUtil.getPreferredHeight(_field));
        GUIUtil.setMinimumHeight(_popupButton, GUIUtil.getPreferredHeight(_field));
        GUIUtil.setPreferredHeight(_field, GUIUtil.getPreferredHeight(_referenceComboBox));

        _serverIDChangeListener = new ServerIDPopup._ServerIDListener();
        // One _PopupListener records both when the popup closes and when the arrow is pressed;
        // _ArrowListener compares the two times.
        _popupListener = new _PopupListener(this);
        _popupMenu.addPopupMenuListener(_popupListener);
        _popupButton.addMouseListener(_popupListener);
    }

    synchronized void addServerIDPopupListener(IServerIDPopupListener l) {
        _getServerIDPopupListeners().add(l);
    }

    synchronized void removeServerIDPopupListener(IServerIDPopupListener l) {
        _getServerIDPopupListeners().remove(l);
    }

    /**
     * Synchronized together with add and remove, so the lazy creation runs once even if two
     * threads register at the same time.
     */
    private synchronized Collection _getServerIDPopupListeners() {
        if (_popupListeners == null) {
            _popupListeners = new HashSet();
        }
        return _popupListeners;
    }

    private void _setPopupVisible(boolean b) {
        _popupMenu.setVisible(b);
    }

    /**
     * An open popup is closed before disabling, so no table stays on screen for a widget that
     * cannot be used.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (_popupMenu.isVisible()) {
            _setPopupVisible(false);
        }
        _field.setEnabled(enabled);
        _popupButton.setEnabled(enabled);
    }

    /**
     * Rebuilds every row from the given list, in its order, and registers the change listener on
     * each ServerID so status changes repaint the table.
     */
    void setServerIDs(List serverIDs) {
        // The selection is read before the rows are cleared, so it can be restored after the
        // rebuild.
        ServerID selectedServerID = getSelectedServerID();

        _table.removeAllRows();
        List rows = new ArrayList();
        Iterator iter = serverIDs.iterator();
        while (iter.hasNext()) {
            ServerID serverID = (ServerID) iter.next();
            ServerIDRow row = new ServerIDRow(serverID);
            rows.add(row);
            serverID.addChangeListener(_serverIDChangeListener);
        }
        _table.add(rows);
        // widen the server name column once the table has been laid out
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                _table.extendColumnToVisible(2);
            }
        });

        _resized = true;
        // Index 0 is the scroll pane added in the constructor; removing it and adding it again
        // refreshes the popup's content.
        _popupMenu.remove(0);
        _popupMenu.add(_scrollPane);
        if (_table.getRowCount() > 0) {
            // default is first serverID in list
            if (selectedServerID == null) {
                setSelectedServer(((ServerIDRow) _table.getRow(0)).getServerID());
            } else {
                setSelectedServer(selectedServerID);
            }
        } else {
            // With an empty list only the field is cleared; _selectedServerID keeps its earlier
            // value.
            _setFieldText(null);
        }
    }

    /**
     * Commits typed text only when the user changed the field since the last programmatic update;
     * otherwise nothing happens.
     */
    void checkServerFieldForEdits() {
        if (_dirtyDocListener.isDirty()) {
            // The popup is closed and its preferred size cleared so the next arrow press works out
            // the bounds again.
            _setPopupVisible(false);
            _popupMenu.setPreferredSize(null);
            GUIUtil.setPreferredHeight(_field, GUIUtil.getPreferredHeight(_referenceComboBox));
            // user entered something either correct or incorrect
            String original_ip = _field.getText();
            if (original_ip == null) {
                return;
            }
            String ip = original_ip.trim();
            // Blank or whitespace-only text returns without clearing the dirty flag, so the check
            // runs again on the next focus loss.
            if (ip.length() == 0) {
                return;
            }
            ServerID serverID = getServerIDForIP(ip);
            if (serverID == null) {
                IPAddress ipAddress = null;
                // An address that cannot be parsed gives an UnknownHostException, which is treated
                // as invalid input: it is logged and nothing is selected or added.
                try {
                    ipAddress = new IPAddress(ip);
                } catch (UnknownHostException uhe) {
                    // not fatal
                }
                if (ipAddress == null) {
                    Debug.println(Debug.INFORMATIONAL, _TAG, "IP " + ip + " not legal, not creating new ServerID");
                    return;
                }
                Debug.println(Debug.INFORMATIONAL, _TAG, "No existing ServerID for " + ip + ", creating new ServerID");
                serverID = new ServerID(ip);
                // Listeners are suspended while _addServerID rebuilds and selects, so its internal
                // serverIDSelected events are dropped; one serverIDSelectedByTyping event is then
                // sent for the result.
                _suspendListeners = true;
                _addServerID(serverID);
                _suspendListeners = false;
                _fireServerIDSelectedByTyping(getSelectedServerID());
            } else {
                // The edit listener has already set _selectedServerID to null, so this call always
                // runs the full selection path and reports a selection by typing.
                _setSelectedServer(serverID, true);
            }
        }
    }

    /**
     * Returns the first listed ServerID that matches the canonical form of the text, or null for
     * empty text, text with no canonical form, or no match.
     */
    ServerID getServerIDForIP(String ip) {
        if (StringUtil.isStringEmpty(ip)) {
            return null;
        }
        ip = IPUtil.toCanonicalIPAddressString(ip);
        if (ip == null) {
            return null;
        }
        Iterator iter = _table.getRows().iterator();
        ServerID serverID;
        while (iter.hasNext()) {
            serverID = ((ServerIDRow) iter.next()).getServerID();
            if (serverID.match(ip)) {
                return serverID;
            }
        }
        return null;
    }

    /**
     * Replaces the field text without counting it as a user edit: the dirty listener is detached
     * and disabled during setText, then reattached, enabled and marked clean. A null argument
     * clears the field.
     */
    private void _setFieldText(String s) {
        _field.getDocument().removeDocumentListener(_dirtyDocListener);
        _dirtyDocListener.setEnabled(false);
        if (s == null) s = "";
        _field.setText(s);
        _field.getDocument().addDocumentListener(_dirtyDocListener);
        _dirtyDocListener.setEnabled(true);
        _dirtyDocListener.markClean();
    }

    public int getMaximumWidth() {
        return _maxWidth;
    }

    public void setMaximumWidth(int maxWidth) {
        _maxWidth = maxWidth;
    }

    /**
     * Works in the reference component's coordinates, with its top-left corner at (0, 0), so the
     * window rectangle usually has a negative x and y.
     */
    private Rectangle _getPopupBounds(JComponent c, Component referenceComponent) {

        /* The popup is placed below the reference component if it fits there, otherwise above it (or wherever
           there is more room), right-aligned with the reference component and clipped to the window.

           Its size is its preferred size, limited by the maximum width and by the space available in the window.
        */

        // bounds of the window
        Window window = SwingUtilities.windowForComponent(referenceComponent);
        Insets wInsets = window.getInsets();
        Dimension wDimension = window.getSize();
        Rectangle wbounds = new Rectangle(wDimension);

        // bounds of combo
        Dimension refDimension = referenceComponent.getSize();
        Rectangle refBounds = new Rectangle(refDimension);

        // convert window bounds to the reference component's coordinates
        wbounds = SwingUtilities.convertRectangle(window, wbounds, referenceComponent);
        // The window's insets, such as title bar and borders, are taken off so the popup stays
        // inside the content area.
        wbounds.x += wInsets.left;
        wbounds.width -= wInsets.left + wInsets.right;
        wbounds.y += wInsets.top;
        wbounds.height -= wInsets.top + wInsets.bottom;

        // bounds of popupMenu
        c.setPreferredSize(null);
        Dimension d = c.getPreferredSize();
        if (d.width > getMaximumWidth()) {
            d.width = getMaximumWidth();
        }
        // The height is also capped by getMaximumWidth, the same value as the width.
        if (d.height > getMaximumWidth()) {
            d.height = getMaximumWidth();
        }
        Rectangle cbounds = new Rectangle(d);
        boolean bottom = true;
        // bottomClearance is the room below the reference component and topClearance the room
        // above it. Example: window from y = -100 to 300 with a 20-pixel button gives 280 below
        // and 100 above; a 200-pixel popup goes below, and a 350-pixel one also goes below, since
        // 280 >= 100.
        int bottomClearance = (wbounds.y + wbounds.height) - refBounds.height;
        int topClearance = -wbounds.y;
        if (bottomClearance >= cbounds.height) {
            bottom = true;
        } else if (topClearance >= cbounds.height) {
            bottom = false;
        } else {
            bottom = bottomClearance >= topClearance;
        }

        if (bottom) {
            // Right-aligned: a 348-pixel popup under a 20-pixel button gets x = -328; if the
            // window starts at x = -300, the width is cut by 28 to 320 and x becomes -300.
            cbounds.x = refBounds.width - cbounds.width;
            cbounds.y = refBounds.height;
            if ((cbounds.y + cbounds.height) > wbounds.y + wbounds.height) {
                // Clipped to the bottom edge; in the example above a 350-pixel popup is cut to 300
                // - 20 = 280.
                cbounds.height = (wbounds.y + wbounds.height) - cbounds.y;
            }
            if (cbounds.x < wbounds.x) {
                cbounds.width -= wbounds.x - cbounds.x;
                cbounds.x = wbounds.x;
            }
        } else {
            cbounds.x = refBounds.width - cbounds.width;
            // Above the component the popup ends at y = 0; if it would start above the window, it
            // is cut to the space above and starts at the window's top.
            cbounds.y = -cbounds.height;
            if (cbounds.y < wbounds.y) {
                cbounds.height = -wbounds.y;
                cbounds.y = wbounds.y;
            }
            if (cbounds.x < wbounds.x) {
                cbounds.width -= wbounds.x - cbounds.x;
                cbounds.x = wbounds.x;
            }
        }
        return cbounds;
    }

    /**
     * Returns a new list of the listed ServerIDs in row order; changing the list does not change
     * the table.
     */
    List getServerIDs() {
        List serverIDs = new ArrayList();
        List rows = _table.getRows();
        ServerIDRow srow;
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            srow = (ServerIDRow) iter.next();
            serverIDs.add(srow.getServerID());
        }
        return serverIDs;
    }

    public ServerID getSelectedServerID() {
        return _selectedServerID;
    }

    public String getServerIPText() {
        return _field.getText();
    }

    /**
     * Selection from code, reported as serverIDSelected rather than as a selection by typing.
     */
    void setSelectedServer(ServerID serverID) {
        _setSelectedServer(serverID, false);
    }

    void deleteSelectedServerID() {
        // Pending typed text is committed first, so deletion acts on the server the field
        // currently shows.
        checkServerFieldForEdits();
        if (_selectedServerID == null) {
            Debug.printStackTrace(Debug.CRITICAL, _TAG, "Tried to delete row in ServerIDPopup but none was selected");
            return;
        }
        ServerIDRow selectedRow = null;
        int selectedRowNumber = -1;
        int rowNumber = 0;
        Iterator iter = _table.getRows().iterator();
        // Every row is checked and the last row whose key matches wins, giving both the row and
        // its index.
        while (iter.hasNext()) {
            ServerIDRow row = (ServerIDRow) iter.next();
            if (row.getServerID().match(_selectedServerID.getKey())) {
                selectedRow = row;
                selectedRowNumber = rowNumber;
            }
            rowNumber++;
        }
        if (selectedRow == null) {
            Debug.printStackTrace(Debug.CRITICAL, _TAG, "Could not find row for selected server " + _selectedServerID);
            return;
        }

        Debug.println(Debug.INFORMATIONAL, _TAG, "Deleting server " + selectedRow.getServerID());

        _table.remove(selectedRow);

        if (_table.getRowCount() > 0) {
            // select a remaining row in place of the deleted one

            if (_table.getRowCount() <= selectedRowNumber) {
                selectedRowNumber = _table.getRowCount() - 1;
            }

            selectedRow = (ServerIDRow) _table.getRow(selectedRowNumber);
            _setSelectedServer(selectedRow.getServerID(), false);
        } else {
            // With no rows left the selection is cleared; _setSelectedServer(null) still sends
            // serverIDSelected with null.
            _selectedServerID = null;
            _setSelectedServer(null, false);
            _setFieldText(null);
        }
    }

    /**
     * Adds the server unless a listed one has a matching key, and selects the new or existing
     * entry either way.
     */
    void _addServerID(ServerID serverID) {
        ServerIDRow serverIDRow;
        ServerIDRow foundServerRow = null;
        // avoid duplicates
        boolean found = false;
        Iterator iter = _table.getRows().iterator();
        while (iter.hasNext()) {
            serverIDRow = (ServerIDRow) iter.next();
            if (serverID.match(serverIDRow.getServerID().getKey())) {
                found = true;
                foundServerRow = serverIDRow;
                break;
            }
        }
        if (!found) {
            // A new server is appended by rebuilding every row through setServerIDs, which also
            // registers its change listener and sets _resized.
            List serverIDs = getServerIDs();
            serverIDs.add(serverID);
            setServerIDs(serverIDs);
            _setSelectedServer(serverID, false);
        } else {
            _setSelectedServer(foundServerRow.getServerID(), false);
            // When the key is already listed, the existing entry is selected and its server name
            // is reset to an empty string.
            foundServerRow.getServerID().setServerName("");
        }
        serverID.addChangeListener(_serverIDChangeListener);
    }

    /**
     * Each _fire method sends one callback to every registered listener, in HashSet order, and
     * does nothing while _suspendListeners is set.
     */
    private void _fireServerIDSelectedByUser() {
        if (_suspendListeners) { return; }
        Iterator iter = _getServerIDPopupListeners().iterator();
        IServerIDPopupListener listener;
        while (iter.hasNext()) {
            listener = (IServerIDPopupListener) iter.next();
            listener.serverIDSelectedByUser(_selectedServerID);
        }
    }

    private void _fireServerIDSelected(ServerID serverID) {
        if (_suspendListeners) { return; }
        Iterator iter = _getServerIDPopupListeners().iterator();
        IServerIDPopupListener listener;
        while (iter.hasNext()) {
            listener = (IServerIDPopupListener) iter.next();
            listener.serverIDSelected(serverID);
        }
    }

    private void _fireServerIDSelectedByTyping(ServerID serverID) {
        if (_suspendListeners) { return; }
        Iterator iter = _getServerIDPopupListeners().iterator();
        IServerIDPopupListener listener;
        while (iter.hasNext()) {
            listener = (IServerIDPopupListener) iter.next();
            listener.serverIDSelectedByTyping(serverID);
        }
    }

    private void _fireServerIDAboutToBeSelected(ServerID oldServerID, ServerID newServerID) {
        if (_suspendListeners) { return; }
        Iterator iter = _getServerIDPopupListeners().iterator();
        IServerIDPopupListener listener;
        while (iter.hasNext()) {
            listener = (IServerIDPopupListener) iter.next();
            listener.serverIDAboutToBeSelected(oldServerID, newServerID);
        }
    }

    private void _fireServerFieldEdited() {
        if (_suspendListeners) { return; }
        Iterator iter = _getServerIDPopupListeners().iterator();
        IServerIDPopupListener listener;
        while (iter.hasNext()) {
            listener = (IServerIDPopupListener) iter.next();
            listener.serverFieldEdited();
        }
    }

    private void _fireServerFieldEditedMatchesExistingServerID(ServerID serverID) {
        if (_suspendListeners) { return; }
        Iterator iter = _getServerIDPopupListeners().iterator();
        IServerIDPopupListener listener;
        while (iter.hasNext()) {
            listener = (IServerIDPopupListener) iter.next();
            listener.serverFieldEditedMatchesExistingServerID(serverID);
        }
    }


    /**
     * Finds the last row whose key matches, puts the key of _selectedServerID in the field and
     * highlights that row. Both callers in _setSelectedServer make sure _selectedServerID is
     * non-null when a row is found.
     */
    private void _setSelectedTableRowForServerID(ServerID serverID, boolean fireEvents, boolean byTyping) {
        ServerIDRow foundRow = null;
        Iterator iter = _table.getRows().iterator();
        while (iter.hasNext()) {
            ServerIDRow row = (ServerIDRow) iter.next();
            if (row.getServerID().match(serverID.getKey())) {
                foundRow = row;
            }
        }
        if (foundRow != null) {
            _setFieldText(_selectedServerID.getKey());
            _table.selectRow(foundRow);
            if (fireEvents) {
                if (byTyping) {
                    _fireServerIDSelectedByTyping(_selectedServerID);
                } else {
                    _fireServerIDSelected(_selectedServerID);
                }
            }
        } else {
            // A server that is not in the table is logged with a stack trace, and both the field
            // and the row highlight are cleared.
            _setFieldText(null);
            Debug.printStackTrace(Debug.CRITICAL, _TAG,
                    "Called _setSelectedServer with " + serverID + " but it was not found in table");
            _table.selectNone();
        }
    }

    // selects the server and starts contacting it right away if it is not already being contacted
    private void _setSelectedServer(ServerID serverID, boolean byTyping) {
        // Choosing the server that is already selected only brings the field and row back into
        // line; no events are fired and no contact is started.
        if (serverID != null && _selectedServerID != null) {
            if (_debug) {
                Debug.println(Debug.INFORMATIONAL, _TAG, "_setSelectedServer called - serverID: " + serverID +
                        "   _selectedServer: " + _selectedServerID);
            }
            if (serverID.match(_selectedServerID.getKey())) {
                _setSelectedTableRowForServerID(serverID, false, false);
                return;
            }
        }
        _selectedServerID = serverID;
        // The document and table-click listeners are detached while the field and row are updated
        // from code, then attached again below.
        _field.getDocument().removeDocumentListener(_dirtyDocListener);
        _table.removeTableClickListener(_tableClickListener);
        if (serverID == null) {
            _setFieldText(null);
            _table.selectNone();
        } else {
            _setSelectedTableRowForServerID(serverID, false, false);
        }
        _dirtyDocListener.markClean();
        // _setFieldText may have added the document listener back during this call, so it is
        // removed again before adding, leaving one registration.
        _field.getDocument().removeDocumentListener(_dirtyDocListener);
        _field.getDocument().addDocumentListener(_dirtyDocListener);
        _table.addTableClickListener(_tableClickListener);

        if (byTyping) {
            _fireServerIDSelectedByTyping(serverID);
        } else {
            _fireServerIDSelected(serverID);
        }
        // The chosen server is contacted in the background unless it reports that contacting is
        // already under way.
        if (serverID != null && !serverID.isContacting()) {
            serverID.asynchronousContact();
        }
    }

    /**
     * Standalone test harness: three sample servers in a 350 by 165 frame, with the popup capped
     * at 400 pixels; closing the frame disposes it and exits the JVM.
     */
    public static void main(String[] args) {
        JFrame frame = new JFrame();
        frame.setTitle("ServerIDPopup Test Harness");
        frame.setBounds(50, 100, 350, 165);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                System.exit(0);
            }
        });
        ServerIDPopup _popup = new ServerIDPopup();
        _popup.setMaximumWidth(400);
        List l = new ArrayList();
        l.add(new ServerID("203.0.113.4"));
        l.add(new ServerID("172.31.1.67"));
        l.add(new ServerID("172.31.1.69"));
        _popup.setServerIDs(l);

        JPanel pan = new JPanel(new BorderLayout());
        pan.add(_popup, BorderLayout.NORTH);

        frame.getContentPane().add(BorderLayout.CENTER, pan);
        frame.setVisible(true);
    }

    /**
     * Marks the field dirty on any document change made while enabled, clears the selection, and
     * tells listeners whether the text now matches a listed server.
     */
    private class _DirtyDocumentListener implements DocumentListener {
        private boolean _dirty = false;
        private boolean _enabled = true;

        boolean isDirty() {
            return _dirty;
        }

        void markClean() {
            _dirty = false;
        }

        void setEnabled(boolean b) {
            _enabled = b;
        }

        public void changedUpdate(DocumentEvent e) {
            _edited();
        }

        public void insertUpdate(DocumentEvent e) {
            _edited();
        }

        public void removeUpdate(DocumentEvent e) {
            _edited();
        }

        /**
         * Every keystroke drops the current selection, so a later commit in
         * checkServerFieldForEdits always runs the full selection path.
         */
        private void _edited() {
            if (!_enabled) {
                return;
            }
            _dirty = true;
            if (_selectedServerID != null) {
                _table.selectNone();
            }
            _selectedServerID = null;
            ServerID serverID = getServerIDForIP(_field.getText());
            if (serverID == null) {
                Debug.println(Debug.INFORMATIONAL, _TAG, "Edited IP field, no server matching " + _field.getText());
                _fireServerFieldEdited();
            } else {
                Debug.println(Debug.INFORMATIONAL, _TAG, "Edited IP field, server matches " + _field.getText() + " - " + serverID);
                _fireServerFieldEditedMatchesExistingServerID(serverID);
            }
        }
    }

    /**
     * Callbacks for field edits and selections; every callback except serverIDAboutToBeSelected is
     * fired somewhere in this class.
     */
    interface IServerIDPopupListener {
        public void serverFieldEdited();

        public void serverFieldEditedMatchesExistingServerID(ServerID serverID);

        public void serverIDSelected(ServerID serverID);

        public void serverIDSelectedByTyping(ServerID serverID);

        public void serverIDSelectedByUser(ServerID serverID);

        public void serverIDAboutToBeSelected(ServerID oldServerID, ServerID newServerID);

    }

    private class _ArrowListener implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            // A press on the arrow that closed the open popup would reopen it straight away. If
            // the popup became invisible within 150 ms of the mouse press (for example hidden at
            // 1000 ms, pressed at 1020 ms, difference 20), the press is ignored; a negative
            // difference also counts.
            if ((_popupListener.getTimeLastArrowButtonPressed() - _popupListener.getTimeLastInvisible()) < 150) {
                return;
            }
            int xgap, ygap;
            // The preferred size is reduced by 15 and 14 pixels, and the popup is shifted right by
            // the same 15 pixels.
            xgap = 15;
            ygap = 14;
            if (event.getSource() == _popupButton) {
                _field.requestFocus();
                if (!_popupMenu.isVisible()) {
                    Rectangle bounds = _getPopupBounds(_popupMenu, _popupButton);
                    _popupMenu.setPreferredSize(new Dimension(bounds.width - xgap, bounds.height - ygap));
                    _popupMenu.show(_popupButton, bounds.x + xgap, bounds.y);

                    // after the rows or size changed, show once more so the popup picks up the new bounds
                    if (_resized) {
                        // When rows or size changed since the last show, the popup is hidden,
                        // measured again and shown once more with the new bounds.
                        _setPopupVisible(false);
                        bounds = _getPopupBounds(_popupMenu, _popupButton);
                        _popupMenu.setPreferredSize(new Dimension(bounds.width - xgap, bounds.height - ygap));
                        _popupMenu.show(_popupButton, bounds.x + xgap, bounds.y);
                        _resized = false;
                    }
                } else {
                    // Closing through the arrow resets the popup size and the field height, and
                    // returns focus to the field.
                    _setPopupVisible(false);
                    _popupMenu.setPreferredSize(null);
                    GUIUtil.setPreferredHeight(_field, GUIUtil.getPreferredHeight(_referenceComboBox));
                    _field.requestFocus();
                }
            }
        }
    }

    /**
     * Only records times: when the popup is about to hide and when the mouse is pressed on the
     * arrow button. It is static and gets the popup instance through its constructor.
     */
    private static class _PopupListener extends MouseAdapter implements PopupMenuListener {
        private long _timeLastInvisible;
        private long _timeLastArrowButtonPressed;
        private final ServerIDPopup popup;

        private _PopupListener(ServerIDPopup popup) {
            this.popup = popup;
        }

        public long getTimeLastInvisible() {
            return _timeLastInvisible;
        }

        public long getTimeLastArrowButtonPressed() {
            return _timeLastArrowButtonPressed;
        }

        public void popupMenuCanceled(PopupMenuEvent e) {
        }

        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            _timeLastInvisible = System.currentTimeMillis();
        }

        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        }

        public void mousePressed(MouseEvent ev) {
            _timeLastArrowButtonPressed = System.currentTimeMillis();
        }
    }

    /**
     * Any change reported by a listed ServerID repaints the whole table, so status icons, names
     * and versions refresh.
     */
    private class _ServerIDListener implements ChangeListener {
        public void stateChanged(ChangeEvent ev) {
            ((Component)_table).repaint();
        }
    }

    private class _TableClickListener implements TableClickListener {

        public void selectionChanged(int[] rows) {
        }

        /**
         * Selects the clicked row at once, then fires serverIDSelected and serverIDSelectedByUser
         * from the event queue, after the current mouse event has finished.
         */
        public void mousePressed(int row) {
            ServerIDRow serverIDRow = (ServerIDRow) _table.getRow(row);
            if (serverIDRow.getServerID().equals(_selectedServerID)) {
            }
            _selectionChanged(row);
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    _fireServerIDSelected(getSelectedServerID());
                    _fireServerIDSelectedByUser();
                }
            });
        }

        public void singleClick(int row) {
        }

        public void doubleClick(int row) {
        }

        public void rightClick(int row, MouseEvent evt) {
        }

        /**
         * Closes the popup and resets its size and the field height before selecting, the same way
         * closing through the arrow does.
         */
        private void _selectionChanged(int row) {
            _setPopupVisible(false);
            _popupMenu.setPreferredSize(null);
            GUIUtil.setPreferredHeight(_field, GUIUtil.getPreferredHeight(_referenceComboBox));
            _setSelectedServer(((ServerIDRow) _table.getRow(row)).getServerID(), false);
        }
    }


    /**
     * Keeps the table's preferred width at the widget's width minus its left and right insets and
     * 4 pixels: a 300-pixel widget with 2-pixel insets gives 292. It also marks the popup to be
     * measured again.
     */
    private static class ResizeListener extends ComponentAdapter {
        private final ServerIDPopup popup;

        private ResizeListener(ServerIDPopup popup) {
            this.popup = popup;
        }

        public void componentResized(ComponentEvent e) {
            Dimension d = popup.getSize();
            int width = d.width;
            Insets insets = popup.getInsets();
            width -= (insets.left + insets.right + 4);
            GUIUtil.setPreferredWidth(popup._table, width);
            popup._popupMenu.setPreferredSize(null);
            popup._resized = true;
        }
    }


    /**
     * Wraps one ServerID as a table row; values are read from the ServerID on every call, so a
     * repaint shows its current state.
     */
    private class ServerIDRow implements IListTableRow {
        private ServerID _serverID = null;

        ServerIDRow(ServerID serverID) {
            _serverID = serverID;
        }

        ServerID getServerID() {
            return _serverID;
        }

        /**
         * Column 0 gives the state as an Integer for the availability renderer. Column 1 gives the
         * key for name entries and a zero-padded host address otherwise. Columns 2 and 3 give the
         * name and version, and any other index gives null.
         */
        public Object getColumnValue(int columnIndex) {
            if (columnIndex == 0) {
                return new Integer(_serverID.getState());
            } else if (columnIndex == 1) {
                if (!_serverID.isName()) {
                    return IPUtil.toZeroPaddedIPAddressString(_serverID.getIPAddress().getHostAddress());
                } else {
                    return _serverID.getKey();
                }
            } else if (columnIndex == 2) {
                return _serverID.getServerName();
            } else if (columnIndex == 3) {
                return _serverID.getServerVersion();
            }
            return null;
        }
    }
}
