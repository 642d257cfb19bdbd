package com.braderex.newclient.view.hbasInServer;

import com.braderex.common.coremodeladapter.HBAServerAssociations;
import com.braderex.common.coremodeladapter.ManagedDevice;
import com.braderex.common.coremodeladapter.ManagedDeviceManager;
import com.braderex.newclient.framework.xul.dialog.XulDialog;
import com.braderex.newclient.framework.xul.widget.XulButton;
import com.braderex.newclient.framework.xul.widget.XulLabel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog that assigns HBAs to servers (hosts). On the left are the HBAs in no server; on the right
 * the servers and the HBAs of the selected server. The right and left buttons move the selected
 * HBAs into the selected server and back out of it; servers are created by name and deleted,
 * which frees their HBAs. The controller reads the result with getNewAssociations.
 */
public class HBAsInServerDialog extends XulDialog {

    public static final String LABEL_HBAS = "hbasInServersDialog.hbas.label";
    public static final String LABEL_SERVERS = "hbasInServersDialog.servers.label";
    public static final String LABEL_SERVER_HBAS = "hbasInServersDialog.serverHbas.label";
    public static final String BUTTON_CREATE = "hbasInServersDialog.create.button";
    public static final String BUTTON_DELETE = "hbasInServersDialog.delete.button";
    public static final String BUTTON_PROPERTIES = "hbasInServersDialog.properties.button";
    public static final String BUTTON_LEFT = "hbasInServersDialog.leftButton.button";
    public static final String BUTTON_RIGHT = "hbasInServersDialog.rightButton.button";

    private static final String NEW_SERVER_KEY = "hbasInServersDialog.newServer.text";
    private static final String INVALID_NAME_KEY = "hbasInServersDialog.invalidName.text";

    /**
     * Servers in display order, each to the list of its HBA keys.
     */
    private Map _serverHBAs = new LinkedHashMap();

    private DefaultListModel _freeModel = new DefaultListModel();
    private DefaultListModel _serverModel = new DefaultListModel();
    private DefaultListModel _serverHBAModel = new DefaultListModel();
    private JList _freeList = new JList(_freeModel);
    private JList _serverList = new JList(_serverModel);
    private JList _serverHBAList = new JList(_serverHBAModel);

    /**
     * The list whose selection the properties action reports.
     */
    private JList _lastSelectedList = null;

    private JButton _createButton = new XulButton(BUTTON_CREATE);
    private JButton _deleteButton = new XulButton(BUTTON_DELETE);
    private JButton _propertiesButton = new XulButton(BUTTON_PROPERTIES);
    private JButton _leftButton = new XulButton(BUTTON_LEFT);
    private JButton _rightButton = new XulButton(BUTTON_RIGHT);

    public HBAsInServerDialog(Frame owner, String title) {
        super(owner, title);
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the given associations. Each server starts with the HBAs of the list that its map
     * group contains; the others are in no server.
     */
    public void initHBAModel(HBAServerAssociations associations) {
        _serverHBAs.clear();
        _freeModel.clear();
        List hbas = new ArrayList(associations.getHBAKeys());
        for (Iterator it = associations.getHostKeys().iterator(); it.hasNext(); ) {
            Object hostKey = it.next();
            List serverHBAs = new ArrayList();
            ManagedDevice host = _getManagedDevice(hostKey);
            if (host != null && host.getManagedDeviceVertex() != null) {
                Collection contained = host.getManagedDeviceVertex().getContainedKeys();
                for (Iterator hit = contained.iterator(); hit.hasNext(); ) {
                    Object hbaKey = hit.next();
                    if (hbas.remove(hbaKey))
                        serverHBAs.add(hbaKey);
                }
            }
            _serverHBAs.put(hostKey, serverHBAs);
        }
        for (Iterator it = hbas.iterator(); it.hasNext(); )
            _freeModel.addElement(it.next());
        _refreshServers(null);
    }

    /**
     * The associations as edited: each server (the key of an existing one, or the name of a new
     * one) with the keys of its HBAs, and the HBAs in no server.
     */
    public HBAServerAssociations getNewAssociations() {
        List freeHBAs = new ArrayList();
        for (int i = 0; i < _freeModel.getSize(); i++)
            freeHBAs.add(_freeModel.getElementAt(i));
        return new HBAServerAssociations(freeHBAs, new LinkedHashMap(_serverHBAs));
    }

    /**
     * Adds a server with a name the user types; an empty name or the name of another server is
     * refused.
     */
    public void CreateButtonEvent(ActionEvent e) {
        String name = JOptionPane.showInputDialog(this, getString(NEW_SERVER_KEY));
        if (name == null)
            return;
        name = name.trim();
        if (name.length() == 0 || _isServerName(name)) {
            showErrorBox(getString(INVALID_NAME_KEY));
            return;
        }
        _serverHBAs.put(name, new ArrayList());
        _refreshServers(name);
    }

    /**
     * Deletes the selected servers; their HBAs go back to the HBAs in no server.
     */
    public void DeleteButtonEvent(ActionEvent e) {
        Object[] servers = _serverList.getSelectedValues();
        for (int i = 0; i < servers.length; i++) {
            List hbas = (List) _serverHBAs.remove(servers[i]);
            for (Iterator it = hbas.iterator(); it.hasNext(); )
                _freeModel.addElement(it.next());
        }
        _refreshServers(null);
    }

    /**
     * Takes the selected HBAs out of the selected server.
     */
    public void LeftButtonEvent(ActionEvent e) {
        List hbas = _getSelectedServerHBAs();
        Object[] selected = _serverHBAList.getSelectedValues();
        if (hbas == null)
            return;
        for (int i = 0; i < selected.length; i++) {
            hbas.remove(selected[i]);
            _freeModel.addElement(selected[i]);
        }
        _refreshServerHBAs();
    }

    /**
     * Puts the selected HBAs in no server into the selected server.
     */
    public void RightButtonEvent(ActionEvent e) {
        List hbas = _getSelectedServerHBAs();
        Object[] selected = _freeList.getSelectedValues();
        if (hbas == null)
            return;
        for (int i = 0; i < selected.length; i++) {
            _freeModel.removeElement(selected[i]);
            hbas.add(selected[i]);
        }
        _refreshServerHBAs();
    }

    /**
     * The key of the device selected last (an HBA, or an existing server), or null when there is
     * none; a new server has no device yet.
     */
    public Object PropertiesAction(ActionEvent e) {
        if (_lastSelectedList == null)
            return null;
        Object value = _lastSelectedList.getSelectedValue();
        return value instanceof String ? null : value;
    }

    // ------------------------------------------------------------------------
    // private methods
    // ------------------------------------------------------------------------

    private static ManagedDevice _getManagedDevice(Object key) {
        return ManagedDeviceManager.getInstance().getSanDeviceList().getManagedDevice(key);
    }

    /**
     * A device is shown by its map label; a new server by its name.
     */
    private static String _getLabel(Object value) {
        if (value instanceof String)
            return (String) value;
        ManagedDevice device = _getManagedDevice(value);
        if (device != null && device.getManagedDeviceVertex() != null
                && device.getManagedDeviceVertex().getLabel() != null)
            return device.getManagedDeviceVertex().getLabel();
        return String.valueOf(value);
    }

    private boolean _isServerName(String name) {
        for (Iterator it = _serverHBAs.keySet().iterator(); it.hasNext(); ) {
            if (name.equalsIgnoreCase(_getLabel(it.next())))
                return true;
        }
        return false;
    }

    private List _getSelectedServerHBAs() {
        Object server = _serverList.getSelectedValue();
        return server == null ? null : (List) _serverHBAs.get(server);
    }

    private void _refreshServers(Object select) {
        _serverModel.clear();
        for (Iterator it = _serverHBAs.keySet().iterator(); it.hasNext(); )
            _serverModel.addElement(it.next());
        if (select != null)
            _serverList.setSelectedValue(select, true);
        _refreshServerHBAs();
    }

    private void _refreshServerHBAs() {
        _serverHBAModel.clear();
        List hbas = _getSelectedServerHBAs();
        if (hbas != null) {
            for (Iterator it = hbas.iterator(); it.hasNext(); )
                _serverHBAModel.addElement(it.next());
        }
        _updateButtons();
    }

    private void _updateButtons() {
        boolean serverSelected = _serverList.getSelectedIndices().length == 1;
        _deleteButton.setEnabled(_serverList.getSelectedIndices().length > 0);
        _rightButton.setEnabled(serverSelected && _freeList.getSelectedIndices().length > 0);
        _leftButton.setEnabled(serverSelected && _serverHBAList.getSelectedIndices().length > 0);
        _propertiesButton.setEnabled(PropertiesAction(null) != null);
    }

    private JPanel _createListPanel(String labelKey, JList list) {
        list.setCellRenderer(new _LabelRenderer());
        list.addListSelectionListener(new _SelectionHandler(list));
        JScrollPane scrollPane = new JScrollPane(list);
        scrollPane.setPreferredSize(new Dimension(200, 120));
        JPanel panel = new JPanel(new BorderLayout(0, 4));
        panel.add(new XulLabel(labelKey), BorderLayout.NORTH);
        panel.add(scrollPane, BorderLayout.CENTER);
        return panel;
    }

    private void jbInit() throws Exception {
        JPanel moveButtons = new JPanel(new GridLayout(0, 1, 0, 6));
        moveButtons.add(_rightButton);
        moveButtons.add(_leftButton);
        JPanel movePanel = new JPanel(new BorderLayout());
        movePanel.setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 8));
        movePanel.add(moveButtons, BorderLayout.CENTER);
        JPanel moveWrapper = new JPanel(new java.awt.GridBagLayout());
        moveWrapper.add(movePanel);

        JPanel serverButtons = new JPanel(new GridLayout(1, 0, 6, 0));
        serverButtons.add(_createButton);
        serverButtons.add(_deleteButton);
        serverButtons.add(_propertiesButton);

        JPanel serversPanel = new JPanel(new GridLayout(0, 1, 0, 6));
        serversPanel.add(_createListPanel(LABEL_SERVERS, _serverList));
        serversPanel.add(_createListPanel(LABEL_SERVER_HBAS, _serverHBAList));
        JPanel rightPanel = new JPanel(new BorderLayout(0, 6));
        rightPanel.add(serversPanel, BorderLayout.CENTER);
        rightPanel.add(serverButtons, BorderLayout.SOUTH);

        JPanel content = new JPanel(new BorderLayout());
        content.add(_createListPanel(LABEL_HBAS, _freeList), BorderLayout.WEST);
        content.add(moveWrapper, BorderLayout.CENTER);
        content.add(rightPanel, BorderLayout.EAST);
        setClientContent(content);
        _updateButtons();
    }

    private static class _LabelRenderer extends DefaultListCellRenderer {
        public Component getListCellRendererComponent(JList list, Object value, int index,
                                                      boolean isSelected, boolean cellHasFocus) {
            return super.getListCellRendererComponent(list, _getLabel(value), index, isSelected, cellHasFocus);
        }
    }

    private class _SelectionHandler implements ListSelectionListener {
        private JList _list;

        _SelectionHandler(JList list) {
            _list = list;
        }

        public void valueChanged(ListSelectionEvent e) {
            if (e.getValueIsAdjusting())
                return;
            if (!_list.isSelectionEmpty())
                _lastSelectedList = _list;
            if (_list == _serverList)
                _refreshServerHBAs();
            else
                _updateButtons();
        }
    }
}
