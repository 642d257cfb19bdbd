/*
 * Lazily creates one shared IVersionCompatibility that accepts only the exact version string
 * "3.1", the string ClientRemoteDelegate.getClientVersion reports. The private constructor means
 * the static getter is the only way in.
 */
package com.braderex.newclient.session;

import com.braderex.common.sanmgr.IVersionCompatibility;

import java.io.Serializable;

public class IdentityVersionCompatibility
{
    private IdentityVersionCompatibility()
    {
    }

    public static IVersionCompatibility getVersionCompatibility()
    {
        if (_versionCompatibility == null)
        {
            // Double-checked creation locks on this class's Class object, which is looked up by
            // name once and cached in a static field.
            synchronized (identityVersionCompatibilityClass == null ? (identityVersionCompatibilityClass =
                classForName("com.braderex.newclient.session.IdentityVersionCompatibility"))
                          : identityVersionCompatibilityClass)
            {
                if (_versionCompatibility == null)
                {
                    _versionCompatibility = new _VersionCompatibility();
                }
            }
        }
        return _versionCompatibility;
    }

    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            // A missing class is reported as NoClassDefFoundError with the original message.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    private static class _VersionCompatibility implements IVersionCompatibility, Serializable
    {
        public boolean isVersionCompatible(String versionStringToTest)
        {
            // An exact string match, so "3.1.0", " 3.1" or null all give false.
            boolean compatible = "3.1".equals(versionStringToTest);
            return compatible;
        }
    }

    private static IVersionCompatibility _versionCompatibility = null;

    static final long serialVersionUID = 1L;

    static Class identityVersionCompatibilityClass;
}
