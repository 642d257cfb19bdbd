package com.braderex.newclient.session;

import com.braderex.common.BradeRexCommonConstants;
import com.braderex.common.coremodel.CMPlug;
import com.braderex.common.coremodel.CoreModelEvent;
import com.braderex.common.coremodel.ElementType;
import com.braderex.common.coremodel.IAVCListener;
import com.braderex.common.coremodel.IAttribute;
import com.braderex.common.coremodel.ICoreModelListener;
import com.braderex.common.coremodel.IKey;
import com.braderex.common.coremodel.IMEService;
import com.braderex.common.coremodel.IManagedElement;
import com.braderex.common.coremodel.MEException;
import com.braderex.common.coremodel.MEService;
import com.braderex.common.coremodel.MalformedCoreModelNetworkException;
import com.braderex.common.coremodel.parser.ParseException;
import com.braderex.common.coremodel.parser.UnrecognisedDataException;
import com.braderex.common.debug.Debug;

import java.io.IOException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * This class is here to allow us to either update from a snapshot or a mirror of the core model.
 */
public class ClientMEServiceWrapper implements IMEService {
	/**
	 * Reads and listener registrations go straight to _meService. Only the update paths below go
	 * through _session or the lock.
	 */
	private IMEService _meService = null;
	private ISession _session = null;

	public IMEService getNestedIMEservice() {
		return _meService;
	}

	/**
	 * Wrap the submitted IME Service ME objects.
	 * @param   aMEService  the service whose MEs are wrapped
	 * @param   session     the session to use in updating the MEs
	 */
	public ClientMEServiceWrapper( IMEService aMEService, ISession session ) {
		_meService = aMEService;
		_session = session;
	}
	// Getters/setters for management by the core model:

	public String getVersion() {
		return _meService.getVersion();
	}

	public List getFCNodes() {
		return _meService.getFCNodes();
	}

	public List getManagedElementsByElementType( ElementType et ) {
		return _meService.getManagedElementsByElementType( et );
	}

	public IManagedElement getManagedElement( IKey key ) {
		return _meService.getManagedElement( key );
	}

	public List getManagedElementsByIP( String ip ) {
		return _meService.getManagedElementsByIP( ip );
	}

	public List getManagedElementsByIP( String ip, ElementType type ) {
		return _meService.getManagedElementsByIP( ip, type );
	}

	public Collection getManagedElements() {
		return _meService.getManagedElements();
	}

	// Who wants to reimplement the MEs?  No one, that's who:

	public void clearModel() {
		_meService.clearModel();
	}

	public void addAVCListener( IAVCListener listener, IAttribute attribute, IKey key ) {
		_meService.addAVCListener( listener, attribute, key );
	}

	public void addAVCListener( IAVCListener listener, IAttribute attribute, ElementType type ) {
		_meService.addAVCListener( listener, attribute, type );
	}

	public void addAVCListener( IAVCListener listener, IAttribute attribute ) {
		_meService.addAVCListener( listener, attribute );
	}

	public void addAVCListener( IAVCListener listener, ElementType type ) {
		_meService.addAVCListener( listener, type );
	}

	public void addAVCListener( IAVCListener listener, IKey managedElementKey ) {
		_meService.addAVCListener( listener, managedElementKey );
	}

	public void removeAVCListener( IAVCListener listener ) {
		_meService.removeAVCListener( listener );
	}

	public boolean addCoreModelListener( ICoreModelListener coreModelListener ) {
		return _meService.addCoreModelListener( coreModelListener );
	}

	public boolean removeCoreModelListener( ICoreModelListener coreModelListener ) {
		return _meService.removeCoreModelListener( coreModelListener );
	}

	/**
	 * Failures are logged and passed on to the caller.
	 */
	public void updateManagedElements( Collection mes ) throws MalformedCoreModelNetworkException {
		try {
			SessionUtil.updateManagedElements( _session, mes );
		} catch( Exception ex ) {
			Debug.printStackTrace( Debug.CRITICAL, BradeRexCommonConstants.CORE_TAG, "What can we do with this?", ex );
			throw new RuntimeException( ex );
		}
	}

	public void updateManagedElements( Collection managedElements, CMPlug plug ) throws MalformedCoreModelNetworkException {
		// Always throws. IllegalAccessError is an Error, so a catch of Exception will not stop it.
		throw new java.lang.IllegalAccessError( "Client can not call updateManagedElements() method of IMEService" );
	}
	/*
	 *  Methods needed for synchronization of refresh / update.
	 */
	private long mirrorSequenceNumber = 0;
	/**
	 * Starts at Long.MAX_VALUE, so every mirror that arrives before the first refresh counts as
	 * older and is discarded.
	 */
	private long refreshSequenceNumber = Long.MAX_VALUE;
	
	/**
	 * A refresh is queued as a single IMemento entry. A mirror call is queued as two entries in a
	 * row, events then attrib. unspoolWorkQueue depends on that pairing.
	 */
	private LinkedList workQ = new LinkedList();
	private boolean locked = false;
	
	/**
	 * Lock out the wrapped service from receiving updates; updates arriving meanwhile are queued.
	 * This operation must be used in conjunction with {@link #updateUnLock()}.
	 * @throws InterruptedException if interrupted while waiting for another thread's lock to be released.
	 */
	public synchronized void updateLock() throws InterruptedException {
		while (locked) wait();
		// Only one holder at a time. The flag is not tied to a thread, so any thread may call
		// updateUnLock.
		locked = true;
	}
	
	/**
	 * Unlock the wrapped service, applying the queued updates, so that it can receive updates once more.
	 */
	public synchronized void updateUnLock() throws IOException, ClassNotFoundException {
		// This must be cleared before unspooling, because refresh and mirrorManagedElements
		// re-queue while locked and the loop would never drain. The re-entrant monitor lets those
		// synchronized calls run from here.
		locked = false;
		try {
			unspoolWorkQueue();
		} finally {
			// Waiters wake only after unspooling has finished or stopped, so the next lock holder
			// sees every queued update that was applied.
			this.notifyAll();
		}
	}
	
	// Administrative Commands:
	
	public void removeManagedElement( IKey key ) {
		throw new java.lang.UnsupportedOperationException();
	}
	
	/**
	 *   To hibernate selected ManagedElements, form a collection of their IKeys, which is passed to this method.
	 *   To resolve a string, use {@link com.braderex.common.coremodel.MEService#stringToKey stringToKey()}.
	 *   
	 *   @param meKeyCollection A Collection of IKeys of IManagedElements to hibernate.
	 */
	public void hibernate( Collection meKeyCollection ) {
		try{
		    SessionUtil.hibernate( _session, meKeyCollection );
		} catch ( Exception ex ) {
			Debug.printStackTrace(Debug.CRITICAL, BradeRexCommonConstants.CORE_TAG, "Hibernate failed: What can we do with this?", ex );
			throw new RuntimeException( ex );
		}
	}
	
	/**
	 *   To hibernate a ManagedElement, pass its IKey.
	 *   To pass a String describing a ManagedElement, use stringToKey to make the IKey.
	 *   
	 *   @param key The IKey of an IManagedElement to hibernate.
	 */
	public void hibernate( IKey key ) {
		try{
		    SessionUtil.hibernate( _session, key );
		} catch ( Exception ex ) {
			Debug.printStackTrace(Debug.CRITICAL, BradeRexCommonConstants.CORE_TAG, "Hibernate failed: What can we do with this?", ex );
			throw new RuntimeException( ex );
		}
	}
	
	/**
     * Construct an IKey from a String, using {@link MEService#stringToKey}.
	 *   @param keyString the key string
	 *   @return IKey resolved from keyString
	 *   @throws ParseException if the ParseTree is malformed
	 *   @throws InvalidKeyTypeName if this IKey type is not allowable
	 *   @throws InvalidElementTypeName if this ElementType is not allowable
	 */
	public IKey stringToKey( String keyString ) throws ParseException, UnrecognisedDataException.InvalidKeyTypeName, UnrecognisedDataException.InvalidElementTypeName {
		return MEService.stringToKey(keyString);
	}

	public void setAttribute( IKey managedElementKey, IAttribute attribute, Object attributeValue, boolean flag ) throws MEException.InvalidKey, MEException.InvalidAttribute, MEException.InvalidAttributeValue {
		try {
			SessionUtil.setAttribute( _session, managedElementKey, attribute, attributeValue, flag );
		} catch( Exception ex ) {
			Debug.printStackTrace( Debug.CRITICAL, BradeRexCommonConstants.CORE_TAG, "What can we do with this?", ex );
			if (ex instanceof MEException.InvalidKey) throw (MEException.InvalidKey)ex;
			if (ex instanceof MEException.InvalidAttribute) throw (MEException.InvalidAttribute)ex;
			if (ex instanceof MEException.InvalidAttributeValue) throw (MEException.InvalidAttributeValue)ex;
			throw new RuntimeException( ex );
		}
	}
	
	// Snapshot requests:
	
	public synchronized void refresh( IMemento memento ) throws IOException, ClassNotFoundException {
		if (locked) {
			workQ.addLast(memento);
		} else {
			_meService.refresh( memento );
			long s = memento.getSequence();
			// An older refresh is logged but still applied, and its number becomes the new discard
			// threshold for mirrors.
			if (s < mirrorSequenceNumber) { // Oops.
				Debug.println(Debug.CRITICAL, BradeRexCommonConstants.CORE_TAG, "Received an old refresh() "+s+" < "+mirrorSequenceNumber);
			} // if
			refreshSequenceNumber = s;
		}
	}
	
	/**
	 * Synchronized, so a snapshot never interleaves with a refresh or a mirror passing through
	 * this wrapper.
	 */
	public synchronized IMEService snapshot() {
		return _meService.snapshot();
	}
	
	/**
	 * Mirror core model changes; while locked they are queued instead.
	 * @param events Collection of CoreModelEvents
	 * @param attrib Collection of AVCEvents
	 */
	public synchronized void mirrorManagedElements( Collection events/* of CoreModelEvents*/, Collection attrib/* of AVCEvents*/) {
		if (locked) {
			// A null event collection is dropped while locked, and nothing is queued for it.
			if (events != null) {
				workQ.addLast(events);
				workQ.addLast(attrib);
			} //if
		} else {
			if (events.isEmpty()) {
				return;
			} //if
			CoreModelEvent cme = (CoreModelEvent)events.iterator().next();
			// The first event's sequence stands for the whole batch.
			long s = cme.getSequence();
			// The last snapshot already covers changes older than itself, so those batches are
			// skipped.
			if (s < refreshSequenceNumber) { // Oops.
				Debug.println(Debug.INFORMATIONAL, BradeRexCommonConstants.CORE_TAG, "Discarding an old mirror() "+s+" < "+refreshSequenceNumber);
			} else {
				_meService.mirrorManagedElements( events, attrib );
			} // if
			// Recorded even when the batch was discarded.
			mirrorSequenceNumber = s;
		}
	}
	
	private void unspoolWorkQueue() throws IOException, ClassNotFoundException {
		while (!workQ.isEmpty()) {
			Object entry = workQ.removeFirst();
			if (entry instanceof IMemento) {
				refresh( (IMemento)entry);
			} else if (entry instanceof Collection) {
				// A queued events collection is always followed by its attribute collection, so
				// this second remove never finds the queue empty.
				Object entry2 = workQ.removeFirst();
				mirrorManagedElements((Collection)entry, (Collection)entry2);
			} else {
				Debug.println(Debug.CRITICAL, BradeRexCommonConstants.CORE_TAG, "Unspooled a "+ entry);
			}
		}
	}
	
	public String toString() {
		return this._meService.toString();
	}
}
