package com.sylero.logistics.user.bean;

import com.sylero.logistics.user.base.BaseBean;

import java.math.BigDecimal;

/**
 * 车辆位置信息
 *
 */
public class TruckLocationDto extends BaseBean {

	/**
	 * Fixed stream version for serialization; keep it in step with any field changes.
	 */
	private static final long serialVersionUID = 1L;

	// 车的位置信息

	private int type;// 类型(自有承运商或社会承运商)

	/**
	 * Holds a company name, not a person's name.
	 */
	private String ownerName;// 公司名

	private String contactPhoneNumber;// 联系电话

	/**
	 * The length and weight fields are type codes held as ints, not measured values.
	 */
	private int vehicleLengthType;// 车长

	private int vehicleWeightType;// 载重量

	private String logoUrl; // logo的URL

	private int belongType;

	/**
	 * BigDecimal keeps the insurance amount exact, unlike the Float used in OrderDto.
	 */
	private BigDecimal insurance;

	private int vehicleType;

	public int getBelongType() {
		return belongType;
	}

	public void setBelongType(int belongType) {
		this.belongType = belongType;
	}

	/**
	 * The BigDecimal is returned as stored; BigDecimal is immutable, so sharing it is harmless.
	 */
	public BigDecimal getInsurance() {
		return insurance;
	}

	public void setInsurance(BigDecimal insurance) {
		this.insurance = insurance;
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @return the ownerName
	 */
	public String getOwnerName() {
		return ownerName;
	}

	/**
	 * @param ownerName
	 *            the ownerName to set
	 */
	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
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
	 * @return the logoUrl
	 */
	public String getLogoUrl() {
		return logoUrl;
	}

	/**
	 * @param logoUrl
	 *            the logoUrl to set
	 */
	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public int getVehicleType() {
		return vehicleType;
	}

	public void setVehicleType(int vehicleType) {
		this.vehicleType = vehicleType;
	}

}
