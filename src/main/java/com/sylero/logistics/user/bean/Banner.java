/*
 * Serializable bean for one home-page carousel banner, holding an ID, a title, an image URL, a
 * link URL and a link type.
 */
package com.sylero.logistics.user.bean;

import com.sylero.logistics.user.base.BaseBean;

/**
 * 首页轮播图
 */
public class Banner extends BaseBean {

    private static final long serialVersionUID = 1L;
    private Long id;
    private String name; // 标题
    private String pictureUrl; // 图片地址
    private String linkUrl; // 链接地址
    private String type; // 链接类型

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    /**
     * The picture and link URLs have getters but no setters, so code outside this class can read
     * them but can't assign them.
     */
    public String getLinkUrl() {
        return linkUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
