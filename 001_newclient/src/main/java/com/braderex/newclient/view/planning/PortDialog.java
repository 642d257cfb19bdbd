/*
 * Provides a modal dialog that edits a plan port's number or label and its type code. The
 * constructor builds a map from combo box positions to model type codes and its inverse, lays out
 * the widgets, then copies the port's values into them. On OK the input is checked and written
 * back through IPropertyContainer properties, so the port must also implement that interface.
 * Callers read getResult after show returns: OK stores 0 and Cancel stores 2.
 */
package com.braderex.newclient.view.planning;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.planning.IPlanPort;
import com.braderex.common.planning.IPropertyContainer;
import com.braderex.common.util.IResourceManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.PlainDocument;

/**
 * Dialog for changing the port number.
 *
 */
public class PortDialog extends JDialog {
    private IPlanPort _planPort = null;
    /**
     * Set to 0 by OK and 2 by Cancel, and read by the caller through getResult.
     */
    private int _result;
    /**
     * The position order here must match the order in which initializeUI adds the labels, or a
     * selection would store the wrong code.
     */
    private HashMap _indexToPortTypeMap = new HashMap();
    /**
     * Inverse of the map above, used to select the combo entry for the port's current type.
     */
    private HashMap _portTypeToIndexMap = new HashMap();
    /**
     * Domain resource manager instance.
     */
    private IResourceManager _rm = CommonResourceManager.getInstance();
    private JPanel bottomPanel = new JPanel();
    private FlowLayout flowLayout1 = new FlowLayout();
    private JPanel contentPanel = new JPanel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel portNumberLabel = new JLabel();
    private JLabel portTypeLabel = new JLabel();
    private JTextField portNumberField = new JTextField();
    private JComboBox portTypeCombo = new JComboBox();
    private JPanel buttonPanel = new JPanel();
    private GridLayout gridLayout1 = new GridLayout();
    private JButton okButton = new JButton();
    private JButton cancelButton = new JButton();
    private static final String KEY_PREFIX = "portPropertiesDialog.";
    private static final String UNKNOWN_PORT_TEXT_KEY = KEY_PREFIX + "Unknown_type.text"; //$NON-NLS-1$ //$NON-NLS-2$
    private static final String F_PORT_TEXT_KEY = KEY_PREFIX + "F_type.text"; //$NON-NLS-1$ //$NON-NLS-2$
    private static final String FL_PORT_TEXT_KEY = KEY_PREFIX + "FL_type.text"; //$NON-NLS-1$ //$NON-NLS-2$
    private static final String TL_PORT_TEXT_KEY = KEY_PREFIX + "TL_type.text"; //$NON-NLS-1$ //$NON-NLS-2$
    private static final String E_PORT_TEXT_KEY = KEY_PREFIX + "E_type.text"; //$NON-NLS-1$ //$NON-NLS-2$
    private static final String SL_PORT_TEXT_KEY = KEY_PREFIX + "SL_type.text"; //$NON-NLS-1$ //$NON-NLS-2$
    private static final String N_PORT_TEXT_KEY = KEY_PREFIX + "N_type.text"; //$NON-NLS-1$ //$NON-NLS-2$
    private static final String NL_PORT_TEXT_KEY = KEY_PREFIX + "NL_type.text"; //$NON-NLS-1$ //$NON-NLS-2$
    private static final String H_PORT_TEXT_KEY = KEY_PREFIX + "H_type.text"; //$NON-NLS-1$ //$NON-NLS-2$
    private static final String PORT_TYPE_TEXT_KEY = KEY_PREFIX + "portType.text"; //$NON-NLS-1$ //$NON-NLS-2$
    private static final String PORT_NUMBER_TEXT_KEY = KEY_PREFIX + "portNumber.text"; //$NON-NLS-1$ //$NON-NLS-2$
    private static final String TITLE_TEXT_KEY = KEY_PREFIX + "title.text"; //$NON-NLS-1$ //$NON-NLS-2$
    private static final String ENTER_PORT_NUMBER_TITLE_KEY = KEY_PREFIX + "enterPortNumber.title.text"; //$NON-NLS-1$ //$NON-NLS-2$
    private static final String ENTER_PORT_NUMBER_MESSAGE_KEY =
            KEY_PREFIX + "enterPortNumber.message.text"; //$NON-NLS-1$ //$NON-NLS-2$
    private static final String OK_TEXT_KEY = "okCancelDialog.okText.text"; //$NON-NLS-1$
    private static final String CANCEL_TEXT_KEY = "okCancelDialog.cancelText.text"; //$NON-NLS-1$


    public PortDialog(Frame frame, IPlanPort port) {
        // The title can only be set after super, because the constructor call must come first.
        super(frame, "", true);
        setTitle(_rm.getString(TITLE_TEXT_KEY));
        _planPort = port;
        //--- Build tables that map the index to/from the port type.
        //    The index in the JComboBox does not match the port type
        //    used in the model.
        _indexToPortTypeMap.put(new Integer(0), new Integer(0));
        _indexToPortTypeMap.put(new Integer(1), new Integer(305));
        _indexToPortTypeMap.put(new Integer(2), new Integer(306));
        _indexToPortTypeMap.put(new Integer(3), new Integer(308));
        _indexToPortTypeMap.put(new Integer(4), new Integer(304));
        _indexToPortTypeMap.put(new Integer(5), new Integer(309));
        _indexToPortTypeMap.put(new Integer(6), new Integer(300));
        _indexToPortTypeMap.put(new Integer(7), new Integer(301));

        //--- Build reverse map
        Iterator it = _indexToPortTypeMap.keySet().iterator();

        // Every value in the forward map is distinct, so inverting it loses no entry.
        while (it.hasNext()) {
            Object key = it.next();
            Object value = _indexToPortTypeMap.get(key);
            _portTypeToIndexMap.put(value, key);
        }

        // jbInit must run before initializeUI, which installs the combo model and then reads the
        // port into the widgets; pack then sizes the dialog to its contents. Any exception is only
        // printed.
        try {
            jbInit();
            initializeUI();
            pack();
            this.setResizable(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public int getResult() {
        return _result;
    }

    private void initializeUI() {
        // Labels are added in index order 0 to 7, so position i shows the type that
        // _indexToPortTypeMap gives for key i.
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        model.addElement(_rm.getString(UNKNOWN_PORT_TEXT_KEY));
        model.addElement(_rm.getString(F_PORT_TEXT_KEY));
        model.addElement(_rm.getString(FL_PORT_TEXT_KEY));
        model.addElement(_rm.getString(TL_PORT_TEXT_KEY));
        model.addElement(_rm.getString(E_PORT_TEXT_KEY));
        model.addElement(_rm.getString(SL_PORT_TEXT_KEY));
        model.addElement(_rm.getString(N_PORT_TEXT_KEY));
        model.addElement(_rm.getString(NL_PORT_TEXT_KEY));
        portTypeCombo.setModel(model);
        transferFromModel();
    }

    private boolean isDataValid() {
        // Only an empty field is rejected, because non-numeric text is accepted as a label. On
        // failure an error box appears, focus returns to the field and the dialog stays open.
        if (portNumberField.getText().length() == 0) {
            JOptionPane.showMessageDialog(this.getParent(),
                                          _rm.getString(ENTER_PORT_NUMBER_MESSAGE_KEY),
                                          _rm.getString(ENTER_PORT_NUMBER_TITLE_KEY), JOptionPane.ERROR_MESSAGE);
            portNumberField.requestFocus();
            return false;
        }
        return true;
    }

    private void transferFromModel() {
        String portLabel = _planPort.getLabel();
        // A label, when the port has one, is shown instead of the number.
        if (portLabel != null) {
            portNumberField.setText(portLabel);
        } else {
            portNumberField.setText(Integer.toString(_planPort.getNumber()));
        }
        // A type code with no entry in the inverse map leaves the combo on its first item, which
        // DefaultComboBoxModel selects when it is first filled.
        if (portTypeCombo.isEnabled()) {
            Integer type = (Integer)((IPropertyContainer)_planPort).getProperty("PortType");
            Integer idx = (Integer)_portTypeToIndexMap.get(type);
            if (idx != null) {
                portTypeCombo.setSelectedIndex(idx.intValue());
            }
        }
    }

    private void transferToModel() {
        // Text such as "12" parses, so 12 is stored as portNumber and the label is cleared. Text
        // such as "A1" makes parseInt throw, so portNumber keeps -1 and "A1" is stored as
        // PortLabel.
        int portNumber = -1;
        String portLabel = null;
        try {
            portNumber = Integer.parseInt(portNumberField.getText());
        } catch (NumberFormatException ex) {
            portLabel = portNumberField.getText();
        } finally {
            // The writes sit in finally so that they run on both the parsed path and the exception
            // path.
            if (portNumber > -1) {
                ((IPropertyContainer)_planPort).setProperty("portNumber", new Integer(portNumber));
                ((IPropertyContainer)_planPort).setProperty("PortLabel", null);
            } else {
                ((IPropertyContainer)_planPort).setProperty("portNumber", new Integer(portNumber));
                ((IPropertyContainer)_planPort).setProperty("PortLabel", portLabel);
            }
            // The type is always written, taken from the selected position through
            // _indexToPortTypeMap.
            Integer idx = new Integer(portTypeCombo.getSelectedIndex());
            Integer type = (Integer)_indexToPortTypeMap.get(idx);
            ((IPropertyContainer)_planPort).setProperty("PortType", type);
        }
    }

    private void jbInit() throws Exception {
        bottomPanel.setLayout(flowLayout1);
        flowLayout1.setAlignment(FlowLayout.RIGHT);
        flowLayout1.setHgap(0);
        flowLayout1.setVgap(0);
        contentPanel.setLayout(gridBagLayout1);
        portNumberLabel.setLabelFor(portNumberField);
        portNumberLabel.setText(_rm.getString(PORT_NUMBER_TEXT_KEY));
        portTypeLabel.setLabelFor(portTypeCombo);
        portTypeLabel.setText(_rm.getString(PORT_TYPE_TEXT_KEY));
        portNumberField.setNextFocusableComponent(portTypeCombo);
        portNumberField.setColumns(5);
        // This custom document limits what can be typed into the number field; see MyDocument.
        portNumberField.setDocument(new MyDocument(this));
        this.setModal(true);
        buttonPanel.setLayout(gridLayout1);
        okButton.setMargin(new Insets(2, 12, 2, 12));
        okButton.setText(_rm.getString(OK_TEXT_KEY));
        okButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    okButton_actionPerformed(e);
                }
            });
        cancelButton.setMargin(new Insets(2, 12, 2, 12));
        cancelButton.setText(_rm.getString(CANCEL_TEXT_KEY));
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    cancelButton_actionPerformed(e);
                }
            });
        gridLayout1.setColumns(3);
        gridLayout1.setHgap(5);
        bottomPanel.setBorder(BorderFactory.createEmptyBorder(0, 12, 11, 11));
        contentPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 17, 7));
        this.getContentPane().add(contentPanel, BorderLayout.CENTER);
        contentPanel.add(portNumberLabel,
                         new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                new Insets(4, 4, 4, 4), 0, 0));
        contentPanel.add(portTypeLabel,
                         new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                new Insets(4, 4, 4, 4), 0, 0));
        contentPanel.add(portNumberField,
                         new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                                                GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
        contentPanel.add(portTypeCombo,
                         new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                                                GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
        this.getContentPane().add(bottomPanel, BorderLayout.SOUTH);
        bottomPanel.add(buttonPanel, null);
        buttonPanel.add(okButton, null);
        buttonPanel.add(cancelButton, null);
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // Pressing Enter fires OK, which runs the same validation as clicking the button.
        getRootPane().setDefaultButton(okButton);
    }

    private void okButton_actionPerformed(ActionEvent e) {
        // The result is stored, the port updated and the dialog closed only after validation
        // passes, so a rejected entry changes nothing.
        if (isDataValid()) {
            _result = 0;
            transferToModel();
            dispose();
        }
    }

    private void cancelButton_actionPerformed(ActionEvent e) {
        // Cancel writes nothing to the port.
        _result = 2;
        dispose();
    }


    // Accepts input only at the first three positions
    private static class MyDocument extends PlainDocument {
        private final PortDialog portDialog;

        private MyDocument(final PortDialog portDialog) {
            this.portDialog = portDialog;
        }

        /**
         * Inserts starting at offset 0, 1 or 2 reach PlainDocument. For example, with "123" in the
         * field, typing at the end (offset 3) is dropped.
         */
        public void insertString(int offs, String text, AttributeSet attr) {
            try {
                if (offs < 3) {
                    super.insertString(offs, text, attr);
                }
            } catch (Exception ex)
            {
            }
        }
    }

}
