package com.braderex.newclient.controller.layout;

import com.braderex.common.coremodeladapter.DeviceEvent;
import com.braderex.common.coremodeladapter.Graph;
import com.braderex.common.coremodeladapter.IDeviceListenerHandler;
import com.braderex.common.coremodeladapter.ManagedDevice;
import com.braderex.common.coremodeladapter.ManagedDeviceList;
import com.braderex.common.coremodeladapter.ManagedDeviceManager;
import com.braderex.common.debug.Debug;
import com.braderex.common.debug.DebugTag;
import com.braderex.common.sanutil.DeviceTypes;
import com.braderex.newclient.framework.xul.IBroadcaster;
import com.braderex.newclient.framework.xul.XulController;
import com.braderex.newclient.view.layout.ILayoutMap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Iterator;

/**
 * Mirrors layout-map and node-selection state into two broadcasters as string properties. Values
 * are refreshed on device events, on view property changes and on selection actions.
 */
public class LayoutMapMonitor  implements IDeviceListenerHandler, PropertyChangeListener, ActionListener {	

	//tag for debug.
	private static final DebugTag LAYOUT_TAG = DebugTag.createDebugTag("client.layoutMap", null);

	// Boolean values
	public static final String TRUE = "true";
	public static final String FALSE = "false";

	// key words for broadcasting
	public static final String GRAPH_EMPTY_ATTRIBUTE = "graphempty";
	
	private LayoutMapController _controller;
	private IBroadcaster _selectedNodeBC;
	private IBroadcaster _layoutMapBC;
    private ILayoutMap _view;

    
	/**
	 * The controller must also be a XulController, because it is cast to one to look up both
	 * broadcasters; any other type fails here with ClassCastException.
	 */
	public LayoutMapMonitor(LayoutMapController controller){
		_controller = controller;
	    _view =  controller.view();

	    _selectedNodeBC = ((XulController)controller).getBroadcaster("selectedNodeMonitor");
	    _layoutMapBC = ((XulController)controller).getBroadcaster("layoutMapMonitor");

		// check layout map for any stale devices.
		ManagedDeviceList mDeviceList = ManagedDeviceManager.getInstance().getSanDeviceList();
		// Sets the stale flag at construction, so the broadcaster holds a value before the first
		// device event arrives.
		setAttribute(_layoutMapBC, "anythingstale", (mDeviceList.isAnyDeviceStale()? "true" : "false"));				
		
		//determine if graph is empty
		Graph g = ManagedDeviceManager.getInstance().getGraph();          	
		// A null graph, a null vertex collection and zero vertices all count as empty. Only "true"
		// is written here; a non-empty graph leaves graphempty at whatever the broadcaster already
		// holds.
		if ((g == null) || (g.getVertices() == null) || (g.getVertices().size() == 0)) {
			setAttribute(_layoutMapBC, "graphempty", "true");			
		}		
	}

	/**
	 * Sets the specified value for the given attribute
	 *
	 * @param attrName
	 * @param attrValue
	 */
	private void setAttribute(IBroadcaster bc, String attrName, String attrValue) {
		if (Debug.isEnabled()) {
			Debug.println(Debug.INFORMATIONAL, LAYOUT_TAG, "name='" + 
					attrName + "' value='" + attrValue + "'");
		}
	    bc.setProperty(attrName, attrValue);
	}
	
	/**
	 * Retrieves the value of the given element attribute
	 * @param attrName Attribute name
	 * @return String attribute value
	 */	
	private String getAttribute(IBroadcaster bc, String attrName) {
		return bc.getProperty(attrName);
	}	

	/* 
	 * This is called when user node selection changes. Get the selected node or port parent node.
	 * (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {

		// Selected nodes take precedence; ports are consulted only when no node is selected.
		Collection selectedKeys = _view.getSelectedNodes();
		Object selectedKey = null;
		Iterator keyIterator = null;

		//possible no node is selected. 
		if (selectedKeys == null || selectedKeys.size() <= 0) {
			//possible there is port selection. Find its parent node.
			selectedKeys =  _view.getSelectedPorts();
			if (selectedKeys == null || selectedKeys.size() <= 0)  //nothing selected
				return;
				
			// With several ports selected, the last one the iterator returns wins, and its parent
			// node is used.
			keyIterator = selectedKeys.iterator();
			//get the last one
			while (keyIterator.hasNext())
				selectedKey = keyIterator.next();
			
			if (selectedKey == null)
				return;

			// A port key is replaced by its parent node's key, so the device lookup below receives
			// a node key in both branches.
			selectedKey = _view.getPort(selectedKey).getNode().getKey();

		} else {
			// Same last-one-wins rule as for ports.
			keyIterator = selectedKeys.iterator();
			while (keyIterator.hasNext())
				selectedKey = keyIterator.next();	
		}
		
        ManagedDeviceList mDeviceList = ManagedDeviceManager.getInstance().getSanDeviceList();
        ManagedDevice md = mDeviceList.getManagedDevice(selectedKey);
		// If no managed device matches the key, every selection attribute is cleared rather than
		// left over from the previous selection.
		if (md != null) {
			setAttribute(_selectedNodeBC, "nodetype", DeviceTypes.getDeviceTypeString(md.getDeviceType()));
			setAttribute(_selectedNodeBC, "connected", (md.getManagedDeviceConnectionCount() > 0 ? "true" : "false"));		
			setAttribute(_selectedNodeBC, "stale", (!md.isOnline() ? "true" : "false"));		
			// True if either the device type supports performance graphs or the controller has
			// persisted performance info for this key.
			setAttribute(_selectedNodeBC, "hasperformancegraphs", ((md.isManagedDevicePerformanceGraphType() || _controller.hasPersistedPerformanceInfo(selectedKey)) ? "true" : "false"));		
			setAttribute(_selectedNodeBC, "multiport", (md.getManagedDeviceVertex().canShowPorts() ? "true" : "false"));		
			setAttribute(_selectedNodeBC, "leaf", (md.isManagedDeviceLeafNode() ? "true" : "false"));		
			// Only the exact value 5232 gives "true"; any other value reported by the view gives
			// "false". The same rule applies to expanded.
			setAttribute(_selectedNodeBC, "showingports", (_view.areShowingPorts() == 5232? "true" : "false"));		
			setAttribute(_selectedNodeBC, "mappedhub", (md.isHubMappedToLoop() ? "true" : "false"));		
			setAttribute(_selectedNodeBC, "expanded", _view.areExpanded() == 5232? "true" : "false");		
			
		}	else {
				resetSelectedNodeAttributes();
		}

	}

	/**
	 * 	reset the selected node broadcast info.
	 */
	private void resetSelectedNodeAttributes(){
		// Writes empty strings rather than "false", a value distinct from both set states of each
		// flag.
		setAttribute(_selectedNodeBC, "nodetype", "");
		setAttribute(_selectedNodeBC, "connected", "");		
		setAttribute(_selectedNodeBC, "stale", "");			
		setAttribute(_selectedNodeBC, "hasperformancegraphs", "");			
		setAttribute(_selectedNodeBC, "multiport", "");		
		setAttribute(_selectedNodeBC, "leaf", "");		
		setAttribute(_selectedNodeBC, "showingports", "");		
		setAttribute(_selectedNodeBC, "mappedhub", "");					
		setAttribute(_selectedNodeBC, "expanded", "");
	}

	/**
	 * This is called when there is device/fabric change.
	 */
	public void handleDeviceEvent(DeviceEvent event){

		int theMsg = event.getEventType();
		event.getEventDeviceKey();

		// Event types not listed here are ignored. Types 1, 2 and 7 refresh only the stale flag.
		switch(theMsg) {
		// refresh the device stale status
		case 1:		
		case 2:
		case 7:
		{

			// check the device staled status
			ManagedDeviceList mDeviceList = ManagedDeviceManager.getInstance().getSanDeviceList();
			setAttribute(_layoutMapBC, "anythingstale", (mDeviceList.isAnyDeviceStale()? "true" : "false"));
		}
		break;

		// refresh the stale status and the graph/grid empty state
		case 5: {

			ManagedDeviceList mDeviceList = ManagedDeviceManager.getInstance().getSanDeviceList();
			setAttribute(_layoutMapBC, "anythingstale", (mDeviceList.isAnyDeviceStale()? "true" : "false"));
			
			//determine if graph is empty
			Graph g = ManagedDeviceManager.getInstance().getGraph();          	
			if ((g == null) || (g.getVertices() == null) || (g.getVertices().size() == 0)) {
				// Selection attributes are cleared when the graph is empty, since no node can
				// remain selected. graphempty and gridempty are always set together in this case.
				resetSelectedNodeAttributes();       //reset for reselect nodes when there are no graphs.
				setAttribute(_layoutMapBC, "graphempty", "true");
				setAttribute(_layoutMapBC, "gridempty", "true");
			} else {
				setAttribute(_layoutMapBC, "graphempty", "false");	
				setAttribute(_layoutMapBC, "gridempty", "false");
			}
	
		}
		break;
		
		// clear the selection and mark the graph empty
		case 31:        
		{

			// Unlike the empty-graph branch above, this sets graphempty to "true" but gridempty to
			// "false".
			resetSelectedNodeAttributes();
			setAttribute(_layoutMapBC, "graphempty", "true");
			setAttribute(_layoutMapBC, "gridempty", "false");
		}
		break;

		} // switch (message)
	} 


	/**
	 * listen for _view property changes.
	 * 
	 */
	public void propertyChange(PropertyChangeEvent evt) {

		// showingperformance uses "1"/"0", while the other flags use "true"/"false". A null new
		// value throws NullPointerException in every branch.
		if(evt.getPropertyName().equals("showingPerformance")){
			setAttribute(_layoutMapBC, "showingperformance", evt.getNewValue().equals(true)? "1":"0");
		} else if(evt.getPropertyName().equals("showLevel")){
			setAttribute(_layoutMapBC, "showlevel", evt.getNewValue().toString());
		} else if(evt.getPropertyName().equals("zoomFactor")){
			setAttribute(_layoutMapBC, "zoomfactor", evt.getNewValue().toString());
		} else if(evt.getPropertyName().equals("toolTipEnabled")){
			setAttribute(_layoutMapBC, "tooltipon", evt.getNewValue().equals(true)? "true" : "false");
		}else if(evt.getPropertyName().equals("showingPorts")){
			// These two go to the selection broadcaster and overwrite the values set in
			// actionPerformed until the next selection.
			setAttribute(_selectedNodeBC, "showingports", evt.getNewValue().equals(true)? "true" : "false");
		}else if(evt.getPropertyName().equals("expanded")){
			setAttribute(_selectedNodeBC, "expanded", evt.getNewValue().equals(true)? "true" : "false");
		}	
	}
	
	
}
