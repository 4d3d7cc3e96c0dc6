package com.core.sdk.core;

import android.os.Message;

/**
 * Receiver on the application bus; it is addressed by the name of its class.
 */
public interface MessageHandListener {

	/** Called on the bus thread. */
	void executeEvent(BaseEvent event);

	/** Called on the UI thread with a message this listener sent itself. */
	void executeMessage(Message msg);
}
