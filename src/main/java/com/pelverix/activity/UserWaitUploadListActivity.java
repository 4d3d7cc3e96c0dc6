/*
 * Lists books that can be uploaded, lets the user pick some, and starts an upload task for each
 * picked book while showing its progress. onCreate registers the activity as an upload-task
 * watcher, fills the adapter with books already attached to running upload tasks, and then runs a
 * check task that adds the remaining local books. Each row's ItemState holds a selection flag, a
 * status flag and a progress level. The click handlers change the selection flag. The watcher
 * callbacks run on the UI thread and change the status and level, or drop the row once its task
 * succeeds or is canceled.
 */
package com.pelverix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.core.UITask;
import com.core.sdk.task.IWatcherCallback;
import com.core.sdk.task.Task;
import com.core.sdk.task.TaskService;
import com.core.sdk.task.TaskType;
import com.core.sdk.ui.adapter.AdapterItem;
import com.core.sdk.utils.ToastUtil;
import com.pelverix.R;
import com.pelverix.adapter.UploadAdapter;
import com.pelverix.base.SupperActivity;
import com.pelverix.base.SupperApplication;
import com.pelverix.holder.ItemState;
import com.pelverix.holder.UploadBookViewHolder;
import com.pelverix.model.Book;
import com.pelverix.task.BookUploadCheckTask;
import com.pelverix.task.BookUploadRoboTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import roboguice.inject.InjectView;

public class UserWaitUploadListActivity extends SupperActivity implements View.OnClickListener, AdapterView.OnItemClickListener, IWatcherCallback<Object> {

    /**
     * Filled in by RoboGuice view injection; onCreate uses these views only after super.onCreate
     * has run.
     */
    @InjectView(R.id.act_user_wait_upload_list_view)
    ListView listView;

    @InjectView(R.id.act_user_wait_upload_num)
    TextView uploadCountView;

    @InjectView(R.id.act_user_wait_upload_refresh)
    ImageView refreshView;

    @InjectView(R.id.act_user_wait_upload_describe_up_layout)
    LinearLayout describeUpLayout;

    @InjectView(R.id.act_user_wait_upload_describe_up)
    TextView describeUpView;

    /**
     * Created in onCreate and released in onDestroy; each row pairs a Book with its ItemState.
     */
    UploadAdapter uploadAdapter;

    public static Intent getStartIntent(Context context) {
        Intent m = new Intent(context, UserWaitUploadListActivity.class);
        return m;
    }

    @Override
    protected int getContentView() {
        return R.layout.act_user_wait_upload;
    }

    @Override
    protected ActionBarMenu onActionBarCreate() {
        ActionBarMenu menu = new ActionBarMenu("可上传列表");
        List<ActionBarMenu.ItemView> iv = new ArrayList<ActionBarMenu.ItemView>();
        // The single clickable text item sits at index 0, and its label also holds the select-all
        // toggle state, since the click handler reads the text to decide which way to toggle.
        ActionBarMenu.ItemView selectAllItem = new ActionBarMenu.ItemView(createMenuTextView("全选", 16));
        selectAllItem.setClickable(true);
        iv.add(selectAllItem);
        menu.setItems(iv);
        return menu;
    }

    @Override
    public void onActionBarClick(View v) {
        super.onActionBarClick(v);
        // Only child item 0 exists, so this is the select-all text item, which is cast to TextView
        // below.
        if (v == getActionBarMenu().getChildItemView(0)) {
            {
                TextView tv = (TextView) getActionBarMenu().getChildItemView(0);
                ArrayList<AdapterItem<Book, ItemState>> list = uploadAdapter.getItems();
                // While the label reads the select-all text, a click enables every row and
                // switches the label to the undo text; otherwise it disables every row and
                // restores the label. Example: with three rows and the select-all label, one click
                // enables all three, and the summary shows the sum of their three sizes.
                if (tv.getText().equals("全选")) {
                    tv.setText("撤销");
                    for (AdapterItem<Book, ItemState> item : list) {
                        ItemState is = item.getState();
                        is.setEnabled(true);
                    }
                } else {
                    tv.setText("全选");
                    for (AdapterItem<Book, ItemState> item : list) {
                        ItemState is = item.getState();
                        is.setEnabled(false);
                    }
                }
                // Rows are redrawn before the size summary is recomputed from the new enabled
                // flags.
                uploadAdapter.notifyDataSetChanged();
                updateSelectedSummary();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshView.setOnClickListener(this);
        describeUpLayout.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        uploadAdapter = new UploadAdapter(this);
        listView.setAdapter(uploadAdapter);
        // After this call the watcher methods below receive upload-task events and find rows
        // through the adapter, so they can update only the rows added here and by the check task.
        TaskService.addWatcher(this, this);
        // Books that are already uploading are shown first, marked FLAG_FOUR and not selected; a
        // task whose extra info is not a Book is skipped, and a null or empty map adds nothing.
        ConcurrentHashMap<String, Task> uploadingMap = TaskService.getPollTaskMap(TaskType.upload);
        if (uploadingMap != null && uploadingMap.size() > 0) {
            Collection<Task> tcs = uploadingMap.values();
            for (Task t : tcs) {
                Object extra = t.getExtraInfo();
                if (extra instanceof Book) {
                    Book b = (Book) extra;
                    uploadAdapter.addItem(b, new ItemState(ItemState.FLAG_FOUR, false));
                }
            }
            uploadAdapter.notifyDataSetChanged();
        }
        // Runs after the rows above are added, so the check task can skip books whose ids are
        // already in the adapter.
        checkAuthorization();
    }

    /**
     * Loads the local uploadable books on a task, with a progress dialog shown from onPreExecute
     * until onFinally; the refresh view also calls this.
     */
    private void checkAuthorization() {
        BookUploadCheckTask task = new BookUploadCheckTask(this) {

            @Override
            protected void onSuccess(List<Book> o) throws Exception {
                // The raw cast passes the result to showLoadedBooks, which calls the base
                // onSuccess first and then fills the adapter.
                showLoadedBooks((List) o);
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                showProgressDialog("正在加载本地数据...");
            }

            protected void showLoadedBooks(List<Book> list) throws Exception {
                super.onSuccess(list);
                // A non-empty result hides the refresh view and shows the book count, for example
                // the number 5 for five books. Books whose id is already in the adapter, such as
                // those from running tasks, are not added again, and new rows get FLAG_TWO and
                // start unselected.
                if (list != null && list.size() > 0) {
                    refreshView.setVisibility(View.GONE);
                    uploadCountView.setText(String.format("共%d本", list.size()));
                    for (Book book : list) {
                        if (!uploadAdapter.containsBookId(book.getBookID())) {
                            uploadAdapter.addItem(book, new ItemState(ItemState.FLAG_TWO, false));
                        }
                    }
                } else {
                    // A null or empty result shows the refresh view and hides the select-all item,
                    // with checks in case the action bar or its item is absent.
                    refreshView.setVisibility(View.VISIBLE);
                    uploadCountView.setText("暂无可上传书籍");
                    ActionBarMenu abm = getActionBarMenu();
                    if (abm != null && abm.getChildItemCount() > 0) {
                        View menuItemView = abm.getChildItemView(0);
                        if (menuItemView != null) {
                            menuItemView.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                closeProgressDialog();
                // Runs after success or failure: the list is redrawn, and the upload summary bar
                // is shown only while the adapter has at least one row, counting rows from running
                // tasks.
                if (uploadAdapter != null) {
                    uploadAdapter.notifyDataSetChanged();
                    if (uploadAdapter.getCount() <= 0) {
                        describeUpLayout.setVisibility(View.GONE);
                    } else {
                        describeUpLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        task.execute();
    }


    @Override
    public void onClick(View v) {
        // A tap on the summary bar starts the upload. Every enabled row is switched to FLAG_FOUR
        // and its Book collected, then one upload is enqueued per book; the rows stay enabled.
        // With no row enabled, only a toast is shown.
        if (v == describeUpLayout) {
            List<Book> uploadBooks = new ArrayList<Book>();
            for (AdapterItem ab : uploadAdapter.getItems()) {
                if (((ItemState) ab.getState()).isEnabled()) {
                    ((ItemState) ab.getState()).setCount(ItemState.FLAG_FOUR);
                    uploadBooks.add((Book) ab.getData());
                }
            }
            if (uploadBooks.size() <= 0) {
                ToastUtil.show(this, "请至少选择一本上传的书籍!");
            } else {
                // Rows are redrawn with their new status before the uploads are enqueued.
                uploadAdapter.notifyDataSetChanged();
                for (Book book : uploadBooks) {
                    BookUploadRoboTask.enqueueUpload(this, null, book);
                }
            }
        } else if (v == refreshView) {
            // The refresh view reruns the same check task, and books already listed are skipped by
            // book id.
            checkAuthorization();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Returns early on a click in an empty list; otherwise the tapped row's enabled flag is
        // flipped.
        if (uploadAdapter == null || uploadAdapter.getCount() == 0) {
            return;
        }
        if (((ItemState) uploadAdapter.getItem(position).getState()).isEnabled()) {
            ((ItemState) uploadAdapter.getItem(position).getState()).setEnabled(false);
        } else {
            ((ItemState) uploadAdapter.getItem(position).getState()).setEnabled(true);
        }
        // After the flip, the rows and the size summary are refreshed, then the select-all label
        // is reset if nothing remains selected.
        uploadAdapter.notifyDataSetChanged();
        updateSelectedSummary();
        onInviteFriend();
    }

    /**
     * Counts the enabled rows. When none are left and the label reads the undo text, the label
     * goes back to the select-all text so the next tap selects everything again; while any row is
     * still enabled the label is left as it is.
     */
    private void onInviteFriend() {
        int buttonFlag = 0;
        for (AdapterItem item : uploadAdapter.getItems()) {
            if (((ItemState) item.getState()).isEnabled()) {
                buttonFlag++;
            }
        }
        if (buttonFlag == 0) {
            ActionBarMenu am = getActionBarMenu();
            if (am != null && am.getChildItemCount() > 0) {
                TextView tv = (TextView) am.getChildItemView(0);
                if (tv.getText().toString().equals("撤销")) {
                    tv.setText("全选");
                }
            }
        }
    }


    /**
     * 更新已选书籍的总大小信息
     */
    private void updateSelectedSummary() {
        // Makes the summary bar visible, sums getBookSize over the enabled rows and shows the
        // total through UploadBookViewHolder.formatSize. Example: enabled books of sizes 100 and
        // 250 give 350, and with none enabled the total is 0.
        if (uploadAdapter != null) {
            if (describeUpLayout.getVisibility() == View.GONE) {
                describeUpLayout.setVisibility(View.VISIBLE);
            }
            int size = 0;
            for (int i = 0; i < uploadAdapter.getCount(); i++) {
                if (((ItemState) uploadAdapter.getItem(i).getState()).isEnabled()) {
                    size += ((Book) uploadAdapter.getItem(i).getData()).getBookSize();
                }
            }
            describeUpView.setText(UploadBookViewHolder.formatSize(size));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the adapter after the base class teardown.
        if (uploadAdapter != null) {
            uploadAdapter.destory();
        }
    }

    @Override
    public void onSuccess(String taskID, Object result) {
        // Each watcher callback posts its work through postRunOnUi, carrying the task id as UITask
        // data or in a Bundle, and touches the adapter only inside run.
        postRunOnUi(new UITask<String>(SupperApplication.getInstance(), taskID) {
            @Override
            public void run() {
                String t = this.getData();
                // A finished upload removes its row, found by using the task id as a book id, and
                // the size summary is recomputed; an unknown id changes nothing.
                AdapterItem<Book, ItemState> item = uploadAdapter.getItemByBookId(t);
                if (item != null) {
                    uploadAdapter.delItem(item);
                    uploadAdapter.notifyDataSetChanged();
                    updateSelectedSummary();
                }
            }
        });
    }

    @Override
    public void onError(String taskID, Throwable e) {
        Bundle bundle = new Bundle();
        bundle.putString("taskId", taskID);
        postRunOnUi(new UITask<Object>(SupperApplication.getInstance(), bundle) {
            @Override
            public void run() {
                String taskID = this.getExtra().getString("taskId");
                // A failed upload puts its row back as unselected, with FLAG_TWO combined with
                // FLAG_EIGHT and progress level 0, so the user can select it and upload it again.
                ItemState state = uploadAdapter.getState(taskID);
                if (state != null) {
                    state.setCount(ItemState.FLAG_TWO | ItemState.FLAG_EIGHT);
                    state.setEnabled(false);
                    state.setLevel(0);
                    uploadAdapter.notifyDataSetChanged();
                    updateSelectedSummary();
                }
            }
        });
    }

    @Override
    public void onProgressUpdate(String taskID, Task.Progress progress) {
        Bundle bundle = new Bundle();
        bundle.putString("taskId", taskID);
        // Only the progress scale is copied into the Bundle; the run step sets it as the row's
        // level and redraws the list.
        bundle.putInt("scale", progress.getScale());
        postRunOnUi(new UITask<Object>(SupperApplication.getInstance(), bundle) {
            @Override
            public void run() {
                String taskID = this.getExtra().getString("taskId");
                int current = this.getExtra().getInt("scale");
                ItemState state = uploadAdapter.getState(taskID);
                if (state != null) {
                    state.setLevel(current);
                    uploadAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onCanceled(String taskID) {
        postRunOnUi(new UITask<String>(SupperApplication.getInstance(), taskID) {
            @Override
            public void run() {
                String t = this.getData();
                // A canceled upload removes its row, which is found the same way as in onSuccess.
                AdapterItem<Book, ItemState> item = uploadAdapter.getItemByBookId(t);
                if (item != null) {
                    uploadAdapter.delItem(item);
                    uploadAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onCreated(Task taskTag) {
        postRunOnUi(new UITask<String>(SupperApplication.getInstance(), taskTag.getId()) {
            @Override
            public void run() {
                // A newly created task marks its row, found by task id, with FLAG_FOUR, the same
                // status given to selected rows and to rows from running tasks.
                ItemState state = uploadAdapter.getState(this.getData());
                if (state != null) {
                    state.setCount(ItemState.FLAG_FOUR);
                    uploadAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onStatusChanged(String ID, Task task, Task.Status oldStatus, Task.Status status) {

    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public boolean isDisabled() {
        // The watcher reports itself disabled once the activity has destroyed itself.
        return super.isSelfDestoryed();
    }

    @Override
    public TaskType getTaskType() {
        // Declares the upload task type, the same type whose poll map onCreate reads.
        return TaskType.upload;
    }
}
