/*
 * Holds one order's data as a mutable bean: ids, status, two phone numbers, goods and vehicle
 * requirements, an intent-prefixed and an unprefixed set of type, logistics and truck ids, date
 * strings, an address list, four picture paths, a token and a time stamp. It has no logic. Each
 * getter returns its field as is, and each setter overwrites it without checks, so callers must
 * validate and convert values themselves.
 */
package com.sylero.logistics.user.bean;

import com.google.gson.annotations.Expose;
import com.sylero.logistics.user.base.BaseBean;

import java.util.List;

/**
 * 订单dto
 *
 */
public class OrderDto extends BaseBean {

	/**
	 * If BaseBean makes this class Serializable, this fixed id means adding or removing fields
	 * does not change the stream id. Older streams then still deserialize, and fields they lack
	 * keep their defaults.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Wrapper types let an unset value stay null rather than 0, so callers can tell "not given"
	 * from zero.
	 */
	private Integer id;

	private Integer userId;

	private String orderNo;

	private Integer status;

	private Integer intentSpType;

	private Integer intentLogisticsId;

	private Integer intentTruckId;

	private String shippingPhoneNumber;

	private String consigneePhoneNumber;

	private Integer goodsType;

	/**
	 * A Float holds about seven significant digits. For example, 12345.678f is stored as
	 * 12345.677734375.
	 */
	private Float estimateWeight;

	private Float estimateVolume;

	private Integer vehicleLengthType;

	private Integer vehicleWeightType;

	private Integer vehicleType;

	private Float insurance;

	private String remark;

	private Integer spType;

	/**
	 * Nothing in this class links the unprefixed ids to their intent-prefixed twins or copies one
	 * into the other.
	 */
	private Integer logisticsId;

	private Integer truckId;

	/**
	 * Date and time values are kept as raw strings, and no format is parsed or enforced here.
	 */
	private String intentArriveDatetime;

	private String delayFlag;

	private String delayDescription;

	private String transferCoordinate;

	private String intentShippingDate;

	/**
	 * The list is stored and returned by reference, so edits made through either side are visible
	 * to the other.
	 */
	private List<OrderAddressDto> addressArr;

	@Expose
	private String picturePath1;
	@Expose
	private String picturePath2;
	@Expose
	private String picturePath3;
	@Expose
	private String picturePath4;

	/**
	 * Kept as plain strings with no checking or derivation in this class.
	 */
	private String token;
	private String timeStamp;
	
	/**
	 * Unlike the other numeric fields this is a primitive int, so an unset distance reads as 0 and
	 * cannot be told apart from a real zero.
	 */
	private int destinationDistance;
	
	/**
	 * This public no-argument constructor lets reflective mappers build an empty instance. Every
	 * reference field then starts null and destinationDistance starts at 0.
	 */
	public OrderDto(){
		
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getIntentSpType() {
		return intentSpType;
	}

	public void setIntentSpType(Integer intentSpType) {
		this.intentSpType = intentSpType;
	}

	public Integer getIntentLogisticsId() {
		return intentLogisticsId;
	}

	public void setIntentLogisticsId(Integer intentLogisticsId) {
		this.intentLogisticsId = intentLogisticsId;
	}

	public Integer getIntentTruckId() {
		return intentTruckId;
	}

	public void setIntentTruckId(Integer intentTruckId) {
		this.intentTruckId = intentTruckId;
	}

	public String getShippingPhoneNumber() {
		return shippingPhoneNumber;
	}

	public void setShippingPhoneNumber(String shippingPhoneNumber) {
		this.shippingPhoneNumber = shippingPhoneNumber;
	}

	public String getConsigneePhoneNumber() {
		return consigneePhoneNumber;
	}

	public void setConsigneePhoneNumber(String consigneePhoneNumber) {
		this.consigneePhoneNumber = consigneePhoneNumber;
	}

	public Integer getGoodsType() {
		return goodsType;
	}

	public void setGoodsType(Integer goodsType) {
		this.goodsType = goodsType;
	}

	public Float getEstimateWeight() {
		// Returns null when unset, so assigning the result to a primitive float auto-unboxes it
		// and throws NullPointerException.
		return estimateWeight;
	}

	public void setEstimateWeight(Float estimateWeight) {
		this.estimateWeight = estimateWeight;
	}

	public Float getEstimateVolume() {
		return estimateVolume;
	}

	public void setEstimateVolume(Float estimateVolume) {
		this.estimateVolume = estimateVolume;
	}

	public Integer getVehicleLengthType() {
		return vehicleLengthType;
	}

	public void setVehicleLengthType(Integer vehicleLengthType) {
		this.vehicleLengthType = vehicleLengthType;
	}

	public Integer getVehicleWeightType() {
		return vehicleWeightType;
	}

	public void setVehicleWeightType(Integer vehicleWeightType) {
		this.vehicleWeightType = vehicleWeightType;
	}

	public Integer getVehicleType() {
		return vehicleType;
	}

	public void setVehicleType(Integer vehicleType) {
		this.vehicleType = vehicleType;
	}

	public Float getInsurance() {
		return insurance;
	}

	public void setInsurance(Float insurance) {
		this.insurance = insurance;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Integer getSpType() {
		return spType;
	}

	public void setSpType(Integer spType) {
		this.spType = spType;
	}

	public Integer getLogisticsId() {
		return logisticsId;
	}

	public void setLogisticsId(Integer logisticsId) {
		this.logisticsId = logisticsId;
	}

	public Integer getTruckId() {
		return truckId;
	}

	public void setTruckId(Integer truckId) {
		this.truckId = truckId;
	}

	public String getIntentArriveDatetime() {
		return intentArriveDatetime;
	}

	public void setIntentArriveDatetime(String intentArriveDatetime) {
		this.intentArriveDatetime = intentArriveDatetime;
	}

	public String getDelayFlag() {
		return delayFlag;
	}

	public void setDelayFlag(String delayFlag) {
		this.delayFlag = delayFlag;
	}

	public String getDelayDescription() {
		return delayDescription;
	}

	public void setDelayDescription(String delayDescription) {
		this.delayDescription = delayDescription;
	}

	public String getTransferCoordinate() {
		return transferCoordinate;
	}

	public void setTransferCoordinate(String transferCoordinate) {
		this.transferCoordinate = transferCoordinate;
	}

	public String getIntentShippingDate() {
		return intentShippingDate;
	}

	public void setIntentShippingDate(String intentShippingDate) {
		this.intentShippingDate = intentShippingDate;
	}

	/**
	 * @return the addressArr
	 */
	public List<OrderAddressDto> getAddressArr() {
		// Returns the stored list itself, or null if none was set, rather than a copy.
		return addressArr;
	}

	/**
	 * @param addressArr
	 *            the addressArr to set
	 */
	public void setAddressArr(List<OrderAddressDto> addressArr) {
		// Keeps the caller's list without copying it, and accepts null.
		this.addressArr = addressArr;
	}

	/**
	 * @return the picturePath1
	 */
	public String getPicturePath1() {
		return picturePath1;
	}

	/**
	 * @param picturePath1
	 *            the picturePath1 to set
	 */
	public void setPicturePath1(String picturePath1) {
		// The path is stored unchanged, with no check of its form or that it exists.
		this.picturePath1 = picturePath1;
	}

	/**
	 * @return the picturePath2
	 */
	public String getPicturePath2() {
		return picturePath2;
	}

	/**
	 * @param picturePath2
	 *            the picturePath2 to set
	 */
	public void setPicturePath2(String picturePath2) {
		this.picturePath2 = picturePath2;
	}

	/**
	 * @return the picturePath3
	 */
	public String getPicturePath3() {
		return picturePath3;
	}

	/**
	 * @param picturePath3
	 *            the picturePath3 to set
	 */
	public void setPicturePath3(String picturePath3) {
		this.picturePath3 = picturePath3;
	}

	/**
	 * @return the picturePath4
	 */
	public String getPicturePath4() {
		return picturePath4;
	}

	/**
	 * @param picturePath4
	 *            the picturePath4 to set
	 */
	public void setPicturePath4(String picturePath4) {
		this.picturePath4 = picturePath4;
	}

	/**
	 * @return the destinationDistance
	 */
	public int getDestinationDistance() {
		// Returns 0 when no distance has been set.
		return destinationDistance;
	}

	/**
	 * @param destinationDistance the destinationDistance to set
	 */
	public void setDestinationDistance(int destinationDistance) {
		// Any int is accepted, including negative values.
		this.destinationDistance = destinationDistance;
	}

}
