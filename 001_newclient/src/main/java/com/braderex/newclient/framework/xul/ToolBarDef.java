/*
 * Builds a JToolBar from button, separator, glue and panel children, in document order. Buttons
 * that share a group name are put in one ButtonGroup, so selecting one deselects the others. The
 * map of groups is cleared at the start and end of each createToolBar, so groups never carry over
 * between builds.
 */
package com.braderex.newclient.framework.xul;

import java.awt.Dimension;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import org.w3c.dom.Element;

public class ToolBarDef extends AbstractComponentDef {

  public ToolBarDef(Element element) {
    super(element);
  }

  /**
   * Only these four child types are kept for the toolbar; anything else goes to the base class.
   */
  public void add(XulNode node) {
    if (   node instanceof ToolBarButtonDef
        || node instanceof ToolBarSeparatorDef
        || node instanceof PanelDef
        || node instanceof GlueDef) {
      children.add(node);
    } else {
      super.add(node);
    }
  }

  private transient Hashtable _buttonGroups = null;
  /**
   * Lazily creates the map and returns one ButtonGroup per name, creating it on first use.
   */
  private ButtonGroup getButtonGroup(String name) {
    if (_buttonGroups == null) {
      _buttonGroups = new Hashtable();
    }
    ButtonGroup bg = (ButtonGroup)_buttonGroups.get(name);
    if (bg == null) {
      bg = new ButtonGroup();
      _buttonGroups.put(name, bg);
    }
    return bg;
  }

  public JToolBar createToolBar() {
    _buttonGroups = null;

    String orient = getAttribute("orientation", "horizontal");

    // Any orientation other than "vertical" gives a horizontal bar.
    JToolBar bar = new JToolBar(  orient.equals("vertical")
                                ? SwingConstants.VERTICAL
                                : SwingConstants.HORIZONTAL) {
        { setRequestFocusEnabled(false); }
        public boolean isFocusTraversable() {
          return false;
        }
      };

    boolean rollover = getBooleanAttribute("rollover", false);
    if (rollover) {
      // The client property asks the look and feel for rollover borders; the same flag is passed
      // on to each button.
      bar.putClientProperty("JToolBar.isRollover", Boolean.TRUE);
    }
    // toolbarの移動は現状設定でOFF.
    bar.setFloatable(false);

    for (int i = 0; i < children.size(); i++) {
      Object obj = children.get(i);
      if (obj instanceof ToolBarButtonDef) {
        ToolBarButtonDef buttonDef = (ToolBarButtonDef)obj;
        AbstractButton button = buttonDef.createButton(rollover);
        bar.add(button);

        String group = buttonDef.getGroup();
        if (group != null) {
          getButtonGroup(group).add(button);
        }
      } else if (obj instanceof ToolBarSeparatorDef) {
        ToolBarSeparatorDef sepDef = (ToolBarSeparatorDef)obj;
        int w = sepDef.getWidth();
        int h = sepDef.getHeight();
        // If either dimension is missing, the look and feel's default separator size is used.
        if (w == -1 || h == -1) {
          bar.addSeparator();
        } else {
          bar.addSeparator(new Dimension(w, h));
        }
      } else if (obj instanceof GlueDef) {
        GlueDef glueDef = (GlueDef)obj;
        bar.add(glueDef.createGlue());
      } else if (obj instanceof PanelDef) {
        PanelDef panelDef = (PanelDef)obj;
        JPanel panel = panelDef.createPanel();
        // A panel definition that returns null is skipped.
        if (panel != null) {
          bar.add(panel);
        }
      }
    }

    _buttonGroups = null;

    return bar;
  }
}
