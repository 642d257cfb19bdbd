package com.braderex.common.coremodel;

import com.braderex.common.coremodel.parser.ParseException;
import com.braderex.common.coremodel.parser.UnrecognisedDataException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Holds a core model: managed elements by IKey, plus a sequence number.
 * <p>
 * A server (master) service, {@code new MEService(true)}, numbers its changes: every change made by
 * updateManagedElements, hibernate or setAttribute gets the next sequence number, and its
 * CoreModelEvents (and AVCEvents) go to the listeners; {@link #createMemento()} gives a
 * Serializable image of the whole model with the current sequence number.
 * <p>
 * A client (mirror) service, {@code new MEService(false)}, is filled by {@link #refresh} from such a
 * memento and kept current by {@link #mirrorManagedElements} with the events of the master; it takes
 * its sequence number from them. Its listeners get the same kinds of events, with the live elements.
 */
public class MEService implements IMEService, IManagedElementAttributes {
	public static final String VERSION = "3.1";
	private final boolean _server;
	private final LinkedHashMap _elements = new LinkedHashMap();
	private long _sequence = 0;
	private final List _coreModelListeners = new ArrayList();
	private final List _avcRegistrations = new ArrayList();

	/**
	 * @param server true for the master copy of the model, which numbers its own changes
	 */
	public MEService(boolean server) {
		_server = server;
	}

	public synchronized long getSequence() {
		return _sequence;
	}

	public String getVersion() {
		return VERSION;
	}

	// reads

	public synchronized IManagedElement getManagedElement(IKey key) {
		return key == null ? null : (IManagedElement) _elements.get(key);
	}

	public synchronized Collection getManagedElements() {
		return new ArrayList(_elements.values());
	}

	public synchronized List getFCNodes() {
		List result = new ArrayList();
		for (Iterator it = _elements.values().iterator(); it.hasNext();) {
			Object me = it.next();
			if (me instanceof IFCNode)
				result.add(me);
		}
		return result;
	}

	public synchronized List getManagedElementsByElementType(ElementType type) {
		List result = new ArrayList();
		for (Iterator it = _elements.values().iterator(); it.hasNext();) {
			IManagedElement me = (IManagedElement) it.next();
			if (me.getElementType() == type)
				result.add(me);
		}
		return result;
	}

	public List getManagedElementsByIP(String ip) {
		return getManagedElementsByIP(ip, null);
	}

	public synchronized List getManagedElementsByIP(String ip, ElementType type) {
		List result = new ArrayList();
		for (Iterator it = _elements.values().iterator(); it.hasNext();) {
			IManagedElement me = (IManagedElement) it.next();
			if ((type == null || me.getElementType() == type) && ip != null && ip.equals(me.getAttribute(ATTR_IPADDRESS)))
				result.add(me);
		}
		return result;
	}

	// listeners

	public synchronized boolean addCoreModelListener(ICoreModelListener listener) {
		if (listener == null || _coreModelListeners.contains(listener))
			return false;
		return _coreModelListeners.add(listener);
	}

	public synchronized boolean removeCoreModelListener(ICoreModelListener listener) {
		return _coreModelListeners.remove(listener);
	}

	public void addAVCListener(IAVCListener listener, IAttribute attribute, IKey key) {
		addRegistration(listener, attribute, null, key);
	}

	public void addAVCListener(IAVCListener listener, IAttribute attribute, ElementType type) {
		addRegistration(listener, attribute, type, null);
	}

	public void addAVCListener(IAVCListener listener, IAttribute attribute) {
		addRegistration(listener, attribute, null, null);
	}

	public void addAVCListener(IAVCListener listener, ElementType type) {
		addRegistration(listener, null, type, null);
	}

	public void addAVCListener(IAVCListener listener, IKey key) {
		addRegistration(listener, null, null, key);
	}

	private synchronized void addRegistration(IAVCListener listener, IAttribute attribute, ElementType type, IKey key) {
		_avcRegistrations.add(new Object[] { listener, attribute, type, key });
	}

	public synchronized void removeAVCListener(IAVCListener listener) {
		for (Iterator it = _avcRegistrations.iterator(); it.hasNext();) {
			if (((Object[]) it.next())[0] == listener)
				it.remove();
		}
	}

	// changes

	public void updateManagedElements(Collection managedElements) throws MalformedCoreModelNetworkException {
		updateManagedElements(managedElements, null);
	}

	/**
	 * Adds each element (as a copy) or merges its set attributes into the held element of the same
	 * key. Elements whose references cannot be resolved are still taken; they resolve once the
	 * referenced elements arrive.
	 */
	public void updateManagedElements(Collection managedElements, CMPlug plug) throws MalformedCoreModelNetworkException {
		List events = new ArrayList();
		synchronized (this) {
			for (Iterator it = managedElements.iterator(); it.hasNext();) {
				Object o = it.next();
				if (!(o instanceof ManagedElement))
					throw new MalformedCoreModelNetworkException("not a managed element: " + o);
			}
			long seq = nextSequence();
			for (Iterator it = managedElements.iterator(); it.hasNext();) {
				ManagedElement in = (ManagedElement) it.next();
				ManagedElement held = (ManagedElement) _elements.get(in.getKey());
				if (held != null) {
					held.merge(in);
					events.add(new CoreModelEvent(CoreModelEvent.CHANGED, held.getKey(), held, seq));
				} else {
					held = in.copy();
					store(held);
					events.add(new CoreModelEvent(CoreModelEvent.ADDED, held.getKey(), held, seq));
				}
			}
		}
		fireCoreModelChanged(events);
	}

	public void hibernate(IKey key) {
		hibernate(Collections.singletonList(key));
	}

	/** Takes the elements of the given keys out of the model; unknown keys are skipped. */
	public void hibernate(Collection keys) {
		List events = new ArrayList();
		synchronized (this) {
			long seq = nextSequence();
			for (Iterator it = keys.iterator(); it.hasNext();) {
				ManagedElement me = remove((IKey) it.next());
				if (me != null)
					events.add(new CoreModelEvent(CoreModelEvent.REMOVED, me.getKey(), me, seq));
			}
		}
		fireCoreModelChanged(events);
	}

	public void removeManagedElement(IKey key) {
		hibernate(key);
	}

	/**
	 * Sets one attribute of one element; a value that is a managed element is stored as its key.
	 * @param mayBeDynamic whether discovery may change the value again (kept by the caller's policy)
	 */
	public void setAttribute(IKey key, IAttribute attribute, Object value, boolean mayBeDynamic)
			throws MEException.InvalidKey, MEException.InvalidAttribute, MEException.InvalidAttributeValue {
		AVCEvent avc;
		CoreModelEvent cme;
		synchronized (this) {
			ManagedElement me = (ManagedElement) _elements.get(key);
			if (me == null)
				throw new MEException.InvalidKey(String.valueOf(key));
			if (attribute == null || attribute.getName() == null)
				throw new MEException.InvalidAttribute(String.valueOf(attribute));
			if (value != null && !(value instanceof Serializable))
				throw new MEException.InvalidAttributeValue(value.getClass().getName());
			Object old = me.getAttribute(attribute);
			me.put(attribute, value);
			long seq = nextSequence();
			avc = new AVCEvent(key, attribute, old, me.getAttribute(attribute), seq);
			cme = new CoreModelEvent(CoreModelEvent.CHANGED, key, me, seq);
		}
		fireAVC(Collections.singletonList(avc));
		fireCoreModelChanged(Collections.singletonList(cme));
	}

	public void clearModel() {
		synchronized (this) {
			for (Iterator it = _elements.values().iterator(); it.hasNext();)
				((ManagedElement) it.next()).detach();
			_elements.clear();
		}
		fireCoreModelChanged(Collections.singletonList(new CoreModelEvent(CoreModelEvent.REFRESHED, null, null, getSequence())));
	}

	// mementos and mirroring

	/** A Serializable image of the whole model now, carrying the current sequence number. */
	public synchronized IMemento createMemento() {
		try {
			return new Memento(new ArrayList(_elements.values()), _sequence);
		} catch (IOException ex) {
			throw new IllegalStateException("cannot serialize the core model: " + ex);
		}
	}

	/** Replaces the model by the memento's and takes its sequence number; listeners get one REFRESHED event. */
	public void refresh(IMemento memento) throws IOException, ClassNotFoundException {
		List elements = ((Memento) memento).readElements();
		synchronized (this) {
			for (Iterator it = _elements.values().iterator(); it.hasNext();)
				((ManagedElement) it.next()).detach();
			_elements.clear();
			for (Iterator it = elements.iterator(); it.hasNext();)
				store((ManagedElement) it.next());
			_sequence = memento.getSequence();
		}
		fireCoreModelChanged(Collections.singletonList(new CoreModelEvent(CoreModelEvent.REFRESHED, null, null, memento.getSequence())));
	}

	/**
	 * Applies the master's events: ADDED/CHANGED replace the held element's state (keeping the held
	 * object), REMOVED takes it out; then the AVCEvents set single attributes. Listeners get the
	 * applied events with the live elements and the master's sequence numbers.
	 */
	public void mirrorManagedElements(Collection coreModelEvents, Collection avcEvents) {
		List events = new ArrayList();
		List avcs = new ArrayList();
		synchronized (this) {
			if (coreModelEvents != null) {
				for (Iterator it = coreModelEvents.iterator(); it.hasNext();) {
					CoreModelEvent e = (CoreModelEvent) it.next();
					IKey key = e.getKey() != null ? e.getKey() : e.getManagedElement() == null ? null : e.getManagedElement().getKey();
					if (key == null)
						continue;
					if (e.getEventType() == CoreModelEvent.REMOVED) {
						ManagedElement me = remove(key);
						if (me != null)
							events.add(new CoreModelEvent(CoreModelEvent.REMOVED, key, me, e.getSequence()));
					} else if (e.getManagedElement() instanceof ManagedElement) {
						ManagedElement in = (ManagedElement) e.getManagedElement();
						ManagedElement held = (ManagedElement) _elements.get(key);
						int type = CoreModelEvent.CHANGED;
						if (held == null) {
							held = in.copy();
							store(held);
							type = CoreModelEvent.ADDED;
						} else {
							held.replace(in);
						}
						events.add(new CoreModelEvent(type, key, held, e.getSequence()));
					}
					_sequence = Math.max(_sequence, e.getSequence());
				}
			}
			if (avcEvents != null) {
				for (Iterator it = avcEvents.iterator(); it.hasNext();) {
					AVCEvent a = (AVCEvent) it.next();
					ManagedElement held = (ManagedElement) _elements.get(a.getKey());
					if (held != null) {
						held.put(a.getAttribute(), a.getNewValue());
						avcs.add(a);
					}
					_sequence = Math.max(_sequence, a.getSequence());
				}
			}
		}
		fireAVC(avcs);
		fireCoreModelChanged(events);
	}

	/** A detached client copy of the whole model. */
	public IMEService snapshot() {
		MEService copy = new MEService(false);
		try {
			copy.refresh(createMemento());
		} catch (Exception ex) {
			throw new IllegalStateException("cannot copy the core model: " + ex);
		}
		return copy;
	}

	/**
	 * Parses a key string of the form "TYPE:id" (as IKey.toString() gives).
	 */
	public static IKey stringToKey(String keyString) throws ParseException, UnrecognisedDataException.InvalidKeyTypeName, UnrecognisedDataException.InvalidElementTypeName {
		if (keyString == null)
			throw new ParseException("null key");
		int colon = keyString.indexOf(':');
		if (colon <= 0 || colon == keyString.length() - 1)
			throw new ParseException("not a key: " + keyString);
		String typeName = keyString.substring(0, colon).trim();
		ElementType type = ElementType.getElementType(typeName);
		if (type == null)
			throw new UnrecognisedDataException.InvalidElementTypeName(typeName);
		return new Key(type, keyString.substring(colon + 1));
	}

	// internals

	private long nextSequence() {
		return _server ? ++_sequence : _sequence;
	}

	private void store(ManagedElement me) {
		me.setService(this);
		_elements.put(me.getKey(), me);
	}

	private ManagedElement remove(IKey key) {
		ManagedElement me = (ManagedElement) _elements.remove(key);
		if (me != null)
			me.detach();
		return me;
	}

	private void fireCoreModelChanged(List events) {
		if (events.isEmpty())
			return;
		ICoreModelListener[] listeners;
		synchronized (this) {
			listeners = (ICoreModelListener[]) _coreModelListeners.toArray(new ICoreModelListener[_coreModelListeners.size()]);
		}
		for (int i = 0; i < listeners.length; i++) {
			if (events.size() == 1)
				listeners[i].coreModelChanged((CoreModelEvent) events.get(0));
			else
				listeners[i].coreModelChanged(Collections.unmodifiableList(events));
		}
	}

	private void fireAVC(List avcs) {
		if (avcs.isEmpty())
			return;
		List regs;
		synchronized (this) {
			regs = new ArrayList(_avcRegistrations);
		}
		for (Iterator it = avcs.iterator(); it.hasNext();) {
			AVCEvent a = (AVCEvent) it.next();
			IManagedElement me = getManagedElement(a.getKey());
			for (Iterator r = regs.iterator(); r.hasNext();) {
				Object[] reg = (Object[]) r.next();
				if ((reg[1] == null || reg[1].equals(a.getAttribute()))
						&& (reg[2] == null || (me != null && me.getElementType() == reg[2]))
						&& (reg[3] == null || reg[3].equals(a.getKey())))
					((IAVCListener) reg[0]).attributeValueChanged(a);
			}
		}
	}

	/**
	 * The memento: the serialized list of elements and the sequence number of the last change in it.
	 */
	public static class Memento implements IMemento {
		private static final long serialVersionUID = 1L;
		private final byte[] _data;
		private final long _sequence;

		Memento(List elements, long sequence) throws IOException {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(new ArrayList(elements));
			out.close();
			_data = bytes.toByteArray();
			_sequence = sequence;
		}

		public long getSequence() {
			return _sequence;
		}

		List readElements() throws IOException, ClassNotFoundException {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(_data));
			try {
				return (List) in.readObject();
			} finally {
				in.close();
			}
		}
	}
}
