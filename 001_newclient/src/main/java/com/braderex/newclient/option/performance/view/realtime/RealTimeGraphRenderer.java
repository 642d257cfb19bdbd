package com.braderex.newclient.option.performance.view.realtime;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.coremodeladapter.ManagedDeviceList;
import com.braderex.common.coremodeladapter.ManagedDeviceManager;
import com.braderex.common.debug.Debug;
import com.braderex.common.gui.BradeRexImageManager;
import com.braderex.common.gui.chart.LinearScale;
import com.braderex.common.performance.InBandPerformanceData;
import com.braderex.common.performance.PerformanceData;
import com.braderex.common.performance.clientmodel.PerformanceModel;
import com.braderex.common.util.IResourceManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * CLASS : RealTimeGraphRenderer DESCRIPTION: This class is a custom renderer
 * for displaying the performance graph for a specific port index or LUN or, if
 * the index is -1, a time scale.
 */
public class RealTimeGraphRenderer extends JPanel implements TableCellRenderer {

	private PerformanceFrame _frame;
	private boolean _discoveryOn;
	private Object _deviceKey;
	private int _deviceType;
	/**
	 * Only one of _portIndex and _lunNumber is set, chosen by _deviceType. The other keeps its
	 * default of 0, so in paintComponent only the field in use can signal the scale row with -1.
	 */
	private int _portIndex;
	private int _lunNumber;
	private boolean _isSelected;
	/**
	 * Pixels per second of sample age. For example, a sample 20 s old in a 400 px cell is drawn at
	 * x = 400 - 5 - 5*20 = 295. Samples older than (400 - 10) / 5 = 78 s fall left of GRAPH_INSET
	 * and are not drawn.
	 */
	private float _xScale;
	private Icon _transmitIcon;
	private Icon _receiveIcon;
	private Icon _latencyIcon;

	static final int GRAPH_INSET = 5;
	/**
	 * These shift each icon left of the sample's x position so that it lines up with the sample.
	 */
	private final int LATENCY_ICON_OFFSET = 4;
	private final int TRANSMIT_ICON_OFFSET = 7;
	private final int RECEIVE_ICON_OFFSET = 0;
	private final int ICON_HALF_HEIGHT = 4;

	private final int ERROR_BAR_WIDTH = 4;

	private final int MINOR_TICK_LENGTH = 5;
	private final int MAJOR_TICK_LENGTH = 10;

	private static IResourceManager rm = CommonResourceManager.getInstance();
	private static final String _KEY_PREFIX = "switchGraphRenderer.";
	private static final String _TEXT_POSTFIX = ".text";
	private static final String TIME_KEY = _KEY_PREFIX + "time"
			+ _TEXT_POSTFIX;
	private static final String POLLING_DELAY_KEY = _KEY_PREFIX
			+ "pollingDelay" + _TEXT_POSTFIX;
	private static final String CLIENT_SERVER_OFFSET_KEY = _KEY_PREFIX
			+ "clientServerOffset" + _TEXT_POSTFIX;
	private static final String TIME = rm.getString( TIME_KEY );

	/**
	 * Constructor which initializes the device key, graph frame and discovery
	 * indicator, and looks up the device type.
	 *
	 * @param inDeviceKey -
	 *                an Object
	 * @param inFrame -
	 *                a PerformanceFrame
	 * @param inDiscoveryOn -
	 *                a boolean
	 */
	public RealTimeGraphRenderer(Object inDeviceKey, PerformanceFrame inFrame,
			boolean inDiscoveryOn) {
		_deviceKey = inDeviceKey;
		_frame = inFrame;
		_discoveryOn = inDiscoveryOn;
		_xScale = 5.0f;
		_transmitIcon = BradeRexImageManager.getInstance().getIcon(
				"widgets/Transmit.gif" );
		_receiveIcon = BradeRexImageManager.getInstance().getIcon(
				"widgets/Receive.gif" );
		_latencyIcon = BradeRexImageManager.getInstance().getIcon(
				"widgets/latency.gif" );

		ManagedDeviceList managedDeviceList = ManagedDeviceManager.getInstance()
				.getSanDeviceList();
		// The device type is read once and stays fixed for this renderer. It decides which sample
		// class the buffer is cast to and which index field getTableCellRendererComponent sets.
		_deviceType = managedDeviceList.getManagedDevice( _deviceKey )
				.getDeviceType();
	}

	/**
	 * The discovery server can lag behind the client by a certain amount of
	 * time. The offset is the client timestamp minus the server timestamp of
	 * the most recent sample; adding it to a server timestamp gives the
	 * computed client time.
	 *
	 * @return the offset which needs to be added to the discovery timestamp to
	 *         get the computed client time, or 0 if none can be computed.
	 */
	private long _computeTimeOffset(ArrayList inPerformanceDataList) {
		if ( inPerformanceDataList == null ) {
			return 0;
		}

		// -1 means no sample seen yet. If no sample has a positive server time, the offset is 0
		// and times are not shifted.
		long latestServerTime = -1;
		long latestClientTime = -1;
		long tempServerTime = -1;
		long tempClientTime = -1;

		// Find the sample with the most recent server timestamp
		for ( int arrayIndex = 0; arrayIndex < inPerformanceDataList
				.size(); arrayIndex++ ) {
			Object tempData = inPerformanceDataList.get( arrayIndex );
			if ( tempData != null ) {
				// 2715: switch device, 2713: in-band LUN device
				if ( _deviceType == 2715 ) {
					PerformanceData data = (PerformanceData) tempData;
					tempServerTime = data.getTimestamp();
					tempClientTime = data.getClientTimeStamp();
				} else if ( _deviceType == 2713 ) {
					InBandPerformanceData data = (InBandPerformanceData) tempData;
					tempServerTime = data.getTimestamp();
					tempClientTime = data.getClientTimeStamp();
				} else {
					// Samples from other device types are ignored when finding the offset.
					continue;
				}
				if ( latestServerTime < tempServerTime ) {
					latestServerTime = tempServerTime;
					latestClientTime = tempClientTime;
				}
			}
		}
		if ( latestServerTime > 0 ) {
			// For example, a client time of 10,000,500 with a server time of 10,000,000 gives an
			// offset of +500 ms.
			return latestClientTime - latestServerTime;
		} else {
			return 0;
		}
	}

	/**
	 * Draw the performance grid and scale.
	 *
	 * @param inGraphics2D -
	 *                a Graphics2D
	 * @param inPerformanceDataList -
	 *                an ArrayList of performance data
	 */
	private void _drawScale( Graphics2D inGraphics2D,
			ArrayList inPerformanceDataList ) {
		Dimension d = getSize();
		inGraphics2D.setPaint( Color.black );

		inGraphics2D.setFont( new Font( "Sans", Font.PLAIN, 14 ) );
		inGraphics2D.drawString( TIME, d.width / 2 - 30, d.height
				/ 2 + 6 );

		// Set the polling delay information text
		inGraphics2D.setFont( new Font( "Sans", Font.PLAIN, 9 ) );
		int pollingDelay = _frame.getPollingDelay();
		inGraphics2D.drawString(
				rm.getString( POLLING_DELAY_KEY, new Object[] { String
						.valueOf( pollingDelay ) } ),
				d.width - 180, d.height - 15 );

		// Client/server time offset in seconds
		long offset = _computeTimeOffset( inPerformanceDataList );
		// Converts milliseconds to seconds. Integer division truncates toward zero, so 1,999 ms
		// gives 1 and -1,500 ms gives -1.
		offset = offset / 1000;
		inGraphics2D.drawString(
				rm.getString( CLIENT_SERVER_OFFSET_KEY, new Object[] { String
						.valueOf( offset ) } ),
				d.width - 180, d.height - 5 );

		// Create linear scale
		LinearScale linearScale = new LinearScale( _xScale );

		// Set the minor tick interval
		int desiredPixelsPerMinorTick = 15;
		linearScale.setDesiredPixelsPerMinorTick( desiredPixelsPerMinorTick );

		// Compute the interval for major and minor ticks
		float majorTickInterval = linearScale.getMajorTickInterval();
		float minorTickInterval = linearScale.getMinorTickInterval();

		int majorTickMantissa = linearScale.getMajorTickMantissa();
		int majorTickExponent = linearScale.getMajorTickExponent();

		int majorTickValue = 0;

		// The label step is mantissa * 10^exponent. For example, mantissa 2 with exponent 1 gives
		// 20. A negative exponent leaves the step at 0.
		if ( majorTickExponent >= 0 ) {
			majorTickValue = (int) Math.round( majorTickMantissa
					* Math.pow( 10, majorTickExponent ) );
		}

		// Draw minor ticks
		int xPosition = d.width - GRAPH_INSET;

		// Ticks are drawn from the right edge, which stands for now, moving left toward
		// GRAPH_INSET.
		while ( xPosition >= GRAPH_INSET ) {
			inGraphics2D.drawLine( xPosition, 0, xPosition, MINOR_TICK_LENGTH );
			xPosition = (int) ( xPosition - minorTickInterval );
		}

		// Draw major ticks
		xPosition = d.width - GRAPH_INSET;

		inGraphics2D.setFont( new Font( "Sans", Font.PLAIN, 11 ) );

		// Draw the major ticks with their labels
		int tickIndex = 0;
		int numberToDraw = 0;

		while ( xPosition >= GRAPH_INSET ) {
			inGraphics2D.drawLine( xPosition, 0, xPosition, MAJOR_TICK_LENGTH );
			// Labels count back from now: tick k shows -k * majorTickValue, for example 0, -20,
			// -40.
			numberToDraw = -tickIndex * majorTickValue;

			inGraphics2D.drawString( Integer.toString( numberToDraw ),
					xPosition - GRAPH_INSET, 22 );

			xPosition = (int) ( xPosition - majorTickInterval );
			tickIndex++;
		}
	}

	/**
	 * Draw the switch performance points.
	 *
	 * @param inGraphics2D -
	 *                a Graphics2D
	 * @param inPerformanceDataList -
	 *                an ArrayList of switch performance data
	 */
	private void _drawSwitchPerformancePoints( Graphics2D inGraphics2D,
			ArrayList inPerformanceDataList ) {
		// Step 1: Initialize for Max Value Data Line tracking
		int maxValue[] = new int[] { 0, 0, 0, 0, 0, 0, 0 };

		// Tracking index is based on CRC, LOSS_OF_SYNC, or LOS
		int scaleIndex = -1;
		int maxDisplayableValue = 0;

		Dimension d = getSize();

		// initialize timestamp variables
		long now = System.currentTimeMillis();

		// Correct for the offset between client and server time
		now = now - _computeTimeOffset( inPerformanceDataList );

		// Declare the performanceData and the timestamp
		PerformanceData performanceData;
		long timeStamp;

		// Save the list size for easy (quick) access
		int listSize = inPerformanceDataList.size();

		for ( int arrayIndex = 0; arrayIndex < listSize; arrayIndex++ ) {
			// Get the data at this array index
			performanceData = (PerformanceData) inPerformanceDataList
					.get( arrayIndex );

			if ( performanceData == null ) {
				Debug
						.println(
								Debug.INFORMATIONAL,
								"found a null performanceData in the performanceDataList circular buffer in RealTimeGraphRenderer._drawSwitchPerformancePoints()" );
				// Empty slots of the circular buffer are skipped, not treated as the end of the
				// data.
				continue;
			}

			timeStamp = performanceData.getTimestamp();

			// Get the timeDelta expressed in seconds
			int timeDelta = (int) ( ( now - timeStamp ) / 1000 );
			int xValue = (int) ( d.width - GRAPH_INSET - ( _xScale * timeDelta ) );

			// Check to see if we are within augmented xValue
			if ( xValue >= GRAPH_INSET ) {
				// Decide which error scale index to use: CRC, loss of sync or loss of signal
				errorBars: if ( _frame.isCRCSelected() || _frame.isLossOfSyncSelected()
						|| _frame.isLossOfSignalSelected() ) {

					// Draw the error points in the "middle" of the full graph.
					// That is, reduce xValue by half the error point width, 2
					// in this case.
					int barXValue = xValue - ( ERROR_BAR_WIDTH / 2 );

					// Height of the error bar for the current sample
					int yPosition = 0;

					// Get the index to the max scale list and also save the
					// current count array
					int[] currentCount;
					// If several error types are selected, CRC wins, then loss of sync, then loss
					// of signal. Indices 4 to 6 select both maxValue and the frame's scale
					// maximum; index 2 is the MB/s scale.
					if ( _frame.isCRCSelected() ) {
						scaleIndex = 4;
						currentCount = performanceData.getCrcCount();
					} else if ( _frame.isLossOfSyncSelected() ) {
						scaleIndex = 5;
						currentCount = performanceData.getOosCount();
					} else {
						scaleIndex = 6;
						currentCount = performanceData.getLosCount();
					}

					int normalizedValue = 0;

					// Get the previous ArrayIndex
					int previousArrayIndex = arrayIndex - 1;

					// The list is a circular buffer, so wrap around at the start
					if ( arrayIndex == 0 ) {
						previousArrayIndex = listSize - 1;
					}

					// Now get the performance Data for the previous index
					PerformanceData previousPerformanceData = (PerformanceData) inPerformanceDataList
							.get( previousArrayIndex );

					if ( previousPerformanceData == null ) {
						Debug
								.println(
										Debug.INFORMATIONAL,
										"found a null performanceData in the performanceDataList circular buffer in RealTimeGraphRenderer._drawSwitchPerformancePoints()" );
						break errorBars;
					}

					// Get the previous timestamp
					long previousTimeStamp = previousPerformanceData
							.getTimestamp();

					// Skip the error bar of samples older than their predecessor
					if ( ( timeStamp - previousTimeStamp ) < 0 ) {
						// A predecessor newer than this sample marks the wrap point of the
						// circular buffer. The oldest sample has no interval there, so it draws no
						// error bar.
						break errorBars;
					}

					// Get the time interval for the last time period in seconds
					int lastTimeIntervalInSeconds = (int) ( ( timeStamp - previousTimeStamp ) / 1000 );

					// Normalize the error count over the last time interval
					normalizedValue = ( currentCount[_portIndex]
							* lastTimeIntervalInSeconds / 10000 );

					// Track the maximum value for each error type
					if ( normalizedValue > maxValue[scaleIndex] ) {
						maxValue[scaleIndex] = normalizedValue;
					}

					// Get the current scale max factor
					maxDisplayableValue = _frame
							.getCurrentScaleMaximum( scaleIndex );

					// Determine proper vertical point
					yPosition = ( ( ( d.height - ( GRAPH_INSET * 2 ) ) * normalizedValue ) / maxDisplayableValue );

					// Draw the line
					inGraphics2D.setPaint( Color.red );

					if ( barXValue >= GRAPH_INSET ) {
						// Draw the error point(s)
						if ( yPosition == 0 ) {
							// If this is a zero error then draw as a line
							inGraphics2D.drawLine( barXValue, d.height
									- GRAPH_INSET, barXValue + ERROR_BAR_WIDTH,
									d.height - GRAPH_INSET );
						} else {
							// Draw as an error rectangle
							inGraphics2D.fillRect( barXValue, d.height
									- GRAPH_INSET - yPosition, ERROR_BAR_WIDTH,
									yPosition );
						}
					}
					inGraphics2D.setPaint( Color.black );

					// Check to see if this is the last data set in the list.
					// If
					// it is then check to see if we should make any scale
					// changes
					if ( arrayIndex == listSize - 1 ) {
						// Grow the scale if the tracked max exceeds the
						// currently displayed max.
						if ( maxValue[scaleIndex] > _frame
								.getCurrentScaleMaximum( scaleIndex ) ) {
							_frame.setMaxValue( scaleIndex,
									maxValue[scaleIndex] );
						} else {
							// Check to see if current max is less than 1/4 the
							// currently displayed max value
							if ( maxValue[scaleIndex] < ( _frame
									.getCurrentScaleMaximum( scaleIndex ) / 4 ) ) {
								_frame.setMaxValue( scaleIndex,
										maxValue[scaleIndex] );
							}
						}

					}
				}

				// Draw Transmit and Receive arrows
				if ( !_frame.isNoneSelectedOnDataComboBox() ) {

					// Declare variables
					int maxValueInKBPerSecond = 0;
					int[] receive;

					// Setup for both Transmit and/or Receive.
					// In utilization mode, scale to the port's maximum bandwidth.
					if ( _frame.isUtilizationSelected() ) {
						// In utilization mode the scale is the port's maximum bandwidth. In MB/s
						// mode the scale maximum is multiplied by 1000 to express it in KB/s.
						int[] utilization = performanceData.getMaxBandwidth();
						maxValueInKBPerSecond = utilization[_portIndex];
					} else if ( _frame.isMBPerSecondSelected() ) {
						// MBytesPerSecond mode, use the current scale maximum
						scaleIndex = 2;
						maxValueInKBPerSecond = _frame
								.getCurrentScaleMaximum( scaleIndex ) * 1000;
					}

					// Process Transmit indicator
					if ( _frame.isTransmitSelected() ) {
						int transmitXValue = xValue - TRANSMIT_ICON_OFFSET;
						int[] transmitThruput = performanceData
								.getTxThroughput();
						// Measured up from the bottom. For example, height 110 with 500 KB/s out
						// of 1000 gives 110 - 5 - 4 - 50 = 51.
						int transmitYValue = ( d.height - GRAPH_INSET
								- ICON_HALF_HEIGHT - ( ( ( d.height - ( GRAPH_INSET * 2 ) )
								* ( transmitThruput[_portIndex] ) ) / maxValueInKBPerSecond ) );

						if ( transmitXValue >= GRAPH_INSET ) {
							_transmitIcon.paintIcon( null, inGraphics2D,
									transmitXValue, transmitYValue );
						}
					}

					// Process Receive
					if ( _frame.isReceiveSelected() ) {
						int receiveXValue = xValue - RECEIVE_ICON_OFFSET;
						receive = performanceData.getRxThroughput();

						int receiveYValue = ( d.height - GRAPH_INSET
								- ICON_HALF_HEIGHT - ( ( ( d.height - ( GRAPH_INSET * 2 ) )
								* receive[_portIndex] ) / maxValueInKBPerSecond ) );

						// Draw RX Arrow if within the scope of the time scale
						if ( receiveXValue >= GRAPH_INSET ) {
							_receiveIcon.paintIcon( null, inGraphics2D,
									receiveXValue, receiveYValue );
						}
					}
				}
			}
		}
	}

	private void _drawLUNPerformancePoints( Graphics2D inGraphics2D,
			ArrayList inPerformanceDataList ) {
		Dimension d = getSize();

		// initialize timestamp variables
		long now = System.currentTimeMillis();

		// Correct for the offset between client and server time
		now = now - _computeTimeOffset( inPerformanceDataList );

		// Declare the performanceData and the timestamp
		InBandPerformanceData performanceData;
		long timeStamp;

		// Save the list size for easy (quick) access
		int listSize = inPerformanceDataList.size();

		for ( int arrayIndex = 0; arrayIndex < listSize; arrayIndex++ ) {
			// Stop at the first empty slot
			if ( inPerformanceDataList.get( arrayIndex ) == null ) {
				break;
			}
			performanceData = (InBandPerformanceData) inPerformanceDataList
					.get( arrayIndex );
			timeStamp = performanceData.getTimestamp();
			// Get the timeDelta expressed in seconds
			int timeDelta = (int) ( ( now - timeStamp ) / 1000 );
			int xValue = (int) ( d.width - GRAPH_INSET - ( _xScale * timeDelta ) );
			int latencyXValue = xValue - LATENCY_ICON_OFFSET;

			// Check to see if we are within augmented xValue
			if ( xValue >= GRAPH_INSET ) {
				// Draw the latency point for this LUN
				int[][] data = performanceData.getInBandData();

				// The latency in column 0 of the LUN's row is scaled against 10,000. Values above
				// that would put the icon above the cell, so they are clamped to y = 1.
				int latencyYValue = (int) ( d.height - GRAPH_INSET
						- ICON_HALF_HEIGHT - ( ( d.height - ( GRAPH_INSET * 2 ) ) * ( data[_lunNumber][0] / 10000.0f ) ) );
				if ( latencyYValue < 0 ) {
					latencyYValue = 1;
				}

				if ( latencyXValue >= GRAPH_INSET ) {
					_latencyIcon.paintIcon( null, inGraphics2D, latencyXValue,
							latencyYValue );
				}
			}
		}
	}

	/**
	 * Handle the paint event.
	 *
	 * @param inGraphics -
	 *                a Graphics
	 */
	public void paintComponent( Graphics inGraphics ) {
		Graphics2D g2d = (Graphics2D) inGraphics;

		// Get an instance of the performance model
		PerformanceModel performanceModel = PerformanceModel.getInstance();

		// Get the performance data buffer for this device
		ArrayList performanceDataList = performanceModel
				.getHourlyPerformanceCircularBuffer( _deviceKey );

		Dimension d = getSize();

		// Is this a port graph or the scale?
		// If Time Scale then portIndex or lunNumber is -1
		if ( _portIndex == -1 || _lunNumber == -1 ) {
			if ( _isSelected ) {
				g2d.setPaint( new Color( 204, 204, 255 ) );
			} else {
				g2d.setPaint( Color.white );
			}

			g2d.fillRect( 0, 0, d.width, d.height );
			_drawScale( g2d, performanceDataList );
		} else {
			// Draw the cell
			if ( _isSelected ) {
				g2d.setPaint( new Color( 0, 0, 102 ) );
			} else {
				g2d.setPaint( Color.black );
			}

			g2d.fillRect( 0, 0, d.width, d.height );

			// Points are drawn only when discovery is on and a buffer exists. Otherwise the cell
			// shows just the dark background.
			if ( _discoveryOn == true && performanceDataList != null ) {
				// Draw performance points from array
				if ( _deviceType == 2715 ) {
					// Draw switch points
					_drawSwitchPerformancePoints( g2d, performanceDataList );
				} else if ( _deviceType == 2713 ) {
					// Draw LUN points
					_drawLUNPerformancePoints( g2d, performanceDataList );
				}
			}
		}
	}

	/**
	 * Get the table cell renderer component.
	 *
	 * @param inTable -
	 *                a JTable
	 * @param inValue -
	 *                an Integer holding the port index or LUN number
	 * @param isSelected -
	 *                a boolean indicating if the cell is selected
	 * @param hasFocus -
	 *                a boolean indicating if the cell has focus
	 * @param inRow -
	 *                an int indicating the row
	 * @param inColumn -
	 *                an int indicating the column
	 * @return Component -
	 *         a Component
	 */
	public Component getTableCellRendererComponent( final JTable inTable,
			final Object inValue, final boolean isSelected,
			final boolean hasFocus, final int inRow, final int inColumn ) {
		// For device types other than these two, neither index is updated, but the selection state
		// still is.
		if ( _deviceType == 2715 ) {
			_portIndex = ( (Integer) inValue ).intValue();
		} else if ( _deviceType == 2713 ) {
			_lunNumber = ( (Integer) inValue ).intValue();
		}

		_isSelected = isSelected;

		return this;
	}
}
