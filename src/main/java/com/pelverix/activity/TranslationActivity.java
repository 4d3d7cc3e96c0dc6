/*
 * Shows an in-app web dictionary: the word passed in the launch intent is appended to the base URL
 * of one of several online lookup engines and loaded into a WebView. The action bar carries two
 * image items, a reload item and an engine item whose icon follows the current engine; tapping the
 * engine item opens a popup list whose picks come back through onItemClick into switchEngine.
 * switchEngine is the single place that updates the icon, the title and the loaded page, and it
 * relies on the action bar items and location existing before it runs. Links are kept inside the
 * same WebView, and Back walks the page history before leaving.
 */
package com.pelverix.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.utils.OKHttpUtil;
import com.core.sdk.utils.ScreenUtil;
import com.pelverix.R;
import com.pelverix.base.SupperActivity;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class TranslationActivity extends SupperActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Fixed prefix of the action bar title; switchEngine appends the chosen engine's suffix from
	 * engineTitles to it.
	 */
	private final String title = "在线字典";

	@InjectView(R.id.act_translation_web)
	WebView webView;

	/**
	 * Base URLs indexed by engine position; the search text is concatenated directly onto the end,
	 * so each entry must end where the query value starts, and index i must match engineTitles[i]
	 * and the popup's list order.
	 */
	private String[] engineUrls = new String[] {
			"http://dict.bing.com.cn/?view=touch&x=0&y=0&q=",
			"http://mobile.wikipedia.org/transcode.php?go=",
			"http://translate.google.com/m/translate?sl=auto&tl=zh-CN&hl=zh-CN&q=",
			"http://m.youdao.com/translate?inputtext=",
			"http://dict.baidu.com/s?wd=",
			"http://www.iciba.com/"};

	private String[] engineTitles = new String[] {"-Bing", "-维基百科", "-Google", "-Youdao", "-Baidu", "-金山词霸"};

	/**
	 * Engine index reused by the reload item; changed only by a pick in the popup list.
	 */
	private int selectedEngine = 0;

	/**
	 * Text to look up, read from the "location" extra when the action bar is built.
	 */
	private String location;

	public static Intent createIntent(Context context, String location) {
		Intent intent = new Intent(context, TranslationActivity.class);
		intent.putExtra("location", location);
		return intent;
	}

	@Override
	protected int getContentView() {
		return R.layout.act_translation;
	}

	@Override
	protected ActionBarMenu onActionBarCreate() {
		location = getIntent().getStringExtra("location");
		// The first title assumes engine 0, matching the switchEngine(0) call in onCreate.
		ActionBarMenu actionBarMenu = new ActionBarMenu(title+engineTitles[0]);
		List<ActionBarMenu.ItemView> itemViews = new ArrayList<>();

		// Item order matters: onActionBarClick treats child item 0 as reload and child item 1 as
		// the engine chooser, and switchEngine swaps the icon of item 1.
		ActionBarMenu.ItemView iocRight = new ActionBarMenu.ItemView(checkAuthorization());
		iocRight.setClickable(true);
		itemViews.add(iocRight);

		ActionBarMenu.ItemView iocRight1 = new ActionBarMenu.ItemView(onInviteFriend());
		iocRight1.setClickable(true);
		itemViews.add(iocRight1);

		actionBarMenu.setItems(itemViews);
		return actionBarMenu;
	}

	private ImageView checkAuthorization() {
		ImageView img = new ImageView(this);
		int parent = ScreenUtil.dip2px(this, 40);
		// Integer division: if the 40 dp size comes out as 80 px, the padding is 80 / 8 = 10 px on
		// each side.
		int child = parent / 8;

		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(parent, parent);
		img.setPadding(child, child, child, child);
		img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		img.setLayoutParams(layoutParams);
		img.setImageResource(R.drawable.ic_user_sync);
		return img;
	}

	private ImageView onInviteFriend() {
		ImageView img = new ImageView(this);
		int parent = ScreenUtil.dip2px(this, 40);
		// Thinner padding than the reload icon: for an 80 px size this gives 80 / 20 = 4 px, so
		// the engine logo fills more of the box.
		int child = parent / 20;

		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(parent, parent);
		img.setPadding(child, child, child, child);
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		img.setLayoutParams(layoutParams);
		img.setImageResource(R.drawable.icon_bing_tl_selector);
		return img;
	}

	@Override
	public void onActionBarClick(View view) {
		super.onActionBarClick(view);
		if (view == getActionBarMenu().getChildItemView(0)) {
			// reload the current engine
			switchEngine(selectedEngine);
		} else if (view == getActionBarMenu().getChildItemView(1)) {
			// choose another engine
			showWayPopup();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Caching is off so each lookup fetches a fresh page, JavaScript is on for the engines'
		// mobile pages, and UTF-8 is the fallback encoding for pages that do not declare one.
		WebSettings webSettings = webView.getSettings();
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");

		webView.setWebViewClient(new TranslationWebViewClient());
		// Runs after super.onCreate because switchEngine reads the action bar item views and
		// location; selectedEngine already defaults to 0, so it needs no update here.
		switchEngine(0);
		initViews();
	}

	private void switchEngine(int position) {
		// Closing the popup here means a pick in the engine list both switches engines and
		// dismisses the list.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}

		ImageView imageView = (ImageView)getActionBarMenu().getChildItemView(1);
		TextView textView = getActionBarMenu().getTitleView();
		// Positions without a case keep the icon they already have.
		switch (position) {
			case 0:
				imageView.setImageResource(R.drawable.icon_bing_tl_selector);
				break;
			case 1:
				imageView.setImageResource(R.drawable.icon_wikipedia_tl_selector);
				break;
			case 2:
				imageView.setImageResource(R.drawable.icon_google_tl_selector);
				break;
			case 3:
				imageView.setImageResource(R.drawable.icon_youdao_tl_selector);
				break;
			case 4:
				imageView.setImageResource(R.drawable.icon_baidu_tl_selector);
				break;
			default:
				break;
		}

		// For position 1 the title becomes title + engineTitles[1]; the URL is the base plus the
		// raw location text, passed through OKHttpUtil.serverUrl before loading.
		textView.setText(title+engineTitles[position]);
		webView.loadUrl(OKHttpUtil.serverUrl(engineUrls[position]+location));
	}

	private void initViews() {

	}

	@Override
	public void onClick(View view) {

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
		// The popup ListView has no header rows, so the tapped position is used directly as the
		// engine index.
		selectedEngine = position;
		switchEngine(selectedEngine);
	}

	private void showWayPopup() {
		initInflater();
		View layout = layoutInflater.inflate(R.layout.popup_translation_way, null);
		// Half the display width; on a 1080 px wide screen the popup is 540 px wide.
		int popWidth = getWindowManager().getDefaultDisplay().getWidth() / 2;

		String[] ways = new String[] {"Bing", "维基百科", "谷歌翻译", "有道", "百度翻译"};
		final ListView listView = (ListView) layout.findViewById(R.id.pop_translation_way_lv);
		listView.setOnItemClickListener(this);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.popup_translation_lv_item,
				R.id.popup_translation_item_tv, ways);
		listView.setAdapter(adapter);

		// Any earlier popup is closed and dropped first, so repeated taps never stack two windows.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}

		// The focusable flag lets the popup take Back and outside touches.
		popupWindow = new PopupWindow(layout, popWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismissPopup();
			}
		});

		// A non-null background drawable, even an empty one, is what lets a PopupWindow dismiss on
		// an outside touch on older Android releases.
		popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		int margin = ScreenUtil.dip2px(this, 2);
		// Anchored under the engine item, offset 2 dp downward.
		popupWindow.showAsDropDown(getActionBarMenu().getChildItemView(1), 0, margin);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the WebView's history first; only when it has none does the activity
		// handle the key.
		if(keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()){
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class TranslationWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			super.shouldOverrideUrlLoading(view, url);
			// Blank or null URLs are swallowed; any other link is loaded in this same WebView.
			if (url != null && url.trim().length() != 0) {
				view.loadUrl(url);
			}
			// Returning true means the WebView never hands the link to another app, including
			// blank URLs that were not loaded.
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Shown at each page start and closed in onPageFinished, so every lookup and followed
			// link shows a loading dialog.
			showProgressDialog("努力加载中...");
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			closeProgressDialog();
		}
	}
}
