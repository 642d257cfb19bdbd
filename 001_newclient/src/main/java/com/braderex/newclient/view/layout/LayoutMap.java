/*
 * Provides a Swing view that shows a node-and-link layout in a scrollable panel beside an optional
 * tree, and keeps the current selection of nodes, ports and links. Each constructor first fixes
 * the layout engine factory and its domain, then _initialize builds the nested cards (split view
 * versus full-size message, graph versus inline message), hands the LayoutPanel to the factory's
 * engine and creates the selection and listener lists. Most operations go through
 * _factory.getLayoutEngine() to its node pool, link map or sequencer, then ask the LayoutPanel to
 * refresh. Selection setters drop keys the engine no longer knows, unmark the old selection, mark
 * the new one and notify listeners with a plain ActionEvent.
 */
package com.braderex.newclient.view.layout;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.coremodeladapter.Graph;
import com.braderex.common.debug.Debug;
import com.braderex.common.gui.BradeRexImageManager;
import com.braderex.common.util.IResourceManager;
import com.braderex.newclient.common.IconManager;
import com.braderex.newclient.common.IconSet;
import com.braderex.newclient.framework.xul.XulView;
import com.braderex.newclient.view.layout.classic.ClassicLayoutEngineFactory;
import com.braderex.newclient.view.layout.classic.ClassicUtilities;
import com.braderex.newclient.view.layout.positioning.ConnectedSet;
import com.braderex.newclient.view.layout.positioning.Link;
import com.braderex.newclient.view.layout.positioning.Node;
import com.braderex.newclient.view.layout.positioning.NodeName;
import com.braderex.newclient.view.layout.positioning.Port;
import com.braderex.newclient.view.layout.rendering.AbstractLayoutKeyListener;
import com.braderex.newclient.view.layout.rendering.AbstractLayoutMouseListener;
import com.braderex.newclient.view.layout.rendering.LayoutPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

public class LayoutMap extends XulView
    implements ILayoutMap, IMiniMapFactory {
    /**
     * The domain comes from _DEFAULT_PACKAGE_NAME, which is read from the common resources once
     * when the class loads.
     */
    public LayoutMap() {
        _setLayoutEngineFactoryAndDomain(  // no factory given; use default
            null,
            _DEFAULT_PACKAGE_NAME
        );

        // Must follow the factory setup, because _initialize installs the resource loader on
        // _factory and builds the LayoutPanel from it.
        _initialize();
    }
    
    /**
     * Routes two named constraints away from the card layout: "tree" becomes the left side of the
     * split view and "toolBar" goes on the east edge of the graph panel. Any other constraint,
     * including the class-name keys _initialize uses for its cards, goes to the container as
     * usual.
     */
    @Override
    public void add(Component comp, Object constraints) {
        // Tested first because equals is called on the constraint itself; a null constraint falls
        // through to the normal add.
        if (constraints != null) {
          if (constraints.equals("tree")) {
            _userView.setLeftComponent(comp);
            return;
          }
          else if (constraints.equals("toolBar")) {
            _graphPanel.add(comp, BorderLayout.EAST);
            return;
          }
        }
        super.add(comp, constraints);
      }

    /**
     * Uses the given factory or, when it is null, the classic factory's shared instance, and sets
     * inDomain on it before the view is built.
     */
    public LayoutMap (
        ILayoutEngineFactory    inFactory,
        String                  inDomain) {
        ILayoutEngineFactory factory;

        if (inFactory == null) {
            factory = ClassicLayoutEngineFactory.getInstance( );
        } else {
            factory = inFactory;
        }

        _setLayoutEngineFactoryAndDomain(
            factory,
            inDomain
        );

        _initialize( );
    }    


    /**
     * Stores the factory, falling back to the classic shared instance on null, and sets its
     * domain; both constructors run this before _initialize, which needs _factory to be set.
     */
    private void _setLayoutEngineFactoryAndDomain (
        ILayoutEngineFactory    inFactory,
        String                  inDomain) {
        if (inFactory == null) {
            _factory = ClassicLayoutEngineFactory.getInstance( );
        } else {
            _factory = inFactory;
        }

        _factory.setDomain(inDomain);
    }



    /**
     * Builds everything in a fixed order: resource loader on the factory, scroll pane and
     * LayoutPanel, the cards, factory configuration, the selection and listener lists, then zoom
     * forwarding. _graphPanel, _userView and the message panels already exist here because field
     * initializers run before the constructor body.
     */
    private void _initialize( ) {
         
// Installed through the public setter so the loader is both kept in _resourceLoader and passed on
// to the factory.
setLayoutEngineResourceLoader (
            new ILayoutEngineResourceLoader( ) {

                // Supplies no images: every key yields null.
                public Image getImage(
                    String inKey
                ) {
                           return null;
                }



                // Icons are looked up by key in the shared image manager.
                public Icon getIcon(
                    String inKey
                ) {
                       return BradeRexImageManager.getInstance().getIcon(inKey);
                }



                public IconSet getIconSet(Object inKey) {
                    return IconManager.getIconSet(
                        inKey
                    );
                }
        });




        // keep the viewport background in line with the look-and-feel's window color
        _scrollPane =
            new JScrollPane( ) {
                public void updateUI() {
                    super.updateUI();
                    getViewport().setBackground(
                        UIManager.getColor("window")
                    );
                }
            };
            
        _layoutPanel =
            new LayoutPanel (
                this,
                _factory
            );

        // Left transparent so the viewport's window-colored background shows behind the drawing.
        _layoutPanel.setOpaque(
            false
        );
        
        // The engine and this view share the one LayoutPanel instance.
        _factory.getLayoutEngine( ).setLayoutPanel(
            _layoutPanel
        );
        
        // Makes the panel the scrolled view of the viewport.
        _scrollPane.getViewport( ).add(
            _layoutPanel,
            null
        );
        
        _graphPanel.add(_scrollPane);
        
        // With no layout manager, any child components of the panel keep the bounds they are given
        // instead of being rearranged.
        _layoutPanel.setLayout(
            null
        );
      
      // The map itself switches between two cards, the split view and the full-size message pane;
      // CardLayout shows the first card added, so the split view is visible at start.
      setLayout(
        new CardLayout()
      );

      // The right side has its own card layout: "graph" holds the scrolled map and "message" holds
      // a message that replaces only the graph; showGraph and showMessage switch between them.
      _rightContainer.add(_graphPanel, "graph");
      _rightContainer.add(new JScrollPane(_graphMessagePanel), "message");

        _userView.setRightComponent(_rightContainer);
        // Cards are keyed by the class name of their component, and the force-flag setters below
        // switch cards with the same keys.
        add(_userView, _userView.getClass().getName());

        add(_messageSP, _messageSP.getClass().getName());
      
      // Runs after the components exist but before the selection and listener lists below are
      // created.
      _factory.configureLayoutMap(
          this
      );
      
      // Start empty so the are* queries and showPorts have a collection to walk even before any
      // selection is set.
      _selectedNodeKeys         = new ArrayList( );
      _selectedPortKeys         = new ArrayList( );

      _goingAwayListeners       = new ArrayList( );
      _selectionListeners       = new ArrayList( );
      _resizeListeners          = new ArrayList( );
      _doubleClickListeners     = new ArrayList( );
      
      _layoutPanel.addPropertyChangeListener(
            "zoomFactor",
            new PropertyChangeListener( ) {
                // Calls the superclass firePropertyChange so the event goes out again with this
                // map as its source and the same name, old and new values.
                public void propertyChange(PropertyChangeEvent evt) {
                    // forward zoom changes to this component's listeners
                    LayoutMap.super.firePropertyChange(evt.getPropertyName(), evt.getOldValue(),
                            evt.getNewValue());       
                }
            }
        );
    }




    /**
     * Notifies each going-away listener, in add order, with an ActionEvent whose source is this
     * map, id 0 and an empty command; it returns quietly if the list was never created, and
     * listeners stay registered afterwards.
     */
    public void cleanUp( ) {
        if (
            _goingAwayListeners == null
        ) {
            return;
        }
        
        ActionEvent eventToFire =
            new ActionEvent (
                this,
                0,
                ""
            );
        
        Iterator i =
            _goingAwayListeners.iterator( );
            
        while (i.hasNext( )) {
            ActionListener l =
                (ActionListener)
                    i.next( );
            
            l.actionPerformed(
                eventToFire
            );
        }
    }



    public final ILayoutEngineFactory getLayoutEngineFactory( ) {
        return _factory;
    }



    /**
     * Replaces the loader and passes it on to the factory; _factory must already be set, which the
     * constructors ensure.
     */
    public void setLayoutEngineResourceLoader (
        ILayoutEngineResourceLoader    inLoader
    ) {
        _resourceLoader = inLoader;
        
        _factory.setResourceLoader(
            _resourceLoader
        );
    }
    /**
     * Package-visible holder for the popup delegate; null until a delegate is set.
     */
    ILayoutPopupDelegate _layoutPopupDelegate = null;
    
    public void setLayoutPopupDelegate(ILayoutPopupDelegate inLayoutPopupDelegate) {
        _layoutPopupDelegate = inLayoutPopupDelegate;
    }
    public ILayoutPopupDelegate getLayoutPopupDelegate() {
        return _layoutPopupDelegate;
    }

    
    /**
     * Starts false, so the panel is not registered with the shared tooltip manager until enabled.
     */
    private boolean toolTipEnabled = false;
    
    public boolean isToolTipEnabled() {
        return toolTipEnabled;
    }
    /**
     * Returns early when the value is unchanged, so the panel is never registered twice and no
     * event fires for a no-op. Otherwise registers or unregisters the LayoutPanel with the shared
     * ToolTipManager and fires "toolTipEnabled" with the old and new values.
     */
    public void setToolTipEnabled(boolean newValue) {
        if (toolTipEnabled == newValue) {
            return;
        }
        boolean oldValue = toolTipEnabled;
        toolTipEnabled = newValue;
        if (toolTipEnabled) {
            ToolTipManager.sharedInstance().registerComponent(_layoutPanel);
        } else {
            ToolTipManager.sharedInstance().unregisterComponent(_layoutPanel);
        }
        firePropertyChange("toolTipEnabled", oldValue, newValue);
    }


    
    /**
     * Hands the listener straight to the LayoutPanel; this map keeps no reference to it.
     */
    public void setLayoutKeyListener (
        AbstractLayoutKeyListener    inLayoutKeyListener
    ) {
        _layoutPanel.setLayoutKeyListener(
            inLayoutKeyListener
        );
    }
    
    
    
    /**
     * Hands the listener straight to the LayoutPanel; this map keeps no reference to it.
     */
    public void setLayoutMouseListener (
        AbstractLayoutMouseListener    inLayoutMouseListener
    ) {
        _layoutPanel.setLayoutMouseListener(
            inLayoutMouseListener
        );
    }

    
    public final JScrollPane getScrollPane( ) {
        return _scrollPane;
    }



    /**
     * Looks the key up in the engine's node pool and returns whatever the pool gives for it.
     */
    public Node getNode(
        Object    inKey
    ) {
        return _factory.getLayoutEngine( ).getNodePool( ).getNode(
            inKey
        );
    }



    public Port getPort(
        Object    inKey
    ) {
        return _factory.getLayoutEngine( ).getNodePool( ).getPort(
            inKey
        );
    }
    
    /**
     * Finds the connected set that holds the node for inKey, or returns null when none does. The
     * key must map to a node, since the node is used right away; for a node with children, the
     * search uses its first child in place of the node itself.
     */
    public ConnectedSet getConnectedSet(
        Object    inKey) {        
        
        Node node = 
            _factory.getLayoutEngine( ).getNodePool( ).getNode (
                inKey
            );

        // A non-null child collection must hold at least one node here, because next() is taken
        // without checking.
        if( node.getChildrenNodes() != null ) {
            Iterator i = node.getChildrenNodes().iterator();
            node = (Node) i.next(); // use the first child
        }    
        
        ConnectedSet connectedSet = null;        
        Collection connectedSets = 
            _factory.getLayoutEngine().getConnectedSets();
        
        // Sets are tried in the engine's iteration order and the first one containing the node
        // wins.
        Iterator i = connectedSets.iterator();        
        while (i.hasNext( )) {
            connectedSet = (ConnectedSet)i.next();            
            if( connectedSet.contains( node ) ) {
                return connectedSet;   
            } 
        }    
        
        return null;
    }    



    /**
     * Centering is done by the LayoutPanel; this and the two methods below only forward the key.
     */
    public void centerNodeAsIcon (
        Object    inKey
    ) {
        _layoutPanel.centerNodeAsIcon (
            inKey
        );
    }



    public void centerNode (
        Object    inKey
    ) {
        _layoutPanel.centerNode (
            inKey
        );
    }
    
    public void centerPort (
        Object    inKey
    ) {
        _layoutPanel.centerPort (
            inKey
        );
    }    



    public final Dimension getMapDimension ( ) {
        return _layoutPanel.getMapDimension( );
    }



    /**
     * Sets the panel's map size, then notifies the resize listeners; cleanUpAfterNothingDiscovered
     * sets the size on the panel directly and so skips this notification.
     */
    public void setMapDimension (
        Dimension    inMapDimension
    ) {
        _layoutPanel.setMapDimension (
            inMapDimension
        );

        _fireSizeChanged( );
    }



    public final void setForceWatermarkToBePainted(
        boolean    inForceWatermarkToBePainted
    ) {
        _layoutPanel.setForceWatermarkToBePainted (
            inForceWatermarkToBePainted
        );
    }



    /**
     * Forwards the watermark text, color and font size to the LayoutPanel, which draws it.
     */
    public void setWatermarkToBePainted (
        String    inWatermarkSring,
        Color     inWatermarkColor,
        int       inWatermarkFontSize

    ) {
        _layoutPanel.setWatermarkToBePainted (
            inWatermarkSring,
            inWatermarkColor,
            inWatermarkFontSize
        );
    }
    
    /**
     * The two force flags decide which card of this map shows: the message pane whenever either
     * flag is set, the split view only when both are clear. So after a change here the card is
     * switched only if the non-blocking flag is clear. Example: with both flags true, clearing
     * this one leaves the message pane in place because the non-blocking flag still wants it.
     */
    public void setForceGraphBlockingMessageToBePainted(boolean inForceGraphBlockingMessageToBePainted) {
        if (_forceGraphBlockingMessageToBePainted == inForceGraphBlockingMessageToBePainted) {
            return;
        }
        _forceGraphBlockingMessageToBePainted = inForceGraphBlockingMessageToBePainted;
        if (_forceGraphBlockingMessageToBePainted) {
            if (_forceNonBlockingMessageToBePainted) {
                return;
            } else {
                CardLayout layout = (CardLayout)this.getLayout();
                layout.show(this, _messageSP.getClass().getName());        
            }
        } else {
            if (_forceNonBlockingMessageToBePainted) {
                return;
            } else {
                CardLayout layout = (CardLayout)this.getLayout();
                layout.show(this, _userView.getClass().getName());        
            }
        }        
    }
    /**
     * Mirrors the blocking setter: while the blocking flag is set the message pane stays whatever
     * this flag becomes, but the value is still stored and decides the card once blocking is
     * cleared.
     */
    public void setForceNonBlockingMessageToBePainted(boolean inForceNonBlockingMessageToBePainted) {
        if (_forceNonBlockingMessageToBePainted == inForceNonBlockingMessageToBePainted) {
            return;
        }
        _forceNonBlockingMessageToBePainted = inForceNonBlockingMessageToBePainted;
        if (_forceGraphBlockingMessageToBePainted) {
            return;
        }
        if (inForceNonBlockingMessageToBePainted) {
            CardLayout layout = (CardLayout)this.getLayout();
            layout.show(this, _messageSP.getClass().getName());        
        } else {
            CardLayout layout = (CardLayout)this.getLayout();
            layout.show(this, _userView.getClass().getName());        
        }        
    }
    
    /**
     * Fills the inline message panel and flips only the right-hand card, so the tree on the left
     * stays visible; showGraph flips it back.
     */
    public void showMessage(String[] lines) {
        _graphMessagePanel.setMessage(lines);
        CardLayout layout = (CardLayout)this._rightContainer.getLayout();
        layout.show(_rightContainer, "message");        
    }
    public void showGraph() {
        CardLayout layout = (CardLayout)this._rightContainer.getLayout();        
        layout.show(_rightContainer, "graph");        
    }
    /**
     * Sets the text of the full-size message pane without switching cards; it is seen only while
     * one of the force flags is set.
     */
    public void setMessageToBePainted (
        String[]    inMessageToBePainted
    ) {
        _messagePanel.setMessage(
            inMessageToBePainted
        );
    }






    /**
     * Delegates the export to the LayoutPanel; an IOException from writing inSelectedFile reaches
     * the caller.
     */
    public void encodeJPEGImage (
        File        inSelectedFile,
        Dimension   inTopologyDimension,
        double      inZoomFactor,
        boolean     inGrayJPEG
    ) throws
        IOException {
        _layoutPanel.encodeJPEGImage (
            inSelectedFile,
            inTopologyDimension,
            inZoomFactor,
            inGrayJPEG
        );
    }



    public void zoomToFit( ) {
        _layoutPanel.zoomToFit( );
    }
    
    public void setZoomPercentage( int inZoomValue ) {
        _layoutPanel.setZoomPercentage( inZoomValue );
    }    



    public int getZoomPercentage( ) {
        return _layoutPanel.getZoomPercentage( );
    }



    /**
     * Returns the leaf nodes sorted top to bottom, then left to right, by position. The result is
     * a new list, so sorting leaves the pool's collection in its own order; with no leaf
     * collection the immutable empty list is returned, so callers must not add to the result.
     */
    public List getGeometricallyOrderedListOfLeafNodes( ) {
        List orderedList =
            Collections.EMPTY_LIST;

        Collection c =
            _factory.getLayoutEngine( ).getNodePool( ).getLeafNodes( );

        if (c != null) {
            orderedList = new ArrayList(c);

            Collections.sort(
                orderedList,
                positionComparator
            );
        }

        return orderedList;
    }



    /**
     * Orders nodes by y, then by x, ascending. For positions (10,5), (3,5) and (0,8) the order is
     * (3,5), (10,5), (0,8): both y=5 nodes come before y=8, and x breaks their tie.
     */
    static final Comparator positionComparator = new Comparator( ) {
        public int compare(
            Object    inObjectOne,
            Object    inObjectTwo
        ) {
            Node    nodeOne = (Node) inObjectOne,
                    nodeTwo = (Node) inObjectTwo;
            
            if (nodeOne.getPosition( ).y >
                nodeTwo.getPosition( ).y
            ) {
                return 1;
            }
               
            if (nodeOne.getPosition( ).y <
                nodeTwo.getPosition( ).y
            ) {
                return -1;
            }
               
            if (nodeOne.getPosition( ).x >
                nodeTwo.getPosition( ).x
            ) {
                return 1;
            }
               
            if (nodeOne.getPosition( ).x <
                nodeTwo.getPosition( ).x
            ) {
                return -1;
            }
               
            return 0;   // same position
        }
    };
       
       
       
    /**
     * Three distinct sentinels for the state machine in the are* methods: no node seen yet, every
     * node so far true, every node so far false.
     */
    private final int _BEGINNING_TEST    = -587;
    final int _TRUE_FOR_NOW          = -586;
    final int _FALSE_FOR_NOW         = -585;
    
    
    
    /**
     * Tests whether the selected nodes agree on being expanded. The first node sets the state and
     * any later node that disagrees returns 5234 at once; after the loop 5232 means all were
     * expanded and 5233 means none were. An empty selection also returns 5233, since the state
     * never leaves _BEGINNING_TEST. Example: expanded, expanded, collapsed returns 5234 at the
     * third node. Every selected key must map to a node in the pool.
     */
    public int areExpanded ( ) {
        Node node;

        int conditionStatus =
            _BEGINNING_TEST;
        
        Iterator i =
            _selectedNodeKeys.iterator( );
            
        while (i.hasNext( )) {
            Object key =
                i.next( );
                
            node =
                _factory.getLayoutEngine( ).getNodePool( ).getNode(
                    key
                );

            if (conditionStatus ==
                _BEGINNING_TEST
            ) {
                if (node.isExpanded( )) {
                    conditionStatus =
                        _TRUE_FOR_NOW;
                } else {
                    conditionStatus =
                        _FALSE_FOR_NOW;
                }
            } else {
                if (conditionStatus ==
                    _TRUE_FOR_NOW
                ) {
                    if (node.isExpanded( )) {
                        // okay; continue
                    } else {
                        // current true ain't false
                        return 5234;
                    }
                } else {
                    if (node.isExpanded( )) {
                        // current false ain't true
                        return 5234;
                    } else {
                        // okay; continue
                    }
                }
            }
        }
        
        if (conditionStatus ==
            _TRUE_FOR_NOW
        ) {
            return 5232;
        }
        
        return 5233;
    }
    
    
    
    /**
     * Same three-way agreement test as areExpanded, applied to isRepresentedAsIcon.
     */
    public int areRepresentedAsIcons ( ) {
        Node node;

        int conditionStatus =
            _BEGINNING_TEST;
        
        Iterator i =
            _selectedNodeKeys.iterator( );
            
        while (i.hasNext( )) {
            Object key =
                i.next( );
                
            node =
                _factory.getLayoutEngine( ).getNodePool( ).getNode(
                    key
                );

            if (conditionStatus ==
                _BEGINNING_TEST
            ) {
                if (node.isRepresentedAsIcon( )) {
                    conditionStatus =
                        _TRUE_FOR_NOW;
                } else {
                    conditionStatus =
                        _FALSE_FOR_NOW;
                }
            } else {
                if (conditionStatus ==
                    _TRUE_FOR_NOW
                ) {
                    if (node.isRepresentedAsIcon( )) {
                        // okay; continue
                    } else {
                        // current true ain't false
                        return 5234;
                    }
                } else {
                    if (node.isRepresentedAsIcon( )) {
                        // current false ain't true
                        return 5234;
                    } else {
                        // okay; continue
                    }
                }
            }
        }
        
        if (conditionStatus ==
            _TRUE_FOR_NOW
        ) {
            return 5232;
        }
        
        return 5233;
    }
    
    /**
     * Same three-way agreement test as areExpanded, applied to isHidden.
     */
    public int areHidden ( ) {
        Node node;

        int conditionStatus =
            _BEGINNING_TEST;
        
        Iterator i =
            _selectedNodeKeys.iterator( );
            
        while (i.hasNext( )) {
            Object key =
                i.next( );
                
            node =
                _factory.getLayoutEngine( ).getNodePool( ).getNode(
                    key
                );

            if (conditionStatus ==
                _BEGINNING_TEST
            ) {
                if (node.isHidden( )) {
                    conditionStatus =
                        _TRUE_FOR_NOW;
                } else {
                    conditionStatus =
                        _FALSE_FOR_NOW;
                }
            } else {
                if (conditionStatus ==
                    _TRUE_FOR_NOW
                ) {
                    if (node.isHidden( )) {
                        // okay; continue
                    } else {
                        // current true ain't false
                        return 5234;
                    }
                } else {
                    if (node.isHidden( )) {
                        // current false ain't true
                        return 5234;
                    } else {
                        // okay; continue
                    }
                }
            }
        }
        
        if (conditionStatus ==
            _TRUE_FOR_NOW
        ) {
            return 5232;
        }
        
        return 5233;
    }
    
    
    
    /**
     * Same agreement test applied to isShowPorts, except that keys with no node in the pool are
     * skipped; a selection made only of such keys yields 5233.
     */
    public int areShowingPorts ( ) {
        Node node;

        int conditionStatus =
            _BEGINNING_TEST;
        
        Iterator i =
            _selectedNodeKeys.iterator( );
            
        while (i.hasNext( )) {
            Object key =
                i.next( );
                
            node =
                _factory.getLayoutEngine( ).getNodePool( ).getNode(
                    key
                );

            if (node ==
                null
            ) {
                // skip keys that have no node
                continue;
            }

            if (conditionStatus ==
                _BEGINNING_TEST
            ) {
                if (node.isShowPorts( )) {
                    conditionStatus =
                        _TRUE_FOR_NOW;
                } else {
                    conditionStatus =
                        _FALSE_FOR_NOW;
                }
            } else {
                if (conditionStatus ==
                    _TRUE_FOR_NOW
                ) {
                    if (node.isShowPorts( )) {
                        // okay; continue
                    } else {
                        // current true ain't false
                        return 5234;
                    }
                } else {
                    if (node.isShowPorts( )) {
                        // current false ain't true
                        return 5234;
                    } else {
                        // okay; continue
                    }
                }
            }
        }
        
        if (conditionStatus ==
            _TRUE_FOR_NOW
        ) {
            return 5232;
        }
        
        return 5233;
    }

     
    /**
     * Answered by the node pool; no selection is passed to it.
     */
    public boolean isAllCollapsed( ) {
        return (
            _factory.getLayoutEngine( ).getNodePool( ).isAllCollapsed( )
        );
    }
   
   
   
    public boolean isAllExpandedAndShowingPorts( ) {
        return (
            _factory.getLayoutEngine( ).getNodePool( ).isAllExpandedAndShowingPorts( )
        );
    }
   
   

    /**
     * Hands back the pool's leaf collection as it comes, unsorted, unlike
     * getGeometricallyOrderedListOfLeafNodes.
     */
    public Collection getLeafNodes( ) {
        Collection leafNodes =
            _factory.getLayoutEngine( ).getNodePool( ).getLeafNodes( );

        return leafNodes;
    }

   

    /**
     * The LayoutPanel serves as the mini-mappable source.
     */
    public IMiniMappable getMiniMappable( ) {
        return _layoutPanel;
    }
   
   

    /**
     * Resets the sequencer, shrinks the map to 0 by 0 and repaints; the size is set on the panel
     * directly, so resize listeners are not told.
     */
    public void cleanUpAfterNothingDiscovered( ) {
        _factory.getLayoutEngine( ).getSequencer( ).cleanUpAfterNothingDiscovered( );
        _layoutPanel.setMapDimension (
            new Dimension(
                0,
                0
            )
        );

        _layoutPanel.repaint( );
    }
    
    
    
    /**
     * Applies the port mode to every leaf node rather than to the selection: the leaf keys are
     * gathered into one list and handed to the sequencer in a single call. Returns without effect
     * when the pool has no leaf collection, and fires no property change.
     */
    public void showAllPorts (
        boolean    inShowPortsMode
    ) {
        Collection leafNodes =
            _factory.getLayoutEngine( ).getNodePool( ).getLeafNodes( );

        if (leafNodes == null) {
            return;
        }

        ArrayList leafKeys =
            new ArrayList( );

        Node leafNode;

        Iterator i =
            leafNodes.iterator( );
            
        while (i.hasNext( )) {
            leafNode =
                (Node)
                    i.next( );
                   
            leafKeys.add(
                leafNode.getKey( )
            );
        }
        
        _factory.getLayoutEngine( ).getSequencer( ).showPorts (
            leafKeys,
            inShowPortsMode
        );
    }



    public void showTopLevels (
        int    inDownToLevelIndex
    ) {
        _factory.getLayoutEngine( ).getSequencer( ).showTopLevels (
            inDownToLevelIndex
        );
    }



    /**
     * Captures whether every selected node showed ports (5232 from areShowingPorts) before the
     * sequencer runs, so the "showingPorts" event carries the prior state as its old value; a
     * mixed or empty selection counts as false.
     */
    public void showPorts (
        boolean    inShowPortsMode
    ) {
        boolean oldValue = areShowingPorts( )==5232;
        _factory.getLayoutEngine( ).getSequencer( ).showPorts(
            _selectedNodeKeys,
            inShowPortsMode
        );
        firePropertyChange("showingPorts", oldValue, inShowPortsMode);   
    }

    /**
     * A null or empty selection returns early, so the sequencer is only called with keys to act
     * on.
     */
    public void showConnections( boolean inShow ) {
        if (_selectedNodeKeys==null || _selectedNodeKeys.size()==0) {
            return;
        }

        _factory.getLayoutEngine( ).getSequencer( ).showConnections (
            _selectedNodeKeys,
            inShow
        );
    }


    /**
     * Same pattern as showPorts: the prior state comes from areExpanded, the sequencer expands or
     * collapses the selection with false as its last argument, then "expanded" fires with old and
     * new values.
     */
    public void expandSelectedNodes(boolean inExpand) {
        boolean oldValue = areExpanded() == 5232;
        boolean doNotRepaintYet = false;
        _factory.getLayoutEngine( ).getSequencer( ).expandNodes (
            _selectedNodeKeys,
            inExpand,
            doNotRepaintYet
        );
        firePropertyChange("expanded", oldValue, inExpand);     
    }

    /**
     * Wraps the single key in a list so the sequencer's collection-based call can be reused; no
     * property change fires here.
     */
    public void expandNode(Object inKey, boolean inExpand) {
        ArrayList keys = new ArrayList();
        keys.add(inKey);
        boolean doNotRepaintYet = false;
        _factory.getLayoutEngine( ).getSequencer( ).expandNodes (
           keys,
           inExpand,
           doNotRepaintYet
       );
    }

    public void deleteNodes(Collection inKeys) {
    }



    public void deleteNode(Object inKey) {
    }

        /**
         * When the parent's name format from ClassicUtilities equals 3256, rebuilds the parent's
         * name as its prefix, a newline, then the child's name; for example prefix "P" and child
         * name "c" give "P\nc". A node with no parent, or a parent of any other format, is left
         * alone.
         */
        public void adjustParentNodeNameIfNecessary(
          Node    inChildNode
      ) {
          Node    parent =
              inChildNode.getParentNode( );

          if (parent ==
              null
          ) {
              return;
          }

          if (
              ClassicUtilities.getInstance( ).getNameFormat(
                  parent
              ) ==
              3256
          ) {
              String    namePrefix =
                  ClassicUtilities.getInstance( ).getNamePrefix(
                      parent
                  );

              NodeName    parentNodeName =
                  new NodeName (
                      namePrefix + "\n" +
                      inChildNode.getName( ),
                      parent
                  );

              parent.setName(
                  parentNodeName
              );
          }
      }   
    
    
  
  
    /**
     * Runs the engine's layout on inGraph; any exception is logged as critical under the engine's
     * layout tag, its stack trace printed, and then swallowed, so callers never see a failure.
     */
    private void _startLayout( Graph inGraph ) {
        try {
            _factory.getLayoutEngine( ).startLayout(
                inGraph
            );
        } catch (Exception ex) {
            Debug.println(
                Debug.CRITICAL,
                LayoutEngine.LAYOUT_TAG,
                "@@@ LAYOUT FAILED @@@"
            );
            
            ex.printStackTrace( );
        }
    }
        
    

    /**
     * Both public entry points share _startLayout and behave the same.
     */
    public void entryPointForLayoutTester( Graph inGraph ) {
        _startLayout( inGraph );
    }
    

                    
    public void startLayout( Graph inGraph ) {
        _startLayout( inGraph );
    }

    public final Object getSelectedLinkKey( ) {
        return _selectedLinkKey;
    }



    public final void setSelectedLinkKey (
        Object    inSelectedLinkKey
    ) {
        _selectedLinkKey =
            inSelectedLinkKey;
    }



    /**
     * Returns the stored collection itself, which is null until setSelectedLinkKeys first stores
     * one.
     */
    public final Collection getSelectedLinkKeys( ) {
        return _selectedLinkKeys;
    }

    
    
    /**
     * Unmarks every link of the previous selection before storing the new collection, then marks
     * the new links; a null on either side is skipped. The collection is kept by reference, so
     * later changes by the caller change the selection too.
     */
    public void setSelectedLinkKeys (
        Collection    inSelectedLinkKeys
    ) {
        if (_selectedLinkKeys !=
            null
        ) {
            _setLinkKeysSelected (
                _selectedLinkKeys,
                false
            );
        }

        _selectedLinkKeys =
            inSelectedLinkKeys;

        if (_selectedLinkKeys !=
            null
        ) {
            _setLinkKeysSelected (
                _selectedLinkKeys,
                true
            );
        }
    }



    /**
     * Looks each key up in the engine's link map and sets its selected flag, skipping keys with no
     * link, then refreshes the mini map and repaints once for the whole batch.
     */
    private void _setLinkKeysSelected (
        Collection    inLinkKeys,
        boolean       inSelect
    ) {
        
        HashMap linkHashMap =
            _factory.getLayoutEngine( ).getLinkHashMap( );
            
        Link    link;
    
        Iterator i =
            inLinkKeys.iterator( );
            
        while (i.hasNext( )) {
            Object key =
                i.next( );
                
            link =
                (Link)
                    linkHashMap.get(
                        key
                    );
            
            if (link !=
                null
            ) {
                link.setSelected(
                    inSelect
                );
            }
        }

        _layoutPanel.forceMiniMapToRefresh(false);
        this.repaint();
    }



    public final boolean isMultipleConnectionLabelDisplayed( ) {
        return (
            _multipleConnectionLabelDisplayed
        );
    }



    public final void setMultipleConnectionLabelDisplayed (
        boolean    inMultipleConnectionLabelDisplayed
    ) {
        _multipleConnectionLabelDisplayed =
            inMultipleConnectionLabelDisplayed;
    }



    public final void setNodeOutlined (
        Node       inNodeOutlined
    ) {
        _nodeOutlined =
            inNodeOutlined;
    }
    
    
    
    public final Node getNodeOutlined ( ) {
        return _nodeOutlined;
    }
        
        
        
    public final void setPortOutlined (
        Port    inPortOutlined
    ) {
        _portOutlined =
            inPortOutlined;
    }
    
    
    
    public final Port getPortOutlined ( ) {
        return _portOutlined;
    }


    /**
     * Drops selected node keys the pool no longer knows, editing the selection collection in
     * place.
     */
    public void adjustSelectedNodeKeys( ) {
        if (_selectedNodeKeys==null || _selectedNodeKeys.size()==0) {
            return;
        }
    
        _adjustNodeKeys(_selectedNodeKeys);
    }

    public void adjustSelectedPortKeys( ) {
        if (_selectedPortKeys==null || _selectedPortKeys.size()==0) {
            return;
        }
    
        _adjustPortKeys(_selectedPortKeys);
    }

    /**
     * With no link collection, only the single _selectedLinkKey is checked, and it is cleared if
     * its link has gone from the map.
     */
    public void adjustSelectedLinkKeys( ) {
        if (_selectedLinkKeys==null || _selectedLinkKeys.size()==0) {
            if (_selectedLinkKey != null) {
                Link link =
                    (Link)
                        _factory.getLayoutEngine( ).getLinkHashMap( ).get(
                            _selectedLinkKey
                        );
                if (link == null) {
                    _selectedLinkKey = null;
                }
            }
            return;
        }

        _adjustLinkKeys(_selectedLinkKeys);
    }
    
    /**
     * The selections are held by reference and _adjust*Keys remove entries from them in place, so
     * any collection stored here must be modifiable.
     */
    private Collection _selectedNodeKeys;
    private Collection _selectedPortKeys;
    private Collection _selectedLinkKeys;

    public final Collection getSelectedNodes() {
        return _selectedNodeKeys;
    }

    /**
     * Removes unknown keys from inKeys in place, swaps which nodes are marked, then fires a
     * selection event unless the old and new collections hold the same keys. Example: old [a, b]
     * and new [b, a] match in size and contents, so no event fires; null replaces the selection
     * with a new empty list, which counts as unchanged when the old one was empty.
     */
    public void setSelectedNodes(Collection inKeys) {
        Collection oldValue = getSelectedNodes();
        if (inKeys != null) {
            _adjustNodeKeys(inKeys);
        }
        _setSelectedNodes( inKeys);
        Collection newValue = getSelectedNodes();
        if (oldValue != null && newValue != null && oldValue.size() == newValue.size() 
            && oldValue.containsAll(newValue)) {
            return;
        }
        _fireSelectionChanged();
    }

    public final Collection getSelectedPorts() {
        return _selectedPortKeys;
    }

    /**
     * Same flow as setSelectedNodes, applied to ports.
     */
    public void setSelectedPorts(Collection inKeys) {
        Collection oldValue = getSelectedPorts();
        if (inKeys != null) {
            _adjustPortKeys(inKeys);
        }
        _setSelectedPorts( inKeys );
        Collection newValue = getSelectedPorts();
        if (oldValue != null && newValue != null && oldValue.size() == newValue.size() 
            && oldValue.containsAll(newValue)) {
            return;
        }
        _fireSelectionChanged();
    }
    
    /**
     * Collects missing keys first and removes them after the loop, because removing through the
     * collection while iterating it would break the iteration. Example: keys [a, x] where only a
     * has a node leave [a].
     */
    private void _adjustNodeKeys(Collection inKeys) {
        ArrayList keysToRemove = new ArrayList();

        Iterator i = inKeys.iterator();
        while (i.hasNext( )) {
            Object key = i.next( );
            Node node =
                _factory.getLayoutEngine( ).getNodePool( ).getNode(
                    key
                );
            if (node == null) {
                keysToRemove.add(key);
            }
        }
        inKeys.removeAll(keysToRemove);
    }


    /**
     * Same in-place filtering, checked against the pool's ports.
     */
    private void _adjustPortKeys(Collection inKeys) {
        ArrayList keysToRemove = new ArrayList();
        Iterator i = inKeys.iterator();
        while (i.hasNext( )) {
            Object key = i.next( );
            Port port =
                _factory.getLayoutEngine( ).getNodePool( ).getPort(
                    key
                );
            if (port == null) {
                keysToRemove.add(key);
            }
        }
        inKeys.removeAll(keysToRemove);
    }

    /**
     * Same in-place filtering, checked against the engine's link map.
     */
    private void _adjustLinkKeys(Collection inKeys) {
        ArrayList keysToRemove = new ArrayList();
        Iterator i = inKeys.iterator();
        while (i.hasNext( )) {
            Object key = i.next( );
            Link link =
                (Link)
                    _factory.getLayoutEngine( ).getLinkHashMap( ).get(
                        key
                    );
            if (link == null) {
                keysToRemove.add(key);
            }
        }
        inKeys.removeAll(keysToRemove);
    }


    /**
     * Unmarks the previous selection without repainting, then stores and marks the new one with a
     * single repaint. A null argument becomes a fresh empty list, so the field is not null after
     * this call.
     */
    private void _setSelectedNodes( Collection inKeys ) {
        boolean     select = false;
        boolean     repaint = false;
        _setNodesSelected( _selectedNodeKeys, select, repaint );
        if ( inKeys == null ) {
            _selectedNodeKeys = new ArrayList( );
        } else {
            _selectedNodeKeys = inKeys;
            select = true;
            repaint = true;
            _setNodesSelected( _selectedNodeKeys, select, repaint );
        }
    }

    /**
     * Marks or unmarks the node for each key; when inRepaint is set, the mini map refresh and
     * repaint happen once after the whole loop.
     */
    private void _setNodesSelected (
        Collection    inKeys,
        boolean       inSelect,
        boolean       inRepaint
    ) {
        Iterator i = inKeys.iterator();
        while (i.hasNext( )) {
            Object key = i.next( );
            _setNodeSelected(key, inSelect);
        }
        if (inRepaint) {
            _layoutPanel.forceMiniMapToRefresh(false);
            this.repaint();
        }
    }
    
    
    
    /**
     * Keys with no node in the pool are ignored.
     */
    private void _setNodeSelected (
        Object     inKey,
        boolean    inSelect
    ) {
        Node node =
            _factory.getLayoutEngine( ).getNodePool( ).getNode(
                inKey
            );
        
        if (node !=
            null
        ) {
            node.setSelected(
                inSelect
            );
        }
    }

    /**
     * Same swap as _setSelectedNodes, applied to ports.
     */
    private void _setSelectedPorts( Collection inKeys ) {
        boolean     select = false;
        boolean     repaint = false;
        _setPortsSelected( _selectedPortKeys, select, repaint );
        if ( inKeys == null ) {
            _selectedPortKeys = new ArrayList( );
        } else {
            _selectedPortKeys = inKeys;
            select = true;
            repaint = true;
            _setPortsSelected(_selectedPortKeys, select, repaint);
        }
    }

    private void _setPortsSelected (
        Collection    inKeys,
        boolean       inSelect,
        boolean       inRepaint
    ) {
        Iterator i = inKeys.iterator();
        while (i.hasNext( )) {
            Object key = i.next( );
            _setPortSelected(key, inSelect);
        }
        if (inRepaint) {
            _layoutPanel.forceMiniMapToRefresh(false);
            this.repaint();
        }
    }
    
    
    /**
     * Keys with no port in the pool are ignored.
     */
    private void _setPortSelected (
        Object     inKey,
        boolean    inSelect
    ) {
        Port port =
            _factory.getLayoutEngine( ).getNodePool( ).getPort(
                inKey
            );
        
        if (port !=
            null
        ) {
            port.setSelected(
                inSelect
            );
        }
    }

    /**
     * Listeners are called in the order they were added.
     */
    public void addSelectionListener (
        ActionListener    inListener
    ) {
        _selectionListeners.add(
            inListener
        );
    }
    


    /**
     * Notifies each selection listener with an ActionEvent from this map, id 0 and an empty
     * command; the null check lets it return quietly if called before _initialize has created the
     * list.
     */
    private void _fireSelectionChanged( ) {
        if (_selectionListeners ==
            null
        ) {
            return;
        }
        
        ActionEvent eventToFire =
            new ActionEvent (
                this,
                0,
                ""
            );
        
        Iterator i =
            _selectionListeners.iterator( );
            
        while (i.hasNext( )) {
            ActionListener l =
                (ActionListener)
                    i.next( );
            
            l.actionPerformed(
                eventToFire
            );
        }
    }
         
         
         
    /**
     * The list keeps duplicates, so a listener added twice runs twice; remove drops only its first
     * occurrence.
     */
    public void addGoingAwayListener (
        ActionListener    inListener
    ) {
        _goingAwayListeners.add(
            inListener
        );
    }



    public void removeGoingAwayListener (
        ActionListener    inListener
    ) {
        _goingAwayListeners.remove(
            inListener
        );
    }
    
    
    
    public void addResizeListener (
        ActionListener    inListener
    ) {
        _resizeListeners.add(
            inListener
        );
    }



    public void removeResizeListener (
        ActionListener    inListener
    ) {
        _resizeListeners.remove(
            inListener
        );
    }
    
    
    
    
    /**
     * Same notification as _fireSelectionChanged, sent to the resize listeners.
     */
    private void _fireSizeChanged( ) {
        if (_resizeListeners ==
            null
        ) {
            return;
        }
        
        ActionEvent eventToFire =
            new ActionEvent (
                this,
                0,
                ""
            );
        
        Iterator i =
            _resizeListeners.iterator( );
            
        while (i.hasNext( )) {
            ActionListener l =
                (ActionListener) (
                    i.next( )
                );
            
            l.actionPerformed(
                eventToFire
            );
        }
    }
    
    
    
    /**
     * Passes a double click on to the double-click listeners, in add order.
     */
    public void handleDoubleClick( ) {
        _fireDoubleClickOccurred( );
    }
    
    
    
    public void addDoubleClickListener (
        ActionListener    inListener
    ) {
        _doubleClickListeners.add(
            inListener
        );
    }
    
    
    
    private void _fireDoubleClickOccurred( ) {
        if (_doubleClickListeners ==
            null
        ) {
            return;
        }
        
        ActionEvent eventToFire =
            new ActionEvent (
                this,
                0,
                ""
            );
        
        Iterator i =
            _doubleClickListeners.iterator( );
            
        while (i.hasNext( )) {
            ActionListener l =
                (ActionListener)
                    i.next( );
            
            l.actionPerformed(
                eventToFire
            );
        }
    }
         
         
    /**
     * Set by the constructors and not null afterwards, since a null factory falls back to the
     * classic shared instance.
     */
    private ILayoutEngineFactory            _factory;
    
    /**
     * The same loader that was handed to the factory; written only through
     * setLayoutEngineResourceLoader.
     */
    private ILayoutEngineResourceLoader     _resourceLoader;

    private JScrollPane                     _scrollPane;
    private LayoutPanel                     _layoutPanel;

    /**
     * Full-size message card of this map; _messageSP wraps it so long text can scroll.
     */
    private MessagePanel                    _messagePanel = new MessagePanel(this);
    private JScrollPane                     _messageSP = new JScrollPane(_messagePanel);
    /**
     * Split view with the tree on the left, placed through add with "tree", and the graph/message
     * card container on the right. Its instance initializer removes the border, turns off
     * continuous layout while the divider is dragged, adds the one-touch arrows and starts the
     * divider at 200 pixels.
     */
    private JSplitPane                      _userView = new JSplitPane( ) {
                                                {
                                                    setBorder(null);
                                                    setContinuousLayout(false);
                                                    setOneTouchExpandable(true);
                                                    setDividerLocation(200);
                                                }
                                            };
    /**
     * Holds the scrolled map in the center; a "toolBar" component goes on its east edge.
     */
    private JPanel                          _graphPanel = new JPanel(new BorderLayout());
    private JPanel                          _rightContainer = new JPanel(new CardLayout());
    /**
     * Inline message shown in the right-hand card container in place of the graph.
     */
    private MessagePanel                    _graphMessagePanel = new MessagePanel(this);

    /**
     * While either flag is true, the full-size message card stays shown.
     */
    private boolean                         _forceNonBlockingMessageToBePainted;
    private boolean                         _forceGraphBlockingMessageToBePainted;

    /**
     * Outline targets are plain holders; this class only stores and returns them.
     */
    private Node                            _nodeOutlined;
    private Port                            _portOutlined;
    private Object                          _selectedLinkKey;
    
    private Collection                      _goingAwayListeners;
    private Collection                      _selectionListeners;
    private Collection                      _resizeListeners;
    private Collection                      _doubleClickListeners;
    
    private boolean                         _multipleConnectionLabelDisplayed;
    
    public static final String
        DEFAULTDOMAINPACKAGE_KEY       =
            "layoutMap.defaultDomainPackage";
            
    /**
     * Must stay above _DEFAULT_PACKAGE_NAME: static fields are initialized in textual order, and
     * that field reads from _rm.
     */
    private static IResourceManager             _rm                            =
        CommonResourceManager.getInstance( );
    /**
     * Read with the same key as DEFAULTDOMAINPACKAGE_KEY, once at class load, and used as the
     * domain by the no-argument constructor.
     */
    private static final String                 _DEFAULT_PACKAGE_NAME          =
        _rm.getString(
            "layoutMap.defaultDomainPackage"
        );

    /**
     * Read-only, word-wrapped text area in 24-point sans-serif filling the panel; both message
     * cards use this class.
     */
    private static class MessagePanel extends JPanel {
        MessagePanel(LayoutMap layoutMap) {
            this.layoutMap = layoutMap;
            _area = new JTextArea(0, 0);
            _area.setEditable(false);
            _area.setLineWrap(true);
            _area.setWrapStyleWord(true);
            _area.setFont(new Font("SansSerif", Font.PLAIN, 24));
            _area.setBorder(BorderFactory.createEmptyBorder(12, 12, 11, 11));
            setLayout(new BorderLayout());
            this.add(_area, BorderLayout.CENTER);
        }

        /**
         * Joins the lines with newline characters, so {"a", "b", "c"} becomes "a\nb\nc". A null or
         * empty array leaves the text null, which clears the area.
         */
        void setMessage(String[] inMessageToBePainted) {
            String aMessage = null;
            if (inMessageToBePainted==null || inMessageToBePainted.length==0) {
            } else {
                for (int i=0; i<inMessageToBePainted.length; i++) {
                    if (aMessage == null) {
                        aMessage = inMessageToBePainted[i];
                    } else {
                        aMessage = aMessage + '\n' + inMessageToBePainted[i];
                    }
                }
            }

            _area.setText(aMessage);
        }

        private JTextArea _area;
        private final LayoutMap layoutMap;
    }

    /**
     * Moves the divider to the split pane's current width, giving the tree all the room;
     * showGraphOnly moves it to 0 for the opposite. Both depend on the pane having been laid out,
     * since its width is 0 before then.
     */
    public void showTreeOnly() {
        _userView.setDividerLocation(_userView.getWidth());
    }
    public void showGraphOnly() {
        _userView.setDividerLocation(0);
    }

}
