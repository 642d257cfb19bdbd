/*
 * Lays out two lists side by side with > and < buttons between them and Move Up/Move Down buttons
 * under the right-hand list. The arrow buttons move highlighted entries between the lists through
 * ListUtilities.moveSelectedElements, which rebuilds both models. Selection listeners on each list
 * enable only the buttons that suit the current selection. The move buttons reorder the selected
 * list in place through its DefaultListModel. Callers fill the lists with setAvailableList and
 * setSelectedList and read them back as new ArrayList copies.
 */
package com.braderex.newclient.view.userview;

import com.braderex.common.debug.Debug;
import com.braderex.newclient.framework.xul.widget.XulButton;
import com.braderex.newclient.framework.xul.widget.XulLabel;
import com.braderex.newclient.framework.xul.widget.XulList;
import com.braderex.newclient.framework.xul.widget.XulScrollPane;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Used for selecting and ordering columns from the "Available" list.
 *
 */
public class ViewColumnsPanel extends JPanel implements ViewColumnsKeys {

    /**
     * The two lists whose contents the panel exchanges; their models are replaced whole by
     * setAvailableList, setSelectedList and every move between lists.
     */
    private JList _availableList = new XulList();
    private JList _selectedList = new XulList();

    private JButton _selectButton = new XulButton(BUTTON_SELECT);
    private JButton _deselectButton = new XulButton(BUTTON_DESELECT);
    private JLabel _availableLabel = new XulLabel(LABEL_AVAILABLE);
    private JLabel _selectedLabel = new XulLabel(LABEL_SELECTED);

    private GridBagLayout _gridBagLayout = new GridBagLayout();
    private JScrollPane _selectedScrollPane = new XulScrollPane();
    private JScrollPane _availableScrollPane = new XulScrollPane();
    
    /**
     * Two equal columns with a 5-pixel horizontal gap hold the move buttons; this panel's
     * preferred size is also reused for the available scroll pane.
     */
    private JPanel _buttonPanel = new JPanel(new GridLayout(0,2,5,0));
    private JButton _moveUpButton = new XulButton();
    private JButton _moveDownButton = new XulButton();

    /**
     * Building the layout can fail inside jbInit; the exception is logged at CRITICAL level rather
     * than thrown, leaving a partly built panel.
     */
    public ViewColumnsPanel() {

        try {
            jbInit();
        }
        catch(Exception ex) {
            Debug.printStackTrace(Debug.CRITICAL , ex);
        }
    }

    void jbInit() throws Exception {
        _availableLabel.setText("Available Columns");
        _selectButton.setText(">");
        _deselectButton.setText("<");
        _selectedLabel.setText("Selected Columns");
        _moveUpButton.setText("Move Up");
        _moveDownButton.setText("Move Down");
        _buttonPanel.add(_moveUpButton, null);
        _buttonPanel.add(_moveDownButton, null);
        this.setLayout(_gridBagLayout);
        // Each list sits in a scroll pane's viewport, and the grid holds the panes, not the lists.
        _selectedScrollPane.getViewport().add(_selectedList, null);
        _availableScrollPane.getViewport().add(_availableList, null);
        this.add(_availableLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 3, 0), 0, 0));
        // The available pane spans grid rows 1 and 2, and the selected pane does the same in
        // column 2; each has horizontal weight 0.5 so they split extra width evenly, while the
        // arrow column takes none.
        this.add(_availableScrollPane, new GridBagConstraints(0, 1, 1, 2, .5, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // Both arrow buttons carry vertical weight 0.5, and anchoring > to SOUTH and < to NORTH
        // pulls them together around the middle of the list height.
        this.add(_selectButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.5
            ,GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 9, 3, 9), 0, 0));
        this.add(_deselectButton, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.5
            ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(3, 9, 0, 9), 0, 0));
        this.add(_selectedLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 3, 0), 0, 0));
        this.add(_selectedScrollPane, new GridBagConstraints(2, 1, 1, 2, 0.5, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.add(_buttonPanel, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

        // fixed cell width keeps long entries from widening the lists
        _availableList.setFixedCellWidth(10);
        _selectedList.setFixedCellWidth(10);

        /*
         * The scroll pane for the available list is given the preferred size
         * of the button panel.
         */
        _availableScrollPane.setPreferredSize(_buttonPanel.getPreferredSize());

        // add some listeners
        _selectButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    select();
                }});

        _deselectButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    deselect();
                }});

        _moveUpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moveUp();
            }});
        _moveDownButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moveDown();
            }});
        
        // enable the buttons only if something is selected
        _selectButton.setEnabled(false);
        _deselectButton.setEnabled(false);
        _moveUpButton.setEnabled(false);
        _moveDownButton.setEnabled(false);
        
        _availableList.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    
                    if(e.getValueIsAdjusting()) {    // only fire once
                        return;
                    }
                    // The > button is enabled while at least one available entry is highlighted.
                    boolean selectEnabled = false;
                    JList list = (JList)e.getSource();
                    int[] indices = list.getSelectedIndices();
                    if(indices.length != 0) {
                        selectEnabled = true;
                    }
                    _selectButton.setEnabled(selectEnabled);
                }
            });

        _selectedList.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    
                    if(e.getValueIsAdjusting()) { // only fire once
                        return;
                    }
                    boolean deselectEnabled = false;
                    boolean moveUpEnabled = false;
                    boolean moveDownEnabled = false;
                    JList list = (JList)e.getSource();
                    int indices[] = list.getSelectedIndices();
                    if(indices.length != 0) {
                        deselectEnabled = true;
                    }
                    if(indices.length == 1) {    // moves only allowed for single
                        if(indices[0] != 0) {    // only enable if not the top el's
                            moveUpEnabled = true;
                        }
                        // Example: with 5 entries and index 4 selected, Move Up is enabled and
                        // Move Down is not; with a single entry both stay off, because index 0 is
                        // both first and last.
                        if(indices[0] != list.getModel().getSize() - 1) {
                            moveDownEnabled = true;
                        }
                    }
                    _deselectButton.setEnabled(deselectEnabled);
                    _moveUpButton.setEnabled(moveUpEnabled);
                    _moveDownButton.setEnabled(moveDownEnabled);
                }
            });
    }

    /*
     * methods for list boxes
     */
    public List getAvailableList() {
        // Returns a new ArrayList copy, so changing it does not alter the displayed list.
        return ListUtilities.getListData(_availableList);
    }

    public void setAvailableList(List available) {
        // Each call installs a new model that replaces the old contents entirely; a null list
        // gives an empty model.
        _availableList.setModel(new MyListModel(available));
    }

    public List getSelectedList() {
        return ListUtilities.getListData(_selectedList);
    }
    
    public void setSelectedList(List selected) {
        _selectedList.setModel(new MyListModel(selected));
    }

    private void select() {
        ListUtilities.moveSelectedElements(_availableList, _selectedList);
    }
    
    private void deselect() {
        ListUtilities.moveSelectedElements(_selectedList, _availableList);
    }

    /**
     * DefaultListModel subclass that copies a list's elements in order, skipping the copy for
     * null; moveUp and moveDown cast the selected list's model to DefaultListModel, which holds
     * for models installed by this panel.
     */
    private static class MyListModel extends DefaultListModel {
        MyListModel(List elements) {
            if(elements != null) {
                for(Iterator i = elements.iterator(); i.hasNext(); ) {
                    addElement(i.next());
                }
            }
        }
    }

    private static class ListUtilities {

        /**
         * return the underlying list data (same as the model but as a list)
         */
        public static List getListData(JList list) {
            // Copies the model element by element, so the caller can change the result without
            // touching the list.
            List elements = new ArrayList();
            ListModel model = list.getModel();
            for(int i = 0; i < model.getSize(); i++) {
                elements.add(model.getElementAt(i));
            }

            return elements;
        }

        /**
         * Appends the source's highlighted values to the end of the destination, highlights them
         * there, then removes them from the source. Selection is set only after the new
         * destination model is installed, because JList.setModel clears the selection. Replacing
         * the source model also clears its selection, which fires its listener and disables the
         * button just used.
         */
        public static void moveSelectedElements(JList from, JList to) {

            List moveList = Arrays.asList(from.getSelectedValues());
            if(moveList != null) {
                // the destination list
                List toList = getListData(to);

                // indices to be set as selected on destination list
                int[] indices = new int[moveList.size()];

                // populated the destination list and create the selected
                // indices array
                for(int i = 0; i < moveList.size(); i++) {
                    // Indices are computed before addAll, so they point past the old end; example:
                    // a destination with 3 items and 2 moved values gives indices 3 and 4.
                    indices[i] = (toList.size() + i);
                }
                toList.addAll(moveList);

                // set the destination list
                to.setModel(new MyListModel(toList));

                // set selection on the elements that were added
                to.setSelectedIndices(indices);

                // now remove the elements from the source list
                List fromList = getListData(from);
                // removeAll drops every source element equal to a moved value, including equal
                // entries that were not highlighted.
                fromList.removeAll(moveList);

                // reset the from list
                from.setModel(new MyListModel(fromList));
            }
        }
    }

    /**
     * Move the selected element of the "selected" list up one element.
     */
    private void moveUp() {
        // Moves the single selected entry up one row by removing it and reinserting it one row
        // higher; the index > 0 guard leaves the top row and an empty selection (-1) unchanged.
        int index = _selectedList.getSelectedIndex();
        
        if(index > 0) {
            DefaultListModel model = (DefaultListModel)_selectedList.getModel();
            Object value = model.remove(index);
            model.insertElementAt(value, index - 1);
            // Reselecting the moved row fires the selection listener, which rechecks Move Up and
            // Move Down for the new position; ensureIndexIsVisible scrolls to it.
            _selectedList.setSelectedIndex(index - 1);
            _selectedList.ensureIndexIsVisible(index - 1);
        }
    }

    private void moveDown() {
        // Called only from the Move Down button, which the selection listener enables just for a
        // single selected row that is not the last.
        int index = _selectedList.getSelectedIndex();
        DefaultListModel model = (DefaultListModel)_selectedList.getModel();
        
        // Example: with 4 entries and index 2 selected, the entry is removed and reinserted at 3,
        // becoming the new last row, which then disables Move Down.
        if(index < model.getSize() - 1) {
            Object value = model.remove(index);
            model.insertElementAt(value, index + 1);
            _selectedList.setSelectedIndex(index + 1);
            _selectedList.ensureIndexIsVisible(index + 1);
        }
    }

    //test harness
    public static void main(String[] args) {
        
        // Harness that shows the panel alone in a plain dialog and ends the JVM when the window
        // closes.
        JDialog dialog = new JDialog();

        dialog.setTitle("Columns");
        dialog.setContentPane(new ViewColumnsPanel());
        dialog.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent evt) {
                    System.exit(0);
                }
            });
        dialog.pack();
        dialog.setVisible(true);
    }

}
