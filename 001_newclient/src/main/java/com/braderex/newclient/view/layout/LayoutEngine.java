/*
 * Holds every part a graph layout needs, grouped as layout state, positioning, link routing, GUI
 * and cached data, and exposes each through a plain getter and setter. Only startLayout does any
 * work: it records the graph and hands control to the sequencer. Callers must fill in the parts,
 * at least the sequencer, before calling startLayout. Fields are plain references with no locking
 * or copying: a setter stores the caller's object and a getter returns that same object.
 */
package com.braderex.newclient.view.layout;

import com.braderex.common.coremodeladapter.Graph;
import com.braderex.common.debug.DebugTag;
import com.braderex.newclient.view.layout.positioning.AbstractGroupFactory;
import com.braderex.newclient.view.layout.positioning.AbstractLayoutDirector;
import com.braderex.newclient.view.layout.positioning.AbstractLinkRoutingDirector;
import com.braderex.newclient.view.layout.positioning.AbstractPositionDirector;
import com.braderex.newclient.view.layout.positioning.AbstractResizeDirector;
import com.braderex.newclient.view.layout.positioning.AbstractSequencer;
import com.braderex.newclient.view.layout.positioning.ILayoutAssigner;
import com.braderex.newclient.view.layout.positioning.ILinkRouter;
import com.braderex.newclient.view.layout.positioning.INodePool;
import com.braderex.newclient.view.layout.positioning.INodePositioner;
import com.braderex.newclient.view.layout.positioning.INodeSizer;
import com.braderex.newclient.view.layout.positioning.INodeWidgets;
import com.braderex.newclient.view.layout.positioning.IPortLocationFactory;
import com.braderex.newclient.view.layout.positioning.IShowPortsLayout;
import com.braderex.newclient.view.layout.rendering.AbstractLayoutMouseListener;
import com.braderex.newclient.view.layout.rendering.ILayoutAnimator;
import com.braderex.newclient.view.layout.rendering.ILinkRenderer;
import com.braderex.newclient.view.layout.rendering.INodeRenderer;
import com.braderex.newclient.view.layout.rendering.IRendererDirector;
import com.braderex.newclient.view.layout.rendering.LayoutPanel;

import java.util.Collection;
import java.util.HashMap;

// LayoutEngine has all the pieces of a layout encapsulated in it: the tools (factories),
// options (data), and sequencer.  The LayoutEngine itself doesn't do anything, but rather
// hands the work to the sequencer it receives.
public class LayoutEngine
{

  /**
   * Created once when the class loads; it is public and static, so debug output from any class can
   * be filtered under the same layout tag.
   */
  public static final DebugTag LAYOUT_TAG = DebugTag.createDebugTag("layout", null);

  // layout state
  private String _domain;
  /**
   * Assigned only by startLayout, so it is null until the first start and afterwards holds the
   * graph of the most recent start; there is no setter for it.
   */
  private Graph _graph;
  /**
   * Has no initial value and stays null until setLinkHashMap is called; this class only stores and
   * returns it, never reading its entries.
   */
  private HashMap _linkHashMap;
  /**
   * Null until setConnectedSets is called; like the link map, this class holds it without looking
   * inside.
   */
  private Collection _connectedSets;
  // end layout state

  // positioning
  private AbstractSequencer _sequencer;

  private INodePool _nodePool;

  private AbstractGroupFactory _groupFactory;

  private ILayoutAssigner _layoutAssigner;

  private AbstractLayoutDirector _layoutDirector;

  private IPortLocationFactory _portLocationFactory;

  private AbstractResizeDirector _resizeDirector;

  // This calculates sizes for nodes depending on the renderings.  A rendered node exists on the
  // GUI, not the abstract graph.  The sizer can be coupled to a renderer factory.
  private INodeSizer _nodeSizer;

  private AbstractPositionDirector _positionDirector;

  private INodePositioner _nodePositioner;

  private IShowPortsLayout _showPortsLayout;

  private INodeWidgets _nodeWidgets;
  // end positioning

  // link routing
  private AbstractLinkRoutingDirector _linkRoutingDirector;

  private ILinkRouter _linkRouter;
  // end link routing

  // GUI
  private LayoutMap _layoutMap;

  private LayoutPanel _layoutPanel;

  private IRendererDirector _rendererDirector;

  private INodeRenderer _nodeRenderer;

  private ILinkRenderer _linkRenderer;

  private AbstractLayoutMouseListener _mouseListener;

  // any animation goes through this proxy interface so it can be swapped out
  private ILayoutAnimator _animator;
  // end GUI

  // cached data
  // The purpose of visualStateHashMap is to keep data around that must reflect the state of
  // nodes and links beyond one iteration of carrying out the sequencer's directions.  It
  // should not be cleared by sequencers or directors.
  private HashMap _visualStateHashMap = new HashMap();
  // end cached data

  private ILayoutEngineResourceLoader _resourceLoader;




  /**
   * Returns the graph passed to the latest startLayout, or null if the layout has never been
   * started.
   */
  public final Graph getGraph()
  {
    return _graph;
  }


  public final String getDomain()
  {
    return _domain;
  }


  /**
   * Only stores the name; nothing in this class reads the domain, so a change is seen only by
   * later callers of getDomain.
   */
  public final void setDomain(String inDomain)
  {
    _domain = inDomain;
  }


  public final AbstractSequencer getSequencer()
  {
    return _sequencer;
  }


  /**
   * The sequencer field is read on each startLayout, so replacing it between starts changes what
   * the next start runs; leaving it null makes startLayout throw NullPointerException.
   */
  public final void setSequencer(AbstractSequencer inSequencer)
  {
    _sequencer = inSequencer;
  }


  public final INodePool getNodePool()
  {
    return _nodePool;
  }


  public final void setNodePool(INodePool inNodePool)
  {
    _nodePool = inNodePool;
  }


  public final AbstractGroupFactory getGroupFactory()
  {
    return _groupFactory;
  }


  public final void setGroupFactory(AbstractGroupFactory inGroupFactory)
  {
    _groupFactory = inGroupFactory;
  }


  public final void setLayoutAssigner(ILayoutAssigner inLayoutAssigner)
  {
    _layoutAssigner = inLayoutAssigner;
  }


  public final AbstractLayoutDirector getLayoutDirector()
  {
    return _layoutDirector;
  }


  public final void setLayoutDirector(AbstractLayoutDirector inLayoutDirector)
  {
    _layoutDirector = inLayoutDirector;
  }


  public final IPortLocationFactory getPortLocationFactory()
  {
    return _portLocationFactory;
  }


  public final void setPortLocationFactory(
    IPortLocationFactory inPortLocationFactory
  )
  {
    _portLocationFactory = inPortLocationFactory;
  }


  public final AbstractResizeDirector getResizeDirector()
  {
    return _resizeDirector;
  }


  public final void setResizeDirector(AbstractResizeDirector inResizeDirector)
  {
    _resizeDirector = inResizeDirector;
  }


  public final INodeSizer getNodeSizer()
  {
    return _nodeSizer;
  }


  public final void setNodeSizer(INodeSizer inNodeSizer)
  {
    _nodeSizer = inNodeSizer;
  }


  public final AbstractPositionDirector getPositionDirector()
  {
    return _positionDirector;
  }


  public final void setPositionDirector(
    AbstractPositionDirector inPositionDirector
  )
  {
    _positionDirector = inPositionDirector;
  }


  public final INodePositioner getNodePositioner()
  {
    return _nodePositioner;
  }


  public final void setNodePositioner(INodePositioner inNodePositioner)
  {
    _nodePositioner = inNodePositioner;
  }


  public final IShowPortsLayout getShowPortsLayout()
  {
    return _showPortsLayout;
  }


  public final void setShowPortsLayout(IShowPortsLayout inShowPortsLayout)
  {
    _showPortsLayout = inShowPortsLayout;
  }


  public final INodeWidgets getNodeWidgets()
  {
    return _nodeWidgets;
  }


  public final void setNodeWidgets(INodeWidgets inNodeWidgets)
  {
    _nodeWidgets = inNodeWidgets;
  }


  public final AbstractLinkRoutingDirector getLinkRoutingDirector()
  {
    return _linkRoutingDirector;
  }


  public final void setLinkRoutingDirector(
    AbstractLinkRoutingDirector inLinkRoutingDirector
  )
  {
    _linkRoutingDirector = inLinkRoutingDirector;
  }


  public final ILinkRouter getLinkRouter()
  {
    return _linkRouter;
  }


  public final void setLinkRouter(ILinkRouter inLinkRouter)
  {
    _linkRouter = inLinkRouter;
  }


  public final LayoutMap getLayoutMap()
  {
    return _layoutMap;
  }


  /**
   * Stores the map reference without checks; this setter does nothing to link the engine back into
   * the map.
   */
  public final void setLayoutMap(LayoutMap inLayoutMap)
  {
    _layoutMap = inLayoutMap;
  }


  public final LayoutPanel getLayoutPanel()
  {
    return _layoutPanel;
  }


  public final void setLayoutPanel(LayoutPanel inLayoutPanel)
  {
    _layoutPanel = inLayoutPanel;
  }


  public final IRendererDirector getRendererDirector()
  {
    return _rendererDirector;
  }


  public final void setRendererDirector(
    IRendererDirector inRendererDirector
  )
  {
    _rendererDirector = inRendererDirector;
  }


  public final INodeRenderer getNodeRenderer()
  {
    return _nodeRenderer;
  }


  public final void setNodeRenderer(INodeRenderer inNodeRenderer)
  {
    _nodeRenderer = inNodeRenderer;
  }


  public final ILinkRenderer getLinkRenderer()
  {
    return _linkRenderer;
  }


  public final void setLinkRenderer(ILinkRenderer inLinkRenderer)
  {
    _linkRenderer = inLinkRenderer;
  }


  public final AbstractLayoutMouseListener getLayoutMouseListener()
  {
    return _mouseListener;
  }


  public final void setLayoutMouseListener(
    AbstractLayoutMouseListener inMouseListener
  )
  {
    _mouseListener = inMouseListener;
  }


  public final ILayoutAnimator getAnimator()
  {
    return _animator;
  }


  public final void setAnimator(ILayoutAnimator inAnimator)
  {
    _animator = inAnimator;
  }


  /**
   * Returns the live map, not a copy, and there is no setter, so the one map created with the
   * engine lasts for the engine's whole life. Entries put by any caller survive from one layout
   * run to the next, which is why sequencers and directors must not clear it.
   */
  public final HashMap getVisualStateHashMap()
  {
    return _visualStateHashMap;
  }


  public final ILayoutEngineResourceLoader getResourceLoader()
  {
    return _resourceLoader;
  }


  public final void setResourceLoader(
    ILayoutEngineResourceLoader inResourceLoader
  )
  {
    _resourceLoader = inResourceLoader;
  }


  public final HashMap getLinkHashMap()
  {
    return _linkHashMap;
  }


  /**
   * Replaces the reference outright; passing null makes getLinkHashMap return null again.
   */
  public final void setLinkHashMap(HashMap inLinkHashMap)
  {
    _linkHashMap = inLinkHashMap;
  }


  public final Collection getConnectedSets()
  {
    return _connectedSets;
  }


  /**
   * Stores the collection as given, so later changes the caller makes to it show through
   * getConnectedSets.
   */
  public final void setConnectedSets(Collection inConnectedSets)
  {
    _connectedSets = inConnectedSets;
  }


  /**
   * The graph is stored before the sequencer runs, so anything reading getGraph during the run
   * sees the new graph. Because the assignment comes first, a start with no sequencer set still
   * replaces the graph before throwing NullPointerException. A null graph is not rejected here and
   * is simply stored.
   */
  public void startLayout(Graph inGraph)
  {
    _graph = inGraph;
    // Called on the caller's thread, so startLayout returns only when the sequencer's startLayout
    // returns.
    _sequencer.startLayout();
  }


}
