/*
 * Logged-in user profile of the kind kept in AppConstants.currentUser, holding ID, phone number,
 * nickname, avatar URL, company name and company address.
 */
package com.sylero.logistics.user.bean;

import com.sylero.logistics.user.base.BaseBean;

/**
 * 登录用户资料
 */
public class User extends BaseBean {

    private static final long serialVersionUID = 1L;
    /**
     * The ID is boxed, so it can be null before it is set.
     */
    private Integer id; // 用户ID
    private String phoneNumber; // 手机号
    private String nickName; // 昵称
    private String logoUrl; // 头像
    private String companyName; // 公司名
    private String companyAddress; // 公司地址

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getNickName() {
        return nickName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    /**
     * Only the ID and the avatar have setters, so code outside this class can't change the other
     * fields.
     */
    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }
}
