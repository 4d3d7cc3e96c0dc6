/*
 * Names a listener on the bus by its class name; a location matches when its uri is that name or
 * the wildcard.
 */
package com.core.sdk.core;

import java.io.Serializable;

/**
 * Address of a sender or receiver on the application bus: the class name of a listener.
 */
public class Location implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Addresses every registered listener. */
	public static final Location any = new Location("*");

	private final String uri;

	public Location(String uri) {
		this.uri = uri;
	}

	public String getUri() {
		return uri;
	}

	/**
	 * True when this location addresses a listener of the given class name: any matches all.
	 */
	boolean matches(String className) {
		// Comparing the uri as well as the identity lets a deserialized copy of any, which is a
		// new object with uri "*", still match everything.
		return this == any || uri.equals(any.uri) || uri.equals(className);
	}
}
