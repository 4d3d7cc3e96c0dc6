/*
 * Loads the advertisement-location configuration in the background from a JSON cache file on disk,
 * and refreshes it from a remote fetcher when needed. loadLocation reads and parses the cache. It
 * returns the cache directly when it is under thirty minutes old, unless forceRefresh is set;
 * otherwise it asks the fetcher for a newer copy using the cached version string. A fresh result
 * is timestamped, written back to the cache file and kept in cachedLocation. When the fetch yields
 * nothing, the stale cache or the built-in default set is returned instead. getItemsForKey and
 * pickWeightedItem read from cachedLocation and choose one entry by weight, while
 * loadLocationFromCache reads the file with no network step.
 */
package com.pelverix.task;

import android.content.Context;

import com.core.sdk.utils.FileUtil;
import com.core.sdk.utils.GsonUtil;
import com.core.sdk.utils.IOUtil;
import com.core.sdk.utils.StringUtil;
import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.model.AdvertLocation;
import com.pelverix.model.AdvertLocationItem;
import com.pelverix.util.AppPreferences;
import com.pelverix.util.PathUtil;
import com.umeng.analytics.MobclickAgent;
import api2.AdvertLocationFetcher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AdvertLocationLoadTask extends BaseAsyncTask<AdvertLocation>
{

    /**
     * Holds the result of loadLocation; it is reset to null at the start of each load and assigned
     * on every path that returns normally, so getItemsForKey returns null until a load completes.
     */
    AdvertLocation cachedLocation = null;

    @Inject
    AdvertLocationFetcher remoteLoader;

    /**
     * When true, each load first copies two online config values into AppPreferences before
     * touching the cache; only the two-argument constructor sets it.
     */
    private boolean fetchConfig = false;

    @Override
    protected final boolean shouldShowErrorDialog()
    {
        return false;
    }

    public AdvertLocationLoadTask(Context context)
    {
        super(context);
    }


    public AdvertLocationLoadTask(Context context, boolean fetchConfig)
    {
        super(context);
        this.fetchConfig = fetchConfig;
    }

    @Override
    protected AdvertLocation doWork() throws Exception
    {
        return loadLocation();
    }

    /**
     * Set before the task runs to skip the 30-minute freshness check; a fresh cache is then still
     * used for its version string and as the fallback if the fetch fails.
     */
    boolean forceRefresh = false;

    public void setForceRefresh(boolean forceRefresh)
    {
        this.forceRefresh = forceRefresh;
    }

    /**
     * Reads the paypal_status online parameter through MobclickAgent and stores it trimmed; a null
     * or blank value leaves the existing preference untouched, and any exception is printed and
     * ignored so the load continues.
     */
    private void applyPaypalStatus()
    {
        try
        {
            String paypal_status = MobclickAgent.getConfigParams(getContext(), "paypal_status");
            if (paypal_status == null)
                return;
            if (paypal_status.trim().length() == 0)
                return;
            AppPreferences.setPaypalCfgFlag(paypal_status.trim());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as applyPaypalStatus for the is_open_share_smssdk parameter, stored through
     * setShareSmsCfgFlag.
     */
    private void applyShareSmsConfig()
    {
        try
        {
            String is_open_share_smssdk = MobclickAgent.getConfigParams(getContext(), "is_open_share_smssdk");
            if (is_open_share_smssdk == null)
                return;
            if (is_open_share_smssdk.trim().length() == 0)
                return;
            AppPreferences.setShareSmsCfgFlag(is_open_share_smssdk.trim());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    protected AdvertLocation loadLocation() throws Exception
    {
        // Cleared first so that the result of a previous run cannot be returned by this one; the
        // branches below always decide it afresh.
        cachedLocation = null;
        if (fetchConfig)
        {
            applyPaypalStatus();
            applyShareSmsConfig();
        }
        String cachePath = PathUtil.getAdSelfConfigPath();
        File loadFile = new File(cachePath);
        // An empty file counts as missing; a read error deletes the file so the next load does not
        // try it again.
        boolean loadFlag = (loadFile.exists()) && (loadFile.length() > 0);
        String fileBody = null;
        if (loadFlag)
        {
            try
            {
                fileBody = FileUtil.getTextByFilePath(loadFile.getAbsolutePath());
            }
            catch (Exception e)
            {
                IOUtil.deleteFile(loadFile);
            }
        }
        // Version sent to the fetcher when there is no usable cache.
        String ver = "1.0";
        if (fileBody != null && fileBody.trim().length() > 0)
        {
            try
            {
                cachedLocation = GsonUtil.getGson().fromJson(fileBody, AdvertLocation.class);
                // For example, a cache saved 10 minutes ago gives 600,000 ms, below 1,800,000 ms,
                // and is returned at once; one saved 45 minutes ago falls through to the fetch.
                if (cachedLocation != null)
                {
                    // cached data younger than 30 minutes is used unless a refresh is forced
                    if (!((System.currentTimeMillis() - cachedLocation.getLastUpdateTime()) >= 30 * 60 * 1000 || forceRefresh))
                        return cachedLocation;
                    // Stale or forced: the cached version string is reused for the request instead
                    // of "1.0".
                    ver = cachedLocation.getVer();
                }
                else
                {
                    ver = "1.0";
                }
            }
            catch (Exception e)
            {
                // Unparseable JSON deletes the cache file and leaves ver at "1.0".
                IOUtil.deleteFile(loadFile);
            }
        }
        try
        {
            // Only a version that parses as a float is sent; a null or non-numeric value such as
            // "v2" throws here and falls back to "1.0".
            Float.valueOf(ver);
        }
        catch (Exception e)
        {
            ver = "1.0";
        }
        AdvertLocation result = null;
        try
        {
            // Fetch failures are swallowed and treated the same as a null result.
            result = remoteLoader.getAdvertLocation(ver);
        }
        catch (Exception e)
        {

        }
        if (result == null)
        {
            // Stale cached data is preferred over the defaults when the fetch yields nothing; the
            // defaults are never written to the cache file, so the next load fetches again.
            if (cachedLocation != null)
            {
                return cachedLocation;
            }
            cachedLocation = AdvertLocationLoadTask.buildDefaultLocation(getContext());
        }
        else
        {
            // The timestamp is stamped before saving, so the next load's 30-minute check measures
            // from this fetch.
            result.setLastUpdateTime(System.currentTimeMillis());
            FileUtil.saveTextToFilePath(cachePath, GsonUtil.getGson().toJson(result));
            cachedLocation = result;
        }
        return cachedLocation;
    }

    /**
     * Builds a fixed fallback configuration with four partner, four purchase and three recommend
     * items; the other sections are left as the AdvertLocation constructor sets them, and the
     * timestamp is now.
     */
    public static AdvertLocation buildDefaultLocation(Context context)
    {
        AdvertLocation result = new AdvertLocation();
        List<AdvertLocationItem> partnerList = new ArrayList<AdvertLocationItem>();
        partnerList.add(new AdvertLocationItem("bookid:32b74a4f729943f791b0f5c6f6d95003", "http://ads.example/advpic20150202_54cf3cf6dc84c.jpg", 1, 1, "烈火如歌", 290, 150));
        partnerList.add(new AdvertLocationItem("bookid:f60b119f267444d8a48f6a97a1d60a5d", "http://ads.example/advpic20150202_54cf3df54e42b.jpg", 1, 2, "幸福像花儿一样", 290, 150));
        partnerList.add(new AdvertLocationItem("series:5c64d8d53cbc4939a3796e8bccd3747f", "http://ads.example/advpic20150202_54cf26f65b98c.jpg", 1, 3, "南派小说：突破想象力极限", 290, 150));
        partnerList.add(new AdvertLocationItem("series:6a7d0d658bde454089bdf2ace98aea76", "http://ads.example/advpic20150202_54cf26b03b271.jpg", 1, 4, "亦舒——苍凉的言情", 290, 150));
        result.setPartner(partnerList);
        List<AdvertLocationItem> purchaseList = new ArrayList<AdvertLocationItem>();
        purchaseList.add(new AdvertLocationItem("series:b26216db942c417cbefa52ebb1674fba", "http://ads.example/advpic20150129_54c9c3f03c0a5.jpg", 1, 1, "今日限免", 290, 150));
        purchaseList.add(new AdvertLocationItem("series:7e718d9fc9d8496094950fd32356c947", "http://ads.example/advpic20150129_54c9c31a7bd96.jpg", 1, 2, "水阡墨", 290, 150));
        purchaseList.add(new AdvertLocationItem("series:43c1cd3e0a31496e80e0ac96b160350b", "http://ads.example/advpic20150129_54c9c20401f80.jpg", 1, 3, "向文学大家致敬", 290, 150));
        purchaseList.add(new AdvertLocationItem("series:a664e6848dbb41ae98de5ddde333f770", "http://ads.example/advpic20150203_54d021d0a0b07.jpg", 1, 4, "豆瓣高评分作品集", 290, 150));
        result.setPurchase(purchaseList);
        List<AdvertLocationItem> reList = new ArrayList<AdvertLocationItem>();
        reList.add(new AdvertLocationItem("bookid:e7a293215bc44a5cb60638b9d25e1bb1", "http://ads.example/advpic20150129_54c9c04a96d25.jpg", 1, 1, "九阴梦华—绝情蛊", 640, 260));
        reList.add(new AdvertLocationItem("bookid:293ad241fb294475a23d1828f83cb637", "http://ads.example/advpic20150129_54c9bfb1184f4.jpg", 1, 2, "宇宙第一初恋", 640, 260));
        reList.add(new AdvertLocationItem("bookid:0cd520b6bef14d319535050b16bb597a", "http://ads.example/advpic20150202_54cf3fb79996e.jpg", 1, 3, "被时光掩埋的秘密", 640, 260));
        result.setRecommend(reList);
        result.setLastUpdateTime(System.currentTimeMillis());
        return result;
    }

    public enum ADVERT_LOCATION_KEY
    {
        bookshelf,// 书架
        recommend,// 推荐
        purchase,// 实体
        download,//下载管理
        read, //阅读页
        category, // 分类下的
        series, // 子分组下的
        messageInfo, // 消息
    }

    /**
     * Maps a key to the matching list of cachedLocation; messageInfo has no branch, so it yields
     * null, as do a null cachedLocation and an unset section.
     */
    private List<AdvertLocationItem> getItemsForKey(ADVERT_LOCATION_KEY key)
    {
        List<AdvertLocationItem> itemList = null;
        if (cachedLocation != null)
        {
            if (key == ADVERT_LOCATION_KEY.bookshelf)
            {
                itemList = cachedLocation.getBookshelf();
            }
            else if (key == ADVERT_LOCATION_KEY.recommend)
            {
                itemList = cachedLocation.getRecommend();
            }
            else if (key == ADVERT_LOCATION_KEY.purchase)
            {
                itemList = cachedLocation.getPurchase();
            }
            else if (key == ADVERT_LOCATION_KEY.download)
            {
                itemList = cachedLocation.getDownload();
            }
            else if (key == ADVERT_LOCATION_KEY.read)
            {
                itemList = cachedLocation.getRead();
            }
            else if (key == ADVERT_LOCATION_KEY.category)
            {
                itemList = cachedLocation.getCategory();
            }
            else if (key == ADVERT_LOCATION_KEY.series)
            {
                itemList = cachedLocation.getSeries();
            }
        }
        return itemList;
    }

    /**
     * Picks one item at random in proportion to showPer, treating any value below 2 as weight 1;
     * an empty or null list returns null and a single item is returned without drawing.
     */
    public AdvertLocationItem pickWeightedItem(List<AdvertLocationItem> items)
    {
        AdvertLocationItem result = null;
        if (items == null || items.size() == 0)
        {
            return null;
        }

        if (items.size() == 1)
        {
            return items.get(0);
        }

        // 先算总数
        int totalCount = 0;
        for (AdvertLocationItem item : items)
        {
            totalCount += item.getShowPer() > 1 ? item.getShowPer() : 1;
        }

        // randomPer is uniform over 1..100 and is compared with running sums of rounded
        // percentages. For weights 3 and 1 the total is 4 and the running sums are 75 and 100, so
        // a draw of 1..75 picks the first item and 76..100 the second.
        int randomPer = new Random().nextInt(100) + 1;

        // 计算概率
        int currentCount = 0;
        for (AdvertLocationItem item : items)
        {
            int eachShowPer = item.getShowPer() > 1 ? item.getShowPer() : 1;
            currentCount += Math.round(eachShowPer / (totalCount * 1.0f) * 100);
            if (randomPer <= currentCount)
            {
                result = item;
                break;
            }
        }

        // Rounding can leave the last running sum under 100: three weights of 1 give 33, 66 and
        // 99, so a draw of 100 matches nothing and a uniformly random item is taken here.
        if (result == null)
        {
            result = items.get(new Random().nextInt(items.size()));
        }
        return result;
    }


    /**
     * Reads and parses the cache file without checking its age or contacting the fetcher; a
     * missing or unreadable file returns null, and an unparseable one is deleted before null is
     * returned.
     */
    public static AdvertLocation loadLocationFromCache()
    {
        String filePath = PathUtil.getAdSelfConfigPath();
        String fileText = null;
        try
        {
            fileText = FileUtil.getTextByFilePath(filePath);
        }
        catch (Exception e)
        {

        }
        AdvertLocation localResult = null;
        if (StringUtil.isNotEmpty(fileText))
        {
            try
            {
                localResult = GsonUtil.getGson().fromJson(fileText, AdvertLocation.class);
            }
            catch (Exception e)
            {
                IOUtil.delete(filePath);
            }
        }
        return localResult;
    }
}
