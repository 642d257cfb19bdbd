package com.braderex.newclient.view.export;

import com.braderex.common.sanmgr.data.export.ExportSetupInfo;
import com.braderex.common.sanutil.SwitchSelectorUtil;
import com.braderex.newclient.common.SANavActionException;
import com.braderex.newclient.session.ISession;
import com.braderex.newclient.session.SessionUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Estimates the sizes of an export's SAN data and performance data before it is made. The SAN size
 * comes from the server's export setup for the session's view; the performance size is the total
 * of the chosen performance files of the chosen switches.
 */
public class MetaFrameExport
{
	private final ExportSetupInfo _setupInfo;
	private final HashMap _selectedSwitches;
	private final SwitchSelectorUtil.SwitchMap _switches;

	/**
	 * @param selectedSwitches switch GUID to the List of chosen file extensions, as
	 *                         SwitchMap.toGuidMap gives it; null for none
	 * @param switches the switches with their performance files, as SessionUtil.getSwitches gives
	 *                 them
	 * @throws SANavActionException when the server's export setup cannot be read
	 */
	public MetaFrameExport(ISession session, HashMap selectedSwitches, SwitchSelectorUtil.SwitchMap switches)
		throws SANavActionException
	{
		_setupInfo = SessionUtil.getExportSetupInfo(session, session.getViewName(), session.getMode() == 0);
		_selectedSwitches = selectedSwitches;
		_switches = switches;
	}

	/**
	 * Compressed bytes of the SAN with its log, capped at Integer.MAX_VALUE.
	 */
	public int getSANDataFileSize()
	{
		return (int) Math.min(Integer.MAX_VALUE, _setupInfo.getCompressedSANPlusLogSize());
	}

	/**
	 * Bytes of the chosen files of the chosen switches. Switches or files the server does not
	 * list count nothing.
	 */
	public long getPerformanceDataFileSize()
	{
		long total = 0;
		if (_selectedSwitches == null || _switches == null)
			return 0;
		for (Iterator it = _selectedSwitches.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry entry = (Map.Entry) it.next();
			SwitchSelectorUtil.SwitchDevice device = (SwitchSelectorUtil.SwitchDevice) _switches.getMap().get(entry.getKey());
			if (device == null || entry.getValue() == null)
				continue;
			Map files = device.getPerformanceFiles();
			for (Iterator ext = ((List) entry.getValue()).iterator(); ext.hasNext();)
			{
				SwitchSelectorUtil.PerformanceFile file = (SwitchSelectorUtil.PerformanceFile) files.get(ext.next());
				if (file != null)
					total += file.size();
			}
		}
		return total;
	}
}
