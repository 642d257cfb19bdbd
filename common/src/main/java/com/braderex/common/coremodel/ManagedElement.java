package com.braderex.common.coremodel;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of every managed element. Attribute values are kept by attribute name; only attributes that
 * were given a value count as set, so a partial element can be merged into a full one. References
 * to other elements are held as IKeys and resolved through the MEService that holds this element,
 * or else through the elements linked to this one while it is detached (new or copied objects).
 * The linked elements that are detached too travel with it when it is serialized, so that a new
 * zone set sent to the server still resolves its zones there. Equality is by key.
 */
public abstract class ManagedElement implements IManagedElement, IManagedElementAttributes, Cloneable {
	private static final long serialVersionUID = 1L;
	private final IKey _key;
	private LinkedHashMap _values = new LinkedHashMap();
	private transient MEService _service;
	private transient Map _local;

	protected ManagedElement(IKey key) {
		_key = key;
	}

	public IKey getKey() {
		return _key;
	}

	public ElementType getElementType() {
		return _key.getElementType();
	}

	public String getName() {
		return (String) get(ATTR_NAME);
	}

	public boolean isNameSet() {
		return isAttributeSet(ATTR_NAME);
	}

	public void setName(String name) {
		set(ATTR_NAME, name);
	}

	public String getLabel() {
		return (String) get(ATTR_LABEL);
	}

	public boolean isLabelSet() {
		return isAttributeSet(ATTR_LABEL);
	}

	public void setLabel(String label) {
		set(ATTR_LABEL, label);
	}

	public String getDescription() {
		return (String) get(ATTR_DESCRIPTION);
	}

	public boolean isDescriptionSet() {
		return isAttributeSet(ATTR_DESCRIPTION);
	}

	public void setDescription(String description) {
		set(ATTR_DESCRIPTION, description);
	}

	/** An element whose online state was never reported counts as online. */
	public boolean isOnline() {
		Object v = get(ATTR_ONLINE);
		return v == null || ((Boolean) v).booleanValue();
	}

	public void setOnline(boolean online) {
		set(ATTR_ONLINE, Boolean.valueOf(online));
	}

	public Object getAttribute(IAttribute attribute) {
		return get(attribute);
	}

	public boolean isAttributeSet(IAttribute attribute) {
		return _values.containsKey(attribute.getName());
	}

	/** Sets an attribute; a reference may be given as the element itself or as its IKey. */
	public void setAttribute(IAttribute attribute, Object value) {
		if (value instanceof ManagedElement) {
			setRef(attribute, (ManagedElement) value);
		} else {
			set(attribute, value);
		}
	}

	/** Names of the attributes that are set. */
	public List getAttributeNames() {
		return new ArrayList(_values.keySet());
	}

	protected Object get(IAttribute attribute) {
		return _values.get(attribute.getName());
	}

	protected void set(IAttribute attribute, Object value) {
		_values.put(attribute.getName(), value);
	}

	/** Marks an attribute as set (keeping its value, or an empty list for list attributes) or unset. */
	protected void markSet(IAttribute attribute, boolean set, boolean list) {
		if (!set) {
			_values.remove(attribute.getName());
		} else if (!isAttributeSet(attribute)) {
			_values.put(attribute.getName(), list ? new ArrayList() : null);
		}
	}

	// references

	protected void setRef(IAttribute attribute, ManagedElement me) {
		set(attribute, me == null ? null : me.getKey());
		link(me);
	}

	protected IManagedElement ref(IAttribute attribute) {
		Object v = get(attribute);
		return v instanceof IKey ? resolve((IKey) v) : null;
	}

	protected List keys(IAttribute attribute) {
		Object v = get(attribute);
		return v instanceof List ? (List) v : new ArrayList();
	}

	/** The resolved elements of a list-of-keys attribute; keys that cannot be resolved are left out. */
	protected List refs(IAttribute attribute) {
		List result = new ArrayList();
		for (Iterator it = keys(attribute).iterator(); it.hasNext();) {
			IManagedElement me = resolve((IKey) it.next());
			if (me != null)
				result.add(me);
		}
		return result;
	}

	protected void addRef(IAttribute attribute, ManagedElement me) {
		List list = keys(attribute);
		if (!isAttributeSet(attribute) || !(get(attribute) instanceof List))
			set(attribute, list);
		if (!list.contains(me.getKey()))
			list.add(me.getKey());
		link(me);
	}

	protected boolean removeRef(IAttribute attribute, IKey key) {
		return keys(attribute).remove(key);
	}

	/** Makes another element resolvable from this one while neither is held by a service. */
	protected void link(ManagedElement me) {
		if (me == null || me == this)
			return;
		if (_local == null)
			_local = new HashMap();
		_local.put(me.getKey(), me);
	}

	protected IManagedElement resolve(IKey key) {
		if (key == null)
			return null;
		if (key.equals(_key))
			return this;
		IManagedElement me = null;
		if (_service != null)
			me = _service.getManagedElement(key);
		if (me == null && _local != null)
			me = (IManagedElement) _local.get(key);
		return me;
	}

	/** Puts this element in a service, which from then on resolves its references. */
	void setService(MEService service) {
		_service = service;
		if (service != null)
			_local = null;
	}

	/**
	 * Takes this element out of its service, first linking the elements it refers to, so that a
	 * removed element still resolves what it referred to at removal.
	 */
	void detach() {
		if (_service == null)
			return;
		for (Iterator it = new ArrayList(_values.values()).iterator(); it.hasNext();) {
			Object v = it.next();
			Collection keys = v instanceof IKey ? java.util.Collections.singletonList(v) : v instanceof Collection ? (Collection) v : null;
			if (keys == null)
				continue;
			for (Iterator k = keys.iterator(); k.hasNext();) {
				Object key = k.next();
				if (key instanceof IKey) {
					IManagedElement me = _service.getManagedElement((IKey) key);
					if (me instanceof ManagedElement)
						link((ManagedElement) me);
				}
			}
		}
		_service = null;
	}

	/** Replaces every attribute value by those of another element with the same key. */
	void replace(ManagedElement other) {
		_values.clear();
		merge(other);
	}

	void put(IAttribute attribute, Object value) {
		set(attribute, value instanceof ManagedElement ? ((ManagedElement) value).getKey() : value);
	}

	/** Copies every set attribute of another element with the same key into this one. */
	void merge(ManagedElement other) {
		for (Iterator it = other._values.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			_values.put(e.getKey(), copyValue(e.getValue()));
		}
	}

	/** A detached copy with the same key and attribute values. */
	public ManagedElement copy() {
		try {
			ManagedElement c = (ManagedElement) super.clone();
			c._values = new LinkedHashMap();
			c._service = null;
			c._local = _local == null ? null : new HashMap(_local);
			c.merge(this);
			return c;
		} catch (CloneNotSupportedException ex) {
			throw new IllegalStateException(ex.toString());
		}
	}

	/** Copies the given attributes (when set) from another element. */
	void copyAttributes(ManagedElement from, IAttribute[] attributes) {
		for (int i = 0; i < attributes.length; i++) {
			if (from.isAttributeSet(attributes[i]))
				_values.put(attributes[i].getName(), copyValue(from.get(attributes[i])));
		}
	}

	private static Object copyValue(Object v) {
		return v instanceof Collection ? new ArrayList((Collection) v) : v;
	}

	/** Writes the detached linked elements too; those held by a service stay behind (they change). */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		Map detached = null;
		if (_local != null) {
			for (Iterator it = _local.values().iterator(); it.hasNext();) {
				ManagedElement me = (ManagedElement) it.next();
				if (me._service != null)
					continue;
				if (detached == null)
					detached = new HashMap();
				detached.put(me.getKey(), me);
			}
		}
		out.writeObject(detached);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		_local = (Map) in.readObject();
	}

	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public boolean equals(Object o) {
		return o instanceof IManagedElement && _key.equals(((IManagedElement) o).getKey());
	}

	public int hashCode() {
		return _key.hashCode();
	}

	public String toString() {
		if (isLabelSet() && getLabel() != null)
			return getLabel();
		if (isNameSet() && getName() != null)
			return getName();
		return _key.getId();
	}
}
