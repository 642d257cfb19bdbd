package com.braderex.newclient.view.launcher;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.debug.Debug;
import com.braderex.common.debug.DebugTag;
import com.braderex.common.exception.FileNotWritableException;
import com.braderex.common.util.IResourceManager;
import com.braderex.newclient.BradeRexClientConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

/**
 * This class will load and store properties for the configuration of device tools and external tools.  The
 * two sets of tools have different properties.  
 * 
 *  <ul>
 *      <li>The Device Tools will launch a tool with two parameters (lets
 *          call them A and B) read from the selected device.  The tool will be started by running a specified command line
 *          with some internal parameters inserted for A and B.  The parameter format will either specify the A and/or B value by:
 *              <ul>
 *                  <li>just the value</li>
 *                  <li>Name=Value</li>
 *                  <li>Name/Value</li>
 *              </ul>
 *      
 *      </li>
 *      <li>The External Tools will launch a tool with the specified command and parameters.</li>
 *      <li>The Parameters for each tool definition will have one of our macro constants inserted into
 *          them when the tool is launched.  The parameters will be parsed for these constants and replaced with the correct
 *          value.  The macro IP_VALUE1 represents element A, and the macro IP_VALUE2 represents element B.
 *          The macro may imply that each value represents an IP address,
 *          or other values.</li>
 * </ul>
 * 
 *
 */
public class LauncherSettings
{
    //
    // LauncherSettings Class Variables:
    //

	    /**
	     * Time in milliseconds to wait for the background thread that loads the tool paths.
	     * If the loading has not completed within this time, waiting gives up.
	     */
	    private final static long TIMEOUT = 120000;

        // instance
        private static LauncherSettings _instance = null;
        
        // Flag for initialization status of launcher settings.
        private static volatile boolean _initialized = false;
    
        private final static DebugTag _TAG = DebugTag.createDebugTag("launcher", null);

        /**
         * The file name containing the launcher configuration properties.
         */
        private String                _configFilename;

        /**
         * The list of Device Tool Apps.  This list will be built from the properties we load
         * from the launcher config file.
         */
        private ArrayList             _devices;

        /**
         * The list of External Tool Apps.  This list will be built from the properties we load
         * from the launcher config file.
         */
        private ArrayList             _tools;

        /**
         * The list of External Tools and paths to their location.
         */
        private ArrayList             _toolPaths;

        /**
         * Contains command parameters to use for Telnet activated through
         * Launcher for Solaris platforms. 
         */
        private static String _sunTelnetStr;

        /**
         * Contains command parameters to use for Telnet activated through
         * Launcher for AIX platforms. 
         */
        private static String _aixTelnetStr;

        /**
         * Contains command parameters to use for Telnet activated through
         * Launcher for HPUX platforms. 
         */
        private static String _hpuxTelnetStr;

        /**
         * Contains command parameters to use for Telnet activated through
         * Launcher for Linux platforms. 
         */
        private static String _linuxTelnetStr;

        //
        // Code for reading in the string resources.
        //
        private final static String _KEY_PREFIX      = "launcherConfiguration.";
        private final static String _TEXT_POSTFIX    = ".text";

        private final static String INVALIDSETTINGADDMSG_KEY = _KEY_PREFIX + "invalidSettingAddMsg" + _TEXT_POSTFIX;
        private final static String INVALIDSETTINGUPDATEMSG_KEY = _KEY_PREFIX + "invalidSettingUpdateMsg" + _TEXT_POSTFIX;

        private static IResourceManager rm = CommonResourceManager.getInstance();        

        //
        // Public Class Constants.
        //

        public final static String DEVICE_TOOL_PREFIX= "deviceApp";
        public final static String TOOL_PREFIX       = "toolApp";
        public final static String TOOL_PATH_PREFIX  = "toolPath";
        
        public final static String MENU_TEXT_TAG     = "menuText";
        public final static String TOOL_NAME_TAG     = "toolName";
        public final static String PARAMETERS_TAG    = "parameters";
        public final static String WORKING_DIR_TAG   = "workingDir";
        public final static String KEYSTROKE_TAG     = "keyStroke";
        public final static String PATH_TAG          = "path";
        
        public final static String IS_IP_SELECTED_TAG= "isIPSelected";
        public final static String PROP1_KEY_TAG     = "prop1Key";
        public final static String PROP1_VALUE_TAG   = "prop1Value";
        public final static String PROP2_KEY_TAG     = "prop2Key";
        public final static String PROP2_VALUE_TAG   = "prop2Value";
    
        public final static String TELNET_SUN_TAG    = "telnet.sun.1";
        public final static String TELNET_AIX_TAG    = "telnet.aix.4";
        public final static String TELNET_HPUX_TAG   = "telnet.hpux.3";
        public final static String TELNET_LINUX_TAG  = "telnet.linux.2";

    //
    // Class Methods.
    //

        /**
         * Returns the singleton instance.
         */
        private static LauncherSettings _getInstance()
        {
           // Lazily created on first use. If construction throws, _instance stays null, this
           // returns null, and the next call tries to build it again.
           if (_instance == null)
	           try
	           {
	           		// Always reads the fixed launcher properties file. A name passed to
	           		// save(String) is never used when the instance is rebuilt.
	           		_instance = new LauncherSettings(BradeRexClientConstants.LAUNCHER_PROPERTIES_FILE);
	           } 
	           catch (IOException exc)
	           {
	           		Debug.println("Failed to load Launcher Properties file \"" +
	           					  BradeRexClientConstants.LAUNCHER_PROPERTIES_FILE + "\"");
	           }
           
           return _instance;
        }


        /**
         * Create a LauncherSettings instance.
         */
        private LauncherSettings (String inConfigFilename)
        throws IOException
        {
           _configFilename  = inConfigFilename;
           _initialize();
        }

        
        /**
         * Initialize this instance from the properties files.
         */
        public static void initialize()
        {
           // Reloads the existing singleton in place. The three lists are replaced, not appended
           // to.
           _getInstance()._initialize();
        }
        
        
        /**
         * Initialize this instance from the properties files.
         */
        private void _initialize()
        {
        	_initialized = false;
        	// Initialize the tool and tool app arrays.
        	_devices = new ArrayList();
        	// Fresh lists mean a reload drops every entry from the previous load before reading
        	// the file again.
        	_tools   = new ArrayList();
        	_toolPaths = new ArrayList();
        	
            // load the default configuration settings.
           	Properties properties = new Properties();
           	try (FileInputStream in = new FileInputStream(_configFilename))
           	{
           		// If the file is missing or unreadable, properties stay empty. Then no device
           		// tools, tools or tool paths are found, the telnet strings fall back to their
           		// defaults, and the background thread still marks loading as done.
           		properties.load(in);
           	} 
           	catch (IOException exc)
           	{
                Debug.println(">>> LauncherSettings: Failed to load properties from file \"" +
                              _configFilename + "\"");
           	}
           	
                Debug.println(">>> LauncherSettings: loaded properties from file \"" +
                              _configFilename + "\"");
           	
           	// Device tools and tools are read on this thread. Telnet strings and tool paths are
           	// read on a background thread, so construction returns before they are available.
           	readLauncherSettings(properties);
        }


        /**
         * Set the singleton instance to null.
         */
        public static void invalidateInstance()
        {
            // The next call to any static accessor builds a new instance and reads the file again.
            _instance = null;
        }


        /**
         * Writes the launcher configuration properties file.
         * 
         * <p>This file name is expected to have been set already.</p>
         */
        public static void save()
        throws IOException, FileNotWritableException
        {
        	// Waits up to TIMEOUT so the tool paths written are the loaded ones. A timeout does
        	// not stop the save.
        	waitForInitialization();
            _getInstance()._save();
        }


        /**
         * Writes the launcher configuration properties file.
         * 
         * @param inFilename The new name of the configuration file.
         */
        public static void save(String inFilename)
        throws IOException, FileNotWritableException
        {
        	waitForInitialization();
            _getInstance()._save(inFilename);
        }


        /**
         * @see #save()
         */
        private void _save()
        throws IOException, FileNotWritableException
        {
           // Writes to the name given at construction. save(String) does not change that name, so
           // a later save() still writes the original file.
           _save(_configFilename);
        }


        /**
         * @see #save(String)
         */
        private void _save(String inFilename)
        throws IOException, FileNotWritableException
        {
            PrintWriter out      = null;

            File outputFile = new File(inFilename);

            // Checked before opening, so an existing read-only file is reported with
            // FileNotWritableException and left untouched. A file that does not exist yet passes
            // this check.
            if(outputFile.exists() && !outputFile.canWrite())
                throw new FileNotWritableException(outputFile.getAbsolutePath());
            // Client/Config/Other is not in the checkout (it is ignored), so the first save makes it.
            outputFile.getAbsoluteFile().getParentFile().mkdirs();

            try
            {
            	// FileOutputStream truncates an existing file, so the whole configuration is
            	// rewritten from the three lists.
            	out = new PrintWriter( new FileOutputStream(inFilename) );
            	
            	// write the list of device tools to the file.
                int index = 1;
            	// Numbering restarts at 1 for each section and has no gaps, so saving renumbers
            	// entries. For example, if entry 2 of 3 is removed, the remaining entries are
            	// written as 1 and 2.
            	Iterator iter = _devices.iterator();
            	while (iter.hasNext())
            	{
            		DeviceApp deviceApp = (DeviceApp)iter.next();
                    out.println(deviceApp.toString(index));
                    index++;
            	}

            	// write the list of external tools to the file.
                index = 1;
            	iter = _tools.iterator();
            	while (iter.hasNext())
            	{
            		ToolApp toolApp = (ToolApp)iter.next();
                    out.println(toolApp.toString(index));
                    index++;
            	}

            	// write the list of external tool paths to the file.
                index = 1;
            	iter = _toolPaths.iterator();
            	while (iter.hasNext())
            	{
            		ToolPath toolPath = (ToolPath)iter.next();
                    out.println(toolPath.toString(index));
                    index++;
            	}
                	
                // PrintWriter reports write failures through checkError, not through exceptions.
                out.close();
            }

            catch (IOException exc)
            {
                Debug.println(">>> ERROR: LauncherSettings.save(): failed to save to file \"" +
                              inFilename + "\"");
                Debug.printStackTrace(Debug.CRITICAL, exc);
                // Opening the file is the only step here that throws IOException, so out is
                // normally still null at this point.
                if (out != null)
                    out.close();

                // Rethrown after logging so the caller can report the failed save.
                throw exc;
            }
        }


        /**
         * Returns the list of Device Tools.
         */
        public static ArrayList getDevices()
        {
            return _getInstance()._getDevices();
        }


        /**
         * @see #getDevices()
         */
        private ArrayList _getDevices()
        {
            // This is a shallow copy. Callers may add, remove or reorder entries without touching
            // the stored list, but the DeviceApp elements are shared.
            return (ArrayList)_devices.clone();
        }


        /**
         * Sets the list of Device Tools.
         */
        public static void setDevices(ArrayList inDevices)
        {
            _getInstance()._setDevices(inDevices);
        }


        /**
         * @see #setDevices(ArrayList)
         */
        private void _setDevices(ArrayList inDevices)
        {
         	// A null argument clears the list, so _save never iterates a null list. The stored
         	// copy is shallow.
         	if (inDevices != null)
         		_devices = (ArrayList)inDevices.clone();
         	else
         		_devices = new ArrayList();
        }


        /**
         * Returns the list of External Tools.
         */
        public static ArrayList getTools()
        {
            return _getInstance()._getTools();
        }


        /**
         * @see #getTools()
         */
        private ArrayList _getTools()
        {
            // This is a shallow copy. The ToolApp elements are shared with the stored list.
            return (ArrayList)_tools.clone();
        }


        /**
         * Sets the list of External Tools.
         */
        public static void setTools(ArrayList inTools)
        {
            _getInstance()._setTools(inTools);
        }


        /**
         * @see #setTools(ArrayList)
         */
        private void _setTools(ArrayList inTools)
        {
         	if (inTools != null)
         		_tools = (ArrayList)inTools.clone();
         	else
         		_tools = new ArrayList();
        }

        
        /**
         * Returns the names of the defined external tools.
         */
        public static String[] getToolNames()
        {
        	return _getInstance()._getToolNames();
        }
        
        
        /**
         * @see #getToolNames()
         */
        private String[] _getToolNames()
        {
       		ArrayList names = new ArrayList();
       		// Goes through getToolPaths, so this waits for the background load first.
       		Iterator iter = getToolPaths().iterator();
       		
       		while (iter.hasNext())
       		{
       			ToolPath toolPath = (ToolPath)iter.next();
       			names.add(toolPath.getToolName());
       		}
       		
    		return (String[])names.toArray(new String[names.size()]);
        }

        
        /**
         * Returns the list of External Tool paths.
         */
        public static ArrayList getToolPaths()
        {
           	// Waits up to TIMEOUT for the background thread. After a timeout, the list returned
           	// may be empty or only partly filled.
           	waitForInitialization();
        	return _getInstance()._getToolPaths();
        }


        /**
         * @see #getToolPaths()
         */
        private ArrayList _getToolPaths()
        {
        	// Returns at once when loading is done. If the first wait timed out, this waits the
        	// full timeout again.
        	waitForInitialization();
            return (ArrayList)_toolPaths.clone();
        }


        /**
         * Sets the list of Tool Paths.
         */
        public static void setToolPaths(ArrayList inToolPaths)
        {
            _getInstance()._setToolPaths(inToolPaths);
        }


        /**
         * @see #setToolPaths(ArrayList)
         */
        private void _setToolPaths(ArrayList inToolPaths)
        {
         	if (inToolPaths != null)
         		_toolPaths = (ArrayList)inToolPaths.clone();
         	else
         		_toolPaths = new ArrayList();
        }


        /**
         * Returns a ToolPath instance, given its name.
         * 
         * @param inToolName  The name of the tool.
         * 
         * @see ToolApp
         */
        public static ToolPath getToolPath(String inToolName)
        {
            return _getInstance()._getToolPath(inToolName);
        }


        /**
         * @see #getToolPath(String)
         */
        private ToolPath _getToolPath(String inToolName)
        {
        	if (inToolName == null)
        		return null;
        	
         	// Like getToolPaths, this waits for the background load before searching.
         	waitForInitialization();
         	Iterator iter = _toolPaths.iterator();
         	while (iter.hasNext())
         	{
         		ToolPath toolPath = (ToolPath)iter.next();
         		// When names repeat, the first match wins.
         		if (inToolName.equals(toolPath.getToolName()))
         			return toolPath;
         	}
         	
         	return null;
        }

    
        /**
         * Returns a ToolApp instance, given its name.
         * 
         * @param inToolName  The name of the tool.
         * 
         * @see ToolPath
         */
        public static ToolApp getToolApp(String inToolName)
        {
            return _getInstance()._getToolApp(inToolName);
        }


        /**
         * @see #getToolApp(String)
         */
        private ToolApp _getToolApp(String inToolName)
        {
        	if (inToolName == null)
        		return null;
        	
         	// Tools are read on the constructing thread, so this list is complete once the
         	// instance exists.
         	Iterator iter = _tools.iterator();
         	while (iter.hasNext())
         	{
         		ToolApp toolApp = (ToolApp)iter.next();
         		if (inToolName.equals(toolApp.getToolName()))
         			return toolApp;
         	}
         	
         	return null;
        }

    
        /**
         * Returns the name of the configuration file.
         */
        public String getFilename()
        {
            return _getInstance()._getFilename();
        }


        /**
         * @see #getFilename()
         */
        private String _getFilename()
        {
            return _configFilename;
        }

        public static String getValidPath(String inToolName)
        {
        	return _getInstance()._getValidPath(inToolName);
        }

		private String _getValidPath(String inToolName) 
		{
			// Returns null when no tool path has this name.
			ToolPath toolPath = getToolPath(inToolName);
			if (toolPath != null)
				return toolPath.getValidPath();
			else
				return null;
		}

		/**
		 * This method will read the properties that the Launcher needs to load from a 
		 * propertie file and make the appropriate data available thru public methods.
		 * 
		 * @param props The properties that will be examined for launcher settings.
		 */
		private void readLauncherSettings(Properties props)
		{
			if (props == null)
				return;
			
            //
            // read in the tools.
			// these will be listed as <prefix>.1, <prefix>.2, <prefix>.3, etc., using the prefixes below:
			//      DEVICE_TOOL_PREFIX
			//      TOOL_PREFIX
			//
			int index;
			boolean done = false;
			
		    index = 1;
		    // Reading stops at the first index missing menuText or toolName, so entries after a
		    // gap are ignored. For example, with deviceApp.1 and deviceApp.3 defined, only
		    // deviceApp.1 is loaded. The other fields may be null.
		    while (!done)
		    {
			    // For index 2 the keys are deviceApp.2.menuText, deviceApp.2.toolName and so on.
			    String key = DEVICE_TOOL_PREFIX + "." + index;
			    String menuText = props.getProperty(key + "." + MENU_TEXT_TAG);
			    String prop1Key = props.getProperty(key + "." + PROP1_KEY_TAG);
			    String prop1Value = props.getProperty(key + "." + PROP1_VALUE_TAG);
	            String prop2Key = props.getProperty(key + "." + PROP2_KEY_TAG);
			    String prop2Value = props.getProperty(key + "." + PROP2_VALUE_TAG);
			    String toolName = props.getProperty(key + "." + TOOL_NAME_TAG);
			    String parameter = props.getProperty(key + "." + PARAMETERS_TAG);
			    String isIPSelected = props.getProperty(key + "." + IS_IP_SELECTED_TAG);
 
			    if (menuText == null || toolName == null)
			    	done = true;
			    else
			    {
			    	DeviceApp deviceTool = new DeviceApp(menuText, prop1Key, prop1Value, prop2Key, prop2Value, toolName, parameter, isIPSelected);
			    	_devices.add(deviceTool);
			    } 
			    
			    index++;
			}

		    // now get any generic tools.
			done = false;
	        index = 1;
	        while (!done)
	        {
                String key         = TOOL_PREFIX + "." + index;
                String menuText    = props.getProperty(key + "." + MENU_TEXT_TAG);
                String toolName    = props.getProperty(key + "." + TOOL_NAME_TAG);
                String parameters  = props.getProperty(key + "." + PARAMETERS_TAG);
                String keystroke   = props.getProperty(key + "." + KEYSTROKE_TAG);
                
                // The same gap rule applies: toolApp.1 and toolApp.2 load, and a missing toolApp.3
                // ends the list.
                if (menuText == null || toolName == null)
                    done = true;
                else
                {
                    ToolApp tool = new ToolApp(menuText, toolName, parameters, keystroke);
                    _tools.add(tool);
                }
                
	        	index++;
	        }

	    	// The same Properties object is read by the background thread after this method
	    	// returns. Nothing else holds it once _initialize returns.
	    	Properties pp = props;
	    	Thread t = new Thread(new Runnable()
				{
	    			public void run()
	    			{
						//parse the telnet parameters
						_loadTelnetParameters(pp);
			            _loadToolPaths(pp);
			            
			            // Set last, so waiters see it only after both the telnet strings and the
			            // tool paths are loaded. _initialize resets it, so a later reload makes
			            // callers wait again.
			            _initialized = true;
			            
			        }
				}, "Background toolpath loading");
			t.start();
		}
		

		private void _loadTelnetParameters(Properties props)
		{
            // get Solaris Telnet parameters
            _sunTelnetStr = props.getProperty(TELNET_SUN_TAG);
  
            // Missing keys fall back to defaults: dtterm for Solaris, AIX and HP-UX, and xterm for
            // Linux, each with a trailing space.
            if (_sunTelnetStr == null)
                _sunTelnetStr = "dtterm -e ";

            // get AIX Telnet parameters
            _aixTelnetStr = props.getProperty(TELNET_AIX_TAG);

            if (_aixTelnetStr == null)
                _aixTelnetStr = "dtterm -e ";

            // get HPUX Telnet parameters
            _hpuxTelnetStr = props.getProperty(TELNET_HPUX_TAG);

            if (_hpuxTelnetStr == null)
                _hpuxTelnetStr = "dtterm -e ";

            // get Linux Telnet parameters
            _linuxTelnetStr = props.getProperty(TELNET_LINUX_TAG);

            if (_linuxTelnetStr == null)
                _linuxTelnetStr = "xterm -e ";
		}
		
		/**
		 * Loads the tool paths: the names and paths to the tools.
		 * 
		 * @param props A Properties instance of the configuration file.
		 */
		private void _loadToolPaths(Properties props)
		{
            //
            // read in each tool/path and put it into the _toolPaths array.
            //
            boolean done = false;
            // Entries are read as toolPath.1, toolPath.2 and so on, until the first index without
            // a toolName.
            int index = 1;
            
            while (!done)
            {
                String key         = TOOL_PATH_PREFIX + "." + index;
                String toolName    = props.getProperty(key + "." + TOOL_NAME_TAG);
                String workingDir  = props.getProperty(key + "." + WORKING_DIR_TAG);
                ArrayList paths    = new ArrayList();
                
				// path.0 always yields an entry, "" when it is missing, so every ToolPath has at
				// least one path. From path.1 on, the first missing number ends the list. For
				// example, path.0 absent, path.1 = /a and path.2 absent give ["", "/a"].
				int counter = 0;
				boolean pathsDone = false;
				while (!pathsDone)
				{
					String path = props.getProperty(key + "." + PATH_TAG + "." + counter);
					if ( (path == null) && (counter > 0) )
						pathsDone = true;
					else if (path == null)
						paths.add("");
					else
						paths.add(path);
					
					counter++;
				}

				// Paths are read before the name is checked, so the index that ends the loop still
				// scans its path keys and then discards them.
				if (toolName != null)
                {
                    String[] pathsArray = (String[])paths.toArray(new String[paths.size()]);
                    ToolPath toolPath = new ToolPath(toolName, pathsArray, workingDir);
                    _toolPaths.add(toolPath);
                }
                else
                    done = true;
                
                index++;
            }
		}

		/**
		 * Method that waits for the initialization of the launcher configuration.
		 * Since the initialization is done in a separate thread, other threads that
		 * need to have the full launcher configuration available must wait for the
		 * configuration to come online.
		 */
		public static boolean waitForInitialization()
		{
			_getInstance();
			if(_initialized) //return immediately if the configuration was already initialized.
				return true;
			
           	long starttime = System.currentTimeMillis();
			
           	// Polls once a second. With a TIMEOUT of 120000 ms that is about 120 polls, each
           	// logging the waiting thread's stack at INFORMATIONAL level.
           	while(!_initialized)
			{
				try
				{
					// only wait so long for the initialization, then give up and
					// continue uninitialized
					if((System.currentTimeMillis() - starttime) < TIMEOUT) 
					{
						Debug.printStackTrace(Debug.INFORMATIONAL, _TAG, "Thread \"" + Thread.currentThread().getName() + "\" is waiting on the launcher initialization");
						Thread.sleep(1000);
					} 
					else
						break;
				}
				catch(Exception ex)
				{
					// An interrupt lands here and the loop keeps polling. The elapsed-time check
					// still ends the loop after TIMEOUT.
					Debug.printStackTrace(Debug.CRITICAL, _TAG, "Thread " + Thread.currentThread().getName() + "had trouble sleeping", ex);
				}
			}
			
			if(! _initialized )
				Debug.printStackTrace(Debug.CRITICAL, _TAG, "Trying to continue without initializing LauncherSettings");
			
			// False means the timeout passed. Callers in this class go on with whatever has
			// loaded.
			return _initialized;
		}

		/**
		 * Returns the SUN telnet parameters.
		 */
		public static String getSunTelnetParams()
		{
			// Null until the background thread has loaded the telnet strings. No wait is done
			// here.
			return _sunTelnetStr;
		}

		/**
		 * Returns the AIX telnet parameters.
		 */
		public static String getAixTelnetParams()
		{
			return _aixTelnetStr;
		}

		/**
		 * Returns the HPUX telnet parameters.
		 */
		public static String getHPUXTelnetParams()
		{
			return _hpuxTelnetStr;
		}

		/**
		 * Returns the LINUX telnet parameters.
		 */
		public static String getLinuxTelnetParams()
		{
			return _linuxTelnetStr;
		}

}
