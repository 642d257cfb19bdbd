/*
 * Builds a two-list picker in which rows move between an available table on the left and a
 * selected table on the right through the > and < buttons, while a read-only field shows the
 * summed counts of the selected rows. Both tables are driven through the ListTable interface, and
 * select and deselect move whatever rows are highlighted in the source table. Whenever the
 * selected table reports a new model, a listener is attached to that model; on each model change
 * it recomputes the total and fires a totalSelected property change so outside code can react.
 * Callers fill the two lists with setAvailableList and setSelectedList, and can show a red italic
 * note beside the total with setTotalSelectedMessage.
 */
package com.braderex.newclient.view.userview;

import com.braderex.common.debug.Debug;
import com.braderex.common.gui.ListTable;
import com.braderex.newclient.framework.xul.widget.XulButton;
import com.braderex.newclient.framework.xul.widget.XulLabel;
import com.braderex.newclient.framework.xul.widget.XulScrollPane;
import com.braderex.newclient.framework.xul.widget.XulTable;
import com.braderex.newclient.framework.xul.widget.XulTextField;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class ViewFilterPanel extends JPanel implements ViewFilterKeys {

    /**
     * Property name fired with the old and new int totals whenever the selected table's model
     * changes; register for it with addPropertyChangeListener on this panel.
     */
    public static final String TOTAL_SELECTED_PROPERTY = "totalSelected";

    //components
    private XulTable _availableTable =
        new XulTable("viewFilter.availableTable");
    private XulTable _selectedTable =
        new XulTable("viewFilter.selectedTable");

    private JLabel _availableLabel = new XulLabel("available.label");
    private JLabel _selectedLabel = new XulLabel("selected.label");
    private JLabel _totalSelectedLabel =
        new XulLabel("totalSelected.label");

    private JTextField _totalSelectedTextField =
        new XulTextField("totalSelected.textfield");

    private JButton _selectButton = new XulButton("select.button");
    private JButton _deselectButton = new XulButton("deselect.button");

    private GridBagLayout _gridBagLayout = new GridBagLayout();
    private JScrollPane _availableScrollPane =
        new XulScrollPane();
    /**
     * Holds the selected table and takes columns 2 to 4 of the grid.
     */
    private JScrollPane _deselectedScrollPane =
        new XulScrollPane();
    /**
     * Sits to the right of the total and starts with no text; setTotalSelectedMessage fills it in
     * red italics.
     */
    private JLabel _messageLabel = new JLabel();

    /**
     * Exceptions from building the layout are logged at CRITICAL level and not rethrown, so the
     * constructor itself never fails.
     */
    public ViewFilterPanel() {
        try {
            jbInit();

            /*
                Add a table model listener to the selectedTable
                so that we can get updates when the table changes
                and update the totalSelected text to reflect
                recalculated total
            */
            ((JComponent)_selectedTable).addPropertyChangeListener(
                "model",
                new PropertyChangeListener()
                {
                    // Runs each time the selected table reports a new "model" value, and gives
                    // that model its own SelectedTableModelListener so the total follows whichever
                    // model is current; a null model gets no listener.
                    public void propertyChange( PropertyChangeEvent evt )
                    {
                        TableModel model =
                            (TableModel)evt.getNewValue();
                        if ( model != null )
                            model.addTableModelListener(
                                new SelectedTableModelListener());
                    }
                });

        } catch(Exception ex) {
            Debug.printStackTrace(Debug.CRITICAL, ex);
        }
    }


    /**
     * Sets the fixed texts, lays the parts out on a grid of five columns and four rows, and wires
     * both buttons to select and deselect; the constructor calls it once.
     */
    void jbInit() throws Exception {
        //initialize the components
        _availableLabel.setText("Available Fabrics");
        _selectButton.setText(">");
        _deselectButton.setText("<");
        _selectedLabel.setText("Selected Fabrics");
        _totalSelectedLabel.setText("Total Devices");

        _messageLabel.setFont(new Font("Dialog", Font.ITALIC, 12));
        _messageLabel.setForeground(Color.red);

        // The field is four columns wide and not editable, because in this class its text is set
        // only by the model listener.
        _totalSelectedTextField.setColumns(4);
        _totalSelectedTextField.setEditable(false);

        this.setLayout(_gridBagLayout);

        //now add the comps to the panel
        _deselectedScrollPane.getViewport().add(_selectedTable, null);
        _availableScrollPane.getViewport().add(_availableTable, null);
        // Column 0 holds the label in row 0 and the available list spanning rows 1 and 2, with
        // weights 0.5 wide and 1.0 high so it takes half the spare width and all spare height.
        this.add(
            _availableLabel,
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 3, 0), 0, 0));
        this.add(
            _availableScrollPane,
            new GridBagConstraints(0, 1, 1, 2, 0.5, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
        // Select is anchored to the bottom of row 1 and deselect to the top of row 2; both rows
        // are weighted 0.5 high, so the pair stays together at the vertical middle of the lists.
        this.add(
            _selectButton,
            new GridBagConstraints(1, 1, 1, 1, 0.0, 0.5,
                GridBagConstraints.SOUTH, GridBagConstraints.NONE,
                new Insets(0, 9, 3, 9), 0, 0));
        this.add(
            _deselectButton,
            new GridBagConstraints(1, 2, 1, 1, 0.0, 0.5,
                GridBagConstraints.NORTH, GridBagConstraints.NONE,
                new Insets(3, 9, 0, 9), 0, 0));
        // The right side spans columns 2 to 4, so its list lines up above the total label, the
        // total field and the message in row 3.
        this.add(
            _selectedLabel,
            new GridBagConstraints(2, 0, 3, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 3, 0), 0, 0));
        this.add(
            _deselectedScrollPane,
            new GridBagConstraints(2, 1, 3, 2, 0.5, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
        this.add(
            _totalSelectedLabel,
            new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 0, 0, 6), 0, 0));
        this.add(
            _totalSelectedTextField,
            new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 0, 0, 0), 0, 0));
        this.add(
            _messageLabel,
            new GridBagConstraints(4, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 0, 0), 0, 0));

        ///////////////////////////////////////////
        //and finally add our listeners
        ///////////////////////////////////////////
        _selectButton.addActionListener(
            new ActionListener() {
                public void actionPerformed( ActionEvent e ) {
                    select();
                } });

        _deselectButton.addActionListener(
            new ActionListener() {
                public void actionPerformed( ActionEvent e ) {
                    deselect();
                } });
    }

    /**
        Returns a list of available rows
    */
    public List getAvailableList()
    {
        return ((ListTable)_availableTable).getRows();
    }

    /**
        Sets the available list, clearing it first
    */
    public void setAvailableList( List available )
    {
        ((ListTable)_availableTable).removeAllRows();
        ((ListTable)_availableTable).add(available);
    }

    /**
        Returns a list of selected rows.
    */
    public List getSelectedList()
    {
        return ((ListTable)_selectedTable).getRows();
    }

    /**
        Sets the selectedList, clearing it first
    */
    public void setSelectedList( List selected )
    {
        ((ListTable)_selectedTable).removeAllRows();
        ((ListTable)_selectedTable).add( selected );
    }

    /**
        Returns the total in the total selected textfield
    */
    public int getTotalSelected() {
        // Integer.parseInt throws NumberFormatException if the field is empty or holds anything
        // but an int.
        String text = _totalSelectedTextField.getText();
        return Integer.parseInt(text);
    }

    public void setTotalSelectedMessage( String message ) {
        _messageLabel.setText( message );
    }

    /**
     * Recomputes the total from scratch on every model event instead of adjusting it by the
     * event's rows, so inserts, deletes and updates all give the same result.
     */
    private class SelectedTableModelListener
        implements TableModelListener
    {
        public void tableChanged( TableModelEvent e )
        {
            int newTotal = 0;
            for( int i = 0;
                i < ((ListTable)_selectedTable).getRowCount(); i++ )
            {
                Object row =
                    ((ListTable)_selectedTable).getRow(i);
                // Rows that do not implement ICount add nothing; for example, rows with counts 3
                // and 5 plus one plain row give a total of 8.
                if ( row instanceof ICount )
                    newTotal += ((ICount)row).getCount();
            }

            String text = _totalSelectedTextField.getText();
            // An empty field counts as an old total of 0, so the first event does not fail to
            // parse.
            int oldTotal = ( text.length() == 0 ? 0 : Integer.parseInt(text) );

            // The text is updated before the event fires, so a listener calling getTotalSelected
            // reads the new value; firePropertyChange sends nothing when the old and new totals
            // are equal.
            _totalSelectedTextField.setText(newTotal + "");

            //fire an update so that outside listeners get a chance
            firePropertyChange(
                TOTAL_SELECTED_PROPERTY,
                oldTotal,
                newTotal);
        }
    }


    /**
     * Moves the rows highlighted in the available table into the selected table and highlights
     * them there, so pressing < right away moves them back; a null row list does nothing.
     */
    private void select()
    {
        //move selected from available to selected
        List selectedRows =
            ((ListTable)_availableTable).getSelectedListTableRows();
        if ( selectedRows != null )
        {
            ((ListTable)_selectedTable).add(selectedRows);
            ((ListTable)_selectedTable).selectRows(selectedRows);
            ((ListTable)_availableTable).remove(selectedRows);
        }
    }

    /**
     * Mirror of select: rows go from the selected table back to the available table, which may
     * fire the total listener on the selected model.
     */
    private void deselect()
    {
        List selectedRows =
            ((ListTable)_selectedTable).getSelectedListTableRows();

        //move deselected rows from selected to available
        if ( selectedRows != null )
        {
            ((ListTable)_availableTable).add(selectedRows);
            ((ListTable)_availableTable).selectRows(selectedRows);
            ((ListTable)_selectedTable).remove(selectedRows);
        }
    }


    /**
     * Standalone preview that shows an empty panel in a dialog; closing the dialog ends the JVM.
     */
    public static void main( String args[] )
    {
        JDialog dialog = new JDialog();
        dialog.setTitle("Filter");

        dialog.setContentPane(new ViewFilterPanel());

        dialog.addWindowListener(
            new WindowAdapter() {
                public void windowClosing( WindowEvent evt )
                {
                    // exit the app
                    System.exit( 0 );
                }
            });

        dialog.pack();
        dialog.setVisible(true);

    }
}
