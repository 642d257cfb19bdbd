package com.braderex.newclient.view.userview;

/**
 * Something that can report a count.
 */
public interface ICount {
    /**
     * Returns the count; this interface puts no bound on the value.
     */
    public int getCount();
}
