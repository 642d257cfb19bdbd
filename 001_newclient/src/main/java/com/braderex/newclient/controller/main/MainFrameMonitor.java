/*
 * Turns main-frame property change events into string attributes on the "mainFrameMonitor"
 * broadcaster and logs each one when debugging is on. The focus view becomes the view's name, the
 * visible tab its string form, and the integer mode "san", "plan" or empty. Entering plan mode
 * also sets "graphempty" to "false" on the layout map broadcaster. resetMode announces the stored
 * mode again.
 */
package com.braderex.newclient.controller.main;

import com.braderex.common.debug.Debug;
import com.braderex.common.debug.DebugTag;
import com.braderex.newclient.framework.xul.IBroadcaster;
import com.braderex.newclient.framework.xul.IView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class MainFrameMonitor
    implements PropertyChangeListener
{
	private static final DebugTag _MAIN_TAG = DebugTag.getDebugTag("client.main");
	
	private MainFrameController _controller = null;

	public static final String FOCUS_VIEW_ATTRIBUTE = "workingview";
    public static final String VISIBLE_TAB_ATTRIBUTE = "visibletab";
    public static final String MODE_ATTRIBUTE = "mode";

    private IBroadcaster _broadcaster;

    public MainFrameMonitor(MainFrameController controller)
    {
        _broadcaster = controller.getBroadcaster("mainFrameMonitor");
        _controller = controller;
    }
    
    /**
     * Every attribute write goes through here, so each one is logged before it reaches the
     * broadcaster.
     */
    private void setAttribute(String name, String value)
    {
    	if (Debug.isEnabled())
    	{
    		Debug.println(Debug.INFORMATIONAL, _MAIN_TAG, "name='" +
    			name + "' value='" + value + "'");
    	}

        _broadcaster.setProperty(name, value);
    }

    public void propertyChange(PropertyChangeEvent e)
    {
        String name = e.getPropertyName();
        Object value = e.getNewValue();

        // A null focus view or tab is published as an empty string rather than skipped. Events
        // with any other property name are ignored.
        if (name.equals("focusView"))
        {
            IView view = (IView) value;
            setAttribute(FOCUS_VIEW_ATTRIBUTE, view == null ? "" : view.getName());
        }
        else if (name.equals("visibleTab"))
        {
            setAttribute(VISIBLE_TAB_ATTRIBUTE, value == null ? "" : value.toString());
        }
        else if (name.equals("mode"))
        {
            // The new value must be an Integer. Any mode other than 0 or 1, such as 2, clears the
            // attribute to "".
            int mode = ((Integer) value).intValue();
            if (mode == 0)
            {
                setAttribute(MODE_ATTRIBUTE, "san");
            }
            else if (mode == 1)
            {
                setAttribute(MODE_ATTRIBUTE, "plan");
                // Mark the layout map graph as not empty.
                _controller.getBroadcaster("layoutMapMonitor").setProperty("graphempty", "false");
            }
            else
            {
                setAttribute(MODE_ATTRIBUTE, "");
            }
        }
    }

    public void resetMode()
    {
        String mode = _broadcaster.getProperty(MODE_ATTRIBUTE);
        // Clearing first and then writing the previous value back lets the mode be announced again
        // without changing it.
        setAttribute(MODE_ATTRIBUTE, "");
        setAttribute(MODE_ATTRIBUTE, mode);
    }

    private void setFocusView()
    {
    }
}
