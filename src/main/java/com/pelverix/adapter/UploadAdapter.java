package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.AdapterEntity;
import com.core.sdk.ui.adapter.AdapterItem;
import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.ItemState;
import com.pelverix.holder.UploadBookViewHolder;
import com.pelverix.model.Book;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows Book entries in the item_user_upload_list layout, each filled by an UploadBookViewHolder,
 * with an ItemState kept for each row. Besides the base list, it keeps a map from book ID to the
 * adapter item, so callers can look up a book, or its state, by ID. Adds and deletes pass through
 * overrides that update both the list and the map.
 */
public class UploadAdapter extends MyBaseAdapter<Book, ItemState> {

	/**
	 * An index by book ID. It holds only items that were added through addBookItem. If two items
	 * share a book ID, put keeps only the later one, and deleting either item removes the key.
	 */
	private Map<String, AdapterItem<Book, ItemState>> itemsByBookId=new HashMap<String, AdapterItem<Book,ItemState>>();
	
	public UploadAdapter(Context context) {
		super(context);
	}

	@Override
	protected void onInitViewType() {
		addViewType(Book.class, R.layout.item_user_upload_list);
	}

	@Override
	protected BaseViewHolder<Book, ItemState> onCreateViewHolder(View convertView, Context context) {
		return new UploadBookViewHolder(convertView, context);
	}

	@Override
	protected void onDestory() {
		
	}

    @Override
    public AdapterItem addItem(int position, AdapterEntity value, ItemState state) {
        // The general addItem is sent on to addBookItem so the ID index stays in step; the value
        // must be a Book or the cast fails.
        return (AdapterItem<Book, ItemState>) addBookItem(position,(Book)value,state);
    }

    public AdapterItem<Book, ItemState> addBookItem(int position, Book book, ItemState state) {
		AdapterItem<Book, ItemState> item= super.addItem(position, book,
				state);
		// A null result from the base add puts nothing in the map, so a failed add leaves no ID
		// pointing at a missing row.
		if(item!=null){
			itemsByBookId.put(book.getBookID(), item);
		}
		return item;
	}
	
	@Override
	public void delItem(AdapterItem<Book, ItemState> item) {
		super.delItem(item);
		// The ID is read from the item after the base delete, so the item's data must still be set
		// at that point.
		itemsByBookId.remove(item.getData().getBookID());
	}
	
	@Override
	public AdapterItem<Book, ItemState> delItem(int position) {
		AdapterItem<Book, ItemState> item= super.delItem(position);
		// The item the base returns for the position supplies the ID whose entry is removed from
		// the index.
		itemsByBookId.remove(item.getData().getBookID());
		return item;
	}
	
	public ItemState getState(String bookID)
	{
		AdapterItem<Book, ItemState> item=getItemByBookId(bookID);
		return item==null?null:item.getState();
	}
	
	public Book getBookById(String bookID)
	{
		AdapterItem<Book, ItemState> item=getItemByBookId(bookID);
		return item==null?null:item.getData();
	}
	
	public AdapterItem<Book, ItemState> getItemByBookId(String bookID)
	{
		// Returns null when the adapter shows no rows, even if the map still has entries; for
		// example, with getCount() at 0 any ID gives null.
		if(getCount()<=0)return null;
		if(itemsByBookId.size()==0)return null;
		if(itemsByBookId.containsKey(bookID)==false)return null;
		return itemsByBookId.get(bookID);
	}
	
	public boolean containsBookId(String bookID)
	{
		// Checks the map alone and does not look at getCount, so it can give true where
		// getItemByBookId gives null.
		return itemsByBookId.containsKey(bookID);
	}

}
