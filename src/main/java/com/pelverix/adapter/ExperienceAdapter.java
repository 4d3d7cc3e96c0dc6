/*
 * Lists the user's experience records: each ExperienceItem gets the item_user_experience layout
 * and is filled by an ExperienceViewHolder. The state type is Void, so rows carry no extra state.
 */
package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.ExperienceViewHolder;
import com.pelverix.model.ExperienceItem;

/**
 * <p/>
 * 经验值adpter <br>
 *
 */
public class ExperienceAdapter extends MyBaseAdapter<ExperienceItem, Void> {


    public ExperienceAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        // ExperienceItem is the only class registered, so every row uses this layout.
        addViewType(ExperienceItem.class, R.layout.item_user_experience);
    }

    @Override
    protected BaseViewHolder<ExperienceItem, Void> onCreateViewHolder(View convertView,
            Context context) {
        // Each row view handed in is wrapped in its own holder, built with the given context.
        return new ExperienceViewHolder(convertView, context);
    }

    @Override
    protected void onDestory() {
    }

}
