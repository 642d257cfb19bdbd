/*
 * Shows a list of LUNs in a Swing table, in one of two layouts: a host view with 24 columns or a
 * storage view with 12. The nested LUNTableModel picks the header labels for the chosen view, and
 * each LUNTableRow maps a column index to one attribute of its LunTableData. LUNTable reads the
 * view type from its model in the constructor, then sizes every column from a sample text. The
 * state column is drawn by LunTableRenderer, which calls the static setIcon to turn a LunState
 * into an icon and tooltip. Icons are cached in a shared static map keyed by resource key.
 */
package com.braderex.newclient.view.properties;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.gui.ConnexTableCellRenderer;
import com.braderex.common.gui.ConnexTableHeaderRenderer;
import com.braderex.common.gui.GUIUtil;
import com.braderex.common.gui.IEditableListTableRow;
import com.braderex.common.gui.ListTable;
import com.braderex.common.gui.ListTableModel;
import com.braderex.common.util.IResourceManager;
import com.braderex.newclient.framework.xul.Xul;

import java.awt.Component;
import java.awt.Dimension;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Table for either view; which view it is gets fixed once in the constructor from the model and
 * never changes afterwards.
 */
public class LUNTable extends ListTable 
{
	/**
	 * Every resource key starts with this prefix. Label and tooltip lookups append _TEXT_POSTFIX
	 * or _TOOLTIP_POSTFIX to the column keys below, so "lunTable.busID" becomes
	 * "lunTable.busID.text" for the header label.
	 */
	private static final String _KEY_PREFIX = "lunTable.";
	private static final String _TEXT_POSTFIX = ".text";
	private static final String _TOOLTIP_POSTFIX = ".tooltip";

 	 /**
 	  * Column keys hold no postfix of their own; the label and tooltip arrays add it when the
 	  * class is loaded.
 	  */
 	 public static final String BUSID_KEY               = _KEY_PREFIX + "busID";
	 public static final String STATE_KEY               = _KEY_PREFIX + "state"; 
	 public static final String TARGETID_KEY            = _KEY_PREFIX + "targetID";
	 public static final String LUNID_KEY               = _KEY_PREFIX + "lunID";
	 public static final String STORAGELUNID_KEY        = _KEY_PREFIX + "storageLunID" ;
	 public static final String LUNNAME_KEY             = _KEY_PREFIX + "lunName";
	 public static final String UID_KEY                 = _KEY_PREFIX + "uid";
	 public static final String RAIDTYPE_KEY            = _KEY_PREFIX + "raidType";
	 public static final String RAIDGROUP_KEY           = _KEY_PREFIX + "raidGroup";
	 public static final String LATENCY_KEY             = _KEY_PREFIX + "latency";
	 public static final String HOTSPARE_KEY            = _KEY_PREFIX + "hotSpare";
     public static final String DISKCOUNT_KEY           = _KEY_PREFIX + "diskCount"; 
     public static final String TARGETPORT_KEY          = _KEY_PREFIX + "targetPort";
     public static final String TARGETNUMBER_KEY        = _KEY_PREFIX + "targetNumber";    
	 public static final String TARGETPORTLABEL_KEY     = _KEY_PREFIX + "targetPortLabel";    
	 public static final String TARGETPORTNAME_KEY      = _KEY_PREFIX + "targetPortName";    
	 public static final String PROCESSORID_KEY         = _KEY_PREFIX + "processorId";    
	 public static final String GROUPNAME_KEY           = _KEY_PREFIX + "groupName";    
	 public static final String TARGETLABEL_KEY         = _KEY_PREFIX + "targetLabel";    
	 public static final String TARGETNODENAME_KEY      = _KEY_PREFIX + "targetNodeName";    
	 public static final String BLKSIZE_KEY             = _KEY_PREFIX + "blockSize";    
	 public static final String TOTALSIZE_KEY           = _KEY_PREFIX + "totalSize";    
	 public static final String VENDOR_KEY              = _KEY_PREFIX + "vendor";    
	 public static final String DEVICETYPE_KEY          = _KEY_PREFIX + "deviceType";    
	 public static final String PRODUCTID_KEY           = _KEY_PREFIX + "productid";    
	 public static final String VOLUME_KEY              = _KEY_PREFIX + "volume";    
	 public static final String VOLUME_LABEL_KEY        = _KEY_PREFIX + "volumeLabel"; 
	 public static final String MOUNTEDPATH_KEY         = _KEY_PREFIX + "mountedPath"; 
     public static final String OSDEVICENAME_KEY        = _KEY_PREFIX + "deviceName"; 
     public static final String ASSIGNMENT_KEY          = _KEY_PREFIX + "assignment";
	 public static final String STORAGE_PORT1_KEY       = _KEY_PREFIX + "storagePort1";
	 public static final String STORAGE_PORT2_KEY       = _KEY_PREFIX + "storagePort2";
	 
	 /**
	  * State text keys already carry the ".text" postfix and are passed to rm unchanged as
	  * tooltips by setIcon.
	  */
	 public static final String NORMAL_KEY     =_KEY_PREFIX + "normal" + _TEXT_POSTFIX;
	 public static final String FAULTED_KEY    =_KEY_PREFIX + "faulted" + _TEXT_POSTFIX;
	 public static final String EXPANDING_KEY         =_KEY_PREFIX + "expanding" + _TEXT_POSTFIX;
	 public static final String TRANSITIONING_KEY     =_KEY_PREFIX + "transitioning" + _TEXT_POSTFIX;
	 public static final String DEFRAGMENTING_KEY     = _KEY_PREFIX + "defragmenting" + _TEXT_POSTFIX;
	 
     /**
      * Icon keys for each state, one per RAID type plus a generic key that is used when the RAID
      * type matches none of the four.
      */
     public static final String NORMAL_0_ICON_KEY        = _KEY_PREFIX + "lunNormal0"  + ".icon";
     public static final String NORMAL_1_ICON_KEY        = _KEY_PREFIX + "lunNormal1"  + ".icon";
     public static final String NORMAL_5_ICON_KEY        = _KEY_PREFIX + "lunNormal5"  + ".icon";
     public static final String NORMAL_10_ICON_KEY       = _KEY_PREFIX + "lunNormal10"  + ".icon";
     public static final String NORMAL_ICON_KEY          = _KEY_PREFIX + "lunNormal" + ".icon";
     
     public static final String FAULTED_0_ICON_KEY       = _KEY_PREFIX + "lunFaulted0"  + ".icon";
     public static final String FAULTED_1_ICON_KEY       = _KEY_PREFIX + "lunFaulted1"  + ".icon";
     public static final String FAULTED_5_ICON_KEY       = _KEY_PREFIX + "lunFaulted5"  + ".icon";
     public static final String FAULTED_10_ICON_KEY      = _KEY_PREFIX + "lunFaulted10"  + ".icon";
     public static final String FAULTED_ICON_KEY         = _KEY_PREFIX + "lunFaulted" + ".icon";
     
     public static final String TRANSITIONING_0_ICON_KEY       = _KEY_PREFIX + "lunTransitioning0"  + ".icon";
     public static final String TRANSITIONING_1_ICON_KEY       = _KEY_PREFIX + "lunTransitioning1"  + ".icon";
     public static final String TRANSITIONING_5_ICON_KEY       = _KEY_PREFIX + "lunTransitioning5"  + ".icon";
     public static final String TRANSITIONING_10_ICON_KEY      = _KEY_PREFIX + "lunTransitioning10"  + ".icon";
     public static final String TRANSITIONING_ICON_KEY         = _KEY_PREFIX + "lunTransitioning" + ".icon";

	public static int[] MAX_COLUMN_WIDTHS = null;

	public static int[] COLUMN_WIDTHS =            { 32,  81, 90, 70,  125,  50,  95,  50,  50, 50, 50, 50, 50};
	public static int[] MIN_COLUMN_WIDTHS =        { 20,   1,  1,  1,    1,   1,   1,   1,   1,  1,  1,  1,  1};

	/**
	 * Shared resource manager; the static label and tooltip arrays below are resolved through it
	 * once, at class initialisation.
	 */
	private static IResourceManager rm = CommonResourceManager.getInstance();

	/**
	 * True for the host view; set only in the constructor and read by the header renderer to pick
	 * the tooltip array.
	 */
	private boolean _hostView = false;
	/**
	 * Cache from icon resource key to Icon, shared by every table, so each key is normally
	 * resolved through Xul only once.
	 */
	private static final HashMap _iconMap = new HashMap();


	 /**
	  * Host view labels; position i must match the HV_ column constants in LUNTableRow and the
	  * order in HV_COLUMN_TOOLTIPS, or headers, tooltips and cell values fall out of step.
	  */
	 public static final String[] HV_COLUMN_LABELS = { 
		 
		   	rm.getString(LUNTable.STATE_KEY + _TEXT_POSTFIX),
		    rm.getString(LUNTable.LUNNAME_KEY + _TEXT_POSTFIX), 
		    rm.getString(LUNTable.TOTALSIZE_KEY + _TEXT_POSTFIX), 
		    rm.getString(LUNTable.MOUNTEDPATH_KEY + _TEXT_POSTFIX),
		    rm.getString(LUNTable.VOLUME_LABEL_KEY + _TEXT_POSTFIX),
		    rm.getString(LUNTable.VOLUME_KEY + _TEXT_POSTFIX),
		    rm.getString(LUNTable.OSDEVICENAME_KEY + _TEXT_POSTFIX),
		    rm.getString(LUNTable.BUSID_KEY + _TEXT_POSTFIX),
	        rm.getString(LUNTable.TARGETID_KEY + _TEXT_POSTFIX),
	        rm.getString(LUNTable.LUNID_KEY + _TEXT_POSTFIX),
		    rm.getString(LUNTable.RAIDTYPE_KEY + _TEXT_POSTFIX),
		    rm.getString(LUNTable.HOTSPARE_KEY + _TEXT_POSTFIX),
		    rm.getString(LUNTable.DISKCOUNT_KEY + _TEXT_POSTFIX),
		    rm.getString(LUNTable.LATENCY_KEY + _TEXT_POSTFIX),
		    rm.getString(LUNTable.BLKSIZE_KEY + _TEXT_POSTFIX),
		    rm.getString(LUNTable.STORAGELUNID_KEY + _TEXT_POSTFIX),
		    rm.getString(LUNTable.TARGETLABEL_KEY + _TEXT_POSTFIX),
		    rm.getString(LUNTable.TARGETNODENAME_KEY + _TEXT_POSTFIX),
		    rm.getString(LUNTable.TARGETNUMBER_KEY + _TEXT_POSTFIX),
		    rm.getString(LUNTable.TARGETPORTLABEL_KEY + _TEXT_POSTFIX),
		    rm.getString(LUNTable.TARGETPORTNAME_KEY + _TEXT_POSTFIX),
		    rm.getString(LUNTable.UID_KEY + _TEXT_POSTFIX),
		    rm.getString(LUNTable.VENDOR_KEY + _TEXT_POSTFIX), 
		    rm.getString(LUNTable.PRODUCTID_KEY + _TEXT_POSTFIX)
	};

    
	 /**
	  * Storage view labels, 12 entries, in the order of the SV_ constants in LUNTableRow (state 0,
	  * LUN name 1, ... UID 11).
	  */
	 public static final String[] SV_COLUMN_LABELS = { 
	       	rm.getString(LUNTable.STATE_KEY + _TEXT_POSTFIX),
	        rm.getString(LUNTable.LUNNAME_KEY + _TEXT_POSTFIX), 
	        rm.getString(LUNTable.TOTALSIZE_KEY + _TEXT_POSTFIX), 
            rm.getString(LUNTable.ASSIGNMENT_KEY + _TEXT_POSTFIX), 
    	    rm.getString(LUNTable.HOTSPARE_KEY + _TEXT_POSTFIX), 
    	    rm.getString(LUNTable.DISKCOUNT_KEY + _TEXT_POSTFIX), 
            rm.getString(LUNTable.RAIDTYPE_KEY + _TEXT_POSTFIX), 
            rm.getString(LUNTable.BLKSIZE_KEY + _TEXT_POSTFIX),
            rm.getString(LUNTable.STORAGE_PORT1_KEY + _TEXT_POSTFIX),
            rm.getString(LUNTable.STORAGE_PORT2_KEY + _TEXT_POSTFIX),
		    rm.getString(LUNTable.LUNID_KEY + _TEXT_POSTFIX), 
		    rm.getString(LUNTable.UID_KEY + _TEXT_POSTFIX),	 
	};



	 /**
	  * Host view tooltips, indexed by the same column number as HV_COLUMN_LABELS;
	  * LunTableHeaderRenderer reads it by the column index it is given.
	  */
	 public static final String[] HV_COLUMN_TOOLTIPS = { 
	       	rm.getString(LUNTable.STATE_KEY + _TOOLTIP_POSTFIX),
	        rm.getString(LUNTable.LUNNAME_KEY + _TOOLTIP_POSTFIX), 
	        rm.getString(LUNTable.TOTALSIZE_KEY + _TOOLTIP_POSTFIX), 
		    rm.getString(LUNTable.MOUNTEDPATH_KEY + _TOOLTIP_POSTFIX),
		    rm.getString(LUNTable.VOLUME_LABEL_KEY + _TOOLTIP_POSTFIX),
		    rm.getString(LUNTable.VOLUME_KEY + _TOOLTIP_POSTFIX),
		    rm.getString(LUNTable.OSDEVICENAME_KEY + _TOOLTIP_POSTFIX),
		    rm.getString(LUNTable.BUSID_KEY + _TOOLTIP_POSTFIX),
	        rm.getString(LUNTable.TARGETID_KEY + _TOOLTIP_POSTFIX),
	        rm.getString(LUNTable.LUNID_KEY + _TOOLTIP_POSTFIX),
		    rm.getString(LUNTable.RAIDTYPE_KEY + _TOOLTIP_POSTFIX),
		    rm.getString(LUNTable.HOTSPARE_KEY + _TOOLTIP_POSTFIX),
		    rm.getString(LUNTable.DISKCOUNT_KEY + _TOOLTIP_POSTFIX),
		    rm.getString(LUNTable.LATENCY_KEY  + _TOOLTIP_POSTFIX),
		    rm.getString(LUNTable.BLKSIZE_KEY  + _TOOLTIP_POSTFIX),
		    rm.getString(LUNTable.STORAGELUNID_KEY  + _TOOLTIP_POSTFIX),
		    rm.getString(LUNTable.TARGETLABEL_KEY   + _TOOLTIP_POSTFIX),
		    rm.getString(LUNTable.TARGETNODENAME_KEY + _TOOLTIP_POSTFIX),
		    rm.getString(LUNTable.TARGETNUMBER_KEY + _TOOLTIP_POSTFIX),
		    rm.getString(LUNTable.TARGETPORTLABEL_KEY + _TOOLTIP_POSTFIX),
		    rm.getString(LUNTable.TARGETPORTNAME_KEY + _TOOLTIP_POSTFIX),
		    rm.getString(LUNTable.UID_KEY + _TOOLTIP_POSTFIX),		    
		    rm.getString(LUNTable.VENDOR_KEY + _TOOLTIP_POSTFIX),
		    rm.getString(LUNTable.PRODUCTID_KEY + _TOOLTIP_POSTFIX)
	};
	 
	 /**
	  * Storage view tooltips, parallel to SV_COLUMN_LABELS; any column beyond index 11 would make
	  * the header renderer throw ArrayIndexOutOfBoundsException.
	  */
	 public static final String[] SV_COLUMN_TOOLTIPS = { 
   	       	rm.getString(LUNTable.STATE_KEY + _TOOLTIP_POSTFIX),
	        rm.getString(LUNTable.LUNNAME_KEY + _TOOLTIP_POSTFIX), 
	        rm.getString(LUNTable.TOTALSIZE_KEY + _TOOLTIP_POSTFIX), 
            rm.getString(LUNTable.ASSIGNMENT_KEY + _TOOLTIP_POSTFIX), 
            rm.getString(LUNTable.HOTSPARE_KEY + _TOOLTIP_POSTFIX), 
            rm.getString(LUNTable.DISKCOUNT_KEY + _TOOLTIP_POSTFIX), 
            rm.getString(LUNTable.RAIDTYPE_KEY + _TOOLTIP_POSTFIX), 
            rm.getString(LUNTable.BLKSIZE_KEY + _TOOLTIP_POSTFIX),
            rm.getString(LUNTable.STORAGE_PORT1_KEY + _TOOLTIP_POSTFIX),
            rm.getString(LUNTable.STORAGE_PORT2_KEY + _TOOLTIP_POSTFIX),
		    rm.getString(LUNTable.LUNID_KEY + _TOOLTIP_POSTFIX), 
		    rm.getString(LUNTable.UID_KEY + _TOOLTIP_POSTFIX), 		    
	};	
	 
	 
  	/**
  	 * The model must be a LUNTableModel, because it is cast to read the view type; any other
  	 * ListTableModel throws ClassCastException.
  	 */
  	public LUNTable( ListTableModel model)
 	{
 		
 		super(model);
 		
 		// Must run before _initTable, which picks the column widths from _hostView.
 		if( ((LUNTableModel)model).getViewType() == LUNTableModel.HOST_VIEW )
 		{
 			_hostView = true;
 		}
 		
 		// Runs after super(model), so the columns already exist when renderers and widths are set
 		// on them.
 		_initTable();
 	}

 	/**
 	 * Installs renderers, then sizes columns; the renderers come first because setColumnWidth
 	 * measures with them.
 	 */
 	private void _initTable() 
 	{
 		
       // temporary combo box, used only so rows are as tall as a combo box
        JComboBox tmp = new JComboBox(new String[]{"Fake"});
        this.setRowHeight(GUIUtil.getPreferredHeight(tmp));


		// Only column 0, the state column in both views, uses the icon renderer; the other columns
		// keep the table's default renderer.
		this.getColumnModel().getColumn(0).setCellRenderer(new LunTableRenderer(this));
		
		 // Set before the widths are computed, since setColumnWidth measures the header through
		 // the default header renderer.
		 this.getTableHeader().setDefaultRenderer(new LunTableHeaderRenderer(this));
				
 		// Each call sizes one column from a sample text; the indexes follow the SV_ constants here
 		// and the HV_ constants in the host branch.
 		if(_hostView == false)  //SV view
 		{
 			 // The state column alone passes setMax true, so its maximum width equals its
 			 // preferred width and it cannot be widened by dragging.
 			 setColumnWidth(0, "State  ", true);
 			 setColumnWidth(1, "Lun-name123456");
 			 setColumnWidth(2, "total size ");
 			 setColumnWidth(3, "Not Assigned ");
 			 setColumnWidth(4, "Hot Spare ");
 			 setColumnWidth(5, "Disk Count ");
 			 setColumnWidth(6, "raid type 12");
  			 setColumnWidth(7, "block size ");
  			 setColumnWidth(8, "storage port p ");
  			 setColumnWidth(9, "storage port q ");
  			 setColumnWidth(10, "LUN Id ");
  			 setColumnWidth(11, "ab:ad:ad:ad:ad:ad:ad:ad:ad:   ");
			 
			 // Viewport asks for 20 rows; setPreferredRows must run after setRowHeight above,
			 // because it multiplies by the current row height.
			 setPreferredRows(20);
 		}
 		else   //HV
 		{
			 // Host layout: 24 columns, index 0 to 23, matching HV_COLUMN_LABELS.
			 setColumnWidth(0, "State  ", true);
			 setColumnWidth(1, "Lun-name123456");
			 setColumnWidth(2, "Total Size ");
			 setColumnWidth(3, "Mount Path");		 				
			 setColumnWidth(4, "Volume Label");
			 setColumnWidth(5, "Volume ");		
			 setColumnWidth(6, "OS Device Name");
			 setColumnWidth(7, "BusID ");
			 setColumnWidth(8, "TargetId ");
			 setColumnWidth(9, "Lun ID");
			 setColumnWidth(10, "Raid Type");
			 setColumnWidth(11, "Hot Spares");
			 setColumnWidth(12, "Diskcount");			 
			 setColumnWidth(13, "latency ");
			 setColumnWidth(14, "blksize ");
			 setColumnWidth(15, "Storage LUN ID");
			 setColumnWidth(16, "Target Label");
			 setColumnWidth(17, "Target Node Name  ");
			 setColumnWidth(18, "Target Number");
			 setColumnWidth(19, "Target Port Label");
			 setColumnWidth(20, "Target Port Name ");
			 setColumnWidth(21, "ab:ad:ad:ad:ad:ad:ad:ad:ad:");
			 setColumnWidth(22, "Vendor ");
			 setColumnWidth(23, "Product Id ");
			 setPreferredRows(20);
 		}
 		
	}
	
	/**
	 * Reports the preferred size as the minimum, so layouts that honour minimum size won't shrink
	 * the table below its preferred size.
	 */
	public Dimension getMinimumSize()
	{
		return  super.getPreferredSize();
	}
	/**
	 * Sets the viewport height to numRows rows; with a row height of 22 and 20 rows that is 440
	 * pixels.
	 */
	public void setPreferredRows(int numRows)
	{
		Dimension d = this.getPreferredScrollableViewportSize();

		int rowHeight = this.getRowHeight();
		// The viewport size read above is discarded; the width is the table's current width, which
		// is 0 if it hasn't been laid out yet.
		d = new Dimension( this.getWidth(), rowHeight * numRows);
		this.setPreferredScrollableViewportSize(d);
	}
	/**
	 * Sizes a column without capping its maximum width.
	 */
	private void setColumnWidth(int columnIndex, Object sampleValue) 
		{
				setColumnWidth(columnIndex, sampleValue,  false);    
		}

		/**
		 * Uses the model's column name as the header text to measure.
		 */
		private void setColumnWidth(int columnIndex, Object sampleValue, boolean setMax) 
		{
			setColumnWidth(columnIndex, sampleValue, this.getColumnName(columnIndex), setMax);
		}

	/**
	 * Width is the larger of the rendered header and the rendered sample, plus a small margin; the
	 * result becomes both preferred and minimum width.
	 */
	private void setColumnWidth(int columnIndex, Object sampleValue, String columnName, boolean setMax) 
		{
			// Row -1 marks the header cell; the renderer component is built only to read its
			// preferred size.
			Component columnHeaderRenderer = this.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(this, 
			columnName, 
			false, 
			false, 
			-1, 
			columnIndex);
			
			// getCellRenderer is asked for row -1 as well; the renderer chosen for the column is
			// the one used for the measurement.
			Component columnCellRenderer = this.getCellRenderer( -1, columnIndex).
			  getTableCellRendererComponent
			  (
					  this, 
					  sampleValue,
					  false, 
					  false, 
					  -1, 
					  columnIndex
			);
			
			// Example: header 60 px and sample 75 px give max(62, 76) = 76.
			int width = Math.max( columnHeaderRenderer.getPreferredSize().width + 2, 
					 columnCellRenderer.getPreferredSize().width + 1);
			this.getColumnModel().getColumn(columnIndex).setPreferredWidth(width);
			this.getColumnModel().getColumn(columnIndex).setMinWidth(width);
					// Without setMax the column may still grow beyond the computed width but never
					// shrink below it, because of setMinWidth above.
					if( setMax == true )
					{
						this.getColumnModel().getColumn(columnIndex).setMaxWidth(width);
					}
		}

	/**
	 * Column headers depend on the view type given at construction.
	 */
	public static class LUNTableModel extends ListTableModel
	{
		/**
		 * Same values as LUNTableRow.HOST_VIEW and STORAGE_VIEW, which are compared against the
		 * row's own view type.
		 */
		public static final int HOST_VIEW = 1;
		public static final int STORAGE_VIEW = 2;
        
		public static final int FIXED_COLUMN_COUNT  = 10;
        
		
		private static final IResourceManager  rm = CommonResourceManager.getInstance();
		
		private int _variableColumnCount = 0;
		/**
		 * Defaults to the storage view, which is what the String[] constructor leaves it at.
		 */
		private int _viewType = STORAGE_VIEW;

		/**
		 * Takes explicit column names; the view type stays STORAGE_VIEW, so a LUNTable built on
		 * this model uses the storage layout.
		 */
		public LUNTableModel(String[] columnNames)
		{
	        super(columnNames);
			
		}
		
		public LUNTableModel(int viewType)
		{
			
			// Any view type other than STORAGE_VIEW gets the host labels, but _viewType still
			// keeps the value passed in.
			super(viewType == STORAGE_VIEW ? SV_COLUMN_LABELS : HV_COLUMN_LABELS);
			_viewType = viewType;			
		}
		
		public int getViewType()
		{
			return _viewType;
		}
	    /**
	     * Lazily filled cache of Object.class, shared by all models.
	     */
	    static Class cachedObjectClass;

		/**
		 * Every column reports Object, so the table picks its Object-class renderer and editor for
		 * every column; the class is looked up on the first call and reused afterwards.
		 */
		public Class getColumnClass(int columnIndex) 
		{
	        
	        return (cachedObjectClass == null) ? (cachedObjectClass = classForName("java.lang.Object")) : cachedObjectClass;

		}
		
	    /**
	     * Turns a checked ClassNotFoundException into an unchecked error so that getColumnClass
	     * needs no throws clause.
	     */
	    static Class classForName(String className) 
	    {
	        try {
	            return Class.forName(className);
	        } catch (ClassNotFoundException e) {
	            throw new NoClassDefFoundError(e.getMessage());
	        }
	    }
	}



	/**
	 * One table row wrapping a LunTableData; the view type decides which column numbering
	 * getColumnValue uses.
	 */
	public static class LUNTableRow implements IEditableListTableRow
	{

		/**
		 * Storage view column indexes; they need not be declared in order, but together they cover
		 * 0 to 11 with no duplicates.
		 */
		public static final int SV_STATE          = 0;	
		public static final int SV_ASSIGNMENT     = 3;	
		public static final int SV_LUNNAME        = 1;		
		public static final int SV_LUNID          = 10;
		public static final int SV_UID            = 11;		
	    public static final int SV_TOTALSIZE      = 2;	    
	    public static final int SV_RAIDTYPE       = 6;			
		public static final int SV_HOTSPARE       = 4;
	    public static final int SV_DISKCOUNT      = 5;	
	    public static final int SV_BLKSIZE        = 7;	    
	    public static final int SV_STORAGEPORT1    = 8;
	    public static final int SV_STORAGEPORT2    = 9;

	    
		/**
		 * Host view column indexes 0 to 23; HV_LUNID and HV_SV_LUNID read different LunTableData
		 * attributes.
		 */
		public static final int HV_STATE          = 0;	
		public static final int HV_LUNNAME        = 1;		
		public static final int HV_BUSID          = 7;
		public static final int HV_TARGETID       = 8;
		public static final int HV_LUNID          = 9;
		public static final int HV_SV_LUNID       = 15;
		public static final int HV_UID            = 21;		
	    public static final int HV_TOTALSIZE      = 2;	    
	    public static final int HV_RAIDTYPE       = 10;			
		public static final int HV_HOTSPARE       = 11;
	    public static final int HV_DISKCOUNT      = 12;	
	    public static final int HV_BLKSIZE        = 14;	    
	    public static final int HV_LATENCY        = 13;
	    public static final int HV_TARGETLABEL    = 16;
	    public static final int HV_TARGETNODENAME = 17;
	    public static final int HV_TARGETNUMBER   = 18;	
	    public static final int HV_TARGETPORTLABEL= 19;
	    public static final int HV_TARGETPORTNAME = 20;
	    public static final int HV_OSDEVICENAME   = 6;			
	    public static final int HV_VOLUME         = 5;
	    public static final int HV_VOLUME_LABEL   = 4;
	    public static final int HV_MOUNTEDPATH    = 3;
	    public static final int HV_VENDOR         = 22;
	    public static final int HV_PRODUCTID      = 23;
	    
		
	    /**
	     * Only STORAGE_VIEW is compared; any other value, including the default 0, selects the
	     * host mapping.
	     */
	    public static final int HOST_VIEW         = 1;
		public static final int STORAGE_VIEW      = 2;
		
		private LunTableData _lunTableData = null;
		/**
		 * Left at 0 until the constructor runs; getColumnValue treats 0 as the host view.
		 */
		private int _viewType = 0;
		
		public LUNTableRow(LunTableData lunTableData, int viewType )
		{
			_lunTableData = lunTableData;
			_viewType = viewType;
		}
		
		public LunTableData getLunTableData()
		{			
			return _lunTableData;
		}
		

		/**
		 * A column is editable only when its value is an AttributeInfo; columns with no mapping
		 * get "" and so are never editable.
		 */
		public boolean isColumnEditable(int columnIndex) 
		{		
			Object info = getColumnValue(columnIndex);
			if (info instanceof AttributeInfo)
			{
				return true;
			}

			return false;
		}

		/**
		 * Writes through to the AttributeInfo held by LunTableData and does nothing for columns
		 * that aren't AttributeInfo.
		 */
		public void setColumnValue( Object value, int columnIndex) 
		   {	
			Object info = getColumnValue(columnIndex);
				if (info instanceof AttributeInfo)
				{
					AttributeInfo attributeInfo = ((AttributeInfo)info);
					attributeInfo.setValue(value);
					// Flags the attribute as changed so it can be told apart from unedited ones.
					attributeInfo.setDirty(true);
				}
			   }
        
		// maps each table column to its attribute index in LunTableData
		public Object getColumnValue(int columnIndex) 
		{        
			Object value = null;
							
			// Storage numbering applies only for STORAGE_VIEW; the else branch serves every other
			// view type.
			if(_viewType == STORAGE_VIEW)				
			{
				switch (columnIndex) 
				{
					case LUNTableRow.SV_STATE:
						value = _lunTableData.getAttributeInfo(LunTableData.STATE);
						break;
					case LUNTableRow.SV_LUNNAME:
						value = _lunTableData.getAttributeInfo(LunTableData.LUNNAME);
						break;
					case LUNTableRow.SV_RAIDTYPE:
						value = _lunTableData.getAttributeInfo(LunTableData.RAIDTYPE);
						break;
					case LUNTableRow.SV_HOTSPARE:
						value = _lunTableData.getAttributeInfo(LunTableData.HOTSPARE);
						break;
					case LUNTableRow.SV_DISKCOUNT:
						value = _lunTableData.getAttributeInfo(LunTableData.DISKCOUNT);
						break;
					case LUNTableRow.SV_TOTALSIZE:
						value = _lunTableData.getAttributeInfo(LunTableData.TOTALSIZE);
						break;
					case LUNTableRow.SV_LUNID:
                        value = _lunTableData.getAttributeInfo(LunTableData.SV_LUNID);
						break;
					case LUNTableRow.SV_BLKSIZE:
                        value = _lunTableData.getAttributeInfo(LunTableData.BLKSIZE);
						break;
					case LUNTableRow.SV_UID:
                        value = _lunTableData.getAttributeInfo(LunTableData.UID);
						break;
					case LUNTableRow.SV_STORAGEPORT1:
                        value = _lunTableData.getAttributeInfo(LunTableData.STORAGEPORT1);
						break;
					case LUNTableRow.SV_STORAGEPORT2:
                        value = _lunTableData.getAttributeInfo(LunTableData.STORAGEPORT2);
						break;	
					case LUNTableRow.SV_ASSIGNMENT:
                        value = _lunTableData.getAttributeInfo(LunTableData.ASSIGNMENT);
						break;
						
					default:
						break;
					}
				}
			else
			{
				// Host view mapping; column 15 reads the storage-side LUN id (SV_LUNID), while
				// column 9 reads HV_LUNID.
				switch (columnIndex) 
				{
					case LUNTableRow.HV_STATE:
                        value = _lunTableData.getAttributeInfo(LunTableData.STATE);
						break;
					case LUNTableRow.HV_LUNNAME:
                        value = _lunTableData.getAttributeInfo(LunTableData.LUNNAME);
						break;
					case LUNTableRow.HV_RAIDTYPE:
                        value = _lunTableData.getAttributeInfo(LunTableData.RAIDTYPE);
						break;
					case LUNTableRow.HV_HOTSPARE:
                        value = _lunTableData.getAttributeInfo(LunTableData.HOTSPARE);
						break;
					case LUNTableRow.HV_DISKCOUNT:
                        value = _lunTableData.getAttributeInfo(LunTableData.DISKCOUNT);
						break;
					case LUNTableRow.HV_BUSID:
						value = _lunTableData.getAttributeInfo(LunTableData.BUSID);
						break;
					case LUNTableRow.HV_TARGETID:
						value = _lunTableData.getAttributeInfo(LunTableData.TARGETID);
						break;
					case LUNTableRow.HV_LUNID:
						value = _lunTableData.getAttributeInfo(LunTableData.HV_LUNID);
						break;
					case LUNTableRow.HV_SV_LUNID:
						value = _lunTableData.getAttributeInfo(LunTableData.SV_LUNID);
						break;
					case LUNTableRow.HV_TOTALSIZE:
                        value = _lunTableData.getAttributeInfo(LunTableData.TOTALSIZE);
						break;
					case LUNTableRow.HV_BLKSIZE:
                        value = _lunTableData.getAttributeInfo(LunTableData.BLKSIZE);
						break;
					case LUNTableRow.HV_UID:
                        value = _lunTableData.getAttributeInfo(LunTableData.UID);
						break;
					case LUNTableRow.HV_LATENCY:
                        value = _lunTableData.getAttributeInfo(LunTableData.LATENCY);
						break;					
					case LUNTableRow.HV_TARGETLABEL:
                        value = _lunTableData.getAttributeInfo(LunTableData.TARGETLABEL);
						break;	
					case LUNTableRow.HV_TARGETNODENAME:
                        value = _lunTableData.getAttributeInfo(LunTableData.TARGETNODENAME);
						break;	
					case LUNTableRow.HV_TARGETNUMBER:
                        value = _lunTableData.getAttributeInfo(LunTableData.TARGETNUMBER);
						break;	
					case LUNTableRow.HV_TARGETPORTLABEL:
                        value = _lunTableData.getAttributeInfo(LunTableData.TARGETPORTLABEL);
						break;	
					case LUNTableRow.HV_TARGETPORTNAME:
                        value = _lunTableData.getAttributeInfo(LunTableData.TARGETPORTNAME);
						break;	
					case LUNTableRow.HV_OSDEVICENAME:
						value = _lunTableData.getAttributeInfo(LunTableData.OSDEVICENAME);
						break;
					case LUNTableRow.HV_VOLUME:
						value = _lunTableData.getAttributeInfo(LunTableData.VOLUME);
						break;						
					case LUNTableRow.HV_VOLUME_LABEL:
						value = _lunTableData.getAttributeInfo(LunTableData.VOLUMELABEL);
						break;						
					case LUNTableRow.HV_MOUNTEDPATH:
						value = _lunTableData.getAttributeInfo(LunTableData.MOUNTEDPATH);
						break;						
					case LUNTableRow.HV_VENDOR:
                        value = _lunTableData.getAttributeInfo(LunTableData.VENDOR);
						break;													
					case LUNTableRow.HV_PRODUCTID:
                        value = _lunTableData.getAttributeInfo(LunTableData.PRODUCTID);
						break;													
					
					}
			}
			// Unmapped columns or missing attributes come back as "" rather than null, so callers
			// and renderers always receive a non-null value.
			return  (value == null) ? "" : value;
		
		}
	}		
	/**
	 * Adds a per-column tooltip to the common header renderer, taken from the host or storage
	 * tooltip array.
	 */
	public static class LunTableHeaderRenderer extends ConnexTableHeaderRenderer
	{
		private final LUNTable table;
		 
		public LunTableHeaderRenderer(LUNTable table) 
		{
			this.table = table;
		}
		
		public Component getTableCellRendererComponent(JTable table, Object value,
	            boolean isSelected, boolean hasFocus, int row, int column) 
			
		{
		   
		   // The base renderer builds the component first; only the tooltip is added here.
		   JComponent comp = (JComponent)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		   // Reads _hostView from the owning LUNTable, not from the JTable argument, which shadows
		   // the field name.
		   if( this.table._hostView )
		   {
		   	comp.setToolTipText(HV_COLUMN_TOOLTIPS[column]);
		   }
		   else
		   {
			comp.setToolTipText(SV_COLUMN_TOOLTIPS[column]);
		   }	 
		   return comp;
		 }  
	} 
	
	// state codes: 5 normal, 3 faulted, 4 transitioning, 2 defragmenting, 1 expanding
	public static void setIcon( LunState lunState, JLabel comp )
	{	
		// The state code picks the group and the RAID type picks the icon within it; the tooltip
		// is set on comp at the same time.
		Icon icon = null;	
		// For any state code outside those listed above no branch runs: the tooltip on comp is
		// left as it was.
		byte state = lunState.getState();
		String key = "";
		
		// Example: state 5 with RAID type RAID_5 gives key lunTable.lunNormal5.icon and the normal
		// text as tooltip.
		if (state == 5 ) 
		{
			if( lunState.getRaidType() == LunState.RAID_0)
			{
				key = NORMAL_0_ICON_KEY;
			}
			else if( lunState.getRaidType() == LunState.RAID_1)
			{
				key = NORMAL_1_ICON_KEY;
			}
			else if( lunState.getRaidType() == LunState.RAID_5)
			{
				key = NORMAL_5_ICON_KEY;
			}
			else if( lunState.getRaidType() == LunState.RAID_10)
			{
				key = NORMAL_10_ICON_KEY;
			}
			else
			{
				key = NORMAL_ICON_KEY;
			}
			comp.setToolTipText(rm.getString(NORMAL_KEY));
		}
		else if (state == 3 ) 
		{
			if( lunState.getRaidType() == LunState.RAID_0)
			{
				key = FAULTED_0_ICON_KEY;
			}
			else if( lunState.getRaidType() == LunState.RAID_1)
			{
				key = FAULTED_1_ICON_KEY;
			}
			else if( lunState.getRaidType() == LunState.RAID_5)
			{
				key = FAULTED_5_ICON_KEY;
			}
			else if( lunState.getRaidType() == LunState.RAID_10)
			{
				key = FAULTED_10_ICON_KEY;
			}
			else
			{
				key = FAULTED_ICON_KEY;
			}

			comp.setToolTipText(rm.getString(FAULTED_KEY));
		} 
		else if (state == 4 ) 
		{
			if( lunState.getRaidType() == LunState.RAID_0)
			{
				key = TRANSITIONING_0_ICON_KEY;
			}
			else if( lunState.getRaidType() == LunState.RAID_1)
			{
				key = TRANSITIONING_1_ICON_KEY;
			}
			else if( lunState.getRaidType() == LunState.RAID_5)
			{
				key = TRANSITIONING_5_ICON_KEY;
			}
			else if( lunState.getRaidType() == LunState.RAID_10)
			{
				key = TRANSITIONING_10_ICON_KEY;
			}
			else
			{
				key = TRANSITIONING_ICON_KEY;
			}
			comp.setToolTipText(rm.getString(TRANSITIONING_KEY));
		} 
		else if (state == 2 ) 
		{
			// Defragmenting reuses the transitioning icons and differs only in its tooltip text.
			if( lunState.getRaidType() == LunState.RAID_0)
			{
				key = TRANSITIONING_0_ICON_KEY;
			}
			else if( lunState.getRaidType() == LunState.RAID_1)
			{
				key = TRANSITIONING_1_ICON_KEY;
			}
			else if( lunState.getRaidType() == LunState.RAID_5)
			{
				key = TRANSITIONING_5_ICON_KEY;
			}
			else if( lunState.getRaidType() == LunState.RAID_10)
			{
				key = TRANSITIONING_10_ICON_KEY;
			}
			else
			{
				key = TRANSITIONING_ICON_KEY;
			}
			comp.setToolTipText(rm.getString(DEFRAGMENTING_KEY));
		} 
		else if (state == 1 ) 
		{
			// Expanding also reuses the transitioning icons, with its own tooltip.
			if( lunState.getRaidType() == LunState.RAID_0)
			{
				key = TRANSITIONING_0_ICON_KEY;
			}
			else if( lunState.getRaidType() == LunState.RAID_1)
			{
				key = TRANSITIONING_1_ICON_KEY;
			}
			else if( lunState.getRaidType() == LunState.RAID_5)
			{
				key = TRANSITIONING_5_ICON_KEY;
			}
			else if( lunState.getRaidType() == LunState.RAID_10)
			{
				key = TRANSITIONING_10_ICON_KEY;
			}
			else
			{
				key = TRANSITIONING_ICON_KEY;
			}
			comp.setToolTipText(rm.getString(EXPANDING_KEY));
		}			

		// Icons are cached per resource key, so each icon is normally loaded once for all tables.
		icon = (Icon)_iconMap.get(key);
		
		// A null from Xul.getIcon is stored too, but get then returns null again, so that key is
		// looked up again on the next call.
		if ( icon == null )
		{
			icon = Xul.getIcon(key);
			_iconMap.put(key, icon);
		} 
		
		// The icon is centred because the state column renders no text.
		comp.setIcon(icon);
		comp.setHorizontalAlignment(SwingConstants.CENTER);
	} 	
	
	/**
	 * Draws the state column as an icon only: text is always passed as "".
	 */
	public static class LunTableRenderer extends ConnexTableCellRenderer {

		private final LUNTable table;
		 
		public LunTableRenderer(LUNTable table) 
		{
			this.table = table;
		}
		
		public Component getTableCellRendererComponent(JTable table, Object value,
	            boolean isSelected, boolean hasFocus, int row, int column) 
		  {
		   
		   // Only a LunState yields an icon; any other value, such as the "" a row returns for an
		   // unmapped column, clears it.
		   if( value instanceof LunState )
		   {	 
				LUNTable.setIcon((LunState) value, this);
		   }
		   else
		   {	 
				// The renderer component is reused between cells, so the icon must be cleared or
				// the previous cell's icon would show.
				this.setIcon(null);
		   }
		     
		   // Runs after the icon is set, passing "" so no text appears beside the icon; the
		   // component returned is this renderer.
		   super.getTableCellRendererComponent(table, "", isSelected, hasFocus, row, column);
		   return this;
		  }  
		
	}
	/**
	 * Holds a LUN state code and a RAID type parsed from text, for setIcon.
	 */
	public static class LunState
	{
	    /**
	     * RAID type codes compared in setIcon; RAID_UNKNOWN selects the generic icon.
	     */
	    public static final byte RAID_0 = 1;
	    public static final byte RAID_1 = 2;
	    public static final byte RAID_5 = 3;
	    public static final byte RAID_10 = 4;
	    public static final byte RAID_UNKNOWN = 5;	    
	    
		/**
		 * -1 until set; the constructor always overwrites it.
		 */
		private byte _state = -1;
		/**
		 * Stays RAID_UNKNOWN when none of the digit tests below match.
		 */
		private byte _raidType = RAID_UNKNOWN;

		public LunState(byte state, String raidType )
		{
			// The tests use indexOf(...) > 0, so a match at index 0 is not counted: "RAID10" finds
			// "10" at 4 and gives RAID_10, "RAID5" finds "5" at 4 and gives RAID_5, but "5" alone
			// stays RAID_UNKNOWN.
			_state = state;
			// "10" must be tested before "0" and "1", which it contains
			if( raidType.indexOf("10" ) > 0 )
			{
				_raidType =RAID_10;
			}
			else if( raidType.indexOf("0") > 0 )
			{
				_raidType =RAID_0;
			}
			else if( raidType.indexOf("1" ) > 0 )
			{
				_raidType =RAID_1;
			}
			else if( raidType.indexOf("5" ) > 0 )
			{
				_raidType =RAID_5;
			}
		}
		
		
		/**
		 * State code as passed in, compared against the codes in setIcon.
		 */
		public byte getState()
		{
			return _state;
		}
		
		/**
		 * One of the RAID_ constants; RAID_UNKNOWN if parsing matched nothing.
		 */
		public byte getRaidType()
		{
			return _raidType;
		}
		
	}
}
