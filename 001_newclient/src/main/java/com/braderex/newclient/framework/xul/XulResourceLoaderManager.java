/*
 * Combines several resource loaders into one, asking them in the order they were added and
 * returning the first non-null result, or null when none has the key. It supplies no bootstrap or
 * post-load documents of its own, so when installed as XulManager's loader, load and postLoad read
 * nothing.
 */
package com.braderex.newclient.framework.xul;

import java.awt.Image;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

public class XulResourceLoaderManager implements XulResourceLoader
{

    // ************************************************************************
    // Member Variables
    // ************************************************************************

    ArrayList _loaders = new ArrayList();

    // ************************************************************************
    // Public Methods
    // ************************************************************************

  public List getBootstrapEntries() {
    // The shared empty list cannot be modified, and the added loaders' own entry lists are not
    // consulted.
    return Collections.EMPTY_LIST;
  }

  public List getPostLoadEntries() {
    return Collections.EMPTY_LIST;
  }

    public String getXulPath(String xul)
    {
        return null;
    }

    public Icon getIcon(String key)
    {
        // With loaders A and then B both holding an icon for a key, A's icon wins; B is asked only
        // when A returns null.
        Iterator it = _loaders.iterator();
        while (it.hasNext())
        {
            XulResourceLoader loader = (XulResourceLoader)it.next();
            Icon icon = loader.getIcon(key);
            if (icon != null)
                return icon;
        }

        return null;
    }

    public Image getImage(String key)
    {
        Iterator it = _loaders.iterator();
        while (it.hasNext())
        {
            XulResourceLoader loader = (XulResourceLoader)it.next();
            Image image = loader.getImage(key);
            if (image != null)
                return image;
        }

        return null;
    }

    public String getString(String key)
    {
        Iterator it = _loaders.iterator();
        while (it.hasNext())
        {
            XulResourceLoader loader = (XulResourceLoader)it.next();
            String value = loader.getString(key);
            if (value != null)
                return value;
        }

        return null;
    }

    public InputStream getInputStream(String key)
    {
        Iterator it = _loaders.iterator();
        while (it.hasNext())
        {
            XulResourceLoader loader = (XulResourceLoader)it.next();
            InputStream in = loader.getInputStream(key);
            if (in != null)
                return in;
        }

        return null;
    }

    public void addResourceLoader(XulResourceLoader loader)
    {
        // The order of addition sets lookup priority, and a loader added twice is asked twice.
        _loaders.add(loader);
    }
}
