/*
 * Base screen that builds its own view tree and wraps the subclass layout under an inflated action
 * bar when onActionBarCreate returns one. It registers with the BaseApplication to exchange events
 * and messages, and unregisters in onDestroy. Events it sends are stamped with this class's
 * Location. Incoming network and exit events are re-posted to the UI as UITasks. Progress and
 * network dialogs are each kept one at a time and only shown while running is true.
 */
package com.core.sdk.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.sdk.R;
import com.core.sdk.event.NetWorkEvent;
import com.core.sdk.ui.dialog.LightNetWorkSetDialog;
import com.core.sdk.ui.dialog.LightProgressDialog;
import com.google.inject.Inject;

import java.util.List;

import roboguice.activity.RoboFragmentActivity;

public abstract class BaseActivity extends RoboFragmentActivity implements
		MessageHandListener, MessageSendListener,
		OnActionBarItemSelectedListener, OnViewSizeConfirmed
{
	/**
	 * Event code that executeEvent treats as a request to finish; sendExitEvent sends it to
	 * Location.any.
	 */
	public final static int exit_what = -1988;
	public final String DATA_SERIALIZABLE = "DATA_SERIALIZABLE";
	/**
	 * Injected by RoboGuice and read only in onNetworkStateChanged to find the top task.
	 */
	@Inject ActivityManager activityManager;
	protected String tag = this.getClass().getSimpleName();
	private volatile BaseApplication app = null;
	/**
	 * Sender attached to every BaseMessage from this activity, built from the full class name just
	 * as getLocation does.
	 */
	private final Location from = new Location(this.getClass().getName());

	/**
	 * Stay 0 until the first layout of mGlobalView reports its size through onViewSizeConfirmed.
	 */
	protected int activityWidth = 0;
	protected int activityHeight = 0;

	/**
	 * Set true in onCreate and onResume and false in onPause; the dialog methods return null while
	 * it is false.
	 */
	private volatile boolean running = false;
	private volatile boolean isSelfDestoryed = false;

	protected ViewGroup mGlobalView = null;
	ActionBarMenu mActionBar = null;

	/**
	 * First taken from a freshly inflated bar that has not been laid out yet, which reports 0; the
	 * real value arrives after layout through the listener in onCreate.
	 */
	private int actionBarHeight = 0;

	View actionBarView = null;

	/**
	 * Each field holds at most one dialog; showing a new one dismisses the previous one first.
	 */
	AlertDialog progressDialog = null;
	AlertDialog networkDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		running = true;
		isSelfDestoryed = false;
		// Runs before setContentView, and so does enableFullScreen, because requestWindowFeature
		// must come before content is set or Android throws.
		initGlobalView();
		if (validFullScreen())
		{
			enableFullScreen();
		}

		setContentView(mGlobalView);
		// Every send, post and remove method goes through app, which is null until this line.
		app = (BaseApplication) getApplication();
		app.registerTtListener(this);

		initGoBack();

		// The listener fires only after the next layout pass, so activityWidth is still 0 for the
		// rest of onCreate.
		calcViewSize(mGlobalView, this);
		if (actionBarView != null)
		{
			calcViewSize(actionBarView, new OnViewSizeConfirmed()
			{
				@Override
				public void onViewSizeConfirmed(View v, int w, int h)
				{
					actionBarHeight = h;
				}
			});
		}

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		this.running = true;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		this.running = false;
	}

	protected final boolean isRunning()
	{
		return running;
	}

	public boolean isSelfDestoryed()
	{
		return isSelfDestoryed;
	}



	protected final ViewGroup getGlobalView()
	{
		return mGlobalView;
	}

	/**
	 * Registers a one-shot global layout listener that removes itself on its first callback and
	 * reports the view's laid-out width and height.
	 */
	protected final void calcViewSize(final View v,
			final OnViewSizeConfirmed listener)
	{
		ViewTreeObserver vto = v.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				// Fetches the observer again because the one captured at registration may no
				// longer be alive.
				ViewTreeObserver vto = v.getViewTreeObserver();
				vto.removeGlobalOnLayoutListener(this);
				listener.onViewSizeConfirmed(v, v.getWidth(), v.getHeight());
			}
		});
	}

	@Override
	public void onViewSizeConfirmed(View view, int width, int height)
	{
		// Reads the view directly; the values match the parameters because calcViewSize passes
		// v.getWidth() and v.getHeight().
		activityWidth = view.getWidth();
		activityHeight = view.getHeight();
	}
	
	private void initGoBack(){
		final View goBackView = getGoBackView();
		if (goBackView != null)
		{
			goBackView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					onGoBack();
				}
			});
		}
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		this.isSelfDestoryed = true;
		// Stops the application from delivering events to a destroyed activity.
		app.unRegisterTtListener(this);
	}

	@Override
	public final void sendEvent(BaseEvent event)
	{
		// Only events without a sender get this activity's Location; a sender set by the caller is
		// kept.
		if (event.getFrom() == null)
		{
			event.setFrom(getLocation());
		}
		app.sendEvent(event);
	}

	@Override
	public final void sendMessage(Message msg)
	{
		BaseMessage baseMsg = new BaseMessage(from, msg);
		app.sendMessage(baseMsg);
	}

	@Override
	public final void sendEmptyMessage(int what)
	{
		Message msg = Message.obtain();
		msg.what = what;
		BaseMessage baseMsg = new BaseMessage(from, msg);
		app.sendMessage(baseMsg);
	}

	@Override
	public final void sendMessageDelayed(Message msg, long delay)
	{
		BaseMessage baseMsg = new BaseMessage(from, msg);
		app.sendMessageDelayed(baseMsg, delay);
	}

	@Override
	public final void sendEmptyMessageDelayed(int what, long delay)
	{
		Message msg = Message.obtain();
		msg.what = what;
		BaseMessage baseMsg = new BaseMessage(from, msg);
		app.sendMessageDelayed(baseMsg, delay);
	}

	public final void removeMessage(int what)
	{
		app.removeMessage(what);
	}

	protected final void checkRunOnUI()
	{
		app.checkRunOnUI();
	}

	protected final void checkRunOnMain()
	{
		app.checkRunOnMain();
	}

	protected final Location getLocation()
	{
		return new Location(this.getClass().getName());
	}

	public static final Location findLocation(Class<?> clazz)
	{
		return new Location(clazz.getName());
	}

	public final void postRunOnUi(UITask task)
	{
		app.postRunOnUi(task);
	}

	protected abstract int getContentView();

	protected void sendExitEvent()
	{
		// Any receiving BaseActivity, this one included, finishes itself on the UI thread through
		// executeEvent.
		sendEvent(new BaseEvent(Location.any, BaseActivity.exit_what));
	}

	@Override
	public void executeEvent(BaseEvent event)
	{
		// Carries the event in a Bundle under "obj" and reads it back inside the task, so
		// onNetworkStateChanged runs through postRunOnUi; a null event matches neither branch and
		// is ignored.
		if (event instanceof NetWorkEvent)
		{
			Bundle bundle = new Bundle();
			bundle.putSerializable("obj", event);
			UITask task = new UITask(this, bundle)
			{
				@Override
				public void run()
				{
					NetWorkEvent e = (NetWorkEvent) this.getExtra()
							.getSerializable("obj");
					onNetworkStateChanged(e);
				}
			};
			postRunOnUi(task);
		}
		else if (event != null && event.getWhat() == exit_what)
		{
			UITask task = new UITask(this)
			{
				@Override
				public void run()
				{
					finish();
				}
			};
			this.postRunOnUi(task);
		}
	}

	@Override
	public void executeMessage(Message msg)
	{
	}

	protected void onNetworkStateChanged(NetWorkEvent msg)
	{
		if (msg.isAvailable())
		{
			LogUtil.d(tag,
					"当前网络可用,类型:" + msg.getNetWorkType().name());
			
		}
		else
		{
			// Asks for at most one task, the top one; a null or empty result returns early.
			List<ActivityManager.RunningTaskInfo> taskInfos = activityManager.getRunningTasks(1);
			if (taskInfos == null || taskInfos.size() == 0)
			{
				return;
			}
			String topActivity = taskInfos.get(0).topActivity.getClassName();
			if (this.getClass().getName().equals(topActivity))
			{
			
			}
		}
	}

	protected <V extends View> V find(int id)
	{
		// Unchecked cast, so a wrong V throws ClassCastException at the caller's assignment.
		return (V) findViewById(id);
	}

	public BaseApplication getBaseApplication()
	{
		return app;
	}

	/** 自定义导航栏 **/
	protected View getGoBackView()
	{
		// Returns the action bar's left layout, or null when there is no action bar, in which case
		// initGoBack attaches nothing.
		ActionBarMenu menu = getActionBarMenu();
		return menu != null ? menu.getLeftLayout() : null;
	}

	protected void onGoBack()
	{
		finish();
	}

	protected boolean validFullScreen()
	{
		return false;
	}

	private void enableFullScreen()
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	protected ActionBarMenu onActionBarCreate()
	{
		return null;
	}

	private void initGlobalView()
	{
		// 初始化自定义导航栏
		LayoutInflater vi = LayoutInflater.from(getActivity());
		// Inflated with no parent, so the layout's root params are dropped and MATCH_PARENT params
		// are supplied when it is added below.
		ViewGroup view = (ViewGroup) vi.inflate(getContentView(), null);
		mActionBar = onActionBarCreate();
		mGlobalView = getRelativeLayout();
		// With an action bar the root holds a vertical LinearLayout with the bar above the
		// content; without one the content goes straight into the root.
		if (mActionBar != null)
		{

			ViewGroup.LayoutParams rl = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			LinearLayout contentLayout = getLinearLayout();

			actionBarView = inflateActionBarView();
			actionBarHeight = actionBarView.getHeight();
			mActionBar.setViewAndListener(actionBarView, this);
			contentLayout.addView(actionBarView);
			contentLayout.addView(view, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			mGlobalView.addView(contentLayout, rl);
		}
		else
		{
			ViewGroup.LayoutParams rl = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			mGlobalView.addView(view, rl);
		}
	}

	private LinearLayout getLinearLayout()
	{
		LinearLayout pl = new LinearLayout(getActivity());
		pl.setOrientation(LinearLayout.VERTICAL);
		pl.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		return pl;
	}

	private RelativeLayout getRelativeLayout()
	{
		RelativeLayout re = new RelativeLayout(getActivity());
		re.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		return re;
	}

	private View inflateActionBarView()
	{
		LayoutInflater vi = LayoutInflater.from(getActivity());
		return vi.inflate(R.layout.layout_actionbar, null);
	}

	private final Activity getActivity()
	{
		return this;
	}

	@Override
	public void onActionBarClick(View view)
	{

	}

	protected final int getActionBarHeight()
	{
		return actionBarHeight;
	}

	protected final ActionBarMenu getActionBarMenu()
	{
		return mActionBar;
	}

	private View getProgressBarView()
	{
		LayoutInflater vi = LayoutInflater.from(this);
		return vi.inflate(R.layout.layout_progress_bar, null);
	}

	@SuppressLint("NewApi")
	protected AlertDialog showProgressDialog(String title)
	{
		// Any old dialog is dismissed before the running check, so a call while paused still
		// closes it and returns null.
		if (progressDialog != null)
		{
			closeProgressDialog();
		}
		if (!isRunning())
		{
			return null;
		}
		progressDialog = LightProgressDialog.create(this, title);
		progressDialog.show();
		View progressView = getProgressBarView();
		TextView tv = (TextView) progressView
				.findViewById(R.id.layout_progress_bar_tv_loading);
		tv.setText(title);
		// Runs after show() and swaps the dialog's content for the inflated progress view, whose
		// label shows the title.
		progressDialog.setContentView(progressView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return progressDialog;
	}

	@SuppressLint("NewApi")
	protected AlertDialog showProgressDialog(String title,
			DialogInterface.OnDismissListener onDismissLisenter)
	{
		if (progressDialog != null)
		{
			closeProgressDialog();
		}
		if (!isRunning())
		{
			return null;
		}
		progressDialog = LightProgressDialog.create(this, title);
		if (onDismissLisenter != null)
		{
			progressDialog.setOnDismissListener(onDismissLisenter);
		}
		progressDialog.show();
		View progressView = getProgressBarView();
		TextView tv = (TextView) progressView
				.findViewById(R.id.layout_progress_bar_tv_loading);
		tv.setText(title);
		progressDialog.setContentView(progressView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return progressDialog;
	}

	protected void closeProgressDialog()
	{
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			// Clearing the field makes later close calls no-ops and lets the show methods create a
			// fresh dialog.
			progressDialog = null;
		}
	}

	protected final AlertDialog showNetWorkDialog(String title, String msg)
	{
		if (networkDialog != null)
		{
			closeNetWorkDialog();
		}
		if (!isRunning())
		{
			return null;
		}
		networkDialog = LightNetWorkSetDialog.create(this, title, msg);
		networkDialog.show();
		return networkDialog;
	}

	protected final void closeNetWorkDialog()
	{
		if (networkDialog != null)
		{
			networkDialog.dismiss();
			networkDialog = null;
		}
	}

	public static void exit()
	{
		try
		{
			// System.exit is only reached if killProcess returns or throws.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		System.exit(0);
	}
	public void startActivityForAnimation(Intent intent,int in,int out){
		startActivity(intent);
		// Called right after startActivity so the in and out animation ids apply to this
		// transition.
		overridePendingTransition(in, out);
	}
	public void finishActivityForAnimation(int out){
		// Calls super.finish, so a subclass override of finish is skipped; 0 gives the incoming
		// screen no animation.
		super.finish();
		overridePendingTransition(0, out);
	}

	
}
