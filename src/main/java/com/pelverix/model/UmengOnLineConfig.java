/*
 * Holds per-channel settings as four maps keyed by channel id: two of string status values, one of
 * ActivityModel and one of TmpShelfItem. getItemByChannelId folds the entries for one id into a
 * single UmengOnLineConfigItem. The maps start empty, and the getters return the live maps, so a
 * caller that edits one changes this config.
 */
package com.pelverix.model;

import java.io.Serializable;
import java.util.HashMap;

public class UmengOnLineConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private String versionId;

    private HashMap<String, String> gameMap = new HashMap<String, String>();

    private HashMap<String, String> recommendMap = new HashMap<String, String>();

    private HashMap<String, ActivityModel> activityMap = new HashMap<String, ActivityModel>();

    private HashMap<String, TmpShelfItem> bookShelfMap = new HashMap<String, TmpShelfItem>();

    private long lastUpdateTime=0;

    public String getVersionId() {
        return versionId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public HashMap<String, String> getGameMap() {
        return gameMap;
    }

    /**
     * These setters store the given map as is, including null, which is why getItemByChannelId
     * null-checks each map.
     */
    public void setGameMap(HashMap<String, String> gameMap) {
        this.gameMap = gameMap;
    }

    public HashMap<String, String> getRecommendMap() {
        return recommendMap;
    }

    public void setRecommendMap(HashMap<String, String> recommendMap) {
        this.recommendMap = recommendMap;
    }

    public HashMap<String, ActivityModel> getActivityMap() {
        return activityMap;
    }

    public void setActivityMap(HashMap<String, ActivityModel> activityMap) {
        this.activityMap = activityMap;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public HashMap<String, TmpShelfItem> getBookShelfMap() {
        return bookShelfMap;
    }

    public void setBookShelfMap(HashMap<String, TmpShelfItem> bookShelfMap) {
        this.bookShelfMap = bookShelfMap;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * Each map falls back on its own: a missing key gives 0 for the two status fields and null for
     * the two objects. Status strings go through Integer.valueOf, so gameMap {"c1": "2"} gives
     * gameStatus 2 for "c1", while a non-numeric or null value throws NumberFormatException. A
     * null channelId is a legal HashMap key and only matches a null-keyed entry.
     */
    public UmengOnLineConfigItem getItemByChannelId(String channelId) {
        UmengOnLineConfigItem ovci = new UmengOnLineConfigItem();
        ovci.setGameStatus((gameMap != null && gameMap.containsKey(channelId) ? Integer.valueOf(gameMap.get(channelId)) : 0));
        ovci.setAm(activityMap != null && activityMap.containsKey(channelId) ? activityMap.get(channelId) : null);
        ovci.setRecommendStatus((recommendMap != null && recommendMap.containsKey(channelId) ? Integer.valueOf(recommendMap.get(channelId)) : 0));
        ovci.setTmpShelfItem(bookShelfMap != null && bookShelfMap.containsKey(channelId) ? bookShelfMap.get(channelId) : null);
        return ovci;
    }

}
