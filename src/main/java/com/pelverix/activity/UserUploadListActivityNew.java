/*
 * Lists the user's uploaded books with back and auto-upload buttons, loading page by page through
 * BookQueryTask under a single-query guard. At creation, if the auto-upload preference is on and
 * the network type reads WIFI, it asks BookUploadCheckTask for books that can be uploaded and
 * queues each through BookUploadRoboTask. It also registers as a TaskService watcher for upload
 * tasks, and each success reported to it reloads page 1. The auto-upload button opens a dialog
 * that flips the preference, running the same check when switched on over Wi-Fi. A bottom refresh
 * requests another page only while the row count is a multiple of 25.
 */
package com.pelverix.activity;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.sdk.task.IWatcherCallback;
import com.core.sdk.task.Task;
import com.core.sdk.task.TaskService;
import com.core.sdk.task.TaskType;
import com.core.sdk.ui.listview.PullToRefreshListView;
import com.core.sdk.utils.NetworkUtil;
import com.core.sdk.utils.ToastUtil;
import com.pelverix.R;
import com.pelverix.adapter.UploadAdapter;
import com.pelverix.base.SupperActivity;
import com.pelverix.base.SupperApplication;
import com.pelverix.holder.ItemState;
import com.pelverix.model.Book;
import com.pelverix.task.BookUploadRoboTask;
import com.pelverix.task.BookUploadCheckTask;
import com.pelverix.task.BookQueryTask;
import com.pelverix.util.AppPreferences;

import java.util.List;

import roboguice.inject.InjectView;

public class UserUploadListActivityNew extends SupperActivity implements View.OnClickListener, AdapterView.OnItemClickListener, IWatcherCallback<Object>,PullToRefreshListView.OnRefreshListener {

    @InjectView(R.id.act_user_upload_list_new_view)
    PullToRefreshListView bookListView;
    UploadAdapter bookAdapter;
    @InjectView(R.id.fg_book_list_empty)
    View emptyView;
    @InjectView(R.id.fg_book_list_empty_tv_1)
    TextView emptyTextView;
    volatile boolean loadingBooks = false;
    /**
     * Page last requested by a bottom pull, or the last page that returned rows; a top refresh
     * puts it back to 1.
     */
    int pageIndex=1;
    @InjectView(R.id.act_user_upload_change)
    ImageView autoUploadButton;
    @InjectView(R.id.act_user_upload_back)
    ImageView backButton;

    public static Intent createIntent(Context context) {
        Intent result = new Intent(context, UserUploadListActivityNew.class);
        return result;
    }

    @Override
    protected int getContentView() {
        return R.layout.act_user_upload_new;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        autoUploadButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        bookListView.setOnRefreshListener(this);
        bookListView.setOnItemClickListener(this);
        bookAdapter = new UploadAdapter(this);
        bookListView.setAdapter(bookAdapter);
        loadBooks(true, pageIndex);
        // Needs both the stored preference and a network type of exactly WIFI. Otherwise no upload
        // check runs and no watcher is registered, so finished uploads do not refresh this list.
        if(AppPreferences.isAutoUpload()
                &&NetworkUtil.getNetworkType(this).equals("WIFI")
                ){
            this.checkAuthorization();
            // Registers this activity for upload task events; the filters it reports are getType,
            // getTaskType and isDisabled below.
            TaskService.addWatcher(this,this);
        }
    }

    /**
     * The second parameter is the page number. Page 1 clears the adapter first, and the call is
     * ignored while another query is still running.
     */
    private void loadBooks(boolean isShowProgress, final int bookType) {

        if (loadingBooks) {
            return;
        }
        loadingBooks = true;
        new BookQueryTask(UserUploadListActivityNew.this, bookType) {

            @Override
            protected void onSuccess(Object result) throws Exception {
                this.onBooksLoaded((List<Book>) result);
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                if (isShowProgress) {
                    UserUploadListActivityNew.this.showProgressDialog("正在加载...");
                }
            }

            @Override
            protected void onBooksLoaded(List<Book> result) throws Exception {
                super.onBooksLoaded(result);
                if (this.getBookType() == 1) {
                    bookAdapter.clearItems();
                }
                if (result == null || result.size() == 0) {

                    if (this.getBookType() == 1) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                emptyView.setVisibility(View.GONE);
                // Keeps pageIndex equal to the page that actually returned rows.
                pageIndex=this.getBookType();
                for (Book b : result) {
                    bookAdapter.addItem(b, new ItemState());
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                // A cancelled operation closes the screen; any other failure shows the empty view
                // with the retry message.
                if (e instanceof OperationCanceledException) {
                    UserUploadListActivityNew.this.finish();
                } else {
                    super.onException(e);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyTextView.setText("加载失败,点击重试");
                }
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                if (isShowProgress) {
                    closeProgressDialog();
                }
                if (bookAdapter != null) {
                    bookAdapter.notifyDataSetChanged();
                }
                // Cleared only after the adapter is notified; both refresh indicators are then
                // completed whatever started the query.
                loadingBooks = false;
                bookListView.setTopRefreshComplete();
                bookListView.setBottomRefreshComplete();
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        if(v==backButton){
            this.finish();
        }else if(v==autoUploadButton){
            // The dialog is built from the current preference, so its message and button offer the
            // opposite setting.
            this.showAutoUploadDialog(this,AppPreferences.isAutoUpload());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (bookAdapter != null) {
            // List positions are one ahead of adapter positions: list position 1 maps to adapter
            // item 0.
            Book book = (Book) bookAdapter.getItem(position - 1).getData();
            startActivity(BookDetailsActivity.createIntent(this, book));
        }
    }


    @Override
    public void onTopRefresh() {
        pageIndex = 1;
        loadBooks(false, 1);
    }

    @Override
    public boolean onBottomRefresh() {
        boolean isLoad=false;
        // A row count that is a multiple of 25 is taken as a full last page. With 50 rows, page 3
        // is requested and true is returned; with 37 rows, nothing is requested and false is
        // returned. With 0 rows the test also passes, so the next page is requested.
        if(bookAdapter!=null&&bookAdapter.getCount()%25==0){
            // pageIndex advances before the query; onBooksLoaded later sets it to the same page
            // when rows arrive.
            pageIndex ++;
            loadBooks(false,pageIndex);
            isLoad = true;
        }
        return isLoad;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bookAdapter != null) {
            bookAdapter.destory();
        }
    }

    /**
     * Asks for the books that can be uploaded and queues every one. The toast reports either that
     * none are available or how many were queued.
     */
    private void checkAuthorization() {
        new BookUploadCheckTask(this) {

            @Override
            protected void onSuccess(List<Book> result) throws Exception {
                this.onUploadBooksLoaded((List<Book>) result);
            }

            protected void onUploadBooksLoaded(List<Book> books) throws Exception {
                // The base success handling runs first with the same list.
                super.onSuccess(books);
                if (books == null || books.size() <= 0) {
                    ToastUtil.show(getContext(), "暂无可上传书籍");
                } else {
                    for (Book b : books) {
                        // Each book is queued with the application's default message sender and
                        // null as the second argument.
                        BookUploadRoboTask.enqueueUpload(SupperApplication.getDefaultMessageSender(), null, b);
                    }
                    ToastUtil.show(getContext(), "共" + books.size() + "本书加入上传列表");
                }
            }
        }.execute();
    }


    /**
     * Reloading page 1 replaces all rows without a progress dialog; if a query is already running,
     * this reload is dropped.
     */
    @Override
    public void onSuccess(String taskId, Object result) {
        //监听到上传的完成,刷新列表
        loadBooks(false,1);
    }

    /**
     * Errors, progress, cancellation, creation and status changes are all ignored; only successes
     * affect this screen.
     */
    @Override
    public void onError(String taskId, Throwable ex) {

    }

    @Override
    public void onProgressUpdate(String taskId, Task.Progress progress) {

    }

    @Override
    public void onCanceled(String taskId) {

    }

    @Override
    public void onCreated(Task task) {

    }

    @Override
    public void onStatusChanged(String lastTaskID, Task task, Task.Status oldStatus, Task.Status newStatus) {

    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public boolean isDisabled() {
        // Returns the base class's isSelfDestoryed result, so the watcher's disabled state follows
        // the activity's own state.
        return super.isSelfDestoryed();
    }

    @Override
    public TaskType getTaskType() {
        // Limits the watcher to upload tasks.
        return TaskType.upload;
    }

    private void showAutoUploadDialog(final Context context,final boolean isAutoUpload) {
        // dialogView is the copy whose buttons get listeners below; it becomes the window's
        // content after show.
        View dialogView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_user_auto_upload, onInviteFriend());
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        LayoutInflater inflate = ((Activity) context).getLayoutInflater();
        // A second copy of the same layout is given to the dialog, but setContentView below
        // replaces the window content with dialogView.
        dialog.setView(inflate.inflate(R.layout.dialog_user_auto_upload, onInviteFriend()));
        dialog.show();
        Window window = dialog.getWindow();
        // Called after show(), so it replaces the content the dialog installed; the visible
        // buttons are therefore the ones wired up below.
        window.setContentView(dialogView);
        TextView msgTV= (TextView) dialogView.findViewById(R.id.dialog_user_auto_upload_msg);
        msgTV.setText(isAutoUpload?"在WIFI网络下自动上传导入书籍,是否关闭该功能?":"在WIFI网络下自动上传导入书籍,是否开启该功能?");
        Button okBtn= (Button) dialogView.findViewById(R.id.btn_dialog_change_tel_ok);
        if(isAutoUpload){
            okBtn.setText("关闭");
        }else{
            okBtn.setText("开启");
        }
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Turning off only clears the preference and leaves already queued uploads as they
                // are. Turning on also runs the upload check at once when the device is on Wi-Fi.
                if(isAutoUpload){
                    AppPreferences.setAutoUpload(false);
                }else{
                    AppPreferences.setAutoUpload(true);
                    if(NetworkUtil.isWifi(context)){
                        checkAuthorization();
                    }
                }
            }
        });
        // Cancel only closes the dialog and keeps the current preference.
        Button escBtn= (Button) dialogView.findViewById(R.id.btn_dialog_change_tel_esc);
        escBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    // Dialog layouts are inflated without a parent view
    private ViewGroup onInviteFriend() {
        return null;
    }
}
