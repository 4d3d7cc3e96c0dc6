/*
 * Holds, for each ad position in the app, a list of AdvertLocationItem entries, plus a version
 * string and a last-update time, as a Serializable bean. Each position has its own field with a
 * plain getter and setter. Nothing is computed or validated, and no setter touches another field.
 * Every list starts out null, so a reader must check for null before iterating a position that may
 * never have been set.
 */
package com.pelverix.model;

import java.io.Serializable;
import java.util.List;

public class AdvertLocation implements Serializable {

    /**
     * Fixed at 1, so instances written by Java serialization can be read back while this value
     * stays the same; changing it makes older serialized data fail to load.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A null list means the position was never set, while an empty list means it was set with no
     * items; these two states stay distinct.
     */
    private List<AdvertLocationItem> bookshelf = null;// 书架
    private List<AdvertLocationItem> recommend = null;// 推荐
    private List<AdvertLocationItem> messageInfo = null;// 消息
    /**
     * The Man, Publish and None variants exist for both recommend and partner, and each keeps its
     * own independent list.
     */
    private List<AdvertLocationItem> recommendMan = null;
    private List<AdvertLocationItem> recommendPublish = null;
    private List<AdvertLocationItem> recommendNone = null;
    private List<AdvertLocationItem> partnerMan = null;
    private List<AdvertLocationItem> partnerPublish = null;
    private List<AdvertLocationItem> partnerNone = null;
    private List<AdvertLocationItem> purchase = null;// 购买
    private List<AdvertLocationItem> download = null;// 下载
    private List<AdvertLocationItem> read = null;// 阅读
    private List<AdvertLocationItem> category = null;// 分类
    private List<AdvertLocationItem> series = null;// 系列
    private List<AdvertLocationItem> task = null;// 任务
    /**
     * Has no initializer, but as a field it still defaults to null, like the lists above.
     */
    private List<AdvertLocationItem> partner;
    /**
     * Changed only through setVer; the class itself never reads or compares it.
     */
    private String ver = null;
    /**
     * Stays zero until setLastUpdateTime is called; the unit is whatever the caller stores, since
     * nothing here converts it.
     */
    private long lastUpdateTime = 0L;

    /**
     * 书架位置广告列表
     */
    public List<AdvertLocationItem> getBookshelf() {
        // Returns the stored list itself, not a copy, so a caller's edits show up in this object
        // and in its serialized form.
        return bookshelf;
    }

    /**
     * 书架位置广告列表
     */
    public void setBookshelf(List<AdvertLocationItem> bookshelf) {
        // Stores the reference as given, null included, so later changes to the passed list are
        // seen through this object.
        this.bookshelf = bookshelf;
    }

    /**
     * 推荐位置广告列表
     */
    public List<AdvertLocationItem> getRecommend() {
        return recommend;
    }

    /**
     * 推荐位置广告列表
     */
    public void setRecommend(List<AdvertLocationItem> recommend) {
        this.recommend = recommend;
    }

    /**
     * 购买位置广告信息
     */
    public List<AdvertLocationItem> getPurchase() {
        return purchase;
    }

    /**
     * 购买位置广告信息
     */
    public void setPurchase(List<AdvertLocationItem> purchase) {
        this.purchase = purchase;
    }

    /**
     * 下载位置广告信息
     */
    public List<AdvertLocationItem> getDownload() {
        return download;
    }

    /**
     * Follows the same contract as the other setters and stores the given list as is.
     */
    public void setDownload(List<AdvertLocationItem> download) {
        this.download = download;
    }

    /**
     * 阅读位置广告信息
     */
    public List<AdvertLocationItem> getRead() {
        return read;
    }

    /**
     * 阅读位置广告信息
     */
    public void setRead(List<AdvertLocationItem> read) {
        this.read = read;
    }

    /**
     * 分类位置信息
     */
    public List<AdvertLocationItem> getCategory() {
        return category;
    }

    /**
     * 分类位置信息
     */
    public void setCategory(List<AdvertLocationItem> category) {
        this.category = category;
    }

    /**
     * 系列位置信息
     */
    public List<AdvertLocationItem> getSeries() {
        return series;
    }

    /**
     * 系列位置信息
     */
    public void setSeries(List<AdvertLocationItem> series) {
        this.series = series;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * Static accessor for the serialization constant; it reads no instance state.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    /**
     * 合作位置信息
     */
    public List<AdvertLocationItem> getPartner() {
        // Holds a list separate from the partnerMan, partnerPublish and partnerNone lists.
        return partner;
    }

    /**
     * 合作位置信息
     */
    public void setPartner(List<AdvertLocationItem> partner) {
        this.partner = partner;
    }

    public List<AdvertLocationItem> getRecommendMan() {
        return recommendMan;
    }

    public void setRecommendMan(List<AdvertLocationItem> recommendMan) {
        this.recommendMan = recommendMan;
    }

    public List<AdvertLocationItem> getRecommendPublish() {
        return recommendPublish;
    }

    public void setRecommendPublish(List<AdvertLocationItem> recommendPublish) {
        this.recommendPublish = recommendPublish;
    }

    public List<AdvertLocationItem> getRecommendNone() {
        return recommendNone;
    }

    public void setRecommendNone(List<AdvertLocationItem> recommendNone) {
        this.recommendNone = recommendNone;
    }

    public List<AdvertLocationItem> getPartnerMan() {
        return partnerMan;
    }

    public void setPartnerMan(List<AdvertLocationItem> partnerMan) {
        this.partnerMan = partnerMan;
    }

    public List<AdvertLocationItem> getPartnerPublish() {
        return partnerPublish;
    }

    public void setPartnerPublish(List<AdvertLocationItem> partnerPublish) {
        this.partnerPublish = partnerPublish;
    }

    public List<AdvertLocationItem> getPartnerNone() {
        return partnerNone;
    }

    public void setPartnerNone(List<AdvertLocationItem> partnerNone) {
        this.partnerNone = partnerNone;
    }

    public List<AdvertLocationItem> getMessageInfo() {
        return messageInfo;
    }

    public void setMessageInfo(List<AdvertLocationItem> messageInfo) {
        this.messageInfo = messageInfo;
    }

    public List<AdvertLocationItem> getTask() {
        return task;
    }

    public void setTask(List<AdvertLocationItem> task) {
        this.task = task;
    }

}
