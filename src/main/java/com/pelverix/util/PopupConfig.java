/*
 * Mutable holder of popup display settings with no logic of its own; weights, percent and
 * lastShowTime have the types that RandomUtil.pickWeightedKey and RandomUtil.shouldShow take.
 */
package com.pelverix.util;

import java.util.Map;

public class PopupConfig {
    private Map<String, Integer> weights;
    private int    percent;
    private int    limit;
    /**
     * Starts at 0 with the no-argument constructor, which also leaves weights null and the ints at
     * 0.
     */
    private long lastShowTime = 0l;

    public PopupConfig()
    {

    }

    public PopupConfig(Map<String, Integer> weights, int percent, int limit,long lastShowTime) {
        this.weights = weights;
        this.percent = percent;
        this.limit = limit;
        this.lastShowTime = lastShowTime;
    }

    public long getLastShowTime() {
        return lastShowTime;
    }

    public void setLastShowTime(long lastShowTime) {
        this.lastShowTime = lastShowTime;
    }

    public Map<String, Integer> getWeights() {
        return weights;
    }

    public void setWeights(Map<String, Integer> weights) {
        this.weights = weights;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
