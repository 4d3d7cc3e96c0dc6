/*
 * Opens the cloud shelf with a list of categories whose row 0 is always the "我上传的书籍" upload entry.
 * onCreate runs PullProgressTask under a dialog. A successful pull stores its timing log and
 * starts PushProgressTask, and whatever the outcome the category list is then loaded through
 * CategoryListTask2. Tapping the upload row opens the upload list, and tapping any other row opens
 * UserCloudBookShelfActivity for that category. EVENT_SYNC_ID_27, sent after a book is deleted
 * there, triggers a reload of the categories.
 */
package com.pelverix.activity;

import android.accounts.OperationCanceledException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.core.sdk.core.BaseEvent;
import com.core.sdk.core.LogUtil;
import com.core.sdk.utils.ToastUtil;
import com.pelverix.R;
import com.pelverix.adapter.CloudBookCategoryAdapter;
import com.pelverix.base.SupperActivity;
import com.pelverix.model.UpdateProgressParam;
import com.pelverix.model.UserCloudBFCategory;
import com.pelverix.service.SettingService;
import com.pelverix.task.CategoryListTask2;
import com.pelverix.task.PullProgressTask;
import com.pelverix.task.PushProgressTask;
import com.pelverix.task.ShelfPageTask;

import java.util.List;

import roboguice.inject.InjectView;

/**
 * 云书架分类页面
 */
public class UserCloudBookShelfCategoryActivity extends SupperActivity implements View.OnClickListener, View.OnLongClickListener, AdapterView.OnItemClickListener {


    /**
     * Needs no extras; the screen fetches everything it shows.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, UserCloudBookShelfCategoryActivity.class);
    }

    @InjectView(R.id.act_user_cloud_search)
    ImageView searchButton;
    @InjectView(R.id.act_user_cloud_back)
    ImageView backButton;
    @InjectView(R.id.act_user_cloud_title)
    TextView titleText;
    @InjectView(R.id.act_user_cloud_bf_category_list)
    ListView categoryListView;
    /**
     * Timing log from the last successful pull. Long-pressing the title shows it, and it also
     * serves as the log tag after a push; it is null until a pull succeeds.
     */
    private String syncMessage;

    @Override
    protected int getContentView() {
        return R.layout.act_user_cloud_book_shelf_category;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText.setOnLongClickListener(this);
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        categoryListView.setOnItemClickListener(this);

        adapter = new CloudBookCategoryAdapter(this);
        categoryListView.setAdapter(adapter);
        // Seeds the upload row at index 0 so it appears before any network result; loadCategories
        // relies on that row being there.
        adapter.addItem(0, new UserCloudBFCategory("-1", "我上传的书籍", "", null, 0, false, UserCloudBFCategory.CATEGORY_TYPE.upload,R.drawable.ic_uc_bf_upload), null);

        // Starts the chain of pull, then push on success, then a category load in every case.
        checkAuthorization();
    }


    CloudBookCategoryAdapter adapter = null;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This list has no header, so the position is used directly as the adapter index.
        if (position < 0 || position >= adapter.getCount()) return;
        UserCloudBFCategory category = adapter.getItem(position).getData();
        // The upload row opens its own screen rather than the book list.
        if (category.getDataType() == UserCloudBFCategory.CATEGORY_TYPE.upload) {
            startActivity(UserUploadListActivityNew.createIntent(this));
            return;
        }
        startActivity(UserCloudBookShelfActivity.newIntent(this, category));

    }

    @Override
    public void onClick(View v) {
        if (v == searchButton) {
            startActivity(UserCloudBookShelfSearchActivity.createIntent(this));
        } else if (v == backButton) {
            finish();
        }
    }

    private void checkAuthorization() {
        new PullProgressTask(this, true) {
            @Override
            protected void onSuccess(List<UpdateProgressParam> o) throws Exception {
                handleSyncResult((List<UpdateProgressParam>) o);
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                UserCloudBookShelfCategoryActivity.this.showProgressDialog("正在自动同步");
            }

            protected void handleSyncResult(List<UpdateProgressParam> updateProgressParams) throws Exception {
                super.onSuccess(updateProgressParams);
                ToastUtil.show(getContext(), "自动同步已完成");
                syncMessage = getTimingLog();
                onInviteFriend();
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                // A canceled operation closes the screen; other errors go to the default handler.
                // onFinally still runs afterwards.
                if (e instanceof OperationCanceledException) {
                    UserCloudBookShelfCategoryActivity.this.finish();
                } else {
                    super.onException(e);
                }
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                UserCloudBookShelfCategoryActivity.this.closeProgressDialog();
                // Categories are loaded after the pull whether it succeeded, failed or was
                // canceled.
                loadCategories();
            }
        }.execute();
    }


    /**
     * Pushes local progress to the cloud; a true result only logs, and nothing is shown to the
     * user.
     */
    private void onInviteFriend() {
        new PushProgressTask(this) {
            @Override
            protected void onSuccess(Boolean o) throws Exception {
                handleResult((Boolean) o);
            }

            protected void handleResult(Boolean result) throws Exception {
                super.onSuccess(result);
                if (result != null && result == true) {
                    LogUtil.d(syncMessage,"云书架本地数据刷新成功!");
                }
            }
        }.execute();
    }



    /**
     * Builds the list as upload row, "所有分类", then the fetched categories, and can be called again
     * for a reload.
     */
    private void loadCategories() {
        new CategoryListTask2(this) {
            @Override
            protected void onSuccess(Object o) throws Exception {
                handleCategories((List<UserCloudBFCategory>) o);
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                UserCloudBookShelfCategoryActivity.this.showProgressDialog("正在获取分类...");
            }

            protected void handleCategories(List<UserCloudBFCategory> categories) throws Exception {
                super.onSuccess(categories);
                // On a reload (more rows than the seed) the list is rebuilt from a fresh upload
                // row; on the first load the seeded row is kept.
                if (adapter.getCount() > 1) {
                    adapter.clearItems();
                    adapter.addItem(0, new UserCloudBFCategory("-1", "我上传的书籍", "", null, 0, false, UserCloudBFCategory.CATEGORY_TYPE.upload,R.drawable.ic_uc_bf_upload), null);
                }

                UserCloudBFCategory item=adapter.getItem(0).getData();
                if(item!=null){
                    // The upload count is set before the empty check, so it is updated even when
                    // no categories come back.
                    item.setBookNum(getUploadBookNum());
                }
                // With no categories the method returns before "所有分类" is inserted, leaving only
                // the upload row.
                if (categories == null || categories.size() == 0) return;
                for (UserCloudBFCategory category : categories) {
                    adapter.addItem(category, null);
                }
                if(item!=null){
                    item.setIsShowLine(true);
                }
                // Trace: categories A and B give [upload, A, B]; inserting at index 1 gives
                // [upload, 所有分类, A, B]. The "all" row's count comes from getProgressBookNum().
                adapter.addItem(1, new UserCloudBFCategory("-1", "所有分类", "", null,  getProgressBookNum(), true, UserCloudBFCategory.CATEGORY_TYPE.all,R.drawable.ic_all_classify), null);
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                // Notifying here redraws the list after an early return or a failed fetch as well.
                adapter.notifyDataSetChanged();
                UserCloudBookShelfCategoryActivity.this.closeProgressDialog();
            }
        }.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.destory();
        }
        ShelfPageTask.clearCache();
    }

    @Override
    public boolean onLongClick(View v) {
        if (v == titleText) {
            Toast.makeText(this, syncMessage, Toast.LENGTH_LONG).show();
        }
        // The long click is consumed for any view, not only for the title.
        return true;
    }

    @Override
    public void executeEvent(BaseEvent baseEvent) {
        super.executeEvent(baseEvent);
        // Sent by UserCloudBookShelfActivity.removeItem after a delete, so the category counts are
        // fetched again.
        if (baseEvent.getWhat() == SettingService.EVENT_SYNC_ID_27) {
            loadCategories();
        }
    }

}
