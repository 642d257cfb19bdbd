/*
 * Builds a link's drawn path; Link.route caches the result.
 */
package com.braderex.newclient.view.layout.positioning;

import java.awt.geom.GeneralPath;

public interface ILinkRouter
{
    public GeneralPath computeLinkPath(Link inLink);
}
