/*
 * An action that answers any trigger with an information dialog, whose title and message come from
 * resource keys, placed relative to the source component. Instances built with a name carry a
 * shared icon that is loaded once when the class loads. performAction shows the same dialog from
 * code, without a real event.
 */
package com.braderex.newclient.view.discovery;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.debug.Debug;
import com.braderex.common.gui.BradeRexImageManager;
import com.braderex.common.util.IResourceManager;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JOptionPane;

public class LiteAction extends AbstractAction {
	private static IResourceManager rm = CommonResourceManager.getInstance();
	private static final String _KEY_PREFIX = "liteAction.";
	private static final String _TEXT_POSTFIX = ".text";
	private static final String DIALOG_TITLE_KEY = _KEY_PREFIX + "title" + _TEXT_POSTFIX;
	private static final String DIALOG_MESSAGE_KEY = _KEY_PREFIX + "message" + _TEXT_POSTFIX;
	private static final Icon _LITE_ICON = BradeRexImageManager.getInstance().getIcon("widgets/NoDrop16x16.gif"); 

	LiteAction() {
		super();
	}

	LiteAction(String name) {
		super(name, getLiteIcon());
	}

	public static Icon getLiteIcon() {
		return _LITE_ICON;
	}

	public void actionPerformed(ActionEvent ev) {
		Object source = ev.getSource();
		// Sources that are not components are logged and ignored, since the dialog needs a parent
		// component.
		if (!(source instanceof Component)) {
			Debug.println(Debug.CRITICAL, 
				"LiteAction source not a Component: "
				+ source.getClass().getName());
			return;
		} 
		Component component = (Component) source;
		
		Debug.println("***source is a " + component.getClass().getName());
		
		String message = rm.getString(DIALOG_MESSAGE_KEY);
		String title = rm.getString(DIALOG_TITLE_KEY); 
		JOptionPane.showMessageDialog(component,
                message, title, JOptionPane.INFORMATION_MESSAGE);
	}
	
	public void performAction(Component source) {
		// A synthetic event with id 0 and no command; actionPerformed reads only its source.
		actionPerformed(new ActionEvent(source, 0, null));
	}
	
}
