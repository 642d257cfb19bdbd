/*
 * Key for a link, built from its two port keys where order does not matter. equals accepts either
 * pairing, and hashCode adds the two hashes, so both pairings hash alike and stay consistent with
 * equals.
 */
package com.braderex.newclient.view.layout.positioning;

public class LinkKey
{
    public LinkKey(Object inPortKey1, Object inPortKey2)
    {
        _portKey1 = inPortKey1;
        _portKey2 = inPortKey2;
    }

    /**
     * Both port keys must be non-null, since equals and hashCode call methods on them. A null or
     * non-LinkKey argument returns false.
     */
    public boolean equals(Object inObject)
    {
        if ( ! (inObject instanceof LinkKey))
        {
            return false;
        } // if, unequal object types

        if (inObject == this)
        {
            return true;
        } // if seldom evaluated optimization

        // Compare against both ways around; the order of the port keys
        // does not matter.
        if ( ((LinkKey)inObject)._getPortKey1().equals(_portKey1) &&
             ((LinkKey)inObject)._getPortKey2().equals(_portKey2) )
        {
            return true;
        }

        if ( ((LinkKey)inObject)._getPortKey1().equals(_portKey2) &&
             ((LinkKey)inObject)._getPortKey2().equals(_portKey1) )
        {
            return true;
        }

        return false;
    }

    public int hashCode()
    {
        return _portKey1.hashCode() + _portKey2.hashCode();
    }

    private final Object _getPortKey1()
    {
        return _portKey1;
    }

    private final Object _getPortKey2()
    {
        return _portKey2;
    }

    private Object _portKey1;
    private Object _portKey2;
}
