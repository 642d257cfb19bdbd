/*
 * Shows a MessageInfo to the user as a dialog. It takes the first string of the message array and
 * maps the event level to a JOptionPane message type. It then queues the dialog on the Swing event
 * thread. When the info carries a policy ID of zero or more, the dialog also gets a formatted
 * policy label and the ID as its key.
 */
package com.braderex.newclient.clientaction;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.event.EventLevel;
import com.braderex.common.gui.dialog.MessageDialog;
import com.braderex.common.sanmgr.data.MessageInfo;
import com.braderex.common.util.IResourceManager;
import com.braderex.newclient.framework.xul.Xul;

import java.awt.Frame;
import java.text.MessageFormat;

import javax.swing.SwingUtilities;

/**
 *  MessageAction.
 *  Handles tasks dealing with messages.
 */

public class MessageAction {
    private static IResourceManager rm = CommonResourceManager.getInstance();
    private static final String TITLE_KEY = "common.message.title.text";
    private static final String POLICYLABEL_KEY = "common.message.policyLabel.text";

    /**
     * The private constructor blocks instances, because the class is only used through its static
     * method.
     */
    private MessageAction() {}

    public static final void showMessageAction(final MessageInfo info) {
    	final java.awt.Frame frame = Xul.getRootFrame();
    	String[] messageA = info.getMessageArray();
    	String message = null;
    	// A null or empty message array falls back to the text "no message".
    	if (messageA==null || messageA.length == 0) {
    		message = "no message"; 
    	} else {
    	    message = messageA[0];
    	}
    	EventLevel level = info.getMessageLevel();
    	// JOptionPane message types: 0 error, 1 information, 2 warning
    	int jOptionPaneSeverity = 1;
    	// FATAL maps to 0 and WARNING maps to 2. Any other level keeps 1, the information type.
    	if (level == EventLevel.FATAL) jOptionPaneSeverity = 0;
    	else if (level == EventLevel.WARNING) jOptionPaneSeverity = 2;
    	
    	// The anonymous Runnable can only capture final locals, so the message and severity are
    	// copied into final variables here.
    	final String finalMessage = message;
    	final int sev = jOptionPaneSeverity;
    	int len = 12;
        if (message.length() < 12)
            len = message.length();
       new StringBuffer().append("Message: ").append(message.substring(0, len)).toString();

       Runnable runnable = new Runnable() {
           public void run() {
               // A negative policy ID means the message has no policy, so the shorter dialog is
               // used.
               if (info.getPolicyID() < 0) {
                   MessageDialog.showMessageDialog(frame,
                       rm.getString(TITLE_KEY),
                       finalMessage,
                       true,
                       sev
                   );
               } else {
                   String key = String.valueOf(info.getPolicyID());
                   String policyFormat = rm.getString(POLICYLABEL_KEY);
                   // The pattern's argument 0 is the policy ID and argument 1 is the policy name.
                   String policyString = MessageFormat.format(policyFormat, new Integer(info.getPolicyID()), info.getPolicyName());
                   MessageDialog.showMessageDialog(frame,
                       rm.getString(TITLE_KEY),
                       policyString,
                       finalMessage,
                       true,
                       key,
                       sev
                   );
               }
           }
       };
       
       // The method returns at once and the dialog appears later on the event dispatch thread. The
       // root frame was already fetched on the calling thread.
       SwingUtilities.invokeLater(runnable);
    }
	
}
