package com.braderex.newclient.common.action;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.gui.BradeRexImageManager;
import com.braderex.common.util.IResourceManager;
import com.braderex.newclient.framework.xul.XulCommand;

import java.awt.Insets;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;

/**
 * Generic menu creation utility class that is used to create any menu item, 
 * button, or submenu used in the application.
 *
 */
public class MenuUtil {
    
    /**
     * Resource keys are built as "action." + key + suffix, so key "open" reads its text from
     * "action.open.text".
     */
    private static final String ACTION_PREFIX             = "action.";
    private static final String ACTION_TEXT_POSTFIX       = ".text";
    private static final String ACTION_MNEMONIC_POSTFIX   = ".mnemonic";
    private static final String ACTION_ACCELERATOR_POSTFIX = ".accelerator";
    private static final String ACTION_SMALL_ICON_POSTFIX = ".smallIcon";
    private static final String ACTION_MEDIUM_ICON_POSTFIX = ".mediumIcon";
    private static final String ACTION_LARGE_ICON_POSTFIX = ".largeIcon";
    private static final String ACTION_TOOLTIP_POSTFIX    = ".toolTip";
    
    /**
     * Icon sizes for _getIconResource; any other value throws IllegalArgumentException.
     */
    private static final int SMALL = 0;
    private static final int MEDIUM = 1;
    private static final int LARGE = 2;
    
    private static IResourceManager rm = 
        CommonResourceManager.getInstance();
    

    // Create a top level menu item.
    public static JMenuItem createMenuItem(JComponent parentMenu, String key) {
        JMenuItem menuItem = new JMenuItem();
        _configureMenuItem(parentMenu, menuItem, key);
        
        return menuItem;
    }

    // Create a popup menu item.
    public static JMenuItem createPopupMenuItem(JComponent parentMenu, String key) {
        JMenuItem menuItem = new JMenuItem();
        _configurePopupMenuItem(parentMenu, menuItem, key);
        
        return menuItem;
    }

    // Create an XUL popup menu item.
    public static JMenuItem createXulPopupMenuItem(JComponent parentMenu, String key) {
        JMenuItem menuItem = new JMenuItem();
        // XUL items are not built through ActionManager: no delegator, icon or accelerator, only
        // the text and a XulCommand listener.
        menuItem.setText(rm.getString(ACTION_PREFIX + key + ACTION_TEXT_POSTFIX));
        menuItem.addActionListener(new XulCommand(key));
        parentMenu.add(menuItem);
        
        return menuItem;
    }

    // Create a checkbox menu item.
    public static JCheckBoxMenuItem createCheckBoxMenuItem(JComponent parentMenu, String key) {
        JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem();
        _configureMenuItem(parentMenu, menuItem, key);
        
        return menuItem;
    }

    // Create an XUL checkbox menu item.
    public static JCheckBoxMenuItem createXulPopupCheckBoxMenuItem(JComponent parentMenu, String key) {
        JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem();
        menuItem.setText(rm.getString(ACTION_PREFIX + key + ACTION_TEXT_POSTFIX));
        menuItem.addActionListener(new XulCommand(key));
        parentMenu.add(menuItem);
        
        return menuItem;
    }

    // Create a popup checkbox menu item.
    public static JCheckBoxMenuItem createPopupCheckBoxMenuItem(JComponent parentMenu, String key) {
        JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem();
        _configurePopupMenuItem(parentMenu, menuItem, key);
        
        return menuItem;
    }

    // Create a radio button menu item.
    public static JRadioButtonMenuItem createRadioButtonMenuItem(JComponent parentMenu, String key) {
        JRadioButtonMenuItem menuItem = new JRadioButtonMenuItem();
        _configureMenuItem(parentMenu, menuItem, key);
        
        return menuItem;
    }

    // Create a popup radio button menu item.
    public static JRadioButtonMenuItem createPopupRadioButtonMenuItem(JComponent parentMenu, String key) {
        JRadioButtonMenuItem menuItem = new JRadioButtonMenuItem();
        _configurePopupMenuItem(parentMenu, menuItem, key);
        
        return menuItem;
    }

    // Create a menu.
    public static JMenu createMenu(String key) {
        // Menus are not actions; only the text and mnemonic are read from resources.
        JMenu menu = new JMenu();
        menu.setText(rm.getString(ACTION_PREFIX + key + ACTION_TEXT_POSTFIX));
        
        // Assign mnemonic, if any
        Integer mnemonic = _getMnemonicResource(key);
        
        if (mnemonic != null) {
            menu.setMnemonic(mnemonic.intValue());
        }
        
        return menu;
    }
    
    // Create a menu and add it to a parent menu.
    public static JMenu createMenu(JComponent parentMenu, String key) {
        JMenu menu = createMenu(key);
        parentMenu.add(menu);
        
        return menu;
    }

    // Create a tool bar button as an ActionDelegator.
    public static JButton createToolBarButton(String key) {
        JButton button = new JButton();
        // Shares the delegator with any menu item for the same key, so enabled and selected state
        // stay in step.
        ActionPresenter.configureToolBarButton(button, _getAction(key));
        
        return button;
    }

    // Create a toggle button as an ActionDelegator.
    public static JToggleButton createToggleToolBarButton(String key) {
        JToggleButton button = new JToggleButton();
        ActionPresenter.configureToolBarButton(button, _getAction(key));
        
        return button;
    }
    
    // Creates a XUL tool bar button.
    public static JToggleButton createXulToggleToolBarButton(String key) {
        
            // XUL tool bar buttons show no text; only the icon and tool tip are set.
            String textKey = ACTION_PREFIX + key + ACTION_TEXT_POSTFIX;
            JToggleButton button = new JToggleButton();

            // Assign icon, if any
            Icon mediumIcon = _getIconResource(key, MEDIUM);
            if (mediumIcon != null) {
                button.setIcon(mediumIcon);
            }
            
            // Assign tool tip, if any
            String toolTip = _getToolTipResource(key);
            if (toolTip != null) {
                button.setToolTipText(toolTip);
            }
            
            button.addActionListener(new XulCommand(key));
            
            // Remove Margin
            button.setMargin(new Insets(0, 0, 0, 0));
            
            return button;
    }
    
    
    // Creates a menu item and adds it to a parent menu.
    private static void _configureMenuItem(JComponent parentMenu, 
                                           JMenuItem menuItem, 
                                           String key) {
        Action action = _getAction(key);
        ActionPresenter.configureTopLevelMenuItem(menuItem, action);
        parentMenu.add(menuItem);
    }
    
    // Creates a popup menu item and adds it to a parent menu.
    private static void _configurePopupMenuItem(JComponent parentMenu, 
                                           JMenuItem menuItem, 
                                           String key) {
        Action action = _getAction(key);
        ActionPresenter.configurePopupMenuItem(menuItem, action);
        parentMenu.add(menuItem);
    }

    // Gets a mnemonic resource for a key
    private static Integer _getMnemonicResource(String key) {
        
        String mnemonicKey = ACTION_PREFIX + key + ACTION_MNEMONIC_POSTFIX;
        
        if (rm.keyExists(mnemonicKey)) {
            String mnemonicStr = rm.getString(mnemonicKey);
            // Only the first character is used, so "File" gives 'F' (70); an empty value throws
            // StringIndexOutOfBoundsException.
            return new Integer((int) mnemonicStr.charAt(0));
        }
        
        return null;
    }
    
    // Gets action for a given key.
    private static Action _getAction(String key) {
        
        // One delegator per key: later calls reuse it, so resources are read only the first time
        // and every widget for the key shares its state.
        ActionDelegator action = ActionManager.getInstance().getDelegator(key);
        
        if (action == null) {
            
            // Create new action based on resource bundles
            action = new ActionDelegator(rm.getString(ACTION_PREFIX + key + ACTION_TEXT_POSTFIX));
            
            
            // Assign mnemonic, if any
            Integer mnemonic = _getMnemonicResource(key);
            
            if (mnemonic != null) {
                action.putValue(Action.MNEMONIC_KEY, mnemonic);
            }
            
            
            // Assign accelerator, if any
            KeyStroke accelerator = _getAcceleratorResource(key);
            if (accelerator != null) {
                action.putValue(Action.ACCELERATOR_KEY, accelerator);
            }
            
            
            // Assign small icon, if any
            Icon smallIcon = _getIconResource(key, SMALL);
            if (smallIcon != null) {
                action.putValue(Action.SMALL_ICON, smallIcon);
            }
            
            
            // Assign medium icon, if any
            Icon mediumIcon = _getIconResource(key, MEDIUM);
            if (mediumIcon != null) {
                action.putValue(ActionPresenter.MEDIUM_ICON, mediumIcon);
            }
            
            
            // Assign large icon, if any
            Icon largeIcon = _getIconResource(key, LARGE);
            if (largeIcon != null) {
                action.putValue(ActionPresenter.LARGE_ICON, largeIcon);
            }
            
            
            // Assign tool tip, if any
            String toolTip = _getToolTipResource(key);
            if (toolTip != null) {
                action.putValue(Action.SHORT_DESCRIPTION, toolTip);
            }
            
            // Register only after all properties are set.
            ActionManager.getInstance().registerDelegator(key, action);
        }
        
        return action;
    }

    // Gets an accelerator for a key.
    private static KeyStroke _getAcceleratorResource(String key) {
        
        String accelKey = ACTION_PREFIX + key + ACTION_ACCELERATOR_POSTFIX;
        
        if (rm.keyExists(accelKey)) {
            String accelStr = rm.getString(accelKey);
            // KeyStroke.getKeyStroke returns null for a string it cannot parse, so a malformed
            // value acts like a missing one.
            KeyStroke accelerator = KeyStroke.getKeyStroke(accelStr);
            
            return accelerator;
        }
        
        return null;
    }

    // Gets an icon for a key.
    private static Icon _getIconResource(String key, int size) {
        
        String iconKey = ACTION_PREFIX + key;
        switch (size) {
        case SMALL:
            iconKey += ACTION_SMALL_ICON_POSTFIX;
            break;
        case MEDIUM:
            iconKey += ACTION_MEDIUM_ICON_POSTFIX;
            break;
        case LARGE:
            iconKey += ACTION_LARGE_ICON_POSTFIX;
            break;
        default:
            throw new IllegalArgumentException();
        }
        
        // The resource holds an image name that is resolved through the image manager.
        if (rm.keyExists(iconKey)) {
            String iconName = rm.getString(iconKey);
            return BradeRexImageManager.getInstance().getIcon(iconName);
        }
        
        return null;
    }

    // Gets a tooltip for a key.
    private static String _getToolTipResource(String key) {
        
        String toolTipKey = ACTION_PREFIX + key + ACTION_TOOLTIP_POSTFIX;
        
        if (rm.keyExists(toolTipKey)) {
            return rm.getString(toolTipKey);
        }
        
        return null;
    }
}
