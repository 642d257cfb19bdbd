/*
 * Builds and configures Swing labels from a definition and keeps them updated. createLabel makes
 * the widget; configure applies the base settings, then text, mnemonic, icon and alignment. The
 * broadcaster listener created here maps later changes to value, text, icon or tooltiptext onto
 * the label.
 */
package com.braderex.newclient.framework.xul;

import com.braderex.newclient.framework.xul.widget.XulLabel;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.w3c.dom.Element;

/** create a definition for a swing label.
 * 
 */
public class LabelDef extends AbstractComponentDef {

  public LabelDef(Element element) {
    super(element);
  }

  /** create a label from definition
   */
  public XulLabel createLabel() {
    XulLabel label = new XulLabel(getId());
    configure(label);
    return label;
  }

  /** configure a label, that was just created
   */
  public void configure(JLabel label) {
    super.configure(label);
    // text is applied after value, so when both are set the text attribute wins.
    String value = getValue();
    if(value!=null) {
      label.setText(value);
    }
    String text = getText();
    if(text!=null) {
      label.setText(text);
    }
    char mnemonic = getDisplayedMnemonic();
    if(mnemonic!=0) {
      label.setDisplayedMnemonic(mnemonic);
    }
    Icon icon = getIcon();
    if(icon!=null) {
      label.setIcon(icon);
    }
    int alignment = getHorizontalAlignment();
    // LEADING is treated as the default and not applied, leaving the label's own alignment.
    if(alignment!=SwingConstants.LEADING) {
      label.setHorizontalAlignment(alignment);
    }
  }

  public char getDisplayedMnemonic() {
    String key = getAttribute("displayedmnemonic");
    if(key==null) {
      // Zero means no mnemonic, and configure then skips it.
      return 0;
    }
    return XulManager.getXulManager().getMnemonic(key);
  }

	protected PropertyChangeListener createBroadcasterPropertyChangeListener(Component comp, IBroadcaster bc) {
    return new BroadcasterListener(comp, bc);
  }

  private static class BroadcasterListener extends BroadcasterPropertyChangeListener {

		public BroadcasterListener(Component comp, IBroadcaster bc) {
			super(comp, bc);
		}

		// interface PropertyChangeListener
		/** gets called when a property changes in the observed object.
		 */
		public void propertyChange(PropertyChangeEvent e) {
			super.propertyChange(e);
      JLabel label = (JLabel)getTarget();
      // The listener may outlive its label; a null target means there is nothing to update.
      if(label==null) {
				// this label was thrown away
        return;
      }
      String name = e.getPropertyName();
      // New values are cast to strings; value is set as given, while text and tooltiptext pass
      // through Xul.getString first.
      String value = (String)e.getNewValue();
      if(name.equals("value")) {
        label.setText(value);
      } else if(name.equals("text")) {
        label.setText(Xul.getString(value));
      } else if(name.equals("icon")) {
        label.setIcon(Xul.getIcon(value));
      } else if(name.equals("tooltiptext")) {
        label.setToolTipText(Xul.getString(value));
      }
		}

  }
}
