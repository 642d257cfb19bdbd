/*
 * A scrolling, word-wrapping text area where the user writes text containing ${...} macros, with a
 * right-click popup that inserts them. The constructor reads the given map once to build the
 * popup, so later changes to the map do not reach it. Picking a popup item makes actionPerformed
 * build the macro text from the item's data and its parent submenu, then put that text in place of
 * the current selection. getValue and setValue read and replace the whole text.
 */
package com.braderex.newclient.view.policyengine;

import com.braderex.common.macroengine.ContextType;
import com.braderex.newclient.framework.xul.widget.XulPopupMenu;
import com.braderex.newclient.model.system.ContextMap;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class MacroWidget extends JScrollPane implements ActionListener, MouseListener
{
    private JTextArea _macroArea = new JTextArea();
    private XulPopupMenu _popupMenu = null;
    private ContextType[] _contextTypes = null;
    private JMenuBar _menuBar = null;
    private JMenu _mainMenu = null;

    public MacroWidget(Map map)
    {
        _macroArea.setEditable(true);
        _macroArea.setLineWrap(true);
        _macroArea.setWrapStyleWord(true);
        _macroArea.addMouseListener(this);
        getViewport().add(_macroArea);

        _popupMenu = new XulPopupMenu();

        // Popup order follows the map's key iteration order, such as insertion order for a
        // LinkedHashMap; keys whose value is neither null nor a List are skipped.
        Iterator iter = map.keySet().iterator();
        ArrayList specialMacroList = new ArrayList();
        while (iter.hasNext())
        {
            Object name = iter.next();
            Object value = map.get(name);
            if (value == null)
            {
                // Null-valued keys are held back and added after the loop, so plain items always
                // come after every submenu.
                specialMacroList.add(name);
            }
            else if (value instanceof List)
            {
                List valueList = (List) value;
                // The key becomes the submenu's data. actionPerformed casts it to ContextType for
                // any item in it that is not a MacroWrapper, so a key whose list holds other data
                // must be a ContextType.
                _Menu subMenu = new _Menu(this, name, null);
                for (int i = 0; i < valueList.size(); i++)
                {
                    Object macro = valueList.get(i);
                    _MenuItem menuItem = new _MenuItem(this, macro, subMenu);
                    menuItem.addActionListener(this);
                    subMenu.add(menuItem);
                }
                _popupMenu.add(subMenu);
            }

        }

        for (int i = 0; i < specialMacroList.size(); i++)
        {
            // Top-level items have no parent; actionPerformed turns them into a macro only when
            // their data is a String or a MacroWrapper.
            _MenuItem menuItem = new _MenuItem(this, specialMacroList.get(i), null);
            menuItem.addActionListener(this);
            _popupMenu.add(menuItem);
        }
    }

    public Object getValue()
    {
        return _macroArea.getText();
    }

    /**
     * A null value clears the current text.
     */
    public void setValue(Object value)
    {
        if (value != null)
        {
            _macroArea.setText(value.toString());
        }
        else
        {
            _macroArea.setText("");
        }
    }

    /**
     * Chooses the macro text in this order. A MacroWrapper gives its own string, whatever its
     * menu. An item in a submenu gives ${name value}, using the context's macro name. A top-level
     * String gives ${data}.
     */
    public void actionPerformed(ActionEvent ev)
    {
        // Within this class the listener is only registered on _MenuItem objects, so the cast
        // holds for them.
        _MenuItem menuItem = (_MenuItem) ev.getSource();
        String macro = null;
        Object parent = menuItem.getParentMenu();
        Object data = menuItem.getData();
        StringBuffer sb = new StringBuffer();

        if (data instanceof MacroWrapper)
        {
            macro = ( (MacroWrapper) data).toMacroString();
        }
        else if (parent != null)
        {
            _Menu menu = (_Menu) parent;
            ContextType context = (ContextType) menu.getData();
            String value = null;
            // A FieldDefinitionWrapper inserts its getName(); other data inserts toString(), the
            // same text as its menu label.
            if (data instanceof ContextMap.FieldDefinitionWrapper)
            {
                value = ( (ContextMap.FieldDefinitionWrapper) data).getName();
            }
            else
            {
                value = data.toString();
            }
            sb.append("${").append(context.getMacroName()).append(" ").append(value).append("}");
            macro = sb.toString();
        }
        else if (data instanceof String)
        {
            sb.append("${").append( (String) data).append("}");
            macro = sb.toString();
        }

        String macroString = _macroArea.getText();
        int selectionStart = _macroArea.getSelectionStart();
        int selectionEnd =  _macroArea.getSelectionEnd();
        StringBuffer strBuffer = new StringBuffer(macroString);
        // With no selection a JTextArea reports start and end both at the caret, so the delete
        // removes nothing and the macro lands at the caret. Example: the text "abcdef" with "cd"
        // selected (2 to 4) and the macro "${M}" becomes "ab${M}ef".
        if (selectionStart >= 0 && selectionEnd >= 0)
        {
            strBuffer.delete(selectionStart, selectionEnd);
            strBuffer.insert(selectionStart, macro);
        }
        else
        {
            int position = _macroArea.getCaretPosition();
            strBuffer.insert(position, macro);
        }
        macroString = strBuffer.toString();
        _macroArea.setText(macroString);
        _macroArea.repaint();
    }

    public void mouseClicked(MouseEvent ev)
    {
        // BUTTON3_MASK marks the right button; the popup opens at the click point in the text
        // area's coordinates.
        boolean isRightClick = (ev.getModifiers() & InputEvent.BUTTON3_MASK) != 0;
        if (isRightClick) // SHOW POPUP MENU
        {
            Point point = ev.getPoint();
            _popupMenu.show(_macroArea, point.x, point.y);
        }
    }

    public void mouseEntered(MouseEvent ev)
    {
    }

    public void mouseExited(MouseEvent ev)
    {
    }

    public void mousePressed(MouseEvent ev)
    {
        // The same popup is also shown on press, so a right click reaches it from both events.
        boolean isRightClick = (ev.getModifiers() & InputEvent.BUTTON3_MASK) != 0;
        if (isRightClick) // SHOW POPUP MENU
        {
            Point point = ev.getPoint();
            _popupMenu.show(_macroArea, point.x, point.y);
        }
    }

    public void mouseReleased(MouseEvent ev)
    {
    }

    /**
     * Common view of submenus and items, so both carry their data and their parent submenu.
     */
    private interface _IMenuItem
    {
        public _Menu getParentMenu();

        public Object getData();
    }

    private static class _MenuItem extends JMenuItem implements _IMenuItem
    {
        private Object _data = null;
        private _Menu _parent = null;

        _MenuItem(final MacroWidget widget, Object data, _Menu parent)
        {
            // The label must be computed inside the super call; null data gets a placeholder label
            // instead of failing on toString.
            super(data == null ? "%%%NULL DATA%%%" : data.toString());
            _data = data;
            _parent = parent;
        }

        public _Menu getParentMenu()
        {
            return _parent;
        }

        public Object getData()
        {
            return _data;
        }

        public String toString()
        {
            StringBuffer sb = new StringBuffer("_MenuItem  ");
            sb.append("data: " + _data.toString());
            sb.append("  parent: " + ( (_parent == null) ? "null" : _parent.toString()));
            return sb.toString();
        }
    }

    /**
     * Submenu whose data is the map key it was built from.
     */
    private static class _Menu extends JMenu implements _IMenuItem
    {
        private Object _data = null;
        private _Menu _parent = null;

        _Menu(final MacroWidget widget, Object data, _Menu parent)
        {
            super(data == null ? "%%%NULL DATA%%%" : data.toString());
            _data = data;
            _parent = parent;
        }

        public _Menu getParentMenu()
        {
            return _parent;
        }

        public Object getData()
        {
            return _data;
        }

        public String toString()
        {
            StringBuffer sb = new StringBuffer("_Menu  ");
            sb.append("data: " + _data.toString());
            sb.append("  parent: " + ( (_parent == null) ? "null" : _parent.toString()));
            return sb.toString();
        }
    }

    /**
     * Pairs a label with the macro it inserts. toString gives the displayed parameter, which
     * becomes the menu label, while toMacroString gives ${macroName selectionParameter}. Example:
     * new MacroWrapper("m", "Shown", "sel") is listed as "Shown" and inserts "${m sel}".
     */
    public static class MacroWrapper
    {
        private String _macroName = null;
        private String _displayedParameter = null;
        private String _selectionParameter = null;

        public MacroWrapper(String macroName, String displayedParameter, String selectionParameter)
        {
            super();
            _macroName = macroName;
            _displayedParameter = displayedParameter;
            _selectionParameter = selectionParameter;
        }

        public String getMacroName()
        {
            return _macroName;
        }

        public String getDisplayedParameter()
        {
            return _displayedParameter;
        }

        public String getSelectionParameter()
        {
            return _selectionParameter;
        }

        public String toString()
        {
            return getDisplayedParameter();
        }

        /**
         * No escaping is done, and a null part appears as the text "null", as StringBuffer.append
         * writes it.
         */
        public String toMacroString()
        {
            StringBuffer sb = new StringBuffer("${");
            sb.append(_macroName).append(' ');
            sb.append(_selectionParameter);
            sb.append('}');
            return sb.toString();
        }
    }
}
