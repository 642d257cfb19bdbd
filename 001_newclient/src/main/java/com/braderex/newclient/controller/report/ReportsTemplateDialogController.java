/*
 * Lets the user pick report templates and generate reports from them. initializeView reads the
 * session, planning flag, JpegKeys and plan data from Parameters, then loads the template list
 * with the inverse of the planning flag. The OK action passes the selected templates with those
 * values to ReportUtil.generateReports and returns the outcome to the caller through
 * Parameters.setInputValue.
 */
package com.braderex.newclient.controller.report;

import com.braderex.common.BradeRexCommonConstants;
import com.braderex.common.debug.Debug;
import com.braderex.newclient.application.JpegKeys;
import com.braderex.newclient.framework.xul.Parameters;
import com.braderex.newclient.framework.xul.XulController;
import com.braderex.newclient.framework.xul.dialog.XulDialogController;
import com.braderex.newclient.session.ISession;
import com.braderex.newclient.session.SessionUtil;
import com.braderex.newclient.view.report.IReportsTemplateDialog;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.List;

import javax.swing.AbstractAction;

public class ReportsTemplateDialogController extends XulDialogController {

    private static final String NO_TEMPLATE_SELECTED_KEY = "failDialog.noTemplateSelected.text";
    private static final String GENERATE_REPORTS_FAILED_KEY = "failDialog.generateFailed.text";
    private static final String NO_DISK_SPACE_KEY = "navigatorUIFrame.nodiskspace.text";

    private List _templateList = null;
	private ISession _session = null;
	private Parameters _params = null;
	private JpegKeys _jpegKeys;
	private String _planData;
	/**
	 * Overwritten in initializeView with the inverse of "IPlanning"; the same value selects the
	 * template list and is passed to generateReports.
	 */
	private boolean _isSAN = true;

	
	public ReportsTemplateDialogController(IReportsTemplateDialog view) {
		super(view);

		putAction("ok.action", new OKAction(this));
	}

	/* (non-Javadoc)
	 * @see com.braderex.newclient.framework.xul.dialog.XulDialogController#initializeView(com.braderex.newclient.framework.xul.Parameters)
	 */
	public void initializeView(Parameters params) {
		try {
			_params = params;
			_session = (ISession)params.getObject("ISession");
			// The "IPlanning" value is required: if it is absent, unboxing throws, the Exception
			// handler logs it, and no template list is set.
			boolean isPlan = ((Boolean)params.getObject("IPlanning")).booleanValue();
			_isSAN = !isPlan;
			_jpegKeys = (JpegKeys)params.getObject("JpegKeys");
			_planData = (String) params.getObject("PlanData");
			_templateList = SessionUtil.getReportsTemplateList(_session, !isPlan);
			_dialog().setTemplateList(_templateList);

		} 
		catch ( ClassCastException cex) {
		    Debug.printStackTrace(Debug.CRITICAL, "ClassCast Exception ", cex);
		}
		catch (Exception ex) {
			Debug.printStackTrace(Debug.CRITICAL,"No reports generated ",ex);

		}
	}

	public void finalizeView() {
	}

	
	private IReportsTemplateDialog _dialog() {
		return	(IReportsTemplateDialog)getView();
	}

	private static class OKAction extends AbstractAction {

		private final ReportsTemplateDialogController controller;
		private OKAction(ReportsTemplateDialogController controller) {
			this.controller = controller;
		}

		/**
		 * An empty selection only warns, and the dialog stays open. A true result closes the
		 * dialog and sets input TRUE. A false result shows an error, closes the dialog and sets
		 * input FALSE.
		 */
		public void actionPerformed(ActionEvent e) {
			List selected = controller._dialog().getSelectionList();
			if ( selected.size() == 0 ) {
			    controller.showWarnBox(XulController.getString(NO_TEMPLATE_SELECTED_KEY));
				return;
			}

			try {
				boolean isSuccessful = ReportUtil.getInstance().generateReports(
					controller._session,selected, controller._jpegKeys, controller._isSAN, controller._planData);

				if ( isSuccessful ) {
					controller._dialog().close();
					controller._params.setInputValue(Boolean.TRUE);
				}
				else {
				    controller.showErrorBox(XulController.getString(GENERATE_REPORTS_FAILED_KEY));
					controller._dialog().close();
					controller._params.setInputValue(Boolean.FALSE);
					Debug.println(Debug.CRITICAL, "Generate Reports Not Successful");
				}

			}
			catch (IOException ioex) {
			    controller.showErrorBox(XulController.getString(NO_DISK_SPACE_KEY));
				Debug.printStackTrace(Debug.INFORMATIONAL,BradeRexCommonConstants.REPORTS_TAG, 
					"Generate reports failed check disk space", ioex);
			}
		}
	}
}
