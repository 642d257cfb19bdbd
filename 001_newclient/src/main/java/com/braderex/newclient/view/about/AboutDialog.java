/*
 * Builds an about dialog with a left column holding the logo and the LABEL_COPYRIGHT1 label, and a
 * right column stacking keyed labels, the two version labels, a registration panel and an OK
 * button. The version labels, logo label and registration panel are created in the constructor
 * before the layout is built, so the setters change what is already on screen. Components added
 * with the "info" constraint go into that panel instead of the dialog.
 */
package com.braderex.newclient.view.about;

import com.braderex.common.gui.GUIUtil;
import com.braderex.common.gui.VerticalLayout;
import com.braderex.common.gui.component.MultiLabel;
import com.braderex.newclient.framework.xul.dialog.XulDialog;
import com.braderex.newclient.framework.xul.widget.XulButton;
import com.braderex.newclient.framework.xul.widget.XulLabel;
import com.braderex.newclient.framework.xul.widget.XulMultiLabel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AboutDialog extends XulDialog implements IAboutDialog, AboutDialogKeys {

	private JPanel _registerInfoPanel;
	private MultiLabel _braderexVersionLabel;
	private MultiLabel _javaVersionLabel;
	private MultiLabel _logoLabel;

	/**
	 * Fields are created first because jbInit places these same instances; any exception from
	 * building the layout is only printed, so the dialog may come up partly filled.
	 */
	public AboutDialog(Frame owner, String title) {
		super(owner, title);
		_registerInfoPanel = new JPanel(new BorderLayout());
		_braderexVersionLabel = new MultiLabel();
		_javaVersionLabel = new MultiLabel();
		_logoLabel = new MultiLabel();
		try {
			jbInit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		JPanel pan = new JPanel(new BorderLayout());
		pan.add(_getImagePan(), BorderLayout.WEST);
		pan.add(_getVersionPan(), BorderLayout.EAST);

		setClientContent(pan);
	}

	// components added with the "info" constraint go into the register info panel
	public void add(Component comp, Object constraints) {
		// Calling equals on the constraint means a null constraint throws a NullPointerException
		// rather than reaching the superclass.
		if (constraints.equals("info")) {
			_registerInfoPanel.add(comp);
		}
		else {
			super.add(comp, constraints);
		}
	}	
	
	public void setBradeRexVersion(String version) {
		((JLabel) _braderexVersionLabel).setText(version);
	}

	public void setJavaVersion(String version) {
		((JLabel) _javaVersionLabel).setText(version);
	}

	public void setLogo(Icon logo) {
		((JLabel) _logoLabel).setIcon(logo);
	}


	/**
	 * Entries stack in one column by their second coordinate, 0 through 6 in call order, then the
	 * OK button at 9; the single-space labels at 1 and 4 act as blank separator lines.
	 */
	private JPanel _getVersionPan() {
		JPanel pan = new JPanel(new GridBagLayout());

		GUIUtil.constrain(pan, new XulMultiLabel(LABEL_WEBADDRESS), 
					0, 0, 1, 1, 
					GridBagConstraints.NONE, GridBagConstraints.CENTER, 
					0, 1, 
					0, 0, 0, 0);

		GUIUtil.constrain(pan, new JLabel(" "), 
					0, 1, 1, 1, 
					GridBagConstraints.NONE, GridBagConstraints.CENTER, 
					0, 1, 
					0, 0, 0, 0);

		GUIUtil.constrain(pan, _braderexVersionLabel,
					0, 2, 1, 1, 
					GridBagConstraints.NONE, GridBagConstraints.CENTER, 
					0, 1, 
					0, 0, 0, 0);

		GUIUtil.constrain(pan, _javaVersionLabel,
					0, 3, 1, 1, 
					GridBagConstraints.NONE, GridBagConstraints.CENTER, 
					0, 1, 
					0, 0, 0, 0);

		GUIUtil.constrain(pan, new Label(" "), 
					0, 4, 1, 1, 
					GridBagConstraints.NONE, GridBagConstraints.CENTER, 
					0, 1, 
					0, 0, 0, 0);

		GUIUtil.constrain(pan, new XulMultiLabel(LABEL_CONTACT), 
					0, 5, 1, 1, 
					GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 
					0, 1, 
					0, 0, 0, 0);

		// This is the panel that add fills for the "info" constraint, so such components appear
		// below the LABEL_CONTACT label and above the button.
		GUIUtil.constrain(pan, _registerInfoPanel, 
					0, 6, 1, 1, 
					GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 
					0, 1, 
					0, 0, 0, 0);

		GUIUtil.constrain(pan, new XulButton(BUTTON_OK), 
					0, 9, 1, 1, 
					GridBagConstraints.NONE, GridBagConstraints.CENTER, 
					0, 1, 
					0, 0, 0, 0);

		return pan;
	}

	private JPanel _getImagePan() {
		JPanel pan = new JPanel(new VerticalLayout());

		pan.add(_logoLabel);
		pan.add(new XulLabel(LABEL_COPYRIGHT1) {});

		return pan;
	}

}
