/*
 * Opens a book in a PDF plugin that runs inside the app's OSGi framework, and installs or
 * downloads the plugin when it is missing. openBookWithPlugin looks up the plugin bundle. If none
 * is installed, it asks the user to install from the local plugin file, or to download it when
 * that file is absent. Otherwise it starts the bundle, resolves the book file and launches the
 * bundle's activity with the book details. installPlugin installs through the BundleControl
 * service and, on success, opens the book again through BookDetailsActivity.openBook.
 */
package com.pelverix.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.core.sdk.core.UITask;
import com.core.sdk.dialog.ProxyOnClickListener;
import com.core.sdk.utils.IOUtil;
import com.core.sdk.utils.ToastUtil;
import com.pelverix.activity.BookDetailsActivity;
import com.pelverix.activity.MainActivity;
import com.pelverix.base.SupperActivity;
import com.pelverix.base.SupperApplication;
import com.pelverix.model.Book;
import com.pelverix.task.ReadRecordLoadTask;

import java.io.File;

import org.apkplug.Bundle.BundleControl;
import org.apkplug.Bundle.OSGIServiceAgent;
import org.apkplug.Bundle.installCallback;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;

/**
 * PDF插件的安装与书籍打开
 */
public class BookFileParser {

    /**
     * Key under which the book is stored in the download dialog's params.
     */
    public static final String BOOK_EXTRA_KEY = "ACTION_DOWNLOAD_COMPLETED";

    public static final String PLUGIN_NAME = "MyPDFPlugin";


    private static final String PLUGIN_DOWNLOAD_URL = "https://plugins.example/MyPDFPlugin.apk";

    public static void openBookWithPlugin(final Context context, Book book) {
        final Bundle b = findPluginBundle();
        final BundleContext bundleContext = SupperApplication.getFrameworkInstance().getSystemBundleContext();
        if (b == null) {
            final String pluginPath = PathUtil.getPdfPluginPath();

            final File file = new File(pluginPath);
            if (file.exists()) {
                SupperActivity.showConfirmDialog(context, "安装提示", "PDF格式的书籍需要安装插件后才能阅读，点击确定安装", null, new ProxyOnClickListener.DialogCallBack() {
                    @Override
                    public void onOK(android.os.Bundle params) {
                        try {
                            // Runs only after the user confirms, and installs the file at
                            // pluginPath for this same book.
                            BookFileParser.installPlugin(context,bundleContext, pluginPath, book);
                        } catch (Exception ex) {
                        }
                    }

                    @Override
                    public void onCancel(android.os.Bundle params) {

                    }
                });
            } else {
                android.os.Bundle bundle = new android.os.Bundle();
                // The book travels in params, which reach onOK and are handed to downloadFile
                // together with the target file.
                bundle.putSerializable(BOOK_EXTRA_KEY, book);
                SupperActivity.showConfirmDialog(context, "下载提示", "PDF格式的书籍需要安装插件后才能阅读，点击确定开始下载安装", bundle, new ProxyOnClickListener.DialogCallBack() {
                    @Override
                    public void onOK(android.os.Bundle params) {
                        MainActivity.downloadFile(PLUGIN_DOWNLOAD_URL, file, params);
                    }

                    @Override
                    public void onCancel(android.os.Bundle params) {

                    }
                });
            }
        } else {
            // A bundle that is installed but not ACTIVE is started first; a BundleException is
            // only printed, so the launch still goes ahead.
            if (b.getState() != Bundle.ACTIVE) {
                try {
                    b.start();
                } catch (BundleException e) {
                    e.printStackTrace();
                }
            }
            // The named book path comes first and the temporary import path is the fallback; the
            // chosen path must be non-empty and exist, or a not-found toast ends the call.
            String bookFilePath = PathUtil.getNamedBookPath(book);
            if (!IOUtil.fileExist(bookFilePath)) {
                bookFilePath = book.getTmpImportFilePath();
            }
            if (TextUtils.isEmpty(bookFilePath)) {
                ToastUtil.show(context, "书籍不存在!");
                return;
            }
            if (!IOUtil.fileExist(bookFilePath)) {
                ToastUtil.show(context, "书籍不存在!");
                return;
            }
            if (b.getBundleActivity() == null) {
                ToastUtil.show(context, "插件存在问题，启动失败");
                return;
            }
            Intent startIntent = new Intent();
            // getBundleActivity holds a comma-separated list and only its first entry is used,
            // e.g. "a.Reader,a.Other" gives "a.Reader".
            startIntent.setClassName(context, b.getBundleActivity().split(",")[0]);
            // NEW_TASK lets the start succeed from a context that is not an Activity.
            startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // An empty book ID aborts the launch, since the ID keys both the bookId extra and the
            // pageNow lookup.
            if (TextUtils.isEmpty(book.getBookID())) {
                ToastUtil.show(context, "获取书籍信息失败!");
                return;
            }

            startIntent.putExtra("bookId", book.getBookID());
            startIntent.putExtra("bookTitle", book.getBookTitle());
            startIntent.putExtra("bookURL", book.getBookURL());
            startIntent.putExtra("importFilepath", bookFilePath);
            startIntent.putExtra("bookKe2", book.getBookKey2());
            startIntent.putExtra("pageNow", ReadRecordLoadTask.unmarkRunning(book.getBookID()));
            context.startActivity(startIntent);
        }
    }

    /**
     * Scans every bundle in the system context and returns the first whose package name matches,
     * or null, which openBookWithPlugin treats as not installed.
     */
    private static Bundle findPluginBundle() {
        final Bundle[] bundles = SupperApplication.getFrameworkInstance().getSystemBundleContext().getBundles();
        for (Bundle b : bundles) {
            if (b.getPackageInfo().packageName.equals("com.ireader.pdfplugin")) {
                return b;
            }
        }
        return null;
    }

    public static void installPlugin(final Context context,final BundleContext bundleContext, final String pluginPath, final Book book) throws Exception {
        System.out.println("安装 :" + pluginPath);
        // The service is looked up on each call; the result arrives later through installCallback.
        OSGIServiceAgent<BundleControl> recom=new OSGIServiceAgent<BundleControl>(bundleContext, BundleControl.class);
        BundleControl bundle = (BundleControl) recom.getService();
        bundle.install(bundleContext,pluginPath , new installCallback() {
            @Override
            public void callback(int state, Bundle bundle) {
                // 5: 更新成功, 7: 安装成功
                if (state == 5 || state == 7) {
                    // The book is carried as the UITask's data and read back with getData() when
                    // the task runs.
                    SupperApplication.getInstance().postRunOnUi(new UITask(SupperApplication.getInstance(),book){
                        @Override
                        public void run() {
                            // 打开书籍
                            BookDetailsActivity.openBook((Book) getData(),getContext());
                        }
                    });
                } else {
                    // Any other state, such as 6, counts as a failure.
                    ToastUtil.show(context, "PDF插件安装失败");
                }
            }
        }, 1, false, false, false);
    }

    /**
     * Maps the install state codes 0 to 7 to messages, where 5 and 7 are the codes installPlugin
     * treats as success; any other code gets the generic text.
     */
    private String getStatusMessage(int statusCode) {

        if (statusCode == 0) {
            return "缺少SymbolicName";
        } else if (statusCode == 1) {
            return "已是最新版本";
        } else if (statusCode == 2) {
            return "版本号不正确";
        } else if (statusCode == 3) {
            return " 版本相等";
        } else if (statusCode == 4) {
            return "无法获取正确的证书";
        } else if (statusCode == 5) {
            return "更新成功";
        } else if (statusCode == 6) {
            return "证书不一致";
        } else if (statusCode == 7) {
            return "安装成功";
        } else {
            return "状态信息不正确";
        }
    }
}
