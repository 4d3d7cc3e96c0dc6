package com.pelverix.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.core.sdk.core.BaseApplication;
import com.pelverix.model.User;
import com.pelverix.service.SettingService;
import com.pelverix.util.AppPreferences;
import com.pelverix.util.ImageLoaderUtil;
import com.pelverix.util.PathUtil;
import com.pelverix.util.StatisticsAgent;

import org.apkplug.app.FrameworkFactory;
import org.apkplug.app.FrameworkInstance;

import cn.smssdk.SMSSDK;

/**
 * 应用入口: 初始化配置、存储目录与图片加载, 记录屏幕尺寸与阅读默认字号, 持有插件框架
 */
public class SupperApplication extends BaseApplication {

    private static final String SMS_APP_KEY = "YOUR_SMS_APP_KEY";
    private static final String SMS_APP_SECRET = "YOUR_SMS_APP_SECRET";

    private static SupperApplication instance = null;

    private static int screenWidth = 0;
    private static int screenHeight = 0;
    private static int titleTextSize = 0;   // 阅读默认字号(px)
    private static int subtitleSize = 0;    // 阅读默认边距(px)
    private static int minHeight = 0;       // 阅读底部边距(px)
    private static boolean tablet = false;

    private static String analyticsChannel = null;
    private static boolean smsSdkInited = false;
    private static FrameworkInstance frameworkInstance = null;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppPreferences.init(this);
        // 记住首次安装时的渠道
        if (AppPreferences.getFirstChannelName() == null) {
            AppPreferences.setFirstChannelName(getAnalyticsChannel());
        }
        PathUtil.selectBasePath(this);
        PathUtil.makeDirs();
        ImageLoaderUtil.init(this);
        StatisticsAgent.init(this);
        recordScreenSize(this);
        startService(new Intent(this, SettingService.class));
    }

    public static SupperApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * 按当前屏幕记录宽高, 并据此算出阅读的默认字号与边距
     */
    public static void recordScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (context instanceof Activity) {
            dm = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        }
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        titleTextSize = Math.round(18 * dm.scaledDensity);
        subtitleSize = Math.round(16 * dm.density);
        minHeight = Math.round(40 * dm.density);
        int layout = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        tablet = layout >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static void setupActivity(Activity activity) {
        recordScreenSize(activity);
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static int getTitleTextSize() {
        return titleTextSize;
    }

    public static int getSubtitleSize() {
        return subtitleSize;
    }

    public static int getMinHeight() {
        return minHeight;
    }

    public static boolean isTablet() {
        return tablet;
    }

    /**
     * 渠道名, 取自清单里的 UMENG_CHANNEL
     */
    public static String getAnalyticsChannel() {
        if (analyticsChannel == null) {
            try {
                ApplicationInfo info = instance.getPackageManager().getApplicationInfo(instance.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null) {
                    analyticsChannel = info.metaData.getString("UMENG_CHANNEL");
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return analyticsChannel;
    }

    /**
     * 当前登录用户的ID, 未登录时为null
     */
    public static String getCurrentUserId() {
        User user = AppPreferences.getUser();
        return user == null ? null : user.getUserID();
    }

    public static synchronized void initSmsSdk(Context context) {
        if (!smsSdkInited) {
            SMSSDK.initSDK(context.getApplicationContext(), SMS_APP_KEY, SMS_APP_SECRET);
            smsSdkInited = true;
        }
    }

    /**
     * 插件框架, 第一次用到时启动
     */
    public static synchronized FrameworkInstance getFrameworkInstance() {
        if (frameworkInstance == null) {
            frameworkInstance = FrameworkFactory.getInstance().start(null, instance);
        }
        return frameworkInstance;
    }
}
