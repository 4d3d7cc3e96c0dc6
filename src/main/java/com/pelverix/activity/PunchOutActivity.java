/*
 * Shows the weekly check-in screen: a seven-day grid from Monday to Sunday, a main button whose
 * action depends on the week's state, a scrolling list of prize winners and a success overlay.
 * UserDataTask feeds handleUserData, which rebuilds the grid, the punched and penance date lists
 * and the button mode. Clicks either submit dates through submitPunch, open the penance dialog,
 * open the lucky draw page or share. A successful submit reloads the week, and the gold difference
 * between the old and new grid fills the overlay. hasFreeChance, penanceDates, penanceGold and
 * buttonMode are shared state that the click handlers read later.
 */
package com.pelverix.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.core.BaseEvent;
import com.core.sdk.core.Location;
import com.core.sdk.ui.adapter.AdapterItem;
import com.core.sdk.ui.adapter.OnAdapterItemStateChangeListener;
import com.core.sdk.utils.DateUtil;
import com.core.sdk.utils.ScreenUtil;
import com.core.sdk.utils.ToastUtil;
import com.pelverix.R;
import com.pelverix.adapter.PunchGridAdapter;
import com.pelverix.base.SupperActivity;
import com.pelverix.base.SupperApplication;
import com.pelverix.holder.PunchAdapterStatus;
import com.pelverix.model.Prize;
import com.pelverix.model.Punch;
import com.pelverix.model.User;
import com.pelverix.model.VipInfo;
import com.pelverix.service.SettingService;
import com.pelverix.task.PunchOutCheckPrivilegeTask;
import com.pelverix.task.PrizeListTask;
import com.pelverix.task.UserDataTask;
import com.pelverix.task.ReadProgressSubmitTask;
import com.pelverix.util.AppPreferences;
import com.pelverix.widget.AutoScrollTextView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import roboguice.inject.InjectView;

/***
 * 签到主界面
 */
public class PunchOutActivity extends SupperActivity implements View.OnClickListener {

    @InjectView(R.id.act_punch_grid_view)
    GridView gridView;

    @InjectView(R.id.act_punch_tip)
    TextView tipView;

    @InjectView(R.id.act_punch_button)
    TextView punchButton;

    @InjectView(R.id.act_punch_color_light_bg)
    View colorLightBg;

    @InjectView(R.id.act_punch_gold_rule)
    View goldRuleView;

    /**
     * Scrolling text of recent winners, filled by checkAuthorization and hidden when that list is
     * empty or fails to load.
     */
    @InjectView(R.id.act_punch_reward_list)
    AutoScrollTextView rewardList;

    /**
     * These overlay views are resized by showLuckyDialog on each display and hidden again by
     * setLuckyVisible(false).
     */
    @InjectView(R.id.act_punch_qdcg_transparent)
    View successTransparent;

    @InjectView(R.id.act_punch_qdcg_wb)
    ImageView successWb;

    @InjectView(R.id.act_punch_qdcg_tip)
    TextView successTipView;

    @InjectView(R.id.act_punch_qdcg_words)
    ImageView successWords;

    @InjectView(R.id.act_punch_qdcg_get_gold)
    TextView successGetGold;


    private PunchGridAdapter adapter;

    private boolean punchedToday = false; // 是否今天已经签到过

    /**
     * Set only by updateStatusView and read by onClick, so the main button acts on the state from
     * the last data load.
     */
    private int buttonMode = 0; // 0:立即签到,1:补签,2:立即抽奖,3:分享

    /**
     * Both lists are cleared and refilled on every load of the week, so they only ever hold dates
     * of the current grid.
     */
    private ArrayList<String> punchedDates = new ArrayList<>();/***已签到的日期*/
    private ArrayList<String> penanceDates = new ArrayList<>(); /***补签日期*/
    /**
     * Starts as the device's local date and is replaced by the server's "today" value once user
     * data arrives.
     */
    private String today;

    /**
     * Starts false; checkPenancePrivilege sets it, and a successful penance submit sets it to true
     * so the one-day reduction is used at most once per screen instance.
     */
    private boolean hasFreeChance; // true 时补签不再减免1天
    private final int goldPerDay = 25;
    /**
     * Number of days charged when a single grid cell is made up, and also the number of days
     * waived while hasFreeChance is false.
     */
    private final int stepValue = 1;
    private final int messageDelay = 2500;
    private static final int REQUEST_CODE_LUCKY = 0;

    /**
     * Computed in showPenanceDialog and read by the dialog's submit click, so it always matches
     * the dialog most recently shown.
     */
    private int penanceGold; // 需要使用的金币数

    /**
     * Created once on first use and reused; its content view is replaced each time it is opened
     * while not showing.
     */
    private AlertDialog penanceDialog;
    private View dialogCloseView, vipPrivilegeTip;
    private TextView dialogTitleView;

    /**
     * The flag decides whether the gold-rule entry is shown and which analytics event onCreate
     * sends.
     */
    public static Intent createIntent(Context context, boolean isFromTaskCenter) {
        Intent intent = new Intent(context, PunchOutActivity.class);
        intent.putExtra("is_from_task_center", isFromTaskCenter);
        return intent;
    }

    @Override
    protected int getContentView() {
        return R.layout.act_punch_out;
    }

    @Override
    protected ActionBarMenu onActionBarCreate() {
        ActionBarMenu actionBarMenu = new ActionBarMenu("签到");
        List<ActionBarMenu.ItemView> actionBarMenuItemViewList = new ArrayList<>();
        ActionBarMenu.ItemView info = new ActionBarMenu.ItemView(createIconView(this, R.drawable.img_search_disclaimer_blue));
        info.setClickable(true);
        actionBarMenuItemViewList.add(info);
        actionBarMenu.setItems(actionBarMenuItemViewList);
        return actionBarMenu;
    }

    @Override
    public void onActionBarClick(View v) {
        showDescDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Provisional date used by the first data request and by the privilege check;
        // handleUserData overwrites it with the server value.
        today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(System.currentTimeMillis()));
        boolean isFromTaskCenter = getIntent().getBooleanExtra("is_from_task_center", false);
        // Coming from the task center hides the gold-rule link, which would otherwise lead back to
        // the task center.
        if (isFromTaskCenter) {
            goldRuleView.setVisibility(View.GONE);
            MobclickAgent.onEvent(this, "jump_punch_by_task_center");
        } else {
            goldRuleView.setVisibility(View.VISIBLE);
            goldRuleView.setOnClickListener(this);
            MobclickAgent.onEvent(this, "jump_punch_by_main");
        }

        initInflater();

        colorLightBg.setOnClickListener(this);
        punchButton.setOnClickListener(this);

        adapter = new PunchGridAdapter(this);
        gridView.setAdapter(adapter);
        // The first load shows progress and checks the penance privilege but does not show the
        // success overlay.
        loadPunchData(true, false);
        checkAuthorization();
    }

    /**
     * Dispatches a grid cell tap by its state: the Sunday cell opens the draw rules, today's cell
     * submits today's check-in, and a missed earlier day opens the penance dialog for that one
     * date. Other states do nothing.
     */
    private OnAdapterItemStateChangeListener<Punch, PunchAdapterStatus> stateListener =
            new OnAdapterItemStateChangeListener<Punch, PunchAdapterStatus>() {
                @Override
                public void onStateChanged(AdapterItem<Punch, PunchAdapterStatus> item, View view, int... param) {
                    ArrayList<String> dates = new ArrayList<>();
                    dates.add(item.getData().getSignDate());

                    PunchAdapterStatus status = item.getState();
                    if (status.getStatus() == PunchAdapterStatus.Status.PUNCH_WEEK) {
                        openLuckyIntro();
                    } else if (status.getStatus() == PunchAdapterStatus.Status.PUNCHING) {
                        submitPunch(dates, 0, true);
                    } else if (status.getStatus() == PunchAdapterStatus.Status.PENANCE) {
                        showPenanceDialog(stepValue, dates);
                    }
                }
            };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // Releases the adapter and stops the marquee's scrolling when the screen is destroyed.
            adapter.destory();
        }
        rewardList.stopAutoScroll();
    }

    @Override
    public void executeMessage(Message msg) {
        super.executeMessage(msg);
        // Message 1 is posted by showLuckyDialog after messageDelay (2500 ms) and hides the
        // success overlay automatically.
        if (msg.what == 1) {
            setLuckyVisible(false);
            removeMessage(1);
        }
    }

    private void checkAuthorization() {
        PrizeListTask task = new PrizeListTask(this) {

            @Override
            protected void onSuccess(Object o) throws Exception {
                showPrizes((List<Prize>)o);
            }

            // Builds one line per prize, the winner's nickname and prize name, and starts
            // scrolling. A null or empty list hides the view instead.
            protected void showPrizes(List<Prize> list) throws Exception {
                super.onSuccess(list);
                if (list == null || list.size() == 0) {
                    rewardList.setVisibility(View.GONE);
                    return;
                }
                List<String> infos = new ArrayList<>();
                for (Prize prize : list) {
                    infos.add(prize.getNickName() + "  抽奖获得" + prize.getPrizeName());
                }
                rewardList.setTextList(infos);
                rewardList.startAutoScroll();
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                rewardList.setVisibility(View.GONE);
            }
        };
        task.execute();
    }

    private void loadPunchData(boolean showProgress, final boolean showLucky) {

        // Only the first load checks the privilege; reloads after a submit keep the hasFreeChance
        // value already set.
        if (showProgress) {
            showProgressDialog("");
            checkPenancePrivilege();
        }

        UserDataTask task = new UserDataTask(this, today) {

            @Override
            protected void onSuccess(Object data) throws Exception {
                handleUserData((HashMap<String, Object>)data);
            }

            /***
             * 处理用户签到数据
             * @param map
             * @throws Exception
             */
            protected void handleUserData(HashMap<String, Object> map) throws Exception {

                super.onSuccess(map);

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                today = (String)map.get("today");
                // Uses the server's date so the grid's week follows server time, not the device
                // clock.
                List<Date> dates = getWeekDates(today);
                List<Punch> punches = (List<Punch>)map.get("punch");
                if (punches == null) {
                    punches = new ArrayList<>();
                }
                int preTotal = 0;
                int nowTotal = 0;
                HashMap<String, Punch> punchMap = new HashMap<>();
                if (punches.size() > 0) {
                    for (Punch punch : punches) {
                        // nowTotal sums the gold of all returned records. Today's record, if
                        // present, is also saved locally as the sign date.
                        nowTotal += punch.getGoldNum();
                        punchMap.put(punch.getSignDate(), punch);
                        if (today.equalsIgnoreCase(punch.getSignDate())) {
                            AppPreferences.saveSignDate();
                        }
                    }
                }
                // preTotal reads the previous grid before it is cleared. On the first load the
                // adapter is empty, so preTotal stays 0.
                if (adapter.getItems().size() == 7) {
                    for (int i = 0; i < 7; i++) {
                        Punch punch = adapter.getItem(i).getData();
                        preTotal += punch.getGoldNum();
                    }
                }

                // The lists are cleared before refilling so that stale dates from an earlier load
                // cannot survive.
                punches.clear();
                penanceDates.clear();
                punchedDates.clear();
                adapter.clearItems();

                String userId = getUserId();
                int todayPosition = 0;
                punchedToday = punchMap.containsKey(today);
                for (int i = 0; i < 7; i++) {
                    String date = dateFormat.format(dates.get(i));
                    boolean isToday = today.equals(date);
                    Punch punch;
                    PunchAdapterStatus status;
                    if (punchMap.containsKey(date)) {
                        punch = punchMap.get(date);
                        status = new PunchAdapterStatus(PunchAdapterStatus.Status.PUNCHED);
                        punchedDates.add(date);
                    } else {
                        punch = new Punch(userId, date, 0); // 未签到补个0
                        // Sunday is checked before isToday, so an unpunched Sunday shows
                        // PUNCH_WEEK even when it is today.
                        if (i == 6) {
                            status = new PunchAdapterStatus(PunchAdapterStatus.Status.PUNCH_WEEK);
                        } else if (isToday) {
                            status = new PunchAdapterStatus(PunchAdapterStatus.Status.PUNCHING);
                        } else {
                            status = new PunchAdapterStatus(PunchAdapterStatus.Status.UN_PUNCH);
                        }
                    }
                    if (isToday) {
                        punch.setIsToday(true);
                        todayPosition = i;
                    }
                    adapter.addItem(punch, status, stateListener);
                }

                // Only days before today can be made up. For example, if today is Thursday (index
                // 3) and Monday and Wednesday are missing, indices 0 and 2 become PENANCE and
                // penanceDates holds those two dates.
                for (int i = 0; i < todayPosition; i++) {
                    AdapterItem<Punch, PunchAdapterStatus> item = adapter.getItem(i);
                    PunchAdapterStatus status = item.getState();
                    if (status.getStatus() == PunchAdapterStatus.Status.UN_PUNCH) {
                        status.setStatus(PunchAdapterStatus.Status.PENANCE);
                        penanceDates.add(adapter.getItem(i).getData().getSignDate());
                    }
                }

                adapter.notifyDataSetChanged();
                try {
                    // If isLuckyDraw is absent, toString throws; the exception is printed and
                    // updateStatusView is skipped, leaving the button and tip as they were.
                    boolean isWin = "1".equals(map.get("isLuckyDraw").toString()) ? true : false;
                    String prizeName = (String)map.get("prizeName");
                    updateStatusView(isWin, prizeName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Closes an open penance dialog because the reload follows a successful penance
                // submit.
                if (penanceDialog != null && penanceDialog.isShowing()) {
                    penanceDialog.dismiss();
                }
                if (showLucky) {
                    // Example: with 4 days punched after the submit, nextStep is 3; if the old
                    // grid held 30 gold and the new one 45, the overlay shows 15 gold.
                    showLuckyDialog(7 - punchedDates.size(), nowTotal - preTotal);
                }
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                closeProgressDialog();
            }
        };
        task.execute();
    }

    /***
     * 上传打卡数据
     * @param dates
     */
    private void submitPunch(ArrayList<String> dates, final int retailGold, final boolean isPunchMainButton) {
        if (dates == null || dates.size() == 0) {
            return;
        }
        String channel = SupperApplication.getAnalyticsChannel();
        StringBuilder buffer = new StringBuilder();
        buffer.append('[');
        Iterator<String> iterator = dates.iterator();
        while (iterator.hasNext()) {
            buffer.append("\"" + iterator.next() + "\"");
            if (iterator.hasNext()) {
                buffer.append(", ");
            }
        }
        buffer.append(']');
        String signDateStr = buffer.toString();

        ReadProgressSubmitTask submitTask = new ReadProgressSubmitTask(this, channel, signDateStr, retailGold, isPunchMainButton) {
            @Override
            protected void onSuccess(Object o) throws Exception {
                handleSubmitResult((Integer)o);
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                showProgressDialog("");
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                closeProgressDialog();
            }

            // A result of 0 is ignored and 2 means already checked in. Any other value is treated
            // as success: the week is reloaded with the overlay shown. A main-button check-in also
            // saves the sign date and broadcasts the sync event, while a penance check-in uses up
            // the one-day reduction.
            protected void handleSubmitResult(Integer result) throws Exception {
                super.onSuccess(result);
                if (result != 0) {
                    if (result == 2) {
                        ToastUtil.show(PunchOutActivity.this, "已签到,不能重复签到");
                    } else {
                        ToastUtil.show(SupperApplication.getInstance(), "签到成功！");
                        loadPunchData(false, true);

                        if (isPunchMainButton) {
                            AppPreferences.saveSignDate();
                            sendEvent(new BaseEvent(Location.any, SettingService.EVENT_SYNC_ID_28));
                        } else if (!hasFreeChance) {
                            hasFreeChance = true;
                        }
                    }
                }
            }
        };
        submitTask.execute();
    }

    private void checkPenancePrivilege() {
        // Without VIP info or with no VIP free time left, hasFreeChance is true, so penance is
        // charged in full. Otherwise the server decides through the privilege task.
        VipInfo info = AppPreferences.getVipInfo();
        if (info == null || info.getVipFreeTime() <= 0) {
            hasFreeChance = true;
        } else {
            PunchOutCheckPrivilegeTask task = new PunchOutCheckPrivilegeTask(this, today) {
                @Override
                protected void onSuccess(Object o) throws Exception {
                    handlePrivilege((Boolean)o);
                }

                protected void handlePrivilege(Boolean aBoolean) throws Exception {
                    super.onSuccess(aBoolean);
                    hasFreeChance = aBoolean;
                }
            };
            task.execute();
        }
    }

    @Override
    public void onClick(View v) {
        // The main button's action follows buttonMode as set by updateStatusView. Mode 3 shares
        // the message stored in the button's tag.
        if (v == punchButton) {
            switch (buttonMode) {
                case 0:
                    // 签到
                    ArrayList<String> dates = new ArrayList<>();
                    dates.add(today);
                    submitPunch(dates, 0, true);
                    break;
                case 1:
                    // 补签
                    showPenanceDialog(penanceDates.size(), penanceDates);
                    break;
                case 2:
                    // 正式抽奖
                    openLuckyPage();
                    break;
                case 3:
                    // 分享
                    ShareManager shareManager = new ShareManager(this);
                    shareManager.setShareTitle("签到抽大奖");
                    shareManager.setShareParams((String)punchButton.getTag(), shareManager.getAppUrl(), BitmapFactory.decodeResource(this.getResources(), R.drawable.app_icon_shuxiang));
                    shareManager.show();
                    break;
            }
        } else if (v == vipPrivilegeTip) {
            startActivity(VIPZoneActivity.getStartIntent(PunchOutActivity.this));
            if (penanceDialog != null && penanceDialog.isShowing()) {
                penanceDialog.dismiss();
            }
        } else if (v == dialogCloseView) {
            if (penanceDialog != null && penanceDialog.isShowing()) {
                penanceDialog.dismiss();
            }
        } else if (v == goldRuleView) {
            startActivity(TaskCenterActivityNew.createIntent(PunchOutActivity.this));
        } else if (v == colorLightBg) {
            setLuckyVisible(false);
        }
    }

    /**
     * Returns the seven dates from Monday to Sunday of the week holding the given date, falling
     * back to the current time if parsing fails. On a Wednesday (day 3) it steps back 3 days to
     * Sunday and adds 1 to 7 days. On a Sunday (day 0) it takes the six days before plus that day.
     * getDay uses the device's local time zone.
     */
    private List<Date> getWeekDates(String today) {

        Date date;
        try {
            date = new Date(DateUtil.getMillonsByDateStr(today));
        } catch (Exception e) {
            date = new Date(System.currentTimeMillis());
        }

        int day = date.getDay(); // 0:sunday, 1:monday
        List<Date> dates = new ArrayList<>();
        if (day == 0) {
            long current = date.getTime();
            for (int i = 6; i >= 0; i--) {
                Date tmp = new Date();
                tmp.setTime(current - i * 24 * 3600 * 1000);
                dates.add(tmp);
            }
        } else {
            // The largest product here is 7 days of milliseconds, about 6.05e8, which still fits
            // in an int.
            long current = date.getTime() - day * 24 * 3600 * 1000; // 上周日
            for (int i = 1; i <= 7; i++) {
                Date tmp = new Date();
                tmp.setTime(current + i * 24 * 3600 * 1000);
                dates.add(tmp);
            }
        }
        return dates;
    }

    private void showPenanceDialog(final int dayCount, final ArrayList<String> dates) {

        // The first view is only set so the dialog can be created; the view built below replaces
        // it as content when the dialog is shown.
        if (penanceDialog == null) {
            penanceDialog = new AlertDialog.Builder(this).create();
            View view = layoutInflater.inflate(R.layout.dialog_punch_penance_layout, null);
            penanceDialog.setView(view);
        }
        View view = layoutInflater.inflate(R.layout.dialog_punch_penance_layout, null);
        TextView submitButton = (TextView)view.findViewById(R.id.dialog_punch_submit_btn);
        dialogCloseView = view.findViewById(R.id.dialog_punch_close_btn);
        dialogTitleView = (TextView)view.findViewById(R.id.dialog_punch_tip_title);
        vipPrivilegeTip = view.findViewById(R.id.dialog_punch_vip_privilege_tip);
        vipPrivilegeTip.setOnClickListener(this);
        dialogCloseView.setOnClickListener(this);
        dialogTitleView.setText("补签" + dayCount + "天");
        VipInfo info = AppPreferences.getVipInfo();
        if (info == null || info.getVipFreeTime() <= 0) {
            vipPrivilegeTip.setVisibility(View.VISIBLE);
        } else {
            vipPrivilegeTip.setVisibility(View.GONE);
        }

        // With goldPerDay 25 and stepValue 1: 3 days cost 75 gold with hasFreeChance true, or 75 -
        // 25 = 50 without, labelled as having one day waived. A single day without the free chance
        // costs 0 and reads as free.
        if (hasFreeChance) {
            penanceGold = dayCount * goldPerDay;
        } else {
            penanceGold = dayCount * goldPerDay - stepValue * goldPerDay;
        }
        String text = penanceGold + "金币补签";
        if (penanceGold == 0) {
            text = "免费补签";
        } else if (!hasFreeChance) {
            text = penanceGold + "金币补签(已减免1天)";
        }
        submitButton.setText(text);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the cost with the user's locally stored gold and offers recharge when
                // it falls short. With no stored user, the tap does nothing.
                User user = AppPreferences.getUser();
                if (user != null) {
                    float gold = user.getAndroidGoldNum();
                    if ((gold - penanceGold) < 0) {
                        showRechargeDialog();
                    } else {
                        // 补签
                        // 上传打卡数据
                        submitPunch(dates, penanceGold, false);
                    }
                }
            }
        });
        // The new view becomes the content only when the dialog is not already visible; an open
        // dialog keeps its current content.
        if (!penanceDialog.isShowing()) {
            penanceDialog.show();
            penanceDialog.getWindow().setContentView(view);
        }
    }

    /**
     * A win this week switches the button to sharing (mode 3). Otherwise the mode follows the
     * check-ins: not checked in today gives 0, checked in with fewer than 7 days gives 1, and all
     * 7 gives 2. Mode 1 with no missed days disables the button as finished.
     */
    private void updateStatusView(boolean isWin, String prizeName) {
        if (isWin) {

            String punch = "我通过悦读小站签到抽奖，获得了：" + prizeName + "，赶快来试试吧！";
            punchButton.setText("分享我的好运");
            punchButton.setTag(punch);
            tipView.setText("恭喜您本周抽得" + prizeName);
            buttonMode = 3;
        } else {
            String tip = "本周已签" + punchedDates.size() + "天,签满一周抽大奖";

            tipView.setText(tip);
            if (punchedToday) {
                if (punchedDates.size() == 7) {
                    buttonMode = 2;
                } else {
                    buttonMode = 1;
                }
            } else {
                buttonMode = 0;
            }
            String buttonText;
            switch (buttonMode) {
                case 0:
                    buttonText = "立即签到";
                    break;
                case 1:
                    buttonText = "补签" + penanceDates.size() + "天";
                    break;
                case 2:
                    buttonText = "立即抽奖";
                    break;
                default:
                    buttonText = "立即签到";
                    break;
            }

            if (penanceDates.size() == 0 && buttonMode == 1) {
                punchButton.setEnabled(false);
                punchButton.setText("签到已完成");
                punchButton.setBackgroundResource(R.drawable.sh_punch_btn_unactive);
            } else {
                punchButton.setEnabled(true);
                punchButton.setBackgroundResource(R.drawable.sh_punch_btn_bg);
                punchButton.setText(buttonText);
            }
        }
    }

    private void showDescDialog() {
        // The view whose close button gets the listener is the one set as window content, so
        // tapping close dismisses this dialog.
        View view = layoutInflater.inflate(R.layout.dialog_punch_desc_layout, null);
        View close = view.findViewById(R.id.dialog_punch_desc_close);

        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setView(layoutInflater.inflate(R.layout.dialog_punch_desc_layout, null));
        dialog.show();
        dialog.getWindow().setContentView(view);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Sizes the overlay from screen width. On a 1080 px wide screen, w = 864, the image height is
     * (int)(864 * 0.9975) = 861, the tip height is 288 and the words height is (int)172.8 = 172.
     * nextStep 0 shows the prompt to draw instead of a day count.
     */
    private void showLuckyDialog(int nextStep, int gold) {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ScreenUtil.getDisplay(this).getMetrics(displayMetrics);
        double screenWidth = displayMetrics.widthPixels;
        double w = screenWidth * 0.8;
        ViewGroup.LayoutParams wbParams = successWb.getLayoutParams();
        wbParams.height = (int)(w * 0.95 * 1.05);
        successWb.setLayoutParams(wbParams);

        ViewGroup.LayoutParams tipParams = successTipView.getLayoutParams();
        tipParams.height = (int)(w / 3);
        successTipView.setLayoutParams(tipParams);

        ViewGroup.LayoutParams wordsParams = successWords.getLayoutParams();
        wordsParams.height = (int)(w * 0.8 / 4);
        successWords.setLayoutParams(wordsParams);

        String tip = "再签" + nextStep + "天抽大奖";
        if (nextStep == 0) {
            tip = "亲，快去抽大奖吧";
        }

        successTipView.setText(tip);
        successGetGold.setText("恭喜获得" + gold + "金币");

        setLuckyVisible(true);

        sendEmptyMessageDelayed(1, messageDelay);
    }

    private void setLuckyVisible(boolean visible) {
        if (visible) {
            successTransparent.setVisibility(View.VISIBLE);
            colorLightBg.setVisibility(View.VISIBLE);
        } else {
            successTransparent.setVisibility(View.GONE);
            colorLightBg.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is used by openLuckyPage, so returning from the draw page reloads the
        // week without progress or overlay, picking up any prize result.
        if (requestCode == 0) {
            loadPunchData(false, false);
        }
    }

    private void openLuckyIntro() {
        startActivity(WebViewActivity.createIntent(this, "抽奖说明", "http://bookapp.example/GoodBooks/SignLucky/introduction.html", false));
    }

    /**
     * Opens the draw page with the user id, device id, channel and server date as query
     * parameters. With no stored user it does nothing.
     */
    private void openLuckyPage() {
        User user = AppPreferences.getUser();
        if (user != null) {
            startActivityForResult(WebViewActivity.createIntent(
                    this,
                    "抽奖",
                    "http://bookapp.example/GoodBooks/SignLucky/index.html?" +
                            "uid=" + user.getUserID()
                            + "&idfa=" + SettingService.getDeviceUuid()
                            + "&deviceType=Android"
                            + "&channelID=" + SupperApplication.getAnalyticsChannel()
                            + "&requestTime=" + today, false), 0);
        }
    }

}
