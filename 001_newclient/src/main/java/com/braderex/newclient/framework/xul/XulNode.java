/*
 * Wraps one DOM element of a XUL document, takes its id from the id attribute (anonymous when
 * absent) and provides typed attribute readers on top of it. Each node can act as a broadcaster:
 * the first listener registration or property access creates a Broadcaster seeded with the
 * element's attributes, and later property changes reach listeners through it. Attributes holding
 * resource keys are resolved through the shared XulManager. Only ObservesDef nodes are accepted as
 * children.
 */
package com.braderex.newclient.framework.xul;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

public class XulNode implements IBroadcaster
{

    // ************************************************************************
    // Member Variables
    // ************************************************************************

    private Element _element;
    private String _id;
    protected ArrayList children = new ArrayList(1);
    private Broadcaster _broadcaster;

    // ************************************************************************
    // Constructors
    // ************************************************************************

    /**
     * Constructs an XulNode object.
     * <p>
     *
     * @param element element
     */
    public XulNode(Element element)
    {
        _element = element;
        _id = getAttribute("id", "anonymous");
    }


    // ************************************************************************
    // Public Methods
    // ************************************************************************

    public String toString()
    {
        return this.getClass().getName() + ": id=" + getId();
    }

    public void add(XulNode node)
    {
        // Only observes elements can be nested; any other child is reported as an error and not
        // added.
        if (node instanceof ObservesDef)
            children.add(node);
        else
            Xul.error("unsupported element type '" + node.getElementName() + "' inside " + getElementName());
    }

    private Broadcaster getBroadcaster()
    {
        // Created lazily on first use and then reused; every element attribute except id becomes
        // an initial broadcaster value, so listeners and getProperty see the markup values before
        // any setProperty.
        if (_broadcaster == null)
        {
            _broadcaster = createBroadcaster();
            Properties p = getAttributes();
            for (Enumeration e = p.propertyNames(); e.hasMoreElements();)
            {
                String key = (String) e.nextElement();
                String value = p.getProperty(key);
                if (!key.equals("id"))
                    _broadcaster.putValue(key, value);
            }
        }

        return _broadcaster;
    }

    /**
     * Overridable so subclasses can supply a different Broadcaster; getBroadcaster calls it only
     * while no broadcaster exists yet.
     */
    protected Broadcaster createBroadcaster()
    {
        return new Broadcaster(getId());
    }

    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        getBroadcaster().removePropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        getBroadcaster().addPropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(String propertyName,
                                          PropertyChangeListener listener)
    {
        getBroadcaster().addPropertyChangeListener(propertyName, listener);
    }

    public void addPropertyChangeListener(String propertyName,
                                          PropertyChangeListener listener,
                                          String mapTo)
    {
        getBroadcaster().addPropertyChangeListener(propertyName, listener, mapTo);
    }

    public String getProperty(String key)
    {
        return getBroadcaster().getProperty(key);
    }

    public void setProperty(String key, String value)
    {
        getBroadcaster().setProperty(key, value);
    }

    public String getId()
    {
        return _id;
    }

    public String getValue()
    {
        return getAttribute("value");
    }

    public String getJavaClass()
    {
        return getAttribute("class");
    }

    public String getObserves()
    {
        return getAttribute("observes");
    }

    public XulCommand getCommand()
    {
        // A new XulCommand is made from the oncommand attribute on each call; without the
        // attribute there is no command.
        String actionKey = getAttribute("oncommand");
        if (actionKey == null)
            return null;
        else
            return new XulCommand(actionKey);
    }

    public String getAttribute(String key, String defaultValue)
    {
        String value = getAttribute(key);
        if (value == null)
            return defaultValue;
        else
            return value;
    }

    public Properties getAttributes()
    {
        // A fresh Properties object is built on each call and includes id, so changing it does not
        // touch the element.
        Properties p = new Properties();
        NamedNodeMap map = getElement().getAttributes();
        for (int i = 0; i < map.getLength(); i++)
        {
            String key = map.item(i).getNodeName();
            String value = map.item(i).getNodeValue();
            p.put(key, value);
        }
        return p;
    }

    public String getAttribute(String key)
    {
        // getAttributeNode is used so a missing attribute gives null, whereas DOM getAttribute
        // returns an empty string and the default-value readers could not tell absent from empty.
        Attr attr = _element.getAttributeNode(key);

        if (attr != null)
        {
            return attr.getNodeValue();
        }

        return null;
    }

    public boolean getBooleanAttribute(String key, boolean defaultValue)
    {
        String value = getAttribute(key);
        if (value == null)
            return defaultValue;

        // Same rule as XulManager.getBoolean except that an absent attribute gives the default:
        // true, yes or on, in any case and with surrounding spaces, are true, and anything else is
        // false.
        value = value.toLowerCase().trim();
        if (value.equals("true") || value.equals("yes") || value.equals("on"))
            return true;
        else
            return false;
    }

    public Element getElement()
    {
        return _element;
    }

    public String getElementName()
    {
        return _element.getNodeName();
    }

    public int getIntAttribute(String key, int defaultValue)
    {
        String value = getAttribute(key);
        if (value == null)
            return defaultValue;

        // A value such as 12 gives 12; text such as 12px is reported as an error and the default
        // is returned.
        try
        {
            return Integer.parseInt(value);
        }
        catch (NumberFormatException nex)
        {
            Xul.error("invalid number format: " + nex.toString());
            return defaultValue;
        }
    }

    public String getString(String key)
    {
        String resKey;
        String value;

        resKey = getAttribute(key);
        if (resKey == null)
            return null;
        // The attribute holds a resource key, not the text; e.g. label=file.open.text is looked up
        // through the resource loader, a missing key gives the manager's placeholder and a missing
        // attribute gives null.
        value = XulManager.getXulManager().getString(resKey);
        return value;
    }
}
