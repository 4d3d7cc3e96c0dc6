/*
 * Gives services a place on the application bus and one worker thread. onCreate starts the thread,
 * registers the service and then calls doCreate; onDestroy undoes these steps in reverse order.
 * Events and submitted DoWhat jobs are posted to the same worker handler, so they run one after
 * another in arrival order, off the thread that delivered them.
 */
package com.core.sdk.core;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;

import roboguice.service.RoboService;

/**
 * Base of the app's services: listens on the application bus under its class name and runs its
 * events and submitted jobs (DoWhat) one at a time on its own worker thread.
 */
public abstract class BaseService extends RoboService implements MessageHandListener, MessageSendListener {

	protected final String tag = getClass().getSimpleName();
	private final Location from = new Location(getClass().getName());
	private BaseApplication app = null;
	private HandlerThread workerThread = null;
	private Handler worker = null;

	@Override
	public void onCreate() {
		super.onCreate();
		app = (BaseApplication) getApplication();
		workerThread = new HandlerThread(tag);
		workerThread.start();
		// The handler exists before registration, so an event delivered right after
		// registerTtListener can already be posted.
		worker = new Handler(workerThread.getLooper());
		app.registerTtListener(this);
		doCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so the service can only be started, not bound.
		return null;
	}

	@Override
	public void onDestroy() {
		// Unregistered first so no new event is posted while doDestroy runs; quit then drops any
		// jobs still queued on the worker.
		app.unRegisterTtListener(this);
		doDestroy();
		workerThread.quit();
		super.onDestroy();
	}

	protected abstract void doCreate();

	protected abstract void doDestroy();

	/** Runs on the worker thread for each event addressed to this service. */
	protected void doExecuteEvent(BaseEvent event) {
	}

	/** Runs on the worker thread for each submitted job. */
	protected void doExecuteDoWhat(DoWhat doWhat) {
	}

	protected final void submitDoWhat(final DoWhat doWhat) {
		worker.post(new Runnable() {
			@Override
			public void run() {
				doExecuteDoWhat(doWhat);
			}
		});
	}

	@Override
	public final void executeEvent(final BaseEvent event) {
		// Posted instead of run in place, so a slow doExecuteEvent does not hold up the thread
		// that delivers events.
		worker.post(new Runnable() {
			@Override
			public void run() {
				doExecuteEvent(event);
			}
		});
	}

	@Override
	public void executeMessage(Message msg) {
	}

	@Override
	public final void sendEvent(BaseEvent event) {
		if (event.getFrom() == null) {
			event.setFrom(from);
		}
		app.sendEvent(event);
	}

	@Override
	public final void sendMessage(Message msg) {
		app.sendMessage(new BaseMessage(from, msg));
	}

	@Override
	public final void sendEmptyMessage(int what) {
		Message msg = Message.obtain();
		msg.what = what;
		sendMessage(msg);
	}

	@Override
	public final void sendMessageDelayed(Message msg, long delay) {
		app.sendMessageDelayed(new BaseMessage(from, msg), delay);
	}

	@Override
	public final void sendEmptyMessageDelayed(int what, long delay) {
		Message msg = Message.obtain();
		msg.what = what;
		sendMessageDelayed(msg, delay);
	}

	/**
	 * Gives the location that a service of that class registers under, for addressing it in a
	 * BaseEvent.
	 */
	public static Location findLocation(Class<?> clazz) {
		return new Location(clazz.getName());
	}
}
