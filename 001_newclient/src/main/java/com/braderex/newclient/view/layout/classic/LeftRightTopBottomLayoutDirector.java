/*
 * Positions the classic node tree by walking it twice from the node pool's top virtual node. The
 * first full walk calls layout on each parent's grid with that parent's children. The second walk
 * calls adjustLayout, so every grid in the tree has been laid out before any grid is adjusted.
 * Grids are created on demand as LeftRightTopBottomGrid and stored on the node, so the adjustment
 * walk reuses the grid built in the first walk.
 */
package com.braderex.newclient.view.layout.classic;

import com.braderex.common.debug.Debug;
import com.braderex.newclient.view.layout.LayoutEngine;
import com.braderex.newclient.view.layout.positioning.AbstractLayoutDirector;
import com.braderex.newclient.view.layout.positioning.ILayout;
import com.braderex.newclient.view.layout.positioning.Node;
import com.braderex.newclient.view.layout.positioning.grid.LeftRightTopBottomGrid;

import java.util.Collection;
import java.util.Iterator;

public class LeftRightTopBottomLayoutDirector extends AbstractLayoutDirector
{
    /**
     * These two values only tell the phases apart; any value other than _FIRST_LAYOUT is treated
     * as the adjustment phase.
     */
    private final int _FIRST_LAYOUT = 5467;
    private final int _LAYOUT_AJUSTMENT = 5468;
        
    public LeftRightTopBottomLayoutDirector (LayoutEngine inLayoutEngine)
    {
        super (inLayoutEngine);
    }
    
    public void layout ()
    {   
        LayoutEngine layoutEngine = getLayoutEngine ();
        // The engine's node pool must be a ClassicNodePool, or this cast fails.
        ClassicNodePool classicNodePool = (ClassicNodePool) layoutEngine.getNodePool ();
        
        Node topVirtualNode = classicNodePool.getTopVirtualNode ();
        
        _layoutNodesInGridAndSubGrids (topVirtualNode, _FIRST_LAYOUT);
        _layoutNodesInGridAndSubGrids (topVirtualNode, _LAYOUT_AJUSTMENT);
    }
    
    /**
     * Pre-order: a parent's grid is processed before the grids of its children, and the recursion
     * reaches every descendant.
     */
    private void _layoutNodesInGridAndSubGrids (Node inRootNode, int inLayoutPhase)
    {
        if (inRootNode == null)
        {
            Debug.println (Debug.CRITICAL, 
                           LayoutEngine.LAYOUT_TAG, 
                           "Null parameter in ClassicLayoutDirector._layoutNodesInGridAndSubGrids()");
        }
        
        _layoutNodesInGrid (inRootNode, inLayoutPhase);
                    
        Collection childrenNodes = inRootNode.getChildrenNodes ();
        
        if (childrenNodes != null)
        {
            for (Iterator childrenNodesIterator = childrenNodes.iterator ();
                 childrenNodesIterator.hasNext ();)
            {
                Node childNode = (Node) childrenNodesIterator.next ();
                
                _layoutNodesInGridAndSubGrids (childNode, inLayoutPhase);
            }
        }
    }
    
    private void _layoutNodesInGrid (Node inParentNode, int inLayoutPhase)
    {
        // Nodes with no children have no grid of their own and are skipped.
        if (inParentNode.getChildrenNodes () == null ||
            inParentNode.getChildrenNodes ().size () == 0)
        {
            return;
        }
        
        ILayout grid = inParentNode.getLayout ();
        
        // A layout already set on the node is kept and used instead of a new grid.
        if (grid == null)
        {
            grid = new LeftRightTopBottomGrid (inParentNode);
            inParentNode.setLayout (grid);
        }
        
        if (inLayoutPhase == _FIRST_LAYOUT)
        {
            grid.layout (inParentNode.getChildrenNodes ());
        }
        else
        {
            grid.adjustLayout ();
        }
    }
}
