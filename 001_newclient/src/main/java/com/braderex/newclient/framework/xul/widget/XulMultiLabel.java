/*
 * Multi-line label whose component name is set to the given id.
 */
package com.braderex.newclient.framework.xul.widget;

import com.braderex.common.gui.component.MultiLabel;

public class XulMultiLabel extends MultiLabel {
  public XulMultiLabel(String id) {
    setName(id);
  }
}
