package com.braderex.common;

import com.braderex.common.debug.DebugTag;

import java.io.File;

/**
 * Constants shared by the client and the library: the debug tags of the common areas and the
 * file name separator.
 */
public interface BradeRexCommonConstants
{
	/** Separator of the parts of a file path. */
	String SEP = File.separator;

	DebugTag CLIENT_MAINFRAME_TAG = DebugTag.createDebugTag("client.mainFrame", null);
	DebugTag COMMON_GUI_TAG = DebugTag.createDebugTag("common.gui", null);
	DebugTag CORE_TAG = DebugTag.createDebugTag("core", null);
	DebugTag EVENT_TAG = DebugTag.createDebugTag("event", null);
	DebugTag LICENSE_TAG = DebugTag.createDebugTag("license", null);
	DebugTag LUN_TAG = DebugTag.createDebugTag("lun", null);
	DebugTag PLANNING_TAG = DebugTag.createDebugTag("planning", null);
	DebugTag POLICY_TAG = DebugTag.createDebugTag("policy", null);
	DebugTag REPORTS_TAG = DebugTag.createDebugTag("reports", null);
	DebugTag USER_MANAGER_TAG = DebugTag.createDebugTag("userManager", null);
	DebugTag ZONING_TAG = DebugTag.createDebugTag("zoning", null);
}
