package com.braderex.common.coremodel;

import java.io.IOException;
import java.io.Serializable;
import java.util.Collection;
import java.util.List;

/**
 * The managed element service: holds the core model, applies updates and tells listeners.
 */
public interface IMEService {
	/**
	 * A serializable image of a whole model with the sequence number of the last change it contains.
	 */
	interface IMemento extends Serializable {
		long getSequence();
	}

	String getVersion();

	List getFCNodes();

	List getManagedElementsByElementType(ElementType type);

	IManagedElement getManagedElement(IKey key);

	List getManagedElementsByIP(String ip);

	List getManagedElementsByIP(String ip, ElementType type);

	Collection getManagedElements();

	void clearModel();

	void addAVCListener(IAVCListener listener, IAttribute attribute, IKey key);

	void addAVCListener(IAVCListener listener, IAttribute attribute, ElementType type);

	void addAVCListener(IAVCListener listener, IAttribute attribute);

	void addAVCListener(IAVCListener listener, ElementType type);

	void addAVCListener(IAVCListener listener, IKey key);

	void removeAVCListener(IAVCListener listener);

	boolean addCoreModelListener(ICoreModelListener listener);

	boolean removeCoreModelListener(ICoreModelListener listener);

	/** Adds the given elements, or merges their set attributes into the elements with the same keys. */
	void updateManagedElements(Collection managedElements) throws MalformedCoreModelNetworkException;

	void updateManagedElements(Collection managedElements, CMPlug plug) throws MalformedCoreModelNetworkException;

	/** Takes the elements with the given IKeys out of the model. */
	void hibernate(Collection keys);

	void hibernate(IKey key);

	void setAttribute(IKey key, IAttribute attribute, Object value, boolean mayBeDynamic)
			throws MEException.InvalidKey, MEException.InvalidAttribute, MEException.InvalidAttributeValue;

	/** Replaces the whole model by the one in the memento. */
	void refresh(IMemento memento) throws IOException, ClassNotFoundException;

	/** Applies changes made elsewhere: CoreModelEvents, then AVCEvents. */
	void mirrorManagedElements(Collection coreModelEvents, Collection avcEvents);

	/** A detached copy of the whole model. */
	IMEService snapshot();
}
