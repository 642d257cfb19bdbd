package com.braderex.newclient.view.eventfilter;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.event.EventCombination;
import com.braderex.common.event.EventFilter;
import com.braderex.common.event.EventLevel;
import com.braderex.common.event.EventType;
import com.braderex.common.exception.ParseException;
import com.braderex.common.gui.CommonImageManager;
import com.braderex.common.gui.GUIPropertiesUtil;
import com.braderex.common.gui.GUIUtil;
import com.braderex.common.gui.IImageManager;
import com.braderex.common.gui.IListTableRow;
import com.braderex.common.gui.ListTable;
import com.braderex.common.util.IPropertyPersistable;
import com.braderex.common.util.IResourceManager;
import com.braderex.newclient.application.BradeRexHelp;
import com.braderex.newclient.framework.xul.Xul;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/******************************************************************************
 * A modal dialog used to collect an <code>EventFilter</code>.
 *
 * This is a very specialized dialog which uses <code>ListTable</code>
 * objects to represent the "available" and "selected" combinations of
 * event types and event levels.
 *
 * @see   EventFilter
 */
public class EventFilterDialog extends JDialog
                               implements IPropertyPersistable {
    //
    // For drawing icons in the event tables indicating the event level
    //
    private static class EventIconRenderer extends DefaultTableCellRenderer {
        //
        // A reference to the enclosing instance.
        //
        private final EventFilterDialog dialog;

        //~ Constructors .........................................................

        /**********************************************************************
         * Only the enclosing instance may construct us.
         */
        private EventIconRenderer(EventFilterDialog dialog) {
            this.dialog = dialog;
        }

        //~ Methods ..............................................................

        /**********************************************************************
         * For displaying icons in the EVENT LEVEL column.
         * @param table      The JTable object.
         * @param value      The value to assign to the cell at
         *                   <code>[row, column]</code>.
         * @param isSelected true if cell is selected.
         * @param hasFocus   true if cell has focus.
         * @param row        The row index of the cell to render.
         * @param column     The column index of the cell to render.
         * @return           Component that renders the cell.
         */
        public Component getTableCellRendererComponent(JTable  table,
                                                       Object  value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int     row,
                                                       int     column) {
            // The superclass call applies the selection colours and focus border. The text it sets
            // is cleared right after, so the cell shows only the icon.
            super.getTableCellRendererComponent(table, value, isSelected,
                                                hasFocus, row, column);
            setText("");

            // With no table there is no row to look up, so the component is returned with only its
            // text cleared.
            if (table == null) {
                return this;
            }

            // This renderer is installed only on this dialog's two ListTables, whose rows are all
            // EventTableRow objects, so both casts hold.
            ListTable listTable = (ListTable) table;
            // The view index is mapped to the model index so the icon matches the row's own level
            // even when the view order differs from the model order.
            int realRow = listTable.convertRowIndexToModel(row);
            EventTableRow tableRow = (EventTableRow) listTable.getRow(realRow);
            EventLevel level = tableRow.getEventLevel();

            if (level == EventLevel.INFORMATIONAL) {
                setIcon(infoIcon);
            } else if (level == EventLevel.WARNING) {
                setIcon(warningIcon);
            } else if (level == EventLevel.FATAL) {
                setIcon(fatalIcon);
            }

            setHorizontalAlignment(CENTER);
            return this;
        }
    }

    //
    // A row in one of the lists that contains an EventCombination.
    //
    private static class EventTableRow implements IListTableRow {
        // Column numbers
        final int TYPE_COLUMN  = 0;
        /**
         * These are constant expressions, which lets the switch in getColumnValue use them as case
         * labels. The order must match columnNames, columnClasses and the width arrays: 0 is the
         * type, 1 the level label, 2 the icon.
         */
        final int LEVEL_COLUMN = 1;
        final int ICON_COLUMN  = 2;

        private EventCombination eventDescriptor;

        //~ Constructors .........................................................

        /**********************************************************************
         * Constructs an instance.
         * @param eventDescriptor The EventCombination that this row
         *                        represents.
         */
        public EventTableRow(EventCombination eventDescriptor) {
            this.eventDescriptor = eventDescriptor;
        }

        //~ Methods ..............................................................

        /**********************************************************************
         * Gets the event type that we represent.
         * @return The EventType.
         */
        public EventType getEventType() {
            return eventDescriptor.getEventType();
        }

        /**********************************************************************
         * Gets the event level that we represent.
         * @return The event level.
         */
        public EventLevel getEventLevel() {
            return eventDescriptor.getEventLevel();
        }

        /**********************************************************************
         * Gets the user-readable label corresponding to our EventLevel.
         * @return The label for our EventLevel.
         */
        public String getEventLevelLabel() {
            // Uses the dialog's shared static resource manager.
            return eventDescriptor.getLocalizedSubTypeName(rm);
        }

        /**********************************************************************
         * For use in constructing JTable objects from EventTableRow lists.
         * @param columnIndex The column index to return the value of.
         * @return            The actual column value.
         */
        public Object getColumnValue(int columnIndex) {
            switch(columnIndex) {
                case TYPE_COLUMN:

                    return rm.getString(
                            getEventType().getLocalizationKey());

                case LEVEL_COLUMN:
                    return getEventLevelLabel();

                // Returns the EventLevel itself rather than text. Column 2's class is EventLevel,
                // which routes this cell to EventIconRenderer.
                case ICON_COLUMN:
                    return eventDescriptor.getEventLevel();

                // Any index outside 0 to 2 is rejected.
                default:
                    throw new IllegalArgumentException("invalid column index "
                                                       + columnIndex);
            }
        }
    }


    //~ Inner Classes ........................................................

    /**************************************************************************
     * This handles the Cancel button events.
     */
    private class CancelActionHandler implements ActionListener {
        /**********************************************************************
         * Handles the cancelButton events.
         * @param e The action event.
         */
        public void actionPerformed(ActionEvent e) {
            // Closing the window from the title bar also leaves result at its initial CANCEL.
            result = CANCEL;
            dispose();
        }
    }

    /**************************************************************************
     * This handles the OK button events.
     */
    private class OKActionHandler implements ActionListener {
        /**********************************************************************
         * Handles the okButton events.
         * @param e The action event.
         */
        public void actionPerformed(ActionEvent e) {
            // The result is set before dispose, because the caller reads getResult once the modal
            // dialog returns.
            result = OK;
            // The filter is rebuilt from the selected table alone. The filter passed to the
            // constructor is replaced, not edited.
            eventFilter = new EventFilter(false);

            List rows = selectedEventTable.getRows();
            Iterator it = rows.iterator();

            while (it.hasNext()) {
                EventTableRow row   = (EventTableRow) it.next();
                EventType   type    = row.getEventType();
                EventLevel  level   = row.getEventLevel();

                // Both the type and the type/level pair are enabled, because initializeUI treats a
                // row as selected only when both checks pass.
                eventFilter.setTypeEnabled (type, true);
                eventFilter.setLevelEnabled(type, level, true);
            }

            // dispose also saves the window's position and size.
            dispose();
        }
    }

    /**************************************************************************
     * Helper class to handle add event button events.
     */
    private static class AddEventAction extends AbstractAction {
        //
        // A reference to the enclosing instance.
        //
        private final EventFilterDialog dialog;

        //~ Constructors .........................................................

        /**********************************************************************
         * Constructs us.
         */
        public AddEventAction(EventFilterDialog dialog) {
            this.dialog = dialog;
            // This action class serves both the arrow button and the Ctrl+Right binding. Each use
            // constructs its own instance.
            putValue(SHORT_DESCRIPTION,
                     rm.getString("eventFilterDialog.addEventButton.tooltip"));
            putValue(SMALL_ICON, im.getIcon("widgets/right_arrow.gif"));
        }

        //~ Methods ..............................................................

        /**********************************************************************
         * Handles the add event button events.
         * @param e The action event.
         */
        public void actionPerformed(ActionEvent e) {
            // Moves the rows highlighted in the available list to the selected list.
            dialog.transferSelection(dialog.availableEventTable,
                                     dialog.selectedEventTable);
        }
    }

    /**************************************************************************
     * Helper class to handle remove event button events.
     */
    private static class RemoveEventAction extends AbstractAction {
        //
        // A reference to the enclosing instance.
        //
        private final EventFilterDialog dialog;

        //~ Constructors .........................................................

        /**********************************************************************
         * Constructs us.
         */
        public RemoveEventAction(EventFilterDialog dialog) {
            this.dialog = dialog;
            putValue(SHORT_DESCRIPTION,
                     rm.getString
                         ("eventFilterDialog.removeEventButton.tooltip"));
            putValue(SMALL_ICON, im.getIcon("widgets/left_arrow.gif"));
        }

        //~ Methods ..............................................................

        /**********************************************************************
         * Handles the remove event button events.
         * @param e The action event.
         */
        public void actionPerformed(ActionEvent e) {
            // Moves the rows highlighted in the selected list back to the available list.
            dialog.transferSelection(dialog.selectedEventTable,
                                     dialog.availableEventTable);
        }
    }


    //~ Static fields/initializers ...........................................

    public static int LOG_FILTER_MODE   = 0;
    /**
     * Any mode other than EMAIL_FILTER_MODE selects the log-filter help topic.
     */
    public static int EMAIL_FILTER_MODE = 1;

    // Resource managers for localization/internationalization
    private static final IResourceManager rm =
        CommonResourceManager.getInstance();
    /**
     * rm and im must stay declared above the static block and the icon fields. Static initializers
     * run in text order, and those later steps call them.
     */
    private static final IImageManager im =
        CommonImageManager.getInstance();

    //values used if result is OK, CANCEL.
    //they match JOptionPane's OK_OPTION and CANCEL_OPTION.
    private static final int OK = 0;
    /**
     * The initial result is CANCEL, so every close except OK reports a cancel.
     */
    private static final int CANCEL = 2;

    //
    // Column layout data for the event lists
    //
    private static int[] prefWidths = {100, 85, 50};
    /**
     * Widths are indexed by column in columnNames order: for example, the preferred widths are
     * type 100, level 85 and icon 50.
     */
    private static int[] minWidths  = {25, 25, 25};
    private static int[] maxWidths  = {200, 200, 100};

    //
    // Column names for the ListTables that we use
    //
    private static final String[] columnNames = {
        "eventType",
        "eventLevel",
        "eventIcon"
    };

    //
    // Column classes for the ListTables we use
    //
    private static final Class[] columnClasses = {
        String.class,
        String.class,
        EventLevel.class
    };

    //
    // For localizing the column names
    //
    static {
        // Localize ALL the column names.
        for (int i = 0; i < columnNames.length; i++) {
            // Each name is replaced in place by its localized text. For example, "eventType" is
            // looked up under "eventFilterDialog.column.eventType.text". This runs once on class
            // load, before any instance field builds a ListTable from this array.
            columnNames[i] =
                rm.getString("eventFilterDialog.column." + columnNames[i] +
                             ".text");
        }
    }

    //
    // Icons shown in the event lists for each event level
    //
    static final Icon infoIcon =
        im.getIcon("badges/info_3.gif");
    static final Icon warningIcon =
        im.getIcon("badges/warning_3.gif");
    static final Icon fatalIcon =
        im.getIcon("badges/fatal_3.gif");

    //~ Instance fields ......................................................

    //Stores the filter; replaced by the user's selection on OK.
    private EventFilter eventFilter;

    //Tracks the result of the dialog.
    private int result = CANCEL;

    //
    // The rows that describe the events we know how to filter.
    //
    private EventTableRow[] rows;

    //
    // Components...
    //
    private JPanel        bottomPanel    = new JPanel();
    private JPanel        buttonPanel    = new JPanel();
    private GridLayout    buttonPanelLayout  = new GridLayout();
    private JButton       okButton       = new JButton();
    private JButton       helpButton     = new JButton();
    private JButton       cancelButton   = new JButton();
    private FlowLayout    bottomPanelLayout  = new FlowLayout();
    private JPanel        centerPanel    = new JPanel();
    private GridBagLayout centerPanelLayout  = new GridBagLayout();
    private JScrollPane   availableSP    = new JScrollPane();
    private ListTable     availableEventTable =
                                        new ListTable(columnNames);
    private JPanel        movePanel      = new JPanel();
    private JButton       addEventButton = new JButton();
    private GridBagLayout movePanelLayout  = new GridBagLayout();
    private JButton       removeEventButton = new JButton();
    private JScrollPane   selectedSP     = new JScrollPane();
    private ListTable     selectedEventTable =
                                        new ListTable(columnNames);
    private JLabel        availableLabel = new JLabel();
    private JLabel        selectedLabel  = new JLabel();

    //~ Methods ..............................................................

    /**************************************************************************
     * Constructs a dialog for filtering events.  This is a modal dialog,
     * centered over the root frame of this application.
     *
     * @param eventFilter An existing event filter specifying the set of
     *                    <code>EventLevel</code> and <code>EventType</code>
     *                    combinations.
     *
     * @param mode        Mode of the filter
     */
    public EventFilterDialog(EventFilter eventFilter,int mode) {
        //
        // Use the root frame as our owner.
        //
        super(JOptionPane.getRootFrame());

        // initializeUI reads this filter to split the rows between the two tables. OK replaces it
        // with a new one.
        this.eventFilter = eventFilter;

        //
        // Create a help button for the help topic of this mode.
        //
        BradeRexHelp help = BradeRexHelp.getInstance();
        // Without a help service, the plain button from the field initializer is kept.
        if (help != null) {
            String helpId = (mode == EMAIL_FILTER_MODE)?
                            BradeRexHelp.DEFINE_EMAIL_FILTER_ID:
                            BradeRexHelp.DEFINE_LOG_FILTER_ID;
            // The button is replaced before jbInit, so the button placed in the panel is this one.
            helpButton = help.createHelpButton(helpId);
        }

        // Build the components.
        jbInit();
        initializeUI();
        // Centering uses the 640x300 size set in jbInit. A saved position and size, if restored
        // below, override it.
        GUIUtil.setLocationCentered(JOptionPane.getRootFrame(), this);

        //
        // Attempt to restore previous position and size, if possible
        //
        try {
            // A ParseException leaves the centered default in place.
            fromProperties(Xul.getGUIProperties(),
                           "eventFilterDialog.");
        } catch (ParseException ignored) { }

        //
        // Bind the escape key to the cancel button (standard behavior)
        //
        GUIUtil.setCancelButton(this, cancelButton);
    }

    //
    // Stores our GUI settings in the given properties.
    //
    public void toProperties(Properties properties, String keyPrefix) {
        GUIPropertiesUtil.toProperties(this, properties, keyPrefix);
    }

    //
    // Restores our GUI settings from the given properties.
    //
    public void fromProperties(Properties properties, String keyPrefix)
            throws ParseException {
        GUIPropertiesUtil.fromProperties(this, properties, keyPrefix);
    }

    //
    // Save our GUI as Properties for easy reopening later
    //
    public void dispose() {
        // Position and size are saved before super.dispose on every close path: OK, Cancel, and
        // the window's close box, which DISPOSE_ON_CLOSE routes through this override.
        toProperties(Xul.getGUIProperties(),"eventFilterDialog.");
        super.dispose();
    }

    /**************************************************************************
     * @return Indicates how the user closed the dialog.
     */
    public int getResult() {
        return result;
    }

    /**************************************************************************
     * @return The present filter, if the user selected OK.
     *
     * @exception IllegalStateException If the user cancelled.
     */
    public EventFilter getSelectedFilter() {
        // Both Cancel and closing the window throw here, so check getResult first.
        if (result == OK) {
            return eventFilter;
        } else {
            throw new IllegalStateException("user clicked cancel");
        }
    }

    /**************************************************************************
     * Initializes the components of the dialog.
     */
    private void initializeUI() {
        //
        // Figure out what the possible event selection are and reflect
        // that in the ListTables
        //
        List combos = EventCombination.getEventCombinations();

        // There is one row per combination, and each row goes into exactly one of the two tables.
        rows = new EventTableRow[combos.size()];

        int j = 0;

        for (Iterator it = combos.iterator(); it.hasNext(); ) {
            EventCombination descriptor = (EventCombination) it.next();
            rows[j++] = new EventTableRow(descriptor);
        }

        for (int i = 0; i < rows.length; i++) {
            EventTableRow row = rows[i];

            // A row is selected only when its type and that level are both enabled. An enabled
            // type with a disabled level goes to the available list.
            if (eventFilter.isTypeEnabled(row.getEventType()) &&
                    eventFilter.isLevelEnabled(row.getEventType(),
                                               row.getEventLevel())) {
                selectedEventTable.add(row);
            } else {
                availableEventTable.add(row);
            }
        }

        //
        // Configure the columns in the tables
        //
        availableEventTable.
                setDefaultRenderer(EventLevel.class, new EventIconRenderer(this));

        // The column classes mark column 2 as EventLevel, which is what makes the renderer
        // registered above apply to it.
        availableEventTable.setColumnClass(columnClasses);
        availableEventTable.setColumnSizes(prefWidths, minWidths, maxWidths);
        selectedEventTable.
                setDefaultRenderer(EventLevel.class, new EventIconRenderer(this));

        selectedEventTable.setColumnClass(columnClasses);
        selectedEventTable.setColumnSizes(prefWidths, minWidths, maxWidths);

        //
        // Bind moving the selected rows to control-key combinations
        //
        addEventButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).
             put(KeyStroke.getKeyStroke("control RIGHT"), "accelerator");
        // WHEN_IN_FOCUSED_WINDOW lets Ctrl+Right and Ctrl+Left move rows whichever component in
        // the dialog has focus.
        addEventButton.getActionMap().
                put("accelerator", new AddEventAction(this));

        removeEventButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).
               put(KeyStroke.getKeyStroke("control LEFT"), "accelerator");
        removeEventButton.getActionMap().
            put("accelerator", new RemoveEventAction(this));

        //
        // Make the rows of the event tables tall enough for the level icons.
        //
        if (infoIcon != null && warningIcon != null && fatalIcon != null) {

            // Rows are made as tall as the tallest icon: heights 16, 16 and 18 give 18. If any
            // icon failed to load, the default row height is kept.
            int maxHeight = Math.max(infoIcon.getIconHeight(),
                                     warningIcon.getIconHeight());

            maxHeight = Math.max(maxHeight, fatalIcon.getIconHeight());
            availableEventTable.setRowHeight(maxHeight);
            selectedEventTable.setRowHeight(maxHeight);
        }
    }

    private void transferSelection(ListTable from, ListTable  to) {
        List rowsToXfer = from.getSelected();

        // An empty selection returns early. rowsToXfer.get(0) below would fail on an empty list.
        if (rowsToXfer.size() == 0) {
            return;
        }

        // Rows are removed from the source before being added to the target, so a row is never in
        // both tables.
        from.remove(rowsToXfer);
        to.add(rowsToXfer);
        // Moved rows stay selected and scrolled into view in the focused target, so one more press
        // moves them back.
        to.selectRows(rowsToXfer);
        to.setTopMostVisibleRow(rowsToXfer.get(0));
        to.requestFocus();
    }

    /**************************************************************************
     * Component initialization.
     */
    private void jbInit() {
        //
        // OK is the default button
        //
        getRootPane().setDefaultButton(okButton);

        setTitle(rm.getString("eventFilterDialog.title.text"));
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // Being modal, setVisible(true) blocks the caller until dispose, after which getResult and
        // getSelectedFilter are meaningful.
        setModal(true);
        setSize(640, 300);
        selectedSP.getViewport().setBackground(
            UIManager.getColor("window"));
        availableSP.getViewport().setBackground(
            UIManager.getColor("window"));
        buttonPanel.setLayout(buttonPanelLayout);
        okButton.setText(rm.getString("common.message.ok.text"));
        okButton.addActionListener(new OKActionHandler());
        // Sets the text on whichever help button the constructor left, including one from
        // createHelpButton.
        helpButton.setText(rm.getString("common.message.help.text"));
        cancelButton.setText(rm.getString("common.message.cancel.text"));
        cancelButton.addActionListener(new CancelActionHandler());
        buttonPanelLayout.setHgap(8);
        buttonPanelLayout.setVgap(8);
        bottomPanel.setLayout(bottomPanelLayout);
        bottomPanelLayout.setAlignment(FlowLayout.RIGHT);
        bottomPanelLayout.setHgap(12);
        bottomPanelLayout.setVgap(12);
        centerPanel.setLayout(centerPanelLayout);

        addEventButton.setMargin(new Insets(2, 6, 2, 6));
        addEventButton.setAction(new AddEventAction(this));
        movePanel.setLayout(movePanelLayout);
        removeEventButton.setMargin(new Insets(2, 6, 2, 6));
        removeEventButton.setAction(new RemoveEventAction(this));
        availableLabel.setText(rm.getString
                                ("eventFilterDialog.availableLabel.text"));
        selectedLabel.setText(rm.getString
                               ("eventFilterDialog.selectedLabel.text"));
        getContentPane().add(bottomPanel, BorderLayout.SOUTH);
        bottomPanel.add(buttonPanel, null);
        buttonPanel.add(okButton, null);
        buttonPanel.add(cancelButton, null);
        buttonPanel.add(helpButton, null);
        getContentPane().add(centerPanel, BorderLayout.CENTER);
        // Grid column 0 holds the available list, column 1 the arrow buttons, and column 2 the
        // selected list. Both scroll panes have weight 1.0 and share extra space, while the move
        // panel's weightx of 0 keeps its width fixed.
        centerPanel.add(availableSP,
                        new GridBagConstraints(0, 2, 1, 3, 1.0, 1.0,
                                               GridBagConstraints.CENTER,
                                               GridBagConstraints.BOTH,
                                               new Insets(0, 12, 8, 0), 0, 0));
        centerPanel.add(movePanel,
                        new GridBagConstraints(1, 0, 1, 3, 0.0, 1.0,
                                               GridBagConstraints.CENTER,
                                               GridBagConstraints.HORIZONTAL,
                                               new Insets(8, 0, 8, 0), 0, 0));
        movePanel.add(addEventButton,
                        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                               GridBagConstraints.CENTER,
                                               GridBagConstraints.NONE,
                                               new Insets(8, 8, 4, 8), 0, 0));
        movePanel.add(removeEventButton,
                        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                               GridBagConstraints.CENTER,
                                               GridBagConstraints.NONE,
                                               new Insets(4, 8, 8, 8), 0, 0));
        centerPanel.add(selectedSP,
                        new GridBagConstraints(2, 1, 1, 2, 1.0, 1.0,
                                               GridBagConstraints.CENTER,
                                               GridBagConstraints.BOTH,
                                               new Insets(0, 0, 8, 12), 0, 0));
        centerPanel.add(availableLabel,
                        new GridBagConstraints(0, 0, 1, 2, 0.0, 0.0,
                                               GridBagConstraints.WEST,
                                               GridBagConstraints.NONE,
                                               new Insets(12, 12, 4, 0),
                                               0, 0));
        centerPanel.add(selectedLabel,
                        new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                                               GridBagConstraints.WEST,
                                               GridBagConstraints.NONE,
                                               new Insets(12, 0, 4, 12),
                                               0, 0));
        selectedSP.getViewport().add(selectedEventTable, null);
        availableSP.getViewport().add(availableEventTable, null);
    }
}
