/*
 * Keeps two parallel lists, data classes and their layouts, whose shared index is the row view
 * type ListView uses to recycle views. getView finds the type of the item's data, inflates that
 * layout for a row without a holder, and rebinds the holder on every call. Adding or removing
 * items changes only the list, so the caller must call notifyDataSetChanged afterwards.
 */
package com.core.sdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.core.sdk.ui.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter of AdapterItems. Each data class is given a row layout by addViewType; a row view is
 * inflated from the layout of its item, gets a holder from onCreateViewHolder, and the holder is
 * bound to the item on every getView.
 */
public abstract class MyBaseAdapter<T extends AdapterEntity, STATE> extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private final ArrayList<AdapterItem<T, STATE>> items = new ArrayList<AdapterItem<T, STATE>>();
    private final List<Class<?>> viewTypeClasses = new ArrayList<Class<?>>();
    private final List<Integer> viewTypeLayouts = new ArrayList<Integer>();
    private final List<BaseViewHolder<T, STATE>> holders = new ArrayList<BaseViewHolder<T, STATE>>();

    public MyBaseAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Runs inside the constructor, before the subclass's field initialisers, so onInitViewType
        // can register types but sees its own fields at their defaults.
        onInitViewType();
    }

    protected abstract void onInitViewType();

    protected abstract BaseViewHolder<T, STATE> onCreateViewHolder(View itemView, Context context);

    protected abstract void onDestory();

    /** Rows whose data is of this class are inflated from this layout; a later call for the class replaces it. */
    public final void addViewType(Class<?> clazz, int layoutId) {
        // Registration order sets each class's view type number: the first class added is type 0.
        int index = viewTypeClasses.indexOf(clazz);
        if (index >= 0) {
            viewTypeLayouts.set(index, layoutId);
            return;
        }
        viewTypeClasses.add(clazz);
        viewTypeLayouts.add(layoutId);
    }

    private int indexOfViewType(Object data) {
        if (data == null) {
            return -1;
        }
        // An exact class match comes first; otherwise the first registered class the data is an
        // instance of wins. For example, with [A, B] registered and data of a subclass of B, the
        // result is 1. Null data or no match gives -1.
        int index = viewTypeClasses.indexOf(data.getClass());
        if (index < 0) {
            for (int i = 0; i < viewTypeClasses.size(); i++) {
                if (viewTypeClasses.get(i).isInstance(data)) {
                    return i;
                }
            }
        }
        return index;
    }

    /** The layout of a view type, or null to pick it by the item's class (getResourceId). */
    protected Integer getResourceIdByItemViewType(int itemViewType) {
        return null;
    }

    protected int getResourceId(AdapterEntity item) {
        int index = indexOfViewType(item);
        // Gives 0 when the data matches no registered class.
        return index < 0 ? 0 : viewTypeLayouts.get(index);
    }

    /**
     * Because of the max, data of an unregistered class falls back to type 0.
     */
    @Override
    public int getItemViewType(int position) {
        return Math.max(0, indexOfViewType(getItem(position).getData()));
    }

    /**
     * At least 1, since a list adapter must report one view type even before any is registered.
     */
    @Override
    public int getViewTypeCount() {
        return Math.max(1, viewTypeClasses.size());
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        AdapterItem<T, STATE> item = getItem(position);
        BaseViewHolder<T, STATE> holder;
        // A recycled view whose tag is not a holder is inflated again instead of reused.
        if (convertView == null || !(convertView.getTag() instanceof BaseViewHolder)) {
            Integer resId = getResourceIdByItemViewType(getItemViewType(position));
            // An override result of null or 0 falls back to the layout registered for the data's
            // class.
            if (resId == null || resId == 0) {
                resId = getResourceId(item.getData());
            }
            convertView = inflater.inflate(resId, parent, false);
            holder = onCreateViewHolder(convertView, context);
            holder.initViews();
            convertView.setTag(holder);
            holders.add(holder);
        } else {
            holder = (BaseViewHolder<T, STATE>) convertView.getTag();
        }
        // Position and item are set on every call, since a recycled holder last showed another
        // row.
        holder.setPosIndex(position);
        holder.setItem(item);
        return convertView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AdapterItem<T, STATE> getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** A copy of the rows; the items themselves are shared. */
    public ArrayList<AdapterItem<T, STATE>> getItems() {
        return new ArrayList<AdapterItem<T, STATE>>(items);
    }

    /** Null data adds nothing and gives null. */
    @SuppressWarnings("unchecked")
    public AdapterItem<T, STATE> addItem(int position, AdapterEntity value, STATE state) {
        // Null is rejected here, so every addItem overload returns null and adds nothing for null
        // data.
        if (value == null) {
            return null;
        }
        AdapterItem<T, STATE> item = new AdapterItem<T, STATE>((T) value, state);
        // Position must be 0 to getCount(); anything else throws IndexOutOfBoundsException.
        items.add(position, item);
        return item;
    }

    public AdapterItem<T, STATE> addItem(T value, STATE state) {
        return addItem(items.size(), value, state);
    }

    public AdapterItem<T, STATE> addItem(T value, STATE state, OnAdapterItemStateChangeListener<T, STATE> listener) {
        return addItem(items.size(), value, state, listener);
    }

    public AdapterItem<T, STATE> addItem(int position, T value, STATE state, OnAdapterItemStateChangeListener<T, STATE> listener) {
        AdapterItem<T, STATE> item = addItem(position, value, state);
        if (item != null) {
            item.setOnAdapterItemStateChangeListener(listener);
        }
        return item;
    }

    /**
     * A null list is ignored, and null elements inside it are skipped one by one.
     */
    public void addItems(List<? extends T> values, STATE state) {
        if (values == null) {
            return;
        }
        for (T value : values) {
            addItem(value, state);
        }
    }

    /**
     * AdapterItem does not override equals, so only this exact instance is removed; nothing
     * happens if it is absent.
     */
    public void delItem(AdapterItem<T, STATE> item) {
        items.remove(item);
    }

    public AdapterItem<T, STATE> delItem(int position) {
        return items.remove(position);
    }

    public void clearItems() {
        items.clear();
    }

    protected Context getContext() {
        return context;
    }

    public final void destory() {
        // onDestory runs first, while the items and holders are still present.
        onDestory();
        for (BaseViewHolder<T, STATE> holder : holders) {
            holder.destroy();
        }
        holders.clear();
        items.clear();
    }
}
