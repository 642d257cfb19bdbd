/*
 * Builds a Swing dialog from a XUL element. add sorts parsed children: widget and view definitions
 * go into children in order, a ControllerDef is kept aside, and anything else goes to the
 * superclass. createDialog either reuses an existing dialog (cached on this instance, or keyed by
 * an object taken from the parameters) and only re-initializes its controller, title, modality and
 * location, or builds a new one by reflection. A new dialog gets standard buttons, a controller,
 * and each child definition applied to the component found by id, then its controller is
 * initialized and close handling is wired. Keyed dialogs stay in _dialogMap until their window
 * closes.
 */
package com.braderex.newclient.framework.xul;

import com.braderex.newclient.framework.xul.dialog.IDialog;
import com.braderex.newclient.framework.xul.dialog.XulDialog;
import com.braderex.newclient.framework.xul.widget.XulButton;
import com.braderex.newclient.framework.xul.widget.XulComboBox;
import com.braderex.newclient.framework.xul.widget.XulPasswordField;
import com.braderex.newclient.framework.xul.widget.XulTable;
import com.braderex.newclient.framework.xul.widget.XulTextBox;

import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.w3c.dom.Element;

public class DialogDef extends XulNode
{
  /**
   * Set only at the end of a createDialog call whose element has cached="true", and then reused by
   * later calls.
   */
  private XulDialog _dialog = null; // do not cache dialog by default
  private XulController _controller =  null;

  /**
   * Set by add; if several ControllerDef children arrive, the last one wins.
   */
  private ControllerDef _controllerDef = null;

  public DialogDef(Element element)
  {
    super(element);
  }

  public void add(XulNode node)
  {
    // Only these types are kept as children, in document order; createDialog applies them in the
    // same order.
    if (node instanceof LabelDef ||
        node instanceof ButtonDef ||
        node instanceof CheckBoxDef ||
        node instanceof RadioButtonDef ||
        node instanceof ComboBoxDef ||
        node instanceof TextFieldDef ||
        node instanceof PasswordFieldDef ||
        node instanceof TextBoxDef ||
        node instanceof TableDef ||
        node instanceof ViewRef ||
	node instanceof ViewDef)
    {
      children.add(node);
    }
    else if (node instanceof ControllerDef)
    {
      _controllerDef = (ControllerDef)node;
    }
    else
    {
      super.add(node);
    }
  }

  /**
   * Maps the object named by the objectkey attribute to the dialog built for it. DialogHandler
   * removes an entry when its window closes, so the next call for that key builds a fresh dialog.
   */
  private Map _dialogMap = new HashMap(); // a cache for dialog creation by demand

  /**
   * Title, modality and location from windowFeatures override the element's attributes. When
   * windowFeatures does not report visible, null is returned, but the dialog is still built and
   * kept in the caches.
   */
  public XulDialog createDialog(Parameters params, WindowFeatures windowFeatures, Frame owner)
  {
    String title = windowFeatures.getTitle();
    Boolean modal = windowFeatures.getModal();
    // Parsed by createStandardButtons; with no buttons attribute, a dialog gets accept, cancel and
    // help buttons.
    String buttons = getAttribute("buttons", "accept, cancel, help");
    boolean cached = getBooleanAttribute("cached", false);

    // Null unless an earlier call with cached="true" stored a dialog.
    XulDialog dlg = _dialog;
    XulController contr = _controller;
    Point location = windowFeatures.getLocation();

    Object key = null;
    String objectKey = getAttribute("objectkey");
    if (objectKey != null)
    {
      // The key may be null; HashMap accepts a null key, so every call whose parameter is missing
      // shares one keyed dialog.
      key = params.getObject(objectKey);
    }

    // A keyed hit replaces the cached dialog and recovers the controller stored as a client
    // property at creation time; that property is null when no controller was defined.
    if (objectKey != null && _dialogMap.containsKey(key))
    {
      dlg = (XulDialog)_dialogMap.get(key);
      contr = (XulController)dlg.getClientProperty("xul.controller");
    }

    // Reuse path, taken when a dialog already exists from either source; nothing is rebuilt and
    // only per-call settings are reapplied.
    if ((cached || objectKey != null) && dlg != null)
    {
      try
      {
	// Clears the option recorded by the previous showing, so a stale accept or cancel is not
	// returned again.
	dlg.setSelectedOption(null);

        if (contr != null)
        {
	  Method m = null;
          try
          {
            // Prefers initializeView(Parameters, WindowFeatures) on the controller's runtime
            // class. When that method is absent, getMethod throws, m stays null and the
            // one-argument initializeView is called instead. Failures here are only printed, so
            // reuse continues.
            m = contr.getClass().getMethod(
              "initializeView", new Class[] { parametersClass != null ? parametersClass : (parametersClass = loadClass("com.braderex.newclient.framework.xul.Parameters")),
		windowFeaturesClass != null ? windowFeaturesClass : (windowFeaturesClass = loadClass("com.braderex.newclient.framework.xul.WindowFeatures")) });
            m.invoke(contr, new Object[] { params, windowFeatures });
          }
          catch (NoSuchMethodException e)
          {
          }
          if (m == null)
          {
            contr.initializeView(params);
          }
        }
      }
      catch (Exception e)
      {
	Xul.printStackTrace(e);
      }

      // Only a title passed in windowFeatures changes a reused dialog; the element's own title is
      // not applied again.
      if (title != null)
      {
	dlg.setTitle(title);
      }

      if (modal != null)
      {
	// Only a modal request for a modeless dialog disposes a displayable dialog, so the new
	// modality applies when it is next shown; disposing runs the close listeners, which finalize
	// the controller and drop a keyed dialog. Other requests leave it displayable.
	if ((dlg.isDisplayable()) && modal && !dlg.isModal())
	{
	  dlg.dispose();
	}
	dlg.setModal(modal.booleanValue());
      }

      if (location != null)
      {
	dlg.setLocationCloseTo(location);
      }
    }
    else
    {
      // New-dialog path: a missing title falls back to the element's "title" string, and a missing
      // modality to the modal attribute (false by default).
      if (title == null)
      {
	title = getString("title");
      }
      if (modal == null)
      {
	modal = getBooleanAttribute("modal", false) ?
	  Boolean.TRUE : Boolean.FALSE;
      }

      try
      {
	// The named class must be a XulDialog with a public (Frame, String) constructor; otherwise the
	// catches below log the error and dlg stays null.
	String className = getJavaClass();

	Class c = Class.forName(className);
	Constructor constructor =
	  c.getConstructor(new Class[] { frameClass != null ? frameClass : (frameClass = loadClass("java.awt.Frame")), stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")) });

	dlg = (XulDialog)constructor.newInstance(new Object[] { owner, title });

	// The dialog is registered right after construction, and DialogHandler is attached so the
	// entry is dropped when the window closes.
	if (objectKey != null)
	{
	  _dialogMap.put(key, dlg);
	  dlg.addWindowListener(new DialogHandler(key));
	}

        // False leaves whatever modality the constructor set.
        if (modal.booleanValue())
        {
          dlg.setModal(true);
        }

        // create standard buttons
        createStandardButtons(dlg, buttons);

        // setup content pane
        ComponentMap components = dlg.getComponentMap();

	// The controller is created before the children are walked, so sub-controllers of nested views
	// can be attached to it. It is stored as a client property so that keyed reuse can find it
	// again.
	if (_controllerDef != null)
	{
	  contr = _controllerDef.createController(dlg);
	  dlg.putClientProperty("xul.controller", contr);
	}

        // Children are applied after createStandardButtons, so anonymous dialog buttons can find
        // the xulDialog.*.button components it added.
        for (int i = 0; i < children.size(); i++)
        {
          Object obj = children.get(i);

	  // Views are built and added with their constraints; a view's sub-controller is attached only
	  // when both it and the dialog controller exist.
	  if (obj instanceof ViewDef)
	  {
	    ViewDef def = (ViewDef)obj;
	    XulView view = def.createView(params, dlg);
	    if (view != null)
	    {
	      dlg.add(view.getContainer(), def.getConstraints());
	      Object subcontroller = view.getClientProperty("xul.controller");
	      if (subcontroller != null && contr != null)
	      {
		contr.addSubController((XulController) subcontroller);
	      }
	    }
	  }
	  else if (obj instanceof ViewRef)
	  {
	    ViewRef def = (ViewRef)obj;
	    XulView view = def.createView(params, dlg);
	    if (view != null)
	    {
	      dlg.add(view.getContainer(), def.getConstraints());
	      Object subcontroller = view.getClientProperty("xul.controller");
	      if (subcontroller != null && contr != null)
	      {
		contr.addSubController((XulController) subcontroller);
	      }
	    }
	  }
	  else if (obj instanceof TableDef)
          {
            TableDef def = (TableDef)obj;
            // Widget definitions create nothing: each one looks up an existing component by id and
            // type in the dialog's component map and configures it. A missing id is logged and the
            // loop moves on.
            XulTable table =
	      (XulTable)components.get(def.getId(), xulTableClass != null ? xulTableClass : (xulTableClass = loadClass("com.braderex.newclient.framework.xul.widget.XulTable")));
            if (table != null)
            {
              def.configure(table);
            }
            else
            {
              Xul.error("cannot find table '" + def.getId() + "' in DialogDef");
            }
          }
          else if (obj instanceof LabelDef)
          {
            LabelDef def = (LabelDef)obj;
            JLabel label =
	      (JLabel)components.get(def.getId(), jLabelClass != null ? jLabelClass : (jLabelClass = loadClass("javax.swing.JLabel")));
            if (label != null)
            {
              def.configure(label);
            }
            else
            {
              Xul.error("cannot find label '" + def.getId() + "' in DialogDef");
            }
          }
          else if (obj instanceof CheckBoxDef)
          {
            CheckBoxDef def = (CheckBoxDef)obj;
            JCheckBox cb =
	      (JCheckBox)components.get(def.getId(), jCheckBoxClass != null ? jCheckBoxClass : (jCheckBoxClass = loadClass("javax.swing.JCheckBox")));
            if (cb != null)
            {
              def.configure(cb);
            }
            else
            {
              Xul.error("cannot find checkbox '" + def.getId() + "' in DialogDef");
            }
          }
          else if (obj instanceof RadioButtonDef)
          {
            RadioButtonDef def = (RadioButtonDef)obj;
            JRadioButton rb =
	      (JRadioButton)components.get(def.getId(), jRadioButtonClass != null ? jRadioButtonClass : (jRadioButtonClass = loadClass("javax.swing.JRadioButton")));
            if (rb != null)
            {
              def.configure(rb);
            }
            else
            {
              Xul.error("cannot find radiobutton '" + def.getId() + "' in DialogDef");
            }
          }
          else if (obj instanceof ComboBoxDef)
          {
            ComboBoxDef def = (ComboBoxDef)obj;
            XulComboBox cb =
	      (XulComboBox)components.get(def.getId(), xulComboBoxClass != null ? xulComboBoxClass : (xulComboBoxClass = loadClass("com.braderex.newclient.framework.xul.widget.XulComboBox")));
            if (cb != null)
            {
              def.configure(cb);
            }
            else
            {
              Xul.error("cannot find combobox '" + def.getId() + "' in DialogDef");
            }
          }
          else if (obj instanceof TextFieldDef)
          {
            TextFieldDef def = (TextFieldDef)obj;
            JTextField textField =
	      (JTextField)components.get(def.getId(), jTextFieldClass != null ? jTextFieldClass : (jTextFieldClass = loadClass("javax.swing.JTextField")));
            if (textField != null)
            {
              def.configure(textField);
            }
            else
            {
              Xul.error("cannot find textfield '" + def.getId() + "' in DialogDef");
            }
          }
          else if (obj instanceof PasswordFieldDef)
          {
            PasswordFieldDef def = (PasswordFieldDef)obj;
            XulPasswordField passwordField =
	      (XulPasswordField)components.get(def.getId(), xulPasswordFieldClass != null ? xulPasswordFieldClass : (xulPasswordFieldClass = loadClass("com.braderex.newclient.framework.xul.widget.XulPasswordField")));
            if (passwordField != null)
            {
              def.configure(passwordField);
            }
            else
            {
              Xul.error("cannot find passwordfield '" + def.getId() + "' in DialogDef");
            }
          }
          else if (obj instanceof TextBoxDef)
          {
            TextBoxDef def = (TextBoxDef)obj;
            XulTextBox textBox =
  	      (XulTextBox)components.get(def.getId(), xulTextBoxClass != null ? xulTextBoxClass : (xulTextBoxClass = loadClass("com.braderex.newclient.framework.xul.widget.XulTextBox")));
            if (textBox != null)
            {
              def.configure(textBox);
            }
            else
            {
              Xul.error("cannot find textbox '" + def.getId() + "' in DialogDef");
            }
          }
          else if (obj instanceof ButtonDef)
          {
            ButtonDef def = (ButtonDef)obj;

            String id = def.getId();
            String dlgType = def.getDlgType();

            // An anonymous button with a dlgtype is bound to the matching standard button. For
            // example, dlgtype "cancel" looks up "xulDialog.cancel.button", which exists only if
            // "cancel" appeared in the buttons attribute; otherwise the lookup below fails and is
            // logged. An unrecognised dlgtype keeps the id "anonymous".
            if (id.equals("anonymous") && dlgType != null)
            {
              if (dlgType.equals("accept"))
              {
                id = "xulDialog.ok.button";
              }
              else if (dlgType.equals("cancel"))
              {
                id = "xulDialog.cancel.button";
              }
              else if (dlgType.equals("help"))
              {
                id = "xulDialog.help.button";
              }
              else if (dlgType.equals("apply"))
              {
                id = "xulDialog.apply.button";
              }
            }

            XulButton button =
	      (XulButton)components.get(id, xulButtonClass != null ? xulButtonClass : (xulButtonClass = loadClass("com.braderex.newclient.framework.xul.widget.XulButton")));
            if (button != null)
            {
              def.configure(button);
              // Overrides the default button that the accept button set in createStandardButtons.
              if (def.getDefault())
              {
                dlg.getRootPane().setDefaultButton(button);
              }
            }
            // a <hyperlink> is a XulHyperlink, a JButton but not a XulButton
            else if (def instanceof HyperlinkDef && components.get(id, JButton.class) != null)
            {
              def.configure((JButton)components.get(id, JButton.class));
            }
            else
            {
              Xul.error("cannot find button '" + def.getId() + "' for "
                + dlg.getClass() + " in DialogDef");
            }
          }
          else
	  {
	    Xul.error("unsupported type '" + obj +
	      "' in " + getElementName());
	  }
        }

        // Runs after every child is configured, so the controller sees the configured widgets; it
        // uses the same two-signature lookup as the reuse path. Here an exception from the
        // controller falls into the catches below rather than being swallowed locally.
        if (contr != null)
	{
	  Method m = null;
	  try
	  {
	    m = contr.getClass().getMethod(
	      "initializeView", new Class[] { parametersClass != null ? parametersClass : (parametersClass = loadClass("com.braderex.newclient.framework.xul.Parameters")),
		windowFeaturesClass != null ? windowFeaturesClass : (windowFeaturesClass = loadClass("com.braderex.newclient.framework.xul.WindowFeatures")) });
	    m.invoke(contr, new Object[] { params, windowFeatures });
	  }
	  catch (NoSuchMethodException e)
	  {
	  }
	  if (m == null)
	  {
	    contr.initializeView(params);
	  }
	}
	else
        {
	  // A dialog without a controller is allowed; only a debug message records it.
	  if (Xul.isDebugEnabled())
	  {
  	    Xul.debug("controller is absent in " +
	      getElementName() + " '" +
	      getId() + "'");
	  }
	}

        // Added only when the dialog is created, so reused dialogs keep this single listener. On
        // close it saves geometry if persist is set, then finalizes the controller that XulManager
        // finds for the window.
        dlg.addWindowListener(
          new WindowAdapter()
          {
	    public void windowClosed(WindowEvent evt)
	    {
              XulDialog view = (XulDialog)evt.getWindow();

	      XulController controller =
		XulManager.getXulManager().getController(view);

	      if (getBooleanAttribute("persist", false))
	      {
		view.toProperties(
		  XulManager.getXulManager().getGUIProperties(), getId());
	      }

              if (controller != null)
              {
                controller.finalizeView();
              }
	    }
          }
        );
      }
      catch (ClassNotFoundException e)
      {
	// Each failure is logged and dlg keeps its value, so the finally block still runs with
	// whatever was built.
	Xul.error("DialogDef: " + e);
      }
      catch (InvocationTargetException e)
      {
	Xul.error(
	  "an exception thrown by " + getJavaClass() +
	  " constructor inside " + this);

	Xul.printStackTrace(e);
      }
      catch (NoSuchMethodException e)
      {
	Xul.error("DialogDef: public constructor " +getJavaClass() +
	  "(Frame, String) is required");
	Xul.printStackTrace(e);
      }
      catch (InstantiationException e)
      {
	Xul.error("DialogDef: " + e);
      }
      catch (IllegalAccessException e)
      {
	Xul.error("DialogDef: " + e);
      }
      catch (Exception e)
      {
	Xul.printStackTrace(e);
      }
      finally
      {
	// Runs after failures too: a dialog that was constructed but failed later is still packed,
	// placed and cached. Packing comes first so that centring uses the real size. Persisted
	// properties are applied after centring so saved bounds win, and an explicit location is
	// applied last.
	if (dlg != null)
        {
	  dlg.pack();

	  boolean resizable = getBooleanAttribute("resizable", true);
	  if (!resizable)
	  {
	    dlg.setResizable(false);
	  }

	  if (location == null)
	  {
	    dlg.setLocationRelativeTo(dlg.getOwner());
	  }

	  if (getBooleanAttribute("persist", false))
	  {
	    dlg.fromProperties(
	      XulManager.getXulManager().getGUIProperties(), getId());
	  }

	  if (location != null)
	  {
	    dlg.setLocationCloseTo(location);
	  }
        }

	// Stores the result even when it is null, so a failed build is not reused.
	if (cached)
	{
	  _dialog = dlg;
	  _controller = contr;
	}
      }
    }
    return windowFeatures.isVisible(true) ? dlg : null;
  }

  /**
   * Adds a close listener that records CLOSED_OPTION, then makes one XulButton for each recognised
   * token. Each button has a fixed id, a localized label and a named layout constraint. Unknown
   * tokens are ignored, and repeated tokens create repeated buttons.
   */
  private void createStandardButtons(final XulDialog dialog, String buttons)
  {
    dialog.addWindowListener(
      new WindowAdapter()
      {
	public void windowOpened(WindowEvent e)
	{
	}

	public void windowClosing(WindowEvent e)
        {
	  dialog.setSelectedOption(IDialog.CLOSED_OPTION);
	}
      }
    );

    // Commas and spaces are both delimiters, so "accept, cancel" yields two tokens and an empty
    // string yields none.
    StringTokenizer st = new StringTokenizer(buttons, ", ");

    while (st.hasMoreTokens())
    {
      String token = st.nextToken();

      // create accept button
      if (token.equals("accept"))
      {
        JButton b = new XulButton("xulDialog.ok.button");

        String accept = getAttribute("ondialogaccept");
        if (accept != null)
        {
          // ACCEPT_OPTION is recorded only if the command has hidden the dialog; a command that
          // leaves it open leaves the option unchanged.
          XulCommand action = new XulCommand(accept)
          {
            public void actionPerformed(ActionEvent e)
            {
              super.actionPerformed(e);
              if (!dialog.isVisible())
              {
                dialog.setSelectedOption(IDialog.ACCEPT_OPTION);
	      }
            }
          };

          b.addActionListener(action);

          // Enter anywhere in the window triggers accept, but only when ondialogaccept is set.
          b.registerKeyboardAction(
            action,
            KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
	    JComponent.WHEN_IN_FOCUSED_WINDOW);
        }

        b.setText(Xul.getString("okCancelDialog.okText.text"));

        dialog.add(b, "xulDialog.okButton.constraints");

        dialog.getRootPane().setDefaultButton(b);
      }
      // create cancel button
      else if (token.equals("cancel"))
      {
        JButton b = new XulButton("xulDialog.cancel.button");

        // Unlike accept and apply, cancel always gets a command, by default
        // xulDialog.cancel.action.
        String cancel = getAttribute("ondialogcancel",
          "xulDialog.cancel.action");

        XulCommand action = new XulCommand(cancel)
        {
          public void actionPerformed(ActionEvent e)
          {
            super.actionPerformed(e);
            if (!dialog.isVisible())
            {
              dialog.setSelectedOption(IDialog.CANCEL_OPTION);
	    }
          }
        };

        b.addActionListener(action);

        b.setText(Xul.getString("okCancelDialog.cancelText.text"));

        // Escape cancels from anywhere in the window, while Enter cancels only when this button
        // has focus. Swing checks WHEN_FOCUSED bindings before window-wide ones, so the focused
        // cancel button takes Enter ahead of accept.
        b.registerKeyboardAction(
          action,
          KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
	  JComponent.WHEN_IN_FOCUSED_WINDOW);

        b.registerKeyboardAction(
          action,
          KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
	  JComponent.WHEN_FOCUSED);

        dialog.add(b, "xulDialog.cancelButton.constraints");
      }
      // create help button
      else if (token.equals("help"))
      {
        JButton b = new XulButton("xulDialog.help.button");

        XulCommand action = new XulCommand("xulDialog.help.action");
        b.addActionListener(action);

        b.setText(Xul.getString("okCancelDialog.helpText.text"));

        // F1 opens help from anywhere in the window; Enter does so only when the button has focus.
        b.registerKeyboardAction(
          action,
          KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0),
	  JComponent.WHEN_IN_FOCUSED_WINDOW);

        b.registerKeyboardAction(
          action,
          KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
	  JComponent.WHEN_FOCUSED);

        dialog.add(b, "xulDialog.helpButton.constraints");
      }
      // create apply button
      else if (token.equals("apply"))
      {
        JButton b = new XulButton("xulDialog.apply.button");

        String apply = getAttribute("ondialogapply");
        // Without ondialogapply, the apply button is shown but has no action or key binding.
        if (apply != null)
        {
          XulCommand action = new XulCommand(apply);
          b.addActionListener(action);

          b.registerKeyboardAction(
            action,
            KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
	    JComponent.WHEN_IN_FOCUSED_WINDOW);
        }

        b.setText(Xul.getString("okCancelDialog.applyText.text"));

        dialog.add(b, "xulDialog.applyButton.constraints");
      }
    }
  }

  /*
   |
   | Class.forName(String) emulation
   |
   */

  static Class frameClass;
  /**
   * Filled lazily by loadClass on first use and shared by all instances; a concurrent first use
   * just resolves the same Class twice.
   */
  static Class stringClass;
  static Class xulTableClass;
  static Class jLabelClass;
  static Class jCheckBoxClass;
  static Class jRadioButtonClass;
  static Class xulComboBoxClass;
  static Class jTextFieldClass;
  static Class xulPasswordFieldClass;
  static Class xulTextBoxClass;
  static Class xulButtonClass;
  static Class parametersClass;
  static Class windowFeaturesClass;

  /**
   * Turns ClassNotFoundException into NoClassDefFoundError, an Error, so the catch (Exception)
   * blocks in createDialog do not catch it and it escapes to the caller.
   */
  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  // removes a keyed dialog from the cache once it is closed
  private class DialogHandler extends WindowAdapter
  {
    private Object _key;

    public DialogHandler(Object key)
    {
      _key = null;
      _key = key;
    }

    /**
     * Fires after dispose, including the dispose done on the reuse path for a modality change.
     */
    public void windowClosed(WindowEvent e)
    {
      _dialogMap.remove(_key);
    }
  }

}
