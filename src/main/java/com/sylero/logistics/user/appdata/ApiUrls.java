/*
 * Builds every server endpoint URL by appending a fixed path to a server root, which is read from
 * the system property logistics.server on each call, with a built-in default when the property is
 * unset. Nothing is cached, so setting the property at runtime changes all later URLs at once.
 * Most methods return a bare endpoint, while the agreement and insurance pages take or expect
 * extra parts.
 */
package com.sylero.logistics.user.appdata;

/**
 * 服务器接口地址。
 * 所有地址都由系统属性 logistics.server（服务器根地址）拼出，每次调用时读取。
 */
public class ApiUrls {

	/**
	 * 服务器根地址，如 http://127.0.0.1:8080
	 */
	private static String getServerUrl() {
		// The default is used only when the property is absent; a property that is set but empty
		// gives an empty root, so URLs shrink to bare paths such as /banners.
		return System.getProperty("logistics.server", "http://127.0.0.1:8080");
	}

	/**
	 * 协议、关于等页面，type：1 用户协议，5 关于我们
	 */
	public static String agreementPageUrl(int type) {
		// The type is appended as is, with no encoding, so type 5 gives
		// <root>/page/agreement?type=5.
		return getServerUrl() + "/page/agreement?type=" + type;
	}

	/**
	 * 保险详情页，调用方再拼接 /id/时间戳/token
	 */
	public static String getInsuranceDetailUrl() {
		// The result has no trailing slash, so callers append /id/timestamp/token themselves,
		// starting with a slash.
		return getServerUrl() + "/page/insurance";
	}

	/**
	 * This method lacks the get prefix the others use, but it builds its URL the same way.
	 */
	public static String truckDetailLocationUrl() {
		return getServerUrl() + "/truckDetailLocation";
	}

	/**
	 * Each getter from here on appends one fixed path segment to the root and adds no query
	 * string.
	 */
	public static String getAcceptQuoteUrl() {
		return getServerUrl() + "/acceptQuote";
	}

	public static String getBannersUrl() {
		return getServerUrl() + "/banners";
	}

	public static String getCancelOrderUrl() {
		return getServerUrl() + "/cancelOrder";
	}

	public static String getCommonAddressListUrl() {
		return getServerUrl() + "/commonAddressList";
	}

	public static String getDeleteCommonAddressUrl() {
		return getServerUrl() + "/deleteCommonAddress";
	}

	public static String getInsuranceListUrl() {
		return getServerUrl() + "/insuranceList";
	}

	public static String getLoginByCodeUrl() {
		return getServerUrl() + "/loginByCode";
	}

	public static String getLoginWithCidUrl() {
		return getServerUrl() + "/loginWithCid";
	}

	public static String getLogisticsAppraisalsUrl() {
		return getServerUrl() + "/logisticsAppraisals";
	}

	public static String getLogisticsDetailUrl() {
		return getServerUrl() + "/logisticsDetail";
	}

	public static String getLogisticsListUrl() {
		return getServerUrl() + "/logisticsList";
	}

	public static String getLogoutUrl() {
		return getServerUrl() + "/logout";
	}

	public static String getOrderDetailUrl() {
		return getServerUrl() + "/orderDetail";
	}

	public static String getOrderLogisticsUrl() {
		return getServerUrl() + "/orderLogistics";
	}

	public static String getOrderQuotesUrl() {
		return getServerUrl() + "/orderQuotes";
	}

	public static String getOrderRatingUrl() {
		return getServerUrl() + "/orderRating";
	}

	public static String getOrderRealCoordinatesUrl() {
		return getServerUrl() + "/orderRealCoordinates";
	}

	public static String getPublishOrderUrl() {
		return getServerUrl() + "/publishOrder";
	}

	public static String getQueryLogisticsUrl() {
		return getServerUrl() + "/queryLogistics";
	}

	public static String getQueryTrucksUrl() {
		return getServerUrl() + "/queryTrucks";
	}

	public static String getSaveCommonAddressUrl() {
		return getServerUrl() + "/saveCommonAddress";
	}

	public static String getSendVerifyCodeUrl() {
		return getServerUrl() + "/sendVerifyCode";
	}

	public static String getStringListUrl() {
		return getServerUrl() + "/stringList";
	}

	public static String getTruckAppraisalsUrl() {
		return getServerUrl() + "/truckAppraisals";
	}

	public static String getTruckDetailUrl() {
		return getServerUrl() + "/truckDetail";
	}

	public static String getTrucksByLogisticsUrl() {
		return getServerUrl() + "/trucksByLogistics";
	}

	public static String getUpdateCommonAddressUrl() {
		return getServerUrl() + "/updateCommonAddress";
	}

	public static String getUpdateOrderAddressUrl() {
		return getServerUrl() + "/updateOrderAddress";
	}

	public static String getUpdateOrderStatusUrl() {
		return getServerUrl() + "/updateOrderStatus";
	}

	public static String getUpdateUserProfileUrl() {
		return getServerUrl() + "/updateUserProfile";
	}

	public static String getUserOrdersUrl() {
		return getServerUrl() + "/userOrders";
	}

	public static String getWarehousesUrl() {
		return getServerUrl() + "/warehouses";
	}
}
