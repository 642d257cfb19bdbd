package com.braderex.newclient.view.layout.positioning;

// selection state of a link, kept together with the link's key
public class LinkVisualState
{
    //////////
    // public interface
    //////////

    public LinkVisualState(Link inLink)
    {
        _key = inLink.getKey();
    }

    /**
     * Package-private, so only classes in this package read the key.
     */
    final Object getKey()
    {
        return _key;
    }

    public final boolean isSelected()
    {
        return _selected;
    }

    public final void setSelected(boolean inSelected)
    {
        _selected = inSelected;
    }

    //////////
    // instance data
    //////////

    private Object _key;
    /**
     * New links start unselected.
     */
    private boolean _selected = false;
}
