package com.braderex.newclient.application;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Hides the editor of the owning DebugFlags when its window is closing.
 *
 *  @see DebugFlags
 */
class DebugFlagsWindowAdapter extends WindowAdapter
{
    private final DebugFlags _owner;

    DebugFlagsWindowAdapter(DebugFlags dialog)
    {
        this._owner = dialog;
    }

    /**
     * Hides the editor.
     */
    public void windowClosing(WindowEvent e)
    {
        // Only hides the editor, so it can be shown again later. _owner and its _editor must
        // already be non-null.
        _owner._editor.setVisible(false);
    }
}
