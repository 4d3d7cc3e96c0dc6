/*
 * Binds FileItem entries to the item_file_browser layout through FileBrowserHolder, which also
 * gets a FileBrowserState value per row. FileItem is the only registered view type.
 */
package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.FileBrowserHolder;
import com.pelverix.holder.FileBrowserState;
import com.pelverix.model.FileItem;

public class FileBrowserAdapter extends MyBaseAdapter<FileItem, FileBrowserState>
{

    public FileBrowserAdapter(Context context)
    {
        super(context);
    }

    @Override
    protected void onInitViewType()
    {
        addViewType(FileItem.class, R.layout.item_file_browser);
    }

    @Override
    protected BaseViewHolder<FileItem, FileBrowserState> onCreateViewHolder(View convertView, Context context)
    {
        return new FileBrowserHolder(convertView, context);
    }

    /**
     * Empty; there is no adapter-owned resource to release.
     */
    @Override
    protected void onDestory()
    {

    }

}
