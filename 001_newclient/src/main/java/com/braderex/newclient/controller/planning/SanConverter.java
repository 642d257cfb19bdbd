/*
 * Fills a plan model from the managed SAN device graph and gives each plan node a position taken
 * from an earlier layout. setPlanData first gathers the property collections of the SAN devices,
 * minus type 2729, and lets GraphToPlanConverter copy the graph into the plan model. It then
 * copies layout positions onto the matching plan nodes and places the remaining ones. Finally it
 * scales every plan node's position by POSITION_SCALE_FACTOR.
 */
package com.braderex.newclient.controller.planning;

import com.braderex.common.coremodel.IKey;
import com.braderex.common.coremodeladapter.Graph;
import com.braderex.common.coremodeladapter.ManagedDevice;
import com.braderex.common.coremodeladapter.ManagedDeviceList;
import com.braderex.common.coremodeladapter.ManagedDeviceManager;
import com.braderex.common.planning.DefaultPlanNode;
import com.braderex.common.planning.DefaultPlanObject;
import com.braderex.common.planning.IPlanModel;
import com.braderex.common.planning.IPlanNode;
import com.braderex.common.planning.IPlanPort;
import com.braderex.common.planning.IPropertyContainer;
import com.braderex.common.sanutil.DeviceTypes;
import com.braderex.common.sanutil.IPropertyCollection;
import com.braderex.newclient.view.layout.positioning.Node;
import com.braderex.newclient.view.planning.DrawableDevice;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SanConverter {
  /**
   * Factor applied to all node positions at the end of setPlanData, which pulls the nodes
   * closer together.
   */
  private static final float POSITION_SCALE_FACTOR = .93f;


  /**
   * @param nodes the laid-out Nodes whose positions are copied into the plan.
   */
  public static void setPlanData(IPlanModel planModel, Collection nodes) {
    Graph graph = ManagedDeviceManager.getInstance().getGraph();
    ManagedDeviceList deviceList = ManagedDeviceManager.getInstance().getSanDeviceList();
    Set keySet = deviceList.getManagedDeviceKeys();
    List keyList = new ArrayList(keySet);
    // Maps each device key to its property collection; keys with no device, and devices of type
    // 2729, never go into it.
    Map displayProperties = new HashMap();
    IKey key;
	ManagedDevice dev = null;
    if (keyList != null) {

      for (int i = 0; i < keyList.size(); i++) {
        key = (IKey)keyList.get(i);

        if (key != null) {
          dev = deviceList.getManagedDevice(key);

          // Devices of type 2729 are left out of the plan.
          if (dev != null && dev.getDeviceType() != 2729)
            displayProperties.put(key, dev.getPropertyCollection());
        }

      }
    }

    // The returned map is read as device key to plan node, and every later step works from it.
    Map keyToNodeMap = GraphToPlanConverter.copyGraphToPlanModel
      (planModel, graph, displayProperties, DrawableDevice.class);

    IPlanNode node;
    IKey nodeKey;
    Point position;

    ArrayList unpositionedDevices = new ArrayList();

    // minX starts at 1000 and maxY at 0, so the x where the spare row starts is never above 1000:
    // laid-out x values of 1200 and 1500 still give minX 1000.
    int maxY = 0;
    int minX = 1000;

    Iterator it = nodes.iterator();

    while (it.hasNext()) {

      Node n = (Node) it.next();
      node = null;

        // A Node whose key has a plan node and a device still in the device list gets its layout
        // position stored as the Position property and counted in minX and maxY. If the device is
        // gone, the node is queued for placement instead; Nodes with no plan node are skipped.
        if (n != null) {
        nodeKey = (IKey) n.getKey();
        node = (IPlanNode)keyToNodeMap.get(nodeKey);

        if (node != null) {
          position = null;
			dev = deviceList.getManagedDevice(nodeKey);
			if (dev != null) {
          dev.getDeviceType();

          position = n.getPosition();
          minX = Math.min(minX, position.x);
          maxY = Math.max(maxY, position.y);   
          ((IPropertyContainer)node).setProperty("Position", position);
          } else
            unpositionedDevices.add(node);
        }

      } else if (node != null)
        unpositionedDevices.add(node);

    }

    // add nodes of type 2728 to the unpositioned list
    it = keyToNodeMap.keySet().iterator();

    // Every type 2728 plan node is queued, even one that already got a layout position, so the
    // loop below replaces that position.
    while (it.hasNext()) {
      nodeKey = (IKey)it.next();
      
      node = (IPlanNode) keyToNodeMap.get(nodeKey);
      String deviceTypeStr = 
        ((IPropertyCollection) node).getPropertyValue("DeviceType");
      int deviceType = DeviceTypes.getDeviceTypeFromIntString(deviceTypeStr);
      if (deviceType == 2728) {
        unpositionedDevices.add(node);
      }
    }

    it = unpositionedDevices.iterator();
    // count holds how many nodes have gone into the spare row, and sets each one's horizontal
    // offset.
    int count = 0;

    while (it.hasNext()) {
      node = (IPlanNode)it.next();
      String deviceTypeStr = 
        ((IPropertyCollection) node).getPropertyValue("DeviceType");
      int deviceType = DeviceTypes.getDeviceTypeFromIntString(deviceTypeStr);
      // A type 2728 node with ports goes to the right of its topmost
      // connected node; everything else is lined up below the layout.
      if (deviceType == 2728 && node.getPorts().size() > 0) {
        Iterator i = node.getPorts().iterator();
        IPlanPort port;
        IPlanNode adjacent;
        Point adjacentPosition;
        Point topMostPosition = null;
        while (i.hasNext()) {
          port = (IPlanPort)i.next();
          adjacent = port.getOtherNode();
          adjacentPosition = adjacent.getPosition();
          if (adjacentPosition == null)
            adjacentPosition = (Point)((DefaultPlanObject)adjacent).getProperty("Position");
          // The smallest y wins: neighbours at (100,400) and (300,200) place this node at
          // (450,200). A neighbour's position comes from getPosition, or failing that from the
          // Position property set above.
          if (adjacentPosition != null && (topMostPosition == null || adjacentPosition.y < topMostPosition.y)) {
            topMostPosition = new Point(adjacentPosition);
            topMostPosition.x += 150;
          }
        }
        node.setPosition(topMostPosition);
        ((IPropertyContainer)node).setProperty("Position", topMostPosition);
      } else {
        ((IPropertyContainer)node).setProperty("Position", new Point(minX + count * 80, maxY + 90));
        // Only row-placed nodes advance count, so they sit 80 apart in a row 90 below the lowest
        // laid-out node: with minX 40 and maxY 600 they go to (40,690), (120,690), (200,690)
        // before scaling.
        count++;
      }
    }


    // Scale down the positions some.
    Iterator iter = planModel.getNodes().iterator();

    // Every plan node is cast to DrawableDevice, and its Position property is multiplied by 0.93
    // and truncated, so (500,300) becomes (465,279); this needs every node to have got a Position
    // property above.
    while (iter.hasNext()) {
      DrawableDevice drawable = (DrawableDevice)iter.next();
      Point p = (Point)((DefaultPlanObject)drawable).getProperty("Position");
      ((DefaultPlanNode)drawable).setPosition((int)(p.x * POSITION_SCALE_FACTOR),
                                              (int)(p.y * POSITION_SCALE_FACTOR));
    }

  }

}
