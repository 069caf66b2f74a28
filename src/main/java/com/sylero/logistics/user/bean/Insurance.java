/*
 * Serializable bean holding one insurance entry: a Long id, a name, picture and logo URLs, a brief
 * introduction, a landline split into area code and number, a contact phone and a content text.
 * Every instance field is private, has a plain getter and setter and starts as null.
 */
package com.sylero.logistics.user.bean;

import com.sylero.logistics.user.base.BaseBean;

public class Insurance extends BaseBean {
    private static final long serialVersionUID = 1L;
    /**
     * Boxed Long, so an entry that has no id keeps null rather than 0.
     */
    private Long id;
    private String name;
    private String pictureUrl;
    private String briefIntroduction;
    /**
     * The area code is held apart from landlineNumber; nothing in this class joins the two.
     */
    private String areaCode;
    private String landlineNumber;
    private String contactPhoneNumber;
    /**
     * Free text, held separately from the shorter briefIntroduction.
     */
    private String content;
    /**
     * Kept apart from pictureUrl; both are plain strings with no format check.
     */
    private String logoUrl;
    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getContactPhoneNumber() {
        return contactPhoneNumber;
    }

    public void setContactPhoneNumber(String contactPhoneNumber) {
        this.contactPhoneNumber = contactPhoneNumber;
    }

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

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getBriefIntroduction() {
        return briefIntroduction;
    }

    public void setBriefIntroduction(String briefIntroduction) {
        this.briefIntroduction = briefIntroduction;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getLandlineNumber() {
        return landlineNumber;
    }

    public void setLandlineNumber(String landlineNumber) {
        this.landlineNumber = landlineNumber;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
