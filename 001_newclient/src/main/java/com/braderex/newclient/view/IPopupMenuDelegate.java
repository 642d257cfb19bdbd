/*
 * Lets an implementor supply a Swing JPopupMenu on request.
 */
package com.braderex.newclient.view;

import javax.swing.JPopupMenu;

public interface IPopupMenuDelegate {

    JPopupMenu getPopupMenu();
    
}
