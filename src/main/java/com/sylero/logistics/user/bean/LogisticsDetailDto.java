/*
 * Detail record for a logistics company that adds an introduction, four picture URLs, service
 * areas and appraisals to the fields it inherits. The class adds no setters of its own.
 */
package com.sylero.logistics.user.bean;

import java.util.List;

/**
 * 物流公司详情
 */
public class LogisticsDetailDto extends LogisticsBriefDto {

    private static final long serialVersionUID = 1L;
    private String introduction; // 简介
    private String pictureUrl1;
    private String pictureUrl2;
    private String pictureUrl3;
    private String pictureUrl4;
    /**
     * Each Integer is an index into AppConstants.regions, so 2 selects regions[2], the third
     * entry.
     */
    private List<Integer> serviceAreas; // 服务区域，AppConstants.regions下标
    /**
     * Appraisals use the same TruckAppraisalDto type as truck appraisals.
     */
    private List<TruckAppraisalDto> appraisalList; // 评价

    public String getIntroduction() {
        return introduction;
    }

    public String getPictureUrl1() {
        return pictureUrl1;
    }

    public String getPictureUrl2() {
        return pictureUrl2;
    }

    public String getPictureUrl3() {
        return pictureUrl3;
    }

    public String getPictureUrl4() {
        return pictureUrl4;
    }

    public List<Integer> getServiceAreas() {
        return serviceAreas;
    }

    public List<TruckAppraisalDto> getAppraisalList() {
        return appraisalList;
    }
}
