/*
 * Shows one advert image in a fragment and turns a tap on it into navigation. The item is handed
 * in through setAdvertItem before the view exists. onViewCreated and later visibility changes
 * start an ImageLoadTask that fetches the cover from its URL into a cache path. The loading flag
 * keeps two loads from overlapping, and coverBitmap holds the shown bitmap so it can be recycled
 * when the view goes away. Taps go to the static processAdvertClick, which other screens also call
 * to parse an item's click URL and open the matching screen.
 */
package com.pelverix.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.core.sdk.core.BaseFragment;
import com.core.sdk.core.LogUtil;
import com.core.sdk.dialog.ProxyOnClickListener;
import com.core.sdk.extra.task.ImageLoadTask;
import com.core.sdk.utils.StringUtil;
import com.core.sdk.utils.ToastUtil;
import com.pelverix.R;
import com.pelverix.activity.BookDetailsActivity;
import com.pelverix.activity.BookListActivity;
import com.pelverix.activity.MainActivity;
import com.pelverix.activity.PunchOutActivity;
import com.pelverix.activity.RecommendBookListActivity;
import com.pelverix.activity.SpecialBookDetailsActivity;
import com.pelverix.activity.TaskCenterSignActivity;
import com.pelverix.activity.WebViewActivity;
import com.pelverix.base.SupperActivity;
import com.pelverix.base.SupperApplication;
import com.pelverix.model.AdvertLocationItem;
import com.pelverix.model.FocusMapClickStatistics;
import com.pelverix.model.Rank;
import com.pelverix.model.Special;
import com.pelverix.model.UmengAllConfig;
import com.pelverix.task.UmengConfigTask;
import com.pelverix.util.PathUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import roboguice.inject.InjectView;

/**
 * 广告展示fragment
 */
public class AdvertFragment extends BaseFragment implements View.OnClickListener {

    @InjectView(R.id.fg_advert_iv)
    ImageView advertImage;

    /**
     * Item to show and to act on when tapped; while it is null, loadAdvert does nothing and
     * processAdvertClick returns at once.
     */
    AdvertLocationItem advertItem;

    /**
     * Must be called before the view is created for the first load to happen; a later call only
     * takes effect on the next visibility change that finds no bitmap.
     */
    public void setAdvertItem(AdvertLocationItem advertItem) {
        this.advertItem = advertItem;
    }

    @Override
    protected int getContentView() {
        return R.layout.fg_advert;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        advertImage.setOnClickListener(this);

        loadAdvert();
    }

    /**
     * Bitmap currently shown in advertImage, kept so it can be recycled; null means nothing has
     * loaded yet or it was released.
     */
    private Bitmap coverBitmap = null;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The image is cleared from the view before recycling so the view never draws a recycled
        // bitmap, and resetting the field to null lets setUserVisibleHint load again.
        if (this.coverBitmap != null) {
            advertImage.setImageBitmap(null);
            this.coverBitmap.recycle();
            this.coverBitmap = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Reloads only when the page becomes visible and there is no usable bitmap, e.g. after
            // onDestroyView recycled it, so returning to a page that is still loaded does not
            // fetch again.
            if (coverBitmap == null || coverBitmap.isRecycled()) {
                loadAdvert();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == this.advertImage) {
            processAdvertClick(advertItem, getActivity());
        }
    }

    /**
     * Raised in onPreExecute and dropped in onFinally, so a loadAdvert call made while a task is
     * running is ignored.
     */
    boolean loading = false;

    private void loadAdvert() {

        if (advertItem != null && !loading) {
            String coverUrl = advertItem.getCoverUrl();
            String cachePath = PathUtil.getAdvertCachePath(advertItem);

            // The task receives both the remote cover URL and the local cache path that PathUtil
            // builds for this item.
            new ImageLoadTask(getActivity(), coverUrl, cachePath) {
                @Override
                protected void onPreExecute() throws Exception {
                    loading = true;
                }

                @Override
                protected void onSuccess(Bitmap bitmap) throws Exception {
                    super.onSuccess(bitmap);
                    // The new bitmap goes on the view before the old one is recycled, so the view
                    // never holds a recycled bitmap; only one bitmap is kept at a time.
                    advertImage.setImageBitmap(bitmap);
                    if (coverBitmap != null) {
                        coverBitmap.recycle();
                        coverBitmap = null;
                    }
                    coverBitmap = bitmap;
                }

                @Override
                protected void onFinally() throws RuntimeException {
                    super.onFinally();
                    loading = false;
                }


            }.execute();
        }

    }

    /**
     * Turns an advert's click URL into an action. The URL is read as protocol:value, where
     * protocol is the text before the first colon and value is the trimmed second segment; e.g.
     * "bookid:123" opens book details for id 123, and "series:45" opens a special page for series
     * 45. Nothing happens for a null item or a blank click URL, and any exception while parsing or
     * starting an activity is only printed.
     */
    public static void processAdvertClick(final AdvertLocationItem advertItem,
                                          final Context context) {
        if (advertItem == null) {
            return;
        }
        String clickUrl = advertItem.getClickUrl();
        String title = advertItem.getTitle();
        // When the title holds ":::", the part after the first marker becomes the display title,
        // e.g. "a:::b" gives "b"; when there is no second part, the title is kept.
        if (title != null && title.contains(":::")) {
            String[] ss = title.split(":::");
            if (ss.length > 1) {
                title = ss[1];
            }
        }
        // Checked after the title step but before any analytics, so blank URLs are never counted.
        if (clickUrl == null || clickUrl.trim().length() == 0) {
            return;
        }

        //幅频统计
        HashMap<String, String> kv = new HashMap<>();
        kv.put("clickUrl", clickUrl);
        // Every valid click is counted once under its click URL; a click that carries focus-map
        // statistics is counted a second time under its location id.
        MobclickAgent.onEventValue(SupperApplication.getInstance(), "ADVERT_CLICK_COUNT_CALC", kv, 1);

        FocusMapClickStatistics fmcs = advertItem.getFmcs();
        if (fmcs != null) {
            kv = new HashMap<>();
            kv.put("location", fmcs.getId());
            MobclickAgent.onEventValue(SupperApplication.getInstance(), "focusClick", kv, 1);
        }


        try {
            String protocol = null;
            String value = null;

            // A URL with no colon makes ss[1] throw, which the catch below swallows, so nothing
            // opens.
            String[] ss = clickUrl.split(":");
            protocol = ss[0];
            value = ss[1].trim();

            // wall_ protocols only log the segment after the first underscore, e.g. "wall_x_y"
            // logs "x", and open nothing.
            if (protocol.startsWith("wall_")) {
                String[] wallinfos = protocol.split("_");
                LogUtil.d("AdvertFragment", "procressAdvertLocationItem(),channel=" + wallinfos[1]);
            } else if ("bookid".equalsIgnoreCase(protocol)) {
                context.startActivity(BookDetailsActivity.createIntentWithIds(context, value, "书名"));
            } else if ("series".equalsIgnoreCase(protocol)) {
                Special special = new Special();
                special.setImageUrl(advertItem.getCoverUrl());
                special.setSeriesID(value);
                special.setSeriesName(title);
                context.startActivity(SpecialBookDetailsActivity.newIntent(context, special));
            } else if ("http".equalsIgnoreCase(protocol) || "https".equalsIgnoreCase(protocol)) {
                final String scheme = protocol + "://";
                // The last four characters decide between a download and a web page; a value
                // shorter than four characters throws here and is swallowed by the catch.
                if (value.substring(value.length() - 4).equalsIgnoreCase(".apk")) {//检查链接地址是否是apk路径，是->下载app
                    final String finalClickUrl = value;
                    final String apkName = StringUtil.getFileName(value);
                    ProxyOnClickListener.DialogCallBack callBack = new ProxyOnClickListener.DialogCallBack() {
                        @Override
                        public void onOK(Bundle extra) {
                            // The download starts only when the user confirms; the scheme removed
                            // by split is put back in front of the value.
                            MainActivity.downloadApk(scheme + finalClickUrl, apkName);
                        }

                        @Override
                        public void onCancel(Bundle extra) {
                        }
                    };
                    SupperActivity.showConfirmDialog(context, "提示", "是否要下载" + title, null, callBack);
                } else {
                    // The scheme is passed separately as a prefix because split removed it from
                    // value.
                    context.startActivity(WebViewActivity.createIntentWithPrefix(context, title, value, false, scheme));
                }
            } else if ("huodong".equalsIgnoreCase(protocol)) {
                context.startActivity(WebViewActivity.createIntent(context, "赢取大礼包", value, true));
            } else if ("partnerid".equalsIgnoreCase(protocol)) {
                context.startActivity(BookListActivity.createPartnerIntent(context, value, title));
            } else if ("itunesid".equalsIgnoreCase(protocol)) {

            } else if ("activity".equalsIgnoreCase(protocol)) {
                // For the activity protocol, value names a built-in screen; a name matching none
                // of these branches does nothing.
                if ("NewBook".equalsIgnoreCase(value)) {//新书上架
                    Rank rank = new Rank();
                    rank.setID("new");
                    rank.setIsServices("1");
                    rank.setRankName("最新上架");
                    context.startActivity(BookListActivity.createRankIntent(context, rank));
                } else if ("Recommended".equalsIgnoreCase(value)) {//编辑推荐
                    context.startActivity(RecommendBookListActivity.newIntent(context));
                } else if ("FreeBook".equalsIgnoreCase(value)) {//免费试读
                    // Starts no activity here; it only calls
                    // BookHotFragmentTab.broadcastTabSwitch.
                    BookHotFragmentTab.broadcastTabSwitch();
                } else if ("Notice".equalsIgnoreCase(value)) {//公告
                    SupperActivity.showMessageDialog(context, "公告", title, "确定", null, null);
                } else if ("sign".equalsIgnoreCase(value.trim())) {//签到
                    UmengAllConfig umengConfig = UmengConfigTask.getCachedUmengConfig();
                    // The cached config picks the sign-in screen: a SignJumpAct of 1 opens
                    // PunchOutActivity, and any other value opens the task center with the share
                    // gold number.
                    if (umengConfig.getSignJumpAct() == 1) {
                        context.startActivity(PunchOutActivity.createIntent(context, false));
                    } else {
                        context.startActivity(TaskCenterSignActivity.createIntent(context, umengConfig.getShareGoldNumber()));
                    }
                }
            } else {
                // Unrecognised protocols only show a toast naming the protocol.
                ToastUtil.show(context, "未实现" + protocol);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
