/*
 * Base controller for dialogs. On construction it registers two stock actions under XulDialogKeys
 * names. Cancel closes the dialog through IDialog.close(). Help shows help for the controller's
 * help key, placed on the dialog's container.
 */
package com.braderex.newclient.framework.xul.dialog;

import com.braderex.newclient.application.BradeRexHelp;
import com.braderex.newclient.framework.xul.XulController;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Abstract base class for dialog's controllers.
 * 	It implements typical actions associated with dialog buttons.
 */
public abstract class XulDialogController extends XulController
{
	public XulDialogController(IDialog dialog)
	{
		super(dialog);
		
		// Only cancel and help get defaults here, and ACTION_OK has none.
		putAction(XulDialogKeys.ACTION_CANCEL, new CancelAction(this));
		putAction(XulDialogKeys.ACTION_HELP, new HelpAction(this));
	}
	
//	 /////////////////////////////////////////////////////////////////////
	//  Utility wrappers
	/////////////////////////////////////////////////////////////////////
	private IDialog getDialog()
	{
		// The cast relies on getView returning the IDialog handed to the constructor.
		return (IDialog)getView();
	}
	
	
	/////////////////////////////////////////////////////////////////////
	//  Actions
	/////////////////////////////////////////////////////////////////////
	private static class CancelAction extends AbstractAction
	{
		/**
		 * The static nested class holds an explicit controller reference to reach the private
		 * getDialog.
		 */
		private final XulDialogController controller;
		
		private CancelAction(XulDialogController controller)
		{
			this.controller = controller;
		}
		
		public void actionPerformed(ActionEvent evt)
		{
			// The dialog closes itself, and no selected option is set here.
			controller.getDialog().close();
		}
	}
	
	private static class HelpAction extends AbstractAction
	{
		private final XulDialogController controller;
		
		private HelpAction(XulDialogController controller)
		{
			this.controller = controller;
		}
		
		public void actionPerformed(ActionEvent evt)
		{
			BradeRexHelp.getInstance().showHelp(
											controller.getHelpKey(),
											controller.getDialog().getContainer());
		}
	}
	/////////////////////////////////////////////////////////////////////
}
