/*
 * Lists recommended books for the last preference tag stored in app preferences, and lets the user
 * open one book or save them all. The tag is read when the action bar is built. It picks the title
 * and is passed as a string to a cached book-list task started from onCreate. Loaded books are
 * added to the adapter and kept in the books field. The download-all button hands that kept list
 * to a save task, which closes the screen on success and re-enables the button on failure.
 */
package com.pelverix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.ui.adapter.AdapterEntity;
import com.core.sdk.utils.ToastUtil;
import com.pelverix.R;
import com.pelverix.adapter.BookListAdapter;
import com.pelverix.base.SupperActivity;
import com.pelverix.holder.BookListState;
import com.pelverix.model.Book;
import com.pelverix.task.CachedBookListTask;
import com.pelverix.task.SaveBooksTask;
import com.pelverix.util.AppPreferences;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import roboguice.inject.InjectView;

public class RecommendBookListActivity extends SupperActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    @InjectView(R.id.act_pf_list)
    ListView bookListView;

    @InjectView(R.id.act_pf_list_btn_download_all)
    Button downloadAllButton;

    /**
     * Set only when a load succeeds; download-all passes this list, not the adapter's items.
     */
    List<Book> books;

    BookListAdapter adapter = null;

    /**
     * Stays -1 until onActionBarCreate reads the stored tag; loadBooks in onCreate uses whatever
     * value it holds at that point.
     */
    int preferenceType = -1;

    public static Intent newIntent(Context context){
        Intent intent = new Intent(context,RecommendBookListActivity.class);
        return intent;
    }

    @Override
    protected int getContentView() {
        return R.layout.act_preference_list;
    }

	@Override
	protected ActionBarMenu onActionBarCreate() {
		preferenceType= AppPreferences.getHobbyLastSendTagId();
        return new ActionBarMenu(getTitleForType(preferenceType));
    }

    /**
     * Types 1, 2, 22 and 3 each get their own title; any other value, including the unset -1,
     * falls back to the type 1 title.
     */
    private String getTitleForType(int pType){
		String re=null;
		if(pType==1){
			re="男生偏好推荐";
		}else if(pType==2){
			re="女生偏好推荐";
		}else if(pType==22){
			re="出版偏好推荐";
		}else if(pType==3){
			re="精品推荐";
		}else{
			re="男生偏好推荐";
		}
		return re;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new BookListAdapter(this);
        bookListView.setAdapter(adapter);
        bookListView.setOnItemClickListener(this);
        downloadAllButton.setOnClickListener(this);
        loadBooks(this, this.preferenceType);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears the adapter down with its destory method when the screen is destroyed.
        adapter.destory();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        AdapterEntity adapterEntity = (AdapterEntity) adapter.getItem(i).getData();
        // Only rows whose data is a Book open the details screen; other entries are ignored.
        if(adapterEntity instanceof Book){
        	
            startActivity(BookDetailsActivity.createIntent(RecommendBookListActivity.this,(Book)adapterEntity));
        }
    }

    @Override
    public void onClick(View view) {
        if(view == downloadAllButton){
            // Download-all runs only when the adapter has an item list.
            if(adapter.getItems()!=null){
                downloadAll(this, this.books);
            }
        }
    }



    private void downloadAll(Context context, List<Book> books){
    	// Records an analytics event with value 1 each time download-all is pressed.
    	MobclickAgent.onEventValue(this, "PV_PFBOOKS_BY_DOWNLOAD_ALL", new HashMap<String, String>(), 1);
        new SaveBooksTask(context, books){
            @Override
            protected void onSuccess(Object o) throws Exception {
                onDownloadAllSuccess((Boolean) o);
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                // The button stays disabled while the save runs, so a second save can't be
                // started. Only the error path turns it back on, because success closes the
                // screen.
                downloadAllButton.setEnabled(false);
            }

            protected void onDownloadAllSuccess(Boolean pResult) throws Exception {
                super.onSuccess(pResult);
                ToastUtil.show(this.getContext(), "下载成功");
                RecommendBookListActivity.this.finish();
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                ToastUtil.show(this.getContext(), "下载失败，请点击重试!");
                downloadAllButton.setEnabled(true);
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
            }
        }.execute();
    }

    private void loadBooks(Context context, int booksType) {
        // The type is sent as a string, e.g. 22 becomes "22" and the unset -1 becomes "-1".
        new CachedBookListTask(context, booksType+""){
            @Override
            protected void onSuccess(Object o) throws Exception {
                showBooks((List<Book>)o);
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                showProgressDialog("正在加载书籍...");
            }

            protected void showBooks(List<Book> pBooks) throws Exception {
                super.onSuccess(pBooks);
                for (Book book : pBooks) {
                    // Each book starts with a BookListState built from two false flags.
                    adapter.addItem(book, new BookListState(false, false));
                }
                books = pBooks;
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                // After a failed load there is nothing to save, so the download-all button is
                // hidden.
                downloadAllButton.setVisibility(View.GONE);
                ToastUtil.show(this.getContext(), "数据加载异常");
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                // The adapter is notified once here, after all rows are added, and also after a
                // failure. The progress dialog shown in onPreExecute is closed in the same step.
                if(adapter!=null)
                    adapter.notifyDataSetChanged();
                closeProgressDialog();
            }
        }.execute();
    }
}
