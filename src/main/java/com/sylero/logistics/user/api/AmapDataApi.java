/*
 * Static helpers that post form parameters to the Amap cloud map data-management web service
 * through VolleyHelper and read the reply as a Gson JsonObject. addMapData sends one point,
 * encoded as JSON in the data field, and reports the new id or a failure to its listener.
 * deleteMapData sends ids and ignores the reply.
 */
package com.sylero.logistics.user.api;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.net.volley.exception.VolleyError;
import com.net.volley.toolbox.SimpleResponseLister;
import com.net.volley.toolbox.VolleyHelper;
import com.sylero.logistics.user.bean.MapDataOperationBackBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 高德云图数据接口：在云图表中创建、删除数据点。
 */
public class AmapDataApi {

	/**
	 * 云图web服务地址，主机取自设置 amap.cloud.host
	 */
	private static String cloudUrl(String path)
	{
		return "http://" + System.getProperty("amap.cloud.host", "yuntuapi.amap.com") + path;
	}

	/**
	 * 在云图中创建一个数据点
	 * @param context
	 * @param orderId 订单id，作为数据点名称
	 * @param type 数据点类型
	 * @param coordinate 坐标 "经度,纬度"
	 * @param address 地址
	 * @param listener 成功时返回数据点id(mapID)
	 */
	public static void addMapData(Context context, String orderId, int type, String coordinate, String address, final MapDataListener listener)
	{
		JsonObject data = new JsonObject();
		data.addProperty("_name", orderId);
		data.addProperty("_location", coordinate);
		data.addProperty("_address", address);
		data.addProperty("type", type + "");
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("key", "YOUR_AMAP_KEY");
		params.put("tableid", "YOUR_TABLE_ID");
		params.put("loctype", "1");
		// All point fields travel as one serialized JSON string inside a single form field.
		params.put("data", data.toString());
		
		Type typeToken = new TypeToken<JsonObject>(){}.getType();
		
		VolleyHelper.getInstance(context).postForGson(cloudUrl("/datamanage/data/create"), params, typeToken, null, context, new SimpleResponseLister<JsonObject>()
		{
			@Override
			public void onSuccussResponse(JsonObject response)
			{
				// Success requires status 1 and an _id. A null reply, any other status, or a
				// missing id all go to onFailure. listener must be non-null.
				if (response != null && response.has("status") && response.get("status").getAsInt() == 1 && response.has("_id"))
				{
					MapDataOperationBackBean backBean = new MapDataOperationBackBean();
					backBean.setMapID(response.get("_id").getAsString());
					listener.onSuccess(backBean);
				}
				else
				{
					listener.onFailure();
				}
			}
			
			@Override
			public void onErrorResponse(VolleyError error)
			{
				// Transport errors also end in onFailure.
				listener.onFailure();
			}
		});
	}

	/**
	 * 删除云图中的数据点
	 * @param context
	 * @param mapId 数据点id
	 */
	public static void deleteMapData(Context context, String mapId)
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("key", "YOUR_AMAP_KEY");
		params.put("tableid", "YOUR_TABLE_ID");
		params.put("ids", mapId);
		
		Type typeToken = new TypeToken<JsonObject>(){}.getType();
		
		// The default listener does nothing with the result, so the caller never learns the
		// outcome.
		VolleyHelper.getInstance(context).postForGson(cloudUrl("/datamanage/data/delete"), params, typeToken, null, context, new SimpleResponseLister<JsonObject>());
	}

	public interface MapDataListener
	{
		void onSuccess(MapDataOperationBackBean backBean);
		
		void onFailure();
	}
}
