/*
 * Sets up Universal Image Loader so that each image is stored and found under the "id" query
 * parameter of its URL, and offers display helpers that build such URLs. Every display method
 * appends id=<name> to a base URL with appendQueryParam and hands the result to ImageLoader with
 * options from buildDisplayOptions. On load, CachedImageDownloader reads the id back with
 * parseQueryParams and serves the file PathUtil.getCachePath() + id when present, otherwise
 * fetching over the network. init must run before any display call, since the helpers use the
 * global ImageLoader instance.
 */
package com.pelverix.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import api2.ApiClient;
import bookfile.BookFileUtil;
import com.core.sdk.utils.MD5Util;
import com.core.sdk.utils.OKHttpUtil;
import com.core.sdk.utils.StringUtil;
import com.pelverix.R;
import com.pelverix.db.PageInfoPositionRecordDao;
import com.pelverix.model.AdvertLocationItem;
import com.pelverix.model.Book;
import com.pelverix.model.BookClub;
import com.pelverix.model.BookReviewInfo;
import com.pelverix.model.Category;
import com.pelverix.model.InstallAppItem;
import com.pelverix.model.Rank;
import com.pelverix.model.Special;
import com.pelverix.model.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import diskcache.FileDiskCache;
import filename.NameGenerator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class ImageLoaderUtil {

    final static private String TAG = "ImageLoaderUtil";

    public static void init(Context ctx) {

        FileDiskCache diskCache = new FileDiskCache(new File(PathUtil.getCachePath()), null, createUrlFileNameGenerator());

        // The disk cache uses the same directory that CachedImageDownloader.getStream checks, and
        // the custom downloader reads those id-named files before making any network request.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ctx)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheSize(200 * 1024 * 1024) // 200MB
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .diskCache(diskCache)
                .threadPoolSize(4)
                .imageDownloader(new CachedImageDownloader(ctx))
                .build();

        ImageLoader.getInstance().init(config);
    }

    private static NameGenerator createUrlFileNameGenerator() {

        NameGenerator generator = new NameGenerator() {

            @Override
            public String generate(String url) {
                // Only http and https URLs are examined; other URLs, and URLs without an id
                // parameter, give null.
                String lowStr = StringUtil.toLowerCase(url);
                boolean isHttpProtocol = lowStr.startsWith("http:") || lowStr.startsWith("https:");
                if (isHttpProtocol) {
                    Map<String, String> qParams = parseQueryParams(url);
                    return qParams.get("id");
                }
                return null;
            }
        };

        return generator;
    }

    private static String appendQueryParam(String urlStr, String key, String value) {
        if (urlStr == null || urlStr.length() == 0) {
            return "";
        }
        StringBuffer urlBuff = new StringBuffer(urlStr);
        try {
            String query = new URL(urlStr).getQuery();
            if (query == null || query.trim().length() == 0) {
                urlBuff.append("?" + key + "=" + value);
            } else {
                urlBuff.append("&" + key + "=" + value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return urlBuff.toString();
    }

    /**
     * Splits the query on "&" and each pair on "=", so "id=user_7.jpgx&t=1" yields
     * {id=user_7.jpgx, t=1}, and a repeated key keeps its last value. A pair without "=" throws
     * inside the loop, and the catch then returns only the pairs stored before it; a malformed URL
     * gives an empty map.
     */
    private static Map<String, String> parseQueryParams(String urlStr) {

        Map<String, String> result = new HashMap<String, String>();
        try {
            String query = new URL(urlStr).getQuery();
            if (query != null && query.trim().length() > 0) {
                String[] qArr = query.split("&");
                for (String q : qArr) {
                    String[] pArr = q.split("=");
                    // For "a=b=c" only "b" is kept as the value.
                    result.put(pArr[0], pArr[1]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static class CachedImageDownloader extends BaseImageDownloader {

        @Override
        public InputStream getStream(String imageUri, Object extra) throws IOException {
            InputStream imageStream = null;
            String lowStr = StringUtil.toLowerCase(imageUri);
            boolean isHttpProtocol = lowStr.startsWith("http:") || lowStr.startsWith("https:");
            String fileName = null;
            if (isHttpProtocol) {
                Map<String, String> qParams = parseQueryParams(imageUri);
                fileName = qParams.get("id");
            }

            if (TextUtils.isEmpty(fileName)) {
                imageStream = super.getStream(imageUri, extra);
            } else {
                String cacheFileName = PathUtil.getCachePath() + fileName;
                File cacheFile = new File(cacheFileName);
                // A file of 10 bytes or fewer is treated as missing and the image is downloaded
                // again.
                if (cacheFile.exists() && cacheFile.length() > 10) {
                    // 从缓存文件读取
                    imageStream = new FileInputStream(cacheFile);
                } else {
                    imageStream = super.getStream(imageUri, extra);
                }
            }
            return imageStream;
        }

        @Override
        protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
            // The URL is passed through OKHttpUtil.serverUrl first, and the connection is opened
            // to the returned address.
            return super.createConnection(OKHttpUtil.serverUrl(url), extra);
        }

        /**
         * Both numbers are forwarded unchanged to the BaseImageDownloader constructor.
         */
        public CachedImageDownloader(Context ctx, int tmout1, int tmout2) {
            super(ctx, tmout1, tmout2);
        }

        public CachedImageDownloader(Context ctx) {
            super(ctx);
        }
    }

    private static DisplayImageOptions buildDisplayOptions(int placeHolder) {

        // Zero selects the default book drawable, shown while loading, for an empty URI and on
        // failure. Memory caching is off and disk caching on, so repeat displays load again from
        // disk; RGB_565 uses 2 bytes per pixel instead of 4.
        int ph = (placeHolder == 0) ? R.drawable.ic_book_default : placeHolder;
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(ph)
                .showImageForEmptyUri(ph)
                .showImageOnFail(ph)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        return options;
    }

    public static void displayUserAvatar(String domain, final User u, final ImageView userImageView) {

        // A null user or empty domain leaves the view untouched, so it keeps whatever image it
        // had.
        if (StringUtil.isEmpty(domain) || u == null) {
            return;
        }
        String lowStr = StringUtil.toLowerCase(domain);
        if (!lowStr.startsWith("http")) {
            domain = ApiClient.buildSubdomainUrl(domain);
        }
        // User 42 gets id=user_42.jpgx; the id fixes the cache file name, so it stays the same for
        // each user.
        String url = appendQueryParam(domain, "id", "user_" + u.getUserID() + ".jpgx");
        ImageLoader.getInstance().displayImage(url, userImageView, buildDisplayOptions(R.drawable.ic_user_default));
    }


    public static void displayBookCover(String domain, Book b, ImageView iv_cover) {
        // The id is the book ID followed directly by "jpgx", e.g. 1001 becomes "1001jpgx";
        // displayTempBookCover and displayReviewCover build the same form, so the same ID gives
        // the same cache file name in all three.
        String url = appendQueryParam(domain, "id", (b.getBookID() + "jpgx"));
        ImageLoader.getInstance().displayImage(url, iv_cover, buildDisplayOptions(0));
    }

    public static void displayTempBookCover(String domain, PageInfoPositionRecordDao.TempSampleBook b, ImageView iv_cover) {
        String url = appendQueryParam(domain, "id",  b.getBookId()+ "jpgx");
        ImageLoader.getInstance().displayImage(url, iv_cover, buildDisplayOptions(0));
    }

    public static void displayReviewCover(String domain, BookReviewInfo b, ImageView iv_cover) {
        String url = appendQueryParam(domain, "id", (b.getBookID() + "jpgx"));
        ImageLoader.getInstance().displayImage(url, iv_cover, buildDisplayOptions(0));
    }

    public static void displayRankCover(String domain, Rank r, ImageView iv_cover) {
        // Hashing the ID together with the domain, as displayCategoryCover also does, gives each
        // rank a distinct file name per domain.
        String url = appendQueryParam(domain, "id", MD5Util.toMd5(r.getID() + "_" + domain) + ".jpgx");
        ImageLoader.getInstance().displayImage(url, iv_cover, buildDisplayOptions(0));
    }

    public static void displayCategoryCover(String domain, Category c, ImageView iv_cover) {
        String url = appendQueryParam(domain, "id", MD5Util.toMd5(c.getId() + "_" + domain) + ".jpgx");
        ImageLoader.getInstance().displayImage(url, iv_cover, buildDisplayOptions(0));
    }

    public static void displaySpecialCover(String domain, Special b, ImageView iv_cover) {
        String url = appendQueryParam(domain, "id", "spec_" + b.getSeriesID() + ".jpgx");
        ImageLoader.getInstance().displayImage(url, iv_cover, buildDisplayOptions(R.drawable.ic_book_default_hor));
    }

    public static void displayAdvertCover(String domain, AdvertLocationItem ali, ImageView iv_cover) {
        // The name depends on the cover URL through BookFileUtil.getUrlHash, not on the domain,
        // which only supplies the request address.
        String url = appendQueryParam(domain, "id", "adv_loc_" + BookFileUtil.getUrlHash(ali.getCoverUrl()) + ".jpgx");
        ImageLoader.getInstance().displayImage(url, iv_cover, buildDisplayOptions(R.drawable.ic_book_default_hor));
    }

    public static void displayBookClubCover(String domain, BookClub item, ImageView iv_cover) {
        String url = appendQueryParam(domain, "id", "b_club_" + item.getBookId() + ".jpgx");
        ImageLoader.getInstance().displayImage(url, iv_cover, buildDisplayOptions(R.drawable.ic_book_default));
    }

    public static void displayBookClubImage(String domain, String imageUrl, ImageView target, int placeHolder) {
        String url = appendQueryParam(domain, "id", "book_club_" + BookFileUtil.getUrlHash(imageUrl) + ".jpgx");
        ImageLoader.getInstance().displayImage(url, target, buildDisplayOptions(placeHolder));
    }

    public static void displayInstallAppIcon(InstallAppItem item, ImageView iv_icon) {
        String hExt = BookFileUtil.getUrlHash(item.getApp_icon_href());
        // Here the icon URL itself is the request base, with the id appended to it.
        String url = appendQueryParam(item.getApp_icon_href(), "id", "install_" + hExt + "jpgx");
        ImageLoader.getInstance().displayImage(url, iv_icon, buildDisplayOptions(0));
    }

    public static void displayOtherUserAvatar(String avatarUrl, ImageView imageView) {
        // The avatar URL is both the request base and the input to the file name.
        String url = appendQueryParam(avatarUrl, "id", "user_other_" + BookFileUtil.getUrlHash(avatarUrl) + "jpgx");
        ImageLoader.getInstance().displayImage(url, imageView, buildDisplayOptions(R.drawable.ic_user_default));
    }
}
