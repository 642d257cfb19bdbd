/*
 * A singleton application object run by ApplicationLoader. init builds the instance, hands it to
 * the loader with the arguments, and records the arguments only after the loader returns. The
 * hooks share static state: executeOn stores the launcher in _launcher, which postExecuteOn then
 * places in the parameter set for the XUL main window, so postExecuteOn depends on executeOn
 * having run first. exit saves the application properties, removes a Unix PID file and ends the
 * JVM; startup failures also route through it.
 */
package com.braderex.newclient.application;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.application.ApplicationFlags;
import com.braderex.common.debug.Debug;
import com.braderex.common.gui.dialog.DebugFrame;
import com.braderex.common.platform.Platform;
import com.braderex.common.util.AbstractApplication;
import com.braderex.common.util.ApplicationLauncher;
import com.braderex.common.util.ApplicationLoader;
import com.braderex.common.util.IApplication;
import com.braderex.common.util.IResourceManager;
import com.braderex.newclient.BradeRexClientConstants;
import com.braderex.newclient.framework.xul.Parameters;
import com.braderex.newclient.framework.xul.XulManager;
import com.braderex.newclient.framework.xul.XulResourceLoader;
import com.braderex.newclient.session.SessionManager;
import com.braderex.newclient.view.launcher.Launcher;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
* The BradeRex Client application object.
*/
public final class NavigatorClientApplication extends AbstractApplication 
	implements IApplication
{
	/**
	 * getPropertyFileName returns this value as the name of the saved property file.
	 */
	public static final String SAVE_NAME = "BradeRex";
	
	/**
	 * This flag is private and only assigned here, so canShutdownOrb always returns false.
	 */
	private boolean shutdown = false;

	private static final String PROPERTY_FILE_HEADER = "BradeRex client properties";
	
	private NavigatorClientApplication()
	{
		super();
	}

	/**
	 * _args stays null until loader.executeOn returns, so getArgs returns null if it is called
	 * from a hook during the first init.
	 */
	private static String[] _args = null;
	private static IApplication _instance = null;
	private static Launcher _launcher = null;

	/**
	* The main method
	*/
	public static void main(String[] args) 
	{	
		init(args);
	}
	
	public static void init(String[] args)
	{
        // initialize debugging
        if(ApplicationFlags.DEBUG)
        {
            Debug.setLevel(Debug.MINIMAL);
        }

		// Call the ApplicationLoader to set up and start building/running
		// the NavigatorClientApplication.
		ApplicationLoader loader = new ApplicationLoader(getInstance());
		loader.executeOn(args);
		_args = args;
	}
	
	/**
	 * Reads the debug filter file first so that the version and environment lines below already
	 * follow its settings. The RMI hostname and export port are only logged here, not applied. If
	 * the look and feel is unsupported, the application exits at once.
	 */
	public void preExecuteOn(Properties properties)
	{
        _initializeDebug();
        
		Debug.println("Client version " + Version.getVersion() +
						" started - " + Debug.getDebugTimestamp());
		Debug.println("Common version 3.1");
		Debug.println(Debug.getJavaIdentifier());
		Debug.println(Debug.getSystemIdentifier());
        
        String rmiHostName = System.getProperty("java.rmi.server.hostname");
        if (rmiHostName != null) 
        {
            Debug.println(
            	"Detected rmi hostname parameter: java.rmi.server.hostname=" + rmiHostName);
        }
        
        String clientExportPort = System.getProperty("braderex.client.export.port");
        if (clientExportPort != null) 
        {
            Debug.println(
            	"Detected client export port parameter: braderex.client.export.port=" + clientExportPort);
        }
			
		/**
		 * Set the client look and feel; exit if it is not supported.
		 */
		try 
		{ 
			UIManager.setLookAndFeel(new ClientLookAndFeel());
		} 
		catch (UnsupportedLookAndFeelException ulafe) 
		{
			exit();
		}
	}
	
	/**
	 * In debug mode a YES answer (JOptionPane.YES_OPTION, which is 0) deletes the device
	 * properties file; any other choice leaves it in place.
	 */
	public void executeOn(Properties properties, String[] args) 
		throws Exception
	{
		// In developer mode, check to see if an old device.properties file
		// is found, and ask to get rid of it.
		if(ApplicationFlags.DEBUG)
		{
			File file = new File(BradeRexClientConstants.DEVICE_PROPERTY_FILENAME);
			if(file.exists())
			{
				int choice = JOptionPane.showConfirmDialog(
						null, "A device properties file was found.  Delete it?", "Properties", 
						JOptionPane.YES_NO_OPTION);
				if(choice == 0)
				{
					Debug.println("***Deleting "+BradeRexClientConstants.DEVICE_PROPERTY_FILENAME+" ***");
					file.delete();
				}
			}
		}

		_launcher = Launcher.getInstance();
	}
	
	/**
	 * Builds the Parameters handed to the main frame, then configures XulManager and opens
	 * MainFrame.xml. Any exception along the way is printed, shown to the user in a dialog, and
	 * ends the application through exit.
	 */
	public void postExecuteOn(Properties properties)
	{
		SessionManager sessionManager = new SessionManager();
		
		try
		{
			// Tooltips stay visible for 15000 ms, which is 15 seconds.
			ToolTipManager.sharedInstance().setDismissDelay(15000);

			// Create the necessary parameter set.
			Parameters params = new Parameters();

			// Set the session manager to be used.
			params.setObject(ParameterKeys.SESSION_MANAGER, sessionManager);
			
			// Set the launcher to be used.
			params.setObject(ParameterKeys.LAUNCHER_INFO, _launcher);
			
			//Create a default port change broadcaster
			PortChangeBroadCaster defaultPortChangeBroadCaster = new PortChangeBroadCaster();
			params.setObject(ParameterKeys.PORT_CHANGE_BROADCASTER, defaultPortChangeBroadCaster);
			
			// Get the Xul manager and use it to open the main frame.
			final XulManager xul = XulManager.getXulManager();
			xul.setGUIProperties(getApplicationProperties());
			// This is a relative path, so it resolves against the working directory;
			// ClientResourceLoader then appends XUL, giving Client/Config/XUL.
			File root = new File("Client", "Config");
			xul.setResourceLoader(new ClientResourceLoader(root));  
			xul.load();
			xul.openWindow("MainFrame.xml", params);
                        
                        //Post load the remaining entries (the policy dialogs) in a
                        //low priority thread so the bootloading sequence is not disturbed
                        Thread xulThread = new Thread()
                        {
                          public void run()
                          {  //wait for boot loading to complete
                             // The 5-second wait is fixed and is not tied to any completion
                             // signal; an interrupt simply ends the wait early.
                             try{ Thread.sleep(5000); }
                             catch(Exception ex) {}
                             xul.postLoad(); 
                          } 
                        };
                        // Priority 1 equals Thread.MIN_PRIORITY.
                        xulThread.setPriority(1);
                        xulThread.start();
		}
		catch(Exception ex)
		{	
			// Failures are printed and reported to the user, and the application then exits.
			ex.printStackTrace();
			JOptionPane.showMessageDialog(null, "The client failed to start: " + ex.getMessage(),
					"BradeRex", JOptionPane.ERROR_MESSAGE);
			exit();
		}
	}
	
    public boolean canShutdownOrb()
    {
    	return shutdown;
    }

	/**
	* Returns a default set of properties and values called a template.
	*
	*/
	public String[][] getDefaultPropertiesTemplate()
	{
		// Supplies three default settings: system name, host localhost and port 7000.
		return new String[][]{{"client.system_name", "BradeRex"},
							  {"client.system_host", "localhost"},
							  {"client.system_port", "7000"}};
	}

	public String getIniFilename()
	{
		return "BradeRex_Client.ini";
	}

	/**
	 * Always returns null.
	 */
	public String startupPortAddress(Properties properties)
	{
		return null;
	}

	public static String[] getArgs()
	{
		return _args;
	}

	/**
	 * The instance is created lazily on the first call, and the private constructor keeps every
	 * other path from creating one.
	 */
	public static final IApplication getInstance()
	{
		if(_instance == null)
		{
			_instance = new NavigatorClientApplication();
		}
		return _instance;
	}

	/**
	 * On Unix it tries to delete a PID file at a fixed path and logs whether it was deleted,
	 * failed to delete, or was not found. An exception while checking the platform is logged and
	 * does not stop shutdown. After that it saves properties, calls
	 * ApplicationLauncher.programQuit, and ends the JVM with status 0.
	 */
	public static void exit()
	{   
		try
		{
			Platform.getPlatform();
			if(Platform.isUnixPlatform())
			{
				File file = new File("/var/sadm/san/log/SANavClient.pid");
				if(file.exists())
				{
					if(file.delete())
					{
						Debug.println(Debug.INFORMATIONAL, "Deleted PID file: /var/sadm/san/log/SANavClient.pid");
					}
					else
					{
						Debug.println(Debug.INFORMATIONAL, "Failed to delet PID file: /var/sadm/san/log/SANavClient.pid");
					}
				}
				else
				{
					Debug.println(Debug.INFORMATIONAL, "Did not find PID file: /var/sadm/san/log/SANavClient.pid");
				}
				file.delete();
			}
		}
		catch(Exception ex)
		{
			Debug.printStackTrace(Debug.CRITICAL, "Failed to determine platform", ex);
		}
		
		getInstance().saveApplicationProperties();
		ApplicationLauncher.programQuit();

		System.gc();
		System.runFinalization();
		Debug.println("Shut down client cleanly");
		System.exit(0);
	}

	protected String getPropertyFileName()
	{
		return SAVE_NAME;
	}
	
	protected String getPropertyFileHeader()
	{
		return PROPERTY_FILE_HEADER;
	}	
	
    /**
     * Looks for client_debug.ini in the working directory. A read error is printed to standard
     * output and the default settings stay in place. The debug control window is shown only when
     * debugging is enabled and the show-control option is set.
     */
    private void _initializeDebug()
    {
        String filterFilename = "client_debug.ini";
        File filterFile = new File(filterFilename);
        if(filterFile.exists() == true)
        {
            try
            {
                com.braderex.common.debug.Debug.readFilterFile(filterFilename);
                com.braderex.common.debug.Debug.println(
                   "Debug initialized with file " + filterFile.getAbsolutePath());
            }
            catch(Exception ex)
            {
                System.out.println("Error with Debug ini file: " + filterFilename +
                    "  " + ex.getMessage());
            }
        }
        else
        {
            com.braderex.common.debug.Debug.println("Did not find debug ini file " + filterFile.getAbsolutePath() +
                ", using default debug settings");
        }
            
        if(Debug.isEnabled() && Debug.isShowDebugControl())
        {
            DebugFrame.showDebugControl("Client", new java.io.File("client_debug.ini"));
        }    
    }
        
        
	/**
	 * Serves XUL files from files under root/XUL, and resolves strings, icons and images through
	 * the common resource manager. For icons and images, the key first maps to an image name.
	 */
	private static class ClientResourceLoader implements XulResourceLoader
	{
		private File _root;
		private static IResourceManager rm = CommonResourceManager.getInstance();
		
		public ClientResourceLoader(File root)
		{
			_root = new File(root, "XUL");
		}
		
		public InputStream getInputStream(String name)
		{
			// If the file cannot be opened, including when it does not exist, the failure is
			// logged and null is returned, so callers must handle null.
			InputStream in = null;
			try
			{
				// Open the resource file under the XUL root.
				in = new FileInputStream(new File(_root, name));
			}
			catch(IOException ioex)
			{
				Debug.println("failed to retrieve resource '" + name + "': " 
						+ ioex.getMessage());
			}
			
			return in;
		}
		
		public Icon getIcon(String key)
		{			
			String name = rm.getString(key);
			return com.braderex.common.gui.BradeRexImageManager.getInstance().getIcon(name);
		}
		
		public Image getImage(String key)
		{
			String name = rm.getString(key);
			return com.braderex.common.gui.BradeRexImageManager.getInstance().getImage(name);
		}
		
		public String getString(String key)
		{
			// Returns null for a missing key instead of handing the lookup to rm.getString.
			if(rm.keyExists(key))
			{
				return rm.getString(key);
			}
			else
			{
				return null;
			}
		}
		
		/**
		 * Lists the .xml files directly inside XUL/Policy as relative names; for example, a.xml
		 * becomes "Policy" + File.separator + "a.xml". If the directory is missing or unreadable,
		 * listFiles returns null and the result is an empty list.
		 */
		public List getPostLoadEntries()
		{
			List entries = new ArrayList();
			
			File file = new File(_root, "Policy");
			File[] fileList = file.listFiles(new FilenameFilter()
			{
				public boolean accept(File dir, String name)
				{
					return name.endsWith(".xml");
				}
			});
			
			if(fileList != null)
			{
				for(int i=0; i<fileList.length; i++)
				{
					entries.add("Policy" + File.separator + fileList[i].getName());
				}
				return entries;
			}
			else
			{
				return entries;
			}
		}

		/**
		 * The bootstrap list holds only Xul.xml.
		 */
		public List getBootstrapEntries()
		{
			List entries = new ArrayList();
			
			entries.add("Xul.xml");

			return entries;
		}
	}
        
    /** This is a 'do nothing' broadcaster.
      */
    public static class PortChangeBroadCaster extends AbstractAction
    {
        /**
         * Ignores every event, so anything that fires this broadcaster has no effect.
         */
        public void actionPerformed(ActionEvent e){return;}
    }
}
