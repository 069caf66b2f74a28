/*
 * Root of the province → city → district tree, holding a province name and its CityModel list,
 * each of which in turn holds its districts.
 */
package com.sylero.logistics.user.bean;

import com.sylero.logistics.user.base.BaseBean;
import java.util.List;

/**
 * 省
 */
public class ProvinceModel extends BaseBean {

    private static final long serialVersionUID = 1L;
    private String name;
    private List<CityModel> cityList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored list itself rather than a copy, and it is null until setCityList runs.
     */
    public List<CityModel> getCityList() {
        return cityList;
    }

    public void setCityList(List<CityModel> cityList) {
        this.cityList = cityList;
    }
}
