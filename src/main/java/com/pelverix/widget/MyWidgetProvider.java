/*
 * Builds the widget's RemoteViews in onUpdate, wiring every clickable view to a PendingIntent for
 * AppWidgetHelperActivity that carries an action and a tag index. onReceive handles those actions.
 * Refresh reruns onUpdate for every instance. Tag or open starts MainActivity, first storing the
 * matching hobby id for a tag, or putting tab_index 0 for open.
 */
package com.pelverix.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.core.sdk.utils.NetworkUtil;
import com.pelverix.R;
import com.pelverix.activity.AppWidgetHelperActivity;
import com.pelverix.activity.MainActivity;
import com.pelverix.util.AppSettings;

/**
 * 桌面小部件：四个频道标签打开精选页的对应频道，刷新按钮更新小部件，其余点击打开书架。
 * 点击经AppWidgetHelperActivity转成广播，由本类处理。
 */
public class MyWidgetProvider extends AppWidgetProvider {

    public static final String ACTION_TAG = "com.pelverix.widget.ACTION_TAG";
    public static final String ACTION_REFRESH = "com.pelverix.widget.ACTION_REFRESH";
    public static final String ACTION_OPEN = "com.pelverix.widget.ACTION_OPEN";

    /** 与精选页四个频道的顺序一致 */
    private static final int[] HOBBY_IDS = {2, 1, 22, 3};
    private static final int[] TAG_VIEWS = {R.id.txt_my_widget_one, R.id.txt_my_widget_two,
            R.id.txt_my_widget_three, R.id.txt_my_widget_four};
    /**
     * All of these share one action and index -1, so they share one PendingIntent.
     */
    private static final int[] OPEN_VIEWS = {R.id.tv_my_widget_last, R.id.img_my_widget_img1,
            R.id.img_my_widget_img2, R.id.img_my_widget_img3};

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.my_widget_layout);
        for (int i = 0; i < TAG_VIEWS.length; i++) {
            views.setOnClickPendingIntent(TAG_VIEWS[i], clickIntent(context, ACTION_TAG, i));
        }
        for (int id : OPEN_VIEWS) {
            views.setOnClickPendingIntent(id, clickIntent(context, ACTION_OPEN, -1));
        }
        views.setOnClickPendingIntent(R.id.tv_my_widget_refresh, clickIntent(context, ACTION_REFRESH, -1));
        // The no-wifi notice reflects the network only at the time of this update.
        views.setViewVisibility(R.id.tv_my_widget_no_wifi, NetworkUtil.isWifi(context) ? View.GONE : View.VISIBLE);
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }

    private static PendingIntent clickIntent(Context context, String action, int tagIndex) {
        Intent intent = new Intent(context, AppWidgetHelperActivity.class);
        intent.setAction(action);
        intent.putExtra("tagIndex", tagIndex);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request codes differ by action and tag index because extras do not make PendingIntents
        // distinct. Without this, FLAG_UPDATE_CURRENT would leave all four tags carrying the last
        // index.
        return PendingIntent.getActivity(context, action.hashCode() + tagIndex, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass call keeps the standard widget broadcasts, such as updates, routed to
        // onUpdate.
        super.onReceive(context, intent);
        String action = intent.getAction();
        if (ACTION_REFRESH.equals(action)) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            // Rebuilds every instance of this widget, not only the one that was clicked.
            onUpdate(context, manager, manager.getAppWidgetIds(new ComponentName(context, MyWidgetProvider.class)));
        } else if (ACTION_TAG.equals(action) || ACTION_OPEN.equals(action)) {
            int tagIndex = intent.getIntExtra("tagIndex", -1);
            Intent main = MainActivity.createClearTopIntent(context);
            // Index 0 to 3 picks the hobby id in the same order as TAG_VIEWS; the -1 from the open
            // views falls through to tab_index 0.
            if (tagIndex >= 0 && tagIndex < HOBBY_IDS.length) {
                AppSettings.setLastSelectHobbyId(HOBBY_IDS[tagIndex]);
            } else {
                main.putExtra("tab_index", 0);
            }
            // Needed because the activity is started from a broadcast receiver's context rather
            // than an activity.
            main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(main);
        }
    }
}
