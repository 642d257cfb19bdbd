package com.braderex.newclient.view.layout.rendering;

import com.braderex.newclient.view.layout.LayoutMap;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * This class provides a skeletal implementation of the actions which
 * can be taken via the keyboard.
 */
public abstract class AbstractLayoutKeyListener
    implements KeyListener
{
    /**
     * The <code>LayoutMap</code> associated with this listener.
     */
    private LayoutMap _layoutMap;

    /**
     * Create a new key-listener for the given association <code>LayoutMap</code>.
     *
     * @param inLayoutMap
     *     The association <code>LayoutMap</code> object.
     */
    public AbstractLayoutKeyListener(LayoutMap inLayoutMap)
    {
        // save the layout map reference
        _layoutMap = inLayoutMap;
    }

    /**
     * Get the object on which to set listeners.
     *
     * @return
     *     The object on which to set listeners.
     */
    public LayoutMap getLayoutMap()
    {
        // return a reference to the layout map
        return _layoutMap;
    }

    /**
     * Invoked when the user releases the keyboard key.
     *
     * @param inKeyEvent
     *     Containing information about the key released.
     */
    public void keyReleased(KeyEvent inKeyEvent)
    {
        // Arrow keys are recognized on release but do nothing here, and subclasses override this
        // method to act on them. Every other key is ignored as well. Because keyPressed and
        // keyTyped are also empty, a subclass that overrides only those two gets no arrow handling
        // from this class.
        if (inKeyEvent.getKeyCode() == KeyEvent.VK_UP)
        {
            // up arrow: no action
        }
        else if (inKeyEvent.getKeyCode() == KeyEvent.VK_DOWN)
        {
            // down arrow: no action
        }
        else if (inKeyEvent.getKeyCode() == KeyEvent.VK_LEFT)
        {
            // left arrow: no action
        }
        else if (inKeyEvent.getKeyCode() == KeyEvent.VK_RIGHT)
        {
            // right arrow: no action
        }
    }

    /**
     * Invoked when the user presses the keyboard down.
     *
     * @param inKeyEvent
     *     Containing information about the key pressed.
     */
    public void keyPressed(KeyEvent inKeyEvent)
    {
        // purposely unimplemented
    }

    /**
     * Invoked when the user types a keyboard key that is not an action key.
     *
     * @param inKeyEvent
     *     Containing information about the key typed.
     */
    public void keyTyped(KeyEvent inKeyEvent)
    {
        // purposely unimplemented
    }
}
