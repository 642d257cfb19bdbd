/*
 * Picks a registration or info address from the contact table by OEM code and wraps it in a
 * Hyperlink whose listener runs an external command with the address appended. The link type is
 * fixed at construction, and init runs there, so getLink returns a ready link. The no-argument
 * constructor skips init and leaves getLink returning null. When the command cannot be run, a
 * warning dialog shows the failure text above a registration info panel.
 */
package com.braderex.newclient.view.license;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.debug.Debug;
import com.braderex.common.gui.GUIUtil;
import com.braderex.common.gui.Hyperlink;
import com.braderex.common.gui.component.MultiLabel;
import com.braderex.common.license.ILicense;
import com.braderex.common.util.IResourceManager;
import com.braderex.newclient.BradeRexClientConstants;
import com.braderex.newclient.application.Version;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 *  HyperLinkInvoker creates a Hyperlink for the registration or info page and,
 *  when the link is clicked, tries to open it by running an external command.
 *  <P>
 *  If no command can be run, an error dialog with the contact information is shown.
 */
public class HyperLinkInvoker {
    /**
     * linkType must be one of these two values; any other value leaves _hyperLink null, so the
     * addActionListener call in init throws NullPointerException.
     */
    public static final int REGISTRATION = 1;
    public static final int INFO         = 2;

    public static final String INTERNET_EXPLORER = "Internet Explorer";
    public static final String NETSCAPE          = "Netscape";
    public static final String OUTLOOK           = "Outlook";

    /**
     * Resource key for the title of the failure dialog.
     */
    private final String BRADEREX_KEY = "braderex.braderex.text";
    
    /**
     * Resource key for the failure message text shown in the dialog.
     */
    private static final String FAILED_CONNECTION_KEY = "licenseNagDialog.failedConnection.text";

	private IResourceManager rm = CommonResourceManager.getInstance();
	
    private Hyperlink _hyperLink     = null;
    private Component _parentComponent = null;
    private ILicense  _license = null;
    private int _linkType  = 0;
    private String _regLink = null;
    private String _infoLink = null;

// Constructors
    


    public HyperLinkInvoker() {
    }

	public HyperLinkInvoker( int linkType  ) {
        _linkType  = linkType;
        this.init();
    }

    public HyperLinkInvoker( Component parentComponent, int linkType  ) {
        _parentComponent = parentComponent;
        _linkType  = linkType;
        this.init();
    }


    private void init() {
        // The OEM code comes from the license when there is one, otherwise from the version, and
        // it selects the row of CONTACT_INFO.
        int OEMCode = 0;
        // Do we always have a license at this point?
        if( _license != null ) {
            OEMCode = _license.getOEMCode();
        } else {
            OEMCode = Version.getOEMCodeFromVersion();
        }

        // Create link label
        if ( _linkType == REGISTRATION ) {
            // Column 1 of the contact row holds the registration address; column 0, used below,
            // holds the info address.
            _regLink = BradeRexClientConstants.CONTACT_INFO[OEMCode][1];
            _hyperLink = new Hyperlink( _regLink );
        } else if( _linkType == INFO ) {
            _infoLink = BradeRexClientConstants.CONTACT_INFO[OEMCode][0];
            _hyperLink = new Hyperlink( _infoLink );
        } 
        // Add a listener that launches the link
        _hyperLink.addActionListener( new actionListener() );
    }



    // Return the Hyperlink object
    public Hyperlink getLink() {
        return _hyperLink;
    }


    // Inner class, handles the invoke mechanics.
    private class actionListener implements ActionListener {

		/**
		 * Runs the first command, and if that throws IOException runs the fallback; an IOException
		 * from the fallback, or any other exception, sets linkError so the finally block shows the
		 * dialog.
		 */
		public void actionPerformed( ActionEvent ev ) {
        	String link;
        	boolean linkError = false;

        	try {
	        	try {
		        	link = new String();
		        	// For any other link type, link stays an empty string and the command runs
		        	// with no argument.
		        	if ( _linkType == REGISTRATION ) 
			        	link = " " + _regLink;
		        	else if( _linkType == INFO ) 
			        	link = " " + _infoLink;

                    String executable = "fixeme";


                        try {
                            executable += link;
                            System.out.println( executable );
                            Runtime.getRuntime().exec( executable );
                            // The finally block still runs after this return, but linkError is
                            // false, so no dialog is shown.
                            return;
                        }
                        catch( IOException exception1 ) { // Try the fallback command
                            // The fallback replaces the whole command string and appends the same
                            // address.
                            executable = "fixme";
                            executable += link;
                            Runtime.getRuntime().exec( executable );
                        }
		        } catch( IOException ex ) {
                    // Reached only when the fallback command also fails.
                    linkError = true;
                    Debug.println( "No Browser Available" );
		        } catch( Exception ex ) {
                    linkError = true;
                    Debug.println( "Error invoking the link " + ex );
                }

		    } finally {
                // The dialog is built only on failure, so a successful launch creates no Swing
                // components.
                if (linkError) {
                    JPanel wrongNagPanel = new JPanel();
                    wrongNagPanel.setLayout(new GridBagLayout());
                    MultiLabel multiFailedLabel = new MultiLabel(rm.getString(FAILED_CONNECTION_KEY));
                    GUIUtil.constrain(wrongNagPanel, multiFailedLabel, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 0, 0, 0, 0, 0, 0);

                    int phase = 0;
                    // Registered licenses get one phase value and all other cases, including no
                    // license, get the other; the value only selects what getRegisterInfoPanel
                    // builds.
                    if (_license != null && _license.isRegistered()) {
                        phase = 4;
                    } else {
                        phase = 3;
                    }
                    GUIUtil.constrain(wrongNagPanel, LicenseNagDialog.getRegisterInfoPanel(phase, true, false), 0, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 0, 0, 0, 0, 0, 0);
                    // A null parent means the dialog is not tied to _parentComponent.
                    JOptionPane.showMessageDialog(null, wrongNagPanel,rm.getString(BRADEREX_KEY), JOptionPane.WARNING_MESSAGE);
                }
            }
        }
    }
}
