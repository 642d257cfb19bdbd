/*
 * Each createGlue call returns a new expanding Box glue component for layouts.
 */
package com.braderex.newclient.framework.xul;

import java.awt.Component;

import javax.swing.Box;

import org.w3c.dom.Element;

public class GlueDef extends XulNode
{
  public GlueDef(Element element)
  {
    super(element);
  }

  public Component createGlue()
  {
    return Box.createGlue();
  }
}
