/*
 * Builds the planning panel: a PlanView in an always-scrolling pane in the centre and a tool
 * palette on the east side. The no-argument constructor lays out the widgets in jbInit, then
 * initialize gives the view an empty DefaultPlanModel and adds the insert-devices button; the
 * String constructor then loads plan data into that model. Tools registered with addTool get
 * toggle buttons in one ButtonGroup, so at most one is pressed, and _buttonMap links each tool to
 * its button for setSelection. An extra invisible toggle in the group lets all visible buttons be
 * released at once.
 */
package com.braderex.newclient.view.planning;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.debug.Debug;
import com.braderex.common.planning.DefaultPlanModel;
import com.braderex.common.planning.InvalidPlanFormatException;
import com.braderex.common.planning.PlanUtil;
import com.braderex.common.system.IPropertyFacade;
import com.braderex.common.util.IResourceManager;
import com.braderex.newclient.common.action.MenuUtil;
import com.braderex.newclient.framework.xul.XulView;
import com.braderex.newclient.view.layout.IMiniMapFactory;
import com.braderex.newclient.view.layout.IMiniMappable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;

/**
 * The Plan Tool Panel.
 *
 */
public class PlanningTool extends XulView implements IPlanningTool, IMiniMapFactory {

	/**
	 * Scroll step applied to both scroll bars for each arrow click.
	 */
	private static final int UNIT_INCREMENT = 40;

	private static IResourceManager rm = CommonResourceManager.getInstance();

	private BorderLayout _mainLayout = new BorderLayout();

	private JPanel _toolPanel = new JPanel();

	private JPanel _palette = new JPanel();

	private JScrollPane _scrollPane = new JScrollPane();

	private PlanView _planView = new PlanView();

	private GridLayout _paletteLayout = new GridLayout();

	private AbstractButton _insertMultipleButton;

	private JPanel _motherPalette = new JPanel();

	private BorderLayout _toolPanelLayout = new BorderLayout();

	private FlowLayout _motherPaletteLayout = new FlowLayout();

	private JToggleButton _invisibleToggle = new JToggleButton();

	private ButtonGroup _buttonGroup = new ButtonGroup();

	/**
	 * Maps each IPlanTool to the button that shows its state; the insert-devices tool shares the
	 * prebuilt _insertMultipleButton.
	 */
	private HashMap _buttonMap = new HashMap();

	/**
	 * Constructor.
	 */
	public PlanningTool() {
		// jbInit must run first, because populateToolBar, called from initialize, adds to
		// _toolPanel after jbInit has given it a layout and placed it. Exceptions are only
		// printed, which leaves a partly built panel.
		try {
			jbInit();
			initialize();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Creates the PlanningTool from the given plan data.
	 * 
	 * @param planData
	 * @throws InvalidPlanFormatException
	 */
	public PlanningTool(String planData) throws InvalidPlanFormatException {
		this();
		try {
			// getBytes uses the platform default charset. An IOException is not expected from an
			// in-memory stream, so it is treated as an assertion failure, while
			// InvalidPlanFormatException passes to the caller.
			PlanUtil.loadPlan(new ByteArrayInputStream(planData.getBytes()), 
					_planView.getModel(), DrawableDevice.class);
		} catch (IOException ex) {						
			Debug.sanavAssert(false);
		}
	}
	
	public IPropertyFacade getPropertyFacade(){
		return _planView.getModel();
	}

	public PlanView getPlanView(){
		return _planView;
	}
	/**
	 * Returns a String representation of the plan.
	 */
	public String getPlanData(){
		// Serialises the current model through PlanUtil.
		return PlanUtil.toString(_planView.getModel());
	}

	public IMiniMappable getMiniMappable() {
		return _planView;
	}

	public void export(File file) {
		_planView.export(file);
	}

	private void initialize() {
		// A fresh empty model replaces whatever PlanView held; the String constructor loads into
		// this model afterwards.
		_planView.setModel(new DefaultPlanModel());
		_scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		_scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		_planView.setScrollPane(_scrollPane);
		_scrollPane.getHorizontalScrollBar().setUnitIncrement(UNIT_INCREMENT);
		_scrollPane.getVerticalScrollBar().setUnitIncrement(UNIT_INCREMENT);

		populateToolBar();
	}

	/**
	 * Implementation method for the IPlanningTool interface.
	 *
	 * @param	tool			the tool to add.
	 */
	public void addTool(IPlanTool tool, String actionKey) {
		// The insert-devices action reuses the button made in populateToolBar and is not added to
		// the plan view as a tool. Every other tool is registered with the view and gets a new
		// toggle button in the palette and in the shared group.
		if (actionKey.equals("planInsertDevices")) {
			_buttonMap.put(tool, _insertMultipleButton);
		} else {
			_planView.addTool(tool);
			AbstractButton button = MenuUtil.createXulToggleToolBarButton(actionKey);
			_buttonGroup.add(button);
			// The palette is a two-column grid with rows set to 0, so buttons fill left to right,
			// two per row; five tools give three rows.
			_palette.add(button);

			_buttonMap.put(tool, button);
		}
	}
	
	/**
	 * Implementation method for the IPlanningTool interface.
	 *
	 */
	public void setSelection(IPlanTool tool, boolean enable) {
		// Selecting a button releases whichever other button in the group was pressed.
		AbstractButton button = (AbstractButton)_buttonMap.get(tool);
		button.setSelected(enable);
	}

	private void jbInit() throws Exception {
		this.setLayout(_mainLayout);
		_palette.setLayout(_paletteLayout);
		_paletteLayout.setHgap(0);
		_paletteLayout.setVgap(0);
		_paletteLayout.setColumns(2);
		_paletteLayout.setRows(0);
		_toolPanel.setLayout(_toolPanelLayout);
		_toolPanelLayout.setHgap(4);
		_motherPalette.setLayout(_motherPaletteLayout);
		_motherPaletteLayout.setHgap(4);
		_motherPaletteLayout.setVgap(0);
		_motherPalette.add(_palette, null);
		_toolPanel.add(_motherPalette, BorderLayout.CENTER);
		this.add(_toolPanel, BorderLayout.EAST);
		this.add(_scrollPane, BorderLayout.CENTER);
		_scrollPane.getViewport().add(_planView, null);
		this.setBorder(BorderFactory.createEmptyBorder(10,0,0,0));
	}

	private void populateToolBar() {		
		// The insert button sits alone above the palette, padded by 4 on each side, but it belongs
		// to the same ButtonGroup as the palette buttons.
		_insertMultipleButton = MenuUtil.createXulToggleToolBarButton("planInsertDevices");
		_insertMultipleButton.setText(rm.getString("action.planInsertDevices.buttonText"));
		_buttonGroup.add(_insertMultipleButton);
		
		JPanel spacerPanel = new JPanel();
		spacerPanel.setLayout(new BorderLayout(0,0));
		spacerPanel.setBorder(BorderFactory.createEmptyBorder(0,4,0,4));
		spacerPanel.add(_insertMultipleButton, BorderLayout.NORTH);
		_toolPanel.add(spacerPanel, BorderLayout.NORTH);

		// The hidden toggle is in the group but is never added to a panel;
		// setInvisibleToggle(true) selects it, which releases every visible tool button.
		_buttonGroup.add(_invisibleToggle);
	}

	public void setInvisibleToggle(boolean state) {
		_invisibleToggle.setSelected(state);
	}

	public static void centerFrame(JFrame frame) {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = frame.getSize();
		if (frameSize.height > screenSize.height) {
			frameSize.height = screenSize.height;
		}
		if (frameSize.width > screenSize.width) {
			frameSize.width = screenSize.width;
		}
		// The clamped size is then centred: an 800x600 frame on a 1280x1024 screen goes to (240,
		// 212), and a frame wider or taller than the screen is placed at 0 on that axis.
		frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
	}

	/**
	 * Standalone demo frame. DISPOSE_ON_CLOSE makes closing the window fire windowClosed, which
	 * exits the JVM.
	 */
	public static void main(String[] args) {
		JFrame f = new JFrame("Planning Tool");
		f.getContentPane().add(new PlanningTool(), BorderLayout.CENTER);
		f.pack();
		f.setSize(800, 600);
		PlanningTool.centerFrame(f);
		f.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				System.exit(0);
			}
		});
		f.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		f.show();
	}

    

}
