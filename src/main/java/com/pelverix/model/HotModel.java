/*
 * Wraps one row of the picks list, with a view type fixed at construction. data and stat are set
 * afterwards and stay null until then.
 */
package com.pelverix.model;

/**
 * 精选页列表的一项: the row type picks the layout, data is what the row shows, stat the tab/tag it
 * is counted under.
 */
public class HotModel<T> {

    private int itemViewType;
    /**
     * The type parameter lets each row carry whatever its layout needs, from a single book to a
     * whole card.
     */
    private T data;
    private HotStat stat;

    public HotModel(int itemViewType) {
        this.itemViewType = itemViewType;
    }

    public int getItemViewType() {
        return itemViewType;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public HotStat getStat() {
        return stat;
    }

    public void setStat(HotStat stat) {
        this.stat = stat;
    }
}
