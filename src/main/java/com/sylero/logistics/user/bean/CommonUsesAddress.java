/*
 * Saved, frequently used address with a string ID, province, city, area, street detail, a
 * coordinate string and a type that marks it as a shipping (1) or receiving (2) address. Both the
 * coordinate and the type are strings, so they are compared and parsed as text.
 */
package com.sylero.logistics.user.bean;

import com.sylero.logistics.user.base.BaseBean;

/**
 * 常用地址
 */
public class CommonUsesAddress extends BaseBean {

    private static final long serialVersionUID = 1L;
    private String id;
    private String province;
    private String city;
    private String area;
    private String address; // 详细地址
    /**
     * Longitude and latitude sit in one comma-joined string, with longitude first, and must be
     * split apart before either number is used.
     */
    private String coordinate; // 经度,纬度
    private String type; // 1：发货，2：收货

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * 业务类型，即type
     */
    public String getBusinessType() {
        // Returns the same type field as getType, so this class offers the getBusinessType
        // accessor that OrderAddressDto keeps as a separate field.
        return type;
    }
}
