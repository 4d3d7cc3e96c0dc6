package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.AdapterEntity;
import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.UserCenterItemViewHolder;
import com.pelverix.model.UserCenterItem;

/**
 * Shows UserCenterItem entries with two row layouts chosen per item. Rather than registering
 * classes in onInitViewType, it overrides the type count, the type for each position and the
 * layout lookup, so each item's own getViewType value picks both its recycling type and its
 * layout.
 */
public class UserCenterAdapter extends MyBaseAdapter<UserCenterItem, Void> {

    public UserCenterAdapter(Context context) {
        super(context);

    }

    /**
     * Nothing is registered here, because layouts come from getResourceId.
     */
    @Override
    protected void onInitViewType() {
    }

    @Override
    protected BaseViewHolder<UserCenterItem, Void> onCreateViewHolder(View convertView,
            Context context) {
        return new UserCenterItemViewHolder(convertView, context);
    }

    @Override
    protected void onDestory() {}

    @Override
    public int getViewTypeCount() {
        // Android requires every getItemViewType result to lie in 0 to getViewTypeCount() - 1, so
        // item view types must be 0 or 1.
        return 2;
    }

    @Override
    protected int getResourceId(AdapterEntity item) {
        // The entity is cast to UserCenterItem, so only that type may be added.
        return  getLayoutForItem((UserCenterItem) item);
    }

    @Override public int getItemViewType(int position) {
        // The item's own view type is returned as is, so it must fit the range set by
        // getViewTypeCount.
        return ((UserCenterItem)getItem(position).getData()).getViewType();
    }

    protected int getLayoutForItem(UserCenterItem item){
        // A view type of 0 gives item_user_center; any other value, such as 1, gives
        // item_user_center_1.
        return  item.getViewType()== 0?
                R.layout.item_user_center:R.layout.item_user_center_1;
    }

}
