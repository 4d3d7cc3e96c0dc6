/*
 * A connectivity change broadcast to every listener; receivers read isAvailable and the network
 * type.
 */
package com.core.sdk.event;

import com.core.sdk.core.BaseEvent;
import com.core.sdk.core.Location;

/**
 * Sent to every listener when the device's connectivity changes.
 */
public class NetWorkEvent extends BaseEvent {

	private static final long serialVersionUID = 1L;

	public enum NetWorkType {
		NONE, WIFI, MOBILE, OTHER
	}

	private final boolean available;
	private final NetWorkType netWorkType;

	public NetWorkEvent(boolean available, NetWorkType netWorkType) {
		// Addressed to Location.any with what 0; the from location is left for the sender to fill
		// in.
		super(Location.any, 0);
		this.available = available;
		this.netWorkType = netWorkType;
	}

	public boolean isAvailable() {
		return available;
	}

	public NetWorkType getNetWorkType() {
		return netWorkType;
	}
}
