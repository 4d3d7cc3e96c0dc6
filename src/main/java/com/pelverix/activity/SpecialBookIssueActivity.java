/*
 * Builds a new special book list from a name and description passed in the intent, a set of books
 * and an optional cover image, and publishes it with CreateBookTask. Books come back from the
 * search and shelf screens through onActivityResult and are merged by book ID into the static
 * selectedBooks map, which feeds the swipe-to-delete list. The cover comes from the camera or the
 * gallery and always passes through a crop step whose output file is decoded into the static
 * coverBitmap. The static fields outlive the activity, so a new instance restores the cover and
 * books in onCreate. checkAuthorization clears that state only after a successful publish.
 */
package com.pelverix.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.ui.adapter.AdapterEntity;
import com.core.sdk.utils.IOUtil;
import com.core.sdk.utils.ImageUtil;
import com.core.sdk.utils.IntentUtil;
import com.core.sdk.utils.ScreenUtil;
import com.core.sdk.utils.StringUtil;
import com.core.sdk.utils.ToastUtil;
import com.google.gson.Gson;
import com.pelverix.R;
import com.pelverix.adapter.BookListAdapter;
import com.pelverix.base.SupperActivity;
import com.pelverix.base.SupperApplication;
import com.pelverix.model.Book;
import com.pelverix.model.User;
import com.pelverix.util.AppPreferences;
import com.pelverix.util.PathUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import task.CreateBookTask;

import roboguice.inject.InjectView;

/**
 * 创建特定的书单
 */
public class SpecialBookIssueActivity extends SupperActivity implements
        View.OnClickListener {

    /**
     * Request codes are distinct single bits (1, 2, 4, 8, 16), so onActivityResult can tell each
     * returning screen apart.
     */
    public static final int REQUEST_SEARCH = 1;// 搜索界面的请求代码
    public static final int REQUEST_SHELF = 1 << 1;// 书架界面的请求吗
    public static final int REQUEST_CAMERA = 1 << 2;// 照相
    public static final int REQUEST_PICK_IMAGE = 1 << 3;// 选择图片
    public static final int REQUEST_CROP = 1 << 4;// 裁剪图片
    /**
     * Fixed file paths are set once in onCreate and then reused by every instance: the camera
     * writes to takePhotoOutputPath, and the crop step writes to cropOutputPath.
     */
    private static String cropOutputPath = null;
    private static String takePhotoOutputPath = null;
    /**
     * The current cover and the chosen books, keyed by book ID. They are static, so they survive
     * leaving and reopening the screen until checkAuthorization clears them.
     */
    private static Bitmap coverBitmap = null;
    private static HashMap<String, Book> selectedBooks = new HashMap<String, Book>();
    /**
     * Ensures the "create step end" statistics event is sent once per draft; checkAuthorization
     * resets it after a successful publish.
     */
    private static boolean statsSent = false;
    private int screenWidth;
    /**
     * Cover height is half the screen width, e.g. 1080 px wide gives 540 px; the same size is
     * passed to the crop screen.
     */
    private int coverHeight;

    public static Intent createIntent(Context context, String name, String desc) {
        Intent intent = new Intent(context, SpecialBookIssueActivity.class);
        intent.putExtra("specialName", name);
        intent.putExtra("specialDesc", desc);
        return intent;
    }

    /**
     * 书单的名字与描述
     */
    private String specialName, specialDesc;
    @InjectView(R.id.act_sbli_swipe_listView)
    SwipeMenuListView bookListView;
    private View footerView, addCoverView;
    private TextView searchView, localView;
    private BookListAdapter adapter;
    /**
     * Set when a publish starts and cleared in the task's onFinally, so repeated taps on 发布 send
     * one request.
     */
    private boolean publishing = false;
    private ImageView coverImageView;
    /**
     * The add-book chooser opened from the list footer; the cover-source popup uses the separate
     * popupWindow field instead.
     */
    private PopupWindow popupWindow2 = null;

    @Override
    protected int getContentView() {
        return R.layout.act_special_book_issue;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflater must exist before the header, footer and popup are inflated below.
        initInflater();
        adapter = new BookListAdapter(this);
        // Header and footer are added before setAdapter, because older ListView versions reject
        // header and footer views added after an adapter is set.
        addHeader();
        addFooter();
        bookListView.setAdapter(adapter);
        bookListView.setMenuCreator(menuCreator);
        bookListView.setOnMenuItemClickListener(menuItemClickListener);
        initPopup();

        publishing = false;

        screenWidth = SupperApplication.getScreenWidth();
        coverHeight = screenWidth / 2;

        // Output paths are built only once, while the static fields are still empty.
        if (StringUtil.isEmpty(cropOutputPath)) {
            cropOutputPath = PathUtil.getExternalRootPath() + "crop_out_put.jpg";
        }

        if (StringUtil.isEmpty(takePhotoOutputPath)) {
            takePhotoOutputPath = PathUtil.getExternalRootPath() + "take_photo_out_put.jpg";
        }
        // Restores a cover left from an earlier instance, unless that bitmap has been recycled.
        if (coverBitmap != null && !coverBitmap.isRecycled()) {
            showCover(coverBitmap);
        }
        // Restores books picked in an earlier instance; rows follow the map's key order, not the
        // order in which books were picked.
        if (selectedBooks != null && selectedBooks.size() > 0) {
            if (adapter != null) {
                Set<String> keys = selectedBooks.keySet();
                for (String key : keys) {
                    adapter.addItem(selectedBooks.get(key), null);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected ActionBarMenu onActionBarCreate() {
        // Name and description are read here, so addHeader, which runs after super.onCreate, can
        // put them in the header.
        specialName = getIntent().getStringExtra("specialName");
        specialDesc = getIntent().getStringExtra("specialDesc");
        ActionBarMenu.ItemView item = new ActionBarMenu.ItemView(
                createMenuTextView("发布", 16));
        item.setClickable(true);
        List<ActionBarMenu.ItemView> list = new ArrayList<ActionBarMenu.ItemView>();
        list.add(item);
        ActionBarMenu actionBarMenu = new ActionBarMenu("创建书单");
        actionBarMenu.setItems(list);
        return actionBarMenu;
    }

    @Override
    public void onActionBarClick(View view) {
        // Publishing needs at least 6 selected books; with 5 the toast shows and nothing is sent.
        if (selectedBooks == null || selectedBooks.size() < 6) {
            ToastUtil.show(this, "至少添加6本书籍。");
            return;
        }

        if (publishing) {
            return;
        }

        publishing = true;
        // Each book becomes {"bookID": id, "status": "1"}, and Gson turns the whole list into one
        // JSON array string for the request.
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        Set<String> keys = selectedBooks.keySet();
        for (String key : keys) {
            Map<String, String> dataMap = new HashMap<String, String>();
            dataMap.put("bookID", key);
            dataMap.put("status", "1");
            list.add(dataMap);
        }
        Gson gson = new Gson();
        User user = AppPreferences.getUser();
        // Without a stored user, an empty creator ID is sent.
        String createUserId = "";
        if (user != null) {
            createUserId = user.getUserID();
        }

        String bookIdJSONStr = gson.toJson(list);
        File coverFile = null;
        // The cropped file is uploaded only when a cover bitmap is held and the crop output still
        // exists; otherwise coverFile stays null.
        if (coverBitmap != null) {
            if (IOUtil.fileExist(cropOutputPath)) {
                coverFile = new File(cropOutputPath);
            }
        }
        if (!statsSent) {
            MobclickAgent.onEventValue(this,
                    "SPECIAL_BOOK_CREATE_STEP_END",
                    new HashMap<String, String>(), 1);
            statsSent = true;
        }
        new CreateBookTask(SpecialBookIssueActivity.this, specialName, specialDesc,
                bookIdJSONStr, createUserId, coverFile) {
            @Override
            protected void onSuccess(Object object) throws Exception {
                handleResult((Boolean) object);
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                showProgressDialog("请稍后...");
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                publishing = false;
                closeProgressDialog();
            }

            protected void handleResult(Boolean isSuccess) throws Exception {
                super.onSuccess(isSuccess);
                // On success, the cover view is cleared before checkAuthorization recycles the
                // bitmap. Then the static draft state is reset and the screen finishes with
                // RESULT_OK.
                if (isSuccess) {
                    ToastUtil.show(SupperApplication.getInstance(),
                            "书单发布成功，审核中，请稍后查看！", Toast.LENGTH_LONG);
                    MobclickAgent.onEventValue(SupperApplication.getInstance(),
                            "SPECIAL_BOOK_CREATE_STEP_SUC",
                            new HashMap<String, String>(), 1);
                    coverImageView.setImageBitmap(null);
                    checkAuthorization();
                    finishWithResult();
                } else {
                    ToastUtil.show(SupperApplication.getInstance(), "发布失败！");
                }
            }
        }.execute();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored for every request.
        if (resultCode == RESULT_OK) {
            // Shelf and search both return an ArrayList of Book under "data". Books are merged
            // into the map by ID, so a book chosen twice appears once, and the list is rebuilt
            // from the whole map.
            if (requestCode == REQUEST_SHELF || requestCode == REQUEST_SEARCH) {
                Bundle bundle = data.getExtras();
                @SuppressWarnings("unchecked")
                ArrayList<Book> bookList = (ArrayList<Book>) bundle.getSerializable("data");
                if (bookList != null && bookList.size() > 0) {

                    for (Book book : bookList) {
                        selectedBooks.put(book.getBookID(), book);
                    }

                    adapter.clearItems();
                    Set<String> keys = selectedBooks.keySet();
                    for (String key : keys) {

                        adapter.addItem(selectedBooks.get(key), null);
                    }
                    adapter.notifyDataSetChanged();
                }
            } else if (requestCode == REQUEST_CAMERA) {
                // Camera result: the photo saved at takePhotoOutputPath is cropped to screenWidth
                // × coverHeight into cropOutputPath.
                Intent iPhoto = IntentUtil.createPhotoCropIntent(takePhotoOutputPath,
                        cropOutputPath, screenWidth,
                        coverHeight
                );
                startActivityForResult(iPhoto, REQUEST_CROP);
            } else if (requestCode == REQUEST_PICK_IMAGE) {
                cropPickedImage(data);
            } else if (requestCode == REQUEST_CROP) {
                dismissPopup();
                // Decodes the cropped file. If decoding fails, the old cover is kept; otherwise
                // the view lets go of the old bitmap before it is recycled, so the view never
                // draws a recycled bitmap.
                Bitmap tempBitmap = BitmapFactory.decodeFile(cropOutputPath);
                if (tempBitmap != null) {
                    coverImageView.setImageBitmap(null);
                    if (coverBitmap != null) {
                        coverBitmap.recycle();
                        coverBitmap = null;
                    }
                    coverBitmap = tempBitmap;
                }
                showCover(coverBitmap);
            }
        }

    }

    private void showCover(Bitmap bitmap) {
        // Swaps the add-cover placeholder for the image view and sets its height to coverHeight
        // before showing the bitmap.
        addCoverView.setVisibility(View.GONE);
        coverImageView.setVisibility(View.VISIBLE);
        coverImageView.getLayoutParams().height = coverHeight;
        coverImageView.setImageBitmap(bitmap);
    }

    /**
     * 裁剪选取照片
     */
    private void cropPickedImage(Intent data) {
        // Gallery results without a data URI stop here with a toast.
        if (data.getData() == null) {
            ToastUtil.show(this, "获取资源图片路径失败!");
            return;
        }

        Uri uri = data.getData();

        // Turns the picked content URI into a file path, because the crop intent is built from a
        // path.
        String localImagePath = ImageUtil.getLocalPathFromUri(uri, this);

        Intent iPhoto = IntentUtil.createPhotoCropIntent(localImagePath,
                cropOutputPath, screenWidth,
                        coverHeight
        );
        startActivityForResult(iPhoto, REQUEST_CROP);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the view's reference is dropped; the static coverBitmap stays for the next
        // instance.
        coverImageView.setImageBitmap(null);
        if (popupWindow2 != null) {
            popupWindow2 = null;
        }
        if (adapter != null) {
            adapter.destory();
        }
    }

    /**
     * 给listView添加头布局
     */
    private void addHeader() {
        View headerView = layoutInflater.inflate(
                R.layout.special_book_issue_header, null);

        coverImageView = (ImageView) headerView
                .findViewById(R.id.special_bli_header_icon);

        addCoverView = headerView.findViewById(R.id.special_bli_header_add);
        addCoverView.setOnClickListener(this);
        TextView nameView = (TextView) headerView
                .findViewById(R.id.special_bli_header_title);
        TextView descView = (TextView) headerView
                .findViewById(R.id.special_bli_header_desc);
        nameView.setText(specialName);
        descView.setText(specialDesc);
        // A long press on the cover opens a dialog offering to replace it.
        coverImageView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                showCoverDialog();
                return true;
            }
        });
        bookListView.addHeaderView(headerView);
    }

    /**
     * 添加listView的尾布局
     */
    private void addFooter() {
        footerView = layoutInflater.inflate(
                R.layout.special_book_issue_footer, null);
        footerView.setOnClickListener(this);
        bookListView.addFooterView(footerView);
    }

    /**
     * 初始化添加书籍popup
     */
    private void initPopup() {
        View contentView = layoutInflater.inflate(
                R.layout.layout_special_add_book_pop, null);
        searchView = (TextView) contentView
                .findViewById(R.id.layout_special_pop_search);
        localView = (TextView) contentView
                .findViewById(R.id.layout_special_pop_local);
        searchView.setOnClickListener(this);
        localView.setOnClickListener(this);
        // The full-screen content view catches taps outside the options and dismisses the popup.
        popupWindow2 = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow2 != null && popupWindow2.isShowing()) {
                    popupWindow2.dismiss();
                }
            }
        });
        // Gives the popup an empty bitmap drawable as its background.
        popupWindow2.setBackgroundDrawable(new BitmapDrawable(getResources(),
                (Bitmap) null));
        popupWindow2.setAnimationStyle(R.style.PopupWindowAnimation_alpha);
    }

    private void showCoverPopup() {
        // The cover-source view is inflated again on each call, so onClick matches its buttons by
        // ID rather than by reference.
        View view = LayoutInflater.from(this).inflate(R.layout.popup_edit_user_icon, null);
        view.findViewById(R.id.popup_user_icon_photo).setOnClickListener(this);
        view.findViewById(R.id.popup_user_icon_local).setOnClickListener(this);

        // Any earlier cover popup is dismissed and dropped before a new one is created.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        popupWindow.setAnimationStyle(R.style.PopupWindowAnimation_alpha);
        popupWindow.showAtLocation(bookListView, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by view identity for this screen's own views, then by ID for the two
        // buttons of the freshly inflated cover popup.
        if (v == searchView) {
            startActivityForResult(
                    SpecialBookAddBySearchActivity.newIntent(this),
                    REQUEST_SEARCH);
            popupWindow2.dismiss();
        } else if (v == localView) {
            startActivityForResult(
                    SpecialBookAddByShelfActivity.newIntent(this),
                    REQUEST_SHELF);
            popupWindow2.dismiss();
        } else if (v == footerView) {
            // Tapping the list footer opens the search/shelf chooser centred over the list.
            popupWindow2.showAtLocation(bookListView,
                    Gravity.CENTER, 0, 0);
        } else if (v == addCoverView) {
            showCoverPopup();
        } else if (v.getId() == R.id.popup_user_icon_photo) {
            // Camera output goes to takePhotoOutputPath; on REQUEST_CAMERA it is sent on to the
            // crop step.
            Intent iPhoto = IntentUtil.createPhotoTakeIntent(takePhotoOutputPath);
            startActivityForResult(iPhoto, REQUEST_CAMERA);
        } else if (v.getId() == R.id.popup_user_icon_local) {
            Intent iPhoto = IntentUtil.createPhotoPickerIntent();
            startActivityForResult(iPhoto, REQUEST_PICK_IMAGE);
        }

    }

    /**
     * Each row gets one red delete item 100dp wide; the 20dp value is used for both the item
     * height and its title size.
     */
    private SwipeMenuCreator menuCreator = new SwipeMenuCreator() {

        @Override
        public void create(SwipeMenu menu) {
            SwipeMenuItem item = new SwipeMenuItem(
                    SpecialBookIssueActivity.this);
            item.setWidth(ScreenUtil.dip2px(SpecialBookIssueActivity.this, 100.0F));
            item.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
            int iconSize = ScreenUtil.dip2px(SpecialBookIssueActivity.this, 20.0F);
            item.setIcon(R.drawable.delete_new);
            item.setHeight(iconSize);
            item.setTitleSize(iconSize);
            menu.addMenuItem(item);
        }
    };
    private SwipeMenuListView.OnMenuItemClickListener menuItemClickListener = new SwipeMenuListView.OnMenuItemClickListener() {

        @Override
        public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
            boolean isConsume = false;
            // Deletion removes the book from the static map as well as the adapter, so it is
            // neither restored nor published; non-Book rows return false and are left alone.
            AdapterEntity entity = (AdapterEntity) adapter.getItem(position).getData();
            if (entity instanceof Book) {
                Book book = (Book) entity;
                selectedBooks.remove(book.getBookID());
                adapter.delItem(position);
                adapter.notifyDataSetChanged();
                isConsume = true;
            }
            return isConsume;//true=处理了，false=没处理，后续继续处理
        }
    };
    /**
     * Holds the open cover dialog so its button can dismiss it and clear the reference.
     */
    AlertDialog dialog = null;

    private void showCoverDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setNegativeButton("更换封面", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                showCoverPopup();
                if (SpecialBookIssueActivity.this.dialog != null) {
                    SpecialBookIssueActivity.this.dialog.dismiss();
                    SpecialBookIssueActivity.this.dialog = null;
                }
            }
        });
        dialog = builder.create();
        dialog.show();

    }

    /**
     * RESULT_OK tells the screen that started this one that a list was published.
     */
    private void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Resets every piece of static draft state: the stats flag, the cover bitmap (recycled if
     * still live) and the selected books, so the next draft starts empty.
     */
    public static void checkAuthorization() {
        statsSent = false;
        if (coverBitmap != null && !coverBitmap.isRecycled()) {
            coverBitmap.recycle();
        }
        coverBitmap = null;
        if (selectedBooks != null && selectedBooks.size() > 0) {
            selectedBooks.clear();
        }
    }
}
