/*
 * Builds signed HTTP requests for the logistics user backend and sends them through the shared
 * VolleyHelper instance, with one static method per endpoint and no state of its own. Most methods
 * follow the same path. They take the URL from ApiUrls and read the clock once. They join that
 * timestamp, any identifying fields and a secret string with "|", pass the result through
 * FileNameUtils.encrypt, and put timestamp, token and the request fields into a string map. A Gson
 * TypeToken describes the expected reply, which is parsed and handed to the caller's listener.
 * uploadOrderWithImages and updateUserProfile send multipart bodies with files instead, and
 * getNearbyMapBeans builds a GET URL for the AMap cloud search from AppConstants.currentLocation.
 */
package com.sylero.logistics.user.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.dorvabex.lib.utils.FileNameUtils;
import com.dorvabex.lib.utils.StringUtils;
import com.dorvabex.lib.utils.TimeUtils;
import com.net.volley.Response;
import com.net.volley.toolbox.MultipartRequestParams;
import com.net.volley.toolbox.VolleyHelper;
import com.sylero.logistics.user.appdata.ApiUrls;
import com.sylero.logistics.user.appdata.AppConstants;
import com.sylero.logistics.user.bean.Banner;
import com.sylero.logistics.user.bean.BaseResponseDto;
import com.sylero.logistics.user.bean.CommonUsesAddress;
import com.sylero.logistics.user.bean.Insurance;
import com.sylero.logistics.user.bean.LogisticsBriefDto;
import com.sylero.logistics.user.bean.LogisticsDetailDto;
import com.sylero.logistics.user.bean.MapBean;
import com.sylero.logistics.user.bean.MapResponseDto;
import com.sylero.logistics.user.bean.Order;
import com.sylero.logistics.user.bean.OrderDto;
import com.sylero.logistics.user.bean.OrderLogisticsDto;
import com.sylero.logistics.user.bean.OrderRealCoordinate;
import com.sylero.logistics.user.bean.Quote;
import com.sylero.logistics.user.bean.Truck;
import com.sylero.logistics.user.bean.TruckAppraisalDto;
import com.sylero.logistics.user.bean.TruckBriefDto;
import com.sylero.logistics.user.bean.User;
import com.sylero.logistics.user.bean.WarehouseDto;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户相关接口。
 *
 */
public class UserApi {
		
	/**
	 * 发送验证码
	 * @param context
	 * @param phoneNum
	 * @param listener
	 */
	public static void sendVerifyCode(Context context,String phoneNum,Response.Listener<BaseResponseDto<String>> listener)
	{
		// Only the timestamp and the phone number go into the token here. For example, a clock
		// value of 1000 and number 123 give "1000|123|" followed by the secret string, and that
		// string is what gets encrypted.
		String url = ApiUrls.getSendVerifyCodeUrl();
		
		//初始化参数列表
		Map<String, String> params = new HashMap<String, String>();
		
		//获取当前时间戳
		long timeStamp = TimeUtils.getCurrentTime();
		//参数拼接 ，格式：timestamp|phoneNum|密钥
		String token = timeStamp+"|"+phoneNum+"|"+"YOUR_TOKEN_SECRET";
		//加密token
		token = FileNameUtils.encrypt(token);
		
		// The timestamp field carries the same value that was joined into the token, which is why
		// the clock is read only once above. Reading it again here could give a field that no
		// longer matches the token.
		params.put("timestamp", Long.toString(timeStamp));
		params.put("token", token);
		params.put("phoneNumber", phoneNum);

		
		// The anonymous TypeToken subclass keeps the generic argument at runtime. Without it,
		// erasure would leave Gson with a raw BaseResponseDto and it could not type the data as
		// String.
		Type typeToken = new TypeToken<BaseResponseDto<String>>(){}.getType();
		
		//发送请求
		VolleyHelper.getInstance(context).postForGson(url, params, typeToken, null, null, listener);
	}
	
	/**
	 * 使用验证码登陆
	 * @param context
	 * @param phoneNum
	 * @param smsCode
	 * @param listener
	 */
	public static void loginByCode(Context context,String phoneNum,String smsCode,Response.Listener<BaseResponseDto<User>> listener)
	{
		String url = ApiUrls.getLoginByCodeUrl();
		
		//初始化参数列表
		Map<String, String> params = new HashMap<String, String>();
		
		long timeStamp = TimeUtils.getCurrentTime();
		// The token adds AppConstants.clientId after the phone number. With timestamp 1000 and
		// number 123 the plain text is "1000|123|" followed by the client id, "|" and the secret
		// string.
		String token = timeStamp+"|"+phoneNum+"|"+AppConstants.clientId+"|"+"YOUR_TOKEN_SECRET";
		
		
		token = FileNameUtils.encrypt(token);
		
		params.put("timestamp", Long.toString(timeStamp));
		params.put("token", token);
		params.put("phoneNumber", phoneNum);
		// The SMS code is sent as a field but is not part of the token, so only timestamp, phone
		// number and client id are covered.
		params.put("code", smsCode);
		// The cid field and the token both read AppConstants.clientId, so the id that is sent is
		// the same value that was joined into the token.
		params.put("cid", AppConstants.clientId);
		params.put("osType", "1");
		
		Type typeToken = new TypeToken<BaseResponseDto<User>>(){}.getType();
		
		
		// The fourth and fifth arguments of postForGson are both null here. The listener receives
		// the reply parsed as BaseResponseDto<User>.
		VolleyHelper.getInstance(context).postForGson(url, params, typeToken, null, null, listener);
	}
	
	/**
	 * 登出当前帐号
	 * @param context
	 * @param userId
	 * @param listener
	 */
	public static void logoutUser(Context context,String userId,Response.Listener<BaseResponseDto<String>> listener)
	{
		String url = ApiUrls.getLogoutUrl();
		
		long timeStamp = TimeUtils.getCurrentTime();
		
		// String concatenation turns a null userId into the text "null" inside the token rather
		// than throwing, and the same holds for every id joined this way in this class.
		String token = timeStamp+"|"+userId+"|"+"YOUR_TOKEN_SECRET";
		token = FileNameUtils.encrypt(token);
		
		Map<String, String> params = new HashMap<String, String>();
		
		// timeStamp+"" gives the same decimal text as the Long.toString used in the login methods,
		// so both forms match the value inside the token.
		params.put("timestamp", timeStamp+"");
		params.put("token", token);
		params.put("userId", userId);
		
		Type typeToken = new TypeToken<BaseResponseDto<String>>(){}.getType();
		
		VolleyHelper.getInstance(context).postForGson(url, params, typeToken, null, null, listener);
		
	}
	
	/**
	 * 使用cid登陆接口
	 * @param context
	 * @param cid
	 * @param listener
	 */
	public static void loginWithCid(Context context,String phoneNumber,String cid,Response.Listener<BaseResponseDto<User>> listener)
	{
		String url = ApiUrls.getLoginWithCidUrl();
		
		//初始化参数列表
		Map<String, String> params = new HashMap<String, String>();
		
		long timeStamp = TimeUtils.getCurrentTime();
		// The token is built from AppConstants.clientId, while the cid field below carries the cid
		// argument. The signed id and the sent id agree only when the caller passes that same
		// client id.
		String token = timeStamp+"|"+phoneNumber+"|"+AppConstants.clientId+"|"+"YOUR_TOKEN_SECRET";
		
		token = FileNameUtils.encrypt(token);
		
		params.put("timestamp", Long.toString(timeStamp));
		params.put("token", token);
		params.put("phoneNumber", phoneNumber);
		// Here the caller's cid is sent, not AppConstants.clientId as in loginByCode.
		params.put("cid", cid);
		params.put("osType", "1");
		
		Type typeToken = new TypeToken<BaseResponseDto<User>>(){}.getType();
		
		
		VolleyHelper.getInstance(context).postForGson(url, params, typeToken, null, null, listener);
	}
	
	
	/**
	 * 获取普通的字符串集合。
	 * @param context
	 * @param listener
	 */
	public static void fetchStringList(Context context,Response.Listener<BaseResponseDto<List<String>>> listener)
	{
		String url = ApiUrls.getStringListUrl();
		//初始化参数列表
		Map<String, String> params = new HashMap<String, String>();
		
		long timestamp = TimeUtils.getCurrentTime();
				
		// With no id to cover, the token is just the timestamp and the secret, so clock value 1000
		// gives "1000|" followed by the secret string. getInsuranceList, the route and province
		// queries, getBanners and getWarehouses use the same two-part form.
		String token = timestamp+"|"+"YOUR_TOKEN_SECRET";
		
		token = FileNameUtils.encrypt(token);
		
		params.put("timestamp", Long.toString(timestamp));
		params.put("token", token);
		
		Type typeToken = new TypeToken<BaseResponseDto<List<String>>>(){}.getType();
		
		// The reply is typed as a list of plain strings inside BaseResponseDto, as the TypeToken
		// above declares.
		VolleyHelper.getInstance(context).postForGson(url, params, typeToken, null, null, listener);
		
	}
	
	/**
	 * 发布一个普通订单(带证件照)
	 * @param context
	 * @param orderDto
	 * @param imgPath1
	 * @param imgPath2
	 * @param imgPath3
	 * @param imgPath4
	 * @param listener
	 */
	public static void uploadOrderWithImages(Context context,OrderDto orderDto,String imgPath1,String imgPath2,String imgPath3,String imgPath4,Response.Listener<BaseResponseDto<Map<String, String>>> listener)
	{
		String url = ApiUrls.getPublishOrderUrl();
		
		// The multipart form is used because files are attached. Unlike the form-encoded methods,
		// no timestamp or token field is added to this request.
		MultipartRequestParams params = new MultipartRequestParams();
		
		//添加order
		String json = JsonUtils.toJson(orderDto, new TypeToken<OrderDto>(){}.getType());
		// The whole OrderDto travels as one JSON string in the "order" part, serialized with the
		// explicit OrderDto type.
		params.put("order",json);
				
		//是否图片全部为空
		boolean isTotalNull = StringUtils.isEmpty(imgPath1) && StringUtils.isEmpty(imgPath2) && StringUtils.isEmpty(imgPath3) && StringUtils.isEmpty(imgPath4);
		// The generated image is used only when all four paths are empty. Paths ("", "", "", "")
		// send one file under defeaultFile. Paths ("a.jpg", "", "", "") send only goodsPicture1,
		// and only if a.jpg passes the checks below.
		if(isTotalNull)
		{
			//创建一个图片
			File testImg = ImageFileUtils.createTestImage(context);
			// ImageFileUtils.createTestImage needs the context to produce the file, so this is the
			// one branch of the upload that uses the context before the request is sent.
			params.put("defeaultFile", testImg);
		}
		else
		{
			//添加图片
			if(StringUtils.isNotEmpty(imgPath1))
			{
				File file = new File(imgPath1);
				// A path that is missing, names a directory or cannot be read is skipped without
				// any report to the listener. If every non-empty path is skipped, the request
				// carries no file part, because the generated image is chosen only when all paths
				// are empty.
				if(file.exists() && file.isFile() && file.canRead())
				{
					// Each file keeps its own slot number, so skipping the second path leaves
					// goodsPicture1 and goodsPicture3 rather than shifting the later files down.
					params.put("goodsPicture1", file);
				}
			}
			
			if(StringUtils.isNotEmpty(imgPath2))
			{
				File file = new File(imgPath2);
				if(file.exists() && file.isFile() && file.canRead())
				{
					params.put("goodsPicture2", file);
				}
			}
			
			if(StringUtils.isNotEmpty(imgPath3))
			{
				File file = new File(imgPath3);
				if(file.exists() && file.isFile() && file.canRead())
				{
					params.put("goodsPicture3", file);
				}
			}
			
			if(StringUtils.isNotEmpty(imgPath4))
			{
				File file = new File(imgPath4);
				if(file.exists() && file.isFile() && file.canRead())
				{
					params.put("goodsPicture4", file);
				}
			}
			
		}
		
		
		Type typeToken = new TypeToken<BaseResponseDto<Map<String, String>>>(){}.getType();
		
		// This is VolleyHelper's multipart entry point. It takes the same type, listener and
		// trailing null arguments as postForGson, and the reply data is parsed as a map of
		// strings.
		VolleyHelper.getInstance(context).postMultipartForGon(url, params, typeToken, null, null, listener);

		
	}
	
	
	/**
	 * 获取卡车的详情
	 * @param context
	 * @param truckId
	 * @param listener
	 */
	public static void getTruckDetail(Context context,String truckId,Response.Listener<BaseResponseDto<Truck>> listener)
	{
		String url = ApiUrls.getTruckDetailUrl();
		
		//时间戳
		long timeStamp = TimeUtils.getCurrentTime();
		//生成token
		String token_value = timeStamp+"|"+truckId+"|"+"YOUR_TOKEN_SECRET";
		// The token covers the timestamp and the truck id, for example "1000|7|" followed by the
		// secret string for truck 7.
		String token = FileNameUtils.encrypt(token_value);
		
		
		//添加参数列表
		Map<String, String> params = new HashMap<String, String>();
		
		
		params.put("timestamp", timeStamp+"");
		params.put("token", token);
		params.put("truckId", truckId);
		
		
		Type typeToken = new TypeToken<BaseResponseDto<Truck>>(){}.getType();
		
		// Here the context is passed as the fifth argument, as in the detail, list and query calls
		// below. The login, logout, update, delete, cancel and rating calls, fetchStringList and
		// getBanners pass null there.
		VolleyHelper.getInstance(context).postForGson(url, params, typeToken, null, context, listener);
		
	}
	
	
	/**
	 * 	订单详情接口
	 * @param context
	 * @param orderId
	 * @param listener
	 */
	public static void getOrderDetail(Context context,String orderId,Response.Listener<BaseResponseDto<Order>> listener)
	{
		String url = ApiUrls.getOrderDetailUrl();
		
		long timeStamp = TimeUtils.getCurrentTime();
		//下面参数依次为:timestamp,orderId
		String token = timeStamp+"|"+orderId+"|"+"YOUR_TOKEN_SECRET";
		
		//生成token
		token = FileNameUtils.encrypt(token);
		
		//添加参数列表
		Map<String, String> params = new HashMap<String, String>();
		params.put("timestamp", timeStamp+"");
		params.put("token", token);
		params.put("orderId", orderId);
		
		Type typeToken = new TypeToken<BaseResponseDto<Order>>(){}.getType();
		
		VolleyHelper.getInstance(context).postForGson(url, params, typeToken, null, context, listener);
	}
	
	
	/**
	 * 更新订单状态
	 * @param context
	 * @param orderId
	 * @param status
	 * @param listener
	 */
	public static void updateOrderStatus(Context context,String orderId,String status,Response.Listener<BaseResponseDto<String>> listener)
	{
		String url = ApiUrls.getUpdateOrderStatusUrl();
		long timeStamp = TimeUtils.getCurrentTime();
		
		// Only orderId is covered by the token. The status value is sent as a field but is not
		// part of what gets encrypted.
		String token_value = timeStamp+"|"+orderId+"|"+"YOUR_TOKEN_SECRET";
		String token = FileNameUtils.encrypt(token_value);
		
		//初始化参数列表
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("timestamp", timeStamp+"");
		params.put("token", token);
		// orderId+"" sends the text "null" when orderId is null, which matches what the
		// concatenation in the token produces for the same input.
		params.put("orderId", orderId+"");
		params.put("status", status);
		
		Type typeToken = new TypeToken<BaseResponseDto<String>>(){}.getType();
		
		VolleyHelper.getInstance(context).postForGson(url, params, typeToken, null, null, listener);
		
	}
	
	/**
	 * 获取所有保险列表
	 * @param context
	 * @param page
	 * @param listener
	 */
	public static void getInsuranceList(Context context,String page ,Response.Listener<BaseResponseDto<List<Insurance>>> listener)
	{
		String url = ApiUrls.getInsuranceListUrl();
		
		long timeStamp = TimeUtils.getCurrentTime();
		
		String token_value = timeStamp+"|"+"YOUR_TOKEN_SECRET";
		String token = FileNameUtils.encrypt(token_value);
		
		//初始化参数列表
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("timestamp", timeStamp+"");
		params.put("token", token);
		// The page number is passed through as the caller's string and is not part of the token.
		params.put("page", page);
		
		
		Type typeToken = new TypeToken<BaseResponseDto<List<Insurance>>>(){}.getType();
		
		VolleyHelper.getInstance(context).postForGson(url, params, typeToken, null, context, listener);
		
	}
	
	
	/**
	 * 保存常用地址
	 * @param context
	 * @param userId
	 * @param listener 
	 */
	public static void saveCommonAddress(Context context ,String userId,CommonUsesAddress commonUsesAddress,Response.Listener<BaseResponseDto<String>> listener)
	{
		String url = ApiUrls.getSaveCommonAddressUrl();
		
		long timeStamp = TimeUtils.getCurrentTime();
		
		// The token covers the user id only, and none of the address fields are included in it.
		String token_value = timeStamp+"|"+userId+"|"+"YOUR_TOKEN_SECRET";
		
		String token = FileNameUtils.encrypt(token_value);
		
		//初始化参数列表
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("timestamp", timeStamp+"");
		params.put("token", token);
		params.put("userId", userId);
		
		//添加其他数据
		params.put("province", commonUsesAddress.getProvince());
		params.put("city", commonUsesAddress.getCity());
		params.put("area", commonUsesAddress.getArea());
		params.put("address", commonUsesAddress.getAddress());
		params.put("coordinate", commonUsesAddress.getCoordinate());
		// Here businessType is read from getType(), while updateCommonAddress reads
		// getBusinessType() on the same class.
		params.put("businessType", commonUsesAddress.getType());
		
		Type typeToken = new TypeToken<BaseResponseDto<String>>(){}.getType();
		
		VolleyHelper.getInstance(context).postForGson(url, params, typeToken, null, null, listener);
		
	}
	
	/**
	 * 删除常用地址
	 * @param context
	 * @param addressId
	 * @param listener
	 */
	public static void deleteCommonAddress(Context context,String addressId,Response.Listener<BaseResponseDto<String>> listener)
	{
		String url = ApiUrls.getDeleteCommonAddressUrl();
		long timeStamp = TimeUtils.getCurrentTime();
		
		// The token covers the timestamp and the address id being deleted.
		String token_value = timeStamp+"|"+addressId+"|"+"YOUR_TOKEN_SECRET";
		String token = FileNameUtils.encrypt(token_value);
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("timestamp", timeStamp+"");
		params.put("token", token);
		params.put("addressId", addressId);
		
		Type typeToken = new TypeToken<BaseResponseDto<String>>(){}.getType();
		
		VolleyHelper.getInstance(context).postForGson(url, params, typeToken, null, null, listener);
		
	}
	
	/**
	 * 修改常用地址
	 * @param context
	 * @param address
	 * @param listener
	 */
	public static void updateCommonAddress(Context context,CommonUsesAddress address,Response.Listener<BaseResponseDto<String>> listener)
	{
		String url = ApiUrls.getUpdateCommonAddressUrl();
		long timeStamp = TimeUtils.getCurrentTime();
		
		// address.getId() goes into both the token and the addressId field, so address must be
		// non-null and its id set before the call.
		String token_value = timeStamp+"|"+address.getId()+"|"+"YOUR_TOKEN_SECRET";
		String token = FileNameUtils.encrypt(token_value);
		
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("timestamp", timeStamp+"");
		params.put("token", token);
		params.put("addressId", address.getId());
		params.put("province", address.getProvince());
		params.put("city", address.getCity());
		params.put("area", address.getArea());
		params.put("address", address.getAddress());
		params.put("coordinate", address.getCoordinate());
		// This method reads the business type from getBusinessType(), unlike saveCommonAddress.
		params.put("businessType", address.getBusinessType());
		
		Type typeToken = new TypeToken<BaseResponseDto<String>>(){}.getType();
		
		VolleyHelper.getInstance(context).postForGson(url, params, typeToken, null, null, listener);
		
	}
	
	/**
	 * 获取常用地址
	 * @param context
	 * @param listener
	 */
	public static void getCommonAddressList(Context context,String userId,String businessType,Response.Listener<BaseResponseDto<List<CommonUsesAddress>>> listener)
	{
		String url = ApiUrls.getCommonAddressListUrl();
		
		long timeStamp = TimeUtils.getCurrentTime();
		
		// Only userId is covered by the token. businessType is sent as a separate field but is not
		// part of it.
		String token_value = timeStamp+"|"+userId+"|"+"YOUR_TOKEN_SECRET";
		String token = FileNameUtils.encrypt(token_value);
		
		
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("timestamp", timeStamp+"");
		params.put("token", token);
		params.put("userId", userId);
		params.put("businessType", businessType);//业务类型
		
		Type typeToken = new TypeToken<BaseResponseDto<List<CommonUsesAddress>>>(){}.getType();
		
		VolleyHelper.getInstance(context).postForGson(url, params, typeToken, null, context, listener);
		
		
	}
	
	/**
	 * 获取物流列表
	 * @param context
	 * @param userId
	 * @param listener
	 */
	public static void getLogisticsList(Context context,String userId,Response.Listener<BaseResponseDto<List<LogisticsBriefDto>>> listener)
	{
		String url = ApiUrls.getLogisticsListUrl();
		
		long timeStamp = TimeUtils.getCurrentTime();
		// The token covers the user id, and userId is added as a field after the timestamp and
		// token.
		String token_value = timeStamp+"|"+userId+"|"+"YOUR_TOKEN_SECRET";
		String token = FileNameUtils.encrypt(token_value);
		
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("timestamp", timeStamp+"");
		params.put("token", token);
		
		//添加userId
		params.put("userId", userId);
		
		Type typeToken = new TypeToken<BaseResponseDto<List<LogisticsBriefDto>>>(){}.getType();
		
		VolleyHelper.getInstance(context).postForGson(url, params, typeToken, null, context, listener);
		
	}
	
	/**
	 * 获取地图参数
	 * @param context
	 * @param currentPage 当前页，指示为第几页的数据
	 * @param dataLimit 每页数据数量
	 * @param typeID 筛选类型
	 * @param listener
	 */
	public static void getNearbyMapBeans(Context context,int currentPage,int dataLimit,int typeID,Response.Listener<MapResponseDto<List<MapBean>>> listener)
	{
		//拼接url
		String url = buildNearbyUrl(currentPage, dataLimit, typeID);
		
		// This reply uses MapResponseDto instead of BaseResponseDto, because the data comes from
		// the map search service rather than the backend.
		Type typeToken = new TypeToken<MapResponseDto<List<MapBean>>>(){}.getType();
		
		// The request is a GET with no parameter map, since every argument is already inside the
		// URL. When no location is known, buildNearbyUrl returns an empty string and that empty
		// URL is what gets passed here.
		VolleyHelper.getInstance(context).getForGson(url, null, typeToken, null, context, listener);
	}
	
	/**
	 * 生成获取附近地点的url，当前位置未知时返回空字符串
	 * @return
	 */
	private static String buildNearbyUrl(int currentPage,int dataLimit,int typeId)
	{
		// The builder stays empty unless a location is present, which gives the empty-string
		// result described above.
		StringBuilder urlBuilder = new StringBuilder();
		
		// AppConstants.currentLocation is shared state read at call time. Its longitude and
		// latitude are taken only after this null check.
		if(AppConstants.currentLocation != null)
		{
			//范围设定为15公里
			String tableId = "YOUR_TABLE_ID";
			// The host comes from the amap.cloud.host system property and falls back to
			// yuntuapi.amap.com when the property is not set.
			urlBuilder.append("http://" + System.getProperty("amap.cloud.host", "yuntuapi.amap.com") + "/datasearch/around?");
			// tableid selects the cloud table to search.
			urlBuilder.append("tableid=").append(tableId);
			//参数
			urlBuilder.append("&keywords=&center=")
					.append(AppConstants.currentLocation.getLongitude())
					.append(",")
					.append(AppConstants.currentLocation.getLatitude())
					.append("&radius=").append(15000);
			//每页显示的内容数量
			urlBuilder.append("&limit="+dataLimit+"&page=");
			//所需查询的页码
			urlBuilder.append(currentPage);

            // With location longitude 116.4 and latitude 39.9, dataLimit 20, currentPage 2 and
            // typeId 3, the query so far reads
            // "center=116.4,39.9&radius=15000&limit=20&page=2&filter=type:3". Longitude comes
            // before latitude in the center value.
            urlBuilder.append("&filter=type:"+typeId);
            /**
             * 添加筛选
             */
			urlBuilder.append("&key=");
			//key
			urlBuilder.append("YOUR_AMAP_KEY");
		}									
		
		// The result is either the full search URL with the key appended last, or an empty string
		// when no location is set.
		return urlBuilder.toString();
	}
	
	/**
	 * 根据目的地获取卡车。该接口已过期。
	 * @param context
	 * @param toCity
	 * @param listener
	 */
	@Deprecated
	public static void queryTrucksToCity(Context context,
			String toCity, 
			String status,
			String mapIdList, 
			String vehicleType, 
			String vehicleLengthType, 
			String vehicleWeightType,
			Response.Listener<BaseResponseDto<List<TruckBriefDto>>> listener)
	{
		// This deprecated query uses the same URL as queryTrucksByRoute. It signs only the
		// timestamp and sends mapIdList but no fromCity or page.
		String url = ApiUrls.getQueryTrucksUrl();
		
		long timeStamp = TimeUtils.getCurrentTime();
		
		// No request field goes into the token, so the destination and vehicle filters are sent
		// without being covered by it.
		String token_value = timeStamp+"|"+"YOUR_TOKEN_SECRET";
		String token = FileNameUtils.encrypt(token_value);
		
		
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("timestamp", timeStamp+"");
		params.put("token", token);
		
		// Every filter is put into the map as given, including null values, so the caller decides
		// which filters are left unset.
		params.put("toCity", toCity);
		params.put("status", status);
		params.put("mapIdList", mapIdList);
		params.put("vehicleType", vehicleType);
		params.put("vehicleLengthType", vehicleLengthType);
		params.put("vehicleWeightType", vehicleWeightType);
		
		Type typeToken = new TypeToken<BaseResponseDto<List<TruckBriefDto>>>(){}.getType();
		
		VolleyHelper.getInstance(context).postForGson(url, params, typeToken, null, context, listener);
		
	}
	
	
	/**
	 * 根据路线查询卡车信息
	 * @param context
	 * @param fromCity
	 * @param toCity
	 * @param status
	 * @param vehicleType
	 * @param vehicleLengthType
	 * @param vehicleWeightType
	 * @param page
	 * @param listener
	 */
	public static void queryTrucksByRoute(Context context,String fromCity,String toCity,String status,String vehicleType,String vehicleLengthType,String vehicleWeightType,String page,Response.Listener<BaseResponseDto<List<TruckBriefDto>>> listener)
	{
		//url
		String url = ApiUrls.getQueryTrucksUrl();
		
		// The timestamp is read once and shared by the token and the timestamp field.
		long timeStamp = TimeUtils.getCurrentTime();
		
		String token_value = timeStamp+"|"+"YOUR_TOKEN_SECRET";
		String token = FileNameUtils.encrypt(token_value);
		
		
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("timestamp", timeStamp+"");
		params.put("token", token);
		
		// fromCity and page are the fields that set this apart from queryTrucksToCity. mapIdList
		// is not sent by this method.
		params.put("fromCity", fromCity);
		params.put("toCity", toCity);
		params.put("status", status);
		params.put("vehicleType", vehicleType);
		params.put("vehicleLengthType", vehicleLengthType);
		params.put("vehicleWeightType", vehicleWeightType);
		// The page value is a caller-supplied string and goes out unchanged.
		params.put("page", page);
		
		Type typeToken = new TypeToken<BaseResponseDto<List<TruckBriefDto>>>(){}.getType();
		
		VolleyHelper.getInstance(context).postForGson(url, params, typeToken, null, context, listener);
	}
	
	
	/**
	 * 根据目的省份获取物流 
	 * @param context
	 * @param toProvince
	 * @param mapIdList
	 * @param vehicleType
	 * @param vehicleLengthType
	 * @param vehicleWeightType
	 * @param listener
	 */
	@Deprecated
	public static void queryLogisticsToProvince(Context context,
			String toProvince,
			String mapIdList,
			String vehicleType, 
			String vehicleLengthType, 
			String vehicleWeightType,
			Response.Listener<BaseResponseDto<List<LogisticsBriefDto>>> listener)
	{
		// This deprecated query shares its URL with queryLogisticsByRoute but sends mapIdList in
		// place of fromCity and page.
		String url = ApiUrls.getQueryLogisticsUrl();
		
		long timeStamp = TimeUtils.getCurrentTime();
		
		String token_value = timeStamp+"|"+"YOUR_TOKEN_SECRET";
		String token = FileNameUtils.encrypt(token_value);
		
		
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("timestamp", timeStamp+"");
		params.put("token", token);
		
		// As with the other route and province queries, the filters are sent but not covered by
		// the token.
		params.put("mapIdList", mapIdList);
		params.put("toProvince", toProvince);
		params.put("vehicleType", vehicleType);
		params.put("vehicleLengthType", vehicleLengthType);
		params.put("vehicleWeightType", vehicleWeightType);
		
		Type typeToken = new TypeToken<BaseResponseDto<List<LogisticsBriefDto>>>(){}.getType();
		
		VolleyHelper.getInstance(context).postForGson(url, params, typeToken, null, context, listener);
		
	}
	
	
	/**
	 * 根据路线获取物流
	 * @param context
	 * @param fromCity
	 * @param toProvince
	 * @param vehicleType
	 * @param vehicleLengthType
	 * @param vehicleWeightType
	 * @param page
	 * @param listener
	 */
	public static void queryLogisticsByRoute(Context context,String fromCity,String toProvince,String vehicleType,String vehicleLengthType,String vehicleWeightType,String page,Response.Listener<BaseResponseDto<List<LogisticsBriefDto>>> listener)
	{
		//url
		String url = ApiUrls.getQueryLogisticsUrl();
		
		// This method uses the same logistics query URL as the deprecated province lookup.
		long timeStamp = TimeUtils.getCurrentTime();
		
		String token_value = timeStamp+"|"+"YOUR_TOKEN_SECRET";
		String token = FileNameUtils.encrypt(token_value);
		
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("timestamp", timeStamp+"");
		params.put("token", token);
		
		// The start is given as a city and the destination as a province, matching the parameter
		// names of this method.
		params.put("fromCity", fromCity);
		params.put("toProvince", toProvince);
		params.put("vehicleType", vehicleType);
		params.put("vehicleLengthType", vehicleLengthType);
		params.put("vehicleWeightType", vehicleWeightType);
		params.put("page", page);
		
		Type typeToken = new TypeToken<BaseResponseDto<List<LogisticsBriefDto>>>(){}.getType();
		
		VolleyHelper.getInstance(context).postForGson(url, params, typeToken, null, context, listener);
	}
	
	
	/**
	 * 根据物流查询卡车
	 * @param context
	 * @param logisticsId
	 * @param vehicleType
	 * @param vehicleLengthType
	 * @param vehicleWeightType
	 * @param page
	 * @param listener
	 */
	public static void queryTrucksByLogistics(Context context, String logisticsId, String vehicleType, String vehicleLengthType, String vehicleWeightType, String page, Response.Listener<BaseResponseDto<List<TruckBriefDto>>> listener)
	{
		String url = ApiUrls.getTrucksByLogisticsUrl();
		
		long timestamp = TimeUtils.getCurrentTime();
		// Only logisticsId is joined into the token. The vehicle filters and the page are sent
		// unsigned.
		String token_value = timestamp+"|"+logisticsId+"|"+"YOUR_TOKEN_SECRET";
		String token = FileNameUtils.encrypt(token_value);
		
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("timestamp", timestamp+"");
		params.put("token", token);
		
		params.put("logisticsId", logisticsId);
		params.put("vehicleType", vehicleType);
		params.put("vehicleLengthType", vehicleLengthType);
		params.put("vehicleWeightType", vehicleWeightType);
		params.put("page", page);
		
		Type typeToken = new TypeToken<BaseResponseDto<List<TruckBriefDto>>>(){}.getType();
		
		VolleyHelper.getInstance(context).postForGson(url, params, typeToken, null, context, listener);
		
	}
	
	
	/**
	 * 获取物流详情
	 * @param context
	 * @param logisticsId
	 * @param listener
	 */
	public static void getLogisticsDetail(Context context,String logisticsId,Response.Listener<BaseResponseDto<LogisticsDetailDto>> listener)
	{
		String url = ApiUrls.getLogisticsDetailUrl();
		
		long timestamp = TimeUtils.getCurrentTime();
		// The token covers the logistics id, which is also sent as the logisticsId field.
		String token_value = timestamp+"|"+logisticsId+"|"+"YOUR_TOKEN_SECRET";
		String token = FileNameUtils.encrypt(token_value);
		
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("timestamp", timestamp+"");
		params.put("token", token);
		params.put("logisticsId", logisticsId);
		
		Type typeToken = new TypeToken<BaseResponseDto<LogisticsDetailDto>>(){}.getType();
		
		VolleyHelper.getInstance(context).postForGson(url, params, typeToken, null, context, listener);
		
	}
	
	
	/**
	 * 获取订单对应的物流
	 * @param context
	 * @param orderId
	 * @param listener
	 */
	public static void getOrderLogistics(Context context,String orderId,Response.Listener<BaseResponseDto<OrderLogisticsDto>> listener)
	{
		String url = ApiUrls.getOrderLogisticsUrl();
		
		long timestamp = TimeUtils.getCurrentTime();
		// The order id is used in both the token and the orderId field.
		String token_value = timestamp+"|"+orderId+"|"+"YOUR_TOKEN_SECRET";
		String token = FileNameUtils.encrypt(token_value);
		
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("timestamp", timestamp+"");
		params.put("token", token);
		params.put("orderId", orderId);
		
		Type typeToken = new TypeToken<BaseResponseDto<OrderLogisticsDto>>(){}.getType();
		
		VolleyHelper.getInstance(context).postForGson(url, params, typeToken, null, context, listener);
		
	}
	
	
	/**
	 * 获取横幅
	 * 
	 * @param context
	 * @param listener
	 */
	public static void getBanners(Context context,Response.Listener<BaseResponseDto<List<Banner>>> listener)
	{
		String url = ApiUrls.getBannersUrl();
		
		long timestamp = TimeUtils.getCurrentTime();
		
		// The token has no id part, only the timestamp and the secret string.
		String token_value = timestamp+"|"+"YOUR_TOKEN_SECRET";
		String token= FileNameUtils.encrypt(token_value);
		
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("timestamp", timestamp+"");
		params.put("token", token);
		
		Type typeToken = new TypeToken<BaseResponseDto<List<Banner>>>(){}.getType();
		
		// Unlike the other list calls, null is passed as the fifth argument here.
		VolleyHelper.getInstance(context).postForGson(url, params, typeToken, null, null, listener);
		
	}
	
	
	/**
	 * Requests one page of ratings for a logistics entry. The token covers the timestamp and
	 * logisticsId, the page is sent unsigned, and the reply is parsed as a list of
	 * TruckAppraisalDto.
	 */
	public static void getLogisticsAppraisals(Context context,String logisticsId,String page,Response.Listener<BaseResponseDto<List<TruckAppraisalDto>>> listener)
	{
		String url = ApiUrls.getLogisticsAppraisalsUrl();
		
		long timestamp = TimeUtils.getCurrentTime();
		
		// This has the same token form as getLogisticsDetail, so both are signed over the
		// logistics id.
		String token_value = timestamp+"|"+logisticsId+"|"+"YOUR_TOKEN_SECRET";
		String token = FileNameUtils.encrypt(token_value);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("timestamp", timestamp+"");
		params.put("token", token);
		
		params.put("logisticsId", logisticsId);
		params.put("page", page);
		
		Type typeToken = new TypeToken<BaseResponseDto<List<TruckAppraisalDto>>>(){}.getType();
		
		VolleyHelper.getInstance(context).postForGson(url, params, typeToken, null, context, listener);
		
		
	}
	
	/**
	 * Requests one page of ratings for a truck, with the same reply type as
	 * getLogisticsAppraisals. Only truckId is covered by the token, and the page is sent as given.
	 */
	public static void getTruckAppraisals(Context context,String truckId,String page ,Response.Listener<BaseResponseDto<List<TruckAppraisalDto>>> listener)
	{
		String url = ApiUrls.getTruckAppraisalsUrl();
		
		long timestamp = TimeUtils.getCurrentTime();
		
		// The truck id joined here is also sent in the truckId field below.
		String token_value = timestamp+"|"+truckId+"|"+"YOUR_TOKEN_SECRET";
		String token = FileNameUtils.encrypt(token_value);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("timestamp", timestamp+"");
		params.put("token", token);
		
		params.put("truckId", truckId);
		params.put("page", page);
		
		Type typeToken = new TypeToken<BaseResponseDto<List<TruckAppraisalDto>>>(){}.getType();
		
		VolleyHelper.getInstance(context).postForGson(url, params, typeToken, null, context, listener);
		
	}
	
	/**
	 * 修改用户资料
	 * @param context
	 * @param userId
	 * @param nickName 昵称
	 * @param companyName 公司名
	 * @param companyAddress 公司地址
	 * @param phoneModel 手机型号
	 * @param logoPath 图标
	 * @param listener
	 */
	public static void updateUserProfile(Context context ,String userId,String nickName,String companyName,String companyAddress,String phoneModel,File logoPath,boolean logoChanged,Response.Listener<BaseResponseDto<User>> listener)
	{
		// This multipart method, unlike uploadOrderWithImages, also adds timestamp and token parts
		// alongside the profile fields.
		String url = ApiUrls.getUpdateUserProfileUrl();
		
		
		
		long timestamp = TimeUtils.getCurrentTime();
		
		String token_value = timestamp+"|"+userId+"|"+"YOUR_TOKEN_SECRET";
		// The token covers the user id only. The profile text fields and the logo are not part of
		// it.
		String token = FileNameUtils.encrypt(token_value);
		
		MultipartRequestParams params = new MultipartRequestParams();
		
		params.put("timestamp", timestamp+"");
		params.put("token", token);
		
		params.put("nickName", nickName);
		params.put("userId", userId);
		params.put("companyName", companyName);
		params.put("companyAddress", companyAddress);
		params.put("phoneModel", phoneModel);
		
		//未修改图标时上传默认图片，否则上传新图标
		if(!logoChanged)
		{
			// When logoChanged is false, logoPath is ignored and a generated image is sent under
			// defaultLogo_xx instead.
			params.put("defaultLogo_xx", ImageFileUtils.createTestImage(context));
		}
		else
		{
			// When logoChanged is true, logoPath is sent as given under "logo", with none of the
			// existence or readability checks used for order images.
			params.put("logo", logoPath);
		}
		
		
		
		Type typeToken = new TypeToken<BaseResponseDto<User>>(){}.getType();
		
		// The reply is parsed as a User.
		VolleyHelper.getInstance(context).postMultipartForGon(url, params, typeToken, null, null, listener);
		
	}
	
	
	/**
	 * 接受报价
	 * @param context
	 * @param orderId
	 * @param quoteId 报价ID
	 * @param amount 接受报价金额
	 * @param listener
	 */
	public static void acceptQuote(Context context,String orderId,String quoteId,String amount,Response.Listener<BaseResponseDto<User>> listener)
	{
		String url = ApiUrls.getAcceptQuoteUrl();
		
		long timestamp = TimeUtils.getCurrentTime();
		
		// Both orderId and quoteId are joined into the token, for example "1000|5|9|" followed by
		// the secret string for order 5 and quote 9. The amount is not included.
		String token_value = timestamp+"|"+orderId+"|"+quoteId+"|"+"YOUR_TOKEN_SECRET";
		String token = FileNameUtils.encrypt(token_value);
		
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("timestamp", timestamp+"");
		params.put("token", token);
		
		params.put("orderId", orderId);
		params.put("quoteId", quoteId);
		// The amount goes out as the caller's string with no formatting or checking here.
		params.put("amount", amount);
		
		// The reply is typed as BaseResponseDto<User>, the same type used by the login calls.
		Type typeToken = new TypeToken<BaseResponseDto<User>>(){}.getType();
		
		VolleyHelper.getInstance(context).postForGson(url, params, typeToken, null, null, listener);
		
	}
	
	/**
	 * 获取订单的报价列表
	 * @param context
	 * @param orderId
	 * @param listener
	 */
	public static void getOrderQuotes(Context context,String orderId,Response.Listener<BaseResponseDto<List<Quote>>> listener)
	{
		String url = ApiUrls.getOrderQuotesUrl();
		long timestamp = TimeUtils.getCurrentTime();
		
		// The token covers the order id whose quotes are listed.
		String token_value = timestamp+"|"+orderId+"|"+"YOUR_TOKEN_SECRET";
		String token = FileNameUtils.encrypt(token_value);
		
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("timestamp", timestamp+"");
		params.put("token", token);
		params.put("orderId", orderId);
		
		Type typeToken = new TypeToken<BaseResponseDto<List<Quote>>>(){}.getType();
		
		VolleyHelper.getInstance(context).postForGson(url, params, typeToken, null, context, listener);
		
	}
	
	/**
	 * 根据地区获取仓库列表
	 * @param context
	 * @param mapIdList
	 * @param listener
	 */
	public static void getWarehouses(Context context,String mapIdList ,Response.Listener<BaseResponseDto<List<WarehouseDto>>> listener)
	{
		String url = ApiUrls.getWarehousesUrl();
		
		long timestamp = TimeUtils.getCurrentTime();
		
		// The token has no id part, so mapIdList is sent unsigned.
		String token_value = timestamp+"|"+"YOUR_TOKEN_SECRET";
		String token = FileNameUtils.encrypt(token_value);
		
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("timestamp", timestamp+"");
		params.put("token", token);
		// The map ids are passed as one string in whatever form the caller built.
		params.put("mapIdList", mapIdList);
		
		Type typeToken = new TypeToken<BaseResponseDto<List<WarehouseDto>>>(){}.getType();
		
		
		VolleyHelper.getInstance(context).postForGson(url, params, typeToken, null, context, listener);
		
	}
	
	
	/**
	 * 获取用户订单列表
	 * @param context
	 * @param userId 用户ID
	 * @param orderStatus 订单状态
	 * @param page 页码
	 * @param listener
	 */
	public static void getUserOrders(Context context,String userId,String orderStatus,String page,Response.Listener<BaseResponseDto<List<Order>>> listener)
	{
		String url = ApiUrls.getUserOrdersUrl();
		
		long timestamp = TimeUtils.getCurrentTime();
		
		// Only userId is covered by the token. The status and page are sent unsigned.
		String token_value = timestamp+"|"+userId+"|"+"YOUR_TOKEN_SECRET";
		String token = FileNameUtils.encrypt(token_value);
		
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("timestamp", timestamp+"");
		params.put("token", token);
		
		// The orderStatus argument is sent under the key "type", not "status".
		params.put("type", orderStatus);
		params.put("userId", userId);
		params.put("page", page);
		
		Type typeToken = new TypeToken<BaseResponseDto<List<Order>>>(){}.getType();
		
		VolleyHelper.getInstance(context).postForGson(url, params, typeToken, null, context, listener);
		
		
		
	}
	
	
	/**
	 * 订单评分接口 
	 * @param context
	 * @param userId 用户ID
	 * @param orderId 订单ID
	 * @param orderTruckId 卡车ID
	 * @param driverId 司机ID
	 * @param rank 分数
	 * @param comment 评论
	 * @param listener
	 */
	public static void submitOrderRating(Context context,String userId,String orderId,String orderTruckId,String driverId,String rank,String comment,Response.Listener<BaseResponseDto<String>> listener)
	{
		String url = ApiUrls.getOrderRatingUrl();
		
		long timestamp = TimeUtils.getCurrentTime();
		
		//时间戳|用户ID|卡车ID|订单ID|密钥
		String token_value = timestamp+"|"+userId+"|"+orderTruckId+"|"+orderId+"|"+"YOUR_TOKEN_SECRET";
		// The order in the token is user id, then truck id, then order id, for example
		// "1000|1|2|3|" followed by the secret string. driverId, rank and comment are not covered.
		String token = FileNameUtils.encrypt(token_value);
		
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("timestamp", timestamp+"");
		params.put("token", token);
		
		params.put("userId", userId);
		// orderTruckId is sent under the key "truckId".
		params.put("truckId", orderTruckId);
		params.put("orderId", orderId);
		params.put("rank", rank);
		params.put("comment", comment);
		params.put("driverId", driverId);//添加driverId
		
		Type typeToken = new TypeToken<BaseResponseDto<String>>(){}.getType();
		
		VolleyHelper.getInstance(context).postForGson(url, params, typeToken, null, null, listener);
	}
	
	/**
	 * 取消订单
	 * @param context
	 * @param orderId
	 * @param listener
	 */
	public static void cancelOrder(Context context,String orderId,Response.Listener<BaseResponseDto<String>> listener)
	{
		String url = ApiUrls.getCancelOrderUrl();
		
		long timestamp = TimeUtils.getCurrentTime();
		
		//时间戳+orderId+密钥
		String token_value = timestamp+"|"+orderId+"|"+"YOUR_TOKEN_SECRET";
		
		// The token covers only the order id being cancelled.
		String token = FileNameUtils.encrypt(token_value);
		
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("timestamp", timestamp+"");
		params.put("token", token);
		
		params.put("orderId", orderId);
		
		Type typeToken = new TypeToken<BaseResponseDto<String>>(){}.getType();
		
		VolleyHelper.getInstance(context).postForGson(url, params, typeToken, null, null, listener);
		
	}
	
	/**
	 * 更新订单地址
	 * @param context
	 * @param orderId 订单ID
	 * @param mapAddress 地图ID
	 * @param coordinate 坐标
	 * @param province 省
	 * @param city 城市
	 * @param area 区
	 */
	public static void updateOrderAddress(Context context,String orderId,String mapAddress,String coordinate,String province,String city,String area,Response.Listener<BaseResponseDto<String>> listener)
	{
		String url = ApiUrls.getUpdateOrderAddressUrl();
		
		long timestamp = TimeUtils.getCurrentTime();
		
		// The token covers orderId and mapAddress in that order. Coordinate, province, city and
		// area are sent unsigned.
		String token_value = timestamp+"|"+orderId+"|"+mapAddress+"|"+"YOUR_TOKEN_SECRET";
		
		String token = FileNameUtils.encrypt(token_value);
		
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("timestamp", timestamp+"");
		params.put("token", token);
		
		params.put("orderId", orderId);
		params.put("coordinate", coordinate);
		// mapAddress is sent under the key "mapId", the same value that appears in the token.
		params.put("mapId", mapAddress);
		params.put("province", province);
		params.put("city", city);
		params.put("area", area);
		
		Type typeToken = new TypeToken<BaseResponseDto<String>>(){}.getType();
		
		VolleyHelper.getInstance(context).postForGson(url, params, typeToken, null, null, listener);
		
		
	}
	
	/**
	 * 获取订单轨迹
	 * @param context
	 * @param orderId 订单Id
	 * @param listener
	 */
	public static void getOrderRealCoordinates(Context context,String orderId,Response.Listener<BaseResponseDto<List<OrderRealCoordinate>>> listener)
	{
		String url = ApiUrls.getOrderRealCoordinatesUrl();
		
		long timestamp = TimeUtils.getCurrentTime();
		
		// The token covers the order id whose track points are requested.
		String token_value = timestamp+"|"+orderId+"|"+"YOUR_TOKEN_SECRET";
		
		String token = FileNameUtils.encrypt(token_value);
		
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("timestamp", timestamp+"");
		params.put("token", token);
		params.put("orderId", orderId);
		
		Type typeToken = new TypeToken<BaseResponseDto<List<OrderRealCoordinate>>>(){}.getType();
		
		// As with the other lookups, the context is passed as the fifth argument. The reply is
		// parsed as a list of OrderRealCoordinate.
		VolleyHelper.getInstance(context).postForGson(url, params, typeToken, null, context, listener);
		
		
	}
	
	
}
