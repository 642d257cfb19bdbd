/*
 * Builds and drives a table of performance rows for one managed device, with a graph column
 * flanked by optional error and data scale columns. The constructor picks rows, renderers and
 * headers from the frame's performance mode (4621 or 4622) and the requested port index, then
 * hides the error column. A Swing timer calls actionPerformed while the table is shown; in mode
 * 4621 it raises the frame's bandwidth scale when a higher maximum appears, then repaints.
 * Selection changes toggle the frame's thresholds button, and showDataColumn/showErrorColumn
 * remove and restore scale columns at a remembered offset from the graph column.
 */
package com.braderex.newclient.option.performance.view.realtime;

import com.braderex.common.coremodel.FCNode;
import com.braderex.common.coremodel.IFCPort;
import com.braderex.common.coremodel.IManagedElement;
import com.braderex.common.coremodel.INetworkPort;
import com.braderex.common.coremodel.ISCSIController;
import com.braderex.common.coremodel.ISCSIInterface;
import com.braderex.common.coremodeladapter.ManagedDevice;
import com.braderex.common.coremodeladapter.ManagedDeviceList;
import com.braderex.common.coremodeladapter.ManagedDeviceManager;
import com.braderex.common.coremodeladapter.Vertex;
import com.braderex.common.debug.Debug;
import com.braderex.common.gui.ListTable;
import com.braderex.common.gui.TableClickListener;
import com.braderex.common.gui.TableSorter;
import com.braderex.common.performance.PerformanceData;
import com.braderex.common.performance.clientmodel.PerformanceModel;
import com.braderex.common.sanutil.IPropertyCollection;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.ListSelectionModel;
import javax.swing.Timer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class PerformanceTable extends ListTable implements ActionListener, TableClickListener
{
	private static final int ROW_HEIGHT = 64;
	private static final int DATA_COLUMN_PREFERRED_WIDTH = 35;
	private static final int ERROR_COLUMN_PREFERRED_WIDTH = 35;

	private static final int PORT_INDEX_COLUMN_NAME_INDEX = 0;
	private static final int ERROR_COLUMN_NAME_INDEX = 1;
	private static final int GRAPH_COLUMN_NAME_INDEX = 2;
	private static final int DATA_COLUMN_NAME_INDEX = 3;
	private static final int DESTINATION_COLUMN_NAME_INDEX = 4;

	private PerformanceFrame _frame;
	private Timer _timer;
	private Object _deviceKey;
	private boolean _switchState;
	/**
	 * Running maximum of every maxBandwidth value seen by actionPerformed; it starts at 0 and
	 * never decreases.
	 */
	private int _switchCurrentMaxBandwidth;
	/**
	 * Stays -1 until a row is selected, and is not reset when the selection is cleared.
	 */
	private int _selectedPortIndex;

	private boolean _discoveryOn;

	private IPropertyCollection _propertyCollection;


	/**
	 * Offset of a column's view index from the graph column's view index. It is captured when the
	 * column is hidden and used to place the column again when it is shown.
	 */
	private int _relativeErrorColumnPosition;
	private int _relativeDataColumnPosition;
	private TableColumn _dataColumn;
	private TableColumn _errorColumn;

	private boolean _dataColumnShowing;
	private boolean _errorColumnShowing;


	/**
	 * Kept so getGraphColumnPosition can find the graph column by identifier after other columns
	 * are removed or moved.
	 */
	private Object _graphColumnIdentifier;

	public PerformanceTable( Object inDeviceKey, int inPortIndex, PerformanceFrame inFrame, IPropertyCollection inPropertyCollection, boolean inDiscoveryOn )
	{
		// The row type's column names define the model columns, and the index constants above must
		// match their order.
		super( PerformanceTableRow.COLUMN_NAMES );

		_switchState = true;
		_selectedPortIndex = -1;

		_deviceKey = inDeviceKey;
		_frame = inFrame;
		_propertyCollection = inPropertyCollection;
		_discoveryOn = inDiscoveryOn;

		ManagedDeviceList managedDeviceList = ManagedDeviceManager.getInstance().getSanDeviceList();

		// The key must resolve to a device, because its vertex is dereferenced immediately.
		ManagedDevice managedDevice = managedDeviceList.getManagedDevice( _deviceKey );
		Vertex vertex = managedDevice.getManagedDeviceVertex();

		// Fires actionPerformed on the event thread every 2000 ms while the table is displayed.
		_timer = new Timer( 2000, this );
		_timer.start();

		setRowHeight( ROW_HEIGHT );

		_relativeErrorColumnPosition = -1;
		_relativeDataColumnPosition = 1;

		TableColumn portIndexColumn = getColumn( PerformanceTableRow.COLUMN_NAMES[ PORT_INDEX_COLUMN_NAME_INDEX ] );
		portIndexColumn.setPreferredWidth( 28 );

		_errorColumn = getColumn( PerformanceTableRow.COLUMN_NAMES[ ERROR_COLUMN_NAME_INDEX ] );
		_errorColumn.setPreferredWidth( ERROR_COLUMN_PREFERRED_WIDTH );

		TableColumn graphColumn = getColumn( PerformanceTableRow.COLUMN_NAMES[ GRAPH_COLUMN_NAME_INDEX ] );
		graphColumn.setPreferredWidth( 250 );

		_dataColumn = getColumn( PerformanceTableRow.COLUMN_NAMES[ DATA_COLUMN_NAME_INDEX ] );
		_dataColumn.setPreferredWidth( DATA_COLUMN_PREFERRED_WIDTH );

		TableColumn destinationColumn = getColumn( PerformanceTableRow.COLUMN_NAMES[ DESTINATION_COLUMN_NAME_INDEX ] );
		destinationColumn.setPreferredWidth( 80 );

		sizeColumnsToFit( 0 );

		_graphColumnIdentifier = graphColumn.getIdentifier();

		// Mode 4621 builds rows from the vertex connections. A negative port index takes every
		// connection; otherwise only the first connection on that port is used. An empty row is
		// appended in both cases.
		if ( _frame.getPerformanceMode() == 4621 )
		{
			if ( inPortIndex < 0 )
			{
				int connectionCount = vertex.getConnectionCount();
				for ( int index = 0; index < connectionCount; index++ )
				{
					add( new PerformanceTableRow( inDeviceKey, vertex.getConnection( index ).getEdge() ) );
				}
			}
			else
			{
				int connectionCount = vertex.getConnectionCount();
				for ( int index = 0; index < connectionCount; index++ )
				{
					if ( vertex.getConnection( index ).getPortIndex() == inPortIndex )
					{
						add( new PerformanceTableRow( inDeviceKey, vertex.getConnection( index ).getEdge() ) );
						break;
					}
				}
			}

			PerformanceTableRow emptyRow = new PerformanceTableRow();
			add( emptyRow );
		}
		else if ( _frame.getPerformanceMode() == 4622 )
		{
			// Mode 4622 drops the destination column from the view and relabels the index and data
			// headers. It then builds one row per storage interface reached through the SCSI
			// controller of each matching port.
			TableColumn indexColumn = getColumn( PerformanceTableRow.COLUMN_NAMES[ PORT_INDEX_COLUMN_NAME_INDEX ] );
			indexColumn.setHeaderValue( PerformanceTableRow.ALL_COLUMN_NAMES[ 8 ] );

			final TableColumnModel columnModel = getColumnModel();
			columnModel.removeColumn( destinationColumn );

			_dataColumn.setHeaderValue( PerformanceTableRow.ALL_COLUMN_NAMES[ 9 ] );

			managedDevice.getPropertyCollection();
			IManagedElement me = managedDevice.getManagedElement();

			ISCSIController controller;
			ISCSIInterface[] accessedStorage;

			IFCPort[] ports = null;
			// Only an FCNode contributes rows. With its ports unset it gets just the empty row,
			// and any other element gets no rows at all.
			if ( me instanceof FCNode )
			{
				FCNode meNode = (FCNode) me;

				if ( meNode.isPortsSet() )
				{
					ports = meNode.getPorts();
				}

				for ( int i = 0; ports != null && i < ports.length; i++ )
				{
					// A negative port index matches every port, and each port must implement
					// INetworkPort for the cast to succeed.
					if ( inPortIndex < 0 || ( (INetworkPort) ports[ i ] ).getPortNumber() == inPortIndex )
					{
						controller = ports[ i ].getSCSIController();
						if ( controller != null )
						{
							accessedStorage = controller.getAccessedStorage();
							if ( accessedStorage != null )
							{
								for ( int k = 0; k < accessedStorage.length; k++ )
								{
									add( new PerformanceTableRow( inDeviceKey, accessedStorage[ k ] ) );
								}
							}
						}
					}
				}

				PerformanceTableRow emptyRow = new PerformanceTableRow();
				add( emptyRow );
			}
		}

		PortIndexRenderer portIndexRenderer = new PortIndexRenderer();
		portIndexColumn.setCellRenderer( portIndexRenderer );

		VerticalScaleRenderer errorScaleRenderer = new VerticalScaleRenderer( 5.0f, 8, this );
		_errorColumn.setCellRenderer( errorScaleRenderer );

		RealTimeGraphRenderer realTimeGraphRenderer = new RealTimeGraphRenderer( inDeviceKey, inFrame, inDiscoveryOn );
		graphColumn.setCellRenderer( realTimeGraphRenderer );

		// Mode 4621 builds the data scale with 100.0 and 5, and mode 4622 with 10.0 and 5. Any
		// other mode leaves the data column, and the frame, with a null data renderer.
		VerticalScaleRenderer dataScaleRenderer = null;
		if ( _frame.getPerformanceMode() == 4621 )
		{
			dataScaleRenderer = new VerticalScaleRenderer( 100.0f, 5, this );
		}
		else if ( _frame.getPerformanceMode() == 4622 )
		{
			dataScaleRenderer = new VerticalScaleRenderer( 10.0f, 5, this );
		}

		_dataColumn.setCellRenderer( dataScaleRenderer );

		DestinationRenderer destinationRenderer = new DestinationRenderer();
		destinationColumn.setCellRenderer( destinationRenderer );

		_frame.setVerticalScaleRenderers( errorScaleRenderer, dataScaleRenderer );

		Class[] classes = new Class[ 5 ];
		// The first four columns report Integer and the destination column reports Object. The
		// sorter's blocked list covers every column except the port index.
		classes[ PORT_INDEX_COLUMN_NAME_INDEX ] = new Integer( 1 ).getClass();
		classes[ ERROR_COLUMN_NAME_INDEX ] = classes[ PORT_INDEX_COLUMN_NAME_INDEX ];
		classes[ GRAPH_COLUMN_NAME_INDEX ] = classes[ PORT_INDEX_COLUMN_NAME_INDEX ];
		classes[ DATA_COLUMN_NAME_INDEX ] = classes[ PORT_INDEX_COLUMN_NAME_INDEX ];
		classes[ DESTINATION_COLUMN_NAME_INDEX ] = new Object().getClass();
		setColumnClass( classes );
		getTableSorter().addBlockedColumn( ERROR_COLUMN_NAME_INDEX );
		getTableSorter().addBlockedColumn( GRAPH_COLUMN_NAME_INDEX );
		getTableSorter().addBlockedColumn( DATA_COLUMN_NAME_INDEX );
		getTableSorter().addBlockedColumn( DESTINATION_COLUMN_NAME_INDEX );

		// Both flags start true, so showErrorColumn(false) really records the error column's
		// offset and removes it. showDataColumn(true) then only sets the data header.
		_dataColumnShowing = true;
		_errorColumnShowing = true;

		showErrorColumn( false );
		showDataColumn( true );

		addTableClickListener( this );

		// Stays disabled until selectionChanged sees a row whose port index is not -1.
		_frame.getThresholdsButton().setEnabled( false );

		setSelectionMode( ListSelectionModel.SINGLE_SELECTION );

	}

	/**
	 * Hiding stores the column's offset from the graph column and removes the column from the
	 * view. Showing re-adds it at the end and moves it back by that offset. The move only happens
	 * on an actual visibility change, but showing always refreshes the header in mode 4621.
	 */
	public void showDataColumn( boolean inShow )
	{
		TableColumnModel columnModel = getColumnModel();
		if ( inShow )
		{
			if ( _dataColumnShowing == false )
			{
				columnModel.addColumn( _dataColumn );

				int newColumnPosition = -1;
				if ( _relativeDataColumnPosition < 0 )
				{
					// A negative offset means left of the graph. The re-added column is moved into
					// the graph's slot, which pushes the graph right, hence the +1; a result below
					// 0 is clamped to 0.
					newColumnPosition = getGraphColumnPosition() + _relativeDataColumnPosition + 1;

					if ( newColumnPosition < 0 )
					{
						newColumnPosition = 0;
					}

					moveColumn( columnModel.getColumnIndex( _dataColumn.getIdentifier() ), newColumnPosition );
				}
				else
				{
					// Example: data hidden at index 3 with the graph at 2 stores 1. Re-added to
					// the end of [port, error, graph, dest], it gets the target 2 + 1 = 3, before
					// dest again. Targets past the last column are clamped.
					newColumnPosition = getGraphColumnPosition() + _relativeDataColumnPosition;

					if ( newColumnPosition > columnModel.getColumnCount() - 1 )
					{
						newColumnPosition = columnModel.getColumnCount() - 1;
					}

					moveColumn( columnModel.getColumnIndex( _dataColumn.getIdentifier() ), newColumnPosition );
				}
			}

			if ( _frame.getPerformanceMode() == 4621 )
			{
				// Combo index 1 or 2 picks the header; any other value logs a stack trace and
				// keeps the current header.
				switch ( _frame.getDataComboIndex() )
				{
					case 1:
						_dataColumn.setHeaderValue( PerformanceTableRow.ALL_COLUMN_NAMES[ 5 ] );
						break;

					case 2:
						_dataColumn.setHeaderValue( PerformanceTableRow.ALL_COLUMN_NAMES[ 6 ] );
						break;

					default:
						Debug.printStackTrace( Debug.CRITICAL, "switch case missing in PerformanceTable.showDataColumn() for value: " + _frame.getDataComboIndex() );
						break;
				}
			}

			_dataColumnShowing = true;
		}
		else
		{
			if ( _dataColumnShowing == true )
			{
				// Must be read before removal, while the column still has a view index.
				_relativeDataColumnPosition = columnModel.getColumnIndex( _dataColumn.getIdentifier() ) - getGraphColumnPosition();
				columnModel.removeColumn( _dataColumn );
			}

			_dataColumnShowing = false;
		}
	}

	public void showErrorColumn( boolean inShow )
	{
		TableColumnModel columnModel = getColumnModel();
		if ( inShow )
		{
			if ( _errorColumnShowing == false )
			{
				columnModel.addColumn( _errorColumn );

				int newColumnPosition = -1;
				if ( _relativeErrorColumnPosition < 0 )
				{
					// Example: hiding from [port, error, graph, data, dest] stores 1 - 2 = -1.
					// Re-adding gives [port, graph, data, dest, error] with the graph at 1, so the
					// target is 1 - 1 + 1 = 1 and the original order returns.
					newColumnPosition = getGraphColumnPosition() + _relativeErrorColumnPosition + 1;

					if ( newColumnPosition < 0 )
					{
						newColumnPosition = 0;
					}

					moveColumn( columnModel.getColumnIndex( _errorColumn.getIdentifier() ), newColumnPosition );
				}
				else
				{
					newColumnPosition = getGraphColumnPosition() + _relativeErrorColumnPosition;

					if ( newColumnPosition > columnModel.getColumnCount() - 1 )
					{
						newColumnPosition = columnModel.getColumnCount() - 1;
					}

					moveColumn( columnModel.getColumnIndex( _errorColumn.getIdentifier() ), newColumnPosition );
				}
			}

			// Unlike the data header, this one is chosen in every mode. Combo index 1, 2 or 3
			// picks the same-numbered column name, and anything else is logged.
			switch ( _frame.getErrorComboIndex() )
			{
				case 1:
					_errorColumn.setHeaderValue( PerformanceTableRow.ALL_COLUMN_NAMES[ 1 ] );
					break;

				case 2:
					_errorColumn.setHeaderValue( PerformanceTableRow.ALL_COLUMN_NAMES[ 2 ] );
					break;

				case 3:
					_errorColumn.setHeaderValue( PerformanceTableRow.ALL_COLUMN_NAMES[ 3 ] );
					break;

				default:
					Debug.printStackTrace( Debug.CRITICAL, "switch case missing in PerformanceTable.showErrorColumn() for value: " + _frame.getErrorComboIndex() );
					break;
			}

			_errorColumnShowing = true;
		}
		else
		{
			if ( _errorColumnShowing == true )
			{
				_relativeErrorColumnPosition = columnModel.getColumnIndex( _errorColumn.getIdentifier() ) - getGraphColumnPosition();
				columnModel.removeColumn( _errorColumn );
			}

			_errorColumnShowing = false;
		}
	}

	public int getSelectedPortIndex()
	{
		return _selectedPortIndex;
	}

	public int getGraphColumnPosition()
	{
		TableColumnModel columnModel = getColumnModel();
		// Returns the graph column's current view index; the column model throws if that
		// identifier is no longer in the view.
		return columnModel.getColumnIndex( _graphColumnIdentifier );
	}

	public void setSwitchState( boolean inState )
	{
		_switchState = inState;
	}

	public void addNotify()
	{
		super.addNotify();
		// Starts the refresh timer whenever the table joins a displayed hierarchy, and
		// removeNotify stops it, so ticks only run while the table is shown.
		_timer.start();
	}

	public void removeNotify()
	{
		_timer.stop();
		super.removeNotify();
	}

	public void actionPerformed( ActionEvent inEvent )
	{
		// Only mode 4621 reads performance data; other modes just repaint.
		if ( _frame.getPerformanceMode() == 4621 )
		{
			boolean adjustScale = false;

			PerformanceModel performanceModel = PerformanceModel.getInstance();
			ArrayList performanceDataList = performanceModel.getHourlyPerformanceCircularBuffer( _deviceKey );

			if ( performanceDataList == null )
			{
				Debug.println( Debug.INFORMATIONAL, "no performance data in circular buffer for key: " + _deviceKey );
				return;
			}

			// A position of -1 ends the tick without repainting, as do the other two early
			// returns.
			int currentPositionInCircularBuffer = performanceModel.getCurrentPositionInCircularBuffer( _deviceKey );
			if ( currentPositionInCircularBuffer == -1 )
			{
				return;
			}

			if ( performanceDataList.size() <= currentPositionInCircularBuffer )
			{
				Debug.printStackTrace( Debug.CRITICAL, "wrong index in ArrayList, size of array is: " + performanceDataList.size() + ", index is: " + currentPositionInCircularBuffer );
				return;
			}

			PerformanceData performanceData = ( PerformanceData ) performanceDataList.get( currentPositionInCircularBuffer );

			int[] maxBandwidth = performanceData.getMaxBandwidth();

			// Example: with a running maximum of 50 and values {40, 120, 80}, only 120 exceeds it.
			// The maximum becomes 120 and the frame is adjusted once with 120.
			for ( int index = 0; index < maxBandwidth.length; index++ )
			{
				if ( maxBandwidth[ index ] > _switchCurrentMaxBandwidth )
				{
					adjustScale = true;
					_switchCurrentMaxBandwidth = maxBandwidth[ index ];
				}
			}

			if ( adjustScale == true )
			{
				_frame.adjustMaxBandwidth( _switchCurrentMaxBandwidth );
			}
		}

		repaint();
	}

	public void selectionChanged( int[] theRows )
	{
		// Reads the table's own selected row instead of theRows; -1 means nothing is selected.
		int row = getSelectedRow();

		if ( row == -1 )
		{
			_frame.getThresholdsButton().setEnabled( false );
			return;
		}

		// The selected index is a view row, so the sorter maps it to the model row before the row
		// object is fetched.
		TableSorter sorter = getTableSorter();
		if ( sorter != null )
		{
			row = sorter.convertRowIndexToModel( row );
		}
		PerformanceTableRow rowModel = ( PerformanceTableRow ) getRow( row );
		Integer portIndexInteger = ( Integer ) rowModel.getColumnValue( PORT_INDEX_COLUMN_NAME_INDEX );

		// The port index column must hold a non-null Integer, or unboxing fails.
		_selectedPortIndex = portIndexInteger.intValue();

		if ( _selectedPortIndex == -1 )
		{
			_frame.getThresholdsButton().setEnabled( false );
			return;
		}

		_frame.getThresholdsButton().setEnabled( true );
	}

	public void mousePressed( int row )
	{
	}

	public void singleClick( int row )
	{
	}

	public void doubleClick( int row )
	{
		// A double-click presses the thresholds button, but only in mode 4621.
		if ( _frame.getPerformanceMode() == 4621 )
		{
			_frame.getThresholdsButton().doClick();
		}
	}

	public void rightClick( int row, MouseEvent evt )
	{
	}
}
