/*
 * Builds a list of books for a special area from keyword searches and returns it to the caller. A
 * keyword from the edit box opens the search-result screen, and the books it returns are merged
 * into selectedBooks, keyed by book ID, from which the list is rebuilt. Swiping a row offers a
 * delete item that removes the book from both the map and the list. The action-bar "确定" button
 * sends the books still listed back under "data" with RESULT_OK and closes the screen.
 */
package com.pelverix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.ui.adapter.AdapterEntity;
import com.core.sdk.ui.adapter.AdapterItem;
import com.core.sdk.utils.ScreenUtil;
import com.core.sdk.utils.StringUtil;
import com.core.sdk.utils.ToastUtil;
import com.pelverix.R;
import com.pelverix.adapter.BookListAdapter;
import com.pelverix.base.SupperActivity;
import com.pelverix.model.Book;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * 专区编辑页,搜索项获取
 */
public class SpecialBookAddBySearchActivity extends SupperActivity implements View.OnClickListener, TextView.OnEditorActionListener {

	public static Intent newIntent(Context context){
		Intent intent=new Intent(context,SpecialBookAddBySearchActivity.class);
		return intent;
	}

	/**
	 * Pressing any editor action in this box behaves like tapping the search icon.
	 */
	@InjectView(R.id.act_sblab_search_txt_new)
	EditText searchEdit;

	@InjectView(R.id.act_sblab_search_iv)
	ImageView searchButton;

	@InjectView(R.id.act_sblab_swipe_listView)
	SwipeMenuListView listView;

	private LayoutInflater inflater;

	private BookListAdapter adapter;

	/**
	 * Keyed by book ID, so a book returned by several searches appears once; it is cleared and set
	 * to null in onDestroy.
	 */
	private HashMap<String, Book> selectedBooks = new HashMap<String, Book>();

	/**
	 * Public, so it is the one code the search-result screen is started with and matched against.
	 */
	public final static int searchRequestCode = 0;

	/**
	 * Each row gets one delete item 100dp wide on a red background; its height and title size are
	 * both 20dp converted to pixels.
	 */
	private SwipeMenuCreator menuCreator = new SwipeMenuCreator() {

		@Override
		public void create(SwipeMenu menu) {
			SwipeMenuItem openItem = new SwipeMenuItem(SpecialBookAddBySearchActivity.this);
			openItem.setWidth(ScreenUtil.dip2px(SpecialBookAddBySearchActivity.this, 100));
			openItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
			int tsize = ScreenUtil.dip2px(SpecialBookAddBySearchActivity.this, 20);
			openItem.setIcon(R.drawable.delete_new);
			openItem.setHeight(tsize);
			openItem.setTitleSize(tsize);
			menu.addMenuItem(openItem);
		}

	};

	private SwipeMenuListView.OnMenuItemClickListener menuItemClickListener = new SwipeMenuListView.OnMenuItemClickListener() {
		@Override
		public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
			// The book is dropped from selectedBooks as well as from the list, otherwise the next
			// merge of search results would bring it back.
			Object data = adapter.getItem(position).getData();
			if (data instanceof Book) {
				selectedBooks.remove(((Book) data).getBookID());
			}
			adapter.delItem(position);
			adapter.notifyDataSetChanged();
			return true;
		}
	};
	
	@Override
	protected int getContentView() {
		return R.layout.act_special_book_add_by_search;
	}

	@Override
	protected ActionBarMenu onActionBarCreate() {

		ActionBarMenu.ItemView rightItemView = new ActionBarMenu.ItemView(this.createMenuTextView("确定", 16));
		rightItemView.setClickable(true);

		List<ActionBarMenu.ItemView> rightItemViewList = new ArrayList<ActionBarMenu.ItemView>();
		rightItemViewList.add(rightItemView);

		ActionBarMenu actionBarMenu = new ActionBarMenu("添加书籍");
		actionBarMenu.setItems(rightItemViewList);

		return actionBarMenu;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The inflater must exist before addEmptyView and onInviteFriend, which both inflate
		// layouts with it.
		this.inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		searchButton.setOnClickListener(this);
		searchEdit.setOnEditorActionListener(this);

		this.adapter = new BookListAdapter(this);
		// The empty view and the header are set up before setAdapter; older ListView releases
		// require headers to be added first.
		this.addEmptyView();
		this.onInviteFriend();

		listView.setAdapter(this.adapter);

		listView.setMenuCreator(menuCreator);
		listView.setOnMenuItemClickListener(menuItemClickListener);

	}

	@Override
	public void onActionBarClick(View v) {
		// Any action-bar click collects the listed books and finishes.
		checkAuthorization();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The search screen returns an ArrayList of Book under "data"; a null or empty list
		// changes nothing.
		if (resultCode == Activity.RESULT_OK && requestCode == SpecialBookAddBySearchActivity.searchRequestCode) {

			Bundle bundle = data.getExtras();
			ArrayList<Book> books = (ArrayList<Book>) bundle.getSerializable("data");

			if(books == null || books.size() == 0){
				return;
			}

			for(Book book : books){
				this.selectedBooks.put(book.getBookID(), book);
			}

			// The list is rebuilt from the whole map, so row order follows HashMap iteration, not
			// the order in which books were found.
			adapter.clearItems();

			for (String bid : this.selectedBooks.keySet()) {
				adapter.addItem(selectedBooks.get(bid), null);
			}

			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == this.searchButton) { // 搜索按钮

			// An empty keyword shows a toast and no search starts.
			String key = searchEdit.getEditableText().toString();
			if (!StringUtil.isNotEmpty(key)) {
				ToastUtil.show(this, "请输入关键字。");
				return;
			}
			Intent intent = SpecialBookSearchResultActivity.createIntent(this, key);
			this.startActivityForResult(intent, SpecialBookAddBySearchActivity.searchRequestCode);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.adapter != null) {
			this.adapter.destory();
		}
		if(this.selectedBooks != null){
			this.selectedBooks.clear();
			this.selectedBooks = null;
		}
	}

	private void checkAuthorization(){

		// Collects whatever rows the adapter still holds, so rows deleted by swipe are left out.
		ArrayList<Book> addedBooks=new ArrayList<Book>();

		// 逐个取出 书籍数据
		for(int i=0;i<adapter.getCount();i++){
			AdapterItem item=adapter.getItem(i);
			AdapterEntity data=(AdapterEntity)item.getData();

			if(data instanceof Book){
				addedBooks.add((Book)data);
			}
		}

		// With no rows left no result is set, so the caller gets the default result.
		if(addedBooks.size()>0){
			Intent intent=new Intent();
	    	Bundle bundle=new Bundle();
	    	bundle.putSerializable("data", addedBooks);
	    	intent.putExtras(bundle);
	    	this.setResult(RESULT_OK,intent);
		}

		this.finish();
	}

	/**
	 * Adds the fixed header layout above the rows.
	 */
	private void onInviteFriend(){
		View header = inflater.inflate(R.layout.layout_special_book_swipe_list_header, null);
		listView.addHeaderView(header);
	}

	private void addEmptyView(){
		View empty = inflater.inflate(R.layout.layout_special_book_swipe_list_empty, null);
		listView.setEmptyView(empty);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returning true consumes the action after running the search.
		searchButton.performClick();
		return true;
	}

	
}
