/*
 * Turns a list of cloud-search items into map markers and keeps those markers in a list whose
 * order matches the items. addMarkers builds one marker per item, tags it with its item index and
 * stores it, so indexOf and getItem can map a clicked marker back to its item. The icon for each
 * item depends on its "type" custom field. removeMarkers takes every stored marker off the map and
 * empties the list, and zoomToAll moves the camera to a box around all item positions.
 */
package com.sylero.logistics.common.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.amap.api.cloud.model.CloudItem;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dorvabex.lib.utils.BitmapUtils;
import com.dorvabex.lib.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.sylero.logistics.R;
import com.sylero.logistics.user.api.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**把点云图渲染成用显示的点
 */
public class CloudMarkerManager {

	/**
	 * Held by reference, so changes the caller makes to this list are seen here; marker indexes
	 * only match while the list keeps the order it had when addMarkers ran.
	 */
	private List<CloudItem> items;
	/**
	 * Parallel to items: the marker at position i was built from items.get(i).
	 */
	private ArrayList<Marker> markers = new ArrayList<Marker>();
	private AMap map;
	private ImageLoader imageLoader;
	private Context context;

	public CloudMarkerManager(AMap map, List<CloudItem> items,Context context) {
		this.map = map;
		this.items = items;
		this.context = context;
		// The loader is needed by buildMarkerOptions for type 1 items that carry a logo URL.
		imageLoader = ImageLoaderHelper.getLoader(context);
	}

	/**
	 * 将云图对象转换为Marker
	 */
	public void addMarkers() {
		for (int i = 0; i < items.size(); i++) {
			Marker marker = map.addMarker(buildMarkerOptions(i));
			// Anchor (1, 0) pins the top-right corner of the icon to the item's position.
			marker.setAnchor(1.0f, 0.0f);
			// The index stored here is what the activity's info-window callbacks parse back to
			// find the item.
			marker.setObject(i);
			markers.add(marker);
		}
	}

	/**
	 * 从地图上移除所有Marker
	 */
	public void removeMarkers() {
		// Each marker is removed from the map before the list is emptied; clearing the list alone
		// would leave the markers drawn.
		Iterator<Marker> iterator = markers.iterator();
		while (iterator.hasNext()) {
			Marker mark = iterator.next();
			mark.remove();
		}
		markers.clear();
	}

	/**
	 * 让所有的Marker显示在指定的视角内，使InfoWindow都能完全显示出来
	 */
	public void zoomToAll() {
		// An empty or null list is skipped, so the bounds are always built from at least one
		// point.
		if (items != null && items.size() > 0) {
			if (map == null)
				return;
			LatLngBounds bounds = getBounds();
			// Zero padding lets the box fit the outermost points exactly.
			map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));
		}
	}
	
	/**
	 * 获取一个能包含Marker所在的边界，使InfoWindow都能完全显示出来
	 */
	private LatLngBounds getBounds() {
		// The box grows to include each item's latitude and longitude in turn.
		LatLngBounds.Builder builder = LatLngBounds.builder();
		for (int i = 0; i < items.size(); i++) {
			builder.include(new LatLng(items.get(i)
					.getLatLonPoint().getLatitude(), items.get(i)
					.getLatLonPoint().getLongitude()));
		}
		return builder.build();
	}

	/**
	 * 自定义具体MarkerOption属性
	 * 
	 * @param i
	 */
	private MarkerOptions buildMarkerOptions(int i) {
		// Serializes option building on this manager; the type 1 branch can block while an image
		// loads.
		synchronized (this) {
			Bitmap bmp = null;
			// Each item must carry a numeric "type" field, because Integer.valueOf throws on a
			// missing or non-numeric value.
			int type = Integer.valueOf(items.get(i).getCustomfield().get("type"));
			switch (type) {
			case 1: {
				String uri = items.get(i).getCustomfield().get("logo_url");
				if (StringUtils.isNotEmpty(uri)) {
					// loadImageSync blocks until the image is ready and asks for a 100 by 80 size.
					bmp = imageLoader.loadImageSync(uri, new ImageSize(100, 80));
				} else {
					Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.logisticdefault);
					// Without a logo URL the default drawable is scaled to the same 100 by 80 size
					// and given 5-pixel rounded corners, so both branches give icons of one size.
					bmp = BitmapUtils.toRoundCorner(BitmapUtils.zoomBitmap(bitmap,100, 80), 5.0f);
				}
			} break;
			case 2: {
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.lg_storage_logo);
			} break;
			case 3: {
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.lg_car);
			} break;
			case 4: {
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.lg_return_car);
			} break;
			// Any type other than 1 to 4 leaves bmp null before it reaches fromBitmap.
			default:
				break;
			}
			BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(bmp);
			return new MarkerOptions()
					.position(
							new LatLng(items.get(i)
									.getLatLonPoint().getLatitude(), items.get(i)
									.getLatLonPoint().getLongitude()))
					.title(getTitle(i)).snippet(getSnippet(i)).icon(descriptor);
		}
	}

	protected BitmapDescriptor getIcon(int i) {
		return null;
	}

	protected String getTitle(int i) {
		return items.get(i).getTitle();
	}

	protected String getSnippet(int i) {
		return items.get(i).getSnippet();
	}

	/**
	 * 从Marker集合中获取Marker对象的索引
	 * 
	 * @param marker
	 */
	public int indexOf(Marker marker) {
		// Returns -1 when the marker is not held; because markers follow item order, a hit is also
		// the item index.
		for (int i = 0; i < markers.size(); i++) {
			if (markers.get(i).equals(marker)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 从集合中获取云图集合对象
	 * 
	 * @param i
	 */
	public CloudItem getItem(int i) {
		// Out-of-range indexes, -1 from indexOf included, give null rather than throwing.
		if (i >= 0 && i < items.size()) {
			return items.get(i);
		} else {
			return null;
		}
		
	}

}
