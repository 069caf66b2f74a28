/*
 * A picked place holding a name, province, city, district, coordinate string and snippet. getPCD
 * joins the three region parts into one display string.
 */
package com.sylero.logistics.user.bean;

import com.sylero.logistics.user.base.BaseBean;

/**
 * 地点
 */
public class PoiBean extends BaseBean {

    private static final long serialVersionUID = 1L;
    private String name;
    private String province;
    private String city;
    private String district;
    private String addLonLat; // 经度,纬度
    private String snippet;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAddLonLat() {
        return addLonLat;
    }

    public void setAddLonLat(String addLonLat) {
        this.addLonLat = addLonLat;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    /**
     * 省市区，以空格分隔，全部为空时返回""
     */
    public String getPCD() {
        // The loop builds the result from the region parts in a fixed order: province, then city,
        // then district.
        StringBuilder pcd = new StringBuilder();
        for (String part : new String[] { province, city, district }) {
            if (part != null && part.length() > 0) {
                // Null or empty parts are skipped, and a space goes in only between kept parts, so
                // ("Zhejiang", null, "Xihu") gives "Zhejiang Xihu" with no leading, trailing or
                // double space.
                pcd.append(pcd.length() > 0 ? " " : "").append(part);
            }
        }
        return pcd.toString();
    }
}
