/*
 * Modal confirmation dialog shown before a zone set is activated. It names the currently active
 * zone set and the one to be activated, shows how many zones and members would be added and
 * removed, and offers a default-zone checkbox. The constructor builds the components in jbInit,
 * fills in the names and counts from MEUtil.diffZoneSets in populateChangeInfo, then packs the
 * dialog and centers it over its owner. OK stores OK_OPTION and disposes, while Cancel and the
 * window close only dispose. Because the dialog is modal, setVisible(true) blocks until it is
 * disposed, after which the caller reads getResult and getEnableDefaultZone.
 */
package com.braderex.newclient.view.zoning;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.coremodel.IZoneSet;
import com.braderex.common.gui.GUIUtil;
import com.braderex.common.gui.ThinBorder;
import com.braderex.common.gui.component.MultiLabel;
import com.braderex.common.util.IResourceManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class ActivationDialog extends JDialog {
    /**
     * Shared by all instances; supplies the title, button, caption and instruction strings by key.
     */
    private static IResourceManager rm = CommonResourceManager.getInstance();

    /**
     * Stays CANCEL_OPTION unless OK is pressed, so the Cancel button and closing the window both
     * read as cancel.
     */
    private int result = JOptionPane.CANCEL_OPTION;

    // GUI components
    private JPanel bottomPanel = new JPanel();
    private JPanel centerPanel = new JPanel();
    private JPanel buttonPanel = new JPanel();
    private FlowLayout bottomPanelLayout = new FlowLayout();
    private GridLayout buttonPanelLayout = new GridLayout();
    private JButton okButton = new JButton();
    private JButton cancelButton = new JButton();
    private Border bottomBorder;
    private Border centerPanelBorder;
    private GridBagLayout centerPanelLayout = new GridBagLayout();

    /**
     * Value label for the zone set to activate, while zoneToActivateLabelLabel holds its caption;
     * the two currentActiveZoneSet labels pair up the same way.
     */
    private JLabel zoneSetToActivateLabel = new JLabel();
    private JLabel zoneToActivateLabelLabel = new JLabel();
    private JLabel currentActiveZoneSetLabel = new JLabel();
    private JLabel currentActiveZoneSetLabelLabel = new JLabel();
    private JPanel activeZoneSetPanel = new JPanel();
    private GridBagLayout activeZoneSetPanelLayout = new GridBagLayout();

    /**
     * The four value labels for the diff counts sit in a 3 by 3 grid, with the added and removed
     * captions across the top and the zones and members captions down the left.
     */
    private JLabel removedZonesLabel = new JLabel();
    private JLabel removedLabel = new JLabel();
    private JPanel summaryGridPanel = new JPanel();
    private JLabel removedMembersLabel = new JLabel();
    private JLabel addedZonesLabel = new JLabel();
    private JLabel addedLabel = new JLabel();
    private JLabel spacerLabel = new JLabel();
    private GridLayout summaryGridPanelLayout = new GridLayout();
    private JLabel addedMembersLabel = new JLabel();
    private JLabel membersLabel = new JLabel();
    private JLabel zonesLabel = new JLabel();
    /**
     * Minimum and maximum are both four wrapped lines, so the instructions always take four lines
     * of height whatever the text length.
     */
    private MultiLabel instructionArea = new MultiLabel();
    private Border lowerBeveledSpacedBorder;
    /**
     * Its enabled state and initial tick come from the constructor; its final state is read with
     * getEnableDefaultZone after the dialog closes.
     */
    private JCheckBox enableDefaultZoneBox = new JCheckBox();

    /**
     * Either zone set may be null, and populateChangeInfo then shows the no-active-zone-set text
     * for it. enableDefaultZoneSettable decides whether the user can change the checkbox, and
     * enableDefaultZone gives its starting value.
     */
    public ActivationDialog(
            JDialog owner,
            IZoneSet activeZoneSet,
            IZoneSet compareZoneSet,
            boolean enableDefaultZoneSettable,
            boolean enableDefaultZone) {
        super(owner);

        // The components must exist before populateChangeInfo overwrites their placeholder texts.
        jbInit();

        // set up button handling
        getRootPane().setDefaultButton(okButton);
        GUIUtil.setCancelButton(this, cancelButton);

        populateChangeInfo(
            activeZoneSet,
            compareZoneSet);

        enableDefaultZoneBox.setEnabled(enableDefaultZoneSettable);
        enableDefaultZoneBox.setSelected(enableDefaultZone);

        // Packing after the real names and counts are set sizes the dialog to them rather than to
        // the placeholders; resizing is then switched off, overriding the setResizable(true) in
        // jbInit.
        pack();
        GUIUtil.setLocationCentered(owner, this);
        setResizable(false);
    }

    /**
     * Returns OK_OPTION if OK was pressed and CANCEL_OPTION otherwise; it is only meaningful once
     * the modal dialog has closed.
     */
    public int getResult() {
        return result;
    }

    public boolean getEnableDefaultZone() {
        return enableDefaultZoneBox.isSelected();
    }

    /**
     * Writes the four counts from MEUtil.diffZoneSets(activeZoneSet, compareZoneSet) as plain
     * numbers into the grid, then fills both name labels.
     */
    private void populateChangeInfo(
            IZoneSet activeZoneSet,
            IZoneSet compareZoneSet) {

        MEUtil.ZoneSetDiff diff = MEUtil.diffZoneSets(activeZoneSet, compareZoneSet);

        addedMembersLabel.setText(String.valueOf(diff.getAddedMemberCount()));
        removedMembersLabel.setText(String.valueOf(diff.getRemovedMemberCount()));
        addedZonesLabel.setText(String.valueOf(diff.getAddedZoneCount()));
        removedZonesLabel.setText(String.valueOf(diff.getRemovedZoneCount()));

        // A null compareZoneSet is shown with the same no-active-zone-set string used for a
        // missing active set.
        zoneSetToActivateLabel.setText(compareZoneSet == null
                ? rm.getString("zoneSetActivationDialog.noActiveZoneSet")
                : MEUtil.getZoneSetLabel(compareZoneSet));
        currentActiveZoneSetLabel.setText(activeZoneSet == null
                ? rm.getString("zoneSetActivationDialog.noActiveZoneSet")
                : MEUtil.getZoneSetLabel(activeZoneSet));
    }

    /**
     * Records OK before disposing, so getResult reports it once setVisible returns to the caller.
     */
    private class OkHandler implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            result = JOptionPane.OK_OPTION;
            // close dialog
            dispose();
        }
    }

    /**
     * Leaves result at its initial CANCEL_OPTION.
     */
    private class CancelHandler implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            // close dialog
            dispose();
        }
    }

    /**
     * Puts the buttons right-aligned in the south and, in the center, a column of instructions,
     * zone set names, the diff grid and the checkbox. The name and count texts set here are
     * placeholders that populateChangeInfo replaces.
     */
    private void jbInit() {
        setModal(true);
        setTitle(rm.getString("zoneSetActivationDialog.title"));
        setResizable(true);
        // With DISPOSE_ON_CLOSE, closing from the title bar ends the modal wait without changing
        // result.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        bottomBorder = BorderFactory.createEmptyBorder(10, 10, 10, 10);
        centerPanelBorder = BorderFactory.createEmptyBorder(10, 10, 0, 10);
        // Each value label gets a ThinBorder with 2 pixels of empty padding inside it.
        lowerBeveledSpacedBorder =
                BorderFactory.createCompoundBorder(
                        new ThinBorder(1),
                        BorderFactory.createEmptyBorder(2, 2, 2, 2));

        bottomPanel.setLayout(bottomPanelLayout);
        // A GridLayout with default settings is one row of equal cells, so OK and Cancel come out
        // the same width, 8 pixels apart.
        buttonPanel.setLayout(buttonPanelLayout);
        okButton.setText(rm.getString("common.message.ok.text"));
        okButton.addActionListener(new OkHandler());
        cancelButton.setText(rm.getString("common.message.cancel.text"));
        cancelButton.addActionListener(new CancelHandler());
        bottomPanelLayout.setAlignment(FlowLayout.RIGHT);
        buttonPanelLayout.setHgap(8);
        bottomPanel.setBorder(bottomBorder);

        centerPanel.setLayout(centerPanelLayout);
        centerPanel.setBorder(centerPanelBorder);
        zoneSetToActivateLabel.setBorder(lowerBeveledSpacedBorder);
        zoneSetToActivateLabel.setText("<active>");
        zoneToActivateLabelLabel.setText(
                rm.getString("zoneSetActivationDialog.zoneSetToActivateLabel.text"));
        currentActiveZoneSetLabel.setBorder(lowerBeveledSpacedBorder);
        currentActiveZoneSetLabel.setText("<activating>");
        currentActiveZoneSetLabelLabel.setText(
                rm.getString("zoneSetActivationDialog.currentActiveZoneSetLabel.text"));
        activeZoneSetPanel.setLayout(activeZoneSetPanelLayout);
        removedZonesLabel.setBorder(lowerBeveledSpacedBorder);
        removedZonesLabel.setHorizontalAlignment(SwingConstants.CENTER);
        removedZonesLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        removedZonesLabel.setText("0");
        removedLabel.setText(rm.getString("zoneSetActivationDialog.removedLabel.text"));
        summaryGridPanel.setLayout(summaryGridPanelLayout);
        removedMembersLabel.setBorder(lowerBeveledSpacedBorder);
        removedMembersLabel.setHorizontalAlignment(SwingConstants.CENTER);
        removedMembersLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        removedMembersLabel.setText("0");
        addedZonesLabel.setBorder(lowerBeveledSpacedBorder);
        addedZonesLabel.setHorizontalAlignment(SwingConstants.CENTER);
        addedZonesLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        addedZonesLabel.setText("0");
        addedLabel.setText(rm.getString("zoneSetActivationDialog.addedLabel.text"));
        summaryGridPanelLayout.setRows(3);
        summaryGridPanelLayout.setColumns(3);
        summaryGridPanelLayout.setHgap(4);
        summaryGridPanelLayout.setVgap(4);
        addedMembersLabel.setBorder(lowerBeveledSpacedBorder);
        addedMembersLabel.setHorizontalAlignment(SwingConstants.CENTER);
        addedMembersLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        addedMembersLabel.setText("0");
        membersLabel.setText(rm.getString("zoneSetActivationDialog.membersLabel.text"));
        zonesLabel.setText(rm.getString("zoneSetActivationDialog.zonesLabel.text"));
        instructionArea.setMinimumLines(4);
        instructionArea.setMaximumLines(4);
        instructionArea.setWrapText(true);
        instructionArea.setText(
                rm.getString("zoneSetActivationDialog.instructions.text"));
        instructionArea.setBackground(UIManager.getColor("control"));
        enableDefaultZoneBox.setText(rm.getString("zoneSetActivationDialog.enableDefaultZoneBox.text"));
        getContentPane().add(bottomPanel, BorderLayout.SOUTH);
        bottomPanel.add(buttonPanel, null);
        buttonPanel.add(okButton, null);
        buttonPanel.add(cancelButton, null);
        getContentPane().add(centerPanel, BorderLayout.CENTER);
        // A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the instructions span the rest
        // of the row and, with weightx 1.0, take all the spare width.
        centerPanel.add(
                instructionArea,
                new GridBagConstraints(
                        0,
                        0,
                        0,
                        1,
                        1.0,
                        0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 6, 0),
                        0,
                        0));
        // The grid rows are 0 for the instructions, 1 for the zone set names, 2 for the diff grid
        // and 3 for the checkbox, whatever order they are added in.
        centerPanel.add(
                summaryGridPanel,
                new GridBagConstraints(
                        0,
                        2,
                        1,
                        1,
                        0.0,
                        0.0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 0),
                        0,
                        0));
        // GridLayout fills left to right and then top to bottom, so this order gives a header row
        // of blank, added and removed, followed by the zones row and then the members row.
        summaryGridPanel.add(spacerLabel, null);
        summaryGridPanel.add(addedLabel, null);
        summaryGridPanel.add(removedLabel, null);
        summaryGridPanel.add(zonesLabel, null);
        summaryGridPanel.add(addedZonesLabel, null);
        summaryGridPanel.add(removedZonesLabel, null);
        summaryGridPanel.add(membersLabel, null);
        summaryGridPanel.add(addedMembersLabel, null);
        summaryGridPanel.add(removedMembersLabel, null);
        centerPanel.add(
                activeZoneSetPanel,
                new GridBagConstraints(
                        0,
                        1,
                        1,
                        1,
                        0.0,
                        0.0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 0),
                        0,
                        0));
        // Captions go in column 0 with a 5-pixel right gap, and the value labels go in column 1
        // with horizontal fill, so both boxed names stretch to the column's width.
        activeZoneSetPanel.add(
                currentActiveZoneSetLabelLabel,
                new GridBagConstraints(
                        0,
                        0,
                        1,
                        1,
                        0.0,
                        0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.NONE,
                        new Insets(5, 0, 5, 5),
                        0,
                        0));
        activeZoneSetPanel.add(
                currentActiveZoneSetLabel,
                new GridBagConstraints(
                        1,
                        0,
                        1,
                        1,
                        0.0,
                        0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL,
                        new Insets(5, 0, 5, 0),
                        0,
                        0));
        activeZoneSetPanel.add(
                zoneToActivateLabelLabel,
                new GridBagConstraints(
                        0,
                        1,
                        1,
                        1,
                        0.0,
                        0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.NONE,
                        new Insets(5, 0, 5, 5),
                        0,
                        0));
        activeZoneSetPanel.add(
                zoneSetToActivateLabel,
                new GridBagConstraints(
                        1,
                        1,
                        1,
                        1,
                        0.0,
                        0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL,
                        new Insets(5, 0, 5, 0),
                        0,
                        0));
        // The checkbox sits left-aligned below the diff grid, with 6 pixels of space above it.
        centerPanel.add(
                enableDefaultZoneBox,
                new GridBagConstraints(
                        0,
                        3,
                        1,
                        1,
                        0.0,
                        0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.NONE,
                        new Insets(6, 0, 0, 0),
                        0,
                        0));
    }
}
