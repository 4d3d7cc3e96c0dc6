/*
 * Builds share text for books and the app and sends it in an ACTION_SEND intent, either to the
 * system chooser or to one platform's app. Callers set the title, text, url and image first, then
 * call show or shareTo. buildIntent reads those fields on every share, so changes made between
 * shares take effect. With the panel enabled, show builds a list dialog once whose rows map to
 * platform packages, and release dismisses it and drops the image reference.
 */
package com.pelverix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.core.sdk.utils.StringUtil;
import com.pelverix.model.Book;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import api2.ApiClient;

/**
 * 分享: 文字、链接和图片交给系统的 ACTION_SEND, 选定平台时交给该平台的应用。
 */
public class ShareManager {

    /**
     * Row i of the panel shares to PANEL_MEDIAS[i]. PANEL_NAMES has one extra last row that opens
     * the chooser, so the two arrays have to stay aligned.
     */
    private static final SHARE_MEDIA[] PANEL_MEDIAS = {SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE};
    private static final String[] PANEL_NAMES = {"QQ", "QQ空间", "新浪微博", "微信", "朋友圈", "更多"};

    private Activity activity;
    private boolean withPanel;
    private String shareTitle;
    private String shareText;
    private String shareUrl;
    private Bitmap shareImage;
    private AlertDialog panel;

    public ShareManager(Activity activity) {
        this(activity, true);
    }

    /**
     * @param withPanel false 时调用方自己列出平台, 只用 shareTo
     */
    public ShareManager(Activity activity, boolean withPanel) {
        this.activity = activity;
        this.withPanel = withPanel;
    }

    public static UMSocialService initLoginService(Activity activity) {
        // The activity argument is unused, and the service comes only from the descriptor string.
        return UMServiceFactory.getUMSocialService("com.umeng.login");
    }

    public static String buildBookUrlById(String bookId) {
        // The id is encoded as a single path segment and null becomes empty, so id "a b" gives
        // /book/a%20b.
        return ApiClient.getBaseHost() + "/book/" + Uri.encode(bookId == null ? "" : bookId);
    }

    public static String buildBookUrl(Book book) {
        return buildBookUrlById(book.getBookID());
    }

    public String getAppUrl() {
        // The package name is appended without encoding.
        return ApiClient.getBaseHost() + "/app/?pkg=" + activity.getPackageName();
    }

    public String buildShareText(String bookTitle) {
        return "我在" + getAppName() + "发现了一本好书《" + bookTitle + "》，推荐给你！";
    }

    public String buildBookShareText(Book book) {
        String text = "我正在" + getAppName() + "读《" + book.getBookTitle() + "》";
        // The author is added only when it is non-empty.
        if (StringUtil.isNotEmpty(book.getBookAuthor())) {
            text += "（" + book.getBookAuthor() + " 著）";
        }
        return text + "，推荐给你！";
    }

    public void setShareTitle(String title) {
        this.shareTitle = title;
    }

    /**
     * Any argument may be null: buildIntent treats null text as empty and skips a missing url or
     * image.
     */
    public void setShareParams(String text, String url, Bitmap image) {
        this.shareText = text;
        this.shareUrl = url;
        this.shareImage = image;
    }

    public void setShareBook(Book book) {
        // Passing null clears any image set earlier.
        setShareParams(buildBookShareText(book), buildBookUrl(book), null);
    }

    /** 显示分享面板; 没有面板时直接交给系统的选择器 */
    public void show() {
        if (!withPanel) {
            activity.startActivity(Intent.createChooser(buildIntent(), "分享到"));
            return;
        }
        // The dialog is built once and reused. release sets it back to null, so the next show
        // builds it again.
        if (panel == null) {
            panel = new AlertDialog.Builder(activity).setTitle("分享到").setItems(PANEL_NAMES, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which runs from 0 to 5: rows 0 to 4 pick a platform, and 5, the last row,
                    // opens the chooser.
                    if (which < PANEL_MEDIAS.length) {
                        shareTo(PANEL_MEDIAS[which]);
                    } else {
                        activity.startActivity(Intent.createChooser(buildIntent(), "分享到"));
                    }
                }
            }).create();
        }
        panel.show();
    }

    /** 分享到指定平台的应用; 未安装时交给系统的选择器 */
    public void shareTo(SHARE_MEDIA media) {
        Intent intent = buildIntent();
        String pkg = getPackage(media);
        try {
            // getPackageInfo throws NameNotFoundException when the app is absent, which sends the
            // share to the chooser; otherwise the intent is pinned to that package.
            activity.getPackageManager().getPackageInfo(pkg, 0);
            intent.setPackage(pkg);
            activity.startActivity(intent);
        } catch (PackageManager.NameNotFoundException e) {
            activity.startActivity(Intent.createChooser(intent, "分享到"));
        }
    }

    public void release() {
        if (panel != null && panel.isShowing()) {
            panel.dismiss();
        }
        panel = null;
        // Only the reference is dropped; the bitmap is not recycled here.
        shareImage = null;
    }

    private Intent buildIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        String text = shareText == null ? "" : shareText;
        // The url is appended at most once: text "Read this" with url u gives "Read this u", and
        // text that already contains u stays as it is.
        if (StringUtil.isNotEmpty(shareUrl) && !text.contains(shareUrl)) {
            text = text.length() == 0 ? shareUrl : text + " " + shareUrl;
        }
        if (StringUtil.isNotEmpty(shareTitle)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
            intent.putExtra(Intent.EXTRA_TITLE, shareTitle);
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("text/plain");
        // A recycled bitmap is skipped, and the share stays text only.
        if (shareImage != null && !shareImage.isRecycled()) {
            // 图片交给媒体库, 得到可以给别的应用读的 content 地址
            String imageUri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), shareImage, shareTitle, shareText);
            if (imageUri != null) {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUri));
                intent.setType("image/*");
            }
        }
        return intent;
    }

    private String getAppName() {
        return activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
    }

    private static String getPackage(SHARE_MEDIA media) {
        switch (media) {
            case QQ:
            case QZONE:
                return "com.tencent.mobileqq";
            case SINA:
                return "com.sina.weibo";
            case DOUBAN:
                return "com.douban.frodo";
            default:
                // WEIXIN, WEIXIN_CIRCLE and any unlisted medium all fall to this default package.
                return "com.tencent.mm";
        }
    }
}
