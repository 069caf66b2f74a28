/*
 * Serializable order record: identity and status, goods and vehicle requirements, phone numbers, a
 * list of OrderAddressDto addresses, up to four goods picture URLs, delay information, service
 * provider and driver references, a set of date and time strings and a nested TruckAppraisalDto.
 * It holds no logic; every method is a getter or setter over one field, and two different setters
 * write intentShippingDate.
 */
package com.sylero.logistics.user.bean;

import com.sylero.logistics.user.base.BaseBean;

import java.util.List;

/**
 * 订单
 */
public class Order extends BaseBean {

	private static final long serialVersionUID = 1L;

	/**
	 * id and userId are strings, while logisticsId and truckId below are primitive ints and
	 * driverId is a boxed Integer.
	 */
	private String id; // 订单ID
	private String orderNo; // 订单号
	/**
	 * A primitive int, so an order whose status was never set reads as 0.
	 */
	private int status; // 订单状态
	/**
	 * Held as a String rather than a boolean; no parsing happens in this class.
	 */
	private String isDeleted;// 订单是否删除
	private String userId; // 用户ID
	private String intentSpId; // 意向物流ID
	private int goodsType; // 货物类型
	private String shippingPhoneNumber; // 发货电话号码
	private String consigneePhoneNumber;// 收货电话号码

	/**
	 * Boxed Float, so a missing weight or volume stays null instead of becoming 0.
	 */
	private Float estimateWeight; // 重量
	private Float estimateVolume; // 体积

	/**
	 * These three, like goodsType and intentSpType, are int codes that read as 0 when not set.
	 */
	private int vehicleLengthType; // 车厢长度
	private int vehicleWeightType; // 车厢载重
	private int vehicleType; // 车辆类型
	private int intentSpType;
	// 保险
	private Float insurance; // 保险金额
	/**
	 * Whole-number distance that reads as 0 when unset.
	 */
	private int destinationDistance;
	private String remark;
	/**
	 * Holds whatever list is set, which may be null; getAddressArr returns it without copying.
	 */
	private List<OrderAddressDto> addressArr; // 订单地址

	/**
	 * A separate field from intentShippingDate below; every date and time value in this class is
	 * kept as an unparsed string.
	 */
	private String shippingDate;
	// 货物图片
	private String goodsPictureUrl1;
	/**
	 * Four fixed picture slots rather than a list; any slot that was not set stays null.
	 */
	private String goodsPictureUrl2;
	private String goodsPictureUrl3;
	private String goodsPictureUrl4;
	/**
	 * Stored independently of shippingPhoneNumber above.
	 */
	private String deliverPhoneNumber;// 发货人电话
	// 延期信息
	private int delayFlag; // 是否延期
	/**
	 * Kept beside the int delayFlag; no check in this class ties the two together.
	 */
	private String delayDescription;// 延期描述
	private String mapId; // 地图id

	/**
	 * spType, logisticsId and truckId are primitives, so absent values read as 0.
	 */
	private int spType;
	private int logisticsId;
	private int truckId;
	private String spName;
	private String intentShippingDate;// 意向发货日期

	private String arriveTime;// 到达时间
	private String confirmReceiptTime;// 货物的确认时间
	private String createTime; // 订单创建时间
	private String cancelDate;// 订单取消时间
	/**
	 * The coordinate is one string; no parsing or splitting happens in this class.
	 */
	private String transferCoordinate;// 中转地坐标
	/**
	 * Boxed, so unlike logisticsId and truckId it can be null when no driver is set.
	 */
	private Integer driverId;// 司机ID
	private String intentArriveDatetime;

	private String spLogoUrl;

	/**
	 * Nested bean held by reference: the setter stores the given object and the getter hands back
	 * that same object.
	 */
	private TruckAppraisalDto truckAppraisal;

	public String getShippingDate() {
		return shippingDate;
	}

	public void setShippingDate(String shippingDate) {
		this.shippingDate = shippingDate;
	}

	public String getDeliverPhoneNumber() {
		return deliverPhoneNumber;
	}

	public void setDeliverPhoneNumber(String deliverPhoneNumber) {
		this.deliverPhoneNumber = deliverPhoneNumber;
	}

	public String getMapId() {
		return mapId;
	}

	public void setMapId(String mapId) {
		this.mapId = mapId;
	}

	/**
	 * Returns null when no driver is set, and unboxing that into an int would throw
	 * NullPointerException.
	 */
	public Integer getDriverId() {
		return driverId;
	}

	public void setDriverId(Integer driverId) {
		this.driverId = driverId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getIntentSpType() {
		return intentSpType;
	}

	public void setIntentSpType(int intentSpType) {
		this.intentSpType = intentSpType;
	}

	public String getIntentSpId() {
		return intentSpId;
	}

	public void setIntentSpId(String intentSpId) {
		this.intentSpId = intentSpId;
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

	public int getGoodsType() {
		return goodsType;
	}

	public void setGoodsType(int goodsType) {
		this.goodsType = goodsType;
	}

	/**
	 * Returns null rather than 0 when no weight was set.
	 */
	public Float getEstimateWeight() {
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

	public int getVehicleLengthType() {
		return vehicleLengthType;
	}

	public void setVehicleLengthType(int vehicleLengthType) {
		this.vehicleLengthType = vehicleLengthType;
	}

	public int getVehicleWeightType() {
		return vehicleWeightType;
	}

	public void setVehicleWeightType(int vehicleWeightType) {
		this.vehicleWeightType = vehicleWeightType;
	}

	public int getVehicleType() {
		return vehicleType;
	}

	public void setVehicleType(int vehicleType) {
		this.vehicleType = vehicleType;
	}

	/**
	 * Boxed Float, so null means no insurance amount was set, which is distinct from 0.
	 */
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

	public String getGoodsPictureUrl1() {
		return goodsPictureUrl1;
	}

	public void setGoodsPictureUrl1(String goodsPictureUrl1) {
		this.goodsPictureUrl1 = goodsPictureUrl1;
	}

	public String getGoodsPictureUrl2() {
		return goodsPictureUrl2;
	}

	public void setGoodsPictureUrl2(String goodsPictureUrl2) {
		this.goodsPictureUrl2 = goodsPictureUrl2;
	}

	public String getGoodsPictureUrl3() {
		return goodsPictureUrl3;
	}

	public void setGoodsPictureUrl3(String goodsPictureUrl3) {
		this.goodsPictureUrl3 = goodsPictureUrl3;
	}

	public String getGoodsPictureUrl4() {
		return goodsPictureUrl4;
	}

	public void setGoodsPictureUrl4(String goodsPictureUrl4) {
		this.goodsPictureUrl4 = goodsPictureUrl4;
	}

	public int getSpType() {
		return spType;
	}

	public void setSpType(int spType) {
		this.spType = spType;
	}

	public int getLogisticsId() {
		return logisticsId;
	}

	public void setLogisticsId(int logisticsId) {
		this.logisticsId = logisticsId;
	}

	public int getTruckId() {
		return truckId;
	}

	public void setTruckId(int truckId) {
		this.truckId = truckId;
	}

	public String getSpName() {
		return spName;
	}

	public void setSpName(String spName) {
		this.spName = spName;
	}

	public String getIntentArriveDatetime() {
		return intentArriveDatetime;
	}

	public void setIntentArriveDatetime(String intentArriveDatetime) {
		this.intentArriveDatetime = intentArriveDatetime;
	}

	/**
	 * Returns 0 when no delay flag was set.
	 */
	public int getDelayFlag() {
		return delayFlag;
	}

	public void setDelayFlag(int delayFlag) {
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

	/**
	 * Writes intentShippingDate, the same field as setIntentShippingDate further down, so either
	 * name gives the same result.
	 */
	public void setIntentShippingString(String intentShippingDate) {
		this.intentShippingDate = intentShippingDate;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getArriveTime() {
		return arriveTime;
	}

	public void setArriveTime(String arriveTime) {
		this.arriveTime = arriveTime;
	}

	public String getConfirmReceiptTime() {
		return confirmReceiptTime;
	}

	public void setConfirmReceiptTime(String confirmReceiptTime) {
		this.confirmReceiptTime = confirmReceiptTime;
	}

	public String getCancelDate() {
		return cancelDate;
	}

	public void setCancelDate(String cancelDate) {
		this.cancelDate = cancelDate;
	}

	public List<OrderAddressDto> getAddressArr() {
		return addressArr;
	}

	public void setAddressArr(List<OrderAddressDto> addressArr) {
		this.addressArr = addressArr;
	}

	public String getIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(String isDeleted) {
		this.isDeleted = isDeleted;
	}

	public int getDestinationDistance() {
		return destinationDistance;
	}

	public void setDestinationDistance(int destinationDistance) {
		this.destinationDistance = destinationDistance;
	}

	public String getSpLogoUrl() {
		return spLogoUrl;
	}

	public void setSpLogoUrl(String spLogoUrl) {
		this.spLogoUrl = spLogoUrl;
	}

	public TruckAppraisalDto getTruckAppraisal() {
		return truckAppraisal;
	}

	public void setTruckAppraisal(TruckAppraisalDto truckAppraisal) {
		this.truckAppraisal = truckAppraisal;
	}

	/**
	 * Same effect as setIntentShippingString, and its name matches getIntentShippingDate.
	 */
	public void setIntentShippingDate(String intentShippingDate) {
		this.intentShippingDate = intentShippingDate;
	}

}
