// Part of the stand-in for the AMap search services (the SDK can't be had here): the places that the
// stand-in's POI search, reverse geocoding and location fixes answer from, read once from places.csv.
package com.amap.api.services.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class Places {

	private static List<PoiItem> places;

	private Places() {
	}

	/** Every place, in file order (columns: province,city,district,name,address,lat,lng,citycode,adcode). */
	public static synchronized List<PoiItem> all() {
		if (places == null) {
			List<PoiItem> list = new ArrayList<PoiItem>();
			try {
				// stubs/amap is a resource dir of the build
				InputStream in = Places.class.getResourceAsStream("places.csv");
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null) {
					if (line.trim().length() > 0 && !line.startsWith("#")) {
						list.add(new PoiItem(line.split(",", -1)));
					}
				}
				reader.close();
			} catch (IOException e) {
				throw new IllegalStateException("places.csv of the map stand-in can't be read", e);
			}
			places = list;
		}
		return places;
	}

	/** The place nearest to the point, or null when there are none. */
	public static PoiItem nearest(double lat, double lng) {
		PoiItem best = null;
		double bestDistance = Double.MAX_VALUE;
		for (PoiItem place : all()) {
			double dLat = place.getLatLonPoint().getLatitude() - lat;
			double dLng = (place.getLatLonPoint().getLongitude() - lng) * Math.cos(Math.toRadians(lat));
			double distance = dLat * dLat + dLng * dLng;
			if (distance < bestDistance) {
				bestDistance = distance;
				best = place;
			}
		}
		return best;
	}
}
