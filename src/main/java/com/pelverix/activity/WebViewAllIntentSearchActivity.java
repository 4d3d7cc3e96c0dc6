/*
 * Resolves a search keyword to a URL with a background task, shows that page in a WebView, and
 * turns some of the page's links into file downloads. Links whose lowercased URL contains
 * "baidupcs.com" are checked for a supported book or archive name and saved under
 * PathUtil.intentDownloadDir; every other link loads in the same WebView. currentUrl is shared by
 * the search callback, the error callback and the retry button. After each page finishes, the
 * "intent.js" asset is injected and hideSearchBarInBingSearch() is called. Two preference flags
 * decide whether the disclaimer dialog and the bottom hint appear on launch, and dismissing either
 * one clears its flag.
 */
package com.pelverix.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.sdk.core.BaseApplication;
import com.core.sdk.core.DefaultMessageSenderListenerImpl;
import com.core.sdk.extra.task.DownloadFileTask;
import com.core.sdk.utils.IntentUtil;
import com.core.sdk.utils.OKHttpUtil;
import com.core.sdk.utils.StringUtil;
import com.core.sdk.utils.ToastUtil;
import com.pelverix.R;
import com.pelverix.base.SupperActivity;
import com.pelverix.task.DownloadCallback;
import com.pelverix.task.SearchUrlTask;
import com.pelverix.util.AppPreferences;
import com.pelverix.util.PathUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import bookfile.BookFileUtil;

import roboguice.inject.InjectView;

/**
 * 使用浏览器加载搜索URL
 */
public class WebViewAllIntentSearchActivity extends SupperActivity implements View.OnClickListener,
        DownloadListener {

    @InjectView(R.id.act_webview_intent_wv)
    protected WebView webView;

    /**
     * Hidden in onCreate, shown by onReceivedError, and hidden again when it is clicked or when a
     * link is intercepted.
     */
    @InjectView(R.id.fg_book_list_all_retry)
    View retryView;

    @InjectView(R.id.act_intent_search_disclaimer)
    ImageView disclaimerButton;

    @InjectView(R.id.act_intent_search_back)
    ImageView backButton;

    @InjectView(R.id.act_intent_search_download_list)
    ImageView downloadListButton;
    
    // 底部消息布局
    @InjectView(R.id.act_bottom_msg_intent_layout)
    LinearLayout bottomMsgLayout;
    
    // 底部消息内容
    @InjectView(R.id.act_bottom_msg_intent_tv)
    TextView bottomMsgText;
    
    // 底部关闭图标
    @InjectView(R.id.act_bottom_close_intent_iv)
    TextView bottomCloseView;

    // 后退按钮
    @InjectView(R.id.act_bottom_tool_intent_back)
    ImageView toolBackButton;

    // 刷新按钮
    @InjectView(R.id.act_bottom_tool_intent_refresh)
    ImageView toolRefreshButton;
    
    // 前进按钮
    @InjectView(R.id.act_bottom_tool_intent_forward)
    ImageView toolForwardButton;

    // 搬运按扭
    @InjectView(R.id.act_bottom_tool_intent_commit)
    TextView toolCommitButton;

    // ‘我知道了‘按钮
    TextView disclaimerKnowButton;

    /**
     * Null until the search task succeeds, then replaced by the failing URL after any load error;
     * a retry reloads it only when it is non-blank.
     */
    private volatile String currentUrl = null;

    @Override
    protected int getContentView() {
        return R.layout.act_intent_search_webview;
    }

    /**
     * The keyword travels under the "keyWord" extra that onCreate reads; a null or empty keyword
     * makes the activity show a toast and finish at once.
     */
    public static Intent createIntent(Context c, String keyword) {
        Intent intent = new Intent(c, WebViewAllIntentSearchActivity.class);
        intent.putExtra("keyWord", keyword);
        return intent;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.currentUrl = null;
        backButton.setOnClickListener(this);
        toolCommitButton.setOnClickListener(this);
        toolBackButton.setOnClickListener(this);
        toolRefreshButton.setOnClickListener(this);
        toolForwardButton.setOnClickListener(this);
        bottomCloseView.setOnClickListener(this);
        retryView.setVisibility(View.GONE);
        retryView.setOnClickListener(this);
        disclaimerButton.setOnClickListener(this);
        downloadListButton.setOnClickListener(this);

        // JavaScript must stay enabled, or the script injected in onPageFinished cannot run.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        IntentWebViewClient iv = new IntentWebViewClient();
        webView.setWebViewClient(iv);
        // Downloads the page itself starts go to onDownloadStart, which is separate from the
        // baidupcs.com link path.
        webView.setDownloadListener(this);

        String keyword = getIntent().getStringExtra("keyWord");
        loadSearchUrl(keyword);
       

        // The disclaimer reappears on every launch until its confirm button clears this flag.
        if (AppPreferences.isFirstUseAllIntentSearch()) {
            checkAuthorization();
        }
        if (AppPreferences.isFirstUseAllIntentSearchMsg()) {
        	bottomMsgLayout.setVisibility(View.VISIBLE);
        	SpannableString spannableString = new SpannableString("点击下载页面中的普通下载");
        	// The text has 12 characters, so the span from 8 to 12 (end exclusive) colors the last
        	// four characters blue.
        	spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), 8, 12, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        	bottomMsgText.setText(spannableString);
        } else {
        	bottomMsgLayout.setVisibility(View.GONE);
        }

    }
    
    /**
     * An empty keyword finishes the activity. Otherwise the task's result is passed through
     * OKHttpUtil.serverUrl, kept as currentUrl for retries, and loaded.
     */
    private void loadSearchUrl(String keyword) {
        if (StringUtil.isEmpty(keyword)) {
            ToastUtil.show(this, "keyWord is null");
            finish();
        } else {
            new SearchUrlTask(this, keyword) {
                protected void onSuccess(String urlString) throws Exception {
                    super.onSuccess(urlString);
                    WebViewAllIntentSearchActivity.this.currentUrl = OKHttpUtil.serverUrl(urlString);
                    webView.loadUrl(currentUrl);
                };
            }.execute();
        }
    }

    /**
     * Opens the URL with an external browser intent; userAgent, mimetype and contentLength are not
     * used.
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength) {
        Intent intent = IntentUtil.createBrowserIntent(url);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // Retry does nothing while currentUrl is null or blank, for example before the search task
        // has returned.
        if (view == retryView) {
            if (null != currentUrl && currentUrl.trim().length() > 0) {
                webView.loadUrl(currentUrl);
                retryView.setVisibility(View.GONE);
            }
        } else if (view == disclaimerButton) {
            checkAuthorization();
        } else if (view == downloadListButton) {
            startActivity(TaskListAcitivity.createIntent(this));
        } else if (view == bottomCloseView) {
        	// Clearing the flag keeps the hint hidden on later launches, not just for this screen.
        	AppPreferences.setFirstUseAllIntentSearchMsg(false);
        	bottomMsgLayout.setVisibility(View.GONE);
        } else if (view == toolBackButton) {
            if (webView.canGoBack()) {
                webView.goBack();
            }
        } else if (view == toolRefreshButton) {
            webView.reload();
        }  else if (view == toolCommitButton) {
            finish();
        }  else if (view  == toolForwardButton) {
            if (webView.canGoForward()) {
                webView.goForward();
            }
        } else if (view == backButton) {
            finish();
        }
    }

    /**
     * Lines are joined with no separator, so a multi-line asset comes back as one continuous line.
     */
    public String readAssetText(String fn) throws Exception {
        InputStreamReader inStrR = new InputStreamReader(this.getResources().getAssets().open(fn));
        BufferedReader bfR = new BufferedReader(inStrR);
        String content = "";
        String line;
        while ((line = bfR.readLine()) != null) {
            content += line;
        }
        return content;

    }

    /**
     * Does nothing if saveFile is null, if it has no parent directory, or if BaseApplication has
     * no default message sender. The bundle hands the url, file name and save path to
     * DownloadCallback.
     */
    public void downloadFile(String url, File saveFile) {
        if (saveFile == null) {
            return;
        }
        File dir = saveFile.getParentFile();
        if (dir == null) {
            return;
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String savePath = saveFile.getAbsolutePath();
        DefaultMessageSenderListenerImpl messageSender = BaseApplication.getDefaultMessageSender();
        if (messageSender != null) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("file_name", saveFile.getName());
            bundle.putString("save_path", savePath);
            DownloadCallback callback = new DownloadCallback(bundle, this);
            DownloadFileTask.createTask(messageSender, callback, url, savePath);
        }
    }

    // 自定一个WebViewClient
    private class IntentWebViewClient extends WebViewClient {

        /**
         * Always returns true, so the WebView never follows a link by itself; this method either
         * starts a download or calls loadUrl explicitly. A blank URL is swallowed.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            super.shouldOverrideUrlLoading(view, url);
            retryView.setVisibility(View.GONE);
            if (url == null || url.trim().length() == 0) {
                return true;
            }
            url = url.trim();
            if (StringUtil.isNotEmpty(url) && StringUtil.toLowerCase(url).contains("baidupcs.com")) {
                Uri uri = Uri.parse(url);
                // The "fn" query parameter supplies the file name when present; resolveFileName
                // falls back to the URL text when it is empty.
                String fileName =Uri.decode(uri.getQueryParameter("fn"));
                fileName = resolveFileName(url, fileName);
                if (StringUtil.isEmpty(fileName)) {
                    ToastUtil.show(WebViewAllIntentSearchActivity.this, "不支持下载的文件类型!");
                } else {
                    // A name taken from "fn" can contain segments such as "../", so the canonical
                    // check below rejects any path that leaves the download directory. For
                    // example, "../x.txt" resolves outside it and only shows the toast.
                    String saveFilePath = PathUtil.intentDownloadDir + fileName;
                    File saveFile = new File(saveFilePath);
                    if (isInsideDir(PathUtil.intentDownloadDir, saveFile)) {
                        downloadFile(url, saveFile);
                    } else {
                        ToastUtil.show(WebViewAllIntentSearchActivity.this, "不支持下载的文件类型!");
                    }
                }
            } else {
                // Every link that is not a download is reloaded inside this WebView instead of
                // going to another app.
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Storing the failing URL makes the retry button reload the page that failed rather
            // than the original search page.
            currentUrl = failingUrl;
            retryView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Shown on every page start and closed in onPageFinished, so redirects reopen the
            // dialog each time.
            showProgressDialog("努力加载中...");

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            closeProgressDialog();
            try {
                // The script is injected after every finished page, including pages reached by
                // following links. If the asset cannot be read, the error is only printed and the
                // page stays as loaded.
                String js = readAssetText("intent.js");
                webView.loadUrl("javascript:" + js);
                webView.loadUrl("javascript:hideSearchBarInBingSearch()");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Canonical paths resolve ".." segments before the prefix test. Adding the separator stops a
     * sibling such as "/a/dl2" from matching base "/a/dl". Any IOException counts as outside the
     * directory.
     */
    private static boolean isInsideDir(String baseDir, File file) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * A given name must end with one of eight extensions, matched case-sensitively, or "" is
     * returned, which the caller treats as unsupported.
     */
    private String resolveFileName(String url, String fileName) {
        if (StringUtil.isNotEmpty(fileName)) {
            if (!(fileName.endsWith(".txt") || fileName.endsWith(".pdf") || fileName.endsWith(".epub")
                    || fileName.endsWith(".rar") || fileName.endsWith(".zip") || fileName.endsWith(".umd")
                    || fileName.endsWith(".ebk2") || fileName.endsWith(".mobi"))) {
                return "";// 不支持的文件类型
            }
        } else {
            // Without a name, the first extension found anywhere in the URL wins, in the order
            // listed. For example, ".../a.zip?x=.txt" yields a ".txt" name because ".txt" is
            // checked first.
            if (url.contains(".txt")) {
                return BookFileUtil.baseNameOf(url) + ".txt";
            } else if (url.contains(".pdf")) {
                return BookFileUtil.baseNameOf(url) + ".pdf";
            } else if (url.contains(".epub")) {
                return BookFileUtil.baseNameOf(url) + ".epub";
            } else if (url.contains(".rar")) {
                return BookFileUtil.baseNameOf(url) + ".rar";
            } else if (url.contains(".zip")) {
                return BookFileUtil.baseNameOf(url) + ".zip";
            } else if (url.contains(".umd")) {
                return BookFileUtil.baseNameOf(url) + ".umd";
            } else if (url.contains(".ebk2")) {
                return BookFileUtil.baseNameOf(url) + ".ebk2";
            } else if (url.contains(".mobi")) {
                return BookFileUtil.baseNameOf(url) + ".mobi";
            } else {
                return "";// 不支持的文件类型
            }
        }
        return fileName;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key walks the WebView history first and leaves the activity only when there is
        // no page to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) { // 表示按返回键
            webView.goBack(); // 后退
            return true; // 已处理
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 显示免责声明对话框。
     */
    private void checkAuthorization() {
        // The view built here is set as the window content after show(). Its confirm button both
        // dismisses the dialog and clears the first-use flag, so closing it any other way keeps
        // the disclaimer coming back on the next launch.
        View dialogView = LayoutInflater.from(this)
                .inflate(R.layout.popup_diclaimer_layout,null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setView(getLayoutInflater().inflate(R.layout.popup_diclaimer_layout,null));
        dialog.show();
        dialog.getWindow().setContentView(dialogView);
        disclaimerKnowButton = (TextView) dialogView.findViewById(R.id.pop_disclaimer_know);
        disclaimerKnowButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AppPreferences.setFirstUseAllIntentSearch(false);
            }
        });
    }

}
