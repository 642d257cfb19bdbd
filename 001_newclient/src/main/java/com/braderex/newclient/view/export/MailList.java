/*
 * A panel of the session's users, each with a checkbox, name and email, that a modal OK/Cancel
 * dialog wraps for picking mail recipients. showDialog stores the session, rebuilds the rows
 * through _initModel, finds or creates the _MailListDialog that holds the one shared panel, shows
 * it and returns its status. The dialog's ddxControlsToData joins the checked users' addresses
 * into _selectedEmailAddresses and collects checked users that have no address in
 * _invalidUserList. Callers read both after showDialog returns. The User List button opens user
 * management and then rebuilds the rows.
 */
package com.braderex.newclient.view.export;

import com.braderex.common.debug.Debug;
import com.braderex.common.gui.ConnexTable;
import com.braderex.common.gui.IListTableRow;
import com.braderex.common.gui.ListTable;
import com.braderex.common.gui.ListTableModel;
import com.braderex.common.gui.TableClickListener;
import com.braderex.common.gui.dialog.ConnexDialog;
import com.braderex.common.gui.dialog.OKCancelDialog;
import com.braderex.newclient.application.BradeRexHelp;
import com.braderex.newclient.framework.xul.Parameters;
import com.braderex.newclient.framework.xul.WindowFeatures;
import com.braderex.newclient.framework.xul.Xul;
import com.braderex.newclient.session.ISession;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;

public class MailList extends JPanel {

  public static int APPROVE_OPTION = 1;
  public static int CANCEL_OPTION = 0;

  private JLabel _tableLabel = new JLabel();
  private _MailListTable _mailListTable = new _MailListTable(this);
  /**
   * updateUI sets the viewport to the table background so the empty area below the last row
   * matches the rows. Because updateUI runs again on every look-and-feel change, the color is
   * re-applied each time, copied from its RGB into a new Color.
   */
  private JScrollPane _mailListTableSP = new JScrollPane(_mailListTable) {
    public void updateUI() {
      super.updateUI();
      getViewport().setBackground(
          new Color(UIManager.getColor("Table.background").getRGB()));
    }
  };
  private JButton _userListButton = new JButton();
  /**
   * Names of checked users that have no email address. _initModel replaces this list instead of
   * clearing it, so a list returned earlier by getInvalidUserList keeps its entries.
   */
  private List _invalidUserList = new ArrayList();
  private ISession _session = null;

  // Singleton
  private static MailList _instance = null;

  /**
   * Creates the instance lazily and has no synchronization, so every call must come from one
   * thread, such as the event dispatch thread.
   */
  public static MailList singleton() {
    if (_instance == null) {
      _instance = new MailList();
    }
    return _instance;
  }

  /**
   * If jbInit throws, the exception is printed and swallowed, and the panel stays partly built.
   */
  private MailList() {
    try {
      jbInit();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Stays null until ddxControlsToData finds at least one checked row with a non-empty email.
   * _initModel resets it on each showDialog.
   */
  private String _selectedEmailAddresses = null;
  public String selectedEmailAddresses() {
    return _selectedEmailAddresses;
  }

  /**
   * The panel's window ancestor must be a _MailListDialog or the cast throws. On the first call
   * there is no ancestor, so a dialog is created, owned by the frame of c. Later calls reuse that
   * dialog and ignore c for ownership.
   */
  public int showDialog(Component c, ISession session) {
    this._session = session;

    // Runs before the dialog is shown, so checks and results from a previous showing never carry
    // over.
    _initModel();

    _MailListDialog dialog = (_MailListDialog) SwingUtilities.getWindowAncestor(this);
    if( dialog == null ) {
      dialog = new _MailListDialog( this, JOptionPane.getFrameForComponent(c), "Mail List" );
    }

    dialog.setVisible(true);

    return dialog.getStatus();
  }

  private void _initModel() {
    _selectedEmailAddresses = null;
    // Throw out all old rows from the mail list table.
    _mailListTable.removeAllRows();
    _invalidUserList = new ArrayList();
    // With no session, or when fetching users fails and users stays null, the table stays empty.
    if (_session == null) {
      return;
    }
    List users = null;
    try {
      users = com.braderex.newclient.session.SessionUtil.getUsers(_session);
    }
    catch (com.braderex.newclient.common.SANavActionException ex) {
      Debug.printStackTrace(Debug.CRITICAL,
                            "Error in getting user list", ex);
    }
    if (users == null) {
      return;
    }
    Iterator iter = users.iterator();
    while (iter.hasNext()) {
      com.braderex.common.sanmgr.data.User user =
          (com.braderex.common.sanmgr.data.User) iter.next();
      // Each row starts unchecked, so nothing is selected until the user ticks a box.
      _MailListTableRow r =
          new _MailListTableRow(Boolean.FALSE, user.getName(),
                                user.getEmailAddress());
      _mailListTable.add(r);
    }
  }

  void jbInit() throws Exception {
    _tableLabel.setText("BradeRex Users");
    _userListButton.setToolTipText("");
    _userListButton.setText("User List...");
    _userListButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        _showUserManagementDialog();
      }
    });
    // Grid layout: the label sits at (0,0), the table at (0,1) with weight 1.0 in both directions
    // so it takes all extra space, and the button sits beside the table at (1,1).
    this.setLayout(new GridBagLayout());
    this.add(_tableLabel,
             new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.NONE,
                                    new Insets(0, 0, 3, 0), 0, 0));
    this.add(_mailListTableSP,
             new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                                    GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.BOTH,
                                    new Insets(0, 0, 17, 0), 0, 0));
    int top = _mailListTable.getTableHeader().getPreferredSize().height;
    // Offset the button by the header height so it lines up with the first table row.
    this.add(_userListButton,
             new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.NONE,
                                    new Insets(top, 11, 17, 0), 0, 0));
  }

  /**
   * Once Xul.openDialog returns, the rows are rebuilt from the session. This picks up user edits
   * but clears any checks made so far.
   */
  private void _showUserManagementDialog() {
    Parameters params = new Parameters();
    params.setObject("ISession", _session);
    WindowFeatures wf = new WindowFeatures();
    wf.setModal(Boolean.TRUE);
    Xul.openDialog("UserManagementDialog.xml", params, wf);
    _initModel();
  }

  public List getInvalidUserList() {
    return _invalidUserList;
  }

  /**
   * Declaring column 0 as Boolean lets the table show it as a checkbox, while the other columns
   * are String. Only column 0 can be edited.
   */
  private static class _MailListTableModel extends ListTableModel {
    _MailListTableModel(String[] columnNames) {
      super(columnNames);
    }
    public Class getColumnClass(int columnIndex) {
      if (columnIndex == 0) {
        // The Class objects are looked up once and cached in static fields that all instances
        // share.
        return (booleanClass == null)
            ? (booleanClass = classForName("java.lang.Boolean"))
            : booleanClass;
      }
      else {
        return (stringClass == null)
            ? (stringClass = classForName("java.lang.String"))
            : stringClass;
      }
    }
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      return columnIndex == 0;
    }
    /**
     * Only column 0 is written back into the row. The change event is still fired for the single
     * cell at (rowIndex, columnIndex).
     */
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
      _MailListTableRow row = (_MailListTableRow) getActualRowList().get(
          rowIndex);
      if (columnIndex == 0) {
        row._selected = (Boolean) value;
      }
      fireTableChanged(new TableModelEvent(this, rowIndex, rowIndex,
                                           columnIndex) );
    }
    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError so that getColumnClass
     * needs no throws clause.
     */
    static Class classForName(String x0) {
      try {
        return Class.forName(x0);
      }
      catch (ClassNotFoundException x1) {
        throw new NoClassDefFoundError(x1.getMessage());
      }
    }
    static Class booleanClass;
    static Class stringClass;
  }

  private static class _MailListTableRow implements IListTableRow {
    private Boolean _selected = null;
    private String _name = null;
    private String _email = null;

    _MailListTableRow(Boolean selected, String name, String email) {
      _selected = selected;
      _name = name;
      _email = email;
    }

    /**
     * Columns 0, 1 and 2 map to selected, name and email. Any other index gives null.
     */
    public Object getColumnValue(int columnIndex) {
      switch (columnIndex) {
        case 0:
          return _selected;
        case 1:
          return _name;
        case 2:
          return _email;
      }
      return null;
    }
  }

  private static class _MailListTable extends ListTable implements
      TableClickListener {

    private final MailList mailList;

    /**
     * Renders the header title and a sample value with their real renderers and takes the wider
     * one, with padding. For example, a 40-pixel header and a 120-pixel sample give max(42, 121) =
     * 121. That width becomes the preferred and minimum width, and also the maximum when setMax is
     * true.
     */
    private void setColumnWidth(
        int columnIndex,
        Object sampleValue,
        boolean setMax) {

      Component columnHeaderRenderer =
          getTableHeader().getDefaultRenderer().getTableCellRendererComponent(
          this,
          getColumnName(columnIndex),
          false,
          false,
          -1,
          columnIndex);

      Component columnCellRenderer =
          getCellRenderer(-1, columnIndex).
          getTableCellRendererComponent(
          this,
          sampleValue,
          false,
          false,
          -1,
          columnIndex);

      // in order to try to get as close as possible to correct size of the
      // column, take the max of the column header preferred size and the
      // sample value preferred size.  add a couple of pixels so that we
      // don't have cut off problems.
      int width =
          Math.max(
          columnHeaderRenderer.getPreferredSize().width + 2,
          columnCellRenderer.getPreferredSize().width + 1);

      getColumnModel().getColumn(columnIndex).setPreferredWidth(width);
      getColumnModel().getColumn(columnIndex).setMinWidth(width);

      if (setMax)
        getColumnModel().getColumn(columnIndex).setMaxWidth(width);
    }

    /**
     * Sizes the viewport to the total column width and a height of numRows rows. For example, a
     * 16-pixel row height and 5 rows give 80 pixels.
     */
    public void compact(int numRows) {
      getPreferredScrollableViewportSize();
      int rowHeight = getRowHeight();
      Dimension d =
          new Dimension(getColumnModel().getTotalColumnWidth(),
                        rowHeight * numRows);
      setPreferredScrollableViewportSize(d);
    }


    public _MailListTable(MailList mailList) {
      super(new _MailListTableModel(new String[] {"", "Name", "Email"}));
      this.mailList = mailList;
      addTableClickListener(this);

      // Configure specific columns of the table.
      setColumnWidth(0, "", true);
      // The checkbox column gets a fixed width. Column 1 is sized from a sample full name.
      setColumnWidth(1, "George Washington", false);

      // Sample value sizes the email column; its contents are filled at runtime.
      setColumnWidth(2, "sample.user@company.example", false);
      compact(5);
    }

    public void mousePressed(int inRowIndex) {}
    public void singleClick(int inRowIndex) {}
    public void doubleClick(int inRowIndex) {}
    public void rightClick(int inRowIndex, MouseEvent inMouseEvent) {}
    public void selectionChanged(int[] inRowIndices) {}
  }

  /**
   * Putting the shared panel in this dialog through setClientContent makes the dialog its window
   * ancestor, which is how later showDialog calls find and reuse it.
   */
  static class _MailListDialog
      extends OKCancelDialog
      {
    private final MailList mailList;

    _MailListDialog( MailList mailList, Frame owner, String title ) {
      super( owner, title );
      this.mailList = mailList;
      addWindowListener(new WindowAdapter() {
        // When the window opens, focus moves to the button panel instead of the table.
        public void windowOpened(WindowEvent e) {
          getButtonPanel().requestDefaultFocus();
        }
      });
      setHelpId(BradeRexHelp.MAIL_LIST_HELP_ID);
      setInitialSizeIsMinimum(true);
      setClientContent(mailList);
      pack();
      setLocationRelativeTo(owner);
    }

    /**
     * Nothing to copy here, because showDialog fills the table through _initModel before the
     * dialog is displayed.
     */
    protected void ddxDataToControls() {
    }

    /**
     * Joins the addresses of checked rows with ";\n". For example, two checked rows with a@x and
     * b@y give "a@x;\nb@y". A checked row with a null or empty email adds its name to
     * _invalidUserList instead. The method appends to the current value without resetting it, so
     * the reset depends on _initModel running first.
     */
    protected void ddxControlsToData() {
      for (int i = 0; i < mailList._mailListTable.getRowCount(); i++) {
        _MailListTableRow row =
            (_MailListTableRow) mailList._mailListTable.getRow(i);
        if (row._selected.booleanValue()) {
          if (row._email != null && row._email.length() > 0) {
            if (mailList._selectedEmailAddresses == null) {
              mailList._selectedEmailAddresses = row._email;
            }
            else {
              mailList._selectedEmailAddresses += ";\n" + row._email;
            }
          }
          else {
            mailList._invalidUserList.add(row._name);
          }
        }
      }
    }
  }
}
