/*
 * Gives fragments a content layout, with an optional action bar above it, and a place on the
 * application bus. onAttach takes the application and registers the fragment as a listener, and
 * onDetach unregisters it, so events reach executeEvent only while the fragment is attached. Every
 * send goes through app with this class's location, so the send methods need the fragment
 * attached. One progress dialog is tracked at a time, and a new one replaces the old.
 */
package com.core.sdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.sdk.R;
import com.core.sdk.ui.dialog.LightProgressDialog;
import com.core.sdk.utils.ScreenUtil;

import roboguice.fragment.RoboFragment;

/**
 * What BaseActivity is for screens, for fragments: the content layout with an optional action
 * bar, and a listener on the application bus from onAttach to onDetach.
 */
public abstract class BaseFragment extends RoboFragment implements MessageHandListener, MessageSendListener,
		OnActionBarItemSelectedListener {

	protected String tag = this.getClass().getSimpleName();
	/**
	 * This is the class name, the same value findLocation returns for this class, so others can
	 * address the fragment without holding it.
	 */
	private final Location from = new Location(this.getClass().getName());
	private volatile BaseApplication app = null;
	private ActionBarMenu mActionBar = null;
	private AlertDialog progressDialog = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast needs the host's application to be a BaseApplication; any other application
		// makes attaching throw ClassCastException.
		app = (BaseApplication) activity.getApplication();
		app.registerTtListener(this);
	}

	@Override
	public void onDetach() {
		// Unregistered before the fragment leaves its activity, so no event is delivered to a
		// detached fragment.
		app.unRegisterTtListener(this);
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View content = inflater.inflate(getContentView(), container, false);
		// A subclass returns null for a bare content view; then no wrapper is built and
		// getActionBarMenu stays null.
		mActionBar = onActionBarCreate();
		if (mActionBar == null) {
			return content;
		}
		// The bar and the content are stacked in a vertical layout, and the content fills all the
		// space below the bar.
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		View actionBarView = inflater.inflate(R.layout.layout_actionbar, layout, false);
		mActionBar.setViewAndListener(actionBarView, this);
		// The dp value is converted to pixels and applied to the left and right only, so the bar
		// layout's top and bottom padding stay as they are.
		if (getActionBarPadding() > 0) {
			int padding = ScreenUtil.dip2px(getActivity(), getActionBarPadding());
			actionBarView.setPadding(padding, actionBarView.getPaddingTop(), padding, actionBarView.getPaddingBottom());
		}
		layout.addView(actionBarView);
		layout.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return layout;
	}

	protected abstract int getContentView();

	/** Left and right padding of the action bar in dp; 0 keeps the layout's own. */
	protected int getActionBarPadding() {
		return 0;
	}

	protected ActionBarMenu onActionBarCreate() {
		return null;
	}

	protected final ActionBarMenu getActionBarMenu() {
		return mActionBar;
	}

	@Override
	public void onActionBarClick(View view) {
	}

	@Override
	public void executeEvent(BaseEvent event) {
	}

	@Override
	public void executeMessage(Message msg) {
	}

	/** The application, null until the fragment is attached. */
	public BaseApplication getApp() {
		return app;
	}

	public BaseActivity getBaesActivity() {
		return (BaseActivity) getActivity();
	}

	protected final Location getLocation() {
		return from;
	}

	public static Location findLocation(Class<?> clazz) {
		return new Location(clazz.getName());
	}

	@Override
	public final void sendEvent(BaseEvent event) {
		// An event that already names a sender, such as one being passed on, keeps that sender.
		if (event.getFrom() == null) {
			event.setFrom(from);
		}
		app.sendEvent(event);
	}

	@Override
	public final void sendMessage(Message msg) {
		// The message is wrapped with this location so the application can route it back to this
		// fragment's executeMessage.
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

	public final void removeMessage(int what) {
		app.removeMessage(what);
	}

	public final void postRunOnUi(UITask task) {
		app.postRunOnUi(task);
	}

	/**
	 * Shows a progress dialog with the title, closing an open one first; null when the fragment
	 * is not shown.
	 */
	protected AlertDialog showProgressDialog(String title) {
		// Closing first keeps at most one tracked dialog open.
		closeProgressDialog();
		// A fragment that is detached or not resumed shows nothing and has no tracked dialog
		// afterwards.
		if (getActivity() == null || !isResumed()) {
			return null;
		}
		progressDialog = LightProgressDialog.create(getActivity(), title);
		progressDialog.show();
		View progressView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_progress_bar, null);
		TextView tv = (TextView) progressView.findViewById(R.id.layout_progress_bar_tv_loading);
		tv.setText(title);
		// The content view is set after show because an AlertDialog installs its own layout when
		// it is first shown, and that would replace an earlier content view.
		progressDialog.setContentView(progressView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return progressDialog;
	}

	protected void closeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
