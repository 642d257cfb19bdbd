/*
 * Builds Swing components that show or edit a cell value according to its DataType, and gives a
 * row height per type. getRendererComponent draws ME itself and passes every other type to
 * getEditorComponent. That method makes a text field for STRING, a list for STRING_ARRAY, a text
 * field with an IntegerDocument for INTEGER and a label-and-slider panel for ME. getRowHeight
 * measures shared template components instead of the components built here.
 */
package com.braderex.newclient.view.policyengine;

import com.braderex.common.datatype.DataType;
import com.braderex.common.gui.text.IntegerDocument;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;

/**
 * Basic editor component generator for a cell based on a given data type.
 */
public class DataTypeEditorUtil
{

    /**
     * These templates are never shown; only their preferred heights are read, so their sample
     * contents, such as the list's five entries, set the row heights.
     */
    private static JTextField _JTextFieldTemplate = new JTextField("Hi");
    private static JList _JListTemplate = new JList(new String[]
        {"Abc", "Def", "Ghi", "Jkl", "Mnop",});
    private static JSlider _JSliderTemplate = new JSlider(0, 100, 0);

    private DataTypeEditorUtil()
    {
    }

    public static JComponent getRendererComponent(DataType dataType, Object value, boolean isEditable)
    {
        // For ME the value is ignored: the panel always holds a 0 to 100 slider set at 33.
        if (dataType == DataType.ME)
        {
            JPanel pan = new JPanel(new BorderLayout());
            JLabel l = new JLabel("Select Core Model Element");
            pan.add(l, BorderLayout.WEST);
            JSlider s = new JSlider(0, 100, 33);
            pan.add(s, BorderLayout.EAST);
            return pan;
        }
        else
        {
            return getEditorComponent(dataType, value, isEditable);
        }
    }

    public static JComponent getEditorComponent(DataType dataType, Object value, boolean isEditable)
    {
        if (dataType == DataType.STRING)
        {
            JTextField tf = new JTextField();
            if (value != null)
            {
                tf.setText(value.toString());
            }
            // Both flags follow isEditable, so a read-only field is also disabled.
            tf.setEditable(isEditable);
            tf.setEnabled(isEditable);
            return tf;
        }
        else if (dataType == DataType.STRING_ARRAY)
        {
            JList l = null;
            if (value != null)
            {
                // The String[] class is looked up once and cached. The check is by exact class, so
                // an Object[] holding strings does not match.
                if (value.getClass() == ( (stringArrayClass == null) ?
                    (stringArrayClass = classForName("[Ljava.lang.String;")) : stringArrayClass))
                {
                    l = new JList( (String[]) value);
                }
            }
            else
            {
                l = new JList();
            }
            l.setEnabled(isEditable);
            return l;
        }
        else if (dataType == DataType.INTEGER)
        {
            JTextField tf = new JTextField();
            // The document is installed before setText, so the initial text also goes through it.
            tf.setDocument(new IntegerDocument());
            if (value != null)
            {
                tf.setText(value.toString());
            }
            tf.setEditable(isEditable);
            tf.setEnabled(isEditable);
            return tf;
        }
        else if (dataType == DataType.ME)
        {
            JPanel pan = new JPanel(new BorderLayout());
            JLabel l = new JLabel("Selecting");
            pan.add(l, BorderLayout.WEST);
            JSlider s = new JSlider(0, 100, 33);
            pan.add(s, BorderLayout.EAST);
            return pan;
        }
        // Any other data type gets null.
        return null;
    }

    public static int getRowHeight(DataType dataType)
    {
        if (dataType == DataType.STRING)
        {
            return _JTextFieldTemplate.getPreferredSize().height;
        }
        else if (dataType == DataType.STRING_ARRAY)
        {
            return _JListTemplate.getPreferredSize().height;
        }
        else if (dataType == DataType.ME)
        {
            return _JSliderTemplate.getPreferredSize().height;
        }
        else
        {
            // INTEGER and any other type fall back to the text field height.
            return _JTextFieldTemplate.getPreferredSize().height;
        }
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError carrying its
     * message, so the caller needs no try block.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    static Class stringArrayClass;

}
