/*
 * Edits a policy interval as a number plus a time unit picked from a combo box.
 * setPolicyIntervalInfo fills both widgets from a PolicyIntervalInfo. getPolicyIntervalInfo
 * validates the text and either builds a new PolicyIntervalInfo from the number and the selected
 * unit, or returns null after recording an error text and the field to refocus. That error text
 * and field are shared state: each validation resets them, and getErrorMessage reads the text.
 */
package com.braderex.newclient.view.policyengine;

import com.braderex.common.gui.GUIUtil;
import com.braderex.common.gui.HMSUI;
import com.braderex.common.gui.text.IntegerDocument;
import com.braderex.common.policyengine.PolicyIntervalInfo;
import com.braderex.newclient.framework.xul.dialog.XulDialog;
import com.braderex.newclient.framework.xul.widget.XulLabel;
import com.braderex.newclient.framework.xul.widget.XulTextBox;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A dialog that configures the interval of the policy engine.
 */
public class PolicyIntervalConfigureDialog extends XulDialog
	implements IPolicyIntervalConfigureDialog, PolicyIntervalConfigureDialogKeys
{
	private static final int _DEFAULT_POLICY_INTERVAL = 0;

				// policy interval components
	private JTextField _intervalTF = new XulTextBox(TEXTFIELD_INTERVAL);
	private JComboBox _timeUnitComboB = HMSUI.getHMSComboBox();

	private PolicyIntervalInfo _policyIntervalInfo = null;
	/**
	 * Field that failed the last validation; it gets focus when getPolicyIntervalInfo rejects the
	 * input, and it is null when the input passed.
	 */
	private JComponent _invalidComponent = null;
	private String _invalidMessage = null;		// last validation error message

	public PolicyIntervalConfigureDialog(Frame parent, String title)
	{
		super(parent, title);
		_initEventNotificationDialog();
	}

	public String getErrorMessage()
	{
		return _invalidMessage;
	}

	public void setPolicyIntervalInfo(PolicyIntervalInfo policyIntervalInfo)
	{
		// A null argument is ignored, so the widgets and the stored info keep their previous
		// values.
		if (policyIntervalInfo != null)
		{
			_policyIntervalInfo = policyIntervalInfo;
			// The stored interval and its unit code go through HMSUI.getTimeValue to get the
			// number shown, and the unit code is mapped to the matching combo index so the text
			// and the unit agree.
			_intervalTF.setText(String.valueOf(HMSUI.getTimeValue((int)_policyIntervalInfo.getPolicyInterval(),
			 	_policyIntervalInfo.getUnitCode())));
			_timeUnitComboB.setSelectedIndex(HMSUI.unitCodeToComboBoxIndex(_policyIntervalInfo.getUnitCode()));
		}
	}

	public PolicyIntervalInfo getPolicyIntervalInfo()
	{
		PolicyIntervalInfo policyIntervalInfo = null;

		// When validation fails the result stays null, and callers read getErrorMessage for the
		// reason.
		if (_validateFields() == true)
		{
			policyIntervalInfo = new PolicyIntervalInfo(_getPolicyInterval(),
				HMSUI.comboBoxIndexToUnitCode(_timeUnitComboB.getSelectedIndex()));
		}
		else
			if (_invalidComponent != null)
				_invalidComponent.requestFocus();

		return policyIntervalInfo;
	}

	private boolean _validateFields()
	{
		_invalidComponent = null;
		_invalidMessage = null;

		int i = _DEFAULT_POLICY_INTERVAL;
		try
		{
			// Empty or non-numeric text throws here and is reported with the invalid-interval key.
			// A parsed value below zero gets the missing-interval key instead, and zero passes.
			i = Integer.parseInt(_intervalTF.getText());
		}
		catch (NumberFormatException ex)
		{
                        _invalidComponent = _intervalTF;
			_invalidMessage = getString(INVALID_INTERVAL_KEY);
			return false;
		}
		if (i < 0)
		{
			_invalidComponent = _intervalTF;
        		_invalidMessage = getString(MISSING_INTERVAL_KEY);
			return false;
		}

		return true;
	}

	private int _getPolicyInterval()
	{
		int i = -1;
		try
		{
			// The text is parsed again here and combined with the selected combo index by
			// HMSUI.getTime; getPolicyIntervalInfo calls this only after _validateFields has
			// accepted the same text.
			i = Integer.parseInt(_intervalTF.getText());
		}
		catch (NumberFormatException ex)
		{
			return -1;
		}
		return HMSUI.getTime(i, _timeUnitComboB.getSelectedIndex());
	}

	private void _initEventNotificationDialog()
	{
	final int sidegap = 0;
	final int bottomgap = 12;
	final int topgap = 0;
	final int gap = 5;

		_intervalTF.setDocument(new IntegerDocument(5));
		// All widgets go into one GridBagLayout panel, which setClientContent installs as the
		// dialog body: the description label, the interval label, the text field, the unit combo
		// and a blank label as spacer.
		JPanel pan = new JPanel(new GridBagLayout());

		GUIUtil.constrain(pan, new XulLabel(POLICY_INTERVAL_DESCRIPTION),
					0, 0,
					3, 1,
					0,
					GridBagConstraints.WEST,
					0.0, 0.0,
					topgap, sidegap, 0, 0);

		GUIUtil.constrain(pan, new XulLabel(LABEL_INTERVAL),
					0, 1,
					1, 1,
					0,
					GridBagConstraints.WEST,
					0.0, 0.0,
					topgap, sidegap, 0, 0);

		GUIUtil.constrain(pan, _intervalTF,
					1, 1,
					1, 1,
					0,
					GridBagConstraints.WEST,
					0.0, 0.0,
					gap, gap, 0, 0);

		GUIUtil.constrain(pan, _timeUnitComboB,
					2, 1,
					1, 1,
					0,
					GridBagConstraints.WEST,
					0.0, 0.0,
					gap, gap, 0, sidegap);

		GUIUtil.constrain(pan, new JLabel(" "),
					1, 2,
					1, 1,
					0,
					GridBagConstraints.WEST,
					0.0, 0.0,
					gap, gap, 0, sidegap);

		setClientContent(pan);
	}
}
