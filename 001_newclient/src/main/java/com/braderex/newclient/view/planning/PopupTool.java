/*
 * Shows the plan view's context menu and opens the port dialog in response to mouse and key input.
 * A right press first moves the selection to the node or edge under the cursor. A left press on a
 * port while the default tool is active opens a PortDialog. A popup trigger on press or release,
 * or Shift+F10, passes the menu given at construction to the plan view for display.
 */
package com.braderex.newclient.view.planning;

import com.braderex.common.gui.GUIUtil;
import com.braderex.common.planning.IPlanEdge;
import com.braderex.common.planning.IPlanNode;
import com.braderex.common.planning.IPlanPort;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * This is an implementation of a tool for the pop-up menu.
 *
 */
public class PopupTool extends AbstractTool {
    /**
     * Supplied by the caller; only handed to the plan view to display.
     */
    private JPopupMenu _popupMenu = null;

    public PopupTool(JPopupMenu popupMenu) {
        _popupMenu = popupMenu;
    }

    public void mousePressed(MouseEvent e) {
        if (GUIUtil.isRightMouseButton(e)) {
            e.consume();
            java.awt.Point clickedPoint = e.getPoint();
            // A node under the point takes precedence over an edge. An item that is already
            // selected is left alone, so a multi-selection survives opening the menu, and a click
            // on empty space clears it.
            IPlanNode clickedNode = getPlanView().getNodeAt(clickedPoint);
            IPlanEdge clickedEdge = getPlanView().getEdgeAt(clickedPoint);
            if (clickedNode != null) {
                if (!getPlanView().isSelected(clickedNode)) {
                    getPlanView().setSelection(clickedNode);
                }
            } else if (clickedEdge != null) {
                if (!getPlanView().isSelected(clickedEdge)) {
                    getPlanView().setSelection(clickedEdge);
                }
            } else {
                getPlanView().clearSelection();
            }
        } else if (SwingUtilities.isLeftMouseButton(e) &&
                   getPlanView().getCurrentTool() == getPlanView().getDefaultTool()) {
            // Ports react only while the default tool is active, so other tools keep their left
            // clicks.
            IPlanPort port = getPlanView().getPortAt(e.getPoint());
            if (port != null) {

                // Skip port if it belongs to an activity that is
                // above other activities.
                IPlanNode clickedNode = getPlanView().getNodeAt(e.getPoint());
                if (clickedNode != null) {
                    // If the node under the point lies in front of the port's own node, the click
                    // belongs to that node. The method returns before consuming the event and
                    // before the popup trigger check below.
                    if (getPlanView().getModel().isInFront(clickedNode, port.getNode())) {
                        return;
                    }
                }
                e.consume();
                java.awt.Frame container = GUIUtil.getNearestContainingFrame(getPlanView());
                PortDialog pd = new PortDialog(container, port);
                GUIUtil.setLocationCentered(container, pd);
                pd.show();
                // The modal dialog blocks in show; a result of 0 means OK wrote new values to the
                // port, so the view is repainted.
                if (pd.getResult() == 0) {
                    getPlanView().repaint();
                }
            }
        }

        // Checked on press as well as on release, because platforms differ in which event reports
        // the popup trigger.
        if (e.isPopupTrigger()) {
            _showPopupMenu(e.getPoint());
        }
    }

    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
            e.consume();
            _showPopupMenu(e.getPoint());
        }
    }

    // keyboard interface to the pop-up menu
    public void keyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_F10 &&
            evt.isShiftDown()) {
            java.util.Collection nodes = getPlanView().getSelectedNodes();
            // With one selected node the menu opens at its position; with none it opens at the
            // centre of the visible area, e.g. x=100, y=50, width 400, height 300 gives (300,
            // 200). With more than one node the key is neither consumed nor acted on.
            if (nodes.size() == 1) {
                evt.consume();
                IPlanNode node = (IPlanNode)nodes.iterator().next();
                _showPopupMenu(node.getPosition());
            } else if (nodes.size() == 0) {
                evt.consume();
                java.awt.Rectangle viewRect = getPlanView().getViewRect();
                java.awt.Point pos = new java.awt.Point(viewRect.x + viewRect.width / 2, viewRect.y + viewRect.height / 2);
                _showPopupMenu(pos);
            }
        }
    }

    private void _showPopupMenu(java.awt.Point menuPosition) {
        getPlanView().showPopupMenu(_popupMenu, menuPosition);
    }
}
