package com.sylero.logistics.user.bean;

import com.sylero.logistics.user.base.BaseBean;

import java.util.List;

/**
 * 车辆dto
 *
 */
public class Truck extends BaseBean {

	/**
	 * Fixed stream version for serialization; keep it in step with any field changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * id and logisticsId are Integer and can be null; the type codes below are int and default to
	 * 0 when absent.
	 */
	private Integer id;
	private String licensePlate;
	private int vehicleType;
	private int vehicleLengthType;
	private int vehicleWeightType;
	private int status;
	/**
	 * The field name is spelled verificatoinFlag, and so are its accessors; mappers keyed on the
	 * property name must use this spelling.
	 */
	private String verificatoinFlag;
	private String insurance;
	private String pictureUrl;
	/**
	 * orderCount is a String here but an int in TruckBriefDto, so moving the value between them
	 * needs parsing.
	 */
	private String orderCount;
	private int belongType;
	private String licensePictureUrl;
	private String registerCity;
	private String createTime;
	private String isDeleted;
	/**
	 * The owner is held by reference, so changes made through getTruckOwner are seen by every
	 * holder of this Truck.
	 */
	private TruckOwner truckOwner;
	/**
	 * The list is stored and returned without copying.
	 */
	private List<TruckAppraisalDto> appraisalList;
	private String coordinate;
	private String logisticsName;
	/**
	 * A float rank defaults to 0 when no appraisal value was set.
	 */
	private float rank;
	private Integer logisticsId;

	/**
	 * @return the id
	 */
	public Integer getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * @return the licensePlate
	 */
	public String getlicensePlate() {
		// The lowercase l after get still maps to the property licensePlate; keep getter and
		// setter names matched.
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
	 * @return the truckOwner
	 */
	public TruckOwner getTruckOwner() {
		return truckOwner;
	}

	/**
	 * @param truckOwner
	 *            the truckOwner to set
	 */
	public void setTruckOwner(TruckOwner truckOwner) {
		this.truckOwner = truckOwner;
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
	 * @return the verificatoinFlag
	 */
	public String getVerificatoinFlag() {
		return verificatoinFlag;
	}

	/**
	 * @param verificatoinFlag
	 *            the verificatoinFlag to set
	 */
	public void setVerificatoinFlag(String verificatoinFlag) {
		this.verificatoinFlag = verificatoinFlag;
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
	 * @return the orderCount
	 */
	public String getOrderCount() {
		return orderCount;
	}

	/**
	 * @param orderCount
	 *            the orderCount to set
	 */
	public void setOrderCount(String orderCount) {
		this.orderCount = orderCount;
	}

	/**
	 * @return the belongType
	 */
	public int getBelongType() {
		return belongType;
	}

	/**
	 * @param belongType
	 *            the belongType to set
	 */
	public void setBelongType(int belongType) {
		this.belongType = belongType;
	}

	/**
	 * @return the licensePictureUrl
	 */
	public String getLicensePictureUrl() {
		return licensePictureUrl;
	}

	/**
	 * @param licensePictureUrl
	 *            the licensePictureUrl to set
	 */
	public void setLicensePictureUrl(String licensePictureUrl) {
		this.licensePictureUrl = licensePictureUrl;
	}

	/**
	 * @return the registerCity
	 */
	public String getRegisterCity() {
		return registerCity;
	}

	/**
	 * @param registerCity
	 *            the registerCity to set
	 */
	public void setRegisterCity(String registerCity) {
		this.registerCity = registerCity;
	}

	/**
	 * @return the createTime
	 */
	public String getCreateTime() {
		return createTime;
	}

	/**
	 * @param createTime
	 *            the createTime to set
	 */
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * @return the isDeleted
	 */
	public String getIsDeleted() {
		return isDeleted;
	}

	/**
	 * @param isDeleted
	 *            the isDeleted to set
	 */
	public void setIsDeleted(String isDeleted) {
		this.isDeleted = isDeleted;
	}

	/**
	 * @return the appraisalList
	 */
	public List<TruckAppraisalDto> getAppraisalList() {
		return appraisalList;
	}

	/**
	 * @param appraisalList
	 *            the appraisalList to set
	 */
	public void setAppraisalList(List<TruckAppraisalDto> appraisalList) {
		this.appraisalList = appraisalList;
	}

	/**
	 * @return the coordinate
	 */
	public String getCoordinate() {
		return coordinate;
	}

	/**
	 * @param coordinate
	 *            the coordinate to set
	 */
	public void setCoordinate(String coordinate) {
		this.coordinate = coordinate;
	}

	/**
	 * @return the logisticsName
	 */
	public String getLogisticsName() {
		return logisticsName;
	}

	/**
	 * @param logisticsName
	 *            the logisticsName to set
	 */
	public void setLogisticsName(String logisticsName) {
		this.logisticsName = logisticsName;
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
