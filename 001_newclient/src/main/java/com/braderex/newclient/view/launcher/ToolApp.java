package com.braderex.newclient.view.launcher;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.gui.IListTableRow;
import com.braderex.common.util.IResourceManager;
import com.braderex.common.util.StringUtil;

/**
 * <p>A ToolApp is a stored command, consisting of a menu option,
 * a program to run, parameters, and a keystroke to launch the
 * command.</p>
 */
public class ToolApp
    implements IListTableRow
{
    // member variables corresponding to the properties.
	private String _menuText;       // The menu option string.
	private String _toolName;       // The tool name program.
	private String _parameters;     // The command parameters to run the tool with.
	private String _keyStroke;      // The keystroke string for keyboard activation.

	//
    // Code for reading in the string resources.
    //
    private final static String _KEY_PREFIX      = "toolApp.";
    private final static String _TEXT_POSTFIX    = ".text";

    private final static String MENU_KEY        = _KEY_PREFIX + "menuText" + _TEXT_POSTFIX;
    private final static String TOOL_KEY        = _KEY_PREFIX + "toolText" + _TEXT_POSTFIX;
    private final static String PARAMETERS_KEY  = _KEY_PREFIX + "parametersText" + _TEXT_POSTFIX;
    private final static String KEYSTROKE_KEY   = _KEY_PREFIX + "keystrokeText" + _TEXT_POSTFIX;

    private static IResourceManager rm = CommonResourceManager.getInstance();        

    /**
     * Headers are read once, when the class loads. Their order must match the indices in
     * getColumnValue.
     */
    static final String[] COL_NAMES =
    {
        rm.getString(MENU_KEY),
        rm.getString(TOOL_KEY),
        rm.getString(PARAMETERS_KEY),
        rm.getString(KEYSTROKE_KEY)
    };


    public ToolApp(String inMenuText, String inToolName, String inParameters, String inKeyStroke)
    {
    	_menuText   = inMenuText;
    	_toolName   = inToolName;
    	_parameters = inParameters;
    	_keyStroke  = inKeyStroke;
    }

    /**
	 * @return Returns the menuText.
	 */
	public final String getMenuText() 
	{
		return _menuText;
	}

	/**
	 * @return Returns the toolName.
	 */
	public final String getToolName() 
	{
		return _toolName;
	}

	/**
	 * @return Returns the parameters.
	 */
	public final String getParameters() 
	{
		return _parameters;
	}

	/**
	 * @return Returns the keyStroke.
	 */
	public final String getKeyStroke() 
	{
		return _keyStroke;
	}

	/**
	 * @param toolName The toolName to set.
	 */
	public void setToolName(String toolName) 
	{
		// toolName must not be null, because new String throws NullPointerException on null.
		_toolName = new String(toolName);
	}

	public void replaceToolValues(ToolApp newToolApp)
	{
    	// Overwrites this instance's fields, so every list holding it sees the change, including
    	// shallow copies from LauncherSettings.getTools.
    	_menuText   = newToolApp._menuText;
    	_toolName   = newToolApp._toolName;
    	_parameters = newToolApp._parameters;
    	_keyStroke  = newToolApp._keyStroke;
	}
	
	/**
     * <p>Returns the string representation of this instance, in
     * the form required when saving this instance to a
     * configuration file for a tool.
     * 
     * <p>This format is:</p>
     * 
     * <pre>
     *      toolApp.[N].menuText = [item1]
     *      toolApp.[N].toolName = [item2]
     *      toolApp.[N].parameters = [item3]
     *      toolApp.[N].keyStroke = [item4]
     * </pre>
     * 
     * @param inIndex The index N to use in the above format.
     * @return The formatted string.
     * @see Object#toString()
     */
    public String toString(int inIndex)
    {
        StringBuffer strBuffer = new StringBuffer();
        // For inIndex 3 the keys are toolApp.3.menuText, toolApp.3.toolName and so on, the same
        // keys readLauncherSettings reads back.
        String prefix = LauncherSettings.TOOL_PREFIX + "." + inIndex + ".";
        
        strBuffer.append(prefix + LauncherSettings.MENU_TEXT_TAG + " = " + _menuText + "\n");
        strBuffer.append(prefix + LauncherSettings.TOOL_NAME_TAG + " = " + _toolName + "\n");

        // Only the parameters pass through filterBackSlashes. The other fields are written
        // unchanged, and a null field is written as the text null.
        String params = StringUtil.filterBackSlashes(_parameters, false);
        strBuffer.append(prefix + LauncherSettings.PARAMETERS_TAG + " = " + params + "\n");
        strBuffer.append(prefix + LauncherSettings.KEYSTROKE_TAG + " = " + _keyStroke + "\n");
        
        return(strBuffer.toString());
    }

    
    // 
    // Implementation of the IListTableRow interface.
    //

    public static String[] getColumnNames()
    {
        // Returns a copy so callers cannot change the shared headers.
        return (String[])COL_NAMES.clone();
    }


    public Object getColumnValue(int inColumnIndex)
    {
        // Indices 0 to 3 match COL_NAMES. Any other index gives null.
        switch(inColumnIndex)
        {
            case 0:
                return _menuText;
                
            case 1:
                return _toolName;
                
            case 2:
                return _parameters;
                
            case 3:
                return _keyStroke;
                
            default:
                return(null);
        }
    }

    // custom implementation of equals for the tool application.
    public boolean equals(ToolApp aToolApp)
    {
        // All four fields of both instances must be non-null, or this throws NullPointerException.
        // Because it takes a ToolApp parameter, it overloads equals(Object) rather than overriding
        // it, so collections keep comparing by identity.
        if( !_menuText.equals(aToolApp._menuText) ) {return false;}
        if( !_toolName.equals(aToolApp._toolName) ){return false;}
        if( !_parameters.equals(aToolApp._parameters) ){return false;}
        if( !_keyStroke.equals(aToolApp._keyStroke) ) {return false;}

        return true;
    }
}
