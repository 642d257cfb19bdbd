package com.braderex.common.sanmgr.data;

import com.braderex.common.util.FileTransfer;
import com.braderex.common.view.ViewDefinition;

import java.io.Serializable;
import java.util.List;

/**
 * A request to generate reports: the template names, SAN or plan, the plan's data, the uploaded
 * topology image the server pulls from the client, and the view to report on.
 */
public class ReportInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private List _templates;
	private boolean _isSAN;
	private String _planData;
	private FileTransfer.SessionMetadata _topologyImage;
	private ViewDefinition _view;

	public ReportInfo(List templates, boolean isSAN, String planData, FileTransfer.SessionMetadata topologyImage,
		ViewDefinition view) {
		_templates = templates;
		_isSAN = isSAN;
		_planData = planData;
		_topologyImage = topologyImage;
		_view = view;
	}

	public List getTemplates() {
		return _templates;
	}

	public boolean isSAN() {
		return _isSAN;
	}

	public String getPlanData() {
		return _planData;
	}

	public FileTransfer.SessionMetadata getTopologyImage() {
		return _topologyImage;
	}

	public ViewDefinition getView() {
		return _view;
	}
}
