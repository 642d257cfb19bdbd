/*
 * A modal properties dialog that shows the properties of one device or port, lets the user edit
 * the writable ones and hands the edited collection back. initView stores its inputs and builds
 * either a device view (a property form, plus port, LUN and custom tables) or a port-only view
 * (port panel, plus a LUN tab). Each shown property gets a text-like component kept in a
 * name-to-component map. ddxDataToControls and ddxControlsToData copy values through that map
 * between the collections and the widgets. apply copies the controls back, validates, and may set
 * one extra property. Minimum dialog size can be saved to and restored from a Properties object.
 */
package com.braderex.newclient.view.properties;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.debug.Debug;
import com.braderex.common.gui.FormLayout;
import com.braderex.common.gui.GUIPropertiesUtil;
import com.braderex.common.gui.GUIUtil;
import com.braderex.common.gui.IListTableRow;
import com.braderex.common.gui.ListTable;
import com.braderex.common.gui.ListTableModel;
import com.braderex.common.gui.component.ITextLikeComponent;
import com.braderex.common.gui.component.TextLikeJComboBox;
import com.braderex.common.gui.component.TextLikeJTextField;
import com.braderex.common.gui.plaf.SeparatorComboBoxClasses;
import com.braderex.common.sanutil.DeviceTypes;
import com.braderex.common.sanutil.IPropertyCollection;
import com.braderex.common.sanutil.PropertyCollection;
import com.braderex.common.sanutil.PropertyNames;
import com.braderex.common.util.CollectionsUtil;
import com.braderex.common.util.ConnexStringTokenizer;
import com.braderex.common.util.IResourceManager;
import com.braderex.common.util.StringUtil;
import com.braderex.newclient.application.BradeRexHelp;
import com.braderex.newclient.framework.xul.Xul;
import com.braderex.newclient.framework.xul.dialog.XulDialog;
import com.braderex.newclient.session.ISession;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

public class PropertiesView extends XulDialog implements IPropertiesDialog {
   private static final String HELP_ID = BradeRexHelp.PROPERTIES_DIALOG1_HELP_ID;
   private static final Color FOREGROUND = Color.black;
   private static final int _MAX_WIDTH = 520;
   private static final int MINIMUM_DIALOG_WIDTH = 280;
   private static final char _CUSTOM_PROPERTY_PREFIX = '#';
   private static final String _CUSTOM_PROPERTY_PREFIX_LOOKUP = "custom_property";
   private static final char _CUSTOM_PROPERTY_SEPARATOR = '.';
   /**
    * Static, so it is shared by every instance; each constructor call overwrites it with the
    * common tab names, as it does _propNames.
    */
   private static String[] _props = null;
   private static List _propNames;
   private static IResourceManager rm;
   /**
    * The collection passed to initView; custom-prefix scanning reads it directly rather than the
    * edited copy.
    */
   IPropertyCollection _propertyCollection;
   /**
    * Slot 0 holds the collection the form edits (a clone unless in planning mode) and slot 1 the
    * collection as passed in; ddxDataToControls fills controls from both.
    */
   private IPropertyCollection[] _pc;
   private IPropertyCollection _pcOrigin;
   /**
    * The discovered device type as a display string, set while building the DeviceType row and
    * used by RevertTypeListener to restore the combo.
    */
   private String _discoveredType;
   /**
    * Numeric device type that decides which property names the form shows; it is re-derived from
    * DeviceTypeOrig when the DeviceType combo is built.
    */
   private int _deviceType;
   private JCheckBox _typeCheckBox;
   private TextLikeJComboBox _deviceTypeComboBox;
   private Object _key;
   private boolean _isPlanningTool;
   private boolean _deviceTypeEditable;
   private boolean _browseOnlyMode;
   private boolean _portView;
   private ListTable _lunTable;
   private ListTableModel _lunTableModel;
   /**
    * Maps each shown property name to its ITextLikeComponent; filled by setPropertyCollection and
    * read by both ddx methods, so the form must be built before either runs.
    */
   private Map _textCompMap;
   private ISession _session;
   private JPanel _portPanel;
   /**
    * Set when a LUN tab is added; it picks the key suffix under which the dialog's minimum size is
    * stored.
    */
   private boolean _lunTabExists;
   private JTabbedPane tp;
   /**
    * Help ids that getHelpKey returns as literals, chosen by the selected tab.
    */
   private static final String PROPERTIES_HELP_KEY = "device.properties.id";
   private static final String PORTS_HELP_KEY = "port.properties.id";
   private static final String LUNS_HELP_KEY = "lun.properties.id";

   public PropertiesView(Frame owner, String title) {
      super(owner, title);
      _pc = new IPropertyCollection[2];
      // Starts as 2925, the same value isUnknownType looks for in DeviceTypeOrig, until initView
      // reads the real type.
      _deviceType = 2925;
      _isPlanningTool = false;
      _deviceTypeEditable = false;
      _browseOnlyMode = false;
      _portView = false;
      _lunTable = null;
      _lunTableModel = null;
      _textCompMap = new HashMap();
      _session = null;
      _portPanel = null;
      _lunTabExists = false;
      tp = null;
      List l = new ArrayList();
      // The common names are copied into a fresh list and wrapped unmodifiable, so any code that
      // adds names must copy the list first.
      _props = PropertyNames.getCommonTabNames();
      CollectionsUtil.copy(l, _props);
      _propNames = Collections.unmodifiableList(l);
   }

   /**
    * Must be called before initView, since initView reads this flag to choose which view to build.
    */
   public void setPortView(boolean portView) {
      _portView = portView;
   }

   /**
    * In port view only the session, key and LUN model matter; the device view also needs a
    * non-null propertyCollection, or nothing is built.
    */
   public void initView(ISession session, Object key, IPropertyCollection propertyCollection, boolean isPlanningTool, boolean deviceTypeEditable, boolean browseOnlyMode) {
      _session = session;
      _key = key;
      _isPlanningTool = isPlanningTool;
      _deviceTypeEditable = deviceTypeEditable;
      _browseOnlyMode = browseOnlyMode;
      _propertyCollection = propertyCollection;
      if (_portView) {
         _initPortView();
      } else {
         _initSNIAPropertyView();
      }

   }

   /**
    * Checks run in a fixed order: planning mode always allows editing; otherwise the editable
    * flag, browse-only mode and the mere presence of a DeviceTypeEditable value (any value) each
    * deny it. Past those, the type is editable if it differs from the discovered type, or the
    * discovered type is a terminal type or 2925. The result is also written back as the DeviceType
    * writable flag. For example, DeviceTypeOrig "2925" and DeviceType "2925" match no earlier
    * check, and the 2925 test makes the type editable.
    */
   private boolean isEditableDeviceType(IPropertyCollection pc) {
      if (_isPlanningTool) {
         return true;
      } else if (!_deviceTypeEditable) {
         return false;
      } else if (_browseOnlyMode) {
         return false;
      } else {
         String editStr = pc.getPropertyValue("DeviceTypeEditable");
         if (editStr != null) {
            return false;
         } else {
            boolean isEditable = false;
            String discoveredType = pc.getPropertyValue("DeviceTypeOrig");
            String changedType = pc.getPropertyValue("DeviceType");
            if (!discoveredType.equals(changedType)) {
               isEditable = true;
            }

            int deviceType = DeviceTypes.getDeviceTypeFromIntString(discoveredType);
            int[] terminalTypes = DeviceTypes.TERMINAL_TYPES;

            for(int i = 0; i < terminalTypes.length; ++i) {
               if (terminalTypes[i] == deviceType) {
                  isEditable = true;
                  break;
               }
            }

            if (deviceType == 2925) {
               isEditable = true;
            }

            pc.setWritable("DeviceType", isEditable);
            return isEditable;
         }
      }
   }

   /**
    * Must be set before initView for a LUN tab to appear; without it _lunTable stays null.
    */
   public void setLunTableModel(ListTableModel listModel) {
      _lunTableModel = listModel;
   }

   private void _initSNIAPropertyView() {
      JPanel pan1 = null;
      JPanel contentPan = new JPanel(new BorderLayout());
      // The LUN table is built first because its presence decides below whether a tabbed pane is
      // needed.
      if (_lunTableModel != null) {
         _lunTable = new LUNTable(_lunTableModel);
      }

      IPropertyCollection pc = null;
      IPropertyCollection pcPort = null;
      IPropertyCollection pcOrigin = null;
      if (_propertyCollection == null) {
         return;
      } else {
         pc = _propertyCollection;
         // In planning mode DeviceType is forced writable on the caller's own collection, which is
         // edited in place rather than cloned.
         if (_isPlanningTool) {
            pc.setWritable("DeviceType", true);
         }

         String deviceTypeStr = pc.getPropertyValue("DeviceType");
         _deviceType = DeviceTypes.getDeviceTypeFromIntString(deviceTypeStr);
         pcPort = pc;
         pcOrigin = pc;
         if (_isPlanningTool) {
            _pc[0] = pc;
            _pcOrigin = pc;
         } else {
            // Outside planning mode the form edits clones, so the caller's collection keeps its
            // values until the caller reads the edited copy.
            _pc[0] = (IPropertyCollection)pc.clone();
            _pcOrigin = (IPropertyCollection)pcOrigin.clone();
         }

         // Builds the form and fills _textCompMap; this must happen before ddxDataToControls at
         // the end of this method.
         pan1 = this.setPropertyCollection(_pc[0], _pcOrigin, 0);
         _pc[1] = pcPort;
         // A port tab exists only outside planning mode and only with a key to look ports up by.
         if (!_isPlanningTool && _key != null) {
            _portPanel = new PortPanel(_session, _key);
            _portPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 12, 15));
         }

         Map customPanels = this._getCustomPanels();
         // A plain properties panel, with no tabs, is used only when there is no port panel, pan1
         // is non-null, no LUN table exists and there are no custom prefixes.
         if (_portPanel != null || pan1 == null || _lunTable != null || customPanels.size() != 0) {
            // Overrides focus so the tab strip itself never takes keyboard focus, leaving focus on
            // the form fields.
            tp = new JTabbedPane() {
               {
                  this.setRequestFocusEnabled(false);
               }

               public boolean isFocusTraversable() {
                  return false;
               }
            };
            // 20 and 31 are the Swing constants for a vertical scroll bar as needed and no
            // horizontal scroll bar, so the form scrolls only vertically.
            JScrollPane sp = new JScrollPane(pan1, 20, 31);
            sp.setBorder(null);
            tp.addTab(rm.getString("propertyDialog.propertiesTabText.text"), sp);
            if (_portPanel != null) {
               tp.addTab(rm.getString("propertyDialog.portTabText.text"), _portPanel);
               int index = tp.indexOfComponent(_portPanel);
               // The port tab is shown but disabled when the port panel reports itself disabled.
               tp.setEnabledAt(index, _portPanel.isEnabled());
            }

            if (_lunTable != null) {
               sp = new JScrollPane(_lunTable);
               sp.setBorder(null);
               tp.addTab(rm.getString("portPropertyDialog.lunsTabText.text"), sp);
               _lunTabExists = true;
            }

            Set prefixes = customPanels.keySet();
            Iterator iter2 = prefixes.iterator();

            while(iter2.hasNext()) {
               String prefix = iter2.next().toString();
               JPanel pan = (JPanel)customPanels.get(prefix);
            }

            contentPan.add(tp, "Center");
         } else {
            contentPan = pan1;
         }

         // Controls are filled only now that every tab's components are registered in
         // _textCompMap.
         this.ddxDataToControls();
         contentPan.setBorder(BorderFactory.createEmptyBorder(0, 0, 12, 0));
         this.setClientContent(contentPan);
      }
   }

   /**
    * The key depends only on the selected tab's index and on the view kind. In the device view
    * index 0 gives device help, 1 port help and 2 LUN help; in the port view 0 gives port help and
    * 1 LUN help. With no tabbed pane, or any other index, it falls back to the view's default key.
    */
   public String getHelpKey() {
      int index;
      if (_portView) {
         if (tp != null) {
            index = tp.getSelectedIndex();
            if (index == 0) {
               return "port.properties.id";
            }

            if (index == 1) {
               return "lun.properties.id";
            }
         }

         return "port.properties.id";
      } else {
         if (tp != null) {
            index = tp.getSelectedIndex();
            if (index == 0) {
               return "device.properties.id";
            }

            if (index == 1) {
               return "port.properties.id";
            }

            if (index == 2) {
               return "lun.properties.id";
            }
         }

         return "device.properties.id";
      }
   }

   /**
    * With no LUN model the port panel itself becomes the dialog content; otherwise port and LUN
    * tabs go into a tabbed pane, in that order.
    */
   private void _initPortView() {
      JPanel contentPan = new JPanel(new BorderLayout());
      if (_lunTableModel != null) {
         _lunTable = new LUNTable(_lunTableModel);
      }

      if (_key != null) {
         _portPanel = new PortPanel(_session, _key);
         _portPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 12, 15));
      }

      if (_lunTable == null) {
         contentPan = _portPanel;
      } else {
         tp = new JTabbedPane() {
            {
               this.setRequestFocusEnabled(false);
            }

            public boolean isFocusTraversable() {
               return false;
            }
         };
         if (_portPanel != null) {
            tp.addTab(rm.getString("propertyDialog.portTabText.text"), _portPanel);
            int index = tp.indexOfComponent(_portPanel);
            tp.setEnabledAt(index, _portPanel.isEnabled());
         }

         if (_lunTable != null) {
            JScrollPane sp = new JScrollPane(_lunTable);
            sp.setBorder(null);
            tp.addTab(rm.getString("portPropertyDialog.lunsTabText.text"), sp);
            _lunTabExists = true;
         }

         contentPan.add(tp, "Center");
      }

      contentPan.setBorder(BorderFactory.createEmptyBorder(0, 0, 12, 0));
      this.setClientContent(contentPan);
   }

   public void setViewTitle(String title) {
      this.setTitle(title);
   }

   /**
    * Requires a LUN table, so setLunTableModel must have been called before initView.
    */
   public ListTableModel getLunTableModel() {
      return _lunTable.getListTableModel();
   }

   /**
    * Returns an empty list when there is no port panel or it has no table model, so callers never
    * get null.
    */
   public List getPortTabDataList() {
      List list = new ArrayList();
      if (_portPanel != null) {
         PortTable.PortTableModel model = ((PortPanel)_portPanel).getPortTableModel();
         if (model != null) {
            list = model.getPortDataList();
         }
      }

      return list;
   }

   /**
    * Scans the names in order and returns true at the first value that is non-null and non-empty;
    * false when every value is null or "" or there are no names.
    */
   private boolean _hasAnyNonEmptyProperties(IPropertyCollection inProps) {
      List names = inProps.getPropertyNames();
      Iterator iter = names.iterator();

      String key;
      String value;
      do {
         if (!iter.hasNext()) {
            return false;
         }

         key = (String)iter.next();
         value = inProps.getPropertyValue(key);
      } while(value == null || value.length() <= 0);

      return true;
   }

   /**
    * Builds a two-column form of label and field rows for pc and registers each field in
    * _textCompMap. Fields can be editable only when pcOrigin is non-null, the name is writable in
    * pc and the dialog is not browse-only. Index 0 selects the device name list and labels from
    * PropertyNames. The first editable field gets focus and the editable fields are chained into a
    * focus cycle.
    */
   protected JPanel setPropertyCollection(IPropertyCollection pc, IPropertyCollection pcOrigin, int index) {
      boolean writable = pcOrigin != null;
      JComponent firstComponent = null;
      JPanel pan = new JPanel();
      JPanel outerPan = pan;
      boolean originallyUnknown = writable ? isUnknownType(pcOrigin) : false;
      boolean switchableType = false;
      boolean available = true;
      if (pc != null) {
         // Both columns fill horizontally and only column 1 takes extra width, so the fields
         // stretch while the labels keep their width.
         FormLayout lm = new FormLayout(2);
         lm.setFillForColumn(0, FormLayout.FILL_HORIZONTAL);
         lm.setFillForColumn(1, FormLayout.FILL_HORIZONTAL);
         lm.setColumnWeight(1, 1);
         pan.setLayout(lm);
         List names = null;
         if (index == 0) {
            names = _propNames;
            // Four driver and hardware names are inserted just before the last common name. For
            // example, common names [A, B, C] give size 3, so the inserts land at indexes 2 to 5,
            // giving [A, B, Driver Name, Driver Version, Hardware Version, Option ROM Version, C].
            if (_deviceType == 2713) {
               names = new ArrayList(names);
               int size = names.size();
               --size;
               names.add(size++, "Driver Name");
               names.add(size++, "Driver Version");
               names.add(size++, "Hardware Version");
               names.add(size++, "Option ROM Version");
            }

            // Types 2715 and 2720 get a plain copy of the common list, 2722 gets NumberOfDrives
            // appended, and 2721, 2729 and 2728 show only Label; any other type uses the shared
            // list unchanged.
            if (_deviceType != 2715 && _deviceType != 2720) {
               if (_deviceType == 2722) {
                  names = new ArrayList(names);
                  names.add("NumberOfDrives");
               } else if (_deviceType == 2721 || _deviceType == 2729 || _deviceType == 2728) {
                  names = new ArrayList();
                  names.add("Label");
               }
            } else {
               names = new ArrayList(names);
            }
         }

         JComponent previousComponent = null;
         Iterator itr = names.iterator();

         while(itr.hasNext()) {
            String name = (String)itr.next();
            // hidden and custom ('#'-prefixed) properties get no field here
            if (PropertyNames.isHiddenProperty(name) || name.charAt(0) == '#') {
               continue;
            }

            pc.getPropertyValue(name);
            String labelText = name;
            if (index == 0) {
               labelText = PropertyNames.getPropertyLabel(name);
            } else if (index == 1 || index == 2) {
               labelText = rm.getString(this._textKey(name));
            }

            // The leading space pads the label text; 2 is SwingConstants.LEFT alignment.
            JLabel label = new JLabel(' ' + labelText, 2);
            boolean willBeEditable = writable && pc.isWritable(name) && available;
            if (_browseOnlyMode) {
               willBeEditable = false;
            }

            JComponent component;
            // Outside planning mode the DeviceType label sits beside a "use discovered type" check
            // box panel, and the label is then replaced by a blank. The combo therefore lands on
            // the next row under that check box.
            if (name.equals("DeviceType") && (this.isEditableDeviceType(pc) || _isPlanningTool)) {
               _discoveredType = pcOrigin.getPropertyValue("DeviceTypeOrig");
               _deviceType = DeviceTypes.getDeviceTypeFromIntString(_discoveredType);
               _discoveredType = DeviceTypes.getDeviceTypeString(_discoveredType);
               pan.add(label);
               component = this._getDeviceTypeComboBox(originallyUnknown, _isPlanningTool);
               if (!_isPlanningTool) {
                  JPanel cbpan = new JPanel();
                  FormLayout lm2 = new FormLayout(2);
                  cbpan.setLayout(lm2);
                  _typeCheckBox = new JCheckBox();
                  _typeCheckBox.addActionListener(new RevertTypeListener(this));
                  cbpan.add(_typeCheckBox);
                  label = new JLabel(rm.getString("propertyDialog.useDiscoveredTypelabel.text"));
                  cbpan.add(label);
                  pan.add(cbpan);
                  label = new JLabel(" ");
               }

               switchableType = true;
            } else {
               // Every other property, including a DeviceType that may not be edited, gets a
               // 20-column text field.
               TextLikeJTextField tf = new TextLikeJTextField();
               ((JTextField)tf).setColumns(20);
               boolean editable = willBeEditable;
               // A non-editable DeviceType field also refuses focus, which keeps it out of the
               // focus chain below.
               if (name.equals("DeviceType")) {
                  editable = false;
                  ((JComponent)tf).setRequestFocusEnabled(false);
               }

               tf.setEditable(editable);
               component = tf;
            }

            pan.add(label);
            pan.add(((ITextLikeComponent)component).getComponent());
            ((ITextLikeComponent)component).setForeground(FOREGROUND);
            _textCompMap.put(name, component);
            // Only writable components that accept focus join the chain, so read-only fields are
            // skipped when tabbing.
            if (writable && pc.isWritable(name) && ((ITextLikeComponent)component).getComponent().isRequestFocusEnabled()) {
               if (firstComponent == null) {
                  firstComponent = ((ITextLikeComponent)component).getComponent();
               }

               if (previousComponent != null) {
                  previousComponent.setNextFocusableComponent(((ITextLikeComponent)component).getComponent());
               }

               previousComponent = ((ITextLikeComponent)component).getComponent();
            }
         }

         // close the focus cycle back to the first editable field
         if (previousComponent != null) {
            previousComponent.setNextFocusableComponent(firstComponent);
         }
      }

      // Focus is requested only when a collection to edit against was given and at least one field
      // is editable.
      if (writable && firstComponent != null) {
         firstComponent.requestFocus();
      }

      outerPan.setBorder(BorderFactory.createEmptyBorder(5, 5, 12, 15));
      return outerPan;
   }

   /**
    * Fills controls from slot 0 and then slot 1, so a name present in both ends up showing the
    * slot-1 value. Hidden names are skipped. Null values and names with no registered component
    * are only logged. DeviceType is shown as its type string rather than its numeric form.
    */
   protected void ddxDataToControls() {
      if (_pc == null) {
         return;
      } else {
         for(int index = 0; index < 2; ++index) {
            IPropertyCollection pc = _pc[index];
            if (pc != null) {
               List names = pc.getPropertyNames();
               Iterator itr = names.iterator();

               while(itr.hasNext()) {
                  String name = (String)itr.next();
                  if (!PropertyNames.isHiddenProperty(name)) {
                     String value = pc.getPropertyValue(name);
                     if (value != null) {
                        ITextLikeComponent comp = (ITextLikeComponent)_textCompMap.get(name);
                        if (comp != null) {
                           if (name.equals("DeviceType")) {
                              comp.setText(DeviceTypes.getDeviceTypeString(value));
                           } else {
                              comp.setText(value);
                              // The caret moves to 0 so a long value shows from its beginning
                              // rather than its end.
                              if (comp instanceof JTextField) {
                                 ((JTextField)comp).setCaretPosition(0);
                              }
                           }
                        } else {
                           Debug.println("**null component in map for name: " + name);
                        }
                     } else {
                        Debug.println("**null prop for " + name);
                     }
                  }
               }
            }
         }

      }
   }

   /**
    * Copies back only names that are writable in slot 0 and have a component, so read-only fields
    * never overwrite data. DeviceType is converted from the displayed string back to its numeric
    * string, the reverse of ddxDataToControls.
    */
   protected void ddxControlsToData() {
      if (_pc[0] == null) {
         return;
      } else {
         Iterator iter = _textCompMap.keySet().iterator();

         while(iter.hasNext()) {
            String name = (String)iter.next();
            if (_pc[0].isWritable(name)) {
               ITextLikeComponent comp = (ITextLikeComponent)_textCompMap.get(name);
               if (comp != null) {
                  if (name.equals("DeviceType")) {
                     _pc[0].setPropertyValue(name, "" + DeviceTypes.getDeviceTypeInt(comp.getText()));
                  } else {
                     _pc[0].setPropertyValue(name, comp.getText());
                  }
               }
            }
         }

      }
   }

   protected IPropertyCollection getPropertyCollection() {
      return _pc[0];
   }

   /**
    * The combo is built once and cached, so later calls ignore their arguments. Planning mode
    * lists the planning types. A type that was originally unknown lists every type string except
    * the last one and except types 2720, 2721, 2715 and 2717. Any other editable type lists the
    * terminal types.
    */
   private TextLikeJComboBox _getDeviceTypeComboBox(boolean unknown, boolean isPlanningTool) {
      if (_deviceTypeComboBox == null) {
         Vector v = new Vector();
         int i;
         if (!isPlanningTool) {
            if (unknown) {
               String[] types = DeviceTypes.getDeviceTypeStrings();

               for(i = 0; i < types.length - 1; ++i) {
                  if (DeviceTypes.getDeviceTypeInt(types[i]) != 2720 && DeviceTypes.getDeviceTypeInt(types[i]) != 2721 && DeviceTypes.getDeviceTypeInt(types[i]) != 2715 && DeviceTypes.getDeviceTypeInt(types[i]) != 2717) {
                     v.add(types[i]);
                  }
               }
            } else {
               int[] types = DeviceTypes.TERMINAL_TYPES;

               for(i = 0; i < types.length; ++i) {
                  v.add(DeviceTypes.getDeviceTypeString(types[i]));
               }
            }
         } else {
            int[] types = DeviceTypes.PLANNING_TYPES;

            for(i = 0; i < types.length; ++i) {
               v.add(DeviceTypes.getDeviceTypeString(types[i]));
            }
         }

         _deviceTypeComboBox = new TextLikeJComboBox(v);
         ((JComboBox)_deviceTypeComboBox).setRenderer(new SeparatorComboBoxClasses.ComboBoxRenderer());
         ((JComboBox)_deviceTypeComboBox).addActionListener(new SeparatorComboBoxClasses.SeparatorComboListener((JComboBox)_deviceTypeComboBox.getComponent()));
         ((JComboBox)_deviceTypeComboBox).setEditable(false);
         ((JComponent)_deviceTypeComboBox).setBackground(Color.white);
      }

      return _deviceTypeComboBox;
   }

   /**
    * Uses the Label property followed by a resource suffix when it is non-empty, otherwise a
    * default title from resources; a null collection leaves the title unchanged.
    */
   protected void setTitle(IPropertyCollection pc) {
      if (pc == null) {
         return;
      } else {
         String value = pc.getPropertyValue("Label");
         if (!StringUtil.isStringEmpty(value)) {
            this.appendAndSetTitle(value);
         } else {
            this.setTitle(rm.getString("propertyDialog.titleDefault.text"));
         }

      }
   }

   protected void appendAndSetTitle(String s) {
      this.setTitle(s + " " + rm.getString("propertyDialog.titleSuffix.text"));
   }

   /**
    * Returns false, leaving the dialog open, when validation fails; note ddxControlsToData has
    * already written the controls into the edited collection by then.
    */
   protected boolean apply() {
      this.ddxControlsToData();
      if (!this._validateData()) {
         return false;
      } else {
         IPropertyCollection newPC = this.getPropertyCollection();
         int deviceType = getDeviceType(newPC);
         // In planning mode a device of type 1236 is also marked to show in the layout.
         if (_isPlanningTool && deviceType == 1236) {
            newPC.setPropertyValue("Show In Layout", "1");
         }

         return true;
      }
   }

   /**
    * Where the device type is editable, accepts only device type 2713. For any other type it
    * selects 2713 in the combo, focuses it and shows an error dialog (0 is
    * JOptionPane.ERROR_MESSAGE). A type that isn't editable has no combo and is accepted.
    */
   private boolean _validateData() {
      IPropertyCollection newPC = this.getPropertyCollection();
      int newDeviceType = getDeviceType(newPC);
      if (newDeviceType != 2713 && _deviceTypeComboBox != null) {
         ((JComboBox)_deviceTypeComboBox).setSelectedItem(DeviceTypes.getDeviceTypeString(2713));
         ((JComponent)_deviceTypeComboBox).requestFocus();
         JOptionPane.showMessageDialog(this, rm.getString("propertyDialog.validationFailedMsg.text"), this.getTitle(), 0);
         return false;
      } else {
         return true;
      }
   }

   /**
    * Null-safe: a missing DeviceTypeOrig counts as not unknown.
    */
   public static boolean isUnknownType(IPropertyCollection pc) {
      String value = pc.getPropertyValue("DeviceTypeOrig");
      return value != null && value.equals(String.valueOf(2925));
   }

   public static int getDeviceType(IPropertyCollection pc) {
      String value = pc.getPropertyValue("DeviceType");
      return DeviceTypes.getDeviceTypeFromIntString(value);
   }

   /**
    * Builds a new collection holding only the given names that have a non-null value in inPC,
    * copying each name's writable flag along with its value.
    */
   private IPropertyCollection _getPropertyCollection(IPropertyCollection inPC, String[] names) {
      PropertyCollection pc = new PropertyCollection();

      for(int i = 0; i < names.length; ++i) {
         String key = names[i];
         String value = inPC.getPropertyValue(key);
         if (value != null) {
            pc.setPropertyValue(key, value);
            pc.setWritable(key, inPC.isWritable(key));
         }
      }

      return pc;
   }

   /**
    * For example, "Label" becomes "propertyDialog.Label.text".
    */
   private String _textKey(String keyPart) {
      return "propertyDialog." + keyPart + ".text";
   }

   /**
    * Resolves each name through its resource key, keeping input order.
    */
   private List _getNameList(String[] names) {
      List nameList = new ArrayList();
      int len = names.length;

      for(int i = 0; i < len; ++i) {
         nameList.add(rm.getString(this._textKey(names[i])));
      }

      return nameList;
   }

   /**
    * A name such as "#disks.0.1" yields the prefix "disks"; '#' names without a '.' add nothing,
    * and the set removes duplicates.
    */
   private Set _getCustomPrefixes() {
      Set s = new HashSet();
      if (_propertyCollection == null) {
         return s;
      } else {
         List names = _propertyCollection.getPropertyNames();
         Iterator iter = names.iterator();

         while(iter.hasNext()) {
            String name = iter.next().toString();
            if (name.charAt(0) == '#') {
               int index = name.indexOf('.');
               if (index >= 0) {
                  s.add(name.substring(1, index));
               }
            }
         }

         return s;
      }
   }

   /**
    * Builds one table panel per distinct custom prefix, keyed by that prefix.
    */
   private Map _getCustomPanels() {
      Map panelMap = new HashMap();
      if (_propertyCollection == null) {
         return panelMap;
      } else {
         Set prefixes = this._getCustomPrefixes();
         Iterator iter = prefixes.iterator();

         while(iter.hasNext()) {
            String prefix = iter.next().toString();
            panelMap.put(prefix, this._getCustomPanel(prefix));
         }

         return panelMap;
      }
   }

   /**
    * Makes two passes over the names: the first finds the largest row and column, the second fills
    * a grid of that size. Cells with no property stay null. For example, "#disks.0.0" and
    * "#disks.1.2" give maxRow 1 and maxCol 2, so a 2 by 3 grid. With no matching names maxRow
    * stays -1, no rows are made and null is returned.
    */
   private JPanel _getCustomPanel(String prefix) {
      JPanel pan = null;
      if (_propertyCollection == null) {
         return pan;
      } else {
         List names = _propertyCollection.getPropertyNames();
         int maxRow = -1;
         int maxCol = -1;
         Iterator iter = names.iterator();

         Point p;
         while(iter.hasNext()) {
            String name = iter.next().toString();
            p = this._getCustomPropertyNameCoords(prefix, name);
            if (p != null) {
               if (p.x > maxCol) {
                  maxCol = p.x;
               }

               if (p.y > maxRow) {
                  maxRow = p.y;
               }
            }
         }

         // Sized from the maxima, so every coordinate found in the first pass fits; the check
         // below also drops negative numbers parsed from a name.
         String[][] values = new String[maxRow + 1][maxCol + 1];
         iter = names.iterator();

         while(iter.hasNext()) {
            String name = iter.next().toString();
            p = this._getCustomPropertyNameCoords(prefix, name);
            if (p != null && p.x >= 0 && p.y >= 0) {
               values[p.y][p.x] = _propertyCollection.getPropertyValue(name);
            }
         }

         List rows = new ArrayList();

         int i;
         for(i = 0; i <= maxRow; ++i) {
            _CustomDeviceListTableRow something = new _CustomDeviceListTableRow(values[i]);
            rows.add(something);
         }

         if (rows.size() > 0) {
            pan = new JPanel(new GridBagLayout());
            // Column headers come from resources, one per column index from 0 to maxCol.
            String[] columnNames = this._getColumnNames(prefix, maxCol);
            ListTable table = new ListTable(columnNames, rows);
            ((JTable)table).setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
            JScrollPane sp = new JScrollPane(table);
            GUIUtil.constrain(pan, sp, 0, 0, 1, 1, 1, 17, 1.0D, 1.0D, 0, 0, 0, 0);
         }

         return pan;
      }
   }

   /**
    * Keys have the form custom_property.<prefix>.columnLabel.<i>, for example
    * custom_property.disks.columnLabel.0.
    */
   private String[] _getColumnNames(String prefix, int maxCol) {
      String key = null;
      String[] colNames = new String[maxCol + 1];

      for(int i = 0; i <= maxCol; ++i) {
         key = "custom_property." + prefix + ".columnLabel." + i;
         colNames[i] = rm.getString(key);
      }

      return colNames;
   }

   /**
    * Reads the resource key custom_property.<prefix>.tabLabel.
    */
   private String _getTabLabel(String prefix) {
      String key = null;
      String s = null;
      key = "custom_property." + prefix + "." + "tabLabel";
      s = rm.getString(key);
      return s;
   }

   // Custom property names have the form "#<prefix>.<row>.<col>"; returns (col, row) or null.
   private Point _getCustomPropertyNameCoords(String prefix, String name) {
      // For prefix "disks" and name "#disks.3.1": the prefix starts at index 1, the first '.'
      // (char 46) is at 6 = 5 + 1, and the second is at 8. So row is "3" and col is "1", giving
      // Point(1, 3).
      Point p = null;
      if (name.charAt(0) == '#') {
         int prefixLen = prefix.length();
         int indexSep = name.indexOf(46);
         int indexPrefix = name.indexOf(prefix);
         // Requiring the first '.' right after the prefix keeps a prefix like "disk" from matching
         // "#disks.0.0".
         if (indexPrefix == 1 && indexSep == prefixLen + 1) {
            int indexSep2 = name.indexOf(46, indexSep + 1);
            if (indexSep2 > indexSep) {
               String rowString = name.substring(indexSep + 1, indexSep2).trim();
               String colString = name.substring(indexSep2 + 1, name.length()).trim();
               int row = -1;
               int col = -1;

               // A name with a non-numeric part, such as "#disks.3.1.2" where col becomes "1.2",
               // is logged and yields null, so it is left out of the table.
               try {
                  row = Integer.parseInt(rowString);
                  col = Integer.parseInt(colString);
               } catch (NumberFormatException ex) {
                  Debug.printStackTrace(Debug.CRITICAL, "Failed to parse custom property name: " + name, ex);
                  return p;
               }

               p = new Point(col, row);
            }
         }
      }

      return p;
   }

   /**
    * Moves the value of from into to only when to exists with an empty value and from has a value;
    * from is then cleared to null.
    */
   private void _substituteProperty(IPropertyCollection pc, String from, String to) {
      String toValue = pc.getPropertyValue(to);
      if (toValue == null) {
         return;
      } else {
         if (StringUtil.isStringEmpty(toValue)) {
            String fromValue = pc.getPropertyValue(from);
            if (fromValue != null) {
               pc.setPropertyValue(from, null);
               pc.setPropertyValue(to, fromValue);
            }
         }

      }
   }

   /**
    * Syncs the controls first, so the caller gets the edited values, not the ones loaded at init.
    */
   public IPropertyCollection getViewPropertyCollection() {
      this.ddxControlsToData();
      return this.getPropertyCollection();
   }

   public void handleGuidPropertyChange(Object theKey, IPropertyCollection pc) {
   }

   /**
    * Stores the minimum size as "width,height", for example "400,300", under keyPrefix plus a
    * suffix. Then it lets GUIPropertiesUtil store its own entries under the same key.
    */
   public void toProperties(Properties properties, String keyPrefix) {
      String fullKey = keyPrefix + this.getKeySuffix();
      String value = "";
      Dimension minimumSize = this.getMinimumSize();
      if (this.getMinimumSize() != null) {
         value = "" + minimumSize.width + ',' + minimumSize.height;
      }

      properties.setProperty(fullKey, value);
      GUIPropertiesUtil.toProperties(this, properties, fullKey);
   }

   /**
    * Dialogs with and without a LUN tab keep separate saved sizes.
    */
   public String getKeySuffix() {
      return _lunTabExists ? ".lunsTab.dialog.minSize" : ".dialog.minSize";
   }

   /**
    * Restores the size written by toProperties. A missing or empty value leaves the size alone. A
    * missing field or a non-numeric field is reported through Xul.error and the size is not
    * changed.
    */
   public void fromProperties(Properties properties, String keyPrefix) {
      String fullKey = keyPrefix + this.getKeySuffix();
      GUIPropertiesUtil.fromProperties(this, properties, fullKey);
      String value = properties.getProperty(fullKey);
      if (value != null && !StringUtil.isStringEmpty(value)) {
         ConnexStringTokenizer st = new ConnexStringTokenizer(value, ',');

         try {
            String token = st.nextToken();
            int x = Integer.parseInt(token);
            token = st.nextToken();
            int y = Integer.parseInt(token);
            this.setMinimumSize(new Dimension(x, y));
            // Runs only after both numbers parse, so the stored minimum replaces the initial size
            // as the minimum.
            this.setInitialSizeIsMinimum(false);
         } catch (NoSuchElementException ex) {
            Xul.error("Failed to parse dialog min size");
         } catch (NumberFormatException ex) {
            Xul.error("Failed to parse dialog min size");
         }

      }
   }

   static {
      // Runs once per class load; the constructor then replaces _propNames with the common names.
      _propNames = new ArrayList();
      rm = CommonResourceManager.getInstance();
   }

   /**
    * One table row of custom property values, indexed by column.
    */
   private class _CustomDeviceListTableRow implements IListTableRow {
      private String[] _colValues;

      _CustomDeviceListTableRow(String[] colValues) {
         try {
            // Clones the row array so later changes to the grid do not alter this row.
            this._colValues = (String[])colValues.clone();
         } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
         }
      }

      public Object getColumnValue(int col) {
         // Indexes outside the row return null rather than throwing.
         return col >= 0 && col < this._colValues.length ? this._colValues[col] : null;
      }

      /**
       * Joins the cells with ", "; a null cell is printed as "null" by string concatenation.
       */
      public String toString() {
         String s = new String("");

         for(int i = 0; i < this._colValues.length; ++i) {
            if (i == 0) {
               s = s + this._colValues[i];
            } else {
               s = s + ", " + this._colValues[i];
            }
         }

         return s;
      }

      // rethrows any throwable without wrapping it
      private <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
         throw (T) t;
      }
   }

   /**
    * Reacts to the "use discovered type" check box: checking it resets the combo to the discovered
    * type and locks it, unchecking it unlocks the combo for a manual choice.
    */
   private static class RevertTypeListener extends AbstractAction {
      private final PropertiesView view;

      private RevertTypeListener(PropertiesView view) {
         this.view = view;
      }

      public void actionPerformed(ActionEvent ev) {
         // Relies on _discoveredType having been set when the DeviceType row was built, since this
         // check box exists only for that row.
         if (view._typeCheckBox.isSelected()) {
            ((JComboBox)view._deviceTypeComboBox).setSelectedItem(view._discoveredType);
            ((JComboBox)view._deviceTypeComboBox).setEnabled(false);
         } else {
            view._deviceTypeComboBox.getComponent().setEnabled(true);
         }

      }
   }
}
