/*
 * Serializable summary of one logistics company: id, name, city, logo URL, vehicle and order
 * counts held as text, a contact phone, a float star rating, an array of vehicle type codes and a
 * long overall ranking. Apart from plain getters and setters, toString prints every instance
 * field, using Arrays.toString so the type array shows its elements.
 */
package com.sylero.logistics.user.bean;

import com.sylero.logistics.user.base.BaseBean;

import java.util.Arrays;

public class LogisticsBriefDto extends BaseBean {

    private static final long serialVersionUID = 1L;
    /** id */
    protected Integer logisticsId;
    /** 物流公司名称 */
    protected String name;
    /** 所在地区 */
    protected String city;
    /** 公司LOGO URL */
    protected String logoUrl;
    /** 企业运力情况 */
    protected String vehicleCount;
    /**
     * Kept as a String like vehicleCount, so no arithmetic is done on it in this class.
     */
    protected String orderCount;
    /** 联系方式 */
    protected String contactPhoneNumber;
    /** 口碑星级 */
    protected float rank;
    /** 物流公司的车型统计 */
    protected Integer[] vehicleTypeList;

    /** 综合排名 */
    protected long complexRanking;

    public Integer getLogisticsId() {
        return logisticsId;
    }

    public void setLogisticsId(Integer logisticsId) {
        this.logisticsId = logisticsId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getVehicleCount() {
        return vehicleCount;
    }

    public void setVehicleCount(String vehicleCount) {
        this.vehicleCount = vehicleCount;
    }

    public String getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(String orderCount) {
        this.orderCount = orderCount;
    }

    public String getContactPhoneNumber() {
        return contactPhoneNumber;
    }

    public void setContactPhoneNumber(String contactPhoneNumber) {
        this.contactPhoneNumber = contactPhoneNumber;
    }

    /**
     * Reads 0 when never set, since the field is a primitive float.
     */
    public float getRank() {
        return rank;
    }

    public void setRank(float rank) {
        this.rank = rank;
    }

    /**
     * Returns the stored array itself, so a caller that changes its elements changes this bean.
     */
    public Integer[] getVehicleTypeList() {
        return vehicleTypeList;
    }

    /**
     * Keeps the caller's array rather than a copy; null is accepted and toString then prints it as
     * null.
     */
    public void setVehicleTypeList(Integer[] vehicleTypeList) {
        this.vehicleTypeList = vehicleTypeList;
    }

    public long getComplexRanking() {
        return complexRanking;
    }

    public void setComplexRanking(long complexRanking) {
        this.complexRanking = complexRanking;
    }

    /**
     * The printed order differs from the declaration order: vehicleTypeList comes before
     * vehicleCount.
     */
    @Override
    public String toString() {
        return "LogisticsBriefDto [logisticsId=" + logisticsId + ", name=" + name + ", city=" + city + ", logoUrl="
                + logoUrl + ", vehicleTypeList=" + Arrays.toString(vehicleTypeList) + ", vehicleCount=" + vehicleCount
                + ", orderCount=" + orderCount + ", contactPhoneNumber=" + contactPhoneNumber + ", rank=" + rank
                + ", complexRanking=" + complexRanking + "]";
    }

}
