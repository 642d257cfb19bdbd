/*
 * Creates plain, radio or checkbox menu items from a definition and applies button settings and
 * the accelerator. It also installs a listener that follows accelerator changes along with the
 * base button properties.
 */
package com.braderex.newclient.framework.xul;

import com.braderex.newclient.framework.xul.widget.XulMenuItem;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

import org.w3c.dom.Element;

public class MenuItemDef extends AbstractButtonDef implements MenuItemFactory {

  public MenuItemDef(Element element) {
    super(element);
  }

  public JMenuItem createMenuItem() {
    JMenuItem mi = null;
    String id = getId();
    String type = getType();
    // No type gives the plain item that receives the id; radio and checkbox items are created
    // without passing it.
    if(type==null) {
      mi = new XulMenuItem(id);
    } else if(type.equals("radio")) {
      mi = new JRadioButtonMenuItem();
    } else if(type.equals("checkbox")) {
      mi = new JCheckBoxMenuItem();
    } else {
      Xul.error("unsupported menuitem type '"+type+"' inside menuitem");
      // An unknown type is reported and falls back to a plain item, so a menu item is still
      // produced.
      mi = new JMenuItem();
    }
    configure(mi);
    return mi;
  }

  public void configure(JMenuItem mi) {
    super.configure(mi);
    KeyStroke accelKey = getAccelerator();
    if(accelKey!=null) {
      mi.setAccelerator(accelKey);
    }
  }

  protected PropertyChangeListener createBroadcasterPropertyChangeListener(Component comp, IBroadcaster bc) {
    return new ButtonBroadcasterListener(comp, bc) {
      /** gets called when a property changes in the observed object.
       */
      public void propertyChange(PropertyChangeEvent e) {
        // Base button properties are handled first; only accelerator is added here.
        super.propertyChange(e);
        JMenuItem mi = (JMenuItem)getTarget();
        // A null target means the menu item is gone, so nothing is updated.
        if(mi==null) {
          // this menuitem was thrown away
          return;
        }
        if(e.getPropertyName().equals("accelerator")) {
          mi.setAccelerator(Xul.getAccelerator((String)e.getNewValue()));
        }
      }
    };
  }

}
