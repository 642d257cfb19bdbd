/*
 * Creates a view by asking the XulManager for the view definition registered under this element's
 * id. An optional title attribute overrides the title of the created view.
 */
package com.braderex.newclient.framework.xul;

import org.w3c.dom.Element;

/*
 * reference to a view definition, looked up by id
 * 
 */
public class ViewRef extends AbstractComponentDef {
	
	public ViewRef(Element element) {
		super(element);
	}	

	public XulView createView(Parameters params, ActionManager actionManager) {
		String name = getId();;
		XulManager manager = XulManager.getXulManager();
		XulView view = manager.createView(name, params, actionManager);
		// An unknown id is logged and yields null, which ViewDef skips when adding subviews.
		if (view == null) {
			Xul.error("viewref '"+name+"' not found");
			return null;
		}

		String title = getTitle();
		if (title!=null) view.putClientProperty("title", title);

		return view;
	}
	
	
    public String getTitle() {
    	String title = getAttribute("title");
    	if (title == null) {
    		return null;
    	}

    	return XulManager.getXulManager().getString(title);
    }
	
}
