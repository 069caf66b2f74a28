/*
 * Leaf of the province → city → district tree, holding a district name and its zipcode.
 */
package com.sylero.logistics.user.bean;

import com.sylero.logistics.user.base.BaseBean;

/**
 * 区
 */
public class DistrictModel extends BaseBean {

    private static final long serialVersionUID = 1L;
    private String name;
    private String zipcode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The zipcode is a String, so leading zeros are kept and no numeric range applies.
     */
    public String getZipcode() { return zipcode; }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }
}
