/*
 * One provider's quote on an order: price, provider kind and IDs, estimated arrival, contact,
 * logo, map data ID, creation time, and the order count, star rank and weight shown with it. Price
 * and dates are kept as strings, so any numeric or date comparison needs parsing first. Several
 * fields have getters only.
 */
package com.sylero.logistics.user.bean;

import com.sylero.logistics.user.base.BaseBean;

/**
 * 订单的一条报价
 */
public class Quote extends BaseBean {

    private static final long serialVersionUID = 1L;
    private String id; // 报价ID
    private String quotePrice; // 报价金额
    /**
     * Kept as text, so check it against "1" or "2" rather than a number.
     */
    private String providerType; // 1：物流公司，2：个人司机
    private String providerId;
    private String truckId;
    private String providerName;
    private String estimateArriveDate; // 预计到达日期
    private String contactPhoneNumber;
    private String logoUrl;
    private String mapId; // 地图数据ID
    private String createTime; // yyyy-MM-dd ...
    /**
     * Count, rank and weight are primitives that start at 0, so an unset value reads as 0 rather
     * than null.
     */
    private long orderCount; // 订单量
    private float rank; // 星级
    private float weight; // 综合权重

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuotePrice() {
        return quotePrice;
    }

    public String getProviderType() {
        return providerType;
    }

    public String getProviderId() {
        return providerId;
    }

    public String getTruckId() {
        return truckId;
    }

    public String getProviderName() {
        return providerName;
    }

    public String getEstimateArriveDate() {
        return estimateArriveDate;
    }

    public String getContactPhoneNumber() {
        return contactPhoneNumber;
    }

    public void setContactPhoneNumber(String contactPhoneNumber) {
        this.contactPhoneNumber = contactPhoneNumber;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getMapId() {
        return mapId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public long getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(long orderCount) {
        this.orderCount = orderCount;
    }

    public float getRank() {
        return rank;
    }

    public void setRank(float rank) {
        this.rank = rank;
    }

    /**
     * Weight has only a getter, and no method in this class ever assigns it.
     */
    public float getWeight() {
        return weight;
    }
}
