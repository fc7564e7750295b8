/*
 * Stand-in for Adobe AIR's Java extension API (com.adobe.fre), which no registry serves: an
 * ActionScript value that holds a string, an int or named properties.
 */
package com.adobe.fre;

import java.util.HashMap;
import java.util.Map;

public class FREObject {
	private final Object value;
	private final Map<String, FREObject> properties = new HashMap<String, FREObject>();

	public FREObject() {
		this(null);
	}

	public FREObject(String value) {
		this((Object) value);
	}

	public FREObject(int value) {
		this((Object) Integer.valueOf(value));
	}

	private FREObject(Object value) {
		this.value = value;
	}

	/**
	 * Throws ClassCastException when the value is not a string.
	 */
	public String getAsString() {
		return (String) value;
	}

	/**
	 * Throws ClassCastException when the value is not an int, NullPointerException when unset.
	 */
	public int getAsInt() {
		return (Integer) value;
	}

	/**
	 * Null for a property the object does not have.
	 */
	public FREObject getProperty(String name) {
		return properties.get(name);
	}

	public void setProperty(String name, FREObject property) {
		properties.put(name, property);
	}
}
