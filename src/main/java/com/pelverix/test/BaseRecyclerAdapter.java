/*
 * Generic RecyclerView adapter that keeps a list of AdapterItem data entries plus a list of header
 * views. The reported item count is the two lists combined. Subclasses create holders in
 * newViewHolder. createItemHolder initialises non-header holders, and bindViewHolder attaches the
 * click and long-click listeners for each bound position. None of the list mutators notify the
 * RecyclerView, so callers must do that after changing items or headers.
 */
package com.pelverix.test;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.core.sdk.core.LogUtil;
import com.core.sdk.ui.adapter.AdapterItem;
import com.core.sdk.ui.adapter.OnAdapterItemStateChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * VH must extend BaseItemHolder, because the adapter calls isHeader, initViews and getRootView on
 * every holder.
 */
public abstract class BaseRecyclerAdapter<T, STATE, VH extends BaseItemHolder<T, STATE>> extends RecyclerView.Adapter
{
    private final String tag = "BaseRecyclerAdapter";

    /**
     * Set in the constructor and never reassigned, so the null checks on it below always pass.
     */
    private ArrayList<AdapterItem<T, STATE>> items = null;

    protected LayoutInflater inflater = null;

    private OnItemClickListener itemClickListener = null;

    private OnItemLongClickListener itemLongClickListener = null;

    /**
     * Headers sit before the data: with two headers, adapter positions 0 and 1 are headers.
     */
    private List<View> headerViews = new ArrayList<>();

    private Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // Unchecked cast; this is safe only because every holder comes from newViewHolder, which
        // returns VH.
        bindViewHolder((VH) holder, position);
    }

    public BaseRecyclerAdapter(Context context)
    {
        this.items = new ArrayList<AdapterItem<T, STATE>>();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Header holders skip initViews and only log an error. Every other holder has its views set up
     * once, at creation.
     */
    public final VH createItemHolder(ViewGroup parent, int viewType)
    {
        VH vh = newViewHolder(parent, viewType);
        if (vh.isHeader())
        {
            LogUtil.e(tag, "vh is Header");
        } else
        {
            vh.initViews();
        }
        return vh;
    }

    /**
     * The position passed to the listeners is the raw adapter position, headers included, and it
     * is captured when the holder is bound. Subclasses that override this must call super or lose
     * the click wiring.
     */
    public void bindViewHolder(VH holder, int position) {
        if (itemClickListener != null)
        {
            holder.getRootView().setOnClickListener(new ItemClickAdapter(position, itemClickListener));
        }
        if (itemLongClickListener != null)
        {
            holder.getRootView().setOnLongClickListener(new ItemLongClickAdapter(position, itemLongClickListener));
        }
    }

    protected abstract VH newViewHolder(ViewGroup parent, int viewType);

    @Override
    public int getItemCount()
    {

        // For example, 5 items and 1 header report 6.
        int base = items.size();

        return base + getHeaderCount();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever items shift.
        return position;
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener)
    {
        this.itemLongClickListener = listener;
    }

    public void clearAll()
    {
        this.items.clear();
        this.headerViews.clear();
    }

    public int getDataCount()
    {
        return this.items.size();
    }

    public void clearData()
    {
        this.items.clear();
    }

    private AdapterItem<T, STATE> createItem(T data, STATE state) {
        // Null data yields no item, so insertItem adds nothing and returns null.
        return data == null ? null : new AdapterItem<T, STATE>(data, state);
    }

    public AdapterItem<T, STATE> addItem(T data, STATE state) {
        return insertItem(this.items.size(), data, state);
    }

    public AdapterItem<T, STATE> insertItem(int index, T data, STATE state) {
        AdapterItem<T, STATE> item = createItem(data, state);
        if (item != null)
        {
            // The index must be between 0 and size, or ArrayList throws.
            this.items.add(index, item);
        }
        return item;
    }

    public AdapterItem<T, STATE> addItem(AdapterItem<T, STATE> item)
    {
        // Unlike addItem(data, state), this adds the item even when it is null.
        this.items.add(item);
        return item;
    }

    public AdapterItem<T, STATE> addItemWithListener(T data, STATE state, OnAdapterItemStateChangeListener<T, STATE> l)
    {
        // The listener is attached only when the data was non-null and an item was actually added.
        AdapterItem<T, STATE> item = addItem(data, state);
        if (item != null)
        {
            item.setOnAdapterItemStateChangeListener(l);
        }
        return item;
    }

    public AdapterItem<T, STATE> getItem(int index)
    {
        return this.items.get(index);
    }

    public void removeItem(AdapterItem<T, STATE> item)
    {
        if (item == null)
        {
            return;
        }
        if ((this.items == null) || (this.items.size() == 0))
        {
            return;
        }
        this.items.remove(item);
    }

    public AdapterItem<T, STATE> removeItemAt(int index)
    {
        // Only indices at or past the end are screened; they return null instead of throwing.
        if ((this.items == null) || (index >= this.items.size()))
        {
            return null;
        }
        AdapterItem<T, STATE> item = this.items.remove(index);
        return item;
    }

    public ArrayList<AdapterItem<T, STATE>> getItems()
    {
        // A new list holding the same item objects, so adding to or removing from it leaves the
        // adapter's list unchanged.
        ArrayList<AdapterItem<T, STATE>> allItems = new ArrayList<AdapterItem<T, STATE>>();
        allItems.addAll(this.items);
        return allItems;
    }

    protected Context getContext()
    {
        return context;
    }

    public void addHeaderView(View v)
    {
        if (v != null)
            this.headerViews.add(v);
    }

    public boolean removeHeaderView(View v)
    {
        if (v == null)
            return false;
        return this.headerViews.remove(v);
    }

    public int getHeaderCount()
    {
        return headerViews.size();
    }

    public boolean isHeader(int position)
    {
        // Relies on headers occupying the first getHeaderCount positions.
        return (position < getHeaderCount());
    }

    public View getHeaderView()
    {
        // Returns only the first header, or null when there are none.
        return headerViews.size() == 0 ? null : headerViews.get(0);
    }

    /**
     * Holds the position given at bind time and passes it to the listener when the item is
     * long-pressed.
     */
    class ItemLongClickAdapter implements View.OnLongClickListener {
        int position;

        OnItemLongClickListener listener;

        public ItemLongClickAdapter(int position, OnItemLongClickListener listener) {
            this.position = position;
            this.listener = listener;
        }

        @Override
        public boolean onLongClick(View v) {
            return this.listener.onItemLongClick(v, this.position);
        }
    }

    /**
     * Holds the position given at bind time and passes it to onItemClick2 when the item is
     * clicked.
     */
    class ItemClickAdapter implements View.OnClickListener {
        private OnItemClickListener listener = null;

        int position;

        public ItemClickAdapter(int position, OnItemClickListener listener) {
            this.position = position;
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            this.listener.onItemClick2(v, this.position);
        }
    }
}
