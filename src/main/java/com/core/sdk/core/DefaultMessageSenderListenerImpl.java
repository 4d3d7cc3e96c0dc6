/*
 * Fills the from location only when it is missing, so forwarded events keep their original sender.
 * Replies to messages sent through it are addressed to this class's location, not to whoever
 * called it. Only code in this package can construct it, passing the application it sends through.
 */
package com.core.sdk.core;

import android.os.Message;

/**
 * Sender for code that is not itself a listener (tasks, services' static helpers): events go on
 * the bus; messages are sent from this class's location.
 */
public class DefaultMessageSenderListenerImpl implements MessageSendListener {

	private final Location from = new Location(DefaultMessageSenderListenerImpl.class.getName());
	private final BaseApplication app;

	DefaultMessageSenderListenerImpl(BaseApplication app) {
		this.app = app;
	}

	@Override
	public void sendEvent(BaseEvent event) {
		if (event.getFrom() == null) {
			event.setFrom(from);
		}
		app.sendEvent(event);
	}

	@Override
	public void sendMessage(Message msg) {
		app.sendMessage(new BaseMessage(from, msg));
	}

	@Override
	public void sendEmptyMessage(int what) {
		Message msg = Message.obtain();
		msg.what = what;
		sendMessage(msg);
	}

	@Override
	public void sendMessageDelayed(Message msg, long delay) {
		app.sendMessageDelayed(new BaseMessage(from, msg), delay);
	}

	@Override
	public void sendEmptyMessageDelayed(int what, long delay) {
		Message msg = Message.obtain();
		msg.what = what;
		sendMessageDelayed(msg, delay);
	}
}
