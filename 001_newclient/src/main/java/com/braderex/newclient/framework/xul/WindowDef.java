/*
 * Turns a window element of the XUL definition into a live XulWindow frame. As the parse tree is
 * built, add sorts the children: menu bars, toolbars, buttons, views and view references are kept
 * for building, a controller definition is held apart, popup sets are dropped and anything else
 * goes to the base class. createWindow then loads the frame class by reflection and applies title,
 * icon and size. It creates the controller before the children so views can register
 * subcontrollers, builds each child in document order, initializes the controller, and hooks the
 * window's closing and closed events. BroadcasterListener also passes a subtitle broadcast on to
 * the frame.
 */
package com.braderex.newclient.framework.xul;

import com.braderex.common.gui.ConnexFrame;
import com.braderex.newclient.framework.xul.window.XulWindow;

import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;

import org.w3c.dom.Element;

public 
class WindowDef extends AbstractComponentDef
{
	 /**
	  * Set by add when a ControllerDef child arrives; a later ControllerDef replaces an earlier
	  * one, and null means createWindow builds the window without a controller.
	  */
	 private ControllerDef _controllerDef = null;

         WindowDef(Element domElem)
         {
                 super(domElem);
         }

         @Override
         public 
         void add(XulNode o)
         {
                 // Only these five kinds are handled by the build loop in createWindow, so each
                 // child stored here must be one of them to have any effect.
                 if (o instanceof ToolBarDef ||
                     o instanceof ButtonDef ||
                     o instanceof MenuBarDef ||
                     o instanceof ViewRef ||
		     o instanceof ViewDef )
                 {
                         children.add(o);
                 }
                 else if (o instanceof ControllerDef)
                 {
                         // The controller definition never enters children, so the build loop does
                         // not see it; createWindow turns it into a controller before any child is
                         // built.
                         _controllerDef = (ControllerDef) o;
                 } else if (o instanceof PopupSetDef) {
                      // no need to add popupset
                 }
                 else
                 {
                         super.add(o);
                 }
         }

         public
         JFrame createWindow(Parameters params, WindowFeatures features)
         {
                 XulWindow frame = null;
                 XulController controller = null;

                 try
                 {
                         // getJavaClass names the frame class, which needs a public no-argument
                         // constructor and must be a XulWindow; a failed cast below falls to the
                         // generic catch and only prints a stack trace.
                         Class c = Class.forName(getJavaClass());
                         Constructor constructor = c.getConstructor(new Class[] {});
                         frame = (XulWindow) constructor.newInstance(new Object[] {});

                         String title;
                         Image img;
                         int width, height;

                         title = getString(Xul.Attribute.TITLE);
                         img = getImage();
                         // Width and height fall back to the frame's current size when the
                         // attributes are absent, so a frame whose constructor set no size keeps
                         // the JFrame default of 0 by 0.
                         width = getIntAttribute(Xul.Attribute.WIDTH, frame.getWidth());
                         height = getIntAttribute(Xul.Attribute.HEIGHT, frame.getHeight());

                         if (title != null)
                         {
                                 frame.setTitle(title);
                         }
                         if (img != null)
                         {
                                 frame.setIconImage(img);
                         }
                         // The frame is placed at the screen origin; any other position has to be
                         // set after this call.
                         frame.setBounds(0, 0, width, height);

                         String windowClosing = getAttribute(Xul.Attribute.ONWINDOWCLOSING, null);
                         if (windowClosing != null)
                         {
                                 // The attribute value is a command id; XulCommand resolves it to
                                 // an Action only when the event fires, so the action may be
                                 // registered after the window is built.
                                 final XulCommand command = new XulCommand(windowClosing);

                                 frame.addWindowListener(new WindowAdapter()
                                 {
					 @Override
                                         public
                                         void windowClosing(WindowEvent evt)
                                         {
                                                 // The closing window is the event source, which
                                                 // XulCommand uses to find its ActionManager, and the
                                                 // command id goes in as the action command string.
                                                 command.actionPerformed(new ActionEvent(evt.getWindow(), ActionEvent.ACTION_PERFORMED, command.getID()));
                                         }
                                 });
                         }

                         // Fetched once and used only by the ButtonDef branch, which finds buttons
                         // the frame has already created.
                         ComponentMap components = frame.getComponentMap();

                         if (_controllerDef != null)
                         {
                                 // Created before any child so views built below can be attached
                                 // to it as subcontrollers, then stored on the frame under
                                 // "xul.controller", the key views use for their own controllers.
                                 controller = _controllerDef.createController(frame);
                                 frame.putClientProperty("xul.controller", controller);
                         }

                         // Children are built in the order add received them: two toolbars are
                         // added to the frame in document order, and a second menu bar replaces
                         // the first.
                         for (int i = 0; i < children.size(); ++i)
                         {
                                 Object child = children.get(i);

                                 if (child instanceof MenuBarDef)
                                 {
                                         MenuBarDef menubarDef = (MenuBarDef) child;
                                         JMenuBar menu = menubarDef.createMenuBar();
                                         frame.setJMenuBar(menu);
                                 }
                                 else if (child instanceof ToolBarDef)
                                 {
                                         ToolBarDef toolbarDef = (ToolBarDef) child;
                                         JToolBar toolbar = toolbarDef.createToolBar();
                                         frame.add(toolbar, toolbarDef.getConstraints());
                                 }
				 else if (child instanceof ViewDef)
				 {
					 ViewDef viewDef = (ViewDef) child;
					 // createView may return null, in which case nothing is added and nothing is
					 // logged.
					 XulView view = viewDef.createView(params, frame);
					 if (view != null) {
						 frame.add(view.getContainer(), viewDef.getConstraints());
						 // A view that stores its own controller under the same key becomes a
						 // subcontroller of the window's controller, when the window has one.
						 Object subcontroller = view.getClientProperty("xul.controller");
						 if (subcontroller != null && controller != null)
						 {
							 // The cast requires any object a view stores under "xul.controller"
							 // to be a XulController.
							 controller.addSubController((XulController)subcontroller);
						 }
					 }
				 }
				 else if (child instanceof ViewRef) 
				 {
					 ViewRef viewRef = (ViewRef) child;
					 // Same steps as for a ViewDef: build, add with the reference's own
					 // constraints, and attach any view controller as a subcontroller.
					 XulView view = viewRef.createView(params, frame);
					 if (view != null) {
						 frame.add(view.getContainer(), viewRef.getConstraints());
						 Object subcontroller = view.getClientProperty("xul.controller");
						 if (subcontroller != null && controller != null)
						 {
							 controller.addSubController((XulController)subcontroller);
						 }
                                        }
                                 }
				 else if (child instanceof ButtonDef)
                                 {
                                         ButtonDef buttonDef = (ButtonDef) child;
                                         // The button is not created here; it must already exist
                                         // in the frame's ComponentMap under the ButtonDef id, and
                                         // the JButton class used for the lookup is loaded once
                                         // and cached in buttonClass.
                                         JButton button = (JButton) components.get(buttonDef.getId(), buttonClass == null ? (buttonClass = classForName("javax.swing.JButton")) : buttonClass);

                                         if (button != null)
                                         {
                                                 buttonDef.configure(button);
                                         }
                                         else
                                         {
                                                 // A missing button is only logged, and only when
                                                 // debugging is on; the rest of the window is still
                                                 // built and returned.
                                                 Xul.error("cannot configure button '" + buttonDef.getId() + "' for " + frame.getClass() + " in window");
                                         }
                                 }
                         }
			if (controller != null)
			{
				// Runs once, after every child and subcontroller is in place, with the same
				// parameters the views received.
				controller.initializeView(params);
			}
                         
                         // Inherited configuration of the frame runs last, after the controller
                         // has initialized the view.
                         configure(frame);

			
                         // Defaults to false; when true the frame must also be a ConnexFrame, and
                         // its stored state is read from the GUI properties under this
                         // definition's id.
                         final boolean persist = getBooleanAttribute("persist", false);
			if (persist) {
                         ((ConnexFrame)frame).fromProperties(XulManager.getXulManager().getGUIProperties(), getId());
                         }
                        
			// windowClosed fires only after the frame is disposed, so merely hiding it neither
			// saves state nor finalizes the controller.
			frame.addWindowListener(new WindowAdapter()
			 {
				 @Override
				 public void windowClosed(WindowEvent evt) {
					XulWindow view = (XulWindow) evt.getWindow();
					// The controller is looked up through the manager by window here instead of
					// being captured from createWindow.
					XulController controller = XulManager.getXulManager().getController(view);
					// Writing under the same id used by fromProperties lets the next window built
					// from this definition read these values back.
					if (persist) {
                                        ((ConnexFrame)view).toProperties(XulManager.getXulManager().getGUIProperties(), getId());
					}
					if (controller != null)
					 {
						controller.finalizeView();
					 }
                        
				}
			}
			)  ;

                 }
                 catch (ClassNotFoundException e)
                 {
                         // Each reflection failure is reported through Xul.error, which prints
                         // only in debug mode; frame is still null in these cases, so the caller
                         // gets null.
                         Xul.error("WindowDef: " + e + ": " + getJavaClass());
                 }
                 catch (InvocationTargetException e)
                 {
                         Xul.error("an exception thrown by " + getJavaClass() + " constructor inside " + this);
                         e.printStackTrace();
                 }
                 catch (NoSuchMethodException e)
                 {
                         Xul.error("WindowDef: " + e + ": " + getJavaClass() + "()");
                 }
                 catch (InstantiationException e)
                 {
                         Xul.error("WindowDef: " + e);
                 }
                 catch (IllegalAccessException e)
                 {
                         Xul.error("WindowDef: " + e);
                 }
		 catch (Exception e) {
                     // Any other exception, including one raised after the frame was constructed,
                     // only prints a stack trace, and the partly configured frame is still
                     // returned.
                     e.printStackTrace();

                 }
                 // Null when the frame class could not be loaded, constructed or cast.
                 return frame;
         }

         //============================================================================
         // broadcasting support
         //============================================================================
	 protected PropertyChangeListener createBroadcasterPropertyChangeListener(Component comp, IBroadcaster bc)
	 {
		 // Gives this window's broadcaster observers the subclass that also handles the subtitle
		 // property.
		 return new BroadcasterListener(comp, bc);
	 }

         /**
          * Filled lazily by the ButtonDef branch of createWindow and shared by every WindowDef.
          */
         private static Class buttonClass;

         ////////////////////////////////////////////////////////////////////////////////
         private static
         class BroadcasterListener extends BroadcasterPropertyChangeListener
         {
                 ////////////////////////////////////////////////////////////////////////////
                 public
                 BroadcasterListener(Component comp, IBroadcaster bc)
                 {
                         super(comp, bc);
                 }

                 ////////////////////////////////////////////////////////////////////////////
                 public
                 void propertyChange(PropertyChangeEvent e)
                 {
                         super.propertyChange(e);

                         // The base class handles the event first; the target is cast to
                         // XulWindow, and a null target leaves nothing more to update.
                         XulWindow window = (XulWindow) getTarget();

                         if (window == null)
                         {
                                 return;
                         }

                         String name = e.getPropertyName();
                         // The new value is cast to String, so any broadcast property reaching
                         // this line must carry a String or null.
                         String s = (String) e.getNewValue();

                         // Only the subtitle property gets extra handling here; other property
                         // names are left to the base class.
                         if (name.equals(Xul.Attribute.SUBTITLE))
                         {
                                 window.setSubTitle(s);
                         }
			
                 }
         }

         static
         Class classForName(String name)
         {
                 try
                 {
                         return Class.forName(name);
                 }
                 catch (ClassNotFoundException ex)
                 {
                         // A missing class becomes an unchecked NoClassDefFoundError, so the
                         // button lookup needs no checked-exception handling.
                         throw new NoClassDefFoundError(ex.getMessage());
                 }
         }
}
