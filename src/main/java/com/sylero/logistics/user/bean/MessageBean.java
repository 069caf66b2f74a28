/*
 * Push message in the form MessageDao stores and reads back: order ID, message kind, expected
 * date, reason and owning user ID.
 */
package com.sylero.logistics.user.bean;

import com.sylero.logistics.user.base.BaseBean;

/**
 * 推送消息
 */
public class MessageBean extends BaseBean {

    private static final long serialVersionUID = 1L;
    private String orderId;
    /**
     * MessageDao filters on this value together with uuid, for example type 2 together with a
     * user's ID to list that user's arrival messages.
     */
    private int type; // 0：报价，1：延迟，2：到达
    private String expectedDate;
    private String reason;
    /**
     * The field is boxed so it can be null, but MessageDao reads the column back with getInt, so a
     * stored null comes back as 0.
     */
    private Integer uuid; // 用户ID

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getExpectedDate() {
        return expectedDate;
    }

    public void setExpectedDate(String expectedDate) {
        this.expectedDate = expectedDate;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public Integer getUuid() {
        return uuid;
    }

    public void setUuid(Integer uuid) {
        this.uuid = uuid;
    }
}
