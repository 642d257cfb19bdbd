/*
 * Supplies the IMiniMappable object that a mini map works from.
 */
package com.braderex.newclient.view.layout;

public interface IMiniMapFactory
{
  public IMiniMappable getMiniMappable();
}
