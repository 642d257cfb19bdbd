/*
 * Starts external programs for a selected managed device: a telnet session to its IP address, the
 * tool configured as the device's native application, or a standalone tool. Launch settings come
 * from LauncherSettings: getDeviceApps filters the configured device apps against the device's
 * properties, and tool names resolve to ToolPath entries that give an executable path and a
 * working directory. Most failures show a Swing dialog owned by parentFrame; in the Yes/No ones, a
 * Yes answer opens a LauncherDialog so the settings can be edited. Callers share one instance
 * through getInstance and should call setParentFrame first so dialogs have an owner.
 */
package com.braderex.newclient.view.launcher;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.coremodeladapter.DeviceListManager;
import com.braderex.common.coremodeladapter.ManagedDevice;
import com.braderex.common.debug.Debug;
import com.braderex.common.platform.Platform;
import com.braderex.common.sanutil.DeviceTypes;
import com.braderex.common.sanutil.IPropertyCollection;
import com.braderex.common.util.IPUtil;
import com.braderex.common.util.IResourceManager;
import com.braderex.common.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Lazily created singleton. It turns device properties or a ToolApp into a single command string
 * and runs it with Runtime.exec, which splits that string on whitespace into program and
 * arguments.
 */
public class Launcher {
	// Resource Bundle keys
	private static final String _KEY_PREFIX = "launcher.";
	private static final String _TEXT_POSTFIX = ".text";
	
	/**
	 * Every key has the form prefix + name + postfix, so UNKNOWN_KEY is "launcher.unknown.text";
	 * each is looked up through rm to get localized dialog text.
	 */
	private static final String UNKNOWN_KEY = _KEY_PREFIX + "unknown" + _TEXT_POSTFIX;
	private static final String SANNAVIGATOR_KEY = _KEY_PREFIX + "sanNavigator" + _TEXT_POSTFIX;
	private static final String YESTEXT_KEY = _KEY_PREFIX + "yesText" + _TEXT_POSTFIX;
	private static final String NOTEXT_KEY = _KEY_PREFIX + "noText" + _TEXT_POSTFIX;
	private static final String OKTEXT_KEY = _KEY_PREFIX + "okText" + _TEXT_POSTFIX;
	private static final String LAUNCHJARMSG1_KEY = _KEY_PREFIX + "cannotLaunchJarMsg1" + _TEXT_POSTFIX;
	private static final String LAUNCHJARMSG2_KEY = _KEY_PREFIX + "cannotLaunchJarMsg2" + _TEXT_POSTFIX;
	private static final String LAUNCHEZFIBRE_KEY = _KEY_PREFIX + "mayNotLaunchEZFibre" + _TEXT_POSTFIX;
	private static final String LAUNCHNETSCAPEMSG_KEY = _KEY_PREFIX + "cannotLaunchNetscapeMsg" + _TEXT_POSTFIX;
	private static final String LAUNCHEXPLORERMSG_KEY = _KEY_PREFIX + "cannotLaunchExplorerMsg" + _TEXT_POSTFIX;
	private static final String LAUNCHTELNETIPADDMSG_KEY = _KEY_PREFIX + "failedLaunchTelnetIPAddMsg" + _TEXT_POSTFIX;
	private static final String LAUNCHCMDMSG_KEY = _KEY_PREFIX + "failedLaunchCmdMsg" + _TEXT_POSTFIX;
	private static final String LAUNCHTETLNETMSG_KEY = _KEY_PREFIX + "failedLaunchTelnetMsg" + _TEXT_POSTFIX;
	private static final String DEVICE_APPLICATION_KEY = _KEY_PREFIX + "launchNativeApp" + _TEXT_POSTFIX; 
	private static final String LAUNCHIPADDMSG_KEY = _KEY_PREFIX + "cannotLaunchIPAddMsg" + _TEXT_POSTFIX; 
	private static final String TELNETNOTFOUNDMSG_KEY = _KEY_PREFIX + "telnetNotFoundMsg" + _TEXT_POSTFIX; 
	private static final String APPNOTFOUNDMSG_KEY = _KEY_PREFIX + "cannotLaunchNoMatchingApp" + _TEXT_POSTFIX; 
	private static final String TOOLNOTFOUNDMSG_KEY1 = _KEY_PREFIX + "toolNotFoundMsg1" + _TEXT_POSTFIX; 
	private static final String TOOLNOTFOUNDMSG_KEY2 = _KEY_PREFIX + "toolNotFoundMsg2" + _TEXT_POSTFIX; 
	private static final String INVALIDPATHMSG_KEY = _KEY_PREFIX + "invalidToolPathMsg" + _TEXT_POSTFIX; 	
	private static final String UNABLETOLAUNCHMSG_KEY = _KEY_PREFIX + "unableToLaunchMsg" + _TEXT_POSTFIX; 	
	// instance of a generic resource manager to be shared among all the classes
	private static IResourceManager rm = CommonResourceManager.getInstance();
	
	/**
	 * TELNET and CMD are passed to LauncherSettings.getValidPath in launchTelnet as lookup names,
	 * so they must match the names used in the launcher settings.
	 */
	public static final String INTERNET_EXPLORER = "InternetExplorer";
	public static final String NETSCAPE = "Netscape";
    public static final String TELNET = "Telnet";
    public static final String CMD = "Cmd";
	public static final String JRE = "Jre";
	public static final String JRE12 = "Jre12";
	public static final String PATHLIGHT = "Pathlight";
	public static final String OUTLOOK = "Outlook";
	private static final String EZFIBRE = "EZFIBRE";
	private static final String JAVAW = "JAVAW";
	private static boolean warnedAboutEZFibreLaunch = false;

    /**
     * An action equal to this value sends launchApplication and isApplicationAvailable down the
     * telnet path instead of the device-app search.
     */
    public static final String TELNET_APP = "telnet";
    /**
     * Resolved once at class initialization, which works only because rm is declared and
     * initialized above it. A device app counts as the native application only when its menu text
     * equals this localized string exactly.
     */
    public static final String DEVICE_APPLICATION_STR = rm.getString(Launcher.DEVICE_APPLICATION_KEY);
    /**
     * Owner of every dialog this class shows; while it is null, JOptionPane.createDialog falls
     * back to Swing's shared hidden frame.
     */
    private JFrame parentFrame = null;
    
	// Singleton instance of Launcher
	private static Launcher instance = null;
	
	/**
	 * Creates the instance on the first call. If the constructor throws, the error is logged, null
	 * is returned, and the next call tries again.
	 */
	public static Launcher getInstance() {
		if (instance == null) {
			try {
				instance = new Launcher();
			} catch (IOException exc) {
				Debug.println("Exception creating Launcher:");
				exc.printStackTrace();
			}
		}
		
		return instance;
	}

	private Launcher() throws IOException {
		// prevent instantiation from outside the class
	}

    /**
     * Later dialogs use the new owner; dialogs already shown keep their old owner.
     */
    public final void setParentFrame(JFrame newParent) {
        parentFrame = newParent;
    }

	/**
	 * Returns true only when a process was started. Telnet actions are delegated to launchTelnet;
	 * otherwise the first device app whose menu text is the native-application string is launched,
	 * and when none matches the user is offered the configuration window.
	 */
	public boolean launchApplication(IPropertyCollection deviceProperties, Object key, String action) {
		
        // Check for a telnet app
        if (TELNET_APP.equals(action)) 
        {
        	// Validation of this value, including a missing one, happens in launchTelnet.
        	String IPAddress = deviceProperties.getPropertyValue("IPAddress");
        	return launchTelnet(IPAddress,key);
        }

		// Get the device type and convert it into an integer
		// for easier comparison
        String executable = null;

        String deviceTypeStr = deviceProperties.getPropertyValue("DeviceType");
		// Normalizes the raw DeviceType property by turning it into its type string and back into
		// an int, so it can be compared with a single int.
		int deviceType = DeviceTypes.getDeviceTypeInt(DeviceTypes.getDeviceTypeString(deviceTypeStr));

		// devices of type 2721 are not launched
		if (deviceType == 2721)
		{
			return false;			
		}
			
        // Look for the device app whose menu text is the native application entry
        DeviceApp deviceAppToLaunch = null;
        // getDeviceApps returns matches in LauncherSettings order, so the first entry with the
        // native-application menu text wins and later duplicates are ignored.
        DeviceApp deviceApps[] = getDeviceApps(deviceProperties);
        for(int i=0;i<deviceApps.length;i++)
		{
            if (DEVICE_APPLICATION_STR.equals( deviceApps[i].getMenuText() ) )
            {
                deviceAppToLaunch = deviceApps[i];
                break;
            }
		}
        if ( deviceAppToLaunch != null )
        {
            return launchDeviceApplication(deviceAppToLaunch,key);
        }
        else
        {
        	// No matching applications were found
            String msg1 = null;
            String msg2 = null;
            String choice = null;
			msg1 = rm.getString(Launcher.SANNAVIGATOR_KEY);
            msg2 = rm.getString(APPNOTFOUNDMSG_KEY);
            // popupNotice returns the label of the clicked button, or "" when the dialog is
            // closed, so only an explicit Yes opens the configuration window.
            choice = popupNotice(msg1, msg2);
			if(choice != null && choice.equals(rm.getString(YESTEXT_KEY))) {
            	showConfigurationWindow(parentFrame,deviceAppToLaunch);
            }               
        }

        return false;
	}

    /**
     * Builds a platform-specific telnet command and runs it. Returns false after showing a dialog
     * when the IP address is invalid, when no telnet path is configured, or when exec throws.
     */
    private boolean launchTelnet(String IPAddress, Object key)
    {
        String aixTelnetParams = "";
        String hpuxTelnetParams = "";
        String sunTelnetParams = "";
        String linuxTelnetParams = "";
        // An invalid IP address ends the launch with false whichever button the user picks.
        if(!IPUtil.isValidIP(IPAddress)) {
            String msg1 = rm.getString(SANNAVIGATOR_KEY);
            String msg2 = rm.getString(LAUNCHIPADDMSG_KEY);
            String choice = popupNotice(msg1, msg2);                
            if(choice != null && choice.equals(rm.getString(YESTEXT_KEY))) { }
            return false;
        }
        // A null result means no usable telnet path is configured; the user may then open the
        // configuration window, with no tool preselected.
        String executable = LauncherSettings.getValidPath(Launcher.TELNET);
        if (executable == null) {
            String msg1 = rm.getString(SANNAVIGATOR_KEY);
            String msg2 = rm.getString(TELNETNOTFOUNDMSG_KEY);
            String choice = popupNotice(msg1, msg2);
            if(choice != null && choice.equals(rm.getString(YESTEXT_KEY))) {
                showConfigurationWindow(parentFrame,null);
            }
            return false;
        }
        String cmdExecutable ;
        String launchString=null;

        if(Platform.isWindowsPlatform())
        {
            cmdExecutable = LauncherSettings.getValidPath(Launcher.CMD);
            //On some windows systems, the executable needs to be called via cmd.exe 
            // If the OS is windows 2000, and the default telnet application is located in Winnt/*/*.exe 
            // then we need to run is as 
            // cmd /c start telnet.exe <ip address>
            if(Platform.isW2KPlatform() && executable.toUpperCase().indexOf("WINNT") != -1 && cmdExecutable != null && new File(cmdExecutable).exists())                
            {
                launchString = cmdExecutable+" /c start "+executable+" "+IPAddress;
            }
            else
            {
                launchString = executable +" "+IPAddress;
            }
        }
        else 
        if(Platform.isSunPlatform())
        {
            sunTelnetParams = LauncherSettings.getSunTelnetParams();
            launchString = sunTelnetParams + executable +" "+IPAddress;
        }
        else 
        if(Platform.isLinuxPlatform())
        {
            linuxTelnetParams = LauncherSettings.getLinuxTelnetParams();
            launchString = linuxTelnetParams + executable +" "+IPAddress;
        }
        else 
        if(Platform.isHPUXPlatform())
        {
            hpuxTelnetParams = LauncherSettings.getHPUXTelnetParams();
            launchString = hpuxTelnetParams + executable +" "+IPAddress;
        }
        else 
        if(Platform.isAIXPlatform())
        {
            aixTelnetParams = LauncherSettings.getAixTelnetParams();
            launchString = aixTelnetParams + executable +" "+IPAddress;
        }
        else
        {
            launchString = executable +" "+IPAddress;
        }

        // The full command is logged before exec so a failed launch can be matched to the exact
        // string that was run.
        Debug.println(">>>LAUNCHER: launching telnet using command \"" + launchString + "\"");
        try 
        {
            // Launch the telnet session
            Runtime.getRuntime().exec(launchString);
            // True means only that the process started; the exit status of the telnet session is
            // never checked.
            return true;
        }
        catch (IOException exc) 
        {

            String msg1 = rm.getString(SANNAVIGATOR_KEY);
            String msg2 = rm.getString(LAUNCHTETLNETMSG_KEY);

            // The failing command is appended to the message so the user can see which path and
            // arguments were tried.
            popupOKNotice(msg1, msg2 + " \"" + launchString + "\"");
            return false;
        }

    }

    /**
     * Answers the same question launchApplication uses to choose what to run, without running
     * anything: telnet needs only a valid IP, and other actions need a device app with the
     * native-application menu text. The tool's path is checked only at launch time.
     */
    public boolean isApplicationAvailable(IPropertyCollection deviceProperties, Object key, String action) {
        if (TELNET_APP.equals(action)) {
        	String IPAddress = deviceProperties.getPropertyValue("IPAddress");
            return IPUtil.isValidIP(IPAddress);
        }
        
        DeviceApp deviceApps[] = getDeviceApps(deviceProperties);
        for(int i=0;i<deviceApps.length;i++)
        {
        if (DEVICE_APPLICATION_STR.equals( deviceApps[i].getMenuText() ) )
            {
                return true;
            }
        }
        
        return false;
    }    

	/**
	 * The jar is found three directory levels above the executable: "/opt/pl/jre/bin/java" gives
	 * "/opt/pl/lib/Client/sanmgr.jar". A path with fewer than two parent levels throws the caught
	 * NullPointerException, and one with exactly two gives the relative path
	 * "lib/Client/sanmgr.jar".
	 */
	private boolean launchPathlightApplication(String executable) {
		File executableFile = new File(executable);
		File sanmgrJarFile = null;
		try {
			sanmgrJarFile = new File(executableFile.getParentFile().getParentFile().getParentFile(), "lib" + File.separator + "Client" + File.separator + "sanmgr.jar");
		} catch (NullPointerException npe) {			
			Debug.println(">>>LAUNCHER: ERROR: Invalid Pathlight entry in Launcher.properties, could not locate the Pathlight \"sanmgr.jar\" file."); 
			Debug.println(">>>LAUNCHER: Pathlight entry: \"" + executable + "\"");
			return false;
		}

		// Runs the Pathlight client class Sanmgr with the derived jar on the class path, e.g.
		// "/opt/pl/jre/bin/java -cp "/opt/pl/lib/Client/sanmgr.jar" Sanmgr".
		String launchString = executable + " -cp \"" + sanmgrJarFile.getPath() + "\" " + "Sanmgr";

		try {
			// Launch host Pathlight client
			Runtime.getRuntime().exec(launchString);
		} 
		catch (IOException exc) {
			String msg1 = rm.getString(SANNAVIGATOR_KEY);
			String msg2 = rm.getString(UNABLETOLAUNCHMSG_KEY);

			popupOKNotice(msg1, msg2);
            return false;
		}
        return true;
	}
    
    /**
     * Shows a modal Yes/No dialog and returns the label of the chosen button. It returns "" when
     * the window is closed without a choice, so callers compare the result against the localized
     * Yes text.
     */
    private String popupNotice(String windowTitle, String msg) {
    	JOptionPane pane = new JOptionPane(msg);
    	String[] options = {rm.getString(Launcher.YESTEXT_KEY), rm.getString(Launcher.NOTEXT_KEY)};
		pane.setOptions(options);
    	JDialog dialog = pane.createDialog(parentFrame, windowTitle);
    	// createDialog returns a modal dialog, so show blocks until the user answers; only then is
    	// the pane's value read and the dialog disposed.
    	dialog.show();    	
    	Object selectedValue = pane.getValue();
    	dialog.dispose();
    	if(selectedValue instanceof String) {
    		return (String)selectedValue;
    	}
    	return "";
    }

    /**
     * Modal notice with a single OK button; it blocks until dismissed and returns nothing, because
     * there is no choice to act on.
     */
    private void popupOKNotice(String windowTitle, String msg) {
    	JOptionPane pane = new JOptionPane(msg);
    	String[] options = {rm.getString(Launcher.OKTEXT_KEY)};
		pane.setOptions(options);
    	JDialog dialog = pane.createDialog(parentFrame, windowTitle);
    	dialog.show();
    	dialog.dispose();
    }
    
    /**
     * tool is whatever entry should be preselected: a DeviceApp, a ToolApp, or null when there is
     * nothing to preselect.
     */
    public void showConfigurationWindow(JFrame launcherParent, Object tool) {
    	LauncherDialog launcherDialog = new LauncherDialog(launcherParent, tool);
    	launcherDialog.setVisible(true);
    }

    /**
     * Returns the configured device apps that apply to the given device, in LauncherSettings
     * order. It returns an empty array when the properties are null.
     */
    public static DeviceApp[] getDeviceApps(IPropertyCollection inDeviceProps) {
        if (inDeviceProps == null) {
            return new DeviceApp[0];
        }
        ArrayList matchedDeviceApps = new ArrayList();

        String inDeviceTypeStr = inDeviceProps.getPropertyValue("DeviceType");
        
        // Every device app whose DeviceType rule is checked below is compared against this one
        // int.
        int inDeviceTypeInt = DeviceTypes.getDeviceTypeFromIntString(inDeviceTypeStr);
        
        Iterator iter = LauncherSettings.getDevices().iterator();
        while (iter.hasNext()) {
            DeviceApp deviceApp = (DeviceApp)iter.next();
            String prop1Key = deviceApp.getProp1Key();
            String prop2Key = deviceApp.getProp2Key();
            String val1 = deviceApp.getProp1Value();
            String val2 = deviceApp.getProp2Value();

            boolean compareProp1 = false;
            // A property rule is active only when both its key and its value are non-empty; a key
            // with an empty value is ignored.
            if (prop1Key != null && prop1Key.length() > 0) {
                if (val1 != null && val1.length() > 0) {
                    compareProp1 = true;
                }
            }
            boolean compareProp2 = false;
            if (prop2Key != null && prop2Key.length() > 0) {
                if (val2 != null && val2.length() > 0) {
                    compareProp2 = true;
                }
            }

            boolean addToolForAllDevices = false;
            // An entry with no active rule applies to every device.
            if (!compareProp1 && !compareProp2) {
                addToolForAllDevices = true;
            }

            boolean deviceMatches = false;
            boolean firstPropMatch = false;
            boolean secondPropMatch = false;

            if (compareProp1) {
                // DeviceType rules compare as ints. Other rules are case-insensitive substring
                // matches: the value "switch" matches a device property "Fibre Switch 16".
                if (prop1Key.equals("DeviceType")) {
                	if ( DeviceTypes.getDeviceTypeInt(val1) == inDeviceTypeInt) {
                		firstPropMatch = true;
                	}
                }
                else {
                    String selectedDevicePropVal1 = StringUtil.toLowerCase(inDeviceProps.getPropertyValue(prop1Key));
                    val1 = val1.toLowerCase();
                    // A device that lacks the property yields null here and never matches the
                    // rule.
                    if (selectedDevicePropVal1 != null && selectedDevicePropVal1.indexOf(val1) != -1) {
                        firstPropMatch = true;
                    }
                }
            }
            if (compareProp2) {
                if (prop2Key.equals("DeviceType")) {
                	if (DeviceTypes.getDeviceTypeInt(val2) == inDeviceTypeInt) {
                		secondPropMatch = true;
                	}
                }
                else {
                    String selectedDevicePropVal2 = StringUtil.toLowerCase(inDeviceProps.getPropertyValue(prop2Key));
                    val2 = val2.toLowerCase();
                    if (selectedDevicePropVal2 != null && selectedDevicePropVal2.indexOf(val2) != -1) {
                        secondPropMatch = true;
                    }
                }
            }

            // When both rules are active, both must match; when only one is active, that one
            // decides.
            if (compareProp1 && compareProp2) {
                deviceMatches = (firstPropMatch && secondPropMatch);
            }
            else if (compareProp1) {
                deviceMatches = firstPropMatch;
            }
            else if (compareProp2) {
                deviceMatches = secondPropMatch;
            }

            if (deviceMatches || addToolForAllDevices) {
                matchedDeviceApps.add(deviceApp);
            }
        }
        // convert matched tools into an array
        return (DeviceApp[])matchedDeviceApps.toArray(new DeviceApp[matchedDeviceApps.size()]);
    }

    public DeviceApp[] sortDeviceApps(DeviceApp[] deviceApps) {
        // TODO: sort DeviceApps
        for (int i = 0; i < deviceApps.length; i++) {
        }
        return deviceApps;
    }

    /**
     * Runs a standalone tool by name. Each failure (unknown tool, empty path, missing file, exec
     * error) shows a Yes/No dialog that can open the configuration window with this tool
     * preselected, and then returns.
     */
    public void launchTheTool(ToolApp inToolApp) {
        if (inToolApp == null) {
            return;
        }

        // Get the Tool name and parameters from the Tool object
        String toolName = inToolApp.getToolName();
        String parameters = inToolApp.getParameters();
        
        // Get the Tool from the list of tools available
        ToolPath toolPath = LauncherSettings.getToolPath(toolName);

        if (toolPath == null) {
            String msg1 = rm.getString(Launcher.SANNAVIGATOR_KEY);
            String msg2 = rm.getString(TOOLNOTFOUNDMSG_KEY1);
            String msg3 = rm.getString(TOOLNOTFOUNDMSG_KEY2);
            String choice = popupNotice(msg1, msg2 + " " + toolName + " " + msg3);
            if (choice != null && choice.equals(rm.getString(YESTEXT_KEY))) {
                showConfigurationWindow(parentFrame, inToolApp);
            }
            return;
        }

        // Get the path
        String path = toolPath.getValidPath();

        // get the working dir
        String workingDir = toolPath.getWorkingDir();

        // The command string is built before the path is validated; it is used only once the path
        // is known to exist.
        String executable = path;

        // Check if we have any parameters
        if (parameters != null && parameters.length() > 0) {
            // Parameters are appended after one space with no quoting, e.g. path "/usr/bin/tool"
            // and parameters "-v host" give "/usr/bin/tool -v host".
            executable = executable + " " + parameters;
        }

        // Check if the tool path is valid
        if (path == null || path.length() <= 0) {
            String msg1 = rm.getString(UNABLETOLAUNCHMSG_KEY);
            String msg2 = rm.getString(SANNAVIGATOR_KEY);
            String choice = popupNotice(msg2, msg1);
            if(choice != null && choice.equals(rm.getString(YESTEXT_KEY))) {
            	showConfigurationWindow(parentFrame,inToolApp);
            }

            return;
        }


        // Check if the executable exists
        File toolFile = new File(path);
        // Only the executable's existence is checked here; failures to run it surface as the
        // IOException below.
        if (!toolFile.exists()) {

            String msg1 = rm.getString(UNABLETOLAUNCHMSG_KEY);
            String msg2 = rm.getString(SANNAVIGATOR_KEY);

            String choice = popupNotice(msg2,msg1);
            if(choice != null && choice.equals(rm.getString(YESTEXT_KEY))) {
                showConfigurationWindow(parentFrame,inToolApp);
            }
            return;
        }

        try {
            // Try to launch the tool as a stand alone tool
            // pass the tool name and appropriate arguments

            // Check if we have a working directory and if it is a valid
            // one
            if (workingDir != null && workingDir.length() > 0) {
                File workingDirFile = new File(workingDir);
                if (workingDirFile.exists()) {
                    Runtime.getRuntime().exec(executable, null, workingDirFile);
                }
                else {
                    Runtime.getRuntime().exec(executable);
                }
            }
            else {
                Runtime.getRuntime().exec(executable);
            }

        }
        // Unable to launch the tool
        catch (IOException exc) {

            String msg2 = rm.getString(UNABLETOLAUNCHMSG_KEY);
            String msg1 = rm.getString(SANNAVIGATOR_KEY);

            String choice = popupNotice(msg1,msg2);
            if(choice != null && choice.equals(rm.getString(YESTEXT_KEY))) {
                showConfigurationWindow(parentFrame,inToolApp);
            }

        }
    }

    /**
     * Launches the tool named by a device app and returns true once its process starts. Unlike
     * launchTheTool, it checks the path before reading the working directory, can pass the
     * device's IP address as the only argument, and logs each command it runs.
     */
    public boolean launchDeviceApplication(DeviceApp deviceApp, Object deviceKey) {
    	if(deviceApp != null) {
	        String toolName = deviceApp.getToolName();
	
	        // Get the Tool from the list of tools available
	        ToolPath toolPath = LauncherSettings.getToolPath(toolName);
	
	        // An unknown tool name offers the configuration window with this device app
	        // preselected.
	        if (toolPath == null) {
	            String msg1 = rm.getString(Launcher.SANNAVIGATOR_KEY);
	            String msg2 = rm.getString(TOOLNOTFOUNDMSG_KEY1);
	            String msg3 = rm.getString(TOOLNOTFOUNDMSG_KEY2);
	
	            String choice = popupNotice(msg1, msg2 + " " + toolName + " " + msg3);
	            if(choice != null && choice.equals(rm.getString(YESTEXT_KEY))) {
	            	showConfigurationWindow(parentFrame,deviceApp);
	            }
	
	            return false;
	        }
	
	        // Get the path
	        String path = toolPath.getValidPath();
	
	        // Check if the tool path is valid
	        if (path == null || path.length() <= 0) {
	            String msg1 = rm.getString(UNABLETOLAUNCHMSG_KEY);
	            String msg2 = rm.getString(SANNAVIGATOR_KEY);
	            String choice = popupNotice(msg2, msg1);
	            if(choice != null && choice.equals(rm.getString(YESTEXT_KEY))) {
	            	showConfigurationWindow(parentFrame,deviceApp);
	            }
	
	            return false;
	        }
	
	
	        // Check if the executable exists
	        File toolFile = new File(path);
	
	        if (!toolFile.exists()) {
	            String msg1 = rm.getString(UNABLETOLAUNCHMSG_KEY);
	            String msg2 = rm.getString(SANNAVIGATOR_KEY);
	
	            String choice = popupNotice(msg2,msg1);
	            if(choice != null && choice.equals(rm.getString(YESTEXT_KEY))) {
	                showConfigurationWindow(parentFrame,deviceApp);
	            }
	
	            return false;
	
	        }
	
	        // get the working dir
	        String workingDir = toolPath.getWorkingDir();
	
	        String parameters = "";
	
	        // When the app is set to receive the device's IP address, it replaces the app's
	        // configured parameters entirely; the device is found in the shared device list by
	        // deviceKey.
	        if (deviceApp.isIPSelected()) {
	            // Pass the device IP address as the parameter
	            IPropertyCollection propertyCollection = null;
	            ManagedDevice managedDevice = DeviceListManager.getInstance().getManagedDeviceList().getManagedDevice(deviceKey);
	            propertyCollection = managedDevice.getPropertyCollection();
	            if (propertyCollection != null) {
	            	parameters = propertyCollection.getPropertyValue("IPAddress");
	            }
	        }
	        else {
	            parameters = deviceApp.getParameters();
	        }
	
	        String launchString = path;
	
	        // Check if we have any parameters
	        if (parameters != null && parameters.length() > 0) {
	            launchString = launchString + " " + parameters;
	        }
	
	
	        try {
	            // Try to launch the tool as a stand alone tool
	            // pass the tool name and appropriate arguments
	
	            // Check if we have a working directory and if it is a valid
	            // one
	            if (workingDir != null && workingDir.length() > 0) {
	                File workingDirFile = new File(workingDir);
	                if (workingDirFile.exists()) {
	                    Debug.println(">>>LAUNCHER: launching using command \"" + launchString + "\" with working directory \"" +
	                        workingDirFile.getAbsolutePath() + "\"");
	                    Process launchedProcess = Runtime.getRuntime().exec(launchString, null, workingDirFile);
	                    // A null Process is handled like an exec failure, so it reaches the same
	                    // dialog in the catch block.
	                    if (launchedProcess == null) {
	                        throw new IOException();
	                    }
	                }
	                else {
	                    // A working directory that does not exist is logged and ignored rather
	                    // than failing the launch.
	                    Debug.println("Launcher: ERROR: working directory \"" + workingDir + "\" does not exist; ignoring it");
	                    Debug.println(">>>LAUNCHER: launching using command \"" + launchString + "\"");
	                    Process launchedProcess = Runtime.getRuntime().exec(launchString);
	                    if (launchedProcess == null) {
	                        throw new IOException();
	                    }
	                }
	            }
	            else {
	                Debug.println(">>>LAUNCHER: launching using command \"" + launchString + "\"");
	                Process launchedProcess = Runtime.getRuntime().exec(launchString);
	                if (launchedProcess == null) {
	                    throw new IOException();
	                }
	            }
	            // Reached only after one of the three exec branches has started a process.
	            return true;
	        }
	        // Unable to launch the tool
	        catch (IOException exc) {
	        	String msg1 = rm.getString(SANNAVIGATOR_KEY);
	            String msg2 = rm.getString(UNABLETOLAUNCHMSG_KEY);
	
	            String choice = popupNotice(msg1,msg2);
	            if(choice != null && choice.equals(rm.getString(YESTEXT_KEY))) {
	                showConfigurationWindow(parentFrame,deviceApp);
	            }
	
	        }
    	}
    	// Reached when deviceApp is null or after an exec failure has been reported in the catch
    	// block.
    	return false;
    }
}
