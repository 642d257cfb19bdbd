package com.braderex.newclient.common.action;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Generic utility class for configuring top level menu items, popup menu items, and 
 * toolbar buttons with actions.  This class handles all of the common logic needed to
 * configure action properties such as enabled state and tooltip text that are always
 * the same regardless of the specific action that is being configured.
 *
 */
public class ActionPresenter {
    
    /**
     * Boolean action property; a missing value counts as not selected.
     */
    public static final String SELECTED = "selected";       // selected property
    public static final String MEDIUM_ICON = "mediumIcon";  // medium icon
    public static final String LARGE_ICON = "largeIcon";    // large icon
    
    
    // Configures a top level menu item (i.e., one in a menu bar) with an action.
    public static void configureTopLevelMenuItem(JMenuItem item, Action action) {
        
        // setAction copies the action's properties; accelerator and icon are then set again
        // explicitly from the action.
        item.setAction(action);
        
        item.setAccelerator((KeyStroke) action.getValue(Action.ACCELERATOR_KEY));
        item.setIcon((Icon) action.getValue(Action.SMALL_ICON));
        
        // Must come after setAction so the initial selected state is not overwritten.
        _addSelectedStateListener(item, action);
    }

    
    // Configures a popup menu item with an action.
    public static void configurePopupMenuItem(JMenuItem item, Action action) {
        
        item.setAction(action);
        
        item.setIcon((Icon) action.getValue(Action.SMALL_ICON));
        
        // setAction copied the mnemonic and accelerator, and popup items clear both again.
        item.setMnemonic(0);
        item.setAccelerator(null);
        
        _addSelectedStateListener(item, action);
    }

    
    // Configures a toolbar button with an action.
    public static void configureToolBarButton(AbstractButton button, Action action) {
        
        
        button.setAction(action);
        
        // Add accelerator to keystroke short cut bindings
        InputMap inputMap = button.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        inputMap.put((KeyStroke) action.getValue(Action.ACCELERATOR_KEY), "accelerator");
        // doClick goes through the button, so a toggle button changes its state and its listeners
        // fire as for a real click.
        button.getActionMap().put("accelerator", new ButtonClicker(button));
        
        // Tool bar buttons show the medium icon only, with no text, mnemonic or margin.
        button.setText(null);
        button.setIcon((Icon) action.getValue(MEDIUM_ICON));
        button.setMnemonic(0);
        button.setMargin(new Insets(0, 0, 0, 0));
        
        _addSelectedStateListener(button, action);
    }

    
    // Adds a PropertyChangeListener to an action that will update the selected
    // state of the specified button as the state of the action changes.
    private static void _addSelectedStateListener(AbstractButton button, Action action) {
        
        // Sync the current state first; the listener only covers later changes.
        _updateSelectedState(button, action);
        action.addPropertyChangeListener(new SelectedStateListener(button, action));
    }

    
    // Updates selected status of a button based on the state of the specified action.
    private static void _updateSelectedState(AbstractButton button, Action action) {
        
        Boolean selected = (Boolean) action.getValue(SELECTED);
        boolean value = (selected != null) ? selected.booleanValue() : false;
        button.getModel().setSelected(value);
    }


    // This listener updates the button whenever the action's selected state changes 
    private static class SelectedStateListener extends AbstractActionPropertyChangeListener {

        // Creates a new instance of SelectedStateListener for the button/action pair.
        public SelectedStateListener(AbstractButton button, Action action) {
            super(button, action);
        }

        // Update selected state of the associated button based on the change in
        // the state of the action; detaches itself once the button is gone.
        public void propertyChange(PropertyChangeEvent evt) {
            AbstractButton button = (AbstractButton) getTarget();
            Action action         = (Action) evt.getSource();
            
            // The listener removes itself on the first event after getTarget returns null.
            if (button == null) {
                action.removePropertyChangeListener(this);
            } else {
                // Other property changes are ignored here.
                if (evt.getPropertyName().equals(ActionPresenter.SELECTED)) {
                    ActionPresenter._updateSelectedState(button, action);
                }
            }
        }
    }
    
    
    /**
     * Lets a key binding press the button.
     */
    private static class ButtonClicker extends AbstractAction {
        
        private AbstractButton _button;
        
        public ButtonClicker(AbstractButton button) {
            _button = button;
        }
        
        public void actionPerformed(ActionEvent e) {
            _button.doClick();
        }
    }
}
