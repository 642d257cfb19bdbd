/*
 * Keeps an OK/Cancel dialog's help id in step with the selected tab of a JTabbedPane, using the
 * tab index to pick from a copied array of help strings.
 */
package com.braderex.newclient.view.discovery;

import com.braderex.common.debug.Debug;
import com.braderex.common.gui.dialog.OKCancelDialog;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class HelpTabListener implements ChangeListener {
    
    private OKCancelDialog okCancelDialog = null;
    private String[] _helpStrings = null;
    
    public HelpTabListener(OKCancelDialog _okCancelDialog, String[] helpStrings) {
        okCancelDialog = _okCancelDialog;
        if (helpStrings != null) {
        	// The array is cloned so later changes to the caller's array do not affect lookups. A
        	// null array makes the listener ignore every change.
        	_helpStrings = (String[]) helpStrings.clone();
        }
    }
    
	public void stateChanged(ChangeEvent ev) {
		Object source = ev.getSource();
		if (!(source instanceof JTabbedPane)) {
			Debug.println(Debug.CRITICAL, "Source of change event was not a JTabbedPane");
			return;
		} 
        JTabbedPane tp = (JTabbedPane) source;
        int index = tp.getSelectedIndex();
        
        // An index of -1 (no tab selected) or one past the end of the array leaves the current
        // help id unchanged.
        if ((_helpStrings != null) && (index >= 0 && index < _helpStrings.length)) {
            String helpString = _helpStrings[index];
            okCancelDialog.setHelpId(helpString);
        }
	}
}
