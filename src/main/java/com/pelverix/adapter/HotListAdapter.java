/*
 * Renders a mixed list of HotModel entries in nine row styles. Each model reports a view type from
 * 0 to 8. getView uses that type to inflate the matching item_hot_N layout and pair it with the
 * matching HotHolderN, then keeps the holder in the view's tag. On every bind it hands the model's
 * data to the holder and calls init, then release.
 */
package com.pelverix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelverix.R;
import com.pelverix.holder.HotHolder0;
import com.pelverix.holder.HotHolder1;
import com.pelverix.holder.HotHolder2;
import com.pelverix.holder.HotHolder3;
import com.pelverix.holder.HotHolder4;
import com.pelverix.holder.HotHolder5;
import com.pelverix.holder.HotHolder6;
import com.pelverix.holder.HotHolder7;
import com.pelverix.holder.HotHolder8;
import com.pelverix.holder.HotHolderBase;
import com.pelverix.holder.ItemHolderCallback;
import com.pelverix.model.HotModel;

import java.util.ArrayList;
import java.util.List;

public class HotListAdapter extends BaseAdapter
{

    /**
     * Narrows the return type to HotModel so callers need no cast; it delegates to getModel.
     */
    @Override
    public HotModel getItem(int position)
    {
        return getModel(position);
    }

    /**
     * 数据
     */
    List<HotModel> models = new ArrayList<HotModel>();

    /**
     * LayoutInflater
     */
    LayoutInflater inflater = null;

    /**
     * 初始化 构造 HotListAdapter 对象
     * 
     * @param context
     */
    public HotListAdapter(Context context)
    {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        return models.size();
    }

    /**
     * 返回 model
     * 
     * @param position
     * @return model, null outside the list
     */
    public HotModel getModel(int position)
    {
        // a header or footer row has no model
        return position >= 0 && position < models.size() ? models.get(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The position must be within 0..size-1, because getModel gives null otherwise and the
        // model calls below use it directly.
        HotModel model = getModel(position);
        ItemHolderCallback holder = null;
        // 如果 view 为空则新创建
        if (convertView == null)
        {
            // The type decides both the layout and the holder; for example, a model of type 3 gets
            // item_hot_3 and HotHolder3.
            int itemViewType = model.getItemViewType();
            convertView = createItemView(itemViewType);
            holder = createHolder(itemViewType);
            // Kept in the tag so a recycled view reuses its holder. Views are only recycled within
            // the same view type, so the cast below yields the matching HotHolderN.
            convertView.setTag(holder);
            // attachView runs once per view, at creation only; recycled views skip it.
            holder.attachView(convertView);
        }
        else
        {
            holder = (ItemHolderCallback) convertView.getTag();
        }
        // Runs on every call, recycled views included, so the holder carries this position's data
        // before init and release.
        holder.setData(model.getData());
        holder.init();
        holder.release();
        return convertView;
    }

    @Override
    public int getViewTypeCount()
    {
        // Nine types, 0 to 8, matching the branches in createItemView and createHolder.
        return 9;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Gives the list a separate recycle pool per type, so a convertView comes back with its
        // own layout.
        return getModel(position).getItemViewType();
    }

    /**
     * 添加model
     * 
     * @param model
     */
    public void add(HotModel model)
    {
        // Does not notify observers, so call notifyDataSetChanged after adding.
        models.add(model);
    }

    public void clear()
    {
        // Also leaves notifying observers to the caller.
        models.clear();
    }

    /**
     * 創建item
     * 
     * @param itemType
     * @return view
     */
    private View createItemView(int itemType)
    {
        View view = null;
        if (itemType == 0)
        {
            // Inflated with no parent, so layout_ attributes on the XML root are not applied.
            view = inflater.inflate(R.layout.item_hot_0, null);
        }
        else if (itemType == 1)
        {
            view = inflater.inflate(R.layout.item_hot_1, null);
        }
        else if (itemType == 2)
        {
            view = inflater.inflate(R.layout.item_hot_2, null);
        }
        else if (itemType == 3)
        {
            view = inflater.inflate(R.layout.item_hot_3, null);
        }
        else if (itemType == 4)
        {
            view = inflater.inflate(R.layout.item_hot_4, null);
        }
        else if (itemType == 5)
        {
            view = inflater.inflate(R.layout.item_hot_5, null);
        }
        else if (itemType == 6)
        {
            view = inflater.inflate(R.layout.item_hot_6, null);
        }
        else if (itemType == 7)
        {
            view = inflater.inflate(R.layout.item_hot_7, null);
        }
        else if (itemType == 8)
        {
            view = inflater.inflate(R.layout.item_hot_8, null);
        }
        else
        {
            // Any type outside 0..8 is rejected; for example, type 9 throws with a message naming
            // 9.
            throw new RuntimeException("can't hand by itemViewType " + itemType);
        }
        return view;
    }

    /**
     * 创建holder
     * 
     * @param itemType
     * @return holder
     */
    private ItemHolderCallback createHolder(int itemType)
    {
        // Each branch builds a HotHolderBase subclass, which is returned as the ItemHolderCallback
        // that getView stores.
        HotHolderBase hotHolder = null;
        if (itemType == 0)
        {
            hotHolder = new HotHolder0();
        }
        else if (itemType == 1)
        {
            hotHolder = new HotHolder1();
        }
        else if (itemType == 2)
        {
            hotHolder = new HotHolder2();
        }
        else if (itemType == 3)
        {
            hotHolder = new HotHolder3();
        }
        else if (itemType == 4)
        {
            hotHolder = new HotHolder4();
        }
        else if (itemType == 5)
        {
            hotHolder = new HotHolder5();
        }
        else if (itemType == 6)
        {
            hotHolder = new HotHolder6();
        }
        else if (itemType == 7)
        {
            hotHolder = new HotHolder7();
        }
        else if (itemType == 8)
        {
            hotHolder = new HotHolder8();
        }
        else
        {
            throw new RuntimeException("can't hand by itemViewType " + itemType);
        }
        return hotHolder;
    }

}
