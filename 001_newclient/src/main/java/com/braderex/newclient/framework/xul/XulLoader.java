/*
 * Parses xul XML, read from a stream the manager opens or from in-memory strings, into a tree of
 * definition nodes. createElements walks the DOM depth-first and maps each element name to a
 * definition object. It attaches that object to its parent through add and collects every window,
 * dialog, message dialog and view into a flat list that is returned to the caller. The xul root
 * node is never added to a parent; its add forwards top-level children to the manager, and named
 * and/or predicates are registered with the manager as they are built. Load failures are logged,
 * and whatever nodes were collected before the failure are still returned.
 */
package com.braderex.newclient.framework.xul;

import com.braderex.newclient.framework.xul.predicate.AndDef;
import com.braderex.newclient.framework.xul.predicate.EqualDef;
import com.braderex.newclient.framework.xul.predicate.GreaterThanDef;
import com.braderex.newclient.framework.xul.predicate.LessThanDef;
import com.braderex.newclient.framework.xul.predicate.NotEqualDef;
import com.braderex.newclient.framework.xul.predicate.OrDef;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Utility class to load xul into the engine. This class parses xul from either a file or a
 * string. The objects are created and returned directly.
 */
public class XulLoader {
	/**
	 * The engine that opens input streams and receives registered predicates. It is also handed to
	 * the xul root, popupset, viewset, broadcasterset and predicateset definitions, which can then
	 * register their children.
	 */
	private XulManager _manager;

	/**
	 * Construct a loader for the specified xul engine instance.
	 * @param manager the xul engine instance
	 */
	public XulLoader(XulManager manager) {
		_manager = manager;
	}

	/**
	 * Load the file as a set of xul definitions.
	 * @param filename the name of the file to load
	 * @return a list of loaded XulNode's
	 */
	public List/*XulNode*/ loadDocumentFile(String filename) {
		// createElements fills this list in place, and it is returned even when parsing fails
		// partway, so a caller may get a partial or empty list.
		List nodes = new ArrayList();
		try {
			if (Xul.isDebugEnabled()) {
				Xul.debug("loading xul file " + filename);
			}
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// setFeature throws ParserConfigurationException when the factory does not support a
			// feature; the catch below turns that into a logged error and an empty result.
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			InputStream in = _manager.getInputStream(filename);
			Document doc;
			try {
				doc = builder.parse(in);
			} finally {
				// The stream is closed even when parsing throws, and the exception still reaches
				// the outer catch.
				in.close();
			}
			Element xul = doc.getDocumentElement();
			// A null parent works only because the xul branch replaces parent with the root node
			// before any add call is made.
			createElements(null, xul, nodes);
			if (Xul.isDebugEnabled()) {
				Xul.debug("xul file " + filename + " successfully loaded");
			}
		} catch (Exception ex) {
			// Nothing propagates to the caller: the stack trace is printed, the failure is
			// reported through Xul.error, and the method returns normally.
			ex.printStackTrace();
			Xul.error("failed to load xul file '" + filename
					+ "': " + ex.toString());
		}
		return nodes;
	}

	/**
	 * Load the string as a set of xul definitions.
	 * @param strings a list of strings which each contain xul definitions
	 * @return a list of loaded XulNode's
	 */
	public List/*XulNode*/ loadDocumentStrings(List/*String*/ strings) {
		List nodes = new ArrayList();
		try {
			if (Xul.isDebugEnabled()) {
				Xul.debug("begin loading xul document strings...");
			}
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// Each string is parsed as its own document with the shared builder, and all nodes
			// accumulate in one list. An exception ends the loop, so later strings are skipped
			// while nodes from earlier strings are kept.
			Iterator i = strings.iterator();
			while (i.hasNext()) {
				Document doc = builder.parse(new InputSource(new StringReader(
						i.next().toString())));
				Element xul = doc.getDocumentElement();
				createElements(null, xul, nodes);
			}
			if (Xul.isDebugEnabled()) {
				Xul.debug("end loading xul document strings.");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Xul.error("failed to load xul input stream: " + ex.toString());
		}
		return nodes;
	}

	/**
	 * Builds one definition for this element, attaches it to parent and then recurses into its
	 * element children. The top list gathers windows, dialogs, message dialogs and views wherever
	 * they appear in the tree.
	 */
	protected void createElements(XulNode parent, Element element, List/*XulNode*/ top) {
		XulNode child = null;
		String nodeName = element.getNodeName();
		if (nodeName.equals("xul")) {
			// The root becomes the parent of its children directly, so each top-level child is
			// passed to XulDef.add and from there to the manager.
			child = new XulDef(element, _manager);
			parent = child;
		} else if (nodeName.equals("window")) {
			child = new WindowDef(element);
			// Collected into the top list at any depth, so a view nested under a viewset is
			// returned as well as attached to its parent.
			top.add(child);
		} else if (nodeName.equals("dialog")) {
			child = new DialogDef(element);
			top.add(child);
		} else if (nodeName.equals("messagedialog")) {
			child = new MessageDialogDef(element);
			top.add(child);
		} else if (nodeName.equals("view")) {
			child = new ViewDef(element);
			top.add(child);
		} else if (nodeName.equals("toolbar")) {
			child = new ToolBarDef(element);
		} else if (nodeName.equals("menubar")) {
			child = new MenuBarDef(element);
		} else if (nodeName.equals("menu")) {
			child = new MenuDef(element);
		} else if (nodeName.equals("menupopup")) {
			child = new MenuPopupDef(element);
		} else if (nodeName.equals("popup")) {
			child = new PopupDef(element);
		} else if (nodeName.equals("popupset")) {
			child = new PopupSetDef(element, _manager);
		} else if (nodeName.equals("viewset")) {
			child = new ViewSetDef(element, _manager);
		} else if (nodeName.equals("viewref")) {
			child = new ViewRef(element);
		} else if (nodeName.equals("panel")) {
			child = new PanelDef(element);
		} else if (nodeName.equals("component")) {
			child = new AbstractComponentDef(element);
		} else if (nodeName.equals("table")) {
			child = new TableDef(element);
		} else if (nodeName.equals("gridbagtable")) {
			child = new GridBagTableDef(element);
		} else if (nodeName.equals("column")) {
			child = new TableColumnDef(element);
		} else if (nodeName.equals("header")) {
			child = new TableColumnHeaderDef(element);
		} else if (nodeName.equals("row")) {
			child = new TableRowDef(element);
		} else if (nodeName.equals("cell")) {
			child = new TableCellDef(element);
		} else if (nodeName.equals("data")) {
			child = new DataDef(element);
		} else if (nodeName.equals("item")) {
			child = new ItemDef(element);
		} else if (nodeName.equals("broadcasterset")) {
			child = new BroadcasterSetDef(element, _manager);
		} else if (nodeName.equals("broadcaster")) {
			child = new BroadcasterDef(element);
		} else if (nodeName.equals("command")) {
			// This is the only definition here that receives its parent at construction, before
			// the add call below attaches it.
			child = new CommandDef(element, parent);
		} else if (nodeName.equals("predicateset")) {
			child = new PredicateSetDef(element, _manager);
		} else if (nodeName.equals("predicate")) {
			child = new PredicateDef(element);
		} else if (nodeName.equals("and")) {
			child = new AndDef(element);
			// Only and/or predicates whose id is something other than the literal anonymous are
			// registered with the manager here; eq, ne, gt and lt nodes never are.
			if (!child.getId().equals("anonymous")) {
				_manager.addNode(child);
			}
		} else if (nodeName.equals("or")) {
			child = new OrDef(element);
			if (!child.getId().equals("anonymous")) {
				_manager.addNode(child);
			}
		} else if (nodeName.equals("eq")) {
			child = new EqualDef(element);
		} else if (nodeName.equals("ne")) {
			child = new NotEqualDef(element);
		} else if (nodeName.equals("gt")) {
			child = new GreaterThanDef(element);
		} else if (nodeName.equals("lt")) {
			child = new LessThanDef(element);
		} else if (nodeName.equals("controller")) {
			child = new ControllerDef(element);
		} else if (nodeName.equals("menuitem")) {
			child = new MenuItemDef(element);
		} else if (nodeName.equals("menuref")) {
			child = new MenuRef(element);
		} else if (nodeName.equals("toolbarbutton")) {
			child = new ToolBarButtonDef(element);
		} else if (nodeName.equals("toolbarseparator")) {
			child = new ToolBarSeparatorDef(element);
		} else if (nodeName.equals("glue")) {
			child = new GlueDef(element);
		} else if (nodeName.equals("menuseparator")) {
			child = new MenuSeparatorDef(element);
		} else if (nodeName.equals("label")) {
			child = new LabelDef(element);
		} else if (nodeName.equals("multilabel")) {
			child = new MultiLabelDef(element);
		} else if (nodeName.equals("progressbar")) {
			child = new ProgressBarDef(element);
		} else if (nodeName.equals("button")) {
			child = new ButtonDef(element);
		} else if (nodeName.equals("hyperlink")) {
			child = new HyperlinkDef(element);
		} else if (nodeName.equals("checkbox")) {
			child = new CheckBoxDef(element);
		} else if (nodeName.equals("radiobutton")) {
			child = new RadioButtonDef(element);
		} else if (nodeName.equals("textfield")) {
			child = new TextFieldDef(element);
		} else if (nodeName.equals("textbox")) {
			child = new TextBoxDef(element);
		} else if (nodeName.equals("passwordfield")) {
			child = new PasswordFieldDef(element);
		} else if (nodeName.equals("combobox")) {
			child = new ComboBoxDef(element);
		} else if (nodeName.equals("observes")) {
			child = new ObservesDef(element);
		} else {
			Xul.error("unsupported element '" + nodeName + "' in " + "XulLoader");
			// Returning here drops the unsupported element together with its whole subtree, so
			// none of its descendants are built.
			return;
		}
		// the xul root element becomes the parent without being added anywhere
		if (!nodeName.equals("xul")) {
			// add runs before this child's own subtree is built, so a parent, including the root
			// forwarding to the manager, receives a child that has no descendants yet.
			parent.add(child);
			parent = child;
		}

		NodeList list = element.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			Node n = list.item(i);
			// Text, comments and other non-element nodes, such as whitespace between tags, are
			// skipped.
			if (!(n instanceof Element)) {
				continue;
			}
			createElements(parent, (Element) n, top);
		}
	}
}
