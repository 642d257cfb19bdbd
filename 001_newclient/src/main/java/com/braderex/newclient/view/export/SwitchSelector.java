package com.braderex.newclient.view.export;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.gui.ConnexTable;
import com.braderex.common.gui.IListTableRow;
import com.braderex.common.gui.ListTable;
import com.braderex.common.gui.ListTableModel;
import com.braderex.common.gui.TableClickListener;
import com.braderex.common.gui.dialog.OKCancelDialog;
import com.braderex.common.sanmgr.data.export.PerformanceFileExtension;
import com.braderex.common.sanutil.SwitchSelectorUtil;
import com.braderex.common.util.IResourceManager;
import com.braderex.newclient.application.BradeRexHelp;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * This class implements a dialog that allows the user to select
 * switches and performance files. Its styled much like a wizard page, so it can also
 * be used within a wizard if so desired
 */
public class SwitchSelector extends JPanel {
  // Public primitive properties, used to determine the return status of this
  // dialog when Shown modally
  public static int APPROVE_OPTION = 1;
  public static int CANCEL_OPTION = 0;

  private SwitchSelectorUtil.SwitchMap _switchMap;

  private SwitchSelectorUtil.SwitchMap _inputValue;

  // UI components
  private JTextArea _instructionTA = new StaticTextArea();
  private JSeparator _divider = new JSeparator();
  private JLabel _switchTableLabel = new JLabel();
  private ListTable _switchTable = null;
  private JScrollPane _switchTableSP = null;
  private JLabel _fileExtensionsLabel = new JLabel();
  private JCheckBox _hourCB = new JCheckBox();
  private JCheckBox _dayCB = new JCheckBox();
  private JCheckBox _weekCB = new JCheckBox();
  private JCheckBox _monthCB = new JCheckBox();
  private JCheckBox _yearCB = new JCheckBox();
  private JCheckBox _maxCB = new JCheckBox();
  private JButton _applyToAllButton = new JButton();

  private boolean _displayForPolicyEngine = false;

  // Constants
  // Resource Manager
  private static IResourceManager rm = CommonResourceManager.getInstance();

  private final static String _KEY_PREFIX = "switchSelector."; //$NON-NLS-1$
  private final static String _TEXT_POSTFIX = ".text"; //$NON-NLS-1$
  /**
   * constant to access the string via resourceManager
   */
  public final static String LABEL_KEY = _KEY_PREFIX + "label" + _TEXT_POSTFIX; //$NON-NLS-1$

  /**
   * constant to access the string via resourceManager
   */
  public final static String IP_KEY = _KEY_PREFIX + "ip" + _TEXT_POSTFIX; //$NON-NLS-1$

  /**
   * constant to access the string via resourceManager
   */
  public final static String WWN_KEY = _KEY_PREFIX + "wwn" + _TEXT_POSTFIX; //$NON-NLS-1$

  /**
   * constant to access the string via resourceManager
   */
  public final static String FILESIZE_KEY = _KEY_PREFIX + "fileSize" + _TEXT_POSTFIX; //$NON-NLS-1$

  /**
   * constant to access the string via resourceManager
   */
  public final static String INSTRUCTION_KEY = _KEY_PREFIX + "instruction" + _TEXT_POSTFIX; //$NON-NLS-1$

  /**
   * constant to access the string via resourceManager
   */
  public final static String SWITCHTABLE_KEY = _KEY_PREFIX + "switchTable" + _TEXT_POSTFIX; //$NON-NLS-1$

  /**
   * constant to access the string via resourceManager
   */
  public final static String FILEEXT_KEY = _KEY_PREFIX + "fileExtensions" + _TEXT_POSTFIX; //$NON-NLS-1$

  /**
   * constant to access the string via resourceManager
   */
  public final static String HOUR_KEY = _KEY_PREFIX + "hour" + _TEXT_POSTFIX; //$NON-NLS-1$

  /**
   * constant to access the string via resourceManager
   */
  public final static String DAY_KEY = _KEY_PREFIX + "day" + _TEXT_POSTFIX; //$NON-NLS-1$

  /**
   * constant to access the string via resourceManager
   */
  public final static String WEEK_KEY = _KEY_PREFIX + "week" + _TEXT_POSTFIX; //$NON-NLS-1$

  /**
   * constant to access the string via resourceManager
   */
  public final static String MONTH_KEY = _KEY_PREFIX + "month" + _TEXT_POSTFIX; //$NON-NLS-1$

  /**
   * constant to access the string via resourceManager
   */
  public final static String YEAR_KEY = _KEY_PREFIX + "year" + _TEXT_POSTFIX; //$NON-NLS-1$

  /**
   * constant to access the string via resourceManager
   */
  public final static String MAX_KEY = _KEY_PREFIX + "max" + _TEXT_POSTFIX; //$NON-NLS-1$

  /**
   * constant to access the string via resourceManager
   */
  public final static String APPLYTOALL_KEY = _KEY_PREFIX + "applyToAll" + _TEXT_POSTFIX; //$NON-NLS-1$

  /**
   * constant to access the string via resourceManager
   */
  public final static String TITLE_KEY = _KEY_PREFIX + "title" + _TEXT_POSTFIX; //$NON-NLS-1$

public SwitchSelector() {
  super();
  try {
    jbInit();
  }
  catch(Exception e)  {
    // An exception from jbInit is only printed, and the panel is left with whatever was built up
    // to that point.
    e.printStackTrace();
  }
}

  public SwitchSelector(Object data) {
    super();
    try {
      // The flag has to be set before jbInit runs. jbInit reads it to skip the instruction text
      // and choose the layout, and the table constructor reads it to choose its sample column
      // widths.
      _displayForPolicyEngine = true;
      jbInit();
        // Data that is not a SwitchMap, including null, leaves the table empty.
        if(data instanceof SwitchSelectorUtil.SwitchMap)
          _initModel((SwitchSelectorUtil.SwitchMap) data);
    }
    catch(Exception e)  {
      e.printStackTrace();
    }
  }

  public SwitchSelectorUtil.SwitchMap getInputValue() {
    return _inputValue;
  }

  public SwitchSelectorUtil.SwitchMap getSwitchMap() {
    return _switchMap;
  }

  public void setValue(Object value) {
    if(value instanceof SwitchSelectorUtil.SwitchMap) {
      _initModel((SwitchSelectorUtil.SwitchMap)value);
    }
  }

  /**
   * Initializes this dialog's switch table to contain switches from the
   * given SwitchMap.
   */
  private void _initModel(SwitchSelectorUtil.SwitchMap switchMap) {
    // Rows are cleared first, so a repeated setValue or showDialog replaces the rows instead of
    // appending to them.
    _switchTable.removeAllRows();
    // Rows are built from the clone's devices. Edits therefore land in _switchMap, which is what
    // OK hands back through ddxControlsToData, not in the argument.
    _switchMap = (SwitchSelectorUtil.SwitchMap) switchMap.clone();

    // Populate the switch table from the input SwitchMap object
    Iterator i = _switchMap.getMap().values().iterator();
    while (i.hasNext()){
      SwitchSelectorUtil.SwitchDevice obj = (SwitchSelectorUtil.SwitchDevice) i.next();
      _switchTable.add(new _SwitchTableRow(obj));
    }

    // With at least one row, the first row is selected, and the selection listener loads its file
    // checkboxes. With no rows the checkboxes keep their previous state.
    if(_switchTable.getRowCount() > 0) {
      _switchTable.setRowSelectionInterval(0, 0);
      _switchTable.scrollRectToVisible(_switchTable.getCellRect(0, 0, false));
      _switchTable.setColumnSelectionInterval(1, 1);
    }
  }

  void jbInit() throws Exception {
    _switchTable = new _SwitchTable(this);
    _switchTableSP = new JScrollPane(_switchTable) {
      /**
       * Paints the viewport with a plain copy of the "Table.background" color.
       */
      public void updateUI() {
        super.updateUI();
        // The color is copied into a plain Color, so the viewport's own UI install will not
        // replace it. Doing this in updateUI picks up the new table background after a
        // look-and-feel change.
        getViewport().setBackground(new Color(UIManager.getColor("Table.background").getRGB()));
      }
    };

    // Configure the UI components
    if( ! _displayForPolicyEngine )
      _instructionTA.setText(rm.getString(INSTRUCTION_KEY));
    _switchTableLabel.setText(rm.getString(SWITCHTABLE_KEY));
    _fileExtensionsLabel.setText(rm.getString(FILEEXT_KEY));
    _hourCB.setText(rm.getString(HOUR_KEY));
    _dayCB.setText(rm.getString(DAY_KEY));
    _weekCB.setText(rm.getString(WEEK_KEY));
    _monthCB.setText(rm.getString(MONTH_KEY));
    _yearCB.setText(rm.getString(YEAR_KEY));
    _maxCB.setText(rm.getString(MAX_KEY));
    _applyToAllButton.setText(rm.getString(APPLYTOALL_KEY));

    this.setLayout(new GridBagLayout());

    int i = 0;
      if( ! _displayForPolicyEngine ) {
        this.add( _instructionTA,       new GridBagConstraints(0, i++, 7, 1, 0.0, 0.0 ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // i is 1 here, so the divider sits at row 1 with a height of 1, and i moves to 2 for the
        // table label. The table then goes to row 3, the extension label to row 4 and the
        // checkboxes to row 5.
        this.add( _divider,             new GridBagConstraints(0, 1 , 7, i++, 0.0, 0.0 ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 11, 0), 0, 0));
        this.add( _switchTableLabel,    new GridBagConstraints(0, i++, 7, 1, 0.0, 0.0 ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 3, 0), 0, 0));
      }
      // In policy engine mode nothing is added above, so the table starts at row 0.
      this.add( _switchTableSP,       new GridBagConstraints(0, i++, 7, 1, 1.0, 1.0 ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      this.add( _fileExtensionsLabel, new GridBagConstraints(0, i++, 7, 1, 0.0, 0.0 ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(11, 0, 0, 0), 0, 0));
      this.add( _hourCB,              new GridBagConstraints(0, i,   1, 1, 0.0, 0.0 ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 1, 0, 0), 0, 0));
      this.add( _dayCB,               new GridBagConstraints(1, i,   1, 1, 0.0, 0.0 ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      this.add( _weekCB,              new GridBagConstraints(2, i,   1, 1, 0.0, 0.0 ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      this.add( _monthCB,             new GridBagConstraints(3, i,   1, 1, 0.0, 0.0 ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      this.add( _yearCB,              new GridBagConstraints(4, i,   1, 1, 0.0, 0.0 ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      this.add( _maxCB,               new GridBagConstraints(5, i,   1, 1, 0.0, 0.0 ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      if (_displayForPolicyEngine) {
        // ++i puts the button on its own row below the checkboxes. With the table at row 0, the
        // label at 1 and the checkboxes at 2, that is row 3.
        this.add( _applyToAllButton,    new GridBagConstraints(0, ++i,   2, 1, 0.0, 0.0 ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 1, 10, 0), 0, 0));
      } else {
        this.add( _applyToAllButton,    new GridBagConstraints(6, i,   1, 1, 0.0, 0.0 ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 17, 0), 0, 0));
      }
      // Set up listeners
      _switchTable.getSelectionModel().addListSelectionListener(new javax.swing.event.ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
          _switchRowSelectionChanged();
        }
      });

      _switchTable.getModel().addTableModelListener(new TableModelListener() {
        // Listens for changes in the model. Only care about the selected
        // check box
        public void tableChanged(TableModelEvent e) {
          // Only user edits of the selection column (0) matter here. The FILESIZE refreshes fired
          // by _includeSwitchFile use column 4, so they do not re-run the enable logic.
          if(e.getType() == TableModelEvent.UPDATE && e.getColumn() == 0) {
            _switchSelectionChanged();
          }
        }
      });

      _hourCB.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Action events fire only on user clicks, not on the setSelected calls in
          // _switchRowSelectionChanged. This keeps loading a row's state from writing it back into
          // the switch. An ItemListener would break that.
          _includeSwitchFile(_hourCB.isSelected(), PerformanceFileExtension.HR.toString());
        }
      });
      _dayCB.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          _includeSwitchFile(_dayCB.isSelected(), PerformanceFileExtension.DAY.toString());
        }
      });
      _weekCB.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          _includeSwitchFile(_weekCB.isSelected(), PerformanceFileExtension.WK.toString());
        }
      });
      _monthCB.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          _includeSwitchFile(_monthCB.isSelected(), PerformanceFileExtension.MO.toString());
        }
      });
      _yearCB.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          _includeSwitchFile(_yearCB.isSelected(), PerformanceFileExtension.YR.toString());
        }
      });
      _maxCB.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          _includeSwitchFile(_maxCB.isSelected(), PerformanceFileExtension.MAX.toString());
        }
      });
      _applyToAllButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          _applyToAll();
        }
      });
  }


  /**
   * Shows the selector modally and returns the dialog's status. The panel must either have no
   * window ancestor or already be inside a _SwitchSelectorDialog, or the cast throws. The parent's
   * window ancestor must be a Dialog or null. Later calls reuse the dialog, because the panel
   * stays its content.
   */
  public int showDialog(Component parent, SwitchSelectorUtil.SwitchMap switchModel) {
    _initModel(switchModel);

    // Try to get a dialog ancestor. If it isn't one, then create a new one.
    _SwitchSelectorDialog dialog = (_SwitchSelectorDialog)
        SwingUtilities.getWindowAncestor(this);
    if(dialog == null) {
      // There was no ancestor, so create a new dialog using the
      // resource key for the title
      dialog = new _SwitchSelectorDialog(this,
          (Dialog)SwingUtilities.getWindowAncestor(parent),
          rm.getString(TITLE_KEY));    //dialog title
    }

    dialog.setVisible(true);  //this call does not return until
    //the dialog is closed
    return dialog.getStatus();
  }

  public void addNotify() {
    super.addNotify();
    requestDefaultFocus();
  }

  /**
   * This private class is instantiated to create an internal
   * dialog used for selecting switches.
   */
  private static class _SwitchSelectorDialog extends OKCancelDialog {
    private final SwitchSelector selector;
    /**
     * create a dialog
     *
     * @param selector the selector shown as the dialog content
     * @param parent parent dialog
     * @param title dialog title
     */
    private _SwitchSelectorDialog(SwitchSelector selector, Dialog parent, String title) {
      super(parent, title);
      this.selector = selector;
      setHelpId(BradeRexHelp.SELECT_SWITCHES_HELP_ID);
      setInitialSizeIsMinimum(true);
      // Making the selector the dialog content is what lets showDialog find this dialog again
      // through getWindowAncestor.
      setClientContent(selector);
      pack();
      setLocationRelativeTo(parent);
    }

    /**
     * Nothing to load into the controls.
     */
    protected void ddxDataToControls() {}

    protected void ddxControlsToData() {
      // Runs only on OK. Until the first OK, getInputValue returns null, and a cancel leaves the
      // previous value in place.
      selector._inputValue = selector._switchMap;
    }
  }

  /**
   * Table model for the switch table. Only the selection column is editable.
   */
  private static class _SwitchTableModel extends ListTableModel {
    /**
     * These indices must match the order of the column names passed in the _SwitchTable
     * constructor.
     */
    public static final int SELECTED  = 0; //booleanClass
    public static final int LABEL   = 1;   //stringClass
    public static final int IPADDRESS = 2; //stringClass
    public static final int NAME   = 3;    //stringClass
    public static final int FILESIZE   = 4;    //stringClass

    static Class booleanClass;
    static Class stringClass;

    _SwitchTableModel(String[] columnNames){
      super(columnNames);
    }
    /**
    * gets the class for a column index
    * @param   columnIndex  - index of column to retrieve class
    * @return  class of the value
    */
    public Class getColumnClass(int columnIndex) {
      if(columnIndex == SELECTED) {
        // The Class objects are looked up once and cached. Repeated lookups return the same class,
        // so a race only repeats the lookup.
        return ( booleanClass==null? (booleanClass = classForName("java.lang.Boolean")) : booleanClass);
      }

      return ( stringClass==null? (stringClass = classForName("java.lang.String")) : stringClass);
    }

    /**
     * only the SELECTED(zero) column is editable
     */
    public boolean isCellEditable(int rowIndex, int columnIndex){
      return (columnIndex == SELECTED);
    }

    /**
     * set value at cell
     * @param arOValue  - new value
     * @param arRowIndex - row index
     * @param arColumnIndex - column index
    */
    public void setValueAt(Object arOValue, int arRowIndex, int arColumnIndex) {
      // arRowIndex indexes the underlying row list, that is, model order.
      _SwitchTableRow lRow = (_SwitchTableRow) getActualRowList().get(arRowIndex);
      if (arColumnIndex == SELECTED) {
        lRow.setSelected( ((Boolean)arOValue).booleanValue() );
      }

      // The event is fired for any column. For column 0 it triggers _switchSelectionChanged
      // through the model listener.
      fireTableChanged(new TableModelEvent(this, arRowIndex, arRowIndex, arColumnIndex));
    }

    /*
     *  Loads a class by name.
     */
    static Class classForName(String lClassName){
        try{
            return Class.forName( lClassName );
        }
        catch( ClassNotFoundException cnfe ) {
            // These are core classes, so a missing one is rethrown as an Error instead of a
            // checked exception.
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

  } // end of _SwitchTableModel class

  /**
   * This table is provided to display the list of switch selectors.
   */
  private static class _SwitchTable extends ListTable
                                    implements TableClickListener {
    private final SwitchSelector selector;

    /**
    * Create the switch table with its fixed set of columns.
    *
    * @param selector the owning selector
    */
    public _SwitchTable(SwitchSelector selector){
      // The empty header belongs to the checkbox column, and its width is capped below.
      super(new _SwitchTableModel(new String[] {"",
                                                rm.getString(LABEL_KEY),
                                                rm.getString(IP_KEY),
                                                rm.getString(WWN_KEY),
                                                rm.getString(FILESIZE_KEY),
                                               }));
      // This must be assigned before setColumnWidthForPE, which reads
      // selector._displayForPolicyEngine.
      this.selector = selector;
      setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      // This is called again after the column widths are set, so the viewport width follows the
      // final widths.
      compact(5);
      setColumnWidthForPE();
    }

    public void setColumnWidthForPE() {
      if(selector._displayForPolicyEngine) {
          // Only column 0 gets a maximum width, so the checkbox column cannot grow while the text
          // columns can. The PE variant uses shorter sample texts for the label and WWN columns.
          setColumnWidth(0, "", true);                              //0
          setColumnWidth(1, "Brcd2100c", false);                    //1
          setColumnWidth(2, "255.255.255.255", false);              //2
          setColumnWidth(3, "1000006069201B80", false);             //3
          setColumnWidth(4, "100MB", false);                        //4
      } else {
          setColumnWidth(0, "", true);                              //0
          setColumnWidth(1, "Brcd2100c_IPPort", false);             //1
          setColumnWidth(2, "255.255.255.255", false);              //2
          setColumnWidth(3, "1000006069201B8902", false);           //3
          setColumnWidth(4, "100MB", false);                        //4
      }

      compact(5);
    }

    private void setColumnWidth(int columnIndex, Object text, boolean setMax) {
      Component comp = getTableHeader().getDefaultRenderer().getTableCellRendererComponent(
          this,
          getColumnName(columnIndex),
          false,
          false,
          -1,
          columnIndex);
      Component comp2 = getCellRenderer(-1, columnIndex).
          getTableCellRendererComponent(
          this,
          text,
          false,
          false,
          -1,
          columnIndex);
      // The width is the larger of the header and the sample text, plus padding. For example, a 40
      // px header and a 90 px sample give max(42, 91) = 91.
      int width = Math.max(comp.getPreferredSize().width + 2,
                           comp2.getPreferredSize().width + 1);
      getColumnModel().getColumn(columnIndex).setWidth(width);
      getColumnModel().getColumn(columnIndex).setPreferredWidth(width);
      getColumnModel().getColumn(columnIndex).setMinWidth(width);
      if (setMax) {
        getColumnModel().getColumn(columnIndex).setMaxWidth(width);
      }
    }

    /**
    * Set the preferred viewport size on the list table to be inNRow rows high
    * and as wide as all columns together.
    * <p>
    *
    * @param inNRow      - number of rows to be visible in the table
    */
    public void compact(int inNRow){
      getPreferredScrollableViewportSize();
      int height = getRowHeight();
      // For example, a row height of 16 and 5 rows give a viewport 80 px high.
      Dimension d = new Dimension(getColumnModel().getTotalColumnWidth(), height*inNRow);
      setPreferredScrollableViewportSize(d);
    }


    //*******************************************************************
    //implements methods of TableClickListener
    //*******************************************************************
    public void mousePressed(int inRowIndex) {}
    public void singleClick(int inRowIndex) {}
    public void doubleClick(int inRowIndex) {}
    public void rightClick(int inRow, MouseEvent inMouseEvent) {}
    public void selectionChanged(int [] inRows) {}
  }

  public HashMap getMap() {
    return new HashMap();
  }

  /**
   * This pseudo model object models a switch along with all the
   * performance files that are contained within it. It is implemented to work
   * with a ListTable.
   */
  private class _SwitchTableRow implements IListTableRow {
    private SwitchSelectorUtil.SwitchDevice _device = null;

    _SwitchTableRow(SwitchSelectorUtil.SwitchDevice device){
      _device = device;
    }

    public void setSelected(boolean b) {
      _device.setSelected(b);
    }

    public boolean isSelected() {
      return _device.isSelected();
    }

    public boolean containsFile(String extension) {
      return _device.getPerformanceFiles().containsKey(extension);
    }

    public boolean isFileSelected(String extension) {
      // A switch without this kind of file reports false, so its checkbox shows unchecked.
      SwitchSelectorUtil.PerformanceFile file = (SwitchSelectorUtil.PerformanceFile)_device.getPerformanceFiles().get(extension);
      if(file != null)
        return file.isSelected();
      else
        return false;
    }

    public void setFileSelected(boolean b, String extension) {
      SwitchSelectorUtil.PerformanceFile file = (SwitchSelectorUtil.PerformanceFile)_device.getPerformanceFiles().get(extension);
      // the switch may not have a file of this kind
      if(file != null)
        file.setSelected(b);
    }

    public Object getColumnValue(int columnIndex) {
      switch (columnIndex) {
        case _SwitchTableModel.SELECTED   : return ((_device.isSelected()) ? Boolean.TRUE : Boolean.FALSE);

        case _SwitchTableModel.LABEL      : return _device.getLabel();
        case _SwitchTableModel.IPADDRESS  : return _device.getIPAddress();
        case _SwitchTableModel.NAME       : return _device.getName();
        // The byte size is converted to KB, rounding up, before formatting. For example, 1500
        // bytes gives 2.
        case _SwitchTableModel.FILESIZE   : return SANExport.FileSizeField.format(FileCompression.fileSizeInKBs(_device.size(), FileCompression.PERFORMANCE_FILE));
      }

      return null;
    }
  }

  /**
   * This private static class allows a user to create a static text
   * area that is NOT focus traversible and NOT selectable by the user via
   * the keyboard unlike a created JTextArea. The text will also wrap at
   * the whitespace and is never editable by the user.
   */
  private static class StaticTextArea extends JTextArea {
    public StaticTextArea() {
      super();
      setLineWrap(true);
      setWrapStyleWord(true);
      setEditable(false);
      setOpaque(false);
      setRequestFocusEnabled(false);
    }

    /**
     * Overridden to set focus traversible false
     */
    public boolean isFocusTraversable() {
      // Together with setRequestFocusEnabled(false), this keeps keyboard focus off the text.
      return false;
    }


    /**
     * Overridden to render fonts using the Label.font from UIManager
     */
    public void updateUI() {
      super.updateUI();
      // Label.font is reapplied on every UI update, so a look-and-feel change keeps the label
      // font.
      setFont(UIManager.getFont("Label.font"));
    }
  }

  private void _switchSelectionChanged() {
    //if we have a valid selected row
    if(_switchTable.getSelectedRow() >= 0) {
        _SwitchTableRow obj = (_SwitchTableRow) _switchTable.getSelectedListTableRow();

        boolean selected = obj.isSelected();
        // this control should be enabled only if a switch is selected
        _fileExtensionsLabel.setEnabled(selected);
        // Each extension checkbox is enabled only while the switch is included and actually has
        // that kind of file.
        _hourCB.setEnabled(selected && obj.containsFile(PerformanceFileExtension.HR.toString()));
        _dayCB.setEnabled(selected && obj.containsFile(PerformanceFileExtension.DAY.toString()));
        _weekCB.setEnabled(selected && obj.containsFile(PerformanceFileExtension.WK.toString()));
        _monthCB.setEnabled(selected && obj.containsFile(PerformanceFileExtension.MO.toString()));
        _yearCB.setEnabled(selected && obj.containsFile(PerformanceFileExtension.YR.toString()));
        _maxCB.setEnabled(selected && obj.containsFile(PerformanceFileExtension.MAX.toString()));
        // this control should be enabled only if a switch is selected
        _applyToAllButton.setEnabled(selected);
    }
  }

  /**
   * This function is called on row selection changed
   */
  private void _switchRowSelectionChanged() {
    if(_switchTable.getSelectedRow() >= 0) {
        _SwitchTableRow obj = (_SwitchTableRow) _switchTable.getSelectedListTableRow();
        // Enable states are refreshed first, then the check states are loaded from the newly
        // selected row. The setSelected calls below do not fire the action listeners.
        _switchSelectionChanged();
        _hourCB.setSelected(obj.isFileSelected(PerformanceFileExtension.HR.toString()));
        _dayCB.setSelected(obj.isFileSelected(PerformanceFileExtension.DAY.toString()));
        _weekCB.setSelected(obj.isFileSelected(PerformanceFileExtension.WK.toString()));
        _monthCB.setSelected(obj.isFileSelected(PerformanceFileExtension.MO.toString()));
        _yearCB.setSelected(obj.isFileSelected(PerformanceFileExtension.YR.toString()));
        _maxCB.setSelected(obj.isFileSelected(PerformanceFileExtension.MAX.toString()));
    }
  }

  /**
   * include the switch file in the report
   */
  private void _includeSwitchFile(boolean include,String extension) {
    int viewRowIndex = _switchTable.getSelectedRow();
    _includeSwitchFile(include,extension, viewRowIndex);
  }

  /**
   * include the switch file in the report
   */
  private void _includeSwitchFile(boolean include,String extension, int viewRowIndex) {
    // viewRowIndex is in view order, and the row lookup below needs the model index. Both the
    // no-selection case and a missing row end here.
    int modelRowIndex = ((ConnexTable)_switchTable).convertRowIndexToModel(viewRowIndex);
    //-1 means, there were no selected rows!
    if (modelRowIndex == -1) {
        return;
    }
    _SwitchTableRow obj = (_SwitchTableRow) _switchTable.getRow(modelRowIndex);
    if (obj != null) {
        obj.setFileSelected(include,extension);
    }

    // hack to invoke a table paint in order to refresh the estimated file size of the output report
  AbstractTableModel switchTableModel =(AbstractTableModel) _switchTable.getModel();
  // This fires on column 4, so the table repaints the size estimate without being treated as a
  // selection change.
  switchTableModel.fireTableCellUpdated(modelRowIndex, _SwitchTableModel.FILESIZE);
  }

  /**
   * Include the switch file selected in all the other switches
   * because the file selection are applied to all switches whenever it is possible
   */
  private void _applyToAll() {
    int viewRowIndex = _switchTable.getSelectedRow();

    if (viewRowIndex>=0) {
      // i is a view index, and _includeSwitchFile converts it to the model index.
      for (int i = 0 ; i < _switchTable.getRowCount() ; i++) {
          if (i != viewRowIndex) {
              // include a switch file only if it is possible
              _includeSwitchFile(_hourCB.isSelected(),PerformanceFileExtension.HR.toString(), i);
              _includeSwitchFile(_dayCB.isSelected(),PerformanceFileExtension.DAY.toString(), i);
              _includeSwitchFile(_weekCB.isSelected(),PerformanceFileExtension.WK.toString(), i);
              _includeSwitchFile(_monthCB.isSelected(),PerformanceFileExtension.MO.toString(), i);
              _includeSwitchFile(_yearCB.isSelected(),PerformanceFileExtension.YR.toString(), i);
              _includeSwitchFile(_maxCB.isSelected(),PerformanceFileExtension.MAX.toString(), i);
          }
      }
    }
  }

  private String _getText(JTextField comp) {
    String text = comp.getText();
    // A null text is returned as an empty string.
    return  (text == null ? "" : text);
  }

  private String _getText(JPasswordField comp) {
    String text = comp.getText();
    return (text == null ? "" : text);
  }

  static class FileCompression {
      public static final int SAN_FILE         = 0;
      public static final int PERFORMANCE_FILE = 1;
      public static final int MAP_FILE         = 2;
      public static final int DEVICE_FILE      = 3;
      public static final int REPORT_FILE      = 4;

      public static long fileSizeInKBs(long byteFileSize, int fileType) {
          double scaleFactor;
          switch (fileType) {
              case SAN_FILE:scaleFactor = 1.0;
                            break;
              case DEVICE_FILE: scaleFactor = 1.0;
                                break;
              case REPORT_FILE: scaleFactor = 1.0;
                                break;
              default   :   scaleFactor = 1.0;
          }
          // All types scale by 1.0, so this is bytes / 1024 rounded up. For example, 2049 bytes
          // gives 3 and 0 bytes gives 0.
          return (long) Math.ceil((scaleFactor * (double) byteFileSize) / 1024.0);
      }
  }

}
