/*
 * Fetches the tag list with BookTagListTask behind a progress dialog, shows the tag names in a
 * TagsView, and opens a book list for the tapped tag. The tag list and the tag views are filled in
 * the same order, so a click position indexes the list directly.
 */
package com.pelverix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.core.sdk.core.ActionBarMenu;
import com.pelverix.R;
import com.pelverix.base.SupperActivity;
import com.pelverix.model.BookTag;
import com.pelverix.task.BookTagListTask;
import com.pelverix.widget.tagview.TagsView;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * 热门标签界面, 点击标签打开该标签的书籍列表
 */
public class HotTagsActivity extends SupperActivity implements TagsView.OnTagClickListener {

    @InjectView(R.id.act_hot_tags_view)
    TagsView tagsView;

    /**
     * Kept in the same order as the tag views, so the position reported by TagsView is an index
     * into this list.
     */
    private List<BookTag> tags = new ArrayList<BookTag>();

    public static Intent createIntent(Context context) {
        return new Intent(context, HotTagsActivity.class);
    }

    @Override
    protected int getContentView() {
        return R.layout.act_hot_tags;
    }

    @Override
    protected ActionBarMenu onActionBarCreate() {
        return new ActionBarMenu("热门标签");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tagsView.setTagStyleModel(1);
        tagsView.setOnTagClickListener(this);
        loadTags();
    }

    private void loadTags() {
        new BookTagListTask(this) {
            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                showProgressDialog("加载中...");
            }

            @Override
            protected void onSuccess(Object t) throws Exception {
                // The task's result is cast to a list of tags without a check.
                showTags((List<BookTag>) t);
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                // The dialog closes in onFinally, so it also goes away when loading fails.
                closeProgressDialog();
            }
        }.execute();
    }

    private void showTags(List<BookTag> list) {
        // The list and views are cleared before the null check, so a null result leaves an empty
        // screen rather than stale tags.
        tags.clear();
        tagsView.removeAllViews();
        if (list == null) {
            return;
        }
        List<String> names = new ArrayList<String>();
        for (BookTag tag : list) {
            tags.add(tag);
            names.add(tag.getTagName());
        }
        tagsView.addTagViews(names);
    }

    @Override
    public void onTagClick(View view, int position) {
        startActivity(BookListActivity.createBookTagIntent(this, tags.get(position)));
    }
}
