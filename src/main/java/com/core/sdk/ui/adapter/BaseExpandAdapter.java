/*
 * Feeds an ExpandableListView from a list of group items whose data holds its own child items;
 * counts and child lookups go through that group data. Each group or child row view is inflated
 * once from the single group or child layout and gets a holder from the subclass. The holder is
 * rebound to an item on every call. Every holder created is kept so destory can release it.
 */
package com.core.sdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.core.sdk.ui.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Expandable list adapter: groups are AdapterItems of BaseExpandGroupData, whose children are
 * AdapterItems too. Group and child rows each use one layout and their own holders.
 */
public abstract class BaseExpandAdapter<G extends BaseExpandGroupData<C, CS>, GS, C, CS> extends BaseExpandableListAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private final List<AdapterItem<G, GS>> groups = new ArrayList<AdapterItem<G, GS>>();
    /**
     * Every holder ever created, kept only so destory can call destroy on each.
     */
    private final List<BaseViewHolder<?, ?>> holders = new ArrayList<BaseViewHolder<?, ?>>();
    /**
     * 0 until the subclass calls addGroupViewType; groups and children each have one layout, and a
     * later call replaces it.
     */
    private int groupLayoutId = 0;
    private int childLayoutId = 0;

    public BaseExpandAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Called from the constructor, before the subclass's field initialisers run, so these
        // hooks see the subclass's own fields at their defaults.
        onInitGroupViewType();
        onInitChildViewType();
    }

    protected abstract void onInitGroupViewType();

    protected abstract void onInitChildViewType();

    protected abstract BaseViewHolder<G, GS> onCreateGroupViewHolder(View view, Context context);

    protected abstract BaseViewHolder<C, CS> onCreateChildViewHolder(View view, Context context);

    protected abstract void onDestory();

    protected final void addGroupViewType(int layoutId) {
        this.groupLayoutId = layoutId;
    }

    protected final void addChildViewType(int layoutId) {
        this.childLayoutId = layoutId;
    }

    public AdapterItem<G, GS> addItemGroup(G group, GS state) {
        AdapterItem<G, GS> item = new AdapterItem<G, GS>(group, state);
        groups.add(item);
        return item;
    }

    public AdapterItem<G, GS> addItemGroup(G group, GS state, OnAdapterItemStateChangeListener<G, GS> listener) {
        AdapterItem<G, GS> item = addItemGroup(group, state);
        item.setOnAdapterItemStateChangeListener(listener);
        return item;
    }

    /**
     * Only empties the list; as with addItemGroup, the caller must call notifyDataSetChanged for
     * the view to follow.
     */
    public void clear() {
        groups.clear();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A position outside the groups list throws IndexOutOfBoundsException.
        return groups.get(groupPosition).getData().getChildCount();
    }

    @Override
    public AdapterItem<G, GS> getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public AdapterItem<C, CS> getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getData().getChild(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions and hasStableIds is false, so ids shift as groups are added or
        // removed.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        BaseViewHolder<G, GS> holder;
        // A recycled view already carries its holder as its tag; a new view is inflated, given a
        // holder and registered for destory.
        if (convertView == null) {
            convertView = inflater.inflate(groupLayoutId, parent, false);
            holder = onCreateGroupViewHolder(convertView, context);
            holder.initViews();
            convertView.setTag(holder);
            holders.add(holder);
        } else {
            holder = (BaseViewHolder<G, GS>) convertView.getTag();
        }
        // For a group row, both indexes are the group position.
        holder.setPosGroupIndex(groupPosition);
        holder.setPosIndex(groupPosition);
        holder.setItem(getGroup(groupPosition));
        return convertView;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        BaseViewHolder<C, CS> holder;
        if (convertView == null) {
            convertView = inflater.inflate(childLayoutId, parent, false);
            holder = onCreateChildViewHolder(convertView, context);
            holder.initViews();
            convertView.setTag(holder);
            holders.add(holder);
        } else {
            holder = (BaseViewHolder<C, CS>) convertView.getTag();
        }
        // Child holders also get the group position, so they know which group their childPosition
        // belongs to.
        holder.setPosGroupIndex(groupPosition);
        holder.setPosIndex(childPosition);
        holder.setItem(getChild(groupPosition, childPosition));
        return convertView;
    }

    public final void destory() {
        // The subclass hook runs first, while holders and groups are still present; afterwards the
        // adapter is empty.
        onDestory();
        for (BaseViewHolder<?, ?> holder : holders) {
            holder.destroy();
        }
        holders.clear();
        groups.clear();
    }
}
