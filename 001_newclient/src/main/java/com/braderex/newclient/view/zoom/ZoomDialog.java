/*
 * Shows a zoom dialog with preset radio buttons, a fit option and a custom percentage spinner, all
 * in one button group so only one can be selected. The spinner percentField holds the single zoom
 * value that getZoomValue returns. Preset buttons write their fixed value into it and disable it,
 * while the percentage button enables it for typing. setZoomValue goes the other way, selecting
 * the matching button for a value, and isDataValid checks the spinner range only when the custom
 * option is chosen.
 */
package com.braderex.newclient.view.zoom;

import com.braderex.common.gui.component.SpinnerField;
import com.braderex.newclient.framework.xul.dialog.XulDialog;
import com.braderex.newclient.framework.xul.widget.XulRadioButton;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * A dialog for specifying a drawing zoom.
 * @see com.braderex.newclient.framework.xul.dialog.XulDialog
 */
public class ZoomDialog extends XulDialog implements IZoomDialog {

    private JPanel jPanel3 = new JPanel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JRadioButton zoom150Button = new XulRadioButton(
            ZoomDialogKeys.BUTTON_ZOOM_150);
    private JRadioButton zoom100Button = new XulRadioButton(
            ZoomDialogKeys.BUTTON_ZOOM_100);
    private JRadioButton zoom75Button = new XulRadioButton(
            ZoomDialogKeys.BUTTON_ZOOM_75);
    private JRadioButton zoom50Button = new XulRadioButton(
            ZoomDialogKeys.BUTTON_ZOOM_50);
    private JRadioButton zoom25Button = new XulRadioButton(
            ZoomDialogKeys.BUTTON_ZOOM_25);
    JRadioButton zoomPercentageButton = new XulRadioButton(
            ZoomDialogKeys.BUTTON_PERCENTAGE);
    private JRadioButton zoomFitButton = new XulRadioButton(
            ZoomDialogKeys.BUTTON_ZOOM_FIT);
    /**
     * Holds the zoom value for every choice, even while disabled, so getZoomValue can read it
     * whichever button is selected.
     */
    SpinnerField percentField = new SpinnerField();
    private ButtonGroup zoomButtonGroup = new ButtonGroup();

    /**
     * A constructor for an instance.
     * @param owner the frame that owns this dialog.
     * @param title the title of the dialog.
     */
    public ZoomDialog(final Frame owner,
            final String title) {
        super(owner, title);
        // Lays out and groups the buttons first; the listeners below then only change
        // percentField.
        jbInit();
        _makeValueSetter(zoom25Button, 25);
        _makeValueSetter(zoom50Button, 50);
        _makeValueSetter(zoom75Button, 75);
        _makeValueSetter(zoom100Button, 100);
        _makeValueSetter(zoom150Button, 150);

        // Enables the spinner only while the custom option is selected and moves focus to it so
        // the user can type at once.
        zoomPercentageButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                percentField.setEnabled(zoomPercentageButton.isSelected());
                percentField.requestFocus();
            }
        });

        // When the dialog opens on a custom value, as set through the default branch of
        // setZoomValue, focus goes straight to the spinner.
        addWindowListener(new WindowAdapter() {
        	public void windowOpened(final WindowEvent e) {
        		if(zoomPercentageButton.isSelected()) {
        			percentField.requestFocus();
        		}
        	}
        });
    }

    /**
     * The fit button has no listener, so choosing it leaves percentField with its last value;
     * callers check this flag instead of reading the zoom value.
     */
    public boolean isFitSelected() {
    	return zoomFitButton.isSelected();
    }
    /**
     * For example, 75 selects the 75% button and leaves the spinner disabled and holding 75. A
     * value such as 120 matches no preset, so it selects the custom option and enables the
     * spinner.
     */
    public void setZoomValue(final int value) {
        percentField.setEnabled(false);
        percentField.setValue(value);
        switch (value) {
        case 25:
            zoom25Button.setSelected(true);
            break;
        case 50:
            zoom50Button.setSelected(true);
            break;
        case 75:
            zoom75Button.setSelected(true);
            break;
        case 100:
            zoom100Button.setSelected(true);
            break;
        case 150:
            zoom150Button.setSelected(true);
            break;
        default:
        	zoomPercentageButton.setSelected(true);
        	percentField.setValue(value);
        	percentField.setEnabled(true);
            break;
        }
    }

    /**
     * Reads only the spinner, so the result does not depend on which button is selected.
     */
    public int getZoomValue() {
        return percentField.getValue();
    }

    /**
     * Always true when a preset or fit is selected; only a custom entry is tested against the
     * spinner's range.
     */
    public boolean isDataValid() {
		return !zoomPercentageButton.isSelected() || percentField.isValueWithinRange();
	}

    /**
     * Each preset writes its own value into the shared spinner and disables it, so typing applies
     * only in custom mode.
     */
    private void _makeValueSetter(final JRadioButton zoomButton,
            final int value) {
    	zoomButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                percentField.setValue(value);
                percentField.setEnabled(false);
            }
        });
    }

    private void jbInit() {
        jPanel3.setLayout(gridBagLayout1);

        jPanel3.add(zoom150Button, 
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 0), 0, 0));
        jPanel3.add(zoom100Button, 
				new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 0), 0, 0));
        jPanel3.add(zoom75Button, 
				new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 0), 0, 0));
        jPanel3.add(zoom50Button, 
				new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 0), 0, 0));
        jPanel3.add(zoom25Button, 
				new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, 
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 0), 0, 0));
        jPanel3.add(zoomFitButton, 
				new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, 
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 0), 0, 0));
        jPanel3.add(zoomPercentageButton,
				new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, 
						GridBagConstraints.CENTER, GridBagConstraints.NONE,
						new Insets(0, 0, 17, 0), 0, 0));
        // Weights of 1.0 give any spare space to this cell; the other cells use 0.0.
        jPanel3.add(percentField, new GridBagConstraints(1, 6, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 4, 17, 0), 0, 0));
        // Grouping makes the seven options mutually exclusive, so selecting one deselects the
        // rest.
        zoomButtonGroup.add(zoomPercentageButton);
        zoomButtonGroup.add(zoom25Button);
        zoomButtonGroup.add(zoom50Button);
        zoomButtonGroup.add(zoom75Button);
        zoomButtonGroup.add(zoom100Button);
        zoomButtonGroup.add(zoom150Button);
        zoomButtonGroup.add(zoomFitButton);
        // Limits custom entries to 1 through 150, the same range the presets cover.
        percentField.setMinimumValue(IZoomDialog.MIN_ZOOM);
        percentField.setMaximumValue(IZoomDialog.MAX_ZOOM);
        setClientContent(jPanel3);
    }
}
