/*
 * Cloud-map data record that exposes only its data ID, read through get_id.
 */
package com.sylero.logistics.user.bean;

import com.sylero.logistics.user.base.BaseBean;

/**
 * 云图数据
 */
public class MapBean extends BaseBean {

    private static final long serialVersionUID = 1L;
    private String _id; // 数据ID

    public String get_id() {
        return _id;
    }
}
