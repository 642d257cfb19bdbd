/*
 * Builds a Swing tree table of managed SAN devices and their ports, and keeps it in step with the
 * device manager's events. initializeView must run first: it installs a DeviceTreeModel, builds a
 * RootNode with one DeviceNode per accepted device, and registers a device listener whose handler
 * applies each event on the Swing event thread; it also hooks view-change and admin-enabled
 * listeners. finalizeView saves the column layout and removes those three listeners. Port nodes
 * are created only when a device node is first asked for its child count. _selectedKey is shared
 * by the tree selection listener and the event handler, so a selection the tree publishes is not
 * applied again if it comes back as an event.
 */
package com.braderex.newclient.controller.devicetree;

import com.braderex.common.coremodel.IFCPort;
import com.braderex.common.coremodel.IKey;
import com.braderex.common.coremodel.IManagedElement;
import com.braderex.common.coremodel.INetworkPort;
import com.braderex.common.coremodeladapter.DeviceEvent;
import com.braderex.common.coremodeladapter.DeviceListener;
import com.braderex.common.coremodeladapter.DeviceListenerManager;
import com.braderex.common.coremodeladapter.DeviceStateManager;
import com.braderex.common.coremodeladapter.IDeviceListenerHandler;
import com.braderex.common.coremodeladapter.ManagedDevice;
import com.braderex.common.coremodeladapter.ManagedDeviceList;
import com.braderex.common.coremodeladapter.ManagedDeviceManager;
import com.braderex.common.gui.IListTableRow;
import com.braderex.common.sanutil.DeviceTypes;
import com.braderex.common.sanutil.IPropertyCollection;
import com.braderex.common.sanutil.PropertyNames;
import com.braderex.common.util.IPropertyPersistable;
import com.braderex.common.view.ViewDefinition;
import com.braderex.newclient.common.IconManager;
import com.braderex.newclient.controller.ISearchableDeviceList;
import com.braderex.newclient.controller.UserViewManager;
import com.braderex.newclient.framework.xul.IBroadcaster;
import com.braderex.newclient.framework.xul.IView;
import com.braderex.newclient.framework.xul.Parameters;
import com.braderex.newclient.framework.xul.XulController;
import com.braderex.newclient.view.devicetree.DeviceTreeIconFactory;
import com.braderex.newclient.view.devicetree.IDeviceTreeView;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

public class DeviceTreeController extends XulController implements ISearchableDeviceList
{
   
   /**
    * Kept so finalizeView can unregister the same instance that _initDeviceDataModel registered.
    */
   private DeviceListener _deviceListener;
   /**
    * Held only so finalizeView can detach it from the "adminUserEnabled" broadcaster.
    */
   private PropertyChangeListener _adminUserEnabledListener;
   private PropertyChangeListener _viewManagerListener;
   /**
    * Key of the last selected device or port, written by both the tree listener and the selection
    * event, and cleared when that device is removed; comparing against it stops one selection from
    * being published or applied twice.
    */
   private Object _selectedKey;
  
	/**
	 * Registers the three menu actions by id; the view's tree is not populated until
	 * initializeView runs.
	 */
	public DeviceTreeController(IView view) 
   {
      super(view);
   
      putAction("editCopyDeviceList", new DeviceListCopyAction(this));
      putAction("editSelectAllDeviceList", new DeviceListSelectAllAction(this));
      putAction("viewResetView", new ResetCurrentViewAction(this));
   }
  
   private IDeviceTreeView view() {
      return(IDeviceTreeView)getView();
   }
   
   /**
    * The model goes in first because the next steps set its root and its editable flag. Columns
    * are applied with a null old view, so no layout is saved over the current view's stored one.
    * The admin flag is read once for the starting state and then tracked; editing is enabled only
    * when the property string equals "true".
    */
   public void initializeView(Parameters params) 
   {
      view().setModel(new DeviceTreeModel());
      _initGraphData();
      _initDeviceDataModel();
      view().addDeviceTreeSelectionListener(new MyTreeSelectionListener());
      view().addDeviceTreeSelectionListener(new DeviceTreeMonitor(this));
      
      updateTableColumns(null, UserViewManager.getManager().getCurrentView());
      UserViewManager.getManager().addPropertyChangeListener(_viewManagerListener = new ViewManagerPropertyChangeListerner());

      IBroadcaster adminUserBroadcaster = getBroadcaster("adminUserEnabled");
      view().getModel().setEditable(adminUserBroadcaster.getProperty("enabled").equals("true"));
      adminUserBroadcaster.addPropertyChangeListener("enabled", _adminUserEnabledListener = new PropertyChangeListener()
		{
          public void propertyChange(PropertyChangeEvent evt)
          {
              view().getModel().setEditable(evt.getNewValue().equals("true"));
          }
		});
   }
   
   /**
    * Reacts only to "currentView", passing both old and new definitions so the old layout can be
    * saved before the new one is shown.
    */
   private class ViewManagerPropertyChangeListerner implements PropertyChangeListener {
      public void propertyChange(PropertyChangeEvent evt) {
         if (evt.getPropertyName().equals("currentView")) {
            updateTableColumns((ViewDefinition)evt.getOldValue(), (ViewDefinition)evt.getNewValue());
         }
      }
   }
   
   /**
    * Saves the old view's column state under its ID when it is replaced by a different view or by
    * none, or when stored properties already exist for it. Switching from view A to view B saves A
    * under A's ID and then shows B's columns. A null old view, as at startup or on reset, skips
    * the save.
    */
   private void updateTableColumns(ViewDefinition oldView, ViewDefinition newView) {
      // Save current view, if real view has changed
      if (oldView != null && (newView == null || !oldView.getID().equals(newView.getID()) || UserViewManager.getManager().existUserProperties(oldView))) {
         ((IPropertyPersistable)view()).toProperties(UserViewManager.getManager().getUserProperties(), oldView.getID().toString());
      }
      
      if (newView != null) {
         view().setVisibleColumns(newView.getColumnNames());
         // Index 2 of the device-tree property names is table column 3, because DeviceTreeModel
         // maps column c to name c-1; its editor gets the terminal type strings.
         view().setEditorData(PropertyNames.getDeviceTreePropertyNames()[2], getDeviceTypes());
         if (UserViewManager.getManager().existUserProperties(newView)) {
            // A stored layout for the new view wins over the defaults just set.
            view().fromProperties(UserViewManager.getManager().getUserProperties(), newView.getID().toString());
         }  else {
            // Perform save now to ensure all columns exist in properties subsequently.
            ((IPropertyPersistable)view()).toProperties(UserViewManager.getManager().getUserProperties(), newView.getID().toString());
         }
      }  
   }   
   
   /**
    * Drops the stored layout of the current view and reapplies it with no old view, so the old
    * layout is not saved back first and the defaults are then written as fresh properties.
    */
   private static class ResetCurrentViewAction extends AbstractAction {
      private final DeviceTreeController controller;
      
      private ResetCurrentViewAction(DeviceTreeController controller) {
         this.controller = controller;
      }
      public void actionPerformed(ActionEvent e) {
         ViewDefinition view = UserViewManager.getManager().getCurrentView();
         UserViewManager.getManager().removeUserProperties(view);
         controller.updateTableColumns(null, view);
      }
   }
   
   /**
    * Returns one display string per entry of DeviceTypes.TERMINAL_TYPES, in that array's order.
    */
   private Vector getDeviceTypes() {
      Vector v = new Vector();
      int[] types = DeviceTypes.TERMINAL_TYPES;
      for(int i=0; i<types.length; i++) {
         v.add(DeviceTypes.getDeviceTypeString(types[i]));
      }
      return v;
   }
   
   private void _initDeviceDataModel()
	{
      Object theKey = null;
      int theMessage = 0;
		IDeviceListenerHandler listenerHandler = new MyDeviceListenerHandler();	
      // The same null key and zero message are given to the listener and to its registration, so
      // both agree on which events it receives.
      _deviceListener = new DeviceListener(theKey, theMessage, listenerHandler);
      DeviceListenerManager.getInstance().addDeviceListener(_deviceListener, theKey, theMessage);
	}
   
   /**
    * Must pair with initializeView, because it removes the exact listener instances stored there.
    */
   public void finalizeView()
   {
      // Save GUI properties
      toProperties(XulController.getGUIProperties(), getName());
   
      // Remove listeners
      DeviceListenerManager.getInstance().removeDeviceListener(_deviceListener);
      getBroadcaster("adminUserEnabled").
         removePropertyChangeListener(_adminUserEnabledListener);
      UserViewManager.getManager().removePropertyChangeListener(_viewManagerListener);
   }
   
   /**
    * Writes the view's column state into the user properties under the current view's ID, then
    * persists them; with no current view only the persist runs.
    */
   public void toProperties(Properties properties, String keyPrefix) {
      ViewDefinition view = UserViewManager.getManager().getCurrentView();
      if (view != null) {
         ((IPropertyPersistable)view()).toProperties(UserViewManager.getManager().getUserProperties(), view.getID().toString());
      }
      UserViewManager.getManager().saveUserProperties();
   }
   

   /**
    * Rebuilds the whole tree from the manager's device list rather than patching it. Devices that
    * createDeviceRow rejects get no node. When there is no device list, the method returns before
    * setRoot and the existing tree stays.
    */
   private void _initGraphData()
	{
      RootNode root = new RootNode("root");
		// local ref to data
      List theDeviceNodes = new java.util.ArrayList();  
      
      // local ref to the manager
      ManagedDeviceManager deviceMgr = ManagedDeviceManager.getInstance();
      // local ref to device list from fc server
      ManagedDeviceList managedDeviceList = deviceMgr.getSanDeviceList();
      if (managedDeviceList == null)
      {
         return;
      }
      else  
      {
         // Get the set of keys for the Device Tree
         Set theSet = managedDeviceList.getManagedDeviceKeys();
         // Interate the set of keys
         synchronized(theSet)
         {
            // The loop runs while holding the key set's monitor, which keeps out any other code
            // synchronizing on that set until every key has been read.
            for(Iterator deviceIterator = theSet.iterator(); deviceIterator.hasNext();)
            {
               // get the key
               IKey key = (IKey)deviceIterator.next();
               // get the ManagedDevice from the data model
               ManagedDevice md = managedDeviceList.getManagedDevice(key);  
               // get the property collection of the device
               IPropertyCollection props = md.getPropertyCollection();
               //Create DeviceRow for the node
               DeviceRow newRow = createDeviceRow(props, key);
               if (newRow != null){
               // create a node for the row, and add it to the list
                  root.add(new DeviceNode(newRow, md.getDeviceType()));
               }
            } //end for
         } //end synchronized(theSet)
      }
		// Replacing the root discards all old nodes; their ports will be rebuilt lazily under the
		// new device nodes.
		view().setRoot(root);      
   }

   /**
    * Returns null for a null property collection, or when the parsed "DeviceType" is one of three
    * listed codes; every caller skips a null row. Rows are marked editable, but
    * DeviceTreeModel.isCellEditable still requires the model's editable flag.
    */
   private DeviceRow createDeviceRow(IPropertyCollection props, Object key)
   {
      if (props != null)
      {
         // Get device type from the property collection
         String deviceTypeStr = props.getPropertyValue("DeviceType");
         int deviceTypeInt = DeviceTypes.getDeviceTypeFromIntString(deviceTypeStr);
         // these device types are left out of the tree table
         if (deviceTypeInt != 2721 && 
             deviceTypeInt != 2729 && 
             deviceTypeInt != 2728)
         {
            // Create DeviceRow for the node
            DeviceRow row = new DeviceRow(key, props, false);
            row.setEditable(true);
            return row;
         }
      }
      return null;      
   }

   /**
    * Common base so findNodeByKey and the selection listener can map any node back to its
    * device-model key.
    */
   private abstract static class EntityNode extends DefaultMutableTreeNode {
      public EntityNode(Object userObject) {
         super(userObject);
      }
      public abstract Object getKey();
    }

   /**
    * Its key is null, so findNodeByKey never returns it and selecting it publishes nothing;
    * equality compares the label objects.
    */
   private static class RootNode extends EntityNode {
      RootNode(Object userObject) {
         super(userObject);
      }
      public boolean equals(Object obj) {
         return obj instanceof RootNode && userObject.equals(((RootNode)obj).userObject);
      }
      public Object getKey() {
         return null;
      }
   }

   /**
    * Both icons are loaded once from the type's small icon set; getIcon picks one on every call,
    * so an online change shows without building a new node.
    */
   private static class DeviceNode extends EntityNode implements DeviceTreeIconFactory
    {
      /**
       * Set once the ports have been added, so this node instance loads them only once; a
       * replacement node from a properties event starts false and loads them again.
       */
      private boolean _expanded;
      private Icon _icon ;
      private Icon _redIcon ;

      DeviceNode(DeviceRow userObject, int type) 
      {
         super(userObject);
         _icon = IconManager.getSmallIconSet(type).getIcon();
         _redIcon = IconManager.getSmallIconSet(type).getRedIcon();
      }
   
      public Object getKey() {
         return ((DeviceRow)userObject).getKey();
      }
      
      public Icon getIcon() {
         return ((DeviceRow)userObject).isOnline() ? _icon : _redIcon;
      }
    
      // Port child nodes are created lazily on first access
      public int getChildCount() 
      {
         // The flag is set before adding children because DefaultMutableTreeNode.add itself calls
         // getChildCount; this override would otherwise re-enter the loop.
         if (!_expanded) 
         {
            _expanded = true;
            ViewDefinition view = UserViewManager.getManager().getCurrentView();
            DeviceRow row = (DeviceRow)getUserObject();
            Object key = row.getKey();
				ManagedDeviceList mdl = ManagedDeviceManager.getInstance().getSanDeviceList();
				ManagedDevice md = mdl.getManagedDevice(key);
				// If the device has left the list, no ports are added and the node stays
				// childless, with no retry since _expanded is already true.
				if (md != null) 
                {
					Collection ports = md.getManagedDevicePorts();
					Iterator i = ports.iterator();
					while (i.hasNext()) 
					{
						// Get port objects from array
						IFCPort port = (IFCPort)i.next();
                  ManagedDevice fabric = null;
                  if (port.getFabric() != null)
                  {
                     fabric = mdl.getManagedDevice(((IManagedElement)port.getFabric()).getKey());
                  }
                  // A port is hidden only when its fabric is found in the list and marked
                  // excluded; ports with no fabric, or with a fabric not in the list, are shown.
                  if (fabric == null || !fabric.isDeviceExcluded())
                  {
						   String label = ((IManagedElement)port).getName();
						   // An empty or null name falls back to the port number as text, e.g. 5
						   // gives "5"; a number of -1 leaves "?".
						   if (label == null || label.length() == 0)
						   {
							   label = "?";
							   if (((INetworkPort)port).getPortNumber() != -1)
								   label = ((INetworkPort)port).getPortNumber() + "";
						   }
						   add(new PortNode(new PortRow(((IManagedElement)port).getKey(), label, port), 2730));
                  }
                }
            }
         }
      
         // Counts from DefaultMutableTreeNode after any lazy fill.
         return super.getChildCount();
     }
  
    /**
     * Equal when the DeviceRow objects are equal, so the comparison depends on DeviceRow.equals.
     */
    public boolean equals(Object obj) {
         return obj instanceof DeviceNode && userObject.equals(((DeviceNode)obj).userObject);
      }
   }

   /**
    * Port nodes add no children of their own, so they stay leaves; the icon is chosen per call
    * from the row's online state, as in DeviceNode.
    */
   private static class PortNode extends EntityNode implements DeviceTreeIconFactory {
      private Icon _icon ;
      private Icon _redIcon ;
      PortNode(PortRow userObject, int type) 
      {
         super(userObject);
         _icon = IconManager.getSmallIconSet(type).getIcon();
         _redIcon = IconManager.getSmallIconSet(type).getRedIcon();
      }
      public Object getKey() {
         return ((PortRow)userObject).getKey();
      }
      public Icon getIcon() {
         return ((PortRow)userObject).isOnline() ? _icon : _redIcon;
      }
      public boolean equals(Object obj) {
         return obj instanceof PortNode && getUserObject().equals(((PortNode)obj).getUserObject());
      }
   }

   private class MyDeviceListenerHandler implements IDeviceListenerHandler
   {
      /**
       * The device list is fetched when the event arrives; all tree changes are deferred to the
       * Swing event thread through invokeLater.
       */
      public void handleDeviceEvent(final DeviceEvent event)
      {
         final ManagedDeviceList mDeviceList = ManagedDeviceManager.getInstance().getSanDeviceList();
         SwingUtilities.invokeLater(new Runnable() {public void run()
         {
            // message type for the event
            int theMsg = event.getEventType();
            // object reference passed in with the event
            Object theKey = event.getEventDeviceKey();            
         
            switch(theMsg) {
               case 4:  //device base properties changed
                  // if the object being passed in is a Key, then...
                  if (theKey instanceof IKey)
                  {
                     // The row is rebuilt from current properties and the node replaced, so new
                     // values and icon show; the new node reloads its ports lazily. Nothing
                     // changes if no node holds the key.
                     IPropertyCollection props = (mDeviceList.getManagedDevice(theKey).getPropertyCollection());
                     //Create DeviceRow for the node
                     DeviceRow newRow = createDeviceRow(props, theKey);
                     if (newRow != null){
                        // get the devicenode in the tree corresponding to the property collection
                        DefaultMutableTreeNode currentNode = findNodeByKey(theKey);
                        if (currentNode != null){
                           // replace it with a new DeviceNode with the new device row
                           // create a node for the row, and add it to the list
                           ManagedDevice md = mDeviceList.getManagedDevice(theKey);
                           view().replaceNode(currentNode, new DeviceNode(newRow, md.getDeviceType()));
                        }
                     }
                  }
                  break;
               case 5:  //device added
               case 31:  //device scan complete
                  // Both events rebuild the full tree rather than inserting one node.
                  _initGraphData();
                  break;
               case 7:  //device removed
                  // Clearing the key lets a later selection event for the same key be applied.
                  if (theKey != null && theKey.equals(_selectedKey)) {
							_selectedKey = null;
                  }
                  view().removeNode(findNodeByKey(theKey));
                  break;
               case 32:  //port properties changed
                  // if the object being passed in is a Key, then...
                  if (theKey instanceof IKey)
                  {
                     // find node that is being changed
                     MutableTreeNode portNode = findNodeByKey(theKey);
                     if (portNode != null){
                        // assign the DeviceNode which is portNode's Parent to node
                        DeviceNode node = (DeviceNode)portNode.getParent();
                        // get the key for the parent device node
                        theKey = node.getKey();
                        IPropertyCollection props = (mDeviceList.getManagedDevice(theKey).getPropertyCollection());
                        //Create DeviceRow for the node
                        DeviceRow newRow = createDeviceRow(props, theKey);
                        if (newRow != null){
                           // get the devicenode in the tree corresponding to the property collection
                           DefaultMutableTreeNode currentNode = findNodeByKey(theKey);
                           if (currentNode != null){
                              // replace it with a new DeviceNode with the new device row
                              // create a node for the row, and add it to the list
                              ManagedDevice md = mDeviceList.getManagedDevice(theKey);
                              view().replaceNode(currentNode, new DeviceNode(newRow, md.getDeviceType()));
                           }
                        }
                     }
                  }
                  break;
               case 102: // Selection changed
                 // _selectedKey is set before selectNode, so the tree listener sees an equal key
                 // and does not publish the selection again.
                 if (theKey != null && !theKey.equals(_selectedKey)) {
                    MutableTreeNode node = findNodeByKey(theKey);
                    if (node != null) {
                       _selectedKey = theKey;
                       view().selectNode(node);
                    }
                 }
            }
         }
         });
      }
   }

   private class MyTreeSelectionListener implements TreeSelectionListener
   {
      /**
       * Publishes a single new selection to DeviceStateManager with code 102, the same code
       * handled in the event handler; multiple selection publishes nothing.
       */
      public void valueChanged(TreeSelectionEvent e) {
         // Do not handle selection if more than 1 is selected
         if (view().getSelectionCount() > 1) {
            return;
         }
         TreePath path = e.getNewLeadSelectionPath();
         if (path != null) 
         {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
            if ( node instanceof EntityNode )
            {
               Object theKey = ((EntityNode)node).getKey();     
               // A null key, such as the root's, or a repeat of the current key is ignored.
               if (theKey != null && !theKey.equals(_selectedKey)) {
                  _selectedKey = theKey;
                  DeviceStateManager.getInstance().setDeviceStateChange(_selectedKey, 102);
               }
            }
         }
      }
   }
   
   /**
    * Linear search that returns the first match in depth-first (postorder) order, or null for a
    * null key or no match. children() does not trigger DeviceNode's lazy load, so ports not yet
    * created are not found.
    */
   private DefaultMutableTreeNode findNodeByKey(Object nodeKey)
   {
      if (nodeKey == null) {
         return null;
      }
      DefaultMutableTreeNode root = (DefaultMutableTreeNode)view().getRoot();
   
      EntityNode next;
      for (Enumeration e = root.depthFirstEnumeration(); e.hasMoreElements(); ) 
      {
         // The cast relies on every node under the view's root being an EntityNode, which holds
         // for trees built by _initGraphData.
         next = (EntityNode)e.nextElement();
         if ((next.getKey() != null) && (next.getKey().equals(nodeKey))) 
         {
            return next;
         }
      }      
      return null;
   }  

	/* 
		Access methods for searching
	*/
   //return List of DeviceRow and PortRow
	public List getDeviceRows() {
      // Breadth-first, so device rows are listed before any port rows; only nodes already created
      // are visited, and only IEntity user objects are kept.
      List rows = new ArrayList();
      for (Enumeration e = view().getModel().breadthFirstEnumeration(); e.hasMoreElements(); ) {
         Object row = ((DefaultMutableTreeNode)e.nextElement()).getUserObject();
         if (row instanceof IEntity) {
            rows.add(row);
         }
      }
      return rows;
	}
	
	public Map toKeyMap(List rows) {
		// On duplicate keys, the later row in the list replaces the earlier one.
		Map map = new HashMap();
		int len = rows.size();
		for (int i=0; i<len; i++) {
			IEntity row = (IEntity)rows.get(i);
			Object key = row.getKey();
			map.put(key, row);
		}
		return map;
	}
	
	public boolean isMatchedRow(Object row, String searchString) {
		// Only column text is upper-cased, so a match ignores case only when searchString is
		// already upper case, e.g. "SW" finds "switch1". The columns scanned are DeviceRow's
		// KEY_NAMES for device rows and PortRow's otherwise; a null or non-IListTableRow row gives
		// false.
		if (row != null && row instanceof IListTableRow) {	
			IListTableRow r = (IListTableRow)row;
			boolean hit = false;
         int nCols = (row instanceof DeviceRow ? DeviceRow.KEY_NAMES.length : PortRow.KEY_NAMES.length);
			for (int c=0; c<nCols; c++) {
				Object o = r.getColumnValue(c);
				if (o != null) {
					String s = r.getColumnValue(c).toString().toUpperCase();
					if (s != null && s.indexOf(searchString) >= 0) {
						hit = true;
                  break;
					}
				}
			}
			return hit;
		}
		else {
			return false;
		}
	}
	
	public Object getKeyForRow(Object row) {
      return (row instanceof IEntity ? ((IEntity)row).getKey() : null);
	}

   public Object getRowForKey(Object key) {
      DefaultMutableTreeNode node = findNodeByKey(key);
      return node != null ? node.getUserObject() : null;
   }

	public void selectNone() {
      view().clearSelection();
   }

	/**
	 * Selection goes through the row's key, so the node found is the one currently in the tree,
	 * not necessarily the object passed in.
	 */
	public void centerAndSelectRow(Object row) {
      final Object key = getKeyForRow(row);
      view().selectNode(findNodeByKey(key));
	}
   
   /**
    * Delegates to the view, so the export shows the view's current rows and columns.
    */
   public String exportAsCSV() {
      return view().exportAsCSV();
   }
   
  /**
   * Bound to "editCopyDeviceList"; copies the view's current selection to the clipboard.
   */
  private static class DeviceListCopyAction extends AbstractAction {
		private final DeviceTreeController controller;
		private DeviceListCopyAction(DeviceTreeController controller) {
			this.controller = controller;
		}
		public void actionPerformed(ActionEvent e) {
         controller.view().copySelectionToClipboard();
		}
	}
	/**
	 * Bound to "editSelectAllDeviceList"; selects every row through the view.
	 */
	private static class DeviceListSelectAllAction extends AbstractAction {
		private final DeviceTreeController controller;
		private DeviceListSelectAllAction(DeviceTreeController controller) {
			this.controller = controller;
		}
		public void actionPerformed(ActionEvent e) {
         controller.view().selectAll();
		}
	}
}
