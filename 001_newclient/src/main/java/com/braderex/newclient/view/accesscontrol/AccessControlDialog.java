/*
 * Shows a modal dialog for editing which World Wide Names may use a chosen access-control element.
 * The user picks the element in a combo, moves WWNs between an "HBA Ports" table and an
 * "Authorized Ports" table with arrow buttons or types one in by hand, and switches access control
 * on or off. Every change goes through one AccessControlSession, and two WWNTableModel views of
 * that session fill the tables. The constructor must run jbInit before initialize, which wires the
 * models and restores saved settings. dispose saves settings before it releases the session.
 */
package com.braderex.newclient.view.accesscontrol;

import com.braderex.common.coremodel.IFCNode;
import com.braderex.common.coremodel.IFCPort;
import com.braderex.common.coremodel.IFabric;
import com.braderex.common.coremodel.IKey;
import com.braderex.common.coremodel.IMEService;
import com.braderex.common.coremodel.IManagedElement;
import com.braderex.common.coremodel.parser.UnrecognisedDataException;
import com.braderex.common.exception.ParseException;
import com.braderex.common.gui.CommonImageManager;
import com.braderex.common.gui.ConnexTable;
import com.braderex.common.gui.GUIPropertiesUtil;
import com.braderex.common.gui.GUIUtil;
import com.braderex.common.gui.IImageManager;
import com.braderex.common.gui.MEIcons;
import com.braderex.common.gui.TableMap;
import com.braderex.common.util.IPropertyPersistable;
import com.braderex.newclient.framework.xul.Xul;
import com.braderex.newclient.session.ClientMEServiceWrapper;
import com.braderex.newclient.view.zoning.MEUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Implements IPropertyPersistable so that the dialog's geometry, the last element chosen and the
 * filter setting are saved and restored under the "accessControlDialog." prefix.
 */
public class AccessControlDialog extends javax.swing.JDialog implements IPropertyPersistable {
    /**
     * Shared image manager that supplies the arrow icons for the add and remove buttons.
     */
    private final static IImageManager im = CommonImageManager.getInstance();

    private IMEService meService;
    /**
     * Created in the constructor and disposed in dispose; every include, exclude and enable change
     * goes through it.
     */
    private AccessControlSession session;

    /**
     * Stays null until initialize copies the combo's selection, and stays null if the session
     * offers no elements.
     */
    private IManagedElement currentElement;

    /**
     * Both models read the same session: this one in AVAILABLE mode for the left table,
     * selectedModel in INCLUDED mode for the right table.
     */
    private WWNTableModel availableModel;
    private WWNTableModel selectedModel;

    private JPanel centerPanel = new JPanel();
    private JSplitPane splitPane = new JSplitPane();
    private BorderLayout centerPanelLayout = new BorderLayout();
    private JPanel northPanel = new JPanel();
    private JPanel authorizedPanel = new JPanel();
    private BorderLayout rightPanelLayout = new BorderLayout();
    private JPanel availableLabelPanel = new JPanel();
    private JLabel availableLabel = new JLabel();
    private JPanel availablePanel = new JPanel();
    private JScrollPane authorizedTableSp = new JScrollPane();
    private ConnexTable selectedTable = new ConnexTable();
    private BorderLayout leftPanelLayout = new BorderLayout();
    private JPanel authorizedLabelPanel = new JPanel();
    private JLabel authorizedPortsLabel = new JLabel();
    private FlowLayout northPanelLayout = new FlowLayout();
    private JPanel movePanel = new JPanel();
    private ConnexTable availableTable = new ConnexTable();
    private JScrollPane availableTableSp = new JScrollPane();
    private GridBagLayout movePanelLayout = new GridBagLayout();
    private JButton addPortButton = new JButton();
    private JButton removePortButton = new JButton();
    private JPanel filterPanel = new JPanel();
    private JCheckBox filterCB = new JCheckBox();
    private JPanel manualPanel = new JPanel();
    private JButton manualAddButton = new JButton();
    private FlowLayout manualPanelLayout = new FlowLayout();
    private JPanel southPanel = new JPanel();
    private JPanel buttonPanel = new JPanel();
    private FlowLayout southPanelLayout = new FlowLayout();
    private GridLayout buttonPanelLayout = new GridLayout();
    private JButton okButton = new JButton();
    private JButton helpButton = new JButton();
    private JButton cancelButton = new JButton();
    private FlowLayout filterPanelLayout = new FlowLayout();
    private JLabel fabricLabel = new JLabel();
    private JCheckBox enabledCB = new JCheckBox();

    /**
     * Holds the session's access-control elements; choosing one calls setCurrentElement.
     */
    private JComboBox accessControlElementCombo = new JComboBox();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    /**
     * The session must exist before initialize, which reads its elements to fill the combo, and
     * jbInit must lay out the components before initialize packs and sizes them.
     */
    public AccessControlDialog(IMEService meService) {
        super(JOptionPane.getRootFrame());
        this.meService = meService;
        session = new AccessControlSession(meService);

        jbInit();
        initialize();
    }

    /**
     * Saves state while currentElement and filterCB still hold their values, then releases the
     * session.
     */
    public void dispose() {
        toProperties(Xul.getGUIProperties(), "accessControlDialog.");

        session.dispose();
        super.dispose();
    }

    /**
     * Writes lastElement only when an element is selected, but always writes filterPorts as "true"
     * or "false".
     */
    public void toProperties(Properties properties, String keyPrefix) {
        GUIPropertiesUtil.toProperties(this, properties, keyPrefix);

        IManagedElement element = getCurrentElement();
        if (element != null) {
            properties.setProperty(keyPrefix + "lastElement", element.getKey().toString());
        }
        properties.setProperty(keyPrefix + "filterPorts", String.valueOf(filterCB.isSelected()));
    }

    /**
     * Restores the element by looking its saved key up through meService, then swaps in the equal
     * instance from the session's own list. The combo's model holds that list's objects, so
     * setSelectedItem matches them.
     */
    public void fromProperties(Properties properties, String keyPrefix) throws ParseException {
        GUIPropertiesUtil.fromProperties(this, properties, keyPrefix);

        String fabricKey = properties.getProperty(keyPrefix + "lastElement");
        if (fabricKey != null) {
            try {
                // Requires meService to be a ClientMEServiceWrapper; the catches below do not
                // cover a ClassCastException.
                IKey key = ((ClientMEServiceWrapper) meService).stringToKey(fabricKey);
                IManagedElement element = meService.getManagedElement(key);
                List elements = new ArrayList(session.getAccessControlElements());
                int idx = elements.indexOf(element);
                // A key that parses but matches no current element is skipped, and the selection
                // made in initialize stays.
                if (idx != -1) {
                    element = (IManagedElement) elements.get(idx);
                    accessControlElementCombo.setSelectedItem(element);
                    setCurrentElement(element);
                }
            } catch (com.braderex.common.coremodel.parser.ParseException e) {
            } catch (UnrecognisedDataException.InvalidKeyTypeName invalidKeyTypeName) {
            } catch (UnrecognisedDataException.InvalidElementTypeName invalidElementTypeName) {
            }
        }
        // A missing key defaults to "true". filterCB starts unchecked, so doClick checks it and
        // fires FilterActionHandler, which pushes the setting into availableModel. When the value
        // is false nothing runs and the box stays unchecked.
        String filterStr = properties.getProperty(keyPrefix + "filterPorts", "true");
        boolean filter = Boolean.valueOf(filterStr);
        if (filter) {
            filterCB.doClick(0); // programmatically click the checkbox
        }
    }

    private void initialize() {
        // Fills the combo before the selection listener is attached, so building its model cannot
        // call setCurrentElement while availableModel and selectedModel are still null.
        populateFabricCombo();

        session.addAccessControlSessionListener(new AccessControlSessionEventHandler());

        accessControlElementCombo.setRenderer(new AccessElementComboCellRenderer(this));
        accessControlElementCombo.addActionListener(new FabricComboSelectionHandler());

        // Keeps the preferred height but makes the combo 30 "m" widths wide; with a 9-pixel "m"
        // that is 270 pixels.
        Dimension comboSize = accessControlElementCombo.getPreferredSize();
        FontMetrics fm = accessControlElementCombo.getFontMetrics(accessControlElementCombo.getFont());
        comboSize.width = fm.stringWidth("m") * 30;
        accessControlElementCombo.setPreferredSize(comboSize);

        // getCurrentElement() is still null at this point; both models get the real element at the
        // setCurrentElement call below.
        availableModel = new WWNTableModel(session, WWNTableModel.AVAILABLE, getCurrentElement());
        availableModel.setFilterOtherFabrics(filterCB.isSelected());
        // Each table gets its own handler, which puts the selection back by WWN after its model
        // refreshes.
        availableModel.addUpdateListener(new TableUpdateHandler(availableTable));

        selectedModel = new WWNTableModel(session, WWNTableModel.INCLUDED, getCurrentElement());
        selectedModel.addUpdateListener(new TableUpdateHandler(selectedTable));

        availableTable.setModel(availableModel);
        selectedTable.setModel(selectedModel);

        // JTable picks a default renderer by column class, so this one renderer is registered for
        // every class a column may report in both tables.
        WWNTableCellRenderer renderer = new WWNTableCellRenderer(this);
        availableTable.setDefaultRenderer(java.lang.Object.class, renderer);
        availableTable.setDefaultRenderer(IFCPort.class, renderer);
        availableTable.setDefaultRenderer(IFCNode.class, renderer);
        availableTable.setDefaultRenderer(IFabric.class, renderer);
        availableTable.setDefaultRenderer(String.class, renderer);
        selectedTable.setDefaultRenderer(java.lang.Object.class, renderer);
        selectedTable.setDefaultRenderer(IFCPort.class, renderer);
        selectedTable.setDefaultRenderer(IFCNode.class, renderer);
        selectedTable.setDefaultRenderer(IFabric.class, renderer);
        selectedTable.setDefaultRenderer(String.class, renderer);

        // A DefaultComboBoxModel built from a non-empty list already has its first item selected;
        // with no elements this is null.
        IManagedElement selectedElement = (IManagedElement) accessControlElementCombo.getSelectedItem();
        setCurrentElement(selectedElement);

        // Packs before centering so the size is known. The restore runs after both, so neither
        // overwrites what it sets.
        pack();
        GUIUtil.setLocationCentered(JOptionPane.getRootFrame(), this);

        // A bad saved value is ignored and the dialog keeps the defaults chosen above.
        try {
            fromProperties(Xul.getGUIProperties(), "accessControlDialog.");
        } catch (ParseException e) {}
    }

    private void populateFabricCombo() {
        // Rebuilds the combo from a fresh copy of the session's elements and selects the current
        // element again if one is set.
        accessControlElementCombo.setModel(new DefaultComboBoxModel(new Vector(session.getAccessControlElements())));
        if (currentElement != null) {
            accessControlElementCombo.setSelectedItem(currentElement);
        }
    }

    private IManagedElement getCurrentElement() {
        return currentElement;
    }

    /**
     * Moves both tables to the new element and refreshes the enable checkbox and panel states. It
     * needs availableModel and selectedModel to exist already.
     */
    private void setCurrentElement(IManagedElement currentElement) {
        this.currentElement = currentElement;
        availableModel.setAccessControlElement(currentElement);
        selectedModel.setAccessControlElement(currentElement);
        updateAccessControlEnabled();
    }

    /**
     * With no element, the checkbox and panels keep whatever state they have. Only the left panel,
     * the authorized table and its label follow the flag, so the combo, the checkbox and the
     * manual-add button stay usable for switching access control back on.
     */
    private void updateAccessControlEnabled() {
        if (currentElement == null) {
            return;
        }
        boolean enabled = session.isAccessControlEnabled(currentElement);
        enabledCB.setSelected(enabled);
        GUIUtil.recursiveSetEnabled(availablePanel, enabled);
        GUIUtil.recursiveSetEnabled(authorizedTableSp, enabled);
        GUIUtil.recursiveSetEnabled(authorizedPortsLabel, enabled);
    }

    /**
     * The tables can be sorted, so each selected view row goes through TableMap to its model row
     * before the WWNs are read; view row 0 may be model row 3.
     */
    private String[] getSelectedWWNs(ConnexTable table) {
        WWNTableModel model = (WWNTableModel) table.getUnderlyingTableModel();
        int[] selRows = table.getSelectedRows();

        TableMap tm = table.getTableMap();
        for (int i = 0; i < selRows.length; i++) {
            selRows[i] = tm.convertRowIndexToModel(selRows[i]);
        }

        return model.getWWNsAtRows(selRows);
    }

    /**
     * Does the reverse of getSelectedWWNs: model rows become view rows. Each row is added as its
     * own one-row interval, so a scattered selection is kept instead of becoming one range.
     */
    private void setSelectedWWNs(ConnexTable table, String[] wwns, boolean clearFirst) {
        if (clearFirst) {
            table.clearSelection();
        }

        WWNTableModel model = (WWNTableModel) table.getUnderlyingTableModel();
        int[] rowsToSelect = model.getRowsForWWNs(wwns);

        TableMap tm = table.getTableMap();
        for (int i = 0; i < rowsToSelect.length; i++) {
            int realRow = tm.convertRowIndexToView(rowsToSelect[i]);
            table.getSelectionModel().addSelectionInterval(realRow, realRow);
        }
    }

    /**
     * Builds the layout only. The OK, Cancel and Help buttons get text here but no action
     * listeners.
     */
    private void jbInit() {
        centerPanel.setLayout(centerPanelLayout);
        availablePanel.setLayout(rightPanelLayout);
        availableLabel.setToolTipText("");
        availableLabel.setText("HBA Ports");
        authorizedPanel.setLayout(leftPanelLayout);
        authorizedPortsLabel.setText("Authorized Ports");
        northPanel.setLayout(northPanelLayout);
        movePanel.setLayout(movePanelLayout);
        addPortButton.setMargin(new Insets(4, 6, 4, 6));
        addPortButton.setIcon(im.getIcon("widgets/right_arrow.gif"));
        addPortButton.addActionListener(new addPortHandler());
        removePortButton.setMargin(new Insets(4, 6, 4, 6));
        removePortButton.setIcon(im.getIcon("widgets/left_arrow.gif"));
        removePortButton.addActionListener(new removePortHandler());
        filterCB.setText("Hide ports in other fabrics");
        filterCB.addActionListener(new FilterActionHandler());
        // The checkbox is hidden, but its state still filters the available table and is still
        // saved and restored.
        filterCB.setVisible(false);
        manualAddButton.setToolTipText("");
        manualAddButton.setText("Add Port...");
        manualAddButton.addActionListener(new ManualAddHandler());
        manualPanel.setLayout(manualPanelLayout);
        manualPanelLayout.setAlignment(FlowLayout.RIGHT);
        manualPanelLayout.setHgap(8);
        southPanel.setLayout(southPanelLayout);
        southPanelLayout.setAlignment(FlowLayout.RIGHT);
        southPanelLayout.setHgap(8);
        buttonPanel.setLayout(buttonPanelLayout);
        okButton.setText("OK");
        helpButton.setText("Help");
        cancelButton.setText("Cancel");
        buttonPanelLayout.setHgap(5);
        filterPanel.setLayout(filterPanelLayout);
        filterPanelLayout.setAlignment(FlowLayout.LEFT);
        filterPanelLayout.setHgap(8);
        northPanelLayout.setAlignment(FlowLayout.LEFT);
        fabricLabel.setText("Switch");
        enabledCB.setText("Enable Access Control");
        enabledCB.addActionListener(new EnableActionHandler());
        authorizedLabelPanel.setLayout(gridBagLayout1);
        getContentPane().add(centerPanel, BorderLayout.CENTER);
        centerPanel.add(splitPane, BorderLayout.CENTER);
        // The extra width goes equally to the left (available) and right (authorized) halves.
        splitPane.setResizeWeight(0.5);
        splitPane.add(authorizedPanel, JSplitPane.RIGHT);
        availablePanel.add(availableLabelPanel, BorderLayout.NORTH);
        availableLabelPanel.add(availableLabel, null);
        availablePanel.add(movePanel, BorderLayout.EAST);
        // The add arrow sits in grid row 0 above the remove arrow in row 1.
        movePanel.add(removePortButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 4, 2, 4), 0, 0));
        movePanel.add(addPortButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 4, 2, 4), 0, 0));
        availablePanel.add(availableTableSp, BorderLayout.CENTER);
        availablePanel.add(filterPanel, BorderLayout.SOUTH);
        filterPanel.add(filterCB, null);
        authorizedTableSp.getViewport().setBackground(UIManager.getColor("window"));
        availableTableSp.getViewport().setBackground(UIManager.getColor("window"));
        availableTableSp.getViewport().add(availableTable, null);
        splitPane.add(availablePanel, JSplitPane.LEFT);
        authorizedPanel.add(authorizedTableSp, BorderLayout.CENTER);
        authorizedPanel.add(authorizedLabelPanel, BorderLayout.NORTH);
        // Row 0 holds the "Switch" label, the combo and the enable checkbox. The combo alone has
        // weightx 1, so it takes any extra width. Row 1 holds the authorized label across all
        // three columns.
        authorizedLabelPanel.add(fabricLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 8, 0, 8), 0, 0));
        authorizedLabelPanel.add(authorizedPortsLabel, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        authorizedLabelPanel.add(enabledCB, new GridBagConstraints(2, 0, 1, 1, 0, 0
        ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 8, 0, 0), 0, 0));
        authorizedLabelPanel.add(accessControlElementCombo, new GridBagConstraints(1, 0, 1, 1, 1.0, 0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        authorizedPanel.add(manualPanel, BorderLayout.SOUTH);
        manualPanel.add(manualAddButton, null);
        authorizedTableSp.getViewport().add(selectedTable, null);
        getContentPane().add(northPanel, BorderLayout.NORTH);
        getContentPane().add(southPanel, BorderLayout.SOUTH);
        southPanel.add(buttonPanel, null);
        buttonPanel.add(okButton, null);
        buttonPanel.add(cancelButton, null);
        buttonPanel.add(helpButton, null);
        // Closing the window calls dispose, so settings are saved however the dialog is closed.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setModal(true);
        setTitle("Access Control");
    }

    /**
     * Keeps a table's selection across a model refresh by WWN, not by row index, because rows can
     * move when data changes. It relies on aboutToUpdate being called before each finishedUpdate.
     */
    private class TableUpdateHandler implements IUpdateListener {

        private ConnexTable table;
        private String[] selectedWWNs;

        public TableUpdateHandler(ConnexTable table) {
            this.table = table;
        }

        public void aboutToUpdate() {
            selectedWWNs = getSelectedWWNs(table);
        }

        public void finishedUpdate() {
            setSelectedWWNs(table, selectedWWNs, true);
        }
    }

    private class AccessControlSessionEventHandler extends AccessControlSessionAdapter {
        public void dataChanged() {
        }
    }

    /**
     * prevWwn keeps the last rejected entry so the next prompt opens with it filled in; a
     * successful add clears it.
     */
    private class ManualAddHandler implements ActionListener {
        private String prevWwn = null;

        public void actionPerformed(ActionEvent e) {
            String wwn = (String) JOptionPane.showInputDialog(AccessControlDialog.this, "Enter a World Wide Name:", "Add Port",
                        JOptionPane.QUESTION_MESSAGE, null, null, prevWwn);
            // The input dialog returns null when the user cancels.
            if (wwn == null) {
                return;
            }
            
            // A valid entry is exactly 16 characters with no sign and two 8-digit halves that each
            // parse as hex. The halves are parsed apart because Long.valueOf overflows on 16 hex
            // digits with the top bit set, such as "FFFFFFFFFFFFFFFF", while a half is at most
            // FFFFFFFF. Signs are rejected because Long.valueOf accepts a leading '+' or '-'. For
            // example, "10000000c9a1b2c3" splits into "10000000" and "c9a1b2c3", both parse, and
            // the entry is valid.
            boolean valid = wwn.length() == 16 && wwn.indexOf('+') == -1 && wwn.indexOf('-') == -1;
            if (valid) {
                try {
                    Long.valueOf(wwn.substring(0, 8), 16);
                    Long.valueOf(wwn.substring(8, 16), 16);
                } catch (NumberFormatException e1) {
                    valid = false;
                }
            }
            if (valid) {
                // Stored in upper case, so "10000000c9a1b2c3" is added as "10000000C9A1B2C3".
                session.includeWWNs(getCurrentElement(), Collections.singletonList(wwn.toUpperCase()));
                prevWwn = null;
            } else {
                JOptionPane.showMessageDialog(AccessControlDialog.this, "Invalid World Wide Name.  Please enter a 16 digit hexidecimal value.");
                prevWwn = wwn;
                // Opens the prompt again after the error message closes, filled with the rejected
                // text. The null event is harmless because actionPerformed never reads it.
                SwingUtilities.invokeLater(new Runnable() { public void run() { ManualAddHandler.this.actionPerformed(null); } });
            }
        }
    }

    /**
     * Removes the selected authorized WWNs from the current element, then selects the same WWNs in
     * the available table so the user can see where they went.
     */
    private class removePortHandler implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            String[] selectedWWNs = getSelectedWWNs(selectedTable);
            session.excludeWWNs(getCurrentElement(), Arrays.asList(selectedWWNs));
            setSelectedWWNs(availableTable, selectedWWNs, true);
        }
    }

    /**
     * Does the mirror of removePortHandler: it authorizes the selected available WWNs and selects
     * them in the authorized table.
     */
    private class addPortHandler implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            String[] selectedWWNs = getSelectedWWNs(availableTable);
            session.includeWWNs(getCurrentElement(), Arrays.asList(selectedWWNs));
            setSelectedWWNs(selectedTable, selectedWWNs, true);
        }
    }

    /**
     * Writes the checkbox state to the session, then reads it back through
     * updateAccessControlEnabled, so the checkbox and panels show the session's value.
     */
    private class EnableActionHandler implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            session.setAccessConrolEnabled(getCurrentElement(), enabledCB.isSelected());
            updateAccessControlEnabled();
        }
    }

    /**
     * Only the available table is filtered; the authorized list always shows every included WWN.
     */
    private class FilterActionHandler implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            availableModel.setFilterOtherFabrics(filterCB.isSelected());
        }
    }

    /**
     * Also fires when fromProperties calls setSelectedItem, so a restored element reaches the
     * models that way as well.
     */
    private class FabricComboSelectionHandler implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            setCurrentElement((IManagedElement) accessControlElementCombo.getSelectedItem());
        }
    }

    /**
     * Static with an explicit dialog reference so that it can ask the session whether an element
     * is online.
     */
    private static class AccessElementComboCellRenderer extends DefaultListCellRenderer {
        private final AccessControlDialog dialog;

        private AccessElementComboCellRenderer(AccessControlDialog dialog) {
            this.dialog = dialog;
        }

        public Component getListCellRendererComponent(final JList list, Object value, final int index
                , boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

            IManagedElement element = (IManagedElement) value;
            if (element != null) {
                // The overridden setForeground below is a no-op, which drops the colour chosen by
                // the superclass call, so colours are set here through super.setForeground. An
                // offline element then gets the offline colour even when selected, and a null
                // value keeps whatever colour was set last.
                if (isSelected) {
                    super.setForeground(list.getSelectionForeground());
                } else {
                    super.setForeground(list.getForeground());
                }
                setText(MEUtil.getMELabel(element));
                setIcon(MEIcons.getSmallIcon(element));
                if (!dialog.session.isOnline(element)) {
                    super.setForeground(UIManager.getColor("zoneDialog.offlineTextColor"));
                }
            }
            return this;
        }

        public void setForeground(Color col) {
            // ignore outside foreground changes; colours are set via super.setForeground
        }
    }

    /**
     * Decides whether a cell is online. An element uses isOnline. A String is taken as a WWN and
     * looked up through the session, and an unknown WWN counts as online. Any other value counts
     * as online.
     */
    private static class WWNTableCellRenderer extends DefaultTableCellRenderer {
        private final AccessControlDialog dialog;

        private WWNTableCellRenderer(AccessControlDialog dialog) {
            this.dialog = dialog;
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus
                , int row, int column) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            boolean online = true;
            if (value instanceof IManagedElement) {
                IManagedElement element = (IManagedElement) value;
                online = element.isOnline();
                setIcon(MEIcons.getSmallIcon(element));
            } else {
                setIcon(null);
            }

            if (value instanceof String) {
                String wwn = (String) value;
                IFCPort port = dialog.session.getPort(wwn);

                online = (port == null) || ((IManagedElement) port).isOnline();
            }

            // Fabrics, ports and other elements get their MEUtil labels and null shows "?"; a
            // String keeps the text the superclass call set.
            if (value instanceof IFabric) {
                setText(MEUtil.getFabricLabel((IFabric) value));
            } else if (value instanceof IFCPort) {
                setText(MEUtil.getPortLabel((IFCPort) value));
            } else if (value instanceof IManagedElement) {
                setText(MEUtil.getMELabel((IManagedElement) value));
            } else if (value == null) {
                setText("?");
            }

            if (online) {
                // DefaultTableCellRenderer keeps a value passed to setForeground as its unselected
                // colour for later cells. Passing null when online clears a leftover offline
                // colour, so the next cell falls back to the table's own foreground.
                setForeground(isSelected ? table.getSelectionForeground() : null);
            } else {
                setForeground(UIManager.getColor("zoneDialog.offlineTextColor"));
            }

            return this;
        }
    }
}
