/*
 * Test window that installs the client look and feel, exiting the process if it is unsupported,
 * then puts a LayoutMap in its content pane, shows itself at 200x200 and hands the given graph to
 * the map.
 */
package com.braderex.newclient.view.layout.test.application;

import com.braderex.common.coremodeladapter.Graph;
import com.braderex.newclient.application.ClientLookAndFeel;
import com.braderex.newclient.view.layout.LayoutMap;

import java.awt.Container;

import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class LayoutFrame extends JFrame {
    public LayoutFrame(Graph inGraph) {
        super();
		try {
			UIManager.setLookAndFeel(new ClientLookAndFeel());
		} catch (UnsupportedLookAndFeelException e) {
			System.exit(3);
		}
        Container contentPane = getContentPane();
        LayoutMap layoutMap = new LayoutMap();
        contentPane.add(layoutMap);
        setBounds(0, 0, 200, 200);
        setVisible(true);
        layoutMap.entryPointForLayoutTester(inGraph);
    }
}
