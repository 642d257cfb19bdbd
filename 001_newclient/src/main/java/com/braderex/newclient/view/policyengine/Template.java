package com.braderex.newclient.view.policyengine;

import java.awt.Color;

import javax.swing.JCheckBox;

/**
 * A check box that serves as both the renderer and the editor component of a template cell. The
 * name is kept apart from the displayed text.
 */
class Template extends JCheckBox
{
	String _templateName = null;

	/**
	* default constructor for an empty template
	*/
	public Template() {}

	/**
	* constructor for an template with
	* the given name
	* @param templateName the template name
	*/
	public Template(String templateName)
	{
		_templateName = templateName;
        setText(_templateName);
		setBackground(Color.white);
		setBorderPainted(false);
	}

	/**
	* copies the enabled state and text of the given template
	*/
	public void setValue(Template _template)
	{
		this.setEnabled (_template.isEnabled());
		this.setText (_template.getText());
	}

}
