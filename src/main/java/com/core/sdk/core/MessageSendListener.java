/*
 * The sending side of the bus: events go to a target location, and handler messages go out either
 * at once or after a delay.
 */
package com.core.sdk.core;

import android.os.Message;

public interface MessageSendListener {

	void sendEvent(BaseEvent event);

	void sendMessage(Message msg);

	void sendEmptyMessage(int what);

	void sendMessageDelayed(Message msg, long delay);

	void sendEmptyMessageDelayed(int what, long delay);
}
