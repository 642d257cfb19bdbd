package com.braderex.newclient.view.user;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.util.IResourceManager;

import javax.swing.JComboBox;

/**
 * Static helpers for user-role text and the role combo box. The class is abstract and its
 * constructor is private, so it cannot be instantiated.
 */
public abstract class UserUI
{
    private final static String _KEY_PREFIX = "userUI.";
    private final static String _TEXT_POSTFIX = ".text";
    
    private final static String ROLE_NONE_KEY   = _KEY_PREFIX + "roleNone" + _TEXT_POSTFIX;
    private final static String ROLE_BROWSE_KEY = _KEY_PREFIX + "roleBrowse" + _TEXT_POSTFIX;
    private final static String ROLE_ADMIN_KEY  = _KEY_PREFIX + "roleAdmin" + _TEXT_POSTFIX;

    private static IResourceManager rm = CommonResourceManager.getInstance();

    // Can't instantiate this class.
    private UserUI()
    {
    }

    public static String getRoleNoneString()
    {
        return rm.getString(ROLE_NONE_KEY);
    }

    public static String getRoleBrowseString()
    {
        return rm.getString(ROLE_BROWSE_KEY);
    }

    public static String getRoleAdminString()
    {
        return rm.getString(ROLE_ADMIN_KEY);
    }

    public static int getRoleNoneIndex()
    {
        // These indices must match the item order in getUserRoleComboBox.
        return 0;
    }

    public static int getRoleBrowseIndex()
    {
        return 1;
    }
    
    public static int getRoleAdminIndex()
    {
        return 2;
    }
    
    // This method converts from combo box index to the corresponding user role constant defined in the API layer.
    public static int comboBoxIndexToUserRole(int index)
    {
        // This identity mapping holds only while the combo order (none, browse, admin) equals the
        // API role values, so any reorder must change both.
        return (index);
    }

    // This method converts from user role constant defined in the API layer to the corresponding user index.
    public static int userRoleToComboBoxIndex(int role)
    {
        return (role);
    }

    //=========== GUI Contruction Code ========================

    public static JComboBox getUserRoleComboBox()
    {
        // Item order here defines the indices 0, 1 and 2 returned above.
        return new JComboBox(new Object[]
                             {
                                 getRoleNoneString(),
                                 getRoleBrowseString(),
                                 getRoleAdminString()
                             }
        );
    }
}
