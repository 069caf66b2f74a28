package com.sylero.logistics.user.bean;

import com.sylero.logistics.user.base.BaseBean;

/**
 * 车辆简要信息dto
 *
 */
public class TruckBriefDto extends BaseBean {

	/**
	 * Fixed stream version for serialization; keep it in step with any field changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Fields are protected so subclasses can read them directly, which bypasses the setters.
	 */
	protected Integer truckId;
	protected String licensePlate; // 车牌号
	protected int status;
	protected String pictureUrl;
	protected int vehicleType;
	protected int vehicleLengthType;
	protected int vehicleWeightType;
	protected String insurance;
	/**
	 * An int here but a String in Truck; converting between the two needs parsing.
	 */
	protected int orderCount;
	protected String contactPhoneNumber;
	/**
	 * complexRanking is a whole-number int while rank is a float; the two are stored separately
	 * and neither is derived from the other here.
	 */
	protected int complexRanking;
	protected String coordinate;

	protected String truckOwnerVerificationFlag;

	protected String truckVerificationFlag;

	/**
	 * Private unlike most fields, so subclasses must use its accessors.
	 */
	private String companyPhoneNumber;

	protected float rank;

	/**
	 * belongType and logisticsId are private as well and reachable only through their accessors.
	 */
	private int belongType;
	private Integer logisticsId;

	/**
	 * @return the truckId
	 */
	public Integer getTruckId() {
		return truckId;
	}

	/**
	 * @param truckId
	 *            the truckId to set
	 */
	public void setTruckId(Integer truckId) {
		this.truckId = truckId;
	}

	/**
	 * @return the licensePlate
	 */
	public String getlicensePlate() {
		// The lowercase l after get still maps to the property licensePlate; keep it paired with
		// setlicensePlate.
		return licensePlate;
	}

	/**
	 * @param licensePlate
	 *            the licensePlate to set
	 */
	public void setlicensePlate(String licensePlate) {
		this.licensePlate = licensePlate;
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
	 * @return the pictureUrl
	 */
	public String getPictureUrl() {
		return pictureUrl;
	}

	/**
	 * @param pictureUrl
	 *            the pictureUrl to set
	 */
	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	/**
	 * @return the vehicleType
	 */
	public int getVehicleType() {
		return vehicleType;
	}

	/**
	 * @param vehicleType
	 *            the vehicleType to set
	 */
	public void setVehicleType(int vehicleType) {
		this.vehicleType = vehicleType;
	}

	/**
	 * @return the vehicleLengthType
	 */
	public int getVehicleLengthType() {
		return vehicleLengthType;
	}

	/**
	 * @param vehicleLengthType
	 *            the vehicleLengthType to set
	 */
	public void setVehicleLengthType(int vehicleLengthType) {
		this.vehicleLengthType = vehicleLengthType;
	}

	/**
	 * @return the vehicleWeightType
	 */
	public int getVehicleWeightType() {
		return vehicleWeightType;
	}

	/**
	 * @param vehicleWeightType
	 *            the vehicleWeightType to set
	 */
	public void setVehicleWeightType(int vehicleWeightType) {
		this.vehicleWeightType = vehicleWeightType;
	}

	/**
	 * @return the insurance
	 */
	public String getInsurance() {
		return insurance;
	}

	/**
	 * @param insurance
	 *            the insurance to set
	 */
	public void setInsurance(String insurance) {
		this.insurance = insurance;
	}

	/**
	 * @return the orderCount
	 */
	public int getOrderCount() {
		return orderCount;
	}

	/**
	 * @param orderCount
	 *            the orderCount to set
	 */
	public void setOrderCount(int orderCount) {
		this.orderCount = orderCount;
	}

	/**
	 * @return the contactPhoneNumber
	 */
	public String getContactPhoneNumber() {
		return contactPhoneNumber;
	}

	/**
	 * @param contactPhoneNumber
	 *            the contactPhoneNumber to set
	 */
	public void setContactPhoneNumber(String contactPhoneNumber) {
		this.contactPhoneNumber = contactPhoneNumber;
	}

	/**
	 * @return the complexRanking
	 */
	public int getComplexRanking() {
		return complexRanking;
	}

	/**
	 * @param complexRanking
	 *            the complexRanking to set
	 */
	public void setComplexRanking(int complexRanking) {
		this.complexRanking = complexRanking;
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

	/**
	 * @return the rank
	 */
	public float getRank() {
		return rank;
	}

	/**
	 * @param rank
	 *            the rank to set
	 */
	public void setRank(float rank) {
		this.rank = rank;
	}

	public String getCoordinate() {
		return coordinate;
	}

	public void setCoordinate(String coordinate) {
		this.coordinate = coordinate;
	}

	public String getCompanyPhoneNumber() {
		return companyPhoneNumber;
	}

	public void setCompanyPhoneNumber(String companyPhoneNumber) {
		this.companyPhoneNumber = companyPhoneNumber;
	}

	public int getBelongType() {
		return belongType;
	}

	public void setBelongType(int belongType) {
		this.belongType = belongType;
	}

	/**
	 * @return the logisticsId
	 */
	public Integer getLogisticsId() {
		return logisticsId;
	}

	/**
	 * @param logisticsId
	 *            the logisticsId to set
	 */
	public void setLogisticsId(Integer logisticsId) {
		this.logisticsId = logisticsId;
	}

}
