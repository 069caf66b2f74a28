// Stand-in for the AMap cloud SDK class com.amap.api.cloud.search.CloudSearch (the SDK can't be had here).
package com.amap.api.cloud.search;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.cloud.model.AMapCloudException;
import com.amap.api.cloud.model.CloudItem;
import com.amap.api.cloud.model.CloudItemDetail;
import com.amap.api.cloud.model.LatLonPoint;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Around search in a map cloud table through the map cloud web API at the host in the System
 * property "amap.cloud.host" (GET /datasearch/around); the answer comes on the main thread.
 * rCode 0 is success, 27 a network error, 24 a refused request.
 */
public class CloudSearch {

	/**
	 * The Context passed to the constructor is ignored, and each search sends no API key; the real
	 * SDK adds the app's key from its manifest to every request.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnCloudSearchListener listener;

	public CloudSearch(Context context) {
	}

	public void setOnCloudSearchListener(OnCloudSearchListener listener) {
		this.listener = listener;
	}

	public void searchCloudAsyn(final Query query) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<CloudItem> items = null;
				int rCode;
				try {
					items = search(query);
					rCode = items == null ? 24 : 0;
				} catch (Exception e) {
					rCode = 27;
				}
				final CloudResult result = items == null ? null : new CloudResult(query, items);
				final int code = rCode;
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onCloudSearched(result, code);
					}
				});
			}
		}).start();
	}

	private static ArrayList<CloudItem> search(Query query) throws Exception {
		String url = "http://" + System.getProperty("amap.cloud.host", "yuntuapi.amap.com")
				+ "/datasearch/around?tableid=" + URLEncoder.encode(query.tableId, "UTF-8")
				+ "&keywords=" + URLEncoder.encode(query.keyword, "UTF-8")
				+ "&center=" + query.bound.center.getLongitude() + "," + query.bound.center.getLatitude()
				+ "&radius=" + query.bound.radius + "&limit=" + query.pageSize + "&page=1";
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		JSONObject json = new JSONObject(out.toString("UTF-8"));
		if (json.optInt("status") != 1) {
			return null;
		}
		ArrayList<CloudItem> items = new ArrayList<CloudItem>();
		JSONArray datas = json.optJSONArray("datas");
		for (int i = 0; datas != null && i < datas.length(); i++) {
			JSONObject data = datas.getJSONObject(i);
			String[] lngLat = data.getString("_location").split(",");
			HashMap<String, String> customfield = new HashMap<String, String>();
			for (Iterator<String> keys = data.keys(); keys.hasNext();) {
				String key = keys.next();
				if (!key.startsWith("_") && !data.isNull(key)) {
					customfield.put(key, data.getString(key));
				}
			}
			items.add(new CloudItem(data.getString("_id"),
					new LatLonPoint(Double.parseDouble(lngLat[1]), Double.parseDouble(lngLat[0])),
					data.optString("_name"), data.optString("_address"), customfield));
		}
		return items;
	}

	public static class SearchBound {
		final LatLonPoint center;
		final int radius;

		public SearchBound(LatLonPoint center, int radiusInMeters) {
			this.center = center;
			this.radius = radiusInMeters;
		}
	}

	public static class Query {
		final String tableId;
		final String keyword;
		final SearchBound bound;
		int pageSize = 20;

		public Query(String tableId, String keyword, SearchBound bound) throws AMapCloudException {
			if (tableId == null || tableId.length() == 0 || bound == null) {
				throw new AMapCloudException("table id and search bound are required");
			}
			this.tableId = tableId;
			this.keyword = keyword == null ? "" : keyword;
			this.bound = bound;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}
	}

	public interface OnCloudSearchListener {
		void onCloudSearched(CloudResult result, int rCode);

		void onCloudItemDetailSearched(CloudItemDetail detail, int rCode);
	}
}
