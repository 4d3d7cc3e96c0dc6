/*
 * Shows the VIP categories in a grid and opens a book list for the one the user taps. onCreate
 * sets up the grid and its adapter and starts a load task. The task's success step refills the
 * adapter, and its final step shows a retry view when the grid is empty and closes the progress
 * dialog opened before the task started.
 */
package com.pelverix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.core.sdk.core.ActionBarMenu;
import com.pelverix.R;
import com.pelverix.adapter.CategoryAdapter;
import com.pelverix.base.SupperActivity;
import com.pelverix.holder.CategoryState;
import com.pelverix.model.Category;
import com.pelverix.task.CategoryLoadTask;

import java.util.List;

public class VIPExclusiveCategoryActivity extends SupperActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {


    public static Intent getStartIntent(Context context) {
        Intent m = new Intent(context, VIPExclusiveCategoryActivity.class);
        return m;
    }

    private View retryView;

    private GridView gridView;

    /**
     * Created in onCreate; the load task's callbacks check it for null before using it.
     */
    private CategoryAdapter categoryAdapter = null;

    @Override
    protected int getContentView() {
        return R.layout.act_vip_exclusive_category;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        retryView = findViewById(R.id.fg_book_list_all_retry);
        gridView = (GridView) findViewById(R.id.act_vip_ec_gridView);
        gridView.setOnItemClickListener(this);
        categoryAdapter = new CategoryAdapter(this);
        gridView.setAdapter(categoryAdapter);
        checkAuthorization();
    }

    @Override
    protected ActionBarMenu onActionBarCreate() {
        return new ActionBarMenu("VIP专区-分类");
    }

    private void checkAuthorization() {
        // The dialog is opened here, before the task is built, and closed in the task's onFinally.
        showProgressDialog("加载中...");
        CategoryLoadTask task = new CategoryLoadTask(this) {
            @Override
            protected void onSuccess(Object o) throws Exception {
                showCategories((List) o);
            }

            protected void showCategories(List<Category> list) throws Exception {
                // A null or empty result returns early without clearing, so existing rows stay;
                // otherwise the grid is cleared and refilled with a new CategoryState for each
                // category.
                if (list == null || list.size() == 0 || categoryAdapter == null) {
                    return;
                }
                categoryAdapter.clearItems();
                for (Category c : list) {
                    categoryAdapter.addItem(c, new CategoryState());
                }
                categoryAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onFinally() throws RuntimeException {
                // Decided after the load ends either way: an empty grid shows the retry view, and
                // any rows hide it.
                if (categoryAdapter != null) {
                    if (categoryAdapter.getCount() <= 0) {
                        retryView.setVisibility(View.VISIBLE);
                    } else {
                        retryView.setVisibility(View.GONE);
                    }
                }
                closeProgressDialog();
            }
        };
        task.execute();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Category category = (Category) categoryAdapter.getItem(i).getData();
        // The category id, prefixed with C, and the category name are passed to the VIP book list.
        startActivity(BookListActivity.createVipIntent(this, "C" + category.getId(), category.getName()));
    }


}
