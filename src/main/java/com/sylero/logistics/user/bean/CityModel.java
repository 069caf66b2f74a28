/*
 * One city in the province → city → district tree, holding its name and the list of its districts.
 */
package com.sylero.logistics.user.bean;

import com.sylero.logistics.user.base.BaseBean;
import java.util.List;

/**
 * 市
 */
public class CityModel extends BaseBean {

    private static final long serialVersionUID = 1L;
    private String name;
    private List<DistrictModel> districtList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored list itself rather than a copy, and it is null until setDistrictList
     * runs.
     */
    public List<DistrictModel> getDistrictList() {
        return districtList;
    }

    public void setDistrictList(List<DistrictModel> districtList) {
        this.districtList = districtList;
    }
}
