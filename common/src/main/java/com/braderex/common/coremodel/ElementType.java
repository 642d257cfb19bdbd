/*
 * Closed set of element types. Each constant registers itself by name as it is built, so
 * getElementType can turn a name back into its constant. Deserialization is routed through that
 * same map, so each type has a single instance per JVM.
 */
package com.braderex.common.coremodel;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The kinds of managed element. Constants keep their identity across serialization, so == works.
 */
public final class ElementType implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Must stay above the constants: static initializers run in textual order, and each
	 * constructor puts into this map, which would still be null if declared later. LinkedHashMap
	 * keeps declaration order.
	 */
	private static final Map _byName = new LinkedHashMap();

	public static final ElementType FCFABRIC = new ElementType("FCFABRIC");
	public static final ElementType FCSWITCH = new ElementType("FCSWITCH");
	public static final ElementType FCSTORAGE = new ElementType("FCSTORAGE");
	public static final ElementType FCHBA = new ElementType("FCHBA");
	public static final ElementType FCBRIDGE = new ElementType("FCBRIDGE");
	public static final ElementType FCHUB = new ElementType("FCHUB");
	public static final ElementType FCPORT = new ElementType("FCPORT");
	public static final ElementType FCLINK = new ElementType("FCLINK");
	public static final ElementType FCLOOP = new ElementType("FCLOOP");
	public static final ElementType HOST = new ElementType("HOST");
	public static final ElementType COMPUTERSYSTEM = new ElementType("COMPUTERSYSTEM");
	public static final ElementType FCZONELIBRARY = new ElementType("FCZONELIBRARY");
	public static final ElementType FCZONESET = new ElementType("FCZONESET");
	public static final ElementType FCZONE = new ElementType("FCZONE");
	public static final ElementType STORAGEVOLUME = new ElementType("STORAGEVOLUME");
	public static final ElementType SCSICONTROLLER = new ElementType("SCSICONTROLLER");
	public static final ElementType SCSIINTERFACE = new ElementType("SCSIINTERFACE");
	public static final ElementType OSVOLUME = new ElementType("OSVOLUME");
	public static final ElementType PHYSICALELEMENT = new ElementType("PHYSICALELEMENT");

	private final String _name;

	private ElementType(String name) {
		_name = name;
		// A second constant with the same name would replace the first in the map.
		_byName.put(name, this);
	}

	public String getName() {
		return _name;
	}

	/** @return the type of that name, or null */
	public static ElementType getElementType(String name) {
		// Exact, case-sensitive lookup, so "fcport" finds nothing while "FCPORT" finds FCPORT.
		return (ElementType) _byName.get(name);
	}

	/**
	 * Deserialization creates a fresh object; returning the registered constant with the same name
	 * keeps == comparisons true. A name not registered in this JVM resolves to null.
	 */
	private Object readResolve() throws ObjectStreamException {
		return getElementType(_name);
	}

	public String toString() {
		return _name;
	}
}
