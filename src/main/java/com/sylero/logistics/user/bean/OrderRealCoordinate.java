/*
 * One real-time truck position for an order, held as a single longitude,latitude string.
 */
package com.sylero.logistics.user.bean;

import com.sylero.logistics.user.base.BaseBean;

/**
 * 车辆实时坐标
 */
public class OrderRealCoordinate extends BaseBean {

    private static final long serialVersionUID = 1L;
    private String coordinate; // 经度,纬度

    public String getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
    }
}
