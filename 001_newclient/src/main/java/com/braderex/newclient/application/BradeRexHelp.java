package com.braderex.newclient.application;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.debug.Debug;
import com.braderex.common.util.IResourceManager;
import com.braderex.common.util.StringUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;

import javax.help.CSH;
import javax.help.DefaultHelpBroker;
import javax.help.HelpSet;
import javax.help.HelpSetException;
import javax.help.JHelp;
import javax.help.JHelpNavigator;
import javax.help.Map;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.plaf.basic.BasicTreeUI;

/**
 * Single shared help controller: it loads the helpset once, owns the one JHelp viewer, and listens
 * both for help button and menu actions and for viewer window events.
 */
public class BradeRexHelp implements ActionListener, WindowListener
{
	
	/**
	 * _getHelpProperties returns null and _getID returns its key, so each ID equals its key, e.g.
	 * OVERVIEW_HELP_ID is "contents.id". These must match IDs in the helpset map, or buttons built
	 * for them end up disabled.
	 */
	static
	{
		Properties properties = _getHelpProperties();

		OVERVIEW_HELP_ID = _getID(properties,"contents.id");
		TRAP_FORWARDING_HELP_ID=_getID(properties,"trapforwarding.id");
		LAUNCHER_HELP_ID=_getID(properties,"definetools.id");
		USERS_HELP_ID=_getID(properties,"users.id");
		EDIT_USERS_HELP_ID=_getID(properties,"addusers.id");
		SETUP_TOOLS_HELP_ID=_getID(properties,"setuptools.id");
		EVENT_NOTIFICATION_HELP_ID=_getID(properties,"eventnotification.id");
		DISCOVERY_GENERAL_HELP_ID=_getID(properties,"discover.setup.id");
		DISCOVERY_OOB_HELP_ID=_getID(properties,"discover.outofband.id");
		DOMAIN_IP_HELP_ID=_getID(properties,"discover.domains.id");
		DOMAIN_COMM_HELP_ID=_getID(properties,"communitystrings.id");
		DOMAIN_ZONING_HELP_ID=_getID(properties,"discover.domains.zoning.id");
		LICENSE_HELP_ID=_getID(properties,"license.id");
		MAP_TO_HUB_HELP_ID=_getID(properties,"maptohub.id");
		HBAS_TO_SERVERS_ID=_getID(properties,"hbastoserver.id");
		SANEXPORT_HELP_ID=_getID(properties,"sanexport.id");
		SANIMPORT_HELP_ID=_getID(properties,"sanimport.id");
		SELECT_REPORTS_HELP_ID=_getID(properties,"selectreports.id");
		SELECT_SWITCHES_HELP_ID=_getID(properties,"selectswitches.id");
		MAIL_LIST_HELP_ID=_getID(properties,"maillist.id");
		PROPERTIES_DIALOG1_HELP_ID=_getID(properties,"device.properties.id");
		PERFORMANCE_HELP_ID=_getID(properties,"performance.id");
		SEARCH_HELP_ID=_getID(properties,"search.id");
		POLICY_INTERVAL_HELP_ID=_getID(properties,"policyintervalconfigure.id");
		ZONING_ID=_getID(properties,"zoning.id");
		ZONE_MEMBER_DIALOG_ID=_getID(properties,"zonememberdialog.id");
		QUICKSTART_HELP_ID=_getID(properties,"undefined-quickstart.id");
		SELECT_PLANNING_RULES_ID= _getID(properties,"selectPlanningRules.id");
		GENERATE_REPORTS_ID = _getID(properties,"generateReports.id");
		VISIBLE_LUNS_HELP_ID = _getID(properties,"visibleLuns.id");
		ACTIVE_SESSIONS_HELP_ID = _getID(properties,"activesessions.id");
		POLICY_DIALOG_ADD_ID = _getID(properties,"policyDialogAdd.id");
		POLICY_DIALOG_EDIT_ID = _getID(properties,"policyDialogEdit.id");
		DEFINE_LOG_FILTER_ID = _getID( properties,"definelogfilter.id");
		DEFINE_EMAIL_FILTER_ID = _getID( properties,"defineemailfilter.id");
	}		
	public static String OVERVIEW_HELP_ID;
	
    public static String TRAP_FORWARDING_HELP_ID;
	public static String LAUNCHER_HELP_ID;
	public static String USERS_HELP_ID;
	public static String EDIT_USERS_HELP_ID;
	public static String SETUP_TOOLS_HELP_ID;
	public static String EVENT_NOTIFICATION_HELP_ID;
	public static String DISCOVERY_GENERAL_HELP_ID;
	public static String DISCOVERY_OOB_HELP_ID;
	public static String DOMAIN_IP_HELP_ID;
	public static String DOMAIN_COMM_HELP_ID;
	public static String DOMAIN_ZONING_HELP_ID;
	public static String LICENSE_HELP_ID;
	public static String MAP_TO_HUB_HELP_ID;
	public static String HBAS_TO_SERVERS_ID;
	public static String SANEXPORT_HELP_ID;
	public static String SANIMPORT_HELP_ID;
	public static String SELECT_REPORTS_HELP_ID;
	public static String SELECT_SWITCHES_HELP_ID;
	public static String MAIL_LIST_HELP_ID;
	public static String PROPERTIES_DIALOG1_HELP_ID;
	public static String PERFORMANCE_HELP_ID;
	public static String SEARCH_HELP_ID;
	public static String POLICY_INTERVAL_HELP_ID;
	/**
	 * Blank final, so it must be assigned exactly once, which the static block above does.
	 */
	public static final String ZONING_ID;
    public static final String ZONE_MEMBER_DIALOG_ID;
	public static String QUICKSTART_HELP_ID;
	public static String SELECT_PLANNING_RULES_ID;
	public static String GENERATE_REPORTS_ID;
	public static String VISIBLE_LUNS_HELP_ID;
	public static String ACTIVE_SESSIONS_HELP_ID;
	public static String POLICY_DIALOG_ADD_ID;
	public static String POLICY_DIALOG_EDIT_ID;
	public static String DEFINE_LOG_FILTER_ID;
	public static String DEFINE_EMAIL_FILTER_ID;
	
	/**
	 * _isMissingID checks only the first character, so any ID starting with '<' counts as missing,
	 * not just one built with this prefix and suffix.
	 */
	private static final String _MISSING_ID_PREFIX = "<<";
	private static final String _MISSING_ID_SUFFIX = ">>";
	/**
	 * Marks only the button label, e.g. "!!zoning.id!!"; the help ID registered on the button is
	 * unchanged.
	 */
	private static final String _INVALID_ID_PREFIX = "!!";
	private static final String _INVALID_ID_SUFFIX = "!!";
 

	/** This key prefix is used to look up key/value pairs within the resource bundle.
	 */
	private static final String _KEY_PREFIX = "braderexHelp.";
	/** This key postfix is used to look up key/value pairs within the resource bundle.
	 */
	private static final String _TEXT_POSTFIX = ".text";
	/** This key is used to find the string for the Table Of Contents tab.
	 */
	private static final String TOCTAB_KEY    = _KEY_PREFIX+"tocText"+_TEXT_POSTFIX;
	/** This key is used to find the string for the Search tab.
	 */
	private static final String SEARCHTAB_KEY = _KEY_PREFIX+"searchText"+_TEXT_POSTFIX;
	/** This key is used to look up the string used on buttons which ends up bringing up the right help page in the viewer.
	 */
	private static final String HELPTEXT_KEY =  _KEY_PREFIX+"helpText"+_TEXT_POSTFIX;
	/** This key is used to find the title string for the BradeRex Help frame window.
	 */
	private static final String SANHELP_KEY   = _KEY_PREFIX+"sanHelp"+_TEXT_POSTFIX;

	/** These keys are used to find the error message strings shown when we fail to load a helpset.
	 */
	private static final String FINDHELPMSG_KEY = _KEY_PREFIX+"failedFindMsg.text";
	private static final String LOADHELPSETMSG_KEY = _KEY_PREFIX+"failedLoadHelpSetMsg.text";
	private static final String CREATEHELPBROKERMSG_KEY = _KEY_PREFIX+"faliedCreateHelpBrokerMsg.text";

	/** The right child indent, in pixels, for the JTree of the help table of contents.
	 */
	private static final int JTREE_INDENTATION_PIXELS = 12;
	private static IResourceManager rm = CommonResourceManager.getInstance();

	/**
	 * Stays null while loading fails, so every getInstance call retries the load.
	 */
	private static BradeRexHelp instance = null;
	private HelpSet helpSet = null;
	/** Whether the help is shown through a DefaultHelpBroker instead of the embedded JHelp viewer.
	 */
	private boolean useHelpBroker = false;
	private DefaultHelpBroker helpBroker = null;
	private JHelp jhelp = null;
	
	//the following is used to determine if we tried to fix the indentation on the table of contents
	private boolean fixedJTreeIndentation = false; 
	/**
	 * Null until createViewer first runs without the broker; afterwards it is the one live viewer
	 * window, replaced rather than duplicated on each request.
	 */
	private Window currentViewer = null;
	
	private JFrame topFrame = null;

	/**
	 * Static so the load failure is logged once, even though each later getInstance call retries
	 * and fails again.
	 */
	private static boolean printedFailureMessage = false;
	private boolean _showInvalidHelpIDs = false;

	/**
	 * Returns null when the helpset cannot be found or loaded, so callers must check. The null
	 * check is not synchronized, so first use should come from one thread.
	 */
	public static BradeRexHelp getInstance()
	{
		if (instance == null)
		{
			try
			{
				// load the helpset.
				String filename = "BradeRex_Online_Help.hs";
				instance = new BradeRexHelp(filename);
			}
			catch (MalformedURLException exc)
			{
				if (printedFailureMessage == false)
				{
					Debug.println("Exception trying to load helpSet: \"BradeRex_Online_Help.hs\"");
					exc.printStackTrace();
					printedFailureMessage = true;
				}
			}
			catch (javax.help.HelpSetException exc)
			{
				if (printedFailureMessage == false)
				{
					Debug.println("Exception trying to load helpSet: \"BradeRex_Online_Help.hs\"");
					exc.printStackTrace();
					printedFailureMessage = true;
				}
			}
			catch (Exception exc)
			{
				if (printedFailureMessage == false)
				{
					Debug.println("Exception trying to load helpSet: \"BradeRex_Online_Help.hs\"");
					exc.printStackTrace();
					printedFailureMessage = true;
				}
			}
		}
		return instance;
	}

	/** @param helpsetName The name of the helpset file for this application.
	 */
	private BradeRexHelp(String helpsetName) throws HelpSetException, MalformedURLException, Exception
	{
		// locate and get the url for the hs file given the name of the file.
		URL url = javax.help.HelpSet.findHelpSet(null,helpsetName);
		if (url == null)
		{
			Debug.println("Failed to find helpset named \""+helpsetName+"\"");
			throw new Exception(rm.getString(FINDHELPMSG_KEY)+helpsetName+"\"");
		}
		// build a help set for the jhelp system, given the url of a .hs file.
		helpSet = new HelpSet(null,url);
		if (helpSet == null)
		{
			Debug.println("Failed to load helpset named \""
					+ helpsetName + "\" from the url \"" + url + "\"");
			throw new Exception(rm.getString(LOADHELPSETMSG_KEY)+helpsetName+"   "+url+"\"");
		}
		// create an instance of a JHelp system, this possibly loads the images, bitmaps.
		jhelp = new JHelp(helpSet);
		
		// the following set the font for the help viewer:
		String fontProp = System.getProperty("connex.help.font");
		// if connex.help.font property does not exist, use the default, "SansSerif"
		if(fontProp==null)
		{
			fontProp = "SansSerif";
		}
		Font font = new Font(fontProp,Font.PLAIN,12);
		jhelp.setFont(font);	
		
		Debug.println("Help using font: " + font);
		
		if (useHelpBroker == true)
		{
			// create a help broker from the help set.
			helpBroker = new DefaultHelpBroker(helpSet);
			if (helpBroker == null)
			{
				Debug.println("Failed to create helpBroker for helpset named \""
						+ helpsetName + "\" from the url \"" + url + "\"");
				throw new Exception(rm.getString(CREATEHELPBROKERMSG_KEY)+helpsetName+"   "+url+"\"");
			}
			// set the size and location of the help viwer.
			helpBroker.setSize(new Dimension(900,800));
			helpBroker.setLocation(new Point(200,10));
		}
		// Invalid IDs are shown in button labels only when this property passes StringUtil.isTrue.
		String showIDs=System.getProperty("braderex.client.help.showinvalid");
		if (StringUtil.isTrue(showIDs))
		{
			_showInvalidHelpIDs = true;
		}
	}

	public final void setTopFrame(JFrame frame)
	{
	    topFrame = frame;
	}

	/** Checks to see if the BradeRex help objects were all created,
	 possibly doesn't find the help file, or maybe an invalid file was
	 found, or something else went wrong in the start of the object.
	 */
	public boolean isLoaded()
	{
		if (useHelpBroker == true)
		{
			// The helpBroker is created after the HelpSet is loaded, so if the 
			// helpSet is non-null and the helpBroker is non-null then we assume
			// that the entire thing was successfully initialized.
			return ((helpSet != null) && (helpBroker != null));
		}
		else
		{
			// Without a help broker only the helpset has to be loaded.
			return (helpSet != null);
		}
	}
	

	//returns true if the given help id is defined in the .hs file. 
	public boolean isValidHelpID(String helpID)
	{
		// Without a helpset every ID is invalid, so every help button created is disabled.
		if(helpSet==null)
		{
			return false;
		}
		
		boolean isValid = true;
		Map map = helpSet.getCombinedMap();
		isValid = map.isValidID(helpID, helpSet);
		
		return isValid;
	}


	/** This is the main method used to add CSH (help) buttons throughout the software.
	 The button is disabled when the help ID is missing or not valid in the helpset.
	 @see javax.help.CSH#setHelpIDString
	 @param helpID The help ID of the page to show when the button is pressed.
	 @param title The string to be placed on the button as its label.
	 */
	public JButton createHelpButton(String helpID, String title)
	{
	    // helpID must be non-null and non-empty, since _isMissingID reads its first character.
	    // Both checks below can only disable the button; neither re-enables it.
	    if (_showInvalidHelpIDs)
	    {
	        if (isValidHelpID(helpID) == false)
	        {
	            title = _INVALID_ID_PREFIX + helpID + _INVALID_ID_SUFFIX;
	        }
	    }	    
		JButton button = new JButton(title);
		if (_isMissingID(helpID) == true)
		{
			button.setEnabled(false);
		}
		// register the component so a helpID is provided and thus the help viewer knows
		// which page to load when the corresponding component is selected.
		CSH.setHelpIDString(button, helpID);
		button.addActionListener( this );
		if(isValidHelpID(helpID) == false)
		{
			button.setEnabled(false);
		}
		return button;
	}
	
	
	
	/** Creates a help button labelled with the standard help text.
	 @see #createHelpButton(String, String)
	 */
	public JButton createHelpButton(String helpID)
	{
	    return createHelpButton(helpID, rm.getString(HELPTEXT_KEY));
	}
	

	/** Sets up a CSH help ID on a JMenuItem corresponding to the given helpID.
	 */
	public void setMenuItemHelpId(JMenuItem menuItem, String helpID)
	{
		// Unlike addHelpListener, without the broker this only records the ID and adds no action
		// listener, so selecting the item does not open help through this class.
		if (useHelpBroker == true)
		{
			if (helpBroker != null)
			{
				helpBroker.enableHelpOnButton(menuItem, helpID, helpSet);
			}
			else
			{
				// The user is trying to add help to a menu item, but either the 
				// loading of the helpset or HelpBroker failed.  We will disable
				// the help menu item in this scenario. 
				menuItem.setEnabled(false);
			}
		}
		else
		{
			CSH.setHelpIDString(menuItem, helpID);
		}
	}

	/* This method registers a JMenuItem so that when a user selects
	 that menu item the corresponding help page is brought up in the
	 help viewer.
	 */
	public void addHelpListener(JMenuItem menuItem, String helpID)
	{
		if (useHelpBroker == true)
		{
			if (helpBroker != null)
			{
				helpBroker.enableHelpOnButton(menuItem, helpID, helpSet);
			}
			else
			{
				// The user is trying to add help to a menu item, but either the 
				// loading of the helpset or HelpBroker failed.  We will disable
				// the help menu item in this scenario. 
				menuItem.setEnabled(false);
			}
		}
		else
		{
			// register the component so a helpID is provided and thus the help viewer 
			// knows which page to load when the corresponding component is selected.
			CSH.setHelpIDString(menuItem, helpID);
			menuItem.addActionListener( this );
		}
	}
	
	
	/** This method is used to show the search tab, not the contents tab.
	 */
	public void showSearch()
	{
		// A null parent always yields a new top-level JFrame as the viewer.
		createViewer(null);
		
		if(useHelpBroker==true)
		{
			if (helpBroker != null)
			{
				helpBroker.setCurrentView(rm.getString(SEARCHTAB_KEY));
				helpBroker.setCurrentID(SEARCH_HELP_ID);
				helpBroker.setDisplayed(true);
			}
		}
		else
		{
			if( jhelp != null )
			{
				// setTab matches navigator names, so the SEARCHTAB_KEY resource text must equal
				// the search navigator's name, not its label.
				setTab(rm.getString(SEARCHTAB_KEY));
				jhelp.setCurrentID(SEARCH_HELP_ID);
				currentViewer.setVisible(true);
			}
		}
	}
	
	/**
	 * Prints each navigator's name and label; the name is what setTab matches.
	 */
	private void printTabs()
	{
		if(jhelp==null)
		{
			return;
		}
	
		Enumeration helpNavigators = jhelp.getHelpNavigators();
		while(helpNavigators.hasMoreElements())
		{
			JHelpNavigator nav = (JHelpNavigator)helpNavigators.nextElement();
			System.out.println("tab name = \""+nav.getNavigatorName()+"\", label=\""+nav.getNavigatorLabel()+"\"");
		}
	}
	
	/**
	 * When no navigator name matches, the current tab stays unchanged and no error is raised.
	 */
	private void setTab(String tabName)
	{
		if(jhelp==null)
		{
			return;
		}
	
		Enumeration helpNavigators = jhelp.getHelpNavigators();
		while(helpNavigators.hasMoreElements())
		{
			JHelpNavigator nav = (JHelpNavigator)helpNavigators.nextElement();
			if( nav.getNavigatorName().equals(tabName) )
			{
				jhelp.setCurrentNavigator(nav);
				return;
			}
		}
	}
	
	public void showHelp(String helpKey,Component source)
	{
	    // _getID returns the key itself, so helpKey is used directly as the help ID.
	    showPage(_getID(_getHelpProperties(),helpKey),source);
	}
	
	/** This is the method that is used to force the help viewer to display the page
	 corresponding to the given help id.
	 */
	public void showPage(String helpId)
	{
		showPage(helpId,null);
	}
	
	public void showPage(String helpId,Component source)
	{
		try
		{
			if( jhelp != null )
			{
				// change the viewer to match the viewing style the user requested then show the help file.
				createViewer(source);
				
				// get the table of contents to show the correct indentation, no matter how long the text is.
				// only need to do it once since using the same jhelp object.
				if (fixedJTreeIndentation == false)
				{
					// The flag is set even when no JTree was found or the fix failed, so the fix
					// is never retried.
					_tryToFixJTree(jhelp);
					fixedJTreeIndentation = true;
				}
				// this selects the Table Of Contents tab.
				setTab(rm.getString(TOCTAB_KEY));
				jhelp.setCurrentID(helpId);//this displays the help page corresponding to the given help id.
				currentViewer.setVisible(true);
			}
		}
		catch (Exception exc)
		{
			// Any failure is logged and swallowed; by then the viewer may already have been
			// rebuilt.
			Debug.printStackTrace(Debug.CRITICAL, 
					"Failed to load Help page \""+helpId+"\"", exc);
		}
	}
	
	/** This method sets the indentation to a fixed width in the jhelp hierarchy's JTree.
	 This prevents long names in the table of contents from wrapping up over the icon.
	 */
	private void _tryToFixJTree(Container container)
	{
		// Walks the whole component tree under container and adjusts every JTree found there, but
		// only those using a BasicTreeUI.
		try
		{
			Component[] components = container.getComponents();
			for (int i=0; i<components.length; i++)
			{
				// The JTree test must come before the Container test: a JTree is itself a
				// Container and would otherwise be descended into instead of adjusted.
				if (components[i] instanceof JTree)
				{
					JTree jtree = (JTree) components[i];
					if (jtree.getUI() instanceof BasicTreeUI)
					{
						int indentSize = JTREE_INDENTATION_PIXELS;

						((BasicTreeUI)jtree.getUI()).setRightChildIndent( indentSize );
					}
				}
				else if (components[i] instanceof Container)
				{
					_tryToFixJTree((Container) components[i]);
				}
			}
		}
		catch (Exception exc)
		{
			// The indentation fix is best effort only.
		}
	}
	

	/** This method finds the correct container for the help viewer according to what type of container the
	 problem was invoked from.  Also checks if there has been a viewer created previously and closes it (so that
	 there are not multiple windows being opened).
	 */
	private void createViewer(Component possibleParentComponent)
	{
		// Stops at the first JDialog or JFrame, or at the topmost component when there is none; a
		// null argument skips the walk.
		Component tmp = possibleParentComponent;
		if (tmp != null)
		{
			// Walk up to the enclosing JDialog or JFrame, or to the top parent.
			while ((tmp.getParent() != null) //Makes sure that there is no more parents of this window.
			&& 
				((tmp instanceof JDialog == false) && (tmp instanceof JFrame == false)))//checks for JDialog & JFrame
			{
				tmp = tmp.getParent();
			}
		}
		if(useHelpBroker==false)
		{
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

			Point location = new Point(20,20);
			// The default is 900 x 800 at (20,20), shrunk to leave a 10-pixel margin. Example: on
			// a 1024 x 768 screen, width = min(900, 994) = 900 and height = min(800, 738) = 738.
			int width = Math.min(900,screenSize.width-location.x-10);
			int height = Math.min(800,screenSize.height-location.y-10);
			
			Dimension size = new Dimension(width,height);
	
			// Reusing the old viewer's size and location keeps the user's placement, and disposing
			// it keeps only one help window open.
			if( currentViewer != null )
			{
				size = currentViewer.getSize();
				location = currentViewer.getLocation();
				
				currentViewer.setVisible(false);
				// The single shared JHelp is detached first so it can be added to the new window's
				// content pane below.
				currentViewer.remove(jhelp);
				currentViewer.dispose();
				currentViewer = null;
				System.gc();
			}
			
			//determines the correct container for the new JHelp obj.
			Container pane = null;
			JFrame tempJFrame = null;
			
			if( tmp == null )
			{
				tempJFrame = new JFrame(rm.getString(SANHELP_KEY));
				pane = tempJFrame.getContentPane();
				tempJFrame.addWindowListener( this );
				tempJFrame.setIconImage(com.braderex.common.gui.BradeRexImageManager.getInstance().getImage("branding/title_bar_16x16.gif"));
				currentViewer = tempJFrame;
			}
			else if( tmp instanceof JDialog )
			{
				// Non-modal, so the owner stays usable while help is open; as an owned window it
				// is hidden or disposed along with its owner.
				JDialog tempDialog = new JDialog( (JDialog) tmp,rm.getString(SANHELP_KEY),false);
				tempDialog.addWindowListener( this );
				currentViewer = tempDialog;
				pane = ((JDialog)currentViewer).getContentPane();
			}
			else if (tmp instanceof JFrame)
			{
				JDialog tempDialog = new JDialog( (JFrame) tmp,rm.getString(SANHELP_KEY),false);
				tempDialog.addWindowListener( this );
				currentViewer = tempDialog;
				pane = ((JDialog)currentViewer).getContentPane();
			}
			else
			{
				// The top parent is neither a JDialog nor a JFrame, so use a frame of its own.
				tempJFrame = new JFrame(rm.getString(SANHELP_KEY));
				tempJFrame.addWindowListener( this );
				pane = tempJFrame.getContentPane();
				tempJFrame.setIconImage(com.braderex.common.gui.BradeRexImageManager.getInstance().getImage("branding/title_bar_16x16.gif"));
				currentViewer = tempJFrame;
			}
	
			// Every viewer gets the same JHelp instance, so its font and tree indentation carry
			// over between windows.
			pane.add( jhelp );
			currentViewer.setSize(size);
			currentViewer.setLocation(location);
		}
		else
		{
			if (tmp != null)
			{
				if ((tmp instanceof JDialog) || (tmp instanceof JFrame))
				{
					// A top parent that is neither a JDialog nor a JFrame leaves the broker's
					// activation window unchanged.
					helpBroker.setActivationWindow((Window) tmp);
				}
			}
		}
	}

	
	/** Shows the help page registered on the component that fired the event. */
	public void actionPerformed( ActionEvent evt )
	{
		// Sources registered here are buttons and menu items, so the cast to Component holds.
		Component source = (Component) evt.getSource();
		String helpID = CSH.getHelpIDString(source);

		if(useHelpBroker==false)
		{
			if( helpID != null )
			{
				showPage(helpID,source);
			}
			else
			{
				Debug.println("BradeRexHelp: got a help ActionEvent with NULL helpID" );
				currentViewer.setVisible(true);
			}
		}
		else
		{
			helpBroker.setCurrentView(rm.getString(TOCTAB_KEY));
			helpBroker.setCurrentID(helpID);
			helpBroker.setDisplayed(true);
		}
	}

	private void repaintParentFrame()
	{
	    // Does nothing until setTopFrame has been called.
	    if (topFrame != null)
	    {
	        // Force the top frame to repaint itself when the
	        // help viewer is opened, activated or closing.
	        topFrame.repaint();
	    }
	}
	
	/**
	 * This listener is added to every viewer window createViewer builds, so these handlers run for
	 * whichever window is current.
	 */
	public void windowClosing(WindowEvent evt) 
	{
		repaintParentFrame();
	}
	
	public void windowClosed(WindowEvent evt) 
	{
		System.gc();
	}

	public void windowActivated(WindowEvent evt) 
	{
	    repaintParentFrame();
	}
	
	public void windowDeactivated(WindowEvent evt) 
	{
	}

	public void windowOpened(WindowEvent evt) 
	{
	    repaintParentFrame();
	}

	public void windowDeiconified(WindowEvent evt) 
	{
	}

	public void windowIconified(WindowEvent evt) 
	{
	}
	
	/**
	 * Always returns null; _getID never reads it.
	 */
	private static final Properties _getHelpProperties()
	{
		Properties p = null;
		return p;
	}

	// No help properties are loaded, so the key itself is the help ID.
	private static String _getID(Properties p, String key)
	{
		return key;
	}

	/**
	 * Maps null to "<<NULL_ID>>" and "" to "<<EMPTY_ID>>". Both start with '<', so _isMissingID
	 * reports them as missing; any other ID is returned unchanged.
	 */
	private static String _modifiedID(String id)
	{
		if (id == null)
		{
			return _MISSING_ID_PREFIX + "NULL_ID" + _MISSING_ID_SUFFIX;
		}
		else if (id.length() == 0)
		{
			return _MISSING_ID_PREFIX + "EMPTY_ID" + _MISSING_ID_SUFFIX;
		}
		return id;
	}

	
	/**
	 * Throws for a null or empty id, because it reads the first character unchecked.
	 */
	private static boolean _isMissingID(String id)
	{
		if (id.charAt(0) == _MISSING_ID_PREFIX.charAt(0))
		{
			return true;
		}
		return false;
	}
}
