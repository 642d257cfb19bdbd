/*
 * Presents report template names as check boxes, all ticked at first, inside a white scrolling
 * panel, and reports back the names still ticked. setTemplateList creates one TemplateCheckBox per
 * name and records it in _selectionList; getSelectionList reads that list back to collect the
 * ticked names. A transparent glass pane is also installed that, once made visible, swallows mouse
 * and key input.
 */
package com.braderex.newclient.view.report;

import com.braderex.common.gui.FormLayout;
import com.braderex.common.gui.GUIUtil;
import com.braderex.newclient.framework.xul.dialog.XulDialog;
import com.braderex.newclient.framework.xul.widget.XulLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class ReportsTemplateDialog extends XulDialog
    implements IReportsTemplateDialog, ReportsTemplateDialogKeys
{
    private JPanel      _templateListPanel = new JPanel();
    /**
     * Nothing adds to this list, so the setTemplateList call in _initDialog adds no boxes; names
     * arrive through a later setTemplateList call.
     */
    private List       _templateList = new ArrayList();
    /**
     * Every TemplateCheckBox added so far, in insertion order; getSelectionList casts each element
     * back to TemplateCheckBox.
     */
    private List      _selectionList = new ArrayList();

    public ReportsTemplateDialog(Frame owner,String title)
    {
        super(owner,title);
        _initDialog();
    }

    public void show()
    {
        super.show();
    }


    private void _initDialog()
    {
        setSize(500,500);

        JPanel   pan = new JPanel(new GridBagLayout());
        pan.setLayout(new BorderLayout());

        pan.add( new XulLabel( LABEL_TEMPLATE ), BorderLayout.NORTH );

        FormLayout lm = new FormLayout(1);
        lm.setColumnWeight(0,1);
        lm.setFillForColumn(0, FormLayout.FILL_BOTH);
        lm.setHorizontalAlignment(SwingConstants.RIGHT);
        _templateListPanel.setLayout(lm);
        _templateListPanel.setBackground(Color.white);

        JScrollPane scrollPane = new JScrollPane(_templateListPanel);
        scrollPane.setBackground(Color.white);
        setTemplateList(_templateList);

        pan.add( scrollPane, BorderLayout.CENTER );
        pan.add( new JLabel(" "), BorderLayout.SOUTH );

        GUIUtil.setPreferredWidth( pan, 400);
        GUIUtil.setPreferredHeight(pan, 450);

        setClientContent( pan );


        setResizable(true);
        setInitialSizeIsMinimum(true);

       // The glass pane is installed but not made visible here.
       setGlassPane(_createGlassPane());
    }

    private JPanel _createGlassPane()
    {
        JPanel glassPane = new JPanel()
        {
            // Returning true lets the pane take Tab and Shift-Tab itself instead of moving focus,
            // so those keys also reach the consuming key listener.
            public boolean isManagingFocus()
            {
                return true;
            }
        };


        glassPane.setOpaque(false);
        // An empty listener is enough: a component with a mouse listener receives mouse events
        // itself, so clicks stop at the visible glass pane instead of reaching the check boxes
        // beneath.
        glassPane.addMouseListener( new MouseAdapter()
        {
        }
        );
        glassPane.addKeyListener( new KeyAdapter()
        {
            public void keyPressed( KeyEvent ev )
            {
                // Consuming each key press keeps typed keys from acting on the controls beneath.
                ev.consume();
            }
        }
        );

        return glassPane;
    }

    //
    // TemplateCheckBox is a check box that remembers the name of the
    // template it represents.
    //

    private static class TemplateCheckBox
        extends JCheckBox
    {
        private String _templateName = null;
        TemplateCheckBox(String templateName)
        {
            super(templateName);
            _templateName = templateName;

            setBackground(Color.white);
            setFocusPainted(false);
            setBorderPainted(false);
            setBorder(null);
            // Each box starts ticked, so by default every template name is returned by
            // getSelectionList.
            setSelected(true);
        }

        public String getTemplateName()
        {
           return _templateName;
        }
    }

    public List getSelectionList()
    {
        // Builds a fresh list on each call holding the names of ticked boxes in the order they
        // were added; with no boxes it returns an empty list.
        List selectedTemplateList = new ArrayList();
        for(int i=0; i<_selectionList.size(); i++)
        {
            TemplateCheckBox node =
                (TemplateCheckBox)_selectionList.get(i);
            if(node.isSelected())
            {
                selectedTemplateList.add(node.getTemplateName());
            }
        }
        return selectedTemplateList;
    }

    public void setTemplateList(List templateList)
    {
        // Appends boxes rather than replacing them, so two calls show both lists and duplicate
        // names give duplicate boxes. A null list is ignored, and each element is cast to String.
        if(templateList != null)
        {
            for(int i=0; i<templateList.size(); i++)
            {
                TemplateCheckBox cb =
                    new TemplateCheckBox((String)templateList.get(i));
                _selectionList.add(cb);
                _templateListPanel.add(cb);

            }
        }
    }
}
