/*
 * Builds a dialog whose content panel puts name and description fields in a top row above a
 * two-tab pane holding a ViewFilterPanel and a ViewColumnsPanel. Most IUserViewDialog methods
 * forward to one of the two panels or read and write the text fields, so the dialog stores no list
 * data of its own. The constructor runs jbInit first and only then takes the component map used
 * for focus requests.
 */
package com.braderex.newclient.view.userview;

import com.braderex.common.debug.Debug;
import com.braderex.newclient.framework.xul.dialog.XulDialog;
import com.braderex.newclient.framework.xul.widget.XulLabel;
import com.braderex.newclient.framework.xul.widget.XulTextField;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.Border;

/**
 * Used for creating or editing UserViews.  This dialog is for setting the
 * "Available" and "Selected" lists, the columns, view name, and view
 * description, in a tabbed pane.
 *
 */
public class UserViewDialog
    extends XulDialog
    implements IUserViewDialog,
               UserViewDialogKeys {

    /**
     * Bundle keys passed to getString in jbInit for the Filter and Columns tab titles.
     */
    private static final String FILTER_KEY = "userViewDialog.filter.text";
    private static final String COLUMNS_KEY = "userViewDialog.columns.text";
    
    /**
     * Text fields and labels are built from the UserViewDialogKeys constants, which this class
     * inherits by implementing that interface.
     */
    private JTextField _nameTextField = new XulTextField(TEXTFIELD_NAME);
    private JTextField _descTextField = new XulTextField(TEXTFIELD_DESCRIPTION);
    /**
     * The two tab panels; the list, column and count methods below forward to one of them.
     */
    private ViewFilterPanel _filterPanel = new ViewFilterPanel();
    private ViewColumnsPanel _columnsPanel = new ViewColumnsPanel();
    private JLabel _nameLabel = new XulLabel(LABEL_NAME);
    private JLabel _descLabel = new XulLabel(LABEL_DESCRIPTION);
    private JPanel _clientContent = new JPanel();
    private GridBagLayout _gridBagLayout = new GridBagLayout();
    private JTabbedPane _viewTabbedPane = new JTabbedPane();
    private Border _tabInsideBorder;
    private Border _dialogInsideBorder;    

    /**
     * Lookup from string key to component, read by requestFocusForComponent; assigned only after
     * jbInit returns, so it stays null if jbInit throws.
     */
    private Map _components = null;
    
    public UserViewDialog(Frame frame, String title ) {
        super(frame, title);

        setInitialSizeIsMinimum(true);

        // Errors from building the UI are logged at CRITICAL level instead of propagating, so the
        // constructor returns a dialog even when setup fails.
        try {
            jbInit();

            _components = getComponentMap();
        }
        catch(Exception ex) {
            Debug.printStackTrace(Debug.CRITICAL , ex);
        }
    }

    /**
     * Builds the content panel: a four-column top row (name label, name field, description label,
     * description field) and, below it, the tabbed pane spanning all four columns.
     */
    void jbInit() throws Exception {
        
        // surround the panels with a small empty border.
        _tabInsideBorder = BorderFactory.createEmptyBorder(6, 6, 5, 5);
        // Leaves 17 pixels of empty space under the whole content panel, while each tab panel gets
        // 6 top, 6 left, 5 bottom and 5 right.
        _dialogInsideBorder = BorderFactory.createEmptyBorder(0, 0, 17, 0);

        _filterPanel.setBorder(_tabInsideBorder);
        _columnsPanel.setBorder(_tabInsideBorder);
        _clientContent.setBorder(_dialogInsideBorder);
        
        // setup the name and description labels.
        _clientContent.setLayout(_gridBagLayout);
        
        _nameLabel.setText("Name");
        // Both fields ask for 30 columns of width; only the description field uses HORIZONTAL
        // fill, so only it stretches to its cell.
        _nameTextField.setColumns(30);

        _descLabel.setText("Description");
        _descTextField.setColumns(30);

        _clientContent.add(_nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 6), 0, 0));
        
        _clientContent.add(_nameTextField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                                                  ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        
        // Only the tabbed pane has nonzero weights, so it takes all extra space when the dialog
        // grows; the 12-pixel top inset separates it from the name row.
        _clientContent.add(_viewTabbedPane, new GridBagConstraints(0, 1, 4, 1, 1.0, 1.0
                                                                   ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 0, 0, 0), 0, 0));
        
        // The 18-pixel left inset spaces the description pair away from the name field.
        _clientContent.add(_descLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                                                              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 18, 0, 6), 0, 0));
        
        _clientContent.add(_descTextField, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
                                                                  ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));        

        // add the tabs
        _viewTabbedPane.add(_filterPanel, getString(FILTER_KEY));
        // Tabs take their index from add order: Filter at 0, Columns at 1.
        _viewTabbedPane.add(_columnsPanel, getString(COLUMNS_KEY));

        // The finished panel is passed to setClientContent as the dialog body.
        setClientContent(_clientContent);
    }

    /*
     * Requests focus for the component registered under the given key, if any.
     */
    public void requestFocusForComponent(String location) {
        // The cast expects every map value to be a Component; a key with no entry gives null and
        // the request is ignored.
        Component comp = (Component)_components.get(location);
        
        if(comp != null) {
            comp.requestFocus();
        }
    }
    
    /*
     * proxy methods for the list boxes in the filter tab
     */
    public List getAvailableList() {
        return _filterPanel.getAvailableList();
    }

    public void setAvailableList(List available) {
        _filterPanel.setAvailableList(available);
    }
    
    public void setSelectedList(List selected) {
        _filterPanel.setSelectedList(selected);
        
    }

    public List getSelectedList() {
        return _filterPanel.getSelectedList();
    }

    public int getTotalSelected() {
        return _filterPanel.getTotalSelected();
    }

    /**
     * Listeners are registered on the filter panel under the property name totalSelected, so they
     * receive only changes fired under that name, and removal needs the same listener object.
     */
    public void addTotalSelectedListener(PropertyChangeListener listener) {
        _filterPanel.addPropertyChangeListener("totalSelected",
                                                listener);
    }

    public void removeTotalSelectedListener(PropertyChangeListener listener) {
        _filterPanel.removePropertyChangeListener("totalSelected",
                                                   listener);
    }

    public void setTotalSelectedMessage(String message) {
        _filterPanel.setTotalSelectedMessage(message);
    }

    /*
     * Set/get the view name in the UI.
     */
    public String getViewName() {
        // Returns the field text exactly as typed, without trimming.
        return _nameTextField.getText();
    }

    public void setViewName(String name) {
        _nameTextField.setText(name);
    }

    /*
     * methods for the view description
     */
    public String getDescription() {
        return _descTextField.getText();
    }

    public void setDescription(String description) {
        _descTextField.setText(description);
    }
    
    /**
     * Column methods forward to the Columns tab; the getters return fresh lists built by
     * ViewColumnsPanel, so editing them does not change the dialog.
     */
    public List getAvailableColumns() {
        return _columnsPanel.getAvailableList();
    }

    public void setAvailableColumns(List available) {
        _columnsPanel.setAvailableList(available);
    }
    
    public List getSelectedColumns() {
        return _columnsPanel.getSelectedList();
    }

    public void setSelectedColumns(List selected) {
        _columnsPanel.setSelectedList(selected);
    }
    
    //test harness
    public static void main(String args[]) {
        // Harness with no owner frame; closing the window ends the JVM.
        JDialog dialog = new UserViewDialog(null, "Create View");
        dialog.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent evt) {
                    System.exit(0);
                }
            });
        dialog.pack();
        dialog.setVisible(true);
    }
    
}
