/*
 * Builds a start screen with a search entry, a grid of advert items loaded by an
 * AdvertLocationLoadTask, and a fixed list of five rows whose string ids decide what a tap does.
 * onViewCreated attaches both adapters and fills both views. onResume reads the VIP state from
 * AppSettings and hides the rows' tip markers for VIP users. onDestroyView releases and nulls both
 * adapters, and the advert task's callbacks check for that null before touching the grid. The scan
 * row starts CaptureActivity for a result, and handleScanResult either logs in with the scanned
 * "sid" query parameter or opens book details for the "bookId" parameter.
 */
package com.pelverix.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.core.LogUtil;
import com.core.sdk.dialog.ProxyOnDismissListener;
import com.core.sdk.ui.adapter.AdapterItem;
import com.core.sdk.ui.gridview.ScrollbarGridView;
import com.core.sdk.ui.listview.ScrollbarListView;
import com.core.sdk.utils.StringUtil;
import com.core.sdk.utils.ToastUtil;
import com.pelverix.R;
import com.pelverix.activity.BookClubActivity;
import com.pelverix.activity.BookClubSpecialActivity;
import com.pelverix.activity.BookDetailsActivity;
import com.pelverix.activity.BookSearchActivity;
import com.pelverix.activity.SpecialBookListActivity;
import com.pelverix.activity.VIPZoneActivity;
import com.pelverix.adapter.AdvertAdapter;
import com.pelverix.adapter.BookSearchListAdapter;
import com.pelverix.base.SuperFragment;
import com.pelverix.base.SupperActivity;
import com.pelverix.model.AdvertLocation;
import com.pelverix.model.AdvertLocationItem;
import com.pelverix.model.Row;
import com.pelverix.model.User;
import com.pelverix.model.VipInfo;
import com.pelverix.task.AdvertLocationLoadTask;
import com.pelverix.task.ScanLoginTask;
import com.pelverix.util.AppSettings;
import com.lg.qrcode.sample.CaptureActivity;

import java.util.List;

import roboguice.inject.InjectView;

/**
 * One listener serves the start layout's clicks, and one item listener serves both the advert grid
 * and the row list.
 */
public class BookSearchFragment extends SuperFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Request code given to startActivityForResult for the scanner; onActivityResult acts only
     * when the returned code matches it.
     */
    private static final int REQUEST_SCAN_CODE = 1;
    /**
     * When true, loadAdvert returns before creating its task, so the advert grid stays empty.
     */
    private static final boolean loadDisabled = false;
    @InjectView(R.id.act_book_search_start_layout)
    View startLayout;
    @InjectView(R.id.act_book_search_advert_layout)
    View advertLayout;
    @InjectView(R.id.act_book_search_advert_gv)
    ScrollbarGridView advertGrid;
    @InjectView(R.id.fg_book_search_lv)
    ScrollbarListView bookList;

    /**
     * Created in onViewCreated and set to null in onDestroyView; the asynchronous advert callbacks
     * test for null, so a result that arrives after the view is gone is dropped.
     */
    AdvertAdapter advertAdapter = null;
    /**
     * Updated in onResume from the VIP free time. loadRows runs from onViewCreated, before
     * onResume, so on first display it still sees false.
     */
    private boolean isVip = false;

    /**
     * Holds the five navigation rows; each item's data is a Row whose id string selects the tap
     * action in onItemClick.
     */
    BookSearchListAdapter rowAdapter = null;

    @Override
    protected int getContentView() {
        return R.layout.act_book_search;
    }

    @Override
    protected ActionBarMenu onActionBarCreate() {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        startLayout.setOnClickListener(this);

        advertAdapter = new AdvertAdapter(getActivity(), 2);
        advertGrid.setAdapter(advertAdapter);
        advertGrid.setOnItemClickListener(this);

        rowAdapter = new BookSearchListAdapter(getActivity());
        bookList.setAdapter(rowAdapter);
        bookList.setOnItemClickListener(this);

        // Advert loading is asynchronous, while the rows are added at once, so the list is filled
        // before the adverts arrive.
        this.loadAdvert();
        this.loadRows();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When no VIP info exists, isVip keeps its previous value; a free time of 0 or less counts
        // as not VIP.
        VipInfo vipInfo = AppSettings.getVipInfo();
        if (vipInfo != null) {
            isVip = (vipInfo.getVipFreeTime() > 0);
        }
        // For VIP users every row's tip marker is cleared. The notify below runs in either case,
        // so a Row changed by a click, such as the VIP row, is redrawn on return.
        if (isVip) {
            // getItems returns a raw list, so each element is cast to AdapterItem and its data to
            // Row.
            List rows = rowAdapter.getItems();
            for (int i = 0; i < rows.size(); i++) {
                AdapterItem item = (AdapterItem) rows.get(i);
                Row row = (Row) item.getData();
                row.setShowTip(false);
            }
        }
        rowAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        // Both adapters are released and nulled so that callbacks from tasks still running see
        // null and skip their updates.
        super.onDestroyView();
        if (advertAdapter != null) {
            advertAdapter.destory();
            advertAdapter = null;
        }
        if (rowAdapter != null) {
            rowAdapter.destory();
            rowAdapter = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The parent view tells which adapter the position indexes, since both views share this
        // listener.
        if (parent == advertGrid) {
            AdvertLocationItem advertLocationItem = (AdvertLocationItem) advertAdapter.getItem(position).getData();
            // Advert clicks go to AdvertFragment.processAdvertClick with the clicked item and the
            // host activity.
            AdvertFragment.processAdvertClick(advertLocationItem, getActivity());
        } else if (parent == bookList) {
            Row row = (Row) rowAdapter.getItem(position).getData();
            // Ids match those set in loadRows: 1 opens SpecialBookListActivity, 2 VIPZoneActivity,
            // 3 BookClubActivity, 4 BookClubSpecialActivity with a fixed label, and 5 the scanner.
            if ("1".equals(row.getId()))
                startActivity(SpecialBookListActivity.createIntent(getActivity()));
            else if ("2".equals(row.getId())) {
                startActivity(VIPZoneActivity.getStartIntent(getActivity()));
                // The tip is cleared on the Row and marked read in AppSettings; the row shows the
                // change when onResume calls notifyDataSetChanged on return.
                row.setShowTip(false);
                AppSettings.markVipTipRead();
            } else if ("3".equals(row.getId())) {
                startActivity(BookClubActivity.newIntent(getActivity()));
            } else if ("4".equals(row.getId())) {
                startActivity(BookClubSpecialActivity.createSeekIntent(getActivity(), "书荒互助区"));
            } else if ("5".equals(row.getId())) {
                User user = AppSettings.getUser();
                // Scan login needs a real account, so a missing user or a temporary user gets a
                // toast and the scanner is not opened.
                if (user == null || user.isTempUser()) {
                    ToastUtil.show(getActivity(), "临时用户不支持扫码登录,请先登录!");
                    return;
                }

                boolean isMiUI = AppSettings.isMiuiSystem();
                // While AppSettings reports a MIUI system and the camera permission tip is not yet
                // marked, a message dialog replaces the scanner. Its dismiss callback opens this
                // app's details page in system settings and marks the tip, so later taps reach the
                // scanner once hasCameraPermissionTip reports the mark.
                if (!AppSettings.hasCameraPermissionTip() && isMiUI) {
                    ProxyOnDismissListener.DialogCloseCallBack callBack = new ProxyOnDismissListener.DialogCloseCallBack() {
                        @Override
                        public void onDismiss(Context context, Bundle bundle) {

                            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                            // The explicit component targets the settings app's installed-app
                            // details screen, and the package URI below selects this application.
                            intent.setComponent(new ComponentName("com.android.settings",
                                    "com.android.settings.applications.InstalledAppDetails"));
                            intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                            startActivity(intent);
                            // The tip is marked only when the dialog's dismiss callback runs,
                            // after the settings screen is started.
                            AppSettings.markCameraPermissionTip();
                        }
                    };
                    SupperActivity.showMessageDialog(getActivity(), "MIUI用户提示", "扫描二维码需进入\"系统设置>应用>书香云集\"中打开\"相机\"设置", "去设置", callBack, null);
                } else {
                    Intent intent = CaptureActivity.createIntent(getActivity());
                    // The scanner's answer comes back through onActivityResult with
                    // REQUEST_SCAN_CODE.
                    startActivityForResult(intent, REQUEST_SCAN_CODE);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_SCAN_CODE) {
            Bundle bundle = data.getExtras();
            // The scanner returns its text in the "result" extra.
            String scanResult = bundle.getString("result");
            LogUtil.i(tag, "scan code result:" + scanResult);
            handleScanResult(scanResult);
        }
    }

    private void handleScanResult(String scanResult) {
        // Null or empty scan text is ignored without a message.
        if (StringUtil.isEmpty(scanResult))
            return;
        // Only texts containing UserLogin or ReadBook are handled, and anything else gets a toast.
        // UserLogin is tested first, so a text containing both is treated as a login.
        if (!scanResult.contains("UserLogin") && !scanResult.contains("ReadBook")) {
            ToastUtil.show(getActivity(), "暂时不支持此类操作");
            return;
        }
        if (scanResult.contains("UserLogin")) {
            // The text is parsed as a URI; a query of sid=abc yields "abc", and a missing
            // parameter yields null, which is passed on as is.
            Uri uri = Uri.parse(scanResult);
            String sid = uri.getQueryParameter("sid");
            loginByScan(sid);
        } else if (scanResult.contains("ReadBook")) {
            Uri uri = Uri.parse(scanResult);
            String bookId = uri.getQueryParameter("bookId");
            // The book is opened by the scanned id with an empty second id.
            startActivity(BookDetailsActivity.createIntentWithIds(getActivity(), bookId, ""));
        }
    }

    private void loginByScan(String sid) {
        // ScanLoginTask runs asynchronously; onSuccess casts its result to Boolean and forwards
        // it, and the toast follows whatever the Boolean value is.
        new ScanLoginTask(getActivity(), sid) {
            @Override
            protected void onSuccess(Object o) throws Exception {
                onLoginSuccess((Boolean) o);
            }

            protected void onLoginSuccess(Boolean success) throws Exception {
                // super here is ScanLoginTask's onSuccess, so the task's own handling of the
                // result runs before the toast.
                super.onSuccess(success);
                ToastUtil.show(getContext(), "扫码登录成功");
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        // Only the start layout registers this listener; it opens the search screen.
        if (v == startLayout) {
            startActivity(BookSearchActivity.createIntent(getActivity()));
        }
    }

    private void loadAdvert() {
        if (loadDisabled) {
            return;
        }
        // On success the anonymous task refills the grid, and onFinally notifies the adapter after
        // the task completes.
        AdvertLocationLoadTask task = new AdvertLocationLoadTask(getActivity()) {
            @Override
            protected void onSuccess(AdvertLocation advertLocation) throws Exception {
                fillAdvertGrid(advertLocation);
            }

            protected void fillAdvertGrid(AdvertLocation advertLocation) throws Exception {
                // The view may be destroyed before the task ends; onDestroyView nulls the adapter,
                // so the result is dropped here.
                if (advertAdapter == null) {
                    return;
                }
                // Old items are cleared before the emptiness check, so a null or empty purchase
                // list empties the grid and hides the whole advert section.
                advertAdapter.clearItems();
                if (advertLocation == null || advertLocation.getPurchase() == null || advertLocation.getPurchase().size() == 0) {
                    advertLayout.setVisibility(View.GONE);
                    return;
                } else {
                    advertLayout.setVisibility(View.VISIBLE);
                }
                // Each purchase item is added with a null state; the redraw happens in onFinally.
                for (AdvertLocationItem advertLocationItem : advertLocation.getPurchase()) {
                    advertAdapter.addItem(advertLocationItem, null);
                }
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                // The same null check guards against a destroyed view.
                if (advertAdapter != null) {
                    advertAdapter.notifyDataSetChanged();
                }
            }
        };
        task.execute();
    }

    private void loadRows() {
        // For non-VIP users the VIP row's tip comes from isRedPointDateChanged; otherwise it stays
        // as constructed, and onResume clears it for VIP users.
        Row vip = new Row("2", "VIP免费畅读", "VIP专区", R.drawable.ic_row_vip, true);
        if (!isVip) {
            vip.setShowTip(AppSettings.isRedPointDateChanged());
        }
        // Rows are added in the fixed order 1 to 5, and onItemClick matches on these id strings.
        rowAdapter.addItem(new Row("1", "打包精彩", "书单", R.drawable.ic_row_special_book, true), null);
        rowAdapter.addItem(vip, null);
        rowAdapter.addItem(new Row("3", "膜拜神评论", "书评广场", R.drawable.ic_row_shu_ping, false), null);
        rowAdapter.addItem(new Row("4", "小伙伴们都在这淘书", "书荒互助", R.drawable.ic_row_book_seek, true), null);
        rowAdapter.addItem(new Row("5", "", "扫一扫", R.drawable.ic_row_book_scan_code, true), null);
        rowAdapter.notifyDataSetChanged();
    }
}
