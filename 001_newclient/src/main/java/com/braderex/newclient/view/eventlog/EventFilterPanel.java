/*
 * Lays out the event filter check boxes in a GridBagLayout and keeps each sub-item check box
 * enabled only while its group check box is selected. Four group boxes (app_dev, trap_events,
 * performance, policy) each sit on their own row, with sub-items on rows beneath them; user_action
 * and client_server stand alone. An item listener on every group box calls
 * _setCheckBoxEnableState, which recomputes all four groups. The constructor calls it once more at
 * the end, so the first display already matches the selection state.
 */
package com.braderex.newclient.view.eventlog;

import com.braderex.common.gui.GUIUtil;
import com.braderex.common.gui.Spacer;
import com.braderex.newclient.framework.xul.widget.XulCheckBox;
import com.braderex.newclient.framework.xul.widget.XulLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class EventFilterPanel extends JPanel
{
    /**
     * Foreground for the four group check boxes and the two stand-alone ones; the top prompt is
     * set to black, and the sub-item labels keep their default color.
     */
    private static final Color _LABEL_COLOR                     = new Color(102,102,153);

    /**
     * Created by field initializers, which run before the constructor body, so every box exists
     * when the layout and listener code below reaches it.
     */
    private JCheckBox _appDevChB                    = new XulCheckBox(EventFilterKeys.CHECKBOX_APP_DEV);
    private JCheckBox _offlineChB                   = new XulCheckBox(EventFilterKeys.CHECKBOX_OFFLINE);
    private JCheckBox _onlineChB                    = new XulCheckBox(EventFilterKeys.CHECKBOX_ONLINE);
    private JCheckBox _zoningTelnetFailedChB        = new XulCheckBox(EventFilterKeys.CHECKBOX_ZONING_TELNET_FAILED);
    private JCheckBox _trapChB                      = new XulCheckBox(EventFilterKeys.CHECKBOX_TRAP);
    private JCheckBox _fatalChB                     = new XulCheckBox(EventFilterKeys.CHECKBOX_FATAL);
    private JCheckBox _warningChB                   = new XulCheckBox(EventFilterKeys.CHECKBOX_WARNING);
    private JCheckBox _informationalChB             = new XulCheckBox(EventFilterKeys.CHECKBOX_INFORMATIONAL);
    private JCheckBox _userChB                      = new XulCheckBox(EventFilterKeys.CHECKBOX_USER);
    private JCheckBox _csChB                        = new XulCheckBox(EventFilterKeys.CHECKBOX_CS);
    private JCheckBox _performanceChB               = new XulCheckBox(EventFilterKeys.CHECKBOX_PERFORMANCE);
    private JCheckBox _perfUrgentChB                = new XulCheckBox(EventFilterKeys.CHECKBOX_PERFURGENT);
    private JCheckBox _perfWarningChB               = new XulCheckBox(EventFilterKeys.CHECKBOX_PERFWARNING);
    private JCheckBox _policyChB                    = new XulCheckBox(EventFilterKeys.CHECKBOX_POLICY);
    private JCheckBox _policyUrgentChB               = new XulCheckBox(EventFilterKeys.CHECKBOX_POLICY_URGENT);
    private JCheckBox _policyInformationalChB       = new XulCheckBox(EventFilterKeys.CHECKBOX_POLICY_INFORMATIONAL);

    /**
     * Width passed to each Spacer placed before a sub-item row.
     */
    private static final int _SP_WID  = 20;

public EventFilterPanel()
{
    // CONSTRUCT
    JLabel selectLabel = new XulLabel(EventFilterKeys.LABEL_SELECT_EVENT);
    // Passed in the same argument slot for every component except the top prompt, which gets 0
    // there.
    int  gap = 5;


    // JPANEL INITIALIZATION
    setLayout(new GridBagLayout());
    // Across these calls, the first number pair runs from (0,0) to (0,16) or (1,n), and the next
    // value is 2 for full-width rows and 1 for spacer and sub-item cells. Each sub-item row pairs
    // a Spacer at (0,n) with its check box panel at (1,n).
    GUIUtil.constrain(this, selectLabel,                                        0,0, 2,1,0,GridBagConstraints.WEST,0,0, 0,0,0,0);
    GUIUtil.constrain(this, _appDevChB,                                         0,1, 2,1,0,GridBagConstraints.WEST,0,0, gap,0,0,0);

    GUIUtil.constrain(this, new Spacer(_SP_WID),                                0,2, 1,1,0,GridBagConstraints.WEST,0,0, gap,0,0,0);
    // Each sub-item check box is wrapped with its label in a fresh panel; a Swing component has
    // one parent, so a second call with the same box would move it out of the earlier panel.
    GUIUtil.constrain(this, _getCheckBoxPanel(_offlineChB,
                                       new XulLabel(EventFilterKeys.LABEL_OFFLINE)),    1,2, 1,1,0,GridBagConstraints.WEST,0,0, gap,0,0,0);
    GUIUtil.constrain(this, new Spacer(_SP_WID),                                0,3, 1,1,0,GridBagConstraints.WEST,0,0, gap,0,0,0);
    GUIUtil.constrain(this, _getCheckBoxPanel(_onlineChB,
                                       new XulLabel(EventFilterKeys.LABEL_ONLINE)),     1,3, 1,1,0,GridBagConstraints.WEST,0,0, gap,0,0,0);
    GUIUtil.constrain(this, new Spacer(_SP_WID),                                0,4, 1,1,0,GridBagConstraints.WEST,0,0, gap,0,0,0);
    GUIUtil.constrain(this, _getCheckBoxPanel(_zoningTelnetFailedChB,
                                       new XulLabel(EventFilterKeys.LABEL_ZONING_TELNET_FAILED)),   1,4, 1,1,0,GridBagConstraints.WEST,0,0, gap,0,0,0);


    GUIUtil.constrain(this, _trapChB,                                           0,5, 2,1,0,GridBagConstraints.WEST,0,0, gap,0,0,0);
    GUIUtil.constrain(this, new Spacer(_SP_WID),                                0,6, 1,1,0,GridBagConstraints.WEST,0,0, gap,0,0,0);
    GUIUtil.constrain(this, _getCheckBoxPanel(_fatalChB,
                                       new XulLabel(EventFilterKeys.LABEL_FATAL)),      1,6, 1,1,0,GridBagConstraints.WEST,0,0, gap,0,0,0);
    GUIUtil.constrain(this, new Spacer(_SP_WID),                                0,7, 1,1,0,GridBagConstraints.WEST,0,0, gap,0,0,0);
    GUIUtil.constrain(this, _getCheckBoxPanel(_warningChB,
                                       new XulLabel(EventFilterKeys.LABEL_WARNING)),    1,7, 1,1,0,GridBagConstraints.WEST,0,0, gap,0,0,0);
    GUIUtil.constrain(this, new Spacer(_SP_WID),                                0,8, 1,1,0,GridBagConstraints.WEST,0,0, gap,0,0,0);
    GUIUtil.constrain(this, _getCheckBoxPanel(_informationalChB,
                                       new XulLabel(EventFilterKeys.LABEL_INFORMATIONAL)),      1,8, 1,1,0,GridBagConstraints.WEST,0,0, gap,0,0,0);


    // user_action and client_server get label panels but no Spacer, and use the full-width value
    // 2, so they line up with the group boxes rather than the sub-items.
    GUIUtil.constrain(this, _getCheckBoxPanel(_userChB,
                                       new XulLabel(EventFilterKeys.LABEL_USER)),       0,9, 2,1,0,GridBagConstraints.WEST,0,0, gap,0,0,0);
    GUIUtil.constrain(this, _getCheckBoxPanel(_csChB,
                                        new XulLabel(EventFilterKeys.LABEL_CS)),        0,10, 2,1,0,GridBagConstraints.WEST,0,0, gap,0,0,0);
    GUIUtil.constrain(this, _performanceChB,                                            0,11, 2,1,0,GridBagConstraints.WEST,0,0, gap,0,0,0);
    GUIUtil.constrain(this, new Spacer(_SP_WID),                                        0,12, 1,1,0,GridBagConstraints.WEST,0,0, gap,0,0,0);

    GUIUtil.constrain(this, _getCheckBoxPanel(_perfUrgentChB,
                                       new XulLabel(EventFilterKeys.LABEL_PERFURGENT)),       1,12, 1,1,0,GridBagConstraints.WEST,0,0, gap,0,0,0);
    GUIUtil.constrain(this, new Spacer(_SP_WID),                                        0,13, 1,1,0,GridBagConstraints.WEST,0,0, gap,0,0,0);
    GUIUtil.constrain(this, _getCheckBoxPanel(_perfWarningChB,
                                       new XulLabel(EventFilterKeys.LABEL_PERFWARNING)),         1,13, 1,1,0,GridBagConstraints.WEST,0,0, gap,0,0,0);

    GUIUtil.constrain(this, _policyChB,                                                 0,14, 2,1,0,GridBagConstraints.WEST,0,0, gap,0,0,0);
    GUIUtil.constrain(this, new Spacer(_SP_WID),                                        0,15, 1,1,0,GridBagConstraints.WEST,0,0, gap,0,0,0);
    GUIUtil.constrain(this, _getCheckBoxPanel(_policyUrgentChB,
                                       new XulLabel(EventFilterKeys.LABEL_POLICY_URGENT)),      1,15, 1,1,0,GridBagConstraints.WEST,0,0, gap,0,0,0);
    GUIUtil.constrain(this, new Spacer(_SP_WID),                                           0,16, 1,1,0,GridBagConstraints.WEST,0,0, gap,0,0,0);
    GUIUtil.constrain(this, _getCheckBoxPanel(_policyInformationalChB,
                                       new XulLabel(EventFilterKeys.LABEL_POLICY_INFORMATIONAL)),     1,16, 1,1,0,GridBagConstraints.WEST,0,0, gap,0,0,0);


    // SET COLORS
    selectLabel.setForeground(Color.black);

    // Only the check boxes themselves are tinted; the labels beside user_action and client_server
    // are separate XulLabel objects and keep their own color.
    _appDevChB.setForeground(_LABEL_COLOR);
    _trapChB.setForeground(_LABEL_COLOR);
    _userChB.setForeground(_LABEL_COLOR);
    _csChB.setForeground(_LABEL_COLOR);
    _performanceChB.setForeground(_LABEL_COLOR);
    _policyChB.setForeground(_LABEL_COLOR);

    // SET LISTENERS (group checkboxes enable their sub-checkboxes)

    _appDevChB.addItemListener
    (
     new ItemListener()
     {
        // An ItemEvent fires on both select and deselect, and the handler rebuilds every group's
        // state rather than only this one's, which keeps all four listeners identical.
        public void itemStateChanged(ItemEvent e)
        {
            _setCheckBoxEnableState();
        }
     }
    );

    _trapChB.addItemListener
    (
     new ItemListener()
     {
        public void itemStateChanged(ItemEvent e)
        {
            _setCheckBoxEnableState();
        }
     }
    );

    _performanceChB.addItemListener
    (
     new ItemListener()
     {
        public void itemStateChanged(ItemEvent e)
        {
            _setCheckBoxEnableState();
        }
     }
    );

    _policyChB.addItemListener
    (
     new ItemListener()
     {
        public void itemStateChanged(ItemEvent e)
        {
            _setCheckBoxEnableState();
        }
     }
    );


    // Without this call, the sub-items would keep their initial enabled state until the first
    // click on a group box, even when their group starts unselected.
    _setCheckBoxEnableState();
}


/**
 * Copies each group box's isSelected into setEnabled on its sub-items, group by group. Disabling a
 * sub-item does not clear its selection, so a disabled box can still report isSelected true.
 * Example: with trap_events selected and performance cleared, fatal, warning and informational are
 * enabled, while perfUrgent and perfWarning are disabled.
 */
private void _setCheckBoxEnableState()
{
    boolean b = _appDevChB.isSelected();
    _offlineChB.setEnabled(b);
    _onlineChB.setEnabled(b);
    _zoningTelnetFailedChB.setEnabled(b);

    b = _trapChB.isSelected();
    _fatalChB.setEnabled(b);
    _warningChB.setEnabled(b);
    _informationalChB.setEnabled(b);

    b = _performanceChB.isSelected();
    _perfUrgentChB.setEnabled(b);
    _perfWarningChB.setEnabled(b);

    b = _policyChB.isSelected();
    _policyUrgentChB.setEnabled(b);
    _policyInformationalChB.setEnabled(b);
}


private JPanel  _getCheckBoxPanel(JCheckBox cb, JLabel label)
{
    // The check box goes to the west edge and the label to the east edge of a BorderLayout panel,
    // so any extra width given to the panel opens up between them.
    JPanel pan = new JPanel(new BorderLayout());
    pan.add(cb, BorderLayout.WEST);
    pan.add(label, BorderLayout.EAST);
    return pan;
}


} // EventFilterPanel
