/*
 * Generic cloud-map search response that keeps only the status code and the datas payload of type
 * T.
 */
package com.sylero.logistics.user.bean;

import com.sylero.logistics.user.base.BaseBean;

/**
 * 云图检索结果 {status,info,count,datas}
 */
public class MapResponseDto<T> extends BaseBean {

    private static final long serialVersionUID = 1L;
    private int status; // 1：成功
    private T datas;

    public int getStatus() {
        return status;
    }

    public T getDatas() {
        return datas;
    }
}
