/*
 * Serializable bean holding the URL of one order image, with a getter and a setter.
 */
package com.sylero.logistics.user.bean;

import com.sylero.logistics.user.base.BaseBean;

/**
 * 订单图片
 */
public class LogisticsImage extends BaseBean {

    private static final long serialVersionUID = 1L;
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
