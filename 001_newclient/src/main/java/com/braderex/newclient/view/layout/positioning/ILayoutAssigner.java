/*
 * Marker interface with no methods; implementing it adds no behaviour.
 */
package com.braderex.newclient.view.layout.positioning;

public interface ILayoutAssigner
{
}
