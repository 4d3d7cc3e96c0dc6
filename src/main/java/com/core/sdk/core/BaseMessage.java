/*
 * Pairs a handler message with the location that sent it, so the application knows which
 * listener's executeMessage should receive it.
 */
package com.core.sdk.core;

import android.os.Message;

/**
 * A handler message on its way back, on the UI thread, to the listener at its sender location.
 */
public class BaseMessage {

	private final Location from;
	private final Message message;

	public BaseMessage(Location from, Message message) {
		this.from = from;
		this.message = message;
	}

	public Location getFrom() {
		return from;
	}

	public Message getMessage() {
		return message;
	}
}
