/*
 * Shows a web page in an embedded WebView and routes the page's own navigation through native
 * handlers. onCreate takes the URL from the intent, adds an optional prefix, appends device and
 * user parameters that the query does not already carry, then loads it. PageWebViewClient catches
 * every navigation: custom share and messenger links, book-detail routes on schemes containing
 * "irc", and .apk downloads get native handling, and everything else loads in place. A load error
 * stores the failing URL in retryUrl and shows the retry view, which reloads that URL when tapped.
 */
package com.pelverix.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.utils.IntentUtil;
import com.core.sdk.utils.OKHttpUtil;
import com.core.sdk.utils.StringUtil;
import com.core.sdk.utils.ToastUtil;
import com.pelverix.R;
import com.pelverix.base.SupperActivity;
import com.pelverix.base.SupperApplication;
import com.pelverix.model.User;
import com.pelverix.service.SettingService;
import com.pelverix.util.AppPreferences;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import bookfile.BookFileUtil;

import roboguice.inject.InjectView;

public class WebViewActivity extends SupperActivity implements View.OnClickListener, DownloadListener{


    @InjectView(R.id.act_webview_wv)
    protected WebView webView;

    @InjectView(R.id.fg_book_list_all_retry)
    View retryView;

    /**
     * Holds the final URL after the prefix and parameters are added in onCreate.
     */
    String url = null;

    /**
     * retry页面地址
     */
    private volatile String retryUrl = null;

    @Override
    protected int getContentView() {
        return R.layout.act_webview;
    }

    public static Intent createIntent(Context context, String title, String url, boolean checkLogin) {
        return createIntentWithPrefix(context, title, url, checkLogin, null);
    }

    public static Intent createIntentWithPrefix(Context context, String title, String url, boolean checkLogin, String prefix) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("check_login", checkLogin);
        // The prefix is only stored when it is non-null; onCreate skips empty prefixes as well.
        if(prefix!=null){
            intent.putExtra("prefix", prefix);
        }
        return intent;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        retryUrl = null;
        retryView.setVisibility(View.GONE);
        retryView.setOnClickListener(this);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setWebViewClient(new PageWebViewClient());
        webView.setDownloadListener(this);

        url = getIntent().getStringExtra("url");

        // With a blank URL the WebView is configured but never loads anything.
        if (url == null || url.trim().length() == 0) {
            return;
        }

        String prefix = getIntent().getStringExtra("prefix");
        if(!TextUtils.isEmpty(prefix)){
            url = prefix + url;
        }

        User loginUser = AppPreferences.getUser();
        String userId = "";
        if (loginUser != null) {
            userId = loginUser.getUserID();
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", userId);
        params.put("idfa", SettingService.getDeviceUuid());
        params.put("deviceType", "Android");
        params.put("cid", SupperApplication.getAnalyticsChannel());
        params.put("appId", getPackageName());
        params.put("ver", "" + SettingService.getVersionCode(this));
        params.put("date", System.currentTimeMillis() + "");

        Uri uri = Uri.parse(url);

        // Keys to drop are collected first and removed afterwards, because removing from the map
        // while iterating its keySet would throw ConcurrentModificationException. A key that
        // already has a non-empty value in the query keeps the page's own value, e.g. a URL with
        // uid=42 gets only the other six parameters appended.
        List<String> removeList = new ArrayList<String>();
        for (String key : params.keySet()) {
            if (StringUtil.isNotEmpty(uri.getQueryParameter(key))) {
                removeList.add(key);
            }
        }
        if (removeList.size() > 0) {
            for (String key : removeList) {
                params.remove(key);
            }
        }

        url = OKHttpUtil.appendParams(url, params);
        webView.loadUrl(OKHttpUtil.serverUrl(url));
    }

    @Override
    public void onDownloadStart(String url, String userAgent,
                                String contentDisposition, String mimetype, long contentLength) {
    	// Downloads are not handled in the WebView; the URL is handed to a browser intent.
    	startActivity(IntentUtil.createBrowserIntent(url));
    }

    @Override
    public void onClick(View v) {
        if (v == retryView && retryUrl != null && retryUrl.trim().length() > 0) {
            webView.loadUrl(retryUrl);
            retryView.setVisibility(View.GONE);
        }
    }

    @Override
    protected ActionBarMenu onActionBarCreate() {
        String title = getIntent().getStringExtra("title");
        if (title != null && title.trim().length() != 0) {
            return new ActionBarMenu(title);
        } else {
            return null;
        }
    }

    @Override
    public void finish() {
        // Every way of closing reports result code 1, replacing any result set earlier.
        setResult(1);
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the page history and only closes the screen when the history is
        // empty.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else return super.onKeyDown(keyCode, event);

    }

    private void checkAuthorization() {
        // Scans all installed packages for the messenger package; if it is absent, only a toast
        // appears. Otherwise its launcher activity starts in a new task.
        List<PackageInfo> packageInfos = getPackageManager().getInstalledPackages(0);
        boolean haved = false;
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packageNameT = packageInfos.get(i).packageName;
                if (packageNameT.equals("com.tencent.mm")) haved = true;
            }
        }
        if (!haved) {
            ToastUtil.show(this, "请先安装微信客户端!");
            return;
        }
        Intent intent = new Intent();
        ComponentName cppName = new ComponentName("com.tencent.mm",
                "com.tencent.mm.ui.LauncherUI");
        intent.setComponent(cppName);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private class PageWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlT) {
            super.shouldOverrideUrlLoading(view, urlT);
            // Any new navigation hides a retry view left by an earlier error.
            WebViewActivity.this.retryView.setVisibility(View.GONE);
            // A blank URL is consumed and nothing loads.
            if (urlT == null || urlT.trim().length() == 0) return true;
            urlT = urlT.trim();
            //  wap分享跳转分享面板
            if (urlT.startsWith("protocol://share")) {
                // The link carries URL-encoded JSON; everything from the first "{" is parsed for
                // "title" and "desc", and parse failures inside the try are logged. The link is
                // consumed whether or not the share panel opens.
                String json = Uri.decode(urlT);
                json = json.substring(json.indexOf("{"));
                try {
                    JSONObject obj = new JSONObject(json);
                    String title = obj.getString("title");
                    String desc = obj.getString("desc");
                    ShareManager manager = new ShareManager(WebViewActivity.this);
                    manager.setShareTitle(title);
                    String shareUrl = manager.getAppUrl();
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon_shuxiang);
                    manager.setShareParams(desc, shareUrl, bitmap);
                    manager.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            if (urlT.startsWith("protocol://wechat")){
                WebViewActivity.this.checkAuthorization();
                return true;
            }

            URL urlObj=null;
            String urlStr = urlT;

            try {
                // Keeps only protocol, authority and path, lowercased, so the .apk check ignores
                // query strings and case, e.g. ".../Game.APK?v=2" reduces to ".../game.apk". On a
                // malformed URL the raw string is used unchanged.
                urlObj=new URL(urlStr);
                String file = urlObj.getPath() == null ? "" : urlObj.getPath();
                String newUrl = urlObj.getProtocol() + "://" + urlObj.getAuthority() + file;
                urlStr=StringUtil.toLowerCase(newUrl);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            //判断url中的路由，书籍详情跳转到原生页面
            Uri uri = Uri.parse(urlT);
            // The variable named host holds the lowercased path; a book-detail route opens only
            // when a bookId is present, otherwise the URL falls through to loading.
            if (StringUtil.toLowerCase(uri.getScheme()).contains("irc")) {
                String host = StringUtil.toLowerCase(uri.getPath());
                String bookId = uri.getQueryParameter("bookId");
                if (host.contains("book_detail_act") && StringUtil.isNotEmpty(bookId)) {
                    Intent itBookDetail = BookDetailsActivity.createIntentWithIds(WebViewActivity.this, bookId, "书籍详情");
                    WebViewActivity.this.startActivity(itBookDetail);
                    return true;
                }
            }

            if (urlStr.endsWith(".apk")) {
                String fName = BookFileUtil.getFileName(urlStr);
                // When no file name can be taken from the reduced URL, a name is built from the
                // raw URL and ".apk" is appended.
                fName = TextUtils.isEmpty(fName) ? BookFileUtil.buildFileName(urlT) + ".apk" : fName;
                MainActivity.downloadApk(urlT, fName);
            }
            else {
                // Loading in the same view and returning true keeps every link and redirect inside
                // this handler.
                view.loadUrl(urlT);
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Stores the failing URL so that the retry tap reloads that page rather than the first
            // one.
            WebViewActivity.this.retryUrl = failingUrl;
            WebViewActivity.this.retryView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each page start shows the progress dialog and onPageFinished closes it.
            WebViewActivity.this.showProgressDialog("努力加载中...");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            WebViewActivity.this.closeProgressDialog();
        }
    }

}
