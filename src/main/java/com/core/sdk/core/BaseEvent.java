/*
 * Carries a target location, a number, an optional payload and string extras from a sender to the
 * listeners on the application bus. Senders fill in the from location when it is left null, and
 * receivers read what and data to decide what the event means.
 */
package com.core.sdk.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * An event sent over the application bus to the listeners at its target location.
 */
public class BaseEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	private Location from;
	private Location to;
	private int what;
	private Object data;
	/**
	 * Stays null until setExtra is called with a non-null map.
	 */
	private HashMap extra;

	/**
	 * Leaves from null; the sending listener's sendEvent fills it in.
	 */
	public BaseEvent(Location to, int what) {
		this.to = to;
		this.what = what;
	}

	public BaseEvent(Location from, Location to) {
		this.from = from;
		this.to = to;
	}

	public BaseEvent(Location from, Location to, Object data) {
		this(from, to);
		this.data = data;
	}

	public Location getFrom() {
		return from;
	}

	public void setFrom(Location from) {
		this.from = from;
	}

	public Location getTo() {
		return to;
	}

	public int getWhat() {
		return what;
	}

	public void setWhat(int what) {
		this.what = what;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	/**
	 * String values by name; raw so receivers may read it as the map type they expect.
	 */
	public HashMap getExtra() {
		return extra;
	}

	/**
	 * Keeps a copy of the map.
	 */
	public void setExtra(Map<String, String> extra) {
		this.extra = extra == null ? null : new HashMap<String, String>(extra);
	}
}
