/*
 * Shows a dialog holding one scrollable LUN table. The constructor builds the view straight away,
 * using an empty one-row fallback table. initView stores the key and builds the view again; a
 * model set earlier through setLunTableModel then replaces the fallback. Each build installs a new
 * content panel with a fixed preferred size.
 */
package com.braderex.newclient.view.properties;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.gui.GUIUtil;
import com.braderex.common.gui.ListTable;
import com.braderex.common.gui.ListTableModel;
import com.braderex.common.sanutil.IPropertyCollection;
import com.braderex.common.util.IResourceManager;
import com.braderex.newclient.application.BradeRexHelp;
import com.braderex.newclient.framework.xul.dialog.XulDialog;
import com.braderex.newclient.session.ISession;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class LUNView extends XulDialog implements IPropertiesDialog
{
	private static final String HELP_ID = BradeRexHelp.PROPERTIES_DIALOG1_HELP_ID;

	private static final Color FOREGROUND            = Color.black;
	private static final int _MAX_WIDTH              = 520;
	private static final int MINIMUM_DIALOG_WIDTH    = 280;

	private static IResourceManager rm = CommonResourceManager.getInstance();

	// internal variables

	private Object _key;

	private ListTable _lunTable = null;
	private ListTableModel _lunTableModel = null;
	private boolean _portView = false;

	/**
	 * The table shown here is always the fallback, because no model can have been set yet.
	 */
	public LUNView(Frame owner, String title)
	{
		super(owner, title);
		_initView();
	}

	public void setPortView(boolean inIsForPort)
	{
		_portView = inIsForPort;
	}

	/**
	 * The session, property collection and mode flags are ignored; only the key is kept.
	 */
	public void initView(ISession iSession, Object key,
			IPropertyCollection inPropertyCollection, boolean inIsPlanningTool,
			boolean inDeviceTypeEditable, boolean inIsBrowseOnlyMode)
	{
		_key = key;
		_initView();
	}

	public void setLunTableModel(ListTableModel lm)
	{
		_lunTableModel = lm;
	}

	private void _initView()
	{
		JPanel contentPan = new JPanel(new BorderLayout());
		
		// A stored model always replaces the current table, but without one the table from an
		// earlier build stays in place.
		if (_lunTableModel != null) {
			_lunTable = new LUNTable(_lunTableModel);
		}

		if (_lunTable == null) {
			// fall back to an empty table
			_lunTable = new LUNTable(new LUNTable.LUNTableModel(1));
		}
			
		JScrollPane sp = new JScrollPane()
		{
			// Swing calls updateUI when the look and feel changes, so the white viewport
			// background is applied again each time.
			public void updateUI()
			{
				super.updateUI();
				getViewport().setBackground(Color.white);
			}
		};

		sp.getViewport().add(_lunTable);
		sp.setBorder(null);

		contentPan.add(sp);
		GUIUtil.setPreferredWidth(sp, 750);
		GUIUtil.setPreferredHeight(sp, 500);
		contentPan.setBorder(BorderFactory.createEmptyBorder(0,0,12,0));
		setClientContent(contentPan);
	}
	
	/**
	 * Returns the model of the table currently shown, which may be the fallback one.
	 */
	public ListTableModel getLunTableModel(){
		return _lunTable.getListTableModel();
	}
	
	public IPropertyCollection getViewPropertyCollection()
	{
		return null;
	}

	public void setViewTitle(String inTitle)
	{
		setTitle(inTitle);
	}

	/**
	 * Each call returns a new, empty list.
	 */
	public List getPortTabDataList()
	{
		return new ArrayList();
	}

	public String getHelpKey()
    {
        return "visibleLuns.id";
    }
}
