/*
 * Lets the user split trap recipients between an "available" table of inactive recipients and a
 * "selected" table of active ones, plus a checkbox that turns trap forwarding on or off.
 * setTrapRecipientInfo sorts the incoming recipients into the two tables by their isActive flag.
 * The select and deselect buttons move highlighted rows between the tables. getTrapRecipientInfo
 * rebuilds one list from both tables, resetting each recipient's active flag to match the table it
 * sits in, and returns the SNMP trap listener port it was given unchanged. The table listeners
 * keep highlighted rows in one table at a time, and _updateButtons works out which buttons are
 * enabled from what is highlighted.
 */
package com.braderex.newclient.view.trap;

import com.braderex.common.gui.ConnexTable;
import com.braderex.common.gui.GUIUtil;
import com.braderex.common.gui.ListTable;
import com.braderex.common.gui.ListTableModel;
import com.braderex.common.gui.SquareLayout;
import com.braderex.common.gui.TableClickListener;
import com.braderex.common.sanmgr.data.TrapRecipient;
import com.braderex.common.sanmgr.data.TrapRecipientInfo;
import com.braderex.newclient.framework.xul.dialog.XulDialog;
import com.braderex.newclient.framework.xul.widget.XulButton;
import com.braderex.newclient.framework.xul.widget.XulCheckBox;
import com.braderex.newclient.framework.xul.widget.XulTable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class ConfigureTrapsDialog extends XulDialog
                                  implements IConfigureTrapsDialog,
                                             ConfigureTrapsDialogKeys
{
    /**
     * Preferred width and height in pixels for each table's scroll pane.
     */
    private static final int TABLE_WIDTH = 262;
    private static final int TABLE_HEIGHT = 200;
    ListTable _availableTable = new XulTable ("configureTrapsDialog.availableTable");
    ListTable _selectedTable = new XulTable("configureTrapsDialog.selectedTable");
    /**
     * This field must stay below _availableTable and _selectedTable, because the label
     * constructors call setLabelFor on those fields. If the label were declared first, the table
     * field would still be null.
     */
    private JLabel                            _availableLabel =
        new AvailableRecipientsLabel(this,LABEL_AVAILABLE_RECIPIENTS);
    private JLabel                            _selectedLabel =
        new SelectedRecipientsLabel(this,LABEL_SELECTED_RECIPIENTS);
    private JCheckBox                          _trapForwardingEnabledB =
        new XulCheckBox("enableTrapForwarding.control");

    // not changed within the dialog, but passed back in getTrapRecipientInfo()
    private int                               _snmpTrapListenerPort;
    private JButton                           _selectB =
        new XulButton(BUTTON_SELECT);
    private JButton                           _deselectB =
        new XulButton(BUTTON_DESELECT);
    private JButton                           _addB =
        new XulButton(BUTTON_ADD);
    private JButton                           _removeB =
        new XulButton(BUTTON_REMOVE);
    private Frame                             _parent = null;

    /**
     * Resource keys for the tooltips, resolved through getString and shown on each table and its
     * scroll pane.
     */
    private static final String ADDRECIPIENTTIP_KEY =
                                "configureTrapsDialog.addRecipientTip.text";
    private static final String ADDREMOVETIP_KEY =
                                "configureTrapsDialog.addRemoveArrowTip.text";

    public ConfigureTrapsDialog(Frame owner, String title)
    {
        super(owner,title);
        _initConfigureTrapsDialog();
    }

    public void show()
    {
        super.show();
    }

    /**
     * Builds the whole layout once, in the constructor. The first numbers passed to
     * GUIUtil.constrain place each part on a grid. The checkbox sits at row 0 across columns 1 to
     * 3 and the two labels are at row 1. The tables fill rows 2 to 5 in columns 1 and 3, with the
     * move buttons between them in column 2. Add and remove sit at row 6 under the available
     * table.
     */
    private final void _initConfigureTrapsDialog()
    {
        JPanel pan = new JPanel();
        pan.setLayout( new GridBagLayout() );
        GUIUtil.constrain( pan, _trapForwardingEnabledB,
                           1, 0,
                           3, 1,
                           GridBagConstraints.NONE,
                           GridBagConstraints.WEST,
                           0, 0,
                           0, 0, 0, 0 );

        GUIUtil.constrain( pan, _availableLabel,
                           1, 1,
                           1, 1,
                           GridBagConstraints.NONE,
                           GridBagConstraints.WEST,
                           0, 0,
                           6, 0, 0, 0 );
        GUIUtil.constrain( pan, _selectedLabel,
                           3, 1,
                           1, 1,
                           GridBagConstraints.NONE,
                           GridBagConstraints.WEST,
                           0, 0,
                           6, 0, 0, 0 );

        ((ConnexTable)_availableTable).addTableClickListener( new _AvailableTableListener() );
        // The tooltip goes on the scroll pane as well as the table, so it still shows over the
        // empty area below the last row.
        JScrollPane sp = new JScrollPane( _availableTable );
        String tip = getString( ADDRECIPIENTTIP_KEY );
        sp.setToolTipText( tip );
        ((JComponent)_availableTable).setToolTipText( tip );
        GUIUtil.setPreferredWidth( sp, TABLE_WIDTH );
        GUIUtil.setPreferredHeight( sp, TABLE_HEIGHT );
        // A white viewport makes the empty space under short tables match the table background.
        sp.getViewport().setBackground( Color.white );
        // A weight of 1.0 in both directions lets the two tables take up any extra space when the
        // dialog is resized. The button column uses 0.0 horizontally, so it keeps its width.
        GUIUtil.constrain(pan, sp,
                          1, 2,
                          1, 4,
                          GridBagConstraints.BOTH,
                          GridBagConstraints.WEST,
                          1.0, 1.0,
                          3, 0, 0, 0 );

        ((ConnexTable)_selectedTable).addTableClickListener( new _SelectedTableListener() );
        // The local variables sp and tip are reused for the selected table after the available
        // table's pane has been added.
        sp = new JScrollPane( _selectedTable );
        tip = getString( ADDREMOVETIP_KEY );
        sp.setToolTipText( tip );
        ((JComponent)_selectedTable).setToolTipText( tip );
        GUIUtil.setPreferredWidth( sp, TABLE_WIDTH );
        GUIUtil.setPreferredHeight( sp, TABLE_HEIGHT );
        sp.getViewport().setBackground( Color.white );
        GUIUtil.constrain(pan, sp,
                          3, 2,
                          1, 4,
                          GridBagConstraints.BOTH,
                          GridBagConstraints.WEST,
                          1.0, 1.0,
                          3, 0, 0, 0 );

        int bSpace = 5;
        SquareLayout lm = new SquareLayout(1,bSpace,true,true);
        JPanel moveButtonPanel = new JPanel(lm);
        _selectB.addActionListener( new _SelectListener() );
        _deselectB.addActionListener( new _DeselectListener() );
        moveButtonPanel.add(_selectB);
        moveButtonPanel.add(_deselectB);
        // The select and deselect buttons are stacked in the middle column and centred vertically
        // between the two tables.
        GUIUtil.constrain(pan, moveButtonPanel,
                          2, 2,
                          1, 4,
                          GridBagConstraints.VERTICAL,
                          GridBagConstraints.CENTER,
                          0.0, 1.0,
                          5, 5, 5, 5);

        lm = new SquareLayout(0,bSpace,true,true);
        JPanel addRemovePanel = new JPanel(lm);
        addRemovePanel.add(_addB);
        addRemovePanel.add(_removeB);
        GUIUtil.constrain(pan, addRemovePanel,
                          1, 6,
                          1, 1,
                          GridBagConstraints.NONE,
                          GridBagConstraints.CENTER,
                          0.0, 0.0,
                          5, 0, 0, 0 );

        setClientContent( pan );
        // Both tables are empty at this point, so nothing is highlighted and the select, deselect
        // and remove buttons start out disabled.
        _updateButtons();
        // The minimum size leaves room for two 262-pixel tables plus the button column and insets.
        setMinimumSize( new java.awt.Dimension( 620, 300 ) );
    }

    /**
     * This pair reads and writes the same checkbox as getTrapEnableForwarding and
     * setTrapEnableForwarding.
     */
    public boolean isTrapForwardingEnabled() {
        return( _trapForwardingEnabledB.isSelected() );
    }

    public void setTrapForwardingEnabled( boolean enabled ) {
        _trapForwardingEnabledB.setSelected( enabled );
    }

    /**
     * After the highlighted rows are removed, the first remaining row is highlighted so a further
     * removal can follow at once. When the table is empty, getRow(0) gives null, nothing is
     * highlighted, and _updateButtons disables select and remove.
     */
    public void removeSelectedFromAvailableTable() {
        _availableTable.removeSelected();
        ((JTable)_availableTable).clearSelection();
        ((ConnexTable)_availableTable).redraw();
        TrapRecipient row = (TrapRecipient)_availableTable.getRow( 0 );
        if( row != null )
            _availableTable.selectRow( row );
        _updateButtons();
    }

    /**
     * A null argument is ignored. The new row is highlighted, so _updateButtons enables select and
     * remove for it.
     */
    public void addToAvailableTable( Object newTrapRecipient ) {
        if( newTrapRecipient == null )
            return;
        _availableTable.add( newTrapRecipient );
        _availableTable.selectRow( newTrapRecipient );
        _updateButtons();
    }

    /**
     * Collects the highlighted rows of both tables, available ones first, and changes the
     * recipient objects themselves. Available rows get active=false and selected rows get
     * active=true. The table listeners clear one table when rows are highlighted in the other, so
     * after a user click usually only one table adds rows here.
     */
    public List getSelectedTrapRecipient()
    {

      List           recipients = new ArrayList();
      List           l;
      TrapRecipient tr;

      l = _availableTable.getSelected();
      Iterator iter = l.iterator();
      while (iter.hasNext())
      {
        tr = (TrapRecipient) iter.next();
        tr.setActive(false); // recipients in the available table are inactive
        recipients.add(tr);
      }

      l = _selectedTable.getSelected();

      iter = l.iterator();
      while (iter.hasNext()) {
        tr = (TrapRecipient) iter.next();
        tr.setActive(true);
        recipients.add(tr);
      }

      return recipients;
   }

    /**
     * Returns every row, not just the highlighted ones, with the active flags rewritten from table
     * placement. For example, a recipient loaded with active=true and then moved by Deselect comes
     * back in the available part with active=false. The port is the one stored by
     * setTrapRecipientInfo, or 0 if that was never called.
     */
    public TrapRecipientInfo getTrapRecipientInfo()
    {
      List           recipients = new ArrayList();
      List           l;
      TrapRecipient tr;
      l = _availableTable.getActualRows();
      Iterator iter = l.iterator();
      while (iter.hasNext())
      {
        tr = (TrapRecipient) iter.next();
        tr.setActive(false);
        recipients.add(tr);
      }
      l = _selectedTable.getActualRows();
      iter = l.iterator();
      while (iter.hasNext())
      {
        tr = (TrapRecipient) iter.next();
        tr.setActive(true);
        recipients.add(tr);
      }

      TrapRecipientInfo info =
        new TrapRecipientInfo(recipients, _trapForwardingEnabledB.isSelected(),
                              _snmpTrapListenerPort);
      return info;
    }

   /**
    * Both tables are emptied before the null check. A null argument therefore leaves the tables
    * empty, but the checkbox and stored port keep their earlier values.
    */
   public void setTrapRecipientInfo(TrapRecipientInfo trapRecipientInfo)
   {
       _availableTable.removeAllRows();
       _selectedTable.removeAllRows();
       if(trapRecipientInfo == null)
            return;
       Iterator iter = trapRecipientInfo.getTrapRecipients().iterator();
       while (iter.hasNext())
        {
            TrapRecipient tr = (TrapRecipient) iter.next();
            if (tr.isActive())
                _selectedTable.add(tr);
            else
                _availableTable.add(tr);

       }
       _trapForwardingEnabledB.setSelected(trapRecipientInfo.isTrapForwardingEnabled());
       _snmpTrapListenerPort = trapRecipientInfo.getSnmpTrapListenerPort();
   }

    public boolean getTrapEnableForwarding()
    {
      return(_trapForwardingEnabledB.isSelected());
    }

    public void setTrapEnableForwarding(boolean b)
    {
      _trapForwardingEnabledB.setSelected(b);
    }

    public ListTableModel getAvailableListTableModel() {
        return(_availableTable.getListTableModel());
    }

    public ListTableModel getSelectedListTableModel() {
        return(_selectedTable.getListTableModel());
    }

    /**
     * Remove follows the available table only, because only available recipients can be removed
     * through removeSelectedFromAvailableTable. The add button is never disabled here.
     */
    private void _updateButtons()
    {
        boolean availableHasSelection = _availableTable.getSelected().size() > 0;
        boolean selectedHasSelection  = _selectedTable.getSelected().size() > 0;
        _selectB.setEnabled(availableHasSelection);
        _deselectB.setEnabled(selectedHasSelection);
        _removeB.setEnabled(availableHasSelection);
    }

    /**
     * Empty implementations of every TableClickListener callback, so the two table listeners only
     * need to override selectionChanged.
     */
    private class _TableClickAdapter implements TableClickListener
    {
        public void selectionChanged( int[] rows ) {}
        public void mousePressed( int row ) {}
        public void singleClick( int row ) {}
        public void doubleClick( int row ) {}
        public void rightClick( int row, MouseEvent evt ) {}
    }

    /**
     * Highlighting rows here clears the selected table, which keeps highlighted rows in one table
     * at a time. The direct setEnabled call is then overridden by _updateButtons, which recomputes
     * every button from the actual highlighted rows.
     */
    private class _AvailableTableListener extends _TableClickAdapter
    {
        public void selectionChanged( int[] rows )
        {
            if( rows.length > 0 )
            {
                _selectedTable.selectNone();
                _selectB.setEnabled(true);
            }
            else
                _selectB.setEnabled(false);

            _updateButtons();
        }
    }

    /**
     * This mirrors _AvailableTableListener: highlighting rows here clears the available table.
     */
    private class _SelectedTableListener extends _TableClickAdapter
    {
        public void selectionChanged( int[] rows )
        {
            if( rows.length > 0 )
            {
                _availableTable.selectNone();
                _deselectB.setEnabled(true);
            }
            else
                _deselectB.setEnabled(false);

            _updateButtons();
        }
    }

    /**
     * Moves every available row into the selected table, using the list that removeAllRows
     * returns. It then clears the highlighted rows in both tables, so _updateButtons disables
     * select, deselect and remove.
     */
    private class _SelectAllListener implements ActionListener
    {
        public void actionPerformed( ActionEvent evt )
        {
            List availableRecipients = _availableTable.removeAllRows();
            _selectedTable.add( availableRecipients );

            ((JTable)_availableTable).clearSelection();
            ((JTable)_selectedTable).clearSelection();
            ((ConnexTable)_availableTable).redraw();
            ((ConnexTable)_selectedTable).redraw();

            _updateButtons();
        }
    }

    /**
     * Moves the highlighted available rows to the selected table and highlights them there. The
     * rows just moved stay visible as a group, and _updateButtons then enables deselect for them.
     */
    private class _SelectListener implements ActionListener
    {
        public void actionPerformed( ActionEvent evt )
        {
            List availableRecipients = _availableTable.removeSelected();
            _selectedTable.add( availableRecipients );

            ((JTable)_availableTable).clearSelection();
            _selectedTable.selectRows( availableRecipients );

            ((ConnexTable)_availableTable).redraw();
            ((ConnexTable)_selectedTable).redraw();

            _updateButtons();
        }
    }

    /**
     * This mirrors _SelectListener. The moved rows end up highlighted in the available table,
     * which enables select and remove.
     */
    private class _DeselectListener implements ActionListener
    {
        public void actionPerformed( ActionEvent evt )
        {
            List selectedRecipients = _selectedTable.removeSelected();
            _availableTable.add( selectedRecipients );

            ((JTable)_selectedTable).clearSelection();
            _availableTable.selectRows( selectedRecipients );

            ((ConnexTable)_availableTable).redraw();
            ((ConnexTable)_selectedTable).redraw();

            _updateButtons();
        }
    }

    /**
     * This mirrors _SelectAllListener. Every selected row goes back to the available table, and
     * neither table keeps any highlighted rows.
     */
    private class _DeselectAllListener implements ActionListener
    {
        public void actionPerformed( ActionEvent evt )
        {
            List selectedRecipients = _selectedTable.removeAllRows();
            _availableTable.add( selectedRecipients );

            ((JTable)_availableTable).clearSelection();
            ((JTable)_selectedTable).clearSelection();

            ((ConnexTable)_availableTable).redraw();
            ((ConnexTable)_selectedTable).redraw();

            _updateButtons();
        }
    }
}
