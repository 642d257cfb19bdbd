/*
 * Source of named resources for the XUL layer: document streams, strings, icons and images by key,
 * plus the lists of documents XulManager reads during load and postLoad; XulManager treats a null
 * result as a missing resource.
 */
package com.braderex.newclient.framework.xul;

import java.awt.Image;
import java.io.InputStream;
import java.util.List;

import javax.swing.Icon;

public interface XulResourceLoader
{

    // ************************************************************************
    // Methods
    // ************************************************************************

    public InputStream getInputStream(String key);

    public String getString(String key);

    public Icon getIcon(String key);

    public Image getImage(String key);

    public List getBootstrapEntries();

    public List getPostLoadEntries();
}
