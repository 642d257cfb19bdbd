/*
 * A non-modal zoning editor. The constructor opens a ZoningSession, builds the device model and
 * two ZoneTreeModels on it, lays out the panes and selects a starting fabric, in that order.
 * Fabric choice, tree selections, member type and session events all funnel into updateStates,
 * which re-derives the status text and every button's enabled state. Library edits go straight
 * into the session and reach the server only through applyChanges on OK or Apply. Activation and
 * zoning disable pass through an ActivationDialog and go out at once. dispose detaches the
 * listener and releases the session exactly once.
 */
package com.braderex.newclient.view.zoning;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.coremodel.DomainPort;
import com.braderex.common.coremodel.ICMCollection;
import com.braderex.common.coremodel.IFCNode;
import com.braderex.common.coremodel.IFCPort;
import com.braderex.common.coremodel.IFabric;
import com.braderex.common.coremodel.IKey;
import com.braderex.common.coremodel.IManagedElement;
import com.braderex.common.coremodel.IZone;
import com.braderex.common.coremodel.IZoneSet;
import com.braderex.common.coremodel.MalformedCoreModelNetworkException;
import com.braderex.common.coremodel.ZoneMember;
import com.braderex.common.exception.ZoningException;
import com.braderex.common.gui.GUIUtil;
import com.braderex.common.gui.TreeUtil;
import com.braderex.common.util.IResourceManager;
import com.braderex.newclient.application.BradeRexHelp;
import com.braderex.newclient.common.SANavActionException;
import com.braderex.newclient.session.ISession;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Edits the zone libraries of the fabrics a ZoningSession collected. The fabric's devices (left,
 * hidden with showExistingMembersButton) sit beside its zone sets and zones (right). Zone sets and
 * zones are created, renamed in place and deleted; members are added from the devices by device
 * or by port, or typed in through ZoneMemberDialog. A zone set can be activated and zoning
 * disabled; both go to the server at once. OK and Apply write the library edits.
 */
public class ZoneDialog extends JDialog {
	/**
	 * Static so the static inner classes (MemberTypeRenderer and ZoneTreeCellEditor) can read
	 * resource strings without a dialog instance.
	 */
	private static final IResourceManager rm = CommonResourceManager.getInstance();

	/**
	 * Base labels of new zones and zone sets; a number is appended until the label is unique.
	 * Both are valid zone identifiers.
	 */
	private static final String NEW_ZONE_LABEL = "Zone";
	private static final String NEW_ZONE_SET_LABEL = "ZoneSet";

	/**
	 * Null when the session could not be collected; show() then refuses to open.
	 */
	private ZoningSession zoningSession;
	/**
	 * Set on the first dispose call. It keeps the session from being released twice, and it lets
	 * session callbacks and the label editor skip UI work after teardown.
	 */
	private boolean disposed;
	/**
	 * Held in a field so the same instance that was added in the constructor can be removed in
	 * dispose.
	 */
	private IZoningSessionListener sessionListener = new SessionHandler();
	/**
	 * Shared by the device model and both zone models. It compares the text from getElementLabel,
	 * so tree order matches what is displayed.
	 */
	private Comparator comparator = new LabelComparator();

	/**
	 * Its selected item is the current fabric that nearly every handler reads through
	 * getCurrentFabric. Its items are the session's zone library fabrics.
	 */
	private JComboBox fabricCombo = new JComboBox();
	private JLabel statusLabel = new JLabel();
	private JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
	private AbstractButton showExistingMembersButton = new JToggleButton();
	/**
	 * The divider position saved when the devices pane is collapsed. -1 means nothing is saved
	 * yet, and ShowExistingMembersHandler treats any value of 1 or less as unsaved.
	 */
	private int lastDividerLocation = -1;

	/**
	 * One tree covering all fabrics: the root's children hold fabrics, and device and port rows
	 * lie below them. expandCurrentFabric and getSelectedPorts rely on this shape.
	 */
	private DeviceTreeTableModel deviceModel;
	private JTree deviceTree;
	private JComboBox memberTypeCombo = new JComboBox();
	private JButton addMembersButton = new JButton();
	private JButton addAddressButton = new JButton();

	/**
	 * Both zone models are ZoneTreeModels; the true or false constructor flag picks the zone-set
	 * view or the zone view. fabricChanged points both of them at the current fabric.
	 */
	private ZoneTreeModel zoneSetModel;
	private JTree zoneSetTree;
	private JButton newZoneSetButton = new JButton();
	private JButton addZonesButton = new JButton();
	private JButton renameZoneSetButton = new JButton();
	private JButton deleteZoneSetButton = new JButton();

	private ZoneTreeModel zoneModel;
	private JTree zoneTree;
	private JButton newZoneButton = new JButton();
	private JButton renameZoneButton = new JButton();
	private JButton deleteZoneButton = new JButton();

	private JButton activateButton = new JButton();
	private JButton disableZoningButton = new JButton();
	private JButton okButton = new JButton();
	private JButton applyButton = new JButton();
	private JButton cancelButton = new JButton();
	private JButton helpButton;

	public ZoneDialog(ISession session) {
		// A null key makes findFabric fall back to the first library fabric.
		this(session, null);
	}

	/**
	 * @param fabricKey  key of the fabric (or of a switch in it) to show first; null or an unknown
	 *                   key shows the first fabric.
	 */
	public ZoneDialog(ISession session, IKey fabricKey) {
		// No owner frame, and false makes the dialog non-modal, so the main window stays usable
		// while zoning.
		super((Frame) null, rm.getString("zoneDialog.title"), false);
		// Closing the window calls the overridden dispose, so the session listener is removed and
		// the session released on every way out.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		try {
			// If collection fails, the error is shown and the constructor stops here.
			// zoningSession stays null, no models or components are built, and show() then
			// disposes instead of opening.
			zoningSession = new ZoningSession(session);
		} catch (SANavActionException ex) {
			showError(ex.getMessage());
			return;
		}
		zoningSession.addZoneListener(sessionListener);

		// findFabric reads zoningSession, so it must run after the session exists.
		IFabric firstFabric = findFabric(session, fabricKey);
		deviceModel = new DeviceTreeTableModel(zoningSession, comparator);
		zoneSetModel = new ZoneTreeModel(zoningSession, firstFabric, true, comparator);
		zoneModel = new ZoneTreeModel(zoningSession, firstFabric, false, comparator);
		// jbInit wraps the three models in trees, so the models must be built first.
		jbInit();

		// A DefaultComboBoxModel built from a non-empty array already selects its first element,
		// which covers a null or unmatched fabricKey.
		DefaultComboBoxModel fabrics = new DefaultComboBoxModel(zoningSession.getZoneLibraryFabrics().toArray());
		fabricCombo.setModel(fabrics);
		if (firstFabric != null)
			fabricCombo.setSelectedItem(firstFabric);
		// The listener is added only after the initial selection, so setSelectedItem does not fire
		// fabricChanged before fabricChanged is called explicitly below.
		fabricCombo.addActionListener(new FabricHandler());

		addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e) {
				// Once laid out, the toggle reports whether the devices pane has real width (more
				// than 1 pixel), so its state matches what the divider actually shows.
				showExistingMembersButton.setSelected(splitPane.getLeftComponent().getWidth()>1);
			}
		});

		// Run before pack so the member-type combo and button states are in place when the window
		// is sized.
		fabricChanged();
		pack();
		setLocationRelativeTo(null);
	}

	/**
	 * Does not open when the zoning session could not be collected.
	 */
	public void show() {
		// The constructor stopped early, so the dialog has no content to show.
		if (zoningSession == null) {
			dispose();
			return;
		}
		super.show();
	}

	/**
	 * Stops listening to the session and releases it. Edits not applied are dropped.
	 */
	public void dispose() {
		// dispose may be reached more than once: Cancel, OK, the window close, and show()'s
		// refusal all call it. Only the first call releases the session; each call still disposes
		// the window.
		if (!disposed) {
			disposed = true;
			if (zoningSession != null) {
				zoningSession.removeZoneListener(sessionListener);
				zoningSession.dispose();
			}
		}
		super.dispose();
	}

	public IFabric getCurrentFabric() {
		// Null when the session has no zone library fabrics, which makes every editing button
		// disabled in updateStates.
		return (IFabric) fabricCombo.getSelectedItem();
	}

	/**
	 * The text shown for a fabric, device, port, zone set, zone or zone member.
	 */
	public String getElementLabel(Object element) {
		// The specific element checks come before the general IManagedElement one, so that one
		// only labels elements matching none of the earlier types.
		if (element instanceof IZone)
			return MEUtil.getZoneLabel((IZone) element);
		if (element instanceof IZoneSet)
			return MEUtil.getZoneSetLabel((IZoneSet) element);
		if (element instanceof IFabric)
			return MEUtil.getFabricLabel((IFabric) element);
		if (element instanceof IFCPort)
			return MEUtil.getPortLabel((IFCPort) element);
		if (element instanceof IManagedElement)
			return MEUtil.getMELabel((IManagedElement) element);
		if (element instanceof ZoneMember)
			return getMemberLabel((ZoneMember) element);
		return element == null ? "" : element.toString();
	}

	// --------------------------------------------------------------------
	// private methods
	// --------------------------------------------------------------------

	/**
	 * A member reads as its WWN, "domain,port" or hex fabric address, followed by the device it
	 * names when the session knows it.
	 */
	private String getMemberLabel(ZoneMember member) {
		String text;
		// Exactly one address form is used, in this precedence. For example, domain 1 and port 4
		// reads as "1,4".
		if (member.isWWN()) {
			text = member.getWWN();
		} else if (member.isDomainPort()) {
			DomainPort dp = member.getDomainPort();
			text = dp.getDomain() + "," + dp.getPort();
		} else if (member.isFabricAddress()) {
			text = String.valueOf(member.getFabricAddress().toHexString());
		} else {
			text = member.toString();
		}
		// The device suffix is only added when a fabric is current and the lookup yields a managed
		// element with a non-empty label; otherwise the bare address remains.
		IFabric fabric = getCurrentFabric();
		if (fabric != null) {
			Object node = zoningSession.getNode(fabric, member, true);
			String nodeLabel = node instanceof IManagedElement ? MEUtil.getMELabel((IManagedElement) node) : "";
			if (nodeLabel.length() > 0)
				text += " - " + nodeLabel;
		}
		return text;
	}

	/**
	 * The zone library copy of the fabric whose key is given (a switch's key gives its ports'
	 * fabric), matched by fabric name; else the first fabric, or null when there is none.
	 */
	private IFabric findFabric(ISession session, IKey fabricKey) {
		List fabrics = zoningSession.getZoneLibraryFabrics();
		if (fabricKey != null) {
			Object element = session.getMEService().getManagedElement(fabricKey);
			// Only a node (such as a switch) is searched through its ports; any other element gets
			// an empty array, so the loop is skipped and the element is tested as-is.
			IFCPort[] ports = element instanceof IFCNode ? ((IFCNode) element).getPorts() : new IFCPort[0];
			// The loop condition stops at the first port that reports a fabric, because element
			// then becomes an IFabric.
			for (int i = 0; i < ports.length && !(element instanceof IFabric); i++) {
				if (ports[i].getFabric() != null)
					element = ports[i].getFabric();
			}
			// The library holds its own fabric objects, so the match is by fabric name rather than
			// identity. A null name never matches and falls through to the first fabric.
			if (element instanceof IFabric) {
				String name = ((IFabric) element).getFabricName();
				for (Iterator it = fabrics.iterator(); it.hasNext(); ) {
					IFabric fabric = (IFabric) it.next();
					if (name != null && name.equals(fabric.getFabricName()))
						return fabric;
				}
			}
		}
		return fabrics.isEmpty() ? null : (IFabric) fabrics.get(0);
	}

	private void fabricChanged() {
		IFabric fabric = getCurrentFabric();
		// Both zone trees are switched before the member types are rebuilt, so updateStates at the
		// end sees trees for the new fabric.
		zoneSetModel.setFabric(fabric);
		zoneModel.setFabric(fabric);

		// Only member types the fabric supports are offered; the first one is used.
		DefaultComboBoxModel types = new DefaultComboBoxModel();
		if (fabric != null) {
			Set supported = zoningSession.getSupportedMemberTypes(fabric);
			// Types keep the ZoneMemberType.ALL_TYPES order and are filtered by what the fabric
			// supports. With no fabric the list stays empty.
			for (Iterator it = ZoneMemberType.ALL_TYPES.iterator(); it.hasNext(); ) {
				Object type = it.next();
				if (supported.contains(type))
					types.addElement(type);
			}
		}
		memberTypeCombo.setModel(types);
		// The device model is set directly to the first type, which is the one a fresh
		// DefaultComboBoxModel shows as selected. With no types the device model keeps its
		// previous type, and Add Members stays disabled because the combo has no selection.
		if (types.getSize() > 0)
			deviceModel.setMemberType((ZoneMemberType) types.getElementAt(0));
		expandCurrentFabric();
		updateStates();
	}

	/**
	 * Shows the devices of the current fabric expanded.
	 */
	private void expandCurrentFabric() {
		IFabric fabric = getCurrentFabric();
		if (fabric != null) {
			Object root = deviceModel.getRoot();
			// Each child of the root wraps one fabric. The one whose user object equals the
			// current fabric is expanded and scrolled into view; the others keep their state.
			for (int i = 0; i < deviceModel.getChildCount(root); i++) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) deviceModel.getChild(root, i);
				if (fabric.equals(node.getUserObject())) {
					TreePath path = new TreePath(new Object[] {root, node});
					deviceTree.expandPath(path);
					deviceTree.scrollPathToVisible(path);
				}
			}
		}
	}

	/**
	 * Status text and button states follow the current fabric and the tree selections. A fabric
	 * run by an application is shown read-only, because applyChanges does not write it.
	 */
	private void updateStates() {
		IFabric fabric = getCurrentFabric();
		// editable is false with no fabric or with an application-run fabric. zoneCapable builds
		// on editable, so Activate and Disable Zoning also need an editable fabric.
		boolean editable = fabric != null && zoningSession.getApplication(fabric) == null;
		boolean zoneCapable = editable && zoningSession.isZoneCapable(fabric);

		String status = "";
		if (fabric != null) {
			// Status precedence: application control, then offline, then not zone capable, then
			// whether the active zone set differs from the discovered one.
			if (zoningSession.getApplication(fabric) != null)
				status = rm.getString("zoneDialog.status.application") + " "
						+ MEUtil.getApplicationLabel(zoningSession.getApplication(fabric));
			else if (!zoningSession.isOnline(fabric))
				status = rm.getString("zoneDialog.status.offline");
			else if (!zoningSession.isZoneCapable(fabric))
				status = rm.getString("zoneDialog.status.notZoneCapable");
			else if (zoningSession.isActiveDifferentFromDiscovered(fabric))
				status = rm.getString("zoneDialog.status.activeDifferent");
			else
				status = rm.getString("zoneDialog.status.activeSame");
		}
		statusLabel.setText(status);
		statusLabel.setForeground(fabric != null && !zoningSession.isOnline(fabric)
				? UIManager.getColor("zoneDialog.offlineTextColor") : UIManager.getColor("Label.foreground"));

		List zoneSets = getSelected(zoneSetTree, IZoneSet.class);
		List zones = getSelected(zoneTree, IZone.class);
		// Activation needs exactly one selected row, and that row must be a zone set. A second
		// set, or a zone row selected under a set, disables it.
		boolean oneSetSelected = zoneSets.size() == 1 && zoneSetTree.getSelectionCount() == 1;
		newZoneSetButton.setEnabled(editable);
		newZoneButton.setEnabled(editable);
		// Add Zones needs at least one zone set selected on the left tree and at least one zone on
		// the right.
		addZonesButton.setEnabled(editable && zoneSets.size() > 0 && zones.size() > 0);
		renameZoneSetButton.setEnabled(editable && isRenamable(zoneSetTree));
		renameZoneButton.setEnabled(editable && isRenamable(zoneTree));
		deleteZoneSetButton.setEnabled(editable && zoneSetTree.getSelectionCount() > 0);
		deleteZoneButton.setEnabled(editable && zoneTree.getSelectionCount() > 0);
		// Adding by device needs a target zone, at least one device row and a chosen member type.
		// Adding by address needs only a zone.
		addMembersButton.setEnabled(editable && zones.size() > 0 && deviceTree.getSelectionCount() > 0
				&& memberTypeCombo.getSelectedItem() != null);
		addAddressButton.setEnabled(editable && zones.size() > 0);
		memberTypeCombo.setEnabled(editable);
		activateButton.setEnabled(zoneCapable && oneSetSelected);
		disableZoningButton.setEnabled(zoneCapable);
		// Tree editability follows the same editable flag, so application-run or missing fabrics
		// cannot be renamed in place either.
		zoneSetTree.setEditable(editable);
		zoneTree.setEditable(editable);
	}

	private boolean isRenamable(JTree tree) {
		TreePath path = tree.getSelectionPath();
		// The count check runs first, so an empty selection never reaches the path dereference.
		// Only zones and zone sets (ICMCollection) can be renamed.
		return tree.getSelectionCount() == 1 && path.getLastPathComponent() instanceof ICMCollection;
	}

	/**
	 * The selected nodes of the tree that are of the given type, in selection order.
	 */
	private List getSelected(JTree tree, Class type) {
		List result = new ArrayList();
		TreePath[] paths = tree.getSelectionPaths();
		// getSelectionPaths returns null with no selection, which gives an empty list.
		for (int i = 0; paths != null && i < paths.length; i++) {
			Object node = paths[i].getLastPathComponent();
			// A node can appear under several parents; for example, one zone selected under two
			// zone sets is listed once.
			if (type.isInstance(node) && !result.contains(node))
				result.add(node);
		}
		return result;
	}

	/**
	 * The ports named by the selected device rows of the current fabric: a port row gives its
	 * port, a device row every zoneable port it has in the fabric.
	 */
	private List getSelectedPorts() {
		List ports = new ArrayList();
		IFabric fabric = getCurrentFabric();
		TreePath[] paths = deviceTree.getSelectionPaths();
		for (int i = 0; paths != null && i < paths.length; i++) {
			// Paths of fewer than 3 components are fabric rows, which name no device or port and
			// add nothing.
			if (paths[i].getPathCount() < 3)
				continue;
			Object pathFabric = ((DefaultMutableTreeNode) paths[i].getPathComponent(1)).getUserObject();
			// Rows under other fabrics are ignored even when selected.
			if (!pathFabric.equals(fabric))
				continue;
			Object value = ((DefaultMutableTreeNode) paths[i].getLastPathComponent()).getUserObject();
			Collection candidates;
			// A port row yields just itself. Any other row is taken as a device, and the session
			// supplies its zoneable ports in this fabric.
			if (value instanceof IFCPort)
				candidates = Collections.singletonList(value);
			else
				candidates = zoningSession.getZoneablePorts(fabric, (IFCNode) value);
			for (Iterator it = candidates.iterator(); it.hasNext(); ) {
				Object port = it.next();
				// Order is kept and repeats are dropped. For example, selecting a device and one
				// of its own port rows gives that port once.
				if (!ports.contains(port))
					ports.add(port);
			}
		}
		return ports;
	}

	/**
	 * Zone set and zone labels must differ in more than case within a library before the library
	 * is written or a zone set is activated.
	 */
	private boolean checkDuplicateLabels(Collection fabrics) {
		for (Iterator it = fabrics.iterator(); it.hasNext(); ) {
			IFabric fabric = (IFabric) it.next();
			// Fabrics are checked in order, and the first one with clashing labels stops the check
			// and lists each clashing element on its own line.
			Set duplicates = zoningSession.getElementsWithDuplicateLabels(fabric);
			if (!duplicates.isEmpty()) {
				StringBuffer labels = new StringBuffer();
				for (Iterator dit = duplicates.iterator(); dit.hasNext(); ) {
					labels.append("\n").append(getElementLabel(dit.next()));
				}
				showError(rm.getString("zoneDialog.duplicateLabels") + " "
						+ MEUtil.getFabricLabel(fabric) + labels);
				return false;
			}
		}
		return true;
	}

	private boolean applyChanges() {
		// All library fabrics are checked before anything is written, so one clash blocks every
		// fabric's write.
		if (!checkDuplicateLabels(zoningSession.getZoneLibraryFabrics()))
			return false;
		try {
			// A MalformedCoreModelNetworkException is reported and false returned, which keeps OK
			// from closing the dialog.
			zoningSession.applyChanges();
			return true;
		} catch (MalformedCoreModelNetworkException ex) {
			showError(ex.getMessage());
			return false;
		}
	}

	/**
	 * Selects the new element and opens its label for editing, so the user names it in place.
	 */
	private void editNewElement(final JTree tree, final Object element) {
		// Deferred until the events already queued have run, so the selection and edit start after
		// the creating action completes. The path assumes the new element is a direct child of the
		// tree's root.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				TreePath path = new TreePath(new Object[] {tree.getModel().getRoot(), element});
				tree.setSelectionPath(path);
				tree.scrollPathToVisible(path);
				tree.startEditingAtPath(path);
			}
		});
	}

	private void showError(String message) {
		JOptionPane.showMessageDialog(this, message, rm.getString("common.message.title.text"),
				JOptionPane.ERROR_MESSAGE);
	}

	private boolean confirm(String message) {
		return JOptionPane.showConfirmDialog(this, message, rm.getString("common.message.title.text"),
				JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	}

	private JTree createZoneTree(TreeModel model) {
		JTree tree = new ZoneTree(model);
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		// The same renderer instance is given to the editor, so the edited row keeps the
		// renderer's icon and look.
		DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
		tree.setCellRenderer(renderer);
		tree.setCellEditor(new ZoneTreeCellEditor(this, tree, renderer));
		// Any selection change re-runs updateStates so button states track the tree.
		tree.addTreeSelectionListener(new SelectionHandler());
		return tree;
	}

	private JPanel createButtonColumn(JButton[] buttons) {
		// A single column with 4 pixels between rows gives equal-size buttons. Placing it NORTH in
		// the wrapper keeps them at preferred height at the top rather than stretched.
		JPanel panel = new JPanel(new GridLayout(0, 1, 0, 4));
		for (int i = 0; i < buttons.length; i++)
			panel.add(buttons[i]);
		JPanel wrapper = new JPanel(new BorderLayout());
		wrapper.add(panel, BorderLayout.NORTH);
		wrapper.setBorder(BorderFactory.createEmptyBorder(0, 6, 0, 0));
		return wrapper;
	}

	private JPanel createTitledPanel(String titleKey, Component center, JPanel east) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(rm.getString(titleKey)));
		JScrollPane scrollPane = new JScrollPane(center);
		// Each tree pane asks for 220 by 260 pixels, which sets the dialog's initial size after
		// pack.
		scrollPane.setPreferredSize(new Dimension(220, 260));
		panel.add(scrollPane, BorderLayout.CENTER);
		if (east != null)
			panel.add(east, BorderLayout.EAST);
		return panel;
	}

	private static void setUp(AbstractButton button, String key, ActionListener listener) {
		// The label comes from the resource key, so every button text is localized.
		button.setText(rm.getString(key));
		button.addActionListener(listener);
	}

	private void jbInit() {
		// The device tree gets no cell editor, so its rows are never edited in place. Its renderer
		// adds the port details.
		deviceTree = new ZoneTree(deviceModel);
		deviceTree.setRootVisible(false);
		deviceTree.setShowsRootHandles(true);
		deviceTree.setCellRenderer(new DeviceRenderer());
		deviceTree.addTreeSelectionListener(new SelectionHandler());
		zoneSetTree = createZoneTree(zoneSetModel);
		zoneTree = createZoneTree(zoneModel);
		// The zone tree has two selection listeners: createZoneTree's state updater and this one,
		// which mirrors selected members into the device tree.
		zoneTree.addTreeSelectionListener(new MemberSelectionHandler());

		memberTypeCombo.setRenderer(new MemberTypeRenderer());
		// Changing the type rebuilds device rows, so the handler re-expands the current fabric.
		memberTypeCombo.addActionListener(new MemberTypeHandler());
		fabricCombo.setRenderer(new FabricRenderer());

		setUp(addMembersButton, "zoneDialog.addMembers.text", new AddMembersHandler());
		setUp(addAddressButton, "zoneDialog.addAddress.text", new AddAddressHandler());
		setUp(newZoneSetButton, "zoneDialog.newZoneSet.text", new NewZoneSetHandler());
		setUp(addZonesButton, "zoneDialog.addZones.text", new AddZonesHandler());
		setUp(renameZoneSetButton, "zoneDialog.rename.text", new RenameHandler(zoneSetTree));
		setUp(deleteZoneSetButton, "zoneDialog.delete.text", new DeleteZoneSetsHandler());
		setUp(newZoneButton, "zoneDialog.newZone.text", new NewZoneHandler());
		setUp(renameZoneButton, "zoneDialog.rename.text", new RenameHandler(zoneTree));
		setUp(deleteZoneButton, "zoneDialog.delete.text", new DeleteZonesHandler());
		setUp(activateButton, "zoneDialog.activate.text", new ActivateHandler());
		setUp(disableZoningButton, "zoneDialog.disableZoning.text", new DisableZoningHandler());
		setUp(showExistingMembersButton, "zoneDialog.showExistingMembers.text", new ShowExistingMembersHandler());
		setUp(okButton, "common.message.ok.text", new OKHandler());
		setUp(applyButton, "common.message.apply.text", new ApplyHandler());
		setUp(cancelButton, "common.message.cancel.text", new CancelHandler());
		BradeRexHelp help = BradeRexHelp.getInstance();
		// Without a help instance the plain button has no help topic attached.
		helpButton = help != null ? help.createHelpButton(BradeRexHelp.ZONING_ID) : new JButton();
		helpButton.setText(rm.getString("common.message.help.text"));

		// north: fabric and its status
		JPanel northPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		northPanel.add(new JLabel(rm.getString("zoneDialog.fabric.text")));
		northPanel.add(fabricCombo);
		northPanel.add(statusLabel);

		// left: the fabric's devices
		JPanel typePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		typePanel.add(new JLabel(rm.getString("zoneDialog.memberType.text")));
		typePanel.add(memberTypeCombo);
		JPanel devicePanel = createTitledPanel("zoneDialog.devices.text", deviceTree,
				createButtonColumn(new JButton[] {addMembersButton, addAddressButton}));
		// The type chooser sits above the device tree, in the one BorderLayout slot
		// createTitledPanel leaves free.
		devicePanel.add(typePanel, BorderLayout.NORTH);
		// A zero minimum size lets the split divider go all the way to 0 when the devices pane is
		// hidden.
		devicePanel.setMinimumSize(new Dimension(0, 0));

		// right: the zone library
		JPanel libraryPanel = new JPanel(new GridLayout(1, 2, 6, 0));
		libraryPanel.add(createTitledPanel("zoneDialog.zoneSets.text", zoneSetTree,
				createButtonColumn(new JButton[] {newZoneSetButton, addZonesButton, renameZoneSetButton,
						deleteZoneSetButton, activateButton, disableZoningButton})));
		libraryPanel.add(createTitledPanel("zoneDialog.zones.text", zoneTree,
				createButtonColumn(new JButton[] {newZoneButton, renameZoneButton, deleteZoneButton})));

		splitPane.setLeftComponent(devicePanel);
		splitPane.setRightComponent(libraryPanel);
		// The one-touch arrows move the divider without the toggle, which is why the toggle's
		// state is read from the pane's width when the window opens.
		splitPane.setOneTouchExpandable(true);

		JPanel buttonPanel = new JPanel(new GridLayout(1, 0, 8, 0));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(applyButton);
		buttonPanel.add(helpButton);
		JPanel southPanel = new JPanel(new BorderLayout());
		southPanel.setBorder(BorderFactory.createEmptyBorder(6, 0, 0, 0));
		southPanel.add(showExistingMembersButton, BorderLayout.WEST);
		southPanel.add(buttonPanel, BorderLayout.EAST);

		JPanel contentPanel = new JPanel(new BorderLayout());
		contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		contentPanel.add(northPanel, BorderLayout.NORTH);
		contentPanel.add(splitPane, BorderLayout.CENTER);
		contentPanel.add(southPanel, BorderLayout.SOUTH);
		setContentPane(contentPanel);
		// Enter triggers OK, so a pending tree edit is stopped and the changes applied before
		// closing.
		getRootPane().setDefaultButton(okButton);
		GUIUtil.setCancelButton(this, cancelButton);
	}

	// --------------------------------------------------------------------
	// inner classes
	// --------------------------------------------------------------------

	/**
	 * Shows elements by their labels, in the renderer and in the editor.
	 */
	private class ZoneTree extends JTree {
		ZoneTree(TreeModel model) {
			super(model);
		}

		public String convertValueToText(Object value, boolean selected, boolean expanded,
				boolean leaf, int row, boolean hasFocus) {
			// Device model rows wrap their element in a DefaultMutableTreeNode, while zone model
			// rows are the elements themselves. Unwrapping here labels both the same way.
			if (value instanceof DefaultMutableTreeNode)
				value = ((DefaultMutableTreeNode) value).getUserObject();
			return getElementLabel(value);
		}
	}

	/**
	 * Edits zone and zone set labels in place. The expansion and selection at the start of an
	 * edit are kept, because a rename re-sorts the tree; they are restored once editing ends. A
	 * label the session rejects is reported and opened for editing again.
	 */
	static class ZoneTreeCellEditor extends DefaultTreeCellEditor {
		/**
		 * Per-edit state, captured in getTreeCellEditorComponent and read by the listener added in
		 * the constructor.
		 */
		final ZoneDialog zoneDialog;
		Object zoneOrZoneSet;
		/**
		 * Rejected text to show again when the editor reopens. It is cleared on cancel and once
		 * used.
		 */
		String textToRestore;
		List expandedPaths;
		TreePath[] selectionPaths;

		ZoneTreeCellEditor(ZoneDialog zoneDialog, final JTree tree, DefaultTreeCellRenderer renderer) {
			super(tree, renderer);
			this.zoneDialog = zoneDialog;
			final ZoneTreeCellEditor editor = this;
			addCellEditorListener(new CellEditorListener() {
				public void editingStopped(ChangeEvent e) {
					// The typed text is checked by the session against the current fabric, along
					// with the element's current label.
					String newLabel = (String)editor.getCellEditorValue();
					String existingLabel = editor.zoneDialog.getElementLabel(editor.zoneOrZoneSet);
					final boolean allowed = editor.zoneDialog.zoningSession.isLabelAllowed(editor.zoneDialog.getCurrentFabric(),newLabel,existingLabel);
					if (!allowed && !editor.zoneDialog.disposed) {
						JOptionPane.showMessageDialog(editor.zoneDialog, ZoneDialog.rm.getString("zoneDialog.invalidLabel"),
													  ZoneDialog.rm.getString("common.message.title.text"),
													  JOptionPane.ERROR_MESSAGE);
						// The rejected text is kept so the reopened editor shows what was typed,
						// not the old label.
						editor.textToRestore = newLabel;
					}
					// Restore expansion and selection once editing has finished.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							// restore expanded paths and selection
							TreeUtil.expandPaths(tree, editor.expandedPaths);
							if (editor.selectionPaths != null && editor.selectionPaths.length > 0) {
								tree.setSelectionPaths(editor.selectionPaths);
								tree.scrollPathToVisible(editor.selectionPaths[0]);
							}
							// Only a rejected label reopens the editor. It opens on the first
							// selected path, which is the restored selection.
							if (!allowed) {
								TreePath path = tree.getSelectionPath();
								if (path != null) {
									tree.startEditingAtPath(path);
								}
							}
						}
					});
				}
				public void editingCanceled(ChangeEvent e) {
					// A cancelled edit discards any rejected text, so the next edit starts from
					// the real label.
					editor.textToRestore = null;
				}
			});
		}

		/**
		 * Only zones and zone sets have labels to edit.
		 */
		public boolean isCellEditable(EventObject event) {
			// A mouse event is judged by the row under the pointer, since the click may not be on
			// the selection. Other events use the selected path. DefaultTreeCellEditor's own
			// checks still apply afterwards.
			TreePath path = tree.getSelectionPath();
			if (event instanceof MouseEvent) {
				MouseEvent me = (MouseEvent) event;
				path = tree.getPathForLocation(me.getX(), me.getY());
			}
			return path != null && path.getLastPathComponent() instanceof ICMCollection
					&& super.isCellEditable(event);
		}

		public Component getTreeCellEditorComponent(final JTree tree, Object value, boolean isSelected,
				boolean expanded, boolean leaf, int row) {
			zoneOrZoneSet = value;
			// The snapshot is taken before the editor is installed, so it records the tree as the
			// user left it.
			selectionPaths = tree.getSelectionPaths();
			expandedPaths = new ArrayList();
			Enumeration en = tree.getExpandedDescendants(new TreePath(tree.getModel().getRoot()));
			// getExpandedDescendants may return null when nothing is expanded, which leaves the
			// list empty.
			while (en != null && en.hasMoreElements())
				expandedPaths.add(en.nextElement());
			Component component = super.getTreeCellEditorComponent(tree, value, isSelected, expanded, leaf, row);
			// The editor is first set up from the tree's label text and only then overwritten with
			// the rejected text.
			if (textToRestore != null && editingComponent instanceof JTextField) {
				((JTextField) editingComponent).setText(textToRestore);
				textToRestore = null;
			}
			final Component realComponent = editingComponent;
			if (realComponent != null) {
				// Losing focus commits the edit instead of leaving the editor open, and that
				// commit goes through editingStopped and its label check. The listener removes
				// itself on its first call, so each editing component stops editing once.
				realComponent.addFocusListener(new FocusAdapter() {
					public void focusLost(FocusEvent e) {
						realComponent.removeFocusListener(this);
						tree.stopEditing();
					}
				});
			}
			return component;
		}
	}

	/**
	 * Orders elements by label, ignoring case.
	 */
	private class LabelComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			// Compares the displayed labels, so for example "zoneA" sorts before "ZoneB".
			return String.CASE_INSENSITIVE_ORDER.compare(getElementLabel(o1), getElementLabel(o2));
		}
	}

	/**
	 * Port rows also show the WWN, fabric address, domain and port columns of the device model.
	 */
	private class DeviceRenderer extends DefaultTreeCellRenderer {
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
				boolean expanded, boolean leaf, int row, boolean hasFocus) {
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			// Only port rows are extended; fabric and device rows keep the plain label.
			if (((DefaultMutableTreeNode) value).getUserObject() instanceof IFCPort) {
				StringBuffer text = new StringBuffer(getText());
				// Column 0 is the row's own label, already shown by the tree, so the extra columns
				// start at 1. Null values are left out, so a port missing, say, a fabric address
				// shows no such entry.
				for (int i = 1; i < deviceModel.getColumnCount(); i++) {
					Object columnValue = deviceModel.getValueAt(value, i);
					if (columnValue != null)
						text.append("   ").append(deviceModel.getColumnName(i)).append(": ").append(columnValue);
				}
				setText(text.toString());
			}
			return this;
		}
	}

	private class FabricRenderer extends DefaultListCellRenderer {
		public Component getListCellRendererComponent(JList list, Object value, int index,
				boolean isSelected, boolean cellHasFocus) {
			// Fabrics are shown by their labels instead of toString.
			return super.getListCellRendererComponent(list, value == null ? "" : getElementLabel(value),
					index, isSelected, cellHasFocus);
		}
	}

	private static class MemberTypeRenderer extends DefaultListCellRenderer {
		public Component getListCellRendererComponent(JList list, Object value, int index,
				boolean isSelected, boolean cellHasFocus) {
			// The type's own localized name is shown, read through the shared resource manager.
			String text = value == null ? "" : ((ZoneMemberType) value).getLocalizedName(rm);
			return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
		}
	}

	/**
	 * Keeps the view in step with the session: status changes and wholesale refreshes.
	 */
	private class SessionHandler extends ZoningSessionAdapter {
		/**
		 * Events arriving after dispose are ignored, since the components may no longer be in use.
		 */
		public void statusChanged(IFabric fabric) {
			if (!disposed)
				updateStates();
		}

		public void theWorldChanged() {
			if (!disposed)
				updateStates();
		}
	}

	private class FabricHandler implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Fired only by user or programmatic selection changes made after the constructor
			// finished its setup.
			fabricChanged();
		}
	}

	private class MemberTypeHandler implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Null when the fabric offers no member types. The device model then keeps its type,
			// but the button states are still refreshed.
			ZoneMemberType type = (ZoneMemberType) memberTypeCombo.getSelectedItem();
			if (type != null) {
				deviceModel.setMemberType(type);
				expandCurrentFabric();
			}
			updateStates();
		}
	}

	private class SelectionHandler implements TreeSelectionListener {
		public void valueChanged(TreeSelectionEvent e) {
			updateStates();
		}
	}

	/**
	 * Selecting members shows their ports among the devices, where those rows are built.
	 */
	private class MemberSelectionHandler implements TreeSelectionListener {
		public void valueChanged(TreeSelectionEvent e) {
			IFabric fabric = getCurrentFabric();
			List members = getSelected(zoneTree, ZoneMember.class);
			// Selecting only zones, or nothing, leaves the device selection as it is.
			if (fabric == null || members.isEmpty())
				return;
			List paths = new ArrayList();
			for (Iterator it = members.iterator(); it.hasNext(); ) {
				// Members whose port the session cannot resolve are skipped. One port may yield
				// several paths, and all of them are selected.
				IFCPort port = zoningSession.getPort(fabric, (ZoneMember) it.next());
				if (port != null)
					paths.addAll(deviceModel.getNodePathsFor(port));
			}
			if (!paths.isEmpty()) {
				// This fires the device tree's SelectionHandler, so button states follow the new
				// device selection.
				deviceTree.setSelectionPaths((TreePath[]) paths.toArray(new TreePath[paths.size()]));
				deviceTree.scrollPathToVisible((TreePath) paths.get(0));
			}
		}
	}

	/**
	 * Collapses the devices pane or brings it back at its last width.
	 */
	private class ShowExistingMembersHandler implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// The toggle has already flipped when the action fires, so selected means the pane
			// should now be shown.
			if (showExistingMembersButton.isSelected()) {
				if (lastDividerLocation > 1)
					splitPane.setDividerLocation(lastDividerLocation);
				else
					splitPane.resetToPreferredSizes();
			} else {
				// For example, with the divider at 250 before hiding, showing again returns it to
				// 250.
				lastDividerLocation = splitPane.getDividerLocation();
				splitPane.setDividerLocation(0);
			}
		}
	}

	private class AddMembersHandler implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			List zones = getSelected(zoneTree, IZone.class);
			List ports = getSelectedPorts();
			ZoneMemberType type = (ZoneMemberType) memberTypeCombo.getSelectedItem();
			// A combo with no types, or no resolved ports, makes this a no-op even if the button
			// was enabled.
			if (zones.isEmpty() || ports.isEmpty() || type == null)
				return;
			zoningSession.addZoneMembersByPorts(zones, ports, type);
		}
	}

	/**
	 * Members typed in by domain and port, WWN or fabric address go to the selected zones on OK
	 * and on each Apply.
	 */
	private class AddAddressHandler implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// The target zones are fixed when the dialog opens. A later selection change in the
			// zone tree does not redirect members typed afterwards.
			final List zones = getSelected(zoneTree, IZone.class);
			if (zones.isEmpty())
				return;
			final ZoneMemberDialog dialog = new ZoneMemberDialog(ZoneDialog.this);
			dialog.setApplyHandler(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					// Each apply in the member dialog adds one member to every captured zone.
					zoningSession.addZoneMembers(zones, Collections.singletonList(dialog.getZoneMember()));
				}
			});
			dialog.setVisible(true);
		}
	}

	private class NewZoneSetHandler implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			IFabric fabric = getCurrentFabric();
			// The base label is tried first, then the numbered pattern, against the current
			// fabric's library.
			String label = MEUtil.generateUniqueLabel(zoningSession.getZoneLibrary(fabric),
					NEW_ZONE_SET_LABEL, NEW_ZONE_SET_LABEL + "{0}");
			// The new zone set is created at once in the session and then opened for naming.
			editNewElement(zoneSetTree, zoningSession.createZoneSet(fabric, label));
		}
	}

	private class NewZoneHandler implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			IFabric fabric = getCurrentFabric();
			String label = MEUtil.generateUniqueLabel(zoningSession.getZoneLibrary(fabric),
					NEW_ZONE_LABEL, NEW_ZONE_LABEL + "{0}");
			// Same flow as for zone sets, on the zone tree.
			editNewElement(zoneTree, zoningSession.createZone(fabric, label));
		}
	}

	/**
	 * The zones selected among the zones join each selected zone set.
	 */
	private class AddZonesHandler implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			List zoneSets = getSelected(zoneSetTree, IZoneSet.class);
			List zones = getSelected(zoneTree, IZone.class);
			// Every selected zone joins every selected zone set.
			if (!zoneSets.isEmpty() && !zones.isEmpty())
				zoningSession.addZones(zoneSets, zones);
		}
	}

	private class RenameHandler implements ActionListener {
		private JTree tree;

		RenameHandler(JTree tree) {
			this.tree = tree;
		}

		public void actionPerformed(ActionEvent e) {
			TreePath path = tree.getSelectionPath();
			// updateStates enables this only for a single zone or zone set, so the path names an
			// editable element.
			if (path != null)
				tree.startEditingAtPath(path);
		}
	}

	/**
	 * Selected zone sets are deleted; selected zones under a zone set are only taken out of it.
	 */
	private class DeleteZoneSetsHandler implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			TreePath[] paths = zoneSetTree.getSelectionPaths();
			// With no selection, or when the user declines, nothing changes.
			if (paths == null || !confirm(rm.getString("zoneDialog.confirmDelete")))
				return;
			List zoneSets = getSelected(zoneSetTree, IZoneSet.class);
			for (int i = 0; i < paths.length; i++) {
				Object node = paths[i].getLastPathComponent();
				// A zone row under a set has at least root, set and zone in its path; the
				// component just before the zone is its set. The removal is skipped when that set
				// is being deleted anyway.
				if (node instanceof IZone && paths[i].getPathCount() > 2) {
					IZoneSet zoneSet = (IZoneSet) paths[i].getPathComponent(paths[i].getPathCount() - 2);
					if (!zoneSets.contains(zoneSet))
						zoningSession.removeZones(zoneSet, Collections.singletonList(node));
				}
			}
			// Whole-set deletion comes last, after single zones have been taken out of surviving
			// sets.
			if (!zoneSets.isEmpty())
				zoningSession.deleteZoneSets(zoneSets);
		}
	}

	/**
	 * Selected zones are deleted from the library and its zone sets; selected members are removed
	 * from their zone.
	 */
	private class DeleteZonesHandler implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			TreePath[] paths = zoneTree.getSelectionPaths();
			if (paths == null || !confirm(rm.getString("zoneDialog.confirmDelete")))
				return;
			List zones = getSelected(zoneTree, IZone.class);
			for (int i = 0; i < paths.length; i++) {
				Object node = paths[i].getLastPathComponent();
				// A member row's parent component is its zone. Members of zones being deleted are
				// skipped, since the zone goes entirely.
				if (node instanceof ZoneMember && paths[i].getPathCount() > 2) {
					IZone zone = (IZone) paths[i].getPathComponent(paths[i].getPathCount() - 2);
					if (!zones.contains(zone))
						zoningSession.removeZoneMembers(zone, Collections.singletonList(node));
				}
			}
			// Zone deletion comes after the member removals, matching the zone set handler's
			// order.
			if (!zones.isEmpty())
				zoningSession.deleteZones(zones);
		}
	}

	/**
	 * Shows what activation changes against the discovered active zone set, then activates the
	 * selected zone set on the fabric.
	 */
	private class ActivateHandler implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			IFabric fabric = getCurrentFabric();
			List zoneSets = getSelected(zoneSetTree, IZoneSet.class);
			// Only the current fabric is checked for label clashes, since activation affects only
			// this fabric.
			if (fabric == null || zoneSets.size() != 1
					|| !checkDuplicateLabels(Collections.singletonList(fabric)))
				return;
			IZoneSet zoneSet = (IZoneSet) zoneSets.get(0);
			// The dialog compares the discovered active zone set with the chosen one, and offers
			// the default zone option based on the fabric's capability and current setting.
			ActivationDialog dialog = new ActivationDialog(ZoneDialog.this,
					zoningSession.getDiscoveredActiveZoneSet(fabric), zoneSet,
					zoningSession.isDefaultZoneCapable(fabric), fabric.isDefaultZoneEnabled());
			dialog.setVisible(true);
			// Any result other than OK leaves the fabric untouched.
			if (dialog.getResult() != JOptionPane.OK_OPTION)
				return;
			try {
				// Activation goes to the server now, independent of OK or Apply. Each of the three
				// failure kinds is reported with its message.
				zoningSession.activateZoneSet(fabric, zoneSet, dialog.getEnableDefaultZone());
			} catch (ZoningException ex) {
				showError(ex.getMessage());
			} catch (SANavActionException ex) {
				showError(ex.getMessage());
			} catch (MalformedCoreModelNetworkException ex) {
				showError(ex.getMessage());
			}
		}
	}

	/**
	 * Shows the discovered active zone set against none, then disables zoning on the fabric.
	 */
	private class DisableZoningHandler implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			IFabric fabric = getCurrentFabric();
			if (fabric == null)
				return;
			// Null as the target zone set means the comparison shows everything currently active
			// going away.
			ActivationDialog dialog = new ActivationDialog(ZoneDialog.this,
					zoningSession.getDiscoveredActiveZoneSet(fabric), null,
					zoningSession.isDefaultZoneCapable(fabric), fabric.isDefaultZoneEnabled());
			dialog.setVisible(true);
			if (dialog.getResult() != JOptionPane.OK_OPTION)
				return;
			try {
				// Sent at once, like activation, carrying the default zone choice from the dialog.
				zoningSession.disableZoning(fabric, dialog.getEnableDefaultZone());
			} catch (ZoningException ex) {
				showError(ex.getMessage());
			} catch (SANavActionException ex) {
				showError(ex.getMessage());
			} catch (MalformedCoreModelNetworkException ex) {
				showError(ex.getMessage());
			}
		}
	}

	private class OKHandler implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Pending label edits are stopped first, so their label checks run before the library
			// is written.
			if (zoneSetTree.isEditing())
				zoneSetTree.stopEditing();
			if (zoneTree.isEditing())
				zoneTree.stopEditing();
			// On failure the dialog stays open with its edits, so the user can correct the labels
			// and retry.
			if (applyChanges())
				dispose();
		}
	}

	private class ApplyHandler implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Writes the library edits and keeps the dialog open, whether or not the write
			// succeeded.
			applyChanges();
		}
	}

	private class CancelHandler implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Closes without writing, through the same dispose path as the window close.
			dispose();
		}
	}
}
