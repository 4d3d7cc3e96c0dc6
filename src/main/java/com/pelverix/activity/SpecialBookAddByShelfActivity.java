/*
 * Lets the user pick downloaded books from the shelf, moving between shelf groups, and returns the
 * picked ones to the caller under "data". The root view ("我的书架", group ID 0) first lists the shelf
 * groups and then appends the root's books below them; tapping a group replaces the list with that
 * group's books. Picked books live in selectedBooks, keyed by book ID, which outlives group
 * changes, so a book's check mark is restored when its group is shown again. Back, from the key or
 * the action bar, inside a group returns to the root instead of closing.
 */
package com.pelverix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.ui.adapter.AdapterEntity;
import com.core.sdk.ui.adapter.AdapterItem;
import com.core.sdk.ui.adapter.OnAdapterItemStateChangeListener;
import com.core.sdk.utils.StringUtil;
import com.pelverix.R;
import com.pelverix.adapter.ShelfAdapter;
import com.pelverix.base.SupperActivity;
import com.pelverix.holder.ToggleState;
import com.pelverix.model.Book;
import com.pelverix.model.BookGroup;
import com.pelverix.task.BookGroupListTask;
import com.pelverix.task.LocalBookScanTask;
import com.pelverix.util.PathUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * 专区编辑页
 */
public class SpecialBookAddByShelfActivity extends SupperActivity  implements AdapterView.OnItemClickListener{

	public static Intent newIntent(Context context){
		Intent intent=new Intent(context,SpecialBookAddByShelfActivity.class);
		return intent;
	}

	@Override
	protected int getContentView() {
		return R.layout.act_special_book_add_by_shelf;
	}
	
	@InjectView(R.id.fg_book_list_all_lv)
    ListView  listView;
	
	private ShelfAdapter adapter;
	
	/**
	 * Survives moves between groups; every tap or state change of a book row goes through
	 * updateSelection.
	 */
	private HashMap<String, Book> selectedBooks = new HashMap<String, Book>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		listView.setOnItemClickListener(this);
		adapter = new ShelfAdapter(this);
		listView.setAdapter(adapter);
		onInviteFriend();

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.adapter != null) {
			this.adapter.destory();
		}
	}

	@Override
	protected ActionBarMenu onActionBarCreate() {
		
		ActionBarMenu.ItemView rightItemView=new ActionBarMenu.ItemView(this.createMenuTextView("完成", 16));
		rightItemView.setClickable(true);
		
		List<ActionBarMenu.ItemView> rightItemViewList=new ArrayList<ActionBarMenu.ItemView>();
		rightItemViewList.add(rightItemView);
		
		ActionBarMenu actionBarMenu=new ActionBarMenu("添加书籍");
		actionBarMenu.setItems(rightItemViewList);
		
		return actionBarMenu;
	}
	
	@Override
	public void onActionBarClick(View v) {
		super.onActionBarClick(v);
		
		// Order follows HashMap iteration; with nothing picked no result is set before finishing.
		ArrayList<Book> selectedBooksList = new ArrayList<Book>(this.selectedBooks.values());
		
		if( selectedBooksList.size() > 0){
			Intent intent=new Intent();
			Bundle bundle=new Bundle();
			bundle.putSerializable("data", selectedBooksList);
			intent.putExtras(bundle);
			setResult(RESULT_OK,intent);
		}
		
		this.finish();
	}
	
	/**
	 * Reads the row's first toggle value as the new checked state and passes it to the selection
	 * map.
	 */
	OnAdapterItemStateChangeListener<AdapterEntity, ToggleState> stateListener=new OnAdapterItemStateChangeListener<AdapterEntity, ToggleState>() {

        @Override
        public void onStateChanged(AdapterItem<AdapterEntity, ToggleState> item, View view, int... integers) {
            Book classificationBook=(Book)item.getData();
            boolean checked=item.getState().isFirst();
            updateSelection(classificationBook, checked);
        }
    };

	/**
	 * shelfGroup is static, so it is set up when the class loads, before any instance field, and
	 * can be cloned here despite being declared below.
	 */
	private volatile BookGroup currentGroup=shelfGroup.cloneSlef();
	
	private static final BookGroup shelfGroup=new BookGroup(0,"我的书架");
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Positions are shifted by the header count; a tap on a header gives a negative position
		// and is ignored.
		position=position-listView.getHeaderViewsCount();
		if(position<0){
			return;
		}
		
		AdapterEntity item=adapter.getItem(position).getData();
		if(item instanceof Book){
			Book book=(Book)item;
			ToggleState ts=(ToggleState)adapter.getItem(position).getState();
			// A book row flips its first toggle value and records the new state; a group row
			// becomes the current group and its books replace the list.
			boolean isAdd=!ts.isFirst();
			ts.setFirst(isAdd);
			adapter.notifyDataSetChanged();
			this.updateSelection(book, isAdd);
		}
		else if(item instanceof BookGroup){
			BookGroup group=(BookGroup)item;
			currentGroup=group.cloneSlef();
			loadBooks(group);
		}

	}
	   
    private void onInviteFriend(){
    	
    	// Runs only after the adapter exists, since both branches fill it.
    	if(adapter==null){
    		return ;
    	}

    	// At the root the group list loads first, and its onFinally loads the root's books whether
    	// the group list succeeded or not, so books are appended after the group rows.
    	if(this.currentGroup.getGroupId()==shelfGroup.getGroupId()){
    		new BookGroupListTask(this){

    			@Override
    			protected void onSuccess(List<BookGroup> t) throws Exception {
    				applyGroups(t);
    			}

    			protected void applyGroups(List<BookGroup> t) throws Exception {
    				adapter.clearItems();
    				if(t==null || t.size()==0){
    					return;
    				}
        			
        			for(BookGroup group:t){
        				ToggleState s=new ToggleState(false);
        				// The second toggle value is false for group rows and true for book rows.
        				s.setSecond(false);
        				
        				adapter.addItem(group,s);
        			}

    			}

    			@Override
    			protected void onFinally() throws RuntimeException {
    				// 加载书籍
    				loadBooks(shelfGroup);
    			}
    		}.execute();
    	}
    	else{
    		loadBooks(currentGroup);
    	}

	}
    
    private boolean loading=false;
    
    
    private void loadBooks(BookGroup group) {
 	   // A load already in progress makes this call return at once, so a group tapped while the
 	   // root is still scanning is not loaded.
 	   if (loading) {
 		   return;
 	   }
 	   loading = true;
 	   new LocalBookScanTask(this, group, false, null, false) {

 		   @Override
 		   protected void onSuccess(List<Book> books) throws Exception {
 			   super.onSuccess(books);
 			   // Inside a group the list is emptied first; at the root the group rows added
 			   // earlier are kept and books follow them.
 			   if (currentGroup.getGroupId()!=shelfGroup.getGroupId()) {
 				  adapter.clearItems();
 			   } 
 			   if (books == null || books.size() == 0) {
 				 return;
 			   }
 			   for (Book book : books) {
 				  // Imported books, and books with a temporary import path, are left out.
 				  if (book.isImportedBook() || StringUtil.isNotEmpty(book.getTmpImportFilePath())) {
                         continue;
                     }
 				  String namedBookPath = StringUtil.toLowerCase(PathUtil.getNamedBookPath(book));
 				  
 				  // Books whose named path is empty or ends in .txt, .epub or .pdf, compared in
 				  // lower case, are also left out.
 				  if(namedBookPath.isEmpty() || namedBookPath.endsWith(".txt")||namedBookPath.endsWith(".epub")||namedBookPath.endsWith(".pdf")){
 					  
 					  continue;
 				  }
 				    
 				  // The first toggle value starts checked when the book is already in
 				  // selectedBooks, which keeps earlier picks visible after changing groups.
 				  ToggleState ts=new ToggleState(selectedBooks.containsKey(book.getBookID()));
 				  ts.setSecond(true);
 				  // 添加项目
 				  adapter.addItem(book, ts, stateListener);
 			   }

 		   }
 		   
 		   @Override
 		   protected void onFinally() throws RuntimeException {
 			  super.onFinally();
 			  // Runs after success or failure, so the next load is allowed and the list redraws
 			  // either way.
 			  loading = false;
 			  adapter.notifyDataSetChanged();
 		   }

 	   }.execute(); 
    }
    
    private void updateSelection(Book book,boolean isAdd){
    	if(isAdd){
    		this.selectedBooks.put(book.getBookID(), book);
    	}
    	else{
    		// Removing a book that was never picked changes nothing.
    		if(this.selectedBooks.containsKey(book.getBookID())){
    			this.selectedBooks.remove(book.getBookID());
    		}
    	}
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandler=false;
		// Only the first back event (repeat count 0) inside a group is consumed and returns to the
		// root; every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) { // back按钮
			if (currentGroup.getGroupId()!=shelfGroup.getGroupId()) {
				currentGroup=shelfGroup.cloneSlef();
				this.onInviteFriend();
				isHandler=true;
			}
		}
		if (!isHandler) {
			return super.onKeyDown(keyCode, event);
		}
		else{
			return isHandler;
		}
	}
	
	@Override
	protected void onGoBack() {
		// The action-bar back follows the same rule as the back key: inside a group it returns to
		// the root, at the root it leaves.
		if (currentGroup.getGroupId()!=shelfGroup.getGroupId()) {
			currentGroup=shelfGroup.cloneSlef();
			this.onInviteFriend();
		}
		else{
			super.onGoBack();
		}
	}

}
