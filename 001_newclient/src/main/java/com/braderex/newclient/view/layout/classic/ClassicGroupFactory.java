package com.braderex.newclient.view.layout.classic;

import com.braderex.common.coremodeladapter.Edge;
import com.braderex.common.coremodeladapter.Graph;
import com.braderex.common.coremodeladapter.Vertex;
import com.braderex.common.debug.Debug;
import com.braderex.newclient.view.layout.LayoutEngine;
import com.braderex.newclient.view.layout.classic.domainmapping.IClassicLayoutProperties;
import com.braderex.newclient.view.layout.positioning.AbstractGroupFactory;
import com.braderex.newclient.view.layout.positioning.ConnectedSet;
import com.braderex.newclient.view.layout.positioning.IPortLocationFactory;
import com.braderex.newclient.view.layout.positioning.Link;
import com.braderex.newclient.view.layout.positioning.Node;
import com.braderex.newclient.view.layout.positioning.NodeName;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

// This class builds a grouping hierarchy of Node objects.
// The hierarchy starts with a top virtual node parent and has all other Node objects as its offspring.
// The nodes associated with Vertex objects from the graph are leaf nodes.
// Nodes created here for groups of leaf nodes may be applicationSpecific nodes, generatorNodes, uniqueGroups,
// or connectedSetGroups.
// applicationSpecific nodes are ones which are to be considered as groups regardless of any onscreen children,
//    and their membership is determined by the application.
// generatorNodes are specific leaf nodes whose presence indicates that a group should be generated.
// uniqueGroups are nodes which may obtain children from many places, and are not defined by any one connected set.
// connectedSetGroups are nodes generated or recognized in order to hold each connected set.

public class ClassicGroupFactory extends AbstractGroupFactory
{
   // Private constants --------------------------------------------------------

   private static final int _NO_OWNER_GROUP_SPECIFIED = -235;

   //Private instance variables

   private ClassicNodePool _nodePool;



   //Public Constructor
   public ClassicGroupFactory(LayoutEngine inLayoutEngine)
   {
      super(inLayoutEngine);
   }


   // Public methods -----------------------------------------------------------

   public void buildGroupingHierarchy(Graph inGraph)
   {
      ClassicNode topVirtualNode = null;

      // Later private steps read the pool through this field, so it must be set before them.
      _nodePool = (ClassicNodePool)getLayoutEngine().getNodePool();
      ArrayList nodes = _buildLeafNodes(inGraph);
      _nodePool.setLeafNodes(nodes);

      HashMap links = _buildLeafLinks(inGraph);
      LayoutEngine layoutEngine = getLayoutEngine();
      layoutEngine.setLinkHashMap(links);
      // Counts both directions, and a link counts itself, so every link gets at least 1. For
      // example, three links between A and B each get 3.
      _setLinkMultiplicity();

      Object applicationSpecificInfo = null;
      // This class name is also the value compared against at 737 when a unique parent group would
      // be the top virtual node.
      topVirtualNode = new ClassicNode("TopVirtualNodeClassicLayoutProperties", applicationSpecificInfo, layoutEngine);
      _nodePool.setTopVirtualNode(topVirtualNode);

      // Ports are created from each leaf's link list, so links must be attached before
      // _createPorts runs.
      _addLinksToLeafNodes();
      _createPorts();

      ArrayList connectedSets = _buildConnectedSets();
      getLayoutEngine().setConnectedSets(connectedSets);

      // Connected sets are reconciled before any group node exists, because the group generation
      // type, owner group type and parent class name lookups all pick their isolated or connected
      // variant by asking whether a node is in a layout connected set.
      _reconcileLayoutConnectedSetsWithDiscoveredConnectedSets(inGraph);

      // Discovered and persisted groups get parents first. The layout-generated pass only
      // generates groups for nodes that still have no parent, so nodes placed here are walked past
      // rather than regrouped.
      _buildDiscoveredOrPersistedGroupNodes(inGraph);

      // Runs after the discovered groups are built. Those group nodes are left without a parent,
      // and the upward walk from their leaves reaches them and generates their parents in turn.
      _buildLayoutGeneratedGroupNodes();

      _verifyGroupingHierarchy();
   }

   // Private methods -----------------------------------------------------------

   // All of the Vertex objects are translated to Node leaf objects.
   private ArrayList _buildLeafNodes(Graph inGraph)
   {
      Vector vertices = inGraph.getVertices();
      Iterator vertexIterator = vertices.iterator();
      ArrayList leafNodes = new ArrayList();

      //Create and add on port-less nodes for all those in the graph, one by one, with
      //their appropriate layoutProperties.

      while (vertexIterator.hasNext())
      {
         Vertex vertex = (Vertex)vertexIterator.next();
         // Group vertices are skipped here; they become nodes in
         // _buildDiscoveredOrPersistedGroupNodes.
         if (vertex.isGroupVertex()) continue;    //Nodes are created for groups in a later pass

         String layoutPropertiesClassName;
         Method layoutPropertiesMapperMethod = _getLayoutPropertiesMapperMethod();

         // Get the layout properties (i.e. class name) corresponding to the Vertex.
         layoutPropertiesClassName = _getLayoutPropertiesClassNameForVertex(vertex, layoutPropertiesMapperMethod);

         // A null class name also results when the reflective mapper call fails, so such vertices
         // are skipped as well.
         if (layoutPropertiesClassName == null) continue;    // a Vertex with no mapping does not belong in the graph

         Object applicationSpecificInfo = _getApplicationSpecificInfo(layoutPropertiesClassName);
         ClassicNode node = new ClassicNode(vertex, layoutPropertiesClassName, applicationSpecificInfo, getLayoutEngine());
         leafNodes.add(node);
      }

      return leafNodes;
   }

   // All of the Edge objects are translated to Link objects.
   private HashMap _buildLeafLinks(Graph inGraph)
   {
      Vector edges = inGraph.getEdges();
      Iterator edgeIterator = edges.iterator();
      HashMap links = new HashMap();

      //Add links, one by one, keyed by their link key.
      while (edgeIterator.hasNext())
      {
         Edge edge = (Edge)edgeIterator.next();
         Link link = new Link(edge, getLayoutEngine());
         // Edges producing the same link key overwrite each other, so only the last one is kept.
         links.put(link.getKey(), link);
      }

      return links;
   }

   // The appropriate Link objects are added to each leaf node.
   private void _addLinksToLeafNodes()
   {
      Collection leafNodes = _nodePool.getLeafNodes();
      Iterator leafNodeIterator = leafNodes.iterator();

      HashMap linkHashMap = getLayoutEngine().getLinkHashMap();
      Collection links = linkHashMap.values();

      Collection linksToRemove = new ArrayList();

      while (leafNodeIterator.hasNext())
      {
         Node leafNode = (Node) leafNodeIterator.next();
         ArrayList linkList = new ArrayList();
         Iterator linkIterator = links.iterator();
         while (linkIterator.hasNext())
         {
            Link link = (Link) linkIterator.next();

            // Links with a missing end are dropped from the link map, not just from this node.
            // They are only collected while leaf nodes exist, so with no leaves none are removed.
            if (link.getNode1() == null || link.getNode2() == null)
            {
               linksToRemove.add(link);
               continue;
            }

            if (leafNode == link.getNode1() || leafNode == link.getNode2()) linkList.add(link);
         }
         leafNode.setLinks(linkList);
      }
      // removeAll on the values view deletes those entries from the map the view came from. It
      // runs after the loops because removing during iteration would throw
      // ConcurrentModificationException. Duplicates collected once per leaf are harmless.
      links.removeAll(linksToRemove);
   }

   // The appropriate ClassicPortLocation objects are created for each leaf node.
   private void _createPorts()
   {
      Collection leafNodes = _nodePool.getLeafNodes();
      Iterator leafNodeIterator = leafNodes.iterator();

      while (leafNodeIterator.hasNext())
      {
         ArrayList ports = new ArrayList();

         Node leafNode = (Node) leafNodeIterator.next();
         Collection links = leafNode.getLinks();
          Iterator linkIterator = links.iterator();
          while (linkIterator.hasNext())
         {
            Link link = (Link)linkIterator.next();
            int portIndex = link.getPortIndex(leafNode);
            IPortLocationFactory portLocationFactory =
                         leafNode.getLayoutEngine().getPortLocationFactory();
            // The same port index selects both the link end and the vertex port whose key names
            // the port.
            ClassicPortLocation port = (ClassicPortLocation) portLocationFactory.createNewPortLocation(leafNode,link,portIndex,leafNode.getVertex().getVertexPort(portIndex).getKey());
            ports.add(port);
         }
         leafNode.setPorts(ports);
      }
   }


   // Determine the multiplicity of each Link object (the number of links between a pair of nodes).
   private void _setLinkMultiplicity()
   {
      HashMap linkHashMap = getLayoutEngine().getLinkHashMap();
      Collection links = linkHashMap.values();
      Iterator linkIterator = links.iterator();
      while (linkIterator.hasNext())
      {
         Link link = (Link) linkIterator.next();
         int multiplicity = 0;
         Node node1 = link.getNode1();
         Node node2 = link.getNode2();
         Iterator otherLinkIterator = links.iterator();
         while (otherLinkIterator.hasNext())
         {
            Link otherLink = (Link) otherLinkIterator.next();
            // Endpoint comparison is by identity and ignores direction; this is quadratic in the
            // number of links.
            if ((otherLink.getNode1() == node1 && otherLink.getNode2() == node2) ||
                (otherLink.getNode1() == node2 && otherLink.getNode2() == node1)) multiplicity++;
         }
         link.setMultiplicity(multiplicity);
      }
   }

   // Determine all the connected sets
   private ArrayList _buildConnectedSets()
   {
      ArrayList connectedSetList = new ArrayList();

      HashMap linkHashMap = getLayoutEngine().getLinkHashMap();
      Collection links = linkHashMap.values();
      Iterator linkIterator = links.iterator();

      // Builds sets incrementally from links. For example, links A-B, C-D, B-C first give {A,B}
      // and {C,D}, and the third link merges them into {A,B,C,D}. A node with no links is in no
      // set at this point.
      while (linkIterator.hasNext())
      {
         Link link = (Link)linkIterator.next();
         Node node1 = link.getNode1();
         Node node2 = link.getNode2();
         ConnectedSet connectedSetForNode1 = null;
         ConnectedSet connectedSetForNode2 = null;

         Iterator connectedSetIterator = connectedSetList.iterator();
         while (connectedSetIterator.hasNext())
         {
            ConnectedSet connectedSet = (ConnectedSet)connectedSetIterator.next();
            // Merging at 281 keeps each node in at most one set, so at most one set matches each
            // end.
            if (connectedSet.contains(node1))
            {
               connectedSetForNode1 = connectedSet;
            }
            if (connectedSet.contains(node2))
            {
               connectedSetForNode2 = connectedSet;
            }
         }

         // Now we have connectedSetForNode1 and connectedSetForNode2,
         // or both are null, meaning we must make a new one.

         if (connectedSetForNode1 == null && connectedSetForNode2 == null)
         {
            ConnectedSet newConnectedSet = new ConnectedSet();
            newConnectedSet.add(node1);
            newConnectedSet.add(node2);

            connectedSetList.add(newConnectedSet);
            continue;
         }
         else if (connectedSetForNode1 == null)
         {
            connectedSetForNode2.add(node1);
            continue;
         }
         else if (connectedSetForNode2 == null)
         {
            connectedSetForNode1.add(node2);
            continue;
         }
         else if (connectedSetForNode1 != connectedSetForNode2)
         {
            // Both nodes of this link have a connected set, but we have two
            // distinct ones;
            // combine all ConnectedSets into connectedSetForNode1.
            connectedSetForNode1.addAll(connectedSetForNode2);
            connectedSetList.remove(connectedSetForNode2);
            connectedSetForNode2 = null;
         }
      }

      return connectedSetList;
   }

   // The layout Connected Sets (built by the layout from connected components)
   // do not align with the Connected Sets discovered by the connector.
   // All of the layout connected sets are correct, but can be broken up and aligned.
   // All discovered connected sets are correct, but how might they apply to
   // the overall picture of connectivity in the layout?
   // Solution:
   // (1) Break up layout Connected Sets according to the discovered Connected Sets.
   // (2) Map the discovered Connected Sets to the newly created layout Connected Sets.
   // (3) Create layout Connected Sets for discovered Connected Sets that don't
   //     intersect with any layout Connected Sets.

   private void _reconcileLayoutConnectedSetsWithDiscoveredConnectedSets(Graph inGraph)
   {
      // Order matters. Splitting can leave several layout sets tagged with the same discovered
      // vertex, for instance when one discovered set spans two link-built sets, so the merge step
      // must run last to combine them.
      _reconcileLayoutConnectedSets(inGraph);
      _createLayoutConnectedSetForEachSingleElementDiscoveredConnectedSet(inGraph);
      _mergeConnectedSetsWithSameDiscoveredVertex(inGraph);
   }

   // This method handles isolated nodes which have a discovered connected set
   // (which has only one key). This kind of discovered connected set should
   // create a corresponding layout connected set (which is made up of the
   // corresponding node for the key) only if there is not an existing parent
   // group (whether it is discovered or persisted).
   private void _createLayoutConnectedSetForEachSingleElementDiscoveredConnectedSet(Graph inGraph)
   {
      // Get the connected sets (actually groups) discovered by the connector.
      Collection discoveredConnectedSets = _getDiscoveredConnectedSets(inGraph);
      if (discoveredConnectedSets.size() == 0) return;

      // Get the Collection of connected sets which were created by the layout based on links.  (Note: we may add to this list)
      Collection layoutConnectedSets = getLayoutEngine().getConnectedSets();

         Iterator discoveredConnectedSetIterator = discoveredConnectedSets.iterator();

      outerloop:
         while (discoveredConnectedSetIterator.hasNext())
         {
         Vertex discoveredConnectedSet = (Vertex) discoveredConnectedSetIterator.next();
            Collection discoveredConnectedSetKeys = discoveredConnectedSet.getContainedKeys();

            // Only discovered sets with exactly one key describe an isolated node; larger ones
            // were handled by _reconcileLayoutConnectedSets.
            if (discoveredConnectedSetKeys.size() != 1) continue;

            ConnectedSet newLayoutConnectedSet = new ConnectedSet();

            Iterator discoveredVerticesIterator = discoveredConnectedSetKeys.iterator();
            Object isolatedVertexKey = discoveredVerticesIterator.next();

            // Unlinked nodes have a zero size links list.
            Node isolatedNode = null;
            Collection leafNodes = _nodePool.getLeafNodes();
            Iterator leafNodeIterator = leafNodes.iterator();
            while (leafNodeIterator.hasNext())
            {
               Node leafNode = (Node)leafNodeIterator.next();
               if (leafNode.getKey().equals(isolatedVertexKey)) 
               {
                  // A matching node with links is already in a link-built set. Breaking here
                  // leaves isolatedNode null, so this discovered set is skipped by the check
                  // below.
                  if (leafNode.getLinks() != null && leafNode.getLinks().size() != 0) break;
                  isolatedNode = leafNode;
               }
            }
            if (isolatedNode == null)
            {
               Debug.println(Debug.INFORMATIONAL, LayoutEngine.LAYOUT_TAG, "AN ISOLATED KEY IN A DISCOVERED CONNECTED SET DOES NOT HAVE A CORRESPONDING NODE");
               continue;
            }          

            // Check this isolated node to determine if it is already a member of a discovered or persisted group.
            Collection vertices = inGraph.getVertices();
         Iterator vertexIterator = vertices.iterator();
         while (vertexIterator.hasNext())
         {
            Vertex vertex = (Vertex) vertexIterator.next();
               // A node held by a discovered or persisted group gets its parent from
               // _buildDiscoveredOrPersistedGroupNodes, so it gets no layout connected set of its
               // own.
               if (vertex.isGroupVertex() && !vertex.isDiscoveredConnectedSet())
         {
               Collection childKeys = vertex.getContainedKeys();
               Iterator childKeyIterator = childKeys.iterator();

               while (childKeyIterator.hasNext())      
         {
                  Object childKey = childKeyIterator.next();
                  if (childKey.equals(isolatedNode.getKey())) 
         {
                     // The isolated node is a member of a discovered or persisted group.
                     Debug.println(Debug.INFORMATIONAL, LayoutEngine.LAYOUT_TAG, "AN ISOLATED KEY BELONGS TO A DISCOVERED OR PERSISTED GROUP");
         
                     continue outerloop;
      }
               }               
            }
         }

            // We now have an isolated node without a discovered or persisted group.
            newLayoutConnectedSet.add(isolatedNode);
            newLayoutConnectedSet.setDiscoveredVertex(discoveredConnectedSet);
            layoutConnectedSets.add(newLayoutConnectedSet);
      }         
   }

   // If one or more layout connected sets are broken into discovered connected sets,
   // then the layout connected sets are modified and new ones are created.
   // The discovered Connected Set is associated with each layout connected set.
   // If one discovered connected set matches up to nodes in multiple layout connected
   // sets, then matching nodes in each layout set are combined into a new common layout set.
   private void _reconcileLayoutConnectedSets(Graph inGraph)
   {
      ArrayList newConnectedSets = new ArrayList();

      // Get the connected sets (actually groups) discovered by the connector.
      Collection discoveredConnectedSets = _getDiscoveredConnectedSets(inGraph);
      if (discoveredConnectedSets.size() == 0) return;

      // Get the Collection of connected sets which were created by the layout based on links.  (Note: we may add to this list.)
      Collection layoutConnectedSets = getLayoutEngine().getConnectedSets();
      

      Iterator layoutConnectedSetIterator = layoutConnectedSets.iterator();
      while (layoutConnectedSetIterator.hasNext())
      {
         boolean foundADiscoveredConnectedSet = false;
         ArrayList newConnectedSetsForOriginalConnectedSet = new ArrayList();
         ArrayList nodesToRemoveFromOriginalConnectedSet = new ArrayList();
         ConnectedSet originalLayoutConnectedSet = (ConnectedSet)layoutConnectedSetIterator.next();
         // The first node found in a discovered set tags the whole layout set with it. Later nodes
         // in a different discovered set move to one new set per discovered set, and nodes in no
         // discovered set stay put. For example, {A,B,C} with X={A,C} and Y={B} becomes {A,C}
         // tagged X plus {B} tagged Y.
         Iterator nodeIterator = originalLayoutConnectedSet.iterator();
         while (nodeIterator.hasNext())
         {
            Node node = (Node)nodeIterator.next();
            Object layoutKey = node.getKey();
            Iterator discoveredConnectedSetIterator = discoveredConnectedSets.iterator();
            while (discoveredConnectedSetIterator.hasNext())
            {
               // If this node is in this connected set...
               Vertex discoveredConnectedSet = (Vertex)discoveredConnectedSetIterator.next();
               Collection discoveredConnectedSetKeys = discoveredConnectedSet.getContainedKeys();
               if (discoveredConnectedSetKeys.contains(layoutKey))
               {
                  // ...then this node has been found in a discovered connected set.
                  if (foundADiscoveredConnectedSet)
                  {
                     // A node in the same discovered set that tagged the original stays in the
                     // original set. getDiscoveredVertex is non-null here because the flag is only
                     // set after setDiscoveredVertex at 446.
                     if (originalLayoutConnectedSet.getDiscoveredVertex().getKey().equals(discoveredConnectedSet.getKey())) break;
                     ConnectedSet additionalConnectedSet = _getLayoutConnectedSet(newConnectedSetsForOriginalConnectedSet, discoveredConnectedSet);
                     if (additionalConnectedSet == null) // found none
                     {
                        additionalConnectedSet = new ConnectedSet();
                        additionalConnectedSet.add(node); // new
                        nodesToRemoveFromOriginalConnectedSet.add(node); // new
                        additionalConnectedSet.setDiscoveredVertex(discoveredConnectedSet);
                        newConnectedSetsForOriginalConnectedSet.add(additionalConnectedSet);
                     }
                     else
                     {
                        additionalConnectedSet.add(node); // old
                        nodesToRemoveFromOriginalConnectedSet.add(node); // old
                     }
                  }
                  else
                  {
                     originalLayoutConnectedSet.setDiscoveredVertex(discoveredConnectedSet);
                     foundADiscoveredConnectedSet = true;
                  }
                  // Only the first discovered connected set containing the node is used.
                  break;
               }
            }
         }
         // Removal and the appending at 457 wait until the iterations end, since changing a
         // collection while it is being iterated throws ConcurrentModificationException.
         originalLayoutConnectedSet.removeAll(nodesToRemoveFromOriginalConnectedSet);
         newConnectedSets.addAll(newConnectedSetsForOriginalConnectedSet);
      }
      layoutConnectedSets.addAll(newConnectedSets);
      getLayoutEngine().setConnectedSets(layoutConnectedSets);
   }

   private ConnectedSet _getLayoutConnectedSet(Collection inConnectedSets, Vertex inDiscoveredConnectedSet)
   {
      if (inConnectedSets == null || inConnectedSets.size() == 0) return null;
      Iterator connectedSetIterator = inConnectedSets.iterator();
      while (connectedSetIterator.hasNext())
      {
         ConnectedSet connectedSet = (ConnectedSet)connectedSetIterator.next();
         // Matches by discovered vertex key, not by identity; null or empty input returns null.
         if (connectedSet.getDiscoveredVertex().getKey().equals(inDiscoveredConnectedSet.getKey())) return connectedSet;
      }
      return null;
   }

   private void _mergeConnectedSetsWithSameDiscoveredVertex(Graph inGraph)
   {
      HashMap connectedSetHashMap = new HashMap();
      ArrayList connectedSetsToRemove = new ArrayList();

      // Get the Collection of connected sets which were created by the layout based on links.  (Note: we may add to this list.)
      Collection layoutConnectedSets = getLayoutEngine().getConnectedSets();

      Iterator layoutConnectedSetIterator = layoutConnectedSets.iterator();
      while (layoutConnectedSetIterator.hasNext())
      {
         ConnectedSet nextConnectedSet = (ConnectedSet)layoutConnectedSetIterator.next();
         Vertex discoveredSet = nextConnectedSet.getDiscoveredVertex();
         if (discoveredSet == null) continue;
         // The first layout set seen for each discovered vertex key absorbs every later set with
         // that key. Sets with no discovered vertex are never merged.
         if (connectedSetHashMap.containsKey(discoveredSet.getKey()))
         {
            ConnectedSet connectedSet = (ConnectedSet)connectedSetHashMap.get(discoveredSet.getKey());
            connectedSet.addAll(nextConnectedSet);
            connectedSetsToRemove.add(nextConnectedSet);
            continue;
         }
         connectedSetHashMap.put(discoveredSet.getKey(), nextConnectedSet);
      }

      // Now remove the redundant(ly emptied) connected sets.
      layoutConnectedSets.removeAll(connectedSetsToRemove);
   }

   /**
    * The result keeps the graph's vertex order.
    */
   private Collection _getDiscoveredConnectedSets(Graph inGraph)
   {
      Vector vertices = inGraph.getVertices();
      Iterator vertexIterator = vertices.iterator();
      ArrayList discoveredConnectedSets = new ArrayList();
      while (vertexIterator.hasNext())
      {
         Vertex vertex = (Vertex)vertexIterator.next();
         if (vertex.isDiscoveredConnectedSet()) discoveredConnectedSets.add(vertex);
      }
      return discoveredConnectedSets;
   }

   // Here we build groups from the discovered or persisted hierarchy.  Group vertices are made into groups
   // with children which match up with contained keys assigned by the
   // connector.
   private void _buildDiscoveredOrPersistedGroupNodes(Graph inGraph)
   {
      //Here identify vertices corresponding to groups and instantiate these as nodes.
      //Also, search the nodePool leafNodes for nodes which have a matching key,
      //then create a Node with a child list by reference to the Nodes found corresponding
      //to the group's contained keys (the keys used by discovery for children nodes).

      Vector vertices = inGraph.getVertices();
      Iterator vertexIterator = vertices.iterator();
      ArrayList groupList = new ArrayList();

      while (vertexIterator.hasNext())
      {
         Vertex vertex = (Vertex) vertexIterator.next();

         if (vertex.isGroupVertex())
         {
            String layoutPropertiesClassName;
            Method layoutPropertiesMapperMethod = _getLayoutPropertiesMapperMethod();

            // Get the layout properties (i.e. class name) corresponding to the Vertex.
            layoutPropertiesClassName = _getLayoutPropertiesClassNameForVertex(vertex, layoutPropertiesMapperMethod);
            if (layoutPropertiesClassName == null)
            {
               // A discovered connected set without a mapping is expected; it is represented by a
               // layout connected set instead, so only other group vertices are logged.
               if (!vertex.isDiscoveredConnectedSet())
               {
                  Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG, "NO LAYOUT PROPERTIES CLASS NAME FOR A VERTEX IN ClassicGroupFactory._buildDiscoveredOrPersistedGroupNodes()");
               }
               continue;    // a Vertex with no mapping does not belong in the graph
            }

            Object applicationSpecificInfo = _getApplicationSpecificInfo(layoutPropertiesClassName);
            ClassicNode node = new ClassicNode(vertex, layoutPropertiesClassName, applicationSpecificInfo, getLayoutEngine());

            // Children are matched by key against leaf nodes only, so a group vertex never gets
            // another group as its child here.
            _addChildrenAndSetParent(node);
            _setNameForGroup(node, null);
         }
      }
   }

   // This implementation creates Node's in the tree for cases where they
   // are generated by certain Node's (generator Node's), and for certain
   // Node's they are generated based on their membership in a ConnectedSet.
   // The tree arrangement of parents and children is built (or modified)
   // as Node's are built.  The logic for building/assigning discovered or
   // persisted group generated Node's looks for those Node's which do not have
   // a parent.  If that is the case, the Node tests whether or not it is
   // a generator Node.  If it is, a parent group Node is created, and if
   // not, association with a ConnectedSet is checked.  If it is part of
   // a ConnectedSet, the group object associated is found or generated.
   // This is all done in the _generateParentGroupAsRequired() method.

   private void _buildLayoutGeneratedGroupNodes()
   {
      _buildGroupsGeneratedByNodes();
      // Must follow _buildGroupsGeneratedByNodes, because this pass attaches the topmost ancestor
      // of each member leaf, and those ancestors are created by the node-generated pass.
      _buildGroupsGeneratedByConnectedSets();

      // Make sure the first virtual group is at the end of the childNodes list.
      Node topVirtualNode = _nodePool.getTopVirtualNode();
      Collection childrenNodes = topVirtualNode.getChildrenNodes();
      if (childrenNodes == null || childrenNodes.size() == 0) return;
      // The first child is moved behind all other children; with a single child the order is
      // unchanged.
      Node firstNode = (Node)childrenNodes.toArray()[0];

      // Do childrenNodes order modification:
      childrenNodes.remove(firstNode);
      childrenNodes.add(firstNode);
   }

   private void _verifyGroupingHierarchy()
   {
      Node topVirtualNode = _nodePool.getTopVirtualNode();
      _verifyChildrenNodes(topVirtualNode);
   }

   private boolean _verifyChildrenNodes(Node inParentNode)
   {
      Collection leafNodes = _nodePool.getLeafNodes();
      Collection parentChildCouplesToBeUnassigned = new ArrayList();

      // Children must be leaf nodes or must recurse to find children which are leaf nodes.
      Collection childrenNodes = inParentNode.getChildrenNodes();
      if (childrenNodes != null && childrenNodes.size() != 0)
      {
         boolean atLeastOneChildIsOK = false;
         Iterator childNodeIterator = childrenNodes.iterator();
         while (childNodeIterator.hasNext())
         {
            Node childNode = (Node) childNodeIterator.next();
            // A subtree is kept only if it reaches at least one leaf node of the pool. Group nodes
            // left without children are therefore detached.
            if (!_verifyChildrenNodes(childNode))
            {
               parentChildCouplesToBeUnassigned.add(inParentNode);
               parentChildCouplesToBeUnassigned.add(childNode);
               continue;
            }
            atLeastOneChildIsOK = true;
         }
         // Parent and child are stored as consecutive pairs and read back two at a time.
         // Unassigning waits until the child iteration ends.
         Iterator nodeIterator = parentChildCouplesToBeUnassigned.iterator();
         while (nodeIterator.hasNext())
         {
            Node parentToUnassign = (Node) nodeIterator.next();
            Node childToUnassign = (Node) nodeIterator.next();
            _unassignParenthood(parentToUnassign, childToUnassign);
         }
         return atLeastOneChildIsOK;
      }
      else
      {
         if (leafNodes.contains(inParentNode)) return true;
         return false;
      }
   }

   // This method implements the outer loop for group generation, which
   // walks upward from each leaf node through the layout node tree structure, in order to
   // put in all nodes resulting from the derivation of group objects from
   // the tree.  Group objects which are generated cause a node to be added
   // to the tree.
   private void _buildGroupsGeneratedByNodes()
   {
      String layoutPropertiesClassName;
      Collection leafNodes = _nodePool.getLeafNodes();

      Iterator leafNodeIterator = leafNodes.iterator();
      _getLayoutPropertiesMapperMethod();
      while (leafNodeIterator.hasNext())
      {
         Node childNode = (Node)leafNodeIterator.next();
         // Each step either climbs to an existing parent or creates or finds a parent for a
         // parentless node. The walk ends when a node has no layout properties class name or when
         // _generateParentGroupAsRequired returns null.
         while (childNode != null)
      {
         if (childNode.getParentNode() != null)
         {
            // It already has a parent - ergo, move up to the parent.
            childNode = childNode.getParentNode();
            continue;
         }

         // Handle the node if it has group positioning
            layoutPropertiesClassName = childNode.getLayoutPropertiesClassName();
         if (layoutPropertiesClassName == null)
         {
            break;
         }

         // Handle GroupGeneration by node and/or parent group membership if required and continue upward.
         childNode = _generateParentGroupAsRequired(childNode, layoutPropertiesClassName);
      }
   }
   }

   // This method is the heart of this class and handles the object generation/access details.
   private Node _generateParentGroupAsRequired(Node inChildNode, String inLayoutPropertiesClassName)
   {
      //Note: the method returns a node to continue upward from, or null
      //      to end the walk.

      String parentLayoutPropertiesClassName = null;
      Node groupNode = null;
      Node generator;
      int groupGenerationType;

      groupGenerationType = _getGroupGenerationType(inChildNode, inLayoutPropertiesClassName);

      switch (groupGenerationType)
      {
         case 235:
            int ownerGroupType;
            ownerGroupType = _getOwnerGroupTypeForChild(inChildNode, inLayoutPropertiesClassName);

            switch (ownerGroupType)
            {
               case -8733:
                  // Only nodes with no children list take this branch. The child is placed under
                  // the parent of the first connected leaf whose generation type is 236. That
                  // parent is created through the generator if it does not exist yet.
                  if (inChildNode.getChildrenNodes() == null)
                  {
                     generator = _getFirstConnectedLeafGenerator(inChildNode);

                     if (generator == null)
                     {
                        Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG,
                                      "COULD NOT GENERATE A GROUP FOR THE NODE: "
                                      + inChildNode.getName() + " WITH LAYOUT PROPERTIES: "
                                      + inChildNode.getLayoutPropertiesClassName()
                                      + " (SHOULD HAVE BEEN CONNECTED TO A GROUP GENERATOR).");
                        break;
                     }

                     groupNode = generator.getParentNode();
                     if (groupNode != null)
                     {
                        _assignParenthood(groupNode, inChildNode);
                        break;
                     }
                     else
                     {
                        Method layoutPropertiesMapperMethod = _getLayoutPropertiesMapperMethod();
                        String generatorLayoutPropertiesClassName;
                        generatorLayoutPropertiesClassName = _getLayoutPropertiesClassNameForVertex(generator.getVertex(), layoutPropertiesMapperMethod);
                        groupNode = _generateGroupAndAssignParenthoodForGenerator(generator, generatorLayoutPropertiesClassName);
                        _assignParenthood(groupNode, inChildNode);
                     }
                  }
                  break;
               case -8732:
                  break;
               // _getOwnerGroupTypeForChild returns this when the properties method yields null,
               // so a missing owner group adds no parent.
               case _NO_OWNER_GROUP_SPECIFIED:
                  break;
               default:
               Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG, "SHOULD NOT HAVE COME TO THIS DEFAULT CASE IN ClassicGroupFactory._generateParentGroupAsRequired() for ownerGroupType value: " + ownerGroupType);
               }
            break;
         case 236:
            // The upward walk only calls this for parentless nodes, so from there this test always
            // passes. It still matters because the value is also used as the generator marker in
            // _getFirstConnectedLeafGenerator.
            if (inChildNode.getParentNode() == null)
            {
               groupNode = _generateGroupAndAssignParenthoodForGenerator(inChildNode, inLayoutPropertiesClassName);
            }
            break;
         case 237:
            parentLayoutPropertiesClassName = _getLayoutPropertiesClassNameForParent(inChildNode, inLayoutPropertiesClassName);
            // Groups in this case are unique across the whole node pool, one per parent class
            // name. In the connected set case below they are unique only within one connected set.
            groupNode = _nodePool.getUniqueGroup(parentLayoutPropertiesClassName);
            if (groupNode == null)
            {
               // The top virtual node is never stored as a unique group. The child is attached to
               // it directly, and groupNode stays null, so the walk from this child ends here.
               if (parentLayoutPropertiesClassName.equals("TopVirtualNodeClassicLayoutProperties"))
               {
                  Node topVirtualNode = _nodePool.getTopVirtualNode();
                  _assignParenthood(topVirtualNode, inChildNode);
                  break;
               }

               Object applicationSpecificInfo = _getApplicationSpecificInfo(parentLayoutPropertiesClassName);
               groupNode = new ClassicNode(parentLayoutPropertiesClassName, applicationSpecificInfo, getLayoutEngine());

               _assignParenthood(groupNode, inChildNode);
               _setNameForGroup(groupNode, null);
               _nodePool.putUniqueGroup(parentLayoutPropertiesClassName, groupNode);
            }
            else
            {
               _assignParenthood(groupNode, inChildNode);
            }

            break;
         case 238:
            Collection connectedSetCollection = getLayoutEngine().getConnectedSets();
            Iterator connectedSetCollectionIterator = connectedSetCollection.iterator();

            ConnectedSet connectedSet = null;
            while (connectedSetCollectionIterator.hasNext())
            {
               connectedSet = (ConnectedSet) connectedSetCollectionIterator.next();
               if (connectedSet.contains(inChildNode)) break;
               connectedSet = null;
            }

            parentLayoutPropertiesClassName = _getLayoutPropertiesClassNameForParent(inChildNode, inLayoutPropertiesClassName);
            // One group per parent class name is kept in each connected set, so children of
            // different connected sets never share such a group.
            groupNode     = connectedSet.getUniqueGroup(parentLayoutPropertiesClassName);
            if (groupNode == null)
            {
               Object applicationSpecificInfo = _getApplicationSpecificInfo(parentLayoutPropertiesClassName);
               groupNode = new ClassicNode(parentLayoutPropertiesClassName, applicationSpecificInfo, getLayoutEngine());

               _assignParenthood(groupNode, inChildNode);
               _setNameForGroup(groupNode, null);
               connectedSet.putUniqueGroup(parentLayoutPropertiesClassName, groupNode);
            }
            else
            {
               _assignParenthood(groupNode, inChildNode);
            }

            break;
         default:
            Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG,
                          "SHOULD NOT HAVE COME TO THIS DEFAULT CASE IN ClassicGroupFactory._generateParentGroupAsRequired() for groupGenerationType value: "
                          + groupGenerationType);
            break;
      }

      return groupNode;
   }

   // Method to make sure tree/node structure is maintained.
   private void _assignParenthood(Node inParentNode, Node inChildNode)
   {
      inParentNode.addChildNode(inChildNode);
      inChildNode.setParentNode(inParentNode);
   }

   private void _unassignParenthood(Node inParentNode, Node inChildNode)
   {
      Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG,
                    "REMOVING CHILD NODE: " + inChildNode.getName() + " FROM PARENT NODE: " + inParentNode.getName());
      inParentNode.removeChildNode(inChildNode);
      // A child already reassigned to another parent keeps that parent.
      if (inChildNode.getParentNode() == inParentNode) inChildNode.setParentNode(null);
   }

   // This method generates a group node when the generator node and layout properties (class) are determined.
   private Node _generateGroupAndAssignParenthoodForGenerator(Node inGeneratorNode, String inLayoutPropertiesClassName)
   {
      // Get the layout properties (i.e. class name) for the group generated by the generator node.
      String parentLayoutPropertiesClassName = _getLayoutPropertiesClassNameForParent(inGeneratorNode, inLayoutPropertiesClassName);
      Object applicationSpecificInfo = _getApplicationSpecificInfo(parentLayoutPropertiesClassName);
      ClassicNode groupNode = new ClassicNode(parentLayoutPropertiesClassName, applicationSpecificInfo, getLayoutEngine());

      _assignParenthood(groupNode, inGeneratorNode);
      // Marks the generator so it is recognized as one after its group exists.
      inGeneratorNode.setGroupGenerator(true);
      _setNameForGroup(groupNode, inGeneratorNode);

      return groupNode;
   }

   private Node _getFirstConnectedLeafGenerator(Node inLeafNode)
   {
      // The first connected leaf in getConnectedLeafNodes order whose type is 236 wins.
      Collection connectedNodes = inLeafNode.getConnectedLeafNodes();
      Iterator nodeIterator = connectedNodes.iterator();
      String layoutPropertiesClassName;
      int groupGenerationType;

      while (nodeIterator.hasNext())
      {
         Node node = (Node)nodeIterator.next();
         layoutPropertiesClassName = node.getLayoutPropertiesClassName();
         groupGenerationType = _getGroupGenerationType(node, layoutPropertiesClassName);
         if (groupGenerationType == 236)
         {
            return node;
         }
      }
      return null;
   }

   // This method builds a group node for each connected set and attaches the top nodes of its members' trees to it.
   private void _buildGroupsGeneratedByConnectedSets()
   {
      Collection  leafNodes;
      leafNodes = _nodePool.getLeafNodes();

      Collection connectedSetCollection = getLayoutEngine().getConnectedSets();
      Iterator   connectedSetCollectionIterator   = connectedSetCollection.iterator();

      Iterator   leafNodeIterator;

      while (connectedSetCollectionIterator.hasNext())
      {
         ConnectedSet connectedSet   = (ConnectedSet) connectedSetCollectionIterator.next();
         Object applicationSpecificInfo = _getApplicationSpecificInfo("FabricClassicLayoutProperties");

         Vertex discoveredConnectedSet = connectedSet.getDiscoveredVertex();
         ClassicNode connectedSetNode = null;
         if (discoveredConnectedSet != null)
      connectedSetNode = new ClassicNode(discoveredConnectedSet, "FabricClassicLayoutProperties", applicationSpecificInfo, getLayoutEngine());
         else
            connectedSetNode = new ClassicNode("FabricClassicLayoutProperties", applicationSpecificInfo, getLayoutEngine());

         Node topVirtualNode = _nodePool.getTopVirtualNode();
         // Every connected set gets a fabric group under the top virtual node, even if none of its
         // members end up in it. _verifyGroupingHierarchy prunes such empty groups afterwards.
         _assignParenthood(topVirtualNode, connectedSetNode);

         leafNodeIterator   = leafNodes.iterator();
         while (leafNodeIterator.hasNext())
         {
            Node leafNode   = (Node) leafNodeIterator.next();
            if (connectedSet.contains(leafNode))
            {
               //Find the topmost node of the tree which contains the leaf node and
               //assign it to the connected group node (providing it is neither the
               //leaf node itself nor the top virtual node).
               Node parentNode = leafNode;
               while (parentNode.getParentNode() != null) parentNode = parentNode.getParentNode();
               // A member leaf with no parent stays out of the fabric group. A tree already
               // attached to an earlier connected set's node now climbs to the top virtual node
               // and is skipped. A tree spanning two connected sets therefore goes only to the
               // first one processed.
               if (parentNode != leafNode && parentNode != topVirtualNode) _assignParenthood(connectedSetNode, parentNode);
            }
         }
         _setNameForGroup(connectedSetNode, null);
      }
   }

   // This method adds the children Node objects to the parent Node object
   private void _addChildrenAndSetParent(Node inNode)
   {
      List childrenKeys = inNode.getVertex().getContainedKeys();
      Iterator keyIterator = childrenKeys.iterator();
      Collection leafNodes = _nodePool.getLeafNodes();

      ArrayList childrenNodes = new ArrayList();

      // do a linear search of all leaf node keys for those matching group children
      // and make a list of children nodes to be added to the parent node
      while (keyIterator.hasNext())
      {
         Object key = keyIterator.next();
         Iterator leafNodeIterator = leafNodes.iterator();
         while (leafNodeIterator.hasNext())
         {
            Node potentialChildNode = (Node)leafNodeIterator.next();
            if (key.equals(potentialChildNode.getKey()))
            {
               _assignParenthood(inNode, potentialChildNode);
               childrenNodes.add(potentialChildNode);
            }
         }
      }
      // The list set here holds the matched leaves in contained-key order. A key listed twice adds
      // its leaf twice.
      inNode.setChildrenNodes(childrenNodes);
   }

   // Method to construct the Name of a Group
   private void _setNameForGroup(Node inGroupNode, Node inGeneratorNode)
   {
      // Names are assigned once, so an earlier name, including one based on a generator, is never
      // replaced.
      if (inGroupNode.getName() != null) return;

      int nameFormat = ClassicUtilities.getInstance().getNameFormat(inGroupNode);
      String prefix = null;
      NodeName nodeName = null;

      switch (nameFormat)
      {
         case 3253:
            break;
      case 3255:
         prefix = ClassicUtilities.getInstance().getNamePrefix(inGroupNode);
         nodeName = new NodeName(prefix, inGroupNode);
         inGroupNode.setName(nodeName);
         break;
      case 3256:
         prefix = ClassicUtilities.getInstance().getNamePrefix(inGroupNode);
         // Only _generateGroupAndAssignParenthoodForGenerator passes a generator node; every other
         // caller passes null.
         nodeName = new NodeName((prefix + "\n" + inGeneratorNode.getName()), inGroupNode);
         inGroupNode.setName(nodeName);
         break;
      default:
         Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG,
                       "SHOULD NOT HAVE COME TO THIS DEFAULT CASE IN ClassicGroupFactory._setNameForGroup() for nameFormat value: "
                       + nameFormat);
         break;
      }
   }

   private Object _getApplicationSpecificInfo(String inLayoutPropertiesClassName)
   {
      //Here we find the application key:
      //get the layout properties object and class for the given class name,
      //then call its getApplicationKey method reflectively.

      //First get the method and class:
      IClassicLayoutProperties layoutPropertiesObject = ClassicUtilities.getInstance().getLayoutPropertiesObject(inLayoutPropertiesClassName);
      Class layoutPropertiesClass = ClassicUtilities.getInstance().getLayoutPropertiesClass(inLayoutPropertiesClassName);
      Class[] methodParameters = null;
      Method applicationKeyMethod = null;

      try
      {
         // A null parameter type array is treated as empty, so this looks up the no-argument
         // getApplicationKey. Failures are logged and the info stays null.
         applicationKeyMethod = layoutPropertiesClass.getMethod("getApplicationKey", methodParameters);
      }
      catch (Exception e)
      {
         Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG,
                       "A METHOD NAME OR SIGNATURE MAY HAVE BEEN CHANGED (message #1 from Node._getApplicationKey()");
      }

      Object applicationSpecificInfo = null;
      try
      {
         applicationSpecificInfo = applicationKeyMethod.invoke(layoutPropertiesObject, null);
      }
      catch (Exception e)
      {
         Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG,
                       "A METHOD NAME OR SIGNATURE MAY HAVE BEEN CHANGED (message #2 from Node._getApplicationKey()");
      }
      return applicationSpecificInfo;
   }

   // This method discovers which layout properties (a class name of a layout properties class) corresponds to a vertex.
   private String _getLayoutPropertiesClassNameForVertex(Vertex inVertex, Method inLayoutPropertiesMapperMethod)
   {
      Object[] parameters = {inVertex};
      String layoutPropertiesClassName = null;
      try
      {
         // The mapper method is static, so it is invoked with a null target. Any failure is logged
         // and yields null, which callers treat as an unmapped vertex.
         layoutPropertiesClassName = (String)inLayoutPropertiesMapperMethod.invoke(null, parameters);
      }
      catch (Exception e)
      {
         Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG, "A METHOD NAME OR SIGNATURE MAY HAVE BEEN CHANGED (message from ClassicGroupFactory._getLayoutPropertiesClassNameForVertex()");
      }
      return layoutPropertiesClassName;
   }

   // This method determines how groups are generated upon this Node.
   private int _getGroupGenerationType(Node inNode, String inLayoutPropertiesClassName)
   {
      IClassicLayoutProperties layoutPropertiesObject =
         ClassicUtilities.getInstance().getLayoutPropertiesObject(inLayoutPropertiesClassName);
      Class layoutPropertiesClass =
         ClassicUtilities.getInstance().getLayoutPropertiesClass(inLayoutPropertiesClassName);
      Class[] methodParameters = null;
      Method groupGenerationMethod = null;
      try
      {
         // The isolated variant is used only when the node is not a connected group node and
         // belongs to no layout connected set; otherwise the connected variant is used.
         if (!inNode.isConnectedGroupNode() && !_connectedSetContains(inNode))
         {
            groupGenerationMethod = layoutPropertiesClass.getMethod("groupGenerationWhenIsolated", methodParameters);
         }
         else
         {
            groupGenerationMethod = layoutPropertiesClass.getMethod("groupGenerationWhenConnected", methodParameters);
         }
      }
      catch (Exception e)
      {
         Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG,
                       "A METHOD NAME OR SIGNATURE MAY HAVE BEEN CHANGED (message #1 from ClassicGroupFactory._getGroupGenerationType()");
      }

      Integer groupGeneration = null;
      try
      {
         groupGeneration = (Integer)groupGenerationMethod.invoke(layoutPropertiesObject, null);
      }
      catch (Exception e)
      {
         Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG,
                       "A METHOD NAME OR SIGNATURE MAY HAVE BEEN CHANGED (message #2 from ClassicGroupFactory._getGroupGenerationType()");
      }

      // The reflective call must yield an Integer for this unboxing to give the generation type.
      int groupGenerationType = groupGeneration.intValue();

      return groupGenerationType;
   }

   private boolean _connectedSetContains(Node inNode)
   {
      Collection connectedSetList = getLayoutEngine().getConnectedSets();
      Iterator   connectedSetListIterator   = connectedSetList.iterator();

      while (connectedSetListIterator.hasNext())
      {
         ConnectedSet connectedSet   = (ConnectedSet) connectedSetListIterator.next();
         if (connectedSet.contains(inNode)) return true;
      }

      return false;
   }

   // This method determines how one node owns groups which ultimately contain it as a leaf node
   // in the node pool, based on the layout properties associated with itself.
   private int _getOwnerGroupTypeForChild(Node inNode, String inLayoutPropertiesClassName)
   {
      IClassicLayoutProperties layoutPropertiesObject =
         ClassicUtilities.getInstance().getLayoutPropertiesObject(inLayoutPropertiesClassName);
      Class layoutPropertiesClass =
         ClassicUtilities.getInstance().getLayoutPropertiesClass(inLayoutPropertiesClassName);
      Class[] methodParameters = null;

      Method ownerGroupMethod = null;
      try
      {
         if (!inNode.isConnectedGroupNode() && !_connectedSetContains(inNode))
         {
            ownerGroupMethod   = layoutPropertiesClass.getMethod("ownerGroupWhenIsolated", methodParameters);
         }
         else
         {
            ownerGroupMethod   = layoutPropertiesClass.getMethod("ownerGroupWhenConnected", methodParameters);
         }
      }
      catch (Exception e)
      {
         Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG,
                       "A METHOD NAME OR SIGNATURE MAY HAVE BEEN CHANGED (message #1 from ClassicGroupFactory._getOwnerGroupTypeForChild()");
      }

      Integer ownerGroup = null;
      try
      {
         ownerGroup = (Integer)ownerGroupMethod.invoke(layoutPropertiesObject, null);
      }
      catch (Exception e)
      {
         Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG,
                       "A METHOD NAME OR SIGNATURE MAY HAVE BEEN CHANGED (message #2 from ClassicGroupFactory._getOwnerGroupTypeForChild()");
      }

      // A null result, including one from a failed reflective call, maps to the constant handled
      // as a no-op in _generateParentGroupAsRequired.
      if (ownerGroup == null) return _NO_OWNER_GROUP_SPECIFIED;

      int ownerGroupType = ownerGroup.intValue();

      return ownerGroupType;
   }

   // This method determines what type of group is generated from one node, according
   // to the layout properties associated with itself.
   private String _getLayoutPropertiesClassNameForParent(Node inChildNode, String inLayoutPropertiesClassName)
   {
      IClassicLayoutProperties layoutPropertiesObject =
         ClassicUtilities.getInstance().getLayoutPropertiesObject(inLayoutPropertiesClassName);
      Class layoutPropertiesClass =
         ClassicUtilities.getInstance().getLayoutPropertiesClass(inLayoutPropertiesClassName);
      Class[] methodParameters = null;
      Method groupGeneratedMethod = null;
      try
      {
         if (!inChildNode.isConnectedGroupNode() && !_connectedSetContains(inChildNode))
         {
            groupGeneratedMethod = layoutPropertiesClass.getMethod("groupGeneratedWhenIsolated", methodParameters);
         }
         else
         {
            groupGeneratedMethod = layoutPropertiesClass.getMethod("groupGeneratedWhenConnected", methodParameters);
         }
      }
      catch (Exception e)
      {
         Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG,
                       "A METHOD NAME OR SIGNATURE MAY HAVE BEEN CHANGED (message #1 from ClassicGroupFactory._getLayoutPropertiesClassNameForParent()");
      }

      String layoutPropertiesClassName = null;
      try
      {
         layoutPropertiesClassName = (String)groupGeneratedMethod.invoke(layoutPropertiesObject, null);
      }
      catch (Exception e)
      {
         Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG,
                       "A METHOD NAME OR SIGNATURE MAY HAVE BEEN CHANGED (message #2 from ClassicGroupFactory._getLayoutPropertiesClassNameForParent()");
      }
      return layoutPropertiesClassName;
   }

   private Method _getLayoutPropertiesMapperMethod()
   {
      //Use reflection to get the desired class/method, which is called as a static
      //with a Vertex as a parameter to get back a String for a class to instantiate to find layoutProperties.

      String layoutPropertiesMapperClassName = ClassicUtilities.getInstance().getDomainMappingPath() + "LayoutPropertiesMapper";
      Class layoutPropertiesMapperClass = null;
      Class vertexClass = null;

      try
      {
         layoutPropertiesMapperClass = Class.forName(layoutPropertiesMapperClassName);
         vertexClass = Class.forName("com.braderex.common.coremodeladapter.Vertex");
      }
      catch (Exception e)
      {
         Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG,
                       "A CLASS NAME OR A PACKAGE NAME MAY HAVE BEEN CHANGED");
      }

      Class[] methodParameters = {vertexClass};
      Method layoutPropertiesMapperMethod = null;
      try
      {
         layoutPropertiesMapperMethod = layoutPropertiesMapperClass.getMethod("getLayoutPropertiesClass", methodParameters);
      }
      catch (Exception e)
      {
         Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG,
                       e.toString());
         Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG,
                       "A METHOD NAME OR SIGNATURE MAY HAVE BEEN CHANGED (message from ClassicGroupFactory._getLayoutPropertiesMapperMethod()");
      }

      return layoutPropertiesMapperMethod;
   }
}
