/*
 * Records one gold transaction as an ORMLite row keyed by orderId, and turns its channel and
 * notice status into the Chinese labels shown in a record list. Both label methods read only
 * stored fields, so a record's labels change only through its setters. payChannel has a setter but
 * no getter, and getPayChannelText is its only reader.
 */
package com.pelverix.model;

import com.core.sdk.ui.adapter.AdapterEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 充值/奖励金币记录, kept in _recharge_record. noticeStatus: 0 waiting for the server, 1 done, 2 failed.
 * payChannel 5-10 are rewards (sign, share, bind, activity, app install, pick); 9 with a price is a
 * PayPal order.
 */
@DatabaseTable(tableName = "_recharge_record")
public class RechargeRecord implements AdapterEntity, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * As the primary key, orderId makes two records with the same order ID map to a single row.
     */
    @DatabaseField(columnName = "orderId", id = true)
    private String orderId;
    @DatabaseField(columnName = "userId")
    private String userId;
    /**
     * A price above 0 is the only thing that separates the two meanings of channel 9 in
     * getPayChannelText.
     */
    @DatabaseField(columnName = "price")
    private float price;
    @DatabaseField(columnName = "goldNum")
    private int goldNum;
    @DatabaseField(columnName = "payChannel")
    private int payChannel;
    @DatabaseField(columnName = "noticeStatus")
    private int noticeStatus;
    @DatabaseField(columnName = "createTime")
    private long createTime;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getGoldNum() {
        return goldNum;
    }

    public void setGoldNum(int goldNum) {
        this.goldNum = goldNum;
    }

    public void setPayChannel(int payChannel) {
        this.payChannel = payChannel;
    }

    public int getNoticeStatus() {
        return noticeStatus;
    }

    public void setNoticeStatus(int noticeStatus) {
        this.noticeStatus = noticeStatus;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Any channel outside 5 to 10, including 0 or a negative value, is shown as an ordinary
     * recharge. For channel 9, a price of 0 gives the app-install label and a price of 6.0 gives
     * the PayPal label.
     */
    public String getPayChannelText() {
        switch (payChannel) {
            case 5:
                return "签到奖励";
            case 6:
                return "分享奖励";
            case 7:
                return "绑定手机奖励";
            case 8:
                return "活动奖励";
            case 9:
                return price > 0 ? "PayPal充值" : "安装应用奖励";
            case 10:
                return "领取金币";
            default:
                return "充值";
        }
    }

    /**
     * Any status other than 0 or 1, such as 2 or a negative value, falls through to the failure
     * label.
     */
    public String getStatusText() {
        switch (noticeStatus) {
            case 0:
                return "处理中";
            case 1:
                return "成功";
            default:
                return "失败";
        }
    }
}
