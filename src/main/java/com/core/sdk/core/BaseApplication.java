/*
 * Runs the app's event and message bus from static state. Listeners sit in one static list and are
 * addressed by class name. sendEvent delivers on a single background thread, so events reach
 * listeners one at a time in the order sent. sendMessage posts to a main-looper handler that gives
 * each message to the listeners whose class name matches its sender. onCreate must run before any
 * of this: it sets up the handler, the default sender and the TaskService listener, and registers
 * a connectivity receiver that sends a NetWorkEvent on each change.
 */
package com.core.sdk.core;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.core.sdk.event.NetWorkEvent;
import com.core.sdk.task.TaskService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The application-wide bus: listeners (activities, fragments, services, the task service)
 * register under their class name; events are delivered in order on one bus thread, messages go
 * back to their sender on the UI thread.
 */
public class BaseApplication extends Application {

	private static BaseApplication instance = null;
	private static DefaultMessageSenderListenerImpl defaultMessageSender = null;
	/**
	 * Copy-on-write, so registering or unregistering during a delivery loop does not disturb it;
	 * the loop sees the list as it was when it began.
	 */
	private static final List<MessageHandListener> listeners = new CopyOnWriteArrayList<MessageHandListener>();

	/**
	 * A single thread for all events keeps them in the order they were sent.
	 */
	private final ExecutorService eventExecutor = Executors.newSingleThreadExecutor();
	private Handler uiHandler = null;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		uiHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message m) {
				BaseMessage bm = (BaseMessage) m.obj;
				for (MessageHandListener l : listeners) {
					// A message goes back to every registered listener whose class name equals the
					// sender's URI, so every instance of that class receives it.
					if (l.getClass().getName().equals(bm.getFrom().getUri())) {
						l.executeMessage(bm.getMessage());
					}
				}
			}
		};
		defaultMessageSender = new DefaultMessageSenderListenerImpl(this);
		registerTtListener(new TaskService());
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Each connectivity broadcast sends a new event built from the current network
				// state.
				sendEvent(createNetWorkEvent());
			}
		}, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/**
	 * Sender for code that has no listener of its own; null before the application is created.
	 */
	public static DefaultMessageSenderListenerImpl getDefaultMessageSender() {
		return defaultMessageSender;
	}

	/**
	 * Whether a listener of the given class name is registered.
	 */
	public static boolean containsMessageHandListener(String className) {
		for (MessageHandListener l : listeners) {
			// Matches by class name, so any instance of that class counts.
			if (l.getClass().getName().equals(className)) {
				return true;
			}
		}
		return false;
	}

	public void registerTtListener(MessageHandListener listener) {
		// Uses equals, so the same listener is never added twice.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterTtListener(MessageHandListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Queues the event for every listener its target location addresses.
	 */
	public void sendEvent(final BaseEvent event) {
		eventExecutor.execute(new Runnable() {
			@Override
			public void run() {
				for (MessageHandListener l : listeners) {
					// A null target reaches every listener; otherwise each listener's class name
					// is tested against the target.
					if (event.getTo() == null || event.getTo().matches(l.getClass().getName())) {
						try {
							l.executeEvent(event);
						} catch (Exception e) {
							// A listener that throws is logged and skipped, and the others still
							// get the event.
							LogUtil.e("BaseApplication", "executeEvent failed", e);
						}
					}
				}
			}
		});
	}

	public void sendMessage(BaseMessage msg) {
		// The message's what value is copied onto the handler message so that removeMessage can
		// find it.
		uiHandler.sendMessage(uiHandler.obtainMessage(msg.getMessage().what, msg));
	}

	public void sendMessageDelayed(BaseMessage msg, long delay) {
		uiHandler.sendMessageDelayed(uiHandler.obtainMessage(msg.getMessage().what, msg), delay);
	}

	/**
	 * Drops the pending messages with this what value.
	 */
	public void removeMessage(int what) {
		uiHandler.removeMessages(what);
	}

	public void postRunOnUi(UITask task) {
		uiHandler.post(task);
	}

	/**
	 * Throws unless called on the UI thread.
	 */
	public void checkRunOnUI() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new IllegalStateException("must run on the UI thread");
		}
	}

	/**
	 * Same check as checkRunOnUI: the main thread is the UI thread.
	 */
	public void checkRunOnMain() {
		checkRunOnUI();
	}

	private NetWorkEvent createNetWorkEvent() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// No connectivity service, no active network, or a network that is not connected all
		// report not connected with type NONE.
		if (info == null || !info.isConnected()) {
			return new NetWorkEvent(false, NetWorkEvent.NetWorkType.NONE);
		}
		// Wi-Fi and mobile map to their own types, and any other connected network is OTHER.
		NetWorkEvent.NetWorkType type = info.getType() == ConnectivityManager.TYPE_WIFI ? NetWorkEvent.NetWorkType.WIFI
				: info.getType() == ConnectivityManager.TYPE_MOBILE ? NetWorkEvent.NetWorkType.MOBILE
						: NetWorkEvent.NetWorkType.OTHER;
		return new NetWorkEvent(true, type);
	}
}
