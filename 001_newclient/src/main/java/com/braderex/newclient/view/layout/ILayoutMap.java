package com.braderex.newclient.view.layout;

import com.braderex.common.coremodeladapter.Graph;
import com.braderex.newclient.framework.xul.IView;
import com.braderex.newclient.view.layout.positioning.Node;
import com.braderex.newclient.view.layout.positioning.Port;

import java.awt.event.ActionListener;
import java.util.Collection;

public interface ILayoutMap
  extends IView
{

  /**
   * Results of areExpanded, areRepresentedAsIcons, areHidden and areShowingPorts over the current
   * selection. The values only need to stay distinct from each other.
   */
  public static final int TRUE_FOR_ALL = 5232; // all selected nodes are true
  public static final int FALSE_FOR_ALL = 5233; // all selected nodes are false
  public static final int UNDETERMINED = 5234; // selected nodes are not consistently true or false


  /**
   * The engine this factory gives is only ready after the map has configured the factory, which is
   * why startLayout exists.
   */
  public abstract ILayoutEngineFactory getLayoutEngineFactory();

  // The map cannot be started until the factory has been set up for it, so clients should call
  // startLayout rather than getting the engine and starting it directly.
  public abstract void startLayout(Graph inGraph);


  public abstract Node getNode(Object inKey);


  public abstract Port getPort(Object inKey);


  public abstract Collection getSelectedNodes();


  public abstract Collection getSelectedPorts();


  /**
   * Replaces the selection. Listeners added with addSelectionListener watch selection changes.
   */
  public abstract void setSelectedNodes(Collection inNodes);


  public abstract void addSelectionListener(ActionListener inListener);


  /**
   * Each listener added here should later be removed through removeResizeListener.
   */
  public abstract void addResizeListener(ActionListener inListener);


  public abstract void removeResizeListener(ActionListener inListener);


  public abstract void setLayoutPopupDelegate(ILayoutPopupDelegate inDelegate);


  public abstract ILayoutPopupDelegate getLayoutPopupDelegate();


  public abstract void centerNodeAsIcon(Object inKey);


  public abstract void centerNode(Object inKey);


  public abstract void zoomToFit();


  public abstract void setZoomPercentage(int inPercent);
  public abstract int getZoomPercentage();


  public abstract void showTopLevels(int inNumberOfLevels);


  public abstract void showAllPorts(boolean showPorts);


  public abstract void showPorts(boolean showPorts);


  public abstract void showConnections(boolean showConnections);


  public abstract void expandSelectedNodes(boolean expand);


  public abstract void deleteNodes(Collection inKeys);


  public abstract void deleteNode(Object inKey);


  public boolean isToolTipEnabled();


  public void setToolTipEnabled(boolean b);

  // queries of map state

  public abstract int areExpanded();

  public abstract int areRepresentedAsIcons();

  public abstract int areHidden();

  public abstract int areShowingPorts();

}
