package com.braderex.newclient.framework.xul.dialog;

import com.braderex.common.gui.GUIPropertiesUtil;
import com.braderex.common.gui.GUIUtil;
import com.braderex.common.gui.ResizeGuard;
import com.braderex.common.util.ConnexStringTokenizer;
import com.braderex.common.util.StringUtil;
import com.braderex.newclient.framework.xul.ActionManager;
import com.braderex.newclient.framework.xul.ComponentMap;
import com.braderex.newclient.framework.xul.ViewSupport;
import com.braderex.newclient.framework.xul.Xul;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Properties;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/** Class implements basic functionality for dialogs.
 *
 *  XulDialog is a container for a main client content. It also has own
 *  gui compoments: buttons "OK", "Cancel", "Apply" and "Help" located at
 *  the bottom of dialog. All buttons are optional.
 */

public class XulDialog extends JDialog implements IDialog, ActionManager {

    //  gui components
    private JPanel _buttonPanel = new JPanel(new GridLayout(1, 0, 5, 0));
    private JPanel _clientPanel = new JPanel(new BorderLayout());
    private JPanel _southPanel = new JPanel(new BorderLayout());

    // result value
    private Integer _selectedOption;

    // dialog's buttons
    private JButton _okButton = null;
    private JButton _applyButton = null;
    private JButton _cancelButton = null;
    private JButton _helpButton = null;

    // ViewService to abstract XulController from container
    private ViewSupport _viewSupport = new ViewSupport(this);

    public XulDialog()
    {
        this((Frame)null, null);
    }

    public XulDialog(Frame owner, String title)
    {
        // Always starts modeless; a caller that needs a modal dialog has to change that after
        // construction.
        super(owner, false);

        setTitle(title);
        setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );
        // Property changes on the root pane, including client properties stored there, are fired
        // again from the dialog itself so listeners on the dialog see them.
        getRootPane().addPropertyChangeListener(new PropertyChangeListener()
            {
                public void propertyChange(PropertyChangeEvent evt)
                {
                     XulDialog.super.firePropertyChange(
                                         evt.getPropertyName(),
                                         evt.getOldValue(),
                                         evt.getNewValue()
                                     );
                }
            }
        );

        addWindowListener(new WindowAdapter()
            {
                public void windowOpened(WindowEvent evt)
                {
                    // The first shown size becomes the minimum only when that was requested and no
                    // minimum is set yet, for example from stored properties.
                    if(_initialSizeIsMinimum && _minimumSize == null)
                    {
                        setMinimumSize(getSize());
                    }
                }

                /** Brings the dialog back to the front when it gets iconified.
                 */
                public void windowIconified(WindowEvent e)
                {
                    Xul.debug("windowIconified is called in XulDialog; size=" + getSize());

                    // An iconified dialog is brought straight back to the front, so it never stays
                    // minimized.
                    toFront();
                }
            }
        );

        // Runs inside the constructor, so an overridden createBottomPanel executes before subclass
        // field initializers.
        _init();
    }

    /** Allows to set clientProperties on top level container
     */
    public final void putClientProperty(Object key, Object value)
    {
        // Stored on the root pane rather than the dialog, so changes reach listeners through the
        // re-firing listener above.
        getRootPane().putClientProperty(key, value);
    }

    /** Allows to get clientProperties on top level container
     */
    public final Object getClientProperty(Object key)
    {
        return getRootPane().getClientProperty(key);
    }

    /** Creates all UI components.
     */
    private void _init()
    {
        // Client content and buttons share the bordered center panel; the south panel sits outside
        // that border.
        JPanel bottomPanel = createBottomPanel();
        JPanel centerPanel = new JPanel(new BorderLayout());
        centerPanel.setBorder(GUIUtil.getDialogBorder());
        centerPanel.add(_clientPanel, BorderLayout.CENTER);
        centerPanel.add(bottomPanel, BorderLayout.SOUTH);

        JPanel contentPane = new JPanel(new BorderLayout());
        contentPane.add(centerPanel, BorderLayout.CENTER);
        contentPane.add(_southPanel, BorderLayout.SOUTH);

        setContentPane(contentPane);
    }

    /** Creates a bottom panel where dialog's button reside. Override
     *  this method to customize bottom panel. Assumes button panel as
     *  being the only component in bottom panel.
     */
    protected JPanel createBottomPanel()
    {
        JPanel bottomPanel = new JPanel(new BorderLayout());
        // The grid gives every button the same width with 5 pixel gaps; placing it EAST
        // right-aligns the row.
        bottomPanel.add(getButtonPanel(), BorderLayout.EAST);
        return bottomPanel;
    }

    /** Returns button panel. */
    protected JPanel getButtonPanel()
    {
        return _buttonPanel;
    }

    /** Returns panel located to the south of client panel. Can be used to
     *  place some additional gui elements.
     */
    protected final JPanel getSouthPanel()
    {
        return _southPanel;
    }

    private ResizeGuard _resizeGuard = null;

    boolean _initialSizeIsMinimum = false;

    public void setInitialSizeIsMinimum(boolean b)
    {
        _initialSizeIsMinimum = b;
    }

    Dimension _minimumSize = null;

    public void setMinimumSize(Dimension d)
    {
        // The minimum is enforced by the ResizeGuard listener; getMinimumSize returns null until
        // this is called.
        _getResizeGuard().setMinimumSize(d);
        _minimumSize = d;
    }

    public Dimension getMinimumSize()
    {
        return _minimumSize;
    }

    private ResizeGuard _getResizeGuard()
    {
        // The guard is created and registered once, so repeated calls do not stack listeners.
        if(_resizeGuard == null)
        {
            _resizeGuard = new ResizeGuard();
            addComponentListener(_resizeGuard);
        }

        return _resizeGuard;
    }

    /**
     * Set the location to be as close to p as is reasonable.
     * By default, a dialog pops up in the centre of the screen,
     * but when it is spawned from a panel that is not the main
     * application, it's better to pop the window up close to
     * to the spawning panel.
     *
     */
    public void setLocationCloseTo(Point p)
    {
        // A null point leaves the current location untouched.
        if(p == null)
            return;

        int h = getHeight();
        int w = getWidth();

        Dimension ss = Toolkit.getDefaultToolkit().getScreenSize();
        int screenHeight = (int)ss.getHeight();
        int screenWidth = (int)ss.getWidth();

        // Changes the caller's Point in place. Only the right and bottom edges are pulled in: with
        // a 1280 wide screen and a 400 wide dialog, x 1000 becomes 880. Reads the current size, so
        // call this after sizing the dialog.
        if((p.x + w) > screenWidth)
            p.x = screenWidth - w;
        if((p.y + h) > screenHeight)
            p.y = screenHeight - h;

        setLocation(p);
    }

    // ///////////////////////////////////////////////////////////////////////
    //   persistent layout support
    // ///////////////////////////////////////////////////////////////////////
    public void toProperties(Properties properties, String keyPrefix)
    {
        // Stored as "width,height", e.g. "300,200"; with no minimum an empty value is written,
        // which loading skips.
        String fullKey = keyPrefix + ".dialog.minSize";
        String value = "";

        if(_minimumSize != null)
            value = "" + _minimumSize.width + ',' + _minimumSize.height;

        properties.setProperty(fullKey, value);

        GUIPropertiesUtil.toProperties(this, properties, keyPrefix);
    }

    public void fromProperties(Properties properties, String keyPrefix)
    {
        // Stored layout is applied first; a stored minimum then replaces any earlier one.
        GUIPropertiesUtil.fromProperties(this, properties, keyPrefix);

        String fullKey = keyPrefix + ".dialog.minSize";
        String value = properties.getProperty(fullKey);

        if(value != null && ! StringUtil.isStringEmpty(value))
        {
            ConnexStringTokenizer st = new ConnexStringTokenizer(value, ',');

            try
            {
                // Only the first two tokens are read; anything after them is ignored.
                String token = st.nextToken();
                int x = Integer.parseInt(token);

                token = st.nextToken();
                int y = Integer.parseInt(token);

                setMinimumSize(new Dimension(x, y));
                // Keeps windowOpened from overwriting the restored minimum with the first shown
                // size.
                setInitialSizeIsMinimum(false);
            }

            catch(NoSuchElementException ex)
            {
                // On a parse failure the error is logged and the current minimum is kept.
                Xul.error("Failed to parse dialog min size");
            }

            catch(NumberFormatException ex)
            {
                Xul.error("Failed to parse dialog min size");
            }
        }
    }


    // ///////////////////////////////////////////////////////////////////
    //   basic dialog functionality
    // ///////////////////////////////////////////////////////////////////

    /** Place here value indicating type of button that
     *  was pressed. Value can be one of the predefined
     *  constants of IDialog class.
     */
    public void setSelectedOption(Integer option)
    {
        _selectedOption = option;
    }

    /** Returns option selected in dialog. */
    public Integer getSelectedOption()
    {
        return _selectedOption;
    }

    /** Overloaded add() method which catches XulDialog's predefined
     *  constraints and assign appropriate buttons base on specified
     *  constraints.
     */
    public void add(Component comp, Object constraints)
    {
        // Constraints must not be null. The four button constraints require a JButton; any other
        // constraint goes to JDialog.add. A second button under the same constraint is added as
        // well, and the field then refers to the newer one.
        if(constraints.equals(XulDialogKeys.CONSTRAINTS_BUTTON_OK))
        {
            _okButton = addButton((JButton)comp);
        }
        else if(constraints.equals(XulDialogKeys.CONSTRAINTS_BUTTON_HELP))
        {
            _helpButton = addButton((JButton)comp);
        }
        else if(constraints.equals(XulDialogKeys.CONSTRAINTS_BUTTON_APPLY))
        {
            _applyButton = addButton((JButton)comp);
        }
        else if(constraints.equals(XulDialogKeys.CONSTRAINTS_BUTTON_CANCEL))
        {
            _cancelButton = addButton((JButton)comp);
        }
        else
        {
            super.add(comp, constraints);
        }
    }

    protected JButton addButton(JButton button)
    {
        // Buttons appear left to right in the order they are added.
        return (JButton)_buttonPanel.add(button);
    }

    /** Returns true if corresponding button (OK) is enabled. */

    public boolean isAcceptEnabled()
    {
        // Without an OK button this reports false.
        JButton b = getOKButton();
        if(b != null)
            return b.isEnabled();
        else
            return false;
    }

    /** Sets enable state of Accept button. */
    public void enableAccept(boolean enable)
    {
        JButton b = getOKButton();
        if(b != null)
            b.setEnabled(enable);
    }


    /** Sets enable state of Apply button. */
    public void enableApply(boolean enable)
    {
        JButton b = getApplyButton();
        if(b != null)
            b.setEnabled(enable);
    }

    /** Sets enable state of Help button. */
    public void enableHelp(boolean enable)
    {
        JButton b = getHelpButton();
        if(b != null)
            b.setEnabled(enable);
    }


    /** Returns OK button. Note, in some modes this can return null */
    protected JButton getOKButton()
    {
        return _okButton;
    }

    /** Returns Apply button. Note, in some modes this can return null */
    protected JButton getApplyButton()
    {
        return _applyButton;
    }

    /** Returns Help button. Note, in some modes this can return null */
    protected JButton getHelpButton()
    {
        return _helpButton;
    }

    /** Closes dialog. */
    public void close()
    {
        // a friendly version of dispose()
        setVisible(false);
        // Does not set the selected option; that stays whatever was last set, or null.
        dispose();
    }

    public void cancel()
    {
        // Click Cancel
        if(_cancelButton != null)
        {
            // doClick runs the button's own listeners exactly as a user click would; with no
            // Cancel button nothing happens.
            _cancelButton.doClick();
        }
    }

    public final JPanel getClientPanel()
    {
        return _clientPanel;
    }

    public void setClientContent(Component component)
    {
        // Only one client component is kept; earlier content is removed first.
        _clientPanel.removeAll();
        _clientPanel.add(component, BorderLayout.CENTER);
    }

    // /////////////////////////////////////////////////////////////////////
    //   IView interface impl.
    // /////////////////////////////////////////////////////////////////////
    public Container getContainer()
    {
        return _viewSupport.getContainer();
    }

    public ComponentMap getComponentMap()
    {
        return _viewSupport.getComponentMap();
    }

    protected String getString(String text)
    {
        return Xul.getString(text);
    }

    protected Icon getIcon(String resourceKey)
    {
        return Xul.getIcon(resourceKey);
    }

    /**
     * Keyed by name; putting an existing name replaces its action, and an unknown name returns
     * null.
     */
    private Map _actions = new HashMap();

    public Action getAction(String name)
    {
        return (Action) _actions.get(name);
    }

    public void putAction(String name, Action action)
    {
        _actions.put(name, action);
    }

    // /////////////////////////////////////////////////////////////////////
    //   message box support
    // /////////////////////////////////////////////////////////////////////
    public void showWarnBox(Object message)
    {
        Xul.showWarnBox(this, message);
    }

    public void showErrorBox(Object message)
    {
        Xul.showErrorBox(this, message);
    }

    public void showInformBox(Object message, boolean forceModeless)
    {
        Xul.showInformBox(this, message, !forceModeless);
    }

    public void showInformBox(Object message)
    {
        // The one-argument form is always modeless.
        Xul.showInformBox(this, message, true);
    }

    public boolean showConfirmBox(Object message)
    {
        return Xul.showConfirmBox(this, message);
    }

    /**
     * The caller's title is kept apart from the displayed title, which may include the subtitle.
     */
    private String _title = null;
    private String _subtitle = null;

    public String getSubTitle()
    {
        return _subtitle;
    }

    public void setTitle(String title)
    {
        _title = title;
        updateTitle();
    }

    public void setSubTitle(String subtitle)
    {
        _subtitle = subtitle;
        updateTitle();
    }

    private void updateTitle()
    {
        String oldTitle = super.getTitle();

        // Displayed as "subtitle - title", e.g. "Ports - Zoning"; an empty subtitle shows the
        // title alone, and a null title shows the subtitle alone.
        if((_subtitle == null) || (_subtitle.length() == 0))
            super.setTitle(_title);
        else
        {
            if(_title == null)
                super.setTitle(_subtitle);
            else
                super.setTitle(_subtitle + " - " + _title);
        }

        String newTitle = super.getTitle();

        // Fired with the whole displayed text before and after, so listeners see exactly what the
        // title bar shows.
        super.firePropertyChange("title", oldTitle, newTitle);
    }
}
