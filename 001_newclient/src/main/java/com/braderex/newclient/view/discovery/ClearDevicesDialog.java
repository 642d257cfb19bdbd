/*
 * Shows a warning message in an OK/Cancel dialog, with a checkbox whose state is stored in the
 * application properties. show opens the dialog only when that stored value is absent or false.
 * Otherwise it sets status 1 without displaying anything. Both OK and Cancel save the checkbox
 * state before finishing, so closing either way can suppress later showings.
 */
package com.braderex.newclient.view.discovery;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.gui.dialog.OKCancelDialog;
import com.braderex.common.util.IResourceManager;
import com.braderex.common.util.StringUtil;
import com.braderex.newclient.application.NavigatorClientApplication;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ClearDevicesDialog extends OKCancelDialog {
	private static final String _KEY_PREFIX = "clearDevicesDialog.";
	private static final String _TITLE_KEY = _KEY_PREFIX + "title";
	private static final String _MESSAGE_KEY = _KEY_PREFIX + "message";
	private static final String _DONTSHOW_KEY = _KEY_PREFIX + "dontShow";
	private static IResourceManager rm = CommonResourceManager.getInstance();
	private JCheckBox _dontShowCB;

	public ClearDevicesDialog(Frame owner) {
		super(owner, rm.getString(_TITLE_KEY));
		JOptionPane optionPane = new JOptionPane(rm.getString(_MESSAGE_KEY), JOptionPane.WARNING_MESSAGE);
		// An empty options array removes the option pane's own buttons, leaving OK and Cancel to
		// the enclosing dialog.
		optionPane.setOptions(new Object[] {});
		_dontShowCB = new JCheckBox(rm.getString(_DONTSHOW_KEY));
		
		JPanel container = new JPanel();
		container.setLayout(new GridBagLayout());
		container.add(optionPane, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 0), 0, 0));
		container.add(_dontShowCB, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 0), 0, 0));

		setClientContent(container, true);
		setResizable(false);
	}


	public void show() {
		if (shouldShow()) {
			super.show();
		} else {
			setStatus(1);
		}
	}

	/**
	 * Neither data exchange method does anything, because the only state, the checkbox, is read
	 * directly when saving.
	 */
	@Override
	protected void ddxDataToControls() {
		// no-op
	}

	@Override
	protected void ddxControlsToData() {
		// no-op
	}

	/** @inheritDoc */
	@Override
	protected boolean performOKAction() {
		// The state is saved before the superclass action runs, so it is stored even if that
		// action returns false.
		saveDontShowState();
		return super.performOKAction();
	}

	/** @inheritDoc */
	@Override
	protected boolean performCancelAction() {
		saveDontShowState();
		return super.performCancelAction();
	}

	/**
	 * Save dontShow state for future reference.
	 */
	private void saveDontShowState() {
		Properties props = NavigatorClientApplication.getInstance()
				.getApplicationProperties();
		// The value is stored as the string "true" or "false" under the same key used to look up
		// the checkbox label.
		props.setProperty(_DONTSHOW_KEY, String.valueOf(_dontShowCB.isSelected()));
	}

	/**
	 * Check if we should show to the user this dialog.
	 * @return true if should show.
	 */
	private boolean shouldShow() {
		Properties props = NavigatorClientApplication.getInstance()
				.getApplicationProperties();
		String value = props.getProperty(_DONTSHOW_KEY);
		// A missing property means the dialog is shown, and so does any value StringUtil treats as
		// false. Any other value suppresses it.
		return value == null || StringUtil.isFalse(value);
	}
	
}
