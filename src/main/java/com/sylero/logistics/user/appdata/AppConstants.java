package com.sylero.logistics.user.appdata;

import com.amap.api.location.AMapLocation;
import com.sylero.logistics.user.bean.MessageBean;
import com.sylero.logistics.user.bean.OrderDto;
import com.sylero.logistics.user.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局数据与常量。
 */
public class AppConstants {

	/** 当前登录用户，未登录时为null */
	public static User currentUser;

	/** 正在发布的订单 */
	public static OrderDto currentOrder;

	/** 已发布、等待接单的订单 */
	public static OrderDto pendingOrder;

	/** 当前位置 */
	public static AMapLocation currentLocation;

	/** 最近一次定位结果 */
	public static AMapLocation lastAMapLocation;

	/** 个推 clientid */
	public static String clientId;

	/** 个推 PUSH_APPID */
	public static String pushAppId;

	/** 个推 PUSH_APPSECRET */
	public static String pushAppSecret;

	/** 个推 PUSH_APPKEY */
	public static String pushAppKey;

	/** 有新消息 */
	public static boolean hasNewMessage;

	/** 未读消息数 */
	public static int unreadCount;

	/** 报价消息(type 0) */
	public static List<MessageBean> messages = new ArrayList<MessageBean>();

	/** 延迟消息(type 1) */
	public static List<MessageBean> delayMessages = new ArrayList<MessageBean>();

	/** 到达消息(type 2) */
	public static List<MessageBean> arrivalMessages = new ArrayList<MessageBean>();

	/** 报价消息通知 */
	public static List<MessageBean> quoteMessages = new ArrayList<MessageBean>();

	/** 系统消息通知 */
	public static List<MessageBean> systemMessages = new ArrayList<MessageBean>();

	/** 车型，下标 = 代码 + 1，代码 -1 为不限 */
	public static String[] vehicleTypes = { "不限", "平板", "高栏", "厢式", "冷藏", "危险品", "自卸" };

	/** 车长，下标 = 代码 + 1 */
	public static String[] vehicleLengths = { "不限", "4.2米", "5.2米", "6.8米", "7.6米", "9.6米", "13米", "17.5米" };

	/** 载重，下标 = 代码 + 1 */
	public static String[] vehicleWeights = { "不限", "2吨", "5吨", "10吨", "20吨", "30吨" };

	/** 货物类型 */
	public static String[] cargoTypes = { "普通货物", "设备", "建材", "食品", "日用品", "农产品", "化工品", "其他" };

	/** 地址类型，代码为下标 + 1 */
	public static String[] companyTypes = { "仓储", "厂房", "公司", "其他" };

	/** 订单状态 */
	public static String[] orderStatuses = { "待报价", "已报价", "待发车", "已发车", "运输中", "已到达", "已完成", "已取消" };

	/** 仓库类型 */
	public static String[] warehouseTypes = { "普通仓库", "冷藏仓库", "恒温仓库", "危险品仓库" };

	/** 服务区域 */
	public static String[] regions = { "华北", "东北", "华东", "华中", "华南", "西南", "西北" };
}
