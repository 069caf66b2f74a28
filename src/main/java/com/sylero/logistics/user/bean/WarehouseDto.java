/*
 * Warehouse listing holding name, picture, address, a longitude,latitude coordinate, introduction,
 * contact phone, a type index and floor area. Only some fields have setters, and the area is kept
 * as text.
 */
package com.sylero.logistics.user.bean;

import com.sylero.logistics.user.base.BaseBean;

/**
 * 仓库
 */
public class WarehouseDto extends BaseBean {

    private static final long serialVersionUID = 1L;
    private String name;
    private String pictureUrl;
    private String address;
    private String coordinate; // 经度,纬度
    private String introduction;
    private String contactPhoneNumber;
    /**
     * An index into AppConstants.warehouseTypes, which has four entries, so valid values run from
     * 0 to 3; for example, 1 selects warehouseTypes[1].
     */
    private int type; // AppConstants.warehouseTypes下标
    /**
     * The area is kept as text with no unit attached here, so it has to be parsed before any
     * arithmetic.
     */
    private String acreage; // 面积

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPictureUrl() {
        return pictureUrl;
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

    public String getIntroduction() {
        return introduction;
    }

    public String getContactPhoneNumber() {
        return contactPhoneNumber;
    }

    public void setContactPhoneNumber(String contactPhoneNumber) {
        this.contactPhoneNumber = contactPhoneNumber;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAcreage() {
        return acreage;
    }
}
