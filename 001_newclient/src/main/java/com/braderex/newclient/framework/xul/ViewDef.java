/*
 * Holds a parsed view element and turns it into a live XulView. Child definitions are sorted by
 * add: widget, table, toolbar and nested view definitions go to the children list, a controller
 * definition is kept aside, and anything else goes to the superclass. createView then does the
 * work in order. It instantiates the view class and creates the controller, then builds or
 * configures each child in document order and attaches sub-controllers to the parent controller.
 * It registers a listener that finalizes the controller on removal, and only then initializes the
 * controller and applies the remaining attributes.
 */
package com.braderex.newclient.framework.xul;

import com.braderex.newclient.framework.xul.widget.XulTable;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import org.w3c.dom.Element;

public class ViewDef extends AbstractComponentDef {
	
	/**
	 * Only one controller definition is kept; if several ControllerDef children are added, the
	 * last one replaces the earlier ones. Null means the view gets no controller.
	 */
	private ControllerDef _controllerDef = null;
	
	public ViewDef(Element element) {
		super(element);
	}	
	
	ControllerDef getControllerDef() {
		return _controllerDef;
	}

	
	public void add(XulNode node) {
		// Listed children keep their document order, which becomes the order in which createView
		// builds subviews and toolbars and configures widgets.
		if (node instanceof ViewDef ||
		    node instanceof ViewRef ||
		    node instanceof LabelDef ||
		    node instanceof TextFieldDef ||
		    node instanceof ButtonDef ||
		    node instanceof CheckBoxDef ||
		    node instanceof RadioButtonDef ||
		    node instanceof ComboBoxDef ||
		    node instanceof ProgressBarDef ||
		    node instanceof ToolBarDef ||
		    node instanceof GridBagTableDef ||
		    node instanceof TableDef) 
		{
			children.add(node);
		}
		else if (node instanceof ControllerDef) {
			_controllerDef = (ControllerDef)node;
		}
		else {
			super.add(node);
		}
	}

	
	/**
	 * Returns null if the view class cannot be found or constructed. If a later step fails, the
	 * error is logged and the partly built view is still returned. NoClassDefFoundError from
	 * loadClass is an Error, so the catch blocks below do not intercept it.
	 */
	public XulView createView(Parameters params, ActionManager actionManager) {
		XulView view = null;
		XulController controller = null;
		try {
			// create view component, set its title and icon
			String className = getJavaClass();
			// Without a java class attribute the default XulView class is used. Its Class is
			// cached in xulViewClass and only its name is taken, so Class.forName below resolves
			// it again.
			if (className == null) className = (xulViewClass == null ? (xulViewClass = loadClass("com.braderex.newclient.framework.xul.XulView")) : xulViewClass).getName();
			Class clazz = Class.forName(className);
			// Passing null asks for the public no-argument constructor; a class without one ends
			// in the NoSuchMethodException handler below.
			Constructor constructor = clazz.getConstructor(null);
			view = (XulView)constructor.newInstance(null);
			view.putClientProperty("title", getTitle());
			view.putClientProperty("icon", getIcon());
			view.putClientProperty("xul.actionManager", actionManager);
			view.setName(getId());
			
			// The map is taken before any children are added here, so widget definitions are
			// matched against components the view already holds, by id and expected class.
			ComponentMap components = view.getComponentMap();			
			
			// The controller is created before the children so that each subview's controller can
			// be attached to it in the loop below.
			if (_controllerDef != null) {
				controller = _controllerDef.createController(view);
				view.putClientProperty("xul.controller", controller);
			}
			
			// add child views
			for (int i = 0; i < children.size(); ++i) {
				Object obj = children.get(i);
				if (obj instanceof ViewDef) {
					ViewDef def = (ViewDef)obj;
					XulView subview = def.createView(params, actionManager);
					if (subview != null) {
						view.getContainer().add(subview.getContainer(), def.getConstraints());
						Object subcontroller = subview.getClientProperty("xul.controller");
						// A subview's controller is linked only when both it and this view's
						// controller exist; otherwise it stays unattached.
						if (subcontroller!=null && controller!=null) controller.addSubController((XulController)subcontroller);
					}
				}
				else if (obj instanceof ViewRef) {
					ViewRef def = (ViewRef)obj;
					XulView subview = def.createView(params, actionManager);
					if (subview != null) {
						view.getContainer().add(subview.getContainer(), def.getConstraints());
						Object subcontroller = subview.getClientProperty("xul.controller");
						if (subcontroller!=null && controller!=null) controller.addSubController((XulController)subcontroller);
					}
				}
				else if (obj instanceof ToolBarDef) {
					ToolBarDef def = (ToolBarDef)obj;
					view.getContainer().add(def.createToolBar(), def.getConstraints());
				}
				else if (obj instanceof GridBagTableDef) {
					GridBagTableDef def = (GridBagTableDef)obj;
					JTable table = def.createTable();
					// Unlike subviews and toolbars, the table is added to the view itself and
					// without layout constraints.
					view.add(table);
				}
				else if (obj instanceof TableDef) {
					TableDef def = (TableDef)obj;
					// Table and widget definitions do not create components: they configure an
					// existing one found by id and class, and a miss is only logged.
					XulTable table = (XulTable)components.get(def.getId(),
															  xulTableClass == null ? (xulTableClass = loadClass("com.braderex.newclient.framework.xul.widget.XulTable")) : xulTableClass);
					if (table != null) {
						def.configure(table);
					}
					else {
			    		Xul.error("cannot configure table '"+def.getId()+"' in ViewDef");
			    	}
				}
				else if (obj instanceof LabelDef) {
					LabelDef def = (LabelDef)obj;
			    	JLabel label = (JLabel)components.get(def.getId(), 
			    										  jLabelClass == null ? (jLabelClass = loadClass("javax.swing.JLabel")) : jLabelClass);	
			    	if (label != null) {
			    		def.configure(label);
			    	}
			    	else {
			    		Xul.error("cannot configure label '"+def.getId()+"' in view");
			    	}
				}
				else if (obj instanceof TextFieldDef) {
					TextFieldDef def = (TextFieldDef)obj;
			    	JTextField textfield = (JTextField)components.get(def.getId(),
			    													  jTextFieldClass == null ? (jTextFieldClass = loadClass("javax.swing.JTextField")) : jTextFieldClass);
			    	if (textfield != null) {
			    		def.configure(textfield);
			    	}
			    	else {
			    		Xul.error("cannot configure textfield '"+def.getId()+"' in view");
			    	}
				}
				else if (obj instanceof ButtonDef) {
					ButtonDef def = (ButtonDef)obj;
			    	JButton button = (JButton)components.get(def.getId(),
			    										     jButtonClass == null ? (jButtonClass = loadClass("javax.swing.JButton")) : jButtonClass);	
			    	if (button != null) {
			    		def.configure(button);
			    	}
			    	else {
			    		Xul.error("cannot configure button '"+def.getId()+"' in view");
			    	}		    		
				}
				else if (obj instanceof CheckBoxDef) {
					CheckBoxDef def = (CheckBoxDef)obj;
			    	JCheckBox checkBox = (JCheckBox)components.get(def.getId(), 
			    												   jCheckBoxClass == null ? (jCheckBoxClass = loadClass("javax.swing.JCheckBox")) : jCheckBoxClass);
			    	if (checkBox != null) {
			    		def.configure(checkBox);
			    	}
			    	else {
			    		Xul.error("cannot configure checkbox '"+def.getId()+"' in view");
			    	}
				}
				else if (obj instanceof RadioButtonDef) {
					RadioButtonDef def = (RadioButtonDef)obj;
			    	JRadioButton radioButton = (JRadioButton)components.get(def.getId(), 
			    															jRadioButtonClass == null ? jRadioButtonClass = loadClass("javax.swing.JRadioButton") : jRadioButtonClass);
			    	if (radioButton != null) {
			    		def.configure(radioButton);
			    	}
			    	else {
				    	Xul.error("cannot configure radiobutton '"+def.getId()+"' in view");	    		
			    	}
				}
				else if (obj instanceof ComboBoxDef) {
					ComboBoxDef def = (ComboBoxDef)obj;
			    	JComboBox comboBox = (JComboBox)components.get(def.getId(), 
			    												   jComboBoxClass == null ? jComboBoxClass = loadClass("javax.swing.JComboBox") : jComboBoxClass);
			    	if (comboBox != null) {
			    		def.configure(comboBox);
			    	}
			    	else {
				    	Xul.error("cannot configure comboBox '"+def.getId()+"' in view");	    		
			    	}
				}
				else if (obj instanceof ProgressBarDef) {
					ProgressBarDef def = (ProgressBarDef)obj;
			    	JProgressBar progressBar = (JProgressBar)components.get(def.getId(), 
			    															jProgressBarClass == null ? jProgressBarClass = loadClass("javax.swing.JProgressBar") : jProgressBarClass);
			    	if (progressBar != null) {
			    		def.configure(progressBar);
			    	}
			    	else {
				    	Xul.error("cannot configure progressbar '"+def.getId()+"' in view");	    		
			    	}
				}
			}
			
			// add AncestorListener
			view.addAncestorListener(new AncestorListener() {
				public void ancestorAdded(AncestorEvent event) {
				}
				public void ancestorMoved(AncestorEvent event) {
				}
				// This event also fires when an ancestor is hidden. The displayability check means
				// the controller is finalized only once the view has lost its native peer, and the
				// controller is looked up through XulManager rather than captured from createView.
				public void ancestorRemoved(AncestorEvent event) {
					XulView view = (XulView)event.getComponent();
					XulController controller = XulManager.getXulManager().getController(view);
					if (!view.isDisplayable() && controller != null) {
						controller.finalizeView();
					}
				}
			}
			);
			
			if (controller != null) {
				// Initialization runs after all children are built and sub-controllers are
				// attached, so the controller sees the complete component tree.
				controller.initializeView(params);
			}
			
			// configure other properties
			configure(view);
			
		} catch (ClassNotFoundException ex) {
			Xul.error("ViewDef: "+ex+": "+getJavaClass());
		} catch (InvocationTargetException ex) {
			Xul.error("an exception thrown by "+getJavaClass()+" constructor inside "+this);
			Xul.printStackTrace(ex);
		} catch (NoSuchMethodException ex) {
			Xul.error("ViewDef: constructor "+getJavaClass()+"() is required");
			Xul.printStackTrace(ex);
		} catch (InstantiationException ex) {
			Xul.error("ViewDef: "+ex);
		} catch (IllegalAccessException ex) {
			Xul.error("ViewDef: "+ex);
		}
		catch (Exception ex) {
			// Anything else is logged with this definition's description, and the view is returned
			// as far as it was built. That includes a ClassCastException when the class is not a
			// XulView, in which case the view is still null.
			Xul.error(this+": "+ex);
			Xul.printStackTrace(ex);
		}
		return view;
	}
	
	/**
	 * Views get their own listener so that changes to the title and icon attributes also update
	 * the client properties that createView set.
	 */
	protected PropertyChangeListener createBroadcasterPropertyChangeListener(Component comp, IBroadcaster bc) {
		return new BroadcasterListener(comp, bc);
	}
	
	static private class BroadcasterListener extends BroadcasterPropertyChangeListener {
		public BroadcasterListener(Component comp, IBroadcaster bc) {
			super(comp, bc);
		}
		
		public void propertyChange(PropertyChangeEvent e) {
			super.propertyChange(e);
			XulView view = (XulView)getTarget();
			if (view==null) return;
			String name = e.getPropertyName();
			Object newValue = e.getNewValue();
			// Every property's new value is cast to String before the name is checked.
			String str = (String)newValue;
		
			// An icon value is resolved through Xul.getIcon before it is stored, while a title is
			// stored as given; other property names change nothing here.
			if (name.equals("icon")) view.putClientProperty("icon", Xul.getIcon(str));
			else if (name.equals("title")) view.putClientProperty("title", str);
		}
	}
	
	
	
    /**
     * The title attribute is treated as a resource key and resolved through the XulManager;
     * returns null when the attribute is absent.
     */
    public String getTitle() {
    	String title = getAttribute("title");
    	if (title == null) {
    		return null;
    	}

    	return XulManager.getXulManager().getString(title);
    }
    
    
    //
    // Class loading
    //
    
    static Class loadClass(String className) {
    	// A missing class is rethrown as NoClassDefFoundError, so callers see an Error rather than
    	// a checked exception.
    	try {
    		return Class.forName(className);
    	} catch (ClassNotFoundException e) {
    		throw new NoClassDefFoundError(e.getMessage());
    	}
    }

	/**
	 * Each is filled by loadClass the first time createView needs it and reused on later calls.
	 */
	static Class xulViewClass;
	static Class xulTableClass;
	static Class jLabelClass;
	static Class jTextFieldClass;
	static Class jButtonClass;
	static Class jCheckBoxClass;
	static Class jRadioButtonClass;
	static Class jComboBoxClass;
	static Class jProgressBarClass;

}
