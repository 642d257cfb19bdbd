/*
 * Drives a map view of discovered devices and their connections. It turns device events into graph
 * layouts and status repaints, turns view selections into selected-key updates and state reports,
 * and builds tooltips, popup menus and dialogs for the nodes, ports and links under the pointer.
 * initializeView must run after construction and before the view is used: it stores the parameters
 * and session manager that most handlers read, wires the listeners and restores saved settings.
 * finalizeView saves those settings and removes the listeners. State shared across the handlers
 * includes _selectedKey, the current graph and its last laid-out timestamp, the discovery flags
 * behind the watermark and the frozen or moving utilization animation, and the stale links
 * captured by the last link popup.
 */
package com.braderex.newclient.controller.layout;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.coremodel.FCNode;
import com.braderex.common.coremodel.IFCPort;
import com.braderex.common.coremodel.IKey;
import com.braderex.common.coremodel.INetworkPort;
import com.braderex.common.coremodeladapter.CoreModelAdapter;
import com.braderex.common.coremodeladapter.DeviceEvent;
import com.braderex.common.coremodeladapter.DeviceListener;
import com.braderex.common.coremodeladapter.DeviceListenerManager;
import com.braderex.common.coremodeladapter.DeviceStateManager;
import com.braderex.common.coremodeladapter.Edge;
import com.braderex.common.coremodeladapter.Graph;
import com.braderex.common.coremodeladapter.IDeviceListenerHandler;
import com.braderex.common.coremodeladapter.IDeviceStateChanger;
import com.braderex.common.coremodeladapter.ManagedDevice;
import com.braderex.common.coremodeladapter.ManagedDeviceManager;
import com.braderex.common.coremodeladapter.Vertex;
import com.braderex.common.debug.Debug;
import com.braderex.common.debug.DebugTag;
import com.braderex.common.license.ILicense;
import com.braderex.common.performance.clientmodel.PerformanceModel;
import com.braderex.common.sanmgr.IPerformance;
import com.braderex.common.sanmgr.SANMgrException;
import com.braderex.common.sanmgr.ServerPropertyBean;
import com.braderex.common.sanutil.DeviceTypes;
import com.braderex.common.sanutil.IPropertyCollection;
import com.braderex.common.util.IPropertyPersistable;
import com.braderex.common.util.IResourceManager;
import com.braderex.newclient.framework.xul.IBroadcaster;
import com.braderex.newclient.framework.xul.Parameters;
import com.braderex.newclient.framework.xul.WindowFeatures;
import com.braderex.newclient.framework.xul.XulController;
import com.braderex.newclient.framework.xul.XulUtilities;
import com.braderex.newclient.framework.xul.dialog.IDialog;
import com.braderex.newclient.option.performance.layout.MarchingAntsDirector;
import com.braderex.newclient.session.SessionManager;
import com.braderex.newclient.view.launcher.DeviceApp;
import com.braderex.newclient.view.launcher.Launcher;
import com.braderex.newclient.view.layout.ILayoutMap;
import com.braderex.newclient.view.layout.ILayoutPopupDelegate;
import com.braderex.newclient.view.layout.LayoutMap;
import com.braderex.newclient.view.layout.positioning.ConnectedSet;
import com.braderex.newclient.view.layout.positioning.Link;
import com.braderex.newclient.view.layout.positioning.Node;
import com.braderex.newclient.view.layout.positioning.Port;
import com.braderex.newclient.view.zoning.ZoneDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Acts as the view's popup delegate, supplying tooltip HTML and context menus, and persists
 * utilization, zoom and tooltip settings under a caller-given prefix.
 */
public class LayoutMapController extends XulController
  implements ILayoutPopupDelegate, IPropertyPersistable
{
  private static final DebugTag _TAG = DebugTag.createDebugTag( "client.layoutMap", null );
  private MyDeviceStateChanger _gStateChanger;
  /**
   * Key of the device or port most recently selected, either in the view or by an incoming
   * selection event. Most actions, dialogs and the double-click handler read it, and clearing the
   * view selection does not reset it.
   */
  private Object _selectedKey;
  /**
   * Graph last fetched from ManagedDeviceManager and handed to the view for layout; a null or
   * empty graph makes the selection event handler return early.
   */
  private Graph _graph;
  private Parameters _parameters;
  /**
   * True while server-side discovery is running. It decides whether the status listener freezes
   * the animation and whether _setTimeStampWatermark paints the discovery-off watermark.
   */
  private boolean _discoveryOn;
  /**
   * Whether the utilization (animated) view of connections is on; change it through
   * setMarchingAnts so the "showingPerformance" property change is fired.
   */
  private boolean _marchingAnts;
  /**
   * Timestamp of the graph last passed to the view's layout. It starts at -1 in the constructor so
   * the first non-empty graph is always laid out, and an equal timestamp later makes _startLayout
   * skip the work.
   */
  private long _graphTimeStamp;
  /**
   * Set by _startLayout and read when discovery finishes, so the "nothing discovered" text can be
   * painted at that point if an empty graph arrived while discovery was still busy.
   */
  private boolean _lastGraphWasEmpty;
  /**
   * True between the discovery-started and discovery-finished events; while it is set,
   * _startLayout does not paint the empty-graph message.
   */
  private boolean _discoveryBusy;
  private ShowPropertiesAction _showPropertiesAction;
  private MapToHubDeviceAction _mapToHubDeviceAction;
  private IBroadcaster _statusBroadcaster;
  private final static String EXPAND_KEY = "physicalMapPanel.expandText.text";
  private final static String COLLAPSE_KEY = "physicalMapPanel.collapseText.text";
  private final static String DISCOVERINGWAITMSG_KEY = "mapPanel.discoveringWaitMsg.text";
  private final static String NOTHINGDISCOVERED1MSG_KEY = "mapPanel.nothingDiscovered1.text";
  private final static String NOTHINGDISCOVERED2MSG_KEY = "mapPanel.nothingDiscovered2.text";
  private final static String REMOVEDEVICEMSG_KEY = "physicalMapPanel.removeDeviceMsg.text";
  private final static String REMOVEMULTIPLEDEVICESMSG_KEY1 = "physicalMapPanel.removeMultipleDevicesMsg1.text";
  private final static String REMOVEMULTIPLEDEVICESMSG_KEY2 = "physicalMapPanel.removeMultipleDevicesMsg2.text";
  private final static String REMOVEMISSINGCONNMSG_KEY = "physicalMapPanel.removeMissingConnectionsMsg.text";
  private final static String OVERLIMIT1_MSG_KEY = "physicalMapPanel.overLimit1Msg.text";
  private final static String OVERLIMIT2_MSG_KEY = "physicalMapPanel.overLimit2Msg.text";
  private final static String JPEG_OUTOFMEMORY_KEY = "exportDialog.jpegOutOfMemory.text";
  /**
   * Current detail level for the map, from 1 to 4 as used by _showTopLevels: levels below 3 pass
   * straight to showTopLevels, 3 shows devices without all ports, and 4 also shows all ports. It
   * starts at 3.
   */
  private int _currentNodeHierarchyLevelDisplayed = 3;
  private final int _NODE_HIERARCHY_TOP_LEVEL = 1;
  private final int _NODE_HIERARCHY_BOTTOM_LEVEL = 4;
  /**
   * Zoom steps in percent used by the zoom in and zoom out actions. They must stay sorted
   * ascending because _setNextZoomLevel uses a binary search on them.
   */
  private static final int[] _zoomLevels =
  {
    25, 50, 75, 100, 150
  };
  private final static String PORT = getString( "mapPanel.port.text" );
  private static IResourceManager rm = CommonResourceManager.getInstance();
  
  /**
   * Menu text for the telnet item, resolved once when the class loads.
   */
  private static String telnetStr = getString("action.toolsTelnet.text");
  // used to get the discovery off state from the server
  private SessionManager _sessionManager = null;
  private ServerPropertyBean _serverBean = null;
  private SessionChangeListener _sessionChangeListener;
  
  private DeviceListener _controllerDeviceListener;
  private DeviceListener _monitorDeviceListener;
  /**
   * Optional action passed in through the parameters, used only as a carrier: _startLayout stores
   * the total port count on it under NUMBER_OF_PORTS each time a new layout starts.
   */
  private AbstractAction _portChangeBroadCaster = null;
  /**
   * Value key under which the port count is put on _portChangeBroadCaster.
   */
  private final static String NUMBER_OF_PORTS = "numberOfPorts";

  /**
   * Construct a new {@link LayoutMapController} object and register its
   * actions.
   */
  public LayoutMapController( ILayoutMap inView )
  {
    // The superclass keeps the view; the view() helper later reads it back and casts it to
    // LayoutMap, so the argument is expected to be a LayoutMap.
    super( inView );

    _sessionChangeListener = new SessionChangeListener();
    _controllerDeviceListener = null;
    _monitorDeviceListener = null;
    _discoveryOn = false;
    _graphTimeStamp = -1;

    // Actions are registered here rather than in initializeView, so getAction lookups in
    // fromProperties and finalizeView always find them.
    _initActions();
  }

  /**
   * Initialize the XUL controller with state data passed in parameters.
   * 
   * @param inParameters {@link Parameters} object, containing initialization
   *          state. The following parameters may be expected:
   *          <ul>
   *          <li>'planToSan' = {@link Boolean}, denoting whether the map is a
   *          San or Plan mode.</li>
   *          <li>'SessionManager' = {@link SessionManager}, the current active
   *          session manager.</li>
   *          </ul>
   */
  public void initializeView( Parameters inParameters )
  {
    /*
     * Listen to the status monitor so that the marching ants are frozen while
     * the server is off or discovery is paused.
     */
    _statusBroadcaster = this.getBroadcaster( "statusMonitor" );
    
    // Reacts only to the "serveron" property of the status monitor. It reads the current value
    // back from the broadcaster instead of the event, and freezes the animation when the server
    // reports "0" or discovery is off; otherwise it lets the animation run.
    _statusBroadcaster.addPropertyChangeListener(new PropertyChangeListener(){
      public void propertyChange(PropertyChangeEvent evt) {
        if(evt.getPropertyName().equals("serveron")){
          IBroadcaster localStatusBroadcaster = LayoutMapController.this.
                 getBroadcaster("statusMonitor");
          if (localStatusBroadcaster.getProperty("serveron").equals("0") ||
                !_discoveryOn) {
            MarchingAntsDirector.getInstance(view()).freezeAnts();
          } else {
            MarchingAntsDirector.getInstance(view()).unFreezeAnts();
          }
      }
      }
    });
    
    // While the view has not yet laid out a graph, non-blocking messages such as the discovery
    // wait text are allowed to paint over it.
    view().setForceNonBlockingMessageToBePainted( true );
    view().setForceGraphBlockingMessageToBePainted( false );

    // Keeps a private copy so later puts made by the actions do not change the caller's Parameters
    // object; the broadcaster just below is still read from the original.
    _parameters = (Parameters)inParameters.clone();
    
    _portChangeBroadCaster = (AbstractAction)inParameters.getObject("portChangeBroadCaster");
    /*
     * Initialize the reference to the session manager.
     */
    _sessionManager = (SessionManager)_parameters.getObject( "SessionManager" );

    // Every later session change runs SessionChangeListener, which reloads the discovery state
    // from the new session's server properties.
    _sessionManager.addSessionChangeListener( _sessionChangeListener );

    /*
     * Get the attributes, defaulting to null if they don't map.
     */
    Object boolObject = _parameters.getObject( "planToSan" );
    // A missing "planToSan" entry, or any value other than Boolean.TRUE, counts as false.
    boolean planToSan = (boolObject != null) ? boolObject.equals( new Boolean( true ) ) : false;

    // In plan mode, start with the current graph
    if( planToSan )
    {
      // In plan mode the graph already held by ManagedDeviceManager is laid out at once instead of
      // waiting for a graph event.
      _initNewGraph();
    }

    // With no device selected yet, this leaves the tools menu holding only the disabled "No Tools
    // Setup" placeholder.
    addDeviceMenuItems( getUserMenu( "action.toolsDeviceApplication" ), null );

    // Listen for device-based events on the controller.
    IDeviceListenerHandler listenerHandler = new MyDeviceListenerHandlerWrapper( new MyDeviceListenerHandler() );
    // The wrapper re-posts each event to the Swing event thread, so MyDeviceListenerHandler can
    // touch the view directly.
    _controllerDeviceListener = new DeviceListener( null, 0, listenerHandler );
    DeviceListenerManager.getInstance().addDeviceListener( _controllerDeviceListener, null, 0 );

    // Establish a selection listener with the view.
    _gStateChanger = new MyDeviceStateChanger();
    // Registered before the monitor's selection listener below, so _selectedKey is already updated
    // when the monitor sees the same selection change, if the view notifies listeners in order of
    // registration.
    view().addSelectionListener( new MySelectionListener() );

    view().addDoubleClickListener( new MyDoubleClickListener() );

    // Establish popup handling with the view.
    view().setLayoutPopupDelegate( this );

    // The monitor is wired four ways: to view selections, device events, view property changes and
    // this controller's own property changes such as "showLevel" and "showingPerformance".
    LayoutMapMonitor monitor = new LayoutMapMonitor( this );
    view().addSelectionListener( monitor );
    _monitorDeviceListener = new DeviceListener( null, 0, monitor );
    DeviceListenerManager.getInstance().addDeviceListener( _monitorDeviceListener, null, 0 );
    view().addPropertyChangeListener( monitor );
    this.addPropertyChangeListener( monitor );
    
    // Must run last: it reads _parameters and fires actions, so the parameters, the session
    // manager and the listeners above have to be in place first.
    fromProperties( getGUIProperties(), getName() );
  }

  public void finalizeView()
  {
    // Saved before the physical-connections action below runs, because that action turns the
    // utilization flag off and the saved value must reflect what the user had on.
    toProperties( getGUIProperties(), getName() );
    view().cleanUpAfterNothingDiscovered();
    // Switching back to the physical view stops the utilization animation before the listeners and
    // view are torn down.
    getAction( "viewConnectionsPhysical" ).actionPerformed( null );
    // Listener removal mirrors the additions in initializeView, so events arriving after close no
    // longer reach this controller or its monitor.
    _sessionManager.removeSessionChangeListener( _sessionChangeListener );
    DeviceListenerManager.getInstance().removeDeviceListener( _controllerDeviceListener );
    DeviceListenerManager.getInstance().removeDeviceListener( _monitorDeviceListener );
    view().cleanUp();
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.braderex.common.util.IPropertyPersistable#fromProperties(java
   * .util.Properties, java.lang.String)
   */
  public void fromProperties( Properties properties, String prefix )
  {
    // A missing "utilization" entry is treated like "true", so on first use the utilization view
    // is tried as well, subject to the license check below.
    String value = properties.getProperty( prefix + "." + "utilization" );

    if( (value == null) || (Boolean.valueOf( value ).booleanValue()) )
    {
      SessionManager sm = (SessionManager)_parameters.getObject( "SessionManager" );
      // With no session yet, reading the discovery state and the license waits for the first
      // session change. The anonymous listener removes itself once sm.isFirstSession() reports
      // true; while there is a current session the work is done at once in the else branch.
      if (sm.getCurrentSession() == null)
        sm.addSessionChangeListener(  new ChangeListener() {
            public void stateChanged(ChangeEvent ev) {
              SessionManager sm = (SessionManager)ev.getSource();
              _serverBean = sm.getCurrentSession().getServerPropertyProxy();
              // "Discovery Off" set to Boolean.TRUE means paused. Any other non-null value counts
              // as running, and a null value leaves _discoveryOn and the watermark unchanged.
              Object pauseValue = _serverBean.get("Discovery Off");
              if(pauseValue != null){
                if(pauseValue.equals(Boolean.TRUE)){
                  _discoveryOn = false;
                  MarchingAntsDirector.getInstance(view()).freezeAnts();
                }
                else{
                  _discoveryOn = true;
                  MarchingAntsDirector.getInstance(view()).unFreezeAnts();
                }
                _setTimeStampWatermark();
              }
             if(sm.isFirstSession())
             {
               ILicense license = sm.getCurrentSession().getLicense();        
               // The utilization view is switched on only when the session's license allows
               // performance features; without a license, or with a license that does not, the map
               // stays on physical connections.
               if( (license != null) && (license.isPerformanceEnabled()) ){
                 getAction( "viewConnectionsUtilization" ).actionPerformed( null );
               }
               sm.removeSessionChangeListener(this);
             }
            }
        });
      else{
        _serverBean = sm.getCurrentSession().getServerPropertyProxy();
        Object pauseValue = _serverBean.get("Discovery Off");
        if(pauseValue != null){
          if(pauseValue.equals(Boolean.TRUE)){
            _discoveryOn = false;
            MarchingAntsDirector.getInstance(view()).freezeAnts();
          }
          else{
            _discoveryOn = true;
            MarchingAntsDirector.getInstance(view()).unFreezeAnts();
          }
          _setTimeStampWatermark();
        }
        ILicense license = sm.getCurrentSession().getLicense();        
        if( (license != null) && (license.isPerformanceEnabled()) ){
          getAction( "viewConnectionsUtilization" ).actionPerformed( null );
        }
      }
      }

    // Zoom defaults to "100". A value that does not parse as an integer is ignored and the view
    // keeps its current zoom.
    String zoomPercentage = properties.getProperty( prefix + "." + "zoomPercentage", "100" );
    try
    {
      _setZoomPercentage( Integer.parseInt( zoomPercentage ) );
    }
    catch( NumberFormatException ex )
    {
      // ignore
    }

    value = properties.getProperty( prefix + "." + "toolTipEnabled" );

    // Tooltips are switched on when the entry is missing or "true"; "false" leaves the view's
    // current setting untouched.
    if( (value == null) || (Boolean.valueOf( value ).booleanValue()) )
    {
      view().setToolTipEnabled( true );
    }

  }

  /**
   * Writes the same three keys that fromProperties reads, as the strings "true", "false" or a
   * decimal zoom percentage.
   */
  public void toProperties( Properties properties, String prefix )
  {
    properties.setProperty( prefix + "." + "utilization", isMarchingAnts() + "" );
    properties.setProperty( prefix + "." + "zoomPercentage", view().getZoomPercentage() + "" );
    properties.setProperty( prefix + "." + "toolTipEnabled", view().isToolTipEnabled() + "" );
  }

  /**
   * Does nothing for a null file or a map with no size or a zero width or height, so nothing is
   * written in those cases. Otherwise it starts in full color at zoom 1.0 and leaves retries to
   * _encodeJPEGImage.
   */
  public void export( File inSelectedFile ) throws OutOfMemoryError
  {
    if( inSelectedFile == null )
    {
      return;
    }

    //Collect memory before saving.
    System.gc();
    
    // Gives the garbage collection requested just above half a second to run before the image
    // buffer is allocated; an interrupt only shortens the wait.
    try
    {
      Thread.sleep(500);
    }
    catch ( InterruptedException e )
    {
      //Do nothing
    }

    Dimension topologyDimension = view().getMapDimension();
    if( topologyDimension == null ) {
    	return;
    }
    
    if( (topologyDimension.width == 0) || (topologyDimension.height == 0) )
    {
      return;
    }
    
    boolean grayJPEG = false;
    double initialZoomFactor = 1.0;

    _encodeJPEGImage( inSelectedFile, topologyDimension, initialZoomFactor, grayJPEG );
  }

  // on running out of memory, retry in gray and then at ever smaller zoom
  private void _encodeJPEGImage( File inSelectedFile, Dimension inTopologyDimension, double inZoomFactor, boolean inGrayJPEG )
  {
    // Retries itself after each OutOfMemoryError. The first failure switches to gray at the same
    // zoom, and every later failure divides the zoom by 1.5, so the zoom runs 1.0, 1.0 (gray),
    // 0.667, 0.444 and so on. An IOException or any other exception is only logged.
    try
    {
      view().encodeJPEGImage( inSelectedFile, inTopologyDimension, inZoomFactor, inGrayJPEG );
    }
    catch( IOException exception )
    {
      Debug.println( Debug.CRITICAL, _TAG, "The file used to export the JPEG image cannot be found" );
    }
    catch( OutOfMemoryError exception )
    {
      System.gc();

      double zoomFactor = inZoomFactor;

      // update the flag that denotes whether or not we have already tried 
      // switching to gray color
      if( !inGrayJPEG )
      {
        inGrayJPEG = true;
      }
      else
      {
        zoomFactor /= 1.5;
      }

      // The gray flag carried into the recursive call is what makes the next failure shrink the
      // zoom instead of switching to gray again.
      _encodeJPEGImage( inSelectedFile, inTopologyDimension, zoomFactor, inGrayJPEG );
    }
    catch( Exception ex )
    {
      Debug.printStackTrace( Debug.INFORMATIONAL, _TAG, "Thrown after Out of Memory during Export", ex );
    }
  }

  /************************************************************************************/
  /*
   * Private methods.
   */

  /**
   * Initialize actions for this controller.
   */
  private void _initActions()
  {
    // *** Edit Menu ***

    putAction( "editDelete", new DeleteStaleDeviceAction() );
    // Action names are the command keys the menus and toolbar look up; renaming one here breaks
    // that binding as well as the getAction calls in this class.
    putAction( "editDeleteAll", new DeleteAllStaleDevicesAction() );
    putAction( "editSelectConnections", new ShowConnectionsAction() );
    _showPropertiesAction = new ShowPropertiesAction();
    putAction( "editProperties", _showPropertiesAction );

    // *** View Menu ***

    putAction( "viewLuns", new ShowLunsAction() );
    putAction( "deleteStaleLinks", new DeleteStaleLinksAction() );

    // Show fabrics only.
    putAction( "viewShowFabricsOnly", new ShowFabricsOnlyAction() );

    // Show groups only.
    putAction( "viewShowGroupsOnly", new ShowGroupsOnlyAction() );

    // Show all devices.
    putAction( "viewShowAllDevices", new ShowAllDevicesAction() );

    // Show port.
    putAction( "viewShowAllPorts", new ShowAllPortsAction() );

    putAction( "viewPorts", new ShowPortsAction() );

    putAction( "viewTooltips", new ToggleToolTipAction() );

    putAction( "viewConnectionsPhysical", new ShowConnectionsPhysicalAction() );

    putAction( "viewConnectionsUtilization", new ShowConnectionsUtilizationAction() );
    // used by tool bar (is a toggle button)
    putAction( "viewConnectionsUtilizationToolBar", new ToggleUtilizationAction() );

    putAction( "viewExpandContract", new ExpandContractGroupAction() );

    // show more and less
    putAction( "viewShowMore", new _ViewShowMoreAction() );
    putAction( "viewShowLess", new _ViewShowLessAction() );
    putAction( "viewZoomIn", new _ViewZoomInAction() );
    putAction( "viewZoomOut", new _ViewZoomOutAction() );
    putAction( "viewZoom", new _ViewZoomAction() );

    // *** Tools Menu and Right Click Menu ***

    putAction( "discoverServers", new HBAServersAction() );

    _mapToHubDeviceAction = new MapToHubDeviceAction();
    putAction( "discoverMapToHub", _mapToHubDeviceAction );

    putAction( "revertToLoop", new RevertToLoopAction() );

    this.putAction( "monitorPerformanceSwitchGraphs", new ShowPerformanceFrameAction() );
    this.putAction( "monitorPerformanceLatencyGraphs", new ShowLatencyGraphsAction() );
    this.putAction("persistedPerformance", new _ShowPersistedPerformanceAction());
    
    
    this.putAction("configureFabricZoning", new ConfigureFabricZoningAction());
  }

  /**
   * Asks the server for the hourly persisted performance data of one key and reports whether any
   * came back. inKey must be an IKey, since it is cast before the call. A remote or server
   * exception shows an error box through _handleFailure and yields false.
   */
  boolean hasPersistedPerformanceInfo( Object inKey)
  {
    long clientToken = _sessionManager.getCurrentSession().getBasicLoginInfo().getClientToken();
    IPerformance persistedPerformanceAPI = _sessionManager.getCurrentSession().getBasicLoginInfo().getIPerformanceInterface();
    Object result = null;

    try
    {
      result = persistedPerformanceAPI.getHourlyPersistedPerformanceData( clientToken, (IKey)inKey);
    }
    catch ( RemoteException inException )
    {
      Debug.printStackTrace( Debug.CRITICAL, 
          "RemoteException caught in LayoutMapController.hasPersistedPerformanceInfo()" );
      _handleFailure();
    }
    catch ( SANMgrException inException )
    {
      Debug.printStackTrace( Debug.CRITICAL, 
          "SANMgrException caught in LayoutMapController.hasPersistedPerformanceInfo()" );      
      _handleFailure();
    }

    if (result != null) 
      return true;
    else 
      return false;
  }
  
  /**
   * Every use of the view goes through this cast, so the view given to the constructor must be a
   * LayoutMap.
   */
  LayoutMap view()
  {
    return (LayoutMap)getView();
  }

  /**
   * Builds the HTML tooltip for a device node. Nodes not drawn as icons, groups, unknown keys and
   * device type 2721 get null, and the view presumably shows no tooltip for them. The first block
   * lists the device's stored properties; for non-2715 devices backed by an FCNode a second block,
   * separated by a ruled row, adds the in-band model and one speed line per port.
   */
  public String getPopupText( Node inNode )
  {
    if( !inNode.isRepresentedAsIcon() )
    {
      return null;
    }

    Object key = inNode.getKey();
    // Only IKey keys map to managed devices; any other key (a group) yields no tooltip.
    if( !(key instanceof IKey) ) // can't figure out how to get the vertex for
                                  // a group
    {
      return null;
    }

    ManagedDevice md = _getManagedDevice( key );

    if( md == null )
    {
      Debug.println( Debug.CRITICAL, "COULD NOT FIND A MANAGED DEVICE FOR A KEY IN LayoutMapController.getPopupText()" );
      return null;
    }

    if( md.getDeviceType() == 2721 )
    {
      return null;
    }

    IPropertyCollection props = md.getPropertyCollection();
    String label = props.getPropertyValue( "Label" );
    String name = props.getPropertyValue( "Name" );
    String deviceTypeStr = props.getPropertyValue( "DeviceType" );
    int deviceTypeInt = DeviceTypes.getDeviceTypeFromIntString( deviceTypeStr );
    String IPAddress = props.getPropertyValue( "IPAddress" );
    String portCount = props.getPropertyValue( "PortCount" );
    String fcAddress = props.getPropertyValue( "FCAddress" );
    String comments = props.getPropertyValue( "Comments" );
    String vendor = props.getPropertyValue( "Vendor" );
    String model = props.getPropertyValue( "Model" );
    String serialNumber = props.getPropertyValue( "SerialNumber" );
    String firmware = props.getPropertyValue( "Firmware" );
    String wwn = props.getPropertyValue( "WWN" );

    HTMLBuffer htmlOne = new HTMLBuffer();

    // A blank label still adds a line, so the first block is never empty and always starts with
    // the device's label row.
    if( label == null )
    {
      label = " ";
    }

    htmlOne.addLine( label );

    if( !HTMLBuffer.isStringEmpty( deviceTypeStr ) )
    {
      String deviceType = DeviceTypes.getDeviceTypeString( deviceTypeStr );

      if( deviceType != null )
      {
        htmlOne.addLine( deviceType );
      }
    }

    htmlOne.addLine( IPAddress );

    // The port count line is shown only for device type 2715.
    if( deviceTypeInt == 2715 )
    {
      if( !HTMLBuffer.isStringEmpty( portCount ) )
      {
        htmlOne.addLine( portCount + " " + "ports" );
      }
    }

    htmlOne.addLine( fcAddress );
    htmlOne.addLine( comments );
    htmlOne.addLine( vendor );
    htmlOne.addLine( model );
    htmlOne.addLine( serialNumber );
    htmlOne.addLine( firmware );
    htmlOne.addLine( name );
    htmlOne.addLine( wwn );

    // The second block is built only for device types other than 2715 whose managed element is an
    // FCNode.
    if( (deviceTypeInt != 2715) && (md.getManagedElement() instanceof FCNode) )
    {
      HTMLBuffer htmlTwo = new HTMLBuffer();
      htmlTwo.addLine( props.getPropertyValue( "Model (in-band)" ) );

      {
        FCNode fcNode = (FCNode)md.getManagedElement();

        // Ports not yet reported: the tooltip is returned with the in-band model alone, or with
        // the first block only when that model is missing.
        if( !fcNode.isPortsSet() )
        {
          if( !htmlTwo.isEmpty() )
          {
            return htmlOne.toTwoRowDocument( htmlTwo );
          }
          else
          {
            return htmlOne.toDocument();
          }
        }

        IFCPort[] ports = fcNode.getPorts();
        for( int i = 0; i < ports.length; i++ )
        {
          IFCPort p = ports[i];
          long speed = ((INetworkPort)p).getSpeed();
          String speedString = "";

          if( speed != -1L )
          {
            // Only the first digit of the speed value is kept, so for example 4000 is shown as 4
            // and 2125 as 2.
            speedString = String.valueOf( speed ).substring( 0, 1 );
          }

          long supportedSpeed = ((INetworkPort)p).getMaxSpeed();
          String supportedSpeedString = "";

          if( supportedSpeed != -1L )
          {
            supportedSpeedString = String.valueOf( supportedSpeed ).substring( 0, 1 );
          }

          // A speed of 0 on both sides adds no line for that port; when only one side is 0, "NA"
          // stands in for that side.
          if( (speed != 0) && (supportedSpeed != 0) )
          {
            htmlTwo.addLine( "Speed (Gbps): " + speedString + " / " + supportedSpeedString );
          }
          else if( speed != 0 )
          {
            htmlTwo.addLine( "Speed (Gbps): " + speedString + " / " + "NA" );
          }
          else if( supportedSpeed != 0 )
          {
            htmlTwo.addLine( "Speed (Gbps): : NA / " + supportedSpeedString );
          }
        }
      }
      if( !htmlTwo.isEmpty() )
      {
        return htmlOne.toTwoRowDocument( htmlTwo );
      }
    }

    return htmlOne.toDocument();
  }

  /**
   * Builds the tooltip for a link as two blocks, one for each end, separated by a black rule. Null
   * ends give no tooltip.
   */
  public String getPopupText( Link inLink )
  {
    // get the nodes for the link -- they might be ports
    Node n1 = inLink.getNode1();
    Node n2 = inLink.getNode2();

    if( (n1 == null) || (n2 == null) )
    {
      return null;
    }

    Node startNode, endNode;

    // sort them based on x and y coordinates, lower coordinate comes first
    startNode = n1;
    endNode = n2;
    boolean vertical = true;

    // first sort based on x-or-y difference using the endpoints
    // of the link
    Point p1 = n1.getEndPoint( inLink );
    Point p2 = n2.getEndPoint( inLink );

    // The larger coordinate difference decides the layout. For end points (100,0) and (0,10), dx
    // 100 beats dy 10, so the link counts as horizontal and, since 100 > 0, node 2 becomes the
    // left column; with a tie, such as dx and dy both 30, the link counts as vertical.
    int dx = Math.abs( p1.x - p2.x );
    int dy = Math.abs( p1.y - p2.y );
    if( dx > dy )
    {
      vertical = false;
    }
    if( vertical )
    {
      if( p1.y > p2.y )
      {
        startNode = n2;
        endNode = n1;
      }
    }
    else
    {
      if( p1.x > p2.x )
      {
        startNode = n2;
        endNode = n1;
      }
    }

    HTMLBuffer htmlOne = new HTMLBuffer();
    HTMLBuffer htmlTwo = new HTMLBuffer();

    fetchLinkNodeToolTip( htmlOne, startNode, inLink );
    fetchLinkNodeToolTip( htmlTwo, endNode, inLink );

    // Vertical links stack the two ends in rows, top end first; horizontal links place them in
    // columns, left end first, so each block sits on the side of its end.
    if( vertical )
    {
      return htmlOne.toTwoRowDocument( htmlTwo );
    }
    else
    {
      return htmlOne.toTwoColumnDocument( htmlTwo );
    }
  }

  public void refresh()
  {
    view().repaint();
  }

  // adds the tool tip lines describing one end of a link
  private boolean fetchLinkNodeToolTip( HTMLBuffer html, Node node, Link link )
  {
    // Adds up to three lines for one end of a link: the node name, the device type with the port
    // label for multiport devices, and a WWN. It returns false when the node or its managed device
    // is missing, leaving html unchanged.
    if( node == null )
    {
      Debug.println( Debug.CRITICAL, _TAG, "Found a null Node in LayoutMapController.fetchLinkNodeToolTip()" );
      return false;
    }

    Object key = node.getKey();
    // The port index of this node within the link; -1 skips the per-port WWN lookup below.
    int portNumber = link.getPortIndex( node );
    ManagedDevice md = _getManagedDevice( key );

    if( md == null )
    {
      Debug.println( Debug.INFORMATIONAL, _TAG,
          "Found a null LayoutMapController in MapPanel.fetchLinkNodeToolTip()" );
      return false;
    }

    // Device type 2721 shows only the word "Loop" and nothing else.
    if( md.getDeviceType() == 2721 )
    {
      html.addLine( "Loop" );
      return true;
    }

    html.addLine( node.getName().toString() );

    if( md.isMultiportDevice() )
    {
      String portLabel = link.getPortLabel( node );
      // An empty port label falls back to the numeric port index, so port 3 without a label shows
      // as "Port 3".
      if( (portLabel == null) || (portLabel.length() == 0) )
      {
        portLabel = "" + portNumber;
      }
      html.addLine( DeviceTypes.getDeviceTypeString( md.getDeviceType() ) + "       Port " + portLabel );
    }
    else
    {
      html.addLine( DeviceTypes.getDeviceTypeString( md.getDeviceType() ) );
    }

    String wwn = null;
    if( md.getManagedElement() instanceof FCNode )
    {
      FCNode fcNode = (FCNode)md.getManagedElement();
      // Looks for the port whose number equals the link's port index and takes its port WWN; if
      // none matches, the fallbacks below apply.
      if( fcNode.isPortsSet() && (portNumber != -1) )
      {
        IFCPort[] ports = fcNode.getPorts();
        for( int i = 0; i < ports.length; i++ )
        {
          IFCPort p = ports[i];
          if( ((INetworkPort)p).getPortNumber() == portNumber )
          {
            wwn = p.getPortWWN();
            break;
          }
        }
      }
    }

    // fall back to the device's port WWN, then its node WWN
    if( HTMLBuffer.isStringEmpty( wwn ) )
    {
      // An empty or null value at every step ends with a null WWN, which addLine silently skips.
      wwn = md.getPropertyCollection().getPropertyValue( "PortWwn" );
      if( HTMLBuffer.isStringEmpty( wwn ) )
      {
        wwn = md.getPropertyCollection().getPropertyValue( "WWN" );
      }
    }

    html.addLine( wwn );
    return true;
  }

  /**
   * Collects tooltip lines as HTML paragraphs and wraps them into one, two-row or two-column
   * documents. The to*Document methods insert their header into the buffer itself, so each buffer
   * should be turned into a document only once.
   */
  private static class HTMLBuffer
  {
    private StringBuffer _sb;

    public HTMLBuffer()
    {
      _sb = new StringBuffer();
    }

    /**
     * The header opens html and font tags without closing them; the Swing HTML renderer accepts
     * that.
     */
    public String toDocument()
    {
      _sb.insert( 0, "<html><font face='Sans Serif' size='2'>" );
      return _sb.toString();
    }

    /**
     * Appends only the second buffer's raw paragraphs, never its header, so the second buffer must
     * not have been passed through a to*Document method first.
     */
    public String toTwoColumnDocument( HTMLBuffer second )
    {
      _sb.insert( 0, "<html><TABLE CELLPADDING=0><TR><TD><font face='Sans Serif' size='2'>" );
      _sb.append( "</TD><TD WIDTH=1 BGCOLOR='black'><SPACER TYPE='block' WIDTH=1></TD><TD><font face='Sans Serif' size='2'>" );
      // Pulls in second's paragraphs through toString, which returns only the lines collected so
      // far.
      _sb.append( second.toString() );
      _sb.append( "</TD></TR></TABLE>" );
      return _sb.toString();
    }

    /**
     * Same as the two-column form, except a one-pixel black row separates the blocks vertically.
     */
    public String toTwoRowDocument( HTMLBuffer second )
    {
      _sb.insert( 0, "<html><TABLE CELLPADDING=0><TR><TD><font face='Sans Serif' size='2'>" );
      _sb.append( "</TD></TR><TR><TD HEIGHT=1 BGCOLOR='black'><SPACER TYPE='block' HEIGHT=1></TD></TR><TR><TD><font face='Sans Serif' size='2'>" );
      _sb.append( second.toString() );
      _sb.append( "</TD></TR></TABLE>" );
      return _sb.toString();
    }

    /**
     * Null or empty strings are dropped, so callers may pass missing property values without
     * checking; each kept line is preceded by a "<p>" paragraph break.
     */
    public void addLine( String str )
    {
      if( !isStringEmpty(str) )
      {
        _sb.append( "<p>" );
        _sb.append( str );
      }
    }

    /**
     * True until the first non-empty line is added, since empty lines never reach the buffer.
     */
    public boolean isEmpty()
    {
      return _sb.length() == 0;
    }

    public static boolean isStringEmpty( String str) {
    	return str == null || str.length() == 0;
    }
    
    // returns the HTML collected so far
    public String toString()
    {
      // Used by the two-part documents to merge another buffer's lines without its header.
      return _sb.toString();
    }
  }

  /**
   * Stale links found by the most recent link popup. DeleteStaleLinksAction works on this list, so
   * its result depends on which popup was opened last.
   */
  private List _staleLinks;

  /**
   * Replaces _staleLinks on every call, even when no link is stale. It returns null when none of
   * the links is stale, and otherwise returns the link popup that offers their removal.
   */
  public JPopupMenu getPopupMenu( List inLinks )
  {
    // A fresh list here means a delete after an earlier popup never removes links from that
    // earlier popup.
    _staleLinks = new ArrayList();

    for( int linkIndex = 0; linkIndex < inLinks.size(); ++linkIndex )
    {
      Link theLink = (Link)inLinks.get( linkIndex );
      if( theLink.isStale() )
      {
        _staleLinks.add( theLink );
      }
    }

    // No stale links means no popup at all for the link.
    if( _staleLinks.size() == 0 )
    {
      return null;
    }

    return getPopupMenu( "linkPopupMenu" );
  }

  public JPopupMenu getPopupMenu( Port inPort )
  {
    // The popup for a port depends on its node's vertex type: 2715 and 2713 have their own menus
    // and every other type falls back to the default port menu.
    if( inPort.getNode().getVertex().getType() == 2715 )
    {
      return getPopupMenu( "switchPortPopupMenu" );
    }
    else if( inPort.getNode().getVertex().getType() == 2713 )
    {
      return getPopupMenu( "hbaPortPopupMenu" );
    }

    return getPopupMenu( "defaultPortPopupMenu" );
  }

  /**
   * Picks a popup menu by the device type of the node's key. A key with no managed device counts
   * as -1 and goes to the virtual node or group menus. When a managed device exists, its telnet
   * and device application items are added before the popup is returned.
   */
  public JPopupMenu getPopupMenu( Node node )
  {
    JPopupMenu popup = null;
    Object key = node.getKey();

    ManagedDevice md = _getManagedDevice( key );
    int deviceType = -1;
    if( md != null )
    {
      deviceType = md.getDeviceType();
    }

    switch( deviceType )
    {
      case 2713:
        popup = getPopupMenu( "hostPopupMenu" );
        break;

      case 2714:
      case 2717:
      case 2718:
        popup = getPopupMenu( "tapePopupMenu" );
        break;

      case 2715:
        popup = getPopupMenu( "switchPopupMenu" );
        break;

      case 2716:
        popup = getPopupMenu( "storagePopupMenu" );
        break;

      case 2720:
      case 2721:
        popup = getPopupMenu( "loopPopupMenu" );
        break;

      case 2728:
        popup = getPopupMenu( "serverGroupPopupMenu" );
        break;

      // Keys without a managed device land here, and the menu depends on where the node sits in
      // the group tree.
      default:

        // virtual nodes
        if( node.getChildrenNodes() == null )
        {
          popup = getPopupMenu( "defaultNodePopupMenu" );
        }
        else
        {
          // The top virtual node returns at once, so no device tool items are added to it.
          if( node.getParentNode() == null )
          {
            popup = getPopupMenu( "topVirtualNodePopupMenu" );
            return popup;
          }

          // For groups, the application-specific info must be an Integer type code; any other
          // value raises a ClassCastException.
          int deviceTypeForGroup = ((Integer)node.getApplicationSpecificInfo()).intValue();

          // Type code 1237 picks the LAN group menu. The fabric check on the next branch tests
          // deviceType, the managed device's own type.
          if( deviceTypeForGroup == 1237 )
          {
            popup = getPopupMenu( "lanGroupPopupMenu" );
          }
          else if( deviceType == 2729 )
          {
            popup = getPopupMenu( "fabricPopupMenu" );
          }
          else
          {
            popup = getPopupMenu( "defaultGroupPopupMenu" );
          }

          // Newlines in a multi-line group name become spaces so the name fits on one menu line.
          String name = node.getName().toString().replace( '\n', ' ' );

          // Assumes each group menu starts with a JMenuItem whose text is rewritten here into
          // "expand" or "collapse" plus the group name.
          JMenuItem mi = (JMenuItem)popup.getComponent( 0 );

          // the first item expands or collapses the group
          if( node.isExpanded() )
          {
            mi.setText( MessageFormat.format( getString( COLLAPSE_KEY ), name ) );
          }
          else
          {
            mi.setText( MessageFormat.format( getString( EXPAND_KEY ), name ) );
          }

          break;
        }
    }

    // Device tool items are added only when the key resolves to a managed device.
    if( md != null )
    {
      addDeviceMenuItems( popup, md );
    }

    return popup;
  }

  /**
   * Returns the keys of the HBAs reachable from a device, or an empty list when none are found.
   * The result holds keys only, in the order the connected set iterates.
   */
  public Collection getHBAsInConnectedSet( Object inKey )
  {
    // get the connected set for the device, using its key
    // get all of the items in the collection
    // add only the hba's to a list
    // return that list

    ArrayList keyArrayList = new ArrayList();
    ConnectedSet connectedSet = view().getConnectedSet( inKey );

    // A null connected set is handled through the node's place in the group tree. A 2713 node
    // under a 2728 parent yields every key the parent contains, a 2713 node elsewhere yields its
    // own key, a 2728 node yields its contained keys, and any other type yields an empty list.
    if( connectedSet == null ) // might be represented as a group right now
    {
      Node node = view().getNode( inKey );

      if( node.getVertex().getType() == 2713 )
      {
        Node parentNode = node.getParentNode();

        // The parent's vertex may be null for a virtual group, which falls through to returning
        // just inKey.
        if( (parentNode.getVertex() != null) && (parentNode.getVertex().getType() == 2728) )
        {
          keyArrayList.addAll( parentNode.getVertex().getContainedKeys() );
          return keyArrayList;
        }
        else
        {
          keyArrayList.add( inKey );
          return keyArrayList;
        }
      }
      else if( node.getVertex().getType() == 2728 )
      {
        keyArrayList.addAll( node.getVertex().getContainedKeys() );
        return keyArrayList;
      }
      return keyArrayList;
    }

    Iterator nodeIterator = connectedSet.iterator();

    while( nodeIterator.hasNext() )
    {
      Node connectedSetNode = (Node)(nodeIterator.next());

      // Every node in a connected set must carry an Integer type code as application-specific
      // info, or the cast fails.
      Integer applicationInfo = (Integer)connectedSetNode.getApplicationSpecificInfo();
      if( applicationInfo.intValue() == 2713 )
      {
        keyArrayList.add( connectedSetNode.getKey() );
      }
    }

    return keyArrayList;
  }

  // get the unique HBA Hosts (group parent nodes) in the connected set
  // connected set returns HBA's -- convert them to hosts
  public Collection getHBAHostsInConnectedSet( Object inKey )
  {
    // Same lookup as getHBAsInConnectedSet but returns the keys of the parent groups of type 2728,
    // each at most once.
    ArrayList keyArrayList = new ArrayList();
    ConnectedSet connectedSet = view().getConnectedSet( inKey );

    if( connectedSet == null ) // might be represented as a group right now
    {
      Node node = view().getNode( inKey );

      // Without a connected set, a 2713 node yields its 2728 parent's key, a 2728 node yields its
      // own key, and anything else yields an empty list.
      if( node.getVertex().getType() == 2713 )
      {
        Node parentNode = node.getParentNode();

        if( (parentNode.getVertex() != null) && (parentNode.getVertex().getType() == 2728) )
        {
          keyArrayList.add( parentNode.getKey() );
          return keyArrayList;
        }
        else
        {
          // looking for an HBA Host in the connected set,
          // we couldn't find one.
          return keyArrayList;
        }
      }
      else if( node.getVertex().getType() == 2728 )
      {
        keyArrayList.add( inKey );
        return keyArrayList;
      }
      return keyArrayList;
    }

    Iterator nodeIterator = connectedSet.iterator();
    while( nodeIterator.hasNext() )
    {
      Node connectedSetNode = (Node)(nodeIterator.next());

      // Its parent should be the host we need.
      Node parentNode = connectedSetNode.getParentNode();

      // The list is searched linearly to drop repeats, so three HBAs under one host still add that
      // host's key once.
      Integer applicationInfo = (Integer)parentNode.getApplicationSpecificInfo();
      if( applicationInfo.intValue() == 2728 && !keyArrayList.contains( parentNode.getKey() ) )
      {
        keyArrayList.add( parentNode.getKey() );
      }
    }

    return keyArrayList;
  }

  /**
   * Returns the key only for Node arguments; anything else, including null, gives null.
   */
  public Object getKeyForNode( Object n )
  {
    if( n instanceof Node )
    {
      return ((Node)n).getKey();
    }
    return null;
  }

  /**
   * Delegates to the view, which decides the ordering.
   */
  public List getGeometricallyOrderedListOfLeafNodes()
  {
    return view().getGeometricallyOrderedListOfLeafNodes();
  }

  /**
   * Empties the node selection in the view; whether listeners fire depends on LayoutMap.
   */
  public void selectNone()
  {
    view().setSelectedNodes( Collections.EMPTY_LIST );
  }

  public void centerAndSelectNode( Object key )
  {
    ArrayList list = new ArrayList();
    list.add( key );

    // show the node as an icon if it is in a group
    view().centerNodeAsIcon( key );
    // Centering comes first so a node inside a collapsed group is shown as an icon before it is
    // selected.
    view().setSelectedNodes( list );
  }

  /************************************************************************************/
  /*
   * Private inner classes.
   */
  private class MyDeviceStateChanger implements IDeviceStateChanger
  {
    /**
     * Create a new LayoutMapController.MyDeviceStateChanger object.
     */
    public MyDeviceStateChanger()
    {
    }

    /**
     * Forwards a selection state code (102 or 103 from MySelectionListener) for a key to
     * DeviceStateManager; theKey may be null when nothing was selected before.
     */
    public void setDeviceChange( Object theKey, int theState )
    {
      DeviceStateManager.getInstance().setDeviceStateChange( theKey, theState );

      return;
    }
  }

  /**
   * Fetches the current graph and hands it to _startLayout, which skips the layout if the graph's
   * timestamp has not changed.
   */
  private void _initNewGraph()
  {
    // get the graph from the ManagedDeviceManager
    _graph = ManagedDeviceManager.getInstance().getGraph();

    // start the layout if the graph had changed
    _startLayout( _graph );
  }

  /**
   * Adapts MyDeviceListenerHandler to IDeviceListenerHandler so that device events reach it only
   * on the Swing event thread.
   */
  private class MyDeviceListenerHandlerWrapper implements IDeviceListenerHandler
  {
    private MyDeviceListenerHandler _delegate;

    public MyDeviceListenerHandlerWrapper( MyDeviceListenerHandler listenerHandler )
    {
      _delegate = listenerHandler;
    }

    public void handleDeviceEvent( final DeviceEvent event )
    {
      // handle the event on the Swing thread
      SwingUtilities.invokeLater( new Runnable()
      {
        // The event object is final and captured as is; the delegate sees it later, after any
        // changes to device state made in the meantime.
        public void run()
        {
          _delegate.handleDeviceEvent( event );
        }
      } );
    }
  }

  /**
   * A null key counts as valid. Otherwise the key must resolve to a managed device that still has
   * a graph vertex.
   */
  private boolean keyStillValid( Object key )
  {
    if( key == null )
    {
      return true;
    }

    ManagedDevice md = ManagedDeviceManager.getInstance().getSanDeviceList().getManagedDevice( key );
    if( (md != null) && (md.getManagedDeviceVertex() != null) )
    {
      return true;
    }

    return false;
  }

  /**
   * Applies device events to the map: status changes mark vertices and repaint, graph changes
   * start a new layout, discovery start and end switch the overlay messages, and selection events
   * center and select the node or port. It runs on the Swing thread through the wrapper.
   */
  private class MyDeviceListenerHandler
  {
    public void MyDeviceListenerHandler()
    {
      // do nothing
    }

    /**
     * The event type is an integer code; the comments on the cases name the ones handled, and any
     * other code is ignored.
     */
    public void handleDeviceEvent( DeviceEvent event )
    {
      int theMsg = event.getEventType();
      Object theKey = event.getEventDeviceKey();
      Vertex vertex = null;
      ManagedDevice md = null;

      String[] stringsToBePainted;

      // md stays null for events without a key, such as the graph and discovery events.
      if( theKey != null )
      {
        md = ManagedDeviceManager.getInstance().getSanDeviceList().getManagedDevice( theKey );
      }

      switch( theMsg )
      {
        // offline
        case 1:
          // Offline marks the vertex stale and online clears it; the view draws the stale state on
          // repaint.
          vertex = _getVertex( theKey );

          if( vertex == null )
          {
            Debug.println( Debug.CRITICAL, _TAG,
                "CANNOT FIND A VERTEX FOR A GIVEN KEY, LayoutMapController CANNOT HANDLE THE OFFLINE EVENT FOR THAT KEY" );

            return;
          }

          vertex.setStale( true );
          view().repaint();
          break;

        // online
        case 2:
          vertex = _getVertex( theKey );

          if( vertex == null )
          {
            Debug.println( Debug.CRITICAL, _TAG,
                "CANNOT FIND A VERTEX FOR A GIVEN KEY, LayoutMapController CANNOT HANDLE THE ONLINE EVENT FOR THAT KEY" );

            return;
          }

          vertex.setStale( false );
          view().repaint();
          break;

        // properties changed
        case 4:
        {
          // A property change renames the node: the "Label" property wins, with "Name" as the
          // fallback. Events for keys with no managed device, no node or no name are dropped, and
          // only a missing node is logged in detail.
          Node node = view().getNode( theKey );

          if( md == null )
          {
            return;
          }

          IPropertyCollection props = md.getPropertyCollection();

          String nodeName = props.getPropertyValue( "Label" );

          if( nodeName == null )
          {
            nodeName = props.getPropertyValue( "Name" );
          }

          if( node == null )
          {
            Debug.println( Debug.CRITICAL, _TAG,
                "CANNOT FIND A NODE FOR A GIVEN KEY, LayoutMapController CANNOT HANDLE THE PROPCHANGED EVENT FOR THAT KEY" );
            Debug
                .println( Debug.CRITICAL, _TAG, "THE DEVICE TYPE OF THE CORRESPONDING ManagedDevice is: "
                    + md.getDeviceType() );
            Debug.println( Debug.CRITICAL, _TAG, "THE NAME OF THE CORRESPONDING ManagedDevice is: " + nodeName );
            Debug.println( Debug.CRITICAL, _TAG, "theKey is: " + theKey );
            Debug.println( Debug.CRITICAL, _TAG, "THE MANAGED DEVICE KEY IS: " + md.getManagedDeviceKey() );

            return;
          }

          if( nodeName == null )
          {
            Debug.println( Debug.CRITICAL, _TAG,
                "CANNOT FIND A NODE NAME FOR A GIVEN KEY, LayoutMapController CANNOT HANDLE THE PROPCHANGED EVENT FOR THAT KEY" );

            return;
          }

          // Renaming a node can change its parent group's name, so the view is asked to adjust the
          // parent too.
          if( !nodeName.equals( node.getName() ) )
          {
            node.setName( nodeName );

            view().adjustParentNodeNameIfNecessary( node );
          }

          view().repaint();
          break;
        }

        case 5:
        case 31:
          // Both event codes reload the graph; _startLayout skips the work if the timestamp has
          // not moved.
          _initNewGraph();
          break;

        // in-band online
        case 9:
          vertex = _getVertex( theKey );

          if( vertex == null )
          {
            Debug.println( Debug.CRITICAL, _TAG,
                "CANNOT FIND A VERTEX FOR A GIVEN KEY, LayoutMapController CANNOT HANDLE THE INBANDONLINE EVENT FOR THAT KEY" );

            return;
          }

          vertex.setInBandStatus( 1 );
          view().repaint();
          break;

        // in-band offline
        case 10:
          vertex = _getVertex( theKey );

          if( vertex == null )
          {
            Debug.println( Debug.CRITICAL, _TAG,
                "CANNOT FIND A VERTEX FOR A GIVEN KEY, LayoutMapController CANNOT HANDLE THE INBANDOFFLINE EVENT FOR THAT KEY" );

            return;
          }

          vertex.setInBandStatus( -1 );
          view().repaint();
          break;

        // out-of-band online
        case 11:
          vertex = _getVertex( theKey );

          if( vertex == null )
          {
            Debug.println( Debug.CRITICAL, _TAG,
                "CANNOT FIND A VERTEX FOR A GIVEN KEY, LayoutMapController CANNOT HANDLE THE OUTOFBANDONLINE EVENT FOR THAT KEY" );

            return;
          }

          vertex.setOutOfBandStatus( 1 );
          view().repaint();
          break;

        // out-of-band offline
        case 12:
          vertex = _getVertex( theKey );

          if( vertex == null )
          {
            Debug.println( Debug.CRITICAL, _TAG,
                "CANNOT FIND A VERTEX FOR A GIVEN KEY, LayoutMapController CANNOT HANDLE THE OUTOFBANDOFFLINE EVENT FOR THAT KEY" );

            return;
          }

          vertex.setOutOfBandStatus( -1 );
          view().repaint();
          break;

        case 26:
          view().repaint();
          break;

        // 27 and 28 refetch the graph and start the layout, the same as _initNewGraph does for 5
        // and 31.
        case 27:

          // fall through
        case 28:
          _graph = ManagedDeviceManager.getInstance().getGraph();
          // start the layout if the graph had changed
          _startLayout( _graph );
          break;

        // discovery started
        case 29:
          // Setting the busy flag first stops _startLayout from painting the empty-graph message
          // while discovery runs.
          _discoveryBusy = true;

          view().setForceNonBlockingMessageToBePainted( true );
          // Sessions that are not real get no wait message; a null message clears any text painted
          // before.
          if( !_sessionManager.getCurrentSession().isRealSession() )
          {
            stringsToBePainted = null;
          }
          else
          {
            stringsToBePainted = new String[1];
            stringsToBePainted[0] = getString( DISCOVERINGWAITMSG_KEY );
          }
          view().setMessageToBePainted( stringsToBePainted );
          view().repaint();
          
          // Performance data from the previous discovery is dropped when a new one starts.
          PerformanceModel.getInstance().cleanUp();
          break;

        // discovery finished
        case 30:

          // If an empty graph arrived while discovery was busy, the deferred "nothing discovered"
          // text is painted now. After a non-empty graph the forced message is turned off instead,
          // which removes the wait text.
          if( _discoveryBusy && _lastGraphWasEmpty )
          {
            // paint the empty graph and cover it with the "nothing
            // discovered" text
            if( ManagedDeviceManager.getInstance().getGraph() != null )
            {
              view().setForceNonBlockingMessageToBePainted( true );
              stringsToBePainted = new String[2];
              stringsToBePainted[0] = getString( NOTHINGDISCOVERED1MSG_KEY );
              stringsToBePainted[1] = getString( NOTHINGDISCOVERED2MSG_KEY );
              view().setMessageToBePainted( stringsToBePainted );
              view().cleanUpAfterNothingDiscovered();
              view().repaint();
            }
          }
          else if( !_lastGraphWasEmpty )
          {
            // Lets the laid-out graph show through once discovery ends with something found.
            view().setForceNonBlockingMessageToBePainted( false );
            view().repaint();
          }

          // Cleared in every case so the next empty graph paints its message at once.
          _discoveryBusy = false;

          break;

        // device selected
        case 102:

          // Selection events are ignored until a non-empty graph has been fetched.
          if( (_graph == null) || (_graph.getVertices() == null) || (_graph.getVertices().size() == 0) )
          {
            // there is nothing in the graph
            return;
          }

          // ignore a selection of the already selected key
          if( (_selectedKey != null) && (_selectedKey.equals( theKey )) )
          {
            return;
          }

          // Stored before centering so the MySelectionListener run caused by setSelectedNodes sees
          // the key as already selected and does not report it again.
          _selectedKey = theKey;

          List list = new ArrayList();
          list.add( theKey );

          // get the node and center it in the view
          // if the node is not in the view, don't do anything
          if( view().getNode( theKey ) != null )
          {
            // Device type 2729 is centered as is, so it is not reduced to an icon inside a group.
            if( (md != null) && (md.getDeviceType() == 2729) )
            {
              view().centerNode( theKey );
            }
            else
            {
              // show the node as an icon if it is in a group
              view().centerNodeAsIcon( theKey );              
            }

            // clear the port selection
            view().setSelectedPorts( null );
            view().setSelectedNodes( list );

          }
          else if( view().getPort( theKey ) != null )
          {
            // select the key (the port key)
            view().centerPort( theKey );
            // A key with neither a node nor a port in the view is remembered as selected but
            // changes nothing on screen.
            view().setSelectedNodes( null );

            view().setSelectedPorts( list );
          }
          break;

        default:

          // all kinds of messages we don't care about and don't print out
          break;
      }
    }
  }

  /**
   * Looks a key up in the SAN device list; the result is null for unknown keys.
   */
  private ManagedDevice _getManagedDevice( Object inKey )
  {
    ManagedDevice md = ManagedDeviceManager.getInstance().getSanDeviceList().getManagedDevice( inKey );

    return md;
  }

  /**
   * Returns the graph vertex of a managed device, or null when there is no device or the device
   * has no vertex. Both cases are logged first.
   */
  private Vertex _getVertex( Object inKey )
  {
    ManagedDevice md = ManagedDeviceManager.getInstance().getSanDeviceList().getManagedDevice( inKey );

    if( md == null )
    {
      Debug.println( Debug.CRITICAL, _TAG, "the managed device does not exist" );
      Debug.println( Debug.CRITICAL, _TAG, "the key = " + inKey );
      Debug.println( Debug.CRITICAL, _TAG, "Please show this to Robin " + inKey );
    }
    else if( md.getManagedDeviceVertex() == null )
    {
      Debug.println( Debug.CRITICAL, _TAG, "the managed device does not have a vertex" );
      Debug.println( Debug.CRITICAL, _TAG, "the key = " + inKey );
      Debug.println( Debug.CRITICAL, _TAG, "Please show this to Robin " + inKey );
    }

    if( md == null )
    {
      return null;
    }
    
    return md.getManagedDeviceVertex();
  }

  /*
   *  add telnet option for a selected device
   */
  private boolean addTelnetMenuItem(JPopupMenu currentPopupMenu, int index, ManagedDevice md)
  {
    // Adds the telnet item only when the device has a non-empty "IPAddress" property and the
    // launcher says telnet is available; it returns true only when the item was added.
    if (md == null)
      return false;
    IPropertyCollection pc = md.getPropertyCollection();
    if (pc == null)
      return false;
    String ipAddress = pc.getPropertyValue("IPAddress");
    if ((ipAddress == null) || (ipAddress.length() == 0))
      return false;

    // add telnet only if an ip address exists and telnet is available
    if (Launcher.getInstance().isApplicationAvailable( pc, md.getManagedDeviceKey(), "telnet" ) ){
      // -1 means the popup has no Setup Tools item, so the telnet item is added at the end after a
      // separator instead of inserted.
      if (index == -1) {
        Debug.printStackTrace(Debug.INFORMATIONAL,currentPopupMenu.getName() + 
        " does not have Setup Tools menu");
        currentPopupMenu.addSeparator();
        currentPopupMenu.add(new LaunchTelnetAction(pc, md.getManagedDeviceKey()));
      }
      else
        currentPopupMenu.insert(new LaunchTelnetAction(pc, md.getManagedDeviceKey()),index);
      return true;
    }
    return false;
  }

  /*
   *  add telnet option for a selected device
   */
  private void addTelnetMenuItem(JMenu currentMenu, ManagedDevice md)
  {
    // Same checks as the popup version; the item is always appended to the menu.
    if (md == null)
      return;
    IPropertyCollection pc = md.getPropertyCollection();
    if (pc == null)
      return;
    String ipAddress = pc.getPropertyValue("IPAddress");
    if ((ipAddress == null) || (ipAddress.length() == 0))
      return;
      
    // add telnet only if an ip address exists and telnet is available
    if (Launcher.getInstance().isApplicationAvailable( pc, md.getManagedDeviceKey(), "telnet" ) )
      currentMenu.add(new LaunchTelnetAction(pc, md.getManagedDeviceKey()));
  }
  
  /**
   * Menu action that launches one device application for a fixed device key; its menu text comes
   * from the application.
   */
  public class DeviceMenuApplicationAction extends AbstractAction
  {
    private DeviceApp _deviceApp;
    private Object _deviceKey;

    DeviceMenuApplicationAction(DeviceApp deviceApp, Object deviceKey )
    {
      super( deviceApp.getMenuText() );
      _deviceApp = deviceApp;
      _deviceKey = deviceKey;
    }

    public void actionPerformed( ActionEvent e )
    {
      Launcher _launcher = Launcher.getInstance();

      _launcher.launchDeviceApplication(_deviceApp, _deviceKey);
    }
  }

  /*
   * rebuild the device tools menu with telnet and the device applications
   */
  
  private void addDeviceMenuItems(JMenu currentMenu, ManagedDevice md )
  {
    // The menu is rebuilt from scratch on every selection change, so items for an earlier device
    // never stay behind.
    currentMenu.removeAll();

    if ( md != null )
    {
      IPropertyCollection pc = md.getPropertyCollection();

      if ( pc != null )
      {
          addTelnetMenuItem( currentMenu, md);
          DeviceApp[] deviceApps = Launcher.getDeviceApps( pc );

          for ( int i = 0; i < deviceApps.length; i++ )
          {
            currentMenu.add( new DeviceMenuApplicationAction( deviceApps[i], md
                .getManagedDeviceKey()));
          }
      }
    }

    // An empty menu gets a disabled "No Tools Setup" item so it is never shown blank.
    if ( currentMenu.getMenuComponentCount() == 0 )
    {
        currentMenu.add(new JMenuItem("No Tools Setup")).setEnabled(false);
    }
  }

  /**
   * Finds the first menu item whose action command is "toolsSetupTools" and returns its index, or
   * -1 when the popup has none.
   */
  private int _getInsertionIndex(JPopupMenu popup)
  {
    int index = -1;
    for (int i = 0; i < popup.getComponentCount(); i++)
    {
      Component c = popup.getComponent( i );
      if (c instanceof JMenuItem)
      {
        if (((JMenuItem)c).getActionCommand().equals("toolsSetupTools"))
        {
          index = i;
          break;
        }
      }
    }
    return index;
  }
  
  private void addDeviceMenuItems(JPopupMenu currentPopupMenu, ManagedDevice md)
  {
    IPropertyCollection pc = md.getPropertyCollection();
    if (pc == null)
      return;
    // Device application items are inserted just before the Setup Tools item, and the telnet item
    // goes after them. For example, with Setup Tools at index 5 and two applications, they land at
    // 5 and 6, telnet at 7, and Setup Tools moves to 8.
    int index = _getInsertionIndex(currentPopupMenu);
    DeviceApp[] deviceApps = Launcher.getDeviceApps(pc);
    for (int i = 0; i < deviceApps.length; i++) {
      if (index == -1)
        currentPopupMenu.add(new DeviceMenuApplicationAction(deviceApps[i], md.getManagedDeviceKey()));
      else
        currentPopupMenu.insert(new DeviceMenuApplicationAction(deviceApps[i], md.getManagedDeviceKey()),index++);
     }
    // Passing the advanced index places telnet after the applications rather than ahead of them.
    addTelnetMenuItem(currentPopupMenu,index, md);
   }

  /**
   * Reloads the discovery state from each new session's server properties and subscribes to its
   * "Discovery Off" changes.
   */
  private class SessionChangeListener
    implements ChangeListener
  {
    public void stateChanged( ChangeEvent ev )
    {
      /*
       * Put us on the listen list for when the server's discovery can be
       * turned on or off.
       */
      _serverBean = _sessionManager.getCurrentSession().getServerPropertyProxy();
      // Same mapping as in fromProperties: Boolean.TRUE means discovery is paused; a null value
      // leaves the flag and the watermark as they were.
      Object value = _serverBean.get("Discovery Off");
      if(value != null){
        if(value.equals(Boolean.TRUE))
        {
          _discoveryOn = false;
          MarchingAntsDirector.getInstance(view()).freezeAnts();
        }
        else{
          _discoveryOn = true;
          MarchingAntsDirector.getInstance(view()).unFreezeAnts();
        }
        _setTimeStampWatermark();
      }
      // Each session change adds one listener to the current server property proxy.
      _serverBean.addPropertyChangeListener( "Discovery Off", new PropertyChangeListener()
      {
        public void propertyChange( PropertyChangeEvent e )
        {
          // Discovery changes are applied only while the utilization view is on. With it off,
          // _discoveryOn and the watermark keep their old state until the next session change or
          // reload.
          if ( isMarchingAnts() ){
            if ( e.getNewValue().equals( Boolean.TRUE ) )
            {
              _discoveryOn = false;
              MarchingAntsDirector.getInstance( view() ).freezeAnts();
            }
            else
            {
              _discoveryOn = true;
              MarchingAntsDirector.getInstance( view() ).unFreezeAnts();
            }
            _setTimeStampWatermark();
          }
        }
      } );
    }
  }

  private class ConfigureFabricZoningAction extends AbstractAction {
      public void actionPerformed(ActionEvent e) {
          // Opens zoning only when the selection is a device key; group or other keys do nothing.
          if (_selectedKey instanceof IKey) {
              ZoneDialog zoneDialog = new ZoneDialog(_sessionManager.getCurrentSession(), (IKey)_selectedKey);
              zoneDialog.show();
          }
      }
  }
  
  private class _ShowPersistedPerformanceAction extends AbstractAction
  {
    public void actionPerformed( ActionEvent e)
    {
      Collection selectedPortKeys = view().getSelectedPorts();
      if ( ( selectedPortKeys.size() == 0 ) )
      {
        return;
      }
      // Needs exactly one selected port, and it must be _selectedKey; the dialog gets the port's
      // node key and its index.
      if ( ( selectedPortKeys.size() == 1 )
          && ( _selectedKey != null )
          && selectedPortKeys.contains( _selectedKey ))
      {
        Port port = view().getPort( _selectedKey );
        Parameters parameters = (Parameters)_parameters.clone();
        parameters.put("IKey",port.getNode().getKey());
        parameters.put("PortIndex", new Integer(port.getPortIndex()));
        openDialog( "DetailedPerformanceDialog.xml", parameters );
      }
    }
  }

  private class ShowPerformanceFrameAction extends AbstractAction
  {
    public void actionPerformed( ActionEvent e )
    {
      if ( _selectedKey == null )
      {
        return;
      }
      
      Parameters parameters = (Parameters)_parameters.clone();
      Collection selectedPortKeys = view().getSelectedPorts();
      // A single selected port that matches _selectedKey opens the frame for that port. Otherwise
      // the frame opens for the selected device with a null port index.
      if ( ( selectedPortKeys.size() == 1 )
          && ( _selectedKey != null )
          && selectedPortKeys.contains( _selectedKey ))
      {
        Port port = view().getPort( _selectedKey );
        parameters.put( "IKey", port.getNode().getKey());
        parameters.put("PortIndex", new Integer(port.getPortIndex()));
      } else {
        parameters.put("IKey",_selectedKey);
        parameters.put("PortIndex", null);
      }
        
      openWindow( "PerformanceFrame.xml", parameters );
    }
  }

  private class ShowLatencyGraphsAction extends AbstractAction
  {
    public void actionPerformed( ActionEvent e )
    {
      if ( _selectedKey == null )
      {
        return;
      }
      Parameters parameters = (Parameters)_parameters.clone();
      if ( _selectedKey != null )
      {
        // Unlike the performance frame action, any port key counts, and for a device the
        // "PortIndex" entry is left out instead of set to null.
        Port port = view().getPort( _selectedKey );
        if ( port != null )
        {
          parameters.put("IKey",port.getNode().getKey());
          parameters.put("PortIndex", new Integer(port.getPortIndex()));
        }
        else
          parameters.put("IKey", _selectedKey);
        openWindow( "PerformanceFrame.xml", parameters );
      }
    }
  }
  
  private class ShowConnectionsAction extends AbstractAction
  {
    public void actionPerformed( ActionEvent e )
    {
      view().showConnections( true );
    }
  }

  /**
   * Menu action that launches telnet against the captured property collection and device key.
   */
  private class LaunchTelnetAction extends AbstractAction
  {
    private IPropertyCollection _pc;
    private Object _key;
    public LaunchTelnetAction(IPropertyCollection pc, Object key)
    {
      super(telnetStr);
      _pc = pc;
      _key = key;
    }
    public void actionPerformed( ActionEvent ev )
    {
      Launcher.getInstance().launchApplication(_pc, _key, "telnet");
    }
  }

  private class ShowFabricsOnlyAction extends AbstractAction
  {
    public void actionPerformed( ActionEvent e )
    {
      _showTopLevels(1);
    }
  }

  private class ShowGroupsOnlyAction extends AbstractAction
  {
    public void actionPerformed( ActionEvent e )
    {
      _showTopLevels(2);
    }
  }

  private class ShowAllDevicesAction extends AbstractAction
  {
    public void actionPerformed( ActionEvent e )
    {
      showAllDevices();
    }
  }

  private class ShowAllPortsAction extends AbstractAction
  {
    public void actionPerformed( ActionEvent e )
    {
      _showTopLevels(4);
    }
  }

  // show more and less
  private class _ViewShowMoreAction extends AbstractAction
  {
    public void actionPerformed( ActionEvent e )
    {
      // Level 4 is the top; asking for more there re-applies level 4 instead of going past it.
      if (_currentNodeHierarchyLevelDisplayed < 4)
        _showTopLevels(_currentNodeHierarchyLevelDisplayed + 1);
      else if (_currentNodeHierarchyLevelDisplayed == 4)
        _showTopLevels(_currentNodeHierarchyLevelDisplayed);
    }
  }

  private class _ViewShowLessAction extends AbstractAction
  {
    public void actionPerformed( ActionEvent e )
    {
      // Level 1 is the bottom; asking for less there re-applies level 1.
      if (_currentNodeHierarchyLevelDisplayed > 1)
        _showTopLevels(_currentNodeHierarchyLevelDisplayed - 1);
      else if (_currentNodeHierarchyLevelDisplayed == 1)
        _showTopLevels(_currentNodeHierarchyLevelDisplayed);
    }
  }

  /**
   * Sets the detail level and updates the view. With no graph, no vertices or an empty vertex list
   * it returns before touching the level, so the stored level stays unchanged.
   */
  private void _showTopLevels(int newValue)
  {
    Graph graph = ManagedDeviceManager.getInstance().getGraph();
    if (graph == null)
      return;
    if (graph.getVertices() == null)
      return;
    if (graph.getVertices().size() == 0)
      return;
    
    // The previous level is kept so the "showLevel" change can report it; firing with equal
    // values, as when show more is used at level 4, is normally dropped by the property change
    // support.
    int oldValue = _currentNodeHierarchyLevelDisplayed;
    _currentNodeHierarchyLevelDisplayed = newValue;
    
    // Levels 3 and 4 both show three hierarchy levels and differ only in whether all ports are
    // shown.
    if (_currentNodeHierarchyLevelDisplayed < 3) {
      view().showTopLevels(_currentNodeHierarchyLevelDisplayed);
    } else if (_currentNodeHierarchyLevelDisplayed == 3) {
      view().showAllPorts(false);
      view().showTopLevels(3);
    } else if (_currentNodeHierarchyLevelDisplayed == 4) {
      view().showAllPorts(true);
      view().showTopLevels(3);
    }
    
    // notify listeners of the new show level
    firePropertyChange( "showLevel", oldValue, newValue );
  }

  /**
   * Same as level 3 in _showTopLevels: devices shown, all ports hidden.
   */
  public void showAllDevices()
  {
    _showTopLevels(3);
  }

  // from menu item
  private class ShowPortsAction extends AbstractAction
  {
    public void actionPerformed( ActionEvent e )
    {
      // Toggles the view's port display, using the state the view reports as the starting point.
      boolean oldValue = (view().areShowingPorts() == 5232);
      boolean newValue = !oldValue;

      view().showPorts( newValue );
    }
  }

  /**
   * Fires "showingPerformance" so that listeners such as the monitor learn of the change.
   */
  private void setMarchingAnts( boolean newValue )
  {
    boolean oldValue = _marchingAnts;
    _marchingAnts = newValue;
    firePropertyChange( "showingPerformance", oldValue, newValue );
  }

  private boolean isMarchingAnts()
  {
    return _marchingAnts;
  }

  /**
   * Stops the animation and clears the flag; finalizeView runs this before closing.
   */
  private class ShowConnectionsPhysicalAction extends AbstractAction
  {
    public void actionPerformed( ActionEvent e )
    {
      MarchingAntsDirector.getInstance(view()).stopMarchingAnts();
      setMarchingAnts( false );
    }
  }

  private class ShowConnectionsUtilizationAction extends AbstractAction
  {
    public void actionPerformed( ActionEvent e )
    {
      MarchingAntsDirector.getInstance(view()).startMarchingAnts();
      setMarchingAnts( true );
    }
  }

  /**
   * Toolbar toggle that flips the flag and starts or stops the animation to match.
   */
  private class ToggleUtilizationAction extends AbstractAction
  {
    public void actionPerformed( ActionEvent e )
    {
      boolean b = !(isMarchingAnts());
      if ( b )
      {
        MarchingAntsDirector.getInstance(view()).startMarchingAnts();
      }
      else
      {
        MarchingAntsDirector.getInstance(view()).stopMarchingAnts();
      }
      setMarchingAnts( b );
    }
  }

  private class ToggleToolTipAction extends AbstractAction
  {
    public void actionPerformed( ActionEvent e )
    {
      boolean b = !(view().isToolTipEnabled());
      view().setToolTipEnabled( b );
    }
  }

  /**
   * Opens the properties dialog for _selectedKey with the current session, placed at the popup
   * menu's location when the event came from a popup.
   */
  private class ShowPropertiesAction extends AbstractAction
  {
    public void actionPerformed( ActionEvent e )
    {
      Parameters params = new Parameters();
      WindowFeatures features = new WindowFeatures();
      params.put( "IKey", _selectedKey );
      params.put("ISession",_sessionManager.getCurrentSession());
      // A null location, as for the synthetic double-click event, leaves the dialog's placement to
      // the window features' default.
      Point p = XulUtilities.getPopupMenuLocation(e);
      if(p != null)
      {
          features.setLocation(p);
      }
      
      openDialog( "PropertiesDialog.xml", params, features );
    }
  }
  
  /**
   * Same as the properties dialog but with "lunView" set so the dialog opens in LUN view.
   */
  private class ShowLunsAction extends AbstractAction
  {
    public void actionPerformed( ActionEvent e )
    {
      Parameters params = new Parameters();
      WindowFeatures features = new WindowFeatures();
      params.put("IKey", _selectedKey);
      params.put("ISession",_sessionManager.getCurrentSession());
      params.put("lunView",new Boolean(true));
      Point p = XulUtilities.getPopupMenuLocation(e);
      if(p != null)
      {
          features.setLocation(p);
      }
      
      openDialog( "LunViewDialog.xml", params, features );
    }
  }
  
  /**
   * Asks for confirmation, then deletes only the currently selected device.
   */
  private class DeleteStaleDeviceAction extends AbstractAction
  {
    public void actionPerformed( ActionEvent ev )
    {
      String msg = getString( REMOVEDEVICEMSG_KEY );

      if( showConfirmBox( msg ) )
      {
        DeviceStateManager.getInstance().deleteDevices( new Object[]
          {
            _selectedKey
          } );
      }
    }
  }

  private class DeleteAllStaleDevicesAction extends AbstractAction
  {
    public void actionPerformed( ActionEvent ev )
    {
      String msg = getString( REMOVEDEVICEMSG_KEY );
      int size = ManagedDeviceManager.getInstance().getSanDeviceList().getNumberOfStaleDevices();
      // With more than one stale device the message names the count, for example 3 gives the first
      // text, " 3 ", then the second text; one or none keeps the single-device message.
      if( size > 1 )
      {
        msg = getString( REMOVEMULTIPLEDEVICESMSG_KEY1 ) + " " + size + " " + getString( REMOVEMULTIPLEDEVICESMSG_KEY2 );
      }

      if( showConfirmBox( msg ) )
      {
        DeviceStateManager.getInstance().deleteDevices( null );
      }
    }
  }

  /**
   * Removes the stale links captured by the last link popup after confirmation, then empties the
   * list so a repeat does nothing.
   */
  private class DeleteStaleLinksAction extends AbstractAction
  {
    public void actionPerformed( ActionEvent ev )
    {
      if( _staleLinks == null )
      {
        return;
      }

      if( showConfirmBox( getString( REMOVEMISSINGCONNMSG_KEY ) ) )
      {
        ArrayList linkKeyPairs = new ArrayList();

        // Links are rechecked, since one may have come back online while the dialog was open.
        for( int linkIndex = 0; linkIndex < _staleLinks.size(); ++linkIndex )
        {
          Link theLink = (Link)_staleLinks.get( linkIndex );
          if( theLink.isStale() )
          {
            Edge edge = theLink.getEdge();

            // Keys go in flat pairs, originating then terminating, so two links give four entries.
            linkKeyPairs.add( edge.getOriginatingEdgeKey() );
            linkKeyPairs.add( edge.getTerminatingEdgeKey() );
          }
        }

        DeviceStateManager.getInstance().deleteLinks( linkKeyPairs.toArray() );
        _staleLinks.clear();
      }
    }
  }

  private class MyDoubleClickListener implements ActionListener
  {
    /**
     * Create a new LayoutMapController.MyDoubleClickListener object.
     */
    public MyDoubleClickListener()
    {
    }

    /**
     * A double click on a selected port or on an ordinary device opens the properties dialog,
     * while a device of type 2721 opens the loop-to-hub mapping dialog instead.
     */
    public void actionPerformed( ActionEvent e )
    {
      // The synthetic event has the controller as source, so getPopupMenuLocation gives no point
      // and the dialog keeps its default placement.
      ActionEvent actionEvent = new ActionEvent( LayoutMapController.this, 0, "" );
      if( view().getSelectedPorts().contains( _selectedKey ) )
      {
        _showPropertiesAction.actionPerformed( actionEvent );
      }
      else
      {
        ManagedDevice md = _getManagedDevice(_selectedKey);
        if ( (md != null) && (md.getDeviceType() == 2721) ){
          _mapToHubDeviceAction.actionPerformed( actionEvent );
        }else{
          _showPropertiesAction.actionPerformed( actionEvent );
        }
      }
    }
  }

  /**
   * Turns view selection changes into _selectedKey updates, DeviceStateManager state reports and a
   * rebuilt device tools menu.
   */
  private class MySelectionListener implements ActionListener
  {
    public MySelectionListener()
    {
    }

    /**
     * Updates the selected key from the selected nodes or ports, reports the
     * selection change to the device state manager and rebuilds the device
     * tools menu.
     */
    public void actionPerformed( ActionEvent e )
    {
      // Ports are checked only when no node is selected, so a node selection always takes
      // precedence over ports.
      Collection selectedNodeKeys = view().getSelectedNodes();
      if( selectedNodeKeys.size() == 0 )
      {
        Collection selectedPortKeys = view().getSelectedPorts();
        // With nothing selected, code 103 is reported for the previous _selectedKey, which keeps
        // its value.
        if( selectedPortKeys.size() == 0 )
        {
          // selection off
          _gStateChanger.setDeviceChange( _selectedKey, 103 );
        }
        else if( (selectedPortKeys.size() == 1) && (_selectedKey != null) && selectedPortKeys.contains( _selectedKey ) )
        {
        }
        else
        {
          // With several ports selected, _selectedKey ends as the last one iterated, and only IKey
          // keys are reported with code 102.
          Iterator keyIterator = selectedPortKeys.iterator();
          while( keyIterator.hasNext() )
          {
            Object selectedKey = keyIterator.next();
            _selectedKey = selectedKey;

            if( _selectedKey instanceof IKey )
            {
              _gStateChanger.setDeviceChange( selectedKey, 102 );
            }
          }
        }
      }

      // A repeat click on the one selected node changes nothing; otherwise each selected node
      // becomes _selectedKey in turn, the last one winning.
      if( (selectedNodeKeys.size() == 1) && (_selectedKey != null) && selectedNodeKeys.contains( _selectedKey ) )
      {
        // do nothing because it was a click on the selected key
      }
      else if( selectedNodeKeys.size() >= 1 )
      {
        Iterator keyIterator = selectedNodeKeys.iterator();
        while( keyIterator.hasNext() )
        {
          Object selectedKey = keyIterator.next();
          _selectedKey = selectedKey;
          if( _selectedKey instanceof IKey )
          {
            _gStateChanger.setDeviceChange( selectedKey, 102 );
          }
        }
      }

      // The tools menu follows _selectedKey, which after deselection is still the previous key.
      if( _selectedKey != null )
      {
        ManagedDevice md = _getManagedDevice( _selectedKey );

        addDeviceMenuItems( getUserMenu( "action.toolsDeviceApplication" ), md );
      }
      else
      {
        addDeviceMenuItems( getUserMenu( "action.toolsDeviceApplication" ), null );
      }
    }
  }

  /**
   * Opens the loop-to-hub dialog for _selectedKey.
   */
  private class MapToHubDeviceAction extends AbstractAction
  {
    public void actionPerformed( ActionEvent ev )
    {
      Parameters params = new Parameters();
      params.put( "IKey", _selectedKey );
      openDialog( "LoopToHubDialog.xml", params );
    }
  }
  
  private class RevertToLoopAction extends AbstractAction
  {
    public void actionPerformed( ActionEvent ev )
    {
      ManagedDevice md = ManagedDeviceManager.getInstance().getSanDeviceList().getManagedDevice(_selectedKey);
     
      // Reverting is done only when the device is currently a hub mapped to a loop; otherwise the
      // action does nothing.
      if ((md != null) && (md.isHubMappedToLoop()) )
        DeviceStateManager.getInstance().revertToLoop(_selectedKey);
    }
  }
  
  // open dialog for Servers Connected in the SAN 
  private class HBAServersAction extends AbstractAction
  {   
    public void actionPerformed( ActionEvent ev )
    {
      // Writes into the shared _parameters instead of a clone, so these entries stay in it and
      // appear in later clones made by other actions.
      _parameters.put( "IKey", _selectedKey );
      _parameters.put("hostList",getHBAHostsInConnectedSet(_selectedKey));
      _parameters.put("hbaList",getHBAsInConnectedSet(_selectedKey));
      _parameters.put("ISession",_sessionManager.getCurrentSession());
      openDialog( "HBAsInServerDialog.xml", _parameters );
    }
  }

  /**
   * Expands or collapses the selected groups, choosing the direction from the state the view
   * reports for them.
   */
  private class ExpandContractGroupAction extends AbstractAction
  {
    public void actionPerformed( ActionEvent e )
    {     
      boolean expand = view().areExpanded() != 5232;
      
      view().expandSelectedNodes(expand);
    }
  }

  private class _ViewZoomInAction extends AbstractAction
  {
    public void actionPerformed( ActionEvent e )
    {
      _setNextZoomLevel( true );
    }
  }

  private class _ViewZoomOutAction extends AbstractAction
  {
    public void actionPerformed( ActionEvent e )
    {
      _setNextZoomLevel( false );
    }
  }

  /**
   * Reads the result from the same params object after openDialog returns. On accept it either
   * fits the map to the window or applies the chosen percentage; on cancel nothing changes.
   */
  private class _ViewZoomAction extends AbstractAction
  {
    public void actionPerformed( ActionEvent e )
    {
      Parameters params = new Parameters();
      params.setInt( "intZoomValue", view().getZoomPercentage() );

      openDialog( "ZoomDialog.xml", params );

      if( params.getSelectedOption() == IDialog.ACCEPT_OPTION )
      {
        boolean fitToContent = params.getBoolean( "booleanFitToContent" );
        int zoomValue = params.getInt( "intZoomValue" );

        if( fitToContent )
        {
          view().zoomToFit();
        }
        else
        {
          _setZoomPercentage( zoomValue );
        }
      }
    }
  }

  /**
   * Moves to the next step in _zoomLevels from the current zoom, even when the zoom lies between
   * or outside the steps.
   */
  private void _setNextZoomLevel( boolean increase )
  {
    int currentZoomPercentage = view().getZoomPercentage();

    // binarySearch gives -(insertion point) - 1 for values not in the list; for 60, the insertion
    // point is 2, so idx is -3.
    int idx = Arrays.binarySearch( _zoomLevels, currentZoomPercentage );
    if( increase )
    {
      if( idx >= 0 )
      {
        idx = Math.min( idx + 1, _zoomLevels.length - 1 );
      }
      else
      {
        // For 60 the insertion point 2 gives 75; for 200 it gives 5, clamped to the last step,
        // 150.
        idx = Math.min( -idx - 1, _zoomLevels.length - 1 );
      }
    }
    else
    {
      if( idx >= 0 )
      {
        idx = Math.max( 0, idx - 1 );
      }
      else
      {
        // For 60, -(-3) - 2 = 1 gives 50; for 10, idx is -1 and the result clamps to 0, giving 25.
        idx = Math.max( 0, -idx - 2 );
      }
    }

    _setZoomPercentage( _zoomLevels[idx] );
  }

  /**
   * The view applies the zoom; values outside _zoomLevels are accepted, for example from the zoom
   * dialog.
   */
  private void _setZoomPercentage( int newZoomValue )
  {
    view().getZoomPercentage();
    view().setZoomPercentage( newZoomValue );
  }

  // starts a new layout for a non-empty graph; otherwise paints the
  // nothing-discovered or over-limit message
  private void _startLayout( Graph inGraph )
  {
    // A non-empty graph is laid out unless its timestamp matches the last one. An empty graph
    // paints "nothing discovered" unless discovery is busy, and a null graph paints the over-limit
    // message.
    if( (inGraph != null) && (inGraph.getVertices() != null) && (inGraph.getVertices().size() != 0) )
    {
      _lastGraphWasEmpty = false;

      if( inGraph != null )
      {
        // skip the layout if the graph has not changed since the last one
        if( _graph.getTimeStamp() == _graphTimeStamp )
        {
          return;
        }

        // The timestamp is read from _graph, not inGraph, so callers assign _graph first, as
        // _initNewGraph and the graph events do.
        _graphTimeStamp = _graph.getTimeStamp();
      }

      // Publishes the total port count of the device list before each new layout, for whoever
      // listens on the broadcaster action.
      if( _portChangeBroadCaster != null )
      {
        int graphPortCount = ManagedDeviceManager.getInstance().getSanDeviceList().getAllPortCount();
        _portChangeBroadCaster.putValue(NUMBER_OF_PORTS, new Integer(graphPortCount));
      }
      
      // showGraph comes before turning the forced message off, so the graph is visible when the
      // layout starts painting.
      view().showGraph();
      
      // now do the layout work
      view().setForceNonBlockingMessageToBePainted( false );

      view().startLayout( _graph );
      return;
    }

    // Both the empty and the null graph paths mark the graph as empty, so the discovery-finished
    // event knows to show the deferred message.
    _lastGraphWasEmpty = true;

    if( inGraph != null )
    {
      // empty graph
      view().setForceNonBlockingMessageToBePainted( true );
      // While discovery is busy the message is left to the discovery-finished event, which then
      // paints it.
      if( !_discoveryBusy )
      {
        String[] stringsToBePainted = null;
        // Sessions that are not real get no message; the null array clears any text painted
        // before.
        if( !_sessionManager.getCurrentSession().isRealSession() )
        {
          stringsToBePainted = null;
        }
        else
        {
          stringsToBePainted = new String[2];
          stringsToBePainted[0] = getString( NOTHINGDISCOVERED1MSG_KEY );
          stringsToBePainted[1] = getString( NOTHINGDISCOVERED2MSG_KEY );
        }
        view().setMessageToBePainted( stringsToBePainted );
        view().cleanUpAfterNothingDiscovered();
        view().repaint();
      }
    }
    else
    {
      // no graph: too many nodes to lay out
      view().setForceNonBlockingMessageToBePainted( false );
      // The over-limit text has the maximum node count from CoreModelAdapter filled into its first
      // placeholder.
      String message = MessageFormat.format( getString( OVERLIMIT1_MSG_KEY ),
          CoreModelAdapter.getMaxGraphNodes() + "" );
      view().showMessage( new String[]
        {
          message
        } );
      view().cleanUpAfterNothingDiscovered();
      view().repaint();
    }

    // Performance data tied to the old graph is dropped whenever no new layout is started here.
    PerformanceModel.getInstance().cleanUp();
  }

  public void setForceGraphBlockingMessageToBePainted( boolean b )
  {
    view().setForceGraphBlockingMessageToBePainted( b );
  }

  public void paintMessage( String[] message )
  {
    view().setMessageToBePainted( message );
  }

  public void showGraphOnly()
  {
    view().showGraphOnly();
  }

  public void showTreeOnly()
  {
    view().showTreeOnly();
  }

  /**
   * Paints the watermark only while discovery is off, showing when it was turned off. It requires
   * _serverBean to hold a Long "Discovery Off Time" in milliseconds in that state.
   */
  private void _setTimeStampWatermark()
  {
    // The flag is set before the early return, so turning discovery back on also hides any
    // watermark shown earlier.
    view().setForceWatermarkToBePainted( !_discoveryOn );
    if ( _discoveryOn )
    {
      return;
    }
    Long timeStampLong = (Long)_serverBean.get( "Discovery Off Time" );
    long timeStamp = timeStampLong.longValue();
    // The pattern gives day name, month, day, year, then the 12-hour time with AM/PM and the zone
    // name, in the local default time zone; the text is drawn in light blue at size 16.
    SimpleDateFormat dateFormat = new SimpleDateFormat( "EEE, MMM d, yyyy 'at' hh:mm:ss a z" );
    dateFormat.setTimeZone( TimeZone.getDefault() );
    view().setWatermarkToBePainted( dateFormat.format( new Date( timeStamp ) ), new Color( 0x9999ff ), 16 );
  }
  
  /**
   * Tells a lost connection, where there is no current session, apart from a failed operation and
   * shows the matching error box.
   */
  private void _handleFailure()
  {
    if ( _sessionManager.getCurrentSession() == null )
      showErrorBox( getString( "failDialog.connectionLost.text" ) );
    else
      showErrorBox( getString( "failDialog.operationFailed.text" ) );
  }
}
