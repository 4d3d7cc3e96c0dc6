/*
 * Shows a user home page: a grid of books below two header views, with a book-shelf bar that
 * appears once the grid scrolls past its first position. onCreate adds the headers through
 * onInviteFriend before attaching the HpBookAdapter, then checkAuthorization fills the adapter
 * with fourteen fixed Book entries. Tapping a cell past the header positions opens a bottom popup
 * with that book's title. The back button inside the first header finishes the activity.
 */
package com.pelverix.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.core.sdk.utils.ToastUtil;
import com.pelverix.R;
import com.pelverix.adapter.HpBookAdapter;
import com.pelverix.base.SupperActivity;
import com.pelverix.model.Book;
import com.pelverix.widget.GridViewWithHeaderAndFooter;

import roboguice.inject.InjectView;

/**
 * <pre>
 *    备注         用户的主页
 * </pre>
 */
public class UserHomePageActivity extends SupperActivity implements View.OnClickListener,
        AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener {

    /**
     * Builds an explicit intent with no extras, so callers pass nothing to this screen.
     */
    public static Intent newIntent(Context context){
        Intent intent = new Intent(context, UserHomePageActivity.class);
        return intent;
    }

    @InjectView(R.id.act_user_home_page_list2)
    GridViewWithHeaderAndFooter gridView;

    /**
     * onScroll switches this bar's visibility, and clicks on it are routed to onClick.
     */
    @InjectView(R.id.act_user_home_page_top_book_shelf_layout)
    LinearLayout bookShelfLayout;

    /**
     * This field is not injected. The view lives in the inflated header and is found in
     * onInviteFriend, so the field stays null until that method runs.
     */
    ImageView backButton;

    private HpBookAdapter adapter;
    @Override
    protected int getContentView() {
        return R.layout.act_user_home_page;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter=new HpBookAdapter(this);
        // The header views are added here, before the adapter is set on the next line.
        onInviteFriend();
        gridView.setAdapter(adapter);
        checkAuthorization();
        gridView.setOnScrollListener(this);
        bookShelfLayout.setOnClickListener(this);
        gridView.setOnItemClickListener(this);
    }

    private void checkAuthorization() {

        // This method only adds entries and checks nothing. It adds fourteen books that differ
        // only in title.
        adapter.addItem(new Book("","测试书籍1","author","","","",101),null);
        adapter.addItem(new Book("","测试书籍2","author","","","",101),null);
        adapter.addItem(new Book("","测试书籍3","author","","","",101),null);
        adapter.addItem(new Book("","测试书籍4","author","","","",101),null);
        adapter.addItem(new Book("","测试书籍5","author","","","",101),null);
        adapter.addItem(new Book("","测试书籍6","author","","","",101),null);
        adapter.addItem(new Book("","测试书籍7","author","","","",101),null);
        adapter.addItem(new Book("","测试书籍8","author","","","",101),null);
        adapter.addItem(new Book("","测试书籍9","author","","","",101),null);
        adapter.addItem(new Book("","测试书籍10","author","","","",101),null);
        adapter.addItem(new Book("","测试书籍11","author","","","",101),null);
        adapter.addItem(new Book("","测试书籍12","author","","","",101),null);
        adapter.addItem(new Book("","测试书籍13","author","","","",101),null);
        adapter.addItem(new Book("","测试书籍14","author","","","",101),null);
        // A single notify after all fourteen adds lets the grid redraw once with the full list.
        adapter.notifyDataSetChanged();
    }

    private void onInviteFriend() {
        LayoutInflater layoutInflater=getLayoutInflater();
        // The header is inflated with a null parent, so the layout params of its XML root are not
        // resolved against a parent.
        View headerView =layoutInflater.inflate(R.layout.layout_user_home_header, null);
        // The back button is found inside the header view, because it is not part of the activity
        // layout.
        backButton=(ImageView)headerView.findViewById(R.id.act_experience_back);
        backButton.setOnClickListener(this);
        View guessLayout =layoutInflater.inflate(R.layout.layout_user_home_tab_header, null);
        gridView.addHeaderView(headerView);
        gridView.addHeaderView(guessLayout);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ToastUtil.show(UserHomePageActivity.this,position+"gaodu :"+gridView.getHeaderViewCount());
        // Grid positions count header slots first, and the code treats each header as taking 3
        // positions. With 2 headers the offset is 6, so position 6 opens adapter item 0, position
        // 10 opens item 4, and positions 0 to 5 do nothing.
        if(position >= (gridView.getHeaderViewCount()*3)){
            // The adapter item's getData is cast to Book, matching the Book objects
            // checkAuthorization added.
            showBookDetail((Book)adapter.getItem(position-gridView.getHeaderViewCount()*3).getData());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the header's back button is acted on. Clicks on bookShelfLayout also arrive here
        // but match nothing.
        if(v==backButton){
            finish();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The bar is shown once the first visible position is above 0. It is hidden at position 0,
        // which covers both the initial state and scrolling back to the top.
        if(firstVisibleItem>0){
            bookShelfLayout.setVisibility(View.VISIBLE);
        }else if(firstVisibleItem<2){
            bookShelfLayout.setVisibility(View.GONE);
        }
    }

    private void showBookDetail(Book book){// 弹窗动画
        // initInflater runs before layoutInflater is used on the next line.
        initInflater();
        View view = layoutInflater.inflate(R.layout.pop_user_home_bk_detail, null);
        TextView titleTextView=(TextView)view.findViewById(R.id.pop_uh_bk_title);
        titleTextView.setText(book.getBookTitle());
        // Any popup already open is dismissed and dropped, so at most one detail popup exists at a
        // time.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        // The popup is full width and content height, and it is created focusable.
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // A tap anywhere on the popup content closes it through dismissPopup.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismissPopup();
            }
        });
        // This sets a background drawable that has no bitmap, so nothing is drawn behind the
        // content.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(),(Bitmap)null));
        popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        // The popup is shown at the bottom of the grid's window with no offset, using the
        // animation style set above.
        popupWindow.showAtLocation(gridView, android.view.Gravity.BOTTOM, 0, 0);
    }
}
