package com.sylero.logistics.user.bean;

import com.sylero.logistics.user.base.BaseBean;

/**
 * 承运商dto
 *
 */
public class OrderLogisticsDto extends BaseBean {

	/**
	 * Fixed stream version for serialization; keep it in step with any field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String orderNo;
	/**
	 * spType and status are primitive ints, so a missing value reads as 0, unlike the Integer
	 * spType in OrderDto.
	 */
	private int spType;
	private String spName;
	private int status;
	private String licensePlate;
	private String truckOwnerNickName;
	private String truckInsurance;
	private String truckOwnerLogoUrl;
	private String logisticsLogoUrl;
	private String truckOwnerVerificationFlag;
	private String truckVerificationFlag;
	private String mapId;
	/**
	 * Coordinates are stored as raw strings; their format is not checked here.
	 */
	private String coordinate;
	private String startPointCoordinate;
	private String destinationCoordinate;

	/**
	 * city, province and area hold display names in the sample form shown, not codes.
	 */
	private String city; // 城市：如:'北京'
	/**
	 * currentCity is kept apart from city, so the two can differ.
	 */
	private String currentCity;
	private String province; // 省份：如：'北京'
	private String area; // 行政区：如：'朝阳'

	/**
	 * @return the orderNo
	 */
	public String getOrderNo() {
		return orderNo;
	}

	/**
	 * @param orderNo
	 *            the orderNo to set
	 */
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	/**
	 * @return the spType
	 */
	public int getSpType() {
		return spType;
	}

	/**
	 * @param spType
	 *            the spType to set
	 */
	public void setSpType(int spType) {
		this.spType = spType;
	}

	/**
	 * @return the spName
	 */
	public String getSpName() {
		return spName;
	}

	/**
	 * @param spName
	 *            the spName to set
	 */
	public void setSpName(String spName) {
		this.spName = spName;
	}

	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * @return the licensePlate
	 */
	public String getlicensePlate() {
		// The lowercase l after get gives the bean property the name licensePlate; renaming the
		// accessor changes how reflection-based mappers match it.
		return licensePlate;
	}

	/**
	 * @param licensePlate
	 *            the licensePlate to set
	 */
	public void setlicensePlate(String licensePlate) {
		// Must stay paired with getlicensePlate, or bean tools will treat the property as
		// read-only or write-only.
		this.licensePlate = licensePlate;
	}

	/**
	 * @return the truckOwnerNickName
	 */
	public String getTruckOwnerNickName() {
		return truckOwnerNickName;
	}

	/**
	 * @param truckOwnerNickName
	 *            the truckOwnerNickName to set
	 */
	public void setTruckOwnerNickName(String truckOwnerNickName) {
		this.truckOwnerNickName = truckOwnerNickName;
	}

	/**
	 * @return the truckInsurance
	 */
	public String getTruckInsurance() {
		return truckInsurance;
	}

	/**
	 * @param truckInsurance
	 *            the truckInsurance to set
	 */
	public void setTruckInsurance(String truckInsurance) {
		this.truckInsurance = truckInsurance;
	}

	/**
	 * @return the truckOwnerLogoUrl
	 */
	public String getTruckOwnerLogoUrl() {
		return truckOwnerLogoUrl;
	}

	/**
	 * @param truckOwnerLogoUrl
	 *            the truckOwnerLogoUrl to set
	 */
	public void setTruckOwnerLogoUrl(String truckOwnerLogoUrl) {
		this.truckOwnerLogoUrl = truckOwnerLogoUrl;
	}

	/**
	 * @return the logisticsLogoUrl
	 */
	public String getLogisticsLogoUrl() {
		return logisticsLogoUrl;
	}

	/**
	 * @param logisticsLogoUrl
	 *            the logisticsLogoUrl to set
	 */
	public void setLogisticsLogoUrl(String logisticsLogoUrl) {
		this.logisticsLogoUrl = logisticsLogoUrl;
	}

	/**
	 * @return the truckOwnerVerificationFlag
	 */
	public String getTruckOwnerVerificationFlag() {
		return truckOwnerVerificationFlag;
	}

	/**
	 * @param truckOwnerVerificationFlag
	 *            the truckOwnerVerificationFlag to set
	 */
	public void setTruckOwnerVerificationFlag(String truckOwnerVerificationFlag) {
		this.truckOwnerVerificationFlag = truckOwnerVerificationFlag;
	}

	/**
	 * @return the truckVerificationFlag
	 */
	public String getTruckVerificationFlag() {
		return truckVerificationFlag;
	}

	/**
	 * @param truckVerificationFlag
	 *            the truckVerificationFlag to set
	 */
	public void setTruckVerificationFlag(String truckVerificationFlag) {
		this.truckVerificationFlag = truckVerificationFlag;
	}

	public String getMapId() {
		return mapId;
	}

	public void setMapId(String mapId) {
		this.mapId = mapId;
	}

	public String getCoordinate() {
		return coordinate;
	}

	public void setCoordinate(String coordinate) {
		this.coordinate = coordinate;
	}

	public String getStartPointCoordinate() {
		return startPointCoordinate;
	}

	public void setStartPointCoordinate(String startPointCoordinate) {
		this.startPointCoordinate = startPointCoordinate;
	}

	public String getDestinationCoordinate() {
		return destinationCoordinate;
	}

	public void setDestinationCoordinate(String destinationCoordinate) {
		this.destinationCoordinate = destinationCoordinate;
	}

	/**
	 * @return the currentCity
	 */
	public String getCurrentCity() {
		return currentCity;
	}

	/**
	 * @param currentCity
	 *            the currentCity to set
	 */
	public void setCurrentCity(String currentCity) {
		this.currentCity = currentCity;
	}

	/**
	 * @return city
	 */
	public String getCity() {
		return city;
	}

	/**
	 * @param city
	 *            the city 城市 to set
	 */
	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * @return 获取省份
	 */
	public String getProvince() {
		return province;
	}

	/**
	 * @param province
	 *            要设置的 province
	 */
	public void setProvince(String province) {
		this.province = province;
	}

	/**
	 * @return 获取行政区
	 */
	public String getArea() {
		return area;
	}

	/**
	 * @param area
	 *            要设置的 area
	 */
	public void setArea(String area) {
		this.area = area;
	}

}
